package com.lorrovia.bpm.eprocessserver.util;

import com.lorrovia.bpm.eprocessserver.ConfigEngine;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Thread-safe FIFO First-In-First-Out queuing structure to support
 * synchronous and asynchronous enqueuing/dequeuing by multiple threads;
 * implemented with synchronized methods and wait-notify for inter-thread
 * communication, and dynamic array resizing to provide an essentially
 * unlimited queue size.
 * 
 */

public final class BlockingQueue
{
   public String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/eprocessserver/util/Attic/BlockingQueue.java,v 1.3.6.1 2006/12/19 18:52:04 devuser Exp $";

   /**
    * Slot 0 is never used, so an array of length 10 holds at most 9 elements. The enqueue that
    * would fill the last free slot grows the array first.
    */
   private static final int INITIAL_CAPACITY = 10;
   private Object[] elements = new Object[INITIAL_CAPACITY];

   int numElements = 0;
   /**
    * An empty queue has startPtr 1 and endPtr 0. With one element both equal 1. Both pointers are
    * inclusive indices in 1..length-1, and endPtr may sit below startPtr when the contents wrap.
    */
   private int startPtr = 1;
   private int endPtr = 0;
   private int maxSize = Integer.MAX_VALUE;
   /**
    * Each growth adds (int)(length*0.5), capped at maxSize: 10 -> 15 -> 22 -> 33 -> 49.
    */
   private double qIncrFactor = 0.5;
   private boolean qIsClosed = false;

   /**
    * Set only by enqueueAndClose(). New elements are refused while the existing ones drain, and
    * the queue closes when the last one leaves.
    */
   boolean qIsFull = false;
   private int numWaitingThreads = 0;

   /**
    * Class constructor with default initial size and automatic increase; starts with an initial length of 
    * INITIAL_CAPACITY (10) and increases by qIncrFactor (0.5, 50% of its current length) each time its
    * capacity reaches maximum capacity (equals length). Max size of queue will be Integer.MAX_VALUE. 
    */
   public BlockingQueue() {}

   /**
    * Class constructor - starts with an initial length of INITIAL_CAPACITY (10), or maxSize if smaller, and increases by
    * qIncrFactor (0.5, 50% of its current length) each time it reaches maximum capacity (equals length)
    * until it attains the assigned maximum size (length).
    * @param maxSize Max size limit for a queue.
    * @see BlockingQueue()
    */
   public BlockingQueue( int maxSize )
   {
      // Zero and negative limits are rejected here, before any field changes.
      if (maxSize <= 0)
         throw new IllegalArgumentException("Illegal value "+maxSize+"! Queue maxSize cannot be less than 1.");
      this.maxSize = maxSize; 
      elements = new Object[Math.min(INITIAL_CAPACITY, maxSize)];
   }

   /**
    * Returns a clone of the full elements array.
    **/
    public final synchronized Object[] getElements() {return elements.clone();}

