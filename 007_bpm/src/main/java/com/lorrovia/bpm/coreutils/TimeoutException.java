/*
 * Unchecked exception for a thread that timed out; the no-argument form supplies a default message
 * about acquiring a semaphore.
 */
package com.lorrovia.bpm.coreutils;

public final class TimeoutException extends RuntimeException
{
    public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/coreutils/Attic/TimeoutException.java,v 1.3.6.1 2006/12/19 18:50:31 jdoe Exp $";
    
    public TimeoutException ()
    {
        super("Thread timed out waiting to acquire semaphore.");
    }

    public TimeoutException (String message)
    {
        super(message);
    }
}
// ~=~=~=~=~=~=~=~=~=~=~=~=~=~=~=~=~=~=~=~=~=~=~=~=~=~=~=~=~=~=~=~=~=~=~=~=~=~=~=~=~=~
