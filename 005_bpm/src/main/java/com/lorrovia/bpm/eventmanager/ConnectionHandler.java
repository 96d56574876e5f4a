package com.lorrovia.bpm.eventmanager;

import com.lorrovia.bpm.coreutils.WUConstants;
import com.lorrovia.bpm.netutils.IConnection;

/**
 * This thread takes a connection object and feeds it to the EventMgr for processing.
 *
 */
public class ConnectionHandler extends Thread implements WUConstants {
    /**
     * Version stamp.
     */
    public static String version=":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/eventmanager/Attic/ConnectionHandler.java,v 1.3.6.1 2006/12/19 18:52:07 devuser Exp $";
    private IConnection iConn = null;
    private EventMgr mgr = null;      

    /**
     * Holds one connection per thread. Calling start() hands it to the manager on the new thread,
     * while calling run() directly does so on the caller's thread.
     */
    public ConnectionHandler(IConnection icon, EventMgr evmgr){
         iConn = icon;
         mgr = evmgr;
    }

    public void run(){
	           mgr.processDataFromConnection(iConn);
    }
} //end ConnectionHandler class
