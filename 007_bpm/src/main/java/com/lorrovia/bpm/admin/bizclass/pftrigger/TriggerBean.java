package com.lorrovia.bpm.admin.bizclass.pftrigger;

import com.lorrovia.bpm.coreutils.NameValueObject;
import com.lorrovia.bpm.coreutils.ReadOnlyConfigProperties;
import com.lorrovia.bpm.coreutils.Utils;
import com.lorrovia.bpm.coreutils.WUConstants;
import com.lorrovia.bpm.db.model.DatabaseModelFactory;
import com.lorrovia.bpm.db.model.abstracts.DatabaseModel;
import com.lorrovia.bpm.db.model.helper.EventServerDetail;
import com.lorrovia.bpm.db.model.helper.FolderDetail;
import com.lorrovia.bpm.db.model.helper.LawsonDBException;
import com.lorrovia.bpm.db.model.helper.ProcessDefDetail;
import com.lorrovia.bpm.db.model.helper.ServiceDefDetail;
import com.lorrovia.bpm.db.model.helper.ServiceProcDetail;
import com.lorrovia.bpm.db.model.helper.SetupDetail;
import com.lorrovia.bpm.db.model.helper.WorkUnitBDetail;
import com.lorrovia.bpm.db.model.helper.WorkUnitVariablesDetail;
import com.lorrovia.bpm.netutils.Connection;
import java.util.List;

import java.util.Properties;
import java.util.Vector;

/**
 * 
 * This class provides the Process Flow Trigger API for components involved in business
 * activities to launch new work units into the process flow application, based on predefined 
 * process flow definitions. 
 *
 */
public class TriggerBean implements  WUConstants
{
    public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/admin/bizclass/pftrigger/Attic/TriggerBean.java,v 1.1.12.1.2.2 2009/06/05 05:27:49 devuser Exp $";
    private static String DA_SERVLET_URL_NAME = "daServletUrl";
    private static String DA_SERVLET_USER_NAME = "daServletUser";
    private static String DA_SERVLET_PASSWORD_NAME = "daServletPassword";
    
    /**
     *  Properties passed to the database model factory
     */
    Properties properties = new Properties();
	
	/**
	 * A model instance
	 */
	DatabaseModel model = null;
	
    /**
     *  The object for information needed to complete the task.
     */
    TriggerInput triggerInput = null;
    
    /**
     *  The object for information returned.
     */
    TriggerOutput triggerOutput = new TriggerOutput();
    
    /**
     *  Get the triggerOutput this TriggerBean is using
     *  @return An instance of TriggerOutput
     */
    public TriggerOutput getTriggerOutput()
    {
        return triggerOutput;
    }  
    
    /**
     *  TriggerBean
     *  @param model A database model instance
     *  @param TriggerInput triggerInput   The object for information needed to complete Trigger.
     *  @exception Exception has occured
     */
    public TriggerBean(DatabaseModel model, TriggerInput triggerInput ) throws Exception
    {
        // A null input does not stop construction; the error is only recorded in the output, and
        // the field is set to null below.
        if (triggerInput == null)
        {
        	triggerOutput.addReturnErrorDetailMessage("Error: TriggerInput is null");
        }

        this.model = model;
        this.triggerInput = triggerInput;
    }

