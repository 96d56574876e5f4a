package com.lorrovia.bpm.wfscheduler.server;

import com.lorrovia.bpm.wfscheduler.util.StackTrace;
import com.lorrovia.bpm.wfscheduler.util.WFSProperties;

import java.io.IOException;
import java.io.OutputStream;

/**
 * A simple blocking queue implementation that allows the simultaneous use of multiple writer
 * (producer) and reader (consumer) threads. This queue distinguishes between a normal close and
 * a full close of the queue. By full close, we mean no more elements will be queued up, and once
 * all elements that are currently in the queue are dequeued (by the Reader), the queue is closed
 * for good.
 */
public final class BlockingQueue
{
    public String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/wfscheduler/server/Attic/BlockingQueue.java,v 1.4.6.1 2006/12/19 18:54:42 devuser Exp $";

    /**
     * @label elements
     */
    private static final int INITIAL_CAPACITY = 10;
    
    /**
     * Array of elements.
     */
    private Object[] elements = new Object[INITIAL_CAPACITY];
    
   /**
    * Number of elements currently in the queue.
    * <b>note:</b>
    * - for performance optimization, the elements array has extra space (elements.length - numElements).
    */
    int numElements = 0;
    
    /**
     * Index of start element; first element is represented by 1.
     */
    private int startPtr = 1;
    
    /**
     * Index of end element.
     */
    private int endPtr = 0;
    
     /**
     * The maximum size up until which the elements array is incremented.
     * Default: infinity.
     */
    private int maxSize = Integer.MAX_VALUE;
    
    /**
     * When queue is full, it is grown by this factor to accomodate new elements.
     * <b>note:</b>
     *    - qIncrFactor=1: expand queue to twice its size (newcapacity=2xcapacity);
     *    - qIncrFactor=0.5: expand queue to 1.5x its size (newcapacity = 1.5xcapacity).
     */
    private double qIncrFactor = 0.5;

   /**
    * <b>true</b> when this queue is closed, regardless of whether it is normally or fully closed.
    */

    private boolean qIsClosed = false;
   /**
    * true when the enqueueAndClose() method has been called. The queue then closes once all elements are dequeued.
    */

    boolean qIsFull = false;
   /**
    * count of waiting dequeuing threads; gets decremented when a thread comes out of the dequeue() method.
    */

    private int numWaitingThreads = 0;

    /**
	 * @label blockingQueueClass
	 */
	static Class blockingQueueClass;
	
    /**
     * Constructor for the BlockingQueue object.
     * Initial and maximum length of queue is set to default values.
     * @label constructor
     */
    public BlockingQueue() {}

    /**
     * Constructor for this queue object.
     * @param 'maxLength' The maximum size up until which the elements array grows. Used for dynamic resizing of the array.
     */
    public BlockingQueue(int maxLength)
    {
        // Zero or negative limits are rejected. The array starts at length 10, or at the limit if
        // that is smaller.
        if(maxLength<=0)
            throw new IllegalArgumentException("Illegal value " + maxLength + "! Queue maxSize cannot be less than 1.");
        maxSize = maxLength;
        elements = new Object[Math.min(INITIAL_CAPACITY, maxSize)];
    }

