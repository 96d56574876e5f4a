package com.lorrovia.grid.agent;

import com.lorrovia.grid.config.iface.IPropertySettings;
import com.lorrovia.grid.node.HostInfoProxy;
import com.lorrovia.grid.node.Node;
import com.lorrovia.grid.node.NodeInfoProxy;
import com.lorrovia.grid.proxy.AgentProxy;
import com.lorrovia.grid.proxy.ProxyException;
import com.lorrovia.grid.proxy.ProxyObjectReader;
import com.lorrovia.grid.proxy.ProxyObjectWriter;
import com.lorrovia.grid.proxy.ProxySerializable;
import com.lorrovia.grid.proxy.access.Public;
import com.lorrovia.grid.proxy.access.Session;
import com.lorrovia.grid.registry.OfflineCentral;
import com.lorrovia.grid.util.jna.NativeUtils;
import com.lorrovia.grid.util.logging.GridLoggerControlProxy;
import com.lorrovia.grid.util.module.fileaccess.RemoteFile;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.List;
import java.util.Map;

@AgentProxy
@Session(roles="grid-admin")
public interface GridAgentProxy
{
	/**
	 * Information of the log archiver.
	 */
	public static class LogArchiverStatus implements ProxySerializable
	{
		/**
		 * If running or not. 
		 */
		public boolean running;
		
		/**
		 * The host on which the logger is running.
		 */
		public String hostName;
		
		/**
		 * The configured age of the archivable logs.
		 */
		public int configuredAge;

		public void readFrom(ProxyObjectReader por) throws IOException
		{
			this.running = por.readBoolean();
			this.hostName = por.readString();
			this.configuredAge = por.readInt();
		}

		public void writeTo(ProxyObjectWriter pow) throws IOException
		{
			pow.writeBoolean(this.running);
			pow.writeString(this.hostName);
			pow.writeInt(this.configuredAge);
		}
		
	}
	
	/**
	 * Wrapper class for an InputStream.
	 */
	public static class FileStreamWrapper implements ProxySerializable
	{
		public InputStream is;
		
		public boolean incomplete;
		
		public void readFrom(ProxyObjectReader por) throws IOException
		{
			this.is = por.readObject(InputStream.class);
			this.incomplete = por.readBoolean();
		}

		public void writeTo(ProxyObjectWriter pow) throws IOException
		{
			pow.writeObject(this.is, InputStream.class);
			pow.writeBoolean(this.incomplete);
		}
	}

	/**
	 * Wrapper class to hold an entity which can be started (registry/router/node).
	 */
	public static class StartableEntity implements Serializable, Comparable<StartableEntity>
	{
		private static final long serialVersionUID = 1L;
		
		public Node.Type type;
		public String name;

		public StartableEntity(Node.Type type, String name)
		{
			this.type = type;
			this.name = name;
		}
		
		public String toString()
		{
			switch (type)
			{
			case REGISTRY:
				return "Registry";
			case ROUTER:
				return "Router ["+name+"]";
			case NODE:
				return name;
			}
			return "";
		}
		
		/**
		 * Compares with another object of same type.
		 * Sorted in the order of; Registry, routers (by name) and by node (by name). 
		 */
		public int compareTo(StartableEntity o)
		{
			if (type != o.type)
			{
				int w = type == Node.Type.REGISTRY? 2 : (type == Node.Type.ROUTER? 1 : 0);
				int ow = o.type == Node.Type.REGISTRY? 2 : (o.type == Node.Type.ROUTER? 1 : 0);
				return (w > ow ? -1 : 1);
			}
			return (name.compareToIgnoreCase(o.name));
		}
	}
	
	
	public static class GridAgentStatus implements ProxySerializable
	{
		public String hostName;
		public long upTime;
		public long loggerWarnCount;
		public long loggerErrorCount;
		public NodeInfoProxy.MemoryInfo totalHeap;
		public String hostOSIdentifier;
		public int cpuPercent;
		public int pid;
		public String[] appNames;
		public NativeUtils.ProcessMemoryStatus pms;

