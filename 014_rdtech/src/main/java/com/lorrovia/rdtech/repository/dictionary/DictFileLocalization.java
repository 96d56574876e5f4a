/*
 * Decodes a fixed-layout localization record from a BlocItem: two ints, two shorts, an int, a byte
 * code and a boolean, followed by 2 bytes that are skipped. The values are read once in the
 * constructor, dumped by print and returned by getters. If the buffer is too short, the remaining
 * fields keep their defaults.
 */
package com.lorrovia.rdtech.repository.dictionary;

import com.lorrovia.rdtech.io.BlocItem;
import com.lorrovia.rdtech.io.BufferUnderflowException;

import java.io.IOException;

public class DictFileLocalization {
    public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/rdtech/repository/dictionary/Attic/DictFileLocalization.java,v 1.21.8.1 2006/12/19 20:02:36 devuser Exp $";

    int nRecsInit;
    int nRecsInc;
    short nFileLocs;
    short fileLocInd;
    int locStamp;
    byte logChanges;
    boolean isUseVarchars;

    DictFileLocalization (BlocItem abi) {
        try {
            nRecsInit = abi.getInt();
            nRecsInc = abi.getInt();
            nFileLocs = abi.getShort();
            fileLocInd = abi.getShort();
            locStamp = abi.getInt();
            // Kept as a raw byte; print shows both the number and the name that
            // DictLogChangeType.toString gives for it.
            logChanges = abi.getByte();
            isUseVarchars = abi.getBoolean();
            // Passes over the 2 trailing bytes without storing them, so the BlocItem ends at the
            // end of this record.
            abi.skip(2);
        } catch (BufferUnderflowException e) {}
    }

    public void print(String pfx) throws IOException {
        System.out.println(pfx + "nRecsInit = " + nRecsInit);
        System.out.println(pfx + "nRecsInc = " + nRecsInc);
        System.out.println(pfx + "nFileLocs = " + nFileLocs);
        System.out.println(pfx + "fileLocInd = " + fileLocInd);
        System.out.println(pfx + "locStamp = " + locStamp);
        System.out.println(pfx + "logChanges = " + logChanges + " " + DictLogChangeType.toString(logChanges));
        System.out.println(pfx + "isUseVarchars = " + isUseVarchars);
    }

    public final int getnRecsInit () { return nRecsInit; }
    public final int getnRecsInc () { return nRecsInc; }
    public final short getnFileLocs () { return nFileLocs; }
    public final short getFileLocInd () { return fileLocInd; }
    public final int getLocStamp () { return locStamp; }
    public final byte getLogChanges () { return logChanges; }
    public final boolean getIsUseVarchars () { return isUseVarchars; }
}
