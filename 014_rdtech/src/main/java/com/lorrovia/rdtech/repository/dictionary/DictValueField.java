/*
 * Decodes one dictionary value field from a block item: a type byte, three reserved bytes, then a
 * payload whose layout depends on the type. FT_VAL keeps a four-byte string offset, the current
 * date and time types skip eight bytes, and any other type hands the block to DictFieldValue.
 * print writes the decoded state to standard output.
 */
package com.lorrovia.rdtech.repository.dictionary;

import com.lorrovia.rdtech.io.BlocItem;
import com.lorrovia.rdtech.io.BufferUnderflowException;

import java.io.IOException;

public class DictValueField extends Object
{
   public static final String WhatStr =
      "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/rdtech/repository/dictionary/Attic/DictValueField.java,v 1.14.8.1 2006/12/19 20:02:37 devuser Exp $";

   DictValueField(BlocItem blk)
   {
      // If the item is truncated, decoding stops at the failed read and the unread fields keep
      // their defaults: u_Fld stays null and u_ValueOffset stays 0.
      try
      {
         /***** value field *****/
         fldType = blk.getByte();
         blk.skip(3);        /* reserved bytes */

         switch(fldType) {
            case DictFldType.FT_VAL:
               /* field value is an offset to the string */
               u_ValueOffset = blk.getInt();
               // The padding keeps the FT_VAL payload at eight bytes, the same as the date and
               // time case.
               blk.skip(4);     /* padding */
               break;

            case DictFldType.FT_CURDATE:
            case DictFldType.FT_CURTIME:
               /* address and size, not read */
               blk.skip(8);  /* skip both */
               break;

            default:
               /* other types are represented as FieldVals */
               u_Fld = new DictFieldValue(blk);
               break;
         }
      }
      catch(BufferUnderflowException e)
      {
         // truncated item: the remaining fields stay unset
      }
   }

   public void print(String pad)
      throws IOException
   {
      System.out.println(pad + "fldType = " + fldType + " " +
                                 DictFldType.toString(fldType));
      // u_Fld is set only in the default branch, so it is tested first.
      if( u_Fld != null )
         u_Fld.print(pad + "u_Fld.");
      else if( fldType == DictFldType.FT_VAL ) {
         System.out.println(pad + "u_ValueOffset = " + u_ValueOffset);
      }
   }

   /* accessors */

   public final byte getFldType()
   {
      return fldType;
   }

   public final DictFieldValue getU_Fld()
   {
      return u_Fld;
   }

   public final int getU_ValueOffset()
   {
      return u_ValueOffset;
   }

   /* attributes */

   byte           fldType;

   DictFieldValue u_Fld;
   int            u_ValueOffset;
}
