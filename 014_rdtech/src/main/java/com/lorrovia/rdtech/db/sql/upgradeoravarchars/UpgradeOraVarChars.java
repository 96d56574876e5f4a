package com.lorrovia.rdtech.db.sql.upgradeoravarchars;

import com.lorrovia.rdtech.db.sql.common.DatabaseConfigurationFile;
import com.lorrovia.rdtech.db.sql.common.SqlSchema;
import com.lorrovia.rdtech.db.sql.common.SqlTable;
import com.lorrovia.rdtech.db.sql.jdbc.JDBCDriver;
import com.lorrovia.rdtech.db.sql.oradb.OraSqlViewMaker;
import com.lorrovia.rdtech.db.sql.util.Counter;
import com.lorrovia.rdtech.db.sql.util.DirectivesFile;
import com.lorrovia.rdtech.db.sql.util.Error;
import com.lorrovia.rdtech.db.sql.util.FileContainer;
import com.lorrovia.rdtech.db.sql.util.LogFile;
import com.lorrovia.rdtech.db.sql.util.Message;
import com.lorrovia.rdtech.db.sql.util.PropertiesFile;
import com.lorrovia.rdtech.db.sql.util.Queue;
import com.lorrovia.rdtech.db.sql.util.TimeStats;
import com.lorrovia.rdtech.repository.dictionary.Dict;
import com.lorrovia.rdtech.repository.dictionary.DictDataArea;
import com.lorrovia.rdtech.repository.dictionary.DictFileLocalization;
import com.lorrovia.rdtech.repository.dictionary.DictFileSpace;
import com.lorrovia.rdtech.util.Lawson;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.CommandLineParser;
import org.apache.commons.cli.Option;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;
import org.apache.commons.cli.PosixParser;

/**
 * Identifies and updates any VARCHAR2 columns that are also defined as nullable, to be not nullable.
 */
public class UpgradeOraVarChars
{
    public static final String[] usage = {
        "",
            "Syntax: upgradeoravarchars [-H] -P propertiesFile [-D directivesFile]",
            "",
            "        -H  Print detailed usage",
            "        -P  Input file name and path for setting properties",
            "        -D  Directives file defining which Lawson files and/or data locations",
            "            to include and/or exclude in the update",
            ""
    };

    public static final String[] detailedUsage = {
        "",
            "Properties file:",
            "  DATAAREA=<source dataarea>",
            "  DBTYPE=<database type -- ora.  Only Oracle allowed>",
            "  HOST=<host[:port]>",
            "  LOGGINGDIRECTORY=<directory name and path>",
            "  DEGREEOFPARALLELISM=<degree of parallelism>",
            "  TRACE=<TRUE | FALSE -- Log SQL statmeent)>",
            "  DONOTEXECUTE=<TRUE | FALSE -- do not execute in the database>",
            "  UPDATE_ONLY=<TRUE | FALSE -- only perform update, do not alter the table>",
            "NOTE: All flages default to FALSE",
            "",
            "Directives file:",
            "  A[llFiles] <Y | N>",
            "  D <Include | Exclude> DatLocation",
            "  F <Include | Exclude> LawsonFileName",
            ""
    };

