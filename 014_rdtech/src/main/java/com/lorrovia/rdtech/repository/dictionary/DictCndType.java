/*
 * Defines single-bit flag masks for a condition type value, and renders a combined value as a
 * comma-separated list of labels.
 */
package com.lorrovia.rdtech.repository.dictionary;

public final class DictCndType {

  public final static String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/rdtech/repository/dictionary/Attic/DictCndType.java,v 1.5.8.1 2006/12/19 20:02:27 devuser Exp $";

  public final static int CT_FILEFLDS  = 0x0001;
  public final static int CT_OTOFLDS   = 0x0002;
  public final static int CT_ARRFLDS   = 0x0004;
  public final static int CT_STATE     = 0x0008;
  public final static int CT_CHGEVT    = 0x0010;
  public final static int CT_NOTUSED   = 0x0020;
  public final static int CT_NODRVDFLDS= 0x0040;
  public final static int CT_SUBTYPES  = 0x0080;

  public static String toString(int type) {
    StringBuffer buf = new StringBuffer();

    // Each mask is one positive bit, so the AND result is above zero exactly when that flag is
    // set.
    if ((type & CT_FILEFLDS) > 0)   buf.append("FILEFLD,");
    if ((type & CT_OTOFLDS) > 0)    buf.append("OTOFLDS,");
    if ((type & CT_ARRFLDS) > 0)    buf.append("ARRFLDS,");
    if ((type & CT_STATE) > 0)      buf.append("STATE,");
    if ((type & CT_CHGEVT) > 0)     buf.append("CHGEVT,");
    if ((type & CT_NOTUSED) > 0)    buf.append("NOTUSED,");

    // Drops the trailing comma: 0x0005 builds "FILEFLD,ARRFLDS," and returns "FILEFLD,ARRFLDS",
    // while 0 returns an empty string.
    if (buf.length() > 0)
      return buf.substring(0, buf.length() - 1);
    else
      return "";
  }
}
