/*
 * Loads one key/value configuration file from a resolved configuration directory and serves each
 * setting through a typed getter that falls back to a built-in default when the value is absent or
 * will not parse. Class initialization drives everything: the shared store is created first, then
 * the single instance, whose constructor resolves the directory through getConfigPath and fills
 * the store through init. Only after that are the public constants evaluated, each by one getter
 * call on that instance, so they are snapshots taken once at class load that later setter calls do
 * not change. Number getters use the standard parsers. Most boolean getters use Boolean.valueOf,
 * so any text other than a case-insensitive true reads as false.
 */
package com.lorrovia.bpm.coreutils;

import com.lorrovia.rdtech.util.Lawson;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;

/**
 * Every instance reads and writes the same static store, and the constructor skips loading once
 * instance is set, so extra instances share whatever the class loaded.
 */
public class ReadOnlyConfigProperties
{
	public String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/coreutils/Attic/ReadOnlyConfigProperties.java,v 1.3.6.1.2.11.4.4 2010/07/12 05:53:56 builduser Exp $";
	static boolean propFilesCreated = false;
	/**
	 * Declared above instance so it already exists when the constructor loads the file into it;
	 * moved below instance, it would still be null during that load, and class initialization
	 * would fail.
	 */
	final static MyProperties properties = new MyProperties();
	final static String cgiExtensionKey = "cgiExt";
	/**
	 * File name joined to the directory from getConfigPath, giving the path that init reads and
	 * getPropertiesFile reports.
	 */
	final static String propertiesFile = "bpm.properties";
	/**
	 * The key names are compile-time constant strings, so they can be used even by code that runs
	 * while the class is still initializing.
	 */
	private final static String epsTraceOnKey = "epsTraceOn";
	private final static String epsErrorLogOnKey = "epsErrorLogOn";
	private final static String epsProcessWiseTraceOnKey = "epsProcessWiseTraceOn";
	private final static String epsProcessWiseErrorLogOnKey = "epsProcessWiseErrorLogOn";
	private final static String epsWorkUnitWiseTraceOnKey = "epsWorkUnitWiseTraceOn";
	private final static String epsWorkUnitWiseErrorLogOnKey = "epsWorkUnitWiseErrorLogOn";
	private final static String epsDatabaseTraceOnKey = "epsDatabaseTraceOn";
	private final static String epsDatabaseErrorLogOnKey= "epsDatabaseErrorLogOn";
	private final static String epsInitialDispatcherThreadPoolSizeKey = "epsInitialDispatcherThreadPoolSize";
	private final static String epsMaxDispatcherThreadPoolSizeKey = "epsMaxDispatcherThreadPoolSize";
	private final static String epsSeparateSyncThreadPoolKey = "epsSeparateSyncThreadPool";
	private final static String epsSeparateSyncInitialDispatcherThreadPoolSizeKey = "epsSeparateSyncInitialDispatcherThreadPoolSize";
	private final static String epsSeparateSyncMaxDispatcherThreadPoolSizeKey = "epsSeparateSyncMaxDispatcherThreadPoolSize";
	private final static String rmiInitialDBConnPoolSizeKey = "rmiInitialDBConnPoolSize";
	private final static String rmiMaxDBConnPoolSizeKey = "rmiMaxDBConnPoolSize";
	private final static String epsDispatcherNoMaxThreadPoolSizeKey = "epsDispatcherNoMaxThreadPoolSize";
	private final static String epsDeflateThreadPoolKey = "epsDeflateThreadPool";
	private final static String epsMaxLogEntriesKey = "epsMaxLogEntries";
	final static String epsPortKey = "epsPort";
	final static String epsHostKey = "epsHost";
	final static String epsTraceFileKey = "epsTraceFile";
	final static String epsLogFileKey = "epsLogFile";
	private final static String epsPollingFrequencyKey = "epsPollingFrequency";
	private final static String productSubSystem = "productSubSystem";
	private final static String epsLogFilesOpenTimeOut = "epsLogFilesOpenTimeOut";
	private final static String debug = "debug";
	private final static String rmServletUrl = "rmServletUrl";
	private final static String dataStageRmiHost = "dataStageRmiHost";
	private final static String dataStageRmiPort = "dataStageRmiPort";
	private final static String dataStageRmiExtension = "dataStageRmiExtension";
	private final static String customActivityBeans = "customActivityBeans";
	private final static String customActivityBeansToRunSeparate = "customActivityBeansToRunSeparate";
	private final static String customActivityBeansRunSeparateOptions = "customActivityBeansRunSeparateOptions";
    private final static String useCgiAgsKey = "useCgiAgs";
    private final static String useCgiDmeKey = "useCgiDme";
    private final static String epsSyncConnCacheTimeSecondsKey = "epsSyncConnectionCacheTimeSeconds";
    private final static String oldDbVarLoggingMethodKey = "oldDbVarLoggingMethod";
	final static String emTraceFileKey = "emTraceFile";
	final static String emLogFileKey = "emLogFile";
	final static String emPortKey = "emPort";
	final static String emHostKey = "emHost";
	private final static String PROD_LINE_KEY = "ccsProdline";
	private final static String DB_MODEL_NAME_KEY = "dbModelName";
	private final static String DB_LOGGING_KEY = "dbLogging";
	final static String schPollingFrequencyKey = "schPollingFrequency";
	final static String schInitialTimerPoolSizeKey = "schInitialTimerPoolSize";
	final static String schTimerPoolIncrFactorKey = "schTimerPoolIncrFactor";
	final static String schInitialDispatcherThreadPoolSizeKey = "schInitialDispatcherThreadPoolSize";
	final static String schMaxDispatcherThreadPoolSizeKey = "schMaxDispatcherThreadPoolSize";
	final static String schDispatcherNoMaxThreadPoolSizeKey = "schDispatcherNoMaxThreadPoolSize";
	final static String schDeflateThreadPoolKey = "schDeflateThreadPool";
	final static String schMaxLogEntriesKey = "schMaxLogEntries";
	final static String schPortKey = "schPort";
	final static String schHostKey = "schHost";
	final static String schTraceFileKey = "schTraceFile";
	final static String schLogFileKey = "schLogFile";
	private final static String eventMgrWorkunitTimerKey = "eventMgrWorkunitTimer";
	final static String PFLOW_RMI_HOST_KEY = "pflowRMIHost";
	final static String PFLOW_RMI_PORT_KEY = "pflowRMIPort";
	final static String INBASKET_LOCAL_DB_KEY = "inbasketLocalDb";
	final static String PFLOW_RMI_USE_EXT_REG_KEY = "pflowRMIUseExtRegistry";
	final static String PFLOW_RMI_USE_REMOTE_OBJECT_PORT_KEY = "pflowRMIUseRemoteObjectPort";
	final static String PFLOW_RMI_REMOTE_OBJECT_PORT_KEY = "pflowRMIRemoteObjectPort";
 	final static String MAX_WORKUNIT_LOG_KEY = "maxWULog";
	private final static String SERVER_RMID_KEY = "serverRMID";
	final static String DA_SERVLET_URL_USER_KEY = "daServletUser";
	final static String DA_SERVLET_URL_PASSWORD_KEY = "daServletPassword";
	private static final String MAIL_DEBUG_KEY = "mailDebugMode";
	final static String USING_DIRECT_IOS_ACCESS = "useDirectIOSAccess";
	final static String CHECK_WORKUNIT_STATUS_ENABLED_KEY = "checkWorkUnitStatusEnabled";
	final static String SYNCHRONIZED_PFLOW_LOADING = "synchronizedPflowLoading";
	final static String WTX_TIMEOUT_KEY = "wtxTimeout";
	final static String SCHEDULER_MAX_DAYS_KEY = "schMaxDays";
	final static String M3_NODE_TIMEOUT_KEY = "m3NodeTimeout";
	public final static String EXTRA_ENCODING_CHARS_KEY = "extraEncodingChars";
	public final static String EXTRA_ENCODING_KEY = "extraEncoding";
	public final static String MAX_JOBDEF_ENTRIES = "maxJobDefEntriesInList";
	public final static String WEBSERVICE_NODE_TIMEOUT_KEY = "webServiceNodeTimeout";

