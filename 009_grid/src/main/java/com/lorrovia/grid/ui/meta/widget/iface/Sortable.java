package com.lorrovia.grid.ui.meta.widget.iface;

import com.lorrovia.grid.meta.API;

/**
 * Item that can be sorted via list and table.
 */
@API
public interface Sortable {
	
	/**
	 * Get text for comparison. This text is used for comparison when the table data is sorted.
	 * 
	 * @return Text
	 */
	public String getCompareText();
}
