/*
 * Converts single sign-on data from a database into XML import files for a resource manager, plus
 * a fixed set of sign-on service definitions. main builds the object, whose constructor records
 * the server type from the os.name property. parseCommandLineOptions then fills the flags and two
 * product-line names from the arguments. Only when parsing returns 0 does processData run. It
 * opens a database connection, reads the service name from a properties file and opens the output
 * streams with their header tags. It then hands those streams to ResourceAgent and GroupAgent
 * between section tags, appends the service definitions, and closes the streams with their footer
 * tags.
 */
package com.lorrovia.lawrm.conv;

import com.lorrovia.lawrm.exception.RMException;
import com.lorrovia.lawrm.rmMetaMgr.IRMContext;
import com.lorrovia.lawrm.util.Configuration;
import com.lorrovia.lawrm.util.SaveOutput;
import com.lorrovia.rdtech.jnilauntdll.JniLauntdll;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.StringWriter;
import java.util.List;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.CommandLineParser;
import org.apache.commons.cli.Option;
import org.apache.commons.cli.OptionGroup;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;
import org.apache.commons.cli.PosixParser;

/**
 *  ====================================================================
 *        @(#)ConvertData.java
 *
 *        This class converts SSO Data to Logan resource manager format
 *  ====================================================================
 */
public class ConvertData
{
    //  Version information
    public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawrm/conv/Attic/ConvertData.java,v 1.3.6.1.2.4 2010/01/12 10:52:16 devuser Exp $";

	/**
	 * Declared encoding matches the ISO-8859-1 charset that openFiles gives each PrintStream, so
	 * the bytes written agree with the header.
	 */
	private static final String xmlDeclaration= "<?xml version=\"1.0\" encoding=\"ISO-8859-1\" ?>";
	private static final String xmlDeclarationUTF8= "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n";

	/**
	 * Name of the system property holding the base directory; readConfig joins it with SYSTEM and
	 * LSSERVICE_PROPERTIES to find the configuration file.
	 */
	private static final String LAWDIR="com.lorrovia.lawdir";
	private static final String SYSTEM="system";
	private static final String LSSERVICE_PROPERTIES="lsservice.properties";

	/**
	 * Substrings looked for in os.name by setServerType; the match is case-sensitive.
	 */
	private static final String WINDOWS = "Windows";
	private static final String UNIX = "Unix";
	private static final String ISERIES = "iSeries";

	/**
	 * Root element wrapping both the resource-manager data file and the id-conversion file;
	 * closeFiles writes the matching end tag.
	 */
	private static final String startRMTag = "<RMDATA>";
	private static final String endRMTag = "</RMDATA>";
	/**
	 * Opening tag for the sign-on data file and the services file; openFiles uses the
	 * OVERRIDE="true" variant below for the data file only when the server type is windows.
	 */
	private static final String startSSOTag = "<BATCH_LOAD OVERRIDE=\"false\" FORMAT=\"plain text\">";
	private static final String startSSOTagWin = "<BATCH_LOAD OVERRIDE=\"true\" FORMAT=\"plain text\">";
	private static final String endSSOTag = "</BATCH_LOAD>";
	/**
	 * Opens the resources section inside RMDATA; processData writes it before ResourceAgent runs
	 * and writes endResourcesTag after it.
	 */
	private static final String startResourcesTag =
		"<RESOURCES javaclass=\"com.lorrovia.lawrm.api.RMResourceManager\" "+
		 "manager=\"true\" type=\"lwsnRMResource\">";
	private static final String endResourcesTag = "</RESOURCES>";
	/**
	 * Opens the groups section, written by processData after the resources section closes and
	 * before GroupAgent runs.
	 */
	private static final String startGroupsTag =
		"<GROUPS javaclass=\"com.lorrovia.lawrm.api.RMGroupManager\" "+
		 "manager=\"true\" type=\"lwsnRMGroup\">";
	private static final String endGroupsTag = "</GROUPS>";
	
	/**
	 * Property key read from lsservice.properties; its value becomes the server service ID and
	 * address in createSSOServices.
	 */
	public static final String SERVER_SERVICENAME = "server.servicename";
	private static final String OS_NAME = "os.name";
	
