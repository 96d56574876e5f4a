/*
 * Agent-side diagnostics that extend DiagnosticsProxy with latency, upload and download
 * measurements toward a target host. NoEntityOnTargetException means no diagnostics proxy was
 * found there.
 */
package com.lorrovia.grid.agent;

import com.lorrovia.grid.node.DiagnosticsProxy;
import com.lorrovia.grid.proxy.AgentProxy;
import com.lorrovia.grid.proxy.ProxyException;

@AgentProxy
public interface GridAgentDiagnosticsProxy extends DiagnosticsProxy {

  public long measureLatency(String targetHost) throws ProxyException, NoEntityOnTargetException;

  public long measureUpload(String targetHost) throws ProxyException, NoEntityOnTargetException;

  public long measureDownload(String targetHost) throws ProxyException, NoEntityOnTargetException;

  static class NoEntityOnTargetException extends Exception {
    private static final long serialVersionUID = 1L;
  }
}
