/*
 * DictFileField decodes one field definition from a BlocItem: a 15-character name, type and
 * element-type bytes, one skipped byte and four shorts. print labels both type bytes through
 * DictFldType and DictElmType. The getters return the stored values unchanged.
 */
package com.lorrovia.rdtech.repository.dictionary;

import com.lorrovia.rdtech.io.BlocItem;
import com.lorrovia.rdtech.io.BufferUnderflowException;

import java.io.IOException;

public class DictFileField implements DictUnsortedNames
{
    public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/rdtech/repository/dictionary/Attic/DictFileField.java,v 1.17.8.1 2006/12/19 20:02:36 devuser Exp $";
    String        name = ""; //setup ('\0'15)
    byte                fldType;
    byte                elmType;
    short               decSize;
    short               size;
    /**
     * offset is a number stored in the record, unrelated to the read position inside the BlocItem.
     */
    short               offset;
    short               fldNbr;

    /**
     * After the name come two type bytes and one skipped byte, then four shorts taking 4×2 = 8
     * bytes. The one-byte skip must stay between elmType and decSize, or every short after it
     * would be misread.
     */
    DictFileField (BlocItem item)
    {
 try {
    name = item.getString(15);
            fldType = item.getByte();
            elmType = item.getByte();
            item.skip(1);
            decSize = item.getShort();
            size = item.getShort();
            offset = item.getShort();
            fldNbr = item.getShort();
 } catch (BufferUnderflowException e) {
 }
    }

    /**
     * Unlike DictFileComputeField, print here always shows the same set of fields, whatever
     * fldType holds.
     */
    public void print (String prefix)
        throws IOException
    {
        System.out.println(prefix + "name = " + name);
        System.out.println(prefix + "fldType = " + fldType + " " +
                DictFldType.toString(fldType));
        System.out.println(prefix + "elmType = " + elmType + " " +
                DictElmType.toString(elmType));
        System.out.println(prefix + "decSize = " + decSize);
        System.out.println(prefix + "size = " + size);
        System.out.println(prefix + "offset = " + offset);
        System.out.println(prefix + "fldNbr = " + fldNbr);
    }

    public final String getName ()
    {
        return name;
    }

    public final byte getFldType ()
    {
        return fldType;
    }

    public final byte getElmType ()
    {
        return elmType;
    }

    public final short getDecSize ()
    {
        return decSize;
    }

    public final short getSize ()
    {
        return size;
    }

    public final short getOffset ()
    {
        return offset;
    }

    public final short getFldNbr ()
    {
        return fldNbr;
    }
}
