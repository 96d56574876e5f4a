/*
 * Remote registry server interface that extends the public RegistryProxy with the calls nodes use
 * to register, look up JVMs, start work and fetch configuration. RegistryInfo carries the reply to
 * register and serializes its fields in a fixed order.
 */
package com.lorrovia.grid.registry;

import com.lorrovia.grid.node.JVM;
import com.lorrovia.grid.proxy.ProxyException;
import com.lorrovia.grid.proxy.ProxyObjectReader;
import com.lorrovia.grid.proxy.ProxyObjectWriter;
import com.lorrovia.grid.proxy.ProxySerializable;
import com.lorrovia.grid.proxy.access.Private;

import java.io.IOException;
import java.net.InetSocketAddress;

/**
 * Internal class. May change or disappear in the future.
 * 
 * <p>
 * Localization: none.
 */
@Private
public interface RegistryServerProxy extends RegistryProxy {
    
    /**
     * Values that RegistryServer puts into its ProxyEvent type field for joins and departures.
     */
    public static final int EVENT_TYPE_REGISTER = 1;
    public static final int EVENT_TYPE_DEREGISTER = 2;

    /**
     * A null JVM only lists nodes; otherwise the JVM is registered and the returned list excludes
     * it.
     */
    public JVM[] registerAndListNodes(JVM jvm, boolean reconnect, byte[] topologyHash) throws ProxyException;

    public JVM findByAddress(InetSocketAddress address) throws ProxyException;

    public JVM findById(final String jvmId) throws ProxyException;

    public boolean isRouter() throws ProxyException;

    public JVM getRegistryJVM() throws ProxyException;

    public InetSocketAddress getInternalAddress() throws ProxyException;
    
    public RegistryInfo register(JVM jvm, boolean reconnect, byte [] topologyHash) throws ProxyException;

	/**
	 * Both start calls only queue work for the server's NodeStarter thread.
	 */
	public void startRoutersAndNodes(boolean initial) throws ProxyException;
	public void startApplication(String applicationName, boolean considerOffline) throws ProxyException;

    /**
     * Both fetch calls return null when the supplied hash already matches the server's current
     * configuration.
     */
    public byte[] getRuntimeBytes(byte[] runtimeHash) throws ProxyException, IOException;
    public byte[] getTopologyBytes(byte[] topologyHash) throws ProxyException, IOException;

    /**
     * Bundles everything a registering JVM needs in one round trip.
     */
    public static class RegistryInfo implements ProxySerializable {

        public InetSocketAddress internalAddress;
        public boolean isRouter;
        public JVM registryJVM;
        public String gridName;
        public JVM [] nodeList;

        /**
         * Fields must be read in exactly the order writeTo writes them; reordering either method
         * breaks the exchange.
         */
        public void readFrom(ProxyObjectReader por) throws IOException {
            internalAddress = por.readObject(InetSocketAddress.class);
            isRouter = por.readBoolean();
            registryJVM = por.readObject(JVM.class);
            gridName = por.readString();
            nodeList = por.readObject(JVM[].class);
        }

        public void writeTo(ProxyObjectWriter pow) throws IOException {
            pow.writeObject(internalAddress, InetSocketAddress.class);
            pow.writeBoolean(isRouter);
            pow.writeObject(registryJVM, JVM.class);
            pow.writeString(gridName);
            pow.writeObject(nodeList, JVM[].class);
        }
    }
}
