/*
 * Runs one named program over an LASConnection through a native call. The constructor splits the
 * name into a program code and a token, and takes the data area from the context. Each invoke
 * checks that the connection is valid and that the context is an LASContext. It then asks that
 * context for a user environment buffer and a request message, and passes both, with the
 * connection handle, to ExecLASComponent. The raw reply goes back to the same context to build the
 * response. Native ApplicationServerExceptions are rethrown as BTOException.
 */
package com.lorrovia.rdtech.appserver.las;

import com.lorrovia.rdtech.appserver.ApplicationComponent;
import com.lorrovia.rdtech.appserver.ApplicationServerException;
import com.lorrovia.rdtech.crtio.CrtioServiceMessageBuffer;
import com.lorrovia.rdtech.framework.BTOException;
import com.lorrovia.rdtech.framework.Lawson4GLException;
import com.lorrovia.rdtech.framework.LawsonContext;

/**
 * @shortdesc LASComponent class.
 */

final class LASComponent implements ApplicationComponent {
	public static String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/rdtech/appserver/las/Attic/LASComponent.java,v 1.17.8.1.2.1 2007/10/24 18:19:04 devuser2 Exp $";

	public static int INVALID_HANDLE = -1;

	/*--------instance-variables------------------*/
	private String dataarea,token,programCode;
	private LawsonContext ctx;
	private LASConnection connection;
	/**
	 * Returns the text before the first period, or the whole name when there is none: "GL10.2"
	 * gives "GL10", "GL10" stays "GL10".
	 */
	protected static String getProgramFromName(String name){
		int period=name.indexOf('.');
		if(period==-1) return name;
		else return name.substring(0,period);
	}

	/**
	 * Null arguments are rejected before any field is set. A name with no period gets ".1"
	 * appended for the token ("GL10" becomes "GL10.1"), while a name with a period such as
	 * "GL10.3" is used as the token unchanged; either way the program code is the part before the
	 * period.
	 */
	protected LASComponent(LASConnection connection, LawsonContext ctx, String name) throws ApplicationServerException{
		if(connection==null)
			throw new ApplicationServerException("Null LASConnection ");
		if(ctx==null)
			throw new ApplicationServerException("Null LawsonContext");
		if(name==null)
			throw new ApplicationServerException("Null name");
		this.ctx=ctx;
		this.dataarea=ctx.getNameSpace();
		this.connection=connection;
		int period=name.indexOf('.');
		if(period==-1)
			token=new String(name+".1");
		else
			token=name;
		programCode=getProgramFromName(name);
	}

	public void destroy(){
		connection=null;
	}

	void invalidate(){}

	protected boolean isValid(){
		return true;
	}

	public void finalize(){
	}

	/**
	 * Byte-array path: the flag is false, the second request is empty and the opcode is 0. The
	 * context serializes itself into the request, and bldResponseMessage strips a serialized
	 * context from the reply, making it the factory's current context before the payload bytes are
	 * returned.
	 */
	public byte[] invoke(LawsonContext ctx, byte[] inBuffer) throws BTOException{
		if(!connection.isValid()) throw new IllegalStateException("Invalid connection handle");
		if(!(ctx instanceof LASContext))
			throw new IllegalArgumentException("Context is not an instance of LASContext.");
		// Set the LASContext system values.
		byte[] uenv= checkForNullByteArray(((LASContext)ctx).getUserEnv(connection.getDBConnectionHandle()).getUserEnvBuffer());
		byte[] in = checkForNullByteArray(((LASContext)ctx).bldRequestMessage(inBuffer));
		try {
			byte[] out=ExecLASComponent(connection.getConnectionHandle(),dataarea,programCode,token,uenv,in,false,new byte[0], 0);
			return ((LASContext)ctx).bldResponseMessage(out);
		}catch (ApplicationServerException e) {
			throw new BTOException("Communication with application server failed.", e);
		}
	}

	public CrtioServiceMessageBuffer invoke(LawsonContext ctx, CrtioServiceMessageBuffer smb) 
			throws BTOException,Lawson4GLException{
		// Delegates with no extra request bytes and opcode 0.
		return invoke(ctx,smb,null, 0);
	}

	/**
	 * Service-buffer path: the flag is true, and the optional bytes b (empty when null) and opcode
	 * i go straight to the native call. The reply is placed in a clone of smb, which is returned.
	 */
	public CrtioServiceMessageBuffer invoke(LawsonContext ctx, CrtioServiceMessageBuffer smb, byte[] b, int i){
		if(!connection.isValid()) throw new IllegalStateException("Invalid connection handle");
		if(!(ctx instanceof LASContext))
			throw new IllegalArgumentException("Context not an instance of LASContext");
		byte[] uenv = checkForNullByteArray(((LASContext)ctx).getUserEnv(connection.getDBConnectionHandle()).getUserEnvBuffer());
		byte[] in = checkForNullByteArray(((LASContext)ctx).bldRequestMessage(smb));
		byte[] in2= checkForNullByteArray(b);
		try{
			byte[] out = ExecLASComponent(connection.getConnectionHandle(),dataarea,programCode,
												token,uenv,in,true,in2,i);
			return ((LASContext)ctx).bldResponseMessage(out,smb);
		}catch(ApplicationServerException e){
			throw new BTOException("Communication with the application server failed.",e);
		}
	}

	/**
	 * Maps null to an empty array so the byte buffers handed to ExecLASComponent are never null.
	 */
	private byte[] checkForNullByteArray(byte[] b){
		if(b==null)
			return new byte[0];
		else
			return b;
	}

	/*--------------native-methods--------------------*/
	private native byte[] ExecLASComponent(int cn_handle,
										String dataarea,
										String program, 
										String component,
										byte[]  username,
										byte[]  request,
										boolean flag,
										byte[]    request2,
										int opcode)
				throws ApplicationServerException;
}
