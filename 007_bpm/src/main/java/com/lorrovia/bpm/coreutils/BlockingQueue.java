package com.lorrovia.bpm.coreutils;

import java.io.IOException;
import java.io.OutputStream;

/**
 * An asynchronous (non-blocking), resizable queue implementation that will
 * block, upon dequeuing, when empty (until an object is available).
 * 
 */
public final class BlockingQueue {
  public String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/coreutils/Attic/BlockingQueue.java,v 1.4.6.1.24.1 2010/05/13 19:42:43 jdoe Exp $";

  /**
   * The backing array starts with 10 slots, or maxSize if smaller. Slot 0 is never used, so 9 (or
   * maxSize - 1) of them hold elements.
   */
  private static final int INITIAL_CAPACITY = 10;

  /**
   * This is a circular buffer over slots 1 to length-1. Every index step in this class skips slot
   * 0.
   */
  private Object[] elements = new Object[INITIAL_CAPACITY];

  int numElements = 0;

  /**
   * startPtr and endPtr are the inclusive indexes of the head and the tail. The empty state is
   * startPtr=1, endPtr=0, so the first enqueue lands in slot 1.
   */
  private int startPtr = 1;

  private int endPtr = 0;

  private int maxSize = Integer.MAX_VALUE;

  /**
   * Each growth adds length*0.5, truncated, capped at maxSize: 10 -> 15 -> 22 -> 33 -> 49.
   */
  private double qIncrFactor = 0.5;

  private boolean qIsClosed = false;

  /**
   * Only enqueueAndClose() sets this. It means no more elements are accepted and the queue closes
   * itself once drained. It does not mean capacity is reached.
   */
  boolean qIsFull = false;

  /**
   * Counted only inside dequeue(long), while a caller waits on an empty queue.
   */
  private int numWaitingThreads = 0;

  /**
   * Constructs a new empty, BlockingQueue.
   */
  public BlockingQueue() {
  }

  /**
   * Constructs a new empty, BlockingQueue with the specified maximum size.
   * 
   * @param maxSize
   *          the maximum capacity of the queue. It cannot be less than 1.
   */
  public BlockingQueue(int maxSize) {
    // maxSize bounds the array length, slot 0 included. Once the array has grown to maxSize slots,
    // the queue holds maxSize - 1 elements.
    if (maxSize > 0) {
      this.maxSize = maxSize;
      elements = new Object[Math.min(INITIAL_CAPACITY, maxSize)];
    } else {
      throw new IllegalArgumentException("Illegal value " + maxSize + "! "
          + "Queue maxSize cannot be less than 1.");
    }
  }

  /**
   * Appends the specified element to the end of the queue.
   * 
   * @param element
   *          the element to add.
   * @exception QueueIsClosedException
   *              if the queue is closed.
   */
  public final synchronized void enqueue(Object element)
      throws QueueIsClosedException, QueueIsFullException {

    // Closed is checked before full, so a closed queue always reports QueueIsClosedException.
    // After close() the array is an empty one, so no later step may run.
    if (qIsClosed) {
      throw new QueueIsClosedException();
    } else if (qIsFull) {
      throw new QueueIsFullException();
    } else {
      // Growth happens when every usable slot is taken. With length 10, the 10th element finds 9
      // stored and grows the array to 15.
      if ((numElements + 1) == elements.length) {
        // We hit the end of the array. If we cannot grow our BlockingQueue,
        // throw QueueIsFullException exception.
        if (elements.length >= maxSize) {
          // We've reached the queue's limit...
          throw new QueueIsFullException("BlockingQueue is full (length = "
              + elements.length + ") and cannot grow anymore!");
        } else {
          // We can still grow the array and avoid an overflow.
          int newLength;
          if ((elements.length + (int) (elements.length * qIncrFactor)) > maxSize)
            newLength = maxSize;
          else
            newLength = elements.length + (int) (elements.length * qIncrFactor);

          Object[] newElements = new Object[newLength];

          // Copying restarts at slot 1 in head-to-tail order. This unwraps the circle so startPtr
          // can be reset to 1.
          int j = 1;
          if (startPtr < endPtr) {
            //
            // Move all objects from the current
            // elements array...
            // a ----------> b
            for (int i = startPtr; i <= endPtr; i++) {
              newElements[j++] = elements[i];
            }
          } else {
            //
            // Move all objects from the current
            // elements array...
            // b ----------> END
            // 1 -> a
            // ----|
            for (int i = startPtr; i < elements.length; i++) {
              newElements[j++] = elements[i];
            }

            // The wrapped part, from slot 1 up to endPtr, follows the head segment in queue order.
            for (int i = 1; i <= endPtr; i++) {
              newElements[j++] = elements[i];
            }
          }

          elements = newElements;
          startPtr = 1;
          // j is one past the last copied slot, so j - 1 is the new tail index.
          endPtr = j - 1;

          // Make sure to clean this up a bit...
          System.gc();
        }
      }

      // Maintain a circular queue for better performance...
      if (elements.length - endPtr == 1) {
        // A tail in the last slot wraps to 1, not 0.
        endPtr = 1;
      } else {
        endPtr++;
      }

      elements[endPtr] = element;
      // The count must rise before notify(), because a woken dequeuer loops on numElements == 0.
      numElements++;

      // Make sure to notify() subscribers of the queue (probably blocked on
      // a dequeue() or dequeue (timeout) call).
      notify();
    }
  }

