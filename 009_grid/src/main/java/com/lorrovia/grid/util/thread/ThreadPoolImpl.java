package com.lorrovia.grid.util.thread;

import com.lorrovia.grid.Startup;
import com.lorrovia.grid.proxy.ProxyServer;
import com.lorrovia.grid.util.counter.Counter;
import com.lorrovia.grid.util.counter.Counters;
import com.lorrovia.grid.util.logging.GridLogger;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Objects of this class maintain a pool of threads.
 *
 */
public class ThreadPoolImpl implements ThreadPoolProxy {
	
	static final String FILE_VERSION = 
			"$Revision: 7652 $ $HeadURL: svn://svn.example/Grid/tags/grid-9.1.5.0.6/grid-core/src/main/java/com/lorrovia/grid/util/thread/ThreadPoolImpl.java $";
	private static final GridLogger logger = GridLogger.getLogger(ThreadPoolImpl.class);

	/**
	 * Creates the PooledThread objects used by a pool when no pooled
	 * thread is available.
	 */
	public interface PooledThreadFactory {
		PooledThread create();
	}
	
	/**
	 * Construct a ThreadPoolImpl object using the specified arguments to determine
	 * the threshholds at which idle threads are destroyed.
	 * @param name - the name of the pool
	 * @param factory - creates new threads, or null for plain PooledThread objects
	 * @param minPooled - the number of threads to always keep in the pool
	 * @param maxPooled - the maximum number of threads to allow in the pool
	 * @param maxConcurrent - the maximum number of threads that can execute concurrently
	 * @param maxQueued - the maximum number of waiting threads
	 */
	public ThreadPoolImpl(String name, PooledThreadFactory factory,
			int minPooled, int maxPooled, int maxConcurrent, int maxQueued) {
		// A negative argument keeps the field default: minPooled 5, maxPooled 0, maxConcurrent 0,
		// maxQueued 0. Field initializers have already run when the constructor body reads
		// this.minPooled and the others.
		this.name = name;
		this.factory = factory;
		if (minPooled < 0)
			minPooled = this.minPooled;
		if (maxPooled < 0)
			maxPooled = this.maxPooled;
		if (maxConcurrent < 0)
			maxConcurrent = this.maxConcurrent;
		if (maxQueued < 0)
			maxQueued = this.maxQueued;
		// correct absurd configurations
		if (maxConcurrent > 0 && maxConcurrent < maxPooled) {
			logger.error("thread pool " + name + " max concurrent threads < max pooled (reset to " + maxPooled + ")");
			maxConcurrent = maxPooled;
		}
		// If maxPooled is below minPooled, maxPooled becomes 0, which means no cap, rather than
		// lowering minPooled.
		if (maxPooled > 0 && maxPooled < minPooled) {
			logger.error("thread pool " + name + " max pooled threads < min, max pooled set to unlimited");
			maxPooled = 0;
		}
		this.minPooled = minPooled;
		this.maxPooled = maxPooled;
		this.maxConcurrent = maxConcurrent;
		this.maxQueued = maxQueued;
		// Both registrations publish this object, so they must come after every configuration
		// field is set.
		registerCounters();
		registerProxy();
	}
	
