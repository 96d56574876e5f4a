/*
 * Describes a checkbox input with a label, a checked state and a flag asking for an action when
 * the state changes. Its selected id is the checked state written as "true" or "false", and it
 * sorts by its label text.
 */
package com.lorrovia.grid.ui.meta.widget;

import com.lorrovia.grid.meta.API;
import com.lorrovia.grid.ui.meta.widget.iface.InputController;
import com.lorrovia.grid.ui.meta.widget.iface.Sortable;

@API
public class CheckBox extends InputController implements Sortable {
	static final String FILE_VERSION = "$Revision: 6326 $ $HeadURL: svn://vcs.example/Grid/tags/grid-9.1.5.0.6/grid-ui/src/main/java/com/lorrovia/grid/ui/meta/widget/CheckBox.java $";
	private static final long serialVersionUID = 1L;
	
	private String text;
	private boolean checked;
	//Do an action (postback to server) when the state changes.
	private boolean actionOnSelect; 
	
	@SuppressWarnings("unused")
	protected CheckBox() {
	}
	
	public CheckBox(String text, boolean checked) {
		this(text, null, checked);
	}
	
	public CheckBox(String text, String toolTip, boolean checked) {
		setText(text);
		setChecked(checked);
		setToolTip(toolTip);
	}
	
	/**
	 * Example: `new CheckBox("Active", true, true)` is checked and gets the id "Active". With the
	 * flag false, the id stays unset.
	 */
	public CheckBox(String text, boolean checked, boolean useTextAsId) {
		this(text, checked);
		if(useTextAsId) {
			setId(text);
		}
	}
	
	@Override
	public String getCompareText() {
		return text;
	}
	
	public void setText(String text) {
		this.text = text;
	}
	
	public String getText() {
		return text;
	}
	
	public void setChecked(boolean checked) {
		this.checked = checked;
	}
	
	public boolean isChecked() {
		return checked;
	}

	@Override
	public String getSelectedId() {
		// `String.valueOf` yields "true" when checked and "false" otherwise.
		return String.valueOf(checked);
	}
	
	public void setActionOnSelect(boolean actionOnSelect) {
		this.actionOnSelect = actionOnSelect;
	}
	
	public boolean isActionOnSelect() {
		return actionOnSelect;
	}

	public String toString() {
		// A null label prints as empty quotes, while a null id prints as "null".
		String s = getSimpleName(this)+" ["+"\""+(getText()!=null ? getText() : "")+"\",id="+getId();
		s+=","+(isChecked()?"Checked":"Unchecked");
		s+=","+(hasToolTip()?"ToolTip:"+getToolTip():"No ToolTip");
		s+=","+(isEnabled()?"Enabled":"Disabled");
		return s+"]";			
	}
}
