package com.lorrovia.bpm.wfscheduler.server;

import com.lorrovia.bpm.admin.bizclass.pftrigger.TriggerBean;
import com.lorrovia.bpm.coreutils.ReadOnlyConfigProperties;
import com.lorrovia.bpm.db.model.DatabaseModelFactory;
import com.lorrovia.bpm.db.model.abstracts.DatabaseModel;
import com.lorrovia.bpm.wfscheduler.database.WfJobDef;
import com.lorrovia.bpm.wfscheduler.database.WfJobDefElement;
import com.lorrovia.bpm.wfscheduler.util.Sort;
import com.lorrovia.bpm.wfscheduler.util.WFSProperties;

import java.io.IOException;
import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Vector;

/**
 * Runs as a pool task: run() triggers the process and stores the next run time. clone() is
 * shallow, so copies share the schedule and the cached arrays. The shared database model is static
 * and is not serialized.
 */
public class Job implements Cloneable, Runnable, Serializable
{
    public String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/wfscheduler/server/Attic/Job.java,v 1.4.6.1 2006/12/19 18:54:44 devuser Exp $";

   public static final byte STATUS_DISABLED = (byte) 1;
   public static final byte STATUS_ENABLED = (byte) 2;
   public static final byte STATUS_COMPLETED = (byte) 3;
   public static final byte NO_EXECUTION_DELAY_LIMIT = (byte) 0;
   private static final int YEAR_LOC = 0;
   private static final int MONTH_LOC = 1;
   private static final int DAY_LOC = 2;
   //database model shared by all jobs when triggering their processes

   private static DatabaseModel model = getDatabaseModel(ReadOnlyConfigProperties.DB_MODEL_NAME);

   //
   //--------------- Regular control values for a job.
   //
   private String jobId;
   private String description;
   private String processName;
   private byte status;
   private long maxExecutionDelay;
   //allowed execution delay in milliseconds

   private Schedule schedule;
   //
   //------- This Job's execution times, cached for a single day.
   private long[] recordedExecutionTimes;
   /**
    * Always set together with recordedExecutionTimes. Both are null after a day that has no
    * executions.
    */
   private int[] recordDate;
   //year, month and day the cached execution times belong to
   //
   //-------------- Applications related information.
   //
     private String product;
     private String dataArea;


   //---------------------------------------------------------------------------------------------------------
   //---------------------------------------------------------------------------------------------------------
   //-------------------------------------------------------------------------------- Get list of all Jobs.
   //---------------------------------------------------------------------- STATELESS

   public static Job[] getJobs(byte type)
      {
      // Returns null, not an empty array, when no jobs of this type exist.
      WfJobDef jobs = new WfJobDef(type);
                            
      if (jobs.getNbrJobs() == 0)
         return null;
         //
         //------- Terminate now !
      
      Job[] defs = new Job[jobs.getNbrJobs()];
      WfJobDefElement elem;

      for (int i = 0; i < jobs.getNbrJobs(); i++)
         {
         elem =  (WfJobDefElement)jobs.getWfJobDefElements().elementAt(i);

         // The grace interval is passed as minutes and converted to milliseconds by the
         // constructor. A null start date fails inside the constructor.
         defs[i] = new Job(elem.getJobId(),
                           elem.getStatus(),
                           elem.getJobDescription(),
                           elem.getProcessName(),
                           elem.getStartDateTime(),
                           elem.getLastRunTime(),
                           elem.getGraceInterval(),
                           elem.getRecurringType(),
                           elem.getRecurringOption(),
                           elem.getProduct(),                      
                           elem.getDataArea());
                           
         } ;
         //
         //------- Fill up the definitions.

      return defs;
      } ;

    //-------------------------------------------------------------------------------- Get ids of all Jobs.
    //---------------------------------------------------------------------- STATELESS

	public static String[] getJobIds(byte jobType)
		{
		return(new WfJobDef(jobType)).getJobIds();
		}

