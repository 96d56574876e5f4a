package com.lorrovia.grid.registry;

import com.lorrovia.grid.meta.API;
import com.lorrovia.grid.node.JVM;
import com.lorrovia.grid.proxy.ProxyException;
import com.lorrovia.grid.proxy.access.Public;
import com.lorrovia.grid.util.jmx.MBean;

/**
 * Internal class (proxy). May change or disappear in the future.
 * 
 * <p>
 * Localization: none.
 */
@API
public interface RegistryProxy {

	@Public
	@MBean( MBean.Type.ATTRIBUTE )
	public String getGridName() throws ProxyException;

	@Public
	@MBean( MBean.Type.OPERATION )
	public JVM [] listNodes() throws ProxyException;

	@Public
	@MBean( MBean.Type.OPERATION )
	public String [] listHosts() throws ProxyException;
}
