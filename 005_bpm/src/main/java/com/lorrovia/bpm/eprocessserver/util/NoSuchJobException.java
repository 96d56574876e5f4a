package com.lorrovia.bpm.eprocessserver.util;

/**
 * Exception raised when a JobDescription cannot be found for a specified identifier.  
 */
public class NoSuchJobException extends Exception
{
    public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/eprocessserver/util/Attic/NoSuchJobException.java,v 1.3.6.1 2006/12/19 18:52:04 devuser Exp $";

    public NoSuchJobException()
    {
        // The default message names the WfJobDef table. Use the String constructor when the lookup
        // happens elsewhere.
        super("No Job can be found in the WfJobDef table, to match the given Job Identifier."); 
    }

    public NoSuchJobException(String msg)
    {
        super(msg); 
    }
}
