package com.lorrovia.bpm.wfscheduler;

import com.lorrovia.bpm.coreutils.LogInfo;
import com.lorrovia.bpm.coreutils.StatInfo;
import com.lorrovia.bpm.coreutils.WUConstants;
import com.lorrovia.bpm.netutils.Connection;
import com.lorrovia.bpm.wfscheduler.util.WFSProperties;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * This class represent a Server which is used to receive any socket
 * communication from EventMagager client. 
 */

public class EvtMgrReader extends Thread implements WUConstants
{
	//version number
	public String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/wfscheduler/Attic/EvtMgrReader.java,v 1.4.6.1 2006/12/19 18:54:38 devuser Exp $";

	//conenction object
	private Connection con;

	//Server object
	private WfSchedulerServer epServer;

	//Terminate flag
	private boolean terminate = false;

	/**
	 * Constructor to initialize the variables.
	 * @param con
	 * @param epServer
	 */
	public EvtMgrReader(Connection con,WfSchedulerServer epServer) {
 	  // The reader starts in the running state; run() keeps looping until stopReading() or a stop
 	  // message sets terminate.
 	  this.con = con;
 	  this.epServer = epServer;
 	  this.terminate = false;
	}

   /**
    * Method for threadControl
    */
	public void run()
	{
		// Each pass handles one message from the EventManager. A message that fails to parse is
		// dropped inside readClientData, and the loop keeps reading.
		while(terminate == false)
		{
			readClientData();
		}
	}

	/**
	 * Stops the reading loop.
	 */
	public void stopReading()
	{
	  terminate = true;
	}

   /**
    * Method to write MsgType attritute in write buffer
    * @param i
    * @param consoleId
    */
	public void WriteMsgType(int i, int consoleId) {
		// Every attribute is written as "Name =value" followed by a NUL, the same separator
		// readClientData splits on. For example, type 48 and console 7 give "MessageType
		// =48\0ConsoleId =7\0".
		StringBuffer sbBuffer = new StringBuffer();
		sbBuffer.append("MessageType =" + i + "\0");
		sbBuffer.append("ConsoleId =" + consoleId + "\0");
		try {
		  // getBytes() uses the platform default charset. A write failure is only logged, so a
		  // transfer carries on with the next record.
		  byte[] writeDataBuffer = sbBuffer.toString().getBytes();
		  con.write(writeDataBuffer);
		} catch (Exception e) {
		  epServer.log(e);
		}
	}

	/**
	 * Method to set all attritute values in write buffer for LogData
	 * @param li
	 * @param consoleId
	 */
	public void WriteLogData(LogInfo li, int consoleId) {
		StringBuffer sbBuffer = new StringBuffer();
		sbBuffer.append("MessageType =47\0");
		sbBuffer.append("Message =" + li.getMessage() + "\0");
		sbBuffer.append("Date =" + li.getDateString() + "\0");
		sbBuffer.append("ConsoleId =" + consoleId + "\0");
		try {
		  byte[] writeDataBuffer = sbBuffer.toString().getBytes();
		  con.write(writeDataBuffer);
		} catch (Exception e) {
		  epServer.log(e);
		}
	}

	/**
	 * Method to set all attritute values in write buffer for TraceData
	 * @param li
	 * @param consoleId
	 */
	public void WriteTraceData(LogInfo li, int consoleId) {
		StringBuffer sbBuffer = new StringBuffer();
		sbBuffer.append("MessageType =71\0");
		sbBuffer.append("Message =" + li.getMessage() + "\0");
		sbBuffer.append("Date =" + li.getDateString() + "\0");
		sbBuffer.append("ConsoleId =" + consoleId + "\0");
		try {
		  byte[] writeDataBuffer = sbBuffer.toString().getBytes();
		  con.write(writeDataBuffer);
		} catch (Exception e) {
		  epServer.log(e);
		}
	}

