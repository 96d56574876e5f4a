/*
 * Records a cross-reference as a table name plus a list of field names. Three nested subclasses,
 * Misc, Parent and Child, add no state or behaviour, so the kind of reference is carried only by
 * which class was instantiated.
 */
package com.lorrovia.bpm.db.model.autogen;

public class XRefDef {
	public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/db/model/autogen/Attic/XRefDef.java,v 1.1.8.1 2006/12/19 18:50:54 devuser1 Exp $";
	/**
	 * The array reference is stored as passed, so later changes to the caller's array show through
	 * fieldList.
	 */
	public XRefDef(String tableName, String[] fieldList) {
		this.tableName = tableName;
		this.fieldList = fieldList;
	}

	public String tableName;
	public String[] fieldList;

	static public class Misc extends XRefDef {
		public Misc(String tableName, String[] fieldList) {
			super(tableName, fieldList);
		}
		
	}

	static public class Parent extends XRefDef {
		public Parent(String tableName, String[] fieldList) {
			super(tableName, fieldList);
		}
		
	}
	
	static public class Child extends XRefDef {
		public Child(String tableName, String[] fieldList) {
			super(tableName, fieldList);
		}
	
	}
}
