/*
 * Starts one grid for the whole class: the tools create it, the topology is rewritten to loopback
 * and free ports, and the runtime adds a router with an HTTP dispatcher, a context root site for
 * the web module and a grid.jvm.generic override. The application descriptor adds its own
 * grid.jvm.generic value and a web app whose web.xml maps EchoServlet at /echo. startGrid launches
 * GridAgent in a child JVM and polls the HTTP port until the servlet answers 200; all tests then
 * share that running grid until stopGrid kills the agent's descendants and the agent. request is
 * the one HTTP client, used both for readiness and for assertions.
 */
package com.lorrovia.grid.agent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.lorrovia.grid.config.client.ui.CMEntryPoint;
import com.lorrovia.grid.config.client.ui.pages.SessionProvidersPages;
import com.lorrovia.grid.config.tools.CreateApplicationStructure;
import com.lorrovia.grid.config.tools.CreateGridStructure;
import com.lorrovia.grid.node.ui.framework.UI;
import com.lorrovia.grid.registry.AgentRegistry;
import com.lorrovia.grid.ui.client.AppUIComm;
import com.lorrovia.grid.ui.client.comm.AppUICommLocalImpl;
import com.lorrovia.grid.ui.client.comm.AppUICommRemoteImpl;
import com.lorrovia.grid.ui.meta.framework.UIClientRequest;

/**
 * Part 009 on one loopback grid started by its agent: a module's web application answering through the
 * router (HttpServerImpl), the settings the node JVMs get from grid.jvm.generic, the grid's admin UI
 * through the remote AppUIComm, and the Configuration Manager saving the runtime through the agent.
 */
public class GridWebAndAdminTest {

    /** The web application's servlet: echoes what reached it. */
    public static class EchoServlet extends HttpServlet {
        private static final long serialVersionUID = 1L;

        /**
         * Answers every method alike with method, URI, the name parameter and the body on one
         * line; an absent name prints as null.
         */
        protected void service(HttpServletRequest req, HttpServletResponse resp) throws IOException {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            copy(req.getInputStream(), body);
            resp.setContentType("text/plain");
            resp.getWriter().print(req.getMethod() + " " + req.getRequestURI() + " name=" + req.getParameter("name") + " body=" + body);
        }
    }

    /**
     * A class rule, because the grid's files must last until the shared grid stops after the last
     * test.
     */
    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Static since startGrid runs once and every test uses the same grid; gridDir lets the
     * Configuration Manager test read runtime.xml back.
     */
    private static Process agent;
    private static int agentPort, routerPort, httpPort;
    private static File gridDir;

    private static int freePort() throws Exception {
        try (ServerSocket s = new ServerSocket(0)) {
            return s.getLocalPort();
        }
    }