    /**
     * Returns the cached array itself, so a caller that changes it also changes the cache. The
     * result is null when the schedule has no executions today.
     */
    public long[] getExecutionTimesToday()
        {
        if (!preRecordingWasToday())
            preCalculateExecutionTimes(new GregorianCalendar());

        return this.recordedExecutionTimes;
        //
        //------- The times are recalculated only when the cached ones are not for today.

        } ;

   /**
    * @return   The next execution time of the job
    * @exception ScheduleIsEmptyException This is thrown if the job will no longer run.
    */

   public long getNextExecutionTimeRunTime() throws ScheduleIsEmptyException
   {
      // The checks run in this order: a disabled job, then a job whose end time has passed, then a
      // job whose schedule type is 0 (non-recurring).
      if (getStatus() == STATUS_DISABLED)
         throw new ScheduleIsEmptyException("There can be no future execution times "
               + "for Job '" + getId() + "' in DISABLED state.");

      if (System.currentTimeMillis() > getEndTime())
         throw new ScheduleIsEmptyException("There are no future execution times of Job '"
               + getId() + "'.");

      if (getType() == 0)
         {
         if (System.currentTimeMillis() < getStartTime())
                  // Return the Job's single execution time,
                  // but only if the Job's start time is after the current time.
            return getExecutionTimesBetween(getStartTime(), getEndTime(), 1, 366)[0];
         else // The once only execution time of a non-recurring Job has already passed.
                    throw new ScheduleIsEmptyException("Non-recurring Job " +
                    getId() + " has no execution " + "times after now (" + new Date() + ").");
        }
      else
      {
         // Recurring: search from now up to the Job's end time, at most 366 days ahead.

        return getExecutionTimesBetween(System.currentTimeMillis() + 1000,
                                          getEndTime(), 1, 366)[0];
         // The extra second keeps an execution time that has just been reached
         // from being picked up again.
      }

   } // end-getNextExecutionTimeRunTime()

