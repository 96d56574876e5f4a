/*
 * Hands engine, workflow process and work unit log text to BlockingQueue instances, each drained
 * by a LoggerMgr thread bound to one file under ServerProperties.ENGINE_LOG_PATH. getInstance or
 * initLogger must run first, since the constructor records the calling server and starts the
 * consumers for pfengine.log and pfengine.err. Every logging method throws unless that recorded
 * server is EPS_SERVER. Per-process and per-work-unit queues are created on the first message for
 * a file and kept in two maps keyed by full path.
 */
package com.lorrovia.bpm.coreutils;

import java.util.HashMap;
import java.util.Map;

// ~=~=~=~=~=~=~=~=~=~=~=~=~=~=~=~=~=~=~=~=~=~=~=~=~=~=~=~=~=~=~=~=~=~=~=~=~=~=~=~=~=~

/**
 * Queues engine, process and work unit log messages to per-file logger threads.
 *  
 */
class RALogger implements WUConstants {

    public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/coreutils/Attic/RALogger.java,v 1.3.6.1 2006/12/19 18:50:31 jdoe Exp $";
   
    /**
     * Set only by the constructor, so it keeps the server from the first getInstance call; while
     * it is still null it fails the EPS_SERVER check, so any logging before initialization throws.
     */
    private static Servers server;
    private static RALogger theLogger = null;
    /**
     * Keys are full file paths; .wulog and .wuerr paths share this map, just as .plog and .perr
     * paths share theProcessMap.
     */
    private static Map theWorkunitsMap = new HashMap();
    private static Map theProcessMap = new HashMap();
    static BlockingQueue theEngineLogList = new BlockingQueue();
    static BlockingQueue theEngineErrList = new BlockingQueue();

