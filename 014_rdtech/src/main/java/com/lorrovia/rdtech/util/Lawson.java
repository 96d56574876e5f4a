/*
 * Resolves installation directories and builds a process-wide property table once, in the static
 * initializer, then exposes them through static fields and lookups. The initializer tries to load
 * the native library and fills the directory fields from system properties or native calls. It
 * throws if any of the three required directories is missing. Otherwise it stacks built-in
 * defaults, the property file and matching system properties, and the later getters and setters
 * work on that finished table.
 */
package com.lorrovia.rdtech.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.Enumeration;

public final class Lawson {
    public static String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/rdtech/util/Attic/Lawson.java,v 1.35.8.1 2006/12/19 20:02:47 devuser Exp $";

    public static final String JARDIR = "java/lawson";
    public static final String EXTDIR = "java/ext";
    public static final String PDLPKG = "com.lorrovia.apps";

    /*
     * LawDir, from com.lorrovia.lawdir or the native environment.
     */
    public static final String lawdir;

    /* 
     * GenDir, from com.lorrovia.gendir or the native environment.
     */
    public static final String gendir;

    /*
     * LaDBDir, from com.lorrovia.ladbdir or the native environment.
     */

    public static final String ladbdir;

    /*
     * Whether the com.lorrovia.verbose system property is set.
     */
    public static final boolean verbose;
   
    public static final String cobdir;

    public static PrintStream log = System.out;

    private static LawsonProperties props;
    
    /**
     * Serves twice: as the bottom layer of the property table and, through getDefault, as fallback
     * values for single keys.
     */
    private static final String[][] defaults = {
        { "com.lorrovia.propfile", "lawson.properties" },
        { "com.lorrovia.usejarlist", "false" },
        { "com.lorrovia.context.factory", "com.lorrovia.rdtech.appserver.las.LASContextFactory"},
        { "com.lorrovia.appserver.factory", "com.lorrovia.rdtech.appserver.las.LASConnectionFactory"},
        { "com.lorrovia.cobdir", "/cobol" }
    };

    /*    We determine if we can call native methods. This fails if
     *    lajavarts is not found or cannot be loaded.
     */    
    private static boolean nativeMethods = false;
    static {
        // t keeps the load failure so the error message below can report it. nativeMethods must be
        // settled before the init methods run, because they consult it.
        Throwable t = null;
        try {
            AccessController.doPrivileged(new PrivilegedAction() {
                    public Object run() {
                        System.loadLibrary("lajavarts");
                        return null;
                    }
                });
            // setPgmEnv is itself native, so it runs only after loading succeeded; a failure here
            // also leaves nativeMethods false.
            setPgmEnv(null, System.getProperty("com.lorrovia.env"));
            nativeMethods = true;
        }
        catch (Exception e) {
            t = e;
            nativeMethods = false;
        }
        catch (UnsatisfiedLinkError ule) {
            // UnsatisfiedLinkError is an Error, not an Exception, hence the separate handler;
            // other Errors still escape the initializer.
            t = ule;
            nativeMethods = false;
        }

        lawdir   = initLawDir();
        gendir   = initGenDir();
        ladbdir  = initLaDBDir();
        verbose  = initVerbose();
        cobdir   = initCobdir();

        /* Now check out if we got all of Lawson Environment variables */
        if( gendir == null || lawdir == null || ladbdir == null )
        {
            // Throwing here fails class initialization, so the first use of the class gets
            // ExceptionInInitializerError and no property table is built. cobdir and verbose are
            // not checked.
            StringBuffer errMsg = new StringBuffer();
            errMsg.append("Invalid lawson environment settings.\n");
            errMsg.append("     com.lorrovia.gendir = " + gendir + "\n");
            errMsg.append("     com.lorrovia.lawdir = " + lawdir + "\n");
            errMsg.append("     com.lorrovia.ladbdir = " + ladbdir + "\n");
            if (t != null) {
                errMsg.append("     java.library.path = " +
                              System.getProperty("java.library.path") + "\n");
                errMsg.append("Unable to load lajavarts, nested exception is:\n");
                errMsg.append(t.toString());
	    }
            throw new IllegalStateException(errMsg.toString());
        }

        LawsonProperties defProps = getDefaultProperties();
        // The table is built in layers: built-in defaults, then the property file, then
        // com.lorrovia.* system properties set on the outermost table.
        props = new LawsonProperties(defProps);

        // Without com.lorrovia.propfile the path becomes lawdir/system/lawson.properties, for
        // example /law/system/lawson.properties when lawdir is /law on a Unix host.
        String propFile = System.getProperty("com.lorrovia.propfile");
        if (propFile == null) {
            propFile = new String(lawdir + File.separator + "system" +
                                  File.separator + getDefault("com.lorrovia.propfile"));
        }

        /*
         * look for the file as a URL first, but look for
         * it as a File if a MalformedURLException is thrown.
         */
        try {
            try {
                // A plain path such as /law/system/lawson.properties has no protocol, so new URL
                // throws MalformedURLException and the file branch reads it instead. A missing or
                // unreadable file ends in the IOException handler, leaving only the defaults.
                props.load(new URL(propFile).openStream());
            }
            catch (MalformedURLException ex) {
                // assume the above failed because it wasn't a URL and
                // try it as a file.
                props.load(new FileInputStream(new File(propFile)));
            }
        }
        catch (IOException ex) {
            /* ignore, we'll just use the defaults */
        }

        // A fresh layer over the loaded table receives the system property values copied below,
        // keeping them apart from the file layer.
        props = new LawsonProperties(props);
        Enumeration props_enum = null;
        try {
            props_enum = (Enumeration) AccessController.doPrivileged(
                new PrivilegedAction() {
                    public Object run() {
                        return System.getProperties().propertyNames();
                    }                           
                });
        }
        catch (Exception e) {
            System.err.println(" could not getProperties!" + e);
            e.printStackTrace();
        }
        catch (Throwable t2) {
            System.err.println(" could not getProperties!" + t2);
            t2.printStackTrace();
        }

        while (props_enum.hasMoreElements()) {
            String key = (String) props_enum.nextElement();
            
            // Only com.lorrovia.* names present in the system properties are copied.
            if (key.startsWith("com.lorrovia.")) {
                // A key with a built-in default falls back to it when System.getProperty finds no
                // value; a key without one is copied only when a value exists.
                String defaultValue = getDefault(key);
                String value;
                if (defaultValue == null) {
                    value = System.getProperty(key);
                }
                else {
                    // get property is better than get default since someone
                    // may want to override the default in the command line or
                    // a connection specific property file
                    value = System.getProperty(key, defaultValue);
                }
                if (value != null) {
                    props.setProperty(key, value);
                } 
            }
        }
    }

