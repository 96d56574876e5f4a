/*
 * Defines a queue contract with put, get, emptiness check and size, plus two names for queue
 * implementations.
 */
package com.lorrovia.security.common;

public interface LawsonQueue 
{
    public static final String WhatStr = "@(#)$Header$";

    public static final String DEFAULT_QUEUE_IMPL = "default";
    public static final String LAWSON_QUEUE_IMPL = "lawson";


    public boolean put(Object obj);
    public Object get();
    public boolean hasMoreElements();
    public int size();
}
