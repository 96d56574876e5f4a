package com.lorrovia.bpm.wfscheduler.server;

import com.lorrovia.bpm.wfscheduler.util.StackTrace;

import java.io.IOException;
import java.util.Random;

//*************************************************************************
// The ThreadPool is a thread pool monitor. It extends ThreadGroup to
// do the thread pooling.
//
// The way this class works:
//
// 1. Each pool is created as its own ThreadGroup, in which all of its
//    PooledThread threads reside.
// 2. The threads are self-managed from within the PooledThread class, here
//    in the ThreadPool class.
// 3. Every PooledThread takes Runnable jobs from the execution queue and
//    runs them, one after the other.
// 4. 'join()' lets the caller wait until all PooledThreads are idle. If
//    Thread.interrupt() is called on the thread waiting in join(), join()
//    returns immediately and the calling thread continues execution.
// 5. 'close()' closes the pool and its execution queue. When an attempt is
//    made to call execute(Runnable) on a closed pool, an exception is thrown.
// 6. All Runnable objects added to the execution queue must not contain
//    infinite loops.
// 7. When more jobs arrive than there are waiting threads, the pool grows up
//    to its maximum size; deflate() shrinks it back to its initial size.
//
//*************************************************************************
public class ThreadPool extends ThreadGroup {

	public String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/wfscheduler/server/Attic/ThreadPool.java,v 1.3.6.1 2006/12/19 18:54:44 cvsuser Exp $";

	/**
	 * Shared by every pool. Each constructor call takes the next number, so group names run
	 * ThreadPool:0, ThreadPool:1, and so on.
	 */
	private static int groupNumber = 0; // ThreadGroup ID.
	private static int threadId = 1;	// Thread ID.

	// Execution queue
	private final BlockingQueue	executionQueue = new BlockingQueue();

	private int initialPoolSize = 0; 				// initial number of threads in pool.
	private int maxPoolSize = Integer.MAX_VALUE;	// max number of threads in pool.

	// Number of threads currently waiting in the join() method.
	private int numJoiningThreads = 0;

	// pool current size will be incremented once a new thread is created and allocated
	// to this pool. And, decremented when a pooled thread dies.
	private volatile int currentPoolSize = 0;

	// numOfIdleThreads is incremented when a thread is waiting for a job,
	// and decremented while a thread is running a job.
	private volatile int numOfIdleThreads = 0;

	// A boolean indicating, that the thread pool is closed.
	private boolean poolHasClosed = false;

	// Whether the pool has been asked to deflate back to its initial size.
	private boolean deflateInflatedPool = false;

	// Used to block the calling thread with a constructor call to this class.
	private Object poolAndThreadsSyncLock = new Object();

	// Constructor.
	public ThreadPool(int init, int max) throws IllegalArgumentException {

		super("ThreadPool:" + groupNumber++);

		// Accepted ranges are 0 <= init <= max and max >= 1. For example (5,10) and (0,1) pass,
		// but (3,2) fails.
		if(init < 0) {
			throw new IllegalArgumentException
			("Initial thread count of ThreadPool cannot be less than zero.");
		}

		if(max < 1) {
			throw new IllegalArgumentException
			("Maximum thread count of ThreadPool cannot be less than one.");
		}

		if( init > max) {
			throw new IllegalArgumentException
			("Initial thread count must be less than or equal to maximum thread count of ThreadPool.");
		}

		// Cannot create threads concurrently.
		synchronized(this) {
			// Thread names restart at PooledThread-0 for every pool built with this constructor.
			threadId = 0;
			this.initialPoolSize = init;
			this.maxPoolSize = max;

			// Start the initial pool size threads running.
			for(int i=1; i<= init; ++i) {
				// The new threads block on this monitor at the start of run(), so none is counted
				// until this loop has started them all.
				new PooledThread(this).start();
			}
		}

		// Block this thread until the initialPoolSize number of
		// PooledThread threads have started.
		synchronized(poolAndThreadsSyncLock) {
			try{
				// The loop re-checks the count, so a spurious wakeup or a notify sent before this
				// wait cannot let the constructor return early. When init is 0 it never waits.
				while(currentPoolSize < initialPoolSize) {
					poolAndThreadsSyncLock.wait();
				}
				// A null lock tells threads started later by execute() that no constructor is
				// waiting for them.
				poolAndThreadsSyncLock = null;
			} catch(InterruptedException ex) {
				// If interrupted, the constructor returns with fewer than init threads possibly
				// counted, and the lock stays non-null.
				System.err.println(ex.getMessage() + "\n"
						+ StackTrace.getTraceAsString(ex));
			}
		}

	}//End ThreadPool constructor.

