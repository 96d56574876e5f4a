/*
 * Unchecked exception that carries only a caller-supplied message; because it extends
 * RuntimeException, code that throws it need not declare it in a throws clause.
 */
package com.lorrovia.rdtech.db.api;

import com.lorrovia.rdtech.util.LawsonException;

public class DBFilterException extends RuntimeException implements LawsonException {
   public static String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/rdtech/db/api/Attic/DBFilterException.java,v 1.3.8.1 2006/12/19 20:02:08 devuser1 Exp $";
public DBFilterException(String message) {
      super(message);
   }
}
