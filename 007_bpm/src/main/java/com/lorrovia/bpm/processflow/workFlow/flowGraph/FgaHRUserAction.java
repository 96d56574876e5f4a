/*
 * Queues a process-flow work item to an employee's supervisor, found in one of two ways. In
 * classical mode it reads HR employee records and maps the supervisor to a resource id through the
 * security cross-reference. In landmark mode it runs a Supervisor Find query and takes the actor
 * list that comes back. startActivity evaluates the employee and company expressions and looks up
 * the recipients. On a lookup failure it writes oAction and branches through startNextActivity;
 * otherwise it fills a QueueDetail and hands it to UserActionManager. restartActivity later
 * dispatches the chosen oAction and follows branches. Settings round-trip through the XML Activity
 * and the property Hashtable, and the application type decides which error actions are added to
 * the action list.
 */
package com.lorrovia.bpm.processflow.workFlow.flowGraph;

import com.lorrovia.bpm.coreutils.ReadOnlyConfigProperties;
import com.lorrovia.bpm.coreutils.ReadWriteConfigProperties;
import com.lorrovia.bpm.coreutils.Utils;
import com.lorrovia.bpm.db.model.helper.HREmployeeDetail;
import com.lorrovia.bpm.db.model.helper.QueueDetail;
import com.lorrovia.bpm.db.model.helper.UserProfileDetail;
import com.lorrovia.bpm.landmark.LandmarkAdapter;
import com.lorrovia.bpm.m3.M3ConnectionPool;
import com.lorrovia.bpm.processflow.utility.Condition;
import com.lorrovia.bpm.processflow.utility.PFlowUtils;
import com.lorrovia.bpm.processflow.workFlow.xmlbinding.Activity;
import com.lorrovia.bpm.processflow.workFlow.xmlbinding.Prop;
import com.lorrovia.bpm.processflow.workFlow.xmlbinding.types.PropPropType;
import com.lorrovia.lawsec.authen.LawsonAuthentication;
import com.lorrovia.lawsec.authen.LawsonIdentity;
import com.lorrovia.lawsec.authen.LawsonSecurityXRef;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import java.util.Hashtable;
import java.util.Vector;

/**
 * HR User Action activity. Resolves the supervisor of an employee, either from
 * classical HR or from Landmark, and queues the work to that supervisor.
 */
