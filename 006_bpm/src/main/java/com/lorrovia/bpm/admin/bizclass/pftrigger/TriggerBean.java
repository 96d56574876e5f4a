/*
 * Builds a workunit record for a named service or process, attaches its variables and folders, and
 * then asks the Event Manager to release it, recording most steps in one shared TriggerOutput.
 * getResult drives the usual path: addWorkUnit checks the global ProcessFlow switch, then either
 * checks the service and picks its process through widening searches over service and
 * service-process records, or checks a single process directly, and hands the TriggerInput to
 * createWorkUnit and createWunDetailRecord. invokeProcess is a second entry point that skips those
 * enablement checks and writes a scheduler workunit. All database access goes through the one
 * DatabaseModel, cast to each record interface in turn, and release writes to a socket Connection
 * built from the first Event Manager server record. Since triggerOutput lives as long as the bean,
 * detail messages from every call on one instance accumulate in it.
 */
package com.lorrovia.bpm.admin.bizclass.pftrigger;

import com.lorrovia.bpm.coreutils.NameValueObject;
import com.lorrovia.bpm.coreutils.NameValuePair;
import com.lorrovia.bpm.coreutils.ReadOnlyConfigProperties;
import com.lorrovia.bpm.coreutils.Utils;
import com.lorrovia.bpm.coreutils.WUConstants;
import com.lorrovia.bpm.db.model.DatabaseModelFactory;
import com.lorrovia.bpm.db.model.abstracts.DatabaseModel;
import com.lorrovia.bpm.db.model.abstracts.EventServer;
import com.lorrovia.bpm.db.model.abstracts.ProcessDef;
import com.lorrovia.bpm.db.model.abstracts.ServiceDef;
import com.lorrovia.bpm.db.model.abstracts.ServiceProc;
import com.lorrovia.bpm.db.model.abstracts.Setup;
import com.lorrovia.bpm.db.model.abstracts.WorkUnitB;
import com.lorrovia.bpm.db.model.abstracts.WorkUnitVariables;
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
 * Creates workunits for a service or process and releases them to the Event Manager.
 */
public class TriggerBean implements WUConstants
{
	public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/admin/bizclass/pftrigger/Attic/TriggerBean.java,v 1.1.12.1.2.2 2009/06/05 05:27:49 builduser Exp $";
	
	/**
	 * Names of runtime properties read from the model; the user property is also sent in every
	 * release message.
	 */
	private static String DA_SERVLET_URL_NAME ="daServletUrl";
	private static String DA_SERVLET_USER_NAME ="daServletUser";
	private static String DA_SERVLET_PASSWORD_NAME ="daServletPassword";

	/**
	 * Passed with no entries to the model factory by the second constructor; nothing in this class
	 * adds entries to it.
	 */
	Properties properties = new Properties();
	/**
	 * Cast below to Setup, ProcessDef, ServiceDef, ServiceProc, WorkUnitB, WorkUnitVariables,
	 * Folder and EventServer, so the model must implement each interface whose method is reached,
	 * or that call fails with a ClassCastException.
	 */
	DatabaseModel model;
	
	TriggerInput triggerInput;
	/**
	 * Created with the bean and never replaced, so it collects messages from all calls;
	 * getTriggerOutput and getResult hand back this same object.
	 */
	TriggerOutput triggerOutput = new TriggerOutput();

	public TriggerBean(DatabaseModel databaseModel, TriggerInput input) throws Exception 
	{
		// A null input is only noted as a detail message, not rejected, and the constructor still
		// completes.
		if (input == null)
		{
			triggerOutput.addReturnErrorDetailMessage("Error: TriggerInput is null");
		}
		model = databaseModel;
		triggerInput = input;
	}	
	
