package com.lorrovia.bpm.db.model.impl.thindb;

import com.lorrovia.bpm.db.model.impl.common.TableDefs;

/**
 * Class containing low-level access to the HistMetrics table.
 */
public class HistMetricsImpl extends ThinDBImplBase {

	public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/db/model/impl/thindb/Attic/HistMetricsImpl.java,v 1.1.10.1 2006/12/19 18:51:31 devuser1 Exp $";
	
	/**
	 * Default constructor.
	 */
	public HistMetricsImpl() {
		// Hands the base class the HistMetrics table definition; this is the only table-specific
		// code here.
		super(TableDefs.histMetricsTableDef);
	}
}
