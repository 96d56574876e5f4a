/*
 * Copies tables from a source data area into a destination database, driven by the command line.
 * main merges command-line options, positional arguments and an optional properties file, reads
 * both data areas' configuration files and dictionaries, and opens one JDBC connection to the
 * destination. It then groups the files to copy into FileContainers by data location. run starts
 * Job threads that share that driver, the ScriptGen, two Counters and the container list; per
 * file, a Job may drop and rebuild the table, run the generated insert-as-select and build
 * indexes. The exit code is 0 only when every file succeeded.
 */
package com.lorrovia.rdtech.db.sql.sqldbcopy;

import com.lorrovia.rdtech.db.sql.common.DatabaseConfigurationFile;
import com.lorrovia.rdtech.db.sql.common.SqlSchema;
import com.lorrovia.rdtech.db.sql.jdbc.JDBCDriver;
import com.lorrovia.rdtech.db.sql.jdbc.StatementThread;
import com.lorrovia.rdtech.db.sql.util.Counter;
import com.lorrovia.rdtech.db.sql.util.DirectivesFile;
import com.lorrovia.rdtech.db.sql.util.Error;
import com.lorrovia.rdtech.db.sql.util.FdfFile;
import com.lorrovia.rdtech.db.sql.util.FileContainer;
import com.lorrovia.rdtech.db.sql.util.LogFile;
import com.lorrovia.rdtech.db.sql.util.Message;
import com.lorrovia.rdtech.db.sql.util.PropertiesFile;
import com.lorrovia.rdtech.db.sql.util.Queue;
import com.lorrovia.rdtech.db.sql.util.ScriptGen;
import com.lorrovia.rdtech.db.sql.util.StringManipulation;
import com.lorrovia.rdtech.db.sql.util.TimeStats;
import com.lorrovia.rdtech.repository.dictionary.Dict;
import com.lorrovia.rdtech.repository.dictionary.DictDataArea;
import com.lorrovia.rdtech.repository.dictionary.DictFileLocalization;
import com.lorrovia.rdtech.repository.dictionary.DictFileSpace;
import com.lorrovia.rdtech.util.Lawson;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintStream;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.CommandLineParser;
import org.apache.commons.cli.Option;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;
import org.apache.commons.cli.PosixParser;

/**
 * All members besides the nested Job are static, and state passes between them as parameters
 * rather than fields.
 */
public class SqlDbCopy {

	// class data variables
    public  static final String[]        usage = {
	  "",
	  "Syntax: sqldbcopy [-H] -P propertiesFile [-D directivesFile]",
	  "",
	  "        -H  Print detailed usage",
	  "        -P  Input file name and path for setting properties",
	  "        -D  Directives file defining which Lawson files and/or data locations",
	  "            to include and/or exclude in the data copy",
	  "" };

    /**
     * Printed only for -H; lists the property keys and the three directive line forms.
     */
    public  static final String[]        detailedUsage = {
	  "",
	  "Properties file:",
	  "  SRCSCHEMA=<source schema>",
	  "  DSTSCHEMA=<destination schema>",
	  "  SRCDATAAREA=<source dataarea>",
	  "  DSTDATAAREA=<destination dataarea>",
	  "  DBTYPE=<database type -- msf, ora or ibm>",
	  "  HOST=<host[:port] for SQL Server, Oracle>", 
	  "  DATABASELINK=<database link -- for Oracle, only>", 
	  "  LOGGINGDIRECTORY=<directory name and path>", 
	  "  DIRECTIVESFILE=<input file name and path>", 
	  "  FIELDDATFILE=<input file name and path for initializing destination file fields>", 
	  "  DEGREEOFPARALLELISM=<degree of parallelism>",
	  "  RECREATETABLE=<TRUE | FALSE>",
	  "  DONOTEXECUTE=<TRUE | FALSE -- do not execute in the database (only valid with -f)>",
	  "  OVERRIDE=<TRUE | FALSE>",
	  "  7XISERIES=<TRUE | FALSE -- source is iSeries 7x",
	  "  TRACE=<TRUE | FALSE>",
	  "",
	  "Directives file:",
	  "  A[llFiles] <Y | N>",
	  "  D <Include | Exclude> DatLocation",
	  "  F <Include | Exclude> LawsonFileName",
	  "" };

    /**
     * These strings act only as markers in the copyFlags list and are tested with contains, so all
     * that matters is that they differ from one another.
     */
    private final static String          RECREATE_FLAG = "RECREATE_FLAG";
    private final static String          ISERIES_FLAG = "ISERIES_FLAG";
    private final static String          OVERRIDE_FLAG = "OVERRIDE_FLAG";
    private final static String          DONOTEXECUTE_FLAG = "DONOTEXECUTE_FLAG";
    private final static String          TRACE_FLAG = "TRACE_FLAG";
    private final static String          RECREATE_TABLE_ONLY_FLAG = "RECREATE_TABLE_ONLY_FLAG";


