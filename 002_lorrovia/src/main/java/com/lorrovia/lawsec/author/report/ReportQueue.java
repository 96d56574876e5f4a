package com.lorrovia.lawsec.author.report;

import com.lorrovia.lawsec.util.LSLogger;
import com.lorrovia.lawsec.util.LawsonQueue;

import java.util.LinkedList;
import java.util.ListIterator;
import java.util.logging.Logger;

/**
 * Implementation of the LawsonQueue interface for storing report objects.
 */

public class ReportQueue implements LawsonQueue {
    /**
     * get, put, removeElement and contains synchronize on this list. size and hasMoreElements do
     * not.
     */
    private LinkedList queue;

    /**
     * The constructor.
     */
	public ReportQueue() {
		queue = new LinkedList();
	}

    /**
     * remove and return the oldest element from the queue. If the queue is empty, return null; user
     * should call hasMoreElements() prior to calling get().
     * 
     * @return The oldest element from the queue.
     */
	@Override
	public Object get() {
        final Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.author.report");
		Object object = null;

		try {
			// Cheap emptiness test first. It is repeated under the lock because another caller may
			// take the last element in between, and removeFirst throws on an empty list.
			if (hasMoreElements()) {
				synchronized (queue) {
					if (hasMoreElements()) 
						object = queue.removeFirst();
				}
			}
		} catch (final Exception e) {
            if (LSLogger.isLoggable(myLogger, LSLogger.SEVERE, null)) {
                LSLogger.log(myLogger, LSLogger.SEVERE, "com.lorrovia.lawsec.author.report.ReportQueue",
                                "get", null, null, e);
			}
		}
		// Null here means either the queue was empty or a null element was queued.
		return object;
	}
	
   /**
     * check to see if there are any elements in the queue
     * 
     * @return true if the queue is not empty; false otherwise
     */
	@Override
	public boolean hasMoreElements() {
		return !queue.isEmpty();
	}

    /**
    * Put new object on the queue
    * 
    * @param x The object to be queued
    * @return true if successful; false otherwise 
    */
	@Override
	public boolean put(final Object x) {
        final Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.author.report");
	    boolean value = false;
		
		try {
			// LinkedList.add always returns true, so false only comes back when an exception was
			// caught.
			synchronized (queue) {
				value = queue.add(x);
			}
		} catch (final Exception e) {
            if (LSLogger.isLoggable(myLogger, LSLogger.SEVERE, null)) {
                LSLogger.log(myLogger, LSLogger.SEVERE, "com.lorrovia.lawsec.author.report.ReportQueue",
                                "put", null, null, e);
			}
		}
		return value;
	}
	
   /**
     * Return the number of elements in the queue
     * 
     * @return int the size of the queue 
     */
	@Override
	public int size() {
		return queue.size();
	}

    /**
    * Search through the queue for an element with the given id and remove it from the queue.
    * 
    * @param id - the id of the element to be removed
    */
	public void removeElement(final String id) {
        final Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.author.report");
		
        try {
            if (hasMoreElements()) {
                synchronized (queue) {
                   	// Removes every element whose id matches, ignoring case, not just the first
                   	// one. A null id or a non-Report element throws, and the exception is logged,
                   	// ending the scan.
                   	final ListIterator it = queue.listIterator();                	
                	while(it.hasNext()) {
                		final Report rep = (Report)it.next();
                        if (id.equalsIgnoreCase(rep.getId())) 
							it.remove();            		            	       
                	}
                }
            }
		} catch (final Exception e) {
            if (LSLogger.isLoggable(myLogger, LSLogger.SEVERE, null)) {
                LSLogger.log(myLogger, LSLogger.SEVERE, "com.lorrovia.lawsec.author.report.ReportQueue",
                                "removeElement", null, null, e);
			}
		}
	}

    /**
    * Search through the queue and determine if the given Report id is in the queue.
    * 
    * @param id - the id that you are searching for.
    * @return true if the Report id is found; otherwise return false
    */
	public boolean contains(final String id) {
        final Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.author.report");
	    boolean value = false;
			
		try {
			if (hasMoreElements()) {
				synchronized (queue) {
					final ListIterator it = queue.listIterator();                	
                	while(it.hasNext()) {
                		final Report rep = (Report)it.next();
                        // The match ignores case, and the scan runs to the end even after a hit.
                        if (id.equalsIgnoreCase(rep.getId())) 
							value = true;                    
                	}
				}
			}
		} catch (final Exception e) {
            if (LSLogger.isLoggable(myLogger, LSLogger.SEVERE, null)) {
                LSLogger.log(myLogger, LSLogger.SEVERE, "com.lorrovia.lawsec.author.report.ReportQueue",
                                "contains", null, null, e);
			}
		}
		return value;		
	}
}
