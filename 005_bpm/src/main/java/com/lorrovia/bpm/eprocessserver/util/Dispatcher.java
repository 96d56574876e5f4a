package com.lorrovia.bpm.eprocessserver.util;

import com.lorrovia.bpm.coreutils.ReadOnlyConfigProperties;
import com.lorrovia.bpm.eprocessserver.ConfigEngine;

/**
 *   This is a simple Dispatcher implementation that executes
 *   tasks passed to the dispatcher in a separate thread.
 *   No priorities are involved.
 *   
 *   The tasks are executed by a ThreadPool, optionally with a separate
 *   ThreadPool for synchronous tasks.
 */

public class Dispatcher
{
    public String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/eprocessserver/util/Attic/Dispatcher.java,v 1.3.6.1 2006/12/19 18:52:04 devuser Exp $";

    /**
     * The lazily created Dispatcher instance.
     */
    private static volatile Dispatcher dispatcher;

    /**
     * true once this Dispatcher is shut down; tasks submitted afterwards are ignored.
     */
    private boolean shutdown;

    /**
     * id to identify Dispatcher object
     */
    private String id;

    /**
     * start time of this Dispatcher
     */
    private long startTime;

    /**
     * The ThreadPool used to execute the jobs/tasks submitted.
     */
    private ThreadPool executionTP;

    /**
     * The ThreadPool used to execute the sync jobs/tasks submitted.
     */
    private ThreadPool syncExecutionTP;

    /**
     * Number of jobs submitted to the Dispatcher.
     */
    private volatile long numJobsSubmitted;

    /**
     * Submits a task to the dispatcher's ThreadPool.
     */

    public static final void executeTask(Runnable job)
    {
       // This null check is unlocked. getInstance() repeats it under the class lock before
       // creating the instance.
       if (dispatcher==null)
          getInstance(); 

       // After shutdown, tasks are dropped silently with no exception.
       if (dispatcher.shutdown)
          return;

       dispatcher.executionTP.execute(job);    
       // A task is counted only after execute() returns, so a submission that throws is not
       // counted.
       dispatcher.numJobsSubmitted++;
    }

    /**
     * Submits a task for synchronous processor rules; uses the sync ThreadPool if there is one.
     */

    public static final void executeSyncTask(Runnable job)
    {
       if (dispatcher==null)
          getInstance(); 

       if (dispatcher.shutdown)
          return;

        // Sync tasks share the main pool when no separate sync pool is configured.
        if (dispatcher.syncExecutionTP != null)
            dispatcher.syncExecutionTP.execute(job);    
        else
            dispatcher.executionTP.execute(job);    

        dispatcher.numJobsSubmitted++;
     }

    /*
    ** Returns the elements of the executionTP queue.
    */

    public static final Object[] getElements()
    {
        // Goes through getInstance(), so this call also creates the dispatcher if needed.
        return getInstance().executionTP.getElements();
    }

    /**
     * This method returns a Dispatcher instance, which is lazily initialized
     */

    public static final Dispatcher getInstance()
    {
       // Class.forName returns the Dispatcher Class object, so this locks on Dispatcher.class. The
       // Class is looked up once and cached.
       synchronized (dispatcherClass != null ? dispatcherClass :
          ( dispatcherClass = loadClass("com.lorrovia.bpm.eprocessserver.util.Dispatcher")) )
       {
          if (dispatcher == null)
             dispatcher = new Dispatcher();
       }
       return dispatcher;
    }

    /**
     * This method cancels the instance of ThreadPool jobs and prevents any other
     * jobs being added to it.
     */

    public void cancel()
    {
        // Works on the static instance, not on this. The private constructor lets only one
        // instance exist, so they are the same object. shutdown is set first so new submissions
        // stop before the pools close.
        synchronized (dispatcher)
        {
            dispatcher.shutdown = true;

            //Cancelling the ThreadPool instance used for executing jobs and its underlying queue
            dispatcher.executionTP.close();

            //Cancelling the ThreadPool instance for executing sync jobs and its underlying queue
            if (dispatcher.syncExecutionTP != null)
                dispatcher.syncExecutionTP.close();
                
        }
    }

    /**
     * Returns the String representation of the execution ThreadPool.
     */

    public String toString()
    {
        // Only the async pool is described. The sync pool is not included.
        return dispatcher.executionTP.toString();
    }

    public boolean isAllWorkComplete()
    {
        boolean bret = true;
        // Reports completion only when the async pool and, if present, the sync pool both report
        // it.
        if (!dispatcher.executionTP.isAllWorkunitInProgressComplete())
            bret = false;
        else
        {
            //If there is a separate sync threadpool then check that too. 
            if ((dispatcher.syncExecutionTP != null) &&
                (!dispatcher.syncExecutionTP.isAllWorkunitInProgressComplete()))
                {
                    bret = false;
                }
        }
        
        return bret;
    }