    /**
     * Queues an element at the end of the queue, growing the queue when needed, and wakes up a waiting reader.
     * @label Message Sending
     * @param 'element' is enqueued at the end of the queue.
     * @throws QueueIsFullException when attempting to queue an element in a queue that is full.
     * @throws QueueIsClosedException when attempting to queue an element on a queue that has been closed.
     */
    public final synchronized void enqueue(Object element) throws QueueIsClosedException, QueueIsFullException
    {
        if (qIsClosed)
            throw new QueueIsClosedException();
        if (qIsFull)
            throw new QueueIsFullException();
        // Slot 0 is never used. Elements live in slots 1 to length - 1 as a ring from startPtr to
        // endPtr, so the array is full when numElements reaches length - 1, and it is grown before
        // the new element is placed.
        if (numElements + 1 == elements.length)
        {
            // Once the array has reached maxSize it cannot grow, so a queue at its limit holds
            // maxSize - 1 elements.
            if (elements.length >= maxSize)
                throw new QueueIsFullException("BlockingQueue is full (length = " + elements.length + ") and cannot grow anymore!");
            // Growth adds length * qIncrFactor slots, capped at maxSize. With the default 0.5,
            // length 10 (9 elements) becomes 15, then 22, then 33. With maxSize 12, length 10
            // grows to 12, and the next full enqueue throws.
            int newSize = (int) (elements.length * qIncrFactor); //the difference we expect to add to the old queue
            //we make sure newSize will not exceed max
            Object[] incrArray = new Object[newSize + elements.length > maxSize ? maxSize :  newSize + elements.length];
            // Elements are copied in queue order into slot 1 onward, which unwraps the ring. After
            // growth, startPtr is 1 and endPtr is the last copied slot.
            int incrArrayIndx = 1;
            //the simple one
            if (startPtr < endPtr)
                for(int i = startPtr; i <= endPtr; i++)
                    incrArray[incrArrayIndx++] = elements[i];
            //the complicated one
            else
            {
                // Wrapped ring: first the run from startPtr to the array end, then slots 1 to
                // endPtr.
                for (int i = startPtr; i < elements.length; i++)
                    incrArray[incrArrayIndx++] = elements[i];
                for (int i = 1; i <= endPtr; i++)
                    incrArray[incrArrayIndx++] = elements[i];
            }
            elements = incrArray;
            //Set pointers
            startPtr = 1;
            endPtr = incrArrayIndx-1;
            System.gc();
        }
        // endPtr advances by one, wrapping from the last slot back to slot 1, never to slot 0.
        int tempEndPtr;
        //reset the pointer to the beginning
        if (elements.length - endPtr == 1) //last one
            tempEndPtr = 1;
        else //normal procedure
            tempEndPtr = endPtr + 1;
        //Now we enqueue it...
        endPtr = tempEndPtr;
        elements[endPtr] = element;
        numElements++;
        // One element was added, so waking a single waiting reader is enough.
        notify();
    }

    /**
     * Queues an element and starts a timer thread for it. If it is still in the queue by the
     * time the timer expires, it is removed from the queue and the handler's run() method is called.
     * @label Message Sending
     * @param 'element' is enqueued at the end of the queue.
     * @param 'timeOut' time in milli-seconds after which the timeout handler is triggered.
     * @param 'timeOutHandler' the Runnable object to be called on a timeout.
     * @throws QueueIsFullException when attempting to queue an element in a queue that is full.
     * @throws QueueIsClosedException when attempting to queue an element on a queue that has been closed.
     */
    public final synchronized void enqueue(final Object element, final long timeOut, Runnable timeOutHandler) throws QueueIsFullException, QueueIsClosedException
    {
        //Test dequeue timeout handler
        if(timeOutHandler == null)
            throw new IllegalArgumentException("Dequeue timeout handler must be a valid Runnable object.");

        // The element is queued first, so a closed or full queue throws before any timer thread
        // exists.
        enqueue(element);

        //Create and start timer for this element.
        new Thread() {
            {
                // The timer is a daemon thread, so a pending timer does not keep the JVM alive.
                setDaemon(true);
            }

            public void run() {
                try {
                    Thread.sleep(timeOut);

                    boolean timedOut = false;
                    // The element is removed under the queue's own lock. If a reader has already
                    // taken it, remove returns false and the handler is not called.
                    synchronized (BlockingQueue.this)
                    {
                        // remove matches by identity. If the same object is queued twice, only one
                        // occurrence is taken out.
                        if (remove(element))
                        {
                            timedOut = true;
                            // Same rule as in dequeue: a queue marked by enqueueAndClose closes
                            // once it becomes empty.
                            if (numElements == 0 && qIsFull)
                                close();
                        }
                    }
                    // The handler runs after the lock is released, so a slow handler does not
                    // block other queue users.
                    if (timedOut)
                        timeOutHandler.run();
                } catch (InterruptedException ex) {
                    // On interrupt the handler is not run. The interruption is printed and written
                    // to the trace, and a failure to write the trace is ignored.
                    System.err.println(ex.getMessage() + "\n" + StackTrace.getTraceAsString(ex));
                    try {
                        WFSProperties.getInstance().trace()
                                .write(ex.getMessage() + "\n" + StackTrace.getTraceAsString(ex));
                    } catch (Exception ee) {}
                }
            }
        }.start();
    }

    /**
     * Queues an element and marks the queue full, so that it closes once all elements are dequeued.
     * @param 'element' is enqueued at the end of the queue.
     * @throws QueueIsFullException when attempting to queue an element in a queue that is full.
     * @throws QueueIsClosedException when attempting to queue an element on a queue that has been closed.
     */
    public final synchronized void enqueueAndClose(Object element) throws QueueIsFullException, QueueIsClosedException
    {
    	//Enqueue it.
        enqueue(element);
        // The flag is set only after the element is queued, so a failed enqueue leaves the queue
        // open to writers. From now on enqueue throws QueueIsFullException, and the queue closes
        // once readers empty it.
        qIsFull = true;
    }

