package com.lorrovia.bpm.adapter.server;

/**
 * What a C++ adapter sends back for one call: API version, result code, return message and the
 * output data, plus the return code of the call.
 */
class AdapterOutParam
{
	private short apiVer;
	private int resultCode;
	private int returnCode;
	private String returnMsg;
	private byte[] dataOut;

	void setApiVer(short apiVer)
	{
		this.apiVer = apiVer;
	}

	int getResultCode()
	{
		return resultCode;
	}

	void setResultCode(int resultCode)
	{
		this.resultCode = resultCode;
	}

	int getReturnCode()
	{
		return returnCode;
	}

	void setReturnCode(int returnCode)
	{
		this.returnCode = returnCode;
	}

	String getReturnMsg()
	{
		return returnMsg;
	}

	void setReturnMsg(String returnMsg)
	{
		this.returnMsg = returnMsg;
	}

	byte[] getDataOut()
	{
		return dataOut;
	}

	void setDataOut(byte[] dataOut)
	{
		this.dataOut = dataOut;
	}
}
