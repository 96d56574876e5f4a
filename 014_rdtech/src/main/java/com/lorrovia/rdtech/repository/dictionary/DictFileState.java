/*
 * Decodes a state record from a BlocItem: a name of width 15, one skipped byte, then eight shorts
 * stored as value, nEvents, fstEvent, cndNbr, nRules, fstRule, nStpRules and fstStpRules. Decoding
 * happens once in the constructor, while print and the getters only read. A short buffer leaves
 * later fields at 0.
 */
package com.lorrovia.rdtech.repository.dictionary;

import com.lorrovia.rdtech.io.BlocItem;
import com.lorrovia.rdtech.io.BufferUnderflowException;

import java.io.IOException;

/**
 * Implements DictUnsortedNames, as DictFileRelation and DictIndex also do; each of these records
 * begins with a name field.
 */
public class DictFileState implements DictUnsortedNames {
    public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/rdtech/repository/dictionary/Attic/DictFileState.java,v 1.16.8.1 2006/12/19 20:02:36 devuser Exp $";

    String name = "";
    short value;
    short nEvents;
    short fstEvent;
    short cndNbr;
    short nRules;
    short fstRule;
    short nStpRules;
    short fstStpRules;

    DictFileState (BlocItem abi) {
        try {
            name = abi.getString(15);
            // The byte between the name and the shorts is not stored; without this skip every
            // short would be read one byte off.
            abi.skip(1);
            value = abi.getShort();
            nEvents = abi.getShort();
            fstEvent = abi.getShort();
            cndNbr = abi.getShort();
            nRules = abi.getShort();
            fstRule = abi.getShort();
            nStpRules = abi.getShort();
            fstStpRules = abi.getShort();
        } catch (BufferUnderflowException e) {}
    }

    public void print(String pfx) throws IOException {
        System.out.println(pfx + "name = " + name);
        System.out.println(pfx + "value = " + value);
        System.out.println(pfx + "nEvents = " + nEvents);
        System.out.println(pfx + "fstEvent = " + fstEvent);
        System.out.println(pfx + "cndNbr = " + cndNbr);
        System.out.println(pfx + "nRules = " + nRules);
        System.out.println(pfx + "fstRule = " + fstRule);
        System.out.println(pfx + "nStpRules = " + nStpRules);
        System.out.println(pfx + "fstStpRules = " + fstStpRules);
    }

    public final String getName () { return name; }
    public final short getValue () { return value; }
    public final short getnEvents () { return nEvents; }
    public final short getFstEvent () { return fstEvent; }
    public final short getCndNbr () { return cndNbr; }
    public final short getnRules () { return nRules; }
    public final short getFstRule () { return fstRule; }
    public final short getnStpRules () { return nStpRules; }
    public final short getFstStpRules () { return fstStpRules; }
}
