/*
 * Reads table, column, index and foreign-key metadata from a JDBC source database, turns each
 * table into an in-memory file definition with fields, sets (indexes) and relations, and can write
 * those definitions as rows into the data area opened as "gen", plus SQL views over the source
 * tables. Control runs main, then configure (command line) or configureUI (the display loop after
 * -g), then setup, which validates values and opens connections, the report log, the optional SQL
 * script and the optional foreign-key file. After that, run calls addFiles, the gen insert steps,
 * readFKInputFile and buildViews, in that order. The shared maps fileMap, fieldMap, columnMap and
 * viewMap are filled while metadata is read and reused by every later writing step, so addFiles
 * must finish before anything else reads them. Problems are recorded in per-step error maps and
 * printed through printErrMessage, while processError exits the process in command-line mode or
 * shows a message when a display is set.
 */
package com.lorrovia.rdtech.repository.cmd;

import com.lorrovia.rdtech.db.api.DBDataArea;
import com.lorrovia.rdtech.db.api.DBField;
import com.lorrovia.rdtech.db.api.DBFile;
import com.lorrovia.rdtech.db.api.DBKey;
import com.lorrovia.rdtech.db.api.DBRecord;
import com.lorrovia.rdtech.db.api.DBUser;
import com.lorrovia.rdtech.opf.OPFDuplicateElementException;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintStream;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.CommandLineParser;
import org.apache.commons.cli.Option;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;
import org.apache.commons.cli.PosixParser;

/**
 * A single instance is built in main and used for one run; all run state lives in its instance
 * fields, and the nested classes below reach the outer dbType-specific helpers such as toViewName
 * and nameUtil.
 */
public class GenMetaDataFromDB 
{ 
    //limits
    private final int FIELDS     = 250;
    /**
     * addSet marks a set skipped when its index number exceeds this; index numbers start at 1 in
     * addIndexes, so the 17th index of a table is the first one skipped.
     */
    private final int INDEXES    = 16;
    /**
     * A set whose sort-field list has more than this many entries is marked skipped with
     * E_EXCEEDED_MAXSETFLDS, though it is still added to the file's set list.
     */
    private final int INDEXFLDS  = 13;
    /**
     * addForeignKeys compares tableRels.size()+1 against this, so the 126th relation a table would
     * get is flagged with E_EXCEEDED_MAXRELS.
     */
    private final int FILERELS   = 125;
    private final int RELFLDS    = 500;
    /**
     * Upper bound on the running sum of getRecSize over a table's kept fields; a column that would
     * push the sum past it is skipped, but later smaller columns can still fit.
     */
    private final int MAXRECSIZE = 3000;
    /**
     * Upper bound on the summed getRecSize of one index's fields; addIndexes compares with a
     * strict greater-than, so an index of exactly 224 bytes is accepted.
     */
    private final int MAXINDSIZE = 224;

    //default date types
    private final String MSF_MIN_DATE = "17530101";
    /**
     * These minimum dates are the fallback values getNVLClause places in a view for nullable DATE
     * or TIMESTAMP columns, each written in the literal form that database's conversion expression
     * is given.
     */
    private final String IBM_MIN_DATE = "1800-01-01";  
    private final String ORA_MIN_DATE = "17000101";
 
    //Reported Errors
    private final int E_NOERROR                  = 0;
    /**
     * Each code selects a message in printErrMessage; the trailing WARNING or ERROR note matches
     * the prefix of that message. Zero is never stored by setErr, so getErr returning 0 for an
     * unknown name falls through to the default message.
     */
    private final int E_UNSUPPORTED_TYPE         = 1;  // 1 WARNING
    private final int E_EXCEEDED_MAXFIELDS       = 2;  // 2 WARNING
    private final int E_EXCEEDED_MAXSETS         = 3;  // 3 WARNING
    private final int E_EXCEEDED_MAXSETFLDS      = 4;  // 4 WARNING
    private final int E_EXCEEDED_MAXRELS         = 5;  // 5 WARNING
    private final int E_KEYFIELD_NOTFOUND        = 6;  // 6 WARNING
    private final int E_REFFILE_NOTFOUND         = 7;  // 7 WARNING
    private final int E_REFSET_NOTFOUND          = 8;  // 8 WARNING
    private final int E_REFFIELD_NOTFOUND        = 9;  // 9 WARNING
    private final int E_BADTABLE_ENTRY           = 10; //10 ERROR
    private final int E_BAD_REFTBL_ENTRY         = 11; //11 ERROR
    private final int E_BAD_REFIND_ENTRY         = 12; //12 ERROR
    private final int E_NBRCOLS_MISMATCH_ENTRY   = 13; //13 ERROR
    private final int E_BADCOL_ENTRY             = 14; //14 ERROR
    private final int E_BADCOLTYPE_ENTRY         = 15; //15 ERROR
    private final int E_BADFK_ENTRY              = 16; //16 ERROR
    private final int E_FKEXISTS_ENTRY           = 17; //17 WARNING
    private final int E_NOINDEXES                = 18; //18 ERROR
    private final int E_NOPRIMARYKEY             = 19; //19 ERROR
    private final int E_NOUNIQUE_INDEX           = 20; //20 ERROR
    /**
     * Used only by insert, when a row with the same key already exists and the caller asked for a
     * non-verbose insert.
     */
    private final int E_ITEM_EXISTS              = 21;
    private final int E_EXCEEDED_MAXRECSIZE      = 22; //22 WARNING
    private final int E_EXCEEDED_MAXINDSIZE      = 23; //23 ERROR
    private final int E_UNIQUE_TO_PRIMARY        = 24; //24 WARNING
    private final int E_INDEX_WITH_NULL          = 25; //25 WARNING

    // Key: sqlAlias, Value: File.class 
	private HashMap fileMap        = new HashMap();
    // Key: tableName.sqlAlias, Value: Field.class
    private HashMap fieldMap       = new HashMap();
	// Key: tableName.columnName, Value: Column.class
    private HashMap columnMap      = new HashMap();
	// Key: File classic name, Value: View.class
    private HashMap viewMap        = new HashMap();

    /**
     * Source and destination schemas; configure rejects an empty source schema in command-line
     * mode, and setup passes both through fixSchema, which upper-cases them for Oracle before any
     * metadata call or view text uses them.
     */
    private String dSchema = "";
    private String sSchema = "";
    /**
     * Filled by fixCatalog in setup: the database name for Oracle and SQL Server, null for DB2.
     * sCatalog narrows every DatabaseMetaData lookup; both are given to setCatalog in buildViews
     * and copied into each View.
     */
    private String dCatalog;
    private String sCatalog;
    /**
     * Stays -1 until setup maps the type name through getDBType; afterwards it is 2 (Oracle), 4
     * (SQL Server) or 5 (DB2) and steers URLs, host checks, catalogs and view SQL.
     */
    private int dbType             = -1;               //dataarea info
    /**
     * dataArea is the upper-cased product line, at most 14 characters, and the first key part of
     * every gen row; code must be 2 characters when base loading is on and is written as the
     * system code.
     */
    private String dataArea        = "",
                   code            = "FZ";
    /**
     * Three-letter counter created in setup from the prefix parameter; nextPrefix() advances it in
     * place, so every table without a stored prefix takes the next value.
     */
    private StringBuffer prefix;
    /**
     * Written to gen rows for dbspace and fileloc; setup limits dbSpace to 14 characters and both
     * locations to 30 when base loading is on.
     */
    private String dbSpace         = "MERCH",
                   loc             = "merchdat",
                   indLoc          = "merchidx";

    /**
     * Converts between underscore SQL names, hyphenated classic names and mixed-case names; used
     * by getView, the view column list and name helpers.
     */
    private NameUtil nameUtil;

	private DBUser dbUser          = null;
    /**
     * SQL-style patterns where % matches any run of ASCII characters. Only configureUI fills them;
     * setup adds "%" to an empty include list so every table is considered.
     */
    private Vector includePattern  = new Vector(),
                   excludePattern  = new Vector();
    
    // Process flags
    private boolean loadBase       = false,
                    loadFKeys      = false,
                    createView     = false,
                    dropView       = false,
                    update         = false;
    /**
     * sqlScriptFile stays null unless a script path is given; repLogFile is opened in setup and
     * println checks it for null, so messages printed before setup reach only the console.
     */
    private PrintStream sqlScriptFile  = null,
                        repLogFile     = null; 
    /**
     * An empty fkInput means no foreign-key file; setup opens fkFile only when it is non-empty,
     * and readFKInputFile reads it line by line.
     */
    private String fkInput         ="";
    private BufferedReader fkFile;
    
    /**
     * sDBConn is always opened by setup; dDBConn is opened only in update mode, since only
     * executed view SQL needs the destination.
     */
    private Connection sDBConn = null,
                       dDBConn = null;                       

    // data for gui mode 
    private ComponentDisplay comDisplay = null;

    // Help text
    private String[] usage = {

        "",
        "    Usage:  Generate Lawson meta-data from an SQL database",
        "    Syntax: genmetadatafromdb [--help] [-g] {--sh host} {--sd database} {-t type}",
        "                [--su user] [--sp password] [--ss schema] [--dh host]",
        "                [--dd database] [--du user] [--dp password] [--ds schema]",
        "                [-c systemcode] [-P prefix] [-S dbspace]", 
        "                [-L datalocation] [-I indexlocation] [-UCDR]", 
        "                [-v viewfile] [-k foreignkeyfile] [-m] productline",
        "                reportlog",
        "",
    };
        
    /**
     * echoUsage prints these lines for -h; the shorter usage array is printed by processError when
     * its toUsage flag is set.
     */
    private String[] detailedUsage = {

        "",
        "           -g  gui mode",
        "          --sh source host - host[:port]",
        "          --sd source database",
        "           -t  dbtype - one of MSF, ORA or IBM",
        "          --su user for source database",
        "          --sp password for source database",
        "          --ss schema for source database",
        "          --dh destination host - host[:port]",
        "          --dd destination database",
        "          --du user for destination database",
        "          --dp password for destination database",
        "          --ds schema for destination database",
        "           -c  system code to use for generated files - default FZ",
        "           -P  starting file prefix - default ZAA",
        "           -S  database space - default MERCH",
        "           -L  data location - default merchdat",
        "           -I  index location - default merchidx",
        "           -U  update mode",
        "           -C -D or -R  create, drop or rebuild sql views",
        "           -v  write SQL views to output file",
        "           -m  generate meta-data from source database",
        "           -k  generate relation meta-data from foreignkeyfile",
        "",
        "          foreignkeyfile.",
        "             tablename ref_tablename ref_unique_indexname fk_columnname ...",
        "",

    };

    /**
     * Re-creates the four lookup maps and builds the NameUtil instance that getView and the name
     * converters call.
     */
    GenMetaDataFromDB () 
    { 
        // Init obj
        fileMap        = new HashMap();
        fieldMap       = new HashMap();
        columnMap      = new HashMap();
        viewMap        = new HashMap();
        nameUtil       = new NameUtil();
    }
    /**
     * Once a display is set, processError no longer exits the process and println stops writing to
     * standard error.
     */
    private void setComponentDisplay(ComponentDisplay comDisplay) { this.comDisplay = comDisplay; }
    
