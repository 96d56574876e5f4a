package com.lorrovia.bpm.processflow.workFlow.flowGraph;

/**
 * 
 * Start of an iteration; linked to its matching iteration end activity.
 */
public interface IFgaIterStart
{
	static final String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/processflow/workFlow/flowGraph/Attic/IFgaIterStart.java,v 1.3.6.1 2006/12/19 18:53:31 jdoe Exp $";
	
	/**
	 * Links this iteration start to its matching end activity; the getter returns that link.
	 */
	public void setIterEndActivity(FgaIterEnd f);
	public FgaIterEnd getIterEndActivity();
}