public class FgaHRUserAction
    extends FgaUserAction
{
    public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/processflow/workFlow/flowGraph/Attic/FgaHRUserAction.java,v 1.9.6.1.2.13.10.1 2010/08/05 05:02:10 jdoe Exp $";

    /**
     * Holds an expression, not a user id: startActivity evaluates it through Condition, while
     * getSupervisorForClassical also uses its raw text as the name of the variable it publishes.
     */
    String _supervisor = "";
    String _company = "";
    /**
     * Becomes company plus supervisor code on a classical lookup, or "NONE" when that lookup
     * fails, and is written into the queue key; landmark mode leaves it at its current value.
     */
    String _categoryValue = "";
    /**
     * Only carried through the property Hashtable by setPropertyValues and restorePropertyValues.
     */
    boolean reassignToParent;   
    /**
     * Selects the setApplicationType case that adds no error actions; setStringApplication never
     * produces this value.
     */
    public static final int UA_NOSYSTEM_ACTIONS = -1;
    
	public static final int HCM_CLASSICAL = 0;
	public static final int HCM_LANDMARK = 1; 
	/**
	 * Starts as classical, so the constructor's switch appends only the NotFound action.
	 */
	int applicationType = HCM_CLASSICAL;
	
	public int getApplicationType()
	{
		return applicationType;
	}
	/**
	 * Rebuilds the action list from the name and type comma lists of the current actions, paired
	 * by index, then appends the error actions for the new type: NotFound for classical,
	 * ParentNotFound, ActorsNotFound and TimeOut for landmark, and none for any other value.
	 */
	public void setApplicationType(int applicationType)
	{

		this.applicationType = applicationType;
		
		// get the application type just set
		int previousType = getApplicationType();
		
		// get the string representation of the actions and their types
		String actionNames = getCommaSeperatedListFromActionObjList(getActions(), true, true);
		// Both lists are captured before the clear below, so they still describe the entries that
		// existed before the rebuild.
		String actionTypes = getCommaSeperatedListFromActionObjList(getActions(), false, false);
		
		// separate out information.
		Vector names = Utils.split(actionNames, ",");
		Vector types = Utils.split(actionTypes, ",");
		
        // Clearing here and re-adding means the rebuilt list starts from the captured names and
        // types rather than growing on top of the old entries.
        _actObjList.removeAllElements();

		for (int i=0; i<names.size(); i++) {
			// Empty names, such as the one a trailing comma yields, are skipped, so no blank
			// action is created.
			if (((String)names.elementAt(i)).length() > 0) {
				ActionObj ao = new ActionObj(
					 (String)names.elementAt(i),  (String)types.elementAt(i));
				_actObjList.addElement(ao);
			}
		}
		switch(previousType) {
        case UA_NOSYSTEM_ACTIONS:
        	break;
		case HCM_CLASSICAL :
	        ActionObj ao = new ActionObj("NotFound", "NONE");
	        _actObjList.addElement(ao);
			break;
		case HCM_LANDMARK :
			{
				// system actions for the error conditions
				ActionObj ao1 = new ActionObj("ParentNotFound", "NONE");
				_actObjList.addElement(ao1);

				ActionObj ao2 = new ActionObj("ActorsNotFound", "NONE");
				_actObjList.addElement(ao2);

				ActionObj ao3 = new ActionObj("TimeOut", "NONE");
				_actObjList.addElement(ao3);
				
				break;
			}
		default :
		}
		
	}
	
	/**
	 * Gives the text stored in XML and in the property table; any other type yields null, and
	 * setPropertyValues then removes the key.
	 */
	String getStringApplication()
	{
		switch(getApplicationType()) {
		case HCM_CLASSICAL :
			return "CLASSICAL";
		case HCM_LANDMARK :
			return "LANDMARK";
		default:
			return null;
		}
	}
	
	/**
	 * Matching is exact and case-sensitive, so null, "landmark" or any unknown text falls back to
	 * classical, and the action list is rebuilt each time.
	 */
	void setStringApplication(String instr)
	{
		int ai = HCM_CLASSICAL;
		if("CLASSICAL".equals(instr)) {
			ai = HCM_CLASSICAL;
		} else if("LANDMARK".equals(instr)) {
			ai = HCM_LANDMARK;
		}

		setApplicationType(ai);
	}
	

    /**
     * The field initializer has already set classical when this body runs, so here the switch
     * takes the NotFound branch.
     */
    public FgaHRUserAction()
    {
        // default constructor
        _type = "HRUA";

		switch(getApplicationType()) {
		case HCM_CLASSICAL :
	        ActionObj ao = new ActionObj("NotFound", "NONE");
	        _actObjList.addElement(ao);
			
			break;
		case HCM_LANDMARK :
			
			{
				// system actions for the error conditions
			    ActionObj ao1 = new ActionObj("ParentNotFound", "NONE");
		        _actObjList.addElement(ao1);

			    ActionObj ao2 = new ActionObj("ActorsNotFound", "NONE");
		        _actObjList.addElement(ao2);
				
			    ActionObj ao3 = new ActionObj("TimeOut", "NONE");
		        _actObjList.addElement(ao3);
				
				break;
			}
		default :
		}
    }

    public FgaHRUserAction(Activity activity)
    {
        // Runs the default constructor first so the default action list exists before the XML
        // settings are applied on top of it.
        this();
        loadPropertiesFromXml(activity);
    }

    public void setSupervisor(String a)
    {
        _supervisor = a;
    }

    public String getSupervisor()
    {
        return _supervisor;
    }

    public void setCompany(String a)
    {
        _company = a;
    }

    public String getCompany()
    {
        return _company;
    }   

    public Hashtable getPropertyValues()
    {
        // Refreshes the table from the fields first, so the caller never gets stale values.
        setPropertyValues();
        return _propertyValues;
    }

    public void setPropertyValues(Hashtable inHashTable)
    {
        // The incoming table must hold reassignToParent as a Boolean, because
        // restorePropertyValues unboxes it.
        _propertyValues = inHashTable;
        restorePropertyValues();
    }

    public void setPropertyValues()
    {
        super.setPropertyValues();
        // Hashtable rejects null values, so _supervisor and _company must be non-null when this
        // runs.
        _propertyValues.put("_supervisor", _supervisor);
        _propertyValues.put("_company", _company);
        _propertyValues.put("reassignToParent", new Boolean(reassignToParent));
        String app = getStringApplication();
        // Removing the key when the type has no text keeps an older value from being restored
        // later.
        if (app != null)
            _propertyValues.put("applicationType", app);
        else
            _propertyValues.remove("applicationType");
    }

    public void restorePropertyValues()
    {
        super.restorePropertyValues();
        _supervisor = (String)_propertyValues.get("_supervisor");
        _company = (String)_propertyValues.get("_company");
        // A missing or non-Boolean entry throws here, before the application type is restored.
        reassignToParent = ((Boolean)_propertyValues.get("reassignToParent")).booleanValue();        
        // Restoring the type goes through setApplicationType, which rebuilds the action list as
        // well.
        setStringApplication((String)_propertyValues.get("applicationType"));
    }
    
    
	/**
	 * Runs a single-record Supervisor Find in module hr, keyed by organization and employee, and
	 * asks for the actor, email, parent, tier and type fields. It publishes those fields as
	 * process script variables and activity variables, named after this activity plus a suffix
	 * such as _Actors. It returns the actors that have a user profile, and throws when the query
	 * reports an error, finds no record or leaves no valid actor.
	 */
	private String [] GetSupervisorLandmark(String inCompany, String inEmployee) throws Exception
	{
		ArrayList al = new ArrayList ();
		LandmarkAdapter abSupervisor;
				
		try {
			abSupervisor = new LandmarkAdapter(true,getProcess());
			abSupervisor.setModule("hr");
			
			String dataArea = "";
			// set the data area in the adapter if its non-empty.
			if(this.dataArea != null && this.dataArea.trim().length() > 0) {
				dataArea = PFlowUtils.substituteVars(this.dataArea, _process); 
				if(dataArea != null && dataArea.length() > 0) {
					abSupervisor.setDataArea(dataArea);
				}
			}
			
			// fall back to the prod line of the process.
			if(abSupervisor.getDataArea() == null || abSupervisor.getDataArea().length() == 0) {
				dataArea = (String)_process.getProp("appProdline");
				abSupervisor.setDataArea(dataArea);
			}
			
			informAllListenerForLog("Log", "Using data area : " + dataArea, this);
			
			abSupervisor.setObjectName("Supervisor");
			abSupervisor.setActionName("Find");
			abSupervisor.setActionTypeFromString("SingleRecordQuery");
			abSupervisor.addFieldValue("HROrganization",inCompany);
			abSupervisor.addFieldValue("Supervisor",inEmployee);
			
			abSupervisor.addIncludeField("SupervisorActorEmailList");
			abSupervisor.addIncludeField("SupervisorTier");
			abSupervisor.addIncludeField("ParentSupervisor");
			abSupervisor.addIncludeField("SupervisorActorList");
			abSupervisor.addIncludeField("SupervisorType");
			
			abSupervisor.setDebug(getProcess().isDebugMode());
			
			abSupervisor.execute();
			
			// log and report the errors returned by Landmark
			if(abSupervisor.getResponseException() != null) {
				informAllListenerForLog("Log", "Communication trace:\n"+abSupervisor.getDebugOutput(), this);

				// The message is built up in steps, for example "E field: F message: M" when both
				// parts are present.
				String gError = abSupervisor.getResponseException();
				String field = abSupervisor.getResponseExceptionField();
				
				if(field != null) {
					gError += " field: " + field;
				}
				
				String message = abSupervisor.getResponseMessage();
				if(message != null) {
					gError += " message: " + message;
				}
				
				informAllListenerForLog("ErrorLog", "Exception from Landmark: "+gError, this);
				
				String stack = abSupervisor.getResponseStackTrace();
				
				if(stack != null) {
					informAllListenerForLog("ErrorLog", abSupervisor.getResponseStackTrace(), this);
				}
				
				int outputCode = abSupervisor.getResponseExceptionCode();
				
				// Records error code 17 with the returned code, and may end the process before the
				// exception is thrown to the caller.
				handleError(this.stopProcessOnActivityError, 17, outputCode, gError);
				
				throw new Exception(gError);
			}
			
			if (getProcess().isDebugMode()) {
				informAllListenerForLog("Log", "Communication trace:\n"+abSupervisor.getDebugOutput(), this);
			}
			
			// false means the query matched no record, which leads to the "not found" exception in
			// the else branch.
			boolean bReturnCode = abSupervisor.isComplete();
			//if false, no records found

			Vector v = abSupervisor.getResults();
		
			if (bReturnCode == true && v != null && v.size() > 0)
			{
				String theSupervisor,usersCsvList;
				Vector vUsers = new Vector();
				// add the fields to the global process JS env and as activity variables
				for (int i=0;i<v.size();i++) {
					HashMap propMap = (HashMap) v.elementAt(i);
					Iterator it = propMap.keySet().iterator();
					
					while ( it.hasNext() ) {

						String field = (String) it.next();
						Object value = propMap.get(field);            	
						
						// Every value is turned into text with "" + value, so a null value becomes
						// the string "null".
						usersCsvList = "" + value;

						if(field.equalsIgnoreCase("SupervisorActorList")) {						
							// Each record replaces vUsers, so when several records come back only
							// the last actor list is validated and returned.
							vUsers = Utils.split(usersCsvList, ",");
							setGlobalProcessJSEnvVariable (getName()+"_Actors",  Utils.toStrArray(vUsers));							
							addActivityVariable(getName()+"_Actors", 7, usersCsvList);
						}
						
						if(field.equalsIgnoreCase("SupervisorActorEmailList")) {						
							Vector vEmails = Utils.split(usersCsvList, ",");
							setGlobalProcessJSEnvVariable (getName()+"_Emails",  Utils.toStrArray(vEmails));							
							addActivityVariable(getName()+"_Emails", 7, usersCsvList);
						}

						theSupervisor = ""+value;
						if(field.equalsIgnoreCase("ParentSupervisor")) {							
							setGlobalProcessJSEnvVariable (getName()+"_Parent",  theSupervisor);
							addActivityVariable(getName()+"_Parent", 3, theSupervisor);
						}
						
						if(field.equalsIgnoreCase("SupervisorTier")) {							
							setGlobalProcessJSEnvVariable (getName()+"_Tier",  theSupervisor);
							addActivityVariable(getName()+"_Tier", 3, theSupervisor);
						}
						
						if(field.equalsIgnoreCase("SupervisorType")) {							
							setGlobalProcessJSEnvVariable (getName()+"_Type",  theSupervisor);
							addActivityVariable(getName()+"_Type", 3, theSupervisor);
						}
					}
				}
				
				// Check if each user is valid
				
			for (int i=0;i<vUsers.size();i++) {
				// Actors with no user profile are logged and dropped, not fatal; for actors
				// "a,b,c" where b has no profile, the result is [a, c].
				try {
					isValidUser((String)vUsers.elementAt(i));
					al.add((String)vUsers.elementAt(i));
				} catch (Exception ex) {
					informAllListenerForLog("ErrorLog", ex.getMessage(), this);
				}
			}
				// The lookup fails only when every actor was rejected or no actor list came back.
				if (al.size() <= 0) 
				{
					throw new Exception("Supervisor not found for employee: " + inEmployee 
					+ " and organization: " + inCompany);
				}
			
			} else {
				throw new Exception("Supervisor not found for employee:" + inEmployee 
				+ " organization: " + inCompany);
			}
		} catch (Exception bse) {
		
			throw bse;
			
		}
		String userArray[] = (String[])al.toArray(new String[0]);
		
		System.out.println("Users:" +userArray);
		
		return userArray;
	}

    /**
     * Writes the connector output first and then, if the flag is set, ends the process, so the
     * error is recorded even when the process stops.
     */
    private void handleError(boolean stopProcessOnActivityError, int errCode, int terTarErrCode, String message)
    {
    	setConnectorOutput(stopProcessOnActivityError, errCode, terTarErrCode, message, null);
		
		if(stopProcessOnActivityError) {
			endProcess();
		}
    }
    
    /**
     * Reads HR employee records for the product line, company and employee at MAX_LEVEL and takes
     * the supervisor from the first record. Outside design time it maps that supervisor to a
     * resource id and checks the user profile; at design time it returns "". With initVariables
     * set, it publishes the supervisor under the variable named by the _supervisor text and sets
     * _categoryValue.
     */
    private String getSupervisorForClassical(String inCompany, String inEmployee,
                                  String inProdLine, boolean initVariables) throws Exception
    {
        List c_lRecords;
        HREmployeeDetail.Key c_HREmployeeDetailKey;
        HREmployeeDetail c_HREmployeeDetail;
        String rmId = "";

        try
        {
        	c_HREmployeeDetailKey =
            new HREmployeeDetail.Key(inProdLine,
                                     inCompany,
                                     inEmployee,
                                     MAX_LEVEL,
                                     null);

            c_lRecords = FgActivity.getDatabaseModel().getAllHREmployeeRecord(c_HREmployeeDetailKey);

            if (c_lRecords.size() > 0)
            {
                c_HREmployeeDetail = (HREmployeeDetail)c_lRecords.get(0);
                informAllListenerForLog("Log",  "Supervisor for Employee: " + inEmployee + " is: " + c_HREmployeeDetail.supervisor,this);

        		if (!_process.isDesignTime())
        		{
        			// Both steps throw on failure, so a supervisor without a single resource id or
        			// without a user profile fails the whole lookup.
        			rmId = getRMIdForEmployee(inCompany, c_HREmployeeDetail.supervisor, inProdLine);
        			isValidUser(rmId);
        		}
        		
                if(initVariables) {
	            	// For example, company "10" and supervisor code "MGR" give the category
	            	// "10MGR".
	            	_categoryValue = inCompany + c_HREmployeeDetail.supervisorCode;
		            setGlobalProcessJSEnvVariable (_supervisor,    new String(c_HREmployeeDetail.supervisor));
		            _process.addProcessVariable( _supervisor,3, new String(c_HREmployeeDetail.supervisor));
		            addActivityVariable(_supervisor,new String(c_HREmployeeDetail.supervisor));
                }
            }
            else
            {
                throw new Exception ("Supervisor for Employee: " + inEmployee + " Company: " + inCompany + " not found." );
            }
        }
        catch (Exception p_Exp)
        {
            // Rethrows unchanged so callers can choose their own fallback path.
            throw p_Exp;
        }
        return rmId;
    }

    private static String ZeroPad(String strId,int StrLen)
    {
        // Pads on the left: ("42", 5) gives "00042", while a string that is already long enough is
        // returned unchanged.
        int padZero = StrLen - strId.length();
        String tmpStr = strId;

        if (padZero > 0)
        {
            for (int i = 0; i < padZero; i++)
                tmpStr = "0" + tmpStr;
        }
        return tmpStr;
    }

    /**
     * Reports validity only by throwing: it returns normally when a user profile record exists for
     * the id, and callers rely on that exception.
     */
    private void isValidUser(String userId) throws Exception
    {
        UserProfileDetail.Key key = new UserProfileDetail.Key(userId, null);
        UserProfileDetail pfu = null;

        try
        {
            pfu = FgActivity.getDatabaseModel().getUserProfileRecord(key);
            if(pfu == null)
            {
                throw new Exception("User: " + userId + " not configured as ProcessFlow user.");
            }
        }
        catch (Exception p_Exp)
        {
            throw p_Exp;
        }
    }

	/**
     * Get the Resource Manager ID for the specified company and employee.
     *
	 * @param company The company ID.
	 * @param employee The employee ID.
	 * @param prodLine The Product Line is needed to build the Lawson Identity service name
	 * @return The RM ID.  If none is found an exception is thrown.
	 * @throws Exception 
	 */
	public String getRMIdForEmployee(String company, String employee, String prodLine)
	   throws Exception
	{
		LawsonIdentity lawsonIdentity = null;

		// An empty product line falls back to the configured PROD_LINE; getMyInstance is called
		// before that static value is read.
		if (prodLine == null || prodLine.length() == 0)
		{
			ReadWriteConfigProperties.getMyInstance();
			prodLine = ReadOnlyConfigProperties.PROD_LINE;
		}
		// With product line "HR1", for example, the service looked up is "HR1_EMPLOYEE".
		String identityName = prodLine + "_EMPLOYEE";

		try
		{	
			LawsonAuthentication.initialize();
			LawsonSecurityXRef lawsonXRef = LawsonAuthentication.getXRefInstance();
			java.util.HashMap<String, String> myMap = new java.util.HashMap<String, String>(2);
			myMap.put("COMPANY", company);
			myMap.put( "EMPLOYEE", employee );

			lawsonIdentity = lawsonXRef.getIdentityForService(identityName, myMap);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			throw ex;
		}
		catch (Throwable th)
		{
			// Non-Exception throwables are printed and swallowed, which leaves lawsonIdentity null
			// and leads to the "not setup" exception below.
			th.printStackTrace();
		}

		if (lawsonIdentity != null)
		{
			java.util.List idList = lawsonIdentity.getResourceIds();
			if (idList != null)
			{
				// Exactly one resource id is accepted; zero ids and several ids each raise their
				// own exception.
				int listSize = idList.size();
				if (listSize == 0)
					throw new Exception ("RM Id not found for company: " + company + ", Employee: " + employee + ", identityName: " + identityName);
				else if (listSize > 1)
					throw new Exception ("Multiple RM Ids found for company: " + company + ", Employee: " + employee + ", identityName: " + identityName);
				else
					return((String)idList.get(0));
			}
			else
			{
				throw new Exception("Error in getting RM Ids for company: " + company + ", Employee: " + employee);
			}
		}
		else
		{
			throw new Exception ("Lawson Identity is not setup for company: " + company + 
				", Employee: " + employee + 
				", identityName: " + identityName);
		}
	}
    
    /**
     * Entry point for a first run. It resolves the recipients for the current mode and, on a
     * lookup failure, branches without queueing. It then builds the queue record with reminders,
     * timeout and backup assignment. Returns null in every path and reports through the connector
     * output and the listeners.
     */
    public Object startActivity()
    {
        String error = null;

        int terTarErrCode = 0;
        int errCode = 0;

        _type = "HRUA";
        String workUnitNumber = "0";        
        String paramWorkUnitNumber;
        
        setRunTimeId();

        informAllListener ("Started", this);
        informAllListenerForLog("Log", "Executing HRUserAction Activity " + getName() + ".....", this);
        informAllListenerForLog("Log", "Executing HRUserAction for the first time ", this);
        
        try {
    		// Closes every pooled M3 connection first; a failure is only printed and does not stop
    		// the activity.
    		M3ConnectionPool pool = new M3ConnectionPool();
    		pool.closeAllConnections();        	
        }
		catch(Exception e){
        	System.out.println("Error while closing connctions to M3 Server: " + e.toString());
		}
        
        String [] su = null;
        // Starts empty so the backup assignment further down is skipped unless a parent supervisor
        // is found.
        String [] parentSu = new String[0];
                
        String [] supervisors;
        
        if ( getApplicationType() == HCM_CLASSICAL) {	
		    try
		    {
		    	//Evaluate the Supervisor
		    	Condition sCond = new Condition(_supervisor, "fgaHR" , "fgaHR");
		        String employee = sCond.evalExpression(_process);
		        
		        // Evaluate the Company 
		        Condition cCond = new Condition(_company, "fgaHR" , "fgaHR");
		        String company = cCond.evalExpression(_process);

		        // get the prod line from the process.
		        String prodLine = (String)_process.getProp("appProdline");
		    	
		        // Passes initVariables true so the supervisor variable and the category are set
		        // for this run.
		        String userRM = getSupervisorForClassical(company, employee,prodLine,true);    

		        informAllListenerForLog("Log", "Supervisor RM Id : " + userRM,this);
		        
		        supervisors =  new String[1];
				supervisors[0] = userRM;

		        if(getTimeOut().isReassignToSupervisorSet()) {
		        	try {
		        		// retrieve the parent supervisor and set it for reassign to supervisor.
			        	String supervisor = getSupervisorForClassical(company, (String)_process.getProp(this.getSupervisor()), prodLine,false);
			        	parentSu = new String[] {supervisor} ;
		        	} catch(Exception e) {
		        		informAllListenerForLog("ErrorLog", "Error getting parent RM Id: "+e.getMessage(),this);

		        		informAllListenerForLog("ErrorLog", "Warning: Supervisor of "+this.getSupervisor()+" not found , so reassign to supervisor disabled." , this);
		        	}
		        }
		    }
		    catch (Exception ex)
		    {
	    	    // Any classical lookup failure sets the supervisor variable to "NONE" and oAction
	    	    // to NotFound, then follows the branch conditions and returns without queueing
	    	    // work.
	    	    _categoryValue = "NONE";
	            
		        setGlobalProcessJSEnvVariable (_supervisor,    new String("NONE"));
		        _process.addProcessVariable( _supervisor,3, new String("NONE"));
		        addActivityVariable(_supervisor,new String("NONE"));
		            
                informAllListenerForLog("Log", ex.getMessage(), this);
                
                // Add output
            	_process.addProcessVariable( "oAction", "NotFound");
            	addActivityVariable("oAction", "NotFound" );                
        		setGlobalProcessJSEnvVariable ("oAction", new String("NotFound"));
        		
    	        if (ReadOnlyConfigProperties.OLD_DB_VAR_LOGGING_METHOD)
    	            addProcessVariablesAsActivityVariables();

    	        startNextActivity();
                return null;
            }
        } else {
        	try {

            String supervisor = "";
            String organization = "";
            
            try {
	            //Evaluate the Supervisor
		    	Condition sCond = new Condition(_supervisor, "fgaHR" , "fgaHR");
		        supervisor = sCond.evalExpression(_process);
		        
		        // Evaluate the Company 
		        Condition cCond = new Condition(_company, "fgaHR" , "fgaHR");
		        organization = cCond.evalExpression(_process);
            
		        // Empty evaluated values are treated as errors so the Supervisor query is never
		        // run with a blank key.
		        if(supervisor.length() <= 0) {
		        	throw new Exception("Employee is empty.");
		        }
		        
		        if(organization.length() <= 0) {
		        	throw new Exception("organization is empty.");
		        }
            } catch (Exception ex) {
            	ex.printStackTrace();
	            	            
            	// Sets oAction to ParentNotFound before rethrowing, so the outer catch can branch
            	// on it.
            	_process.addProcessVariable( "oAction", "ParentNotFound");
            	addActivityVariable("oAction", "ParentNotFound" );                
        		setGlobalProcessJSEnvVariable ("oAction", new String("ParentNotFound"));
        		
	            throw new Exception("Can't evaluate:"+supervisor+ " and organization: " + organization + " " + 
	            		(ex.getMessage()!= null ? ex.getMessage(): ex.toString()));
            }

	            	            
            try {
            	// A failed lookup sets oAction to ActorsNotFound; both rethrown exceptions reach
            	// the outer catch, which follows the branch conditions and returns.
            	su = GetSupervisorLandmark(organization, supervisor);
            } catch (Exception ex) {
            	ex.printStackTrace();

            	_process.addProcessVariable( "oAction", "ActorsNotFound");
            	addActivityVariable("oAction", "ActorsNotFound" );                
        		setGlobalProcessJSEnvVariable ("oAction", new String("ActorsNotFound"));
        		
            	throw new Exception("Actors not found for supervisor:"+supervisor+ " organization: " + organization + " " + 
	            		(ex.getMessage()!= null ? ex.getMessage(): ex.toString()));
            }
	        
            if(getTimeOut().isReassignToSupervisorSet()) {
        		String parentName = "";
        		try {
        			// Reads the _Parent variable published by the lookup above.
        			parentName = (String)_process.getProp(this.getName()+"_Parent");
        		} catch(Exception e) {
        			// leave the parent supervisor empty
            		informAllListenerForLog("ErrorLog",  this.getName()+"_Parent is not found. Reassign is disabled.",this);         			
        		}
        		
        		// An empty parent or "0" disables reassign-to-supervisor without failing the
        		// activity.
        		if(parentName.length() == 0 || parentName.equalsIgnoreCase("0")) {
            		informAllListenerForLog("ErrorLog",  "Warning: The supervisor code is empty, so reassign to supervisor disabled.",this); 
        		} else {
	        		try {
	        			// A failed parent lookup only logs, leaving parentSu empty so no backup
	        			// users are added.
	        			parentSu = GetSupervisorLandmark(organization, parentName);
	        			
	        		} catch(Exception e) {
	            		informAllListenerForLog("ErrorLog",  "Warning: Supervisor of "+parentName+" not found , so reassign to supervisor disabled.",this);         			
	        		}
        		}
	        }
            
        } 
        catch (Exception ex)
        {
            informAllListenerForLog("Log", ex.getMessage(), this);
        
	        if(ReadOnlyConfigProperties.OLD_DB_VAR_LOGGING_METHOD)
	            addProcessVariablesAsActivityVariables();        	            
			startNextActivity();
	        return null;
        }
        
        supervisors = su;
        }
        

        // During design-time runs work is not queued; the listeners get the action list instead.
        if(_process.isDesignTimeOnServers())
        {
        	informAllListenerSpecialActions("UserActionPopUp",this,_actObjList);

        }            	
        if(_process.isDesignTime()) {
        	informAllListenerSpecialActions("UserAction",this,_actObjList);
        	
	 	} else {
        
        long l = 0;
        try {
            paramWorkUnitNumber = (String)_process.getProp("oWorkUnit");
            workUnitNumber = paramWorkUnitNumber;
            // oWorkUnit must parse as a long; otherwise the error goes to the connector output and
            // the activity returns without reporting Completed.
            l = Long.parseLong(workUnitNumber);
        }
        catch(Exception e) {
			error = "Invalid workunit number " + workUnitNumber + ": " +e.getMessage();
			errCode = 1;	
			informAllListenerForLog("ErrorLog", error,this);          
			// set the output
			setConnectorOutput(true,errCode,terTarErrCode,error, null);
			return null;
        }

        try
        {
            QueueDetail queueDetail = null;
            UserActionManager uaMgr;
			String flag1,flag2;
			if ((_waitHours1 == null) || (_waitHours1.length() == 0) || (_waitHours1.equals("")))
				flag1 = "Y";
			flag1 = "N";
			if ((_waitHours2 == null) || (_waitHours2.length() == 0) || (_waitHours2.equals("")))
				flag2 = "Y";
			flag2 = "N";
			
            if(ReadOnlyConfigProperties.OLD_DB_VAR_LOGGING_METHOD)
            	addProcessVariablesAsActivityVariables();         	

            informAllListenerForLog("VarLog", "\nLogging Variables .....", this);
            
			String wTitle = _workTitle;
			try {
				// If substitution fails, the raw title is kept and only an error is logged.
				wTitle = PFlowUtils.substituteVars(wTitle, _process);
			} catch(Exception e) {
				informAllListenerForLog("ErrorLog", "Error while substituting vars in work title " + _workTitle, this);
			}
			
			String lMessage = _listMessage;
			try {
				lMessage = PFlowUtils.substituteVars(lMessage, _process);
			} catch(Exception e) {
				informAllListenerForLog("ErrorLog", "Error while substituting vars in work title " + lMessage, this);				
			}
		
            try {
                FgActivity.getDatabaseModel();
                queueDetail = new QueueDetail();
                // The work unit number serves as both the work unit and the process id of the key.
                QueueDetail.Key key = new QueueDetail.Key(new Long(l),new Long(l),getRunTimeId(),queueDetail);

                queueDetail.actionList = getCommaSeperatedListFromActionObjList(getActions(),true,true);

                try {
                	    // A failure here sets errCode to 1 but queueing continues, so the activity
                	    // still ends with that error code.
                	    createPostAction(l, getRunTimeId());
                } catch(Exception e) {
	    			errCode = 1;
	    			informAllListenerForLog("ErrorLog", "Error while adding action execution list: " + e.toString(),this);          
                }
                
                queueDetail.preExec = _preExec;
                queueDetail.displayExec = _displayExec;            
                queueDetail.workDescription = wTitle;
                if(getReminder()) {  
	                if (getReminded1())
	                {
	                	String wHrs = "";
	                	try {
	                		
		                	wHrs = PFlowUtils.substituteVars(_waitHours1, _process);
	                          
	                          // With escalation in actual time, a value in days becomes hours, for
	                          // example 3 becomes 72; 400 days or more disables the first
	                          // reminder.
	                          int i = Integer.parseInt(wHrs);
	                          if(this.isEscalationInActual() && _waitType1.equalsIgnoreCase("Days")) {
	                        	  if(i >= 400) {
	                        		  setReminded1(false);
			 						 	informAllListenerForLog("ErrorLog",  "Reassignment time must less than 400 days\nThe value of the reassignment time is " + i,this);         			
	                        	  } else i = (i*24);
	                          }
	                          queueDetail.waitHour1 = new Integer(i);
	                	} catch(NumberFormatException nfe) {
	                			 // A non-numeric value after substitution disables the first
	                			 // reminder instead of failing the activity.
	                			 setReminded1(false);  	
	 						 	informAllListenerForLog("ErrorLog",  "Error in converting User Action first reminder value: "+_waitHours1 +
	 						 			"  into an integer.\n" + "The value of  " + queueDetail.waitHour1 + " is " + wHrs,this);         			
	                	}
	                }
	
	                if (getReminded2())
	                {
	                	String wHrs = "";
	                	try {
		                	wHrs = PFlowUtils.substituteVars(_waitHours2, _process);
	                          
	                          int i = Integer.parseInt(wHrs);
	                          // Uses the same days-to-hours rule as the first reminder, applied to
	                          // the second wait type.
	                          if(this.isEscalationInActual() && _waitType2.equalsIgnoreCase("Days")) {
	                        	  if(i >= 400) {
	                        		  setReminded2(false); 
			 						 	informAllListenerForLog("ErrorLog",  "Reassignment time must less than 400 days\nThe value of the reassignment time is " + i,this);         			
	                        	  } else i = (i*24);
	                          }
	                          queueDetail.waitHour2 = new Integer(i);
	                	} catch(NumberFormatException nfe) {
	                		
		                			 setReminded2(false);      			 
	                            
	 						 	informAllListenerForLog("ErrorLog",  "Error in converting User Action second reminder value: "+_waitHours2 +
	 						 			"  into an integer.\n" + "The value of  " + queueDetail.waitHour2 + " is " + wHrs,this);         			
	                	}
	                }
                }
                // Set after the parsing above, so a reminder disabled there is already reflected
                // here.
                queueDetail.reminder1 = getYesOrNo(!getReminded1());
                queueDetail.notifyAllActionAwaitingUsers1 = getYesOrNo(this.getNotifyAllActionAwaitingUsers1());
                queueDetail.additionalNotifyType1 = this.getAdditionalNotifyType1();
                queueDetail.additionallyNotify1 = PFlowUtils.substituteVars(getAdditionallyNotify1(), _process);
                
                queueDetail.notifyAllActionAwaitingUsers2 = getYesOrNo(this.getNotifyAllActionAwaitingUsers2());
                queueDetail.additionalNotifyType2 = this.getAdditionalNotifyType2();
                queueDetail.additionallyNotify2 = PFlowUtils.substituteVars(getAdditionallyNotify2(), _process);
                
                queueDetail.reminder2 = getYesOrNo(!getReminded2());
                
                String wHrs = "";
                if(timeOut.isTimeOutSet()) {
                    queueDetail.timeOut = timeOut.getTimeOut();

                    try {
                    	wHrs = PFlowUtils.substituteVars(timeOut.getWaitHours(), _process);
                    			
                   		// The timeout uses the same days-to-hours conversion, without the 400-day
                   		// limit.
                   		int i = Integer.parseInt(wHrs);
                   		if(this.isEscalationInActual() && timeOut.getWaitType().equalsIgnoreCase("Days")) {
                   			i = (i*24);
                   		}
                   		queueDetail.timeOutHour = new Integer(i);
                    } catch(NumberFormatException nfe) {
                    	
                    	// A bad timeout value stores "0" for the timeout while the rest of the
                    	// record is still queued.
                    	queueDetail.timeOut = "0";                    			 
                    	
						 	informAllListenerForLog("ErrorLog",  "Error in converting HR User Action timeout: "+timeOut.getWaitHours() +
						 			"  into an integer.\n" + "The value of  " + timeOut.getWaitHours() + " is " + wHrs,this);         			
                    }
                    if (timeOut.isTakeActionSet())
                        queueDetail.timeOutAction = timeOut.getAction();
                }
                queueDetail.listMessage = lMessage;
                // Key fields are set again after the key is built, so these values take effect;
                // the display status is set to 1.
                queueDetail.getKey().categoryValue = _categoryValue;
                queueDetail.getKey().workUnit = new Long(l);
                queueDetail.getKey().processId = new Long(l);
                queueDetail.getKey().displayStatus = new Integer(1);
                queueDetail.getKey().activityId = getRunTimeId();
                queueDetail.proceedingLogicType = getProceedingLogic().getType();
                queueDetail.proceedingLogicValue1 = getProceedingLogic().getValue1();
                queueDetail.proceedingLogicValue2 = getProceedingLogic().getValue2();
                queueDetail.failAction = getProceedingLogic().getFailAction();
                uaMgr = new UserActionManager(queueDetail);
                // Classical mode passes one resource id; landmark mode passes every actor that
                // passed validation.
                uaMgr.assignNewWork(null,supervisors);
                if(_bNotify)
                    notifyUsers(supervisors);

                // Reassign-to-supervisor takes precedence; the configured reassign users are used
                // only when it is not set.
                if(getTimeOut().isReassignToSupervisorSet()){
                	if(parentSu.length > 0) { 
		                uaMgr.addBackupTaskAndUserToWork(null,parentSu);
	                }
                } else if(getTimeOut().isReassignSet()){
                    uaMgr.addBackupTaskAndUserToWork(getReassignTasks(),getAllReassignUsers());
                }
                
            } catch(Exception e) {
            	String queueError = "Error in first queue call.  "+e.getMessage();            	
				informAllListenerForLog("ErrorLog", queueError,this);          
				
				// Wrapped as unchecked so the outer catch records the failure with errCode 1.
				throw new RuntimeException(queueError);
            }
			
            try {
            	// a notify type of user or task doesn't guarantee there is a user or task,
                // so check both.
				if(getReminded1() && 
						(getMessageSubj1().length() > 0) &&
					((getNotifyAllActionAwaitingUsers1()) || 
					 (getAdditionalNotifyType1().equals(TYPE_TASK)) || 
					 (getAdditionalNotifyType1().equals(TYPE_USER)))) { 
            		String subj = PFlowUtils.substituteVars(getMessageSubj1(), _process);
            		// The subject is capped at 80 characters; a 95-character subject keeps its
            		// first 80 and logs a warning.
            		if(subj.length() > 80) {
            			subj = subj.substring(0,80);
	           			 informAllListenerForLog("ErrorLog",  "Reminder1 email subject line can't be more than 80 characters. Rest of the"
	           					+" message is ignored for workunit: "+workUnitNumber,this);
            		}
					uaMgr.createUserActionReminderMessage(1, 
							subj,
							PFlowUtils.substituteVars(getMessageBody1(),_process));
				}
				
				if(getReminded2() && 
						(getMessageSubj2().length() > 0) &&
					((getNotifyAllActionAwaitingUsers2()) || 
					 (getAdditionalNotifyType2().equals(TYPE_TASK)) || 
					 (getAdditionalNotifyType2().equals(TYPE_USER))))
				{ 
            		String subj = PFlowUtils.substituteVars(getMessageSubj2(),_process);
            		if(subj.length() > 80) {
            			subj = subj.substring(0,80);
	           			 informAllListenerForLog("ErrorLog",  "Reminder2 email subject line can't be more than 80 characters. Rest of the"
	           					+" message is ignored for workunit: "+workUnitNumber,this);
            		}

            		uaMgr.createUserActionReminderMessage(2,
							subj,
							PFlowUtils.substituteVars(getMessageBody2(), _process));
				}
				
				if(_bNotify) {
					// Message number 3 carries the notification subject and content read from
					// process properties.
					uaMgr.createUserActionReminderMessage(3,
							PFlowUtils.substituteVars((String)_process.getProp("userNotifySubject"), _process),
							PFlowUtils.substituteVars((String)_process.getProp("userNotifyContent"), _process));
				}
				
            } catch(Exception e) {
            	String reminderError = "Error while creating escalation reminder messages \n" + e.getMessage();
				informAllListenerForLog("ErrorLog", reminderError,this);          
				
				throw new RuntimeException(reminderError);
            }
        
            informAllListenerForLog("Log", "Created Work Queue record \n", this);
        }
        catch (Exception e)
        {
            informAllListener("Failed", this);
            errCode = 1;
            error = "Error while executing HRUserAction activity \n" + Utils.getExceptionDetails(e);
            informAllListenerForLog("ErrorLog", error,this);          
        }
	 	}
        
		// Always passes true as the stop flag; error stays null when queueing succeeded.
		setConnectorOutput(true,errCode,terTarErrCode,error, null);

        informAllListener ("Completed", this);
        return null;
    }	
    

    /**
     * Resumes after a user acts. It restores the run-time id from oActivityId, or creates a new
     * one, and dispatches the chosen oAction outside design time. It then pushes the target of
     * each true branch condition, so several branches can fire, and ends the process when no
     * condition is true or none exist.
     */
    public Object restartActivity()
    {
        _type = "HRUA";
		try		
		{
			setRunTimeId((String)_process.getProp("oActivityId"));
		}
		catch (Exception e)
		{
			setRunTimeId();
		}
        
        informAllListenerForLog("Log",  "Restarted UserAction Activity " + getName() + ".....",this);

        informAllListenerForLog("VarLog",  "\nLogging Variables .....",this);

        try
        {
            // Get the value to be executed
        	String actionName = _process.getParameter("oAction");
            
            informAllListenerForLog("Log",  "Action getting executed =  " +  actionName,this);

            if(!_process.isDesignTime())
				dispatch(actionName);
            
        } catch (Exception pe) {
            informAllListenerForLog("ErrorLog",  "Error while restarting." + Utils.getExceptionDetails(pe),this);
        }
        
        try
        {
            // Evaluate the list of Branches
            if (_conditions.size() > 0)
            {
                Condition objCondition = null;
                FgActivity objNextActivity = null;
                boolean bNoBranchTaken = true;
                // loop
                for (int iCount=0; iCount<_conditions.size(); iCount++)
                {
                    objCondition = (Condition)_conditions.elementAt(iCount);
                    if (objCondition.getBranchRule() == null)
                    {
                        // Conditions without a branch rule are rebuilt from their parts and cached
                        // back into the vector for later evaluations.
                        objCondition = new Condition(objCondition.getBranchCondition() ,objCondition.getBranchToNode(),objCondition.getBranchName());
                        // Set back to the vector
                        _conditions.setElementAt((Object)objCondition,iCount);
                    }
                    // evaluate
                    if (objCondition.eval(_process) == true)
                    {
                        bNoBranchTaken = false;
                        String strNextActivityName = objCondition.getBranchToNode();
                        Object obj = _process.getProp(strNextActivityName);
                        // get the FgActivity and put it in the Ready To Start Stack
                        objNextActivity = (FgActivity)_process.getProp(strNextActivityName);
                        _process.pushInReadyToStartStack(objNextActivity);
                        informAllListenerForLog("Log",  "Pushing " + objNextActivity.getName() + " Activity in Execution Stack",this );
                    }
                }
                if(bNoBranchTaken)
                {
                    informAllListenerForLog("ErrorLog", "All Branch Conditions false", this);
                    informAllListener ("Failed", this);
                    endProcess();
                }
                else
                {
                    // Completed
                    informAllListener ("Completed", this);
                }
            }
            else
            {
                informAllListenerForLog("ErrorLog", "Error : No Branch Conditions Found ..", this);
                informAllListener ("Failed", this);
                endProcess();
            }
            // Runs after branching, including the paths that called endProcess above.
            createMetricesSummary();
            _process.setAsStart();
        }
        catch (Exception pe)
        {
            pe.printStackTrace();
            informAllListener ("Failed", this);
            informAllListenerForLog("ErrorLog", "Error while executing reStart UserAction Activity ....." + pe.getMessage() + "\n" + Utils.getExceptionDetails(pe), this);
        }
        return null;
    }

	/**
	 * Used by the startActivity error paths: it evaluates the same branch conditions, so they can
	 * test the oAction value just set. Unlike restartActivity it does no dispatch, metrics summary
	 * or setAsStart.
	 */
	public void startNextActivity() {
        // Get the value to be executed
    	String actionName = _process.getParameter("oAction");
        
        informAllListenerForLog("Log",  "Action getting executed =  " +  actionName,this);

        informAllListenerForLog("VarLog",  "\nLogging Variables .....",this);
        
        try
        {
            // Evaluate the list of Branches
            if (_conditions.size() > 0)
            {
                Condition objCondition = null;
                FgActivity objNextActivity = null;
                boolean bNoBranchTaken = true;
                // loop
                for (int iCount=0; iCount<_conditions.size(); iCount++)
                {
                    objCondition = (Condition)_conditions.elementAt(iCount);
                    if (objCondition.getBranchRule() == null)
                    {
                        objCondition = new Condition(objCondition.getBranchCondition() ,objCondition.getBranchToNode(),objCondition.getBranchName());
                        // Set back to the vector
                        _conditions.setElementAt(objCondition,iCount);
                    }
                    // evaluate
                    if (objCondition.eval(_process) == true)
                    {
                        bNoBranchTaken = false;
                        String strNextActivityName = objCondition.getBranchToNode();
                        Object obj = _process.getProp(strNextActivityName);
                        // get the FgActivity and put it in the Ready To Start Stack
                        objNextActivity = (FgActivity)_process.getProp(strNextActivityName);
                        _process.pushInReadyToStartStack(objNextActivity);
                        informAllListenerForLog("Log",  "Pushing " + objNextActivity.getName() + " Activity in Execution Stack",this );
                    }
                }
                if(bNoBranchTaken)
                {
                    informAllListenerForLog("ErrorLog", "All Branch Conditions false", this);
                    informAllListener ("Failed", this);
                    endProcess();
                }
                else
                {
                    // Completed
                    informAllListener ("Completed", this);
                }
            }
            else
            {
                informAllListenerForLog("ErrorLog", "Error : No Branch Conditions Found ..", this);
                informAllListener ("Failed", this);
                endProcess();
            }
        }
        catch (Exception pe)
        {
            informAllListenerForLog("ErrorLog", "Error while executing next action Activity ....." + pe.getMessage() + "\n" + Utils.getExceptionDetails(pe), this);
        }
	
	}


    /**
     * Load attributes for this class from the activity object.
     */
    protected void loadPropertiesFromXml(Activity activity)
    {
        super.loadPropertiesFromXml(activity);

        // Look for properties specific to this class.
        Prop props[] = activity.getProp();
        // Runs after super.loadPropertiesFromXml, so setStringApplication rebuilds whatever action
        // list exists at that point.
        for(int i=0; i<props.length; i++)
        {
            String name = props[i].getName();
            if(APPLICATION.equals(name))
            {
        		// Unlike the other values the application text is not trimmed, so " LANDMARK "
        		// falls back to classical.
        		setStringApplication(PFlowUtils.getCData(props[i].getAnyData()));
            }
            else if(COMPANY.equals(name))
            {
                setCompany(PFlowUtils.getCData(props[i].getAnyData()).trim());
            }
            else if(SUPERVISOR.equals(name))
            {
                setSupervisor(PFlowUtils.getCData(props[i].getAnyData()).trim());
            }
            else if(STOP_PROCESS_ON_ACTIVITY_ERROR.equals(name))
            {
                // new Boolean(String) is true only for "true", ignoring case; any other text gives
                // false.
                setStopProcessOnActivityError((new Boolean(PFlowUtils.getCData(props[i].getAnyData()))).booleanValue());
            }
            else if(DATAAREA.equals(name))
            {
                setDataArea(PFlowUtils.getCData(props[i].getAnyData()).trim());
            }
        }
    }

    /**
     * Return the properties for this class as an activity object.
     * @return   the activity object.
     */
    public Activity getJAXBActivityObject()
    {
        // Writes the five settings that loadPropertiesFromXml reads back, using the same property
        // names.
        Activity activity = super.getJAXBActivityObject();

        Prop prop = null;

        // Gather properties specific to this class.
        // Save attributes onto a Prop object.
        prop = new Prop();
        prop.setName(COMPANY);
        // The Class object is looked up once and cached in a static field for the later
        // properties.
        prop.setClassName((stringClass != null ? stringClass : (stringClass = classForName("java.lang.String"))).getName());
        prop.setPropType(PropPropType.SIMPLE);
        prop.setAnyData(PFlowUtils.addCData(getCompany()));
        activity.addProp(prop);       

        // Save attributes onto a Prop object.
        prop = new Prop();
        prop.setName(SUPERVISOR);
        prop.setClassName((stringClass != null ? stringClass : (stringClass = classForName("java.lang.String"))).getName());
        prop.setPropType(PropPropType.SIMPLE);
        prop.setAnyData(PFlowUtils.addCData(getSupervisor()));
        activity.addProp(prop);       

        // Save attributes onto a Prop object.
        prop = new Prop();
        prop.setName(APPLICATION);
        prop.setClassName((stringClass != null ? stringClass : (stringClass = classForName("java.lang.String"))).getName());
        prop.setPropType(PropPropType.SIMPLE);
        prop.setAnyData(PFlowUtils.addCData(getStringApplication()));
        activity.addProp(prop);       

        // Save attributes onto a Prop object.
        prop = new Prop();
        prop.setName(DATAAREA);
        prop.setClassName((stringClass != null ? stringClass : (stringClass = classForName("java.lang.String"))).getName());
        prop.setPropType(PropPropType.SIMPLE);
        prop.setAnyData(PFlowUtils.addCData(getDataArea()));
        activity.addProp(prop);       
        
        // Save attributes onto a Prop object.
        prop = new Prop();
        prop.setName(STOP_PROCESS_ON_ACTIVITY_ERROR);
        prop.setClassName((booleanClass != null ? booleanClass : (booleanClass = classForName("java.lang.Boolean"))).getName());
        prop.setPropType(PropPropType.SIMPLE);
        prop.setAnyData(PFlowUtils.addCData(new Boolean(isStopProcessOnActivityError()).toString()));
        activity.addProp(prop);       

        return activity;
    }

	public boolean isStopProcessOnActivityError() {
		return stopProcessOnActivityError;
	}

	/**
	 * true makes Landmark errors end the process through handleError.
	 */
	public void setStopProcessOnActivityError(boolean ignoreActivityErrors) {
		this.stopProcessOnActivityError = ignoreActivityErrors;
	}
	
	public static String getDATAAREA() {
		return DATAAREA;
	}
	
	public String getDataArea() {
		return dataArea;
	}

	public void setDataArea(String dataArea) {
		this.dataArea = dataArea;
	}

    /* property names stored */
    static final String APPLICATION = "Application";
    static final String COMPANY = "company";
    static final String SUPERVISOR = "supervisor";
    static final String DATAAREA = "DataArea";

    
    
    /**
     * Passed as the level value of the HR employee record key.
     */
    static final Integer MAX_LEVEL = new Integer(4); 
    static final String STOP_PROCESS_ON_ACTIVITY_ERROR = "stopProcessOnActivityError";
	   
    boolean stopProcessOnActivityError = true;	
    /**
     * The default is an expression that GetSupervisorLandmark substitutes against process
     * variables.
     */
    private String dataArea = "<!appProdline>";

	static Class stringClass, booleanClass;
    /**
     * Turns ClassNotFoundException into NoClassDefFoundError so callers need no checked handling.
     */
    static Class classForName(String name)
    {
        try
        {
            return Class.forName(name);
        }
        catch(ClassNotFoundException ce)
        {
            throw new NoClassDefFoundError(ce.getMessage());
        }
    }

}
