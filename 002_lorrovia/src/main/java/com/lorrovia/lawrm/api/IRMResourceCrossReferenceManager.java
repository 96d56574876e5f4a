package com.lorrovia.lawrm.api;

/**
 * This is the resource cross references manager interface.
 */
public interface IRMResourceCrossReferenceManager
{
    /**
     * This constant is the only member, so implementing the interface requires no methods.
     */
    public final static String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawrm/api/Attic/IRMResourceCrossReferenceManager.java,v 1.2.6.1 2006/12/19 18:54:49 devuser Exp $";

}