	/**
	 * Method to set all attritute values in write buffer for StatData
	 * @param statInfo
	 * @param consoleId
	 */
	public void WriteStatData(StatInfo statInfo, int consoleId) {
		StringBuffer sbBuffer = new StringBuffer();
		sbBuffer.append("MessageType =51\0");
		sbBuffer.append("WorkUnit =" + statInfo.getWorkUnit() + "\0");
		sbBuffer.append("Date =" + statInfo.getDateString() + "\0");
		sbBuffer.append("Event =" + statInfo.getEventName() + "\0");
		sbBuffer.append("Action =" + statInfo.getActionType() + "\0");
		sbBuffer.append("ConsoleId =" + consoleId + "\0");
		try {
		  byte[] writeDataBuffer = sbBuffer.toString().getBytes();
		  con.write(writeDataBuffer);
		} catch (Exception e) {
		  epServer.log(e);
		}
	}

	/**
	 * Method for send log data (at most 2000 lines of the log file)
	 * @param consoleId
	 */
	public void sendLogData(int consoleId) {
		//Send start of log transfer to EventManager
		WriteMsgType(MSG_TYPE_LOGDATA_START, consoleId);

		// Sends at most the first 2000 lines of the file. Each line is read as "[time] text": "[T]
		// hello" gives time "T" and message "hello", because sep + 2 skips the bracket and the
		// following space.
		String logFileName = WFSProperties.getInstance().getLogFile();
		BufferedReader in = null;
		String logLine = "";
		String logTime = "";
		String logMsg = "";
		File inputFile = new File(logFileName);
		int i = 0;
		
		// A line without ']' throws here, and so does a file that cannot be opened. The catch ends
		// the transfer, but the end marker 49 is still sent below.
		try {
			in = new BufferedReader(new FileReader(inputFile));
			while (((logLine = in.readLine()) != null) && (i < 2000)) {
				int sep = logLine.indexOf("]");
				logTime = logLine.substring(1, sep);
				logMsg = logLine.substring(sep + 2);
				WriteLogData(new LogInfo(logMsg, logTime), consoleId);
				i++;
			}
			in.close();
		} catch (Exception e) {
			//@todo - handle exception
		}
		//Send end of log transfer to eventManager
		WriteMsgType(MSG_TYPE_LOGDATA_END, consoleId);
	}

	/**
	 * Method for send trace data
	 * @param consoleId
	 */
	public void sendTraceData(int consoleId) {
		//Send start of trace transfer to EventManager
		WriteMsgType(MSG_TYPE_TRACEDATA_START, consoleId);

		// Same line format and 2000-line limit as sendLogData. The transfer is framed by markers
		// 72 and 73, and each line is sent as type 71.
		String logFileName = WFSProperties.getInstance().getTraceFile();
		BufferedReader in = null;
		String logLine = "";
		String logTime = "";
		String logMsg = "";
		File inputFile = new File(logFileName);
		int i = 0;
		
		try {
			in = new BufferedReader(new FileReader(inputFile));
			while (((logLine = in.readLine()) != null) && (i < 2000)) {
				int sep = logLine.indexOf("]");
				logTime = logLine.substring(1, sep);
				logMsg = logLine.substring(sep + 2);
				WriteTraceData(new LogInfo(logMsg, logTime), consoleId);
				i++;
			}
			in.close();
		} catch (Exception e) {
			//@todo - handle exception
		}
		//Send end of trace transfer to eventManager
        WriteMsgType(MSG_TYPE_TRACEDATA_END, consoleId);
	}

	/**
	 * Method for send statistic data
	 * @param consoleId
	 */
	public void sendStatData(int consoleId) {
		Vector sd = epServer.getStatData();
		// The start and end markers are sent even when the vector is empty, so the client always
		// receives both.
		WriteMsgType(MSG_TYPE_STATDATA_START, consoleId);

		for (int i = 0; i < sd.size(); i++)
		  WriteStatData((StatInfo)sd.elementAt(i), consoleId);

		WriteMsgType(MSG_TYPE_STATDATA_END, consoleId);
	}

