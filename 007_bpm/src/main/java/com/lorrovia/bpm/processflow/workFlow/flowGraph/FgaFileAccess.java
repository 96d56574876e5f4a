/*
 * Carries out one file operation chosen by an integer code: read a file into the connector output,
 * write or append a process variable's data, test whether a path exists, delete a file, or list a
 * directory's file names into a process variable. Settings come in from the flow XML through
 * loadPropertiesFromXml, go back out through getJAXBActivityObject, and pass through the
 * _propertyValues table in setPropertyValues and restorePropertyValues. startActivity resolves the
 * path, runs the chosen branch, and reports through setConnectorOutput and listener log events.
 * The stopOnError prop is held inverted as _proceedOnSuccessCheckFailure, which sets both the
 * connector flag on failure and whether the process is ended.
 */
package com.lorrovia.bpm.processflow.workFlow.flowGraph;

import com.lorrovia.bpm.coreutils.ReadOnlyConfigProperties;
import com.lorrovia.bpm.coreutils.ReadWriteConfigProperties;
import com.lorrovia.bpm.coreutils.Utils;
import com.lorrovia.bpm.processflow.utility.PFlowUtils;
import com.lorrovia.bpm.processflow.workFlow.xmlbinding.Activity;
import com.lorrovia.bpm.processflow.workFlow.xmlbinding.Prop;
import com.lorrovia.bpm.processflow.workFlow.xmlbinding.types.PropPropType;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.RandomAccessFile;
import java.util.Hashtable;
import java.util.Vector;

/**	This class is a service to perform standard actions on files.
 *
 */
public class FgaFileAccess extends FgActivity
{
	public static String version =
		":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm" +
		"/processflow/workFlow/flowGraph/Attic/FgaFileAccess.java,v" +
		" 1.5.6.1.2.6 2007/08/15 14:06:38 builder2 Exp $";

	static final long serialVersionUID = 7404418332112270953L;
	private String _file = "";
	private String _variable = "";
	/**
	 * Holds one of the READ to LIST_FILES codes; the default of 0 selects READ.
	 */
	private int _function = 0;

	public static final String ACTIVITY_TYPE = "ACCFIL";

	public static final int READ = 0;
	public static final int WRITE = 1;
	public static final int APPEND = 2;
	public static final int EXISTS = 3;
	public static final int DELETE = 4;
	public static final int LIST_FILES = 5;

	public static final String READ_STRING = "read";
	public static final String WRITE_STRING = "write";
	public static final String APPEND_STRING = "append";
	public static final String EXISTS_STRING = "exists";
	public static final String DELETE_STRING = "delete";
	public static final String LIST_FILES_STRING = "list files";

	static final String FUNCTION = "function";
	static final String DATA_SOURCE = "dataSource";
	static final String FILE_PATH_NAME = "filePathName";
	static final String STOP_ON_ERROR = "stopOnError";
	/**
	 * True means a failed operation does not end the process. It is the inverse of the stopOnError
	 * XML prop, so stopOnError "true" stores false here.
	 */
	private boolean _proceedOnSuccessCheckFailure = true;


	/** The name of the file.
	 *
	 */
	public void setFile( String file )
	{
		_file = file;
	}

	/** Get the name of the file.
	 *
	 */
	public String getFile()
	{
		return _file;
	}

	/** Sets the name of the variable this activity accesses.
	 *
	 */
	public void setVariable( String variable )
	{
		_variable = variable;
	}

	/** Get the name of the variable this activity accesses.
	 *
	 */
	public String getVariable()
	{
		return _variable;
	}

	/** Sets what function of the activity to be performed.
	 *	@param function Integer constant representing the function.
	 */
	public void setFunction( int function )
	{
		_function = function;
	}

	/** Gets what the function of the activity should perform.
	 *
	 */
	public int getFunction()
	{

		return _function;
	}

	/** Sets whether to proceed on success or failure of check.
	 *	
	 *
	 */
	public void setProceedOnSuccessCheckFailure( boolean proceedOnSuccessCheckFailure )
	{
		_proceedOnSuccessCheckFailure = proceedOnSuccessCheckFailure;
	}

