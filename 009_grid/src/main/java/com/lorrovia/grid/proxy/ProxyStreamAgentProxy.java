/*
 * Marks the stream proxy interface with AgentProxy, the type under which initAgent publishes.
 */
package com.lorrovia.grid.proxy;

@AgentProxy
public interface ProxyStreamAgentProxy extends ProxyStreamProxy {
}
