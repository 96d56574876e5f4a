package com.lorrovia.bpm.db.model.abstracts;
import java.util.Arrays;
import java.util.Vector;

import java.util.Properties;

/**
 * Holds one DatabaseTable for each table abstraction in this package. The implementation for each
 * table is picked at run time from configuration properties rather than fixed in code.
 */
public class DatabaseModelImpl 
    implements DatabaseModel
{
    /**
     * This list starts with every entry of TABLE_NAMES_ARRAY. Each successful block removes its
     * abstraction's class name, so at the end it holds only the names that were not configured.
     * The copy into a new Vector is what allows removal, because the list returned by asList has a
     * fixed size.
     */
    final Vector tableNamesList = new Vector( Arrays.asList( DatabaseModelImpl.TABLE_NAMES_ARRAY ) );
       
            
    /**
     * Set by the first call to setConfigProperties. It is read and written only inside that
     * synchronized method, which makes the method run at most once per instance.
     */
    private boolean configSet = false;
    /**
     * Counts the tables loaded by setConfigProperties. The final check compares it against 63, a
     * value a short holds without overflow.
     */
    short setupCount;
    /**
     * Stored exactly as passed in; setConfigProperties does not read it.
     */
    Properties runtimeProp;
    
    
    /**
     * Each table field stays null until setConfigProperties finds its property. After a successful
     * return, every field assigned in that method is non-null, since any skipped key leaves the
     * count below 63 and throws.
     */
    DatabaseTable workUnitComplex;
    DatabaseTable hrEmployee;
    DatabaseTable role;
    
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
    
    
    
    // Lazily resolved Class objects of the table abstractions, used as property keys
	static Class   class$com$lawson$bpm$db$model$abstracts$WorkUnitComplex    ;
	static Class   class$com$lawson$bpm$db$model$abstracts$HREmployee  ;
	static Class	  class$com$lawson$bpm$db$model$abstracts$Role  ;
	
    static Class   class$com$lawson$bpm$db$model$abstracts$Activity ;
	static Class	  class$com$lawson$bpm$db$model$abstracts$ActivityVariables ;
	static Class	  class$com$lawson$bpm$db$model$abstracts$BciApi ;
	static Class	  class$com$lawson$bpm$db$model$abstracts$BciApiInfo ;
	static Class	  class$com$lawson$bpm$db$model$abstracts$BciFormFlds ;
	static Class	  class$com$lawson$bpm$db$model$abstracts$Documents ;
	static Class   class$com$lawson$bpm$db$model$abstracts$ErrorMessage ;
	static Class   class$com$lawson$bpm$db$model$abstracts$EventServer ;
	static Class   class$com$lawson$bpm$db$model$abstracts$EventType ;
	static Class   class$com$lawson$bpm$db$model$abstracts$Folder ;
	static Class   class$com$lawson$bpm$db$model$abstracts$Form ;
	static Class	  class$com$lawson$bpm$db$model$abstracts$FormFields ;
	static Class	  class$com$lawson$bpm$db$model$abstracts$HistFolder ;
	static Class	  class$com$lawson$bpm$db$model$abstracts$HistMessageDtl ;
	static Class	  class$com$lawson$bpm$db$model$abstracts$HistMessageHeader ;
	static Class	  class$com$lawson$bpm$db$model$abstracts$HistMetrics ;
	static Class	  class$com$lawson$bpm$db$model$abstracts$HistMetricsMessage ;
	static Class	  class$com$lawson$bpm$db$model$abstracts$HistMetricsSummary ;
	static Class	  class$com$lawson$bpm$db$model$abstracts$HistWorkUnit ;
	static Class	  class$com$lawson$bpm$db$model$abstracts$HistWorkUnitVariables ;
	static Class	  class$com$lawson$bpm$db$model$abstracts$JobDef ;
	static Class   class$com$lawson$bpm$db$model$abstracts$JobSchedule ;
	static Class	  class$com$lawson$bpm$db$model$abstracts$MessageDtl ;
	static Class   class$com$lawson$bpm$db$model$abstracts$MessageHeader ;
	static Class	  class$com$lawson$bpm$db$model$abstracts$Metrics ;
	static Class	  class$com$lawson$bpm$db$model$abstracts$MetricsMessage ;
    
    /**
     * Creates one DatabaseTable per abstraction named in props, where props maps each
     * abstraction's class name to the class name of its implementation. This may be called only
     * once per instance; a second call throws IllegalStateException. It completes only if all 63
     * tables load; otherwise InitializationException reports the count and the names still
     * pending.
     */
    public synchronized void setConfigProperties(Properties props,Properties runtimeProp)
        throws IllegalStateException, ClassNotFoundException, IllegalAccessException, InstantiationException
    {
    	// This runs before the once-only check, so runtimeProp is taken from the call whether or
    	// not the check then passes.
    	this.runtimeProp = runtimeProp;
    	// This check and the flag update both run inside this synchronized method, so two threads
    	// calling at once cannot both pass. The second one sees configSet already true and gets
    	// IllegalStateException.
    	if ( configSet )
        {
            throw new IllegalStateException( "Error: setConfigProperties should be called only once for a DatabaseModel." );
        }
        else
        {
            // The flag is set before any table is loaded. If a later step throws, this instance
            // stays marked as configured, and calling again on it fails with IllegalStateException
            // instead of retrying. A fresh DatabaseModelImpl is needed to try again.
            configSet = true;
        }
    	
    	Object o = null;
    	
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
        	// The named class must be found by Class.forName and must be concrete with an
        	// accessible no-argument constructor. Otherwise ClassNotFoundException,
        	// InstantiationException or IllegalAccessException leaves the method at once, and the
        	// tables loaded so far stay assigned. A class that does not implement DatabaseTable
        	// fails the cast with ClassCastException.
        	workUnitComplex = ( DatabaseTable ) ( Class.forName( className ) ).newInstance(); 
            
        	// Each table gets a reference back to this model right after it is created and before
        	// it is counted.
        	workUnitComplex.setDatabaseModel(this);
        	// Removing the name keeps tableNamesList equal to the set of tables not yet loaded,
        	// which is what the final error message reports.
        	this.removeFromList( ( class$com$lawson$bpm$db$model$abstracts$WorkUnitComplex != null ? class$com$lawson$bpm$db$model$abstracts$WorkUnitComplex : ( class$com$lawson$bpm$db$model$abstracts$WorkUnitComplex = class$( "com.lorrovia.bpm.db.model.abstracts.WorkUnitComplex" ) ) ).getName() );        	        
        	// The increment happens only after the instance is created and linked, so a table
        	// whose creation or linking throws is never counted.
        	setupCount++;
        }
        
        // Role and HREmployee are handled in their own blocks, but they count toward the same
        // total of 63 as every other table.
        if ( ( className = ( String ) props.get( ( class$com$lawson$bpm$db$model$abstracts$Role != null ? class$com$lawson$bpm$db$model$abstracts$Role : ( class$com$lawson$bpm$db$model$abstracts$Role = class$( "com.lorrovia.bpm.db.model.abstracts.Role" ) ) ).getName() ) ) != null )
        {
        	role = ( DatabaseTable ) ( Class.forName( className ) ).newInstance();
        	role.setDatabaseModel(this);
        	
        	this.removeFromList( ( class$com$lawson$bpm$db$model$abstracts$Role != null ? class$com$lawson$bpm$db$model$abstracts$Role : ( class$com$lawson$bpm$db$model$abstracts$Role = class$( "com.lorrovia.bpm.db.model.abstracts.Role" ) ) ).getName() );
        	setupCount++;
        }
        
        if ( ( className = ( String ) props.get( ( class$com$lawson$bpm$db$model$abstracts$HREmployee != null ? class$com$lawson$bpm$db$model$abstracts$HREmployee : ( class$com$lawson$bpm$db$model$abstracts$HREmployee = class$( "com.lorrovia.bpm.db.model.abstracts.HREmployee" ) ) ).getName() ) ) != null ) 
        {
        	hrEmployee = ( DatabaseTable ) ( Class.forName( className ) ).newInstance();
        	hrEmployee.setDatabaseModel(this);
        	
        	this.removeFromList( ( class$com$lawson$bpm$db$model$abstracts$HREmployee != null ? class$com$lawson$bpm$db$model$abstracts$HREmployee : ( class$com$lawson$bpm$db$model$abstracts$HREmployee = class$( "com.lorrovia.bpm.db.model.abstracts.HREmployee" ) ) ).getName() );
        	setupCount++;
        }
        
        // Same pattern as the blocks above: look up the implementation by the abstraction's name,
        // instantiate it, link it to this model, drop its name from the pending list and count it.
        // A missing key only shows up later as a short count.
        if ( ( className = ( String ) props.get( ( class$com$lawson$bpm$db$model$abstracts$Activity != null ? class$com$lawson$bpm$db$model$abstracts$Activity : ( class$com$lawson$bpm$db$model$abstracts$Activity = class$( "com.lorrovia.bpm.db.model.abstracts.Activity" ) ) ).getName() ) ) != null ){
        activity = ( DatabaseTable ) ( Class.forName( className ) ).newInstance();
        activity.setDatabaseModel(this);
        this.removeFromList( ( class$com$lawson$bpm$db$model$abstracts$Activity != null ? class$com$lawson$bpm$db$model$abstracts$Activity : ( class$com$lawson$bpm$db$model$abstracts$Activity = class$( "com.lorrovia.bpm.db.model.abstracts.Activity" ) ) ).getName() );
        setupCount++;
        }
        
        if ( ( className = ( String ) props.get( ( class$com$lawson$bpm$db$model$abstracts$ActivityVariables != null ? class$com$lawson$bpm$db$model$abstracts$ActivityVariables : ( class$com$lawson$bpm$db$model$abstracts$ActivityVariables = class$( "com.lorrovia.bpm.db.model.abstracts.ActivityVariables" ) ) ).getName() ) ) != null ){
        activityVariables = ( DatabaseTable ) ( Class.forName( className ) ).newInstance();
        activityVariables.setDatabaseModel(this);
        this.removeFromList( ( class$com$lawson$bpm$db$model$abstracts$ActivityVariables != null ? class$com$lawson$bpm$db$model$abstracts$ActivityVariables : ( class$com$lawson$bpm$db$model$abstracts$ActivityVariables = class$( "com.lorrovia.bpm.db.model.abstracts.ActivityVariables" ) ) ).getName() );
        setupCount++;
        }
        
        if ( ( className = ( String ) props.get( ( class$com$lawson$bpm$db$model$abstracts$BciApi != null ? class$com$lawson$bpm$db$model$abstracts$BciApi : ( class$com$lawson$bpm$db$model$abstracts$BciApi = class$( "com.lorrovia.bpm.db.model.abstracts.BciApi" ) ) ).getName() ) ) != null ){
        bciApi = ( DatabaseTable ) ( Class.forName( className ) ).newInstance();
        bciApi.setDatabaseModel(this);
        this.removeFromList( ( class$com$lawson$bpm$db$model$abstracts$BciApi != null ? class$com$lawson$bpm$db$model$abstracts$BciApi : ( class$com$lawson$bpm$db$model$abstracts$BciApi = class$( "com.lorrovia.bpm.db.model.abstracts.BciApi" ) ) ).getName() );
        setupCount++;
        }
        
        if ( ( className = ( String ) props.get( ( class$com$lawson$bpm$db$model$abstracts$BciApiInfo != null ? class$com$lawson$bpm$db$model$abstracts$BciApiInfo : ( class$com$lawson$bpm$db$model$abstracts$BciApiInfo = class$( "com.lorrovia.bpm.db.model.abstracts.BciApiInfo" ) ) ).getName() ) ) != null ){
        bciApiInfo = ( DatabaseTable ) ( Class.forName( className ) ).newInstance();
        bciApiInfo.setDatabaseModel(this);
        this.removeFromList( ( class$com$lawson$bpm$db$model$abstracts$BciApiInfo != null ? class$com$lawson$bpm$db$model$abstracts$BciApiInfo : ( class$com$lawson$bpm$db$model$abstracts$BciApiInfo = class$( "com.lorrovia.bpm.db.model.abstracts.BciApiInfo" ) ) ).getName() );
        setupCount++;
        }
        
        if ( ( className = ( String ) props.get( ( class$com$lawson$bpm$db$model$abstracts$BciFormFlds != null ? class$com$lawson$bpm$db$model$abstracts$BciFormFlds : ( class$com$lawson$bpm$db$model$abstracts$BciFormFlds = class$( "com.lorrovia.bpm.db.model.abstracts.BciFormFlds" ) ) ).getName() ) ) != null ){
        bciFormFlds = ( DatabaseTable ) ( Class.forName( className ) ).newInstance();
        bciFormFlds.setDatabaseModel(this);
        this.removeFromList( ( class$com$lawson$bpm$db$model$abstracts$BciFormFlds != null ? class$com$lawson$bpm$db$model$abstracts$BciFormFlds : ( class$com$lawson$bpm$db$model$abstracts$BciFormFlds = class$( "com.lorrovia.bpm.db.model.abstracts.BciFormFlds" ) ) ).getName() );
        setupCount++;
        }
        
        if ( ( className = ( String ) props.get( ( class$com$lawson$bpm$db$model$abstracts$Documents != null ? class$com$lawson$bpm$db$model$abstracts$Documents : ( class$com$lawson$bpm$db$model$abstracts$Documents = class$( "com.lorrovia.bpm.db.model.abstracts.Documents" ) ) ).getName() ) ) != null ){
        documents = ( DatabaseTable ) ( Class.forName( className ) ).newInstance();
        documents.setDatabaseModel(this);
        this.removeFromList( ( class$com$lawson$bpm$db$model$abstracts$Documents != null ? class$com$lawson$bpm$db$model$abstracts$Documents : ( class$com$lawson$bpm$db$model$abstracts$Documents = class$( "com.lorrovia.bpm.db.model.abstracts.Documents" ) ) ).getName() );
        setupCount++;
        }
        
        if ( ( className = ( String ) props.get( ( class$com$lawson$bpm$db$model$abstracts$ErrorMessage != null ? class$com$lawson$bpm$db$model$abstracts$ErrorMessage : ( class$com$lawson$bpm$db$model$abstracts$ErrorMessage = class$( "com.lorrovia.bpm.db.model.abstracts.ErrorMessage" ) ) ).getName() ) ) != null ){
        errorMessage = ( DatabaseTable ) ( Class.forName( className ) ).newInstance();
        errorMessage.setDatabaseModel(this);
        this.removeFromList( ( class$com$lawson$bpm$db$model$abstracts$ErrorMessage != null ? class$com$lawson$bpm$db$model$abstracts$ErrorMessage : ( class$com$lawson$bpm$db$model$abstracts$ErrorMessage = class$( "com.lorrovia.bpm.db.model.abstracts.ErrorMessage" ) ) ).getName() );
        setupCount++;
        }
        
        if ( ( className = ( String ) props.get( ( class$com$lawson$bpm$db$model$abstracts$EventServer != null ? class$com$lawson$bpm$db$model$abstracts$EventServer : ( class$com$lawson$bpm$db$model$abstracts$EventServer = class$( "com.lorrovia.bpm.db.model.abstracts.EventServer" ) ) ).getName() ) ) != null ){
        eventServer = ( DatabaseTable ) ( Class.forName( className ) ).newInstance();
        eventServer.setDatabaseModel(this);
        this.removeFromList( ( class$com$lawson$bpm$db$model$abstracts$EventServer != null ? class$com$lawson$bpm$db$model$abstracts$EventServer : ( class$com$lawson$bpm$db$model$abstracts$EventServer = class$( "com.lorrovia.bpm.db.model.abstracts.EventServer" ) ) ).getName() );
        setupCount++;
        }
        
        if ( ( className = ( String ) props.get( ( class$com$lawson$bpm$db$model$abstracts$EventType != null ? class$com$lawson$bpm$db$model$abstracts$EventType : ( class$com$lawson$bpm$db$model$abstracts$EventType = class$( "com.lorrovia.bpm.db.model.abstracts.EventType" ) ) ).getName() ) ) != null ){
        eventType = ( DatabaseTable ) ( Class.forName( className ) ).newInstance();
        eventType.setDatabaseModel(this);
        this.removeFromList( ( class$com$lawson$bpm$db$model$abstracts$EventType != null ? class$com$lawson$bpm$db$model$abstracts$EventType : ( class$com$lawson$bpm$db$model$abstracts$EventType = class$( "com.lorrovia.bpm.db.model.abstracts.EventType" ) ) ).getName() );
        setupCount++;
        }
        
        if ( ( className = ( String ) props.get( ( class$com$lawson$bpm$db$model$abstracts$Folder != null ? class$com$lawson$bpm$db$model$abstracts$Folder : ( class$com$lawson$bpm$db$model$abstracts$Folder = class$( "com.lorrovia.bpm.db.model.abstracts.Folder" ) ) ).getName() ) ) != null ){
        folder = ( DatabaseTable ) ( Class.forName( className ) ).newInstance();
        folder.setDatabaseModel(this);
        this.removeFromList( ( class$com$lawson$bpm$db$model$abstracts$Folder != null ? class$com$lawson$bpm$db$model$abstracts$Folder : ( class$com$lawson$bpm$db$model$abstracts$Folder = class$( "com.lorrovia.bpm.db.model.abstracts.Folder" ) ) ).getName() );
        setupCount++;
        }
        
        if ( ( className = ( String ) props.get( ( class$com$lawson$bpm$db$model$abstracts$Form != null ? class$com$lawson$bpm$db$model$abstracts$Form : ( class$com$lawson$bpm$db$model$abstracts$Form = class$( "com.lorrovia.bpm.db.model.abstracts.Form" ) ) ).getName() ) ) != null ){
        form = ( DatabaseTable ) ( Class.forName( className ) ).newInstance();
        form.setDatabaseModel(this);
        this.removeFromList( ( class$com$lawson$bpm$db$model$abstracts$Form != null ? class$com$lawson$bpm$db$model$abstracts$Form : ( class$com$lawson$bpm$db$model$abstracts$Form = class$( "com.lorrovia.bpm.db.model.abstracts.Form" ) ) ).getName() );
        setupCount++;
        }
        
        if ( ( className = ( String ) props.get( ( class$com$lawson$bpm$db$model$abstracts$FormFields != null ? class$com$lawson$bpm$db$model$abstracts$FormFields : ( class$com$lawson$bpm$db$model$abstracts$FormFields = class$( "com.lorrovia.bpm.db.model.abstracts.FormFields" ) ) ).getName() ) ) != null ){
        formFields = ( DatabaseTable ) ( Class.forName( className ) ).newInstance();
        formFields.setDatabaseModel(this);
        this.removeFromList( ( class$com$lawson$bpm$db$model$abstracts$FormFields != null ? class$com$lawson$bpm$db$model$abstracts$FormFields : ( class$com$lawson$bpm$db$model$abstracts$FormFields = class$( "com.lorrovia.bpm.db.model.abstracts.FormFields" ) ) ).getName() );
        setupCount++;
        }
        
        if ( ( className = ( String ) props.get( ( class$com$lawson$bpm$db$model$abstracts$HistFolder != null ? class$com$lawson$bpm$db$model$abstracts$HistFolder : ( class$com$lawson$bpm$db$model$abstracts$HistFolder = class$( "com.lorrovia.bpm.db.model.abstracts.HistFolder" ) ) ).getName() ) ) != null ){
        histFolder = ( DatabaseTable ) ( Class.forName( className ) ).newInstance();
        histFolder.setDatabaseModel(this);
        this.removeFromList( ( class$com$lawson$bpm$db$model$abstracts$HistFolder != null ? class$com$lawson$bpm$db$model$abstracts$HistFolder : ( class$com$lawson$bpm$db$model$abstracts$HistFolder = class$( "com.lorrovia.bpm.db.model.abstracts.HistFolder" ) ) ).getName() );
        setupCount++;
        }
        
        if ( ( className = ( String ) props.get( ( class$com$lawson$bpm$db$model$abstracts$HistMessageDtl != null ? class$com$lawson$bpm$db$model$abstracts$HistMessageDtl : ( class$com$lawson$bpm$db$model$abstracts$HistMessageDtl = class$( "com.lorrovia.bpm.db.model.abstracts.HistMessageDtl" ) ) ).getName() ) ) != null ){
        histMessageDtl = ( DatabaseTable ) ( Class.forName( className ) ).newInstance();
        histMessageDtl.setDatabaseModel(this);
        this.removeFromList( ( class$com$lawson$bpm$db$model$abstracts$HistMessageDtl != null ? class$com$lawson$bpm$db$model$abstracts$HistMessageDtl : ( class$com$lawson$bpm$db$model$abstracts$HistMessageDtl = class$( "com.lorrovia.bpm.db.model.abstracts.HistMessageDtl" ) ) ).getName() );
        setupCount++;
        }
        
        if ( ( className = ( String ) props.get( ( class$com$lawson$bpm$db$model$abstracts$HistMessageHeader != null ? class$com$lawson$bpm$db$model$abstracts$HistMessageHeader : ( class$com$lawson$bpm$db$model$abstracts$HistMessageHeader = class$( "com.lorrovia.bpm.db.model.abstracts.HistMessageHeader" ) ) ).getName() ) ) != null ){
        histMessageHeader = ( DatabaseTable ) ( Class.forName( className ) ).newInstance();
        histMessageHeader.setDatabaseModel(this);
        this.removeFromList( ( class$com$lawson$bpm$db$model$abstracts$HistMessageHeader != null ? class$com$lawson$bpm$db$model$abstracts$HistMessageHeader : ( class$com$lawson$bpm$db$model$abstracts$HistMessageHeader = class$( "com.lorrovia.bpm.db.model.abstracts.HistMessageHeader" ) ) ).getName() );
        setupCount++;
        }
        
        if ( ( className = ( String ) props.get( ( class$com$lawson$bpm$db$model$abstracts$HistMetrics != null ? class$com$lawson$bpm$db$model$abstracts$HistMetrics : ( class$com$lawson$bpm$db$model$abstracts$HistMetrics = class$( "com.lorrovia.bpm.db.model.abstracts.HistMetrics" ) ) ).getName() ) ) != null ){
        histMetrics = ( DatabaseTable ) ( Class.forName( className ) ).newInstance();
        histMetrics.setDatabaseModel(this);
        this.removeFromList( ( class$com$lawson$bpm$db$model$abstracts$HistMetrics != null ? class$com$lawson$bpm$db$model$abstracts$HistMetrics : ( class$com$lawson$bpm$db$model$abstracts$HistMetrics = class$( "com.lorrovia.bpm.db.model.abstracts.HistMetrics" ) ) ).getName() );
        setupCount++;
        }
        
        if ( ( className = ( String ) props.get( ( class$com$lawson$bpm$db$model$abstracts$HistMetricsMessage != null ? class$com$lawson$bpm$db$model$abstracts$HistMetricsMessage : ( class$com$lawson$bpm$db$model$abstracts$HistMetricsMessage = class$( "com.lorrovia.bpm.db.model.abstracts.HistMetricsMessage" ) ) ).getName() ) ) != null ){
        histMetricsMessage = ( DatabaseTable ) ( Class.forName( className ) ).newInstance();
        histMetricsMessage.setDatabaseModel(this);
        this.removeFromList( ( class$com$lawson$bpm$db$model$abstracts$HistMetricsMessage != null ? class$com$lawson$bpm$db$model$abstracts$HistMetricsMessage : ( class$com$lawson$bpm$db$model$abstracts$HistMetricsMessage = class$( "com.lorrovia.bpm.db.model.abstracts.HistMetricsMessage" ) ) ).getName() );
        setupCount++;
        }
        
        if ( ( className = ( String ) props.get( ( class$com$lawson$bpm$db$model$abstracts$HistMetricsSummary != null ? class$com$lawson$bpm$db$model$abstracts$HistMetricsSummary : ( class$com$lawson$bpm$db$model$abstracts$HistMetricsSummary = class$( "com.lorrovia.bpm.db.model.abstracts.HistMetricsSummary" ) ) ).getName() ) ) != null ){
        histMetricsSummary = ( DatabaseTable ) ( Class.forName( className ) ).newInstance();
        histMetricsSummary.setDatabaseModel(this);
        this.removeFromList( ( class$com$lawson$bpm$db$model$abstracts$HistMetricsSummary != null ? class$com$lawson$bpm$db$model$abstracts$HistMetricsSummary : ( class$com$lawson$bpm$db$model$abstracts$HistMetricsSummary = class$( "com.lorrovia.bpm.db.model.abstracts.HistMetricsSummary" ) ) ).getName() );
        setupCount++;
        }
        
        if ( ( className = ( String ) props.get( ( class$com$lawson$bpm$db$model$abstracts$HistWorkUnit != null ? class$com$lawson$bpm$db$model$abstracts$HistWorkUnit : ( class$com$lawson$bpm$db$model$abstracts$HistWorkUnit = class$( "com.lorrovia.bpm.db.model.abstracts.HistWorkUnit" ) ) ).getName() ) ) != null ){
        histWorkUnit = ( DatabaseTable ) ( Class.forName( className ) ).newInstance();
        histWorkUnit.setDatabaseModel(this);
        this.removeFromList( ( class$com$lawson$bpm$db$model$abstracts$HistWorkUnit != null ? class$com$lawson$bpm$db$model$abstracts$HistWorkUnit : ( class$com$lawson$bpm$db$model$abstracts$HistWorkUnit = class$( "com.lorrovia.bpm.db.model.abstracts.HistWorkUnit" ) ) ).getName() );
        setupCount++;
        }
        
        if ( ( className = ( String ) props.get( ( class$com$lawson$bpm$db$model$abstracts$HistWorkUnitVariables != null ? class$com$lawson$bpm$db$model$abstracts$HistWorkUnitVariables : ( class$com$lawson$bpm$db$model$abstracts$HistWorkUnitVariables = class$( "com.lorrovia.bpm.db.model.abstracts.HistWorkUnitVariables" ) ) ).getName() ) ) != null ){
        histWorkUnitVariables = ( DatabaseTable ) ( Class.forName( className ) ).newInstance();
        histWorkUnitVariables.setDatabaseModel(this);
        this.removeFromList( ( class$com$lawson$bpm$db$model$abstracts$HistWorkUnitVariables != null ? class$com$lawson$bpm$db$model$abstracts$HistWorkUnitVariables : ( class$com$lawson$bpm$db$model$abstracts$HistWorkUnitVariables = class$( "com.lorrovia.bpm.db.model.abstracts.HistWorkUnitVariables" ) ) ).getName() );
        setupCount++;
        }
        
        if ( ( className = ( String ) props.get( ( class$com$lawson$bpm$db$model$abstracts$JobDef != null ? class$com$lawson$bpm$db$model$abstracts$JobDef : ( class$com$lawson$bpm$db$model$abstracts$JobDef = class$( "com.lorrovia.bpm.db.model.abstracts.JobDef" ) ) ).getName() ) ) != null ){
        jobDef = ( DatabaseTable ) ( Class.forName( className ) ).newInstance();
        jobDef.setDatabaseModel(this);
        this.removeFromList( ( class$com$lawson$bpm$db$model$abstracts$JobDef != null ? class$com$lawson$bpm$db$model$abstracts$JobDef : ( class$com$lawson$bpm$db$model$abstracts$JobDef = class$( "com.lorrovia.bpm.db.model.abstracts.JobDef" ) ) ).getName() );
        setupCount++;
        }
        
        if ( ( className = ( String ) props.get( ( class$com$lawson$bpm$db$model$abstracts$JobSchedule != null ? class$com$lawson$bpm$db$model$abstracts$JobSchedule : ( class$com$lawson$bpm$db$model$abstracts$JobSchedule = class$( "com.lorrovia.bpm.db.model.abstracts.JobSchedule" ) ) ).getName() ) ) != null ){
        jobSchedule = ( DatabaseTable ) ( Class.forName( className ) ).newInstance();
        jobSchedule.setDatabaseModel(this);
        this.removeFromList( ( class$com$lawson$bpm$db$model$abstracts$JobSchedule != null ? class$com$lawson$bpm$db$model$abstracts$JobSchedule : ( class$com$lawson$bpm$db$model$abstracts$JobSchedule = class$( "com.lorrovia.bpm.db.model.abstracts.JobSchedule" ) ) ).getName() );
        setupCount++;
        }
        
        if ( ( className = ( String ) props.get( ( class$com$lawson$bpm$db$model$abstracts$MessageDtl != null ? class$com$lawson$bpm$db$model$abstracts$MessageDtl : ( class$com$lawson$bpm$db$model$abstracts$MessageDtl = class$( "com.lorrovia.bpm.db.model.abstracts.MessageDtl" ) ) ).getName() ) ) != null ){
        messageDtl = ( DatabaseTable ) ( Class.forName( className ) ).newInstance();
        messageDtl.setDatabaseModel(this);
        this.removeFromList( ( class$com$lawson$bpm$db$model$abstracts$MessageDtl != null ? class$com$lawson$bpm$db$model$abstracts$MessageDtl : ( class$com$lawson$bpm$db$model$abstracts$MessageDtl = class$( "com.lorrovia.bpm.db.model.abstracts.MessageDtl" ) ) ).getName() );
        setupCount++;
        }
        
        if ( ( className = ( String ) props.get( ( class$com$lawson$bpm$db$model$abstracts$MessageHeader != null ? class$com$lawson$bpm$db$model$abstracts$MessageHeader : ( class$com$lawson$bpm$db$model$abstracts$MessageHeader = class$( "com.lorrovia.bpm.db.model.abstracts.MessageHeader" ) ) ).getName() ) ) != null ){
        messageHeader = ( DatabaseTable ) ( Class.forName( className ) ).newInstance();
        messageHeader.setDatabaseModel(this);
        this.removeFromList( ( class$com$lawson$bpm$db$model$abstracts$MessageHeader != null ? class$com$lawson$bpm$db$model$abstracts$MessageHeader : ( class$com$lawson$bpm$db$model$abstracts$MessageHeader = class$( "com.lorrovia.bpm.db.model.abstracts.MessageHeader" ) ) ).getName() );
        setupCount++;
        }
        
        if ( ( className = ( String ) props.get( ( class$com$lawson$bpm$db$model$abstracts$Metrics != null ? class$com$lawson$bpm$db$model$abstracts$Metrics : ( class$com$lawson$bpm$db$model$abstracts$Metrics = class$( "com.lorrovia.bpm.db.model.abstracts.Metrics" ) ) ).getName() ) ) != null ){
        metrics = ( DatabaseTable ) ( Class.forName( className ) ).newInstance();
        metrics.setDatabaseModel(this);
        this.removeFromList( ( class$com$lawson$bpm$db$model$abstracts$Metrics != null ? class$com$lawson$bpm$db$model$abstracts$Metrics : ( class$com$lawson$bpm$db$model$abstracts$Metrics = class$( "com.lorrovia.bpm.db.model.abstracts.Metrics" ) ) ).getName() );
        setupCount++;
        }
        
        if ( ( className = ( String ) props.get( ( class$com$lawson$bpm$db$model$abstracts$MetricsMessage != null ? class$com$lawson$bpm$db$model$abstracts$MetricsMessage : ( class$com$lawson$bpm$db$model$abstracts$MetricsMessage = class$( "com.lorrovia.bpm.db.model.abstracts.MetricsMessage" ) ) ).getName() ) ) != null ){
        metricsMessage = ( DatabaseTable ) ( Class.forName( className ) ).newInstance();
        metricsMessage.setDatabaseModel(this);
        this.removeFromList( ( class$com$lawson$bpm$db$model$abstracts$MetricsMessage != null ? class$com$lawson$bpm$db$model$abstracts$MetricsMessage : ( class$com$lawson$bpm$db$model$abstracts$MetricsMessage = class$( "com.lorrovia.bpm.db.model.abstracts.MetricsMessage" ) ) ).getName() );
        setupCount++;
        }
        
        if ( ( className = ( String ) props.get( ( class$com$lawson$bpm$db$model$abstracts$MetricsSummary != null ? class$com$lawson$bpm$db$model$abstracts$MetricsSummary : ( class$com$lawson$bpm$db$model$abstracts$MetricsSummary = class$( "com.lorrovia.bpm.db.model.abstracts.MetricsSummary" ) ) ).getName() ) ) != null ){
        metricsSummary = ( DatabaseTable ) ( Class.forName( className ) ).newInstance();
        metricsSummary.setDatabaseModel(this);
        this.removeFromList( ( class$com$lawson$bpm$db$model$abstracts$MetricsSummary != null ? class$com$lawson$bpm$db$model$abstracts$MetricsSummary : ( class$com$lawson$bpm$db$model$abstracts$MetricsSummary = class$( "com.lorrovia.bpm.db.model.abstracts.MetricsSummary" ) ) ).getName() );
        setupCount++;
        }
        
        if ( ( className = ( String ) props.get( ( class$com$lawson$bpm$db$model$abstracts$ObjectKeyMap != null ? class$com$lawson$bpm$db$model$abstracts$ObjectKeyMap : ( class$com$lawson$bpm$db$model$abstracts$ObjectKeyMap = class$( "com.lorrovia.bpm.db.model.abstracts.ObjectKeyMap" ) ) ).getName() ) ) != null ){
        objectKeyMap = ( DatabaseTable ) ( Class.forName( className ) ).newInstance();
        objectKeyMap.setDatabaseModel(this);
        this.removeFromList( ( class$com$lawson$bpm$db$model$abstracts$ObjectKeyMap != null ? class$com$lawson$bpm$db$model$abstracts$ObjectKeyMap : ( class$com$lawson$bpm$db$model$abstracts$ObjectKeyMap = class$( "com.lorrovia.bpm.db.model.abstracts.ObjectKeyMap" ) ) ).getName() );
        setupCount++;
        }
        
        if ( ( className = ( String ) props.get( ( class$com$lawson$bpm$db$model$abstracts$PlobVarHeader != null ? class$com$lawson$bpm$db$model$abstracts$PlobVarHeader : ( class$com$lawson$bpm$db$model$abstracts$PlobVarHeader = class$( "com.lorrovia.bpm.db.model.abstracts.PlobVarHeader" ) ) ).getName() ) ) != null ){
        plobVarHeader = ( DatabaseTable ) ( Class.forName( className ) ).newInstance();
        plobVarHeader.setDatabaseModel(this);
        this.removeFromList( ( class$com$lawson$bpm$db$model$abstracts$PlobVarHeader != null ? class$com$lawson$bpm$db$model$abstracts$PlobVarHeader : ( class$com$lawson$bpm$db$model$abstracts$PlobVarHeader = class$( "com.lorrovia.bpm.db.model.abstracts.PlobVarHeader" ) ) ).getName() );
        setupCount++;
        }
        
        if ( ( className = ( String ) props.get( ( class$com$lawson$bpm$db$model$abstracts$PlobVarDetail != null ? class$com$lawson$bpm$db$model$abstracts$PlobVarDetail : ( class$com$lawson$bpm$db$model$abstracts$PlobVarDetail = class$( "com.lorrovia.bpm.db.model.abstracts.PlobVarDetail" ) ) ).getName() ) ) != null ){
        plobVarDetail = ( DatabaseTable ) ( Class.forName( className ) ).newInstance();
        plobVarDetail.setDatabaseModel(this);
        this.removeFromList( ( class$com$lawson$bpm$db$model$abstracts$PlobVarDetail != null ? class$com$lawson$bpm$db$model$abstracts$PlobVarDetail : ( class$com$lawson$bpm$db$model$abstracts$PlobVarDetail = class$( "com.lorrovia.bpm.db.model.abstracts.PlobVarDetail" ) ) ).getName() );
        setupCount++;
        }
        
        if ( ( className = ( String ) props.get( ( class$com$lawson$bpm$db$model$abstracts$ProcessDef != null ? class$com$lawson$bpm$db$model$abstracts$ProcessDef : ( class$com$lawson$bpm$db$model$abstracts$ProcessDef = class$( "com.lorrovia.bpm.db.model.abstracts.ProcessDef" ) ) ).getName() ) ) != null ){
        processDef = ( DatabaseTable ) ( Class.forName( className ) ).newInstance();
        processDef.setDatabaseModel(this);
        this.removeFromList( ( class$com$lawson$bpm$db$model$abstracts$ProcessDef != null ? class$com$lawson$bpm$db$model$abstracts$ProcessDef : ( class$com$lawson$bpm$db$model$abstracts$ProcessDef = class$( "com.lorrovia.bpm.db.model.abstracts.ProcessDef" ) ) ).getName() );
        setupCount++;
        }
        
        if ( ( className = ( String ) props.get( ( class$com$lawson$bpm$db$model$abstracts$ProcessGroup != null ? class$com$lawson$bpm$db$model$abstracts$ProcessGroup : ( class$com$lawson$bpm$db$model$abstracts$ProcessGroup = class$( "com.lorrovia.bpm.db.model.abstracts.ProcessGroup" ) ) ).getName() ) ) != null ){
        processGroup = ( DatabaseTable ) ( Class.forName( className ) ).newInstance();
        processGroup.setDatabaseModel(this);
        this.removeFromList( ( class$com$lawson$bpm$db$model$abstracts$ProcessGroup != null ? class$com$lawson$bpm$db$model$abstracts$ProcessGroup : ( class$com$lawson$bpm$db$model$abstracts$ProcessGroup = class$( "com.lorrovia.bpm.db.model.abstracts.ProcessGroup" ) ) ).getName() );
        setupCount++;
        }
        
        if ( ( className = ( String ) props.get( ( class$com$lawson$bpm$db$model$abstracts$ProcessLog != null ? class$com$lawson$bpm$db$model$abstracts$ProcessLog : ( class$com$lawson$bpm$db$model$abstracts$ProcessLog = class$( "com.lorrovia.bpm.db.model.abstracts.ProcessLog" ) ) ).getName() ) ) != null ){
        processLog = ( DatabaseTable ) ( Class.forName( className ) ).newInstance();
        processLog.setDatabaseModel(this);
        this.removeFromList( ( class$com$lawson$bpm$db$model$abstracts$ProcessLog != null ? class$com$lawson$bpm$db$model$abstracts$ProcessLog : ( class$com$lawson$bpm$db$model$abstracts$ProcessLog = class$( "com.lorrovia.bpm.db.model.abstracts.ProcessLog" ) ) ).getName() );
        setupCount++;
        }
        
        if ( ( className = ( String ) props.get( ( class$com$lawson$bpm$db$model$abstracts$ProcessTransaction != null ? class$com$lawson$bpm$db$model$abstracts$ProcessTransaction : ( class$com$lawson$bpm$db$model$abstracts$ProcessTransaction = class$( "com.lorrovia.bpm.db.model.abstracts.ProcessTransaction" ) ) ).getName() ) ) != null ){
        processTransaction = ( DatabaseTable ) ( Class.forName( className ) ).newInstance();
        processTransaction.setDatabaseModel(this);
        this.removeFromList( ( class$com$lawson$bpm$db$model$abstracts$ProcessTransaction != null ? class$com$lawson$bpm$db$model$abstracts$ProcessTransaction : ( class$com$lawson$bpm$db$model$abstracts$ProcessTransaction = class$( "com.lorrovia.bpm.db.model.abstracts.ProcessTransaction" ) ) ).getName() );
        setupCount++;
        }
        
        if ( ( className = ( String ) props.get( ( class$com$lawson$bpm$db$model$abstracts$Queue != null ? class$com$lawson$bpm$db$model$abstracts$Queue : ( class$com$lawson$bpm$db$model$abstracts$Queue = class$( "com.lorrovia.bpm.db.model.abstracts.Queue" ) ) ).getName() ) ) != null ){
        queue = ( DatabaseTable ) ( Class.forName( className ) ).newInstance();
        queue.setDatabaseModel(this);
        this.removeFromList( ( class$com$lawson$bpm$db$model$abstracts$Queue != null ? class$com$lawson$bpm$db$model$abstracts$Queue : ( class$com$lawson$bpm$db$model$abstracts$Queue = class$( "com.lorrovia.bpm.db.model.abstracts.Queue" ) ) ).getName() );
        setupCount++;
        }
        
        if ( ( className = ( String ) props.get( ( class$com$lawson$bpm$db$model$abstracts$QueueTask != null ? class$com$lawson$bpm$db$model$abstracts$QueueTask : ( class$com$lawson$bpm$db$model$abstracts$QueueTask = class$( "com.lorrovia.bpm.db.model.abstracts.QueueTask" ) ) ).getName() ) ) != null ){
        queueTask = ( DatabaseTable ) ( Class.forName( className ) ).newInstance();
        queueTask.setDatabaseModel(this);
        this.removeFromList( ( class$com$lawson$bpm$db$model$abstracts$QueueTask != null ? class$com$lawson$bpm$db$model$abstracts$QueueTask : ( class$com$lawson$bpm$db$model$abstracts$QueueTask = class$( "com.lorrovia.bpm.db.model.abstracts.QueueTask" ) ) ).getName() );
        setupCount++;
        }
        
        if ( ( className = ( String ) props.get( ( class$com$lawson$bpm$db$model$abstracts$QueueDtl != null ? class$com$lawson$bpm$db$model$abstracts$QueueDtl : ( class$com$lawson$bpm$db$model$abstracts$QueueDtl = class$( "com.lorrovia.bpm.db.model.abstracts.QueueDtl" ) ) ).getName() ) ) != null ){
        queueDtl = ( DatabaseTable ) ( Class.forName( className ) ).newInstance();
        queueDtl.setDatabaseModel(this);
        this.removeFromList( ( class$com$lawson$bpm$db$model$abstracts$QueueDtl != null ? class$com$lawson$bpm$db$model$abstracts$QueueDtl : ( class$com$lawson$bpm$db$model$abstracts$QueueDtl = class$( "com.lorrovia.bpm.db.model.abstracts.QueueDtl" ) ) ).getName() );
        setupCount++;
        }
        
        if ( ( className = ( String ) props.get( ( class$com$lawson$bpm$db$model$abstracts$QueueMessageDtl != null ? class$com$lawson$bpm$db$model$abstracts$QueueMessageDtl : ( class$com$lawson$bpm$db$model$abstracts$QueueMessageDtl = class$( "com.lorrovia.bpm.db.model.abstracts.QueueMessageDtl" ) ) ).getName() ) ) != null ){
        queueMessageDtl = ( DatabaseTable ) ( Class.forName( className ) ).newInstance();
        queueMessageDtl.setDatabaseModel(this);
        this.removeFromList( ( class$com$lawson$bpm$db$model$abstracts$QueueMessageDtl != null ? class$com$lawson$bpm$db$model$abstracts$QueueMessageDtl : ( class$com$lawson$bpm$db$model$abstracts$QueueMessageDtl = class$( "com.lorrovia.bpm.db.model.abstracts.QueueMessageDtl" ) ) ).getName() );
        setupCount++;
        }
        
        if ( ( className = ( String ) props.get( ( class$com$lawson$bpm$db$model$abstracts$QueueMessageHeader != null ? class$com$lawson$bpm$db$model$abstracts$QueueMessageHeader : ( class$com$lawson$bpm$db$model$abstracts$QueueMessageHeader = class$( "com.lorrovia.bpm.db.model.abstracts.QueueMessageHeader" ) ) ).getName() ) ) != null ){
        queueMessageHeader = ( DatabaseTable ) ( Class.forName( className ) ).newInstance();
        queueMessageHeader.setDatabaseModel(this);
        this.removeFromList( ( class$com$lawson$bpm$db$model$abstracts$QueueMessageHeader != null ? class$com$lawson$bpm$db$model$abstracts$QueueMessageHeader : ( class$com$lawson$bpm$db$model$abstracts$QueueMessageHeader = class$( "com.lorrovia.bpm.db.model.abstracts.QueueMessageHeader" ) ) ).getName() );
        setupCount++;
        }
        
        if ( ( className = ( String ) props.get( ( class$com$lawson$bpm$db$model$abstracts$RMAttribute != null ? class$com$lawson$bpm$db$model$abstracts$RMAttribute : ( class$com$lawson$bpm$db$model$abstracts$RMAttribute = class$( "com.lorrovia.bpm.db.model.abstracts.RMAttribute" ) ) ).getName() ) ) != null ){
        rMAttribute = ( DatabaseTable ) ( Class.forName( className ) ).newInstance();
        rMAttribute.setDatabaseModel(this);
        this.removeFromList( ( class$com$lawson$bpm$db$model$abstracts$RMAttribute != null ? class$com$lawson$bpm$db$model$abstracts$RMAttribute : ( class$com$lawson$bpm$db$model$abstracts$RMAttribute = class$( "com.lorrovia.bpm.db.model.abstracts.RMAttribute" ) ) ).getName() );
        setupCount++;
        }
        
        if ( ( className = ( String ) props.get( ( class$com$lawson$bpm$db$model$abstracts$RMObject != null ? class$com$lawson$bpm$db$model$abstracts$RMObject : ( class$com$lawson$bpm$db$model$abstracts$RMObject = class$( "com.lorrovia.bpm.db.model.abstracts.RMObject" ) ) ).getName() ) ) != null ){
        rMObject = ( DatabaseTable ) ( Class.forName( className ) ).newInstance();
        rMObject.setDatabaseModel(this);
        this.removeFromList( ( class$com$lawson$bpm$db$model$abstracts$RMObject != null ? class$com$lawson$bpm$db$model$abstracts$RMObject : ( class$com$lawson$bpm$db$model$abstracts$RMObject = class$( "com.lorrovia.bpm.db.model.abstracts.RMObject" ) ) ).getName() );
        setupCount++;
        }
        
        if ( ( className = ( String ) props.get( ( class$com$lawson$bpm$db$model$abstracts$RMServiceAttribute != null ? class$com$lawson$bpm$db$model$abstracts$RMServiceAttribute : ( class$com$lawson$bpm$db$model$abstracts$RMServiceAttribute = class$( "com.lorrovia.bpm.db.model.abstracts.RMServiceAttribute" ) ) ).getName() ) ) != null ){
        rMServiceAttribute = ( DatabaseTable ) ( Class.forName( className ) ).newInstance();
        rMServiceAttribute.setDatabaseModel(this);
        this.removeFromList( ( class$com$lawson$bpm$db$model$abstracts$RMServiceAttribute != null ? class$com$lawson$bpm$db$model$abstracts$RMServiceAttribute : ( class$com$lawson$bpm$db$model$abstracts$RMServiceAttribute = class$( "com.lorrovia.bpm.db.model.abstracts.RMServiceAttribute" ) ) ).getName() );
        setupCount++;
        }
        
        if ( ( className = ( String ) props.get( ( class$com$lawson$bpm$db$model$abstracts$RMService != null ? class$com$lawson$bpm$db$model$abstracts$RMService : ( class$com$lawson$bpm$db$model$abstracts$RMService = class$( "com.lorrovia.bpm.db.model.abstracts.RMService" ) ) ).getName() ) ) != null ){
        rMService = ( DatabaseTable ) ( Class.forName( className ) ).newInstance();
        rMService.setDatabaseModel(this);
        this.removeFromList( ( class$com$lawson$bpm$db$model$abstracts$RMService != null ? class$com$lawson$bpm$db$model$abstracts$RMService : ( class$com$lawson$bpm$db$model$abstracts$RMService = class$( "com.lorrovia.bpm.db.model.abstracts.RMService" ) ) ).getName() );
        setupCount++;
        }
        
        if ( ( className = ( String ) props.get( ( class$com$lawson$bpm$db$model$abstracts$ServiceCriteria != null ? class$com$lawson$bpm$db$model$abstracts$ServiceCriteria : ( class$com$lawson$bpm$db$model$abstracts$ServiceCriteria = class$( "com.lorrovia.bpm.db.model.abstracts.ServiceCriteria" ) ) ).getName() ) ) != null ){
        serviceCriteria = ( DatabaseTable ) ( Class.forName( className ) ).newInstance();
        serviceCriteria.setDatabaseModel(this);
        this.removeFromList( ( class$com$lawson$bpm$db$model$abstracts$ServiceCriteria != null ? class$com$lawson$bpm$db$model$abstracts$ServiceCriteria : ( class$com$lawson$bpm$db$model$abstracts$ServiceCriteria = class$( "com.lorrovia.bpm.db.model.abstracts.ServiceCriteria" ) ) ).getName() );
        setupCount++;
        }
        
        if ( ( className = ( String ) props.get( ( class$com$lawson$bpm$db$model$abstracts$ServiceDef != null ? class$com$lawson$bpm$db$model$abstracts$ServiceDef : ( class$com$lawson$bpm$db$model$abstracts$ServiceDef = class$( "com.lorrovia.bpm.db.model.abstracts.ServiceDef" ) ) ).getName() ) ) != null ){
        serviceDef = ( DatabaseTable ) ( Class.forName( className ) ).newInstance();
        serviceDef.setDatabaseModel(this);
        this.removeFromList( ( class$com$lawson$bpm$db$model$abstracts$ServiceDef != null ? class$com$lawson$bpm$db$model$abstracts$ServiceDef : ( class$com$lawson$bpm$db$model$abstracts$ServiceDef = class$( "com.lorrovia.bpm.db.model.abstracts.ServiceDef" ) ) ).getName() );
        setupCount++;
        }
        
        if ( ( className = ( String ) props.get( ( class$com$lawson$bpm$db$model$abstracts$ServiceProc != null ? class$com$lawson$bpm$db$model$abstracts$ServiceProc : ( class$com$lawson$bpm$db$model$abstracts$ServiceProc = class$( "com.lorrovia.bpm.db.model.abstracts.ServiceProc" ) ) ).getName() ) ) != null ){
        serviceProc = ( DatabaseTable ) ( Class.forName( className ) ).newInstance();
        serviceProc.setDatabaseModel(this);
        this.removeFromList( ( class$com$lawson$bpm$db$model$abstracts$ServiceProc != null ? class$com$lawson$bpm$db$model$abstracts$ServiceProc : ( class$com$lawson$bpm$db$model$abstracts$ServiceProc = class$( "com.lorrovia.bpm.db.model.abstracts.ServiceProc" ) ) ).getName() );
        setupCount++;
        }
        
        if ( ( className = ( String ) props.get( ( class$com$lawson$bpm$db$model$abstracts$ServiceVariables != null ? class$com$lawson$bpm$db$model$abstracts$ServiceVariables : ( class$com$lawson$bpm$db$model$abstracts$ServiceVariables = class$( "com.lorrovia.bpm.db.model.abstracts.ServiceVariables" ) ) ).getName() ) ) != null ){
        serviceVariables = ( DatabaseTable ) ( Class.forName( className ) ).newInstance();
        serviceVariables.setDatabaseModel(this);
        this.removeFromList( ( class$com$lawson$bpm$db$model$abstracts$ServiceVariables != null ? class$com$lawson$bpm$db$model$abstracts$ServiceVariables : ( class$com$lawson$bpm$db$model$abstracts$ServiceVariables = class$( "com.lorrovia.bpm.db.model.abstracts.ServiceVariables" ) ) ).getName() );
        setupCount++;
        }
        
        if ( ( className = ( String ) props.get( ( class$com$lawson$bpm$db$model$abstracts$Setup != null ? class$com$lawson$bpm$db$model$abstracts$Setup : ( class$com$lawson$bpm$db$model$abstracts$Setup = class$( "com.lorrovia.bpm.db.model.abstracts.Setup" ) ) ).getName() ) ) != null ){
        setup = ( DatabaseTable ) ( Class.forName( className ) ).newInstance();
        setup.setDatabaseModel(this);
        this.removeFromList( ( class$com$lawson$bpm$db$model$abstracts$Setup != null ? class$com$lawson$bpm$db$model$abstracts$Setup : ( class$com$lawson$bpm$db$model$abstracts$Setup = class$( "com.lorrovia.bpm.db.model.abstracts.Setup" ) ) ).getName() );
        setupCount++;
        }
        
        if ( ( className = ( String ) props.get( ( class$com$lawson$bpm$db$model$abstracts$SubProcess != null ? class$com$lawson$bpm$db$model$abstracts$SubProcess : ( class$com$lawson$bpm$db$model$abstracts$SubProcess = class$( "com.lorrovia.bpm.db.model.abstracts.SubProcess" ) ) ).getName() ) ) != null ){
        subProcess = ( DatabaseTable ) ( Class.forName( className ) ).newInstance();
        subProcess.setDatabaseModel(this);
        this.removeFromList( ( class$com$lawson$bpm$db$model$abstracts$SubProcess != null ? class$com$lawson$bpm$db$model$abstracts$SubProcess : ( class$com$lawson$bpm$db$model$abstracts$SubProcess = class$( "com.lorrovia.bpm.db.model.abstracts.SubProcess" ) ) ).getName() );
        setupCount++;
        }
        
        if ( ( className = ( String ) props.get( ( class$com$lawson$bpm$db$model$abstracts$Task != null ? class$com$lawson$bpm$db$model$abstracts$Task : ( class$com$lawson$bpm$db$model$abstracts$Task = class$( "com.lorrovia.bpm.db.model.abstracts.Task" ) ) ).getName() ) ) != null ){
        task = ( DatabaseTable ) ( Class.forName( className ) ).newInstance();
        task.setDatabaseModel(this);
        this.removeFromList( ( class$com$lawson$bpm$db$model$abstracts$Task != null ? class$com$lawson$bpm$db$model$abstracts$Task : ( class$com$lawson$bpm$db$model$abstracts$Task = class$( "com.lorrovia.bpm.db.model.abstracts.Task" ) ) ).getName() );
        setupCount++;
        }
        
        if ( ( className = ( String ) props.get( ( class$com$lawson$bpm$db$model$abstracts$Timer != null ? class$com$lawson$bpm$db$model$abstracts$Timer : ( class$com$lawson$bpm$db$model$abstracts$Timer = class$( "com.lorrovia.bpm.db.model.abstracts.Timer" ) ) ).getName() ) ) != null ){
        timer = ( DatabaseTable ) ( Class.forName( className ) ).newInstance();
        timer.setDatabaseModel(this);
        this.removeFromList( ( class$com$lawson$bpm$db$model$abstracts$Timer != null ? class$com$lawson$bpm$db$model$abstracts$Timer : ( class$com$lawson$bpm$db$model$abstracts$Timer = class$( "com.lorrovia.bpm.db.model.abstracts.Timer" ) ) ).getName() );
        setupCount++;
        }
        
        if ( ( className = ( String ) props.get( ( class$com$lawson$bpm$db$model$abstracts$User != null ? class$com$lawson$bpm$db$model$abstracts$User : ( class$com$lawson$bpm$db$model$abstracts$User = class$( "com.lorrovia.bpm.db.model.abstracts.User" ) ) ).getName() ) ) != null ){
        user = ( DatabaseTable ) ( Class.forName( className ) ).newInstance();
        user.setDatabaseModel(this);
        this.removeFromList( ( class$com$lawson$bpm$db$model$abstracts$User != null ? class$com$lawson$bpm$db$model$abstracts$User : ( class$com$lawson$bpm$db$model$abstracts$User = class$( "com.lorrovia.bpm.db.model.abstracts.User" ) ) ).getName() );
        setupCount++;
        }
        
        if ( ( className = ( String ) props.get( ( class$com$lawson$bpm$db$model$abstracts$UserCategory != null ? class$com$lawson$bpm$db$model$abstracts$UserCategory : ( class$com$lawson$bpm$db$model$abstracts$UserCategory = class$( "com.lorrovia.bpm.db.model.abstracts.UserCategory" ) ) ).getName() ) ) != null ){
        userCategory = ( DatabaseTable ) ( Class.forName( className ) ).newInstance();
        userCategory.setDatabaseModel(this);
        this.removeFromList( ( class$com$lawson$bpm$db$model$abstracts$UserCategory != null ? class$com$lawson$bpm$db$model$abstracts$UserCategory : ( class$com$lawson$bpm$db$model$abstracts$UserCategory = class$( "com.lorrovia.bpm.db.model.abstracts.UserCategory" ) ) ).getName() );
        setupCount++;
        }
        
        if ( ( className = ( String ) props.get( ( class$com$lawson$bpm$db$model$abstracts$UserPref != null ? class$com$lawson$bpm$db$model$abstracts$UserPref : ( class$com$lawson$bpm$db$model$abstracts$UserPref = class$( "com.lorrovia.bpm.db.model.abstracts.UserPref" ) ) ).getName() ) ) != null ){
        userPref = ( DatabaseTable ) ( Class.forName( className ) ).newInstance();
        userPref.setDatabaseModel(this);
        this.removeFromList( ( class$com$lawson$bpm$db$model$abstracts$UserPref != null ? class$com$lawson$bpm$db$model$abstracts$UserPref : ( class$com$lawson$bpm$db$model$abstracts$UserPref = class$( "com.lorrovia.bpm.db.model.abstracts.UserPref" ) ) ).getName() );
        setupCount++;
        }
        
        if ( ( className = ( String ) props.get( ( class$com$lawson$bpm$db$model$abstracts$UserProfile != null ? class$com$lawson$bpm$db$model$abstracts$UserProfile : ( class$com$lawson$bpm$db$model$abstracts$UserProfile = class$( "com.lorrovia.bpm.db.model.abstracts.UserProfile" ) ) ).getName() ) ) != null ){
        userProfile = ( DatabaseTable ) ( Class.forName( className ) ).newInstance();
        userProfile.setDatabaseModel(this);
        this.removeFromList( ( class$com$lawson$bpm$db$model$abstracts$UserProfile != null ? class$com$lawson$bpm$db$model$abstracts$UserProfile : ( class$com$lawson$bpm$db$model$abstracts$UserProfile = class$( "com.lorrovia.bpm.db.model.abstracts.UserProfile" ) ) ).getName() );
        setupCount++;
        }
        
        if ( ( className = ( String ) props.get( ( class$com$lawson$bpm$db$model$abstracts$UserTask != null ? class$com$lawson$bpm$db$model$abstracts$UserTask : ( class$com$lawson$bpm$db$model$abstracts$UserTask = class$( "com.lorrovia.bpm.db.model.abstracts.UserTask" ) ) ).getName() ) ) != null ){
        userTask = ( DatabaseTable ) ( Class.forName( className ) ).newInstance();
        userTask.setDatabaseModel(this);
        this.removeFromList( ( class$com$lawson$bpm$db$model$abstracts$UserTask != null ? class$com$lawson$bpm$db$model$abstracts$UserTask : ( class$com$lawson$bpm$db$model$abstracts$UserTask = class$( "com.lorrovia.bpm.db.model.abstracts.UserTask" ) ) ).getName() );
        setupCount++;
        }
        
        if ( ( className = ( String ) props.get( ( class$com$lawson$bpm$db$model$abstracts$UserXRef != null ? class$com$lawson$bpm$db$model$abstracts$UserXRef : ( class$com$lawson$bpm$db$model$abstracts$UserXRef = class$( "com.lorrovia.bpm.db.model.abstracts.UserXRef" ) ) ).getName() ) ) != null ){
        userXRef = ( DatabaseTable ) ( Class.forName( className ) ).newInstance();
        userXRef.setDatabaseModel(this);
        this.removeFromList( ( class$com$lawson$bpm$db$model$abstracts$UserXRef != null ? class$com$lawson$bpm$db$model$abstracts$UserXRef : ( class$com$lawson$bpm$db$model$abstracts$UserXRef = class$( "com.lorrovia.bpm.db.model.abstracts.UserXRef" ) ) ).getName() );
        setupCount++;
        }
        
        if ( ( className = ( String ) props.get( ( class$com$lawson$bpm$db$model$abstracts$WorkCategory != null ? class$com$lawson$bpm$db$model$abstracts$WorkCategory : ( class$com$lawson$bpm$db$model$abstracts$WorkCategory = class$( "com.lorrovia.bpm.db.model.abstracts.WorkCategory" ) ) ).getName() ) ) != null ){
        workCategory = ( DatabaseTable ) ( Class.forName( className ) ).newInstance();
        workCategory.setDatabaseModel(this);
        this.removeFromList( ( class$com$lawson$bpm$db$model$abstracts$WorkCategory != null ? class$com$lawson$bpm$db$model$abstracts$WorkCategory : ( class$com$lawson$bpm$db$model$abstracts$WorkCategory = class$( "com.lorrovia.bpm.db.model.abstracts.WorkCategory" ) ) ).getName() );
        setupCount++;
        }
        
        if ( ( className = ( String ) props.get( ( class$com$lawson$bpm$db$model$abstracts$WorkUnitB != null ? class$com$lawson$bpm$db$model$abstracts$WorkUnitB : ( class$com$lawson$bpm$db$model$abstracts$WorkUnitB = class$( "com.lorrovia.bpm.db.model.abstracts.WorkUnitB" ) ) ).getName() ) ) != null ){
        workUnitB = ( DatabaseTable ) ( Class.forName( className ) ).newInstance();
        workUnitB.setDatabaseModel(this);
        this.removeFromList( ( class$com$lawson$bpm$db$model$abstracts$WorkUnitB != null ? class$com$lawson$bpm$db$model$abstracts$WorkUnitB : ( class$com$lawson$bpm$db$model$abstracts$WorkUnitB = class$( "com.lorrovia.bpm.db.model.abstracts.WorkUnitB" ) ) ).getName() );
        setupCount++;
        }
        
        // This is the last lookup. Any key missing up to this point shows up only in the count
        // check below, not as an error at the block that skipped it.
        if ( ( className = ( String ) props.get( ( class$com$lawson$bpm$db$model$abstracts$WorkUnitVariables != null ? class$com$lawson$bpm$db$model$abstracts$WorkUnitVariables : ( class$com$lawson$bpm$db$model$abstracts$WorkUnitVariables = class$( "com.lorrovia.bpm.db.model.abstracts.WorkUnitVariables" ) ) ).getName() ) ) != null ){
        workUnitVariables = ( DatabaseTable ) ( Class.forName( className ) ).newInstance();
        workUnitVariables.setDatabaseModel(this);
        this.removeFromList( ( class$com$lawson$bpm$db$model$abstracts$WorkUnitVariables != null ? class$com$lawson$bpm$db$model$abstracts$WorkUnitVariables : ( class$com$lawson$bpm$db$model$abstracts$WorkUnitVariables = class$( "com.lorrovia.bpm.db.model.abstracts.WorkUnitVariables" ) ) ).getName() );
        setupCount++;
        }
        
        // Success requires exactly 63 loaded tables. Each block above runs once and adds at most
        // one, so only a missing or null property value can leave the count short. For example,
        // with two keys absent from props the count stops at 61, and the message reports "Expected
        // 63 number of tables but found 61" followed by whatever names are still in
        // tableNamesList.
        if ( !( setupCount == 63) )
        {
        	// The count is joined straight onto the text, so the message begins with the number,
        	// as in "61Error: Unable to initialize all tables ...". The Vector is printed through
        	// its string form, listing the names that were never removed.
        	throw new InitializationException(setupCount  + "Error: Unable to initialize all tables with properties " + 
        			"\n Expected " + 63 + " number of tables but found " + setupCount + 
        			"\n These tables not loaded " + tableNamesList );
        }
        
    }
}
