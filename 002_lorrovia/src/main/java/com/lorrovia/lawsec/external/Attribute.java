package com.lorrovia.lawsec.external;

import java.util.List;

/**
 * This class represents attributes for a resource.
 *
 */
public class Attribute {
	String Name = "";
	/**
	 * Stays null until set. Validation and change() cast each element to String.
	 */
	List Value = null;
	/**
	 * Holds Resource.ADD (0), REPLACE (1) or DELETE (2). The default 0 means add.
	 */
	int Action = 0;
	
	public Attribute() {
	}
	
	/**
	 * Get name of attribute.
	 * @return
	 */
	public String getName() {
		return Name;
	}
	
	/**
	 * Set name of attribute.
	 * @param name
	 */
	public void setName(String name) {
		Name = name;
	}
	
	/**
	 * Get value of attribute.
	 * @return
	 */
	public List getValue() {
		return Value;
	}
	
	/**
	 * Set value of attribute.
	 * @param value
	 */
	public void setValue(List value) {
		Value = value;
	}
	
	/**
	 * Get action to perform on this attribute.  Action is either add, replace or delete.
	 * @return
	 */
	public int getAction() {
		return Action;
	}
	
	/**
	 * Set action to perform.
	 * @param action
	 */
	public void setAction(int action) {
		Action = action;
	}
}