    /**
     * The program main. Parses the command-line arguments and the properties
     * file and runs the copy.
     *
     * @param args command-line arguments
     */
    public static void main (String [] args) throws Exception {
	// Each value starts null so later steps can tell whether the command line set it before
	// falling back to the properties file.
	String                sourceSchema = null;
	String                targetSchema = null;
	String                sourceDataArea = null;
	String                targetDataArea = null;
	String                host = null;
	String                fdf = null;
	String                dbLink = null;
	int                   dbType;
	boolean               allLawsonFiles = false;
	String                lawsonFile = null;
	PropertiesFile        properties = null;
	LogFile               log = null;
	String                logFile = null;
	String                directivesFile = null;
	String                databaseType = null;
	// Holds flag markers from both the command line and the properties file; the contains checks
	// before each properties-driven add keep a flag from being added twice.
	List                  copyFlags = new ArrayList();

	//
	// The short name, long name, boolean value as to whether it uses arguments, and description.
	//
	Option sourceDatabaseOption = new Option("ss", "ss", true, "source schema");
	Option targetDatabaseOption = new Option("sd", "sd", true, "source DB");
	Option targetUserOption = new Option("du", "du", true, "destination user");
	Option targetPasswordOption = new Option("dp", "dp", true, "destination password");
	Option targetSchemaOption = new Option("ds", "ds", true, "destination schema");
	Option targetDbOption = new Option("dd", "dd", true, "destination DB");
	// Options built with false take no value and only add a flag marker below; those built with
	// true carry a value read through getOptionValue.
	Option dropCreateNeededOption = new Option("d", "drop", false, "drop and recreate tables before copying");
	Option seriesOption = new Option("7", "iSeries7x", false, "source is iSeries 7x");
	Option initFieldsOption = new Option("I", "init", true, "read data to initialize destination file fields");
	Option executeScriptOption = new Option("N", "execute", false, "Do not execute script");
	Option hostPortOption = new Option("h", "host", true, "host[:port] - for Oracle and SQL Server only");
	Option databaseLinkOption = new Option("l", "link", true, "database link - for Oracly only");
	Option directivesFileOption = new Option("D", "dFile", true, "directives file");
	Option propertiesFileOption = new Option("P", "P", true, "properties file");
	Option overrideOption = new Option("o", "o", false, "override cap file parameters");
	Option traceOption = new Option("T", "T", false, "trace -- generate sql file");
	Option detailedOption = new Option("H", "H", false, "detailed usage");

	Options options = new Options();

	options.addOption( sourceDatabaseOption );
	options.addOption( targetDatabaseOption );
	options.addOption( targetUserOption );
	options.addOption( targetPasswordOption);
	options.addOption( targetSchemaOption);
	options.addOption( targetDbOption );
	options.addOption( dropCreateNeededOption );
	options.addOption( seriesOption );
	options.addOption( initFieldsOption );
	options.addOption( executeScriptOption);
	options.addOption( hostPortOption );
	options.addOption( databaseLinkOption);
	options.addOption( directivesFileOption );
	options.addOption( propertiesFileOption );
	options.addOption( overrideOption );
	options.addOption( traceOption);
	options.addOption( detailedOption );

	// PosixParser separates recognized options from leftover positional arguments, which are read
	// later through getArgList by index.
	CommandLineParser parser = new PosixParser();
	CommandLine line = null;

	try {
	    line = parser.parse(options, args);
	}
	catch( ParseException e) {
	    //
	    // incorrect or missing parameters
	    //
	    Error.printlnError( "incorrect or missing parameters", usage );
	}

	//
	// print usage if necessary
	//
	if ( line.hasOption( "?" ) ) {
	    Error.printlnError(null, usage );
        }
	// -H prints the property keys and directive formats.
	if ( line.hasOption( "H" ) ) {
	    Error.printlnError(null, detailedUsage );
        }
	//
	// process other options; the values of -sd, -du, -dp and -dd are not used
	//
	if ( line.hasOption( "sd" ) ) {
	    line.getOptionValue ("sd");
	}
	if ( line.hasOption( "ss" ) ) {
	    sourceSchema = line.getOptionValue ("ss");
	}
	if ( line.hasOption( "du" ) ) {
	    line.getOptionValue ("du");
	}
	if ( line.hasOption( "dp" ) ) {
	    line.getOptionValue ("dp");
	}
	if ( line.hasOption( "dd" ) ) {
	    line.getOptionValue ("dd");
	}
	if ( line.hasOption( "ds" ) ) {
	    targetSchema = line.getOptionValue ("ds");
	}
	// Flag options only append a marker; the properties file can add the same markers later if
	// they are still missing.
	if ( line.hasOption( "d" ) ) {
	    copyFlags.add( RECREATE_FLAG );
	}
	if ( line.hasOption( "7" ) ) {
	    copyFlags.add( ISERIES_FLAG );
	}
	if ( line.hasOption( "I" ) ) {
	    fdf = line.getOptionValue ("I");
	}
	if ( line.hasOption( "N" ) ) {
	    copyFlags.add( DONOTEXECUTE_FLAG );
	}
	if ( line.hasOption( "h" ) ) {
	    host = line.getOptionValue ("h");
	}
	if ( line.hasOption( "l" ) ) {
	    dbLink = line.getOptionValue ("l");
	}
	if ( line.hasOption( "D" ) ) {
	    directivesFile = line.getOptionValue ("D");
	}
	// The properties file is read and verified as soon as -P is seen, while log has not been
	// opened yet and is still null.
	if ( line.hasOption( "P" ) ) {
	    properties = getPropertiesFile( line.getOptionValue ("P"), log );
	}
	if ( line.hasOption( "o" ) ) {
	    copyFlags.add( OVERRIDE_FLAG );
	}
	if ( line.hasOption( "T" ) ) {
	    copyFlags.add( TRACE_FLAG );
	}

	// Example: a single positional argument and no -P gives args.length 1 and no properties, so
	// the missing -P is reported.
	if ( (args.length < 2) && (properties == null) ) {//single command line parm (no -P)
	    Error.printlnError( "must specify -P", usage );
	}

	// logFile is never assigned before this point, so the log goes to the current directory unless
	// a properties file is present, in which case its logging directory is used.
	if (logFile == null) {
	    logFile = ".";
	    if ( properties != null )
		logFile = properties.getLoggingDirectory();
	}

	// Each run gets its own log, named by appending the current time in milliseconds, such as
	// ./sqldbcopy.log.<millis>, opened with append false.
	if ( (log = getLogFile(logFile + "/sqldbcopy.log." +
						   TimeStats.getDateInMilliseconds(),
						   false)) == null ) {
	    Error.printlnError( "must specify a logging directory", usage );
	}

	log.write( "----------------------------" );
	log.write( TimeStats.getCurrentTime() );
	log.write( "----------------------------" + Message.lineSep );
	// Rebuilds the command line for the log and masks the value that follows -dp or --dp; for
	// arguments -dp secret the log shows " -dp ********".
	String commandline = "";
	for (int i = 0; i < args.length; i++) {
	    // do not write the destination password to the log
	    if ( (i > 0) && (args [i - 1].equals( "-dp" ) || args [i - 1].equals( "--dp" )) )
		commandline += " ********";
	    else
		commandline += " " + args [i];
	}
	log.write( "command: sqldbcopy " + commandline + Message.lineSep );

	//
	// init data area values from the properties file if necessary
	//
	if ( (properties != null) && (sourceDataArea == null) )
	    sourceDataArea = properties.getSrcDA();
	if ( (properties != null) && (targetDataArea == null) )
	    targetDataArea = properties.getDestDA();

	// host and fdf come from the properties file only when the command line left them null.
	if ( (properties != null) && (host == null) )
	    host = properties.getHost();

	if ( (properties != null) && (fdf == null) )
	    fdf = properties.getFdf();

	// Properties can only add flags; a flag given on the command line cannot be turned off by the
	// properties file.
	if ( (!copyFlags.contains( RECREATE_FLAG )) &&
	     (properties != null) && (properties.recreateTable()) )
	    copyFlags.add( RECREATE_FLAG );

	if ( (!copyFlags.contains( DONOTEXECUTE_FLAG )) &&
	     (properties != null) && (properties.donotexecute()) )
	    copyFlags.add( DONOTEXECUTE_FLAG );

	if ( (!copyFlags.contains( OVERRIDE_FLAG )) &&
	     (properties != null) && (properties.override()) )
	    copyFlags.add( OVERRIDE_FLAG );

	if ( (!copyFlags.contains( ISERIES_FLAG )) &&
	     (properties != null) && (properties.is7xIseries()) )
	    copyFlags.add( ISERIES_FLAG );

	if ( (!copyFlags.contains( TRACE_FLAG )) &&
	     (properties != null) && (properties.trace()) )
	    copyFlags.add( TRACE_FLAG );

	if ( (!copyFlags.contains( RECREATE_TABLE_ONLY_FLAG )) &&
	     (properties != null) && (properties.recreateTableOnly()) ) {
	    // Table-only mode also forces RECREATE_FLAG, so tables are dropped and rebuilt, while Job
	    // skips generating the data copy for this mode.
	    copyFlags.add( RECREATE_TABLE_ONLY_FLAG );
	    copyFlags.add( RECREATE_FLAG );
	}

	// Schemas likewise prefer -ss and -ds over the properties file.
	if ( (properties != null) && (sourceSchema == null) )
	    sourceSchema = properties.getSrcSchema();
	if ( (properties != null) && (targetSchema == null) )
	    targetSchema = properties.getDestSchema();

	//
	// first check of other command line arguments
	//
	List otherArgs = line.getArgList();

	if ( otherArgs.size() > 0 )
	    databaseType = (String)otherArgs.get( 0 );

	// A positional type wins over the type in the properties file.
	if ( (databaseType == null) && (properties != null) )
	    databaseType = properties.getDbType();

	if ( databaseType == null ) {
	    Error.printlnError( "must specify a database type", usage );
	}

	// getDbType maps the type text to a numeric type; DB_UNKNOWN means no match.
	if ( (dbType = JDBCDriver.getDbType( databaseType )) == JDBCDriver.DB_UNKNOWN ) {
	    Error.printError( "unknown database type '" );
	    Error.printlnError( databaseType + "'", usage );
	}

	// When either data area is unset, both are taken from positions 1 and 2, overwriting any value
	// already found; fewer than three positional arguments is an error.
	if ( (sourceDataArea == null) || (targetDataArea == null) ) {
	    List dataareas = line.getArgList();
	    if ( dataareas.size() < 3 )
		Error.printlnError( "must specify source and destination dataareas", usage );

	    sourceDataArea = (String)dataareas.get( 1 );
	    targetDataArea = (String)dataareas.get( 2 );
	}

	if ( (properties != null) && (dbLink == null) )
	    dbLink = properties.getDbLink();

	// A database link is accepted only when isOraDB is true for the chosen type.
	if ( (dbLink != null) && (!JDBCDriver.isOraDB( dbType )) ) {
	    Error.printlnError( "Can use -l with Oracle, only", usage );
	}

	// Each configuration file is located through getConfigFilename from its data area and the
	// database type, and later supplies database name, schema and, for the destination, user and
	// password.
	DatabaseConfigurationFile sourceConfigFile =
	    getConfigurationFile( sourceDataArea, log, dbType );
	DatabaseConfigurationFile targetConfigFile =
	    getConfigurationFile( targetDataArea, log, dbType );

	//
	// second check of other command line arguments
	//
	if ( otherArgs.size() > 3 )
	    lawsonFile = ((String)otherArgs.get(3)).toLowerCase();

	//
	// read directives file
	//
	if ( (properties != null) && (directivesFile == null) )
	    directivesFile = properties.getDirectivesFile();

	// With a properties file a directives file is mandatory, even when a positional file name was
	// also given.
	if ( (properties != null) && (directivesFile == null) ) {
	    Error.printlnError( "must specify a directives file", usage );
	}
    
	// Without a properties file, either -D or a positional file name must be present.
	if ( (directivesFile == null) && (lawsonFile == null) ) {
	    Error.printlnError( "must specify a filename", usage );
	}

	HashMap dataLocationsToInclude = null;
	HashMap lawsonFilesToInclude = null;

	// The directives file is read only when there is a properties file and no positional file
	// name; otherwise the single named file is marked include in a fresh map with no location
	// entries.
	if ( (properties != null) && (lawsonFile == null)) {
	    DirectivesFile df = new DirectivesFile();
	    df.readDirectiveEntries( directivesFile );
	    dataLocationsToInclude = df.getDatLocationsMap();
	    lawsonFilesToInclude = df.getLawFilesMap();
	    allLawsonFiles = df.allLawFilesSpecified();
	}
	else { //not using the directives file
	    lawsonFilesToInclude = new HashMap();
	    dataLocationsToInclude = new HashMap();
	    lawsonFilesToInclude.put( lawsonFile, "include");
	}

	if ( (lawsonFile == null) && (dataLocationsToInclude == null) &&
	     (lawsonFilesToInclude == null) ) {
	    Error.printlnError( "must specify -D", usage );
	}

	//
	// open source Lawson dictionary
	//
	Dict sourceDict = null;
	// The source dictionary is opened here only to check its database type and is closed right
	// away; it is opened again just before run.
	try {
	    sourceDict = Dict.open( sourceDataArea, Lawson.ladbdir );
	}
	catch ( Exception e ) {
	    Message.println( "Error: could not open dictionary for source dataarea " +
			     sourceDataArea, log, true );
	}
	verifyDict(sourceDict, dbType, log);
	sourceDict.close();

	//
	// open target Lawson dictionary
	//
	Dict targetDict = null;
	try {
	    targetDict = Dict.open( targetDataArea, Lawson.ladbdir );
	}
	catch ( Exception e ) {
	    Message.println( "Error: could not open dictionary for destination dataarea " +
			     targetDataArea, log, true );
	}
	// The destination dictionary stays open until fillFileContainer has built the containers from
	// its file list.
	verifyDict(targetDict, dbType, log);

	//
	// initialize the source schema name
	//
	SqlSchema sourceSqlSchema = sourceConfigFile.initSchema( dbType, sourceSchema,
								  lawsonFile,
								  sourceDataArea,
								  sourceConfigFile.initDbName(dbType, usage),
								  copyFlags.contains( OVERRIDE_FLAG ),
								  copyFlags.contains( ISERIES_FLAG ),
								  usage);

	//
	// initialize the target schema name
	//
	String targetDatabaseName = targetConfigFile.initDbName( dbType, usage );
	// User and password come only from the destination configuration file because the single JDBC
	// connection goes to the destination.
	String targetUserName = targetConfigFile.initDbUser( usage );
	String targetPassword = targetConfigFile.initDbPassword( usage );
	// Unlike the source schema call, the destination schema always passes false for the iSeries
	// flag.
	SqlSchema targetSqlSchema = targetConfigFile.initSchema( dbType, targetSchema,
								  lawsonFile,
								  targetDataArea,
								  targetDatabaseName,
								  copyFlags.contains( OVERRIDE_FLAG ),
								  false,
								  usage);
	//
	// create the JDBC driver
	//
	Message.print( "Connecting to destination database... ", log );
	// Only the destination gets a JDBC connection, with a null link; the source schema and dbLink
	// reach the database only through the statements ScriptGen builds.
	JDBCDriver jDriver = getJDBCDriver( dbType, host, targetUserName,
					    targetPassword, targetDatabaseName, null, log );
	Message.println( "Done", log );

	//
	// group the Lawson files to copy by data location
	//
	FileContainer[] containers = fillFileContainer( targetDict, log, allLawsonFiles,
							lawsonFilesToInclude,
							dataLocationsToInclude );
	// Files to copy are chosen from the destination dictionary; the source dictionary later
	// decides only whether data is copied for each one.
	targetDict.close();

	String fdfProperties = null;
	// An fdf file, when set, is turned into a String passed to ScriptGen; a failure only logs an
	// error and leaves fdfProperties null.
	if ( fdf != null ) {
	    FdfFile fdfFile = new FdfFile( fdf );
	    try {
		fdfProperties = fdfFile.getPropertiesFile();
	    }
	    catch (Exception e ) {
		Message.println( "Error: " + e.getMessage(), log, true );
	    }
	}

	ScriptGen scriptGenerator = null;
	// Source and destination share one database type, passed twice.
	try {
	    scriptGenerator = new ScriptGen( sourceDataArea, targetDataArea,
	                                     sourceSqlSchema.getSchema(),
	                                     targetSqlSchema.getSchema(),
	                                     dbType, dbType, fdfProperties,
	                                     copyFlags.contains( ISERIES_FLAG ) );
	}
	catch (Exception e) {
	    Message.println( "Error: " + e.getMessage(), log, true );
	}

	//
	// open source Lawson dictionary again, but for main execution
	//
	sourceDict =  null;
	// Reopened because each Job calls fileNameExists against it while copying; it stays open until
	// run returns.
	try {
	    sourceDict = Dict.open( sourceDataArea, Lawson.ladbdir );
	}
	catch ( Exception e ) {
	    Message.println( "Error: could not open dictionary for source dataarea " +
			     sourceDataArea, log, true );
	}

	//
	//  Call the main execution method.
	//
	int exitCode = run( scriptGenerator, sourceDict, containers,
	                    jDriver, log, logFile, copyFlags, properties, dbLink );

	//
	//  Cleanup and finish.
	//
	sourceDict.close();

	// The exit code from run becomes the process status.
	System.exit( exitCode );
    }

