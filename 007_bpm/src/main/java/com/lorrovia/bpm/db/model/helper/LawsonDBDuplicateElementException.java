package com.lorrovia.bpm.db.model.helper;

/**
 * This class should be used to designate that any element is already in a table primary key.
 **/
public class LawsonDBDuplicateElementException extends LawsonDBException{

	static public String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/db/model/helper/Attic/LawsonDBDuplicateElementException.java,v 1.2.6.1 2006/12/19 18:50:57 jsmith Exp $";

	/**
	 * Extends LawsonDBException, so handlers for that type also catch duplicates.
	 */
	public LawsonDBDuplicateElementException() {
		super();
	}//end noArgConstructor

	public LawsonDBDuplicateElementException(String message) {
		super(message);
	}//end mesgConstructor

}