  /**
	* Loads the database model and checks that the data access servlet properties are set.
	* A test input is used when none is given.
	*/
	public TriggerBean(TriggerInput input) throws Exception 
	{
		// The model comes from the factory using the configured model name and the empty
		// properties field.
		model = DatabaseModelFactory.getDatabaseModel(ReadOnlyConfigProperties.DB_MODEL_NAME, properties);
		
		String daServletUrl = model.getRuntimeProperty(DA_SERVLET_URL_NAME);
		String daServletUser = model.getRuntimeProperty(DA_SERVLET_USER_NAME);
		String daServletPassword = model.getRuntimeProperty(DA_SERVLET_PASSWORD_NAME);

		// All three data access servlet properties must be present; if any is null, the message is
		// printed to standard output and the constructor throws, so no bean is built.
		if (daServletUrl == null || daServletUser == null || daServletPassword == null)
		{
			//report the error
				String msg = "Error: Data Access Servlet URL, login and password property not set. Property names " + DA_SERVLET_URL_NAME + ", "+
				DA_SERVLET_USER_NAME + " and " +DA_SERVLET_PASSWORD_NAME ;
				System.out.println(msg);

				//Throw an exception
				throw new LawsonDBException(msg);
		}
		
		// With no input, a fixed test request is used: an asynchronous service trigger with set
		// product, data area, title, name, user and category value.
		if (input == null)
		{
			input = new TriggerInput();
			
			input.setProduct("ERP");
			input.setDataArea("logan");
			input.setTitle("testing add");
			input.setType("ServiceAsync");
			input.setName("test");
			input.setUser("testuser");
			input.setCatValue("catValOne");
			
		}
		
		triggerInput = input;
	}

	public TriggerOutput getTriggerOutput()
	{
		return triggerOutput;
	}
	
  /**
	* This processes the request and gets the result to return it.
	*/
	public TriggerOutput getResult()
	{
		// Both stay at their starting values unless the steps below change them; -1 is the
		// "nothing created" marker used throughout the class.
		boolean releaseStatus = false;
		long workUnitNbr = -1;

		// Exceptions from addWorkUnit, such as a missing name or no process defined under a
		// service, end the call here with a failure result and the exception text as a detail
		// message.
		try
		{
			workUnitNbr = addWorkUnit();
		}
		catch(Exception ex)
		{
			triggerOutput.setSuccess(false);
			triggerOutput.setWunNbr(-1);
			triggerOutput.setReturnMessage("Error: While Creating Workunit.");
			triggerOutput.addReturnErrorDetailMessage(ex.getMessage());

			return triggerOutput;
		}
		
		// addWorkUnit also returns -1 without throwing when ProcessFlow, the service or the
		// process is disabled; its reasons are already in the detail messages.
		if(workUnitNbr > -1)
		{
			triggerOutput.addReturnErrorDetailMessage("Added WorkUnit#" + workUnitNbr);
			releaseStatus = workunitRelease(workUnitNbr);
		}
		else
		{
			triggerOutput.setSuccess(false);
			triggerOutput.setWunNbr(-1);
			triggerOutput.setReturnMessage("Error: While Creating Workunit");
		}

		if(releaseStatus == true)
		{
			triggerOutput.setSuccess(true);
			triggerOutput.setWunNbr(workUnitNbr);
			triggerOutput.setReturnMessage("WorkUnit Created and Released Successfully. New WorkUnit#" + workUnitNbr);
		}
		
		// A created but unreleased workunit still counts as success: for workunit 1200 with no
		// Event Manager record, workunitRelease returns false and this branch sets success true,
		// number 1200 and the "Created Successfully" message, while the released case above is
		// exclusive of it.
		if((workUnitNbr > -1) & (releaseStatus == false))
		{
			triggerOutput.setSuccess(true);
			triggerOutput.setWunNbr(workUnitNbr);
			triggerOutput.setReturnMessage("WorkUnit Created Successfully. New WorkUnit#" + workUnitNbr);
		}
		
		return triggerOutput;
	}

	/**
	 * True only when the global setup record for system WFCONFIG and field STATUS holds exactly
	 * "1"; a missing record or value, any other value, or a lookup exception all give false with a
	 * detail message.
	 */
	public boolean isProcessFlowEnabled()
	{
		boolean processFlowEnabled = false;
		
		try
		{
			SetupDetail.Key setupKey = new SetupDetail.Key ("WFCONFIG", "STATUS", null);
			SetupDetail setupDetail = ((Setup)model).getSetupRecord ( setupKey );
			
			String fieldValue = null;

			if (setupDetail != null)
			{
				fieldValue = setupDetail.fieldValue;
			}

			if(fieldValue == null)
			{
				triggerOutput.addReturnErrorDetailMessage("Error ProcessFlow not Enabled. Please enter a record in global setup table with values WFCONFIG(System Name),STATUS(Field Name),1(Field Value). ");
			}
			else
			{
				// The comparison is exact, so values such as " 1" or "01" count as disabled.
				if(fieldValue.equals("1"))
				{
					processFlowEnabled = true;
				}
				else
				{
					triggerOutput.addReturnErrorDetailMessage("ProcessFlow not Enabled. ");
				}
			}
		}
		catch(Exception e)
		{
			String errorMsg = "Error while finding whether ProcessFlow is Enabled. " + e.getMessage();
			triggerOutput.addReturnErrorDetailMessage(errorMsg);
		}

		return processFlowEnabled;
	}
	