    /**
     * Method to handle the execution of the copy.  Sets up the worker
     * threads and handles waiting for them to finish.
     * @param scriptGenerator    the generator of the sql commands
     * @param sourceDict         the file dictionary of the source database
     * @param f_containers       the list of file containers
     * @param jDriver            the JDBC driver instance
     * @param log               the log file
     * @param logFile          the path for the log files
     * @param copyFlags          boolean flags for defining the type of copy
     * @param properties         the database property file for the copy operation
     * @param dbLink             the database link, or null
     *
     */
    public static int run(ScriptGen scriptGenerator, Dict sourceDict, FileContainer[] f_containers,
			  JDBCDriver jDriver, LogFile log, String logFile, List copyFlags,
			  PropertiesFile properties, String dbLink )
	throws Exception {
	//
	// initialize the counters
	//
	int totalLawFiles = 0;
	// Counter limits are the total number of files across all containers; containers of 3 and 5
	// files give a limit of 8.
	List filesToProcess = new ArrayList();
	for ( int i = 0; i < f_containers.length; i++ ) {
	    totalLawFiles += f_containers[i].getSize();
	    filesToProcess.add( f_containers[i] );
	}
	Counter counter = new Counter( totalLawFiles );
	// Job increments errorCount only for files whose result is true, so it counts successful
	// files.
	Counter errorCount = new Counter( totalLawFiles );

	long totalBegin = TimeStats.getDateInMilliseconds();

	Queue workQueue = new Queue();
	// Without a properties file a single worker thread is used.
	int degreeOfParallelism = 1;
	if (properties != null)
	    degreeOfParallelism = properties.getDegreeOfParallelism();
	Message.println( "Number of data locations used by Lawson files: " + filesToProcess.size(), log );
	Message.println( "Specified degree of parallelism: " + degreeOfParallelism, log );
	// The reported value is clamped to the container count, so 8 requested with 3 locations
	// reports 3, but 8 Jobs are still started and the extra ones find the list empty and finish at
	// once.
	Message.println( "  ==> Actual degree of parallelism: " +
			 ( (degreeOfParallelism > filesToProcess.size()) ?
			   filesToProcess.size() : degreeOfParallelism ) + Message.lineSep, log );
	Message.println( "----------------------------------------------------------------------------" +
			 Message.lineSep, log );
	//
	// initialize and start the worker threads
	//
	LogFile tracelog = null;
	String tracefile = logFile + "/sqldbcopy.sql";
	// With tracing, the trace file is deleted and then opened in append mode, so each run starts a
	// fresh file that all Jobs append to.
	if ( copyFlags.contains( TRACE_FLAG ) ) {
	    removeFile( tracefile );
	    tracelog = getLogFile( tracefile, true );
	}

	// The queue first holds the new Jobs; the next loop takes them back out and starts them.
	for ( int i = 0; i < degreeOfParallelism ; i++ ) {
	    workQueue.addWork( new Job( scriptGenerator, jDriver, log, tracelog, logFile,
			counter, errorCount, workQueue, sourceDict, filesToProcess, copyFlags,
			dbLink ) );
	}
	for ( int i = 0; i < degreeOfParallelism; i++ ) {
	    Job w = (Job)workQueue.getWork();
	    w.start();
	}

	//
	// wait for worker threads to finish
	//
	for ( int i = 0; i < degreeOfParallelism; i++ ) {
	    // Each Job puts itself back on workQueue in its finally block, so this loop relies on
	    // getWork waiting until a Job has done that, once per Job.
	    workQueue.getWork();
	}

	long totalEnd = TimeStats.getDateInMilliseconds();
	Message.println( Message.lineSep + "Total elapsed time: " +
			 TimeStats.getElapsedTime( totalBegin, totalEnd ), log );

	if ( copyFlags.contains( TRACE_FLAG ) )
	    tracelog.close();

	// The log is closed here, so main must not write to it after run returns.
	log.close();

	// Returns 0 only when the success count reaches the file total; for example, 10 files with 9
	// successes return 1.
	if ( errorCount.get() != errorCount.getLimit() )
	    return 1;
	else
	    return 0;
    }

