/*
 * Runs one work unit as a Runnable task, either a normal unit or one started from the Process
 * Designer with its XML supplied. For a normal unit, execute claims the unit by changing its
 * status from 1 to 2 under a lock shared by all instances, and starts it only if this call made
 * that change. startProcess finds the versioned flow file, builds a list of name/value attributes
 * from the work unit's fields and variables, and can load an input data file that must sit under
 * the data directory. It then hands everything to ProcessFlowEngine. Status 2 is written on start
 * and status 3 on failure, and setWUStatus purges process activity for statuses 4 and 8.
 */
package com.lorrovia.bpm.eprocessserver;

import com.lorrovia.bpm.coreutils.NameValueObject;
import com.lorrovia.bpm.coreutils.ReadOnlyConfigProperties;
import com.lorrovia.bpm.coreutils.ReadWriteConfigProperties;
import com.lorrovia.bpm.coreutils.ServerProperties;
import com.lorrovia.bpm.coreutils.Utils;
import com.lorrovia.bpm.database.workunit.Variable;
import com.lorrovia.bpm.database.workunit.WorkUnitDetail;
import com.lorrovia.bpm.db.model.DatabaseModelFactory;
import com.lorrovia.bpm.db.model.abstracts.ProcessDef;
import com.lorrovia.bpm.db.model.abstracts.WorkUnitB;
import com.lorrovia.bpm.db.model.helper.ProcessDefDetail;
import com.lorrovia.bpm.db.model.helper.WorkUnitBDetail;
import com.lorrovia.bpm.netutils.Connection;
import com.lorrovia.bpm.pfengine.ProcessFlowEngine;
import com.lorrovia.bpm.processflow.workFlow.flowGraph.ProcessActivityPurge;
import java.util.List;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.Vector;

/**
 * <p>KBConnection.java<br>
 *
 * <p>KBConnection represents a thread that processes a wun</p>
 */
public class KBConnection implements Cloneable , Runnable, Serializable
{
  public String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/eprocessserver/Attic/KBConnection.java,v 1.7.6.1.2.4 2008/11/05 12:16:21 asmith Exp $";
  String _wun;

  /**
   * A private clone of the caller's configuration, passed to ProcessFlowEngine and set to null
   * once a process has been started.
   */
  ConfigEngine _params;
  /**
   * "0" while run is executing and "1" otherwise. It is not restored to "1" if execute throws.
   */
  String _state;
  /**
   * When non-null, this selects the designer path, and the process XML comes from _xml instead of
   * a flow file.
   */
  Connection designerConn = null;
  String _xml = null;
  String _connectorData = null;

  /**
   * Static, so the read-and-update of a work unit's status is serialized across every KBConnection
   * instance in this class's scope.
   */
  private static Object statusLock = new Object();

  public KBConnection(String aWun, ConfigEngine aParams)
  {
    this._wun = aWun;
    this._params = (ConfigEngine) aParams.clone();
    this._state = "1";
  }
  
  public KBConnection(String aWun, ConfigEngine aParams, Connection c, String procXml, String connData)
  {
    this.designerConn = c;
    this._wun = aWun;
    this._params = (ConfigEngine) aParams.clone();
    this._state = "1";
    _xml = procXml;
    _connectorData = connData;
  }

  /**
   * Returns the status as it was before any change, and only 1 is moved to 2. If two tasks handle
   * the same unit, the first reads 1, writes 2 and returns 1; the second reads 2 and returns 2, so
   * only the first one starts the process.
   */
  public int lockAndUpdateWorkunit(long wun) throws Exception
  {
    int status;
    synchronized(statusLock){

      WorkUnitB wunB = 
          (WorkUnitB) DatabaseModelFactory.getDatabaseModel(
                ReadOnlyConfigProperties.DB_MODEL_NAME);

      WorkUnitBDetail.Key key = 
          new WorkUnitBDetail.Key(new Long(wun), null);

      WorkUnitBDetail wunBD = wunB.getWorkUnitBRecord(key);

      status = wunBD.status.intValue();

      // mark a not started workunit (1) as started (2)
      if(status == 1)
      {
        wunBD.status = new Integer(2);
        wunB.changeWorkUnitBRecord(wunBD);
      }
    }
    return status;
  }

