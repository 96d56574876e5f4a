/*
 * Builds the agent's UI content. The thread panel starts from the topmost thread group, and the
 * property, system property, single property and environment variable panels are all built for the
 * host name of the current node configuration. Thread dump pages use the shared node page builder.
 */
package com.lorrovia.grid.agent;

import com.lorrovia.grid.config.model.NodeConfig;
import com.lorrovia.grid.node.properties.PropertiesPages;
import com.lorrovia.grid.node.ui.NodePages;
import com.lorrovia.grid.node.ui.util.Widgets;
import com.lorrovia.grid.proxy.ProxyException;
import com.lorrovia.grid.ui.meta.widget.Page;
import com.lorrovia.grid.ui.meta.widget.Panel;

/**
 * UI helper for the GridAgent.
 */
public class GridAgentUIHelper implements GridAgentUIProxy
{
	public static final String FILE_VERSION = "$Revision: 6806 $ $HeadURL: svn://scm.example/Grid/tags/grid-9.1.5.0.6/grid-core/src/main/java/com/lorrovia/grid/agent/GridAgentUIHelper.java $";

	GridAgentUIHelper()
	{
	}
	
	public Panel getThreadPageContent()
	{
		ThreadGroup group = Thread.currentThread().getThreadGroup();
		// Climbing to the group with no parent makes the panel cover the whole thread group tree,
		// not just the caller's group.
		while (group.getParent() != null)
		{
			group = group.getParent();
		}
		// The false flag is passed through to the shared widget builder unchanged.
		return Widgets.getThreadGroupPanel("Threads", group, false);
	}
	
	public Page getThreadDumpPage(String threadGroupPath, String threadIdString) throws ProxyException
	{
		return NodePages.ThreadDumpPage.getThreadDumpPage(threadGroupPath, threadIdString);
	}
	
	@Override
	public Panel getProperties()
	{
		return PropertiesPages.AgentPropertiesPage.getContent( NodeConfig.getCurrent().getHostName() );
	}
	
	@Override
	public Panel getSystemProperties()
	{
		return PropertiesPages.AgentSystemPropertiesPage.getContent( NodeConfig.getCurrent().getHostName() );
	}
	
	@Override
	public Panel getProperty(String propertyName)
	{
		return PropertiesPages.AgentPropertyPage.getContent(propertyName, NodeConfig.getCurrent().getHostName() );	
	}

	@Override
	public Panel getEnvironmentVariables() throws ProxyException
	{
		return PropertiesPages.AgentEnvironmentVarsPage.getContent( NodeConfig.getCurrent().getHostName() );
	}

}
