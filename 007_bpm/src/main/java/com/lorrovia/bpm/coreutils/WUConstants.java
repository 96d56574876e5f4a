package com.lorrovia.bpm.coreutils;

/**
 * Fields here are implicitly public static final. The int and String ones are compile-time
 * constants that get copied into the classes using them, so changing a value means recompiling
 * every class that reads it.
 */
public interface WUConstants
{
	String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/coreutils/Attic/WUConstants.java,v 1.9.6.1.2.5.2.1 2010/06/08 21:53:55 devuser Exp $";

	/**
	 * Dialog result codes 0 to 2. These values are only distinct within this group.
	 */
	public static final int DLG_OK = 0;
	public static final int DLG_CANCEL = 1;
	public static final int DLG_ERROR = 2;

	/**
	 * These type codes pair one-to-one with the *_STR names below. TYPE_UNKNOWN_STR has no int
	 * code.
	 */
	public static final int TYPE_BOOLEAN = 0;
	public static final int TYPE_INT = 1;
	public static final int TYPE_DBL = 2;
	public static final int TYPE_STRING = 3;
	public static final int TYPE_DATE = 4;
	public static final int TYPE_LONG = 5;
	public static final int TYPE_OBJECT = 6;
	public static final int TYPE_ARRAY = 7;

	/**
	 * Six logger kinds: engine, process and work unit, each with a log and an error variant. Even
	 * values are loggers and odd values are the matching error streams.
	 */
	public static final int PFLOW_ENGINE_LOGGER = 0;
	public static final int PFLOW_ENGINE_ERROR = 1;
	public static final int PFLOW_PROCESS_LOGGER = 2;
	public static final int PFLOW_PROCESS_ERROR = 3;
	public static final int PFLOW_WORKUNIT_LOGGER = 4;
	public static final int PFLOW_WORKUNIT_ERROR = 5;

	public static final String TYPE_BOOLEAN_STR = "Boolean";
	public static final String TYPE_INT_STR = "Integer";
	public static final String TYPE_DBL_STR = "Double";
	public static final String TYPE_STRING_STR = "String";
	public static final String TYPE_DATE_STR = "Date";
	public static final String TYPE_LONG_STR = "Long";
	public static final String TYPE_OBJECT_STR = "Object";
	public static final String TYPE_UNKNOWN_STR = "Unknown";
	public static final String TYPE_ARRAY_STR = "Array";

	public static final int EVT_TYPE_EPROCESS = 4;

	public static final int CONN_VALID = 10;
	public static final int CONN_UNKNOWN = 11;
	public static final int CONN_INVALID = 12;

	public static final int MAIL_TYPE_UNKNOWN = 20;
	public static final int MAIL_TYPE_SMTP = 21;
	public static final int MAIL_TYPE_VIM = 22;
	public static final int MAIL_TYPE_MAPI = 23;

	/**
	 * Server types and message types share the range, so 40 is both SVR_TYPE_SCHEDULER and
	 * MSG_TYPE_STOP. A number only identifies a server type or message type together with the
	 * field it came from.
	 */
	public static final int SVR_TYPE_EPROCESS = 32;
	public static final int SVR_TYPE_EVTMGR = 33;
	public static final int SVR_TYPE_ADMIN = 36;
	public static final int SVR_TYPE_CONSOLE = 38;
	public static final int SVR_TYPE_SCHEDULER = 40;

	public static final int MSG_TYPE_STOP = 40;
	public static final int MSG_TYPE_REG = 41;
	public static final int MSG_TYPE_UNREG = 42;
	public static final int MSG_TYPE_WORKUNIT_DISPATCH = 43;
	public static final int MSG_TYPE_WORKUNIT = 44;
	public static final int MSG_TYPE_WORKUNIT_CANCEL = 45;
	public static final int MSG_TYPE_GET_EVTSVR_LOG = 46;
	public static final int MSG_TYPE_LOGDATA = 47;
	public static final int MSG_TYPE_LOGDATA_START = 48;
	public static final int MSG_TYPE_LOGDATA_END = 49;
	public static final int MSG_TYPE_GET_EVTSVR_STAT = 50;
	public static final int MSG_TYPE_STATDATA = 51;
	public static final int MSG_TYPE_STATDATA_START = 52;
	public static final int MSG_TYPE_STATDATA_END = 53;
	public static final int MSG_TYPE_SET_EVTSVR_TRACE = 54;
	public static final int MSG_TYPE_CLEAR_EVTSVR_LOG = 55;
	public static final int MSG_TYPE_CLEAR_EVTSVR_TRACE = 56;
	/**
	 * Manager messages run 60 to 69 with 63 left unassigned.
	 */
	public static final int MSG_MGR_STOP = 60;
	public static final int MSG_MGR_TRACEON = 61;
	public static final int MSG_MGR_TRACEOFF = 62;
	public static final int MSG_MGR_GETLOG = 64;
	public static final int MSG_MGR_GETSTATS = 65;
	public static final int MSG_MGR_GETSERVERS = 66;
	public static final int MSG_MGR_GETTRACE = 67;
	public static final int MSG_MGR_CLEARLOG = 68;
	public static final int MSG_MGR_CLEARTRACE = 69;
	public static final int MSG_TYPE_GET_EVTSVR_TRACE = 70;
	public static final int MSG_TYPE_TRACEDATA        = 71;
	public static final int MSG_TYPE_TRACEDATA_START  = 72;
	public static final int MSG_TYPE_TRACEDATA_END    = 73;
	public static final int MSG_TYPE_CLEARLOG         = 74;
	public static final int MSG_TYPE_CLEARTRACE       = 75;
	public static final int MSG_TYPE_WORKUNIT_RESUME  = 80;

