package com.lorrovia.rdtech.util;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.WeakHashMap;

public abstract class ObjectPool {
    public static final String WhatStr =
            "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/rdtech/util/Attic/ObjectPool.java,v 1.11.8.1.2.5 2008/06/19 13:14:10 devuser Exp $";

    // Pool parameters
    //
    private boolean verboseActiveRef;
    private long holdTimeOverMin, holdTimeOverSoftMax;
    private int hardMax, softMax, min, reuseLimit;
    private long maxWaitTime;

    // State variables
    //
    private WeakHashMap active;
    private LinkedList idle;
    private int waiting, creating;
    private long overSoftMaxStart = 0;
    private ReferenceQueue orphanQueue;

    // Statistics and monitoring variables
    //
    private ObjectPoolStats poolStats;

    private String poolName;
    private static long poolInstanceNbr = 0;
    private boolean isManagedPool;

    // Vars for reducing CPU use in managed state
    //
    private long lastManagedCheckTime;
    private long nextCheckTimeInterval;

    // Static variables for storing/reporting defaults...
    //
    public static final long   MAX_WAIT_DEFAULT = 5000;
    public static final int    REUSE_LIMIT_DEFAULT = 1000;
    /**
     * Both minimum hold times are in milliseconds.
     */
    public static final int    MIN_HOLD_TIME_OVER_MIN_OBJECTS = 3000;
    public static final int    MIN_HOLD_TIME_OVER_SOFTMAX_OBJECTS = 3000;

    /**
     * Subclasses must use one of the parameterised constructors.
     */
    private ObjectPool() {
    }

    /**
     * @param minObjects
     *        Minimum number of objects to keep, if available.
     * @param softMaxObjects
     *        The value above which excess (idle) objects are
     *        allowed to exist.
     * @param hardMaxObjects
     *        The absolute maximum number of objects that are allowed to
     *        be created, active or idle.  Requests for more than
     *        hardMaxObjects will block until an active (outstanding) object
     *        is checked in (becoming idle) or until an idle object expires.
     * @param holdTimeOverMinObjects
     *        The amount of time over minObjects that will be
     *        allowed before excessive objects are discarded.
     * @param holdTimeOverSoftMaxObjects
     *        The amount of time over softMaxObjects that will be
     *        allowed before excessive objects are discarded.
     * @param maxWaitTime
     *        The maximum wait time until a blocked checkOut of an
     *        object times out.
     * @param reuseLimit
     *        The maximum number of times that the same pooled
     *        object instance will be used. After that it will be discarded.
     *        0 means reuse is never allowed.
     * @param isManagedPool
     *        Will this pool take part in the automated
     *        checkTimeout scans?
     */
    protected ObjectPool(int minObjects, int softMaxObjects, int hardMaxObjects, long holdTimeOverMinObjects,
            long holdTimeOverSoftMaxObjects, long maxWaitTime, int reuseLimit, boolean isManagedPool) {

        // Validate and store the parameters first; the stats object below is built from the stored
        // fields.
        setPoolParameters(minObjects, softMaxObjects, hardMaxObjects, holdTimeOverMinObjects, holdTimeOverSoftMaxObjects,
                maxWaitTime, reuseLimit);

        active = new WeakHashMap();
        idle = new LinkedList();
        creating = 0;
        waiting = 0;

        // Collect stats, register for automatic monitoring
        //
        this.isManagedPool = isManagedPool;

        // Set up orphan detection GC
        //
        orphanQueue = new ReferenceQueue();

        // Init the statistics
        //
        poolInstanceNbr++;
        poolName = "OBJECT_POOL_" + poolInstanceNbr;
        poolStats =
                new ObjectPoolStats(poolName, this.min, this.softMax, this.hardMax, this.holdTimeOverMin,
                        this.holdTimeOverSoftMax, System.currentTimeMillis(), this.maxWaitTime, this.reuseLimit,
                        this.isManagedPool);

        lastManagedCheckTime = 0;
        // Together with lastManagedCheckTime 0, this makes the first managed check run
        // immediately.
        nextCheckTimeInterval = holdTimeOverMinObjects;

        // The property is matched case-insensitively against "ON"; any other value, or no value,
        // leaves verbose references off.
        String verboseActiveRefStr = System.getProperty("com.lorrovia.db.verboseActiveRef");
        if (verboseActiveRefStr != null && verboseActiveRefStr.equalsIgnoreCase("ON"))
            this.verboseActiveRef = true;
        else
            this.verboseActiveRef = false;
        poolStats.setVerboseActiveRef(verboseActiveRef);

        // Registration comes last, after every field is initialised.
        if (this.isManagedPool) {
            ObjectPoolManager.getManager().add(this);
        }
    }

    /**
     * Creates a managed pool.
     * 
     * @param minObjects
     *        Minimum number of objects to keep, if available.
     * @param softMaxObjects
     *        The value above which excess (idle) objects are
     *        allowed to exist.
     * @param hardMaxObjects
     *        The absolute maximum number of objects that are allowed to
     *        be created, active or idle.
     * @param holdTimeOverMinObjects
     *        The amount of time over minObjects that will be
     *        allowed before excessive objects are discarded.
     * @param holdTimeOverSoftMaxObjects
     *        The amount of time over softMaxObjects that will be
     *        allowed before excessive objects are discarded.
     * @param maxWaitTime
     *        The maximum wait time until a blocked checkOut of an object
     *        times out.
     * @param reuseLimit
     *        The maximum number of times that the same pooled object instance
     *        will be used before it is discarded. 0 means reuse is never allowed.
     */
    protected ObjectPool(int minObjects, int softMaxObjects, int hardMaxObjects, long holdTimeOverMinObjects,
            long holdTimeOverSoftMaxObjects, long maxWaitTime, int reuseLimit) {

        this(minObjects, softMaxObjects, hardMaxObjects, holdTimeOverMinObjects, holdTimeOverSoftMaxObjects, maxWaitTime,
                reuseLimit, true);
    }