   /**
    * Enqueues an element into BlockingQueue, and notifies a thread
    * waiting for new elements to arrive.  
    * Extends the dynamic array by the incrFactor amount if necessary.
    * @param item Reference to a descendent object that will be enqueued.
    * @throws QueueIsClosedException if you try to enqueue an element on a previously closed queue.
    * @throws QueueIsFullException if the queue was closed for new elements by enqueueAndClose(), or it
    * is at its max size and cannot grow anymore.
    */
   public final synchronized void enqueue( Object item )
          throws QueueIsClosedException, QueueIsFullException
   {
      /**
       * Do not enqueue if closed or already full.
       */

      if (qIsClosed) throw new QueueIsClosedException();
      // The closed check comes first, so a closed queue reports QueueIsClosedException even if
      // qIsFull is also set.
      if (qIsFull) throw new QueueIsFullException();

      /**
       * If there is no free slot left (slot 0 is never used), extend the length of the queue by the
       * incrFactor and move the elements from startPtr onward to the new array.
       */
      if (numElements+1 == elements.length) {

         // Growth stops once the length reaches or exceeds maxSize. The new length below is
         // clamped to maxSize.
         if (elements.length >= maxSize)
            throw new QueueIsFullException("BlockingQueue is full (length = "+elements.length+") and cannot grow anymore!");

         // incrSz: size of increment to add to current size.
         int incrSz = (int)(elements.length*qIncrFactor);

         // Size of new array is the old size (e.g. 10) + the amount by which it we want to increment it, 
         // but it cannot be larger than the max size limit for the BlockingQueue.
         Object[] newElements = new Object[((incrSz+elements.length) > maxSize) ? maxSize : incrSz+elements.length];

         // Store all elements into the new array that is large (old size +  incrSz).
         int j=1;

         // elements do not wrap around: move them from startPtr to endPtr.
         if (startPtr < endPtr)
            for (int i=startPtr; i<=endPtr; i++)
               newElements[j++] = elements[i];

         // else the elements wrap around: move from startPtr to the end of the array and then continue
         // at the front, starting with 1, through to endPtr.
         else {
            // Example: length 10, startPtr 7, endPtr 6 holds 9 elements, in slots 7..9 then 1..6.
            // They land in new slots 1..9 in queue order.
            for (int i=startPtr; i<elements.length; i++)
               newElements[j++] = elements[i];
            for (int i=1; i<=endPtr; i++)
               newElements[j++] = elements[i];
         }
            

         // Reassign 'elements' to the newly sized array.
         elements = newElements;
         // After compaction the elements occupy slots 1..numElements, so startPtr is 1 and endPtr
         // equals j-1.
         startPtr = 1;
         // j-1 is the index of the last copied element
         endPtr = (j-1);

         // invoke gc to clean out the old array
         System.gc();
      }

      /**
       * Now that queue has room, add element after endPtr, wrapping around to slot 1 at the end
       * of the array, and notify a waiting thread.
       */
      endPtr = (elements.length-endPtr == 1) ? 1 : endPtr+1;
      // The endPtr step wraps from the last slot to 1. The capacity check above guarantees the
      // slot it lands on is free.
      elements[endPtr] = item;
      // The count is raised before notify(), so a woken dequeuer sees numElements > 0 when it
      // rechecks.
      numElements++;

      // So that if some synchronized thread in a waiting state is waiting for a new element, it may wake up
      notify();
   }

   /**
    * Enqueues an element into BlockingQueue like enqueue(), but with a timeoutHandler argument that 
    * lets a user set up a timeout handler whose run() method gets called if the element is still
    * in the queue after the timeout; the element is then removed from the queue.
    * @param item Reference to a descendent object that will be enqueued.
    * @param timeout Time (msec) the element may stay in the queue before it is removed.
    * @param timeoutHandler Handler run when the element was removed at timeout.
    * @throws QueueIsClosedException if you try to enqueue an element on a previously closed queue.
    * @throws QueueIsFullException if you try to enqueue an element on a queue that is already full.
    */
   public final synchronized void enqueue( final Object item, final long timeout, final Runnable timeoutHandler )
          throws QueueIsFullException, QueueIsClosedException
   {
      // The handler is checked before enqueueing, so a bad call leaves the queue unchanged.
      if (timeoutHandler == null)
         throw new IllegalArgumentException("Dequeue timeout handler must be a valid Runnable object.");
      // If enqueue throws, no timer thread is started.
      enqueue(item);
      // Each timed element gets its own daemon thread. Being a daemon, a sleeping timer does not
      // keep the JVM alive.
      new Thread() {

        { setDaemon(true); }

        public void run() {
         try {
            // sleep() is static and always pauses the calling thread. The timeout counts from
            // enqueue, not from when the element reaches the front.
            Thread.currentThread().sleep(timeout);
            boolean taskRemoved = false;
            // Removal and the drained check run under the queue lock, so they cannot interleave
            // with dequeue() or enqueue().
            synchronized (BlockingQueue.this) {
               // remove() matches by identity. If the element was already dequeued, it returns
               // false and the handler is not run.
               taskRemoved = !qIsClosed && remove(item);
               // qIsFull flag is set by enqueueAndClose(), so that one can wait for remaining elements
               // in the Queue to get removed before officially closing the queue. Removal of the last
               // element causes the queue to get closed here at timeout (if there are no other items in
               // the queue to be processed at that moment) so its resources are freed up quicker.
               if (taskRemoved && numElements==0 && qIsFull) close();
            }
            // The handler runs outside the lock, so it does not block queue operations while it
            // works.
            if (taskRemoved) timeoutHandler.run();
         } catch (InterruptedException ie) {
            System.err.println(ie.getMessage()+"\n"+StackTrace.getTraceAsString(ie));
            try {
               // Failures while tracing are swallowed, so they cannot escape the timer thread.
               ConfigEngine.getConfigEngine().trace().write(ie.getMessage()+"\n"+StackTrace.getTraceAsString(ie));
            } catch (Exception ce) { };
         }
        }
      }.start();
   }
       
               
   /**
    * Enqueues an element into BlockingQueue and then refuses further elements; the queue
    * closes once its remaining elements have been dequeued.
    * @param item Reference to a descendent object that will be enqueued.
    * @throws QueueIsClosedException if you try to enqueue an element on a previously closed queue.
    * @throws QueueIsFullException if you try to enqueue an element on a queue that is already full.
    */

