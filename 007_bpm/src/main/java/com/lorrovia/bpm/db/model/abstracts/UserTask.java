package com.lorrovia.bpm.db.model.abstracts;

import com.lorrovia.bpm.db.model.helper.LawsonDBException;
import com.lorrovia.bpm.db.model.helper.UserTaskDetail;
import java.util.List;

/**
 *
 * UserTask manipulates the UserTask table of the database. This table
 * maintains the relationship between a user and a work stack element.
 * User's get task's added to their work stack and this table manages
 * that relationship.
 * 
 * note: An instance of this class must be "unsaved" when calling getAll
 * 		 in order to properly set up the query.
 * 
 */
 
public interface UserTask {
// **********************************************************************
// CLASS VARIABLES	
/**
	 * 
	 * To retrieve current version info out of binary file.
	 * To get this string out of the .class file, type "what classname"
	 * 
	 */
    String version    = 
	   ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/db/model/abstracts/Attic/UserTask.java,v 1.8.6.1 2006/12/19 18:50:48 devuser Exp $";	
// **********************************************************************

	/**
	 * addUserTaskRecord, adds a task to a given user's work stack.  The following
	 * user task attributes must exist in 'user task' object:
	 * <p>
	 * <ul>
	 *   <li>A valid task name
	 *   <li>The ProcessInstanceId must be valid for an existing Work Unit
	 *   <li>The userName must be valid
	 *   <li>status code must be valid for a given task
	 * </ul>
	 * <p>
	 * 
	 * The database constraints will ensure that the user does not have a task
	 *assignment that facilitates the named user, work unit, and task.
	 * 
	 * @param userTask
	 *            The task assignment to a user's work stack
	 * 
	 * @return UserTaskDetail contains the key for the newly added task
	 * 
	 * @throws LawsonDBException if userTask is invalid
	 */
	public UserTaskDetail addUserTaskRecord(
			UserTaskDetail userTask) 
			throws LawsonDBException ;

	/**
	 * Used to remove task from user's work stack.
	 * 
	 * @param userTaskPK
	 *            The key of the user task to delete
	 * @throws LawsonDBException if userTask is invalid
	 */
	public void deleteUserTaskRecord(UserTaskDetail.Key userTaskPK) 
		throws LawsonDBException ;

	/**
	 * changes user task.
	 * 
	 * The following user task attributes will be changed:
	 * <p>
	 * <ul>
	 *   <li>Status code from valid status code
	 *   <li>State period code from workflow
	 *   <li>Time submitted used to mark when slot is filled, NULL means not impl.
	 * </ul>
	 * <p>
	 * The following attributes will also be changed, but forced to be valid:
	 * <p>
	 * <ul>
	 *   <li>Due date
	 *   <li>Last change timestamp interpolated from system clock
	 *   <li>New note count to be interpolated
	 * </ul>
	 *
	 * 
	 * @param userTask
	 *            this userTask object contains valid database data
	 * @return the saved userTask object
	 * @throws LawsonDBException if userTask is invalid
	 */
	public UserTaskDetail changeUserTaskRecord(
			UserTaskDetail userTask) 
			throws LawsonDBException ;

	/**
	 * All user tasks for a given user if so specified, else return all
	 * user tasks for unSaved object.
	 * 
	 * @param userTaskPK
	 *            if a user is not specified, return all
	 *            table info.
	 * @return a Collections of tasks in work stack of given user
	 * 
	 * @throws LawsonDBException if userTask is invalid
	 */
	public List getAllUserTaskRecord(UserTaskDetail.Key userTaskPK) 
		throws LawsonDBException ;

	/**
	 * retrieve a given task, given process instance id.
	 * 
	 * @param userTaskPK The task ID is the parameter.
	 * @return userTask associated with the specified key.
	 * 
	 * @throws LawsonDBException if userTask is invalid
	 */
	public UserTaskDetail getUserTaskRecord(
			UserTaskDetail.Key userTaskPK) 
			throws LawsonDBException ;
	
	/**
	 * Get the next User Task after the one specified
	 *
	 *@param userTaskPK
	 *@return the next UserTaskDetail. returns null if next not found.
	 * 
	 * @throws LawsonDBException if userTask is invalid
	 */
	public UserTaskDetail getNextUserTaskRecord(UserTaskDetail.Key userTaskPK) throws LawsonDBException;
	
	/**
	 * Get the previous user task to the one specified.
	 *
	 *@param userTaskPK
	 *@return the previous UserTaskDetail. returns null if prev not found.
	 * 
	 * @throws LawsonDBException if userTask is invalid
	 */
	public UserTaskDetail 
			getPreviousUserTaskRecord(UserTaskDetail.Key userTaskPK)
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
	  * @throws LawsonDBException if userTask is invalid
	  */
	public List 
		getNextNUserTaskRecords(UserTaskDetail.Key startKey,
			UserTaskDetail.Key endKey, int recordCnt, boolean bKeyInclusiveP) 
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
	  * @throws LawsonDBException if userTask is invalid
	  */
	public List 
		getPreviousNUserTaskRecords(UserTaskDetail.Key startKey,
			UserTaskDetail.Key endKey, int recordCnt, boolean bKeyInclusiveP) 
			throws LawsonDBException;
	
	
}
