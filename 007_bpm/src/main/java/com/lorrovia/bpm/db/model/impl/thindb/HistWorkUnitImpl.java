package com.lorrovia.bpm.db.model.impl.thindb;

import com.lorrovia.bpm.db.model.impl.common.TableDefs;

/**
 * Class containing low-level access to the HistWorkUnit table.
 */
public class HistWorkUnitImpl extends ThinDBImplBase {

	public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/db/model/impl/thindb/Attic/HistWorkUnitImpl.java,v 1.2.6.1 2006/12/19 18:51:31 devuser1 Exp $";
	
	/**
	 * Default constructor.
	 */
	public HistWorkUnitImpl() {
		// Hands the base class the HistWorkUnit table definition; this is the only table-specific
		// code here.
		super(TableDefs.histWorkUnitTableDef);
	}
}