 	/**
 	 * Seeds defaults that configure or configureUI overwrite. In command-line mode a bad value
 	 * ends the process inside processError, so a false result from configure here means -g was
 	 * given.
 	 */
 	public static void main (String[] args) throws SQLException, ClassNotFoundException, Exception, IOException  
    {	
        // init param hash
        HashMap param = new HashMap();
        // The starting prefix is never itself handed out: nextPrefix() increments before
        // returning, so ZAA yields ZAB first.
        param.put("prefix", "ZAA");
        param.put("dbType", "");
        param.put("dHost", "");    
        param.put("dDBName", "");
        param.put("dUser", "dbuser");
        param.put("dPwd", "changeme");
        param.put("sHost", "");
        param.put("sDBName", "");
        param.put("sUser", "dbuser");
        param.put("sPwd", "changeme");
        param.put("reportLog", "");
        param.put("sqlScript", "");

        // One generator instance carries all state from parsing through run.
        GenMetaDataFromDB gen = new GenMetaDataFromDB();

        // Read cmd line
        if (!gen.configure(args, param)) {

            // Initialize UI
		    ComponentDisplay comDisplay = new ComponentDisplay();
            gen.setComponentDisplay(comDisplay);
            // Clears the display's progress area before the user enters values.
            gen.writeNewProgress(false, false);

            // get parameters
            while (true) {
                while (!comDisplay.getStatus()) Thread.sleep(1);
                // Polls the display every millisecond until its status turns true, then validates
                // the entered values; a failed attempt resets the status so the user can correct
                // values and submit again.
                if (gen.configureUI(comDisplay, param)) break;
                comDisplay.setStatus(false);
            }

        }

        // run the process
        gen.run();
    }
    /**
     * Parses arguments with the Commons CLI POSIX parser, copying connection values into param and
     * process flags into fields, then checks required values, the destination option set, and the
     * trailing product line and report log before calling setup.
     */
    private boolean configure (String[] args, HashMap param) 
    {
        int    i         =  0, dstCount   = 0,
               isUseGui  =  0;
        Option opt;
        CommandLine cmdLine = null;
	    CommandLineParser parser;

        Options options = new Options();

        // Long-only options get digit short names so each can be registered as an Option; users
        // type them as --sh, --sd and so on.
        opt = new Option("0", "sh", true, "source host - host[:port]");
        options.addOption(opt);
        opt = new Option("1", "sd", true, "source DB");
        options.addOption(opt);
        opt = new Option("2", "su", true, "source DB user");
        options.addOption(opt);
        opt = new Option("3", "sp", true, "source DB password");
        options.addOption(opt);
        opt = new Option("4", "ss", true, "source schema");
        options.addOption(opt);
        opt = new Option("5", "dh", true, "destination host - host[:port]");
        options.addOption(opt);
        opt = new Option("6", "dd", true, "destination DB");
        options.addOption(opt);
        opt = new Option("7", "du", true, "destination DB user");
        options.addOption(opt);
        opt = new Option("8", "dp", true, "destination DB password");
        options.addOption(opt);
        opt = new Option("9", "ds", true, "destination schema");
        options.addOption(opt);
        opt = new Option("t", true, "dbtype - one of MSF, ORA or IBM");
        options.addOption(opt);

        Option help = new Option("h", "help", false, "print usage");
        Option loadBase = new Option("m", "loadbase", false, "load Base");
        Option code = new Option("c", "code", true, "code");
        Option prefix = new Option("P", "prefix", true, "prefix");
        Option dbSpace = new Option("S", "dbspace", true, "dbspace");
        Option loc = new Option("L", "loc", true, "locale");
        Option indLoc = new Option("I", "indLoc", true, "input locale");
        Option update = new Option("U", "update", false, "update");
        Option createView = new Option("C", "createview", false, "create view");
        Option dropView = new Option("D", "dropview", false, "drop view");
        Option recreate = new Option("R", "recreate", false, "recreate view");
        Option script = new Option("v", "script", true, "SQL script");
        Option loadKeys = new Option("k", "loadkeys", true, "load foreign keys");
        Option gui = new Option("g", "gui", false, "GUI mode");

        options.addOption(help);
        options.addOption(loadBase);
        options.addOption(gui);
        options.addOption(code);
        options.addOption(prefix);
        options.addOption(dbSpace);
        options.addOption(loc);
        options.addOption(indLoc);
        options.addOption(update);
        options.addOption(createView);
        options.addOption(dropView);
        options.addOption(recreate);
        options.addOption(script);
        options.addOption(loadKeys);

        parser = new PosixParser();
        try { 
            cmdLine = parser.parse(options, args);
        }
        catch (ParseException pe) {
            // comDisplay is still null here, so processError prints usage and exits; cmdLine is
            // therefore never read as null below.
            processError(true,
                    "incorrect or missing paramters",
                    true, true);
        }

        if (cmdLine.hasOption("sh")) {
            param.put("sHost", cmdLine.getOptionValue("sh"));
        }
        if (cmdLine.hasOption("sd")) {
            param.put("sDBName", cmdLine.getOptionValue("sd"));
        }
        if (cmdLine.hasOption("su")) {
            param.put("sUser", cmdLine.getOptionValue("su"));
        }
        if (cmdLine.hasOption("sp")) {
            param.put("sPwd", cmdLine.getOptionValue("sp"));
        }
        // Schemas go straight into fields rather than param, because fixSchema later rewrites the
        // fields in place.
        if (cmdLine.hasOption("ss")) {
            sSchema = cmdLine.getOptionValue("ss");
        }
        // dstCount counts how many destination options were given; the check further down requires
        // all of them or none.
        if (cmdLine.hasOption("dh")) {
            param.put("dHost", cmdLine.getOptionValue("dh"));
            dstCount++;
        }
        if (cmdLine.hasOption("dd")) {
            param.put("dDBName", cmdLine.getOptionValue("dd"));
            dstCount++;
        }
        if (cmdLine.hasOption("du")) {
            param.put("dUser", cmdLine.getOptionValue("du"));
            dstCount++;
        }
        if (cmdLine.hasOption("dp")) {
            param.put("dPwd", cmdLine.getOptionValue("dp"));
            dstCount++;
        }
        if (cmdLine.hasOption("ds")) {
            dSchema = cmdLine.getOptionValue("ds");
            dstCount++;
        }
        if (cmdLine.hasOption("t")) {
            param.put("dbType",cmdLine.getOptionValue("t"));
        }
        // Help prints the detailed usage but does not stop; the required-value checks below still
        // run and exit if values are missing.
        if (cmdLine.hasOption("h")) {
            echoUsage();
        }
        if (cmdLine.hasOption("m")) {
            this.loadBase = true;
        }
        // The system code is upper-cased here so later comparisons with stored codes in
        // makeFileClassicName match regardless of what was typed.
        if (cmdLine.hasOption("c")) {
            this.code = cmdLine.getOptionValue("c").toUpperCase();
        }
        if (cmdLine.hasOption("P")) {
            param.put("prefix", cmdLine.getOptionValue("P"));
        }
        if (cmdLine.hasOption("S")) {
            this.dbSpace = cmdLine.getOptionValue("S").toUpperCase();
        }
        if (cmdLine.hasOption("L")) {
            this.loc = cmdLine.getOptionValue("L");
        }
        if (cmdLine.hasOption("I")) {
            this.indLoc = cmdLine.getOptionValue("I");
        }
        if (cmdLine.hasOption("U")) {
            this.update = true;
        }
        if (cmdLine.hasOption("C")) {
            this.createView = true;
        }
        if (cmdLine.hasOption("D")) {
            this.dropView = true;
        }
        // Rebuild sets both flags, and buildViews drops before it creates, so each view is
        // replaced.
        if (cmdLine.hasOption("R")) {
            this.dropView = true;
            this.createView = true;
        }
        if (cmdLine.hasOption("v")) {
            param.put("sqlScript", cmdLine.getOptionValue("v"));
        }
        if (cmdLine.hasOption("k")) {
            this.loadFKeys = true;
            this.fkInput = cmdLine.getOptionValue("k");
        }
        if (cmdLine.hasOption("g")) {
            isUseGui = 1;
        }

        //are we running the GUI
        if (isUseGui != 0) {
            // -g must stand alone; any other argument alongside it is rejected before the display
            // starts.
            if (args.length > 1) {
                processError(true,"Cannot use other options with -g",false,true);
            }
            // false tells main to start the display loop instead of running directly.
            return false;
        }

         // Check required parameters
        String  dbTypeName = (String) param.get("dbType"),
                sHost      = (String) param.get("sHost"), 
                sDBName    = (String) param.get("sDBName"),
                sUser      = (String) param.get("sUser"),
                sPwd       = (String) param.get("sPwd");

        // Verify connection parameters (type 5 is DB2)
        if (dbTypeName.equals("")) 
            processError(true,"Missing database type",false,true); 
        // Type 5 is DB2, whose URL uses only the database name, so no source host is required for
        // it.
        if (sHost.equals("") && getDBType(dbTypeName)!=5)
            processError(true,"Missing source host",false,true);
        if (sDBName.equals(""))      
            processError(true,"Missing source database name",false,true); 
        if (sUser.equals("")) 
            processError(true,"Missing source user name",false,true);
        if (sPwd.equals ("")) 
            processError(true,"Missing source password name",false,true);
        if (sSchema.equals("")) 
            processError(true,"Missing source schema name",false,true);

        // Destination options are all-or-nothing: DB2 takes four (no --dh) and the others five.
        // Example: Oracle with only --dd, --du and --dp gives dstCount 3, which is below 5 and
        // fails.
        if (dstCount > 0 && dstCount < ((getDBType(dbTypeName)==5)?4:5))
            processError(true,"-C, -D, -R or -U requires "
                    +"--dh (Oracle and SQL Server), --dd, --du, --dp and --ds\n",false,true);
        else if (this.update && this.dropView) {
        }
        else if (this.update && ! this.dropView) {
            // Update mode without a drop request implies creating views, since executing SQL is
            // the point of -U.
            this.createView = true;
        }
        else if (!this.update && (this.createView || this.dropView) || dstCount==0)  {
        }
        else if (!this.update && !this.createView && !this.dropView && dstCount > 0)  {
            // Destination settings without any view action would never be used, so they are
            // rejected.
            processError(true,"--dh (Oracle and SQL Server), --dd, --du, --dp and --ds "
                    + "require -C, -D, -R, or -U\n",false,true);
        }
       
        // Verify if Dataarea  
        i = args.length - cmdLine.getArgList().size();

        // A literal %ARGS% token in the first positional slot is stepped over before the product
        // line is read.
        if (args.length != i && args[i].equals("%ARGS%")) i++;

        // dataArea is still empty in command-line mode, so the product line is taken from the
        // arguments and upper-cased.
        if (this.dataArea.equals(""))	
            if (args.length == i) {
                processError(true,"Missing productline",false,true); 
            } else 
                this.dataArea = args[i++].toUpperCase();
        if (args.length == i)	  processError(true,"Missing reportlog",false,true); 
	    else param.put("reportLog", args[i++]);

	    // Anything after the report log is an error, which stops stray values from being silently
	    // ignored.
	    if (args.length > i) 	processError(true,"Too many parameters\n",false,true);
            
        // Init data
        if (! setup(param)) return false;

        return true; //continue, not in UI
	}
    /**
     * Copies every value entered in the display into param and the fields, then runs the same
     * setup as the command line; a false result sends main back to waiting for the user.
     */
    private boolean configureUI (ComponentDisplay comDisplay, HashMap param) 
    {
        // Blocks the final screen while validation runs; processError or run re-enables it through
        // setLastCardToDone.
        comDisplay.disableLastCard();
        writeProgress("Verifying input parameters", "", false, false);

        ComponentDisplay.UIConfiguration dbInfo = comDisplay.getConfiguration(); 

        param.put("dbType", dbInfo.getDBType()); 
        param.put("dHost", dbInfo.getDstHost()); 
        param.put("dDBName", dbInfo.getDstDBName()); 
        param.put("dUser", dbInfo.getDstLogin()); 
        param.put("dPwd", dbInfo.getDstPwd()); 
        param.put("sHost", dbInfo.getSrcHost()); 
        param.put("sDBName", dbInfo.getSrcDBName()); 
        param.put("sUser", dbInfo.getSrcLogin()); 
        param.put("sPwd", dbInfo.getSrcPwd()); 
        this.loadBase = (dbInfo.loadBase() == "Yes");
        this.loadFKeys = (dbInfo.loadFKeys() == "Yes");
        this.dataArea = dbInfo.getProductLine().toUpperCase();
        this.code = dbInfo.getSystemCode().toUpperCase();
        param.put("prefix", dbInfo.getPrefix());
        this.dbSpace = dbInfo.getDBSpace().toUpperCase();
        this.loc = dbInfo.getDatLoc();
        this.indLoc = dbInfo.getIndexLoc();
        this.createView = (dbInfo.getCreateViews() == "Yes");
        this.dropView = (dbInfo.getDropViews() == "Yes");
        this.update = (dbInfo.getUpdateDB() == "Yes");
        this.fkInput = dbInfo.getFKFile();
        param.put("reportLog", dbInfo.getReportLogFile());
        param.put("sqlScript", dbInfo.getSqlScript());
        this.dSchema = dbInfo.getDstSchema();
        this.sSchema = dbInfo.getSrcSchema();
        // The include and exclude patterns come only from the display; in command-line mode they
        // stay empty and setup defaults the include list to "%".
        this.includePattern = dbInfo.getIncludePattern();
        this.excludePattern = dbInfo.getExcludePattern();

        if (! setup(param)) return false;

        return true;
    }
    /**
     * Validates lengths and database type, checks host and database-name combinations, opens
     * connections, the report log, the optional SQL script and the optional foreign-key file, then
     * normalises schemas and sets the prefix counter; each failure returns false through
     * processError.
     */
    private boolean setup (HashMap param) 
    { 
        String  prefix     = (String) param.get("prefix");

        // Validate Arguments
        if (this.loadBase && prefix.length() != 3) 
            return processError("Prefix must be 3 characters", true, false);
        if (this.loadBase && this.code.length() != 2) 
            return processError("System code must be 2 characters", true, false);
        if (this.dataArea!=null && this.dataArea.length() > 14)
            return processError("productline must be 14 characters or less", true, false);
        if (this.loadBase && this.dbSpace.length() > 14) 
            return processError("dbspace must be 14 characters or less", true, false);
        if (this.loadBase && this.loc.length() > 30) 
            return processError("location must be 30 characters or less", true, false);
        if (this.loadBase && this.indLoc.length() > 30) 
            return processError("indlocation must be 30 characters or less", true, false);

        // Validate DBType
        String  dbTypeName = (String) param.get("dbType");

        // dbType is assigned inside the condition; an unrecognised name such as "pg" gives -1 and
        // stops setup.
        if ((dbType = getDBType(dbTypeName)) == -1) 
            return processError("Unknown database type: " + dbTypeName, true, false);
        
        // Validate Hosts
        String  dHost      = (String) param.get("dHost"),
                sHost      = (String) param.get("sHost");

		// DB2 connects by database name alone, so a host for either side is an error.
		if (dbType == 5 &&(dHost.length() > 0 || sHost.length() > 0) )     // DB2
            return processError("Error: Cannot set source or destination host for DB2", true, false);
        // When a destination host is given it must equal the source host exactly; for example
        // db1:1521 and db1 differ and fail.
        if (dHost.length() > 0 && !sHost.equals(dHost)) 
            return processError("Error: Source and destination hosts must be the same", true, false);

        // Validate DB name
        String  dDBName    = (String) param.get("dDBName"),
		    	sDBName    = (String) param.get("sDBName");

		// Only SQL Server may have different source and destination database names, because only
		// for type 4 does View prefix the source table with its database name.
		if (dbType != 4 && dDBName.length() > 0  && !sDBName.equals(dDBName))   // not SQL Server
            return processError("Error: Source and destination dbnames must be the same " + 
                    "for Oracle and DB2", true, false);
        
        // Catalogs are fixed before connecting because getView copies them into each View and
        // buildViews passes them to setCatalog.
        dCatalog = fixCatalog(dbType, dDBName);
		sCatalog = fixCatalog(dbType, sDBName);

        // connect to database
        String  dUser      = (String) param.get("dUser"),
	    		dPwd       = (String) param.get("dPwd"),
		    	sUser      = (String) param.get("sUser"),
		    	sPwd       = (String) param.get("sPwd");

		// In command-line mode a failed connection exits inside connectDatabase; this branch only
		// returns false in display mode.
		if ((sDBConn = connectDatabase(dbType, sHost, sDBName, sUser, sPwd)) == null) {
            writeProgress("Verifying input parameters", "", "Failed", true, true);
            return false;
        }
        // The destination connection is needed only when view SQL is executed, which is what
        // update mode does.
        if (this.update && (dDBConn = connectDatabase(dbType, dHost, dDBName, dUser, dPwd)) == null) {
            writeProgress("Verifying input parameters", "", "Failed", true, true);
            return false;
        }
        
        // open report and script files
        FileOutputStream repLogOut = null;
        String  repLog     = (String) param.get("reportLog");
		try {
		    repLogOut = new FileOutputStream(repLog);
		}
		catch (java.io.FileNotFoundException e) {
		    return processError("Could not open reportlog = " + repLog, true, false);
		}
		// Autoflush keeps the report log current even if the process ends through System.exit in
		// processError.
		this.repLogFile = new PrintStream(repLogOut, true);	
        
        FileOutputStream scriptOut = null;
        String  sqlScript  = (String) param.get("sqlScript"); 
		// The SQL script is optional; without it, view SQL is only executed (in update mode) or
		// not produced at all.
		if (sqlScript.length() > 0) {

		    try {
			scriptOut = new FileOutputStream(sqlScript);
		    }
		    catch (java.io.FileNotFoundException e) {
			return processError("Could not open SQL views file = " + sqlScript, true, false);
		    }
            this.sqlScriptFile = new PrintStream(scriptOut, true);
		}

        // fix schemas
		this.dSchema = fixSchema(this.dSchema, dbType, dUser); 
		this.sSchema = fixSchema(this.sSchema, dbType, sUser);

		// Open foreign key file
        if (this.fkInput.length() > 0) {
		    try {
                this.fkFile = new BufferedReader (new FileReader (this.fkInput));
            }
		    catch (java.io.FileNotFoundException e) {
			return processError("Could not open foreign key input file = " 
				    + fkInput, true, false);
		    }
		}

        // Set starting prefix
		this.prefix = new StringBuffer(prefix);

		// With no include pattern given, "%" is added so addFiles reads every table of the source
		// schema.
		adjustListPattern(includePattern);

        // Print Arguments
        printConfig(param);
        // Marks the validation step as successful in the display and the log; only reached when
        // every check and open above succeeded.
        writeProgress("Verifying input parameters", "", "Successful", true, false);
        return true;
    } 
    /**
     * Writes the effective settings to the report log only (log true, console false); host,
     * database, user and schema are listed for both sides, but no password.
     */
    private void printConfig(HashMap param) {

        String  sqlScript  = (String) param.get("sqlScript"); 

		println("\nConfiguration:", true, false);
		
        // db type
		println("\n  DB Type = " + getDBTypeTxt(dbType), true, false);
    
        // source db
		println("\n  Source:", true, false);
		println("    host = " + param.get("sHost"), true, false);
		println("    dbname = " + param.get("sDBName"), true, false);
		println("    user = " + param.get("sUser"), true, false);
		println("    schema = " + sSchema, true, false);

		println("\n    Include Table Patterns:", true, false);
		for (int i = 0; i < includePattern.size(); i++)
		    println("        " + includePattern.get(i) + " ", true, false);

		println("\n    Exclude Table Patterns:", true, false);
		for (int i = 0; i < excludePattern.size(); i++)
		    println("        " + excludePattern.get(i) + " ", true, false);

        // dest db
		println("\n  Destination:", true, false);
		println("    host = " + param.get("dHost"), true, false);
		println("    dbname = " + param.get("dDBName"), true, false);
		println("    user = " + param.get("dUser"), true, false);
		println("    schema = " + dSchema, true, false);
		println("    createView = " + createView, true, false);
		println("    dropView = " + dropView, true, false);
		println("    updateDB = " + update, true, false);
		println("    Write SQL views to ouput file = " + (sqlScript.length() > 0), true, false);
		println("      SqlView output file = " + sqlScript, true, false);

        // dataarea info
		println("\n  Dataarea = " + dataArea, true, false);
		println("\n  Mine db objects = " + loadBase, true, false);
		println("    code = " + code, true, false);
		println("    prefix = " + param.get("prefix"), true, false);
		println("    db space = " + dbSpace, true, false);
		println("    data location = " + loc, true, false);
		println("    index location = " + indLoc, true, false);
		println("\n  Mine user defined foreign keys from input file = " + loadFKeys, 
			true, false);
		println("    Foreign key file = " + fkInput, true, false);
		println("\n", true, false);
    }
    /**
     * Reads the source tables first; only when at least one table was found does it write gen
     * rows, read the foreign-key file and build views. Gen files are closed and the data area is
     * released before views are built, since view building uses only the in-memory maps.
     */
    private void run() throws SQLException, IOException 
    {
        DBDataArea dDBDataArea;
        HashMap    genMap;
        
        // get the dataarea
        dDBDataArea = getDataArea();
        
        // add objects to session
        if (addFiles(sDBConn, dDBDataArea) > 0) {
            // Opens every gen file once so the insert and delete helpers can fetch them by name
            // from genMap.
            genMap = openGenFiles(dDBDataArea);

            // Base loading runs before foreign-key file entries are added, so the file definitions
            // they refer to are already written.
            if (this.loadBase) addAllToGen(dDBDataArea, genMap);
            if (this.loadFKeys) readFKInputFile(dDBDataArea, genMap);
            closeGenFiles (genMap);
            dDBDataArea.close();
 
            //handle view option
            if (! buildViews(this.sDBConn, this.dDBConn)) {
                this.repLogFile.close();
                return;
            }
        }
        
        //complete process
        writeNewProgress ("Done", true, true);
		// Closing the log after Done ensures the final line is written before the display is
		// marked complete.
		this.repLogFile.close();
        if (comDisplay != null) comDisplay.setLastCardToDone();
    }
	private void echoUsage()
	{ 
		for (int i=0; i < detailedUsage.length; i++) System.out.println(detailedUsage[i]);
    }
	/**
	 * Convenience overload that never prints usage.
	 */
	private boolean processError (String msg, boolean toStderr, boolean isFatal) 
	{   
	    return processError (false, msg, toStderr, isFatal);
	}   
    /**
     * In command-line mode this prints optional usage, writes the message to the log (and standard
     * error when toStderr is set) and exits with status 1, so it never returns. With a display it
     * logs the message, adds abort or go-back advice depending on isFatal, and shows it. Returning
     * false lets callers write return processError(...).
     */
    private boolean processError (boolean toUsage, String msg, boolean toStderr, boolean isFatal) 
    { 
        if (comDisplay == null) { //not UI
            if (toUsage) {
                if (msg != null) System.err.println("Error: " + msg);
            	for (int i=0; i < usage.length; i++) 
		            System.out.println(usage[i]);
            }
            println(msg, true, toStderr);
            System.exit(1);
        }
        else { 
            println(msg, true, false);

            if (isFatal) {
                msg = msg + "\n\nCould not continue. Process will abort";
                msg = msg + "\n\nFor more details, refer to the reportlog";
                comDisplay.setLastCardToDone();
            }
            else
                msg = msg + "\n\nUse the back button and enter the correct parameter value(s)";
            comDisplay.displayError(msg, isFatal);
        }
        return false;
    }
	/**
	 * Builds the URL for the type, confirms a registered driver accepts it, connects and sets the
	 * catalog to the database name; any failure reports through processError and yields null.
	 */
	private Connection connectDatabase (int dbType, String host, String dbname, 
		String user, String password) 
    {
	    Connection dbConn = null;
	    String url = getUrl(dbType, host, dbname);

	    /* Validate url */
	    try {
		    // DriverManager.getDriver throws when no loaded driver accepts the URL, which
		    // separates a missing driver from a login failure; that case is reported as fatal.
		    DriverManager.getDriver(url);
	    }
	    catch (SQLException e) {
		    processError("Error: Invalid url\nurl = " + url 
			    + "\nuser = " + user + "\ncode: " + e.getErrorCode() 
			    + " - " + e.getMessage(), true, true);
            return null;
	    }

	    try {
		    dbConn = DriverManager.getConnection(url, user, password);
	    }
	    catch (SQLException e) {
		    processError("Error: Invalid url\nurl = " + url 
			    + "\nuser = " + user + "\ncode: " + e.getErrorCode() 
			    + " - " + e.getMessage(), true, false);
            return null;
	    }

        // Set catalog
	    try {
		    // The catalog is set to the database name right after connecting, so later unqualified
		    // statements on this connection run against that database.
		    dbConn.setCatalog(dbname);
	    }
	    catch (SQLException e) {
		    processError("code: " + e.getErrorCode() + " - " + e.getMessage(), true, false);
            return null;
	    }

	    return dbConn;
    }
	/**
	 * Case-insensitive mapping; "Ora" and "ORA" both give 2, and any other text gives -1, which
	 * setup reports as an unknown type.
	 */
	private int getDBType (String dbTypeName) 
    {
	    String typeName = dbTypeName.toLowerCase();

	    if      (typeName.equals("ibm")) return 5;    // DB2
	    else if (typeName.equals("ora")) return 2;    // Oracle
	    else if (typeName.equals("msf")) return 4;    // SQL Server

	    return -1;
    }
	private String getDBTypeTxt (int dbType) 
    {
	    switch (dbType) {
		    case 5:
			return "DB2";
		    case 2:
		    return "Oracle";
		    case 4:
			return "SQL Server";
	    }

	    return "Unknown DB type";
    }
	/**
	 * Loads the vendor driver class by name so DriverManager can find it, then builds that
	 * vendor's URL. A ClassNotFoundException is ignored here, so a missing driver shows up as the
	 * getDriver failure in connectDatabase.
	 */
	private String getUrl (int dbType, String host, String dbname) 
    {
	    if (dbType == 5) {
	        try	{
	            // The DB2 driver class name differs in package case depending on whether the JVM
	            // reports OS/400 as its os.name.
	            if (System.getProperty("os.name").equals("OS/400")) {
	                Class.forName("com.ibm.db2.jdbc.app.DB2Driver");
	            }
	            else {
	                Class.forName("COM.ibm.db2.jdbc.app.DB2Driver");
	            }
	        }
	        catch (ClassNotFoundException e) {
            }
	        // DB2 URLs carry only the database name, e.g. jdbc:db2:SALES.
	        return "jdbc:db2:" + dbname;
	    }
	    else if (dbType == 2) {
	        try {
    		    Class.forName("oracle.jdbc.driver.OracleDriver");
            }
    	    catch (ClassNotFoundException e) {
            }
            // Example: host db1:1521 and database ORCL give jdbc:oracle:thin:@db1:1521:ORCL.
            return "jdbc:oracle:thin:@" + host + ":" +
                   dbname;
	    }
	    else if (dbType == 4) {
	        try {
    		    Class.forName("com.microsoft.jdbc.sqlserver.SQLServerDriver");
            }
    	    catch (ClassNotFoundException e) {
            }
    	    return "jdbc:microsoft:SqlServer://" + host + ";database=" + dbname;
	    }

        // Unknown types yield null, but setup rejects them before any connection is attempted.
        return null;
    }
	/**
	 * Only Oracle changes the schema, to upper case; other types return it as given.
	 */
	private String fixSchema(String schema, int dbType, String user) {
	    if (dbType == 2)
		return schema.toUpperCase();
	    else
		return schema;
	}
	/**
	 * Oracle and SQL Server use the database name as catalog; DB2 gets null, which in JDBC
	 * metadata calls means the catalog is not used to narrow results.
	 */
	private String fixCatalog (int dbType, String dbName) {
		if (dbType == 2 || dbType == 4)
			return dbName;

		return null;
	}
    /**
     * Adds "%" to an empty list so the table scan has at least one pattern to query.
     */
    private void adjustListPattern (Vector list) 
    {
	    if (list.size() == 0) {
		list.addElement("%");
	    }
    }
	/**
	 * Opens the gen data area; failure is reported as fatal, so in display mode this can return
	 * null after the error is shown.
	 */
	private DBDataArea getDataArea() 
    {
	    DBDataArea ds = null;

        try {
            ds = DBDataArea.open("gen", "genmdatfromdb", null);
        }
        catch (Exception e) { processError("Cannot access GEN", true, true); }
        
        return ds;
	}
	/**
	 * Requests all indexes (unique false) with exact figures (approximate false) for one table in
	 * the source catalog and schema; a metadata error is fatal.
	 */
	private ResultSet getIndexInfo (DatabaseMetaData dbMetaData, String tablename) {
	    ResultSet rs = null;

	    try {
		rs = dbMetaData.getIndexInfo(sCatalog, sSchema, tablename, 
		    false, false);
	    }
	    catch (SQLException e) {
		processError("code: " + e.getErrorCode() 
		    + " - " + e.getMessage(), true, true);
	    }

	    return rs;
    }
	/**
	 * Returns one row per primary-key column with its KEY_SEQ, which addIndexes uses to order the
	 * key.
	 */
	private ResultSet getPrimaryKeys (DatabaseMetaData dbMetaData, String tablename) {
	    ResultSet rs = null;

	    try {
		rs = dbMetaData.getPrimaryKeys(sCatalog, sSchema, tablename);
	    }
	    catch (SQLException e) {
		processError("code: " + e.getErrorCode() 
		    + " - " + e.getMessage(), true, true);
	    }

	    return rs;
	}
	/**
	 * Returns one row per column pair of each foreign key the table holds, carrying the referenced
	 * table, column and the referenced key name in PK_NAME.
	 */
	private ResultSet getImportedKeys (DatabaseMetaData dbMetaData, String tablename) {
	    ResultSet rs = null;

	    try {
		rs = dbMetaData.getImportedKeys(sCatalog, sSchema, tablename);
	    }
	    catch (SQLException e) {
		processError("code: " + e.getErrorCode() 
			+ " - " + e.getMessage(), true, true);
	    }

	    return rs;
	}
	/**
	 * Null as the column pattern means every column of the table is returned.
	 */
	private ResultSet getColumns (DatabaseMetaData dbMetaData, String tablename) {
	    ResultSet rs = null;

	    try {
		rs = dbMetaData.getColumns(sCatalog, sSchema, tablename, null);
	    }
	    catch (SQLException e) {
		processError("code: " + e.getErrorCode() 
			+ " - " + e.getMessage(), true, true);
	    }

	    return rs;
	}
	/**
	 * Asks only for objects of type TABLE, so views and system objects in the schema are left out.
	 */
	private ResultSet getTables (DatabaseMetaData dbMetaData, String tablePattern) {
	    ResultSet rs = null;

	    try {
		String[] types = { "TABLE" };
		rs = dbMetaData.getTables(sCatalog, sSchema, tablePattern, types);
	    }
	    catch (SQLException e) {
		processError("code: " + e.getErrorCode() 
		    + " - " + e.getMessage(), true, true);
	    }

	    return rs;
	}
    /**
     * Metadata failure is reported as non-fatal, so in display mode the caller continues with
     * null.
     */
    private DatabaseMetaData getMetaData (Connection dbConn) 
    {
	    DatabaseMetaData dbMetaData = null;

	    try {
		dbMetaData = dbConn.getMetaData();
	    }
	    catch (SQLException e) {
		processError("code: " + e.getErrorCode() 
			+ " - " + e.getMessage(), true, false);
	    }

        return dbMetaData;
	}
    /**
     * Two passes over the source: first every matching table with its columns and indexes, then
     * the foreign keys of every kept table. Foreign keys come second because a relation needs the
     * referenced table's File and Set already in fileMap. Returns the number of tables read,
     * including those marked skip.
     */
    private int addFiles(Connection dbConn, DBDataArea dDBDataArea) throws SQLException, IOException 
    {
        // usedNames keeps file classic names unique across the whole run; errorMap maps each field
        // classic name to its type signature across all tables, so an identical column in two
        // tables shares one element name.
        HashSet usedNames = new HashSet();        // used names
        HashMap errorMap = new HashMap();         // element name -> type/size signature
        DatabaseMetaData dbMetaData = null;       // metadata
        ResultSet rs = null;                      // get data from tables

        // open connection
        dbMetaData = getMetaData(dbConn);

        writeNewProgress ("Reading database tables", true, true);   

        // find tables that match our include pattern
        int nTables = 0;
	    for (int n = 0; n < includePattern.size(); n++) {
            rs = getTables(dbMetaData, (String) includePattern.get(n));

            // add each file separately
            while (rs.next()) {
                // getTables already asks for TABLE only; the row is checked again and anything
                // else is passed over.
                String tableType = rs.getString("TABLE_TYPE");
                if (!tableType.equals("TABLE"))  continue;
                // Quoted identifiers from the driver lose their surrounding quotes before being
                // used as keys, e.g. "Order" becomes Order.
                String tablename = strip(rs.getString("TABLE_NAME"));

                // check for exclude pattern
                if (matchesAnyPattern(tablename, excludePattern)) continue;

                //println
                println("", true, false);
                println("Found db table: " + tablename, true, true);

                //File
                addFiles (dbMetaData, usedNames, tablename, errorMap, dDBDataArea);    
                // nTables counts only tables that passed the exclude check, for the progress
                // display.
                nTables++;
                writeProgress ("Reading database tables", String.valueOf(nTables), false, false);
            }
        }
        writeProgress ("Reading database tables ", String.valueOf(nTables), "Successful", true, true);
        writeNewProgress ("Reading database foreign keys", true, true);
        //Relation
        int nFKeys = 0;
        // Files marked skip (no index or no primary key) get no relations, and relations pointing
        // at them are rejected inside addForeignKeys.
        File[] files = new File[fileMap.size()];
        fileMap.values().toArray(files);
        for (int i = 0; i < files.length; i++) {
            if (files[i].skip()) continue;
            nFKeys += addForeignKeys(dbMetaData, files[i]);
        }
        writeProgress ("Reading database foreign keys", String.valueOf(nFKeys), "Successful", true, true);

        // Callers only test this for being above zero to decide whether anything was read.
        return files.length;
    }
    /**
     * Translates each SQL-style pattern to a regular expression by turning % into any run of ASCII
     * characters and requires a whole-string match. Example: CUST% matches CUSTOMER but not XCUST;
     * other regex characters in a pattern keep their regex meaning.
     */
    private boolean matchesAnyPattern (String s, Vector pattern) 
    {
	    for (int n = 0; n < pattern.size(); n++) {
		String p = (String) pattern.get(n);
		if (s.matches(p.replaceAll("%", "[\\\\x00-\\\\x7F]*"))) return true;
	    }

	    return false;
	}
	/**
	 * Builds one table's File: classic name first, because the View is keyed by it and the prefix
	 * lookup uses it, then columns, then indexes, which look up the Field objects and skip flags
	 * that addColumns set.
	 */
	private void addFiles (DatabaseMetaData dbMetaData, HashSet usedNames, String tableName, 
			HashMap errorMap, DBDataArea dDBDataArea) throws SQLException, IOException 
    {
        // create File
        File table = getFile(tableName);
        // Picks a name of up to 10 characters that is unused in this run and not already owned in
        // gen by another system code.
        table.setClassicName(makeFileClassicName(tableName, usedNames, dDBDataArea));

        // create View
        View view = getView(table);
	    
        // set prefix & system code
	    table.setPrefix(nextPrefix(table.getClassicName(), dDBDataArea));
	    table.setSystemCode("code");
	
        // report
        report(table);

		// get table columns (fields)
		addColumns(dbMetaData, table, view, errorMap, dDBDataArea);	    
	    		
        // get table keys (sets)
        addIndexes (dbMetaData, table);
    }
    /**
     * For each source column, maps the JDBC type to a representation and size, applies the
     * field-count and record-size limits, records a Field for gen and a Column for the view, then
     * names every field once all columns are known.
     */
    private void addColumns(DatabaseMetaData dbMetaData, File table, View view,
 			HashMap errorMap, DBDataArea dDBDataArea) throws SQLException, IOException 
    {
        // variables for table columns
        String  tableName    = table.getSqlAlias();
        List columns      = table.getFields();
        List viewColumns  = view.getColumns();
        ResultSet colRs   = getColumns(dbMetaData, tableName);

        // other
        int     type,
                representation,
                collSize,
                colDigits;
        String  colName,
                collTypeName,
                namePrefix    = null,
                sysCode       = toLplName(this.code);
        Column  column;
        Field   fld;
        boolean skipField,
                 isVarchar; 
        int     totalFields   = 0;
		HashMap fieldErrors   = new HashMap();
        HashSet usedColNames  = new HashSet();
        int     fldsize;
        int     datatype;
        int     totalRecSize  = 0;

        println("\n    Columns:", true, false);

        while (colRs.next()) {
            colName          = strip(colRs.getString("COLUMN_NAME"));
            fld              = getField (tableName, colName);
            column           = getColumn (tableName, colName);

            //longest common prefix for field names
            namePrefix       = getNamePrefix (namePrefix, fld.getName());
            // DATA_TYPE is a java.sql.Types code; TYPE_NAME is the vendor name, used as a fallback
            // for FLOAT in the default branch.
            type             = colRs.getShort("DATA_TYPE");
            collTypeName     = colRs.getString("TYPE_NAME");
            collSize         = colRs.getInt("COLUMN_SIZE");
            fldsize          = collSize;
            colDigits        = colRs.getInt("DECIMAL_DIGITS");
            // datatype starts as the column's scale and becomes the field's decimal size; only the
            // floating types override it.
            datatype         = colDigits;
            int nullable = colRs.getInt("NULLABLE");
            isVarchar        = false;
            fldsize          = collSize;
            skipField        = false;

            // representation: 1 Numeric, 2 Decimal, 5 Date, 19 Time, 30 AlphaLower
            switch (type) {
                // Integer types get fixed digit widths matching the largest value of their range:
                // 3 digits for TINYINT, 5 for SMALLINT and 10 for INTEGER.
                case java.sql.Types.TINYINT:
                    representation = 1;
                    fldsize        = 3;
                    break;
                case java.sql.Types.SMALLINT:
                    representation = 1;
                    fldsize        = 5;
                    break;
                case java.sql.Types.INTEGER:
                    representation = 1;
                    fldsize        = 10;
                    break;
                // NUMERIC keeps the driver's precision and scale as the field size and decimal
                // size.
                case java.sql.Types.NUMERIC:
                    representation = 1;
                    break;
                // Floating types become an 18-digit Decimal with 2 decimals, whatever the column's
                // own scale.
                case java.sql.Types.FLOAT:
                case java.sql.Types.REAL:
                case java.sql.Types.DOUBLE:
                    fldsize        = 18;
                    datatype       = 2;
                    representation = 2;
                    break;
                // DATE and TIMESTAMP both become an 8-wide Date, so a timestamp's time part is not
                // carried into the field.
                case java.sql.Types.DATE:
                    representation = 5;
                    fldsize        = 8;
                    break;
                case java.sql.Types.TIME:
                    representation = 19;
                    fldsize        = 6;
                    break;
                case java.sql.Types.TIMESTAMP:
                    representation = 5;
                    fldsize        = 8;
                    break;
                // DECIMAL with scale 0 becomes Numeric, otherwise Decimal; DECIMAL(9,2) gives a
                // Decimal of size 9 with 2 decimals.
                case java.sql.Types.DECIMAL:
                    if (datatype == 0) {
                        representation = 1;
                    }
                    else {
                        representation = 2;
                    }
                    break;
                case java.sql.Types.CHAR:
                case java.sql.Types.VARCHAR:
                    representation = 30;
                    break;
                case java.sql.Types.LONGVARCHAR:
                    representation = 30;
                    break;
                // BINARY fields are twice the column size, so BINARY(16) becomes a 32-character
                // field.
                case java.sql.Types.BINARY:
                    representation = 30;
                    fldsize        = fldsize * 2;
                    break;
                // These types are not mapped; setErr records E_UNSUPPORTED_TYPE and returns true,
                // so the field is kept in the lists but marked skip and left out of gen rows and
                // views.
                case java.sql.Types.BIT:
                case java.sql.Types.BIGINT:
                case java.sql.Types.DISTINCT:
                case java.sql.Types.JAVA_OBJECT:
                case java.sql.Types.VARBINARY:
                case java.sql.Types.LONGVARBINARY:
                case java.sql.Types.ARRAY:
                case java.sql.Types.BLOB:
                case java.sql.Types.CLOB:
                    representation = 30;
                    skipField = setErr(fieldErrors, colName, E_UNSUPPORTED_TYPE);
                    break;
                default:
                    // Unknown JDBC codes fall back on TYPE_NAME: a vendor FLOAT is treated like
                    // the numeric types with size 18, anything else becomes text of the column
                    // size.
                    if (collTypeName.equals("FLOAT")) {
                        fldsize = 18;
                        if (colDigits == 0) {
                            representation = 1;
                        }
                        else {
                            representation = 2;
                        }
                    }
                    else {
                        representation = 30;
                    }
                // end default
            }

            int recsize = 0;
            // totalFields counts only kept fields, so this flags the column that would be the
            // 251st kept field.
            if (totalFields + 1 > FIELDS) {
                skipField = setErr(fieldErrors, colName, E_EXCEEDED_MAXFIELDS);
            }
            // Decimal, Percent and Currency count roughly half their digits (see getRecSize);
            // other types count their size.
            recsize = getRecSize(representation, fldsize);

            // Example: a running total of 2995 plus a CHAR(10) column gives 3005, over 3000, so
            // that column is skipped while a later CHAR(5) still fits.
            if (totalRecSize + recsize > MAXRECSIZE) {
                skipField = setErr(fieldErrors, colName, E_EXCEEDED_MAXRECSIZE);
            }
            // Only kept fields advance the count and the record size, so skipped columns never use
            // up room.
            if (! skipField) {
                totalFields++;
                totalRecSize = totalRecSize + recsize;
            }

            // set field representation
            fld.setRepresentation(representation, fldsize, datatype, isVarchar, 
                skipField, (nullable!=0), totalFields);
            // Skipped fields stay in the list so reports and views can see them and check their
            // skip flag.
            columns.add(fld);

            // create Column and add it to view
            column.setRepresentation(collTypeName, (short) type, collSize, colDigits, isVarchar, fld);
            viewColumns.add(column);
        }
        colRs.close();                      // finished with column ResultSet

	    if (columns.size() < 2  || namePrefix.length()<2)
	    namePrefix = "";

        // set names
        Iterator j = columns.iterator();
        while (j.hasNext()) {
            fld = (Field) j.next();
		    fld.setClassicName(makeFieldClassicName(fld, usedColNames, errorMap, dDBDataArea));
	    }

        // report
        report(viewColumns, fieldErrors);
    }
    /**
     * Walks the imported-key rows of one table and groups consecutive rows sharing FK_NAME into
     * one Relation, each row adding a pair of referenced and referencing fields. Returns the
     * number of column pairs read, not the number of relations.
     */
    private int addForeignKeys(DatabaseMetaData dbMetaData, File table)  throws SQLException
    {
        // variables for foreign keys
        String tablename      = table.getSqlAlias();
        File   refTable;
        List tableRels      = table.getRelations();
        ResultSet fkRs        = getImportedKeys (dbMetaData, tablename);         
        String pkName,
               fkName,              
               oldFkName      = "",
               refTablename,
               pkColName,
               fkColName;

        Field pkFld,
              fkFld;

        List relFldMap       = new ArrayList();
        Relation rel       = null;
 
        HashMap errorMap     = new HashMap();               
        boolean skip         = false;     
        
        // other
        int     nFKeys       = 0,
                nMaps        = 0; 

        while (fkRs.next()) {

            // The header is printed once, before the first row, so tables without foreign keys
            // print nothing.
            if (nFKeys == 0) println("\n    Foreign Keys for " + tablename + ":", true, false);
            nFKeys++;
            writeProgress ("Reading database foreign Keys", String.valueOf(nFKeys), false, false);            

            // get info
            pkName      = fkRs.getString("PK_NAME");     // index name
            fkName      = fkRs.getString("FK_NAME");     // cst name 
            refTablename= fkRs.getString("PKTABLE_NAME");   // fk->pk table
            pkColName   = fkRs.getString("PKCOLUMN_NAME");  // pk col 
            fkColName   = fkRs.getString("FKCOLUMN_NAME");  // fk col

            // new relation ?
            if (!oldFkName.equals(fkName)) {

                // set old relation field map
                if (rel != null) {
                    rel.setRelatedFieldMap(relFldMap);
                    relFldMap = new ArrayList();
                    rel = null;
                }

                // get referenced File
                refTable = (File) fileMap.get(refTablename);
                // A relation to an unknown table or to one marked skip cannot be written, so the
                // row is passed over with a warning.
                if (refTable == null || refTable.skip()) {
                    printErrMessage(E_REFFILE_NOTFOUND, new Object[] {refTablename}, false);
                    continue;
                }

                // get referenced set
                Set refSet = getSet(refTable, pkName);
                if (refSet == null || refSet.skip()) {
                    printErrMessage(E_REFSET_NOTFOUND, new Object[] {refTablename}, false);
                    continue;
                }
             
                // get relation
                rel = getRelation(table, fkName);         // see if it's already added
                // The limit check runs before the relation is created, so the relation that would
                // exceed FILERELS is created with skip set.
                if (tableRels.size()+1 > FILERELS) {
                    skip = setErr(errorMap, oldFkName, E_EXCEEDED_MAXRELS);
                }
                if (rel == null) {                        // create relation if not
                    // Relation names are the file's classic name, "Rel" and the current count; the
                    // third relation of ORDER-LINE is ORDER-LINERel2.
                    rel = new Relation(table.getClassicName() + "Rel" + tableRels.size());
                    rel.setSqlAlias(fkName);
		
                    rel.setRelatedFile(refTable);
                    rel.setRelatedSet(refSet);
                    rel.setSkip(skip);
                    tableRels.add(rel);             // add it to the table relations
                }

                // Remembering the name lets the following rows of the same key add their column
                // pairs to this relation.
                oldFkName = fkName;
                skip = false;
            }

            // create related field map
            fkFld = getField(tablename, fkColName);  // field in foreign key
            pkFld = getField(refTablename, pkColName);
            relFldMap.add(new RelatedFieldMap(pkFld, fkFld));
            nMaps++;
        }

        // set rel field map
        if (rel != null) rel.setRelatedFieldMap(relFldMap);

        // release ResultSet
        fkRs.close();

        // report
        report(tableRels, errorMap);

		return nMaps;
    }
	/**
	 * Builds a Set from one index's sort fields and appends it to the file's set list, flagging it
	 * skip when it has too many fields or its number is past the limit; an empty field list adds
	 * nothing.
	 */
	private void addSet(List keys, File table, int indexnbr, 
			boolean primary, boolean unique, String indexname, List indexcols, 
			boolean skip, HashMap errorMap)
	{
	    if (indexcols.size() > 0) {  

		// Set names combine the file prefix with the set's position; with prefix ZAB and two sets
		// already present the name is ZABSet2, stored upper-cased as ZABSET2.
		String classicName = table.getPrefix() + "Set" + keys.size();
		// The last constructor argument is whether duplicates are allowed, hence the negation of
		// unique.
		Set key = new Set(classicName, indexnbr, primary, !unique);
		key.setSqlAlias(indexname);
		key.setClassicName(classicName.toUpperCase());
		key.setSortFields(indexcols);

		// Set skip of index if too many key fields.
		if (indexcols.size() > INDEXFLDS) {
            skip = setErr(errorMap, indexname, E_EXCEEDED_MAXSETFLDS);
		}

		// Set skip of index if too many indexes.
		if (indexnbr > INDEXES) {
            skip = setErr(errorMap, indexname, E_EXCEEDED_MAXSETS);
		}

		key.setSkip(skip);

		// Skipped sets are still appended so report can print why they were skipped and later code
		// can test their skip flag.
		keys.add(key);
	    }
    }
    /**
     * Loads the primary-key columns in KEY_SEQ order, then groups index rows by INDEX_NAME into
     * Sets, marking a set primary when its columns equal the key columns in order. With no primary
     * key, the first unique set is promoted; a table left with no sets or no primary key is marked
     * skip.
     */
    private void addIndexes (DatabaseMetaData dbMetaData, File table) throws SQLException
    {
        // variables for indexes
        String tablename      = table.getSqlAlias();
        List tableKeys      = table.getSets();
        ResultSet pkInfoRs    = getPrimaryKeys(dbMetaData, tablename);
        ResultSet rs = null;

        // Slot KEY_SEQ-1 holds the key column, so pkflds[0] is the first key column; 20 slots are
        // allocated.
        Field pkflds[]        = new Field[20];   // primary key fields by key sequence
        String idxName,              
               indexname      = "";

        int keySeq,            
            totalPkFlds      = 0,   
            setflds          = 0,   // position in the primary key while comparing
            minSetMatch      = 1;   // 1 while the index columns match the primary key
        boolean primaryKey,
                isPrimary,
                indexisUnique = false;

        int nIdx      = 0,          
            totalIdxSize = 0;

        boolean skip         = false; 

        Field fld;
        Set refKey;

        HashMap errorMap     = new HashMap();                          
        List indexflds;

        println("\n    Indexes:", true, false);

        // get primary keys
        while (pkInfoRs.next()) {
            keySeq = pkInfoRs.getShort("KEY_SEQ");

            // save pri key info
            pkflds[keySeq-1] = getField(tablename, 
                pkInfoRs.getString("COLUMN_NAME"));
            strip(pkInfoRs.getString("PK_NAME"));

            // save total pkseqs
            if (keySeq > totalPkFlds) {
                totalPkFlds = keySeq;
            }
        }

        pkInfoRs.close();
    
        // totalPkFlds is the highest KEY_SEQ seen, so it equals the number of key columns.
        primaryKey = totalPkFlds != 0;

        rs = getIndexInfo(dbMetaData, tablename);

        indexflds = new ArrayList();
		
        while (rs.next()) {

            // skip stats
            if (rs.getShort("TYPE") == DatabaseMetaData.tableIndexStatistic) continue;

            // get info
            idxName        = strip(rs.getString("INDEX_NAME"));
            boolean isunique  = ! rs.getBoolean("NON_UNIQUE");

            // add index
            if (!indexname.equals(idxName)) {
                // A set is primary when every column so far matched the key in order and the
                // column counts agree. Example: key (A,B) with index (A,B) is primary; (A,B,C)
                // fails at C and (B,A) fails at B.
                isPrimary = minSetMatch != 0 && indexflds.size() == totalPkFlds;

                // check max index size
                if (totalIdxSize > MAXINDSIZE && !skip) {
                    skip = setErr(errorMap, indexname, E_EXCEEDED_MAXINDSIZE);
                }

                // Flushes the previous index; on the very first row the list is empty and addSet
                // adds nothing.
                addSet(tableKeys, table, nIdx, isPrimary, indexisUnique, indexname, 
                   indexflds, skip, errorMap); 
                
                indexname     = idxName;
                indexisUnique = isunique;
                indexflds  = new ArrayList();
                minSetMatch   = 1;
                // nIdx is incremented after every flush, including the empty first one, so real
                // sets are numbered from 1.
                nIdx++;
                setflds       = 0; 
                skip          = false;
                totalIdxSize  = 0;
            }

            // add flds
            fld = getField(tablename, rs.getString("COLUMN_NAME"));

            // flag field not found
            if (!skip && fld.skip()) 
                skip = setErr(errorMap, indexname, E_KEYFIELD_NOTFOUND);

            // ASC_OR_DESC is "D" for descending; "A" or null are treated as ascending.
            indexflds.add(new SortField(fld, "D".equals(rs.getString("ASC_OR_DESC"))));

            // The comparison advances through pkflds only while the match holds; after the first
            // mismatch minSetMatch stays 0 and the index is left alone.
            minSetMatch = minSetMatch!=0 && pkflds[setflds++]==fld ? 1 : 0;
            // Index size uses the same byte rules as record size, with the field's own
            // representation and size.
            totalIdxSize += getRecSize(fld.getRepType(), fld.getColSize());
        }

        // last record
        if (indexflds.size() > 0) {
		    isPrimary = minSetMatch != 0 && indexflds.size() == totalPkFlds;

            // check max index length
            if (totalIdxSize > MAXINDSIZE && !skip) {
                skip = setErr(errorMap, indexname, E_EXCEEDED_MAXINDSIZE);
            }

            addSet(tableKeys, table, nIdx, isPrimary, indexisUnique, indexname, 
                indexflds, skip, errorMap); 
        }
        // verify there is a primary key!!!
        if (! primaryKey) {

            // Falls back to the first unique set that is not skipped, in the order indexes were
            // read; it is promoted to primary and a warning is logged.
            refKey = getUniqueSet(table);
            if (refKey != null) {

                // default to primary key
                refKey.setPrimary(true);
                primaryKey = true;

                // report warning
                printErrMessage(E_UNIQUE_TO_PRIMARY, 
                    new Object[] {refKey.getClassicName()}, false);
            }
        }

        // release ResultSet
        rs.close();                      

        // report
        report(tableKeys, errorMap);

        // skip file if no indexes or no primary key
        if (tableKeys.size() == 0) {
            printErrMessage(E_NOINDEXES, new Object[] {table.getClassicName()}, true);
            table.setSkip(true);
        }
        else if (primaryKey == false) {
            printErrMessage(E_NOPRIMARYKEY, new Object[] {table.getClassicName()}, true);
            table.setSkip(true);
        }
    }
    /**
     * Returns the leading part shared by x and y, with y when x is null. x is cut to y's length,
     * then shortened at the first difference after the first character; custName and custId give
     * cust.
     */
    private String getNamePrefix(String x, String y)
    {
        // prefix empty
        if (x == null) return y;

        if (x.length() > y.length()) x = x.substring (0, y.length());

        int n = 1, 
            len = x.length();

        while (n < len && x.charAt(n) == y.charAt(n)) n++;

        if (n < len) x = x.substring(0, n);

        return x;
    }
	/**
	 * Converts to upper-case classic form, truncates to len and, while the name is already used,
	 * replaces its last character with a counter. Example with len 10: ORDER-LINE-ITEM becomes
	 * ORDER-LINE, then ORDER-LIN0, ORDER-LIN1 and so on if taken; once the counter gets two digits
	 * and the name grows past len, len drops by one and the search repeats on the shorter stem.
	 */
	private String make4GLAlias(String x, HashSet used, int len)
	{   
        x = toClassicName(x);

	    len = x.length() > len ? len : x.length();
            
        do {        
            x = x.substring(0, len);        

            for (int y = 0; used.contains(x); y++) {
                x = x.substring(0, len - 1) + y;
            }

            if (x.length() <= len) break;
            len--;
        }
        while (true);
                
        used.add(x);
    
        return x;
	}
    /**
     * Looks up a gen file definition with this name for the product line; if one exists its stored
     * prefix is reused, so rerunning keeps prefixes stable. Otherwise the counter advances until
     * no definition uses the candidate prefix.
     */
    private String nextPrefix (String name, DBDataArea dDBDataArea) throws IOException
	{ 
        String prefix;
        Object[] key = new Object[3];
        key[0] = this.dataArea;
        key[1] = new Integer(0);
        key[2] = name;
        DBFile filedef = dDBDataArea.openFile("filedef", 0);
        // Key order matches the lookup index: product line, 0, then the file name, with string
        // parts upper-cased by find.
        DBRecord rec = find ("filedef", "fdfset4", key, dDBDataArea);

        if (rec != null) {
            prefix = filedef.getField("prefix").getString(rec, 0).trim();
        }
        else {

            do {
                name = nextPrefix();
                key[2] = name;
            }
            while (find ("filedef", "fdfset5", key, dDBDataArea) != null);

            prefix = (String) key[2];
        }

        filedef.close();

        return prefix;
    }
    /**
     * Advances the three-letter counter like an odometer from the right: ZAA gives ZAB, ZAZ gives
     * ZBA, and ZZZ wraps to AAA.
     */
    private String nextPrefix()
    {
    	int     y      = 2;
	    char    nextChar;
	    boolean done   = false;
	    
	    while ((y >= 0) && !done) {
	        nextChar = prefix.charAt (y);
	    
	        // A Z rolls over to A and the loop moves one place left to carry.
	        if (nextChar == 'Z') {
                prefix.setCharAt (y, 'A');
            }
	        else if ( nextChar > 'Z' ) {
                prefix.setCharAt (y, 'A');
                prefix.setCharAt (y - 1, (char) (prefix.charAt (y - 1) + 1));
            }
	        else {
                // Incrementing a position that is not Z ends the carry, so the positions to its
                // left stay as they are.
                prefix.setCharAt (y, ++nextChar);
                done = true;
	        }
	        
	        --y;
	    }
	    
	    return (prefix.toString());
    }
    
