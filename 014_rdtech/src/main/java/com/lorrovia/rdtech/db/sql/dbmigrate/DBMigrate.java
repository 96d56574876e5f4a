package com.lorrovia.rdtech.db.sql.dbmigrate;

import com.lorrovia.rdtech.db.sql.common.DatabaseConfigurationFile;
import com.lorrovia.rdtech.db.sql.common.SqlSchema;
import com.lorrovia.rdtech.db.sql.jdbc.JDBCDriver;
import com.lorrovia.rdtech.db.sql.jdbc.StatementThread;
import com.lorrovia.rdtech.db.sql.util.Counter;
import com.lorrovia.rdtech.db.sql.util.DirectivesFile;
import com.lorrovia.rdtech.db.sql.util.Error;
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
import com.lorrovia.rdtech.util.SpawnProcess;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintStream;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.CommandLineParser;
import org.apache.commons.cli.Option;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;
import org.apache.commons.cli.PosixParser;

public class DBMigrate {

    // Usage Strings
    public final static String[] usage = {
          ""
        , "Syntax: dbmigrate [-H] -P pFile [-D dFile]"
        , ""
        , "        -H  Print detailed usage"
        , "        -P  Input file name and path for setting properties"
        , "        -D  Directives file defining which Lawson files and/or data locations"
        , "            to include and/or exclude in the data migration"
        , ""
    };

    public final static String[] detailedUsage = {
          ""
        , "Properties file:"
        , "  CHARFIELDDELIMITER=<character field delimiter>"
        , "  FIELDDELIMITER=<field delimiter>"
        , "  RECREATETABLE=<TRUE | FALSE>"
        , "  LOGGINGDIRECTORY=<directory name and path>"
        , "  PARSEDIRECTORY=<directory name and path>"
        , "  DIRECTIVESFILE=<Input file name and path>"
        , "  WORKFILELIST=<Input file name and path that lists workfile names and paths>"
        , "  SRCDATAAREA=<source dataarea>"
        , "  SRCDBTYPE=<source db type -- ifx, syb, msf, ora or ibm>"
        , "  SRCSCHEMA=<source schema>"
        , "  SRCHOST=<source host[:port] for SQL Server, Oracle, Sybase or Informix>"
        , "  DSTDATAAREA=<destination dataarea>"
        , "  DSTDBTYPE=<destination db type -- msf, ora or ibm>"
        , "  DSTSCHEMA=<destination schema>"
        , "  DSTHOST=<destination host[:port] for SQL Server and Oracle>"
        , "  STATISTICS=<TRUE | FALSE>"
        , "  TRACE=<TRUE | FALSE>"
        , ""
        , "Directives file:"
        , "  A[llFiles] <Y | N>"
        , "  D <Include | Exclude> DatLocation"
        , "  F <Include | Exclude> LawsonFileName"
        , ""
    };

    // Constants - flag names
    private final static String
          RECREATE_FLAG = "RECREATE_FLAG"
        , TRACE_FLAG = "TRACE_FLAG"
        , PARSE_WORKFILES_FLAG = "PARSE_WORKFILES_FLAG"
        , KEEP_WORKFILES_FLAG = "KEEP_WORKFILES_FLAG"
        , LOAD_DATA_ONLY_FLAG = "LOAD_DATA_ONLY_FLAG"
        , UNLOAD_DATA_ONLY_FLAG = "UNLOAD_DATA_ONLY_FLAG"
        , RECREATE_TABLE_ONLY_FLAG = "RECREATE_TABLE_ONLY_FLAG";

    // Constants - file extenstions
    private final static String 
          sqlExtension = ".sql"
        , ctlExtension = ".ctl"
        , msgExtension = ".msg"
        , badExtension = ".bad"
        , datExtension = ".dat"
        , parsedExtension = ".parsed";


    //***** main *****//

