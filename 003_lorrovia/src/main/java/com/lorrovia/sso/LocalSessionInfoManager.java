package com.lorrovia.sso;

/**
 * Keeps the host application's own information about a signed-on user's session.
 */
public interface LocalSessionInfoManager
{
}
