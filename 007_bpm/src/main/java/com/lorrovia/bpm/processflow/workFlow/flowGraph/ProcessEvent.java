/*
 * Event whose source is the FgProcess it reports on; getProcessName casts the source back to
 * FgProcess, which holds because the constructor accepts only an FgProcess.
 */
package com.lorrovia.bpm.processflow.workFlow.flowGraph;

import java.util.EventObject;

/**
 * Event whose source is the FgProcess it concerns.
 * 
 */

public class ProcessEvent extends EventObject
{
	public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/processflow/workFlow/flowGraph/Attic/ProcessEvent.java,v 1.3.6.1 2006/12/19 18:53:32 cvsuser1 Exp $";

	public ProcessEvent(FgProcess fgInstance)
	{
		super(fgInstance);
	}

	public String getProcessName()
	{
		return ((FgProcess) getSource()).getName();
	}
}
