/*
 * Describes a drop-down input holding an ordered list of items, each with an id and a display
 * text. It stores the selection as an index into that list. `setSelectedItem` maps an id to its
 * index, and `getSelectedId` maps the index back to an id, with null when the index lies outside
 * the list. A flag asks for an action when the selection changes.
 */
package com.lorrovia.grid.ui.meta.widget;

import com.lorrovia.grid.meta.API;
import com.lorrovia.grid.ui.meta.widget.iface.InputController;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@API
public class ComboBox extends InputController {
	static final String FILE_VERSION = "$Revision: 6326 $ $HeadURL: svn://vcs.example/Grid/tags/grid-9.1.5.0.6/grid-ui/src/main/java/com/lorrovia/grid/ui/meta/widget/ComboBox.java $";
	private static final long serialVersionUID = 1L;
	
	private final List<Item> items = new ArrayList<>();
	/**
	 * Defaults to 0, which points at the first item once one exists. With no items,
	 * `getSelectedId` returns null.
	 */
	private int selectedIndex=0;
	//Do an action (postback to server) when the state changes.
	private boolean actionOnSelect; 
	
	public ComboBox() {
		this(null);
	}
	
	public ComboBox(String toolTip) {
		setToolTip(toolTip);
	}
	
	public void addItem(String text) {
		// The display text is used as the id too, so `setSelectedItem` finds the item by its text.
		addItem(text, text);
	}
	
	public void addItem(String id, String text) {
		items.add(new Item(id, text));
	}

	static public class Item implements Serializable {
		private static final long serialVersionUID = 1L;
		private String id;
		private String text;
	
		@SuppressWarnings("unused")
		protected Item() {
		}
		
		public Item(String id, String text) {
			setId(id);
			setText(text);
		}
	
		public void setId(String id) {
			this.id = id;
		}
		
		public String getId() {
			return id;
		}
		
		public void setText(String text) {
			this.text = text;
		}
		
		public String getText() {
			return text;
		}
		
		public String toString() {
			return "("+id+","+text+")";
		}
	}
	
	
	/**
	 * Selects the first item whose id equals `itemId`. An unknown id leaves the selection
	 * unchanged. An item with a null id reached before a match throws a NullPointerException.
	 */
	public void setSelectedItem(String itemId) {
		for(int i=0; i<items.size(); i++) {
			if(items.get(i).getId().equals(itemId)) {
				setSelectedIndex(i);
				return;
			}
		}
	}
	
	/**
	 * Not range-checked. An out-of-range index is stored as given and shows up only as a null from
	 * `getSelectedId`.
	 */
	public void setSelectedIndex(int index) {
		this.selectedIndex = index;
	}
	
	public List<Item> getItems() {
		return items;
	}

	public int getSelectedIndex() {
		return selectedIndex;
	}
	
	@Override
	public String getSelectedId() {
		// Example: with two items, index 1 gives the second item's id, while index 2 or -1 gives
		// null.
		if(selectedIndex>=0 && selectedIndex<items.size()) {
			return items.get(selectedIndex).id;
		}
		return null;
	}
	
	public String toString() {
		String s = getSimpleName(this)+" [id="+getId();
		s+=","+(hasToolTip()?"ToolTip:"+getToolTip():"No ToolTip");
		s+=","+(isEnabled()?"Enabled":"Disabled");
		s+=",Selected="+getSelectedIndex();
		s+=",Items{";
		// Items are written with no separator between them, for instance `(a,A)(b,B)`.
		for(Item i : items) {
			s+=i;
		}
		s+="}";
		return s+"]";			
	}
	
	public void setActionOnSelect(boolean actionOnSelect) {
		this.actionOnSelect = actionOnSelect;
	}
	
	public boolean isActionOnSelect() {
		return actionOnSelect;
	}
}
