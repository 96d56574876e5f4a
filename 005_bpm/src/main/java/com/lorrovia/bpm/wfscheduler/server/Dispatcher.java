package com.lorrovia.bpm.wfscheduler.server;

import com.lorrovia.bpm.coreutils.ReadOnlyConfigProperties;
import com.lorrovia.bpm.wfscheduler.util.WFSProperties;

import java.io.IOException;

/** This class implements the Singleton idiom, where only one instance can ever be created.
  // Other classes wanting to submit jobs to the ThreadPool of Runnable
// process must go through this class.
//
//  Requests obtain this instance, then add a Runnable job to the ThreadPool of dedicated threads, which
// then execute the job's run() method.
//
//      --------------------------------BIG CAVEAT--------------------------------------------------------------
//      There is absolutely no limit set on how many jobs will be submitted here.
//      So, if your application needs to be able to handle a limit, your requesting class must manage it.
//
//      Requesters with extensive Runnable processing to do can create a local ThreadPool of Runnables,
//      and queue execution.  In this manner, your local controlling thread can continue processing while
//      the Runnables earn their keep on some spare cycles.
  *
  */
public class Dispatcher
    {
    public String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/wfscheduler/server/Attic/Dispatcher.java,v 1.4.6.1 2006/12/19 18:54:43 devuser Exp $";

    
   //--------------------------------------------------------------------------------------------------------
   //---------------------------------------------------------------- Singleton controllers.
   //
   private static volatile Dispatcher dispatcher = null;
   private boolean                shutdown  ;


   private String      id ;

   private long        startTime ;

   //-------------------------------------------------------------------------------------------------------
   //------------------------------------------------------------------- Processing info.
   //
   private ThreadPool  executionTP ;   // Thread pool of running jobs.


   private volatile long   numJobsSubmitted ;  // # Jobs submitted to the Dispatcher's ThreadPool.
   

//---------------------------------------------------------------------------------------------------------
//-------------------------------- Core purpose of this class ---------------------------------------------
//-------------------------------- Only public & static means by which external users can add to the queue.

   private static Class dispatcherClass = null;

   /**
    * Creates the singleton on first use. After stop() or cancel() the runnable is dropped without
    * notice and is not counted. The counter goes up only after execute() returns, so a submission
    * that throws is not counted.
    */
   public static final void executeTask(Runnable runnable)
      {
      
      if (dispatcher == null)
         dispatcher = getInstance();
      if (dispatcher.shutdown)
         return ;

      dispatcher.executionTP.execute(runnable);
      dispatcher.numJobsSubmitted++;
   }


   //---------------------------------------------------------------------------------------------------------
   //-------------------------------------------------------------------------- Singleton controllers.
   //-------------------------------------------------------------------------- To guarantee only one instance
   //-------------------------------------------------------------------------- of this class can exist.

   public static final Dispatcher getInstance()
   {
      // The Class object is looked up by name once and cached. Locking on it serialises instance
      // creation with anything else that locks the Dispatcher class.
      Class class1 = ((dispatcherClass != null) ? dispatcherClass
               : (dispatcherClass = loadClass("com.lorrovia.bpm.wfscheduler.server.Dispatcher")));
      //
      //------------- Lock on the class object so that the instance is created only once.

   
      synchronized (class1)
      {
         // Checked again inside the lock so that callers racing through getInstance() all get the
         // same instance.
         if (dispatcher == null)
            dispatcher = new Dispatcher();
      }
      return dispatcher;
   }

   public void cancel()
   {
      // Acts on the static singleton rather than on this. Nothing ever sets shutdown back to
      // false, so after cancel() getInstance() keeps returning this closed instance.
      synchronized (dispatcher)
      {
         // The flag is set before the pool is closed so that executeTask() stops handing work to a
         // closing pool.
         dispatcher.shutdown = true;
         dispatcher.executionTP.close();
      }
   }
   //marks the shutdown and closes the thread pool

   public static void stop()
   {
      // The singleton must already exist, because stop() does not create it. The pool is left
      // open, so jobs already handed over still run.
      if(!dispatcher.shutdown)
      {
         synchronized (dispatcher)
         {
            dispatcher.shutdown = true;
         }
      }
   }
   //marks the shutdown so no further tasks are accepted

   //---------------------------------------------------------------------------------------------------------
   //---------------------------------------------------------------------------------------------------------
   //---------------------------------------------------------------------- Monitoring reporters.


   public final String getId()
      {
      // The monitoring accessors read the singleton's fields, not this object's.
      return dispatcher.id ;
      }

   public final long getStartTime()
      {
      return dispatcher.startTime ;
      }
   
   public final long getNumJobsSubmitted()
      {
      return dispatcher.numJobsSubmitted ;
      }

   public boolean isAllWorkComplete()
   {
      boolean flag = true;
      // True only when the pool reports no active threads at the moment of the call.
      if(dispatcher.executionTP.activeCount() != 0){
        flag = false;
      }
      return flag;
   }
   
   public int getNumberOfRunningThreads()
   {
    return executionTP.activeCount();
   }

//----------------------------------------------------------------------------------------------------------
//----------------------------------------------------------------------- Class Initializer.
//
   private Dispatcher()
      {
      // Retrieve the Properties settings !!           
      int min = ReadOnlyConfigProperties.SCH_INITIAL_DISPATCH_THREAD_POOL_SIZE ;
      int max = ReadOnlyConfigProperties.SCH_DISPATCH_MAX_THREAD_POOL_SIZE    ;
      // When this is true, min and max are not used and nothing is logged.
      boolean infinite = ReadOnlyConfigProperties.SCH_DISPATCH_MAX_THREAD_POOL_ON;
      boolean deflate  = ReadOnlyConfigProperties.SCH_DEFLATE_THREAD_POOL_ON    ;
      
      shutdown = false;

      id                 = new String("WfScheduler Dispatcher");
      startTime          = System.currentTimeMillis() ;
      numJobsSubmitted   = 0                          ;

      // With the max pool setting on, use the default thread pool;
      // otherwise size the pool from the configured init and max sizes.
      //
      if (infinite)
         executionTP = new ThreadPool();
         //
         //------- Create the dedicated processing thread pool with default sizing.

      else
         {
         System.err.println("\t\t\t" + "Thread pool started with init size=" + min 
                                      + ", max size=" + max                    );
         try
            {
            // A failure to log is ignored so that the pool is still created.
            WFSProperties.getInstance().logger().write("Thread pool started with init size=" + min 
                                      + ", max size=" + max                    );
            }
         catch (Exception e)
            {
            }

         executionTP = new ThreadPool(min, max);
         }

      // Applied in both branches, so the deflate setting holds for the default pool too.
      executionTP.setDeflate(deflate);
         //
         //------- Set the deflate enabled state to that of the User Configuration settings.
      }


         //--------------------------------------------------------------------------------------------------------
         //------------------------------------------------------------------------- Loads a class by name,
         //------------------------------------------------------------------------- turning a missing class
         //------------------------------------------------------------------------- into NoClassDefFoundError.
         //
         static Class loadClass(String s)
            {
            try
               {
               return Class.forName(s);
               }
            catch (ClassNotFoundException e)
               {
               // Turns the checked exception into an Error, so getInstance() need not declare it.
               throw new NoClassDefFoundError(e.getMessage());

               }
            }


//---------------------------------------------------------------------------------------------------------------
//---------------------------------------------------------------------------------------------------------------
//----------------------------------------------------------------------- Test class for this Dispatcher.

public static final class Test
   {
      
   public static void main(String[] args) 
      {

      new Thread ()
      {
         public void run()
         {
            Dispatcher dispatcher = Dispatcher.getInstance();

            try
            {
               for (int i = 0; i < 10; i++)
               {

                  // Job(String) looks each id up in the database. An id that is not found raises
                  // NoSuchJobException and ends the loop early.
                  executeTask(new Job(String.valueOf(i)));

                  System.err.println("\t\t\t" + "Dispatcher: Task " + i + " submitted for execution.");
               }

               System.err.println("\t\t\t" + "Dispatcher: ..shutting down Dispatcher after 30 sec.");
               Thread.sleep(30 * 1000);
            }
            catch (IllegalArgumentException e)
            {
               System.err.println(e.getMessage());
               e.printStackTrace();
               
            }
            catch (NoSuchJobException e) 
            {
               System.err.println(e.getMessage());
               e.printStackTrace();

            }
            catch (IOException e)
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

            System.out.println("Dispatcher got " + dispatcher.getNumJobsSubmitted() + " Jobs to execute.");

            // Closes the pool, which leaves the singleton unusable for the rest of the JVM.
            dispatcher.cancel();

         }

      }.start();

   }
}
}
