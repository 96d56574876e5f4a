package com.lorrovia.security.util.customPluginHandler;

import java.util.ArrayList;

/**
 * This is the base class for each CustomPluginLoader implementation. For the classes that only extend
 * this will help us pass up an implementation of an Custom Implementation (when there could be many).
 * For ones that need a more robust implementation there's a underlying framework to start from.
 * 
 */
public abstract class AbstractCustomPluginLoader implements CustomPluginLoader 
{

    /** The list of classes that have been identified for the loader to instantiate. */
    protected ArrayList<String> classes = null;

    /* (non-Javadoc)
     * @see com.lorrovia.security.util.customPluginHandler.CustomPluginLoader#getPluginClassNames(java.lang.String)
     */
    public ArrayList<String> getPluginClassNames(String _implementedClasses) 
    {
        // Both lookups ignore their argument and return the same shared list. It is null until a
        // subclass fills it.
        return classes;
    }

    
    /* (non-Javadoc)
     * @see com.lorrovia.security.util.customPluginHandler.CustomPluginLoader#getImplementingClasses(java.lang.String)
     */
    public ArrayList<String> getImplementingClasses(String _implementedInterface) 
    {
        return classes;
    }

}
