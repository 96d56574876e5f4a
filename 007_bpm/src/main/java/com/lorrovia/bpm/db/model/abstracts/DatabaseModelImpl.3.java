package com.lorrovia.bpm.db.model.abstracts;

import com.lorrovia.bpm.db.model.helper.ActivityDetail;
import com.lorrovia.bpm.db.model.helper.ActivityVariablesDetail;
import com.lorrovia.bpm.db.model.helper.BciApiDetail;
import com.lorrovia.bpm.db.model.helper.BciApiInfoDetail;
import com.lorrovia.bpm.db.model.helper.BciFormFldsDetail;
import com.lorrovia.bpm.db.model.helper.DocumentsDetail;
import com.lorrovia.bpm.db.model.helper.ErrorMessageDetail;
import com.lorrovia.bpm.db.model.helper.EventServerDetail;
import com.lorrovia.bpm.db.model.helper.EventTypeDetail;
import com.lorrovia.bpm.db.model.helper.HREmployeeDetail;
import com.lorrovia.bpm.db.model.helper.LawsonDBException;
import com.lorrovia.bpm.db.model.helper.RoleDetail;
import com.lorrovia.bpm.db.model.helper.WorkUnitComplexDetail;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import java.util.Properties;

/**
 * Facade with one DatabaseTable per table, each in a package-private field. Every public method
 * forwards to the matching field and, where a record comes back, casts the Object result to that
 * table's detail type. LawsonDBException from the table propagates unchanged. Only
 * addWorkUnitComplexRecord checks its field for null. Every other method throws
 * NullPointerException when its table field is null.
 */
public class DatabaseModelImpl implements DatabaseModel {
    
    /**
     * Backs getRuntimeProperty and must be set before that method is called, or the lookup throws
     * NullPointerException.
     */
    Properties runtimeProp;

    /**
     * Each instance gets its own copy of TABLE_NAMES_ARRAY. The asList view has a fixed size, so
     * it is copied into a Vector that removeFromList can shrink. final fixes only the reference,
     * not the contents.
     */
    final Vector tableNamesList =
        new Vector(Arrays.asList(DatabaseModelImpl.TABLE_NAMES_ARRAY));

    /**
     * Drops only the first entry equal to tableName, compared with equals rather than identity. A
     * later duplicate stays in the list. A name that is not present is a no-op and raises no
     * error.
     */
    void removeFromList(String tableName) {
      this.tableNamesList.remove(tableName);
    }

    /**
     * Method to get the Runtime Property
     */
    public String getRuntimeProperty(String key) { 
      // Returns null when the key is in neither runtimeProp nor its defaults, so callers must
      // handle a null value.
      return this.runtimeProp.getProperty(key);
    }

    public void setDatabaseModel(DatabaseModel value) {}

    //--------------------------------------------------------------------------
    // Member list For Table -> HREmployee
    //--------------------------------------------------------------------------

    DatabaseTable hrEmployee;

    /**
     * HREmployee add and change return void, unlike most tables here. Whatever the table's
     * addRecord or changeRecord returns is dropped, so callers cannot see the stored record
     * through this method.
     */
    public void addHREmployeeRecord(HREmployeeDetail r) 
        throws LawsonDBException { 
      this.hrEmployee.addRecord(r);
    }

    public void deleteHREmployeeRecord(HREmployeeDetail.Key k) 
        throws LawsonDBException { 
      this.hrEmployee.deleteRecord(k);
    }

    public void changeHREmployeeRecord(HREmployeeDetail r) 
        throws LawsonDBException { 
      this.hrEmployee.changeRecord(r);
    }

    /**
     * startKey goes to the table as given, and the list the table builds is returned as is, with
     * no copy made here.
     */
    public List getAllHREmployeeRecord(HREmployeeDetail.Key startKey) 
        throws LawsonDBException { 
      return this.hrEmployee.getAllRecords(startKey);
    }


    //--------------------------------------------------------------------------
    // Member list For Table -> Role
    //--------------------------------------------------------------------------

    DatabaseTable role;