    /**
     * Starting entry for dbmigrate command.
     *
     * @param    args        - command line arguments
     * @return   void
     * @exception   Exception  catch all exception
     */
    public static void main(String args[]) throws Exception
    {

        // Local declarations
        Dict destDict = null;
        HashMap datLocationsMap = null;
        HashMap lawFilesMap = null;
        LogFile logFile = null;
        SqlSchema sourceSqlSchema = null;
        SqlSchema destSqlSchema = null;
        DatabaseConfigurationFile srcConfFile = null;
        DatabaseConfigurationFile destConfFile = null;
        PropertiesFile propFile = null;
        ScriptGen bldScript = null;
        boolean foundDirectives = false;
        String srcHost = null;
        String destHost = null;
        String srcDataArea = null;
        String destDataArea = null;
        String srcSchema = null;
        String destSchema = null;
        String dFileName = null;
        String wfFilesList = null;
        String logDir = null;
        String parseDir = null;
        String srcInstance = null;
        String derivedServer = null;
        String srcDbName = null;
        String srcDbUserName = null;
        String srcDbPassword = null;
        String destDbName = null;
        String destDbUserName = null;
        String destDbPassword = null;
        String srcDbTypeStr = null;
        String destDbTypeStr = null;
        String commandText = "";
        List argList = null;
        List wfFiles = null;
        // Flags are string constants kept in a List. Command-line flags are added first, and the
        // properties file can only add more, never remove one.
        List optionFlags = new ArrayList();
        int srcDbType = 0;
        int destDbType = 0;

        // Option settings
        Option ss = new Option("ss", "ss", true, "source schema");
        Option sh = new Option("sh", "sh", true, "host[:port] - for Oracle, SQL Server and Sybase, only");
        Option st = new Option("st", "st", true, "source database type");
        Option ds = new Option("ds", "ds", true, "destination schema");
        Option dh = new Option("dh", "dh", true, "host[:port] - for Oracle, SQL Server and Sybase, only");
        Option dt = new Option("dt", "dt", true, "destination database type");
        Option dropOption = new Option("d", "drop", false, "drop and recreate tables before copying");
        Option wfFile = new Option("W", "wfFile", true, "list of workfiles");
        Option logDirOption = new Option("L", "logDir", true, "write logs to directory");
        Option DFileOpt = new Option("D", "dFile", true, "directives file");
        Option PFileOpt = new Option("P", "P", true, "properties file");
        Option helpOpt = new Option("H", "H", false, "detailed usage");
        Option trace = new Option("T", "T", false, "trace on");
        Option loadDataOnly = new Option("l", "l", false, "load only");
        Option unloadDataOnly = new Option("u", "u", false, "unload only");
        Option parseWorkFiles = new Option("p", "p", false, "parse and fix workfile");

        // Command line parsing requires an Options object
        Options options = new Options();

        // Set options acceptable by the command line (the unload-only option is not registered)
        options.addOption(ss);
        options.addOption(sh);
        options.addOption(st);
        options.addOption(ds);
        options.addOption(dh);
        options.addOption(dt);
        options.addOption(dropOption);
        options.addOption(wfFile);
        options.addOption(logDirOption);
        options.addOption(DFileOpt);
        options.addOption(PFileOpt);
        options.addOption(loadDataOnly);
        options.addOption(parseWorkFiles);
        options.addOption(trace);
        options.addOption(helpOpt);

        // Parse command line options
        CommandLineParser parser = new PosixParser();
        CommandLine commandLine = null;
        try {
            commandLine = parser.parse(options, args);
        } catch(ParseException e) {
            Error.printlnError("incorrect or missing paramters", usage);
        }

        // Print the usage if user uses question mark
        if (commandLine.hasOption("?")) {
            Error.printlnError(null, usage);
        }
        // Print the usage if user uses -H
        if (commandLine.hasOption("H")) {
            Error.printlnError(null, detailedUsage);
        }

        // Parse command line for execution entry flags
        if (commandLine.hasOption("ss")) {
            srcSchema = commandLine.getOptionValue("ss");
        }
        if (commandLine.hasOption("sh")) {
            srcHost = commandLine.getOptionValue("sh");
        }
        if (commandLine.hasOption("st")) {
            srcDbTypeStr = (commandLine.getOptionValue("st")).toLowerCase();
        }
        if (commandLine.hasOption("ds")) {
            destSchema = commandLine.getOptionValue("ds");
        }
        if (commandLine.hasOption("dh")) {
            destHost = commandLine.getOptionValue("dh");
        }
        if (commandLine.hasOption("dt")) {
            destDbTypeStr = (commandLine.getOptionValue("dt")).toLowerCase();
        }
        if (commandLine.hasOption("d")) {
            optionFlags.add(RECREATE_FLAG);
        }
        if (commandLine.hasOption("T")) {
            optionFlags.add(TRACE_FLAG);
        }
        if (commandLine.hasOption("W")) {
            wfFilesList = commandLine.getOptionValue("W");
        }
        if (commandLine.hasOption("L")) {
            logDir = commandLine.getOptionValue("L");
        }
        if (commandLine.hasOption("D")) {
            dFileName = commandLine.getOptionValue("D");
        }
        if (commandLine.hasOption("l")) {
            optionFlags.add(LOAD_DATA_ONLY_FLAG);
        }
        if (commandLine.hasOption("u")) {
            optionFlags.add(UNLOAD_DATA_ONLY_FLAG);
        }
        if (commandLine.hasOption("p")) {
            optionFlags.add(PARSE_WORKFILES_FLAG);
        }
        if (commandLine.hasOption("P")) {
            // logFile is still null here, so properties file problems are reported without a log.
            propFile = getPropertiesFile(commandLine.getOptionValue("P"), logFile);
        }
        if (propFile == null) {
            Error.printlnError("must specify -P", usage);
        }

        // retrieve any variables set in the properties file if not already specified by the command line
        if (logDir == null) {
            logDir = propFile.getLoggingDirectory();
        }
        // Each run writes its own log, named dbmigrate.log. followed by the current time in
        // milliseconds.
        if (logDir == null || (logFile = getLogFile(logDir + "/dbmigrate.log." + TimeStats.getDateInMilliseconds(), false)) == null) {
            Error.printlnError("must specify a logging directory", usage);
        }
        // PARSEDIRECTORY has no option. When it is null, parsed files stay next to the workfiles.
        parseDir = propFile.getParseDirectory();

        if (dFileName == null) {
            dFileName = propFile.getDirectivesFile();
        }
        if (dFileName == null) {
            Error.printlnError("must specify a directives file", usage);
        }
        // parse directive file
        DirectivesFile dFile = new DirectivesFile();
        // The directives decide which files and locations fillFileContainer keeps.
        // allLawFilesSpecified changes how unlisted files are treated there.
        dFile.readDirectiveEntries(dFileName);
        datLocationsMap = dFile.getDatLocationsMap();
        lawFilesMap = dFile.getLawFilesMap();
        foundDirectives = dFile.allLawFilesSpecified();
        if (wfFilesList == null) {
            wfFilesList = propFile.getWorkFileList();
        }
        if (wfFilesList == null) {
            Error.printlnError("must specify an input file for listing workfiles", usage);
        }
        // get workfile names and paths
        wfFiles = readFileIntoList(wfFilesList); 
        // Data areas have no option. They come from the properties file or, failing that, from the
        // two positional arguments further down.
        if (srcDataArea == null) {
            srcDataArea = propFile.getSrcDA();
        }
        if (destDataArea == null) {
            destDataArea = propFile.getDestDA();
        }
        if (srcHost == null) {
            srcHost = propFile.getSrcHost();
        }
        if (destHost == null) {
            destHost = propFile.getDestHost();
        }

        // retrieve any option flags from the properties file; does not affect command line settings
        if (!optionFlags.contains(RECREATE_FLAG) && propFile.recreateTable()) {
            // A properties setting only adds a flag the command line did not already set.
            optionFlags.add(RECREATE_FLAG);
        }
        if (!optionFlags.contains(TRACE_FLAG) && propFile != null && propFile.trace()) {
            optionFlags.add(TRACE_FLAG);
        }
        if (!optionFlags.contains(PARSE_WORKFILES_FLAG) && propFile != null && propFile.parseWorkFiles()) {
            optionFlags.add(PARSE_WORKFILES_FLAG);
        }
        if (!optionFlags.contains(LOAD_DATA_ONLY_FLAG) && propFile != null && propFile.loadDataOnly()) {
            optionFlags.add(LOAD_DATA_ONLY_FLAG);
        }
        if (!optionFlags.contains(UNLOAD_DATA_ONLY_FLAG) && propFile != null && propFile.unloadDataOnly()) {
            optionFlags.add(UNLOAD_DATA_ONLY_FLAG);
        }
        if (!optionFlags.contains(RECREATE_TABLE_ONLY_FLAG) && propFile != null && propFile.recreateTableOnly()) {
            // Recreate-table-only implies recreate, so drop and create still run while unload and
            // load are skipped.
            optionFlags.add(RECREATE_TABLE_ONLY_FLAG);
            optionFlags.add(RECREATE_FLAG);
        }
        if (!optionFlags.contains(KEEP_WORKFILES_FLAG) && propFile != null && propFile.keepWorkFiles()) {
            optionFlags.add(KEEP_WORKFILES_FLAG);
        }

        // process and verify database types (0 = unknown type)
        if (srcDbTypeStr == null) {
            srcDbTypeStr = propFile.getSrcDbType();
        } 
        // getDbType returns 0 for a type string it does not recognise.
        if ((srcDbType = JDBCDriver.getDbType(srcDbTypeStr)) == JDBCDriver.DB_UNKNOWN) {
            Error.printError("unknown source database type '");
            Error.printlnError(srcDbTypeStr + "'", usage);
        }
        // Only ifx, syb and msf pass as source types.
        if (JDBCDriver.isIbmDB(srcDbType)) {
            Error.printlnError("ibm (db2) is not yet a supported source database type", usage);
        }
        if (JDBCDriver.isOraDB(srcDbType)) {
            Error.printlnError("ora (oracle) is not yet a supported source database type", usage);
        }
        if (destDbTypeStr == null) {
            destDbTypeStr = propFile.getDestDbType();
        }
        if ((destDbType = JDBCDriver.getDbType(destDbTypeStr)) == JDBCDriver.DB_UNKNOWN) {
            Error.printError("unknown destination database type '");
            Error.printlnError(destDbTypeStr + "'", usage);
        }
        // Destinations are limited to msf, ora and ibm.
        if (JDBCDriver.isIfxDB(destDbType)) {
            Error.printlnError("informix cannot be a destination database type", usage);
        }
        if (JDBCDriver.isSybDB(destDbType)) {
            Error.printlnError("sybase cannot be a destination database type", usage);
        }
        if (JDBCDriver.isIfxDB(srcDbType) && JDBCDriver.isIbmDB(destDbType)) {
            // An ifx to ibm transfer always parses the workfile, whatever the flags, so ifx
            // backslash escapes are removed before the load.
            optionFlags.add(PARSE_WORKFILES_FLAG);
        }
        // For an ibm destination, each delimiter must be at most one character long.
        if (JDBCDriver.isIbmDB(destDbType) && (propFile.getCharFieldDel()).length() > 1) {
            Error.printlnError("CHARFIELDDELIMITER value cannot be more than one length character when destination dbType is DB2", true);
        }
        if (JDBCDriver.isIbmDB(destDbType) && (propFile.getFieldDel()).length() > 1) {
            Error.printlnError("FIELDDELIMITER value cannot be more than one length character when destination dbType is DB2", true);
        }

        // retrieve any schemas set in the properties file if not already specified by the command line
        if (srcSchema == null) {
            srcSchema = propFile.getSrcSchema();
        }
        if (destSchema == null) {
            destSchema = propFile.getDestSchema();
        }

        // print command to writable logs
        logFile.write("----------------------------");
        logFile.write(TimeStats.getCurrentTime());
        logFile.write("----------------------------" + Message.lineSep);
        commandText = "";
        for (int i = 0; i < args.length; i++) {
            commandText += " " + args[i];
        }
        logFile.write("command: dbmigrate " + commandText + Message.lineSep);

        // more error checking
        if (datLocationsMap == null && lawFilesMap == null) {
            Error.printlnError("must specify -D", usage);
        }
        if (wfFiles == null) {
            Error.printlnError("must specify -W", usage);
        }
        if (!JDBCDriver.isIfxDB(srcDbType) && srcInstance != null) {
            Error.printlnError("cannot specify --si with a source dbType other than infomix", usage);
        }

        // retrieve source and destination dataareas from the command line
        if (srcDataArea == null || destDataArea == null) {
            // The data areas are then taken from exactly two positional arguments: source first,
            // then destination.
            argList = commandLine.getArgList();
            if (argList.size() != 2) {
                Error.printlnError("must specify source and destination dataareas", usage);
            }
            srcDataArea = (String)argList.get(0);
            destDataArea = (String)argList.get(1);
        }

        // initialize configuration files
        srcConfFile = getConfigurationFile(srcDataArea, logFile, srcDbType);
        // The configuration file path is derived from the data area and type by getConfigFilename.
        destConfFile = getConfigurationFile(destDataArea, logFile, destDbType);

        // open the destination dictionary
        try {
            // The destination dictionary supplies the files to copy and stays open until
            // fillFileContainer has read it.
            destDict = Dict.open(destDataArea, Lawson.ladbdir);
        } catch (Exception e) {
            Message.println("Error: could not open " + destDataArea, logFile, true);
        }

        // verify the database type is the same as the destination dictionary
        verifyDestDict(destDict, destDbType, logFile);    

        // initialize the schemas (CAP file values become defaults)
        srcDbName = srcConfFile.initDbName(srcDbType, usage);
        srcDbUserName = srcConfFile.initDbUser(usage);
        srcDbPassword = srcConfFile.initDbPassword(usage);
        derivedServer = srcConfFile.initServer(srcDbType, usage);
        sourceSqlSchema = srcConfFile.initSchema(srcDbType, srcSchema, null, srcDataArea, srcDbName, false, false, usage);
        destDbName = destConfFile.initDbName(destDbType, usage); 
        destDbUserName = destConfFile.initDbUser(usage);
        destDbPassword = destConfFile.initDbPassword(usage);
        destSqlSchema = destConfFile.initSchema(destDbType, destSchema, null, destDataArea, destDbName, false, false, usage);

        // connect to the database
        Message.print("Connecting to source database... ", logFile);
        JDBCDriver srcDrv = getJDBCDriver(srcDbType, srcHost, srcDbUserName, srcDbPassword, srcDbName, derivedServer, logFile);
        Message.println("Done", logFile);
        Message.print("Connecting to destination database... ", logFile);
        // The destination connection is also given the server derived from the source
        // configuration.
        JDBCDriver destDrv = getJDBCDriver(destDbType, destHost, destDbUserName, destDbPassword, destDbName, derivedServer, logFile);
        Message.println("Done", logFile);

        // The file list comes from the destination dictionary, filtered by the directives and
        // checked against the source data area.
        FileContainer fileData[] = fillFileContainer(destDict, srcDataArea, logFile, foundDirectives, lawFilesMap, datLocationsMap);
        destDict.close();
        
        // create the script generator
        try {
            bldScript = new ScriptGen(srcDataArea, destDataArea, sourceSqlSchema.getSchema(), destSqlSchema.getSchema(), srcDbType, destDbType, srcInstance, false);
        } catch (Exception e) {
            Message.println("Error: " + e.getMessage(), logFile, true);
        }
        // run's result becomes the process exit code.
        int returnValue = run(bldScript, fileData, srcDrv, destDrv, logFile, logDir, parseDir, wfFiles, optionFlags, propFile);

        logFile.close();

        System.exit(returnValue);

    }   //  end of main


    //***** public static int run() *****//

