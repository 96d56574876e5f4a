/*
 * Builds SQL script text for moving tables from a source database to a destination database. The
 * constructor turns each integer database type into a view maker class and a SQL generator class,
 * chosen by name and built by reflection. It then wires them into one shared column converter and
 * one table converter per side. The public methods delegate to those converters, or run an
 * external DDL program and capture its output. All collaborators are final fields set during
 * construction, so an instance is bound to one source and destination pair.
 */
package com.lorrovia.rdtech.db.sql.util;

import com.lorrovia.rdtech.db.sql.common.SqlViewMaker;
import com.lorrovia.rdtech.db.sql.jdbc.JDBCDriver;
import com.lorrovia.rdtech.util.Lawson;
import com.lorrovia.rdtech.util.SpawnProcess;

import java.io.ByteArrayInputStream;
import java.io.PrintStream;
import java.lang.reflect.Constructor;
import java.util.Properties;

public class ScriptGen {

    /**
     * Set once in the constructor. The src fields describe the source database and the dest fields
     * describe the destination.
     */
    final String srcDA;
    final String destDA;
    final int srcDbType;
    final int destDbType;
    final ColumnConverter columnConverter;
    final TableConverter srcTableConverter;
    final TableConverter destTableConverter;
    final SqlViewMaker srcViewMaker;
    final SqlViewMaker destViewMaker;
    final SqlGenerator srcSqlGenerator;
    final SqlGenerator destSqlGenerator;

    public ScriptGen( String srcDA, String destDA, String srcURL, String destURL, int srcDbType, int destDbType, String customColPropsDef, boolean is7xIseries ) throws Exception {
	this.srcDA = srcDA;
	this.destDA = destDA;
	this.srcDbType = srcDbType;
	this.destDbType = destDbType;
	// The view makers must exist before the SQL generators, because getSqlGenerator builds a
	// SqlDictCompare from both view maker fields. Only the source side honours the 7.x iSeries
	// choice; the destination always passes false.
	srcViewMaker = getViewMaker( srcDbType, srcURL, srcDA, is7xIseries );
	destViewMaker = getViewMaker( destDbType, destURL, destDA, false );
	srcSqlGenerator = getSqlGenerator( srcDbType );
	destSqlGenerator = getSqlGenerator( destDbType );

	// Loaded by name and built through instantiateClass, like the other collaborators.
	Class columnConverterClass;
	try {
	    columnConverterClass = Class.forName( "com.lorrovia.rdtech.db.sql.util.ColumnConverter" );
	}
	catch( Exception e ) {
	    throw e;
	}

	SqlDictCompare sqlDictCompare = new SqlDictCompare( srcViewMaker, destViewMaker );
	Properties customColProps = new Properties();
	// The definition text is parsed as properties content. A null definition leaves customColProps
	// empty, and that empty object is still passed to the converter.
	if( customColPropsDef != null ) customColProps.load( new ByteArrayInputStream( customColPropsDef.getBytes() ) );
	// instantiateClass matches constructors by the runtime class of each argument. The
	// ColumnConverter constructor must therefore take (SqlDictCompare, Properties, Boolean), with
	// a boxed Boolean and not a primitive boolean.
	Object[] args = { sqlDictCompare, customColProps, Boolean.valueOf( false ) };
	columnConverter = (ColumnConverter)instantiateClass( columnConverterClass, args );

	// Both table converters share the same column converter, but each uses the SQL generator of
	// its own side.
	srcTableConverter = new TableConverter( columnConverter, srcSqlGenerator );
	destTableConverter = new TableConverter( columnConverter, destSqlGenerator );
    }

    /**
     * Any type code not listed, not just the Informix one, falls to the Ifx view maker. For DB_IBM
     * with is7xIseries set, the iSeries 7x class is built instead of the plain IBM class. The
     * three constructor arguments are all Strings. A null URL, dbName or Lawson.ladbdir makes
     * instantiateClass fail when it calls getClass.
     */
    private SqlViewMaker getViewMaker( int dbType, String URL, String dbName, boolean is7xIseries ) throws Exception {

	Object[] args = { URL, dbName, Lawson.ladbdir };
	SqlViewMaker viewMaker = null;
	Class viewMakerClass = null;
	Class iSeries7xViewMakerClass = null;

	switch( dbType ) {
	    case JDBCDriver.DB_ORA:
		viewMakerClass = Class.forName( "com.lorrovia.rdtech.db.sql.oradb.OraSqlViewMaker" );
		break;
	    default:
		viewMakerClass = Class.forName( "com.lorrovia.rdtech.db.sql.ifxdb.IfxSqlViewMaker" );
		break;
	    case JDBCDriver.DB_IBM:
		viewMakerClass = Class.forName( "com.lorrovia.rdtech.db.sql.ibmdb.IbmSqlViewMaker" );
		if( is7xIseries ) iSeries7xViewMakerClass = Class.forName( "com.lorrovia.rdtech.db.sql.ibmdb.IbmSqlViewMakerISeries7x" );
		break;
	    case JDBCDriver.DB_MSF:
		viewMakerClass = Class.forName( "com.lorrovia.rdtech.db.sql.msfdb.MsfSqlViewMaker" );
		break;
	    case JDBCDriver.DB_SYB:
		viewMakerClass = Class.forName( "com.lorrovia.rdtech.db.sql.sybdb.SybSqlViewMaker" );
		break;
	}

	// The iSeries 7x class is only set on the IBM path, so it replaces the plain IBM class only
	// there.
	if( iSeries7xViewMakerClass != null )
	    viewMaker = (SqlViewMaker)instantiateClass( iSeries7xViewMakerClass, args );
	else
	    viewMaker = (SqlViewMaker)instantiateClass( viewMakerClass, args );

	return( viewMaker );
    }