	/**
	 * Lower-case values stored in serverType; later checks compare against these, or against
	 * WINDOWS ignoring case, which also matches "windows".
	 */
	static final String SERVER_TYPE_UNIX = "unix";
	static final String SERVER_TYPE_WINDOWS = "windows";
	static final String SERVER_TYPE_OTHER = "other";
	static final String SERVER_TYPE_ISERIES = "iseries";


	//  Flags and command line parameters
	private boolean flagVerbose = false;
	/**
	 * Passed to ResourceAgent unchanged; nothing in this class sets it to true.
	 */
	private boolean flagUpdateRepository = false;
	/**
	 * When true, processData and openFiles, closeFiles work with only the services file and skip
	 * resource and group conversion.
	 */
	private boolean flagSSOServicesOnly = false;
	private boolean flagRenameDataArea = false;

	/**
	 * 'x' means no checkLS option was given; parseCommandLineOptions sets 'a', 'l' or 'n' from the
	 * matching mutually exclusive option.
	 */
	private char checkLSOpt = 'x';
	/**
	 * Empty means no value was given; otherwise parseCommandLineOptions accepts only the exact
	 * strings YES or NO.
	 */
	private String checkLSVal = new String();
	/**
	 * First positional argument; upper-cased to build the IDs of the per-product-line services in
	 * createSSOServices.
	 */
	private String appProdLine = null;
	private String serverType = null;
	private String serverServiceName = null;

	/**
	 * Set from -d after trimming and passed to ResourceAgent; stays null when -d is absent.
	 */
	private String defaultLogin = null;
	/**
	 * Second positional argument replaces this default and is passed to the DbConnection
	 * constructor.
	 */
	private String productLine = "logan";
	/**
	 * Required on Windows through -u and loaded by UserMapUtil at the start of processData.
	 */
	private String userMapFileName = null;

	//  output files
	private PrintStream   rmDataFile;
	/**
	 * Each stream stays null until openFiles runs; the three besides the services stream are
	 * opened only when flagSSOServicesOnly is false.
	 */
	private PrintStream   ssoDataFile;
	private PrintStream   ssoServicesFile;
	private PrintStream   rmIdConversionFile;
	
	// output file constants
	public static final String rmDataFileName = new String("logan_rm_data.xml");
	/**
	 * Relative names, so FileOutputStream creates these files in the process's current working
	 * directory and overwrites any existing file.
	 */
	public static final String ssoDataFileName = new String("logan_sso_data.xml");
	public static final String ssoServicesFileName = new String("logan_sso_services.xml");
	public static final String rmIdConversionFileName = new String("logan_rm_id_conv.xml");

	//  SSO database connection
	private DbConnection _db;
	/**
	 * Loaded by readConfig, then handed to ResourceAgent.
	 */
	private Configuration conf;

	//  usage command line options
	private static final String usage[] =
	{
		"Usage:  Convert Data",
		"Syntax: ConvertData [-hv?] [-p] [-aln checkLSValue] [-d DefaultLogin] AppProdLine LoganProductLine",
		"",
		"          -? Print usage",
		"          -h Print usage",
		"          -v Verbose mode",
		"          -a Assign checkLS attribute/value to new and pre-existing resources overriding current values",
		"          -l Assign checkLS attribute/value to new and pre-existing resources but don't override current values",
		"          -n Assign checkLS attribute/value to new resources only",
		"          -d DefaultLogin",
		"          -p Use product line/data area map to rename product line attribute values",
		""
	};
	
	//  usage command line options
	private static final String usageWin[] =
	{
		"Usage:  Convert Data",
		"Syntax: ConvertData [-hv?] [-p] [-aln checkLSValue] [-d DefaultLogin] -u UserMapFileName AppProdLine LoganProductLine",
		"",
		"          -? Print usage",
		"          -h Print usage",
		"          -v Verbose mode",
		"          -a Assign checkLS attribute/value to new and pre-existing resources overriding current values",
		"          -l Assign checkLS attribute/value to new and pre-existing resources but don't override current values",
		"          -n Assign checkLS attribute/value to new resources only",
		"          -d DefaultLogin",
		"          -p Use product line/data area map to rename product line attribute values",
		"          -u Lawson environment UserMap file name.",
		""
	};
	
