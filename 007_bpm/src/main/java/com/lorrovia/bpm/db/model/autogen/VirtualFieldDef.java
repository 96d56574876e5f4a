/*
 * Pairs a virtual field name with a real field name, both stored as given in public fields with no
 * checks.
 */
package com.lorrovia.bpm.db.model.autogen;

class VirtualFieldDef {
	public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/db/model/autogen/Attic/VirtualFieldDef.java,v 1.1.8.1 2006/12/19 18:50:52 devuser1 Exp $";
	public String virtualName;
	public String realName;
	
	public VirtualFieldDef(String virtualName, String realName) {
		this.virtualName = virtualName;
		this.realName = realName;
	}
}