	/**
	 * A missing flow definition or a status of "I" gives false, while any other status, null
	 * included, gives true. If the lookup throws, the error is recorded and the starting value
	 * true is returned.
	 */
	public boolean isProcessEnabled(String processName)
	{
		boolean processEnabled = true;
		
		try
		{
			ProcessDefDetail.Key processdefDetailKey = new ProcessDefDetail.Key(processName, null);
			ProcessDefDetail processdefDetail = ((ProcessDef) model).getProcessDefRecord(processdefDetailKey);
			if(processdefDetail != null)
			{
				String processDefStatus = processdefDetail.status;
				if ( (processDefStatus != null) && (processDefStatus.equals("I")))
				{
					processEnabled = false;
					triggerOutput.addReturnErrorDetailMessage("Process:" + processName + " not Enabled.");
				}
				else
				{
					triggerOutput.addReturnErrorDetailMessage("Process:" + processName + " Enabled. ");
				}
			}
			else
			{
				processEnabled = false;
				triggerOutput.addReturnErrorDetailMessage("Flow definition record not found for Process: " + processName);
			}
		}
		catch(Exception e)
		{
			String errorMsg = "Error while finding whether Process:" + processName + " is Enabled. " + e.getMessage();
			triggerOutput.addReturnErrorDetailMessage(errorMsg);
		}
		return processEnabled;
	}

	/**
	 * Returns the task held in the key of the process's flow definition record; unlike
	 * isProcessEnabled it throws when the record is missing, and addWorkUnit catches that and goes
	 * on with an empty task.
	 */
	public String getProcessOwnerTask(String psnProcessName) throws Exception
	{
		String task = null;

		ProcessDefDetail.Key processdefDetailKey = new ProcessDefDetail.Key (psnProcessName, null);
		ProcessDefDetail processdefDetail = ((ProcessDef)model).getProcessDefRecord (processdefDetailKey);

		if(processdefDetail != null)
		{
			ProcessDefDetail.Key key = processdefDetail.getKey();
			task = key.task;
		}
		else
		{
			throw new Exception("Flow definition record not found for Process: " + psnProcessName);
		}

		return task;
	}

	/**
	 * Enabled only when a service definition is found and its allProcessStatus is 1; other values,
	 * no record, or a lookup exception give false.
	 */
	public boolean isServiceEnabled(String serviceName)
	{
		boolean serviceEnabled = false;

		try
		{
			ServiceDefDetail.Key servicedefDetailKey = null;
			String productName = triggerInput.getProduct();
			String dataAreaName = triggerInput.getDataArea();
			
			servicedefDetailKey = new ServiceDefDetail.Key(serviceName, productName, dataAreaName, null);
			ServiceDefDetail servicedefDetail = ((ServiceDef) model).getServiceDefRecord(servicedefDetailKey);

			// Widen the search: drop the data area first, then the product
			String key1 = dataAreaName;
			String key2 = productName;
			// Each failed lookup blanks one more key part, data area before product. For product
			// ERP and data area D1 the keys tried are (ERP, D1), then (ERP, ""), then ("", ""),
			// after which the loop stops. The messages below still show the input's product and
			// data area, not the key that matched.
			while (servicedefDetail == null)
			{
				if(key1.length() > 0)
				{
					key1 = "";
				}
				else if (key2.length() > 0)
				{
					key2 = "";
				}
				else break;
				
				servicedefDetailKey = new ServiceDefDetail.Key(serviceName, key2, key1, null);
				servicedefDetail = ((ServiceDef) model).getServiceDefRecord(servicedefDetailKey);
			}

			if(servicedefDetail != null)
			{
				// allProcessStatus is unboxed here, so a record without that value throws and the
				// exception lands in the catch below.
				int allProcessStatus = servicedefDetail.allProcessStatus.intValue();

				if(allProcessStatus == 1)
				{
					serviceEnabled = true;
					triggerOutput.addReturnErrorDetailMessage("Service:" + serviceName + " for Product:" + productName + " and DataArea:" + dataAreaName +" is Enabled. ");
				}
				else
				{
					triggerOutput.addReturnErrorDetailMessage("Service:" + serviceName + " for Product:" + productName + " and DataArea:" + dataAreaName + " is NOT Enabled. ");
				}
			}
			else
			{
				serviceEnabled = false;
				triggerOutput.addReturnErrorDetailMessage("Definition for Service:" + serviceName + ", Product:"+ productName +" and DataArea:" + dataAreaName +" not found. ");
			}
		}
		catch(Exception ie)
		{
			triggerOutput.addReturnErrorDetailMessage("Error while finding whether Service is Enabled." + ie.getMessage());
		}
	
		return serviceEnabled;
	}
	
