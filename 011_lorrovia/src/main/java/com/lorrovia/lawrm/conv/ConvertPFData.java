/*
 * Applies the ID conversions recorded in logan_rm_id_conv.xml to one product line's data. After
 * parseCommandLineOptions accepts exactly one product-line argument, processData stops early if
 * the file is empty or absent. Otherwise it opens a DbConnection and SAX-parses the file with a
 * PFAgent, built on that connection, as the handler. The parser factory is created under this
 * class's class loader, and resolution of external entities is turned off before parsing.
 */
package com.lorrovia.lawrm.conv;

import com.lorrovia.lawrm.util.Configuration;
import com.lorrovia.lawsec.authen.LSFSecurityAuthenException;

import java.io.File;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.CommandLineParser;
import org.apache.commons.cli.Option;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;
import org.apache.commons.cli.PosixParser;

/*
 *      This class is the Java main program to process ID Resources conversions for Process Flows
 *      created by Logan.
 *
 */

public class ConvertPFData {
    public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawrm/conv/Attic/ConvertPFData.java,v 1.1.8.1.2.2 2009/06/03 17:08:23 bjones Exp $";

    //Tags for generated data file (Access Layer data)
    private static final String xmlDeclaration="<?xml version=\"1.0\" encoding=\"ISO-8859-1\" ?>";
    private static final String xmlDeclarationUTF8="<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n";
    private static final String LAWDIR = "com.lorrovia.lawdir";
    private static final String SYSTEM = "system";
    private static final String LSSERVICE_PROPERTIES = "lsservice.properties";
    private static final String WINDOWS = "Windows";
    private static final String UNIX = "Unix";
    private static final String ISERIES = "iSeries";

    private static final String startRMTag="<RMDATA>";
    private static final String endRMTag="</RMDATA>";

    //static data
    public static final String SERVER_SERVICENAME = "server.servicename";
    private static final String OS_NAME = "os.name";
    static final String SERVER_TYPE_UNIX = "unix";
    static final String SERVER_TYPE_WINDOWS = "windows";
    static final String SERVER_TYPE_OTHER = "other";
    static final String SERVER_TYPE_ISERIES = "iseries";



    //passed in parms & flags
    private boolean flagVerbose = false;
    private String serverType= null;
    private String productLine = "logan";
    // local data members
    public static final String rmIdConversionFileName = new String("logan_rm_id_conv.xml");

    private DbConnection _db;
    private Configuration conf;

    private static final String usage[] = {
            "Usage:  Convert ProcessFlow Data",
            "Syntax: ConvertPFData [-hv?] LoganProductLine",
            "",
            "          -h Print usage",
            "          -v Verbose mode",
            "          -? Print usage",
            ""
        };

    public void processData() throws Exception {
    	
    	// read in the ID conversion file and process the input
    	File preprocessFile = new File(rmIdConversionFileName);
    	// File.length() returns 0 for a file that does not exist, so this one check covers both a
    	// missing and an empty file, and no database connection is opened.
    	if (preprocessFile.length() <= 0) {
    		System.out.println("No conversions occurred (" + rmIdConversionFileName + " is empty or does not exist).");
    		return;
    	}
    	
    	// connect to the product line database
    	_db = new DbConnection(productLine);
		//process flow agent handles the parsed ID conversions
		PFAgent processFlowAgent = new PFAgent(_db);
	
		
		// parse the ID conversion file
		ClassLoader oldCtxLoader = Thread.currentThread().getContextClassLoader();
		if (oldCtxLoader != null) {
			Thread.currentThread().setContextClassLoader( ConvertPFData.class.getClassLoader());
		}
		
		SAXParserFactory saxParserFactory = null;
		try {
			saxParserFactory = SAXParserFactory.newInstance();
		} catch ( Exception e) {
			// A factory creation failure is rethrown as LSFSecurityAuthenException with code
			// "XML_PARSE" and the exception details.
			throw new LSFSecurityAuthenException("XML_PARSE", new String[]{ConvUtil.getExceptionDetails(e)});
		} finally {
			if ( oldCtxLoader != null) {
				Thread.currentThread().setContextClassLoader(oldCtxLoader);
			}
		}
		
		// Log errors encountered during parsing
		try {
			// do not resolve external entities
			saxParserFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			saxParserFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			// parse the input file with the process flow agent
			SAXParser sParser = saxParserFactory.newSAXParser();
			// PFAgent receives the SAX events and applies each conversion through the database
			// connection it was built with.
			sParser.parse(preprocessFile, processFlowAgent);
		System.out.println("ID Conversions Process Completed successfully !");
		} catch (Throwable t) {
			t.printStackTrace();
		}
		
        _db.close();
    }

    protected void echoUsage(){

            for(int i = 0; i<usage.length; i++) {
                System.out.println(usage[i]);
            }
    }

    /**
     * Returns 0 only when parsing succeeds and exactly one positional argument, the product line,
     * remains; for example "-v PROD" sets productLine to "PROD".
     */
    protected int parseCommandLineOptions(String[] args){

        int ret = 0;
        boolean argsOk = true;

        if (args.length != 0) {
            // create the command line parser
            Option helpOpt = new Option ("h", "help",false, "print usage");
            Option usageOpt = new Option ("?", "usage",false, "print usage");
            Option verboseOpt = new Option ("v", "verbose", false, "verbose mode");

            Options opts = new Options();
            opts.addOption(helpOpt);
            opts.addOption(usageOpt);
            opts.addOption(verboseOpt);
            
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
                    // doesn't make sense to continue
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
                if (argsOk) {
                    List l = line.getArgList();
                    // Any count other than one is rejected.
                    if(l.size() == 1) {
                            productLine = (String)l.get(0);
                    } else {
                            System.err.println("Extra non-option args found");
                        echoUsage();
                        ret = -1;
                    }
                } else {
                    ret = -1;
                }

            }catch (NullPointerException E){
                E.printStackTrace();
                argsOk=false;
                ret=-1;

            }

            // Set output to failure if illegal args
            if(ret==0 && !argsOk) {
                ret=-1;
            }

            if (ret!=0) echoUsage();
            return ret;
            
        }else{
        		// No arguments at all is an error, because the product line is mandatory.
        		echoUsage();
        		ret = -1;
        }
        return ret;
	}

    public static void main(String[] args) {
        int ret=0;

        ConvertPFData convertData = new ConvertPFData();

        ret=convertData.parseCommandLineOptions(args);

        if (ret == 0) {
            try {
                convertData.processData();
                System.out.println("Done!");
            } catch (Exception e) {
                e.printStackTrace();
            }          
        }

    }
}