   public final synchronized void enqueueAndClose( Object item )
          throws QueueIsFullException, QueueIsClosedException
   {
      // If enqueue throws, qIsFull is left unchanged. Afterwards, enqueue throws
      // QueueIsFullException until the queue closes, then QueueIsClosedException.
      enqueue(item);

      // Refuse additional elements, but let threads referencing this queue
      // continue working off the elements currently in this queue.
      qIsFull = true;
   }

   /**
    * Removes element from the front of BlockingQueue, waiting up to timeout
    * milliseconds for an element to arrive if the queue is empty.
    * @param timeout Maximum wait timeout (msec) for an element to dequeue.
    * @ return Reference to the item Object that was dequeued.
    * @ throws InterruptedException if interrupted while waiting(for a dequeable element) by another thread.
    * @ throws QueueIsClosedException if you attempt to dequeue an element from a closed queue.
    * @ throws TimeoutException if no element can be dequeued within the timeout period.
   */
   public final synchronized Object dequeue( long timeout )
          throws InterruptedException, QueueIsClosedException, TimeoutException
   {
      // Do not dequeue if requested timeout is not greater than zero.

      if (timeout <= 0) throw new IllegalArgumentException("Dequeue timeout must be greater than zero msec.");

      // Long.MAX_VALUE means wait without a cutoff.
      long cutOffTime = (timeout == Long.MAX_VALUE) ? Long.MAX_VALUE : System.currentTimeMillis()+timeout;

      // A closed queue is refused before waiting, even for callers that would otherwise block.
      if (qIsClosed) throw new QueueIsClosedException();

      // If the queue is empty, wait(timeout) for notification of
      // enqueued elements until the cutoff time has passed.

      if (numElements == 0) {

         // keep track of how many threads are waiting on this queue
         // so we can tell how saturated or idle the Q is.
         numWaitingThreads++;

         // The loop rechecks the count after every wake-up. Another thread may have taken the
         // element first, or the wake-up may be spurious.
         while (numElements == 0) {

            // wait() releases the queue lock, which lets enqueue() and close() run meanwhile.
            wait(timeout);

            /* After waiting for arrival, re-test for size and 
            ** either complete dequeuing or detect the timeout 
            ** period is past. Check to see if current time is
            ** greater than the cutoff.
            */ 
            if (System.currentTimeMillis() > cutOffTime) {
               // The waiter count is decremented before throwing, so a timed-out thread is no
               // longer counted.
               numWaitingThreads--;

               /* If an explicit timeout occurred, then throw an
               ** exception to alert the waiting thread.
               */

               throw new TimeoutException("Reached time-out delay waiting to dequeue from BlockingQueue.");
            }

            // See if the queue was closed while we were waiting for notification. If so
            // throw an Exception of the reason to let other waiting threads know about it.
            if (qIsClosed) {
               // close() has emptied the queue and woken every waiter. Each one leaves through
               // this exception.
               numWaitingThreads--;
               throw new QueueIsClosedException();
            }
         }
         // The loop ended because an element arrived, so this thread stops counting as waiting
         // before it takes the element.
         numWaitingThreads--;
      }

      // Retrieve the first entry in the queue.
      Object obj = removeFirst();

      // Close the queue if 0 elements remaining after dequeing
      // and no further elements are accepted (see enqueueAndClose).

      if (numElements == 0 && qIsFull) 
            close();

      return obj;
   }

   /**
    * Removes element from the front of BlockingQueue, waiting without a time limit
    * for an element to arrive if the queue is empty.
    * @ return Reference to the item Object that was dequeued.
    * @ throws QueueIsClosedException if you attempt to dequeue an element from a closed queue.
    * @ throws InterruptedException if interrupted while waiting(for a dequeable element) by another thread.
    * @ throws TimeoutException if no one can dequeue a new element within the timeout period.
   */
   public final synchronized Object dequeue() 
          throws InterruptedException, QueueIsClosedException, TimeoutException
   {
      // Long.MAX_VALUE takes the no-cutoff path in dequeue(long). Adding it to the current time
      // would overflow into a negative cutoff.
      long timeout = Long.MAX_VALUE;

      return dequeue(timeout);
   }

