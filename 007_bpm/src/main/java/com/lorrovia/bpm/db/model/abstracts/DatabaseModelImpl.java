/*
 * Holds one DatabaseTable handle for each of 63 tables and forwards record operations to them.
 * setConfigProperties must run once before any record call. For each table abstraction it reads an
 * implementation class name from the given Properties, keyed by the abstraction's fully qualified
 * name, then instantiates that class reflectively, hands it this model and strikes the name from
 * tableNamesList. If fewer than 63 load, it throws and lists the leftover names. After that, each
 * add, delete, change and get method passes its detail or key straight to the matching table field
 * and casts single-record results back to that table's detail type, while getFileInterface returns
 * a handle by its simple table name and getRuntimeProperty reads the second Properties kept from
 * the same call.
 */
package com.lorrovia.bpm.db.model.abstracts;

import java.util.Arrays;
import java.util.Vector;
import java.util.Properties;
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
import java.util.List;
import com.lorrovia.bpm.db.model.helper.IKey;
import com.lorrovia.bpm.db.model.helper.IDetail;
import com.lorrovia.bpm.db.model.helper.FolderDetail;
import com.lorrovia.bpm.db.model.helper.FormDetail;
import com.lorrovia.bpm.db.model.helper.FormFieldsDetail;
import com.lorrovia.bpm.db.model.helper.HistFolderDetail;
import com.lorrovia.bpm.db.model.helper.HistMessageDtlDetail;
import com.lorrovia.bpm.db.model.helper.HistMessageHeaderDetail;
import com.lorrovia.bpm.db.model.helper.HistMetricsDetail;
import com.lorrovia.bpm.db.model.helper.HistMetricsMessageDetail;
import com.lorrovia.bpm.db.model.helper.HistMetricsSummaryDetail;
import com.lorrovia.bpm.db.model.helper.HistWorkUnitDetail;
import com.lorrovia.bpm.db.model.helper.HistWorkUnitVariablesDetail;
import com.lorrovia.bpm.db.model.helper.JobDefDetail;
import com.lorrovia.bpm.db.model.helper.JobScheduleDetail;
import com.lorrovia.bpm.db.model.helper.MessageDtlDetail;
import com.lorrovia.bpm.db.model.helper.MessageHeaderDetail;
import com.lorrovia.bpm.db.model.helper.MetricsDetail;
import com.lorrovia.bpm.db.model.helper.MetricsMessageDetail;
import com.lorrovia.bpm.db.model.helper.MetricsSummaryDetail;
import com.lorrovia.bpm.db.model.helper.ObjectKeyMapDetail;
import com.lorrovia.bpm.db.model.helper.PlobVarDetailDetail;
import com.lorrovia.bpm.db.model.helper.PlobVarHeaderDetail;
import com.lorrovia.bpm.db.model.helper.ProcessDefDetail;
import com.lorrovia.bpm.db.model.helper.ProcessGroupDetail;
import com.lorrovia.bpm.db.model.helper.ProcessLogDetail;
import com.lorrovia.bpm.db.model.helper.ProcessTransactionDetail;
import com.lorrovia.bpm.db.model.helper.QueueDetail;
import com.lorrovia.bpm.db.model.helper.QueueDtlDetail;
import com.lorrovia.bpm.db.model.helper.QueueMessageDtlDetail;
import com.lorrovia.bpm.db.model.helper.QueueMessageHeaderDetail;
import com.lorrovia.bpm.db.model.helper.QueueTaskDetail;
import com.lorrovia.bpm.db.model.helper.RMAttributeDetail;
import com.lorrovia.bpm.db.model.helper.RMObjectDetail;
import com.lorrovia.bpm.db.model.helper.RMServiceAttributeDetail;
import com.lorrovia.bpm.db.model.helper.RMServiceDetail;
import com.lorrovia.bpm.db.model.helper.ServiceCriteriaDetail;
import com.lorrovia.bpm.db.model.helper.ServiceDefDetail;
import com.lorrovia.bpm.db.model.helper.ServiceProcDetail;
import com.lorrovia.bpm.db.model.helper.ServiceVariablesDetail;
import com.lorrovia.bpm.db.model.helper.SetupDetail;
import com.lorrovia.bpm.db.model.helper.SubProcessDetail;
import com.lorrovia.bpm.db.model.helper.TaskDetail;
import com.lorrovia.bpm.db.model.helper.TimerDetail;
import com.lorrovia.bpm.db.model.helper.UserCategoryDetail;
import com.lorrovia.bpm.db.model.helper.UserDetail;
import com.lorrovia.bpm.db.model.helper.UserPrefDetail;
import com.lorrovia.bpm.db.model.helper.UserProfileDetail;
import com.lorrovia.bpm.db.model.helper.UserTaskDetail;
import com.lorrovia.bpm.db.model.helper.UserXRefDetail;
import com.lorrovia.bpm.db.model.helper.WorkCategoryDetail;
import com.lorrovia.bpm.db.model.helper.WorkUnitBDetail;
import com.lorrovia.bpm.db.model.helper.WorkUnitVariablesDetail;

/**
 * Database model that holds the list of table names and a handle for each table.
 */
public
class DatabaseModelImpl
    implements DatabaseModel {
    /**
     * Copy of TABLE_NAMES_ARRAY that setConfigProperties shrinks. Each loaded table's fully
     * qualified abstraction name is removed, so whatever is left names tables that did not load,
     * and the failure message prints it. The Vector constructor copies the elements, so removals
     * never touch the array itself. A name leaves only when it equals an array entry exactly; an
     * entry written in another form stays even after its table loads.
     */
    final Vector tableNamesList = new Vector( Arrays.asList( DatabaseModelImpl.TABLE_NAMES_ARRAY ) );
    
    
    /**
     * Set only by setConfigProperties. It is the one handle whose add method checks for null:
     * addWorkUnitComplexRecord returns 999 instead of throwing NullPointerException while this is
     * unset.
     */
    DatabaseTable workUnitComplex;

    //--------------------------------------------------------------------------
    // Member list For Table -> HREmployee
    //--------------------------------------------------------------------------

    DatabaseTable hrEmployee;


    //--------------------------------------------------------------------------
    // Member list For Table -> Role
    //--------------------------------------------------------------------------

    DatabaseTable role;

    /**
     * Handle for the Activity table, created reflectively by setConfigProperties and null before
     * then; every Activity method dereferences it with no null check, and
     * getFileInterface("Activity") returns it.
     */
    DatabaseTable activity;



    //--------------------------------------------------------------------------
    // Member list For Table -> ActivityVariables
    //--------------------------------------------------------------------------

    DatabaseTable activityVariables;



    //--------------------------------------------------------------------------
    // Member list For Table -> BciApi
    //--------------------------------------------------------------------------

    DatabaseTable bciApi;



    //--------------------------------------------------------------------------
    // Member list For Table -> BciApiInfo
    //--------------------------------------------------------------------------

    DatabaseTable bciApiInfo;



    //--------------------------------------------------------------------------
    // Member list For Table -> BciFormFlds
    //--------------------------------------------------------------------------

    DatabaseTable bciFormFlds;



    //--------------------------------------------------------------------------
    // Member list For Table -> Documents
    //--------------------------------------------------------------------------

    DatabaseTable documents;



    //--------------------------------------------------------------------------
    // Member list For Table -> ErrorMessage
    //--------------------------------------------------------------------------

    DatabaseTable errorMessage;



    //--------------------------------------------------------------------------
    // Member list For Table -> EventServer
    //--------------------------------------------------------------------------

    DatabaseTable eventServer;

    /**
     * Loaded from the property keyed by the full EventType abstraction name, but getFileInterface
     * finds it under the simple name "EventType"; the two lookups use different strings.
     */
    DatabaseTable eventType;

    /**
     * Null until setConfigProperties runs; the Folder methods and getFileInterface("Folder") all
     * read this one reference.
     */
    DatabaseTable folder;

    /**
     * Handle behind the Form methods; getFileInterface tests "Form" before "FormFields", and
     * equals is exact, so each name reaches only its own field.
     */
    DatabaseTable form;

    /**
     * Handle behind the FormFields methods, set once by setConfigProperties and never replaced
     * afterwards, since a second configuration call throws.
     */
    DatabaseTable formFields;

    /**
     * Handle for HistFolder; the property key is "com.lorrovia.bpm.db.model.abstracts.HistFolder"
     * while getFileInterface uses "HistFolder".
     */
    DatabaseTable histFolder;

    /**
     * Handle for HistMessageDtl, null until its property is found; a missing property keeps it
     * null and adds its name to the failure list.
     */
    DatabaseTable histMessageDtl;

    /**
     * Handle for HistMessageHeader; like every handle here it is package-private, so classes in
     * this package can read or replace it directly.
     */
    DatabaseTable histMessageHeader;

    /**
     * Handle for HistMetrics, shared by its eleven forwarding methods and by
     * getFileInterface("HistMetrics").
     */
    DatabaseTable histMetrics;

    /**
     * Handle for HistMetricsMessage, filled during setConfigProperties after HistMetrics and
     * before HistMetricsSummary.
     */
    DatabaseTable histMetricsMessage;

    /**
     * Handle for HistMetricsSummary; its methods below use the parameter names startKey, endKey, n
     * and inclusive.
     */
    DatabaseTable histMetricsSummary;

    /**
     * Handle for HistWorkUnit, null before configuration, so any HistWorkUnit call made earlier
     * throws NullPointerException.
     */
    DatabaseTable histWorkUnit;

    /**
     * Handle for HistWorkUnitVariables, created with a no-argument constructor through
     * Class.forName(...).newInstance().
     */
    DatabaseTable histWorkUnitVariables;

    /**
     * Handle for JobDef; getFileInterface("JobDef") returns this reference itself, so callers
     * share the same table object.
     */
    DatabaseTable jobDef;

    /**
     * Handle for JobSchedule, loaded from the property keyed by the JobSchedule abstraction's
     * fully qualified name.
     */
    DatabaseTable jobSchedule;

    /**
     * Handle for MessageDtl, used unchecked by each MessageDtl method after configuration.
     */
    DatabaseTable messageDtl;

    /**
     * Handle for MessageHeader; its table received this model through setDatabaseModel before the
     * name was struck from the list.
     */
    DatabaseTable messageHeader;

    /**
     * Handle for Metrics; getFileInterface checks "Metrics" before "MetricsMessage" and
     * "MetricsSummary", and exact equals keeps them apart.
     */
    DatabaseTable metrics;

    /**
     * Handle for MetricsMessage, null until its property names a class that loads and casts to
     * DatabaseTable.
     */
    DatabaseTable metricsMessage;

    /**
     * Handle for MetricsSummary; its methods below cast keys to IKey and details to IDetail
     * explicitly.
     */
    DatabaseTable metricsSummary;

    /**
     * Handle for ObjectKeyMap, set by setConfigProperties and returned by
     * getFileInterface("ObjectKeyMap").
     */
    DatabaseTable objectKeyMap;

    /**
     * Handle for PlobVarHeader; setConfigProperties loads it before PlobVarDetail, though the
     * fields are declared in that same order.
     */
    DatabaseTable plobVarHeader;

    /**
     * Handle for PlobVarDetail, null until its property is read during configuration.
     */
    DatabaseTable plobVarDetail;

    /**
     * Handle for ProcessDef; every ProcessDef method dereferences it directly.
     */
    DatabaseTable processDef;

    /**
     * Handle for ProcessGroup, created reflectively from the class name stored under its
     * abstraction's name.
     */
    DatabaseTable processGroup;

    /**
     * Handle for ProcessLog, set once; a later configuration attempt throws before reaching any
     * table.
     */
    DatabaseTable processLog;

    /**
     * Handle for ProcessTransaction, returned by getFileInterface("ProcessTransaction").
     */
    DatabaseTable processTransaction;

    /**
     * Handle for Queue; getFileInterface tests "Queue" first, and since equals is exact,
     * "QueueTask" does not stop there.
     */
    DatabaseTable queue;
	/**
	 * Handle for QueueTask, loaded by setConfigProperties right after Queue and before QueueDtl.
	 */
	DatabaseTable queueTask;

    /**
     * Handle for QueueDtl, null until configuration loads it.
     */
    DatabaseTable queueDtl;

    /**
     * Handle for QueueMessageDtl, shared by its forwarding methods and
     * getFileInterface("QueueMessageDtl").
     */
    DatabaseTable queueMessageDtl;

    /**
     * Handle for QueueMessageHeader, set once from its property entry.
     */
    DatabaseTable queueMessageHeader;

    /**
     * Handle for RMAttribute; the getFileInterface name is "RMAttribute", with the capital M as
     * written.
     */
    DatabaseTable rMAttribute;

    /**
     * Handle for RMObject, loaded after RMAttribute during setConfigProperties.
     */
    DatabaseTable rMObject;

    /**
     * Handle for RMServiceAttribute; getFileInterface tests it before "RMService", and exact
     * equals separates the two.
     */
    DatabaseTable rMServiceAttribute;

    /**
     * Handle for RMService, created reflectively and given this model as its owner.
     */
    DatabaseTable rMService;
   /**
    * Handle for ServiceCriteria, null until configuration; its methods below take parameters named
    * key, forwardKey, n and forwardOnly.
    */
   DatabaseTable    serviceCriteria;

   /**
    * Handle for ServiceDef, set from the property keyed by the ServiceDef abstraction name.
    */
   DatabaseTable    serviceDef;
   /**
    * Handle for ServiceProc, returned by getFileInterface("ServiceProc").
    */
   DatabaseTable    serviceProc;
   /**
    * Handle for ServiceVariables, loaded once by setConfigProperties.
    */
   DatabaseTable    serviceVariables;
   /**
    * Handle for the Setup table; it holds no configuration state of this model, only the table
    * object.
    */
   DatabaseTable    setup;
   /**
    * Handle for SubProcess, null until its property is found.
    */
   DatabaseTable    subProcess;
   /**
    * Handle for Task; getFileInterface("Task") returns it.
    */
   DatabaseTable    task;

   /**
    * Handle for Timer, created by setConfigProperties from its property value.
    */
   DatabaseTable    timer;

   /**
    * Handle for User; getFileInterface tests "User" before "UserCategory" and the other User
    * names, and exact equals keeps them apart.
    */
   DatabaseTable    user;

   /**
    * Handle for UserCategory, null before configuration.
    */
   DatabaseTable    userCategory;
   /**
    * Handle for UserPref; its methods below name the last two arguments count and flag.
    */
   DatabaseTable    userPref;

    /**
     * Handle for UserProfile, loaded once and never reassigned afterwards.
     */
    DatabaseTable userProfile;

    /**
     * Handle for UserTask, used by the UserTask methods without a null check.
     */
    DatabaseTable userTask;

    /**
     * Handle for UserXRef, returned by getFileInterface("UserXRef").
     */
    DatabaseTable userXRef;

    /**
     * Handle for WorkCategory, set from its abstraction's property during configuration.
     */
    DatabaseTable workCategory;

    /**
     * Handle for WorkUnitB; it is separate from workUnitComplex, which has its own key and
     * methods.
     */
    DatabaseTable workUnitB;

    /**
     * Handle for WorkUnitVariables, the last table setConfigProperties loads before the count
     * check.
     */
    DatabaseTable workUnitVariables;
       
            
    /**
     * Once-only guard for setConfigProperties. It becomes true before any table loads and is never
     * reset, so after a first call, even a failed one, every further call on this instance throws
     * IllegalStateException.
     */
    private boolean configSet = false;
    /**
     * Number of tables loaded so far. It starts at 0 and rises by one per matched block, at most
     * 63, which a short holds easily; it is read only by the final check.
     */
    short setupCount;
    
    /**
     * Second Properties given to setConfigProperties; getRuntimeProperty reads it and throws
     * NullPointerException while it is still null.
     */
    Properties runtimeProp;
    
    
    
    // Lazily resolved Class objects of the table abstractions, used as property keys
	static Class   class$com$lawson$bpm$db$model$abstracts$WorkUnitComplex    ;
	/**
	 * getName() on this Class yields "com.lorrovia.bpm.db.model.abstracts.HREmployee", which
	 * serves both as the property key and as the name struck from tableNamesList.
	 */
	static Class   class$com$lawson$bpm$db$model$abstracts$HREmployee  ;
	/**
	 * Holds the Role abstraction's Class once class$ has loaded it. Being static, it is filled by
	 * the first configured model and reused by every later one.
	 */
	static Class	  class$com$lawson$bpm$db$model$abstracts$Role  ;
	
    /**
     * The Activity abstraction's Class, used only for its getName() string.
     */
    static Class   class$com$lawson$bpm$db$model$abstracts$Activity ;
	/**
	 * Cached Class for ActivityVariables; null until the first setConfigProperties call in this
	 * class loader reaches that block.
	 */
	static Class	  class$com$lawson$bpm$db$model$abstracts$ActivityVariables ;
	/**
	 * Cached Class for BciApi; its name keys the BciApi property and its list removal.
	 */
	static Class	  class$com$lawson$bpm$db$model$abstracts$BciApi ;
	/**
	 * Cached Class for BciApiInfo, filled by the conditional assignment inside the property
	 * lookup.
	 */
	static Class	  class$com$lawson$bpm$db$model$abstracts$BciApiInfo ;
	/**
	 * Cached Class for BciFormFlds, resolved by class$, which turns a missing class into
	 * NoClassDefFoundError.
	 */
	static Class	  class$com$lawson$bpm$db$model$abstracts$BciFormFlds ;
	/**
	 * Cached Class for Documents; the lookup needs it even when no Documents property exists.
	 */
	static Class	  class$com$lawson$bpm$db$model$abstracts$Documents ;
	/**
	 * Cached Class for ErrorMessage, shared by all instances because the field is static.
	 */
	static Class   class$com$lawson$bpm$db$model$abstracts$ErrorMessage ;
	/**
	 * Cached Class for EventServer; getName() gives
	 * "com.lorrovia.bpm.db.model.abstracts.EventServer".
	 */
	static Class   class$com$lawson$bpm$db$model$abstracts$EventServer ;
	/**
	 * Cached Class for EventType, used twice per block: once for the key and once for the removal.
	 */
	static Class   class$com$lawson$bpm$db$model$abstracts$EventType ;
	/**
	 * Cached Class for Folder; after the first model sets it, later models skip class$.
	 */
	static Class   class$com$lawson$bpm$db$model$abstracts$Folder ;
	/**
	 * Cached Class for Form, resolved from "com.lorrovia.bpm.db.model.abstracts.Form".
	 */
	static Class   class$com$lawson$bpm$db$model$abstracts$Form ;
	/**
	 * Cached Class for FormFields, whose name differs from Form's, so the two keys never collide.
	 */
	static Class	  class$com$lawson$bpm$db$model$abstracts$FormFields ;
	/**
	 * Cached Class for HistFolder, filled during the HistFolder block.
	 */
	static Class	  class$com$lawson$bpm$db$model$abstracts$HistFolder ;
	/**
	 * Cached Class for HistMessageDtl; only its name is used, never an instance.
	 */
	static Class	  class$com$lawson$bpm$db$model$abstracts$HistMessageDtl ;
	/**
	 * Cached Class for HistMessageHeader.
	 */
	static Class	  class$com$lawson$bpm$db$model$abstracts$HistMessageHeader ;
	/**
	 * Cached Class for HistMetrics; its getName() is the exact HistMetrics property key.
	 */
	static Class	  class$com$lawson$bpm$db$model$abstracts$HistMetrics ;
	/**
	 * Cached Class for HistMetricsMessage.
	 */
	static Class	  class$com$lawson$bpm$db$model$abstracts$HistMetricsMessage ;
	/**
	 * Cached Class for HistMetricsSummary.
	 */
	static Class	  class$com$lawson$bpm$db$model$abstracts$HistMetricsSummary ;
	/**
	 * Cached Class for HistWorkUnit.
	 */
	static Class	  class$com$lawson$bpm$db$model$abstracts$HistWorkUnit ;
	/**
	 * Cached Class for HistWorkUnitVariables.
	 */
	static Class	  class$com$lawson$bpm$db$model$abstracts$HistWorkUnitVariables ;
	/**
	 * Cached Class for JobDef, resolved on the first pass through the JobDef block.
	 */
	static Class	  class$com$lawson$bpm$db$model$abstracts$JobDef ;
	/**
	 * Cached Class for JobSchedule.
	 */
	static Class   class$com$lawson$bpm$db$model$abstracts$JobSchedule ;
	/**
	 * Cached Class for MessageDtl.
	 */
	static Class	  class$com$lawson$bpm$db$model$abstracts$MessageDtl ;
	/**
	 * Cached Class for MessageHeader.
	 */
	static Class   class$com$lawson$bpm$db$model$abstracts$MessageHeader ;
	/**
	 * Cached Class for Metrics.
	 */
	static Class	  class$com$lawson$bpm$db$model$abstracts$Metrics ;
	/**
	 * Cached Class for MetricsMessage.
	 */
	static Class	  class$com$lawson$bpm$db$model$abstracts$MetricsMessage ;
	/**
	 * Cached Class for MetricsSummary.
	 */
	static Class	  class$com$lawson$bpm$db$model$abstracts$MetricsSummary ;
	/**
	 * Cached Class for ObjectKeyMap.
	 */
	static Class	  class$com$lawson$bpm$db$model$abstracts$ObjectKeyMap ;
	/**
	 * Cached Class for PlobVarDetail, declared before PlobVarHeader but resolved after it, since
	 * the blocks run in the other order.
	 */
	static Class	  class$com$lawson$bpm$db$model$abstracts$PlobVarDetail ;
	/**
	 * Cached Class for PlobVarHeader.
	 */
	static Class	  class$com$lawson$bpm$db$model$abstracts$PlobVarHeader ;
	/**
	 * Cached Class for ProcessDef.
	 */
	static Class	  class$com$lawson$bpm$db$model$abstracts$ProcessDef ;
	/**
	 * Cached Class for ProcessGroup.
	 */
	static Class	  class$com$lawson$bpm$db$model$abstracts$ProcessGroup ;
	/**
	 * Cached Class for ProcessLog.
	 */
	static Class	  class$com$lawson$bpm$db$model$abstracts$ProcessLog ;
	/**
	 * Cached Class for ProcessTransaction.
	 */
	static Class	  class$com$lawson$bpm$db$model$abstracts$ProcessTransaction ;
	/**
	 * Cached Class for Queue.
	 */
	static Class	  class$com$lawson$bpm$db$model$abstracts$Queue ;
	/**
	 * Cached Class for QueueDtl.
	 */
	static Class	  class$com$lawson$bpm$db$model$abstracts$QueueDtl ;
	/**
	 * Cached Class for QueueMessageDtl.
	 */
	static Class	  class$com$lawson$bpm$db$model$abstracts$QueueMessageDtl ;
	/**
	 * Cached Class for QueueMessageHeader.
	 */
	static Class	  class$com$lawson$bpm$db$model$abstracts$QueueMessageHeader ;
	/**
	 * Cached Class for QueueTask, declared after QueueMessageHeader but resolved right after
	 * Queue.
	 */
	static Class	  class$com$lawson$bpm$db$model$abstracts$QueueTask ;
	/**
	 * Cached Class for RMAttribute.
	 */
	static Class	  class$com$lawson$bpm$db$model$abstracts$RMAttribute ;
	/**
	 * Cached Class for RMObject.
	 */
	static Class	  class$com$lawson$bpm$db$model$abstracts$RMObject ;
	/**
	 * Cached Class for RMService, resolved after RMServiceAttribute because the blocks run in that
	 * order.
	 */
	static Class	  class$com$lawson$bpm$db$model$abstracts$RMService ;
	/**
	 * Cached Class for RMServiceAttribute.
	 */
	static Class	  class$com$lawson$bpm$db$model$abstracts$RMServiceAttribute ;
	/**
	 * Cached Class for ServiceCriteria.
	 */
	static Class	  class$com$lawson$bpm$db$model$abstracts$ServiceCriteria ;
	/**
	 * Cached Class for ServiceDef.
	 */
	static Class	  class$com$lawson$bpm$db$model$abstracts$ServiceDef ;
	/**
	 * Cached Class for ServiceProc.
	 */
	static Class	  class$com$lawson$bpm$db$model$abstracts$ServiceProc ;
	/**
	 * Cached Class for ServiceVariables.
	 */
	static Class	  class$com$lawson$bpm$db$model$abstracts$ServiceVariables ;
	/**
	 * Cached Class for Setup.
	 */
	static Class	  class$com$lawson$bpm$db$model$abstracts$Setup ;
	/**
	 * Cached Class for SubProcess.
	 */
	static Class	  class$com$lawson$bpm$db$model$abstracts$SubProcess ;
	/**
	 * Cached Class for Task.
	 */
	static Class	  class$com$lawson$bpm$db$model$abstracts$Task ;
	/**
	 * Cached Class for Timer.
	 */
	static Class	  class$com$lawson$bpm$db$model$abstracts$Timer ;
	/**
	 * Cached Class for User.
	 */
	static Class	  class$com$lawson$bpm$db$model$abstracts$User ;
	/**
	 * Cached Class for UserCategory.
	 */
	static Class	  class$com$lawson$bpm$db$model$abstracts$UserCategory ;
	/**
	 * Cached Class for UserPref.
	 */
	static Class	  class$com$lawson$bpm$db$model$abstracts$UserPref ;
	/**
	 * Cached Class for UserProfile.
	 */
	static Class	  class$com$lawson$bpm$db$model$abstracts$UserProfile ;
	/**
	 * Cached Class for UserTask.
	 */
	static Class	  class$com$lawson$bpm$db$model$abstracts$UserTask ;
	/**
	 * Cached Class for UserXRef.
	 */
	static Class	  class$com$lawson$bpm$db$model$abstracts$UserXRef ;
	/**
	 * Cached Class for WorkCategory.
	 */
	static Class	  class$com$lawson$bpm$db$model$abstracts$WorkCategory ;
	/**
	 * Cached Class for WorkUnitB.
	 */
	static Class	  class$com$lawson$bpm$db$model$abstracts$WorkUnitB ;
	/**
	 * Cached Class for WorkUnitVariables, the last one resolved during a full configuration.
	 */
	static Class	  class$com$lawson$bpm$db$model$abstracts$WorkUnitVariables ;
    
    /**
     * Runs 63 load blocks in a fixed order: WorkUnitComplex, Role and HREmployee first, then the
     * rest as written. It is synchronized on this model, so two threads cannot both pass the
     * configSet check on one instance. Checked exceptions from Class.forName and newInstance
     * propagate unchanged and stop at the first failing table. A missing abstraction interface
     * instead surfaces as NoClassDefFoundError from class$, because every block resolves its
     * abstraction's Class whether or not props has an entry for it.
     */
    public synchronized void setConfigProperties(Properties props,Properties runtimeProp)
        throws IllegalStateException, ClassNotFoundException, IllegalAccessException, InstantiationException
    {
    	// Stored for getRuntimeProperty; a null passed here is kept, and later runtime lookups
    	// then throw NullPointerException.
    	this.runtimeProp = runtimeProp;
    	// Only the very first call gets past this check; since the flag is never cleared, a call
    	// that follows a failed attempt also throws here.
    	if ( configSet )
        {
            throw new IllegalStateException( "Error: setConfigProperties should be called only once for a DatabaseModel." );
        }
        else
        {
            // Set before any table is loaded, so an exception in a later block leaves the flag
            // true and the tables loaded so far in place.
            configSet = true;
        }
    	
    	Object o = null;
    	
        // Reused by every block below to hold the implementation class name just read; each block
        // overwrites it, so it never carries a value from one table to the next.
        String className = null;
        // The key is the fully qualified name of the abstraction, here
        // "com.lorrovia.bpm.db.model.abstracts.WorkUnitComplex", and the value names the
        // implementation class to load. Properties.get reads only entries stored in props itself,
        // not its defaults. A stored value that is not a String fails the cast with
        // ClassCastException. A null result skips the table here, and it is then reported as
        // missing by the final count check. The conditional stores the Class in the static field
        // on first use, so later lookups, including those from other instances, reuse it without
        // calling class$ again.
        if ( ( className = ( String ) props.get( ( class$com$lawson$bpm$db$model$abstracts$WorkUnitComplex != null ? class$com$lawson$bpm$db$model$abstracts$WorkUnitComplex : ( class$com$lawson$bpm$db$model$abstracts$WorkUnitComplex = class$( "com.lorrovia.bpm.db.model.abstracts.WorkUnitComplex" ) ) ).getName() ) ) != null )
        {
        	// Class.forName resolves the name through this class's loader, and newInstance needs
        	// an accessible no-argument constructor; an unknown name, an abstract class or a
        	// hidden constructor throws one of the declared exceptions. A class that is not a
        	// DatabaseTable fails the cast with ClassCastException.
        	workUnitComplex = ( DatabaseTable ) ( Class.forName( className ) ).newInstance(); 
            
        	// Gives the new table a reference back to this model before its name is removed and
        	// the count raised.
        	workUnitComplex.setDatabaseModel(this);
        	// Strikes the same name that served as the property key, so after a failure the
        	// printed list holds only abstractions whose property was absent.
        	this.removeFromList( ( class$com$lawson$bpm$db$model$abstracts$WorkUnitComplex != null ? class$com$lawson$bpm$db$model$abstracts$WorkUnitComplex : ( class$com$lawson$bpm$db$model$abstracts$WorkUnitComplex = class$( "com.lorrovia.bpm.db.model.abstracts.WorkUnitComplex" ) ) ).getName() );        	        
        	// One per matched block; when every block matches, the total is exactly 63, which the
        	// closing check requires.
        	setupCount++;
        }
        
        // Key "com.lorrovia.bpm.db.model.abstracts.Role". On a hit, role receives a fresh
        // instance; on a miss, role stays null and the name remains in tableNamesList.
        if ( ( className = ( String ) props.get( ( class$com$lawson$bpm$db$model$abstracts$Role != null ? class$com$lawson$bpm$db$model$abstracts$Role : ( class$com$lawson$bpm$db$model$abstracts$Role = class$( "com.lorrovia.bpm.db.model.abstracts.Role" ) ) ).getName() ) ) != null )
        {
        	// The Role implementation is created through the same reflective path as the block
        	// above, with the same exceptions.
        	role = ( DatabaseTable ) ( Class.forName( className ) ).newInstance();
        	role.setDatabaseModel(this);
        	
        	this.removeFromList( ( class$com$lawson$bpm$db$model$abstracts$Role != null ? class$com$lawson$bpm$db$model$abstracts$Role : ( class$com$lawson$bpm$db$model$abstracts$Role = class$( "com.lorrovia.bpm.db.model.abstracts.Role" ) ) ).getName() );
        	setupCount++;
        }
        
        // Key "com.lorrovia.bpm.db.model.abstracts.HREmployee"; its hit fills hrEmployee, which
        // the four HREmployee methods use without a null check.
        if ( ( className = ( String ) props.get( ( class$com$lawson$bpm$db$model$abstracts$HREmployee != null ? class$com$lawson$bpm$db$model$abstracts$HREmployee : ( class$com$lawson$bpm$db$model$abstracts$HREmployee = class$( "com.lorrovia.bpm.db.model.abstracts.HREmployee" ) ) ).getName() ) ) != null ) 
        {
        	hrEmployee = ( DatabaseTable ) ( Class.forName( className ) ).newInstance();
        	hrEmployee.setDatabaseModel(this);
        	
        	this.removeFromList( ( class$com$lawson$bpm$db$model$abstracts$HREmployee != null ? class$com$lawson$bpm$db$model$abstracts$HREmployee : ( class$com$lawson$bpm$db$model$abstracts$HREmployee = class$( "com.lorrovia.bpm.db.model.abstracts.HREmployee" ) ) ).getName() );
        	setupCount++;
        }
        
        // Key "com.lorrovia.bpm.db.model.abstracts.Activity"; a hit sets activity and raises the
        // count by one.
        if ( ( className = ( String ) props.get( ( class$com$lawson$bpm$db$model$abstracts$Activity != null ? class$com$lawson$bpm$db$model$abstracts$Activity : ( class$com$lawson$bpm$db$model$abstracts$Activity = class$( "com.lorrovia.bpm.db.model.abstracts.Activity" ) ) ).getName() ) ) != null ){
        activity = ( DatabaseTable ) ( Class.forName( className ) ).newInstance();
        activity.setDatabaseModel(this);
        this.removeFromList( ( class$com$lawson$bpm$db$model$abstracts$Activity != null ? class$com$lawson$bpm$db$model$abstracts$Activity : ( class$com$lawson$bpm$db$model$abstracts$Activity = class$( "com.lorrovia.bpm.db.model.abstracts.Activity" ) ) ).getName() );
        setupCount++;
        }
        
        // Key ending in ".ActivityVariables"; this name is distinct from the ".Activity" key
        // above, so each property fills only its own field.
        if ( ( className = ( String ) props.get( ( class$com$lawson$bpm$db$model$abstracts$ActivityVariables != null ? class$com$lawson$bpm$db$model$abstracts$ActivityVariables : ( class$com$lawson$bpm$db$model$abstracts$ActivityVariables = class$( "com.lorrovia.bpm.db.model.abstracts.ActivityVariables" ) ) ).getName() ) ) != null ){
        activityVariables = ( DatabaseTable ) ( Class.forName( className ) ).newInstance();
        activityVariables.setDatabaseModel(this);
        this.removeFromList( ( class$com$lawson$bpm$db$model$abstracts$ActivityVariables != null ? class$com$lawson$bpm$db$model$abstracts$ActivityVariables : ( class$com$lawson$bpm$db$model$abstracts$ActivityVariables = class$( "com.lorrovia.bpm.db.model.abstracts.ActivityVariables" ) ) ).getName() );
        setupCount++;
        }
        
        // Key ending in ".BciApi"; a missing entry is not an error here and shows up only in the
        // final count.
        if ( ( className = ( String ) props.get( ( class$com$lawson$bpm$db$model$abstracts$BciApi != null ? class$com$lawson$bpm$db$model$abstracts$BciApi : ( class$com$lawson$bpm$db$model$abstracts$BciApi = class$( "com.lorrovia.bpm.db.model.abstracts.BciApi" ) ) ).getName() ) ) != null ){
        bciApi = ( DatabaseTable ) ( Class.forName( className ) ).newInstance();
        bciApi.setDatabaseModel(this);
        this.removeFromList( ( class$com$lawson$bpm$db$model$abstracts$BciApi != null ? class$com$lawson$bpm$db$model$abstracts$BciApi : ( class$com$lawson$bpm$db$model$abstracts$BciApi = class$( "com.lorrovia.bpm.db.model.abstracts.BciApi" ) ) ).getName() );
        setupCount++;
        }
        
        // Key ending in ".BciApiInfo"; on a hit, bciApiInfo is created and given this model.
        if ( ( className = ( String ) props.get( ( class$com$lawson$bpm$db$model$abstracts$BciApiInfo != null ? class$com$lawson$bpm$db$model$abstracts$BciApiInfo : ( class$com$lawson$bpm$db$model$abstracts$BciApiInfo = class$( "com.lorrovia.bpm.db.model.abstracts.BciApiInfo" ) ) ).getName() ) ) != null ){
        bciApiInfo = ( DatabaseTable ) ( Class.forName( className ) ).newInstance();
        bciApiInfo.setDatabaseModel(this);
        this.removeFromList( ( class$com$lawson$bpm$db$model$abstracts$BciApiInfo != null ? class$com$lawson$bpm$db$model$abstracts$BciApiInfo : ( class$com$lawson$bpm$db$model$abstracts$BciApiInfo = class$( "com.lorrovia.bpm.db.model.abstracts.BciApiInfo" ) ) ).getName() );
        setupCount++;
        }
        
        // Key ending in ".BciFormFlds"; its value must name a DatabaseTable implementation.
        if ( ( className = ( String ) props.get( ( class$com$lawson$bpm$db$model$abstracts$BciFormFlds != null ? class$com$lawson$bpm$db$model$abstracts$BciFormFlds : ( class$com$lawson$bpm$db$model$abstracts$BciFormFlds = class$( "com.lorrovia.bpm.db.model.abstracts.BciFormFlds" ) ) ).getName() ) ) != null ){
        bciFormFlds = ( DatabaseTable ) ( Class.forName( className ) ).newInstance();
        bciFormFlds.setDatabaseModel(this);
        this.removeFromList( ( class$com$lawson$bpm$db$model$abstracts$BciFormFlds != null ? class$com$lawson$bpm$db$model$abstracts$BciFormFlds : ( class$com$lawson$bpm$db$model$abstracts$BciFormFlds = class$( "com.lorrovia.bpm.db.model.abstracts.BciFormFlds" ) ) ).getName() );
        setupCount++;
        }
        
        // Key ending in ".Documents"; a ClassNotFoundException here leaves every later table
        // unloaded and skips the count check.
        if ( ( className = ( String ) props.get( ( class$com$lawson$bpm$db$model$abstracts$Documents != null ? class$com$lawson$bpm$db$model$abstracts$Documents : ( class$com$lawson$bpm$db$model$abstracts$Documents = class$( "com.lorrovia.bpm.db.model.abstracts.Documents" ) ) ).getName() ) ) != null ){
        documents = ( DatabaseTable ) ( Class.forName( className ) ).newInstance();
        documents.setDatabaseModel(this);
        this.removeFromList( ( class$com$lawson$bpm$db$model$abstracts$Documents != null ? class$com$lawson$bpm$db$model$abstracts$Documents : ( class$com$lawson$bpm$db$model$abstracts$Documents = class$( "com.lorrovia.bpm.db.model.abstracts.Documents" ) ) ).getName() );
        setupCount++;
        }
        
        // Key ending in ".ErrorMessage"; fills errorMessage.
        if ( ( className = ( String ) props.get( ( class$com$lawson$bpm$db$model$abstracts$ErrorMessage != null ? class$com$lawson$bpm$db$model$abstracts$ErrorMessage : ( class$com$lawson$bpm$db$model$abstracts$ErrorMessage = class$( "com.lorrovia.bpm.db.model.abstracts.ErrorMessage" ) ) ).getName() ) ) != null ){
        errorMessage = ( DatabaseTable ) ( Class.forName( className ) ).newInstance();
        errorMessage.setDatabaseModel(this);
        this.removeFromList( ( class$com$lawson$bpm$db$model$abstracts$ErrorMessage != null ? class$com$lawson$bpm$db$model$abstracts$ErrorMessage : ( class$com$lawson$bpm$db$model$abstracts$ErrorMessage = class$( "com.lorrovia.bpm.db.model.abstracts.ErrorMessage" ) ) ).getName() );
        setupCount++;
        }
        
        // Key ending in ".EventServer"; fills eventServer.
        if ( ( className = ( String ) props.get( ( class$com$lawson$bpm$db$model$abstracts$EventServer != null ? class$com$lawson$bpm$db$model$abstracts$EventServer : ( class$com$lawson$bpm$db$model$abstracts$EventServer = class$( "com.lorrovia.bpm.db.model.abstracts.EventServer" ) ) ).getName() ) ) != null ){
        eventServer = ( DatabaseTable ) ( Class.forName( className ) ).newInstance();
        eventServer.setDatabaseModel(this);
        this.removeFromList( ( class$com$lawson$bpm$db$model$abstracts$EventServer != null ? class$com$lawson$bpm$db$model$abstracts$EventServer : ( class$com$lawson$bpm$db$model$abstracts$EventServer = class$( "com.lorrovia.bpm.db.model.abstracts.EventServer" ) ) ).getName() );
        setupCount++;
        }
        
        // Key ending in ".EventType"; fills eventType, later also reachable through
        // getFileInterface("EventType").
        if ( ( className = ( String ) props.get( ( class$com$lawson$bpm$db$model$abstracts$EventType != null ? class$com$lawson$bpm$db$model$abstracts$EventType : ( class$com$lawson$bpm$db$model$abstracts$EventType = class$( "com.lorrovia.bpm.db.model.abstracts.EventType" ) ) ).getName() ) ) != null ){
        eventType = ( DatabaseTable ) ( Class.forName( className ) ).newInstance();
        eventType.setDatabaseModel(this);
        this.removeFromList( ( class$com$lawson$bpm$db$model$abstracts$EventType != null ? class$com$lawson$bpm$db$model$abstracts$EventType : ( class$com$lawson$bpm$db$model$abstracts$EventType = class$( "com.lorrovia.bpm.db.model.abstracts.EventType" ) ) ).getName() );
        setupCount++;
        }
        
        // Key ending in ".Folder"; fills folder.
        if ( ( className = ( String ) props.get( ( class$com$lawson$bpm$db$model$abstracts$Folder != null ? class$com$lawson$bpm$db$model$abstracts$Folder : ( class$com$lawson$bpm$db$model$abstracts$Folder = class$( "com.lorrovia.bpm.db.model.abstracts.Folder" ) ) ).getName() ) ) != null ){
        folder = ( DatabaseTable ) ( Class.forName( className ) ).newInstance();
        folder.setDatabaseModel(this);
        this.removeFromList( ( class$com$lawson$bpm$db$model$abstracts$Folder != null ? class$com$lawson$bpm$db$model$abstracts$Folder : ( class$com$lawson$bpm$db$model$abstracts$Folder = class$( "com.lorrovia.bpm.db.model.abstracts.Folder" ) ) ).getName() );
        setupCount++;
        }
        
        // Key ending in ".Form"; this is distinct from the ".FormFields" key in the next block.
        if ( ( className = ( String ) props.get( ( class$com$lawson$bpm$db$model$abstracts$Form != null ? class$com$lawson$bpm$db$model$abstracts$Form : ( class$com$lawson$bpm$db$model$abstracts$Form = class$( "com.lorrovia.bpm.db.model.abstracts.Form" ) ) ).getName() ) ) != null ){
        form = ( DatabaseTable ) ( Class.forName( className ) ).newInstance();
        form.setDatabaseModel(this);
        this.removeFromList( ( class$com$lawson$bpm$db$model$abstracts$Form != null ? class$com$lawson$bpm$db$model$abstracts$Form : ( class$com$lawson$bpm$db$model$abstracts$Form = class$( "com.lorrovia.bpm.db.model.abstracts.Form" ) ) ).getName() );
        setupCount++;
        }
        
        // Key ending in ".FormFields"; fills formFields.
        if ( ( className = ( String ) props.get( ( class$com$lawson$bpm$db$model$abstracts$FormFields != null ? class$com$lawson$bpm$db$model$abstracts$FormFields : ( class$com$lawson$bpm$db$model$abstracts$FormFields = class$( "com.lorrovia.bpm.db.model.abstracts.FormFields" ) ) ).getName() ) ) != null ){
        formFields = ( DatabaseTable ) ( Class.forName( className ) ).newInstance();
        formFields.setDatabaseModel(this);
        this.removeFromList( ( class$com$lawson$bpm$db$model$abstracts$FormFields != null ? class$com$lawson$bpm$db$model$abstracts$FormFields : ( class$com$lawson$bpm$db$model$abstracts$FormFields = class$( "com.lorrovia.bpm.db.model.abstracts.FormFields" ) ) ).getName() );
        setupCount++;
        }
        
        // Key ending in ".HistFolder"; fills histFolder.
        if ( ( className = ( String ) props.get( ( class$com$lawson$bpm$db$model$abstracts$HistFolder != null ? class$com$lawson$bpm$db$model$abstracts$HistFolder : ( class$com$lawson$bpm$db$model$abstracts$HistFolder = class$( "com.lorrovia.bpm.db.model.abstracts.HistFolder" ) ) ).getName() ) ) != null ){
        histFolder = ( DatabaseTable ) ( Class.forName( className ) ).newInstance();
        histFolder.setDatabaseModel(this);
        this.removeFromList( ( class$com$lawson$bpm$db$model$abstracts$HistFolder != null ? class$com$lawson$bpm$db$model$abstracts$HistFolder : ( class$com$lawson$bpm$db$model$abstracts$HistFolder = class$( "com.lorrovia.bpm.db.model.abstracts.HistFolder" ) ) ).getName() );
        setupCount++;
        }
        
        // Key ending in ".HistMessageDtl"; fills histMessageDtl.
        if ( ( className = ( String ) props.get( ( class$com$lawson$bpm$db$model$abstracts$HistMessageDtl != null ? class$com$lawson$bpm$db$model$abstracts$HistMessageDtl : ( class$com$lawson$bpm$db$model$abstracts$HistMessageDtl = class$( "com.lorrovia.bpm.db.model.abstracts.HistMessageDtl" ) ) ).getName() ) ) != null ){
        histMessageDtl = ( DatabaseTable ) ( Class.forName( className ) ).newInstance();
        histMessageDtl.setDatabaseModel(this);
        this.removeFromList( ( class$com$lawson$bpm$db$model$abstracts$HistMessageDtl != null ? class$com$lawson$bpm$db$model$abstracts$HistMessageDtl : ( class$com$lawson$bpm$db$model$abstracts$HistMessageDtl = class$( "com.lorrovia.bpm.db.model.abstracts.HistMessageDtl" ) ) ).getName() );
        setupCount++;
        }
        
        // Key ending in ".HistMessageHeader"; fills histMessageHeader.
        if ( ( className = ( String ) props.get( ( class$com$lawson$bpm$db$model$abstracts$HistMessageHeader != null ? class$com$lawson$bpm$db$model$abstracts$HistMessageHeader : ( class$com$lawson$bpm$db$model$abstracts$HistMessageHeader = class$( "com.lorrovia.bpm.db.model.abstracts.HistMessageHeader" ) ) ).getName() ) ) != null ){
        histMessageHeader = ( DatabaseTable ) ( Class.forName( className ) ).newInstance();
        histMessageHeader.setDatabaseModel(this);
        this.removeFromList( ( class$com$lawson$bpm$db$model$abstracts$HistMessageHeader != null ? class$com$lawson$bpm$db$model$abstracts$HistMessageHeader : ( class$com$lawson$bpm$db$model$abstracts$HistMessageHeader = class$( "com.lorrovia.bpm.db.model.abstracts.HistMessageHeader" ) ) ).getName() );
        setupCount++;
        }
        
        // Key ending in ".HistMetrics"; fills histMetrics.
        if ( ( className = ( String ) props.get( ( class$com$lawson$bpm$db$model$abstracts$HistMetrics != null ? class$com$lawson$bpm$db$model$abstracts$HistMetrics : ( class$com$lawson$bpm$db$model$abstracts$HistMetrics = class$( "com.lorrovia.bpm.db.model.abstracts.HistMetrics" ) ) ).getName() ) ) != null ){
        histMetrics = ( DatabaseTable ) ( Class.forName( className ) ).newInstance();
        histMetrics.setDatabaseModel(this);
        this.removeFromList( ( class$com$lawson$bpm$db$model$abstracts$HistMetrics != null ? class$com$lawson$bpm$db$model$abstracts$HistMetrics : ( class$com$lawson$bpm$db$model$abstracts$HistMetrics = class$( "com.lorrovia.bpm.db.model.abstracts.HistMetrics" ) ) ).getName() );
        setupCount++;
        }
        
        // Key ending in ".HistMetricsMessage"; fills histMetricsMessage.
        if ( ( className = ( String ) props.get( ( class$com$lawson$bpm$db$model$abstracts$HistMetricsMessage != null ? class$com$lawson$bpm$db$model$abstracts$HistMetricsMessage : ( class$com$lawson$bpm$db$model$abstracts$HistMetricsMessage = class$( "com.lorrovia.bpm.db.model.abstracts.HistMetricsMessage" ) ) ).getName() ) ) != null ){
        histMetricsMessage = ( DatabaseTable ) ( Class.forName( className ) ).newInstance();
        histMetricsMessage.setDatabaseModel(this);
        this.removeFromList( ( class$com$lawson$bpm$db$model$abstracts$HistMetricsMessage != null ? class$com$lawson$bpm$db$model$abstracts$HistMetricsMessage : ( class$com$lawson$bpm$db$model$abstracts$HistMetricsMessage = class$( "com.lorrovia.bpm.db.model.abstracts.HistMetricsMessage" ) ) ).getName() );
        setupCount++;
        }
        
        // Key ending in ".HistMetricsSummary"; fills histMetricsSummary.
        if ( ( className = ( String ) props.get( ( class$com$lawson$bpm$db$model$abstracts$HistMetricsSummary != null ? class$com$lawson$bpm$db$model$abstracts$HistMetricsSummary : ( class$com$lawson$bpm$db$model$abstracts$HistMetricsSummary = class$( "com.lorrovia.bpm.db.model.abstracts.HistMetricsSummary" ) ) ).getName() ) ) != null ){
        histMetricsSummary = ( DatabaseTable ) ( Class.forName( className ) ).newInstance();
        histMetricsSummary.setDatabaseModel(this);
        this.removeFromList( ( class$com$lawson$bpm$db$model$abstracts$HistMetricsSummary != null ? class$com$lawson$bpm$db$model$abstracts$HistMetricsSummary : ( class$com$lawson$bpm$db$model$abstracts$HistMetricsSummary = class$( "com.lorrovia.bpm.db.model.abstracts.HistMetricsSummary" ) ) ).getName() );
        setupCount++;
        }
        
        // Key ending in ".HistWorkUnit"; fills histWorkUnit.
        if ( ( className = ( String ) props.get( ( class$com$lawson$bpm$db$model$abstracts$HistWorkUnit != null ? class$com$lawson$bpm$db$model$abstracts$HistWorkUnit : ( class$com$lawson$bpm$db$model$abstracts$HistWorkUnit = class$( "com.lorrovia.bpm.db.model.abstracts.HistWorkUnit" ) ) ).getName() ) ) != null ){
        histWorkUnit = ( DatabaseTable ) ( Class.forName( className ) ).newInstance();
        histWorkUnit.setDatabaseModel(this);
        this.removeFromList( ( class$com$lawson$bpm$db$model$abstracts$HistWorkUnit != null ? class$com$lawson$bpm$db$model$abstracts$HistWorkUnit : ( class$com$lawson$bpm$db$model$abstracts$HistWorkUnit = class$( "com.lorrovia.bpm.db.model.abstracts.HistWorkUnit" ) ) ).getName() );
        setupCount++;
        }
        
        // Key ending in ".HistWorkUnitVariables"; fills histWorkUnitVariables.
        if ( ( className = ( String ) props.get( ( class$com$lawson$bpm$db$model$abstracts$HistWorkUnitVariables != null ? class$com$lawson$bpm$db$model$abstracts$HistWorkUnitVariables : ( class$com$lawson$bpm$db$model$abstracts$HistWorkUnitVariables = class$( "com.lorrovia.bpm.db.model.abstracts.HistWorkUnitVariables" ) ) ).getName() ) ) != null ){
        histWorkUnitVariables = ( DatabaseTable ) ( Class.forName( className ) ).newInstance();
        histWorkUnitVariables.setDatabaseModel(this);
        this.removeFromList( ( class$com$lawson$bpm$db$model$abstracts$HistWorkUnitVariables != null ? class$com$lawson$bpm$db$model$abstracts$HistWorkUnitVariables : ( class$com$lawson$bpm$db$model$abstracts$HistWorkUnitVariables = class$( "com.lorrovia.bpm.db.model.abstracts.HistWorkUnitVariables" ) ) ).getName() );
        setupCount++;
        }
        
        // Key ending in ".JobDef"; fills jobDef.
        if ( ( className = ( String ) props.get( ( class$com$lawson$bpm$db$model$abstracts$JobDef != null ? class$com$lawson$bpm$db$model$abstracts$JobDef : ( class$com$lawson$bpm$db$model$abstracts$JobDef = class$( "com.lorrovia.bpm.db.model.abstracts.JobDef" ) ) ).getName() ) ) != null ){
        jobDef = ( DatabaseTable ) ( Class.forName( className ) ).newInstance();
        jobDef.setDatabaseModel(this);
        this.removeFromList( ( class$com$lawson$bpm$db$model$abstracts$JobDef != null ? class$com$lawson$bpm$db$model$abstracts$JobDef : ( class$com$lawson$bpm$db$model$abstracts$JobDef = class$( "com.lorrovia.bpm.db.model.abstracts.JobDef" ) ) ).getName() );
        setupCount++;
        }
        
        // Key ending in ".JobSchedule"; fills jobSchedule.
        if ( ( className = ( String ) props.get( ( class$com$lawson$bpm$db$model$abstracts$JobSchedule != null ? class$com$lawson$bpm$db$model$abstracts$JobSchedule : ( class$com$lawson$bpm$db$model$abstracts$JobSchedule = class$( "com.lorrovia.bpm.db.model.abstracts.JobSchedule" ) ) ).getName() ) ) != null ){
        jobSchedule = ( DatabaseTable ) ( Class.forName( className ) ).newInstance();
        jobSchedule.setDatabaseModel(this);
        this.removeFromList( ( class$com$lawson$bpm$db$model$abstracts$JobSchedule != null ? class$com$lawson$bpm$db$model$abstracts$JobSchedule : ( class$com$lawson$bpm$db$model$abstracts$JobSchedule = class$( "com.lorrovia.bpm.db.model.abstracts.JobSchedule" ) ) ).getName() );
        setupCount++;
        }
        
        // Key ending in ".MessageDtl"; fills messageDtl.
        if ( ( className = ( String ) props.get( ( class$com$lawson$bpm$db$model$abstracts$MessageDtl != null ? class$com$lawson$bpm$db$model$abstracts$MessageDtl : ( class$com$lawson$bpm$db$model$abstracts$MessageDtl = class$( "com.lorrovia.bpm.db.model.abstracts.MessageDtl" ) ) ).getName() ) ) != null ){
        messageDtl = ( DatabaseTable ) ( Class.forName( className ) ).newInstance();
        messageDtl.setDatabaseModel(this);
        this.removeFromList( ( class$com$lawson$bpm$db$model$abstracts$MessageDtl != null ? class$com$lawson$bpm$db$model$abstracts$MessageDtl : ( class$com$lawson$bpm$db$model$abstracts$MessageDtl = class$( "com.lorrovia.bpm.db.model.abstracts.MessageDtl" ) ) ).getName() );
        setupCount++;
        }
        
        // Key ending in ".MessageHeader"; fills messageHeader.
        if ( ( className = ( String ) props.get( ( class$com$lawson$bpm$db$model$abstracts$MessageHeader != null ? class$com$lawson$bpm$db$model$abstracts$MessageHeader : ( class$com$lawson$bpm$db$model$abstracts$MessageHeader = class$( "com.lorrovia.bpm.db.model.abstracts.MessageHeader" ) ) ).getName() ) ) != null ){
        messageHeader = ( DatabaseTable ) ( Class.forName( className ) ).newInstance();
        messageHeader.setDatabaseModel(this);
        this.removeFromList( ( class$com$lawson$bpm$db$model$abstracts$MessageHeader != null ? class$com$lawson$bpm$db$model$abstracts$MessageHeader : ( class$com$lawson$bpm$db$model$abstracts$MessageHeader = class$( "com.lorrovia.bpm.db.model.abstracts.MessageHeader" ) ) ).getName() );
        setupCount++;
        }
        
        // Key ending in ".Metrics"; fills metrics.
        if ( ( className = ( String ) props.get( ( class$com$lawson$bpm$db$model$abstracts$Metrics != null ? class$com$lawson$bpm$db$model$abstracts$Metrics : ( class$com$lawson$bpm$db$model$abstracts$Metrics = class$( "com.lorrovia.bpm.db.model.abstracts.Metrics" ) ) ).getName() ) ) != null ){
        metrics = ( DatabaseTable ) ( Class.forName( className ) ).newInstance();
        metrics.setDatabaseModel(this);
        this.removeFromList( ( class$com$lawson$bpm$db$model$abstracts$Metrics != null ? class$com$lawson$bpm$db$model$abstracts$Metrics : ( class$com$lawson$bpm$db$model$abstracts$Metrics = class$( "com.lorrovia.bpm.db.model.abstracts.Metrics" ) ) ).getName() );
        setupCount++;
        }
        
        // Key ending in ".MetricsMessage"; fills metricsMessage.
        if ( ( className = ( String ) props.get( ( class$com$lawson$bpm$db$model$abstracts$MetricsMessage != null ? class$com$lawson$bpm$db$model$abstracts$MetricsMessage : ( class$com$lawson$bpm$db$model$abstracts$MetricsMessage = class$( "com.lorrovia.bpm.db.model.abstracts.MetricsMessage" ) ) ).getName() ) ) != null ){
        metricsMessage = ( DatabaseTable ) ( Class.forName( className ) ).newInstance();
        metricsMessage.setDatabaseModel(this);
        this.removeFromList( ( class$com$lawson$bpm$db$model$abstracts$MetricsMessage != null ? class$com$lawson$bpm$db$model$abstracts$MetricsMessage : ( class$com$lawson$bpm$db$model$abstracts$MetricsMessage = class$( "com.lorrovia.bpm.db.model.abstracts.MetricsMessage" ) ) ).getName() );
        setupCount++;
        }
        
        // Key ending in ".MetricsSummary"; fills metricsSummary.
        if ( ( className = ( String ) props.get( ( class$com$lawson$bpm$db$model$abstracts$MetricsSummary != null ? class$com$lawson$bpm$db$model$abstracts$MetricsSummary : ( class$com$lawson$bpm$db$model$abstracts$MetricsSummary = class$( "com.lorrovia.bpm.db.model.abstracts.MetricsSummary" ) ) ).getName() ) ) != null ){
        metricsSummary = ( DatabaseTable ) ( Class.forName( className ) ).newInstance();
        metricsSummary.setDatabaseModel(this);
        this.removeFromList( ( class$com$lawson$bpm$db$model$abstracts$MetricsSummary != null ? class$com$lawson$bpm$db$model$abstracts$MetricsSummary : ( class$com$lawson$bpm$db$model$abstracts$MetricsSummary = class$( "com.lorrovia.bpm.db.model.abstracts.MetricsSummary" ) ) ).getName() );
        setupCount++;
        }
        
        // Key ending in ".ObjectKeyMap"; fills objectKeyMap.
        if ( ( className = ( String ) props.get( ( class$com$lawson$bpm$db$model$abstracts$ObjectKeyMap != null ? class$com$lawson$bpm$db$model$abstracts$ObjectKeyMap : ( class$com$lawson$bpm$db$model$abstracts$ObjectKeyMap = class$( "com.lorrovia.bpm.db.model.abstracts.ObjectKeyMap" ) ) ).getName() ) ) != null ){
        objectKeyMap = ( DatabaseTable ) ( Class.forName( className ) ).newInstance();
        objectKeyMap.setDatabaseModel(this);
        this.removeFromList( ( class$com$lawson$bpm$db$model$abstracts$ObjectKeyMap != null ? class$com$lawson$bpm$db$model$abstracts$ObjectKeyMap : ( class$com$lawson$bpm$db$model$abstracts$ObjectKeyMap = class$( "com.lorrovia.bpm.db.model.abstracts.ObjectKeyMap" ) ) ).getName() );
        setupCount++;
        }
        
        // Key ending in ".PlobVarHeader"; loaded before PlobVarDetail.
        if ( ( className = ( String ) props.get( ( class$com$lawson$bpm$db$model$abstracts$PlobVarHeader != null ? class$com$lawson$bpm$db$model$abstracts$PlobVarHeader : ( class$com$lawson$bpm$db$model$abstracts$PlobVarHeader = class$( "com.lorrovia.bpm.db.model.abstracts.PlobVarHeader" ) ) ).getName() ) ) != null ){
        plobVarHeader = ( DatabaseTable ) ( Class.forName( className ) ).newInstance();
        plobVarHeader.setDatabaseModel(this);
        this.removeFromList( ( class$com$lawson$bpm$db$model$abstracts$PlobVarHeader != null ? class$com$lawson$bpm$db$model$abstracts$PlobVarHeader : ( class$com$lawson$bpm$db$model$abstracts$PlobVarHeader = class$( "com.lorrovia.bpm.db.model.abstracts.PlobVarHeader" ) ) ).getName() );
        setupCount++;
        }
        
        // Key ending in ".PlobVarDetail"; fills plobVarDetail.
        if ( ( className = ( String ) props.get( ( class$com$lawson$bpm$db$model$abstracts$PlobVarDetail != null ? class$com$lawson$bpm$db$model$abstracts$PlobVarDetail : ( class$com$lawson$bpm$db$model$abstracts$PlobVarDetail = class$( "com.lorrovia.bpm.db.model.abstracts.PlobVarDetail" ) ) ).getName() ) ) != null ){
        plobVarDetail = ( DatabaseTable ) ( Class.forName( className ) ).newInstance();
        plobVarDetail.setDatabaseModel(this);
        this.removeFromList( ( class$com$lawson$bpm$db$model$abstracts$PlobVarDetail != null ? class$com$lawson$bpm$db$model$abstracts$PlobVarDetail : ( class$com$lawson$bpm$db$model$abstracts$PlobVarDetail = class$( "com.lorrovia.bpm.db.model.abstracts.PlobVarDetail" ) ) ).getName() );
        setupCount++;
        }
        
        // Key ending in ".ProcessDef"; fills processDef.
        if ( ( className = ( String ) props.get( ( class$com$lawson$bpm$db$model$abstracts$ProcessDef != null ? class$com$lawson$bpm$db$model$abstracts$ProcessDef : ( class$com$lawson$bpm$db$model$abstracts$ProcessDef = class$( "com.lorrovia.bpm.db.model.abstracts.ProcessDef" ) ) ).getName() ) ) != null ){
        processDef = ( DatabaseTable ) ( Class.forName( className ) ).newInstance();
        processDef.setDatabaseModel(this);
        this.removeFromList( ( class$com$lawson$bpm$db$model$abstracts$ProcessDef != null ? class$com$lawson$bpm$db$model$abstracts$ProcessDef : ( class$com$lawson$bpm$db$model$abstracts$ProcessDef = class$( "com.lorrovia.bpm.db.model.abstracts.ProcessDef" ) ) ).getName() );
        setupCount++;
        }
        
        // Key ending in ".ProcessGroup"; fills processGroup.
        if ( ( className = ( String ) props.get( ( class$com$lawson$bpm$db$model$abstracts$ProcessGroup != null ? class$com$lawson$bpm$db$model$abstracts$ProcessGroup : ( class$com$lawson$bpm$db$model$abstracts$ProcessGroup = class$( "com.lorrovia.bpm.db.model.abstracts.ProcessGroup" ) ) ).getName() ) ) != null ){
        processGroup = ( DatabaseTable ) ( Class.forName( className ) ).newInstance();
        processGroup.setDatabaseModel(this);
        this.removeFromList( ( class$com$lawson$bpm$db$model$abstracts$ProcessGroup != null ? class$com$lawson$bpm$db$model$abstracts$ProcessGroup : ( class$com$lawson$bpm$db$model$abstracts$ProcessGroup = class$( "com.lorrovia.bpm.db.model.abstracts.ProcessGroup" ) ) ).getName() );
        setupCount++;
        }
        
        // Key ending in ".ProcessLog"; fills processLog.
        if ( ( className = ( String ) props.get( ( class$com$lawson$bpm$db$model$abstracts$ProcessLog != null ? class$com$lawson$bpm$db$model$abstracts$ProcessLog : ( class$com$lawson$bpm$db$model$abstracts$ProcessLog = class$( "com.lorrovia.bpm.db.model.abstracts.ProcessLog" ) ) ).getName() ) ) != null ){
        processLog = ( DatabaseTable ) ( Class.forName( className ) ).newInstance();
        processLog.setDatabaseModel(this);
        this.removeFromList( ( class$com$lawson$bpm$db$model$abstracts$ProcessLog != null ? class$com$lawson$bpm$db$model$abstracts$ProcessLog : ( class$com$lawson$bpm$db$model$abstracts$ProcessLog = class$( "com.lorrovia.bpm.db.model.abstracts.ProcessLog" ) ) ).getName() );
        setupCount++;
        }
        
        // Key ending in ".ProcessTransaction"; fills processTransaction.
        if ( ( className = ( String ) props.get( ( class$com$lawson$bpm$db$model$abstracts$ProcessTransaction != null ? class$com$lawson$bpm$db$model$abstracts$ProcessTransaction : ( class$com$lawson$bpm$db$model$abstracts$ProcessTransaction = class$( "com.lorrovia.bpm.db.model.abstracts.ProcessTransaction" ) ) ).getName() ) ) != null ){
        processTransaction = ( DatabaseTable ) ( Class.forName( className ) ).newInstance();
        processTransaction.setDatabaseModel(this);
        this.removeFromList( ( class$com$lawson$bpm$db$model$abstracts$ProcessTransaction != null ? class$com$lawson$bpm$db$model$abstracts$ProcessTransaction : ( class$com$lawson$bpm$db$model$abstracts$ProcessTransaction = class$( "com.lorrovia.bpm.db.model.abstracts.ProcessTransaction" ) ) ).getName() );
        setupCount++;
        }
        
        // Key ending in ".Queue"; distinct from the QueueTask, QueueDtl and message keys that
        // follow.
        if ( ( className = ( String ) props.get( ( class$com$lawson$bpm$db$model$abstracts$Queue != null ? class$com$lawson$bpm$db$model$abstracts$Queue : ( class$com$lawson$bpm$db$model$abstracts$Queue = class$( "com.lorrovia.bpm.db.model.abstracts.Queue" ) ) ).getName() ) ) != null ){
        queue = ( DatabaseTable ) ( Class.forName( className ) ).newInstance();
        queue.setDatabaseModel(this);
        this.removeFromList( ( class$com$lawson$bpm$db$model$abstracts$Queue != null ? class$com$lawson$bpm$db$model$abstracts$Queue : ( class$com$lawson$bpm$db$model$abstracts$Queue = class$( "com.lorrovia.bpm.db.model.abstracts.Queue" ) ) ).getName() );
        setupCount++;
        }
        
        // Key ending in ".QueueTask"; fills queueTask.
        if ( ( className = ( String ) props.get( ( class$com$lawson$bpm$db$model$abstracts$QueueTask != null ? class$com$lawson$bpm$db$model$abstracts$QueueTask : ( class$com$lawson$bpm$db$model$abstracts$QueueTask = class$( "com.lorrovia.bpm.db.model.abstracts.QueueTask" ) ) ).getName() ) ) != null ){
        queueTask = ( DatabaseTable ) ( Class.forName( className ) ).newInstance();
        queueTask.setDatabaseModel(this);
        this.removeFromList( ( class$com$lawson$bpm$db$model$abstracts$QueueTask != null ? class$com$lawson$bpm$db$model$abstracts$QueueTask : ( class$com$lawson$bpm$db$model$abstracts$QueueTask = class$( "com.lorrovia.bpm.db.model.abstracts.QueueTask" ) ) ).getName() );
        setupCount++;
        }
        
        // Key ending in ".QueueDtl"; fills queueDtl.
        if ( ( className = ( String ) props.get( ( class$com$lawson$bpm$db$model$abstracts$QueueDtl != null ? class$com$lawson$bpm$db$model$abstracts$QueueDtl : ( class$com$lawson$bpm$db$model$abstracts$QueueDtl = class$( "com.lorrovia.bpm.db.model.abstracts.QueueDtl" ) ) ).getName() ) ) != null ){
        queueDtl = ( DatabaseTable ) ( Class.forName( className ) ).newInstance();
        queueDtl.setDatabaseModel(this);
        this.removeFromList( ( class$com$lawson$bpm$db$model$abstracts$QueueDtl != null ? class$com$lawson$bpm$db$model$abstracts$QueueDtl : ( class$com$lawson$bpm$db$model$abstracts$QueueDtl = class$( "com.lorrovia.bpm.db.model.abstracts.QueueDtl" ) ) ).getName() );
        setupCount++;
        }
        
        // Key ending in ".QueueMessageDtl"; fills queueMessageDtl.
        if ( ( className = ( String ) props.get( ( class$com$lawson$bpm$db$model$abstracts$QueueMessageDtl != null ? class$com$lawson$bpm$db$model$abstracts$QueueMessageDtl : ( class$com$lawson$bpm$db$model$abstracts$QueueMessageDtl = class$( "com.lorrovia.bpm.db.model.abstracts.QueueMessageDtl" ) ) ).getName() ) ) != null ){
        queueMessageDtl = ( DatabaseTable ) ( Class.forName( className ) ).newInstance();
        queueMessageDtl.setDatabaseModel(this);
        this.removeFromList( ( class$com$lawson$bpm$db$model$abstracts$QueueMessageDtl != null ? class$com$lawson$bpm$db$model$abstracts$QueueMessageDtl : ( class$com$lawson$bpm$db$model$abstracts$QueueMessageDtl = class$( "com.lorrovia.bpm.db.model.abstracts.QueueMessageDtl" ) ) ).getName() );
        setupCount++;
        }
        
        // Key ending in ".QueueMessageHeader"; fills queueMessageHeader.
        if ( ( className = ( String ) props.get( ( class$com$lawson$bpm$db$model$abstracts$QueueMessageHeader != null ? class$com$lawson$bpm$db$model$abstracts$QueueMessageHeader : ( class$com$lawson$bpm$db$model$abstracts$QueueMessageHeader = class$( "com.lorrovia.bpm.db.model.abstracts.QueueMessageHeader" ) ) ).getName() ) ) != null ){
        queueMessageHeader = ( DatabaseTable ) ( Class.forName( className ) ).newInstance();
        queueMessageHeader.setDatabaseModel(this);
        this.removeFromList( ( class$com$lawson$bpm$db$model$abstracts$QueueMessageHeader != null ? class$com$lawson$bpm$db$model$abstracts$QueueMessageHeader : ( class$com$lawson$bpm$db$model$abstracts$QueueMessageHeader = class$( "com.lorrovia.bpm.db.model.abstracts.QueueMessageHeader" ) ) ).getName() );
        setupCount++;
        }
        
        // Key ending in ".RMAttribute"; fills rMAttribute.
        if ( ( className = ( String ) props.get( ( class$com$lawson$bpm$db$model$abstracts$RMAttribute != null ? class$com$lawson$bpm$db$model$abstracts$RMAttribute : ( class$com$lawson$bpm$db$model$abstracts$RMAttribute = class$( "com.lorrovia.bpm.db.model.abstracts.RMAttribute" ) ) ).getName() ) ) != null ){
        rMAttribute = ( DatabaseTable ) ( Class.forName( className ) ).newInstance();
        rMAttribute.setDatabaseModel(this);
        this.removeFromList( ( class$com$lawson$bpm$db$model$abstracts$RMAttribute != null ? class$com$lawson$bpm$db$model$abstracts$RMAttribute : ( class$com$lawson$bpm$db$model$abstracts$RMAttribute = class$( "com.lorrovia.bpm.db.model.abstracts.RMAttribute" ) ) ).getName() );
        setupCount++;
        }
        
        // Key ending in ".RMObject"; fills rMObject.
        if ( ( className = ( String ) props.get( ( class$com$lawson$bpm$db$model$abstracts$RMObject != null ? class$com$lawson$bpm$db$model$abstracts$RMObject : ( class$com$lawson$bpm$db$model$abstracts$RMObject = class$( "com.lorrovia.bpm.db.model.abstracts.RMObject" ) ) ).getName() ) ) != null ){
        rMObject = ( DatabaseTable ) ( Class.forName( className ) ).newInstance();
        rMObject.setDatabaseModel(this);
        this.removeFromList( ( class$com$lawson$bpm$db$model$abstracts$RMObject != null ? class$com$lawson$bpm$db$model$abstracts$RMObject : ( class$com$lawson$bpm$db$model$abstracts$RMObject = class$( "com.lorrovia.bpm.db.model.abstracts.RMObject" ) ) ).getName() );
        setupCount++;
        }
        
        // Key ending in ".RMServiceAttribute"; fills rMServiceAttribute.
        if ( ( className = ( String ) props.get( ( class$com$lawson$bpm$db$model$abstracts$RMServiceAttribute != null ? class$com$lawson$bpm$db$model$abstracts$RMServiceAttribute : ( class$com$lawson$bpm$db$model$abstracts$RMServiceAttribute = class$( "com.lorrovia.bpm.db.model.abstracts.RMServiceAttribute" ) ) ).getName() ) ) != null ){
        rMServiceAttribute = ( DatabaseTable ) ( Class.forName( className ) ).newInstance();
        rMServiceAttribute.setDatabaseModel(this);
        this.removeFromList( ( class$com$lawson$bpm$db$model$abstracts$RMServiceAttribute != null ? class$com$lawson$bpm$db$model$abstracts$RMServiceAttribute : ( class$com$lawson$bpm$db$model$abstracts$RMServiceAttribute = class$( "com.lorrovia.bpm.db.model.abstracts.RMServiceAttribute" ) ) ).getName() );
        setupCount++;
        }
        
        // Key ending in ".RMService"; fills rMService.
        if ( ( className = ( String ) props.get( ( class$com$lawson$bpm$db$model$abstracts$RMService != null ? class$com$lawson$bpm$db$model$abstracts$RMService : ( class$com$lawson$bpm$db$model$abstracts$RMService = class$( "com.lorrovia.bpm.db.model.abstracts.RMService" ) ) ).getName() ) ) != null ){
        rMService = ( DatabaseTable ) ( Class.forName( className ) ).newInstance();
        rMService.setDatabaseModel(this);
        this.removeFromList( ( class$com$lawson$bpm$db$model$abstracts$RMService != null ? class$com$lawson$bpm$db$model$abstracts$RMService : ( class$com$lawson$bpm$db$model$abstracts$RMService = class$( "com.lorrovia.bpm.db.model.abstracts.RMService" ) ) ).getName() );
        setupCount++;
        }
        
        // Key ending in ".ServiceCriteria"; fills serviceCriteria.
        if ( ( className = ( String ) props.get( ( class$com$lawson$bpm$db$model$abstracts$ServiceCriteria != null ? class$com$lawson$bpm$db$model$abstracts$ServiceCriteria : ( class$com$lawson$bpm$db$model$abstracts$ServiceCriteria = class$( "com.lorrovia.bpm.db.model.abstracts.ServiceCriteria" ) ) ).getName() ) ) != null ){
        serviceCriteria = ( DatabaseTable ) ( Class.forName( className ) ).newInstance();
        serviceCriteria.setDatabaseModel(this);
        this.removeFromList( ( class$com$lawson$bpm$db$model$abstracts$ServiceCriteria != null ? class$com$lawson$bpm$db$model$abstracts$ServiceCriteria : ( class$com$lawson$bpm$db$model$abstracts$ServiceCriteria = class$( "com.lorrovia.bpm.db.model.abstracts.ServiceCriteria" ) ) ).getName() );
        setupCount++;
        }
        
        // Key ending in ".ServiceDef"; fills serviceDef.
        if ( ( className = ( String ) props.get( ( class$com$lawson$bpm$db$model$abstracts$ServiceDef != null ? class$com$lawson$bpm$db$model$abstracts$ServiceDef : ( class$com$lawson$bpm$db$model$abstracts$ServiceDef = class$( "com.lorrovia.bpm.db.model.abstracts.ServiceDef" ) ) ).getName() ) ) != null ){
        serviceDef = ( DatabaseTable ) ( Class.forName( className ) ).newInstance();
        serviceDef.setDatabaseModel(this);
        this.removeFromList( ( class$com$lawson$bpm$db$model$abstracts$ServiceDef != null ? class$com$lawson$bpm$db$model$abstracts$ServiceDef : ( class$com$lawson$bpm$db$model$abstracts$ServiceDef = class$( "com.lorrovia.bpm.db.model.abstracts.ServiceDef" ) ) ).getName() );
        setupCount++;
        }
        
        // Key ending in ".ServiceProc"; fills serviceProc.
        if ( ( className = ( String ) props.get( ( class$com$lawson$bpm$db$model$abstracts$ServiceProc != null ? class$com$lawson$bpm$db$model$abstracts$ServiceProc : ( class$com$lawson$bpm$db$model$abstracts$ServiceProc = class$( "com.lorrovia.bpm.db.model.abstracts.ServiceProc" ) ) ).getName() ) ) != null ){
        serviceProc = ( DatabaseTable ) ( Class.forName( className ) ).newInstance();
        serviceProc.setDatabaseModel(this);
        this.removeFromList( ( class$com$lawson$bpm$db$model$abstracts$ServiceProc != null ? class$com$lawson$bpm$db$model$abstracts$ServiceProc : ( class$com$lawson$bpm$db$model$abstracts$ServiceProc = class$( "com.lorrovia.bpm.db.model.abstracts.ServiceProc" ) ) ).getName() );
        setupCount++;
        }
        
        // Key ending in ".ServiceVariables"; fills serviceVariables.
        if ( ( className = ( String ) props.get( ( class$com$lawson$bpm$db$model$abstracts$ServiceVariables != null ? class$com$lawson$bpm$db$model$abstracts$ServiceVariables : ( class$com$lawson$bpm$db$model$abstracts$ServiceVariables = class$( "com.lorrovia.bpm.db.model.abstracts.ServiceVariables" ) ) ).getName() ) ) != null ){
        serviceVariables = ( DatabaseTable ) ( Class.forName( className ) ).newInstance();
        serviceVariables.setDatabaseModel(this);
        this.removeFromList( ( class$com$lawson$bpm$db$model$abstracts$ServiceVariables != null ? class$com$lawson$bpm$db$model$abstracts$ServiceVariables : ( class$com$lawson$bpm$db$model$abstracts$ServiceVariables = class$( "com.lorrovia.bpm.db.model.abstracts.ServiceVariables" ) ) ).getName() );
        setupCount++;
        }
        
        // Key ending in ".Setup"; fills setup.
        if ( ( className = ( String ) props.get( ( class$com$lawson$bpm$db$model$abstracts$Setup != null ? class$com$lawson$bpm$db$model$abstracts$Setup : ( class$com$lawson$bpm$db$model$abstracts$Setup = class$( "com.lorrovia.bpm.db.model.abstracts.Setup" ) ) ).getName() ) ) != null ){
        setup = ( DatabaseTable ) ( Class.forName( className ) ).newInstance();
        setup.setDatabaseModel(this);
        this.removeFromList( ( class$com$lawson$bpm$db$model$abstracts$Setup != null ? class$com$lawson$bpm$db$model$abstracts$Setup : ( class$com$lawson$bpm$db$model$abstracts$Setup = class$( "com.lorrovia.bpm.db.model.abstracts.Setup" ) ) ).getName() );
        setupCount++;
        }
        
        // Key ending in ".SubProcess"; fills subProcess.
        if ( ( className = ( String ) props.get( ( class$com$lawson$bpm$db$model$abstracts$SubProcess != null ? class$com$lawson$bpm$db$model$abstracts$SubProcess : ( class$com$lawson$bpm$db$model$abstracts$SubProcess = class$( "com.lorrovia.bpm.db.model.abstracts.SubProcess" ) ) ).getName() ) ) != null ){
        subProcess = ( DatabaseTable ) ( Class.forName( className ) ).newInstance();
        subProcess.setDatabaseModel(this);
        this.removeFromList( ( class$com$lawson$bpm$db$model$abstracts$SubProcess != null ? class$com$lawson$bpm$db$model$abstracts$SubProcess : ( class$com$lawson$bpm$db$model$abstracts$SubProcess = class$( "com.lorrovia.bpm.db.model.abstracts.SubProcess" ) ) ).getName() );
        setupCount++;
        }
        
        // Key ending in ".Task"; fills task.
        if ( ( className = ( String ) props.get( ( class$com$lawson$bpm$db$model$abstracts$Task != null ? class$com$lawson$bpm$db$model$abstracts$Task : ( class$com$lawson$bpm$db$model$abstracts$Task = class$( "com.lorrovia.bpm.db.model.abstracts.Task" ) ) ).getName() ) ) != null ){
        task = ( DatabaseTable ) ( Class.forName( className ) ).newInstance();
        task.setDatabaseModel(this);
        this.removeFromList( ( class$com$lawson$bpm$db$model$abstracts$Task != null ? class$com$lawson$bpm$db$model$abstracts$Task : ( class$com$lawson$bpm$db$model$abstracts$Task = class$( "com.lorrovia.bpm.db.model.abstracts.Task" ) ) ).getName() );
        setupCount++;
        }
        
        // Key ending in ".Timer"; fills timer.
        if ( ( className = ( String ) props.get( ( class$com$lawson$bpm$db$model$abstracts$Timer != null ? class$com$lawson$bpm$db$model$abstracts$Timer : ( class$com$lawson$bpm$db$model$abstracts$Timer = class$( "com.lorrovia.bpm.db.model.abstracts.Timer" ) ) ).getName() ) ) != null ){
        timer = ( DatabaseTable ) ( Class.forName( className ) ).newInstance();
        timer.setDatabaseModel(this);
        this.removeFromList( ( class$com$lawson$bpm$db$model$abstracts$Timer != null ? class$com$lawson$bpm$db$model$abstracts$Timer : ( class$com$lawson$bpm$db$model$abstracts$Timer = class$( "com.lorrovia.bpm.db.model.abstracts.Timer" ) ) ).getName() );
        setupCount++;
        }
        
        // Key ending in ".User"; distinct from the UserCategory, UserPref and other User keys that
        // follow.
        if ( ( className = ( String ) props.get( ( class$com$lawson$bpm$db$model$abstracts$User != null ? class$com$lawson$bpm$db$model$abstracts$User : ( class$com$lawson$bpm$db$model$abstracts$User = class$( "com.lorrovia.bpm.db.model.abstracts.User" ) ) ).getName() ) ) != null ){
        user = ( DatabaseTable ) ( Class.forName( className ) ).newInstance();
        user.setDatabaseModel(this);
        this.removeFromList( ( class$com$lawson$bpm$db$model$abstracts$User != null ? class$com$lawson$bpm$db$model$abstracts$User : ( class$com$lawson$bpm$db$model$abstracts$User = class$( "com.lorrovia.bpm.db.model.abstracts.User" ) ) ).getName() );
        setupCount++;
        }
        
        // Key ending in ".UserCategory"; fills userCategory.
        if ( ( className = ( String ) props.get( ( class$com$lawson$bpm$db$model$abstracts$UserCategory != null ? class$com$lawson$bpm$db$model$abstracts$UserCategory : ( class$com$lawson$bpm$db$model$abstracts$UserCategory = class$( "com.lorrovia.bpm.db.model.abstracts.UserCategory" ) ) ).getName() ) ) != null ){
        userCategory = ( DatabaseTable ) ( Class.forName( className ) ).newInstance();
        userCategory.setDatabaseModel(this);
        this.removeFromList( ( class$com$lawson$bpm$db$model$abstracts$UserCategory != null ? class$com$lawson$bpm$db$model$abstracts$UserCategory : ( class$com$lawson$bpm$db$model$abstracts$UserCategory = class$( "com.lorrovia.bpm.db.model.abstracts.UserCategory" ) ) ).getName() );
        setupCount++;
        }
        
        // Key ending in ".UserPref"; fills userPref.
        if ( ( className = ( String ) props.get( ( class$com$lawson$bpm$db$model$abstracts$UserPref != null ? class$com$lawson$bpm$db$model$abstracts$UserPref : ( class$com$lawson$bpm$db$model$abstracts$UserPref = class$( "com.lorrovia.bpm.db.model.abstracts.UserPref" ) ) ).getName() ) ) != null ){
        userPref = ( DatabaseTable ) ( Class.forName( className ) ).newInstance();
        userPref.setDatabaseModel(this);
        this.removeFromList( ( class$com$lawson$bpm$db$model$abstracts$UserPref != null ? class$com$lawson$bpm$db$model$abstracts$UserPref : ( class$com$lawson$bpm$db$model$abstracts$UserPref = class$( "com.lorrovia.bpm.db.model.abstracts.UserPref" ) ) ).getName() );
        setupCount++;
        }
        
        // Key ending in ".UserProfile"; fills userProfile.
        if ( ( className = ( String ) props.get( ( class$com$lawson$bpm$db$model$abstracts$UserProfile != null ? class$com$lawson$bpm$db$model$abstracts$UserProfile : ( class$com$lawson$bpm$db$model$abstracts$UserProfile = class$( "com.lorrovia.bpm.db.model.abstracts.UserProfile" ) ) ).getName() ) ) != null ){
        userProfile = ( DatabaseTable ) ( Class.forName( className ) ).newInstance();
        userProfile.setDatabaseModel(this);
        this.removeFromList( ( class$com$lawson$bpm$db$model$abstracts$UserProfile != null ? class$com$lawson$bpm$db$model$abstracts$UserProfile : ( class$com$lawson$bpm$db$model$abstracts$UserProfile = class$( "com.lorrovia.bpm.db.model.abstracts.UserProfile" ) ) ).getName() );
        setupCount++;
        }
        
        // Key ending in ".UserTask"; fills userTask.
        if ( ( className = ( String ) props.get( ( class$com$lawson$bpm$db$model$abstracts$UserTask != null ? class$com$lawson$bpm$db$model$abstracts$UserTask : ( class$com$lawson$bpm$db$model$abstracts$UserTask = class$( "com.lorrovia.bpm.db.model.abstracts.UserTask" ) ) ).getName() ) ) != null ){
        userTask = ( DatabaseTable ) ( Class.forName( className ) ).newInstance();
        userTask.setDatabaseModel(this);
        this.removeFromList( ( class$com$lawson$bpm$db$model$abstracts$UserTask != null ? class$com$lawson$bpm$db$model$abstracts$UserTask : ( class$com$lawson$bpm$db$model$abstracts$UserTask = class$( "com.lorrovia.bpm.db.model.abstracts.UserTask" ) ) ).getName() );
        setupCount++;
        }
        
        // Key ending in ".UserXRef"; fills userXRef.
        if ( ( className = ( String ) props.get( ( class$com$lawson$bpm$db$model$abstracts$UserXRef != null ? class$com$lawson$bpm$db$model$abstracts$UserXRef : ( class$com$lawson$bpm$db$model$abstracts$UserXRef = class$( "com.lorrovia.bpm.db.model.abstracts.UserXRef" ) ) ).getName() ) ) != null ){
        userXRef = ( DatabaseTable ) ( Class.forName( className ) ).newInstance();
        userXRef.setDatabaseModel(this);
        this.removeFromList( ( class$com$lawson$bpm$db$model$abstracts$UserXRef != null ? class$com$lawson$bpm$db$model$abstracts$UserXRef : ( class$com$lawson$bpm$db$model$abstracts$UserXRef = class$( "com.lorrovia.bpm.db.model.abstracts.UserXRef" ) ) ).getName() );
        setupCount++;
        }
        
        // Key ending in ".WorkCategory"; fills workCategory.
        if ( ( className = ( String ) props.get( ( class$com$lawson$bpm$db$model$abstracts$WorkCategory != null ? class$com$lawson$bpm$db$model$abstracts$WorkCategory : ( class$com$lawson$bpm$db$model$abstracts$WorkCategory = class$( "com.lorrovia.bpm.db.model.abstracts.WorkCategory" ) ) ).getName() ) ) != null ){
        workCategory = ( DatabaseTable ) ( Class.forName( className ) ).newInstance();
        workCategory.setDatabaseModel(this);
        this.removeFromList( ( class$com$lawson$bpm$db$model$abstracts$WorkCategory != null ? class$com$lawson$bpm$db$model$abstracts$WorkCategory : ( class$com$lawson$bpm$db$model$abstracts$WorkCategory = class$( "com.lorrovia.bpm.db.model.abstracts.WorkCategory" ) ) ).getName() );
        setupCount++;
        }
        
        // Key ending in ".WorkUnitB"; fills workUnitB.
        if ( ( className = ( String ) props.get( ( class$com$lawson$bpm$db$model$abstracts$WorkUnitB != null ? class$com$lawson$bpm$db$model$abstracts$WorkUnitB : ( class$com$lawson$bpm$db$model$abstracts$WorkUnitB = class$( "com.lorrovia.bpm.db.model.abstracts.WorkUnitB" ) ) ).getName() ) ) != null ){
        workUnitB = ( DatabaseTable ) ( Class.forName( className ) ).newInstance();
        workUnitB.setDatabaseModel(this);
        this.removeFromList( ( class$com$lawson$bpm$db$model$abstracts$WorkUnitB != null ? class$com$lawson$bpm$db$model$abstracts$WorkUnitB : ( class$com$lawson$bpm$db$model$abstracts$WorkUnitB = class$( "com.lorrovia.bpm.db.model.abstracts.WorkUnitB" ) ) ).getName() );
        setupCount++;
        }
        
        // Key ending in ".WorkUnitVariables"; the last block, after which setupCount holds the
        // final tally.
        if ( ( className = ( String ) props.get( ( class$com$lawson$bpm$db$model$abstracts$WorkUnitVariables != null ? class$com$lawson$bpm$db$model$abstracts$WorkUnitVariables : ( class$com$lawson$bpm$db$model$abstracts$WorkUnitVariables = class$( "com.lorrovia.bpm.db.model.abstracts.WorkUnitVariables" ) ) ).getName() ) ) != null ){
        workUnitVariables = ( DatabaseTable ) ( Class.forName( className ) ).newInstance();
        workUnitVariables.setDatabaseModel(this);
        this.removeFromList( ( class$com$lawson$bpm$db$model$abstracts$WorkUnitVariables != null ? class$com$lawson$bpm$db$model$abstracts$WorkUnitVariables : ( class$com$lawson$bpm$db$model$abstracts$WorkUnitVariables = class$( "com.lorrovia.bpm.db.model.abstracts.WorkUnitVariables" ) ) ).getName() );
        setupCount++;
        }
        
        // There are exactly 63 blocks above, each adding at most one, so this fails whenever any
        // property was absent. Example: props lacking only Timer and User leaves setupCount at 61,
        // and the exception is thrown with both names still in tableNamesList. The tables that did
        // load stay assigned on this instance.
        if ( !( setupCount == 63) )
        {
        	// The count is joined to the text with no space, so 61 gives a message starting
        	// "61Error: Unable to initialize". The list prints through Vector.toString as
        	// bracketed, comma-separated names.
        	throw new InitializationException(setupCount  + "Error: Unable to initialize all tables with properties " + 
        			"\n Expected " + 63 + " number of tables but found " + setupCount + 
        			"\n These tables not loaded " + tableNamesList );
        }
        
    }

    /**
     * Vector.remove(Object) drops the first equal element and returns false when none matches;
     * that result is not checked, so a name absent from the list changes nothing.
     */
    void removeFromList(String tableName) {
      this.tableNamesList.remove(tableName);
    }

    /**
     * Loads the named table interface for the class$ fields above.
     */
    static Class class$(String className) {
      // Called only by the conditional expressions in setConfigProperties, each time the matching
      // static Class field is still null.
      try {
        return Class.forName(className);
      } catch (ClassNotFoundException e) {
        // The checked ClassNotFoundException becomes an Error that carries only the message text,
        // not the cause, so this path never produces the ClassNotFoundException that
        // setConfigProperties declares.
        throw new NoClassDefFoundError(e.getMessage());
      }
    }

    /**
     * Method to get the Runtime Property
     */
    public String getRuntimeProperty(String key) { 
      // Properties.getProperty also consults runtimeProp's defaults and returns null for an absent
      // key or a non-String value. Before setConfigProperties, runtimeProp is null, so this throws
      // NullPointerException.
      return this.runtimeProp.getProperty(key);
    }

    /**
     * Accepts and discards the argument; no field of this model changes.
     */
    public void setDatabaseModel(DatabaseModel value) {}

    /**
     * Void, unlike most add methods here, so the caller gets nothing back. Before hrEmployee is
     * loaded, this throws NullPointerException.
     */
    public void addHREmployeeRecord(HREmployeeDetail r) 
        throws LawsonDBException { 
      this.hrEmployee.addRecord(r);
    }

    /**
     * Passes the key straight to hrEmployee; with no return value, only an exception from the
     * table signals a failure.
     */
    public void deleteHREmployeeRecord(HREmployeeDetail.Key k) 
        throws LawsonDBException { 
      this.hrEmployee.deleteRecord(k);
    }

    /**
     * Also void, so whatever the table's changeRecord returns is dropped.
     */
    public void changeHREmployeeRecord(HREmployeeDetail r) 
        throws LawsonDBException { 
      this.hrEmployee.changeRecord(r);
    }

    /**
     * This section offers add, delete, change and getAll only; the list comes back exactly as
     * hrEmployee built it.
     */
    public List getAllHREmployeeRecord(HREmployeeDetail.Key startKey) 
        throws LawsonDBException { 
      return this.hrEmployee.getAllRecords(startKey);
    }

    /**
     * Void add on role; the table's return value, if any, is dropped.
     */
    public void addRoleRecord(RoleDetail r) 
        throws LawsonDBException { 
      this.role.addRecord(r);
    }

    /**
     * Forwards the key to role.deleteRecord; before configuration this throws
     * NullPointerException.
     */
    public void deleteRoleRecord(RoleDetail.Key k) 
        throws LawsonDBException { 
      this.role.deleteRecord(k);
    }

    /**
     * Void change on role, with no result passed back.
     */
    public void changeRoleRecord(RoleDetail r) 
        throws LawsonDBException { 
      this.role.changeRecord(r);
    }

    /**
     * Returns role's list uncopied; startKey goes through unchanged.
     */
    public List getAllRoleRecord(RoleDetail.Key startKey) 
        throws LawsonDBException { 
      return this.role.getAllRecords(startKey);
    }

    /**
     * Returns the workUnit field of the detail that addRecord hands back, not the detail itself.
     * Example: a returned detail whose workUnit is 42 gives 42. While workUnitComplex is unset,
     * which is only possible before a setConfigProperties call has loaded it, the result is 999
     * and no table is called. A null from addRecord makes the field read throw
     * NullPointerException, and another type fails the cast.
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
     * Unlike the add method above, there is no null check here, so before configuration this
     * throws NullPointerException instead of returning a marker.
     */
    public void deleteWorkUnitComplexRecord(WorkUnitComplexDetail.Key k) 
        throws LawsonDBException { 
      this.workUnitComplex.deleteRecord(k);
    }

    /**
     * Void change; whatever the table's changeRecord returns is dropped.
     */
    public void changeWorkUnitComplexRecord(WorkUnitComplexDetail r) 
        throws LawsonDBException { 
      this.workUnitComplex.changeRecord(r);
    }

    /**
     * Returns workUnitComplex's list as is; this table has no single-record or paged reads here.
     */
    public List getAllWorkUnitComplexRecord(WorkUnitComplexDetail.Key startKey) 
        throws LawsonDBException { 
      return this.workUnitComplex.getAllRecords(startKey);
    }

    /**
     * Returns the table's addRecord result cast to ActivityDetail, which may or may not be r
     * itself; null passes the cast, and any other type throws ClassCastException.
     */
    public ActivityDetail addActivityRecord(ActivityDetail r) 
        throws LawsonDBException { 
      return (ActivityDetail)this.activity.addRecord(r);
    }

    /**
     * Forwards k unchanged; the method is void, so a failure reaches the caller only as an
     * exception from the table.
     */
    public void deleteActivityRecord(ActivityDetail.Key k) 
        throws LawsonDBException { 
      this.activity.deleteRecord(k);
    }

    /**
     * Returns changeRecord's result cast to ActivityDetail; the cast checks type only, and a null
     * result comes back as null.
     */
    public ActivityDetail changeActivityRecord(ActivityDetail r) 
        throws LawsonDBException { 
      return (ActivityDetail)this.activity.changeRecord(r);
    }

    /**
     * The list is returned without a copy and without casting its elements; startKey goes through
     * unchanged.
     */
    public List getAllActivityRecord(ActivityDetail.Key startKey) 
        throws LawsonDBException { 
      return this.activity.getAllRecords(startKey);
    }

    /**
     * A null from getRecord comes back as null; a non-null result of another type throws
     * ClassCastException.
     */
    public ActivityDetail getActivityRecord(ActivityDetail.Key k) 
        throws LawsonDBException { 
      return (ActivityDetail)this.activity.getRecord(k);
    }


    /**
     * Which record counts as next after k is the table's decision; this method adds only the cast.
     */
    public ActivityDetail getNextActivityRecord(ActivityDetail.Key k) 
        throws LawsonDBException { 
      return (ActivityDetail)this.activity.getNextRecord(k);
    }


    /**
     * The table picks the record before k; the cast to ActivityDetail is the only step added here.
     */
    public ActivityDetail getPreviousActivityRecord(ActivityDetail.Key k) 
        throws LawsonDBException { 
      return (ActivityDetail)this.activity.getPreviousRecord(k);
    }

    /**
     * startKey, endKey, interval and isInclusive reach getNextNRecords in that order; interval
     * sits in the slot that other sections call count or n.
     */
    public List getNextNActivityRecords(ActivityDetail.Key startKey, 
                                        ActivityDetail.Key endKey, 
                                        int interval, boolean isInclusive) 
        throws LawsonDBException  { 

        return this.activity.getNextNRecords(startKey, endKey, interval, 
                                             isInclusive);

    }

    /**
     * Boxed overload: the Integer and Boolean go on in boxed form, so which table overload runs,
     * and what a null does, depends on the compiler's binding rather than any check here.
     */
    public List getNextNActivityRecords(ActivityDetail.Key startKey, 
                                        ActivityDetail.Key endKey, 
                                        Integer interval, Boolean isInclusive) 
        throws LawsonDBException  { 


        return this.activity.getNextNRecords(startKey, endKey, interval, 
                                             isInclusive);

    }

    /**
     * Same argument order as the forward read, sent to getPreviousNRecords; the table decides the
     * direction and how endKey bounds the result.
     */
    public List getPreviousNActivityRecords(ActivityDetail.Key startKey, 
                                            ActivityDetail.Key endKey, 
                                            int interval, boolean isInclusive) 
        throws LawsonDBException  { 

        return this.activity.getPreviousNRecords(startKey, endKey, interval, 
                                                 isInclusive);

    }

    /**
     * Boxed twin of the method above; null arguments are not checked here.
     */
    public List getPreviousNActivityRecords(ActivityDetail.Key startKey, 
                                            ActivityDetail.Key endKey, 
                                            Integer interval, 
                                            Boolean isInclusive) 
        throws LawsonDBException  { 


        return this.activity.getPreviousNRecords(startKey, endKey, interval, 
                                                 isInclusive);

    }

    /**
     * Cast of addRecord's result to ActivityVariablesDetail; a wrong type fails here rather than
     * at the caller.
     */
    public ActivityVariablesDetail addActivityVariablesRecord(ActivityVariablesDetail r) 
        throws LawsonDBException { 
      return (ActivityVariablesDetail)this.activityVariables.addRecord(r);
    }

    /**
     * Void delete on activityVariables; only an exception reports a failure.
     */
    public void deleteActivityVariablesRecord(ActivityVariablesDetail.Key k) 
        throws LawsonDBException { 
      this.activityVariables.deleteRecord(k);
    }

    /**
     * Returns the changed record as the table gives it, cast to ActivityVariablesDetail.
     */
    public ActivityVariablesDetail changeActivityVariablesRecord(ActivityVariablesDetail r) 
        throws LawsonDBException { 
      return (ActivityVariablesDetail)this.activityVariables.changeRecord(r);
    }

    /**
     * Raw List from activityVariables, handed back uncopied.
     */
    public List getAllActivityVariablesRecord(ActivityVariablesDetail.Key startKey) 
        throws LawsonDBException { 
      return this.activityVariables.getAllRecords(startKey);
    }

    /**
     * A key with no record yields whatever getRecord returns; null passes the cast unchanged.
     */
    public ActivityVariablesDetail getActivityVariablesRecord(ActivityVariablesDetail.Key k) 
        throws LawsonDBException { 
      return (ActivityVariablesDetail)this.activityVariables.getRecord(k);
    }


    /**
     * The table chooses the record after k; only the cast is added here.
     */
    public ActivityVariablesDetail getNextActivityVariablesRecord(ActivityVariablesDetail.Key k) 
        throws LawsonDBException { 
      return (ActivityVariablesDetail)this.activityVariables.getNextRecord(k);
    }


    /**
     * The table chooses the record before k; only the cast is added here.
     */
    public ActivityVariablesDetail getPreviousActivityVariablesRecord(ActivityVariablesDetail.Key k) 
        throws LawsonDBException { 
      return (ActivityVariablesDetail)this.activityVariables.getPreviousRecord(k);
    }

    /**
     * The four arguments reach getNextNRecords in the order given; the interval int is not
     * range-checked here.
     */
    public List getNextNActivityVariablesRecords(ActivityVariablesDetail.Key startKey, 
                                                 ActivityVariablesDetail.Key endKey, 
                                                 int interval, 
                                                 boolean isInclusive) 
        throws LawsonDBException  { 

        return this.activityVariables.getNextNRecords(startKey, endKey, interval, 
                                                      isInclusive);

    }

    /**
     * Boxed overload; the Integer and Boolean pass on as objects, without unboxing here.
     */
    public List getNextNActivityVariablesRecords(ActivityVariablesDetail.Key startKey, 
                                                 ActivityVariablesDetail.Key endKey, 
                                                 Integer interval, 
                                                 Boolean isInclusive) 
        throws LawsonDBException  { 


        return this.activityVariables.getNextNRecords(startKey, endKey, interval, 
                                                      isInclusive);

    }

    /**
     * Backward paged read with primitive arguments, forwarded as is.
     */
    public List getPreviousNActivityVariablesRecords(ActivityVariablesDetail.Key startKey, 
                                                     ActivityVariablesDetail.Key endKey, 
                                                     int interval, 
                                                     boolean isInclusive) 
        throws LawsonDBException  { 

        return this.activityVariables.getPreviousNRecords(startKey, endKey, interval, 
                                                          isInclusive);

    }

    /**
     * Backward paged read, boxed form, forwarded as is.
     */
    public List getPreviousNActivityVariablesRecords(ActivityVariablesDetail.Key startKey, 
                                                     ActivityVariablesDetail.Key endKey, 
                                                     Integer interval, 
                                                     Boolean isInclusive) 
        throws LawsonDBException  { 


        return this.activityVariables.getPreviousNRecords(startKey, endKey, interval, 
                                                          isInclusive);

    }

    /**
     * Cast of bciApi.addRecord's result to BciApiDetail; null stays null.
     */
    public BciApiDetail addBciApiRecord(BciApiDetail r) 
        throws LawsonDBException { 
      return (BciApiDetail)this.bciApi.addRecord(r);
    }

    /**
     * Void delete on bciApi.
     */
    public void deleteBciApiRecord(BciApiDetail.Key k) 
        throws LawsonDBException { 
      this.bciApi.deleteRecord(k);
    }

    /**
     * Changed BciApi record, cast from the table's result.
     */
    public BciApiDetail changeBciApiRecord(BciApiDetail r) 
        throws LawsonDBException { 
      return (BciApiDetail)this.bciApi.changeRecord(r);
    }

    /**
     * bciApi's own List, returned without a copy.
     */
    public List getAllBciApiRecord(BciApiDetail.Key startKey) 
        throws LawsonDBException { 
      return this.bciApi.getAllRecords(startKey);
    }

    /**
     * Single BciApi lookup; a ClassCastException here would mean the table returned another detail
     * type.
     */
    public BciApiDetail getBciApiRecord(BciApiDetail.Key k) 
        throws LawsonDBException { 
      return (BciApiDetail)this.bciApi.getRecord(k);
    }


    /**
     * Next BciApi record after k, as the table orders them.
     */
    public BciApiDetail getNextBciApiRecord(BciApiDetail.Key k) 
        throws LawsonDBException { 
      return (BciApiDetail)this.bciApi.getNextRecord(k);
    }


    /**
     * Previous BciApi record before k, as the table orders them.
     */
    public BciApiDetail getPreviousBciApiRecord(BciApiDetail.Key k) 
        throws LawsonDBException { 
      return (BciApiDetail)this.bciApi.getPreviousRecord(k);
    }

    /**
     * Arguments pass through in order startKey, endKey, interval, isInclusive.
     */
    public List getNextNBciApiRecords(BciApiDetail.Key startKey, 
                                      BciApiDetail.Key endKey, int interval, 
                                      boolean isInclusive) 
        throws LawsonDBException  { 

        return this.bciApi.getNextNRecords(startKey, endKey, interval, 
                                           isInclusive);

    }

    /**
     * Boxed form of the forward BciApi read.
     */
    public List getNextNBciApiRecords(BciApiDetail.Key startKey, 
                                      BciApiDetail.Key endKey, Integer interval, 
                                      Boolean isInclusive) 
        throws LawsonDBException  { 


        return this.bciApi.getNextNRecords(startKey, endKey, interval, 
                                           isInclusive);

    }

    /**
     * Backward BciApi read with primitive count and flag.
     */
    public List getPreviousNBciApiRecords(BciApiDetail.Key startKey, 
                                          BciApiDetail.Key endKey, int interval, 
                                          boolean isInclusive) 
        throws LawsonDBException  { 

        return this.bciApi.getPreviousNRecords(startKey, endKey, interval, 
                                               isInclusive);

    }

    /**
     * Backward BciApi read with boxed count and flag.
     */
    public List getPreviousNBciApiRecords(BciApiDetail.Key startKey, 
                                          BciApiDetail.Key endKey, 
                                          Integer interval, Boolean isInclusive) 
        throws LawsonDBException  { 


        return this.bciApi.getPreviousNRecords(startKey, endKey, interval, 
                                               isInclusive);

    }

    /**
     * Cast of bciApiInfo.addRecord's result to BciApiInfoDetail.
     */
    public BciApiInfoDetail addBciApiInfoRecord(BciApiInfoDetail r) 
        throws LawsonDBException { 
      return (BciApiInfoDetail)this.bciApiInfo.addRecord(r);
    }

    /**
     * Void delete on bciApiInfo.
     */
    public void deleteBciApiInfoRecord(BciApiInfoDetail.Key k) 
        throws LawsonDBException { 
      this.bciApiInfo.deleteRecord(k);
    }

    /**
     * Changed BciApiInfo record, cast from the table's result.
     */
    public BciApiInfoDetail changeBciApiInfoRecord(BciApiInfoDetail r) 
        throws LawsonDBException { 
      return (BciApiInfoDetail)this.bciApiInfo.changeRecord(r);
    }

    /**
     * Uncopied List from bciApiInfo.
     */
    public List getAllBciApiInfoRecord(BciApiInfoDetail.Key startKey) 
        throws LawsonDBException { 
      return this.bciApiInfo.getAllRecords(startKey);
    }

    /**
     * Single BciApiInfo lookup; null passes the cast.
     */
    public BciApiInfoDetail getBciApiInfoRecord(BciApiInfoDetail.Key k) 
        throws LawsonDBException { 
      return (BciApiInfoDetail)this.bciApiInfo.getRecord(k);
    }


    /**
     * Next BciApiInfo record after k.
     */
    public BciApiInfoDetail getNextBciApiInfoRecord(BciApiInfoDetail.Key k) 
        throws LawsonDBException { 
      return (BciApiInfoDetail)this.bciApiInfo.getNextRecord(k);
    }


    /**
     * Previous BciApiInfo record before k.
     */
    public BciApiInfoDetail getPreviousBciApiInfoRecord(BciApiInfoDetail.Key k) 
        throws LawsonDBException { 
      return (BciApiInfoDetail)this.bciApiInfo.getPreviousRecord(k);
    }

    /**
     * Forward BciApiInfo read; the interval value is not checked here.
     */
    public List getNextNBciApiInfoRecords(BciApiInfoDetail.Key startKey, 
                                          BciApiInfoDetail.Key endKey, 
                                          int interval, boolean isInclusive) 
        throws LawsonDBException  { 

        return this.bciApiInfo.getNextNRecords(startKey, endKey, interval, 
                                               isInclusive);

    }

    /**
     * Boxed forward BciApiInfo read.
     */
    public List getNextNBciApiInfoRecords(BciApiInfoDetail.Key startKey, 
                                          BciApiInfoDetail.Key endKey, 
                                          Integer interval, 
                                          Boolean isInclusive) 
        throws LawsonDBException  { 


        return this.bciApiInfo.getNextNRecords(startKey, endKey, interval, 
                                               isInclusive);

    }

    /**
     * Backward BciApiInfo read, primitive form.
     */
    public List getPreviousNBciApiInfoRecords(BciApiInfoDetail.Key startKey, 
                                              BciApiInfoDetail.Key endKey, 
                                              int interval, 
                                              boolean isInclusive) 
        throws LawsonDBException  { 

        return this.bciApiInfo.getPreviousNRecords(startKey, endKey, interval, 
                                                   isInclusive);

    }

    /**
     * Backward BciApiInfo read, boxed form.
     */
    public List getPreviousNBciApiInfoRecords(BciApiInfoDetail.Key startKey, 
                                              BciApiInfoDetail.Key endKey, 
                                              Integer interval, 
                                              Boolean isInclusive) 
        throws LawsonDBException  { 


        return this.bciApiInfo.getPreviousNRecords(startKey, endKey, interval, 
                                                   isInclusive);

    }

    /**
     * Cast of bciFormFlds.addRecord's result to BciFormFldsDetail.
     */
    public BciFormFldsDetail addBciFormFldsRecord(BciFormFldsDetail r) 
        throws LawsonDBException { 
      return (BciFormFldsDetail)this.bciFormFlds.addRecord(r);
    }

    /**
     * Void delete on bciFormFlds.
     */
    public void deleteBciFormFldsRecord(BciFormFldsDetail.Key k) 
        throws LawsonDBException { 
      this.bciFormFlds.deleteRecord(k);
    }

    /**
     * Changed BciFormFlds record, cast from the table's result.
     */
    public BciFormFldsDetail changeBciFormFldsRecord(BciFormFldsDetail r) 
        throws LawsonDBException { 
      return (BciFormFldsDetail)this.bciFormFlds.changeRecord(r);
    }

    /**
     * Uncopied List from bciFormFlds.
     */
    public List getAllBciFormFldsRecord(BciFormFldsDetail.Key startKey) 
        throws LawsonDBException { 
      return this.bciFormFlds.getAllRecords(startKey);
    }

    /**
     * Single BciFormFlds lookup; null passes the cast.
     */
    public BciFormFldsDetail getBciFormFldsRecord(BciFormFldsDetail.Key k) 
        throws LawsonDBException { 
      return (BciFormFldsDetail)this.bciFormFlds.getRecord(k);
    }


    /**
     * Next BciFormFlds record after k.
     */
    public BciFormFldsDetail getNextBciFormFldsRecord(BciFormFldsDetail.Key k) 
        throws LawsonDBException { 
      return (BciFormFldsDetail)this.bciFormFlds.getNextRecord(k);
    }


    /**
     * Previous BciFormFlds record before k.
     */
    public BciFormFldsDetail getPreviousBciFormFldsRecord(BciFormFldsDetail.Key k) 
        throws LawsonDBException { 
      return (BciFormFldsDetail)this.bciFormFlds.getPreviousRecord(k);
    }

    /**
     * Forward BciFormFlds read, primitive form.
     */
    public List getNextNBciFormFldsRecords(BciFormFldsDetail.Key startKey, 
                                           BciFormFldsDetail.Key endKey, 
                                           int interval, boolean isInclusive) 
        throws LawsonDBException  { 

        return this.bciFormFlds.getNextNRecords(startKey, endKey, interval, 
                                                isInclusive);

    }

    /**
     * Forward BciFormFlds read, boxed form.
     */
    public List getNextNBciFormFldsRecords(BciFormFldsDetail.Key startKey, 
                                           BciFormFldsDetail.Key endKey, 
                                           Integer interval, 
                                           Boolean isInclusive) 
        throws LawsonDBException  { 


        return this.bciFormFlds.getNextNRecords(startKey, endKey, interval, 
                                                isInclusive);

    }

    /**
     * Backward BciFormFlds read, primitive form.
     */
    public List getPreviousNBciFormFldsRecords(BciFormFldsDetail.Key startKey, 
                                               BciFormFldsDetail.Key endKey, 
                                               int interval, 
                                               boolean isInclusive) 
        throws LawsonDBException  { 

        return this.bciFormFlds.getPreviousNRecords(startKey, endKey, interval, 
                                                    isInclusive);

    }

    /**
     * Backward BciFormFlds read, boxed form.
     */
    public List getPreviousNBciFormFldsRecords(BciFormFldsDetail.Key startKey, 
                                               BciFormFldsDetail.Key endKey, 
                                               Integer interval, 
                                               Boolean isInclusive) 
        throws LawsonDBException  { 


        return this.bciFormFlds.getPreviousNRecords(startKey, endKey, interval, 
                                                    isInclusive);

    }

    /**
     * Cast of documents.addRecord's result to DocumentsDetail.
     */
    public DocumentsDetail addDocumentsRecord(DocumentsDetail r) 
        throws LawsonDBException { 
      return (DocumentsDetail)this.documents.addRecord(r);
    }

    /**
     * Void delete on documents.
     */
    public void deleteDocumentsRecord(DocumentsDetail.Key k) 
        throws LawsonDBException { 
      this.documents.deleteRecord(k);
    }

    /**
     * Changed Documents record, cast from the table's result.
     */
    public DocumentsDetail changeDocumentsRecord(DocumentsDetail r) 
        throws LawsonDBException { 
      return (DocumentsDetail)this.documents.changeRecord(r);
    }

    /**
     * Uncopied List from documents.
     */
    public List getAllDocumentsRecord(DocumentsDetail.Key startKey) 
        throws LawsonDBException { 
      return this.documents.getAllRecords(startKey);
    }

    /**
     * Single Documents lookup; null passes the cast.
     */
    public DocumentsDetail getDocumentsRecord(DocumentsDetail.Key k) 
        throws LawsonDBException { 
      return (DocumentsDetail)this.documents.getRecord(k);
    }


    /**
     * Next Documents record after k.
     */
    public DocumentsDetail getNextDocumentsRecord(DocumentsDetail.Key k) 
        throws LawsonDBException { 
      return (DocumentsDetail)this.documents.getNextRecord(k);
    }


    /**
     * Previous Documents record before k.
     */
    public DocumentsDetail getPreviousDocumentsRecord(DocumentsDetail.Key k) 
        throws LawsonDBException { 
      return (DocumentsDetail)this.documents.getPreviousRecord(k);
    }

    /**
     * Forward Documents read, primitive form.
     */
    public List getNextNDocumentsRecords(DocumentsDetail.Key startKey, 
                                         DocumentsDetail.Key endKey, 
                                         int interval, boolean isInclusive) 
        throws LawsonDBException  { 

        return this.documents.getNextNRecords(startKey, endKey, interval, 
                                              isInclusive);

    }

    /**
     * Forward Documents read, boxed form.
     */
    public List getNextNDocumentsRecords(DocumentsDetail.Key startKey, 
                                         DocumentsDetail.Key endKey, 
                                         Integer interval, Boolean isInclusive) 
        throws LawsonDBException  { 


        return this.documents.getNextNRecords(startKey, endKey, interval, 
                                              isInclusive);

    }

    /**
     * Backward Documents read, primitive form.
     */
    public List getPreviousNDocumentsRecords(DocumentsDetail.Key startKey, 
                                             DocumentsDetail.Key endKey, 
                                             int interval, 
                                             boolean isInclusive) 
        throws LawsonDBException  { 

        return this.documents.getPreviousNRecords(startKey, endKey, interval, 
                                                  isInclusive);

    }

    /**
     * Backward Documents read, boxed form.
     */
    public List getPreviousNDocumentsRecords(DocumentsDetail.Key startKey, 
                                             DocumentsDetail.Key endKey, 
                                             Integer interval, 
                                             Boolean isInclusive) 
        throws LawsonDBException  { 


        return this.documents.getPreviousNRecords(startKey, endKey, interval, 
                                                  isInclusive);

    }

    /**
     * Cast of errorMessage.addRecord's result to ErrorMessageDetail.
     */
    public ErrorMessageDetail addErrorMessageRecord(ErrorMessageDetail r) 
        throws LawsonDBException { 
      return (ErrorMessageDetail)this.errorMessage.addRecord(r);
    }

    /**
     * Void delete on errorMessage.
     */
    public void deleteErrorMessageRecord(ErrorMessageDetail.Key k) 
        throws LawsonDBException { 
      this.errorMessage.deleteRecord(k);
    }

    /**
     * Changed ErrorMessage record, cast from the table's result.
     */
    public ErrorMessageDetail changeErrorMessageRecord(ErrorMessageDetail r) 
        throws LawsonDBException { 
      return (ErrorMessageDetail)this.errorMessage.changeRecord(r);
    }

    /**
     * Uncopied List from errorMessage.
     */
    public List getAllErrorMessageRecord(ErrorMessageDetail.Key startKey) 
        throws LawsonDBException { 
      return this.errorMessage.getAllRecords(startKey);
    }

    /**
     * Single ErrorMessage lookup; null passes the cast.
     */
    public ErrorMessageDetail getErrorMessageRecord(ErrorMessageDetail.Key k) 
        throws LawsonDBException { 
      return (ErrorMessageDetail)this.errorMessage.getRecord(k);
    }


    /**
     * Next ErrorMessage record after k.
     */
    public ErrorMessageDetail getNextErrorMessageRecord(ErrorMessageDetail.Key k) 
        throws LawsonDBException { 
      return (ErrorMessageDetail)this.errorMessage.getNextRecord(k);
    }


    /**
     * Previous ErrorMessage record before k.
     */
    public ErrorMessageDetail getPreviousErrorMessageRecord(ErrorMessageDetail.Key k) 
        throws LawsonDBException { 
      return (ErrorMessageDetail)this.errorMessage.getPreviousRecord(k);
    }

    /**
     * Forward ErrorMessage read, primitive form.
     */
    public List getNextNErrorMessageRecords(ErrorMessageDetail.Key startKey, 
                                            ErrorMessageDetail.Key endKey, 
                                            int interval, boolean isInclusive) 
        throws LawsonDBException  { 

        return this.errorMessage.getNextNRecords(startKey, endKey, interval, 
                                                 isInclusive);

    }

    /**
     * Forward ErrorMessage read, boxed form.
     */
    public List getNextNErrorMessageRecords(ErrorMessageDetail.Key startKey, 
                                            ErrorMessageDetail.Key endKey, 
                                            Integer interval, 
                                            Boolean isInclusive) 
        throws LawsonDBException  { 


        return this.errorMessage.getNextNRecords(startKey, endKey, interval, 
                                                 isInclusive);

    }

    /**
     * Backward ErrorMessage read, primitive form.
     */
    public List getPreviousNErrorMessageRecords(ErrorMessageDetail.Key startKey, 
                                                ErrorMessageDetail.Key endKey, 
                                                int interval, 
                                                boolean isInclusive) 
        throws LawsonDBException  { 

        return this.errorMessage.getPreviousNRecords(startKey, endKey, interval, 
                                                     isInclusive);

    }

    /**
     * Backward ErrorMessage read, boxed form.
     */
    public List getPreviousNErrorMessageRecords(ErrorMessageDetail.Key startKey, 
                                                ErrorMessageDetail.Key endKey, 
                                                Integer interval, 
                                                Boolean isInclusive) 
        throws LawsonDBException  { 


        return this.errorMessage.getPreviousNRecords(startKey, endKey, interval, 
                                                     isInclusive);

    }

    /**
     * Cast of eventServer.addRecord's result to EventServerDetail.
     */
    public EventServerDetail addEventServerRecord(EventServerDetail r) 
        throws LawsonDBException { 
      return (EventServerDetail)this.eventServer.addRecord(r);
    }

    /**
     * Void delete on eventServer.
     */
    public void deleteEventServerRecord(EventServerDetail.Key k) 
        throws LawsonDBException { 
      this.eventServer.deleteRecord(k);
    }

    /**
     * Changed EventServer record, cast from the table's result.
     */
    public EventServerDetail changeEventServerRecord(EventServerDetail r) 
        throws LawsonDBException { 
      return (EventServerDetail)this.eventServer.changeRecord(r);
    }

    /**
     * Uncopied List from eventServer.
     */
    public List getAllEventServerRecord(EventServerDetail.Key startKey) 
        throws LawsonDBException { 
      return this.eventServer.getAllRecords(startKey);
    }

    /**
     * Single EventServer lookup; null passes the cast.
     */
    public EventServerDetail getEventServerRecord(EventServerDetail.Key k) 
        throws LawsonDBException { 
      return (EventServerDetail)this.eventServer.getRecord(k);
    }


    /**
     * Next EventServer record after k.
     */
    public EventServerDetail getNextEventServerRecord(EventServerDetail.Key k) 
        throws LawsonDBException { 
      return (EventServerDetail)this.eventServer.getNextRecord(k);
    }


    /**
     * Previous EventServer record before k.
     */
    public EventServerDetail getPreviousEventServerRecord(EventServerDetail.Key k) 
        throws LawsonDBException { 
      return (EventServerDetail)this.eventServer.getPreviousRecord(k);
    }

    /**
     * Forward EventServer read, primitive form.
     */
    public List getNextNEventServerRecords(EventServerDetail.Key startKey, 
                                           EventServerDetail.Key endKey, 
                                           int interval, boolean isInclusive) 
        throws LawsonDBException  { 

        return this.eventServer.getNextNRecords(startKey, endKey, interval, 
                                                isInclusive);

    }

    /**
     * Forward EventServer read, boxed form.
     */
    public List getNextNEventServerRecords(EventServerDetail.Key startKey, 
                                           EventServerDetail.Key endKey, 
                                           Integer interval, 
                                           Boolean isInclusive) 
        throws LawsonDBException  { 


        return this.eventServer.getNextNRecords(startKey, endKey, interval, 
                                                isInclusive);

    }

    /**
     * Backward EventServer read, primitive form.
     */
    public List getPreviousNEventServerRecords(EventServerDetail.Key startKey, 
                                               EventServerDetail.Key endKey, 
                                               int interval, 
                                               boolean isInclusive) 
        throws LawsonDBException  { 

        return this.eventServer.getPreviousNRecords(startKey, endKey, interval, 
                                                    isInclusive);

    }

    /**
     * Backward EventServer read, boxed form.
     */
    public List getPreviousNEventServerRecords(EventServerDetail.Key startKey, 
                                               EventServerDetail.Key endKey, 
                                               Integer interval, 
                                               Boolean isInclusive) 
        throws LawsonDBException  { 


        return this.eventServer.getPreviousNRecords(startKey, endKey, interval, 
                                                    isInclusive);

    }

    /**
     * Cast of eventType.addRecord's result to EventTypeDetail.
     */
    public EventTypeDetail addEventTypeRecord(EventTypeDetail r) 
        throws LawsonDBException { 
      return (EventTypeDetail)this.eventType.addRecord(r);
    }

    /**
     * Void delete on eventType.
     */
    public void deleteEventTypeRecord(EventTypeDetail.Key k) 
        throws LawsonDBException { 
      this.eventType.deleteRecord(k);
    }

    /**
     * Changed EventType record, cast from the table's result.
     */
    public EventTypeDetail changeEventTypeRecord(EventTypeDetail r) 
        throws LawsonDBException { 
      return (EventTypeDetail)this.eventType.changeRecord(r);
    }


    /**
     * Uncopied List from eventType; parmKey goes through as the table's only argument.
     */
    public List getAllEventTypeRecord(EventTypeDetail.Key parmKey) 
    throws LawsonDBException {
        return eventType.getAllRecords(parmKey);    
    }

    /**
     * Single EventType lookup by parmKey; null passes the cast.
     */
    public EventTypeDetail getEventTypeRecord(EventTypeDetail.Key parmKey) 
    throws LawsonDBException {
        return (EventTypeDetail) eventType.getRecord(parmKey);    
    }

    /**
     * Next EventType record after parmKey.
     */
    public EventTypeDetail getNextEventTypeRecord(EventTypeDetail.Key parmKey) 
    throws LawsonDBException {
        return (EventTypeDetail) eventType.getNextRecord(parmKey);    
    }

    /**
     * Previous EventType record before parmKey.
     */
    public EventTypeDetail getPreviousEventTypeRecord(EventTypeDetail.Key parmKey) 
    throws LawsonDBException {
        return (EventTypeDetail) eventType.getPreviousRecord(parmKey);    
    }

    /**
     * Here the arguments are named parmKey, targetKey, count and includeKey, yet they fill the
     * same positions as startKey, endKey, interval and isInclusive elsewhere.
     */
    public List getNextNEventTypeRecords(EventTypeDetail.Key parmKey, 
        EventTypeDetail.Key targetKey, int count, boolean includeKey)
    throws LawsonDBException {
        return eventType.getNextNRecords(parmKey, targetKey, count, includeKey);    
    }

    /**
     * Boxed forward EventType read; count and includeKey pass on unboxed only if the bound table
     * method demands it.
     */
    public List getNextNEventTypeRecords(EventTypeDetail.Key parmKey, 
        EventTypeDetail.Key targetKey, Integer count, Boolean includeKey)
    throws LawsonDBException {
        return eventType.getNextNRecords(parmKey, targetKey, count, includeKey);    
    }

    /**
     * Backward EventType read, primitive form.
     */
    public List getPreviousNEventTypeRecords(EventTypeDetail.Key parmKey, 
        EventTypeDetail.Key targetKey, int count, boolean includeKey)
    throws LawsonDBException {
        return eventType.getPreviousNRecords(parmKey, targetKey, count, includeKey);    
    }

    /**
     * Backward EventType read, boxed form.
     */
    public List getPreviousNEventTypeRecords(EventTypeDetail.Key parmKey, 
        EventTypeDetail.Key targetKey, Integer count, Boolean includeKey)
    throws LawsonDBException {
        return eventType.getPreviousNRecords(parmKey, targetKey, count, includeKey);    
    }

    /**
     * Cast of folder.addRecord's result to FolderDetail.
     */
    public FolderDetail addFolderRecord(FolderDetail parmValue) 
    throws LawsonDBException {
        return (FolderDetail) folder.addRecord(parmValue);    
    }

    /**
     * Void delete on folder.
     */
    public void deleteFolderRecord(FolderDetail.Key parmKey) 
    throws LawsonDBException {
        folder.deleteRecord(parmKey);    
    }

    /**
     * Changed Folder record, cast from the table's result.
     */
    public FolderDetail changeFolderRecord(FolderDetail parmValue) 
    throws LawsonDBException {
        return (FolderDetail) folder.changeRecord(parmValue);    
    }

    /**
     * Uncopied List from folder.
     */
    public List getAllFolderRecord(FolderDetail.Key parmKey) 
    throws LawsonDBException {
        return folder.getAllRecords(parmKey);    
    }

    /**
     * Single Folder lookup; null passes the cast.
     */
    public FolderDetail getFolderRecord(FolderDetail.Key parmKey) 
    throws LawsonDBException {
        return (FolderDetail) folder.getRecord(parmKey);    
    }

    /**
     * Next Folder record after parmKey.
     */
    public FolderDetail getNextFolderRecord(FolderDetail.Key parmKey) 
    throws LawsonDBException {
        return (FolderDetail) folder.getNextRecord(parmKey);    
    }

    /**
     * Previous Folder record before parmKey.
     */
    public FolderDetail getPreviousFolderRecord(FolderDetail.Key parmKey) 
    throws LawsonDBException {
        return (FolderDetail) folder.getPreviousRecord(parmKey);    
    }

    /**
     * Forward Folder read; targetKey is the second argument, in the same slot as endKey elsewhere.
     */
    public List getNextNFolderRecords(FolderDetail.Key parmKey, 
        FolderDetail.Key targetKey, int count, boolean includeKey)
    throws LawsonDBException {
        return folder.getNextNRecords(parmKey, targetKey, count, includeKey);    
    }

    /**
     * Forward Folder read, boxed form.
     */
    public List getNextNFolderRecords(FolderDetail.Key parmKey, 
        FolderDetail.Key targetKey, Integer count, Boolean includeKey)
    throws LawsonDBException {
        return folder.getNextNRecords(parmKey, targetKey, count, includeKey);    
    }

    /**
     * Backward Folder read, primitive form.
     */
    public List getPreviousNFolderRecords(FolderDetail.Key parmKey, 
        FolderDetail.Key targetKey, int count, boolean includeKey)
    throws LawsonDBException {
        return folder.getPreviousNRecords(parmKey, targetKey, count, includeKey);    
    }

    /**
     * Backward Folder read, boxed form.
     */
    public List getPreviousNFolderRecords(FolderDetail.Key parmKey, 
        FolderDetail.Key targetKey, Integer count, Boolean includeKey)
    throws LawsonDBException {
        return folder.getPreviousNRecords(parmKey, targetKey, count, includeKey);    
    }

    /**
     * Cast of form.addRecord's result to FormDetail.
     */
    public FormDetail addFormRecord(FormDetail parmValue) 
    throws LawsonDBException {
        return (FormDetail) form.addRecord(parmValue);    
    }

    /**
     * Void delete on form.
     */
    public void deleteFormRecord(FormDetail.Key parmKey) 
    throws LawsonDBException {
        form.deleteRecord(parmKey);    
    }

    /**
     * Changed Form record, cast from the table's result.
     */
    public FormDetail changeFormRecord(FormDetail parmValue) 
    throws LawsonDBException {
        return (FormDetail) form.changeRecord(parmValue);    
    }

    /**
     * Uncopied List from form.
     */
    public List getAllFormRecord(FormDetail.Key parmKey) 
    throws LawsonDBException {
        return form.getAllRecords(parmKey);    
    }

    /**
     * Single Form lookup; null passes the cast.
     */
    public FormDetail getFormRecord(FormDetail.Key parmKey) 
    throws LawsonDBException {
        return (FormDetail) form.getRecord(parmKey);    
    }

    /**
     * Next Form record after parmKey.
     */
    public FormDetail getNextFormRecord(FormDetail.Key parmKey) 
    throws LawsonDBException {
        return (FormDetail) form.getNextRecord(parmKey);    
    }

    /**
     * Previous Form record before parmKey.
     */
    public FormDetail getPreviousFormRecord(FormDetail.Key parmKey) 
    throws LawsonDBException {
        return (FormDetail) form.getPreviousRecord(parmKey);    
    }

    /**
     * Forward Form read, primitive form.
     */
    public List getNextNFormRecords(FormDetail.Key parmKey, 
        FormDetail.Key targetKey, int count, boolean includeKey)
    throws LawsonDBException {
        return form.getNextNRecords(parmKey, targetKey, count, includeKey);    
    }

    /**
     * Forward Form read, boxed form.
     */
    public List getNextNFormRecords(FormDetail.Key parmKey, 
        FormDetail.Key targetKey, Integer count, Boolean includeKey)
    throws LawsonDBException {
        return form.getNextNRecords(parmKey, targetKey, count, includeKey);    
    }

    /**
     * Backward Form read, primitive form.
     */
    public List getPreviousNFormRecords(FormDetail.Key parmKey, 
        FormDetail.Key targetKey, int count, boolean includeKey)
    throws LawsonDBException {
        return form.getPreviousNRecords(parmKey, targetKey, count, includeKey);    
    }

    /**
     * Backward Form read, boxed form.
     */
    public List getPreviousNFormRecords(FormDetail.Key parmKey, 
        FormDetail.Key targetKey, Integer count, Boolean includeKey)
    throws LawsonDBException {
        return form.getPreviousNRecords(parmKey, targetKey, count, includeKey);    
    }

    /**
     * Cast of formFields.addRecord's result to FormFieldsDetail.
     */
    public FormFieldsDetail addFormFieldsRecord(FormFieldsDetail parmValue) 
    throws LawsonDBException {
        return (FormFieldsDetail) formFields.addRecord(parmValue);    
    }

    /**
     * Void delete on formFields.
     */
    public void deleteFormFieldsRecord(FormFieldsDetail.Key parmKey) 
    throws LawsonDBException {
        formFields.deleteRecord(parmKey);    
    }

    /**
     * Changed FormFields record, cast from the table's result.
     */
    public FormFieldsDetail changeFormFieldsRecord(FormFieldsDetail parmValue) 
    throws LawsonDBException {
        return (FormFieldsDetail) formFields.changeRecord(parmValue);    
    }

    /**
     * Uncopied List from formFields.
     */
    public List getAllFormFieldsRecord(FormFieldsDetail.Key parmKey) 
    throws LawsonDBException {
        return formFields.getAllRecords(parmKey);    
    }

    /**
     * Single FormFields lookup; null passes the cast.
     */
    public FormFieldsDetail getFormFieldsRecord(FormFieldsDetail.Key parmKey) 
    throws LawsonDBException {
        return (FormFieldsDetail) formFields.getRecord(parmKey);    
    }

    /**
     * Next FormFields record after parmKey.
     */
    public FormFieldsDetail getNextFormFieldsRecord(FormFieldsDetail.Key parmKey) 
    throws LawsonDBException {
        return (FormFieldsDetail) formFields.getNextRecord(parmKey);    
    }

    /**
     * Previous FormFields record before parmKey.
     */
    public FormFieldsDetail getPreviousFormFieldsRecord(FormFieldsDetail.Key parmKey) 
    throws LawsonDBException {
        return (FormFieldsDetail) formFields.getPreviousRecord(parmKey);    
    }

    /**
     * Forward FormFields read, primitive form.
     */
    public List getNextNFormFieldsRecords(FormFieldsDetail.Key parmKey, 
        FormFieldsDetail.Key targetKey, int count, boolean includeKey)
    throws LawsonDBException {
        return formFields.getNextNRecords(parmKey, targetKey, count, includeKey);    
    }

    /**
     * Forward FormFields read, boxed form.
     */
    public List getNextNFormFieldsRecords(FormFieldsDetail.Key parmKey, 
        FormFieldsDetail.Key targetKey, Integer count, Boolean includeKey)
    throws LawsonDBException {
        return formFields.getNextNRecords(parmKey, targetKey, count, includeKey);    
    }

    /**
     * Backward FormFields read, primitive form.
     */
    public List getPreviousNFormFieldsRecords(FormFieldsDetail.Key parmKey, 
        FormFieldsDetail.Key targetKey, int count, boolean includeKey)
    throws LawsonDBException {
        return formFields.getPreviousNRecords(parmKey, targetKey, count, includeKey);    
    }

    /**
     * Backward FormFields read, boxed form.
     */
    public List getPreviousNFormFieldsRecords(FormFieldsDetail.Key parmKey, 
        FormFieldsDetail.Key targetKey, Integer count, Boolean includeKey)
    throws LawsonDBException {
        return formFields.getPreviousNRecords(parmKey, targetKey, count, includeKey);    
    }

    /**
     * Cast of histFolder.addRecord's result to HistFolderDetail.
     */
    public HistFolderDetail addHistFolderRecord(HistFolderDetail parmValue) 
    throws LawsonDBException {
        return (HistFolderDetail) histFolder.addRecord(parmValue);    
    }

    /**
     * Void delete on histFolder.
     */
    public void deleteHistFolderRecord(HistFolderDetail.Key parmKey) 
    throws LawsonDBException {
        histFolder.deleteRecord(parmKey);    
    }

    /**
     * Changed HistFolder record, cast from the table's result.
     */
    public HistFolderDetail changeHistFolderRecord(HistFolderDetail parmValue) 
    throws LawsonDBException {
        return (HistFolderDetail) histFolder.changeRecord(parmValue);    
    }

    /**
     * Uncopied List from histFolder.
     */
    public List getAllHistFolderRecord(HistFolderDetail.Key parmKey) 
    throws LawsonDBException {
        return histFolder.getAllRecords(parmKey);    
    }

    /**
     * Single HistFolder lookup; null passes the cast.
     */
    public HistFolderDetail getHistFolderRecord(HistFolderDetail.Key parmKey) 
    throws LawsonDBException {
        return (HistFolderDetail) histFolder.getRecord(parmKey);    
    }

    /**
     * Next HistFolder record after parmKey.
     */
    public HistFolderDetail getNextHistFolderRecord(HistFolderDetail.Key parmKey) 
    throws LawsonDBException {
        return (HistFolderDetail) histFolder.getNextRecord(parmKey);    
    }

    /**
     * Previous HistFolder record before parmKey.
     */
    public HistFolderDetail getPreviousHistFolderRecord(HistFolderDetail.Key parmKey) 
    throws LawsonDBException {
        return (HistFolderDetail) histFolder.getPreviousRecord(parmKey);    
    }

    /**
     * Forward HistFolder read, primitive form.
     */
    public List getNextNHistFolderRecords(HistFolderDetail.Key parmKey, 
        HistFolderDetail.Key targetKey, int count, boolean includeKey)
    throws LawsonDBException {
        return histFolder.getNextNRecords(parmKey, targetKey, count, includeKey);    
    }

    /**
     * Forward HistFolder read, boxed form.
     */
    public List getNextNHistFolderRecords(HistFolderDetail.Key parmKey, 
        HistFolderDetail.Key targetKey, Integer count, Boolean includeKey)
    throws LawsonDBException {
        return histFolder.getNextNRecords(parmKey, targetKey, count, includeKey);    
    }

    /**
     * Backward HistFolder read, primitive form.
     */
    public List getPreviousNHistFolderRecords(HistFolderDetail.Key parmKey, 
        HistFolderDetail.Key targetKey, int count, boolean includeKey)
    throws LawsonDBException {
        return histFolder.getPreviousNRecords(parmKey, targetKey, count, includeKey);    
    }

    /**
     * Backward HistFolder read, boxed form.
     */
    public List getPreviousNHistFolderRecords(HistFolderDetail.Key parmKey, 
        HistFolderDetail.Key targetKey, Integer count, Boolean includeKey)
    throws LawsonDBException {
        return histFolder.getPreviousNRecords(parmKey, targetKey, count, includeKey);    
    }

    /**
     * Cast of histMessageDtl.addRecord's result to HistMessageDtlDetail.
     */
    public HistMessageDtlDetail addHistMessageDtlRecord(HistMessageDtlDetail parmValue) 
    throws LawsonDBException {
        return (HistMessageDtlDetail) histMessageDtl.addRecord(parmValue);    
    }

    /**
     * Void delete on histMessageDtl.
     */
    public void deleteHistMessageDtlRecord(HistMessageDtlDetail.Key parmKey) 
    throws LawsonDBException {
        histMessageDtl.deleteRecord(parmKey);    
    }

    /**
     * Changed HistMessageDtl record, cast from the table's result.
     */
    public HistMessageDtlDetail changeHistMessageDtlRecord(HistMessageDtlDetail parmValue) 
    throws LawsonDBException {
        return (HistMessageDtlDetail) histMessageDtl.changeRecord(parmValue);    
    }

    /**
     * Uncopied List from histMessageDtl.
     */
    public List getAllHistMessageDtlRecord(HistMessageDtlDetail.Key parmKey) 
    throws LawsonDBException {
        return histMessageDtl.getAllRecords(parmKey);    
    }

    /**
     * Single HistMessageDtl lookup; null passes the cast.
     */
    public HistMessageDtlDetail getHistMessageDtlRecord(HistMessageDtlDetail.Key parmKey) 
    throws LawsonDBException {
        return (HistMessageDtlDetail) histMessageDtl.getRecord(parmKey);    
    }

    /**
     * Next HistMessageDtl record after parmKey.
     */
    public HistMessageDtlDetail getNextHistMessageDtlRecord(HistMessageDtlDetail.Key parmKey) 
    throws LawsonDBException {
        return (HistMessageDtlDetail) histMessageDtl.getNextRecord(parmKey);    
    }

    /**
     * Previous HistMessageDtl record before parmKey.
     */
    public HistMessageDtlDetail getPreviousHistMessageDtlRecord(HistMessageDtlDetail.Key parmKey) 
    throws LawsonDBException {
        return (HistMessageDtlDetail) histMessageDtl.getPreviousRecord(parmKey);    
    }

    /**
     * Forward HistMessageDtl read, primitive form.
     */
    public List getNextNHistMessageDtlRecords(HistMessageDtlDetail.Key parmKey, 
        HistMessageDtlDetail.Key targetKey, int count, boolean includeKey)
    throws LawsonDBException {
        return histMessageDtl.getNextNRecords(parmKey, targetKey, count, includeKey);    
    }

    /**
     * Forward HistMessageDtl read, boxed form.
     */
    public List getNextNHistMessageDtlRecords(HistMessageDtlDetail.Key parmKey, 
        HistMessageDtlDetail.Key targetKey, Integer count, Boolean includeKey)
    throws LawsonDBException {
        return histMessageDtl.getNextNRecords(parmKey, targetKey, count, includeKey);    
    }

    /**
     * Backward HistMessageDtl read, primitive form.
     */
    public List getPreviousNHistMessageDtlRecords(HistMessageDtlDetail.Key parmKey, 
        HistMessageDtlDetail.Key targetKey, int count, boolean includeKey)
    throws LawsonDBException {
        return histMessageDtl.getPreviousNRecords(parmKey, targetKey, count, includeKey);    
    }

    /**
     * Backward HistMessageDtl read, boxed form.
     */
    public List getPreviousNHistMessageDtlRecords(HistMessageDtlDetail.Key parmKey, 
        HistMessageDtlDetail.Key targetKey, Integer count, Boolean includeKey)
    throws LawsonDBException {
        return histMessageDtl.getPreviousNRecords(parmKey, targetKey, count, includeKey);    
    }

    /**
     * Cast of histMessageHeader.addRecord's result to HistMessageHeaderDetail.
     */
    public HistMessageHeaderDetail addHistMessageHeaderRecord(HistMessageHeaderDetail parmValue) 
    throws LawsonDBException {
        return (HistMessageHeaderDetail) histMessageHeader.addRecord(parmValue);    
    }

    /**
     * Void delete on histMessageHeader.
     */
    public void deleteHistMessageHeaderRecord(HistMessageHeaderDetail.Key parmKey) 
    throws LawsonDBException {
        histMessageHeader.deleteRecord(parmKey);    
    }

    /**
     * Changed HistMessageHeader record, cast from the table's result.
     */
    public HistMessageHeaderDetail changeHistMessageHeaderRecord(HistMessageHeaderDetail parmValue) 
    throws LawsonDBException {
        return (HistMessageHeaderDetail) histMessageHeader.changeRecord(parmValue);    
    }

    /**
     * Uncopied List from histMessageHeader.
     */
    public List getAllHistMessageHeaderRecord(HistMessageHeaderDetail.Key parmKey) 
    throws LawsonDBException {
        return histMessageHeader.getAllRecords(parmKey);    
    }

    /**
     * Single HistMessageHeader lookup; null passes the cast.
     */
    public HistMessageHeaderDetail getHistMessageHeaderRecord(HistMessageHeaderDetail.Key parmKey) 
    throws LawsonDBException {
        return (HistMessageHeaderDetail) histMessageHeader.getRecord(parmKey);    
    }

    /**
     * Next HistMessageHeader record after parmKey.
     */
    public HistMessageHeaderDetail getNextHistMessageHeaderRecord(HistMessageHeaderDetail.Key parmKey) 
    throws LawsonDBException {
        return (HistMessageHeaderDetail) histMessageHeader.getNextRecord(parmKey);    
    }

    /**
     * Previous HistMessageHeader record before parmKey.
     */
    public HistMessageHeaderDetail getPreviousHistMessageHeaderRecord(HistMessageHeaderDetail.Key parmKey) 
    throws LawsonDBException {
        return (HistMessageHeaderDetail) histMessageHeader.getPreviousRecord(parmKey);    
    }

    /**
     * Forward HistMessageHeader read, primitive form.
     */
    public List getNextNHistMessageHeaderRecords(HistMessageHeaderDetail.Key parmKey, 
        HistMessageHeaderDetail.Key targetKey, int count, boolean includeKey)
    throws LawsonDBException {
        return histMessageHeader.getNextNRecords(parmKey, targetKey, count, includeKey);    
    }

    /**
     * Forward HistMessageHeader read, boxed form.
     */
    public List getNextNHistMessageHeaderRecords(HistMessageHeaderDetail.Key parmKey, 
        HistMessageHeaderDetail.Key targetKey, Integer count, Boolean includeKey)
    throws LawsonDBException {
        return histMessageHeader.getNextNRecords(parmKey, targetKey, count, includeKey);    
    }

    /**
     * Backward HistMessageHeader read, primitive form.
     */
    public List getPreviousNHistMessageHeaderRecords(HistMessageHeaderDetail.Key parmKey, 
        HistMessageHeaderDetail.Key targetKey, int count, boolean includeKey)
    throws LawsonDBException {
        return histMessageHeader.getPreviousNRecords(parmKey, targetKey, count, includeKey);    
    }

    /**
     * Backward HistMessageHeader read, boxed form.
     */
    public List getPreviousNHistMessageHeaderRecords(HistMessageHeaderDetail.Key parmKey, 
        HistMessageHeaderDetail.Key targetKey, Integer count, Boolean includeKey)
    throws LawsonDBException {
        return histMessageHeader.getPreviousNRecords(parmKey, targetKey, count, includeKey);    
    }

    /**
     * Cast of histMetrics.addRecord's result to HistMetricsDetail.
     */
    public HistMetricsDetail addHistMetricsRecord(HistMetricsDetail parmValue) 
    throws LawsonDBException {
        return (HistMetricsDetail) histMetrics.addRecord(parmValue);    
    }

    /**
     * Void delete on histMetrics.
     */
    public void deleteHistMetricsRecord(HistMetricsDetail.Key parmKey) 
    throws LawsonDBException {
        histMetrics.deleteRecord(parmKey);    
    }

    /**
     * Changed HistMetrics record, cast from the table's result.
     */
    public HistMetricsDetail changeHistMetricsRecord(HistMetricsDetail parmValue) 
    throws LawsonDBException {
        return (HistMetricsDetail) histMetrics.changeRecord(parmValue);    
    }

    /**
     * Uncopied List from histMetrics.
     */
    public List getAllHistMetricsRecord(HistMetricsDetail.Key parmKey) 
    throws LawsonDBException {
        return histMetrics.getAllRecords(parmKey);    
    }

    /**
     * Single HistMetrics lookup; null passes the cast.
     */
    public HistMetricsDetail getHistMetricsRecord(HistMetricsDetail.Key parmKey) 
    throws LawsonDBException {
        return (HistMetricsDetail) histMetrics.getRecord(parmKey);    
    }

    /**
     * Next HistMetrics record after parmKey.
     */
    public HistMetricsDetail getNextHistMetricsRecord(HistMetricsDetail.Key parmKey) 
    throws LawsonDBException {
        return (HistMetricsDetail) histMetrics.getNextRecord(parmKey);    
    }

    /**
     * Previous HistMetrics record before parmKey.
     */
    public HistMetricsDetail getPreviousHistMetricsRecord(HistMetricsDetail.Key parmKey) 
    throws LawsonDBException {
        return (HistMetricsDetail) histMetrics.getPreviousRecord(parmKey);    
    }

    /**
     * Forward HistMetrics read, primitive form.
     */
    public List getNextNHistMetricsRecords(HistMetricsDetail.Key parmKey, 
        HistMetricsDetail.Key targetKey, int count, boolean includeKey)
    throws LawsonDBException {
        return histMetrics.getNextNRecords(parmKey, targetKey, count, includeKey);    
    }

    /**
     * Forward HistMetrics read, boxed form.
     */
    public List getNextNHistMetricsRecords(HistMetricsDetail.Key parmKey, 
        HistMetricsDetail.Key targetKey, Integer count, Boolean includeKey)
    throws LawsonDBException {
        return histMetrics.getNextNRecords(parmKey, targetKey, count, includeKey);    
    }

    /**
     * Backward HistMetrics read, primitive form.
     */
    public List getPreviousNHistMetricsRecords(HistMetricsDetail.Key parmKey, 
        HistMetricsDetail.Key targetKey, int count, boolean includeKey)
    throws LawsonDBException {
        return histMetrics.getPreviousNRecords(parmKey, targetKey, count, includeKey);    
    }

    /**
     * Backward HistMetrics read, boxed form.
     */
    public List getPreviousNHistMetricsRecords(HistMetricsDetail.Key parmKey, 
        HistMetricsDetail.Key targetKey, Integer count, Boolean includeKey)
    throws LawsonDBException {
        return histMetrics.getPreviousNRecords(parmKey, targetKey, count, includeKey);    
    }

    /**
     * Cast of histMetricsMessage.addRecord's result to HistMetricsMessageDetail.
     */
    public HistMetricsMessageDetail addHistMetricsMessageRecord(HistMetricsMessageDetail parmValue) 
    throws LawsonDBException {
        return (HistMetricsMessageDetail) histMetricsMessage.addRecord(parmValue);    
    }

    /**
     * Void delete on histMetricsMessage.
     */
    public void deleteHistMetricsMessageRecord(HistMetricsMessageDetail.Key parmKey) 
    throws LawsonDBException {
        histMetricsMessage.deleteRecord(parmKey);    
    }

    /**
     * Changed HistMetricsMessage record, cast from the table's result.
     */
    public HistMetricsMessageDetail changeHistMetricsMessageRecord(HistMetricsMessageDetail parmValue) 
    throws LawsonDBException {
        return (HistMetricsMessageDetail) histMetricsMessage.changeRecord(parmValue);    
    }

    /**
     * Uncopied List from histMetricsMessage.
     */
    public List getAllHistMetricsMessageRecord(HistMetricsMessageDetail.Key parmKey) 
    throws LawsonDBException {
        return histMetricsMessage.getAllRecords(parmKey);    
    }

    /**
     * Single HistMetricsMessage lookup; null passes the cast.
     */
    public HistMetricsMessageDetail getHistMetricsMessageRecord(HistMetricsMessageDetail.Key parmKey) 
    throws LawsonDBException {
        return (HistMetricsMessageDetail) histMetricsMessage.getRecord(parmKey);    
    }

    /**
     * Next HistMetricsMessage record after parmKey.
     */
    public HistMetricsMessageDetail getNextHistMetricsMessageRecord(HistMetricsMessageDetail.Key parmKey) 
    throws LawsonDBException {
        return (HistMetricsMessageDetail) histMetricsMessage.getNextRecord(parmKey);    
    }

    /**
     * Previous HistMetricsMessage record before parmKey.
     */
    public HistMetricsMessageDetail getPreviousHistMetricsMessageRecord(HistMetricsMessageDetail.Key parmKey) 
    throws LawsonDBException {
        return (HistMetricsMessageDetail) histMetricsMessage.getPreviousRecord(parmKey);    
    }

    /**
     * Forward HistMetricsMessage read, primitive form.
     */
    public List getNextNHistMetricsMessageRecords(HistMetricsMessageDetail.Key parmKey, 
        HistMetricsMessageDetail.Key targetKey, int count, boolean includeKey)
    throws LawsonDBException {
        return histMetricsMessage.getNextNRecords(parmKey, targetKey, count, includeKey);    
    }

    /**
     * Forward HistMetricsMessage read, boxed form.
     */
    public List getNextNHistMetricsMessageRecords(HistMetricsMessageDetail.Key parmKey, 
        HistMetricsMessageDetail.Key targetKey, Integer count, Boolean includeKey)
    throws LawsonDBException {
        return histMetricsMessage.getNextNRecords(parmKey, targetKey, count, includeKey);    
    }

    /**
     * Backward HistMetricsMessage read, primitive form.
     */
    public List getPreviousNHistMetricsMessageRecords(HistMetricsMessageDetail.Key parmKey, 
        HistMetricsMessageDetail.Key targetKey, int count, boolean includeKey)
    throws LawsonDBException {
        return histMetricsMessage.getPreviousNRecords(parmKey, targetKey, count, includeKey);    
    }

    /**
     * Backward HistMetricsMessage read, boxed form.
     */
    public List getPreviousNHistMetricsMessageRecords(HistMetricsMessageDetail.Key parmKey, 
        HistMetricsMessageDetail.Key targetKey, Integer count, Boolean includeKey)
    throws LawsonDBException {
        return histMetricsMessage.getPreviousNRecords(parmKey, targetKey, count, includeKey);    
    }

    /**
     * Cast of histMetricsSummary.addRecord's result to HistMetricsSummaryDetail.
     */
    public HistMetricsSummaryDetail addHistMetricsSummaryRecord(HistMetricsSummaryDetail parmValue) 
    throws LawsonDBException {
        return (HistMetricsSummaryDetail) histMetricsSummary.addRecord(parmValue);    
    }

    /**
     * Void delete on histMetricsSummary.
     */
    public void deleteHistMetricsSummaryRecord(HistMetricsSummaryDetail.Key parmKey) 
    throws LawsonDBException {
        histMetricsSummary.deleteRecord(parmKey);    
    }

    /**
     * Changed HistMetricsSummary record, cast from the table's result.
     */
    public HistMetricsSummaryDetail changeHistMetricsSummaryRecord(HistMetricsSummaryDetail parmValue) 
    throws LawsonDBException {
        return (HistMetricsSummaryDetail) histMetricsSummary.changeRecord(parmValue);    
    }

    /**
     * Uncopied List from histMetricsSummary.
     */
    public List getAllHistMetricsSummaryRecord(HistMetricsSummaryDetail.Key parmKey) 
    throws LawsonDBException {
        return histMetricsSummary.getAllRecords(parmKey);    
    }

    /**
     * Single HistMetricsSummary lookup; null passes the cast.
     */
    public HistMetricsSummaryDetail getHistMetricsSummaryRecord(HistMetricsSummaryDetail.Key parmKey) 
    throws LawsonDBException {
        return (HistMetricsSummaryDetail) histMetricsSummary.getRecord(parmKey);    
    }

//--------------------------------------------------------------------------- 
// HistMetricsSummary methods
//--------------------------------------------------------------------------- 

    public HistMetricsSummaryDetail getNextHistMetricsSummaryRecord(HistMetricsSummaryDetail.Key key) 
        throws LawsonDBException {
        // Next HistMetricsSummary record after key, chosen by the table and cast here.
        return (HistMetricsSummaryDetail)histMetricsSummary.getNextRecord(key);
    }
    
    /**
     * Previous HistMetricsSummary record before key, chosen by the table and cast here.
     */
    public HistMetricsSummaryDetail getPreviousHistMetricsSummaryRecord(HistMetricsSummaryDetail.Key key) 
        throws LawsonDBException {
        return (HistMetricsSummaryDetail)histMetricsSummary.getPreviousRecord(key);
    }
    
    /**
     * The result is a raw java.util.List, not a java.util.List, and its
     * elements are neither cast nor checked here. Callers cast each element themselves and convert
     * the list if they need the java.util type. The keys, n and inclusive reach the table
     * unchanged, so a zero or negative n or a null key gets whatever the table does with it.
     */
    public List getNextNHistMetricsSummaryRecords (
        HistMetricsSummaryDetail.Key startKey, 
        HistMetricsSummaryDetail.Key endKey,
        int n,
        boolean inclusive) 
        throws LawsonDBException {
        // The parameter names here are startKey, endKey, n and inclusive; other sections give the
        // same positions other names.
        return histMetricsSummary.getNextNRecords (startKey, endKey, n, inclusive);
    }

    /**
     * Boxed forward HistMetricsSummary read; n and inclusive stay objects on the way to the table.
     */
    public List getNextNHistMetricsSummaryRecords (
        HistMetricsSummaryDetail.Key startKey, 
        HistMetricsSummaryDetail.Key endKey,
        Integer n,
        Boolean inclusive) 
        throws LawsonDBException {
        return histMetricsSummary.getNextNRecords (startKey, endKey, n, inclusive);
    }

    /**
     * Backward HistMetricsSummary read, primitive form.
     */
    public List getPreviousNHistMetricsSummaryRecords (
        HistMetricsSummaryDetail.Key startKey, 
        HistMetricsSummaryDetail.Key endKey,
        int n,
        boolean inclusive) 
        throws LawsonDBException {
        return histMetricsSummary.getPreviousNRecords (startKey, endKey, n, inclusive);
    }

    /**
     * Backward HistMetricsSummary read, boxed form.
     */
    public List getPreviousNHistMetricsSummaryRecords (
        HistMetricsSummaryDetail.Key startKey, 
        HistMetricsSummaryDetail.Key endKey,
        Integer n,
        Boolean inclusive) 
        throws LawsonDBException {
        return histMetricsSummary.getPreviousNRecords (startKey, endKey, n, inclusive);
    }

//--------------------------------------------------------------------------- 
// HistWorkUnit methods
//--------------------------------------------------------------------------- 

    public HistWorkUnitDetail addHistWorkUnitRecord(HistWorkUnitDetail detail) 
        throws LawsonDBException {
        // Cast of histWorkUnit.addRecord's result to HistWorkUnitDetail; null stays null.
        return (HistWorkUnitDetail)histWorkUnit.addRecord(detail);
    }
    
    /**
     * Void delete on histWorkUnit.
     */
    public void deleteHistWorkUnitRecord(HistWorkUnitDetail.Key key) 
        throws LawsonDBException {
        histWorkUnit.deleteRecord(key);
    }
    
    /**
     * Changed HistWorkUnit record, cast from the table's result.
     */
    public HistWorkUnitDetail changeHistWorkUnitRecord(HistWorkUnitDetail detail) 
        throws LawsonDBException {
        return (HistWorkUnitDetail)histWorkUnit.changeRecord(detail);
    }
    
    /**
     * The key type is written fully qualified but is the same HistWorkUnitDetail.Key imported
     * above; the list comes back uncopied.
     */
    public List getAllHistWorkUnitRecord(com.lorrovia.bpm.db.model.helper.HistWorkUnitDetail.Key key) 
        throws LawsonDBException {
        return histWorkUnit.getAllRecords(key);
    }
    
    /**
     * Single HistWorkUnit lookup; null passes the cast.
     */
    public HistWorkUnitDetail getHistWorkUnitRecord(HistWorkUnitDetail.Key key) 
        throws LawsonDBException {
        return (HistWorkUnitDetail)histWorkUnit.getRecord(key);
    }
    
    /**
     * Next HistWorkUnit record after key.
     */
    public HistWorkUnitDetail getNextHistWorkUnitRecord(HistWorkUnitDetail.Key key) 
        throws LawsonDBException {
        return (HistWorkUnitDetail)histWorkUnit.getNextRecord(key);
    }
    
    /**
     * Previous HistWorkUnit record before key.
     */
    public HistWorkUnitDetail getPreviousHistWorkUnitRecord(HistWorkUnitDetail.Key key) 
        throws LawsonDBException {
        return (HistWorkUnitDetail)histWorkUnit.getPreviousRecord(key);
    }
    
    /**
     * Forward HistWorkUnit read, primitive form.
     */
    public List getNextNHistWorkUnitRecords (
        HistWorkUnitDetail.Key startKey, 
        HistWorkUnitDetail.Key endKey,
        int n,
        boolean inclusive) 
        throws LawsonDBException {
        return histWorkUnit.getNextNRecords (startKey, endKey, n, inclusive);
    }

    /**
     * Forward HistWorkUnit read, boxed form.
     */
    public List getNextNHistWorkUnitRecords (
        HistWorkUnitDetail.Key startKey, 
        HistWorkUnitDetail.Key endKey,
        Integer n,
        Boolean inclusive) 
        throws LawsonDBException {
        return histWorkUnit.getNextNRecords (startKey, endKey, n, inclusive);
    }

    /**
     * Backward HistWorkUnit read, primitive form.
     */
    public List getPreviousNHistWorkUnitRecords (
        HistWorkUnitDetail.Key startKey, 
        HistWorkUnitDetail.Key endKey,
        int n,
        boolean inclusive) 
        throws LawsonDBException {
        return histWorkUnit.getPreviousNRecords (startKey, endKey, n, inclusive);
    }

    /**
     * Backward HistWorkUnit read, boxed form.
     */
    public List getPreviousNHistWorkUnitRecords (
        HistWorkUnitDetail.Key startKey, 
        HistWorkUnitDetail.Key endKey,
        Integer n,
        Boolean inclusive) 
        throws LawsonDBException {
        return histWorkUnit.getPreviousNRecords (startKey, endKey, n, inclusive);
    }

//--------------------------------------------------------------------------- 
// HistWorkUnitVariables methods
//--------------------------------------------------------------------------- 

    public HistWorkUnitVariablesDetail addHistWorkUnitVariablesRecord(HistWorkUnitVariablesDetail detail) 
        throws LawsonDBException {
        // Cast of histWorkUnitVariables.addRecord's result to HistWorkUnitVariablesDetail.
        return (HistWorkUnitVariablesDetail)histWorkUnitVariables.addRecord(detail);
    }
    
    /**
     * Void delete on histWorkUnitVariables.
     */
    public void deleteHistWorkUnitVariablesRecord(HistWorkUnitVariablesDetail.Key key) 
        throws LawsonDBException {
        histWorkUnitVariables.deleteRecord(key);
    }
    
    /**
     * Changed HistWorkUnitVariables record, cast from the table's result.
     */
    public HistWorkUnitVariablesDetail changeHistWorkUnitVariablesRecord(HistWorkUnitVariablesDetail detail) 
        throws LawsonDBException {
        return (HistWorkUnitVariablesDetail)histWorkUnitVariables.changeRecord(detail);
    }
    
    /**
     * Fully qualified key type, same as the imported one; the list comes back uncopied.
     */
    public List getAllHistWorkUnitVariablesRecord(com.lorrovia.bpm.db.model.helper.HistWorkUnitVariablesDetail.Key key) 
        throws LawsonDBException {
        return histWorkUnitVariables.getAllRecords(key);
    }
    
    /**
     * Single HistWorkUnitVariables lookup; null passes the cast.
     */
    public HistWorkUnitVariablesDetail getHistWorkUnitVariablesRecord(HistWorkUnitVariablesDetail.Key key) 
        throws LawsonDBException {
        return (HistWorkUnitVariablesDetail)histWorkUnitVariables.getRecord(key);
    }
    
    /**
     * Next HistWorkUnitVariables record after key.
     */
    public HistWorkUnitVariablesDetail getNextHistWorkUnitVariablesRecord(HistWorkUnitVariablesDetail.Key key) 
        throws LawsonDBException {
        return (HistWorkUnitVariablesDetail)histWorkUnitVariables.getNextRecord(key);
    }
    
    /**
     * Previous HistWorkUnitVariables record before key.
     */
    public HistWorkUnitVariablesDetail getPreviousHistWorkUnitVariablesRecord(HistWorkUnitVariablesDetail.Key key) 
        throws LawsonDBException {
        return (HistWorkUnitVariablesDetail)histWorkUnitVariables.getPreviousRecord(key);
    }
    
    /**
     * Forward HistWorkUnitVariables read, primitive form.
     */
    public List getNextNHistWorkUnitVariablesRecords (
        HistWorkUnitVariablesDetail.Key startKey, 
        HistWorkUnitVariablesDetail.Key endKey,
        int n,
        boolean inclusive) 
        throws LawsonDBException {
        return histWorkUnitVariables.getNextNRecords (startKey, endKey, n, inclusive);
    }

    /**
     * Forward HistWorkUnitVariables read, boxed form.
     */
    public List getNextNHistWorkUnitVariablesRecords (
        HistWorkUnitVariablesDetail.Key startKey, 
        HistWorkUnitVariablesDetail.Key endKey,
        Integer n,
        Boolean inclusive) 
        throws LawsonDBException {
        return histWorkUnitVariables.getNextNRecords (startKey, endKey, n, inclusive);
    }

    /**
     * Backward HistWorkUnitVariables read, primitive form.
     */
    public List getPreviousNHistWorkUnitVariablesRecords (
        HistWorkUnitVariablesDetail.Key startKey, 
        HistWorkUnitVariablesDetail.Key endKey,
        int n,
        boolean inclusive) 
        throws LawsonDBException {
        return histWorkUnitVariables.getPreviousNRecords (startKey, endKey, n, inclusive);
    }

    /**
     * Backward HistWorkUnitVariables read, boxed form.
     */
    public List getPreviousNHistWorkUnitVariablesRecords (
        HistWorkUnitVariablesDetail.Key startKey, 
        HistWorkUnitVariablesDetail.Key endKey,
        Integer n,
        Boolean inclusive) 
        throws LawsonDBException {
        return histWorkUnitVariables.getPreviousNRecords (startKey, endKey, n, inclusive);
    }

//--------------------------------------------------------------------------- 
// JobDef methods
//--------------------------------------------------------------------------- 

    public JobDefDetail addJobDefRecord(JobDefDetail detail) 
        throws LawsonDBException {
        // Cast of jobDef.addRecord's result to JobDefDetail.
        return (JobDefDetail)jobDef.addRecord(detail);
    }
    
    /**
     * Void delete on jobDef.
     */
    public void deleteJobDefRecord(JobDefDetail.Key key) 
        throws LawsonDBException {
        jobDef.deleteRecord(key);
    }
    
    /**
     * Changed JobDef record, cast from the table's result.
     */
    public JobDefDetail changeJobDefRecord(JobDefDetail detail) 
        throws LawsonDBException {
        return (JobDefDetail)jobDef.changeRecord(detail);
    }
    
    /**
     * The result type is java.util.List, so a caller mixing it with java.util
     * collections needs an explicit copy.
     */
    public List getAllJobDefRecord(JobDefDetail.Key key) 
        throws LawsonDBException {
        // The key goes through unchanged, and the list is handed back as the table built it.
        return jobDef.getAllRecords(key);
    }
    
    /**
     * Single JobDef lookup; null passes the cast.
     */
    public JobDefDetail getJobDefRecord(JobDefDetail.Key key) 
        throws LawsonDBException {
        return (JobDefDetail)jobDef.getRecord(key);
    }
    
    /**
     * Next JobDef record after key.
     */
    public JobDefDetail getNextJobDefRecord(JobDefDetail.Key key) 
        throws LawsonDBException {
        return (JobDefDetail)jobDef.getNextRecord(key);
    }
    
    /**
     * Previous JobDef record before key.
     */
    public JobDefDetail getPreviousJobDefRecord(JobDefDetail.Key key) 
        throws LawsonDBException {
        return (JobDefDetail)jobDef.getPreviousRecord(key);
    }
    
    /**
     * Forward JobDef read, primitive form.
     */
    public List getNextNJobDefRecords (
        JobDefDetail.Key startKey, 
        JobDefDetail.Key endKey,
        int n,
        boolean inclusive) 
        throws LawsonDBException {
        return jobDef.getNextNRecords (startKey, endKey, n, inclusive);
    }

    /**
     * Forward JobDef read, boxed form.
     */
    public List getNextNJobDefRecords (
        JobDefDetail.Key startKey, 
        JobDefDetail.Key endKey,
        Integer n,
        Boolean inclusive) 
        throws LawsonDBException {
        return jobDef.getNextNRecords (startKey, endKey, n, inclusive);
    }

    /**
     * Backward JobDef read, primitive form.
     */
    public List getPreviousNJobDefRecords (
        JobDefDetail.Key startKey, 
        JobDefDetail.Key endKey,
        int n,
        boolean inclusive) 
        throws LawsonDBException {
        return jobDef.getPreviousNRecords (startKey, endKey, n, inclusive);
    }

    /**
     * Backward JobDef read, boxed form.
     */
    public List getPreviousNJobDefRecords (
        JobDefDetail.Key startKey, 
        JobDefDetail.Key endKey,
        Integer n,
        Boolean inclusive) 
        throws LawsonDBException {
        return jobDef.getPreviousNRecords (startKey, endKey, n, inclusive);
    }

//--------------------------------------------------------------------------- 
// JobSchedule methods
//--------------------------------------------------------------------------- 

    public JobScheduleDetail addJobScheduleRecord(JobScheduleDetail detail) 
        throws LawsonDBException {
        // Cast of jobSchedule.addRecord's result to JobScheduleDetail.
        return (JobScheduleDetail)jobSchedule.addRecord(detail);
    }
    
    /**
     * Void delete on jobSchedule.
     */
    public void deleteJobScheduleRecord(JobScheduleDetail.Key key) 
        throws LawsonDBException {
        jobSchedule.deleteRecord(key);
    }
    
    /**
     * Changed JobSchedule record, cast from the table's result.
     */
    public JobScheduleDetail changeJobScheduleRecord(JobScheduleDetail detail) 
        throws LawsonDBException {
        return (JobScheduleDetail)jobSchedule.changeRecord(detail);
    }
    
    /**
     * Fully qualified key type, same as the imported one; the list comes back uncopied.
     */
    public List getAllJobScheduleRecord(com.lorrovia.bpm.db.model.helper.JobScheduleDetail.Key key) 
        throws LawsonDBException {
        return jobSchedule.getAllRecords(key);
    }
    
    /**
     * Single JobSchedule lookup; null passes the cast.
     */
    public JobScheduleDetail getJobScheduleRecord(JobScheduleDetail.Key key) 
        throws LawsonDBException {
        return (JobScheduleDetail)jobSchedule.getRecord(key);
    }
    
    /**
     * Next JobSchedule record after key.
     */
    public JobScheduleDetail getNextJobScheduleRecord(JobScheduleDetail.Key key) 
        throws LawsonDBException {
        return (JobScheduleDetail)jobSchedule.getNextRecord(key);
    }
    
    /**
     * Previous JobSchedule record before key.
     */
    public JobScheduleDetail getPreviousJobScheduleRecord(JobScheduleDetail.Key key) 
        throws LawsonDBException {
        return (JobScheduleDetail)jobSchedule.getPreviousRecord(key);
    }
    
    /**
     * Forward JobSchedule read, primitive form.
     */
    public List getNextNJobScheduleRecords (
        JobScheduleDetail.Key startKey, 
        JobScheduleDetail.Key endKey,
        int n,
        boolean inclusive) 
        throws LawsonDBException {
        return jobSchedule.getNextNRecords (startKey, endKey, n, inclusive);
    }

    /**
     * Forward JobSchedule read, boxed form.
     */
    public List getNextNJobScheduleRecords (
        JobScheduleDetail.Key startKey, 
        JobScheduleDetail.Key endKey,
        Integer n,
        Boolean inclusive) 
        throws LawsonDBException {
        return jobSchedule.getNextNRecords (startKey, endKey, n, inclusive);
    }

    /**
     * Backward JobSchedule read, primitive form.
     */
    public List getPreviousNJobScheduleRecords (
        JobScheduleDetail.Key startKey, 
        JobScheduleDetail.Key endKey,
        int n,
        boolean inclusive) 
        throws LawsonDBException {
        return jobSchedule.getPreviousNRecords (startKey, endKey, n, inclusive);
    }

    /**
     * Backward JobSchedule read, boxed form.
     */
    public List getPreviousNJobScheduleRecords (
        JobScheduleDetail.Key startKey, 
        JobScheduleDetail.Key endKey,
        Integer n,
        Boolean inclusive) 
        throws LawsonDBException {
        return jobSchedule.getPreviousNRecords (startKey, endKey, n, inclusive);
    }

//--------------------------------------------------------------------------- 
// MessageDtl methods
//--------------------------------------------------------------------------- 

    public MessageDtlDetail addMessageDtlRecord(MessageDtlDetail detail) 
        throws LawsonDBException {
        // Cast of messageDtl.addRecord's result to MessageDtlDetail.
        return (MessageDtlDetail)messageDtl.addRecord(detail);
    }
    
    /**
     * Void delete on messageDtl.
     */
    public void deleteMessageDtlRecord(MessageDtlDetail.Key key) 
        throws LawsonDBException {
        messageDtl.deleteRecord(key);
    }
    
    /**
     * Changed MessageDtl record, cast from the table's result.
     */
    public MessageDtlDetail changeMessageDtlRecord(MessageDtlDetail detail) 
        throws LawsonDBException {
        return (MessageDtlDetail)messageDtl.changeRecord(detail);
    }
    
    /**
     * Uncopied List from messageDtl.
     */
    public List getAllMessageDtlRecord(MessageDtlDetail.Key key) 
        throws LawsonDBException {
        return messageDtl.getAllRecords(key);
    }
    
    /**
     * Single MessageDtl lookup; null passes the cast.
     */
    public MessageDtlDetail getMessageDtlRecord(MessageDtlDetail.Key key) 
        throws LawsonDBException {
        return (MessageDtlDetail)messageDtl.getRecord(key);
    }
    
    /**
     * Next MessageDtl record after key.
     */
    public MessageDtlDetail getNextMessageDtlRecord(MessageDtlDetail.Key key) 
        throws LawsonDBException {
        return (MessageDtlDetail)messageDtl.getNextRecord(key);
    }
    
    /**
     * Previous MessageDtl record before key.
     */
    public MessageDtlDetail getPreviousMessageDtlRecord(MessageDtlDetail.Key key) 
        throws LawsonDBException {
        return (MessageDtlDetail)messageDtl.getPreviousRecord(key);
    }
    
    /**
     * Forward MessageDtl read, primitive form.
     */
    public List getNextNMessageDtlRecords (
        MessageDtlDetail.Key startKey, 
        MessageDtlDetail.Key endKey,
        int n,
        boolean inclusive) 
        throws LawsonDBException {
        return messageDtl.getNextNRecords (startKey, endKey, n, inclusive);
    }

    /**
     * Forward MessageDtl read, boxed form.
     */
    public List getNextNMessageDtlRecords (
        MessageDtlDetail.Key startKey, 
        MessageDtlDetail.Key endKey,
        Integer n,
        Boolean inclusive) 
        throws LawsonDBException {
        return messageDtl.getNextNRecords (startKey, endKey, n, inclusive);
    }

    /**
     * Backward MessageDtl read, primitive form.
     */
    public List getPreviousNMessageDtlRecords (
        MessageDtlDetail.Key startKey, 
        MessageDtlDetail.Key endKey,
        int n,
        boolean inclusive) 
        throws LawsonDBException {
        return messageDtl.getPreviousNRecords (startKey, endKey, n, inclusive);
    }

    /**
     * Backward MessageDtl read, boxed form.
     */
    public List getPreviousNMessageDtlRecords (
        MessageDtlDetail.Key startKey, 
        MessageDtlDetail.Key endKey,
        Integer n,
        Boolean inclusive) 
        throws LawsonDBException {
        return messageDtl.getPreviousNRecords (startKey, endKey, n, inclusive);
    }

//--------------------------------------------------------------------------- 
// MessageHeader methods
//--------------------------------------------------------------------------- 

    public MessageHeaderDetail addMessageHeaderRecord(MessageHeaderDetail detail) 
        throws LawsonDBException {
        // Cast of messageHeader.addRecord's result to MessageHeaderDetail.
        return (MessageHeaderDetail)messageHeader.addRecord(detail);
    }
    
    /**
     * Void delete on messageHeader.
     */
    public void deleteMessageHeaderRecord(MessageHeaderDetail.Key key) 
        throws LawsonDBException {
        messageHeader.deleteRecord(key);
    }
    
    /**
     * Changed MessageHeader record, cast from the table's result.
     */
    public MessageHeaderDetail changeMessageHeaderRecord(MessageHeaderDetail detail) 
        throws LawsonDBException {
        return (MessageHeaderDetail)messageHeader.changeRecord(detail);
    }
    
    /**
     * Uncopied List from messageHeader.
     */
    public List getAllMessageHeaderRecord(MessageHeaderDetail.Key key) 
        throws LawsonDBException {
        return messageHeader.getAllRecords(key);
    }
    
    /**
     * Single MessageHeader lookup; null passes the cast.
     */
    public MessageHeaderDetail getMessageHeaderRecord(MessageHeaderDetail.Key key) 
        throws LawsonDBException {
        return (MessageHeaderDetail)messageHeader.getRecord(key);
    }
    
    /**
     * Next MessageHeader record after key.
     */
    public MessageHeaderDetail getNextMessageHeaderRecord(MessageHeaderDetail.Key key) 
        throws LawsonDBException {
        return (MessageHeaderDetail)messageHeader.getNextRecord(key);
    }
    
    /**
     * Previous MessageHeader record before key.
     */
    public MessageHeaderDetail getPreviousMessageHeaderRecord(MessageHeaderDetail.Key key) 
        throws LawsonDBException {
        return (MessageHeaderDetail)messageHeader.getPreviousRecord(key);
    }
    
    /**
     * Forward MessageHeader read, primitive form.
     */
    public List getNextNMessageHeaderRecords (
        MessageHeaderDetail.Key startKey, 
        MessageHeaderDetail.Key endKey,
        int n,
        boolean inclusive) 
        throws LawsonDBException {
        return messageHeader.getNextNRecords (startKey, endKey, n, inclusive);
    }

    /**
     * Forward MessageHeader read, boxed form.
     */
    public List getNextNMessageHeaderRecords (
        MessageHeaderDetail.Key startKey, 
        MessageHeaderDetail.Key endKey,
        Integer n,
        Boolean inclusive) 
        throws LawsonDBException {
        return messageHeader.getNextNRecords (startKey, endKey, n, inclusive);
    }

    /**
     * Backward MessageHeader read, primitive form.
     */
    public List getPreviousNMessageHeaderRecords (
        MessageHeaderDetail.Key startKey, 
        MessageHeaderDetail.Key endKey,
        int n,
        boolean inclusive) 
        throws LawsonDBException {
        return messageHeader.getPreviousNRecords (startKey, endKey, n, inclusive);
    }

    /**
     * Backward MessageHeader read, boxed form.
     */
    public List getPreviousNMessageHeaderRecords (
        MessageHeaderDetail.Key startKey, 
        MessageHeaderDetail.Key endKey,
        Integer n,
        Boolean inclusive) 
        throws LawsonDBException {
        return messageHeader.getPreviousNRecords (startKey, endKey, n, inclusive);
    }

//--------------------------------------------------------------------------- 
// Metrics methods
//--------------------------------------------------------------------------- 

    public MetricsDetail addMetricsRecord(MetricsDetail detail) 
        throws LawsonDBException {
        // Cast of metrics.addRecord's result to MetricsDetail.
        return (MetricsDetail)metrics.addRecord(detail);
    }
    
    /**
     * Void delete on metrics.
     */
    public void deleteMetricsRecord(MetricsDetail.Key key) 
        throws LawsonDBException {
        metrics.deleteRecord(key);
    }
    
    /**
     * Changed Metrics record, cast from the table's result.
     */
    public MetricsDetail changeMetricsRecord(MetricsDetail detail) 
        throws LawsonDBException {
        return (MetricsDetail)metrics.changeRecord(detail);
    }
    
    /**
     * Uncopied List from metrics.
     */
    public List getAllMetricsRecord(MetricsDetail.Key key) 
        throws LawsonDBException {
        return metrics.getAllRecords(key);
    }
    
    /**
     * Single Metrics lookup; null passes the cast.
     */
    public MetricsDetail getMetricsRecord(MetricsDetail.Key key) 
        throws LawsonDBException {
        return (MetricsDetail)metrics.getRecord(key);
    }
    
    /**
     * Next Metrics record after key.
     */
    public MetricsDetail getNextMetricsRecord(MetricsDetail.Key key) 
        throws LawsonDBException {
        return (MetricsDetail)metrics.getNextRecord(key);
    }
    
    /**
     * Previous Metrics record before key.
     */
    public MetricsDetail getPreviousMetricsRecord(MetricsDetail.Key key) 
        throws LawsonDBException {
        return (MetricsDetail)metrics.getPreviousRecord(key);
    }
    
    /**
     * Forward Metrics read, primitive form.
     */
    public List getNextNMetricsRecords (
        MetricsDetail.Key startKey, 
        MetricsDetail.Key endKey,
        int n,
        boolean inclusive) 
        throws LawsonDBException {
        return metrics.getNextNRecords (startKey, endKey, n, inclusive);
    }

    /**
     * Forward Metrics read, boxed form.
     */
    public List getNextNMetricsRecords (
        MetricsDetail.Key startKey, 
        MetricsDetail.Key endKey,
        Integer n,
        Boolean inclusive) 
        throws LawsonDBException {
        return metrics.getNextNRecords (startKey, endKey, n, inclusive);
    }

    /**
     * Backward Metrics read, primitive form.
     */
    public List getPreviousNMetricsRecords (
        MetricsDetail.Key startKey, 
        MetricsDetail.Key endKey,
        int n,
        boolean inclusive) 
        throws LawsonDBException {
        return metrics.getPreviousNRecords (startKey, endKey, n, inclusive);
    }

    /**
     * Backward Metrics read, boxed form.
     */
    public List getPreviousNMetricsRecords (
        MetricsDetail.Key startKey, 
        MetricsDetail.Key endKey,
        Integer n,
        Boolean inclusive) 
        throws LawsonDBException {
        return metrics.getPreviousNRecords (startKey, endKey, n, inclusive);
    }

//--------------------------------------------------------------------------- 
// MetricsMessage methods
//--------------------------------------------------------------------------- 

    public MetricsMessageDetail addMetricsMessageRecord(MetricsMessageDetail detail) 
        throws LawsonDBException {
        // Cast of metricsMessage.addRecord's result to MetricsMessageDetail.
        return (MetricsMessageDetail)metricsMessage.addRecord(detail);
    }
    
    /**
     * Void delete on metricsMessage.
     */
    public void deleteMetricsMessageRecord(MetricsMessageDetail.Key key) 
        throws LawsonDBException {
        metricsMessage.deleteRecord(key);
    }
    
    /**
     * Changed MetricsMessage record, cast from the table's result.
     */
    public MetricsMessageDetail changeMetricsMessageRecord(MetricsMessageDetail detail) 
        throws LawsonDBException {
        return (MetricsMessageDetail)metricsMessage.changeRecord(detail);
    }
    
    /**
     * Uncopied List from metricsMessage.
     */
    public List getAllMetricsMessageRecord(MetricsMessageDetail.Key key) 
        throws LawsonDBException {
        return metricsMessage.getAllRecords(key);
    }
    
    /**
     * Single MetricsMessage lookup; null passes the cast.
     */
    public MetricsMessageDetail getMetricsMessageRecord(MetricsMessageDetail.Key key) 
        throws LawsonDBException {
        return (MetricsMessageDetail)metricsMessage.getRecord(key);
    }
    
    /**
     * Next MetricsMessage record after key.
     */
    public MetricsMessageDetail getNextMetricsMessageRecord(MetricsMessageDetail.Key key) 
        throws LawsonDBException {
        return (MetricsMessageDetail)metricsMessage.getNextRecord(key);
    }
    
    /**
     * Previous MetricsMessage record before key.
     */
    public MetricsMessageDetail getPreviousMetricsMessageRecord(MetricsMessageDetail.Key key) 
        throws LawsonDBException {
        return (MetricsMessageDetail)metricsMessage.getPreviousRecord(key);
    }
    
    /**
     * Forward MetricsMessage read, primitive form.
     */
    public List getNextNMetricsMessageRecords (
        MetricsMessageDetail.Key startKey, 
        MetricsMessageDetail.Key endKey,
        int n,
        boolean inclusive) 
        throws LawsonDBException {
        return metricsMessage.getNextNRecords (startKey, endKey, n, inclusive);
    }

    /**
     * Forward MetricsMessage read, boxed form.
     */
    public List getNextNMetricsMessageRecords (
        MetricsMessageDetail.Key startKey, 
        MetricsMessageDetail.Key endKey,
        Integer n,
        Boolean inclusive) 
        throws LawsonDBException {
        return metricsMessage.getNextNRecords (startKey, endKey, n, inclusive);
    }

    /**
     * Backward MetricsMessage read, primitive form.
     */
    public List getPreviousNMetricsMessageRecords (
        MetricsMessageDetail.Key startKey, 
        MetricsMessageDetail.Key endKey,
        int n,
        boolean inclusive) 
        throws LawsonDBException {
        return metricsMessage.getPreviousNRecords (startKey, endKey, n, inclusive);
    }

    /**
     * Backward MetricsMessage read, boxed form.
     */
    public List getPreviousNMetricsMessageRecords (
        MetricsMessageDetail.Key startKey, 
        MetricsMessageDetail.Key endKey,
        Integer n,
        Boolean inclusive) 
        throws LawsonDBException {
        return metricsMessage.getPreviousNRecords (startKey, endKey, n, inclusive);
    }

//--------------------------------------------------------------------------- 
// MetricsSummary methods
//--------------------------------------------------------------------------- 

    public MetricsSummaryDetail addMetricsSummaryRecord(MetricsSummaryDetail detail) 
        throws LawsonDBException {
        // Cast of metricsSummary.addRecord's result to MetricsSummaryDetail.
        return (MetricsSummaryDetail)metricsSummary.addRecord(detail);
    }
    
    /**
     * Void delete on metricsSummary.
     */
    public void deleteMetricsSummaryRecord(MetricsSummaryDetail.Key key) 
        throws LawsonDBException {
        metricsSummary.deleteRecord(key);
    }

    // MetricsSummary Maintenance
    public com.lorrovia.bpm.db.model.helper.MetricsSummaryDetail changeMetricsSummaryRecord(
            com.lorrovia.bpm.db.model.helper.MetricsSummaryDetail MetricsSummaryDetail)
            throws LawsonDBException {
        // The parameter shares its name with the detail class, so a simple name in an expression
        // here means the argument; the fully qualified type in the cast names the class without
        // that clash.
        return (com.lorrovia.bpm.db.model.helper.MetricsSummaryDetail) metricsSummary
                .changeRecord(MetricsSummaryDetail);
    }
    /**
     * A null akey passes the (IKey) cast unchanged and reaches the table as null.
     */
    public List getAllMetricsSummaryRecord(
            com.lorrovia.bpm.db.model.helper.MetricsSummaryDetail.Key akey)
            throws LawsonDBException {
        // No limit is applied here, unlike the NextN and PreviousN methods, which pass
        // maxRecords.
        return metricsSummary.getAllRecords((IKey) akey);
    }
    /**
     * The key is cast to IKey on the way in and the result to MetricsSummaryDetail on the way out;
     * null passes both casts.
     */
    public com.lorrovia.bpm.db.model.helper.MetricsSummaryDetail getMetricsSummaryRecord(
            com.lorrovia.bpm.db.model.helper.MetricsSummaryDetail.Key akey)
            throws LawsonDBException {
        return (com.lorrovia.bpm.db.model.helper.MetricsSummaryDetail) metricsSummary
                .getRecord((IKey) akey);
    }
    /**
     * Next MetricsSummary record after akey, with the same two casts.
     */
    public com.lorrovia.bpm.db.model.helper.MetricsSummaryDetail getNextMetricsSummaryRecord(
            com.lorrovia.bpm.db.model.helper.MetricsSummaryDetail.Key akey)
            throws LawsonDBException {
        return (com.lorrovia.bpm.db.model.helper.MetricsSummaryDetail) metricsSummary
                .getNextRecord((IKey) akey);
    }
    /**
     * Previous MetricsSummary record before akey, with the same two casts.
     */
    public com.lorrovia.bpm.db.model.helper.MetricsSummaryDetail getPreviousMetricsSummaryRecord(
            com.lorrovia.bpm.db.model.helper.MetricsSummaryDetail.Key akey)
            throws LawsonDBException {
        return (com.lorrovia.bpm.db.model.helper.MetricsSummaryDetail) metricsSummary
                .getPreviousRecord((IKey) akey);
    }
    /**
     * beginKey and endKey are cast to IKey, while maxRecords and inclusive go on untouched; the
     * table applies the limit.
     */
    public List getNextNMetricsSummaryRecords(
            com.lorrovia.bpm.db.model.helper.MetricsSummaryDetail.Key beginKey,
            com.lorrovia.bpm.db.model.helper.MetricsSummaryDetail.Key endKey,
            int maxRecords, boolean inclusive) throws LawsonDBException {
        return metricsSummary.getNextNRecords(
                 (IKey) beginKey, (IKey) endKey, maxRecords, inclusive);
    }
    /**
     * Boxed form; the casts apply only to the two keys.
     */
    public List getNextNMetricsSummaryRecords(
            com.lorrovia.bpm.db.model.helper.MetricsSummaryDetail.Key beginKey,
            com.lorrovia.bpm.db.model.helper.MetricsSummaryDetail.Key endKey,
            Integer maxRecords, Boolean inclusive) throws LawsonDBException {
        return metricsSummary.getNextNRecords(
                 (IKey) beginKey, (IKey) endKey, maxRecords, inclusive);
    }
    /**
     * Backward MetricsSummary read, primitive form, keys cast to IKey.
     */
    public List getPreviousNMetricsSummaryRecords(
            com.lorrovia.bpm.db.model.helper.MetricsSummaryDetail.Key beginKey,
            com.lorrovia.bpm.db.model.helper.MetricsSummaryDetail.Key endKey,
            int maxRecords, boolean inclusive) throws LawsonDBException {
        return metricsSummary.getPreviousNRecords(
                 (IKey) beginKey, (IKey) endKey, maxRecords, inclusive);
    }
    /**
     * Backward MetricsSummary read, boxed form, keys cast to IKey.
     */
    public List getPreviousNMetricsSummaryRecords(
            com.lorrovia.bpm.db.model.helper.MetricsSummaryDetail.Key beginKey,
            com.lorrovia.bpm.db.model.helper.MetricsSummaryDetail.Key endKey,
            Integer maxRecords, Boolean inclusive) throws LawsonDBException {
        return metricsSummary.getPreviousNRecords(
                 (IKey) beginKey, (IKey) endKey, maxRecords, inclusive);
    }

    // ObjectKeyMap Maintenance
    public com.lorrovia.bpm.db.model.helper.ObjectKeyMapDetail addObjectKeyMapRecord(
            com.lorrovia.bpm.db.model.helper.ObjectKeyMapDetail ObjectKeyMapDetail)
            throws LawsonDBException {
        // The argument named ObjectKeyMapDetail is cast to IDetail before the call; a null passes
        // the cast and reaches the table as null.
        return (com.lorrovia.bpm.db.model.helper.ObjectKeyMapDetail) objectKeyMap.addRecord(
                (IDetail) ObjectKeyMapDetail);
    }
    /**
     * The key is cast to IKey and then deleted; nothing comes back.
     */
    public void deleteObjectKeyMapRecord(
            com.lorrovia.bpm.db.model.helper.ObjectKeyMapDetail.Key akey)
            throws LawsonDBException {
        objectKeyMap.deleteRecord((IKey) akey);
    }
    /**
     * Unlike add, this passes the detail without an IDetail cast, and casts only the result.
     */
    public com.lorrovia.bpm.db.model.helper.ObjectKeyMapDetail changeObjectKeyMapRecord(
            com.lorrovia.bpm.db.model.helper.ObjectKeyMapDetail ObjectKeyMapDetail)
            throws LawsonDBException {
        return (com.lorrovia.bpm.db.model.helper.ObjectKeyMapDetail) objectKeyMap
                .changeRecord(ObjectKeyMapDetail);
    }
    /**
     * Uncopied List from objectKeyMap, reached through an IKey-cast key.
     */
    public List getAllObjectKeyMapRecord(
            com.lorrovia.bpm.db.model.helper.ObjectKeyMapDetail.Key akey)
            throws LawsonDBException {
        return objectKeyMap.getAllRecords((IKey) akey);
    }
    /**
     * Single ObjectKeyMap lookup; null passes both casts.
     */
    public com.lorrovia.bpm.db.model.helper.ObjectKeyMapDetail getObjectKeyMapRecord(
            com.lorrovia.bpm.db.model.helper.ObjectKeyMapDetail.Key akey)
            throws LawsonDBException {
        return (com.lorrovia.bpm.db.model.helper.ObjectKeyMapDetail) objectKeyMap
                .getRecord((IKey) akey);
    }
    /**
     * Next ObjectKeyMap record after akey.
     */
    public com.lorrovia.bpm.db.model.helper.ObjectKeyMapDetail getNextObjectKeyMapRecord(
            com.lorrovia.bpm.db.model.helper.ObjectKeyMapDetail.Key akey)
            throws LawsonDBException {
        return (com.lorrovia.bpm.db.model.helper.ObjectKeyMapDetail) objectKeyMap
                .getNextRecord((IKey) akey);
    }
    /**
     * Previous ObjectKeyMap record before akey.
     */
    public com.lorrovia.bpm.db.model.helper.ObjectKeyMapDetail getPreviousObjectKeyMapRecord(
            com.lorrovia.bpm.db.model.helper.ObjectKeyMapDetail.Key akey)
            throws LawsonDBException {
        return (com.lorrovia.bpm.db.model.helper.ObjectKeyMapDetail) objectKeyMap
                .getPreviousRecord((IKey) akey);
    }
    /**
     * Forward ObjectKeyMap read; keys are cast to IKey and maxRecords is passed as is.
     */
    public List getNextNObjectKeyMapRecords(
            com.lorrovia.bpm.db.model.helper.ObjectKeyMapDetail.Key beginKey,
            com.lorrovia.bpm.db.model.helper.ObjectKeyMapDetail.Key endKey,
            int maxRecords, boolean inclusive) throws LawsonDBException {
        return objectKeyMap.getNextNRecords(
                 (IKey) beginKey, (IKey) endKey, maxRecords, inclusive);
    }
    /**
     * Forward ObjectKeyMap read, boxed form.
     */
    public List getNextNObjectKeyMapRecords(
            com.lorrovia.bpm.db.model.helper.ObjectKeyMapDetail.Key beginKey,
            com.lorrovia.bpm.db.model.helper.ObjectKeyMapDetail.Key endKey,
            Integer maxRecords, Boolean inclusive) throws LawsonDBException {
        return objectKeyMap.getNextNRecords(
                 (IKey) beginKey, (IKey) endKey, maxRecords, inclusive);
    }
    /**
     * Backward ObjectKeyMap read, primitive form.
     */
    public List getPreviousNObjectKeyMapRecords(
            com.lorrovia.bpm.db.model.helper.ObjectKeyMapDetail.Key beginKey,
            com.lorrovia.bpm.db.model.helper.ObjectKeyMapDetail.Key endKey,
            int maxRecords, boolean inclusive) throws LawsonDBException {
        return objectKeyMap.getPreviousNRecords(
                 (IKey) beginKey, (IKey) endKey, maxRecords, inclusive);
    }
    /**
     * Backward ObjectKeyMap read, boxed form.
     */
    public List getPreviousNObjectKeyMapRecords(
            com.lorrovia.bpm.db.model.helper.ObjectKeyMapDetail.Key beginKey,
            com.lorrovia.bpm.db.model.helper.ObjectKeyMapDetail.Key endKey,
            Integer maxRecords, Boolean inclusive) throws LawsonDBException {
        return objectKeyMap.getPreviousNRecords(
                 (IKey) beginKey, (IKey) endKey, maxRecords, inclusive);
    }

    // PlobVarHeader Maintenance
    public com.lorrovia.bpm.db.model.helper.PlobVarHeaderDetail addPlobVarHeaderRecord(
            com.lorrovia.bpm.db.model.helper.PlobVarHeaderDetail PlobVarHeaderDetail)
            throws LawsonDBException {
        // The detail is cast to IDetail before plobVarHeader.addRecord, and the result is cast
        // back to PlobVarHeaderDetail.
        return (com.lorrovia.bpm.db.model.helper.PlobVarHeaderDetail) plobVarHeader.addRecord(
                (IDetail) PlobVarHeaderDetail);
    }
    /**
     * The key is cast to IKey and then deleted.
     */
    public void deletePlobVarHeaderRecord(
            com.lorrovia.bpm.db.model.helper.PlobVarHeaderDetail.Key akey)
            throws LawsonDBException {
        plobVarHeader.deleteRecord((IKey) akey);
    }
    /**
     * The detail is passed without a cast; only the result is cast.
     */
    public com.lorrovia.bpm.db.model.helper.PlobVarHeaderDetail changePlobVarHeaderRecord(
            com.lorrovia.bpm.db.model.helper.PlobVarHeaderDetail PlobVarHeaderDetail)
            throws LawsonDBException {
        return (com.lorrovia.bpm.db.model.helper.PlobVarHeaderDetail) plobVarHeader
                .changeRecord(PlobVarHeaderDetail);
    }
    /**
     * Uncopied List from plobVarHeader.
     */
    public List getAllPlobVarHeaderRecord(
            com.lorrovia.bpm.db.model.helper.PlobVarHeaderDetail.Key akey)
            throws LawsonDBException {
        return plobVarHeader.getAllRecords((IKey) akey);
    }
    /**
     * Single PlobVarHeader lookup; null passes both casts.
     */
    public com.lorrovia.bpm.db.model.helper.PlobVarHeaderDetail getPlobVarHeaderRecord(
            com.lorrovia.bpm.db.model.helper.PlobVarHeaderDetail.Key akey)
            throws LawsonDBException {
        return (com.lorrovia.bpm.db.model.helper.PlobVarHeaderDetail) plobVarHeader
                .getRecord((IKey) akey);
    }
    /**
     * Next PlobVarHeader record after akey.
     */
    public com.lorrovia.bpm.db.model.helper.PlobVarHeaderDetail getNextPlobVarHeaderRecord(
            com.lorrovia.bpm.db.model.helper.PlobVarHeaderDetail.Key akey)
            throws LawsonDBException {
        return (com.lorrovia.bpm.db.model.helper.PlobVarHeaderDetail) plobVarHeader
                .getNextRecord((IKey) akey);
    }
    /**
     * Previous PlobVarHeader record before akey.
     */
    public com.lorrovia.bpm.db.model.helper.PlobVarHeaderDetail getPreviousPlobVarHeaderRecord(
            com.lorrovia.bpm.db.model.helper.PlobVarHeaderDetail.Key akey)
            throws LawsonDBException {
        return (com.lorrovia.bpm.db.model.helper.PlobVarHeaderDetail) plobVarHeader
                .getPreviousRecord((IKey) akey);
    }
    /**
     * Forward PlobVarHeader read, primitive form.
     */
    public List getNextNPlobVarHeaderRecords(
            com.lorrovia.bpm.db.model.helper.PlobVarHeaderDetail.Key beginKey,
            com.lorrovia.bpm.db.model.helper.PlobVarHeaderDetail.Key endKey,
            int maxRecords, boolean inclusive) throws LawsonDBException {
        return plobVarHeader.getNextNRecords(
                 (IKey) beginKey, (IKey) endKey, maxRecords, inclusive);
    }
    /**
     * Forward PlobVarHeader read, boxed form.
     */
    public List getNextNPlobVarHeaderRecords(
            com.lorrovia.bpm.db.model.helper.PlobVarHeaderDetail.Key beginKey,
            com.lorrovia.bpm.db.model.helper.PlobVarHeaderDetail.Key endKey,
            Integer maxRecords, Boolean inclusive) throws LawsonDBException {
        return plobVarHeader.getNextNRecords(
                 (IKey) beginKey, (IKey) endKey, maxRecords, inclusive);
    }
    /**
     * Backward PlobVarHeader read, primitive form.
     */
    public List getPreviousNPlobVarHeaderRecords(
            com.lorrovia.bpm.db.model.helper.PlobVarHeaderDetail.Key beginKey,
            com.lorrovia.bpm.db.model.helper.PlobVarHeaderDetail.Key endKey,
            int maxRecords, boolean inclusive) throws LawsonDBException {
        return plobVarHeader.getPreviousNRecords(
                 (IKey) beginKey, (IKey) endKey, maxRecords, inclusive);
    }
    /**
     * Backward PlobVarHeader read, boxed form.
     */
    public List getPreviousNPlobVarHeaderRecords(
            com.lorrovia.bpm.db.model.helper.PlobVarHeaderDetail.Key beginKey,
            com.lorrovia.bpm.db.model.helper.PlobVarHeaderDetail.Key endKey,
            Integer maxRecords, Boolean inclusive) throws LawsonDBException {
        return plobVarHeader.getPreviousNRecords(
                 (IKey) beginKey, (IKey) endKey, maxRecords, inclusive);
    }

    // PlobVarDetail Maintenance
    public com.lorrovia.bpm.db.model.helper.PlobVarDetailDetail addPlobVarDetailRecord(
            com.lorrovia.bpm.db.model.helper.PlobVarDetailDetail PlobVarDetailDetail)
            throws LawsonDBException {
        // The detail is cast to IDetail before plobVarDetail.addRecord, and the result is cast
        // back to PlobVarDetailDetail.
        return (com.lorrovia.bpm.db.model.helper.PlobVarDetailDetail) plobVarDetail.addRecord(
                (IDetail) PlobVarDetailDetail);
    }
    /**
     * The key is cast to IKey and then deleted.
     */
    public void deletePlobVarDetailRecord(
            com.lorrovia.bpm.db.model.helper.PlobVarDetailDetail.Key akey)
            throws LawsonDBException {
        plobVarDetail.deleteRecord((IKey) akey);
    }
    /**
     * The detail is passed without a cast; only the result is cast.
     */
    public com.lorrovia.bpm.db.model.helper.PlobVarDetailDetail changePlobVarDetailRecord(
            com.lorrovia.bpm.db.model.helper.PlobVarDetailDetail PlobVarDetailDetail)
            throws LawsonDBException {
        return (com.lorrovia.bpm.db.model.helper.PlobVarDetailDetail) plobVarDetail
                .changeRecord(PlobVarDetailDetail);
    }
    /**
     * Uncopied List from plobVarDetail.
     */
    public List getAllPlobVarDetailRecord(
            com.lorrovia.bpm.db.model.helper.PlobVarDetailDetail.Key akey)
            throws LawsonDBException {
        return plobVarDetail.getAllRecords((IKey) akey);
    }
    /**
     * Single PlobVarDetail lookup; null passes both casts.
     */
    public com.lorrovia.bpm.db.model.helper.PlobVarDetailDetail getPlobVarDetailRecord(
            com.lorrovia.bpm.db.model.helper.PlobVarDetailDetail.Key akey)
            throws LawsonDBException {
        return (com.lorrovia.bpm.db.model.helper.PlobVarDetailDetail) plobVarDetail
                .getRecord((IKey) akey);
    }
    /**
     * Next PlobVarDetail record after akey.
     */
    public com.lorrovia.bpm.db.model.helper.PlobVarDetailDetail getNextPlobVarDetailRecord(
            com.lorrovia.bpm.db.model.helper.PlobVarDetailDetail.Key akey)
            throws LawsonDBException {
        return (com.lorrovia.bpm.db.model.helper.PlobVarDetailDetail) plobVarDetail
                .getNextRecord((IKey) akey);
    }
    /**
     * Previous PlobVarDetail record before akey.
     */
    public com.lorrovia.bpm.db.model.helper.PlobVarDetailDetail getPreviousPlobVarDetailRecord(
            com.lorrovia.bpm.db.model.helper.PlobVarDetailDetail.Key akey)
            throws LawsonDBException {
        return (com.lorrovia.bpm.db.model.helper.PlobVarDetailDetail) plobVarDetail
                .getPreviousRecord((IKey) akey);
    }
    /**
     * Forward PlobVarDetail read, primitive form.
     */
    public List getNextNPlobVarDetailRecords(
            com.lorrovia.bpm.db.model.helper.PlobVarDetailDetail.Key beginKey,
            com.lorrovia.bpm.db.model.helper.PlobVarDetailDetail.Key endKey,
            int maxRecords, boolean inclusive) throws LawsonDBException {
        return plobVarDetail.getNextNRecords(
                 (IKey) beginKey, (IKey) endKey, maxRecords, inclusive);
    }
    /**
     * Forward PlobVarDetail read, boxed form.
     */
    public List getNextNPlobVarDetailRecords(
            com.lorrovia.bpm.db.model.helper.PlobVarDetailDetail.Key beginKey,
            com.lorrovia.bpm.db.model.helper.PlobVarDetailDetail.Key endKey,
            Integer maxRecords, Boolean inclusive) throws LawsonDBException {
        return plobVarDetail.getNextNRecords(
                 (IKey) beginKey, (IKey) endKey, maxRecords, inclusive);
    }
    /**
     * Backward PlobVarDetail read, primitive form.
     */
    public List getPreviousNPlobVarDetailRecords(
            com.lorrovia.bpm.db.model.helper.PlobVarDetailDetail.Key beginKey,
            com.lorrovia.bpm.db.model.helper.PlobVarDetailDetail.Key endKey,
            int maxRecords, boolean inclusive) throws LawsonDBException {
        return plobVarDetail.getPreviousNRecords(
                 (IKey) beginKey, (IKey) endKey, maxRecords, inclusive);
    }
    /**
     * Backward PlobVarDetail read, boxed form.
     */
    public List getPreviousNPlobVarDetailRecords(
            com.lorrovia.bpm.db.model.helper.PlobVarDetailDetail.Key beginKey,
            com.lorrovia.bpm.db.model.helper.PlobVarDetailDetail.Key endKey,
            Integer maxRecords, Boolean inclusive) throws LawsonDBException {
        return plobVarDetail.getPreviousNRecords(
                 (IKey) beginKey, (IKey) endKey, maxRecords, inclusive);
    }

    // ProcessDef Maintenance
    public com.lorrovia.bpm.db.model.helper.ProcessDefDetail addProcessDefRecord(
            com.lorrovia.bpm.db.model.helper.ProcessDefDetail ProcessDefDetail)
            throws LawsonDBException {
        // The detail is cast to IDetail before processDef.addRecord, and the result is cast back
        // to ProcessDefDetail.
        return (com.lorrovia.bpm.db.model.helper.ProcessDefDetail) processDef.addRecord(
                (IDetail) ProcessDefDetail);
    }
    /**
     * The key is cast to IKey and then deleted.
     */
    public void deleteProcessDefRecord(
            com.lorrovia.bpm.db.model.helper.ProcessDefDetail.Key akey)
            throws LawsonDBException {
        processDef.deleteRecord((IKey) akey);
    }
    /**
     * The detail is passed without a cast; only the result is cast.
     */
    public com.lorrovia.bpm.db.model.helper.ProcessDefDetail changeProcessDefRecord(
            com.lorrovia.bpm.db.model.helper.ProcessDefDetail ProcessDefDetail)
            throws LawsonDBException {
        return (com.lorrovia.bpm.db.model.helper.ProcessDefDetail) processDef
                .changeRecord(ProcessDefDetail);
    }
    /**
     * Uncopied List from processDef.
     */
    public List getAllProcessDefRecord(
            com.lorrovia.bpm.db.model.helper.ProcessDefDetail.Key akey)
            throws LawsonDBException {
        return processDef.getAllRecords((IKey) akey);
    }
    /**
     * Single ProcessDef lookup; null passes both casts.
     */
    public com.lorrovia.bpm.db.model.helper.ProcessDefDetail getProcessDefRecord(
            com.lorrovia.bpm.db.model.helper.ProcessDefDetail.Key akey)
            throws LawsonDBException {
        return (com.lorrovia.bpm.db.model.helper.ProcessDefDetail) processDef
                .getRecord((IKey) akey);
    }
    /**
     * Next ProcessDef record after akey.
     */
    public com.lorrovia.bpm.db.model.helper.ProcessDefDetail getNextProcessDefRecord(
            com.lorrovia.bpm.db.model.helper.ProcessDefDetail.Key akey)
            throws LawsonDBException {
        return (com.lorrovia.bpm.db.model.helper.ProcessDefDetail) processDef
                .getNextRecord((IKey) akey);
    }
    /**
     * Previous ProcessDef record before akey.
     */
    public com.lorrovia.bpm.db.model.helper.ProcessDefDetail getPreviousProcessDefRecord(
            com.lorrovia.bpm.db.model.helper.ProcessDefDetail.Key akey)
            throws LawsonDBException {
        return (com.lorrovia.bpm.db.model.helper.ProcessDefDetail) processDef
                .getPreviousRecord((IKey) akey);
    }
    /**
     * Forward ProcessDef read, primitive form.
     */
    public List getNextNProcessDefRecords(
            com.lorrovia.bpm.db.model.helper.ProcessDefDetail.Key beginKey,
            com.lorrovia.bpm.db.model.helper.ProcessDefDetail.Key endKey,
            int maxRecords, boolean inclusive) throws LawsonDBException {
        return processDef.getNextNRecords(
                 (IKey) beginKey, (IKey) endKey, maxRecords, inclusive);
    }
    /**
     * Forward ProcessDef read, boxed form.
     */
    public List getNextNProcessDefRecords(
            com.lorrovia.bpm.db.model.helper.ProcessDefDetail.Key beginKey,
            com.lorrovia.bpm.db.model.helper.ProcessDefDetail.Key endKey,
            Integer maxRecords, Boolean inclusive) throws LawsonDBException {
        return processDef.getNextNRecords(
                 (IKey) beginKey, (IKey) endKey, maxRecords, inclusive);
    }
    /**
     * Backward ProcessDef read, primitive form.
     */
    public List getPreviousNProcessDefRecords(
            com.lorrovia.bpm.db.model.helper.ProcessDefDetail.Key beginKey,
            com.lorrovia.bpm.db.model.helper.ProcessDefDetail.Key endKey,
            int maxRecords, boolean inclusive) throws LawsonDBException {
        return processDef.getPreviousNRecords(
                 (IKey) beginKey, (IKey) endKey, maxRecords, inclusive);
    }
    /**
     * Backward ProcessDef read, boxed form.
     */
    public List getPreviousNProcessDefRecords(
            com.lorrovia.bpm.db.model.helper.ProcessDefDetail.Key beginKey,
            com.lorrovia.bpm.db.model.helper.ProcessDefDetail.Key endKey,
            Integer maxRecords, Boolean inclusive) throws LawsonDBException {
        return processDef.getPreviousNRecords(
                 (IKey) beginKey, (IKey) endKey, maxRecords, inclusive);
    }

    // ProcessGroup Maintenance
    public com.lorrovia.bpm.db.model.helper.ProcessGroupDetail addProcessGroupRecord(
            com.lorrovia.bpm.db.model.helper.ProcessGroupDetail ProcessGroupDetail)
            throws LawsonDBException {
        // The detail is cast to IDetail before processGroup.addRecord, and the result is cast back
        // to ProcessGroupDetail.
        return (com.lorrovia.bpm.db.model.helper.ProcessGroupDetail) processGroup.addRecord(
                (IDetail) ProcessGroupDetail);
    }
    /**
     * The key is cast to IKey and then deleted.
     */
    public void deleteProcessGroupRecord(
            com.lorrovia.bpm.db.model.helper.ProcessGroupDetail.Key akey)
            throws LawsonDBException {
        processGroup.deleteRecord((IKey) akey);
    }
    /**
     * The detail is passed without a cast; only the result is cast.
     */
    public com.lorrovia.bpm.db.model.helper.ProcessGroupDetail changeProcessGroupRecord(
            com.lorrovia.bpm.db.model.helper.ProcessGroupDetail ProcessGroupDetail)
            throws LawsonDBException {
        return (com.lorrovia.bpm.db.model.helper.ProcessGroupDetail) processGroup
                .changeRecord(ProcessGroupDetail);
    }
    /**
     * Uncopied List from processGroup.
     */
    public List getAllProcessGroupRecord(
            com.lorrovia.bpm.db.model.helper.ProcessGroupDetail.Key akey)
            throws LawsonDBException {
        return processGroup.getAllRecords((IKey) akey);
    }
    /**
     * Single ProcessGroup lookup; null passes both casts.
     */
    public com.lorrovia.bpm.db.model.helper.ProcessGroupDetail getProcessGroupRecord(
            com.lorrovia.bpm.db.model.helper.ProcessGroupDetail.Key akey)
            throws LawsonDBException {
        return (com.lorrovia.bpm.db.model.helper.ProcessGroupDetail) processGroup
                .getRecord((IKey) akey);
    }
    /**
     * Next ProcessGroup record after akey.
     */
    public com.lorrovia.bpm.db.model.helper.ProcessGroupDetail getNextProcessGroupRecord(
            com.lorrovia.bpm.db.model.helper.ProcessGroupDetail.Key akey)
            throws LawsonDBException {
        return (com.lorrovia.bpm.db.model.helper.ProcessGroupDetail) processGroup
                .getNextRecord((IKey) akey);
    }
    /**
     * Previous ProcessGroup record before akey.
     */
    public com.lorrovia.bpm.db.model.helper.ProcessGroupDetail getPreviousProcessGroupRecord(
            com.lorrovia.bpm.db.model.helper.ProcessGroupDetail.Key akey)
            throws LawsonDBException {
        return (com.lorrovia.bpm.db.model.helper.ProcessGroupDetail) processGroup
                .getPreviousRecord((IKey) akey);
    }
    /**
     * Forward ProcessGroup read, primitive form.
     */
    public List getNextNProcessGroupRecords(
            com.lorrovia.bpm.db.model.helper.ProcessGroupDetail.Key beginKey,
            com.lorrovia.bpm.db.model.helper.ProcessGroupDetail.Key endKey,
            int maxRecords, boolean inclusive) throws LawsonDBException {
        return processGroup.getNextNRecords(
                 (IKey) beginKey, (IKey) endKey, maxRecords, inclusive);
    }
    /**
     * Forward ProcessGroup read, boxed form.
     */
    public List getNextNProcessGroupRecords(
            com.lorrovia.bpm.db.model.helper.ProcessGroupDetail.Key beginKey,
            com.lorrovia.bpm.db.model.helper.ProcessGroupDetail.Key endKey,
            Integer maxRecords, Boolean inclusive) throws LawsonDBException {
        return processGroup.getNextNRecords(
                 (IKey) beginKey, (IKey) endKey, maxRecords, inclusive);
    }
    /**
     * Backward ProcessGroup read, primitive form.
     */
    public List getPreviousNProcessGroupRecords(
            com.lorrovia.bpm.db.model.helper.ProcessGroupDetail.Key beginKey,
            com.lorrovia.bpm.db.model.helper.ProcessGroupDetail.Key endKey,
            int maxRecords, boolean inclusive) throws LawsonDBException {
        return processGroup.getPreviousNRecords(
                 (IKey) beginKey, (IKey) endKey, maxRecords, inclusive);
    }
    /**
     * Backward ProcessGroup read, boxed form.
     */
    public List getPreviousNProcessGroupRecords(
            com.lorrovia.bpm.db.model.helper.ProcessGroupDetail.Key beginKey,
            com.lorrovia.bpm.db.model.helper.ProcessGroupDetail.Key endKey,
            Integer maxRecords, Boolean inclusive) throws LawsonDBException {
        return processGroup.getPreviousNRecords(
                 (IKey) beginKey, (IKey) endKey, maxRecords, inclusive);
    }

    // ProcessLog Maintenance
    public com.lorrovia.bpm.db.model.helper.ProcessLogDetail addProcessLogRecord(
            com.lorrovia.bpm.db.model.helper.ProcessLogDetail ProcessLogDetail)
            throws LawsonDBException {
        // The detail is cast to IDetail before processLog.addRecord, and the result is cast back
        // to ProcessLogDetail.
        return (com.lorrovia.bpm.db.model.helper.ProcessLogDetail) processLog.addRecord(
                (IDetail) ProcessLogDetail);
    }
    /**
     * The key is cast to IKey and then deleted.
     */
    public void deleteProcessLogRecord(
            com.lorrovia.bpm.db.model.helper.ProcessLogDetail.Key akey)
            throws LawsonDBException {
        processLog.deleteRecord((IKey) akey);
    }
    /**
     * The detail is passed without a cast; only the result is cast.
     */
    public com.lorrovia.bpm.db.model.helper.ProcessLogDetail changeProcessLogRecord(
            com.lorrovia.bpm.db.model.helper.ProcessLogDetail ProcessLogDetail)
            throws LawsonDBException {
        return (com.lorrovia.bpm.db.model.helper.ProcessLogDetail) processLog
                .changeRecord(ProcessLogDetail);
    }
    /**
     * Uncopied List from processLog.
     */
    public List getAllProcessLogRecord(
            com.lorrovia.bpm.db.model.helper.ProcessLogDetail.Key akey)
            throws LawsonDBException {
        return processLog.getAllRecords((IKey) akey);
    }
    /**
     * Single ProcessLog lookup; null passes both casts.
     */
    public com.lorrovia.bpm.db.model.helper.ProcessLogDetail getProcessLogRecord(
            com.lorrovia.bpm.db.model.helper.ProcessLogDetail.Key akey)
            throws LawsonDBException {
        return (com.lorrovia.bpm.db.model.helper.ProcessLogDetail) processLog
                .getRecord((IKey) akey);
    }
    /**
     * Next ProcessLog record after akey.
     */
    public com.lorrovia.bpm.db.model.helper.ProcessLogDetail getNextProcessLogRecord(
            com.lorrovia.bpm.db.model.helper.ProcessLogDetail.Key akey)
            throws LawsonDBException {
        return (com.lorrovia.bpm.db.model.helper.ProcessLogDetail) processLog
                .getNextRecord((IKey) akey);
    }
    /**
     * Previous ProcessLog record before akey.
     */
    public com.lorrovia.bpm.db.model.helper.ProcessLogDetail getPreviousProcessLogRecord(
            com.lorrovia.bpm.db.model.helper.ProcessLogDetail.Key akey)
            throws LawsonDBException {
        return (com.lorrovia.bpm.db.model.helper.ProcessLogDetail) processLog
                .getPreviousRecord((IKey) akey);
    }
    /**
     * Forward ProcessLog read, primitive form.
     */
    public List getNextNProcessLogRecords(
            com.lorrovia.bpm.db.model.helper.ProcessLogDetail.Key beginKey,
            com.lorrovia.bpm.db.model.helper.ProcessLogDetail.Key endKey,
            int maxRecords, boolean inclusive) throws LawsonDBException {
        return processLog.getNextNRecords(
                 (IKey) beginKey, (IKey) endKey, maxRecords, inclusive);
    }
    /**
     * Forward ProcessLog read, boxed form.
     */
    public List getNextNProcessLogRecords(
            com.lorrovia.bpm.db.model.helper.ProcessLogDetail.Key beginKey,
            com.lorrovia.bpm.db.model.helper.ProcessLogDetail.Key endKey,
            Integer maxRecords, Boolean inclusive) throws LawsonDBException {
        return processLog.getNextNRecords(
                 (IKey) beginKey, (IKey) endKey, maxRecords, inclusive);
    }
    /**
     * Backward ProcessLog read, primitive form.
     */
    public List getPreviousNProcessLogRecords(
            com.lorrovia.bpm.db.model.helper.ProcessLogDetail.Key beginKey,
            com.lorrovia.bpm.db.model.helper.ProcessLogDetail.Key endKey,
            int maxRecords, boolean inclusive) throws LawsonDBException {
        return processLog.getPreviousNRecords(
                 (IKey) beginKey, (IKey) endKey, maxRecords, inclusive);
    }
    /**
     * Backward ProcessLog read, boxed form.
     */
    public List getPreviousNProcessLogRecords(
            com.lorrovia.bpm.db.model.helper.ProcessLogDetail.Key beginKey,
            com.lorrovia.bpm.db.model.helper.ProcessLogDetail.Key endKey,
            Integer maxRecords, Boolean inclusive) throws LawsonDBException {
        return processLog.getPreviousNRecords(
                 (IKey) beginKey, (IKey) endKey, maxRecords, inclusive);
    }

    // ProcessTransaction Maintenance
    public com.lorrovia.bpm.db.model.helper.ProcessTransactionDetail addProcessTransactionRecord(
            com.lorrovia.bpm.db.model.helper.ProcessTransactionDetail ProcessTransactionDetail)
            throws LawsonDBException {
        // The detail is cast to IDetail before processTransaction.addRecord, and the result is
        // cast back to ProcessTransactionDetail.
        return (com.lorrovia.bpm.db.model.helper.ProcessTransactionDetail) processTransaction
                .addRecord((IDetail) ProcessTransactionDetail);
    }
    /**
     * The key is cast to IKey and then deleted.
     */
    public void deleteProcessTransactionRecord(
            com.lorrovia.bpm.db.model.helper.ProcessTransactionDetail.Key akey)
            throws LawsonDBException {
        processTransaction.deleteRecord((IKey) akey);
    }
    /**
     * The detail is passed without a cast; only the result is cast.
     */
    public com.lorrovia.bpm.db.model.helper.ProcessTransactionDetail changeProcessTransactionRecord(
            com.lorrovia.bpm.db.model.helper.ProcessTransactionDetail ProcessTransactionDetail)
            throws LawsonDBException {
        return (com.lorrovia.bpm.db.model.helper.ProcessTransactionDetail) processTransaction
                .changeRecord(ProcessTransactionDetail);
    }
    /**
     * Uncopied List from processTransaction.
     */
    public List getAllProcessTransactionRecord(
            com.lorrovia.bpm.db.model.helper.ProcessTransactionDetail.Key akey)
            throws LawsonDBException {
        return processTransaction.getAllRecords((IKey) akey);
    }
    /**
     * Single ProcessTransaction lookup; null passes both casts.
     */
    public com.lorrovia.bpm.db.model.helper.ProcessTransactionDetail getProcessTransactionRecord(
            com.lorrovia.bpm.db.model.helper.ProcessTransactionDetail.Key akey)
            throws LawsonDBException {
        return (com.lorrovia.bpm.db.model.helper.ProcessTransactionDetail) processTransaction
                .getRecord((IKey) akey);
    }
    /**
     * Next ProcessTransaction record after akey.
     */
    public com.lorrovia.bpm.db.model.helper.ProcessTransactionDetail getNextProcessTransactionRecord(
            com.lorrovia.bpm.db.model.helper.ProcessTransactionDetail.Key akey)
            throws LawsonDBException {
        return (com.lorrovia.bpm.db.model.helper.ProcessTransactionDetail) processTransaction
                .getNextRecord((IKey) akey);
    }
    /**
     * Previous ProcessTransaction record before akey.
     */
    public com.lorrovia.bpm.db.model.helper.ProcessTransactionDetail getPreviousProcessTransactionRecord(
            com.lorrovia.bpm.db.model.helper.ProcessTransactionDetail.Key akey)
            throws LawsonDBException {
        return (com.lorrovia.bpm.db.model.helper.ProcessTransactionDetail) processTransaction
                .getPreviousRecord((IKey) akey);
    }
    /**
     * Forward ProcessTransaction read, primitive form.
     */
    public List getNextNProcessTransactionRecords(
            com.lorrovia.bpm.db.model.helper.ProcessTransactionDetail.Key beginKey,
            com.lorrovia.bpm.db.model.helper.ProcessTransactionDetail.Key endKey,
            int maxRecords, boolean inclusive) throws LawsonDBException {
        return processTransaction.getNextNRecords(
                 (IKey) beginKey, (IKey) endKey, maxRecords, inclusive);
    }
    /**
     * Forward ProcessTransaction read, boxed form.
     */
    public List getNextNProcessTransactionRecords(
            com.lorrovia.bpm.db.model.helper.ProcessTransactionDetail.Key beginKey,
            com.lorrovia.bpm.db.model.helper.ProcessTransactionDetail.Key endKey,
            Integer maxRecords, Boolean inclusive) throws LawsonDBException {
        return processTransaction.getNextNRecords(
                 (IKey) beginKey, (IKey) endKey, maxRecords, inclusive);
    }
    /**
     * Backward ProcessTransaction read, primitive form.
     */
    public List getPreviousNProcessTransactionRecords(
            com.lorrovia.bpm.db.model.helper.ProcessTransactionDetail.Key beginKey,
            com.lorrovia.bpm.db.model.helper.ProcessTransactionDetail.Key endKey,
            int maxRecords, boolean inclusive) throws LawsonDBException {
        return processTransaction.getPreviousNRecords(
                 (IKey) beginKey, (IKey) endKey, maxRecords, inclusive);
    }
    /**
     * Backward ProcessTransaction read, boxed form.
     */
    public List getPreviousNProcessTransactionRecords(
            com.lorrovia.bpm.db.model.helper.ProcessTransactionDetail.Key beginKey,
            com.lorrovia.bpm.db.model.helper.ProcessTransactionDetail.Key endKey,
            Integer maxRecords, Boolean inclusive) throws LawsonDBException {
        return processTransaction.getPreviousNRecords(
                 (IKey) beginKey, (IKey) endKey, maxRecords, inclusive);
    }

    // Queue Maintenance
    public com.lorrovia.bpm.db.model.helper.QueueDetail addQueueRecord(
            com.lorrovia.bpm.db.model.helper.QueueDetail QueueDetail)
            throws LawsonDBException {
        // The detail is cast to IDetail before queue.addRecord, and the result is cast back to
        // QueueDetail.
        return (com.lorrovia.bpm.db.model.helper.QueueDetail) queue.addRecord(
                (IDetail) QueueDetail);
    }
    /**
     * The key is cast to IKey and then deleted.
     */
    public void deleteQueueRecord(
            com.lorrovia.bpm.db.model.helper.QueueDetail.Key akey)
            throws LawsonDBException {
        queue.deleteRecord((IKey) akey);
    }
    /**
     * The detail is passed without a cast; only the result is cast.
     */
    public com.lorrovia.bpm.db.model.helper.QueueDetail changeQueueRecord(
            com.lorrovia.bpm.db.model.helper.QueueDetail QueueDetail)
            throws LawsonDBException {
        return (com.lorrovia.bpm.db.model.helper.QueueDetail) queue
                .changeRecord(QueueDetail);
    }
    /**
     * Uncopied List from queue.
     */
    public List getAllQueueRecord(
            com.lorrovia.bpm.db.model.helper.QueueDetail.Key akey)
            throws LawsonDBException {
        return queue.getAllRecords((IKey) akey);
    }
    /**
     * Single Queue lookup; null passes both casts.
     */
    public com.lorrovia.bpm.db.model.helper.QueueDetail getQueueRecord(
            com.lorrovia.bpm.db.model.helper.QueueDetail.Key akey)
            throws LawsonDBException {
        return (com.lorrovia.bpm.db.model.helper.QueueDetail) queue
                .getRecord((IKey) akey);
    }
    /**
     * Next Queue record after akey.
     */
    public com.lorrovia.bpm.db.model.helper.QueueDetail getNextQueueRecord(
            com.lorrovia.bpm.db.model.helper.QueueDetail.Key akey)
            throws LawsonDBException {
        return (com.lorrovia.bpm.db.model.helper.QueueDetail) queue
                .getNextRecord((IKey) akey);
    }
    /**
     * Previous Queue record before akey.
     */
    public com.lorrovia.bpm.db.model.helper.QueueDetail getPreviousQueueRecord(
            com.lorrovia.bpm.db.model.helper.QueueDetail.Key akey)
            throws LawsonDBException {
        return (com.lorrovia.bpm.db.model.helper.QueueDetail) queue
                .getPreviousRecord((IKey) akey);
    }
    /**
     * Forward Queue read, primitive form.
     */
    public List getNextNQueueRecords(
            com.lorrovia.bpm.db.model.helper.QueueDetail.Key beginKey,
            com.lorrovia.bpm.db.model.helper.QueueDetail.Key endKey,
            int maxRecords, boolean inclusive) throws LawsonDBException {
        return queue.getNextNRecords(
                 (IKey) beginKey, (IKey) endKey, maxRecords, inclusive);
    }
    /**
     * Forward Queue read, boxed form.
     */
    public List getNextNQueueRecords(
            com.lorrovia.bpm.db.model.helper.QueueDetail.Key beginKey,
            com.lorrovia.bpm.db.model.helper.QueueDetail.Key endKey,
            Integer maxRecords, Boolean inclusive) throws LawsonDBException {
        return queue.getNextNRecords(
                 (IKey) beginKey, (IKey) endKey, maxRecords, inclusive);
    }
    /**
     * Backward Queue read, primitive form.
     */
    public List getPreviousNQueueRecords(
            com.lorrovia.bpm.db.model.helper.QueueDetail.Key beginKey,
            com.lorrovia.bpm.db.model.helper.QueueDetail.Key endKey,
            int maxRecords, boolean inclusive) throws LawsonDBException {
        return queue.getPreviousNRecords(
                 (IKey) beginKey, (IKey) endKey, maxRecords, inclusive);
    }
    /**
     * Backward Queue read, boxed form.
     */
    public List getPreviousNQueueRecords(
            com.lorrovia.bpm.db.model.helper.QueueDetail.Key beginKey,
            com.lorrovia.bpm.db.model.helper.QueueDetail.Key endKey,
            Integer maxRecords, Boolean inclusive) throws LawsonDBException {
        return queue.getPreviousNRecords(
                 (IKey) beginKey, (IKey) endKey, maxRecords, inclusive);
    }
	
	// Queue Task Table Methods
    /**
     * Adds a new record to the QUEUE_TASK table.
     * @param recordDetail The detail containing the record data.
     * @return The added QueueTaskDetail.
     * @throws LawsonDBException
     */
    public QueueTaskDetail addQueueTaskRecord (QueueTaskDetail recordDetail) throws LawsonDBException {
    	// A null from the table passes the cast; a detail of another type throws
    	// ClassCastException here.
    	return (QueueTaskDetail) queueTask.addRecord(recordDetail);
    }

    /**
     * Deletes a record in the QUEUE_TASK table.
     * @param recordKey The key identifying the record to delete.
     * @throws LawsonDBException
     */
    public void deleteQueueTaskRecord (QueueTaskDetail.Key recordKey) throws LawsonDBException {
    	// Void; only an exception from queueTask reports a failed delete.
    	queueTask.deleteRecord(recordKey);
    }

    /**
     * Updates a record in the QUEUE_TASK table.
     * @param recordDetail The detail containing the (changed) record data.
     * @return The updated QueueTaskDetail.
     * @throws LawsonDBException
     */
    public QueueTaskDetail changeQueueTaskRecord (QueueTaskDetail recordDetail) throws LawsonDBException {
    	// The cast checks only the type of what queueTask hands back.
    	return (QueueTaskDetail) queueTask.changeRecord(recordDetail);
    }

    /**
     * Gets all records for the specified key in the QUEUE_TASK table.
     * @param pattern The key (class) identifying the record set to retrieve.
     * @return A list of QueueTaskDetail.
     * @throws LawsonDBException
     */
    public List getAllQueueTaskRecord (QueueTaskDetail.Key pattern) throws LawsonDBException {
    	// The list is passed on uncast, so its element types are not checked here. A wrong element
    	// only fails when the caller casts it. The list is java.util.List, not
    	// java.util.List, so callers must use that type.
    	return queueTask.getAllRecords(pattern);
    }

    /**
     * Gets a specific record in the QUEUE_TASK table.
     * @param recordKey The key identifying the record to retrieve.
     * @return The identified QueueTaskDetail.
     * @throws LawsonDBException
     */
    public QueueTaskDetail getQueueTaskRecord (QueueTaskDetail.Key recordKey) throws LawsonDBException {
    	// A missing record yields whatever getRecord returns; null passes the cast.
    	return (QueueTaskDetail) queueTask.getRecord(recordKey);
    }

    /**
     * Gets the next record in the list for the specified key in the QUEUE_TASK table.
     * @param currentKey The current record key.
     * @return The next QueueTaskDetail in the list.
     * @throws LawsonDBException
     */
    public QueueTaskDetail getNextQueueTaskRecord (QueueTaskDetail.Key currentKey) throws LawsonDBException {
    	// The table decides what follows currentKey.
    	return (QueueTaskDetail) queueTask.getNextRecord(currentKey);
    }

    /**
     * Gets the previous record in the list for the specified key in the QUEUE_TASK table.
     * @param currentKey The current record key.
     * @return The previous QueueTaskDetail in the list.
     * @throws LawsonDBException
     */
    public QueueTaskDetail getPreviousQueueTaskRecord (QueueTaskDetail.Key currentKey) throws LawsonDBException {
    	// The table decides what precedes currentKey.
    	return (QueueTaskDetail) queueTask.getPreviousRecord(currentKey);
    }

    /**
     * Gets the next available n records in the list for the specified key in the QUEUE_TASK table.
     * @param pattern The key (class) identifying the record set to retrieve.
     * @param currentKey The current record key.
     * @param count The maximum number of records to return.
     * @param includeCurrent If true, include the current key in the result.
     * @return A list of QueueTaskDetail.
     * @throws LawsonDBException
     */
    public List getNextNQueueTaskRecords (QueueTaskDetail.Key pattern, QueueTaskDetail.Key currentKey, 
    		int count, boolean includeCurrent) throws LawsonDBException {
    	// pattern and currentKey fill the same first and second slots that other sections call
    	// startKey and endKey; count and includeCurrent go on unchecked.
    	return queueTask.getNextNRecords(pattern, currentKey, count, includeCurrent);
    }

    /**
     * Gets the next available n records in the list for the specified key in the QUEUE_TASK table.
     * @param pattern The key (class) identifying the record set to retrieve.
     * @param currentKey The current record key.
     * @param count The maximum number of records to return.
     * @param includeCurrent If true, include the current key in the result.
     * @return A list of QueueTaskDetail.
     * @throws LawsonDBException
     */
    public List getNextNQueueTaskRecords (QueueTaskDetail.Key pattern, QueueTaskDetail.Key currentKey, 
    		Integer count, Boolean includeCurrent) throws LawsonDBException {
    	// Boxed form; count and includeCurrent are passed as objects.
    	return queueTask.getNextNRecords(pattern, currentKey, count, includeCurrent);
    }

    /**
     * Gets the previous available n records in the list for the specified key in the QUEUE_TASK table.
     * @param pattern The key (class) identifying the record set to retrieve.
     * @param currentKey The current record key.
     * @param count The maximum number of records to return.
     * @param includeCurrent If true, include the current key in the result.
     * @return A list of QueueTaskDetail.
     * @throws LawsonDBException
     */
    public List getPreviousNQueueTaskRecords (QueueTaskDetail.Key pattern, QueueTaskDetail.Key currentKey, 
    		int count, boolean includeCurrent) throws LawsonDBException {
    	// Backward QueueTask read, with the arguments in the same order as the forward one.
    	return queueTask.getPreviousNRecords(pattern, currentKey, count, includeCurrent);
    }

    /**
     * Gets the previous available n records in the list for the specified key in the QUEUE_TASK table.
     * @param pattern The key (class) identifying the record set to retrieve.
     * @param currentKey The current record key.
     * @param count The maximum number of records to return.
     * @param includeCurrent If true, include the current key in the result.
     * @return A list of QueueTaskDetail.
     * @throws LawsonDBException
     */
    public List getPreviousNQueueTaskRecords (QueueTaskDetail.Key pattern, QueueTaskDetail.Key currentKey, 
    		Integer count, Boolean includeCurrent) throws LawsonDBException {
    	// Backward QueueTask read, boxed form.
    	return queueTask.getPreviousNRecords(pattern, currentKey, count, includeCurrent);
    }
    
	// Queue Dtl Table Methods
    /**
     * Adds a new record to the QUEUE_DTL table.
     * @param recordDetail The detail containing the record data.
     * @return The added QueueDtlDetail.
     * @throws LawsonDBException
     */
    public QueueDtlDetail addQueueDtlRecord (QueueDtlDetail recordDetail) throws LawsonDBException {
    	// Result cast to QueueDtlDetail; null stays null.
    	return (QueueDtlDetail) queueDtl.addRecord(recordDetail);
    }

    /**
     * Deletes a record in the QUEUE_DTL table.
     * @param recordKey The key identifying the record to delete.
     * @throws LawsonDBException
     */
    public void deleteQueueDtlRecord (QueueDtlDetail.Key recordKey) throws LawsonDBException {
    	// Void delete on queueDtl.
    	queueDtl.deleteRecord(recordKey);
    }

    /**
     * Updates a record in the QUEUE_DTL table.
     * @param recordDetail The detail containing the (changed) record data.
     * @return The updated QueueDtlDetail.
     * @throws LawsonDBException
     */
    public QueueDtlDetail changeQueueDtlRecord (QueueDtlDetail recordDetail) throws LawsonDBException {
    	// The cast checks only the type of what queueDtl hands back.
    	return (QueueDtlDetail) queueDtl.changeRecord(recordDetail);
    }

    /**
     * Gets all records for the specified key in the QUEUE_DTL table.
     * @param pattern The key (class) identifying the record set to retrieve.
     * @return A list of QueueDtlDetail.
     * @throws LawsonDBException
     */
    public List getAllQueueDtlRecord (QueueDtlDetail.Key pattern) throws LawsonDBException {
    	// The list is returned as queueDtl built it, without a copy.
    	return queueDtl.getAllRecords(pattern);
    }

    /**
     * Gets a specific record in the QUEUE_DTL table.
     * @param recordKey The key identifying the record to retrieve.
     * @return The identified QueueDtlDetail.
     * @throws LawsonDBException
     */
    public QueueDtlDetail getQueueDtlRecord (QueueDtlDetail.Key recordKey) throws LawsonDBException {
    	// Single QueueDtl lookup; null passes the cast.
    	return (QueueDtlDetail) queueDtl.getRecord(recordKey);
    }

    /**
     * Gets the next record in the list for the specified key in the QUEUE_DTL table.
     * @param currentKey The current record key.
     * @return The next QueueDtlDetail in the list.
     * @throws LawsonDBException
     */
    public QueueDtlDetail getNextQueueDtlRecord (QueueDtlDetail.Key currentKey) throws LawsonDBException {
    	// The table decides what follows currentKey.
    	return (QueueDtlDetail) queueDtl.getNextRecord(currentKey);
    }

    /**
     * Gets the previous record in the list for the specified key in the QUEUE_DTL table.
     * @param currentKey The current record key.
     * @return The previous QueueDtlDetail in the list.
     * @throws LawsonDBException
     */
    public QueueDtlDetail getPreviousQueueDtlRecord (QueueDtlDetail.Key currentKey) throws LawsonDBException {
    	// The table decides what precedes currentKey.
    	return (QueueDtlDetail) queueDtl.getPreviousRecord(currentKey);
    }

    /**
     * Gets the next available n records in the list for the specified key in the QUEUE_DTL table.
     * @param pattern The key (class) identifying the record set to retrieve.
     * @param currentKey The current record key.
     * @param count The maximum number of records to return.
     * @param includeCurrent If true, include the current key in the result.
     * @return A list of QueueDtlDetail.
     * @throws LawsonDBException
     */
    public List getNextNQueueDtlRecords (QueueDtlDetail.Key pattern, QueueDtlDetail.Key currentKey, 
    		int count, boolean includeCurrent) throws LawsonDBException {
    	// Forward QueueDtl read; arguments pass through in order.
    	return queueDtl.getNextNRecords(pattern, currentKey, count, includeCurrent);
    }

    /**
     * Gets the next available n records in the list for the specified key in the QUEUE_DTL table.
     * @param pattern The key (class) identifying the record set to retrieve.
     * @param currentKey The current record key.
     * @param count The maximum number of records to return.
     * @param includeCurrent If true, include the current key in the result.
     * @return A list of QueueDtlDetail.
     * @throws LawsonDBException
     */
    public List getNextNQueueDtlRecords (QueueDtlDetail.Key pattern, QueueDtlDetail.Key currentKey, 
    		Integer count, Boolean includeCurrent) throws LawsonDBException {
    	// Forward QueueDtl read, boxed form.
    	return queueDtl.getNextNRecords(pattern, currentKey, count, includeCurrent);
    }

    /**
     * Gets the previous available n records in the list for the specified key in the QUEUE_DTL table.
     * @param pattern The key (class) identifying the record set to retrieve.
     * @param currentKey The current record key.
     * @param count The maximum number of records to return.
     * @param includeCurrent If true, include the current key in the result.
     * @return A list of QueueDtlDetail.
     * @throws LawsonDBException
     */
    public List getPreviousNQueueDtlRecords (QueueDtlDetail.Key pattern, QueueDtlDetail.Key currentKey, 
    		int count, boolean includeCurrent) throws LawsonDBException {
    	// Backward QueueDtl read, primitive form.
    	return queueDtl.getPreviousNRecords(pattern, currentKey, count, includeCurrent);
    }

    /**
     * Gets the previous available n records in the list for the specified key in the QUEUE_DTL table.
     * @param pattern The key (class) identifying the record set to retrieve.
     * @param currentKey The current record key.
     * @param count The maximum number of records to return.
     * @param includeCurrent If true, include the current key in the result.
     * @return A list of QueueDtlDetail.
     * @throws LawsonDBException
     */
    public List getPreviousNQueueDtlRecords (QueueDtlDetail.Key pattern, QueueDtlDetail.Key currentKey, 
    		Integer count, Boolean includeCurrent) throws LawsonDBException {
    	// Backward QueueDtl read, boxed form.
    	return queueDtl.getPreviousNRecords(pattern, currentKey, count, includeCurrent);
    }
    
	// Queue Message Dtl Table Methods
    /**
     * Adds a new record to the QUEUE_MESSAGE_DTL table.
     * @param recordDetail The detail containing the record data.
     * @return The added QueueMessageDtlDetail.
     * @throws LawsonDBException
     */
    public QueueMessageDtlDetail addQueueMessageDtlRecord (QueueMessageDtlDetail recordDetail) throws LawsonDBException {
    	// Result cast to QueueMessageDtlDetail; null stays null.
    	return (QueueMessageDtlDetail) queueMessageDtl.addRecord(recordDetail);
    }

    /**
     * Deletes a record in the QUEUE_MESSAGE_DTL table.
     * @param recordKey The key identifying the record to delete.
     * @throws LawsonDBException
     */
    public void deleteQueueMessageDtlRecord (QueueMessageDtlDetail.Key recordKey) throws LawsonDBException {
    	// Void delete on queueMessageDtl.
    	queueMessageDtl.deleteRecord(recordKey);
    }

    /**
     * Updates a record in the QUEUE_MESSAGE_DTL table.
     * @param recordDetail The detail containing the (changed) record data.
     * @return The updated QueueMessageDtlDetail.
     * @throws LawsonDBException
     */
    public QueueMessageDtlDetail changeQueueMessageDtlRecord (QueueMessageDtlDetail recordDetail) throws LawsonDBException {
    	// The cast checks only the type of what queueMessageDtl hands back.
    	return (QueueMessageDtlDetail) queueMessageDtl.changeRecord(recordDetail);
    }

    /**
     * Gets all records for the specified key in the QUEUE_MESSAGE_DTL table.
     * @param pattern The key (class) identifying the record set to retrieve.
     * @return A list of QueueMessageDtlDetail.
     * @throws LawsonDBException
     */
    public List getAllQueueMessageDtlRecord (QueueMessageDtlDetail.Key pattern) throws LawsonDBException {
    	// Uncopied List from queueMessageDtl.
    	return queueMessageDtl.getAllRecords(pattern);
    }

    /**
     * Gets a specific record in the QUEUE_MESSAGE_DTL table.
     * @param recordKey The key identifying the record to retrieve.
     * @return The identified QueueMessageDtlDetail.
     * @throws LawsonDBException
     */
    public QueueMessageDtlDetail getQueueMessageDtlRecord (QueueMessageDtlDetail.Key recordKey) throws LawsonDBException {
    	// Single QueueMessageDtl lookup; null passes the cast.
    	return (QueueMessageDtlDetail) queueMessageDtl.getRecord(recordKey);
    }

    /**
     * Gets the next record in the list for the specified key in the QUEUE_MESSAGE_DTL table.
     * @param currentKey The current record key.
     * @return The next QueueMessageDtlDetail in the list.
     * @throws LawsonDBException
     */
    public QueueMessageDtlDetail getNextQueueMessageDtlRecord (QueueMessageDtlDetail.Key currentKey) throws LawsonDBException {
    	// The table decides what follows currentKey.
    	return (QueueMessageDtlDetail) queueMessageDtl.getNextRecord(currentKey);
    }

    /**
     * Gets the previous record in the list for the specified key in the QUEUE_MESSAGE_DTL table.
     * @param currentKey The current record key.
     * @return The previous QueueMessageDtlDetail in the list.
     * @throws LawsonDBException
     */
    public QueueMessageDtlDetail getPreviousQueueMessageDtlRecord (QueueMessageDtlDetail.Key currentKey) throws LawsonDBException {
    	// The table decides what precedes currentKey.
    	return (QueueMessageDtlDetail) queueMessageDtl.getPreviousRecord(currentKey);
    }

    /**
     * Gets the next available n records in the list for the specified key in the QUEUE_MESSAGE_DTL table.
     * @param pattern The key (class) identifying the record set to retrieve.
     * @param currentKey The current record key.
     * @param count The maximum number of records to return.
     * @param includeCurrent If true, include the current key in the result.
     * @return A list of QueueMessageDtlDetail.
     * @throws LawsonDBException
     */
    public List getNextNQueueMessageDtlRecords (QueueMessageDtlDetail.Key pattern, QueueMessageDtlDetail.Key currentKey, 
    		int count, boolean includeCurrent) throws LawsonDBException {
    	// Forward QueueMessageDtl read; arguments pass through in order.
    	return queueMessageDtl.getNextNRecords(pattern, currentKey, count, includeCurrent);
    }

    /**
     * Gets the next available n records in the list for the specified key in the QUEUE_MESSAGE_DTL table.
     * @param pattern The key (class) identifying the record set to retrieve.
     * @param currentKey The current record key.
     * @param count The maximum number of records to return.
     * @param includeCurrent If true, include the current key in the result.
     * @return A list of QueueMessageDtlDetail.
     * @throws LawsonDBException
     */
    public List getNextNQueueMessageDtlRecords (QueueMessageDtlDetail.Key pattern, QueueMessageDtlDetail.Key currentKey, 
    		Integer count, Boolean includeCurrent) throws LawsonDBException {
    	// Forward QueueMessageDtl read, boxed form.
    	return queueMessageDtl.getNextNRecords(pattern, currentKey, count, includeCurrent);
    }

    /**
     * Gets the previous available n records in the list for the specified key in the QUEUE_MESSAGE_DTL table.
     * @param pattern The key (class) identifying the record set to retrieve.
     * @param currentKey The current record key.
     * @param count The maximum number of records to return.
     * @param includeCurrent If true, include the current key in the result.
     * @return A list of QueueMessageDtlDetail.
     * @throws LawsonDBException
     */
    public List getPreviousNQueueMessageDtlRecords (QueueMessageDtlDetail.Key pattern, QueueMessageDtlDetail.Key currentKey, 
    		int count, boolean includeCurrent) throws LawsonDBException {
    	// Backward QueueMessageDtl read, primitive form.
    	return queueMessageDtl.getPreviousNRecords(pattern, currentKey, count, includeCurrent);
    }

    /**
     * Gets the previous available n records in the list for the specified key in the QUEUE_MESSAGE_DTL table.
     * @param pattern The key (class) identifying the record set to retrieve.
     * @param currentKey The current record key.
     * @param count The maximum number of records to return.
     * @param includeCurrent If true, include the current key in the result.
     * @return A list of QueueMessageDtlDetail.
     * @throws LawsonDBException
     */
    public List getPreviousNQueueMessageDtlRecords (QueueMessageDtlDetail.Key pattern, QueueMessageDtlDetail.Key currentKey, 
    		Integer count, Boolean includeCurrent) throws LawsonDBException {
    	// Backward QueueMessageDtl read, boxed form.
    	return queueMessageDtl.getPreviousNRecords(pattern, currentKey, count, includeCurrent);
    }
    
	// Queue Message Header Table Methods
    /**
     * Adds a new record to the QUEUE_MESSAGE_HEADER table.
     * @param recordDetail The detail containing the record data.
     * @return The added QueueMessageHeaderDetail.
     * @throws LawsonDBException
     */
    public QueueMessageHeaderDetail addQueueMessageHeaderRecord (QueueMessageHeaderDetail recordDetail) throws LawsonDBException {
    	// Result cast to QueueMessageHeaderDetail; null stays null.
    	return (QueueMessageHeaderDetail) queueMessageHeader.addRecord(recordDetail);
    }

    /**
     * Deletes a record in the QUEUE_MESSAGE_HEADER table.
     * @param recordKey The key identifying the record to delete.
     * @throws LawsonDBException
     */
    public void deleteQueueMessageHeaderRecord (QueueMessageHeaderDetail.Key recordKey) throws LawsonDBException {
    	// Void delete on queueMessageHeader.
    	queueMessageHeader.deleteRecord(recordKey);
    }

    /**
     * Updates a record in the QUEUE_MESSAGE_HEADER table.
     * @param recordDetail The detail containing the (changed) record data.
     * @return The updated QueueMessageHeaderDetail.
     * @throws LawsonDBException
     */
    public QueueMessageHeaderDetail changeQueueMessageHeaderRecord (QueueMessageHeaderDetail recordDetail) throws LawsonDBException {
    	// The cast checks only the type of what queueMessageHeader hands back.
    	return (QueueMessageHeaderDetail) queueMessageHeader.changeRecord(recordDetail);
    }

    /**
     * Gets all records for the specified key in the QUEUE_MESSAGE_HEADER table.
     * @param pattern The key (class) identifying the record set to retrieve.
     * @return A list of QueueMessageHeaderDetail.
     * @throws LawsonDBException
     */
    public List getAllQueueMessageHeaderRecord (QueueMessageHeaderDetail.Key pattern) throws LawsonDBException {
    	// Uncopied List from queueMessageHeader.
    	return queueMessageHeader.getAllRecords(pattern);
    }

    /**
     * Gets a specific record in the QUEUE_MESSAGE_HEADER table.
     * @param recordKey The key identifying the record to retrieve.
     * @return The identified QueueMessageHeaderDetail.
     * @throws LawsonDBException
     */
    public QueueMessageHeaderDetail getQueueMessageHeaderRecord (QueueMessageHeaderDetail.Key recordKey) throws LawsonDBException {
    	// Single QueueMessageHeader lookup; null passes the cast.
    	return (QueueMessageHeaderDetail) queueMessageHeader.getRecord(recordKey);
    }

    /**
     * Gets the next record in the list for the specified key in the QUEUE_MESSAGE_HEADER table.
     * @param currentKey The current record key.
     * @return The next QueueMessageHeaderDetail in the list.
     * @throws LawsonDBException
     */
    public QueueMessageHeaderDetail getNextQueueMessageHeaderRecord (QueueMessageHeaderDetail.Key currentKey) throws LawsonDBException {
    	// The table decides what follows currentKey.
    	return (QueueMessageHeaderDetail) queueMessageHeader.getNextRecord(currentKey);
    }

    /**
     * Gets the previous record in the list for the specified key in the QUEUE_MESSAGE_HEADER table.
     * @param currentKey The current record key.
     * @return The previous QueueMessageHeaderDetail in the list.
     * @throws LawsonDBException
     */
    public QueueMessageHeaderDetail getPreviousQueueMessageHeaderRecord (QueueMessageHeaderDetail.Key currentKey) throws LawsonDBException {
    	// The table decides what precedes currentKey.
    	return (QueueMessageHeaderDetail) queueMessageHeader.getPreviousRecord(currentKey);
    }

    /**
     * Gets the next available n records in the list for the specified key in the QUEUE_MESSAGE_HEADER table.
     * @param pattern The key (class) identifying the record set to retrieve.
     * @param currentKey The current record key.
     * @param count The maximum number of records to return.
     * @param includeCurrent If true, include the current key in the result.
     * @return A list of QueueMessageHeaderDetail.
     * @throws LawsonDBException
     */
    public List getNextNQueueMessageHeaderRecords (QueueMessageHeaderDetail.Key pattern, QueueMessageHeaderDetail.Key currentKey, 
    		int count, boolean includeCurrent) throws LawsonDBException {
    	// Forward QueueMessageHeader read; arguments pass through in order.
    	return queueMessageHeader.getNextNRecords(pattern, currentKey, count, includeCurrent);
    }

    /**
     * Gets the next available n records in the list for the specified key in the QUEUE_MESSAGE_HEADER table.
     * @param pattern The key (class) identifying the record set to retrieve.
     * @param currentKey The current record key.
     * @param count The maximum number of records to return.
     * @param includeCurrent If true, include the current key in the result.
     * @return A list of QueueMessageHeaderDetail.
     * @throws LawsonDBException
     */
    public List getNextNQueueMessageHeaderRecords (QueueMessageHeaderDetail.Key pattern, QueueMessageHeaderDetail.Key currentKey, 
    		Integer count, Boolean includeCurrent) throws LawsonDBException {
    	// Forward QueueMessageHeader read, boxed form.
    	return queueMessageHeader.getNextNRecords(pattern, currentKey, count, includeCurrent);
    }

    /**
     * Gets the previous available n records in the list for the specified key in the QUEUE_MESSAGE_HEADER table.
     * @param pattern The key (class) identifying the record set to retrieve.
     * @param currentKey The current record key.
     * @param count The maximum number of records to return.
     * @param includeCurrent If true, include the current key in the result.
     * @return A list of QueueMessageHeaderDetail.
     * @throws LawsonDBException
     */
    public List getPreviousNQueueMessageHeaderRecords (QueueMessageHeaderDetail.Key pattern, QueueMessageHeaderDetail.Key currentKey, 
    		int count, boolean includeCurrent) throws LawsonDBException {
    	// Backward QueueMessageHeader read, primitive form.
    	return queueMessageHeader.getPreviousNRecords(pattern, currentKey, count, includeCurrent);
    }

    /**
     * Gets the previous available n records in the list for the specified key in the QUEUE_MESSAGE_HEADER table.
     * @param pattern The key (class) identifying the record set to retrieve.
     * @param currentKey The current record key.
     * @param count The maximum number of records to return.
     * @param includeCurrent If true, include the current key in the result.
     * @return A list of QueueMessageHeaderDetail.
     * @throws LawsonDBException
     */
    public List getPreviousNQueueMessageHeaderRecords (QueueMessageHeaderDetail.Key pattern, QueueMessageHeaderDetail.Key currentKey, 
    		Integer count, Boolean includeCurrent) throws LawsonDBException {
    	// Backward QueueMessageHeader read, boxed form.
    	return queueMessageHeader.getPreviousNRecords(pattern, currentKey, count, includeCurrent);
    }
    
	// RM Attribute Table Methods
    /**
     * Adds a new record to the RM_ATTRIBUTE table.
     * @param recordDetail The detail containing the record data.
     * @return The added RMAttributeDetail.
     * @throws LawsonDBException
     */
    public RMAttributeDetail addRMAttributeRecord (RMAttributeDetail recordDetail) throws LawsonDBException {
    	// Result cast to RMAttributeDetail; null stays null.
    	return (RMAttributeDetail) rMAttribute.addRecord(recordDetail);
    }

    /**
     * Deletes a record in the RM_ATTRIBUTE table.
     * @param recordKey The key identifying the record to delete.
     * @throws LawsonDBException
     */
    public void deleteRMAttributeRecord (RMAttributeDetail.Key recordKey) throws LawsonDBException {
    	// Void delete on rMAttribute.
    	rMAttribute.deleteRecord(recordKey);
    }

    /**
     * Updates a record in the RM_ATTRIBUTE table.
     * @param recordDetail The detail containing the (changed) record data.
     * @return The updated RMAttributeDetail.
     * @throws LawsonDBException
     */
    public RMAttributeDetail changeRMAttributeRecord (RMAttributeDetail recordDetail) throws LawsonDBException {
    	// The cast checks only the type of what rMAttribute hands back.
    	return (RMAttributeDetail) rMAttribute.changeRecord(recordDetail);
    }

    /**
     * Gets all records for the specified key in the RM_ATTRIBUTE table.
     * @param pattern The key (class) identifying the record set to retrieve.
     * @return A list of RMAttributeDetail.
     * @throws LawsonDBException
     */
    public List getAllRMAttributeRecord (RMAttributeDetail.Key pattern) throws LawsonDBException {
    	// Uncopied List from rMAttribute.
    	return rMAttribute.getAllRecords(pattern);
    }

    /**
     * Gets a specific record in the RM_ATTRIBUTE table.
     * @param recordKey The key identifying the record to retrieve.
     * @return The identified RMAttributeDetail.
     * @throws LawsonDBException
     */
    public RMAttributeDetail getRMAttributeRecord (RMAttributeDetail.Key recordKey) throws LawsonDBException {
    	// Single RMAttribute lookup; null passes the cast.
    	return (RMAttributeDetail) rMAttribute.getRecord(recordKey);
    }

    /**
     * Gets the next record in the list for the specified key in the RM_ATTRIBUTE table.
     * @param currentKey The current record key.
     * @return The next RMAttributeDetail in the list.
     * @throws LawsonDBException
     */
    public RMAttributeDetail getNextRMAttributeRecord (RMAttributeDetail.Key currentKey) throws LawsonDBException {
    	// The table decides what follows currentKey.
    	return (RMAttributeDetail) rMAttribute.getNextRecord(currentKey);
    }

    /**
     * Gets the previous record in the list for the specified key in the RM_ATTRIBUTE table.
     * @param currentKey The current record key.
     * @return The previous RMAttributeDetail in the list.
     * @throws LawsonDBException
     */
    public RMAttributeDetail getPreviousRMAttributeRecord (RMAttributeDetail.Key currentKey) throws LawsonDBException {
    	// The table decides what precedes currentKey.
    	return (RMAttributeDetail) rMAttribute.getPreviousRecord(currentKey);
    }

    /**
     * Gets the next available n records in the list for the specified key in the RM_ATTRIBUTE table.
     * @param pattern The key (class) identifying the record set to retrieve.
     * @param currentKey The current record key.
     * @param count The maximum number of records to return.
     * @param includeCurrent If true, include the current key in the result.
     * @return A list of RMAttributeDetail.
     * @throws LawsonDBException
     */
    public List getNextNRMAttributeRecords (RMAttributeDetail.Key pattern, RMAttributeDetail.Key currentKey, 
    		int count, boolean includeCurrent) throws LawsonDBException {
    	// Forward RMAttribute read; arguments pass through in order.
    	return rMAttribute.getNextNRecords(pattern, currentKey, count, includeCurrent);
    }

    /**
     * Gets the next available n records in the list for the specified key in the RM_ATTRIBUTE table.
     * @param pattern The key (class) identifying the record set to retrieve.
     * @param currentKey The current record key.
     * @param count The maximum number of records to return.
     * @param includeCurrent If true, include the current key in the result.
     * @return A list of RMAttributeDetail.
     * @throws LawsonDBException
     */
    public List getNextNRMAttributeRecords (RMAttributeDetail.Key pattern, RMAttributeDetail.Key currentKey, 
    		Integer count, Boolean includeCurrent) throws LawsonDBException {
    	// Forward RMAttribute read, boxed form.
    	return rMAttribute.getNextNRecords(pattern, currentKey, count, includeCurrent);
    }

    /**
     * Gets the previous available n records in the list for the specified key in the RM_ATTRIBUTE table.
     * @param pattern The key (class) identifying the record set to retrieve.
     * @param currentKey The current record key.
     * @param count The maximum number of records to return.
     * @param includeCurrent If true, include the current key in the result.
     * @return A list of RMAttributeDetail.
     * @throws LawsonDBException
     */
    public List getPreviousNRMAttributeRecords (RMAttributeDetail.Key pattern, RMAttributeDetail.Key currentKey, 
    		int count, boolean includeCurrent) throws LawsonDBException {
    	// Backward RMAttribute read, primitive form.
    	return rMAttribute.getPreviousNRecords(pattern, currentKey, count, includeCurrent);
    }

    /**
     * Gets the previous available n records in the list for the specified key in the RM_ATTRIBUTE table.
     * @param pattern The key (class) identifying the record set to retrieve.
     * @param currentKey The current record key.
     * @param count The maximum number of records to return.
     * @param includeCurrent If true, include the current key in the result.
     * @return A list of RMAttributeDetail.
     * @throws LawsonDBException
     */
    public List getPreviousNRMAttributeRecords (RMAttributeDetail.Key pattern, RMAttributeDetail.Key currentKey, 
    		Integer count, Boolean includeCurrent) throws LawsonDBException {
    	// Backward RMAttribute read, boxed form.
    	return rMAttribute.getPreviousNRecords(pattern, currentKey, count, includeCurrent);
    }
    
	// RM Object Table Methods
    /**
     * Adds a new record to the RM_OBJECT table.
     * @param recordDetail The detail containing the record data.
     * @return The added RMObjectDetail.
     * @throws LawsonDBException
     */
    public RMObjectDetail addRMObjectRecord (RMObjectDetail recordDetail) throws LawsonDBException {
    	// Result cast to RMObjectDetail; null stays null.
    	return (RMObjectDetail) rMObject.addRecord(recordDetail);
    }

    /**
     * Deletes a record in the RM_OBJECT table.
     * @param recordKey The key identifying the record to delete.
     * @throws LawsonDBException
     */
    public void deleteRMObjectRecord (RMObjectDetail.Key recordKey) throws LawsonDBException {
    	// Void delete on rMObject.
    	rMObject.deleteRecord(recordKey);
    }

    /**
     * Updates a record in the RM_OBJECT table.
     * @param recordDetail The detail containing the (changed) record data.
     * @return The updated RMObjectDetail.
     * @throws LawsonDBException
     */
    public RMObjectDetail changeRMObjectRecord (RMObjectDetail recordDetail) throws LawsonDBException {
    	// The cast checks only the type of what rMObject hands back.
    	return (RMObjectDetail) rMObject.changeRecord(recordDetail);
    }

    /**
     * Gets all records for the specified key in the RM_OBJECT table.
     * @param pattern The key (class) identifying the record set to retrieve.
     * @return A list of RMObjectDetail.
     * @throws LawsonDBException
     */
    public List getAllRMObjectRecord (RMObjectDetail.Key pattern) throws LawsonDBException {
    	// Uncopied List from rMObject.
    	return rMObject.getAllRecords(pattern);
    }

    /**
     * Gets a specific record in the RM_OBJECT table.
     * @param recordKey The key identifying the record to retrieve.
     * @return The identified RMObjectDetail.
     * @throws LawsonDBException
     */
    public RMObjectDetail getRMObjectRecord (RMObjectDetail.Key recordKey) throws LawsonDBException {
    	// Single RMObject lookup; null passes the cast.
    	return (RMObjectDetail) rMObject.getRecord(recordKey);
    }

    /**
     * Gets the next record in the list for the specified key in the RM_OBJECT table.
     * @param currentKey The current record key.
     * @return The next RMObjectDetail in the list.
     * @throws LawsonDBException
     */
    public RMObjectDetail getNextRMObjectRecord (RMObjectDetail.Key currentKey) throws LawsonDBException {
    	// The table decides what follows currentKey.
    	return (RMObjectDetail) rMObject.getNextRecord(currentKey);
    }

    /**
     * Gets the previous record in the list for the specified key in the RM_OBJECT table.
     * @param currentKey The current record key.
     * @return The previous RMObjectDetail in the list.
     * @throws LawsonDBException
     */
    public RMObjectDetail getPreviousRMObjectRecord (RMObjectDetail.Key currentKey) throws LawsonDBException {
    	// The table decides what precedes currentKey.
    	return (RMObjectDetail) rMObject.getPreviousRecord(currentKey);
    }

    /**
     * Gets the next available n records in the list for the specified key in the RM_OBJECT table.
     * @param pattern The key (class) identifying the record set to retrieve.
     * @param currentKey The current record key.
     * @param count The maximum number of records to return.
     * @param includeCurrent If true, include the current key in the result.
     * @return A list of RMObjectDetail.
     * @throws LawsonDBException
     */
    public List getNextNRMObjectRecords (RMObjectDetail.Key pattern, RMObjectDetail.Key currentKey, 
    		int count, boolean includeCurrent) throws LawsonDBException {
    	// Forward RMObject read; arguments pass through in order.
    	return rMObject.getNextNRecords(pattern, currentKey, count, includeCurrent);
    }

    /**
     * Gets the next available n records in the list for the specified key in the RM_OBJECT table.
     * @param pattern The key (class) identifying the record set to retrieve.
     * @param currentKey The current record key.
     * @param count The maximum number of records to return.
     * @param includeCurrent If true, include the current key in the result.
     * @return A list of RMObjectDetail.
     * @throws LawsonDBException
     */
    public List getNextNRMObjectRecords (RMObjectDetail.Key pattern, RMObjectDetail.Key currentKey, 
    		Integer count, Boolean includeCurrent) throws LawsonDBException {
    	// Forward RMObject read, boxed form.
    	return rMObject.getNextNRecords(pattern, currentKey, count, includeCurrent);
    }

    /**
     * Gets the previous available n records in the list for the specified key in the RM_OBJECT table.
     * @param pattern The key (class) identifying the record set to retrieve.
     * @param currentKey The current record key.
     * @param count The maximum number of records to return.
     * @param includeCurrent If true, include the current key in the result.
     * @return A list of RMObjectDetail.
     * @throws LawsonDBException
     */
    public List getPreviousNRMObjectRecords (RMObjectDetail.Key pattern, RMObjectDetail.Key currentKey, 
    		int count, boolean includeCurrent) throws LawsonDBException {
    	// Backward RMObject read, primitive form.
    	return rMObject.getPreviousNRecords(pattern, currentKey, count, includeCurrent);
    }

    /**
     * Gets the previous available n records in the list for the specified key in the RM_OBJECT table.
     * @param pattern The key (class) identifying the record set to retrieve.
     * @param currentKey The current record key.
     * @param count The maximum number of records to return.
     * @param includeCurrent If true, include the current key in the result.
     * @return A list of RMObjectDetail.
     * @throws LawsonDBException
     */
    public List getPreviousNRMObjectRecords (RMObjectDetail.Key pattern, RMObjectDetail.Key currentKey, 
    		Integer count, Boolean includeCurrent) throws LawsonDBException {
    	// Backward RMObject read, boxed form.
    	return rMObject.getPreviousNRecords(pattern, currentKey, count, includeCurrent);
    }
    
	// RM Service Attribute Table Methods
    /**
     * Adds a new record to the RM_SERVICE_ATTRIBUTE table.
     * @param recordDetail The detail containing the record data.
     * @return The added RMServiceAttributeDetail.
     * @throws LawsonDBException
     */
    public RMServiceAttributeDetail addRMServiceAttributeRecord (RMServiceAttributeDetail recordDetail) throws LawsonDBException {
    	// Result cast to RMServiceAttributeDetail; null stays null.
    	return (RMServiceAttributeDetail) rMServiceAttribute.addRecord(recordDetail);
    }

    /**
     * Deletes a record in the RM_SERVICE_ATTRIBUTE table.
     * @param recordKey The key identifying the record to delete.
     * @throws LawsonDBException
     */
    public void deleteRMServiceAttributeRecord (RMServiceAttributeDetail.Key recordKey) throws LawsonDBException {
    	// Void delete on rMServiceAttribute.
    	rMServiceAttribute.deleteRecord(recordKey);
    }

    /**
     * Updates a record in the RM_SERVICE_ATTRIBUTE table.
     * @param recordDetail The detail containing the (changed) record data.
     * @return The updated RMServiceAttributeDetail.
     * @throws LawsonDBException
     */
    public RMServiceAttributeDetail changeRMServiceAttributeRecord (RMServiceAttributeDetail recordDetail) throws LawsonDBException {
    	// The cast checks only the type of what rMServiceAttribute hands back.
    	return (RMServiceAttributeDetail) rMServiceAttribute.changeRecord(recordDetail);
    }

    /**
     * Gets all records for the specified key in the RM_SERVICE_ATTRIBUTE table.
     * @param pattern The key (class) identifying the record set to retrieve.
     * @return A list of RMServiceAttributeDetail.
     * @throws LawsonDBException
     */
    public List getAllRMServiceAttributeRecord (RMServiceAttributeDetail.Key pattern) throws LawsonDBException {
    	// Uncopied List from rMServiceAttribute.
    	return rMServiceAttribute.getAllRecords(pattern);
    }

    /**
     * Gets a specific record in the RM_SERVICE_ATTRIBUTE table.
     * @param recordKey The key identifying the record to retrieve.
     * @return The identified RMServiceAttributeDetail.
     * @throws LawsonDBException
     */
    public RMServiceAttributeDetail getRMServiceAttributeRecord (RMServiceAttributeDetail.Key recordKey) throws LawsonDBException {
    	// Single RMServiceAttribute lookup; null passes the cast.
    	return (RMServiceAttributeDetail) rMServiceAttribute.getRecord(recordKey);
    }

    /**
     * Gets the next record in the list for the specified key in the RM_SERVICE_ATTRIBUTE table.
     * @param currentKey The current record key.
     * @return The next RMServiceAttributeDetail in the list.
     * @throws LawsonDBException
     */
    public RMServiceAttributeDetail getNextRMServiceAttributeRecord (RMServiceAttributeDetail.Key currentKey) throws LawsonDBException {
    	// The table decides what follows currentKey.
    	return (RMServiceAttributeDetail) rMServiceAttribute.getNextRecord(currentKey);
    }

    /**
     * Gets the previous record in the list for the specified key in the RM_SERVICE_ATTRIBUTE table.
     * @param currentKey The current record key.
     * @return The previous RMServiceAttributeDetail in the list.
     * @throws LawsonDBException
     */
    public RMServiceAttributeDetail getPreviousRMServiceAttributeRecord (RMServiceAttributeDetail.Key currentKey) throws LawsonDBException {
    	// The table decides what precedes currentKey.
    	return (RMServiceAttributeDetail) rMServiceAttribute.getPreviousRecord(currentKey);
    }

    /**
     * Gets the next available n records in the list for the specified key in the RM_SERVICE_ATTRIBUTE table.
     * @param pattern The key (class) identifying the record set to retrieve.
     * @param currentKey The current record key.
     * @param count The maximum number of records to return.
     * @param includeCurrent If true, include the current key in the result.
     * @return A list of RMServiceAttributeDetail.
     * @throws LawsonDBException
     */
    public List getNextNRMServiceAttributeRecords (RMServiceAttributeDetail.Key pattern, RMServiceAttributeDetail.Key currentKey, 
    		int count, boolean includeCurrent) throws LawsonDBException {
    	// Forward RMServiceAttribute read; arguments pass through in order.
    	return rMServiceAttribute.getNextNRecords(pattern, currentKey, count, includeCurrent);
    }

    /**
     * Gets the next available n records in the list for the specified key in the RM_SERVICE_ATTRIBUTE table.
     * @param pattern The key (class) identifying the record set to retrieve.
     * @param currentKey The current record key.
     * @param count The maximum number of records to return.
     * @param includeCurrent If true, include the current key in the result.
     * @return A list of RMServiceAttributeDetail.
     * @throws LawsonDBException
     */
    public List getNextNRMServiceAttributeRecords (RMServiceAttributeDetail.Key pattern, RMServiceAttributeDetail.Key currentKey, 
    		Integer count, Boolean includeCurrent) throws LawsonDBException {
    	// Forward RMServiceAttribute read, boxed form.
    	return rMServiceAttribute.getNextNRecords(pattern, currentKey, count, includeCurrent);
    }

    /**
     * Gets the previous available n records in the list for the specified key in the RM_SERVICE_ATTRIBUTE table.
     * @param pattern The key (class) identifying the record set to retrieve.
     * @param currentKey The current record key.
     * @param count The maximum number of records to return.
     * @param includeCurrent If true, include the current key in the result.
     * @return A list of RMServiceAttributeDetail.
     * @throws LawsonDBException
     */
    public List getPreviousNRMServiceAttributeRecords (RMServiceAttributeDetail.Key pattern, RMServiceAttributeDetail.Key currentKey, 
    		int count, boolean includeCurrent) throws LawsonDBException {
    	// Backward RMServiceAttribute read, primitive form.
    	return rMServiceAttribute.getPreviousNRecords(pattern, currentKey, count, includeCurrent);
    }

    /**
     * Gets the previous available n records in the list for the specified key in the RM_SERVICE_ATTRIBUTE table.
     * @param pattern The key (class) identifying the record set to retrieve.
     * @param currentKey The current record key.
     * @param count The maximum number of records to return.
     * @param includeCurrent If true, include the current key in the result.
     * @return A list of RMServiceAttributeDetail.
     * @throws LawsonDBException
     */
    public List getPreviousNRMServiceAttributeRecords (RMServiceAttributeDetail.Key pattern, RMServiceAttributeDetail.Key currentKey, 
    		Integer count, Boolean includeCurrent) throws LawsonDBException {
    	// Backward RMServiceAttribute read, boxed form.
    	return rMServiceAttribute.getPreviousNRecords(pattern, currentKey, count, includeCurrent);
    }
    
	// RM Service Table Methods
    /**
     * Adds a new record to the RM_SERVICE table.
     * @param recordDetail The detail containing the record data.
     * @return The added RMServiceDetail.
     * @throws LawsonDBException
     */
    public RMServiceDetail addRMServiceRecord (RMServiceDetail recordDetail) throws LawsonDBException {
    	// Result cast to RMServiceDetail; null stays null.
    	return (RMServiceDetail) rMService.addRecord(recordDetail);
    }

    /**
     * Deletes a record in the RM_SERVICE table.
     * @param recordKey The key identifying the record to delete.
     * @throws LawsonDBException
     */
    public void deleteRMServiceRecord (RMServiceDetail.Key recordKey) throws LawsonDBException {
    	// Void delete on rMService.
    	rMService.deleteRecord(recordKey);
    }

    /**
     * Updates a record in the RM_SERVICE table.
     * @param recordDetail The detail containing the (changed) record data.
     * @return The updated RMServiceDetail.
     * @throws LawsonDBException
     */
    public RMServiceDetail changeRMServiceRecord (RMServiceDetail recordDetail) throws LawsonDBException {
    	// The cast checks only the type of what rMService hands back.
    	return (RMServiceDetail) rMService.changeRecord(recordDetail);
    }

    /**
     * Gets all records for the specified key in the RM_SERVICE table.
     * @param pattern The key (class) identifying the record set to retrieve.
     * @return A list of RMServiceDetail.
     * @throws LawsonDBException
     */
    public List getAllRMServiceRecord (RMServiceDetail.Key pattern) throws LawsonDBException {
    	// Uncopied List from rMService.
    	return rMService.getAllRecords(pattern);
    }

    /**
     * Gets a specific record in the RM_SERVICE table.
     * @param recordKey The key identifying the record to retrieve.
     * @return The identified RMServiceDetail.
     * @throws LawsonDBException
     */
    public RMServiceDetail getRMServiceRecord (RMServiceDetail.Key recordKey) throws LawsonDBException {
    	// Single RMService lookup; null passes the cast.
    	return (RMServiceDetail) rMService.getRecord(recordKey);
    }

    /**
     * Gets the next record in the list for the specified key in the RM_SERVICE table.
     * @param currentKey The current record key.
     * @return The next RMServiceDetail in the list.
     * @throws LawsonDBException
     */
    public RMServiceDetail getNextRMServiceRecord (RMServiceDetail.Key currentKey) throws LawsonDBException {
    	// The table decides what follows currentKey.
    	return (RMServiceDetail) rMService.getNextRecord(currentKey);
    }

    /**
     * Gets the previous record in the list for the specified key in the RM_SERVICE table.
     * @param currentKey The current record key.
     * @return The previous RMServiceDetail in the list.
     * @throws LawsonDBException
     */
    public RMServiceDetail getPreviousRMServiceRecord (RMServiceDetail.Key currentKey) throws LawsonDBException {
    	// The table decides what precedes currentKey.
    	return (RMServiceDetail) rMService.getPreviousRecord(currentKey);
    }

    /**
     * Gets the next available n records in the list for the specified key in the RM_SERVICE table.
     * @param pattern The key (class) identifying the record set to retrieve.
     * @param currentKey The current record key.
     * @param count The maximum number of records to return.
     * @param includeCurrent If true, include the current key in the result.
     * @return A list of RMServiceDetail.
     * @throws LawsonDBException
     */
    public List getNextNRMServiceRecords (RMServiceDetail.Key pattern, RMServiceDetail.Key currentKey, 
    		int count, boolean includeCurrent) throws LawsonDBException {
    	// Forward RMService read; arguments pass through in order.
    	return rMService.getNextNRecords(pattern, currentKey, count, includeCurrent);
    }

    /**
     * Gets the next available n records in the list for the specified key in the RM_SERVICE table.
     * @param pattern The key (class) identifying the record set to retrieve.
     * @param currentKey The current record key.
     * @param count The maximum number of records to return.
     * @param includeCurrent If true, include the current key in the result.
     * @return A list of RMServiceDetail.
     * @throws LawsonDBException
     */
    public List getNextNRMServiceRecords (RMServiceDetail.Key pattern, RMServiceDetail.Key currentKey, 
    		Integer count, Boolean includeCurrent) throws LawsonDBException {
    	// Forward RMService read, boxed form.
    	return rMService.getNextNRecords(pattern, currentKey, count, includeCurrent);
    }

    /**
     * Gets the previous available n records in the list for the specified key in the RM_SERVICE table.
     * @param pattern The key (class) identifying the record set to retrieve.
     * @param currentKey The current record key.
     * @param count The maximum number of records to return.
     * @param includeCurrent If true, include the current key in the result.
     * @return A list of RMServiceDetail.
     * @throws LawsonDBException
     */
    public List getPreviousNRMServiceRecords (RMServiceDetail.Key pattern, RMServiceDetail.Key currentKey, 
    		int count, boolean includeCurrent) throws LawsonDBException {
    	// Backward RMService read, primitive form.
    	return rMService.getPreviousNRecords(pattern, currentKey, count, includeCurrent);
    }

    /**
     * Gets the previous available n records in the list for the specified key in the RM_SERVICE table.
     * @param pattern The key (class) identifying the record set to retrieve.
     * @param currentKey The current record key.
     * @param count The maximum number of records to return.
     * @param includeCurrent If true, include the current key in the result.
     * @return A list of RMServiceDetail.
     * @throws LawsonDBException
     */
    public List getPreviousNRMServiceRecords (RMServiceDetail.Key pattern, RMServiceDetail.Key currentKey, 
    		Integer count, Boolean includeCurrent) throws LawsonDBException {
    	// Backward RMService read, boxed form.
    	return rMService.getPreviousNRecords(pattern, currentKey, count, includeCurrent);
    }
    
	// Service Criteria Table Methods
    /**
     * Adds a new record to the SERVICE_CRITERIA table.
     * @param recordDetail The detail containing the record data.
     * @return The added ServiceCriteriaDetail.
     * @throws LawsonDBException
     */
    public ServiceCriteriaDetail addServiceCriteriaRecord (ServiceCriteriaDetail recordDetail) throws LawsonDBException {
    	// Result cast to ServiceCriteriaDetail; null stays null.
    	return (ServiceCriteriaDetail) serviceCriteria.addRecord(recordDetail);
    }

    /**
     * Deletes a record in the SERVICE_CRITERIA table.
     * @param recordKey The key identifying the record to delete.
     * @throws LawsonDBException
     */
    public void deleteServiceCriteriaRecord (ServiceCriteriaDetail.Key recordKey) throws LawsonDBException {
    	// Void delete on serviceCriteria.
    	serviceCriteria.deleteRecord(recordKey);
    }

    /**
     * Updates a record in the SERVICE_CRITERIA table.
     * @param recordDetail The detail containing the (changed) record data.
     * @return The updated ServiceCriteriaDetail.
     * @throws LawsonDBException
     */
    public ServiceCriteriaDetail changeServiceCriteriaRecord (ServiceCriteriaDetail recordDetail) throws LawsonDBException {
    	// The cast checks only the type of what serviceCriteria hands back.
    	return (ServiceCriteriaDetail) serviceCriteria.changeRecord(recordDetail);
    }

    /**
     * Gets all records for the specified key in the SERVICE_CRITERIA table.
     * @param pattern The key (class) identifying the record set to retrieve.
     * @return A list of ServiceCriteriaDetail.
     * @throws LawsonDBException
     */
    public List getAllServiceCriteriaRecord (ServiceCriteriaDetail.Key pattern) throws LawsonDBException {
    	// Uncopied List from serviceCriteria.
    	return serviceCriteria.getAllRecords(pattern);
    }

    /**
     * Gets a specific record in the SERVICE_CRITERIA table.
     * @param recordKey The key identifying the record to retrieve.
     * @return The identified ServiceCriteriaDetail.
     * @throws LawsonDBException
     */
    public ServiceCriteriaDetail getServiceCriteriaRecord (ServiceCriteriaDetail.Key recordKey) throws LawsonDBException {
    	// Single ServiceCriteria lookup; null passes the cast.
    	return (ServiceCriteriaDetail) serviceCriteria.getRecord(recordKey);
    }

    /**
     * Gets the next record in the list for the specified key in the SERVICE_CRITERIA table.
     * @param currentKey The current record key.
     * @return The next ServiceCriteriaDetail in the list.
     * @throws LawsonDBException
     */
    public ServiceCriteriaDetail getNextServiceCriteriaRecord (ServiceCriteriaDetail.Key currentKey) throws LawsonDBException {
    	// The table decides what follows currentKey.
    	return (ServiceCriteriaDetail) serviceCriteria.getNextRecord(currentKey);
    }

    /**
     * Gets the previous record in the list for the specified key in the SERVICE_CRITERIA table.
     * @param currentKey The current record key.
     * @return The previous ServiceCriteriaDetail in the list.
     * @throws LawsonDBException
     */
    public ServiceCriteriaDetail getPreviousServiceCriteriaRecord (ServiceCriteriaDetail.Key currentKey) throws LawsonDBException {
    	// The table decides what precedes currentKey.
    	return (ServiceCriteriaDetail) serviceCriteria.getPreviousRecord(currentKey);
    }

    /**
     * Gets the next available n records in the list for the specified key in the SERVICE_CRITERIA table.
     * @param pattern The key (class) identifying the record set to retrieve.
     * @param currentKey The current record key.
     * @param count The maximum number of records to return.
     * @param includeCurrent If true, include the current key in the result.
     * @return A list of ServiceCriteriaDetail.
     * @throws LawsonDBException
     */
    public List getNextNServiceCriteriaRecords (ServiceCriteriaDetail.Key pattern, ServiceCriteriaDetail.Key currentKey, 
    		int count, boolean includeCurrent) throws LawsonDBException {
    	// Primitive forward ServiceCriteria read with pattern and currentKey as the two keys.
    	return serviceCriteria.getNextNRecords(pattern, currentKey, count, includeCurrent);
    }

   /**
    * Results use java.util.List, as does every list method here. Switching the import changes signatures that the DatabaseModel interface fixes. For the
    * criteria table only the boxed Integer and Boolean form of the next-N read exists.
    */
   public List getNextNServiceCriteriaRecords(ServiceCriteriaDetail.Key key, ServiceCriteriaDetail.Key forwardKey, Integer n, Boolean forwardOnly) throws LawsonDBException {
      // The primitive overload above takes the same arguments; this one keeps n and forwardOnly
      // boxed. forwardOnly lands in the slot named inclusive or isInclusive elsewhere.
      return serviceCriteria.getNextNRecords(key, forwardKey, n, forwardOnly);
   }

   /**
    * Backward ServiceCriteria read; forwardKey and forwardOnly fill the same second and fourth
    * slots as in the forward reads.
    */
   public List getPreviousNServiceCriteriaRecords(ServiceCriteriaDetail.Key key, ServiceCriteriaDetail.Key forwardKey, int n, boolean forwardOnly) throws LawsonDBException {
      return serviceCriteria.getPreviousNRecords(key, forwardKey, n, forwardOnly);
   }

   /**
    * Backward ServiceCriteria read, boxed form.
    */
   public List getPreviousNServiceCriteriaRecords(ServiceCriteriaDetail.Key key, ServiceCriteriaDetail.Key forwardKey, Integer n, Boolean forwardOnly) throws LawsonDBException {
      return serviceCriteria.getPreviousNRecords(key, forwardKey, n, forwardOnly);
   }

   /**
    * Result cast to ServiceDefDetail; null stays null.
    */
   public ServiceDefDetail addServiceDefRecord(ServiceDefDetail detail) throws LawsonDBException {
      return (ServiceDefDetail) serviceDef.addRecord(detail);
   }

   /**
    * Void delete on serviceDef.
    */
   public void deleteServiceDefRecord(ServiceDefDetail.Key key) throws LawsonDBException {
      serviceDef.deleteRecord(key);
   }

   /**
    * Changed ServiceDef record, cast from the table's result.
    */
   public ServiceDefDetail changeServiceDefRecord(ServiceDefDetail detail) throws LawsonDBException {
      return (ServiceDefDetail) serviceDef.changeRecord(detail);
   }

   /**
    * Uncopied List from serviceDef.
    */
   public List getAllServiceDefRecord(ServiceDefDetail.Key key) throws LawsonDBException {
      return serviceDef.getAllRecords(key);
   }

   /**
    * Single ServiceDef lookup; null passes the cast.
    */
   public ServiceDefDetail getServiceDefRecord(ServiceDefDetail.Key key) throws LawsonDBException {
      return (ServiceDefDetail) serviceDef.getRecord(key);
   }

   /**
    * Next ServiceDef record after key.
    */
   public ServiceDefDetail getNextServiceDefRecord(ServiceDefDetail.Key key) throws LawsonDBException {
      return (ServiceDefDetail) serviceDef.getNextRecord(key);
   }

   /**
    * Previous ServiceDef record before key.
    */
   public ServiceDefDetail getPreviousServiceDefRecord(ServiceDefDetail.Key key) throws LawsonDBException {
      return (ServiceDefDetail) serviceDef.getPreviousRecord(key);
   }

   /**
    * Forward ServiceDef read; n goes on without a range check.
    */
   public List getNextNServiceDefRecords(ServiceDefDetail.Key key, ServiceDefDetail.Key forwardKey, int n, boolean forwardOnly) throws LawsonDBException {
      return serviceDef.getNextNRecords(key, forwardKey, n, forwardOnly);
   }

   /**
    * Forward ServiceDef read, boxed form.
    */
   public List getNextNServiceDefRecords(ServiceDefDetail.Key key, ServiceDefDetail.Key forwardKey, Integer n, Boolean forwardOnly) throws LawsonDBException {
      return serviceDef.getNextNRecords(key, forwardKey, n, forwardOnly);
   }

   /**
    * Backward ServiceDef read, primitive form.
    */
   public List getPreviousNServiceDefRecords(ServiceDefDetail.Key key, ServiceDefDetail.Key forwardKey, int n, boolean forwardOnly) throws LawsonDBException {
      return serviceDef.getPreviousNRecords(key, forwardKey, n, forwardOnly);
   }

   /**
    * Backward ServiceDef read, boxed form.
    */
   public List getPreviousNServiceDefRecords(ServiceDefDetail.Key key, ServiceDefDetail.Key forwardKey, Integer n, Boolean forwardOnly) throws LawsonDBException {
      return serviceDef.getPreviousNRecords(key, forwardKey, n, forwardOnly);
   }

   /**
    * Result cast to ServiceProcDetail; null stays null.
    */
   public ServiceProcDetail addServiceProcRecord(ServiceProcDetail detail) throws LawsonDBException {
      return (ServiceProcDetail) serviceProc.addRecord(detail);
   }

   /**
    * Void delete on serviceProc.
    */
   public void deleteServiceProcRecord(ServiceProcDetail.Key key) throws LawsonDBException {
      serviceProc.deleteRecord(key);
   }

   /**
    * Changed ServiceProc record, cast from the table's result.
    */
   public ServiceProcDetail changeServiceProcRecord(ServiceProcDetail detail) throws LawsonDBException {
      return (ServiceProcDetail) serviceProc.changeRecord(detail);
   }

   /**
    * Uncopied List from serviceProc.
    */
   public List getAllServiceProcRecord(ServiceProcDetail.Key key) throws LawsonDBException {
      return serviceProc.getAllRecords(key);
   }

   /**
    * Single ServiceProc lookup; null passes the cast.
    */
   public ServiceProcDetail getServiceProcRecord(ServiceProcDetail.Key key) throws LawsonDBException {
      return (ServiceProcDetail) serviceProc.getRecord(key);
   }

   /**
    * Next ServiceProc record after key.
    */
   public ServiceProcDetail getNextServiceProcRecord(ServiceProcDetail.Key key) throws LawsonDBException {
      return (ServiceProcDetail) serviceProc.getNextRecord(key);
   }

   /**
    * Previous ServiceProc record before key.
    */
   public ServiceProcDetail getPreviousServiceProcRecord(ServiceProcDetail.Key key) throws LawsonDBException {
      return (ServiceProcDetail) serviceProc.getPreviousRecord(key);
   }

   /**
    * Forward ServiceProc read, primitive form.
    */
   public List getNextNServiceProcRecords(ServiceProcDetail.Key key, ServiceProcDetail.Key forwardKey, int n, boolean forwardOnly) throws LawsonDBException {
      return serviceProc.getNextNRecords(key, forwardKey, n, forwardOnly);
   }

   /**
    * Forward ServiceProc read, boxed form.
    */
   public List getNextNServiceProcRecords(ServiceProcDetail.Key key, ServiceProcDetail.Key forwardKey, Integer n, Boolean forwardOnly) throws LawsonDBException {
      return serviceProc.getNextNRecords(key, forwardKey, n, forwardOnly);
   }

   /**
    * Backward ServiceProc read, primitive form.
    */
   public List getPreviousNServiceProcRecords(ServiceProcDetail.Key key, ServiceProcDetail.Key forwardKey, int n, boolean forwardOnly) throws LawsonDBException {
      return serviceProc.getPreviousNRecords(key, forwardKey, n, forwardOnly);
   }

   /**
    * Backward ServiceProc read, boxed form.
    */
   public List getPreviousNServiceProcRecords(ServiceProcDetail.Key key, ServiceProcDetail.Key forwardKey, Integer n, Boolean forwardOnly) throws LawsonDBException {
      return serviceProc.getPreviousNRecords(key, forwardKey, n, forwardOnly);
   }

   /**
    * Result cast to ServiceVariablesDetail; null stays null.
    */
   public ServiceVariablesDetail addServiceVariablesRecord(ServiceVariablesDetail detail) throws LawsonDBException {
      return (ServiceVariablesDetail) serviceVariables.addRecord(detail);
   }

   /**
    * Void delete on serviceVariables.
    */
   public void deleteServiceVariablesRecord(ServiceVariablesDetail.Key key) throws LawsonDBException {
      serviceVariables.deleteRecord(key);
   }

   /**
    * Changed ServiceVariables record, cast from the table's result.
    */
   public ServiceVariablesDetail changeServiceVariablesRecord(ServiceVariablesDetail detail) throws LawsonDBException {
      return (ServiceVariablesDetail) serviceVariables.changeRecord(detail);
   }

   /**
    * Uncopied List from serviceVariables.
    */
   public List getAllServiceVariablesRecord(ServiceVariablesDetail.Key key) throws LawsonDBException {
      return serviceVariables.getAllRecords(key);
   }

   /**
    * Single ServiceVariables lookup; null passes the cast.
    */
   public ServiceVariablesDetail getServiceVariablesRecord(ServiceVariablesDetail.Key key) throws LawsonDBException {
      return (ServiceVariablesDetail) serviceVariables.getRecord(key);
   }

   /**
    * Next ServiceVariables record after key.
    */
   public ServiceVariablesDetail getNextServiceVariablesRecord(ServiceVariablesDetail.Key key) throws LawsonDBException {
      return (ServiceVariablesDetail) serviceVariables.getNextRecord(key);
   }

   /**
    * Previous ServiceVariables record before key.
    */
   public ServiceVariablesDetail getPreviousServiceVariablesRecord(ServiceVariablesDetail.Key key) throws LawsonDBException {
      return (ServiceVariablesDetail) serviceVariables.getPreviousRecord(key);
   }

   /**
    * Forward ServiceVariables read, primitive form.
    */
   public List getNextNServiceVariablesRecords(ServiceVariablesDetail.Key key, ServiceVariablesDetail.Key forwardKey, int n, boolean forwardOnly) throws LawsonDBException {
      return serviceVariables.getNextNRecords(key, forwardKey, n, forwardOnly);
   }

   /**
    * Forward ServiceVariables read, boxed form.
    */
   public List getNextNServiceVariablesRecords(ServiceVariablesDetail.Key key, ServiceVariablesDetail.Key forwardKey, Integer n, Boolean forwardOnly) throws LawsonDBException {
      return serviceVariables.getNextNRecords(key, forwardKey, n, forwardOnly);
   }

   /**
    * Backward ServiceVariables read, primitive form.
    */
   public List getPreviousNServiceVariablesRecords(ServiceVariablesDetail.Key key, ServiceVariablesDetail.Key forwardKey, int n, boolean forwardOnly) throws LawsonDBException {
      return serviceVariables.getPreviousNRecords(key, forwardKey, n, forwardOnly);
   }

   /**
    * Backward ServiceVariables read, boxed form.
    */
   public List getPreviousNServiceVariablesRecords(ServiceVariablesDetail.Key key, ServiceVariablesDetail.Key forwardKey, Integer n, Boolean forwardOnly) throws LawsonDBException {
      return serviceVariables.getPreviousNRecords(key, forwardKey, n, forwardOnly);
   }

   /**
    * Result cast to SetupDetail; null stays null. This writes to the Setup table and does not
    * touch setupCount or configSet.
    */
   public SetupDetail addSetupRecord(SetupDetail detail) throws LawsonDBException {
      return (SetupDetail) setup.addRecord(detail);
   }

   /**
    * Void delete on setup.
    */
   public void deleteSetupRecord(SetupDetail.Key key) throws LawsonDBException {
      setup.deleteRecord(key);
   }

   /**
    * Changed Setup record, cast from the table's result.
    */
   public SetupDetail changeSetupRecord(SetupDetail detail) throws LawsonDBException {
      return (SetupDetail) setup.changeRecord(detail);
   }

   /**
    * Uncopied List from setup.
    */
   public List getAllSetupRecord(SetupDetail.Key key) throws LawsonDBException {
      return setup.getAllRecords(key);
   }

   /**
    * Single Setup lookup; null passes the cast.
    */
   public SetupDetail getSetupRecord(SetupDetail.Key key) throws LawsonDBException {
      return (SetupDetail) setup.getRecord(key);
   }

   /**
    * Next Setup record after key.
    */
   public SetupDetail getNextSetupRecord(SetupDetail.Key key) throws LawsonDBException {
      return (SetupDetail) setup.getNextRecord(key);
   }

   /**
    * Previous Setup record before key.
    */
   public SetupDetail getPreviousSetupRecord(SetupDetail.Key key) throws LawsonDBException {
      return (SetupDetail) setup.getPreviousRecord(key);
   }

   /**
    * Forward Setup read, primitive form.
    */
   public List getNextNSetupRecords(SetupDetail.Key key, SetupDetail.Key forwardKey, int n, boolean forwardOnly) throws LawsonDBException {
      return setup.getNextNRecords(key, forwardKey, n, forwardOnly);
   }

   /**
    * Forward Setup read, boxed form.
    */
   public List getNextNSetupRecords(SetupDetail.Key key, SetupDetail.Key forwardKey, Integer n, Boolean forwardOnly) throws LawsonDBException {
      return setup.getNextNRecords(key, forwardKey, n, forwardOnly);
   }

   /**
    * Backward Setup read, primitive form.
    */
   public List getPreviousNSetupRecords(SetupDetail.Key key, SetupDetail.Key forwardKey, int n, boolean forwardOnly) throws LawsonDBException {
      return setup.getPreviousNRecords(key, forwardKey, n, forwardOnly);
   }

   /**
    * Backward Setup read, boxed form.
    */
   public List getPreviousNSetupRecords(SetupDetail.Key key, SetupDetail.Key forwardKey, Integer n, Boolean forwardOnly) throws LawsonDBException {
      return setup.getPreviousNRecords(key, forwardKey, n, forwardOnly);
   }

   /**
    * Result cast to SubProcessDetail; null stays null.
    */
   public SubProcessDetail addSubProcessRecord(SubProcessDetail detail) throws LawsonDBException {
      return (SubProcessDetail) subProcess.addRecord(detail);
   }

   /**
    * Void delete on subProcess.
    */
   public void deleteSubProcessRecord(SubProcessDetail.Key key) throws LawsonDBException {
      subProcess.deleteRecord(key);
   }

   /**
    * Changed SubProcess record, cast from the table's result.
    */
   public SubProcessDetail changeSubProcessRecord(SubProcessDetail detail) throws LawsonDBException {
      return (SubProcessDetail) subProcess.changeRecord(detail);
   }

   /**
    * Uncopied List from subProcess.
    */
   public List getAllSubProcessRecord(SubProcessDetail.Key key) throws LawsonDBException {
      return subProcess.getAllRecords(key);
   }

   /**
    * Single SubProcess lookup; null passes the cast.
    */
   public SubProcessDetail getSubProcessRecord(SubProcessDetail.Key key) throws LawsonDBException {
      return (SubProcessDetail) subProcess.getRecord(key);
   }

   /**
    * Next SubProcess record after key.
    */
   public SubProcessDetail getNextSubProcessRecord(SubProcessDetail.Key key) throws LawsonDBException {
      return (SubProcessDetail) subProcess.getNextRecord(key);
   }

   /**
    * Previous SubProcess record before key.
    */
   public SubProcessDetail getPreviousSubProcessRecord(SubProcessDetail.Key key) throws LawsonDBException {
      return (SubProcessDetail) subProcess.getPreviousRecord(key);
   }

   /**
    * Forward SubProcess read, primitive form.
    */
   public List getNextNSubProcessRecords(SubProcessDetail.Key key, SubProcessDetail.Key forwardKey, int n, boolean forwardOnly) throws LawsonDBException {
      return subProcess.getNextNRecords(key, forwardKey, n, forwardOnly);
   }

   /**
    * Forward SubProcess read, boxed form.
    */
   public List getNextNSubProcessRecords(SubProcessDetail.Key key, SubProcessDetail.Key forwardKey, Integer n, Boolean forwardOnly) throws LawsonDBException {
      return subProcess.getNextNRecords(key, forwardKey, n, forwardOnly);
   }

   /**
    * Backward SubProcess read, primitive form.
    */
   public List getPreviousNSubProcessRecords(SubProcessDetail.Key key, SubProcessDetail.Key forwardKey, int n, boolean forwardOnly) throws LawsonDBException {
      return subProcess.getPreviousNRecords(key, forwardKey, n, forwardOnly);
   }

   /**
    * Backward SubProcess read, boxed form.
    */
   public List getPreviousNSubProcessRecords(SubProcessDetail.Key key, SubProcessDetail.Key forwardKey, Integer n, Boolean forwardOnly) throws LawsonDBException {
      return subProcess.getPreviousNRecords(key, forwardKey, n, forwardOnly);
   }

   /**
    * Result cast to TaskDetail; null stays null.
    */
   public TaskDetail addTaskRecord(TaskDetail detail) throws LawsonDBException {
      return (TaskDetail) task.addRecord(detail);
   }

   /**
    * Void delete on task.
    */
   public void deleteTaskRecord(TaskDetail.Key key) throws LawsonDBException {
      task.deleteRecord(key);
   }

   /**
    * Changed Task record, cast from the table's result.
    */
   public TaskDetail changeTaskRecord(TaskDetail detail) throws LawsonDBException {
      return (TaskDetail) task.changeRecord(detail);
   }

   /**
    * Uncopied List from task.
    */
   public List getAllTaskRecord(TaskDetail.Key key) throws LawsonDBException {
      return task.getAllRecords(key);
   }

   /**
    * Single Task lookup; null passes the cast.
    */
   public TaskDetail getTaskRecord(TaskDetail.Key key) throws LawsonDBException {
      return (TaskDetail) task.getRecord(key);
   }

   /**
    * Next Task record after key.
    */
   public TaskDetail getNextTaskRecord(TaskDetail.Key key) throws LawsonDBException {
      return (TaskDetail) task.getNextRecord(key);
   }

   /**
    * Previous Task record before key.
    */
   public TaskDetail getPreviousTaskRecord(TaskDetail.Key key) throws LawsonDBException {
      return (TaskDetail) task.getPreviousRecord(key);
   }

   /**
    * Forward Task read, primitive form.
    */
   public List getNextNTaskRecords(TaskDetail.Key key, TaskDetail.Key forwardKey, int n, boolean forwardOnly) throws LawsonDBException {
      return task.getNextNRecords(key, forwardKey, n, forwardOnly);
   }

   /**
    * Forward Task read, boxed form.
    */
   public List getNextNTaskRecords(TaskDetail.Key key, TaskDetail.Key forwardKey, Integer n, Boolean forwardOnly) throws LawsonDBException {
      return task.getNextNRecords(key, forwardKey, n, forwardOnly);
   }

   /**
    * Backward Task read, primitive form.
    */
   public List getPreviousNTaskRecords(TaskDetail.Key key, TaskDetail.Key forwardKey, int n, boolean forwardOnly) throws LawsonDBException {
      return task.getPreviousNRecords(key, forwardKey, n, forwardOnly);
   }

   /**
    * Backward Task read, boxed form.
    */
   public List getPreviousNTaskRecords(TaskDetail.Key key, TaskDetail.Key forwardKey, Integer n, Boolean forwardOnly) throws LawsonDBException {
      return task.getPreviousNRecords(key, forwardKey, n, forwardOnly);
   }

   /**
    * Result cast to TimerDetail; null stays null.
    */
   public TimerDetail addTimerRecord(TimerDetail detail) throws LawsonDBException {
      return (TimerDetail) timer.addRecord(detail);
   }

   /**
    * Void delete on timer.
    */
   public void deleteTimerRecord(TimerDetail.Key key) throws LawsonDBException {
      timer.deleteRecord(key);
   }

   /**
    * Changed Timer record, cast from the table's result.
    */
   public TimerDetail changeTimerRecord(TimerDetail detail) throws LawsonDBException {
      return (TimerDetail) timer.changeRecord(detail);
   }

   /**
    * Uncopied List from timer.
    */
   public List getAllTimerRecord(TimerDetail.Key key) throws LawsonDBException {
      return timer.getAllRecords(key);
   }

   /**
    * Single Timer lookup; null passes the cast.
    */
   public TimerDetail getTimerRecord(TimerDetail.Key key) throws LawsonDBException {
      return (TimerDetail) timer.getRecord(key);
   }

   /**
    * Next Timer record after key.
    */
   public TimerDetail getNextTimerRecord(TimerDetail.Key key) throws LawsonDBException {
      return (TimerDetail) timer.getNextRecord(key);
   }

   /**
    * Previous Timer record before key.
    */
   public TimerDetail getPreviousTimerRecord(TimerDetail.Key key) throws LawsonDBException {
      return (TimerDetail) timer.getPreviousRecord(key);
   }

   /**
    * Forward Timer read, primitive form.
    */
   public List getNextNTimerRecords(TimerDetail.Key key, TimerDetail.Key forwardKey, int n, boolean forwardOnly) throws LawsonDBException {
      return timer.getNextNRecords(key, forwardKey, n, forwardOnly);
   }

   /**
    * Forward Timer read, boxed form.
    */
   public List getNextNTimerRecords(TimerDetail.Key key, TimerDetail.Key forwardKey, Integer n, Boolean forwardOnly) throws LawsonDBException {
      return timer.getNextNRecords(key, forwardKey, n, forwardOnly);
   }

   /**
    * Backward Timer read, primitive form.
    */
   public List getPreviousNTimerRecords(TimerDetail.Key key, TimerDetail.Key forwardKey, int n, boolean forwardOnly) throws LawsonDBException {
      return timer.getPreviousNRecords(key, forwardKey, n, forwardOnly);
   }

   /**
    * Backward Timer read, boxed form.
    */
   public List getPreviousNTimerRecords(TimerDetail.Key key, TimerDetail.Key forwardKey, Integer n, Boolean forwardOnly) throws LawsonDBException {
      return timer.getPreviousNRecords(key, forwardKey, n, forwardOnly);
   }

   /**
    * Result cast to UserDetail; null stays null.
    */
   public UserDetail addUserRecord(UserDetail detail) throws LawsonDBException {
      return (UserDetail) user.addRecord(detail);
   }

   /**
    * Void delete on user.
    */
   public void deleteUserRecord(UserDetail.Key key) throws LawsonDBException {
      user.deleteRecord(key);
   }

   /**
    * Changed User record, cast from the table's result.
    */
   public UserDetail changeUserRecord(UserDetail detail) throws LawsonDBException {
      return (UserDetail) user.changeRecord(detail);
   }

   /**
    * Uncopied List from user.
    */
   public List getAllUserRecord(UserDetail.Key key) throws LawsonDBException {
      return user.getAllRecords(key);
   }

   /**
    * Single User lookup; null passes the cast.
    */
   public UserDetail getUserRecord(UserDetail.Key key) throws LawsonDBException {
      return (UserDetail) user.getRecord(key);
   }

   /**
    * Next User record after key.
    */
   public UserDetail getNextUserRecord(UserDetail.Key key) throws LawsonDBException {
      return (UserDetail) user.getNextRecord(key);
   }

   /**
    * Previous User record before key.
    */
   public UserDetail getPreviousUserRecord(UserDetail.Key key) throws LawsonDBException {
      return (UserDetail) user.getPreviousRecord(key);
   }

   /**
    * Forward User read, primitive form.
    */
   public List getNextNUserRecords(UserDetail.Key key, UserDetail.Key forwardKey, int n, boolean forwardOnly) throws LawsonDBException {
      return user.getNextNRecords(key, forwardKey, n, forwardOnly);
   }

   /**
    * Forward User read, boxed form.
    */
   public List getNextNUserRecords(UserDetail.Key key, UserDetail.Key forwardKey, Integer n, Boolean forwardOnly) throws LawsonDBException {
      return user.getNextNRecords(key, forwardKey, n, forwardOnly);
   }

   /**
    * Backward User read, primitive form.
    */
   public List getPreviousNUserRecords(UserDetail.Key key, UserDetail.Key forwardKey, int n, boolean forwardOnly) throws LawsonDBException {
      return user.getPreviousNRecords(key, forwardKey, n, forwardOnly);
   }

   /**
    * Backward User read, boxed form.
    */
   public List getPreviousNUserRecords(UserDetail.Key key, UserDetail.Key forwardKey, Integer n, Boolean forwardOnly) throws LawsonDBException {
      return user.getPreviousNRecords(key, forwardKey, n, forwardOnly);
   }

   /**
    * Result cast to UserCategoryDetail; null stays null.
    */
   public UserCategoryDetail addUserCategoryRecord(UserCategoryDetail detail) throws LawsonDBException {
      return (UserCategoryDetail) userCategory.addRecord(detail);
   }

   /**
    * Void delete on userCategory.
    */
   public void deleteUserCategoryRecord(UserCategoryDetail.Key key) throws LawsonDBException {
      userCategory.deleteRecord(key);
   }

   /**
    * Changed UserCategory record, cast from the table's result.
    */
   public UserCategoryDetail changeUserCategoryRecord(UserCategoryDetail detail) throws LawsonDBException {
      return (UserCategoryDetail) userCategory.changeRecord(detail);
   }

   /**
    * Uncopied List from userCategory.
    */
   public List getAllUserCategoryRecord(UserCategoryDetail.Key key) throws LawsonDBException {
      return userCategory.getAllRecords(key);
   }

   /**
    * Single UserCategory lookup; null passes the cast.
    */
   public UserCategoryDetail getUserCategoryRecord(UserCategoryDetail.Key key) throws LawsonDBException {
      return (UserCategoryDetail) userCategory.getRecord(key);
   }

   /**
    * Next UserCategory record after key.
    */
   public UserCategoryDetail getNextUserCategoryRecord(UserCategoryDetail.Key key) throws LawsonDBException {
      return (UserCategoryDetail) userCategory.getNextRecord(key);
   }

   /**
    * Previous UserCategory record before key.
    */
   public UserCategoryDetail getPreviousUserCategoryRecord(UserCategoryDetail.Key key) throws LawsonDBException {
      return (UserCategoryDetail) userCategory.getPreviousRecord(key);
   }

   /**
    * Forward UserCategory read, primitive form.
    */
   public List getNextNUserCategoryRecords(UserCategoryDetail.Key key, UserCategoryDetail.Key forwardKey, int n, boolean forwardOnly) throws LawsonDBException {
      return userCategory.getNextNRecords(key, forwardKey, n, forwardOnly);
   }

   /**
    * Forward UserCategory read, boxed form.
    */
   public List getNextNUserCategoryRecords(UserCategoryDetail.Key key, UserCategoryDetail.Key forwardKey, Integer n, Boolean forwardOnly) throws LawsonDBException {
      return userCategory.getNextNRecords(key, forwardKey, n, forwardOnly);
   }

   /**
    * Backward UserCategory read, primitive form.
    */
   public List getPreviousNUserCategoryRecords(UserCategoryDetail.Key key, UserCategoryDetail.Key forwardKey, int n, boolean forwardOnly) throws LawsonDBException {
      return userCategory.getPreviousNRecords(key, forwardKey, n, forwardOnly);
   }

   /**
    * Backward UserCategory read, boxed form.
    */
   public List getPreviousNUserCategoryRecords(UserCategoryDetail.Key key, UserCategoryDetail.Key forwardKey, Integer n, Boolean forwardOnly) throws LawsonDBException {
      return userCategory.getPreviousNRecords(key, forwardKey, n, forwardOnly);
   }

   /**
    * Result cast to UserPrefDetail; null stays null.
    */
   public UserPrefDetail addUserPrefRecord(UserPrefDetail detail) throws LawsonDBException {
      return (UserPrefDetail) userPref.addRecord(detail);
   }

   /**
    * Void delete on userPref.
    */
   public void deleteUserPrefRecord(UserPrefDetail.Key key) throws LawsonDBException {
      userPref.deleteRecord(key);
   }

   /**
    * Changed UserPref record, cast from the table's result.
    */
   public UserPrefDetail changeUserPrefRecord(UserPrefDetail detail) throws LawsonDBException {
      return (UserPrefDetail) userPref.changeRecord(detail);
   }

   /**
    * Uncopied List from userPref.
    */
   public List getAllUserPrefRecord(UserPrefDetail.Key key) throws LawsonDBException {
      return userPref.getAllRecords(key);
   }

   /**
    * Single UserPref lookup; null passes the cast.
    */
   public UserPrefDetail getUserPrefRecord(UserPrefDetail.Key key) throws LawsonDBException {
      return (UserPrefDetail) userPref.getRecord(key);
   }

   /**
    * Next UserPref record after key.
    */
   public UserPrefDetail getNextUserPrefRecord(UserPrefDetail.Key key) throws LawsonDBException {
      return (UserPrefDetail) userPref.getNextRecord(key);
   }

   /**
    * Previous UserPref record before key.
    */
   public UserPrefDetail getPreviousUserPrefRecord(UserPrefDetail.Key key) throws LawsonDBException {
      return (UserPrefDetail) userPref.getPreviousRecord(key);
   }

    /**
     * limitKey and flag fill the second and fourth slots, where other sections put endKey and
     * inclusive.
     */
    public List getNextNUserPrefRecords(UserPrefDetail.Key key, UserPrefDetail.Key limitKey, int count, boolean flag)
    throws LawsonDBException {
        return userPref.getNextNRecords(key, limitKey, count, flag);
    }

    /**
     * Forward UserPref read, boxed form.
     */
    public List getNextNUserPrefRecords(UserPrefDetail.Key key, UserPrefDetail.Key limitKey, Integer count, Boolean flag)
    throws LawsonDBException {
        return userPref.getNextNRecords(key, limitKey, count, flag);
    }

    /**
     * Backward UserPref read, primitive form.
     */
    public List getPreviousNUserPrefRecords(UserPrefDetail.Key key, UserPrefDetail.Key limitKey, int count, boolean flag)
    throws LawsonDBException {
        return userPref.getPreviousNRecords(key, limitKey, count, flag);
    }

    /**
     * Backward UserPref read, boxed form.
     */
    public List getPreviousNUserPrefRecords(UserPrefDetail.Key key, UserPrefDetail.Key limitKey, Integer count, Boolean flag)
    throws LawsonDBException {
        return userPref.getPreviousNRecords(key, limitKey, count, flag);
    }

    /**
     * Result cast to UserProfileDetail; null stays null.
     */
    public UserProfileDetail addUserProfileRecord(UserProfileDetail detail)
    throws LawsonDBException {
        return (UserProfileDetail)userProfile.addRecord(detail);
    }

    /**
     * Void delete on userProfile.
     */
    public void deleteUserProfileRecord(UserProfileDetail.Key key)
    throws LawsonDBException {
        userProfile.deleteRecord(key);
    }

    /**
     * Changed UserProfile record, cast from the table's result.
     */
    public UserProfileDetail changeUserProfileRecord(UserProfileDetail detail)
    throws LawsonDBException {
        return (UserProfileDetail)userProfile.changeRecord(detail);
    }

    /**
     * The list comes straight from the table and is not copied here.
     */
    public List getAllUserProfileRecord(UserProfileDetail.Key key)
    throws LawsonDBException {
        return userProfile.getAllRecords(key);
    }

    /**
     * Single UserProfile lookup; null passes the cast.
     */
    public UserProfileDetail getUserProfileRecord(UserProfileDetail.Key key)
    throws LawsonDBException {
        return (UserProfileDetail)userProfile.getRecord(key);
    }

    /**
     * Next UserProfile record after key.
     */
    public UserProfileDetail getNextUserProfileRecord(UserProfileDetail.Key key)
    throws LawsonDBException {
        return (UserProfileDetail)userProfile.getNextRecord(key);
    }

    /**
     * Previous UserProfile record before key.
     */
    public UserProfileDetail getPreviousUserProfileRecord(UserProfileDetail.Key key)
    throws LawsonDBException {
        return (UserProfileDetail)userProfile.getPreviousRecord(key);
    }

    /**
     * Forward UserProfile read, primitive form.
     */
    public List getNextNUserProfileRecords(UserProfileDetail.Key key, UserProfileDetail.Key limitKey, int count, boolean flag)
    throws LawsonDBException {
        return userProfile.getNextNRecords(key, limitKey, count, flag);
    }

    /**
     * Forward UserProfile read, boxed form.
     */
    public List getNextNUserProfileRecords(UserProfileDetail.Key key, UserProfileDetail.Key limitKey, Integer count, Boolean flag)
    throws LawsonDBException {
        return userProfile.getNextNRecords(key, limitKey, count, flag);
    }

    /**
     * Backward UserProfile read, primitive form.
     */
    public List getPreviousNUserProfileRecords(UserProfileDetail.Key key, UserProfileDetail.Key limitKey, int count, boolean flag)
    throws LawsonDBException {
        return userProfile.getPreviousNRecords(key, limitKey, count, flag);
    }

    /**
     * Backward UserProfile read, boxed form.
     */
    public List getPreviousNUserProfileRecords(UserProfileDetail.Key key, UserProfileDetail.Key limitKey, Integer count, Boolean flag)
    throws LawsonDBException {
        return userProfile.getPreviousNRecords(key, limitKey, count, flag);
    }

    /**
     * Result cast to UserTaskDetail; null stays null.
     */
    public UserTaskDetail addUserTaskRecord(UserTaskDetail detail)
    throws LawsonDBException {
        return (UserTaskDetail)userTask.addRecord(detail);
    }

    /**
     * Void delete on userTask.
     */
    public void deleteUserTaskRecord(UserTaskDetail.Key key)
    throws LawsonDBException {
        userTask.deleteRecord(key);
    }

    /**
     * Changed UserTask record, cast from the table's result.
     */
    public UserTaskDetail changeUserTaskRecord(UserTaskDetail detail)
    throws LawsonDBException {
        return (UserTaskDetail)userTask.changeRecord(detail);
    }

    /**
     * Uncopied List from userTask.
     */
    public List getAllUserTaskRecord(UserTaskDetail.Key key)
    throws LawsonDBException {
        return userTask.getAllRecords(key);
    }

    /**
     * Single UserTask lookup; null passes the cast.
     */
    public UserTaskDetail getUserTaskRecord(UserTaskDetail.Key key)
    throws LawsonDBException {
        return (UserTaskDetail)userTask.getRecord(key);
    }

    /**
     * Next UserTask record after key.
     */
    public UserTaskDetail getNextUserTaskRecord(UserTaskDetail.Key key)
    throws LawsonDBException {
        return (UserTaskDetail)userTask.getNextRecord(key);
    }

    /**
     * Previous UserTask record before key.
     */
    public UserTaskDetail getPreviousUserTaskRecord(UserTaskDetail.Key key)
    throws LawsonDBException {
        return (UserTaskDetail)userTask.getPreviousRecord(key);
    }

    /**
     * Forward UserTask read, primitive form.
     */
    public List getNextNUserTaskRecords(UserTaskDetail.Key key, UserTaskDetail.Key limitKey, int count, boolean flag)
    throws LawsonDBException {
        return userTask.getNextNRecords(key, limitKey, count, flag);
    }

    /**
     * Forward UserTask read, boxed form.
     */
    public List getNextNUserTaskRecords(UserTaskDetail.Key key, UserTaskDetail.Key limitKey, Integer count, Boolean flag)
    throws LawsonDBException {
        return userTask.getNextNRecords(key, limitKey, count, flag);
    }

    /**
     * Backward UserTask read, primitive form.
     */
    public List getPreviousNUserTaskRecords(UserTaskDetail.Key key, UserTaskDetail.Key limitKey, int count, boolean flag)
    throws LawsonDBException {
        return userTask.getPreviousNRecords(key, limitKey, count, flag);
    }

    /**
     * Backward UserTask read, boxed form.
     */
    public List getPreviousNUserTaskRecords(UserTaskDetail.Key key, UserTaskDetail.Key limitKey, Integer count, Boolean flag)
    throws LawsonDBException {
        return userTask.getPreviousNRecords(key, limitKey, count, flag);
    }

    /**
     * Result cast to UserXRefDetail; null stays null.
     */
    public UserXRefDetail addUserXRefRecord(UserXRefDetail detail)
    throws LawsonDBException {
        return (UserXRefDetail)userXRef.addRecord(detail);
    }

    /**
     * Void delete on userXRef.
     */
    public void deleteUserXRefRecord(UserXRefDetail.Key key)
    throws LawsonDBException {
        userXRef.deleteRecord(key);
    }

    /**
     * Changed UserXRef record, cast from the table's result.
     */
    public UserXRefDetail changeUserXRefRecord(UserXRefDetail detail)
    throws LawsonDBException {
        return (UserXRefDetail)userXRef.changeRecord(detail);
    }

    /**
     * Uncopied List from userXRef.
     */
    public List getAllUserXRefRecord(UserXRefDetail.Key key)
    throws LawsonDBException {
        return userXRef.getAllRecords(key);
    }

    /**
     * Single UserXRef lookup; null passes the cast.
     */
    public UserXRefDetail getUserXRefRecord(UserXRefDetail.Key key)
    throws LawsonDBException {
        return (UserXRefDetail)userXRef.getRecord(key);
    }

    /**
     * Next UserXRef record after key.
     */
    public UserXRefDetail getNextUserXRefRecord(UserXRefDetail.Key key)
    throws LawsonDBException {
        return (UserXRefDetail)userXRef.getNextRecord(key);
    }

    /**
     * Previous UserXRef record before key.
     */
    public UserXRefDetail getPreviousUserXRefRecord(UserXRefDetail.Key key)
    throws LawsonDBException {
        return (UserXRefDetail)userXRef.getPreviousRecord(key);
    }

    /**
     * Forward UserXRef read, primitive form.
     */
    public List getNextNUserXRefRecords(UserXRefDetail.Key key, UserXRefDetail.Key limitKey, int count, boolean flag)
    throws LawsonDBException {
        return userXRef.getNextNRecords(key, limitKey, count, flag);
    }

    /**
     * Forward UserXRef read, boxed form.
     */
    public List getNextNUserXRefRecords(UserXRefDetail.Key key, UserXRefDetail.Key limitKey, Integer count, Boolean flag)
    throws LawsonDBException {
        return userXRef.getNextNRecords(key, limitKey, count, flag);
    }

    /**
     * Backward UserXRef read, primitive form.
     */
    public List getPreviousNUserXRefRecords(UserXRefDetail.Key key, UserXRefDetail.Key limitKey, int count, boolean flag)
    throws LawsonDBException {
        return userXRef.getPreviousNRecords(key, limitKey, count, flag);
    }

    /**
     * Backward UserXRef read, boxed form.
     */
    public List getPreviousNUserXRefRecords(UserXRefDetail.Key key, UserXRefDetail.Key limitKey, Integer count, Boolean flag)
    throws LawsonDBException {
        return userXRef.getPreviousNRecords(key, limitKey, count, flag);
    }

    /**
     * Result cast to WorkCategoryDetail; null stays null.
     */
    public WorkCategoryDetail addWorkCategoryRecord(WorkCategoryDetail detail)
    throws LawsonDBException {
        return (WorkCategoryDetail)workCategory.addRecord(detail);
    }

    /**
     * Void delete on workCategory.
     */
    public void deleteWorkCategoryRecord(WorkCategoryDetail.Key key)
    throws LawsonDBException {
        workCategory.deleteRecord(key);
    }

    /**
     * Changed WorkCategory record, cast from the table's result.
     */
    public WorkCategoryDetail changeWorkCategoryRecord(WorkCategoryDetail detail)
    throws LawsonDBException {
        return (WorkCategoryDetail)workCategory.changeRecord(detail);
    }

    /**
     * Uncopied List from workCategory.
     */
    public List getAllWorkCategoryRecord(WorkCategoryDetail.Key key)
    throws LawsonDBException {
        return workCategory.getAllRecords(key);
    }

    /**
     * Single WorkCategory lookup; null passes the cast.
     */
    public WorkCategoryDetail getWorkCategoryRecord(WorkCategoryDetail.Key key)
    throws LawsonDBException {
        return (WorkCategoryDetail)workCategory.getRecord(key);
    }

    /**
     * Next WorkCategory record after key.
     */
    public WorkCategoryDetail getNextWorkCategoryRecord(WorkCategoryDetail.Key key)
    throws LawsonDBException {
        return (WorkCategoryDetail)workCategory.getNextRecord(key);
    }

    /**
     * Previous WorkCategory record before key.
     */
    public WorkCategoryDetail getPreviousWorkCategoryRecord(WorkCategoryDetail.Key key)
    throws LawsonDBException {
        return (WorkCategoryDetail)workCategory.getPreviousRecord(key);
    }

    /**
     * Forward WorkCategory read, primitive form.
     */
    public List getNextNWorkCategoryRecords(WorkCategoryDetail.Key key, WorkCategoryDetail.Key limitKey, int count, boolean flag)
    throws LawsonDBException {
        return workCategory.getNextNRecords(key, limitKey, count, flag);
    }

    /**
     * Forward WorkCategory read, boxed form.
     */
    public List getNextNWorkCategoryRecords(WorkCategoryDetail.Key key, WorkCategoryDetail.Key limitKey, Integer count, Boolean flag)
    throws LawsonDBException {
        return workCategory.getNextNRecords(key, limitKey, count, flag);
    }

    /**
     * Backward WorkCategory read, primitive form.
     */
    public List getPreviousNWorkCategoryRecords(WorkCategoryDetail.Key key, WorkCategoryDetail.Key limitKey, int count, boolean flag)
    throws LawsonDBException {
        return workCategory.getPreviousNRecords(key, limitKey, count, flag);
    }

    /**
     * Backward WorkCategory read, boxed form.
     */
    public List getPreviousNWorkCategoryRecords(WorkCategoryDetail.Key key, WorkCategoryDetail.Key limitKey, Integer count, Boolean flag)
    throws LawsonDBException {
        return workCategory.getPreviousNRecords(key, limitKey, count, flag);
    }

    /**
     * Result cast to WorkUnitBDetail; null stays null. Unlike addWorkUnitComplexRecord, this
     * returns the detail and has no null guard.
     */
    public WorkUnitBDetail addWorkUnitBRecord(WorkUnitBDetail detail)
    throws LawsonDBException {
        return (WorkUnitBDetail)workUnitB.addRecord(detail);
    }

    /**
     * Void delete on workUnitB.
     */
    public void deleteWorkUnitBRecord(WorkUnitBDetail.Key key)
    throws LawsonDBException {
        workUnitB.deleteRecord(key);
    }

    /**
     * Changed WorkUnitB record, cast from the table's result.
     */
    public WorkUnitBDetail changeWorkUnitBRecord(WorkUnitBDetail detail)
    throws LawsonDBException {
        return (WorkUnitBDetail)workUnitB.changeRecord(detail);
    }

    /**
     * Uncopied List from workUnitB.
     */
    public List getAllWorkUnitBRecord(WorkUnitBDetail.Key key)
    throws LawsonDBException {
        return workUnitB.getAllRecords(key);
    }

    /**
     * Single WorkUnitB lookup; null passes the cast.
     */
    public WorkUnitBDetail getWorkUnitBRecord(WorkUnitBDetail.Key key)
    throws LawsonDBException {
        return (WorkUnitBDetail)workUnitB.getRecord(key);
    }

    /**
     * Next WorkUnitB record after key.
     */
    public WorkUnitBDetail getNextWorkUnitBRecord(WorkUnitBDetail.Key key)
    throws LawsonDBException {
        return (WorkUnitBDetail)workUnitB.getNextRecord(key);
    }

    /**
     * Previous WorkUnitB record before key.
     */
    public WorkUnitBDetail getPreviousWorkUnitBRecord(WorkUnitBDetail.Key key)
    throws LawsonDBException {
        return (WorkUnitBDetail)workUnitB.getPreviousRecord(key);
    }

    /**
     * Forward WorkUnitB read, primitive form.
     */
    public List getNextNWorkUnitBRecords(WorkUnitBDetail.Key key, WorkUnitBDetail.Key limitKey, int count, boolean flag)
    throws LawsonDBException {
        return workUnitB.getNextNRecords(key, limitKey, count, flag);
    }

    /**
     * Forward WorkUnitB read, boxed form.
     */
    public List getNextNWorkUnitBRecords(WorkUnitBDetail.Key key, WorkUnitBDetail.Key limitKey, Integer count, Boolean flag)
    throws LawsonDBException {
        return workUnitB.getNextNRecords(key, limitKey, count, flag);
    }

    /**
     * Backward WorkUnitB read, primitive form.
     */
    public List getPreviousNWorkUnitBRecords(WorkUnitBDetail.Key key, WorkUnitBDetail.Key limitKey, int count, boolean flag)
    throws LawsonDBException {
        return workUnitB.getPreviousNRecords(key, limitKey, count, flag);
    }

    /**
     * Backward WorkUnitB read, boxed form.
     */
    public List getPreviousNWorkUnitBRecords(WorkUnitBDetail.Key key, WorkUnitBDetail.Key limitKey, Integer count, Boolean flag)
    throws LawsonDBException {
        return workUnitB.getPreviousNRecords(key, limitKey, count, flag);
    }

    /**
     * Result cast to WorkUnitVariablesDetail; null stays null.
     */
    public WorkUnitVariablesDetail addWorkUnitVariablesRecord(WorkUnitVariablesDetail detail)
    throws LawsonDBException {
        return (WorkUnitVariablesDetail)workUnitVariables.addRecord(detail);
    }

    /**
     * Void delete on workUnitVariables.
     */
    public void deleteWorkUnitVariablesRecord(WorkUnitVariablesDetail.Key key)
    throws LawsonDBException {
        workUnitVariables.deleteRecord(key);
    }

    /**
     * Changed WorkUnitVariables record, cast from the table's result.
     */
    public WorkUnitVariablesDetail changeWorkUnitVariablesRecord(WorkUnitVariablesDetail detail)
    throws LawsonDBException {
        return (WorkUnitVariablesDetail)workUnitVariables.changeRecord(detail);
    }

    /**
     * Uncopied List from workUnitVariables.
     */
    public List getAllWorkUnitVariablesRecord(WorkUnitVariablesDetail.Key key)
    throws LawsonDBException {
        return workUnitVariables.getAllRecords(key);
    }

    /**
     * Single WorkUnitVariables lookup; null passes the cast.
     */
    public WorkUnitVariablesDetail getWorkUnitVariablesRecord(WorkUnitVariablesDetail.Key key)
    throws LawsonDBException {
        return (WorkUnitVariablesDetail)workUnitVariables.getRecord(key);
    }

    /**
     * Next WorkUnitVariables record after key.
     */
    public WorkUnitVariablesDetail getNextWorkUnitVariablesRecord(WorkUnitVariablesDetail.Key key)
    throws LawsonDBException {
        return (WorkUnitVariablesDetail)workUnitVariables.getNextRecord(key);
    }

    /**
     * Previous WorkUnitVariables record before key.
     */
    public WorkUnitVariablesDetail getPreviousWorkUnitVariablesRecord(WorkUnitVariablesDetail.Key key)
    throws LawsonDBException {
        return (WorkUnitVariablesDetail)workUnitVariables.getPreviousRecord(key);
    }

    /**
     * Forward WorkUnitVariables read, primitive form.
     */
    public List getNextNWorkUnitVariablesRecords(WorkUnitVariablesDetail.Key key, WorkUnitVariablesDetail.Key limitKey, int count, boolean flag)
    throws LawsonDBException {
        return workUnitVariables.getNextNRecords(key, limitKey, count, flag);
    }

    /**
     * Forward WorkUnitVariables read, boxed form.
     */
    public List getNextNWorkUnitVariablesRecords(WorkUnitVariablesDetail.Key key, WorkUnitVariablesDetail.Key limitKey, Integer count, Boolean flag)
    throws LawsonDBException {
        return workUnitVariables.getNextNRecords(key, limitKey, count, flag);
    }

    /**
     * Backward WorkUnitVariables read, primitive form.
     */
    public List getPreviousNWorkUnitVariablesRecords(WorkUnitVariablesDetail.Key key, WorkUnitVariablesDetail.Key limitKey, int count, boolean flag)
    throws LawsonDBException {
        return workUnitVariables.getPreviousNRecords(key, limitKey, count, flag);
    }

    /**
     * Backward WorkUnitVariables read, boxed form.
     */
    public List getPreviousNWorkUnitVariablesRecords(WorkUnitVariablesDetail.Key key, WorkUnitVariablesDetail.Key limitKey, Integer count, Boolean flag)
    throws LawsonDBException {
        return workUnitVariables.getPreviousNRecords(key, limitKey, count, flag);
    }

    // Returns the table with the given name, or null if the name is unknown.
    public DatabaseTable getFileInterface(String tableName) {
        // Plain equals tests run in sequence, so matching is exact and case-sensitive: "Activity"
        // matches, but "activity" or the fully qualified abstraction name does not. A null
        // tableName throws NullPointerException at this first test. Before setConfigProperties, a
        // matching name still yields null because the field is unset.
        if(tableName.equals("Activity"))
            return activity;
        // "ActivityVariables" fails the "Activity" test above, since equals compares whole
        // strings, and so reaches this branch.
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
        // Returns the same folder reference the Folder methods use, so calls through it act on the
        // same table.
        if(tableName.equals("Folder"))
            return folder;
        // "Form" is tested before "FormFields"; exact equals means "FormFields" passes this test
        // and reaches the next one.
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
        // "Metrics" is tested before "MetricsMessage" and "MetricsSummary", and only an exact
        // match stops here.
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
        // "Queue" is tested before "QueueTask", "QueueDtl" and the message names; each of those
        // fails this test and continues down.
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
        // "RMServiceAttribute" is tested before "RMService", though the order matters little,
        // since equals compares whole strings.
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
        // "User" matches only the exact string, so "UserCategory" and the other User names
        // continue to their own branches.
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
        // WorkUnitComplex, HREmployee and Role have fields but no branch above, so their names
        // fall through to null, like any unknown name.
        return null;
    }
}