    /**
     * Spawns the main threads and function to execute builds, loads and statistic
     * tasks.
     *
     * @param  bldScript    - ScriptGen being used to build ddl's
     * @param  fileData     - array holding partitioned file/table name data
     * @param  srcDrv       - JDBCDriver used on the source database
     * @param  destDrv      - JDBCDriver used on the destination database
     * @param  resultsFile  - log file taking results of run() task
     * @param  logDir       - directory used for log files
     * @param  parseDir     - directory used for placing modified work files
     * @param  wfs          - List of work files
     * @param  optionFlags  - List holding command/properties flag settings
     * @param  pFile        - PropertiesFile that holds command line arguments
     * @return int          - 0 for success, non-zero otherwise, suitable for use
     *                        with System.exit()
     * @exception Exception  Catch all exception
     */
    public static int run(ScriptGen bldScript, FileContainer[] fileData, JDBCDriver srcDrv, JDBCDriver destDrv, LogFile resultsFile, String logDir, String parseDir, List wfs, List optionFlags, PropertiesFile pFile) throws Exception
    {

        // Variable declarations to manage parallelism
        int index = 0;
        int numLawsonFiles = 0;
        Counter numFilesProcessed;
        List fileList = new ArrayList();

        // Create and ensure existence of the transient log file
        LogFile traceFile = null;
        // The trace file is shared by all jobs and is emptied at each run. It is opened only when
        // tracing, so traceFile is null otherwise. The functions are then created once on the
        // source connection, before any Job starts, with SQL errors ignored per statement.
        String tempLogName = logDir + "/dbmigrate.sql";
        DBMigrate.removeFile(tempLogName);
        if (optionFlags.contains(TRACE_FLAG)) {
            traceFile = getLogFile(tempLogName, true);
        }

        // Create the functions before doing the unloads and loads.
        executeCreateFunctionsStatement(bldScript, srcDrv, resultsFile, traceFile);

        // save off the number of Lawson files
        for (index = 0; index < fileData.length; index++) {
            // numLawsonFiles counts files, while fileList holds one container per location. For
            // example, 2 locations holding 3 and 4 files give 7 files and 2 containers.
            numLawsonFiles += fileData[index].getSize();
            fileList.add(fileData[index]);
        }

        // if the keep_workfiles, load-only or unload-only flag is set, then need one and only one
        // Lawson file
        try {
            // Each Job reuses one workfile name for every file it handles. Keeping workfiles, or
            // running only the unload or only the load, is therefore allowed only when there is a
            // single file in total.
            if ((optionFlags.contains(KEEP_WORKFILES_FLAG) || optionFlags.contains(LOAD_DATA_ONLY_FLAG) || optionFlags.contains(UNLOAD_DATA_ONLY_FLAG)) && numLawsonFiles > 1) {
                Message.println("Error: cannot enable KEEP_WORKFILES, UNLOAD_DATA_ONLY or LOAD_DATA_ONLY when processing more than one Lawson file", resultsFile);
                return 1;
            }

            // Shared by every Job; its limit is the total file count printed in each Status line.
            numFilesProcessed = new Counter(numLawsonFiles);

            // Print out number of Lawson files and how much parallelism will be used
            Message.println("Number of data locations used by Lawson files: " + fileList.size(), resultsFile);
            Message.println("Number of workfiles specified: " + wfs.size(),  resultsFile);
            // A Job works on whole containers, one per data location, so at most min(workfiles,
            // containers) jobs have work. For example, 4 workfiles and 2 locations give 2.
            Message.println("  ==> Degree of parallelism: " + ((wfs.size() > fileList.size()) ? fileList.size() : wfs.size()) + Message.lineSep, resultsFile);
            Message.println("----------------------------------------------------------------------------" + Message.lineSep, resultsFile);

            // spawn one job per work file, then wait for all of them to finish
            long startTime = TimeStats.getDateInMilliseconds();
            Queue queue = new Queue();
            // Each Job is queued, then taken back out and started. A finished Job puts itself back
            // on the queue in its own finally block, and the third loop takes one entry per Job.
            // That is how this method waits for every Job before timing the run.
            for (index = 0; index < wfs.size(); index++) {
                queue.addWork(new Job(bldScript, srcDrv, destDrv, resultsFile, traceFile, logDir, parseDir, (String)wfs.get(index), numFilesProcessed, queue, fileList, optionFlags, pFile));
            }
            for (index = 0; index < wfs.size(); index++) {
                ((Job)queue.getWork()).start();
            }
            for (index = 0; index < wfs.size(); index++) {
                queue.getWork();
            }
            long endTime = TimeStats.getDateInMilliseconds();
            Message.println(Message.lineSep + "Total elapsed time: " + TimeStats.getElapsedTime(startTime, endTime), resultsFile);
        } finally {
            // traceFile is non-null exactly when TRACE_FLAG is set, matching the open above.
            if (optionFlags.contains(TRACE_FLAG)) {
                traceFile.close();
            }
        }

        // 0 is returned even when single files failed; per-file results appear only in the log.
        return 0;

    }   //  end of run()


    //***** public static void processError() *****//

    /**
     * Processes any errors encountered.
     *
     * @param   msg           - error message
     * @param   logFile       - log file to write final results to (i.e. summary)
     * @param   msgFileName   - the name of the message file to append to
     * @param   buildDdlError - whether or not the error is also written to the message file
     * @return  void
     * @exception   FileNotFoundException
     */
    public static void processError(String msg, LogFile logFile, String msgFileName, boolean buildDdlError) throws FileNotFoundException
    {
        // Print the error message
        Message.println(Message.lineSep + msg, logFile);

        // The message always goes to the log. Only when buildDdlError is set is it also written,
        // with a timestamp, to the table's message file.
        if (buildDdlError) {
            LogFile msgFile = getLogFile(msgFileName, true);
            msgFile.write(TimeStats.getCurrentTime());
            msgFile.write(msg);
            msgFile.close();
        }

    }   //  end of processError()


    //***** public static void cleanUp() *****//

    /**
     * Cleans up the workfile by closing the streams and deleting temporary files used;
     * the message files are deleted only when the table was processed successfully.
     *
     * @param   workFile       - name of the work file
     * @param   parsedDatFile  - name of the modified dat file
     * @param   ps             - the PrintStream object used for unloading
     * @param   fos            - the FileOutputStream object to close
     * @param   msgFileName    - name of the message file to delete
     * @param   success        - whether or not this table was successfully executed
     * @return  void
     */
    public static void cleanUp(String workFile, String parsedDatFile, PrintStream ps, FileOutputStream fos, String msgFileName, boolean success)
    {
        // Streams are closed before the files under them are removed.
        if (ps != null) {
            ps.close();
        }
        // Clean up the workfile
        try {
            if (fos != null) {
                fos.close();
            }
        } catch (IOException e) {}
        // The .dat, .ctl and .sql files of both the workfile and the parsed name are removed
        // whatever the outcome.
        removeFile(workFile + datExtension);
        removeFile(workFile + ctlExtension);
        removeFile(workFile + sqlExtension);
        removeFile(parsedDatFile + datExtension);
        removeFile(parsedDatFile + ctlExtension);
        removeFile(parsedDatFile + sqlExtension);

        // Check for successful execution
        if (!success) {
            // On failure, the message and .bad files are left in place.
            return;
        }

        removeFile(msgFileName);
        removeFile(msgFileName + badExtension);

    }   //  end of cleanUp()


    //******* public static String getUnloadStatement() *****//

    /**
     * Gets the unload command for the source database.
     *
     * @param   drv           - JDBCDriver being used to connect to a database
     * @param   bldScript     - ScriptGen being used to drop and create tables and their indexes
     * @param   fileName      - name of the file
     * @param   workFile      - name of the work file
     * @param   ps            - the PrintStream object used for unloading
     * @param   errorMessages - the error messages if one occurs while building the unload statement
     * @param  pFile          - PropertiesFile holding command line arguments
     * @return  String        - unload statement
     */
    public synchronized static String getUnloadStatement(JDBCDriver drv, ScriptGen bldScript, String fileName, String workFile, PrintStream ps, StringBuffer errorMessages, PropertiesFile pFile)
    {
        String unloadStatement;
        // Synchronized static methods lock the DBMigrate class. Jobs therefore use the shared
        // ScriptGen one at a time, and never while another Job is in getLoadStatement or
        // writeTrace.
        String userName = drv.getUserName();
        String password = drv.getPassword();
        String dbName = drv.getDbName();
        String dbServerName = drv.getDbServerName();
        String host = drv.getHost();
        String commaSeparatedColumns = "";

        try {
            unloadStatement = bldScript.getUnloadText(userName, password, dbName, host, dbServerName, fileName, workFile, ps, pFile);
        } catch (Exception e) {
            // Errors go into the caller's buffer and null is returned; Job logs the buffer and
            // moves to the next file.
            errorMessages.append("Error: could not generate data unloading statements for table: " + fileName);
            errorMessages.append(Message.lineSep + e.getMessage());
            return null;
        }

        return unloadStatement;

    }   //  end of getUnloadStatement()


    //******* public static String getLoadStatement() *****//

    /**
     * Gets the load command for the destination database.
     *
     * @param   drv           - JDBCDriver being used to connect to a database
     * @param   bldScript     - ScriptGen being used to drop and create tables and their indexes
     * @param   fileName      - name of the file
     * @param   workFile      - name of the work file
     * @param   ps            - the PrintStream object used for unloading
     * @param   msgFileName   - the name of the message file being appended to by .bad files
     * @param   errorMessages - the error messages if one occurs while building the load statement
     * @param   pFile         - PropertiesFile holding command line arguments
     * @return  String        - load statement
     */
    public synchronized static String getLoadStatement(JDBCDriver drv, ScriptGen bldScript, String fileName, String workFile, PrintStream ps, String msgFileName, StringBuffer errorMessages, PropertiesFile pFile)
    {
        String loadStatement;
        // workFile here is the parsed file name passed in by Job, so the load reads parsed data
        // when parsing is on.
        String userName = drv.getUserName();
        String password = drv.getPassword();
        String dbName = drv.getDbName();
        String dbServerName = drv.getDbServerName();
        String host = drv.getHost();
        String commaSeparatedColumns = "";

        try {
            loadStatement = bldScript.getLoadText(userName, password, dbName, host, fileName, workFile, msgFileName, ps, pFile);
        } catch (Exception e) {
            errorMessages.append("Error: could not generate data loading statements for table: " + fileName);
            errorMessages.append(Message.lineSep + e.getMessage());
            return null;
        }

        return loadStatement;

    }   //  end of getLoadStatement()


    //******* public static boolean fileExists() *****//

    /**
     * Determines if a file exists.
     *
     * @param   file    - the file name to check
     * @return  boolean - whether or not the file exists (true = file exists)
     */
    public static boolean fileExists(String file)
    {
        File f = new File(file);

        if (f.exists()) {
            return true;
        } else {
            return false;
        }

    }   //  end of fileExists()


    //******* public static void removeFile() *****//

    /**
     * Removes the passed in file.
     *
     * @param  fileName  - name of the file to remove
     * @return void
     */
    public static void removeFile(String fileName)
    {
        // Deletion runs rm -f, so removing a file that does not exist is not an error; an
        // IOException while starting it is ignored.
        SpawnProcess rmSpawn = new SpawnProcess("rm -f " + fileName, false);
        try {
            rmSpawn.start(true);
        } catch (IOException e) {}

    }   //  end of removeFile()


    //******* public static void writeTrace() *****//

