/*
 * DictFileEvent decodes one event from a BlocItem: a 15-character name, a type byte and four
 * shorts, read in that fixed order with no padding skipped. print shows the type byte with the
 * name DictEvtType gives it. Read-only getters return each value unchanged.
 */
package com.lorrovia.rdtech.repository.dictionary;

import com.lorrovia.rdtech.io.BlocItem;
import com.lorrovia.rdtech.io.BufferUnderflowException;

import java.io.IOException;

public class DictFileEvent implements DictUnsortedNames
{
    public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/rdtech/repository/dictionary/Attic/DictFileEvent.java,v 1.13.8.1 2006/12/19 20:02:36 devuser Exp $";
    String name = ""; //setup ('\0'15)
    byte               evtType;
    short              nRules, fstRule, nStpRules, fstStpRules;

    /**
     * The four shorts are read in the order nRules, fstRule, nStpRules, fstStpRules, matching
     * their declaration. A short item leaves the fields not yet read at their defaults, because
     * the exception is caught here.
     */
    DictFileEvent (BlocItem item)
    {
 try {
    name = item.getString(15);
            evtType = item.getByte();
            nRules = item.getShort();
            fstRule = item.getShort();
            nStpRules = item.getShort();
            fstStpRules = item.getShort();
 } catch (BufferUnderflowException e) { }
    }

    public void print (String prefix)
        throws IOException
    {
        System.out.println(prefix + "name = " + name);
        System.out.println(prefix + "evtType = " + evtType + " " +
                DictEvtType.toString(evtType));
        System.out.println(prefix + "nRules = " + nRules);
        System.out.println(prefix + "fstRule = " + fstRule);
        System.out.println(prefix + "nStpRules = " + nStpRules);
        System.out.println(prefix + "fstStpRules = " + fstStpRules);
    }

    public final String getName ()
    {
        return name;
    }

    public final byte getEvtType ()
    {
        return evtType;
    }

    public final short getnRules ()
    {
        return nRules;
    }

    public final short getFstRule ()
    {
        return fstRule;
    }

    public final short getnStpRules ()
    {
        // Like the other getters, this returns the stored short without checking it against any
        // array.
        return nStpRules;
    }
    public final short getFstStpRules ()
    {
        return fstStpRules;
    }
}
