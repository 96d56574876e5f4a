/*
 * Unchecked exception holding a message; DBNumberField throws it when a value has more significant
 * digits than the field's size allows.
 */
package com.lorrovia.rdtech.db.api;

import com.lorrovia.rdtech.util.LawsonException;

public class DBIllegalOverflowException extends RuntimeException
   implements LawsonException {

   public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/rdtech/db/api/Attic/DBIllegalOverflowException.java,v 1.3.8.1 2006/12/19 20:02:08 devuser1 Exp $";

   private Throwable detail = null;

   /**
    * The no-argument constructor is private, so any instance built outside this class must supply
    * a message.
    */
   private DBIllegalOverflowException () {
      super();
   }

   /**
   +---------------------------------------------------------------------------
   |   METHOD:  DBIllegalOverflowException( String )
   |
   |   PURPOSE: Constructor
   +---------------------------------------------------------------------------
   **/

   public DBIllegalOverflowException (String strMsg) {
      super(strMsg);
   }
}