		public void readFrom(ProxyObjectReader por) throws IOException
		{
			this.hostName = por.readString();
			this.upTime = por.readLong();
			this.loggerWarnCount = por.readLong();
			this.loggerErrorCount = por.readLong();
			this.totalHeap = por.readObject(NodeInfoProxy.MemoryInfo.class);
			this.hostOSIdentifier = por.readString();
			this.cpuPercent = por.readInt();
			this.pid = por.readInt();
			this.appNames = por.readObject(String[].class);
			this.pms = por.readObject(NativeUtils.ProcessMemoryStatus.class);
		}

		public void writeTo(ProxyObjectWriter pow) throws IOException
		{
			pow.writeString(this.hostName);
			pow.writeLong(this.upTime);
			pow.writeLong(this.loggerWarnCount);
			pow.writeLong(this.loggerErrorCount);
			pow.writeObject(this.totalHeap, NodeInfoProxy.MemoryInfo.class);
			pow.writeString(this.hostOSIdentifier);
			pow.writeInt(this.cpuPercent);
			pow.writeInt(this.pid);
			pow.writeObject(this.appNames, String[].class);
			pow.writeObject(this.pms, NativeUtils.ProcessMemoryStatus.class);
		}
	}

	
	/**
	 * Gets the version of the agent.
	 * @return The agent version.
	 * @throws ProxyException
	 */
	@Public
	public String getVersion() throws ProxyException;
	
	/**
	 * Checks if the agent is connected to a registry.
	 * 
	 * @return True if connected, otherwise false.
	 * @throws ProxyException
	 */
	@Public
	public boolean isRegistryConnected() throws ProxyException;
	
	/**
	 * Get a list of entities which are startable on this host.
	 * 
	 * @return A list of startable entities.
	 * @throws ProxyException
	 */
	@Public
	public StartableEntity[] getStartableEntities() throws ProxyException;	
	
	/**
	 * Get information on this host.
	 * @return Host information.
	 * @throws ProxyException
	 */
	@Public
	public HostInfoProxy.HostInfo getHostInfo() throws ProxyException;
	
	/**
	 * Try to refresh the configuration.
	 * @return If the refresh was successfull. 
	 * @throws ProxyException
	 */
	public boolean refreshConfiguration() throws ProxyException;
	
	/**
	 * Runs the garbage collector.
	 * @throws ProxyException
	 */
	public void gc() throws ProxyException;

	public void stop() throws ProxyException;
	
	public void launchGrid() throws ProxyException;

	public boolean startApplication(String name) throws ProxyException;

	public String startNode(String nodeName, String hostName, IPropertySettings userProperties) throws ProxyException, GridLauncher.GridConstraintException;
	
	public String startRouter(String hostName, IPropertySettings userProperties) throws ProxyException, GridLauncher.GridConstraintException;

	public String startRegistry(IPropertySettings userProperties) throws ProxyException, GridLauncher.GridConstraintException;

	public GridLoggerControlProxy.LogFileInfo[] listLogFiles(String nodeName, String hostName) throws ProxyException;

	public FileStreamWrapper getLogFile(String name, int maxGenerations) throws ProxyException;

	public GridLoggerControlProxy.LogFileInfo[] listApplicationLogFiles(String appName, String nodeName) throws ProxyException;

	public FileStreamWrapper getApplicationLogFile(String appName, String nodeName, String name, int maxGenerations) throws ProxyException;

	public List<RemoteFile> getApplicationFiles(String relativePath) throws ProxyException;

	/**
	 * Runs the log archiver program with the provided log file retention time in days.
	 * @param days The number of days for the log retention.
	 * @return True if archiver started, otherwise false.
	 * @throws ProxyException
	 */
	public boolean runLogArchiver(int days) throws ProxyException;

	/**
	 * Gets current status on the log archiver program. 
	 * @return The status of the archiver.
	 * @throws ProxyException
	 */
	@Public
	public LogArchiverStatus getLogArchiverStatus() throws ProxyException;
	
	/**
	 * returns information on OfflineCentral(s)
	 * @throws ProxyException
	 */
	public Map<OfflineCentral.OfflineType,String> getOfflineInfo() throws ProxyException;
	
	@Public
	public GridAgentStatus getStatus(boolean includeDetails) throws ProxyException;
}
