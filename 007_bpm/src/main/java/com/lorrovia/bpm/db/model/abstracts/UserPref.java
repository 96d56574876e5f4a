package com.lorrovia.bpm.db.model.abstracts;

import com.lorrovia.bpm.db.model.helper.LawsonDBException;
import com.lorrovia.bpm.db.model.helper.UserPrefDetail;
import java.util.List;

/**
 *
 * UserPref manipulates a table of the database.
 * 
 * All operations on this interface must be performed on unsaved
 * data in order to properly determine valid data changes.
 * 
 */
 
public interface UserPref {
// **********************************************************************
// CLASS VARIABLES	
/**
	 * 
	 * To retrieve current version info out of binary file.
	 * To get this string out of the .class file, type "what classname"
	 * 
	 */
    String version    = 
	   ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/db/model/abstracts/Attic/UserPref.java,v 1.1.10.1 2006/12/19 18:50:48 devuser Exp $";	
// **********************************************************************

	public UserPrefDetail addUserPrefRecord(
			UserPrefDetail userPref) 
			throws LawsonDBException ;

	public void deleteUserPrefRecord(UserPrefDetail.Key userPrefPK) 
		throws LawsonDBException ;

	/**
	 * Change hands back a UserPrefDetail, while delete takes only the key and returns nothing.
	 */
	public UserPrefDetail changeUserPrefRecord(
			UserPrefDetail userPref) 
			throws LawsonDBException ;

	/**
	 * Lookup is by key, yet a List comes back, so one key may match several records.
	 */
	public List getAllUserPrefRecord(UserPrefDetail.Key userPrefPK) 
		throws LawsonDBException ;

	public UserPrefDetail getUserPrefRecord(
			UserPrefDetail.Key userPrefPK) 
			throws LawsonDBException ;
	
	public UserPrefDetail getNextUserPrefRecord(UserPrefDetail.Key userPrefPK) throws LawsonDBException;
	
	public UserPrefDetail 
			getPreviousUserPrefRecord(UserPrefDetail.Key userPrefPK)
			throws LawsonDBException;
	 
	/**
	 * The range runs from startKey to endKey and takes recordCnt and an inclusive flag; the result
	 * is a java.util.List, not a java.util List.
	 */
	public List 
		getNextNUserPrefRecords(UserPrefDetail.Key startKey,
			UserPrefDetail.Key endKey, int recordCnt, boolean bKeyInclusiveP) 
			throws LawsonDBException;

	public List 
		getPreviousNUserPrefRecords(UserPrefDetail.Key startKey,
			UserPrefDetail.Key endKey, int recordCnt, boolean bKeyInclusiveP) 
			throws LawsonDBException;
	
	
}