    /**
     * Creates a managed pool with the default reuse limit.
     * 
     * @param minObjects
     *        Minimum number of objects to keep, if available.
     * @param softMaxObjects
     *        The value above which excess (idle) objects are allowed to exist.
     * @param hardMaxObjects
     *        The absolute maximum number of objects that are allowed to be
     *        created, active or idle.
     * @param holdTimeOverMinObjects
     *        The amount of time over minObjects that will be allowed
     *        before excessive objects are discarded.
     * @param holdTimeOverSoftMaxObjects
     *        The amount of time over softMaxObjects that will be allowed
     *        before excessive objects are discarded.
     * @param maxWaitTime
     *        The maximum wait time until a blocked checkOut
     *        of an object times out.
     */
    protected ObjectPool(int minObjects, int softMaxObjects, int hardMaxObjects, long holdTimeOverMinObjects,
            long holdTimeOverSoftMaxObjects, long maxWaitTime) {
        this(minObjects, softMaxObjects, hardMaxObjects, holdTimeOverMinObjects, holdTimeOverSoftMaxObjects, maxWaitTime,
                REUSE_LIMIT_DEFAULT, true);
    }

    /**
     * Creates a managed pool with the default wait time and reuse limit.
     * 
     * @param minObjects
     *        Minimum number of objects to keep, if available.
     * @param softMaxObjects
     *        The value above which excess (idle) objects are allowed to exist.
     * @param hardMaxObjects
     *        The absolute maximum number of objects that are allowed to be
     *        created, active or idle.  Requests for more than hardMaxObjects
     *        will block until an active (outstanding) object is checked in
     *        (becoming idle) or until an idle object expires.
     * @param holdTimeOverMinObjects
     *        The amount of time over minObjects that will be allowed
     *        before excessive objects are discarded.
     * @param holdTimeOverSoftMaxObjects
     *        The amount of time over softMaxObjects that will be allowed
     *        before excessive objects are discarded.
     */
    protected ObjectPool(int minObjects, int softMaxObjects, int hardMaxObjects, long holdTimeOverMinObjects,
            long holdTimeOverSoftMaxObjects) {
        this(minObjects, softMaxObjects, hardMaxObjects, holdTimeOverMinObjects, holdTimeOverSoftMaxObjects,
                MAX_WAIT_DEFAULT, REUSE_LIMIT_DEFAULT, true);

    }

    /**
     * Creates a managed pool whose hard maximum equals its soft maximum and
     * whose hold times are equal.
     * 
     * @param minObjects
     *        Minimum number of objects to keep, if available.
     * @param softMaxObjects
     *        The maximum number of objects.
     * @param holdTimeOverMinObjects
     *        The amount of time over minObjects (and softMaxObjects) that will
     *        be allowed before excessive objects are discarded.
     */
    protected ObjectPool(int minObjects, int softMaxObjects, long holdTimeOverMinObjects) {
        this(minObjects, softMaxObjects, softMaxObjects, holdTimeOverMinObjects, holdTimeOverMinObjects, MAX_WAIT_DEFAULT,
                REUSE_LIMIT_DEFAULT, true);
    }

    /**
     * kind - the type of object
     */
    protected abstract Object create(String kind) throws Exception;

    /** 
    Called when an object is checked in and before an idle object is reused.
    
    @param thing A pooled object.
    
    @return false if the object should be discarded, otherwise true.
    */
    protected abstract boolean validate(Object thing);

    /**
     * Called outside the pool lock, except when checkTimeout runs from checkIn. Exceptions it
     * throws are logged and ignored.
     */
    protected abstract void expire(Object thing);

    /**
     * The default gives every object the same kind. Pools holding several kinds must override this
     * so checkOut can match idle objects by kind.
     */
    protected String getKind(Object thing) {
        return "";
    }

    /**
     * The primary checkOut method, using the pool's maximum wait time.
     *
     */
    protected Object internalCheckOut(String kind) throws Exception, PoolIdleException {
        return (internalCheckOut(kind, maxWaitTime));
    }

