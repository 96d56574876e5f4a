/*
 * Profiler contract: start returns an int handle that stop takes back along with the returned
 * data.
 */
package com.lorrovia.security.common.logging;

public interface ISecurityProfiler
{

	public abstract int start(String bcName, String methodName);

	public abstract void stop(int profilerHandle, Object returnData);

	public abstract void startWork();

	public abstract void endWork();

	public abstract void printLog(int level);
}