    /**
     * Creates missing parent directories so nested paths such as webapps/site/WEB-INF can be
     * written whether they exist or not.
     */
    private static void write(File f, String s) throws Exception {
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), s.getBytes("UTF-8"));
    }

    /**
     * Copies until read reports end of stream; neither stream is closed here.
     */
    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0;) {
            out.write(buf, 0, n);
        }
    }

    @BeforeClass
    public static void startGrid() throws Exception {
        agentPort = freePort();
        int registryPort = freePort();
        routerPort = freePort();
        httpPort = freePort();
        File root = tmp.newFolder();
        CreateGridStructure.main(new String[] { root.getPath(), "g" });
        File g = gridDir = new File(root, "g");
        CreateApplicationStructure.main(new String[] { g.getPath(), "web" });
        new File(g, "webAppResources").mkdirs();
        File topology = new File(g, "config/topology.xml");
        write(topology, new String(Files.readAllBytes(topology.toPath()), "UTF-8").replace("address=\"\"", "address=\"127.0.0.1\"")
                .replace("\"50000\"", "\"" + agentPort + "\"").replace("\"50001\"", "\"" + registryPort + "\""));
        String ns = "xmlns:g=\"http://schemas.lorrovia.com/grid/configuration_v3\"";
        // The HTTP dispatcher of application SYSTEM opens httpPort on the router, and the context
        // root site ties /site to module main's web app; the runtime's grid.jvm.generic list uses
        // strategy append, so its value follows the module's.
        write(new File(g, "config/runtime.xml"), "<g:runtime " + ns + "><g:bindings>"
                + "<g:binding name=\"WebBinding\" application=\"web\" nodeType=\"WebNode\" hosts=\"GridHost\" minCount=\"1\" initialCount=\"1\"/>"
                + "</g:bindings><g:routers><g:router name=\"Router1\" host=\"GridHost\" port=\"" + routerPort + "\"><g:connectionDispatchers>"
                + "<g:connectionDispatcher application=\"SYSTEM\" typeName=\"HTTP\" port=\"" + httpPort + "\"/></g:connectionDispatchers></g:router></g:routers>"
                + "<g:contextRoots><g:contextRoot name=\"site\" application=\"web\" module=\"main\" type=\"webApp\"/></g:contextRoots>"
                + "<g:propertySettings><g:propertyOverrides application=\"web\"><g:propertyList name=\"grid.jvm.generic\" strategy=\"append\">"
                + "<g:value>-Dgrid.test.runtime=1</g:value></g:propertyList></g:propertyOverrides></g:propertySettings></g:runtime>");
        // The module's grid.jvm.generic value, -Dgrid.test.module=1, is the first of the two
        // values the node JVM must receive.
        write(new File(g, "applications/web/GRID-INF/application.xml"), "<g:application " + ns + " typeName=\"web\" version=\"1.0\">"
                + "<g:moduleDefinitions><g:moduleDefinition typeName=\"main\" entryPointClass=\"" + HelloTestModule.class.getName() + "\">"
                + "<g:properties><g:propertyList name=\"grid.jvm.generic\"><g:value>-Dgrid.test.module=1</g:value></g:propertyList></g:properties>"
                + "<g:webApp name=\"site\"/></g:moduleDefinition></g:moduleDefinitions>"
                + "<g:nodeTypes><g:nodeType name=\"WebNode\"><g:module typeName=\"main\"/></g:nodeType></g:nodeTypes></g:application>");
        // The servlet class is this test's nested EchoServlet, so the node has to load it from the
        // class path it was started with.
        write(new File(g, "applications/web/webapps/site/WEB-INF/web.xml"), "<web-app xmlns=\"http://java.sun.com/xml/ns/javaee\" version=\"2.5\">"
                + "<servlet><servlet-name>echo</servlet-name><servlet-class>" + EchoServlet.class.getName() + "</servlet-class></servlet>"
                + "<servlet-mapping><servlet-name>echo</servlet-name><url-pattern>/echo</url-pattern></servlet-mapping></web-app>");

        // The agent is started as in GridAgentTest, with the same opens passed through
        // JDK_JAVA_OPTIONS and its output in agent.out.
        List<String> cmd = new ArrayList<String>(Arrays.asList(System.getProperty("java.home") + "/bin/java", "-cp",
                System.getProperty("java.class.path"), GridAgent.class.getName(), "-configDir", g.getPath(), "-host", "GridHost"));
        ProcessBuilder pb = new ProcessBuilder(cmd).redirectErrorStream(true).redirectOutput(new File(root, "agent.out"));
        pb.environment().put("JDK_JAVA_OPTIONS", GridAgentTest.OPENS);
        agent = pb.start();
        // the agent starts registry, router and node; the web application answers once the node runs it
        long end = System.currentTimeMillis() + 240000;
        while (System.currentTimeMillis() < end) {
            Thread.sleep(2000);
            try {
                if (request("GET", "/site/echo", null).startsWith("200")) {
                    return;
                }
            } catch (IOException notYet) {
                // the router does not listen yet
            }
        }
        // Reached only when no 200 came before the deadline, which fails the class setup and so
        // every test.
        fail("the web application did not answer through the router");
    }

    @AfterClass
    public static void stopGrid() {
        // Descendants are destroyed first, while the agent is still their ancestor and they can
        // still be found through it.
        if (agent != null) {
            agent.toHandle().descendants().forEach(ProcessHandle::destroy);
            agent.destroy();
        }
    }

    /** Status code and body of one request to the router's HTTP port. */
    private static String request(String method, String path, String body) throws IOException {
        // The path carries any query string; the 30-second read timeout keeps a stalled router
        // from hanging a test.
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + httpPort + path).openConnection();
        c.setRequestMethod(method);
        c.setReadTimeout(30000);
        // Only a non-null body turns on output, and the bytes written become the request body.
        if (body != null) {
            c.setDoOutput(true);
            c.getOutputStream().write(body.getBytes("UTF-8"));
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Below 400 the body comes from getInputStream, which throws for error codes, so from 400
        // up the error stream is read; that stream can be null when there is no body.
        InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
        if (in != null) {
            copy(in, out);
        }
        // Example: a GET of /site/echo?name=one yields "200 GET /site/echo name=one body=".
        return c.getResponseCode() + " " + out.toString("UTF-8");
    }

    @Test
    public void moduleWebAppAnswersThroughTheRouter() throws Exception {
        // getRequestURI leaves out the query string, so the query is seen only through the name
        // parameter.
        assertEquals("200 GET /site/echo name=one body=", request("GET", "/site/echo?name=one", null));
        assertEquals("200 POST /site/echo name=two body=text", request("POST", "/site/echo?name=two", "text"));
        // A path under the context root with no servlet mapping must give 404.
        assertTrue(request("GET", "/site/missing", null).startsWith("404"));
    }

    @Test
    public void nodeJvmGetsGenericSettingsOfRuntimeAndModule() {
        // the JVM options stand before the (long) class path, so before the point where a command line is cut
        List<String> lines = new ArrayList<String>();
        // Registry, router and node are all descendants of the agent; a process whose command line
        // the OS does not report counts as an empty line.
        agent.toHandle().descendants().forEach(p -> lines.add(p.info().commandLine().orElse("")));
        // the runtime's override appends to the module's value
        assertEquals(lines.toString(), 1, lines.stream().filter(l -> l.contains(" -Dgrid.test.module=1 -Dgrid.test.runtime=1 ")).count());
    }

    @Test
    public void adminUiAnswersThroughTheRemoteComm() throws Exception {
        // Connects through the router port; when nothing listens, the constructor itself throws,
        // as the end of this test checks.
        AppUICommRemoteImpl comm = new AppUICommRemoteImpl("127.0.0.1", routerPort);
        try {
            // The global UI key of the SYSTEM application; the page title carries the grid's name,
            // g, given to CreateGridStructure.
            UIClientRequest grid = UIClientRequest.createDefault("SYSTEM", UI.ROUTINGINFO_KEYSET, UI.createGlobalUIKey("SYSTEM").toString());
            assertEquals("Grid: g", comm.processRequest(grid, null, null).getPage().getTitle());
            try {
                // An unknown user interface name must come back as an AppUICommunicationException
                // that names it.
                comm.processRequest(UIClientRequest.createDefault("nosuch"), null, null);
                fail("no user interface nosuch");
            } catch (AppUIComm.AppUICommunicationException expected) {
                assertTrue(expected.getMessage(), expected.getMessage().contains("nosuch is not in the grid"));
            }
        } finally {
            // Disconnects even when an assertion failed, so the next test does not inherit an open
            // connection.
            comm.disconnect();
        }
        // A port just freed by freePort, so nothing listens there when the constructor tries to
        // connect.
        int nothing = freePort();
        try {
            new AppUICommRemoteImpl("127.0.0.1", nothing);
            fail("nothing listens on " + nothing);
        } catch (AppUIComm.AppUICommunicationException expected) {
            assertEquals("unable to connect to the grid at 127.0.0.1:" + nothing, expected.getMessage());
        }
    }

    /**
     * The timeout is the check: stopping the node must return without waiting for a control proxy
     * that is never found.
     */
    @Test(timeout = 60000)
    public void stoppingANodeWithoutAControlProxyDoesNotWaitForIt() throws Exception {
        // the grid's registry, but the running node's control proxy is not found
        AgentRegistry registry = new AgentRegistry("Configuration Manager", null) {
            @Override
            public <T> T getProxy(Class<T> iface, com.lorrovia.grid.node.JVM jvm) {
                // Only the lookup of NodeControlProxy returns null; every other proxy lookup goes
                // to the real registry.
                return iface == com.lorrovia.grid.node.NodeControlProxy.class ? null : super.getProxy(iface, jvm);
            }
        };
        try {
            // The topology has to be fetched from the agent before autoConnect; with initialCount
            // 1 the binding runs one node, taken from index 0.
            assertTrue(registry.updateTopologyFromAgent("127.0.0.1", agentPort));
            registry.autoConnect(false);
            String id = registry.listNodes()[0].getJVMId();
            // Stops that one node and runs the stop's pre-save operations with a RuntimeUtils over
            // this registry.
            com.lorrovia.grid.config.client.ui.action.NodesStop.stopNodes("test", Arrays.asList(id), false)
                    .executePreSaveOperations(new com.lorrovia.grid.config.client.RuntimeUtils(registry, null, null), null, null);
            // The node must still be found after the stop.
            assertTrue(registry.findById(id) != null);
        } finally {
            // Closed in finally so a failed assertion leaves no open registry connection.
            registry.close();
        }
    }

    @Test
    public void configurationManagerSavesTheRuntimeThroughTheAgent() throws Exception {
        // the Configuration Manager as its users start it; headless (as the suite runs) it returns once it has the
        // agent's model, and without it its error dialog throws
        CMEntryPoint.main(new String[] { "127.0.0.1", String.valueOf(agentPort) });
        // its pages on the model that main reads, as main builds them: the developer session provider, then Save
        AgentRegistry registry = new AgentRegistry("Configuration Manager", null);
        try {
            assertTrue(registry.updateTopologyFromAgent("127.0.0.1", agentPort));
            registry.autoConnect(false);
            // The topology model is fetched from the agent's GridAgentModelProxy and replaces the
            // registry's topology before the pages are built.
            registry.updateTopology(registry.getProxy(GridAgentModelProxy.class).getTopologyModel());
            AppUICommLocalImpl comm = new AppUICommLocalImpl(new CMEntryPoint(registry));
            // The first request opens a session; its variables go into both following requests, so
            // all three act on one Configuration Manager session.
            Map<String, String> session = comm.processRequest(UIClientRequest.createDefault("ConfigurationManager"), null, null)
                    .getSessionVariables();
            UIClientRequest grant = UIClientRequest.createDefault("ConfigurationManager");
            grant.setSessionVariables(session);
            grant.setActionClass(SessionProvidersPages.SelectSessionProviderAction.class.getName());
            // Selects the developer session provider by its checkbox id.
            grant.getActionParameters().put("CB_SELECTED_ID", SessionProvidersPages.SessionProvidersPage.CB_ID_DEVELOPER_PROVIDER);
            grant.getActionParameters().put("CB_CURRENT_COUNT", "0");
            comm.processRequest(grant, null, null);
            UIClientRequest save = UIClientRequest.createDefault("ConfigurationManager");
            save.setSessionVariables(session);
            save.setActionClass(CMEntryPoint.SaveConfigAction.class.getName());
            // SaveConfigAction writes the runtime through the agent, which is why runtime.xml on
            // disk changes.
            comm.processRequest(save, null, null);
        } finally {
            registry.close();
        }
        // Read after the registry is closed; the file must still name Router1 and now hold the
        // developer sessionProviders element.
        String runtime = new String(Files.readAllBytes(new File(gridDir, "config/runtime.xml").toPath()), "UTF-8");
        assertTrue(runtime, runtime.contains("<g:sessionProviders developer=\"true\"/>") && runtime.contains("Router1"));
    }
}