	/**
	 * Returns the service-process records for the service, product and data area, widening on the
	 * business criteria while nothing matches. Criteria are cleared from the last back: for A, B,
	 * C the tries are (A,B,C), (A,B,""), (A,"",""), ("","",""); null or empty criteria are passed
	 * over, and the last list is returned even when empty.
	 */
	private List getProcesses(String serviceName, 
														 String product, 
														 String dataArea, 
														 String v_crit1, 
														 String v_crit2, 
														 String v_crit3) throws Exception
	{
		String crit1 = v_crit1;
		String crit2 = v_crit2;
		String crit3 = v_crit3;

		ServiceProcDetail.Key serviceProcDetailKey = null;
		List serviceprocList = null;

		serviceProcDetailKey = new ServiceProcDetail.Key(serviceName, product, dataArea, crit1, crit2, crit3, null, null);
		serviceprocList = ((ServiceProc) model).getAllServiceProcRecord(serviceProcDetailKey);

		// The list from the model must not be null, since size() is called on it directly.
		while (serviceprocList.size() <= 0)
		{
			if (crit3 != null && crit3.length() > 0)
			{
				crit3="";
			}
			else if (crit2 != null && crit2.length() > 0)
			{
				crit2="";
			}
			else if (crit1 != null && crit1.length() > 0)
			{
				crit1="";
			}
			else break;

			serviceProcDetailKey = new ServiceProcDetail.Key(serviceName, product, dataArea, crit1, crit2, crit3, null, null);
			serviceprocList = ((ServiceProc) model).getAllServiceProcRecord(serviceProcDetailKey);
		}

		return serviceprocList;
	}

	/**
	 * Runs getProcesses up to three times, each with full criteria widening: first with the
	 * input's product and data area, then with the data area blanked, then with the product
	 * blanked as well. No match at all throws; more than one match returns the marker EVT_MULTI;
	 * one match returns its process name only if isProcessEnabled passes, else null. The chosen
	 * event type and process name are also written to the output.
	 */
	private String getEnabledProcessInService(String serviceName) throws Exception
	{
		String returnProcess = null;
		String criterion1 = triggerInput.getBizCrit1();
		String criterion2 = triggerInput.getBizCrit2();
		String criterion3 = triggerInput.getBizCrit3();
		String product = triggerInput.getProduct();
		String dataArea = triggerInput.getDataArea();

		//Search for specified product/dataArea combination FIRST
		List serviceprocList = getProcesses(serviceName, product, dataArea, criterion1, criterion2, criterion3);

		// dataa keeps the data area of the last search, so by the time the third search runs the
		// second one has already blanked it.
		String dataa = dataArea;
		if(serviceprocList.size() <= 0)
		{
			dataa = "";
			serviceprocList = getProcesses(serviceName, product, dataa, criterion1, criterion2, criterion3); 
		}
		
		//Search for NO product/dataArea combination NEXT
		if(serviceprocList.size() <= 0)
		{
			serviceprocList = getProcesses(serviceName, "", dataa, criterion1, criterion2, criterion3); 
		}
		if(serviceprocList.size() == 0)
		{
			throw new Exception("Error: Process not defined under Service:" + serviceName + " for Product:" 
																						+ product + " and DataArea:" + dataArea+ " ");
		}

		// Several matching processes are not checked for enablement; the marker makes addWorkUnit
		// create one workunit with event type EVT_MULTI.
		if(serviceprocList.size() > 1)
		{
			returnProcess = "EVT_MULTI";
			triggerOutput.setEventType("EVT_MULTI");
			triggerOutput.setProcessname("Multiple");
		}
		else
		{
			ServiceProcDetail serviceprocDetail = (ServiceProcDetail)(serviceprocList.get(0));
			String processName = serviceprocDetail.getKey().processName;
			// A disabled single process leaves returnProcess null, and addWorkUnit then returns -1
			// with a "No process defined" message.
			if(isProcessEnabled(processName))
			{
				returnProcess = processName;
				triggerOutput.setEventType("EVT_PFLOW");
				triggerOutput.setProcessname(processName);
			}
		}

		return returnProcess;
	}	