    /**
     * Dequeues an element from the begining of the queue. If the queue is empty, the thread just gets blocked until an element becomes available.
     * When the queue is closed, this method throws an QueueIsClosedException.
     * @param 'timeOut' maximum amount of time in milli-seconds to wait for the dequeuing operation. Throws TimeoutException if it times out.
    */
    public final synchronized Object dequeue(long timeOut) throws InterruptedException, QueueIsClosedException, TimeoutException
    {
        //Test dequeue timeout
        if(timeOut <= 0)
            throw new IllegalArgumentException("Dequeue timeout must be greater than zero msec.");
        // Adding Long.MAX_VALUE to the current time would overflow to a negative value and make
        // every wake-up look expired. Calls without a timeout therefore use Long.MAX_VALUE itself
        // as the deadline.
        long expTime = timeOut==Long.MAX_VALUE? Long.MAX_VALUE : System.currentTimeMillis() + timeOut; //expires at time

        if (qIsClosed)
            throw new QueueIsClosedException();
        Object obj;
        if (numElements == 0)
        {
            // The waiting-thread count is decremented on every exit path: timeout, close and
            // success.
            numWaitingThreads++;
            while (numElements == 0)
            {
                //Wait for the timeout period
                wait(timeOut);
                // The deadline is checked after each wake-up, so a wake-up that brings no element
                // still counts toward it.
                if(System.currentTimeMillis() > expTime)
                {
                    numWaitingThreads--;
                    throw new TimeoutException("Reached time-out delay waiting to dequeue from BlockingQueue.");
                }

                // close() empties the queue and calls notifyAll, so every blocked reader leaves
                // here with QueueIsClosedException.
                if (qIsClosed)
                {
                    numWaitingThreads--;
                    throw new QueueIsClosedException();
                }

                //Wake-up returned, check for messages
            }
            numWaitingThreads--;
        }
        obj = removeFirst();
        // After enqueueAndClose, taking the last element closes the queue, and the next dequeue
        // throws QueueIsClosedException.
        if (numElements == 0 && qIsFull)
            close();
        return obj;
    }

    /**
    * Dequeues an element from the begining of the queue. If the queue is empty,
    * the thread just gets blocked until an element becomes available.
    * @throws InterruptedException
    * @throws QueueIsClosedException
    * @throws TimeoutException
    */
    public final synchronized Object dequeue() throws InterruptedException, QueueIsClosedException, TimeoutException
    {
        // Long.MAX_VALUE means wait without limit; see the overflow guard in dequeue(long).
        return dequeue(Long.MAX_VALUE);
    }

    /**
     * Tells whether the queue is currently empty.
     */
    public final boolean isEmpty() { return numElements==0;}

   /**
    * Returns the count of threads waiting to dequeue.
    */
    public final int numWaitingThreads() { return numWaitingThreads;}

    /**
     * Returns a String representation of this object for logging purpose.
     */
    public String toString()
    {
        return new String("BlockingQueue: initialSize=" + INITIAL_CAPACITY + ", length=" + elements.length + ", maxSize=" + maxSize + ", incrementFactor=" + qIncrFactor + ", numElements=" + numElements + ", startPtr=" + startPtr + ", endPtr=" + endPtr + ", qIsClosed=" + qIsClosed + ", qIsFull=" + qIsFull + ", numWaitingThreads=" + numWaitingThreads);
    }

    /**
     * Prints the result of toString() followed by the queued elements to the OutputStream.
     * @param os the stream to write to.
     * @throws IOException
     */
    public void printQueue(OutputStream os) throws IOException {
    	Class ctx = null;
    	// The Class object is looked up once and cached in the static field.
    	if (blockingQueueClass == null) {
    		ctx = loadClass("com.lorrovia.bpm.wfscheduler.server.BlockingQueue");
    		blockingQueueClass = ctx;
    	} else {
    		ctx = blockingQueueClass;
    	}
        synchronized (ctx)
        {
            os.write(toString().getBytes());
            //the simple one
            if (startPtr < endPtr)
                for (int i = startPtr; i <= endPtr; i++)
                {
                    String s = "\telements[" + i + "]=" + elements[i];
                    os.write(s.getBytes());
                }
                //the wrapped-around one
            else
            {
                // A wrapped ring is printed in two runs, startPtr to the array end and then slots
                // 1 to endPtr, in the same order that growth copies.
                for (int i = startPtr; i < elements.length; i++)
                {
                    String s = "\telements[" + i + "]=" + elements[i];
                    os.write(s.getBytes());
                }
                for (int i = 1; i <= endPtr; i++)
                {
                    String s = "\telements[" + i + "]=" + elements[i];
                    os.write(s.getBytes());
                }
            }
            os.flush();
        }
    }

