/*
 * A command-line utility that sets up and maintains the security configuration for one server
 * instance. main first checks that the operating-system user is an administrator, or that the
 * security runtime does not secure the lsconfig executable. It then parses one option from a
 * mutually exclusive group and dispatches to a static handler, most of which first call
 * configInit. The -a and -c options also check the utility password against the authen.dat that
 * initAuthentication loads. The handlers share static state: _cfgTable starts with defaults and is
 * overlaid with the instance's stored values before prompts and writes, and _excludes lists the
 * keys the interactive editor skips.
 */
package com.lorrovia.lawsec.authen;

import com.lorrovia.security.authen.AuthenDat;

import com.lorrovia.lawrm.api.IRMResource;
import com.lorrovia.lawrm.api.IRMResourceManager;
import com.lorrovia.lawrm.api.IRMRole;
import com.lorrovia.lawrm.api.IRMRoleManager;
import com.lorrovia.lawrm.rmMetaMgr.IRMContext;
import com.lorrovia.lawrm.rmMetaMgr.RMContext;
import com.lorrovia.lawsec.api.LawsonSecurity;
import com.lorrovia.lawsec.api.LawsonSecurityRuntime;
import com.lorrovia.lawsec.api.SecurableObjectSpec;
import com.lorrovia.lawsec.api.SecurityEvalSpec;
import com.lorrovia.lawsec.authen.util.TrustedUtil;
import com.lorrovia.lawsec.author.mgr.PersistenceContext;
import com.lorrovia.lawsec.author.mgr.PersistenceMgr;
import com.lorrovia.lawsec.author.runtime.LawsonSecurityException;
import com.lorrovia.lawsec.db.DataConnection;
import com.lorrovia.lawsec.db.DataTable;
import com.lorrovia.lawsec.interfaces.LSFConfiguration;
import com.lorrovia.lawsec.util.ConfigurationLadb;
import com.lorrovia.lawsec.util.ConfigurationLdap;
import com.lorrovia.lawsec.util.DataSourceType;
import com.lorrovia.lawsec.util.LawsonConfigurationException;
import com.lorrovia.lawsec.util.LocalizedException;
import com.lorrovia.security.authen.AuthenUtil;
import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;
import java.util.TreeMap;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.InitialDirContext;
import javax.naming.directory.SearchControls;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.CommandLineParser;
import org.apache.commons.cli.Option;
import org.apache.commons.cli.OptionGroup;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;
import org.apache.commons.cli.PosixParser;

/**
 * Only _runtime is used on an instance, for the secured-executable check in main, together with
 * getAuthenDat, which reads static state; all other work is static.
 */
public class LSConfig {
	public final static String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/authen/Attic/LSConfig.java,v 1.7.6.1.2.4 2009/06/04 21:14:29 builduser Exp $";

	/** The securable object specification */
	protected SecurableObjectSpec _sospec = null;
	
	/** The security evaluation specification */
	protected SecurityEvalSpec _sespec = null;

	/** The security runtime eval */
	protected LawsonSecurityRuntime _runtime = null;
	/** The object action that user is querying */
	protected HashMap _objActList = null;

