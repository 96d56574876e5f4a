package com.lorrovia.grid.node.application;

import com.lorrovia.grid.meta.API;
import com.lorrovia.grid.proxy.ProxyException;
import com.lorrovia.grid.proxy.ProxyObjectReader;
import com.lorrovia.grid.proxy.ProxyObjectWriter;
import com.lorrovia.grid.proxy.ProxySerializable;
import com.lorrovia.grid.proxy.access.Public;
import com.lorrovia.grid.proxy.access.Session;

import java.io.IOException;

/**
 * This interface provides access to administrative operations that control the runtime of a module.
 * A server-side implementation of this method is available in {@link ModuleControlImpl}.
 */
@Session(roles = { "grid-admin", "grid-poweruser", "gridapp-admin", "gridapp-poweruser" })
@API
public interface ModuleControlProxy
{
    final static String FILE_VERSION = "$Revision: 7776 $ $HeadURL: svn://vcs.example/Grid/tags/grid-9.1.5.0.6/grid-core/src/main/java/com/lorrovia/grid/node/application/ModuleControlProxy.java $";

    // Grace period in seconds. The stop methods also accept -1 to use each module's own stop
    // grace. The list and get methods are marked @Public; load, start, stop, unload and reload are
    // not. The interface as a whole carries the session roles listed above it.
    static final int DEFAULT_GRACE_SECONDS = 60;


    //--------------------- List methods

    /**
     * Get runtime info for all the modules running within the node JVM.
     * @return an array with a ModuleInfo entry for each running module.
     */
    @Public
    public ModuleInfo[] listModules() throws ProxyException;

    /**
     * Get an array of (all) module keys.
     * @return  an array of ModuleKey instances
     */
    @Public
    public ModuleKey[] listAllModuleKeys() throws ProxyException;

    /**
     * Get an array of (all) runtime ModuleInfo instances.
     *
     * @return an array with a ModuleInfo entry for each module.
     */
    @Public
    public ModuleInfo[] listAllModules() throws ProxyException;

    /**
     * Get a (potentially filtered) array of runtime ModuleInfo instances for the running modules in the node JVM.
     * @param moduleName - the module to find, or null for all
     * @param typeName - a type name to restrict the group, or null for all
     * @return list of all modules that matches the given criterias.
     */
    @Public
    public ModuleInfo[] listModules(ModuleKey moduleName, String typeName) throws ProxyException;

    /**
     * Get a (potentially filtered) array of runtime ModuleInfo instances.
     * @param moduleName - the module to find, or null for all
     * @param typeName - a type name to restrict the group, or null for all
     * @return list of all modules that matches the given criterias.
     */
    @Public
    public ModuleInfo[] listAllModules(ModuleKey moduleName, String typeName) throws ProxyException;

    /**
     * Get an array of (all) runtime ModuleState instances,
     * filtered by a potential module name and type name.
     * @param moduleName - the module to find, or null for all
     * @param typeName - a type name to restrict the group, or null for all
     */
    @Public
    public ModuleState[] listAllModuleStates(ModuleKey moduleName, String typeName) throws ProxyException;

    /**
     * Get runtime info for a specific runtime module.
     * @param moduleKey the module to get status for
     * @return a ModuleInfo instance.
     */
    @Public
    public ModuleInfo getModuleInfo(ModuleKey moduleKey) throws ProxyException;


    //--------------------- Load, start and stop methods

    /**
     * Load the selftest module.
     */
    public ModuleInfo loadSelfTest() throws ProxyException;

    /**
     * Start a module.
     * This method blocks until the module has been started.
     * @param moduleKey of module to start
     * @return true if the module was started
     */
    public boolean startModule(ModuleKey moduleKey) throws ProxyException;

    /**
     * Start a module, but do not wait for it to finish.
     * @param moduleKey of module to start
     * @return true if the module was started
     */
    public boolean startModuleAsynchronous(ModuleKey moduleKey) throws ProxyException;

    /**
     * Stop a module, but do not wait for it to finish.
     * @param moduleKey of module to stop
     * @return true if the module was stopped
     */
    public boolean stopModuleAsynchronous(ModuleKey moduleKey) throws ProxyException;

    /**
     * Stop a module, but do not wait for it to finish.
     * @param moduleKey of module to stop
     * @param graceSeconds grace period for server thread termination, or -1 to use module-specific value
     * @return true if the module was stopped
     */
    public boolean stopModuleAsynchronous(ModuleKey moduleKey, int graceSeconds) throws ProxyException;

    /**
     * Stop a module.
     * This method blocks until the module has stopped.
     * @param moduleKey of module to stop
     * @return true if the module was stopped
     */
    public boolean stopModule(ModuleKey moduleKey) throws ProxyException;

    /**
     * Stop a module, using the specified grace period for server thread termination.
     * This method blocks until the module has stopped.
     * @param moduleKey of module to stop
     * @param graceSeconds grace period for server thread termination, or -1 to use module-specific value
     * @return true if the module was stopped
     */
    public boolean stopModule(ModuleKey moduleKey, int graceSeconds) throws ProxyException;



    //--------------------- Unload methods

    /**
     * Unload a module, but do not wait for it to finish.
     *
     * @param moduleKey module to unload
     */
    public void unloadModuleAsynchronous(ModuleKey moduleKey) throws ProxyException;

    /**
     * Unload a module.
     *
     * @param moduleKey module to unload
     */
    public void unloadModule(ModuleKey moduleKey) throws ProxyException;


    //--------------------- Reload methods

    /**
     * Load a configured module.
     *
     * @param moduleKey of module to load
     */
    public ModuleInfo loadConfiguredModule(ModuleKey moduleKey) throws ProxyException;

    /**
     * Reload a module, but do not wait for it to finish.
     *
     * @param moduleKey of module to reload
     */
    public void reloadModuleAsynchronous(ModuleKey moduleKey) throws ProxyException;

    /**
     * Reload a module.
     *
     * @param moduleKey of module to reload
     * @return the ModuleInfo instances of the reloaded modules
     */
    public ModuleInfo[] reloadModule(ModuleKey moduleKey) throws ProxyException;

    /**
     * This class allows remote access to a subset of ModuleInfo fields.
     */
    public class ModuleState implements ProxySerializable
    {
        /**
         * Reduced form of ModuleInfo for remote calls. It holds only the key and the state code,
         * which is one of the ModuleInfo constants.
         */
        private ModuleKey moduleKey;
        private int state;

        /**
         * Leaves the key null and the state 0, which is LOADED, until readFrom fills them.
         */
        private ModuleState()
        {
        }

        /**
         * Create a new object with module key and state.
         */
        public ModuleState(ModuleKey moduleKey, int state)
        {
            // No checks are made: any key, including null, and any int are stored as given.
            this.moduleKey = moduleKey;
            this.state = state;
        }

        /**
         * Get module key reference.
         */
        public ModuleKey getModuleKey()
        {
            return this.moduleKey;
        }

        /**
         * Get module state.
         */
        public int getState()
        {
            return this.state;
        }

        @Override
        public void readFrom(ProxyObjectReader por) throws IOException
        {
            // Must read in the same order writeTo writes, key first and then state. Changing
            // either side alone makes the two ends disagree.
            this.moduleKey = por.readObject(ModuleKey.class);
            this.state = por.readInt();
        }

        @Override
        public void writeTo(ProxyObjectWriter pow) throws IOException
        {
            pow.writeObject(this.moduleKey, ModuleKey.class);
            // state travels as a plain int, so both ends must use the same ModuleInfo codes.
            pow.writeInt(state);
        }
    }
}
