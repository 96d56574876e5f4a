/*
 * Runs the workflow scheduler server and its command-line front end. main takes one command:
 * stop/kill sends a stop request, ping reports whether a scheduler is live, and any other word
 * starts the server unless one is already registered. startServer redirects console output, sets
 * up logging, loads the database model, writes this scheduler's event-server record, connects to
 * the event manager and gives that connection to a reader thread, starts the polling Scheduler,
 * then dispatches jobs whose missed run times still fall inside their grace interval. stopServer
 * closes the connection, stops polling, deletes the record, registers a shutdown hook that waits
 * for the Dispatcher, and exits. The running state lives in a static flag, which is also passed to
 * the Swing frame when one is attached.
 */
package com.lorrovia.bpm.wfscheduler;

import com.lorrovia.bpm.coreutils.ILogger;
import com.lorrovia.bpm.coreutils.LocalizedException;
import com.lorrovia.bpm.coreutils.ReadOnlyConfigProperties;
import com.lorrovia.bpm.coreutils.ReadWriteConfigProperties;
import com.lorrovia.bpm.coreutils.RedirectedStream;
import com.lorrovia.bpm.coreutils.ServerProperties;
import com.lorrovia.bpm.coreutils.Utils;
import com.lorrovia.bpm.coreutils.WUConstants;
import com.lorrovia.bpm.db.model.DatabaseModelFactory;
import com.lorrovia.bpm.db.model.abstracts.EventServer;
import com.lorrovia.bpm.db.model.abstracts.JobSchedule;
import com.lorrovia.bpm.db.model.abstracts.Setup;
import com.lorrovia.bpm.db.model.helper.EventServerDetail;
import com.lorrovia.bpm.db.model.helper.JobScheduleDetail;
import com.lorrovia.bpm.db.model.helper.SetupDetail;
import com.lorrovia.bpm.netutils.Connection;
import com.lorrovia.bpm.netutils.LawsonNetException;
import com.lorrovia.bpm.wfscheduler.database.WfJobDef;
import com.lorrovia.bpm.wfscheduler.database.WfJobDefElement;
import com.lorrovia.bpm.wfscheduler.server.Dispatcher;
import com.lorrovia.bpm.wfscheduler.server.Job;
import com.lorrovia.bpm.wfscheduler.server.ScheduleIsEmptyException;
import com.lorrovia.bpm.wfscheduler.server.Scheduler;
import com.lorrovia.bpm.wfscheduler.swing.MainFrm;
import com.lorrovia.bpm.wfscheduler.util.WFSProperties;
import java.util.List;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

public class WfSchedulerServer implements WUConstants
{
	public String version =
	":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/wfscheduler/Attic/WfSchedulerServer.java,v 1.8.6.1.2.3 2009/12/23 17:01:29 devuser Exp $";
	/**
	 * Status data held for the frame; updateStatData swaps in the caller's Vector and getStatData
	 * hands back that same reference.
	 */
	private Vector statData = null;
	private ILogger log = null;
	private ILogger traceLogger = null;
	private boolean bTerminate = false;
	/**
	 * Static, so isRunning can be read without an instance; only setRunning writes it.
	 */
	private static boolean bRunning = false;
	public Connection evtMgrClientConn = null;
	private EvtMgrReader evtMgrReader = null;
	/**
	 * Starts from configuration and is reassigned from getIPAddress at start and stop; it is the
	 * host written into the event-server record, sent in the registration message and used as the
	 * key when that record is deleted.
	 */
	private static String mHost = ReadOnlyConfigProperties.SCH_SERVER_HOST;

	private static boolean debugMode = ReadOnlyConfigProperties.DEBUG;

	/**
	 * Set only by main before startServer, marking a command-line start.
	 */
	public  boolean  bCmdLine = false;

	/**
	 * Null when the no-argument constructor is used; every method that forwards status to the
	 * frame checks for null first.
	 */
	MainFrm   mainFrm ;

	static String get_MSG_MGR_GETSERVERS()
	{

		return new String("");

	}
	static String get_MSG_TYPE_REG()
	{

		return new String("");

	}
	public WfSchedulerServer()
	{
		try
		{
			statData = new Vector(10);

		}
		catch (Exception e)
		{
		}

	}
	/**
	 * With a frame attached, setRunning, setMessage and updateStat also update the UI.
	 */
	public WfSchedulerServer(MainFrm mainFrm)
	{
		try
		{
			statData = new Vector(10);
			this.mainFrm = mainFrm;

		}
		catch (Exception e)
		{
		}

	}
	public void updateStatData(Vector v)
	{

		statData = v;

	}
	/**
	 * Switches the shared tracer on or off directly, whatever the configured trace flag says;
	 * updateConfig instead re-reads that flag.
	 */
	public void enableTrace(boolean bTrace)
	{

		if (bTrace == true)
		{
			WFSProperties.getInstance().setTracer();
		}
		else
		{
			WFSProperties.getInstance().removeTracer();
		}

	}
	public void updateConfig()
	{

		if (WFSProperties.getInstance().getServerTrace() == true)
		{

			WFSProperties.getInstance().setTracer();
		}
		else
		{
			WFSProperties.getInstance().removeTracer();
		}
	}