    /**
     *  TriggerBean
     *  @param TriggerInput triggerInput   The object for information needed to complete Trigger.
     *  @exception Exception has occured
     */
    public TriggerBean(TriggerInput triggerInput) throws Exception
    {
    	// Get the model
    	model = DatabaseModelFactory.getDatabaseModel(ReadOnlyConfigProperties.DB_MODEL_NAME, properties);
        // All three runtime properties must be present. If any is missing, the constructor throws
        // before an input is stored. The properties object passed to the factory is still empty at
        // this point.
        String daServletUrl = model.getRuntimeProperty(DA_SERVLET_URL_NAME);
        String daServletUser = model.getRuntimeProperty(DA_SERVLET_USER_NAME);
        String daServletPassword = model.getRuntimeProperty(DA_SERVLET_PASSWORD_NAME);
        if (daServletUrl == null || daServletUser == null || daServletPassword == null)
        {
            String errorMsg = "Error: Data Access Servlet URL, login and password property not set. " +
                "Property names " + DA_SERVLET_URL_NAME + ", " + DA_SERVLET_USER_NAME + " and " + DA_SERVLET_PASSWORD_NAME;
            System.out.println("Error: Data Access Servlet URL, login and password property not set. " +
                    "Property names " + DA_SERVLET_URL_NAME + ", " + DA_SERVLET_USER_NAME + " and " + DA_SERVLET_PASSWORD_NAME);
            throw new LawsonDBException(errorMsg);
        }
        // A null input is replaced by fixed sample values, so this constructor always leaves a
        // non-null input.
        if (triggerInput == null)
        {
            // Fall back to a sample input.
            triggerInput = new TriggerInput();
            triggerInput.setProduct("ERP");
            triggerInput.setDataArea("logan");
            triggerInput.setTitle("testing add");
            triggerInput.setType("ServiceAsync");
            triggerInput.setName("test");
            triggerInput.setUser("testuser");
            triggerInput.setCatValue("catValOne");
        }
        this.triggerInput = triggerInput;
    }

    
    /**
     *  Invoke tasks necessary to complete intended task.
     *  @return TriggerOutput The object exposes gathered information for problem solving. 
     */
    public TriggerOutput getResult()
    {
    	// -1 means no work unit was created. addWorkUnit returns it when process flow, the service
    	// or the process is disabled, or when creation fails.
    	long wunNbr = -1;
    	try
    	{
    		wunNbr = addWorkUnit();
    	}
    	catch(Exception e)
    	{
            // An exception from addWorkUnit, such as a missing service or process name, ends the
            // call here with success false.
            triggerOutput.setSuccess(false);
            triggerOutput.setWunNbr(-1);
            triggerOutput.setReturnMessage("Error: While Creating Workunit.");
            triggerOutput.addReturnErrorDetailMessage(e.getMessage());
            return triggerOutput;
    	}
    	boolean isWorkunitReleased = false;

    	// The release is only attempted for a created work unit, so a release can only succeed
    	// when wunNbr is above -1.
    	if(wunNbr > -1)
    	{
    		triggerOutput.addReturnErrorDetailMessage("Added WorkUnit#" + wunNbr);
    		isWorkunitReleased = workunitRelease(wunNbr);
    	}
    	else
    	{
            triggerOutput.setSuccess(false);
            triggerOutput.setWunNbr(-1);
            triggerOutput.setReturnMessage("Error: While Creating Workunit");
    	}
    	
    	if(isWorkunitReleased)
    	{
            triggerOutput.setSuccess(true);
            triggerOutput.setWunNbr(wunNbr);
            triggerOutput.setReturnMessage("WorkUnit Created and Released Successfully. New WorkUnit#" + wunNbr);
    	}
    	
    	// Creation counts as success even when the release fails. The two branches above are
    	// mutually exclusive, so exactly one return message is set for a created work unit.
    	if((wunNbr > -1) & (!isWorkunitReleased))
    	{
            triggerOutput.setSuccess(true);
            triggerOutput.setWunNbr(wunNbr);
            triggerOutput.setReturnMessage("WorkUnit Created Successfully. New WorkUnit#" + wunNbr);
    	}
        return triggerOutput;
    }

	/**
	* To check if ProcessFlow is Enabled in SETUP table ( System Name->WFCONFIG , FieldName->STATUS )
	* @return boolean representing the status of process flow enablement
	*/

