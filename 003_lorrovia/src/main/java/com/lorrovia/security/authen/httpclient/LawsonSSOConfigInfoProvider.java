package com.lorrovia.security.authen.httpclient;

/**
 * Gives the HTTP login client the SSO settings for the services it signs on to.
 */
public interface LawsonSSOConfigInfoProvider
{
}
