package com.lorrovia.bpm.db.model.abstracts;

import com.lorrovia.bpm.db.model.helper.LawsonDBException;
import com.lorrovia.bpm.db.model.helper.UserProfileDetail;
import java.util.List;

/**
 *
 * UserProfile manipulates a table of the database.
 * 
 * Although each operation on this interface will be performed on unsaved
 * data in order to properly determine valid data changes, they will be
 * saved to persist.
 */
 
public interface UserProfile {
// **********************************************************************
// CLASS VARIABLES	
/**
	 * 
	 * To retrieve current version info out of binary file.
	 * To get this string out of the .class file, type "what classname"
	 * 
	 */
    String version    = 
	   ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/db/model/abstracts/Attic/UserProfile.java,v 1.8.6.1 2006/12/19 18:50:48 devuser Exp $";	
// **********************************************************************

	/**
	 * Adds a new user profile record.
	 * 
	 * @param userProfile
	 *            the user profile information to add
	 * @return the added user profile record.
	 * 
	 * @throws LawsonDBException
	 *             if the record cannot be added
	 */
	public UserProfileDetail addUserProfileRecord(UserProfileDetail userProfile) 
		throws LawsonDBException ;

	/**
	 * deletes a row from the database
	 * @param userProfilePK The key of the user profile record
	 */
	public void deleteUserProfileRecord(UserProfileDetail.Key userProfilePK) 
		throws LawsonDBException ;

	/**
	 * changes a row in the database
	 * @param userProfile this userProfile object contains valid database data
	 * @return the saved userProfile object
	 */
	public UserProfileDetail changeUserProfileRecord(UserProfileDetail userProfile) 
		throws LawsonDBException ;

	/**
	 * All UserProfileDetail for a given key.
	 * 
	 * @param userProfilePK
	 *            The key for which to return user data.
	 * @return a list of user profile records
	 */
	public List getAllUserProfileRecord(UserProfileDetail.Key userProfilePK) 
	throws LawsonDBException ;

	/**
	 * retrieves UserProfileDetail record for the key specified.
	 * @param userProfilePK key of the UserProfileDetail.
	 * @return user profile associated with the specified key.
	 */
	public UserProfileDetail getUserProfileRecord(UserProfileDetail.Key userProfilePK)
		throws LawsonDBException ;
	
	/**
	 * Get the next user profile record after the one specified
	 *
	 *@param userProfilePK
	 *@return the next UserProfileDetail. returns null if next not found.
	 */
	public UserProfileDetail getNextUserProfileRecord(UserProfileDetail.Key userProfilePK)
		throws LawsonDBException;
	
	/**
	 * Get the previous user profile record to the one specified.
	 *
	 *@param userProfilePK
	 *@return the previous UserProfileDetail. returns null if prev not found.
	 */
	public UserProfileDetail 
			getPreviousUserProfileRecord(UserProfileDetail.Key userProfilePK)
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
		getNextNUserProfileRecords(UserProfileDetail.Key startKey,
			UserProfileDetail.Key endKey, int recordCnt, boolean bKeyInclusiveP) 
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
		getPreviousNUserProfileRecords(UserProfileDetail.Key startKey,
			UserProfileDetail.Key endKey, int recordCnt, boolean bKeyInclusiveP) 
			throws LawsonDBException;
	
	
}