   /**
    * Returns true if BlockingQueue is empty of all elements.
    *
    * @return true if the Queue is empty, else false if size is non-zero.
    */
    public final boolean isEmpty() {return (numElements == 0) ? true : false;}

   /**
    * Returns total number of threads waiting to dequeue items from this queue.
    *
    * @return  Number of threads waiting for elements to dequeue.
    */
   public final int numWaitingThreads() {return numWaitingThreads;}

   /** 
    * Returns String representation of BlockingQueue properties.
    *
    * @returns String representation of the BlockingQueue properties.
    */
    public String toString()
    {
       return new String("BlockingQueue: initialSize=" + INITIAL_CAPACITY + 
          ", length=" + elements.length + ", maxSize=" + maxSize + ", incrementFactor=" + qIncrFactor + 
          ", numElements=" + numElements + ", startPtr=" + startPtr + ", endPtr=" + endPtr +
          ", qIsClosed=" + qIsClosed + ", qIsFull=" + qIsFull + ", numWaitingThreads=" + numWaitingThreads);
    }

   /**
    * For debugging - prints all elements in BlockingQueue to a stream.
    * @param out Reference to the OutputStream object used by the caller for sending output,
    *        so that the caller can also print other comments or control the time the stream
    *        is opened and closed. Output is synchronized on the BlockingQueue class.
    */
    public void printQueue( java.io.OutputStream out ) throws java.io.IOException
    {
       // Output is locked on the BlockingQueue Class object, not on this instance. Prints from all
       // queues are serialized, but this lock does not block enqueue or dequeue. The Class is
       // looked up once and cached.
       synchronized (blockingQueueClass != null ? blockingQueueClass :
          (blockingQueueClass=loadClass("com.lorrovia.bpm.eprocessserver.util.BlockingQueue")))
       {
   	   out.write(toString().getBytes());    // Print common header on top.
  
   	   // Pointers are inclusive, so the non-wrapped range prints startPtr through endPtr.
   	   if (startPtr < endPtr)
   	      for (int i=startPtr; i<=endPtr; i++)
   	         out.write(new String("\telements["+i+"]="+elements[i]).getBytes());

   	   else {
   	      for (int i=startPtr; i<elements.length; i++)
   	         out.write(new String("\telements["+i+"]="+elements[i]).getBytes());
   	      for (int i=1; i<=endPtr; i++)
   	         out.write(new String("\telements["+i+"]="+elements[i]).getBytes());
   	   }
   	   // Flushed while still holding the class lock, so one queue's output is not interleaved with
   	   // another's.
   	   out.flush();
       }
    }

   /*
   ** Remove the specified element from the queue. Used when handling timeouts of
   ** elements enqueued with a timeout handler. Returns true if the element was found
   ** in, and removed from, the queue, else false.
   */

