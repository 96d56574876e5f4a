package com.lorrovia.bpm.eprocessserver.util;

/**
 * Thrown when a closed BlockingQueue is used.
 *
 */

public class QueueIsClosedException extends RuntimeException
{
   /**
    * Unchecked, so callers need not catch it. The default message mentions enqueue, but dequeue()
    * throws it too.
    */
   public String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/eprocessserver/util/Attic/QueueIsClosedException.java,v 1.3.6.1 2006/12/19 18:52:05 devuser Exp $";

   public QueueIsClosedException()
   {
      super("Illegal attempt to enqueue item to a closed BlockingQueue."); 
   }

   /**
    * For raising an exception with a descriptive string
    */
   public QueueIsClosedException(String msg)
   {
      super(msg); 
   }
}
