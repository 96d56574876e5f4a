/*
 * Holds the inputs and results of one call into a C++ adapter method as plain fields. The inputs
 * are the target adapter name and method, ten free-form custom strings, an input byte array and
 * the user and ccs settings. The results are an output byte array, a return code, a result code
 * and a message. Subclasses set inputs through the protected setters and read results through the
 * getters. This class has no setter for outData, returnCode, resultCode or returnMsg, so those
 * fields change only through direct field access from the same package, as CPPBPMAdapterAccess
 * does.
 */
package com.lorrovia.bpm.adapter.sdk;

/**
 * This is the base class for all C++ adapter classes within the BPM 
 * engine.  
 */
public class CPPBPMAdapter {
	public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/adapter/sdk/Attic/CPPBPMAdapter.java,v 1.3.6.1 2006/12/19 18:49:22 jdoe Exp $";

	/*
	 * Member data.
	 */
	String adapterName = "";
	String adapterMethod = "";
	String customField1 = "";
	String customField2 = "";
	String customField3 = "";
	String customField4 = "";
	String customField5 = "";
	String customField6 = "";
	String customField7 = "";
	String customField8 = "";
	String customField9 = "";
	String customField10 = "";
	/**
	 * Both arrays start null, and the accessors hand out and store the array reference itself, so
	 * the caller and this object share one array.
	 */
	byte[] inData = null;
	byte[] outData = null;
	String userName = "";
	String ccsProdLine = "";
	String ccsDir = "";
	/**
	 * Starts at -1, while resultCode starts at 0; it stays -1 unless the field is assigned through
	 * package access such as CPPBPMAdapterAccess.setReturnCode.
	 */
	int returnCode = -1;
	int resultCode = 0;
	/**
	 * This is the one String field with no initializer, so getReturnMsg returns null until
	 * something assigns it.
	 */
	String returnMsg;
	
	/*
	 *  Methods to set the adapter method to call.
	 */	
	protected String getAdapterName() {
		return adapterName;
	}
	
	protected void setAdapterName( String adapterName ) {
		this.adapterName = adapterName;
	}

	protected String getAdapterMethod() {
		return adapterMethod;
	}
	
	protected void setAdapterMethod( String adapterMethod ) {
		this.adapterMethod = adapterMethod;
	}
	
	
	/*
	 * Methods to be used to set any data needed by the adapter method.
	 */
	protected String getCustomField1() {
		return customField1;
	}
	
	protected void setCustomField1( String customField1 ) {
		this.customField1 = customField1;
	}
	
	protected String getCustomField2() {
		return customField2;
	}
	
	protected void setCustomField2( String customField2 ) {
		this.customField2 = customField2;
	}
	
	protected String getCustomField3() {
		return customField3;
	}
	
	protected void setCustomField3( String customField3 ) {
		this.customField3 = customField3;
	}
	
	protected String getCustomField4() {
		return customField4;
	}
	
	protected void setCustomField4( String customField4 ) {
		this.customField4 = customField4;
	}
	
	protected String getCustomField5() {
		return customField5;
	}
	
	protected void setCustomField5( String customField5 ) {
		this.customField5 = customField5;
	}
	
	protected String getCustomField6() {
		return customField6;
	}
	
	protected void setCustomField6( String customField6 ) {
		this.customField6 = customField6;
	}
	
	protected String getCustomField7() {
		return customField7;
	}
	
	protected void setCustomField7( String customField7 ) {
		this.customField7 = customField7;
	}
	
	protected String getCustomField8() {
		return customField8;
	}
	
	protected void setCustomField8( String customField8 ) {
		this.customField8 = customField8;
	}
	
	protected String getCustomField9() {
		return customField9;
	}
	
	protected void setCustomField9( String customField9 ) {
		this.customField9 = customField9;
	}
	
	protected String getCustomField10() {
		return customField10;
	}
	
	protected void setCustomField10( String customField10 ) {
		this.customField10 = customField10;
	}
	
	
	/*******
	 * 
	 * Methods for getting/setting input/output data.
	 * 
	 *******/
	
	protected byte[] getInData() {
		return inData;
	}
	
	protected void setInData( byte[] inData ) {
		this.inData = inData;
	}
	
	/**
	 * This is a read-only view here, because outData has no setter in this class.
	 */
	protected byte[] getOutData() {
		return outData;
	}
	

	/*******
	 * 
	 * Methods for getting/setting adapter method information.
	 * 
	 * *****/
	protected String getUserName() {
		return userName;
	}
	
	protected void setUserName( String userName ) {
		this.userName = userName;
	}
	
	protected String getCcsProdLine() {
		return ccsProdLine;
	}
	
	protected void setCcsProdLine( String ccsProdLine ) {
		this.ccsProdLine = ccsProdLine;
	}
	
	protected String getCcsDir() {
		return ccsDir;
	}
	
	protected void setCcsDir( String ccsDir ) {
		this.ccsDir = ccsDir;
	}
	
	
	/***********
	 * 
	 * Return returnCode, resultCode, and returnMsg for the adapter 
	 * method used.
	 * 
	 * *************/
	public int getReturnCode() {
		// getReturnCode and getReturnMsg are public, while getResultCode stays protected and is
		// widened only by a subclass such as GenericCPPAdapter.
		return returnCode;
	}
	
	protected int getResultCode() {
		return resultCode;
	}
	
	public String getReturnMsg() {
		return returnMsg;
	}
	
}