    /**
     * The actual checkOut method.
     *
     * @param kind  The type of object to be checked out
     * @param maxWait The maximum time to block waiting for an object to be available.
     * @exception Exception
     * @exception PoolIdleException
     * @return Object
     */
    protected Object internalCheckOut(String kind, long maxWait) throws Exception, PoolIdleException {

        long totalWaitTime = 0;
        Iterator idleIterator;
        ArrayList doomed = new ArrayList();

        try {
            synchronized (this) {

                while (true) {
                    idleIterator = null;
                    if (idle.size() > 0)
                        idleIterator = idle.listIterator();
                    while (idleIterator != null && idleIterator.hasNext()) {
                        Item tempItem = (Item) idleIterator.next();
                        // kind is dereferenced here whenever idle objects exist, so it must not be
                        // null.
                        if (kind.equals(getKind(tempItem.thing))) {
                            idleIterator.remove();
                            if (validate(tempItem.thing)) {
                                putInActive(tempItem.thing, kind, tempItem.reuseCount);
                                poolStats.incrementTotalReuses();
                                return tempItem.thing;
                            } else {
                                poolStats.incrementExpireFailValidate(getKind(tempItem.thing));
                                doomed.add(tempItem.thing);
                                // The item is already removed, so a count equal to softMax here
                                // means the pool has just dropped from softMax + 1. That closes
                                // the over-softMax period started at overSoftMaxStart. The same
                                // check-after-removal rule applies at every other "getCount() ==
                                // softMax" test.
                                if (getCount() == softMax)
                                    poolStats.addToTotalOverSoftMaxTime(System.currentTimeMillis() - overSoftMaxStart);
                            }
                        }
                    }

                    // The pool has not been maxed out: make room if needed and create
                    //
                    if ((active.size() + creating) < hardMax) {
                        // Make room by evicting the oldest idle object. The scan above has already
                        // taken every idle object of this kind, so the evicted one is always of
                        // another kind. Idle is never empty here: count + creating >= hardMax >
                        // active + creating means idle.size() > 0. Example: hardMax 10, active 6,
                        // creating 1, idle 3 gives 7 < 10 and 10 >= 10, so one idle object goes
                        // and the total with the new object stays at 10.
                        if ((getCount() + creating) >= hardMax) {
                            Item tempItem = (Item) idle.removeLast();
                            if (getCount() == softMax)
                                poolStats.addToTotalOverSoftMaxTime(System.currentTimeMillis() - overSoftMaxStart);
                            doomed.add(tempItem.thing);
                            poolStats.incrementExpireWrongKind();
                        }
                        // Reserve a slot before releasing the lock so create() can run unlocked.
                        // Both the success and the failure paths below give the slot back.
                        creating++;
                        poolStats.saveMaxCreating(creating);
                        break;
                    }

                    // Wait for an object to be checked in
                    //
                    poolStats.incrementTotalWaits();
                    waiting++;
                    poolStats.saveMaxWaiting(waiting);
                    long startWait = System.currentTimeMillis();
                    try {
                        // The remaining budget is what is passed to wait. A caller-supplied
                        // maxWait of 0 or less skips the wait and times out on the first pass.
                        if (maxWait - totalWaitTime > 0)
                            wait(maxWait - totalWaitTime);
                    } catch (InterruptedException ie) {
                        poolStats.incrementTotalWaitInterrupts();
                    }
                    waiting--;
                    long waitTime = System.currentTimeMillis() - startWait;
                    totalWaitTime += waitTime;
                    poolStats.addToTotalWaitTime(waitTime, kind);

                    // A timeout ends in a RuntimeException, after waiting has already been
                    // decremented.
                    if (totalWaitTime >= maxWait) {
                        poolStats.incrementTotalWaitTimeOuts();
                        String msg =
                                "The wait time of " + maxWait + " for an object of kind \"" + kind + "\" was exceeded.";
                        logError(msg);
                        throw (new RuntimeException("ObjectPool.checkOut: " + msg));
                    }
                }
            }
        } finally {
            // Expire the discarded objects outside the lock on every exit, including return and
            // exception. An exception from one expire() is logged and does not stop the rest.
            Iterator iter = doomed.listIterator();
            while (iter.hasNext()) {
                String objectKind = "UNKNOWN";
                try {
                    Object obj = iter.next();
                    objectKind = getKind(obj);
                    expire(obj);
                } catch (Exception ex) {
                    log("InternalCheckout Ignoring exception thrown by kind \"" + objectKind + "\" during expire:  "
                            + ex);
                }
            }
        }

        // Create the new object outside the lock
        //
        long startCreate = System.currentTimeMillis();
        // The object is created outside the lock so slow creation does not block other checkouts
        // and check-ins. The slot stays held through creating.
        try {
            Object obj = create(kind);
            synchronized (this) {
                putInActive(obj, kind, 0);
                // The count has just risen past softMax, which opens an over-softMax period. It is
                // closed when a removal brings the count back to softMax.
                if (getCount() == softMax + 1) {
                    overSoftMaxStart = System.currentTimeMillis();
                    poolStats.incrementTotalTimesOverSoftMax();
                }
                poolStats.saveMaxObject(getCount());

                // Collect time and success stats
                //
                poolStats.addToTotalSuccessfulCreateTime(System.currentTimeMillis() - startCreate, kind);
                poolStats.incrementTotalCreateSuccesses();
                creating--;
            }
            return (obj);
        } catch (Exception e) {
            synchronized (this) {
                creating--;
                poolStats.addToTotalFailedCreateTime(System.currentTimeMillis() - startCreate, kind);
                poolStats.incrementTotalCreateFailures(kind);
            }
            logError("Create of kind \"" + kind + "\" failed." + System.getProperty("line.separator") + e);
            throw e;
        } catch (Error e) {
            synchronized (this) {
                creating--;
                poolStats.addToTotalFailedCreateTime(System.currentTimeMillis() - startCreate, kind);
                poolStats.incrementTotalCreateFailures(kind);
            }
            logError("Create of kind \"" + kind + "\" failed." + System.getProperty("line.separator") + e);
            throw e;
        }
    }

