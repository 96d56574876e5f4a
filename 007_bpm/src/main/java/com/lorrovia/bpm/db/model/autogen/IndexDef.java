/*
 * Names an index and lists, in order, the object names of the fields it covers. hasObjectName
 * scans that list for an exact, case-sensitive match and needs objectNames and each entry to be
 * non-null.
 */
package com.lorrovia.bpm.db.model.autogen;

class IndexDef 
{
	public static String version = ":@(#)$Header: "
			+ "/cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/db/model/autogen/Attic/IndexDef.java,v "
			+ "1.2.6.1 2006/12/19 18:50:50 devuser Exp $";

	public IndexDef(String indexName, String[] objectNames) {
		this.indexName = indexName;
		this.objectNames = objectNames;
	}

	// Index name
	public String indexName;

	// Object/Common Names of the index fields
	public String[] objectNames;

	public boolean hasObjectName(String name) {
		for (int i = 0; i < objectNames.length; i++) {
			if (objectNames[i].equals(name)) { return true; }
		}
		return false;
	}
}