	/** Gets whether to proceed on success or failure of check.
	 *	
	 *
	 */
	public boolean isProceedOnSuccessCheckFailure()
	{

		return _proceedOnSuccessCheckFailure;
	}

	/** Gets the function as a string.
	 */
	String getStringFunction()
	{
		String functionString = null;
		// Any code outside the six constants leaves the result null, and getJAXBActivityObject
		// then writes that null as the function prop's data.
		switch ( getFunction() )
		{
			case READ: functionString = READ_STRING;
				break;
			case WRITE: functionString = WRITE_STRING;
				break;
			case APPEND: functionString = APPEND_STRING;
				break;
			case EXISTS: functionString = EXISTS_STRING;
				break;
			case DELETE: functionString = DELETE_STRING;
				break;
			case LIST_FILES: functionString = LIST_FILES_STRING;
				break;
		}
		return functionString;
	}
	void setStringFunction( String functionString )
	{
		// Matching is exact and case-sensitive, and any unmatched or null string falls back to
		// READ. For example, "Read" becomes READ only through that fallback, and LIST_FILES needs
		// "list files" with the space.
		int function = 0;
		if ( READ_STRING.equals( functionString ) )
			function = READ;
		else if ( WRITE_STRING.equals( functionString ) )
			function = WRITE;
		else if ( APPEND_STRING.equals( functionString ) )
			function = APPEND;
		else if ( EXISTS_STRING.equals( functionString ) )
			function = EXISTS;
		else if ( DELETE_STRING.equals( functionString ) )
			function = DELETE;
		else if ( LIST_FILES_STRING.equals( functionString ) )
			function = LIST_FILES;
		setFunction( function );
	}

	public FgaFileAccess()
	{
		setActivityType( ACTIVITY_TYPE );
	}

	public FgaFileAccess( Activity activity )
	{
		this();
		loadPropertiesFromXml( activity );
	}


	/**
	 *  Get properties from the XML object and store
	 *	them locally.
	 *
	 * @param activity the JAXB representation of this activity
	 */
	protected void loadPropertiesFromXml( Activity activity )
	{
		super.loadPropertiesFromXml( activity );
		Prop[] props = activity.getProp();
		Prop prop = null;

		// Get the local properties out of the XML
		// file and set them locally.
		for ( int count = 0; count < props.length; ++count )
		{
			prop = props[ count ];
			// Props with other names are skipped. If a name appears twice, the later prop wins
			// because its setter runs again.
			if ( FUNCTION.equals( prop.getName() ) )
			{
				setStringFunction( PFlowUtils.getCData(
				                       prop.getAnyData() ) );
			}
			else if ( DATA_SOURCE.equals( prop.getName() ) )
			{
				setVariable( PFlowUtils.getCData(
				                 prop.getAnyData() ) );
			}
			else if ( FILE_PATH_NAME.equals( prop.getName() ) )
			{
				setFile( PFlowUtils.getCData(
				             prop.getAnyData() ) );
			}
			else if ( STOP_ON_ERROR.equals( props[ count ].getName() ) )
			{
				// Boolean.valueOf gives true only for "true" in any case, so any other value makes
				// the activity proceed on failure. If the prop is absent, the field keeps its
				// default of true.
				setProceedOnSuccessCheckFailure(
					!Boolean.valueOf( PFlowUtils.getCData(
				                             props[ count ].getAnyData() ) ).booleanValue() );
			}
		}
	}

