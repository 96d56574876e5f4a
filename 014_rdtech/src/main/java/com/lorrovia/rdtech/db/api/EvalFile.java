package com.lorrovia.rdtech.db.api;

import com.lorrovia.rdtech.repository.dictionary.DictFileCache;

import java.io.IOException;

/**
 * An EvalFile is returned by {@link Evaluator#getEvalFile getEvalFile} and
 * represents a data file in a data area. It is a subclass of {@link DictFileCache} that 
 * provides access to getNames and getNbrs of conditions, fields and relations
 * but also is used to create an {@link EvalRecord EvalRecord}.
 * @see DictFileCache
 * @see EvalRecord
 */

public class EvalFile extends DictFileCache {

	/** Version string */
	public final static String WhatStr = 
    "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/rdtech/db/api/Attic/EvalFile.java,v 1.8.8.1 2006/12/19 20:02:11 devuser1 Exp $";

	DBFile dbFile;
	Evaluator eval;

	/**
	 * This constructor wraps a {@link DBFile DBFile} and
	 * provides access to its dictionary information (conditions, fields and
	 * relations). It is used when {@link Evaluator#getEvalFile getEvalFile}
	 * is called.
	 * @param eval owning Evaluator
	 * @param dbf DBFile
	 */
	EvalFile(Evaluator eval, DBFile dbf) {
		// Conditions, fields and relations come from the wrapped file's raw dictionary.
		super(
			dbf.getRawDictFile());
		dbFile = dbf;
		this.eval = eval;
	}

	/**
	 * Get another file of the same data area.
	 * @param fileNbr 0 based file number
	 * @return EvalFile, or null if it can't be opened
	 */
	public EvalFile getFile(int fileNbr) {
		try {
			// This goes through the Evaluator's cache, so each file number shares one EvalFile.
			return eval.getEvalFile(fileNbr);
		} catch (java.io.IOException ioe) {
			// An IOException becomes null here, so callers must check for null rather than catch.
			return null;
		}
	}

	/**
	 * Get the data file that is being represented.
	 * @return DBFile
	 */
	public DBFile getDBFile() {
		return dbFile;
	}

	/**
	 * Prepare a {@link DBRecord DBRecord} for processing. The returned object
	 * can be used to check conditions, get field values or get related
	 * records. 
	 * @param rec
	 * @return EvalRecord
	 */
	public EvalRecord prepare(DBRecord rec) throws java.io.IOException {
		// Each call builds a new EvalRecord on this file's DBFile.
		return (EvalRecord.create(dbFile, rec));
	}

}
