/*
 * Holds one named element record read from a BlocItem: a 15-long name and a def number, with 5
 * skipped between them.
 */
package com.lorrovia.rdtech.repository.dictionary;

import com.lorrovia.rdtech.io.BlocItem;
import com.lorrovia.rdtech.io.BufferUnderflowException;

import java.io.IOException;

public class DictElmElement
implements DictSortedNames
{
   private String name;
   private int defNbr;

   /**
    * On underflow the error is swallowed; name stays null if the string was not read, and defNbr
    * stays 0.
    */
   DictElmElement (BlocItem bi)
   {
      try
      {
         this.name = bi.getString(15);
         bi.skip(5);
         this.defNbr = bi.getInt();
      }
      catch (BufferUnderflowException bue)
      {
         ; // squelch the error
      }
   }

   public void print (String indent) throws IOException
   {
      System.out.println(indent+"name = "+name);
      System.out.println(indent+"defNbr = "+defNbr);
   }

   public final int getDefNbr()
   {
      return defNbr;
   }
   
   public final String getName()
   {
      return name;
   }
}
