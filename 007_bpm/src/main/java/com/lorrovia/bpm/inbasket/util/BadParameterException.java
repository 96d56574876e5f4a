package com.lorrovia.bpm.inbasket.util;

/**
 * This <code>BadParameterException</code> is thrown whenever a
 * bad parameter is passed in via GET or POST query string.
 */

public class BadParameterException extends InbasketException
{
   public String version =
      ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/inbasket/util/Attic/BadParameterException.java,v 1.3.6.1 2006/12/19 18:52:29 devone Exp $";


   /**
    * Constructor accepting a user supplied string.
    *
    * @param s  Text to be included as this exception's message.
    */
   public BadParameterException(String s)
   {
      // Only a message is stored, with no nested exception, so isNestedException() returns false
      // for these instances.
      super(s);
   }
}
