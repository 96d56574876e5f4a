/*
 * Decodes an index record from a BlocItem into fields: two names of width 11, four booleans and
 * three bytes, one skipped byte, then three shorts. The constructor is the only writer and reads
 * in layout order. print shows each field with a caller prefix, and the getters return them.
 * Unlike the relation record, no code here is translated to a name; the byte codes print as plain
 * numbers.
 */
package com.lorrovia.rdtech.repository.dictionary;

import com.lorrovia.rdtech.io.BlocItem;
import com.lorrovia.rdtech.io.BufferUnderflowException;

import java.io.IOException;

public class DictIndex implements DictUnsortedNames {
    public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/rdtech/repository/dictionary/Attic/DictIndex.java,v 1.20.8.1 2006/12/19 20:02:37 devuser Exp $";

    String name = "";
    /**
     * Second name of the same width, read directly after name and defaulting to empty like it.
     */
    String rpgName = "";
    boolean isEntity;
    boolean isDuplicate;
    boolean isKeyChg;
    byte keyedPhysical;
    boolean isVirtual;
    byte indexType;
    byte lawMaintained;
    short nFlds;
    short cndNbr;
    short fldSub;

    /**
     * A short buffer ends decoding at the first failing read. For instance, if only the two names
     * fit, every flag stays false and every number stays 0.
     */
    DictIndex (BlocItem abi) {
        try {
            name = abi.getString(11);
            rpgName = abi.getString(11);
            isEntity = abi.getBoolean();
            isDuplicate = abi.getBoolean();
            isKeyChg = abi.getBoolean();
            keyedPhysical = abi.getByte();
            isVirtual = abi.getBoolean();
            indexType = abi.getByte();
            lawMaintained = abi.getByte();
            // Skips one byte after lawMaintained so that nFlds, cndNbr and fldSub start where the
            // layout puts them; DictFileRelation skips a byte before its shorts in the same way.
            abi.skip(1);
            nFlds = abi.getShort();
            cndNbr = abi.getShort();
            fldSub = abi.getShort();
        } catch (BufferUnderflowException e) {}
    }

    public void print(String pfx) throws IOException {
        System.out.println(pfx + "name = " + name);
        System.out.println(pfx + "rpgName = " + rpgName);
        System.out.println(pfx + "isEntity = " + isEntity);
        System.out.println(pfx + "isDuplicate = " + isDuplicate);
        System.out.println(pfx + "isKeyChg = " + isKeyChg);
        System.out.println(pfx + "keyedPhysical = " + keyedPhysical);
        System.out.println(pfx + "isVirtual = " + isVirtual);
        System.out.println(pfx + "indexType = " + indexType);
        System.out.println(pfx + "lawMaintained = " + lawMaintained);
        System.out.println(pfx + "nFlds = " + nFlds);
        System.out.println(pfx + "cndNbr = " + cndNbr);
        System.out.println(pfx + "fldSub = " + fldSub);
    }

    public final String getName () { return name; }
    public final String getRpgName () { return rpgName; }
    public final boolean getIsEntity () { return isEntity; }
    public final boolean getIsDuplicate () { return isDuplicate; }
    public final boolean getIsKeyChg () { return isKeyChg; }
    public final byte getKeyedPhysical () { return keyedPhysical; }
    public final boolean getIsVirtual () { return isVirtual; }
    public final byte getIndexType () { return indexType; }
    public final byte getLawMaintained () { return lawMaintained; }
    public final short getnFlds () { return nFlds; }
    public final short getCndNbr () { return cndNbr; }
    public final short getFldSub () { return fldSub; }
}