	public boolean isProcessFlowEnabled()
	{
		// Only a STATUS value of exactly "1" enables process flow. A missing record, another value
		// or a lookup exception all return false.
		boolean retStatus = false;

		try
		{
			SetupDetail.Key search = new SetupDetail.Key("WFCONFIG","STATUS",null);
			SetupDetail setupDetail = model.getSetupRecord(search);
			String fieldval = setupDetail!=null?setupDetail.fieldValue:null;
			if(fieldval == null)
			{
				triggerOutput.addReturnErrorDetailMessage("Error ProcessFlow not Enabled. Please enter a record in global setup table with values WFCONFIG(System Name),STATUS(Field Name),1(Field Value). ");
				return false;
			}
			else if(fieldval.equals("1"))
			{
				retStatus = true;
			}
			else
			{
				triggerOutput.addReturnErrorDetailMessage("ProcessFlow not Enabled. ");
			}
		}
		catch(Exception e)
		{
			String errorMsg = "Error while finding whether ProcessFlow is Enabled. " +e.getMessage();
			triggerOutput.addReturnErrorDetailMessage(errorMsg); 
		}

		return retStatus;
	}

	/**
	* A Method To check if a process is enabled ( status "I" means inactive )
	* @return boolean representing the status of process enablement
	*/

	public boolean isProcessEnabled(String processName)
	{
		// This starts as true, so a lookup that throws still returns true after the error is
		// recorded.
		boolean retStatus = true;

		try
		{
			ProcessDefDetail.Key search = new ProcessDefDetail.Key(processName,null);
			ProcessDefDetail processDefDetail = model.getProcessDefRecord(search);

			if (processDefDetail != null)
			{
				String status = processDefDetail.status;
				// Only status "I" disables a process. A null or any other status counts as
				// enabled.
				if (status != null && status.equals("I"))
				{
					retStatus = false;
					triggerOutput.addReturnErrorDetailMessage("Process:"+processName+" not Enabled.");	
				}
				else
				{
					triggerOutput.addReturnErrorDetailMessage("Process:"+processName+" Enabled. ");	
				}
			}
			else
			{
				// A process with no definition record is treated as not enabled.
				retStatus = false;
				triggerOutput.addReturnErrorDetailMessage("Flow definition record not found for Process: "+processName);	
			}
		}
		catch(Exception e)
		{
            String errorMsg = "Error while finding whether Process:"+processName+" is Enabled. " +e.getMessage();
			triggerOutput.addReturnErrorDetailMessage(errorMsg);      
		}

		return retStatus;
	}

	/**
	* A Method To get a process owner
	* @return string representing the task owner
	*/
	public String getProcessOwnerTask(String processName) throws Exception
	{
	 	ProcessDefDetail record = null;
	  	ProcessDefDetail.Key search = new ProcessDefDetail.Key(processName,null);
		record = model.getProcessDefRecord(search);
		if (record != null)
		 {
		 	// The owner is the task field of the definition's key.
		 	return  record.getKey().task;
		}
		throw new Exception("Flow definition record not found for Process: "+processName);			
	}

	/**
	* To check if Service is Enabled ( allProcessStatus 1 for enabled )
	*/
	public boolean isServiceEnabled(String service)
	{
		boolean retStatus = false;

		try
		{
			/*	First check the service for the product and data area.  If not found,
				check the service for the product only.  If not found, check for
				a generic service.
			*/
			String da = triggerInput.getDataArea();
			String product = triggerInput.getProduct();
			// The lookup widens in up to three steps: product and data area, then product with an
			// empty data area, then both empty. For example ("S","ERP","logan"), then
			// ("S","ERP",""), then ("S","","").
			ServiceDefDetail.Key search = new ServiceDefDetail.Key(service, product, da, null);
			ServiceDefDetail serviceDefDetail = model.getServiceDefRecord(search);

			// If not found, clear data area and then product and look again.
			String nextDa = da;
			String nextProd = product;
			while (serviceDefDetail == null) {
				if (nextDa.length() > 0) {
					nextDa = "";
				} else if (nextProd.length() > 0) {
					nextProd = "";
				} else {
					break;
				}
				search = new ServiceDefDetail.Key(service, nextProd, nextDa, null);
				serviceDefDetail = model.getServiceDefRecord(search);
			}

			if (serviceDefDetail != null)
			{
				// Only an allProcessStatus of 1 enables the service. The messages report the
				// requested product and data area, not the level where the definition was found.
				if (serviceDefDetail.allProcessStatus.intValue() == 1)
				{
					retStatus = true;
					triggerOutput.addReturnErrorDetailMessage("Service:"+service+" for Product:"+product+" and DataArea:"+da+" is Enabled. ");
				}
				else
				{
					triggerOutput.addReturnErrorDetailMessage("Service:"+service+" for Product:"+product+" and DataArea:"+da+" is NOT Enabled. ");
				}
			}
			else
			{
				retStatus = false;
				triggerOutput.addReturnErrorDetailMessage("Definition for Service:"+service+", Product:"+product+" and DataArea:"+da+" not found. ");
			}
		}
		catch(Exception e)
		{
			triggerOutput.addReturnErrorDetailMessage("Error while finding whether Service is Enabled."+e.getMessage());
		}

		return retStatus;
	}

