package com.lorrovia.grid.node.application;

import com.lorrovia.grid.proxy.ProxyException;

/**
 * Dynamic instance that can be called via the proxy architecture.
 */
public interface KeyedModuleInfoProxy {

    /**
     * Null means no state is available. Callers skip null answers.
     */
    ApplicationEntryPointEx.GlobalState getGlobalState() throws ProxyException;

}