    public static void main(String args[]) throws Exception
    {
        PropertiesFile propertiesFile = null;
        DirectivesFile directivesFile = null;
        LogFile logFile = null;
        String directivesFilename = null;
        String logFileName = null;
        String dataArea = null;

        // define command line options
        Option directiveFileOption = new Option("D", "dFile", true, "directives file");
        Option propertyFileOption = new Option("P", "P", true, "properties file");

        Option help1 = new Option("H", "H", false, "detailed usage");

        // create the Options object and add the options
        Options options = new Options();
        options.addOption(directiveFileOption);
        options.addOption(propertyFileOption);
        options.addOption(help1);

        // create the command line parser
        CommandLineParser parser = new PosixParser();
        CommandLine line = null;

        try
        {
            line = parser.parse( options, args );
        }
        catch (ParseException e)
        {
            Error.printlnError("incorrect or missing parameters", usage);
        }

        if (line.hasOption("?"))
            Error.printlnError(null, usage);

        if (line.hasOption("H"))
            Error.printlnError(null, detailedUsage);

        if (line.hasOption("D"))
            directivesFilename = line.getOptionValue("D");

        if (line.hasOption("P"))
            propertiesFile = getPropertiesFile(line.getOptionValue("P"), logFile);

        if (propertiesFile == null)
            Error.printlnError("Properties file is a required parameter", usage);

        if (directivesFilename == null)
            Error.printlnError("Directives file is a required parameter", usage);

        directivesFile = new DirectivesFile();
        directivesFile.readDirectiveEntries(directivesFilename);

        String loggingDir = propertiesFile.getLoggingDirectory();
        if (loggingDir != null)
        {
            // Suffixing the time in milliseconds gives each run its own log, named
            // "upgradeoravarchars.log.<milliseconds>" in that directory.
            logFileName = loggingDir + "/upgradeoravarchars.log." + TimeStats.getDateInMilliseconds();
        }

        // With no LOGGINGDIRECTORY the name stays null and no log file is opened. Direct writes to
        // the log below are guarded by null checks.
        logFile = getLogFile(logFileName);

        // add header to log
        if (logFile != null)
        {
            logFile.write("----------------------------");
            logFile.write(TimeStats.getCurrentTime());
            logFile.write("----------------------------" + Message.lineSep);
        }

        // Make sure dbType was set to a valid database type.
        String dbType = propertiesFile.getDbType();
        int dbTypeCode = 0;

        if(dbType == null)
            Error.printlnError("must specify a database type", usage);

        dbTypeCode = JDBCDriver.getDbType(dbType.toLowerCase());
        if(dbTypeCode == 0)
            Error.printlnError("Unknown database type '" + dbType + "'", usage);

        // 1 is the Oracle database type code
        if (dbTypeCode != 1 )
            Error.printlnError("Only Oracle databases are processed by this command", usage);

        dataArea = propertiesFile.getDataArea();

        if (propertiesFile.getDataArea() == null)
            Error.printlnError("DATAAREA must be set in the properties file", usage);

        if (propertiesFile.getHost() == null)
            Error.printlnError("HOST must be set in the properties file", usage);

        Dict dict = null;

        try
        {
            dict = Dict.open(dataArea, Lawson.ladbdir);
        }
        catch(Exception e)
        {
            Message.println("Error: could not open dictionary for dataarea " + dataArea, logFile, true);
        }

        // Java evaluates arguments left to right, so ConfigInfo connects to the database before
        // the dictionary is scanned for files.
        int exitStat = run(new ConfigInfo(dict, propertiesFile, logFile,  usage),
                fillFileContainer(dict, logFile, directivesFile.allLawFilesSpecified(),
                      directivesFile.getLawFilesMap(), directivesFile.getDatLocationsMap()));

        dict.close();

        if (logFile != null)
            logFile.close();

        System.exit(exitStat);
    }

    /**
     * Starts DEGREEOFPARALLELISM Job threads over the data location containers, waits for all of
     * them, and returns the process exit status.
     */
    public static int run(ConfigInfo ci, FileContainer[] files) throws Exception
    {
        int totalFiles = 0;
        LogFile logFile = ci._logFile;
        List allFiles = new ArrayList();

        // add up the total number of Lawson file in the files[] array of
        // FileContainers
        for (int i = 0; i < files.length; i++)
        {
            totalFiles += files[i].getSize();
            allFiles.add(files[i]);
        }

        Counter counter = new Counter(totalFiles);
        Counter errorCounter = new Counter(totalFiles);

        long startTime = TimeStats.getDateInMilliseconds();

        Queue jobQueue = new Queue();

        int degreeOfParallelism = ci.getDegreeOfParallelism();

        Message.println("Specified degree of parallelism: " + degreeOfParallelism, logFile);
        Message.println("Number of data locations used by Lawson files: " + allFiles.size(), logFile);
        // Work is split by data location, so at most one thread per container does real work.
        // Example: DEGREEOFPARALLELISM=8 with 3 locations prints 3. All 8 threads still start, and
        // the 5 extra ones find the list empty and end at once.
        Message.println("  ==> Actual degree of parallelism: " +
                ((degreeOfParallelism > allFiles.size()) ?
                        allFiles.size() :
                        degreeOfParallelism)
                + Message.lineSep, logFile);

        // The queue serves as a pool. It is filled with the jobs, emptied to start them, then
        // drained again below, once per job, as each job returns itself.
        for (int i = 0; i < degreeOfParallelism; i++)
            jobQueue.addWork(new Job(ci, counter, errorCounter, jobQueue, allFiles));

        for (int i = 0; i < degreeOfParallelism; i++)
            ((Job)jobQueue.getWork()).start();

        // wait for queue to fill back up (all jobs have finished)
        for (int i = 0; i < degreeOfParallelism; i++)
            jobQueue.getWork();

        long stopTime = TimeStats.getDateInMilliseconds();

        Message.println(Message.lineSep + "Total elapsed time: " +
                TimeStats.getElapsedTime(startTime, stopTime), logFile);

        // errorCounter rises only when a file passed. The exit status is therefore 0 only when the
        // number of passed files equals the total file count, and any failed or skipped file
        // yields 1.
        if (errorCounter.get() != errorCounter.getLimit()) return 1;
        return 0;
    }

