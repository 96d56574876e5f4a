/*
 * Manual test entry point: builds a JavaAdapterProcess with a classpath argument, starts it and
 * stops it straight away.
 */
package com.lorrovia.bpm.adapter.server;

/**
  * Test object for AdapterProcess
  *
  **/

class AdapterTest
{
	public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/adapter/server/Attic/AdapterTest.java,v 1.3.6.1 2006/12/19 18:49:23 devuser Exp $";

	public AdapterTest()
	{
	}

	public static void main(String[] args)
	{
		try
		{
			JavaAdapterProcess process = new JavaAdapterProcess("-cp D:\\linte802\\DEV_BPM\\ccs\\classes");
			process.startProcess();
			process.stopProcess();
		}
		catch(Exception e)
		{
			// Any failure while starting or stopping is printed as a stack trace rather than
			// rethrown.
			e.printStackTrace();
		}
	}
}
