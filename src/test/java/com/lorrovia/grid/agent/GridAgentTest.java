/*
 * Builds a grid on disk with the grid and application tools, rewrites its topology to loopback and
 * free ports, and writes a runtime with two HelloNode instances and a router, plus an application
 * descriptor whose module class path is this test's classes location. It then starts GridAgent as
 * a child JVM, retries GridLauncher until it reaches the agent, connects a ClientRegistry to the
 * registry the agent starts, and polls until two nodes serve HelloTestProxy. Each phase has its
 * own deadline, since each waits on the one before. After the test, stopGrid closes the client and
 * kills the agent's descendant processes and then the agent.
 */
package com.lorrovia.grid.agent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.lorrovia.grid.config.tools.CreateApplicationStructure;
import com.lorrovia.grid.config.tools.CreateGridStructure;
import com.lorrovia.grid.node.JVM;
import com.lorrovia.grid.registry.ClientRegistry;

/**
 * On loopback: a grid made by the tools, its agent started as users start it,
 * GridLauncher launching the grid (the agent starts registry, router and two nodes as JVMs of their own),
 * then calls from this JVM into the nodes, node to node calls, the distributed map and lock, and the
 * Diagnostics pings.
 */
public class GridAgentTest {

    /** The JDK 17 opens the grid's JVMs need (also handed to the JVMs the agent starts). */
    static final String OPENS = "--add-opens=java.base/java.lang=ALL-UNNAMED --add-opens=java.base/java.io=ALL-UNNAMED "
            + "--add-opens=java.base/java.net=ALL-UNNAMED --add-opens=java.base/java.util=ALL-UNNAMED "
            + "--add-opens=java.sql/java.sql=ALL-UNNAMED -Djava.awt.headless=true";

    /**
     * A new folder per test holds the grid, the agent's output and each tool run's output.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Set once the agent is started; stopGrid destroys its descendants (registry, router, nodes)
     * before the agent, because they can only be found as descendants while the agent still runs.
     */
    private Process agent;
    /**
     * Stays null if the test fails before connecting, so stopGrid checks it.
     */
    private ClientRegistry client;

    @After
    public void stopGrid() {
        if (client != null) {
            client.close();
        }
        if (agent != null) {
            agent.toHandle().descendants().forEach(ProcessHandle::destroy);
            agent.destroy();
        }
    }

    /**
     * Binding port 0 makes the OS pick an unused port; the socket closes on return so the grid can
     * bind that port.
     */
    private static int freePort() throws Exception {
        try (ServerSocket s = new ServerSocket(0)) {
            return s.getLocalPort();
        }
    }

    private static void write(File f, String s) throws Exception {
        Files.write(f.toPath(), s.getBytes("UTF-8"));
    }

    /**
     * Child JVMs share this JVM's executable and class path and write stdout and stderr into one
     * file; JDK_JAVA_OPTIONS is read by the java launcher, so the opens reach the child without
     * being on its command line.
     */
    private ProcessBuilder java(File out, String... args) {
        List<String> cmd = new ArrayList<String>(Arrays.asList(System.getProperty("java.home") + "/bin/java", "-cp",
                System.getProperty("java.class.path")));
        cmd.addAll(Arrays.asList(args));
        ProcessBuilder pb = new ProcessBuilder(cmd).redirectErrorStream(true).redirectOutput(out);
        pb.environment().put("JDK_JAVA_OPTIONS", OPENS);
        return pb;
    }

    /**
     * Runs one tool to completion within 120 seconds and returns its combined output, read back
     * from a temporary file rather than a pipe.
     */
    private String run(String... args) throws Exception {
        File out = tmp.newFile();
        Process p = java(out, args).start();
        assertTrue("timed out: " + Arrays.toString(args), p.waitFor(120, TimeUnit.SECONDS));
        return new String(Files.readAllBytes(out.toPath()), "UTF-8");
    }