	/**
	 * Returns the new workunit number or -1. The ProcessFlow switch is checked first; a type of
	 * ServiceAsync or ServiceSync takes the service path, and every other type, null included,
	 * takes the process path. Exceptions escape only for a missing name or from
	 * getEnabledProcessInService; failures inside createWorkUnit are caught and recorded, leaving
	 * -1.
	 */
	private long addWorkUnit() throws Exception
	{
		long workUnitNbr = -1;

		if(isProcessFlowEnabled())
		{
			//Service trigger
			if(triggerInput.getType() != null && ("ServiceAsync".equals(triggerInput.getType()) || "ServiceSync".equals(triggerInput.getType())))
			{
				String serviceName = triggerInput.getName();
				// Null and empty names are both refused with an exception that getResult turns
				// into a failure result.
				if(serviceName == null || serviceName.length() <= 0)
				{
					throw new Exception("Service name is required.");
				}

				if(isServiceEnabled(serviceName))
				{
					String processName = getEnabledProcessInService(serviceName);                   
					if(processName == null || processName=="")
					{
						String product = triggerInput.getProduct();
						String dataArea = triggerInput.getDataArea();
						triggerOutput.addReturnErrorDetailMessage("Error: No process defined under Service:" + serviceName + ", Product:" 
																								+ product + " and DataArea:" + dataArea+ " ");

						return -1;
					}
					String eventType = "EVT_PFLOW";
					String taskName = "";
					// For EVT_MULTI the marker is also stored as the process name and the task
					// stays empty, as no single owning process is chosen.
					if("EVT_MULTI".equals(processName))
					{
						eventType = processName;   
						triggerOutput.addReturnErrorDetailMessage("Multiple processes found in service " + serviceName + ". ");
					}
					else
					{
						triggerOutput.addReturnErrorDetailMessage("Process Name in service " + serviceName + " is " + processName + ". ");
						// A missing flow definition only leaves the task empty; the workunit is
						// still created.
						try
						{
							taskName = getProcessOwnerTask(processName);
						}
						catch(Exception e)
						{
							triggerOutput.addReturnErrorDetailMessage("Error in getting Process owner for : " + processName + ": "+e.getMessage());
						}
					}

					try
					{
						workUnitNbr = createWorkUnit(serviceName, processName, taskName, eventType);
						triggerOutput.addReturnErrorDetailMessage("Created WorkUnit " + workUnitNbr +". ");
					}
					catch(Exception ex)
					{
						triggerOutput.addReturnErrorDetailMessage("Error while creating WorkUnit for service=" + serviceName +
																											",process name=" + processName + 
																											",event type=" + eventType + "). ");
						triggerOutput.addReturnErrorDetailMessage("Error: " + ex.getMessage());
					}
				}
				else
				{
					triggerOutput.addReturnErrorDetailMessage("Service " + serviceName + " not enabled. ");
				}
			}
			else
			{
				/* processwise trigger */
				String processname = triggerInput.getName();
				if(processname == null || processname.length() <= 0)
				{
					throw new Exception("Processwise Trigger: Process name is required.");
				}
				String eventType = "EVT_PFLOW";

				if(isProcessEnabled(processname))
				{
					try
					{
						// Process-wise triggers name no service, so a fixed service name and an
						// empty task are written with the record.
						String service = "DummyService";
						workUnitNbr = createWorkUnit(service, processname, "", eventType);
						triggerOutput.addReturnErrorDetailMessage("Created WorkUnit " + workUnitNbr +". ");
					}
					catch(Exception ex)
					{
						triggerOutput.addReturnErrorDetailMessage("Error while creating WorkUnit for process: " + processname + ",event type=" +
																											eventType + "). ");
						triggerOutput.addReturnErrorDetailMessage("Error: " + ex.getMessage());
					}
					
				}
				else
				{
					triggerOutput.addReturnErrorDetailMessage("Process (" + processname + ") not enabled. ");
				}
			}
		}
		else
		{
			triggerOutput.addReturnErrorDetailMessage("ProcessFlow not enabled. Please contact the administrator. ");
		}

		return workUnitNbr;
	}
	
