package com.lorrovia.grid.agent;

import com.lorrovia.grid.node.DiagnosticsImpl;
import com.lorrovia.grid.node.DiagnosticsProxy;
import com.lorrovia.grid.proxy.ProxyClient;
import com.lorrovia.grid.proxy.ProxyException;
import com.lorrovia.grid.proxy.key.KeyExpr;

public class GridAgentDiagnostics extends DiagnosticsImpl implements GridAgentDiagnosticsProxy {
  private final String hostName;

  public GridAgentDiagnostics(String hostName) {
    this.hostName = hostName;
  }

  @Override
  public long measureDownload(String targetHost) throws NoEntityOnTargetException {
    // Throws before any measuring if the target has no diagnostics proxy.
    DiagnosticsProxy dp = getTargetProxy(targetHost);

    int byteCount = 256 * 1024; // 256KB per transfer
    long then;

    long downloadSpeed = -1; // will be used as the value that we return
    long downloadNanos = -1; // the download nano time accumulated
    long latencyNanos = -1; // latency to compensate for, not measured

    int count = 0; // how many iterations we did
    try {
      // Up to 90 pulls of 256 KB each, stopping early once about 10 seconds of transfer time have
      // been summed.
      for (int i = 0; i < 90; i++) {
        then = System.nanoTime();
        dp.pull(byteCount);
        long time = System.nanoTime() - then;
        count++;
        downloadNanos += time;
        if (downloadNanos > 10000000000L) // 10 seconds
          break;
      }
    } catch (ProxyException ignore) {
    }

    // return bits per second
    if (count > 0) {
      // subtract the round trip latency of each transfer if known
      long downloadMicros = (downloadNanos - ((latencyNanos > 0) ? (latencyNanos * 2 * count) : 0)) / 1000;
      // For example, 40 transfers in 10 s give 10240 * 8 * 1000000 / 10000000 = 8192.
      double kbts = (byteCount * count) / 1024d;
      downloadSpeed = (long)(kbts * 8d * 1000000d / downloadMicros); // write down bits per second
    }
    // Stays -1 when not a single transfer completed.
    return downloadSpeed;
  }

  @Override
  public long measureLatency(String targetHost) throws NoEntityOnTargetException {
    DiagnosticsProxy dp = getTargetProxy(targetHost);

    long latencyNanos = -1;
    long then; // start time of a round trip
    int count = 0;
    int p = 10;
    try {
      // This first untimed push keeps connection setup out of the measured round trips.
      dp.push(null);
      for (int i = 0; i < 1000; i++) {
        if (i % 50 == 0)
          p++;
        then = System.nanoTime();
        dp.push(null);
        long time = System.nanoTime() - then;
        count++;
        latencyNanos += time;
        if (latencyNanos > 10000000000L) { // 10 seconds
          break;
        }
      }
    } catch (ProxyException ignore) {
    }

    // average one-way time from the summed round trips
    if (count > 0)
      latencyNanos /= (2 * count);
    return latencyNanos;
  }

  @Override
  public long measureUpload(String targetHost) throws NoEntityOnTargetException {
    DiagnosticsProxy dp = getTargetProxy(targetHost);

    int byteCount = 256 * 1024; // 256KB per transfer
    long then = 0;

    long uploadSpeed = -1; // will be used as the value that we return
    long uploadNanos = -1; // the upload nano time accumulated
    long latencyNanos = -1; // latency to compensate for, not measured

    int count = 0; // how many iterations we did
    try {
      byte[] bytes = new byte[byteCount];
      // Same limits as measureDownload: up to 90 pushes of 256 KB or about 10 seconds, whichever
      // comes first.
      for (int i = 0; i < 90; i++) {
        then = System.nanoTime();
        dp.push(bytes);
        long time = System.nanoTime() - then;
        count++;
        uploadNanos += time;
        if (uploadNanos > 10000000000L) // 10 seconds
          break;
      }
    } catch (ProxyException ignore) {
    }

    // return bits per second
    if (count > 0) {
      // subtract the round trip latency of each transfer if known
      long uploadMicros = (uploadNanos - ((latencyNanos > 0) ? (latencyNanos * 2 * count) : 0)) / 1000;
      double kbts = (byteCount * count) / 1024d;
      uploadSpeed = (long)(kbts * 8d * 1000000d / uploadMicros); // write down bits per second
    }
    return uploadSpeed;
  }

  private DiagnosticsProxy getTargetProxy(String targetHost) throws NoEntityOnTargetException {
    DiagnosticsProxy dp = null;
    // On the local host the measurement goes to any entity registered with this HOSTNAME. A remote
    // host is measured through its grid agent.
    if (targetHost.equals(hostName)) {
      // on the local host use the diagnostics of an entity running here
      dp = GridAgent.getAgentRegistry().getProxy(DiagnosticsProxy.class, KeyExpr.equals("HOSTNAME", hostName));
      if (dp == null)
        throw new NoEntityOnTargetException();
    } else {
      dp = GridAgent.getAgentRegistry().getProxy(GridAgentDiagnosticsProxy.class, targetHost);
      if (dp == null)
        throw new NoEntityOnTargetException();
    }
    // Bounds every call made through this proxy during the measurement.
    ProxyClient.setTimeout(dp, 5000); // 5 seconds
    return dp;
  }

}
