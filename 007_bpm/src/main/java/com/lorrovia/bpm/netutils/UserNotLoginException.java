/*
 * Thrown by logout implementations when logging off fails. Because it extends LawsonDBException,
 * handlers for that type catch it too. The two-argument constructor keeps the cause.
 */
package com.lorrovia.bpm.netutils;

import com.lorrovia.bpm.db.model.helper.LawsonDBException;

/**
  *  UserNotLoginException
 */
public class UserNotLoginException extends LawsonDBException
  {
  public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/netutils/Attic/UserNotLoginException.java,v 1.1.10.1 2006/12/19 18:52:33 dev_b Exp $";

    public UserNotLoginException(String msg, Exception e)
     {
     super(msg, e);
     }
    public UserNotLoginException(String msg)
     {
     super(msg);
     }

  }