	private void registerCounters() {

		final Counter queuedThreadsCounter = new Counter() {
			@Override
			public long getValue() {
				return ThreadPoolImpl.this.queuedThreadCount;
			}
		};
		
		final Counter totalQueuedCountCounter = new Counter() {
			@Override
			public long getValue() {
				return ThreadPoolImpl.this.totalQueuedCount;
			}
		};
		
		final Counter totalQueuedNanosCounter = new Counter() {
			@Override
			public long getValue() {
				return ThreadPoolImpl.this.totalQueuedNanos;
			}
		};
		
		final Counter liveThreadCountCounter = new Counter() {
			@Override
			public long getValue() {
				return ThreadPoolImpl.this.liveThreadCount;
			}
		};
		
		final Counter runningThreadCountCounter = new Counter() {
			@Override
			public long getValue() {
				return ThreadPoolImpl.this.runningThreadCount;
			}
		};
		
		final Counter createCountCounter = new Counter() {
			@Override
			public long getValue() {
				return ThreadPoolImpl.this.createCount;
			}
		};
		
		final Counter totalDeniedCountCounter = new Counter() {
			@Override
			public long getValue() {
				return ThreadPoolImpl.this.totalDeniedCount;
			}
		};
		
		final Counter totalRequestCountCounter = new Counter() {
			@Override
			public long getValue() {
				return ThreadPoolImpl.this.totalRequestCount;
			}
		};
		
		final Counter totalRequestNanosCounter = new Counter() {
			@Override
			public long getValue() {
				return ThreadPoolImpl.this.totalRequestNanos;
			}
		};
		
		final Counter avgNanosPerRequestCounter = new Counter() {
			@Override
			public long getValue() {
				// Before the first request completes the count is 0, so return 0 instead of
				// dividing by zero.
				if (ThreadPoolImpl.this.totalRequestCount == 0)
					return 0l;
				return ThreadPoolImpl.this.totalRequestNanos / ThreadPoolImpl.this.totalRequestCount;
			}
		};
		
		Counter.Data queuedThreadsCounterData = new Counter.Data("Queued Threads");
		Counter.Data totalQueuedCountCounterData = new Counter.Data("Total Queued");
		Counter.Data totalQueuedNanosCounterData = new Counter.Data("Total Queued Time", "ns");
		Counter.Data liveThreadCountCounterData = new Counter.Data("Live Threads"); liveThreadCountCounterData.description = "The number of queued and running proxy request threads";
		Counter.Data runningThreadCountCounterData = new Counter.Data("Running Threads"); runningThreadCountCounterData.description = "The number of running proxy request threads, i.e. running = live - queued";
		Counter.Data createCountCounterData = new Counter.Data("Created Threads");
		Counter.Data totalDeniedCountCounterData = new Counter.Data("Total Denied");
		Counter.Data totalRequestCountCounterData = new Counter.Data("Total Requests");
		Counter.Data totalRequestNanosCounterData = new Counter.Data("Total Requests Time", "ns");
		Counter.Data avgNanosPerRequestCounterData = new Counter.Data("Avg Requests Time", new Counter.Unit("ns", "request"));
		
		// create stats collector for thread pool
		Counters.registerGroup(null, true, "ThreadPool", requestThreads);
		Counters.registerCounter("ThreadPool", queuedThreadsCounterData, queuedThreadsCounter);
		Counters.registerCounter("ThreadPool", totalQueuedCountCounterData, totalQueuedCountCounter);
		Counters.registerCounter("ThreadPool", totalQueuedNanosCounterData, totalQueuedNanosCounter);
		Counters.registerCounter("ThreadPool", liveThreadCountCounterData, liveThreadCountCounter);
		Counters.registerCounter("ThreadPool", runningThreadCountCounterData, runningThreadCountCounter);
		Counters.registerCounter("ThreadPool", createCountCounterData, createCountCounter);
		Counters.registerCounter("ThreadPool", totalDeniedCountCounterData, totalDeniedCountCounter);
		Counters.registerCounter("ThreadPool", totalRequestCountCounterData, totalRequestCountCounter);
		Counters.registerCounter("ThreadPool", totalRequestNanosCounterData, totalRequestNanosCounter);
		Counters.registerCounter("ThreadPool", avgNanosPerRequestCounterData, avgNanosPerRequestCounter);

	}
	
	private void registerProxy() {
		if (Startup.getBootstrap().isGridEntity()) {
			ProxyServer.registerProxy(ThreadPoolProxy.class, name, this);
		}
	}
	
	private void deregisterProxy() {
		if (Startup.getBootstrap().isGridEntity()) {
			ProxyServer.deregisterProxy(ThreadPoolProxy.class, name);
		}
	}

	/**
	 * Execute the Thread associated with the supplied name on the next available PooledThread
	 * @param name - the name of the Thread to execute
	 */
	public void execute(String name) {
		execute(name, null);
	}
	
