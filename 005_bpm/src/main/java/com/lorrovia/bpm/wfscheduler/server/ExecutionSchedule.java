/*
 * Declares one contract: an implementor returns its execution schedule as a Hashtable, and may
 * throw the checked ScheduleIsEmptyException instead, which every caller must catch or declare.
 */
package com.lorrovia.bpm.wfscheduler.server;

import java.util.Hashtable;

public interface ExecutionSchedule
{
	/**
	 * Fields declared in an interface are implicitly public static final, so this string is one
	 * constant shared by every implementor, not per-instance state.
	 */
	public String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/wfscheduler/server/Attic/ExecutionSchedule.java,v 1.4.6.1 2006/12/19 18:54:43 devuser Exp $";

	//---------------------------------------------------------------------------------------------------
	//----------------------------------------------------------------------- getExecutionSchedule()
	//----------------------------------------------------------------------- Implementors return the
	//----------------------------------------------------------------------- execution schedule as a Hashtable.
	//-----------------------------------------------------------------------
	public abstract Hashtable getExecutionSchedule()
		throws ScheduleIsEmptyException ;
		
		
}
