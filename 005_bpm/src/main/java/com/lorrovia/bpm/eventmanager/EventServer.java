/*
 * Holds what the event manager knows about one connected server process: its connection, name,
 * node, port, type code, a trace flag and a failure count. Only the trace flag and the failure
 * count change after construction. The reader thread for this server takes the connection from
 * here. When the link fails, that thread uses the type code to choose which server queue to remove
 * it from.
 */
package com.lorrovia.bpm.eventmanager;

import com.lorrovia.bpm.coreutils.WUConstants;
import com.lorrovia.bpm.netutils.Connection;

public class EventServer implements WUConstants {

	public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/eventmanager/Attic/EventServer.java,v 1.4.6.1 2006/12/19 18:52:08 devuser Exp $";

    public EventServer(Connection eventServerConn, String serverName,
                       String nodeName, int portNumber, int serverType, boolean _bTrace) {
        this.eventServerConn = eventServerConn;
        this.state = 10;
        this.serverName = serverName;
        this.nodeName   = nodeName;
        this.portNumber = portNumber;
        this.serverType = serverType;
        this.bTrace = _bTrace;
    }


    public Connection getEventServerConnection() {
       return eventServerConn;
    }

    /**
     * The count starts at zero and rises only through this method; nothing in this class resets
     * it.
     */
    public void incrementFailures() {
       noOfFailures += 1;
    }

    public int getFailures() {
       return noOfFailures;
    }

    public String getServerName() {
        return serverName;
    }

    public String getNodeName() {
        return nodeName;
    }

    public int getPortNumber() {
       return portNumber;
    }

    public int getServerType() {
      return serverType;
    }

    public boolean isTraceOn()
    {
       return this.bTrace;
    }

    public void setTrace(boolean _bTrace)
    {
       this.bTrace = _bTrace;
    }

    /**
     * Only the two known type codes get a readable label; any other code comes back as its decimal
     * text, so a type of 7 yields "7".
     */
    public String getServerTypeName() {
       switch(this.serverType) {
          case SVR_TYPE_EPROCESS: return "ProcessFlow Server";
          case SVR_TYPE_SCHEDULER: return "ProcessFlow Scheduler";
       }
       return Integer.toString(this.serverType);
    }

    private Connection eventServerConn = null;
    private String serverName = null;
    private String nodeName   = null;
    private int serverType = 0;
    private int portNumber;
    private int noOfFailures = 0;
    private int state = 11;
    private boolean bTrace = false;
}