    /**
     * Unlike cancel(), this only sets the flag. The pools stay open and keep running work already
     * queued.
     */
    public static void stop()
    {    
        if (dispatcher.shutdown == false)
            synchronized (dispatcher)
            {
                dispatcher.shutdown = true;
            }
    }

    /**
     * Returns Dispatcher id.
     */
    public final String getId() { return dispatcher.id; }

    /**
     * Returns Dispatcher start time.
     */
    public final long getStartTime() { return dispatcher.startTime; }

    /**
     * Returns NumJobs submitted to the Dispatcher
     * Needed for Dispatcher monitoring stats.
     */
    public final long getNumJobsSubmitted() { return dispatcher.numJobsSubmitted; }

    /**
       This sets up the Dispatcher's ThreadPools based on property settings in the ConfigEngine.
    */
    private Dispatcher()
    {
        // These defaults apply when the ConfigEngine lookup throws. Settings read before the
        // failure keep their configured values.
        int initSize = 5;
        int maxSize = 25;
        int syncInitSize = 5;
        int syncMaxSize = 10;
        boolean separateSyncTP = false;
        boolean noMaxSize = false;
        boolean deflateTP = false;
        try
        {
            ReadOnlyConfigProperties rp = ConfigEngine.getConfigEngine();
            initSize = rp.getInitialDispatcherThreadPoolSize();
            maxSize = rp.getMaxDispatcherThreadPoolSize();
            syncInitSize = rp.getSeparateSyncInitialDispatcherThreadPoolSize();
            syncMaxSize = rp.getSeparateSyncMaxDispatcherThreadPoolSize();
            separateSyncTP = rp.getSeparateSyncThreadPool();
            noMaxSize = rp.getDispatcherNoMaxThreadPoolSize();
            deflateTP = rp.getDeflateThreadPool();
        }
        catch (Exception msetupe)
        {
            System.err.println(msetupe.getMessage());
            msetupe.printStackTrace();
        }

        //Setup async thread pool
        shutdown = false;
        id = new String("ProcessFlow Dispatcher");
        startTime = System.currentTimeMillis();
        numJobsSubmitted = 0;
        // With noMaxSize, the pool is built with ThreadPool's no-argument constructor, and
        // initSize and maxSize are not used.
        if (noMaxSize)
        {
            executionTP = new ThreadPool();
        }
        else
        {
            System.err.println("\t\t\tThread pool started with init size="+initSize+", max size="+maxSize);
            try
            {
                // A logging failure is ignored, so construction continues.
                ConfigEngine.getConfigEngine().logger().write("Thread pool started with init size="+initSize+", max size="+maxSize);
            }
            catch (Exception ex)
            {
                // Eat the exceptoin...
            }
            executionTP = new ThreadPool(initSize, maxSize);
        }

        // The deflate setting is applied to the async pool only.
        executionTP.setDeflate(deflateTP);
        

        //Setup sync thread pool
        if (separateSyncTP)
        {
            if (noMaxSize)
            {
                syncExecutionTP = new ThreadPool();
            }
            else
            {
                System.err.println("\t\t\tSync Thread pool started with init size="+syncInitSize+", max size="+syncMaxSize);
                try
                {
                    ConfigEngine.getConfigEngine().logger().write("Sync Thread pool started with init size="+syncInitSize+", max size="+syncMaxSize);
                }
                catch (Exception ex)
                {
                    // Eat the exceptoin...
                }
                
                syncExecutionTP = new ThreadPool(syncInitSize, syncMaxSize); //Uses the sync init and max sizes
            }
        }
        else
        {
            // executeSyncTask() tests this field for null to fall back to the async pool.
            syncExecutionTP = null;
        }
    }

    public static final class Test
    {
        public static void main(String[] args)
        {
            new Thread()
            {
                public void run()
                {
                    Dispatcher dispatcher = Dispatcher.getInstance();

                    try 
                    {
                        for(int i=0; i<10; ++i)
                        {
                        }
                        System.err.println("\t\t\tDispatcher: ..shutting down Dispatcher after 30 sec.");
                        // The dispatcher stays up for 30 seconds before cancel() is called.
                        Thread.currentThread().sleep(30000);
                    }
                    catch (IllegalArgumentException e)
                    {
                        System.err.println(e.getMessage());
                        e.printStackTrace();
                    }
                    catch (InterruptedException e)
                    {
                        System.err.println(e.getMessage());
                        e.printStackTrace();
                    }
                    catch (Exception e)
                    {
                        System.err.println(e.getMessage());
                        e.printStackTrace();
                    }

                    System.out.println("Dispatcher got "+dispatcher.getNumJobsSubmitted()+" Jobs to execute.");
                    dispatcher.cancel();
                }
            }.start();
        }
    }

    private static Class dispatcherClass;

    static Class loadClass(String classname)
      {
      
        try
        { return Class.forName(classname); }
        catch (ClassNotFoundException ne)
        { throw new NoClassDefFoundError(ne.getMessage()); }
      
    }
}
