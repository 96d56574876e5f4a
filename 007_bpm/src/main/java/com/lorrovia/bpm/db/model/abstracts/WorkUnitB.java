package com.lorrovia.bpm.db.model.abstracts;

import com.lorrovia.bpm.db.model.helper.LawsonDBException;
import com.lorrovia.bpm.db.model.helper.WorkUnitBDetail;
import java.util.List;

/**
 *
 * WorkUnitB manipulates the WorkUnitB table of the database.
 * 
 * note: An instance of this class must be "unsaved" when calling getAll
 * 		 in order to properly set up the query.
 * 
 */
 
public interface WorkUnitB {
// **********************************************************************
// CLASS VARIABLES	
/**
	 * 
	 * To retrieve current version info out of binary file.
	 * To get this string out of the .class file, type "what classname"
	 * 
	 */
    String version    = 
	   ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/db/model/abstracts/Attic/WorkUnitB.java,v 1.2.6.1 2006/12/19 18:50:48 devuser Exp $";	
// **********************************************************************

	/**
	 * addWorkUnitBRecord, adds a WorkUnitB record.
	 * 
	 * @param workUnitBRec
	 *            The record to add
	 * 
	 * @return workUnitBDetail contains the key for the newly added record
	 * 
	 * @throws LawsonDBException if workUnitBRec is invalid
	 */
	public WorkUnitBDetail addWorkUnitBRecord(
			WorkUnitBDetail workUnitBRec) 
			throws LawsonDBException ;

	/**
	 * Used to remove a WorkUnitB record.
	 * 
	 * @param workUnitBPK
	 *            The key of the record to delete
	 * @throws LawsonDBException if workUnitBRec is invalid
	 */
	public void deleteWorkUnitBRecord(WorkUnitBDetail.Key workUnitBPK) 
		throws LawsonDBException ;

	/**
	 * changes a WorkUnitB record.
	 * 
	 * @param workUnitBRec
	 *            this workUnitBRec object contains valid database data
	 * @return the saved workUnitBRec object
	 * @throws LawsonDBException if workUnitBRec is invalid
	 */
	public WorkUnitBDetail changeWorkUnitBRecord(
			WorkUnitBDetail workUnitBRec) 
			throws LawsonDBException ;

	/**
	 * All WorkUnitB records matching the given key.
	 * 
	 * @param WorkUnitBPK
	 *            the key to search with
	 * @return a Collections of WorkUnitB records
	 * 
	 * @throws LawsonDBException if workUnitBRec is invalid
	 */
	public List getAllWorkUnitBRecord(WorkUnitBDetail.Key WorkUnitBPK) 
		throws LawsonDBException ;

	/**
	 * retrieve a given WorkUnitB record.
	 * 
	 * @param workUnitBRecPK The key of the record.
	 * @return workUnitB associated with the specified key.
	 * 
	 * @throws LawsonDBException if workUnitB is invalid
	 */
	public WorkUnitBDetail getWorkUnitBRecord(
			WorkUnitBDetail.Key workUnitBRecPK) 
			throws LawsonDBException ;
	
	/**
	 * Get the next WorkUnitB record after the one specified
	 *
	 *@param workUnitBRecPK
	 *@return the next WorkUnitBDetail. returns null if next not found.
	 * 
	 * @throws LawsonDBException if workUnitB is invalid
	 */
	public WorkUnitBDetail getNextWorkUnitBRecord(WorkUnitBDetail.Key workUnitBRecPK) throws LawsonDBException;
	
	/**
	 * Get the previous WorkUnitB record to the one specified.
	 *
	 *@param workUnitBRecPK
	 *@return the previous WorkUnitBDetail. returns null if prev not found.
	 * 
	 * @throws LawsonDBException if workUnitBRec is invalid
	 */
	public WorkUnitBDetail 
			getPreviousWorkUnitBRecord(WorkUnitBDetail.Key workUnitBRecPK)
			throws LawsonDBException;
	 
	/**
	  * Return the next n records.
	  *
	  *@param startKey start searching from here
	  *
	  *@param endKey end of the search range
	  *
	  *@param recordCnt number of records to return
	  *
	  *@param bKeyInclusiveP true for inclusive search, false for exclusive.
	  *
	  * @return list of records
	  * 
	  * @throws LawsonDBException if workUnitBRec is invalid
	  */
	public List 
		getNextNWorkUnitBRecords(WorkUnitBDetail.Key startKey,
			WorkUnitBDetail.Key endKey, int recordCnt, boolean bKeyInclusiveP) 
			throws LawsonDBException;

	/**
	  *Return the previous n records.
	  *
	  *@param startKey start searching from here
	  *
	  *@param endKey end of the search range
	  *
	  *@param recordCnt number of records to return
	  *
	  *@param bKeyInclusiveP true for inclusive search, false for exclusive.
	  *
	  * @return list of records
	  *
	  * @throws LawsonDBException if workUnitBRec is invalid
	  */
	public List 
		getPreviousNWorkUnitBRecords(WorkUnitBDetail.Key startKey,
			WorkUnitBDetail.Key endKey, int recordCnt, boolean bKeyInclusiveP) 
			throws LawsonDBException;
	
	
}