    /**
     * Removes passed object from the queue.
     * @param 'obj' object to be removed from the queue.
     */
    final boolean remove(Object obj)
    {
        //fisrt find it
        int destn;
        //simple case
        if (startPtr < endPtr)
        {
            //for each element
            for (int i = startPtr; i <= endPtr; i++)
                //cases statisfied
                if (obj == elements[i])
                {
                    // Elements after the match shift one slot toward the front, keeping the run
                    // contiguous from startPtr, and endPtr moves back by one.
                    destn = i;
                    elements[destn] = null; //nulify
                    //Now we copy elements
                    for (int j = destn; j < endPtr; j++)
                        elements[j] = elements[j + 1];
                    endPtr--;
                    numElements--;
                    return true;
                }

        }
        //the complicated case
        else if (startPtr > endPtr)
        {
            // Wrapped ring: a match in the upper run shifts that run forward, moves the element in
            // slot 1 into the last slot, and then shifts the lower run forward.
            for (int i = startPtr; i < elements.length; i++)
            {
                //cases statisfied
                if (obj == elements[i])
                {
                    destn = i;
                    elements[destn] = null; //nulify
                    //Now we copy elements
                    for (int j = destn; j < elements.length-1; j++)
                        //we do not need to copy the last...
                        elements[j] = elements[j + 1];
                    //Copy last element (fisrt free slot...)
                    elements[elements.length-1] = elements[1];

                    //Now nulify for 1
                    elements[1] = null;

                    //Now copy from 2 to endPtr
                    for(int j = 1; j < endPtr; j++)
                        elements[j] = elements[j + 1];
                    if (endPtr == 1)
                        endPtr = elements.length-1;
                    else
                        elements[endPtr--] = null;
                    numElements--;
                    return true;
                }
            }
            // The match is the only element in the lower run, so endPtr wraps back to the last
            // slot.
            if (endPtr == 1 && obj == elements[1]) //this is the last element
            {
                {
                    elements[1] = null;
                    endPtr = elements.length-1;
                    numElements--;
                    return true;
                }
            }
            for (int i = 1; i <= endPtr; i++)
                if (obj == elements[i])
                {
                    destn = i;
                    elements[destn] = null; //nulify
                    //Now we copy elements
                    for (int j = destn; j < endPtr; j++)
                        elements[j] = elements[j + 1];
                    //adjust
                    elements[endPtr--] = null;
                    numElements--;
                    return true;
                }
        }
        //case only one left
        else if (obj == elements[startPtr])
        {
            // startPtr equals endPtr, so the single element is removed and the pointers return to
            // the empty state: startPtr 1, endPtr 0.
            elements[startPtr]=null;
            startPtr=1;
            numElements=0;
            endPtr=0;
            return true;
        }

        return false;
    }

    /**
     * Removes the element at the begining of the queue.
     * @return the element which used to be at the begining of the queue.
     */
    private final Object removeFirst()
    {
        // Called only from dequeue once numElements is above zero. Taking the last element resets
        // the pointers to the empty state; otherwise startPtr advances and wraps from the last
        // slot to slot 1.
        Object rmObj = elements[startPtr];
        elements[startPtr] = null;
        //Set new pointer.
        if(numElements != 0)
        {
            if(startPtr == endPtr)
            {
                startPtr = 1;
                endPtr = 0;
            }
            else if (startPtr == elements.length-1)
                //go back to the beginning...
                startPtr = 1;
            else
                startPtr++;
            numElements--;
        }
        return rmObj;
    }

    /**
     * Closes the queue. The remaining queued elements are dropped, and all threads blocked on
     * this queue are notified.
     */

    public synchronized void close()
    {
        //close this queue
        qIsClosed = true;

        // Let go of all the object references.
        startPtr = 1;
        endPtr = 0;
        numElements = 0;
        for (int i = 1; i < elements.length; i++)
            elements[i] = null;
        // enqueue and dequeue check qIsClosed first, so they throw QueueIsClosedException instead
        // of reaching the released array.
        elements = new Object[INITIAL_CAPACITY];
        System.gc();
        // Wakes every blocked reader so that each one sees qIsClosed and throws.
        notifyAll();
    }