   /**
    * This method is used to compute the job's execution times within a period of time.
    * If a job can no longer run or the provided dates are out of the scope of the job's
    * execution time, a ScheduleIsEmptyException is thrown.
    * @exception IllegalArgumentException Thrown when one or more arguments are invalid.
    * @exception ScheduleIsEmptyException Raised when no future execution times are found to exist
    * in the context of the method's searching parameters and current time.  One possible
    * reason for this error would be if the only future execution time is farther away than
    * the <code>stepSize</code> argument suggests.
    */
   public long[] getExecutionTimesBetween(long searchStart,
                                          long searchEnd,
                                          int howManyTimesMax,
                                          int stepSize)
                         throws IllegalArgumentException,
                                ScheduleIsEmptyException,
                                IllegalArgumentException
   {
      // ------------------------------------------ VALIDATION
      if (searchStart < 0)
         throw new IllegalArgumentException("Schedule search start time (" + searchStart
               + ") must be greater than zero.");

      if (searchEnd < 0)
         throw new IllegalArgumentException("Schedule search end time (" + searchEnd
              + ") must be greater than zero.");

      // Equal start and end times are allowed and make a search of a single instant.
      if (searchStart > searchEnd)
         throw new IllegalArgumentException("Schedule search start time (" + searchStart
               + ") must fall before end time (" + searchEnd + ").");

      if (howManyTimesMax < 1)
         throw new IllegalArgumentException("Count (3rd) argument to " +
                               "getExecutionTimesBetween(long, long, int,int) " +
                               "cannot be less than 1.");

      if (stepSize < 1)
         throw new IllegalArgumentException("Count (4th) argument to " +
                               "getExecutionTimesBetween(long, long, int,int) " +
                               "cannot be less than 1.");

      // First make sure there should be some executions between
      // (a) Start search and this Job's End
      // (b) End search and this Job's Start

      if ((searchEnd < getStartTime()) || (searchStart > getEndTime()))
         throw new ScheduleIsEmptyException("No execution times possible in search, " +
                  "when search end time '" + (new Date(searchEnd)) +
                  "' is before Job's end time (" + (new Date(getEndTime())) + "), " +
                  "or search start time '" + (new Date(searchStart))
                  + "' is before Job's start time (" + (new Date(getStartTime())) + ").");

      // Adjust for start/end times when the this Job would be inherently inactive.

       if (searchStart < getStartTime())
         searchStart = getStartTime();

      // The search window is clamped to the job's own start and end. Everything below uses the
      // clamped values.
      if (searchEnd > getEndTime())
         searchEnd = getEndTime();

       // A non-recurring job can yield at most one time.
       if (this.getType() == 0)
         howManyTimesMax = 1;

      Vector found = null;
      int dayOffset = 0;

      Calendar startCal = (new GregorianCalendar());
      startCal.setTime(new Date(searchStart));

      Calendar endCal = new GregorianCalendar();
      endCal.setTime(new Date(searchEnd));

      // Integer.MAX_VALUE means there is no cap. It gets a small Vector instead of asking for an
      // array of MAX_VALUE slots.
      if (howManyTimesMax != Integer.MAX_VALUE)
         found = new Vector(howManyTimesMax);
      else
         found = new Vector(10);

      // A window that stays within one calendar date takes the single-day path. Any other window
      // is walked day by day.
      if ((startCal.get(GregorianCalendar.YEAR) != endCal.get(GregorianCalendar.YEAR)) ||
             (startCal.get(GregorianCalendar.MONTH) != endCal.get(GregorianCalendar.MONTH)) ||
         (startCal.get(GregorianCalendar.DATE) != endCal.get(GregorianCalendar.DATE)))
      {

         // Multi-day search.

            Calendar searchDay = (Calendar) startCal.clone();
         searchDay.set(startCal.get(GregorianCalendar.YEAR),
                       startCal.get(GregorianCalendar.MONTH),
                       startCal.get(GregorianCalendar.DATE),
                       0,
                       0,
                       0);
         // Check each day from the starting date of the search, for at most stepSize days,
         // until howManyTimesMax execution times have been found.

         long todayStartTime = 0;
         boolean keepGoing = true;

         // stepSize limits how many days are examined, not how many times are returned. For
         // example, 366 looks at most at 366 dates starting with the search start date.
         while ((dayOffset < stepSize) && keepGoing)
            {
            todayStartTime = searchDay.getTime().getTime();
               // This overwrites the job's cached day. After a multi-day search the cache holds
               // the last date examined. getExecutionTimesToday() checks the date, so it
               // recalculates.
               this.preCalculateExecutionTimes(searchDay);

               // A day without executions leaves recordedExecutionTimes equal to null.

            if (recordedExecutionTimes == null)
               {
                  searchDay.add(GregorianCalendar.DATE, 1);
               dayOffset++;
               continue;
            }
            long executionTime;

               for (int timeOfDay = 0; timeOfDay < recordedExecutionTimes.length; timeOfDay++)
               {
               // Example: a day start at 00:00 plus an offset of 3,600,000 gives 01:00:00 on that
               // day.
               executionTime = todayStartTime + recordedExecutionTimes[timeOfDay];
                  // The recorded times are offsets from the start of the day.
               if ((startCal.getTime().getTime() <= executionTime)
                        && (executionTime <= endCal.getTime().getTime()))
                      found.addElement(new Long(executionTime));

               // Reaching the cap stops both the inner loop and the day loop. With
               // Integer.MAX_VALUE the cap is never reached, and only stepSize ends the search.
               if (found.size() == howManyTimesMax)
                  {
                  keepGoing = false;
                  break;
                  }
               } // end-for(USE FOUND)

               searchDay.add(GregorianCalendar.DATE, 1);
            dayOffset++;

         } // end-while(looking)

      } // end-IF(multi-day search)

         else
         {

         // Single-day search.

            this.preCalculateExecutionTimes(startCal);

            // A single-day search with no executions on that date throws here rather than at the
            // empty-result check below.
            if (this.recordedExecutionTimes == null)
         {

               throw new ScheduleIsEmptyException("\tJob " + getId() + " has no executions on search date '"
                                                  + startCal.getTime() + "'.");
         }

         Calendar searchDay = new GregorianCalendar();
         searchDay.set(startCal.get(GregorianCalendar.YEAR),
                       startCal.get(GregorianCalendar.MONTH),
                       startCal.get(GregorianCalendar.DATE),
                       0,
                       0,
                       0);

         long calcTime = 0;

            long todayStartTime = searchDay.getTime().getTime();

            int timeOfDay = 0;

            while ((timeOfDay < this.recordedExecutionTimes.length))
         {
                  calcTime = todayStartTime + this.recordedExecutionTimes[timeOfDay];

               // The bounds are inclusive at both ends, the same as in the multi-day path.
               if ((searchStart <= calcTime) && (calcTime <= searchEnd))
                  found.addElement(new Long(calcTime));

                  timeOfDay += 1;

               if (found.size() == howManyTimesMax)
                  break;

            }  // end-while execTimes[] not exhausted

         } // end-IF(searching within a a single day)

      // The message shows the clamped window, not the arguments the caller passed.
      if (found.isEmpty())
         {
             throw new ScheduleIsEmptyException("No execution times found in " +
                                    "Schedule search from '" + startCal.getTime()
                                    + "' to '" + endCal.getTime() + "'.");
      }
      else
         {
         // Forced to generate the long value array by moving item-by-item from
         // the Vector-array.

         long[] returnThese = new long[found.size()];

         for (int i = 0; i < returnThese.length; i++)
            returnThese[i] = ((Long) found.elementAt(i)).longValue();

         // Return the execution times in ascending order.
         Sort.quickSort(returnThese, 0, returnThese.length - 1);

         System.gc();

         return returnThese;
         //
         //------- Collected Job's execution times within this range.

         } // end-else(found.isEmpty() is FALSE) (Hence, returnThese array has SOMETHING in it!)

   } // end-getExecutionTimesBetween(long,long,int,int)

