/*
 * Creates the node web UI once and registers it with the UI framework, using
 * NodePages.DefaultNodePage as its default page and a blue default color scheme.
 */
package com.lorrovia.grid.node.ui;

import com.lorrovia.grid.node.ui.framework.UI;
import com.lorrovia.grid.ui.framework.PageProvider;
import com.lorrovia.grid.ui.framework.UIEntryPoint;
import com.lorrovia.grid.ui.meta.framework.UIClientResponse;

/**
 * Main Node Web UI entry point.
 */
public class NodeUI extends UIEntryPoint
{
	static final String FILE_VERSION = "$Revision: 6738 $ $HeadURL: svn://svn-host.example/Grid/tags/grid-9.1.5.0.6/grid-core/src/main/java/com/lorrovia/grid/node/ui/NodeUI.java $";
	
	protected NodeUI()
	{
		super(defaultPage, true);
		setDefaultColorScheme(UIClientResponse.ColorScheme.Blue);
	}
	
	/**
	 * Being static, this is set during class initialization, before init can run the constructor
	 * that reads it.
	 */
	public static final Class<? extends PageProvider> defaultPage = NodePages.DefaultNodePage.class;
	
	private static NodeUI instance;
				
	/**
	 * Initializes the UI once and registers it in the UI framework.
	 */
	public static synchronized void init()
	{
		// The synchronized null check means concurrent callers register one instance; later calls
		// do nothing.
		if(instance == null)
		{
			instance = new NodeUI();
			UI.register(instance);
		}
	}
}
