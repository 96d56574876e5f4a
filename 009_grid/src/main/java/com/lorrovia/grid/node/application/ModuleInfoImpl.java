/*
 * Keeps one loaded module's record: the lifecycle state, the class loader, the thread group, the
 * request thread pool, the entry point and the resources that the module's code registered. Only
 * the non-transient fields travel when the record is serialized, so a copy in another JVM has no
 * runtime parts. set supplies the loader, the class and the properties, and it builds the thread
 * group, the context and, where it can, the entry point. setState changes the state under the
 * instance monitor, wakes threads waiting on it, and switches the module's local offline flag in
 * the registry when STARTED is entered or left. Stopping uses closeThreadPool,
 * waitForRequestThreads, discardResources and stopHttpServer, and dispose then drops the runtime
 * references.
 */
package com.lorrovia.grid.node.application;

import com.lorrovia.grid.config.model.NodeConfig;
import com.lorrovia.grid.node.JVM;
import com.lorrovia.grid.node.Node;
import com.lorrovia.grid.node.properties.GridProperties;
import com.lorrovia.grid.proxy.ProxyRequestThreadPool;
import com.lorrovia.grid.proxy.ProxyServerImpl;
import com.lorrovia.grid.proxy.access.Privilege;
import com.lorrovia.grid.util.logging.GridLogger;

import java.io.File;
import java.io.Serializable;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The runtime of one loaded module: its state, class loader, thread group, request thread pool,
 * entry point, context and the resources its code registered. Code that runs in the module's thread
 * group (or on a request thread of one of its proxies) finds it through getCurrent().
 * Sent to other JVMs as a plain description: the runtime parts stay here.
 */
public class ModuleInfoImpl implements ModuleInfo, Serializable {

    private static final long serialVersionUID = 1L;

    private static final GridLogger logger = GridLogger.getLogger(ModuleInfoImpl.class);

    /**
     * Shared by all instances in this JVM and never decremented, so ids start at 1 and are not
     * reused: two loads of the same module key get different ids, e.g. 3 and then 4.
     */
    private static final AtomicInteger nextModuleId = new AtomicInteger(1);

    private final int moduleId;
    private final ModuleKey moduleKey;
    private final String moduleTypeName;
    private final NodeConfig.ModuleModelInfo moduleModelInfo;
    private final String jvmId;
    /**
     * Volatile so that getState and isStopping read it without locking. Writes go through setState
     * under the instance monitor, so that waiting threads are notified.
     */
    private volatile int state = UNLOADED;
    private volatile String optionalStatus;
    private GridProperties properties;
    /**
     * Starts as an empty array so that getClasspath returns non-null before set runs.
     */
    private String[] classpath = new String[0];
    private ModuleKey[] requiredModuleKeys = new ModuleKey[0];
    private ModuleInfoImpl parent;
    private final List<ModuleInfo> children = new ArrayList<ModuleInfo>();
    private int stopGraceSeconds;
    /**
     * Guarded by the instance monitor. It is set by setWaitingToStop and cleared by setState when
     * the state moves to anything other than STARTING or STOPPING.
     */
    private boolean waitingToStop;

    /**
     * The transient fields exist only in the JVM that loaded the module. A deserialized copy sees
     * them as null.
     */
    private transient ModuleClassLoader classLoader;
    private transient Class<?> moduleClass;
    private transient File webAppDir;
    private transient ModuleThreadGroup threadGroup;
    private transient ApplicationEntryPointEx entryPoint;
    private transient ModuleContext moduleContext;
    private transient ProxyServerImpl.ModuleData moduleData;
    private transient ExceptionFilter exceptionFilter;
    private transient ProxyRequestThreadPool threadPool;
    /**
     * Guarded by its own monitor, because addResource, removeResource and the discard methods can
     * run on different threads.
     */
    private transient List<ModuleResource> resources;