    /**
     * Closes every gen file opened by openGenFiles; it must run before the data area itself is
     * closed.
     */
    private void closeGenFiles (HashMap fileMap) throws IOException
	{
        Iterator i = fileMap.entrySet().iterator(); // Get an iterator
        while (i.hasNext()) {
            Map.Entry fileEntry = (Map.Entry) i.next();
            DBFile dbFile = (DBFile) fileEntry.getValue();
            dbFile.close();
        }
    }
	/**
	 * Opens each named gen file once and keys it by name; the insert and delete helpers fetch them
	 * from this map instead of reopening them.
	 */
	private HashMap openGenFiles (String[] fileNames,  DBDataArea dDBDataArea) throws IOException
	{

        HashMap files = new HashMap();
        
        for (int i = 0; i < fileNames.length; i++) {
            files.put(fileNames[i], 
                dDBDataArea.openFile(fileNames[i], 0));
        }
        
        return files;
    }
	/**
	 * Names every gen file the writers touch, so one map serves both the delete and the add
	 * passes.
	 */
	private HashMap openGenFiles(DBDataArea dDBDataArea) throws IOException {
        return openGenFiles (new String[]{ 
            "filedef",
            "filefld", 
            "fileind",
            "fileind", 
            "fileindfld",
            "filerel", 
            "filerelfld",
            "fileloc",
            "element", 
            "system",
            "prodline",
            "dbspace" }, dDBDataArea);
    }
    /**
     * Writes the product line, database space and system rows in one transaction, then removes
     * every existing definition for the read tables and adds them again, so a rerun replaces
     * earlier definitions rather than mixing with them.
     */
    private void addAllToGen(DBDataArea dDBDataArea, HashMap genMap) throws IOException {
        
        //Productline, DBSpace and System
        println("", true, false);
        println("Add Objects to GEN", true, true);

        dDBDataArea.beginTransaction();
        addProdLine (genMap, dDBDataArea);
        addDBSpace (genMap, dDBDataArea);
        addSystem (genMap, dDBDataArea);
        dDBDataArea.endTransaction();

        // The delete pass must come before the add pass, otherwise the new rows would collide with
        // the old ones and be reported as existing.
        deleteFileDef (genMap, dDBDataArea);
        addFileDef (genMap, dDBDataArea);

    }
    /**
     * Uses the verbose insert, so an existing product line is left in place without a message.
     */
    private void addProdLine(HashMap genMap, DBDataArea dDBDataArea) throws IOException {
        
        println(" Add Productline: " + dataArea, true, true);

        DBFile prodline = (DBFile) genMap.get("prodline");
        Map values = new HashMap();
        values.put("productline", dataArea);
        values.put("targetmach", new Integer(16));

        insert (prodline, dDBDataArea, values);
    }
    /**
     * Non-verbose insert: an existing system row is reported as already existing under the system
     * code.
     */
    private void addSystem(HashMap genMap, DBDataArea dDBDataArea)  throws IOException {          
    
        println(" Add System: " + code, true, true);

        DBFile system = (DBFile) genMap.get("system");
        Map values = new HashMap();
        values.put("productline", dataArea);
        values.put("systemcode", code);

        insert (system, dDBDataArea, values, code, false);
    }
    /**
     * Writes one index-field row: field number, descending flag and field name, keyed by product
     * line, file and index name.
     */
    private void addFileIndFld(HashMap genMap, DBDataArea dDBDataArea, 
		SortField sortFld, String set, String filename)
		throws IOException
	{
        Map values = new HashMap();
        DBFile dbFile = (DBFile) genMap.get("fileindfld");
        values.put("productline", dataArea);
        values.put("filename", filename.toUpperCase());
        values.put("indexname", set.toUpperCase());
        values.put("fldnbr", new Integer(sortFld.getField().getFldNbr()));
        values.put("isdesc", new Integer(sortFld.isDesc() ? 1 : 0));
        values.put("fldname", sortFld.getField().getClassicName().toUpperCase());

        insert (dbFile, dDBDataArea, values);
    }
    /**
     * Writes one row per sort field in index order, all under the set's classic name.
     */
    private void addFileIndFld(HashMap genMap, DBDataArea dDBDataArea, Set set, 
		String filename)  throws IOException 
    {
        Iterator i = set.getSortFields().iterator(); // Get an iterator
        while (i.hasNext()) {
            SortField sortFld = (SortField) i.next();
            addFileIndFld(genMap, dDBDataArea, sortFld, set.getClassicName(), filename);
        }
    }    
    /**
     * Writes the index header row; pathnbr is the index number assigned in addIndexes, and the
     * key-change flag is the one fixed when the Set was constructed.
     */
    private void addFileInd(HashMap genMap, DBDataArea dDBDataArea, Set set, String filename) 
			throws IOException 
    {
        Map values = new HashMap();
        DBFile dbFile = (DBFile) genMap.get("fileind");

        values.put("productline", dataArea);
        values.put("filename", filename.toUpperCase());
        values.put("indexname", set.getClassicName().toUpperCase());
        values.put("isprimary", new Integer(set.isPrimary() ? 1 : 0));
        values.put("isduplicate", new Integer(set.allowDuplicates()? 1 : 0));
        values.put("iskeychg", new Integer(set.allowsKeyChanges() ? 1 : 0));
        values.put("pathnbr", new Integer(set.getIndexNumber()));

        insert (dbFile, dDBDataArea, values);
    }
    /**
     * Skipped sets get neither a header nor field rows, so every index written has all its fields.
     */
    private void addFileInd(HashMap genMap, DBDataArea dDBDataArea, File table) throws IOException 
    {
        Set set;
        List sets = table.getSets();

        Iterator i = sets.iterator();
        while (i.hasNext()) {
		    set = (Set) i.next();

            if (set.skip()) continue;
			addFileInd(genMap, dDBDataArea, set, table.getClassicName());
            addFileIndFld(genMap, dDBDataArea, set, table.getClassicName());
        }
    }
    /**
     * Writes the file-field row with the field's number; the field and element names are the same
     * classic name, tying the field to the element row written just before it.
     */
    private void addFileFld(HashMap genMap, DBDataArea dDBDataArea, Field fld, String filename) 
		throws IOException 
    {
        Map values = new HashMap();
        DBFile dbFile = (DBFile) genMap.get("filefld");
        values.put("productline", dataArea);
        values.put("filename", filename.toUpperCase());
        values.put("ffldnbr", new Integer(fld.getFldNbr()));
        values.put("level", new Integer(2));
        values.put("fldtype", new Integer(1));
        values.put("fldname", fld.getClassicName().toUpperCase());
        values.put("elementname", fld.getClassicName().toUpperCase());
        
        // Non-verbose insert with a FILE.FIELD label, so a duplicate field row is reported with
        // both names.
        insert (dbFile, dDBDataArea, values, filename.toUpperCase() + "." 
		    + fld.getClassicName().toUpperCase(), false);
	}
	/**
	 * Writes the element row with size, representation and decimal size; makeFieldClassicName
	 * already ensured any existing element of this name has the same signature, so a duplicate is
	 * passed over silently.
	 */
	private void addElement(HashMap genMap, DBDataArea dDBDataArea, Field fld) 
		throws IOException 
    {
        Map values = new HashMap();
        DBFile dbFile = (DBFile) genMap.get("element");
        values.put("productline", dataArea);
        values.put("elementname", fld.getClassicName().toUpperCase());
        values.put("size", new Integer(fld.getColSize()));
        values.put("type", new Integer(fld.getRepType()));
        values.put("decsize", new Integer(fld.getDecSize()));
        values.put("systemcode", code);

        insert (dbFile, dDBDataArea, values);
    }
    /**
     * Elements are written before the file-field rows that name them, for each field not marked
     * skip.
     */
    private void addElement(HashMap genMap, DBDataArea dDBDataArea, File table) throws IOException 
    {
	    Field fld;
		List flds = table.getFields();

		Iterator i = flds.iterator();
		while (i.hasNext()) {
		    fld = (Field) i.next();

            if (fld.skip()) continue;

	        addElement(genMap, dDBDataArea, fld);
            addFileFld(genMap, dDBDataArea, fld, table.getClassicName());
        }
    }
    /**
     * Writes the location row for one file with fixed record-count values and change logging off.
     */
    private void addFileLoc (HashMap genMap, DBDataArea dDBDataArea, File table) throws IOException
    {
        Map values = new HashMap();
        DBFile dbFile = (DBFile) genMap.get("fileloc");
        values.put("productline", dataArea);
        values.put("filename", table.getClassicName().toUpperCase());
        values.put("dbspace", dbSpace);
        values.put("logchanges", "N");
        values.put("nrecsinit", new Integer(10));
        values.put("nrecsinc", new Integer(10));

        insert (dbFile, dDBDataArea, values);
    }
    /**
     * Writes the file header row with prefix, system code and database space; an existing row is
     * reported under the file's classic name.
     */
    private void addFileDef(HashMap genMap, DBDataArea dDBDataArea, File table) throws IOException
	{ 
        println(" Add File: " + table.getClassicName(), true, true);
		        
        DBFile dbFile = (DBFile) genMap.get("filedef");                
        Map values = new HashMap();
        values.put("productline", dataArea);
        values.put("filename", table.getClassicName().toUpperCase());
        values.put("prefix", table.getPrefix());
        values.put("systemcode", code);
        values.put("dbspace", dbSpace);
        
        insert (dbFile, dDBDataArea, values, table.getClassicName(), false);
    }
    /**
     * Adds every kept table with its header, location, elements, indexes and relations, committing
     * every ten array positions to keep transactions small.
     */
    private void addFileDef (HashMap genMap, DBDataArea dDBDataArea) throws IOException
	{
        File[] tables = new File[fileMap.size()];
        fileMap.values().toArray(tables);

        writeNewProgress ("Adding files to Lawson", true, true);
                        
        int i;
        dDBDataArea.beginTransaction();
        for (i = 0; i < tables.length; i++) {
            if (tables[i].skip()) continue;

            writeProgress ("Adding files to Lawson", String.valueOf(i+1), false, false);
            
            //Commit every 10 files
            if ((i+1) % 10 == 0) {
                dDBDataArea.endTransaction();
                dDBDataArea.beginTransaction();
            }
            // The header row goes first, then its dependent rows for location, elements, indexes
            // and relations.
            addFileDef (genMap, dDBDataArea, tables[i]);
            addFileLoc (genMap, dDBDataArea, tables[i]);
            addElement (genMap, dDBDataArea, tables[i]);
            addFileInd (genMap, dDBDataArea, tables[i]);
            addFileRel (genMap, dDBDataArea, tables[i]);
        }
        dDBDataArea.endTransaction();    
        // i equals the array length here, so the reported count includes skipped tables.
        writeProgress ("Adding files to Lawson", String.valueOf(i), "Successful", true, true);
    }
    /**
     * Writes one relation-field row; fldnbr is the pair's position in the relation, starting at 0,
     * and the referencing field's classic name is written.
     */
    private void addFileRelFld (HashMap genMap, DBDataArea dDBDataArea, 
            RelatedFieldMap relFldMap, String relName, int fldnbr, String filename) 
            throws IOException         
	{    
        Map values = new HashMap();
        DBFile dbFile = (DBFile) genMap.get("filerelfld");
		
        values.put("productline", dataArea);
        values.put("filename", filename.toUpperCase());
        values.put("relname", relName.toUpperCase());
        values.put("fldnbr", new Integer(fldnbr));
        values.put("frfldtype", new Integer(1));
        values.put("frfilename", filename.toUpperCase());
        values.put("frfldname", relFldMap.getFKField().getClassicName().toUpperCase());

        insert (dbFile, dDBDataArea, values);
	}
	/**
	 * Numbers pairs from 0 in the order they were gathered, which follows the column order of the
	 * key or the foreign-key file.
	 */
	private void addFileRelFld (HashMap genMap, DBDataArea dDBDataArea, Relation rel, 
			String filename) throws IOException 
	{

	    List fieldRelMaps = rel.getRelatedFieldMap();
		int fldnbr = 0;
		
	    Iterator i = fieldRelMaps.iterator();

	    while (i.hasNext()) {
	        RelatedFieldMap relFldMap = (RelatedFieldMap) i.next();
	        addFileRelFld(genMap, dDBDataArea, relFldMap, rel.getName(), fldnbr, filename);
		fldnbr++;
	    }
	}
	/**
	 * Writes the relation header naming the referenced file and the classic name of its referenced
	 * set.
	 */
	private void addFileRel(HashMap genMap, DBDataArea dDBDataArea, Relation rel, String filename)
			throws IOException 
	{
        Map values = new HashMap();
        DBFile dbFile = (DBFile) genMap.get("filerel");
		
	    values.put("productline", dataArea);
	    values.put("filename", filename.toUpperCase());
	    values.put("relname", rel.getName().toUpperCase());
	    values.put("relfile", rel.getRelatedFile().getClassicName().toUpperCase());
	    values.put("indexname", rel.getSet().getClassicName().toUpperCase());
	    values.put("type", new Integer(0));
	    values.put("required",new Integer(1));
	     
	    insert (dbFile, dDBDataArea, values);
	}
	/**
	 * Skipped relations get no rows at all; each other relation gets a header and one row per
	 * column pair.
	 */
	private void addFileRel(HashMap genMap, DBDataArea dDBDataArea, File table)
			throws IOException 
	{
	    Relation rel;
	    List tableRels = table.getRelations();
		
	    Iterator i = tableRels.iterator();

	    while (i.hasNext()) {
		rel = (Relation) i.next();
        
        if (rel.skip()) continue;

		addFileRel(genMap, dDBDataArea, rel, table.getClassicName());
        addFileRelFld(genMap, dDBDataArea, rel, table.getClassicName());
        }
	}
	/**
	 * Writes the database-space row with the numeric database type, data and index locations, and
	 * fixed flag values.
	 */
	private void addDBSpace(HashMap genMap, DBDataArea dDBDataArea) throws IOException
	{
        println(" Add DBSpace: " + dbSpace, true, true);
            
        DBFile dbFile = (DBFile) genMap.get("dbspace");

        Map values = new HashMap();
        values.put("productline", dataArea);
        values.put("dbspace", dbSpace);
        values.put("dbtype", new Integer(dbType));
        values.put("location", loc);
        values.put("indlocation", indLoc);
        values.put("brkoutoccflds", new Integer(1));
        values.put("usedatetype", new Integer(1));
        values.put("isview", new Integer(7));  

        insert (dbFile, dDBDataArea, values, dbSpace, false);
    }
    /**
     * The verbose form passes an empty label, and duplicates produce no message.
     */
    private void insert (DBFile dbFile, DBDataArea dDBDataArea, Map values) throws IOException
    {
        insert (dbFile, dDBDataArea, values, "", true);
    } 
    /**
     * Fills a new record field by field from the map, strings through putString and other values
     * through putValue, then inserts it. A duplicate key is reported unless verbose is true; any
     * other failure is fatal through processError.
     */
    private void insert (DBFile dbFile, DBDataArea dDBDataArea, Map values, String errLabel, 
        boolean verbose) throws IOException
    {
        DBField dbField;

        DBRecord rec = dbFile.newRecord();
        Iterator i = values.entrySet().iterator(); // Get an iterator
        while (i.hasNext()) {
            Map.Entry entry = (Map.Entry) i.next();
            dbField = dbFile.getField((String) entry.getKey());
            Object value = entry.getValue();
            if (value instanceof String) {
                dbField.putString(rec, 0, (String) value);
            }
            else {
                dbField.putValue(rec, 0, value);
            }
        }
        try {
            dbFile.insert(rec);
        }
        catch (OPFDuplicateElementException e) {
            if (!verbose) printErrMessage(E_ITEM_EXISTS, new Object[] {errLabel}, false);
        }
        catch (Exception e) {  
            processError("Error during addFiles()\n" + e.getMessage(), true, true);
        }  
    }
    /**
     * Deletes the location row by a three-part key whose middle part is an empty string and whose
     * last part is the upper-cased file name.
     */
    private void deleteFileLoc (HashMap genMap, DBDataArea dDBDataArea, File table, 
        String filelocLabel) throws IOException
    {
        Object[] key = new Object[3];
        DBFile dbFile = (DBFile) genMap.get(filelocLabel);

        key[0] = this.dataArea;
        key[1] = "";
        key[2] = table.getClassicName().toUpperCase();

        delete(dbFile, dDBDataArea, key);
    }
    /**
     * Deletes dependent rows keyed by product line and upper-cased file name; the label selects
     * which gen file in genMap.
     */
    private void deleteFileDef (HashMap genMap, DBDataArea dDBDataArea, File table, String label) 
        throws IOException
    { 
        Object[] key = new Object[2];
        DBFile dbFile = (DBFile) genMap.get(label);

        key[0] = this.dataArea;
        key[1] = table.getClassicName().toUpperCase();        
        delete (dbFile, dDBDataArea, key);
    }
    /**
     * Deletes the file header by product line, 0 and file name, the same shape of key that
     * nextPrefix and getSCForFile look up.
     */
    private void deleteFileDef (HashMap genMap, DBDataArea dDBDataArea, File table) throws IOException
    {        
        Object[] key = new Object[3];
        DBFile dbFile = (DBFile) genMap.get("filedef");
         
        key[0] = this.dataArea;
        key[1] = new Integer(0);
        key[2] = table.getClassicName().toUpperCase();
        delete (dbFile, dDBDataArea, key);
    }
    /**
     * Removes every stored definition of each read table, including tables now marked skip, so a
     * table that fails checks this run also loses its old definition. Dependent rows go first and
     * the header last, committing every ten tables.
     */
    private void deleteFileDef (HashMap genMap, DBDataArea dDBDataArea) throws IOException 
    {
        File[] tables = new File[fileMap.size()];
        fileMap.values().toArray(tables);
                        
        writeNewProgress ("Deleting files from Lawson", true, true);
                        
        int i;
        dDBDataArea.beginTransaction();
        for (i = 0; i < tables.length; i++) {
            writeProgress ("Deleting files from Lawson", String.valueOf(i+1), false, false);
            
            //Commit every 10 files
            if ((i+1) % 10 == 0) {
                dDBDataArea.endTransaction();
                dDBDataArea.beginTransaction();
            }
            println (" Delete File: " + tables[i].getClassicName(), true, true);
            deleteFileDef (genMap, dDBDataArea, tables[i], "filerelfld");
            deleteFileDef (genMap, dDBDataArea, tables[i], "filerel");
            deleteFileDef (genMap, dDBDataArea, tables[i], "fileindfld");
            deleteFileDef (genMap, dDBDataArea, tables[i], "fileind");
            deleteFileDef (genMap, dDBDataArea, tables[i], "filefld");
            deleteFileLoc (genMap, dDBDataArea, tables[i], "fileloc");
            deleteFileDef (genMap, dDBDataArea, tables[i]);
        }
        dDBDataArea.endTransaction();    
        writeProgress ("Deleting files from Lawson", String.valueOf(i), "Successful", true, true);
    }
    /**
     * Deletes by the file's primary index, turning each value into a key part for the matching
     * index field; strings are upper-cased first, and any index fields beyond the supplied values
     * are left as null entries.
     */
    private void delete (DBFile dbFile, DBDataArea dDBDataArea, Object[] value) throws IOException
    {        
        int indexNbr = dbFile.getPrimaryIndex();
        DBField[] fields = dbFile.getIndexFields(indexNbr);
        DBKey[] key = new DBKey[fields.length];
        
        for (int i = 0; i < value.length; i++) { 
            if (value[i] instanceof String) {  
                key[i] = fields[i].makeKey(((String) value[i]).toUpperCase());
            }
            else key[i] = fields[i].makeKeyFromValue(value[i]);
        }
        
        dbFile.delete(indexNbr, key);
    }
    /**
     * Returns true only when an element with this name already exists in gen and its size, type or
     * decimal size differs from the field's; a missing element or an identical one gives false.
     */
    private boolean unmatchedElemExists(String fldname, Field fld, DBDataArea dDBDataArea)  throws IOException 
	{
    	boolean result = false;
        DBRecord rec = null;
	    DBField type,size,decsize,syscode;
        Object[] key = new Object[2];
        key[0] = this.dataArea;
        key[1] = fldname;
        
        rec = find("element", "elmset1", key, dDBDataArea);

        if (rec != null) {
            result = true;

            // The file is opened only to obtain field descriptors; the record's values are read
            // through them after it is closed.
            DBFile element = dDBDataArea.openFile("element", 0);
            size = element.getField("size");
            type = element.getField("type");
            decsize = element.getField("decSize");
            syscode = element.getField("systemcode");
            element.close();
            // check to see if size, type, decsize are the same
            if ((((Integer) size.getValue(rec,0)).intValue() == fld.getColSize())&&
             (((Integer) type.getValue(rec,0)).intValue() == fld.getRepType())&&
             (((Integer) decsize.getValue(rec,0)).intValue() == fld.getDecSize())) 
                result = false;
        }

        return result;
    }
    /**
     * Returns the trimmed system code of the stored file definition with this name, or null when
     * there is none.
     */
    private String getSCForFile(String filename, DBDataArea dDBDataArea)  throws IOException    
	{
        String sc = null;
        DBRecord rec = null;
        Object[] key = new Object[3];

        key[0] = this.dataArea;
        key[1] = new Integer(0);
        key[2] = filename;

        rec = find("filedef", "fdfset4", key, dDBDataArea);

        if (rec != null) {
            DBFile filedef = dDBDataArea.openFile("filedef", 0);
            sc = filedef.getField("systemcode").getString(rec, 0).trim();
            filedef.close();
        }
        
        return sc;
    }
    /**
     * Opens the gen file, builds a key for the named index from the given values (strings
     * upper-cased), looks the record up and closes the file; returns null when nothing matches.
     */
    private DBRecord find(String dbFileName, String indexName, Object[] valueArray, 
        DBDataArea dDBDataArea)  throws IOException 
    {
        DBFile dbFile = dDBDataArea.openFile(dbFileName, 0);
        DBRecord rec = null;
        
        int indexNbr = dbFile.getIndexNbr(indexName);

        DBField[] fields = dbFile.getIndexFields(indexNbr);
        DBKey[] key = new DBKey[fields.length];
        
        for (int i = 0; i < valueArray.length; i++) { 
            if (valueArray[i] instanceof String) {  
	        key[i] = fields[i].makeKey(((String) valueArray[i]).toUpperCase());
            }
            else {
	        key[i] = fields[i].makeKeyFromValue(valueArray[i]);
            }
        }
        
        rec = dbFile.find(indexNbr, key);
    
        dbFile.close();
        
        return rec;
    }
    /**
     * Builds one view's SQL: create plus an optional grant, or drop. In update mode the grant runs
     * on the source connection and the view statement on the destination; a script file receives
     * the same text, grant first.
     */
    private boolean buildViews (Connection srcDBConn, Connection destDBConn, View view, boolean isCreate) 
    throws SQLException
    {
        println((isCreate?"Create":"Drop")+" view: " + view.getName(), true, true);

        StringBuffer sqlString = new StringBuffer();
        StringBuffer sqlString2 = null;
        int sqlSize2 = 0;
    
        //create or drop
        if (isCreate) {
            view.addCreateViewStmt(sqlString);
            sqlString2 = new StringBuffer();
            sqlSize2 = view.addGrantPrivStmt(sqlString2);
        }
        else{
            view.addDropViewStmt(sqlString);
        }

        //execute
        if (this.update) {

            // The grant has content only for Oracle, where it lets the destination schema read the
            // source table before the view selecting from it is created.
            if (sqlSize2 > 0 ) {
                Statement gs = srcDBConn.createStatement();
                gs.executeUpdate(sqlString2.toString());
                gs.close();
            }
            
            Statement vs = destDBConn.createStatement();
            try {
                vs.executeUpdate(sqlString.toString());
            }
            catch (SQLException e) {
                if (isCreate) {
                    return processError("Error: Could not create view\n" + e.getMessage(), true, true);
                }
            }
            vs.close();
        }

        // With a script file, statements are written whether or not update mode executed them.
        if (sqlScriptFile != null) {

            if (sqlSize2 > 0) {
                sqlScriptFile.println(sqlString2);
            }
            sqlScriptFile.println(sqlString);
        }

        return true;
    }
    /**
     * Drops and then creates views for every table read, including tables marked skip; returns
     * false on the first failed view so run can stop.
     */
    private boolean buildViews (Connection srcDBConn, Connection destDBConn)
    throws SQLException
    {
        //nothing requested
        if (!createView && !dropView) return true;

        //set default db
        if (this.update) {
            // The source catalog is only needed for the Oracle grant, which is issued only when
            // creating.
            if (createView) srcDBConn.setCatalog(sCatalog);
            destDBConn.setCatalog(dCatalog); 
        }
        
        // Each table gets one View keyed by its unique classic name, so viewMap and fileMap hold
        // the same number of entries.
        View[] views = new View[fileMap.size()];
        viewMap.values().toArray(views);
        
        println("", true, false);

        //drop views
        int nViews;
        // Dropping comes first, so a rebuild removes the old view before creating the new one.
        if (dropView) {
            writeNewProgress ("Dropping SQL views", true, true);
        
            for (nViews = 0; nViews < views.length; nViews++) {
                if (!buildViews(srcDBConn, destDBConn, views[nViews], false)) {
                    writeProgress ("Dropping SQL views", String.valueOf(nViews+1), "Failed", true, true);
                    return false;
                }
                writeProgress ("Dropping SQL views", String.valueOf(nViews+1), false, false);
            }
            writeProgress ("Dropping SQL views", String.valueOf(nViews), "Successful", true, true);
        }
        //create views
        if (createView) {
            writeNewProgress ("Creating SQL views", true, true);
        
            for (nViews = 0; nViews < views.length; nViews++) {
                if (!buildViews(srcDBConn, destDBConn, views[nViews], true)) {
                    writeProgress ("Creating SQL views", String.valueOf(nViews+1), "Failed", true, true);
                    return false;
                }
                writeProgress ("Creating SQL views", String.valueOf(nViews+1), false, false);
            }
            writeProgress ("Creating SQL views", String.valueOf(nViews), "Successful", true, true);
        }

    	return true;
    }
    /**
     * Returns the one Column per table.column key, creating it on first use so repeated lookups
     * share the object.
     */
    private Column getColumn (String tableName, String colName) 
    {
        String key = tableName + "." + colName;

        Column column = (Column) columnMap.get(key);
        
        if (column == null) {
           column = new Column(colName);
           columnMap.put(key, column);
        }
        
        return column;
    }
    /**
     * Returns the shared Field for table.column, creating it with the mixed-case name on first
     * use; addColumns, addIndexes, addForeignKeys and the foreign-key file all meet on these
     * objects.
     */
    private Field getField(String tableName, String colName)
    {
        String key = tableName + "." + colName;

        Field fld = (Field) fieldMap.get(key);
        
        if (fld == null) {
            String name = toLplName(colName);
            
            fld = new Field(name);
            fld.setSqlAlias(colName);
            fieldMap.put(key, fld);
        }
        
        return fld;
    }
    /**
     * Finds a relation by its source constraint name; relations built from the foreign-key file
     * have no sqlAlias and are not found this way.
     */
    private Relation getRelation(File table, String fkName)
    {
        List relations = table.getRelations();
        Relation r;
        Iterator i = relations.iterator();
        while (i.hasNext()) {
            r = (Relation) i.next();
            if (r.getSqlAlias().equals(fkName)) return r;
        }
        
        return null;
    }
    /**
     * Returns the first unique, non-skipped set in the order indexes were read, or null.
     */
    private Set getUniqueSet (File table)
    {        
        List indexes = table.getSets();
        Set set;

        Iterator i = indexes.iterator();
        while (i.hasNext()) {
            set = (Set) i.next();
            if ((! set.allowDuplicates()) && !set.skip()) return set;
        }

        return null;
    }
    /**
     * Matches the set's source index name exactly, case included.
     */
    private Set getSet (File table, String indexname)
    {
        List indexes = table.getSets();
        Set set;
        
        Iterator i = indexes.iterator();
        while (i.hasNext()) {
            set = (Set) i.next();
            if (set.getSqlAlias().equals(indexname)) return set;
        }

        return null;
    }
    /**
     * Returns the File for a table name, creating it on first use and keying it by the stripped
     * source name that the foreign-key file also uses.
     */
    private File getFile(String tablename)
	{  
        File file = (File) fileMap.get(tablename); 
        
        if (file == null) {
            String name = toLplName(tablename);
            file = new File(name);
            file.setSqlAlias(tablename);
            fileMap.put(tablename, file);
        }
        
        return file;
    }
    /**
     * Picks a field name of up to 14 characters, unique in its table, that agrees with any earlier
     * use in the run and with gen. A name already used elsewhere with the same rep_size_dec
     * signature is reused; a different signature, or a differing gen element, forces the next
     * variant.
     */
    private String makeFieldClassicName(Field fld, HashSet usedNames, HashMap fieldErrors, 
			DBDataArea dDBDataArea)
			throws IOException 
	{
		String sqlAlias = fld.getSqlAlias();
		
		do {
			sqlAlias = make4GLAlias(sqlAlias, usedNames, 14);

			String s = (String) fieldErrors.get(sqlAlias);
			// Signature example: field CUST-ID, Numeric size 10 with 0 decimals gives
			// CUST-ID_1_10_0.
			String s2 = sqlAlias + "_" + fld.getRepType() + "_" 
			   + fld.getColSize() + "_" + fld.getDecSize();
			if (s != null) {
			    if (s.equals(s2)) break;
			}
			else {
			    // With no earlier use in this run, the gen element table decides; a mismatch loops
			    // to the next variant without recording the name.
			    if (unmatchedElemExists(sqlAlias, fld, dDBDataArea)) continue;
			    fieldErrors.put(sqlAlias, s2);
			    break;
			}
		}
		while (true);

		return sqlAlias;
	}
    /**
     * Picks a file name of up to 10 characters that is either new to gen or already owned by this
     * run's system code; a name stored under another code loops to the next variant from
     * make4GLAlias.
     */
    private String makeFileClassicName(String sqlAlias, HashSet usedNames, 
			DBDataArea dDBDataArea)
			throws IOException 
    {
        String s, sc;
        
        do {
        	s = sqlAlias;
        	sqlAlias = make4GLAlias(s, usedNames, 10);
        	sc = getSCForFile(sqlAlias, dDBDataArea);
        }
        while (sc != null && code.equals(sc) == false);
        
        return sqlAlias;
    }
    /**
     * Creates one View per file, named V_ plus the classic name in underscore form; ORDER-LINE
     * gives V_ORDER_LINE. It selects from the raw table name and carries the catalogs, schemas and
     * database type set up earlier.
     */
    private View getView (File table)
    {
        View view = (View) viewMap.get(table.getClassicName());
        
        if (view == null) {

            String name = nameUtil.classicToSqlAlias(table.getClassicName());
            
            view = new View(toViewName(name));

            // Set view information
            view.setTableName(table.getSqlAlias());
            view.setDestDBName(this.dCatalog);
            view.setSrcDBName(this.sCatalog);
            view.setDestSchema(this.dSchema);
            view.setSrcSchema(this.sSchema);
            view.setDBType(this.dbType); 
            
            viewMap.put(table.getClassicName(), view);
        }
        return view;
    }
    /**
     * Turns one foreign-key file line into a Relation: table, referenced table, referenced index
     * name, then one referencing column per index field. It returns null after an error message
     * when a name is unknown, the key already exists in the source, counts differ or types differ;
     * otherwise the relation is added to the table.
     */
    private Relation getRelFromNames (String[] names, String inputName, int lineNbr)
    {

        // check to see if enough names
        if (names.length < 4) {
            // A line needs at least four tokens; a blank line splits into one empty token and is
            // reported here.
            printErrMessage(E_BADFK_ENTRY, new Object[] {inputName, new Integer(lineNbr)}, 
                    true);
            return null;
       	}

        // get table file
        File table = (File) fileMap.get(names[0]);
        if (table == null) {
            printErrMessage(E_BADTABLE_ENTRY, 
                    new Object[] {inputName, new Integer(lineNbr), names[0]}, true);
            return null;
        }

	    // get referenced table file
	    File refTable = (File) fileMap.get(names[1]);
	    if (refTable == null) {
            printErrMessage(E_BAD_REFTBL_ENTRY, 
                new Object[] {inputName, new Integer(lineNbr), names[1]}, true);
            return null;
	    }

        // get referenced table set                 
        Set refKey = getSet(refTable, names[2]);
        if (refKey == null) {
            printErrMessage(E_BAD_REFIND_ENTRY, 
                new Object[] {inputName, new Integer(lineNbr), names[1], names[2]}, true);
            return null;
        }

        // check to see if relation already exists 
        List tableRels = table.getRelations();
        Relation refRel;
        int j;
        // A relation to the same referenced table and index already read from the source is
        // reported as a warning and the line is passed over; the comparison ignores case.
        for (j = 0; j < tableRels.size(); j++) {
            refRel = (Relation) tableRels.get(j);            
            if ( refRel.getRelatedFile().getSqlAlias().equalsIgnoreCase(refTable.getSqlAlias())
                 && refRel.getSet().getSqlAlias().equalsIgnoreCase(refKey.getSqlAlias()) ) {
                printErrMessage(E_FKEXISTS_ENTRY, new Object[] {inputName, new Integer(lineNbr)}, 
                        false);
                break;
            } 
        } 

        // skip if found
        if (j < tableRels.size()) return null;

        // check nbr of fk columns vs nbr of pk columns in index 
        List refIndexFields = refKey.getSortFields(); 
        // Example: ORDERS CUSTOMER PK_CUST CUST_ID has one referencing column, so PK_CUST must
        // have exactly one field.
        if (names.length - 3 != refIndexFields.size()) {
            printErrMessage(E_NBRCOLS_MISMATCH_ENTRY, 
                new Object[] {inputName, new Integer(lineNbr), names[1], names[2]}, true);
            return null;
        }

	    // get fk columns
	    List columns = new ArrayList();
	    Field fld;
        String key;
	    // Columns are looked up as table.column in fieldMap without creating new Fields, so an
	    // unknown column is an error.
	    for (int k = 3; k < names.length; k++) {
		key = names[0] + "." + names[k];
            fld = (Field) fieldMap.get(key);
            if (fld == null) {
		        printErrMessage(E_BADCOL_ENTRY, 
			        new Object[] {inputName, new Integer(lineNbr), names[0], names[k]}, true);
                return null;
            }
		
	    	columns.add(fld); 
        }

        // create relation
        Relation rel = new Relation(table.getClassicName() + "Rel" + tableRels.size());
        rel.setRelatedFile(refTable);
        rel.setRelatedSet(refKey);

        // create related field map
        ArrayList relFldMap = new ArrayList();
        Field refFld;
	    int k;
        for (k = 0; k < columns.size(); k++) {
            fld = (Field) columns.get(k);
            refFld = ((SortField) refIndexFields.get(k)).getField();

            // make sure column type match
            if (fld.getRepType() != refFld.getRepType()
                || fld.getColSize() != refFld.getColSize()
                || fld.getDecSize() != refFld.getDecSize()) 
            {
                printErrMessage(E_BADCOLTYPE_ENTRY, 
                    new Object[] {inputName, new Integer(lineNbr), names[0], fld.getSqlAlias(), 
                    names[1],refFld.getSqlAlias()}, true);
                break;
            }
            
            relFldMap.add(new RelatedFieldMap(
                getField(refTable.getSqlAlias(), refFld.getSqlAlias()), 
                getField(table.getSqlAlias(), fld.getSqlAlias())));
        }

        // check to see if we stopped at a bad column type
        if (k < columns.size()) {
            return null;
        }

        // set relation field map
        rel.setRelatedFieldMap(relFldMap);
        tableRels.add(rel);

	    return rel;
    }  
    /**
     * Reads the foreign-key file line by line, building and writing one relation per valid line.
     * Line numbers count every line, valid or not, so messages point at the right line; progress
     * shows the line number and the final count shows only relations written.
     */
    private void readFKInputFile (DBDataArea dDBDataArea, HashMap genMap) throws IOException {

        println("\nReading Foreign Keys from input file " + this.fkInput, true, true);
        writeNewProgress ("Reading foreign keys from input file", true, true);

        Relation rel;
        HashMap errorMap = new HashMap();
        int nRels = 0;

        //begin reading the input file
        int linenbr = 1;
        String[] names;
        while ((names = getEntryToks()) != null) {
            // get the relation from fkfile entry
            if ((rel = getRelFromNames(names, this.fkInput, linenbr)) != null) {
                report(rel, names[0], errorMap);
        		// Each valid relation is written at once, in its own transaction, so earlier lines
        		// stay written if a later one fails.
        		mineForeignKeys(dDBDataArea, rel, genMap, (File) fileMap.get(names[0]));
                writeProgress ("Reading foreign keys from input file", String.valueOf(linenbr), false, false);
                nRels++;
            }
	        linenbr++;
    	}
        this.fkFile.close();
        writeProgress ("Reading foreign keys from input file", String.valueOf(nRels), "Successful", true, true);
    }
    /**
     * Returns null at end of file, which ends the read loop; otherwise the trimmed line split on
     * spaces and tabs.
     */
    private String[] getEntryToks () throws IOException {

        // read entry from foreign constraint file
        String entryBuf = this.fkFile.readLine();
        if (entryBuf != null)
            return split(entryBuf.trim(), " ");
        else
            return null;
    }
    /**
     * Writes the relation header and its field rows inside one transaction.
     */
    private void mineForeignKeys(DBDataArea dDBDataArea, Relation rel, HashMap genMap, File table)  
    throws IOException {

        // Write relation to database                              
	    dDBDataArea.beginTransaction();
		    
        addFileRel(genMap, dDBDataArea, rel, table.getClassicName().toUpperCase());
        addFileRelFld(genMap, dDBDataArea, rel, table.getClassicName().toUpperCase());
  		        
	    dDBDataArea.endTransaction();
    }
    /**
     * Tabs become the delimiter, and the remainder is trimmed after every cut, so runs of spaces
     * or tabs count as one separator. Example: "A\t\tB  C" yields A, B and C.
     */
    String[] split (String entryBuf, String token) {

       	int indx;

        // replace any tabs with space delimiter
        entryBuf = entryBuf.replace('\t',token.charAt(0)).trim();
    
        // store toks in list
        List toks = new ArrayList(); 
    
        // chk for token in entry
        indx = entryBuf.indexOf(token);
        while (indx >= 0) {
            toks.add(entryBuf.substring(0, indx));
            entryBuf = entryBuf.substring(indx).trim();
            indx = entryBuf.indexOf(token);
        }
    
        // get last tok in entry and return tokens to caller
        toks.add(entryBuf.substring(0));
        return (String[]) toks.toArray(new String[0]);
    }
    /**
     * Decimal, Percent and Currency take (size + 2) / 2 bytes, so size 18 takes 10 and size 9
     * takes 5; every other representation takes its size.
     */
    private int getRecSize(int representation, int size) {

        int recsize;

        switch (representation) {
	        case 2:     // Decimal
            case 18:    // Percent
            case 33:    // Currency
                recsize = (size + 2) / 2;
		        break;
	        default: 
                recsize = size;
		        break;
        }

        return recsize;
    }
    /**
     * Returns the stored error code for a name, or 0 when none was recorded.
     */
    private int getErr(HashMap hTable, String name) 
    {
        Integer err = (Integer) hTable.get(name);
    
        if (err == null) return 0; 

        return err.intValue();
    }
    /**
     * Returns true after storing a non-zero code, so callers can assign the result straight to a
     * skip flag; 0 stores nothing and returns false.
     */
    private boolean setErr(Map hTable, String name, int err) 
    {
        if (err == 0) return false;

        hTable.put(name, new Integer(err));

        return true;
    }
    /**
     * Picks the message pattern for the code, fills it with MessageFormat and logs it. Doubled
     * quotes in a pattern print as one quote: E_UNSUPPORTED_TYPE with CUST_ID and BLOB prints
     * WARNING base sqlname 'CUST_ID' skipped - 'BLOB' is an unsupported type.
     */
    private void printErrMessage(int nErr, Object[] arg, boolean toStderr) 
    {
        String msg; 

        switch (nErr) {
            case E_UNSUPPORTED_TYPE:
                msg = "WARNING base sqlname ''{0}'' skipped - ''{1}'' is an unsupported type";
                break;
            case E_EXCEEDED_MAXFIELDS:
                // Limit values are joined into the pattern before formatting, so they print as
                // plain numbers.
                msg = "WARNING base sqlname ''{0}'' skipped - no more than "+FIELDS+" fields allowed";        
                break;
            case E_EXCEEDED_MAXSETS:
                msg = "WARNING base sqlname ''{0}'' skipped - no more than "+INDEXES+" sets allowed";
                break;
            case E_EXCEEDED_MAXRECSIZE:
                msg = "WARNING base sqlname ''{0}'' skipped - record size exceeds maximum of "
                      +MAXRECSIZE+" bytes";
                break;           
            case E_EXCEEDED_MAXINDSIZE:
                msg = "ERROR   base sqlname ''{0}'' skipped - index size exceeds maximum of "
                      +MAXINDSIZE+" bytes";
                break;           
            case E_EXCEEDED_MAXSETFLDS:
                msg = "WARNING base sqlname ''{0}'' skipped - no more than "+INDEXFLDS+" set fields allowed";
                break;
            case E_EXCEEDED_MAXRELS:
                msg = "WARNING base sqlname ''{0}'' skipped - no more than "+FILERELS+" relations allowed";
                break;
            case E_KEYFIELD_NOTFOUND:
                msg = "WARNING base sqlname ''{0}'' skipped - key field not found";
                break;
            case E_REFFILE_NOTFOUND:
                msg = "WARNING base sqlname ''{0}'' - referenced file not found";
                break;
            case E_REFSET_NOTFOUND:
                msg = "WARNING base sqlname ''{0}'' - referenced set not found";
                break;
            case E_REFFIELD_NOTFOUND:
                msg = "WARNING base sqlname ''{0}'' - referenced  field not found";
                break;
            case E_BADTABLE_ENTRY:
                msg = "ERROR   Invalid entry in ''{0}'' at line {1}\n             tblname=''{2}'' does not exist";
                break;
            case E_BAD_REFTBL_ENTRY:
                msg = "ERROR   Invalid entry in ''{0}'' at line {1}\n             ref_tblname=''{2}'' does not exist";
                break;
            case E_BAD_REFIND_ENTRY:
                msg = "ERROR   Invalid entry in ''{0}'' at line {1}\n"
                    + "                 ref_idxname=''{2}.{3}'' not found";
                break;
            case E_NBRCOLS_MISMATCH_ENTRY:
                msg = "ERROR   Invalid entry in ''{0}'' at line {1}\n                 number of fk_colnames"
                    + " and the number of columns in index\n                 ''{2}.{3}'' are not the same";
                break;
            case E_BADCOL_ENTRY:
                msg = "ERROR   Invalid entry in ''{0}'' at line {1}\n"
                    + "                 fk_colname=''{2}.{3}'' does not exist";
                break;
            case E_BADCOLTYPE_ENTRY:
                msg = "ERROR   Invalid entry in ''{0}'' at line {1}\n"
                    + "                 Column ''{2}.{3}'' does not have same data"
                    + " type as referencing column ''{4}.{5}''";
 
                break;
            case E_BADFK_ENTRY:
                msg = "ERROR   Invalid entry in ''{0}'' at line {1}";
                break; 
            case E_FKEXISTS_ENTRY: 
                msg = "WARNING Entry in ''{0}'' at line {1}\n"
                    + "                 Foreign key with this definition exists also in database";
                break;
            case E_NOINDEXES:
                msg = "ERROR   No indexes defined for ''{0}'' - file will not be added";
                break;
            case E_NOPRIMARYKEY:
                msg = "ERROR   No primary key defined for ''{0}'' - file will not be added";
                break;
            case E_NOUNIQUE_INDEX:
                msg = "ERROR   No unique index defined for ''{0}'' - file will not be added";
                break;
            case E_ITEM_EXISTS:
                msg = "   WARNING ''{0}'' already exists";
                break;
            case E_INDEX_WITH_NULL:
                msg = "WARNING index ''{0}'' has a null field";
                break;
            case E_UNIQUE_TO_PRIMARY:
                msg = "WARNING unique index ''{0}'' defaulted to primary key";
                break;
            default:
                msg = "WARNING no error";
                break;
    	}

	    msg = MessageFormat.format(msg, arg);
        println(msg, true, toStderr);
    }    
    /**
     * Starts a new task line in the display, when one is set, and writes the same text to the log
     * and console as requested.
     */
    private void writeNewProgress (boolean log, boolean console) {
        writeNewProgress("", "", "", log, console);
    }
    private void writeNewProgress (String task, boolean log, boolean console) {
        writeNewProgress(task, "", "", log, console);
    }
    private void writeNewProgress (String task, String action, String status, 
        boolean log, boolean console) 
    {
        // update UI?
        if (comDisplay != null) 
            comDisplay.getAction().writeNewProgress(task, action);
        
        // update log
        println(task + " " + action + " " + status, log, console);
    }
    /**
     * Updates the current task line, for example a running table count, with an empty status.
     */
    private void writeProgress (String task, String action, boolean log, boolean console) {
        writeProgress(task, action, "", log, console);
    }
    private void writeProgress (String task, String action, String status, 
        boolean log, boolean console) 
    {
        // update UI?
        if (comDisplay != null) 
            comDisplay.getAction().writeProgress(task, action, status);
        
        // update log
        println(task + " " + action + " " + status, log, console);
    }
    /**
     * Console output goes to standard error and only without a display; log output needs an open
     * report log, so anything printed before setup opens it goes to the console only.
     */
    private void println (String s, boolean log, boolean console) {

        // console only when not in UI
        if (comDisplay == null && console) System.err.println(s);

        // update log
        if (log && repLogFile != null) 
            repLogFile.println(s);
    }
    /**
     * Prints one column pair as referenced table and referenced column on the left, referencing
     * column on the right.
     */
    private void report(RelatedFieldMap relFldMap, Relation rel)
    {
        Field pkFld = relFldMap.getPKField();
        Field fkFld = relFldMap.getFKField();

        println("                " + rel.getRelatedFile().getSqlAlias() 
		+ "." + pkFld.getSqlAlias() + " = " + fkFld.getSqlAlias(), true, false);
    }
    /**
     * Reports a relation from the foreign-key file, naming the referencing table explicitly
     * because such relations have no source constraint name.
     */
    private void report(Relation rel, String tablename, HashMap errorMap)
    {
        println("        base sqlName: " + rel.getSqlAlias() + 
            " -> classicname: " + rel.getName(), true, false);
	    println("            base table: " + tablename, true, false);
        println("            referenced base table: " 
		+ rel.getRelatedFile().getSqlAlias(), true, false);
        println("            column mapping uses ", true, false);
        report(rel.getRelatedFieldMap(), rel);
    }
    /**
     * Reports a relation read from the source, followed by its column pairs.
     */
    private void report(Relation rel, HashMap errorMap)
    {
        println("        base sqlName: " + rel.getSqlAlias() + 
            " -> classicname: " + rel.getName(), true, false);
        println("            referenced base table: " 
		+ rel.getRelatedFile().getSqlAlias(), true, false);
        println("            column mapping uses ", true, false);
        report(rel.getRelatedFieldMap(), rel);
    }
    private void report (List relFldMaps, Relation rel)
    {
        Iterator i = relFldMaps.iterator();
        while (i.hasNext()) {
            RelatedFieldMap relFldMap = (RelatedFieldMap) i.next();
            report(relFldMap, rel);
        }
    }
    /**
     * A skipped field prints its recorded error with the column's type name as the second
     * argument; otherwise the name, type and size mapping is printed, scale only for
     * representations named Numeric, and nullability only when the column allows nulls.
     */
    private void report(Column viewCol, HashMap errorMap)
    {
        Field fld = viewCol.getField();

        if (fld.skip()) {
            Object[] arg = new Object[] { fld.getSqlAlias(), viewCol.getTypeName() };    
            printErrMessage(getErr(errorMap, fld.getSqlAlias()), arg, false);
            return;
        }

        println("        base sqlname: " + fld.getSqlAlias() 
        + " -> classicname: " + fld.getClassicName(), true, false);
        println("            base type: " + viewCol.getTypeName() 
        + " -> field type: " + toTypeName(fld.getRepType()), true, false);
	    println("            base size: " + viewCol.getColSize() + " -> field size: " 
		  + fld.getColSize(), true, false);
	    if (toTypeName(fld.getRepType()).equals("Numeric"))
	        println("            base scale: " + viewCol.getDecSize() + 
			" -> field scale: " + fld.getDecSize(), true, false);
        if (fld.allowNull()) {
            println("            nullability: " + fld.allowNull(), true, false);
        }
    }
    /**
     * A skipped set prints its recorded error; otherwise its name is printed with a primary or
     * unique marker, its fields in wrapped lines, and a warning if any field allows nulls.
     */
    private void report(Set set, HashMap errorMap)
    {
        if (set.skip()) {
            Object[] arg = new Object[] { set.getSqlAlias() };    
            printErrMessage(getErr(errorMap, set.getSqlAlias()), arg, false);
            return;
        }

        String type = set.isPrimary() ? "(primary key) " : "";
		if (type.equals("")) type = set.allowDuplicates() ? "" : "(unique) "; 

        // report set
        println("        base sqlname: " + type + set.getSqlAlias() 
        + " -> classicname: " + set.getClassicName(), true, false);

        // report set fields
        Field fld;
        List fields = set.getSortFields();
        StringBuffer text = new StringBuffer();
        int len=0;
        boolean allowNull = false;

		Iterator i = fields.iterator();
		while (i.hasNext()) {
		    SortField sortFld = (SortField) i.next();  
            fld = sortFld.getField();
            if (len==0) text.append("            fields:");
            // stay within 80 column widths 
            if ( (text.length() % 80) + fld.getClassicName().length()+2 > 80) {
                text.append("\n                   ");
            }
            text.append(" "+fld.getClassicName()+(sortFld.isDesc() ? " desc," : ","));
            allowNull = allowNull || fld.allowNull();
            len=text.length();
	    }

        // if we found some fields, remove the last char and print set name and fields
        if (len!=0) {
        	// Removes the trailing comma left after the last field.
        	text.delete(len-1, len);
            println(text.toString(), true, false);
        }
        
        // if we have any null fields, issue null warning
        if (allowNull) printErrMessage(E_INDEX_WITH_NULL, 
            new Object[]{set.getClassicName()}, false);
    }
    private void report(File table)
    {  
        println("    base sqlname: " + table.getSqlAlias() + 
            " -> classicname: (prefix - " + table.getPrefix() + ") " + table.getClassicName(), true, false);
    }  
    /**
     * Reports each Column, Set or Relation in the list with the shared error map; other object
     * types are passed over.
     */
    private void report(List objectCol, HashMap errorMap)
    {
        Iterator i = objectCol.iterator();        
        while (i.hasNext()) {
            Object o = i.next();
            if (o instanceof Column) {
                report((Column) o, errorMap);
            }
            else if (o instanceof Set) {
                report((Set) o, errorMap);
            }
            else if (o instanceof Relation) {
                report((Relation) o, errorMap);
            }            
        }
    }
    /**
     * Removes the first and last characters of a name that starts with a double quote, e.g.
     * "Order" becomes Order; other names are returned as they are.
     */
    private String strip (String name)
    {
        if (name.startsWith("\"")) {
            return name.substring(1, name.length()-1);
        }
        
        return name;
    }
    /**
     * Maps representation codes to display names; 1 and 6 both print Numeric, 30 and 34 both
     * AlphaLower, and codes without a case, such as 11, print UnknownType.
     */
    static String toTypeName (int repType)
    {
        switch (repType) {

        case 1:
            return "Numeric";
        case 2:
            return "Decimal";
        case 3:
            return "Integer";
        case 4:
            return "YYMMDD";
        case 5:
            return "Date";
        case 6:
            return "Numeric";
        case 7:
            return "Double";
        case 8:
            return "SNUMERIC";
        case 9:
            return "CMPFMT";
        case 10:
            return "COMPUTE";
        case 12:
            return "XLTFLD";
        case 13:
            return "SUBFLD";
        case 14:
            return "INQFLD";
        case 15:
            return "ORDFLD";
        case 16:
            return "Anniversary";
        case 17:
            return "AlphaRight";
        case 18:
            return "Percent";
        case 19:
            return "Time";
        case 20:
            return "DECVAR";
        case 21:
            return "PGNBR";
        case 22:
            return "CURDATE";
        case 23:
            return "CURTIME";
        case 24:
            return "RECCNTFLD";
        case 25:
            return "SELFLD";
        case 26:
            return "CPTDATE";
        case 27:
            return "JDATE";
        case 28:
            return "ALPHANUM";
        case 29:
            return "Period";
        case 30:
            return "AlphaLower";
        case 31:
            return "DERIVED";
        case 32:
            return "RECSUMFLD";
        case 33:
            return "Currency";
        case 34:
            return "AlphaLower";
        case 35:
            return "UniqueID";
        case 36:
            return "UniqueIDRef";
        case 37:
            return "VersionID";
        default:
            return "UnknownType";
        }    
    }
	/**
	 * Underscores become hyphens and the result is upper-cased, so order_line becomes ORDER-LINE.
	 */
	private String toClassicName(String sqlAlias)
    { 
        sqlAlias = strip(sqlAlias);
        String classicName = nameUtil.sqlToClassicName(sqlAlias);

        return classicName.toUpperCase();
    }
	/**
	 * Produces the mixed-case name used for File and Field objects; ORDER_ID becomes OrderId.
	 */
	private String toLplName(String sqlAlias)
    { 
        sqlAlias = strip(sqlAlias);
        return nameUtil.sqlToLplName(sqlAlias);
    }
    /**
     * Used both for view names and for the column names inside a view, so view columns carry the
     * same V_ prefix.
     */
    private String toViewName(String sqlAlias)
    {
        StringBuffer name = new StringBuffer("V_");
        name.append(sqlAlias);

        return name.toString();
    }
    