    static Class loadClass(String className) {
        try {
            // ClassNotFoundException is rethrown as the unchecked NoClassDefFoundError, so callers
            // need no throws clause.
            return Class.forName(className);
        } catch (ClassNotFoundException ex) {
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }

    /**
     * Test class for the blocking queue: (1) one element which will time out; (2) two writer
     * threads and one reader thread.
      */

    public static final class Test
    {
        private boolean timeOut = false;
        static BlockingQueue queue = new BlockingQueue();

        public Test() {
            //====== Enqueue timeout test.
            String s = new String("Timeout Test string 1.");
            System.out.println("\nTesting timeout. Queueing element with 2 sec timeout.");
            try
            {
                // A 2 s timer against the 2.5 s sleep below: the 0.5 s margin lets the timer fire
                // and call the handler before the check.
                queue.enqueue(s, 2000, new Runnable(){
                    public void run()
                    {
                        System.out.println("Dequeue timeout works. run() method of observer is called.\n");
                        timeOut = true;
                    }
                });
            }
            catch(QueueIsFullException ex)
            {
                System.err.println(ex.getMessage());
            }
            catch(QueueIsClosedException ex)
            {
                System.err.println(ex.getMessage());
            }

            try
            {
                Thread.currentThread().sleep(2500);
            } catch(InterruptedException ex)
            {
                System.err.println(ex.getMessage());
            }

            //Now verify timeout test
            if(!timeOut)
                System.out.println("**Enqueue timeout test failed!!**\n");

            //====== MT dequeue test.
            System.out.println("\nTest 2: Two threads will enqueue elements, another one will dequeue them.");
            Thread t1 = new Thread(){
                public void run() {
                      //put 61 elements in queue
                      try {
                            // Both writers together queue 84 elements. If none were dequeued in
                            // between, the array would grow through lengths 10, 15, 22, 33, 49, 73
                            // and 109 to fit them.
                            for(int i=1; i<=61; i++) {
                                  queue.enqueue("[Element:" + i + ", T1]");
                            }
                      }
                      catch(QueueIsFullException ex)
                      {
                          System.err.println(ex.getMessage());
                      }
                      catch(QueueIsClosedException ex)
                      {
                          System.err.println(ex.getMessage());
                      }
                }
          };
          Thread t2 = new Thread() {
                public void run() {
                      //put 23 elements in queue
                      try {
                        for(int i=1; i<=23; i++) {
                              queue.enqueue("[Element:" + i + ", T2]");
                        }
                      }
                      catch(QueueIsFullException ex)
                      {
                          System.err.println(ex.getMessage());
                      }
                      catch(QueueIsClosedException ex)
                      {
                          System.err.println(ex.getMessage());
                      }
                }
          };
          System.out.println("\tDequeueing starting now..");
          Thread deq = new Thread() {
                  public void run() {
                            try {
                                  // The queued strings are never null, so this loop ends only
                                  // through an exception such as QueueIsClosedException.
                                  String s= (String)queue.dequeue();//no timeout..
                                  while(s != null)
                                  {
                                      System.out.println("\t\tDequeued - " + s + " @ " + System.currentTimeMillis());
                                      // The 20 ms pause lets the writers run ahead, so the queue
                                      // fills up and has to grow.
                                      sleep(20);
                                      s = (String)queue.dequeue();//no timeout
                                  }
                            } catch(QueueIsClosedException ex) {
                                  System.err.println(ex.getMessage());
                            }
                            catch(InterruptedException ex)
                            {
                                    System.err.println("**Dequeuing thread unexpectedly interrupted.**");
                            }
                        boolean passed = false;
                        try
                        {
                              //Enqueueing must fail on a closed queue.
                              queue.enqueue(null);
                        }
                        catch(QueueIsFullException ex)
                        {
                              System.out.println("**Queue is unexpectedly full.**");
                          System.out.println(ex.getMessage());
                        }
                        catch(QueueIsClosedException ex)
                        {
                               System.err.println(ex.getMessage());
                              passed = true;
                        }

                          if(passed)
                                System.err.println("Queue closed correctly.");
                          else
                                System.out.println("**Somehow queue did NOT close correctly.**");
                      }
          };
          deq.start();
          t1.start();
          t2.start();
        }
        public static void main(String[] args) throws InterruptedException {
            new BlockingQueue.Test();
        }
    }
}
