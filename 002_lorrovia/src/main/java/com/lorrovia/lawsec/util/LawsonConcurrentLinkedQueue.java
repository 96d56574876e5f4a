package com.lorrovia.lawsec.util;

import edu.emory.mathcs.backport.java.util.concurrent.ConcurrentLinkedQueue;

/**
 * The queue AsynchFIFO uses for the "lawson" type: a thread-safe, unbounded FIFO.
 */
public class LawsonConcurrentLinkedQueue extends ConcurrentLinkedQueue
{
}