    /**
     * Role follows the same pattern as HREmployee. Add and change return nothing, and no
     * single-record or paged reads are defined for this table.
     */
    public void addRoleRecord(RoleDetail r) 
        throws LawsonDBException { 
      this.role.addRecord(r);
    }

    public void deleteRoleRecord(RoleDetail.Key k) 
        throws LawsonDBException { 
      this.role.deleteRecord(k);
    }

    public void changeRoleRecord(RoleDetail r) 
        throws LawsonDBException { 
      this.role.changeRecord(r);
    }

    public List getAllRoleRecord(RoleDetail.Key startKey) 
        throws LawsonDBException { 
      return this.role.getAllRecords(startKey);
    }


    //--------------------------------------------------------------------------
    // Member list For Table -> WorkUnitComplex
    //--------------------------------------------------------------------------

    DatabaseTable workUnitComplex;

    /**
     * The number is read from the record that addRecord returns, not from r. So any workUnit
     * assigned while adding is what the caller gets. The cast throws ClassCastException if
     * addRecord returns another type. Reading workUnit throws NullPointerException if addRecord
     * returns null.
     */
    public int addWorkUnitComplexRecord(WorkUnitComplexDetail r) 
        throws LawsonDBException { 

        // 999 is returned when no WorkUnitComplex table is set
        if (this.workUnitComplex != null) { 
            return ((WorkUnitComplexDetail)this.workUnitComplex.
                addRecord(r)).workUnit;
        } else { 
            return 999;
        }
    }

    /**
     * Unlike addWorkUnitComplexRecord, delete, change and getAll do not check workUnitComplex for
     * null. With no table set they throw NullPointerException instead of giving a marker value.
     */
    public void deleteWorkUnitComplexRecord(WorkUnitComplexDetail.Key k) 
        throws LawsonDBException { 
      this.workUnitComplex.deleteRecord(k);
    }

    public void changeWorkUnitComplexRecord(WorkUnitComplexDetail r) 
        throws LawsonDBException { 
      this.workUnitComplex.changeRecord(r);
    }

    public List getAllWorkUnitComplexRecord(WorkUnitComplexDetail.Key startKey) 
        throws LawsonDBException { 
      return this.workUnitComplex.getAllRecords(startKey);
    }


    //--------------------------------------------------------------------------
    // Member list For Table -> Activity
    //--------------------------------------------------------------------------

    DatabaseTable activity;

    /**
     * Returns the record as addRecord hands it back, cast to ActivityDetail. Callers that need the
     * stored state should use this result, because whether it is the same object as r depends on
     * the table.
     */
    public ActivityDetail addActivityRecord(ActivityDetail r) 
        throws LawsonDBException { 
      return (ActivityDetail)this.activity.addRecord(r);
    }

    public void deleteActivityRecord(ActivityDetail.Key k) 
        throws LawsonDBException { 
      this.activity.deleteRecord(k);
    }

    /**
     * As with add, the returned record is whatever changeRecord yields. A null result passes
     * through the cast as null.
     */
    public ActivityDetail changeActivityRecord(ActivityDetail r) 
        throws LawsonDBException { 
      return (ActivityDetail)this.activity.changeRecord(r);
    }

    public List getAllActivityRecord(ActivityDetail.Key startKey) 
        throws LawsonDBException { 
      return this.activity.getAllRecords(startKey);
    }

    /**
     * A null from getRecord passes through the cast unchanged. Unless the table throws for a
     * missing key, a missing row shows up as a null return.
     */
    public ActivityDetail getActivityRecord(ActivityDetail.Key k) 
        throws LawsonDBException { 
      return (ActivityDetail)this.activity.getRecord(k);
    }


    /**
     * Key order, and the result at either end of the table, are left to getNextRecord. This method
     * only casts the result.
     */
    public ActivityDetail getNextActivityRecord(ActivityDetail.Key k) 
        throws LawsonDBException { 
      return (ActivityDetail)this.activity.getNextRecord(k);
    }


    public ActivityDetail getPreviousActivityRecord(ActivityDetail.Key k) 
        throws LawsonDBException { 
      return (ActivityDetail)this.activity.getPreviousRecord(k);
    }

