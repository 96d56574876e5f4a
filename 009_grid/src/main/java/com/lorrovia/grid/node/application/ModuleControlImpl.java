package com.lorrovia.grid.node.application;

import com.lorrovia.grid.Startup;
import com.lorrovia.grid.agent.GridLauncherLog;
import com.lorrovia.grid.node.JVM;
import com.lorrovia.grid.node.Node;
import com.lorrovia.grid.node.NodeImpl;
import com.lorrovia.grid.proxy.ProxyClient;
import com.lorrovia.grid.proxy.ProxyException;
import com.lorrovia.grid.proxy.ResponseHandler;
import com.lorrovia.grid.proxy.access.Friends;
import com.lorrovia.grid.proxy.access.Privilege;
import com.lorrovia.grid.registry.Registry;
import com.lorrovia.grid.util.logging.GridLogger;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

/**
 * This is the implementation class of the control interface for controlling and monitoring
 * an application or module.
 */

@Friends(NodeImpl.class)
public class ModuleControlImpl implements ModuleControlProxy
{
    final static String FILE_VERSION = "$Revision: 7776 $ $HeadURL: svn://vcs.example/Grid/tags/grid-9.1.5.0.6/grid-core/src/main/java/com/lorrovia/grid/node/application/ModuleControlImpl.java $";

    private final static GridLogger logger = GridLogger.getLogger(ModuleControlImpl.class);

    /**
     * Lazily created singleton, guarded by the class lock in getInstance. loaded records that
     * loadConfiguredModules has already run once.
     */
    private static ModuleControlImpl instance = null;
    private static boolean loaded = false;
    /**
     * One-element array used both as monitor and as flag. It is only ever set to true and never
     * reset, so readyWait blocks only until the first release. Registry servers and routers
     * release it in the constructor because they do not load modules here; other nodes release it
     * when the loader thread finishes.
     */
    private static boolean[] ready = new boolean[] { false };

    private ModuleControlImpl()
    {
        if (Startup.getBootstrap().isRegistryServer() || Startup.getBootstrap().isRouter())
        {
            synchronized (ready)
            {
                ready[0] = true;
                ready.notifyAll();
            }
        }
    }

    /**
     * Load configured modules during server startup.
     */
    public static synchronized void loadConfiguredModules()
    {
        // A static synchronized method locks the same class object as getInstance, so the nested
        // getInstance call re-enters the lock. Only the first call starts the loader thread.
        if (!loaded)
        {
            ModuleControlImpl.getInstance();
            loaded = true;
            if (!Startup.getBootstrap().isRegistryServer() && !Startup.getBootstrap().isRouter())
            {
                // The thread starts itself from its instance initializer. It is a daemon, so a
                // load still in progress never keeps the JVM alive.
                new Thread()
                {
                    {
                        setName(ModuleControlImpl.class.getSimpleName() + "Loader");
                        setDaemon(true);
                        start();
                    }

                    @Override
                    public void run()
                    {
                        try
                        {
                            ModuleLoader.loadConfiguredModules();
                        }
                        finally
                        {
                            // In finally so waiters are released even when loading throws. Without
                            // it every readyWait caller would block forever.
                            synchronized (ready)
                            {
                                ready[0] = true;
                                ready.notifyAll();
                            }
                        }
                    }
                };
            }
        }
    }

    /**
     * Blocks until ready[0] is true. The loop re-checks after every wake-up, and interrupts are
     * swallowed so waiting simply continues. On a node that is neither registry server nor router,
     * this never returns before loadConfiguredModules has been called and its thread has finished.
     */
    private static void readyWait()
    {
        synchronized (ready)
        {
            while (!ready[0])
            {
                try
                {
                    ready.wait();
                }
                catch (InterruptedException ignore)
                {
                }
            }
        }
    }

    //-------------------------------------------------------- public methods

    /**
     * Returns the single ModuleControlImpl instance
     */
    public static ModuleControlImpl getInstance()
    {
        synchronized (ModuleControlImpl.class)
        {
            if (instance == null)
                instance = new ModuleControlImpl();
            return instance;
        }
    }

