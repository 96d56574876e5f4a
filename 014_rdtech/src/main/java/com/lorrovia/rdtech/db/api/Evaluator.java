package com.lorrovia.rdtech.db.api;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * This class is intended for use in reading data from data areas with little
 * programming overhead. It evaluates conditions, extracts field values and
 * follows relations of records in a data area.
 * @see EvalRecord
 */

public class Evaluator {

	/** Version string */
	public final static String WhatStr = 
    "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/rdtech/db/api/Attic/Evaluator.java,v 1.19.8.1.2.1 2007/12/21 09:51:08 devuser2 Exp $";

	DBDataArea da;
	/**
	 * A cache indexed by file number, sized once from getFileCount() and filled lazily.
	 */
	EvalFile[] files;

	/** Constructor
	 */
	public Evaluator(DBDataArea dda) {
		da = dda;
		files = new EvalFile[da.getFileCount()];
	}

	/**
	 * Used to evaluate the specified condition in the specified record.
	 * If the specified condition name is not defined in the file
	 * an exception will be thrown.
	 * The other overloads of this method allow better performance by
	 * eliminating references to the LPL name of the condition.
	 * @param rec data base row
	 * @param file data base table
	 * @param conditionName condition name
	 */
	public boolean evaluateCondition(
		DBRecord rec,
		DBFile file,
		String conditionName)
		throws IOException {
		// Every call builds a new EvalRecord and looks up the name. The int overloads skip the
		// name lookup.
		EvalFile eFile = getEvalFile(file);
		EvalRecord eRec = new EvalRecord(eFile, rec);
		// A negative number means the name is not defined. It becomes an unchecked
		// EvaluatorException.
		int cNbr = eFile.getConditionNbr(conditionName);
		if (cNbr < 0)
			throw new EvaluatorException(
				"condition " + conditionName + " not found");
		return eRec.evaluateCondition(cNbr);
	}

	/**
	 * Used to evaluate the specified condition in the specified record.
	 * @param rec DBRecord
	 * @param fileNbr 0 based file number (use {@link #getFileNbr getFileNbr})
	 * @param conditionNbr 0 based condition number (use {@link DictFileCache#getConditionNbr getConditionNbr})
	 */
	public boolean evaluateCondition(
		DBRecord rec,
		int fileNbr,
		int conditionNbr)
		throws IOException {
		EvalFile eFile = getEvalFile(fileNbr);
		EvalRecord eRec = new EvalRecord(eFile, rec);
		return eRec.evaluateCondition(conditionNbr);
	}

	/**
	 * Used to evaluate the specified condition in the specified record.
	 * If the specified condition name is not defined in the file
	 * an exception will be thrown.
	 * The other overloads of this method allow better performance by
	 * eliminating the reference to the LPL name
	 * of the condition.
	 */
	public boolean evaluateCondition(
		DBRecord rec,
		int fileNbr,
		String conditionName)
		throws IOException {
		EvalFile eFile = getEvalFile(fileNbr);
		EvalRecord eRec = new EvalRecord(eFile, rec);
		int cNbr = eFile.getConditionNbr(conditionName);
		if (cNbr < 0)
			throw new EvaluatorException(
				"condition " + conditionName + " not found");
		return eRec.evaluateCondition(cNbr);
	}

	/**
	 * Used to extract the value(s) of the field in the specified record.
	 * If the specified field name is not defined in the file
	 * an exception will be thrown.
	 * The other overloads of this method allow better performance by
	 * eliminating references to the LPL name of the field.
	 * @param rec data base row
	 * @param file data base table
	 * @param fieldName field name
	 */
	public Object[] getFieldValue(
		DBRecord rec,
		DBFile file,
		String fieldName)
		throws IOException {
		EvalFile eFile = getEvalFile(file);
		EvalRecord eRec = new EvalRecord(eFile, rec);
		int fNbr = eFile.getFieldNbr(fieldName);
		if (fNbr < 0)
			throw new EvaluatorException("field " + fieldName + " not found");
		return eRec.getFieldValue(fNbr);
	}

	/**
	 * Used to extract the value(s) of the field in the specified record.
	 * @param rec DBRecord
	 * @param fileNbr 0 based file number (use {@link #getFileNbr getFileNbr})
	 * @param fieldNbr 0 based field number (use {@link DictFileCache#getFieldNbr getFieldNbr})
	 */
	public Object[] getFieldValue(
		DBRecord rec,
		int fileNbr,
		int fieldNbr)
		throws IOException {
		EvalFile eFile = getEvalFile(fileNbr);
		EvalRecord eRec = new EvalRecord(eFile, rec);
		return eRec.getFieldValue(fieldNbr);

	}

