package com.lorrovia.bpm.db.model.abstracts;

import com.lorrovia.bpm.db.model.helper.LawsonDBException;
import com.lorrovia.bpm.db.model.helper.UserXRefDetail;
import java.util.List;

/**
 *
 * UserXRef manipulates a table of the database.
 * 
 * All operations on this interface must be performed on unsaved
 * data in order to properly determine valid data changes.
 * 
 */
 
public interface UserXRef {
// **********************************************************************
// CLASS VARIABLES	
/**
	 * 
	 * To retrieve current version info out of binary file.
	 * To get this string out of the .class file, type "what classname"
	 * 
	 */
    String version    = 
	   ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/db/model/abstracts/Attic/UserXRef.java,v 1.4.6.1 2006/12/19 18:50:48 devuser Exp $";	
// **********************************************************************

	/**
	 * Adds a new login record. A user record must precede this call.
	 * 
	 * @param loginRec the user information to add
	 * @return the added user record.
	 * 
	 * @throws LawsonDBException
	 *             if the record cannot be added
	 */
	public UserXRefDetail addUserXRefRecord(UserXRefDetail loginRec) 
		throws LawsonDBException ;

	/**
	 * deletes a row from the database
	 * @param userParmPK The key of the user record 
	 */
	public void deleteUserXRefRecord(UserXRefDetail.Key userParmPK) 
		throws LawsonDBException ;

	/**
	 * changes a row in the database. User name may not change.
	 * @param loginRec updated record
	 * @return the user record
	 */
	public UserXRefDetail changeUserXRefRecord(UserXRefDetail loginRec) 
		throws LawsonDBException ;

	/**
	 * All login records for a given user.
	 * 
	 * @param loginRecPK The user for which to return user data.
	 * @return a list of user records
	 */
	public List getAllUserXRefRecord(UserXRefDetail.Key loginRecPK) 
	throws LawsonDBException ;

	/**
	 * given a userid, return the record.
	 * @param loginCredentialRecPK key of the UserXRefDetail.
	 * @return userRec associated with the specified user
	 */
	public UserXRefDetail getUserXRefRecord(UserXRefDetail.Key loginCredentialRecPK)
		throws LawsonDBException ;
	
	/**
	 * Get the next User record after the one specified
	 *
	 *@param loginCredentialRecPK
	 *@return the next UserXRefDetail. returns null if next not found.
	 */
	public UserXRefDetail getNextUserXRefRecord(UserXRefDetail.Key loginCredentialRecPK)
		throws LawsonDBException;
	
	/**
	 * Get the previous user record to the one specified.
	 *
	 *@param loginCredentialRecPK
	 *@return the previous UserXRefDetail. returns null if prev not found.
	 */
	public UserXRefDetail 
			getPreviousUserXRefRecord(UserXRefDetail.Key loginCredentialRecPK)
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
		getNextNUserXRefRecords(UserXRefDetail.Key startKey,
			UserXRefDetail.Key endKey, int recordCnt, boolean bKeyInclusiveP) 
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
		getPreviousNUserXRefRecords(UserXRefDetail.Key startKey,
			UserXRefDetail.Key endKey, int recordCnt, boolean bKeyInclusiveP) 
			throws LawsonDBException;
	
	
}
