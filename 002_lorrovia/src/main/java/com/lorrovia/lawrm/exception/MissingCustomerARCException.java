package com.lorrovia.lawrm.exception;

/**
 * Exception class to handle a missing customer ARC
 */

public class MissingCustomerARCException extends RMException
{

    /**
     * Constructor.
     */
    public MissingCustomerARCException(String msg)
    {
        super(msg);
    }

    /**
     * ctor - default locale version
     * @param bundleName name of the message bundle
     * @param messageKey key name in the message bundle
     * @param args various arguments used in the message bundle
     */
    public MissingCustomerARCException(
        String bundleName,
        String messageKey,
        Object[] args)
    {
        // RMException resolves the message from the bundle when this exception is constructed.
        super(bundleName, messageKey, args);
    }

    /**
     * ctor - default locale version with a Throwable definition
     * @param bundleName name of the message bundle
     * @param messageKey key name in the message bundle
     * @param args various arguments used in the message bundle
     * @param cause is the Throwable exception describing this error
     */
    public MissingCustomerARCException(
        String bundleName,
        String messageKey,
        Object[] args,
        Throwable cause)
    {
        // The cause is held in RMException's _cause and printed by its printStackTrace overrides.
        // getCause() still returns null.
        super(bundleName, messageKey, args, cause);
    }
    
    public static final String WhatStr =
      "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawrm/ldifgenerators/Attic/MissingCustomerARCException.java,v 1.3.6.1 2006/12/19 18:54:54 cvsuser Exp $";


}
