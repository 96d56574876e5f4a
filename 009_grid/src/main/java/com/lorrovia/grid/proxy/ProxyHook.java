package com.lorrovia.grid.proxy;

import com.lorrovia.grid.config.iface.topology.IProxyHook;
import com.lorrovia.grid.config.model.NodeConfig;
import com.lorrovia.grid.node.properties.GridProperties;

import java.util.HashMap;
import java.util.Map;

public interface ProxyHook {
	
	void preInvoke(final ProxyContext context); 
	void invokeSuccess(final ProxyContext context); 
	void invokeFailure(final ProxyContext context, final Throwable t);
	
	/**
	 * Filled once at class initialization from the current node config and keyed by hook class
	 * name. Hooks configured later are not seen.
	 */
	public static class Properties {
		
		// filled once in the static initializer, no lazy init or synchronization needed
		private static Map <String, GridProperties> cache = null; 
		
		static {
			cache = new HashMap <String, GridProperties> ();
			// resolve the configured properties of each proxy hook
			final NodeConfig nc = NodeConfig.getCurrent();
			for (final IProxyHook h : nc.getProxyHooks()) {
				cache.put(h.getClassName(), nc.resolveProxyHookProperties(h));
			}
		}
		
		public static GridProperties get(final ProxyHook hook) {
			GridProperties gp = null;
			if (hook != null) {
				// The lookup uses the runtime class name, so a subclass gets properties only if it
				// is configured under its own name.
				gp = cache.get(hook.getClass().getName());	
			}
			// null if the hook is null or has no configured properties
			return gp;
		}
	}
}
