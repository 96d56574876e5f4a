/*
 * Wraps a non-blocking concurrent queue behind the LawsonQueue interface, mapping put, get,
 * hasMoreElements and size onto offer, poll, isEmpty and size.
 */
package com.lorrovia.lawsec.util;

import edu.emory.mathcs.backport.java.util.Queue;
import edu.emory.mathcs.backport.java.util.concurrent.ConcurrentLinkedQueue;

public class AsynchFIFO implements LawsonQueue {
    public static final String WhatStr =
        "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/util/Attic/AsynchFIFO.java,v 1.1.8.1 2007/12/04 21:44:38 devtwo Exp $";

    Queue queue = null;

    public AsynchFIFO( String type ) {
        // Only the type "lawson", in any letter case, selects LawsonConcurrentLinkedQueue. A null
        // or any other value selects ConcurrentLinkedQueue.
        if (type == null || !type.equalsIgnoreCase("lawson"))
            queue = new ConcurrentLinkedQueue();
        else
            queue = new LawsonConcurrentLinkedQueue();
    }

    public boolean put(Object x) {
        return queue.offer(x);
    }

    public Object get() {
        // poll does not block, so this returns null when the queue is empty.
        return queue.poll();
    }

    public boolean hasMoreElements() {
        return !queue.isEmpty();
    }

    public int size() {
      return queue.size();
    }
}
