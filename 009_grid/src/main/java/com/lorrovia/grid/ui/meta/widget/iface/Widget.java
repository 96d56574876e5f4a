package com.lorrovia.grid.ui.meta.widget.iface;

import com.lorrovia.grid.meta.API;

import java.io.Serializable;
import java.util.List;

/**
 * Interface to be implemented by UI element.
 * Each UI element needs to be marked as a realization of this interface.
 */
@API
public interface Widget extends Serializable
{

	/**
	 * Enables/disables a widget
	 * @param enabled true if widget should be enabled
	 * @return referrence to the widget you called the method on
	 */
	public Widget setEnabled(boolean enabled);

	/**
	 * @return true if enabled, false otherwise
	 */
	public boolean isEnabled();

	/**
	 * Optionally, returns extra widgets that should get postprocessed 
	 * but not added to the context. 
	 * 
	 * @return A list of extra widgets, or {@code null}.
	 */
	public List<Widget> getExtraPostProcessWidgets();
	
	
	/**
	 * Associate a single token with the object.
	 *  @param tokenId name of the token 
	 *  @param value Value of the token
	 *  @return previous token value
	 */
	public Object setUserObject(String tokenId, Object value);
	
	
	/**
	 * Get value object for given token if one was set
	 *  @param tokenId name of the token 
	 *  @return Value of the token
	 */
	public Object getUserObject(String tokenId);
}
