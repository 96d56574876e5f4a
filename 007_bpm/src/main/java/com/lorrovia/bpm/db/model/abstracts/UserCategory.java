package com.lorrovia.bpm.db.model.abstracts;

import com.lorrovia.bpm.db.model.helper.LawsonDBException;
import com.lorrovia.bpm.db.model.helper.UserCategoryDetail;
import java.util.List;

/**
 *
 * UserCategory manipulates a table of the database.
 * 
 * All operations on this interface must be performed on unsaved
 * data in order to properly determine valid data changes.
 * 
 */
 
public interface UserCategory {
// **********************************************************************
// CLASS VARIABLES	
/**
	 * 
	 * To retrieve current version info out of binary file.
	 * To get this string out of the .class file, type "what classname"
	 * 
	 */
    String version    = 
	   ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/db/model/abstracts/Attic/UserCategory.java,v 1.8.6.1 2006/12/19 18:50:48 devuser Exp $";	
// **********************************************************************

	/**
	 * Adds a category and associates a user.  A work category may only be associated with a
	 *  given user one time.
	 * @param userCat the userCategory information to add
	 * @return the added userCategory record.
	 */
	public UserCategoryDetail addUserCategoryRecord(
			UserCategoryDetail userCat) 
			throws LawsonDBException ;

	/**
	 * deletes a row from the database
	 * @param userCatPK The key of the userCat record
	 */
	public void deleteUserCategoryRecord(UserCategoryDetail.Key userCatPK) 
		throws LawsonDBException ;

	/**
	 * changes a row in the database
	 * @param userCat this userCat object contains valid database data
	 * @return the saved userCat object
	 */
	public UserCategoryDetail changeUserCategoryRecord(
			UserCategoryDetail userCat) 
			throws LawsonDBException ;

	/**
	 * All UserCategoryDetail for a given category (and user).
	 * 
	 * @param userCatPK
	 *            if a categoryName and userName are not specified, return all
	 *            table info.
	 * @return a Collections of UserCategoryDetail
	 */
	public List getAllUserCategoryRecord(UserCategoryDetail.Key userCatPK) 
		throws LawsonDBException ;

	/**
	 * retrieves UserCategoryDetail record for category & user specified.
	 * @param userCatPK with userName & categoryName for UserCategoryDetail.
	 * @return userCat associated with the specified user and category.
	 */
	public UserCategoryDetail getUserCategoryRecord(
			UserCategoryDetail.Key userCatPK) 
			throws LawsonDBException ;
	
	/**
	 * Get the next user category record after the one specified
	 *
	 *@param userCatPK
	 *@return the next UserCategoryDetail. returns null if next not found.
	 */
	public UserCategoryDetail getNextUserCategoryRecord(UserCategoryDetail.Key userCatPK) throws LawsonDBException;
	
	/**
	 * Get the previous user category record to the one specified.
	 *
	 *@param userCatPK
	 *@return the previous UserCategoryDetail. returns null if prev not found.
	 */
	public UserCategoryDetail 
			getPreviousUserCategoryRecord(UserCategoryDetail.Key userCatPK)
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
		getNextNUserCategoryRecords(UserCategoryDetail.Key startKey,
			UserCategoryDetail.Key endKey, int recordCnt, boolean bKeyInclusiveP) 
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
		getPreviousNUserCategoryRecords(UserCategoryDetail.Key startKey,
			UserCategoryDetail.Key endKey, int recordCnt, boolean bKeyInclusiveP) 
			throws LawsonDBException;
	
	
}