    /******************************
     * Check the dictionary to see if the passed Lawson file exists in the
     * dictionary.
     */
    static boolean fileNameExists(Dict dict, String lFileName)
    {
        // if the file not found report it and continue
        if( dict.getFileNbr(lFileName) < 0 )
        {
            // A negative file number means the dictionary does not know the name.
            return false;
        }
        return true;
    }

    /******************************
     * Synchronized: Gets the next file container off the list of
     * data file containers
     */
    public static synchronized FileContainer getNextFileContainer(List al)
    {
        // The check, get and remove all run under the class lock, so each container goes to
        // exactly one job. While jobs run, the shared list must be changed only through this
        // method.
        FileContainer fc;

        if (al.size() == 0)
            return null;

        fc = (FileContainer)al.get(0);
        al.remove(fc);

        return fc;
    }

    /******************************
     * Creates an array of FileContainer objects containing sets of Lawson files
     * and directory names.  The array is later used to create individual threads
     * to process severel data locations at the same time.
     *
     * The logic is as follows:
     * (1) If allFiles is set, every file that is not excluded is taken;
     *     otherwise only files or data locations named in the directives are taken
     * (2) For each Lawson file in the dictionary get the data location name
     *
     * (3) check to see if the file should be excluded
     *  . if it is, get next Lawson file
     *
     * (4) is not excluded then check to see if it should be included
     *  . if it is, add the file and data location to the map
     *
     * (5) if not explicitly included then check to see if the data location should be
     *     included or excluded
     *  . if the data location is excluded and the file is not included, get the next
     *    Lawson file
     *  . otherwise, add the Lawson file to the map
     *
     * (6) Create an array of FileContainer objects from the map objects created
     *     above.
     */
    public static FileContainer[] fillFileContainer(Dict openedDict,
            LogFile logFile, boolean allFiles, HashMap lawFiles, HashMap datLocations)
    {
        Message.print("Reading and sorting file(s) in the dictionary.  This might take a moment... ", logFile);

        DictFileSpace datLocationNames[] = null;
        DictFileLocalization dictLocations[] = null;

        // If reading the data area fails, both arrays stay null. Every file then throws inside the
        // loop and is dropped, and an empty array is returned.
        try
        {
            DictDataArea dataArea = openedDict.getDataArea();
            dictLocations = dataArea.getFileLocalizations();
            datLocationNames = dataArea.getFileSpaces();
        }
        catch(Exception e){}

        // A HashMap is used to store a collection of constructed FileContainer objects.
        // Note, the data location name is also the hashtable key
        HashMap fcs = new HashMap();

        int numberOfFiles = openedDict.getFileCount(); // total files in dict

        for (int i = 0; i < numberOfFiles; i++)
        {
            DictFileLocalization dictLocationEntry = null;

            // Any exception for one file, such as a location index out of range, drops only that
            // file. The loop goes on with the next one.
            try
            {
                String datLocationEntry = "";
                String lFileName = openedDict.getFile(i).getName();
                // The localization array is indexed by dictionary file number, looked up by name
                // rather than taken from the loop index. The location index of that entry in turn
                // selects the file space.
                dictLocationEntry = dictLocations[openedDict.getFileNbr(lFileName)];
                datLocationEntry = datLocationNames[dictLocationEntry.getFileLocInd()].getLocation().toLowerCase();

                // Directive lookups use the lower-cased name. The directive maps must therefore be
                // keyed in lower case, and hold "include" or "exclude" in lower case, for an entry
                // to have any effect.
                String datLocValue = (String) datLocations.get(datLocationEntry.toLowerCase());
                String fileValue   = (String) lawFiles.get(lFileName.toLowerCase());

                // verify that the LawsonFile is not excluded explicitly
                if (fileValue != null && fileValue.equals("exclude"))
                {
                    // An explicit file exclude wins over everything, including allFiles and an
                    // included location.
                    continue;
                }

                // verify that the DatLocation is not excluded
                // if excluded then check if the file is explicitly included
                // only if the DatLoction is excluded and the file is not included,
                // can the Lawson file be rejected
                if (datLocValue != null && datLocValue.equals("exclude"))
                {
                    // only if the DatLocation is excluded and the file is not included, can the Lawson file
                    // be rejected
                    if (fileValue == null || (fileValue != null && !fileValue.equals("include")))
                        continue;
                }

                // If the intention is not to include ALL files, then apply further logic
                if (!allFiles)
                {
                    // verify that the data location is not excluded explicitly after the Lawson
                    // file has been checked
                    if (datLocValue != null && datLocValue.equals("include") && fileValue != null && fileValue.equals("exclude"))
                        continue;

                    if (datLocValue != null && datLocValue.equals("exclude") && fileValue != null && !fileValue.equals("include"))
                        continue;

                    // Without allFiles, a file must be named itself or sit in a named location.
                    // Example: a location marked "include" keeps an unnamed file in it, while a
                    // file with neither named is dropped.
                    if (datLocValue == null && fileValue == null)
                        continue;
                }

                // Containers are keyed by the lower-cased location. All files of one location land
                // in one container and are handled by one thread in turn.
                if (fcs.containsKey(datLocationEntry))
                {
                    ((FileContainer)fcs.get(datLocationEntry)).addFile(lFileName);
                }
                else
                {
                    FileContainer fc = new FileContainer(datLocationEntry);
                    fc.addFile(lFileName);
                    fcs.put(datLocationEntry, fc);
                }
            }
            catch(Exception e)
            {
                // If there is an error message found here, it will normally indicate
                // a corrupt dictionary.  Until I am sure this is the case, any exceptions
                // are just dropped
            }
        }

        // HashMap order is unspecified, so the order in which locations are processed can change
        // between runs.
        FileContainer fca[] = new FileContainer[fcs.size()];
        fcs.values().toArray(fca);

        // Each container is reset once here, after all files have been added and before the jobs
        // start reading it through getNextFile.
        for (int i = 0; i < fca.length; i++)
            fca[i].reset();

        Message.println("Done", logFile);
        Message.println("", logFile);
        return fca;
    }

