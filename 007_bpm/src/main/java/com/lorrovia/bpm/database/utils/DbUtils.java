/*
 * Static helpers that read and write workflow records through the database model named in the
 * read-only configuration, fetching that model from the factory on each call and keeping no handle
 * of their own. User lookups resolve e-mail addresses, category filtering flags and user-task
 * owners, and getEmailsInTask chains getUserTaskDetails and getEmail to build a comma-separated
 * notification list. Work units are queued by invokeProcess or callWFWK, and activity variables
 * are rebuilt either per activity or by walking back through earlier activities to the last start
 * or resume. Long values are split into fixed-size database segments and rejoined on read, and
 * service criteria are matched by dropping criteria, data area and product in a set order.
 */
package com.lorrovia.bpm.database.utils;

import com.lorrovia.bpm.coreutils.NameValueObject;
import com.lorrovia.bpm.coreutils.NameValuePair;
import com.lorrovia.bpm.coreutils.ReadOnlyConfigProperties;
import com.lorrovia.bpm.coreutils.Utils;
import com.lorrovia.bpm.database.workunit.WorkUnitDetail;
import com.lorrovia.bpm.db.model.DatabaseModelFactory;
import com.lorrovia.bpm.db.model.abstracts.DatabaseModel;
import com.lorrovia.bpm.db.model.abstracts.MetricsMessage;
import com.lorrovia.bpm.db.model.abstracts.ServiceProc;
import com.lorrovia.bpm.db.model.abstracts.UserProfile;
import com.lorrovia.bpm.db.model.abstracts.WorkUnitComplex;
import com.lorrovia.bpm.db.model.helper.ActivityDetail;
import com.lorrovia.bpm.db.model.helper.ActivityVariablesDetail;
import com.lorrovia.bpm.db.model.helper.LawsonDBException;
import com.lorrovia.bpm.db.model.helper.LawsonDBRecordNotFoundException;
import com.lorrovia.bpm.db.model.helper.MetricsMessageDetail;
import com.lorrovia.bpm.db.model.helper.PlobVarDetailDetail;
import com.lorrovia.bpm.db.model.helper.PlobVarHeaderDetail;
import com.lorrovia.bpm.db.model.helper.ProcessDefDetail;
import com.lorrovia.bpm.db.model.helper.ServiceCriteriaDetail;
import com.lorrovia.bpm.db.model.helper.ServiceDefDetail;
import com.lorrovia.bpm.db.model.helper.ServiceProcDetail;
import com.lorrovia.bpm.db.model.helper.UserCategoryDetail;
import com.lorrovia.bpm.db.model.helper.UserDetail;
import com.lorrovia.bpm.db.model.helper.UserProfileDetail;
import com.lorrovia.bpm.db.model.helper.UserTaskDetail;
import com.lorrovia.bpm.db.model.helper.WorkUnitBDetail;
import com.lorrovia.bpm.db.model.helper.WorkUnitComplexDetail;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Utility class of Static methods for the database module
 */
public class DbUtils {

	public String version= ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/database/utils/Attic/DbUtils.java,v 1.6.6.1.2.11 2007/08/24 20:28:07 jdoe Exp $";

    /**
     * Maximum length of each stored metrics message segment; the limit applies to the URL-encoded
     * text, so one original character can take several positions.
     */
    static private int messageSegMaxLength = 60;
    /**
     * Maximum length of each stored large-variable data segment written by addPlobVar;
     * getPlobVarString rejoins segments without using this value, so changing it affects only how
     * new values are split.
     */
    static private int plobDataSegMaxLength = 200;

    /**
     * Get the email address for the task
     *
     * @param abUserTask: userTask
     */
    public static String getEmail(UserTaskDetail abUserTask) throws Exception {
        // Looks up the user whose id is the task's key id; a missing user record or a null or
        // empty address returns null, while any other failure from the model propagates to the
        // caller.
        String email = null;

		try {
			UserDetail user = DatabaseModelFactory.getDatabaseModel(ReadOnlyConfigProperties.DB_MODEL_NAME).getUserRecord(new UserDetail.Key(abUserTask.getKey().id, null));

			// check if email address is valid
			if (user != null && user.email != null && user.email.length() > 0) {
				email = user.email;
			}
		} catch (LawsonDBRecordNotFoundException re) {
		} // end catch
		
    	return email;
    }
    
    
    /**
     * Get the email address for the user
     *  
     * @param userID: user id
     */
    public static String getEmailAddressForUser(String userID) throws Exception{
    	
    	// Unlike getEmail, every exception here is printed and swallowed, so a database failure
    	// and a missing user both yield null.
    	UserDetail user;
    	String email = null;
    	try {
            user = DatabaseModelFactory.getDatabaseModel(ReadOnlyConfigProperties.DB_MODEL_NAME).getUserRecord(new UserDetail.Key(userID, null));
            // check if email address is valid
            if (user != null && user.email != null && user.email.length() > 0) 
            	email = user.email;       
        } catch (Exception e) {
        	e.printStackTrace();
        }   
    	return email;
    }
    
    /**
     * Get filterCategory flag from UserTask or UserProfile
     *
     * @param abUserTask: userTask
     */
    public static boolean getFilterCategory(UserTaskDetail abUserTask) throws Exception {
        // The result is true only when both the task's own filterCategory flag and the profile
        // flag of the task's user are set; a missing profile leaves it false, and the profile is
        // not read at all when the task flag is off.
        UserProfile databaseModel = DatabaseModelFactory.getDatabaseModel(ReadOnlyConfigProperties.DB_MODEL_NAME);
        boolean filterCategory = false;

        if (abUserTask.filterCategory) {
            UserProfileDetail userProfile = databaseModel.getUserProfileRecord(new UserProfileDetail.Key(abUserTask.getKey().id, null));
            if(userProfile != null){
            	filterCategory = userProfile.getKey().filterCategory;
            }
        }

        return  filterCategory;
    }
    

