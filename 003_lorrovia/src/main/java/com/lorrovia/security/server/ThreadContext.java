/*
 * A Hashtable that holds one context's values, plus a static registry mapping any key, usually a
 * Thread, to its context. getCurrentContext finds a context only if setContextFor was called with
 * the current thread. Null arguments are ignored.
 */
package com.lorrovia.security.server;

import java.util.Hashtable;

/**
 * Description:
 * Generic thread context mechanism
 *
 */
public class ThreadContext extends Hashtable {

  public static final String WhatStr = "@(#)$Header$";

  public static void setContextFor(Object forObject, ThreadContext thisContext) {
    if ( forObject != null && thisContext != null ) {
      _contexts.put(forObject, thisContext);
    }
  }

  public static void removeContextFor(Object forObject) {
    if ( forObject != null ) {
      _contexts.remove(forObject);
    }
  }

  public static ThreadContext getContextFor(Object forObject) {
    if ( forObject != null ) {
      return (ThreadContext) _contexts.get(forObject);
    }
    return null;
  }

  public static ThreadContext getCurrentContext() {
    return getContextFor( Thread.currentThread() );
  }

  /**
   * Entries stay until removeContextFor is called, so each context must be removed when its owner
   * is done.
   */
  private static Hashtable _contexts = new Hashtable(50);
}