    // inner classes
    private class View 
    {
        /**
         * Describes one generated SQL view: its name in the destination schema, the source table
         * it selects from, and the table's Columns in source order.
         */
        private String name;
        private String tablename,
               dDBName,
               sDBName,
               dSchema,
               sSchema;
        /**
         * Filled by addColumns in column order; skipped fields remain in the list and are passed
         * over when SQL is built.
         */
        private List columns;
        /**
         * Chooses the dialect: 2 adds an Oracle grant, 4 adds a database prefix to the source
         * table, and all three types select a different null-replacement function.
         */
        private int dbType;
        
        View(String name) 
        {
            this.name = name;
            this.tablename = null;
            this.dDBName = null;
            this.sDBName = null;
            this.dSchema = null;
            this.sSchema = null;
            this.columns = null;
            this.columns = new ArrayList();
            this.dbType = 0;
        }
        
        private String getName() { return name; }
        private String getDestDBName() { return dDBName; }
        private String getSrcDBName() { return sDBName; }
        private String getTableName() { return tablename; }
        private String getDestSchema() { return dSchema; }
        private String getSrcSchema() { return sSchema; }
        private List getColumns() { return columns; }
        private int getDBType() {return dbType; }

        private void setDestDBName (String dDBName) { this.dDBName = dDBName; }
        private void setSrcDBName (String sDBName) { this.sDBName = sDBName; }
        private void setTableName (String tablename) { this.tablename = tablename; }
        private void setSrcSchema(String sSchema) { this.sSchema = sSchema; }
        private void setDestSchema(String dSchema) { this.dSchema = dSchema; }
        private void setDBType(int dbType) { this.dbType = dbType; }