    /**
     * Put this object on the active list
     */
    private void putInActive(Object obj, String kind, int prevReuseCount) {

        // If verboseActiveRefs then append stack trace to kind
        //
        if (verboseActiveRef) {
            String newLine = System.getProperty("line.separator");
            StackTraceElement stacks[] = new Throwable().getStackTrace();
            int numLines = stacks.length;
            if (numLines > 10)
                numLines = 10;
            kind = kind + " Trace: " + newLine;
            for (int i = 0; i < numLines; i++)
                kind = kind + stacks[i].toString() + newLine;
        }

        // The value is only a weak reference to its own key, so the map entry does not keep the
        // object reachable. If a caller drops a checked-out object, the WeakHashMap loses the
        // entry and the ActiveRef is enqueued on orphanQueue for checkTimeout.
        ActiveRef activeRef = new ActiveRef(obj, orphanQueue, kind, prevReuseCount + 1);
        ActiveRef activeWithSameKey = (ActiveRef) active.put(obj, activeRef);

        // Check for duplicate in active list
        //
        if (activeWithSameKey != null) {
            // put() has replaced the earlier ActiveRef for an equal object, so restore it before
            // failing. The new object is never added to active.
            active.put(activeWithSameKey.get(), activeWithSameKey); // Put it back
            poolStats.incrementFailDuplicate(kind);

            String msg =
                    "Duplicate object of kind \"" + kind + "\" was detected. " + "Pooled objects must fulfill equals "
                            + "such that no duplicates will exist.";
            logError(msg);
            throw (new RuntimeException("ObjectPool.checkOut: " + msg));
        }

        poolStats.saveMaxActive(active.size());
    }

    public synchronized void setPoolParameters(int minObjects, int softMaxObjects, int hardMaxObjects,
            long holdTimeOverMinObjects, long holdTimeOverSoftMaxObjects, long maxWaitTime, int reuseLimit) {
        // Enforced order: 0 <= min <= softMax <= hardMax. Both hold times must be at least 3000
        // ms, and maxWait and reuseLimit must not be negative. On any violation no field is
        // changed.
        if (minObjects < 0 || minObjects > softMaxObjects)
            throw (new ObjectPoolParameterException(
                    "ObjectPool.setPoolParameters: minObjects(" + minObjects + ") must be greater than "
                            + "or equal to 0 and " + "less than or equal to softMaxObjects(" + softMaxObjects + ")"));

        if (softMaxObjects > hardMaxObjects)
            throw (new ObjectPoolParameterException(
                    "ObjectPool.setPoolParameters: softMaxObjects(" + softMaxObjects + ") must be less than or "
                            + "equal to hardMaxObjects(" + hardMaxObjects + ")"));

        if (holdTimeOverMinObjects < MIN_HOLD_TIME_OVER_MIN_OBJECTS)
            throw (new ObjectPoolParameterException(
                    "ObjectPool.setPoolParameters: holdTimeOverMinObjects(" + holdTimeOverMinObjects + ") must "
                            + "be greater than or equal to " + MIN_HOLD_TIME_OVER_MIN_OBJECTS));

        if (holdTimeOverSoftMaxObjects < MIN_HOLD_TIME_OVER_SOFTMAX_OBJECTS)
            throw (new ObjectPoolParameterException(
                    "ObjectPool.setPoolParameters: holdTimeOverSoftMaxObjects(" + holdTimeOverSoftMaxObjects
                            + ") must be greater than or equal to " + MIN_HOLD_TIME_OVER_SOFTMAX_OBJECTS));

        if (maxWaitTime < 0)
            throw (new ObjectPoolParameterException("ObjectPool.setPoolParameters: maxWaitTime(" + maxWaitTime
                    + ") must be greater than " + "or equal to 0"));

        if (reuseLimit < 0)
            throw (new ObjectPoolParameterException("ObjectPool.setPoolParameters: reuseLimit(" + reuseLimit
                    + ") must be greater than " + "or equal to 0"));

        this.min = minObjects;
        this.softMax = softMaxObjects;
        this.hardMax = hardMaxObjects;
        this.holdTimeOverMin = holdTimeOverMinObjects;
        this.holdTimeOverSoftMax = holdTimeOverSoftMaxObjects;
        this.maxWaitTime = maxWaitTime;
        this.reuseLimit = reuseLimit;

        // Set the stats with the new values
        //
        if (poolStats != null) {
            poolStats.setPoolMin(min);
            poolStats.setPoolSoftMax(softMax);
            poolStats.setPoolHardMax(hardMax);
            poolStats.setPoolHoldTimeOverMin(holdTimeOverMin);
            poolStats.setPoolHoldTimeOverSoftMax(holdTimeOverSoftMax);
            poolStats.setPoolMaxWait(maxWaitTime);
            poolStats.setPoolReuseLimit(reuseLimit);
        }
    }

    public synchronized String getPoolName() {
        return poolName;
    }

    public synchronized void setPoolName(String poolName) {

        // If managed then remove from manager and add back with new name
        //
        if (isManagedPool) {
            ObjectPoolManager.getManager().remove(this);
        }

        // Spaces in the stored name become underscores.
        this.poolName = poolName.replace(' ', '_');
        poolStats.setPoolName(poolName);

        if (isManagedPool) {
            ObjectPoolManager.getManager().add(this);
        }
    }

    public synchronized boolean getVerboseActiveRef() {
        return verboseActiveRef;
    }

    public synchronized void setVerboseActiveRef(boolean verboseActiveRef) {
        this.verboseActiveRef = verboseActiveRef;
        if (poolStats != null)
            poolStats.setVerboseActiveRef(verboseActiveRef);
    }

    public synchronized boolean isManagedPool() {
        return isManagedPool;
    }

