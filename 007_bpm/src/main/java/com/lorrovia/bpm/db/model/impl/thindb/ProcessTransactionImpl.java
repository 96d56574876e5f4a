/*
 * Gives ThinDBImplBase the ProcessTransaction table definition from TableDefs and adds no
 * behaviour of its own.
 */
package com.lorrovia.bpm.db.model.impl.thindb;

import com.lorrovia.bpm.db.model.impl.common.TableDefs;

/**
 * Class containing low-level access to the ProcessTransaction table.
 */
public class ProcessTransactionImpl extends ThinDBImplBase {

	public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/db/model/impl/thindb/Attic/ProcessTransactionImpl.java,v 1.4.6.1 2006/12/19 18:51:31 devuser1 Exp $";
	
	/**
	 * Default constructor.
	 */
	public ProcessTransactionImpl() {
		// The TableDefs entry passed here is the only thing that sets this accessor apart from its
		// siblings.
		super(TableDefs.processTransactionTableDef);
	}
}
