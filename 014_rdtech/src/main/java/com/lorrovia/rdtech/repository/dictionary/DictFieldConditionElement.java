/*
 * Holds one condition element: a field reference, an operator byte and an optional value, all read
 * in sequence from the same BlocItem. The value is present only when the field reference's fldNbr
 * is not -1. Both the reader and print use that test to decide whether val exists.
 */
package com.lorrovia.rdtech.repository.dictionary;

import com.lorrovia.rdtech.io.BlocItem;
import com.lorrovia.rdtech.io.BufferUnderflowException;

import java.io.IOException;

public class DictFieldConditionElement
{
   DictFieldValue fld;
   byte operator;  // DictOpType
   DictValueField val;

   DictFieldConditionElement (BlocItem bi)
   {
      try
      {
         // Reads its own fields from the shared BlocItem, so the operator read next starts right
         // after them.
         this.fld = new DictFieldValue(bi);
         this.operator = bi.getByte();
         bi.skip(3);
         // Only read val if there is a field number to read it
	 if (fld.getFldNbr() != -1)
         {
			// Parsed only when fldNbr is not -1; otherwise val stays null and the else branch
			// skips 12 in its place.
			val = new DictValueField(bi);
         }
         else
             bi.skip(12);
      }
      catch (BufferUnderflowException bue)
      {
         ; // squelch the error
      }
   }

   public void print (String indent) throws IOException
   {
      fld.print(indent+"fld.");
      System.out.println(indent+"operator = "+operator + " " + DictOpType.toString(operator));
	// Same test as the constructor. With fldNbr -1, val is null, so "exists" is printed instead of
	// calling val.print.
	if (fld.getFldNbr() != -1)
	{
      	 val.print(indent+"val.");
	}
	else
	{
	 System.out.println(indent+"val = 'exists'");
	}
   }

   public final DictFieldValue getFld()
   {
      return fld;
   }
   public final byte getOperator()
   {
      return operator;
   }
   public final DictValueField getVal()
   {
      return val;
   }
   public static final String WhatStr =
	"@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/rdtech/repository/dictionary/Attic/DictFieldConditionElement.java,v 1.16.8.1 2006/12/19 20:02:36 devuser Exp $";
}
