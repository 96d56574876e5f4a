/*
 * Describes a view that pairs a header table with a detail table. A view has a name, the
 * foreign-key fields linking the two tables, a secured flag and a detail line count. The shorter
 * constructors delegate to the six-argument one, filling in UNSECURED_VIEW and
 * DEFAULT_NUM_DETAIL_LINES where they are not given.
 */
package com.lorrovia.bpm.db.model.autogen;

class ViewDef {
	public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/db/model/autogen/Attic/ViewDef.java,v 1.1.10.1 2006/12/19 18:50:51 devuser1 Exp $";
	public final static boolean SECURED_VIEW = true;
	public final static boolean UNSECURED_VIEW = false;

	/**
	 * Not final, so changing it alters the line count of every view built afterwards through a
	 * constructor that omits numDetailLines.
	 */
	public static int DEFAULT_NUM_DETAIL_LINES = 5;
	
	public String objectName;
	public String headerTableName;
	public String detailTableName;
	public ForeignKeyDef[] foreignKeys;
	public boolean bSecured;
	public int numDetailLines;

	public ViewDef(String objectName, String headerTableName,
			String detailTableName, ForeignKeyDef[] foreignKeys) {
		this(objectName, headerTableName, detailTableName, foreignKeys, UNSECURED_VIEW, DEFAULT_NUM_DETAIL_LINES);
	}

	public ViewDef(String objectName, String headerTableName,
			String detailTableName, ForeignKeyDef[] foreignKeys, int numDetailLines) {
		this(objectName, headerTableName, detailTableName, foreignKeys, UNSECURED_VIEW, numDetailLines);
	}

	public ViewDef(String objectName, String headerTableName,
			String detailTableName, ForeignKeyDef[] foreignKeys, boolean bSecured) {
		this(objectName, headerTableName, detailTableName, foreignKeys, bSecured, DEFAULT_NUM_DETAIL_LINES);
	}
	
	public ViewDef(String objectName, String headerTableName,
			String detailTableName, ForeignKeyDef[] foreignKeys, boolean bSecured, int numDetailLines) {
		this.objectName = objectName;
		this.headerTableName = headerTableName;
		this.detailTableName = detailTableName;
		this.foreignKeys = foreignKeys;
		this.bSecured = bSecured;
		this.numDetailLines = numDetailLines;
	}

	/**
	 * Scans the keys in order, skipping null slots, and returns true at the first key whose
	 * objectName equals fieldName. It throws if foreignKeys itself is null.
	 */
	public boolean isForeignKeyField(String fieldName) {
		for (int i = 0; i < foreignKeys.length; i++) {
			ForeignKeyDef foreignKey = foreignKeys[i];
			if (foreignKey != null) {
				if (foreignKey.objectName.equals(fieldName)) {
					return true;
				}
			}
		}
		return false;
	}

	public boolean isSecured() {
		return bSecured;
	}

	/**
	 * True when header and detail name the same table, as for the Folder or Metrics views. It
	 * throws if headerTableName is null.
	 */
	public boolean isSelfView() {
		return headerTableName.equals(detailTableName) ? true : false;
	}
}
