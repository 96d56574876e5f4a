package com.lorrovia.grid.proxy;

import com.lorrovia.grid.meta.API;
import com.lorrovia.grid.node.JVM;
import com.lorrovia.grid.proxy.key.KeyExpr;
import com.lorrovia.grid.registry.Registry;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

/**
 * This class is used to create load balanced proxies. The host score and weight
 * that have been set for a node is used to calculate preferred hosts.
 *
 */
@API
public class LoadBalancer {
    static final String FILE_VERSION = "$Revision: 7434 $ $HeadURL: svn://vcs-host.example/Grid/tags/grid-9.1.5.0.6/grid-core/src/main/java/com/lorrovia/grid/proxy/LoadBalancer.java $";

    private final Registry registry;
    /**
     * null means no host is preferred.
     */
    private InetAddress preferredHostAddress;
    
    /**
     * Creates a new LoadBalancer for the provided Registry.
     * @param registry
     */
    public LoadBalancer(Registry registry) {
        this.registry = registry;
    }
    
    Registry getRegistry() {
        return registry;
    }
    
    /**
     * Sets the preferred host for this LoadBalancer. 
     * Any calls on proxies created from this LoadBalancer will be sent preferrentially to the provided host.
     * @param address the address to prefer
     */
    public void setPreferredHost(InetAddress address) {
    	this.preferredHostAddress = address;
    }

    /**
     * Returns a proxy for the given interface to a weighted and scored node.
     * @param iface
     * @return
     */
    public <T> T getProxy(Class<T> iface) {
        return getProxy(iface, ProxyClient.ANY_KEY);
    }

    /**
     * Returns a proxy for the given interface to a weighted and scored node based on key when appropriate.
     * @param iface
     * @param key
     * @return
     */
    public <T> T getProxy(Class<T> iface, String key) {
        return getProxy(iface, KeyExpr.fromKey(key));
    }

    /**
     * Returns a proxy for the given interface to a weighted and scored node based on the given key expression.
     * @param iface
     * @param expr
     * @return
     */
    public <T> T getProxy(Class<T> iface, KeyExpr expr) {
        InetSocketAddress address = getAddress(iface, expr);
        if (address != null) {
            return ProxyClient.getProxy(registry, iface, expr, address);
        }
        // Returns null when no node qualifies.
        return null;
    }

    /**
     * Returns a proxy for the given interface to a weighted and scored node based on the given key expression
     * by the given list of nodes.
     * <p>
     * This method differs from {@link #getProxy(Class, KeyExpr)} by taking an explicit set of JVMs between which a
     * single node is selected to create the proxy.
     *
     * @param iface
     * @param expr
     * @param jvmSet
     * @return
     */
    public <T> T getProxy(Class<T> iface, KeyExpr expr, JVM[] jvmSet) {
        InetSocketAddress address = getAddress(iface, expr, jvmSet);
        if (address != null) {
            T proxy = ProxyClient.getProxy(registry, iface, expr, address);
            if (proxy != null) {
            	// Pins the proxy to the address chosen from jvmSet.
            	ProxyClient.getInvocationHandler(proxy).setFixedAddress(true);
            }
            return proxy;
        }
        return null;
    }

    private ProxyServerImpl.ListNodesForProxyResult getNodeList(Class<?> iface, KeyExpr expr, JVM[] jvmSet) {
    	ProxyServerImpl.ListNodesForProxyResult result = ProxyServerImpl.listNodesForProxy(registry,
                                                                           preferredHostAddress,
                                                                           iface.getName(),
                                                                           expr,
                                                                           jvmSet);
    	// if no nodes matched with scoring, try to get a node without using preferred host
    	if (result.perScoreList.length == 0 && preferredHostAddress != null) {
    		result = ProxyServerImpl.listNodesForProxy(registry, null, iface.getName(), expr, jvmSet);
    	}
    	return result;
    }
    
    /**
     * Retrieves one InetSocketAddress for the provided interface and key expression used 
     * in {@link #getProxy(Class, KeyExpr)}.
     * @param iface
     * @param expr
     * @return
     */
    public InetSocketAddress getAddress(Class<?> iface, KeyExpr expr) {
        return getAddress(iface, expr, null);
    }

    /**
     * Retrieves one InetSocketAddress for the provided interface and key used 
     * in {@link #getProxy(Class, String)}.
     * @param iface
     * @param key
     * @return
     */
    public InetSocketAddress getAddress(Class<?> iface, String key) {
        return getAddress(iface, KeyExpr.fromKey(key), null);
    }

    public InetSocketAddress getAddress(Class<?> iface, String key, JVM[] jvmSet) {
        return getAddress(iface, KeyExpr.fromKey(key), jvmSet);
    }
    