	/**
	 * Class objects are filled on first use by the conditional expressions below and reused after
	 * that.
	 */
	private static Class stringClass;
	private static Class booleanClass;
	/**
	 * Appends the four local props after the base class's props. Each is a SIMPLE prop with CDATA
	 * data and a class name, under the same names that loadPropertiesFromXml reads back.
	 */
	public Activity getJAXBActivityObject()
	{
		Activity activity = super.getJAXBActivityObject();
		Prop prop = null;

		// Store the local properties in the XML file object.
		prop = new Prop();
		prop.setName( FUNCTION );
		prop.setAnyData( PFlowUtils.addCData( getStringFunction() ) );
		prop.setClassName( ( stringClass == null ? stringClass = classForName( "java.lang.String" ) : stringClass ).getName() );
		prop.setPropType( PropPropType.SIMPLE );
		activity.addProp( prop );

		prop = new Prop();
		prop.setName( DATA_SOURCE );
		prop.setAnyData( PFlowUtils.addCData( getVariable() ) );
		prop.setClassName( ( stringClass == null ? stringClass = classForName( "java.lang.String" ) : stringClass ).getName() );
		prop.setPropType( PropPropType.SIMPLE );
		activity.addProp( prop );

		prop = new Prop();
		prop.setName( FILE_PATH_NAME );
		prop.setAnyData( PFlowUtils.addCData( getFile() ) );
		prop.setClassName( ( stringClass == null ? stringClass = classForName( "java.lang.String" ) : stringClass ).getName() );
		prop.setPropType( PropPropType.SIMPLE );
		activity.addProp( prop );

		prop = new Prop();
		prop.setName( STOP_ON_ERROR );
		// The flag is inverted again so the XML keeps stopOnError meaning: a proceed value of true
		// is written as "false".
		prop.setAnyData( PFlowUtils.addCData( new Boolean( !isProceedOnSuccessCheckFailure() ).toString() ) );
		prop.setClassName( ( booleanClass == null ? booleanClass = classForName( "java.lang.Boolean" ) : booleanClass ).getName() );
		prop.setPropType( PropPropType.SIMPLE );
		activity.addProp( prop );

		return activity;
	}

	/**
	 * Wraps the checked ClassNotFoundException in an Error so callers need not declare or catch
	 * it.
	 */
	static Class classForName( String className )
	{
		try {
			return Class.forName( className );
		} catch ( ClassNotFoundException e ) {
			throw new java.lang.NoClassDefFoundError( e.getMessage() );
		}
	}

	/**	Return the activity properties.
	 *
	 *	@return Hashtable containing Activity properties.
	 */
	public Hashtable getPropertyValues()
	{
		setPropertyValues();
		return _propertyValues;
	}

	/**	Set the activity properties and restore the local values from them.
	 *
	 *  @param propertyValues containing Activity properties.
	 */
	public void setPropertyValues( Hashtable propertyValues )
	{
		_propertyValues = propertyValues;
		restorePropertyValues();
	}

	/**	Stores the local properties in the property values.
	 *
	 */
	public void setPropertyValues()
	{
		super.setPropertyValues();

		// The function is stored as a decimal string and the flag as a Boolean, which are the
		// types restorePropertyValues casts back to. For example, APPEND is stored as "2".
		_propertyValues.put( "file", _file );
		_propertyValues.put( "variable", _variable );
		_propertyValues.put( "function", Integer.toString( _function ) );
		_propertyValues.put( "proceedOnSuccessCheckFailure", new Boolean( _proceedOnSuccessCheckFailure ) );
	}

	/** Take values from hashtable, and restore to real variables in this object.
	 */
	public void restorePropertyValues()
	{
		super.restorePropertyValues();
		// Expects a table filled by setPropertyValues(). A missing "function" entry makes parseInt
		// throw, and a missing flag entry makes the unboxing call throw.
		_file = ( String ) _propertyValues.get( "file" );
		_variable = ( String ) _propertyValues.get( "variable" );
		_function = Integer.parseInt( ( String ) _propertyValues.get( "function" ) );
		_proceedOnSuccessCheckFailure =
			( ( Boolean ) _propertyValues.get( "proceedOnSuccessCheckFailure" ) ).booleanValue();
	}

	/**	Restarts the activity
	 *
	 */
	public Object restartActivity()
	{
		return startActivity();
	}

