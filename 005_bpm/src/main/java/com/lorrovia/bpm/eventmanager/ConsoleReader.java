/*
 * Runs a thread that serves one remote console connection for the event manager. Each pass of the
 * loop reads one NUL-separated request and parses its numeric message type. It then either answers
 * directly or hands the request to EventMgr, targeting either the event manager itself (server
 * type SVR_TYPE_EVTMGR) or an EventServer looked up by type, node and port. Log, trace and
 * statistics replies are staged in three vectors, filled by the get/add methods and sent by the
 * matching send method as "key =value" fields ending with an EOD response. Any exception while
 * handling a request deregisters the console, closes the connection and ends the loop.
 */
package com.lorrovia.bpm.eventmanager;

import com.lorrovia.bpm.coreutils.LocalizedException;
import com.lorrovia.bpm.coreutils.LogInfo;
import com.lorrovia.bpm.coreutils.StatInfo;
import com.lorrovia.bpm.coreutils.WUConstants;
import com.lorrovia.bpm.netutils.Connection;
import com.lorrovia.bpm.netutils.LawsonNetException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

public class ConsoleReader extends Thread implements WUConstants{

  public static  String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/eventmanager/Attic/ConsoleReader.java,v 1.5.6.1 2006/12/19 18:52:07 devuser Exp $";
  private EventServer server = null;
  private boolean fTerminate = false;
  private EventMgr evtMgr = null;
  /**
   * Captured once in the constructor; every reply that writeMessage sends goes through this
   * connection.
   */
  private Connection connection = null;
  /**
   * Staging lists for replies: the reset/add or get methods fill them, and the send methods
   * serialise them in index order.
   */
  private Vector  logData = null;
  private Vector  traceData = null;
  private Vector  statData = null;
  /**
   * Reported as the event manager's own node in the server list; the request handlers below shadow
   * this name with a local holding the requested node.
   */
  private String nodeName = null;
  
  public ConsoleReader(EventMgr e, EventServer s){
    evtMgr = e;
    server = s;
	  connection = s.getEventServerConnection();
    fTerminate = false;
		logData = new Vector(10);
		traceData = new Vector(10);
		statData = new Vector(10);
    nodeName = e.mHost;
  }
  
  /**
   * The flag alone is only checked between requests, so interrupt() is also called; it wakes this
   * thread if it is sleeping, as during the stop request.
   */
  public void stopReading(){
    this.fTerminate = true;
		this.interrupt();
  }
  
  /**
   * Handles one request per pass; a request already being handled finishes before the flag is
   * seen.
   */
  public void run(){
    while(! fTerminate ){
      readClientData();
    }
  }
 
  
  public void resetStatData(){
  	statData.removeAllElements();
  }
  
  public void addStatData(StatInfo si){
  	statData.addElement(si);
  }
  
  /**
   * Each StatInfo becomes four fields in WorkUnit, Date, Event, Action order; with an empty list
   * only the EOD terminator is sent.
   */
  public void sendStatData(){
  	   	byte msgU[] = null;
  	StringBuffer stringBuf = new StringBuffer();
  	for(int i = 0;i < statData.size(); i++){
  		StatInfo si = (StatInfo)statData.elementAt(i);
  	    stringBuf.append("WorkUnit ="+si.getWorkUnit()+"\0");
  	    stringBuf.append("Date ="+si.getDateString()+"\0");
  	    stringBuf.append("Event ="+si.getEventName()+"\0");
  	    stringBuf.append("Action ="+si.getAction()+"\0");
  	}
  	stringBuf.append("rsp = EOD"+"\0");     
    writeMessage(stringBuf);
  }
  
  public void resetLogData(){
  	logData.removeAllElements();
  }
  
  public void addLogData(LogInfo li){
  	logData.addElement(li);
  }
  