	public void setConnection(Connection connection)
	{

		evtMgrClientConn = connection;

	}
	public static boolean isRunning()
	{
		return bRunning;
	}
	/**
	 * The frame is told first, then the static flag changes, so isRunning reflects the new state
	 * only after the UI call returns.
	 */
	public void setRunning(boolean running)
	{
		if (mainFrm != null)
		{
			mainFrm.setRunning(running);
		}
		bRunning = running;
	}
	public void setMessage(String s)
	{
		if (mainFrm != null)
		mainFrm.setMessage(s);
	}
	public void updateStat()
	{

		if (mainFrm != null)
		mainFrm.updateStat();

	}
	/**
	 * The returned model is discarded; the call only forces the model to load so start-up fails
	 * early. The rethrown exception carries the cause's message and toString, but not its type or
	 * stack.
	 */
	public void loadDatabaseModel() throws Exception
	{
		try
		{
			DatabaseModelFactory.getDatabaseModel(ReadOnlyConfigProperties.DB_MODEL_NAME);
		}
		catch (Exception e)
		{
			throw new Exception("Error loading database model\n" +
								e.getMessage() +
								"\n" +
								e.toString());
		}
	}
	/**
	 * Returns false when stream redirection, model loading or the host lookup fails. A failure
	 * while writing the event-server record or registering calls stopServer, which exits the JVM,
	 * so the rest of the start sequence never runs on that path. Otherwise returns true, including
	 * when polling is disabled.
	 */
	public boolean startServer()
	{
		// Redirect standard in, error and out to a file unless console output is requested
		try
		{

			// Unless the system property outputToConsole equals "true" in any case, the original
			// streams are closed and both out and err point at one RedirectedStream on
			// SCH_OUT_FILE. Every later println therefore lands in that file.
			if (!"true".equalsIgnoreCase(System.getProperty("outputToConsole")))
			{
				System.out.close();
				System.err.close();
				System.in.close();
				System.setErr(new RedirectedStream(ServerProperties.SCH_OUT_FILE));
				System.setOut(System.err);
			}

		}
		catch (Exception e)
		{
			e.printStackTrace();
			System.out.println("ProcessFlow Scheduler could not be started: " +
								e.getMessage());
			return false;
		}

		WFSProperties.getInstance().setLogger(); // Start the logger first - Log info and error to log file.

		// The tracer is started only when the configured server-trace flag is set; trace() calls
		// made without it write nothing.
		if (WFSProperties.getInstance().getServerTrace())
		{
			WFSProperties.getInstance().setTracer();
		}

		// Load the database model, so we fail early if it is not available
		try
		{
			loadDatabaseModel();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			System.out.println("ProcessFlow Scheduler could not be started: " +
								e.getMessage());
			return false;
		}
		try
		{
			// Must run before writeEventServer and the registration message, which both use mHost.
			mHost = getIPAddress();
		}
		catch (Exception e)
		{
			System.out.println("ProcessFlow Scheduler could not be started: " +
								e.getMessage());
			return false;
		}

		// Write out the Event Server info and register with the Event Manager
		try
		{
			// The record is written before registering; registration then reads the event-server
			// table to find the event manager's address and port.
			writeEventServer();
			RegisterWithEventMgr(); // - get a connection so that we can send messages back to the Event Manager.
		}
		catch (Exception e)
		{
			System.out.println("ProcessFlow Scheduler could not be started: " +
								e.getMessage());
			stopServer(true);
		}
		System.err.println("ProcessFlow Scheduler Registered with Event Manager.");
		log("ProcessFlow Scheduler Registered with Event Manager.");

		// The reader thread is started only when registration left a connection; on the failure
		// path stopServer has already exited.
		if (evtMgrClientConn != null)
		{
			evtMgrReader = new EvtMgrReader(evtMgrClientConn,
										this); // reader thread for the Event Manager connection
			((Thread)evtMgrReader).start(); // we have a connection, now read messages coming from the event manager.
		}
		setMessage(""); // Clear status message, if any
		setRunning(true);
		log("ProcessFlow Scheduler started.");

		// Start the scheduler thread.
		if (ReadOnlyConfigProperties.SCH_POLLING_FREQ > 0)
		{
			System.out.println("Starting Scheduler. Polling every " +
								ReadOnlyConfigProperties.SCH_POLLING_FREQ +
								" mins");
			log("Starting Scheduler. Polling every " +
				ReadOnlyConfigProperties.SCH_POLLING_FREQ +
				" mins");
			Scheduler.getInstance().start(); // check with a thread if we need to run any that are due.
		}

		System.out.println("ProcessFlow Scheduler started at " +
							Calendar.getInstance().getTime());
		System.out.println("Polling every " +
							ReadOnlyConfigProperties.SCH_POLLING_FREQ +
							" mins");

		// run jobs that were due in the past but still fall within their grace interval
		getAllScheduledJobs();
		
		return true;
	}
	
