package com.lorrovia.bpm.processflow.workFlow.flowGraph;

import java.util.EventObject;

/**
 * ActivitySpecialEvent class provides a high-level semantics of inform an special actions
 * of an Activity.
 * @see com.lorrovia.bpm.processflow.utility.ActivityListener
 */
public class ActivitySpecialEvent extends EventObject {
	public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/processflow/workFlow/flowGraph/Attic/ActivitySpecialEvent.java,v 1.3.6.1 2006/12/19 18:53:28 dev1 Exp $";

	/**
	 * This is held as a plain Object with no type check. informAllListenerSpecialActions passes
	 * the Vector it was given.
	 */
	private Object specialObjects;
	/**
	 * Constructort to initialize the source of an <code>ActivitySpecialEvent</code>
	 * Activity where the event took place and special actions which are defined
	 * by the object specialAction.
	 */
	public ActivitySpecialEvent(final FgActivity source, final Object specialAction) {
		// A null source throws IllegalArgumentException from EventObject. A null specialAction is
		// accepted and returned as null.
		super(source);
		specialObjects = specialAction;
	}

	/**
	 * Method to get the Activity Name.
	 * @return String activity name string.
	 */
	String getActivityName() {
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
	/**
	 * Method to get the special actions object of the event.
	 * @return Object special actions.
	 */    
	Object getActivityEventSpecialObject() {
		return specialObjects;
	}
}
