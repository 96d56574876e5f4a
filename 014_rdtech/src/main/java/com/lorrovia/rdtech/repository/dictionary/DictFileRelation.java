/*
 * Decodes a relation record from a BlocItem into fields and exposes them through print and
 * getters. The constructor reads everything once in layout order, starting with the name. relType,
 * required and delRule are printed both as a number and as a name from their lookup classes.
 */
package com.lorrovia.rdtech.repository.dictionary;

import com.lorrovia.rdtech.io.BlocItem;
import com.lorrovia.rdtech.io.BufferUnderflowException;

import java.io.IOException;

public class DictFileRelation implements DictUnsortedNames {
    public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/rdtech/repository/dictionary/Attic/DictFileRelation.java,v 1.16.8.1 2006/12/19 20:02:36 devuser Exp $";

    String name = "";
    byte relType;
    short fINbr;
    short indNbr;
    boolean isSelfRef;
    byte dptLvl;
    byte required;
    short delRule;
    short nOccurs;
    short nFlds;
    short cndNbr;
    short fldSub;

    /**
     * Reads a name of width 15, a byte, two shorts, a boolean, two bytes, one skipped byte, then
     * five shorts. Underflow is swallowed, leaving unread fields at zero, false or the empty name.
     */
    DictFileRelation (BlocItem abi) {
        try {
            name = abi.getString(15);
            relType = abi.getByte();
            fINbr = abi.getShort();
            indNbr = abi.getShort();
            isSelfRef = abi.getBoolean();
            dptLvl = abi.getByte();
            required = abi.getByte();
            // The byte between required and delRule is not stored; dropping this skip would shift
            // every following short by one byte.
            abi.skip(1);
            delRule = abi.getShort();
            nOccurs = abi.getShort();
            nFlds = abi.getShort();
            cndNbr = abi.getShort();
            fldSub = abi.getShort();
        } catch (BufferUnderflowException e) {}
    }

    public void print(String pfx) throws IOException {
        System.out.println(pfx + "name = " + name);
        System.out.println(pfx + "relType = " + relType + " " + DictRelType.toString(relType));
        System.out.println(pfx + "fINbr = " + fINbr);
        System.out.println(pfx + "indNbr = " + indNbr);
        System.out.println(pfx + "isSelfRef = " + isSelfRef);
        System.out.println(pfx + "dptLvl = " + dptLvl);
        System.out.println(pfx + "required = " + required + " " + DictRequiredType.toString(required));
        System.out.println(pfx + "delRule = " + delRule + " " + DictDelRuleType.toString(delRule));
        System.out.println(pfx + "nOccurs = " + nOccurs);
        System.out.println(pfx + "nFlds = " + nFlds);
        System.out.println(pfx + "cndNbr = " + cndNbr);
        System.out.println(pfx + "fldSub = " + fldSub);
    }

    public final String getName () { return name; }
    public final byte getRelType () { return relType; }
    public final short getFINbr () { return fINbr; }
    public final short getIndNbr () { return indNbr; }
    public final boolean getIsSelfRef () { return isSelfRef; }
    public final byte getDptLvl () { return dptLvl; }
    public final byte getRequired () { return required; }
    public final short getDelRule () { return delRule; }
    public final short getnOccurs () { return nOccurs; }
    public final short getnFlds () { return nFlds; }
    public final short getCndNbr () { return cndNbr; }
    public final short getFldSub () { return fldSub; }
}
