package com.lorrovia.bpm.db.model.abstracts;

import com.lorrovia.bpm.db.model.helper.LawsonDBException;
import com.lorrovia.bpm.db.model.helper.WorkCategoryDetail;
import java.util.List;

/**
 *
 * WorkCategory manipulates a table of the database.
 * 
 * All operations on this interface must be performed on unsaved
 * data in order to properly determine valid data changes.
 * 
 */
 
public interface WorkCategory {
// **********************************************************************
// CLASS VARIABLES	
/**
	 * 
	 * To retrieve current version info out of binary file.
	 * To get this string out of the .class file, type "what classname"
	 * 
	 */
    String version    = 
	   ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/db/model/abstracts/Attic/WorkCategory.java,v 1.4.6.1 2006/12/19 18:50:48 devuser Exp $";	
// **********************************************************************

	/**
	 * Adds a category and associates a user.  A work category may only be associated with a
	 *  given user one time.
	 * @param workCat the workCategory information to add
	 * @return the added workCategory record.
	 */
	public WorkCategoryDetail addWorkCategoryRecord(WorkCategoryDetail workCat) 
		throws LawsonDBException ;

	/**
	 * Removes a category/user association.  
	 * @param workCatPK key of the workCat record to delete.
	 */
	public void deleteWorkCategoryRecord(WorkCategoryDetail.Key workCatPK) 
		throws LawsonDBException ;

	/**
	 * changes non PK aspects of a row in the database
	 * @param workCat this workCat object contains valid database data
	 * @return the saved workCat object
	 */
	public WorkCategoryDetail changeWorkCategoryRecord(WorkCategoryDetail workCat) 
		throws LawsonDBException ;

	/**
	 * All WorkCategoryDetail for a given category (and user).
	 * 
	 * @param workCatPK
	 *            if a categoryName and userName are not specified, return all
	 *            table info.
	 * @return a Collections of WorkCategoryDetail
	 */
	public List getAllWorkCategoryRecord(WorkCategoryDetail.Key workCatPK) 
	throws LawsonDBException ;

	/**
	 * retrieves WorkCategoryDetail record for category & user specified.
	 * @param workCatPK with userName & categoryName for WorkCategoryDetail.
	 * @return workCat associated with the specified user and category.
	 */
	public WorkCategoryDetail getWorkCategoryRecord(WorkCategoryDetail.Key workCatPK)
		throws LawsonDBException ;
	
	/**
	 * Get the next work category record after the one specified
	 *
	 *@param workCatPK
	 *@return the next WorkCategoryDetail. returns null if next not found.
	 */
	public WorkCategoryDetail getNextWorkCategoryRecord(WorkCategoryDetail.Key workCatPK)
		throws LawsonDBException;
	
	/**
	 * Get the previous work category record to the one specified.
	 *
	 *@param workCatPK
	 *@return the previous WorkCategoryDetail. returns null if prev not found.
	 */
	public WorkCategoryDetail 
			getPreviousWorkCategoryRecord(WorkCategoryDetail.Key workCatPK)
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
	  */
	public List 
		getNextNWorkCategoryRecords(final WorkCategoryDetail.Key startKey,
			final WorkCategoryDetail.Key endKey, int recordCnt, boolean bKeyInclusiveP) 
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
	  */
	public List 
		getPreviousNWorkCategoryRecords(final WorkCategoryDetail.Key startKey,
			final WorkCategoryDetail.Key endKey, int recordCnt, boolean bKeyInclusiveP) 
			throws LawsonDBException;
	
	
}
