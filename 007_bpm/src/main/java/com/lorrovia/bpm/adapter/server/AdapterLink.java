package com.lorrovia.bpm.adapter.server;

import com.lorrovia.bpm.eai.util.CrazyString;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
  * Functionality to communicate with a CPP adapter through stdio
  */
class AdapterLink
{
	public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/adapter/server/Attic/AdapterLink.java,v 1.3.6.1 2006/12/19 18:49:23 devuser Exp $";

	DataInputStream inStream = null;
	DataOutputStream outStream = null;

  /**
   * Command codes travel as 4-byte big-endian ints through writeInt and readInt.
   */
  static final int BCI_ADAPTERREQUEST = 0x11;
  static final int BCI_STOPADAPTER = 0x17;
  static final int BCI_ADAPTERRESPONSE = 0x20;
  static final int BCI_ADAPTERDIED = 0x56;
  static final int BCI_ADAPTEREXITOK = 0x28;

	public AdapterLink()
	{
	}

	void setInputStream(InputStream in)
	{
		inStream = new DataInputStream(in);
	}

	void setOutputStream(OutputStream out)
	{
		outStream = new DataOutputStream(out);
	}

	/**
	  * Send the adapter parameters
  */
  void sendAdapterParam(AdapterInParam paramIn) throws IOException
	{
		// Field order and sizes must match what the adapter reads and what getAdapterParam reads
		// back. writeBytes sends only the low byte of each char. The fixed part is 2 + 21 + 51 +
		// 15 + 15 + 4 + 10*101 = 1118 bytes.
		outStream.writeShort(paramIn.getApiVer());
		String api = CrazyString.nullPad(paramIn.getInExtAPI(), AdapterInParam.APICODE_SIZE + 1);
		outStream.writeBytes(api);
		outStream.writeBytes(CrazyString.nullPad(paramIn.getInExtAPIDesc(),AdapterInParam.APIDESC_SIZE + 1));
		outStream.writeBytes(CrazyString.nullPad(paramIn.getInCCSPL(),AdapterInParam.PRODUCTLINE_SIZE + 1));
		outStream.writeBytes(CrazyString.nullPad(paramIn.getInUser(),AdapterInParam.USERID_SIZE + 1));
		outStream.writeInt(paramIn.getInSessionID());
	  for (int i=0;i< AdapterInParam.MAX_CUSTOMFIELDS ;i++){
	  	String cust = CrazyString.nullPad(paramIn.getCustomField(i),AdapterInParam.CUSTOMFLD_SIZE + 1);
	  	outStream.writeBytes(cust);
	  	outStream.flush();
	  }

	  int numDataSources = paramIn.numDataSources();
	  // With no sources the adapter still receives a count of 1 and a single length of 0.
	  if (numDataSources == 0)
	  {
			outStream.writeShort(1);	// send zero length data source
			outStream.writeInt(0);
	  }
		else
		{
			// All lengths are sent before any data, and both lists use the same order.
			outStream.writeShort((short)numDataSources);
			outStream.flush();
	  	for (int i=0;i< numDataSources; i++){
		  	byte[] data = paramIn.getDataSource(i);
	  		outStream.writeInt(data.length);
	  	}
	  	// now write the data
	  	for (int i=0;i< numDataSources; i++){
		  	byte[] data = paramIn.getDataSource(i);
	  		outStream.write(data);
	  	}
	  }


		// send out error format string
		outStream.writeInt(0);
		// The trailer is an int 0, a 201-byte error format and another int 0, for 209 bytes in
		// all.
		String errorFormat = CrazyString.nullPad("",200 + 1);
		outStream.write(errorFormat.getBytes());
		outStream.writeInt(0);
		outStream.flush();
	}

	/**
	  * Read the parameters output by the C++ adapter
	  */
	AdapterOutParam getAdapterParam() throws IOException
	{
		// Every field is read even when it is discarded, so the stream stays aligned with the
		// layout. readFully throws EOFException if the adapter closes early.
		AdapterOutParam paramOut = new AdapterOutParam();
		  paramOut.setApiVer(inStream.readShort());

			// api code
			byte[] api = new byte[AdapterInParam.APICODE_SIZE + 1];
		  inStream.readFully(api);

			// api desc
			byte[] desc = new byte[AdapterInParam.APIDESC_SIZE + 1];
		  inStream.readFully(desc);

			// product line
			byte[] productLine = new byte[AdapterInParam.PRODUCTLINE_SIZE + 1];
		  inStream.readFully(productLine);

			// userid
			byte[] userId = new byte[AdapterInParam.USERID_SIZE + 1];
		  inStream.readFully(userId);

			// session ID
		  inStream.readInt();

			// custom fields
			byte[] custom = new byte[AdapterInParam.CUSTOMFLD_SIZE + 1];
		  for (int i=0;i< AdapterInParam.MAX_CUSTOMFIELDS ;i++){
		  	inStream.readFully(custom);
		  }

	  	// now load data
	  	short numDataSources = inStream.readShort();
			// A count of zero skips both the length list and the data.
			if (numDataSources != 0)
			{
		  	int[] dataSize = new int[numDataSources];
		  	for (int i=0;i< numDataSources; i++){
			  	dataSize[i] = inStream.readInt();
		  	}
		  	for (int i=0;i< numDataSources; i++){
			  	byte[] data = new byte[dataSize[i]];
			  	inStream.readFully(data);
		  	}
		  }


			// result code
		  paramOut.setResultCode(inStream.readInt());

			// return msg
			byte[] error = new byte[200 + 1];
			inStream.readFully(error);
			paramOut.setReturnMsg(CrazyString.trim(new String(error)));

			// output data
			int dataLen = inStream.readInt();
			// A length of 0 gives an empty array, not null.
			byte[] data = new byte[dataLen];
			if (dataLen > 0){
				inStream.readFully(data);
			}
			paramOut.setDataOut(data);

		return paramOut;
	}

	/**
  	* Write the adapter command to the stdout socket
  	*/
	void sendAdapterCommand(int command) throws IOException
	{
		outStream.writeInt(command);
    outStream.flush();
  }

	/**
	  * Return the next adapter command from the stdin socket
	  * This blocks until something comes back.
	  */
  int getAdapterCommand() throws IOException
  {
		return inStream.readInt();
  }

  /**
  	* Write the null-terminated function name to the stdout socket
  	*/
	void sendFunctionName(String functionName) throws IOException
	{
		// The length counts the terminating zero byte, so "run" goes out as 4, then r, u, n, 0.
		outStream.writeInt(functionName.length() + 1);
		outStream.writeBytes(functionName);
		outStream.writeByte(0);
    outStream.flush();
  }

  String getFunctionName() throws IOException
  {
  	// The returned string keeps every byte read, including any terminator the peer sent.
  	int length = inStream.readInt();
  	byte[] data = new byte[length];
  	inStream.readFully(data);
  	return new String(data);
  }

	/**
	  * Return the return code from the stdin socket
	  * This blocks until something comes back.
	  */
  int getReturnCode() throws IOException
  {
		return inStream.readInt();
  }


}
