package com.lorrovia.security.interfaces;

public interface Pool {

  public static final String WhatStr = "$Header";

  /**
   * Can block waiting for an item, so it throws InterruptedException. Every object checked out
   * must come back through checkIn or remove, or the active and idle counts drift.
   */
  public Object checkOut(String key) throws InterruptedException;
  /*
    Get a connection from the pool
  */

  public void checkIn(Object obj);
  /*
    Use this to return a checkedout item back to the pool.
    The checkIn does not return a value.
  */

  public int getIdleCount();
  /*
    Returns the number of Idle items in the pool.
  */

  public int getActiveCount();
  /*
    Returns the number of Active items in the pool
  */

  public void close();
  /*
    Calling close will shutdown the pool.  All active and idle items are destroyed.
  */

  public void remove(Object obj);
  /*
    This removes an item from the pool and destroys it.
  */
}