	/**
	 * Locate any processes associated with this service. 
	 */
	private List getProcesses(String service, String product, 
			String da, String bizCrit1, String bizCrit2, String bizCrit3) throws Exception {

		List details = null;
		ServiceProcDetail.Key key = new ServiceProcDetail.Key(service, product, da, bizCrit1, bizCrit2, bizCrit3, null, null);

		details = model.getAllServiceProcRecord(key);
		ServiceProcDetail.Key nextkey = null;

		// If nothing found, clear the business criteria one at a time and look again.
		while (details.size() <= 0)
		{ 
			// Criteria are cleared from the third back to the first, with one more lookup each
			// time. That makes at most four lookups, and the loop stops once every criterion is
			// null or empty.
			if (bizCrit3 != null && bizCrit3.length() > 0) {
				bizCrit3 = "";
			} else if (bizCrit2 != null && bizCrit2.length() > 0) {
				bizCrit2 = "";
			} else if (bizCrit1 != null && bizCrit1.length() > 0) {
				bizCrit1 = "";
			} else {
				// No criteria left to clear.
				break;
			}
			nextkey = new ServiceProcDetail.Key(service, product, da, bizCrit1, bizCrit2, bizCrit3, null, null);
			details = model.getAllServiceProcRecord(nextkey);
		}
		return details;
	}

	/**
	* Get the process configured under the service identified, or "EVT_MULTI" when more than one is configured.
	* Exception thrown if no process found.
	* @param service Service identifier in BPM
	* @return Name of process that is associated as consumers to the service identified, or null if it is not enabled
	*/
	private String getEnabledProcessInService(String service) throws Exception
	{
		String processName = null;

		String bizCrit1 = triggerInput.getBizCrit1(); 
		String bizCrit2 = triggerInput.getBizCrit2(); 
		String bizCrit3 = triggerInput.getBizCrit3(); 
		String product = triggerInput.getProduct();
		String da = triggerInput.getDataArea();

		List procDefDetails = null;
		String nextProd = product;
		String nextDa = da;

		// Each tier below runs the full criteria widening in getProcesses. The tiers are product
		// and data area, then product only, then the generic service.
		procDefDetails = getProcesses(service, nextProd, nextDa, 
				bizCrit1, bizCrit2, bizCrit3);
		// Not found? Try with a product-specific service
		if (procDefDetails.size() <= 0) {
			nextDa = "";
			procDefDetails = getProcesses(service, nextProd, nextDa, 
					bizCrit1, bizCrit2, bizCrit3);
		}
		// Not found? Try with a generic service
		if (procDefDetails.size() <= 0) {
			// nextDa is already empty here, so this is the generic lookup with empty product and
			// data area.
			procDefDetails = getProcesses(service, "", nextDa, 
					bizCrit1, bizCrit2, bizCrit3);
		}
		if (procDefDetails.size() == 0) {
			throw new Exception("Error: Process not defined under Service:"+
					service+" for Product:"+product+" and DataArea:"+
					da+" ");
		}

		// With several matches, no process enabled check is made. The caller receives the marker
		// "EVT_MULTI" instead of a name.
		if(procDefDetails.size() > 1)
		{
			triggerOutput.setEventType("EVT_MULTI");
			triggerOutput.setProcessname("Multiple"); 
			return "EVT_MULTI";
		}
		else 
		{
			ServiceProcDetail re = (ServiceProcDetail)procDefDetails.get(0);
			processName = re.getKey().processName;

			// A single disabled process makes this method return null. addWorkUnit then reports
			// that no process is defined.
			if(isProcessEnabled(processName))
			{
				triggerOutput.setEventType("EVT_PFLOW");
				triggerOutput.setProcessname(processName);
				return processName;
			}
	   	}
	   	return null;
	}

