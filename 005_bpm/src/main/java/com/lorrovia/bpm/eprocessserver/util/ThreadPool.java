package com.lorrovia.bpm.eprocessserver.util;

import java.util.Random;

/**
 * This <code>ThreadPool</code> class is a pool of threads that poll the <code>BlockingQueue</code> for a 
 * <code>Runnable</code> job to execute. You can think of this class as a Job ThreadPool, because the only 
 * things that you can put in the execution queue are Runnable jobs.
 */
public class ThreadPool extends ThreadGroup {
    public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/eprocessserver/util/Attic/ThreadPool.java,v 1.3.6.1 2006/12/19 18:52:05 devuser Exp $";

  //------------------------------------------------------------------
  //        Static Variables 
  //------------------------------------------------------------------
  private static int groupNumber = 0;
  //   Thread numbers must be unique to the same ThreadGroup.
  private static int threadId = 1; //this number is bumped each time to generate a unique name

  

  //------------------------------------------------------------------
  //        Instance Variables 
  //------------------------------------------------------------------
  //list of tasks to be executed
  private final BlockingQueue executionQueue = new BlockingQueue(); 
  private int initialPoolSize = 0;
  //upper limit of threads to allocate  
  private int maxPoolSize = Integer.MAX_VALUE;
  private int numJoiningThreads = 0;
  private volatile int currentPoolSize = 0;   
  private volatile int numOfIdleThreads = 0;  //available threads in thread pool      
  private boolean poolHasClosed = false;
  private boolean deflateInflatedPool = false;
  private Object poolAndThreadsSyncLock = new Object();



  
  //------------------------------------------------------------------
  //        Constructor Methods
  //------------------------------------------------------------------

  /** 
   * Constructor. Specifies the initial thread count that this pool starts with and the maximum number  
   * of threads it can grow to accommodate Jobs.
   *
   * @param initialThreadPoolSize The initial number of threads in the pool.
   * @param maximumThreadPoolSize The maximum size of the pool.
   *
   * @throws IllegalArgumentException Thrown if the initial thread count is less than zero, the maximum 
   *                                  thread count is less than one, or the initial thread count is 
   *                                  greater than the maximum thread count
   */
  public ThreadPool(int initialThreadPoolSize, int maximumThreadPoolSize) throws IllegalArgumentException {

    // The group name comes from a static counter: the first pool is "ThreadPool:0" and the next is
    // "ThreadPool:1".
    super("ThreadPool:" + groupNumber++);

    if (initialThreadPoolSize < 0)
      throw new IllegalArgumentException("Initial thread count of ThreadPool cannot be less than zero.");
    if (maximumThreadPoolSize < 1)
      throw new IllegalArgumentException("Maximum thread count of ThreadPool cannot be less than one.");
    if (initialThreadPoolSize > maximumThreadPoolSize)
      throw new IllegalArgumentException("Initial thread count must be less than "+ 
					 "or equal to maximum thread count of "+ 
					 "ThreadPool."); 

    // Thread numbering restarts at 0 for each pool built by this constructor, so thread names are
    // unique only within one group.
    synchronized(this) {

      threadId = 0;
      initialPoolSize = initialThreadPoolSize; 
      maxPoolSize = maximumThreadPoolSize; 

      // Start up PooledThreads.
      for (int i=1; i<=initialPoolSize; i++) 
	new PooledThread(this).start();

    } //end synchronized

    //now just wait for all threads to initialize
    synchronized(poolAndThreadsSyncLock) {
      try {
	while (currentPoolSize < initialPoolSize)
	  poolAndThreadsSyncLock.wait();
	// Once this is null, later pooled threads skip the start-up signal in run().
	poolAndThreadsSyncLock = null; //set lock to null, just cause
      } catch (InterruptedException e) {
	System.err.println(e.getMessage()+'\n'+StackTrace.getTraceAsString(e));
      }
    }

  } //end constructor



  /** 
   * Default constructor. Starts no threads and leaves the maximum pool size unlimited.
   */
  public ThreadPool() {
    super("ThreadPool:" + groupNumber++);   
  } // end constructor


  //------------------------------------------------------------------
  //         Public Methods
  //------------------------------------------------------------------

