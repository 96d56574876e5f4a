package com.lorrovia.bpm.processflow.workFlow.flowGraph;

import java.util.EventObject;

/**
 * ActivityEvent class provides a high-level semantics of inform an event of
 * an Activity. Defines the event by specifying the particular
 * Activity where the event occurs. The Activity Name, Activity Type, and
 * Activity runtime id can be obtained from the source of an
 * <code>FgActivity</code> event.
 * @see com.lorrovia.bpm.processflow.utility.ActivityListener
 */
public class ActivityEvent extends EventObject {
	public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/processflow/workFlow/flowGraph/Attic/ActivityEvent.java,v 1.3.6.1 2006/12/19 18:53:28 dev1 Exp $";
	
    /**
     * Constructort to initialize the source of an <code>ActivityEvent</code>
     * Activity where the event took place.
     */
    public ActivityEvent(final FgActivity source) {
        // EventObject rejects a null source with IllegalArgumentException, so every event carries
        // an activity.
        super(source);
    }

    /**
     * Method to get the Activity Name.
     * @return String activity name string.
     */
    String getActivityName() {
        // Each getter casts source back to FgActivity. The cast always holds because the only
        // constructor takes an FgActivity. The getters are package-private.
        return ((FgActivity) source).getName();
    }

    /**
     * Method to get the Activity.
     * @return FgActivity object.
     */
    FgActivity getActivity() {
        return (FgActivity) source;
    }

    /**
     * Method to get the Activity Type.
     * @return String activity type string.
     */
    String getActivityType() {
        return ((FgActivity) source).getActivityType();
    }

    /**
     * Method to get the Activity runtime id.
     * @return String activity runtime id string.
     */
    String getActivityRunTimeId() {
        return ((FgActivity) source).getRunTimeId();
    }
}
