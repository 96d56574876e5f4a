/*
 * Subclass of LawsonNetIOException with no state of its own; the constructor only forwards msg.
 */
package com.lorrovia.bpm.netutils;

public class LawsonNetEOFException extends LawsonNetIOException
  {
  public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/netutils/Attic/LawsonNetEOFException.java,v 1.1.10.1 2006/12/19 18:52:33 dev_b Exp $";

  public LawsonNetEOFException(String msg)
    {
    super(msg);
    }
  }