   /**
    * Caches this Job's execution times for the given date, or clears the cache
    * when the Schedule has no execution times on that date.
   */
    public void preCalculateExecutionTimes(Calendar determineForThis)
    {
       // Replaces the cached day even when the date is not today. Callers that need today's times
       // check recordDate first.
       try
   {

               this.recordedExecutionTimes = this.schedule
                                                   .getExecutionTimesOnDate(determineForThis);

          // A fresh array is made each time, so an older recordDate reference is never changed.
          this.recordDate = new int[3];
            //WARNING: OTHER getExecution methods in this class depend upon recordedExecutionTimes[] and
            // recordDate[0 - 2] to agree.

          recordDate[Job.YEAR_LOC] = determineForThis.get(GregorianCalendar.YEAR);
          recordDate[Job.MONTH_LOC] = determineForThis.get(GregorianCalendar.MONTH);
          recordDate[Job.DAY_LOC] = determineForThis.get(GregorianCalendar.DATE);

         }
       catch (ScheduleIsEmptyException notTodayBuddy)
      {

            // Both fields are cleared together so that the cache never pairs times with the wrong
            // date.
            this.recordedExecutionTimes = null;
         this.recordDate = null;
      }

    } //end-preCalculateExecutionTimes()

     //------------------------------------------------------------------------------------------------------

    /**
    * Constructor takes a job identity to use in looking up the job in the database.
    * @exception NoSuchJobException thrown when the parameter job identity cannot be
    * found in the database.
    * @exception IOException declared for failures while querying the database.
    */

