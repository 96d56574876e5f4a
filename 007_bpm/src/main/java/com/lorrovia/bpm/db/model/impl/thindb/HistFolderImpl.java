package com.lorrovia.bpm.db.model.impl.thindb;

import com.lorrovia.bpm.db.model.impl.common.TableDefs;

/**
 * Class containing low-level access to the HistFolder table.
 */
public class HistFolderImpl extends ThinDBImplBase {

	public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/db/model/impl/thindb/Attic/HistFolderImpl.java,v 1.2.6.1 2006/12/19 18:51:30 devuser1 Exp $";
	
	/**
	 * Default constructor.
	 */
	public HistFolderImpl() {
		// Hands the base class the HistFolder table definition; this is the only table-specific
		// code here.
		super(TableDefs.histFolderTableDef);
	}
}
