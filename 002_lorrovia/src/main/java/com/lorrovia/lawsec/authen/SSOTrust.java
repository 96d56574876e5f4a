package com.lorrovia.lawsec.authen;

import java.security.SecureRandom;

/**
 * The trust handed to a browser across an SSO redirect: a random cookie value (the key under which
 * the server keeps this object) and a random first key part that the other side proves it knows.
 * Trust objects older than TRUST_AGE_MSEC are dropped at the periodic cleanup.
 */
public class SSOTrust
{
    public static final String _cookieName = "SSOTRUST";

    static final long TRUST_AGE_MSEC = 5 * 60 * 1000L;
    static final long CLEANUP_INTERVAL_MSEC = 60 * 1000L;

    private static final SecureRandom _random = new SecureRandom();
    private static long _lastCleanup = System.currentTimeMillis();

    private final String _cookieValue;
    private final long _keyPart1;
    private final long _created = System.currentTimeMillis();

    public SSOTrust()
    {
        _cookieValue = Long.toHexString(_random.nextLong()) + Long.toHexString(_random.nextLong());
        _keyPart1 = _random.nextLong();
    }

    public String getCookieValue() { return _cookieValue; }

    public long getKeyPart1() { return _keyPart1; }

    public static synchronized boolean isCleanupTime()
    {
        return System.currentTimeMillis() - _lastCleanup >= CLEANUP_INTERVAL_MSEC;
    }

    public static synchronized void resetCleanupTime()
    {
        _lastCleanup = System.currentTimeMillis();
    }

    public static boolean isTrustObjOld(SSOTrust trust)
    {
        return System.currentTimeMillis() - trust._created > TRUST_AGE_MSEC;
    }
}
