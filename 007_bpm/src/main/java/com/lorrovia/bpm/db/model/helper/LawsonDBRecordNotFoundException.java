/*
 * Signals that a database lookup found no row; with only these two constructors its return code
 * stays 0 and its query stays empty.
 */
package com.lorrovia.bpm.db.model.helper;

public class LawsonDBRecordNotFoundException extends LawsonDBException {

	public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/db/model/helper/Attic/LawsonDBRecordNotFoundException.java,v 1.1.10.1 2006/12/19 18:50:57 jdoe Exp $";

	public LawsonDBRecordNotFoundException(String u) {
		super(u);
	}

	public LawsonDBRecordNotFoundException() { super(); }

}
