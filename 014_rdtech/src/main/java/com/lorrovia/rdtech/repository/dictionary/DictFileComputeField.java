/*
 * DictFileComputeField decodes one operand of a compute from a BlocItem. A type byte decides
 * whether a double value or a DictFieldValue follows, and print and the getters then report
 * whichever was read.
 */
package com.lorrovia.rdtech.repository.dictionary;

import com.lorrovia.rdtech.io.BlocItem;
import com.lorrovia.rdtech.io.BufferUnderflowException;

import java.io.IOException;

public class DictFileComputeField
{
    public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/rdtech/repository/dictionary/Attic/DictFileComputeField.java,v 1.15.8.1 2006/12/19 20:02:36 devuser Exp $";
    byte                fldType;
    DictFieldValue      fld;
    double              value;

    DictFileComputeField (BlocItem item)
    {
        try {
            fldType = item.getByte();
            // With one type byte plus seven skipped, the value or field reference starts eight
            // bytes into the record.
            item.skip(7);
            // type 0 holds a literal value instead of a field reference
            if (fldType == DictFldType.FT_VAL)
                value = item.getDouble();
            else
                fld = new DictFieldValue(item);
        } catch (BufferUnderflowException e) { }
    }

    public void print (String prefix)
        throws IOException
    {
        System.out.println(prefix + "fldType = " + fldType + " " +
                DictFldType.toString(fldType));
        // print chooses by whether fld was built, not by fldType. An item that ran short before
        // either branch was read also prints value as 0.0.
        if (fld == null)
            System.out.println(prefix + "value = " + value);
        else
            fld.print(prefix + "fld.");
    }

    public final DictFieldValue getFld ()
    {
        return fld;
    }

    public final byte getFldType ()
    {
        return fldType;
    }

    public final double getValue ()
    {
        return value;
    }
}