    /**
     * Writes to the log file the commands output provided by the ScriptGen.
     *
     * @param  label     - label to print before command output
     * @param  bldScript - the ScriptGen object handling table functions
     * @param  traceFile - the log file to write to
     * @param  workFile  - the name and path of the work file where the output is located
     * @return void
     */
    public synchronized static void writeTrace(String label, ScriptGen bldScript, LogFile traceFile, String workFile)
    {
        String traceStream;

        try {
            // The label is followed by the current contents of the script file, read with cat. On
            // any failure this entry is left out of the trace.
            traceStream = bldScript.runProcess("cat " + workFile, true, false);
            traceFile.write(label + traceStream);
        } catch (Exception e) {}

    }   //  end of writeTrace()


    //***** public static void createFifo() *****//

    /**
     * Creates the fifo pipe.
     *
     * @param   fifoName  - the fifo name
     * @return  void
     */
    public static void createFifo(String fifoName)
    {
        // mkfifo's stderr is printed even when empty, and nothing is returned to the caller.
        SpawnProcess mkFifo = new SpawnProcess("mkfifo " + fifoName, false);
        try {
            mkFifo.start(true);
            String stderr = mkFifo.getStderr(true);
            System.err.println(stderr);
        } catch (IOException e) {
            System.err.println(e.getMessage());
        }

    }   //  end of createFifo()


    //******* public static synchronized FileContainer getNextFileContainer() *****//

    /**
     * Gets the next available FileContainer object.
     *
     * @param   fileContainers       - List holding FileContainer objects
     * @return  FileContainer        - the next available FileContainer
     */
    public static synchronized FileContainer getNextFileContainer(List fileContainers)
    {
        // Return null if there are no FileContainers left
        if (fileContainers.size() == 0) {
            // An empty list tells a Job to stop.
            return null;
        }
        // Get the next FileContainer
        FileContainer fileContainer = (FileContainer)fileContainers.get(0);
        // Remove the FileContainer from the List
        fileContainers.remove(fileContainer);

        // Removing under the class lock ensures each container, and so each data location, goes to
        // exactly one Job.
        return fileContainer;

    }   //  end of getNextFileContainer()


    //***** public static FileContainer[] fillFileContainer() *****//

    /**
     * Fills in the FileContainer objects with the source Lawson files.
     *
     * @param  dict                  - dictionary for destination dataarea
     * @param  srcDataArea           - source dataarea name
     * @param  resultsFile           - log file to write results to
     * @param  foundDirectives       - whether all Lawson files were specified in the directives file
     * @param  lawFilesMap           - HashMap containing source Lawson files
     * @param  datLocationsMap       - HashMap containing Lawson dat file locations
     * @return FileContainer[]       - array of FileContainer objects
     */
    public static FileContainer[] fillFileContainer(Dict dict, String srcDataArea, LogFile resultsFile, boolean foundDirectives, HashMap lawFilesMap, HashMap datLocationsMap)
    {
        // Local declarations
        DictDataArea landscape = null;
        DictFileLocalization[] fileLoc = null;
        DictFileSpace[] fileSpace = null;
        FileContainer fd = null;
        HashMap lawsonFiles = new HashMap();
        FileContainer[] fileData = null;
        String fileName = null;
        String fileLocation = null;
        String neededDatLocation = null;
        String neededLawFile = null;

        Message.print("Reading and sorting file(s) in the dictionary.  This might take a moment... ", resultsFile);
        try {
            // If this fails, fileLoc or fileSpace stays null, every file then fails in the loop,
            // and the result is empty.
            landscape = dict.getDataArea();

            fileLoc = landscape.getFileLocalizations();
            fileSpace = landscape.getFileSpaces();
        } catch (Exception e) {}

        // Fill in the data structure with the file names, and partition them into FileContainers
        for (int index = 0; index < dict.getFileCount(); index++) {
            // Selection rules, in order. A file marked exclude is dropped. A file in an excluded
            // location is dropped unless the file itself is marked include. When the directives do
            // not cover all files, a file with no entry for either its name or its location is
            // also dropped. Any other file is kept: a file in an included location with no entry
            // of its own is kept, while one with no entries at all is kept only when all files are
            // specified.
            fileName = null;
            // An exception for one file skips only that file, with a warning.
            try {
                fileName = dict.getFile(index).getName();
                // A file's location is reached through its file number, then its localization,
                // then its file space. It is lowercased so it matches the lowercased directive
                // keys and groups files of one location together.
                fileLocation = fileSpace[(fileLoc[dict.getFileNbr(fileName)]).getFileLocInd()].getLocation().toLowerCase();
                // A missing directive entry is null; present entries are compared with include or
                // exclude.
                neededDatLocation = (String)datLocationsMap.get(fileLocation.toLowerCase());            
                // look up file in the map, whether it's there or not
                neededLawFile = (String)lawFilesMap.get(fileName.toLowerCase());
                // skip files that need to be excluded
                if (neededLawFile != null && neededLawFile.equals("exclude")) {
                    // we need to exclude this file
                } else if (neededDatLocation != null && neededDatLocation.equals("exclude") && 
                           (neededLawFile == null || !neededLawFile.equals("include"))) {
                    // don't include the files from this dat location
                } else if (!foundDirectives && (
                           (neededDatLocation != null && neededDatLocation.equals("include") && 
                            neededLawFile != null && neededLawFile.equals("exclude")) ||
                           (neededDatLocation != null && neededDatLocation.equals("exclude") && 
                            neededLawFile != null && !neededLawFile.equals("include"))  ||
                           (neededDatLocation == null && neededLawFile == null))) { 
                    // need to skip file when not all Lawson files were specified in the directives file
                } else {
                    // verify the Lawson file exists in the source dataarea
                    if (!fileNameExists(srcDataArea, fileName, resultsFile)) {
                        // A file kept by the directives but missing from the source dictionary is
                        // warned about and skipped, and the run continues.
                        Message.println(Message.lineSep + "Warning: file \"" + fileName + "\" missing from " + srcDataArea + " - will be skipped", resultsFile);
                        continue;
                    }
                    // One container per location; files of the same location are added to it.
                    if (lawsonFiles.containsKey(fileLocation)) {
                        fd = (FileContainer)lawsonFiles.get(fileLocation);
                        fd.addFile(fileName);
                    } else {
                        fd = new FileContainer(fileLocation);
                        fd.addFile(fileName);
                        lawsonFiles.put(fileLocation, fd);
                    }
                }
            } catch (Exception e) {
                Message.println(Message.lineSep + "Warning: file \"" + fileName + "\" could not be read from the dictionary - will be skipped" + Message.lineSep + e.getMessage(), resultsFile);
            }
        }

        // Container order follows HashMap iteration, not dictionary order.
        fileData = new FileContainer[lawsonFiles.size()];
        lawsonFiles.values().toArray(fileData);

        // Reset the FileContainer objects
        for (int index = 0; index < fileData.length; index++) {
            // Each container is reset after filling, before any Job calls getNextFile on it.
            fileData[index].reset();
        }

        Message.println("Done", resultsFile);
        Message.println("", resultsFile);

        return fileData;

    }   //  end of fillFileContainer()


    //******* public static String getConfigFilename() *****//

    /**
     * Gets the name of the CAP file for which dbType being used.
     *
     * @param  dataArea  - data area name of the dictionary
     * @param  dbType    - database type being used
     * @return String    - name of the file that is database specific
     */
    public static String getConfigFilename(String dataArea, int dbType)
    {
        // List of common CAP files
        if (JDBCDriver.isOraDB(dbType)) {
            // The path is lawdir, the data area, then a fixed upper-case name per type; data area
            // prod with ora gives lawdir + /prod/ORACLE.
            return Lawson.lawdir + "/" + dataArea + "/ORACLE";
        } else if (JDBCDriver.isMsfDB(dbType)) {
            return Lawson.lawdir + "/" + dataArea + "/MICROSOFT";
        } else if (JDBCDriver.isIbmDB(dbType)) {
            return Lawson.lawdir + "/" + dataArea + "/IBM";
        } else if (JDBCDriver.isIfxDB(dbType)) {
            return Lawson.lawdir + "/" + dataArea + "/INFORMIX";
        } else if (JDBCDriver.isSybDB(dbType)) {
            return Lawson.lawdir + "/" + dataArea + "/SYBASE";
        } else {
            Error.printlnError("invalid database type: " + JDBCDriver.getDbTypeString(dbType));
        }
        // For an unknown type, the type string is returned in place of a path.
        return JDBCDriver.getDbTypeString(dbType);

    }   //  end of getConfigFilename()


    //******* static void verifyDestDict() *****//

    /**
     * Verifies that the dbtype that the user has specified matches the destination dictionary's
     * dbtype.
     *
     * @param   destDict     - dictionary for the destination dataarea
     * @param   destDbType   - destination database type determined from the user's input
     * @param   resultsFile  - log file to write to
     * @return  void
     */
    static void verifyDestDict(Dict destDict, int destDbType, LogFile resultsFile)
    {
        // file space info of the destination dataarea
        DictFileSpace[] fileSpace = null;
        try {
            // Only the first file space is checked, and dictionary types other than the three
            // listed are not compared.
            fileSpace = (destDict.getDataArea()).getFileSpaces();
        } catch (Exception e) {
            Message.println("Error: could not open destination dataarea", resultsFile, true); 
        }

        // dictionary db types: 4 = Microsoft, 2 = Oracle, 5 = IBM
        if ((fileSpace[0].getDBType() == 4 && !JDBCDriver.isMsfDB(destDbType)) ||
            (fileSpace[0].getDBType() == 2 && !JDBCDriver.isOraDB(destDbType)) ||
            (fileSpace[0].getDBType() == 5 && !JDBCDriver.isIbmDB(destDbType))) {
            Message.println("Error: destination dbtype that you specified does not match the dbtype in the dictionary", resultsFile, true);
        }

    }   //  end of verifyDestDict()


    //******* static boolean fileNameExists() *****//

    /**
     * Verifies that a file name exists in the dictionary.
     *
     * @param  dataArea    - dataarea name
     * @param  fileName    - file name to verify
     * @return boolean     - whether or not the file name is present
     */
    static boolean fileNameExists(String dataArea, String fileName, LogFile resultsFile)
    {
        // Local declarations
        Dict dict = null;
        boolean exists = true;

        // The dictionary is opened and closed again for every file checked.
        try {
            // open the dictionary
            dict = Dict.open(dataArea, Lawson.ladbdir);
        } catch (Exception e) {
            Message.println("Error: could not open " + dataArea, resultsFile, false); 
        }

        // retrieve the file number; if negative, the file name does not exist
        if ((dict.getFileNbr(fileName)) < 0) {
            exists = false;
        }
        dict.close();

        return exists; 

    }   //  end of fileNameExists()


