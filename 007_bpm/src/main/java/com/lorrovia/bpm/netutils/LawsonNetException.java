/*
 * Base of this package's network exceptions. It stores its text through setMessage, inherited from
 * LocalizedException, rather than through a superclass constructor.
 */
package com.lorrovia.bpm.netutils;

import com.lorrovia.bpm.coreutils.LocalizedException;

/**
 * Network related Exception classes.
 */
public class LawsonNetException extends LocalizedException
  {
  public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/netutils/Attic/LawsonNetException.java,v 1.4.6.1 2006/12/19 18:52:33 dev_b Exp $";

  /**
   * These are message patterns: Utils.formatString fills their {0} and {1} placeholders before the
   * text reaches the constructor, as ServerConnection does with CONNECT_EXCEPTION.
   */
  public static String CONNECT_EXCEPTION = "Error in connnecting to {0} at port {1}";
  public static String TIMEOUT_EXCEPTION = "Socket timeout error on server {0} at port {1}";
  public static String READ_EXCEPTION   = "Error in reading from {0} at port {1}";
  public static String WRITE_EXCEPTION  = "Error in writing to {0} at port {1}";
  public static String CONNECTION_EXCEPTION  = "Error connection {0} at port {1} might be closed";
  public static String ACCEPT_EXCEPTION  = "Error in accepting connection from Client";

  public LawsonNetException(String msg)
    {
    setMessage(msg);
    }

  }
