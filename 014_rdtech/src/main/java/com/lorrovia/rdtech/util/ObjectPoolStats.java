/*
 * Collects counters, maxima and timing totals for one object pool, together with a copy of the
 * pool's settings and its current counts of active, idle, waiting and creating objects. Code in
 * the same package feeds it through the synchronized package-private setters and the increment,
 * addTo and saveMax methods, while any caller can read values through the public getters, the
 * derived averages, getStatistics and toString. Each addTo method adds a duration to a total and,
 * when the duration exceeds the previous maximum, records it with a kind string. Averages divide
 * those totals by counts, in several cases leaving out events still in progress. clear resets the
 * statistics but keeps the settings, and clone copies the fields under the lock and stamps an end
 * time, so a clone serves as a fixed snapshot for reporting.
 */
package com.lorrovia.rdtech.util;

import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * The ObjectPoolStats class holds statistics about object pool contents 
 * and usage.
 *
 */
public class ObjectPoolStats implements Cloneable {

	public final static String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/rdtech/util/Attic/ObjectPoolStats.java,v 1.5.8.1.2.1 2007/01/22 21:49:51 devuser Exp $";

 	/**
 	 * Name used in the toString heading; toString calls length() on it, so it must be non-null
 	 * whenever a report is built.
 	 */
 	private String poolName;
  /**
   * Settings group from poolMin through poolVerboseActiveRef: clear leaves these as they are, and
   * only the constructor and the package-private setters change them.
   */
  private int poolMin;
  private int poolSoftMax;
  private int poolHardMax;
  private long poolHoldTimeOverMin;       // in milliseconds
  private long poolHoldTimeOverSoftMax;   // in milliseconds
  private long poolMaxWait;               // in milliseconds
  private int poolReuseLimit;
  /**
   * Epoch milliseconds at which the statistics period began; after construction it changes only in
   * clear, which sets it to the current time.
   */
  private long poolStatStartTime;
  /**
   * Zero means the period has no recorded end; setPoolStatEndTime stamps the current time, and
   * clone stamps the copy when this is still zero.
   */
  private long poolStatEndTime = 0;
  private boolean poolIsManaged;
  /**
   * The constructor does not take this flag, so it starts false until setVerboseActiveRef is
   * called, and clone copies it separately.
   */
  private boolean poolVerboseActiveRef;

	/**
	 * Current-state group: these four counts are not counted here but overwritten together by
	 * setActiveIdleWaitingCreating, and the averages subtract active and waiting from their
	 * divisors.
	 */
	private int active = 0;
	private int idle = 0;
	private int waiting = 0;
	private int creating = 0;
	/**
	 * Total and max pairs: each addTo method adds to the total and raises the max only when a
	 * strictly larger duration arrives, and the matching Kind string is the one passed with that
	 * largest duration.
	 */
	private long totalActiveTime = 0;
	private long maxActiveTime = 0;
  /**
   * Kind strings start empty, and clear sets them back to empty, until a recording call passes a
   * kind.
   */
  private String maxActiveTimeKind = "";
	private long maxActive = 0;
	/**
	 * Largest value passed to saveMaxObject; like the other max fields it only grows until clear.
	 */
	private long maxObject = 0;
	private long totalWaits = 0;
	private long totalWaitTime = 0;
	private long maxWaitTime = 0;
  private String maxWaitTimeKind = "";
	private long maxWaiting = 0;
	private long totalWaitTimeOuts = 0;
  private long totalWaitInterrupts = 0;
	private long maxCreating = 0;
	private long totalCreateSuccesses = 0;
	private long totalCreateFailures = 0;
  /**
   * Overwritten on every create failure, so it holds the kind of the most recent failure, not of
   * any particular one counted in the total.
   */
  private String lastFailedCreateKind = "";
	private long totalSuccessfulCreateTime = 0;
	private long maxSuccessfulCreateTime = 0;
  private String maxSuccessfulCreateTimeKind = "";
	private long totalFailedCreateTime = 0;
	private long maxFailedCreateTime = 0;
  private String maxFailedCreateTimeKind = "";
	private long totalReuses = 0;
	private long totalExpireWrongKind = 0;
	private long totalExpireOverSoftMaxTimeOut = 0;
	private long totalExpireOverMinTimeOut = 0;
  private long totalExpireFailValidate = 0;
  private String lastFailValidateKind = "";
  private long totalExpireHitReuseLimit = 0;
  private long totalExpireClearIdle = 0;
  private long totalFailDuplicate = 0;
  private String lastFailDuplicateKind = "";
	/**
	 * Number of over-soft-max episodes started; getAveOverSoftMaxTime divides totalOverSoftMaxTime
	 * by it, leaving out one episode while active exceeds poolSoftMax.
	 */
	private long totalTimesOverSoftMax = 0;
  private long totalOverSoftMaxTime = 0;
  private long maxOverSoftMaxTime = 0;
	private long totalOrphans = 0;
  private String lastOrphanKind = "";

  /**
   * Construct ObjectPoolStats object.
   * 
   * @param  poolName - pool name.
   * @param  poolMin  - minimum number of objects in the pool, 0 or greater.
   * @param  poolSoftMax - pool soft max, zero or greater, less than or equal to poolHardMax.
   * @param  poolHardMax - pool hard max, zero or greater.
   * @param  poolHoldTimeOverMin  - number of milliseconds objects can remain in the pool.  
   *         Only used when current pool size > poolMin.
   * @param  poolHoldTimeOverSoftMax  - number of milliseconds objects can remain in the pool.  
   *         Only used when current pool size > poolSoftMax.
   * @param  poolStatStartTime - time that pool statistics were started/reset.
   * @param  poolMaxWait - how long to wait in milleseconds for an object when pool is at soft max.
   * @param  poolReuseLimit - how many times should an object be reused before it is expired from the pool.
   *         A value of -1 indicates that an object can be reused forever. 
   * @param  poolIsManaged - false = objects can be referenced nowhere else in the Jvm, 
   *         true = objects in the pool could also be referenced outside the pool.
   */
  ObjectPoolStats(final String poolName, 
                  final int poolMin, 
                  final int poolSoftMax, 
                  final int poolHardMax, 
                  final long poolHoldTimeOverMin,
                  final long poolHoldTimeOverSoftMax,
                  final long poolStatStartTime,
                  final long poolMaxWait,
                  final int poolReuseLimit,
                  final boolean poolIsManaged) {
    
    // The constructor is package-private and takes only settings and the start time; every
    // statistic keeps its field initializer of zero or empty, poolStatEndTime stays 0 and
    // poolVerboseActiveRef stays false.
    this.poolName = poolName; 
    this.poolMin = poolMin;
    this.poolSoftMax = poolSoftMax;
    this.poolHardMax = poolHardMax;
    this.poolHoldTimeOverMin = poolHoldTimeOverMin;
    this.poolHoldTimeOverSoftMax = poolHoldTimeOverSoftMax;
    this.poolStatStartTime = poolStatStartTime;
    this.poolMaxWait = poolMaxWait;
    this.poolReuseLimit = poolReuseLimit;
    this.poolIsManaged = poolIsManaged;
  }

  
  /*
   * ======== Set statistic methods.
   */
  