    //******* private static boolean executeDDL() *****//

    /**
     * Executes the create and drop statements.
     *
     * @param   drv           - JDBCDriver being used to connect to a database
     * @param   dropStatement - the drop statements
     * @param   ddlStatement  - the create statement
     * @param   errorMessages - the error messages (if any) found while creating table/indexes
     * @return  boolean       - whether or not an error occured
     */
    private static boolean executeDDL(JDBCDriver drv, String dropStatements, String ddlStatements, StringBuffer errorMessages)
    {

        // Local declarations
        String[] statement;
        String delimiter;
        int index = 0;

        // Set the delimiter based on the given dbType
        delimiter = ";";
        if (drv.isMsfDB()) {
            // For msf, statements are separated by a newline followed by go rather than by ;.
            delimiter = "\ngo";
        }

        statement = StringManipulation.split(dropStatements, delimiter);
        for (index = 0; index < statement.length; index++) {
            // skip delete statements for Oracle
            if (drv.isOraDB() && (statement[index].toLowerCase()).startsWith("delete ")) {
                // Statements starting with delete are skipped for ora; only the other drop-side
                // statements run.
                continue;
            }
            try {
                // Each drop runs on its own and its failure is ignored, so no failing drop stops
                // the create.
                drv.executeDDL(statement[index]);
            } catch (SQLException e) {
                // drop failures are ignored
            }
        }
        statement = StringManipulation.split(ddlStatements, delimiter);
        for (index = 0; index < statement.length; index++) {
            try {
                // The first failing create returns false, and the statements after it are not run.
                drv.executeDDL(statement[index]);
            } catch (SQLException e) {
                if (drv.isIbmDB() && ((e.getSQLState()).equals("42S11") && e.getErrorCode() == 605)) {
                    // this is the error code for the index already exists and its okay to continue loading the data
                } else {
                    errorMessages.append("Error state: " + e.getSQLState() + Message.lineSep + "Error code: " + e.getErrorCode() + Message.lineSep + e.getMessage());
                    return false;
                }
            }
        }

        return true;
    }   //  end of executeDDL()


    //******* static boolean executeUnloadData() *****//

    /**
     * Executes the unload statement.
     *
     * @param   drv           - JDBCDriver being used to connect to a database
     * @param   unloadStatement  - the unload statement
     * @param   bldScript     - ScriptGen being used to drop and create tables and their indexes
     * @param   updateCounts  - integer array of size 2 holding the number of exported and imported records
     * @param   errorMessages - the error messages (if any) found while creating table/indexes
     * @return  boolean       - whether or not an error occured
     */
    static boolean executeUnloadData(JDBCDriver drv, String unloadStatement, ScriptGen bldScript, int[] updateCounts, StringBuffer errorMessages)
    {

        // Local declarations
        int itemNumber = 0;
        String[] statement;
        String delimiter;
        int index = 0;

        // Set the delimiter based on the given dbType
        updateCounts[0] = -1;
        // updateCounts[0] starts at -1, so a failed unload leaves the unknown marker. Unlike
        // executeDDL, syb text is also split on newline-go here.
        delimiter = ";";
        if (drv.isMsfDB() || drv.isSybDB()) {
            delimiter = "\ngo";
        }

        statement = StringManipulation.split(unloadStatement, delimiter);
        for (index = 0; index < statement.length; index++) {
            // For msf and syb, the first two statements and the last one run through JDBC, and the
            // ones in between run through an external process. With 5 statements, 0, 1 and 4 use
            // JDBC and 2 and 3 use the process; with 3 statements, all use JDBC. A failure of
            // statement 0 is ignored.
            if ((drv.isMsfDB() || drv.isSybDB()) && (index == 0 || index == 1 || index == (statement.length - 1))) {
                // execute the leading and trailing statements directly; a failure of the first one is ignored
                try {
                    itemNumber = drv.executeStatement(statement[index]);
                } catch (SQLException e) {
                    if (index != 0) {
                        errorMessages.append("Error state: " + e.getSQLState() + Message.lineSep + "Error code: " + e.getErrorCode() + Message.lineSep + e.getMessage());
                        return false;
                    }
                }
            } else if (drv.isMsfDB() || drv.isIfxDB() || drv.isOraDB() || drv.isSybDB()) {
                // run the unload command as an external process; any output is treated as an error
                boolean error = false;
                String output2 = null;
                try {
                    // Any non-null output from the process is treated as failure, even though the
                    // process itself ran.
                    output2 = bldScript.runProcess(statement[index], true, (drv.isMsfDB() || drv.isSybDB()));
                } catch (Exception e) {
                    errorMessages.append(e.getMessage() + Message.lineSep + output2); 
                    return false;
                }
                if (output2 != null) {
                    errorMessages.append(Message.lineSep + output2); 
                    return false;
                }
            } else if (drv.isIbmDB()) {
                try {
                    // An ibm unload runs as a callable statement, and its result is taken as the
                    // exported record count.
                    itemNumber = drv.executeCallableStatement(statement[index]);
                } catch (SQLException e) {
                    errorMessages.append("Error state: " + e.getSQLState() + Message.lineSep + "Error code: " + e.getErrorCode() + Message.lineSep + e.getMessage());
                    return false;
                }
            } else {
                try {
                    itemNumber = drv.executeStatement(statement[index]);
                } catch (SQLException e) {
                    errorMessages.append("Error state: " + e.getSQLState() + Message.lineSep + "Error code: " + e.getErrorCode() + Message.lineSep + e.getMessage());
                    return false;
                }
            }
        }
        // the number of exported records is not known for these database types
        if (drv.isMsfDB() || drv.isIfxDB() || drv.isOraDB() || drv.isSybDB()) {
            // Process-based unloads give no row count, so -1 is stored and Job prints no unloaded
            // count.
            itemNumber = -1;
        }
        updateCounts[0] = itemNumber;

        return true;
    }   //  end of executeUnloadData()


    //******* static boolean executeLoadData() *****//

    /**
     * Executes the load statement.
     *
     * @param   srcDrv        - JDBCDriver connected to the source database
     * @param   destDrv       - JDBCDriver connected to the destination database
     * @param   loadStatement - the load statement
     * @param   bldScript     - ScriptGen being used to drop and create tables and their indexes
     * @param   updateCounts  - integer array of size 2 holding the number of exported and imported records
     * @param   errorMessages - the error messages (if any) found while creating table/indexes
     * @return  boolean       - whether or not an error occured
     */
    static boolean executeLoadData(JDBCDriver srcDrv, JDBCDriver destDrv, String loadStatement, ScriptGen bldScript, int[] updateCounts, StringBuffer errorMessages)
    {

        // Local declarations
        String[] statement;
        String delimiter;
        int index = 0;

        // Set the delimiter based on the source and given dbType
        delimiter = ";";
        // Only msf load text is split on newline-go; every other destination uses ;.
        if (destDrv.isMsfDB()) {
            delimiter = "\ngo";
        }
        statement = StringManipulation.split(loadStatement, delimiter);

        // Initialize the updateCounts array to reflect all failed attempts
        updateCounts[1] = -1;

        // Execute the load statements; DB2, SQL Server and Oracle finish after the first statement
        for (index = 0; index < statement.length; index++) {
            // A fresh pair for each statement; executeDB2LOAD fills both entries.
            int[] itemNumbers = new int[2];
            if (destDrv.isIbmDB()) {
                try {
                    // ibm runs only the first statement and returns. The finally block copies its
                    // counts whether the load succeeded or threw. The unload count is overwritten
                    // only for a non-ibm source, so for an ibm source the count stored by
                    // executeUnloadData is kept.
                    destDrv.executeDB2LOAD(statement[index], itemNumbers);
                    return true;
                } catch (SQLException e) {
                    errorMessages.append("Error state: " + e.getSQLState() + Message.lineSep + "Error code: " + e.getErrorCode() + Message.lineSep + e.getMessage());
                    return false;
                } finally {
                    if (!srcDrv.isIbmDB()) {
                        updateCounts[0] = itemNumbers[0];
                    }
                    updateCounts[1] = itemNumbers[1];
                }
            } else if (destDrv.isMsfDB() || destDrv.isOraDB()) {
                String output2 = null;
                try {
                    // msf and ora load through an external process, again with only the first
                    // statement. Any non-null output counts as failure, and no row count is set,
                    // so updateCounts[1] stays -1.
                    output2 = bldScript.runProcess(statement[index], true, true);
                } catch (Exception e) {
                    errorMessages.append(e.getMessage() + Message.lineSep + output2); 
                    return false;
                }
                if (output2 != null) {
                    errorMessages.append(Message.lineSep + output2); 
                    return false;
                }
                return true;
            } else {
                try {
                    itemNumbers[1] = destDrv.executeStatement(statement[index], false);
                } catch (SQLException e) {
                    errorMessages.append("Error state: " + e.getSQLState() + Message.lineSep + "Error code: " + e.getErrorCode() + Message.lineSep + e.getMessage());
                    return false;
                }
                // For other types, the count of the last statement executed is what remains.
                updateCounts[1] = itemNumbers[1];
            }
        }
        // No unload count was recorded, so the load count is not reported either
        if (updateCounts[0] == -1) {
            // When the unload count is unknown (-1), the load count is forced to -1 too. The
            // comparison in Job then sees -1 == -1 and reports no mismatch.
            updateCounts[1] = -1;
        }

        return true;
    }   //  end of executeLoadData()


    //******* static boolean executeCreateIndexes() *****//

