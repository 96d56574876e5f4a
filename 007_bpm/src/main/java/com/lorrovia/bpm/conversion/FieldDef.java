/*
 * Maps one original field name to its replacement name, matching the old name without regard to
 * case.
 */
package com.lorrovia.bpm.conversion;

public class FieldDef {
	// CVS - Place holder for version info obtained from CVS
	public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/conversion/Attic/FieldDef.java,v 1.1.8.1 2006/12/19 18:50:25 devuser Exp $";

	private String oldName;
	private String newName;

	public FieldDef(
		String fieldName,
		String newFieldName) {
		oldName = fieldName;
		newName = newFieldName;
	}

	/**
	 * Case-insensitive, so "company" matches a definition stored as "COMPANY".
	 */
	public boolean isField(String fieldName) {
		return oldName.equalsIgnoreCase(fieldName);
	}

	public String getOldName() {
		return oldName;
	}

	public String getNewName() {
		return newName;
	}
}
