package com.lorrovia.rdtech.repository.dictionary;

import com.lorrovia.rdtech.io.BlocItem;
import com.lorrovia.rdtech.io.BufferUnderflowException;

/**
 * definition for business class information
 */
public class DictBCInfo {
  /** standard string for source control systems */
  public final static String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/rdtech/repository/dictionary/Attic/DictBCInfo.java,v 1.11.8.1 2006/12/19 20:02:27 devuser Exp $";
  /** parent class number */
  short parentClassNbr;
  /** class accessibility */
  byte accessibility;
  /** type of class */
  byte classType;
  /** database entity type */
  byte dbEntityType;
  /** database entity name */
  String dbEntityName = "";
  /**
   * instance constructor
   *
   * @param item bloc item to read from
   */
  DictBCInfo(BlocItem item) {
    // Fields are read in record order: parent class number, three flag bytes, then the entity
    // name. If the item runs short, the fields not yet read stay 0 or "".
    try {
      parentClassNbr = item.getShort();
      accessibility = item.getByte();
      classType = item.getByte();
      dbEntityType = item.getByte();
      // The entity name is read 15 wide, one more than DictConstants.DBENTITYNAME.
      dbEntityName = item.getString(15);
    }
    catch (BufferUnderflowException e) {

    }
  }
  /**
   * print object details
   */
  public void print(String tab) throws java.io.IOException {
    System.out.println(tab + "parentClassNbr = " + parentClassNbr);
    System.out.println(tab + "accessibility = " + accessibility);
    System.out.println(tab + "classType = " + classType);
    System.out.println(tab + "dbEntityType = " + dbEntityType);
    System.out.println(tab + "dbEntityName = " + dbEntityName);
  }
  /** parent class number */
  public final short getParentClassNbr() { return parentClassNbr; }
  /** class accessibility */
  public final byte getAccessibility() { return accessibility; }
  /** type of class */
  public final byte getClassType() { return classType; }
  /** database entity type */
  public final byte getDbEntityType() { return dbEntityType; }
  /** database entity name */
  public final String getDbEntityName() { return dbEntityName; }
}