    /**
     * Bounds, interval and the inclusive flag reach getNextNRecords unchanged. No check is made
     * here for a zero or negative interval, or for startKey lying past endKey.
     */
    public List getNextNActivityRecords(ActivityDetail.Key startKey, 
                                        ActivityDetail.Key endKey, 
                                        int interval, boolean isInclusive) 
        throws LawsonDBException  { 

        return this.activity.getNextNRecords(startKey, endKey, interval, 
                                             isInclusive);

    }

    /**
     * Overload taking Integer and Boolean objects in place of int and boolean. No null check is
     * made on interval or isInclusive before they are forwarded.
     */
    public List getNextNActivityRecords(ActivityDetail.Key startKey, 
                                        ActivityDetail.Key endKey, 
                                        Integer interval, Boolean isInclusive) 
        throws LawsonDBException  { 


        return this.activity.getNextNRecords(startKey, endKey, interval, 
                                             isInclusive);

    }

    /**
     * Backward counterpart of getNextNActivityRecords, with the same arguments passed unchanged to
     * getPreviousNRecords.
     */
    public List getPreviousNActivityRecords(ActivityDetail.Key startKey, 
                                            ActivityDetail.Key endKey, 
                                            int interval, boolean isInclusive) 
        throws LawsonDBException  { 

        return this.activity.getPreviousNRecords(startKey, endKey, interval, 
                                                 isInclusive);

    }

    /**
     * Wrapper-typed form of the backward read. Like the forward one, it forwards its arguments
     * without checks.
     */
    public List getPreviousNActivityRecords(ActivityDetail.Key startKey, 
                                            ActivityDetail.Key endKey, 
                                            Integer interval, 
                                            Boolean isInclusive) 
        throws LawsonDBException  { 


        return this.activity.getPreviousNRecords(startKey, endKey, interval, 
                                                 isInclusive);

    }



    //--------------------------------------------------------------------------
    // Member list For Table -> ActivityVariables
    //--------------------------------------------------------------------------

    DatabaseTable activityVariables;

    /**
     * ActivityVariables repeats the Activity set of operations against activityVariables, with the
     * same casts and the same pass-through of nulls and exceptions.
     */
    public ActivityVariablesDetail addActivityVariablesRecord(ActivityVariablesDetail r) 
        throws LawsonDBException { 
      return (ActivityVariablesDetail)this.activityVariables.addRecord(r);
    }

    public void deleteActivityVariablesRecord(ActivityVariablesDetail.Key k) 
        throws LawsonDBException { 
      this.activityVariables.deleteRecord(k);
    }

    public ActivityVariablesDetail changeActivityVariablesRecord(ActivityVariablesDetail r) 
        throws LawsonDBException { 
      return (ActivityVariablesDetail)this.activityVariables.changeRecord(r);
    }

    public List getAllActivityVariablesRecord(ActivityVariablesDetail.Key startKey) 
        throws LawsonDBException { 
      return this.activityVariables.getAllRecords(startKey);
    }

    public ActivityVariablesDetail getActivityVariablesRecord(ActivityVariablesDetail.Key k) 
        throws LawsonDBException { 
      return (ActivityVariablesDetail)this.activityVariables.getRecord(k);
    }


    public ActivityVariablesDetail getNextActivityVariablesRecord(ActivityVariablesDetail.Key k) 
        throws LawsonDBException { 
      return (ActivityVariablesDetail)this.activityVariables.getNextRecord(k);
    }


    public ActivityVariablesDetail getPreviousActivityVariablesRecord(ActivityVariablesDetail.Key k) 
        throws LawsonDBException { 
      return (ActivityVariablesDetail)this.activityVariables.getPreviousRecord(k);
    }

    /**
     * Same contract as getNextNActivityRecords, applied to activityVariables.
     */
    public List getNextNActivityVariablesRecords(ActivityVariablesDetail.Key startKey, 
                                                 ActivityVariablesDetail.Key endKey, 
                                                 int interval, 
                                                 boolean isInclusive) 
        throws LawsonDBException  { 

        return this.activityVariables.getNextNRecords(startKey, endKey, interval, 
                                                      isInclusive);

    }

