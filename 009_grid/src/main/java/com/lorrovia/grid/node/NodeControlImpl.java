/*
 * Registers one NodeControlProxy implementation with the proxy server for each grid entity JVM
 * (registry, router or node), keyed by role and local host name, and publishes three node capacity
 * counters. Each shutdown request starts a background thread that broadcasts a stop to matching
 * entities through the registry. The same thread stops this JVM when it matches, then stops
 * external modules on matching nodes in resolved order. The shutdownWait flag is raised before
 * that local stop and cleared after the modules stop, so waitForShutdown can hold a caller until
 * module shutdown ends. The single-JVM operations (stop, weight, online state) pass straight to
 * the NodeImpl instance.
 */
package com.lorrovia.grid.node;

import com.lorrovia.grid.Startup;
import com.lorrovia.grid.agent.GridLauncherLog;
import com.lorrovia.grid.node.application.ModuleControlProxy;
import com.lorrovia.grid.node.application.ModuleKey;
import com.lorrovia.grid.node.application.ModuleResolver;
import com.lorrovia.grid.proxy.ProxyClient;
import com.lorrovia.grid.proxy.ProxyClientImpl;
import com.lorrovia.grid.proxy.ProxyEvent;
import com.lorrovia.grid.proxy.ProxyException;
import com.lorrovia.grid.proxy.ProxyServer;
import com.lorrovia.grid.proxy.access.Access;
import com.lorrovia.grid.proxy.access.Privilege;
import com.lorrovia.grid.proxy.key.KeyExpr;
import com.lorrovia.grid.proxy.key.KeySet;
import com.lorrovia.grid.util.counter.Counter;
import com.lorrovia.grid.util.counter.Counters;
import com.lorrovia.grid.util.logging.GridLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * This class provides an implementation of a NodeControlProxy service.
 * It is used by nodes, routers and registries to allow for remote control, such as shutdown.
 * Subsequent calls for this service will broadcast the requests to the clients.
 *
 * Create and registers the implementation for remote access to node control.
 *
 * Registry: Instance of NodeControlImpl is registered for Registry instances.
 *           This allows both local and remote calls to a registry and
 *           makes it possible to shutdown a registry.
 */
public class NodeControlImpl implements NodeControlProxy
{
    static final String FILE_VERSION = "$Revision: 7776 $ $HeadURL: svn://repo.example/Grid/tags/grid-9.1.5.0.6/grid-core/src/main/java/com/lorrovia/grid/node/NodeControlImpl.java $";


    /**
     * A single-element array serves as both the mutable flag and its own monitor; it is true while
     * a module shutdown started by this JVM is still running.
     */
    private static final boolean[] shutdownWait = new boolean[]{ false };


    /**
     * Created at most once, by init; init being synchronized keeps two threads from each building
     * one.
     */
    private static NodeControlImpl instance = null;


    private NodeControlImpl()  {}


    /**
     * Initializes an instance of NodeControlImpl for nodes, routers and registries.
     */
    public static synchronized void init()
    {
        // JVMs that are not grid entities register nothing and get no counters.
        if (Startup.getBootstrap().isGridEntity())
        {
            // Repeated calls to init do nothing once the instance exists.
            if (instance == null)
            {
                instance = new NodeControlImpl();
                // The key's default type is Registry, Router or otherwise Node, plus the local
                // host, so a broadcast key can pick targets by type and host.
                if (Startup.getBootstrap().isRegistryServer())
                    ProxyServer.registerProxy(NodeControlProxy.class,
                                              KeySet.createDefault("Registry")
                                                    .add("host", JVM.getLocal().getHostName()),
                                              instance);
                else if (Startup.getBootstrap().isRouter())
                    ProxyServer.registerProxy(NodeControlProxy.class,
                                              KeySet.createDefault("Router")
                                                    .add("host", JVM.getLocal().getHostName()),
                                              instance);
                else    // Node
                    ProxyServer.registerProxy(NodeControlProxy.class,
                                              KeySet.createDefault("Node")
                                                    .add("host", JVM.getLocal().getHostName()),
                                              instance);
                
                String counterGroupNodeCapacity = "Node Capacity";
                // Reports 1 while the node is online and 0 while it is offline.
                Counters.registerCounter(counterGroupNodeCapacity, true, new Counter.Data("Online/Offline", 1L, 1L), new Counter() {
                    @Override
                    public long getValue()
                    {
                        return Node.isOffline() ? 0 : 1;
                    }
                });
                Counters.registerCounter(counterGroupNodeCapacity, true, new Counter.Data("Node Weight", 1L, Long.MAX_VALUE), new Counter() {
                    @Override
                    public long getValue()
                    {
                        return Node.getWeight();
                    }
                });
                // Example: a node with weight 5 reports 5 while online and 0 once set offline.
                Counters.registerCounter(counterGroupNodeCapacity, true, new Counter.Data("Effective Weight", 1L, Long.MAX_VALUE, "Same as Node Weight when online, zero when offline"), new Counter() {
                    @Override
                    public long getValue()
                    {
                        return Node.isOffline() ? 0 : Node.getWeight();
                    }
                });
            }
        }            
    }


