package com.lorrovia.rdtech.repository.dictionary;

import com.lorrovia.rdtech.io.BlocItem;
import com.lorrovia.rdtech.io.BufferUnderflowException;

/**
 * Details of a field within a condition.
 */
public class DictConditionField {
public final static String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/rdtech/repository/dictionary/Attic/DictConditionField.java,v 1.14.8.1 2006/12/19 20:02:27 devuser Exp $";

  /** number of occurrences */
  short  nOccurs;
  /** rule number, 0 for no rule */
  short ruleNbr;
  /**
   * Instance constructor
   *
   * @param item bloc item to read from
   */
  DictConditionField(BlocItem item) {
    // The record is two shorts in order. If the item runs short, ruleNbr stays 0, which means no
    // rule.
    try {
      nOccurs = item.getShort();
      ruleNbr = item.getShort();
    }
    catch (BufferUnderflowException e) {

    }
  }
  /**
   * Print object details.
   */
  public void print(String tab) throws java.io.IOException {
    System.out.println(tab + "nOccurs = " + nOccurs);
    System.out.println(tab + "ruleNbr = " + ruleNbr);
  }
  /** number of occurrences */
  public final short getnOccurs() { return nOccurs; }
  /** rule number, 0 for no rule */
  public final short getRuleNbr() { return ruleNbr; }
}
