package com.lorrovia.rdtech.db.api;

import com.lorrovia.rdtech.opf.OPFRuntimeException;
import com.lorrovia.rdtech.repository.dictionary.Dict;
import com.lorrovia.rdtech.repository.dictionary.DictFile;
import com.lorrovia.rdtech.type.UniqueID;
import com.lorrovia.rdtech.type.UniqueIDRef;
import com.lorrovia.rdtech.util.Lawson;
import com.lorrovia.rdtech.util.ObjectPoolStats;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public  class DBDataArea
implements IDBConnection
{
    public final static String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/rdtech/db/api/Attic/DBDataArea.java,v 1.42.8.1.2.8 2008/06/12 19:24:19 devuser Exp $";
	
    protected Dict                    daDict;
    
    protected int                     dbHandle = -1;
    
    protected DBInternalFile[]        files;
    
    protected String                  programName;
    
    protected int                     daMode = 0;
    
    protected boolean                 invalidatedByException;
    
    protected IDBReadCounter          readCounter;
    
    private ArrayList deferredFileClose = new ArrayList();

    private UniqueIDRef           tranID = new UniqueIDRef(UniqueID.NIL);

    private static PrintWriter ladbLog = null;
    
	static boolean debugEnabled;

	// Use lists to provide default filters of "ALL" when the list is empty
	static List debugProgramFilters;

	static List debugDataAreaFilters;

	static String debugLogDirectory;

    private PrintWriter debugLog = null;
	
    protected String dataAreaName;
	
	protected boolean driverDebugEnabled = false;
	    
	public static final int MD_STATELESS = 0x0100;
    public static final int MD_CACHE     = 0x0400;

	public static final int FMD_READ_ONLY  = 0;
    public static final int FMD_READ_WRITE = 4;
    public static final int FMD_EXCLUSIVE  = 20;

    public static final int FMD_BUFFER_INSERTS      = 0x0200;
    /*
	 **  DBConfig commands and values
	 */
	static final int DBCFG_GET       = 0;
	static final int DBCFG_SET       = 1;

	static final int DBCFG_REUSE          = 0;
	static final int DBCFG_DEBUG          = 1;
	static final int DBCFG_DBAPIERRORS    = 2;
	static final int DBCFG_IDLETIME       = 3;
	static final int DBCFG_TIMESTAT		  = 4;
	static final int DBCFG_USERFLTR = 5;
    static final int DBCFG_PGMFLTR = 6;
    static final int DBCFG_DAFLTR = 7;
    static final int DBCFG_TSDIR = 8;
    static final int DBCFG_APIDEBUG = 9;
    
	static final int DRIVERCFG_ARRBUFSIZE	= 0;
	static final int DRIVERCFG_ARRBUFSZCLNT	= 1;
	static final int DRIVERCFG_DEBUG		= 2;
	static final int DRIVERCFG_THIN_DEBUG	= 3;

	// Load the debugEnabled flag from a system property and read
	// additional properties that configure what will be logged
	static {
		// A failure to open the shared log only leaves it off; any other exception stops the rest
		// of this block silently, so settings read after the failing step keep their defaults.
		try {
			String property = System.getProperty("com.lorrovia.db.logging");
			// The shared log is on unless the property is OFF in any case. It appends and flushes
			// after each line.
			if (property == null || ! property.equalsIgnoreCase("OFF"))
			{
				try {
					ladbLog=new PrintWriter(new FileWriter(Lawson.lawdir+File.separator+"system"+File.separator+"ladb.log",true),true);
				}
				catch (Exception e) {
					//do nothing
				}
			}
			property = System.getProperty("com.lorrovia.db.debug");
			if (property != null && property.equalsIgnoreCase("ON"))
				debugEnabled = true;
			debugLogDirectory = System.getProperty("com.lorrovia.db.debug.logDirectory");
			if (debugLogDirectory == null)
				debugLogDirectory = System.getProperty("java.io.tmpdir");
			debugDataAreaFilters  = new ArrayList();
			property = System.getProperty("com.lorrovia.db.debug.dataAreaFilters");
			if (property != null && ! property.equals(""))
			{
				// Entries are upper-cased but not trimmed, so "A, B" stores "A" and " B".
				String[] filters = property.split(",");
				for (int i=0;i<filters.length;i++) {
					debugDataAreaFilters.add(filters[i].toUpperCase());
				}
			}
			debugProgramFilters  = new ArrayList();
			property = System.getProperty("com.lorrovia.db.debug.programFilters");
			if (property != null && ! property.equals(""))
			{
				String[] filters = property.split(",");
				
				for (int i=0;i<filters.length;i++) {
					debugProgramFilters.add(filters[i].toUpperCase());
				}
			}
		}
		catch (Exception e)
		{
			//do nothing
		}
	}
	
	static void LadbLog(String logMessage)
	{
		if (ladbLog != null) {
			synchronized(ladbLog) {
				// A new formatter per call because SimpleDateFormat is not thread-safe; the writer
				// itself is locked because every instance shares it.
				Format formatter = new SimpleDateFormat("E MMM dd HH:mm:ss yyyy: ");
				Date datetime = new Date();
				ladbLog.println(formatter.format(datetime) + logMessage);
			}
		}
	}
	
	static boolean isLogEnabled()
	{
		return ladbLog != null;
	}
	
	/** 
	 * Returns whether debug logging is on or off. By default, debugging is turned off
	 * 
	 * @return boolean true if debugging is enabled for all DBDataAreas, otherwise false
	 * 
	 */
	 public static synchronized boolean isDebugOn()
	 {
		return debugEnabled;
	 }
	
	/** 
	 * Turns debugging on for all DBDataAreas<br>
	 * 
	 * Once called, each DBDataArea which prepares its debug file after this call will check debugEnabled
	 *  to determine whether logging should be enabled for that DBDataArea<br>
	 * Has no effect if debugging is already enabled<br>
	 * 
	 */
	public static synchronized void enableDebug()
	{
		if (debugEnabled)
			return;
		debugEnabled = true;
	}
	
	/** 
	 * Turns debugging off for all DBDataAreas<br>
	 * 
	 * Once called, each DBDataArea which prepares its debug file after this call will check debugEnabled
	 *  to determine whether logging should be enabled for that DBDataArea<br>
	 *  Has no effect if debugging is disabled<br>
	 * 
	 */
	public static synchronized void disableDebug()
	{
		if (!debugEnabled)
			return;
		debugEnabled = false;
	}
	
    /**
     * Constructor. Used to create a DBDataArea instance.
	 * 
	 * @param	dict	Lawson Dict instance representing the data area.
     * @param   program_name program name to register for statistical monitoring
     *
     */
	protected DBDataArea(Dict dict, String program_name)
	{
		this(dict, program_name, 0);
	}

	/**
	 * Constructor. Used to create a DBDataArea instance.
	 * 
	 * @param	dict	Lawson Dict instance representing the data area.
     * @param   program_name program name to register for statistical monitoring
	 * @param da_mode		connection mode
	 *
	 */
	protected DBDataArea(Dict dict, String program_name, int da_mode)
	{
		daDict = dict;
		programName = program_name;
        daMode = da_mode;
        invalidatedByException = false;
		validateHandle(); 
	}

    /**
     * Open a data area in MD_STATELESS mode.
     * The Dict is opened from daNameOrPath using the ladbdir setting.
     * If no program name is given, the calling class and line number are used.
     * 
     * @param daNameOrPath data area name to open
     * @param programName program name to register for statistical monitoring
     * @param user user object
     * 
     * @return reference to data area object
     * @throws java.io.FileNotFoundException if errors occur
     * @throws java.io.IOException 
     * @see DBDataArea#close
     */
    public static DBDataArea open(String daNameOrPath, String programName,
                                  DBUser user) 
    throws java.io.FileNotFoundException, java.io.IOException
    {
        if (programName == null || programName.equals("")) {
	        Throwable t = new Throwable();
	        // Index 1 is the caller of open, so the default name is that class and line, for
	        // example "com.x.Report:42".
	        programName = t.getStackTrace()[1].getClassName()+":"+t.getStackTrace()[1].getLineNumber();
        }
        // 256 is MD_STATELESS (0x0100).
        return open(daNameOrPath, programName, user, 256);
    }
    
    /**
     * Open a data area.
     * The Dict is opened from daNameOrPath using the ladbdir setting.
     * If no program name is given, the calling class and line number are used.
     * 
     * @param daNameOrPath data area name to open
     * @param programName program name to register for statistical monitoring
     * @param user user object
     * @param daMode connection mode
     * 
     * @return reference to data area object
     * @throws java.io.FileNotFoundException if errors occur
     * @throws java.io.IOException 
     * @see DBDataArea#close
     */
    public static DBDataArea open(String daNameOrPath, String programName,
                                  DBUser user, int daMode) 
    throws java.io.FileNotFoundException, java.io.IOException
    {
        Dict dict;
        
        dict = Dict.open(daNameOrPath, Lawson.ladbdir);
        if (programName == null || programName.equals("")) {
	        Throwable t = new Throwable();
	        programName = t.getStackTrace()[1].getClassName()+":"+t.getStackTrace()[1].getLineNumber();
        }
        // The constructor connects through validateHandle, so the new object already has a handle
        // before startWork.
        DBDataArea da = new DBDataArea(dict, programName, daMode);
        if (da != null)
            da.startWork(user);
        return da;
    }
    
    /**
     * Begins a database transaction and records the unique transaction id
     * assigned to it.
     *
     */
	public void beginTransaction()
	{
		validateHandle();
		try
		{
			DBJni.jniTsBeginDBTransaction(dbHandle);
			// The id is stored only after the begin call succeeds, so a failed begin leaves tranID
			// nil.
			tranID = UniqueIDRef.getInstance(DBJni.jniTsGetUniqueId(dbHandle), 0);
		}
		catch(RuntimeException e)
		{
			setInvalidByException(e);
			throw e;
		}
		catch(Error e)
		{
			setInvalidByException(e);
			throw e;
		}
		finally
		{
			if (isDebugEnabled()) logDebug("BeginTransaction");
		}
    }
    
    /**
     * Test to see whether the data area is idle.
     * 
     * @return boolean 
     */
    public boolean canIdle()
    {
        // Closed, inside a transaction, or failed at any point: the flag set by
        // setInvalidByException is never cleared, so such an area never idles again.
        if ((dbHandle < -1) || (!tranID.isNil()) || (invalidatedByException))
            return false;
        return true;
    }
    
    /**
     * Does nothing in this implementation.
     *
     * @param user   user name
     */
	public void changeToOSUser(String user)
	{
		;
	}
	
    /**
     * Does nothing in this implementation.
     *
     * @param user   user name
     */
	public void changeToWebUser(String user)
	{
		;
	}
	
	/**
	  * Closes the data area.
	  *
	  * If this data area is being used in a transaction, the
	  * open transaction will be rolled back.
	  *
	  * Closing a data area closes all the database files in it.
	  * 
	  * @see DBDataArea#open
	  */
	public void close()
	{
		// The rollback happens before the files are closed, and the open transaction is reported
		// only after everything has been released.
		boolean in_transaction = !tranID.isNil();
		if (in_transaction) 
		{
			rollbackTransaction();
		}
        closeAllFiles();
        if (isDebugEnabled()) logDebug("DBDisconnect dbHandle="+dbHandle);
        if (daDict != null) daDict.close();
        daDict = null;
        if (dbHandle >= 0) {
            int handle = dbHandle;
            // The handle is marked closed before the disconnect call, so the object counts as
            // closed even if the disconnect throws. A second close skips the disconnect, which
            // makes repeated calls and the finalizer's call harmless.
            dbHandle = -2; // used to indicate that the data area has been closed
            DBJni.jniTsDBDisconnect(handle);
        }
        if (debugLog!=null)
        	debugLog.close();
        debugLog=null;
		// Cleanup runs in full before this throws, so the caller gets the exception but no open
		// files, dictionary or connection are left behind.
		if (in_transaction) 
		{
            throw new OPFRuntimeException("close called while in transaction");
		}
	}
    
    /**
     * Closes all open file objects in this data area.
     *
     * @see DBInternalFile#forcedClose
     */
    protected void closeAllFiles()
    {
        if ( files != null )
        {
            for(int i = 0; i < files.length; i++) {
                if (files[i] != null) {
                    files[i].forcedClose();
                    files[i] = null;
                }
            }
        }
        if (isDebugEnabled()) logDebug("CloseAllFiles");
    }
    
    /**
     * Ends the current database transaction, committing all
     * work in it.
     *
     */
    public void endTransaction()
    {
        validateHandle();   
		// The transaction id is cleared before the commit call, so after a failed commit the area
		// no longer reports a transaction; the failure is recorded by setInvalidByException
		// instead.
		tranID = new UniqueIDRef(UniqueID.NIL);
		try
        {
			DBJni.jniTsEndDBTransaction(dbHandle);
        }
		catch(RuntimeException e)
		{
			setInvalidByException(e);
			throw e;
		}
		catch(Error e)
		{
			setInvalidByException(e);
			throw e;
		}
		finally
		{
			if (isDebugEnabled()) logDebug("EndTransaction");
		}
    }
    
    /**
     * Ends open database work, but does not terminate the database connection.
     * 
     */
    public void endWork()
    {
        validateHandle();
		// The read counter is dropped before the end call, so it is gone even if that call fails.
		unregisterReadCounter();
        try
		{
			DBJni.jniTsEndDBWork(dbHandle);
		}
		catch(RuntimeException e)
		{
			setInvalidByException(e);
			throw e;
		}
		catch(Error e)
		{
			setInvalidByException(e);
			throw e;
		}
		finally
		{
			if (isDebugEnabled()) logDebug("*** EndWork ***");
		}
    }

	/**
	 * Returns the current database connect handle.
	 * 
	 * @return int current database connect handle
     */
    @Override
    public int getConnectHandle()
    {
		// This may connect on first use and throws once the area is closed;
		// getInternalConnectHandle reads the raw value without either effect.
		validateHandle();
		return dbHandle;
    }

	/**
	 * method to return the raw database connect handle
	 * This differs from the public getConnectHandle() method.
	 * The latter returns only non-negative values, whereas this method
	 * can return -1 or -2
	 * 
	 * @return int database connect handle
	 */
	int getInternalConnectHandle()
	{
		return dbHandle;
	}
    
    /**
     * Returns the Dict object for this data area.
     * The <tt>close</tt> method invalidates this object.
     * 
     * @return Dict for this data area
     */
    public Dict getDict()
    {
        return daDict;
    }
    /**
     * Return the file Count associated with this data area
     * This may not be the same number as nfil in the LAWSON DATA AREA
     * SETTINGS LINE in the !dict file. It is just the number of
     * file entries (some of which may be blank) in the !dict file.
     * @return int
     */
    public int getFileCount()
    {
        return daDict.getFileCount();
    }
    /**
     * Returns the file number for a given file name.
     * 
     * @param fileName LADB file name
     * @param throwException will be ignored
     * @return <tt>fileNbr</tt>
     */
    public int getFileNbr(String fileName, boolean throwException)
    {
        return daDict.getFileNbr(fileName);
    }
	/**
	 * Return the raw dict object
	 * 
	 * @return Dict
	 */
	public Dict getRawDict()
	{
		return daDict;
	}	
	
	/**
	 * Open the fileNbr file. Reuse existing file objects if available.
	 * @param fileNbr int file number in this connection's data area.
     * @param mode int file mode
	 * @return DBFile
     * @exception java.io.IOException
	 */
    public DBFile openFile(int fileNbr, int mode) throws java.io.IOException
    {
        return openFile(fileNbr, mode, 0 );
    }


	/**
	 * Opens the fileNbr file. Reuse existing file objects if available.
	 * @param fileNbr int file number in this connection's data area.
     * @param mode int file mode
     * @param lockType int lock behavior
	 * @return DBFile
     * @exception java.io.IOException
	 **/
    public DBFile openFile(int fileNbr, int mode, int lockType) throws java.io.IOException
	{
		return openFile( fileNbr, mode, lockType, false );
	}

	/**
	 * Opens the fileNbr file. Reuse existing file objects if available.
	 * @param fileNbr int file number in this connection's data area.
     * @param mode int file mode
     * @param lockType int lock behavior
     * @param openImmediate boolean determines if the file is translated to rdms immediately
	 * @return DBFile
     * @exception java.io.IOException
	 **/
    public DBFile openFile(int fileNbr, int mode, int lockType, boolean openImmediate) throws java.io.IOException
	{
        validateHandle();
		// A negative number or one at or past the file count gives FileNotFoundException instead
		// of an array error.
		if ( (fileNbr >= 0) && (fileNbr < files.length) )
		{
            // A file object is reused unless it is missing or has lost its dictionary file; a new
            // object keeps the mode, lock type and openImmediate given on its first creation.
            if (files[fileNbr] == null || files[fileNbr].dictFile == null)
			{
				DictFile df = daDict.getFile(fileNbr);
				files[fileNbr] = new DBInternalFile(df, this, mode, lockType, openImmediate);
			}
            files[fileNbr].open();
			// The driver's debug output follows this instance's log state. It is only sent when
			// the state changes, and an empty file name turns it off.
			if(!driverDebugEnabled && this.isDebugEnabled())
			{
				sendDBConfig(true, DBCFG_SET, DBCFG_APIDEBUG, getDebugFileName());
				sendDBConfig(false, DBCFG_SET, DRIVERCFG_THIN_DEBUG, getDebugFileName());
				driverDebugEnabled = true;
			}
			else if(driverDebugEnabled && !this.isDebugEnabled())
			{
				sendDBConfig(true, DBCFG_SET, DBCFG_APIDEBUG, "");
				sendDBConfig(false, DBCFG_SET, DRIVERCFG_THIN_DEBUG, "");
				driverDebugEnabled = false;
			}
            return new DBFile(files[fileNbr]);
		}
		throw new java.io.FileNotFoundException("File number "+fileNbr+" out of range for data area "+daDict.getDataAreaName());
	}
    
	/**
	 * Open the fileName file.  Reuse existing file objects if available.
	 * @param  fileName String file name in this connection's data area.
     * @param  mode int file mode
	 * @return DBFile
     * @exception java.io.FileNotFoundException
     * @exception java.io.IOException 
	 **/
    public DBFile openFile(String fileName, int mode) throws java.io.IOException
	{
        return openFile(fileName, mode, 0 );
    }
    
    
	/**
	 * Open the fileName file.  Reuse existing file objects if available.
	 * @param  fileName String file name in this connection's data area.
     * @param  mode int file mode
     * @param  lockType int lock type
	 * @return DBFile
     * @exception java.io.FileNotFoundException
     * @exception java.io.IOException 
	 **/
    public DBFile openFile(String fileName, int mode, int lockType) throws java.io.IOException
	{
		return openFile( fileName, mode, lockType, false );
	}

	/**
	 * Open the fileName file.  Reuse existing file objects if available.
	 * @param  fileName String file name in this connection's data area.
     * @param  mode int file mode
     * @param  lockType int lock type
     * @param  openImmediate true if file should be translated to RDMS
	 * @return DBFile
     * @exception java.io.FileNotFoundException
     * @exception java.io.IOException 
	 **/
    public DBFile openFile(String fileName, int mode, int lockType, boolean openImmediate ) throws java.io.IOException
	{
        short fileNbr = daDict.getFileNbr(fileName);
		// A negative file number from the dictionary means the name is not in this data area.
		if (fileNbr < 0)
            throw new java.io.FileNotFoundException(fileName+" not found in data area "+daDict.getDataAreaName());
        return openFile(fileNbr, mode, lockType, openImmediate);
	}

    /**
     * Return an internal file; always null in this implementation.
     * @param fileNbr data area file number
     * @return DBInternalFile
     */
	DBInternalFile getInternalFile(int fileNbr)
	{
		return null;
	}
	
	/**
	 * Returns a message stating that this data area has no file pool.
	 * @return String
	 */
	public String getDBFilePoolState()
	{
		return "This DBDataArea does not implement a DBFilePool";
	}
	
	/**
	 * Returns null, as this data area has no file pool.
	 * 
	 * @return ObjectPoolStats
	 */
	public ObjectPoolStats getDBFilePoolStats()
	{
		return null;
	}
	
	/**
	 * Reuse a data area connection handle for a different program or mode.<br>
	 * An open transaction is rolled back and an exception is thrown afterwards.<br>
	 * If the program name or mode differs from the current one, all files are
	 * closed and the new program name is registered.
	 *
	 * @param program_name 
     * @param da_mode
	 */
    public void reuse(String program_name, int da_mode)
    {
        validateHandle();
        // As in close, the rollback comes first and the exception is thrown only after the program
        // switch has been done.
        boolean in_transaction = !tranID.isNil();
		if (in_transaction) 
		{
			rollbackTransaction();
		}
		
		if (program_name == null || program_name.equals("")) {
			Throwable t = new Throwable();
			// Index 1 is the caller of reuse.
			program_name = t.getStackTrace()[1].getClassName()+":"+t.getStackTrace()[1].getLineNumber();
		}
        // Same program and mode keeps open files; any change closes every file and registers again
        // under the new name. It also checks the debug filters again, because a program filter may
        // now match or stop matching.
        if (programName.equals(program_name) && daMode == da_mode)
		{
            // no change in settings
        }
		else
		{
            String oldPrgmName = programName;
            if (isDebugEnabled()) logDebug("Reuse switching to program "+program_name);
            closeAllFiles();
            programName = program_name;
            daMode = da_mode;            
            // reregister with new program name
            registerProgram();
            prepareDebugFile();
            if (isDebugEnabled()) logDebug("Reuse switched from program "+oldPrgmName);
		}
		if (in_transaction) 
		{
            throw new OPFRuntimeException("Reuse called while in transaction");
		}
	}
    
    /**
     * Cause the currently open transactions to be rolled back.
     *
     */
    public void rollbackTransaction() 
	{
		validateHandle();
		tranID = new UniqueIDRef(UniqueID.NIL);
		try
		{
			DBJni.jniTsRollbackDBTransaction(dbHandle);
		}
		catch(RuntimeException e)
		{
			setInvalidByException(e);
			throw e;
		}
		catch(Error e)
		{
			setInvalidByException(e);
			throw e;
		}
        finally
        {
            if (isDebugEnabled()) logDebug("RollbackTransaction");
        }
    }
    
    /**
     * Files queued by deferFileClose are closed here, under the list's own lock, at the next
     * startWork.
     */
    void closeDeferred() {
        synchronized (deferredFileClose) {
            for (Iterator it=deferredFileClose.iterator();it.hasNext();)
                ((DBInternalFile)it.next()).close();
            deferredFileClose.clear();
        }
    }
    
    /**
     * Starts database work using the optional user information.
     * Files whose close was deferred are closed first.
     *
     * <p>If the user parameter is null, no user kind or id is passed.
     *
     * @param user       user object
     *
     */
    public void startWork(DBUser user) 
    {
        validateHandle();   
        // Deferred closes run before new work starts.
        closeDeferred();
		try
		{
			if (user != null)
				DBJni.jniTsStartDBWork(dbHandle, user.getKind(), user.getRMId());
			else
				DBJni.jniTsStartDBWork(dbHandle, 0, "");
		}
		catch(RuntimeException e)
		{
			setInvalidByException(e);
			throw e;
		}
		catch(Error e)
		{
			setInvalidByException(e);
			throw e;
		}
        finally
        {
            if (isDebugEnabled()) logDebug("*** StartWork ***");
        }
    }
    
    void deferFileClose(DBInternalFile file) 
    {
        synchronized (deferredFileClose) {
            deferredFileClose.add(file);
        }
        // Logging happens after the file is queued and outside the lock.
        if (isDebugEnabled()) 
            logDebug("Deferring Close "+(file.dictFile == null ? "UNKNOWN" : file.dictFile.getName())+ " fileHandle="+file.fileHandle);
    }
    
    /**
     * Every JNI wrapper calls this before rethrowing; it marks the connection as unusable for
     * idling, and it logs the stack trace only when this instance has a debug log.
     */
    void setInvalidByException(Throwable exception) {
        invalidatedByException = true;
        if (isDebugEnabled()) {
        	logDebug("Exception"+exception.getLocalizedMessage());
        	exception.printStackTrace(debugLog);
        }
    }
    
    
	/**
	 * The handle has three states: -1 means not yet connected, so this call connects now; 0 or
	 * more means connected; below -1 (set to -2 by close) means closed for good, and every later
	 * call that validates throws.
	 */
	protected void validateHandle()
    {
        if (dbHandle >= 0) return;
        else if (dbHandle< -1)
            throw new OPFRuntimeException ("DBDataArea object has been closed");
        // The files array is sized from the dictionary's file count when the connection is made,
        // so openFile's range check uses that count.
        dbHandle = DBJni.jniTsDBConnect(0);
        files = new DBInternalFile[daDict.getFileCount()];
        registerProgram();
		dataAreaName = daDict.getDataAreaName();
		prepareDebugFile();
    }

	/**
	 * Both filters must match, and an empty filter list matches every name. Names are compared
	 * upper-cased, as the filters were stored. When debugging is off globally this returns at once
	 * and leaves an already open log open.
	 */
	private void prepareDebugFile() {
		if (! debugEnabled) 
			return;
		
		// Enable debugging if the filter criteria are met
		
		if (   (debugDataAreaFilters.size() == 0 || debugDataAreaFilters.contains(this.dataAreaName.toUpperCase()) )
			&& (debugProgramFilters.size() == 0 || debugProgramFilters.contains(this.programName.toUpperCase()) )
			&& (debugLog == null) )
		{
			try {
				debugLog = new PrintWriter(new FileWriter(this.getDebugFileName(),true),true);
			}
			catch (IOException e) {
				logMessage(e.getLocalizedMessage());
			}
		}
		// Disable debugging if the filter criteria are no longer met
		else if (((debugDataAreaFilters.size() > 0 && ! debugDataAreaFilters.contains(this.dataAreaName.toUpperCase()) )
				|| (debugProgramFilters.size() > 0 && ! debugProgramFilters.contains(this.programName.toUpperCase()) ))
				&& (debugLog != null)) {
			debugLog.close();
			debugLog = null;
		}
	}

	String getDebugFileName()
	{
		StringBuffer str = new StringBuffer(40);
		// The handle makes the name unique per connection, so this must run after connecting.
		// Example: directory /tmp, area PROD, handle 3 gives /tmp/DBLog_PROD_3.debug.
		str.append(debugLogDirectory).append(File.separator).append("DBLog_").append(dataAreaName).append("_").append(dbHandle).append(".debug");
		return str.toString();
	}

	UniqueIDRef getTranID()
	{
		return tranID;
	}

    private void registerProgram()
	{
		try
		{
			// Only the MD_STATELESS bit of the mode decides the flag passed at registration (1 if
			// set, 0 if not).
			if ((daMode & MD_STATELESS) != 0)
				DBJni.jniTsRegisterDBProgram(dbHandle, 1, programName);
			else
				DBJni.jniTsRegisterDBProgram(dbHandle, 0, programName);
		}
		catch(RuntimeException e)
		{
			setInvalidByException(e);
			throw e;
		}
		catch(Error e)
		{
			setInvalidByException(e);
			throw e;
		}
    }
    
	void logMessage(String message) 
	{
		StringBuffer logBuffer=new StringBuffer();
		if (programName != null) logBuffer.append(programName).append(" ");
		logBuffer.append(dataAreaName)
			     .append("(")
				 .append(dbHandle)
				 .append(") ")
				 .append(message);
		LadbLog(logBuffer.toString());
	}

	boolean isDebugEnabled()
	{
		return debugLog != null;
	}
	
	void logDebug(String message)
	{
		if (debugLog==null)
			return;

		StringBuffer logBuffer=new StringBuffer();
		
		logBuffer.append(new SimpleDateFormat("E MMM dd HH:mm:ss yyyy: ").format(new Date()));
		if (programName != null) 
			logBuffer.append(programName).append(" ");
		logBuffer.append(dataAreaName)
		.append("(")
		.append(this.getInternalConnectHandle())
		.append(") ")
		.append(message);
		// Only the print is locked; the line is built outside the lock.
		synchronized (debugLog) {
			debugLog.println(logBuffer.toString());						
		}
	}

	Object sendDBConfig(boolean driverCfgFlg, int operation, int key, Object parmValue)
	{
		Object RetObj = null;

		// GET ignores parmValue. For SET, an Integer is passed as an int, and any other value is
		// passed through toString, so it must not be null.
		if(operation == DBCFG_GET)
			RetObj = DBJni.jniTsSendDBConfig(dbHandle, driverCfgFlg,operation, key, 0, null);
		else
		{
			if (parmValue instanceof Integer)
				RetObj = DBJni.jniTsSendDBConfig(dbHandle, driverCfgFlg,operation, key, ((Integer)parmValue).intValue(), null);
			else
				RetObj = DBJni.jniTsSendDBConfig(dbHandle, driverCfgFlg,operation, key, 0, parmValue.toString());
		}
		return (RetObj);
	}

    
	/**
	 * Disconnects from the data area as a part of garbage collection.
	 */
	@Override
	protected void finalize()throws Throwable
	{
		try 
		{
			// Runs the full close, which throws if a transaction was still open.
			close();
		} 
		catch (Throwable t)
		{
			throw t;
		} 
		finally 
		{
			super.finalize();
		}
	}

	// DBReadCounter methods

	public void registerReadCounter(IDBReadCounter counter)
	{
		// A null counter leaves the current one in place; use unregisterReadCounter to clear it.
		if (counter != null)
			readCounter = counter;
	}

	public void unregisterReadCounter()
	{
		if (readCounter != null)
		{
			readCounter = null;
		}
	}
}
