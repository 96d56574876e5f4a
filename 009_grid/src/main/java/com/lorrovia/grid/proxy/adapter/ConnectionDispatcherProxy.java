package com.lorrovia.grid.proxy.adapter;

import com.lorrovia.grid.proxy.ProxyException;
import com.lorrovia.grid.proxy.ProxyObjectReader;
import com.lorrovia.grid.proxy.ProxyObjectWriter;
import com.lorrovia.grid.proxy.ProxySerializable;
import com.lorrovia.grid.proxy.access.Private;
import com.lorrovia.grid.proxy.access.Public;

import java.io.IOException;

/**
 * Proxy interface for inspecting and controlling the connection dispatchers.
 */
@Private
public interface ConnectionDispatcherProxy
{
  /**
   * Class representing the settings for a single ConnectionDispatcher.
   */
  public static class ConnectionDispatcherInfo implements ProxySerializable, Comparable<ConnectionDispatcherInfo>
  {
    /**
     * Fixed serial version; changing it breaks Java serialization of this class.
     */
    private static final long serialVersionUID = 1L;
    
    private String address;
    private String application;
    private String name;
    private String description;
    private int port;
    private int activeCount;
    private boolean activated;
    private String jvmId;
    private int activeTotal;
    private long bytesRead;
    private long bytesWritten;
    private long upTimeMillis;
    private boolean suspended;
    
    /**
     * Used when the object is built by readFrom, which fills every field.
     */
    protected ConnectionDispatcherInfo()
    {
    }
    
    /**
     * A null description is stored as an empty string. Other null arguments are kept as given.
     */
    public ConnectionDispatcherInfo(
        String jvmId,
        String address,
        String application, 
        String name,
        String description,
        int port, 
        int activeCount,
        boolean activated,
        int activeTotal,
        long bytesRead,
        long bytesWritten,
        long upTimeMillis,
        boolean suspended)
    {
      this.address = address;
      this.application = application;
      this.name = name;
      this.activeTotal = activeTotal;
      this.bytesRead = bytesRead;
      this.bytesWritten = bytesWritten;
      this.description = description == null ? "" : description;
      this.port = port;
      this.activeCount = activeCount;
      this.activated = activated;
      this.jvmId = jvmId;
      this.upTimeMillis = upTimeMillis;
      this.suspended = suspended;
    }
    
    public boolean isSuspended()
    {
      return suspended;
    }
    
    public long getUpTimeMillis()
    {
      return upTimeMillis;
    }

    public String getJVMId()
    {
      return jvmId;
    }
    
    public boolean isActivated()
    {
      return activated;
    }
    
    public int getActiveConnectionCount()
    {
      return activeCount;
    }
    
    public String getAddress()
    {
      return address;
    }
    
    public String getApplication()
    {
      return application;
    }
    
    public String getDescription()
    {
      return description;
    }
    
    public String getName()
    {
      return name;
    }
    
    public int getPort()
    {
      return port;
    }
    
    public int getActiveTotal()
    {
      return activeTotal;
    }
    
    public long getBytesRead()
    {
      return bytesRead;
    }
    
    public long getBytesWritten()
    {
      return bytesWritten;
    }
    
    /**
     * Orders by application, then name, then port. It assumes application and name are non-null.
     * Port order is the plain difference, e.g. port 8080 against port 80 gives 8000, so 80 sorts
     * first.
     */
    public int compareTo(ConnectionDispatcherInfo o)
    {
      int c1 = getApplication().compareTo(o.getApplication());
    
      if (c1 == 0)
      {
        c1 = getName().compareTo(o.getName());
        
        if (c1 == 0)
        {
          c1 = getPort() - o.getPort();
        }
      }
      
      return c1;
    }
    
    /**
     * Fields are read in exactly the order writeTo writes them. The first eight use plain reads.
     * The last five pass a default value (0, 0L, false). Any new field goes after suspended, in
     * the same position in both methods.
     */
    public void readFrom(ProxyObjectReader por) throws IOException
    {
      address = por.readString();
      application = por.readString();
      name = por.readString();
      description = por.readString();
      port = por.readInt();
      activeCount = por.readInt();
      activated = por.readBoolean();
      jvmId = por.readString();
      activeTotal = por.readInt(0);
      bytesRead = por.readLong(0L);
      bytesWritten = por.readLong(0L);
      upTimeMillis = por.readLong(0L);
      suspended = por.readBoolean(false);
    }
    
    /**
     * Write order must stay in step with readFrom; a mismatch shifts every later field.
     */
    public void writeTo(ProxyObjectWriter pow) throws IOException
    {
      pow.writeString(address);
      pow.writeString(application);
      pow.writeString(name);
      pow.writeString(description);
      pow.writeInt(port);
      pow.writeInt(activeCount);
      pow.writeBoolean(activated);
      pow.writeString(jvmId);
      pow.writeInt(activeTotal);
      pow.writeLong(bytesRead);
      pow.writeLong(bytesWritten);
      pow.writeLong(upTimeMillis);
      pow.writeBoolean(suspended);
    }
  }
  