    /**
     * Wait until no local module is starting, started or stopping, or until the grace time has passed.
     * The method may be called when the component is about to stop.
     */
    public void waitForAllModulesToStop(int graceSeconds, Privilege privilege)
    {
        // Only callers holding a privilege valid for this class may proceed; all others get
        // RuntimeException.
        if (!privilege.isValidFor(ModuleControlImpl.class))
            throw new RuntimeException("internal use only");

        readyWait();

        // Default grace time = the maximum grace time for all modules
        if (graceSeconds < 0)
        {
            graceSeconds = 0;
            for (ModuleInfoImpl mi : ModuleLoader.listModules())
                if (mi.getStopGraceSeconds() > graceSeconds)
                    graceSeconds = mi.getStopGraceSeconds();
        }

        if (graceSeconds > 0)
        {
            // One extra second is added to the deadline. For example, 60 grace seconds gives now +
            // 61000 ms.
            long endTimestamp = System.currentTimeMillis() + (graceSeconds + 1) * 1000;
            // Starts at 1 only so the loop runs at least once.
            int counter = 1;
            // Leaves once no module is counted, the deadline passes, or an immediate shutdown is
            // requested. The 200 ms sleep still runs after a count of zero, so the final pass adds
            // up to 200 ms.
            while (counter > 0 && System.currentTimeMillis() < endTimestamp && !NodeImpl.isImmediateShutdownRequested())
            {
                // Count how many modules are still not in 'stopped' state
                counter = 0;
                ModuleInfoImpl[] modules = ModuleLoader.listModules();
                for (ModuleInfo mi : modules)
                {
                    int state = mi.getState();
                    // FAILED_TO_STOP, MIXED and the remaining states are not waited for.
                    if ((state == ModuleInfo.STARTED) ||
                        (state == ModuleInfo.STARTING)||
                        (state == ModuleInfo.STOPPING))
                    {
                        counter++;
                    }
                }
                // Wait a while and try again
                try
                {
                    Thread.sleep(200);
                }
                catch (InterruptedException ignore)
                {
                }
            }
        }
    }

