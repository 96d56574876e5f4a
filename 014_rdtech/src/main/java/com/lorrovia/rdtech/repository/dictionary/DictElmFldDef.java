/*
 * Holds one field definition record, a name and an element number, read from a BlocItem or built
 * directly.
 */
package com.lorrovia.rdtech.repository.dictionary;

import com.lorrovia.rdtech.io.BlocItem;
import com.lorrovia.rdtech.io.BufferUnderflowException;

import java.io.IOException;

public class DictElmFldDef
{
   private String name;
   private int elmNbr;

   /**
    * Reads a 15-long name, skips 1, then an int; on underflow the error is swallowed and unread
    * fields stay null or 0.
    */
   DictElmFldDef (BlocItem bi)
   {
      try
      {
         this.name = bi.getString(15);
         bi.skip(1);
         this.elmNbr = bi.getInt();
      }
      catch (BufferUnderflowException bue)
      {
         ; // squelch the error
      }
   }

   /**
    * The second argument is stored as elmNbr, the value getElmNbr returns.
    */
   public DictElmFldDef (String fldName, int offset)
   {
      this.name = fldName;
      this.elmNbr = offset;
   }

   public void print (String indent) throws IOException
   {
      System.out.println(indent+"name = "+name);
      System.out.println(indent+"elmNbr = "+elmNbr);
   }

   public final String getname()
   {
      return name;
   }
   public final int getElmNbr()
   {
      return elmNbr;
   }
}
