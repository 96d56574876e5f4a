/*
 * Serves one synchronous BCI client socket. run hands the socket streams to
 * BCIServerProtocol.runProtocol, which calls back into the handler methods below. When a
 * connection is established, the user is checked against the shared SyncConnectionCache; on a miss
 * the user is logged in through a CGI call and authorized by looking for an administrative task,
 * and the accepted name and password are kept in fields for later requests. A procedure request
 * resolves a flow XML file and can record a work unit with an input data file and variable. It
 * then either releases that work unit through a trigger or runs the flow in-line in a
 * ProcessFlowEngine and returns the engine's codes and output.
 */
package com.lorrovia.bpm.eprocessserver;

import com.lorrovia.bpm.admin.bizclass.pftrigger.TriggerBean;
import com.lorrovia.bpm.coreutils.CGIInvoker;
import com.lorrovia.bpm.coreutils.NameValueObject;
import com.lorrovia.bpm.coreutils.ReadOnlyConfigProperties;
import com.lorrovia.bpm.coreutils.ReadWriteConfigProperties;
import com.lorrovia.bpm.coreutils.ServerProperties;
import com.lorrovia.bpm.coreutils.Utils;
import com.lorrovia.bpm.db.model.DatabaseModelFactory;
import com.lorrovia.bpm.db.model.abstracts.DatabaseModel;
import com.lorrovia.bpm.db.model.abstracts.Task;
import com.lorrovia.bpm.db.model.abstracts.UserTask;
import com.lorrovia.bpm.db.model.abstracts.WorkUnitB;
import com.lorrovia.bpm.db.model.abstracts.WorkUnitVariables;
import com.lorrovia.bpm.db.model.helper.TaskDetail;
import com.lorrovia.bpm.db.model.helper.UserTaskDetail;
import com.lorrovia.bpm.db.model.helper.WorkUnitBDetail;
import com.lorrovia.bpm.db.model.helper.WorkUnitVariablesDetail;
import com.lorrovia.bpm.eai.bridge.BCIResponse;
import com.lorrovia.bpm.eai.bridge.BCIServerProtocol;
import com.lorrovia.bpm.eai.bridge.BCIServerProtocolHandler;
import com.lorrovia.bpm.pfengine.ProcessFlowEngine;
import java.util.List;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.util.Vector;

/**
 * Handler for synchronous BCI connection.
 **/
