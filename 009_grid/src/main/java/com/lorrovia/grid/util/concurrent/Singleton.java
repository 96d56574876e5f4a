package com.lorrovia.grid.util.concurrent;

import com.lorrovia.grid.meta.API;
import com.lorrovia.grid.node.NodeImpl;
import com.lorrovia.grid.node.application.ModuleInfoImpl;
import com.lorrovia.grid.node.application.ModuleResource;
import com.lorrovia.grid.node.ui.framework.UI;
import com.lorrovia.grid.proxy.NetworkMonitor;
import com.lorrovia.grid.proxy.ProxyServer;
import com.lorrovia.grid.proxy.ProxyServerImpl;
import com.lorrovia.grid.proxy.key.KeySet;
import com.lorrovia.grid.ui.framework.UIEntryPoint;
import com.lorrovia.grid.util.logging.GridLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs a processor and registered proxies on a single grid node at a time.
 * The node holding the distributed lock of the singleton calls the processor
 * and serves the proxies; when it releases the lock another node may take over.
 */
@API
public class Singleton {
  /**
   * Revised information is compiled automatically by subversion in this
   * constant.
   *
   * @suppress  This is internal grid API documentation
   */
  static final String FILE_VERSION = "$Revision: 6336 $ $HeadURL: svn://vcs.example/Grid/tags/grid-9.1.5.0.6/grid-core/src/main/java/com/lorrovia/grid/util/concurrent/Singleton.java $";

  /**
   * Logger for singleton operations.
   *
   * @suppress  This is internal grid API documentation
   */
  private static final GridLogger logger = GridLogger.getLogger(Singleton.class);

  /**
   * State before execution or in case of deactivation.
   *
   * @suppress  This is internal grid API documentation
   */
  private final static int STATE_NONE = -1;

  /**
   * State for waiting for distributed lock.
   *
   * @suppress  This is internal grid API documentation
   */
  private final static int STATE_WAITING = 0;

  /**
   * State for active processing with lock acquired.
   *
   * @suppress  This is internal grid API documentation
   */
  private final static int STATE_ACTIVE = 1;

  /**
   * State for deactivation.
   *
   * @suppress  This is internal grid API documentation
   */
  private final static int STATE_DEACTIVATED = 2;

  /**
   * State for waiting for proxy registration.
   *
   * @suppress  This is internal grid API documentation
   */
  private final static int STATE_INIT = 3;

  /**
   * The thread currently running the singleton.
   *
   * @suppress  This is internal grid API documentation
   */
  private Thread thread;

  /**
   * The last deactivated sweep thread, which may still be releasing the lock.
   *
   * @suppress  This is internal grid API documentation
   */
  private Thread ending;

  /**
   * Set when the lock is released only to compete for it again.
   *
   * @suppress  This is internal grid API documentation
   */
  private boolean yield;

  /**
   * Global name for singleton. This name must be globally unique across all nodes!
   *
   * @suppress  This is internal grid API documentation
   */
  private final String name;

  /**
   * Thread (node global) mutex for distributed locking.
   *
   * @suppress  This is internal grid API documentation
   */
  private final DistributedLock mutex;

  /**
   * State used by the sweep thread.
   *
   * @suppress  This is internal grid API documentation
   */
  private final int[] state = new int[] {STATE_NONE};

  /**
   * Proxy entry class.
   *
   * @suppress  This is internal grid API documentation
   */
  private static class ProxyEntry {
    final private Class<?> iface;
    final private Object instance;
    final private KeySet keySet;

    private ProxyEntry(Class<?> iface, Object instance, KeySet keySet) {
      this.iface = iface;
      this.instance = instance;
      this.keySet = keySet;
    }

    /**
     * Equality uses the interface name and the key set, not the instance, so registering the same
     * interface again under an equal key set is dropped and the first instance keeps serving.
     */
    @Override
    public int hashCode() {
      return iface.getName().hashCode();
    }

    @Override
    public boolean equals(Object o) {
      if (o instanceof ProxyEntry) {
        final ProxyEntry e = (ProxyEntry)o;
        // Names are compared rather than Class objects, so same-named interfaces from different
        // class loaders count as one entry.
        return e.iface.getName().equals(iface.getName()) ? (keySet == null ? e.keySet == null : keySet.equals(e.keySet)) : false;
      }
      return false;
    }
  }