    public synchronized void setManagedPool(boolean isManagedPool) {

        // Registration changes only when the flag actually changes.
        if (this.isManagedPool != isManagedPool) {

            // Remove from manager if existing as managed pool
            //
            if (this.isManagedPool) {
                ObjectPoolManager.getManager().remove(this);
            }

            // Add back if now marked managed
            //
            else {
                ObjectPoolManager.getManager().add(this);
            }

            // Set stats object
            //
            poolStats.setIsManagedPool(isManagedPool);
        }

        // Finally set actual value
        //
        this.isManagedPool = isManagedPool;
    }

    public synchronized int getMin() {
        return (this.min);
    }

    public synchronized int getSoftMax() {
        return (this.softMax);
    }

    public synchronized int getHardMax() {
        return (this.hardMax);
    }

    public synchronized long getHoldTimeOverMin() {
        return (this.holdTimeOverMin);
    }

    public synchronized long getHoldTimeOverSoftMax() {
        return (this.holdTimeOverSoftMax);
    }

    public synchronized long getMaxWaitTime() {
        return (this.maxWaitTime);
    }

    public synchronized int getReuseLimit() {
        return (this.reuseLimit);
    }

    /**
     * Check to see if its time to do a checkTimeout(). If so, perform the check.
     * 
     * @return the time until the next check is due
     */
    synchronized long managedCheckTimeout() {
        long timeNow = System.currentTimeMillis();
        // lastManagedCheckTime starts at 0, so the first call always runs checkTimeout. Otherwise
        // it returns the time still to go. Example: with an interval of 3000 and 1000 ms since the
        // last check, it returns 2000.
        if ((timeNow - lastManagedCheckTime) >= nextCheckTimeInterval) {
            lastManagedCheckTime = timeNow;
            nextCheckTimeInterval = checkTimeout();
            return nextCheckTimeInterval;
        } else {
            return nextCheckTimeInterval - (timeNow - lastManagedCheckTime);
        }
    }

    /**
     * Check the pool for expired (idle) objects and remove orphaned (leaked or "lost") objects
     *
     */
    long checkTimeout() {

        long now = System.currentTimeMillis();
        ArrayList doomed = new ArrayList();

        try {

            synchronized (this) {

                // Step 0: Check for any orphaned objects and discard their
                // wrapper instances. (Note: The orphan queue is created
                // in the constructor so we don't have to worry about
                // NullPointerExceptions here.)
                //
                ActiveRef actRef;
                // Each enqueued ActiveRef is an object that was checked out and never checked in.
                // It is counted and its active time recorded, and one waiter is woken because a
                // slot has been freed.
                while ((actRef = (ActiveRef) orphanQueue.poll()) != null) {
                    poolStats.incrementTotalOrphans(actRef.kind);
                    active.remove(actRef);
                    if (getCount() == softMax)
                        poolStats.addToTotalOverSoftMaxTime(now - overSoftMaxStart);
                    poolStats.addToTotalActiveTime(now - actRef.checkOutTime, actRef.kind);

                    logError("Orphan of kind \"" + actRef.kind + "\" was identified and removed.");

                    notify(); // Notify one waiter
                }

                // Step 1: If count (active + idle) is greater than softMax,
                // remove timed out excess objects.
                //
                int count = getCount();

                // Step 1 removes at most idle.size() objects and stops when the count reaches
                // softMax. Example: softMax 5, min 2, active 4, idle 4 (count 8) removes up to 3
                // timed-out idle objects, leaving count 5 and idle 1. Step 2 may then remove that
                // last one if it is older than holdTimeOverMin.
                for (int idleSize = idle.size(); idleSize > 0 && count > softMax; idleSize--, count--) {
                    // Remove last check timeout object
                    //
                    Item tempItem = (Item) idle.getLast();
                    // Idle is ordered newest-first, so once the tail object has not timed out,
                    // every remaining one is younger. Return at once, skipping step 2, and
                    // schedule the next check one holdTimeOverSoftMax later.
                    if (now < (tempItem.time + holdTimeOverSoftMax)) {
                        return holdTimeOverSoftMax;
                    }
                    idle.removeLast();
                    if (getCount() == softMax)
                        poolStats.addToTotalOverSoftMaxTime(now - overSoftMaxStart);
                    doomed.add(tempItem.thing);
                    poolStats.incrementExpireOverSoftMaxTimeOut();
                }

                // Step 2: If count (active + idle) is greater than min, then
                // remove excess items on the excess (idle) available objects until
                // minObjects is reached or we hit a non-timed out object.
                //
                for (int idleSize = idle.size(); idleSize > 0 && count > min; idleSize--, count--) {

                    // Remove last check timed out object
                    //

                    Item tempItem = (Item) idle.getLast();
                    if (now < (tempItem.time + holdTimeOverMin)) {
                        return holdTimeOverMin;
                    }
                    idle.removeLast();
                    doomed.add(tempItem.thing);
                    poolStats.incrementExpireOverMinTimeOut();
                }
                return holdTimeOverMin;
            } // End synchronized

        } finally {
            // Finally, run the (potentially long running) expire() method on all the
            // doomed objects.
            Iterator iter = doomed.listIterator();
            while (iter.hasNext()) {
                String objectKind = "UNKNOWN";
                try {
                    Object obj = iter.next();
                    objectKind = getKind(obj);
                    expire(obj);
                } catch (Exception ex) {
                    log("CheckTimeout Ignoring exception thrown by kind \"" + objectKind + "\" during expire:  " + ex);
                }
            }
        }

    }