  synchronized void setPoolName(String poolName) {
    // Renaming does not reset any statistic; the new name appears only in later toString and
    // getStatistics output.
    this.poolName = poolName;
  }

  synchronized void setPoolStatEndTime() {
    // Marks the end of the period with the wall-clock time; calling it again moves the end
    // forward, and clear sets it back to 0.
    this.poolStatEndTime = System.currentTimeMillis();
  }

  synchronized void setActiveIdleWaitingCreating
                      (int active, int idle, int waiting, int creating) {
    // Replaces all four current counts at once under the lock, so a clone sees a matching set. It
    // touches no max field, so peaks are recorded through saveMaxActive, saveMaxWaiting and
    // saveMaxCreating.
    this.active = active;
    this.idle = idle;
    this.waiting = waiting;
    this.creating = creating;
  }

  synchronized void addToTotalActiveTime(long duration, String exceptionKind) {
    // The strict less-than keeps the first kind on ties: durations 5, 9 and 9 with kinds A, B and
    // C leave maxActiveTime 9 with kind B, while the total reaches 23.
    this.totalActiveTime += duration;
    if (this.maxActiveTime < duration) {
      this.maxActiveTime = duration;
      this.maxActiveTimeKind = exceptionKind;
    }
  }

  synchronized void saveMaxActive(long max) {
    // Keeps the largest value ever passed and ignores smaller ones, so the peak survives until
    // clear sets it to 0.
    if (this.maxActive < max)
      this.maxActive = max;
  }

  synchronized void saveMaxObject(long maxObject) {
    if (this.maxObject < maxObject)
      this.maxObject = maxObject;
  }

  synchronized void incrementTotalWaits() {
    // Counts waits started; getAveWaitTime subtracts the current waiting count from it, treating
    // those waits as not yet having added their time.
    this.totalWaits++;
  }

  synchronized void addToTotalWaitTime(long duration, String exceptionKind) {
    // Same total-and-max scheme as addToTotalActiveTime; the kind is stored only when this
    // duration becomes the new maximum.
    this.totalWaitTime += duration;
    if (this.maxWaitTime < duration) {
      this.maxWaitTime = duration;
      this.maxWaitTimeKind = exceptionKind;
    }
  }

  /**
   * Peak number of waiters passed in; it only grows until clear.
   */
  synchronized void saveMaxWaiting(long max) {
    if (this.maxWaiting < max) {
      this.maxWaiting = max;
    }
  }

  /**
   * Timeouts and interrupts count as requests in getTotalCheckOutRequests but not as checkouts in
   * getTotalCheckOuts.
   */
  synchronized void incrementTotalWaitTimeOuts() {
    this.totalWaitTimeOuts++;
  }

  synchronized void incrementTotalWaitInterrupts() {
    this.totalWaitInterrupts++;
  }

  synchronized void saveMaxCreating(long max) {
    if (this.maxCreating < max) {
      this.maxCreating = max;
    }
  }

  /**
   * Each success counts as a checkout in getTotalCheckOuts and in the divisor of
   * getAveSuccessfulCreateTime.
   */
  synchronized void incrementTotalCreateSuccesses() {
    this.totalCreateSuccesses++;
  }

  synchronized void incrementTotalCreateFailures(String kind) {
    // Raises the failure count, which is the divisor of getAveFailedCreateTime, and overwrites the
    // last failure kind.
    this.totalCreateFailures++;
    this.lastFailedCreateKind = kind;
  }

  synchronized void addToTotalSuccessfulCreateTime(long duration, String exceptionKind) {
    // Tracks only successful creations; failures go through addToTotalFailedCreateTime, so the two
    // averages are kept apart.
    this.totalSuccessfulCreateTime += duration;
    if (this.maxSuccessfulCreateTime < duration) {
      this.maxSuccessfulCreateTime = duration;
      this.maxSuccessfulCreateTimeKind = exceptionKind;
    }
  }

  synchronized void addToTotalFailedCreateTime(long duration, String exceptionKind) {
    // Parallel to addToTotalSuccessfulCreateTime for failed creations; its total is divided by
    // totalCreateFailures.
    this.totalFailedCreateTime += duration;
    if (this.maxFailedCreateTime < duration) {
      this.maxFailedCreateTime = duration;
      this.maxFailedCreateTimeKind = exceptionKind;
    }
  }

  synchronized void incrementTotalReuses() {
    // Reuses are added to create successes in getTotalCheckOuts, so a checkout is counted either
    // as a new object or as a reused one.
    this.totalReuses++;
  }

  /**
   * The expire counters are plain tallies; no derived method reads them, and they appear only in
   * getStatistics and toString.
   */
  synchronized void incrementExpireWrongKind() {
    this.totalExpireWrongKind++;
  }

  synchronized void incrementExpireOverSoftMaxTimeOut() {
    this.totalExpireOverSoftMaxTimeOut++;
  }

  synchronized void incrementExpireOverMinTimeOut() {
    this.totalExpireOverMinTimeOut++;
  }