  /**
   * List of all registered proxies.
   *
   * @suppress  This is internal grid API documentation
   */
  private final List<ProxyEntry> proxies = new ArrayList<>();

  /**
   * If a processor is provided it is called on enter, sweep and leave while the
   * singleton holds the lock. Without a processor, proxies must be registered.
   *
   * @suppress  This is internal grid API documentation
   */
  private SingletonProcessor processor;

  /**
   * Minimum time in milliseconds between sweep calls. With no delay, sweep is
   * only called upon wakeup calls.
   *
   * @suppress  This is internal grid API documentation
   */
  private long sweepDelayMillis;

  /**
   * Special wakeup call while sweeping, internal use.
   *
   * @suppress  This is internal grid API documentation
   */
  private final boolean[] wakeupCall = new boolean[] {false};

  /**
   * Singleton controls the distribution and system wide synchronization of operations.
   *
   * @param name  the unique name for the singleton
   */
  public Singleton(String name) {
    // Blank names are rejected because the name also becomes part of the distributed lock name and
    // the thread name.
    if (name == null || name.trim().length() == 0) {
      throw new RuntimeException("name can not be null or blank");
    }
    this.name = name;
    // The lock name is the simple class name plus the name, e.g. "Singleton:jobs" for name "jobs";
    // every Singleton with the same name, on any node, competes for this one lock.
    mutex = new DistributedLock(Singleton.class.getSimpleName() + ":" + name);
  }

  /**
   * Define processor to be used.
   * <li>The singleton must be deactivated when changing processor.</li>
   *
   * @param processor  the processor
   * @param sweepDelayMillis  the minimum time in milliseconds between sweep calls,
   *                          must not be negative
   */
  public void setProcessor(SingletonProcessor processor, long sweepDelayMillis) {
    // Checked before taking the monitor; a zero delay means sweep runs only on wakeup calls.
    if (sweepDelayMillis < 0) {
      throw new IllegalArgumentException("sweep delay can not be negative");
    }
    synchronized (this) {
      // A non-null thread means activated; the processor may only change while no sweep thread
      // exists.
      if (thread != null) {
        throw new IllegalStateException("processor can not be set for an activated singleton");
      }
      this.sweepDelayMillis = sweepDelayMillis;
      this.processor = processor;
    }
  }

  /**
   * Register a proxy to be executed in this singleton. The proxies will all be registered
   * before enter is called so that the singleton call may obtain them.
   * <li>The singleton must be deactivated when changing proxies.</li>
   *
   * @param iface  the proxy interface
   * @param instance  the instance to serve the calls
   */
  public void registerProxy(Class<?> iface, Object instance) {
    registerProxy(iface, "", instance);
  }

  /**
   * Register a proxy to be executed in this singleton. The proxies will all be registered
   * before enter is called so that the singleton call may obtain them. In case serving is
   * to be done under a system key then the key can be provided.
   * <li>The singleton must be deactivated when changing proxies.</li>
   *
   * @param iface  the proxy interface
   * @param key  the key of the instance
   * @param instance  the instance to serve the calls
   */
  public void registerProxy(Class<?> iface, String key, Object instance) {
    registerProxy(iface, KeySet.fromString(key), instance);
  }

  /**
   * Register a proxy to be executed in this singleton. The proxies will all be registered
   * before enter is called so that the singleton call may obtain them. In case serving is
   * to be done under a system key then the key can be provided through the key set.
   * <li>The singleton must be deactivated when changing proxies.</li>
   *
   * @param iface  the proxy interface
   * @param keySet  the key set of the instance
   * @param instance  the instance to serve the calls
   */
  public void registerProxy(Class<?> iface, KeySet keySet, Object instance) {
    synchronized (this) {
      if (thread != null) {
        throw new IllegalStateException("proxies can not be registered for an activated singleton");
      }
      // Proxies are only handed to the proxy server when the sweep thread starts, so registration
      // is closed once activated.
      final ProxyEntry entry = new ProxyEntry(iface, instance, keySet);
      if (!proxies.contains(entry)) {
        proxies.add(entry);
      }
    }
  }

  /**
   * Register a UI entry point for this singleton.
   *
   * @param entryPoint  the entry point class
   */
  public void registerUI(UIEntryPoint entryPoint) {
    registerUI(entryPoint, null);
  }