	/**
	* Create active workunit
	* @return newly created work unit number.
	*/

	private long addWorkUnit() throws Exception
	{
		String service,processName;
		long wunNbr=-1;

		if(isProcessFlowEnabled())  //FirstCheck Process flow is enabled or not
		{
			// Only ServiceAsync and ServiceSync take the service path. Any other type, including
			// null, treats the name as a process name.
			if(triggerInput.getType()!=null && ("ServiceAsync".equals(triggerInput.getType()) || "ServiceSync".equals(triggerInput.getType()) ))
			{
				if ((service=triggerInput.getName())!=null && service.length()>0)
				{
					if(isServiceEnabled(service))  //Check for Service Enable
					{
						String processForService = getEnabledProcessInService(service);
						// A null result covers both a disabled single process and no usable
						// process. The method ends here with -1 and creates nothing.
						if(processForService ==null || processForService == "")
						{
							String product = triggerInput.getProduct();
							String da = triggerInput.getDataArea();
							triggerOutput.addReturnErrorDetailMessage("Error: No process defined under Service:"+
									service+", Product:"+product+" and DataArea:"+da+" ");
							return -1;
						}

						String eventType = "EVT_PFLOW";
						String task = "";
						if ("EVT_MULTI".equals(processForService))
						{
							eventType = processForService;
							triggerOutput.addReturnErrorDetailMessage("Multiple processes found in service " + service + ". ");
						}
						else
						{
							triggerOutput.addReturnErrorDetailMessage("Process Name in service " + service+" is "+processForService + ". ");
							// If the owner task cannot be read, the error is recorded and the work
							// unit is still created with an empty task.
							try {
								task = getProcessOwnerTask(processForService);
							} catch (Exception e) {
								triggerOutput.addReturnErrorDetailMessage("Error in getting Process owner for : "+processForService+": "+  e.getMessage());
							}
						}




						// Creation errors are recorded, not thrown, so wunNbr stays -1 and
						// getResult reports the failure.
						try
	    		    		{
		    					wunNbr = createWorkUnit(service,processForService,task,eventType);
	    		        			triggerOutput.addReturnErrorDetailMessage("Created WorkUnit "+wunNbr+". ");
    			    		}
		    		    	catch(Exception e)
		    			    {
    				    	        triggerOutput.addReturnErrorDetailMessage("Error while creating WorkUnit for service="+service+",process name="+processForService+",event type="+eventType+"). ");
    			        	        triggerOutput.addReturnErrorDetailMessage("Error: "+e.getMessage());
    			    		}
					}
					else
					{
						triggerOutput.addReturnErrorDetailMessage("Service "+service+" not enabled. ");
					}
				}
				else
				{
				    throw new Exception("Service name is required.");
				}
			}
			else
			{
		      	if ((processName=triggerInput.getName())!=null && processName.length()>0)
		        {
		        	String eventType = "EVT_PFLOW";
		        	if(isProcessEnabled(processName))
		        	{
		        		try
		    		    	{
				        	// On the process path the work unit records the fixed service name
				        	// "DummyService" and an empty task.
				        	wunNbr = createWorkUnit("DummyService",processName ,"",eventType);
	    		    			triggerOutput.addReturnErrorDetailMessage("Created WorkUnit "+wunNbr+". ");
		        		}
		        		catch(Exception e)
		        		{
		        		        triggerOutput.addReturnErrorDetailMessage("Error while creating WorkUnit for process: "+processName+",event type="+eventType+"). ");
		        	        	triggerOutput.addReturnErrorDetailMessage("Error: "+e.getMessage());
		        		}
		        	}
		        	else
		        	{
		        		triggerOutput.addReturnErrorDetailMessage("Process ("+processName+") not enabled. ");
		        	}
		        }
	  	        else
			{
			    throw new Exception("Processwise Trigger: Process name is required.");
			}
			
		}
	   }
	   else
	   {
		triggerOutput.addReturnErrorDetailMessage("ProcessFlow not enabled. Please contact the administrator. ");
  	   }

	   return wunNbr;
	}

