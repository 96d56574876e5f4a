/*
 * Describes a date-time input holding a Date and a display type that defaults to DATE_AND_TIME. It
 * adds nothing beyond storing these two values and printing them in `toString`.
 */
package com.lorrovia.grid.ui.meta.widget;

import com.lorrovia.grid.meta.API;
import com.lorrovia.grid.ui.meta.widget.iface.DateTime;
import com.lorrovia.grid.ui.meta.widget.iface.Input;

import java.util.Date;

@API
public class DateTimeInput extends Input implements DateTime {
	private static final long serialVersionUID = 1L;
	static final String FILE_VERSION = "$Revision: 6326 $ $HeadURL: svn://vcs.example/Grid/tags/grid-9.1.5.0.6/grid-ui/src/main/java/com/lorrovia/grid/ui/meta/widget/DateTimeInput.java $";
	private Date date;
	/**
	 * The default also holds for the protected no-arg constructor, which leaves the date null.
	 */
	private DisplayType type = DisplayType.DATE_AND_TIME;
	
	public String toString() {
		// A null date prints as empty quotes. `getType().name()` throws a NullPointerException if
		// the type was set to null.
		String s = getSimpleName(this)+" [\""+(date != null ? date.toString() : "")+"\",id="+getId();
		s+=","+getType().name();
		s+=","+(hasToolTip()?"ToolTip:"+getToolTip():"No ToolTip");
		s+=","+(isEnabled()?"Enabled":"Disabled");
		return s+"]";			
	}	
	
	@SuppressWarnings("unused")
	protected DateTimeInput() {
	}
	
	public DateTimeInput(Date date) {
		this(date, DisplayType.DATE_AND_TIME);
	}
	
	public DateTimeInput(Date date, DisplayType type) {
		setDate(date);
		// Stored without a null check, so a null type here replaces the DATE_AND_TIME default.
		this.type = type;
	}
	
	public void setType(DisplayType type) {
		this.type = type;
	}
	
	public DisplayType getType() {
		return type;
	}

	public void setDate(Date date) {
		this.date = date;
	}
	
	public Date getDate() {
		return date;
	}
}
