/*
 * Drains the event manager's shared log queue in an endless loop, writing each string to the
 * engine's logger when one is set and dropping it when none is; any exception is printed and the
 * next item is taken.
 */
package com.lorrovia.bpm.eventmanager;

import com.lorrovia.bpm.coreutils.WUConstants;

public class LogQueueMgr extends Thread implements WUConstants
{
    public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/eventmanager/Attic/LogQueueMgr.java,v 1.2.6.1 2006/12/19 18:52:08 devuser Exp $";

    public LogQueueMgr()
    {

    }

    public void run()
    {
       String logStr = "";

       while (true)
       {
          try
          {
             logStr = (String) EventMgr.logData.dequeue();
             if (EventMgr.engine.logger() != null)
                EventMgr.engine.logger().write(logStr);
          } catch (Exception e) {
             e.printStackTrace();
          }
       }
    }

}