	public static final int MSG_TYPE_WORKUNIT_DESIGNER    	  	   = 90;
	public static final int MSG_TYPE_WORKUNIT_ACTIVITY_STARTED 	   = 91;
	public static final int MSG_TYPE_WORKUNIT_ACTIVITY_COMPLETE    = 92;
	public static final int MSG_TYPE_WORKUNIT_PROCESS_COMPLETE     = 93;
	public static final int MSG_TYPE_WORKUNIT_LOG                  = 94;
	public static final int MSG_TYPE_WORKUNIT_DISPATCH_DESIGNER    = 95;
	public static final int MSG_TYPE_WORKUNIT_DESIGNER_CONNECTOR   = 96;
	public static final int MSG_TYPE_USER_ACTION_POP_UP_EVENT      = 97;
	public static final int MSG_TYPE_WORKUNIT_ACTIVITY_FAILED      = 98;

	public static final int MSG_TYPE_CONNECTION_CHECK              = 100;

	public static final int MSG_TYPE_ADAPTERS_GET_LIST     = 110;
	public static final int MSG_TYPE_ADAPTERS_GOT_LIST     = 111;
	public static final int MSG_TYPE_ADAPTERS_ERROR        = 112;
	
	public static final int MSG_TYPE_STOP_GRACEFULL   	   = 113;
	public static final int MSG_MGR_STOP_GRACEFULL         = 114;	
	

	/**
	 * The delimiter is a single NUL character. A value that itself contains NUL would split into
	 * extra fields.
	 */
	public static final String ATTR_DELIM = "\000";

	public static final String STR_TYPE_EPROCESS = "ProcessFlow Server";
	public static final String STR_TYPE_SCHEDULER = "ProcessFlow Scheduler";

	// Public short event names (strings)
	public static final String EVENT_WFCONTROLLER_FILENET = "EVT_WFC_FN";
	public static final String EVENT_WFCONTROLLER_PROCESSFLOW = "EVT_WFC_PF";

/*
* These constants define the structure of a ProcessFlow server
* directory.
*/
	public static final String SERVERLOGDIR =   "log";
	public static final String ENGINELOGDIR = "wflog";
	public static final String REPOSITORYDIR = "pfrepository";
	public static final String EMAILATTACHMENTDIR = "emailattachments";
	public static final String WUDATALOGDIR = "wudata";
	public static final String BCIMAPSDIR = "bci_maps";


	/*
	* These constants are used with WorkUnit Queue processing
	*/
		public static final String USER_REMINDED_YES = "Y";
		public static final String USER_REMINDED_NO  = "N";
		public static final String USER_REMINDER_NOT_REQ = "X";
		/**
		 * These hold the same 1 to 3 values as the boxed QUEUE_ACTION_* constants below.
		 */
		public static final int WUQ_ACTION_AWAITING = 1;
		public static final int WUQ_ACTION_TAKEN = 2;
		public static final int WUQ_ACTION_TAKEN_NOT_INFORMED_SERVER = 3;

	/*
	* These constants define the general ProcessFlow log and error file names
	* as well as the file extensions that will be used for ProcessFlow
	* process log and error files.
	*/
		public static final String PFENGINE_LOG_FILE = "pfengine.log";
		public static final String PFENGINE_ERROR_LOG_FILE = "pfengine.err";
		/**
		 * The extensions include the leading dot so they can be appended straight to a name. For
		 * example, "1234" + EXT_WUWISE_LOG_FILE gives "1234.wulog".
		 */
		public static final String EXT_PROCESSWISE_LOG_FILE = ".plog";
		public static final String EXT_PROCESSWISE_ERROR_LOG_FILE = ".perr";
		public static final String EXT_WUWISE_LOG_FILE = ".wulog";
		public static final String EXT_WUWISE_ERROR_LOG_FILE = ".wuerr";

