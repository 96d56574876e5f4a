/*
 * The RMI registry with DbSecurityImpl is started once for the class, on a port found free at that
 * moment. RemoteCallServlet is initialised through a proxy ServletConfig that gives it that host
 * and port. post serializes one object as the request body, calls service with proxy request and
 * response objects backed by byte arrays, and deserializes the single object written back. The
 * tests compare that object with the expected result or check that it is a Throwable, and the last
 * test checks that both servlets refuse a class before its readObject runs. stopRmiServer undoes
 * both exports.
 */
package com.lorrovia.bpm.remotecaller.servlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.lorrovia.bpm.db.model.impl.daservlet.servlet.DAServlet;
import com.lorrovia.bpm.remotecaller.RemoteCallMethodObject;
import com.lorrovia.bpm.remotedb.DbSecurityImpl;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.ServerSocket;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletInputStream;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A generic remote call posted to the servlet runs on the BPM RMI server (DbSecurityImpl in a
 * registry on a free loopback port) and its result comes back serialized. A class outside the
 * program is not called, and the servlets read no object of a class that their clients do not send.
 */
public class RemoteCallServletTest {

    private static Registry registry;
    private static DbSecurityImpl server;
    private static RemoteCallServlet servlet;

    @BeforeClass
    public static void startRmiServer() throws Exception {
        // Binding port 0 lets the system choose an unused port; the socket is closed at once so
        // the registry can bind it.
        ServerSocket s = new ServerSocket(0);
        final int port = s.getLocalPort();
        s.close();
        registry = LocateRegistry.createRegistry(port);
        server = new DbSecurityImpl();
        registry.rebind(DbSecurityImpl.BIND_NAME, server);
        servlet = new RemoteCallServlet();
        // The proxy answers getInitParameter for dbRmiHostName and dbRmiPortNum and also
        // getServletName, and returns null for every other call, including other init parameters.
        servlet.init((ServletConfig) Proxy.newProxyInstance(ServletConfig.class.getClassLoader(),
            new Class[] {ServletConfig.class}, new InvocationHandler() {
                public Object invoke(Object proxy, Method m, Object[] args) {
                    if (m.getName().equals("getInitParameter"))
                        return "dbRmiHostName".equals(args[0]) ? "127.0.0.1"
                            : "dbRmiPortNum".equals(args[0]) ? String.valueOf(port) : null;
                    if (m.getName().equals("getServletName")) return "remotecall";
                    return null;
                }
            }));
    }

    @AfterClass
    public static void stopRmiServer() throws Exception {
        registry.unbind(DbSecurityImpl.BIND_NAME);
        // Unexporting with force true ends the export even while calls are in progress, so the
        // port is not held after the class.
        UnicastRemoteObject.unexportObject(server, true);
        UnicastRemoteObject.unexportObject(registry, true);
    }

    private static Object post(HttpServlet servlet, Object call) throws Exception {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        new ObjectOutputStream(body).writeObject(call);
        final ByteArrayInputStream in = new ByteArrayInputStream(body.toByteArray());
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Only getMethod and getInputStream are supported; any other call throws
        // UnsupportedOperationException, so a servlet that needed headers or parameters would fail
        // here.
        HttpServletRequest request = (HttpServletRequest) Proxy.newProxyInstance(
            HttpServletRequest.class.getClassLoader(), new Class[] {HttpServletRequest.class},
            new InvocationHandler() {
                public Object invoke(Object proxy, Method m, Object[] args) {
                    if (m.getName().equals("getMethod")) return "POST";
                    if (m.getName().equals("getInputStream"))
                        return new ServletInputStream() {
                            public int read() { return in.read(); }
                            // isFinished turns true once every byte of the serialized call has
                            // been read.
                            public boolean isFinished() { return in.available() == 0; }
                            public boolean isReady() { return true; }
                            public void setReadListener(javax.servlet.ReadListener l) { }
                        };
                    throw new UnsupportedOperationException(m.getName());
                }
            });
        // Only getOutputStream is supported, and whatever the servlet writes collects in out.
        HttpServletResponse response = (HttpServletResponse) Proxy.newProxyInstance(
            HttpServletResponse.class.getClassLoader(), new Class[] {HttpServletResponse.class},
            new InvocationHandler() {
                public Object invoke(Object proxy, Method m, Object[] args) {
                    if (m.getName().equals("getOutputStream"))
                        return new ServletOutputStream() {
                            public void write(int b) { out.write(b); }
                            public boolean isReady() { return true; }
                            public void setWriteListener(javax.servlet.WriteListener l) { }
                        };
                    throw new UnsupportedOperationException(m.getName());
                }
            });
        servlet.service(request, response);
        // The response must hold one serialized object; an empty body ends in EOFException.
        return new ObjectInputStream(new ByteArrayInputStream(out.toByteArray())).readObject();
    }

    @Test
    public void aCallRunsOnTheServerAndItsResultComesBack() throws Exception {
        // The call names MyObject, the argument "flow" and the method getName, and expects "flow"
        // back.
        Object result = post(servlet, new RemoteCallMethodObject("com.lorrovia.bpm.remotedb.MyObject",
            new Object[] {"flow"}, "getName", new Object[0]));
        assertEquals("flow", result.toString());
    }

    @Test
    public void anUnknownMethodComesBackAsTheServersException() throws Exception {
        Object result = post(servlet, new RemoteCallMethodObject("com.lorrovia.bpm.remotedb.MyObject",
            new Object[] {"flow"}, "noSuchMethod", new Object[0]));
        // The failure on the server comes back as the result object and is not raised by post.
        assertTrue(result instanceof Throwable);
    }

    @Test
    public void aClassOutsideTheProgramIsNotCalled() throws Exception {
        Object result = post(servlet, new RemoteCallMethodObject("java.lang.StringBuffer",
            new Object[] {"flow"}, "reverse", new Object[0]));
        // Running the call would have produced a buffer reading "wolf"; a Throwable shows that
        // StringBuffer was refused.
        assertTrue(String.valueOf(result), result instanceof Throwable);
    }

    /** A class that no client puts in a call. */
    static class Unlisted implements Serializable {
        /**
         * Static because the deserialized instance never reaches the test; the flag is the only
         * trace that readObject ran.
         */
        static boolean read;

        private void readObject(ObjectInputStream in) throws Exception {
            in.defaultReadObject();
            read = true;
        }
    }

    @Test
    public void anObjectOfAnotherClassIsNotRead() throws Exception {
        for (HttpServlet s : new HttpServlet[] {servlet, new DAServlet()}) {
            // Reset for each servlet, since both share the flag.
            Unlisted.read = false;
            try {
                post(s, new Unlisted());
                // Reached only if post returns, which means the servlet accepted the body.
                fail();
            } catch (ServletException expected) {
            }
            // A flag still false means the class was refused before its fields were read.
            assertFalse(s.getClass().getName(), Unlisted.read);
        }
    }
}
