package com.lorrovia.grid.node.ui;

import com.lorrovia.grid.config.model.ModelUtil;
import com.lorrovia.grid.config.model.NodeConfig;
import com.lorrovia.grid.node.Node;
import com.lorrovia.grid.node.ui.framework.UI;
import com.lorrovia.grid.proxy.key.KeySet;
import com.lorrovia.grid.ui.framework.UIEntryPoint;
import com.lorrovia.grid.ui.meta.framework.UIClientResponse;

/**
 * Grid Web UI entry point for the management of the grid. When running on a router
 * the UI is registered with a node type key.
 */
public class GridUI extends UIEntryPoint
{
	static final String FILE_VERSION = "$Revision: 7075 $ $HeadURL: svn://svn-host.example/Grid/tags/grid-9.1.5.0.6/grid-core/src/main/java/com/lorrovia/grid/node/ui/GridUI.java $";
	
	private GridUI()
	{
		super(GridPages.DefaultPage.class);
		setDefaultColorScheme(UIClientResponse.ColorScheme.Gray);
	}
	
	private static GridUI instance;
	
	/**
	 * Initializes the UI once and registers it in the UI framework.
	 */
	public static synchronized void init()
	{
		// Only the first call builds and registers the UI, and later calls do nothing.
		// Synchronized stops two threads from each registering their own instance.
		if(instance == null)
		{
			instance = new GridUI();
			KeySet uiKey = UI.getUIKey(instance, null);
			if(Node.isRouter())
			{
				// An admin router's key carries both nodetype values, adminrouter and router. On a
				// node that is not a router, the key stays as UI.getUIKey returned it.
				if(ModelUtil.isAdminRouter(NodeConfig.getCurrent().getRouter()))
				{
					uiKey = uiKey.add("nodetype", "adminrouter", "router");
				}
				else
				{
					uiKey = uiKey.add("nodetype", "router");
				}
			}
			
			UI.register(instance, uiKey);
		}
	}
}
