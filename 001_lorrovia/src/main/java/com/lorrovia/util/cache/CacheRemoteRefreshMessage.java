package com.lorrovia.util.cache;

import com.lorrovia.ios.security.IosSecurityToken;

import java.io.Serializable;

/**
 * The cache refresh request that one IOS server publishes to the others: the requester's
 * security token and the list of caches to refresh (empty for all).
 */
public class CacheRemoteRefreshMessage implements Serializable {

    private static final long serialVersionUID = 1L;

    private final IosSecurityToken securityToken;
    private final String message;

    public CacheRemoteRefreshMessage(IosSecurityToken securityToken, String message) {
        this.securityToken = securityToken;
        this.message = message;
    }

    public IosSecurityToken getSecurityToken() {
        return securityToken;
    }

    public String getMessage() {
        return message;
    }

    public String toString() {
        return message;
    }
}
