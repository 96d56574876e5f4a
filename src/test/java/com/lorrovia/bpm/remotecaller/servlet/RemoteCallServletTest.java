package com.lorrovia.bpm.remotecaller.servlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lorrovia.bpm.remotecaller.RemoteCallMethodObject;
import com.lorrovia.bpm.remotedb.DbSecurityImpl;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.ServerSocket;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;

import javax.servlet.ServletConfig;
import javax.servlet.ServletInputStream;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A generic remote call posted to the servlet runs on the BPM RMI server (DbSecurityImpl in a
 * registry on a free loopback port) and its result comes back serialized.
 */
public class RemoteCallServletTest {

    private static Registry registry;
    private static DbSecurityImpl server;
    private static RemoteCallServlet servlet;

    @BeforeClass
    public static void startRmiServer() throws Exception {
        ServerSocket s = new ServerSocket(0);
        final int port = s.getLocalPort();
        s.close();
        registry = LocateRegistry.createRegistry(port);
        server = new DbSecurityImpl();
        registry.rebind(DbSecurityImpl.BIND_NAME, server);
        servlet = new RemoteCallServlet();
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
        UnicastRemoteObject.unexportObject(server, true);
        UnicastRemoteObject.unexportObject(registry, true);
    }

    private static Object post(RemoteCallMethodObject call) throws Exception {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        new ObjectOutputStream(body).writeObject(call);
        final ByteArrayInputStream in = new ByteArrayInputStream(body.toByteArray());
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        HttpServletRequest request = (HttpServletRequest) Proxy.newProxyInstance(
            HttpServletRequest.class.getClassLoader(), new Class[] {HttpServletRequest.class},
            new InvocationHandler() {
                public Object invoke(Object proxy, Method m, Object[] args) {
                    if (m.getName().equals("getInputStream"))
                        return new ServletInputStream() {
                            public int read() { return in.read(); }
                            public boolean isFinished() { return in.available() == 0; }
                            public boolean isReady() { return true; }
                            public void setReadListener(javax.servlet.ReadListener l) { }
                        };
                    throw new UnsupportedOperationException(m.getName());
                }
            });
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
        servlet.doPost(request, response);
        return new ObjectInputStream(new ByteArrayInputStream(out.toByteArray())).readObject();
    }

    @Test
    public void aCallRunsOnTheServerAndItsResultComesBack() throws Exception {
        Object result = post(new RemoteCallMethodObject("java.lang.StringBuffer",
            new Object[] {"flow"}, "reverse", new Object[0]));
        assertEquals("wolf", result.toString());
    }

    @Test
    public void anUnknownMethodComesBackAsTheServersException() throws Exception {
        Object result = post(new RemoteCallMethodObject("java.lang.StringBuffer",
            new Object[] {"flow"}, "noSuchMethod", new Object[0]));
        assertTrue(result instanceof Throwable);
    }
}