    /**
     * An exception while starting either consumer is printed and swallowed, so construction still
     * completes.
     */
    private RALogger(Servers s) {
        server = s;
        try {
            (new LoggerMgr(theEngineLogList,
                ServerProperties.ENGINE_LOG_PATH
                    + (System.getProperty("file.separator"))
                    + "pfengine.log", 0)).start();
            (new LoggerMgr(theEngineErrList,
                ServerProperties.ENGINE_LOG_PATH
                    + (System.getProperty("file.separator"))
                    + "pfengine.err", 1)).start();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    static RALogger getInstance() {
    	return getInstance(Servers.EPS_SERVER);
    }
    
    
    /**
     * Only the first call constructs; a later call with another server returns the same instance
     * and leaves the recorded server unchanged.
     */
    static RALogger getInstance(Servers serv) {
        if (theLogger == null) {
            theLogger = new RALogger(serv);
        }
        return theLogger;
    }
   
    static void initLogger(Servers s) {
        getInstance(s);
    }

    /**
     * Only enqueues; the write to pfengine.log happens on the consumer thread.
     */
    static void engineLog(String s) throws Exception {
 
        if (server != Servers.EPS_SERVER) {
            throw new Exception(
                "The calling server is not "
                + Servers.EPS_SERVER);
        }

        theEngineLogList.enqueue(s);

    }

    static void engineError(String s) throws Exception {

        if (server != Servers.EPS_SERVER)
            throw new Exception("The calling server is not " + Servers.EPS_SERVER);
        theEngineErrList.enqueue(s);
    }

    /**
     * For example, wfName "Approve" gives ENGINE_LOG_PATH + separator + "Approve.plog";
     * synchronized also serializes this method with processError on the class lock.
     */
    static synchronized void processLog(final String wfName, final String msg) throws Exception {

        if (server != Servers.EPS_SERVER) {
            throw new Exception(
                "The calling server is not "
                + Servers.EPS_SERVER);
        }
        String lName = ServerProperties.ENGINE_LOG_PATH
            + (System.getProperty("file.separator"))
            + wfName
            + ".plog";

        // Lookup and insert share one lock, so two first messages for a path cannot create two
        // queues and two threads; the first message is queued before its LoggerMgr starts.
        synchronized (theProcessMap) {
            BlockingQueue l = (BlockingQueue) theProcessMap.get(lName);
            if (l == null) {
                //first entry for the process
                l = new BlockingQueue();
                l.enqueue(msg);
                theProcessMap.put(lName, l);
                        // Start a log publisher for this workflow
                (new LoggerMgr(l, lName, 2)).start();

            } else {
                l.enqueue(msg);
            }
        }

    }

    /**
     * Like processLog but with .perr, so errors get their own key, queue and thread in the same
     * map.
     */
    static synchronized void processError(final String wfName, final String msg) throws Exception {

        if (server != Servers.EPS_SERVER) {
            throw new Exception(
                "The calling server is not "
                + Servers.EPS_SERVER);
        }
        String lName = ServerProperties.ENGINE_LOG_PATH
            + (System.getProperty("file.separator"))
            + wfName
            + ".perr";

        synchronized (theProcessMap) {
            BlockingQueue l = (BlockingQueue) theProcessMap.get(lName);
            if (l == null) {
                //first entry for the process
                l = new BlockingQueue();
                l.enqueue(msg);
                theProcessMap.put(lName, l);
                        // Start a log publisher for this workflow
                (new LoggerMgr(l, lName, 3)).start();

            } else {
                l.enqueue(msg);
            }
        }

    }

    /**
     * A wi of 42 gives ENGINE_LOG_PATH + separator + "42.wulog"; this method holds only the map
     * lock, not the class lock.
     */
    static void workunitLog(final int wi, final String msg) throws Exception {

        if (server != Servers.EPS_SERVER) {
            throw new Exception(
                "The calling server is not "
                + Servers.EPS_SERVER);
        }
        String lName = ServerProperties.ENGINE_LOG_PATH
                    + (System.getProperty("file.separator"))
                    + wi
                    + ".wulog";
        synchronized (theWorkunitsMap) {
            BlockingQueue l = (BlockingQueue) theWorkunitsMap.get(lName);
            if (l == null) {
                //first entry for the workunit
                l = new BlockingQueue();
                l.enqueue(msg);
                theWorkunitsMap.put(lName, l);
                        // Start a log publisher for this workunit
                (new LoggerMgr(l, lName, 4)).start();

            } else {
                l.enqueue(msg);
            }
        }

    }

    static void workunitError(final int wi, final String msg) throws Exception {
        if (server != Servers.EPS_SERVER) {
            throw new Exception(
                "The calling server is not "
                + Servers.EPS_SERVER);
        }
        String lName = ServerProperties.ENGINE_LOG_PATH
                    + (System.getProperty("file.separator"))
                    + wi
                    + ".wuerr";
        synchronized (theWorkunitsMap) {
            BlockingQueue l = (BlockingQueue) theWorkunitsMap.get(lName);
            if (l == null) {
                //first entry for the workunit
                l = new BlockingQueue();
                l.enqueue(msg);
                theWorkunitsMap.put(lName, l);
                        // Start a log publisher for this workunit
                (new LoggerMgr(l, lName, 5)).start();

            } else {
                l.enqueue(msg);
            }
        }

    }


    /**
     * The argument is used as a map key, so it must be the full path built by workunitLog or
     * workunitError, not the bare id; after removal, the next message for that path starts a new
     * queue and LoggerMgr.
     */
    static void removeWorkunitFile(String wi) {
        synchronized (theWorkunitsMap) {
            BlockingQueue l = (BlockingQueue) theWorkunitsMap.get(wi);
            if (l != null) {
                theWorkunitsMap.remove(wi);
        	}
        }
    }

    /**
     * Takes the full .plog or .perr path; a bare workflow name matches no key.
     */
    static void removeProcessFile(String name) {
        synchronized (theProcessMap) {
            BlockingQueue l = (BlockingQueue) theProcessMap.get(name);
            if (l != null) {
                theProcessMap.remove(name);
        	}
        }
    }

}
// ~=~=~=~=~=~=~=~=~=~=~=~=~=~=~=~=~=~=~=~=~=~=~=~=~=~=~=~=~=~=~=~=~=~=~=~=~=~=~=~=~=~
