/*
 * Pairs an LDAS field name with an occurance count; the name-only constructor sets the count to 0,
 * while the second constructor accepts any count unchecked.
 */
package com.lorrovia.bpm.db.model.impl.common;

public class FieldDef {
  public static String version=":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/db/model/impl/common/Attic/FieldDef.java,v 1.2.6.1 2006/12/19 18:51:02 builder Exp $";
  
  public String ldasName;
  public int occurance;

  public FieldDef(String ldasName) {
    this.ldasName = ldasName;
    this.occurance = 0; // single occurance
  }

  public FieldDef(String ldasName, int occurance) {
    this.ldasName = ldasName;
    this.occurance = occurance;
  }
}