    /******************************
     * Gets a JDBCDriver object
     *
     * @param  dbType From JDBCDriver, the underlying database type
     * @param  host Specifies the host name (and port, if specified) where
     *   the database reside
     * @param  uName Name of database user to connect to the database
     * @param  pass Password for the database user given by the uName parameter
     * @param  dbName Name of database to connect to
     * @param  extraOption An optional string specifying any extra options that
     *  may be provided to the database connection string.  Can be null if no
     *  extra option is needed.
     * @param  logFile The file to use for logging messages
     * @return JDBCDriver an opened jdbc driver object
     */
    static JDBCDriver getJDBCDriver(int dbType, String host, String uName, String pass,
            String dbName, String extraOption, LogFile logFile)
    {
        JDBCDriver driver = new JDBCDriver(dbType, host, uName, pass, dbName,
                extraOption);

        try
        {
            if (!driver.connectDatabase())
                Message.println("Error: could not connect to the \"" + dbName + "\" database", logFile, true);
        }
        catch (SQLException e)
        {
            Message.println("Failure to connect to database", logFile);
            Message.println("dbtype: " + JDBCDriver.getDbTypeString(dbType), logFile);
            Message.println("host:   " + host, logFile);
            Message.println("dbUser: " + uName, logFile);
            Message.println("dbName: " + dbName, logFile);
            Message.println("Error: " + e.getMessage(), logFile, true);
        }
        catch (ClassNotFoundException e)
        {
            Message.println("Error: could not load jdbc driver: " + e.getMessage(), logFile, true);
        }

        // The driver is returned whether or not the connection opened. Failures are only reported
        // through the messages above.
        return driver;
    }