    /**
     *       Constructor for the Convert Data class
     */
    public ConvertData()
    {
    	// serverType must be known before parsing, because the accepted options and the usage text
    	// both depend on it.
    	setServerType();
    }

    /**
     *       Retrieve product line configuration details
     */
    protected void readConfig() throws RMException {
    	// The com.lorrovia.lawdir system property must be set. The file read is
    	// <lawdir>/system/lsservice.properties.
    	String lawdir = System.getProperty(LAWDIR);
    	// The directory comes straight from the system property, so the property has to be set
    	// before readConfig runs.
    	File lwsdir = new File(lawdir);
    	try {
    	// The final false argument and the '=' separator are passed through to Configuration; only
    	// a missing file is caught and rethrown as RMException.
    	conf = new Configuration(
    			LSSERVICE_PROPERTIES,
    			new InputStreamReader(new FileInputStream( lwsdir + File.separator + SYSTEM + File.separator + LSSERVICE_PROPERTIES)),
    			'=',
    			false);
    	} catch (FileNotFoundException e){
    		// Throw an exception if the file is not there.
    		throw new RMException(e.getLocalizedMessage(), e);
    	}
    	// Needed before openFiles on Windows, where the formatted service name is written at the
    	// top of the sign-on data file, and by createSSOServices on every platform.
    	serverServiceName = (String)conf.getProperty(SERVER_SERVICENAME);
    }
    	
	/**
	 * Stores the detected type in serverType and also returns it; the constructor ignores the
	 * return value.
	 */
	private String setServerType()
	{
		String osName=System.getProperty(OS_NAME);
		// Windows is tested first; any os.name containing neither "Windows" nor "Unix" falls
		// through to the iseries type.
		if ( osName.indexOf(WINDOWS) >= 0 )
			serverType = SERVER_TYPE_WINDOWS;
		else if ( osName.indexOf(UNIX) >= 0 )
			serverType = SERVER_TYPE_UNIX;
		else
			serverType = SERVER_TYPE_ISERIES;
		return serverType;
	}

	
    /**
     * Main processing method to open the source and destination
     * connections, convert the resources and groups and write the
     * SSO service definitions.
     *
     * @exception Exception Trapped exception
     */
    public void processData()
    throws Exception
    {
    	// Load the default UserMap file, if we are on Windows platform.
		if ( serverType != null && serverType.equalsIgnoreCase(WINDOWS) )
			UserMapUtil.loadUserMapFromFile(userMapFileName);

        // The connection is opened before readConfig, so a configuration failure leaves it open
        // when the exception propagates.
        _db = new DbConnection(productLine);
        readConfig();

        // Must come after readConfig, because openFiles may write serverServiceName into the
        // sign-on data file.
        openFiles();

        // In services-only mode, no RM context is created and neither agent runs.
        if (flagSSOServicesOnly)
            createSSOServices();
        else
        {
            //  set up the default RM repository
            IRMContext dc = ConvUtil.getDefaultRMContext();

            // Resources are written inside the RMDATA element that openFiles already started, so
            // the section tags must be written in this order around the agent calls.
            rmDataFile.println(startResourcesTag);

            //  convert the resources
            ResourceAgent ra = new ResourceAgent(_db, dc, flagVerbose, flagUpdateRepository, conf,
            									 appProdLine, serverType, defaultLogin,
            									 rmDataFile, ssoDataFile, rmIdConversionFile,
            									 checkLSOpt, checkLSVal);
            // -p sets flagRenameDataArea, which turns on product-line renaming in the agent before
            // any resource is processed.
            if (flagRenameDataArea)
                ra.setRenameProductLine();

            ra.processResources();

            rmDataFile.println(endResourcesTag);
            rmDataFile.println(startGroupsTag);

            //  convert the groups
            GroupAgent ga = new GroupAgent(_db, dc, flagVerbose,
                                      rmDataFile);
            // GroupAgent receives only the database, the context, the verbose flag and the RM data
            // stream; it runs after resources so its output follows the closed RESOURCES section.
            ga.processGroups();

            rmDataFile.println(endGroupsTag);

            //  create the SSO service definitions
            createSSOServices();

            //  close up
            ConvUtil.closeDefaultRMContext();
        }

        // Writes the closing tags and closes the buffered streams; the streams are created without
        // autoflush, so their content is only certain to reach disk here.
        closeFiles();

        //  close up
        _db.close();


    }