    public Job(String jobId) throws IOException, NoSuchJobException, IllegalArgumentException
    {

      // Reads the definition from the database. A missing id gives a null element.
      WfJobDefElement elem = (new WfJobDef(jobId)).getJobDefElement(jobId);
      if (elem == null)
         throw new NoSuchJobException("No Job matching identifier '" + jobId +
                                 "' found in the database.");

      this.jobId = jobId;
      this.status = elem.getStatus();
      // The grace interval is in minutes. For example, 5 gives 300,000 ms.
      this.maxExecutionDelay = 60 * elem.getGraceInterval() * 1000; // assumes grace* in minutes
      this.description = elem.getJobDescription();
      this.processName = elem.getProcessName();
      this.schedule = new Schedule(elem.getStartDateTime().getTime(),
                                   (elem.getLastRunTime() != null) ? elem.getLastRunTime().getTime() : 0,
                                   elem.getRecurringType(),
                                   elem.getRecurringOption());

      // Must follow the schedule assignment, because the cache is computed from the schedule.
      preCalculateExecutionTimes(new GregorianCalendar());
         //
         //------- Calculate and keep for 'now' (creation date time of this object)

      this.product = elem.getProduct();
      this.dataArea = elem.getDataArea();

    } // end-Job(String) Constructor


   // -------------------------------------------------------------------------------------------------------
   // Builds a Job from explicitly given values instead of looking it up in the database.
   // -------------------------------------------------------------------------------------------------------

    public Job(String jobId,
               byte status,
               String desc,
               String processName,
               Date startTime,
               Date lastExecTime,
               long maxDelayInMinutesAfterScheduledTimeIsReachedAndPreviousJobsAllFinished,
               byte scheduleType,
               String scheduleSpecificationParms,
               String product,
               String dataArea) throws IllegalArgumentException
    {
      if (jobId == null)
         throw new IllegalArgumentException("Job identifier cannot be null.");
      if ((status != STATUS_COMPLETED) && (status != STATUS_DISABLED) && (status != STATUS_ENABLED))
         throw new IllegalArgumentException("Job's given status value (" + status + ") is illegal.");

      // A negative delay is rejected without a message.
      if (maxDelayInMinutesAfterScheduledTimeIsReachedAndPreviousJobsAllFinished < 0)
         throw new IllegalArgumentException();

      this.jobId = jobId;
      this.status = status;
      this.description = desc;
      this.processName = processName;
      // Long arithmetic, because the parameter is a long. For example, 10 minutes gives 600,000
      // ms.
      this.maxExecutionDelay = maxDelayInMinutesAfterScheduledTimeIsReachedAndPreviousJobsAllFinished * 60 * 1000;
         // Convert from minutes to milliseconds for user convenience
         // and consistent usage.

      if (lastExecTime != null)
         this.schedule = new Schedule(startTime.getTime(),
                               lastExecTime.getTime(),
                               scheduleType,
                               scheduleSpecificationParms);
      else
         this.schedule = new Schedule(startTime.getTime(),
                                      0,
                                      scheduleType,
                                      scheduleSpecificationParms);

      // startTime must be non-null, because getTime() is called on it above. A null lastExecTime
      // gives the Schedule an end value of 0.
      preCalculateExecutionTimes(new GregorianCalendar());
      this.product = product;
      this.dataArea = dataArea;

    }
   //----------------------------------------------------------------------------------------------------------
   //--- Accessors to dig values out of a job...
   //


   /**
   *  Gets the type attribute of the Job object
   *
   * @return   The type value
   */
   public final byte getType()
      {
      // Type codes run from 0 to 5 as listed in toString(). Code 0 is non-recurring.
      return this.schedule.getType() ;
      }
    
    
    /**
     *  Gets the id attribute of the Job object
     *
     * @return   The Id value
     */
    public final String getId()
    {
      return this.jobId;
    }  
    
  
    /**
    *  Gets the description attribute of the Job object
    *
    * @return   The description value
    */
    public final String getDescription()
    {
      return this.description;
    }  
    
    
    /**
     *  Gets the processName attribute of the Job object
     *
     * @return   The processName value
     */
    public final String getProcessName()
    {
      return this.processName;
    }  
 
  /**
    *  Gets the status attribute of the Job object
    *
    * @return   The status value
    */
    public final byte getStatus()
   {
      return this.status;
    }   