	/**
	 * Catches up on runs missed before start-up. For each enabled job, the reference time is the
	 * next-run date and time of the job's first schedule record, or the job's start date-time when
	 * no record exists. The window runs from the later of (start time minus grace) and that
	 * reference time up to the Scheduler start time. Each execution time t in the window with t +
	 * grace after the start time is dispatched. Example: grace 30 min (1,800,000 ms), reference
	 * T-10 min: the window opens at T-10 min, and a run due at T-5 min fires because T-5+30 > T.
	 */
	private void getAllScheduledJobs()
	{
		WfJobDef wfJobDef = new WfJobDef((byte) 2); // get all the enabled jobs
		Vector wfJobDefElements = wfJobDef.getWfJobDefElements();
		
		// Null means no enabled jobs; an empty Vector just skips the loop.
		if (wfJobDefElements == null)
		{
           System.out.println("No schedule in enabled status");
		   return;
		}
		
		// A failure outside the per-job try, such as a database lookup error, abandons the
		// remaining jobs; the stack trace is printed at the end.
		try
		{
			JobSchedule  jobSchedule                 = (JobSchedule)DatabaseModelFactory.getDatabaseModel(ReadOnlyConfigProperties.DB_MODEL_NAME);
			List jobSchedulerRecords                  = null;
			JobScheduleDetail jobScheduleDto          = null;
			WfJobDefElement   wfJobDefElement;
			
						
			for (int i=0; i < wfJobDefElements.size(); i++)
			{
				long time = -1;
				wfJobDefElement = (WfJobDefElement)wfJobDefElements.get(i);
				long jobId = Long.parseLong(wfJobDefElement.getJobId());
				// Looks up schedule records by job id, with "1" as the second key field; only the
				// first returned record is used.
				jobSchedulerRecords = jobSchedule.getAllJobScheduleRecord(new JobScheduleDetail.Key(new Long(jobId),"1",null, null, null));
				if (jobSchedulerRecords.size() != 0)
				{
					jobScheduleDto = (JobScheduleDetail)jobSchedulerRecords.get(0);
					// get the last scheduled time
					Calendar calendar = Utils.getDateTimeStamp(jobScheduleDto.getKey().nextRunDate,
									             jobScheduleDto.getKey().nextRunTime);
					time = calendar.getTime().getTime();
				}
				// The window ends at the time the Scheduler reports as its start, not at the
				// current clock time.
				long currentTime = Scheduler.getInstance().getStartTime(); 
				
				// grace interval in milliseconds
 				long graceInterval = wfJobDefElement.getGraceInterval() * 60 * 1000 ; 
				
				// A grace interval of zero or less skips catch-up for this job entirely.
				if (graceInterval > 0)
				{
				    // A time still at -1 means no schedule record was found.
				    if (time < 0)
				    {
				    	time = wfJobDefElement.getStartDateTime().getTime();
						if (debugMode)
							System.out.println("[DEBUGTRACE - Grace Interval] The job" +  wfJobDefElement.getJobId() + " never got executed. Job start time will be used: "  + new Date(time));
			    	}
				    else
				    {
						if (debugMode)
				    	System.out.println("[DEBUGTRACE - Grace Interval] Job ID " +  wfJobDefElement.getJobId() + " was last run on " + new Date(time));
				    }
				    long graceIntervalPeriodStart = currentTime - graceInterval;
				    // Taking the later start keeps times before the reference time from being
				    // replayed. Example: grace 60 min with reference T-20 min gives a window start
				    // of T-20 min; with reference T-90 min, the start stays at T-60 min.
				    if (time > graceIntervalPeriodStart)
				    {
				    	graceIntervalPeriodStart= time;
						if (debugMode)
					    	System.out.println("[DEBUGTRACE - Grace Interval] Grace interval adjusted start time for job ID" +  wfJobDefElement.getJobId() + ""  + new Date(graceIntervalPeriodStart));
				    }
				    else
				    {
						if (debugMode)
						System.out.println("[DEBUGTRACE - Grace Interval] Grace interval start time for job ID" +  wfJobDefElement.getJobId() + ""  + new Date(graceIntervalPeriodStart));
				    }
					
					Job job = null;
					long [] times = null;
				    try
			        {
             			// A ScheduleIsEmptyException from building the job or from the time lookup
             			// quietly skips this job; any other exception is printed and also skips
             			// it, and the loop carries on.
             			job = new Job (wfJobDefElement.getJobId());
						// Years are unbounded, and the day limit is whole days of grace plus 2.
						// Example: 30 min gives 0+2 = 2 days, and 3000 min (180,000,000 ms) gives
						// 2+2 = 4 days.
						int years  = Integer.MAX_VALUE;
						int days   = (int)graceInterval / (24 * 60 * 60 * 1000) + 2;
						if (debugMode)
						System.out.println("[DEBUGTRACE - Grace Interval] Maximum number of days to check for scheduled jobs is " +  days + ", based on Grace Interval" + "" + wfJobDefElement.getGraceInterval() + " minutes");

						times = job.getExecutionTimesBetween(graceIntervalPeriodStart, currentTime, years, days);
 			             
				    }
				    catch (ScheduleIsEmptyException sie)
				    {

						if (debugMode)
						System.out.println("[DEBUGTRACE - Grace Interval] ScheduleIsEmptyException: " +  sie.getMessage());

				    	continue;
				    }
				    catch (Exception e)
				    {
				    	

						if (debugMode)
						System.out.println("[DEBUGTRACE - Grace Interval] Exception: " +  e.getMessage());
	
				    	e.printStackTrace();
				    	continue;
				    }
					
					if (times != null)
					for (int j =0 ; j < times.length; j++)
					{
						long timeJob = times[j];
						
						if (debugMode)
						System.out.println("[DEBUGTRACE - Grace Interval] Job Scheduled Execution Time: " +  new Date(timeJob));
						
						if (debugMode)
						System.out.println("[DEBUGTRACE - Grace Interval] Job Exec time + Grace Interval: " +  new Date(timeJob + graceInterval));

						// Strictly less than, so a run whose grace ends exactly at the start time
						// is not dispatched.
						if (currentTime < (timeJob + graceInterval))
						{
							System.out.println("Job " + wfJobDefElement.getJobId() + " was not scheduled at " + new Date(timeJob));
							System.out.println("Job " + wfJobDefElement.getJobId() + " is being scheduled at " + new Date(currentTime) + " because of the grace period " + wfJobDefElement.getGraceInterval());
							
							if (debugMode)
							System.out.println("[DEBUGTRACE - Grace Interval] Job Execute time is within grace interval. Job ID " + wfJobDefElement.getJobId() + " will be executed.");
							// Each qualifying time causes its own executeTask call with the same
							// Job instance, so two missed times in the window dispatch it twice.
							Dispatcher.getInstance().executeTask(job);
						}
					}
             	} 				 				
				
			}  
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

	}

	/**
	 * Scheduler.stop is reached only when a connection existed and closing it did not throw. After
	 * that, the running flag is cleared, the event-server record is deleted and the shutdown hook
	 * is registered. The JVM then exits with status 0 and never returns to the caller.
	 */
	public void stopServer(boolean killServer)
	{
		bTerminate = true;

		if (evtMgrClientConn != null)
			try
			{

				evtMgrClientConn.close();
				Scheduler.getInstance().stop();
				evtMgrClientConn = null;

			}
			catch (LawsonNetException e)
			{

				e.printStackTrace();

			}

		setRunning(false);

		deleteEventServer();
				// The hook must be registered before System.exit, because exit runs registered
				// hooks. The hook cancels the Dispatcher and blocks the exit until its running
				// jobs finish.
				createHookToThreadPool();
        
        System.exit(0);
	}
	
	private void createHookToThreadPool()
	{
		ShutdownHookThread shutdownHook = new ShutdownHookThread(this);
		Runtime.getRuntime().addShutdownHook(shutdownHook);		
	}


  /*
    Purpose : Write the client registration message
	@return  None
	@Parameter Connection
	@Exception LocalizedException
   */
    public void WriteClientData(Connection evtMgrClientCon) throws LocalizedException
    {

        // The message carries this host as ComputerName and the current server-trace flag. A write
        // failure is printed rather than thrown, so the caller sees no error.
        StringBuffer strBuff = new StringBuffer();
        strBuff.append("");
        strBuff.append("");
        strBuff.append("ComputerName =" + mHost + "");
        strBuff.append("");
        strBuff.append("");
        strBuff.append("Trace =" + WFSProperties.getInstance().getServerTrace() + "");

       try
       {

		evtMgrClientCon.write(strBuff.toString().getBytes());


       }
       catch(Exception e)
       {
            e.printStackTrace();


        }




    }


	/*
    Purpose : Register a client scheduler with event manager
	@return  None
	@Parameter None
	@Exception Exception
   */
    public void RegisterWithEventMgr() throws Exception
    {
      	// Takes the event manager's address and port from the first event-server record and throws
      	// when the table is empty. The new connection is stored with setConnection before the
      	// registration write, so evtMgrClientConn is set even if writing fails. Connection errors
      	// are rethrown with a registration prefix.
      	String evtMgrHost  = null;
      	int nConnectionId  = 0;
      	int evtMgrPort     = 0 ;
      	try
      	{
			// get list event server ID
			EventServer eventServer = (EventServer)DatabaseModelFactory.getDatabaseModel(ReadOnlyConfigProperties.DB_MODEL_NAME);
			EventServerDetail.Key arg = new EventServerDetail.Key("", null, null, null, EventServerDetail.Key.INDEX_SET_3, null);
			List serverRecords = eventServer.getAllEventServerRecord(arg);
			// we assume that there will be only one event server
			// check if Event server table is filled, if not then Event Manager
			// is not running
			if (serverRecords.size() == 0)
			{
			   log("Event Manager is not running");
			   throw new Exception("Event Manager is not running. Event Manager should be started before Scheduler");
			}

			EventServerDetail eventServerDto = (EventServerDetail)serverRecords.get(0);

			evtMgrHost = eventServerDto.getKey().ipAddress;
        	evtMgrPort = eventServerDto.getKey().port.intValue();
      	}
      	catch (Exception e)
      	{
      		throw e;
      	}


      	try
      	{
      		Connection evtMgrClientCon = new Connection(evtMgrHost,evtMgrPort, false);
      		setConnection(evtMgrClientCon);
        	WriteClientData(evtMgrClientCon);
       	}
       	catch (Exception e)
       	{
       	   throw new Exception("Error registering with EventManager: " + e.getMessage());
       	}

	}
	/**
	 *  Checks whether an event server record exists.
	 */
	public boolean isEventServerFound()
	{
		// True when the table holds any event-server record; a database error is printed and
		// reported as false.
		boolean flagStatus = false;
		EventServer eventServer = null;
		List serverRecords = null;
		try
		{

			eventServer = (EventServer)DatabaseModelFactory.getDatabaseModel(ReadOnlyConfigProperties.DB_MODEL_NAME);
			EventServerDetail.Key arg = new EventServerDetail.Key("", null, null, null, EventServerDetail.Key.INDEX_SET_3, null);
			serverRecords = eventServer.getAllEventServerRecord(arg);
			if (serverRecords.size() > 0)
				flagStatus = true;

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return flagStatus;
	}
	/**
	 * Delete Event server Name and ID
	 */
	public void deleteEventServer()
	{
		// Deletes by name "Scheduler", this host and id 0 under INDEX_SET_3. Errors are printed
		// and swallowed, so shutdown carries on.
		EventServer eventServer = null;
		long exitedServerId = 0;
		try
		{
			eventServer = (EventServer)DatabaseModelFactory.getDatabaseModel(ReadOnlyConfigProperties.DB_MODEL_NAME);
			EventServerDetail.Key arg = new EventServerDetail.Key("", "Scheduler", mHost, new Long(exitedServerId), EventServerDetail.Key.INDEX_SET_3, null);
			eventServer.deleteEventServerRecord(arg);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	  /**
     * Get SetupDetail
     *
     * @param       setupName The setupName
     * @param       setupGroup The setupGroup
     * @return      A hastable of the paired data
     * @exception   Exception
     */
    private static Hashtable getCommonParameters(String setupName, String setupGroup) throws Exception
    {
		// Returns null, not an empty table, when no setup rows match. Rows whose key, field name
		// or value is null are skipped, and a repeated field name keeps the later value.
		Hashtable htParams = null;
		List setupRecords = null;
		SetupDetail setupDto = null;
		SetupDetail.Key setupKey = null;
		SetupDetail.Key argSetup = null;
		Setup tableSetup = null;
		try
		{
			tableSetup = (Setup)DatabaseModelFactory.getDatabaseModel(ReadOnlyConfigProperties.DB_MODEL_NAME);
			argSetup = new SetupDetail.Key(setupName, setupGroup,  null, SetupDetail.Key.INDEX_SET_2, null);
			setupRecords = tableSetup.getAllSetupRecord(argSetup);
			if (setupRecords.size() > 0)
				htParams = new Hashtable();

			for (int i = 0; i < setupRecords.size(); i++)
			{
				setupDto = (SetupDetail)setupRecords.get(i);
				setupKey = setupDto.getKey();
				if (null == setupKey || null == setupKey.fieldName || null == setupDto.fieldValue)
					continue;
				htParams.put(setupKey.fieldName, setupDto.fieldValue);
			}
			return  htParams;
		}
		catch (Exception e)
		{
			throw e;
		}
	}
    /**
     * Returns the current mHost unchanged; the body itself throws nothing.
     */
    private static String getIPAddress() throws Exception
    {
		return mHost;
    }
   	/*
    Purpose : write event server
	@return  None
	@Parameter None
	@Exception Exception
   */
    public void writeEventServer() throws Exception
	{

		// Removes any existing record first, then stores a record stamped with the current local
		// date as year, month, day and time as hour, minute, second, each part after the year
		// zero-padded to two digits. Example: month 3, day 5 gives "03" and "05", and 9:07:03
		// gives "090703". Database errors propagate to startServer.
		EventServer eventServer = null;
		EventServerDetail eventserverDto = null;
		EventServerDetail.Key serverKey = null;
		long serverId = 0;
		Calendar cal;
		String year, month, day, hour, minute, seconds;
		// remove any existing event server record before adding ours
			if (isEventServerFound())
				deleteEventServer();
		cal = Calendar.getInstance();
		year = Integer.toString(cal.get(Calendar.YEAR));
		month = Integer.toString(cal.get(Calendar.MONTH) + 1);

		if (month.length() == 1)
			month = "0" +  month;

		day = Integer.toString(cal.get(Calendar.DAY_OF_MONTH));

		if (day.length() == 1)
			day = "0" +  day;

		hour = Integer.toString(cal.get(Calendar.HOUR_OF_DAY));
		minute = Integer.toString(cal.get(Calendar.MINUTE));
		seconds = Integer.toString(cal.get(Calendar.SECOND));

		if (seconds.length() == 1)
			seconds  = "0" +  seconds;
		if (minute.length() == 1)
			minute = "0" +  minute;
		if (hour.length() == 1)
			hour =  "0" +  hour;
		try
		{

			eventServer = (EventServer)DatabaseModelFactory.getDatabaseModel(ReadOnlyConfigProperties.DB_MODEL_NAME);
			eventserverDto = new EventServerDetail();
			eventserverDto.startDate = year + month + day;
			eventserverDto.startTime = hour + minute + seconds;
			serverKey = new EventServerDetail.Key("", "Scheduler", mHost, new Long(serverId), EventServerDetail.Key.INDEX_SET_3, eventserverDto);
			eventServer.addEventServerRecord(eventserverDto);

		}
		catch (Exception e)
		{
			throw e;
		}
	}
	/**
	 * Returns the stored reference itself, so callers share the Vector with updateStatData.
	 */
	public Vector getStatData()
	{
		return statData;
	}

	public ILogger trace()
	{
		return traceLogger;
	}
	/**
	 * A null exception, or a logger that was never set, writes nothing; only the exception's
	 * message is logged.
	 */
	public void log(Exception exp)
	{
		if (exp != null && WFSProperties.getInstance().logger() != null )
		{
			// 1. Get the message to write in the log file
			WFSProperties.getInstance().logger().write(exp.getMessage());
		}
	}
	/**
	 * Writes nothing until startServer has created the logger.
	 */
	public void log(String message)
	{
		if (WFSProperties.getInstance().logger() != null)
		{
			// 1. Get the message to write in the log file

			WFSProperties.getInstance().logger().write(message);

		}
	}
	/**
	 * Writes only the message, and only when a tracer is active.
	 */
	public void trace(Exception exp)
	{
			if (exp != null && WFSProperties.getInstance().trace() != null )
			{
			// 1. Get the message to write in the trace file
			WFSProperties.getInstance().trace().write(exp.getMessage());
			}
	}
	/**
	 * Writes nothing unless tracing was enabled through startServer, enableTrace or updateConfig.
	 */
	public void trace(String message)
	{

		if (WFSProperties.getInstance().trace() != null )
		{
			// 1. Get the message to write in the trace file
			WFSProperties.getInstance().trace().write(message);

		}

	}
	/**
	 * Opening a FileOutputStream without append truncates the log file to zero length, or creates
	 * it when absent. Any error is ignored.
	 */
	public void clearLog()
	{

		File f = new File(WFSProperties.getInstance().getLogFile());
		try
		{
			FileOutputStream fos = new FileOutputStream(f);
			fos.close();
		}
		catch (Throwable e) { }
	}
	/**
	 * Same truncation as clearLog, applied to the trace file.
	 */
	public void clearTrace()
	{

		File f = new File(WFSProperties.getInstance().getTraceFile());
		try
		{
			FileOutputStream fos = new FileOutputStream(f);
			fos.close();
		}
		catch (Throwable e) { }
	}


  /*
    Purpose : Stop an SchedulerServer from command line
	@return  and boolean
	@Parameter None
	@Exception None
   */
    private static boolean stopSchedulerServer()
    {
	    // Finds the event manager from the first event-server record and connects to it. It sends
	    // two stop messages carrying this scheduler's configured port, the second also naming the
	    // event manager's host as NodeName, and pauses 2 seconds after each write. Any lookup or
	    // connection error prints "not running" and returns false.
	    try
		{

			mHost  = getIPAddress();
		}
	    catch(Exception e)
		{
			System.out.println("ProcessFlow Scheduler could not be stopped: " + e.getMessage());
			return false;
		}

		EventServer eventServer = null;
		String evtMgrHost;
		int evtMgrPort;
		try
		{

   			eventServer = (EventServer)DatabaseModelFactory.getDatabaseModel(ReadOnlyConfigProperties.DB_MODEL_NAME);
    		EventServerDetail.Key arg = new EventServerDetail.Key("", null, null, null, EventServerDetail.Key.INDEX_SET_3, null);
    		List serverRecords = eventServer.getAllEventServerRecord(arg);

    		// we assume that there will be only one event server
			// check if Event server table is filled, if not then Event Manager
			// is not running
			if (serverRecords.size() == 0)
			{
		 		System.out.println("ProcessFlow Scheduler is not running");
		 		return false;
			}
    		EventServerDetail evtSvrDto = (EventServerDetail)serverRecords.get(0);
    		evtMgrHost = evtSvrDto.getKey().ipAddress;
    		evtMgrPort = evtSvrDto.getKey().port.intValue();

   		}
   		catch (Exception e)
   		{

   			System.out.println("ProcessFlow Scheduler is not running");
   			return false;

   		}
   		// To stop the correct SCheduler, send the port, nodeName as parameters.
   		// Send a portnumber message
   		try
   		{
   			Connection evtMgrClientCon = new Connection (evtMgrHost, evtMgrPort, false);
   			StringBuffer strBuff = new StringBuffer();
            strBuff.append("");
        	strBuff.append("");
        	strBuff.append("");
        	strBuff.append("Port =" + ReadOnlyConfigProperties.SCH_SERVER_PORT + "");
       		strBuff.append("");
       		evtMgrClientCon.write(strBuff.toString().getBytes());
       		try
       		{
       			Thread.sleep(2000);
       		}
       		catch(InterruptedException e)
       		{

       		}

       		strBuff = new StringBuffer();
            strBuff.append("");
        	strBuff.append("");
        	strBuff.append("NodeName =" + evtMgrHost + "");
        	strBuff.append("Port =" + ReadOnlyConfigProperties.SCH_SERVER_PORT + "");
       		strBuff.append("");
       		evtMgrClientCon.write(strBuff.toString().getBytes());
       		try
       		{
       			Thread.sleep(2000);
       		}
       		catch(InterruptedException e)
       		{

       		}
		}
   		catch (Exception e)
   		{
   			System.out.println("ProcessFlow Scheduler is not running");
   			return false;
   		}

		System.out.println("ProcessFlow Scheduler stop request sent to Event Manager");
   		return true;

	}

   /*
    Purpose : Check if an SchedulerServer Registered with the EventManager
	@return  and boolean
	@Parameter None
	@Exception None
   */
    private static boolean isSchedulerLive( boolean bShowNotRunningMsg)
    {

		// Connects to the event manager from the first event-server record. It sends the
		// registration message, waits 1 second, sends the server-list request and reads a single
		// reply. Records are read attribute by attribute (name, host, port, type), and a
		// non-matching record consumes one more attribute. The first record named "Scheduler" with
		// type "40" gives true; running out of attributes or any other error gives false.
		int nServerType = 0;
		String registerMsg  = WfSchedulerServer.get_MSG_TYPE_REG();

		EventServer eventServer = null;
		String evtMgrHost;
		int evtMgrPort;

		try
		{

   			eventServer = (EventServer)DatabaseModelFactory.getDatabaseModel(ReadOnlyConfigProperties.DB_MODEL_NAME);
    		EventServerDetail.Key arg = new EventServerDetail.Key("", null, null, null, EventServerDetail.Key.INDEX_SET_3, null);
    		List serverRecords = eventServer.getAllEventServerRecord(arg);

    		// we assume that there will be only one event server
			// check if Event server table is filled, if not then Event Manager
			// is not running
			if (serverRecords.size() == 0)
			{
		 		return false;
			}
    		EventServerDetail evtSvrDto = (EventServerDetail)serverRecords.get(0);
    		evtMgrHost = evtSvrDto.getKey().ipAddress;
    		evtMgrPort = evtSvrDto.getKey().port.intValue();

    	}
    	catch (Exception e)
    	{
    		return false;
    	}

   		try
   		{
   			Connection lpsClientCon = new Connection (evtMgrHost, evtMgrPort, false);
			lpsClientCon.write(registerMsg.getBytes());

			try
			{
				Thread.currentThread().sleep(1000);
			}
			catch(Exception e)
			{
			}

			String msgGetEvtSvrs = WfSchedulerServer.get_MSG_MGR_GETSERVERS();
			lpsClientCon.write(msgGetEvtSvrs.getBytes());
			byte[] b = lpsClientCon.read();
			String inMessage = new String(b);
			StringTokenizer inMessageTokenizer = new StringTokenizer(inMessage, "");
			try
			{
				// read the server records until the scheduler is found or the message ends
				while(true)
				{

					String [] outArr = lpsClientCon.getNextMsgAttribute(inMessageTokenizer, true);
					String name  = new String(outArr[1]);
					outArr = lpsClientCon.getNextMsgAttribute(inMessageTokenizer, true);
					String host  = new String(outArr[1]);
					outArr = lpsClientCon.getNextMsgAttribute(inMessageTokenizer, true);
					String port  = new String(outArr[1]);
					outArr = lpsClientCon.getNextMsgAttribute(inMessageTokenizer, true);
					String type  = new String(outArr[1]);
					if (name.equalsIgnoreCase("Scheduler") && type.equalsIgnoreCase("40"))
					{
		 				if (bShowNotRunningMsg)
		 					System.out.println("ProcessFlow Scheduler is running on " + host );

		 				return  true;
					}
					outArr = lpsClientCon.getNextMsgAttribute(inMessageTokenizer, true);
					String vers  = new String(outArr[1]);
				}
			}
			catch(Exception e)
			{

			}

			return false;
		}
   		catch (Exception e)
   		{
   			return false;
   		}

	}

	/**
	 * Needs exactly one argument, otherwise it prints usage and exits with -1. A failed
	 * environment check exits with 111. stop and kill act alike. A failed ping exits with 111. Any
	 * other word falls through to start-up, which exits with 0 when isUsingLPS is set and returns
	 * quietly when a scheduler already answers.
	 */
	public static void main(String[] args)
   	{

		int nServerType = 0;


		int vmPort = 0;

		WfSchedulerServer server = new WfSchedulerServer();

		if (args.length != 1)
		{
			printUsage();
			System.exit( -1);
		}

		if (!ServerProperties.isLawsonRunning())
		{
			System.out.println("Lawson Environment is not running.");
			System.exit( 111);
		}

		if (args[0].equalsIgnoreCase("stop") || args[0].equalsIgnoreCase("kill"))
		{
         	if (isSchedulerLive(false))
         		stopSchedulerServer();
         	else
         		printNotRunningMsg();

         	return;
		}
		else if (args[0].equalsIgnoreCase("ping"))
		{
	 		// Check if an WfSchedulerServer Registered with the EventServer.
			if (isSchedulerLive(true))
			{
				return;
			}
			else
			{
				printNotRunningMsg();
				System.exit(111);
			}
		}

	 	// Start the SchedulerServer only if it is not already running

		if (ReadWriteConfigProperties.getMyInstance().isUsingLPS())
		{
		   System.out.println("ProcessFlow Scheduler need not be started. LPS is being used.");
		   System.exit(0);
		}



	    // This liveness check opens its own connection to the event manager, separate from the one
	    // startServer makes.
	    if (isSchedulerLive( false) == false)
	    {
			try
			{
				server = new WfSchedulerServer();
				server.bCmdLine = true;
				server.startServer();

			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
		else
		{
			return; // already started.
		}
	}
	 /**
	  * The LPS suffix is added only when isUsingLPS is set, and the line is ended afterwards.
	  */
	 private static void printNotRunningMsg()
    {
 		System.out.print("ProcessFlow Scheduler is not running");

 		if (ReadWriteConfigProperties.getMyInstance().isUsingLPS())
 			System.out.print(". LPS is being used.");

 		System.out.println();
    }


	private static void printUsage()
	{
  		System.out.println("Usage: server.pl start sch");
	}
}
