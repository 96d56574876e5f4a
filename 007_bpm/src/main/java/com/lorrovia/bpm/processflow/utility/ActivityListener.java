/*
 * Declares the callbacks a listener implements to follow one activity: start, completion and
 * failure arrive as an ActivityEvent, three separate log channels arrive as a LogEvent, and
 * special events arrive as an ActivitySpecialEvent through either a plain or a pop-up method.
 */
package com.lorrovia.bpm.processflow.utility;

import com.lorrovia.bpm.processflow.workFlow.flowGraph.ActivityEvent;
import com.lorrovia.bpm.processflow.workFlow.flowGraph.ActivitySpecialEvent;
import com.lorrovia.bpm.processflow.workFlow.flowGraph.LogEvent;

import java.util.EventListener;

/**
 * Interface for events specific to individual activities.
 */

public interface ActivityListener extends EventListener
{
    // Controlled by CVS
    public String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/processflow/utility/Attic/ActivityListener.java,v 1.3.6.1 2006/12/19 18:53:26 jdoe Exp $";

    public void activityStarted(final ActivityEvent evt);

    public void activityCompleted(final ActivityEvent evt);

    public void activityFailed(final ActivityEvent evt);

    /**
     * General, error and variable log entries share the LogEvent type, so implementations tell
     * them apart only by which method is called.
     */
    public void activityLog(final LogEvent evt);

    public void activityErrorLog(final LogEvent evt);

    public void activityVariableLog(final LogEvent evt);

    public void activitySpecialEvent(final ActivitySpecialEvent evt);

    public void activitySpecialEventPopUp(final ActivitySpecialEvent evt);

}