	/**
	 * Create a Workunit record
	 * It will not release the workunit.
	 */

	private long createWorkUnit(String service, String processName, String task, String eventType) throws Exception
	{
		long workUnit = createWunDetailRecord(triggerInput.getTitle(), service , processName , task, triggerInput.getDataArea(),triggerInput.getCatValue(), eventType,triggerInput.getBizCrit1(),triggerInput.getBizCrit2(),triggerInput.getBizCrit3(),triggerInput.getAppsValue(),triggerInput.getAppsKey(),triggerInput.getCatKey(),	triggerInput.getUser(),triggerInput.getProduct(),triggerInput.getDataArea(),triggerInput.getVariableNameValuePairs(), triggerInput.getFolders());
		return workUnit;
	}


	/*
		Creates a workUnit
		Parameters:
			title - description
			Service  - Service
			processName - processName
			task - user task
			da - data area (not stored)
			categoryValue - category value
			eventType - event type
			criterion1 - Biz criterion1
			criterion2 - Biz criterion2
			criterion3 - Biz criterion3
    			keyString - application key string
    			objectName - The application unique object key
    			category - category association key
    			user - userID
    			product - product value
    			DA - Data area
    			nameValuePairs - variables to add
    			fileNames - documents to attach
   			Returns:
				unique work unit number.
					
	*/

	public long createWunDetailRecord(String title, String Service,
				      String processName, String task,
			 	      String da, String categoryValue,
				      String eventType, String criterion1,
				      String criterion2, String criterion3,
				      String keyString,
				      String objectName,
				      String category,
				      String user, String product, String DA,
				      Vector  nameValuePairs, Vector fileNames
				      )
				      throws Exception
	{
		long workUnit = -1;
		// The work unit number is not known yet. It is taken from the record returned by the add
		// below.
		WorkUnitBDetail wunDetail = new WorkUnitBDetail();

		//WorkUnit
		new WorkUnitBDetail.Key(eventType,(Long)null,WorkUnitBDetail.Key.INDEX_SET_10,wunDetail);
		// The key built above is not kept in a variable. Its fields are set through
		// wunDetail.getKey(), so that constructor must attach the key to wunDetail.
		WorkUnitBDetail.Key key = wunDetail.getKey();
		key.Service = Service;
		key.processName = processName;
		key.task = task;


		// other stuff on record
		wunDetail.categoryValue = categoryValue;
		wunDetail.criterion1 = criterion1;
		wunDetail.criterion2 = criterion2;
		wunDetail.criterion3 = criterion3;
		wunDetail.dataArea = DA;
		wunDetail.product = product;
		wunDetail.startDate = Utils.getTransactionDate();
		wunDetail.startTime = Utils.getTransactionTime();
		// New work units start with status 1.
		wunDetail.status = new Integer(1);
		wunDetail.user = user;
		wunDetail.title = title;

		key.keyString = keyString ;
		key.objectName = objectName;

		wunDetail.category = category;
		WorkUnitBDetail dbWunDetail = model.addWorkUnitBRecord(wunDetail);


		workUnit = dbWunDetail.getKey().workUnit;

		// Variables and folders are added only after the work unit record exists, because each row
		// refers to its number.
		if (workUnit > -1)
		{
			// add variables
			if(nameValuePairs!=null && nameValuePairs.size() > 0 )
			{
				addVariables(workUnit, nameValuePairs);
			}
			// add attached files
			if(fileNames!=null && fileNames.size() > 0 )
			{
				addFolders(new Long(workUnit), fileNames);
			}
		}

		return workUnit;

	}

	/**
	* Add variables to a work unit, numbered in input order.
	* Errors are reported in the trigger output.
     	*/

