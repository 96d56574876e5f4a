/*
 * Holds a group count followed by one group name, both read in sequence from the same BlocItem.
 */
package com.lorrovia.rdtech.repository.dictionary;

import com.lorrovia.rdtech.io.BlocItem;
import com.lorrovia.rdtech.io.BufferUnderflowException;

import java.io.IOException;

public class DictFieldGroups
{
   short nFldGrps;
   DictFieldGroupName fldGrp;

   /**
    * Reads the count, then a DictFieldGroupName from the same item, so the name starts right after
    * the short. On underflow the error is swallowed and the count stays 0.
    */
   DictFieldGroups (BlocItem bi)
   {
      try
      {
         this.nFldGrps = bi.getShort();
         this.fldGrp = new DictFieldGroupName(bi);
      }
      catch (BufferUnderflowException bue)
      {
         ; // squelch the error
      }
   }

   public void print (String indent) throws IOException
   {
      System.out.println(indent+"nFldGrps = "+nFldGrps);
      // The prefix has no trailing dot, so lines print as e.g. "  fldGrpname = ...".
      fldGrp.print(indent+"fldGrp");
   }

   public final short getnFldGrps()
   {
      return nFldGrps;
   }
   public final DictFieldGroupName getFldGrp()
   {
      return fldGrp;
   }
   public static final String WhatStr =
	"@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/rdtech/repository/dictionary/Attic/DictFieldGroups.java,v 1.11.8.1 2006/12/19 20:02:36 devuser Exp $";
}
