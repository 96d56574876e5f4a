package com.lorrovia.grid.config;

import com.lorrovia.grid.proxy.ProxyException;

/**
 * Callback that is notified when the runtime, the topology or the applications have been updated.
 */
public interface ConfigurationUpdatedProxy {
    static final String FILE_VERSION = "$Revision: 6915 $ $HeadURL: svn://svn.example/Grid/tags/grid-9.1.5.0.6/grid-core/src/main/java/com/lorrovia/grid/config/ConfigurationUpdatedProxy.java $";

	/**
	 * Called when the runtime model has been updated.
	 */
	void runtimeUpdated() throws ProxyException;
	
	/**
	 * Called when the topology has been updated.
	 */
	void topologyUpdated() throws ProxyException;
	
	/**
	 * Called after the deployed applications have been updated.
     */
	void applicationsUpdated() throws ProxyException;
}
