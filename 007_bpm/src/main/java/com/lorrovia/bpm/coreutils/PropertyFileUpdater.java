/*
 * Command-line tool that sets one key in a properties file. It loads the file, replaces or adds
 * the key (optionally storing the value through Password.enCrypt), and rewrites the whole file.
 * main fills static fields from positional arguments: name and value, then an optional password
 * flag, file name, directory and debug flag. Constructing an instance runs updateProperty with
 * those fields. The directory defaults to ReadOnlyConfigProperties.getConfigPath() and the file to
 * bpm.properties.
 */
package com.lorrovia.bpm.coreutils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

public class PropertyFileUpdater {
    private static String propertyName;
    private static String propertyValue;
    private static boolean passwordType = false;
    private static String propertyFile = "bpm.properties";
    private static String propertyFilePath = null;
    private static boolean debug = false;

    public PropertyFileUpdater() {
	updateProperty();
    }

    private static String encryptPassword (String passwd) {
	String encryptedPassword = "";
	if ((passwd!=null) & passwd.length()>0)
		encryptedPassword = new Password(passwd).enCrypt();
	return encryptedPassword;
    }
    
    public static String getConfigPath() {
    	return ReadOnlyConfigProperties.getConfigPath();
    }

    public  static void updateProperty() {
	InputStream io;
	OutputStream out;
	try{
	    // An explicit path from main wins; otherwise the configured directory is looked up once
	    // and kept.
	    if(propertyFilePath == null) {
		propertyFilePath = getConfigPath();
	    }
	    String fileName = propertyFilePath + File.separator + propertyFile;
	    if (debug) System.out.println("file being updated="+fileName);
	    io = new FileInputStream(fileName);

	    Properties prop = new Properties();
	    prop.load(io);
	    // The file is loaded and closed before it is reopened for writing, because opening with
	    // append false empties it.
	    io.close();

	    out = new FileOutputStream(fileName,false);

	    String propValue = propertyValue;
	    if (passwordType) {
		propValue=encryptPassword(propertyValue);
	    }
	    if (debug) System.out.println("Updating for propertyName="+propertyName+" to propertyValue="+propValue);
	    // setProperty replaces an existing key or adds a new one. store then rewrites every entry,
	    // so comments and ordering in the original file are not kept.
	    prop.setProperty(propertyName, propValue);

	    prop.store (out, "Java " +  fileName
			+ " properties file. Copyright 2003 Example Software.");
	    out.close();
	    if (debug) System.out.println("Updated for propertyName="+propertyName+" to propertyValue="+propValue+"\nin propFile="+fileName);
	}
	catch (Exception eta){
	    System.out.println("Error: Unable to read property file\n"
			       + propertyFilePath +  File.separator + propertyFile);
	    eta.printStackTrace();
	    // Any read or write failure prints the path and trace, then ends the JVM with status -1.
	    System.exit(-1);
	}
    }
    public static void main(String[] args) {
	// Fewer than two arguments only prints usage; nothing is read or written.
	if (args.length<2) { usage();return;}

	propertyName = args[0];

	propertyValue = args[1];

	// The debug flag is read ahead of the other optional arguments so it already governs the debug
	// output that follows.
	if (args.length>5) {
	    String debugArg=args[5];
	    try {
		debug = (new Boolean(debugArg)).booleanValue();
	    } catch (java.lang.Exception e) { }
	    if (debug) System.out.println("debug="+debug);
	}
	if (debug)
	{
	    System.out.println("Before:propertyName=" + propertyName +
		",propertyValue=" + propertyValue);
	}
	// placeholders for characters that cannot be passed on the command line
	if (propertyValue.indexOf("AMPERSAND_SIGN")>=0)
	    propertyValue = Utils.replaceCharWith(propertyValue,"AMPERSAND_SIGN","&");
	if (propertyValue.indexOf("LESSTHAN_SIGN")>=0)
	    propertyValue = Utils.replaceCharWith(propertyValue,"LESSTHAN_SIGN","<");
	if (debug)
	{
	    System.out.println("After: propertyValue="+propertyValue);
	}
        if (args.length>2) {
	    String passwordTypeArg=args[2];
	    try {
		// new Boolean gives true only for true in any letter case; anything else gives false.
		passwordType = (new Boolean(passwordTypeArg)).booleanValue();
	    } catch (java.lang.Exception e) { }
	    if (debug) System.out.println("passwordType="+passwordType);
	}

	if (args.length>3) {
	    propertyFile = args[3];
	    if (debug) System.out.println("propertyFile="+propertyFile);
	}

	if (args.length>4) {
	    propertyFilePath = args[4];
	    if (debug) System.out.println("propertyFilePath="+propertyFilePath);
	}

	new PropertyFileUpdater();

    }
    public static void usage() {
	System.out.println("Usage:\n");
	System.out.println("com.lorrovia.bpm.coreutils.PropertyFileUpdater propertyName propertyValue passwordType[default=false] propertyFile[default=bpm.properties] propertyFilePath[default=current directory] debug[default=false]");
	System.out.println("Example\ncom.lawson.bpm.coreutils.PropertyFileUpdater daServletPassword password true");
    }
}
