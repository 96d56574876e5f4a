/*
 * Holds an agent record as attributes in the inherited model map. It is identified by its single
 * "Agent" key and has no sub-models.
 */
package com.lorrovia.security.authen;

import java.util.LinkedHashMap;

public class LawsonAgentImpl extends AbstractLawsonModel implements ILawsonAgent {

	public String[] getATTRKEYS() {
		return ATTRKEYS;
	}

	public String[] getSubModelTypes() {
		return new String[0];
	}

	public String getBoName() {
		return "com.lorrovia.apps.person.Agent";
	}

	public LinkedHashMap getKeys() {
		LinkedHashMap lhm = new LinkedHashMap();
		lhm.put("Agent", get("Agent"));	
		return lhm;
	}
	/**
	 * This override ignores the reference it is given.
	 */
	public void setBusinessObjectRef(Object businessObjectRef) {
		// intentionally does nothing
	}

}