   final boolean remove( Object obj )
   {
       /* Starting search from startPtr, travel normal array order or circular 
       ** one until endPtr is reached. When element is found, move the elements 
       ** after the found index down by 1 to fill the gap.
       */
   
       if (startPtr < endPtr) {
          // Package-private and unsynchronized: callers must hold the queue lock, as the timer
          // thread does. Matching uses == rather than equals().
          for (int i=startPtr; i<=endPtr; i++) {
            if (obj == elements[i]) {
   
               // Set found element to null before shifting elements.
               elements[i] = null;
   
   	         // The tail shifts down one slot to close the gap, keeping the contents contiguous up
   	         // to the new endPtr.
   	         for (int j=i; j<endPtr; j++)
   	            elements[j] = elements[j+1];
   
               // Decrement endPtr since last element was moved down by one slot
               endPtr--;
      
               numElements--;
   	         return true;
            }
   	}
       }
   
   
       // if end is before end of the array (circular), and start is at end of the array:
       // first compare against elements from startPtr to elements.length and then from 1 
       // to endPtr.
   
       else if (startPtr > endPtr) {
   	 // Wrapped case. The upper run startPtr..length-1 is searched first, then the low run from
   	 // slot 1.
   	 for (int i=startPtr; i<elements.length; i++)
            if (obj == elements[i]) {
   
               // Set found element to null before shifting elements.
               elements[i] = null;
   
               // Move all elements starting at (found index+1) to (end.. startPtr) down
               // to fill the gap of the found position.
               for (int j=i; j<elements.length-1; j++)
                  elements[j] = elements[j+1];
   
               // Move element 1 up to end of array
               elements[elements.length-1] = elements[1];
   
               // Set elements[1] to null so next loop can move elements down 1
               elements[1] = null;
   
               // Starting with element 1 up to endPtr, shift them down.
               // If endPtr is 1, the loop is skipped.
   
               for (int j=1; j<endPtr; j++) 
                  elements[j] = elements[j+1];
               endPtr = (endPtr == 1) ? elements.length-1 : endPtr-1;
               
               numElements--;
   	      return true;
            }
   
               // Test for situation where 1st element is alone and needs to be removed
               // without the elements.length-startPtr being manipulated.
               if (endPtr == 1 && obj == elements[1]) {
                  elements[1] = null;
                  endPtr = elements.length-1;
                  numElements--;
                  return true;
               }
   
    	       for (int i=1; i<=endPtr; i++) 
                  if (obj == elements[i]) {
                  
                     // Set elements[i] to null 
                     elements[i] = null;
                     
                     // Move all elements starting at (found index+1) to 
                     // (1.. endPtr) down to fill the gap. endPtr then moves down one slot
                     for (int j=i; j<endPtr; j++)  
                        elements[j] = elements[j+1];
                     endPtr--;
       
                     numElements--;
   	            return true;
                  }
   
   	}
   
       // If only 1 element exists, test if the obj is that element
       // and reset the queue pointers.
   
       else if (startPtr == endPtr && obj == elements[startPtr]) {
   
           // Remove the last remaining element from the queue
           elements[startPtr] = null;
   
           // set positional pointers back and reserve the size of the array
           startPtr = 1;
           // The last element is gone, so the pointers return to the empty state 1,0.
           endPtr = numElements = 0;
   	   return true;
       }
   
       // if not found in the queue, just return.
       return false;
   }

   /**
    * Remove the first element from the queue.
    */
    private final Object removeFirst() {
       // If no elements are in the queue, the pointers stay unchanged.

       Object obj = elements[startPtr];    // most normal case..
       // When the queue is empty this reads a null slot and returns null, leaving the pointers
       // unchanged. dequeue() calls it only after waiting for an element.
       elements[startPtr] = null;

       if (numElements != 0) {

          /* Remove element from the front (startPtr) of the queue. When startPtr reaches the
          ** end of the array it wraps around to slot 1 (slot 0 is never used). When the last
          ** element is removed (startPtr equals endPtr) the pointers are reset to 1,0.
          */
 
          if (startPtr == endPtr) {
             // reset the pointers to an empty queue
   	       startPtr = 1;
   	       // Only the last remaining element reaches this branch, so the pointers return to the
   	       // empty state.
   	       endPtr = 0;
          }
          
          // Handle last element in the array, since we cannot shift the startPtr down any more
          else if (startPtr == elements.length-1)
             startPtr = 1;
          else 
             startPtr++;
            
          // startPtr wraps from the last slot back to 1, matching how endPtr wraps in enqueue().
          numElements--;
       }
       return obj;
   }

   /** 
    * Closes queue, subsequent enqueue on this queue will throw an Exception. Closing the queue
    * results in clearing all contents of the queue, but allows threads using dequeue() methods
    * in the 'wait' state to stop waiting, wake up and exit immediately.
    */
    public synchronized void close()
    {
       // set Queue state to closed
       qIsClosed = true;

       // reset index start and stop pointers to beginning.
      startPtr = 1;
      endPtr = 0;

      // null out all element objects and prepare for garbage collection.
      numElements = 0;
      // Every slot is cleared before the array is replaced by a small empty one. enqueue() and
      // dequeue() check qIsClosed before touching the array.
      for (int i=1; i < elements.length; i++)
         elements[i] = null;
      elements = new Object[INITIAL_CAPACITY];

      // notifyAll() rather than notify(), because every waiter must wake and see qIsClosed.
      System.gc();

      // Wake all threads waiting in dequeue() so they see the closed state.
      notifyAll();
   }

   /*
   ** Returns the close state of the BlockingQueue.
   */

   public boolean isClosed() {return qIsClosed;}

