package com.lorrovia.security.common;

import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * Idle objects are kept newest first, so the oldest idle object is always at the end of the list.
 */
public abstract class BaseObjectPool
{
  // Used by derived instances:
  public class PoolIdleException extends Exception {}; 
  public static final int UNLIMITED_POOL_SIZE = -1;
    
  /**
     * Create a new pool with the given sizes and idle times.
     * @param minObjects The minimum number of objects which will be retained in the pool when idle
     * @param targetMaxObjects The maximum number of objects checked out (or being created) before check out waits; UNLIMITED_POOL_SIZE for no limit
     * @param maxObjects Idle objects beyond this total count are expired after aggressiveHoldTime
     * @param typicalHoldTime After this many milliseconds, idle entries will be automatically kicked down to minObjects objects
     * @param aggressiveHoldTime After this many milliseconds, idle entries will be automatically kicked down to maxObjects objects
     * @param checkOutWaitTime The maximum number of milliseconds to wait at a time for an object to be checked in.  If zero or less, wait
     * forever.
     */
    protected BaseObjectPool(int minObjects, int targetMaxObjects, int maxObjects, long typicalHoldTime, long aggressiveHoldTime, long checkOutWaitTime)
    {
        softIdleTime = typicalHoldTime;
        hardIdleTime = aggressiveHoldTime;
        // The names are crossed: hardMax is the checkout limit targetMaxObjects, and softMax is
        // the idle trim level maxObjects.
        hardMax = targetMaxObjects;
        softMax = maxObjects;
        min = minObjects;
        maxWaitTime = checkOutWaitTime;
        
        // the container for objects checked out of the pool
        active = new HashSet();
        
        // objects available
        idle = new LinkedList();
        
        // lock on this
        creating  = 0;
    }
    /**
     * Create a new pool using one maximum and one idle time for both limits.
     */
    protected BaseObjectPool(int minObjects, int maxObjects, long holdTime, long checkOutWaitTime)
    {
      // Uses one value for both limits and one for both hold times, so only min and this maximum
      // shape the pool.
      this(minObjects,maxObjects,maxObjects,holdTime,holdTime,checkOutWaitTime);
    }
    /**
     * Method create must be defined by extender
     */
    protected abstract Object create(String key) throws Exception;
    /**
     * Method validate must be defined by extender
     * The return value is true if the object is valid, false otherwise.  False will result in kicking out a bad object
     */
    protected abstract boolean validate(Object that);
    /**
     * Method expire must be defined by extender
     */
    protected abstract void expire(Object that);
    /**
     * Returns the 'type' of the object for purposes of distributing them among multiple configurations.  
     * When we request an object, we must request the correct type.
     * Derived classes which depend on this functionality must override.
     */
    protected String getKind(Object that)
    {
      // Every object has the same kind by default, so any idle object matches. theKind must not be
      // null, because internalCheckOut calls equals on it.
      return "";
    }
    /**
     * Checks out an idle object of the given kind, or creates a new one when the pool allows it.
     * Returns null if interrupted while waiting.
     */
    protected Object internalCheckOut(String theKind) throws Exception, PoolIdleException
    {
      synchronized(this) 
      {
        while (true) 
        {
            // see if any in the idle pool will do
            if (idle.size() > 0) { 
              // Idle objects of other kinds are skipped and stay idle. A matching object that
              // fails validation is expired, and the scan goes on.
              Iterator  i = idle.listIterator();
              while (i.hasNext()) {
                Item v = (Item)(i.next());
                if (theKind.equals(getKind(v.thing)))
                  {
                    i.remove();
                    if (validate(v.thing)) {
                        active.add(v.thing);
                        return v.thing;
                    }
                    // if no good
                    expire(v.thing);
                  }
              }
            }
            
            // ok, conditionally, try to build a new one
            if( hardMax == UNLIMITED_POOL_SIZE )
            {
                // With no limit the pool never waits. The slot is counted in creating before the
                // lock is released.
                creating++;
                break;
            }

            // hey, if too many are active and out, we can't create a new one!
            if (getActiveCount() >= hardMax) {
              // The pool is at its limit, so wait for a check-in notify or a timeout, then loop to
              // rescan idle and recheck the limit. A timed wait does not give up.
              try { 
                if (maxWaitTime <= 0) {
                  wait();
                } else {
                  // wait just for awhile!!
                  wait(maxWaitTime);
                }
              }
              catch(InterruptedException e) {
                // interrupted while waiting: give up
                // Documented result on interrupt: the caller gets null, not an exception.
                return null;
              }
            }
            
            // otherwise, we can build a new one.
            else
            {

              // count idle and keep under max
              if (getCount() >= hardMax)
                {
                  // create room in the pool by kicking out an old one
                  Item v = (Item) idle.removeLast();
                  // This removal cannot fail. Active plus creating is below hardMax while active
                  // plus idle is at least hardMax, so idle holds more than creating. For example,
                  // hardMax 4, active 2, creating 0 and idle 2 leaves one idle object to evict.
                  expire(v.thing);	  
                }
      
              // go forth and build one.
              creating++;
              // Counting the slot before unlocking stops concurrent checkouts from overshooting
              // hardMax while create runs.
              break;
            }
      
            
            
          }
      }
      
      
      // If we get here, we're good to build a new one.
      // Create it outside the lock, then update the active list.
      try {
        // Runs outside the lock so a slow create does not block check-ins or other checkouts.
        Object o = create(theKind);
        synchronized(this) { 
          active.add(o);
          creating--;
        }
        return o;
      } catch(Exception e) {
        synchronized(this) {
          // Releases the reserved slot on failure so getActiveCount does not keep counting it.
          creating--;
          notify();
        }
        throw e;
      }
    }
    /**
     * Invoke this method to check out timed-out entries.  If you do
     * not invoke this method, idle objects are only trimmed on check in.
     * Expires idle objects beyond maxObjects that have been idle longer than
     * the aggressive hold time, then idle objects beyond minObjects that have
     * been idle longer than the typical hold time.
     * Returns recommended ms time to next timeout
     */
    public synchronized long checkTimeout() {
        long now = System.currentTimeMillis();
        int count = getCount();
        int i = idle.size();
        // Trims from the oldest end. For example, with min 2, softMax 5 and 7 idle objects all
        // older than hardIdleTime, this loop expires 2 and the next loop expires down to 2 if they
        // are older than softIdleTime.
        while ((i > 0) && (count > softMax)) {
          Item v = (Item)(idle.getLast());
          // The oldest object is still inside the hard idle time, so no newer one can be expired
          // either. This returns before the min trimming below.
          if (now < v.time + hardIdleTime) return hardIdleTime;
		  // if no good
          idle.removeLast();
          expire(v.thing);
          i--;
          count--;	      
        }
          
        while ((i > 0) && (count > min)) {
          Item v = (Item)(idle.getLast());
          // Stops at the first object still inside the soft idle time, because every object before
          // it is newer.
          if (now < v.time + softIdleTime) break;
          idle.removeLast();
          expire(v.thing);
          i--;
          count--;
        }
     
      return softIdleTime;
    }
    