	/**	Runs the activity.
	 *
	 */
	public Object startActivity()
	{
		setRunTimeId();
		informAllListener( "Started", this );

		boolean continueProcess = false;
		String functionString = "";

		String filePathName = "";

		int nBytes;
		byte[] fileData = null;
		File file = null;
		try {
			filePathName = PFlowUtils.substituteVars( _file, _process);
			// A relative path resolves against the JVM working directory. For example, "out/a.txt"
			// with user.dir /opt/app becomes /opt/app/out/a.txt.
			File f = new File( filePathName ) ;
			if ( f.isAbsolute() )
				file = f;
			else
				file = new File( System.getProperty( "user.dir" ), filePathName );

			// first determine which operation to perform
			if ( _function == FgaFileAccess.READ )  // Read file data into process variable
			{
				functionString = "Read";
				if ( ! file.exists() || ! file.isFile() )
				{
					String message = "File " + file.getAbsolutePath() + " not found.";
					// On failure the connector flag is true only when stopOnError is set, and code
					// 8 marks the failure. continueProcess stays false, so the check after the
					// branches decides whether to end the process.
					setConnectorOutput( ! isProceedOnSuccessCheckFailure()
					                    , 8, 0, message, null );
					informAllListenerForLog( "ErrorLog", message, this );
				}
				else
				{
					FileInputStream filein = new FileInputStream( file ) ;

					// The buffer is sized from file.length() cast to int, and the bytes read are
					// passed on as the connector data.
					fileData = new byte[ ( int ) file.length() ];
					filein.read( fileData );

					filein.close() ;
					filein = null ;
					continueProcess = true;
					String message = Integer.toString( fileData.length ) + " bytes read from file "
					                 + file.getAbsolutePath();
					setConnectorOutput( false, 0, 0, message, fileData );
					informAllListenerForLog( "Log", message, this );
				}
			}
			else if ( ( _function == FgaFileAccess.WRITE )   // Write process variable data into file
			          || ( _function == FgaFileAccess.APPEND ) )
			{
				// Have to get data from _variable...

				Object fileDataObject = PFlowUtils.substituteVarsAsObjects( _variable, _process);
				// Turns the variable's value into bytes. A null value becomes the four bytes of
				// "null", a String uses the platform default charset, a byte array is used as it
				// is, and anything else goes through toString().
				if ( fileDataObject == null )
					fileData = "null".getBytes();
				else if ( fileDataObject instanceof String )
					fileData = ( ( String ) fileDataObject ).getBytes();
				else if ( fileDataObject instanceof byte[] )
					fileData = ( byte[] ) fileDataObject;
				else
					fileData = fileDataObject.toString().getBytes();
				nBytes = fileData.length;
				FileOutputStream fileout = null ;

				if ( _function == FgaFileAccess.WRITE )        // Write mode
				{
					functionString = "Write";
					// FileOutputStream creates the file if it is absent and replaces any existing
					// contents.
					fileout = new FileOutputStream( file ) ;

					fileout.write( fileData ) ;
					fileout.flush();
					fileout.close() ;

					fileout = null ;
				}
				else if ( _function == FgaFileAccess.APPEND )    // Append mode
				{
					functionString = "Append";
					RandomAccessFile rFile;

					rFile = new RandomAccessFile(
					            file, "rw" );
					// Seeking to the old length puts the new bytes after the existing content.
					// Mode "rw" creates a missing file, so appending to a new file gives the same
					// result as a write.
					rFile.seek( file.length() );         // Skip to end of existing data
					rFile.write( fileData );
					rFile.close();
					rFile = null;
				}
				continueProcess = true;
				String message = Integer.toString( nBytes ) + " bytes written to file "
				                 + file.getAbsolutePath();
				setConnectorOutput( false, 0, 0, message, fileData );
				informAllListenerForLog( "Log", message, this );

			}
			else if ( _function == FgaFileAccess.EXISTS )   // test if file exists, return status
			{
				// This test passes for directories as well as files, unlike READ, which also
				// requires isFile.
				if ( file.exists() )
				{
					continueProcess = true;
					String message = "File " + file.getAbsolutePath() + " exists.";
					setConnectorOutput( false, 0, 0, message, null );
					informAllListenerForLog( "Log", message, this );
				}
				else
				{
					String message = "File " + file.getAbsolutePath() + " not found.";
					setConnectorOutput( ! isProceedOnSuccessCheckFailure()
					                    , 8, 0, message, null );
					// When the flow proceeds on failure, a missing file is logged as an ordinary
					// Log entry rather than an ErrorLog entry.
					if ( ! isProceedOnSuccessCheckFailure() )
						informAllListenerForLog( "ErrorLog", message, this );
					else
						informAllListenerForLog( "Log", message, this );
				}
			}
			else if ( _function == FgaFileAccess.DELETE ) // Delete the file
			{
				try {
					// File.delete signals failure by returning false rather than throwing. The
					// false result is turned into an exception so it takes the same failure path
					// in the catch below.
					if ( ! file.delete() )
						throw new java.io.IOException( "File could not be deleted" );
					String message = "File " + file.getAbsolutePath() + " deleted.";
					continueProcess = true;
					setConnectorOutput( false, 0, 0, message, null );
					informAllListenerForLog( "Log", message, this );
				} catch ( Exception e ) {
					String message = "Could not delete file " + file.getAbsolutePath()
					                 + ": " + e.toString();
					setConnectorOutput( ! isProceedOnSuccessCheckFailure()
					                    , 8, 0, message, null );
					informAllListenerForLog( "ErrorLog", message, this );
				}
			}
			else if ( _function == FgaFileAccess.LIST_FILES ) // List the files
			{

				try {
					// Create filename filter if exists
					MyFilenameFilter myFilter = null;
					// For this function the variable field holds a wildcard pattern. An empty
					// pattern leaves the filter null, and listFiles then accepts every entry.
					String filterStr = PFlowUtils.substituteVars( _variable, _process).trim();
					if ( filterStr != null && filterStr.length() > 0 )
						myFilter = new MyFilenameFilter( filterStr );

					// The time is taken once, so every file's age is measured against the same
					// instant.
					long currentTime = System.currentTimeMillis(); // time now

					// If the path is not a readable directory, listFiles returns null. The loop's
					// length access then throws, and the Exception handler below reports it.
					File[] filelist = file.listFiles( myFilter );

					Vector v = new Vector();

					for ( int i = 0; i < filelist.length; i++ )
					{
						File thisFile = filelist[ i ];

						// Make sure this is a file not a directory
						if ( !thisFile.isFile() )
							continue;

						// Only list files not modified within the configured check time
						long timeDiff = currentTime - thisFile.lastModified();

						// Files modified within the last getFileAccessCheckTime() seconds are
						// skipped. With 60 seconds, a file changed 30 000 ms ago is left out and
						// one changed 90 000 ms ago is listed. A negative difference, meaning a
						// future timestamp, is also listed.
						if ( timeDiff >= ReadWriteConfigProperties.getMyInstance().getFileAccessCheckTime() * 1000
						        || timeDiff < 0 )	// Handle clock jumps
						{
							v.add( thisFile.getName() );
						}
					}

					String[] sarray = new String[ v.size() ];
					for ( int i = 0; i < v.size(); i++ )
						sarray[ i ] = ( String ) v.elementAt( i );

					// The names are stored under the activity name plus "_filenames", the same key
					// that getVariablesAdded reports.
					_process.putProp( getName() + "_filenames", sarray );

					continueProcess = true;
					String message = "File list of " + file.getAbsolutePath()
					                 + " complete; " + sarray.length + " files listed.";
					setConnectorOutput( false, 0, 0, message, null );
					informAllListenerForLog( "Log", message, this );

				} catch ( java.lang.NoSuchMethodError me ) {
					// This handler ends the process with code 1 whatever the stopOnError setting.
					// It returns at once, so no Completed event is sent.
					String message;
					if ( _process.isDesignTime() )
						message = "The \"List Files\" function cannot be run locally in Designer."
						          + " Please check the \"Run on Server\" checkbox"
						          + " when running this flow from Designer. "
						          + me.toString();
					else
						message = "Error executing \"list files\" function: "	+ me.toString();
					informAllListenerForLog( "ErrorLog", message, this );
					setConnectorOutput( true, 1, 0, message, null );
					endProcess();
					return this;
				}  catch ( Exception e ) {
					String message = "Could not list files in " + file.getAbsolutePath()
					                 + ": " + e.toString();
					informAllListenerForLog( "ErrorLog", message, this );
					setConnectorOutput( ! isProceedOnSuccessCheckFailure()
					                    , 8, 0, message, null );

				}
			}
			else             // _function not set correctly
			{
				String message = "Invalid file function selected";
				setConnectorOutput( ! isProceedOnSuccessCheckFailure()
				                    , 8, 0, message, null );
				informAllListenerForLog( "ErrorLog", message, this );
			}

			// When this config flag is on, the process variables are copied onto the activity and
			// a VarLog event is sent, whether the branch above succeeded or failed. An exception
			// thrown earlier in the try skips this step.
			if ( ReadOnlyConfigProperties.OLD_DB_VAR_LOGGING_METHOD )
			{
				addProcessVariablesAsActivityVariables();
				informAllListenerForLog( "VarLog", "Logging Variables .....", this );

			}

			// Only failed operations with stopOnError set end the process here, because every
			// successful branch sets continueProcess to true.
			if ( continueProcess == false && ! isProceedOnSuccessCheckFailure() )
			{
				endProcess();
			}

		} catch ( Throwable e ) {
			// Any Throwable raised by the branches, including I/O errors, is reported as an open
			// failure with code 8. The process is ended under the same stopOnError rule as above.
			setConnectorOutput( ! isProceedOnSuccessCheckFailure()
			                    , 8, 0
			                    , "Unable to open file " + filePathName + ": " + e.getMessage(), null );
			String errorMessage = "Error while executing File " + functionString + " activity\n";
			if ( file != null )
				errorMessage = errorMessage + "Unable to open file " + file.getAbsolutePath();
			else
				errorMessage = errorMessage + "File was null";
			informAllListenerForLog( "ErrorLog", errorMessage  + ": "
			                        + Utils.getExceptionDetails( e ), this );
			if ( ! isProceedOnSuccessCheckFailure() )
				this.endProcess();
		}

		informAllListener( "Completed", this );

		return this;
	}

