/*
 * Holds one event rule record read from a BlocItem: a one-byte type, one skipped unit, then four
 * shorts in a fixed order. print shows the type both as a number and as the name
 * DictPrdType.toString gives for it. The fields are package-private, so classes in this package
 * can read them directly as well as through the getters.
 */
package com.lorrovia.rdtech.repository.dictionary;

import com.lorrovia.rdtech.io.BlocItem;
import com.lorrovia.rdtech.io.BufferUnderflowException;

import java.io.IOException;

public class DictEventRule
{
   byte prdType;
   short stNbr;
   short evtNbr;
   short relNbr;
   short fINbr;

   /**
    * On underflow the error is swallowed; every field read before the shortfall keeps its value
    * and the rest stay 0.
    */
   DictEventRule (BlocItem bi)
   {
      try
      {
         this.prdType = bi.getByte();
         bi.skip(1);
         this.stNbr = bi.getShort();
         this.evtNbr = bi.getShort();
         this.relNbr = bi.getShort();
         this.fINbr = bi.getShort();
      }
      catch (BufferUnderflowException bue)
      {
         ; // squelch the error
      }
   }

   public void print (String indent) throws IOException
   {
      // Prints the raw byte and then its name, e.g. "prdType = 2 <name>".
      System.out.println(indent+"prdType = "+prdType + " " + DictPrdType.toString(prdType));
      System.out.println(indent+"stNbr = "+stNbr);
      System.out.println(indent+"evtNbr = "+evtNbr);
      System.out.println(indent+"relNbr = "+relNbr);
      System.out.println(indent+"fINbr = "+fINbr);
   }

   public final byte getPrdType()
   {
      return prdType;
   }
   public final short getStNbr()
   {
      return stNbr;
   }
   public final short getEvtNbr()
   {
      return evtNbr;
   }
   public final short getRelNbr()
   {
      return relNbr;
   }
   public final short getFINbr()
   {
      return fINbr;
   }
   public static final String WhatStr =
	"@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/rdtech/repository/dictionary/Attic/DictEventRule.java,v 1.11.8.1 2006/12/19 20:02:36 devuser Exp $";
}
