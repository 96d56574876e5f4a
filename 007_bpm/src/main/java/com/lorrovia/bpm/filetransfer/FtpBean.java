/*
 * Performs file operations on a remote server by having RemoteCall build an RmiFileTransferServer
 * with the current file-type code and invoke one named method on it. ftpConnect must run first: it
 * stores the host, user, password and type in fields that every later call reuses, and
 * checkConnectCalled throws until it has run. Each remote operation clears status, makes its call,
 * then sets status from the result, and getReply turns that into "complete" or "error". One
 * instance can be reconnected with another type, as main does.
 */
package com.lorrovia.bpm.filetransfer;

import com.lorrovia.bpm.remotecaller.RemoteCall;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.rmi.RemoteException;

public class FtpBean {
	public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/filetransfer/Attic/FtpBean.java,v 1.5.6.1.2.3 2007/10/31 21:50:45 jdoe Exp $";
	
	/**
	 * Type codes sent as the server's constructor argument; the server maps each of 1 to 5 to its
	 * own base directory.
	 */
	public static final int FLOW = 1;
	public static final int ATTACHMENT = 2;
	public static final int LOG = 3;
	public static final int EXEC = 4;
	public static final int CONFIGURATION = 5;
							
	/**
	 * Starts as FLOW until ftpConnect replaces it.
	 */
	private int fileType = 1;
	
	/**
	 * Set only by ftpConnect and never cleared, so one successful connect enables every later
	 * call.
	 */
	private boolean connectCalled;
	
	private String host;
	private String user;
	private String password;
	/**
	 * Outcome of the last operation only, shared by all methods and read by getReply.
	 */
	private boolean status;
	
	/**
	 * The type is stored before the null check, so a rejected call still changes fileType. Only
	 * the CONFIGURATION type contacts the server here, and connectCalled must already be true
	 * because isConfigurationEnabled checks it.
	 */
	public void ftpConnect(int type, String rmiHost, String passedUsername, String password) throws Exception {
		this.fileType = type;
		if(rmiHost == null || passedUsername == null || password == null)
			throw new IOException("Error: Invalid value for host=" + rmiHost + " or user=" + passedUsername + " or password="+(password == null ? "null" : "******"));
		
		host =rmiHost;
		user = passedUsername;
		this.password = password;	
		connectCalled = true;
		
		if(fileType == CONFIGURATION && !isConfigurationEnabled()) {
			throw new Exception("Configuration access is not enabled on the server.");	
		}
	}
	private boolean checkConnectCalled() throws IOException {
		if(!connectCalled) throw new IOException("Error: Not connected.");
		return connectCalled;
	}
	/**
	 * A RemoteException caused by NoSuchMethodException means the server has no such method, and
	 * that counts as disabled rather than as an error. Any other exception object is rethrown, and
	 * a non-exception Throwable is printed and wrapped. Every other result must be a Boolean.
	 */
	private boolean isConfigurationEnabled() throws Exception {
		checkConnectCalled();
		status = false;
		RemoteCall wrapper = new RemoteCall(host, user, password);
		// The first array holds the constructor arguments, which select the server directory. The
		// method name comes next, followed by that method's arguments.
		Object result = wrapper.call("com.lorrovia.bpm.filetransfer.rmiserver.RmiFileTransferServer", new Object[]{new Integer(fileType)}, "isConfigurationEnabled", new Object[]{});
		System.out.println("result=="+result+" class=="+result.getClass());
		if(result instanceof RemoteException) { 
			Throwable cause = ((RemoteException)result).getCause();
			if(cause instanceof NoSuchMethodException) {
				return false;	
			}
			else {
				throw (Exception)result;
			}
		}
		else if(result instanceof Exception) 
			throw (Exception)result;
		else if(result instanceof Throwable) {
			((Throwable)result).printStackTrace();
			throw new Exception(result.toString());
		}
		
		return ((Boolean)result).booleanValue();				
	}	
	
	/**
	 * Returns "complete" only when the server answers Boolean true. Any other answer, including a
	 * returned exception object, yields "error" instead of a throw.
	 */
	public String fileDelete(String filename) throws Exception {
		checkConnectCalled();
		status = false;
		RemoteCall wrapper = new RemoteCall(host, user, password);
		
		Object result = wrapper.call("com.lorrovia.bpm.filetransfer.rmiserver.RmiFileTransferServer",
													new Object[] {new Integer(fileType)},
													"deleteFile",
													new Object[]{filename});		
		populateStatus(result);
		return getReply();
	}
	
	/**
	 * Downloads the named remote file and writes it to the local filenameTo, replacing any
	 * existing file. status becomes true only after the write and close finish.
	 */
	public String getBinaryFile(String filenameFrom, String filenameTo) throws Exception {
		checkConnectCalled();
		status = false;
		RemoteCall wrapper = new RemoteCall(host, user, password);
		Object result = wrapper.call("com.lorrovia.bpm.filetransfer.rmiserver.RmiFileTransferServer",
													new Object[] {new Integer(fileType)},
													"getBinaryFile",
													new Object[]{filenameFrom});
		byte[] data=null;
		
		if(result instanceof byte[] ) {
			data=(byte[])result;
			FileOutputStream fis = new FileOutputStream(filenameTo);
			fis.write(data);
			fis.close();
			status = true;
		}
		else {
			// Any result that is not a byte array, a returned exception included, is reported with
			// this generic message.
			throw new Exception("Error: Invalid data type received.");
		}
		return getReply();
	}
	
