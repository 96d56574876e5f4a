package com.lorrovia.grid.node.application;

import com.lorrovia.grid.config.model.NodeConfig;
import com.lorrovia.grid.meta.API;
import com.lorrovia.grid.node.properties.GridProperties;

import java.io.File;
import java.util.List;

/**
 * Module-facing view of one ModuleInfoImpl. dispose clears the reference, and methods that call
 * checkDisposed then throw RuntimeException. getState, isStopping, getApplicationVersion and
 * getApplicationTypeName read the module info without that check.
 */
@API
public class ModuleContext
{
    final static String FILE_VERSION = "$Revision: 7188 $ $HeadURL: svn://vcs.example/Grid/tags/grid-9.1.5.0.6/grid-core/src/main/java/com/lorrovia/grid/node/application/ModuleContext.java $";

    private ModuleInfoImpl mi;
    private WebAppContext wac;

    ModuleContext(ModuleInfoImpl mi)
    {
        this.mi = mi;
        NodeConfig.ModuleModelInfo mmi = mi.getModuleModelInfo();
        // The web application context exists only when the module definition declares a web app.
        // Otherwise wac stays null and getWebAppContext returns null.
        if (mmi.getModuleDefinition().getWebApp() != null)
        {
            wac = new WebAppContext(mmi.getModuleDefinition().getWebApp());
        }
    }

    /**
     * Get the context of the module in scope of the currently executing thread.
     * @return the active module context, or null if none
     */
    public static ModuleContext getCurrent()
    {
        // Returns null when the current thread is not running in the scope of any module.
        ModuleInfoImpl mi = ModuleInfoImpl.getCurrent();
        if (mi != null)
        {
            return mi.getModuleContext();
        }
        return null;
    }

    /**
     * Verify if a connection dispatcher is configured.
     * @param name name of dispatcher to check for
     * @return true if the connection dispatcher is configured for the application
     */
    public boolean isConnectionDispatcherConfigured(String name)
    {
        // Dispatchers are looked up by the application name of this module's key. The call goes
        // through getModuleKey, so it throws after dispose.
        return NodeConfig.getCurrent().isConnectionDispatcherConfigured(getModuleKey().getApplicationName(), name);
    }

    /**
     * Get version string from module application model.
     * @return version string
     */
    public String getApplicationVersion()
    {
        return mi.getModuleModelInfo().getApplicationModel().getVersion();
    }

    /**
     * Set an optional status that can be displayed by administration interface.
     * @param info optional status description
     */
    public void setOptionalStatus(String info)
    {
        checkDisposed();
        mi.setOptionalStatus(info);
    }

    /**
     * Replace the current exception filter.
     * @param filter to assign
     */
    public void setExceptionFilter(ExceptionFilter filter)
    {
        checkDisposed();
        mi.setExceptionFilter(filter);
    }

    /**
     * Get the exception filter.
     * @return the current exception filter
     */
    public ExceptionFilter getExceptionFilter()
    {
        checkDisposed();
        return mi.getExceptionFilter();
    }

    /**
     * Get properties instance of this application.
     * @return properties instance
     */
    public GridProperties getProperties()
    {
        checkDisposed();
        return mi.getProperties();
    }

    /**
     * Get the value of an application-specific property.
     * @param name name of property to get
     * @return property value
     */
    public String getProperty(String name)
    {
        // Goes through getProperties, so it also throws once disposed. The same holds for
        // getPropertyList.
        return getProperties().getProperty(name);
    }

    /**
     * Get all the values of an application-specific property.
     * @param name name of property to get
     * @return all the property values with the given name
     */
    public List<String> getPropertyList(String name)
    {
        return getProperties().getPropertyList(name);
    }

    /**
     * Get the current state of the module for which this instance is a service.
     * @return the current state
     */
    public int getState()
    {
        return mi.getState();
    }

    /**
     * Get the classpath associated with this application.
     * @return the classpath
     */
    public String[] getClasspath()
    {
         checkDisposed();
         return mi.getClasspath();
    }

    /**
     * Get the name of the currently running application.
     * @return the module key of the current application as string
     */
    public String getName()
    {
        checkDisposed();
        return mi.getModuleKey().toString();
    }

    /**
     * Get the name of the module in scope.
     * @return the key of the current module
     */
    public ModuleKey getModuleKey()
    {
        checkDisposed();
        return mi.getModuleKey();
    }

    /**
     * Returns a thread group for this application.
     * @return reference to thread group of this application
     */
    public ThreadGroup getThreadGroup()
    {
        checkDisposed();
        return mi.getThreadGroup();
    }

    /**
     * Get the root path for the application.
     * @return the root file
     */
    public File getRootpath()
    {
        checkDisposed();
        return mi.getRootpath();
    }