    /******************************
     * Gets a PropertiesFile object and verifies the properties read and
     * returns the constructed object
     *
     * @param fileName - Name of the PropertiesFile file to read
     * @param logFile - The file to use for logging messages
     * @return PropertiesFile bject
     */
    static PropertiesFile getPropertiesFile(String fileName, LogFile logFile)
    {
        PropertiesFile propertiesFile = null;
        boolean error = true;

        try
        {
            try
            {
                propertiesFile = new PropertiesFile(fileName);
            }
            catch (FileNotFoundException e)
            {
                Message.println("properties file " + fileName + " was not found",
                        logFile, usage, true);
            }
            catch (IOException e)
            {
                // The finally block still runs after this return, so the read error is logged
                // before null comes back.
                return null;
            }

            if (propertiesFile.verifyEntries()) error = false;
        }
        finally
        {
            if (error)
            {
                Message.println("error while reading properties file \"" + fileName + "\"",
                        logFile, true);
            }
        }

        return propertiesFile;
    }

    /******************************
     * Gets a dataArea database configuarion file object
     *
     * @param  dArea dataarea name
     * @param  logFile the log file to use
     * @return configuration file object reference
     */
    static DatabaseConfigurationFile getConfigurationFile(String dArea, LogFile logFile)
    {
        DatabaseConfigurationFile configurationFile = null;

        try
        {
            // Example: dataarea "prod" reads <lawdir>/prod/ORACLE. ConfigInfo passes the name
            // already lower-cased.
            configurationFile =
                new DatabaseConfigurationFile(Lawson.lawdir + "/" + dArea + "/ORACLE");
        }
        catch (FileNotFoundException e)
        {
            Message.print("database configuration file for dataarea = \"", logFile);
            Message.print(dArea, logFile);
            Message.println("\" was not found", logFile, usage, true);
        }
        catch (IOException e)
        {
            Message.println("error while reading " + dArea + "'s CAP file",
                    logFile, true);
        }

        return configurationFile;
    }

    /******************************
     * Opens a log file
     *
     * @param fileName - Name of log file
     * @return LogFile object reference
     */
    static LogFile getLogFile(String fileName)
    {
        LogFile logFile = null;

        if (fileName != null)
        {
            try
            {
                logFile = new LogFile(fileName, false);
            }
            catch(FileNotFoundException e)
            {
                Error.printlnError("cannot write to " + fileName + Message.lineSep +
                        e.getMessage(), usage);
            }
        }

        return(logFile);
    }

    /******************************
     * Get the update statement
     *
     * @param ci ConfigInfo object reference containing database connection
     *           information
     * @param sqlTable SqlTable object reference useful for information pertaining
     *          to the table
     * @param fldNames A list of Varchar2 fields that are allowed to be null
     * @param errBuffer Contains error information
     * @return String The constructed update string
     */
    static String getUpdateStatement(ConfigInfo ci, SqlTable sqlTable, List fldNames, StringBuffer errBuffer)
    {
        String sql = "update " + ci.getSchema() + ".";
        sql += sqlTable.getSqlName() + " set ";

        // fldNames must hold at least one name. An empty list would leave the statement ending in
        // " set " with no where clause. The caller skips files whose list is empty.
        Iterator iter = fldNames.iterator();

        while( iter.hasNext() )
        {
            String fld = (String)iter.next();

            // Nulls become a single space rather than an empty string, because Oracle stores an
            // empty VARCHAR2 as null. Example for columns A and B of table T in schema S: "update
            // S.T set A = nvl(A, ' '), B = nvl(B, ' ') where A is null or B is null".
            sql += fld + " = nvl(" + fld + ", ' ')";
            if( iter.hasNext() )
                sql += ", ";
            else
                sql += " where ";
        }

        iter = fldNames.iterator();

        while( iter.hasNext() )
        {
            String fld = (String)iter.next();

            sql += fld + " is null";
            if( iter.hasNext() )
                sql += " or ";
        }

        return(sql);
    }

    /******************************
     * Get the alter statement
     *
     * @param ci ConfigInfo object reference containing database connection
     *           information
     * @param sqlTable SqlTable object reference useful for information pertaining
     *          to the table
     * @param fldNames A list of Varchar2 fields that are allowed to be null
     * @param errBuffer Contains error information
     * @return String The constructed alter statement string
     */
    static String getAlterStatement(ConfigInfo ci, SqlTable sqlTable, List fldNames, StringBuffer errBuffer)
    {
        String sql = "alter table " + ci.getSchema() + ".";
        sql += sqlTable.getSqlName() + " modify (";

        // The same precondition as the update applies: at least one name is needed, otherwise the
        // parenthesis is never closed. Example for A and B: "alter table S.T modify (A not null, B
        // not null)".
        Iterator iter = fldNames.iterator();

        while( iter.hasNext() )
        {
            String fld = (String)iter.next();

            sql += fld + " not null";
            if( iter.hasNext() )
                sql += ", ";
            else
                sql += ")";
        }

        return(sql);
    }

