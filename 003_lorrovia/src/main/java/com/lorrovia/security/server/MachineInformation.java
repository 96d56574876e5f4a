/*
 * Holds a machine name, a byte order and seven data type sizes, and renders them as a
 * semicolon-terminated list. Null strings print as empty text and sizes start at 0.
 * getDefaultForJVM returns a fixed string in the same layout.
 */
package com.lorrovia.security.server;

/**
 * Describes a machine's byte order and data type sizes.
 */

public class MachineInformation {

    public MachineInformation(String info) {
    }

    public String toString() {
        // With all fields at their defaults this gives ";;0;0;0;0;0;0;0;": two empty strings
        // followed by seven zero sizes, each followed by a semicolon.
        return (machine == null? "" : machine) + ";" +
                (byteOrder == null? "" : byteOrder) + ";" + 
                String.valueOf(sByte) + ";" +
                String.valueOf(sChar) + ";" +
                String.valueOf(sShort) + ";" +
                String.valueOf(sInt) + ";" +
                String.valueOf(sLong) + ";" +
                String.valueOf(sPointer) + ";" +
                String.valueOf(sDouble) + ";";
    }

    private String machine = null;
    private String byteOrder = null;
    private short sByte = 0;
    private short sChar = 0;
    private short sShort = 0;
    private short sInt = 0;
    private short sLong = 0;
    private short sPointer = 0;
    private short sDouble = 0;
    private static String encodedStrForJVM = "JVM;BIG_ENDIAN;1;2;2;4;8;0;8;";

    public static String getDefaultForJVM() {
        return encodedStrForJVM;
    }

    public static final String WhatStr = "@(#)$Header$";
}
