/*
 * Holds one named field condition record read from a BlocItem. It reads a 15-long name and a
 * condition type byte, skips 2, then reads three shorts: nOccurs, rootCndNd and nElms. print shows
 * the type as both a number and the name DictCndType.toString gives for it.
 */
package com.lorrovia.rdtech.repository.dictionary;

import com.lorrovia.rdtech.io.BlocItem;
import com.lorrovia.rdtech.io.BufferUnderflowException;

import java.io.IOException;

public class DictFieldCondition
implements DictUnsortedNames
{
   /**
    * Starts as "" so getName and print never see null if reading fails before the name is set.
    */
   String name = "";
   byte cndType;
   short nOccurs;
   short rootCndNd;
   short nElms;

   /**
    * If the item underflows, the error is swallowed and the fields read so far keep their values;
    * the rest stay 0 or "".
    */
   DictFieldCondition (BlocItem bi)
   {
      try
      {
         this.name = bi.getString(15);
         this.cndType = bi.getByte();
         bi.skip(2);
         this.nOccurs = bi.getShort();
         this.rootCndNd = bi.getShort();
         this.nElms = bi.getShort();
      }
      catch (BufferUnderflowException bue)
      {
         ; // squelch the error
      }
   }

   public void print (String indent) throws IOException
   {
      System.out.println(indent+"name = "+name);
      System.out.println(indent+"cndType = "+cndType + " " + DictCndType.toString(cndType));
      System.out.println(indent+"nOccurs = "+nOccurs);
      System.out.println(indent+"rootCndNd = "+rootCndNd);
      System.out.println(indent+"nElms = "+nElms);
   }

   public final String getName()
   {
      return name;
   }
   public final byte getCndType()
   {
      return cndType;
   }
   public final short getnOccurs()
   {
      return nOccurs;
   }
   public final short getRootCndNd()
   {
      return rootCndNd;
   }
   public final short getnElms()
   {
      return nElms;
   }
   public static final String WhatStr = 
	"@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/rdtech/repository/dictionary/Attic/DictFieldCondition.java,v 1.16.8.1 2006/12/19 20:02:36 devuser Exp $";
}