    /**
     * Parses statements from the indexes definitions and executes them.
     *
     * @param   drv              - JDBCDriver being used to connect to a database
     * @param   indexStatements  - the index statements
     * @param   errorMessages    - the error messages (if any) found while creating table/indexes
     * @return  boolean          - whether or not an error occured
     */
    static boolean executeCreateIndexes(JDBCDriver drv, String indexStatements, StringBuffer errorMessages)
    {
        // Local declarations
        String[] statement;
        String delimiter;
        int index = 0;
        // -1 means no primary key statement was found in the split text.
        int primaryIndexIndex = -1;
        Counter totalDoneCounter = new Counter();
        int messagesLength = errorMessages.length();

        // Set the delimiter based on the given dbType
        delimiter = ";";
        if (drv.isMsfDB()) {
            delimiter = "\ngo";
        }
        // Each non-primary statement runs in its own StatementThread, which counts into
        // totalDoneCounter. The wait loop polls every 1 ms until that count equals the number of
        // threads started; with 5 statements, one of them the primary key, it waits for 4. The
        // return value is false if any statement added an error message.
        statement = StringManipulation.split(indexStatements, delimiter);

        for (index = 0; index < statement.length; index++) {
            // hold back the primary key constraint until the other indexes are built
            if ((statement[index].toLowerCase()).startsWith("alter table") &&
                (statement[index].toLowerCase()).indexOf("add constraint") >= 0 &&
                (statement[index].toLowerCase()).indexOf("primary key") >= 0) {
                // The primary key runs on this thread after every other index statement has
                // finished. If several statements match, only the position of the last one is
                // kept.
                primaryIndexIndex = index;
                continue;
            }
            // short pause before starting each thread
            try {
                // Threads are started about 1 ms apart.
                Thread.sleep(1);
            } catch (InterruptedException e) {}
            // create a new thread for indexes
            new StatementThread(totalDoneCounter, drv, statement[index], true, errorMessages).start();
        }
        // join all the indexes
        while(!totalDoneCounter.equals(statement.length - (primaryIndexIndex >= 0 ? 1 : 0))) {
            try {
                Thread.sleep(1);
            } catch (InterruptedException e) {}
        }

        // create primary index after all other indexes
        if (primaryIndexIndex >= 0) {
            try {
                drv.executeDDL(statement[primaryIndexIndex]);
            } catch (SQLException e) {
                if (drv.isIbmDB() && ((e.getSQLState()).equals("42S11") && e.getErrorCode() == 605)) {
                    // this is the error code for the primary index already exists and its okay to continue loading the data
                } else {
                    errorMessages.append("Error state: " + e.getSQLState() + Message.lineSep + "Error code: " + e.getErrorCode() + Message.lineSep + e.getMessage());
                    return false;
                }
            }
        }

        return errorMessages.length() == messagesLength;
    }   //  end of executeCreateIndexes()


    //******* static boolean parseAndModifyWorkFile() *****//

    /**
     * Modifies workfile by removing escape characters '\' before character and field delimiters.
     *
     * @param   workFile      - input work file
     * @param   parsedDatFile - output dat file
     * @param   errorMessages - the error messages (if any) found while creating table/indexes
     * @param   fileName      - name of the file being processed
     * @param   drv           - JDBCDriver being used to connect to a source database
     * @param   pFile         - PropertiesFile holding command line arguments
     * @return  boolean       - whether or not an error occured
     */
    static boolean parseAndModifyWorkFile(String workFile, String parsedDatFile, StringBuffer errorMessages, String fileName, JDBCDriver drv, PropertiesFile pFile)
    {
        // Remove any existing output file
        removeFile(parsedDatFile);
        String charFieldDel = pFile.getCharFieldDel();
        String fieldDel = pFile.getFieldDel();
        FileOutputStream fos = null;
        PrintStream ps = null;
        FileReader fr = null;
        BufferedReader br = null;
        String line = "";
        String parsedLine = "";
        String substring = "";

        // Open or create the output dat file
        try {
            fos = new FileOutputStream(parsedDatFile);
            ps = new PrintStream(fos);
        } catch (FileNotFoundException e) {
            errorMessages.append("Error: could not parse and modify workfile for table: " + fileName);
            errorMessages.append(Message.lineSep + e.getMessage());
            return false;
        }

        // remove any escape character '\' in the exported records
        try {
            fr = new FileReader(workFile);
            br = new BufferedReader(fr);
            int lineNumber = 0;
            int move = 0;
            int index = 0;
            int last = 0;
            // Each input line becomes exactly one output line. For example, with charFieldDel "
            // and fieldDel , the line "a"b",5 is written as "a""b",5. The embedded quote is
            // doubled and the ,5 tail is copied unchanged.
            while ((line = br.readLine()) != null) {
                // move carries over from the previous line
                index = last = 0;
                parsedLine = "";
                substring = "";
                // The scan treats a quoted field as text opened by fieldDel+charFieldDel, or by
                // charFieldDel at column 0, and closed by charFieldDel+fieldDel. Only the text
                // between an opener and its closer is rewritten; everything else is copied as it
                // stands. When the previous line ended inside an open field, move is still set on
                // the first pass, so the start-of-field tests are skipped and the field is scanned
                // from column 0 as a continuation, with no opening delimiter added.
                while (true) {
                    if (move != 0) {
                        move = 0;
                    } else if (index == 0 && last == 0 && (line.charAt(0) == charFieldDel.charAt(0))) {
                        // The line opens with a field. Its content starts at column 1, and index 1
                        // later means only charFieldDel is put back in front.
                        ++index;
                    } else if (index == 0 && (line.charAt(0) == charFieldDel.charAt(0)) && line.substring(0,2) == (charFieldDel + fieldDel)) {
                        index += 3;
                    } else if ((index = line.indexOf((fieldDel + charFieldDel), last)) != -1) {
                        // Skip the two-character opener. The text between the previous field and
                        // this opener is copied first.
                        index += 2;
                        parsedLine += line.substring(last, (index - 2));
                    } else if ((line.length() == (last + 1)) || index == -1 || index >= line.length()) {
                        // No further opener on this line, so stop and let the tail from last be
                        // copied unchanged.
                        break;
                    }
                    if ((last = line.indexOf((charFieldDel + fieldDel), index)) == -1) {
                        last = line.length();
                        // No closer on this line. The field runs to the end of the line, gets no
                        // closing delimiter, and move carries it over to the next line.
                        move = 1;
                    }
                    substring = line.substring(index, last);
                    // Every charFieldDel inside the field is doubled, so a"b becomes a""b.
                    substring = StringManipulation.replaceAll(substring, charFieldDel, (charFieldDel + charFieldDel));
                    // Informix escapes the field delimiter with a backslash, so get rid of it before adding to db
                    if (drv.isIfxDB()) {
                        substring = StringManipulation.replaceAll(substring, ("\\" + fieldDel), fieldDel);
                        int substringLength = substring.length();
                        // drop a trailing single backslash
                        if (substringLength > 0 && substring.charAt(substringLength - 1) == '\\') {
                            substring = substring.substring(0, substringLength - 1);
                        }
                        // The doubled-backslash collapse comes last, after the delimiter unescape
                        // and the trailing trim, so two backslashes in the data become one.
                        substring = StringManipulation.replaceAll(substring, "\\\\", "\\");
                    }
                    // Index 1 means the field began at column 0, so only charFieldDel is restored.
                    // A later field gets fieldDel plus charFieldDel back. A continued field (index
                    // 0) gets nothing.
                    if (index == 1) {
                        substring = charFieldDel + substring;
                    } else if (index != 0) {
                        substring = fieldDel + charFieldDel + substring;
                    }
                    if (move == 0) {
                        substring += charFieldDel;
                    }
                    parsedLine += substring;
                    if (move != 0) {
                        break;
                    }
                    // Step past the closing charFieldDel, so the next search and the tail copy
                    // start at the fieldDel after it.
                    ++last;
                }
                // Copy whatever follows the last handled field, such as unquoted trailing fields.
                parsedLine += line.substring(last, line.length());
                ps.println(parsedLine);
                ps.flush();
            }
        } catch (Exception e) {
            // Any exception fails the whole table, including one from charAt or substring on an
            // empty or short line.
            errorMessages.append("Error: could not parse and modify workfile for table: " + fileName);
            errorMessages.append(Message.lineSep + e.getMessage());
            return false;
        }
        // Close the workfile streams
        try {
            if (br != null) {
                br.close();
            }
            if (fr != null) {
                fr.close();
            }
        } catch (IOException e) {}
        if (ps != null) {
            ps.close();
        }
        try {
            if (fos != null) {
                fos.close();
            }
        } catch (IOException e) {}


        return true;
    }   //  end of parseAndModifyWorkFile()


    //******* static List readFileIntoList() *****//

    /**
     * Read lines in file and return data in List
     *
     * @param  name       - input file name and path
     * @return List       - List containing lines from file
     */
    static List readFileIntoList(String name)
    {

        List tempList = null;
        BufferedReader br = null;
        String line = null;

        try {
            br = new BufferedReader(new FileReader(name));
            tempList = new ArrayList();
            while ((line = br.readLine()) != null) {
                // skip out on lines that begin with #
                if (line.trim().startsWith("#")) {
                    continue;
                }
                // Lines are trimmed and lines starting with # are skipped, but blank lines are
                // kept as empty entries and each one counts as a workfile.
                tempList.add(line.trim());
            }
            br.close();
        } catch (Exception e) {
            // If the file cannot be opened, null is returned; a read error part way returns the
            // lines read so far.
            Message.println("could not open input file \"" + name + "\"" + Message.lineSep + e.getMessage(), null, true);
        }

        return tempList;

    }   //  end of readFileIntoList()


    //******* static JDBCDriver getJDBCDriver() *****//

    /**
     * Creates a JDBCDriver for the given parameters.
     *
     * @param  dbType      - database type
     * @param  host        - the host name where the database exists
     * @param  user        - user name connecting to the database
     * @param  pwd         - password connecting to the database
     * @param  dbName      - the database name
     * @param  server      - the server name
     * @param  rf          - LogFile to log results to
     * @return JDBCDriver  - the newly constructed JDBC driver
     */
    static JDBCDriver getJDBCDriver(int dbType, String host, String user, String pwd, String dbName, String server, LogFile rf)
    {
        JDBCDriver drv = null;
        try {
            drv = new JDBCDriver(dbType, host, user, pwd, dbName, server);
            if (!drv.connectDatabase()) {
                Message.println("Error: could not connect to the \"" + dbName + "\" database", rf, true);
            }
        } catch (SQLException e) {
            Message.println("Error: " + e.getMessage(), rf, true);
        } catch (ClassNotFoundException e) {
            Message.println("Error: could not load jdbc driver: " + e.getMessage(), rf, true);
        }
        return drv;
    }   //  end of getJDBCDriver()


    //******* static PropertiesFile getPropertiesFile() *****//

    /**
     * Constructs a properties file object
     *
     * @param  filename       - the properties file name
     * @param  logFile        - log the log file
     * @return PropertiesFile - the constructed properties file object
     */
    static PropertiesFile getPropertiesFile(String filename, LogFile logFile)
    {
        // err stays true unless the entries verify, so the finally block reports every other
        // outcome, including the IOException path that returns null.
        boolean err = true;
        PropertiesFile pFile = null;
        try {
            try {
                pFile = new PropertiesFile(filename);
            } catch (FileNotFoundException e) {
                Message.println("properties file " + filename + " was not found", logFile, usage, true);
            } catch (IOException e) {
                return null;
            }
            if (pFile.verifyEntries()) {
                err = false;
            }
        } finally {
            if (err) {
                Error.printlnError("error while reading properties file \"" + filename + "\"", true);
            }
        }

        return pFile;
    }


