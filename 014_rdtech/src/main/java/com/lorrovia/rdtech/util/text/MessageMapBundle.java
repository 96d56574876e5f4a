/*
 * Looks up a ResourceBundle by base name, using either the current context's remote locale or a
 * locale the caller passes; neither path keeps state.
 */
package com.lorrovia.rdtech.util.text;

import com.lorrovia.rdtech.framework.LawsonContext;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class MessageMapBundle
    extends LawsonResourceBundle
{
    public static String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/rdtech/util/text/Attic/MessageMapBundle.java,v 1.10.8.1 2006/12/19 20:02:48 devuser Exp $";

    /**
     * The locale is read again on each call, so the bundle follows whichever context is current at
     * that moment.
     */
    public static final ResourceBundle getMessageBundle(String inBundleName)
        throws MissingResourceException
    {
        return ResourceBundle.getBundle(inBundleName,
                                        LawsonContext.getCurrentContext().getRemoteLocale());
    }

    /**
     * ResourceBundle.getBundle throws MissingResourceException when no bundle with this base name
     * can be found.
     */
    public static final ResourceBundle getMessageBundle(String inBundleName, Locale inLocale)
        throws MissingResourceException
    {
        return ResourceBundle.getBundle(inBundleName, inLocale);
    }
}
