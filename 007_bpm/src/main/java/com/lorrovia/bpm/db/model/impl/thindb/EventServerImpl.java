package com.lorrovia.bpm.db.model.impl.thindb;

import com.lorrovia.bpm.db.model.impl.common.TableDefs;

/**
 * Class containing low-level access to the EventServer table.
 */
public class EventServerImpl extends ThinDBImplBase {

	public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/db/model/impl/thindb/Attic/EventServerImpl.java,v 1.6.6.1 2006/12/19 18:51:30 devuser1 Exp $";
	
	/**
	 * Default constructor.
	 */
	public EventServerImpl() {
		// Hands the base class the EventServer table definition; this is the only table-specific
		// code here.
		super(TableDefs.eventServerTableDef);
	}
}