  synchronized void incrementExpireFailValidate(String kind) {
    // As with create failures, the kind kept is that of the most recent validation failure.
    this.totalExpireFailValidate++;
    this.lastFailValidateKind = kind;
  }

  synchronized void incrementExpireHitReuseLimit() {
    this.totalExpireHitReuseLimit++;
  }

  synchronized void incrementExpireClearIdle() {
    this.totalExpireClearIdle++;
  }

  synchronized void incrementFailDuplicate(String kind) {
    // Records the most recent duplicate kind alongside the count.
    this.totalFailDuplicate++;
    this.lastFailDuplicateKind = kind;
  }

  synchronized void incrementTotalTimesOverSoftMax() {
    // Counts episode starts; while active exceeds poolSoftMax, getAveOverSoftMaxTime leaves one of
    // them out as still open.
    this.totalTimesOverSoftMax++;
  }

  synchronized void addToTotalOverSoftMaxTime(long duration) {
    // Adds one episode's duration and tracks the longest; unlike the other addTo methods it
    // records no kind.
    this.totalOverSoftMaxTime += duration;
    if (this.maxOverSoftMaxTime < duration)
      this.maxOverSoftMaxTime = duration;
  }

  synchronized void incrementTotalOrphans(String kind) {
    // Stores the most recent orphan kind with the count.
    this.totalOrphans++;
    this.lastOrphanKind = kind;
  }

  /*
   * ======== Get/set pool setting methods.
   */
	
  public int getPoolMin() {
    // Setting and statistic getters take no lock, whereas every setter does; to read values as one
    // consistent set, read them from a clone, which copies all fields under the lock.
    return poolMin;
  }

  synchronized void setPoolMin(int poolMin) {
    this.poolMin = poolMin;
  }

  public int getPoolSoftMax() {
    return poolSoftMax;
  }

  synchronized void setPoolSoftMax(int poolSoftMax) {
    // A later change here also moves the threshold that getAveOverSoftMaxTime compares active
    // against, since it reads the current value.
    this.poolSoftMax = poolSoftMax;
  }

  public int getPoolHardMax() {
    return poolHardMax;
  }

  synchronized void setPoolHardMax(int poolHardMax) {
    this.poolHardMax = poolHardMax;
  }

  public long getPoolHoldTimeOverMin() {
    return poolHoldTimeOverMin;
  }

  synchronized void setPoolHoldTimeOverMin(long poolHoldTimeOverSoft) {
    this.poolHoldTimeOverMin = poolHoldTimeOverSoft;
  }

  public long getPoolHoldTimeOverSoftMax() {
    return poolHoldTimeOverSoftMax;
  }

  synchronized void setPoolHoldTimeOverSoftMax(long poolHoldTimeOverHard) {
    this.poolHoldTimeOverSoftMax = poolHoldTimeOverHard;
  }

  public long getPoolMaxWait() {
    return poolMaxWait;
  }

  synchronized void setPoolMaxWait(long poolMaxWait) {
    this.poolMaxWait = poolMaxWait;
  }

  public int getPoolReuseLimit() {
    return poolReuseLimit;
  }

  synchronized void setPoolReuseLimit(int poolReuseLimit) {
    // Stored as given; -1 stays -1, and getStatistics and toString print it as a plain number.
    this.poolReuseLimit = poolReuseLimit;
  }

  public boolean getVerboseActiveRef() {
    return poolVerboseActiveRef;
  }

  synchronized void setVerboseActiveRef(boolean verboseActiveRef) {
    this.poolVerboseActiveRef = verboseActiveRef;
  }

  public boolean isManagedPool() {
    return poolIsManaged;
  }

  synchronized void setIsManagedPool(boolean poolIsManaged) {
    this.poolIsManaged = poolIsManaged;
  }

  /*
   * ======== Pool Statistic Period getters.
   */
  public long getPoolStatStartTime() {
    // Read without the lock; after construction the start time changes only in clear.
    return this.poolStatStartTime;
  }

  public long getPoolStatEndTime() {
    // Returns 0 until setPoolStatEndTime runs on this object; a clone carries the time of cloning
    // when no end was set.
    return this.poolStatEndTime;
  }

  /*
   * ======== Current state getters.
   */
  public int getCheckedOut() {
    // The active count is exposed under the checked-out name here and in both reports.
    return this.active;
  }

  public int getIdle() {
    return this.idle;
  }

  public int getWaiting() {
    // Current waiter count as last set; both getAveWaitTime and getTotalCheckOutRequests read it.
    return this.waiting;
  }

  public int getCreating() {
    return this.creating;
  }

  /*
   * ======== Derived value methods.
   */
  public long getTotalCheckOutRequests() {
    // Counts each request as finished or pending: create successes, reuses, create failures, wait
    // timeouts and interrupts, plus requests still waiting or creating. Example: 20 creates, 70
    // reuses, 3 failures, 2 timeouts, 1 interrupt, 4 waiting and 1 creating give 101.
    return this.totalCreateSuccesses + this.totalReuses + this.totalCreateFailures + this.totalWaitTimeOuts
             + this.totalWaitInterrupts
             + this.waiting + this.creating;  // total successes + total failures + waiting + creating
  }

  public long getTotalCheckOuts() {
    // Successful checkouts only: 20 creates plus 70 reuses give 90.
    return this.totalCreateSuccesses + this.totalReuses;       // totalSuccesses + totalReuses
  }

  public long getAveCheckOutTime() {
    // Divides total active time by completed checkouts, taken as checkouts minus those still
    // active, and returns 0 when that difference is 0. Example: 90 checkouts, 10 active and 400000
    // ms total give 400000 / 80 = 5000 ms; integer division drops any remainder.
    return ((getTotalCheckOuts() - this.active) == 0 ? 0 : this.totalActiveTime / (getTotalCheckOuts() - this.active));  
  }

  public long getMaxCheckOutTime() {
    return this.maxActiveTime;
  }

  public String getMaxCheckOutTimeKind() {
    // Kind passed with the single longest active duration, not with the latest one.
    return this.maxActiveTimeKind;
  }

  public long getMaxCheckedOut() {
    return this.maxActive;
  }

  public long getMaxObjects() {
    return this.maxObject;
  }

