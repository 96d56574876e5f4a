/*
 * Holds a machine name, a byte order and seven short values and renders them as one string of nine
 * semicolon-terminated fields.
 */
package com.lorrovia.lawsec.net;

public class MachineInformation
{
    public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/net/Attic/MachineInformation.java,v 1.7.6.1 2006/12/19 20:01:17 jdoe Exp $";
    
    public MachineInformation(String fromStr) {}

    public String toString()
    {
	// Each field is followed by a semicolon, the last one included. Null strings become empty, so
	// with all fields at their defaults the result is ;;0;0;0;0;0;0;0;.
	return
	    (machine                    == null ? "" : machine)                 + ";" + // 1
	    (byteOrder                  == null ? "" : byteOrder)               + ";" + // 2
	    String.valueOf(sByte)                                               + ";" + // 3
	    String.valueOf(sChar)                                               + ";" + // 4
	    String.valueOf(sShort)                                              + ";" + // 5
	    String.valueOf(sInt)                                                + ";" + // 6
	    String.valueOf(sLong)                                               + ";" + // 7
	    String.valueOf(sPointer)                                            + ";" + // 8
	    String.valueOf(sDouble)                                             + ";"   ; // 9
    }
    
    private String machine    = null;
    private String byteOrder  = null;
    private short  sByte      = 0;
    private short  sChar      = 0;
    private short  sShort     = 0;
    private short  sInt       = 0;
    private short  sLong      = 0;
    private short  sPointer   = 0;
    private short  sDouble    = 0;
    
    public static String getDefaultForJVM() { return encodedStrForJVM; }
    /**
     * Returned by getDefaultForJVM; it has the same nine semicolon-terminated fields in the order
     * toString writes them.
     */
    private static String encodedStrForJVM = "JVM;BIG_ENDIAN;1;2;2;4;8;0;8;";
}
