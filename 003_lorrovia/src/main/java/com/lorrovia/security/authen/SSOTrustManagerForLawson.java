package com.lorrovia.security.authen;

import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;
import com.lorrovia.security.interfaces.WebRequestContext;

import java.io.UnsupportedEncodingException;
import java.security.SecureRandom;

public class SSOTrustManagerForLawson
{
    public static final String WhatStr = "@(#)$Header$";
    public static final String COOKIE_NAME = "SSO.TKM";

    public SSOTrustManagerForLawson()
    {
        this.setDateStamp( System.currentTimeMillis() );
        this.setKeyPart1( generateRandomKey() );
        this.setCookieValue( String.valueOf( this.generateRandomKey() ) );
    }

    /**
     * Get the trust for the relying service and return it formatted as a query
     * string with name-value pair (NV pair).
     */
    public String getTrustForRelyingPartyAsQueryString(
        WebRequestContext webRequestCtx)
    {
        SSOTrustManagerForLawson ssoTrustObj = new SSOTrustManagerForLawson();
        String cookieValue = ssoTrustObj.getCookieValue();
        //Set cookie in the response to the browser
        webRequestCtx.addCookie(COOKIE_NAME, cookieValue, -1,
            webRequestCtx.isHttpsUsed());
        return "_TKM=" + ssoTrustObj.getKeyPart1();
    }
 
    /**
     * Generates a random key and returns the hash value of the key
     * 
     * @return The hash value of the key
     */
    private static int generateRandomKey()
    {
        SecureRandom random = new SecureRandom();
        byte[] ranBytes = new byte[40];
        random.nextBytes( ranBytes );
        String keyStr = null;
        try
        {
            keyStr = new String( AuthenUtil.base64Encode( ranBytes ), "UTF-8" );
        }
        catch( UnsupportedEncodingException e )
        {
            //we will never get this exception
            return 0;
        }

        return keyStr.hashCode();
    }

    /**
     * Returns true if the cleanup interval has elapsed since the last cleanup.
     */
    public static boolean isCleanupTime()
    {
        long timeSinceCleanup = System.currentTimeMillis() - getLastCleanupTime();
        return ( timeSinceCleanup > getCleanupInterval() );
    }

    /**
     * Returns true if the trust object has outlived its validity.
     */
    public static boolean isTrustObjOld( SSOTrustManagerForLawson ssoTrustObj )
    {
        long ageOfObj = System.currentTimeMillis() - ssoTrustObj.getDateStamp();
        return ( ageOfObj > getCleanupExpiration() );
    }

    public static void resetCleanupTime()
    {
        _lastCleanupTime = System.currentTimeMillis();
    }

    private static long getCleanupExpiration()
    {
        // milliseconds till deemed too old
        return AuthenConstants.minToMillisec( _trustLife );
    }

    private static long getCleanupInterval()
    {
        // milliseconds between iterations
        return AuthenConstants.minToMillisec( _trustLife );
    }

    private static long getLastCleanupTime()
    {
        return _lastCleanupTime;
    }

    //
    // Getters & Setters
    //

    public long getDateStamp()
    {
        return dateStamp;
    }

    public int getKeyPart1()
    {
        return keyPart1;
    }

    public String getCookieValue()
    {
        return cookieValue;
    }

    private void setDateStamp( long dateStamp )
    {
        this.dateStamp = dateStamp;
    }

    private void setKeyPart1( int keyPart1 )
    {
        this.keyPart1 = keyPart1;
    }

    private void setCookieValue( String cookieValue )
    {
        this.cookieValue = cookieValue;
    }

    //
    // Data Members
    //

    // length of validity of trust info in minutes
    public static int _trustLife = 30;

    // Track when last cleanup occurred
    private static long _lastCleanupTime = System.currentTimeMillis();

    private long dateStamp;

    private int keyPart1;
    private String cookieValue;

    /**
     * Calculate a service's SSO trust value
     * 
     * @param trustKey Trust key
     * 
     * @return SSO trust value
     * 
     * @exception GeneralLawsonSecurityException Thrown if the common trust key
     * can't be obtained
     */
    public final String computeTrust(
        SecurityWebRequestContext webRequestCtx, String trustKey)
        throws GeneralLawsonSecurityException
    {
        return String.valueOf( ( trustKey + getCommonTrustKey( webRequestCtx ) ).hashCode() );
    }

    /**
     * Get the common trust key from the domain manager of the requesting service
     * 
     * @param webRequestCtx web request context
     * 
     * @return String common trust key
     * 
     * @exception GeneralLawsonSecurityException Thrown if the common trust key
     * can't be obtained
     */
    private  final String getCommonTrustKey(SecurityWebRequestContext webRequestCtx)
        throws GeneralLawsonSecurityException
    {
        return webRequestCtx.getDomainManagerForRequestingService().getCommonTrustKey( webRequestCtx );
    }

    /**
     * Compute the trust key for the relying party.
     * 
     * @param webRequestCtx web request context holding the trust parameter
     * 
     * @return String trust key response for relying party
     * 
     * @exception GeneralLawsonSecurityException Thrown when common trust key for
     * web app can't be obtained
     */
    public final String computeTrustResponse(
        SecurityWebRequestContext webRequestCtx)
        throws GeneralLawsonSecurityException
    {
        String trustParam = webRequestCtx.getStringParameter( "_TKM" );
        return String.valueOf( ( trustParam + getCommonTrustKey( webRequestCtx ) ).hashCode() );
    }
}
