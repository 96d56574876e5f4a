/*
 * Exception raised by the dump-and-load XML utilities. It carries either a plain message or a
 * localized one chosen by catalog, key and substitution values. Most of its string constants are
 * message keys for the dumpload catalog.
 */
package com.lorrovia.lawsec.server.util;

import com.lorrovia.lawsec.util.LocalizedException;

public class DumpAndLoadException extends LocalizedException
{
    public final static String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/server/util/Attic/DumpAndLoadException.java,v 1.5.6.1 2006/12/19 20:01:36 devuser Exp $";
    public static final String DUMPLOAD_CAT_STR = "dumpload";
    public static final String PARSE_XML = "PARSE_XML";
    public static final String PARSER_CONFIGURE_ERROR = "PARSER_CONFIGURE_ERROR";
    public static final String MISMATCH_PROFILE_ID = "MISMATCH_PROFILE_ID";
    public static final String BAD_PARENT_SECCLASS_ID = "BAD_PARENT_SECCLASS_ID";
    public static final String DUPLICATE_SECCLASS = "DUPLICATE_SECCLASS";
    public static final String DUPLICATE_PROFILE  = "DUPLICATE_PROFILE";
    
    public DumpAndLoadException(String msg) {
        setMessage(msg);
    }

    /**
     * Uses the dumpload catalog, so (PARSE_XML, vals) looks up PARSE_XML there.
     */
    public DumpAndLoadException(String key, String[] valList) {
        setLocalizedMsg(DUMPLOAD_CAT_STR, key, valList);
    }
    
    /**
     * Lets callers pick another catalog, as DumpAndLoadManager does with util.
     */
    public DumpAndLoadException(String cat, String key, String[] valList) {
        setLocalizedMsg(cat, key, valList);
    }

}
