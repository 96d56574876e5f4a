package com.lorrovia.bpm.wfscheduler.server;

import com.lorrovia.bpm.coreutils.ReadOnlyConfigProperties;
import com.lorrovia.bpm.wfscheduler.util.Timer;
import com.lorrovia.bpm.wfscheduler.util.TimerTask;
import com.lorrovia.bpm.wfscheduler.util.WFSProperties;

import java.io.IOException;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 A singleton job-scheduler class that uses the <code>WFSProperties</code> and <code>Dispatcher</code> classes.. It
 	periodically scans the main repository for enabled Jobs and schedules them for execution.
 */

public final class Scheduler extends TimerTask
{
	public String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/wfscheduler/server/Attic/Scheduler.java,v 1.4.6.1.2.3 2009/11/11 07:14:47 builduser Exp $";
    
    
    /**
     * Used only until init() runs. init() reads the setting in minutes, so a setting of 5 becomes
     * 5 * 1000 * 60 = 300,000 ms.
     */
    static long pollingFrequency = 30000L; // ms, replaced by init()
    
    private static int initialTimerPoolSize = 10;
    
    /**
     * Each inflation multiplies the pool length by (1 + factor), truncated. With 0.5, a pool of 10
     * grows to 15 and then to 22.
     */
    private static double timerPoolIncrFactor = 0.5; // Grow by 50%
    
    /**
     * Set under lock by stop(). It is acted on only at the start of the next run(), so shutdown
     * can lag by up to one polling period.
     */
    private static boolean dieNow = false;  // true if user calls stop() on the Scheduler.
    
    
    /**
     * Each window is one polling period plus this extension. The next window starts 1 ms after the
     * previous end, so windows never overlap. With 30,000 ms, a window starting at 1001 ends at
     * 32001 and the next one runs from 32002 to 63002.
     */
    private final static long extendSchedulePeriod = 1000L; // ms
    
    private final static Object lock = new Object();
    
    private static Scheduler instance = null;
    
    Timer schedulerTimer;
    
    long startTime;
    
    private long schedulePeriodStart;
    
    private long schedulePeriodEnd;
    
    private long numberOfRuns;
    
    private Timer[] timerPool;
    
    /**
     * This is the index of the next pool timer to hand out. It is reset to 0 at every run, so each
     * Job scheduled in one run gets its own timer.
     */
    private int nextAvailableTimer;
    
    private boolean doNotDeflate;
    
    /**
     * Maps each scheduled Job object to the Integer pool index of its timer. getJobToTimerMap
     * rekeys it by Job id.
     */
    private Hashtable jobs;
    
    
    /**
     Command line entry to start the Scheduler. Instantiates the <code>Dispatcher</code> singleton instance and
     	schedules the Scheduler's own <code>TimerTask</code>.
     
     	@param args command line arguments.
     */
    public static void main(String[] args)
    {
        // This sets pollingFrequency before the timer below is scheduled with it. The constructor
        // calls init() again.
        init();
        
        // Initiate a Scheduler timer-task and schedule it with it's own timer for execution.
        Scheduler s = Scheduler.getInstance();
        
        // Acquiring class lock before proceeding.
        synchronized( Scheduler.class )
        {            
            // The first execution is immediate, and later ones follow every pollingFrequency ms.
            s.schedulerTimer.scheduleAtFixedRate(Scheduler.getInstance(), new Date(), pollingFrequency);
        
            s.startTime = System.currentTimeMillis();    
        }
        
    }
    
