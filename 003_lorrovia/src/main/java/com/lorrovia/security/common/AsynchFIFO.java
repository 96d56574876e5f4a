/*
 * Wraps a ConcurrentLinkedQueue so callers on different threads can put and get without locking.
 * get returns null on an empty queue instead of waiting, and put never returns false because the
 * queue is unbounded.
 */
package com.lorrovia.security.common;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * AsynchFIFO: a thread-safe first-in, first-out queue.
 */

public class AsynchFIFO implements LawsonQueue
{
        public static final String WhatStr="@(#)$Header$";

    	Queue queue = null;
    		
		public AsynchFIFO() 
		{
		  queue = new ConcurrentLinkedQueue();
		}
		
		public boolean put(Object x)
		{
		  return queue.offer(x);
		}
		
	    public Object get()
		{
	      return queue.poll();
	    }
	    
	    public boolean hasMoreElements()
		{
	      return !queue.isEmpty();
	    }
	    
	    public int size()
		{
	    	return queue.size();
	    }
	    
}
