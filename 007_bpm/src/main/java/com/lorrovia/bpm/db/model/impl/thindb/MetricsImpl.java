package com.lorrovia.bpm.db.model.impl.thindb;

import com.lorrovia.bpm.db.model.impl.common.TableDefs;

/**
 * Class containing low-level access to the Metrics table.
 */
public class MetricsImpl extends ThinDBImplBase {

	public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/db/model/impl/thindb/Attic/MetricsImpl.java,v 1.3.6.1 2006/12/19 18:51:31 devuser1 Exp $";
	
	/**
	 * Default constructor.
	 */
	public MetricsImpl() {
		// Hands the base class the Metrics table definition; this is the only table-specific code
		// here.
		super(TableDefs.metricsTableDef);
	}
}
