/*
 * Decodes a storage-location record from a BlocItem: a type byte, three strings, a short, two byte
 * codes and three flag booleans followed by one skipped byte. The constructor fills the fields
 * once. print lists fields only up to isView, so isPrefixedView and RPGNaming are reachable only
 * through their getters.
 */
package com.lorrovia.rdtech.repository.dictionary;

import com.lorrovia.rdtech.io.BlocItem;
import com.lorrovia.rdtech.io.BufferUnderflowException;

import java.io.IOException;

public class DictFileSpace {
    public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/rdtech/repository/dictionary/Attic/DictFileSpace.java,v 1.15.8.1 2006/12/19 20:02:36 devuser Exp $";

    byte dbType;
    String nodeName = "";
    String location = "";
    String indLocation = "";
    short cndNbr;
    byte brkOutOccFlds;
    byte useDateType;
    boolean isView;
    boolean isPrefixedView;
    boolean RPGNaming;
    
    /**
     * Single-bit masks 0x01, 0x02 and 0x04; the constructor does not use them and reads the three
     * view flags as separate booleans.
     */
    public final static byte VIEW_ISVIEW = (byte)0x01;
    public final static byte VIEW_HASPREFIX = (byte)0x02;
    public final static byte VIEW_PLAINNAMES =(byte)0x04;

    DictFileSpace (BlocItem abi) {
        try {
            dbType = abi.getByte();
            // Widths 21, 31 and 31 fix where cndNbr starts; changing any width shifts all later
            // fields.
            nodeName = abi.getString(21);
            location = abi.getString(31);
            indLocation = abi.getString(31);
            cndNbr = abi.getShort();
            brkOutOccFlds = abi.getByte();
            useDateType = abi.getByte();
            isView =  abi.getBoolean();
            isPrefixedView =  abi.getBoolean();
            // So a stored true gives RPGNaming false, and a stored false gives true.
            RPGNaming =  !abi.getBoolean(); // bit is true if names are plain not prefixed
            abi.skip(1);
        } catch (BufferUnderflowException e) {}
    }

    public void print(String pfx) throws IOException {
        System.out.println(pfx + "dBType = " + dbType + " " + DictDBType.toString(dbType));
        System.out.println(pfx + "nodeName = " + nodeName);
        System.out.println(pfx + "location = " + location);
        System.out.println(pfx + "indLocation = " + indLocation);
        System.out.println(pfx + "cndNbr = " + cndNbr);
        System.out.println(pfx + "brkOutOccFlds = " + brkOutOccFlds);
        System.out.println(pfx + "useDateType = " + useDateType);
        System.out.println(pfx + "isView = " + isView);
    }

    public final byte getDBType () { return dbType; }
    public final String getNodeName () { return nodeName; }
    public final String getLocation () { return location; }
    public final String getIndLocation () { return indLocation; }
    public final short getCndNbr () { return cndNbr; }
    public final byte getBrkOutOccFlds () { return brkOutOccFlds; }
    public final byte getUseDateType () { return useDateType; }
    public final boolean getIsView () { return isView; }
    public final boolean getIsPrefixedView () { return isPrefixedView; }
    public final boolean getRPGNaming() { return RPGNaming; }
}