	/**
	 * Execute the supplied Runnable object on the next available PooledThread
	 * @param name - the name of the Thread to execute
	 * @param runnable - the object to run
	 */
	public void execute(String name, Runnable runnable) {
		PooledThread thread = allocate();
		thread.execute(name, runnable);
	}
	
	/**
	 * Get the name of this ThreadPoolImpl
	 * @return the String
	 */
	public String getName() {
		return this.name;
	}

	/**
	 * Set the status as live for the specified PooledThread.  Called by
	 * PooledThread, package protected.
	 * 
	 * @param pooledThread - the PooledThread in question
	 * @param live - the status
	 */
	void setLive(PooledThread pooledThread, boolean live) {
		long liveCount = 0;
		// liveThreads has its own lock. The size is copied and then published under the
		// requestThreads lock, so the two locks are never held together.
		synchronized(liveThreads) {
			if (live)
				this.liveThreads.add(pooledThread);
			else
				this.liveThreads.remove(pooledThread);
			liveCount = this.liveThreads.size();
		}
		// publish state change
		synchronized(this.requestThreads) {
			this.liveThreadCount = liveCount;
		}
	}

	/**
	 * Is the maximum queue count reached
	 * @return true, if reached
	 */
	public boolean maxQueueReached() {
		// A maxQueued of 0 means unlimited queuing, so the limit is never reported as reached.
		if (this.maxQueued > 0) {
			// if we are allowed to queue
			synchronized(this.requestThreads) {
				// The limit counts as reached when the queue is full, or when live threads already
				// exceed maxConcurrent so a new request could not run at once.
				if (this.queuedThreadCount >= this.maxQueued || (this.maxConcurrent > 0 && this.liveThreadCount > this.maxConcurrent)) {
					// if queue is full or thread can not immediately run
					return true;
				}
			}
		}
		return false;
	}
	
	@Override
	public long getQueuedCount() {
		return this.queuedThreadCount;
	}

	@Override
	public long getTotalQueuedCount() {
		return this.totalQueuedCount;
	}

	@Override
	public long getTotalQueuedMillis() {
		// Integer division truncates. For example, 2,999,999 ns reports as 2 ms.
		return this.totalQueuedNanos / 1000000;
	}
	
	/**
	 * Register the start of a request, waiting while the concurrency limit is reached.
	 * @return the time spent queued in nanos
	 */
	long requestStart(PooledThread pooledThread) {
		long time = 0;
		String originalName = null;
		int sz = 0;
		synchronized(this.requestThreads) {
			sz = this.requestThreads.size();
			if (this.maxConcurrent <= 0 || sz < this.maxConcurrent) {
				this.requestThreads.add(pooledThread);
				sz = -1;
			}
		}
		// The size is read again after every wake-up, because notifyAll wakes all waiters and only
		// some may find room. A maxConcurrent of 0 never queues.
		while (this.maxConcurrent > 0 && sz >= this.maxConcurrent) {
			// concurrency limit reached -> queue thread...
			if (originalName == null) {
				// ...first time
				time = System.nanoTime();
				originalName = pooledThread.getName();
				pooledThread.setName(originalName + " (Queued)");
				pooledThread.setStateQueued(true);
				synchronized(this.requestThreads) {
					this.queuedThreadCount++;
					this.totalQueuedCount++;
				}
			}
			// sleep until notified
			synchronized(this.requestThreads) {
				try {
					// An interrupt is swallowed, and the thread goes back to waiting until there
					// is room.
					this.requestThreads.wait();
				}
				catch(InterruptedException ignore) {
					// ignore
				}
				sz = this.requestThreads.size();
				if (this.maxConcurrent <= 0 || sz < this.maxConcurrent) {
					this.requestThreads.add(pooledThread);
					sz = -1;
				}
			}
		}
		if (originalName != null) {
			// we were queued
			pooledThread.setName(originalName);
			pooledThread.setStateQueued(false);
			// After the loop, time becomes the elapsed queue time. It stays 0 when the thread
			// never queued.
			time = System.nanoTime() - time;
			synchronized(this.requestThreads) {
				this.queuedThreadCount--;
				this.totalQueuedNanos += time;
			}
		}
		synchronized(this.requestThreads) {
			this.runningThreadCount++;
			// The thread is usually already in the set, so adding it again is harmless. requestDone
			// undoes both.
			requestThreads.add(pooledThread);
		}
		return time;
	}