    /**
     * Handle errors.
     *
     * @param sbf  the log message
     * @param log the log file
     * @param logfile the output file name and path
     */
    public static void processError( String sbf, LogFile log, String logfile ) throws FileNotFoundException {
	Message.println( Message.lineSep + sbf, log );
	LogFile errorlog = getLogFile( logfile, true );
	errorlog.write( TimeStats.getCurrentTime() );
	errorlog.write( sbf );
	errorlog.close();
    }


    /**
     * Closes the print stream, then the file stream while ignoring close errors, and deletes fn
     * when flush is true.
     */
    public static void cleanUp(PrintStream ps, FileOutputStream fs, String fn, boolean flush ) {
	if ( ps != null )
	    ps.close();

	try {
	    if ( fs != null )
		fs.close();
	} catch ( IOException ioex ) {}

	if ( flush )
	    removeFile( fn );

    }

    /**
     * File.delete returns false for a missing file, so removing a file that does not exist is
     * silent; a SecurityException is swallowed as well.
     */
    public static void removeFile( String inFile ) {
	//
	// remove the file
	//
	try {
	    new File( inFile ).delete();
	}
	catch ( SecurityException secex ) {
	}
    }

    /**
     * Synchronized on the class so that only one Job at a time calls into the shared ScriptGen for
     * copy text; on failure the cause goes into sb and null is returned, which Job treats as an
     * error for that file.
     */
    public static synchronized String getInsertAsSelect(JDBCDriver jDriver, ScriptGen gen,
				    		        String fn, String dbLink, StringBuffer sb ) {
	String sql = "";

	try {
	    sql = gen.getInsertAsSelectText( fn, dbLink );
	}
	catch (Exception e ) {
	    sb.append( "Error: could not generate data loading statements for table: " + fn );
	    sb.append( Message.lineSep + e.getMessage() );
	    return null;
	}
	return sql;
    }

