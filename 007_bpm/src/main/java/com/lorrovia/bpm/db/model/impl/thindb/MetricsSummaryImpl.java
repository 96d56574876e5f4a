package com.lorrovia.bpm.db.model.impl.thindb;

import com.lorrovia.bpm.db.model.impl.common.TableDefs;

/**
 * Class containing low-level access to the MetricsSummary table.
 */
public class MetricsSummaryImpl extends ThinDBImplBase {

	public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/db/model/impl/thindb/Attic/MetricsSummaryImpl.java,v 1.1.10.1 2006/12/19 18:51:31 devuser1 Exp $";
	
	/**
	 * Default constructor.
	 */
	public MetricsSummaryImpl() {
		// Hands the base class the MetricsSummary table definition; this is the only
		// table-specific code here.
		super(TableDefs.metricsSummaryTableDef);
	}
}
