/*
 * Runs as a daemon thread that, on each cycle, asks the event manager to read EVT_PFLOW work units
 * and then EVT_MULTI ones, sleeping a configured number of minutes between cycles. main builds its
 * own event manager and runs a single pass without starting the thread.
 */
package com.lorrovia.bpm.eventmanager;

import com.lorrovia.bpm.coreutils.ReadOnlyConfigProperties;
import com.lorrovia.bpm.coreutils.WUConstants;

import java.util.GregorianCalendar;

public class WorkunitTimedProcessor extends Thread implements WUConstants
{

	public String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/eventmanager/Attic/WorkunitTimedProcessor.java,v 1.1.10.1 2006/12/19 18:52:08 devuser Exp $";
   private  int pollInterval = 30;
   private  EventMgr evtMgr = null;

   public  WorkunitTimedProcessor(EventMgr evMg)
   {
      evtMgr = evMg;
      try
      {
	 // The interval is in minutes, and the configured value replaces the field's starting value of
	 // 30.
	 pollInterval = ReadOnlyConfigProperties.EM_WORKUNIT_TIMER;

	 

	 // Daemon status must be set before the thread is started; as a daemon it does not keep the
	 // JVM running.
	 setDaemon(true);
      }
      catch (java.lang.RuntimeException re2)
      {
          re2.printStackTrace();
      }
      catch (Exception e)
      {
          e.printStackTrace();
      }
   }

   /**
    * A new value is used the next time run() computes its sleep, after the current pass finishes.
    */
   public void setPollInteralInMins(int poll)
   {
      pollInterval = poll;
   }

   public void run()
   {
      while (true)
      {
          GregorianCalendar calendar = new GregorianCalendar();
          try
          {
			 // Any exception from a pass is printed, so one failed read does not stop later
			 // cycles.
			 doProcessWorkunits();
             

          }
          catch (Exception e)
          {
             e.printStackTrace();
          }

          // poll interval is in minutes
          long sleepInterval = 1000 * 60 * pollInterval;
          try
          {
             // An interval of 30 minutes gives 1000 * 60 * 30 = 1,800,000 ms; an interruption is
             // swallowed and the next cycle starts at once.
             Thread.sleep(sleepInterval);
          }
          catch (Exception ex)
          {
          }
       }
    }

	public void doProcessWorkunits()
	{
		evtMgr.ReadWorkUnits("EVT_PFLOW");
		
	    evtMgr.ReadWorkUnits("EVT_MULTI");     
	}
    /*
    * This is a test driver.
    */
    static void main(String args[]){
	ConfigEngine cfg = new ConfigEngine();
	EventMgr evtMgr = new EventMgr(cfg);
	try {
		// The database model must load before a pass can run; if loading fails the message is
		// printed and the driver exits.
		EventMgr.loadDatabaseModel();
	} catch (Exception e) {
		System.out.println(e.getMessage());
		return ;
	}
	WorkunitTimedProcessor wtp = new WorkunitTimedProcessor(evtMgr);
	wtp.doProcessWorkunits();
   }
}
