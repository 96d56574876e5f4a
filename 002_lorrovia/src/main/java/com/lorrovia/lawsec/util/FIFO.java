package com.lorrovia.lawsec.util;

/**
 * A FIFO queue - basic implementation
 */

public class FIFO implements LawsonQueue
{
    //
    // fields
    //
    private FIFONode head, last; 
    /**
     * size is read and written only while holding lockOnLast.
     */
    private int size;
    private Object lockOnLast ; 
    
    //
    // constructors
    //
    public FIFO()
    {
        /* initialize /head/ as a dummy node containing null (the /last element) */
        this.head = this.last = new FIFONode(null, null);
        this.lockOnLast = new Object() ; 
        this.size = 0;
    }

    //
    // methods
    //

    /**
     * puts an object onto the end of the queue.
     */
    public boolean put(Object x)
    {
        // Producers lock only lockOnLast, not this object, so put does not wait on a get that
        // holds the monitor.
        FIFONode newNode = new FIFONode(x, null) ; 
        synchronized (this.lockOnLast)
        {
            this.last.next = newNode;
            this.last = newNode;
            this.size++;
        }
        // Always returns true, because the queue has no bound.
        return true;
    }
    
    /**
     * grabs the object at the head of the queue.
     */
    public synchronized Object get()
    {
        Object x = null;
        // head is always a dummy node, so the first real element is head.next. The node taken
        // becomes the new dummy and keeps its value referenced until the next get.
        FIFONode first;
        synchronized (this.lockOnLast)
        {
            first = this.head.next;
        }
        // An empty queue returns null, which looks the same as a queued null.
        if(first != null)
        {
            x = first.value;
            this.head = first;
            synchronized (this.lockOnLast)
            {
                this.size--;
            }
        }
        return x;
    }

    /**
     * @return true if there are more elements left in the queue.
     */
    public synchronized boolean hasMoreElements()
    {
        return (this.size > 0);
    }
    
    /**
     * @return the number of elements currently in the queue.
     */
    public int size()
    {
        int size;
        synchronized (this.lockOnLast)
        {
            size = this.size;
        }
        return size;
    }

    public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/util/Attic/FIFO.java,v 1.7.6.1.2.1 2007/12/04 21:44:38 devuser3 Exp $";
}
