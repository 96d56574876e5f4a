/*
 * Remote operations one host's persisted-data store offers the others; PersistedData implements
 * them over local files and calls them on peers to compare lastModified, fetch newer bytes and
 * push saves and deletions.
 */
package com.lorrovia.grid.util.store;

import com.lorrovia.grid.proxy.ProxyException;
import com.lorrovia.grid.proxy.access.Private;

/**
 * Server-side API for PersistedData
 */
@Private
public interface PersistedDataProxy {

    public void store( String application, PersistedData.FileInfo fi, byte[] data ) throws ProxyException;
    public byte[] retrieve( String application, String name ) throws ProxyException;
    public void remove( String application, String name, PersistedData.FileInfo fi ) throws ProxyException;
    /**
     * Also returns index entries that mark a deletion, whose size is negative.
     */
    public PersistedData.FileInfo getFileInfo( String application, String name ) throws ProxyException;
    public PersistedData.FileInfo[] list( String configuredAppName ) throws ProxyException;
}