	/**
	* Returns the workunit string
	*/
  public String getWun()
  {
    return this._wun;
  }

	/**
	* Sets the workunit 
	*/
	public void setWun(String wun)
	{
	  this._wun = wun;
	}

  /**
   * Get the state of the process
   *
   */
	public String getState()
	{
	  return this._state;
	}

  /**
   * Set the state of the process
   *
   */
	public void setState(String state)
	{
	  this._state = state;
	}

	public void run()
	{
	  try
    {
		  this._state = "0";
		  execute();
	    this._state = "1";
    }
    catch(Exception merror)
    {
      merror.printStackTrace();
    }

		return;
	}

  /**
   * Execute the thread - check the state of the thread for
   * any instructions
   *
   */
	private void execute()
	{
	    Object[] lBufs=null;
		
		WorkUnitDetail rc = null;

		// Holds an object whenever the constructor succeeds, even if loading the details returned
		// false.
		rc = getDetails(this._wun);
		// Branch to Designer if this is a designer connection (the workunit was 
		// started by Process Designer)
		if (this.designerConn != null)
		{
			this.startProcessDesigner(rc);
		}
		else
		{ // normal processing
			int status = 2;

      try
      {
        status = lockAndUpdateWorkunit(Long.parseLong(rc.getWorkUnitNbr()));
      }
      catch(Exception e)
      {
        System.out.println("Error getting Workunit details: " +
                           Utils.getExceptionDetails(e));
        return;
      }

			// Any other status, such as a unit already claimed by another task, means nothing is
			// started and the task ends quietly.
			if (status == 1)
			{
				startProcess(rc);
			}
		}

    lBufs = null;
    rc = null;
  }

