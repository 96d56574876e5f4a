/*
 * Wraps one CPPBPMAdapter and reads and writes its package-private fields directly, bypassing its
 * protected accessors. This lets code outside the class hierarchy fill in the call inputs. It also
 * lets that code record the results (outData, returnCode, resultCode, returnMsg) for which
 * CPPBPMAdapter itself offers no setter. Each setter assigns straight into the wrapped object, and
 * strings and arrays are passed by reference, so the adapter and this accessor always see the same
 * state.
 */
package com.lorrovia.bpm.adapter.sdk;

/**
 * This class gives public access to the member data of a CPPBPMAdapter.
 */
public class CPPBPMAdapterAccess {
	public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/adapter/sdk/Attic/CPPBPMAdapterAccess.java,v 1.3.6.1 2006/12/19 18:49:22 jdoe Exp $";
	/**
	 * Assigned only in the constructor, so every call on this accessor targets the same adapter.
	 */
	private CPPBPMAdapter adapter;
	

	/**
	 * The adapter is stored without a null check, so a null argument makes every later get or set
	 * throw NullPointerException.
	 */
	public CPPBPMAdapterAccess( CPPBPMAdapter adapter ) {
		this.adapter = adapter;
	}

	/*
	 * Methods to allow access to CPPBPMAdapter variables.
	 */
	public String getAdapterName() {
		return adapter.adapterName;
	}
	
	public void setAdapterName( String name ) {
		// Writing the field directly means that any override of setAdapterName in a subclass of
		// the adapter is not run; the same holds for every setter here.
		adapter.adapterName = name;
	}
		
	public String getAdapterMethod() {
		return adapter.adapterMethod;
	}
		
	public void setAdapterMethod( String name ) {
		adapter.adapterMethod = name;
	}
	
	public String getCustomField1() {
		return adapter.customField1;
	}
	
	public void setCustomField1( String customField1 ) {
		adapter.customField1 = customField1;
	}
	
	public String getCustomField2() {
		return adapter.customField2;
	}
	
	public void setCustomField2( String customField2 ) {
		adapter.customField2 = customField2;
	}
	
	public String getCustomField3() {
		return adapter.customField3;
	}
	
	public void setCustomField3( String customField3 ) {
		adapter.customField3 = customField3;
	}
	
	public String getCustomField4() {
		return adapter.customField4;
	}
	
	public void setCustomField4( String customField4 ) {
		adapter.customField4 = customField4;
	}
	
	public String getCustomField5() {
		return adapter.customField5;
	}
	
	public void setCustomField5( String customField5 ) {
		adapter.customField5 = customField5;
	}
	
	public String getCustomField6() {
		return adapter.customField6;
	}
	
	public void setCustomField6( String customField6 ) {
		adapter.customField6 = customField6;
	}
	
	public String getCustomField7() {
		return adapter.customField7;
	}
	
	public void setCustomField7( String customField7 ) {
		adapter.customField7 = customField7;
	}
	
	public String getCustomField8() {
		return adapter.customField8;
	}
	
	public void setCustomField8( String customField8 ) {
		adapter.customField8 = customField8;
	}
	
	public String getCustomField9() {
		return adapter.customField9;
	}
	
	public void setCustomField9( String customField9 ) {
		adapter.customField9 = customField9;
	}
	
	public String getCustomField10() {
		return adapter.customField10;
	}
	
	public void setCustomField10( String customField10 ) {
		adapter.customField10 = customField10;
	}
	

	public byte[] getInData() {
		// Returns the adapter's own array, so changing its elements changes the input the adapter
		// holds.
		return adapter.inData;
	}
	
	public void setInData( byte[] inData ) {
		adapter.inData = inData;
	}
	
	public byte[] getOutData() {
		return adapter.outData;
	}
	
	/**
	 * CPPBPMAdapter has no setter for outData, so output bytes are stored through this method, and
	 * the adapter then exposes them through getOutData.
	 */
	public void setOutData( byte[] outData ) {
		adapter.outData = outData;
	}
	
	public String getUserName() {
		return adapter.userName;
	}
	
	public void setUserName( String userName ) {
		adapter.userName = userName;
	}
	
	public String getCcsProdLine() {
		return adapter.ccsProdLine;
	}
	
	public void setCcsProdLine( String ccsProdLine ) {
		adapter.ccsProdLine = ccsProdLine;
	}
	
	public String getCcsDir() {
		return adapter.ccsDir;
	}
	
	public void setCcsDir( String ccsDir ) {
		adapter.ccsDir = ccsDir;
	}
	
	public int getReturnCode() {
		return adapter.returnCode;
	}
	
	/**
	 * This replaces the initial -1 that CPPBPMAdapter gives returnCode.
	 */
	public void setReturnCode( int returnCode ) {
		adapter.returnCode = returnCode;
	}

	public int getResultCode() {
		return adapter.resultCode;
	}
	
	public void setResultCode( int resultCode ) {
		adapter.resultCode = resultCode;
	}
	
	public String getReturnMsg() {
		return adapter.returnMsg;
	}
	
	/**
	 * Until this is called, the adapter's returnMsg is null.
	 */
	public void setReturnMsg( String returnMsg ) {
		adapter.returnMsg = returnMsg;
	}

}
