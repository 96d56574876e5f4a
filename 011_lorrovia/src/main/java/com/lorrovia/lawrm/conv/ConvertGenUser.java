/*
 * Converts GEN users into RM resource data and SSO batch-load data, written as two XML files. main
 * builds the object, whose constructor picks the server type from os.name, and then parses the
 * command line into the verbose and checkLS fields. processData loads the user map on Windows,
 * takes the default RM context and reads lsservice.properties. It then writes the file headers,
 * lets GenUserAgent write the users into both shared streams, and closes them with their end tags.
 * main calls finalize after that, whether processing ran, failed or was skipped, and finalize
 * closes the database connection.
 */
package com.lorrovia.lawrm.conv;

import com.lorrovia.lawrm.exception.RMException;
import com.lorrovia.lawrm.rmMetaMgr.IRMContext;
import com.lorrovia.lawrm.util.Configuration;
import com.lorrovia.lawrm.util.SaveOutput;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.CommandLineParser;
import org.apache.commons.cli.Option;
import org.apache.commons.cli.OptionGroup;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;
import org.apache.commons.cli.PosixParser;

/**
 * This class is the Java main program to convert GEN users to
 * Lawson user resources.
 *
 */

public class ConvertGenUser {
	public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawrm/conv/ConvertGenUser.java,v 1.2.8.14 2004/04/06 18:43:35 jdoe Exp $";

	// Tags for generated data file (Access Layer data)
	private static final String xmlDeclaration="<?xml version=\"1.0\" encoding=\"ISO-8859-1\" ?>";
	private static final String xmlDeclarationUTF8="<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n";
	private static final String LAWDIR = "com.lorrovia.lawdir";
	private static final String SYSTEM = "system";
	private static final String LSSERVICE_PROPERTIES = "lsservice.properties";
	private static final String WINDOWS = "Windows";
	private static final String UNIX = "Unix";
	protected static final String SERVER_SERVICENAME = "server.servicename";
	private static final String OS_NAME = "os.name";
	private static final String SERVER_TYPE_UNIX = "unix";
	protected static final String SERVER_TYPE_WINDOWS = "windows";
	private static final String SERVER_TYPE_ISERIES = "iseries";

	/**
	 * Set once by the constructor to "windows", "unix" or "iseries"; the checks against WINDOWS
	 * use equalsIgnoreCase, so "Windows" matches "windows".
	 */
	private String serverType= null;
	private String serverServiceName = null;
	private Configuration conf;

	private String userMapFileName = null;

	private static final String startRMTag="<RMDATA>";
	private static final String endRMTag="</RMDATA>";

	private static final String startSSOTag = "<BATCH_LOAD OVERRIDE=\"true\" FORMAT=\"plain text\">";
	private static final String endSSOTag = "</BATCH_LOAD>";
	private static final String startResourcesTag=
    	"<RESOURCES javaclass=\"com.lorrovia.lawrm.api.RMResourceManager\" manager=\"true\" type=\"lwsnRMResource\">";
	private static final String endResourcesTag="</RESOURCES>";

	// commandline parameters:
	private boolean flagVerbose = false;
	/**
	 * 'x' means no checkLS option was given; otherwise it is 'a', 'l' or 'n', and checkLSVal then
	 * holds "YES" or "NO".
	 */
	private char checkLSOpt = 'x';
	private String checkLSVal = new String();

	private String dataFileName= new String("gen_rm_data.xml");
	private PrintStream dataFile;

	private String ssoDataFileName = new String("gen_sso_data.xml");
	private PrintStream ssoDataFile;

	/**
	 * Created with the object and held for its whole life; only finalize closes it.
	 */
	private DbConnection _db = new DbConnection("gen");

	private static final String usage[] = {
		"Usage:  Convert GEN Users to RM Resources",
		"Syntax: ConvertGenUser [-hv?] [-aln checkLSValue]",
		"",
		"          -h Print usage",
		"          -v Verbose mode",
		"          -? Print usage",
		"          -a Assign checkLS attribute/value to new and pre-existing " +
				"resources overriding current values",
		"          -l Assign checkLS attribute/value to new and pre-existing " +
				"resources but don't override current values",
		"          -n Assign checkLS attribute/value to new resources only",
		""
	};

	private static final String usageWin[] = {
			"Usage:  Convert GEN Users to RM Resources",
			"Syntax: ConvertGenUser [-hv?] [-aln checkLSValue] -u UserMapFileName",
			"",
			"          -h Print usage",
			"          -v Verbose mode",
			"          -? Print usage",
			"          -a Assign checkLS attribute/value to new and pre-existing " +
					"resources overriding current values",
			"          -l Assign checkLS attribute/value to new and pre-existing " +
					"resources but don't override current values",
			"          -n Assign checkLS attribute/value to new resources only",
			"          -u Lawson environment UserMap file name",
			""
	};

