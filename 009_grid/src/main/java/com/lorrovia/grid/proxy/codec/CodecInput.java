/*
 * Read-only view of one stage's payload: a window of array() given by offset() and size(), with
 * routing details for the codec.
 */
package com.lorrovia.grid.proxy.codec;

import com.lorrovia.grid.meta.API;
import com.lorrovia.grid.registry.Registry;

@API
public interface CodecInput {
    public byte[] array();
    public int size();
    public int offset();
    public CodecInputStream asStream();
    public Registry getRegistry();
    public boolean isReturnValue();
    public boolean isClientSource();
    public String getSourceId();
    public boolean isClientDestination();
    public String getDestinationId();
}
