/*
 * Gives ThinDBImplBase the HistMetricsMessage table definition from TableDefs and adds no
 * behaviour of its own.
 */
package com.lorrovia.bpm.db.model.impl.thindb;

import com.lorrovia.bpm.db.model.impl.common.TableDefs;

/**
 * Class containing low-level access to the HistMetricsMessage table.
 */
public class HistMetricsMessageImpl extends ThinDBImplBase {

	public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/db/model/impl/thindb/Attic/HistMetricsMessageImpl.java,v 1.1.2.1 2007/05/11 19:17:13 devuser2 Exp $";
	
	/**
	 * Default constructor.
	 */
	public HistMetricsMessageImpl() {
		// The TableDefs entry passed here is the only thing that sets this accessor apart from its
		// siblings.
		super(TableDefs.histMetricsMessageTableDef);
	}
}