        /**
         * Appends a grant for Oracle only and returns the buffer length, which is 0 for other
         * types because the caller passes a fresh buffer.
         */
        private int addGrantPrivStmt(StringBuffer sqlString) {
            if (getDBType() == 2) {    // Oracle
                sqlString.append("grant select on " + getTableName() + " to " + getDestSchema());
            }
            return sqlString.length();
        }

        /**
         * Produces text of the form create view DSCHEMA.V_ORDER_LINE ( V_ORDER_ID, ... ) as select
         * ORDER_ID, ... from SSCHEMA.ORDER_LINE, with both column lists built from the same
         * non-skipped fields in the same order.
         */
        private int addCreateViewStmt(StringBuffer sqlString)
        {
            sqlString.append("create view ");
            addViewClause(sqlString);
            sqlString.append(" (");
            addColumnList(sqlString);
            sqlString.append(")\n  as select ");
            addBaseColumnList(sqlString);
            sqlString.append("\n     from ");
            addTableClause(sqlString);

            return sqlString.length();
        }
        /**
         * Drop needs only the qualified view name.
         */
        private int addDropViewStmt(StringBuffer sqlString)
        {
            sqlString.append("drop view ");
            addViewClause(sqlString);

            return sqlString.length();
        }
        /**
         * SQL Server gets database.schema.table; the other types get schema.table.
         */
        private void addTableClause(StringBuffer sqlString) 
        { 
            addDatabaseClause(sqlString, getSrcDBName());
            addSchemaClause(sqlString, getSrcSchema());
            sqlString.append(getTableName());
        }
        private void addViewClause(StringBuffer sqlString) {
            addSchemaClause(sqlString, getDestSchema());
            sqlString.append(getName());
        }
        private void addDatabaseClause(StringBuffer sqlString, String dbName) {
            if (getDBType() == 4)    // SQL Server
                sqlString.append(dbName + ".");
        }
        private void addSchemaClause (StringBuffer sqlString, String schemaName) {
            sqlString.append(schemaName + ".");
        }
        /**
         * Lists the view's column names, each V_ plus the field's classic name in underscore form,
         * dropping the trailing comma at the end.
         */
        private void addColumnList(StringBuffer sqlString)
        {
            Field fld;
            String colName;
            int len;

            //full column list
            Iterator i = getColumns().iterator();

            while (i.hasNext()) {
                fld = ((Column) i.next()).getField();
                
                //skip bad columns
                if (fld.skip()) continue;
                colName = toViewName(nameUtil.classicToSqlAlias(fld.getClassicName()));
                sqlString.append("\n    " + colName + ",");
            }

            //trim comma
            len = sqlString.length();
            sqlString.delete(len-1, len); 
        }
        /**
         * Lists the source columns in the same order as addColumnList, wrapping nullable ones in a
         * null-replacement so the view never returns null for them.
         */
        private void addBaseColumnList(StringBuffer sqlString)
        {
            Column viewCol;
            Field fld;

            //full column list
            Iterator i = getColumns().iterator();
            
            while (i.hasNext()) {
                viewCol = (Column) i.next();
	            fld = viewCol.getField();
            
                //skip bad columns
    	        if (fld.skip()) continue;

                sqlString.append("\n        ");
    	        if (fld.allowNull()) addNVLClause(sqlString, viewCol);
	            else                       sqlString.append(viewCol.getName());
                sqlString.append(",");
            }
            
            //trim comma
            int len = sqlString.length();
            sqlString.delete(len-1, len);
        }
        /**
         * Oracle uses NVL, SQL Server ISNULL and DB2 VALUE, each with the fallback value from
         * getNVLClause for that database.
         */
        private void addNVLClause (StringBuffer sqlString, Column viewCol) {
            switch (getDBType()) {
                case 2:    // Oracle
	                sqlString.append("NVL(" + viewCol.getName() + ", " 
    			        + viewCol.getNVLClause(2) + ")");
                    break;
                case 4:    // SQL Server
	                sqlString.append("ISNULL(" + viewCol.getName() + ", " 
			        + viewCol.getNVLClause(4) + ")");
                    break;
                case 5:    // DB2
	                sqlString.append("VALUE(" + viewCol.getName() + ", " 
		            + viewCol.getNVLClause(5) + ")");
                    break;
            }
        }
    }  
    private class Column 
    { 
	    /**
	     * Source-side description of one column: its name, vendor type name, JDBC type code, size,
	     * scale, and the Field it maps to.
	     */
	    String name,
		       typeName;
        Field field;
	    short type;
        int colSize, 
            decSize;    
        boolean varchar;