	/**
         * Used to extract the value(s) of the field in the specified record.
         * If the specified field name is not defined in the file
         * an exception will be thrown.
         * @param rec DBRecord
         * @param fileNbr 0 based file number (use {@link #getFileNbr getFileNbr})
         * @param fieldName LPL name of the field
         */
        public Object[] getFieldValue(
                DBRecord rec,
                int fileNbr,
                String fieldName
		)
                throws IOException {
                EvalFile eFile = getEvalFile(fileNbr);
                EvalRecord eRec = new EvalRecord(eFile, rec);
                int fieldNbr = eFile.getFieldNbr(fieldName);
                if (fieldNbr < 0)
                        throw new EvaluatorException("field " + fieldName + " not found");
		return eRec.getFieldValue(fieldNbr);

        }

	/**
	 * Get the data area that this Evaluator represents.
	 * @return DBDataArea
	 */
	public DBDataArea getDataArea() {
		return da;
	}

	/**
	 * Get the EvalFile for a DBFile.
	 * @param dbf
	 * @return EvalFile
	 */
	public EvalFile getEvalFile(DBFile dbf) throws IOException {
		// The lookup goes by dictionary number, so the returned EvalFile wraps the file opened by
		// this Evaluator, not dbf.
		return getEvalFile(dbf.getDictNbr());
	}

	/**
	 * Get the EvalFile for a File.
	 * @param nbr 0 based file number (use {@link #getFileNbr getFileNbr})
	 * @return EvalFile
	 */
	public EvalFile getEvalFile(int nbr) throws IOException {
		// The range check runs before indexing, so a bad number gives FileNotFoundException, an
		// IOException, instead of ArrayIndexOutOfBoundsException.
		if (nbr < 0 || nbr >= da.getFileCount())
			throw new FileNotFoundException(
				"File number "
					+ nbr
					+ " out of range for data area "
					+ da.getRawDict().getDataAreaName());
		// The file is opened on first use and kept for the life of this Evaluator. Nothing here
		// closes it.
		if (files[nbr] == null)
			files[nbr] = new EvalFile(this, da.openFile(nbr, 0));
		return files[nbr];
	}

	/**
	 * Get the 0 based number of a file by name.
	 * @param fileName file name
	 */
	public int getFileNbr(String fileName) {
		return da.getFileNbr(fileName, true);
	}

	/**
	 * Get the related record for occurrence 0 of the relation.
	 * @param rec DBRecord of begining side of the relation
	 * @param fileNbr 0 based file number (use {@link #getFileNbr getFileNbr})
	 * @param relationNbr  0 based relation number 
	 */
	public DBRecord getRelatedRecord(
		DBRecord rec,
		int fileNbr,
		int relationNbr)
		throws IOException {
		EvalFile eFile = getEvalFile(fileNbr);
		EvalRecord eRec = new EvalRecord(eFile, rec);
		// Only occurrence 0 is followed. A null EvalRecord, meaning no related record, becomes
		// null.
		EvalRecord retval = eRec.getRelatedRecord(relationNbr,0);
		if (retval == null)
			return null;
		return retval.getDBRecord();
	}

	/**
	 * Get the related record for occurrence 0 of the relation.
	 * @param rec DBRecord of begining side of the relation
	 * @param fileNbr 0 based file number (use {@link #getFileNbr getFileNbr})
	 * @param relationName  LPL name of the relation
	 */
	public DBRecord getRelatedRecord(
		DBRecord rec,
		int fileNbr,
		String relationName)
		throws IOException {
		EvalFile eFile = getEvalFile(fileNbr);
		EvalRecord eRec = new EvalRecord(eFile, rec);
		int rNbr = eFile.getRelationNbr(relationName);
		if (rNbr < 0)
			throw new EvaluatorException(
				"relation " + relationName + " not found");
		EvalRecord retval = eRec.getRelatedRecord(rNbr,0);
		if (retval == null)
			return null;
		return retval.getDBRecord();
	}

	/**
	 * Get the related record for occurrence 0 of the relation.
	 * @param rec DBRecord of begining side of the relation
	 * @param file DBFile
	 * @param relationName  LPL name of the relation
	 */
	public DBRecord getRelatedRecord(
		DBRecord rec,
		DBFile file,
		String relationName)
		throws IOException {
		EvalFile eFile = getEvalFile(file);
		EvalRecord eRec = new EvalRecord(eFile, rec);
		int rNbr = eFile.getRelationNbr(relationName);
		if (rNbr < 0)
			throw new EvaluatorException(
				"relation " + relationName + " not found");
		EvalRecord retval = eRec.getRelatedRecord(rNbr,0);
		if (retval == null)
			return null;
		return retval.getDBRecord();
	}

