package com.lorrovia.lawrm.exception;

import com.lorrovia.lawrm.util.RMMessageUtil;

import java.io.PrintStream;
import java.io.PrintWriter;
import java.util.Locale;

/**
 * Exception class to handle unsupported LDAP vendors
 */

public class LDAPVendorNotSupportedException extends RMException
{

    /**
     * Constructor.
     */
    public LDAPVendorNotSupportedException(String msg)
    {
        super(msg);
    }
    
    /**
     * The cause is kept in this class's own _cause. RMException's private _cause stays null, so
     * the inherited printStackTrace adds nothing and the overrides here print the cause exactly
     * once.
     */
    public LDAPVendorNotSupportedException(String msg, Throwable cause)
    {
        // super(msg) leaves Throwable's own cause unset, so getCause() returns null and the cause
        // is reached only through the printStackTrace overrides.
        super(msg);
        _cause = cause;
    }

    /**
     * ctor - default locale version
     * @param bundleName name of the message bundle
     * @param messageKey key name in the message bundle
     * @param args various arguments used in the message bundle
     */
    public LDAPVendorNotSupportedException(String bundleName, String messageKey,
            Object[] args)
    {
        // The message text is looked up in the bundle here, at construction, in the default
        // locale.
        super(RMMessageUtil.getMessage(bundleName, messageKey, args));
    }

    /**
     * ctor - default locale version with a Throwable definition
     * @param bundleName name of the message bundle
     * @param messageKey key name in the message bundle
     * @param args various arguments used in the message bundle
     * @param cause is the Throwable exception describing this error
     */
    public LDAPVendorNotSupportedException(String bundleName, String messageKey,
            Object[] args, Throwable cause)
    {
        super(RMMessageUtil.getMessage(bundleName, messageKey, args));
        _cause = cause;
    }

    /**
     * ctor - specific locale version
     * @param locale specific locale context for name in the message bundle
     * @param bundleName name of the message bundle
     * @param messageKey key name in the message bundle
     * @param args various arguments used in the message bundle
     * @param cause is the Throwable exception describing this error
     */
    public LDAPVendorNotSupportedException(Locale locale, String bundleName, String messageKey,
            Object[] args, Throwable cause)
    {
        // Same lookup as above, but for the given locale instead of the default one.
        super(RMMessageUtil.getMessage(locale, bundleName, messageKey, args));
        _cause = cause;
    }

    /**
     * This trace goes to System.err first, then the cause's full trace with no "Caused by" line.
     * Passing the cause to the Throwable constructor as well would print it twice.
     */
    public void printStackTrace()
    {
        super.printStackTrace(); // dump stack from this Throwable
        if (_cause != null)
        {
            _cause.printStackTrace();
        }
    }

    public void printStackTrace(PrintStream ps)
    {
        // dump stack from this Throwable to the stream
        super.printStackTrace(ps);
        if (_cause != null)
        {
            _cause.printStackTrace(ps);
        }
    }

    public void printStackTrace(PrintWriter pw)
    {
        // dump stack from this Throwable to the stream
        super.printStackTrace(pw);
        if (_cause != null)
        {
            _cause.printStackTrace(pw);
        }
    }
    
    public static final String WhatStr =
      "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawrm/util/Attic/LDAPVendorNotSupportedException.java,v 1.3.6.1 2006/12/19 18:55:12 cvsuser Exp $";
    
    /**
     * This is null when no cause was given, which is why each printStackTrace variant checks it.
     */
    private Throwable _cause = null;

}