	/**
	 * Method to read client information from buffer.
	 */
	public void readClientData()
	{
		byte [ ] message = null;
		StringTokenizer stringTokens = null;

		String [ ] msgAttribute = null;
		int intConsoleId = 0;

		boolean bTraceFlag = false;
		String strAttrib = "";

		try
		{
			try
			{
			  // A read failure is treated as loss of the EventManager link and stops the whole
			  // server instead of retrying.
			  message = con.read();
			}
			catch(Exception e)
			{
                System.out.println("Error: Unable to communicate with EventManager.\n");
                System.out.println("ProcessFlow Scheduler is shutting down...");
                e.printStackTrace();
                epServer.stopServer(false);
                return;
			}

			String str = new String (message);
			// Attributes are NUL-separated. The first one carries the message type, and its value
			// at index 1 is parsed as an int.
			stringTokens = new StringTokenizer(str, "\0");

			msgAttribute = con.getNextMsgAttribute(stringTokens,true);
			strAttrib = new String(msgAttribute[1]);
			strAttrib.trim();
			// A non-numeric type or console id throws into the outer catch, which only prints the
			// trace. The message is dropped and the reader waits for the next one.
			int arg = Integer.parseInt(strAttrib);
			
			switch(arg) {
			  case MSG_TYPE_GET_EVTSVR_LOG: //get log
			    msgAttribute = con.getNextMsgAttribute(stringTokens,true);
			    strAttrib = new String(msgAttribute[1]);
			    strAttrib.trim();
			    intConsoleId = Integer.parseInt(strAttrib);
			    epServer.trace("MSG_TYPE_GET_EVTSVR_LOG"
			       +" received from Event Manager");
			    sendLogData(intConsoleId);
				break;
			  case MSG_TYPE_GET_EVTSVR_TRACE: //get trace
				msgAttribute = con.getNextMsgAttribute(stringTokens,true);
				strAttrib = new String(msgAttribute[1]);
			    strAttrib.trim();
			    intConsoleId = Integer.parseInt(strAttrib);
			    epServer.trace("MSG_TYPE_GET_EVTSVR_LOG"
				  +" received from Event Manager");
				sendTraceData(intConsoleId);
				break;
			  case MSG_TYPE_GET_EVTSVR_STAT: //get statistics
				msgAttribute = con.getNextMsgAttribute(stringTokens,true);
				strAttrib = new String(msgAttribute[1]);
			    strAttrib.trim();
			    intConsoleId = Integer.parseInt(strAttrib);
			    epServer.trace("MSG_TYPE_GET_EVTSVR_STAT"
			      +" received from Event Manager");
			    sendStatData(intConsoleId);
			    break;
			  case MSG_TYPE_SET_EVTSVR_TRACE: //switch trace on or off
				msgAttribute = con.getNextMsgAttribute(stringTokens,true);
				strAttrib = new String(msgAttribute[1]);
			    strAttrib.trim();
			    // Any value other than "true", in any letter case, turns trace off.
			    bTraceFlag = strAttrib.equalsIgnoreCase("true")? true : false;
				if (bTraceFlag)
				  epServer.trace("trace turned on from Event Manager");
				else
				  epServer.trace("trace turned off from Event Manager");
				epServer.enableTrace(bTraceFlag);
			    break;
			  case MSG_TYPE_CLEARLOG: //clear log
				epServer.clearLog();
				break;
			  case MSG_TYPE_CLEARTRACE: //clear trace
				epServer.clearTrace();
			    break;
			  case MSG_TYPE_STOP: //stop
			  case MSG_TYPE_STOP_GRACEFULL:
				// terminate is set before the server is stopped, so run() exits after this
				// message.
				terminate = true;
				epServer.trace("MSG_TYPE_STOP received from Event Manager");
				epServer.stopServer(false);
			    break;
			  // Unknown message types are ignored.
			  default:
				break;
			}
		}
		catch(Exception e)
		{
		  e.printStackTrace();
		}
	}
}
