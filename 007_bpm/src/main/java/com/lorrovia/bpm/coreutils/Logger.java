/*
 * Static logging facade that forwards engine, process and work-unit messages and errors to
 * RALogger. Each forwarding method except initLogger catches any Exception from RALogger and
 * prints its stack trace, so a failed log call does not throw to the caller. initLogger lets
 * failures propagate.
 */
package com.lorrovia.bpm.coreutils;

public abstract class Logger {

	public static String version =
		":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/coreutils/Attic/Logger.java,v 1.3.6.1 2006/12/19 18:50:30 cvsuser Exp $"; 	
    /**
     * A private constructor on an abstract class allows no instances and no subclasses outside
     * this class.
     */
    private Logger() {
    }

    public static void initLogger(Servers server) {
    	RALogger.initLogger(server);
    }

    public static void engineLog(String log) {
    	try {
    		RALogger.engineLog(log);
    	}
    	catch(Exception e){
    		e.printStackTrace();
    	}
    }

    public static void engineError(String error) {
    	try {
    		RALogger.engineError(error);
    	}
    	catch(Exception e){
    		e.printStackTrace();
    	}
    }

    public static void processLog(String process, String log) {
    	try {
    		RALogger.processLog(process, log);
    	}
    	catch(Exception e){
    		e.printStackTrace();
    	}		
    }

    public static void processError(String process, String error) {
    	try {
    		RALogger.processError(process, error);
    	}
    	catch(Exception e){
    		e.printStackTrace();
    	}			
    }

    public static void workunitLog(int workunitId, String log) {
    	try {
    		RALogger.workunitLog(workunitId, log);
    	}
    	catch(Exception e){
    		e.printStackTrace();
    	}			
    }

    public static void workunitError(int workunitId, String error) {
    	try {
    		RALogger.workunitError(workunitId, error);
    	}
    	catch(Exception e){
    		e.printStackTrace();
    	}			
    }
}