    /**
     * Stop all local modules in resolved stop order and wait for them to stop.
     * The method may be called when the component is about to stop.
     */
    public void stopAllModules(int graceSeconds, Privilege privilege)
    {
        if (!privilege.isValidFor(ModuleControlImpl.class))
            throw new RuntimeException("internal use only");

        readyWait();

        // One-element array so the anonymous resolver can raise it. It starts at the caller's
        // grace and grows to the largest stop grace of the modules actually stopped. Each stop
        // itself is still given the caller's graceSeconds.
        final int[] graceMax = { graceSeconds };

        ModuleResolver<ModuleControlProxy> resolver = new ModuleResolver<ModuleControlProxy>(new GridLauncherLog.GridLoggerLauncherLog(logger))
        {
            @Override
            protected void doOperation(ModuleControlProxy proxy, ModuleResolver.OperationEntry se) throws ProxyException
            {
                ModuleInfoImpl mi = ModuleLoader.getModuleInfo(se.getModuleKey());
                // Modules the resolver hands over that are not loaded in this JVM are skipped.
                if (mi != null)
                {
                    if (mi.getStopGraceSeconds()> graceMax[0])
                        graceMax[0] = mi.getStopGraceSeconds();
                    ModuleLoader.stopModule(mi, false, graceSeconds);
                }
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

        // Only this JVM's id is passed, so the stop order is resolved and applied for local
        // modules only.
        List<String> jvmIds = new ArrayList<String>();
        jvmIds.add(JVM.getLocal().getJVMId());
        resolver.resolveStopOrderAndDoOperation(jvmIds);

        // Waits with the largest grace seen. If it is still negative, waitForAllModulesToStop
        // falls back to the maximum over all listed modules.
        waitForAllModulesToStop(graceMax[0], privilege);
    }

    /**
     * See {@link ModuleControlProxy} for documentation of this method.
     */
    @Override
    public ModuleInfo[] listModules()
    {
        readyWait();
        return ModuleLoader.listModules();
    }

    /**
     * See {@link ModuleControlProxy} for documentation of this method.
     */
    @Override
    public ModuleInfo[] listAllModules()
    {
        readyWait();
        return ModuleLoader.listAllModules();
    }

    /**
     * See {@link ModuleControlProxy} for documentation of this method.
     */
    @Override
    public ModuleKey[] listAllModuleKeys()
    {
        // readyWait happens inside listAllModules. The keys keep the order of the returned infos.
        ModuleInfo[] mis = listAllModules();
        ModuleKey[] mks = new ModuleKey[mis.length];
        int i = 0;
        for (ModuleInfo mi : mis)
        {
            mks[i++] = mi.getModuleKey();
        }
        return mks;
    }

    /**
     * See {@link ModuleControlProxy} for documentation of this method.
     */
    @Override
    public ModuleInfo[] listModules(ModuleKey moduleName, String typeName)
    {
        readyWait();
        return ModuleLoader.listModules(moduleName, typeName);
    }

    /**
     * See {@link ModuleControlProxy} for documentation of this method.
     */
    @Override
    public ModuleInfo[] listAllModules(ModuleKey moduleName, String typeName)
    {
        readyWait();
        return ModuleLoader.listAllModules(moduleName, typeName);
    }

    /**
     * See {@link ModuleControlProxy} for documentation of this method.
     */
    @Override
    public ModuleState[] listAllModuleStates(ModuleKey moduleName, String typeName)
    {
        readyWait();
        return ModuleLoader.listAllModuleStates(moduleName, typeName);
    }


    /**
     * Get an array of (all) global runtime ModuleInfo instances,
     * provided the module is loaded by this node, or another node within the Grid cell.
     * Any modules not found will not be included.
     * This is done by using broadcast to send a "listAllModules" call
     * to all running nodes.
     * @param moduleName - the module to find, or null for all
     * @param typeName - a type name to restrict the group, or null for all
     */
    public static ModuleInfo[] listGlobalModules(ModuleKey moduleName, String typeName)
    {
        return listGlobalModules(Node.getRegistry(), moduleName, typeName);
    }

    /**
     * Get an array of (all) global runtime ModuleState instances,
     * provided the module is loaded by this node, or another node within the Grid cell.
     * This is done by using broadcast to send a "listAllModuleStates" call to all running nodes.
     * @param moduleName - the module to find, or null for all
     * @param typeName - a type name to restrict the group, or null for all
     */
    public static ModuleControlProxy.ModuleState[] listGlobalModuleStates(ModuleKey moduleName, String typeName)
    {
        return listGlobalModuleStates(Node.getRegistry(), moduleName, typeName);
    }

    /**
     * Get an array of (all) global runtime ModuleState instances,
     * provided the module is loaded by this node, or another node within the Grid cell.
     * This is done by using broadcast to send a "listAllModuleStates" call to all running nodes.
     * @param moduleName - the module to find, or null for all
     * @param typeName - a type name to restrict the group, or null for all
     */
    public static ModuleControlProxy.ModuleState[] listGlobalModuleStates(Registry registry, ModuleKey moduleName, String typeName)
    {
        final List<ModuleControlProxy.ModuleState> globalResult = new ArrayList<ModuleControlProxy.ModuleState>();
        // A null registry gives an empty array without any remote call.
        if (registry != null)
        {
            ModuleControlProxy proxy = registry.getBroadcastProxy(ModuleControlProxy.class, true);
            // Errors from single nodes are ignored and collection continues. Each response array
            // is appended as it is, with no merging or de-duplication.
            ProxyClient.setResponseHandler(proxy, new ResponseHandler()
            {
                @Override
                public boolean handleError(InetSocketAddress sourceAddress, ProxyException pe) { return true; }

                @Override
                public boolean handleResponse(InetSocketAddress sourceAddress, Object result)
                {
                    ModuleControlProxy.ModuleState[] mss = (ModuleControlProxy.ModuleState[])result;
                    for (ModuleControlProxy.ModuleState ms : mss)
                        globalResult.add(ms);
                    return true;
                }
            });
            try
            {
                // A ProxyException from the broadcast is ignored, so whatever responses were
                // collected are still returned.
                proxy.listAllModuleStates(moduleName, typeName);
            }
            catch (ProxyException ignore)
            {
            }
        }
        return globalResult.toArray(new ModuleControlProxy.ModuleState[globalResult.size()]);
    }

    /**
     * Get an array of (all) global runtime ModuleInfo instances,
     * provided the module is loaded by this node, or any other node within the Grid cell.
     * This is done by using broadcast to send a "listAllModules" call to all running nodes.
     * @param moduleName - the module to find, or null for all
     * @param typeName - a type name to restrict the group, or null for all
     */
    public static ModuleInfo[] listGlobalModules(Registry registry, ModuleKey moduleName, String typeName)
    {
        final List<ModuleInfo> globalResult = new ArrayList<ModuleInfo>();
        if (registry != null)
        {
            ModuleControlProxy proxy = registry.getBroadcastProxy(ModuleControlProxy.class, true);
            // Same collection scheme as listGlobalModuleStates, but for full ModuleInfo entries.
            ProxyClient.setResponseHandler(proxy, new ResponseHandler()
            {
                @Override
                public boolean handleError(InetSocketAddress sourceAddress, ProxyException pe) { return true; }

                @Override
                public boolean handleResponse(InetSocketAddress sourceAddress, Object result)
                {
                    ModuleInfo[] mis = (ModuleInfo[])result;
                    for (ModuleInfo mi : mis)
                        globalResult.add(mi);
                    return true;
                }
            });
            try
            {
                proxy.listAllModules(moduleName, typeName);
            }
            catch (ProxyException ignore)
            {
            }
        }
        return globalResult.toArray(new ModuleInfo[globalResult.size()]);
    }

    /**
     * See {@link ModuleControlProxy} for documentation of this method.
     */
    @Override
    public void reloadModuleAsynchronous(ModuleKey moduleKey)
    {
        readyWait();
        ModuleLoader.reloadModule(moduleKey, false);
    }

    /**
     * See {@link ModuleControlProxy} for documentation of this method.
     */
    @Override
    public ModuleInfo[] reloadModule(ModuleKey moduleKey)
    {
        readyWait();
        return ModuleLoader.reloadModule(moduleKey, true);
    }

    /**
     * See {@link ModuleControlProxy} for documentation of this method.
     */
    @Override
    public ModuleInfo loadConfiguredModule(ModuleKey moduleKey)
    {
        readyWait();
        return ModuleLoader.loadConfiguredModule(moduleKey);
    }

    /**
     * See {@link ModuleControlProxy} for documentation of this method.
     */
    @Override
    public ModuleInfo loadSelfTest()
    {
        readyWait();
        return ModuleLoader.loadSelfTest();
    }

    /**
     * See {@link ModuleControlProxy} for documentation of this method.
     */
    @Override
    public boolean startModuleAsynchronous(ModuleKey moduleKey)
    {
        readyWait();
        return ModuleLoader.startModule(ModuleLoader.getModuleInfo(moduleKey), false);
    }

    /**
     * See {@link ModuleControlProxy} for documentation of this method.
     */
    @Override
    public boolean startModule(ModuleKey moduleKey)
    {
        readyWait();
        return ModuleLoader.startModule(ModuleLoader.getModuleInfo(moduleKey), true);
    }

    /**
     * See {@link ModuleControlProxy} for documentation of this method.
     */
    @Override
    public boolean stopModule(ModuleKey moduleKey)
    {
        readyWait();
        // -1 selects the module-specific grace period. The readyWait inside the called method
        // returns at once, since ready is never reset.
        return stopModule(moduleKey, -1);
    }

    /**
     * See {@link ModuleControlProxy} for documentation of this method.
     */
    @Override
    public boolean stopModuleAsynchronous(ModuleKey moduleKey)
    {
        readyWait();
        return stopModuleAsynchronous(moduleKey, -1);
    }

    /**
     * See {@link ModuleControlProxy} for documentation of this method.
     */
    @Override
    public boolean stopModuleAsynchronous(ModuleKey moduleKey, int graceSeconds)
    {
        readyWait();
        return ModuleLoader.stopModule(ModuleLoader.getModuleInfo(moduleKey), false, graceSeconds);
    }

    /**
     * See {@link ModuleControlProxy} for documentation of this method.
     */
    @Override
    public boolean stopModule(ModuleKey moduleKey, int graceSeconds)
    {
        readyWait();
        return ModuleLoader.stopModule(ModuleLoader.getModuleInfo(moduleKey), true, graceSeconds);
    }

    /**
     * See {@link ModuleControlProxy} for documentation of this method.
     */
    @Override
    public void unloadModuleAsynchronous(ModuleKey moduleKey)
    {
        readyWait();
        ModuleLoader.unloadModule(ModuleLoader.getModuleInfo(moduleKey), false);
    }

    /**
     * See {@link ModuleControlProxy} for documentation of this method.
     */
    @Override
    public void unloadModule(ModuleKey moduleKey)
    {
        readyWait();
        ModuleLoader.unloadModule(ModuleLoader.getModuleInfo(moduleKey), true);
    }

    /**
     * See {@link ModuleControlProxy} for documentation of this method.
     */
    @Override
    public ModuleInfo getModuleInfo(ModuleKey moduleKey)
    {
        // Modules that are not loaded are excluded.
        return getApplicationInfo(moduleKey, false);
    }

    /**
     * Get module info for specific module. If module does not exist, the result depends on the parameter includeUnloaded.
     *
     * @param moduleKey ModuleKey instance representing the module.
     * @param includeUnloaded whether modules that are not loaded are included.
     * @return ModuleInfo instance
     */
    public ModuleInfo getApplicationInfo(ModuleKey moduleKey, boolean includeUnloaded)
    {
        readyWait();
        return ModuleLoader.getModuleInfo(moduleKey, includeUnloaded);
    }
}
