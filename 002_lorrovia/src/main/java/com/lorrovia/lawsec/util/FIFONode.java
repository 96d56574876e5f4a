/*
 * One link in the singly linked FIFO queue: value holds the queued object and next points to the
 * following node, or is null at the tail.
 */
package com.lorrovia.lawsec.util;

/**
 * A node of a FIFO queue.
 */
public class FIFONode
{
    //
    // Fields
    //
    Object value;
    FIFONode next;
    
    //
    // Constructors
    //
    FIFONode(Object value, FIFONode next)
    {
        this.value = value;
        this.next = next;
    }

    public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/util/Attic/FIFONode.java,v 1.7.6.1 2006/12/19 20:01:47 devuser1 Exp $";
}
