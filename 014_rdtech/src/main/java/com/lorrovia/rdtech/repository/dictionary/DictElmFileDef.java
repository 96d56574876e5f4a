/*
 * Holds one named file definition record read from a BlocItem: an 11-long name, one skipped unit,
 * then a field count and an offset.
 */
package com.lorrovia.rdtech.repository.dictionary;

import com.lorrovia.rdtech.io.BlocItem;
import com.lorrovia.rdtech.io.BufferUnderflowException;

import java.io.IOException;

public class DictElmFileDef
implements DictSortedNames
{
   private String name;
   private int nFlds;
   private int offset;

   /**
    * Read order is fixed: name, skip 1, nFlds, offset. On underflow the error is swallowed and
    * unread fields keep their defaults, null or 0.
    */
   DictElmFileDef (BlocItem bi)
   {
      try
      {
         this.name = bi.getString(11);
         bi.skip(1);
         this.nFlds = bi.getInt();
         this.offset = bi.getInt();
      }
      catch (BufferUnderflowException bue)
      {
         ; // squelch the error
      }
   }

   public void print (String indent) throws IOException
   {
      System.out.println(indent+"name = "+name);
      System.out.println(indent+"nFlds = "+nFlds);
      System.out.println(indent+"offset = "+offset);
   }

   public final String getName()
   {
      return name;
   }
   public final int getnFlds()
   {
      return nFlds;
   }
   public final int getOffset()
   {
      return offset;
   }
}