	/**
	 * Get an EvalSet of candidate records for a key.
	 * @param vals values for of the Key parts as they appear on the file 
	 * @param fileNbr 0 based file number
	 * @param keyNbr 0 based key number
	 */
	public EvalSet getRecords(DBKey[] vals, int fileNbr, int keyNbr)
		throws IOException {
		// The DBFile comes from the cached EvalFile. EvalSet still reopens its own copy of that
		// file number.
		return new EvalSet(getEvalFile(fileNbr).getDBFile(), keyNbr, vals);
	}

	/**
	 * Get an EvalSet of candidate records for a key.
	 * @param vals values for of the Key parts as they appear on the file 
	 * @param dbFile DBFile
	 * @param keyNbr 0 based key number
	 */
	public EvalSet getRecords(DBKey[] vals, DBFile dbFile, int keyNbr)
		throws IOException {
		// The given DBFile is passed straight through, so the file cache is not touched.
		return new EvalSet(dbFile, keyNbr, vals);
	}

	/**
	 * Get an EvalSet of candidate records for a key, with relations to preference.
	 * @param vals values for of the Key parts as they appear on the file 
	 * @param dbFile DBFile
	 * @param keyNbr 0 based key number
	 * @param relNames relations to preference
	 * @param findExplicit find a single row instead of reading a range
	 */
	public EvalSet getRecords(
		DBKey[] vals,
		DBFile dbFile,
		int keyNbr,
		String[] relNames,
		boolean findExplicit) throws IOException {
		// The filter is null here, so findExplicit true makes first() and last() a single find.
		return new EvalSet(dbFile, keyNbr, vals, relNames, findExplicit);
	}

	/**
	 * Get a set of range candidate records.
	 * @param keys values for of the Key parts as they appear on the Key 
	 * @param dbFile DBFile
	 * @param keyNbr 0 based key number
	 * @param rangeCols number of segments to include (beginning with the first segment) 
	 * @param firstKey a Key which is >= the smallest key in the range
	 * @param lastKey a Key which is <= the largest key in the range
	 * @param filter optional filter to apply to the range
	 * @param relHints relations to preference before filtering
	 * @see DBKey
	 * @see DBFilter
	 */
	public EvalSet getRecords(
		DBKey[] keys,
		DBFile dbFile,
		int keyNbr,
		int rangeCols,
		DBKey firstKey,
		DBKey lastKey,
		DBFilter filter,
		String[] relHints)
		throws IOException {
		return new EvalSet(
			dbFile,
			keyNbr,
			keys,
			rangeCols,
			firstKey,
			lastKey,
			filter,
			relHints);
	}

	/**
	 * Prepare a DBRecord for use of keys and conditions.
	 * @param rec DBRecord
	 * @param dbFile DBFile
	 * @return EvalRecord
	 */
	public EvalRecord prepare(DBRecord rec, DBFile dbFile)
		throws IOException {
		// Uses the cached EvalFile for dbFile's dictionary number, unlike EvalFile.prepare, which
		// uses EvalRecord.create.
		return new EvalRecord(getEvalFile(dbFile), rec);
	}

	/**
	 * Prepare a DBRecord of the given file number for use of keys and conditions.
	 * @param rec DBRecord
	 * @param fileNbr 0 based file number
	 * @return EvalRecord
	 */
	public EvalRecord prepare(DBRecord rec, int fileNbr)
		throws IOException {
		return new EvalRecord(getEvalFile(fileNbr), rec);
	}

	/**
	 * Get a EvalSet of related records matching the specified relation.
	 * For simple cases see {@link #getRelatedRecord}.
	 * @param rec DBRecord of begining side of the relation
	 * @param file DBFile
	 * @param relationName  LPL name of the relation
	 */
	public EvalSet getRelatedRecords(
		DBRecord rec,
		DBFile file,
		String relationName)
		throws IOException {
		EvalFile eFile = getEvalFile(file);
		EvalRecord eRec = new EvalRecord(eFile, rec);
		int rNbr = eFile.getRelationNbr(relationName);
		if (rNbr < 0)
			throw new EvaluatorException(
				"relation " + relationName + " not found");
		// The returned EvalSet opens its own files. Its close() releases them.
		return eRec.getRelatedRecords(rNbr);
	}

	/**
	 * Get a EvalSet of related records matching the specified relation.
	 * For simple cases see {@link #getRelatedRecord}.
	 * @param rec DBRecord of begining side of the relation
	 * @param fileNbr 0 based file number (use {@link #getFileNbr getFileNbr})
	 * @param relationNbr  0 based relation number 
	 */
	public EvalSet getRelatedRecords(
		DBRecord rec,
		int fileNbr,
		int relationNbr)
		throws IOException {
		EvalFile eFile = getEvalFile(fileNbr);
		EvalRecord eRec = new EvalRecord(eFile, rec);
		return eRec.getRelatedRecords(relationNbr);
	}
}
