/*
 * Runs on the server side of the remote call. Each instance is built with a file-type code that
 * picks one base directory from ServerProperties, and its methods write, read, delete and list
 * files there. Every method taking a file name goes through resolveFile, which throws when the
 * name's canonical path falls outside the base directory. Writes under type 5 first copy any
 * existing file to a timestamped backup.
 */
package com.lorrovia.bpm.filetransfer.rmiserver;

import com.lorrovia.bpm.coreutils.ServerProperties;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class RmiFileTransferServer {
	public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/filetransfer/rmiserver/Attic/RmiFileTransferServer.java,v 1.4.6.1.2.3 2007/10/31 21:50:45 jdoe Exp $";
	/**
	 * path stays null for any code outside 1 to 5, because the switch has no default.
	 */
	private int type=1;
	private String path=null;
	
	final static String SUCCESS = "success";
	final static String ERROR   = "error";
	
	public RmiFileTransferServer(Integer type) {
		this.type = type.intValue();
		switch(this.type) {
			case 1: path = ServerProperties.FLOW_PATH; 			 	break;
			case 2: path = ServerProperties.EMAIL_ATTACHMENT_PATH; 	break;
			case 3: path = ServerProperties.ENGINE_LOG_PATH; 	 	break;
			case 4: path = ServerProperties.EXECS_PATH; 	 		break;
			case 5: path = ServerProperties.CONFIG_PATH;	 		break;
		}
	}
	/**
	 * Always true; a client sees false only when this method cannot be found.
	 */
	public boolean isConfigurationEnabled() { //Only called via remotecall if fileType==CONFIGURATION
		return true;
	}
	/**
	 * The base is canonicalised and given a trailing separator so that a sibling such as flows2
	 * cannot pass a prefix check against flows. For example, with path /data/flow, "../x" resolves
	 * to /data/x, which does not start with /data/flow/, so it throws. The uncanonicalised File is
	 * returned.
	 */
	private File resolveFile(String filename) throws IOException {
		String basePath = new File(path + File.separator).getCanonicalPath();
		if(!basePath.endsWith(File.separator)) basePath = basePath + File.separator;
		File file = new File(path + File.separator + filename);
		if(!file.getCanonicalPath().startsWith(basePath))
			throw new IOException("Invalid file name: " + filename);
		return file;
	}
	/**
	 * Returns true whenever the write completes; failures surface as exceptions.
	 */
	public boolean putBinaryFile(String filename, byte[] file) throws FileNotFoundException, IOException {
		String fullPath = resolveFile(filename).getPath();
		if(type==5) { //Backup existing configuration file before overwriting
			File configFile = new File(fullPath);
			if(configFile.exists()) {
				// kk gives the hour as 1 to 24. A file app.properties is copied to
				// app_backup<timestamp>.properties, and a name with no dot just gets
				// _backup<timestamp> appended.
				SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddkkmmss");				
				String backupName = simpleDateFormat.format( new Date());				
				String backupFullPath = null;
				int lastIndexOf = fullPath.lastIndexOf('.');
				if(lastIndexOf>0) {					
					backupFullPath = fullPath.substring(0, lastIndexOf)+"_backup"+backupName+fullPath.substring(lastIndexOf);
				}
				else {//File name without extension
					backupFullPath = fullPath+"_backup"+backupName;				
				}
				FileInputStream fis = new FileInputStream(configFile);
				byte[] data = new byte[(int)configFile.length()];
				fis.read(data);
				fis.close();
				FileOutputStream fos = new FileOutputStream(backupFullPath);
				fos.write(data);
				fos.close();
			}	
			
		}
		FileOutputStream fos = new FileOutputStream(fullPath);
		fos.write(file);
		fos.close();
		return true;
	}
	/**
	 * Lists names only, from the whole base directory; File.list returns null when path is not a
	 * readable directory.
	 */
	public String[] getDirectoryContent() throws FileNotFoundException, IOException {
		return new File(path).list();
	}
	/**
	 * Passes on File.delete's result, which is false when the file is missing or cannot be
	 * removed.
	 */
	public boolean deleteFile(String filename) throws FileNotFoundException, IOException {
		File file = resolveFile(filename);
		return file.delete();
	}
	/**
	 * Reads the whole file into one array sized by its length.
	 */
	public byte[] getBinaryFile(String filename) throws FileNotFoundException, IOException {
		File file = resolveFile(filename);
		FileInputStream fis = new FileInputStream(file);
		byte[] buffer = new byte[(int)file.length()];
		fis.read(buffer);
		fis.close();
		return buffer;		
	}
}
