package com.lorrovia.bpm.db.model.impl.thindb;

import com.lorrovia.bpm.db.model.impl.common.TableDefs;

/**
 * Class containing low-level access to the QueueDtl table.
 */
public class QueueDtlImpl extends ThinDBImplBase {

	public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/db/model/impl/thindb/Attic/QueueDtlImpl.java,v 1.2.6.1 2006/12/19 18:51:31 devuser1 Exp $";
	
	/**
	 * Default constructor.
	 */
	public QueueDtlImpl() {
		// Hands the base class the QueueDtl table definition; this is the only table-specific code
		// here.
		super(TableDefs.queueDtlTableDef);
	}
}
