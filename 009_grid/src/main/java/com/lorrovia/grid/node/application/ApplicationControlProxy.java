package com.lorrovia.grid.node.application;

import com.lorrovia.grid.meta.API;
import com.lorrovia.grid.proxy.ProxyException;
import com.lorrovia.grid.proxy.access.Public;
import com.lorrovia.grid.proxy.access.Session;
import com.lorrovia.grid.util.jmx.MBean;

import java.util.List;

/**
 * Administration interface to an application
 * 
 * 
 */
@Session(roles = {"grid-admin", "grid-poweruser", "gridapp-admin"})
@API
public interface ApplicationControlProxy {
    // Only callers with one of the listed session roles can use this interface, while
    // getGlobalState and isApplicationLoaded are additionally marked @Public. For the stop
    // operations, a null hosts list means every host. A node hosting any excluded module keeps
    // running. An immediate stop skips the separate module stop pass. The boolean results of the
    // module operations turn false when any single module reports failure.
    static final String FILE_VERSION = "$Revision: 7776 $ $HeadURL: svn://svn.example/Grid/tags/grid-9.1.5.0.6/grid-core/src/main/java/com/lorrovia/grid/node/application/ApplicationControlProxy.java $";

    /**
     * starts the modules of this application, except those in the exclusion list
     */
    @MBean(MBean.Type.OPERATION)
    boolean startModules(List<ModuleKey> exclusionList) throws ProxyException;

    /**
     * stops the running modules of this application, except those in the exclusion list
     */
    @MBean(MBean.Type.OPERATION)
    boolean stopModules(List<ModuleKey> exclusionList) throws ProxyException;

    /**
     * loads the modules of this application, except those in the exclusion list
     */
    @MBean(MBean.Type.OPERATION)
    boolean loadModules(List<ModuleKey> exclusionList) throws ProxyException;

    /**
     * unloads the loaded modules of this application, except those in the exclusion list
     */
    @MBean(MBean.Type.OPERATION)
    void unloadModules(List<ModuleKey> exclusionList) throws ProxyException;

    /**
     * unloads and loads the modules of this application, except those in the exclusion list
     */
    @MBean(MBean.Type.OPERATION)
    boolean reloadModules(List<ModuleKey> exclusionList) throws ProxyException;

    /**
     * stops all nodes (and modules) of this application 
     */
    @MBean(MBean.Type.OPERATION)
    boolean stop(String reason, boolean immediate) throws ProxyException;

    /**
     * stops all nodes (and modules) on provided host of this application
     */
    @MBean(MBean.Type.OPERATION)
    boolean stop(String reason, List<String> hosts, boolean immediate) throws ProxyException;

    /**
     * stops all nodes (and modules) on provided host of this application
     */
    @MBean(MBean.Type.OPERATION)
    boolean stop(String reason, List<ModuleKey> exclusionList, List<String> hosts, boolean immediate) throws ProxyException;

    /**
     * sets this application offline or online
     */
    @MBean(MBean.Type.OPERATION)
    void setApplicationOffline(boolean offline) throws ProxyException;

    /**
     * fetch the global state of the application
     */
    @MBean(MBean.Type.OPERATION)
    @Public
    ApplicationEntryPointEx.GlobalState getGlobalState() throws ProxyException;

    /**
     * returns true, if a module of the configuredAppName is currently loaded on this node.
     */
    @MBean(MBean.Type.OPERATION)
    @Public
    boolean isApplicationLoaded(String configuredAppName) throws ProxyException;
}