    /**
      *  Gets the maxExecutionDelay attribute of the Job object
      *
    * @return   The maxExecutionDelay value
    */
  public final long getMaxExecutionDelay() 
   {
      return this.maxExecutionDelay;
    }


     /**
      *  Gets the startTime attribute of the Job object
      *
      * @return   The startTime value
      */
   public final long getStartTime() 
   {
      return this.schedule.getScheduleStartTime();
    }


   /**
     *  Gets the endTime attribute of the Job object
     *
     * @return   The endTime value
     */
  public final long getEndTime() 
   {
      return this.schedule.getScheduleEndTime();
    }     
    
    
   /**
      *  Gets the schedule attribute of the Job object
      *
    * @return   The schedule value
    */
   public final Schedule getSchedule() 
   {
      return this.schedule;
    }   
   
   /**
      *  Gets the scheduleType attribute of the Job object
      *
    * @return   The scheduleType value
    */
    public final byte getScheduleType() 
   {
      return this.schedule.getType();
    }  
    
    /**
      *  Gets the product name of the job
      *
    * @return   The product name
    */
   public final String getProduct()
   {
      return product;
   }
   
   /**
     *  Gets the dataAreaName of this job
     *
    * @return   The dataAreaName value
    */
   public final String getDataArea()
   {
      return dataArea;
   } 

   //---------------------------------------------------------------------------------------------------------
   //---------------------------------------------------------------------------------------------------------
   //-----------------------------------------------------------------------  Database model integration.

   private static DatabaseModel getDatabaseModel(String modelName)
      {

      try
        {
            // If the factory fails, the model stays null for every job. run() passes it on to
            // TriggerBean as it is.
            return DatabaseModelFactory.getDatabaseModel(modelName);
        }
      catch(Exception e)
         {
         System.out.println(e.getMessage());
         return null;
         }
        }

   //----------------------------------------------------------------------------------------------------------
   //------------------------------------------------------------ Execution of the Job's Runnable process.
   //
   /**
    * The "work" of a Job is done here in the implementation of the Runnable interface's run() method.
    * The Job's process is started through a TriggerBean, then the next run time is stored.
    */
  public void run()
  {
     try
      {
           TriggerBean tbean = new TriggerBean(model,null);
           // Stays -1 when the process was not started.
           long wunNbr = -1;
            //stays -1 unless the process was started
           if (tbean.invokeProcess(this.getProcessName(),this.getDescription(),this.getId(),this.getProduct(),this.getDataArea()))
            //start the Job's process
            {
               wunNbr = tbean.getTriggerOutput().getWunNbr();
               //keep the number reported by the trigger output
            }
           long runTime = -1;
            //stays -1 when there is no next execution time
           try
            {
               // Runs after the trigger. The search starts one second after the current time, so
               // the run that just happened is not reported again.
               runTime  = this.getNextExecutionTimeRunTime();
            }
           catch (ScheduleIsEmptyException sie)
            {
               runTime = -1;
            }
           catch (Exception e)
              {
               // Any other failure also leaves runTime at -1, because the assignment never
               // happened.
               e.printStackTrace();
            }
          WfJobDef jobDef = new WfJobDef();
          // Written even when the process did not start. In that case wunNbr is -1.
          jobDef.updateNextRunDate(this.getId(),runTime,wunNbr);
         //store the next run time and the trigger's number
      }
     catch (Exception e)
      {
         // Exceptions are printed and not rethrown, so the pool thread goes on to other work.
         e.printStackTrace();
      }
    finally
      {
         try
           {
              // The trace line is written whether the run succeeded or failed. Trace failures are
              // ignored.
              WFSProperties.getInstance().trace().write("Job " + this.getId() + " (" + this.getDescription() + ") " + "completed run");
         }
         catch (Exception e)
            {
         }
      }

   } // end-run()

