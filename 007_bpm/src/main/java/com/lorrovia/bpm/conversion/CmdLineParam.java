/*
 * Holds the converter's command-line options in one lazily created instance. getParams reads the
 * product line, output directory, optional procedure name and fake-data flag through
 * Util.getNameValueParam. It prints usage and returns false when either required option is empty.
 * processParams then checks the output directory and replaces it with its absolute path, so it
 * must run after getParams.
 */
package com.lorrovia.bpm.conversion;

import java.io.File;

public class CmdLineParam {
    public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/conversion/Attic/CmdLineParam.java,v 1.2.6.1 2006/12/19 18:50:25 devuser Exp $";
    
    private static CmdLineParam instance = null;
    
    public String xmlDir = "";
    public String prodLine = "";
    public String procName = "";
    public String mqsHost = "";
    public String mqsPort = "";
    public String mqsChannel = "";
    public boolean useFakeData = false;

    private CmdLineParam() {
    }

    public static CmdLineParam getInstance() {
        if( instance == null ) {
            instance = new CmdLineParam();
        }
        return instance;
    }
    
    public boolean getParams(String[] args) throws Exception {
        prodLine   = Util.getNameValueParam(args, "-prodline");
        xmlDir     = Util.getNameValueParam(args, "-xmldir");
        procName   = Util.getNameValueParam(args, "-proc");
        String s = Util.getNameValueParam(args, "-fakeData");
        // Only the value "1" turns fake data on; any other value leaves the flag unchanged.
        if( s != null && s.length() > 0 ) {
            if( s.equalsIgnoreCase("1") ) {
                useFakeData = true;
            }
        }
        // Returns false instead of throwing, so the caller can stop after the usage text has been
        // printed.
        if( prodLine.length() == 0 || xmlDir.length() == 0 ) {
            System.out.println("Usage: java BciToBpm -prodline <product line> -xmldir <dest dir> [-proc <procedure name>]");
            System.out.println();
            System.out.println("   - specify a procedure name to convert a specific procedure, otherwise all will be converted");
            return false;
        }
        return true;
    }
    
    public void processParams() throws Exception {
        // Make sure output directory is valid
        File od = new File(xmlDir);
        // The directory check comes first, so a missing path is reported as not a directory rather
        // than as unwritable.
        if( !od.isDirectory() ) throw new Exception("Expecting directory name, but found: "+xmlDir);
        if( !od.canWrite() )    throw new Exception("Unable to write to directory: "+xmlDir);
        // Storing the absolute path keeps later output paths independent of the working directory.
        xmlDir = od.getAbsolutePath();
    }
    

}
