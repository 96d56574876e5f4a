package com.lorrovia.bpm.inbasket.util;

/**
 * This <code>BadFunctionException</code> is thrown when an
 * unsupported function is requested.
 */

public class BadFunctionException extends InbasketException
{
   public String version =
      ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/inbasket/util/Attic/BadFunctionException.java,v 1.3.6.1 2006/12/19 18:52:29 devone Exp $";


   /**
    * Constructor accepting a user supplied string.
    *
    * @param s  Text to be included as this exception's message.
    */
   public BadFunctionException(String s)
   {
      // Goes through InbasketException(String), so no nested exception is recorded, and the
      // exception stays unchecked.
      super(s);
   }
}
