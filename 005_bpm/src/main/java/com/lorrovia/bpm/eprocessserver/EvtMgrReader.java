/*
 * Runs as a thread that reads one message at a time from the Event Manager connection and acts on
 * its numeric message type. Some types act on the server: stop, trace on or off, clear log or
 * trace, and cancel a work unit. Others send data back on the same connection as NUL-terminated
 * "key =value" fields, framed by a start and an end message type. A new work unit becomes a
 * KBConnection task on the shared Dispatcher unless a task with that number is already among the
 * Dispatcher's elements. Work-unit and cancel messages add an entry to the server's stat list, and
 * work-unit messages keep that list at no more than 1000 entries.
 */
package com.lorrovia.bpm.eprocessserver;

import com.lorrovia.bpm.coreutils.LogInfo;
import com.lorrovia.bpm.coreutils.ReadOnlyConfigProperties;
import com.lorrovia.bpm.coreutils.StatInfo;
import com.lorrovia.bpm.coreutils.WUConstants;
import com.lorrovia.bpm.database.workunit.WorkUnitDetail;
import com.lorrovia.bpm.db.model.DatabaseModelFactory;
import com.lorrovia.bpm.db.model.abstracts.ProcessDef;
import com.lorrovia.bpm.db.model.abstracts.WorkUnitB;
import com.lorrovia.bpm.db.model.helper.ProcessDefDetail;
import com.lorrovia.bpm.db.model.helper.WorkUnitBDetail;
import com.lorrovia.bpm.eprocessserver.util.Dispatcher;
import com.lorrovia.bpm.netutils.Connection;
import com.lorrovia.bpm.processflow.workFlow.flowGraph.ProcessActivityPurge;
import java.util.List;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.Date;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * <p>EvtMgrReader.java<br>
 *
 * <p>This class represents the thread that communicates with the 
 * EventManager</p>
 *
 */
public class EvtMgrReader extends Thread implements WUConstants
{
  public String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/eprocessserver/Attic/EvtMgrReader.java,v 1.9.6.1.2.2 2007/09/12 19:34:42 jdoe Exp $";

  /**
   * The same connection is used both to read requests and to write every reply, so replies go out
   * in the order they are written.
   */
  private Connection connection = null;
  private EProcessServer epServer;

  private ConfigEngine engine = null;
  /**
   * Checked before each read; setting it through stopReading or a stop message ends run only after
   * the current readClientData call returns.
   */
  private boolean terminate = false;

  /**
  * Constructor
  *
  */
	public EvtMgrReader(Connection connection, EProcessServer epServer)
	{
    this.connection = connection;
    this.epServer = epServer;
    engine = this.epServer.getEngine();
    this.terminate = false;
	}

  /**
   * Starts the thread 
   *
   */
	public void run()
	{
	  // Each pass handles one message, and any exception inside readClientData is caught there, so
	  // a bad message does not end the loop.
	  while(!terminate)
	  {
	    this.readClientData();
	  }
  }

  /**
   * Stops the thread 
   *
   */
	public void stopReading()
	{
	  terminate = true;
	}

  /**
   * Sends a two-field message, for example type 5 and console 3 become "MessageType =5\0ConsoleId
   * =3\0". getBytes uses the platform default charset, and a write failure is logged rather than
   * thrown, so callers carry on.
   */
  public void WriteMsgType(int msgType, int cid)
  {
    StringBuffer message = new StringBuffer();

    message.append("MessageType =" + msgType +"\0");
    message.append("ConsoleId =" +cid+ "\0");

    try
    {
      byte[] msgBytes = message.toString().getBytes();
      this.connection.write(msgBytes);
    }
    catch(Exception e)
    {
      this.epServer.log(e);
    }
  }

  /**
   * Field order is type 47, message text, date, then the console id that tells the receiver which
   * console the record is for.
   */
  public void WriteLogData(LogInfo logInfo, int cid)
  {
    StringBuffer message = new StringBuffer();

    message.append("MessageType =47\0");
    message.append("Message =" +logInfo.getMessage()+"\0");
    message.append("Date =" +logInfo.getDateString()+ "\0");
    message.append("ConsoleId =" + cid + "\0");

    try
    {
      byte[] msgBytes = message.toString().getBytes();
      this.connection.write(msgBytes);
    }
    catch(Exception e)
    {
      this.epServer.log(e);
    }
  }

  /**
   * Same layout as WriteLogData but with type 71, which marks the record as trace data.
   */
  public void WriteTraceData(LogInfo logInfo, int cid)
  {
    StringBuffer message = new StringBuffer();

    message.append("MessageType =71\0");
    message.append("Message =" +logInfo.getMessage()+"\0");
    message.append("Date =" +logInfo.getDateString()+ "\0");
    message.append("ConsoleId =" + cid + "\0");

    try
    {
      byte[] msgBytes = message.toString().getBytes();
      this.connection.write(msgBytes);
    }
    catch(Exception e)
    {
      this.epServer.log(e);
    }
  }

