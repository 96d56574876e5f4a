/*
 * Network IO exception type between LawsonNetException and LawsonNetEOFException; it only forwards
 * the message.
 */
package com.lorrovia.bpm.netutils;

/**
 * Base class of network IO exceptions.
 */
public class LawsonNetIOException extends LawsonNetException
  {
  public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/netutils/Attic/LawsonNetIOException.java,v 1.1.10.1 2006/12/19 18:52:33 dev_b Exp $";

  public LawsonNetIOException(String msg)
    {
    super(msg);
    }

  }
