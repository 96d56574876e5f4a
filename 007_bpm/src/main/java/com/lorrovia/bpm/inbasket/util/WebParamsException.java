package com.lorrovia.bpm.inbasket.util;

/**
 * This <code>WebParamsException</code> is thrown whenever
 * a problem arises in a Web-based interface, usually
 * between an HTML page and a servlet.
 */

public class WebParamsException extends InbasketException
{
   public String version =
      ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/inbasket/util/Attic/WebParamsException.java,v 1.3.6.1 2006/12/19 18:52:30 devone Exp $";


   /**
    * Constructor accepting a user supplied string.
    *
    * @param s  Text to be included as this exception's message.
    */
   public WebParamsException(String s)
   {
      super(s);
   }
}