	/**
	 * Register the end of a request and wake up queued request threads.
	 * @param pooledThread - the thread that executed the request
	 * @param executeNanos - the execution time in nanos
	 */
	void requestDone(PooledThread pooledThread, long executeNanos) {
		synchronized(this.requestThreads) {
			this.runningThreadCount--;
			this.totalRequestCount++;
			this.totalRequestNanos += executeNanos;
			// Waiters are notified only if the thread was actually in the set, so a duplicate
			// requestDone does not trigger a wake-up.
			if (this.requestThreads.remove(pooledThread)) {
				// if thread really removed
				// notify next request thread with room for him
				this.requestThreads.notifyAll();
			}
		}
	}

	/**
	 * Get the next available PooledThread for use.
	 * @return the allocated thread
	 */
	public PooledThread allocate() {
		PooledThread pt = null;
		synchronized(this.pooledThreads) {
			// Idle threads are taken from the end of the list, so the most recently returned
			// thread is reused first and nothing in the list shifts.
			if (this.pooledThreads.size() > 0)
				pt = this.pooledThreads.remove(this.pooledThreads.size() - 1);
		}
		if (pt == null) {
			if (this.factory != null)
				pt = this.factory.create();
			else
				pt = new PooledThread(PooledThread.class.getSimpleName());
			// increase create count
			synchronized(this.requestThreads) {
				this.createCount++;
			}
			// allocate sets the pool and starts the thread, so a factory must return a thread that
			// has not been started.
			pt.setPool(this);
			pt.start();
			try {
				// If interrupted while waiting for start, the new thread is told to die and null
				// is returned.
				pt.waitForStart();
			}
			catch(InterruptedException x) {
				x.printStackTrace();
				pt.die();
				return null;
			}
		}
		pt.allocate();
		return pt;
	}
	
	/**
	 * Add a reusable PooledThread back to the pool.
	 * @param thread - the PooledThread to add
	 * @return true, if added
	 */
	boolean add(PooledThread thread) {
		boolean added = false;
		// A thread is taken back only while the pool is open and the thread is idle. Otherwise it
		// is told to die.
		if (! this.isClosed() && thread.isIdle()) {
			int sz = 0;
			synchronized(this.pooledThreads) {
				sz = this.pooledThreads.size();
			}
			// A maxPooled of 0 accepts any number of idle threads.
			if (sz < this.maxPooled || this.maxPooled == 0) {
				thread.setPooledIdle();
				thread.setPool(this);
				added = true;
			}
			if (added) {
				synchronized(this.pooledThreads) {
					this.pooledThreads.add(thread);
					// notify waiting threads
					this.pooledThreads.notifyAll();
				}
			}
		}
		if (! added)
			thread.die();
		return added;
	}
	
	/**
	 * Close this ThreadPoolImpl object and release all references so
	 * it can be gc'd.
	 */
	public void close() {
		deregisterProxy();
		// prevent PooledThreads from returning to pool
		synchronized(this.closed) {
			this.closed[0] = true;
			this.minPooled = 0;
		}
		// these are very happy to die when asked
		List<PooledThread> toDie = new ArrayList<PooledThread>();
		synchronized(this.pooledThreads) {
			while (this.pooledThreads.size() > 0) {
				PooledThread thread = this.pooledThreads.remove(this.pooledThreads.size() - 1);
				toDie.add(thread);
			}
		}
		// Threads are told to die outside the pooledThreads lock.
		for (PooledThread pt: toDie)
			pt.die();
	}
	
	/**
	 * Is this pool closed
	 * @return true, if closed
	 */
	public boolean isClosed() {
		synchronized(this.closed) {
			return this.closed[0];
		}
	}