	/**
	 * Maps the TriggerInput onto createWunDetailRecord's parameters; the input's data area is
	 * passed in both the dataArea and entityOrg positions, and its variable pairs and folders
	 * become the two vectors.
	 */
	private long createWorkUnit(String service, String processName, String taskName, String eventType) throws Exception
	{
		long workUnitNbr = -1;

		workUnitNbr = createWunDetailRecord(triggerInput.getTitle(), service, processName, taskName, triggerInput.getDataArea(),
							triggerInput.getCatValue(), eventType, triggerInput.getBizCrit1(), 
							triggerInput.getBizCrit2(), triggerInput.getBizCrit3(), triggerInput.getAppsValue(),
							triggerInput.getAppsKey(), triggerInput.getCatKey(), triggerInput.getUser(), triggerInput.getProduct(),
							triggerInput.getDataArea(), triggerInput.getVariableNameValuePairs(), triggerInput.getFolders());

		return workUnitNbr;
	}
	
/**
	* Inserts a workunit record and adds its variables and folders.
	*/
	public long createWunDetailRecord ( String title,
																			String service,
																			String processName,
																			String taskName,
																			String dataArea,
																			String catValue,
																			String type,
																			String criterion1,
																			String criterion2,
																			String criterion3,
																			String appsValue,
																			String appsKey,
																			String catKey,
																			String user,
																			String product,
																			String entityOrg,
																			Vector emailVector,
																			Vector folderVector
																		) throws Exception
	{
		long workUnitNbr = -1;
		
		// Start date and time come from the shared transaction date and time helpers and are
		// stored on the record as returned.
		String startDate = com.lorrovia.bpm.coreutils.Utils.getTransactionDate();
		String startTime = com.lorrovia.bpm.coreutils.Utils.getTransactionTime();

		// Set the record detail.
		WorkUnitBDetail detail = new WorkUnitBDetail();
		// The key is built from the type argument, a null workunit number and index set 10, and is
		// handed the detail instead of being kept in a local; the lines below reach it through
		// detail.getKey().
		new WorkUnitBDetail.Key (type, 
																														(Long)null,
																														WorkUnitBDetail.Key.INDEX_SET_10, 
																														detail
																														);
		// Set workunit data.
		detail.getKey().Service = service;
		detail.getKey().processName = processName;
		detail.getKey().task = taskName;
		detail.categoryValue = catValue;
		detail.criterion1 = criterion1;
		detail.criterion2 = criterion2;
		detail.criterion3 = criterion3;
		detail.dataArea = entityOrg;
		detail.product = product;
		detail.startDate = startDate;
		detail.startTime = startTime;
		// Every new workunit starts with the READY_FOR_PROCESSING status from WUConstants.
		detail.status = new Integer(READY_FOR_PROCESSING);
		detail.title = title;
		detail.user = user;
		detail.getKey().keyString = appsValue;
		detail.getKey().objectName = appsKey;
		detail.category = catKey;

		// Write the workunit record.
		WorkUnitB wunBean = (WorkUnitB)model;
		// The model returns the stored detail, whose key carries the workunit number; variables
		// and folders are written only after this, since their keys need that number.
		detail = wunBean.addWorkUnitBRecord(detail);
		workUnitNbr = detail.getKey().workUnit;

		// Null or empty vectors are skipped, so a workunit can be created without variables or
		// folders.
		if(workUnitNbr > -1)
		{
			// Add the var data.
			if(emailVector != null && emailVector.size() > 0)
			{
				addVariables( workUnitNbr, emailVector );
			}
			
			// Add the folder data.
			if(folderVector != null && folderVector.size() > 0)
			{
				addFolders( new Long( workUnitNbr ), folderVector );
			}
		}

		return workUnitNbr;
	}
	
/**
	* Adds the variables vector to the workunit as name/value records.
	*/
	private void addVariables(long workUnitNbr, Vector vector)
	{
		WorkUnitVariablesDetail.Key mainKey  = null;
		WorkUnitVariablesDetail detail = null;
		
		// Each entry becomes one variable record with sequence i+1, so the first is 1. A failing
		// entry is recorded and skipped while later entries keep their positions: if the second of
		// three fails, the third is still written as sequence 3.
		for(int i = 0; i < vector.size(); i++)
		{
			NameValueObject nvo = (NameValueObject)vector.elementAt(i);
			try
			{
				// Set the key and detail data for the write.
				mainKey = new WorkUnitVariablesDetail.Key ( new Long(workUnitNbr),
																										((NameValuePair)nvo).getFieldName(),
																										new Integer(i+1),
																										null
																										);
				detail = mainKey.getDetail();

				detail.variableValue = ((NameValuePair)nvo).getFieldValue();
				// The variable type is stored as the string form of getVariableType.
				detail.variableType = nvo.getVariableType() + "";
				((WorkUnitVariables)model).addWorkUnitVariablesRecord(detail);
			}
			catch(Exception e)
			{
				triggerOutput.addReturnErrorDetailMessage("Error adding variable: " + ((NameValuePair)nvo).getFieldName() + ": " + e.getMessage());
			}
		}
	}

