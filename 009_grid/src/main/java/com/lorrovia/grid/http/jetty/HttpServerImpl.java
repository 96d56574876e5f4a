/*
 * Runs a module's web application in an embedded Jetty server that has no network port, only an
 * in-memory LocalConnector. init finds the context root mapped to the module and builds the
 * server; start starts it and registers this object as the module's HttpEndpointProxy. From then
 * on invoke turns each forwarded request into raw HTTP bytes, runs it through the connector and
 * writes Jetty's raw response to the router's stream. stop deregisters the proxy and stops the
 * server, and discard does the same.
 */
package com.lorrovia.grid.http.jetty;

import com.lorrovia.grid.config.iface.runtime.IContextRoot;
import com.lorrovia.grid.config.model.Configuration;
import com.lorrovia.grid.http.HttpEndpointProxy;
import com.lorrovia.grid.http.HttpServer;
import com.lorrovia.grid.node.application.ModuleInfoImpl;
import com.lorrovia.grid.node.application.ModuleResource;
import com.lorrovia.grid.proxy.ProxyException;
import com.lorrovia.grid.proxy.ProxyInputStream;
import com.lorrovia.grid.proxy.ProxyOutputStream;
import com.lorrovia.grid.proxy.ProxyServer;
import com.lorrovia.grid.proxy.adapter.http.ConnectionEntryInfo;
import com.lorrovia.grid.util.logging.GridLogger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.eclipse.jetty.server.LocalConnector;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.webapp.WebAppClassLoader;
import org.eclipse.jetty.webapp.WebAppContext;

/**
 * The web application server of a module (Jetty 9.4), started by ModuleLoader for a module with a web
 * application. The web application is served under the context root that the runtime maps to the module;
 * the router hands each request to it through the module's HttpEndpointProxy, and the server writes the
 * whole HTTP response back on the router's connection.
 */
public class HttpServerImpl implements HttpServer, HttpEndpointProxy, ModuleResource {

    private static final GridLogger logger = GridLogger.getLogger(HttpServerImpl.class);

    private Server server;
    private LocalConnector connector;
    private String key;

    @Override
    public boolean init(ModuleInfoImpl module) {
        // The key has to take the form application/module to match a context root below.
        key = module.getModuleKey().toString();
        String contextRoot = null;
        Collection<IContextRoot> roots = Configuration.getRuntime().getContextRoots();
        if (roots != null) {
            for (IContextRoot root : roots) {
                // Only web application roots count. For example, application "shop" and module
                // "web" give the key "shop/web"; a root named "store" for them gives the context
                // root "/store".
                if (root.isWebApp() && key.equals(root.getApplication() + "/" + root.getModule())) {
                    contextRoot = "/" + root.getName();
                    break;
                }
            }
        }
        // Without a mapping init fails before any server is created.
        if (contextRoot == null) {
            logger.error("no web application context root is mapped to module " + key);
            return false;
        }
        server = new Server();
        // The local connector takes requests as byte buffers in memory, so the server opens no
        // socket and is reachable only through invoke.
        connector = new LocalConnector(server);
        server.addConnector(connector);
        WebAppContext context = new WebAppContext(module.getWebAppDir().getAbsolutePath(), contextRoot);
        try {
            // The module's class loader is the parent, so the web application sees the module's
            // classes.
            context.setClassLoader(new WebAppClassLoader(module.getClassLoader(), context));
        } catch (IOException ioe) {
            logger.error("failed to create the class loader of the web application of " + key, ioe);
            return false;
        }
        server.setHandler(context);
        return true;
    }

    @Override
    public boolean start() {
        try {
            server.start();
        } catch (Exception e) {
            logger.error("failed to start the web application of " + key, e);
            return false;
        }
        // The resource is added and the proxy registered only after Jetty started, so the router
        // cannot reach a server that is still down.
        ModuleInfoImpl.addResource(this);
        ProxyServer.registerProxy(HttpEndpointProxy.class, key, this);
        logger.info("web application of " + key + " started");
        return true;
    }

    /**
     * Synchronized, and server is set to null afterwards, so a second call, for example from
     * discard after stop, does nothing.
     */
    @Override
    public synchronized void stop() {
        if (server != null) {
            ProxyServer.deregisterProxy(HttpEndpointProxy.class, key);
            try {
                server.stop();
            } catch (Exception e) {
                logger.warn("failed to stop the web application of " + key, e);
            }
            server = null;
        }
    }

    @Override
    public void discard() {
        stop();
    }

    @Override
    public int getType() {
        return TYPE_PRE_STOP;
    }

    @Override
    public void invoke(ConnectionEntryInfo connectionInfo, ProxyInputStream pis, ProxyOutputStream pos)
            throws ProxyException, IOException {
        invoke(connectionInfo, Collections.<String, String>emptyMap(), pis, pos);
    }

    /**
     * The request is the request line and the headers that the router forwards (without their framing),
     * and the body read from the router: it is handed to Jetty as one request of its own connection, and
     * Jetty's response goes back as it is.
     */
    @Override
    public void invoke(ConnectionEntryInfo connectionInfo, Map<String, String> requestHeaders, ProxyInputStream pis,
            ProxyOutputStream pos) throws ProxyException, IOException {
        // The whole body is buffered in memory until read returns 0 or less, because
        // Content-Length must be known before the head is sent.
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        if (pis != null) {
            byte[] buf = new byte[8192];
            for (int n; (n = pis.read(buf)) > 0;) {
                body.write(buf, 0, n);
            }
        }
        StringBuilder head = new StringBuilder(connectionInfo.getRequestLine()).append("\r\n");
        for (Map.Entry<String, String> header : requestHeaders.entrySet()) {
            // Any client Connection header is dropped and replaced by close, so the local
            // connection ends after this one exchange.
            if (!header.getKey().equalsIgnoreCase("Connection")) {
                head.append(header.getKey()).append(": ").append(header.getValue()).append("\r\n");
            }
        }
        head.append("Connection: close\r\n");
        // A length is sent only when there is a body stream; with a null stream the request has
        // neither body nor length. A 5-byte body gives "Content-Length: 5".
        if (pis != null) {
            head.append("Content-Length: ").append(body.size()).append("\r\n");
        }
        head.append("\r\n");
        ByteArrayOutputStream request = new ByteArrayOutputStream();
        // ISO-8859-1 maps each header character to one byte, as HTTP/1.1 header text expects.
        request.write(head.toString().getBytes(StandardCharsets.ISO_8859_1));
        body.writeTo(request);
        ByteBuffer response;
        try {
            // The flag is true for HEAD requests, telling the connector that the response carries
            // no body; the wait lasts at most 30 minutes.
            response = connector.getResponse(ByteBuffer.wrap(request.toByteArray()),
                    connectionInfo.getRequestLine().startsWith("HEAD "), 30, TimeUnit.MINUTES);
        } catch (Exception e) {
            throw new IOException("web application of " + key + " failed on " + connectionInfo.getRequestLine(), e);
        }
        // Null means no complete response arrived within the wait.
        if (response == null) {
            throw new IOException("web application of " + key + " gave no response to " + connectionInfo.getRequestLine());
        }
        // The remaining bytes hold the status line, the headers and the body, and they go to the
        // router unchanged.
        byte[] bytes = new byte[response.remaining()];
        response.get(bytes);
        pos.write(bytes);
        pos.flush();
    }
}
