/*
 * Describes one table field: name, type code, size, decimal places, whether and how often it
 * repeats, and whether it is a database field.
 */
package com.lorrovia.lawsec.db;

public interface DataFieldInfo {
  public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/db/Attic/DataFieldInfo.java,v 1.5.6.1 2006/12/19 20:01:16 devuser Exp $";
  public String getName();
  public int    getType();
  public int getSize();
  public int getDecSize();
  public boolean occurs();
  public int getNumOccurs();
  public String getSElement();
  public boolean isDBFld();
  public String toString();
}