	public ConvertGenUser(){
		setServerType();
	}

	public void processData() throws Exception {
		if (serverType != null && serverType.equalsIgnoreCase(WINDOWS)){
			UserMapUtil.loadUserMapFromFile(userMapFileName);
		}

		// The context is opened before the output files and closed only after GenUserAgent
		// finishes.
		IRMContext conversionRMContext =
			ConvUtil.getDefaultRMContext();

		//Read in lsservice.properties
		readConfig();

		// open files to save the output
		openFiles();

		// process users;
		GenUserAgent genUserAgent = new GenUserAgent(_db,  conversionRMContext, flagVerbose, conf, 
				serverType, dataFile, ssoDataFile, checkLSOpt, checkLSVal);

		// Writes user entries into dataFile and ssoDataFile between the headers from openFiles and
		// the footers from closeFiles.
		genUserAgent.processGenUsers();

		closeFiles();

		ConvUtil.closeDefaultRMContext();
	}

	/**
	 * Starts SaveOutput on the RM data file name and stops it at once, with nothing run in
	 * between.
	 */
	protected void generateLdif() throws Exception{
		SaveOutput.start(dataFileName);
		SaveOutput.stop();
	}

	protected void echoUsage(){
		String[] u = null;
		if(serverType != null &&
				serverType.equalsIgnoreCase(WINDOWS)){
			u = usageWin;
		}
		else{
			u = usage;
		}
		for(int i = 0; i<u.length; i++) {
			System.out.println(u[i]);
		}
	}

	/**
	 * Returns 0 when processing may go on and -1 otherwise. With no arguments, non-Windows systems
	 * return 0 and run with defaults, while Windows returns -1 because -u is then required.
	 */
	protected int parseCommandLineOptions(String[] args){

		int ret = 0;
		boolean argsOk = true;

		if (args.length != 0) {
			// create the command line parser
			Option helpOpt = new Option("h", "help",false, "print usage");
			Option usageOpt = new Option("?", "usage",false, "print usage");
			Option verboseOpt = new Option("v", "verbose", false, "verbose mode");

			Option assignOverrideOpt = new Option("a", "assign-override", true, 
			"assign checkLS attribute to all resource");
			Option assignPreserveOpt = new Option("l", "assign-preserve", true, 
			"assign checkLS attribute to all resources without overriding current values");
			Option assignNewOpt = new Option("n", "assign-new", true, "assign checkLS attribute to " +
			"new resources only");			
		
			Option userMapOpt = null;
			if(serverType != null &&
					serverType.equalsIgnoreCase(WINDOWS)){
				userMapOpt = new Option("u", "usermap-file", true, "Lawson UserMap file for Windows environment");				
			}

			//Create command line arguments group for the checkLS options
			OptionGroup reqArgsOpt = new OptionGroup();
			reqArgsOpt.addOption(assignOverrideOpt);
			reqArgsOpt.addOption(assignPreserveOpt);
			reqArgsOpt.addOption(assignNewOpt);			

			Options opts = new Options();
			opts.addOptionGroup(reqArgsOpt);
			opts.addOption(helpOpt);
			opts.addOption(usageOpt);
			opts.addOption(verboseOpt);

			if(serverType != null &&
					serverType.equalsIgnoreCase(WINDOWS)){
				opts.addOption(userMapOpt);				
			}

			try{
				CommandLineParser parser = new PosixParser();
				CommandLine line = null;
				try {
					// parse the command line arguments
					line = parser.parse(opts, args);
				} catch(ParseException exp) {
					System.err.println("Command line error: " + exp.getLocalizedMessage() + "\n");

					echoUsage();

					ret=-1;
					// process dosen't need to continue if there is a command line error
					return ret;
				}
				if (line.hasOption("h") || line.hasOption("?")) {
					echoUsage();
					ret=-1;
					// doesn't make sense to continue
					return ret;
				}

				if(line.hasOption("v")) {
					flagVerbose=true;
				}

				if (line.hasOption("a")) {
					checkLSOpt = 'a';
					checkLSVal = line.getOptionValue("a").trim();
				}
				if (line.hasOption("l")) {
					checkLSOpt = 'l';
					checkLSVal = line.getOptionValue("l").trim();;
				}
				if (line.hasOption("n")) {
					checkLSOpt = 'n';			
					checkLSVal = line.getOptionValue("n").trim();
				}			
				
				// checkLS value, if given, must be YES or NO
				if (	(checkLSVal.length() > 0) &&
						(!(checkLSVal.equals("YES")) && !(checkLSVal.equals("NO"))) ) {
					System.out.println("checkLS option value must be YES or NO");
					echoUsage();		
					ret=-1;
					// return since cannot continue with error with command line arguments
					return ret;
				}	

				if(serverType != null &&
						serverType.equalsIgnoreCase(WINDOWS)){
					if(!line.hasOption("u")){
						System.out.println("Lawson UserMap file name must be provided " + 
								"on Windows environments.");
						echoUsage();
						ret=-1;
						return  ret;    
					}
					else{
						userMapFileName = line.getOptionValue("u").trim();
					}
				}

				//Check for extra args
				if (argsOk && (line.getArgList().size() > 0) ) {
					System.err.println("Extra non-option args found");
					ret=-1;
				}
			}catch (NullPointerException E){
				E.printStackTrace();
				argsOk=false;
				ret=-1;
			}
		}
		else{
			// With no arguments, Windows fails here because the UserMap file option cannot have
			// been given.
			if(serverType != null &&
					serverType.equalsIgnoreCase(WINDOWS))
			ret = -1;
		}

		// Set output to failure if illegal args
		if(ret==0 && !argsOk) {
			ret=-1;
		}

		// Only paths that did not return early reach this line, so usage is printed here for extra
		// arguments, a NullPointerException or Windows with no arguments.
		if (ret!=0) echoUsage();
		return ret;
	}

