package com.lorrovia.sso;

/**
 * An SSO authenticator that a host web application wraps around its requests.
 */
public interface SSOAuthenticatorWrapper
{
}
