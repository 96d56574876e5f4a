/*
 * Keeps a table from JSESSIONID values to the id of the JVM that owns each session, guarded by one
 * lock. HttpTrafficHandler reads this table to steer requests, while addSessionRoutingInfo and
 * removeSessionRoutingInfo keep it current. The first JVM to claim a session keeps it until that
 * same JVM removes it.
 */
package com.lorrovia.grid.proxy.adapter.http;

import com.lorrovia.grid.proxy.ProxyException;
import com.lorrovia.grid.util.logging.GridLogger;

import java.util.HashMap;
import java.util.Map;

public class SessionRouting implements SessionRoutingProxy {
  
  /**
   * Every read and write synchronizes on this map.
   */
  private Map<String, String> sessionIdJVMId = new HashMap<String, String>();

  public String getSessionIdJVMId(String sessionId) {
    synchronized (sessionIdJVMId) {
      return sessionIdJVMId.get(sessionId);
    }
  }

  @Override
  public boolean addSessionRoutingInfo(String key, String value, String jvmId) throws ProxyException {
    // Only the JSESSIONID key is handled; any other key is ignored and reported as false.
    if (key.equals(HttpTrafficHandler.JSESSIONID)) {
      synchronized (sessionIdJVMId) {
        String oldJVMId = sessionIdJVMId.get(value);
        if (oldJVMId == null) {
          sessionIdJVMId.put(value, jvmId);
        } else if (!oldJVMId.equals(jvmId)) {
          GridLogger.getLogger(getClass()).error("can not map JSESSIONID " + value + " to " + jvmId + ": it is already mapped to another jvm " + oldJVMId);
          // Already existing mapping to different jvm.
          return false;
        }
        return true;
      }
    }
    return false;
  }

  @Override
  public void removeSessionRoutingInfo(String key, String value, String jvmId) throws ProxyException {
    if (key.equals(HttpTrafficHandler.JSESSIONID)) {
      synchronized (sessionIdJVMId) {
        String oldJVMId = sessionIdJVMId.get(value);
        // A removal is ignored unless the caller's JVM is the one recorded, so one JVM cannot drop
        // another JVM's mapping.
        if (oldJVMId != null && oldJVMId.equals(jvmId)) {
          sessionIdJVMId.remove(value);
        }
      }
    }
  }

}