   /**
    * Caches the Class used as the printQueue() lock. It is filled on first use.
    */
   static Class blockingQueueClass;
   static Class loadClass(String classname) {
       // A missing class becomes NoClassDefFoundError, an Error that callers need not declare.
       try { return Class.forName(classname); }
       catch (ClassNotFoundException e) { 
    	     throw new NoClassDefFoundError(e.getMessage()); 
       }
   }

   /** Main method for testing queue. Run as java Test
   **/
   public static final class Test
   {
   	/**
   	 * One static queue is shared by every test step and thread.
   	 */
   	static BlockingQueue queue = new BlockingQueue();
   	private boolean timeOut = false;
   
   	public static void main( String[] args ) throws java.lang.InterruptedException
   	{
   	   Test c = new Test();
   	}
   
   	public Test()
   	{
   	   String entry1 = new String("Timeout Test string 1."); 
           System.out.println("\nTesting timeout. Queueing element with 2 sec timeout.");
   	   try {
   	      // The 2000 ms timeout should fire the handler before the 2500 ms check below.
   	      queue.enqueue(entry1, 2000, new Runnable() {
   	         public void run() {
                     System.out.println("Dequeue timeout works. run() method of observer is called.\n");
   	            timeOut = true;
   	         }
   	      });
   	   } catch (QueueIsFullException e) {
   	     System.err.println(e.getMessage());
   	   } catch (QueueIsClosedException e) {
   	     System.err.println(e.getMessage());
   	   }
   
   	   try {
   	      // 2500 ms exceeds the 2000 ms element timeout, giving the timer thread 500 ms to remove
   	      // the element and run the handler.
   	      Thread.currentThread().sleep(2500);
   	   } catch (InterruptedException e) {
   		System.err.println(e.getMessage());
   	   }
   
   	if (!timeOut) System.out.println("**Enqueue timeout test failed!!**\n");
   
           System.out.println("\nTest 2: Two threads will enqueue elements, another one will dequeue them.");
   	Thread t_dec = new Thread() {
   		public void run() {
   			try {
                        // 61 plus 23 elements can force several growth steps (10 -> 15 -> 22 -> 33
                        // -> 49 -> 73), depending on how fast the dequeuer keeps up.
                        for (int i=1; i<= (61); i++) {
                 	    queue.enqueue("[Element:" + i + ", T1]");
                        }
                     } catch (QueueIsFullException e) {
                        System.err.println(e.getMessage());
                        
                     } catch (QueueIsClosedException e) {
   	                System.err.println(e.getMessage());
   	             }
   		}
   	};
   	Thread t_inc = new Thread() {
   		public void run() {
   			try {
                        for (int i=1; i<= (23); i++)
                 	    queue.enqueue("[Element:" + i + ", T2]");
   
                     } catch (QueueIsFullException e) {
                        System.err.println(e.getMessage());
                        
                     } catch (QueueIsClosedException e) {
   	                System.err.println(e.getMessage());
   	             }
   		}
   	};
   
           System.out.println("\tDequeueing starting now..");
   	Thread t_dq = new Thread() {
   		public void run() {
   			try {
   				for (String s = (String)queue.dequeue(); s != null; s = (String)queue.dequeue()) {
   					System.out.println("\t\tDequeued - " + s + " @ " + System.currentTimeMillis());
   					sleep(20);
   				}
   			} catch (QueueIsClosedException e) {
   				System.err.println(e.getMessage());
   				          
   			} catch (InterruptedException e) {
   				System.err.println("**Dequeuing thread unexpectedly interrupted.**");
   			}
                        // now try to enqueue null and see if queue closes properly.
                        boolean gotException = false;
                        try {
                           // Reached only after the dequeue loop ends with an exception. The
                           // enqueue is expected to be refused with QueueIsClosedException.
                           queue.enqueue(null);
                        } catch (QueueIsFullException e) {
                           System.out.println("**Queue is unexpectedly full.**");
   				System.out.println(e.getMessage());
                        } catch (QueueIsClosedException e) {
   				System.err.println(e.getMessage());
                           gotException = true;
                        }     
                        if (gotException) System.err.println("Queue closed correctly.");
                        else System.out.println("**Somehow queue did NOT close correctly.**");
   		};
   	};
   
   	// The dequeuer starts first so it can already be waiting in dequeue() when elements arrive.
   	t_dq.start();
   	t_dec.start();
   	t_inc.start();
   	}
   }
}
