/*
 * Network failure exception whose message is either plain text or a localized catalog entry built
 * from a category, a key and substitution values.
 */
package com.lorrovia.lawsec.net;

import com.lorrovia.lawsec.util.LocalizedException;

public class LawsonNetException extends LocalizedException
{
    public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/net/Attic/LawsonNetException.java,v 1.7.6.1 2006/12/19 20:01:17 jdoe Exp $";

    public LawsonNetException(String p_Message)
    {
	    super();
	    setMessage(p_Message);
    }

    /**
     * Uses the net catalog category, so callers pass only one of the key constants below and its
     * values.
     */
    public LawsonNetException(String catKey,String[] pvals)
    {
	    super();
	    setLocalizedMsg(NET_CAT_STR,catKey,pvals);
    }

    public LawsonNetException(String cat,String catKey,String[] pvals)
    {
	    super();
	    setLocalizedMsg(cat,catKey,pvals);
    }

    /**
     * These are the keys passed as catKey. ServerConnection raises the connect, socket and
     * NO_CONNECTION_MANAGER keys, the last with a null value array, and ServerTraceConnection also
     * raises the accept key.
     */
    public static String NET_CAT_STR = "net";

    public static String GOT_CONNECT_EXCEPTION = "GOT_CONNECT_EXCEPTION";
    public static String ERROR_OPENING_STREAM  = "ERROR_OPENING_STREAM";
    public static String GOT_ACCEPT_EXCEPTION  = "GOT_ACCEPT_EXCEPTION";
    public static String GOT_READ_EXCEPTION    = "GOT_READ_EXCEPTION";
    public static String GOT_WRITE_EXCEPTION   = "GOT_WRITE_EXCEPTION";
    public static String GOT_CLOSE_EXCEPTION   = "GOT_CLOSE_EXCEPTION";
    public static String NO_CONNECTION_MANAGER = "NO_CONNECTION_MANAGER";
    public static String GOT_SOCKET_EXCEPTION  = "GOT_SOCKET_EXCEPTION";
}