    public List getNextNActivityVariablesRecords(ActivityVariablesDetail.Key startKey, 
                                                 ActivityVariablesDetail.Key endKey, 
                                                 Integer interval, 
                                                 Boolean isInclusive) 
        throws LawsonDBException  { 


        return this.activityVariables.getNextNRecords(startKey, endKey, interval, 
                                                      isInclusive);

    }

    public List getPreviousNActivityVariablesRecords(ActivityVariablesDetail.Key startKey, 
                                                     ActivityVariablesDetail.Key endKey, 
                                                     int interval, 
                                                     boolean isInclusive) 
        throws LawsonDBException  { 

        return this.activityVariables.getPreviousNRecords(startKey, endKey, interval, 
                                                          isInclusive);

    }

    public List getPreviousNActivityVariablesRecords(ActivityVariablesDetail.Key startKey, 
                                                     ActivityVariablesDetail.Key endKey, 
                                                     Integer interval, 
                                                     Boolean isInclusive) 
        throws LawsonDBException  { 


        return this.activityVariables.getPreviousNRecords(startKey, endKey, interval, 
                                                          isInclusive);

    }



    //--------------------------------------------------------------------------
    // Member list For Table -> BciApi
    //--------------------------------------------------------------------------

    DatabaseTable bciApi;

    /**
     * BciApi offers the full set of operations: add, delete, change, getAll, single, next,
     * previous and paged reads. Each one forwards to bciApi and casts records to BciApiDetail.
     */
    public BciApiDetail addBciApiRecord(BciApiDetail r) 
        throws LawsonDBException { 
      return (BciApiDetail)this.bciApi.addRecord(r);
    }

    public void deleteBciApiRecord(BciApiDetail.Key k) 
        throws LawsonDBException { 
      this.bciApi.deleteRecord(k);
    }

    public BciApiDetail changeBciApiRecord(BciApiDetail r) 
        throws LawsonDBException { 
      return (BciApiDetail)this.bciApi.changeRecord(r);
    }

    public List getAllBciApiRecord(BciApiDetail.Key startKey) 
        throws LawsonDBException { 
      return this.bciApi.getAllRecords(startKey);
    }

    public BciApiDetail getBciApiRecord(BciApiDetail.Key k) 
        throws LawsonDBException { 
      return (BciApiDetail)this.bciApi.getRecord(k);
    }


    public BciApiDetail getNextBciApiRecord(BciApiDetail.Key k) 
        throws LawsonDBException { 
      return (BciApiDetail)this.bciApi.getNextRecord(k);
    }


    public BciApiDetail getPreviousBciApiRecord(BciApiDetail.Key k) 
        throws LawsonDBException { 
      return (BciApiDetail)this.bciApi.getPreviousRecord(k);
    }

    /**
     * Interval and inclusivity are interpreted by the table alone. Nothing here limits how many
     * records come back.
     */
    public List getNextNBciApiRecords(BciApiDetail.Key startKey, 
                                      BciApiDetail.Key endKey, int interval, 
                                      boolean isInclusive) 
        throws LawsonDBException  { 

        return this.bciApi.getNextNRecords(startKey, endKey, interval, 
                                           isInclusive);

    }

    public List getNextNBciApiRecords(BciApiDetail.Key startKey, 
                                      BciApiDetail.Key endKey, Integer interval, 
                                      Boolean isInclusive) 
        throws LawsonDBException  { 


        return this.bciApi.getNextNRecords(startKey, endKey, interval, 
                                           isInclusive);

    }

    public List getPreviousNBciApiRecords(BciApiDetail.Key startKey, 
                                          BciApiDetail.Key endKey, int interval, 
                                          boolean isInclusive) 
        throws LawsonDBException  { 

        return this.bciApi.getPreviousNRecords(startKey, endKey, interval, 
                                               isInclusive);

    }

    public List getPreviousNBciApiRecords(BciApiDetail.Key startKey, 
                                          BciApiDetail.Key endKey, 
                                          Integer interval, Boolean isInclusive) 
        throws LawsonDBException  { 


        return this.bciApi.getPreviousNRecords(startKey, endKey, interval, 
                                               isInclusive);

    }



