package com.lorrovia.lawsec.author.desc;

import com.lorrovia.lawsec.util.LocalizedException;

/**
 * Enumeration of security tree nodes.
 */
public interface NodeEnumeration{

    /**
     * Offers both index access (size, getNode) and sequential access (hasMoreNodes, getNextNode).
     * NodeEnumerationImpl supplies only stubs for the sequential pair.
     */
    public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/author/desc/Attic/NodeEnumeration.java,v 1.8.6.1 2006/12/19 18:56:32 devuser2 Exp $";

    /**
     * Get node size - number of nodes
     */
    public int size();

    /**
     * Get node at index "index"
     */
    public Object getNode(int index) throws LocalizedException;

    /**
     * Return true if has more nodes
     */
    public boolean hasMoreNodes();

    /**
     * Return next node in the sequence
     */
    public Object getNextNode() throws LocalizedException;


}
