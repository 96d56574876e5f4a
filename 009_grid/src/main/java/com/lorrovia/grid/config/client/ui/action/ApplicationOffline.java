/*
 * Marks a configured application offline or online through an offline-central proxy taken from the
 * registry. Going offline runs in the pre-save phase, before the save operations; going online
 * runs in post-save, after them. Failures are only logged, as warnings per host or at INFO when no
 * proxy exists.
 */
package com.lorrovia.grid.config.client.ui.action;

import com.lorrovia.grid.config.client.ModelManager.ExecutionContext.LogType;
import com.lorrovia.grid.config.client.ModelManager.LocalContext;
import com.lorrovia.grid.config.client.ModelView;
import com.lorrovia.grid.config.client.RuntimeUtils;
import com.lorrovia.grid.proxy.ProxyException;
import com.lorrovia.grid.registry.OfflineCentralAgentProxy;
import com.lorrovia.grid.registry.OfflineCentralProxy;

import java.util.Collection;

public class ApplicationOffline extends Action
{
    private final String configuredAppName;
    private final Collection<String> hostNames;
    private final boolean offline;
    
    public ApplicationOffline(String name, Collection<String> hosts) {
        // Without the flag the action takes the application offline.
        this(name, hosts, true);
    }
    
    public ApplicationOffline(String name, Collection<String> hosts, boolean offline) {
        this.configuredAppName = name;
        this.hostNames = hosts;
        this.offline = offline;
    }

    public String getDescription() {
        // For example offline false, name app and no hosts reads ApplicationOffline (SET ONLINE)
        // app on All Hosts.
        return "ApplicationOffline " + (this.offline ? "" : "(SET ONLINE)") + " "+ this.configuredAppName + " on " + (this.hostNames == null || this.hostNames.size() == 0 ? "All Hosts" : this.hostNames.toString());
    }
    
    protected void preSaveOperations(RuntimeUtils utils, ModelView modelView, LocalContext context) {
        if (this.offline)
            this.doIt(utils, context, false);
    }
    
    protected void postSaveOperations(RuntimeUtils utils, ModelView modelView, LocalContext context) {
        if (!this.offline)
            this.doIt(utils, context, false);
    }
    
    /**
     * Callers here pass agent false; when no OfflineCentralProxy is registered it retries once
     * with OfflineCentralAgentProxy, and if that is missing too it logs at INFO and stops, so the
     * recursion is at most one level deep.
     */
    private void doIt(RuntimeUtils utils, LocalContext context, boolean agent) {
        final OfflineCentralProxy proxy = utils.getRegistry().getProxy((Class<? extends OfflineCentralProxy>) (agent ? OfflineCentralAgentProxy.class : OfflineCentralProxy.class));
        
        if (proxy != null) {
            // A null host list makes one call with a null host name, the case the description
            // shows as All Hosts; an empty list makes no call at all.
            if (this.hostNames != null) {
                for (String hostName : this.hostNames) {
                    try {
                        proxy.setApplicationOffline(this.configuredAppName, hostName, this.offline);
                    }
                    catch (ProxyException pe) {
                        // A failure on one host is only a warning, and the loop goes on with the
                        // remaining hosts.
                        context.warn("unable to set " + this.configuredAppName + " on " + hostName + " " + (this.offline ? "offline" : "online"), pe);
                    }
                }
            }
            else {
                try {
                    proxy.setApplicationOffline(this.configuredAppName, null, this.offline);
                }
                catch (ProxyException pe) {
                    context.warn("unable to set " + this.configuredAppName + " " + (this.offline ? "offline" : "online"), pe);
                }
            }
        }
        else if (!agent) {
            doIt(utils, context, true);
        }
        else {
            context.log(LogType.INFO, "unable to find offline central proxy for online/offline: " + this);
        }
    }
}
