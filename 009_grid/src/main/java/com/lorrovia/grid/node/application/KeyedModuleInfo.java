/*
 * Answers global-state queries for one module by delegating to its ModuleInfoImpl. It does so only
 * while the module is in the STARTED state; otherwise it returns null.
 */
package com.lorrovia.grid.node.application;

import com.lorrovia.grid.config.model.NodeConfig;
import com.lorrovia.grid.util.logging.GridLogger;

/**
 * Default implementation of the KeyedModuleInfoProxy. Defers most functionality to an interface used by application code (ApplicationEntryPointEx)
 */
public class KeyedModuleInfo implements KeyedModuleInfoProxy {

    private final NodeConfig.ModuleModelInfo moduleModelInfo;
    private final ModuleInfoImpl moduleInfo;


    public KeyedModuleInfo(NodeConfig.ModuleModelInfo moduleModelInfo, ModuleInfoImpl moduleInfo) {
        this.moduleModelInfo = moduleModelInfo;
        this.moduleInfo = moduleInfo;
    }

    @Override
    public ApplicationEntryPointEx.GlobalState getGlobalState () {
        ApplicationEntryPointEx.GlobalState result = null;
        // state 2: module is started
        if( moduleInfo!=null && moduleInfo.getState()==ModuleInfo.STARTED ) {
            // Any exception from the module is logged and yields null, so broadcast callers simply
            // see no state from this module.
            try {
                result = moduleInfo.getGlobalState();
            } catch (Exception e) {
                GridLogger.getLogger( getClass() ).error("application module getGlobalState failed", e);
            }
        }
        return result;
    }

}