        Column(String name) {
            this.name = name;
            this.field = null;
            this.typeName = null;
            this.type = -1;
            this.colSize = -1;
            this.decSize = -1;
            this.varchar = false;
        }
        
        private String getName() { return name; }
        private Field getField() { return field; }
	    private String getTypeName() { return typeName; }
        private short getType() { return type; }
        private int getColSize() { return colSize; }
        private int getDecSize() { return decSize; }

        private void setRepresentation (String typeName, short type, int colSize, int decSize, 
            boolean varchar, Field field) 
        {
	        this.typeName = typeName;        
            this.type = type;
            this.colSize = colSize;
            this.decSize = decSize;
            this.varchar = varchar;
            this.field   = field;
        }
        /**
         * Numeric, binary and time columns fall back to 0; date columns fall back to the minimum
         * date in that database's syntax; anything else falls back to a one-space string, except a
         * vendor FLOAT, which gets 0.
         */
        private String getNVLClause(int dbType)
        {
            switch (getType()) {
                case Types.TINYINT:
                case Types.BINARY:
                case Types.NUMERIC:
                case Types.DECIMAL:
                case Types.INTEGER:
                case Types.SMALLINT: 
                case Types.FLOAT:
                case Types.REAL:
                case Types.DOUBLE:
                case Types.TIME:
                    return "0";
                case Types.DATE: 
                case Types.TIMESTAMP:  
                    switch (dbType) 
                    {
                        case 2:    // Oracle
                            return "TO_DATE('" + ORA_MIN_DATE + "', 'YYYYMMDD')"; 
                        case 5:    // DB2
                            return "DATE('"+IBM_MIN_DATE+"')";
                        default:
                            return "convert(DATETIME, '" + MSF_MIN_DATE + "', 112)";
                    }
               
                default:
                    if (getTypeName().equals("FLOAT")) return "0"; 
                    return "' '"; 
            } 
        }
    }
    /**
     * One relation from a file to a referenced file through a referenced set, with the column
     * pairs that join them; skip keeps it out of gen rows.
     */
    private class Relation
    {
        private String name,
                 sqlAlias;
        private File   relatedTable;
        private Set    relatedIndex;
        private List   relFldMap;
        private boolean skip;
        