	// Default constructor
	public ThreadPool() {
		// This gives initial size 0 and no limit on size. No thread exists until the first
		// execute().
		super("ThreadPool:" + groupNumber++);
	}

	// Queues a job for execution by the pooled threads.
	public synchronized void execute(Runnable newjob) throws ThreadPoolHasClosedException {

		if(poolHasClosed) {
			throw new ThreadPoolHasClosedException
			("Can not execute any more Jobs. ThreadPool has " +
			"been closed.");
		} else if(executionQueue.numWaitingThreads() == 0 && currentPoolSize < maxPoolSize) {
			// A thread is added only when none is waiting for a job and the pool is below its
			// maximum. Otherwise the job waits in the queue.
			synchronized(executionQueue) {
				// Double check while holding the execution queue's lock.
				if((currentPoolSize < maxPoolSize) && (executionQueue.numWaitingThreads() == 0)) {
					// No PooledThread is waiting for a job, and there is room
					// to add another pooled thread to the pool since the max
					// pool size has not been reached.
					new PooledThread(this).start();
				}
			}//end synchronized(executionQueue)
		}//end if/else-if block.

		// Queue up the job.
		executionQueue.enqueue(newjob);

	}

	// Closes the pool and its execution queue.
	public synchronized void close() {
		// The flag is set first so execute() rejects new jobs, and workers leave their loop at the
		// next check.
		poolHasClosed = true;
		executionQueue.close();
	}


	// Makes the current thread wait until it is notified that all
	// PooledThreads are idle.
	public synchronized void join() {

		// Returns once every thread is idle and the queue is empty, at once on an already idle pool.
		try{
			// Bump up the number of joining threads to this ThreadPool.
			numJoiningThreads += 1;

			// Wait until all PooledThreads are idle.
			while(!(numOfIdleThreads == currentPoolSize && executionQueue.isEmpty()))
				wait();

			// Reduce the number of threads joining this ThreadPool.
			numJoiningThreads -= 1;

		} catch(InterruptedException ex) {
			System.err.println(ex.getMessage() + "\n"
					+ StackTrace.getTraceAsString(ex));
		}

	}//End join().

	// Is the execution queue empty?
	public synchronized boolean isExecutionQueueEmpty() {
		return executionQueue.isEmpty();
	}

	// Shrinks an inflated pool back to its initial size.
	public synchronized void deflate(boolean deflate) {

		deflateInflatedPool = deflate;

		// To deflate the pool, queue one kill switch job for each idle thread
		// above the initial pool size. The idle count cannot change while this
		// monitor is held, so the number of jobs is computed up front.
		if (deflate && (numOfIdleThreads > initialPoolSize)) {
			// One job per surplus idle thread. With initial size 5 and 8 idle, 3 jobs are queued.
			// Busy threads above the initial size are not counted.
			for (int surplus = numOfIdleThreads - initialPoolSize; surplus > 0; --surplus) {
				executionQueue.enqueue(
					new Runnable() {
						public void run() {
							Thread currThread = Thread.currentThread();
							// Interrupts the worker that runs it. That worker leaves its loop
							// after this job, and the outer finally removes it from the counts.
							currThread.interrupt();
						}
					}
				);
			}
		}

	}// end of deflate()

	// Sets the deflate flag without queuing any kill switch jobs.
	public void setDeflate(boolean shouldDeflate) {
		// Unlike deflate(), this queues nothing and takes no lock.
		deflateInflatedPool = shouldDeflate;
	}

	public String toString() {

		StringBuffer buf = new StringBuffer();

		buf.append("ThreadPool: ").append(this.getName()).
		append("\n\tinitialPoolSize=").append(initialPoolSize).
		append(", maxPoolSize=").append(maxPoolSize).
		append(", currentPoolSize=").append(currentPoolSize).
		append(", numOfIdleThreads=").append(numOfIdleThreads).
		append("\n\tnumJoiningThreads=").append(numJoiningThreads).
		append(", poolHasClosed=").append(poolHasClosed).
		append(", deflateInflatedPool=").append(deflateInflatedPool).
		append("\n\tExecution Queue: ").append(executionQueue.toString());

		return buf.toString();

	}//End toString().

