package com.lorrovia.grid.ui.client;

import com.lorrovia.grid.ui.meta.framework.UIClientResponse;
import com.lorrovia.grid.ui.meta.widget.iface.NavType;

/**
 * A factory allowing different AppUIRenderer implementations to deliver AppUIRenderer instances
 * registered for specific Activities.
 */
public interface AppUIRendererFactory {
	/**
	 * @param controller
	 * @param activity
	 * @param uiClientResponse
	 * @return AppUIRenderer for the given type of activity
	 */
	AppUIRenderer createRenderer(AppUIController controller, NavType activity,UIClientResponse uiClientResponse); 
}