    /**
     * Generate the LDIF file ...
     */
    protected void generateLdif() throws Exception
    {
        // Starts and at once stops SaveOutput on the RM data file name, with nothing written in
        // between.
        SaveOutput.start(rmDataFileName);

        SaveOutput.stop();

    }//generateLdif()


    /**
     * Prints the Windows usage text, which adds the required -u option, when the server type is
     * windows, and the general text otherwise.
     */
    protected void echoUsage()
    {
    	String[] usageArray = null;
    	
    	if ( serverType != null && serverType.equalsIgnoreCase(WINDOWS) )
    	{
    		usageArray = usageWin;
    	}
    	else
    	{
    		usageArray = usage;
    	}
    	
        for (int i = 0; i < usageArray.length; i++)
        	System.out.println(usageArray[i]);

    }//echoUsage()

    /**
     * Parse the command line options
     * 
     * @param args Command line arguments
     *
     * @return 0 for normal execution, -1 to exit program
     */
    protected int parseCommandLineOptions(String[] args)
    {

        // rc stays 0 unless the NullPointerException handler runs; the other error paths print
        // usage and return -1 directly.
        int rc = 0;
    	boolean isOptionValid = true;
    	
    	// If nothing is passed, display the usage commands.
    	if(args.length == 0)
    	{
	        // With no arguments at all, usage is shown and the caller gets -1, so processData
	        // never runs.
	        echoUsage();
	        return(-1);
    	}

        // setup the options
        Option OPTION_HELP = new Option("h", "help", false,
                                 "print usage");
        Option OPTION_USAGE = new Option("?", "usage", false,
                                 "print usage");
        Option OPTION_VERBOSE = new Option("v", "verbose", false,
                                 "verbose mode");

        Option OPTION_CHECKLS_OVERRIDE = new Option("a", "assign-override",
                                 true, "assign checkLS attribute to all resource");
        Option OPTION_CHECKLS_PRESERVE = new Option("l", "assign-preserve",
                                 true, "assign checkLS attribute to all resources without overriding current values");
        Option OPTION_CHECKLS_NEW = new Option("n", "assign-new",
                                 true, "assign checkLS attribute to new resources only");

        Option OPTION_DEFAULT_LOGIN = new Option("d", "default-login",true,
                                 "default login");

        Option OPTION_RENAME_PRODUCTLINE = new Option("p", "rename-productline",
                                false, "use product line/data area map to rename product line attribute values");

        // Only defined on Windows; on other platforms -u is not registered and is rejected as an
        // unknown option by the parser.
        Option OPTION_USERMAP_FILE = null;
        
        if ( serverType != null && serverType.equalsIgnoreCase(WINDOWS) )
        {
        	OPTION_USERMAP_FILE =
        		new Option("u", "usermap-file", true, "Lawson UserMap file for Windows environment");
        }
        
        // the checkLS options are mutually exclusive
        OptionGroup checkLSOptions = new OptionGroup();
        // Inside an OptionGroup, giving two of -a, -l, -n makes parse throw ParseException, which
        // is reported below as a command line error.
        checkLSOptions.addOption(OPTION_CHECKLS_OVERRIDE);
        checkLSOptions.addOption(OPTION_CHECKLS_PRESERVE);
        checkLSOptions.addOption(OPTION_CHECKLS_NEW);

        final Options options = new Options();
        options.addOptionGroup(checkLSOptions);
        options.addOption(OPTION_HELP);
        options.addOption(OPTION_USAGE);
        options.addOption(OPTION_VERBOSE);
        options.addOption(OPTION_DEFAULT_LOGIN);
        options.addOption(OPTION_RENAME_PRODUCTLINE);
        
        if ( serverType != null && serverType.equalsIgnoreCase(WINDOWS) )
        {
        	options.addOption(OPTION_USERMAP_FILE);
        }
             
    	// Besides parse errors, the outer try catches NullPointerException from anywhere in option
    	// processing and turns it into rc -1.
    	try {
	        // parse the command line
	        final CommandLineParser parser = new PosixParser();
	        CommandLine cl = null;
	        
	        try
	        {
	            // PosixParser treats single-letter options in POSIX style; arguments it does not
	            // take as options end up in getArgList.
	            cl = parser.parse(options, args);
	        }
	        catch (ParseException pex)
	        {
	            System.err.println("Command line error: " +
	                                pex.getLocalizedMessage() + "\n");
	            echoUsage();
	            
	            return -1;
	        }
	
	        // process the command line
	        if (cl.hasOption("h") || cl.hasOption("?"))
	        {
	            // Help and usage end the run with -1 even when other valid options and arguments
	            // were given.
	            echoUsage();
	            
	            return -1;
	        }
	        
	        if (cl.hasOption("v"))
	            flagVerbose = true;
	
	        if (cl.hasOption("d"))
	            defaultLogin = cl.getOptionValue("d").trim();
	
	        // Only one of these three blocks can run because of the option group; for "-a YES"
	        // checkLSOpt becomes 'a' and checkLSVal becomes "YES".
	        if (cl.hasOption("a"))
	        {
	            checkLSOpt = 'a';
	            checkLSVal = cl.getOptionValue("a").trim();
	        }
	
	        if (cl.hasOption("l"))
	        {
	            checkLSOpt = 'l';
	            checkLSVal = cl.getOptionValue("l").trim();
	        }

	        if (cl.hasOption("n"))
	        {
	            checkLSOpt = 'n';
	            checkLSVal = cl.getOptionValue("n").trim();
	        }
	        
	        if (cl.hasOption("p"))
	        {
	            flagRenameDataArea = true;
	        }
	        
	        // checkLS settings have no meaning when only service definitions are produced, so the
	        // combination is refused.
	        if (flagSSOServicesOnly && checkLSOpt != 'x')
	        {
	            System.out.println("checkLS option meaningless when only generating SSO "+
	                        "service definitions");
	            echoUsage();
	            
	            return -1;
	        }
	        
	        // The user map file is mandatory on Windows; missing -u ends the run with -1 before
	        // the positional arguments are checked.
	        if ( serverType != null && serverType.equalsIgnoreCase(WINDOWS) )
	        {
		        if (cl.hasOption("u"))
		        {
		        	userMapFileName = cl.getOptionValue("u").trim();
		        }
		        else
		        {
		        	System.out.println("Lawson UserMap file name must be provided on Windows environments.");
		            echoUsage();
		            
		            return -1;
		        }
	        }

	        // The comparison is case-sensitive, so "-n yes" is refused while "-n YES" passes; an
	        // empty value means no checkLS option was given.
	        if (checkLSVal.length() > 0 && !checkLSVal.equals("YES") &&
	            !checkLSVal.equals("NO"))
	        {
	            System.out.println("checkLS option value must be YES or NO");
	            echoUsage();
	            
	            return -1;
	        }
	        

	        // isOptionValid is still true here, since only the NullPointerException handler sets
	        // it to false.
	        if ( !isOptionValid )
	        	rc = -1;
	        else
	        {
		        // handle the arguments
		        final List argList = cl.getArgList();
		        
		        // Exactly two positional arguments are required; for "-v PROD SRC" the list is
		        // ["PROD", "SRC"], giving appProdLine "PROD" and productLine "SRC".
		        if (argList.size() != 2)
		        {
		            echoUsage();
		            
		            return -1;
		        }
		
		        appProdLine = (String)argList.get(0);
		        productLine = (String)argList.get(1);
	        }//else
    	}
    	catch(NullPointerException ne)
    	{
    		// Handles a NullPointerException raised while processing options by printing its stack
    		// trace and marking the parse as failed; usage is printed once, by the check at the
    		// end.
    		ne.printStackTrace();
    		isOptionValid = false;
    		rc = -1;
    		
    	}
    	
        // Folds the validity flag into rc so that only the final check decides whether usage is
        // shown again.
        if (rc == 0 && !isOptionValid)
        	rc = -1;
        
        if(rc != 0)
        	echoUsage();
        
        return rc;

    }//parseCommandLineOptions

