/*
 * Runs a native adapter executable as a child process and drives it over the child's stdin and
 * stdout with the binary protocol inherited from AdapterLink. startAdapter must be called first:
 * it launches the executable and wires the process streams into the link, while a separate thread
 * drains stderr. runBeanProxy copies fields from a CPPBPMAdapterAccess into an AdapterInParam, has
 * callFunction send the request and read the reply, then copies the results back. stopAdapter
 * sends the stop command, expects the exit acknowledgement and waits for the process to end.
 */
package com.lorrovia.bpm.adapter.server;

import com.lorrovia.bpm.adapter.sdk.CPPBPMAdapterAccess;
import com.lorrovia.bpm.coreutils.ServerProperties;

import java.io.IOException;

public class Adapter extends AdapterLink
{
	public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/adapter/server/Attic/Adapter.java,v 1.3.6.1 2006/12/19 18:49:23 devuser Exp $";

	String 	adapterName;
	Process process = null;
	ErrorStreamGobbler errorGobbler = null ;

	public Adapter(String adapterName) throws Exception
	{
		if (adapterName == null || adapterName.length() == 0)
			throw new Exception("Adapter name not specified.");
		this.adapterName = adapterName;
	}

	public void startAdapter() throws IOException
	{
		// The command line is GENDIR_PATH, then bin, then the adapter name, joined with
		// backslashes and followed by the -stdio flag; for a name of myadapter it runs
		// GENDIR_PATH\bin\myadapter -stdio.
		process = Runtime.getRuntime().exec(ServerProperties.GENDIR_PATH + "\\bin\\" + adapterName + " -stdio");
		// The child's stdout becomes the link's input and its stdin becomes the link's output, so
		// every read in AdapterLink consumes what the adapter writes.
		setInputStream(process.getInputStream());
		setOutputStream(process.getOutputStream());

		// Stderr is read on its own thread so the child is not held up writing to a full error
		// pipe; each line is printed with the ERROR prefix.
		errorGobbler = new ErrorStreamGobbler(process.getErrorStream(), "ERROR");
		errorGobbler.start();
	}

	/**
	  * Stop the adapter
	  */
	public void stopAdapter() throws IOException, Exception, InterruptedException
	{
		// After the stop command the only accepted reply is the exit acknowledgement; any other
		// code throws before waitFor, so this method does not wait on a process that did not
		// acknowledge.
		sendAdapterCommand(BCI_STOPADAPTER);
		int command = getAdapterCommand();
		if (command != BCI_ADAPTEREXITOK)
			throw new Exception("Adapter failed to respond to exit request");

		process.waitFor();
	}

	/**
	  * Instructs the adapter to call a C++ function, passing
	  * input and output parameters.
	  */
  private AdapterOutParam callFunction(String functionName, AdapterInParam paramIn) throws IOException, Exception
	{
		int adapterCommand = -1;

	  // The request goes out in the fixed order the adapter reads it: request command, function
	  // name, then the parameter block.
	  sendAdapterCommand(BCI_ADAPTERREQUEST);
		sendFunctionName(functionName);
		sendAdapterParam(paramIn);
		adapterCommand = getAdapterCommand();

	  // Only a response code lets the reply be read; a died code or any other value throws.
	  switch (adapterCommand)
		{
			case BCI_ADAPTERRESPONSE :
				break;

			case BCI_ADAPTERDIED :
				throw new Exception("Adapter process died");

			default :
				throw new Exception("Adapter process sent invalid code");
		}

	  // The reply must be read in this order: the parameter block first, then the return code,
	  // which is stored on the result.
	  AdapterOutParam result = getAdapterParam();
	  int returnCode = getReturnCode();
		result.setReturnCode(returnCode);
	  return result;
	}

	/**
	  * This method does the interface between the CPPAdapterAccess and
	  * AdapterProcess interfaces.  It calls the process to invoke the method
	  * on the CPP adapter.
	  */
	public void runBeanProxy(CPPBPMAdapterAccess cppAdapterAccess)
																		throws CPPAdapterReturnException, IOException, Exception
	{
		AdapterInParam adapterIn = new AdapterInParam();
		adapterIn.setInCCSPL(cppAdapterAccess.getCcsProdLine());
		adapterIn.setInUser(cppAdapterAccess.getUserName());
		// Custom fields 1 to 10 of the access object go to slots 0 to 9.
		adapterIn.setCustomField(0, cppAdapterAccess.getCustomField1());
		adapterIn.setCustomField(1, cppAdapterAccess.getCustomField2());
		adapterIn.setCustomField(2, cppAdapterAccess.getCustomField3());
		adapterIn.setCustomField(3, cppAdapterAccess.getCustomField4());
		adapterIn.setCustomField(4, cppAdapterAccess.getCustomField5());
		adapterIn.setCustomField(5, cppAdapterAccess.getCustomField6());
		adapterIn.setCustomField(6, cppAdapterAccess.getCustomField7());
		adapterIn.setCustomField(7, cppAdapterAccess.getCustomField8());
		adapterIn.setCustomField(8, cppAdapterAccess.getCustomField9());
		adapterIn.setCustomField(9, cppAdapterAccess.getCustomField10());
		adapterIn.addDataSource(cppAdapterAccess.getInData());

		AdapterOutParam result =
			this.callFunction(cppAdapterAccess.getAdapterMethod(), adapterIn);

		// Results are copied back before the return code is checked, so a caller catching
		// CPPAdapterReturnException still finds the message, result code and output data on the
		// access object.
		cppAdapterAccess.setReturnCode(result.getReturnCode());
		cppAdapterAccess.setReturnMsg(result.getReturnMsg());
		cppAdapterAccess.setResultCode(result.getResultCode());
		cppAdapterAccess.setOutData(result.getDataOut());

		if (result.getReturnCode() != 0)
			throw new CPPAdapterReturnException(result.getReturnCode(), result.getReturnMsg());
	}

}
