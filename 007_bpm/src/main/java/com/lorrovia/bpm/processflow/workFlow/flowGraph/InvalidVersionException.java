/*
 * Unchecked exception with an optional message; since it extends RuntimeException, methods can
 * throw it without declaring it in a throws clause.
 */
package com.lorrovia.bpm.processflow.workFlow.flowGraph;

/**
 * 
 * Invalid Version Exception
 */
public class InvalidVersionException extends RuntimeException
{
	public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/processflow/workFlow/flowGraph/Attic/InvalidVersionException.java,v 1.2.6.1 2006/12/19 18:53:32 jdoe Exp $";
	public InvalidVersionException(String msg)
	{
		super(msg);
	}
	
	public InvalidVersionException()
	{
		super();
	}
	
}