    public InetSocketAddress getAddress(Class<?> iface, KeyExpr expr, JVM[] jvmSet) {
        // First, force a refresh of the client list
    	registry.getProxyClient().refreshClientObjectInfo(iface);
        ProxyServerImpl.ListNodesForProxyResult result = getNodeList(iface, expr, jvmSet);
        InetSocketAddress[][] perScoreList = result.perScoreList;
        // if no nodes matched the search
        if (perScoreList.length == 0) {
            // and we are on a client registry, refresh with the key information and try again
            if (registry.isClientRegistry()) {
            	registry.getProxyClient().refreshClientObjectInfo(iface, expr);
                result = getNodeList(iface, expr, jvmSet);
                perScoreList = result.perScoreList;
            }
        }
        String configuredAppName = null;
        String configuredModuleName = null;
        // Non-admin interfaces take the application and module names from the first channel with
        // matching object info. Both stay null when no channel has any.
        if (!iface.isAnnotationPresent(AdminProxy.class)) {
            for (ProxyChannel proxyChannel : result.channels) {
                ProxyServerImpl.ObjectInfo[] ois = ProxyServerImpl.getObjectInfo(proxyChannel, iface.getName(), expr);
                if (ois != null && ois.length > 0) {
                    configuredAppName = ois[0].getConfiguredApplicationName();
                    configuredModuleName = ois[0].getConfiguredModuleName();
                    break;
                }
            }
        }
        // with a single score group, offline nodes are accepted right away
        if(perScoreList.length == 1){
        	return getWeightedAddress(perScoreList[0], true, configuredAppName, configuredModuleName);
        }
        // go through the score groups in order, first without and then with offline nodes
        for (int j=0; j < 2; j++) {
            for (int perScoreIdx=0; perScoreIdx < perScoreList.length; perScoreIdx++) {
                InetSocketAddress[] list = perScoreList[perScoreIdx];
                // get the weighted random
                InetSocketAddress address = getWeightedAddress(list, j == 1, configuredAppName, configuredModuleName);
                // if something found return that
                if (address != null) {
                    return address;
                }
                // else continue on with the next
            }
        }
        // nothing to report
        return null;
    }
    
	/**
	 * Returns null for an empty list, or when no online node qualifies and acceptOffline is false.
	 */
	private InetSocketAddress getWeightedAddress(InetSocketAddress[] list, boolean acceptOffline, String configuredAppName, String configuredModuleName) {
		int ix = -1;
		if (list.length > 0) {
			// A single entry ignores weight and is chosen even with weight 0 or less.
			if (list.length == 1) {
				ix = 0;
				if (!acceptOffline && registry.isModuleOffline(registry.findByAddress(list[0]), configuredAppName, configuredModuleName))
					ix = -1;
			} else {
				// Each entry owns the range [offset, offset + weight). Example: weights 3 and 1
				// give [0,3) and [3,4), so the first is picked 75% of the time.
				int totWeight = 0;
				int sz = 0;
				List<WeightEntry> entries = new ArrayList<WeightEntry>(list.length);
				for (int i = 0; i < list.length; i++) {
					int weight = registry.getNodeWeight(list[i]);
					if (weight > 0 && !registry.isModuleOffline(registry.findByAddress(list[i]), configuredAppName, configuredModuleName)) {
						entries.add(new WeightEntry(list[i], weight, totWeight));
						totWeight += weight;
						sz++;
					}
				}
				if (totWeight > 0) {
					// Math.random() is below 1, so offset lies in 0..totWeight-1 and always falls
					// in some entry's range.
					int offset = (int)(Math.random() * totWeight);
					for (int i = 0; i < sz; i++) {
						WeightEntry entry = entries.get(i);
						if (offset >= entry.offset && offset < (entry.offset + entry.weight))
							return entry.address;
					}
					throw new RuntimeException ("internal error - failed to calculate balanced address");
				} else {
					// no online node with a positive weight - pick any online node with weight 0
					List<InetSocketAddress> zeroWeight = new ArrayList<InetSocketAddress>();
					for (int i = 0; i < list.length; i++) {
						if (!registry.isModuleOffline(registry.findByAddress(list[i]), configuredAppName, configuredModuleName) &&
							registry.getNodeWeight(list[i]) == 0)
						{
							zeroWeight.add(list[i]);
						}
					}
					if (zeroWeight.size() > 0) {
						return zeroWeight.get((int)(Math.random() * zeroWeight.size()));
					} else if (acceptOffline) {
						// we don't have any node that has a weight-0, but since acceptOffline is true
						// we continue with a offline node.
						ix = (int)(Math.random() * list.length);
					}
				}
			}
		}
		return ix >= 0 ? list[ix] : null;
	}
    
    /**
     * offset is the sum of the weights of the entries before this one.
     */
    private static class WeightEntry {
    	InetSocketAddress address;
    	int weight;
    	int offset;
		private WeightEntry(InetSocketAddress address, int weight, int offset) {
			this.address = address;
			this.weight = weight;
			this.offset = offset;
		}
    }
}