    /**
     * These are implemented in the native library and throw UnsatisfiedLinkError if it was not
     * loaded, which is why the init methods check nativeMethods first.
     */
    private static native String getNativeGenDir();
    private static native String getNativeLawDir();
    private static native String getNativeLaDBDir();
    private static native String getNativeCobdir();
    private static native void setLaDirs();
    private static native void setPgmEnv(String bintypedir, String bintype);

    private Lawson() {
    }

    private static boolean initVerbose() {
        boolean value;
        // Boolean.getBoolean is true only when the system property equals "true", ignoring case;
        // an unset property or any other value gives false.
        value = Boolean.getBoolean("com.lorrovia.verbose");
        return value;    
    }

    private static String initLawDir() {
        String lawDir = System.getProperty("com.lorrovia.lawdir");
        // The system property wins. The native value is asked for only when the property is unset
        // and the library loaded; otherwise null is returned and the initializer throws.
        if (lawDir == null) {
            if (nativeMethods) {
                lawDir = getNativeLawDir();
            }
        }
        return lawDir;
    }

    private static String initGenDir() {
        String genDir = System.getProperty("com.lorrovia.gendir");
        if (genDir == null) {
            if (nativeMethods) {
                genDir = getNativeGenDir();
            }
        }
        return genDir;
    }

    private static String initLaDBDir() {
        String ladbDir = System.getProperty("com.lorrovia.ladbdir");
        if (ladbDir == null) {
            if (nativeMethods) {
                ladbDir = getNativeLaDBDir();
            }
        }
        return ladbDir;
    }


    private static String initCobdir() {
        String cobDir = System.getProperty("com.lorrovia.cobdir");
        if (cobDir == null) {
            if (nativeMethods) {
                cobDir = getNativeCobdir();
            } else {
                // Unlike the other directories, cobdir falls back to the built-in "/cobol", but
                // only when native methods are unavailable; a null native result stays null.
                cobDir = getDefault("com.lorrovia.cobdir");
            }
        }
        return cobDir;
    }

    private static LawsonProperties getDefaultProperties() {
        LawsonProperties table = new LawsonProperties();
        for (int i=0; i<defaults.length; i++) {
            table.setProperty(defaults[i][0], defaults[i][1]);
        }
        return table;
    }

    private static String getDefault(String key) {
        for (int i=0; i<defaults.length; i++) {
            // Keys match ignoring case, so "COM.LORROVIA.COBDIR" finds "/cobol"; an unknown key
            // yields null.
            if (key.equalsIgnoreCase(defaults[i][0])) {
                return defaults[i][1];
            }                
        }
        return null;        
    }

    public static String[] getProperties(String key) {
        // Each lookup reads the top layer of the table built by the static initializer.
        return props.getProperties(key);
    }

    public static String getProperty(String key) {
        return props.getProperty(key);
    }

    public static boolean getBoolean(String key) {
        String value = getProperty(key);
        // Reads the property table, not the system properties directly. Only "true" in any letter
        // case gives true, so null, "yes" or "1" give false.
        if ((value!=null) && value.equalsIgnoreCase("true"))
            return true;
        else
            return false;
    }
    
    public static String getProperty(String key, String deflt) {

        String value = props.getProperty(key);
        // deflt is used only when the table yields null for the key.
        if (value == null)
            return deflt;
        return value;
    }

    public static String setProperty(String key, String value) {

        // Writes only to the top layer, so it affects later lookups in this process; it returns
        // what the table's setProperty returns, cast to String.
        return (String)props.setProperty(key, value);
    }

    /*
     * The call to Lawson.initialize() is not required. Calling it
     * only makes sure the class has been loaded and initialized.
     */

    public static void initialize() {

    }

    public static void main(String[] args) {
        // Reading these fields triggers the static initializer, so a missing directory shows up as
        // its exception instead of as output.
        System.out.println("LawDir: " + Lawson.lawdir);
        System.out.println("GenDir: " + Lawson.gendir);
        System.out.println("LaDBDir: " + Lawson.ladbdir);
    }
}
