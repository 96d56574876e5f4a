/*
 * Remote operations, requiring the grid-admin role, for setting the grid, hosts, applications or
 * nodes offline or online and for querying the status of these and of module instances.
 * OfflineCentral implements it, and sendEvent on a grid agent broadcasts changes through it.
 */
package com.lorrovia.grid.registry;

import com.lorrovia.grid.proxy.ProxyException;
import com.lorrovia.grid.proxy.access.Session;

@Session(roles = "grid-admin")
public interface OfflineCentralProxy {

    public void setGridOffline(boolean offline) throws ProxyException;

    public void setHostOffline(String hostName, boolean offline) throws ProxyException;

    public void setApplicationOffline(String applicationName, String hostname, boolean offline) throws ProxyException;

    public void setNodeOffline(String jvmId, boolean offline) throws ProxyException;

    public boolean isGridOffline() throws ProxyException;

    /**
     * The flag counts parent levels as offline; for a host the only parent is the whole grid.
     */
    public boolean isHostOffline(String hostname, boolean includeGridOffline) throws ProxyException;

    public boolean isNodeOffline(String jvmId, boolean includeParents) throws ProxyException;

    public boolean isApplicationOffline(String applicationName, String optionalHostName, String optionalJvmId, boolean includeParents) throws ProxyException;

    public boolean isModuleOffline(String application, String module, String optionalHostName, String optionalJvmId, boolean includeParents) throws ProxyException;

    /**
     * Applies a change on the receiving side without passing it on, which keeps broadcast changes
     * from being echoed between peers.
     */
    public void setInternalOffline(boolean offline, OfflineCentral.OfflineType ot) throws ProxyException;

}