    @Override
    public void shutdownNodes(String reason) 
    {
        // Passes -1 as grace, the same value stop(reason) uses.
        shutdown(reason, Node.Type.NODE.toString(), -1);
    }

    @Override
    public void shutdownHost(String reason, String host, int graceSeconds) throws ProxyException {
        // Host comes first in the private overload, and a null type name means every entity type
        // on that host.
        shutdown(host, reason, null, graceSeconds);
    }

    @Override
    public void shutdownNodes(String reason, String host, int graceSeconds) throws ProxyException
    {
        shutdown(host, reason, Node.Type.NODE.toString(), graceSeconds);
    }


    @Override
    public void shutdownNodes(String reason, int graceSeconds) 
    {
        shutdown(reason, Node.Type.NODE.toString(), graceSeconds);
    }


    @Override
    public void shutdownRouters(String reason) 
    {
        shutdown(reason, Node.Type.ROUTER.toString(), -1);
    }


    @Override
    public void shutdownRouters(String reason, int graceSeconds) 
    {
        shutdown(reason, Node.Type.ROUTER.toString(), graceSeconds);
    }


    @Override
    public void shutdownAll(String reason) 
    {
        shutdownAll(reason, -1);
    }


    @Override
    public void shutdownAll(String reason, int graceSeconds) 
    {
        // Marks the grid offline in the registry before broadcasting; the null type name then
        // targets all entity types on all hosts.
        Node.getRegistry().setGridOffline(true);
        shutdown(reason, null, graceSeconds);
    }


    @Override
    public void checkAccess() 
    {
       // This empty method is used for checking if the caller has access to
       // control the Registry Server.
    }


    /**
     * Holds the calling thread while shutdownWait is true, re-checking every 200 ms. An immediate
     * shutdown request can therefore end the wait without a notify. Interrupts are swallowed and
     * the loop goes on.
     */
    static void waitForShutdown()
    {
        synchronized (shutdownWait)
        {
            while (shutdownWait[0] && !NodeImpl.isImmediateShutdownRequested())
            {
                try { shutdownWait.wait(200); }
                catch (InterruptedException ignore) { }
            }
        }
    }
    
    
    private void shutdown(final String reason, final String nodeTypeName, final int graceSeconds) 
    {
        shutdown(null, reason, nodeTypeName, graceSeconds);
    }

