package com.lorrovia.grid.node;

import com.lorrovia.grid.Startup;
import com.lorrovia.grid.meta.API;
import com.lorrovia.grid.proxy.ProxyObjectReader;
import com.lorrovia.grid.proxy.ProxyObjectWriter;
import com.lorrovia.grid.proxy.ProxySerializable;

import java.io.IOException;
import java.io.Serializable;
import java.net.InetSocketAddress;

/**
 * This class contains grid information about a single activation of the grid agent or router.
 * <p>
 * The JVM object for the local JVM (the one we are running in) can be obtained from {@link #getLocal()}.
 */
@API
public class JVM implements Comparable<JVM>, Serializable, ProxySerializable
{
    static final String FILE_VERSION = "$Revision: 6327 $ $HeadURL: svn://vcs.example/Grid/tags/grid-9.1.5.0.6/grid-core/src/main/java/com/lorrovia/grid/node/JVM.java $";

    private static final long serialVersionUID = 1L;

    private static JVM localJVM;

    private InetSocketAddress registryAddress;

    private transient InetSocketAddress serverSocketAddress;

    private String externalAddress;

    protected Node.Type entityType;

    protected String jvmId;

    protected String nodeName;

    protected String launcherId;

    protected String hostAddress;

    protected String hostName;

    protected int proxyServerPort;

    private JVM()
    {
    }

    JVM(String jvmId, String alias, String launcherId, String hostAddress, String hostName, String externalAddress)
    {
        this.jvmId = jvmId;
        nodeName = alias != null && alias.trim().length() != 0 ? alias.trim() : null;
        this.launcherId = launcherId;
        this.externalAddress = externalAddress;
        this.hostAddress = hostAddress;
        this.hostName = hostName;

        if (Startup.getBootstrap().isGridEntity())
        {
            if (Startup.getBootstrap().isRegistryServer())
            {
                entityType = Node.Type.REGISTRY;
            }
            else if (Startup.getBootstrap().isRouter())
            {
                entityType = Node.Type.ROUTER;
            }
            else
            {
                entityType = Node.Type.NODE;
            }
        }
    }

    static void setLocal(JVM jvm)
    {
        localJVM = jvm;
    }

    public static JVM getLocal()
    {
        return localJVM;
    }

    /**
     * Returns true if the current JVM is a grid entity.
     * 
     * @return node status
     */
    public static boolean isGridNode()
    {
        return Startup.getBootstrap().isGridEntity();
    }

    /**
     * Returns true if the JVM is the local JVM.
     * 
     * @return the value of <code>true</code> if we're the local JVM
     */
    public boolean isLocal()
    {
        if (localJVM != null && localJVM.jvmId.equals(jvmId))
        {
            return true;
        }

        return false;
    }

    /**
     * Returns the external address of this JVM, can be <code>null</code>.
     * 
     * @return the address
     */
    public String getExternalAddress()
    {
        return externalAddress;
    }

    @Override
    public String toString()
    {
        String extra = nodeName == null ? "" : ":" + nodeName;
        return entityType.toString() + extra + "/" + getJVMId();
    }

    public Node.Type getEntityType()
    {
        return entityType;
    }

    public String getJVMId()
    {
        return jvmId;
    }

    public String getLauncherId()
    {
        return launcherId;
    }

    public String getNodeName()
    {
        return nodeName;
    }

    public String getHostAddress()
    {
        return hostAddress;
    }

    public String getHostName()
    {
        return hostName;
    }

    public InetSocketAddress getProxyServerAddress()
    {
        if (serverSocketAddress == null)
        {
            serverSocketAddress = new InetSocketAddress(hostAddress, getProxyServerPort());
        }

        return serverSocketAddress;
    }

    public int getProxyServerPort()
    {
        return proxyServerPort;
    }

    void setProxyServerPort(int port)
    {
        this.proxyServerPort = port;
    }

    void setRegistryAddress(InetSocketAddress registryAddress)
    {
        this.registryAddress = registryAddress;
    }

    /**
     * This method returns the local registry address the JVM knows, if such address is available.
     * <p>
     * Could be null
     * 
     * @return the socket address
     */
    public InetSocketAddress getRegistryAddress()
    {
        return registryAddress;
    }

    @Override
    public int compareTo(JVM jvm)
    {
        // sort by host then by JVM ID
        int hostComp = getHostName().compareTo(jvm.getHostName());
        if (hostComp != 0)
        {
            return hostComp;
        }
        return getJVMId().compareTo(jvm.getJVMId());
    }

    @Override
    public void readFrom(ProxyObjectReader por) throws IOException
    {
        entityType = Node.Type.values()[por.readInt()];
        jvmId = por.readString();
        nodeName = por.readString();
        launcherId = por.readString();
        hostAddress = por.readString();
        hostName = por.readString();
        proxyServerPort = por.readInt();
        registryAddress = por.readObject(InetSocketAddress.class);
        externalAddress = por.readString();
    }

    @Override
    public void writeTo(ProxyObjectWriter pow) throws IOException
    {
        pow.writeInt(entityType.ordinal());
        pow.writeString(jvmId);
        pow.writeString(nodeName);
        pow.writeString(launcherId);
        pow.writeString(hostAddress);
        pow.writeString(hostName);
        pow.writeInt(proxyServerPort);
        pow.writeObject(registryAddress, InetSocketAddress.class);
        pow.writeString(externalAddress);
    }
}
