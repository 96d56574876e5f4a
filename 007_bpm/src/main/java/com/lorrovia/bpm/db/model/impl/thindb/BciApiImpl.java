package com.lorrovia.bpm.db.model.impl.thindb;

import com.lorrovia.bpm.db.model.impl.common.TableDefs;

/**
 * Class containing low-level access to the BciApi table.
 */
public class BciApiImpl extends ThinDBImplBase {

	public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/db/model/impl/thindb/Attic/BciApiImpl.java,v 1.2.6.1 2006/12/19 18:51:30 devuser1 Exp $";
	
	/**
	 * Default constructor.
	 */
	public BciApiImpl() {
		// Hands the base class the BciApi table definition; this is the only table-specific code
		// here.
		super(TableDefs.bciApiTableDef);
	}
}