    /**
     * Check if userID,Category,CategoryValue exists in database
     *
     * @param userID, category & categoryValue
     */
    public static boolean isValidUserCatValue(String userID, String category, String categoryValue) throws Exception {
        boolean valid = false;
        try {
        	// Queries by user, category and value with index set 2; any matching row makes the
        	// combination valid, and exceptions are passed on unchanged.
        	List list = DatabaseModelFactory.getDatabaseModel(ReadOnlyConfigProperties.DB_MODEL_NAME).getAllUserCategoryRecord(new UserCategoryDetail.Key(userID, category, categoryValue, null, UserCategoryDetail.Key.INDEX_SET_2, null));
            if(list.size() > 0)
            	valid = true;
        } catch (Exception e) {
        	throw e;
        }

        return  valid;
    }

    /**
     * Get the email address to notify for the user or group
     *
     * @param abProcessTaskOwner: user or group
     */
    public static String getEmailsInTask(String abProcessTaskOwner, String abCategory) throws Exception {
        // Wraps the single owner in a one-element array so both forms share the same lookup and
        // joining logic.
        return getEmailsInTask(new String[] {abProcessTaskOwner}, abCategory);
    }

    /**
     * Get the email addresses to notify for the user or group
     *
     * @param aProcessTaskOwnerList: user or group
     */
    public static String getEmailsInTask(String[] aProcessTaskOwnerList, String abCategory) throws Exception {
        // Each address is added with a leading comma and the first comma is cut at the end; for
        // example two tasks with e1 and e2 give ",e1,e2" and then "e1,e2". Owners without tasks or
        // addresses add nothing, repeats are kept, and the result is an empty string, never null,
        // when nothing is found.
        String emails = "";
        
        for (int i = 0; i < aProcessTaskOwnerList.length; i++) {
            UserTaskDetail[] uTasks = getUserTaskDetails(aProcessTaskOwnerList[i], abCategory);
            for (int j = 0; j < uTasks.length; j++) {
                String val = getEmail(uTasks[j]);
                if (val != null && val.length() != 0)
                    emails += "," + val;
            }
        }

        if (emails != null && emails.length() > 0)
            emails = emails.substring(1);

        return emails;
    }
    
