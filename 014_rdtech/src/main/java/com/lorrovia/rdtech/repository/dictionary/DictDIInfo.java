package com.lorrovia.rdtech.repository.dictionary;

import com.lorrovia.rdtech.io.BlocItem;
import com.lorrovia.rdtech.io.BufferUnderflowException;

/**
 * data id information
 *
 */

public class DictDIInfo {
public final static String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/rdtech/repository/dictionary/Attic/DictDIInfo.java,v 1.12.8.1 2006/12/19 20:02:36 devuser Exp $";
  /** data area name */
  String dataAreaName = "";
  /**
   * instance constructor
   *
   * @param item bloc item to read from
   */
  DictDIInfo(BlocItem item) {
    // The data area name is read 15 wide. If the item runs short, it stays "".
    try {
      dataAreaName = item.getString(15);
    }
    catch (BufferUnderflowException e) {

    }
  }
  /**
   * print object details
   */
  public void print(String tab) throws java.io.IOException {
    System.out.println(tab + "dataAreaName = " + dataAreaName);
  }
  /** data area name */
  public final String getDataAreaName() { return dataAreaName; }
}