    private void shutdown(final String host, final String reason, final String nodeTypeName, final int graceSeconds) 
    {
        // Requests arriving after a global shutdown has begun are dropped, except those with
        // graceSeconds 0, which still get through.
        if (!NodeImpl.isGlobalShutdownRequested() || graceSeconds == 0)  // ignore shutdown if already doing it
        {
            Access.auditCaller("shutdown");

            String originalCaller = Access.getCaller();
            // Example: reason "maintenance" from caller "admin" gives "maintenance (originated
            // from admin)", and that text is sent to every target.
            final String why = reason + " (originated from " + originalCaller + ")";
            // This empty Privilege instance is attached to the broadcast proxy before it is used.
            final Privilege privilege = new Privilege() {};
            // External modules are stopped only when nodes are targeted, either by the NODE type
            // or by no type at all; a routers-only shutdown leaves modules alone.
            final boolean shutdownModules = (nodeTypeName == null || nodeTypeName.equals(Node.Type.NODE.toString()));
            // The work runs on its own thread so the calling remote request returns at once, as
            // the interface doc for shutdownAll states.
            new Thread(NodeControlImpl.class.getSimpleName()+"Shutdown")
            {
                @Override
                public void run()
                {
                    // The scoped event is sent when the thread starts and again in finally,
                    // bracketing the whole shutdown.
                    ProxyEvent event = new ProxyEvent(NodeControlImpl.class, "Shutdown");
                    event.setScoped();
                    event.send();
                    try
                    {
                        // Builds the broadcast key from the type name, the host, or both. Example:
                        // shutdownNodes(reason, "h1", 10) yields the Node default key plus
                        // host=h1. With neither type nor host the key stays null.
                        KeySet keySet = nodeTypeName == null ? null : KeySet.createDefault(nodeTypeName);
                        if (host != null)
                        {
                            KeySet hostKeySet = KeySet.create("host", host);
                            if (keySet == null)
                                keySet = hostKeySet;
                            else
                                keySet.add(hostKeySet);
                        }
                        // Gets a proxy that fans calls out to every registered NodeControlProxy
                        // matching the key. globalShutdown is true only when neither type nor host
                        // narrows the target.
                        NodeControlProxy proxy = ProxyClient.getInstance(Node.getRegistry()).getBroadcastProxy(
                                        NodeControlProxy.class,
                                        KeyExpr.fromKey(keySet));
                        ProxyClientImpl.setPrivilege(proxy, privilege);
                        if (proxy != null)
                        {
                            // A ProxyException from the broadcast is ignored, so the local stop
                            // and the module stop below still run.
                            try { proxy.stop(why, graceSeconds, nodeTypeName == null && host == null, shutdownModules); }
                            catch (ProxyException ignore) {}
                        }
                        // This JVM is also stopped directly when its entity type and host name
                        // match the filter, with the same arguments the broadcast used.
                        if ((nodeTypeName == null || JVM.getLocal().getEntityType().toString().equals(nodeTypeName)) &&
                            (host == null || host.equals(JVM.getLocal().getHostName())))
                        {
                            if (shutdownModules)
                            {
                                // The flag is raised before the local stop, so any thread calling
                                // waitForShutdown blocks until the module stop below has finished.
                                synchronized (shutdownWait)
                                {
                                    shutdownWait[0] = true;
                                }
                            }
                            NodeControlImpl.this.stop(why, graceSeconds, nodeTypeName == null && host == null, shutdownModules);
                        }
                        if (shutdownModules)
                        {
                            // For each operation entry the resolver calls stopModule on the
                            // ModuleControlProxy that the registry supplies for that JVM. It logs
                            // through a logger named after this thread.
                            ModuleResolver<ModuleControlProxy> resolver = new ModuleResolver<ModuleControlProxy>(new GridLauncherLog.GridLoggerLauncherLog(GridLogger.getLogger(getName())))
                            {
                                @Override
                                protected void doOperation(ModuleControlProxy proxy, ModuleResolver.OperationEntry se) throws ProxyException
                                {
                                    ModuleKey moduleKey = se.getModuleKey();
                                    proxy.stopModule(moduleKey);
                                }

                                @Override
                                protected String getOperationDescription()
                                {
                                    return "stop";
                                }

                                @Override
                                protected ModuleControlProxy getProxy(JVM jvm)
                                {
                                    return Node.getRegistry().getProxy(ModuleControlProxy.class, jvm);
                                }
                            };
                            // Collects the ids of registered NODE entities on the target host, or
                            // on every host when host is null.
                            List<String> jvmIds = new ArrayList<>();
                            for (JVM jvm : Node.getRegistry().listNodes())
                                if (jvm.getEntityType() == Node.Type.NODE &&
                                    (host == null || host.equals(jvm.getHostName())))
                                        jvmIds.add(jvm.getJVMId());
                            // The resolver works out the stop order for these JVMs before stopping
                            // their modules.
                            resolver.resolveStopOrderAndDoOperation(jvmIds);
                            synchronized (shutdownWait)
                            {
                                // Clearing the flag and notifying wakes one waiter; any other
                                // waiter sees the cleared flag on its next 200 ms poll.
                                shutdownWait[0] = false;
                                shutdownWait.notify();
                            }
                        }
                    }
                    finally
                    {
                        // Sent in finally so the closing event goes out even if an exception
                        // escapes the work above.
                        event.send();
                    }
                }
            }.start();
        }
    }


    @Override
    public void stop(String reason, int graceSeconds)
    {
        // Acts only on this JVM and does no broadcast.
        NodeImpl.getInstance().stop(reason, graceSeconds);
    }
    

    @Override
    public void stop(String reason, int graceSeconds, boolean globalShutdown, boolean externalModuleShutdown)
    {
        // Passing false for both flags gives a local-only stop, per the interface doc.
        NodeImpl.getInstance().stop(reason, graceSeconds, globalShutdown, externalModuleShutdown);
    }
    

    @Override
    public void stop(String reason)
    {
        // Uses -1 as grace, the same value the single-argument shutdown methods pass.
        NodeImpl.getInstance().stop(reason, -1);
    }


    @Override
    public int getWeight()
    {
        return NodeImpl.getInstance().getNodeWeight();
    }


    @Override
    public void setWeight(int weight)
    {
        NodeImpl.getInstance().setNodeWeight(weight);
    }


    @Override
    public void setOffline()
    {
        // Always records "user request" as the reason for going offline.
        NodeImpl.getInstance().setNodeOffline("user request");
    }


    @Override
    public void setOnline()
    {
        NodeImpl.getInstance().setNodeOnline();
    }

}
