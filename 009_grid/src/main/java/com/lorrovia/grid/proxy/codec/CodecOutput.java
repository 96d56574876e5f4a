/*
 * Fixed-size output buffer for decoding; writes fill array() from offset() for size() bytes.
 */
package com.lorrovia.grid.proxy.codec;

import com.lorrovia.grid.meta.API;

import java.io.IOException;

@API
public interface CodecOutput {
    public byte[] array();
    public int size();
    public int offset();
    public void write(CodecInputStream cis) throws IOException;
    public void write(CodecInput in) throws IOException;
}
