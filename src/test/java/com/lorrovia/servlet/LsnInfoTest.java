/*
 * Gives the law directory an ios.cfg that turns LSN_TRANS on and lists forms with their fields. It
 * then calls LsnInfo.doGet with a proxy response and expects only the form names, joined by ';'.
 */
package com.lorrovia.servlet;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Proxy;
import java.nio.file.Files;

import javax.servlet.http.HttpServletResponse;

import org.junit.Test;

/**
 * LsnInfo's job: with LSN_TRANS on, the forms that the gateway of the IOS settings lists.
 */
public class LsnInfoTest {

    @Test
    public void listsTheSubscribableForms() throws Exception {
        // When another test in the same JVM has already set these properties, its directory is
        // reused.
        if (System.getProperty("com.lorrovia.lawdir") == null) { // Lawson keeps the first directories of the JVM
            String dir = Files.createTempDirectory("lsnlaw").toString();
            for (String d : new String[] {"lawdir", "gendir", "ladbdir"})
                System.setProperty("com.lorrovia." + d, dir);
        }
        File sys = new File(System.getProperty("com.lorrovia.lawdir"), "system");
        sys.mkdirs();
        // LSN_FORMS entries are separated by ';' and each form is followed by ':' and its fields,
        // which do not appear in the answer.
        Files.write(new File(sys, "ios.cfg").toPath(), "LSN_TRANS TRUE\nLSN_FORMS HR11:EMPLOYEE,COMPANY; PR13:EMPLOYEE\n".getBytes());
        final StringWriter out = new StringWriter();
        // The proxy hands out an autoflushing writer onto out for getWriter and returns null for
        // every other method.
        HttpServletResponse res = (HttpServletResponse) Proxy.newProxyInstance(HttpServletResponse.class.getClassLoader(),
            new Class[] {HttpServletResponse.class}, (proxy, m, args) ->
                m.getName().equals("getWriter") ? new PrintWriter(out, true) : null);
        // A null request shows that doGet reads nothing from it.
        new LsnInfo().doGet(null, res);
        assertEquals("<?xml version=\"1.0\" ?><LSNINFO><FORMS>HR11;PR13</FORMS></LSNINFO>", out.toString().trim());
    }
}