  /**
   * Returns a copy, in the form of an array of object references, of the currently 
   * enqueued elements of the internal <code>BlockingQueue</code>.
   */
  public final synchronized Object[] getElements() {
    
    Object [] elements = null; 
    if(executionQueue != null)
      elements = executionQueue.getElements();
    return elements;
  } //end getElements()
  

  
  /** 
   * Queues the specified Job for execution. To start things
   * running in the thread pool from a blank state, sequentially call execute() on all 
   * the Jobs you want to run in the pool. Each call will return immediately. Then, to 
   * verify that all the jobs completed, call <code>join()</code> on the other side and 
   * wait for notification that running jobs completed.  
   * <b>Note:</b> This methods small rules:
   * <ol>
   * <li>If there is an <code>Idle Thread</code> in the thread pool, the method 
   *     will NEVER try to create another thread, it will just execute the job.
   * <li>If there are no <code>Idle Threads</code> in the thread pool, and the maximum number of 
   *     <code>PooledThreads</code> in the pool has NOT been reached, this method MAY create another
   *     <code>PooledThread</code> to execute the incoming job (this happens if not other existing
   *     <code>PooledThread</code> grabs the incoming <code>Job</code>).
   * <li>If there are no <code>Idle Threads</code> in the thread pool, and the maximum number of 
   *     <code>PooledThreads</code> in the pool has been reached, the incoming <code>Job</code> is
   *     added to the <code>BlockingQueue</code> waiting for the next available <code>PooledThread</code>
   *     to run it.
   * </ol>
   *
   * @param aJob The job to execute
   *
   * @throws ThreadPoolHasClosedException If <code>close()</code> was called before this method was invoked
   */
  public synchronized void execute(Runnable aJob) 
    throws ThreadPoolHasClosedException {

      if(poolHasClosed) {
	throw new ThreadPoolHasClosedException("Can not execute any more Jobs. "+ 
					       "ThreadPool has been closed.");
      }

      // A thread is added only when no thread is blocked in dequeue() and the pool is below its
      // maximum. Otherwise the job just waits in the queue.
      if(executionQueue.numWaitingThreads() == 0 && currentPoolSize < maxPoolSize) {
	synchronized(executionQueue) {
	  if(currentPoolSize < maxPoolSize &&
	     executionQueue.numWaitingThreads() == 0)
	    new PooledThread(this).start(); //add a new thread to the pool
	}
      }

      // The job is queued after any new thread starts. Whichever thread dequeues first runs it,
      // not necessarily the new one.
      executionQueue.enqueue(aJob);  //may throw an exception
  
  } //end execute() method



  /**
   * This method prevents any more jobs form begin executed.
   * This method returns immediately.
   */
  public synchronized void close() {
    // After this, execute() throws, and pooled threads leave their loop the next time they check
    // the flag.
    poolHasClosed = true;
    executionQueue.close();
  } //end close()



  /**
   * Wait until notified that all threads in the pool are idle.
   */
  public synchronized void join() {
    //wait for all threads to finish
    try {
      // Pooled threads notify only while this count is above zero and every live thread is idle.
      numJoiningThreads++;
      System.out.println("..here 1");
      // wait() releases the pool lock so pooled threads can update the counters and notify.
      while(!(numOfIdleThreads == currentPoolSize && executionQueue.isEmpty()))
        this.wait();
      System.out.println("..here 2");
      numJoiningThreads--;
      System.out.println("..here 3");
    } catch (InterruptedException e) {
      System.err.println(e.getMessage()+'\n'+StackTrace.getTraceAsString(e));
    }
    } //end join()





  /** 
   * Is this ThreadPool's execution queue empty?
   */
  public synchronized boolean isExecutionQueueEmpty() {
    return executionQueue.isEmpty();
  }

  
   /** 
   * The call is to put the thread pool back to it original initial state.
   * That is to let go any threads that were allowed to Inflate the thread pool past initial
   * values.
   */
  public synchronized void deflate(boolean deflateInflatedPool) {
    
    //currently put a dummy task to deflate the pool
    this.deflateInflatedPool = deflateInflatedPool;
    
    if(deflateInflatedPool) { 
      //force threads to exception out, one dummy task per idle thread above the initial count
      int excess = numOfIdleThreads - initialPoolSize;
      while(excess-- > 0) {
        executionQueue.enqueue(new Runnable(){ 
         //this is only used to wake sleeping threads so that they can terminate
          public void run(){ 
          // Sets the interrupt flag of whichever pooled thread runs this job, so that thread's
          // loop condition fails and it leaves the pool.
          Thread.currentThread().interrupt(); 
          }});  
      } //end while
    } //end if
  } //end deflate()
  
  public void setDeflate(boolean deflate)
  {
      // Sets only the flag. Unlike deflate(true), it queues no dummy jobs, so no thread leaves
      // because of this call.
      deflateInflatedPool = deflate;
  }

  /** 
   * Is all the running work unts in the the thread pool complete?
   *
   * @return true if there are no threads left in the thread pool
   */
  public boolean isAllWorkunitInProgressComplete() {
    boolean allDone = true; 
    // This counts threads, not jobs. Any live pooled thread, even an idle one, makes the result
    // false.
    if(currentPoolSize > 0)  //while there is one or more threads in the pool,
         allDone = false;    //there may be one or more work units executing
    return allDone;
  } //end isAllWorkunitInProgressComplete() 


  
  public String toString() {
  
    String str = "ThreadPool: "+ getName() +
                 "\n\tinitialPoolSize="+ initialPoolSize + 
	             ", maxPoolSize="+ maxPoolSize +
	             ", currentPoolSize="+ currentPoolSize + 
	             ", numOfIdleThreads="+ numOfIdleThreads+
	             "\n\tnumJoiningThreads="+ numJoiningThreads +
                 ", poolHasClosed="+ poolHasClosed + 
                 ", deflateInflatedPool=" + deflateInflatedPool;   
    return str;
  } //end toString() 
  


