package com.lorrovia.lawsec.util;

import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * This class provides a base class for an object pool,
 * which is a collection of objects.
 */
public abstract class BaseObjectPool {
    public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/util/BaseObjectPool.java,v 1.4.12.4 2004/04/05 20:37:37 devtwo Exp $";

    /**
     * Constant that represents no upper bound on the pool size
     */
    public static final int UNLIMITED_POOL_SIZE = -1;

    // checkout wait time, idle keepalive times and pool size limits
    private long maxWaitTime;
    private long softIdleTime;
    private long hardIdleTime;
    /**
     * hardMax (from targetMaxObjects) caps active plus in-creation objects. softMax (from
     * maxObjects) is only a pruning threshold, and min is the floor pruning stops at.
     */
    private int hardMax;
    private int softMax;
    private int min;

    // objects are contained in one of these two groups
    private HashSet active;
    /**
     * Idle items are kept newest first: checkIn adds at the front and pruning takes from the back,
     * so the last item is the oldest.
     */
    private LinkedList idle;

    // used to reserve a place while creating new objects
    private int creating;

    /**
     * general exception to represent hanging around too long and
     * having to expire pool objects.
     */
    public class PoolIdleException extends Exception {
    }

    /**
     * internal class that associates a timestamp with an idle object
     */
    protected class Item {
        long time;
        Object thing;

        Item(long time, Object thing) {
            this.time = time;
            this.thing = thing;
        }
    }

    /**
     * Constructor for the object pool. Different limits are
     * used in different situations.
     *
     * @param minObjects		objects in idle list are safe if less than minObjects
     * @param targetMaxObjects  the pool has this many objects
     * @param maxObjects		objects idle longere than maxObjects will be removed
     * @param typicalHoldTime	time an object can be checked-in before expiring
     * @param aggressiveHoldTime  time an objece can be checked-in before expiring aggressively
     * @param checkOutWaitTime	time to wait for a checked-out object
     */
    protected BaseObjectPool(int minObjects, int targetMaxObjects, int maxObjects,
                             long typicalHoldTime, long aggressiveHoldTime,
                             long checkOutWaitTime) {
        softIdleTime = typicalHoldTime;
        hardIdleTime = aggressiveHoldTime;
        hardMax = targetMaxObjects;
        softMax = maxObjects;
        min = minObjects;
        maxWaitTime = checkOutWaitTime;
        active = new HashSet();
        idle = new LinkedList();
        creating = 0;
    }

    /**
     * Constructor for the object pool. Simplified form
     *
     * @param minObjects		objects in idle list are safe if less than minObjects
     * @param maxObjects		the pool has this many objects
     * @param holdTime	time an object can be checked-in before expiring
     * @param waitTime	time to wait for a checked-out object
     */
    protected BaseObjectPool(int minObjects, int maxObjects, long holdTime, long waitTime) {
        // The simplified form uses one size for both caps and one time for both idle limits.
        this(minObjects, maxObjects, maxObjects, holdTime, holdTime, waitTime);
    }

    /**
     * Function to create an object that can be held in the pool.
     * Implemented in a derrived class
     *
     * @param kind	The category of object
     */
    protected abstract Object create(String kind) throws Exception;

    /**
     * Function to check the objects stored in the pool
     *
     * @param o	The object to check
     */
    protected abstract boolean validate(Object o);

    /**
     * Function that is called when an item is removed from
     * the pool due to error or age.
     * Implemented in a derrived class.
     *
     * @param o	The object being expired
     */
    protected abstract void expire(Object o);

    /**
     * Function that extracts a key for the item located in
     * the pool (used in deciding how to classify objects) By
     * default it returns an empty string, but
     * subclasses can override this function.
     *
     * @param o	The object being categorized
     */
    protected String getKind(Object o) {
        // With the default, every object has kind "", so any idle object can satisfy any request.
        return "";
    }

