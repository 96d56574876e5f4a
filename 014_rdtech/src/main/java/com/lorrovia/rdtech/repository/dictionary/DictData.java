package com.lorrovia.rdtech.repository.dictionary;

import com.lorrovia.rdtech.io.BlocItem;
import com.lorrovia.rdtech.io.BufferUnderflowException;

/**
 * data information record
 *
 */
public class DictData {
public final static String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/rdtech/repository/dictionary/Attic/DictData.java,v 1.11.8.1 2006/12/19 20:02:36 devuser Exp $";
  /** file handle */
  private int mFd;
  /** data area bloc offset */
  private int daBlocOffset;
  /** event bloc offset */
  private int ebBlocOffset;
  /**
   * instance constructor
   *
   * @param item bloc item to read from
   */
  DictData(BlocItem item) {
    // Three 4-byte ints in order, 12 bytes in all. If the item runs short, the ints not yet read
    // stay 0.
    try {
      mFd = item.getInt();
      daBlocOffset = item.getInt();
      ebBlocOffset = item.getInt();
    }
    catch (BufferUnderflowException e) {

    }
  }
  /**
   * print object details
   */
  public void print(String tab) throws java.io.IOException {
    System.out.println(tab + "mFd = " + mFd);
    System.out.println(tab + "daBlocOffset = " + daBlocOffset);
    System.out.println(tab + "ebBlocOffset = " + ebBlocOffset);
  }
  /** file handle */
  public final int getmFd() { return mFd; }
  /** data area bloc offset */
  public final int getDaBlocOffset() { return daBlocOffset; }
  /** event bloc offset */
  public final int getEbBlocOffset() { return ebBlocOffset; }
}
