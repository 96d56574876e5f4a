package com.lorrovia.bpm.db.model.impl.thindb;

import com.lorrovia.bpm.db.model.impl.common.TableDefs;

/**
 * Class containing low-level access to the ProcessLog table.
 */
public class ProcessLogImpl extends ThinDBImplBase {

	public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/db/model/impl/thindb/Attic/ProcessLogImpl.java,v 1.4.6.1 2006/12/19 18:51:31 devuser1 Exp $";
	
	/**
	 * Default constructor.
	 */
	public ProcessLogImpl() {
		// Hands the base class the ProcessLog table definition; this is the only table-specific
		// code here.
		super(TableDefs.processLogTableDef);
	}
}