    /**
     * Drops o from the pool without calling expire. Idle entries are matched by identity, not
     * equals.
     */
    public synchronized void remove(Object o) {
    	  if (!active.contains(o)) {
            Iterator it = idle.iterator();
    	    while( it.hasNext() )
            {
                Item v = (Item)(it.next());
                if( v.thing == o)
                {
                  idle.remove(v);
                  break;
                }
            }
    	    
    	  } else {
    	    active.remove(o);
    	    notify();
    	  }
    }
    
    /**
     * Use this method to check in; put object o back to the idle list. 
     */
    public synchronized void checkIn(Object o) 
    {
        active.remove(o);
        // Stamped with the check-in time so the idle timeouts count from now.
        idle.addFirst(new Item(System.currentTimeMillis(), o));
        checkTimeout();
        // Wakes one checkout waiting on the limit.
        notify();
    }
    
    
    /**
     *  Kill all objects in the idle list
     */
    public synchronized void clearIdle() 
    {
      // Expires every idle object and empties the list.
      while (idle.size() > 0) 
      {
        Item i = (Item)(idle.removeLast());
        expire(i.thing);
      }
    }
    
    /**
     * Kill all objects in the active list.  This can be very dangerous.
     */
    public synchronized void clearActive() {
      Iterator it = active.iterator();
	  while(it.hasNext())
      {
       Object o = it.next();
       expire(o);
      }
      active.clear();
      notifyAll();
    }
	
    public synchronized int getIdleCount()
    {
        return (idle.size());
    }
	
    public synchronized int getActiveCount() 
    {
      // Counts in-flight creations so they count against hardMax.
      return active.size()+creating;
    }
	
    public synchronized int getCount() 
    {
      // Excludes creating, unlike getActiveCount.
      return active.size()+idle.size();
    }


    private long maxWaitTime;
    private long softIdleTime;
    private long hardIdleTime;
    private int hardMax,softMax,min;
    private HashSet active;
    private LinkedList idle;
    /**
     * Guarded by this. Incremented before create and decremented after it succeeds or fails.
     */
    private int creating;
  
    protected class Item {
      long time;
      Object thing;
      Item(long time, Object o)
      {
          this.time = time;
          thing = o;
      }
    };
}
