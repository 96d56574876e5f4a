package com.lorrovia.grid.util.concurrent;

import com.lorrovia.grid.meta.API;

/**
 * Callbacks run by a {@link Singleton} on the node that holds its lock.
 */
@API
public interface SingletonProcessor {
  /**
   * Called right after the singleton has acquired the lock. The thread of
   * execution is the sweep thread of the singleton.
   */
  void enter();

  /**
   * Called repeatedly while the singleton holds the lock, upon wakeup calls
   * and when the sweep delay has passed.
   */
  void sweep();

  /**
   * Called right before the lock is released, when the singleton is
   * deactivated or yields.
   */
  void leave();
}