    //--------------------------------------------------------------------------
    // Member list For Table -> BciApiInfo
    //--------------------------------------------------------------------------

    DatabaseTable bciApiInfo;

    /**
     * BciApiInfo follows the BciApi pattern against bciApiInfo. A ClassCastException here means
     * the table returned a record of another type.
     */
    public BciApiInfoDetail addBciApiInfoRecord(BciApiInfoDetail r) 
        throws LawsonDBException { 
      return (BciApiInfoDetail)this.bciApiInfo.addRecord(r);
    }

    public void deleteBciApiInfoRecord(BciApiInfoDetail.Key k) 
        throws LawsonDBException { 
      this.bciApiInfo.deleteRecord(k);
    }

    public BciApiInfoDetail changeBciApiInfoRecord(BciApiInfoDetail r) 
        throws LawsonDBException { 
      return (BciApiInfoDetail)this.bciApiInfo.changeRecord(r);
    }

    public List getAllBciApiInfoRecord(BciApiInfoDetail.Key startKey) 
        throws LawsonDBException { 
      return this.bciApiInfo.getAllRecords(startKey);
    }

    public BciApiInfoDetail getBciApiInfoRecord(BciApiInfoDetail.Key k) 
        throws LawsonDBException { 
      return (BciApiInfoDetail)this.bciApiInfo.getRecord(k);
    }


    public BciApiInfoDetail getNextBciApiInfoRecord(BciApiInfoDetail.Key k) 
        throws LawsonDBException { 
      return (BciApiInfoDetail)this.bciApiInfo.getNextRecord(k);
    }


    public BciApiInfoDetail getPreviousBciApiInfoRecord(BciApiInfoDetail.Key k) 
        throws LawsonDBException { 
      return (BciApiInfoDetail)this.bciApiInfo.getPreviousRecord(k);
    }

    public List getNextNBciApiInfoRecords(BciApiInfoDetail.Key startKey, 
                                          BciApiInfoDetail.Key endKey, 
                                          int interval, boolean isInclusive) 
        throws LawsonDBException  { 

        return this.bciApiInfo.getNextNRecords(startKey, endKey, interval, 
                                               isInclusive);

    }

    public List getNextNBciApiInfoRecords(BciApiInfoDetail.Key startKey, 
                                          BciApiInfoDetail.Key endKey, 
                                          Integer interval, 
                                          Boolean isInclusive) 
        throws LawsonDBException  { 


        return this.bciApiInfo.getNextNRecords(startKey, endKey, interval, 
                                               isInclusive);

    }

    public List getPreviousNBciApiInfoRecords(BciApiInfoDetail.Key startKey, 
                                              BciApiInfoDetail.Key endKey, 
                                              int interval, 
                                              boolean isInclusive) 
        throws LawsonDBException  { 

        return this.bciApiInfo.getPreviousNRecords(startKey, endKey, interval, 
                                                   isInclusive);

    }

    public List getPreviousNBciApiInfoRecords(BciApiInfoDetail.Key startKey, 
                                              BciApiInfoDetail.Key endKey, 
                                              Integer interval, 
                                              Boolean isInclusive) 
        throws LawsonDBException  { 


        return this.bciApiInfo.getPreviousNRecords(startKey, endKey, interval, 
                                                   isInclusive);

    }



    //--------------------------------------------------------------------------
    // Member list For Table -> BciFormFlds
    //--------------------------------------------------------------------------

    DatabaseTable bciFormFlds;

    /**
     * BciFormFlds follows the same pattern against bciFormFlds, with records cast to
     * BciFormFldsDetail.
     */
    public BciFormFldsDetail addBciFormFldsRecord(BciFormFldsDetail r) 
        throws LawsonDBException { 
      return (BciFormFldsDetail)this.bciFormFlds.addRecord(r);
    }

    public void deleteBciFormFldsRecord(BciFormFldsDetail.Key k) 
        throws LawsonDBException { 
      this.bciFormFlds.deleteRecord(k);
    }

