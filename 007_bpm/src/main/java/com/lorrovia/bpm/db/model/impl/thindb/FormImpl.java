package com.lorrovia.bpm.db.model.impl.thindb;

import com.lorrovia.bpm.db.model.impl.common.TableDefs;

/**
 * Class containing low-level access to the Form table.
 */
public class FormImpl extends ThinDBImplBase {

	public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/db/model/impl/thindb/Attic/FormImpl.java,v 1.2.6.1 2006/12/19 18:51:30 devuser1 Exp $";
	
	/**
	 * Default constructor.
	 */
	public FormImpl() {
		// Hands the base class the Form table definition; this is the only table-specific code
		// here.
		super(TableDefs.formTableDef);
	}
}
