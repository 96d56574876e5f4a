/*
 * Decodes one fixed-layout dictionary file record from a BlocItem into package-visible fields,
 * then offers a labelled dump through print and read-only getters. The constructor is the only
 * writer. It pulls each value in a fixed order from the BlocItem's current position, so the order
 * of the reads is the record layout and must not be changed. A short buffer stops decoding
 * silently, and every field not yet reached keeps its Java default.
 */
package com.lorrovia.rdtech.repository.dictionary;

import com.lorrovia.rdtech.io.BlocItem;
import com.lorrovia.rdtech.io.BufferUnderflowException;

import java.io.IOException;

public class DictFileInfo {
    public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/rdtech/repository/dictionary/Attic/DictFileInfo.java,v 1.23.8.1 2006/12/19 20:02:36 devuser Exp $";

    /**
     * Starts as an empty string so that getFileName and print never see null when the buffer runs
     * out before this field is read.
     */
    String fileName = "";
    boolean hasAttach;
    int stamp;
    String prefix = "";
    short pmyIndNbr;
    short cmpFldNbr;
    short stFldNbr;
    short vrtlSize;
    short fstGRule;
    short nGRules;
    short nGStpRules;
    boolean hasUniqueID;
    boolean hasVersionID;
    short uniqueIDOffset;
    short versionIDOffset;

    /**
     * Reads a string of width 11, a boolean, an int, a string of width 4, seven shorts, two
     * booleans and two shorts, then skips 4 more. A BufferUnderflowException at any point is
     * caught and discarded, so a truncated record yields a partly filled object rather than an
     * error.
     */
    DictFileInfo (BlocItem abi) {
        try {
            fileName = abi.getString(11);
            hasAttach = abi.getBoolean();
            stamp = abi.getInt();
            prefix = abi.getString(4);
            pmyIndNbr = abi.getShort();
            cmpFldNbr = abi.getShort();
            stFldNbr = abi.getShort();
            vrtlSize = abi.getShort();
            fstGRule = abi.getShort();
            nGRules = abi.getShort();
            nGStpRules = abi.getShort();
            hasUniqueID = abi.getBoolean();
            hasVersionID = abi.getBoolean();
            uniqueIDOffset = abi.getShort();
            versionIDOffset = abi.getShort();
            // The trailing 4 are passed over without being stored, which leaves the BlocItem at
            // the end of this record for whatever is read from it next.
            abi.skip(4);
        } catch (BufferUnderflowException e) {}
    }

    /**
     * Writes one "label = value" line per field to standard output, each led by pfx so a caller
     * can nest this dump inside its own output.
     */
    public void print(String pfx) throws IOException {
        System.out.println(pfx + "fileName = " + fileName);
        System.out.println(pfx + "hasAttach = " + hasAttach);
        System.out.println(pfx + "stamp = " + stamp);
        System.out.println(pfx + "prefix = " + prefix);
        System.out.println(pfx + "pmyIndNbr = " + pmyIndNbr);
        System.out.println(pfx + "cmpFldNbr = " + cmpFldNbr);
        System.out.println(pfx + "stFldNbr = " + stFldNbr);
        System.out.println(pfx + "vrtlSize = " + vrtlSize);
        System.out.println(pfx + "fstGRule = " + fstGRule);
        System.out.println(pfx + "nGRules = " + nGRules);
        System.out.println(pfx + "nGStpRules = " + nGStpRules);
        System.out.println(pfx + "hasUniqueID = " + hasUniqueID);
        System.out.println(pfx + "hasVersionID = " + hasVersionID);
        System.out.println(pfx + "uniqueIDOffset = " + uniqueIDOffset);
        System.out.println(pfx + "versionIDOffset = " + versionIDOffset);
    }

    public final String getFileName () { return fileName; }
    public final boolean getHasAttach () { return hasAttach; }
    public final int getStamp () { return stamp; }
    public final String getPrefix () { return prefix; }
    public final short getPmyIndNbr () { return pmyIndNbr; }
    public final short getCmpFldNbr () { return cmpFldNbr; }
    public final short getStFldNbr () { return stFldNbr; }
    public final short getVrtlSize () { return vrtlSize; }
    public final short getFstGRule () { return fstGRule; }
    public final short getnGRules () { return nGRules; }
    public final short getnGStpRules () { return nGStpRules; }
    public final boolean getHasUniqueID () { return hasUniqueID; }
    public final boolean getHasVersionID () { return hasVersionID; }
    public final short getUniqueIDOffset () { return uniqueIDOffset; }
    public final short getVersionIDOffset () { return versionIDOffset; }
}