  public long getTotalWaits() {
    return this.totalWaits;
  }

  public long getAveWaitTime() {
    // Averages over finished waits, total waits minus current waiters, returning 0 when none has
    // finished. Example: 6 waits, 1 waiting and 1000 ms total give 1000 / 5 = 200 ms.
    return ((this.totalWaits-waiting) == 0 ? 0 : this.totalWaitTime / (this.totalWaits-waiting));
  }

  public long getMaxWaitTime() {
    return this.maxWaitTime;
  }

  public String getMaxWaitTimeKind() {
    return this.maxWaitTimeKind;
  }

  public long getMaxWaiting() {
    return this.maxWaiting;
  }

  public long getTotalWaitTimeOuts() {
    return this.totalWaitTimeOuts;
  }

  public long getTotalWaitInterrupts() {
    return this.totalWaitInterrupts;
  }

  public long getMaxCreating() {
    return this.maxCreating;
  }

  public long getTotalCreateSuccesses() {
    return this.totalCreateSuccesses;
  }

  public long getTotalCreateFailures() {
    return this.totalCreateFailures;
  }

  public String getLastFailedCreateKind() {
    return this.lastFailedCreateKind;
  }

  public long getAveSuccessfulCreateTime() {
    // Returns 0 with no successes instead of dividing by zero; 3 successes totalling 100 ms give
    // 33 ms because of integer division.
    return (this.totalCreateSuccesses == 0 ? 0 : this.totalSuccessfulCreateTime / this.totalCreateSuccesses); 
  }

  public long getMaxSuccessfulCreateTime() {
    return this.maxSuccessfulCreateTime;
  }

  public String getMaxSuccessfulCreateTimeKind() {
    return this.maxSuccessfulCreateTimeKind;
  }

  public long getAveFailedCreateTime() {
    // Same zero guard over failures: 2 failures totalling 5000 ms give 2500 ms.
    return (this.totalCreateFailures == 0 ? 0 : this.totalFailedCreateTime / this.totalCreateFailures); 
  }

  public long getMaxFailedCreateTime() {
    return this.maxFailedCreateTime;
  }

  public String getMaxFailedCreateTimeKind() {
    return this.maxFailedCreateTimeKind;
  }

  public long getTotalReuses() {
    return this.totalReuses;
  }
   
  public long getTotalExpireWrongKind() {
    return this.totalExpireWrongKind;
  }
 
  public long getTotalExpireOverSoftMaxTimeOut() {
    return this.totalExpireOverSoftMaxTimeOut;
  }
 
  public long getTotalExpireOverMinTimeOut() {
    return this.totalExpireOverMinTimeOut;
  }

  public long getTotalExpireFailValidate() {
    return this.totalExpireFailValidate;
  }

  public String getLastFailValidateKind() {
    return this.lastFailValidateKind;
  }

  public long getTotalExpireHitReuseLimit() {
    return this.totalExpireHitReuseLimit;
  }

  public long getTotalExpireClearIdle() {
    return this.totalExpireClearIdle;
  }

  public long getTotalFailDuplicate() {
    return this.totalFailDuplicate;
  }

  public String getLastFailDuplcateKind() {
    return this.lastFailDuplicateKind;
  }

  public long getTotalTimesOverSoftMax() {
    return this.totalTimesOverSoftMax;
  }
 
  public long getAveOverSoftMaxTime() {
    // When active exceeds poolSoftMax, one episode is taken as still open and left out of the
    // divisor, and 0 is returned when the divisor comes to 0. Example: 4 episodes totalling 900 ms
    // give 900 / 3 = 300 ms with active 12 and poolSoftMax 10, but 900 / 4 = 225 ms with active 8.
    return (this.totalTimesOverSoftMax-(this.active > this.poolSoftMax ? 1 : 0) == 0 ? 0 : 
      this.totalOverSoftMaxTime / (this.totalTimesOverSoftMax-(this.active > this.poolSoftMax ? 1 : 0)));
  }
 
  public long getMaxOverSoftMaxTime() {
    return this.maxOverSoftMaxTime;
  }
 
  public long getTotalOrphans() {
    return this.totalOrphans;
  }

  public String getLastOrphanKind() {
    return this.lastOrphanKind;
  }

  /*
   * ======== Clear and clone methods.
   */
	
  /*
   * Clear pool statistics and current state, do not clear pool settings.
   */
  public synchronized void clear() {
    // Starts a new period at the current time with no end; poolName, poolIsManaged and
    // poolVerboseActiveRef are kept, and the current counts stay zero until the next
    // setActiveIdleWaitingCreating.
    this.poolStatStartTime = System.currentTimeMillis();
    this.poolStatEndTime = 0;
    this.active = 0;
    this.idle = 0;
    this.waiting = 0;
    this.creating = 0;
    this.totalActiveTime = 0;
    // Max fields go to 0 and their kinds to empty, so the next positive duration recorded becomes
    // the new maximum, while a duration of 0 does not.
    this.maxActiveTime = 0;
    this.maxActiveTimeKind = "";
    this.maxActive = 0;
    this.maxObject = 0;
    this.totalWaits = 0;
    this.totalWaitTime = 0;
    this.maxWaitTime = 0;
    this.maxWaitTimeKind = "";
    this.maxWaiting = 0;
    this.totalWaitTimeOuts = 0;
    this.totalWaitInterrupts = 0;
    this.maxCreating = 0;
    this.totalCreateSuccesses = 0;
    this.totalCreateFailures = 0;
    this.lastFailedCreateKind = "";
    this.totalSuccessfulCreateTime = 0;
    this.maxSuccessfulCreateTime = 0;
    this.maxSuccessfulCreateTimeKind = "";
    this.totalFailedCreateTime = 0;
    this.maxFailedCreateTime = 0;
    this.maxFailedCreateTimeKind = "";
    this.totalReuses = 0;
    this.totalExpireWrongKind = 0;
    this.totalExpireOverSoftMaxTimeOut = 0;
    this.totalExpireOverMinTimeOut = 0;
    this.totalExpireFailValidate = 0;
    this.lastFailValidateKind = "";
    this.totalExpireHitReuseLimit = 0;
    this.totalExpireClearIdle = 0;
    this.totalFailDuplicate = 0;
    this.lastFailDuplicateKind = "";
    this.totalTimesOverSoftMax = 0;
    this.totalOverSoftMaxTime = 0;
    this.maxOverSoftMaxTime = 0;
    this.totalOrphans = 0;
    this.lastOrphanKind = "";
  }