    /**
     * Synchronized because all Jobs share this list; each call removes and returns the first
     * container, so a container goes to one Job only, and null tells the Job that no work is left.
     */
    public static synchronized FileContainer getNextFileContainer ( List filesToProcess ) {
	if ( filesToProcess.size() == 0 )
	    return null;

	FileContainer f = (FileContainer)filesToProcess.get( 0 );
	filesToProcess.remove( f );

	return f;
    }

    /**
     * Groups the dictionary's files by data location, keeping only those the directives select, so
     * that each container can be processed by one Job.
     */
    public static FileContainer[] fillFileContainer( Dict dict, LogFile logfile, boolean allLawsonFiles,
		    				     HashMap lawsonFilesToInclude,
						     HashMap dataLocationsToInclude ) {
	Message.print( "Reading and sorting file(s) in the dictionary.  This might take a moment... ", logfile);

	Object od = null;
	DictFileLocalization fl[] = null;
	DictFileSpace pf[] = null;

	// The data area's file localizations and file spaces are fetched once and then indexed per
	// file.
	try {
	    od = dict.getDataArea();
	    fl = ((DictDataArea)od).getFileLocalizations();
	    pf = ((DictDataArea)od).getFileSpaces();
	} catch (Exception ex) {
	}

	HashMap fileContainerMap = new HashMap();

	for ( int i = 0; i < dict.getFileCount(); i++ ) {
	    try {
		String fileName = dict.getFile(i).getName();
		// A file's data location comes from two lookups: its file number indexes the
		// localizations, whose location index selects a file space; the location is lower-cased to
		// match directive keys.
		String dataLocationIndex = pf[fl[ dict.getFileNbr(fileName) ].getFileLocInd()].getLocation().toLowerCase();
		// Both states are the stored map values, compared below only with the lowercase words
		// include and exclude.
		String locationState = (String)dataLocationsToInclude.get( dataLocationIndex.toLowerCase() ); //include, exclude or null
		String lawsonFileState = (String)lawsonFilesToInclude.get( fileName.toLowerCase() );

		// Rules in order: an excluded file is dropped; a file in an excluded location is dropped
		// unless the file is included; without all-files mode a file with no entry in either map
		// is dropped; everything else is kept. Example: all-files off, location include, file
		// absent gives kept; all-files on, location exclude, file absent gives dropped.
		if ( ( lawsonFileState != null ) && ( lawsonFileState.equals("exclude") ) ) { //it's excluded, don't want it
		}
		else if ( ( (locationState != null) && (locationState.equals( "exclude" )) ) &&
		      ( ((lawsonFileState != null) && !(lawsonFileState.equals( "include" ))) ||
			(lawsonFileState == null) ) ) { //location is excluded, don't want it
		}
		else if ( !allLawsonFiles &&
			( ( (locationState != null) && (locationState.equals( "include" )) &&
			   (lawsonFileState != null) && (lawsonFileState.equals( "exclude" ))) ||
			( (locationState != null) && (locationState.equals( "exclude" )) &&
			  (lawsonFileState != null) && !(lawsonFileState.equals( "include" )) ) ) ) {
		    //describes a case where the law file and data location to which it belongs are of conflicting
		    //states included/excluded, so we do not want it
		}
		else if ( !allLawsonFiles && (locationState == null) && (lawsonFileState == null) ) { //handles the case where nothing has been specified, so we don't want anything
		}
		else if ( fileContainerMap.containsKey( dataLocationIndex ) ) //there's already such an entry here
		    ((FileContainer)fileContainerMap.get( dataLocationIndex )).addFile( fileName );
		else {
		    // The first file seen for a location creates its container; later files for that
		    // location are added to it.
		    FileContainer fileContainer = new FileContainer( dataLocationIndex );
		    fileContainer.addFile( fileName );
		    fileContainerMap.put( dataLocationIndex, fileContainer );
		}
	    }
	    catch ( Exception ex ) {
	    }
	}

	// Container order follows HashMap iteration, so locations are not processed in dictionary
	// order.
	Object containers[] = new FileContainer[ fileContainerMap.size() ];
	Collection c = fileContainerMap.values();
	containers = c.toArray( (FileContainer[])containers );
	// Each container is reset before the Jobs walk it with getNextFile.
	for ( int i = 0; i < containers.length; i++ )
	    ((FileContainer)containers[ i ]).reset();
	Message.println( "Done", logfile);
	Message.println( "", logfile);

	return (FileContainer[])containers;
    }

    /**
     * Gets the name of the Database Configuration File based on data area name and database type. 
     *
     * @param daName The name of the dataarea
     * @param dbType the type of the database
     * @return Name of the DB Config File
     */
    public static String getConfigFilename( String daName, int dbType ) {
	// The path is the lawdir root, the data area name and a folder chosen by the first type check
	// that matches.
	if ( JDBCDriver.isOraDB( dbType ) )
	    return Lawson.lawdir + "/" + daName + "/ORACLE";
	else if ( JDBCDriver.isMsfDB( dbType ) )
	    return Lawson.lawdir + "/" + daName + "/MICROSOFT";
	else if ( JDBCDriver.isIbmDB( dbType ) )
	    return Lawson.lawdir + "/" + daName + "/IBM";
	else if ( JDBCDriver.isIfxDB( dbType ) )
	    return Lawson.lawdir + "/" + daName + "/INFORMIX";
	else if ( JDBCDriver.isSybDB( dbType ) )
	    return Lawson.lawdir + "/" + daName + "/SYBASE";
	else {
	    // For any other type the error is printed and the type's own string is returned in place
	    // of a path.
	    Error.printlnError( "invalid database type: " +
				JDBCDriver.getDbTypeString( dbType ) );
	    return JDBCDriver.getDbTypeString( dbType );
	}
    }