  /**
   * Snapshot of one active connection on a dispatcher, built from its ConnectionContext or read
   * from a proxy stream.
   */
  public static class ConnectionInfo implements ProxySerializable, Comparable<ConnectionInfo>
  {
    private String application;
    private long upTime;
    private long nrBytesRead;
    private long nrBytesWritten;
    private String dispatcherName;
    private String dispatcherAddress;
    private int dispatcherPort;
    private String remoteAddress;
    private int remotePort;
    
    public ConnectionInfo() { }
    
    /**
     * Both socket addresses become host address strings plus separate ports, so the object carries
     * only strings and numbers.
     */
    public ConnectionInfo(ConnectionContext context)
    {
      application = context.getApplication();
      upTime = context.getUpTimeMillis();
      nrBytesRead = context.getBytesRead();
      nrBytesWritten = context.getBytesWritten();
      dispatcherName = context.getDispatcherName();
      dispatcherAddress = context.getDispatcherAddress().getAddress().getHostAddress();
      dispatcherPort = context.getDispatcherAddress().getPort();
      remoteAddress = context.getRemoteAddress().getAddress().getHostAddress();
      remotePort = context.getRemoteAddress().getPort();
    }
    
    public String getDispatcherAddress() {
      return dispatcherAddress;
    }
    
    public int getDispatcherPort() {
      return dispatcherPort;
    }
    
    public String getRemoteAddress() {
      return remoteAddress;
    }
    
    public int getRemotePort() {
      return remotePort;
    }
    
    public String getApplication() {
      return application;
    }
    
    public long getUpTime() {
      return upTime;
    }
    
    public long getNrBytesRead() {
      return nrBytesRead;
    }
    
    public long getNrBytesWritten() {
      return nrBytesWritten;
    }
    
    public String getDispatcherName() {
      return dispatcherName;
    }
    
    /**
     * Same field order as writeTo. Unlike ConnectionDispatcherInfo, no field has a default, so
     * every field must be present.
     */
    public void readFrom(ProxyObjectReader por) throws IOException {
      application = por.readString();
      upTime = por.readLong();
      nrBytesRead = por.readLong();
      nrBytesWritten = por.readLong();
      dispatcherName = por.readString();
      dispatcherAddress = por.readString();
      dispatcherPort = por.readInt();
      remoteAddress = por.readString();
      remotePort = por.readInt();
    }

    public void writeTo(ProxyObjectWriter pow) throws IOException {
      pow.writeString(application);
      pow.writeLong(upTime);
      pow.writeLong(nrBytesRead);
      pow.writeLong(nrBytesWritten);
      pow.writeString(dispatcherName);
      pow.writeString(dispatcherAddress);
      pow.writeInt(dispatcherPort);
      pow.writeString(remoteAddress);
      pow.writeInt(remotePort);
    }
    
    /**
     * The remote address and port are not compared. Two connections to the same dispatcher and
     * port compare as 0, so a sorted set keeps only one of them.
     */
    public int compareTo(ConnectionInfo o) {
      int comp = application.compareTo(o.application);
      if (comp != 0) {
        return comp;
      }
      comp = dispatcherName.compareTo(o.dispatcherName);
      if (comp != 0) {
        return comp;
      }
      return dispatcherPort - o.dispatcherPort;
    }
  }
  
  /**
   * Refreshes the connection dispatchers.
   * 
   * @throws ProxyException if the refresh fails
   */
  @Public
  public void refresh() throws ProxyException;

  /**
   * Checks that this dispatcher service is available.
   *
   * @throws ProxyException if the check fails
   */
  public void check() throws ProxyException;

  /**
   * Sets if a dispatcher service is allowed to accept any more client connections.
   * 
   * @param application the application that owns the dispatcher
   * 
   * @param dispatcherName the name of the dispatcher
   * 
   * @param port the port used by the dispatcher
   * 
   * @param suspended true to suspend the dispatcher, false to resume it
   */
  @Public
  public void setDispatcherSuspended(String application, String dispatcherName, int port, boolean suspended) throws ProxyException;

  /**
   * Returns information about the configured connection dispatchers.
   * 
   * @param showNonActive whether to include dispatchers that are not handling
   * any connections or that are suspended
   */
  @Public
  public ConnectionDispatcherInfo[] getDispatcherInfos(boolean showNonActive) throws ProxyException;
  
  /**
   * Returns a list of all connections that are currently active for a dispatcher.
   * 
   * @param application if not null, only return connections involving this application
   * @param dispatcherName if not null, only return connections that involve dispatchers with this name
   * @param dispatcherPort if greater than 0, only return connections that involve dispatcher on this port
   * @param remoteAddress if not null, only return connections from this address
   */
  @Public
  public ConnectionInfo[] getDispatcherConnections(String application, String dispatcherName,
      int dispatcherPort, String remoteAddress) throws ProxyException;
}