    public ModuleInfoImpl(NodeConfig.ModuleModelInfo moduleModelInfo) {
        this.moduleId = nextModuleId.getAndIncrement();
        this.moduleModelInfo = moduleModelInfo;
        this.moduleKey = moduleModelInfo.getModuleKey();
        this.moduleTypeName = moduleModelInfo.getModuleTypeName();
        JVM local = JVM.getLocal();
        // The id stays null when no local JVM is known at construction time.
        this.jvmId = local == null ? null : local.getJVMId();
        this.resources = new ArrayList<ModuleResource>();
    }

    /** The module the calling code belongs to: by its thread group, or by the proxy request it runs. */
    public static ModuleInfoImpl getCurrent() {
        // Walks from the current thread's group up to the root. A thread started in a subgroup of
        // a ModuleThreadGroup therefore still resolves to the module.
        for (ThreadGroup tg = Thread.currentThread().getThreadGroup(); tg != null; tg = tg.getParent()) {
            if (tg instanceof ModuleThreadGroup) {
                return ((ModuleThreadGroup) tg).getModuleInfo();
            }
        }
        // Threads outside any module group, such as threads of the system pool, are matched
        // through the object that their current proxy request calls.
        ProxyServerImpl.ProxyRequestThread prt = ProxyServerImpl.ProxyRequestThread.getCurrent();
        if (prt != null) {
            return prt.getModuleInfo();
        }
        // Null means the caller is system code. The static resource methods then do nothing.
        return null;
    }

    /** Registers a resource with the current module; it is discarded when the module stops. Outside modules, nothing happens. */
    public static void addResource(ModuleResource resource) {
        ModuleInfoImpl mi = getCurrent();
        if (mi != null && resource != null) {
            // Locks the list because module threads and the stopping code touch it concurrently.
            synchronized (mi.resources) {
                mi.resources.add(resource);
            }
        }
    }

    /**
     * Removes the resource by equals from the calling module's list. If it is absent, or the
     * caller is outside a module, nothing changes.
     */
    public static void removeResource(ModuleResource resource) {
        ModuleInfoImpl mi = getCurrent();
        if (mi != null && resource != null) {
            synchronized (mi.resources) {
                mi.resources.remove(resource);
            }
        }
    }

    /** Starting and stopping are transitional: the state will change by itself. */
    public static boolean isTransitionalState(int state) {
        // Anything other than STARTING or STOPPING counts as settled. setState clears
        // waitingToStop for exactly those states.
        return state == STARTING || state == STOPPING;
    }

    void set(ModuleInfoImpl parent, GridProperties props, URL[] urls, ModuleClassLoader classLoader, Class<?> moduleClass,
            ModuleKey[] requiredModuleKeys, File webAppDir, boolean failed) {
        this.parent = parent;
        // Adds this record to the parent's children under the children list's own lock, which is
        // the lock that getChildren copies under.
        if (parent != null) {
            synchronized (parent.children) {
                parent.children.add(this);
            }
        }
        this.properties = props;
        // Stores the URLs as strings, so the serializable part carries the classpath without URL
        // objects.
        this.classpath = new String[urls.length];
        for (int i = 0; i < urls.length; i++) {
            classpath[i] = urls[i].toString();
        }
        this.classLoader = classLoader;
        this.moduleClass = moduleClass;
        this.requiredModuleKeys = requiredModuleKeys;
        this.webAppDir = webAppDir;
        // The grace period defaults to 30 seconds when the property is absent.
        // waitForRequestThreads uses it as its limit.
        this.stopGraceSeconds = props.getPropertyInt(GridProperties.MODULE_STOPGRACESECONDS, 30);
        this.threadGroup = new ModuleThreadGroup(this);
        // A non-daemon thread group is not destroyed automatically when its last thread ends, so
        // the group survives until dispose.
        this.threadGroup.setDaemon(false);
        this.moduleContext = new ModuleContext(this);
        // An entry point is created only when loading did not fail and the class implements
        // ApplicationEntryPoint. A no-argument constructor is required. If construction fails, the
        // error is logged and entryPoint stays null, so getGlobalState then returns null.
        if (!failed && moduleClass != null && ApplicationEntryPoint.class.isAssignableFrom(moduleClass)) {
            try {
                Object o = moduleClass.getDeclaredConstructor().newInstance();
                // An implementation of only the plain interface is wrapped, so callers can always
                // use the extended interface.
                entryPoint = o instanceof ApplicationEntryPointEx ? (ApplicationEntryPointEx) o
                        : new EntryPointAdapter((ApplicationEntryPoint) o);
            } catch (Throwable t) {
                logger.error("failed to create the entry point of module " + moduleKey, t);
            }
        }
    }