  /**
   * Loads the work unit with all three detail flags true. Exceptions are printed, and the object,
   * which may be only partly filled, is still returned.
   */
  private WorkUnitDetail getDetails(String wun)
  {
    WorkUnitDetail obj = null;
    int status;

    try
    {
      obj = new WorkUnitDetail(wun);

      if (obj.getDetails(true, true, true))
      {
        status = 0 ;
      }
        
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }

    return obj;
  }
  public void startProcess(WorkUnitDetail rc){
	  this.startProcess(rc, false);
  }
public void startProcessDesigner(WorkUnitDetail rc){
	  this.startProcess(rc, true);
  }
  public void startProcess(WorkUnitDetail rc, boolean isDesigner)
  {
	  String processName = null;
   	 
	  NameValueObject nvo = null;
   	   
	   Vector vec8 = null;
   	   
	  String versionNumber = null;
        String originalProcessName = null;
        String xmlPath = null;
	  File xmlFile = null;
   	 String wun = rc.getWorkUnitNbr();

		if (!isDesigner)
		{  // not a Process designer process
		    processName = rc.getProcessName();
            String path = ServerProperties.FLOW_PATH;            
            
            // For a process "Order" with active version "03", the name becomes "Order_V03" and is
            // written back to the work unit. A null version leaves the plain name in place.
            versionNumber = getProcessVersion(processName);
            originalProcessName = processName;
            
            if(versionNumber != null)
            {
		        processName = processName + "_V" + versionNumber;
                rc.updateWorkUnitProcessName(processName);  
            }
                            
            xmlPath = path + System.getProperty("file.separator") + processName + ".xml";
            xmlFile = new File(xmlPath);
		}
	   
	  // In designer mode xmlFile stays null, and the !isDesigner check is evaluated first so that
	  // exists is never called on it.
	  if (!isDesigner && !xmlFile.exists())
	  {
            String errorMsg = "Process Graph File " +
			  processName + ".xml does not exist at " +
			   				xmlPath;  
            
            // A null version means the process was inactive or not found, so that reason replaces
            // the missing-file text in the message stored with status 3.
            if(versionNumber == null)
            {
                errorMsg = "Process " + originalProcessName + 
                           " inactive or not found in Flow Definition)";
            }
		  System.out.println(errorMsg);
		  setWUStatus(wun, 3, errorMsg);
	  
	  }
	  else // designer process or .xml exists
	  {
	     // An empty message means setWUStatus adds no error entry.
	     setWUStatus(wun, 2, "");

      try
      {
		 String catVal = rc.getWorkCatValue();
		 String prodLine = rc.getProductLine();
		 String catKey = rc.getWorkCategory();
		 String appsKey = rc.getObjectName();
		 String appsVal =rc.getKeyString();
		 
	     // A null or blank product line on the work unit falls back to the configured application
	     // product line.
	     if(prodLine == null || prodLine.trim().length() == 0)
        {
				prodLine = ReadWriteConfigProperties.getMyInstance().getAppProdLine();
			}

        Vector attributes = new Vector();

        // These fixed names are what the flow engine receives, and both "oWorkUnit" and
        // "oProcessId" carry the work unit number.
        attributes.addElement(new NameValueObject("oWorkUnit", wun));
        attributes.addElement(new NameValueObject("oCatValue", catVal));
        attributes.addElement(new NameValueObject("appProdline", prodLine));
        attributes.addElement(new NameValueObject("ccsProdline",
                                                  _params.getCcsProductLine() ));
        attributes.addElement(new NameValueObject("_service", rc.getService()));
        attributes.addElement(new NameValueObject("_user", rc.getWorkUserId()));

        attributes.addElement(new NameValueObject("oCatKey", catKey));
        attributes.addElement(new NameValueObject("appsKey", appsKey));
        attributes.addElement(new NameValueObject("appsValue", appsVal));
        attributes.addElement(new NameValueObject("oProcessId", wun));
        
        Vector variables = rc.getVariables();
        
        String inputDataRefFileStr = null;
        byte[]  connInput= null;

    	  for (int v = 0; v < variables.size(); v++)
        {
          String attrName = null;
			    Variable variable = (Variable)variables.elementAt(v);

			    attrName = variable.getVariableName();

			    // This variable is not passed as an attribute. Its value names a file under
			    // DATA_PATH, and if it appears more than once the last value is used.
			    if (attrName.equals("_INPUT_DATA_REF"))
            {
	              //this holds the location of the input data, read it and place in connInput
				inputDataRefFileStr = variable.getVariableValue();
			    }
			    else
			    {
              // Dashes and dots in variable names become underscores, so "order-line.qty" becomes
              // "order_line_qty".
              attrName = Utils.replaceCharWith(attrName, "-", "_");
              attrName = Utils.replaceCharWith(attrName, ".", "_");

				      String attrVal = variable.getVariableValue();
				      int attrType = variable.getVariableType();
				      attributes.addElement(new NameValueObject(attrName, attrVal, attrType));
			    }
        }
        if(inputDataRefFileStr != null)
        {
		        String path = ServerProperties.DATA_PATH;
            String	fileStr = 	path + File.separator + inputDataRefFileStr;
		        File inputFile = new File(fileStr);
		        // The input file is read only if its canonical path lies inside the data
		        // directory, so a reference such as "../x" that resolves elsewhere is ignored.
		        if(isInsideFolder(new File(path + File.separator), inputFile)
		           && inputFile.exists())
            {
  	            // The buffer is sized from the file length, and the bytes are later passed to the
  	            // engine as connector input.
  	            connInput = new byte[(int) inputFile.length()];
			        FileInputStream fis = new FileInputStream(inputFile);
			        fis.read(connInput);
		        }
			
		
        }
        ProcessFlowEngine pfe = new ProcessFlowEngine(_params, this.designerConn, _connectorData);
 
        if (connInput != null)
        {
        	pfe.setConnectInputData(connInput);
        }
        	 
        // Normal units run from the flow file path, while designer units run from the XML text
        // held in _xml. Both start at the "Start" node.
        if (!isDesigner)
			     pfe.startProcessAt("Start", xmlPath, attributes);
        else
			     pfe.startProcessAt("Start", _xml, attributes);
      
         attributes = null;
         rc = null;
        
         _params = null;
         
         connInput = null;
             
      }
      catch (Exception e)
      {
         // Any exception while the attributes are built or the process runs marks the work unit
         // with status 3 and no message.
         setWUStatus(wun, 3, "");
      }
    }
	    xmlFile = null;
        originalProcessName = null;
        processName = null;
        versionNumber = null;
	}

