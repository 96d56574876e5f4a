/*
 * Holds one field record read from a BlocItem: a type byte, then 3 skipped, then a size and an
 * offset as shorts.
 */
package com.lorrovia.rdtech.repository.dictionary;

import com.lorrovia.rdtech.io.BlocItem;
import com.lorrovia.rdtech.io.BufferUnderflowException;

import java.io.IOException;

// Field
public class DictField 
{
   byte type;
   short size;
   short offset;

   /**
    * On underflow the error is swallowed, and any of type, size or offset not yet read stays 0.
    */
   DictField (BlocItem bi)
   {
      try
      {
         this.type = bi.getByte();
         bi.skip(3);
         this.size = bi.getShort();
         this.offset = bi.getShort();
      }
      catch (BufferUnderflowException bue)
      {
         ; // squelch the error
      }
   }

   public void print (String indent) throws IOException
   {
      // The type is printed as a raw number only, with no name lookup.
      System.out.println(indent+"type = "+type);
      System.out.println(indent+"size = "+size);
      System.out.println(indent+"offset = "+offset);
   }

   public final byte getType()
   {
      return type;
   }

   public final short getSize()
   {
      return size;
   }

   public final short getOffset()
   {
      return offset;
   }
	
   public static final String WhatStr = 
	"@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/rdtech/repository/dictionary/Attic/DictField.java,v 1.11.8.1 2006/12/19 20:02:36 devuser Exp $";
}