  /**
   * Creates a temporary observer (a separate thread) that watches the queue for
   * a timeout to occur while waiting for items that are queued with this
   * delay). When timeout occurs while an item is not yet dequeued by a
   * subsequent dequeue call, the observer's run() method is called to allow
   * consumers to take appropriate action.
   * 
   * @param element
   *          The element to enqueue.
   * @param timeout
   *          The amount of time to wait for consumption of this element.
   * @param timeoutHandler
   *          <code>Runnable</code> whose run method will be executed when
   *          timeout occurs.
   * @throws QueueIsFullException
   *           if the queue is full.
   * @throws QueueIsClosedException
   *           if the queue is closed.
   */
  public final synchronized void enqueue(final Object element,
      final long timeout, final Runnable timeoutHandler)
      throws QueueIsFullException, QueueIsClosedException {

    // The handler is checked before enqueueing, so a bad call leaves the queue unchanged.
    if (timeoutHandler == null) {
      throw new IllegalArgumentException(
          "Dequeue timeout handler must be a valid Runnable object.");
    }

    // First attempt to enqueue this element. Exceptions will be thrown
    // up to the caller.
    this.enqueue(element);

    // The observer locks this same object, so its removal cannot interleave with enqueue or
    // dequeue.
    final BlockingQueue queue = this;

    // If we've reached here, we successfully enqueued. Start the observer
    // thread...
    Thread timeoutStartTimer = new Thread() {
      {
        // Daemon, so a pending timeout does not keep the JVM running.
        setDaemon(true);
      }

      public void run() {
        try {
          // Pause for "timeout" milliseconds...
          Thread.sleep(timeout);

          boolean elementRemoved = false;
          synchronized (queue) {
            // Removal matches by identity. If a dequeue already took the element, nothing is
            // removed and the handler is not run.
            elementRemoved = queue.remove(element);

            // The queue might have been FULL. If that was the case and there
            // are no elements left, BY REMOVING AN ELEMENT WE JUST OPENED IT...
            if (elementRemoved && numElements == 0 && queue.qIsFull) {
              // Same rule as in dequeue(long): a queue ended by enqueueAndClose() closes once
              // emptied, whichever way its last element left.
              queue.close();
            }
          }

          // Outside of this synchronized block, call the handler Runnable.run()
          // method for client stuff ONLY AFTER THE ELEMENT GETS
          // PROCESSED OFF THE QUEUE.
          if (elementRemoved) {
            // Runs outside the lock, so handler code does not hold the queue's monitor. It runs
            // only for an element no consumer took.
            timeoutHandler.run();
          }

        } catch (InterruptedException e) {
          // An interrupted observer leaves the element queued and never runs the handler.
          System.err.println(e.getMessage());
        }
      }
    };
    timeoutStartTimer.start();
  }

  /**
   * Enqueues the element and ensures that this will be the last.
   * 
   * @param element
   *          the element to enqueue.
   */
  public final synchronized void enqueueAndClose(Object element)
      throws QueueIsFullException, QueueIsClosedException {
    enqueue(element);
    // Set only after the enqueue succeeds, so a failed enqueue leaves the queue open. Afterwards
    // every enqueue throws QueueIsFullException.
    qIsFull = true;
  }

