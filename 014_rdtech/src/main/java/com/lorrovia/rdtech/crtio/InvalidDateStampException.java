/*
 * Unchecked exception for an invalid date stamp, also typed as LawsonException; as a
 * RuntimeException, methods that throw it need not declare it.
 */
package com.lorrovia.rdtech.crtio;

import com.lorrovia.rdtech.util.LawsonException;

/**
   The InvalidDateStampException is thrown when a date stamp is invalid.

*/

@SuppressWarnings("serial")
public class InvalidDateStampException extends RuntimeException implements LawsonException {
   public static String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/rdtech/crtio/Attic/InvalidDateStampException.java,v 1.8.6.1 2006/12/19 20:02:07 keno Exp $";

   public InvalidDateStampException() {
      super();
   }

   /**
    * The message goes to RuntimeException and is returned by getMessage.
    */
   public InvalidDateStampException(String message) {
      super(message);
   }

}