    /**
     * Get the name of the module model group defining the module in scope.
     * @return name of module model group
     */
    public String getModuleTypeName()
    {
        checkDisposed();
        return mi.getModuleTypeName();
    }

    /**
     * Get the name of the application model group defining the application in scope.
     * @return name of application model group
     */
    public String getApplicationTypeName()
    {
        return mi.getModuleModelInfo().getApplicationModel().getTypeName();
    }

    /**
     * Get the context of the web application for the module, or null if the module doesn't contain a web application.
     * @return the instance of the web application context, or null
     */
    public WebAppContext getWebAppContext()
    {
        // dispose does not clear wac, so the context created at construction is still returned
        // afterwards.
        return wac;
    }

    /**
     * Return whether the module is in the process of stopping.
     * @return true if the module is stopping
     */
    public boolean isStopping()
    {
        return mi.isStopping();
    }

    /**
     * Return whether the given state is a startable state (LOADED, STOPPED, FAILED_TO_START or MIXED).
     * @param state to examine
     */
    public static boolean isStateStartable(int state)
    {
        // MIXED is both startable and stoppable, so a merged entry allows either operation.
        return (state == ModuleInfo.LOADED || state == ModuleInfo.STOPPED || state == ModuleInfo.FAILED_TO_START || state == ModuleInfo.MIXED);
    }

    /**
     * Return whether the given state is a stoppable state (MIXED or STARTED).
     * @param state to examine
     */
    public static boolean isStateStoppable(int state)
    {
        return (state == ModuleInfo.STARTED || state == ModuleInfo.MIXED);
    }

    /**
     * Return whether the given state is an unloadable state (anything except UNLOADED).
     * @param state to examine
     */
    public static boolean isStateUnloadable(int state)
    {
        // Every value other than UNLOADED counts, including FAILED_TO_LOAD and codes outside
        // MIN_STATUS..MAX_STATUS.
        return (state != ModuleInfo.UNLOADED);
    }

    /**
     * Return whether the given state is a pending state (STARTING or STOPPING.)
     * @param state to examine
     */
    public static boolean isStatePending(int state)
    {
        return (state == ModuleInfo.STARTING || state == ModuleInfo.STOPPING);
    }

    /**
     * Return whether a state within the list is an unloadable state (anything except UNLOADED).
     * @param states to examine as array
     */
    public static boolean isStateUnloadable(int[] states)
    {
        // True if any element matches. An empty array gives false, and a null array throws
        // NullPointerException.
        for (int i = 0; i < states.length; i++)
        {
            if (isStateUnloadable(states[i]))
                return true;
        }
        return false;
    }

    /**
     * Return whether a state within the list is a startable state (LOADED, STOPPED, FAILED_TO_START or MIXED.)
     * @param states to examine as array
     */
    public static boolean isStateStartable(int[] states)
    {
        for (int i = 0; i < states.length; i++)
        {
            if (isStateStartable(states[i]))
                return true;
        }
        return false;
    }

    /**
     * Return whether a state within the list is a stoppable state (MIXED or STARTED.)
     * @param states to examine as array
     */
    public static boolean isStateStoppable(int[] states)
    {
        for (int i = 0; i < states.length; i++)
        {
            if (isStateStoppable(states[i]))
                return true;
        }
        return false;
    }

    /**
     * Return state as string.
     * @param state to return as string
     */
    public static String getStateName(int state)
    {
        // UNLOADED is shown as "NOT LOADED" rather than its constant name. Any code not listed,
        // such as -1 or 10, gives "UNKNOWN".
        switch (state)
        {
        case ModuleInfo.FAILED_TO_LOAD : return "FAILED TO LOAD";
        case ModuleInfo.FAILED_TO_START: return "FAILED TO START";
        case ModuleInfo.FAILED_TO_STOP : return "FAILED TO STOP";
        case ModuleInfo.LOADED         : return "LOADED";
        case ModuleInfo.MIXED          : return "MIXED";
        case ModuleInfo.STARTED        : return "STARTED";
        case ModuleInfo.STARTING       : return "STARTING";
        case ModuleInfo.STOPPED        : return "STOPPED";
        case ModuleInfo.STOPPING       : return "STOPPING";
        case ModuleInfo.UNLOADED       : return "NOT LOADED";
        }
        return "UNKNOWN";
    }

    private void checkDisposed()
    {
        if (mi == null)
            throw new RuntimeException("instance has been disposed");
    }


    // --- Non public interface

    void dispose()
    {
        // Only the module info reference is dropped. Later calls that reach checkDisposed fail
        // instead of acting on an unloaded module.
        mi = null;
    }

}