  /**
   * Sends one stat record as type 51 with work unit, date, event name and action type, followed by
   * the console id.
   */
  public void WriteStatData(StatInfo stat, int cid)
  {
    StringBuffer message = new StringBuffer();

    message.append("MessageType =51\0");
    message.append("WorkUnit =" + stat.getWorkUnit() + "\0");
    message.append("Date =" + stat.getDateString() + "\0");
    message.append("Event =" + stat.getEventName() + "\0");
    message.append("Action =" + stat.getActionType() + "\0");
    message.append("ConsoleId =" + cid +"\0");

    try
    {
      byte[] msgBytes = message.toString().getBytes();
      this.connection.write(msgBytes);
    }
    catch(Exception e)
    {
      this.epServer.log(e);
    }
  }

  /**
   * Brackets the log file contents between the LOGDATA start and end markers, sending one type-47
   * message per line.
   */
  public void sendLogData(int cid)
  {
    WriteMsgType(MSG_TYPE_LOGDATA_START, cid);

    String logPath = this.engine.getLogFile();

    BufferedReader inputData = null;

    String line = "";
    String date = "";
    String message = "";
    File logFile = new File(logPath);

    int count = 0;

    try
    {
      inputData = new BufferedReader(new FileReader(logFile));

      // Sends at most the first 2000 lines of the file, counted from its start.
      while( ( (line = inputData.readLine()) != null) 
              && count < 2000)
      {
        // Lines are expected to look like "[d1] text": idx is 3, so the date is "d1" and the
        // message starts at idx+2, which gives "text". A line without "]" makes substring throw,
        // and that ends the transfer.
        int idx = line.indexOf("]");
        date = line.substring(1, idx);
        message = line.substring(idx+2);
        LogInfo logInfo = new LogInfo(message, date);
        WriteLogData(logInfo, cid);

        count++;
      }

      inputData.close();
    }
    catch(Exception e)
    {
    }

    // Outside the try, so the end marker is sent even when the file is missing or a line fails to
    // parse, and the console always gets a closing frame.
    WriteMsgType(MSG_TYPE_LOGDATA_END, cid);
  }

  /**
   * Mirrors sendLogData but reads the engine's trace file and sends type-71 records.
   */
  public void sendTraceData(int cid)
  {
    WriteMsgType(MSG_TYPE_TRACEDATA_START, cid);

    String logPath = this.engine.getTraceFile();

    BufferedReader inputData = null;

    String line = "";
    String date = "";
    String message = "";

    File logFile = new File(logPath);

    int count = 0;

    try
    {
      inputData = new BufferedReader(new FileReader(logFile));

      while( ( (line = inputData.readLine()) != null) 
              && count < 2000)
      {
        int idx = line.indexOf("]");
        date = line.substring(1, idx);
        message = line.substring(idx+2);
        LogInfo logInfo = new LogInfo(message, date);
        WriteTraceData(logInfo, cid);

        count++;
      }

      inputData.close();
    }
    catch(Exception e)
    {
    }

    WriteMsgType(MSG_TYPE_TRACEDATA_END, cid);
  }

  public void sendStatData(int cid)
  {
    // This is the same Vector that readClientData appends to. The size is checked on every pass,
    // so the loop follows its current length.
    Vector statInfoData = this.epServer.getStatData();

    WriteMsgType(MSG_TYPE_STATDATA_START, cid);
    
    int i = 0;
    while(i < statInfoData.size())
    {
      StatInfo stat = (StatInfo) statInfoData.elementAt(i);
      WriteStatData(stat, cid);
      ++i;
    }

    WriteMsgType(MSG_TYPE_STATDATA_END, cid);
  }