    /**
     * Open output files, print header info
     */
    protected void openFiles() throws IOException
    {
        // Opened first and on every run, because services-only mode writes only this stream;
        // ISO-8859-1 matches the declaration written on the next line.
        ssoServicesFile = new PrintStream(
        		new BufferedOutputStream(new FileOutputStream(ssoServicesFileName)), false, "ISO-8859-1");
        ssoServicesFile.println(xmlDeclaration);
        ssoServicesFile.println(startSSOTag);
        
        if (flagSSOServicesOnly)
            return;

        // The remaining streams exist only for a full conversion; closeFiles relies on the same
        // flag to skip them.
        rmDataFile = new PrintStream(
        		new BufferedOutputStream(new FileOutputStream(rmDataFileName)), false, "ISO-8859-1");
        rmDataFile.println(xmlDeclaration);
        rmDataFile.println(startRMTag);
        
        // The id-conversion file shares the RMDATA root with the RM data file and is filled by
        // ResourceAgent.
        rmIdConversionFile = new PrintStream(
        		new BufferedOutputStream(new FileOutputStream(rmIdConversionFileName)), false, "ISO-8859-1");
        rmIdConversionFile.println(xmlDeclaration);
        rmIdConversionFile.println(startRMTag);

        // Sign-on data written by ResourceAgent goes here, inside a BATCH_LOAD element whose
        // OVERRIDE attribute depends on the platform.
        ssoDataFile = new PrintStream(
        		new BufferedOutputStream(new FileOutputStream(ssoDataFileName)), false, "ISO-8859-1");
        ssoDataFile.println(xmlDeclaration);

        // OVERRIDE only on Windows
        if ( serverType.equals(SERVER_TYPE_WINDOWS) )
        	ssoDataFile.println(startSSOTagWin);
        else
            ssoDataFile.println(startSSOTag);

        //  Needs the SSO service name statement up front to support
        //  conversion of Windows Native Embedded connections.
        if ( serverType.equals(SERVER_TYPE_WINDOWS) )
        {
	        // On Windows the service name, formatted by ConvUtil, is emitted right after the
	        // BATCH_LOAD tag so later entries can refer to it.
	        ssoDataFile.println(ConvUtil.getFormattedSequenceNumber(serverServiceName));
        }
    }