  /**
   * Register a UI entry point for this singleton.
   *
   * @param entryPoint  the entry point class
   * @param subName  the name to distinguish between several registrations
   */
  public void registerUI(UIEntryPoint entryPoint, String subName) {
    UI.register(this, entryPoint, subName);
  }

  /**
   * Used only in situations where code run during singleton initialization has
   * a dependency to {@link Singleton}. The singleton is only returned from its
   * own sweep thread while it is initializing, that is while its proxies are
   * being registered; otherwise null is returned.
   *
   * @return Singleton  the current singleton (while initializing) or null if called outside
   */
  public static Singleton get() {
    // Only the sweep thread of a singleton can see it here, and only in STATE_INIT, while its
    // proxies are being registered with the proxy server.
    if (Thread.currentThread() instanceof SingletonSweep) {
      final SingletonSweep sweep = (SingletonSweep)Thread.currentThread();
      final Singleton singleton = sweep.getSingleton();
      if (singleton.isInitializing()) {
        return singleton;
      }
    }
    return null;
  }

  /**
   * Thread running the processor acquiring mutex and sweeping.
   *
   * @suppress  This is internal grid API documentation
   */
  private class SingletonSweep extends Thread {
    private SingletonSweep() {
      setName(Singleton.class.getSimpleName() + ":" + name);
      // Daemon, so a running singleton does not keep the JVM alive.
      setDaemon(true);
      // Started inside the synchronized block of activate; the finally in run synchronizes on the
      // singleton before clearing thread, so it cannot clear it before activate has stored it.
      start();
    }

