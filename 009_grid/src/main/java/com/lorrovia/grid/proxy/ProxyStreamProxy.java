/*
 * Declares the remotely callable stream operations that ProxyStream implements: id-keyed reads,
 * writes, closes and availability checks on numbered streams, plus UUID-keyed pushes and pops that
 * drive the client stream handoff.
 */
package com.lorrovia.grid.proxy;

import com.lorrovia.grid.proxy.access.Private;

import java.io.IOException;
import java.util.UUID;

@Private
public interface ProxyStreamProxy {
    byte[] getBytes(long streamId) throws ProxyException, IOException;
    void putBytes(long streamId, byte[] data, boolean flush) throws ProxyException, IOException;
    void closeInput(long streamId) throws ProxyException, IOException;
    void closeOutput(long streamId) throws ProxyException, IOException;
    int getAvailable(long streamId) throws ProxyException, IOException;
    boolean pushInBytes(UUID streamUUID, byte[] outBytes) throws ProxyException, IOException;
    byte[] popOutBytes(UUID streamUUID, int ackno) throws ProxyException, IOException;
}
