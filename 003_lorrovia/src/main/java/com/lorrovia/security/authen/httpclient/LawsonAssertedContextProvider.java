package com.lorrovia.security.authen.httpclient;

/**
 * Gives the HTTP login client the security context asserted for its user.
 */
public interface LawsonAssertedContextProvider
{
}
