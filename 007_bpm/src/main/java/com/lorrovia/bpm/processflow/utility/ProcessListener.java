/*
 * Defines the callbacks an event listener receives about a process. Lifecycle notices for the
 * process and for each activity carry a ProcessEvent. Log output carries a LogEvent, split into
 * general, error and variable logs. Special events carry a ProcessSpecialEvent, either plain or
 * for a pop-up.
 */
package com.lorrovia.bpm.processflow.utility;

import com.lorrovia.bpm.processflow.workFlow.flowGraph.LogEvent;
import com.lorrovia.bpm.processflow.workFlow.flowGraph.ProcessEvent;
import com.lorrovia.bpm.processflow.workFlow.flowGraph.ProcessSpecialEvent;

import java.util.EventListener;

public interface ProcessListener extends EventListener  {

    public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/processflow/utility/Attic/ProcessListener.java,v 1.3.6.1 2006/12/19 18:53:26 devuser Exp $";
    
    public void processStarted(ProcessEvent e);
   
    public void processCompleted(ProcessEvent e);
    
    public void processResumed(ProcessEvent e);
    
    public void activityStarted(ProcessEvent e);
    
    public void activityCompleted(ProcessEvent e);
    
    public void activityFailed(ProcessEvent e);
    
    public void processLog(LogEvent e);
    
    public void processErrorLog(LogEvent e);

    public void processVariableLog(LogEvent e);
    
    public void processSpecialEvent(ProcessSpecialEvent e);

    public void processSpecialEventPopUp(ProcessSpecialEvent e);
}
