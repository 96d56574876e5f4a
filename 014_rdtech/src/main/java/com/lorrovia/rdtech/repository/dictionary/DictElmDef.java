/*
 * Holds one definition record of three shorts, either read from a BlocItem or built directly from
 * values.
 */
package com.lorrovia.rdtech.repository.dictionary;

import com.lorrovia.rdtech.io.BlocItem;
import com.lorrovia.rdtech.io.BufferUnderflowException;

import java.io.IOException;

public class DictElmDef
{
   private short elmType;
   private short decSize;
   private short size;

   /**
    * Reads three shorts in order, then skips 6 of padding. If the item runs out early, the error
    * is swallowed and any field not yet read stays 0.
    */
   DictElmDef (BlocItem bi)
   {
      try
      {
         this.elmType = bi.getShort();
         this.decSize = bi.getShort();
         this.size = bi.getShort();
         bi.skip(6);  // padding
      }
      catch (BufferUnderflowException bue)
      {
         ; // squelch the error
      }
   }

   /**
    * Narrows the int type to a short with a cast, so values outside the short range wrap.
    */
   public DictElmDef (int type, short dec, short len)
   {
      elmType = (short) type;
      decSize = dec;
      size = len;
   }

   public void print (String indent) throws IOException
   {
      System.out.println(indent+"elmType = "+elmType);
      System.out.println(indent+"decSize = "+decSize);
      System.out.println(indent+"size = "+size);
   }

   public final short getElmType()
   {
      return elmType;
   }

   public final short getDecSize()
   {
      return decSize;
   }

   public final short getSize()
   {
      return size;
   }
};