    //******* static DatabaseConfigurationFile getConfigurationFile() *****//

    /**
     * Constructs a database configuration file object
     *
     * @param  filename       - the dataarea name
     * @param  resultsFile    - log file to log results to
     * @param  dbType         - database type
     * @return DatabaseConfigurationFile - the constructed database configuration file object
     */
    static DatabaseConfigurationFile getConfigurationFile(String filename, LogFile resultsFile, int dbType)
    {
        DatabaseConfigurationFile fd = null;

        try {
            fd = new DatabaseConfigurationFile(getConfigFilename(filename, dbType));
        } catch (FileNotFoundException e) {
            Message.print("database configuration file for dataarea = \"", resultsFile);
            Message.print(filename, resultsFile);
            Message.println("\" was not found", resultsFile, usage, true);
        } catch (IOException e) {
            Error.printlnError("error while reading " + filename + "'s CAP file");
        }

        return fd;
    }


    //******* static LogFile getLogFile() *****//

    /**
     * Constructs a log file object
     *
     * @param  path           - the log file path
     * @param  clear          - passed to the LogFile constructor
     * @return LogFile        - the constructed log file object
     */
    static LogFile getLogFile(String path, boolean clear) throws FileNotFoundException
    {
        LogFile logFile = null;
        try {
            logFile = new LogFile(path, clear);
        } catch (FileNotFoundException e) {
            Error.printError("cannot write to ");
            Error.printlnError(path + Message.lineSep + e.getMessage(), usage);
        }
        return logFile;
    }   //  end of getLogFile()


    //******* public static void executeCreateFunctionsStatement() *****//

    /**
     * Generates the create function statements and executes them in the database.
     *
     * @param  bldScript   - ScriptGen object
     * @param  drv         - JDBCDriver object
     * @param  resultsFile - log file
     * @param  traceFile   - trace file, may be null
     * @return void
     */
    public static void executeCreateFunctionsStatement(ScriptGen bldScript, JDBCDriver drv, LogFile resultsFile, LogFile traceFile)
    {

        // Local declarations
        String statements = "";

        try {
            statements = bldScript.getCreateFunctionsText();
        } catch (Exception e) {
            Message.println("Error: generating create function statements failed:" + Message.lineSep + e.getMessage(), resultsFile, true);
        }
        // Empty text, including after a generation error, means there is nothing to run.
        if (statements.equals("")) {
            return;
        }

        // Function text uses its own <eol> separator, except for msf and syb, which use
        // newline-go.
        String delimiter = "<eol>";
        if (drv.isMsfDB() || drv.isSybDB()) {
            delimiter = "\ngo";
        }
        String[] fields = StringManipulation.split(statements, delimiter);

        for (int index = 0; index < fields.length; index++) {
           // Each statement is traced before it runs, and an SQL error in one does not stop the
           // rest.
           if (traceFile != null) {
                traceFile.write(fields[index]);
            }
           try {
                drv.executeStatement(fields[index]);
            } catch (SQLException e) {
            }
        }

    }   //  end of executeCreateFunctionsStatement()


    //******* public static void executeDropFunctionsStatement() *****//

    /**
     * Generates the drop function statements and executes them in the database.
     *
     * @param  bldScript   - ScriptGen object
     * @param  drv         - JDBCDriver object
     * @param  resultsFile - log file
     * @param  traceFile   - trace file, may be null
     * @return void
     */
    public static void executeDropFunctionsStatement(ScriptGen bldScript, JDBCDriver drv, LogFile resultsFile, LogFile traceFile)
    {

        // Local declarations
        String statements = "";

        try {
            statements = bldScript.getDropFunctionsText();
        } catch (Exception e) {
            Message.println("Error: generating drop functions statement failed:" + Message.lineSep + e.getMessage(), resultsFile, true);
        }
        // Same rules as for creating: empty text returns, and SQL errors are ignored per
        // statement.
        if (statements.equals("")) {
            return;
        }

        String delimiter = "<eol>";
        if (drv.isMsfDB() || drv.isSybDB()) {
            delimiter = "\ngo";
        }
        String[] fields = StringManipulation.split(statements, delimiter);

        for (int index = 0; index < fields.length; index++) {
           if (traceFile != null) {
                traceFile.write(fields[index]);
            }

            try {
                drv.executeStatement(fields[index]);
            } catch (SQLException e) {
            }
        }

    }   //  end of executeDropFunctionsStatement()


    //***** public static class Job() *****//

    /**
     * The thread which does the drop, create, unload and load tasks.
     */
    public static class Job extends Thread {

        static final Object NO_MORE_WORK = new Object();

        JDBCDriver srcDrv;
        JDBCDriver destDrv;
        ScriptGen bldScript;
        LogFile logFile;
        LogFile traceFile;
        String workFile;
        String logDir;
        String parseDir;
        Counter numFilesProcessed;
        Queue queue;
        List fileContainers;
        List optionFlags;
        PropertiesFile pFile;

        /**
         * Each Job owns one workfile name and reuses it for every file it handles. The drivers,
         * ScriptGen, log, trace file, counter, queue and container list are shared with the other
         * jobs.
         */
        public Job(ScriptGen bldScript, JDBCDriver srcDrv, JDBCDriver destDrv, LogFile logFile, LogFile traceFile, String logDir, String parseDir, String workFile, Counter numFilesProcessed, Queue queue, List fileContainers, List optionFlags, PropertiesFile pFile) {
            this.srcDrv = srcDrv;
            this.destDrv = destDrv;
            this.bldScript = bldScript;
            this.logFile = logFile;
            this.traceFile = traceFile;
            this.workFile = workFile;
            this.logDir = logDir;
            this.parseDir = parseDir;
            this.numFilesProcessed = numFilesProcessed;
            this.queue = queue;
            this.fileContainers = fileContainers;
            this.optionFlags = optionFlags;
            this.pFile = pFile;
        }   //  end of Job()