public class BCISyncConnectionHandler implements BCIServerProtocolHandler, Runnable {
//Version Tracker in CVS
public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/eprocessserver/Attic/BCISyncConnectionHandler.java,v 1.9.6.1.2.2 2007/08/28 14:27:45 builder1 Exp $";

/**
 * Per-connection clone of the configuration, made in the constructor; the ProcessFlowEngine and
 * the logging helpers use this copy.
 */
ConfigEngine params;
Socket clientConnection;
/**
 * Stay null until bciSyncConnectionEstablished accepts the user; afterwards they become the work
 * unit owner and are written back to the cache when the session ends.
 */
String userName = null;
String password = null;

/**
 * Same text as the variable name that is written as a literal when the input file is registered.
 */
public static final String INPUT_DATA_REF_NAME = "_INPUT_DATA_REF";

public BCISyncConnectionHandler(Socket clientConnection, ConfigEngine domain)
{
  this.clientConnection = clientConnection;
  params = (ConfigEngine)domain.clone();
}



public void run()
{

  try
  {
    // Blocks for the life of the connection while runProtocol drives the callbacks; any exception
    // is only printed, and the socket is not closed here.
    BCIServerProtocol.runProtocol(this,
      new BufferedInputStream(clientConnection.getInputStream()),
      new BufferedOutputStream(clientConnection.getOutputStream()));
  }
  catch (Exception e)
  {
    e.printStackTrace();
  }
}



// implementation of BCIServerProtocolHandler

public BCIResponse bciSyncConnectionEstablished(String userName, String password)
{
  // Fixed to true, so a cache miss always goes through CGI login and then the authorization check;
  // a null return accepts the connection, and a response rejects it.
  boolean useCgiAuth = true;  // hard coded

  // Check cached name/password first, before initiating CGI authentication request
  if (SyncConnectionCache.checkUsernamePassword(userName, password)) {
    // Request contains cached username/password.  No need to contact CGI to authenticate or check authorization.
    SyncConnectionCache.updateUsernamePassword(userName, password);
  } else {
    // Code 13 is used for every authentication failure and code 14 for every authorization
    // failure, so the cache is updated only after both checks pass.
    if (useCgiAuth) {
      // Username/password not in cache.  Authenticate via CGI first and check authorization.
      // If successful, cache it.
      //
      // Read the daservlet url property and authenticate through CGIInvoker.authenticate().
      String daservletUrl = null;
      String command = "login";
      daservletUrl = ReadWriteConfigProperties.getMyInstance().getDaServletUrl();
      // A missing or empty daServlet URL fails with code 13 before any network call is made.
      if (daservletUrl == null || daservletUrl.length() == 0) {
        log("Authentication error: daServletUrl property not set.");
        return new BCIResponse(13, 0, "daServletUrl property not set", new byte[0],"",-1);
      }
      try {
        // Any exception from building the CGIInvoker or from authenticate counts as a failed
        // login, and its text becomes the response message.
        CGIInvoker ci = new CGIInvoker(daservletUrl, userName, password, false);
        String data = "";
        ci.authenticate(data, command);
      } catch (Exception e) {
        e.printStackTrace();
        log("Authentication error: user=\"" + userName + "\", error=\"" + e.toString() + "\"");
        return new BCIResponse(13, 0, e.toString(),new byte[0],"",-1);
      }

      // If we get here, we've successfully authenticated.  Now, check to see if the user is authorized to access the BCI.
      try {
        // A user who is refused and a database error during the check both return code 14.
        if (!isAdministrativeUser(userName)) {
          log("Authorization error: user=\"" +  userName + "\", user is not authorized.");
          return new BCIResponse(14, 0, "User is not authorized.",new byte[0],"",-1);
        }
      } catch (Exception e) {
        e.printStackTrace();
        log("Authorization error: user=\"" + userName + "\", error=\"" + e.toString() + "\"");
        return new BCIResponse(14, 0, e.toString(),new byte[0],"",-1);
      }

      // If we get here, the username & password are valid.  Cache it.
      SyncConnectionCache.updateUsernamePassword(userName, password);
    }
  }
  this.userName = userName;
  this.password = password;
  return null;
}


// Return
//    true = user is administrative
//    false = user is not administrative
private boolean isAdministrativeUser(String userName) throws Exception {
  UserTaskDetail ut = null;
  TaskDetail t = null;
  DatabaseModel dbm = null;
    // Check that the user is authorized.  User is authorized if user has at least one administrative task.
    dbm = DatabaseModelFactory.getDatabaseModel(ReadOnlyConfigProperties.DB_MODEL_NAME);
    // Reads every user-task record for the user, then the task records for each of those task
    // names; the first task whose administrative flag equals "Y" ends the search. A user with no
    // records, or with no "Y" flags, is refused, and a null flag throws, which the caller reports
    // as code 14.
    List userTasks = ((UserTask)dbm).getAllUserTaskRecord(new UserTaskDetail.Key(userName, null, null));
    for (int i = 0; i < userTasks.size(); i++) {
      ut = (UserTaskDetail)userTasks.get(i);
      List tasks = ((Task)dbm).getAllTaskRecord(new TaskDetail.Key(ut.getKey().task, null));
      for (int j = 0; j < tasks.size(); j++) {
        t = (TaskDetail)tasks.get(j);
        if (t.getKey().administrative.equals("Y")) return true;
      }
    }

  // If we get here, no administrative tasks associated with user.  User is not authorized.
  return false;
}


public void bciSyncConnectionEnding()
{
  // Refreshes the cache entry with the credentials accepted at connect time.
  SyncConnectionCache.updateUsernamePassword(userName, password);
}


/**
* Process a BCI synchronous procedure request.
*
* Authentication and authorization have been done when the connection was established.
* The work unit id is in the response when a work unit was created.
*/
public BCIResponse bciSyncProcedureRequest(String procedureName, Boolean release, Boolean createWorkUnit, String ccsProductLine,
  String eventType, String processedBy, String title, byte[] inputData)
{
  BCIResponse bciResponse = null;
  long workUnitId = -1;
  DatabaseModel dbm = null;

  // Null release and createWorkUnit default to true.
  if (release == null) release = true;
  // The flags are boxed so that a value the caller did not send arrives as null, and both then
  // default to true.
  if (createWorkUnit == null) createWorkUnit = true;

  // A null or blank product line falls back to the configured application product line.
  if (ccsProductLine == null || ccsProductLine.trim().length() == 0) ccsProductLine =  ReadWriteConfigProperties.getMyInstance().getAppProdLine();

  // Look up process name & version
  String processName = null;
  // A null procedure name throws here.
  processName = procedureName.trim();

  String flowPath = null;
  flowPath = ServerProperties.FLOW_PATH;

  // A non-null version turns, for example, "Payroll" with version "3" into Payroll_V3.xml; a null
  // version keeps Payroll.xml and, if the file is missing, gives the "inactive or not in process
  // repository" message.
  String processVersion = KBConnection.getProcessVersion(processName);

  // Look up version.  If version is found, use <processName>_V<version>.xml else use <processName>.xml
  String origName = processName;
  if (processVersion != null) {
      processName += "_V" + processVersion;
  }
  String flowFileName = null;
  flowFileName = flowPath+System.getProperty("file.separator")+processName+".xml";
  File flowFile = new File(flowFileName);

  // Process names that resolve outside the flow directory, such as "../other", are answered with
  // code 2 and the unversioned name.
  if (!isWithinDirectory(new File(flowPath + System.getProperty("file.separator")), flowFile)) {
    bciResponse = new BCIResponse(2, 0, "Invalid process name " + origName, new byte[0],"",workUnitId);
    return bciResponse;
  }

  if (!flowFile.exists()) {
    String message = "Flow file " + processName + ".xml does not exist at " + flowFileName;
    if (processVersion == null)  message = "Process " + origName + " inactive or not in process repository";
    bciResponse = new BCIResponse(2, 0, message, new byte[0],"",workUnitId);
    return bciResponse;
  }

  // Create the work unit if indicated to.
  if (createWorkUnit) {
    try {
      // Create the event
      dbm = DatabaseModelFactory.getDatabaseModel(ReadOnlyConfigProperties.DB_MODEL_NAME);
      WorkUnitBDetail p = new WorkUnitBDetail();
      WorkUnitBDetail.Key key = new WorkUnitBDetail.Key(new Long(1L), p);
      key.eventType =  "EVT_PFLOW";
      key.task = processedBy;
      // When release is true the record is stored with status 2 and the flow runs in-line below;
      // when it is false the status is 1 and the work unit is released through the trigger
      // afterwards.
      if (release)
          p.status = new Integer(2); // release it
      else
          p.status = new Integer(1); // create
      p.getKey().Service = eventType;
      p.getKey().processName = processName;
      p.user = userName;
      p.title = title;
      p.dataArea = ccsProductLine;
      p.product = ReadOnlyConfigProperties.PRODUCT_SUB_SYSTEM;
      p.startDate = Utils.getTransactionDate();
      p.startTime = Utils.getTransactionTime();

      // The work unit number is read from the key of the record returned by the add; it names the
      // input file and is echoed in every later response.
      workUnitId = ((WorkUnitB)dbm).addWorkUnitBRecord(p).getKey().workUnit;
    } catch (Exception e) {
      e.printStackTrace();
      // This failure returns code 12 with workUnitId still -1.
      bciResponse = new BCIResponse(12, 0, "Error accessing database to create workunit: " + e.getMessage(), new byte[0],"",workUnitId);
      return bciResponse;
    }
    // Write the input data to the work unit's input file
    String dataPath = ServerProperties.DATA_PATH;
    // For example, work unit 42 gives the file "wu42_input" under DATA_PATH.
    String inputFilename = "wu"+workUnitId+"_input";
    String inputFullFilename = dataPath + File.separator + inputFilename;
    File f = null;
    FileOutputStream o = null;
    try {
      // Null input skips the file; if the file already exists, createNewFile returns false and
      // nothing is written.
      if (inputData != null) {
        f = new File(inputFullFilename);
        if (f.createNewFile()) {
          o = new FileOutputStream(f);
          o.write(inputData);
          o.close();
        }
      }
    } catch(Exception ce) {
      bciResponse = new BCIResponse(2, 0, "Error writing input data to file: " + ce.getMessage(), new byte[0],"",workUnitId);
      return bciResponse;
    }


    // Register the input file as the _INPUT_DATA_REF work unit variable.
    try {
      WorkUnitVariablesDetail wvp = new WorkUnitVariablesDetail();
      // Only the bare file name is stored, without DATA_PATH.
      wvp.variableValue = inputFilename;
      new WorkUnitVariablesDetail.Key(new Long(workUnitId), "_INPUT_DATA_REF", null, wvp);
      ((WorkUnitVariables)dbm).addWorkUnitVariablesRecord(wvp);
    } catch (Exception e) {
      e.printStackTrace();
      bciResponse = new BCIResponse(2, 0, "Error accessing database to create workunit variable: " + e.getMessage(), new byte[0],"",workUnitId);
      return bciResponse;
    }
  }

  // Reached only with release false: the work unit is released by TriggerBean instead of running
  // the flow here.
  if (!release) {
    // Asynchronous request: release the created work unit.
    if (workUnitId < 0) {
      bciResponse = new BCIResponse(2, 0, "Asynchronous request but no work unit was created.", new byte[0],"",workUnitId);
      return bciResponse;
    }

    // Release the work unit.
    TriggerBean tb = null;
    try {
      tb = new TriggerBean(dbm, null);
      // Success answers code 0 with no output data; a false return carries the trigger's error
      // detail under code 2.
      if (tb.workunitRelease(workUnitId))
          bciResponse = new BCIResponse(0, 0, "Work unit #" + workUnitId + " created and released.", new byte[0],"",workUnitId);
      else
          {
          String failureReason = tb.getTriggerOutput().getReturnErrorDetailMessage();
          bciResponse = new BCIResponse(2, 0,
              "Error releasing workunit #" + workUnitId + ": " + failureReason, new byte[0],"",workUnitId);
          }
    } catch (Exception e) {
      bciResponse = new BCIResponse(2, 0,
        "Error releasing workunit #" + workUnitId + ": " + e.toString(), new byte[0],"",workUnitId);

    }

    return bciResponse;

  } else {

    // The same id string is passed as both work unit and process id, and it is "-1" when no work
    // unit was created.
    Vector flowInitArg = new Vector ();
    String strWU = String.valueOf(workUnitId);
    flowInitArg.addElement(new NameValueObject("oWorkUnit", strWU));
    flowInitArg.addElement(new NameValueObject("oProcessId", strWU));
    flowInitArg.addElement(new NameValueObject("appProdline", ccsProductLine));

    // Run the ProcessFlowEngine
    ProcessFlowEngine pfEngine = new ProcessFlowEngine(params);
    // An id of -1 marks a run without a work unit.
    if (workUnitId == -1) {
        pfEngine.setNoWorkUnit();
    } else pfEngine.setWorkunitNumber(workUnitId);

     // Set the input data
          pfEngine.setConnectInputData(inputData);

    try {
      // The flow starts at the activity "Start"; the engine's error and information codes,
      // message, output data and failing activity name go straight into the response. The
      // Throwable branch also turns Errors into code 2.
      pfEngine.startProcessAt("Start", flowFileName, flowInitArg);
      bciResponse = new BCIResponse(pfEngine.getErrorCode(), pfEngine.getInformationCode(), pfEngine.getReturnMessage(),
                                    pfEngine.getOutputData(), pfEngine.getErrorActivityName(), workUnitId);
    } catch (Exception e) {
        bciResponse = new BCIResponse(2, 0, "Exception calling pfEngine: " + e.getMessage(), new byte[0],"",workUnitId);
        e.printStackTrace();
    } catch (Throwable e) {
      bciResponse = new BCIResponse(2, 0, "Error calling pfEngine: " + e.toString(), new byte[0],"",workUnitId);
      e.printStackTrace();
    }
    return bciResponse;
  }
}


/**
 * Compares canonical paths and requires the file's path to start with the directory path plus a
 * trailing separator, so "/flows2/x.xml" does not match "/flows"; any IOException counts as
 * outside.
 */
private static boolean isWithinDirectory(File dir, File file)
{
  try {
    String base = dir.getCanonicalPath();
    if (!base.endsWith(File.separator)) base += File.separator;
    return file.getCanonicalPath().startsWith(base);
  } catch (IOException e) {
    return false;
  }
}

private void log(Exception e)
{
  // Writes only the exception message, and does nothing when the EPS logger is not set.
  if (e != null && params.logger() != null)
    params.logger().write(e.getMessage());
}

private void log (String message)
{
  if (params.logger() != null)
    params.logger().write(message);
}

private void trace(Exception e)
{
  // Same as log, but goes to the EPS tracer, so nothing is written unless a tracer is set.
  if (e != null && params.trace() != null)
    params.trace().write(e.getMessage());
}

private void trace (String message)
{
  if (params.trace() != null)
    params.trace().write(message);
}

}
