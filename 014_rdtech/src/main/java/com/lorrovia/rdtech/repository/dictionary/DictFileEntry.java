/*
 * DictFileEntry decodes one named entry from a BlocItem: an 11-character name, three skipped
 * bytes, a short and an int. toString, print and the getters all report those three values.
 */
package com.lorrovia.rdtech.repository.dictionary;

import com.lorrovia.rdtech.io.BlocItem;
import com.lorrovia.rdtech.io.BufferUnderflowException;

import java.io.IOException;

public class DictFileEntry implements DictSortedNames
{
   public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/rdtech/repository/dictionary/Attic/DictFileEntry.java,v 1.14.8.1 2006/12/19 20:02:36 devuser Exp $";
   String        name = ""; //setup ('\0'11)
   short         sysNbr;
   int           offset;

   public String toString ()
   {
       return "DictFileEntry: name " + name + " (short)sysNbr " + sysNbr + " (int)offset " + offset ;
   }

    /**
     * If the item runs short, name stays the empty string it was initialized with, or whatever was
     * already read, and the numbers stay zero.
     */
    DictFileEntry (BlocItem item)
    {
 try {
	    name = item.getString(11);
// These three skipped bytes come between the name and sysNbr and must match the record layout.
item.skip(3);
            sysNbr = item.getShort();
            offset = item.getInt();
    } catch (BufferUnderflowException e) {
    }
    }

    public void print (String prefix)
        throws IOException
    {
        System.out.println(prefix + "name = " + name);
        System.out.println(prefix + "sysNbr = " + sysNbr);
        System.out.println(prefix + "offset = " + offset);
    }

    public final String getName ()
    {
        return name;
    }

    public final short getSysNbr ()
    {
        return sysNbr;
    }

    public final int getOffset ()
    {
        return offset;
    }
}