    public void checkIn(Object thing) {
        ActiveRef found;

        synchronized (this) {
            // The lock covers only the removal, so active-time statistics are updated outside it.
            found = (ActiveRef) active.remove(thing);
        } // break up sync so update stats is outside lock

        // An object that is not in active, such as one checked in twice, is rejected before any
        // pool state changes.
        if (found == null) {
            logError("Unable to find object in active list at checkIn. (kind = " + getKind(thing) + ")");
            throw (new RuntimeException("ObjectPool.checkIn: Returned object is not in the active list. (kind = "
                    + getKind(thing) + ")"));
        }

        long now = System.currentTimeMillis();
        poolStats.addToTotalActiveTime(now - found.checkOutTime, getKind(thing));

        boolean expire = false;
        try {

            synchronized (this) {
                if (validate(thing)) {
                    // A new object enters active with reuseCount 1, and each reuse adds 1. With
                    // reuseLimit 1000 the object is expired at the check-in of its 1000th use.
                    // With reuseLimit 0 every object is expired at its first check-in, so none is
                    // reused.
                    if (found.reuseCount >= reuseLimit) {
                        poolStats.incrementExpireHitReuseLimit();
                        if (getCount() == softMax)
                            poolStats.addToTotalOverSoftMaxTime(now - overSoftMaxStart);
                        expire = true;
                    } else
                        idle.addFirst(new Item(now, thing, found.reuseCount));
                } // Passes validate
                else {
                    poolStats.incrementExpireFailValidate(found.kind);
                    if (getCount() == softMax)
                        poolStats.addToTotalOverSoftMaxTime(now - overSoftMaxStart);
                    expire = true;
                }
                // Compute next timeout check
                //
                nextCheckTimeInterval = checkTimeout();
                // Wake one waiter: either an idle object was added or, on expiry, a slot was
                // freed.
                notify();
            } // When we get here, we've released the lock...
        } finally {
            if (expire) {
                String objectKind = "UNKNOWN";
                try {
                    objectKind = getKind(thing);
                    expire(thing);
                } catch (Exception ex) {
                    log("Checkin ignoring exception thrown by kind \"" + objectKind + "\" during expire:  " + ex);
                }
            }
        }
    }

    /**
     * Discard exactly all the idle objects in the pool.
     */
    public void clearIdle() {

        final Object[] cachedIdleArray;
        // Only the copy and the clear are done under the lock; expire() runs afterwards on the
        // copied items.
        synchronized (this) {

            if (getCount() >= softMax)
                poolStats.addToTotalOverSoftMaxTime(System.currentTimeMillis() - overSoftMaxStart);
            // Walk through and copy
            //
            cachedIdleArray = idle.toArray();
            idle.clear();
            poolStats.incrementExpireClearIdle();
        }

        // Using the array of cached Item instances, call the expire(Object) method on them
        //
        for (int i = 0; i < cachedIdleArray.length; i++) {
            String objectKind = "UNKNOWN";
            try {
                final Object expireObj = ((Item) cachedIdleArray[i]).thing;
                objectKind = getKind(expireObj);
                expire(expireObj);
            } catch (Exception ex) {
                log("ClearIdle Ignoring exception thrown by kind \"" + objectKind + "\" during expire:  " + ex);
            }
        }
    }

    public synchronized int getIdleCount() {
        return (idle.size());
    }

    public String getIdleInfo() {
        // Setup
        //
        StringBuffer buf = new StringBuffer();
        String cr = System.getProperty("line.separator");
        ArrayList idleInfo = getIdleInfoStructure();

        // Build the header...
        //
        buf.append(" IDLE (time idle -- kind)" + cr);
        buf.append(" ----" + cr);

        // One line per idle object
        Iterator iter = idleInfo.listIterator();
        while (iter.hasNext()) {
            IdleInfo tempInfo = (IdleInfo) iter.next();
            buf.append(" " + ObjectPoolStats.stopWatchFormat(tempInfo.ageMillis));
            buf.append(" -- " + tempInfo.kind + cr);
        }

        buf.append(cr);

        // Return what we got...
        //
        return (buf.toString());
    }

    private ArrayList getIdleInfoStructure() {
        long now = System.currentTimeMillis();
        ArrayList ret = null;
        synchronized (this) {
            ret = new ArrayList(idle.size());
            Iterator iter = idle.listIterator();
            while (iter.hasNext()) {
                Item tempItem = (Item) iter.next();
                ret.add(new IdleInfo(getKind(tempItem.thing), now - tempItem.time, tempItem.reuseCount));
            }
        } // release the lock...

        return (ret);
    }

    public synchronized int getActiveCount() {
        // This includes objects still being created, unlike getCount.
        return (active.size() + creating);
    }

    /**
     * Output a stopwatch string for how long each active object has been active.
     *
     */
    public String getActiveInfo() {
        // Setup
        //
        StringBuffer buf = new StringBuffer();
        String cr = System.getProperty("line.separator");
        ArrayList activeInfo = getActiveInfoStructure();

        // Build the header...
        //
        buf.append(" ACTIVE (time checked out -- kind -- thread)" + cr);
        buf.append(" ------" + cr);

        Iterator iter = activeInfo.listIterator();
        while (iter.hasNext()) {
            ActiveInfo tempInfo = (ActiveInfo) iter.next();
            buf.append(" " + ObjectPoolStats.stopWatchFormat(tempInfo.activeMillis));
            buf.append(" -- " + tempInfo.kind);
            buf.append(" -- " + tempInfo.ownerThreadName + cr);
        }

        buf.append(cr);

        // Return collected data...
        //
        return (buf.toString());
    }