	/**
	 * Names the process variable that only LIST_FILES writes; every other function reports an
	 * empty array.
	 */
	public String[] getVariablesAdded()
	{
		if ( _function == FgaFileAccess.LIST_FILES )
			return new String[]{getName() + "_filenames" };
		return new String[ 0 ];
	}


	/**
	 * Converts a shell-style wildcard into a regex: * becomes .*, ? becomes ., and regex
	 * metacharacters are escaped with a backslash. For example, "rep?.csv" becomes "rep.\.csv",
	 * which matches "rep1.csv". On Windows both the pattern and the names are lowercased, so
	 * matching ignores case.
	 */
	class MyFilenameFilter implements FilenameFilter
	{
		String regexString = null;
		boolean caseinsensitive = false;

		MyFilenameFilter( String filter )
		{
			// if Windows, then do case insensitive search
			if ( System.getProperty( "os.name" ).indexOf( "Windows" ) >= 0 )
			{
				caseinsensitive = true;
				filter = filter.toLowerCase();
			}
			StringBuffer sb = new StringBuffer();
			char[] array = filter.toCharArray();
			for ( int i = 0; i < array.length; i++ )
			{

				if ( array[ i ] == '*' )
					sb.append( ".*" );
				else if ( array[ i ] == '?' )
					sb.append( "." );
				else if ( "+()^$.{}[]|\\".indexOf( array[ i ] ) != -1 )
				{
					sb.append( '\\' ).append( array[ i ] );
				} else
					sb.append( array[ i ] );
			}
			regexString = sb.toString();
		}

		public boolean accept( File dir, String fileName )
		{
			if ( caseinsensitive )
				fileName = fileName.toLowerCase();
			// String.matches requires the whole name to match, so "*.csv" accepts "a.csv" but not
			// "a.csv.bak".
			return fileName.matches( regexString );
		}
	}

}