	/**
	*  ProcessFlow Logger Constants
	*/
		/* Log configuration */
		public static final int LOG_SIZE_IN_LINES = 10000;

		/* Workunit log configuration */
		public static final int NBR_WU_LOG = 1000;

	/**
	*  WorkUnit TYPE constants
	*/
		public static final String TYPE_EC_MSG1              = "M1";
		public static final String TYPE_EC_MSG2              = "M2";
		public static final String TYPE_EC_ESC               = "E";

	/**
	*  WorkUnit STATUS Constants 
	*/	
		/**
		* Initial states
		*/
		public static final int READY_FOR_PROCESSING       =  1; // WorkUnits are in this state when it is transferred to DB and enqueued into P2 Queue
		public static final int PROCESSING_IN_PROGRESS     =  2; // WorkUnits are in this state when it is dequeued from P2 Queue and processed by eProcess Engine
		public static final int PROCESSING_FAILED          =  3; // Error during processing in eProcess Engine
		public static final int PROCESSING_COMPLETED       =  4; // WorkUnits are in this state when eProcess Engine returns collateral information

		/**
		* Cancellation states
		*/
		public static final int CANCELLATION_REQUESTED     =  5; // When a request to cancel arrives, WUQueue is locked, WorkUnit row is locked and this status is set with new time stamp. But, no entry is enqueued into P2 Queue
		public static final int CANCELLATION_IN_PROGRESS   =  6; // When eProcess Engine starts processing this request. This state is updated when eProcess Engine sends a log response 
	                                                             // back to eProcess Server
		public static final int CANCELLATION_FAILED        =  7; // Error during processing in eProcess Engine, or problem in eProcess Server in sending cancel message to eProcess Engine
		public static final int CANCELLATION_COMPLETED     =  8; // Set in second phase

		/**
		* ProcessFlow Server Specific states
		*/
		public static final int LPS_TRIGGERED              = 25; // For non-daemon object handoff, after sending trigger

		/**
		* Remote Controller (Auto-Run) states
		*/
		public static final int LPS_CANCELLATION_INITIATED = 26; // ProcessFlow notified Remote Controller to initiate cancellation
		public static final int LPS_TRIGGER_REQUEST_FAILED = 27; // error handler set this state when remote controller call failed, for non-daemon object request 
		public static final int LPS_CANCEL_REQUEST_FAILED  = 28; // error handler set this state when remote controller call failed, for cancel request
		public static final int LPS_CANCELLATION_REQUESTED = 29; // Remoe Controller (Auto-Run) notifed that it received the cancel request (ID is in the reply)

	/**
	* WUQ's constants
	*/
		public static final int SELECT_ALL = -1;
		/**
		 * Each new Integer is a separate object. Compare these with equals or intValue, because ==
		 * against another Integer of the same value is false.
		 */
		public static final Integer QUEUE_ACTION_AWAITING = new Integer( 1 );
		public static final Integer QUEUE_ACTION_TAKEN = new Integer( 2 );
		public static final Integer QUEUE_ACTION_TAKEN_NOT_INFORMED_SERVER = new Integer( 3 );

		public static final Integer QUEUE_TASK_ACTION_AWAITING = new Integer( 1 );
		public static final Integer QUEUE_TASK_ACTION_TAKEN = new Integer( 2 );
		public static final Integer QUEUE_TASK_REASSIGNED_WORK = new Integer( 3 );

		public static final Integer QUEUE_METRICS_ACTION_AWAITING = new Integer( 1 );
		public static final Integer QUEUE_METRICS_ACTION_TAKEN = new Integer( 2 );
		public static final Integer QUEUE_METRICS_REASSIGNED_WORK = new Integer( 3 );


	/** Action types */
	public static final int VIEWLOG = 1;
	public static final int VIEWSTATS = 2;
	public static final int VIEWTRACE = 3;

	/** EVTAE Resource Manager attribute properties */
	public static final int RM_MULTI_VALUE = 0;
	public static final int RM_SINGLE_VALUE = 1;

	/** EVTAE Resource Manager modifiable attribute properties */
	public static final int RM_REQUIRED_ATTRIBUTE = 0;
	public static final int RM_OPTIONAL_ATTRIBUTE = 1;
	public static final int RM_KEY_ATTRIBUTE = 2;

	/** EVTAE Resource Manager service relationship */
	public static final int RM_PRIMARY_SERVICE = 0;
	public static final int RM_OS_SERVICE = 1;
	public static final int RM_AGENT_SERVICE = 2;

	public static final int RM_SERV_ATTR_REQUIRED = 0;
	public static final int RM_SERV_ATTR_OPTIONAL = 1;

	public static final String AUTO_PURGE = "AUTOPURGE";

}
//end WUConstants implementation definition