    /**
     * Like getViewMaker, any type not listed maps to the Ifx generator. The SqlDictCompare built
     * here reads both view maker fields, so this must run after those fields are assigned.
     */
    private SqlGenerator getSqlGenerator( int dbType ) throws Exception {

	Class sqlGeneratorClass = null;

	switch( dbType ) {
	    case JDBCDriver.DB_ORA:
		sqlGeneratorClass = Class.forName( "com.lorrovia.rdtech.db.sql.util.OraSqlGenerator" );
		break;
	    case JDBCDriver.DB_IBM:
		sqlGeneratorClass = Class.forName( "com.lorrovia.rdtech.db.sql.util.IbmSqlGenerator" );
		break;
	    case JDBCDriver.DB_MSF:
		sqlGeneratorClass = Class.forName( "com.lorrovia.rdtech.db.sql.util.MsfSqlGenerator" );
		break;
	    case JDBCDriver.DB_SYB:
		sqlGeneratorClass = Class.forName( "com.lorrovia.rdtech.db.sql.util.SybSqlGenerator" );
		break;
	    default:
		sqlGeneratorClass = Class.forName( "com.lorrovia.rdtech.db.sql.util.IfxSqlGenerator" );
		break;
	}

	SqlDictCompare sqlDictCompare = new SqlDictCompare( srcViewMaker, destViewMaker );
	Object[] args = { sqlDictCompare };
	SqlGenerator sqlGenerator = (SqlGenerator)instantiateClass( sqlGeneratorClass, args );

	return( sqlGenerator );
    }

    //
    // external interface APIs
    //

    public String getBuildTableDdlText( String buildCmdOptions, boolean bldDataOnly ) throws Exception {

	// The script comes from an external DDL program for the destination type, run to completion
	// with its stdout captured.
	String scriptText = "";
	// "D" asks for data-only statements and "T" for table statements. getBuildIndexesText uses "I"
	// with the same command layout.
	String bldStmtsTypeOption = ( bldDataOnly ) ? "D" : "T";
	String availabilityOption = "-";
	String scriptOutputOption = "";
	String targetDatabaseOption = " " + destDA + " ";
	// For DB_ORA, data area D1 and options "X", the command is gendir + "/bin/bldora10ddl  -T  D1
	// X". The empty output option leaves two spaces after the program name.
	String command = getDdlCommand( destDbType ) + " " + scriptOutputOption + " "
			    + availabilityOption + bldStmtsTypeOption + " " + targetDatabaseOption + buildCmdOptions;

	scriptText = runProcess( command, true, false );
	// runProcess returns null on a non-zero exit. Returning here keeps null from being
	// concatenated into the text "null" plus the commit text.
	if( scriptText == null ) return( null );

	// Only data-only scripts get the end-of-transaction text. It is "commit work;" for DB_IBM and
	// empty for the other types.
	if( bldDataOnly ) scriptText += getEndTransactionText( destDbType );
	return( scriptText );
    }

    public String getBuildIndexesText( String buildCmdOptions ) throws Exception {

	String scriptText = "";
	String bldStmtsTypeOption = "I";
	String availabilityOption = "-";
	String scriptOutputOption = "";
	String targetDatabaseOption = " " + destDA + " ";
	String command = getDdlCommand( destDbType ) + " " + scriptOutputOption + " "
			    + availabilityOption + bldStmtsTypeOption + " " + targetDatabaseOption + buildCmdOptions;

	// A non-zero exit returns null to the caller, because the error stream is not requested here.
	scriptText = runProcess( command, true, false );

	return( scriptText );
    }

    /**
     * Returns stderr or stdout as chosen. A non-zero exit gives null, or with stderr chosen (whose
     * callers take any text as failure) the exit status and stderr. Stdout is always read with
     * waiting enabled.
     */
    public String runProcess( String cmd, boolean waitForCompletion, boolean useErrorStream ) throws Exception {

	SpawnProcess spawnProcess = new SpawnProcess( cmd, false );
	int exitValue = spawnProcess.start( waitForCompletion );
	if( exitValue != 0 ) return( useErrorStream ? "exit status " + exitValue + ": " + spawnProcess.getStderr( waitForCompletion ) : null );

	String resultValue = "";
	if( useErrorStream ) {
	    resultValue = spawnProcess.getStderr( waitForCompletion );
	}
	else {
	    resultValue = spawnProcess.getStdout( true );
	}
	return( resultValue );
    }

