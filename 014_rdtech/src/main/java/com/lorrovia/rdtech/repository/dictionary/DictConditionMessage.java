package com.lorrovia.rdtech.repository.dictionary;

import com.lorrovia.rdtech.io.BlocItem;
import com.lorrovia.rdtech.io.BufferUnderflowException;

/**
 * Details of a condition message.
 */
public class DictConditionMessage {
public final static String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/rdtech/repository/dictionary/Attic/DictConditionMessage.java,v 1.13.8.1 2006/12/19 20:02:36 devuser Exp $";

  /** condition number */
  short cndNbr;
  /** offset to error message */
  int errMsgOffset;
  /**
   * Instance constructor
   *
   * @param item bloc item to read from
   */
  DictConditionMessage(BlocItem item) {
    // Layout: a 2-byte condition number, 2 bytes of padding, then a 4-byte offset, 8 bytes in all.
    try {
      cndNbr = item.getShort();
      // two bytes of padding before the offset
      item.skip(2);
      // The offset begins at byte 4 of the record.
      errMsgOffset = item.getInt();
    }
    catch (BufferUnderflowException e) {

    }
  }
  /**
   * Print object details.
   */
  public void print(String tab) throws java.io.IOException {
    System.out.println(tab + "cndNbr = " + cndNbr);
    System.out.println(tab + "errMsgOffset = " + errMsgOffset);
  }
  /** condition number */
  public final short getCndNbr() { return cndNbr; }
  /** offset to error message */
  public final int getErrMsgOffset() { return errMsgOffset; }
}