    public BciFormFldsDetail changeBciFormFldsRecord(BciFormFldsDetail r) 
        throws LawsonDBException { 
      return (BciFormFldsDetail)this.bciFormFlds.changeRecord(r);
    }

    public List getAllBciFormFldsRecord(BciFormFldsDetail.Key startKey) 
        throws LawsonDBException { 
      return this.bciFormFlds.getAllRecords(startKey);
    }

    public BciFormFldsDetail getBciFormFldsRecord(BciFormFldsDetail.Key k) 
        throws LawsonDBException { 
      return (BciFormFldsDetail)this.bciFormFlds.getRecord(k);
    }


    public BciFormFldsDetail getNextBciFormFldsRecord(BciFormFldsDetail.Key k) 
        throws LawsonDBException { 
      return (BciFormFldsDetail)this.bciFormFlds.getNextRecord(k);
    }


    public BciFormFldsDetail getPreviousBciFormFldsRecord(BciFormFldsDetail.Key k) 
        throws LawsonDBException { 
      return (BciFormFldsDetail)this.bciFormFlds.getPreviousRecord(k);
    }

    public List getNextNBciFormFldsRecords(BciFormFldsDetail.Key startKey, 
                                           BciFormFldsDetail.Key endKey, 
                                           int interval, boolean isInclusive) 
        throws LawsonDBException  { 

        return this.bciFormFlds.getNextNRecords(startKey, endKey, interval, 
                                                isInclusive);

    }

    public List getNextNBciFormFldsRecords(BciFormFldsDetail.Key startKey, 
                                           BciFormFldsDetail.Key endKey, 
                                           Integer interval, 
                                           Boolean isInclusive) 
        throws LawsonDBException  { 


        return this.bciFormFlds.getNextNRecords(startKey, endKey, interval, 
                                                isInclusive);

    }

    public List getPreviousNBciFormFldsRecords(BciFormFldsDetail.Key startKey, 
                                               BciFormFldsDetail.Key endKey, 
                                               int interval, 
                                               boolean isInclusive) 
        throws LawsonDBException  { 

        return this.bciFormFlds.getPreviousNRecords(startKey, endKey, interval, 
                                                    isInclusive);

    }

    public List getPreviousNBciFormFldsRecords(BciFormFldsDetail.Key startKey, 
                                               BciFormFldsDetail.Key endKey, 
                                               Integer interval, 
                                               Boolean isInclusive) 
        throws LawsonDBException  { 


        return this.bciFormFlds.getPreviousNRecords(startKey, endKey, interval, 
                                                    isInclusive);

    }



    //--------------------------------------------------------------------------
    // Member list For Table -> Documents
    //--------------------------------------------------------------------------

    DatabaseTable documents;

    /**
     * Documents follows the same pattern against documents, with records cast to DocumentsDetail.
     */
    public DocumentsDetail addDocumentsRecord(DocumentsDetail r) 
        throws LawsonDBException { 
      return (DocumentsDetail)this.documents.addRecord(r);
    }

    public void deleteDocumentsRecord(DocumentsDetail.Key k) 
        throws LawsonDBException { 
      this.documents.deleteRecord(k);
    }

    public DocumentsDetail changeDocumentsRecord(DocumentsDetail r) 
        throws LawsonDBException { 
      return (DocumentsDetail)this.documents.changeRecord(r);
    }

    public List getAllDocumentsRecord(DocumentsDetail.Key startKey) 
        throws LawsonDBException { 
      return this.documents.getAllRecords(startKey);
    }

    public DocumentsDetail getDocumentsRecord(DocumentsDetail.Key k) 
        throws LawsonDBException { 
      return (DocumentsDetail)this.documents.getRecord(k);
    }


    public DocumentsDetail getNextDocumentsRecord(DocumentsDetail.Key k) 
        throws LawsonDBException { 
      return (DocumentsDetail)this.documents.getNextRecord(k);
    }


    public DocumentsDetail getPreviousDocumentsRecord(DocumentsDetail.Key k) 
        throws LawsonDBException { 
      return (DocumentsDetail)this.documents.getPreviousRecord(k);
    }

