package com.lorrovia.security.common;

/**
 * A first in first out queue
 */
public class FIFO implements LawsonQueue
{
	public static final String WhatStr = "@(#)$Header$";

    // head is a sentinel node; its successor holds the first value
	private FIFONode head;
	private FIFONode last;
	private int size;
    private Object lockOnLast;

    /**
     * Creates a first in first out queue that will expand as
     * needed
     */
	public FIFO()
	{
		head = last = new FIFONode(null, null);
        lockOnLast = new Object();
		size = 0;
	}

    /**
     * Inserts an object value at the end of the queue
     */
	public boolean put(Object x)
	{
        // Build the node outside the lock so only the linking is synchronized
		FIFONode newNode = new FIFONode(x, null);
        synchronized (lockOnLast)
        {
            last.next = newNode;
            last = newNode;
            size++;
        }
		return true;
	}

    /**
     * Removes the object value at the head of the queue
     */
	public synchronized Object get()
	{
		Object x = null;
		FIFONode first;
		synchronized (lockOnLast)
		{
			first = head.next;
		}
		if (first != null)
		{
			x = first.value;
			head = first;
			synchronized (lockOnLast)
			{
				--size;
			}
		}
		return x;
	}

    /**
     * @return  true if there are objects in the queue
     */
	public synchronized boolean hasMoreElements()
	{
		return size > 0;
	}

    /**
     * @return  number of objects in the queue
     */
    // Synchronize on same target as put()
	public int size()
	{
        synchronized (lockOnLast)
        {
            return size;
        }
	}
}