  @Override
  public synchronized Object clone() {
    // Builds the copy through the constructor rather than super.clone, so no
    // CloneNotSupportedException arises; every field the constructor does not take is copied one
    // by one below, and a new field has to be added here to appear in clones.
    ObjectPoolStats newPoolStats = 
           new ObjectPoolStats(poolName, poolMin, poolSoftMax, poolHardMax, 
                               poolHoldTimeOverMin, poolHoldTimeOverSoftMax, poolStatStartTime,
                               poolMaxWait, poolReuseLimit, poolIsManaged);
    // The constructor leaves this flag false, so it is copied explicitly.
    newPoolStats.poolVerboseActiveRef = this.poolVerboseActiveRef;
    newPoolStats.poolStatEndTime = this.poolStatEndTime;  //--The above ctor call leaves the endTime at 
                                    //--0.  When we clone we want the original's endTime.
    if (newPoolStats.poolStatEndTime == 0) {
 		  // -- StatEndTime not set.  Set to now.
 		  newPoolStats.setPoolStatEndTime();
    }
    // Copying counts and statistics while holding this object's lock gives values consistent with
    // one another; the source object is left unchanged, including an end time of 0.
    newPoolStats.active = this.active;
    newPoolStats.idle = this.idle;
    newPoolStats.waiting = this.waiting;
    newPoolStats.creating = this.creating;
    newPoolStats.totalActiveTime = totalActiveTime;
    newPoolStats.maxActiveTime = maxActiveTime;
    newPoolStats.maxActiveTimeKind = maxActiveTimeKind;
    newPoolStats.maxActive = maxActive;
    newPoolStats.maxObject = maxObject;
    newPoolStats.totalWaits = totalWaits;
    newPoolStats.totalWaitTime = totalWaitTime;
    newPoolStats.maxWaitTime = maxWaitTime;
    newPoolStats.maxWaitTimeKind = maxWaitTimeKind;
    newPoolStats.maxWaiting = maxWaiting;
    newPoolStats.totalWaitTimeOuts = totalWaitTimeOuts;
    newPoolStats.totalWaitInterrupts = totalWaitInterrupts;
    newPoolStats.maxCreating = maxCreating;
    newPoolStats.totalCreateSuccesses = totalCreateSuccesses;
    newPoolStats.totalCreateFailures = totalCreateFailures;
    newPoolStats.lastFailedCreateKind = lastFailedCreateKind;
    newPoolStats.totalSuccessfulCreateTime = totalSuccessfulCreateTime;
    newPoolStats.maxSuccessfulCreateTime = maxSuccessfulCreateTime;
    newPoolStats.maxSuccessfulCreateTimeKind = maxSuccessfulCreateTimeKind;
    newPoolStats.totalFailedCreateTime = totalFailedCreateTime;
    newPoolStats.maxFailedCreateTime = maxFailedCreateTime;
    newPoolStats.maxFailedCreateTimeKind = maxFailedCreateTimeKind;
    newPoolStats.totalReuses = totalReuses;
    newPoolStats.totalExpireWrongKind = totalExpireWrongKind;
    newPoolStats.totalExpireOverSoftMaxTimeOut = totalExpireOverSoftMaxTimeOut;
    newPoolStats.totalExpireOverMinTimeOut = totalExpireOverMinTimeOut;
    newPoolStats.totalExpireFailValidate = totalExpireFailValidate;
    newPoolStats.lastFailValidateKind = lastFailValidateKind;
    newPoolStats.totalExpireHitReuseLimit = totalExpireHitReuseLimit;
    newPoolStats.totalExpireClearIdle = totalExpireClearIdle;
    newPoolStats.totalFailDuplicate = totalFailDuplicate;
    newPoolStats.lastFailDuplicateKind = lastFailDuplicateKind;
    newPoolStats.totalTimesOverSoftMax = totalTimesOverSoftMax;
    newPoolStats.totalOverSoftMaxTime = totalOverSoftMaxTime;
    newPoolStats.maxOverSoftMaxTime = maxOverSoftMaxTime;
    newPoolStats.totalOrphans = totalOrphans;
    newPoolStats.lastOrphanKind = lastOrphanKind;
    // Declared to return Object, so callers cast the result to ObjectPoolStats.
    return newPoolStats;
  }


  /**
   * Format milliseconds in days, hours, minutes, seconds & milliseconds.
   * @param when - number of milliseconds to convert.
   */
  static String stopWatchFormat(long when) {

    // Splits the value by successive division and remainder: 3723004 ms gives 0 days, 1 hour
    // (leaving 123004), 2 minutes (leaving 3004), 3 seconds and 4 ms, printed as 1h 2m 3s 4ms.
    long days = when / (1000 * 60 * 60 * 24);
    when = when % (1000 * 60 * 60 * 24);

    long hours = when / (1000 * 60 * 60);
    when = when % (1000 * 60 * 60);

    long minutes = when / (1000 * 60);
    when = when % (1000 * 60);

    long seconds = when / (1000);
    when = when % 1000;

    long millis = when;

    StringBuffer sb = new StringBuffer();

    // The minute and second conditions look at hours and minutes but not days, so 86405000 ms
    // prints as 1d 5s 0ms. Milliseconds are always printed, so 0 gives 0ms. A negative input
    // leaves every unit zero or negative, so only the millisecond remainder shows, as in -1500
    // giving -500ms.
    if (days > 0)
      sb.append(days + "d ");
    if (hours > 0)
      sb.append(hours + "h ");
    if (hours > 0 || minutes > 0)
      sb.append(minutes + "m ");
    if (hours > 0 || minutes > 0 || seconds > 0)
      sb.append(seconds + "s ");
    sb.append(millis + "ms");
    
    return sb.toString();
  }