	/**
	 * The exit status is 1 for access, parse or password failures and 2 when configInit or
	 * initAuthentication cannot find a usable configuration. A normal run returns without calling
	 * System.exit.
	 */
	public static void main(String [] args)	{
		LSConfig lscfg = new LSConfig();
		boolean IsAdmin = false;
		
		//if not admin you can not perform config
		try{
			// The platform is found by substring tests on os.name. Windows asks AuthenUtil. OS/400
			// and every other system compare the process owner case-insensitively against two
			// fixed account names each. An unknown owner becomes the empty string, which never
			// matches.
			String osName = System.getProperty("os.name");
			boolean isosWindows = osName.indexOf("Windows")>=0;
			boolean isososiSeries = osName.indexOf("OS/400")>=0;
			if(isosWindows){			
				IsAdmin = AuthenUtil.isLawsonAdministrator();
			} else if (isososiSeries){
				String osuserName = ProcessHandle.current().info().user().orElse("");
				if (osuserName.equalsIgnoreCase("lawson") || osuserName.equalsIgnoreCase("qsecofr")) 
		        {
					IsAdmin = true;

		        }				
			} else {
				String osuserName = ProcessHandle.current().info().user().orElse("");
				if (osuserName.equalsIgnoreCase("lawson") || osuserName.equalsIgnoreCase("root")) 
		        {
					IsAdmin = true;
		        } 				
			}
			// A non-administrator may still go on, but only if the runtime, set to profile "ENV"
			// and the caller's RM id, reports that the lsconfig executable is not secured.
			if (!IsAdmin)
			{
				//check for LSConfig now
				LawsonSecurity.initialize();
		      	lscfg._runtime = LawsonSecurity.newRuntime();
		      	String currentUser = LawsonUtil.getRmIdForCurrentUser();
		      	lscfg._runtime.setProfileAndUser("ENV", currentUser);
		      	if (lscfg._runtime.isExecutableSecured("lsconfig")) 
		      	{
		            System.err.println("lsconfig is Secured. ");
		            System.exit(1);				
		      	}
			}
		} catch (Exception e)
		{
			// Any exception during the administrator or secured check counts as "secured" and ends
			// the run with status 1, so a broken security setup cannot be bypassed by an error.
			System.out.println("lsconfig is Secured. ");
			System.exit(1);			
		}
	
		// Leftover non-option arguments select the instance, and only the first is used. For
		// example, "lsconfig -l prod" lists instance "prod", while "lsconfig -l" lists "default".
		String srvInst = "default";
		Options opts = new Options();
		// Putting every option in one OptionGroup makes them mutually exclusive, so "-a -l" fails
		// in parse and prints usage.
		OptionGroup optgroup = new OptionGroup();
		
		Option opt_adjust =
		  new Option("a", "adjust", false, "initialize/modify configuration values");
		
		Option opt_assign_role =
		  new Option("r", "assign-role", false, "assign security administrator role");
				
		Option opt_list =
		  new Option("l", "list", false, "list configuration values");
		
		Option opt_trace =
		  new Option("t", "manage-trace", false, "manage trace users");
		
		// -c takes exactly two space-separated values, the utility password then ON or OFF.
		// getOptionValues("c") returns them in that order.
		Option opt_switch = new Option("c", "switch", true, "switch security checking on/off");
		opt_switch.setArgs(2);
		opt_switch.setValueSeparator(' ');
		  
		Option opt_usage =
		  new Option("u", "usage", false, "show usage message");
		
		optgroup.addOption(opt_adjust);
		optgroup.addOption(opt_assign_role);
		optgroup.addOption(opt_list);
		optgroup.addOption(opt_trace);
		optgroup.addOption(opt_switch);
		optgroup.addOption(opt_usage);
		
		opts.addOptionGroup(optgroup);
		
		
		CommandLineParser cmdparse = new PosixParser();
		CommandLine cmdline = null;
		
		try{
			cmdline = cmdparse.parse(opts, args);
		}
		catch(ParseException pe){
			System.err.println("Command line error:\n"+pe.getLocalizedMessage()+"\n");
			printUsage(opts);
			System.exit(1);
		}
		
		// getArgList holds only the tokens the parser did not treat as options or option values.
		List extra = cmdline.getArgList();
		if (extra.size() > 0)
		{
			srvInst = (String)extra.get(0);
		}
		// -a validates the password first, then initializes with failOK=true, because this option
		// is the one that creates a missing configuration. updateConfig(srvInst) then prompts for
		// each key.
		if (cmdline.hasOption("a")){
    		char[] charPU=null;
    		try{
    			// A null or empty reply is rejected before authen.dat is even loaded.
    			charPU = getPwd("Please enter the password used for Lawson security utilities");
        		if (charPU != null && charPU.length > 0)
        		{
        			initAuthentication();
        			// initAuthentication must run before this, since getAuthenDat returns the
        			// static _authDat it sets and would otherwise be null.
        			if(lscfg.getAuthenDat().isValidPU(charPU)) {
        				try{
        		    		configInit(srvInst, true);
        					updateConfig(srvInst);            					
        		    	}catch(LocalizedException le){
        		    		System.err.println("Operation failed - cause: \n"+le.getMessage());
        		    		System.exit(1);
        		    	}
	    			}
        			else {
        				System.err.println("Command line error:\nThis is not a valid password.\nPlease supply a valid password to be able to use this utility.\n");
        				System.exit(1);
        			}	    		    		
        		}	    		
        		else
        		{
        			System.err.println("Command line error:\nPlease supply a valid password to be able to use this utility.\n");
    				System.exit(1);
        		}
    		} catch (LSFSecurityAuthenException | com.lorrovia.security.authen.SecurityAuthenException sae) {
    			System.err.println("Security Error:\nError description: "+sae.getMessage());
		    	System.exit(1);
    		}
    	}
    	else if(cmdline.hasOption("c")){
    		String strPU = null;
    		String strSwitch = null;
    		String[] strOptVal = cmdline.getOptionValues("c");
    		if (strOptVal.length > 0)
    		{	
    			strPU = strOptVal[0].trim();
    		}
    		if (strOptVal.length > 1)
    		{
    			strSwitch = strOptVal[1].trim();
    		} 
    		// A missing or blank password ends the run with status 1. An invalid one ends it with
    		// status 1 inside the try below.
    		if (strPU == null || "".equalsIgnoreCase(strPU.trim()))
    		{
    			System.err.println("Command line error:\nPlease supply a valid password to be able to use this utility.\n"+
								"     Example: lsconfig -c password ON|OFF\n");
		    	System.exit(1);
    		}
	    	else
	    	{			
		    		try {
		    			initAuthentication();
		        		if(!lscfg.getAuthenDat().isValidPU(strPU.toCharArray())) {
		        			System.err.println("Command line error:\nPlease supply a valid password to be able to use this utility.\n"+
									"     Example: lsconfig -c password ON|OFF\n");
					    	System.exit(1);			    		
		    			}
		    		}  catch (com.lorrovia.security.authen.SecurityAuthenException sae) {
	        			System.err.println("Security Error:\nError description: "+sae.getMessage());
				    	System.exit(1);	    			
	        		}     		
    	    } 
    		// A missing switch value prints the example. main then returns without setting an exit
    		// status, unlike the invalid-value branch below.
    		if (strSwitch == null || "".equalsIgnoreCase(strSwitch)){
    			System.err.println("Command line error:\nPlease specify the value ON or OFF to toggle security checking.\n"+
								"     Example: lsconfig -c password ON|OFF\n");
	    	}
	    	else if ("ON".equalsIgnoreCase(strSwitch) || "OFF".equalsIgnoreCase(strSwitch)){
	    		try{
		    		configInit(srvInst, false);
		    		setSecurityChecking(srvInst, strSwitch.toUpperCase());
		    	}catch(LocalizedException le){
		    	}		    	
	    	}
	    	else {
	    		System.err.println("Command line error:\nPlease specify the value ON or OFF to toggle security checking.\n"+
						"     Example: lsconfig -c password ON|OFF\n");
			    	System.exit(1);
    	    }    		
    	}
		else if (cmdline.hasOption("r")){
    		configInit(srvInst, false);	    		
    		assignRole();
    	}
    	else if (cmdline.hasOption("l")){
    		configInit(srvInst, false);
    		showConfig(srvInst);
    	}
    	else if (cmdline.hasOption("t")){
    		configInit(srvInst, false);
    		manageTrace(srvInst);
    	} 
    	else if (cmdline.hasOption("u")){
    		// Both -u and no option at all print the same fixed usage text.
    		printUsage(opts);
    	}    		
    	else{
    		printUsage(opts);
    	}    		
    }				

	/**
	 * Initialization runs in two steps, in order. A failure in server authentication always ends
	 * the run with status 1. A failure in initializing security for srvInst ends it with status 2
	 * only when failOK is false, so "lsconfig -a" can go on and create the configuration.
	 */
	private static void configInit(String srvInst, boolean failOK){
    	try{
			LawsonAuthentication.initializeForServer();	    		
    	} catch( LocalizedException le){
        	System.err.println("Unable to initialize authentication...");
        	System.err.println("Please verify ssoconfig has been successfully completed.");
        	System.exit(1);	    		
    	}
    	try{
    	  LawsonSecurity.initialize(srvInst);
    	} catch (LocalizedException le) {
    	  if (!failOK)
    	  {
    		  System.err.println("Initial configuration seems to be missing...");
    		  System.err.println();
    		  System.err.println("Run 'lsconfig -a' first.");
    		  System.exit(2);
    	  }
		}
    }
	
    /**
     * Loads the system authen.dat, installs it in LawsonAuthentication, and then backs it up. A
     * missing file or a null AuthenDat ends the run with status 2.
     */
    private static void initAuthentication(){
		// initialize SSOMgr
		try	{
		    // initialize SSO Manager
		    SSOMgr.init();
		    _dirPath = LawsonAuthentication.getAuthHome() + File.separator + "system";
		    File fileAD = new File(_dirPath + File.separator + "authen.dat");
		    // _fCfgDone is only ever cleared here and never set back to true, so once the file is
		    // missing it stays false for the rest of the process.
		    if (!fileAD.exists()){
		      _fCfgDone = false;
		    }
		    if (_fCfgDone){
		      _authDat = AuthenDat.getAuthenDat(_dirPath);
	          LawsonAuthentication.setAuthenDat(_authDat);
		    }
		    // The backup below runs only after a successful load, so a file that cannot be read is
		    // never copied over the last good backup.
		    if (!_fCfgDone || _authDat == null){
		      System.err.println("Error initializing Lawson Authentication...");
		      System.err.println("Check if the authen.dat file is valid...");
		      System.exit(2);	    			
		    }
		    // create authen.dat backup file
		    backupSSO("authen.dat", fileAD);
		}catch(LSFSecurityAuthenException | com.lorrovia.security.authen.SecurityAuthenException ie){
			System.err.println("Error initializing Lawson Authentication...");
	        System.err.println("Check if the authen.dat file is valid...");
	        System.exit(2);
		}    	
    }
    
