package com.lorrovia.bpm.adapter.server;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
  * This class is used to listen to the error stream of the adapter process
  * so that when anything is written to this stream,  we can get at the
  * information.
	*
	* Refer to the Process class for more information.
  */
class ErrorStreamGobbler extends Thread
{
	public static String  version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/adapter/server/Attic/ErrorStreamGobbler.java,v 1.3.6.1 2006/12/19 18:49:23 devuser Exp $";

	InputStream stream;
	String type;

	ErrorStreamGobbler(InputStream stream, String type)
	{
		this.stream = stream;
		this.type = type;
	}

	/**
	 * Reads until the stream ends, which happens when the child closes its error stream or exits.
	 * Each line goes to System.out with the type as prefix, as in "ERROR>text". An IOException
	 * ends the thread after its stack trace is printed.
	 */
	public void run()
	{
		try
		{
			// get an InputStreamReader wrapper for the stream
			//  - so we can get a BufferedReader (to use readLine)
			InputStreamReader inputStreamReader = new InputStreamReader(stream);

			// use a BufferedReader to natively get full lines
			BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
			String line = null;
			while ( (line = bufferedReader.readLine()) != null) {
				// we hear and collect error stream output here
				// just spit it out to console for now.
				System.out.println(type + ">" + line);
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}
}
