package com.lorrovia.lawsec.util;

/**
 * This interface defines an object through which instances can be used for security
 *
 * It comes with one function:
 * cleanup()	Cleanup method for class, clean up any resources
 */

public interface Cleanable {
    /**
     * cleanup declares no checked exceptions, so an implementer must handle its own failures
     * inside it.
     */
    public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/util/Attic/Cleanable.java,v 1.3.6.1 2006/12/19 20:01:47 devthree Exp $";

    /**
      * Cleanup method for class
      * Cleans up any object resources as necessary
      */
    void cleanup();
}
