/*
 * Parses the server's command line into static fields: five required positional values followed by
 * nine optional on/off flags. main stops with a usage message when fewer than five arguments are
 * given; otherwise it stores each value and creates an instance.
 */
package com.lorrovia.bpm.eprocessserver;

/**
* ProcessFlowServer -- reads the server settings from the command line.
*/
public class ProcessFlowServer
{
	public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/eprocessserver/Attic/ProcessFlowServer.java,v 1.3.6.1 2006/12/19 18:52:03 devuser2 Exp $";

		/**
		 * Every flag below starts true, and main resets each one to true before reading its
		 * argument, so only an explicit "false" turns it off.
		 */
		boolean packFrame = false;
		static String hostName    = "";
		static String userName    = "";
		static String password    = "";
		static String engMailSvr  = "";
		static String serverPort  = "";
		static boolean serverTraceOn = true;
		static boolean engineTraceOn = true;
		static boolean engineErrorLogOn = true;
		static boolean engineProcessWiseTraceOn = true;
		static boolean engineProcessWiseErrorLogOn = true;
		static boolean engineWorkUnitWiseTraceOn = true;
		static boolean engineWorkUnitWiseErrorLogOn = true;
		static boolean engineDatabaseTraceOn = true;
		static boolean engineDatabaseErrorLogOn = true;

/**
* ProcessFlowServer constructor
*/
public ProcessFlowServer()
{

}
/**
 * Positions 0 to 4 are host name, user name, password, mail server name and port. Positions 5 to
 * 13 are, in order: server trace, engine trace, engine error log, process-wise trace and error
 * log, work-unit-wise trace and error log, and database trace and error log.
 */
public static void main(String[] arg)
{
	// With fewer than five arguments nothing is stored and the static fields keep their current
	// values.
	if(arg.length < 5)
	{
		System.out.println("Essential Command Line parameters for running ProcessFlowServer are \n" +
						"HostName UserName Password MailSvrName ServerPort" );
		System.out.println("Additional Command Line parameters for running ProcessFlowServer could be \n" +
						"ServerTraceOn EngineTraceOn ServerTraceOn EngineProcessWiseTraceOn " +
						"EngineProcessWiseErrorLogOn EngineWorkUnitWiseTraceOn "+
						"EngineWorkUnitWiseTraceOn");
		return;
	}
	hostName    = arg[0];
	userName    = arg[1];
	password    = arg[2];
	engMailSvr  = arg[3];
	serverPort  = arg[4];
	// Every flag follows this pattern: a missing argument means "true", and only a
	// case-insensitive "false" disables it, so "no" or "0" leave it on. Example: arguments h u p m
	// 9000 FALSE true leave serverTraceOn false and engineTraceOn true.
	String  serverTrace = "true";
	int componentIndex = 5;
	serverTraceOn = true;
	if(arg.length > componentIndex && arg[componentIndex] != null)
	{
		serverTrace = arg[componentIndex];
	}
	if(serverTrace.toLowerCase().equals("false"))
	{
		serverTraceOn = false;
	}
		// componentIndex advances after each flag whether or not an argument was given, so
		// reaching a later flag means supplying every earlier one, for example as "true".
		componentIndex++;
		String  processFlowEngineTrace = "true";
		engineTraceOn = true;
		if(arg.length > componentIndex && arg[componentIndex] != null)
		{
			processFlowEngineTrace = arg[componentIndex];
		}
		if(processFlowEngineTrace.toLowerCase().equals("false"))
		{
			engineTraceOn = false;
		}
		componentIndex++;
		String  processFlowEngineError = "true";
		engineErrorLogOn = true;
		if(arg.length > componentIndex && arg[componentIndex] != null)
		{
			processFlowEngineError = arg[componentIndex];
		}
		if(processFlowEngineError.toLowerCase().equals("false"))
		{
			engineErrorLogOn = false;
		}
		componentIndex++;
		String  processWiseTrace = "true";
		engineProcessWiseTraceOn = true;
		if(arg.length > componentIndex && arg[componentIndex] != null)
		{
			processWiseTrace = arg[componentIndex];
		}
		if(processWiseTrace.toLowerCase().equals("false"))
		{
			engineProcessWiseTraceOn = false;
		}
		componentIndex++;
		String  processWiseError = "true";
		engineProcessWiseErrorLogOn = true;
		if(arg.length > componentIndex && arg[componentIndex] != null)
		{
			processWiseError = arg[componentIndex];
		}
		if(processWiseError.toLowerCase().equals("false"))
		{
			engineProcessWiseErrorLogOn = false;
		}
		componentIndex++;
		String  workUnitWiseTrace = "true";
		engineWorkUnitWiseTraceOn = true;
		if(arg.length > componentIndex && arg[componentIndex] != null)
		{
			workUnitWiseTrace = arg[componentIndex];
		}
		if(workUnitWiseTrace.toLowerCase().equals("false"))
		{
			engineWorkUnitWiseTraceOn = false;
		}
		componentIndex++;
		String  workUnitWiseError = "true";
		engineWorkUnitWiseErrorLogOn = true;
		if(arg.length > componentIndex && arg[componentIndex] != null)
		{
			workUnitWiseError = arg[componentIndex];
		}
		if(workUnitWiseError.toLowerCase().equals("false"))
		{
			engineWorkUnitWiseErrorLogOn = false;
		}
		componentIndex++;
		String  databaseTrace = "true";
		engineDatabaseTraceOn = true;
		if(arg.length > componentIndex && arg[componentIndex] != null)
		{
			databaseTrace = arg[componentIndex];
		}
		if(databaseTrace.toLowerCase().equals("false"))
		{
				engineDatabaseTraceOn = false;
		}
		componentIndex++;
		String  databaseError = "true";
		engineDatabaseErrorLogOn = true;
		if(arg.length > componentIndex && arg[componentIndex] != null)
		{
			databaseError = arg[componentIndex];
		}
		if(databaseError.toLowerCase().equals("false"))
		{
			engineDatabaseErrorLogOn = false;
		}
	// The constructor body is empty, so creating this instance leaves the fields set above
	// unchanged.
	ProcessFlowServer cls = new ProcessFlowServer();
}
}
