/*
 * Implements BPMAdapterRuntime for a separately run adapter: the two logging methods accept a
 * message and do nothing, and every other method shown throws BPMAdapterException, so activities
 * using output variables, captions, names, variable substitution or globals must run locally.
 */
package com.lorrovia.bpm.adapter.server;

import com.lorrovia.bpm.adapter.sdk.BPMAdapterException;
import com.lorrovia.bpm.adapter.sdk.BPMAdapterRuntime;

public class SeparateAdapterRuntime implements BPMAdapterRuntime
{
	public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/adapter/server/Attic/SeparateAdapterRuntime.java,v 1.3.6.1 2006/12/19 18:49:24 devuser Exp $";

	/**
	 * Log messages are dropped without being written anywhere.
	 */
	public void writeToLog(String ccsMessage) {}
	public void writeToErrorLog(String ccsMessage) {}


	/**
	 * All arguments are ignored; the call always fails with a BPMAdapterException naming the
	 * unsupported method.
	 */
	public void setConnectorOutputVariables(boolean toss, int col, int row, String varName, Object value) throws BPMAdapterException
	{
		throw new BPMAdapterException("setConnectorOutput() is currently not supported by the separate adapter runtime. Please set bpm.properties to run the custom activity locally.");
	}
	public String getActivityCaption() throws BPMAdapterException
	{
		throw new BPMAdapterException("getActivityCaption() is currently not supported by the separate adapter runtime. Please set bpm.properties to run the custom activity locally.");
	}
	public String getActivityName() throws BPMAdapterException
	{
		throw new BPMAdapterException("getActivityName() is currently not supported by the separate adapter runtime. Please set bpm.properties to run the custom activity locally.");
	}
	public Object substituteVarsAsObjects(String varString) throws BPMAdapterException
	{
		throw new BPMAdapterException("substituteVarsAsObjects() is currently not supported by the separate adapter runtime. Please set bpm.properties to run the custom activity locally.");
	}
	public String substituteVars(String varString) throws BPMAdapterException
	{
		throw new BPMAdapterException("substituteVars() is currently not supported by the separate adapter runtime. Please set bpm.properties to run the custom activity locally.");
	}
	public void setGlobalVariable(String name, Object value) throws BPMAdapterException
	{
		throw new BPMAdapterException("setGlobalVariable() is currently not supported by the separate adapter runtime. Please set bpm.properties to run the custom activity locally.");
	}
}
