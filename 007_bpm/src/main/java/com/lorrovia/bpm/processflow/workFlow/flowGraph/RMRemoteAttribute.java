package com.lorrovia.bpm.processflow.workFlow.flowGraph;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One resource attribute as sent to the RMI resource server: its name, its values and the action
 * (add, change, delete ...) to take with them.
 */
public class RMRemoteAttribute implements Serializable
{
	private String name = "";
	private List values = new ArrayList();
	private int action = 0;

	public String getName() {
		return name;
	}

	public void setName(String pName) {
		name = pName;
	}

	public List getValues() {
		return values;
	}

	public void setValues(List pValues) {
		values = pValues;
	}

	public int getAction() {
		return action;
	}

	public void setAction(int pAction) {
		action = pAction;
	}
}
