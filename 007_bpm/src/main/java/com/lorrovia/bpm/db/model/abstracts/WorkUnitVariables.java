package com.lorrovia.bpm.db.model.abstracts;

import com.lorrovia.bpm.db.model.helper.LawsonDBException;
import com.lorrovia.bpm.db.model.helper.WorkUnitVariablesDetail;
import java.util.List;

/**
 *
 * WorkUnitVariables manipulates a table of the database.
 * 
 * All operations on this interface must be performed on unsaved
 * data in order to properly determine valid data changes.
 * 
 */
 
public interface WorkUnitVariables {
// **********************************************************************
// CLASS VARIABLES	
/**
	 * 
	 * To retrieve current version info out of binary file.
	 * To get this string out of the .class file, type "what classname"
	 * 
	 */
    String version    = 
	   ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/db/model/abstracts/Attic/WorkUnitVariables.java,v 1.8.6.1 2006/12/19 18:50:48 devuser Exp $";	
// **********************************************************************

	public WorkUnitVariablesDetail addWorkUnitVariablesRecord(
			WorkUnitVariablesDetail workUnitVariables) 
			throws LawsonDBException ;

	/**
	 * Deletion needs only the key, whereas add and change take a full WorkUnitVariablesDetail.
	 */
	public void deleteWorkUnitVariablesRecord(WorkUnitVariablesDetail.Key workUnitVariablesPK) 
		throws LawsonDBException ;

	public WorkUnitVariablesDetail changeWorkUnitVariablesRecord(
			WorkUnitVariablesDetail workUnitVariables) 
			throws LawsonDBException ;

	/**
	 * Lookup is by key, yet the result is a List, so one key may match several records.
	 */
	public List getAllWorkUnitVariablesRecord(WorkUnitVariablesDetail.Key workUnitVariablesPK) 
		throws LawsonDBException ;

	public WorkUnitVariablesDetail getWorkUnitVariablesRecord(
			WorkUnitVariablesDetail.Key workUnitVariablesPK) 
			throws LawsonDBException ;
	
	/**
	 * Next and previous lookups take a key and return a single WorkUnitVariablesDetail, not a
	 * List.
	 */
	public WorkUnitVariablesDetail getNextWorkUnitVariablesRecord(WorkUnitVariablesDetail.Key workUnitVariablesPK) throws LawsonDBException;
	
	public WorkUnitVariablesDetail 
			getPreviousWorkUnitVariablesRecord(WorkUnitVariablesDetail.Key workUnitVariablesPK)
			throws LawsonDBException;
	 
	/**
	 * The list type here is java.util.List, so code working with java.util
	 * collections has to convert. The range is bounded by startKey and endKey, with recordCnt and
	 * bKeyInclusiveP passed alongside.
	 */
	public List 
		getNextNWorkUnitVariablesRecords(WorkUnitVariablesDetail.Key startKey,
			WorkUnitVariablesDetail.Key endKey, int recordCnt, boolean bKeyInclusiveP) 
			throws LawsonDBException;

	public List 
		getPreviousNWorkUnitVariablesRecords(WorkUnitVariablesDetail.Key startKey,
			WorkUnitVariablesDetail.Key endKey, int recordCnt, boolean bKeyInclusiveP) 
			throws LawsonDBException;
	
	
}