    /**
     * Reports a mismatch between the requested database type and the type recorded in the
     * dictionary's data area.
     */
    static void verifyDict( Dict dictionary, int dbType, LogFile log ) {
	DictFileSpace[] dataareaDataFiles = null;
	try {
	    dataareaDataFiles = dictionary.getDataArea().getFileSpaces();
	}
	catch ( Exception e ) {
	    Message.println( "Error: could not open dataarea", log, true );
	}
	// Only the first file space's type code is checked: codes 4, 2 and 5 pair with isMsfDB,
	// isOraDB and isIbmDB, and any other code passes without a message.
	if ( ( (dataareaDataFiles[ 0 ].getDBType() == 4) &&
	       !JDBCDriver.isMsfDB( dbType ) ) ||
	     ( (dataareaDataFiles[ 0 ].getDBType() == 2) &&
	       !JDBCDriver.isOraDB( dbType ) ) ||
	     ( (dataareaDataFiles[ 0 ].getDBType() == 5) &&
	       !JDBCDriver.isIbmDB( dbType ) ) )
	    Message.println( "Error: dbtype that you specified does not match the dbtype in the dictionary", log, true );
    }

    /**
     * getFileNbr returns a negative number for names the dictionary lacks.
     */
    static boolean fileNameExists( Dict dict, String fileName ) {
	if ( dict.getFileNbr( fileName ) < 0 )
	    return false;
	else
	    return true;
    }

    /**
     * Job passes the text from getBuildTableDdlText(fn, true) first and from
     * getBuildTableDdlText(fn, false) second; the first runs with every SQL error ignored, the
     * second stops at its first error other than the tolerated IBM one.
     */
    private static boolean executeDDL( JDBCDriver jDriver, String createTable,
				       String createIndexes, StringBuffer sb ) {
	// Statements are split on ";", or on a newline followed by go when isMsfDB is true.
	String separator = ";";
	if (jDriver.isMsfDB())
	    separator = "\ngo";

	//
	// run the first script; errors are ignored
	//
	String [] lines = StringManipulation.split( createTable, separator );

	for (int idx = 0; idx < lines.length; idx++) {
	    try {
		jDriver.executeStatement( lines [idx], true);
	    }
	    catch (SQLException ex) {
	    }
	}

	//
	// run the second script
	//
	lines = StringManipulation.split( createIndexes, separator );

	for (int idx = 0; idx < lines.length; idx++) {
	    try {
		jDriver.executeStatement( lines [idx], true);
	    }
	    catch (SQLException ex) {
		// Any error other than this one state and code pair records state, code and message in sb
		// and stops the script with false.
		if ( !( jDriver.isIbmDB() &&
		      ( ex.getSQLState().equals( "42S11" ) ) &&
		      ( ex.getErrorCode() == 605 ) ) ) //error code for "...already exists" error
		{
		    sb.append( "Error state: " + ex.getSQLState() + Message.lineSep +
			       "Error code: " + ex.getErrorCode() + Message.lineSep +
			       ex.getMessage() );
		    return false;
		}
	    }
	}
	return true;
    }

    /**
     * Returns the row count of the last statement that reported a positive count, 0 if none did or
     * on the tolerated IBM error, and -1 after recording any other error in sb; counts 0, 1200, 0
     * give 1200.
     */
    static int executeInsertAsSelect( JDBCDriver jDriver, String commands, ScriptGen scriptGenerator,
				      StringBuffer sb, List copyFlags ) {
	String separator = ";";
	if (jDriver.isMsfDB())
	    separator = "\ngo";
	//
	// perform the data copy
	//
	String [] lines = StringManipulation.split( commands, separator );

	int rtn, copiedNbrRecords = 0;
	for (int idx = 0; idx < lines.length; idx++) {
	    try {
		rtn = jDriver.executeStatement( lines [idx] );
		if (rtn > 0)
		    copiedNbrRecords = rtn;
	    }
	    catch (SQLException ex) {
		if ( (jDriver.isIbmDB()) &&
		     ( ex.getSQLState().equals( "42S11" ) ) &&
		     ( ex.getErrorCode() == 605 ) ) //error code for "...already exists" error
		    return 0;

		sb.append( "Error state: " + ex.getSQLState() + Message.lineSep +
			   "Error code: " + ex.getErrorCode() + Message.lineSep +
			   ex.getMessage() );
		return -1;
	    }
	}
	return copiedNbrRecords;
    }

    /**
     * Starts one StatementThread per statement so indexes build concurrently, and holds back an
     * alter table statement that adds a primary key constraint until all the others have finished.
     * Success means sb has the same length as on entry, so any text the threads or the final
     * statement add to sb counts as failure.
     */
    static boolean executeCreateIndexes(JDBCDriver jDriver, String commands, StringBuffer sb)
    {
	String separator = ";";
	if (jDriver.isMsfDB())
	    separator = "\ngo";

	String[] lines = StringManipulation.split(commands, separator);
	int lineCount = lines.length;

	Counter threadCounter = new Counter();
	// -1 means no primary key statement was found.
	int indexStartedLastPos = -1;
	int sbLength = sb.length();
	for (int idx = 0; idx < lineCount; idx++) {
	    //
	    // the primary key constraint is kept back and added last
	    //
	    if ( lines[idx].toLowerCase().startsWith("alter table") &&
		 (lines[idx].toLowerCase().indexOf( "add constraint" ) >= 0) &&
		 (lines[idx].toLowerCase().indexOf( "primary key" ) >= 0) ) {
		indexStartedLastPos = idx;
	    }
	    else {
		try {
		    Thread.sleep(1);
		}
		catch (InterruptedException ex1) {
		}
		StatementThread statementThread =
		    new StatementThread( threadCounter, jDriver, lines[idx], true, sb );
		statementThread.start();
	    }
	}
	// Polls until threadCounter equals the number of threads started; 5 statements including one
	// primary key give 4. This relies on each StatementThread advancing threadCounter when it is
	// done.
	while ( !threadCounter.equals( lineCount - ((indexStartedLastPos >= 0) ? 1 : 0) ) ) {
	    try {
		Thread.sleep( 1 );
	    }
	    catch( InterruptedException intex ) {
	    }
	}
	if ( indexStartedLastPos >= 0 ) {
	    //
	    // now add the primary key constraint
	    //
	    try {
		// The primary key is added only after every other index statement has completed.
		jDriver.executeStatement( lines[indexStartedLastPos], true);
	    }
	    catch (SQLException ex) {
		if ( !( jDriver.isIbmDB() &&
		      ( ex.getSQLState().equals( "42S11" ) ) &&
		      ( ex.getErrorCode() == 605 ) ) ) //error code for "...already exists" error
		{
		    sb.append( "Error state: " + ex.getSQLState() + Message.lineSep +
			       "Error code: " + ex.getErrorCode() + Message.lineSep +
			       ex.getMessage() );
		    return false;
		}
	    }
	}
	return sb.length() == sbLength;
    }

