package com.lorrovia.grid.node.application;

import com.lorrovia.grid.meta.API;

/**
 * ApplicationEntryPoint interface.
 * Lifecycle entry point of an application module.
 */
@API
public interface ApplicationEntryPoint {

    /**
     * Start up method.
     * Application logic for starting the module must reside in this method.
     * 
     * @param mi module context
     * @return true if the starting was succesful
     */
    boolean startModule(ModuleContext mi);

    /**
     * Stop module method.
     * 
     */
    void stopModule();
}
