package com.lorrovia.lawsec.util;

/**
 * Generic FIFO Queue Interface
 */
public interface LawsonQueue
{
    /** RCS tag */
    static final public String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/util/Attic/LawsonQueue.java,v 1.1.8.1 2007/12/04 21:44:38 asmith Exp $";

    /**
     * Names for choosing a queue implementation. Nothing in this interface maps them to a class,
     * so the code that selects an implementation must recognise these exact strings.
     */
    public final static  String DEFAULT_QUEUE_IMPL  = "default";
    public final static  String LAWSON_QUEUE_IMPL  = "lawson";
    public final static  String BACKPORT_QUEUE_IMPL  = "backport";

    /**
    * This method PUTs object given to it into the Queue
    * @param anObject object to add.
    * @return whether the object was added.
    */
    public boolean put(Object anObject);

    /**
    * This method GETs object from the Queue
    * @return Object.
    */
    public Object get();

    /**
    * This method checks if queue has any elements
    * @return boolean, true if queue has more elements otherwise false.
    */
    public boolean hasMoreElements();

    /**
    * This method gets current size of the queue
    * @return int.
    */
    public int size();


}   // end of LawsonQueue