  /**
   * Retrieves and removes the head of this queue, waiting up to the specified
   * timeout value if necessary for an element of this queue to become available.
   * 
   * @param timeout
   *          how long to wait before giving up, in milliseconds.
   * @exception InterruptedException
   *              as thrown by java.lang.Object.wait().
   * @exception QueueIsClosedException
   *              if the queue is closed.
   * @exception TimeoutException
   *              if the specified waiting time elapses before an element is
   *              available.
   */
  public final synchronized Object dequeue(long timeout)
      throws InterruptedException, QueueIsClosedException, TimeoutException {
    // Zero or negative timeouts are rejected. dequeue() passes Long.MAX_VALUE to wait without
    // limit.
    if (timeout > 0) {
      // Long.MAX_VALUE is kept as is, because adding it to the current time would overflow to a
      // negative deadline.
      long maxTime = (timeout == Long.MAX_VALUE) ? Long.MAX_VALUE : System
          .currentTimeMillis()
          + timeout;
      if (qIsClosed) {
        throw new QueueIsClosedException();
      } else {
        if (numElements == 0) {
          numWaitingThreads++;

          while (numElements == 0) {
            // Each wait may last the full timeout again. The check against maxTime decides when to
            // give up, and the loop also absorbs early wake-ups or elements taken by another
            // thread.
            wait(timeout);
            // Did we reach the time-out time?
            if (System.currentTimeMillis() > maxTime) {
              // Every exit path must undo the increment made above.
              numWaitingThreads--;
              throw new TimeoutException(
                  "Reached time-out delay waiting to dequeue from BlockingQueue.");
            }

            // Did someone else close
            // the queue?
            if (qIsClosed) {
              // close() calls notifyAll(), so all waiters reach this check and leave.
              numWaitingThreads--;
              throw new QueueIsClosedException();
            }

          }

          numWaitingThreads--;
        }

        Object result = removeFirst();

        // If we've reached the end, also make sure to close...
        if (numElements == 0 && qIsFull) {
          // Closing after the last element of an enqueueAndClose() queue wakes the remaining
          // waiters with QueueIsClosedException.
          close();
        }
        return result;
      }
    } else {
      throw new IllegalArgumentException(
          "Dequeue timeout must be greater than zero msec.");
    }
  }

  /**
   * Retrieves and removes the head of this queue, waiting indefinitely if
   * necessary for an element of this queue to become available.
   * 
   * @exception InterruptedException
   *              as thrown by java.lang.Object.wait().
   * @exception QueueIsClosedException
   *              if the queue is closed.
   */
  public final synchronized Object dequeue() throws InterruptedException,
      QueueIsClosedException, TimeoutException {
    // The monitor is already held here, and dequeue(long) reenters it.
    return dequeue(Long.MAX_VALUE);
  }

  /**
   * Returns true if this queue contains no elements.
   * 
   * @return <code>true</code> if the <code>BlockQueue</code> is empty, else
   *         <code>false</code>.
   */
  public final boolean isEmpty() {
    return numElements == 0;
  }

  /**
   * Provides access to the underlying circular queue (<code>Object</code>
   * array).
   * 
   * @return the underlying <code>Object</code> array.
   */
  public final Object[] getElements() {
    // Returns the live backing array, not a copy. Slot 0 is always null, and after close() this
    // returns an empty array.
    return elements;
  }

  /**
   * 
   * @return the current number of threads waiting to access the queue.
   */
  public final int numWaitingThreads() {
    return numWaitingThreads;
  }

  /**
   * Obtains a <code>String</code> representation of this queue.
   */
  public String toString() {
    return new String("BlockingQueue: initialSize=" + INITIAL_CAPACITY
        + ", length=" + elements.length + ", maxSize=" + maxSize
        + ", incrementFactor=" + qIncrFactor + ", numElements=" + numElements
        + ", startPtr=" + startPtr + ", endPtr=" + endPtr + ", qIsClosed="
        + qIsClosed + ", qIsFull=" + qIsFull + ", numWaitingThreads="
        + numWaitingThreads);
  }

