/*
 * Holds one dynamic label definition: a form name, an ordered array of key field names and a label
 * field name. Two definitions are equal when their form names match and their key fields match
 * position by position. The label field takes no part in equality.
 */
package com.lorrovia.bpm.db.model.autogen;

class DynamicLabelDef 
{
	public static String version = ":@(#)$Header: "
			+ "/cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/db/model/autogen/Attic/DynamicLabelDef.java,v "
			+ "1.1.8.1 2006/12/19 18:50:50 devuser Exp $";

	public String formName;
	public String[] keyFields;
	public String labelField;

	public DynamicLabelDef(String formName, String[] keyFields, String labelField) {
		this.formName = formName;
		this.keyFields = keyFields;
		this.labelField = labelField;
	}

	@Override
	public boolean equals(Object obj) {
		// matches turns true only after a pair of key fields compares equal. So two definitions
		// whose key arrays are both empty come out unequal, because the loop body never runs.
		boolean matches = false;
		DynamicLabelDef def = (DynamicLabelDef) obj;
		if (def != null 
				&& formName.equals(def.formName)
				&& def.keyFields != null 
				&& def.keyFields.length == keyFields.length) {
			for (int i = 0; i < keyFields.length; i++) {
				if (!keyFields[i].equals(def.keyFields[i])) {
					matches = false;
					break;
				}
				matches = true;
			}
		}
		return matches;
	}

}
