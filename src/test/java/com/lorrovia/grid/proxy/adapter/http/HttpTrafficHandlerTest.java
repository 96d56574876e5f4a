package com.lorrovia.grid.proxy.adapter.http;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.apache.http.message.BasicHttpRequest;
import org.junit.Test;

/**
 * HTTP routing through a router: the context root a request is routed by, and a web-service
 * response of known length handed on to the client.
 */
public class HttpTrafficHandlerTest {

    @Test
    public void theContextRootOfARequestWithAQueryLeavesTheQueryOut() {
        assertEquals("/ws", HttpTrafficHandler.getContextRoot(new BasicHttpRequest("GET", "/ws?wsdl")));
    }

    @Test
    public void aResponseOfKnownLengthReadByteByByteComesWhole() throws Exception {
        InputStream in = new HttpTrafficHandler.SelfClosingInputStream(new ByteArrayInputStream("hello".getBytes("UTF-8")), 5);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int b; (b = in.read()) >= 0;) {
            out.write(b);
        }
        assertEquals("hello", out.toString("UTF-8"));
    }
}
