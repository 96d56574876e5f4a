/*
 * Holds one condition node record read from a BlocItem: a boolean flag, a conjunction byte, and
 * three shorts, left, right and cENbr. print shows either left and right, when isConj is true, or
 * cENbr alone, when it is false. The conj value is always printed, with its name from
 * DictConjType.toString.
 */
package com.lorrovia.rdtech.repository.dictionary;

import com.lorrovia.rdtech.io.BlocItem;
import com.lorrovia.rdtech.io.BufferUnderflowException;

import java.io.IOException;

public class DictFieldConditionNode 
{
   boolean isConj;
   byte conj;                 // DictConjType
   short left;
   short right;
   short cENbr;

   /**
    * Reads all five fields in declared order; on underflow the error is swallowed and unread
    * fields stay false or 0.
    */
   DictFieldConditionNode (BlocItem bi)
   {
      try
      {
         this.isConj = bi.getBoolean();
         this.conj = bi.getByte();
         this.left = bi.getShort();
         this.right = bi.getShort();
         this.cENbr = bi.getShort();
      }
      catch (BufferUnderflowException bue)
      {
         ; // squelch the error
      }
   }

   public void print (String indent) throws IOException
   {
      System.out.println(indent+"isConj = "+isConj);
      System.out.println(indent+"conj = "+conj + " " + DictConjType.toString(conj));
      if (isConj)
      {
         System.out.println(indent+"left = "+left);
         System.out.println(indent+"right = "+right);
      }
      else
      {
         System.out.println(indent+"cENbr = "+cENbr);
      }
   }

   public final boolean getIsConj()
   {
      return isConj;
   }
   public final byte getConj()
   {
      return conj;
   }
   public final short getLeft()
   {
      return left;
   }
   public final short getRight()
   {
      return right;
   }
   public final short getCENbr()
   {
      return cENbr;
   }
   public static final String WhatStr = 
	"@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/rdtech/repository/dictionary/Attic/DictFieldConditionNode.java,v 1.15.8.1 2006/12/19 20:02:36 devuser Exp $";
}
