/*
 * Drains the event manager's shared trace queue in an endless loop, writing each string to the
 * engine's trace writer when one exists and dropping it when none does; any exception is printed
 * and the next item is taken.
 */
package com.lorrovia.bpm.eventmanager;

import com.lorrovia.bpm.coreutils.WUConstants;

public class TraceQueueMgr extends Thread implements WUConstants
{
    public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/eventmanager/Attic/TraceQueueMgr.java,v 1.1.10.1 2006/12/19 18:52:08 devuser Exp $";

    public TraceQueueMgr()
    {

    }

    public void run()
    {
       String traceStr = null;
       while (true)
       {
          try
          {
             traceStr = (String) EventMgr.traceData.dequeue();

             if(EventMgr.engine.trace() != null)
                EventMgr.engine.trace().write(traceStr);
          } catch (Exception e) {
             e.printStackTrace();
          }
       }
    }

}