	private void addVariables(long workUnit, Vector nameValuePairs)
	{
		int index=0;
		int totalVars = nameValuePairs.size();
		for(index = 0; index<totalVars;++index)
		{
			NameValueObject nvp = (NameValueObject)nameValuePairs.elementAt(index);
			try
			{	
				// Sequence numbers are 1-based input positions. A failed variable still uses its
				// number, so with three pairs and the second failing, rows 1 and 3 are stored. One
				// failed variable does not stop the rest.
				WorkUnitVariablesDetail.Key wvKey = new WorkUnitVariablesDetail.Key(new Long(workUnit),nvp.getFieldName(),new Integer(index+1),null);
				WorkUnitVariablesDetail workUnitVariablesDetail = wvKey.getDetail();
				workUnitVariablesDetail.variableValue = nvp.getFieldValue();
				workUnitVariablesDetail.variableType = ""+nvp.getVariableType();
				model.addWorkUnitVariablesRecord(workUnitVariablesDetail);
			}
			catch(Exception e)
			{	
				triggerOutput.addReturnErrorDetailMessage("Error adding variable: "+nvp.getFieldName()+": "+e.getMessage());
			}
		}
	}

	/**
	 * Trigger processname for scheduler inputs
	 */
	public boolean invokeProcess(String processName, String title, String schedulerId, String product, String da) 
	{
		if (processName == null) 
		{
			triggerOutput.addReturnErrorDetailMessage("Process name not defined. ");
			return false;
		}
		// A null title falls back to the process name.
		if (title == null) 
			title = processName;

		String serviceName = "PFScheduler";
		String eventType = "EVT_PFLOW";

		// Set NVPs
		Vector params = new Vector();
		// The scheduler id reaches the process as the work unit variable SCH_JOB_ID.
		params.add(new NameValueObject("SCH_JOB_ID", schedulerId));

		try {
			long workUnitNbr = createWunDetailRecord(title, serviceName, processName, "","","",eventType,
					"","","", "", "", "", "", product, da,params,null); 
			triggerOutput.setWunNbr(workUnitNbr);
			triggerOutput.setEventType(eventType);
			if(workUnitNbr > -1)
			{
				triggerOutput.setSuccess(true);
				triggerOutput.setProcessname(processName); 
				// As in getResult, success stays true when creation worked but the release did
				// not.
				if(workunitRelease(workUnitNbr))
				{
					triggerOutput.setReturnMessage("Workunit created and released successfully. Workunit#"+workUnitNbr);
				}
				else
				{
					triggerOutput.setReturnMessage("Workunit created successfully. Workunit#"+workUnitNbr);
				}

			}
			else
			{
				triggerOutput.setSuccess(false);
				triggerOutput.setReturnMessage("Error while invoking process for Scheduler.");
			}
		}
		catch(Exception e)
		{
			triggerOutput.setSuccess(false);
			triggerOutput.setReturnMessage("Error while invoking process. ");
			triggerOutput.addReturnErrorDetailMessage(e.getMessage());
		}

		return triggerOutput.getSuccess();
	}

	// Attach documents to a work unit
	private void addFolders(Long workUnit, Vector documents)
	{
		// Folder sequence numbers are positions in the vector, starting at 1. A skipped or failed
		// entry leaves a gap in the numbering.
		for(int index=0 ; index < documents.size(); index++ )
		{
	    		Folder document  = (Folder)documents.elementAt(index);
	    		// Entries with a null or empty name are skipped without a message.
	    		if (document.getName()!=null && document.getName().length()>0)
	    		{
				try
		    		{	
		        		FolderDetail wfDoc = new FolderDetail();
		        		// As with the work unit key, the key is reached afterwards through
		        		// wfDoc.getKey().
		        		new FolderDetail.Key(workUnit,new Integer(index+1),wfDoc);
		        		FolderDetail.Key key = wfDoc.getKey();
		        		key.documentId = document.getType();
		        		wfDoc.form="";
		        		wfDoc.fileName =  document.getName();
		        		wfDoc.deleteFile = "N";
		        		wfDoc.attachBy = "BPMSYSTEM";
		        		wfDoc.startDate = Utils.getTransactionDate();
		        		wfDoc.startTime = Utils.getTransactionTime();
		        		wfDoc.keyString = Utils.escapeSpaces(document.getKeyString());
		        		wfDoc.description = document.getName();
			  		model.addFolderRecord(wfDoc);
				}
				catch(Exception e)
				{	
					triggerOutput.addReturnErrorDetailMessage("Error Adding folder : "+document.getName());
				}
			}
		}
	}

