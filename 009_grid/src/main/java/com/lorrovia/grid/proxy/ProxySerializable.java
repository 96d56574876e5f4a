/*
 * Contract for types that write their own state to a ProxyObjectWriter and rebuild it from a
 * ProxyObjectReader.
 */
package com.lorrovia.grid.proxy;

import com.lorrovia.grid.meta.API;

import java.io.IOException;

@API
public interface ProxySerializable
{
    void writeTo( ProxyObjectWriter out ) throws IOException;

    void readFrom( ProxyObjectReader in ) throws IOException;
}
