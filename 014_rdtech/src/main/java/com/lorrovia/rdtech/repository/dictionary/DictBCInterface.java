package com.lorrovia.rdtech.repository.dictionary;

import com.lorrovia.rdtech.io.BlocItem;
import com.lorrovia.rdtech.io.BufferUnderflowException;

/**
 * definition for a business class interface
 */
public class DictBCInterface {
  /** standard string for source control systems */
  public final static String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/rdtech/repository/dictionary/Attic/DictBCInterface.java,v 1.11.8.1 2006/12/19 20:02:27 devuser Exp $";
  /** offset of name */
  int interfaceNameOffset;
  /**
   * instance constructor
   *
   * @param item bloc item to read from
   */
  DictBCInterface(BlocItem item) {
    // The record holds only the name offset. If the item runs short, the offset stays 0.
    try { interfaceNameOffset = item.getInt(); } catch (BufferUnderflowException e) {};
  }
  /**
   * print object details
   */
  public void print(String tab) throws java.io.IOException {
    System.out.println(tab + "interfaceNameOffset = " + interfaceNameOffset);
  }
  /** offset of name */
  public final int getInterfaceNameOffset() { return interfaceNameOffset; }
}
