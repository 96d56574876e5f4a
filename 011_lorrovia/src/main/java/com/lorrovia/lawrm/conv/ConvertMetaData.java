/*
 * Converts metadata for one product line from the command line. parseCommandLineOptions needs
 * exactly one positional argument, the product line, plus the optional -v, -r and -o flags.
 * processMetaData then opens a DbConnection for that product line and runs AttributeDefAgent, then
 * TypeDefAgent, against the default RM context, passing both the verbose and report flags. When -o
 * is given, the agents' output is captured to the named file between SaveOutput.start and
 * SaveOutput.stop.
 */
package com.lorrovia.lawrm.conv;

import com.lorrovia.lawrm.rmMetaMgr.IRMContext;
import com.lorrovia.lawrm.util.SaveOutput;

import java.util.List;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.CommandLineParser;
import org.apache.commons.cli.Option;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;
import org.apache.commons.cli.PosixParser;

public class ConvertMetaData{
    public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawrm/conv/Attic/ConvertMetaData.java,v 1.3.6.1 2006/12/19 18:54:51 asmith Exp $";

    private boolean flagVerbose = false;
    private boolean flagReport = false;
    private boolean flagLogOutput = false;
    private String mdataFileName = new String("MetaData.ldif");
    private String outFileName = null;
    /**
     * Always replaced before processing, because a successful parse requires exactly one
     * positional argument and stores it here.
     */
    private String productLine = "logan";

    private DbConnection _db;

    private static final String usage[] = {
        "Usage:  Convert Meta Data",
        "Syntax: ConvertMetaData [-hv?] LoganProductline",
        "",
        "          -? Print usage",
        "          -h Print usage",
        "          -v Verbose mode",
        ""
    };

    public void processMetaData() throws Exception {
        
        	// Opened per run and closed at the end of this method, after the RM context is closed.
        	_db = new DbConnection(productLine);	
	

        // Started before either agent runs, so output from both is captured until the stop below.
        if(flagLogOutput) {
			SaveOutput.start(outFileName);
   		}

		IRMContext conversionRMContext =
			ConvUtil.getDefaultRMContext();

	//process attribute definition meta data;
        AttributeDefAgent attrDefAgent = new AttributeDefAgent(_db,
								conversionRMContext,
								flagVerbose,
								flagReport);

        // Attribute definitions are processed before type definitions.
        attrDefAgent.processAttributeDefs();

	// process type meta data
	TypeDefAgent tdAgent = new TypeDefAgent( _db,
						conversionRMContext,
						flagVerbose,
						flagReport);
	
        tdAgent.processTypes();

        if(flagLogOutput) {
			SaveOutput.stop();
        }
        
		ConvUtil.closeDefaultRMContext();
        _db.close();        
    }

    protected void echoUsage() {

        for(int i = 0; i<usage.length; i++) {
            System.out.println(usage[i]);
        }
    }

    /**
     *
     * @param args
     * @return 0 if successful
     */

    protected int parseCommandLineOptions(String[] args) {
        // Returns 0 only when parsing succeeds and exactly one positional argument remains; "-v
        // PROD" sets productLine to "PROD", while "-v" alone or no arguments return -1.
        int ret = 0;
        boolean argsOk = true;

        if (args.length != 0) {
            // create the command line parser
            Option helpOpt = new Option ("h", "help",false, "print usage");
            Option usageOpt = new Option ("?", "usage",false, "print usage");
            Option verboseOpt = new Option ("v", "verbose", false, "verbose mode");
            Option reportOpt = new Option ("r", "report", false, "report mode");
            Option outputOpt = new Option ("o", "output", true, "log output to file");

            Options opts = new Options();
            opts.addOption(helpOpt);
            opts.addOption(usageOpt);
            opts.addOption(verboseOpt);
            opts.addOption(reportOpt);
            opts.addOption(outputOpt);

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
                if(line.hasOption("r")) {
                	flagReport=true;
                }
                if(line.hasOption("o")) {
                	flagLogOutput=true;
                	// -o takes a value, so "-o out.log PROD" logs to out.log and still leaves PROD
                	// as the single positional argument.
                	outFileName=line.getOptionValue("o");
                }


                if (argsOk) {
		        List l = line.getArgList();
		        // Returns here after printing usage, so the usage text is not printed a second
		        // time at the end.
		        if(l.size() != 1) {
			        echoUsage();
			        ret = -1;
			        return ret;
		        }
		        productLine = (String)l.get(0);
                }
            }catch (NullPointerException E){
                E.printStackTrace();
                argsOk=false;
                ret=-1;

            }
        }
        else{
            // No arguments at all is an error, because the product line is mandatory; usage is
            // printed by the check below.
            ret = -1;
        }

        // Set output to failure if illegal args
        if(ret==0 && !argsOk) {
            ret=-1;
        }

        if (ret!=0) echoUsage();
        return ret;
    }

    public static void main(String[] args) {
        int ret=0;

        ConvertMetaData convertMetaData = new ConvertMetaData();

        ret=convertMetaData.parseCommandLineOptions(args);

        if (ret == 0) {
            try {
                convertMetaData.processMetaData();
                System.out.println("Done!");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