    /**
     * Move across entire set structure while holding the lock and build a list of
     * the needed information.
     * 
     * @return ArrayList of ActiveInfo
     */
    private ArrayList getActiveInfoStructure() {
        long const_now = System.currentTimeMillis();
        ArrayList ret = null;

        synchronized (this) {
            Set aset = active.entrySet();
            Iterator iter = aset.iterator();
            ret = new ArrayList(aset.size());
            while (iter.hasNext()) {
                // Only copies of the entries leave the lock.
                ActiveRef tempActiveRef = (ActiveRef) ((ActiveRef) ((Map.Entry) iter.next()).getValue()).clone();
                ret.add(new ActiveInfo(tempActiveRef.kind, const_now - tempActiveRef.checkOutTime,
                        tempActiveRef.checkOutThread.getName()));
            }
        } // release the lock...

        return (ret);
    }

    /**
     * Objects being created are not counted here.
     */
    public synchronized int getCount() {
        return (active.size() + idle.size());
    }

    /** 
    Clear the statistics.
    */
    public synchronized void clearStats() {
        poolStats.clear();
    }

    public synchronized ObjectPoolStats getStats() {
        ObjectPoolStats poolStatsClone = (ObjectPoolStats) poolStats.clone();
        poolStatsClone.setActiveIdleWaitingCreating(active.size(), idle.size(), waiting, creating);
        return (poolStatsClone);
    }

    public synchronized ObjectPoolStats getAndClearStats() {
        // The snapshot and the clear happen in one lock hold, so no update falls between them.
        ObjectPoolStats ret = getStats();
        poolStats.clear();
        return (ret);
    }

    /**
     * Print messages should be done by derived class.  This default method
     * does nothing.
     *
     */
    protected void log(String s) {
    }

    /**
     * Print messages should be done by derived class.  This default method
     * does nothing.
     *
     */
    protected void logError(String s) {
    }

    /**
    Sets up a periodic log of the current state (the same data that
    toString returns) of the pool.
    
    @param checkTime The time (in milliseconds) between reporting the current state of the pool.
    @param runForMilli The time (in milliseconds) to keep reporting.
    */
    public void logCurrentState(long checkTime, long runForMilli) {
        TimerThread timerThread = new TimerThread(new LogCurrentStateTask(this), checkTime, runForMilli);
        timerThread.setDaemon(true);
        timerThread.start();
    }

    /**
    Periodic log of the statistics of a pool.
    @param checkTime The time (in milliseconds) between reporting the statistics.
    @param runForMilli The time (in milliseconds) to keep reporting.
    */
    public void logStats(long checkTime, long runForMilli) {
        TimerThread timerThread = new TimerThread(new LogStatsTask(this), checkTime, runForMilli);
        timerThread.setDaemon(true);
        timerThread.start();
    }

    /**
    Periodic log of the cumulative statistics of a pool and clear the stats.
    @param checkTime The time (in milliseconds) between reporting the statistics.
    @param runForMilli The time (in milliseconds) to keep reporting.
    */
    public void logAndClearStats(long checkTime, long runForMilli) {
        TimerThread timerThread = new TimerThread(new LogAndClearStatsTask(this), checkTime, runForMilli);
        timerThread.setDaemon(true);
        timerThread.start();
    }

    public String toString() {
        // Setup
        //
        String cr = System.getProperty("line.separator");
        StringBuffer buf = new StringBuffer();
        long now = System.currentTimeMillis();
        // Active, idle and waiting/creating are read under separate lock holds, so the totals may
        // not describe the same instant.
        ArrayList activeInfo = getActiveInfoStructure();
        ArrayList idleInfo = getIdleInfoStructure();
        int waitingVal, creatingVal;

        synchronized (this) {
            waitingVal = waiting;
            creatingVal = creating;
        } // release the lock...

        // Print the header
        //
        buf.append(cr);
        buf.append(poolName + " CURRENT STATE" + cr);
        for (int i = 0; i < poolName.length(); i++)
            buf.append("-");
        buf.append("--------------" + cr);

        buf.append(" " + (new Date(now)) + cr);

        buf.append("                 minObjects = " + min + cr);
        buf.append("             softMaxObjects = " + softMax + cr);
        buf.append("             hardMaxObjects = " + hardMax + cr);
        buf.append("     holdTimeOverMinObjects = " + ObjectPoolStats.stopWatchFormat(holdTimeOverMin) + cr);
        buf.append(" holdTimeOverSoftMaxObjects = " + ObjectPoolStats.stopWatchFormat(holdTimeOverSoftMax) + cr);
        buf.append("                maxWaitTime = " + ObjectPoolStats.stopWatchFormat(maxWaitTime) + cr);
        buf.append("                 reuseLimit = " + reuseLimit + cr);
        buf.append("              isManagedPool = " + this.isManagedPool + cr);
        buf.append("           verboseActiveRef = " + this.verboseActiveRef + cr);
        buf.append(cr);

        // Build the header...
        //
        buf.append(" ACTIVE (time checked out -- kind -- thread)" + cr);
        buf.append(" ------" + cr);

        // Dump the active:
        //

        Iterator iter = activeInfo.listIterator();
        while (iter.hasNext()) {
            ActiveInfo tempInfo = (ActiveInfo) iter.next();
            buf.append(" " + ObjectPoolStats.stopWatchFormat(tempInfo.activeMillis));
            buf.append(" -- " + tempInfo.kind);
            buf.append(" -- " + tempInfo.ownerThreadName + cr);
        }

        buf.append(cr);

        // Build the header...
        //
        buf.append(" IDLE (time idle -- kind)" + cr);
        buf.append(" ----" + cr);

        // Dump the idle:
        //
        iter = idleInfo.listIterator();
        while (iter.hasNext()) {
            IdleInfo tempInfo = (IdleInfo) iter.next();
            buf.append(" " + ObjectPoolStats.stopWatchFormat(tempInfo.ageMillis));
            buf.append(" -- " + tempInfo.kind + cr);
        }

        buf.append(cr);

        // Load up statistics data...
        //
        buf.append(" total active   = " + activeInfo.size() + cr);
        buf.append(" total idle     = " + idleInfo.size() + cr);
        buf.append(" total waiting  = " + waitingVal + cr);
        buf.append(" total creating = " + creatingVal + cr);
        buf.append(cr);

        // Finally return the output...
        //
        return (buf.toString());
    }