    /**
     Starts the Scheduler in a separate thread by intializing the <code>Dispatcher</code> singleton instance and
     	scheduling the Scheduler's own <code>TimerTask</code>.
     */
    public final void start()
    {
        // Scheduling happens on a separate thread, so start() returns at once and failures are
        // only printed.
        new Thread()
        {
            public void run()
            {
                try
                {                    
                    // Initiate a Scheduler timer-task and schedule it with it's own timer for execution.
                    Scheduler s = Scheduler.getInstance();
                    // Acquiring class lock before proceeding.
                    synchronized( Scheduler.class )
                    {            
                        s.schedulerTimer.scheduleAtFixedRate(Scheduler.getInstance(), new Date(), pollingFrequency);        
                        s.startTime = System.currentTimeMillis();    
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }.start();
        
    }
    
    private static final void init()
    {
        pollingFrequency = ReadOnlyConfigProperties.SCH_POLLING_FREQ * 1000L * 60L;
        initialTimerPoolSize = ReadOnlyConfigProperties.SCH_INITIAL_TIMER_POOL_SIZE;
        timerPoolIncrFactor = ReadOnlyConfigProperties.SCH_TIMER_POOL_INCR_FACTOR;
    }
    
    /**
     Method used to retrieve the <code>Scheduler</code> singleton instance.
     
     	@return A reference to the <code>Scheduler</code> singleton instance.
     */
    public final static Scheduler getInstance()
    {
        // The instance is created on first call. Its constructor runs init(), builds the timer
        // pool and creates the Dispatcher.
        if (instance == null)
        {
            // Acquiring class lock before proceeding.
        	synchronized( Scheduler.class )
        	{            
        		instance = new Scheduler();
        	}
        }
        return instance;
    }
    
    /**
     static Trigger to stop a Scheduler thread. This method will be called when the Scheduler is being shutdown.
     */
    public static void stop( )
    {
        synchronized ( lock )
        {
            /* trigger the stop of worker threads in the dispatcher. */
            Dispatcher.getInstance().cancel();
            
            dieNow = true;
        }
        System.err.println(
            "Scheduler:" + new Date() + " stop() called. Initiating soft shutdown..");
    }
    
    /**
     Schedules one task for the given Job on the next available timer of the timer pool for each of the given
     start times, inflating the pool first if all of its timers are in use.
     
     @param job reference for the job to be scheduled.
     @param jobStartTimes the times (in ms) at which this job has to be invoked.
     @return index of the timer in the timer pool on which the job was scheduled.
     */
    private int schedule(Job job, long[] jobStartTimes)
    {
        // The pool is grown before indexing, so nextAvailableTimer is always a valid index on the
        // next line.
        if ( instance.nextAvailableTimer == instance.timerPool.length )
        {
            instance.inflateTimerPool();
        }
        
        Timer timer = instance.timerPool[instance.nextAvailableTimer];
        
        for(int i=0; i<jobStartTimes.length; i++)
        {
            long delay = jobStartTimes[i] - System.currentTimeMillis();
            // All start times of one Job go onto the same timer. Cancelling that timer therefore
            // drops every pending instance of the Job (see cancelScheduledJob).
            ScheduledTask job_task = new ScheduledTask(this,job);
            
            timer.schedule(job_task, delay);
        }
        
        // Returns the index that was used, then advances it. The first Job of a run gets 0 and the
        // next gets 1.
        return nextAvailableTimer++;
    }
    
    /**
     Called by the Scheduler's timer when it is time for the next Scheduler life cycle. Figures out which jobs need
     	to be scheduled before the next life cycle and schedules them.
     */
    public void run()
    {
        // This is the deferred half of stop(): the shutdown happens here, on the Scheduler's own
        // timer thread.
        if ( dieNow )
        {
            /* cause the destructor to be called automatically. */
            instance.cancel();
            return;
        }
        
        instance.numberOfRuns++;
        // The window is advanced before the scan, so Jobs are scheduled for the period that
        // follows the previous one.
        instance.setupNextSchedulePeriod();
        // Pool timers are reused from run to run and are not cleared here. Indices restart at 0.
        instance.nextAvailableTimer = 0;
        
        Job[] jobarray = null;
        // maxFrequencyDays below divides pollingFrequency by one day less 1 ms, then adds
        // SCHEDULER_MAX_DAYS. A 30,000 ms frequency adds 0 days. A 172,800,000 ms (2-day)
        // frequency adds 2.
        long[] jobStartTimes = null;
        
        // Determine how many days we need to schedule for considering the pollingFrequency time period.
        int maxFrequencyDays = (int) (pollingFrequency / (1000L * 60 * 60 * 24 - 1)) +
        ReadOnlyConfigProperties.SCHEDULER_MAX_DAYS;
        
        // Initial case (jobs table is empty for first pass) schedule all of the enabled Jobs.
        if ( instance.jobs.size() == 0 )
        {
            // A null result leaves jobs empty, so the next run takes this first-pass branch again.
            jobarray = Job.getJobs((byte) 2);
            
            if (jobarray == null)
            {
                System.gc();
                return;
            }
            
            /* Exclusive read lock required. */
            synchronized ( lock )
            {
                int timerId;
                Job job = null;
                
                for (int i = 0; i < jobarray.length; i++)
                {
                    job = jobarray[i];
                    
                    try
                    {
                        // Get a Job's execution distribution.
                        jobStartTimes = job.getExecutionTimesBetween(getSchedulePeriodStart(),
                            getSchedulePeriodEnd(), Integer.MAX_VALUE, maxFrequencyDays);
                        
                        // Schedule the filtered execution instances of this job.
                        timerId = schedule(job, jobStartTimes);
                        
                        // Only Jobs that got execution times are recorded. A Job with an empty
                        // window is absent here, and the next run treats it as new.
                        instance.jobs.put(job, new Integer(timerId));
                        
                    }
                    catch (com.lorrovia.bpm.wfscheduler.server.ScheduleIsEmptyException indisex)
                    {
                        // no job instances for this job in the scheduling window.
                    }
                    catch (java.lang.IllegalArgumentException illae)
                    {
                        System.err.println(illae.getMessage());
                        illae.printStackTrace();
                    }
                    catch (java.lang.RuntimeException re)
                    {
                        System.err.println(
                            "Scheduler:RunTime Exception for  Job " + job.getId() + "\n" +
                            re.getMessage());
                        re.printStackTrace();
                    }
                    catch (Exception ex)
                    {
                        System.err.println(
                            "Scheduler: Job " + job.getId() + "\n" + ex.getMessage());
                    }
                }
            }
        }
        else
        {
            String[] ids = Job.getJobIds((byte) 2);
            
            if (ids == null)
            {
                // No enabled Jobs: drop the current schedule.
                instance.jobs.clear();
                System.gc();
                return;
            }
            
            Hashtable modjobs = new Hashtable();
            Job job = null;
            int timerId = -1;
            
            /* Exclusive read lock required. */
            synchronized ( lock )
            {
                // Only Jobs whose id is still listed are copied into modjobs. Jobs no longer
                // listed drop out of the table when it is replaced.
                for (Enumeration e = instance.jobs.keys(); e.hasMoreElements();)
                {
                    job = (Job) e.nextElement();
                    
                    /* See if this is a job to be rescheduled. */
                    for (int i = 0; i < ids.length; i++)
                    {
                        if (ids[i].equals(job.getId()))
                        {
                            try
                            {
                                jobStartTimes = job.getExecutionTimesBetween(getSchedulePeriodStart(),
                                    getSchedulePeriodEnd(), Integer.MAX_VALUE, maxFrequencyDays);
                                timerId = schedule(job, jobStartTimes);
                                modjobs.put(job, new Integer(timerId));
                                // A Job with no times in this window is not put into modjobs. The
                                // loop below then treats it as new, reloads it and tries once
                                // more.
                                break;
                            }
                            catch (com.lorrovia.bpm.wfscheduler.server.ScheduleIsEmptyException indisex)
                            {
                                // no job instances for this job in the scheduling window.
                            }
                            catch (java.lang.RuntimeException re)
                            {
                                System.err.println(
                                    "Scheduler:RunTime Exception for  Job " + job.getId() + "\n" +
                                    re.getMessage());
                                re.printStackTrace();
                            }
                        }
                    }
                    
                    job = null;
                }
                
                instance.jobs.clear();
                instance.jobs = null;
                // jobs and modjobs are now the same table, so Jobs added below at modjobs.put are
                // seen by the id check in the next pass. An id listed twice is scheduled only
                // once.
                instance.jobs = modjobs;
                
                System.gc();
                
                /* Schedule the enabled Jobs that are not yet in the jobs table. */
                for (int i = 0; i < ids.length; i++)
                {
                    job = null;
                    boolean newjob = true;
                    for (Enumeration e = instance.jobs.keys(); e.hasMoreElements();)
                    {
                        job = (Job) e.nextElement();
                        if (ids[i].equals(job.getId()))
                        {
                            newjob = false;
                            break;
                        }
                    }
                    
                    if (newjob)
                    {
                        try
                        {
                            // Fetch the complete job reference (not an incomplete one from list of Job-jobIds).
                            Job completeJobRef = new Job(ids[i]);
                            
                            /* Get the job execution distribution. */
                            jobStartTimes = completeJobRef.getExecutionTimesBetween(getSchedulePeriodStart(),
                                getSchedulePeriodEnd(), Integer.MAX_VALUE, maxFrequencyDays);
                            // This uses the freshly loaded Job, which becomes the key in the jobs
                            // table.
                            timerId = schedule(completeJobRef, jobStartTimes);
                            modjobs.put(completeJobRef, new Integer(timerId));
                        }
                        catch (java.lang.IllegalArgumentException illae)
                        {
                            System.err.println(illae.getMessage());
                        }
                        catch (com.lorrovia.bpm.wfscheduler.server.NoSuchJobException noex)
                        {
                            System.err.println(noex.getMessage());
                        }
                        catch (IOException ioex)
                        {
                            System.err.println(ioex.getMessage());
                        }
                        catch (com.lorrovia.bpm.wfscheduler.server.ScheduleIsEmptyException indisex)
                        {
                            // no job instances for this job in the scheduling window.
                        }
                        catch (Exception ex)
                        {
                            System.err.println("Scheduler: " + ex.getMessage());
                        }
                    }
                }
                
            } /* End Synchronized-lock section. */
        }
        
        System.gc();
    } // run
    
    /**
     Moves the Scheduler's time slice for jobs to the period that follows the current one: it begins right after the
     	current end and lasts the polling frequency plus a small extension.
     */
    private final void setupNextSchedulePeriod()
    {
        // The +1 keeps consecutive windows from sharing their boundary millisecond. On the first
        // run, start and end are both the construction time, so the first window begins 1 ms after
        // it.
        instance.schedulePeriodStart = instance.getSchedulePeriodEnd()+1;
        instance.schedulePeriodEnd = instance.getSchedulePeriodStart() + instance.getPollingFrequency() + extendSchedulePeriod;
    }
    
    private final long getSchedulePeriodStart()
    {
        return instance.schedulePeriodStart;
    }
    
    private final long getSchedulePeriodEnd()
    {
        return instance.schedulePeriodEnd;
    }
    
    /**
     * Stops this task, the Scheduler's own timer, every pool timer and the Dispatcher. It leaves
     * schedulerTimer and timerPool null.
     */
    public boolean cancel()
    {
        // Get this task canceled.
        boolean status = super.cancel();
        
        // Stop the timer.
        Scheduler.instance.schedulerTimer.cancel();
        Scheduler.instance.schedulerTimer = null;
        
        synchronized ( lock )
        {
            // Stop all the child-timers as well.
            for ( int i = 0; i < timerPool.length; i++ )
            {
                timerPool[i].cancel( );
            }
            
            // Free the memory.
            Scheduler.instance.jobs.clear();
            timerPool = null;
        }
        
        // Run the cancel of the Dispatcher.
        Dispatcher.getInstance();
        Dispatcher.stop( );
        
        System.gc( );
        
        return status;
    }
    
    /**
     Will cancel executions for this ScheduledTask based at the delays between this instance's tasks and the time at
     	which cancel is called.
     
     	@param jobId the id of the Job execution instances to be cancelled.
     */
    public void cancelScheduledJob(String jobId) throws JobNotCurrentlyScheduledException
    {
        Object tempObj = null;
        for (Enumeration e = instance.jobs.keys(); e.hasMoreElements();)
        {
            Job j = (Job) e.nextElement();
            if (jobId.equals(j.getId()))
            {
                tempObj = instance.jobs.get(j);
                break;
            }
        }
        
        // Current Job does not have scheduled instances!!!
        if (tempObj == null)
        {
            throw new JobNotCurrentlyScheduledException("Cannot cancel() Job execution(s)! No Job with id '"+jobId+"' is currently scheduled.");
        }
        else
        {
            // Cancelling drops every task on that timer. The slot gets a fresh Timer so the next
            // run can still hand it out.
            instance.timerPool[((Integer) tempObj).intValue()].cancel();
            instance.timerPool[((Integer) tempObj).intValue()] = new Timer();
        }

        System.gc();
    }
    
    static class ScheduledTask extends TimerTask
    {
        private String jobId;
        
        private Job jobRef;
        
        private final Scheduler scheduler;
        
        ScheduledTask(Scheduler s,Job j)
        {
            scheduler=s;
            jobRef=j;
            // The id is captured here so getTaskId() still answers after run() clears jobRef.
            jobId = jobRef.getId();
        }
        
        public String getTaskId()
        {
            return jobId;
        }
        
        /**
         @return the Job for the ScheduledTask. If the ScheduledTask has been run, this method will return null.
         */
        public Job getJob() { return jobRef; }
        
        public void run()
        {
            // jobRef is cleared before dispatch, so getJob() returns null from then on. The local
            // copy keeps the Job for the log line.
            Job job = jobRef;
            jobRef = null;
            Dispatcher.executeTask(job);
            
            // Logging failures are swallowed, so they cannot affect a Job already handed to the
            // Dispatcher.
            try
            {
                WFSProperties.getInstance().logger().write("Job "+ job.getId() +" sent to Dispatcher.");
            }
            catch (Exception e)
            {
            }
        }
        
        
    }
    
    private final void inflateTimerPool()
    {
        // Existing timers keep their positions, so the indices already stored in jobs still name
        // the same timers.
        Timer[] newtpool = new Timer[(int) (timerPool.length * (1 + timerPoolIncrFactor))];
        
        /* Copy the oldpool to the new array and release the old space. */
        for ( int i = 0; i < instance.timerPool.length; i++ )
        {
            newtpool[i] = instance.timerPool[i];
            instance.timerPool[i] = null;
        }
        // Only the added slots get new timers.
        for ( int i = instance.timerPool.length; i < newtpool.length; i++ )
        {
            newtpool[i] = new Timer();
        }
        
        instance.timerPool = newtpool;
        
        // Free up the old memory
        System.gc( );
    }
    
    /**
     * Shrinks back to initialTimerPoolSize only when the pool is larger than that and no more than
     * that many timers are in use. Timers beyond that size are cancelled, and their pending tasks
     * with them.
     */
    private final void deflateTimerPool()
    {
        /* only need to deflate if the pool is already over grown and few of its timers are in use */
        if ( timerPool.length <= initialTimerPoolSize ) return;
        
        if ( nextAvailableTimer > initialTimerPoolSize ) return;
        
        Timer[] newtpool = new Timer[initialTimerPoolSize];
        
        /* Copy the oldpool to the new array. The stale entries will be GC'ed. */
        for ( int i = 0; i < initialTimerPoolSize; i++ )
        {
            newtpool[i] = instance.timerPool[i];
            instance.timerPool[i] = null;
        }
        
        /* TimerTasks for those jobs that have yet to run will be cancelled. */
        for ( int i = initialTimerPoolSize; i < instance.timerPool.length; i++ )
        {
            instance.timerPool[i].cancel();
            instance.timerPool[i] = null;
        }
        
        /* Release the old Timer array. */
        instance.timerPool = null;
        
        instance.timerPool = newtpool;
        
        // Free up the old memory
        System.gc();
        
    } // deflateTimerPool
    
    /**
     Sets whether the scheduler should not deflate the Timer pool.
     
     	@param deflationState true if the scheduler should not deflate the timer pool.
     */
    public final void setDeflationState(boolean deflationState)
    {
        this.doNotDeflate = deflationState;
    }
    
    /**
     Returns the time (in ms) at which this was instantiated or last started.
     
     	@return the time (in ms) at which this was instantiated or last started.
     */
    public final long getStartTime()
    {
        return instance.startTime;
    }
    
    /**
     @return the number of times the Scheduler's run() method has been called since system initialization.
     */
    public final long getNumberOfRuns()
    {
        synchronized ( lock )
        {
            return instance.numberOfRuns;
        }
    }

    /**
     Returns the end time of the current schedule period.
     
     	@return the end time of the current schedule period.
     */
    public final long getLastRunTime()
    {
        // This is the end of the current window. ScheduleMap uses it as the start of its search
        // window.
        return instance.schedulePeriodEnd;
    }
    
    /**
     @return the frequency in milli seconds for which the Scheduler runs.
     */
    public final long getPollingFrequency() { return pollingFrequency; }
    
    /**
     @return a Hashtable mapping the id of each currently scheduled Job to the index of its Timer.
     @throws ScheduleIsEmptyException if no Jobs are currently scheduled for execution.
     */
    public final Hashtable getJobToTimerMap() throws ScheduleIsEmptyException
    {

    	// Empty is reported as an exception, so callers never receive an empty map.
    	if (instance.jobs.size() == 0)
    	{
    		throw new ScheduleIsEmptyException("No Jobs are scheduled for execution at this time!");
    	}
    	
    	Hashtable ret;
        
        /* Exclusive read lock required. */
        synchronized( lock )
        {
            // The clone is made under the same lock run() holds while it rebuilds jobs. The
            // rekeying below iterates the clone, not the live table.
            ret = (Hashtable)instance.jobs.clone();
        }
        
        Hashtable convertedTable = new Hashtable(ret.size());
         
        for( Enumeration e=ret.keys(); e.hasMoreElements(); )
        {
            Job jobRef = (Job)e.nextElement();
            convertedTable.put(jobRef.getId(),ret.get(jobRef));
        }
        // This clears only the clone. The Scheduler's jobs table is untouched.
        ret.clear();        
        return convertedTable;
    }
    
     /**
     @return the mapping of the Timer Id on which each Jobs has been scheduled to the Job id.
     @throws ScheduleIsEmptyException if no Jobs are currently scheduled for execution.
     */
    public Hashtable getTimerOfJobMap()
            throws ScheduleIsEmptyException
    {
        
        Hashtable jobToTimerMap = this.getJobToTimerMap();

        Hashtable timerOfJob = new Hashtable(jobToTimerMap.size());

        for (Enumeration e = jobToTimerMap.keys(); e.hasMoreElements(); )
        {
            String currentJobId = (String)e.nextElement();
            
            // Within one run each scheduled Job gets a distinct timer index, so inverting the map
            // loses no entries.
            timerOfJob.put(jobToTimerMap.get(currentJobId),currentJobId);
        }
        
        return timerOfJob;
    }
    
    /**
     Delegated constructor. Uses the runtime property defaults for pollingFrequency, initialTimerPoolSize and
     	timerPoolIncrFactor, and initializes the Dispatcher.
     */
    private Scheduler()
    {
        init();
        
        // Initialize all instance variables to the default values.
        startTime = System.currentTimeMillis();
        // Start and end are set equal, so the first call to setupNextSchedulePeriod opens a window
        // 1 ms after construction.
        schedulePeriodStart = startTime;
        schedulePeriodEnd = schedulePeriodStart;
        numberOfRuns=0;
        
        schedulerTimer = new Timer();
        timerPool = new Timer[initialTimerPoolSize];
        
        for (int i = 0; i < initialTimerPoolSize; i++)
        {
            timerPool[i] = new Timer();
        }
        
        nextAvailableTimer = 0;
        doNotDeflate=false;
        jobs = new Hashtable();
        
        // Initialize Dispatcher.
        Dispatcher.getInstance();
    }
    
    
    /**
     Test class. Tests general Scheduler functionality.
     */
    public static final class Test
    {
        
        public static void main(String[]args)
        {
           
            // start() returns at once. Scheduling continues on a background thread and the timer
            // threads.
            Scheduler.getInstance().start();
            
        } // main
    }
}