  /**
   * Canonical paths resolve ".." and symbolic links before the prefix test. The added trailing
   * separator keeps folder "/data" from matching "/data2/f".
   */
  private static boolean isInsideFolder(File folder, File file) throws IOException
  {
    String folderPath = folder.getCanonicalPath();
    if (!folderPath.endsWith(File.separator))
    {
      folderPath = folderPath + File.separator;
    }
    return file.getCanonicalPath().startsWith(folderPath);
  }

  /**
   * Returns false if either the status update or the purge throws. The purge has its own try, so
   * it still runs when the update fails, and an error entry is added only for a non-empty message.
   */
  private  boolean setWUStatus(String workunit, int status, String Message)
      {
        boolean retVal = true;
        try
        {
          Long wun = new Long(workunit);

          WorkUnitB wunB =
              (WorkUnitB)DatabaseModelFactory.getDatabaseModel(
                      ReadOnlyConfigProperties.DB_MODEL_NAME);

          WorkUnitBDetail wunBD = new WorkUnitBDetail();
          wunBD.status = new Integer(status);
          WorkUnitBDetail.Key key = new WorkUnitBDetail.Key(wun, wunBD);
          wunB.changeWorkUnitBRecord(wunBD);

          if(Message != null && Message.length() != 0)
          {
            WorkUnitDetail.addErrorMessage(wun, Message);
          }
        }
       catch (Exception e)
       {
           e.printStackTrace();
           retVal = false;
       }
       try
       {
         if(status == 4 || status == 8)
         {
           Long wun = new Long(workunit);
           ProcessActivityPurge purge = new ProcessActivityPurge(wun, wun);
           purge.purge();
         }
       }
       catch (Exception e)
       {
           e.printStackTrace();
           retVal = false;
       }
       return retVal;
      }
 
  /**
     * getProcessVersion() looks up the database using the processName and returns
     * its version padded to two digits, or null if the process is not found
     * or inactive.
     *
     * @param processName String
     */
    public static String getProcessVersion(String processName)
    {
        String latestVersionNumber = null;
        List procDefDetailList = null;

        try
        {
            ProcessDef procDef = (ProcessDef)DatabaseModelFactory.getDatabaseModel(ReadOnlyConfigProperties.DB_MODEL_NAME);
            ProcessDefDetail.Key aKey = new ProcessDefDetail.Key(processName, null);
            
            // Only the first record returned for the name is used, and a status of "I" in any
            // letter case makes the process count as inactive.
            procDefDetailList = procDef.getAllProcessDefRecord(aKey);

            if(procDefDetailList.size() == 0 )
                return latestVersionNumber;

            ProcessDefDetail procDefs = (ProcessDefDetail)procDefDetailList.get(0);
            
	    if (procDefs.status.equalsIgnoreCase("I")){
		 return latestVersionNumber; 
               }
                        
            latestVersionNumber = procDefs.versionNumber.toString();
            if(latestVersionNumber.length() == 1)
            {
                latestVersionNumber = "0" + latestVersionNumber;
            }
        }
        catch (Exception ex)
        {
            // Any exception prints its message and returns null, since the version is assigned
            // only after the last call that could throw.
            System.out.println(ex.getMessage());
        }

        return latestVersionNumber;
    }

  /**
   * Ignores all three arguments and always returns null.
   */
  public static Object doSynchProcess(Object attributes, Object mapobject, Object FPconf) {
		
	  return null;
  }
}
