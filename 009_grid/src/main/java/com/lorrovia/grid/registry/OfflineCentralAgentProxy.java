/*
 * Agent-targeted form of the offline-state proxy, requiring the grid-admin role.
 */
package com.lorrovia.grid.registry;

import com.lorrovia.grid.proxy.AgentProxy;
import com.lorrovia.grid.proxy.access.Session;

@AgentProxy
@Session(roles = "grid-admin")
public interface OfflineCentralAgentProxy extends OfflineCentralProxy {

}
