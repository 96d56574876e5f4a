/*
 * Declares a remote call that returns a host description, and the value type carrying it: OS
 * identifier, address, processor count and a native memory status snapshot, marshalled field by
 * field through the proxy reader and writer.
 */
package com.lorrovia.grid.node;

import com.lorrovia.grid.meta.API;
import com.lorrovia.grid.proxy.ProxyException;
import com.lorrovia.grid.proxy.ProxyObjectReader;
import com.lorrovia.grid.proxy.ProxyObjectWriter;
import com.lorrovia.grid.proxy.ProxySerializable;
import com.lorrovia.grid.util.jna.NativeUtils;

import java.io.IOException;

/**
 * Remote interface to obtain info about a grid node's host operating system.
 * 
 */
@API
public interface HostInfoProxy
{
    public class HostInfo implements ProxySerializable
    {

        public String                    hostOSIdentifier;

        public String                    address;

        /**
         * Held as a float, so it is read and written with the float calls rather than the int
         * ones.
         */
        public float                     availableProcessors;

        public NativeUtils.GlobalMemoryStatus gms;

        /**
         * Leaves every field null or zero until readFrom fills it.
         */
        public HostInfo()
        {
        }

        public HostInfo(String hostOSIdentifier, String address, float availableProcessors, NativeUtils.GlobalMemoryStatus gms)
        {
            this.hostOSIdentifier = hostOSIdentifier;
            this.address = address;
            this.availableProcessors = availableProcessors;
            this.gms = gms;
        }

        /**
         * Reads in exactly the order writeTo writes: string, string, float, object; changing one
         * side without the other misaligns every later field.
         */
        @Override
        public void readFrom(ProxyObjectReader por) throws IOException
        {
            hostOSIdentifier = por.readString();
            address = por.readString();
            availableProcessors = por.readFloat();
            gms = por.readObject(NativeUtils.GlobalMemoryStatus.class);
        }

        @Override
        public void writeTo(ProxyObjectWriter pow) throws IOException
        {
            pow.writeString(hostOSIdentifier);
            pow.writeString(address);
            pow.writeFloat(availableProcessors);
            pow.writeObject(gms, NativeUtils.GlobalMemoryStatus.class);
        }
    }

    public HostInfo getHostInfo() throws ProxyException;
}
