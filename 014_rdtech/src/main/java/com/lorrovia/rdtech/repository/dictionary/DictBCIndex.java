package com.lorrovia.rdtech.repository.dictionary;

import com.lorrovia.rdtech.io.BlocItem;
import com.lorrovia.rdtech.io.BufferUnderflowException;

/**
 * definition for a business class index
 */
public class DictBCIndex implements DictSortedNames {
  /** standard string for source control systems */
  public final static String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/rdtech/repository/dictionary/Attic/DictBCIndex.java,v 1.12.8.1 2006/12/19 20:02:27 devuser Exp $";
  /** offset of name */
  int offset;
  /** system code */
  short sysNbr;
  /** name of index */
  String name = "";
  /**
   * instance constructor
   *
   * @param item bloc item to read from
   */
  DictBCIndex(BlocItem item) {
    // The layout is offset, then system number, then name. If the item runs short, the fields not
    // yet read keep 0 or "".
    try {
      offset = item.getInt();
      sysNbr = item.getShort();
      // The index name is read 64 wide, the same as DictConstants.BUSINESSCLASS.
      name = item.getString(64);
    }
    catch (BufferUnderflowException e) {

    }
  }
  /**
   * print object details
   */
  public void print(String tab) throws java.io.IOException {
    System.out.println(tab + "offset = " + offset);
    System.out.println(tab + "sysNbr = " + sysNbr);
    System.out.println(tab + "name = " + name);
  }
  /** offset of name */
  public final int getOffset() { return offset; }
  /** system code */
  public final short getSysNbr() { return sysNbr; }
  /** name of index */
  public final String getName() { return name; }
}
