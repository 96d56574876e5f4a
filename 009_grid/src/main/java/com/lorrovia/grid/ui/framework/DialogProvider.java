package com.lorrovia.grid.ui.framework;

import com.lorrovia.grid.meta.API;
import com.lorrovia.grid.ui.meta.widget.Dialog;

/**
 * A callback object that will return a HTML Dialog.
 * 
 */
@API
public interface DialogProvider
{
	/**
	 * Called by the framework when either the confirmation dialog, info dialog
	 * or error dialog needs to be displayed. It must return a Dialog object
	 * that will then be translated to HTML. The state/type of the dialog was
	 * set by the DialogController before the save page/dialog was sent to your
	 * ActionHandler. The framework provides
	 * 
	 * <pre>
	 * Dialog.handleStdDialog(...)
	 * </pre>
	 * 
	 * to simplify things significantly.
	 * 
	 * @param request
	 *            The current request.
	 * @param response
	 *            The current response where the errors/messages should be
	 *            placed.
	 * @return The Dialog object;
	 * @see Dialog#handleStdDialog(DialogController, String, String)
	 */
	public Dialog getDialog(UIRequest request, UIResponse response);
}
