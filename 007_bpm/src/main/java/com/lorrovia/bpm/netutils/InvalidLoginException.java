package com.lorrovia.bpm.netutils;

/**
 * Custom exception thrown when an invalid login is used.
 */
public class InvalidLoginException extends Exception
{

    /**
     * Unique identifier for source code management.
     */
    public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/netutils/Attic/InvalidLoginException.java,v 1.1.10.1 2006/12/19 18:52:33 devuser Exp $";

    /**
     * Construct a InvalidLoginException.
     *
     * @param aMessage  the message
     * @param aThrowable  the underlying exception
     */
    public InvalidLoginException ( String aMessage, Exception aThrowable )
    {
        // aThrowable is kept as the cause, so getCause returns it; the parameter type allows only
        // Exception causes, not Error.
        super( aMessage, aThrowable );
    }


    /**
     * Construct a InvalidLoginException.
     *
     * @param aMessage  the message
     */
    public InvalidLoginException( String aMessage )
    {
        super( aMessage );
    }
}
