package com.lorrovia.rdtech.repository.dictionary;

import com.lorrovia.rdtech.io.BlocItem;
import com.lorrovia.rdtech.io.BufferUnderflowException;

/**
 * definition for a business class attribute
 */
public class DictBCAttribute {
  /** standard string for source control systems */
  public final static String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/rdtech/repository/dictionary/Attic/DictBCAttribute.java,v 1.11.8.1 2006/12/19 20:02:27 devuser Exp $";
  /** offset of name */
  int attributeNameOffset;
  /** type of element */
  byte dbElementType;
  /** name of element */
  String dbElementName = "";
  /** accessor scope */
  byte accessorScope;
  /** mutator scope */
  byte mutatorScope;
  /** data type */
  byte dataType;
  /**
   * instance constructor
   *
   * @param item bloc item to read from
   */
  DictBCAttribute(BlocItem item) {
    // Fields are read in record order, so reordering these calls shifts every later field. If the
    // item runs short, the fields not yet read keep their defaults: 0, or "" for the name.
    try {
      attributeNameOffset = item.getInt();
      dbElementType = item.getByte();
      // The element name is read 15 wide, one more than DictConstants.DBELEMENTNAME.
      dbElementName = item.getString(15);
      accessorScope = item.getByte();
      mutatorScope = item.getByte();
      dataType = item.getByte();
    }
    catch (BufferUnderflowException e) {

    }
  }
  /**
   * print object details
   */
  public void print(String tab) throws java.io.IOException {
    // Output is one "name = value" line per field, each prefixed by tab.
    System.out.println(tab + "attributeNameOffset = " + attributeNameOffset);
    System.out.println(tab + "dbElementType = " + dbElementType);
    System.out.println(tab + "dbElementName = " + dbElementName);
    System.out.println(tab + "accessorScope = " + accessorScope);
    System.out.println(tab + "mutatorScope = " + mutatorScope);
    System.out.println(tab + "dataType = " + dataType);
  }
  /** offset of name */
  public final int getAttributeNameOffset() { return attributeNameOffset; }
  /** type of element */
  public final byte getDbElementType() { return dbElementType; }
  /** name of element */
  public final String getDbElementName() { return dbElementName; }
  /** accessor scope */
  public final byte getAccessorScope() { return accessorScope; }
  /** mutator scope */
  public final byte getMutatorScope() { return mutatorScope; }
  /** data type */
  public final byte getDataType() { return dataType; }
}
