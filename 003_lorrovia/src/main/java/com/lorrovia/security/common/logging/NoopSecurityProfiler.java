/*
 * ISecurityProfiler that does nothing: start hands back -1 as its handle, and every other method
 * ignores its arguments.
 */
package com.lorrovia.security.common.logging;

import java.io.Serializable;

public class NoopSecurityProfiler implements ISecurityProfiler, Serializable
{

	public NoopSecurityProfiler()
	{
		super();
	}

	/**
	 * @see com.lorrovia.security.common.logging.ISecurityProfiler#start(java.lang.String, java.lang.String)
	 */
	public int start(String bcName, String methodName)
	{
		// Because stop ignores its arguments, callers can pass this handle back unchanged without
		// any check.
		return -1;
	}

	/**
	 * @see com.lorrovia.security.common.logging.ISecurityProfiler#stop(int, java.lang.Object)
	 */
	public void stop(int profilerHandle, Object returnData)
	{
	}

	/**
	 *
	 * @see com.lorrovia.security.common.logging.ISecurityProfiler#startWork()
	 */
	public void startWork()
	{
	}

	/**
	 *
	 * @see com.lorrovia.security.common.logging.ISecurityProfiler#endWork()
	 */
	public void endWork()
	{
	}

	/**
	 *
	 * @see com.lorrovia.security.common.logging.ISecurityProfiler#printLog(int)
	 */
	public void printLog(int logLevel)
	{
	}
}
