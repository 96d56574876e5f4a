/*
 * Callback releasing one context entry's resources, returning an EventSourceContext entry code.
 */
package com.lorrovia.security.server;

public interface EvtSrcCtxEntryCleaner {

    public int cleanEntry( String entName, Object value );

    /*
     * Static fields
     */
    public static final String WhatStr = "@(#)$Header$";
};
