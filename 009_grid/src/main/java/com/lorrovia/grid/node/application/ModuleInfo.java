package com.lorrovia.grid.node.application;

import com.lorrovia.grid.meta.API;
import com.lorrovia.grid.node.properties.GridProperties;

import java.util.List;

/**
 * This interface provides information about an application or module.
 */
@API
public interface ModuleInfo
{
    final static String FILE_VERSION = "$Revision: 6327 $ $HeadURL: svn://vcs.example/Grid/tags/grid-9.1.5.0.6/grid-core/src/main/java/com/lorrovia/grid/node/application/ModuleInfo.java $";

    /**
     * State codes run contiguously from 0 to 9. Adding one means updating MAX_STATUS,
     * ModuleContext.getStateName and the isState* checks there. The codes also travel as plain
     * ints in ModuleState.
     */
    int LOADED         = 0;    // The module has been loaded. It is not started.
    int STARTING       = 1;    // The module is starting.
    int STARTED        = 2;    // The module is started, i.e. running.
    int STOPPING       = 3;    // The module is stopping.
    int STOPPED        = 4;    // The module is stopped, but is loaded. It may be started.
    int FAILED_TO_START = 5;   // A problem occurred while starting. It may be started again.
    int FAILED_TO_STOP  = 6;   // A problem occurred while stopping.
    int FAILED_TO_LOAD  = 7;   // A problem occurred while loading.
    /**
     * The only state that is not unloadable. getStateName shows it as "NOT LOADED".
     */
    int UNLOADED       = 8;    // The module is not loaded.

    /**
     * Never the state of a single module; it appears only on merged entries. It counts as both
     * startable and stoppable.
     */
    int MIXED          = 9;    /* Only merged ModuleInfo entries */

    /**
     * Inclusive bounds of the code range: MIN_STATUS..MAX_STATUS covers all ten codes.
     */
    int MIN_STATUS     = 0;
    int MAX_STATUS     = 9;

    /**
     * Get module-specific JVM Id, i.e. identity of the JVM where the module is loaded.
     *
     * @return the module's JVM Id.
     */
    public String getJVMId();

    /**
     * Get optional application-specific status. Can be set by application implementation
     * to indicate additional runtime status that can be displayed by administration interface.
     * @return optional status description
     */
    public String getOptionalStatus();

    /**
     * Get application-specific properties.
     * @return reference to properties of this application
     */
    GridProperties getProperties();

    /**
     * Get the modules that this application contains, if any.
     * @return the child modules
     */
    public List<ModuleInfo> getChildren();

    /**
     * Get the module/pack that this module belongs to.
     * @return Parent pack, or null if this is not a module in a pack.
     */
    public ModuleInfo getParent();

    /**
     * Get the keys of the modules and packs that the module requires.
     */
    public ModuleKey[] getRequiredModuleKeys();

    /**
     * Get the keys of the modules and packs that the module depends on.
     */
    public ModuleKey[] getModuleDependencies();

    /**
     * Get the names of the connection dispatchers required for the module.
     */
    public String[] getRequiredConnectionDispatcherNames();

   /**
     * Get the key of the module for which the application is a service.
     *
     * @return the module key
     */
    ModuleKey getModuleKey();

    /**
     * Get the module name type.
     * @return module model classification
     */
    public String getModuleTypeName();

    /**
     * Return the classpath associated with this application.
     * @return String array of filename items in the classpath
     */
    public String[] getClasspath();

    /**
     * Get the state of the process running this application.
     *
     * @return the current state
     */
    int getState();

    /**
     * Return whether the module is in the process of stopping.
     * @return true if the module is stopping
     */
    boolean isStopping();

    /**
     * Get the number of seconds to wait for the server threads to stop,
     * when stopping the module.
     */
    int getStopGraceSeconds();
}