  /**
   * Prints internal elements of this Queue to the specified
   * <code>OutputStream</code> object.
   */
  public void printQueue(OutputStream stream) throws IOException {
    synchronized(BlockingQueue.class)
    {
      stream.write(this.toString().getBytes());

      // Walks the same head-to-tail order as the copy made when the array grows.
      if (startPtr < endPtr) {
        for (int i = startPtr; i <= endPtr; i++)
          stream.write(("\telements[" + i + "]=" + elements[i]).getBytes());
      } else {
        for (int i = startPtr; i < elements.length; i++)
          stream.write(("\telements[" + i + "]=" + elements[i]).getBytes());
  
        for (int i = 1; i <= endPtr; i++)
          stream.write(("\telements[" + i + "]=" + elements[i]).getBytes());
      }
  
      stream.flush();
    }
  }

  /**
   * Removes the specified element from the queue.
   * 
   * @param element the element to remove
   * @return <code>true</code> if the element was successfully removed, otherwise
   *         <code>false</code>.
   */
  final boolean remove(Object element) {
    // Matching is by identity (==), not equals(). This method takes no lock itself, so callers
    // hold the queue's monitor, as the timeout observer does.
    if (startPtr < endPtr) {
      for (int i = startPtr; i <= endPtr; i++) {
        if (element == elements[i]) {
          elements[i] = null;
          // Later elements shift down one slot, so the run stays contiguous with no gap.
          for (int j = i; j < endPtr; j++) {
            elements[j] = elements[j + 1];
          }

          endPtr--;
          numElements--;
          return true;
        }
      }
    } else if (startPtr > endPtr) {
      for (int i = startPtr; i < elements.length; i++) {
        if (element == elements[i]) {
          elements[i] = null;
          for (int j = i; j < (elements.length - 1); j++) {
            elements[j] = elements[j + 1];
          }

          // The element in slot 1 moves to the last slot, keeping the wrapped run contiguous
          // across the array end.
          elements[elements.length - 1] = elements[1];
          elements[1] = null;
          for (int j = 1; j < endPtr; j++) {
            elements[j] = elements[j + 1];
          }
          endPtr = (endPtr == 1) ? elements.length - 1 : endPtr - 1;

          numElements--;
          return true;
        }
      }

      // When the only wrapped element is removed, the tail moves back to the last slot.
      if (endPtr == 1 && element == elements[1]) {
        elements[1] = null;
        endPtr = elements.length - 1;
        numElements--;
        return true;
      } else {
        for (int i = 1; i <= endPtr; i++) {
          if (element == elements[i]) {
            elements[i] = null;
            for (int j = i; j < endPtr; j++) {
              elements[j] = elements[j + 1];
            }
            endPtr--;

            numElements--;
            return true;
          }
        }
      }

    } else if (element == elements[startPtr]) {
      // Head equals tail, so the only element is gone and the indexes reset to the empty state.
      elements[startPtr] = null;
      startPtr = 1;
      endPtr = numElements = 0;
      return true;
    }

    return false;
  }

  /**
   * Removes the first element from the queue and returns it.
   */
  private final Object removeFirst() {
    // On an empty queue this returns null and changes nothing. dequeue(long) first waits until
    // numElements > 0.
    Object result = elements[startPtr];
    elements[startPtr] = null;

    if (numElements != 0) {
      // The last element was taken, so the indexes return to startPtr=1, endPtr=0.
      if (startPtr == endPtr) {
        startPtr = 1;
        endPtr = 0;
      } else {
        // The head wraps from the last slot to 1, skipping slot 0.
        if (startPtr == (elements.length - 1))
          startPtr = 1;
        else
          startPtr++;
      }

      numElements--;
    }

    return result;
  }

  /**
   * Closes the queue so that no additional elements are enqueued, and notifies
   * dequeuing threads waiting for elements to be available so they can proceed
   * to end.
   */
  public synchronized void close() {
    // The flag is set first, so waiters woken by notifyAll() throw QueueIsClosedException instead
    // of touching the emptied array.
    qIsClosed = true;

    startPtr = 1;
    endPtr = numElements = 0;
    for (int i = 1; i < elements.length; i++)
      elements[i] = null;
    elements = new Object[INITIAL_CAPACITY];
    System.gc();
    notifyAll();
  }

  /**
   * Runs an internal sanity test suite.
   */
  public static final class Test {