	/**
	 * Creates a workunit for the scheduler without the ProcessFlow, service or process checks of
	 * addWorkUnit. It writes service PFScheduler, event type EVT_PFLOW, one variable SCH_JOB_ID
	 * holding the job id and no folders, passing product and data area in the product and
	 * entityOrg positions, then tries a release. The returned flag is true once a number above -1
	 * is created, whether or not release worked.
	 */
	public boolean invokeProcess(String processName, String title, String schedulerjobid, String product, String dataArea)
	{
		if(processName == null)
		{
			triggerOutput.addReturnErrorDetailMessage("Process name not defined. ");
			return false;
		}

		// A null title falls back to the process name; an empty title is kept as given.
		if(title == null)
		{
			title = processName;
		}

		long wuNbr = -1;
		String serviceName= "PFScheduler";
		String eventType = "EVT_PFLOW";
		Vector vector = new Vector();

		vector.add(new NameValueObject("SCH_JOB_ID", schedulerjobid));

		try
		{
			wuNbr = createWunDetailRecord(title,serviceName, processName, "", "", "", eventType, "", "", "", "", "", "", "", product, dataArea, vector , null);
			
			triggerOutput.setWunNbr(wuNbr);
			triggerOutput.setEventType(eventType);

			if(wuNbr > -1)
			{
				triggerOutput.setSuccess(true);
				triggerOutput.setProcessname(processName);
				boolean isReleased = workunitRelease(wuNbr);
				if (isReleased)
					triggerOutput.setReturnMessage("Workunit created and released successfully. Workunit#" + wuNbr);
				else
					triggerOutput.setReturnMessage("Workunit created successfully. Workunit#" + wuNbr);     
			}
			else
			{
				triggerOutput.setSuccess(false);
				triggerOutput.setReturnMessage("Error while invoking process for Scheduler.");
			}
		}
		catch(Exception ex)
		{ 
			triggerOutput.setSuccess(false);
			triggerOutput.setReturnMessage("Error while invoking process. ");
			triggerOutput.addReturnErrorDetailMessage(ex.getMessage());
		}

		return triggerOutput.getSuccess();
	}

