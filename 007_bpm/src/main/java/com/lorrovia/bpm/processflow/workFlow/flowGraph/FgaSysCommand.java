package com.lorrovia.bpm.processflow.workFlow.flowGraph;

import com.lorrovia.bpm.coreutils.ReadWriteConfigProperties;
import com.lorrovia.bpm.coreutils.Utils;
import com.lorrovia.bpm.processflow.utility.PFlowUtils;
import com.lorrovia.bpm.processflow.workFlow.xmlbinding.Activity;
import com.lorrovia.bpm.processflow.workFlow.xmlbinding.Prop;
import com.lorrovia.bpm.processflow.workFlow.xmlbinding.types.PropPropType;
import com.lorrovia.bpm.remotedb.SysCmd;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class FgaSysCommand extends  FgActivity 
{

  public static String version=":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/processflow/workFlow/flowGraph/Attic/FgaSysCommand.java,v 1.4.6.1.2.3.16.1 2010/07/15 23:15:22 builder Exp $";
  
  static final long serialVersionUID = 7404418332112270953L;
  
	private String _executionMode = "";
	private String _command = "";
	private String _commandInput = "";
	private String _errorOutputMode = "";
	private boolean _errorOnErrorOutput = false;
	private boolean _stopOnCommandError = true;
	
	static final String EXECUTION_MODE = "executionMode";
	static final String COMMAND_STRING = "commandString"; 
	static final String COMMAND_INPUT = "commandInput"; 
	static final String ERROR_OUTPUT_MODE = "errorOutputMode"; 
	static final String ERROR_ON_ERROR_OUTPUT = "errorOnErrorOutput"; 
	static final String STOP_ON_ERROR = "stopOnError"; 
	
	public static final String EXECUTION_MODE_AUTOMATIC = "auto"; 
	public static final String EXECUTION_MODE_DIRECT = "direct"; 
	public static final String EXECUTION_MODE_SH = "sh"; 
	public static final String EXECUTION_MODE_KSH = "ksh"; 
	public static final String EXECUTION_MODE_SU = "su"; 
	public static final String EXECUTION_MODE_SU_P = "su_p"; 
	public static final String EXECUTION_MODE_CMD = "cmd"; 
	public static final String EXECUTION_MODE_SU_CMD = "su_cmd"; 

	public static final String ERROR_OUTPUT_IGNORE = "ignore"; 
	public static final String ERROR_OUTPUT_COMBINE = "combine"; 
	public static final String ERROR_OUTPUT_SEPARATE = "separate"; 

	private static final int LOG_MESSAGE_SIZE = 200; 
	
	static final String ACTIVITY_TYPE ="SYSCMD";
	
	public String	getExecutionMode() 				  { return _executionMode; }
	public void	setExecutionMode(String  value) { _executionMode = value; }
	
	public void	setCommand(String  value) { _command = value; }
	public String	getCommand() { return _command; }

	public String	getCommandInput() { return _commandInput; }
	public void	setCommandInput(String  value) { _commandInput = value; }

	public boolean	isErrorOnErrorOutput() { return _errorOnErrorOutput; }
	public void	setErrorOnErrorOutput(boolean value) { _errorOnErrorOutput = value; }
	
	public void	setErrorOutputMode(String  value) { _errorOutputMode = value; }
	public String	getErrorOutputMode() { return _errorOutputMode; }
	
	public void	setStopOnCommandError(boolean value) { _stopOnCommandError = value; }
	public boolean	isStopOnCommandError() { return _stopOnCommandError; }
	
 	// Cached class objects used for the property class names
  static Class stringClass;
  static Class booleanClass;
  
	public FgaSysCommand()
	{
		// Set the Activity Type to the
		// corresponding Activity Type
		setActivityType(ACTIVITY_TYPE);
		
		// Set the initial default values
		_errorOutputMode = ERROR_OUTPUT_COMBINE;
	}
	
	public FgaSysCommand(Activity jaxb)
	{
		this();
    
		// Load the Instance using the deserialized
		// JAXB Instance
		loadPropertiesFromXml(jaxb);
	}
	
	protected void loadPropertiesFromXml(Activity jaxb)
	{
		super.loadPropertiesFromXml(jaxb);

		Prop props [] = jaxb.getProp();
		for(int i=0; i<props.length; i++)
		{
			if(EXECUTION_MODE.equals(props[i].getName()))
			{
				setExecutionMode(PFlowUtils.getCData(props[i].getAnyData()).trim());
			}
			else if(COMMAND_STRING.equals(props[i].getName()))
			{
				setCommand(PFlowUtils.getCData(props[i].getAnyData()));
			}
			else if(COMMAND_INPUT.equals(props[i].getName()))
			{
				setCommandInput(PFlowUtils.getCData(props[i].getAnyData()));
			}
			else if(ERROR_OUTPUT_MODE.equals(props[i].getName()))
			{
				setErrorOutputMode(PFlowUtils.getCData(props[i].getAnyData()).trim());
			}
			else if(ERROR_ON_ERROR_OUTPUT.equals(props[i].getName()))
			{
				setErrorOnErrorOutput(Boolean.valueOf(PFlowUtils.getCData(props[i].getAnyData()).trim()).booleanValue());
			}
			else if(STOP_ON_ERROR.equals(props[i].getName()))
			{
				setStopOnCommandError(Boolean.valueOf(PFlowUtils.getCData(props[i].getAnyData()).trim()).booleanValue());
			}
		} 
	}
	
	public Activity getJAXBActivityObject()
	{
		// Get instance of the Super Activity Type
		Activity actType = super.getJAXBActivityObject();
		
		// Create a Prop Object to store the Property
		Prop prop = null;
		
		// Set the First Variable of the Activity
		// This is Type Specific
		prop = new Prop();
		prop.setName(EXECUTION_MODE);
		prop.setAnyData(PFlowUtils.addCData(getExecutionMode()));
    if (stringClass == null)
      stringClass = loadClass("java.lang.String");
    prop.setClassName(stringClass.getName());
    
		prop.setPropType(PropPropType.SIMPLE);
		actType.addProp(prop);

		prop = new Prop();
		prop.setName(COMMAND_STRING);
		prop.setAnyData(PFlowUtils.addCData(getCommand()));
    if (stringClass == null)
      stringClass = loadClass("java.lang.String");
    prop.setClassName(stringClass.getName());
    
		prop.setPropType(PropPropType.SIMPLE);
		actType.addProp(prop);

		prop = new Prop();
		prop.setName(COMMAND_INPUT);
		prop.setAnyData(PFlowUtils.addCData(getCommandInput()));
    if (stringClass == null)
      stringClass = loadClass("java.lang.String");
    prop.setClassName(stringClass.getName());
    
		prop.setPropType(PropPropType.SIMPLE);
		actType.addProp(prop);

		prop = new Prop();
		prop.setName(ERROR_OUTPUT_MODE);
		prop.setAnyData(PFlowUtils.addCData(getErrorOutputMode()));
    if (stringClass == null)
      stringClass = loadClass("java.lang.String");
    prop.setClassName(stringClass.getName());
    
		prop.setPropType(PropPropType.SIMPLE);
		actType.addProp(prop);

		prop = new Prop();
		prop.setName(ERROR_ON_ERROR_OUTPUT);
		prop.setAnyData(PFlowUtils.addCData(new Boolean(isErrorOnErrorOutput()).toString()));
    if (booleanClass == null)
      booleanClass = loadClass("java.lang.Boolean");
    prop.setClassName(booleanClass.getName());
    
		prop.setPropType(PropPropType.SIMPLE);
		actType.addProp(prop);

		prop = new Prop();
		prop.setName(STOP_ON_ERROR);
		prop.setAnyData(PFlowUtils.addCData(new Boolean(isStopOnCommandError()).toString()));
    if (booleanClass == null)
      booleanClass = loadClass("java.lang.Boolean");
    prop.setClassName(booleanClass.getName());
    
		prop.setPropType(PropPropType.SIMPLE);
		actType.addProp(prop);
		
		return actType;
	}
	public Hashtable getPropertyValues()
	{
		setPropertyValues();
		return _propertyValues;
	}
	
	public void setPropertyValues(Hashtable hash)
	{
		_propertyValues = hash;
		restorePropertyValues();
	}
	
	public void setPropertyValues()
	{
		super.setPropertyValues();
		_propertyValues.put(EXECUTION_MODE,_executionMode);
		_propertyValues.put("command",_command);
		_propertyValues.put("commandInput",_commandInput);
		_propertyValues.put("errorOutputMode",_errorOutputMode);
		_propertyValues.put("errorOnErrorOutput",new Boolean(_errorOnErrorOutput));
		_propertyValues.put("stopOnCommandError",new Boolean(_stopOnCommandError));
	}
	
	public void restorePropertyValues()
	{
		super.restorePropertyValues();
		_executionMode = (String)_propertyValues.get(EXECUTION_MODE);
		_command = (String)_propertyValues.get("command");
		_commandInput = (String)_propertyValues.get("commandInput");
		_errorOutputMode = (String)_propertyValues.get("errorOutputMode");
		_errorOnErrorOutput = ((Boolean)_propertyValues.get("errorOnErrorOutput")).booleanValue();
		_stopOnCommandError = ((Boolean)_propertyValues.get("stopOnCommandError")).booleanValue();
	}
	
	public Object restartActivity()
	{
	  // This method be called instead of startActivity for restartable
	  // activities. We may perform any required actions before starting
	  // the activity execution.
	  return startActivity();	
	}

	public Object startActivity()
	{
		setRunTimeId();
	
		// Send the Notification to the Listeners
		// that the FgaSysCommand Activity has started
		informAllListener("Started",this);

		// Send notification regarding the start
		informAllListenerForLog("Log",
				"Executing System Command Activity " + getName() + ".....",this);
 		
		// Determine the operating system family
		String osName = System.getProperty("os.name");
		boolean parseForWindows = false;
		boolean parseForUnix = false;
		if(osName.indexOf("Windows") >= 0)
		{
			// Windows
			parseForWindows = true;
		}
		if(osName.indexOf("Sun") >= 0 || 
			osName.indexOf("HP-UX") >= 0 ||
			osName.indexOf("AIX") >= 0 || 
		  (!parseForWindows && osName.indexOf("OS/400") < 0))
		{
			// Unix flavors and any other non-Windows OS except OS/400
			parseForUnix = true;
		}

	 	String lineSeparator = System.getProperty("line.separator");
	 	
		try
		{
				String systemCommandUser = PFlowUtils.substituteVars(
						ReadWriteConfigProperties.getMyInstance().getSystemCommandUser(),_process);
				String systemCommandPassword = PFlowUtils.substituteVars(
						ReadWriteConfigProperties.getMyInstance().getSystemCommandPassword(),_process);
						
				int commandTimeoutSec = ReadWriteConfigProperties.getMyInstance().getSystemCommandTimeout();
				
	
				String execMode = getExecutionMode();
				String[] commandContext = null;
				String commandPrefix = null;
				boolean escapeStringBackslashes = false;
				if (execMode == null || execMode.length() == 0 || execMode.equals(EXECUTION_MODE_AUTOMATIC))
				{
					if (parseForWindows)
					{
						// If the system command username and 
						// password are supplied in the configuration,
						// use the su command with those username/password values, 
						// otherwise just use cmd.exe with no username/password
						if (systemCommandUser == null || systemCommandUser.length() == 0
								|| systemCommandPassword == null || systemCommandPassword.length() == 0)
						{
							execMode = EXECUTION_MODE_CMD;
						}
						else
						{
							execMode = EXECUTION_MODE_SU_CMD;
						}
					}
					else if (parseForUnix)
					{
						// If the system command username is supplied in the 
						// configuration, use the su command with that username,
						// otherwise use no user context.
						if (systemCommandUser == null || systemCommandUser.length() == 0)
						{
							execMode = EXECUTION_MODE_SH;
						}
						else
						{
							execMode = EXECUTION_MODE_SU;
						}
					}
					else
					{
						// For other OS, default to sh (no user context).
						execMode = EXECUTION_MODE_SH;
					}
				}
					
				// Determine system command context array and command string prefix
				if (execMode.equalsIgnoreCase(EXECUTION_MODE_DIRECT))
				{
					commandContext = null;
					commandPrefix = "";
				}
				else if (execMode.equalsIgnoreCase(EXECUTION_MODE_SH))
				{
					commandContext = new String[] {"sh", "-c", ""};
					commandPrefix = "sh -c ";
				}
				else if (execMode.equalsIgnoreCase(EXECUTION_MODE_KSH))
				{
					commandContext = new String[] {"ksh", "-c", ""};
					commandPrefix = "ksh -c ";
				}
				else if(execMode.equalsIgnoreCase(EXECUTION_MODE_SU))
				{
					// su command: un*x only
					if (!parseForUnix)
					{
						throw new ActivityException("su (no password) command mode is only supported on Unix");
					}
						
					// Validate the presence of system command username
					if (systemCommandUser == null || systemCommandUser.length() == 0)
					{
						throw new ActivityException("System Command username not specified in pfserv config");
					}
						
					commandContext = new String[] {"su",systemCommandUser,"-c",""};
					commandPrefix = "su "+systemCommandUser+" -c ";
				}
				else if(execMode.equalsIgnoreCase(EXECUTION_MODE_SU_P))
				{
					// su -p command: windows only
					if (!parseForWindows)
					{
						throw new ActivityException("su -p command mode is only supported on Windows");
					}
						
					// Validate the presence of system command username and password
					// if we are running on Windows
					if (systemCommandUser == null || systemCommandUser.length() == 0)
					{
						throw new ActivityException("System Command username not specified in pfserv config");
					}
					if (systemCommandPassword == null || systemCommandPassword.length() == 0)
					{
						throw new ActivityException("System Command password not specified in pfserv config");
					}
						
					// On Windows, add the user context to the beginning 
					// of the command string using the "su -p" command
					commandContext = new String[] {"su", "-p", systemCommandPassword, systemCommandUser, "-c", ""};
					commandPrefix = "su -p "+"***** "+systemCommandUser+" -c ";
				}
				else if(execMode.equalsIgnoreCase(EXECUTION_MODE_CMD))
				{
					// cmd command: windows only
					if (!parseForWindows)
					{
						throw new ActivityException("cmd command mode is only supported on Windows");
					}
						
						// On Windows, execute commands using cmd.exe if
						// not running from a user context, and no command prefix
						commandContext = new String[] {"cmd.exe", "/C", ""};
						commandPrefix = "cmd.exe /C ";
				}
				else if(execMode.equalsIgnoreCase(EXECUTION_MODE_SU_CMD))
				{
					// su_cmd command: windows only
					if (!parseForWindows)
					{
						throw new ActivityException("su_cmd command mode is only supported on Windows");
					}
						
					// Validate the presence of system command username and password
					// if we are running on Windows
					if (systemCommandUser == null || systemCommandUser.length() == 0)
					{
						throw new ActivityException("System Command username not specified in pfserv config");
					}
					if (systemCommandPassword == null || systemCommandPassword.length() == 0)
					{
						throw new ActivityException("System Command password not specified in pfserv config");
					}
				
					// On Windows, add the user context to the beginning 
					// of the command string using the "su -p" command
					commandContext = new String[] {"su", "-p", systemCommandPassword, systemCommandUser, "-c", "cmd.exe /C "};
					commandPrefix = "su -p "+"***** "+systemCommandUser+" -c \"cmd.exe /C ";
					escapeStringBackslashes = true;
				}
				else
				{
					throw new ActivityException("Unknown command execution mode \""+execMode+"\"");
				}
				
				// Build the full command by substituting any process variables in the 
				// command portion, and adding the command prefix to the front
				String command = PFlowUtils.substituteVars(convertStringCRLFs(_command),_process);
				
				// If command is being executed with a user context on Windows, backslashes must be escaped
				if (escapeStringBackslashes)
				{
					command = escapeStringBackslashes(command);
				}
				String fullCommand = commandPrefix + command;
				if (escapeStringBackslashes)
					fullCommand = fullCommand + "\"";
				String commandInput = PFlowUtils.substituteVars(convertStringCRLFs(_commandInput),_process);
						
				// Send notfication of command being executed
				informAllListenerForLog("Log",
						"Full system command: "+fullCommand,this);
				
				// Execute the command and obtain the output and error output
				SysCmd.Params params = new SysCmd.Params();
				params.command = command;
				params.commandArray = commandContext;
				params.commandInput = commandInput;
				params.timeoutSeconds = commandTimeoutSec;
				params.errorOutputMode = _errorOutputMode;
			
				SysCmd.Result results = runCommand(params);
				
				// Send notification of error if command execution timed out (run status 1)
				if (results.runStatus == 1)
				{
             informAllListenerForLog("ErrorLog",
                       "Timeout exceeded waiting for command response.",this);
				}
				
				String outString = results.inBuffer.toString();
				String errString = results.errBuffer.toString();
			
				// Send notification of command output (which may have error output mixed in)
				String outLabel = null;
				if (_errorOutputMode.equalsIgnoreCase(ERROR_OUTPUT_IGNORE) || _errorOutputMode.equalsIgnoreCase(ERROR_OUTPUT_SEPARATE))
				{
					// No error output included
					outLabel = "Command output: ";
				}
				else
				{
					// Error output included
					outLabel = "Command output (combined): ";
				}
				
				String notifMessage = null;
				if (outString.length() > 0)
					notifMessage = outLabel + trimLogString(outString, LOG_MESSAGE_SIZE);
				else
					notifMessage = outLabel + "(none)";
					
				informAllListenerForLog("Log", notifMessage, this);
				
				// Send notification of command error output (may be included in normal output, but maybe not)
				String errMessage = null;
				if (errString.length() > 0)
					errMessage = "Command error output: " + trimLogString(errString, LOG_MESSAGE_SIZE);
				else
					errMessage = "Command error output: (none)";
					
				informAllListenerForLog("Log", errMessage, this);
				
				// Put the error output in a process variable
				this.setGlobalProcessJSEnvVariable(this.getName()+"_errorOutput", errString);
				
				// Send notification of success/failure
				int errStringLen = errString.trim().length();
				if (results.sysErrCode == 0 && !(_errorOnErrorOutput && errStringLen > 0))
				{
					// Successful execution of system command
					String msg = "System command returned error code 0";
					informAllListenerForLog("Log",
							msg,
							this);
					setConnectorOutput(false,0,results.sysErrCode,msg,outString);
				}
				else
				{
					// Error occurred on execution or system command
					String msg = null;
					if (results.sysErrCode != 0)
						msg = "System command error: command returned error code "+results.sysErrCode;
					else
						msg = "System command error: command returned error code "+results.sysErrCode+" but had error output";
						
					informAllListenerForLog("ErrorLog",
							msg,
							this);
					setConnectorOutput(isStopOnCommandError(),10,results.sysErrCode,msg,outString);
					if (isStopOnCommandError())
						endProcess();
				}
				
				// Send the notification of activity their completion
				informAllListener("Completed",this);
		}
		catch (ActivityException e)
		{
				// Send notification of activity error
				informAllListenerForLog("ErrorLog",
						"Error: " + e.getMessage(), this);
		
				setConnectorOutput(true,9,0,e.getMessage(),null);
				
				endProcess();
		}
		catch (Exception e)
		{
				// Something went wrong executing the activity, so send out the Error Message
				informAllListenerForLog("ErrorLog",
						"Error while executing System Command activity." +
						lineSeparator +
						Utils.getExceptionDetails(e), this);
		
				setConnectorOutput(true,9,0,Utils.getExceptionDetails(e),null);
				
				endProcess();
		}
		
		return this;
	}

	public static SysCmd.Result runCommand(SysCmd.Params parms) throws IOException, InterruptedException
	{
		SysCmd.Result results = new SysCmd.Result();
		
		Process proc = null;
			SysCommandStreamGobbler inGobbler = null;
			SysCommandStreamGobbler errGobbler = null;
		
			// Execute the command
			Runtime runtime = Runtime.getRuntime();
			if (parms.commandArray == null)
			{
				// No commmand array specified.  Execute command string directly.
				proc = runtime.exec(parms.command);
			}
			else
			{
				// Command array specified.  Add command string to it, then execute.
				parms.commandArray[parms.commandArray.length-1] += parms.command;
				proc = runtime.exec(parms.commandArray);
			}
			
			// Get the input and error streams and "gobble" them up in separate threads
			// If Error Output is "ignore" or "separate", add error output only to error buffer.
			// Otherwise combine all output in the normal output buffer.
			if (parms.errorOutputMode.equalsIgnoreCase(ERROR_OUTPUT_IGNORE) || parms.errorOutputMode.equalsIgnoreCase(ERROR_OUTPUT_SEPARATE))
			{
				// Keep standard output and error output in separate buffers
				inGobbler = new SysCommandStreamGobbler(proc.getInputStream(),results.inBuffer,null);
				errGobbler = new SysCommandStreamGobbler(proc.getErrorStream(),results.errBuffer,null);
			}
			else
			{
				// Combine standard output and error output in the output buffer,
				// also keeping the error output in the error buffer
				inGobbler = new SysCommandStreamGobbler(proc.getInputStream(),results.inBuffer,null);
				errGobbler = new SysCommandStreamGobbler(proc.getErrorStream(),results.inBuffer,results.errBuffer);
			}
			
			inGobbler.start();
			errGobbler.start();
			
			// Write the input stream to the command
			OutputStream fos = proc.getOutputStream();
			if (parms.commandInput != null && parms.commandInput.length() > 0)
			{
				fos.write(parms.commandInput.getBytes());
			}
			fos.flush();
			fos.close();
			
			// Wait for the process to terminate
			boolean procFinished = false;
			Thread.sleep(500);
			while (!procFinished)
			{
				// Check for process termination.
				// Once it terminates, wait for exit code.
				try
				{
					results.sysErrCode = proc.exitValue();
					results.sysErrCode = proc.waitFor();
					// Run status 2: completed, 3: completed with error
					results.runStatus = (results.sysErrCode == 0 ? 2 : 3);
					procFinished = true;
				}
				catch (IllegalThreadStateException itse)
				{
					// The process hasn't terminated yet. Check for timeout.
					long now = System.currentTimeMillis();
					long timeoutMillis = parms.timeoutSeconds * 1000;
					if (timeoutMillis > 0 && 
						now-inGobbler.lastModTimeMillis >= timeoutMillis && 
						now-errGobbler.lastModTimeMillis >= timeoutMillis)
					{
						// Process activity has timed out
						// Terminate the process and attempt to shut down the gobblers
						try
						{
							proc.destroy();
						}
						catch (Exception ex)
						{
							System.err.println("Error destroying command process after timeout: "+ex.toString());
						}
						results.sysErrCode = -65535;
						// Run status 1: timed out
						results.runStatus = 1;
						procFinished = true;
					}
					else
					{
						// No timeout yet. Go to sleep for one second and check later.
						procFinished = false;
						Thread.sleep(1000);
					}
				}
			}
			
			// Close process input stream
			try
			{
				fos.close(); 
			} 
			catch (IOException e) 
			{ 
				e.printStackTrace(); 
			}
			
			// Shutdown I/O gobblers
			try
			{
				inGobbler.shutdown();
				errGobbler.shutdown();
			} 
			catch (Exception e) 
			{ 
				e.printStackTrace(); 
			}
			
			return results;
	}

	/*
	 * Method to convert CRLF and lone CR in input string to LF only
	 */
	private String convertStringCRLFs(String inp)
	{
		// Convert CRLF and CR to LF
		StringBuffer inStr = new StringBuffer(inp);
		for(int i=0; i<inStr.length(); i++)
		{
			if( inStr.charAt( i) == '\r' ) 
			{
				// Remove the '\r' preceding a '\n'
				if (i < inStr.length()-1 && inStr.charAt(i+1) == '\n')
				{
					inStr.deleteCharAt(i);
					i--;
				}
				else
				{
					inStr.setCharAt(i, '\n');
				}
			}
		}
		return inStr.toString();
	}

	/*
	 * Method to escape backslashes in the string by doubling each one.
	 */
	private String escapeStringBackslashes(String str)
	{
		// Double every backslash
		StringBuffer inStr = new StringBuffer(str);
		for(int i=0; i<inStr.length(); i++)
		{
			if( inStr.charAt( i) == '\\' ) 
			{
				inStr.insert(i, '\\');
				i++;
			}
		}
		return inStr.toString();
	}
	
	private String trimLogString(String str, int maxLen)
	{
		if (str.length() > maxLen)
			return str.substring(0,maxLen)+" (and "+(str.length()-maxLen)+" additional characters)";
		else
			return str;
	}
	
	// =====================================================================
	//
	//  				Internal classes and unit test code here...
	//
	// =====================================================================
	
	static class ActivityException extends Exception
	{
			private static final long serialVersionUID = 1L;

			public ActivityException(String msg)
			{
					super(msg);
			} 
	}

	public static void main(String[] args)
	{
		String commandContext = "";
		StringBuffer inBuffer = new StringBuffer();
		StringBuffer errBuffer = new StringBuffer();
		InputStream inReader = null;
		InputStream errReader = null;
		Process proc = null;
		SysCommandStreamGobbler inGobbler = null;
		SysCommandStreamGobbler errGobbler = null;
		OutputStream commandInputStream = null; 
		String command = "";
		String commandInput = null;
	
		boolean parseForWindows = false;
		boolean parseForUnix = false;
		String osName = System.getProperty("os.name");
		if(osName.indexOf("Windows") >= 0)
		{
				// Windows
				parseForWindows = true;
		}
		if(osName.indexOf("Sun") >= 0 || osName.indexOf("HP-UX") >= 0 || osName.indexOf("AIX") >= 0 || (!parseForWindows && osName.indexOf("OS/400") < 0))
		{
				// Unix flavors and any other non-Windows OS except OS/400
				parseForUnix = true;
		}
		System.out.println("os.name="+osName);
	
		if (args.length < 4) {
			System.err.println("Usage: java CommandTest user password commandMode command1 [command2 [input1 [input2]]]");
			System.err.println(" commandMode: sh, ksh, su, su_p, cmd or su_cmd");
			System.exit(-1); 
		}
	
		String user = args[0].trim();
		String passwd = args[1].trim();
		String cmdMode = args[2].trim();
		
		if (cmdMode.equalsIgnoreCase("direct")) {
			commandContext = null;
		}
		else if (cmdMode.equalsIgnoreCase("sh")) {
			commandContext = "sh -c";
		}
		else if (cmdMode.equalsIgnoreCase("ksh")) {
			commandContext = "ksh -c";
		}
		else if(cmdMode.equalsIgnoreCase("su")) {
			// su command: un*x only
			if (!parseForUnix) {
				System.err.println("su (no password) command mode is only supported on Unix");
				System.exit(-1);
			}
			
			// Validate the presence of system command username
			if (user == null || user.length() == 0) {
				System.err.println("username not specified");
				System.exit(-1);
			}
			
			commandContext = "su"+" "+user+" -c";
		}
		else if(cmdMode.equalsIgnoreCase("su_p")) {
			// su_p command: windows only
			if (!parseForWindows) {
				System.err.println("su_p command mode is only supported on Windows");
				System.exit(-1);
			}
			
			// Validate the presence of system command username and password
			// if we are running on Windows
			if (user == null || user.length() == 0) {
				System.err.println("username not specified");
				System.exit(-1);
			}
			if (passwd == null || passwd.length() == 0) {
				System.err.println("password not specified");
				System.exit(-1);
			}
		
			// On Windows, add the user context to the beginning 
			// of the command string using the "su -p" command
			commandContext = "su -p"+" "+passwd+" "+user+" -c";
		}
		else if(cmdMode.equalsIgnoreCase("cmd")) {
			// cmd command: windows only
			if (!parseForWindows) {
				System.err.println("cmd command mode is only supported on Windows");
				System.exit(-1);
			}
			
			// On Windows, run the command through cmd.exe
			commandContext = "cmd.exe /C";
		}
		else if(cmdMode.equalsIgnoreCase("su_cmd")) {
			// su_cmd command: windows only
			if (!parseForWindows) {
				System.err.println("su_cmd command mode is only supported on Windows");
				System.exit(-1);
			}
			
			// Validate the presence of system command username and password
			// if we are running on Windows
			if (user == null || user.length() == 0) {
				System.err.println("username not specified");
				System.exit(-1);
			}
			if (passwd == null || passwd.length() == 0) {
				System.err.println("password not specified");
				System.exit(-1);
			}
		
			// On Windows, add the user context to the beginning 
			// of the command string using the "su -p" command
			commandContext = "su -p"+" "+passwd+" "+user+" -c";
			command = "cmd.exe /C ";
			
		} else {
			System.err.println("commandMode must be sh, ksh, su, su_p, cmd, or su_cmd");
			System.exit(-1);
		}
		
		if (args[3].length() > 0) {
				command += args[3];
		}
		if ( args.length > 4 ){
			if (args[4].length() > 0) {
				command += "\n" + args[4] + "\n";
			}
		}
		if ( args.length > 5 ){
			commandInput = args[5];
		}
		if ( args.length > 6 ){
			if (args[6].length() > 0) {
				commandInput += "\n" + args[6] + "\n";
			}
		}
		
		System.out.println("commandPrefix="+commandContext);
		System.out.println("command="+command);
		System.out.println("commandInput="+commandInput);
		
		try
		{
			// Execute the command
			Runtime runtime = Runtime.getRuntime();
			System.out.println("Running");
			String[] commandArray = null;
			if (commandContext == null || commandContext.length() == 0)
			{
				// No command context, just execute the command string
				proc = runtime.exec(command);
			}
			else
			{
				// Command context is specified.  Add it to the beginning 
				// of the exec command array
				StringTokenizer st = new StringTokenizer(commandContext);
				commandArray = new String[st.countTokens()+1];
				int ix = 0;
				while(st.hasMoreTokens()){
					commandArray[ix] = st.nextToken();
					ix++;
				}
				commandArray[ix] = command;
				proc = runtime.exec(commandArray);
			}
			
			// Get the input and error streams and "gobble" them up in separate threads
			inReader = proc.getInputStream();
			inGobbler = new SysCommandStreamGobbler(inReader,
					inBuffer,
					null);
			errReader = proc.getErrorStream();
			errGobbler = new SysCommandStreamGobbler(errReader,
					errBuffer,
					null);
			
			inGobbler.start();
			errGobbler.start();
			
			// Write the input stream to the command
			commandInputStream = proc.getOutputStream();
			if ( commandInput != null && commandInput.length() > 0){
				commandInputStream.write( commandInput.getBytes());
			}
			commandInputStream.flush();
			commandInputStream.close();
			
			// Wait for the error code
			int errCode = 0;
			boolean procFinished = false;
			Thread.sleep(500);
			while (!procFinished)
			{
			    // Check for process termination.
			    // Once it terminates, wait for exit code.
				try
				{
				    errCode = proc.exitValue();
				    errCode = proc.waitFor();
				    procFinished = true;
				}
				catch (IllegalThreadStateException itse)
				{
				    // Check for timeout
				    long now = System.currentTimeMillis();
				    long timeoutMillis = 5000;
				    if (now-inGobbler.lastModTimeMillis >= timeoutMillis && 
				        now-errGobbler.lastModTimeMillis >= timeoutMillis)
				    {
					// Timeout.  Destroy the process and shutdown the input/error gobblers
					try
					{
					    proc.destroy();
					}
					catch (Exception ex)
					{
					    System.err.println("Error destroying command process after timeout: "+ex.toString());
					}
					try
					{
					    inGobbler.shutdown();
					    errGobbler.shutdown();
					}
					catch (Exception ex)
					{
					    System.err.println("Error shutting down command i/o streams after timeout: "+ex.toString());
					}
					throw new Exception("Timeout exceeded waiting for command response.");
				    }
				    else
				    {
					// No timeout.  Go to sleep for one second and check later.
					    procFinished = false;
					    Thread.sleep(1000);
				    }
				}
			}
			System.out.println("error code = " + errCode);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			try
			{
				if (commandInputStream != null)
					commandInputStream.close(); 
			} 
			catch (IOException e) 
			{ 
				e.printStackTrace(); 
			}
			
			try
			{
				inGobbler.shutdown();
				errGobbler.shutdown();
			} 
			catch (Exception e) 
			{ 
				e.printStackTrace(); 
			}
		}
		System.out.println("output=" + inBuffer.toString());
		System.out.println("error=" + errBuffer.toString());
	}
	 
      static Class loadClass(String className) {
        try {
          return Class.forName(className);
        } catch(ClassNotFoundException e) {
          throw new NoClassDefFoundError(e.getMessage());
        }
      }
}
