package com.lorrovia.lawsec.util;

/**
 * checkOut declares InterruptedException, so implementations may block until an object is free.
 * Each checked-out object goes back through checkIn, or is dropped through remove.
 */
public interface Pool {

    /**
     * The RCS string that is loggable
     */
    public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/util/Pool.java,v 1.2.32.3 2004/04/06 15:28:21 devuser1 Exp $";

    /**
     * Obtain an object from the pool.
     *
     * @param template The string to use as a template for the object creation
     * @return a Pooled object
     */
    public Object checkOut(String template)
        throws java.lang.InterruptedException;

    /**
     * Return the object to the pool
     *
     * @param theCert The Object to be returned
     */
    public void checkIn(Object theCert);

    /**
     * Get a count of the idle objects in the pool
     *
     * @return The count of idle objects in the Pool
     */
    public int getIdleCount();

    /**
     * Get the count of active objects
     *
     * @return The count of all objects that are currently checked out
     */
    public int getActiveCount();

    /**
     * Close the pool down, and remove all items from it
     */
    public void close();

    /**
     * Remove an object from the pool.
     *
     * @param theObject The object to remove.
     */
    public void remove(Object theObject);

}
