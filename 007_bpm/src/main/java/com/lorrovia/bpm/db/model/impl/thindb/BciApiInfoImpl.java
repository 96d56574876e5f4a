package com.lorrovia.bpm.db.model.impl.thindb;

import com.lorrovia.bpm.db.model.impl.common.TableDefs;

/**
 * Class containing low-level access to the BciApiInfo table.
 */
public class BciApiInfoImpl extends ThinDBImplBase {

	public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/db/model/impl/thindb/Attic/BciApiInfoImpl.java,v 1.2.6.1 2006/12/19 18:51:30 devuser1 Exp $";
	
	/**
	 * Default constructor.
	 */
	public BciApiInfoImpl() {
		// Hands the base class the BciApiInfo table definition; this is the only table-specific
		// code here.
		super(TableDefs.bciApiInfoTableDef);
	}
}
