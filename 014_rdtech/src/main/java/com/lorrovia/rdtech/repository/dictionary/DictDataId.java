package com.lorrovia.rdtech.repository.dictionary;

import java.io.IOException;

/**
 * Details of a data id.
 */
public class DictDataId {
  /** standard string for source control systems */
  public final static String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/rdtech/repository/dictionary/Attic/DictDataId.java,v 1.10.8.1 2006/12/19 20:02:36 devuser Exp $";
  /** type for general information set */
  final static short DIInfo = 0;
  /** data ID name */
  private String name;
  /** bloc of data */
  private DictBloc items;
  /**
   * instance constructor
   *
   * @param items data bloc
   */
  DictDataId(DictBloc items) throws java.io.IOException {
    // The bloc is kept as given and read on each call.
    this.items = items;
  }
  /**
   * print object details
   */
  public void print(String tab) throws java.io.IOException {
    getInfo().print(tab + "Info.");
  }
  /**
   * get the general information record
   *
   * @return data record
   * @exception IOException
   */
  public DictDIInfo getInfo() throws java.io.IOException {
    // Only item 0 of entry DIInfo is used. An empty entry yields a zero-length item.
    return new DictDIInfo(items.getItem(DIInfo, 0));
  }
}