	/**
	 * Communicate with the event manager the new workunit is to be released.
	 */
	public boolean workunitRelease(long wunNbr) {
		boolean isSuccessfullyReleased = false;
		String eventMgrIP = null;

		EventServerDetail eventServerDetail = null;
		Long eventMgrPort = null;
		try {
			// Look for an Event Manager
			EventServerDetail.Key key = new EventServerDetail.Key("EVT_EVTMGR", null, null, null, EventServerDetail.Key.INDEX_SET_3, null);
			List eventServerDetails = model.getAllEventServerRecord(key);

			// With no registered event manager, the work unit stays created but unreleased, and
			// this returns false.
			if (eventServerDetails.size() == 0) {
				triggerOutput.addReturnErrorDetailMessage("Warning in workunitRelease Event Manager not running. ");	
				return false;
			}

			// Use the first one
			eventServerDetail =  (EventServerDetail) eventServerDetails.get(0);

			// When several event managers are registered, only the first record returned is
			// contacted.
			eventMgrIP = eventServerDetail.getKey().ipAddress;
			eventMgrPort = eventServerDetail.getKey().port;
		} catch (Exception e) {
			triggerOutput.addReturnErrorDetailMessage("Error in workunitRelease while getting Event Manager record from database. ");	
			triggerOutput.addReturnErrorDetailMessage(e.getMessage());	
			return false;
		}

		// Send the event. 
		Connection conn = null;
		try {
			Long nbr = new Long(""+wunNbr);
			// Every failure in this method returns false. Callers treat false as created but not
			// released.
			conn = new Connection(eventMgrIP, eventMgrPort.intValue(), false);
			isSuccessfullyReleased = WriteWorkunitData(conn, nbr, false);
		} catch (Exception e) {
			triggerOutput.addReturnErrorDetailMessage("Error in workunitRelease while sending event to Event Manager. ");	
			triggerOutput.addReturnErrorDetailMessage(e.getMessage());	
			return false;
		} finally {
			if (conn != null) {
				try {
					conn.close();
				} catch (Exception e) {
				}
			}
		}
		return isSuccessfullyReleased;
	}


	/** 
	 * Send work unit number to the Event Manager
	 */
	public boolean WriteWorkunitData(Connection conn, Long wunNbr, boolean replySocket) 
	{
		boolean isSuccessfullyReleased = false;
		// send msg to the Event Manager
		StringBuffer msg = new StringBuffer();
		// replySocket selects message type 45, otherwise 44. The field names, including their
		// spaces before "=", are sent exactly as written.
		if (replySocket ) 
			msg.append("MessageType =45" + (char)0);
		else 
			msg.append("MessageType =44" + (char)0);

		// Each name=value field ends with a NUL character, including the last.
		msg.append("Workunit ="+wunNbr + (char)0);
		String user = model.getRuntimeProperty(DA_SERVLET_USER_NAME);
		msg.append("User ="+user + (char)0);
		msg.append("SRC =Forms" + (char) 0);
		try
		{
			// The bytes use the platform default charset. Success only means the write did not
			// throw; no reply from the event manager is read.
			conn.write(msg.toString().getBytes());
			isSuccessfullyReleased = true;
		}
		catch(Exception e)
		{
			triggerOutput.addReturnErrorDetailMessage("Error in WriteWorkunitData while sending event to Evemt Manager. ");	
			triggerOutput.addReturnErrorDetailMessage(e.getMessage());	
		}
		return isSuccessfullyReleased;
	}
}