  /**
  * Reads in data from the Event Manager
  *
  */
	public void readClientData()
  {
    String[] name = null;
    String[] value = null;

    String messageType = null;

    String data = "";
    // Starts as an empty byte array so that input is never null before the read.
    byte[] input = data.getBytes();

    try
    {
      try
      {
        // A failed read is treated as loss of the Event Manager: the server is stopped and this
        // call returns without parsing anything.
        input = connection.read();
      }
      catch(Exception e)
      {
        System.out.println("Error: " +
                            "Unable to communicate with EventManager.\n");
        System.out.println("ProcessFlow Server is shutting down...");

        e.printStackTrace();
        this.epServer.stopServer();

        return;
      }

      data = new String(input);

      // A message is a series of NUL-separated attributes. getNextMsgAttribute returns a pair
      // whose index 1 holds the value, and the first attribute must be the message type.
      StringTokenizer strTokenizer = 
                  new StringTokenizer(data, "\0");

      StringTokenizer parser = null;

      String[] nextMsgAttribute =
        connection.getNextMsgAttribute(strTokenizer, true);

      messageType = new String(nextMsgAttribute[1]).trim();

      // A non-numeric type throws NumberFormatException, which the outer catch prints, and the
      // loop then goes on to the next message.
      int msgType = Integer.parseInt(messageType);

      switch(msgType)
      {
        case MSG_TYPE_STOP: // stop

            // Set before stopServer so that run leaves its loop once this message is done.
            this.terminate = true;
            this.epServer.trace("MSG_TYPE_STOP received from Event Manager");
            this.epServer.stopServer();

            break;

        case MSG_TYPE_WORKUNIT: // workunit

            nextMsgAttribute =
              connection.getNextMsgAttribute(strTokenizer, true);

            // The second attribute carries the work unit number as a string and is parsed later by
            // executeNewWuns.
            String workUnitNbr = new String(nextMsgAttribute[1]).trim();

            this.epServer.getStatData().addElement(
                    new StatInfo(workUnitNbr, new Date(), "ProcessFlow", msgType));

            // Only one element is removed per addition, so the list stays at 1000 entries,
            // dropping the oldest first.
            if(this.epServer.getStatData().size() > 1000)
            {
              this.epServer.getStatData().removeElementAt(0);
            }

            this.epServer.trace(
                    "MSG_TYPE_WORKUNIT received for " + workUnitNbr);

            executeNewWuns(workUnitNbr);

            break;

        case MSG_TYPE_SET_EVTSVR_TRACE: // trace on/off
            String flag;

            nextMsgAttribute =
              connection.getNextMsgAttribute(strTokenizer, true);

            flag = new String(nextMsgAttribute[1]).trim();
            boolean bFlag;

            // Any value other than "true", in any letter case, turns tracing off.
            if(flag.equalsIgnoreCase("true"))
            {
              bFlag = true;
            }
            else
            {
              bFlag = false;
            }

            this.epServer.enableTrace(bFlag);

            if(bFlag)
            {
              this.epServer.trace("trace turned on from Event Manager");
            }
            else
            {
              this.epServer.trace("trace turned off from Event Manager");
            }

            break;

        case MSG_TYPE_GET_EVTSVR_LOG: // log data request

            nextMsgAttribute =
              connection.getNextMsgAttribute(strTokenizer, true);

            // The console id from the request is copied into every reply message so that the data
            // reaches the console that asked for it.
            String conId = new String(nextMsgAttribute[1]).trim();
            int cid = Integer.parseInt(conId);

            sendLogData(cid);

            break;

        case MSG_TYPE_GET_EVTSVR_TRACE: // trace data request

            nextMsgAttribute =
              connection.getNextMsgAttribute(strTokenizer, true);

            conId = new String(nextMsgAttribute[1]).trim();
            cid = Integer.parseInt(conId);

            sendTraceData(cid);

            break;

        case MSG_TYPE_CLEARLOG: // clean log

            this.epServer.clearLog();

            break;

        case MSG_TYPE_CLEARTRACE: // clean trace

            this.epServer.clearTrace();

            break;

        case MSG_TYPE_GET_EVTSVR_STAT: // status request

            nextMsgAttribute =
              connection.getNextMsgAttribute(strTokenizer, true);

            conId = new String(nextMsgAttribute[1]).trim();
            cid = Integer.parseInt(conId);

            sendStatData(cid);

            break;

        case MSG_TYPE_WORKUNIT_CANCEL: // workunit cancel

            nextMsgAttribute =
              connection.getNextMsgAttribute(strTokenizer, true);

            workUnitNbr = new String(nextMsgAttribute[1]).trim();

            // Unlike the work-unit case, no trimming follows this addition to the stat list.
            this.epServer.getStatData().addElement(
                    new StatInfo(workUnitNbr, new Date(), "ProcessFlow", msgType));

            String statusMessage = "MSG_TYPE_WORKUNIT_CANCEL received for " + workUnitNbr;

            this.epServer.trace(statusMessage);
            WorkUnitDetail wd = new WorkUnitDetail(workUnitNbr);
            // All three detail flags are false, so only the basic record is loaded to read its
            // workflow status.
            wd.getDetails(false,false,false);
            String wfStatus = wd.getWfStatus();
            int wfstatusInt = 0;
            // the owner is notified when wfStatus is 2 or 5
            try
            {
              // A null or non-numeric status becomes 0, so the owner is not notified.
              wfstatusInt = Integer.parseInt(wfStatus);
            }
            catch(Exception e)
            {
              wfstatusInt =0;
            }

            if((wfstatusInt ==2)|| (wfstatusInt==5))
               this.epServer.notifyOwner(workUnitNbr);

            // Status 8 is written through the static EProcessServer method before the in-basket
            // records for this work unit are checked.
            EProcessServer.setWUStatus(workUnitNbr, 8, statusMessage);
            this.epServer.checkInbasketRecords(workUnitNbr);
            break;

      }
    }
		catch(Exception e)
		{
		  e.printStackTrace();
		}
	}

