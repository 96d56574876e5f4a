/*
 * Exception for secured-connection failures that carries either a plain message or a localized
 * one, looked up by category and key and filled with substitution values. The string constants are
 * message keys for callers to pass in.
 */
package com.lorrovia.security.authen;

import com.lorrovia.security.common.LocalizedException;

public class SecuredConnectionException extends LocalizedException
{
    public static final String WhatStr = "@(#)$Header$";

    public static final String SECCON_CAT_STR = "seccon";

    public static final String GOT_CONNECT_EXCEPTION = "GOT_CONNECT_EXCEPTION";

    public static final String ERROR_OPENING_STREAM = "ERROR_OPENING_STREAM";

    public static final String GOT_ACCEPT_EXCEPTION = "GOT_ACCEPT_EXCEPTION";

    public static final String GOT_READ_EXCEPTION = "GOT_WRITE_EXCEPTION";

    public static final String GOT_WRITE_EXCEPTION = "GOT_READ_EXCEPTION";

    public static final String GOT_CLOSE_EXCEPTION = "GOT_CLOSE_EXCEPTION";

    public static final String NO_CONNECTION_MANAGER = "NO_CONNECTION_MANAGER";

    public static final String GOT_SOCKET_EXCEPTION = "GOT_SOCKET_EXCEPTION";

    public static final String NO_PATH_PROVIDED = "NO_PATH_PROVIDED";

    public static final String GOT_PROTOCOL_EXCEPTION = "GOT_PROTOCOL_EXCEPTION";

    /**
     * Plain message with no localization lookup.
     */
    public SecuredConnectionException( String msg )
    {
        setMessage( msg );
    }

    /**
     * Fixes the category to seccon, so callers supply only the key and the values.
     */
    public SecuredConnectionException( String key, String[] valList )
    {
        setLocalizedMsg( SECCON_CAT_STR, key, valList );
    }

    /**
     * Category chosen by the caller, for keys that live outside seccon.
     */
    public SecuredConnectionException( String cat, String key, String[] valList )
    {
        setLocalizedMsg( cat, key, valList );
    }
}
