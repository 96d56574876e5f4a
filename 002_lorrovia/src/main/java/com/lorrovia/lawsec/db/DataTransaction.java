/*
 * Declares a transaction handle with begin, commit and rollback, a status query returning an int
 * code, and a timeout setter; every operation can throw LocalizedException.
 */
package com.lorrovia.lawsec.db;

import com.lorrovia.lawsec.util.LocalizedException;

public interface DataTransaction {
  public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/db/Attic/DataTransaction.java,v 1.4.6.1 2006/12/19 20:01:16 devuser Exp $";
  public void begin() throws LocalizedException;
  public void commit() throws LocalizedException;
  public void rollback() throws LocalizedException;
  public int getStatus() throws LocalizedException;
  public void setTransactionTimeout(int i) throws LocalizedException;
}