	//Properties for Database 
	final static String minDbConnectionKey = "minDbConnection";
	final static String maxDbConnectionKey = "maxDbConnection";
	final static String dbConnectionIdleTimeKey = "dbConnectionIdleTime";
	final static String dbConnectionTimeOutKey = "dbConnectionTimeOut";
	/**
	 * Built during class initialization after the store and every key name exist. Its constructor
	 * still sees instance as null, so it loads the file, and each constant below is then computed
	 * from the loaded values.
	 */
	final static ReadOnlyConfigProperties instance = new ReadOnlyConfigProperties();

	// The attributes
	public	final static boolean DIRECT_IOS_ACCESS = instance.isUsingDirectIOSAccess();
	/**
	 * Each constant here calls its getter exactly once. A constant placed above instance would
	 * call a getter on a null reference and stop class loading with an error.
	 */
	public  final static String CGI_EXTENSION = instance.getCgiExtension();				   
	/**
	 * Evaluated while configPath still holds the directory cached during the constructor's load,
	 * so it reuses that result without resolving it again.
	 */
	public	final static String PROPERTY_FILE = instance.getPropertiesFile();
	public	final static String PROD_LINE = instance.getProdLine();
	public	final static String DB_MODEL_NAME = instance.getDbModelName();
	public	final static boolean DB_LOGGING = instance.isDbLogging();
	public	final static boolean EPS_SERVER_TRACE_ON = instance.getEpsTraceOn();
	public	final static boolean EPS_SERVER_ERROR_LOG_ON = instance.getEpsErrorLogOn();
	public	final static boolean EPS_SERVER_PROCESS_WISE_TRACE_ON = instance.getEpsProcessWiseTraceOn();
	public	final static boolean EPS_SERVER_PROCESS_WISE_ERROR_LOG_ON = instance.getEpsProcessWiseErrorLogOn();
	public	final static boolean EPS_SERVER_WORK_UNIT_WISE_TRACE_ON = instance.getEpsWorkUnitWiseTraceOn();
	public	final static boolean EPS_SERVER_WORK_UNIT_WISE_ERROR_LOG_ON = instance.getEpsWorkUnitWiseErrorLogOn();
	public	final static boolean EPS_SERVER_DATABASE_TRACE_ON = instance.getEpsDatabaseTraceOn();
	public	final static boolean EPS_SERVER_DATABASE_ERROR_LOG_ON = instance.getEpsDatabaseErrorLogOn();
	public	final static int EPS_SERVER_INITIAL_DISPATCHER_THREAD_POOL_SIZE = instance.getInitialDispatcherThreadPoolSize();
	public	final static int EPS_SERVER_MAX_DISPATCHER_THREAD_POOL_SIZE = instance.getMaxDispatcherThreadPoolSize();
	public	final static boolean EPS_SEPARATE_SYNC_THREAD_POOL = instance.getSeparateSyncThreadPool();
	public	final static int EPS_SEPARATE_SYNC_INITIAL_DISPATCHER_THREAD_POOL_SIZE = instance.getSeparateSyncInitialDispatcherThreadPoolSize();
	public	final static int EPS_SEPARATE_SYNC_MAX_DISPATCHER_THREAD_POOL_SIZE = instance.getSeparateSyncMaxDispatcherThreadPoolSize();
	public	final static int RMI_SERVER_INITIAL_DB_CONN_POOL_SIZE = instance.getRmiInitialDBConnPoolSize();
	public	final static int RMI_SERVER_MAX_DB_CONN_POOL_SIZE = instance.getRmiMaxDBConnPoolSize();
	public	final static boolean EPS_SERVER_DISPATCHER_NO_MAX_THREAD_POOL_SIZE = instance.getDispatcherNoMaxThreadPoolSize();
	public	final static boolean EPS_SERVER_DEFLATE_THREAD_POOL = instance.getDeflateThreadPool();
	/**
	 * Holds -1 when the file's port is missing, is not an integer or exceeds 65535, as traced in
	 * getPort.
	 */
	public	final static int EPS_SERVER_PORT = instance.getPort(Servers.EPS_SERVER);
	public	final static String EPS_SERVER_HOST = instance.getHost(Servers.EPS_SERVER);
	public	final static long EPS_SERVER_MAX_LOG_ENTRIES = instance.getEpsMaxLogFileSize();
	public	final static long EPS_SERVER_POLLING_FREQUENCY = instance.getPollingFrequency();
	public	final static boolean DEBUG = instance.getDebug();
    public  final static boolean USE_CGI_AGS = instance.getUseCgiAgs();
    public  final static boolean USE_CGI_DME = instance.getUseCgiDme();
    public  final static int EPS_SYNC_CONN_CACHE_TIME_SECONDS = instance.getEpsSyncConnCacheTimeSeconds();
    public  final static boolean OLD_DB_VAR_LOGGING_METHOD = instance.getOldDbVarLoggingMethod();
	public	final static String RM_SERVLET_URL = instance.getRmServletUrl();
	public	final static int EVENT_MANAGERS_SERVER_PORT = instance.getPort(Servers.EVENT_MANAGER_SERVER);
	public	final static String EVENT_MANAGERS_SERVER_HOST = instance.getHost(Servers.EVENT_MANAGER_SERVER);
	public	final static String DATASTAGE_RMI_HOST = instance.getDataStageRmiHost();
	public	final static String DATASTAGE_RMI_PORT = instance.getDataStageRmiPort();
	public	final static String DATASTAGE_RMI_EXTENSION = instance.getDataStageRmiExtension();
	public	final static String CUSTOM_ACTIVITY_BEANS = instance.getCustomActivityBeans();
	public	final static String CUSTOM_ACTIVITY_BEANS_TO_RUN_SEPARATE = instance.getCustomActivityBeansToRunSeparate();
	public	final static String CUSTOM_ACTIVITY_BEANS_RUN_SEPARATE_OPTIONS = instance.getCustomActivityBeansRunSeparateOptions();
	public	final static String PRODUCT_SUB_SYSTEM = instance.getProductSubSystem();
	public	final static int PROCESS_LOGFILES_TIMEOUT = instance.getLogFilesOpenTimeOut();
	/**
	 * getPort returns an int that is widened to long here; a missing or unparsable scheduler port
	 * gives 0 rather than -1.
	 */
	public	final static long SCH_SERVER_PORT = instance.getPort(Servers.SCHEDULAR_SERVER);
	public	final static String SCH_SERVER_HOST = instance.getHost(Servers.SCHEDULAR_SERVER);
	public	final static long SCH_MAX_LOG_ENTRIES = instance.getSchMaxLogEntries();
	public	final static boolean SCH_DEFLATE_THREAD_POOL_ON = instance.isSchDeflateThreadPoolOn(); 
	public	final static boolean SCH_DISPATCH_MAX_THREAD_POOL_ON = instance.isSchDispatchThreadPoolOn();
	public	final static int SCH_DISPATCH_MAX_THREAD_POOL_SIZE = instance.getSchMaxDispatchThreadPoolSize();
	public	final static int SCH_INITIAL_DISPATCH_THREAD_POOL_SIZE = instance.getSchInitialThreadPoolSize();
	public	final static long SCH_POLLING_FREQ = instance.getSchPollingFrequency();
	public	final static int SCH_INITIAL_TIMER_POOL_SIZE = instance.getSchInitialTimerPoolSize();
	public	final static double SCH_TIMER_POOL_INCR_FACTOR = instance.getSchPoolIncrFactor();
	public	final static String PFLOW_RMI_HOST = instance.getPflowRMIHost();
	public	final static int PFLOW_RMI_PORT = instance.getPflowRMIPort();
	public 	final static boolean INBASKET_LOCAL_DB = instance.getInbasketLocalDb();
	public 	final static boolean PFLOW_RMI_USE_EXTERNAL_REGISTRY = instance.isPflowRMIUseExternalRegistry();
	public 	final static boolean PFLOW_RMI_USE_REMOTE_OBJECT_PORT = instance.isPflowRMIUseRemoteObjectPortRegistry();
	public	final static int PFLOW_RMI_REMOTE_OBJECT_PORT = instance.getPflowRMIRemotePort();
	public	final static int MAX_WORKUNIT_LOG = instance.getMaxWULog();
	public	final static int EM_WORKUNIT_TIMER = instance.getWorkunitProcessorTimer();
	public  final static String SERVER_RMID = instance.getServerRMID();
	public	final static String DA_SERVLET_URL_USER = instance.getDaServletUser();
	public	final static String DA_SERVLET_URL_PASSWORD = instance.getDaServletPassword();
	/**
	 * This initializer runs after the constructor has already stored a resolved directory here, so
	 * it sets the field back to null, and the next getConfigPath call resolves the directory
	 * again.
	 */
	private static String configPath = null;
	/**
	 * Evaluated after configPath has been cleared, but these getters only read the store and do
	 * not touch the path.
	 */
	public	final static int MIN_DBCONNECTION = instance.getMinDbConnection();
	public	final static int MAX_DBCONNECTION = instance.getMaxDbConnection();
	public	final static int DBCONNECTION_IDLETIME = instance.getDbConnectionIdleTime();
	public	final static int DBCONNECTION_TIMEOUT = instance.getDbConnectionTimeOut();
	public  final static boolean MAIL_DEBUG = instance.isMailDebugOn();
	public	final static boolean CHECK_WORKUNIT_STATUS_ENABLED = instance.getWuStatusCheck();
	public	final static boolean SYNCHRONIZED_PFLOW_LOADING_ENABLED = instance.getSynchronizedPflowLoading();
	public	final static long WTX_TIMEOUT = instance.getWtxTimeout();
	public	final static int SCHEDULER_MAX_DAYS = instance.getSchMaxDays();
	public	final static int M3_NODE_TIMEOUT = instance.getM3NodeTimeout();
	public	final static String EXTRA_ENCODING_CHARS = instance.getExtraEncodingChars();
	public	final static String EXTRA_ENCODINGS = instance.getExtraEncodings();
	public  final static int MAX_JOBDEF_ENT_LIST = instance.getMaxJobDefEntList();
	public  final static double WEBSERVICE_NODE_TIMEOUT = instance.getWebServiceNodeTimeout();
	
