/*
 * Holds one group name record, a 15-long string read from a BlocItem.
 */
package com.lorrovia.rdtech.repository.dictionary;

import com.lorrovia.rdtech.io.BlocItem;
import com.lorrovia.rdtech.io.BufferUnderflowException;

import java.io.IOException;

public class DictFieldGroupName 
implements DictSortedNames
{
   /**
    * Defaults to "" so the name stays non-null if the read fails.
    */
   String name = "";

   DictFieldGroupName (BlocItem bi)
   {
      try
      {
         this.name = bi.getString(15);
      }
      catch (BufferUnderflowException bue)
      {
         ; // squelch the error
      }
   }

   public void print (String indent) throws IOException
   {
      System.out.println(indent+"name = "+name);
   }

   public final String getName()
   {
      return name;
   }
   public static final String WhatStr =
	"@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/rdtech/repository/dictionary/Attic/DictFieldGroupName.java,v 1.13.8.1 2006/12/19 20:02:36 devuser Exp $";
}