    /**
     * Close output files, add footers
     */
    protected void closeFiles()
    {
        // Footers are written in the order the headers were opened; the same flagSSOServicesOnly
        // test keeps this in step with openFiles.
        ssoServicesFile.println(endSSOTag);
        ssoServicesFile.close();

        if (flagSSOServicesOnly)
            return;

        rmDataFile.println(endRMTag);
        rmDataFile.close();

        rmIdConversionFile.println(endRMTag);
        rmIdConversionFile.close();

        ssoDataFile.println(endSSOTag);
        ssoDataFile.close();

    }


    /**
     * Create SSO services definitions based on standard logan services
     */
    protected void createSSOServices() throws Exception
    {
        // Builds all service definitions in memory and writes them with one println at the end, so
        // nothing reaches the file if building fails part way.
        StringWriter buf = new StringWriter();
    	
        buf.write("<SERVICE>\n");
        // The first four services take their IDs from the upper-cased application product line;
        // for appProdLine "prod" the IDs are PROD_EMPLOYEE, PROD_VENDOR, PROD_REQUESTER and
        // PROD_CUSTOMER.
        buf.write("	<ID>"+appProdLine.toUpperCase()+"_EMPLOYEE</ID>\n");
        buf.write("	<IdentityAttrList>company,employee</IdentityAttrList>\n");
        buf.write("	<CredentialAttrList/>\n");
        buf.write("	<SvcEntryAttrList>company,employee</SvcEntryAttrList>\n");
        buf.write("	<HasCredential>FALSE</HasCredential>\n");
        buf.write("	<LOGINSCHEME NAME=\"None\">\n");
        buf.write("	</LOGINSCHEME>\n");
        buf.write("	<LoginProcedure>FILL_IT</LoginProcedure>\n");
        buf.write("</SERVICE>\n");

        buf.write("<SERVICE>\n");
        buf.write("	<ID>"+appProdLine.toUpperCase()+"_VENDOR</ID>\n");
        buf.write("	<IdentityAttrList>vendor_group,vendor</IdentityAttrList>\n");
        buf.write("	<CredentialAttrList/>\n");
        buf.write("	<SvcEntryAttrList>vendor_group,vendor</SvcEntryAttrList>\n");
        buf.write("	<HasCredential>FALSE</HasCredential>\n");
        buf.write("	<LOGINSCHEME NAME=\"None\">\n");
        buf.write("	</LOGINSCHEME>\n");
        buf.write("	<LoginProcedure>FILL_IT</LoginProcedure>\n");
        buf.write("</SERVICE>\n");

        buf.write("<SERVICE>\n");
        buf.write("	<ID>"+appProdLine.toUpperCase()+"_REQUESTER</ID>\n");
        buf.write("	<IdentityAttrList>requester</IdentityAttrList>\n");
        buf.write("	<CredentialAttrList/>\n");
        buf.write("	<SvcEntryAttrList>requester</SvcEntryAttrList>\n");
        buf.write("	<HasCredential>FALSE</HasCredential>\n");
        buf.write("	<LOGINSCHEME NAME=\"None\">\n");
        buf.write("	</LOGINSCHEME>\n");
        buf.write("	<LoginProcedure>FILL_IT</LoginProcedure>\n");
        buf.write("</SERVICE>\n");

        buf.write("<SERVICE>\n");
        buf.write("	<ID>"+appProdLine.toUpperCase()+"_CUSTOMER</ID>\n");
        buf.write("	<IdentityAttrList>cust_group,customer</IdentityAttrList>\n");
        buf.write("	<CredentialAttrList/>\n");
        buf.write("	<SvcEntryAttrList>cust_group,customer</SvcEntryAttrList>\n");
        buf.write("	<HasCredential>FALSE</HasCredential>\n");
        buf.write("	<LOGINSCHEME NAME=\"None\">\n");
        buf.write("	</LOGINSCHEME>\n");
        buf.write("	<LoginProcedure>FILL_IT</LoginProcedure>\n");
        buf.write("</SERVICE>\n");

        // The server service differs by platform: Windows uses the NT login scheme keyed by sid,
        // other platforms use the OS scheme keyed by login.
        if (serverType.equals(SERVER_TYPE_WINDOWS))
        {
            buf.write("<SERVICE>\n");
            buf.write("	<ID>"+serverServiceName+"</ID>\n");
            buf.write("	<IdentityAttrList>sid</IdentityAttrList>\n");
            buf.write("	<CredentialAttrList>password</CredentialAttrList>\n");
            buf.write("	<SvcEntryAttrList>sid,domain_user,uid,password</SvcEntryAttrList>\n");
            buf.write("	<HasCredential>TRUE</HasCredential>\n");
            buf.write("	<LOGINSCHEME NAME=\"NT\">\n");
            buf.write("	<SSH>FALSE</SSH>\n");
            buf.write("	<ADDR>"+serverServiceName+"</ADDR>\n");
            // The Windows port is fetched at run time through JniLauntdll with the key
            // "laloginPort", so this branch needs that native library to be available.
            buf.write("	<PORT>" +
            		   JniLauntdll.laMgmtCmdRetrieve("", "laloginPort") +
            		   "</PORT>\n");
            buf.write("	<SERVERTYPE>"+serverType+"</SERVERTYPE>\n");
            buf.write("	<INTERACTIVE>TRUE</INTERACTIVE>\n");
            buf.write("	<USERNAMEFIELD>domain_user</USERNAMEFIELD>\n");
            buf.write("	<PASSWDFIELD>password</PASSWDFIELD>\n");
            buf.write("	<INCLUDE></INCLUDE>\n");
            buf.write("	</LOGINSCHEME>\n");
            buf.write("	<LoginProcedure>Form based</LoginProcedure>\n");
            buf.write("</SERVICE>\n");
        }
        else
        {
            // Non-Windows servers get a fixed port of 23, and SERVERTYPE carries the stored value,
            // for example "unix" or "iseries".
            buf.write("<SERVICE>\n");
            buf.write("	<ID>"+serverServiceName+"</ID>\n");
            buf.write("	<IdentityAttrList>login</IdentityAttrList>\n");
            buf.write("	<CredentialAttrList>password</CredentialAttrList>\n");
            buf.write("	<SvcEntryAttrList>login,password</SvcEntryAttrList>\n");
            buf.write("	<HasCredential>TRUE</HasCredential>\n");
            buf.write("	<LOGINSCHEME NAME=\"OS\">\n");
            buf.write("	<SSH>FALSE</SSH>\n");
            buf.write("	<ADDR>"+serverServiceName+"</ADDR>\n");
            buf.write("	<PORT>23</PORT>\n");
            buf.write("	<SERVERTYPE>"+serverType+"</SERVERTYPE>\n");
            buf.write("	<INTERACTIVE>TRUE</INTERACTIVE>\n");
            buf.write("	<USERNAMEFIELD>login</USERNAMEFIELD>\n");
            buf.write("	<PASSWDFIELD>password</PASSWDFIELD>\n");
            buf.write("	<INCLUDE>login,password</INCLUDE>\n");
            buf.write("	</LOGINSCHEME>\n");
            buf.write("	<LoginProcedure>Form based</LoginProcedure>\n");
            buf.write("</SERVICE>\n");
        }

        // The last four services have fixed IDs and do not depend on the product line or the
        // platform.
        buf.write("<SERVICE>\n");
        buf.write("	<ID>PSA</ID>\n");
        buf.write("	<IdentityAttrList>server,username,password</IdentityAttrList>\n");
        buf.write("	<CredentialAttrList/>\n");
        buf.write("	<SvcEntryAttrList>server,username,password</SvcEntryAttrList>\n");
        buf.write("	<HasCredential>FALSE</HasCredential>\n");
        buf.write("	<LOGINSCHEME NAME=\"None\">\n");
        buf.write("	</LOGINSCHEME>\n");
        buf.write("	<LoginProcedure>FILL_IT</LoginProcedure>\n");
        buf.write("</SERVICE>\n");

        buf.write("<SERVICE>\n");
        buf.write("	<ID>SC</ID>\n");
        buf.write("	<IdentityAttrList>server,username,password</IdentityAttrList>\n");
        buf.write("	<CredentialAttrList/>\n");
        buf.write("	<SvcEntryAttrList>server,username,password</SvcEntryAttrList>\n");
        buf.write("	<HasCredential>FALSE</HasCredential>\n");
        buf.write("	<LOGINSCHEME NAME=\"None\">\n");
        buf.write("	</LOGINSCHEME>\n");
        buf.write("	<LoginProcedure>FILL_IT</LoginProcedure>\n");
        buf.write("</SERVICE>\n");

        buf.write("<SERVICE>\n");
        buf.write("	<ID>WFA</ID>\n");
        buf.write("	<IdentityAttrList>server,username,password</IdentityAttrList>\n");
        buf.write("	<CredentialAttrList/>\n");
        buf.write("	<SvcEntryAttrList>server,username,password</SvcEntryAttrList>\n");
        buf.write("	<HasCredential>FALSE</HasCredential>\n");
        buf.write("	<LOGINSCHEME NAME=\"None\">\n");
        buf.write("	</LOGINSCHEME>\n");
        buf.write("	<LoginProcedure>FILL_IT</LoginProcedure>\n");
        buf.write("</SERVICE>\n");

        buf.write("<SERVICE>\n");
        buf.write("	<ID>EN</ID>\n");
        buf.write("	<IdentityAttrList>server,username,password,authtype</IdentityAttrList>\n");
        buf.write("	<CredentialAttrList/>\n");
        buf.write("	<SvcEntryAttrList>server,username,password,authtype</SvcEntryAttrList>\n");
        buf.write("	<HasCredential>FALSE</HasCredential>\n");
        buf.write("	<LOGINSCHEME NAME=\"None\">\n");
        buf.write("	</LOGINSCHEME>\n");
        buf.write("	<LoginProcedure>FILL_IT</LoginProcedure>\n");
        buf.write("</SERVICE>\n");

        // Written between the BATCH_LOAD tags that openFiles and closeFiles put in the services
        // file.
        ssoServicesFile.println(buf.toString());

    }//createSSOServices

    /**
     * Main method - run the conversion process
     *
     * @param args Command line arguments
     */
    public static void main(String[] args)
    {

        // Holds the parse result; a nonzero value means usage was already printed and no
        // conversion runs.
        int rc = 0;

        // instantiate datamgr object to do the work
        ConvertData cd = new ConvertData();

        // process the command line
        rc = cd.parseCommandLineOptions(args);

        if (rc == 0)
        {
            // run the conversion
            try
            {
                // Any exception from the conversion is printed to the error stream, and "Done!"
                // appears only when processData finishes without one.
                cd.processData();
                System.out.println("Done!");
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

}