  /**
   * Return the entries of a Map of statistics.
   */
  public Set getStatistics() {

    // Each call builds a new map; LinkedHashMap keeps insertion order, so entries iterate in the
    // order of the puts below, and the synchronizedMap wrapper guards only this new map, while
    // this object's fields are read without its lock.
    Map rtnMap = 
         Collections.synchronizedMap(new LinkedHashMap());

    // Each value is a three-element String array: a display label, the raw value as text, and a
    // readable form; for plain counts the last two are equal.
    rtnMap.put("poolName",                   new String [] {"Pool Name", 
                                                             poolName, 
                                                             poolName});
    // Times appear as epoch milliseconds and as Date.toString in the default time zone; an end
    // time still at 0 renders as the epoch itself.
    rtnMap.put("poolStatStartTime",          new String [] {"Pool Statistics Start Time", 
                                                             "" + getPoolStatStartTime(), 
                                                             (new Date(getPoolStatStartTime())).toString()});
    rtnMap.put("poolStatEndTime",            new String [] {"Pool Statistics End Time", 
                                                             "" + getPoolStatEndTime(), 
                                                             (new Date(getPoolStatEndTime())).toString()});

    rtnMap.put("poolMin",                    new String [] {"Pool Minimum", 
                                                               new Integer(getPoolMin()).toString(), 
                                                               new Integer(getPoolMin()).toString()});
    rtnMap.put("poolSoftMax",                new String [] {"Pool Soft Max", 
                                                               new Integer(getPoolSoftMax()).toString(), 
                                                               new Integer(getPoolSoftMax()).toString()});
    rtnMap.put("poolHardMax",                new String [] {"Pool Hard Max", 
                                                               new Integer(getPoolHardMax()).toString(), 
                                                               new Integer(getPoolHardMax()).toString()});
    // Durations keep raw milliseconds in the second element and stopWatchFormat text in the third,
    // for example 3723004 and 1h 2m 3s 4ms.
    rtnMap.put("poolHoldTimeOverMin",        new String [] {"Pool Hold Time Over Min", 
                                                             "" + getPoolHoldTimeOverMin(), 
                                                              stopWatchFormat(getPoolHoldTimeOverMin())});
    rtnMap.put("poolHoldTimeOverSoftMax",    new String [] {"Pool Hold Time Over Soft Max", 
                                                               "" + getPoolHoldTimeOverSoftMax(), 
                                                              stopWatchFormat(getPoolHoldTimeOverSoftMax())});
    rtnMap.put("poolMaxWait",                new String [] {"Pool Max Wait", 
                                                             "" + getPoolMaxWait(), 
                                                              stopWatchFormat(getPoolMaxWait())});
    rtnMap.put("poolReuseLimit",             new String [] {"Pool Reuse Limit", 
                                                               new Integer(getPoolReuseLimit()).toString(), 
                                                               new Integer(getPoolReuseLimit()).toString()});
    // Boolean settings render as true or false in both text elements.
    rtnMap.put("verboseActiveRef",           new String [] {"Verbose Active Reference Tracking", 
                                                             new Boolean(getVerboseActiveRef()).toString(), 
                                                             new Boolean(getVerboseActiveRef()).toString()});
    rtnMap.put("checkedOut",                 new String [] {"Checked Out", 
                                                             new Integer(getCheckedOut()).toString(), 
                                                             new Integer(getCheckedOut()).toString()});
    rtnMap.put("idle",                       new String [] {"Total Idle", 
                                                             new Integer(getIdle()).toString(), 
                                                             new Integer(getIdle()).toString()});
    rtnMap.put("waiting",                    new String [] {"Total Waiting", 
                                                             new Integer(getWaiting()).toString(), 
                                                             new Integer(getWaiting()).toString()});
    rtnMap.put("creating",                   new String [] {"Total Creating", 
                                                             new Integer(getCreating()).toString(), 
                                                             new Integer(getCreating()).toString()});
    // Derived values are recomputed on each call from the current fields, so entries read from a
    // pool that is still being updated can reflect different moments; built from a clone they all
    // describe one state.
    rtnMap.put("totalCheckOutRequests",      new String [] {"Total Checkout Requests", 
                                                             new Long(getTotalCheckOutRequests()).toString(), 
                                                             new Long(getTotalCheckOutRequests()).toString()});
    rtnMap.put("totalCheckOuts",             new String [] {"Total Checkouts", 
                                                             new Long(getTotalCheckOuts()).toString(), 
                                                             new Long(getTotalCheckOuts()).toString()});
    rtnMap.put("aveCheckOutTime",            new String [] {"Average Checkout Time", 
                                                             "" + getAveCheckOutTime(), 
                                                              stopWatchFormat(getAveCheckOutTime())});
    rtnMap.put("maxCheckOutTime",            new String [] {"Maximum Checkout Time", 
                                                             "" + getMaxCheckOutTime(), 
                                                              stopWatchFormat(getMaxCheckOutTime())});
    rtnMap.put("maxCheckedOut",              new String [] {"Maximum Checked Out", 
                                                             new Long(getMaxCheckedOut()).toString(), 
                                                             new Long(getMaxCheckedOut()).toString()});
    rtnMap.put("maxObjects",                 new String [] {"Maximum Objects", 
                                                             new Long(getMaxObjects()).toString(), 
                                                             new Long(getMaxObjects()).toString()});
    rtnMap.put("totalWaits",                 new String [] {"Total Waits", 
                                                             new Long(getTotalWaits()).toString(), 
                                                             new Long(getTotalWaits()).toString()});
    rtnMap.put("totalWaitTimeOuts",          new String [] {"Total Wait Timeouts", 
                                                             new Long(getTotalWaitTimeOuts()).toString(), 
                                                             new Long(getTotalWaitTimeOuts()).toString()});
    rtnMap.put("totalWaitInterrupts",        new String [] {"Total Wait Interrupts", 
                                                             new Long(getTotalWaitInterrupts()).toString(), 
                                                             new Long(getTotalWaitInterrupts()).toString()});
    rtnMap.put("aveWaitTime",                new String [] {"Average Wait Time", 
                                                             "" + getAveWaitTime(), 
                                                              stopWatchFormat(getAveWaitTime())});
    rtnMap.put("maxWaitTime",                new String [] {"Maximum Wait Time", 
                                                             "" + getMaxWaitTime(), 
                                                              stopWatchFormat(getMaxWaitTime())});
    rtnMap.put("maxWaiting",                 new String [] {"Maximum Waiting", 
                                                             new Long(getMaxWaiting()).toString(), 
                                                             new Long(getMaxWaiting()).toString()});
    rtnMap.put("maxCreating",                new String [] {"Maximum Creating", 
                                                             new Long(getMaxCreating()).toString(), 
                                                             new Long(getMaxCreating()).toString()});
    rtnMap.put("totalCreateSuccesses",       new String [] {"Total Create Successes", 
                                                             new Long(getTotalCreateSuccesses()).toString(), 
                                                             new Long(getTotalCreateSuccesses()).toString()});
    rtnMap.put("aveSuccessfulCreateTime",    new String [] {"Average Successful Create Time", 
                                                             "" + getAveSuccessfulCreateTime(), 
                                                              stopWatchFormat(getAveSuccessfulCreateTime())});
    rtnMap.put("maxSuccessfulCreateTime",    new String [] {"Maximum Successful Create Time", 
                                                             "" + getMaxSuccessfulCreateTime(), 
                                                              stopWatchFormat(getMaxSuccessfulCreateTime())});
    // Counters with a stored kind put the count followed by lastKind and the kind into the third
    // element.
    rtnMap.put("totalCreateFailures",        new String [] {"Total Create Failures", 
                                                             "" + getTotalCreateFailures(), 
                                                             getTotalCreateFailures() + "  lastKind = " + 
                                                                        getLastFailedCreateKind()});
    rtnMap.put("aveFailedCreateTime",        new String [] {"Average Failed Create Time", 
                                                             "" + getAveFailedCreateTime(), 
                                                              stopWatchFormat(getAveFailedCreateTime())});
    // The kind appended here is maxFailedCreateTimeKind, the one stored with the longest failed
    // creation, shown under the lastKind label.
    rtnMap.put("maxFailedCreateTime",        new String [] {"Maximum Failed Create Time", 
                                                             "" + getMaxFailedCreateTime(), 
                                                              stopWatchFormat(getMaxFailedCreateTime()) + 
                                                                    "  lastKind = " + getMaxFailedCreateTimeKind()});
    rtnMap.put("totalReuses",                new String [] {"Total Reuses", 
                                                             new Long(getTotalReuses()).toString(), 
                                                             new Long(getTotalReuses()).toString()});
    rtnMap.put("totalExpireWrongKind",       new String [] {"Total Expire Wrong Kind", 
                                                             new Long(getTotalExpireWrongKind()).toString(),
                                                             new Long(getTotalExpireWrongKind()).toString()});
    rtnMap.put("totalExpireOverSoftMaxTimeOut", new String [] {"Total Expire Over Soft Max Timeout", 
                                                             new Long(getTotalExpireOverSoftMaxTimeOut()).toString(),
                                                             new Long(getTotalExpireOverSoftMaxTimeOut()).toString()});
    rtnMap.put("totalExpireOverMinTimeOut",  new String [] {"Total Expire Over Minimum Timeout", 
                                                             new Long(getTotalExpireOverMinTimeOut()).toString(),
                                                             new Long(getTotalExpireOverMinTimeOut()).toString()});
    rtnMap.put("totalExpireFailValidate",    new String [] {"Totel Expire Fail Validate", 
                                                             "" + getTotalExpireFailValidate(), 
                                                             getTotalExpireFailValidate() + "  lastKind = " + 
                                                                       getLastFailValidateKind()});
    rtnMap.put("totalExpireHitReuseLimit",   new String [] {"Total Expire Hit Reuse Limit", 
                                                             new Long(getTotalExpireHitReuseLimit()).toString(),
                                                             new Long(getTotalExpireHitReuseLimit()).toString()});
    rtnMap.put("totalExpireClearIdle",       new String [] {"Total Expire Clear Idle", 
                                                             new Long(getTotalExpireClearIdle()).toString(),
                                                             new Long(getTotalExpireClearIdle()).toString()});
    rtnMap.put("totalFailDuplicate",         new String [] {"Total Fail Duplicate", 
                                                             "" + getTotalFailDuplicate(), 
                                                             getTotalFailDuplicate() + "  lastKind = " + 
                                                                       getLastFailDuplcateKind()});
    rtnMap.put("totalTimesOverSoftMax",      new String [] {"Total Times Over Soft Max", 
                                                             new Long(getTotalTimesOverSoftMax()).toString(),
                                                             new Long(getTotalTimesOverSoftMax()).toString()});
    rtnMap.put("aveOverSoftMaxTime",         new String [] {"Average Over Soft Max Time", 
                                                             "" + getAveOverSoftMaxTime(), 
                                                              stopWatchFormat(getAveOverSoftMaxTime())});
    rtnMap.put("maxOverSoftMaxTime",         new String [] {"Maximum Over Soft Max Time", 
                                                             "" + getMaxOverSoftMaxTime(), 
                                                              stopWatchFormat(getMaxOverSoftMaxTime())});
    rtnMap.put("totalOrphans",               new String [] {"Total Orphans", 
                                                             "" + getTotalOrphans(), 
                                                              getTotalOrphans() + "  lastKind = " + getLastOrphanKind()});
    // Returns the entry set view of the new map, so callers iterate Map.Entry objects with String
    // keys and String[] values.
    return rtnMap.entrySet();
  }
	
