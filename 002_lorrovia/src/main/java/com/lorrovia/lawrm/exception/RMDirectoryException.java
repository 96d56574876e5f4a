package com.lorrovia.lawrm.exception;

/**
 * Exception class to handle directory objects like users, groups, roles , etc.
 */

public class RMDirectoryException extends RMException
{

    /**
     * Constructor.
     */
    public RMDirectoryException(String msg)
    {
        // Subclasses such as RMGroupInUseException offer only this form, so they never carry a
        // cause or a bundle message.
        super(msg);
    }

    /**
     * ctor - default locale version
     * @param bundleName name of the message bundle
     * @param messageKey key name in the message bundle
     * @param args various arguments used in the message bundle
     */
    public RMDirectoryException(String bundleName, String messageKey,
            Object[] args)
    {
        super(bundleName, messageKey, args);
    }

    /**
     * ctor - default locale version with a Throwable definition
     * @param bundleName name of the message bundle
     * @param messageKey key name in the message bundle
     * @param args various arguments used in the message bundle
     * @param cause is the Throwable exception describing this error
     */
    public RMDirectoryException(String bundleName, String messageKey,
            Object[] args, Throwable cause)
    {
        // The cause goes into RMException's _cause and is printed after this trace. getCause()
        // returns null.
        super(bundleName, messageKey, args, cause);
    }
    
    public static final String WhatStr =
      "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawrm/api/Attic/RMDirectoryException.java,v 1.5.6.1 2006/12/19 18:54:49 cvsuser Exp $";

}
