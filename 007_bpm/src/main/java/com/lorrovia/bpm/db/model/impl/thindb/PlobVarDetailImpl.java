package com.lorrovia.bpm.db.model.impl.thindb;

import com.lorrovia.bpm.db.model.impl.common.TableDefs;

/**
 * Class containing low-level access to the PlobVarDetail table.
 */
public class PlobVarDetailImpl extends ThinDBImplBase {

	public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/db/model/impl/thindb/Attic/PlobVarDetailImpl.java,v 1.1.8.1 2006/12/19 18:51:31 devuser1 Exp $";
	
	/**
	 * Default constructor.
	 */
	public PlobVarDetailImpl() {
		// Hands the base class the PlobVarDetail table definition; this is the only table-specific
		// code here.
		super(TableDefs.plobVarDetailTableDef);
	}
}