    @Test
    public void agentLaunchesTheGridAndItsNodesTalk() throws Exception {
        int agentPort = freePort(), registryPort = freePort(), routerPort = freePort();
        File root = tmp.newFolder();
        // CreateGridStructure makes root/g, and CreateApplicationStructure then adds the hello
        // application inside it.
        CreateGridStructure.main(new String[] { root.getPath(), "g" });
        File g = new File(root, "g");
        CreateApplicationStructure.main(new String[] { g.getPath(), "hello" });
        File topology = new File(g, "config/topology.xml");
        // The generated topology has an empty address and ports 50000 and 50001; replacing them as
        // text moves the agent and the registry to loopback and the free ports.
        write(topology, new String(Files.readAllBytes(topology.toPath()), "UTF-8").replace("address=\"\"", "address=\"127.0.0.1\"")
                .replace("\"50000\"", "\"" + agentPort + "\"").replace("\"50001\"", "\"" + registryPort + "\""));
        String ns = "xmlns:g=\"http://schemas.lorrovia.com/grid/configuration_v3\"";
        // minCount and initialCount of 2 ask for two node JVMs on GridHost; the router gets the
        // third free port.
        write(new File(g, "config/runtime.xml"), "<g:runtime " + ns + "><g:bindings>"
                + "<g:binding name=\"HelloBinding\" application=\"hello\" nodeType=\"HelloNode\" hosts=\"GridHost\" minCount=\"2\" initialCount=\"2\"/>"
                + "</g:bindings><g:routers><g:router name=\"Router1\" host=\"GridHost\" port=\"" + routerPort + "\"/></g:routers></g:runtime>");
        // The directory or jar this test was loaded from becomes grid.module.classpath, so the
        // node JVMs can load HelloTestModule.
        String classes = new File(HelloTestModule.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
        write(new File(g, "applications/hello/GRID-INF/application.xml"), "<g:application " + ns + " typeName=\"hello\" version=\"1.0\">"
                + "<g:moduleDefinitions><g:moduleDefinition typeName=\"main\" entryPointClass=\"" + HelloTestModule.class.getName()
                + "\" horizontallyScalable=\"true\" verticallyScalable=\"true\"><g:properties><g:propertyList name=\"grid.module.classpath\">"
                + "<g:value>" + classes + "</g:value></g:propertyList></g:properties></g:moduleDefinition></g:moduleDefinitions>"
                + "<g:nodeTypes><g:nodeType name=\"HelloNode\"><g:module typeName=\"main\"/></g:nodeType></g:nodeTypes></g:application>");

        // -host GridHost names the host this agent serves, the same name the binding's hosts and
        // the router's host use.
        agent = java(new File(root, "agent.out"), GridAgent.class.getName(), "-configDir", g.getPath(), "-host", "GridHost").start();
        String launched;
        // The launcher gets 60 seconds to reach the agent, retried about once a second.
        long end = System.currentTimeMillis() + 60000;
        do {
            // the launcher reaches the agent once the agent serves its port
            Thread.sleep(1000);
            // Each try is a full child JVM; the loop ends when its output lacks the no-agent
            // message or the time is up.
            launched = run(GridLauncher.class.getName(), g.getPath());
        } while (launched.contains("no grid agent is available") && System.currentTimeMillis() < end);
        assertTrue(launched, !launched.contains("no grid agent is available"));

        // the agent starts the registry first; it takes a while on a busy machine
        client = new ClientRegistry("GridAgentTest");
        end = System.currentTimeMillis() + 120000;
        // connect is tried only until one call returns; after that the loop just waits for
        // isConnected.
        boolean connecting = false;
        while (!client.isConnected() && System.currentTimeMillis() < end) {
            if (!connecting) {
                try {
                    // once it did not throw, the registry's monitor connects by itself
                    client.connect("127.0.0.1", registryPort);
                    connecting = true;
                } catch (com.lorrovia.grid.proxy.ProxyConnectionFailedException notYet) {
                    // the registry is not up yet
                }
            }
            Thread.sleep(2000);
        }
        // Up to 120 seconds pass, in 2-second steps, before this fails.
        assertTrue("registry not reached", client.isConnected());
        List<HelloTestProxy> proxies = new ArrayList<HelloTestProxy>();
        List<String> ids = new ArrayList<String>();
        end = System.currentTimeMillis() + 240000;
        // Both lists are cleared each round, so a node is never counted twice; the loop ends once
        // two nodes hand out a proxy or 240 seconds pass.
        while (proxies.size() < 2 && System.currentTimeMillis() < end) {
            Thread.sleep(2000);
            proxies.clear();
            ids.clear();
            for (JVM jvm : client.listNodes()) {
                // The name node=<JVM id> is the one HelloTestModule registers under; a null proxy
                // is skipped.
                HelloTestProxy p = client.getProxy(HelloTestProxy.class, "node=" + jvm.getJVMId(), jvm);
                if (p != null) {
                    proxies.add(p);
                    ids.add(jvm.getJVMId());
                }
            }
        }
        assertEquals("nodes serving the application: " + ids, 2, proxies.size());
        // greet answers with the serving node's own id, so proxy 0 must be the node whose id is
        // ids.get(0).
        assertEquals("hello test from " + ids.get(0), proxies.get(0).greet("test"));
        // node to node, through the proxy the other node registered
        assertTrue(proxies.get(0).greetOthers(), proxies.get(0).greetOthers().contains("hello " + ids.get(0) + " from " + ids.get(1)));
        // The first call adds node 0 with count=1; node 1's call then reads 1 and writes count=2,
        // so both ids and count=2 show only if the map and lock are shared across the two JVMs.
        proxies.get(0).members();
        String members = proxies.get(1).members();
        assertTrue(members, members.contains("count=2") && members.contains(ids.get(0)) && members.contains(ids.get(1)));

        // Pinging every node through the router port must print a line for each of the two nodes.
        String pings = run("com.lorrovia.grid.util.Diagnostics", "-pingNodes", "127.0.0.1", "" + routerPort, "5000", "1");
        assertTrue(pings, pings.contains("Node " + ids.get(0) + ": ") && pings.contains("Node " + ids.get(1) + ": "));
        // An id that names no node, sent through the registry port, must produce the tool's
        // not-found message.
        String unknown = run("com.lorrovia.grid.util.Diagnostics", "-pingNode", "127.0.0.1", "" + registryPort, "127.0.0.1:1-1", "2000", "1");
        assertTrue(unknown, unknown.contains("Could not find a target node with id=127.0.0.1:1-1"));
        // The registry must resolve the second node's real id.
        assertNotNull(client.findById(ids.get(1)));
    }
}
