package com.lorrovia.grid.proxy.adapter.http;

import com.lorrovia.grid.proxy.ProxyException;

/**
 * Contract for adding and removing session-to-JVM mappings. HttpTrafficHandler registers its
 * SessionRouting under this type with ProxyServer and reads the table when routing web app
 * requests.
 */
public interface SessionRoutingProxy {

  /**
   * If the cookie should only be valid for a specific JVM then this method will map the cookie value to the jvmId.
   *
   * @param key currently only supports the key 'JSESSIONID'
   * @param value value of the cookie, the actual JSESSIONID that should be mapped
   * @param jvmId the jvmId that should have the mapping registered
   * @return true if mapping was done or already existed, false if the sessionId is already mapped to another jvmId
   * @throws ProxyException
   */
  boolean addSessionRoutingInfo(String key, String value, final String jvmId) throws ProxyException;

  /**
   * Remove a mapping between key and value (e.g. SessionId and jvmId) in the routing list
   *
   * @param key currently only supports the key 'JSESSIONID'
   * @param value value of the cookie, the actual JSESSIONID that should be removed
   * @param jvmId the mapping is only removed if this is the same jvm id as stored in the table
   * @throws ProxyException
   */
  void removeSessionRoutingInfo(String key, String value, String jvmId) throws ProxyException;

}