	public static final class Test {

		public static void main(String[] args){

			Thread t = new Thread() {

				public void run() {

					ThreadPool threadPool = new ThreadPool(5,10);
					threadPool.setDeflate(true);

					System.out.println(threadPool.toString());

					Job currJob;
					Random random = new Random();
					int currRun = 0;

					// start queing job after job here, pausing between runs.
					final int MAX_RUNS = 10;
					while (true && (currRun < MAX_RUNS)) {

						// Set a random number of Jobs to run per pass.
						int jobRuns = random.nextInt(10);

						System.out.println("\nRUN:" + currRun + " - sending " + jobRuns + " Jobs to execution queue.");

						for (int i=1; i<= jobRuns; ++i) {
							// Jobs that fail to be built are skipped, and the run continues.
							try {
								currJob = new Job(String.valueOf(i));
								threadPool.execute(currJob);
							} catch(IOException ex) {
								// No-op.
							} catch(NoSuchJobException jobtype) {
								// No-op.
							}
						} // end for loop.

						try{
							// Wait before sending the next set of jobs.
							Thread.sleep(10000);
						} catch (InterruptedException ex) {
							System.err.println("Gosh, darn! Test thread was interrupted..");
						}
						currRun = (currRun + 1);
					}
				}
			};

			// Run it!
			t.start();

		}
	}// End Test


	// Worker thread that takes jobs from the pool's execution queue.
	private static final class PooledThread extends Thread {

		private final ThreadPool	owner;

		public PooledThread(ThreadPool pool) {
			super(pool, "PooledThread-" + threadId++);
			owner = pool;
		}

		public void run() {

			try {
				synchronized(owner) {
					// Counted only once running, under the pool lock. These increments are undone
					// in the outer finally.
					owner.numOfIdleThreads += 1;
					owner.currentPoolSize += 1;

					// Once the initial pool size has been reached, wake the
					// thread blocked in the constructor. The lock is read once: the constructor
					// may set it to null meanwhile when it finds the count already reached.
					Object syncLock = owner.poolAndThreadsSyncLock;
					if(syncLock != null) {
						// Only the thread that brings the count up to exactly the initial size
						// sends the wakeup.
						if(owner.initialPoolSize == owner.currentPoolSize) {
							synchronized(syncLock) {
								syncLock.notify();
							}
						}
					}
				}//End synchronized(owner).

				// Take jobs from the execution queue and run them on this
				// thread until it is interrupted or the pool is closed.
				while(!this.isInterrupted() && !owner.poolHasClosed) {
					boolean taken = false;
					try {

						Runnable currJob = (Runnable)owner.executionQueue.dequeue();

						synchronized(owner) {
							// A thread counts as idle until it has actually taken a job.
							owner.numOfIdleThreads -= 1;
							taken = true;
						}//End synchronized(owner).

						// Runs outside the pool lock, so other threads can take and finish jobs
						// meanwhile.
						currJob.run();

					} catch(InterruptedException ex) {
						// Interrupted while waiting for a job: this thread ends.
						return;
					} catch(QueueIsClosedException ex) {
						// No-op.
					} catch(ClassCastException ex) {
						System.err.println(ex.getMessage());
					} catch(Exception ex) {
						// Job is notifying the exception.
						System.err.println(ex.toString() + " from Job's run() method!\n" +
								ex.getMessage());
					} finally {
						// Back to idle; wake the joining threads once every pooled thread is idle.
						synchronized(owner) {
							if(taken)
								owner.numOfIdleThreads += 1;
							if(owner.numJoiningThreads > 0
									&& owner.numOfIdleThreads == owner.currentPoolSize) {
								// notifyAll() wakes every joining thread per event.
								owner.notifyAll();
							}
						}//End synchronized(owner).
					}

				}// End while

			} finally {
				// Shutdown this pooled thread.
				synchronized(owner) {
					owner.numOfIdleThreads -= 1;
					owner.currentPoolSize -= 1;
				}//End synchronized(owner).
			}

		}//End run().

	}//End PooledThread.

}//End ThreadPool
