package com.lorrovia.grid.ui.framework;

import com.lorrovia.grid.ui.meta.widget.Page;

/**
 * Used to communicate the Page to be displayed.
 * 
 */
public class ExceptionPageSetException extends RuntimeException
{
	private static final long serialVersionUID = 1L;

	/**
	 * Held so the page to display travels with the exception. Being unchecked, it can be thrown
	 * through methods that declare no exceptions.
	 */
	private final Page page;

	/**
	 * Constructor.
	 * 
	 * @param page
	 *            The <code>Page</code> to display.
	 */
	public ExceptionPageSetException(Page page)
	{
		this.page = page;
	}

	/**
	 * Accessor for the <code>Page</code>
	 * 
	 * @return The page that was set with
	 *         {@link #ExceptionPageSetException(Page)}
	 */
	public Page getPage()
	{
		return page;
	}
}