  /**
   * Each LogInfo becomes a Message field then a Date field, followed by one EOD terminator; an
   * empty list sends just the terminator.
   */
  public void sendLogData(){
  	byte msgU[] = null;
  	StringBuffer stringBuf = new StringBuffer();
  	for(int i = 0;i < logData.size(); i++){
  		LogInfo li = (LogInfo)logData.elementAt(i);
  	    stringBuf.append("Message ="+li.getMessage()+"\0");
  	    stringBuf.append("Date ="+li.getDateString()+"\0");
  	}
  	stringBuf.append("rsp ="+"EOD"+"\0");     
    writeMessage(stringBuf);
  }
  
  public void resetTraceData(){
  	traceData.removeAllElements();
  }
  
  public void addTraceData(LogInfo li){
  	traceData.addElement(li);
  }
  
  /**
   * Same layout as sendLogData, built from traceData.
   */
  public void sendTraceData(){
  	byte msgU[] = null;
  	StringBuffer stringBuf = new StringBuffer();
  	for(int i = 0;i < traceData.size(); i++){
  		LogInfo li = (LogInfo)traceData.elementAt(i);
  	    stringBuf.append("Message ="+li.getMessage()+"\0");
  	    stringBuf.append("Date ="+li.getDateString()+"\0");
  	}
  	stringBuf.append("rsp = EOD"+"\0");     
     writeMessage(stringBuf);
  }
  
  /**
   * Replaces statData with a shallow Vector copy of the manager's list, so entries added earlier
   * through addStatData are discarded and later changes to the manager's vector do not affect this
   * reply.
   */
  public void getStatData(){
    statData = (Vector)evtMgr.getStatData().clone();
  }
  
  /**
   * Rebuilds logData from the event manager's log file on every call.
   */
  public void getLogData(){
		logData.removeAllElements();
    byte msgU[] = null;
    LogInfo li = null;
    String sTime = "";
    String sMessage = "";
    String tmp = "";
    File file = new File(evtMgr.getLogFile());
		int line = 0;
    // A missing file, or a line without "]" (indexOf gives -1 and substring throws), ends parsing
    // silently; entries already inserted stay in logData.
    try {
      BufferedReader bin = new  
         BufferedReader(new FileReader(file));
      // Lines are expected as "[time] message": for "[10:00:01] Started", p is 9, sTime is
      // "10:00:01", and sMessage starts two characters after the bracket, giving "Started".
      while((tmp = bin.readLine()) != null && line < 2000){
				int p = 0;
				p = tmp.indexOf("]");
				sTime = tmp.substring(1,p);
      	sMessage = tmp.substring(p + 2);
      	li = new LogInfo(sMessage, sTime);
      	// Inserting at index 0 reverses file order, so the last line read comes first; because
      	// reading stops after 2000 lines, a longer file contributes its first 2000 lines.
      	logData.insertElementAt(li,0);
				line ++;
      }
			bin.close();
    } catch (Exception ex){
    }
  }
  
  /**
   * Same parsing, limit and silent failure as getLogData, reading the trace file into traceData.
   */
  public void getTraceData(){
  	traceData.removeAllElements();
    byte msgU[] = null;
    LogInfo li = null;
    String sTime = "";
    String sMessage = "";
    String tmp = "";
    File file = new File(evtMgr.getTraceFile());
		int line = 0;
    try {
      BufferedReader bin = new  
         BufferedReader(new FileReader(file));
      while((tmp = bin.readLine()) != null && line < 2000){
				int p = 0;
				p = tmp.indexOf("]");
				sTime =  tmp.substring(1,p);
        sMessage = tmp.substring(p + 2);
        li = new LogInfo(sMessage, sTime);
      	traceData.insertElementAt(li,0);
  			line ++;
      }
  		bin.close();
    } catch (Exception ex){
    }
  }
  
  

