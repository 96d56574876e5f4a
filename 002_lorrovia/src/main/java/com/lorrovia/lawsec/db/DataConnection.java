/*
 * Declares a named, typed connection to a data source: connecting for an application, releasing or
 * closing it, and bracketing work in transactions. Tables are reached through getTableObject,
 * which returns DataTable handles. ValidateDstLstGrp in this package gets its tables that way and
 * calls release in a finally block.
 */
package com.lorrovia.lawsec.db;

import com.lorrovia.lawsec.util.LocalizedException;

public interface DataConnection {
  public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/db/Attic/DataConnection.java,v 1.10.6.1 2006/12/19 20:01:16 devuser Exp $";
  
  public String getName();
  public String getType();
  public void connect (String application) throws LocalizedException;
  public void release() throws LocalizedException;
  public void close() throws LocalizedException;
  public boolean isOpen();
  public boolean beginTransaction() throws LocalizedException;
  public void rollbackTransaction() throws LocalizedException;
  public void commitTransaction() throws LocalizedException;

  public DataTable getTableObject(String name) throws LocalizedException;
  public String[] getSystemCodes(String key) throws LocalizedException;
  public void startWork(String commands);
  public void endWork();
  public Object getDict();   
  public Object getDataArea();
}
