/*
 * Carries a log message as the event source, together with the process or activity it concerns.
 * The accessors for activity name, type, runtime id and variables each return null unless the
 * attached object is an FgActivity, in which case they delegate to it.
 */
package com.lorrovia.bpm.processflow.workFlow.flowGraph;

import java.util.EventObject;
import java.util.Vector;

/**
 * 
 * Logging Event
 */
 
public class LogEvent extends EventObject
{
	public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/processflow/workFlow/flowGraph/Attic/LogEvent.java,v 1.3.6.1 2006/12/19 18:53:32 jdoe Exp $";
	private Object fgProcessOrActivity;
	
	public LogEvent(String msg, Object obj)
	{
		// The message becomes the EventObject source, so getSource returns it; EventObject rejects
		// a null source with IllegalArgumentException.
		super(msg);
		this.fgProcessOrActivity = obj;
	}
	
	/**
	 * Returns the attached object as given, whether it is a process, an activity or null.
	 */
	public Object getProcessOrActivity()
	{
		return this.fgProcessOrActivity;
	}	
	
	public String getActivityName()
	{
		String activityName = null;
		if (this.fgProcessOrActivity instanceof FgActivity)
			activityName = ((FgActivity)fgProcessOrActivity).getName();	
		return activityName;
	}
	
	public FgActivity getActivity()
	{
		FgActivity fgActivity = null;
		if (this.fgProcessOrActivity instanceof FgActivity)
			fgActivity = (FgActivity)fgProcessOrActivity;	
		return fgActivity;
	}	
	
	public String getActivityType()
	{
		String activityType = null;
		if (this.fgProcessOrActivity instanceof FgActivity)
			activityType = ((FgActivity)fgProcessOrActivity).getActivityType();		
		return activityType;
	}			
	
	public String getActivityRunTimeId()
	{
		String activityRuntimeId = null;
		if (this.fgProcessOrActivity instanceof FgActivity)
			activityRuntimeId = ((FgActivity)fgProcessOrActivity).getRunTimeId();	
		return activityRuntimeId;
	}		
	/**
	 * Returns the activity's own Vector; no copy is made here.
	 */
	public Vector getActivityVariables()
	{
		Vector activityVariables = null;
		if (this.fgProcessOrActivity instanceof FgActivity)
			activityVariables = ((FgActivity)fgProcessOrActivity).getActivityVariables();	
		return activityVariables;
	}		
}
