package com.lorrovia.lawsec.util;

import java.util.Locale;

/**
 * All exceptions specific to the util package are defined as this type of exception.
 * @see LocalizedException
 */
public class LawsonUtilException
    extends LocalizedException
{
    /** RCS tag */
    final static public String WhatStr =
        "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/util/Attic/LawsonUtilException.java,v 1.6.6.1 2006/12/19 20:01:47 jdoe Exp $";

   /** The message key for a JSS/EP compilation error */
    public static final String JSSEP_COMPILE_ERROR = "JSSEP_COMPILE_ERROR";


    /**
     * constructs a lawson util exception and sets the message to the string input.
     * This constructor is used when only a message is passed in.
     * @param msg string of desired message
     */
    public LawsonUtilException( String msg )
    {
        // The message is used as raw text, with no catalog lookup.
        setMessage( msg );
    }

    /**
     * constructs a LawsonUtilExeception type of exception and sets the
     * message to a message under the util category identified by
     * the constant key string defined in this class
     * @param key keyName to which the message belongs
     * @param valList value list of values which are to replace the place holders* in the message.
     */
    public LawsonUtilException( String key, String [] valList )
    {
        // Always resolves in the "util" catalog, the same catalog LawsonFormDef uses for
        // LawsonExecutionException keys.
        setLocalizedMsg( "util", key, valList );
    }

    /**
     * @param thisLocale locale in which the message is given
     * @param key keyName to which the message belongs
     * @param valList value list of values which are to replace the place holders* in the message.
     */
    public LawsonUtilException( Locale thisLocale, String key, String[] valList ) {
        // Resolves the key for the given locale, also in the "util" catalog.
        setLocalizedMsg( "util", thisLocale, key, valList );
    }
}   // end of LawsonUtilException