    /**
     * Returns the trimmed lines, skipping those that start with "#" but keeping blank ones; if the
     * file cannot be opened the error is printed and null is returned.
     */
    static List readFileIntoList( String inputFile ) {
	BufferedReader inFile;
	List fieldList = null;

        try {
	    inFile = new BufferedReader(new FileReader(inputFile));
	    if ( fieldList == null )
		fieldList = new ArrayList();

	    String line;
	    while ( (line = inFile.readLine()) != null ) {
		line = line.trim();
		if ( line.startsWith("#") )
		    continue;

		fieldList.add( line.trim() );
	    }
	
	    inFile.close();
        }
	catch ( Exception ex ) {
	    Message.println( "could not open input file \"" + inputFile + "\"" + Message.lineSep +
			     ex.getMessage(), null, true);
        }

	return fieldList;
    }

    /**
     * Failures print an error, yet the driver, which may be unconnected or null when the
     * constructor threw, is still returned.
     */
    static JDBCDriver getJDBCDriver( int dbType, String host, String targetUserName,
				     String targetPassword, String targetDatabaseName,
				     String dbLink, LogFile log ) {
	JDBCDriver jDriver = null;
	try {
	    jDriver = new JDBCDriver( dbType, host, targetUserName, targetPassword, targetDatabaseName, dbLink );
	    if ( !jDriver.connectDatabase() )
		Message.println( "Error: could not connect to the \"" + targetDatabaseName + "\" database", log, true );
	}
	catch( SQLException sqlex ) {
	    Message.println( "Error: " + sqlex.getMessage(), log, true );
	}
	catch( ClassNotFoundException cnof ) {
	    Message.println( "Error: could not load jdbc driver: " + cnof.getMessage(), log, true );
	}

	return jDriver;
    }

    /**
     * Read the properties file and verify
     * the parameters.  Prints an error message if the
     * file cannot be read or its entries are not valid.
     *
     * @param inputFile The name of the Properties File
     * @return PropertiesFile
     */
    static PropertiesFile getPropertiesFile( String inputFile, LogFile log ) {
	// errors stays true unless verifyEntries succeeds, so the finally message appears for a
	// missing file, for an IOException, which also returns null, and for failed verification.
	PropertiesFile inFile = null;
	boolean errors = true;

	try {
	    try {
		inFile = new PropertiesFile( inputFile ); // initialize from properties file
	    }
	    catch (FileNotFoundException fileex) {
		Message.println( "properties file " + inputFile + " was not found",
				 log, usage, true);
	    }
	    catch (IOException ioex) {
		return null;
	    }

	    if ( inFile.verifyEntries() == true )
		errors = false;
	}
	finally {
	    if ( errors != false )
		 Error.printlnError( "error while reading properties file \"" + inputFile + "\"", true);
	}

	return inFile;
    }

    /**
     * On a missing file or a read error a message is printed and null is returned.
     */
    static DatabaseConfigurationFile getConfigurationFile( String dataArea, LogFile log, int dbType ) {
	DatabaseConfigurationFile configFile = null;
	try {
	    configFile = new DatabaseConfigurationFile( getConfigFilename( dataArea, dbType ) );
	}
	catch (FileNotFoundException fexc) {
	    Message.print( "database configuration file for dataarea = \"", log );
	    Message.print( dataArea, log );
	    Message.println( "\" was not found", log, usage, true);

	} catch (IOException ioex) {
	    Error.printlnError( "error while reading " + dataArea + "'s CAP file" );
	}

	return configFile;
    }

    /**
     * append decides whether an existing file is extended; on FileNotFoundException the error is
     * printed and null is returned.
     */
    static LogFile getLogFile( String fileName, boolean append )
	throws FileNotFoundException {
	LogFile logFile = null;
	try {
	    logFile = new LogFile( fileName, append );
	}
	catch( FileNotFoundException fileex ) {
	    Error.printError( "cannot write to " );
	    Error.printlnError( fileName + Message.lineSep + fileex.getMessage(), usage );
	}

	return logFile;
    }
	

    /**
     * Worker thread; every Job shares the driver, ScriptGen, counters, queue, container list,
     * flags and source dictionary with the others, and takes containers and builds copy text
     * through synchronized static helpers.
     */
    public static class Job extends Thread {
	JDBCDriver jDriver;
	ScriptGen  scriptGen;
	LogFile    log;
	LogFile    tracelog;
	String     logfile;
	Counter    counter;
	Counter    errorCount;
	Queue      workQueue;
	/**
	 * The shared list of containers still to be taken, not a list owned by this Job.
	 */
	List       f_containers;
	List       copyFlags;
	Dict       sourceDict;
	String     dbLink;

	final static Object NO_MORE_WORK = new Object();

	public Job(ScriptGen scriptGenerator, JDBCDriver driver,
		   LogFile log, LogFile tracelog, String logfileDir, Counter counter,
		   Counter errorCount, Queue work_queue, Dict sourceDict,
		   List filesToProcess, List copyFlags, String dbLink ) {
	    jDriver = driver;
	    scriptGen = scriptGenerator;
	    this.log = log;
	    this.tracelog = tracelog;
	    logfile = logfileDir;
	    this.counter = counter;
	    this.errorCount = errorCount;
	    workQueue = work_queue;
	    f_containers = filesToProcess;
	    this.copyFlags = copyFlags;
	    this.sourceDict = sourceDict;
	    this.dbLink = dbLink;
	}