    public List getNextNDocumentsRecords(DocumentsDetail.Key startKey, 
                                         DocumentsDetail.Key endKey, 
                                         int interval, boolean isInclusive) 
        throws LawsonDBException  { 

        return this.documents.getNextNRecords(startKey, endKey, interval, 
                                              isInclusive);

    }

    public List getNextNDocumentsRecords(DocumentsDetail.Key startKey, 
                                         DocumentsDetail.Key endKey, 
                                         Integer interval, Boolean isInclusive) 
        throws LawsonDBException  { 


        return this.documents.getNextNRecords(startKey, endKey, interval, 
                                              isInclusive);

    }

    public List getPreviousNDocumentsRecords(DocumentsDetail.Key startKey, 
                                             DocumentsDetail.Key endKey, 
                                             int interval, 
                                             boolean isInclusive) 
        throws LawsonDBException  { 

        return this.documents.getPreviousNRecords(startKey, endKey, interval, 
                                                  isInclusive);

    }

    public List getPreviousNDocumentsRecords(DocumentsDetail.Key startKey, 
                                             DocumentsDetail.Key endKey, 
                                             Integer interval, 
                                             Boolean isInclusive) 
        throws LawsonDBException  { 


        return this.documents.getPreviousNRecords(startKey, endKey, interval, 
                                                  isInclusive);

    }



    //--------------------------------------------------------------------------
    // Member list For Table -> ErrorMessage
    //--------------------------------------------------------------------------

    DatabaseTable errorMessage;

    /**
     * ErrorMessage follows the same pattern against errorMessage, with records cast to
     * ErrorMessageDetail.
     */
    public ErrorMessageDetail addErrorMessageRecord(ErrorMessageDetail r) 
        throws LawsonDBException { 
      return (ErrorMessageDetail)this.errorMessage.addRecord(r);
    }

    public void deleteErrorMessageRecord(ErrorMessageDetail.Key k) 
        throws LawsonDBException { 
      this.errorMessage.deleteRecord(k);
    }

    public ErrorMessageDetail changeErrorMessageRecord(ErrorMessageDetail r) 
        throws LawsonDBException { 
      return (ErrorMessageDetail)this.errorMessage.changeRecord(r);
    }

    public List getAllErrorMessageRecord(ErrorMessageDetail.Key startKey) 
        throws LawsonDBException { 
      return this.errorMessage.getAllRecords(startKey);
    }

    public ErrorMessageDetail getErrorMessageRecord(ErrorMessageDetail.Key k) 
        throws LawsonDBException { 
      return (ErrorMessageDetail)this.errorMessage.getRecord(k);
    }


    public ErrorMessageDetail getNextErrorMessageRecord(ErrorMessageDetail.Key k) 
        throws LawsonDBException { 
      return (ErrorMessageDetail)this.errorMessage.getNextRecord(k);
    }


    public ErrorMessageDetail getPreviousErrorMessageRecord(ErrorMessageDetail.Key k) 
        throws LawsonDBException { 
      return (ErrorMessageDetail)this.errorMessage.getPreviousRecord(k);
    }

    public List getNextNErrorMessageRecords(ErrorMessageDetail.Key startKey, 
                                            ErrorMessageDetail.Key endKey, 
                                            int interval, boolean isInclusive) 
        throws LawsonDBException  { 

        return this.errorMessage.getNextNRecords(startKey, endKey, interval, 
                                                 isInclusive);

    }

    public List getNextNErrorMessageRecords(ErrorMessageDetail.Key startKey, 
                                            ErrorMessageDetail.Key endKey, 
                                            Integer interval, 
                                            Boolean isInclusive) 
        throws LawsonDBException  { 


        return this.errorMessage.getNextNRecords(startKey, endKey, interval, 
                                                 isInclusive);

    }

    public List getPreviousNErrorMessageRecords(ErrorMessageDetail.Key startKey, 
                                                ErrorMessageDetail.Key endKey, 
                                                int interval, 
                                                boolean isInclusive) 
        throws LawsonDBException  { 

        return this.errorMessage.getPreviousNRecords(startKey, endKey, interval, 
                                                     isInclusive);

    }