    /** Lets a plain entry point stand where the extended one is used. */
    private static class EntryPointAdapter implements ApplicationEntryPointEx {
        /**
         * Start and stop are delegated. The notifications do nothing, the remaining task count is
         * OK and the global state is built with true, so a plain entry point never holds up the
         * stopping logic.
         */
        private final ApplicationEntryPoint aep;

        EntryPointAdapter(ApplicationEntryPoint aep) {
            this.aep = aep;
        }

        public boolean startModule(ModuleContext mi) {
            return aep.startModule(mi);
        }

        public void stopModule() {
            aep.stopModule();
        }

        public void onlineNotification() {
        }

        public void offlineNotification() {
        }

        public RemainingTaskCount getRemainingTaskCount() {
            return RemainingTaskCount.OK;
        }

        public GlobalState getGlobalState() {
            return new GlobalState(true);
        }
    }

    /**
     * Setting the state and notifying happen under the monitor, so a thread that waits on this
     * record sees the new state. The online switch runs after the lock is released, so registry
     * calls and entry point callbacks do not hold it.
     */
    public void setState(int state) {
        int previous;
        synchronized (this) {
            previous = this.state;
            this.state = state;
            if (state != STOPPING && state != STARTING) {
                waitingToStop = false;
            }
            notifyAll();
        }
        // A module is loaded locally offline (see ModuleLoader); it takes requests once started,
        // and no longer once it stops.
        if (state == STARTED && previous != STARTED) {
            // Acts only on an edge. For example, STARTING to STARTED sets online, STARTED to
            // STOPPING sets offline, and STARTED to STARTED does nothing.
            setLocalOnline(true);
        } else if (previous == STARTED && state != STARTED) {
            setLocalOnline(false);
        }
    }

    private void setLocalOnline(boolean online) {
        // Without a node registry the method returns early, so the entry point also gets no online
        // or offline notification.
        if (Node.getRegistry() == null) {
            return;
        }
        // The registry takes the offline flag, which is the inverse of online. An empty Privilege
        // subclass serves as the caller's proof for the internal call.
        Node.getRegistry().getOfflineCentral(new Privilege() { })
                .setLocalModuleOffline(moduleKey.getApplicationName(), moduleKey.getModuleName(), !online);
        // Reads the field once, because dispose can clear it concurrently.
        ApplicationEntryPointEx aep = entryPoint;
        if (aep != null) {
            try {
                if (online) {
                    aep.onlineNotification();
                } else {
                    aep.offlineNotification();
                }
            } catch (Throwable t) {
                // A failing notification is logged and does not undo the registry change.
                logger.warn("online notification of module " + moduleKey + " failed", t);
            }
        }
    }

    public int getState() {
        return state;
    }

    public boolean isStopping() {
        return state == STOPPING;
    }

    /**
     * Synchronized, like setState, so it reads the same value that setState last cleared or
     * setWaitingToStop set.
     */
    public synchronized boolean isWaitingToStop() {
        return waitingToStop;
    }

    public synchronized void setWaitingToStop() {
        waitingToStop = true;
        // Wakes threads that wait on this record for the stop request.
        notifyAll();
    }

    public int getModuleId() {
        return moduleId;
    }

    /** The key with the module id, unique in this JVM: names the thread group. */
    public String getModuleIdKey() {
        // Unique within the JVM because of the id, e.g. "app/mod#7" for key app/mod and id 7.
        return moduleKey + "#" + moduleId;
    }