	/**
	 * Boolean.valueOf maps any casing of true to true and every other text, or a missing value, to
	 * false; the stack trace prints only if the lookup itself throws.
	 */
	private boolean isUsingDirectIOSAccess()
	{
		boolean result = false;
		try {
		    result = Boolean.valueOf( properties.getProperty( instance.USING_DIRECT_IOS_ACCESS ) ).booleanValue();

		} catch (Exception e) {
		    e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Same parse as the other flags: only case-insensitive true turns the check on, and the
	 * initial false stays if the lookup throws.
	 */
	public boolean getWuStatusCheck()
	{
	    boolean result = false;
	    boolean value = false;
	    try
	    {
		value = Boolean.valueOf( properties.getProperty( instance.CHECK_WORKUNIT_STATUS_ENABLED_KEY ) ).booleanValue();
		result = value;
	    }
	    catch ( Exception e )
	    {
		// Keep the default value.
	    }
	    return result;
	}

	/**
	 * Checks whether the pflow definition loading needs to be synchronized or not.
	 * 
	 * @return	A boolean synchronized, or not.
	 */
	private boolean getSynchronizedPflowLoading()
	{
	    // A missing key or any text but true in some casing leaves the result false.
	    boolean result = false;
	    boolean value = false;
	    try
	    {
		value = Boolean.valueOf( properties.getProperty( instance.SYNCHRONIZED_PFLOW_LOADING ) ).booleanValue();
		result = value;
	    }
	    catch ( Exception e )
	    {
		// Keep the default value.
	    }
	    return result;
	}

	/**
	 * Long.parseLong rejects a missing value or text such as 15s, and the catch keeps 0; 1500
	 * reads as 1500.
	 */
	private long getWtxTimeout()
	{
	    long result = 0;
	    long value = 0;
	    try
	    {
		value = Long.parseLong( properties.getProperty( instance.WTX_TIMEOUT_KEY ) );
		result = value;
	    }
	    catch ( Exception e )
	    {
	    }
	    return result;
	}

	/**
	 * A missing or unparsable value gives 2; any parsed integer, including 0 or a negative, is
	 * returned unchanged.
	 */
	private int getSchMaxDays()
	{
		int result = 0;
		try {
		    result = Integer.parseInt( properties.getProperty( instance.SCHEDULER_MAX_DAYS_KEY ) );
		} catch (Exception e) {
		    result = 2;
		}
		return result;
		
	}
	
	/**
	 * Falls back to 25 when the entry is missing or not an integer.
	 */
	private int getMaxJobDefEntList()
	{
		int result = 0;
		try {
		    result = Integer.parseInt( properties.getProperty( instance.MAX_JOBDEF_ENTRIES ) );
		} catch (Exception e) {
		    result = 25;
		}
		return result;
	}
	
	/**
	 * Never returns null: a missing key is replaced by the empty string, and if the lookup throws,
	 * the initial empty string is kept.
	 */
	private String getExtraEncodingChars()
	{
		String result = "";
		try {
		    result = properties.getProperty( instance.EXTRA_ENCODING_CHARS_KEY );
		    if (result == null) result = "";
		} catch (Exception e) { }
		return result;
	}
	
	/**
	 * Same null-to-empty handling as getExtraEncodingChars, for the encodings list.
	 */
	private String getExtraEncodings()
	{
		String result = "";
		try {
		    result = properties.getProperty( instance.EXTRA_ENCODING_KEY );
		    if (result == null) result = "";
		} catch (Exception e) { }
		return result;
	}
	
	/**
	 * Starts at 120000 and keeps it whenever parsing fails, including when the key is absent.
	 */
	private int getM3NodeTimeout()
	{
		int result = 120000;
		try {
		    result = Integer.parseInt( properties.getProperty( instance.M3_NODE_TIMEOUT_KEY ) );
		} catch (Exception e) { }
		return result;
	}
	
	
	/**
	 * Double.valueOf accepts fractional text such as 12.5; a missing or malformed value keeps 30.
	 */
	private double getWebServiceNodeTimeout()
	{
		double result = 30;
		try {
		    result = Double.valueOf( properties.getProperty( instance.WEBSERVICE_NODE_TIMEOUT_KEY ) );
		} catch (Exception e) { }
		return result;
	}

	
	public String getPropertiesFile()
	{
		// Goes through getConfigPath on each call, so after the cached directory is cleared it
		// resolves the directory again.
		return (getConfigPath() + File.separator + propertiesFile);
	}
	
	/**
	 * Parsed like the other flags: case-insensitive true gives true, anything else false.
	 */
	private boolean isMailDebugOn() {
		boolean result = false;
		try {
		    result = Boolean.valueOf( properties.getProperty( instance.MAIL_DEBUG_KEY ) ).booleanValue();
		} catch (Exception e) {
			
		}
		return result;
	}
	
	/**
	 * Raw value from the store, or whatever the store yields for an absent key, with no default
	 * applied.
	 */
	public String getDbModelName()
	{
		return properties.getProperty(DB_MODEL_NAME_KEY);
	}
	
	/**
	 * Case-insensitive true turns it on; absent or other text gives false.
	 */
	public boolean isDbLogging() {
		boolean result = false;
		try {
		    result = Boolean.valueOf( properties.getProperty( instance.DB_LOGGING_KEY ) ).booleanValue();
		} catch (Exception e) {
			
		}
		return result;
	}

	/**
	 * Changes only the store; DB_MODEL_NAME keeps the value captured at class load.
	 */
	void setDbModelName(String value)
	{
		properties.setProperty(DB_MODEL_NAME_KEY, value);
	}
	
	/**
	 * Rejects 0 and negatives; an accepted value is stored as its decimal text, such as 45
	 * becoming "45".
	 */
	void setWorkunitProcessorTimer(int value) throws IllegalArgumentException
	{
		if (value > 0)
			properties.setProperty(eventMgrWorkunitTimerKey, String.valueOf(value));
		else
			throw new IllegalArgumentException("Event Manager workunit processor polling frequency must be greater than zero.");
	}
	
	/**
	 * Defaults to 30 when the key is missing or not an integer; a value read from the file gets no
	 * positivity check, unlike the setter.
	 */
	public int getWorkunitProcessorTimer()
	{
		int result = 30;	
		try
		{
			result =  Integer.parseInt(properties.getProperty(eventMgrWorkunitTimerKey));
		}
		catch(Exception e)
		{
		}
		
		return result;

	}
	public String getRmServletUrl()
	{
		return properties.getProperty(rmServletUrl);
	}
	
	void setRmServletUrl(String value)
	{
		properties.setProperty(rmServletUrl, value);
	}
	
	
	
	/**
	 * Chooses the key by comparing the server with three constants. The event-manager and EPS
	 * branches return -1 for unparsable text or values above 65535 and print a message. The
	 * scheduler branch returns 0 on bad text and has no range check.
	 */
	public int getPort(Servers server)
	{
		// Returned only when the server matches none of the three branches, for example when it is
		// null.
		int port = 8000;
		if ( server == Servers.EVENT_MANAGER_SERVER )
		{
			try
			{
				// A missing key passes null to Integer.parseInt, which throws
				// NumberFormatException, so an absent port also lands in the catch below and
				// becomes -1.
				port = Integer.parseInt( properties.getProperty( emPortKey ) );
				// Only the upper bound is tested, so text such as -5 is returned as -5.
				if(port > 65535)
				{
				port = -1;
				System.out.println("Error: Event Manager port, greater than 65535") ;
				}
			}

			catch (NumberFormatException e)
			{
				port = -1;
				System.out.println("Error: incorrect Event Manager port") ;
			}
		}
		else if ( server == Servers.EPS_SERVER )
		{
			try
			{
				port = Integer.parseInt( properties.getProperty( epsPortKey ) );
				if(port > 65535)
				{
				port = -1;
				System.out.println("Error: ProcessFlow Server port, greater than 65535") ;
				}
			}

			catch (NumberFormatException e)
			{
				port = -1;
				System.out.println("Error: incorrect ProcessFlow Server port") ;
			}
		}
		else if ( server == Servers.SCHEDULAR_SERVER )
		{
			try
			{
				// Unlike the other two branches, no upper-bound test follows, so 70000 is returned
				// as is.
				port = Integer.parseInt( properties.getProperty( schPortKey ) );
			}

			catch (NumberFormatException e)
			{
                // Bad or missing scheduler port text gives 0, where the other servers give -1.
                port = 0;
			}
		}
		return port;
	}

	
	/**
	 * Picks the host key by server, defaults to localhost, then turns the name into a numeric
	 * address string.
	 */
	private String getHost(Servers server)
	{
		String host = null;
		if ( server == Servers.EVENT_MANAGER_SERVER )
			host =properties.getProperty( emHostKey );

		else if ( server == Servers.EPS_SERVER )
			host =properties.getProperty( epsHostKey );

		else if ( server == Servers.SCHEDULAR_SERVER )
			host =properties.getProperty( schHostKey );

		// Covers both a missing key and a server that matched no branch.
		if ( host == null )
			host = "localhost";
		
		// Resolve name to IP address
		try
		{
			// Case-insensitive localhost becomes the local machine's address from getLocalHost;
			// any other name is looked up through DNS or the hosts file.
			if (host.equalsIgnoreCase("localhost"))
				host = InetAddress.getLocalHost().getHostAddress();
			else host = InetAddress.getByName(host).getHostAddress();
		}
		catch (Exception e) { }
		
		// If resolution throws, the name is returned unresolved, such as localhost or the
		// configured host text.
		return host;
	}

	void setCgiExtension(String value)
	{
		properties.setProperty( cgiExtensionKey, value );
	}

	public String getCgiExtension()
	{
		return properties.getProperty( cgiExtensionKey );
	}
	
	void setDataStageRmiHost(String value)
	{
		properties.setProperty( dataStageRmiHost, value );
	}
	
	public String getDataStageRmiHost()
	{
		return properties.getProperty( dataStageRmiHost  );
	}
	
	void setDataStageRmiPort(String value)
	{
		properties.setProperty( dataStageRmiPort, value );
	}

	public String getDataStageRmiPort()
	{
		return properties.getProperty( dataStageRmiPort  );
	}

	void setDataStageRmiExtension(String value)
	{
		properties.setProperty( dataStageRmiExtension, value );
	}

	public String getDataStageRmiExtension()
	{
		return properties.getProperty( dataStageRmiExtension  );
	}

	void setCustomActivityBeans(String value)
	{
		properties.setProperty( customActivityBeans, value );
	}

	public String getCustomActivityBeans()
	{
		return properties.getProperty( customActivityBeans  );
	}
	
	void setCustomActivityBeansToRunSeparate(String value)
	{
		properties.setProperty( customActivityBeansToRunSeparate, value );
	}

	public String getCustomActivityBeansToRunSeparate()
	{
		return properties.getProperty( customActivityBeansToRunSeparate  );
	}
	
	void setCustomActivityBeansRunSeparateOptions(String value)
	{
		properties.setProperty( customActivityBeansRunSeparateOptions, value );
	}

	public String getCustomActivityBeansRunSeparateOptions()
	{
		return properties.getProperty( customActivityBeansRunSeparateOptions  );
	}
	
	/**
	 * Stores "true" or "false"; the DEBUG constant and the listing done during init are not
	 * affected after class load.
	 */
	void setDebug(boolean value)
	{
		properties.setProperty( debug, new Boolean(value).toString());
	}

	/**
	 * init calls this right after loading, so the debug entry in the file itself decides whether
	 * the full store is printed.
	 */
	public boolean getDebug()
	{
		return Boolean.valueOf(properties.getProperty( debug  )).booleanValue();
	}
	
    /**
     * Boolean.valueOf gives true only for case-insensitive true and does not throw on a missing
     * value, so no catch is needed here.
     */
    public boolean getUseCgiAgs()
    {
        return Boolean.valueOf(properties.getProperty( useCgiAgsKey  )).booleanValue();
    }

    public boolean getUseCgiDme()
    {
        return Boolean.valueOf(properties.getProperty( useCgiDmeKey  )).booleanValue();
    }

    /**
     * Falls back to 0 when the entry is missing or not an integer.
     */
    public int getEpsSyncConnCacheTimeSeconds()
    {
        int result = 0;
        try {
            result = Integer.parseInt( properties.getProperty( epsSyncConnCacheTimeSecondsKey ) );
        } catch (Exception e) { }
    
        return result;
    }
    
    public boolean getOldDbVarLoggingMethod()
    {
        boolean result = false;
        try {
        	result = Boolean.valueOf( properties.getProperty( oldDbVarLoggingMethodKey ) ).booleanValue();
        } catch (Exception e) { }
    
        return result;
    }
    
	/**
	 * Keeps 0.5 when the value is missing or malformed; otherwise any double is returned,
	 * including 0 or negatives.
	 */
	public double getSchPoolIncrFactor()
	{
		double result = 0.5;
		try {
		    result = Double.valueOf( properties.getProperty( schTimerPoolIncrFactorKey ) );
		} catch (Exception e) { }

		return result;
	}
	
	public int getSchInitialTimerPoolSize()
	{
		int result = 5;
		try {
		    result = Integer.parseInt( properties.getProperty( schInitialTimerPoolSizeKey ) );
		} catch (Exception e) { }

		return result;
	}

	public long getSchPollingFrequency()
	{
		// Default of 5 * 60 * 1000 = 300000, kept when the entry is absent or not a long.
		long result = 5 * 60 * 1000;
		try {
		    result = Long.parseLong( properties.getProperty( schPollingFrequencyKey ) );
		} catch (Exception e) { }

		return result;
	}
	
	public int getSchInitialThreadPoolSize()
	{
		// Defaults to 5, and nothing compares it with the maximum read by
		// getSchMaxDispatchThreadPoolSize.
		int result = 5;
		try {
		    result = Integer.parseInt( properties.getProperty( schInitialDispatcherThreadPoolSizeKey ) );
		} catch (Exception e) { }

		return result;
	}
	
	public int getSchMaxDispatchThreadPoolSize()
	{
		int result = 25;
		try {
		    result = Integer.parseInt( properties.getProperty( schMaxDispatcherThreadPoolSizeKey ) );
		} catch (Exception e) { }

		return result;
	}
	
	public long getSchMaxLogEntries()
	{
		long result = 1000000;
		try
		{
		    result = Long.parseLong( properties.getProperty( schMaxLogEntriesKey ) );
		}
		catch (Exception e) { }

		return result;
	}
	
	/**
	 * Case-insensitive true gives true; missing or other text gives false.
	 */
	public boolean isSchDeflateThreadPoolOn()
	{
		boolean result = false;
		try {
		    result = Boolean.valueOf( properties.getProperty( schDeflateThreadPoolKey ) ).booleanValue();
		} catch (Exception e) { }

		return result;
	}
	
	/**
	 * Reads the scheduler's NoMaxThreadPoolSize key, not a key named after dispatch, so this flag
	 * reflects that entry.
	 */
	public boolean isSchDispatchThreadPoolOn()
	{
		boolean result = false;
		try {
		    result = Boolean.valueOf( properties.getProperty( schDispatcherNoMaxThreadPoolSizeKey ) ).booleanValue();
		} catch (Exception e) { }

		return result;
	}
 
 	
	/**
	 * Accepts 0 through 256 inclusive; 257 or -1 throws. Call this before
	 * setMaxDispatcherThreadPoolSize, since that setter checks against the initial size as
	 * currently stored.
	 */
	void setInitialDispatcherThreadPoolSize(int value)
	{
		if ((value >= 0) && (value <= 256))
			properties.setProperty(epsInitialDispatcherThreadPoolSizeKey, String.valueOf(value));
		else 
			throw new IllegalArgumentException("Dispatcher's initial ThreadPool size must be between 0-256.");

 	}
	
	public int getInitialDispatcherThreadPoolSize()
	{
		int result = 4;	
		try
		{
		    result = Integer.parseInt(properties.getProperty(epsInitialDispatcherThreadPoolSizeKey));
		}
		catch(Exception e)
		{
		}

		return result;
	}

	/**
	 * Compares with the initial size as read now. With no initial key, the default 4 applies, so 3
	 * is rejected and 4 is accepted.
	 */
	void setMaxDispatcherThreadPoolSize(int value)
	{
		if (value >= getInitialDispatcherThreadPoolSize())
			properties.setProperty(epsMaxDispatcherThreadPoolSizeKey, String.valueOf( value ));
		else 
			throw new IllegalArgumentException("Dispatcher's max ThreadPool size must be >= its initial size.");

  	}

	/**
	 * Defaults to 50; the file's value is not checked against the initial size on read.
	 */
	public int getMaxDispatcherThreadPoolSize()
	{
		int result = 50;	
		try
		{
			result = Integer.parseInt(properties.getProperty(epsMaxDispatcherThreadPoolSizeKey));
		}
		catch(Exception e)
		{
		}
		
		return result;
	}

	/**
	 * Stored as the text true or false, which getSeparateSyncThreadPool parses back.
	 */
	void setSeparateSyncThreadPool(boolean value)
	{
		properties.setProperty(epsSeparateSyncThreadPoolKey, new Boolean(value).toString());
	}
	
	public boolean getSeparateSyncThreadPool()
	{
		boolean result = false;
		try
		{
			result = Boolean.valueOf(properties.getProperty(epsSeparateSyncThreadPoolKey)).booleanValue();
		}
		catch(Exception e)
		{
		}
		
		return result;
	}
	
	/**
	 * Same 0 to 256 inclusive range as the main dispatcher pool.
	 */
	void setSeparateSyncInitialDispatcherThreadPoolSize(int value)
	{
		if ((value >= 0) && (value <= 256))
			properties.setProperty(epsSeparateSyncInitialDispatcherThreadPoolSizeKey, String.valueOf( value ));
		else 
			throw new IllegalArgumentException("Dispatcher's initial Sync ThreadPool size must be between 0-256.");	
	}
	
	public int getSeparateSyncInitialDispatcherThreadPoolSize()
	{
		int result = 4;	
		try
		{
		    result = Integer.parseInt(properties.getProperty(epsSeparateSyncInitialDispatcherThreadPoolSizeKey));
		}
		catch(Exception e)
		{
		}

		return result;
	}

	/**
	 * Checks against the sync initial size as currently read, default 4, so set the initial size
	 * first.
	 */
	void setSeparateSyncMaxDispatcherThreadPoolSize(int value)
	{
		if (value >= getSeparateSyncInitialDispatcherThreadPoolSize())
			properties.setProperty(epsSeparateSyncMaxDispatcherThreadPoolSizeKey, String.valueOf( value ));
		else 
			throw new IllegalArgumentException("Dispatcher's max Sync ThreadPool size must be >= its initial size.");

  	}

	/**
	 * Defaults to 10 when the key is missing or malformed.
	 */
	public int getSeparateSyncMaxDispatcherThreadPoolSize()
	{
		int result = 10;	
		try
		{
			result = Integer.parseInt(properties.getProperty(epsSeparateSyncMaxDispatcherThreadPoolSizeKey));
		}
		catch(Exception e)
		{
		}
		
		return result;
	}
	
	/**
	 * Same inclusive range of 0 to 256 for the initial connection pool.
	 */
	void setRmiInitialDBConnPoolSize(int value)
	{
		if ((value >= 0) && (value <= 256))
			properties.setProperty(rmiInitialDBConnPoolSizeKey, String.valueOf( value ));
		else 
			throw new IllegalArgumentException("RMI DB's initial Connection Pool size must be between 0-256.");	
	}
	
	public int getRmiInitialDBConnPoolSize()
	{
		int result = 1;	
		try
		{
		    result = Integer.parseInt(properties.getProperty(rmiInitialDBConnPoolSizeKey));
		}
		catch(Exception e)
		{
		}

		return result;
	}

	/**
	 * Must be at least the current initial size, which is 1 when unset, so 0 is rejected in that
	 * case.
	 */
	void setRmiMaxDBConnPoolSize(int value)
	{
		if (value >= getRmiInitialDBConnPoolSize())
			properties.setProperty(rmiMaxDBConnPoolSizeKey, String.valueOf( value ));
		else 
			throw new IllegalArgumentException("RMI DB's max Connection Pool size must be >= its initial size.");

  	}

	/**
	 * Defaults to 8 when absent or not an integer.
	 */
	public int getRmiMaxDBConnPoolSize()
	{
		int result = 8;	
		try
		{
			result = Integer.parseInt(properties.getProperty(rmiMaxDBConnPoolSizeKey));
		}
		catch(Exception e)
		{
		}
		
		return result;
	}
	
	void setDispatcherNoMaxThreadPoolSize(boolean value)
	{
		// Writes only when the new value differs from what the getter reads now. With the key
		// absent the getter reads false, so setting false leaves the key absent.
		if (value != getDispatcherNoMaxThreadPoolSize())
			properties.setProperty(epsDispatcherNoMaxThreadPoolSizeKey, String.valueOf( value ));
  	}

	public boolean getDispatcherNoMaxThreadPoolSize()
	{
		boolean result = false;	
		try
		{
		    result = Boolean.valueOf( properties.getProperty( epsDispatcherNoMaxThreadPoolSizeKey  )).booleanValue();
		}
		catch(Exception e)
		{
		}
		
		return result;
	}
	
	void setDeflateThreadPool(boolean value)
	{
		if (value != getDeflateThreadPool())
			properties.setProperty(epsDeflateThreadPoolKey, String.valueOf( value ));
  	}

	public boolean getDeflateThreadPool()
	{
		// The true start survives only if the lookup throws, because Boolean.valueOf of a missing
		// value is false; an absent key therefore reads as false.
		boolean result = true;	
		try
		{
		    result = Boolean.valueOf( properties.getProperty( epsDeflateThreadPoolKey  )).booleanValue();
		}
		catch(Exception e)
		{
		}
		
		return result;
	}
	
	/**
	 * Values 1 and below are rejected, so 2 is the smallest accepted limit.
	 */
	void setEpsMaxLogFileSize(long value)  throws IllegalArgumentException
	{
		if (value > 1)
			properties.setProperty(epsMaxLogEntriesKey, String.valueOf( value ));
		else 
			throw new IllegalArgumentException("Max log file entries limit must be greater than 1.");

   }
	
	/**
	 * Falls back to 10000 when the entry is missing or not a long.
	 */
	public long getEpsMaxLogFileSize() 
	{
		long result = 10000;
		try
		{
		    result = Long.parseLong( properties.getProperty( epsMaxLogEntriesKey ) );
		}
		catch (Exception e) { }

		return result;
	}

	/**
	 * Like the other flag setters, writes only on a change from the current reading, so a
	 * redundant call leaves the store untouched.
	 */
	void setEpsTraceOn(boolean value)
	{
		if (value != getEpsTraceOn())
			properties.setProperty(epsTraceOnKey, String.valueOf( value ));
  	}
	
	/**
	 * Missing or non-true text gives false, matching what the EPS_SERVER_TRACE_ON constant
	 * captured at load.
	 */
	public boolean getEpsTraceOn()
	{
		boolean result = false;	
		try
		{
		    result = Boolean.valueOf( properties.getProperty( epsTraceOnKey ) ).booleanValue();
		}
		catch(Exception e)
		{
		}

		return result;
	}

	/**
	 * Compares with getEpsErrorLogOn first and skips the write when nothing would change.
	 */
	void setEpsErrorLogOn(boolean value)
	{
		if (value != getEpsErrorLogOn())
			properties.setProperty(epsErrorLogOnKey, String.valueOf( value ));
   }


	public boolean getEpsErrorLogOn()
	{
		boolean result = false;	
		try
		{
		    result = Boolean.valueOf( properties.getProperty( epsErrorLogOnKey ) ).booleanValue();
		}
		catch(Exception e)
		{
		}

		return result;
	}

	void setEpsProcessWiseTraceOn(boolean value)
	{
		if (value != getEpsProcessWiseTraceOn())
			properties.setProperty(epsProcessWiseTraceOnKey, String.valueOf( value ));
  	}


	public boolean getEpsProcessWiseTraceOn()
	{	
		boolean result = false;
		try
		{
		    result = Boolean.valueOf( properties.getProperty( epsProcessWiseTraceOnKey ) ).booleanValue();
		}
		catch(Exception e)
		{
		}
		
		return result;
	}
	
	void setEpsProcessWiseErrorLogOn(boolean value)
	{
		if (value != getEpsProcessWiseErrorLogOn())
			properties.setProperty(epsProcessWiseErrorLogOnKey, String.valueOf( value ));
    }

	public boolean getEpsProcessWiseErrorLogOn()
	{
		boolean result = false;	
		try
		{
		    result = Boolean.valueOf( properties.getProperty( epsProcessWiseErrorLogOnKey ) ).booleanValue();
		}
		catch(Exception e)
		{
		}
		 return result;
	}

	/**
	 * Same change-only write as the other trace and error-log setters.
	 */
	void setEpsWorkUnitWiseTraceOn(boolean value)
	{
		if (value != getEpsWorkUnitWiseTraceOn())
			properties.setProperty(epsWorkUnitWiseTraceOnKey, String.valueOf( value ));

  	}
	
	public boolean getEpsWorkUnitWiseTraceOn()
	{
		boolean result = false;	
		try
		{
		    result = Boolean.valueOf( properties.getProperty( epsWorkUnitWiseTraceOnKey ) ).booleanValue();
		}
		catch(Exception e)
		{
		}

		return result;
	}

	void setEpsWorkUnitWiseErrorLogOn(boolean value)
	{
		if (value != getEpsWorkUnitWiseErrorLogOn())
			properties.setProperty(epsWorkUnitWiseErrorLogOnKey, String.valueOf( value ));
}
	
	public boolean getEpsWorkUnitWiseErrorLogOn()
	{
		boolean result = false;	
		try
		{
		    result = Boolean.valueOf( properties.getProperty( epsWorkUnitWiseErrorLogOnKey ) ).booleanValue();
		}
		catch(Exception e)
		{
		}
		 return result;
	}

	void setEpsDatabaseTraceOn(boolean value)
	{
		if (value != getEpsDatabaseTraceOn())
			properties.setProperty(epsDatabaseTraceOnKey, String.valueOf( value ));
	}
	
	public boolean getEpsDatabaseTraceOn()
	{
		boolean result = false;	
		try
		{
		    result = Boolean.valueOf( properties.getProperty( epsDatabaseTraceOnKey ) ).booleanValue();
		}
		catch(Exception e)
		{
		}

		return result;
	}

	void setEpsDatabaseErrorLogOn(boolean value)
	{
		if (value != getEpsDatabaseErrorLogOn())
			properties.setProperty(epsDatabaseErrorLogOnKey, String.valueOf( value ));
 	 }
	
 	public boolean getEpsDatabaseErrorLogOn()
	{
		boolean result = false;		
		try
		{
		    result = Boolean.valueOf( properties.getProperty( epsDatabaseErrorLogOnKey ) ).booleanValue();
		}
		catch(Exception e)
		{
		}

		 return result;
	}

	/**
	 * Zero and negatives are rejected; 1 is the smallest accepted frequency.
	 */
	void setPollingFrequency(long frequency) throws IllegalArgumentException
	{
		if (frequency > 0)
			properties.setProperty(epsPollingFrequencyKey, String.valueOf( frequency ));
		else
			throw new IllegalArgumentException("ProcessFlow server polling frequency must be greater than zero.");
	}

	public long getPollingFrequency()
	{
		// Default of 30, used when the entry is absent or not a long.
		long result = 30;	
		try
		{
		    result = Long.parseLong(properties.getProperty(epsPollingFrequencyKey));
		}
		catch(Exception e)
		{
		}

		return result;
	}
		
	/**
	 * Raw stored text with no default applied.
	 */
	public String getProductSubSystem()
	{
		return properties.getProperty( productSubSystem  );
	}
	
	void setProductSubSystem(String value)
	{
		properties.setProperty(productSubSystem, value);
	}
	
	void setProdLine(String value)
	{
		properties.setProperty( PROD_LINE_KEY, value);
	}
	
	/**
	 * Package-private raw lookup that feeds the PROD_LINE constant.
	 */
	String getProdLine()
	{
		return properties.getProperty( PROD_LINE_KEY);
	}
	
 	int getLogFilesOpenTimeOut()
	{
		// Defaults to 1 when the entry is missing or not an integer.
		int result = 1;	
		try
		{
		    result = Integer.parseInt( properties.getProperty( epsLogFilesOpenTimeOut ) );
		}
		catch( Exception e) { }

		return result;
	}

	 /**
     * Return the configuration path.
     */
    public static String getConfigPath()
    {
    	// Resolves once and caches the result in configPath; later calls return the cached string
    	// until the field is cleared.
    	if (configPath == null)
    	{
    		File lHome = null;
    		
	        try
	        {
				// Reading lawdir from the imported utility class runs that class's static
				// initialization on first use, which is what the two catches below handle.
				try
				{
		            // The directory is the lawdir value plus the platform separator plus system,
		            // so a lawdir of base becomes base/system on a slash-separated platform.
		            lHome = new java.io.File(
		                        Lawson.lawdir
		            + java.io.File.separator + "system"
		            );
				}
				catch (ExceptionInInitializerError e)
				{
		            // Used when the utility's initializer fails on first use. If the lawdir.dir
		            // property is unset, concatenation produces the text null followed by the
		            // separator and system. The JVM reports ExceptionInInitializerError only the
		            // first time; a later resolution gets NoClassDefFoundError and takes the
		            // working-directory branch.
		            lHome = new java.io.File(
		                        System.getProperty("lawdir.dir")
		            + java.io.File.separator + "system"
		            );
				}
				catch (NoClassDefFoundError e)
				{
					// Fall back to the working directory
		            lHome = new java.io.File(System.getProperty("user.dir"));
				}

              	// Stored as an absolute path, so a relative working directory or property value is
              	// fixed against the current directory at this moment.
              	configPath = lHome.getAbsolutePath();
	        }
            catch ( Exception e ){
            	e.printStackTrace();
           }
        }
		
    	// Null only when the block above threw an Exception, which is printed and not cached.
    	return configPath;
    }

    
	  /**
	   * Integer.toString never throws, so the stored text is always the decimal form of value,
	   * such as 3 becoming "3".
	   */
	  public void setMinDbConnection(int value)
	    {	String strValue = "0";
		 	try
			{
				strValue = Integer.toString(value);
			}
			catch(Exception e)
			{
			}
		        properties.setProperty(minDbConnectionKey, strValue);	
	    }

		/**
		 * Defaults to 0 when absent or malformed; the setter does not check it against the
		 * maximum.
		 */
		public int getMinDbConnection() 
		{
			int value = 0;
			try
			{
				value = Integer.parseInt(properties.getProperty(minDbConnectionKey));
			}
			catch(Exception e)
			{
			}
	        return value ;

		}
	    
	    public void setMaxDbConnection(int value)
	    {	String strValue = "8";
		 	try
			{
				strValue = Integer.toString(value);
			}
			catch(Exception e)
			{
			}
		        properties.setProperty(maxDbConnectionKey, strValue);
	    }

		/**
		 * Defaults to 8, the same figure used as the fallback text in setMaxDbConnection.
		 */
		public int getMaxDbConnection() 
		{
		    int value = 8;
			try
			{
				value = Integer.parseInt(properties.getProperty(maxDbConnectionKey));
			}
			catch(Exception e)
			{
			}
	        return  value;

		}
	    
	    public void setDbConnectionIdleTime(int value)
	    {	String strValue = "5";
		 	try
			{
				strValue = Integer.toString(value);
			}
			catch(Exception e)
			{
			}
		    properties.setProperty(dbConnectionIdleTimeKey, strValue);
	    }
	    
		/**
		 * Parse failures keep 5 without a message. A parsed value of 0 or below, such as -3, is
		 * also replaced by 5, but with a printed message.
		 */
		public int getDbConnectionIdleTime() 
		{	
			int value = 5;
			try
			{
				value = Integer.parseInt(properties.getProperty(dbConnectionIdleTimeKey));
				
				if (value <= 0){
					value =5;
					System.out.println("DB Connection Idle Time should not be zero or less. Defaulting to 5 mins");
				}
			}
			catch(Exception e)
			{
			}

			return value;
		}

		public void setDbConnectionTimeOut(int value)
	    {	String strValue = "1";
		 	try
			{
				strValue = Integer.toString(value);
			}
			catch(Exception e)
			{
			}
		    properties.setProperty(dbConnectionTimeOutKey, strValue);
	    }
		
		/**
		 * Same pattern as the idle time with a floor of 1: text 0 gives 1 with a message, while
		 * text abc gives 1 silently.
		 */
		public int getDbConnectionTimeOut() 
		{	
			int value = 1;
			try
			{
				value = Integer.parseInt(properties.getProperty(dbConnectionTimeOutKey));
				if (value <= 0){
					value =1;
					System.out.println("DB Connection Time Out should not be zero or less. Defaulting to 1 min");
				}
			}
			catch(Exception e)
			{
			}

			return value;
		}

	    
		ReadOnlyConfigProperties() 
		{
	    	// instance is null only while the static initializer is building it; any later
	    	// construction returns here without reloading and shares the store already filled.
	    	if (instance != null)
	    		return;
	    	try
	    	{
			init();
	    	}
	    	catch(Exception e)
	    	{
	    		e.printStackTrace();
	    		// Thrown during class initialization, so the JVM surfaces it as
	    		// ExceptionInInitializerError and the class cannot be used afterwards.
	    		throw new RuntimeException("Error: Unable to initialize ReadOnlyConfigProperties.");
	    	}
		}
    
    	/**
    	 * Returns true after a successful load and false when the file is not found. Other IO
    	 * failures propagate, which the constructor turns into a RuntimeException. Calling it
    	 * again loads the file once more into the same shared store.
    	 */
    	public boolean init()throws IOException 
    	{
	        boolean result = false;

			try 
			{
				// This local shadows the static field and only builds the file name; the cache is
				// filled inside getConfigPath.
				String configPath= getConfigPath();
				String fileName = (configPath + java.io.File.separator + propertiesFile);
				File f = new File(fileName);
				InputStream fi = new FileInputStream(fileName);
				properties.load(fi);
				// Checked after loading, so the file's own debug entry decides whether the whole
				// store is printed.
				if (getDebug())
					properties.list(System.out);
				fi.close();
				result = true;
			}
			catch (FileNotFoundException e)
			{	   
				 // Only the message is printed. The constructor ignores the false result, so the
				 // class still initializes and every getter falls back to its default.
				 System.err.println(e.getMessage());
			}
			
			return result;
		}

    	private void setPflowRMIRemotePort(int value)
    	{	String strValue = "0";
		 	try
			{
				strValue = Integer.toString(value);
			}
			catch(Exception e)
			{
			}
	        // Writes the decimal text of value; the initial "0" is never stored, because
	        // Integer.toString does not throw.
	        properties.setProperty(PFLOW_RMI_REMOTE_OBJECT_PORT_KEY, strValue);	
    	}
 	
		private int getPflowRMIRemotePort() 
		{
			// Defaults to 0 when the key is missing or not an integer.
			int value = 0;		
			try
			{
				value = Integer.parseInt(properties.getProperty(PFLOW_RMI_REMOTE_OBJECT_PORT_KEY));
			}
			catch(Exception e)
			{
			}

			return value;
		}
    	
		private void setPflowRMIUseExternelRegistry(boolean value)
    	{		    
	    	properties.setProperty(PFLOW_RMI_USE_EXT_REG_KEY, String.valueOf( value ));	
    	}
 	
		/**
		 * Matches the exact, case-sensitive text true, so TRUE reads as false here, whereas the
		 * Boolean.valueOf getters would read it as true.
		 */
		private boolean isPflowRMIUseExternalRegistry() 
		{
			
			String result = properties.getProperty(PFLOW_RMI_USE_EXT_REG_KEY);

			// Covers an absent key before equals is called on the text.
			if (result == null)			
				return false;
			else if (result.equals("true"))
				return true;
			else
				return false;

		}
		
		private void setPflowRMIUseRemoteObjectPort(boolean value)
    	{		    
	    	properties.setProperty(PFLOW_RMI_USE_REMOTE_OBJECT_PORT_KEY, String.valueOf( value ));	
    	}
 	
		/**
		 * Same exact, case-sensitive true match as isPflowRMIUseExternalRegistry.
		 */
		private boolean isPflowRMIUseRemoteObjectPortRegistry() 
		{
			String result = properties.getProperty(PFLOW_RMI_USE_REMOTE_OBJECT_PORT_KEY);

			if (result == null)	return false;			
			else if (result.equals("true"))	return true;
			else return false;
		}
		
		private void setPflowRMIHost(String value)
    	{		    
	    	properties.setProperty(PFLOW_RMI_HOST_KEY, value);	
    	}
 	
		/**
		 * Unlike getHost, only a case-insensitive localhost is replaced by the local address; any
		 * other name is returned as written, with no lookup.
		 */
		private String getPflowRMIHost() 
		{
			String result = properties.getProperty(PFLOW_RMI_HOST_KEY);

			if (result == null)	result = "localhost";

			if (result.equalsIgnoreCase("localhost"))
				try 				{
					// On failure the text stays localhost, since the catch leaves result
					// unchanged.
					result = InetAddress.getLocalHost().getHostAddress();
				} catch (Exception e) { }

			return result;
		}
		
    	private void setPflowRMIPort(int value)
    	{	String strValue = "16003";
		 	try
			{
				strValue = Integer.toString(value);
			}
			catch(Exception e)
			{
			}
	        properties.setProperty(PFLOW_RMI_PORT_KEY, strValue);	
    	}
 	
		private int getPflowRMIPort() 
		{
			// Defaults to 16003 when the port is missing or not an integer; no range check
			// applies.
			int value = 16003;		
			try
			{
				value = Integer.parseInt(properties.getProperty(PFLOW_RMI_PORT_KEY));
			}
			catch(Exception e)
			{
			}

			return value;
		}
		
    	private void setMaxWULog(int value)
    	{	String strValue = "1000";
		 	try
			{
				strValue = Integer.toString(value);
			}
			catch(Exception e)
			{
			}
	        properties.setProperty(MAX_WORKUNIT_LOG_KEY, strValue);	
    	}
 	
		public int getMaxWULog() 
		{
			// Defaults to 1000 when absent or malformed.
			int value = 1000;		
			try
			{
				value = Integer.parseInt(properties.getProperty(MAX_WORKUNIT_LOG_KEY));
			}
			catch(Exception e)
			{
			}

			return value;
		}
		
   		private void setInbasketLocalDb(boolean value)
    	{	String strValue = "false";
		 	try
			{
				// Concatenating with the empty string yields the text true or false, which
				// getInbasketLocalDb reads back through Boolean.valueOf.
				strValue = "" + value;
			}
			catch(Exception e)
			{
			}
	        properties.setProperty(INBASKET_LOCAL_DB_KEY,  strValue);	
    	}
 	
		private boolean getInbasketLocalDb() 
		{
			// Case-insensitive true gives true; missing or other text gives false.
			boolean value = false;
			try
			{
				value = Boolean.valueOf(properties.getProperty(INBASKET_LOCAL_DB_KEY)).booleanValue();
			}
			catch(Exception e)
			{
			}

			return value;
		}
 		
    	void setServerRMID(String value)
    	{
    		properties.setProperty(SERVER_RMID_KEY, value);
    	}	
    	
    	private String getServerRMID() 
   		{
       		// Raw lookup with no default, captured once in SERVER_RMID at class load.
       		return properties.getProperty( SERVER_RMID_KEY );
   		}

    	public String getDaServletUser()
    	{
    		return properties.getProperty( DA_SERVLET_URL_USER_KEY );
    	}

    	public String getDaServletPassword()
    	{
    		// Delegates to getPassword, which returns the stored text unchanged.
    		return getPassword(DA_SERVLET_URL_PASSWORD_KEY);
    	}
    	
    	private String getPassword( String propertyKey ) 
   		{
    		// No decoding or transformation is applied; the value is exactly what the file holds
    		// for that key.
    		String passwordLoaded =  properties.getProperty( propertyKey );

    		return passwordLoaded;
   		}

		public void validateConfiguration() throws Exception 
		{   
		    		String errorMsg = null;
		    		
		    		if (errorMsg != null)
		    		{
		    			throw new Exception(errorMsg);
		    		}
		};

		/**
		 * Reports the constants captured at class load rather than the live store, so values
		 * changed through setters afterwards do not appear. getPropertiesFile may resolve the
		 * directory again.
		 */
		public String toString()
		{
		    try
		    {

		    	// getClass() prints as the word class followed by the fully qualified name, and
		    	// each entry is a key, an equals sign and the captured value.
		    	return this.getClass() + ": " 
					+ propertiesFile+"="+ getPropertiesFile() + ",\n\t"
					+ cgiExtensionKey +"="+  ReadOnlyConfigProperties.CGI_EXTENSION + "\n\t"
		    		+  epsInitialDispatcherThreadPoolSizeKey+"="+ ReadOnlyConfigProperties.EPS_SERVER_INITIAL_DISPATCHER_THREAD_POOL_SIZE + "\n\t"
		    		+  epsMaxDispatcherThreadPoolSizeKey+"="+ ReadOnlyConfigProperties.EPS_SERVER_MAX_DISPATCHER_THREAD_POOL_SIZE + "\n\t"
		    		+  epsDispatcherNoMaxThreadPoolSizeKey+"="+ ReadOnlyConfigProperties.EPS_SERVER_DISPATCHER_NO_MAX_THREAD_POOL_SIZE + "\n\t"
		    		+  rmiInitialDBConnPoolSizeKey+"="+ ReadOnlyConfigProperties.RMI_SERVER_INITIAL_DB_CONN_POOL_SIZE + "\n\t"
		    		+  rmiMaxDBConnPoolSizeKey+"="+ ReadOnlyConfigProperties.RMI_SERVER_MAX_DB_CONN_POOL_SIZE + "\n\t"
		    		+  epsDeflateThreadPoolKey+"="+ ReadOnlyConfigProperties.EPS_SERVER_DEFLATE_THREAD_POOL + "\n\t"		    		
		    		+  epsTraceOnKey+"="+  ReadOnlyConfigProperties.EPS_SERVER_TRACE_ON + "\n\t"
		    		+  epsErrorLogOnKey+"="+  ReadOnlyConfigProperties.EPS_SERVER_ERROR_LOG_ON + "\n\t"
		    		+  epsProcessWiseTraceOnKey+"="+  ReadOnlyConfigProperties.EPS_SERVER_PROCESS_WISE_TRACE_ON + "\n\t"
		    		+  epsProcessWiseErrorLogOnKey+"="+  ReadOnlyConfigProperties.EPS_SERVER_PROCESS_WISE_ERROR_LOG_ON + "\n\t"
		    		+  epsWorkUnitWiseTraceOnKey+"="+  ReadOnlyConfigProperties.EPS_SERVER_WORK_UNIT_WISE_TRACE_ON + "\n\t"
		    		+  epsWorkUnitWiseErrorLogOnKey+"="+  ReadOnlyConfigProperties.EPS_SERVER_WORK_UNIT_WISE_ERROR_LOG_ON + "\n\t"
		    		+  epsDatabaseTraceOnKey+"="+  ReadOnlyConfigProperties.EPS_SERVER_DATABASE_TRACE_ON + "\n\t"
		    		+  epsDatabaseErrorLogOnKey+"="+  ReadOnlyConfigProperties.EPS_SERVER_DATABASE_ERROR_LOG_ON + "\n\t"
		    		+  PROD_LINE_KEY+"="+  ReadOnlyConfigProperties.PROD_LINE + "\n\t"	
		        	+  "\n\t"
		    		+  DB_MODEL_NAME_KEY+"="+  ReadOnlyConfigProperties.DB_MODEL_NAME + "\n\t"
		        	+  epsMaxLogEntriesKey+"="+  ReadOnlyConfigProperties.EPS_SERVER_MAX_LOG_ENTRIES+"\n\t"
		        	
				    +  minDbConnectionKey+"="+  ReadOnlyConfigProperties.MIN_DBCONNECTION+"\n\t"
				    +  maxDbConnectionKey+"="+  ReadOnlyConfigProperties.MAX_DBCONNECTION+"\n\t"
				    +  dbConnectionIdleTimeKey+"="+  ReadOnlyConfigProperties.DBCONNECTION_IDLETIME+"\n\t"
				    +  dbConnectionTimeOutKey+"="+  ReadOnlyConfigProperties.DBCONNECTION_TIMEOUT+"\n\t";

		    } catch (Exception e) {e.printStackTrace(); }
		    // Reached only when building the summary throws, after the stack trace has been
		    // printed.
		    return null;
		
		}


		/**
		 * Nested entry point for manual checks; it can run only if class initialization, including
		 * the file load, succeeds.
		 */
		public final static class Test
		{
			public static void main(java.lang.String[] args) throws Exception
			{
		    	// Reading instance triggers class initialization, which loads the file and
		    	// evaluates all the constants before anything is printed.
		    	ReadOnlyConfigProperties prop = ReadOnlyConfigProperties.instance;
				System.out.println(prop.toString());
				System.out.println("Test="+  ReadOnlyConfigProperties.EPS_SERVER_ERROR_LOG_ON);
			}
		}

}
