package com.lorrovia.bpm.processflow.workFlow.flowGraph;

import java.util.EventObject;

/**
 * Event whose source is an FgProcess, carrying the FgActivity concerned and
 * an additional special object.
 * 
 */
public class ProcessSpecialEvent extends EventObject {
    public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/processflow/workFlow/flowGraph/Attic/ProcessSpecialEvent.java,v 1.3.6.1 2006/12/19 18:53:32 cvsuser1 Exp $";

    private Object specialObjects;

    private Object activityObj;

    /**
     * The process becomes the event source. The activity and the special object are kept beside it
     * and returned unchanged, and either may be null.
     */
    public ProcessSpecialEvent(FgProcess process, FgActivity fgActivity,
            Object eventSpecialObjects) {
        super(process);
        specialObjects = eventSpecialObjects;
        // Stored as Object and cast back in getActivity. That cast cannot fail because only this
        // constructor assigns the field, from an FgActivity.
        activityObj = fgActivity;
    }

    public String getProcessName() {
        return ((FgProcess) getSource()).getName();
    }

    public FgProcess getProcess() {

        return ((FgProcess) getSource());
    }

    public FgActivity getActivity() {
        return (FgActivity) activityObj;
    }

    /**
     * Get method returns the special object carried by this event
     * 
     * @return the special object
     */
    public Object getProcessEventSpecialObject() {
        return specialObjects;
    }

}