   //
   //----------------------------------------------------------------------------------------------------------
   //----------------------------------------------------------------------------------------------------------
   //
   /**
    *  Returns an extensive "description" of this Job, including its schedule descriptions
    *  and today's execution times.
    */
   public String toString()
      {

      // An unknown type code prints as "null".
      String type = null;
      //initialize the job type
      switch (this.getType())
         {
         //Checking  the all options and translate in the form of string
         case 0:
            type = new String("Non recurring.");
            break;
         case 1:
            type = new String("Recurring hourly.");
            break;
         case 2:
            type = new String("Recurring by day of the week.");
            break;
         case 3:
            type = new String("Recurring by day of the month.");
            break;
         case 4:
            type = new String("Recurring by weekday of the month.");
            break;
         case 5:
            type = new String("Recurring by day of month of the year.");
            break;
         } // end-switch

     String status = null;
     // An unknown status code also prints as "null".
     switch (this.getStatus())
         {
          //Checking  the all options and translate in the form of string
         case STATUS_DISABLED:
            status = new String("Disabled");
            break;
         case STATUS_ENABLED:
            status = new String("Enabled");
            break;
         case STATUS_COMPLETED:
            status = new String("Completed");
            break;
         } // end-switch

     String output = new String("Job identifier=" + this.getId() + ", Schedule Type='"
                                + type + "', Description=" + this.getDescription() + ", Process="
                                + this.getProcessName() + ", Status=" + status
                                + ", Start Time=" + (new Date(this.getStartTime()))
                                + " (" + this.getStartTime() + " msec)"
                                + ", End Time=" + (new Date(this.getEndTime()))
                                + " (" + this.getEndTime() + " msec)"
                                + ", Max. Execution Delay Limit="
                                + this.getMaxExecutionDelay() + " msec." + "\n");

      Calendar catCal1 = new GregorianCalendar();

      // Strip the time part off.
      //
      catCal1.set(catCal1.get(GregorianCalendar.YEAR),
                  catCal1.get(GregorianCalendar.MONTH),
                  catCal1.get(GregorianCalendar.DATE),
                  0,
                  0,
                  0);
      output += new String("Execution times today are -\n");

      try
         {
         long[] executionTimesToday;
         // This call replaces the job's cached day, so toString() has a side effect on the cache.
         executionTimesToday = this.getExecutionTimesBetween(
                                       catCal1.getTime().getTime(),
                                       catCal1.getTime().getTime() + 86399999, /* see explanation below */
                                       Integer.MAX_VALUE,
                                       366);

         //
         //------- 24 hours * 60 minutes * 60 seconds * 1000 msec - 1 msec (just hours, minutes seconds, msec)
         //
         for (int i = 0; i < executionTimesToday.length; i++)
            {

            output += new String("\t" + executionTimesToday[i] + " ("
                                 + (new Date(executionTimesToday[i])) + ")\n");
            }
         } // end TRY

      catch (ScheduleIsEmptyException e)
         {
         output += "\tNone.";
         }

     return (output);
     }

   //---------------------------------------------------------------------------------------------------------
   //---------------------------------------------------------------------- public ==> Cloneable
   //----------------------------------------------------------------------
   //
   public Object clone()
   {
     Object o = null;

      try
      {
               // Cannot fail, because the class implements Cloneable. The copy shares the schedule
               // and the cached arrays.
               o = super.clone();
            }
      catch (CloneNotSupportedException impossible) {}
          return o;

       } // end-clone()
   
   //--------------------------------------------------------------------------------------------------------
   //-------------------------------------------------------------------- Recorded execution times are
   //-------------------------------------------------------------------- "today".
   //
    private boolean preRecordingWasToday()
    {
       // Also null after a day without executions, so such a day is recalculated on every call.
       if (recordDate == null)
          return false;
        // nothing recorded yet.

         Calendar today = new GregorianCalendar();

        // Compares against the current local date in the default time zone.
        if ((today.get(GregorianCalendar.YEAR) == recordDate[Job.YEAR_LOC]) &&
                       (today.get(GregorianCalendar.MONTH) == recordDate[Job.MONTH_LOC]) &&
                       (today.get(GregorianCalendar.DATE) == recordDate[Job.DAY_LOC]))
          return true;
       else
          return false;

    }// end preRecordingWasToday

//---------------------------------------------------------------------------------------------------------
//---------------------------------------------------------------------------------------------------------
//---------------------------------------------------------------------------------------------------------
//
//---------------------------------------------------------------------- Test class for this Job.

