package com.lorrovia.grid.node.application;

import com.lorrovia.grid.meta.API;
import com.lorrovia.grid.node.Node;
import com.lorrovia.grid.proxy.ProxyClient;
import com.lorrovia.grid.proxy.ProxyException;
import com.lorrovia.grid.proxy.ResponseHandler;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
*
* This class contains utility methods for the ModuleControl interface. 
* That is, methods that uses ModuleControl in some way to provide
* the service. 
*/
@API
public class Util {
	public static final String FILE_VERSION = "$Revision: 6327 $ $HeadURL: svn://svn.example/Grid/tags/grid-9.1.5.0.6/grid-core/src/main/java/com/lorrovia/grid/node/application/Util.java $";
	
	/**
	 * <p>Utility method for obtaining all modules currently loaded onto the grid.</p>
	 */
	public static Map<ModuleKey,List<ModuleInfo>> getAllModules() {
		return getAllModules(null, null);
	}
	
	/**
	 * <p>Utility method for obtaining all modules for a specific application currently loaded onto the grid.</p>
	 */
	public static Map<ModuleKey,List<ModuleInfo>> getAllModules(String applicationName) {
		return getAllModules(applicationName, null);
	}

	/**
	 * <p>Utility method for obtaining all modules for a specific application and/or module name currently loaded onto the grid.
	 * If both applicationName and moduleName is null all modules will be returned.</p>
	 */
	public static Map<ModuleKey,List<ModuleInfo>> getAllModules(String applicationName, String moduleName) {
		// TreeMap keeps the result sorted by ModuleKey. Each list holds one ModuleInfo per node
		// that reported that module.
		final Map<ModuleKey,List<ModuleInfo>> allModules = new TreeMap<ModuleKey,List<ModuleInfo>>();
		
		final ModuleControlProxy c = Node.getRegistry().getBroadcastProxy(ModuleControlProxy.class, true);
		ProxyClient.setResponseHandler(c, new ResponseHandler () {
			@Override
			public boolean handleError(InetSocketAddress sourceAddress, ProxyException pe) {
				// Returning true after a node error keeps collecting responses from the other
				// nodes.
				return true;
			}
			
			@Override
			public boolean handleResponse(InetSocketAddress sourceAddress, Object result) {
				ModuleInfo[] modules = (ModuleInfo[])result;
				for (ModuleInfo mi: modules) {
					ModuleKey key = mi.getModuleKey();
					// A null filter matches any value; both null returns every module.
					if ((applicationName == null || applicationName.equals(key.getApplicationName())) &&
							(moduleName == null || moduleName.equals(key.getModuleName()))) {
						List<ModuleInfo> list = allModules.get(mi.getModuleKey());
						if (list == null) {
							allModules.put(mi.getModuleKey(), list = new ArrayList<ModuleInfo>());
						}
						list.add(mi);
					}
				}
				return true;
			}
		});
		try {
			c.listAllModules();
		} catch (ProxyException ignore) {
			// errors from individual nodes are ignored
		}
		return allModules;
	}

	/**
	* <p>Utility method for obtaining all modules matching the provided moduleKey currently loaded onto the grid</p>
	*/
	public static List<ModuleInfo> getAllModules(ModuleKey moduleKey) {
		// Filters by both the application and the module name of the key, then flattens the
		// per-key lists into a single list.
		Map<ModuleKey, List<ModuleInfo>> allModulesMap = getAllModules(moduleKey.getApplicationName(), moduleKey.getModuleName());
		List<ModuleInfo> allModules = new ArrayList<ModuleInfo>();

		for (Map.Entry<ModuleKey, List<ModuleInfo>> entry : allModulesMap.entrySet()) {
			allModules.addAll(entry.getValue());
		}
		return allModules;
	}
}
