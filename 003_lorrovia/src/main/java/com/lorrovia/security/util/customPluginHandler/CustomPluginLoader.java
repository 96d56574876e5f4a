package com.lorrovia.security.util.customPluginHandler;

import java.util.ArrayList;

/**
 * This interface is meant to act an abstraction for each custom plugin loader implementation. 
 * 
 *
 */
public interface CustomPluginLoader 
{

    /**
     * This interface represents the functionality for finding the concrete class names for the requested
     * implemented classes.
     * @param _implementedClasses
     * @return the list of concrete class names
     */
    abstract ArrayList<String> getPluginClassNames(String _implementedClasses);

    
    /**
     * This interface represents the functionality for finding the concrete class names for the requested
     * interface classes. This is not overloaded since we'll only be doing one at a time.
     * @param _implementedInterface
     * @return the list of implementing classes
     */
    abstract ArrayList<String> getImplementingClasses(String _implementedInterface);


}