  /**
   * Scans the Dispatcher's current elements one by one for a KBConnection whose work unit number
   * matches. Other element types are skipped, and any exception, such as a non-numeric getWun
   * value, is printed and gives false.
   */
  private boolean isWorkunitInExecutionQ(int workunit)
  {
    boolean found = false;

    Object[] kbConns = null;
    KBConnection kbConn = null;

    try
    {
      kbConns = Dispatcher.getElements();

      if(kbConns == null)
        return found;

      int i=0;
      while ((i < kbConns.length))
      {
        kbConn = (kbConns[i] instanceof KBConnection) ? (KBConnection) kbConns[i] : null;

        if ((kbConn != null) && 
            (workunit == Integer.parseInt(kbConn.getWun())) )
        {
          found = true;
		      break;
        }

        i++;
      } //end while

	}
  catch(Exception e)
	{
	  e.printStackTrace();
	}
	return found;
}

  /**
  * Spawns a KBConnection to execute the given workunit unless it
  * is already in the execution queue
  *
  * @param wu workunit number
  */
	public void executeNewWuns(String wu)
	{
	  KBConnection kb = null;
    int key = 0;
    try
    {
      // A work unit number that cannot be parsed as an int is dropped silently, and nothing is
      // dispatched.
      key = Integer.parseInt(wu);
    }
    catch (Exception e)
    {
      return;
    }

    if (!isWorkunitInExecutionQ(key))
    {
      try
      {
        // The task gets a clone of the engine configuration, and the KBConnection constructor
        // clones it again, so tasks never share this reader's ConfigEngine.
        kb = new KBConnection(wu,(ConfigEngine) this.engine.clone());

        Dispatcher dispatch = Dispatcher.getInstance();

        dispatch.executeTask(kb);
      }
      catch(Exception e)
      {
        e.printStackTrace();
      }
    }

    kb = null;
    // Asks the JVM to run pending finalizers and a garbage collection after every new work unit
    // message, whether or not a task was dispatched.
    System.runFinalization();
    System.gc();
  }

  /**
   * getProcessVersion() looks up the database using the processName and returns
   * its version padded to two digits, or null if the process is not found
   * or inactive.
   *
   * @param processName String
   *
   */
  public String getProcessVersion(String processName)
  {
    String latestVersionNumber = null;
    List procDefDetailList = null;

    try
    {
      ProcessDef procDef = (ProcessDef)DatabaseModelFactory.getDatabaseModel(ReadOnlyConfigProperties.DB_MODEL_NAME);
      ProcessDefDetail.Key aKey = new ProcessDefDetail.Key(processName, null);
      
      procDefDetailList = procDef.getAllProcessDefRecord(aKey);

      // Only the first record returned for the name is used. An empty result gives null.
      if(procDefDetailList.size() == 0 ) 
        return latestVersionNumber;
      
      ProcessDefDetail procDefs = (ProcessDefDetail)procDefDetailList.get(0);
      
	  // A status of "I", compared without regard to case, makes the process count as inactive and
	  // gives null.
	  if (procDefs.status.equalsIgnoreCase("I")){
		 return latestVersionNumber; 
       }
      
      latestVersionNumber = procDefs.versionNumber.toString();

      // Pads single-digit versions only: 3 becomes "03", while 12 stays "12".
      if(latestVersionNumber.length() == 1)
      {
        latestVersionNumber = "0" + latestVersionNumber;
      }
    }
    catch (Exception ex)
    {
      System.out.println(ex.getMessage());
    }
    return latestVersionNumber;
  }
  
  /**
   * Writes the new status on a fresh detail record. Status 4 or 8 also purges that work unit's
   * process activity.
   */
  private void setWUStatus(String workunit, int status, String msg)
  {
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

      if(status == 4 || status == 8)
      {
        ProcessActivityPurge purge = new ProcessActivityPurge(wun, wun);
        purge.purge();
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    
    // Outside the try, so statuses 8 and 3 record the message even when the status update or purge
    // has failed.
    if(status == 8 || status == 3)
    {
      WorkUnitDetail.addErrorMessage(Long.parseLong(workunit), msg);
    }
  }
  
}