  //----------------------------------------------------------------------------
  //          Test Thread Pool Static Test Class
  //---------------------------------------------------------------------------- 
   public static final class Test {
        public static void main(String [] args) {
	
       Thread thread = new Thread(){
	    public void run() {
            
            int INITIAL_THREAD_CNT = 5;
            int MAX_THREADS = 10;
	   
            // Starts 5 threads, and the pool may grow to 10 as jobs arrive.
            ThreadPool tp = new ThreadPool(INITIAL_THREAD_CNT, MAX_THREADS); //create a thread pool with max thread count of 10
            tp.setDeflate(true);            //allow threads to exit a terminate when inflated thread pool isnt needed any more.
            System.out.println(tp.toString());  
	   
            Random rand = new Random();
            int MAX_RUNUNITS = 10;
            for(int i=0; i<MAX_RUNUNITS; i++) { 

               // cnt is in 0..9, so a run may send no jobs.
               int cnt = rand.nextInt(MAX_RUNUNITS);  //pick an arbitrary number of Jobs
               System.out.println('\n'+"RUN:"+ i +" - sending "+ cnt +" Jobs to execution queue.");
               for(int j = 1; j <= cnt; j++) {
               } 

               // A 10 second pause separates runs.
               try{ Thread.sleep(10000); }catch(InterruptedException ie){
                  System.err.println("Gosh, darn! Test thread was interrupted..");
               }
            } 
	    } 
        };
        thread.start();
  }
  
  }  //end Test class




  //----------------------------------------------------------------------------
  //          Private ThreadPool Private Static Pooled Thread Class
  //---------------------------------------------------------------------------- 
  private static final class PooledThread extends Thread { 
 
    private Runnable aTaskToExecute;
    private final ThreadPool owner;
  
    public PooledThread(ThreadPool owner) { 

       // The name uses the shared static counter, which goes up by one per thread.
       super(owner, "PooledThread-"+ threadId++); 
       this.owner = owner; 
       aTaskToExecute = null;
       System.out.println("\tStarted "+ getName()); 
    } //end constructor



    public void run() { 
   
      try {
	
	synchronized(owner) { 
	  // A new thread counts as present and idle until the outer finally block undoes both counts.
	  ++owner.numOfIdleThreads; 
	  ++owner.currentPoolSize;

	  // Read once: the constructor may set the lock to null meanwhile when it finds the count already reached.
	  Object syncLock = owner.poolAndThreadsSyncLock;
	  //signal Main parent Thread Main that all threads have initialized
	  if( (syncLock != null) && 
	      (owner.initialPoolSize == owner.currentPoolSize) ) {
	    synchronized(syncLock) {
	      syncLock.notify();
	    }
	  }
	}

	//keep dequeuing Jobs; dequeue() blocks until there is one.
	while(!this.isInterrupted() && !owner.poolHasClosed) {   //while thread isn't interrupted and the pool hasn't closed
	  boolean taken = false;
	  try { 
	    
	    // dequeue() blocks. A TimeoutException from it just sends the loop round again.
	    Object job = owner.executionQueue.dequeue();
	    synchronized(owner) {
	      --owner.numOfIdleThreads;
	      taken = true;
	    }
	    aTaskToExecute = (Runnable)job;  
	    aTaskToExecute.run();
	  } catch (TimeoutException e) { 
	    //keep polling for the next Job
	  } catch (InterruptedException ie) { 
		// Leaves the loop, and the outer finally block then removes this thread from both counts.
		break; //return thread back to pool
	  } catch (QueueIsClosedException qe) {
	    //the loop condition ends this thread once the pool is closed
	  } catch (ClassCastException cce){ //from the (Runnable) cast of the dequeued element
	    System.err.println(cce.getMessage());
	  } catch (Exception e){ //from aTask.run()
	    // A failing job does not end the thread. It is logged and the thread takes the next job.
	    System.err.println(e.toString()+" from Job's run() method!"+'\n'+e.getMessage());
	  }finally {
	    synchronized(owner) {
	      // Joiners are woken only when every live thread counts as idle.
	      if(taken)
	        ++owner.numOfIdleThreads; 
	      //signal join() app thread that all threads in the pool are idle
	      if( (owner.numJoiningThreads > 0) && 
		  (owner.numOfIdleThreads == owner.currentPoolSize) )
		owner.notifyAll();
	    }
	  } //end try
	
      } //end while loop
    } finally {
      synchronized(owner) {
        // This runs however the thread ends, including an Error thrown by a job, so the pool size
        // always drops by one.
        --owner.numOfIdleThreads; 
	--owner.currentPoolSize;
      } 
    } //end finally
  } // end run() method 
 
 } //end private PooledThread class
} //end ThreadPool class
