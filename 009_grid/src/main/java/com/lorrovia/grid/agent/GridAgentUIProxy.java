/*
 * Declares the UI calls the agent serves remotely; each returns a page or panel built on the agent
 * and may fail with ProxyException. Unlike the other agent proxy interfaces, it is annotated
 * Public rather than Session.
 */
package com.lorrovia.grid.agent;

import com.lorrovia.grid.proxy.AgentProxy;
import com.lorrovia.grid.proxy.ProxyException;
import com.lorrovia.grid.proxy.access.Public;
import com.lorrovia.grid.ui.meta.widget.Page;
import com.lorrovia.grid.ui.meta.widget.Panel;

/**
 * UI remote interface for the GridAgent.
 */
@Public
@AgentProxy
public interface GridAgentUIProxy
{
	public Panel getThreadPageContent() throws ProxyException;
	/**
	 * Both arguments are strings that select the thread group and thread to dump.
	 */
	public Page getThreadDumpPage(String threadGroupPath, String threadIdString) throws ProxyException;
	public Panel getProperties() throws ProxyException;
	public Panel getSystemProperties() throws ProxyException;
	public Panel getProperty(String propertyName) throws ProxyException;
	public Panel getEnvironmentVariables() throws ProxyException;
}