    public ModuleKey getModuleKey() {
        return moduleKey;
    }

    public String getModuleTypeName() {
        return moduleTypeName;
    }

    public NodeConfig.ModuleModelInfo getModuleModelInfo() {
        return moduleModelInfo;
    }

    public String getJVMId() {
        return jvmId;
    }

    public String getOptionalStatus() {
        return optionalStatus;
    }

    public void setOptionalStatus(String optionalStatus) {
        this.optionalStatus = optionalStatus;
    }

    public GridProperties getProperties() {
        return properties;
    }

    public List<ModuleInfo> getChildren() {
        // Returns a copy made under the list lock, so callers can iterate without holding it.
        synchronized (children) {
            return new ArrayList<ModuleInfo>(children);
        }
    }

    public ModuleInfo getParent() {
        return parent;
    }

    void setParent(ModuleInfoImpl parent) {
        this.parent = parent;
        if (parent != null) {
            synchronized (parent.children) {
                // The contains check makes a repeated call with the same parent harmless, unlike
                // the plain add in set.
                if (!parent.children.contains(this)) {
                    parent.children.add(this);
                }
            }
        }
    }

    public ModuleKey[] getRequiredModuleKeys() {
        return requiredModuleKeys;
    }

    /** The required modules and the parent. */
    public ModuleKey[] getModuleDependencies() {
        // Lists the required keys first and the parent last, e.g. required [a/x] with parent b
        // gives [a/x, b].
        List<ModuleKey> l = new ArrayList<ModuleKey>();
        Collections.addAll(l, requiredModuleKeys);
        if (parent != null) {
            l.add(parent.getModuleKey());
        }
        return l.toArray(new ModuleKey[l.size()]);
    }

    public String[] getRequiredConnectionDispatcherNames() {
        // Copies the model's dispatcher names into a fresh array on each call.
        return moduleModelInfo.getRequiredConnectionDispatcherNames().toArray(new String[0]);
    }

    public String[] getClasspath() {
        return classpath;
    }

    public int getStopGraceSeconds() {
        return stopGraceSeconds;
    }

    public ModuleClassLoader getClassLoader() {
        return classLoader;
    }

    public ThreadGroup getThreadGroup() {
        return threadGroup;
    }

    public File getRootpath() {
        return moduleModelInfo.getRootpath();
    }

    public File getWebAppDir() {
        return webAppDir;
    }

    public ApplicationEntryPointEx getEntryPoint() {
        return entryPoint;
    }

    public ApplicationEntryPointEx.GlobalState getGlobalState() {
        return entryPoint == null ? null : entryPoint.getGlobalState();
    }

    public ModuleContext getModuleContext() {
        return moduleContext;
    }

    public ProxyServerImpl.ModuleData getModuleData() {
        return moduleData;
    }

    public void setModuleData(ProxyServerImpl.ModuleData moduleData) {
        this.moduleData = moduleData;
    }

    public ExceptionFilter getExceptionFilter() {
        return exceptionFilter;
    }

    public void setExceptionFilter(ExceptionFilter exceptionFilter) {
        this.exceptionFilter = exceptionFilter;
    }

    public ProxyRequestThreadPool getThreadPool() {
        return threadPool;
    }

    /** Creates the pool that runs the requests to the module's proxies (properties grid.module.threadpool.*). */
    synchronized void createThreadPool() {
        // Does nothing when a pool already exists. It needs set to have run first, because it uses
        // properties and threadGroup. The minimum defaults to 1 and the other settings default to
        // 0 when unset.
        if (threadPool == null) {
            threadPool = new ProxyRequestThreadPool(moduleKey.toString(), threadGroup, true,
                    properties.getPropertyInt(GridProperties.MODULE_THREADPOOL_MINPOOLED, 1),
                    properties.getPropertyInt(GridProperties.MODULE_THREADPOOL_MAXPOOLED, 0),
                    properties.getPropertyInt(GridProperties.MODULE_THREADPOOL_MAXCONCURRENT, 0),
                    properties.getPropertyInt(GridProperties.MODULE_THREADPOOL_MAXQUEUED, 0),
                    properties.getPropertyInt(GridProperties.MODULE_THREADPOOL_MONITOR_WARNDELAYSECONDS, 0));
        }
    }

