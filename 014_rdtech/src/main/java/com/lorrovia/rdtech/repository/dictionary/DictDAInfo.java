package com.lorrovia.rdtech.repository.dictionary;

import com.lorrovia.rdtech.io.BlocItem;
import com.lorrovia.rdtech.io.BufferUnderflowException;

/**
 * data area information
 *
 */

public class DictDAInfo {
public final static String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/rdtech/repository/dictionary/Attic/DictDAInfo.java,v 1.12.8.1 2006/12/19 20:02:36 devuser Exp $";
  /** Product line */
  String productLine = "";
  /**
   * instance constructor
   *
   * @param item bloc item to read from
   */
  DictDAInfo(BlocItem item) {
    // The product line is read 15 wide, one more than DictConstants.PRODUCTLINE. If the item runs
    // short, it stays "".
    try {
      productLine = item.getString(15);
    }
    catch (BufferUnderflowException e) {

    }
  }
  /**
   * get the product line
   * @return productLine
   */
  public final String getProductLine() { return productLine; }
  /**
   * print object details
   */
  public void print(String tab) throws java.io.IOException {
    System.out.println(tab + "productLine = " + productLine);
  }
}