    /**
     * Function to check out an object from the pool, reusing an idle
     * one or creating a new one. The "kind" string can be used to
     * categorize different kinds of objects.
     *
     * @param kind	The category of object
     */
    protected Object internalCheckOut(String kind) throws Exception, PoolIdleException {
        // look for an unused previously created object matching the kind
        // required
        synchronized (this) {
            // The scan reruns after every wait, because a wakeup means an object may have been
            // checked in.
            for (; ; ) {
                if (idle.size() > 0) {
                    Iterator i = idle.listIterator();
                    while (i.hasNext()) {
                        Item v = (Item) i.next();
                        // Idle objects of another kind are left in place.
                        if (kind.equals(getKind(v.thing))) {
                            i.remove();
                            // make sure the object is still functional
                            if (validate(v.thing)) {
                                active.add(v.thing);
                                return v.thing;
                            } else {
                                // we need a new object, don't reuse the old one
                                expire(v.thing);
                            }
                        }
                    }
                }
                if (hardMax == UNLIMITED_POOL_SIZE) {
                    // unlimited pool size, ignore getCount()
                    break;
                }
                // getActiveCount includes reserved creations, so concurrent creators cannot exceed
                // hardMax.
                if (getActiveCount() >= hardMax) {
                    // already have max active objects
                    // Wait for something to be freed up
                    try {
                        if (maxWaitTime <= 0) {
                            wait();
                        } else {
                            // maxWaitTime of zero or less waits for a notify. A timed wait that
                            // expires just loops back, so the caller can wait several rounds.
                            wait(maxWaitTime);
                        }
                    } catch (InterruptedException e) {
                        // An interrupt ends the checkout with null rather than an exception.
                        return null;
                    }
                } else if (getCount() >= hardMax) {
                    // already have max objects, but not active
                    Item v = (Item) idle.removeLast();
                    expire(v.thing);
                    break;
                } else {
                    break;
                }
            }
            // reserve a spot, so we don't have simultaneous
            // object creation testing on getCount().
            creating++;
        }
        // create runs outside the lock so a slow creation does not block check-ins. The
        // reservation taken above holds its place.
        try {
            Object o = create(kind);
            synchronized (this) {
                active.add(o);
                creating--;
            }
            return o;
        } catch (Exception e) {
            synchronized (this) {
                // The reservation is released on failure before rethrowing, or the pool would stay
                // counted as fuller than it is.
                creating--;
                notify();
            }
            throw e;
        }
    }

    /**
     * Function to prune and keep the pool at a reasonable level.
     * This function can be called by an external thread.
     * The internal function also calls it on certain events.
     */
    public synchronized long checkTimeout() {
        long now = System.currentTimeMillis();
        int count = getCount();
        int i = idle.size();
        // Above softMax, only objects idle past hardIdleTime go. If the oldest is younger, the
        // method returns early and skips the min pass.
        while (i > 0 && count > softMax) {
            // remove high usage items (the least recently used)
            Item v = (Item) idle.getLast();
            // if we aren't old, just abort (since the idle list is in order)
            // and try again later.
            if (now < v.time + hardIdleTime) {
                return hardIdleTime;
            }
            idle.removeLast();
            expire(v.thing);
            i--;
            count--;
        }
        // Down to min, objects idle past softIdleTime are expired.
        while (i > 0 && count > min) {
            // remove items that are too old
            Item v = (Item) idle.getLast();
            // if we aren't old, just abort (since the idle list is in order)
            // and try again later.
            if (now < v.time + softIdleTime) {
                break;
            }
            idle.removeLast();
            expire(v.thing);
            i--;
            count--;
        }
        return softIdleTime;
    }

    /**
     * Function that removes an object from out pool. It should
     * have been previously checked out.
     *
     * @param o	object to be removed
     */
    public synchronized void remove(Object o) {
        // Removal drops the object from the pool without calling expire.
        if (active.contains(o)) {
            active.remove(o);
            notify();
        } else {
            Iterator it = idle.iterator();
            while (it.hasNext()) {
                Item v = (Item) it.next();
                if (v.thing == o) {
                    idle.remove(v);
                    return;
                }
            }
        }
    }

    /**
     * Return an object to our pool.  It can be reused.
     *
     * @param o	the object being checked in
     */
    public synchronized void checkIn(Object o) {
        active.remove(o);
        // The checked-in object becomes the newest idle item. Pruning runs before notify wakes one
        // waiting checkout.
        idle.addFirst(new Item(System.currentTimeMillis(), o));
        checkTimeout();
        notify();
    }

    /** Function to clear and expire the pool. */
    public synchronized void clearIdle() {
        while (idle.size() > 0) {
            Item i = (Item) idle.removeLast();
            expire(i.thing);
        }
    }

    /** Function to clear and expire the active items. */
    public synchronized void clearActive() {
        // Each active object is expired and leaves the active set, so its slot is free again.
        Iterator it = active.iterator();
        while (it.hasNext()) {
            Object o = it.next();
            expire(o);
        }
        active.clear();
        notifyAll();
    }

    /**
     * Return the number of idle objects in the pool
     */

    public synchronized int getIdleCount() {
        return idle.size();
    }

    /**
     * Return the number of active objects in the pool
     */
    public synchronized int getActiveCount() {
        // Active count includes reservations still being created, unlike getCount.
        return active.size() + creating;
    }

    /**
     * Return the total number of objects in the pool
     */
    public synchronized int getCount() {
        return active.size() + idle.size();
    }
}
