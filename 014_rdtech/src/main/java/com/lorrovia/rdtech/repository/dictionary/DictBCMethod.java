package com.lorrovia.rdtech.repository.dictionary;

import com.lorrovia.rdtech.io.BlocItem;
import com.lorrovia.rdtech.io.BufferUnderflowException;

/**
 * definition of a business class method
 */
public class DictBCMethod {
  /** standard string for source control systems */
  public final static String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/rdtech/repository/dictionary/Attic/DictBCMethod.java,v 1.11.8.1 2006/12/19 20:02:27 devuser Exp $";
  /** offset of name */
  int methodNameOffset;
  /** type of element */
  byte dbElementType;
  /** name of element */
  String dbElementName = "";
  /** access scope */
  byte accessorScope;
  /** return type */
  byte returnType;
  /**
   * instance constructor
   *
   * @param item bloc item to read from
   */
  DictBCMethod(BlocItem item) {
    // Same layout as an attribute record up to the accessor scope, but a return type byte takes
    // the place of the mutator scope. If the item runs short, the fields not yet read stay 0 or
    // "".
    try {
      methodNameOffset = item.getInt();
      dbElementType = item.getByte();
      // The element name is read 15 wide, one more than DictConstants.DBELEMENTNAME.
      dbElementName = item.getString(15);
      accessorScope = item.getByte();
      returnType = item.getByte();
    }
    catch (BufferUnderflowException e) {

    }
  }
  /**
   * print object details
   */
  public void print(String tab) throws java.io.IOException {
    System.out.println(tab + "methodNameOffset = " + methodNameOffset);
    System.out.println(tab + "dbElementType = " + dbElementType);
    System.out.println(tab + "dbElementName = " + dbElementName);
    System.out.println(tab + "accessorScope = " + accessorScope);
    System.out.println(tab + "returnType = " + returnType);
  }
  /** offset of name */
  public final int getMethodNameOffset() { return methodNameOffset; }
  /** type of element */
  public final byte getDbElementType() { return dbElementType; }
  /** name of element */
  public final String getDbElementName() { return dbElementName; }
  /** access scope */
  public final byte getAccessorScope() { return accessorScope; }
  /** return type */
  public final byte getReturnType() { return returnType; }
}