    public String getInsertAsSelectText( String destTableName, String srcTableName ) throws Exception {

	String scriptText = "";
	// The destination converter builds the statement from both view makers, so the
	// destination-side SQL generator controls the syntax.
	scriptText += destTableConverter.generateInsertAsSelectSQL( srcViewMaker, destViewMaker, destTableName, srcTableName );
	// The newline always precedes the end text, so non-IBM scripts end with a bare newline.
	scriptText += "\n" + getEndTransactionText( destDbType );
	return( scriptText );
    }

    public String getUnloadText( String tableName, String destSchema,
				 String useTable, String word1, String word2,
				 String columnRange, String destHostName,
				 PrintStream log, PropertiesFile properties ) throws Exception {
	String scriptText = "";
	// destHostName is passed before columnRange here, the reverse of this method's own parameter
	// order. The destination SQL generator is passed as well, so unload SQL can match the target
	// format.
	scriptText += srcTableConverter.generateUnloadSQL( srcViewMaker, tableName, destSchema,
            useTable, word1, word2, destHostName, columnRange, destSqlGenerator, log, properties );
	return( scriptText );
    }

    public String getLoadText( String tableName, String destSchema,
			       String useTable, String verify, String log,
			       String ignoreSpaces, String qualifier,
			       PrintStream printStream, PropertiesFile properties ) throws Exception {
	String scriptText = "";
	// ignoreSpaces is passed before log here, the reverse of this method's own parameter order.
	scriptText += destTableConverter.generateLoadSQL( destViewMaker, tableName, destSchema,
            useTable, verify, ignoreSpaces, log, qualifier, printStream, properties );
	return( scriptText );
    }

    public String getCreateFunctionsText() throws Exception {
	String scriptText = "";
	// Functions are owned by the source schema but generated with the destination SQL generator.
	scriptText += srcTableConverter.generateCreateFunctionsSQL( destSqlGenerator, srcViewMaker.getSchema() );
	return( scriptText );
    }

    public String getDropFunctionsText() throws Exception {
	String scriptText = "";
	scriptText += srcTableConverter.generateDropFunctionsSQL( srcViewMaker.getSchema() );
	return( scriptText );
    }
    
    public String getSrcSQLTableName( String fileName ) throws Exception {
        // The Src and Dest lookups below differ only in which converter and view maker they use.
        return( srcTableConverter.getSQLTableName( srcViewMaker, fileName ) );
    }

    public String getDestSQLTableName( String fileName ) throws Exception {
        return( destTableConverter.getSQLTableName( destViewMaker, fileName ) );
    }

    public String[][] getSrcSQLColumnNames( String fileName ) throws Exception {
    	return( srcTableConverter.getSQLColumnNames( srcViewMaker, fileName ) );
    }

    public String[][] getDestSQLColumnNames( String fileName ) throws Exception {
    	return( destTableConverter.getSQLColumnNames( destViewMaker, fileName ) );
    }

    public String[][] getSrcSQLIndexNames( String fileName ) throws Exception {
    	return( srcTableConverter.getSQLIndexNames( srcViewMaker, fileName ) );
    }

    public String[][] getDestSQLIndexNames( String fileName ) throws Exception {
    	return( destTableConverter.getSQLIndexNames( destViewMaker, fileName ) );
    }

    //
    // helper routines
    //

    private static Object instantiateClass( Class classname, Object[] methodArgs ) throws Exception {
	// Parameter types are taken from the runtime classes of the arguments, so a constructor
	// declared with a supertype or a primitive is not matched. getConstructor finds only public
	// constructors. A null argument throws NullPointerException.
	Class[] args = new Class[ methodArgs.length ];
	for( int i = 0; i < methodArgs.length; i++ ) {
	    args[ i ] = methodArgs[ i ].getClass();
	}
	Constructor constructor = classname.getConstructor( args );
	Object returnValue = constructor.newInstance( methodArgs );
	return( returnValue );
    }

    private static String getDdlCommand( int dbType ) {
	// An unlisted type, including Informix, returns "" instead of a program path.
	String ddlRoot = Lawson.gendir + "/bin/";
	switch( dbType ) {
	    case JDBCDriver.DB_ORA:
		return( ddlRoot + "bldora10ddl" );
	    case JDBCDriver.DB_IBM:
		return( ddlRoot + "bldibmddl" );
	    case JDBCDriver.DB_MSF:
		return( ddlRoot + "bldmsf2000ddl" );
	    case JDBCDriver.DB_SYB:
		return( ddlRoot + "bldsyb12ddl" );
	}
	return ("");
    }

    private static String getEndTransactionText( int dbType ) {
        // Only DB_IBM needs an explicit commit; every other type gets "".
        switch( dbType ) {
	    case JDBCDriver.DB_IBM:
		return( "commit work;" );
	}
        return("");
    }
}