	/**
		* This is a method used to add the attachments to the Workunit.
		*/
	private void addFolders(Long wuNo, Vector vector)
	{
		FolderDetail folder = null;

		// Entries with a null or empty name are skipped, but numbering follows the vector
		// position: with folders at positions 0 and 2 named and position 1 unnamed, the records
		// get sequence 1 and 3.
		for(int i = 0; i < vector.size(); i++)
		{
			Folder folderObject = (Folder)vector.elementAt(i);
			
			if(folderObject.getName() != null && folderObject.getName().length() > 0)
			{
				try
				{
					folder = new FolderDetail();
					new FolderDetail.Key (wuNo, 
																new Integer( i+1 ),
																folder
																);
					// The folder's type goes into the key's document id, and its name serves as
					// both file name and description.
					folder.getKey().documentId = folderObject.getType();
					folder.form = "";
					folder.fileName = folderObject.getName();
					folder.deleteFile = "N";
					folder.attachBy = "BPMSYSTEM";
					folder.startDate = com.lorrovia.bpm.coreutils.Utils.getTransactionDate();
					folder.startTime = com.lorrovia.bpm.coreutils.Utils.getTransactionTime();
					// Key strings pass through Utils.escapeSpaces before they are stored.
					folder.keyString = Utils.escapeSpaces(folderObject.getKeyString());
					folder.description = folderObject.getName();

					((com.lorrovia.bpm.db.model.abstracts.Folder) model).addFolderRecord(folder);
				}
				catch(Exception e)
				{
					// Only the folder name is recorded here; the exception text is not added.
					triggerOutput.addReturnErrorDetailMessage("Error Adding folder : " + folderObject.getName());
				}
			}
		}
	}
	
	/**
	 * Looks up Event Manager server records of type EVT_EVTMGR with index set 3 and uses the first
	 * one's address and port. No record gives false with a warning, and a database error also
	 * gives false. The release message goes out through WriteWorkunitData, and the connection is
	 * closed in finally, where close errors are ignored. True only means the write did not throw.
	 */
	public boolean workunitRelease(long wuNo)
	{
		boolean workUnitReleased = false;
		
		List list = null;
		String ipAddress = null;
		Long port = null;

		try
		{
			list = ((EventServer)model).getAllEventServerRecord(new EventServerDetail.Key("EVT_EVTMGR", null, null, null, EventServerDetail.Key.INDEX_SET_3, null));
		
			if(list.size() == 0)
			{
				triggerOutput.addReturnErrorDetailMessage("Warning in workunitRelease Event Manager not running. ");
				return false;
			}

			EventServerDetail eventserverDetail = (EventServerDetail)list.get(0);
			ipAddress = eventserverDetail.getKey().ipAddress;
			port = eventserverDetail.getKey().port;
		}
		catch(Exception ex)
		{
			triggerOutput.addReturnErrorDetailMessage("Error in workunitRelease while getting Event Manager record from database. ");
			triggerOutput.addReturnErrorDetailMessage(ex.getMessage());

			return false;
		}

		Connection eventMgrCon = null;
		try
		{
			Long workUnitNo = new Long("" + wuNo);
			eventMgrCon = new Connection(ipAddress, port.intValue(), false);
			workUnitReleased = WriteWorkunitData(eventMgrCon, workUnitNo, false);
		}
		catch(Exception ex)
		{
			triggerOutput.addReturnErrorDetailMessage("Error in workunitRelease while sending event to Event Manager. ");
			triggerOutput.addReturnErrorDetailMessage(ex.getMessage());
		}
		finally
		{
			if (eventMgrCon != null)
			{
				try
				{
					eventMgrCon.close();
				}
				catch(Exception ex)
				{
				}
			}
		}

		return workUnitReleased;
	}
	/**
	* Sends the release message for the workunit, with the data access servlet user, to the Event Manager.
	*/
	public boolean WriteWorkunitData(Connection eventMgrCon, Long wuNo, boolean manualRelease)
	{
		// Builds the message as "name =value" fields, each ended by a NUL character: the message
		// type, the workunit number, the user from the daServletUser runtime property, and source
		// Forms. manualRelease picks between the two message type values; the only call in this
		// class passes false.
		boolean released = false;
		StringBuffer msg = new StringBuffer();
		
		if ( manualRelease )
			msg.append( "MessageType =45\0");
		else
			msg.append( "MessageType =44\0");
 
		msg.append( "Workunit =" + wuNo + "\0");
		msg.append( "User =" + model.getRuntimeProperty(DA_SERVLET_USER_NAME) + "\0");
		msg.append( "SRC =Forms"  + "\0");

		try
		{
			// The whole message is sent in one write, encoded with the platform default charset by
			// getBytes; the connection stays open here and workunitRelease closes it.
			eventMgrCon.write( (msg.toString()).getBytes() );
			released = true;
		}
		catch(Exception ex)
		{
			triggerOutput.addReturnErrorDetailMessage("Error in WriteWorkunitData while sending event to Evemt Manager. ");
			triggerOutput.addReturnErrorDetailMessage(ex.getMessage());
		}
		
		return released;
	}
}