	/**
	 * open files for output
	 */
	protected void openFiles() throws  IOException {
		// RM resource data file
		dataFile = new PrintStream(new BufferedOutputStream(new FileOutputStream(dataFileName)), false, "ISO-8859-1");
		dataFile.println(xmlDeclaration);
		dataFile.println(startRMTag);
		dataFile.println(startResourcesTag);

		//Open ssoDataFile and print header
		ssoDataFile = new PrintStream(new BufferedOutputStream(new FileOutputStream(ssoDataFileName)), false, "ISO-8859-1");
		ssoDataFile.println(xmlDeclaration);
		ssoDataFile.println(startSSOTag);

		// Only Windows gets the SEQUENCE block, which relies on the user map that processData
		// loaded.
		if(serverType.equals(SERVER_TYPE_WINDOWS)){
			addSeqNbrToSSOFile();
		}
	}
	/**
	 * Writes the end tags in reverse order of the start tags from openFiles, so each file's
	 * elements nest properly.
	 */
	protected void closeFiles(){
		dataFile.println(endResourcesTag);
		dataFile.println(endRMTag);
		dataFile.close();

		ssoDataFile.println(endSSOTag);
		ssoDataFile.close();
	}

	private void addSeqNbrToSSOFile(){
		ssoDataFile.println("\t<SEQUENCE>");
		ssoDataFile.println("\t\t<SERVICE>" + serverServiceName + "</SERVICE>");
		// The next ID starts above the highest UID in the user map; for example, a maximum of 500
		// writes 501.
		ssoDataFile.println("\t\t<VALUE>" + (UserMapUtil.getMaxUID()+1) + "</VALUE>");
		ssoDataFile.println("\t</SEQUENCE>");
	}

	@Override
	public void finalize(){
		_db.close();
	}

	public static void main(String[] args) {
		int ret=0;

		ConvertGenUser convertGenUser = new ConvertGenUser();

		ret=convertGenUser.parseCommandLineOptions(args);

		if (ret == 0) {
			try {
				convertGenUser.processData();
				System.out.println("Done!");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Called directly rather than left to the garbage collector, so the connection is closed
		// before main returns.
		convertGenUser.finalize();
	}

	/**
	 * Loads <com.lorrovia.lawdir>/system/lsservice.properties. That system property must be set,
	 * because new File(null) throws NullPointerException. A missing file surfaces as RMException.
	 */
	private void readConfig() throws RMException {
		//First read in lsservice.properties
        String lawdir =  System.getProperty(LAWDIR);
        File f = new File(lawdir);
		try{
			// The path is <lawdir>/system/lsservice.properties, read with '=' as the key/value
			// separator.
			conf = new Configuration(LSSERVICE_PROPERTIES,
					new InputStreamReader(
							new FileInputStream(f + File.separator +
									SYSTEM + File.separator +
									LSSERVICE_PROPERTIES)),
									'=', false);
		}
		catch(FileNotFoundException fnfe){
			throw new RMException(fnfe.getLocalizedMessage(), fnfe);
		}
		serverServiceName = (String)conf.getProperty(SERVER_SERVICENAME);
	}

	/**
	 * indexOf is case-sensitive, so only an os.name containing exactly "Windows" or "Unix" avoids
	 * falling through to "iseries".
	 */
	private void setServerType(){
		String osName = System.getProperty(OS_NAME);
		if(osName.indexOf(WINDOWS) >=0){
			serverType = SERVER_TYPE_WINDOWS;
		}
		else{
			if(osName.indexOf(UNIX) >=0){
				serverType = SERVER_TYPE_UNIX;
			}
			else{
				serverType = SERVER_TYPE_ISERIES;
			}
		}
	}
}