        Relation(String name) {
            this.name = name;
            this.sqlAlias = null;
            this.relatedTable = null;
            this.relatedIndex = null;
            this.relFldMap = new ArrayList();
            this.skip = false;
        }

        private String getName() { return name; }
        private String getSqlAlias() { return sqlAlias; }
        private File getRelatedFile() { return relatedTable; }
        private Set getSet() { return relatedIndex; }
        private List getRelatedFieldMap() { return relFldMap; }
        private boolean skip() { return skip; }
    
        private void setSqlAlias(String sqlAlias) { this.sqlAlias = sqlAlias; }
        private void setRelatedFile(File relatedTable) { this.relatedTable = relatedTable; }
        private void setRelatedSet(Set relatedIndex) { this.relatedIndex = relatedIndex; }
        private void setRelatedFieldMap(List relFldMap) { this.relFldMap = relFldMap; }
        private void setSkip(boolean skip) { this.skip = skip; }
    }
    
    /**
     * One column pair of a relation: the referenced key field and the referencing field.
     */
    private class RelatedFieldMap
    {
        private Field pkFld,
                      fkFld;
        
        RelatedFieldMap(Field pkFld, Field fkFld) {
            this.pkFld = pkFld;
            this.fkFld = fkFld;
        }
        
        private Field getPKField() {return pkFld; }
        private Field getFKField() {return fkFld; }
    }