	/**
	 * If the minimum pool size will not be breached, remove the indicated object
	 * from the pool.
	 * @param pooledThread - the PooledThread to remove
	 * @param idleSeconds - the idle time of the object
	 * @return true, if removed
	 */
	boolean remove(PooledThread pooledThread, int idleSeconds) {
		boolean removed = false;
		// A thread is removed only after at least maxIdleSeconds idle and while the pool holds
		// more than minPooled. Example: minPooled 5 and 6 pooled allows one removal, then the rest
		// stay.
		if (idleSeconds >= this.maxIdleSeconds) {
			int sz = 0;
			synchronized(this.pooledThreads) {
				sz = this.pooledThreads.size();
				if (sz > this.minPooled)
					removed = this.pooledThreads.remove(pooledThread);
			}
		}
		return removed;
	}
	
	@Override
	public long getCreateCount() {
		return this.createCount;
	}
	
	@Override
	public long getPooledCount() {
		long count;
		synchronized(this.pooledThreads) {
			count = this.pooledThreads.size();
		}
		return count;
	}

	@Override
	public int getMaxIdleSeconds() {
		return this.maxIdleSeconds;
	}

	@Override
	public int getMaxPooled() {
		return this.maxPooled;
	}

	@Override
	public int getMaxConcurrent() {
		return this.maxConcurrent;
	}

	@Override
	public int getMaxQueued() {
		return this.maxQueued;
	}

	@Override
	public int getMinPooled() {
		return this.minPooled;
	}

	@Override
	public void setMaxIdleSeconds(int seconds) {
		if (seconds >= 0)
			this.maxIdleSeconds = seconds;
	}

	@Override
	public void setMaxPooled(int max) {
		// Values other than 0 below minPooled are ignored without error.
		if (max == 0 || max >= this.minPooled)
			this.maxPooled = max;
	}

	@Override
	public void setMaxConcurrent(int max) {
		// Values other than 0 below maxPooled are ignored, which keeps maxConcurrent >= maxPooled
		// as the constructor enforces.
		if (max == 0 || max >= this.maxPooled)
			this.maxConcurrent = max;
	}

	@Override
	public void setMaxQueued(int max) {
		if (max >= 0)
			this.maxQueued = max;
	}

	@Override
	public void setMinPooled(int min) {
		// maxPooled == 0 means unlimited
		if (min > 0 && (this.maxPooled == 0 || min <= this.maxPooled))
			this.minPooled = min;
	}

	@Override
	public long getLiveCount() {
		return this.liveThreadCount;
	}

	@Override
	public long getTotalDeniedCount() {
		return this.totalDeniedCount;
	}

	@Override
	public long getTotalExecutedRequestCount() {
		return this.totalRequestCount;
	}

	@Override
	public long getTotalExecutedRequestMillis() {
		return this.totalRequestNanos / 1000000;
	}
	
	// the threads
	private List<PooledThread> pooledThreads = new ArrayList<PooledThread>();
	/**
	 * Guarded by its own monitor and used only for the live count.
	 */
	private Set<PooledThread> liveThreads = new HashSet<PooledThread>();
	/**
	 * Its monitor also guards the stats counters and is the wait/notify object for queued
	 * requests.
	 */
	private Set<PooledThread> requestThreads = new HashSet<PooledThread>();
	// stats counters
	private volatile long queuedThreadCount, totalQueuedCount, totalQueuedNanos;
	private volatile long liveThreadCount, runningThreadCount, createCount;
	private volatile long totalDeniedCount, totalRequestCount, totalRequestNanos;
	// objects handling detailed creation
	private PooledThreadFactory factory;
	// the name
	private String name;
	// state
	private boolean closed[] = new boolean[] { false };
	// configuration
	private volatile int 
		// the number of threads to keep in the pool
		minPooled = 5,
		// the maximum number of threads in the pool; 0 means unlimited
		maxPooled = 0,
		// the maximum number of seconds that a thread can go idle before being killed
		maxIdleSeconds = 60,
		// the maximum number of threads that can execute concurrently
		maxConcurrent = 0,
		// the maximum number of queued threads waiting for a free live
		// thread; 0 means unlimited queuing
		maxQueued = 0;
	
};