    /**
     * Shared by both tests, so Test 2 starts with whatever Test 1 left in it.
     */
    static BlockingQueue queue = new BlockingQueue();

    private boolean timeOut = false;

    public static void main(String args[]) throws InterruptedException {
      new Test();
    }

    public Test() {
      // new String gives a distinct object, which matters because the observer removes by
      // identity.
      final String timeoutTestString = new String("Timeout Test string 1.");

      // Do some dequeue timeout tests...
      System.out
          .println("\nTesting timeout. Queueing element with 2 sec timeout.");
      try {
        queue.enqueue(timeoutTestString, 2000, new Runnable() {
          public void run() {
            System.out
                .println("Dequeue timeout works. run() method of observer is called.\n");
            timeOut = true;
          }
        });
      } catch (QueueIsFullException qfe) {
        System.err.println(qfe.getMessage());
      } catch (QueueIsClosedException qce) {
        System.err.println(qce.getMessage());
      }

      try {
        // 2.5 s leaves 0.5 s after the 2 s timeout for the observer to run the handler.
        Thread.currentThread().sleep(2500); // 2.5 secs.
      } catch (InterruptedException e) {
        System.err.println(e.getMessage());
      }

      if (!timeOut) {
        System.out.println("**Enqueue timeout test failed!!**\n");
      }

      //
      // Do some enqueuing and dequeuing using a real
      // scenario -- multiple enqueuers (threads) and
      // a dequeuer (thread)...
      //
      System.out
          .println("\nTest 2: Two threads will enqueue elements, another one will dequeue them.");

      // Enqueuing 1 (worker thread)...
      Thread enqueuerThread1 = new Thread() {
        public void run() {
          try {
            // 61 plus 23 elements need several growths: 10 -> 15 -> 22 -> 33 -> 49 -> 73 -> 109 if
            // none are dequeued first.
            for (int i = 1; i <= 61; i++)
              queue.enqueue(new StringBuffer().append("[Element:").append(i)
                  .append(", T1]").toString());
          } catch (QueueIsFullException qfe) {
            System.err.println(qfe.getMessage());
          } catch (QueueIsClosedException qce) {
            System.err.println(qce.getMessage());
          }
        }
      };

      // Enqueuing 2 (worker thread)...
      Thread enqueuerThread2 = new Thread() {
        public void run() {
          try {
            for (int i = 1; i <= 23; i++)
              queue.enqueue(new StringBuffer().append("[Element:").append(i)
                  .append(", T2]").toString());
          } catch (QueueIsFullException qfe) {
            System.err.println(qfe.getMessage());
          } catch (QueueIsClosedException qce) {
            System.err.println(qce.getMessage());
          }
        }
      };

      // Now the actual dequeuer (observer) thread...
      System.out.println("\tDequeueing starting now..");
      Thread dequeuerThread = new Thread() {
        public void run() {
          String current = null;

          try {
            // This loop ends only on an exception or a null element.
            while ((current = (String) queue.dequeue()) != null) {
              System.out.println("\t\tDequeued - " + current + " @ "
                  + System.currentTimeMillis());

              // Simulate the cost of an operation
              Thread.currentThread().sleep(20);
            }
          } catch (QueueIsClosedException qce) {
            System.err.println(qce.getMessage());
          } catch (InterruptedException ie) {
            System.err.println("**Dequeuing thread unexpectedly interrupted.**");
          }

          // If we are here, we've dequeued everything. The queue
          // should now be closed...
          boolean queueIsClosed = false;
          try {
            // The enqueue works as a probe: a closed queue throws QueueIsClosedException.
            queue.enqueue(null);
          } catch (QueueIsFullException qfe) {
            System.out.println("**Queue is unexpectedly full.**");
            System.out.println(qfe.getMessage());
          } catch (QueueIsClosedException qce) {
            System.err.println(qce.getMessage());
            queueIsClosed = true;
          }

          // If we're here, the queue should be closed and gone...
          if (queueIsClosed) {
            System.err.println("Queue closed correctly.");
          } else {
            System.out
                .println("**Somehow queue did NOT close correctly.**");
          }
        }
      };

      // Now go...
      dequeuerThread.start();
      // The dequeuer starts first and blocks on the empty queue until the enqueuers supply
      // elements.
      enqueuerThread1.start();
      enqueuerThread2.start();
    }
  }
}