    /**
     * Returns the user-task records for an owner, filtered by category when one is given; any
     * failure is printed and turns into an empty array rather than an exception, so callers cannot
     * tell an error from no matches.
     */
    public static UserTaskDetail[] getUserTaskDetails(String processTaskOwner, String category) {
        List filteredRecords = null;
        try {
            // A null or empty category means no filtering: every task record found for the owner
            // through index set 2 is returned.
            if (category == null || category.equals("")) {
                List res = getDatabaseModel().getAllUserTaskRecord(new UserTaskDetail.Key(processTaskOwner, null, UserTaskDetail.Key.INDEX_SET_2, null));
                //the query above doesn't do category filtering/lookup
                filteredRecords = res;
            } else {
                // category filtering/lookup
                // perform in memory filtering
                HashSet catRegisteredUsers = getUserProfileCatFilteringDisabledUsers();
                // Collects the ids of users holding a category record for this owner and category
                // (index set 5); together with the profile set from the line above, it decides
                // which flagged tasks survive the filter.
                HashSet userWithCats = new HashSet();
                List ucList = getDatabaseModel().getAllUserCategoryRecord(new UserCategoryDetail.Key(processTaskOwner, category, null,
                                                                                               null, UserCategoryDetail.Key.INDEX_SET_5, null));
                for (int k = 0; k < ucList.size(); k++) {
                    UserCategoryDetail ucd = (UserCategoryDetail)(ucList.get(k));
                    userWithCats.add(ucd.getKey().id);
                }
                List res = getDatabaseModel().getAllUserTaskRecord(new UserTaskDetail.Key(processTaskOwner, null, UserTaskDetail.Key.INDEX_SET_2, null));
                filteredRecords = new ArrayList();
                for (int i = 0; i < res.size(); i++) {
                    UserTaskDetail detail = (UserTaskDetail)(res.get(i));
                    String userID = detail.getKey().id;
                    // A task is kept when its own filterCategory flag is off, when its user's
                    // profile has filtering turned off, or when its user holds the category; a
                    // task with the flag on whose user has neither is dropped.
                    if (!detail.filterCategory ||
                        catRegisteredUsers.contains(userID) ||
                        userWithCats.contains(userID)) {
                        filteredRecords.add(detail);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Empty fallback list so the toArray below still produces a zero-length array after an
            // error.
            List tempArray = Arrays.asList(new UserTaskDetail[0]);
            filteredRecords = tempArray;
        }
        UserTaskDetail[] uTasks = (UserTaskDetail[])filteredRecords.toArray(new UserTaskDetail[0]);
        return (uTasks);
    }
    
    /**
     * Gathers the ids of all user profiles whose filterCategory key field is false, reading them
     * in pages of 500; a failure part way through returns the ids gathered so far.
     */
    private static HashSet getUserProfileCatFilteringDisabledUsers() {
        HashSet result = new HashSet();
        try {
            UserProfileDetail.Key keyLike = new UserProfileDetail.Key(Boolean.FALSE, null, null);
            UserProfileDetail.Key startKey = null;
            boolean firstPage = true;
            final int pageSize = 500; // some default page size
            while (true) {
                // firstPage is true only for the first call, made with a null start key; later
                // calls pass the key of the last record of the previous page to continue after it.
                List page = getDatabaseModel().getNextNUserProfileRecords(keyLike, startKey, pageSize, firstPage);
                for (int i = 0; i < page.size(); i++) {
                    result.add(((UserProfileDetail)(page.get(i))).getKey().id);
                }
                // A short page ends the loop; for example 1200 matching profiles arrive as 500,
                // 500 and 200, and exactly 1000 profiles need a third, empty page before the loop
                // stops.
                if (page.size() < pageSize) {
                    break;
                }
                // starting from the second page on
                firstPage = false;
                startKey = ((UserProfileDetail)(page.get(page.size()-1))).getKey();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Treats a task as current whenever either date is missing, not exactly eight characters, not
     * numeric or zero; for example "00000000" parses to 0 and returns true, so only two real
     * eight-digit dates reach the time-window check in Utils.
     */
    private static boolean isTaskCurrent(String start, String end) {
        int startDate, endDate;

        if (start == null || start.length() != 8) return true;
        if (end == null || end.length() != 8) return true;
        try {
            startDate = Integer.parseInt(start);
            endDate = Integer.parseInt(end);
            if (startDate == 0 || endDate == 0) return true; //0 means there is no value
        } catch (Exception e) {
            return true;
        }
        return Utils.isCurrentTimeBetweenTheseDates(start, end);
    }

    /**
     * Queues a new work unit for the named process and returns whether it was added; a null name
     * returns false at once, a null title becomes the process name and a null data area becomes
     * the configured product line.
     */
    public static boolean invokeProcess(String aProcessName, String title, String description, String product, String dataArea) throws Exception {
        boolean result = false;

        if (aProcessName == null) return result;
        if (title == null) title = aProcessName;
        if (dataArea == null) dataArea = ReadOnlyConfigProperties.PROD_LINE;

        DatabaseModel db = DatabaseModelFactory.getDatabaseModel(ReadOnlyConfigProperties.DB_MODEL_NAME);
        WorkUnitBDetail wub = new WorkUnitBDetail();
        wub.title = title;
        wub.startDate = Utils.getTransactionDate();
        wub.startTime = Utils.getTransactionTime();
        wub.dataArea = dataArea;
        wub.product = product;
        // Status 1 together with the current transaction date and time marks the new work unit's
        // initial state.
        wub.status = new Integer(1);

        // The key is built with the record passed in; the service and process name are then set
        // through wub.getKey(), while the event type is set on key itself.
        WorkUnitBDetail.Key key = new WorkUnitBDetail.Key(new Long( 1), wub);
        wub.getKey().Service = "PFScheduler";
        wub.getKey().processName = aProcessName;
        key.eventType = "EVT_PFLOW";

        try {
            // The returned work unit number is read but not kept; reaching the next line is what
            // marks success.
            db.addWorkUnitBRecord(wub).getKey().workUnit.intValue(); //add
            result = true;

        } catch (LawsonDBException e) {
            //If we do not find service then add the service
            if("Service does not exist".equals(e.getMessage())){
                // Only that exact message triggers recovery: a service definition for the same
                // service, product and data area is added and the work unit insert is tried once
                // more; a second failure is printed and reported as false, and any other database
                // error is rethrown.
                try {
                    ServiceDefDetail serviceDetail = new ServiceDefDetail();
                    new ServiceDefDetail.Key("PFScheduler", product, dataArea, serviceDetail);

                    db.addServiceDefRecord(serviceDetail); //add service def record
                    db.addWorkUnitBRecord(wub).getKey().workUnit.intValue(); //add
                    result = true;
                } catch (LawsonDBException le) {
                    le.printStackTrace();
                    result = false;
                }
            } else {
                throw e;
            }
            
        }
        return result;
    }

    public static String invokeService(String service) throws Exception {
        // Queues the service with no server, product line, category, object, data set, keys or
        // variables, so both strings built by callWFWK are empty.
        return callWFWK(service, null, null, null, null, null, null, null);
    }

    /**
     * Queues a work unit for a service with encoded keys and variables and returns the number from
     * addWorkUnitComplexRecord as a string; every exception is printed and rethrown.
     */
    public static String callWFWK(String abService, String appServer, String appProdLine, String categoryValue,
                                  String object, String[] abClientDataSet, Vector keys, Vector vars) throws Exception {
        String result = null;
        try{
            //Variables
            StringBuffer variables = new StringBuffer();
            if(vars != null){
                for(int i=0; i<vars.size(); i++){
                    NameValuePair pair = (NameValuePair)vars.elementAt(i);
                    // Variables are numbered from 1 in list order; for example pairs (a,1) and
                    // (b,2) give
                    // "&VARIABLE-NAME1=a&VARIABLE-VALUE1=1&VARIABLE-NAME2=b&VARIABLE-VALUE2=2",
                    // with names and values appended as they are.
                    variables.append("&VARIABLE-NAME").append(i+1)
                             .append("=")
                             .append(pair.getFieldName())
                             .append("&VARIABLE-VALUE").append(i+1)
                             .append("=")
                             .append(pair.getFieldValue())
                             ;
                }
            }

            //Keys
            StringBuffer keysString = new StringBuffer();
            if(keys != null){
                for(int i=0; i<keys.size(); i++){
                    NameValuePair pair = (NameValuePair)keys.elementAt(i);
                    // Each key pair becomes "&name=value", so the stored key string starts with an
                    // ampersand whenever any key is given.
                    keysString.append("&").append(pair.getFieldName()).append("=").append(pair.getFieldValue());
                }
            }

            WorkUnitComplex db = DatabaseModelFactory.getDatabaseModel(ReadOnlyConfigProperties.DB_MODEL_NAME);

            WorkUnitComplexDetail wu = new WorkUnitComplexDetail();
            String dataAccessCodePart1 = null;
            String dataAccessCodePart2 = null;
            String dataAccessCodePart3 = null;

            // A non-null data set must hold at least three entries; the first three become the
            // three data access code parts, and a null set leaves all three null.
            if (abClientDataSet != null){
            	dataAccessCodePart1 = abClientDataSet[0];
            	dataAccessCodePart2 = abClientDataSet[1];
            	dataAccessCodePart3 = abClientDataSet[2];
            }
            
            wu.object = object;
            wu.appProdLine = appProdLine;
            wu.keyString = keysString.toString();
            wu.varString = variables.toString();
            wu.categoryValue = categoryValue;

            // The new key is not kept in a variable; wu is passed to its constructor along with
            // the service and data access codes before the record is added.
            new WorkUnitComplexDetail.Key(abService, dataAccessCodePart1,dataAccessCodePart2,dataAccessCodePart3, wu);

            int retval = db.addWorkUnitComplexRecord(wu);
            result = Integer.toString(retval);
        } catch(Exception e){
        	e.printStackTrace();
            throw e;
        }
        return result;
    }

    /**
     * Check if category filter is on
     *
     * @param abRmID:
     * @param abProcessTaskOwner
     */
    public static boolean isCatFilterOn(String abRmID, String abProcessTaskOwner) {

        // Filtering is on only if the user's profile flag and the flag on the user's task for this
        // owner are both set; a missing record or any exception gives false.
        boolean catFiltering = false;
        try {
            UserProfileDetail.Key userProfileKey = new UserProfileDetail.Key(abRmID, null);

            UserProfileDetail usrProfile = getDatabaseModel().getUserProfileRecord(userProfileKey);

            //Check UserProfile
            if (usrProfile != null && usrProfile.getKey().filterCategory) {
                // get the flag from user task
                UserTaskDetail.Key lutKey = new UserTaskDetail.Key(abRmID, abProcessTaskOwner, null);

                UserTaskDetail uTask = getDatabaseModel().getUserTaskRecord(lutKey);
                if (uTask != null && uTask.filterCategory) {
                    catFiltering = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return catFiltering;
    }

    static DatabaseModel getDatabaseModel() throws Exception {
        // Shared accessor for the configured database model, used by the category and user-task
        // helpers.
        return DatabaseModelFactory.getDatabaseModel(ReadOnlyConfigProperties.DB_MODEL_NAME);

    }

    /**
     * Finds all category values
     *
     * @param rmID:
     * @param owner
     */
    public static Map getCategories(String rmID, String owner) {
        // Keys and values are both the category value, so repeated values collapse into one entry;
        // errors are printed and leave the entries added so far.
        Map res = new HashMap();

        try {
            UserCategoryDetail.Key ucKey = new UserCategoryDetail.Key(rmID, owner, null, null, null);

            UserCategoryDetail[] ucs = (UserCategoryDetail[])getDatabaseModel().getAllUserCategoryRecord(ucKey).toArray(new UserCategoryDetail[0]);
            
            for (int i = 0; i < ucs.length; i++) {

                String catVal = ucs[i].getKey().workCategoryValue;
                res.put(catVal, catVal);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return res;
    }

    /**
     * Get the ProcessDef task for notification by email
     *
     * @param abWorkUnitId:
     */
    public static String getProcessTaskOwnerToNotifyByEmail(String abWorkUnitId) throws Exception {
        // Resolves the work unit's process name with its version suffix cut, then returns that
        // process's task owner only if the definition asks for e-mail notification; any failure
        // gives null.
        String ownerUserRole = null;
        String wuProcessName = null;
        try {
            wuProcessName = getWorkUnitProcessName(abWorkUnitId, true);
            ownerUserRole = getProcessTaskOwner(wuProcessName, true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ownerUserRole;
    }

    /**
     * Unlike the rest, an instance method: loads the work unit from its string id and, when
     * getDetails reports success, also resolves its process name before returning it; exceptions
     * are rethrown.
     */
    public WorkUnitDetail getWorkUnitDetails(String workunitInStr, boolean includeSvcDef, boolean includeVars, boolean includeMsgs) throws Exception {
        WorkUnitDetail result = null;

        try {
            result = new WorkUnitDetail(workunitInStr);
            if(result.getDetails(includeSvcDef, includeVars, includeMsgs)){
                result.getProcessName();
            }
        } catch (Exception e) {
            throw e;
        }
        return result;
    }

    /**
     * Get the work unit's process name
     *
     * @param abWorkUnitId
     */
    public static String getWorkUnitProcessName(String abWorkUnitId, boolean trim) throws Exception {
    	// Returns null when the id does not parse as a number, when no record or more than one
    	// record matches, or on any database error, since all exceptions are printed and
    	// swallowed.
    	String pName = null;

        try {
            DatabaseModel db = DatabaseModelFactory.getDatabaseModel(ReadOnlyConfigProperties.DB_MODEL_NAME);

            WorkUnitBDetail.Key workUnitKey = new WorkUnitBDetail.Key(new Long(abWorkUnitId), null);
            List wub = db.getAllWorkUnitBRecord(workUnitKey);

            //Check workunit
            if (wub.size() == 1) {
                pName = ((WorkUnitBDetail)(wub.get(0))). getKey().processName;
                // With trim set, everything from the last "_V" on is cut when "_V" appears after
                // the first character; for example "ORDER_V3" becomes "ORDER", "A_V1_V2" becomes
                // "A_V1", and "_V2" stays unchanged because its index is 0.
                if(trim && pName.length() > 0 && pName.indexOf("_V") > 0){
                   pName= pName.substring(0, pName.lastIndexOf("_V"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pName;
    }

    /**
     * Get the ProcessDef task
     *
     * @param abProcessName:
     * @param filter:
     */
    public static String getProcessTaskOwner(String abProcessName, boolean filter) throws Exception {
        String ownerUserRole = null;
        List pdList = null;
        try {
            DatabaseModel db = DatabaseModelFactory.getDatabaseModel(ReadOnlyConfigProperties.DB_MODEL_NAME);

            ProcessDefDetail.Key key = new ProcessDefDetail.Key(abProcessName, null);
            pdList = db.getAllProcessDefRecord(key);

            // Only the first matching definition is used; with filter set the owner is returned
            // only when notifyByEmail is true, otherwise the task owner is returned as is, and
            // null covers no match or any error.
            if (pdList.size() != 0) {
                ProcessDefDetail pdDetail = (ProcessDefDetail)pdList.get(0);

                
                if (filter) {
                    // task owner for email notification
                    if (pdDetail.notifyByEmail) {
                        ownerUserRole = pdDetail.getKey().task;
                    }
                } else {
                    // regular task owner
                    ownerUserRole = pdDetail.getKey().task;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ownerUserRole;
    }

    /**
     * Returns set of variables for activity in workunit
     */
    public static Vector getActivityVariablesFromDb(Long p_workunit, Long p_sequenceNumber, String p_activityId) throws Exception{
    	// A configuration switch picks the per-activity lookup over the backward-walking one for
    	// every call.
    	if(ReadOnlyConfigProperties.OLD_DB_VAR_LOGGING_METHOD)
    		return getActivityVariablesFromDbOldMethod(p_workunit, p_sequenceNumber, p_activityId);
    	return getActivityVariablesFromDbFastLogging(p_workunit, p_sequenceNumber, p_activityId);
    }
    
    /**
     * Returns set of variable data for activity in workunit
     */
    public static Vector getActivityVariablesFromDbOldMethod(Long p_workunit, Long p_sequenceNumber, String p_activityId) throws Exception{
    	// Reads only the variables stored under this exact activity; an unparsable type falls back
    	// to 3 and a null value becomes an empty string.
    	Vector res = new Vector();
    	List vdList = null;
    	DatabaseModel db = DatabaseModelFactory.getDatabaseModel(ReadOnlyConfigProperties.DB_MODEL_NAME);
        ActivityVariablesDetail.Key varKey = new ActivityVariablesDetail.Key(p_workunit, p_sequenceNumber, p_activityId, null, null);
    	vdList = db.getAllActivityVariablesRecord(varKey);
    	if(vdList.size() == 0)
    		return res;

		for(int j=0; j<vdList.size(); j++){
	        ActivityVariablesDetail varDetail = (ActivityVariablesDetail)vdList.get(j);
	        String varValue = varDetail.varValue != null ? varDetail.varValue : "";
	        int type = 3; // default type when the stored type is not a number
	        try{
	        	type = Integer.parseInt(varDetail.type);
	        }catch(Exception e){}
	        res.addElement(new NameValueObject(varDetail.getKey().varName, varValue, type));
        }

    	return res;
    }

    /**
     * Returns set of variable data for activity in workunit
     */
    public static Vector getActivityVariablesFromDbFastLogging(Long p_workunit, Long p_sequenceNumber, String p_activityId) throws Exception{
		// Find all variables used by all activities in the workunit up to the input activityId.
		// Scrolling backwards from the input activityId
		// assuming any variable only seen once per loop.
		// Stop looking backwards when we reach 'resume' or 'start'
		Hashtable varNamesFound = new Hashtable();
		// Becomes true once a START or RESUME activity has been processed, which ends both the
		// scan within a page and the page loop.
		boolean foundFirstRun = false;
		ActivityDetail previousAct = null;
		DatabaseModel db = DatabaseModelFactory.getDatabaseModel(ReadOnlyConfigProperties.DB_MODEL_NAME);
		//seed to find previous activity records
		ActivityDetail initActDetail = db.getActivityRecord(new ActivityDetail.Key(p_workunit, p_sequenceNumber, p_activityId, null));
		// The activity named by the caller must exist; its key also serves as the starting point
		// for paging backwards.
		if(initActDetail == null)
			throw new Exception("ActivityId "+p_activityId+" not found.");
		if(initActDetail.getKey().sequenceNumber.intValue() == 0)//use old method if this is old data
			return getActivityVariablesFromDbOldMethod(p_workunit, p_sequenceNumber, p_activityId);
		// The paging key fixes only the work unit and sequence number, so any activity of that run
		// can be returned.
		ActivityDetail.Key initActKey = new ActivityDetail.Key(p_workunit, p_sequenceNumber, null, null, null);
		//keep paging through all previous activity records until we find the first 'resume' or 'start' activity
		List prevActDetails = db.getPreviousNActivityRecords(initActKey, initActDetail.getKey(), 100, true);//page through results
		// Pages of up to 100 activities are scanned from their last element towards the first;
		// because varNamesFound keeps the first value seen for each name, the value from the
		// activity met earliest in this scan wins over any met later.
		while(!foundFirstRun && prevActDetails.size() > 0){
			for(int t=prevActDetails.size()-1; t>=0 && !foundFirstRun; t--){
				previousAct = (ActivityDetail)prevActDetails.get(t);
				//look for all variables used in this activity event
				List vdList = db.getAllActivityVariablesRecord(new ActivityVariablesDetail.Key(p_workunit, p_sequenceNumber, previousAct.getKey().activityId, null, null));
				for(int j=0; j<vdList.size(); j++){
					//convert ActivityVariablesDetails to NameValueObjects
			        ActivityVariablesDetail detail = (ActivityVariablesDetail)vdList.get(j);
					String varName = detail.getKey().varName;
					if(!varNamesFound.containsKey(varName)){//first time this variable has been seen
				        String varValue = detail.varValue != null ? detail.varValue : "";
				        int type = 3; // default type when the stored type is not a number
				        try{
				        	type = Integer.parseInt(detail.type);
				        }catch(Exception e){}
				        NameValueObject nvobj = new NameValueObject(varName, varValue, type);
				        // Type 7 values also get their comma-separated text stored as a string
				        // array, for example "a,b,c" becomes three elements, while the field value
				        // keeps the original text.
				        if(type==7){//split up array object values
				        	nvobj.setFieldValueObject(Utils.toStrArray(Utils.split(varValue, ",")));
				        }
	        			varNamesFound.put(varName, nvobj);
					}
				}
				if(previousAct.type.equals("START") || previousAct.type.equals("RESUME")){//found first run
					foundFirstRun = true;
				}
			}
			// The next page starts from the last activity processed and passes false for the flag
			// that was true on the first call; an empty page ends the loop even if no START or
			// RESUME was found.
			prevActDetails = db.getPreviousNActivityRecords(initActKey, previousAct.getKey(), 100, false);//continue paging through all previous activity records
		}
		//copy set of NameValueObjects to Vector
		Vector variables = new Vector();
		// Hashtable enumeration order is not defined, so callers must not rely on the order of the
		// returned variables.
		for(Enumeration vars = varNamesFound.elements(); vars.hasMoreElements();){
			variables.addElement(vars.nextElement());
		}
    	return variables;
    }

    /**
     * Writes a fixed sample value under a fixed header key after deleting any earlier copy, reads
     * it back and prints both strings so a round trip through addPlobVar and getPlobVarString can
     * be compared by eye; errors are printed, not thrown.
     */
    public static void testPlobVar(){
    	String testString = "sourcing/cortile.do?activity=createEventTab&channel=FindSourcingEvent&_formAction=Find&bto=com.lorrovia.apps.ss.SourcingEvent_Manager&Company=1234&SourcingEvent=1";
    	PlobVarHeaderDetail.Key key = new PlobVarHeaderDetail.Key(new Long(211), "LU", "211_1", null);
    	PlobVarHeaderDetail detail = key.getDetail();
    	try{
    		deletePlobVar(key);
   		}catch(Exception e){
   			e.printStackTrace();
   		}
   		try{
   			addPlobVar(detail, testString);
			String outString = getPlobVarString(key);
			System.out.println("testString=\""+testString+"\""); 
			System.out.println(" outString=\""+outString+"\"");
		}catch(Exception e){
			e.printStackTrace();
		}
    }

    /**
     * Adds the header record, then stores the content as detail records numbered from 0, each
     * holding at most plobDataSegMaxLength characters; for example 450 characters give segments 0,
     * 1 and 2 with 200, 200 and 50 characters. Content must not be null, empty content stores a
     * header with no segments, and the header returned by the database is the result.
     */
    public static PlobVarHeaderDetail addPlobVar(PlobVarHeaderDetail aPlobVarHeader, String aContent) throws Exception{
    	DatabaseModel db = DatabaseModelFactory.getDatabaseModel(ReadOnlyConfigProperties.DB_MODEL_NAME);
    	
    	PlobVarHeaderDetail plobHdr = db.addPlobVarHeaderRecord(aPlobVarHeader);

    	int dataLen = aContent.length();
    	int segStart = 0;
    	int segNbr = 0;
    	while(segStart < dataLen){
			int segLen = dataLen - segStart;
			if (segLen >= plobDataSegMaxLength) segLen = plobDataSegMaxLength;
			String segData = aContent.substring(segStart, (segStart+segLen));
    		segStart=segStart+segLen;
    		
			//copy the segment data to a PlobVarDetailDetail
    		PlobVarDetailDetail.Key segKey = new PlobVarDetailDetail.Key(aPlobVarHeader.getKey().workunit, aPlobVarHeader.getKey().plobCategory, aPlobVarHeader.getKey().varName, new Integer(segNbr), null);
    		PlobVarDetailDetail segDetail = segKey.getDetail();
			segDetail.data = segData;
			// Counts spaces at the end of the segment; setting i to 0 on the first non-space
			// character makes the loop end after its decrement, so "ab  " gives 2 and an all-space
			// segment of 200 gives 200.
			int trailingSpace = 0;
			for(int i=segData.length()-1; i>=0; i--){
				if(segData.charAt(i) == ' '){
					trailingSpace++;
				}else{
					i=0;
				}
			}
			// trailingSpace is set only when nonzero; getPlobVarString appends that many spaces
			// after the data when rebuilding.
			if(trailingSpace > 0)
				segDetail.trailingSpace = new Integer(trailingSpace);
	    			
			//store the PlobVarDetailDetail
    		db.addPlobVarDetailRecord(segDetail);

    		segNbr++;
    	}
    	
    	return plobHdr;
    }

    /**
     * Gets the large variable contents associated with workunit and returns as String
     */
    public static String getPlobVarString(PlobVarHeaderDetail.Key aPlobVarHeaderKey) throws Exception{
    	// Returns null when the header is missing; otherwise concatenates the data of all detail
    	// records for the header's work unit, category and variable name in the order the query
    	// returns them, each followed by its stored count of trailing spaces.
    	DatabaseModel db = DatabaseModelFactory.getDatabaseModel(ReadOnlyConfigProperties.DB_MODEL_NAME);

    	PlobVarHeaderDetail plobVarHdr = db.getPlobVarHeaderRecord(aPlobVarHeaderKey);
    	if(plobVarHdr != null){
    		StringBuffer plobString = new StringBuffer();
    		List plobVarDetails = db.getAllPlobVarDetailRecord(new PlobVarDetailDetail.Key(plobVarHdr.getKey().workunit, plobVarHdr.getKey().plobCategory, plobVarHdr.getKey().varName, null, null));

    		for(int i=0; i<plobVarDetails.size(); i++){
    			PlobVarDetailDetail detail = (PlobVarDetailDetail)(plobVarDetails.get(i));
    			if(detail != null){
    				plobString.append(detail.data);
    				for(int trailingSpace = detail.trailingSpace.intValue(); trailingSpace>0; trailingSpace--){
    					plobString.append(" ");
    				}
    			}
    		}
    		return plobString.toString();
    	}
    	return null;
    }
    
    /**
     * Deletes the variable's detail segments one at a time, each fetched with the key of the one
     * just deleted, then deletes the header; a missing header makes the call do nothing.
     */
    public static void deletePlobVar(PlobVarHeaderDetail.Key aPlobVarHeaderKey) throws Exception{
    	DatabaseModel db = DatabaseModelFactory.getDatabaseModel(ReadOnlyConfigProperties.DB_MODEL_NAME);
    	
    	PlobVarHeaderDetail plobVarHdr = db.getPlobVarHeaderRecord(aPlobVarHeaderKey);
    	if(plobVarHdr != null){
	    	//retrieve all associated PlobVarDetailDetails,
    		PlobVarDetailDetail.Key detailKey = new PlobVarDetailDetail.Key(plobVarHdr.getKey().workunit, plobVarHdr.getKey().plobCategory, plobVarHdr.getKey().varName, null, null);
    		do{
				PlobVarDetailDetail detail = db.getNextPlobVarDetailRecord(detailKey);
				if(detail != null){
		    		detailKey = detail.getKey();
		    		db.deletePlobVarDetailRecord(detailKey);
				}else{
		    		detailKey = null;
				}
    		}while(detailKey != null);
	    		
			//delete the PlobVarHeaderDetail
    		db.deletePlobVarHeaderRecord(aPlobVarHeaderKey);
    	}
    }
    
    /**
     * Gets the users rmID given a SSO webID.
     *
     * @param webID SSO id
     * @return the rmID
     */
    public static String getRmIDForSSOUser(String webID) throws Exception {
    	// Falls back to the web id itself when no user matches it under index set 6, so a non-null
    	// input always yields a non-null id; database errors propagate.
    	String rmID = webID;
    	try {
        	UserDetail.Key userKey = new UserDetail.Key(webID, UserDetail.Key.INDEX_SET_6, null);
            UserDetail user = DatabaseModelFactory.getDatabaseModel(ReadOnlyConfigProperties.DB_MODEL_NAME).getUserRecord(userKey);
            if(user != null) rmID = user.getKey().id;
        } catch (Exception e) {
        	throw e;
        }

        return rmID;
    }
    
    /**
     * Stores a message as numbered segments under one key: the text is URL-encoded as UTF-8 first,
     * then split by Utils.split with a limit of messageSegMaxLength.
     */
    public static void addMetricsMessageRecord(Long workunit, Long sequenceNumber, String activityId, String type, String orderNbr, String message) throws Exception {
    	MetricsMessage db = DatabaseModelFactory.getDatabaseModel(ReadOnlyConfigProperties.DB_MODEL_NAME);
    	MetricsMessageDetail.Key msgKey = new MetricsMessageDetail.Key(workunit, sequenceNumber, activityId, type, orderNbr, null, null);

    	String urlEncodedMessage = URLEncoder.encode(message, "UTF-8");
    	Vector messageSegs = Utils.split(urlEncodedMessage, messageSegMaxLength);
    	int numMsgSegs = messageSegs.size();
    	for(int i=0; i<numMsgSegs; i++){
    		String messageSeg = (String)messageSegs.elementAt(i);
        	MetricsMessageDetail detail = msgKey.getDetail();
			// Each detail comes from the shared key and then gets its own sequence number,
			// starting at 1, before insert.
			detail.getKey().messageSeq = new Integer(i+1);
			detail.message = messageSeg;
			db.addMetricsMessageRecord(detail);
    	}
    }
    
    
    /**
     * Rebuilds a message stored by addMetricsMessageRecord by joining all segments for the key in
     * query order and decoding the whole text once; decoding after joining matters because a split
     * can fall inside a percent escape such as "%C3" that no single segment could decode.
     */
    public static String getMetricsMessage(Long workunit, Long sequenceNumber, String activityId, String type, String orderNbr) throws Exception {
    	StringBuffer message = new StringBuffer();
    	String urlDecodeMessage = "";
    	MetricsMessageDetail.Key msgKey = new MetricsMessageDetail.Key(workunit, sequenceNumber, activityId, type, orderNbr, null, null);

    	List messageSegs = DatabaseModelFactory.getDatabaseModel(ReadOnlyConfigProperties.DB_MODEL_NAME).getAllMetricsMessageRecord(msgKey);
    	int numMsgSegs = messageSegs.size();
    	for(int i=0; i<numMsgSegs; i++) {
    		message.append(((MetricsMessageDetail)messageSegs.get(i)).message);
    	}
    	urlDecodeMessage = URLDecoder.decode(message.toString(), "UTF-8");
    	
    	return urlDecodeMessage;
    }

/**
 * Returns list of service procs on record for incoming service criteria, or an empty list if none found.
 */
    public static ServiceProcDetail[] getServiceProcs(ServiceCriteriaDetail criteria) throws LawsonDBException, Exception{
	// Only criteria with status 1 are looked up; any other status returns an empty array without
	// touching the database.
	if(criteria.status.intValue() == 1){
		ServiceProcDetail[] serviceProcs = null;
		
		ServiceProc db = DatabaseModelFactory.getDatabaseModel(ReadOnlyConfigProperties.DB_MODEL_NAME);
		ServiceCriteriaDetail useCriteria = findMatchingServiceCriteria(criteria.getKey().service,
																		criteria.getKey().product,
																		criteria.getKey().dataArea,
																		criteria.getKey().criterion1,
																		criteria.getKey().criterion2,
																		criteria.getKey().criterion3);
		// When no criteria record matches even after all fallbacks, an empty array is returned, so
		// callers never receive null.
		if(useCriteria != null){
			// Find all ServiceProcs for this criteria
			ServiceProcDetail.Key svcProcKey = new ServiceProcDetail.Key(useCriteria.getKey().service,
																		useCriteria.getKey().product,
																		useCriteria.getKey().dataArea,
																		useCriteria.getKey().criterion1,
																		useCriteria.getKey().criterion2,
																		useCriteria.getKey().criterion3,
																		null, null);
			List serviceProcs_list = db.getAllServiceProcRecord(svcProcKey);
			serviceProcs = new ServiceProcDetail[0];
			serviceProcs = (ServiceProcDetail[])serviceProcs_list.toArray(serviceProcs);
		}else{
			serviceProcs = new ServiceProcDetail[0];
		}
		return serviceProcs;
	}else{
		return new ServiceProcDetail[0];
	} //if active
}//end method

	/**
	 * Tries the exact product first and, if nothing matches and the product is not blank, retries
	 * with an empty product; each try itself falls back on data area and criteria. Arguments must
	 * be non-null because each is trimmed.
	 */
	public static ServiceCriteriaDetail findMatchingServiceCriteria(String service, String product, String dataArea,
																	String criterion1, String criterion2,
																	String criterion3)
			throws LawsonDBException, Exception{
		ServiceCriteriaDetail matchingCriteria = null;
		matchingCriteria = matchCriteriaDataArea(service, product, dataArea, criterion1, criterion2, criterion3);
		if(matchingCriteria == null && product.trim().length()>0){
			// retry without product
			matchingCriteria = matchCriteriaDataArea(service, "", dataArea, criterion1, criterion2, criterion3);
		}//endif no match
		return matchingCriteria;
	}

	/**
	 * Same pattern one level down: the given data area first, then an empty data area when the
	 * first search finds nothing and the area is not blank.
	 */
	private static ServiceCriteriaDetail matchCriteriaDataArea(String service, String product, String dataArea,
																	String criterion1, String criterion2,
																	String criterion3)
			throws LawsonDBException, Exception{
		ServiceCriteriaDetail matchingCriteria = null;
		matchingCriteria = matchServiceCriteria(service, product, dataArea, criterion1, criterion2, criterion3);
		if(matchingCriteria == null && dataArea.trim().length()>0){
			// retry without data area
			matchingCriteria = matchServiceCriteria(service, product, "", criterion1, criterion2, criterion3);
		}//endif no match
		return matchingCriteria;
	}

	/**
	 * Looks up the exact key, then on a miss recurses after blanking the most specific nonblank
	 * criterion and all after it; for example criteria A, B, C try (A,B,C), (A,B,""), (A,"",""),
	 * then ("","","") as the generic service. With its callers, a full miss with nonblank product
	 * and data area runs up to sixteen lookups.
	 */
	private static ServiceCriteriaDetail matchServiceCriteria(String service, String product, String dataArea,
																	String criterion1, String criterion2,
																	String criterion3)
			throws LawsonDBException, Exception{
		ServiceCriteriaDetail matchingCriteria = null;
		// Find the matching criteria record if exists
		ServiceCriteriaDetail.Key criteriaKey = new ServiceCriteriaDetail.Key(service, product, dataArea,
																				criterion1, criterion2, criterion3,
																				null);
		DatabaseModel db = DatabaseModelFactory.getDatabaseModel(ReadOnlyConfigProperties.DB_MODEL_NAME);
		matchingCriteria = db.getServiceCriteriaRecord(criteriaKey);
		if(matchingCriteria == null){
			if(criterion3.trim().length()>0){
				// find partial match without criterion_3
				matchingCriteria = matchServiceCriteria(service, product, dataArea, criterion1, criterion2, "");
			}else if(criterion2.trim().length()>0){
				// find partial match without criterion_2 or 3
				matchingCriteria = matchServiceCriteria(service, product, dataArea, criterion1, "", "");
			}else if(criterion1.trim().length()>0){
				// find partial match without criterion_1 or 2 or 3 (generic service)
				matchingCriteria = matchServiceCriteria(service, product, dataArea, "", "", "");
			}//endif no criterion03 or 02
		}
		return matchingCriteria;
	}


}