    public static final class Test
   {                     
       public static void main(String[] args) 
       {

           // Only the hourly test runs.
           recurring_by_hour();

       } // end-main()

       private static void recurring_by_dayOfWeek() 
       {
          
       } // end-recurring_by dayOfWeek()

      private static void recurring_by_hour()
      {
         Job thisHourlyJob = null;
         Calendar cal1 = new GregorianCalendar();
         Calendar cal2 = new GregorianCalendar();

         // Calendar months start at zero, so 5 is June.
         cal1.set(2001, 5, 15, 1, 1, 1);
         cal2.set(2004, 5, 15, 1, 1, 1);

         System.out.println("\n----------------------------Test 2------------------------\n");

         //--------------------------------------------------- Test 2 - Job schedule by hour.

         thisHourlyJob = new Job("12345", Job.STATUS_ENABLED, "J1 Recurring Hourly", "P#1",
                                 cal1.getTime(),
                                 cal2.getTime(),
                                 10 * 60 * 1000,
                                 (byte) 1,
                                 "4000|N|00|12,13,14,15,16,17,18,19",
                                 "Acme",
                                 "GEN");

         Calendar loCal = new GregorianCalendar();

         Calendar hiCal = new GregorianCalendar();
         // The lenient calendar carries overflow into the month. For example, the 30th plus 2
         // becomes the 2nd of the next month.
         hiCal.set(Calendar.DATE, hiCal.get(Calendar.DATE) + 2);

         System.out.println("Calling getExecutionTimesBetween("
                            + loCal.getTime() + ", " + hiCal.getTime()
                            + ", " + Integer.MAX_VALUE + ")");

         try
            {
            long found[] = thisHourlyJob.getExecutionTimesBetween(
                        loCal.getTime().getTime(), hiCal.getTime().getTime(), Integer.MAX_VALUE, 366);

            System.out.println("Found " + found.length + " execution times between "
                               + loCal.getTime() + " and " + hiCal.getTime());

            for (int i = 0; i < found.length; i++)
         {
               System.out.println("\t" + (new Date(found[i])) + " (" + found[i]
                                  + ")");
            }
            } // end TRY

      catch (ScheduleIsEmptyException e)
         {
            System.out.println("No executions found between "
                               + (loCal.getTime()) + " and " + (hiCal.getTime()));
         }

      } // end-recurring_by_hour()

      private static void non_recurring()
      {
         System.out.println("\n----------------------------Test 1------------------------\n");

         Calendar cal1 = new GregorianCalendar();
         Calendar cal2 = new GregorianCalendar();

         // roll() does not carry into the month. On the 31st it wraps to the 1st of the same
         // month, which puts cal2 before cal1.
         cal2.roll(GregorianCalendar.DATE, 1);

         Job thisNewJob = new Job("43234", Job.STATUS_ENABLED,
                                  "Non-recurring test job 1.", "process #1", cal1.getTime(),
                                  cal2.getTime(), 60 * 60 * 1000, (byte) 0, "",
                                  "Acme", "GEN");
         try
         {
            long txString[] = null;

            // The window reaches past both job bounds and is clamped back inside
            // getExecutionTimesBetween().
            txString = thisNewJob.getExecutionTimesBetween(cal1.getTime().getTime()
                                                           - 3450L, cal2.getTime().getTime() + 1237464L, 1, 366);

            System.out.println("Only exec time of non-recurring Job is at "
                               + (new Date(txString[0])));
      }
         catch (ScheduleIsEmptyException sche)
         {
            System.out.println("No exec times found.");
      }
         catch (IllegalArgumentException iae)
      {
            System.out.println(iae.getMessage());
      }

      } // end-non-recurring

   } // end-"Test" Class


}