	public void run() {

	    try {
		FileContainer fileContainer = null;
		// A Job drains a whole container, meaning every file of one data location, before taking
		// the next, so files of one location run one after another in a single thread.
		while ( (fileContainer = getNextFileContainer ( f_containers )) != null ) {
		    String fn = null;
		    while ( (fn = fileContainer.getNextFile()) != null ) {

			long alterTimeSpent = -1;
			long copyTimeSpent = -1;
			long indexesTimeSpent = -1;
			// -1 marks a step that did not run, and the summary leaves out any line whose value is
			// still -1.
			int  copiedNbrRecords = -1;

			Message.println( "File " + fn + " - Processing...", log );

			String alterFileSql = "";
			String createTableSql = "";
			String createIndexSql = "";
			String insertAsSelectSql = null;
			String errorFile = logfile + "/" + fn + ".msg";
			// Clears the file's error file from earlier runs so that processError appends only
			// this run's messages.
			removeFile( errorFile );
			boolean result = false;
			// Every continue below still passes through the finally block, so a skipped file is
			// traced, logged as Failed and counted as processed.
			try {
			    //generate the sql we need
			    if ( copyFlags.contains( RECREATE_FLAG ) ) {
				try {
				    // The same generator call gives the first DDL text with true and the create
				    // text with false; the index text comes separately.
				    alterFileSql = scriptGen.getBuildTableDdlText( fn, true );
				    createTableSql = scriptGen.getBuildTableDdlText( fn, false);
				    createIndexSql = scriptGen.getBuildIndexesText( fn);
				}
				catch (Exception e) {
				    processError( Message.lineSep + "Error: generating table/index ddl \"" +
						  fn + "\" failed:" + Message.lineSep + e.getMessage(),
						  log, errorFile);
				    continue;
				}
				//
				// check that the above were successful
				//
				if ( alterFileSql == null ||
				     createTableSql == null ||
				     createIndexSql == null ) {
				    // A null text from ScriptGen skips the file without an error file entry; only
				    // the summary records it as Failed.
				    continue;
				}
			    }


			    StringBuffer errorMessage = new StringBuffer();

			    // Data is copied only outside table-only mode and when the source dictionary knows
			    // the file; otherwise insertAsSelectSql stays null and the copy step is skipped,
			    // which still counts as success.
			    if ( !copyFlags.contains( RECREATE_TABLE_ONLY_FLAG ) &&
				 fileNameExists( sourceDict, fn ) ) {
				insertAsSelectSql = getInsertAsSelect( jDriver, scriptGen, fn, dbLink, errorMessage );
				if ( insertAsSelectSql == null ) {
				    processError( Message.lineSep + errorMessage.toString(), log, errorFile );
				    continue;
				}
			    }

			    if ( copyFlags.contains( RECREATE_FLAG ) ) {
				// With DONOTEXECUTE the DDL is not run, but the elapsed time is still measured and
				// reported.
				long startTime = System.currentTimeMillis();

				//
				// run script to drop/recreate the table
				//
				if ( (!copyFlags.contains( DONOTEXECUTE_FLAG )) &&
				     (!executeDDL( jDriver, alterFileSql, createTableSql, errorMessage )) ) {
				    errorMessage.insert( 0, Message.lineSep +
							    "Error: executeDDL() failed on table: " +
							    fn + Message.lineSep );
				    processError( errorMessage.toString(), log, errorFile );
				    continue;
				}

				long endTime = System.currentTimeMillis();

				alterTimeSpent = endTime - startTime;
			    }

			    //
			    // result stays true unless the data copy
			    // or the index creation fails
			    //
			    result = true;

			    //
			    // copy the data from the source table to the target table
			    //
			    if ( insertAsSelectSql != null ) {
				long startTime = System.currentTimeMillis();
				// copiedNbrRecords is assigned only when the statements actually run, so under
				// DONOTEXECUTE the summary omits the record count while still showing a copy time.
				if ((!copyFlags.contains( DONOTEXECUTE_FLAG )) &&
				     ( (copiedNbrRecords =
	       executeInsertAsSelect( jDriver, insertAsSelectSql, scriptGen, errorMessage, copyFlags ) ) == -1 ) ) {
				    result = false;
				    errorMessage.insert( 0, "Error: executeInsertAsSelect() failed on table: " +
							    fn + Message.lineSep );
				    processError( errorMessage.toString(), log, errorFile );
				    continue;
				}
				long endTime = System.currentTimeMillis();
				copyTimeSpent = endTime - startTime;
			    }

			    if ( copyFlags.contains( RECREATE_FLAG ) ) {
				long startTime = System.currentTimeMillis();
				// An index failure sets result to false and writes the error file, but unlike the
				// earlier steps it does not skip ahead, so the index time is still recorded.
				if ( (!copyFlags.contains( DONOTEXECUTE_FLAG )) &&
				     (!executeCreateIndexes( jDriver, createIndexSql, errorMessage ) ) ) {
				    result = false;
				    errorMessage.insert( 0, Message.lineSep +
							    "Error: executeCreateIndexes() failed on table: " +
							    fn + Message.lineSep);
				    processError( errorMessage.toString(), log, errorFile );
				}
				long endTime = System.currentTimeMillis();
				indexesTimeSpent = endTime - startTime;
			    }

			}
			finally {
			    // Tracing writes the SQL texts in execution order whether or not they were
			    // executed.
			    if ( copyFlags.contains( TRACE_FLAG ) )
				tracelog.write( alterFileSql + createTableSql + insertAsSelectSql + createIndexSql );
			    long totalTimeSpent = 0;
			    StringBuffer summaryLog = new StringBuffer();
			    summaryLog.append( Message.lineSep + "File " );
			    summaryLog.append( fn );
			    summaryLog.append( " - Finished" );
			    summaryLog.append( Message.lineSep );

			    summaryLog.append( "  Result: " + ((result) ? "Succeeded" : "Failed" ) + Message.lineSep );

			    if ( copiedNbrRecords != -1 ) {
				summaryLog.append( "  Number of copied records: " );
				summaryLog.append( copiedNbrRecords + Message.lineSep );
			    }

			    if ( alterTimeSpent != -1 ) {
				totalTimeSpent += alterTimeSpent;
				summaryLog.append( "  Time to drop and recreate table: " );
				summaryLog.append( alterTimeSpent );
				summaryLog.append( " ms" );
				summaryLog.append( Message.lineSep );
			    }
			    if ( copyTimeSpent != -1 ) {
				totalTimeSpent += copyTimeSpent;
				summaryLog.append( "  Time to copy data: " );
				summaryLog.append( copyTimeSpent );
				summaryLog.append( " ms" );
				summaryLog.append( Message.lineSep );
			    }
			    if ( indexesTimeSpent != -1 ) {
				totalTimeSpent += indexesTimeSpent;
				summaryLog.append( "  Time to create indexes: " );
				summaryLog.append( indexesTimeSpent );
				summaryLog.append( " ms" );
				summaryLog.append( Message.lineSep );
			    }
			    summaryLog.append( "  Total database time for file " );
			    summaryLog.append( fn );
			    summaryLog.append( ": " );
			    summaryLog.append( totalTimeSpent );
			    summaryLog.append( " ms" );
			    summaryLog.append( Message.lineSep );

			    // counter counts every file that reaches this point, whether it succeeded or not;
			    // errorCount counts only successes, and run compares it with its limit for the
			    // exit code.
			    counter.increment();

			    if ( result )
				errorCount.increment();

			    summaryLog.append( Message.lineSep );
			    summaryLog.append( "Status: " );
			    summaryLog.append( counter.get() );
			    summaryLog.append( " of " + counter.getLimit() );
			    summaryLog.append( " Lawson files processed" );
			    summaryLog.append( Message.lineSep );

			    //write to summary log

			    Message.println( summaryLog.toString(), log );
			}
		    }
		}
	    }
	    catch( Exception e ) {
		// Any exception that escapes the per-file handling ends this Job's loop; containers still
		// in the list remain for the other Jobs.
		Message.println( Message.lineSep + "Error: thread interrupted. " + e.getMessage(), log );
	    }
	    finally {
		// Putting this Job back on the queue is what run waits for, so it happens even after an
		// exception.
		workQueue.addWork( this );
	    }
	}
    }
}