    /** Closes the request pool: no new requests reach the module. */
    synchronized void closeThreadPool() {
        // Only closes the pool. The field stays set until waitForRequestThreads clears it, so
        // threads still running can finish.
        if (threadPool != null) {
            threadPool.close();
        }
    }

    /** Waits (up to the grace period) until no request of the module is running. */
    void waitForRequestThreads() {
        // Takes the pool under the lock but polls without it, so getThreadPool and the other
        // synchronized methods are not blocked during the wait.
        ProxyRequestThreadPool tp;
        synchronized (this) {
            tp = threadPool;
        }
        if (tp == null) {
            return;
        }
        // Waits at least one second: a grace of 0 gives 1000 ms and 30 gives 30000 ms. It checks
        // every 50 ms.
        long end = System.currentTimeMillis() + Math.max(1, stopGraceSeconds) * 1000L;
        while (tp.getLiveCount() > 0 && System.currentTimeMillis() < end) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // Restores the interrupt flag and stops waiting early.
                Thread.currentThread().interrupt();
                break;
            }
        }
        synchronized (this) {
            // Clears the field only if no new pool replaced it meanwhile. Once the field is null,
            // processPacket answers application requests for this module with a busy exception.
            if (threadPool == tp) {
                threadPool = null;
            }
        }
    }

    /** Discards the module's resources of the type (ModuleResource.TYPE_PRE_STOP or TYPE_POST_STOP). */
    void discardResources(int type) {
        // Selects and removes the matching entries under the lock, then discards them outside it,
        // so slow discard code does not hold the list. A failure is logged and the remaining
        // resources are still discarded.
        List<ModuleResource> l = new ArrayList<ModuleResource>();
        synchronized (resources) {
            // Iterates over a copy so entries can be removed from the original list inside the
            // loop.
            for (ModuleResource r : new ArrayList<ModuleResource>(resources)) {
                if (r.getType() == type) {
                    resources.remove(r);
                    l.add(r);
                }
            }
        }
        for (ModuleResource r : l) {
            try {
                r.discard();
            } catch (Throwable t) {
                logger.warn("failed to discard a resource of module " + moduleKey, t);
            }
        }
    }

    /** Stops the module's web application server, a resource of type web server (see http.HttpServer). */
    void stopHttpServer() {
        // Works like discardResources, but selects by HttpServer type instead of resource type and
        // calls stop.
        List<ModuleResource> l = new ArrayList<ModuleResource>();
        synchronized (resources) {
            for (ModuleResource r : new ArrayList<ModuleResource>(resources)) {
                if (r instanceof com.lorrovia.grid.http.HttpServer) {
                    resources.remove(r);
                    l.add(r);
                }
            }
        }
        for (ModuleResource r : l) {
            ((com.lorrovia.grid.http.HttpServer) r).stop();
        }
    }

    /** Drops the runtime parts once the module is unloaded, so its class loader can go. */
    void dispose() {
        // Discards pre-stop resources before post-stop ones, then disposes the thread group.
        // setState(UNLOADED) follows, which also takes a still STARTED module offline and wakes
        // waiters, and only then are the references dropped.
        discardResources(ModuleResource.TYPE_PRE_STOP);
        discardResources(ModuleResource.TYPE_POST_STOP);
        if (threadGroup != null) {
            threadGroup.dispose();
        }
        setState(UNLOADED);
        entryPoint = null;
        moduleContext = null;
        moduleClass = null;
        classLoader = null;
        moduleData = null;
        exceptionFilter = null;
    }

    @Override
    public String toString() {
        return "module " + moduleKey + " (" + moduleTypeName + ") state " + state;
    }
}
