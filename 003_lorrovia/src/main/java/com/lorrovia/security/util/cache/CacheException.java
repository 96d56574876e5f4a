package com.lorrovia.security.util.cache;

/**
 * Thrown when a cache cannot be created, configured or asked about an entry.
 */
public class CacheException extends Exception
{
    public CacheException(String message)
    {
        super(message);
    }

    public CacheException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