        @Override
        public void run() {
        long buildDdlTime = -1;
        long unloadDataTime = -1;
        long loadDataTime = -1;
        long parseWorkFileTime = -1;
        long createIndexTime = -1;
        FileOutputStream fos = null;    // unload outputs
        PrintStream ps = null;
        String fileName = null;   // input file names from the container
        int[] loadSucceeded = new int[2];
        boolean success = false;
        String localParsedDatFile = "";
        FileContainer fd = null;
        loadSucceeded[0] = -1;
        loadSucceeded[1] = -1;
        // The outer finally puts this Job back on the queue whatever happens; run() counts these
        // entries to know the Job has ended.
        try {
        try {
        String dropCreateIndexText = "";
        String loadDataText = "";
        String unloadDataText = "";

        // Decide what suffix to use for the input/output files; change if using Oracle
        String suffix = sqlExtension;
        if (destDrv.isOraDB()) {
            suffix = ctlExtension;
        }

        // Take whole containers until none are left, then every file inside each one.
        while((fd = getNextFileContainer(fileContainers)) != null) {
        while((fileName = fd.getNextFile()) != null) {
            // reset all local variables to initial values for each file
            buildDdlTime = -1;
            unloadDataTime = -1;
            loadDataTime = -1;
            parseWorkFileTime = -1;
            createIndexTime = -1;
            loadSucceeded[0] = -1;
            loadSucceeded[1] = -1;
            success = false;
            dropCreateIndexText = "";
            loadDataText = "";
            unloadDataText = "";

            // Let people know the file that we are on
            Message.println("File " + fileName + " - Processing...", logFile);

            ps = null;
            fos = null;

            // Select action based on argument
            localParsedDatFile = workFile;
            if (optionFlags.contains(PARSE_WORKFILES_FLAG)) {
                // With parsing on, the load reads a separate parsed file. With PARSEDIRECTORY set,
                // that file goes there under the workfile's base name: workfile /tmp/wf1 and
                // parseDir /p give /p/wf1.parsed, loaded from /p/wf1.parsed.dat.
                localParsedDatFile = workFile + parsedExtension;
                if (parseDir != null) {
                    // Both backslash and slash are treated as path separators when taking the base
                    // name.
                    String basePath = localParsedDatFile.substring((localParsedDatFile.lastIndexOf("\\") + 1));
                    basePath = basePath.substring((basePath.lastIndexOf("/") + 1));
                    localParsedDatFile = parseDir + "/" + basePath;
                }
            }
            if (!optionFlags.contains(KEEP_WORKFILES_FLAG)) {
                // Unless workfiles are kept, .dat files from an earlier file are removed first, so
                // the load cannot pick up their data.
                removeFile(workFile + datExtension);
                removeFile(localParsedDatFile + datExtension);
            }

            // Open or create the unload data outfile
            try {
                // If the script file cannot be opened, ps stays null and is still passed to the
                // statement builders.
                fos = new FileOutputStream(workFile + suffix);
                ps = new PrintStream(fos);
            } catch (FileNotFoundException e) {}

            // Initialize file names and delete any existing files related to the load process
            String msgFileName = logDir + "/" + fileName + msgExtension;
            // Message and .bad files from an earlier run are removed, because an existing .bad
            // file later marks the load as failed.
            removeFile(msgFileName);
            removeFile(msgFileName + badExtension);

            // Every continue below still runs the finally block, so each file is summarised,
            // counted and cleaned up even when a step fails.
            try {
                String drop = "";
                String ddl = "";
                long started = 0;
                // Drop and then Create the table and its indexes
                if (optionFlags.contains(RECREATE_FLAG)) {
                    // Build the table and its index
                    try {
                        drop = bldScript.getBuildTableDdlText(fileName, true);
                        ddl = bldScript.getBuildTableDdlText(fileName, false);
                        dropCreateIndexText = bldScript.getBuildIndexesText(fileName);
                    } catch (Exception e) {
                        processError(Message.lineSep + "Error: generating table/index ddl \"" + fileName + "\" failed:" + Message.lineSep + e.getMessage(), logFile, msgFileName, true);
                        continue;
                    }
                    // A null text skips the file without a message; the summary still shows it as
                    // Failed.
                    if (drop == null || ddl == null || dropCreateIndexText == null) {
                        continue;
                    }
                }

                // Get the unloaded data statement
                StringBuffer buffer = new StringBuffer();
                // Both statements are built before anything runs, and the same buffer collects the
                // errors of every step for this file.
                if (!optionFlags.contains(RECREATE_TABLE_ONLY_FLAG) && !optionFlags.contains(LOAD_DATA_ONLY_FLAG)) {
                    unloadDataText = getUnloadStatement(srcDrv, bldScript, fileName, workFile, ps, buffer, pFile);
                    if (unloadDataText == null) {
                        processError(Message.lineSep + buffer.toString(), logFile, msgFileName, true);
                        continue;
                        }
                }
                // Get the loaded data statement
                if (!optionFlags.contains(RECREATE_TABLE_ONLY_FLAG) && !optionFlags.contains(UNLOAD_DATA_ONLY_FLAG)) {
                    loadDataText = getLoadStatement(destDrv, bldScript, fileName, localParsedDatFile, ps, msgFileName, buffer, pFile);
                    if (loadDataText == null) {
                        processError(Message.lineSep + buffer.toString(), logFile, msgFileName, true);
                        continue;
                    }
                }
                
                if (optionFlags.contains(TRACE_FLAG)) {
                    // Output the text to the log
                    String msg = Message.lineSep + "--------------------- " + fileName + " ---------------------" + Message.lineSep;
                    // The trace holds the generated text followed by the contents of the script
                    // file.
                    writeTrace(msg + drop + ddl + unloadDataText + Message.lineSep + loadDataText + Message.lineSep + dropCreateIndexText, bldScript, traceFile, workFile + suffix);
                }
            
                // Track time taken to drop and recreate table
                if (optionFlags.contains(RECREATE_FLAG)) {
                    started = System.currentTimeMillis();
                    success = executeDDL(destDrv, drop, ddl, buffer);
                    if (!success) {
                        buffer.insert(0, Message.lineSep + "Error: executeDDL() failed on table: " + fileName + Message.lineSep);
                        processError(buffer.toString(), logFile, msgFileName, true);
                        continue;
                    }
                    buildDdlTime = (System.currentTimeMillis() - started);
                }

                // for ibm db, create indexes before the load
                if (optionFlags.contains(RECREATE_FLAG) && destDrv.isIbmDB()) {
                    started = System.currentTimeMillis();
                    // ibm indexes are built before the load. A failure is logged but the file goes
                    // on, and the later steps decide success.
                    success = executeCreateIndexes(destDrv, dropCreateIndexText, buffer);
                    if (!success) {
                        buffer.insert(0, Message.lineSep + "Error: executeCreateIndexes() failed on table: " + fileName + Message.lineSep);
                        processError(buffer.toString(), logFile, msgFileName, false);
                    }
                    createIndexTime = (System.currentTimeMillis() - started);
                }

                // Unload the data
                if (!optionFlags.contains(RECREATE_TABLE_ONLY_FLAG) && !optionFlags.contains(LOAD_DATA_ONLY_FLAG)) {
                    started = System.currentTimeMillis();
                    success = executeUnloadData(srcDrv, unloadDataText, bldScript, loadSucceeded, buffer);
                    if (!success) {
                        buffer.insert(0, "Error: executeUnloadData() failed on table: " + fileName + Message.lineSep);
                        processError(buffer.toString(), logFile, msgFileName, true);
                        continue;
                    }
                    unloadDataTime = (System.currentTimeMillis() - started);
                }

                // Parse and modify the workfile if specified
                if (!optionFlags.contains(RECREATE_TABLE_ONLY_FLAG) && optionFlags.contains(PARSE_WORKFILES_FLAG)) {
                    started = System.currentTimeMillis();
                    // The parse reads the raw unload output and writes the file named in the load
                    // statement.
                    success = parseAndModifyWorkFile(workFile + datExtension, localParsedDatFile + datExtension, buffer, fileName, srcDrv, pFile);
                    if (!success) {
                        processError(buffer.toString(), logFile, msgFileName, true);
                        continue;
                    }
                    parseWorkFileTime = (System.currentTimeMillis() - started);
                }

                // Set here so that recreate-table-only runs, which skip both unload and load, end
                // as Succeeded.
                success = true;
                // Now we are ready to load data into the tables
                if (!optionFlags.contains(RECREATE_TABLE_ONLY_FLAG) && !optionFlags.contains(UNLOAD_DATA_ONLY_FLAG)) {
                    started = System.currentTimeMillis();
                    if (!executeLoadData(srcDrv, destDrv, loadDataText, bldScript, loadSucceeded, buffer)) {
                        success = false;
                    } else if (fileExists(msgFileName + badExtension)) {
                        success = false;
                    }
                    // for oracle, remove the message file when there is no .bad file
                    if (destDrv.isOraDB() && !fileExists(msgFileName + badExtension)) {
                        removeFile(msgFileName);
                    }
                    loadDataTime = (System.currentTimeMillis() - started);
                    if (!success) {
                        buffer.insert(0, "Error: executeLoadData() failed on table: " + fileName + Message.lineSep);
                        // For ibm, the load error is logged but not written to the message file.
                        processError(buffer.toString(), logFile, msgFileName, (!destDrv.isIbmDB() ? true : false));
                        continue;
                    }
                }

                // for non-ibm dbs, create indexes after the load
                if (optionFlags.contains(RECREATE_FLAG) && !destDrv.isIbmDB()) {
                    started = System.currentTimeMillis();
                    // Other destinations build indexes after the load, and an index failure here
                    // leaves the file marked Failed.
                    success = executeCreateIndexes(destDrv, dropCreateIndexText, buffer);
                    if (!success) {
                        buffer.insert(0, Message.lineSep + "Error: executeCreateIndexes() failed on table: " + fileName + Message.lineSep);
                        processError(buffer.toString(), logFile, msgFileName, false);
                    }
                    createIndexTime = (System.currentTimeMillis() - started);
                }
            } finally {
                StringBuffer buffer = new StringBuffer();
                long useDatabaseTime = 0;
                if (!optionFlags.contains(RECREATE_TABLE_ONLY_FLAG) && !optionFlags.contains(LOAD_DATA_ONLY_FLAG) && !optionFlags.contains(UNLOAD_DATA_ONLY_FLAG)) {
                    // Counts are compared only when both unload and load ran in this invocation.
                    // Both start at -1, so a file that stopped before unloading, or whose counts
                    // are unknown, passes. 100 unloaded against 98 loaded fails the file.
                    if (loadSucceeded[0] != loadSucceeded[1]) {
                        processError("Error: number of exported and imported records do not match for table: " + fileName + Message.lineSep, logFile, msgFileName, false);
                    }
                    success = loadSucceeded[0] == loadSucceeded[1] ? success : false;
                }

                buffer.append(Message.lineSep + "File ");
                buffer.append(fileName);
                buffer.append(" - Finished");
                buffer.append(Message.lineSep);

                buffer.append("  Result: "+ (success ? "Succeeded" : "Failed") + Message.lineSep);

                // Only steps whose time is not -1 are added to the total. Parse time is printed
                // but not counted as database time.
                if (buildDdlTime != -1) {
                    useDatabaseTime += buildDdlTime;
                    buffer.append("  Time to drop and recreate table: ");
                    buffer.append(buildDdlTime);
                    buffer.append(" ms");
                    buffer.append(Message.lineSep);
                }
                // Index time is printed before the counts for ibm and after the load for other
                // types, following the order the steps ran in.
                if (createIndexTime != -1 && destDrv.isIbmDB()) {
                    useDatabaseTime += createIndexTime;
                    buffer.append("  Time to create indexes: ");
                    buffer.append(createIndexTime);
                    buffer.append(" ms");
                    buffer.append(Message.lineSep);
                }
                if (loadSucceeded[0] != -1 && !optionFlags.contains(LOAD_DATA_ONLY_FLAG)) {
                    buffer.append("  Number of unloaded records: ");
                    buffer.append(loadSucceeded[0] + Message.lineSep);
                }
                if (loadSucceeded[1] != -1 && !optionFlags.contains(UNLOAD_DATA_ONLY_FLAG)) {
                    buffer.append("  Number of loaded records: ");
                    buffer.append(loadSucceeded[1] + Message.lineSep);
                }
                if (parseWorkFileTime != -1) {
                    buffer.append("  Time to parse and modify workfile: ");
                    buffer.append(parseWorkFileTime);
                    buffer.append(" ms");
                    buffer.append(Message.lineSep);
                }
                if (unloadDataTime != -1) {
                    useDatabaseTime += unloadDataTime;
                    buffer.append("  Time to unload data: ");
                    buffer.append(unloadDataTime);
                    buffer.append(" ms");
                    buffer.append(Message.lineSep);
                }
                if (loadDataTime != -1) {
                    useDatabaseTime += loadDataTime;
                    buffer.append("  Time to load data: ");
                    buffer.append(loadDataTime);
                    buffer.append(" ms");
                    buffer.append(Message.lineSep);
                }
                if (createIndexTime != -1 && !destDrv.isIbmDB()) {
                    useDatabaseTime += createIndexTime;
                    buffer.append("  Time to create indexes: ");
                    buffer.append(createIndexTime);
                    buffer.append(" ms");
                    buffer.append(Message.lineSep);
                }
                buffer.append("  Total database time for file ");
                buffer.append(fileName);
                buffer.append(": ");
                buffer.append(useDatabaseTime);
                buffer.append(" ms");
                buffer.append(Message.lineSep);

                // Progress counter
                numFilesProcessed.increment();
                // The counter is shared, so the Status line shows files done across all jobs, for
                // example 5 of 12.
                buffer.append(Message.lineSep);
                buffer.append("Status: ");
                buffer.append(numFilesProcessed.get());
                buffer.append(" of " + numFilesProcessed.getLimit());
                buffer.append(" Lawson files processed");
                buffer.append(Message.lineSep);

                Message.println(buffer.toString(), logFile);
                // With workfiles kept, nothing here is closed or removed.
                if (!optionFlags.contains(KEEP_WORKFILES_FLAG)) {
                    cleanUp(workFile, localParsedDatFile, ps, fos, msgFileName, success);
                }
            } 
        }
        }
        } catch (Exception e) {
            // An unexpected exception ends this Job. Files left in its current container are not
            // picked up by another Job, because the container was already removed from the shared
            // list.
            Message.println(Message.lineSep + "Error: thread interrupted. " + e.getMessage(), logFile);
        }
        } finally {
        queue.addWork(this);
        }

    }
    }   //  end of class Job


}   //  end of class DBMigrate