    //******************************************************************************************************
    // Idle and active entry classes
    //******************************************************************************************************
    //
    protected class Item {
        /**
         * Time of check-in in milliseconds, used for idle age and timeouts.
         */
        long time;
        Object thing;
        int reuseCount;

        Item(long time, Object obj, int reuseCount) {
            this.time = time;
            this.thing = obj;
            this.reuseCount = reuseCount;
        }
    }

    protected class ActiveRef extends WeakReference implements Cloneable {

        String kind;
        int reuseCount;
        /**
         * Set when the ActiveRef is built, which is on the checking-out thread at checkout time.
         */
        Thread checkOutThread = Thread.currentThread();
        long checkOutTime = System.currentTimeMillis();

        ActiveRef(Object obj, ReferenceQueue refQue, String kind, int reuseCount) {
            super(obj, refQue);
            this.kind = kind;
            this.reuseCount = reuseCount;
        }

        /**
         * A clone is built without the reference queue, so a snapshot copy can never be reported
         * as an orphan.
         */
        private ActiveRef(Object obj) {
            super(obj);
        }

        /**
         * Clone
         * 
         * @return Object
         */
        public Object clone() {
            ActiveRef cloneActiveRef = new ActiveRef(this.get());
            cloneActiveRef.kind = this.kind;
            cloneActiveRef.reuseCount = this.reuseCount;
            cloneActiveRef.checkOutThread = this.checkOutThread;
            cloneActiveRef.checkOutTime = this.checkOutTime;
            return (cloneActiveRef);
        }
    }

    //******************************************************************************************************
    //
    // Some internal classes for data objects...
    //
    //******************************************************************************************************
    //
    private static class ActiveInfo {
        String kind;
        long activeMillis;
        String ownerThreadName;

        public ActiveInfo(String kind, long activeMillis, String ownerThreadName) {
            this.kind = kind;
            this.activeMillis = activeMillis;
            this.ownerThreadName = ownerThreadName;
        }
    }

    private static class IdleInfo {
        String kind;
        long ageMillis;
        int reuseCount;

        public IdleInfo(String kind, long ageMillis, int reuseCount) {
            this.kind = kind;
            this.ageMillis = ageMillis;
            this.reuseCount = reuseCount;
        }
    }

    //******************************************************************************************************
    //
    // Internal exception class for public setPoolParameters call..
    //
    //******************************************************************************************************
    public class ObjectPoolParameterException extends RuntimeException {

        ObjectPoolParameterException(String s) {
            super(s);
        }
    }

    public class PoolIdleException extends Exception {

    }

    //******************************************************************************************************
    // Classes for logging capabilities...
    //******************************************************************************************************
    //
    protected class TimerThread extends Thread {

        TimerTask timerTask;
        long checkTime;
        long runForMilli;

        TimerThread(TimerTask timerTask, long checkTime, long runForMilli) {
            this.timerTask = timerTask;
            this.checkTime = checkTime;
            this.runForMilli = runForMilli;
        }

        public void run() {

            // The timer thread is a daemon so reporting never keeps the JVM running.
            Timer timer = new Timer(true);

            // Runs at once, then every checkTime ms. checkTime must be positive or Timer rejects
            // it.
            timer.schedule(timerTask, 0, checkTime);

            // Sleep for the time we want to allow us to keep reporting
            //
            try {
                // An interrupt ends reporting early, because the timer is cancelled right after.
                Thread.sleep(runForMilli);
            } catch (InterruptedException ie) {
            }

            // Finally kill task...
            //
            timer.cancel();
        } // End: run
    } // End: TimerThread

    protected class LogCurrentStateTask extends TimerTask {

        ObjectPool pool;

        LogCurrentStateTask(ObjectPool pool) {
            this.pool = pool;
        }

        public void run() {
            pool.log(pool.toString());
        }
    }

    protected class LogStatsTask extends TimerTask {

        ObjectPool pool;

        LogStatsTask(ObjectPool pool) {
            this.pool = pool;
        }

        public void run() {
            pool.log(pool.getStats().toString());
        }
    }

    protected class LogAndClearStatsTask extends TimerTask {

        ObjectPool pool;

        LogAndClearStatsTask(ObjectPool pool) {
            this.pool = pool;
        }

        public void run() {
            pool.log(pool.getAndClearStats().toString());
        }
    }
}