    @Override
    public void run() {
      // Discarding the owning module deactivates the singleton without waiting.
      final ModuleResource resource = new ModuleResource() {
        @Override
        public void discard() {
          deactivate();
        }

        @Override
        public int getType() {
          return 1;
        }
      };
      ModuleInfoImpl.addResource(resource);
      try {
        boolean again;
        long lastSweepTimeMillis = 0;
        // A deactivate that arrived before this thread ran has already set STATE_DEACTIVATED;
        // otherwise STATE_INIT makes get() return this singleton during proxy registration.
        synchronized (state) {
          // Check if the singleton was quickly deactivated during initialization
          if (state[0] == STATE_DEACTIVATED) {
            return;
          }
          state[0] = STATE_INIT;
        }
        // Register all configured proxies for this singleton
        for (ProxyEntry entry : proxies) {
          // Registration runs on this thread in STATE_INIT so code run by it can reach the
          // singleton through get().
          ProxyServer.registerProxy(entry.iface, entry.keySet, entry.instance);
        }
        // Each pass waits for the lock and sweeps; it repeats only after a yield has released the
        // lock.
        do {
          synchronized (state) {
            // STATE_DEACTIVATED with yield set means compete again rather than stop; the flag is
            // cleared here for the next round.
            if (state[0] == STATE_DEACTIVATED && !yield) {
              return;
            }
            state[0] = STATE_WAITING;
            yield = false;
            again = false;
          }
          // Interrupts from yield or deactivate end lockInterruptibly; the loop retries unless it
          // was a plain deactivation.
          while (!mutex.hasLock()) {
            try {
              mutex.lockInterruptibly();
              // Proxies are enabled before enter, and a failing enter is only logged: the node
              // keeps the lock and goes on sweeping.
              ProxyServerImpl.enableSingletonProxies(Singleton.this, true);
              if (processor != null) {
                try {
                  processor.enter();
                }
                catch (final Throwable throwable) {
                  NodeImpl.checkOOM(throwable);
                  logger.error("singleton enter " + name + " failed", throwable);
                }
              }
            }
            catch (final InterruptedException e) { // Interrupted by deactivate or yield
              synchronized (state) { // Potential deactivation request
                if (state[0] == STATE_DEACTIVATED) {
                  // A yield while still waiting just keeps competing for the lock.
                  if (!yield) {
                    return;
                  }
                  state[0] = STATE_WAITING;
                }
              }
            }
          }
          // Deactivation may arrive between acquiring the lock and here; returning lets the
          // finally block call leave and unlock.
          synchronized (state) {
            if (state[0] == STATE_DEACTIVATED && !yield) {
              return;
            }
            state[0] = STATE_ACTIVE;
          }
          // Sweep while active
          while (true) {
            boolean doSweep = false;
            final long now = System.currentTimeMillis();
            // Wait unless a delay is set and either no sweep has run yet or the delay has passed;
            // with a positive delay the first sweep therefore runs at once.
            if (sweepDelayMillis <= 0 || lastSweepTimeMillis != 0 && now < lastSweepTimeMillis + sweepDelayMillis) {
              synchronized (wakeupCall) {
                if (wakeupCall[0]) {
                  doSweep = true;
                  wakeupCall[0] = false;
                }
                else {
                  try {
                    final long nextSweepTimeMillis = lastSweepTimeMillis + sweepDelayMillis;
                    if (nextSweepTimeMillis == lastSweepTimeMillis) {
                      // Zero delay: sleep a second at a time, sweeping only when the wakeup flag
                      // is set.
                      wakeupCall.wait(1000);
                    }
                    else if (lastSweepTimeMillis == 0) {
                      doSweep = true;
                    }
                    else {
                      // Waits are clamped to 20..1000 ms so the network is checked at least once a
                      // second. With delay 5000 and the last sweep at 10000, now 12000 waits 1000
                      // ms and now 14990 waits 20 ms.
                      wakeupCall.wait(Math.min(1000, Math.max(20, nextSweepTimeMillis - now)));
                    }
                  }
                  catch (final InterruptedException ignore) { // Using interrupt for wake up calls
                  }
                }
              }
              // An interrupted or timed-out wait leaves doSweep false; a wakeup flag set meanwhile
              // is picked up on the next pass.
              if (!doSweep) {
                if (NetworkMonitor.isNetworkReachable()) {
                  continue;
                }
                // Losing the network gives up the lock so another node can take over; the state
                // check below releases it and the outer loop competes again.
                Singleton.this.yield(); // Need to yield if network disconnects
              }
            }
            // Deactivate and yield set the wakeup flag, so this check is reached; a yield releases
            // here and loops again, a plain deactivation breaks out to the finally block.
            synchronized (state) { // Potential deactivation from yield of mutex above
              if (state[0] == STATE_DEACTIVATED) {
                if (yield) {
                  again = true;
                  release();
                }
                break;
              }
            }
            // Use of processor is optional, we can do without
            if (processor != null) {
              try {
                processor.sweep();
              }
              catch (final Throwable throwable) {
                NodeImpl.checkOOM(throwable);
                logger.error("singleton sweep " + name + " failed", throwable);
              }
              // Taken after sweep returns, so the delay runs from the end of one sweep to the
              // start of the next.
              lastSweepTimeMillis = System.currentTimeMillis();
            }
          }
        } while (again);
      }
      finally {
        // Runs on every exit, including the early returns, so every path disables the proxies and
        // unlocks before the state is reset.
        ModuleInfoImpl.removeResource(resource);
        release();
        synchronized (state) {
          state[0] = STATE_NONE;
        }
        synchronized (Singleton.this) { // Thread variable
          thread = null;
        }
      }
    }

    private void release() {
      try {
        // Proxies are disabled before leave, and leave runs only while the lock is held; unlock
        // runs even if disabling throws.
        ProxyServerImpl.enableSingletonProxies(Singleton.this, false);
        if (processor != null && mutex.hasLock()) {
          try {
            processor.leave();
          }
          catch (final Throwable throwable) {
            NodeImpl.checkOOM(throwable);
            logger.error("singleton leave " + name + " failed", throwable);
          }
        }
      }
      finally {
        mutex.unlock();
      }
    }

    private Singleton getSingleton() {
      return Singleton.this;
    }
  }

  /**
   * Wake up singleton to run sweep if it is idle sleeping.
   * <li>Singleton must have a processor to listen to sweep.</li>
   */
  public void wakeup() {
    // Only an active singleton with a processor is woken; the flag stays set until the sweep
    // thread consumes it, so a wakeup during a running sweep causes one more sweep.
    synchronized(this) { // Monitor and thread variable
      if (isActive() && processor != null && thread != null) {
        synchronized (wakeupCall) {
          wakeupCall[0] = true;
          wakeupCall.notify(); // Trigger processing to call sweep
        }
        // The interrupt also reaches the sweep thread when it is blocked outside wakeupCall.wait.
        thread.interrupt();
      }
    }
  }

  /**
   * Get the sweep delay time.
   *
   * @return sweepDelayMillis  -
   */
  public long getSweepDelay() {
    synchronized(this) { // Monitor
      return sweepDelayMillis;
    }
  }

