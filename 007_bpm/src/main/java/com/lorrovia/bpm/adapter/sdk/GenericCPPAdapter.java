package com.lorrovia.bpm.adapter.sdk;

/**
 * This java adapter is used to call a C++ adapter method.  To use it, call
 * the set methods for the Java adapter variables and then call the 
 * callAdapterMethod() method.
 *
 */
public final class GenericCPPAdapter extends CPPBPMAdapter {
	public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/adapter/sdk/Attic/GenericCPPAdapter.java,v 1.3.6.1 2006/12/19 18:49:22 jdoe Exp $";

	/*
	 * Allow public access to CPPBPMAdapter.set* methods.
	 */
	public void setAdapterName( String adapterName ) {
		// These overrides only widen protected to public. Because the class is final, this is the
		// public face of CPPBPMAdapter.
		super.setAdapterName( adapterName );
	}
	
	public void setAdapterMethod( String adapterMethod ) {
		super.setAdapterMethod( adapterMethod );
	}
	
	public void setCustomField1( String customField1 ) {
		super.setCustomField1( customField1 );
	}
	
	public void setCustomField2( String customField2 ) {
		super.setCustomField2( customField2 );
	}
	
	public void setCustomField3( String customField3 ) {
		super.setCustomField3( customField3 );
	}
	
	public void setCustomField4( String customField4 ) {
		super.setCustomField4( customField4 );
	}
	
	public void setCustomField5( String customField5 ) {
		super.setCustomField5( customField5 );
	}
	
	public void setCustomField6( String customField6 ) {
		super.setCustomField6( customField6 );
	}
	
	public void setCustomField7( String customField7 ) {
		super.setCustomField7( customField7 );
	}
	
	public void setCustomField8( String customField8 ) {
		super.setCustomField8( customField8 );
	}
	
	public void setCustomField9( String customField9 ) {
		super.setCustomField9( customField9 );
	}
	
	public void setCustomField10( String customField10 ) {
		super.setCustomField10( customField10 );
	}
	
	
	/**
	 * The getters for name, method, custom fields, inData, user and directories are not widened,
	 * so they stay protected here.
	 */
	public void setInData( byte[] inData ) {
		super.setInData( inData );
	}
	
	/**
	 * Only a getter is exposed for outData. Writing it requires CPPBPMAdapterAccess.
	 */
	public byte[] getOutData() {
		return super.getOutData();
	}
	
	public void setUserName( String userName ) {
		super.setUserName( userName );
	}
	
	
	public void setCcsProdLine( String ccsProdLine ) {
		super.setCcsProdLine( ccsProdLine );
	}
	
	
	public void setCcsDir( String ccsDir ) {
		super.setCcsDir( ccsDir );
	}

	/*
	 * Allow public access to the CPPBPMAdapter.get* methods.
	 */
	public int getReturnCode() {
		// Returns -1 until a value is set through CPPBPMAdapterAccess.
		return super.getReturnCode();
	}
	
	/**
	 * The base getResultCode is protected. This override makes it public, matching getReturnCode
	 * and getReturnMsg.
	 */
	public int getResultCode() {
		return super.getResultCode();
	}
	
	public String getReturnMsg() {
		return super.getReturnMsg();
	}
	
	/*
	 * Entry point for calling the C++ adapter method; the Java body does nothing.
	 */
	public void callAdapterMethod() {
	}
	
}