    /******************************
     * Retrieves field names of all Varchar2 fields that are allowed to
     * be null.
     *
     * @param ci ConfigInfo object reference containing database connection
     *           information
     * @param sqlTable SqlTable object reference useful for information pertaining
     *          to the table
     * @param errBuffer Contains error information
     * @return List Field names of all Varchar2 fields that are allowed to
     *              be null
     */
    static List getFldNames(ConfigInfo ci, SqlTable sqlTable, StringBuffer errBuffer)
    {
        List fields = new ArrayList();
        Connection conn = ci._driver.getConnection();
        // Only columns that still allow null are returned, so a second run over the same table
        // finds nothing to change. Reading dba_tab_columns requires the database user to have
        // access to the DBA views.
        String select =
            "select column_name as COLUMN_NAME from dba_tab_columns where owner = ? and table_name = ? and "  +
            "data_type = 'VARCHAR2' and nullable = 'Y'";

        PreparedStatement ps = null;
        ResultSet rs = null;

        try
        {
            ps = conn.prepareCall(select);

            // Warnings left on the connection by prepareCall are cleared and thrown. SQLWarning is
            // an SQLException, so the catch below handles them like errors.
            if( conn.getWarnings() != null )
            {
                SQLWarning sqlw = conn.getWarnings();
                conn.clearWarnings();
                throw sqlw;
            }

            // Oracle's data dictionary holds unquoted names in upper case, which is why getSchema
            // upper-cases the owner. The table name is compared exactly as given.
            ps.setString(1, ci.getSchema());
            ps.setString(2, sqlTable.getSqlName());
            ps.execute();
            rs = ps.getResultSet();

            while( rs.next() )
                fields.add(rs.getString(1));

            rs.close();
            ps.close();
        }
        catch(SQLException sqle)
        {
            if( rs != null )
            {
                try
                {
                    rs.close();
                }
                catch(SQLException sqle2){}
            }
            if( ps != null )
            {
                try
                {
                    ps.close();
                }
                catch(SQLException sqle2){}
            }
            // On any error the list comes back empty. The caller then logs the error and skips the
            // file without building statements for it.
            fields.clear();
            errBuffer.append("Unable to retrieve Columns for Table" +
                    sqlTable.getDictName() + "\n" +
                    "Error state: " + sqle.getSQLState() + Message.lineSep +
                    "Error code: " + sqle.getErrorCode() + Message.lineSep +
                    sqle.getMessage());
        }

        return(fields);
    }

    /******************************
     * Executes a statement
     *
     * @param ci ConfigInfo object reference containing database connection
     *           information
     * @param stmt The statement to execute
     * @param errBuffer Contains error information
     * @return boolean A true value returned upon success, false on all errors
     */
    static boolean execute( ConfigInfo ci, String stmt, StringBuffer errBuffer )
    {
        int ret = 0;

        try
        {
            ret = ci._driver.executeStatement(stmt);
        }
        catch( SQLException sqle )
        {
            errBuffer.append("Error state: " + sqle.getSQLState() + Message.lineSep +
                "Error code: " + sqle.getErrorCode() + Message.lineSep +
                sqle.getMessage());
            return(false);
        }

        // A negative count from the driver is also treated as failure, with nothing added to
        // errBuffer.
        if( ret < 0 )
            return(false);
        return(true);
    }

    /**
     * Holds the per-run settings and the single database driver. It is built once in main and
     * shared by all Job threads, which all execute through that one driver.
     */
    private static class ConfigInfo
    {
        PropertiesFile _pFile = null;
        JDBCDriver _driver = null;
        Dict _dict = null;
        SqlSchema _schema = null;
        LogFile _logFile = null;
        OraSqlViewMaker _viewMaker = null;

        /**
         * Reads the dataarea's ORACLE configuration file for the database name, schema, user and
         * password, then connects.
         */
        ConfigInfo(Dict dict, PropertiesFile pf, LogFile logFile, String[] usage)
        {
            _pFile = pf;
            _dict = dict;
            _logFile = logFile;
            String dataArea = pf.getDataArea().toLowerCase();
            int dbType = JDBCDriver.getDbType(pf.getDbType());
            DatabaseConfigurationFile configurationFile = getConfigurationFile(dataArea, _logFile);
            String dbName = configurationFile.initDbName(dbType, usage);

            _schema =
                configurationFile
                        .initSchema(dbType, null, null, dataArea, dbName, false,
                                false, usage);

            _driver = getJDBCDriver(dbType, pf.getHost(), configurationFile.initDbUser(usage), configurationFile
                    .initDbPassword(usage), dbName, null, logFile);

            _viewMaker = new OraSqlViewMaker(getSchema(), dataArea, Lawson.ladbdir);
        }