    /**
     * One index column with its direction; desc comes from ASC_OR_DESC being "D".
     */
    private class SortField
    {
        private Field field;
        private boolean desc;

        SortField(Field field, boolean desc) {
            this.field = field;
            this.desc  = desc;
        }

        private Field getField()  { return field; }
        private boolean isDesc()  { return desc; }
    }
    
    /**
     * One index of a file. duplicates is the negation of the source unique flag, and
     * keyChangesAllowed is fixed from primary at construction, so setPrimary later does not change
     * it.
     */
    private class Set
    {
        
        private String name,
                 sqlAlias,
                 classicName;
        private boolean primary,
                        duplicates, 
                        keyChangesAllowed;
        private int     indexNumber;

        private List sortFields;
        private boolean skip;
        
        Set(String name, int indexNumber, boolean primary, boolean duplicates) {
            this.name = name;
            this.sqlAlias = null;
            this.classicName = null;
            this.primary = primary;
            this.duplicates = duplicates;
            this.keyChangesAllowed = !primary;
            this.indexNumber = indexNumber;
            this.skip = false;
        }
        private String getName() { return name; }
        private String getSqlAlias() { return sqlAlias; }
        private String getClassicName() { return classicName; }
        private List getSortFields() { return sortFields; }
        private boolean isPrimary() { return primary; }
        private boolean allowDuplicates() { return duplicates; }
        private boolean allowsKeyChanges() { return keyChangesAllowed; }
        private int getIndexNumber() { return indexNumber; }
        private boolean skip() { return skip; }
        
        private void setPrimary(boolean primary) { this.primary = primary; }
        private void setClassicName(String classicName) { this.classicName = classicName; }
        private void setSqlAlias(String sqlAlias) { this.sqlAlias = sqlAlias; }
        private void setSortFields(List sortFields) { this.sortFields = sortFields; }
        private void setIndexNumber(int indexNumber) { this.indexNumber = indexNumber; }
        private void setSkip(boolean skip) { this.skip = skip; }
    }
    
    /**
     * Gen-side description of one column. repType, colSize and decSize are set by
     * setRepresentation in addColumns; fldNbr is the running kept-field count; skip keeps the
     * field out of gen rows and views; nullability records whether the column allows nulls.
     */
    private class Field
    {
    	String name,
       	       classicName,
    	       sqlAlias,
               sqlBaseName;
    	
    	int    repType,
    	       colSize,
               decSize,
               fldNbr;

               
        boolean varchar,
            skip,
            nullability;
    	
    	Field(String lplName)
    	{
            this.name = lplName;
            this.classicName = null;
            this.sqlAlias = null;
            this.sqlBaseName = null;
            this.repType = -1;
            this.colSize = -1;
            this.decSize = -1;
            this.varchar =  false; 
            this.fldNbr = -1;
            this.skip = false;
            this.nullability = false;
    	}
    	
    	private String  getName() {return name; }
    	private String  getClassicName() {return classicName; }
    	private String  getSqlAlias() {return sqlAlias; }
    	private String  getSqlBaseName() {return sqlBaseName; }

    	
    	private int     getRepType() {return repType; }
    	private int     getColSize() {return colSize; }
        private int     getFldNbr() {return fldNbr; }
    	private int     getDecSize() {return decSize; }

        private boolean skip() {return skip; }
        private boolean allowNull() {return nullability; }
    	
    	private void    setName(String name) { this.name = name; }
    	private void    setClassicName(String classicName) { this.classicName = classicName; }
        private void    setSqlAlias(String sqlAlias) { this.sqlAlias = sqlAlias; }
    	private void    setSqlBaseName(String sqlBaseName) { this.sqlBaseName = sqlBaseName; }
                
        private void    setRepresentation( int repType, int colSize, int decSize, boolean varchar,
            boolean skip, boolean nullability, int fldNbr) 
    	{
            this.repType = repType;
            this.colSize = colSize;
            this.decSize = decSize;
            this.varchar =  varchar; 
            this.fldNbr = fldNbr;
            this.skip = skip;
            this.nullability = nullability;
    	}
    }
     
    /**
     * One source table: its names, prefix and the lists of Fields, Sets and Relations built by
     * addColumns, addIndexes and the foreign-key readers.
     */
    private class File
    {
        String lplName,
               classicName,
               sqlAlias,
               sqlBaseName,
               prefix,
            space,
            code;
        
        List   fields,
               sets,
               rels;

        boolean skip;
        
        File(String lplName)
        {
            this.lplName = lplName;
            this.classicName = null;
            this.sqlAlias = null;
            this.sqlBaseName = null;
            this.prefix = null;
            fields = new ArrayList();
            sets = new ArrayList();
            rels = new ArrayList();
            this.skip = false;
        }
        
        private String  getName() {return lplName; }
        private String  getClassicName() {return classicName; }
        private String  getSqlAlias() {return sqlAlias; }
        private String  getSqlBaseName() {return sqlBaseName; }

        private String  getPrefix() {return prefix; }
        private String  getSystemCode() {return code; }
        private List    getSets() { return sets; }
        private List    getRelations() { return rels; }
        private List    getFields() { return fields; }
        private boolean skip() { return skip; }
        
        private void    setClassicName(String classicName) { this.classicName = classicName; }
        private void    setSqlAlias(String sqlAlias) { this.sqlAlias = sqlAlias; }
        private void    setSqlBaseName(String sqlBaseName) { this.sqlBaseName = sqlBaseName; }

        private void    setSystemCode(String code) { this.code = code; }
        private void    setPrefix(String prefix) { this.prefix = prefix; }
        private void    setSkip(boolean skip) { this.skip = skip; }
    }
    /**
     * Name conversions between the underscore SQL form, the hyphenated classic form and the
     * mixed-case form.
     */
    private class NameUtil
	{
        /**
         * Upper-cases and turns hyphens into underscores, e.g. order-line becomes ORDER_LINE.
         */
        public String classicToSqlAlias(String classicName)
        {
            int idx = classicName.indexOf("-");
            
            if (idx < 0) return classicName.toUpperCase();
            StringBuffer sqlAlias = new StringBuffer(classicName.toUpperCase());
            
            while ( idx >= 0 ) {
                sqlAlias.setCharAt(idx, '_');
                idx = classicName.indexOf('-', idx+1);
            } 
            
            return sqlAlias.toString();
        }    
        /**
         * Turns underscores into hyphens, keeping case; ORDER_LINE becomes ORDER-LINE.
         */
        private String sqlToClassicName(String dbName)
        {
            int idx = dbName.indexOf("_");
            
            if (idx < 0) return dbName;
            StringBuffer classicName = new StringBuffer(dbName);
            
            while ( idx >= 0 ) {
                classicName.setCharAt(idx, '-');
                idx = dbName.indexOf('_', idx+1);
            } 
            
            return classicName.toString();
        }
        public String lplToClassicName(String lplName) {
            return lplToAlias(lplName, '-', 0);
        }
        /**
         * Treats underscores as word breaks when building the mixed-case name.
         */
        public String sqlToLplName(String sqlAlias) {
            return aliasToLplName(sqlAlias, '_');
        }
        private String lplToAlias(String lplName, char idChar, int case1) 
        {   
            int len = lplName.length();
            StringBuffer alias = new StringBuffer();    
            
            for (int i = 0; i < len; i++) {    
                char cTmp = lplName.charAt(i);
        
                if (cTmp == '_') { 
                    alias.append(idChar);
                }
                else alias.append(cTmp);
            }
            
            return alias.toString();
        }
        /**
         * Keeps the first letter of each underscore-separated word upper-case and lower-cases the
         * rest, dropping the underscores. A leading digit adds F_, and a non-letter at a word
         * start gets an extra underscore before it: 1ST_QTR becomes F__1stQtr.
         */
        private String aliasToLplName(String alias, char idChar)
        {   
            StringBuffer lplName = new StringBuffer();
            
            //cant start with a number
            int len = alias.length();
            if (Character.isDigit(alias.charAt(0))) lplName.append("F_");

            //convert to legal
            boolean upper = true;      
            for (int i = 0; i < len; i++) {    
                char cTmp = alias.charAt(i);
                if (upper == false) {    
                    if (cTmp == idChar) {
                        upper = true;
                        continue;
                    }
                    else cTmp = Character.toLowerCase(cTmp);                    
                }
                else if (! Character.isLetter(cTmp)) lplName.append('_');      
                // Characters that cannot appear in a Java identifier, such as a hyphen, become
                // underscores.
                if (! Character.isJavaIdentifierPart(cTmp)) cTmp = '_';
                lplName.append(cTmp);                    
                upper = false;
            }
            
            return lplName.toString();
        }
    }
}
