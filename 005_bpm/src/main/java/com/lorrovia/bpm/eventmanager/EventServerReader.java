/*
 * Runs one thread per connected server that reads its messages in a loop and hands their contents
 * to the event manager. Each message is split into NUL-separated attributes; the first gives a
 * numeric message type and the rest are read in a fixed order for that type. Log, statistics and
 * trace data each follow a start, data, end sequence: start messages call the event manager's
 * reset method for a key, data messages its add method and end messages its send-to-console
 * method. A failed read takes the server out of service and ends the thread.
 */
package com.lorrovia.bpm.eventmanager;

import com.lorrovia.bpm.coreutils.LogInfo;
import com.lorrovia.bpm.coreutils.StatInfo;
import com.lorrovia.bpm.coreutils.WUConstants;
import com.lorrovia.bpm.netutils.Connection;

import java.util.StringTokenizer;

public class EventServerReader extends Thread
    implements WUConstants
{

	public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/eventmanager/Attic/EventServerReader.java,v 1.5.6.1 2006/12/19 18:52:08 devuser Exp $";

    /**
     * The connection is taken once from the server here; the server has no setter for it, so the
     * read loop and the failure path work on the same link.
     */
    public EventServerReader(EventMgr _evtMgr, EventServer _server)
    {
       this.evtMgr = _evtMgr;
       this.server = _server;
       this.connection = this.server.getEventServerConnection();
       this.terminate = false;
       this.hostName = _evtMgr.mHost;
    }

    /**
     * The loop tests the flag only between messages, so interrupt() is also called to wake the
     * thread if it is blocked in something that honours interruption.
     */
    public void stopReading()
    {
       this.terminate = true;
       interrupt();
    }

    public void run()
    {
       while( !terminate )
       {
          readClientData();
       }
    }


    /**
     * Handles at most one message per call; any exception while decoding or dispatching it is
     * printed by the outer catch and run() goes on to the next message, so one bad message does
     * not stop the reader.
     */
    public void readClientData() {
       try
       {
           byte []bData =new String("").getBytes();
           Exception e = null;
           try
           {
               // Read one message from the client
              bData = this.connection.read();

           } catch(Exception ex) {
              e = ex;
          }

           // A read failure is treated as the server having gone away: the event manager is told
           // it is down, the stop is traced and printed, and the server is dropped from its queue
           // and closed.
           if(e != null) {
              evtMgr.modifyServer(this.server, false);
              evtMgr.trace(this.server.getServerName() + " stopped @ " + this.server.getNodeName());
              System.out.println(this.server.getServerName() + " stopped @ " + this.server.getNodeName());
               try
               {
                  // Only process servers and schedulers are held in a server queue; for any other
                  // type code the connection is left as it is, but the thread still stops.
                  switch(this.server.getServerType())
                  {
                     case SVR_TYPE_EPROCESS:
                        evtMgr.getEPServerQueue().removeElement(this.server);
                        this.server.getEventServerConnection().close();
                        break;
                     case SVR_TYPE_SCHEDULER:
                        evtMgr.getPFlowSchedulerServerQueue().removeElement(this.server);
                        this.server.getEventServerConnection().close();
                        break;
                  }
               } catch(Exception ex) {
                  e.printStackTrace();
               }

              // Setting terminate makes run() leave its loop, so no further reads are tried on the
              // closed connection.
              terminate = true;
              return;
           }

           // The bytes are decoded with the platform default charset and the text is split on NUL
           // characters, so an attribute value cannot itself contain NUL.
           String message = new String(bData);

           StringTokenizer st = new StringTokenizer(message, "\0");
           String [] sAttribute = null;

           // Each call consumes the next attribute from the tokenizer, and index 1 of the returned
           // array is taken as its value throughout this method; the first attribute is the
           // message type.
           sAttribute = connection.getNextMsgAttribute(st, true);
           String msgType = null;
           msgType = new String(sAttribute[1]);
           msgType.trim();

           // A type that does not parse as an integer throws here and the message is dropped by
           // the outer catch; a numeric type with no matching case is ignored.
           switch ( Integer.parseInt(msgType) )
           {
              // Log entries arrive as date, then time, then the log file name that groups them.
              case MSG_TYPE_LOGDATA:
                 {
                     sAttribute = connection.getNextMsgAttribute(st, true);
                     String stDate = new String(sAttribute[1]);
                     stDate.trim();



                     sAttribute = connection.getNextMsgAttribute(st, true);


                     String stTime = new String(sAttribute[1]);
                     stTime.trim();


                     sAttribute = connection.getNextMsgAttribute(st, true);
                     String logFileName = new String(sAttribute[1]);
                     logFileName.trim();


                     evtMgr.addConsoleLogData(logFileName, new LogInfo(stDate, stTime));
                 }
                 break;

              case MSG_TYPE_LOGDATA_START:
                 {
                     sAttribute = connection.getNextMsgAttribute(st, true);

                     String logFileName = new String(sAttribute[1]);
                     logFileName.trim();

                     evtMgr.resetConsoleLogData(logFileName);
                 }
                 break;

              case MSG_TYPE_LOGDATA_END:
                 {
                     sAttribute = connection.getNextMsgAttribute(st, true);
                     String logFileName = new String(sAttribute[1]);
                     logFileName.trim();


                     evtMgr.sendLogDataToConsole(logFileName);
                 }
                 break;


              // Statistics entries carry five attributes in this order: process name, date, time,
              // exit code and process owner, with the owner as the key the entry is filed under. A
              // non-numeric exit code throws at parseInt and the whole entry is dropped.
              case MSG_TYPE_STATDATA:
                 {
                     sAttribute = connection.getNextMsgAttribute(st, true);
                     String ProcessName = new String(sAttribute[1]);
                     ProcessName.trim();


                     sAttribute = connection.getNextMsgAttribute(st, true);
                     String stDate = new String(sAttribute[1]);
                     stDate.trim();



                     sAttribute = connection.getNextMsgAttribute(st, true);
                     String stTime = new String(sAttribute[1]);
                     stTime.trim();


                     sAttribute = connection.getNextMsgAttribute(st, true);
                     String sExitCode = new String(sAttribute[1]);
                     sExitCode.trim();
                     int iExitCode  = Integer.parseInt(sExitCode);


                     sAttribute = connection.getNextMsgAttribute(st, true);
                     String processOwner = new String(sAttribute[1]);
                     processOwner.trim();


                     evtMgr.addConsoleStatData(processOwner, new StatInfo(ProcessName, stDate, stTime, iExitCode));
                 }
                 break;



              // Start and end messages for statistics carry only the process owner, the same key
              // the data messages use.
              case MSG_TYPE_STATDATA_START:
                 {
                     sAttribute = connection.getNextMsgAttribute(st, true);
                     String processOwner = new String(sAttribute[1]);
                     processOwner.trim();


                     evtMgr.resetConsoleStatData(processOwner);
                 }
                 break;


              case MSG_TYPE_STATDATA_END:
                 {
                     sAttribute = connection.getNextMsgAttribute(st, true);
                     String processOwner = new String(sAttribute[1]);
                     processOwner.trim();


                     evtMgr.sendStatDataToConsole(processOwner);
                 }
                 break;

              // Trace entries follow the log layout: date, time, then the trace file name used as
              // the key.
              case MSG_TYPE_TRACEDATA:
                 {
                     sAttribute = connection.getNextMsgAttribute(st, true);
                     String stDate = new String(sAttribute[1]);
                     stDate.trim();



                     sAttribute = connection.getNextMsgAttribute(st, true);
                     String stTime = new String(sAttribute[1]);
                     stTime.trim();


                     sAttribute = connection.getNextMsgAttribute(st, true);
                     String traceFileName = new String(sAttribute[1]);
                     traceFileName.trim();


                     evtMgr.addConsoleTraceData(traceFileName, new LogInfo(stDate, stTime));
                 }
                 break;

              case MSG_TYPE_TRACEDATA_START:
                 {
                     sAttribute = connection.getNextMsgAttribute(st, true);
                     String traceFileName = new String(sAttribute[1]);
                     traceFileName.trim();


                     evtMgr.resetConsoleTraceData(traceFileName);
                 }
                 break;

              case MSG_TYPE_TRACEDATA_END:
                 {
                     sAttribute = connection.getNextMsgAttribute(st, true);
                     String traceFileName = new String(sAttribute[1]);
                     traceFileName.trim();


                     evtMgr.sendTraceDataToConsole(traceFileName);
                 }
                 break;

           }
       }
       catch (Exception e)
       {
          e.printStackTrace();
       }

    }


    /**
     * The server whose messages this thread reads; its name, node and type are used when the
     * connection fails.
     */
    private EventServer server = null;
    private boolean terminate = false;
    private EventMgr evtMgr = null;
    private Connection connection = null;
    private String hostName = null;
}
