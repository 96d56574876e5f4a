/*
 * DictFileCompute decodes one compute entry from a BlocItem, reading in sequence a type byte, one
 * ignored byte and two shorts. It exposes them through print and read-only getters.
 */
package com.lorrovia.rdtech.repository.dictionary;

import com.lorrovia.rdtech.io.BlocItem;
import com.lorrovia.rdtech.io.BufferUnderflowException;

import java.io.IOException;

public class DictFileCompute
{
    public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/rdtech/repository/dictionary/Attic/DictFileCompute.java,v 1.14.8.1 2006/12/19 20:02:36 devuser Exp $";
    byte                cptType;
    short               nOccurs;
    short               rootNd;

    /**
     * Field order and the one-byte skip must match the stored record. If the item runs out
     * partway, the exception is swallowed and the fields not yet read keep their default of zero.
     */
    DictFileCompute (BlocItem item)
    {
        try {
            cptType = item.getByte();
            item.skip(1);
            nOccurs = item.getShort();
            rootNd = item.getShort();
        } catch (BufferUnderflowException e) { }
    }

    public void print (String prefix)
        throws IOException
    {
        // Prints the raw type byte followed by the name DictCptType gives it.
        System.out.println(prefix + "cptType = " + cptType + " " +
                DictCptType.toString(cptType));
        System.out.println(prefix + "nOccurs = " + nOccurs);
        System.out.println(prefix + "rootNd = " + rootNd);
    }

    public final byte getCptType ()
    {
        return cptType;
    }

    public final short getnOccurs ()
    {
        return nOccurs;
    }

    public final short getRootNd ()
    {
        return rootNd;
    }
}