	/**
	 * The bytes are decoded with the platform default charset. status is never set true here, so a
	 * following getReply says "error".
	 */
	public String getFileContent(String filename) throws Exception {
		checkConnectCalled();
		status = false;
		RemoteCall wrapper = new RemoteCall(host, user, password);
		Object result = wrapper.call("com.lorrovia.bpm.filetransfer.rmiserver.RmiFileTransferServer",
													new Object[] {new Integer(fileType)},
													"getBinaryFile",
													new Object[]{filename});	
		byte[] data=null;
		if(result instanceof byte[] ) {
			data=(byte[])result;
			return new String(data);
		}
		else
			throw new Exception("Error: " + result.toString());
	}
	/**
	 * Unlike getFileContent, an exception object returned by the call is rethrown as is, so the
	 * caller sees its original type.
	 */
	public String getFileContentProper(String filename) throws Exception {
		checkConnectCalled();
		status = false;
		RemoteCall wrapper = new RemoteCall(host, user, password);
		Object result = wrapper.call("com.lorrovia.bpm.filetransfer.rmiserver.RmiFileTransferServer",
													new Object[] {new Integer(fileType)},
													"getBinaryFile",
													new Object[]{filename});		
		if(result instanceof Exception)
			 throw (Exception) result;
		else if(result instanceof Throwable) {
			((Throwable)result).printStackTrace();
			throw new Exception(result.toString());
		}
		byte[] data=null;
		data=(byte[])result;
		return new String(data);
	}
	/**
	 * Returns the name list itself rather than a reply string; status is set true only when a
	 * String array arrives.
	 */
	public String[] getDirectoryContent() throws Exception {
		checkConnectCalled();
		status = false;
		RemoteCall wrapper = new RemoteCall(host, user, password);
		Object result = wrapper.call("com.lorrovia.bpm.filetransfer.rmiserver.RmiFileTransferServer",
													new Object[] {new Integer(fileType)},
													"getDirectoryContent",
													new Object[]{});								
		String[] dirList = null;
		if(result instanceof String[] ) {
			dirList = (String[])result;
			status = true;
		}
		else {
			throw new Exception("Error: Invalid data type received.");
		}
		return dirList;		
	}
	public String getReply() {
		return status?"complete":"error";
	}	
	/**
	 * Reads the whole local file into one array sized by file.length() cast to int. It then sends
	 * the target name and the bytes to the remote putBinaryFile.
	 */
	public String putBinaryFile(String filenameFrom, String filenameTo) throws Exception {
		checkConnectCalled();
		status = false;

		File file = new File(filenameFrom);
		FileInputStream fis = new FileInputStream(file);
		byte[] data = new byte[(int)file.length()];
		fis.read(data);
		fis.close();
		RemoteCall wrapper = new RemoteCall(host, user, password);
		Object result = wrapper.call("com.lorrovia.bpm.filetransfer.rmiserver.RmiFileTransferServer",
													new Object[] {new Integer(fileType)},
													"putBinaryFile",
													new Object[]{filenameTo, data});
		populateStatus(result);
		return getReply();
	}
	/**
	 * Uses the same remote putBinaryFile as an upload; the content is encoded with the platform
	 * default charset.
	 */
	public String putFileContent(String content, String filenameTo) throws Exception {
		checkConnectCalled();
		status = false;
		
		RemoteCall wrapper = new RemoteCall(host, user, password);
		
		Object result = wrapper.call("com.lorrovia.bpm.filetransfer.rmiserver.RmiFileTransferServer",
													new Object[] {new Integer(fileType)},
													"putBinaryFile",
													new Object[]{filenameTo, content.getBytes()});
		populateStatus(result);
		return getReply();
	}	
	/**
	 * Only Boolean true counts as success; Boolean false, null or an exception object all give
	 * false.
	 */
	private boolean populateStatus(Object resultObj) {
		status = (resultObj instanceof Boolean)?((Boolean)resultObj).booleanValue():false;		
		return status;
	}
	
	/**
	 * Smoke test that needs exactly host:port, user and password. It runs put, get, delete and
	 * list under FLOW, then reconnects as ATTACHMENT with fixed literal credentials and repeats
	 * them.
	 */
	public static void main(String[] args) throws Exception{
		if(args.length !=3) {
			System.out.println("USAGE: java com.lorrovia.bpm.filetransfer.FtpBean host:port user password");
			System.out.println("Example: localhost:5050 sampleuser samplepass");
			System.exit(-1);
		}
		FtpBean ftpBean = new FtpBean();
		ftpBean.ftpConnect(FLOW, args[0], args[1], args[2]);
		// Uploads build.xml from the working directory as b.txt, then downloads it back to the
		// local c.txt.
		String status = ftpBean.putBinaryFile("build.xml", "b.txt");
		System.out.println("putBinaryFile status="+status);
		status = ftpBean.getBinaryFile("b.txt", "c.txt");
		System.out.println("getBinaryFile status="+status);
		status = ftpBean.fileDelete("b.txt");
		System.out.println("fileDelete status="+status);
		String[] dirList = ftpBean.getDirectoryContent();		
		for(int i=0; i<dirList.length; i++) System.out.println("Dir List status="+dirList[i]);
		System.out.println("**End of flow ftp test**");
				
		ftpBean.ftpConnect(ATTACHMENT, "localhost:5050", "abc", "def");
		status = ftpBean.putBinaryFile("build.xml", "b.txt");
		System.out.println("putBinaryFile status="+status);
		status = ftpBean.getBinaryFile("b.txt", "c.txt");
		System.out.println("getBinaryFile status="+status);
		status = ftpBean.fileDelete("b.txt");
		System.out.println("fileDelete status="+status);
		dirList = ftpBean.getDirectoryContent();		
		for(int i=0; i<dirList.length; i++) System.out.println("Dir List status="+dirList[i]);
		System.out.println("**End of attachment ftp test**");
		
	}		
}