        public int getDegreeOfParallelism()
        {
            return(_pFile.getDegreeOfParallelism());
        }
        public boolean trace()
        {
            return(_pFile.trace());
        }
        public boolean donotexecute()
        {
            return(_pFile.donotexecute());
        }
        public boolean updateOnly()
        {
            return(_pFile.updateOnly());
        }
        /**
         * Upper-cased on every call. The result is used both in the dictionary query and as the
         * schema prefix in the generated SQL.
         */
        public String getSchema()
        {
            return(_schema.getSchema().toUpperCase());
        }
        public SqlTable getTable(String fileName) throws IOException
        {
            return(_viewMaker.makeView(fileName).getTable());
        }
    }

    /******************************
     * This class is for constructing the alter table statements and upgrading
     * the column's not null constraints.
     */
    public static class Job extends Thread
    {
        /** LogFile object reference used to store messages */
        LogFile _logFile;
        Counter _counter, _errorCounter;
        Queue _queue;
        List _allFileContainers;

        ConfigInfo _ci;

        public Job(ConfigInfo ci, Counter counter, Counter errorCounter,
                Queue queue, List allContainers)
        {
            _counter = counter;
            _errorCounter = errorCounter;
            _queue   = queue;
            _allFileContainers = allContainers;

            _ci = ci;
            _logFile = ci._logFile;
        }