	/**
	 * Copies sourceFile into the .ssobackup directory under the auth home "system" directory,
	 * using the same file name and overwriting any earlier copy. It also resets _dirPath to that
	 * same system directory.
	 */
	private static void backupSSO(String ssoFileType, File sourceFile) throws LSFSecurityAuthenException {
		String backupDirectory = ".ssobackup";
		_dirPath = LawsonAuthentication.getAuthHome() + File.separator + "system";		
		File backupFile = new File(_dirPath + File.separator + backupDirectory + File.separator + ssoFileType);
		boolean directoryExist = (new File(_dirPath + File.separator + backupDirectory)).exists();
		
		// mkdir creates only the last path level, so the system directory itself must already
		// exist.
		if (!directoryExist){
			(new File(_dirPath + File.separator + backupDirectory)).mkdir();
		}
		// A missing source file does nothing. I/O errors during the byte-by-byte copy are printed
		// and not rethrown, so the caller goes on either way.
		if (sourceFile.exists()) {
			try {
				FileInputStream in = new FileInputStream(sourceFile);
				FileOutputStream out = new FileOutputStream(backupFile);
				
				int l;
				while ((l = in.read()) != -1)
					out.write(l);
				in.close();
				out.close();
			
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}	        	        
	
	/**
	 * Prints the prompt followed by ":", reads the reply through TrustedUtil.rdWNE with a limit of
	 * 256-1, that is 255, and returns it as a char array so it can be passed straight to
	 * isValidPU. The static initialize must run before rdWNE is called on the instance.
	 */
	static char[] getPwd(String prompt) throws LSFSecurityAuthenException {
		char[] pass = null;
		TrustedUtil trustedUtil = new TrustedUtil();
	    TrustedUtil.initialize();
				
		System.out.print(prompt+":");
		pass = trustedUtil.rdWNE(256-1);
		// Prints a line break after the reply so that later output starts on a new line.
		System.out.println("");
	    return pass;
	}
	
	/**
	 * An interactive trace menu. Option 1 edits TRACE and option 2 edits TRACE_USERS, each written
	 * to the stored configuration of srvInst. After any choice other than 3, the method calls
	 * itself to show the menu again, so each action adds one stack frame until the user picks 3.
	 */
	public static void manageTrace(String srvInst) 
	{
		String str=null;
		StringBuffer buf=new StringBuffer(80);
		boolean ok = false;
		
		// The menu repeats until the trimmed reply is exactly "1", "2" or "3". An empty line or
		// any other text shows it again.
		do {
			System.out.println("1 > Turn Tracing On/Off ");
			System.out.println("2 > Manage Tracing Users");
			System.out.println("3 > Exit");
			System.out.print(":");
			str = readString(buf.toString());
			str=str.trim();
			ok = (str.length() != 0 &&
			   (str.equals("1") ||
				str.equals("2") ||
				str.equals("3"))) ;
				
	    } while (!ok);
		
		if (str.equals("3"))
		   return;	

		if (str.equals("1") ||
			str.equals("2")) 
		{ 
			PersistenceContext context = null;
			
			System.out.println("Tracing is used to monitor C APIs." +
							   "\nAdditional output if requested will go to TRACE_DIR/lase.log");
			try 
			{
				String value =null;
				String key =null;
				buf=new StringBuffer(80);
				LSFConfiguration config = LawsonSecurity.getConfig();
				
				String choice = str;
				// Each helper copies the instance's stored value for its key into _cfgTable,
				// overwriting the seeded default. If the instance or key is missing, the default
				// stays.
				if(choice.equals("1"))
				{
					key = "TRACE";
					updateConfigValue(srvInst, config, key);
				} 
				if(choice.equals("2")) 
				{
					key = "TRACE_USERS";
					setUsersFromCfgTraceList(srvInst, config);
				}
				// The static block seeds both TRACE ("OFF") and TRACE_USERS (empty), so the
				// current value shown is either the stored value or that default.
				if ((_cfgTable.isEmpty() ||
					(value =(String)_cfgTable.get(key))== null))
				{
					System.out.println("No Tracing attribute - Please contact your administrator");
					manageTrace(srvInst);
					return;

				}
				
				// For choice 1 the value must be exactly "ON" or "OFF" (case-sensitive, so "on" is
				// asked again). For choice 2 any non-empty text is accepted, for example a list of
				// user names.
				do {
					System.out.println("Current Value: " +key+" (" +value + ")");
					System.out.print("Enter new value:");
					str = readString(buf.toString());
					str=str.trim();
					
					ok = (str.length() != 0 &&
					((choice.equals("1") && (str.equals("ON") ||
					   						 	str.equals("OFF")))	)||
					 (choice.equals("2")		
					 )) ;
		
				} while (!ok);
				
				// The persistence context is acquired only after valid input and is released in
				// the finally block even when the write fails.
				context = PersistenceMgr.instance().getMinimalContext();
				// After the value is written, the configuration's modified date is set to the
				// current time, formatted by PersistenceMgr, so other readers can see the change.
				config.modGUSCFG(context, srvInst, key, str, "", "lawson");
				config.updateModified(context, PersistenceMgr.instance().formatDate(new java.util.Date()));				
				System.out.println("Operation Completed Succesfully!");
			}
			catch ( Exception e) 
			{
				System.out.println("Operation failed - cause: \n"+e.getMessage());
				return;
			}
			finally
			{
				try
				{
					if( context != null) context.release();
				}
				catch(Exception ex)
				{
					System.out.println("Operation failed - cause: \n"+ex.getMessage());
				}

			}		
			
		}
		// Returns to the menu. An exception in the try block returns before this line instead,
		// which ends the menu.
		manageTrace(srvInst);
    }

	  /**
	   * asHashtable returns a table keyed by instance name whose values are tables of key to
	   * value. The instance is matched case-insensitively, so "default" finds "DEFAULT", and its
	   * entries are printed in key order through a TreeMap.
	   */
	  public static void showConfig(String srvInst) {
		  LSFConfiguration config = LawsonSecurity.getConfig();
		  Hashtable current = null;
		  Hashtable myhash = null;
		  try {
			current = config.asHashtable();
		  } catch (GeneralLawsonSecurityException e) {
			System.out.println("Configuration failed to convert to Hashtable.");
  		  }
		  Enumeration myEnum = current.keys();
		  String key = null;
		  String value = null;
		  boolean foundInst = false;
		  // then ask for the current server instance name from the table
		  while (myEnum.hasMoreElements()) {
			key = (String)myEnum.nextElement();
			if (key.equalsIgnoreCase(srvInst)) {
				foundInst = true;
				myhash = (Hashtable)current.get(key);
				TreeMap sort= new TreeMap(myhash);
                Iterator iter= sort.keySet().iterator();
				while(iter.hasNext()) {
					key = (String)iter.next();
					value = (String)myhash.get(key);
		            System.out.println(key + ":" + value);
				}
		      // Stops at the first matching instance, so if two names differ only in case, only
		      // the first one enumerated is printed.
		      break;
			}
		  }
		  if (!foundInst) {
		    System.out.println("The server instance " + srvInst + " does not exist.");
		  }
	  }

	  /**
	   * Copies the stored value of keyToGet for srvInst into _cfgTable. When the instance or key
	   * is absent, _cfgTable keeps its current value, and a null config returns at once.
	   */
	  public static void updateConfigValue(String srvInst, LSFConfiguration config, String keyToGet) {
		  boolean newCfg = true;
		  if(config == null) return;
		  Hashtable current = null;
		  Hashtable myhash = null;
		  try {
			current = config.asHashtable();
		  } catch (GeneralLawsonSecurityException e) {
			System.out.println("Configuration failed to convert to Hashtable.");
  		  }
		  Enumeration myEnum = current.keys();
		  String key = null;
		  String value = null;
		  // then ask for the current server instance name from the table
		  while (myEnum.hasMoreElements()) {
			key = (String)myEnum.nextElement();
			if (key.equalsIgnoreCase(srvInst)) {
			  newCfg = false;
			  myhash = (Hashtable)current.get(key);
			  // The outer enumeration variable is reused for the inner key loop, which is safe
			  // only because the outer loop breaks right after.
			  myEnum = myhash.keys();
			  while (myEnum.hasMoreElements()) {
			  key = (String)myEnum.nextElement();
				if (key.equals(keyToGet)) {
					value = (String)myhash.get(key);
					_cfgTable.put(key, value);
					break;
				}
			  }
			  break;
			}
		  }
	  }

	  /**
	   * Returns the configuration that LawsonSecurity already holds. If there is none, it builds
	   * one directly on a security connection.
	   */
	  private static LSFConfiguration getConfig(String srvInst) throws LocalizedException {
		  LSFConfiguration config = null;
		  Object con = null;
		  
  		  // now attempt to get a config object to allow for defaulting values
  		  config = LawsonSecurity.getConfig();
  		  if (config == null){
  			con = PersistenceMgr.instance().getSecurityConnection();  			
  			// The store is chosen by SEC_DS_TYPE in _cfgTable. Any value other than the LADB name,
  			// including the seeded default "LDAP", builds an LDAP configuration on an
  			// InitialDirContext.
  			String ds_type = (String)_cfgTable.get("SEC_DS_TYPE");
  			
  			try{
  				if (ds_type.equalsIgnoreCase((DataSourceType.LADB).toString())) {
  					config = new ConfigurationLadb((DataConnection)con, srvInst);
  				}
  				else{
  					config = new ConfigurationLdap((InitialDirContext)con, srvInst);
  				}
  			}catch(LocalizedException le){
  				return config;
  			}finally{
  				PersistenceMgr.instance().releaseSecurityConnection(con);
  	    	}
  		  }		  
  		  return config;
	  }

	  /**
	   * The confirmation prints only when updateConfig reports a successful write. For example,
	   * value "OFF" prints "Security is turned OFF."
	   */
	  private static void setSecurityChecking(String srvInst, String value) throws LocalizedException {
		if (updateConfig(srvInst, "SECURITY_CHECKING", value)) {
			System.out.println("\nSecurity is turned " + value + ".\n");
		}
	  
	}
	  
	  /**
	   * Writes one key for srvInst with its value trimmed, then updates the modified date. It
	   * returns false, after printing the cause, if no configuration is available or any step
	   * throws, and true only after both calls succeed.
	   */
	  public static boolean updateConfig(String srvInst, String key, String value) throws LocalizedException {
		  PersistenceContext context=null;
		  LSFConfiguration config =null;
		  
		  try{
			  context = PersistenceMgr.instance().getMinimalContext();  			
			  config = getConfig(srvInst);		  
			  if (config == null) return false;
			  
			  config.modGUSCFG(context, srvInst, key, value.trim(), "", "lawson");
	  		  config.updateModified(context, PersistenceMgr.instance().formatDate(new java.util.Date()));
			  return true;
		  } catch (Exception e)
		  {
				System.out.println("Operation failed - cause: \n"+e.getMessage());
				return false;
		  }
	  }

	  /**
	   * The interactive editor behind -a. It overlays the instance's stored values on the seeded
	   * defaults in _cfgTable, then prompts for every key not in _excludes, in sorted order, and
	   * writes each non-blank answer at once.
	   */
	  public static void updateConfig(String srvInst) throws LocalizedException {
		  boolean newCfg = true;
		  PersistenceContext context=null;
		  LSFConfiguration config =null;
		  Object con = null;

  			context = PersistenceMgr.instance().getMinimalContext();  			
  			config = getConfig(srvInst);

  		  // newCfg stays true when the instance has no stored entries, and this changes how blank
  		  // replies are treated below.
  		  if (config != null) {
  			Hashtable current = null;
  			try {
  			  current = config.asHashtable();
  			} catch (GeneralLawsonSecurityException e) {
  			  System.out.println("Configuration failed to convert to Hashtable.");
  			  return;
  			}
  			Enumeration myEnum = current.keys();
  			Hashtable myhash = null;
  			String key = null;
  			String value = null;
  			// then ask for the current server instance name from the table
  			while (myEnum.hasMoreElements()) {
  				key = (String)myEnum.nextElement();
  				if (key.equalsIgnoreCase(srvInst)) {
  					newCfg = false;
  					myhash = (Hashtable)current.get(key);
  					myEnum = myhash.keys();
  					while (myEnum.hasMoreElements()) {
  						key = (String)myEnum.nextElement();
  						value = (String)myhash.get(key);
			      		  _cfgTable.put(key, value);
  					}
  					break;
  				}
  			}
  		  }
      	  
  		  StringBuffer buf = new StringBuffer(80);
          String key = null;
          String value = null;
          
          // The sorted copy fixes the prompt order. Keys loaded from storage that have no default,
          // such as TRACE_DIR, are still prompted unless they are in _excludes.
          TreeMap sort= new TreeMap(_cfgTable);
          Iterator iter= sort.keySet().iterator();
			
          while(iter.hasNext()) {
          	key = (String)iter.next();

			value = (String)_cfgTable.get(key);
			
          	if (_excludes.contains(key)) {
 		      continue; // not user set
          	}
          	// The prompt shows the current value, for example "AUDIT (OFF): ".
          	buf.setLength(0);
          	buf.append(key);
          	buf.append(" (");
          	buf.append(value);
          	buf.append("): ");
          	String str = readString(buf.toString());
          	// For a new configuration, a blank reply writes the shown default, for example AUDIT
          	// becomes OFF. For an existing one, a blank reply skips the key and leaves the stored
          	// value as it is.
          	if (newCfg && str.trim().length() == 0) {
          	  str = value;
          	}
          	if (str.trim().length() == 0) continue;
			// CHECKING_OFF_RULE accepts only "ALL_ACCESS" or "NO_ACCESS", case-sensitive, and asks
			// again until one is given. The accepted value is written trimmed.
			if (key.equals("CHECKING_OFF_RULE")){
				if (!str.equals("ALL_ACCESS") && !str.equals("NO_ACCESS")){
					while (!str.equals("ALL_ACCESS") && !str.equals("NO_ACCESS")){
					  System.out.println("Invalid Entry. Please enter "+"ALL_ACCESS or NO_ACCESS");
					  str = readString(buf.toString());
					}
				}				
			}
          	try {
				// Each key is written and time-stamped one at a time, so an exception part way
				// through leaves the earlier keys already saved.
				config.modGUSCFG(context, srvInst, key, str.trim(), "", "lawson");
				config.updateModified(context, PersistenceMgr.instance().formatDate(new java.util.Date()));
			}
			finally {
				if (con != null) PersistenceMgr.instance().releaseSecurityConnection(con);
			}
          }
          System.out.println();
          System.out.println("Configuration written...");
          System.out.println();
	  }

	/**
	 * Links an administrator resource to a role and can give that role the AllGENAccess and
	 * AllADMAccess security classes. It makes a single pass and then returns; the while loop only
	 * repeats the resource-ID prompt.
	 */
	public static void assignRole()
	  {
		IRMContext rmCtx = null;
		IRMRoleManager roleMgr = null;
		IRMResourceManager resMgr = null;		
		IRMResource admin = null;
		IRMRole role = null;
		
		try
		{
			rmCtx = RMContext.getInitialContext();		
		} 
		catch (Exception iv) { }
		
		while (true)
		{
			// The prompt repeats until the resource lookup returns a non-null resource without
			// throwing.
			String RdId = readString("Please Enter Administrator's Resource ID:"); 
	
			try
			{
				resMgr = rmCtx.getRMResourceManager();
				admin = resMgr.lookupRMResource(RdId);			
	
				if (admin == null)
					continue;
				
			} 
			catch (Exception e) { 
	
					continue;
			}
			
			String userRole = readString("Please Enter Adminstrator's Role:");
			try
			{
				roleMgr = rmCtx.getRMRoleManager();
				role = roleMgr.lookupRMRole(userRole);										
	
			}
			catch (Exception e) { 
			
				// Role creation is offered only when the role lookup throws. Any answer other than
				// Y or y returns, and a creation failure only prints its message.
				if (!confirm("This Role does not exist.  Do you want to create new Role (Y/N): ")) return;
					
				try
				{
					role = roleMgr.createRMRole();
					role.setId(userRole);
					roleMgr.addRole(role);
					System.out.println("Role " + userRole + " has been created");
				}
				catch(Exception savingEx)
				{
					System.out.println(savingEx.getMessage());
				}		
	
			}
			
			// Declining this prompt ends the method, and the security-class steps are then skipped
			// too.
			if (confirm("Would you like to assign " + userRole + " to " + RdId + "?(Y/N):"))
			{
				try
				{
					role.addMember(RdId);
				}
				catch(Exception e)
				{ System.out.println("Could not assign"); return;}
				if (confirm("Would you like to assign Security classes to " + userRole +" ?(Y/N)"))
				{
					System.out.println("Checking the existence of GEN profile");
					// Every prerequisite is checked in turn: profiles GEN and ADM, then classes
					// AllGENAccess and AllADMAccess. The first missing one prints a message and
					// returns before any class is assigned.
					String genkeys[] = {"GEN"};					
					
					try{
						if (!profileExists("PROFDEF", "PFDSET1", genkeys))
						{
							System.out.println("Profile GEN does not exist.First,create profile.");
							return;
						}
						System.out.println("Checking the existence of ADM profile");
						String admkeys[] = {"ADM"};
						if(!profileExists("PROFDEF", "PFDSET1", admkeys))
						{
							System.out.println("Profile ADM does not exist.First,create profile.");	
							return;					
						}

						System.out.println("Checking the existence of class AllGENAccess");
						String genAccessKeys[] = {"GEN","AllGENAccess"};
						if (!secClassExists("SCSECCLASS", "SECSET1", genAccessKeys))
						{
							System.out.println("SecClass AllGenAccess does not exist.First create the SecClass.");
							return;
						}						
						System.out.println("Checking the existence of class AllADMAccess");
						String admAccessKeys[] = {"ADM","AllADMAccess"};
						if (!secClassExists("SCSECCLASS", "SECSET1", admAccessKeys))
						{
							System.out.println("SecClass AllGenAccess does not exist.First create the SecClass.");
							return;
						}						
						System.out.println("Assigning class AllGENAccess to Role");
						// The lookup key is profile, role, class. The 13-value record written on a
						// miss starts with the same three values, then the rule type, the class
						// name and an XML rule that names the class, followed by empty fields.
						String AllGenAccessKey[] = {"GEN",userRole,"AllGENAccess"};	
	
						 	  if (!roleSecClAssignmentExists("ROLEATTR", "ROASET1",AllGenAccessKey))
			  				  assignSecClassToRole("ROLEATTR", RdId, new String[] {"GEN",userRole,"AllGENAccess","SECCLASS","SECCLASS","AllGENAccess","<rule type='SECCLASS'><secclass name='AllGENAccess'></secclass></rule>","","","","","",""});
					
						System.out.println("Assigning class AllADMAccess to Role");
						String AllADMAccessKey[] = {"ADM",userRole,"AllADMAccess"};
	
						// Each assignment is skipped when it already exists, so running -r again
						// for the same role adds no duplicate records.
						if (!roleSecClAssignmentExists("ROLEATTR","ROASET1",AllADMAccessKey))
							assignSecClassToRole("ROLEATTR", RdId, new String[] {"ADM",userRole,"AllADMAccess","SECCLASS","SECCLASS","AllADMAccess","<rule type='SECCLASS'><secclass name='AllADMAccess'></secclass></rule>","","","","","",""});
					}
					catch(LocalizedException le)
					{	System.out.println(le.getMessage());
					}
				}
			}
			return;
		}
	  }
	  
	/**
	 * Returns true if a profile with id keys[0] exists. LADB looks up the record in tablename by
	 * index and keys. LDAP searches the whole subtree under ou=Profiles for that profile id with
	 * any profile type set, and tablename and index are not used on that path.
	 */
	public static boolean profileExists(String tablename, String index, String[] keys) throws LocalizedException{
		
		if (LawsonSecurity.getConfig().getDataSourceType().equals(DataSourceType.LADB)){
			 DataConnection dbCon = (DataConnection)PersistenceMgr.instance().getSecurityConnection();		
			 DataTable profdef = dbCon.getTableObject(tablename);

			 // Each branch releases the connection before it returns its result.
			 if(profdef.getRecord(index,keys,0,"lawson") != null) 
			 {
				PersistenceMgr.instance().releaseSecurityConnection(dbCon);				 
				return true;
			 } 
			 else
			 {
				PersistenceMgr.instance().releaseSecurityConnection(dbCon);
				return false;
			 }

		}
		else
		{
		     try{
		    	 String _rootDN = (String)LawsonSecurity.getConfig().getProperty("ROOTDN");
		    	 PersistenceContext context = PersistenceMgr.getContextFromProfileId(keys[0],LawsonSecurity.getConfig());
		    	 InitialDirContext ctx = (InitialDirContext)context.getSecurityConnection();
		      
			      String []attrIDs= {"cn","lwsnLSProfId","description",
				      "lwsnLSADMProfile",
				      "lwsnLSProfileName","lwsnLSDefProd","lwsnLSRMProd",
				      "lwsnLSSecProd","lwsnLSProfType","lwsnLSSystemType",
				      "lwsnLSModifiedBy","lwsnLSModifiedOn",
				      "lwsnLSCreatedBy","lwsnLSCreatedOn"};
			      
			      //seting search controls
			      SearchControls ctls=new SearchControls();
			      ctls.setReturningAttributes(attrIDs);
			      ctls.setSearchScope(SearchControls.SUBTREE_SCOPE);
					        	
				  // keys[0] is escaped before it is placed in the filter, so a value such as "A*"
				  // matches the literal text and not a wildcard.
				  String filter = "(&(lwsnLSProfId="+escapeFilterValue(keys[0])+")"+
				  			"(lwsnLSProfType=*"+"))";

			      NamingEnumeration myEnum=ctx.search("ou=Profiles,o=lwsnSecData,"+_rootDN, filter, ctls);  
			      
			      if(myEnum.hasMore()) {
						context.releaseSecConnection();
			    	  return true;
			      }
			      else
			      {
						context.releaseSecConnection();
			    	  return false;
			      }			      
		      } 
		      catch (NamingException nne) 
		      {
		           // A directory error is wrapped in a LawsonSecurityException with the LDAP
		           // message. A GeneralLawsonSecurityException, raised for example while reading
		           // the configuration, is reported as a missing ROOTDN entry.
		           throw new LawsonSecurityException("security", LawsonSecurityException.LDAPEXCEPTION, new String[]{nne.getMessage()});
		      } 
		      catch(GeneralLawsonSecurityException  gse)
		      {
		      	throw new LawsonConfigurationException("NO_SUCH_ENTRY (ROOTDN)");		      	
		      }
		}   	    
	}
	
	/**
	 * Returns true if security class keys[1] exists in profile keys[0]. In LDAP this is a subtree
	 * search under the profile's SecClass entry for that class name, with any cn.
	 */
	public static boolean secClassExists(String tablename,String index,String[] keys) throws LocalizedException{
		
		if (LawsonSecurity.getConfig().getDataSourceType().equals(DataSourceType.LADB)){
			 DataConnection dbCon = (DataConnection)PersistenceMgr.instance().getSecurityConnection();		
			 DataTable profdef = dbCon.getTableObject(tablename);

			 if(profdef.getRecord(index,keys,0,"lawson") != null) 
			 {
				PersistenceMgr.instance().releaseSecurityConnection(dbCon);				 
				return true;
			 }
			 else
			 {
				PersistenceMgr.instance().releaseSecurityConnection(dbCon);				 
				return false;
			 }
		}
		else
		{
		     try{
		    	 String _rootDN = (String)LawsonSecurity.getConfig().getProperty("ROOTDN");
		    	 PersistenceContext context = PersistenceMgr.getContextFromProfileId(keys[0],LawsonSecurity.getConfig());
		    	 InitialDirContext ctx = (InitialDirContext)context.getSecurityConnection();
		      
			      String []attrIDs= {"cn","lwsnLSSecClassName","description",
				      "lwsnLSParentClsName","lwsnLSModifiedBy","lwsnLSModifiedOn",
				      "lwsnLSCreatedBy"};
			      
			      //seting search controls
			      SearchControls ctls=new SearchControls();
			      ctls.setReturningAttributes(attrIDs);
			      ctls.setSearchScope(SearchControls.SUBTREE_SCOPE);
					        	
				  String filter = "(&(lwsnLSSecClassName="+escapeFilterValue(keys[1])+")(cn=*))";

			      NamingEnumeration myEnum=ctx.search("cn=SecClass,cn="+keys[0]+",ou=Profiles,o=lwsnSecData,"+_rootDN, filter, ctls);
			      
			      if(myEnum.hasMore()) {
						context.releaseSecConnection();
			    	  return true;
			      }
			      else
			      {
						context.releaseSecConnection();
			    	  return false;
			      }			      
		      } 
		      catch (NamingException nne) 
		      {
		           throw new LawsonSecurityException("security", LawsonSecurityException.LDAPEXCEPTION, new String[]{nne.getMessage()});
		      } 
		      catch(GeneralLawsonSecurityException  gse)
		      {
		      	throw new LawsonConfigurationException("NO_SUCH_ENTRY (ROOTDN)");		      	
		      }
		}
	}	

	/**
	 * Returns true if the assignment row or entry already exists. LDAP does a one-level search
	 * under the profile's SecAssignment entry for a direct child whose cn equals keys[1].
	 */
	public static boolean roleSecClAssignmentExists(String tablename,String index,String[] keys) throws LocalizedException{

		if (LawsonSecurity.getConfig().getDataSourceType().equals(DataSourceType.LADB)){
			 DataConnection dbCon = (DataConnection)PersistenceMgr.instance().getSecurityConnection();		
			 DataTable profdef = dbCon.getTableObject(tablename);

			 if(profdef.getRecord(index,keys,0,"lawson") != null) 
			 {
				PersistenceMgr.instance().releaseSecurityConnection(dbCon);				 
				return true;
			 }
			 else
			 {
				PersistenceMgr.instance().releaseSecurityConnection(dbCon);				 
				return false;
			 }
		}
		else
		{
		     try
		     {
		    	 String _rootDN = (String)LawsonSecurity.getConfig().getProperty("ROOTDN");
		    	 PersistenceContext context = PersistenceMgr.getContextFromProfileId(keys[0],LawsonSecurity.getConfig());
		    	 InitialDirContext ctx = (InitialDirContext)context.getSecurityConnection();
				  String []attrIDs= {"lwsnLSRoleName","lwsnLSList"};
			      //seting search controls
			      SearchControls ctls=new SearchControls();
			      ctls.setReturningAttributes(attrIDs);
			      ctls.setSearchScope(SearchControls.ONELEVEL_SCOPE);
					        	
				  String filter = "(cn="+escapeFilterValue(keys[1])+")";
				      NamingEnumeration myEnum=ctx.search("cn=SecAssignment,cn="+keys[0]+",ou=Profiles,o=lwsnSecData,"+_rootDN, filter, ctls);
					  if(myEnum.hasMore()) {
							context.releaseSecConnection();
					      return true;
					  }
				      else
				      {
							context.releaseSecConnection();
						return false;
					  }	
			  } 
			  catch (NamingException nne) 
			  {
				throw new LawsonSecurityException(LawsonSecurityException.LDAPEXCEPTION, new String[]{nne.getMessage()});
			  } 
		      catch(GeneralLawsonSecurityException  gse)
		      {
		      	throw new LawsonConfigurationException("NO_SUCH_ENTRY (ROOTDN)");		      	
		      }
		}		 
	}

	/**
	 * Records a class assignment for a role. In LADB the values array is added as one record
	 * inside a transaction. In LDAP a new lwsnLSSecAssign entry is created, named by role
	 * values[1] under profile values[0], and it refers to class values[2].
	 */
	public static void assignSecClassToRole(String tablename, String RdId, String[] values) throws LocalizedException{

		if (LawsonSecurity.getConfig().getDataSourceType().equals(DataSourceType.LADB)){
			DataConnection dbCon = (DataConnection)PersistenceMgr.instance().getSecurityConnection();
			DataTable roleatr = dbCon.getTableObject(tablename);
			dbCon.beginTransaction();
			roleatr.addRecord(values,"lawson");
			dbCon.commitTransaction();
			PersistenceMgr.instance().releaseSecurityConnection(dbCon);
		}
		else
		{
		     try
		     {
		    	 String _rootDN = (String)LawsonSecurity.getConfig().getProperty("ROOTDN");
		    	 PersistenceContext context = PersistenceMgr.getContextFromProfileId(values[0],LawsonSecurity.getConfig());		    	 
		    	 InitialDirContext ctx = (InitialDirContext)context.getSecurityConnection();
		    	 
				  String []attrIDs= {"cn","lwsnLSList","lwsnLSRoleName"};
			      //seting search controls
			      SearchControls ctls=new SearchControls();
			      ctls.setReturningAttributes(attrIDs);
			      ctls.setSearchScope(SearchControls.SUBTREE_SCOPE);
					      
			      Attributes myAttrs = new BasicAttributes(true);
			      // Case-insensitive attribute IDs, from BasicAttributes(true), let these names
			      // match the directory schema regardless of case. Fields with no value are given
			      // a single space.
			      myAttrs.put("cn",values[1]);
			      myAttrs.put("lwsnLSRoleName",values[1]);
			      myAttrs.put("lwsnLSOptimizer"," ");
			      myAttrs.put("lwsnLSList",values[2]);
			      myAttrs.put("lwsnLSExpireCrit"," ");
			      myAttrs.put("lwsnLSModifiedBy"," ");
			      myAttrs.put("lwsnLSModifiedOn"," ");
			      myAttrs.put("lwsnLSCreatedBy",RdId);
			      myAttrs.put("lwsnLSCreatedOn",PersistenceMgr.instance().formatDate(new java.util.Date()));
			      // The class DN is built the same way secClassExists searches for it, for example
			      // cn=AllGENAccess,cn=SecClass,cn=GEN,ou=Profiles,o=lwsnSecData, followed by
			      // ROOTDN.
			      myAttrs.put("lwsnLSSecClassDn","cn="+values[2]+",cn=SecClass,cn="+values[0]+",ou=Profiles,o=lwsnSecData,"+_rootDN);
			      
			      Attribute objclass1 = new BasicAttribute("objectclass");
			      objclass1.add("lwsnLSSecAssign");
			      myAttrs.put(objclass1);
			      
			      ctx.createSubcontext("cn="+values[1]+",cn=SecAssignment,cn="+values[0]+",ou=Profiles,o=lwsnSecData,"+_rootDN, myAttrs);
					  context.releaseSecConnection();				 

			  } 
			  catch (NamingException nne) 
			  {
				nne.printStackTrace();
				throw new LawsonSecurityException("security", LawsonSecurityException.LDAPEXCEPTION, new String[]{nne.getMessage()});
			  } 
		      catch(GeneralLawsonSecurityException  gse)
		      {
		      	throw new LawsonConfigurationException("NO_SUCH_ENTRY (ROOTDN)");		      	
		      }
		}		  
	}

	// escapes characters with a special meaning in an LDAP search filter value
	private static String escapeFilterValue(String value)
	{
		// A null value is returned as null. Each special character is replaced one at a time with
		// a backslash and its two-digit hex code, so the backslashes it adds are never escaped
		// again. For example, "a*(b" becomes "a\2a\28b".
		if (value == null) return null;
		StringBuffer sb = new StringBuffer(value.length());
		for (int i = 0; i < value.length(); i++)
		{
			char c = value.charAt(i);
			switch (c)
			{
				case '\\': sb.append("\\5c"); break;
				case '*': sb.append("\\2a"); break;
				case '(': sb.append("\\28"); break;
				case ')': sb.append("\\29"); break;
				case '\0': sb.append("\\00"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 *
	 * Breaks a text string into individual words.
	 *
	 * @param text the input text string
	 * @param token the delimiter characters
	 * @return an array of words representing each token
	 *
	 */

	public static String[] readTokens(String text, String token)
	{
	   // countTokens fixes the array size before reading. Runs of delimiters count as one and
	   // leading or trailing ones are dropped, so "a,,b," with "," gives ["a","b"] and empty text
	   // gives an empty array.
	   StringTokenizer parser = new StringTokenizer(text, token);
	   int numTokens = parser.countTokens();
	   String[] list = new String[numTokens];

	   for (int i=0; i < numTokens; i++ )
	   {
		  list[i] = parser.nextToken();
	   }

	   return list;

	} /* End readTokens( ) */

	/**
	 * Only "Y" or "y" (after trimming) confirms. Any other answer, including an empty line, means
	 * no.
	 */
	public static boolean confirm(String message)
	{
		  String cnf = readString(message);
		  if (cnf.equalsIgnoreCase("Y")) return true;
		  return false;
	}

	/**
	 * opts is not read; the same fixed text is printed whatever options were defined.
	 */
	public static void printUsage(Options opts){	  
	   System.out.println(" Usage: Configure or list security entries.");
	   System.out.println("Syntax: lsconfig [-uartl] [-c password ON|OFF] [instance_name]");
	   System.out.println("                u - Print usage and syntax.");
	   System.out.println("                c - Turn Security ON or OFF.");
	   System.out.println("                a - Add or modify configuration entries.");              
	   System.out.println("                t - Manage C Tracing"); 
	   System.out.println("                r - user-role assignment.");
	   System.out.println("                l - List configuration entries.");       
	}
	
	/**
	 * Reads one line from standard input and returns it trimmed. An IOException is caught and
	 * ignored.
	 */
	public static String readInput(){
		String str = null;
		BufferedReader in = null;
		try{
			in=new BufferedReader( new InputStreamReader(System.in));
			str =in.readLine();
		}
		catch(IOException ie){
		}
		return str.trim();
	}

	/**
	 * Prints the prompt with no line break and returns the next line of standard input, trimmed.
	 * Each call wraps System.in in a new reader, and an IOException leaves the result as "".
	 */
	private static String readString (String prompt)
	  {
		BufferedReader reader = new BufferedReader (new InputStreamReader(System.in));
		String str = "";
		
		System.out.print(prompt);
		try {
		  str = reader.readLine();
		}
		catch(IOException ie){}
		
		return str.trim();
	  }

	/**
	 * The TRACE_USERS version of updateConfigValue. It copies the stored value into _cfgTable if
	 * present, and prints a message when the instance is not found or there is no configuration at
	 * all.
	 */
	private static void setUsersFromCfgTraceList(String srvInst, LSFConfiguration config) 
	{
		boolean foundInst = false;
		String key = null;
		String value = null;
		
		if (config != null)
		{
			Hashtable current = null;
			Hashtable myhash = null;
			try 
			{
				current = config.asHashtable();
			} catch (GeneralLawsonSecurityException e) 
			{
				System.out.println("Configuration could not be converted to Hashtable.");
				return;
			}
			
			Enumeration myEnum = current.keys();
		  // then ask for the current server instance name from the table
			while (myEnum.hasMoreElements()) 
			{
				key = (String)myEnum.nextElement();
				if (key.equalsIgnoreCase(srvInst)) 
				{
					foundInst = true;
					myhash = (Hashtable)current.get(key);
					myEnum = myhash.keys();
					while (myEnum.hasMoreElements()) {
						key = (String)myEnum.nextElement();
						if (key.equals("TRACE_USERS")) 
						{
							value = (String)myhash.get(key);
							_cfgTable.put(key, value);
							return;
						}
					}
					// A matching instance without a TRACE_USERS key returns here silently, keeping
					// the seeded empty default.
					return;
				}
			}
			if (!foundInst) {
		    System.out.println("The server instance " + srvInst + " does not exist.");
			}
		}		
		else 
		{
			System.out.println("Configuration does not exist. Please add the configuration using the -a option.");
	  	}

	}
	
	/**
	 * Reads the static _authDat, which stays null until initAuthentication succeeds.
	 */
	AuthenDat getAuthenDat(){
		return _authDat;
	}
	
	/**
	 * Working configuration values by key. It is seeded below, then overwritten by stored values
	 * in updateConfig, updateConfigValue and setUsersFromCfgTraceList, and read back for prompts
	 * and by getConfig.
	 */
	private static Hashtable _cfgTable = null;
	/**
	 * Keys that updateConfig never prompts for. Several of them, such as SERVER_PORT, are not
	 * seeded and appear only when loaded from storage.
	 */
	private static ArrayList _excludes = null;
	/**
	 * Set by initAuthentication and read through getAuthenDat for password checks.
	 */
	private static AuthenDat _authDat = null;
	private static String _dirPath = null;
	/**
	 * Starts true and is cleared when authen.dat is missing. initAuthentication then exits instead
	 * of loading the file.
	 */
	private static boolean _fCfgDone = true;
    static {
    
    // These defaults are the values offered when a new instance is configured with -a. SEC_DS_TYPE
    // here also makes getConfig fall back to LDAP unless stored values replace it.
    _cfgTable = new Hashtable();

    _cfgTable.put("AUDIT", "OFF");
    _cfgTable.put("AUDIT_TYPES", "ADD,CHG,DEL,DEN,SSO");
    _cfgTable.put("CHECKING_OFF_RULE", "ALL_ACCESS");
    _cfgTable.put("DEDICATED_HANDLERS", "TRUE");
    _cfgTable.put("DEFAULT_USER", "");
    _cfgTable.put("LOCAL_EXECUTION", "TRUE");
    _cfgTable.put("MAX_CONN_BLOCK_TIME", "0");
    _cfgTable.put("MAX_HANDLER_COUNT", "10");
    _cfgTable.put("MAX_HANDLER_IDLETIME", "600000");
    _cfgTable.put("MIN_HANDLER_COUNT", "3");
    _cfgTable.put("MODIFIEDON", "");
    _cfgTable.put("PRINTNETMSG", "TRUE");
    _cfgTable.put("RM_DS_NAME", "default");
    _cfgTable.put("RM_DS_TYPE", "LARM");
    _cfgTable.put("SEC_DS_NAME", "default");
    _cfgTable.put("SEC_DS_TYPE", "LDAP");
    _cfgTable.put("SECURITY_CHECKING", "OFF");
    _cfgTable.put("TRACE", "OFF");
    _cfgTable.put("TRACE_USERS", "");
    _cfgTable.put("USERMODIFIED", "");
    _cfgTable.put("RM_MODIFIED_ON", "");
    _cfgTable.put("CLEAR_CACHE_REQUEST", "");
    _cfgTable.put("INSTALLEDTYPES", "ERP,RM");    
    _cfgTable.put("USE_SECURESOCKET", "FALSE");
    _cfgTable.put("CACHING_INTERVAL", "");

    // These keys are timestamps, cache requests or location and server settings that are not
    // edited interactively.
    _excludes = new ArrayList();

    _excludes.add("MODIFIEDON");
    _excludes.add("USERMODIFIED");
    _excludes.add("RM_MODIFIED_ON");
    _excludes.add("CLEAR_CACHE_REQUEST");
    _excludes.add("SERVER_INSTANCE");
    _excludes.add("SERVER_ADDR");
    _excludes.add("SERVER_PORT");
    _excludes.add("TRACE_DIR");
    _excludes.add("LOG_DIR");
    _excludes.add("LAWDIR");
    _excludes.add("ROOTDN");
  }
}
