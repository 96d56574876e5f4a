package com.lorrovia.bpm.db.model.impl.thindb;

import com.lorrovia.bpm.db.model.impl.common.TableDefs;

/**
 * Class containing low-level access to the ObjectKeyMap table.
 */
public class ObjectKeyMapImpl extends ThinDBImplBase {

	public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/db/model/impl/thindb/Attic/ObjectKeyMapImpl.java,v 1.1.8.1 2006/12/19 18:51:31 devuser1 Exp $";
	
	/**
	 * Default constructor.
	 */
	public ObjectKeyMapImpl() {
		// Hands the base class the ObjectKeyMap table definition; this is the only table-specific
		// code here.
		super(TableDefs.objectKeyMapTableDef);
	}
}