        /**
         * Drains containers one at a time until the shared list is empty. Within a container,
         * files are taken in turn from getNextFile.
         */
        public void run()
        {
            try
            {
                FileContainer fc;

                while ((fc = getNextFileContainer(_allFileContainers)) != null)
                {
                    String lawsonFileName;

                    while ((lawsonFileName = fc.getNextFile()) != null)
                    {
                        String updateStatement = null;
                        String alterStatement = null;
                        boolean stPassed = false;
                        long udTime = -1;
                        long adTime = -1;

                        Message.println("File " + lawsonFileName + " - Processing...", _logFile);

                        try
                        {
                            StringBuffer errBuffer = new StringBuffer();

                            if(!fileNameExists(_ci._dict, lawsonFileName))
                            {
                                Message.println("File " + lawsonFileName + " - not found in dictionary", _logFile);
                                continue;
                            }

                            SqlTable sqlTable = null;

                            try
                            {
                                sqlTable = _ci.getTable(lawsonFileName);
                            }
                            catch(IOException ioe)
                            {
                                Message.println("Unable to make view for file " + lawsonFileName, _logFile);
                                continue;
                            }

                            List fields = getFldNames(_ci, sqlTable, errBuffer);

                            if( fields.size() == 0 )
                            {
                                if( errBuffer.length() > 0 )
                                {
                                    Message.println("Error: skipping file " + lawsonFileName + Message.lineSep +
                                            errBuffer.toString(), _logFile);
                                    continue;
                                }

                                // No VARCHAR2 nullable fields found.  Continue.
                                Message.println("No nullable VARCHAR2 fields for file " + lawsonFileName, _logFile);
                                continue;
                            }

                            updateStatement = getUpdateStatement(_ci, sqlTable, fields, errBuffer);

                            if( updateStatement == null )
                            {
                                Message.println("no update string, skipping file " + lawsonFileName + Message.lineSep +
                                        errBuffer.toString(), _logFile);
                                continue;
                            }

                            // With UPDATE_ONLY the alter is never built. Only the nulls are
                            // filled, and the columns stay nullable.
                            if( !_ci.updateOnly() )
                            {
                                alterStatement = getAlterStatement(_ci, sqlTable, fields, errBuffer);

                                if( alterStatement == null )
                                {
                                    updateStatement = null;
                                    Message.println("no alter string, skipping file " + lawsonFileName + Message.lineSep +
                                            errBuffer.toString(), _logFile);
                                    continue;
                                }
                            }

                            // The file is marked as passed before anything runs. Under
                            // DONOTEXECUTE every file that reaches this point therefore counts as
                            // succeeded, and both times stay at -1.
                            stPassed = true;

                            if( updateStatement != null )
                            {
                                if( !_ci.donotexecute() )
                                {
                                    long startTime = System.currentTimeMillis();

                                    // The update must run before the alter, because Oracle refuses
                                    // to add NOT NULL to a column while any row still holds null
                                    // in it. The nulls are filled first so the alter can succeed.
                                    if( !execute(_ci, updateStatement, errBuffer) )
                                    {
                                        // Update failed. Log message and continue.
                                        stPassed = false;
                                        errBuffer.insert(0, "Error: update('" + updateStatement +
                                                "') failed" + Message.lineSep);
                                        Message.println(Message.lineSep + errBuffer, _logFile);
                                        // Skipping here keeps the alter from running after a
                                        // failed update. The finally block still logs the file as
                                        // Failed and counts it as processed.
                                        continue;
                                    }

                                    udTime = System.currentTimeMillis() - startTime;
                                }
                            }

                            if( alterStatement != null )
                            {
                                if( !_ci.donotexecute() )
                                {
                                    long startTime = System.currentTimeMillis();

                                    if( !execute(_ci, alterStatement, errBuffer) )
                                    {
                                        // Alter table failed. Log message and continue.
                                        stPassed = false;
                                        errBuffer.insert(0, "Error: alterStatement('" + alterStatement +
                                                "') failed" + Message.lineSep);
                                        Message.println(Message.lineSep + errBuffer, _logFile);
                                        continue;
                                    }

                                    adTime = System.currentTimeMillis() - startTime;
                                }
                            }
                        }
                        finally
                        {
                            // A continue inside finally ends this iteration and discards any
                            // exception still pending from the try block. Files dropped before any
                            // statement was built (not in the dictionary, no view, no nullable
                            // columns) therefore get no "Finished" entry and raise neither
                            // counter. When at least one statement exists, this block finishes
                            // normally. Any pending exception then leaves both loops and ends this
                            // thread through the outer catch.
                            if( updateStatement == null && alterStatement == null )
                                continue;

                            // Log statement if tracing turned on
                            if( _ci.trace() && _logFile != null )
                            {
                                // Statements are written even under DONOTEXECUTE, which is how the
                                // SQL of a dry run can be seen.
                                if( updateStatement != null )
                                    _logFile.write(updateStatement + Message.lineSep);
                                if( alterStatement != null )
                                    _logFile.write(alterStatement + Message.lineSep);
                            }

                            StringBuffer sb = new StringBuffer();
                            long total = 0L;

                            sb.append(Message.lineSep + "File ");
                            sb.append(lawsonFileName);
                            sb.append(" - Finished");
                            sb.append(Message.lineSep);
                            sb.append("  Result: " + (stPassed ? "Succeeded" : "Failed") + Message.lineSep);

                            // -1 marks a statement that was not executed, and such times are left
                            // out of the total.
                            if( udTime != (long)-1 )
                            {
                                total += udTime;
                                sb.append("  Time to update data: ");
                                sb.append(udTime);
                                sb.append(" ms");
                                sb.append(Message.lineSep);
                            }
                            if( adTime != (long)-1 )
                            {
                                total += adTime;
                                sb.append("  Time to alter table: ");
                                sb.append(adTime);
                                sb.append(" ms");
                                sb.append(Message.lineSep);
                            }

                            sb.append("  Total database time for file ");
                            sb.append(lawsonFileName);
                            sb.append(": ");
                            sb.append(total);
                            sb.append(" ms");
                            sb.append(Message.lineSep);

                            // Every file that reaches this point counts as processed, failed or
                            // not. The status line shows that count against the total of all files
                            // listed.
                            _counter.increment();

                            if( stPassed )
                                _errorCounter.increment();

                            sb.append(Message.lineSep);
                            sb.append("Status: ");
                            sb.append(_counter.get());
                            sb.append(" of " + _counter.getLimit());
                            sb.append(" Lawson files processed");
                            sb.append(Message.lineSep);
                            Message.println(sb.toString(), _logFile);
                        }
                    }
                }
            }
            catch (Exception e)
            {
                Message.println(Message.lineSep + "Error: thread interrupted. " +
                        e.getMessage(), _logFile);
            }
            finally
            {
                // Every job puts itself back on the queue when it ends, whether normally or by
                // exception. The third loop in run waits on exactly this.
                _queue.addWork(this);
            }
        }
    }
}
