/*
 * Resolves each DME field name for a table into a Field carrying its new name, looking first in
 * the RM metadata and then in the SSO metadata. Every resolved field goes into fieldList, and also
 * into the RM or SSO sublist according to where it was found. Work runs in the constructor, and
 * failures are reported through hasErrors and getErrorMessage instead of exceptions.
 */
package com.lorrovia.bpm.conversion;

import java.util.Vector;

public class FieldInfo {
	// CVS - Place holder for version info obtained from CVS
	public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/conversion/Attic/FieldInfo.java,v 1.1.8.1 2006/12/19 18:50:25 devuser Exp $";

	/**
	 * Stored in Field.fieldType to record which metadata source resolved the field.
	 */
	final static int FIELDTYPE_RM = 1;
	final static int FIELDTYPE_SSO = 2;

	private String tableName;
	/**
	 * May be null, which process reports as a missing FIELD= error.
	 */
	private Vector dmeFieldList;
	private Vector fieldList = new Vector();
	private Vector rmFieldList = new Vector();
	private Vector ssoFieldList = new Vector();

	private boolean hasErrors = false;
	private String errorMessage = "";

	private boolean hasRMField = false;
	private boolean hasSSOField = false;

	public FieldInfo(String tableName, Vector dmeFieldList) {
		this.tableName = tableName;
		this.dmeFieldList = dmeFieldList;
		process();
	}

	public boolean hasErrors() {
		return hasErrors;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public boolean hasRMField() {
		return hasRMField;
	}

	public boolean hasSSOField() {
		return hasSSOField;
	}

	public Vector getFieldList() {
		return fieldList;
	}

	public Vector getRMFieldList() {
		return rmFieldList;
	}

	public Vector getSSOFieldList() {
		return ssoFieldList;
	}

	/**
	 * Checks the raw DME names, not the converted ones, ignoring case.
	 */
	public boolean isInDMEFieldList(String fieldName) {
		if (dmeFieldList == null) return false;
		for (int i = 0; i < dmeFieldList.size(); i++) {
			if (((String)dmeFieldList.elementAt(i)).equalsIgnoreCase(fieldName)) return true;
		}
		return false;
	}

	private void process() {
		if (dmeFieldList != null) {
			for (int i = 0; i < dmeFieldList.size(); i++) {
				Field fld = null;
				String dmeFieldName = (String) dmeFieldList.elementAt(i);
				FieldDef fld_def = null;
				// The RM lookup comes first, so a name defined in both RM and SSO is treated as
				// RM.
				if ((fld_def = RMMetaData.getRMFieldDef(tableName, dmeFieldName)) != null) {
					fld = new Field(
						dmeFieldName,
						fld_def.getNewName(),
						FIELDTYPE_RM);
					fieldList.addElement(fld);
					rmFieldList.addElement(fld);
					hasRMField = true;
				} else if ((fld_def = SSOMetaData.getSSOFieldDef(tableName, dmeFieldName)) != null){
					fld = new Field(
						dmeFieldName,
						fld_def.getNewName(),
						FIELDTYPE_SSO);
					fieldList.addElement(fld);
					ssoFieldList.addElement(fld);
					hasSSOField = true;
				} else {
					// Resolution stops at the first unknown name; fields resolved before it stay
					// in the lists.
					errorMessage = "Unknown field \"" + dmeFieldName + "\"";
					hasErrors = true;
					break;
				}
			}
		} else {
			errorMessage = "There are no fields due to missing FIELD=";
			hasErrors = true;
		}
	}

	/**
	 * An inner class, so each Field holds a reference to the FieldInfo that created it.
	 */
	public class Field {
		public String oldFieldName;
		public String newFieldName;
		public int fieldType;

		public Field(String fieldName, String newFieldName, int fieldType) {
			this.oldFieldName = fieldName;
			this.newFieldName = newFieldName;
			this.fieldType = fieldType;
		}

	}
}