  /**
   * Blocks on connection.read for one message, splits it on NUL characters, and takes the value of
   * the first attribute as the message type.
   */
  public void readClientData (){ 
   	byte[] msgB = null;
   	String msgS = null;
   	try {
   		msgB = connection.read();
   		// Decodes with the platform default charset, the same one getBytes uses in writeMessage.
   		msgS = new String(msgB);
   	    StringTokenizer mStTokenizer = new StringTokenizer (msgS,"\0");
   	    int msgType;
   	    String msgName = null;
   	    String data [];
   	  	StringBuffer stringBuffer = new StringBuffer();
   	  	data = connection.getNextMsgAttribute(mStTokenizer, true);
   	    String sMsgType = new String(data[1]);
   	    sMsgType.trim();
   	    // A non-numeric type throws here and falls into the catch below, which ends this reader.
   	    msgType = Integer.parseInt(sMsgType); 
  	    // A type that matches no case gets no reply, and run() goes on to read the next message.
  	    switch(msgType){
  	    	// The first entry describes the event manager itself with serverType 33, followed by
  	    	// one five-field block for each registered EventServer.
  	    	case MSG_MGR_GETSERVERS:{ // list servers
  	    		stringBuffer = new StringBuffer();
  	    		stringBuffer.append("serverName =Event Manager"+"\0");
  	    		stringBuffer.append("nodeName ="+nodeName+"\0");
  	    		stringBuffer.append("portNumber ="+evtMgr.getCfg().getEventMGRPort()+"\0");
  	    		stringBuffer.append("serverType =33"+"\0");
  	    		stringBuffer.append("trace ="+evtMgr.isTraceOn()+"\0");
  	    		Enumeration serverList = evtMgr.getServersList().elements();
  	    		while(serverList.hasMoreElements()){
  	    			EventServer s = (EventServer)serverList.nextElement();
  	    			stringBuffer.append("serverName ="+s.getServerName()+"\0");
  	      		    stringBuffer.append("nodeName ="+s.getNodeName()+"\0");
  	      		    stringBuffer.append("portNumber ="+s.getPortNumber()+"\0");
  	      		    stringBuffer.append("serverType ="+s.getServerType()+"\0");
  	      		    stringBuffer.append("trace ="+s.isTraceOn()+"\0");
  	    		}
  	      	    writeMessage(stringBuffer);
  	    		break;	
  	    	}
  	    	case MSG_MGR_TRACEON:{ // trace on
  		  	    evtMgr.trace("MSG_MGR_TRACEON");
  		  	    // This and each following case read three more attributes in fixed order: server
  		  	    // type, node name, then port number.
  		  	    data = connection.getNextMsgAttribute(mStTokenizer, true);
  		  	    String type = new String(data[1]);
  		  	    type.trim();
  		  	    int serverType = Integer.parseInt(type);
  		  	    data = connection.getNextMsgAttribute(mStTokenizer, true);
  		  	    String nodeName = new String(data[1]);
  		  	    nodeName.trim();
  		  	    data = connection.getNextMsgAttribute(mStTokenizer, true);
  		  	    String pnumber = new String(data[1]);
  		  	    pnumber.trim();
  		  	    int portNumber = Integer.parseInt(pnumber);
  		  	    // When the type is SVR_TYPE_EVTMGR the request targets this manager, and the node
  		  	    // and port that were read are not used.
  		  	    if(serverType == SVR_TYPE_EVTMGR){
  		  	    	evtMgr.enableTrace(true);
  		  	    }else{
  		  	    	// Servers are looked up by the raw type string, the node and the port joined
  		  	    	// without separators; for example "12", "hostA" and 5000 give "12hostA5000".
  		  	    	// An unknown key changes nothing, but OK is still sent.
  		  	    	EventServer s = (EventServer)evtMgr.getServersList().get(type+nodeName+portNumber);
  		  	    	if(s != null){
  							evtMgr.enableEventServerTrace(s, true);
  					    	}
  		  	    	}
  	  	  	    stringBuffer = new StringBuffer();
  	  	  	    stringBuffer.append("rsp = OK"+"\0");
  	  	  	    writeMessage(stringBuffer);
  			    break;
  	    	}
  	    	case MSG_MGR_TRACEOFF:{ // trace off
  		  	    evtMgr.trace("MSG_MGR_TRACEOFF");
  		  	    data = connection.getNextMsgAttribute(mStTokenizer, true);
  		  	    String type = new String(data[1]);
  		  	    type.trim();
  		  	    int serverType = Integer.parseInt(type);
  		  	    data = connection.getNextMsgAttribute(mStTokenizer, true);
  		  	    String nodeName = new String(data[1]);
  		  	    nodeName.trim();
  		  	    data = connection.getNextMsgAttribute(mStTokenizer, true);
  		  	    String pnumber = new String(data[1]);
  		  	    pnumber.trim();
  		  	    int portNumber = Integer.parseInt(pnumber);
  		  	    if(serverType == SVR_TYPE_EVTMGR){
  		  	    	evtMgr.enableTrace(false);
  		  	   }else{
  		  	    	EventServer s = (EventServer)evtMgr.getServersList().get(type+nodeName+portNumber);
  		  	    	if(s != null){
  		  	     	 evtMgr.enableEventServerTrace(s, false);
  				   }
  		  	   }
  		  	   stringBuffer = new StringBuffer();
  		  	   stringBuffer.append("rsp = OK"+"\0");
  		  	   writeMessage(stringBuffer);
  			    break;
  	    	}
  	    	case MSG_MGR_GETLOG:{ // get log
  	    		data = connection.getNextMsgAttribute(mStTokenizer, true);
  	  	 	    String type = new String(data[1]);
  	  	   	    type.trim();
  	  	   	    int serverType = Integer.parseInt(type);
  	  	   	    data = connection.getNextMsgAttribute(mStTokenizer, true);
  	  	 	    String nodeName = new String(data[1]);
  	  	 	    nodeName.trim();
  	  	   	    data = connection.getNextMsgAttribute(mStTokenizer, true);
  	  	 	    String pnumber = new String(data[1]);
  	  	 	    pnumber.trim();
  	  	  	 	int portNumber = Integer.parseInt(pnumber);
  	  	    	// For the event manager the log file is re-read on each request and sent at once.
  	  	    	if(serverType == SVR_TYPE_EVTMGR){
  	  	    		getLogData();
  	  	        	sendLogData();
  	  	    	}else{
  	  		    	// For a remote server no reply is written here; the manager is given the port
  	  		    	// of the EventServer this reader was built with, and no reply at all follows
  	  		    	// if the key matches nothing.
  	  		    	EventServer s = (EventServer)evtMgr.getServersList().get(type+nodeName+portNumber);
  	  		    	if(s != null){
  	  		    		evtMgr.getEventServerLog(s, server.getPortNumber());
  					}    
  	  	    	}
  			    break;
  	    	}
  	    	case MSG_MGR_CLEARLOG:{ // clear log
  		  	    evtMgr.trace("MSG_MGR_CLEARLOG");
  		  	    data = connection.getNextMsgAttribute(mStTokenizer, true);
  		  	    String type = new String(data[1]);
  		  	    type.trim();
  		  	    int serverType = Integer.parseInt(type);
  		  	    data = connection.getNextMsgAttribute(mStTokenizer, true);
  		  	    String nodeName = new String(data[1]);
  		  	    nodeName.trim();
  		  	    data = connection.getNextMsgAttribute(mStTokenizer, true);
  		  	    String pnumber = new String(data[1]);
  		  	    pnumber.trim();
  		  	    int portNumber = Integer.parseInt(pnumber);
  		  	    if(serverType == SVR_TYPE_EVTMGR){
  		  	     evtMgr.clearLog();
  		  	   }else{
  		  	    	EventServer s = (EventServer)evtMgr.getServersList().get(type+nodeName+portNumber);
  		  	    	if(s != null){
  		  	     	 evtMgr.clearEventServerLog(s);
  				   }
  		  	   }
  		  	   stringBuffer = new StringBuffer();
  		  	   stringBuffer.append("rsp = OK"+"\0");
  		  	   writeMessage(stringBuffer);
  			    break;
  	    	}
  	    	case MSG_MGR_GETTRACE:{ // get trace
  	    		data = connection.getNextMsgAttribute(mStTokenizer, true);
  	  		    String type = new String(data[1]);
  	  		    type.trim();
  	  		    int serverType = Integer.parseInt(type);
  	  		    data = connection.getNextMsgAttribute(mStTokenizer, true);
  	  		    String nodeName = new String(data[1]);
  	  		    nodeName.trim();
  	  	        data = connection.getNextMsgAttribute(mStTokenizer, true);
  	  		    String pnumber = new String(data[1]);
  	  		    pnumber.trim();
  	  		    int portNumber = Integer.parseInt(pnumber);
  	  		    // Trace requests follow the same split as GETLOG: read and send locally, or
  	  		    // delegate with this reader's server port.
  	  		    if(serverType == SVR_TYPE_EVTMGR){
  	  		    	getTraceData();
  	  		    	sendTraceData();
  	  		    }else{
  	  		    	EventServer s = (EventServer)evtMgr.getServersList().get(type+nodeName+portNumber);
  	  		      if(s != null){
  	  		     	 evtMgr.getEventServerTrace(s, server.getPortNumber());
  				   }
  	  		   }
  			    break;
  	    	}
  	    	case MSG_MGR_CLEARTRACE:{ // clear trace
  		  	    evtMgr.trace("MSG_MGR_CLEARTRACE");
  		  	    data = connection.getNextMsgAttribute(mStTokenizer, true);
  		  	    String type = new String(data[1]);
  		  	    type.trim();
  		  	    int serverType = Integer.parseInt(type);
  		  	    data = connection.getNextMsgAttribute(mStTokenizer, true);
  		  	    String nodeName = new String(data[1]);
  		  	    nodeName.trim();
  		  	    data = connection.getNextMsgAttribute(mStTokenizer, true);
  		  	    String pnumber = new String(data[1]);
  		  	    pnumber.trim();
  		  	    int portNumber = Integer.parseInt(pnumber);
  		  	    if(serverType == SVR_TYPE_EVTMGR){
  		  	     evtMgr.clearTrace();
  		  	   }else{
  		  	    	EventServer s = (EventServer)evtMgr.getServersList().get(type+nodeName+portNumber);
  		  	    	if(s != null){
  		  	     	 evtMgr.clearEventServerTrace(s);
  				   }
  		  	   }
  		  	   stringBuffer = new StringBuffer();
  		  	   stringBuffer.append("rsp = OK"+"\0");
  		  	   writeMessage(stringBuffer);
  			    break;
  	    	}
  	    	case MSG_MGR_GETSTATS:{ // get statistics
  	    		data = connection.getNextMsgAttribute(mStTokenizer, true);
  	  	 	    String type = new String(data[1]);
  	  	   	    type.trim();
  	  	   	    int serverType = Integer.parseInt(type);
  	  	   	    data = connection.getNextMsgAttribute(mStTokenizer, true);
  	  	 	    String nodeName = new String(data[1]);
  	  	 	    nodeName.trim();
  	  	   	    data = connection.getNextMsgAttribute(mStTokenizer, true);
  	  	 	    String pnumber = new String(data[1]);
  	  	 	    pnumber.trim();
  	  	  	 	int portNumber = Integer.parseInt(pnumber);
  	  	    	// Local statistics are copied from the manager and then sent; remote ones are
  	  	    	// delegated like logs and traces.
  	  	    	if(serverType == SVR_TYPE_EVTMGR){
  	  	    		getStatData();
  	  	        	sendStatData();
  	  	    	}else{
  	  		    	EventServer s = (EventServer)evtMgr.getServersList().get(type+nodeName+portNumber);
  	  		    	if(s != null){
  	  		    		evtMgr.getEventServerStat(s, server.getPortNumber());
  					}    
  	  	    	}
  			    break;
  	    	}
  	    	case MSG_MGR_STOP:{ // stop
  		  	    evtMgr.trace("MSG_MGR_STOP  ");
  		  	    data = connection.getNextMsgAttribute(mStTokenizer, true);
  		  	    String type = new String(data[1]);
  		  	    type.trim();
  		  	    int serverType = Integer.parseInt(type);
  		  	    data = connection.getNextMsgAttribute(mStTokenizer, true);
  		  	    String nodeName = new String(data[1]);
  		  	    nodeName.trim();
  		  	    data = connection.getNextMsgAttribute(mStTokenizer, true);
  		  	    String pnumber = new String(data[1]);
  		  	    pnumber.trim();
  		  	    int portNumber = Integer.parseInt(pnumber);
  	            // STOP carries a fourth attribute, the requesting user, which is used only in the
  	            // log message.
  	            data = connection.getNextMsgAttribute(mStTokenizer, true);
  	            String user = new String(data[1]);
  	            user.trim();
  		  	    if(serverType == SVR_TYPE_EVTMGR){
  		  	    	// The OK reply is written before anything is stopped, then the one-second
  		  	    	// sleep runs; an interrupt just ends the sleep early.
  		  	    	stringBuffer = new StringBuffer();
  		  	    	stringBuffer.append("rsp = OK"+"\0");
  		  	    	writeMessage(stringBuffer);
  		  	     	try{
  		  				sleep(1000);
  		  			}
  		  			catch (InterruptedException iEx) {}
  		  	     	// stopReading makes run() exit after this request; System.exit is reached only
  		  	     	// when the manager's bCmdLine flag is set.
  		  	     	this.stopReading();
  						evtMgr.stopEventManager();	
  		  	     	evtMgr.log("Event Manager was Stopped by "+user);
  		  	     	if(evtMgr.bCmdLine){
  						System.exit(0);	
  		  	     	}
  		  	   }else{
  		  	    	EventServer s = (EventServer)evtMgr.getServersList().get(type+nodeName+portNumber);
  		  	    	if(s != null){
  		  	     	 evtMgr.stopEventServer(s);
  		  	     	evtMgr.log(s.getServerName()+" was Stopped by "+user);
  				   }
  		  	     	// OK is sent for a remote stop even when no server matched the key.
  		  	     	stringBuffer = new StringBuffer();
  				    stringBuffer.append("rsp = OK"+"\0");
  				    writeMessage(stringBuffer);
  		  	   }
  			    break;
  	    	}

  	    }
   	}catch(Exception e){
  	    // A read error or an unparsable number lands here: the console registered under this
  	    // server's port is removed and the connection is closed. A close failure is only logged,
  	    // and fTerminate is set either way so run() stops.
  	    try{
  	      evtMgr.modifyRemoteConsole(Integer.toString(server.getPortNumber()),null,false);
           server.getEventServerConnection().close();
          }catch(LawsonNetException ne){
           evtMgr.log("console"+ne.getMessage());
         }
  	    fTerminate = true;
  	}
   }
   
   /**
    * Encodes the reply with the platform default charset and writes it; with a null connection
    * nothing is sent. Write errors are printed and logged but not thrown, so callers cannot tell
    * that a reply was lost.
    */
   public void writeMessage(StringBuffer sBuf){
   	   if(connection != null){
   	      byte[] msgU = sBuf.toString().getBytes();
   	      try{
  		 	    connection.write(msgU);
  		    } catch (Exception ex){
  			 	   ex.printStackTrace();	
                 evtMgr.log(ex);
  		    }
   	   }
   }
  
}
