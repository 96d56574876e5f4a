package com.lorrovia.bpm.db.model.abstracts;

import com.lorrovia.bpm.db.model.helper.LawsonDBException;
import com.lorrovia.bpm.db.model.helper.UserPrefDetail;
import com.lorrovia.bpm.db.model.helper.UserProfileDetail;
import com.lorrovia.bpm.db.model.helper.UserTaskDetail;
import com.lorrovia.bpm.db.model.helper.UserXRefDetail;
import com.lorrovia.bpm.db.model.helper.WorkCategoryDetail;
import com.lorrovia.bpm.db.model.helper.WorkUnitBDetail;
import com.lorrovia.bpm.db.model.helper.WorkUnitVariablesDetail;
import java.util.List;

/**
 * Typed front end over the DatabaseTable fields. Each public method forwards to one table and adds
 * only a cast or nothing, so keys, limits, counts and failures are all handled by DatabaseTable.
 * LawsonDBException is passed through unchanged.
 */
public class DatabaseModelImpl
implements DatabaseModel {

    /**
     * One package-private DatabaseTable field per table. Every accessor below dereferences its
     * field directly, so the field must be set before the call. A null field surfaces as
     * NullPointerException, not LawsonDBException.
     */
    DatabaseTable activity;

    DatabaseTable activityVariables;

    DatabaseTable bciApi;

    DatabaseTable bciApiInfo;

    DatabaseTable bciFormFlds;

    DatabaseTable documents;

    DatabaseTable errorMessage;

    DatabaseTable eventServer;

    DatabaseTable eventType;

    DatabaseTable folder;

    DatabaseTable form;

    DatabaseTable formFields;

    DatabaseTable histFolder;

    DatabaseTable histMessageDtl;

    DatabaseTable histMessageHeader;

    DatabaseTable histMetrics;

    DatabaseTable histMetricsMessage;

    DatabaseTable histMetricsSummary;

    DatabaseTable histWorkUnit;

    DatabaseTable histWorkUnitVariables;

    DatabaseTable jobDef;

    DatabaseTable jobSchedule;

    DatabaseTable messageDtl;

    DatabaseTable messageHeader;

    DatabaseTable metrics;

    DatabaseTable metricsMessage;

    DatabaseTable metricsSummary;

    DatabaseTable objectKeyMap;

    DatabaseTable plobVarHeader;

    DatabaseTable plobVarDetail;

    DatabaseTable processDef;

    DatabaseTable processGroup;

    DatabaseTable processLog;

    DatabaseTable processTransaction;

    DatabaseTable queue;

    DatabaseTable queueTask;

    DatabaseTable queueDtl;

    DatabaseTable queueMessageDtl;

    DatabaseTable queueMessageHeader;

    DatabaseTable rMAttribute;

    DatabaseTable rMObject;

    DatabaseTable rMServiceAttribute;

    DatabaseTable rMService;

    DatabaseTable serviceCriteria;

    DatabaseTable serviceDef;

    DatabaseTable serviceProc;

    DatabaseTable serviceVariables;

    DatabaseTable setup;

    DatabaseTable subProcess;

    DatabaseTable task;

    DatabaseTable timer;

    DatabaseTable user;

    DatabaseTable userCategory;

    DatabaseTable userPref;

    DatabaseTable userProfile;

    DatabaseTable userTask;

    DatabaseTable userXRef;

    DatabaseTable workCategory;

    DatabaseTable workUnitB;

    DatabaseTable workUnitVariables;

    /**
     * UserPref has only the paging methods in this class. Records are read from key, bounded by
     * limitKey, at most count of them, and the table decides what flag means. The previous variant
     * walks the same range backwards.
     */
    public List getNextNUserPrefRecords(UserPrefDetail.Key key, UserPrefDetail.Key limitKey, int count, boolean flag)
    throws LawsonDBException {
        return userPref.getNextNRecords(key, limitKey, count, flag);
    }

    /**
     * Boxed twin of the int/boolean overload, forwarding the wrappers as given. Which
     * DatabaseTable overload runs depends on these static types, so keep both versions in step
     * when the table's signatures change. Nothing here checks count or flag for null, zero or
     * negative values.
     */
    public List getNextNUserPrefRecords(UserPrefDetail.Key key, UserPrefDetail.Key limitKey, Integer count, Boolean flag)
    throws LawsonDBException {
        return userPref.getNextNRecords(key, limitKey, count, flag);
    }

    public List getPreviousNUserPrefRecords(UserPrefDetail.Key key, UserPrefDetail.Key limitKey, int count, boolean flag)
    throws LawsonDBException {
        return userPref.getPreviousNRecords(key, limitKey, count, flag);
    }

    public List getPreviousNUserPrefRecords(UserPrefDetail.Key key, UserPrefDetail.Key limitKey, Integer count, Boolean flag)
    throws LawsonDBException {
        return userPref.getPreviousNRecords(key, limitKey, count, flag);
    }

    /**
     * The cast requires userProfile to hold a table whose records are UserProfileDetail. Any other
     * record type throws ClassCastException here rather than inside the table.
     */
    public UserProfileDetail addUserProfileRecord(UserProfileDetail detail)
    throws LawsonDBException {
        return (UserProfileDetail)userProfile.addRecord(detail);
    }

    /**
     * Delete returns nothing, so a failed delete shows up only as LawsonDBException from the
     * table.
     */
    public void deleteUserProfileRecord(UserProfileDetail.Key key)
    throws LawsonDBException {
        userProfile.deleteRecord(key);
    }

    /**
     * changeRecord's result is returned, not the argument, so callers should use the returned
     * detail.
     */
    public UserProfileDetail changeUserProfileRecord(UserProfileDetail detail)
    throws LawsonDBException {
        return (UserProfileDetail)userProfile.changeRecord(detail);
    }

    /**
     * The returned List is java.util.List, not java.util.List, so callers must
     * use that type. The list comes straight from the table and is not copied here.
     */
    public List getAllUserProfileRecord(UserProfileDetail.Key key)
    throws LawsonDBException {
        return userProfile.getAllRecords(key);
    }

    /**
     * A null result passes the cast unchanged, so a missing record reaches the caller as whatever
     * the table returns, null included.
     */
    public UserProfileDetail getUserProfileRecord(UserProfileDetail.Key key)
    throws LawsonDBException {
        return (UserProfileDetail)userProfile.getRecord(key);
    }

    /**
     * Returns the record after key in the table's ordering, cast like getUserProfileRecord. No
     * existing record is required at key itself unless the table demands one.
     */
    public UserProfileDetail getNextUserProfileRecord(UserProfileDetail.Key key)
    throws LawsonDBException {
        return (UserProfileDetail)userProfile.getNextRecord(key);
    }

    public UserProfileDetail getPreviousUserProfileRecord(UserProfileDetail.Key key)
    throws LawsonDBException {
        return (UserProfileDetail)userProfile.getPreviousRecord(key);
    }

    /**
     * Paging pair for UserProfile, with the same rules as the UserPref pair: int/boolean and
     * Integer/Boolean forms forward identically.
     */
    public List getNextNUserProfileRecords(UserProfileDetail.Key key, UserProfileDetail.Key limitKey, int count, boolean flag)
    throws LawsonDBException {
        return userProfile.getNextNRecords(key, limitKey, count, flag);
    }

    public List getNextNUserProfileRecords(UserProfileDetail.Key key, UserProfileDetail.Key limitKey, Integer count, Boolean flag)
    throws LawsonDBException {
        return userProfile.getNextNRecords(key, limitKey, count, flag);
    }

    public List getPreviousNUserProfileRecords(UserProfileDetail.Key key, UserProfileDetail.Key limitKey, int count, boolean flag)
    throws LawsonDBException {
        return userProfile.getPreviousNRecords(key, limitKey, count, flag);
    }

    public List getPreviousNUserProfileRecords(UserProfileDetail.Key key, UserProfileDetail.Key limitKey, Integer count, Boolean flag)
    throws LawsonDBException {
        return userProfile.getPreviousNRecords(key, limitKey, count, flag);
    }

    /**
     * UserTask group follows the UserProfile pattern. Every cast requires userTask to yield
     * UserTaskDetail records.
     */
    public UserTaskDetail addUserTaskRecord(UserTaskDetail detail)
    throws LawsonDBException {
        return (UserTaskDetail)userTask.addRecord(detail);
    }

    public void deleteUserTaskRecord(UserTaskDetail.Key key)
    throws LawsonDBException {
        userTask.deleteRecord(key);
    }

    public UserTaskDetail changeUserTaskRecord(UserTaskDetail detail)
    throws LawsonDBException {
        return (UserTaskDetail)userTask.changeRecord(detail);
    }

    public List getAllUserTaskRecord(UserTaskDetail.Key key)
    throws LawsonDBException {
        return userTask.getAllRecords(key);
    }

    public UserTaskDetail getUserTaskRecord(UserTaskDetail.Key key)
    throws LawsonDBException {
        return (UserTaskDetail)userTask.getRecord(key);
    }

    public UserTaskDetail getNextUserTaskRecord(UserTaskDetail.Key key)
    throws LawsonDBException {
        return (UserTaskDetail)userTask.getNextRecord(key);
    }

    public UserTaskDetail getPreviousUserTaskRecord(UserTaskDetail.Key key)
    throws LawsonDBException {
        return (UserTaskDetail)userTask.getPreviousRecord(key);
    }

    public List getNextNUserTaskRecords(UserTaskDetail.Key key, UserTaskDetail.Key limitKey, int count, boolean flag)
    throws LawsonDBException {
        return userTask.getNextNRecords(key, limitKey, count, flag);
    }

    public List getNextNUserTaskRecords(UserTaskDetail.Key key, UserTaskDetail.Key limitKey, Integer count, Boolean flag)
    throws LawsonDBException {
        return userTask.getNextNRecords(key, limitKey, count, flag);
    }

    public List getPreviousNUserTaskRecords(UserTaskDetail.Key key, UserTaskDetail.Key limitKey, int count, boolean flag)
    throws LawsonDBException {
        return userTask.getPreviousNRecords(key, limitKey, count, flag);
    }

    public List getPreviousNUserTaskRecords(UserTaskDetail.Key key, UserTaskDetail.Key limitKey, Integer count, Boolean flag)
    throws LawsonDBException {
        return userTask.getPreviousNRecords(key, limitKey, count, flag);
    }

    /**
     * UserXRef group follows the same pattern. Its casts require userXRef to yield UserXRefDetail
     * records.
     */
    public UserXRefDetail addUserXRefRecord(UserXRefDetail detail)
    throws LawsonDBException {
        return (UserXRefDetail)userXRef.addRecord(detail);
    }

    public void deleteUserXRefRecord(UserXRefDetail.Key key)
    throws LawsonDBException {
        userXRef.deleteRecord(key);
    }

    public UserXRefDetail changeUserXRefRecord(UserXRefDetail detail)
    throws LawsonDBException {
        return (UserXRefDetail)userXRef.changeRecord(detail);
    }

    public List getAllUserXRefRecord(UserXRefDetail.Key key)
    throws LawsonDBException {
        return userXRef.getAllRecords(key);
    }

    public UserXRefDetail getUserXRefRecord(UserXRefDetail.Key key)
    throws LawsonDBException {
        return (UserXRefDetail)userXRef.getRecord(key);
    }

    public UserXRefDetail getNextUserXRefRecord(UserXRefDetail.Key key)
    throws LawsonDBException {
        return (UserXRefDetail)userXRef.getNextRecord(key);
    }

    public UserXRefDetail getPreviousUserXRefRecord(UserXRefDetail.Key key)
    throws LawsonDBException {
        return (UserXRefDetail)userXRef.getPreviousRecord(key);
    }

    public List getNextNUserXRefRecords(UserXRefDetail.Key key, UserXRefDetail.Key limitKey, int count, boolean flag)
    throws LawsonDBException {
        return userXRef.getNextNRecords(key, limitKey, count, flag);
    }

    public List getNextNUserXRefRecords(UserXRefDetail.Key key, UserXRefDetail.Key limitKey, Integer count, Boolean flag)
    throws LawsonDBException {
        return userXRef.getNextNRecords(key, limitKey, count, flag);
    }

    public List getPreviousNUserXRefRecords(UserXRefDetail.Key key, UserXRefDetail.Key limitKey, int count, boolean flag)
    throws LawsonDBException {
        return userXRef.getPreviousNRecords(key, limitKey, count, flag);
    }

    public List getPreviousNUserXRefRecords(UserXRefDetail.Key key, UserXRefDetail.Key limitKey, Integer count, Boolean flag)
    throws LawsonDBException {
        return userXRef.getPreviousNRecords(key, limitKey, count, flag);
    }

    /**
     * WorkCategory group follows the same pattern. Its casts require workCategory to yield
     * WorkCategoryDetail records.
     */
    public WorkCategoryDetail addWorkCategoryRecord(WorkCategoryDetail detail)
    throws LawsonDBException {
        return (WorkCategoryDetail)workCategory.addRecord(detail);
    }

    public void deleteWorkCategoryRecord(WorkCategoryDetail.Key key)
    throws LawsonDBException {
        workCategory.deleteRecord(key);
    }

    public WorkCategoryDetail changeWorkCategoryRecord(WorkCategoryDetail detail)
    throws LawsonDBException {
        return (WorkCategoryDetail)workCategory.changeRecord(detail);
    }

    public List getAllWorkCategoryRecord(WorkCategoryDetail.Key key)
    throws LawsonDBException {
        return workCategory.getAllRecords(key);
    }

    public WorkCategoryDetail getWorkCategoryRecord(WorkCategoryDetail.Key key)
    throws LawsonDBException {
        return (WorkCategoryDetail)workCategory.getRecord(key);
    }

    public WorkCategoryDetail getNextWorkCategoryRecord(WorkCategoryDetail.Key key)
    throws LawsonDBException {
        return (WorkCategoryDetail)workCategory.getNextRecord(key);
    }

    public WorkCategoryDetail getPreviousWorkCategoryRecord(WorkCategoryDetail.Key key)
    throws LawsonDBException {
        return (WorkCategoryDetail)workCategory.getPreviousRecord(key);
    }

    public List getNextNWorkCategoryRecords(WorkCategoryDetail.Key key, WorkCategoryDetail.Key limitKey, int count, boolean flag)
    throws LawsonDBException {
        return workCategory.getNextNRecords(key, limitKey, count, flag);
    }

    public List getNextNWorkCategoryRecords(WorkCategoryDetail.Key key, WorkCategoryDetail.Key limitKey, Integer count, Boolean flag)
    throws LawsonDBException {
        return workCategory.getNextNRecords(key, limitKey, count, flag);
    }

    public List getPreviousNWorkCategoryRecords(WorkCategoryDetail.Key key, WorkCategoryDetail.Key limitKey, int count, boolean flag)
    throws LawsonDBException {
        return workCategory.getPreviousNRecords(key, limitKey, count, flag);
    }

    public List getPreviousNWorkCategoryRecords(WorkCategoryDetail.Key key, WorkCategoryDetail.Key limitKey, Integer count, Boolean flag)
    throws LawsonDBException {
        return workCategory.getPreviousNRecords(key, limitKey, count, flag);
    }

    /**
     * WorkUnitB group follows the same pattern. Its casts require workUnitB to yield
     * WorkUnitBDetail records.
     */
    public WorkUnitBDetail addWorkUnitBRecord(WorkUnitBDetail detail)
    throws LawsonDBException {
        return (WorkUnitBDetail)workUnitB.addRecord(detail);
    }

    public void deleteWorkUnitBRecord(WorkUnitBDetail.Key key)
    throws LawsonDBException {
        workUnitB.deleteRecord(key);
    }

    public WorkUnitBDetail changeWorkUnitBRecord(WorkUnitBDetail detail)
    throws LawsonDBException {
        return (WorkUnitBDetail)workUnitB.changeRecord(detail);
    }

    public List getAllWorkUnitBRecord(WorkUnitBDetail.Key key)
    throws LawsonDBException {
        return workUnitB.getAllRecords(key);
    }

    public WorkUnitBDetail getWorkUnitBRecord(WorkUnitBDetail.Key key)
    throws LawsonDBException {
        return (WorkUnitBDetail)workUnitB.getRecord(key);
    }

    public WorkUnitBDetail getNextWorkUnitBRecord(WorkUnitBDetail.Key key)
    throws LawsonDBException {
        return (WorkUnitBDetail)workUnitB.getNextRecord(key);
    }

    public WorkUnitBDetail getPreviousWorkUnitBRecord(WorkUnitBDetail.Key key)
    throws LawsonDBException {
        return (WorkUnitBDetail)workUnitB.getPreviousRecord(key);
    }

    public List getNextNWorkUnitBRecords(WorkUnitBDetail.Key key, WorkUnitBDetail.Key limitKey, int count, boolean flag)
    throws LawsonDBException {
        return workUnitB.getNextNRecords(key, limitKey, count, flag);
    }

    public List getNextNWorkUnitBRecords(WorkUnitBDetail.Key key, WorkUnitBDetail.Key limitKey, Integer count, Boolean flag)
    throws LawsonDBException {
        return workUnitB.getNextNRecords(key, limitKey, count, flag);
    }

    public List getPreviousNWorkUnitBRecords(WorkUnitBDetail.Key key, WorkUnitBDetail.Key limitKey, int count, boolean flag)
    throws LawsonDBException {
        return workUnitB.getPreviousNRecords(key, limitKey, count, flag);
    }

    public List getPreviousNWorkUnitBRecords(WorkUnitBDetail.Key key, WorkUnitBDetail.Key limitKey, Integer count, Boolean flag)
    throws LawsonDBException {
        return workUnitB.getPreviousNRecords(key, limitKey, count, flag);
    }

    /**
     * WorkUnitVariables group follows the same pattern. Its casts require workUnitVariables to
     * yield WorkUnitVariablesDetail records.
     */
    public WorkUnitVariablesDetail addWorkUnitVariablesRecord(WorkUnitVariablesDetail detail)
    throws LawsonDBException {
        return (WorkUnitVariablesDetail)workUnitVariables.addRecord(detail);
    }

    public void deleteWorkUnitVariablesRecord(WorkUnitVariablesDetail.Key key)
    throws LawsonDBException {
        workUnitVariables.deleteRecord(key);
    }

    public WorkUnitVariablesDetail changeWorkUnitVariablesRecord(WorkUnitVariablesDetail detail)
    throws LawsonDBException {
        return (WorkUnitVariablesDetail)workUnitVariables.changeRecord(detail);
    }

    /**
     * Key is passed to getAllRecords as given, so how it narrows the result is decided by the
     * table.
     */
    public List getAllWorkUnitVariablesRecord(WorkUnitVariablesDetail.Key key)
    throws LawsonDBException {
        return workUnitVariables.getAllRecords(key);
    }

    public WorkUnitVariablesDetail getWorkUnitVariablesRecord(WorkUnitVariablesDetail.Key key)
    throws LawsonDBException {
        return (WorkUnitVariablesDetail)workUnitVariables.getRecord(key);
    }

    public WorkUnitVariablesDetail getNextWorkUnitVariablesRecord(WorkUnitVariablesDetail.Key key)
    throws LawsonDBException {
        return (WorkUnitVariablesDetail)workUnitVariables.getNextRecord(key);
    }

    public WorkUnitVariablesDetail getPreviousWorkUnitVariablesRecord(WorkUnitVariablesDetail.Key key)
    throws LawsonDBException {
        return (WorkUnitVariablesDetail)workUnitVariables.getPreviousRecord(key);
    }

    public List getNextNWorkUnitVariablesRecords(WorkUnitVariablesDetail.Key key, WorkUnitVariablesDetail.Key limitKey, int count, boolean flag)
    throws LawsonDBException {
        return workUnitVariables.getNextNRecords(key, limitKey, count, flag);
    }

    public List getNextNWorkUnitVariablesRecords(WorkUnitVariablesDetail.Key key, WorkUnitVariablesDetail.Key limitKey, Integer count, Boolean flag)
    throws LawsonDBException {
        return workUnitVariables.getNextNRecords(key, limitKey, count, flag);
    }

    public List getPreviousNWorkUnitVariablesRecords(WorkUnitVariablesDetail.Key key, WorkUnitVariablesDetail.Key limitKey, int count, boolean flag)
    throws LawsonDBException {
        return workUnitVariables.getPreviousNRecords(key, limitKey, count, flag);
    }

    public List getPreviousNWorkUnitVariablesRecords(WorkUnitVariablesDetail.Key key, WorkUnitVariablesDetail.Key limitKey, Integer count, Boolean flag)
    throws LawsonDBException {
        return workUnitVariables.getPreviousNRecords(key, limitKey, count, flag);
    }

    // Returns the table with the given name, or null if the name is unknown.
    public DatabaseTable getFileInterface(String tableName) {
        // Matching uses String.equals, so names are exact and case-sensitive: "userPref" or
        // "USERPREF" find nothing. A null tableName throws NullPointerException before any
        // comparison. A known name returns its field as it stands, so null also comes back when
        // that field has not been set. Each name is its field name with the first letter in upper
        // case, e.g. "RMAttribute" gives rMAttribute. A new table needs both a field and a branch
        // here, or it can only be reached through its typed methods.
        if(tableName.equals("Activity"))
            return activity;
        if(tableName.equals("ActivityVariables"))
            return activityVariables;
        if(tableName.equals("BciApi"))
            return bciApi;
        if(tableName.equals("BciApiInfo"))
            return bciApiInfo;
        if(tableName.equals("BciFormFlds"))
            return bciFormFlds;
        if(tableName.equals("Documents"))
            return documents;
        if(tableName.equals("ErrorMessage"))
            return errorMessage;
        if(tableName.equals("EventServer"))
            return eventServer;
        if(tableName.equals("EventType"))
            return eventType;
        if(tableName.equals("Folder"))
            return folder;
        if(tableName.equals("Form"))
            return form;
        if(tableName.equals("FormFields"))
            return formFields;
        if(tableName.equals("HistFolder"))
            return histFolder;
        if(tableName.equals("HistMessageDtl"))
            return histMessageDtl;
        if(tableName.equals("HistMessageHeader"))
            return histMessageHeader;
        if(tableName.equals("HistMetrics"))
            return histMetrics;
        if(tableName.equals("HistMetricsMessage"))
            return histMetricsMessage;
        if(tableName.equals("HistMetricsSummary"))
            return histMetricsSummary;
        if(tableName.equals("HistWorkUnit"))
            return histWorkUnit;
        if(tableName.equals("HistWorkUnitVariables"))
            return histWorkUnitVariables;
        if(tableName.equals("JobDef"))
            return jobDef;
        if(tableName.equals("JobSchedule"))
            return jobSchedule;
        if(tableName.equals("MessageDtl"))
            return messageDtl;
        if(tableName.equals("MessageHeader"))
            return messageHeader;
        if(tableName.equals("Metrics"))
            return metrics;
        if(tableName.equals("MetricsMessage"))
            return metricsMessage;
        if(tableName.equals("MetricsSummary"))
            return metricsSummary;
        if(tableName.equals("ObjectKeyMap"))
            return objectKeyMap;
        if(tableName.equals("PlobVarHeader"))
            return plobVarHeader;
        if(tableName.equals("PlobVarDetail"))
            return plobVarDetail;
        if(tableName.equals("ProcessDef"))
            return processDef;
        if(tableName.equals("ProcessGroup"))
            return processGroup;
        if(tableName.equals("ProcessLog"))
            return processLog;
        if(tableName.equals("ProcessTransaction"))
            return processTransaction;
        if(tableName.equals("Queue"))
            return queue;
        if(tableName.equals("QueueTask"))
            return queueTask;
        if(tableName.equals("QueueDtl"))
            return queueDtl;
        if(tableName.equals("QueueMessageDtl"))
            return queueMessageDtl;
        if(tableName.equals("QueueMessageHeader"))
            return queueMessageHeader;
        if(tableName.equals("RMAttribute"))
            return rMAttribute;
        if(tableName.equals("RMObject"))
            return rMObject;
        if(tableName.equals("RMServiceAttribute"))
            return rMServiceAttribute;
        if(tableName.equals("RMService"))
            return rMService;
        if(tableName.equals("ServiceCriteria"))
            return serviceCriteria;
        if(tableName.equals("ServiceDef"))
            return serviceDef;
        if(tableName.equals("ServiceProc"))
            return serviceProc;
        if(tableName.equals("ServiceVariables"))
            return serviceVariables;
        if(tableName.equals("Setup"))
            return setup;
        if(tableName.equals("SubProcess"))
            return subProcess;
        if(tableName.equals("Task"))
            return task;
        if(tableName.equals("Timer"))
            return timer;
        if(tableName.equals("User"))
            return user;
        if(tableName.equals("UserCategory"))
            return userCategory;
        if(tableName.equals("UserPref"))
            return userPref;
        if(tableName.equals("UserProfile"))
            return userProfile;
        if(tableName.equals("UserTask"))
            return userTask;
        if(tableName.equals("UserXRef"))
            return userXRef;
        if(tableName.equals("WorkCategory"))
            return workCategory;
        if(tableName.equals("WorkUnitB"))
            return workUnitB;
        if(tableName.equals("WorkUnitVariables"))
            return workUnitVariables;
        return null;
    }

}
