package com.lorrovia.lawrm.exception;

/**
 * Exception class to handle scenario where no createUser option is set.
 */

public class RMNoCreateUserOptionSetException extends RMDirectoryException
{

    /**
     * Constructor.
     */
    public RMNoCreateUserOptionSetException(String msg)
    {
        super(msg);
    }

    /**
     * ctor - default locale version
     * @param bundleName name of the message bundle
     * @param messageKey key name in the message bundle
     * @param args various arguments used in the message bundle
     */
    public RMNoCreateUserOptionSetException(
        String bundleName,
        String messageKey,
        Object[] args)
    {
        // RMException resolves the text from the bundle when this exception is constructed.
        super(bundleName, messageKey, args);
    }

    /**
     * ctor - default locale version with a Throwable definition
     * @param bundleName name of the message bundle
     * @param messageKey key name in the message bundle
     * @param args various arguments used in the message bundle
     * @param cause is the Throwable exception describing this error
     */
    public RMNoCreateUserOptionSetException(
        String bundleName,
        String messageKey,
        Object[] args,
        Throwable cause)
    {
        // The cause is stored in RMException's _cause. It appears in printStackTrace output, but
        // getCause() returns null.
        super(bundleName, messageKey, args, cause);
    }
    
    public static final String WhatStr =
      "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawrm/api/Attic/RMNoCreateUserOptionSetException.java,v 1.1.8.1 2006/12/19 18:54:50 cvsuser Exp $";

}