  /**
   * Set the sweep delay time to the specified number of milliseconds. This
   * can be set even if the singleton is active.
   *
   * @param sweepDelayMillis  the minimum time in milliseconds between sweep calls
   */
  public void setSweepDelay(long sweepDelayMillis) {
    // Takes effect on the next pass of the sweep loop; zero switches to sweeping on wakeup calls
    // only.
    synchronized(this) { // Monitor
      this.sweepDelayMillis = sweepDelayMillis;
    }
  }

  /**
   * Used when the singleton is in the initialization state which is prior
   * to running the processor in the activator thread.
   *
   * @return boolean  -
   */
  private boolean isInitializing() {
    synchronized(state) { // Monitor
      return state[0] == STATE_INIT;
    }
  }

  /**
   * Indicates whether the singleton is in waiting state.
   *
   * @return boolean  -
   */
  public boolean isWaiting() {
    synchronized(state) { // Monitor
      return state[0] == STATE_WAITING;
    }
  }

  /**
   * Indicates whether the singleton is in active state.
   *
   * @return boolean  -
   */
  public boolean isActive() {
    // Reflects lock ownership, not the state field, so it stays true until the sweep thread
    // unlocks.
    return mutex.hasLock();
  }

  /**
   * Release the lock and then compete for it again, giving other nodes a
   * chance to take over the singleton.
   */
  public void yield() {
    synchronized (this) { // Monitor and thread variable
      if (thread != null) {
        synchronized (state) { // Used by thread
          // STATE_DEACTIVATED with yield set tells the sweep thread to release the lock and then
          // compete again instead of ending.
          state[0] = STATE_DEACTIVATED;
          yield = true;
        }
        synchronized (wakeupCall) {
          wakeupCall[0] = true;
          wakeupCall.notify(); // Trigger processing to call sweep
        }
        thread.interrupt();
      }
    }
  }

  /**
   * Activate the singleton. This induces waiting for the global distributed
   * lock to enter the processor and then to run the sweep delay for repeated
   * sleeping and sweeping the processor. This method has no effect when calling
   * it when the singleton is already activated.
   */
  public void activate() {
    while (true) {
      final Thread previous;
      synchronized(this) { // Monitor
        previous = ending != null && ending.isAlive() ? ending : null;
        if (previous == null && thread == null) { // Thread variable
          // A singleton with neither processor nor proxies would only hold the lock, so it is
          // rejected.
          if (processor == null && proxies.size() == 0) {
            throw new IllegalStateException("empty singleton can not be activated");
          }
          // Calling activate again while a thread exists does nothing.
          thread = new SingletonSweep();
        }
      }
      if (previous == null) {
        return;
      }
      // A deactivated sweep thread is still releasing; wait for it to end first.
      try {
        previous.join();
      }
      catch (final InterruptedException ignore) { // Keep waiting until the thread ends
      }
    }
  }

  /**
   * Deactivate the singleton and release the lock without waiting.
   */
  public void deactivate() {
    deactivate(false);
  }

  /**
   * Deactivate the singleton and release the lock. If wait for completion is
   * true then this method will block until the sweep thread has ended.
   *
   * @param waitForCompletion  if true waits for lock to be released
   */
  public void deactivate(boolean waitForCompletion) {
    Thread waitThread = null;
    synchronized(this) { // Monitor and thread variable
      if (thread != null) {
        synchronized(state) {
          // Clearing yield turns a pending yield into a full stop.
          state[0] = STATE_DEACTIVATED;
          yield = false;
        }
        synchronized (wakeupCall) {
          wakeupCall[0] = true;
          wakeupCall.notify(); // Trigger processing to release lock
        }
        thread.interrupt();
        if (waitForCompletion) {
          waitThread = thread; // Wait until release of lock and processor is called
        }
        // Cleared at once; activate waits for this thread to end before starting a new one.
        ending = thread;
        thread = null;
      }
    }
    if (waitThread != null) {
      // Interrupts of the caller are ignored; the join repeats until the sweep thread has ended
      // after calling leave and unlock.
      while (waitThread.isAlive()) {
        try {
          waitThread.join();
        }
        catch (final InterruptedException ignore) { // Keep waiting until the thread ends
        }
      }
    }
  }
}
