/*
 * Checks the body that LawsonRequestObject serves from a request stored with
 * LawsonRequestCacher.setRequest. The body is empty for a GET with nothing set, and comes back
 * line by line when the cached request was given text through setInStream.
 */
package com.lorrovia.lawsec.authen;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Proxy;
import javax.servlet.ServletInputStream;
import javax.servlet.http.HttpServletRequest;
import org.junit.Test;

/**
 * A request kept across the sign-on (LawsonRequestCacher) and served again through LawsonRequestObject.
 */
public class LawsonRequestObjectTest
{
    private static HttpServletRequest get()
    {
        // Returns GET for getMethod, -1 for every int-returning method such as a content length,
        // and null for the rest. A proxy cannot return null where a primitive is expected.
        return (HttpServletRequest) Proxy.newProxyInstance(HttpServletRequest.class.getClassLoader(),
            new Class[] { HttpServletRequest.class }, (p, m, a) -> "getMethod".equals(m.getName()) ? "GET"
                : m.getReturnType() == int.class ? Integer.valueOf(-1) : null);
    }

    @Test
    public void bodyOfTheCachedRequest() throws Exception
    {
        // a GET has no body: an empty stream
        LawsonRequest cached = new LawsonRequest(get());
        ServletInputStream in = new LawsonRequestObject(get(), LawsonRequestCacher.setRequest(cached)).getInputStream();
        assertEquals(-1, in.read());

        // a body read line by line
        cached = new LawsonRequest(get());
        cached.setInStream("a=1\nb=2\n");
        in = new LawsonRequestObject(get(), LawsonRequestCacher.setRequest(cached)).getInputStream();
        byte[] line = new byte[80];
        // readLine returns the number of bytes read, including the newline: 4 for "a=1\n". After
        // the last line it returns -1.
        assertEquals("a=1\n", new String(line, 0, in.readLine(line, 0, line.length), "ISO-8859-1"));
        assertEquals("b=2\n", new String(line, 0, in.readLine(line, 0, line.length), "ISO-8859-1"));
        assertEquals(-1, in.readLine(line, 0, line.length));
    }
}