    public List getPreviousNErrorMessageRecords(ErrorMessageDetail.Key startKey, 
                                                ErrorMessageDetail.Key endKey, 
                                                Integer interval, 
                                                Boolean isInclusive) 
        throws LawsonDBException  { 


        return this.errorMessage.getPreviousNRecords(startKey, endKey, interval, 
                                                     isInclusive);

    }



    //--------------------------------------------------------------------------
    // Member list For Table -> EventServer
    //--------------------------------------------------------------------------

    DatabaseTable eventServer;

    /**
     * EventServer follows the same pattern against eventServer, with records cast to
     * EventServerDetail.
     */
    public EventServerDetail addEventServerRecord(EventServerDetail r) 
        throws LawsonDBException { 
      return (EventServerDetail)this.eventServer.addRecord(r);
    }

    public void deleteEventServerRecord(EventServerDetail.Key k) 
        throws LawsonDBException { 
      this.eventServer.deleteRecord(k);
    }

    public EventServerDetail changeEventServerRecord(EventServerDetail r) 
        throws LawsonDBException { 
      return (EventServerDetail)this.eventServer.changeRecord(r);
    }

    public List getAllEventServerRecord(EventServerDetail.Key startKey) 
        throws LawsonDBException { 
      return this.eventServer.getAllRecords(startKey);
    }

    public EventServerDetail getEventServerRecord(EventServerDetail.Key k) 
        throws LawsonDBException { 
      return (EventServerDetail)this.eventServer.getRecord(k);
    }


    public EventServerDetail getNextEventServerRecord(EventServerDetail.Key k) 
        throws LawsonDBException { 
      return (EventServerDetail)this.eventServer.getNextRecord(k);
    }


    public EventServerDetail getPreviousEventServerRecord(EventServerDetail.Key k) 
        throws LawsonDBException { 
      return (EventServerDetail)this.eventServer.getPreviousRecord(k);
    }

    public List getNextNEventServerRecords(EventServerDetail.Key startKey, 
                                           EventServerDetail.Key endKey, 
                                           int interval, boolean isInclusive) 
        throws LawsonDBException  { 

        return this.eventServer.getNextNRecords(startKey, endKey, interval, 
                                                isInclusive);

    }

    public List getNextNEventServerRecords(EventServerDetail.Key startKey, 
                                           EventServerDetail.Key endKey, 
                                           Integer interval, 
                                           Boolean isInclusive) 
        throws LawsonDBException  { 


        return this.eventServer.getNextNRecords(startKey, endKey, interval, 
                                                isInclusive);

    }

    public List getPreviousNEventServerRecords(EventServerDetail.Key startKey, 
                                               EventServerDetail.Key endKey, 
                                               int interval, 
                                               boolean isInclusive) 
        throws LawsonDBException  { 

        return this.eventServer.getPreviousNRecords(startKey, endKey, interval, 
                                                    isInclusive);

    }

    public List getPreviousNEventServerRecords(EventServerDetail.Key startKey, 
                                               EventServerDetail.Key endKey, 
                                               Integer interval, 
                                               Boolean isInclusive) 
        throws LawsonDBException  { 


        return this.eventServer.getPreviousNRecords(startKey, endKey, interval, 
                                                    isInclusive);

    }



    //--------------------------------------------------------------------------
    // Member list For Table -> EventType
    //--------------------------------------------------------------------------

    DatabaseTable eventType;

    /**
     * EventType has only add, delete and change here. No getAll, single-record or paged reads are
     * defined for this table in this class.
     */
    public EventTypeDetail addEventTypeRecord(EventTypeDetail r) 
        throws LawsonDBException { 
      return (EventTypeDetail)this.eventType.addRecord(r);
    }

    /**
     * The key goes to deleteRecord as given. What happens for a key with no matching row is
     * decided by the table.
     */
    public void deleteEventTypeRecord(EventTypeDetail.Key k) 
        throws LawsonDBException { 
      this.eventType.deleteRecord(k);
    }

    public EventTypeDetail changeEventTypeRecord(EventTypeDetail r) 
        throws LawsonDBException { 
      return (EventTypeDetail)this.eventType.changeRecord(r);
    }

}