  /**
   * Convert ObjectPoolStats to a string.
   *
   * @returns string giving statistics.
   */
  @Override
  public String toString() {
    // Uses the platform line separator, so the report's line breaks follow the host's convention.
    String eol = System.getProperty("line.separator");
    StringBuffer sb = new StringBuffer();

    sb.append(eol);
    sb.append("  " + this.poolName + " STATS" + eol);
    sb.append("  ");
    // Underlines the heading with one dash per character of poolName plus six for the STATS
    // suffix, so a pool named db gets 8 dashes under the 8 characters of db STATS.
    for (int i = 0; i < this.poolName.length(); i++) { sb.append("-"); }
    sb.append("------" + eol);
    sb.append("        poolStatStartTime = " + new Date(this.getPoolStatStartTime()) + eol);
    sb.append("          poolStatEndTime = " + new Date(this.getPoolStatEndTime()) + eol);
    // Duration is end minus start; on an object whose end time is still 0 the difference is
    // negative, while a clone carries an end time and so gives the span of the period.
    sb.append("                 duration = " + stopWatchFormat((this.getPoolStatEndTime() - this.getPoolStatStartTime())) + eol);
    sb.append(eol);
    sb.append("    POOL SETTINGS" + eol);
    sb.append("                  poolMin = " + this.getPoolMin() + eol);
    sb.append("              poolSoftMax = " + this.getPoolSoftMax() + eol);
    sb.append("              poolHardMax = " + this.getPoolHardMax() + eol);
    sb.append("      poolHoldTimeOverMin = " + stopWatchFormat(this.getPoolHoldTimeOverMin()) + eol);
    sb.append("  poolHoldTimeOverSoftMax = " + stopWatchFormat(this.getPoolHoldTimeOverSoftMax()) + eol);
    sb.append("              poolMaxWait = " + stopWatchFormat(this.getPoolMaxWait()) + eol);
    sb.append("           poolReuseLimit = " + this.getPoolReuseLimit() + eol);
    sb.append("           poolIsManaged = " + this.isManagedPool() + eol);
    sb.append("     poolVerboseActiveRef = " + this.getVerboseActiveRef() + eol);
    sb.append(eol);
    sb.append("    CURRENT STATE" + eol);
    sb.append("               checkedOut = " + this.getCheckedOut() + eol);
    sb.append("                     idle = " + this.getIdle() + eol);
    sb.append("                  waiting = " + this.getWaiting() + eol);
    sb.append("                 creating = " + this.getCreating() + eol);
    sb.append(eol);
    sb.append("    POOL STATISTICS" + eol);
    // These values come from the same getters getStatistics uses, so for an object that does not
    // change in between, such as a clone, both reports agree.
    sb.append("          totalCheckOutRequests = " + this.getTotalCheckOutRequests() + eol);
    sb.append("                 totalCheckOuts = " + this.getTotalCheckOuts() + eol);
    sb.append("                aveCheckOutTime = " + stopWatchFormat(this.getAveCheckOutTime()) + eol);
    // Each max duration is followed by the kind recorded with it, separated by two spaces.
    sb.append("                maxCheckOutTime = " + stopWatchFormat(this.getMaxCheckOutTime()) 
          + "  " + this.getMaxCheckOutTimeKind() + eol);
    sb.append("                  maxCheckedOut = " + this.getMaxCheckedOut() + eol);
    sb.append("                     maxObjects = " + this.getMaxObjects() + eol);
    sb.append("                     totalWaits = " + this.getTotalWaits() + eol);
    sb.append("              totalWaitTimeOuts = " + this.getTotalWaitTimeOuts() + eol);
    sb.append("            totalWaitInterrupts = " + this.getTotalWaitInterrupts() + eol);
    sb.append("                    aveWaitTime = " + stopWatchFormat(this.getAveWaitTime()) + eol);
    sb.append("                    maxWaitTime = " + stopWatchFormat(this.getMaxWaitTime()) 
          + "  " + this.getMaxWaitTimeKind() + eol);
    sb.append("                     maxWaiting = " + this.getMaxWaiting() + eol);
    sb.append("                    maxCreating = " + this.getMaxCreating() + eol);
    sb.append("           totalCreateSuccesses = " + this.getTotalCreateSuccesses() + eol);
    sb.append("        aveSuccessfulCreateTime = " + stopWatchFormat(this.getAveSuccessfulCreateTime()) + eol);
    sb.append("        maxSuccessfulCreateTime = " + stopWatchFormat(this.getMaxSuccessfulCreateTime()) + "  " 
          + this.getMaxSuccessfulCreateTimeKind() + eol);
    sb.append("            totalCreateFailures = " + this.getTotalCreateFailures() + "  lastKind = " + 
            this.getLastFailedCreateKind() + eol);
    sb.append("            aveFailedCreateTime = " + stopWatchFormat(this.getAveFailedCreateTime()) + eol);
    sb.append("            maxFailedCreateTime = " + stopWatchFormat(this.getMaxFailedCreateTime()) 
          + "  " + this.getMaxFailedCreateTimeKind() + eol);
    sb.append("                    totalReuses = " + this.getTotalReuses() + eol);
    sb.append("           totalExpireWrongKind = " + this.getTotalExpireWrongKind() + eol);
    sb.append("  totalExpireOverSoftMaxTimeOut = " + this.getTotalExpireOverSoftMaxTimeOut() + eol);
    sb.append("      totalExpireOverMinTimeOut = " + this.getTotalExpireOverMinTimeOut() + eol);
    sb.append("        totalExpireFailValidate = " + this.getTotalExpireFailValidate() 
          + "  lastKind = " + this.getLastFailValidateKind() + eol);
    sb.append("       totalExpireHitReuseLimit = " + this.getTotalExpireHitReuseLimit() + eol);
    sb.append("           totalExpireClearIdle = " + this.getTotalExpireClearIdle() + eol);
    sb.append("             totalFailDuplicate = " + this.getTotalFailDuplicate() 
          + "  lastKind = " + this.getLastFailDuplcateKind() + eol);
    sb.append("          totalTimesOverSoftMax = " + this.getTotalTimesOverSoftMax() + eol);
    sb.append("             aveOverSoftMaxTime = " + stopWatchFormat(this.getAveOverSoftMaxTime()) + eol);
    sb.append("             maxOverSoftMaxTime = " + stopWatchFormat(this.getMaxOverSoftMaxTime()) + eol);
    sb.append("                   totalOrphans = " + this.getTotalOrphans() 
          + "  lastKind = " + this.getLastOrphanKind() + eol);
    sb.append(eol);

    return sb.toString();
  }


}  // end class ObjectPoolStats
