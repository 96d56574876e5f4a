/*
 * Holds one field reference of four shorts read in sequence: fldOp, relNbr, fINbr and fldNbr.
 * DictFieldConditionElement reads one of these first and checks its fldNbr: a value of -1 means no
 * value follows the operator. print shows fldOp as a number and as its DictFieldOpType name.
 */
package com.lorrovia.rdtech.repository.dictionary;

import com.lorrovia.rdtech.io.BlocItem;
import com.lorrovia.rdtech.io.BufferUnderflowException;

import java.io.IOException;

public class DictFieldValue
{
   short fldOp;
   short relNbr;
   short fINbr;
   short fldNbr;

   /**
    * Reads the four shorts in declared order; on underflow the error is swallowed and unread
    * fields stay 0, so a short item leaves fldNbr 0, not -1.
    */
   DictFieldValue (BlocItem bi)
   {
      try
      {
         this.fldOp = bi.getShort();
         this.relNbr = bi.getShort();
         this.fINbr = bi.getShort();
         this.fldNbr = bi.getShort();
      }
      catch (BufferUnderflowException bue)
      {
         ; // squelch the error
      }
   }

   public void print (String indent) throws IOException
   {
      // A fldOp of 0 prints as the number followed by a blank name, since DictFieldOpType maps 0
      // to "".
      System.out.println(indent+"fldOp = "+fldOp+" " + DictFieldOpType.toString(fldOp));
      System.out.println(indent+"relNbr = "+relNbr);
      System.out.println(indent+"fINbr = "+fINbr);
      System.out.println(indent+"fldNbr = "+fldNbr);
   }

   public final short getFldOp()
   {
      return fldOp;
   }
   public final short getRelNbr()
   {
      return relNbr;
   }
   public final short getFINbr()
   {
      return fINbr;
   }
   public final short getFldNbr()
   {
      return fldNbr;
   }
   public static final String WhatStr =
	"@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/rdtech/repository/dictionary/Attic/DictFieldValue.java,v 1.13.8.1 2006/12/19 20:02:36 devuser Exp $";
}
