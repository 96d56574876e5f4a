/*
 * DictFileDBField decodes one field's database attributes from a BlocItem: three bytes, one
 * skipped byte, four shorts and an int. They come back through print and read-only getters.
 */
package com.lorrovia.rdtech.repository.dictionary;

import com.lorrovia.rdtech.io.BlocItem;
import com.lorrovia.rdtech.io.BufferUnderflowException;

import java.io.IOException;

public class DictFileDBField
{
    public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/rdtech/repository/dictionary/Attic/DictFileDBField.java,v 1.15.8.1 2006/12/19 20:02:36 devuser Exp $";
    byte                occurType;
    /**
     * This skip field is a value read from the record. It is not the byte passed over by item.skip
     * in the constructor.
     */
    byte                skip;
    byte                required;
    short               nOccurs;
    short               nValues;
    short               mXltSize;
    short               grpNbr;
    int                 valLstOffset;

    /**
     * The reads total 3 + 1 + 2×4 + 4 = 16 bytes, in exactly this order. Changing the order or the
     * skip shifts every later field. If the item runs out, the remaining fields keep zero because
     * the exception is caught here.
     */
    DictFileDBField (BlocItem item)
    {
        try {
            occurType = item.getByte();
            skip = item.getByte();
            required = item.getByte();
            item.skip(1);
            nOccurs = item.getShort();
            nValues = item.getShort();
            mXltSize = item.getShort();
            grpNbr = item.getShort();
            valLstOffset = item.getInt();
        } catch (BufferUnderflowException e) { }
    }

    public void print (String prefix)
        throws IOException
    {
        // Shows the raw occurType byte next to the name DictOccurType gives it.
        System.out.println(prefix + "occurType = " + occurType + "" +
                DictOccurType.toString(occurType));
        System.out.println(prefix + "skip = " + skip);
        System.out.println(prefix + "required = " + required);
        System.out.println(prefix + "nOccurs = " + nOccurs);
        System.out.println(prefix + "nValues = " + nValues);
        System.out.println(prefix + "mXltSize = " + mXltSize);
        System.out.println(prefix + "grpNbr = " + grpNbr);
        // valLstOffset is printed as stored. This class does not use it to read anything.
        System.out.println(prefix + "valLstOffset = " + valLstOffset);
    }

    public final byte getOccurType ()
    {
        return occurType;
    }

    public final byte getSkip ()
    {
        return skip;
    }

    public final byte getRequired ()
    {
        return required;
    }

    public final short getnOccurs ()
    {
        return nOccurs;
    }

    public final short getnValues ()
    {
        return nValues;
    }

    public final short getmXltSize ()
    {
        return mXltSize;
    }

    public final short getGrpNbr ()
    {
        return grpNbr;
    }

    public final int getValLstOffset ()
    {
        return valLstOffset;
    }
}
