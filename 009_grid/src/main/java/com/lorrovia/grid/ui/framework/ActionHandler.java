package com.lorrovia.grid.ui.framework;

import com.lorrovia.grid.meta.API;

/**
 * Defines the interface an ActionHandler must implement.
 *
 * An ActionHandler will perform a particular operation in response to, generally
 * a particular user action.
 *
 */
@API
public interface ActionHandler
{
	/**
	 * Perform the operation on the the UIRequest parameter and populate the
	 * UIResponse parameter appropriately.
	 * 
	 * @param request
	 *            The UIRequest object that contains the request to perform the
	 *            client's action
	 * @param response
	 *            The UIResponse object that is the response to the client's
	 *            action
	 */
	void performAction(final UIRequest request, final UIResponse response);
}
