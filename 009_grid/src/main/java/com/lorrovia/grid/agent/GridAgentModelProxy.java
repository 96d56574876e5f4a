package com.lorrovia.grid.agent;

import com.lorrovia.grid.config.ConfigArea;
import com.lorrovia.grid.config.FileSystemConfigArea;
import com.lorrovia.grid.config.iface.topology.ITopology;
import com.lorrovia.grid.proxy.AgentProxy;
import com.lorrovia.grid.proxy.ProxyException;
import com.lorrovia.grid.proxy.access.Public;
import com.lorrovia.grid.proxy.access.Session;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.List;

/**
 * The agent model proxy.
 */
@AgentProxy
@Session(roles="grid-admin")
public interface GridAgentModelProxy
{
	/**
	 * Class to hold a deployed application information.
	 */
	public static class DeployedApp implements Serializable
	{
		private static final long serialVersionUID = 1L;
		
		public String configuredAppName;
		public String typeName;
		public String version;
		public boolean exists;
		public boolean incomplete;
		public boolean corrupt;
		public boolean linked;
		public String[] importedTypeNames;
		public String[] importedVersions;
		public String[] exportedLibNames;
		public String[] exportedLibVersions;
		public String hostName;
		
		public String toString()
		{
			StringBuilder sb = new StringBuilder();
			sb.append(configuredAppName);
			if (typeName != null)
				sb.append(" [" + typeName + " " + version + "]");
			sb.append(!exists? " non-existent" : "");
			sb.append(incomplete? " incomplete" : "");
			sb.append(this.corrupt? " corrupt" : "");
			sb.append(this.linked? " linked" : "");	
			
			if (importedTypeNames != null  &&  importedTypeNames.length > 0)
			{
				sb.append(" imports:[");			
				sb.append( getImports() );
				sb.append("]");
			}
			if (exportedLibNames != null  &&  exportedLibNames.length > 0)
			{			
				sb.append(" exports:[");			
				sb.append( getExports() );
				sb.append("]");
			}
			return sb.toString();
		}
		
		public String getImports()
		{
			StringBuilder sb = new StringBuilder();
			if (importedTypeNames != null)
			{
				for (int i = 0; i < importedTypeNames.length; i++)
				{
					if (i > 0)
						sb.append(", ");				
					sb.append(importedTypeNames[i]).append(":").append(importedVersions[i]);
				}
			}
			return sb.toString();
		}
		
		public String getExports()
		{
			StringBuilder sb = new StringBuilder();
			if (exportedLibNames != null)
			{
				for (int i = 0; i < exportedLibNames.length; i++)
				{
					if (i > 0)
						sb.append(", ");				
					sb.append(exportedLibNames[i]).append(":").append(exportedLibVersions[i]);
				}
			}
			return sb.toString();
		}
	}
	/**
	 * Class to hold information on the result of a file delete.
	 */
	public static class FileDeleteResult implements Serializable
	{
		private static final long serialVersionUID = 1L;
		
		public String[] deleteFailed;
		
		/**
		 * Used to check if all files were deleted ok.
		 * @return true if all files were deleted ok
		 */
		public boolean allSuccess()
		{
			return (deleteFailed != null  &&  deleteFailed.length == 0);
		}
	}
	
	/**
	 * Updates the agent's runtime settings.
	 * @param buf The contents of the runtime file.
	 * @throws ProxyException
	 * @throws IOException
	 */
	public void updateRuntime(byte[] buf) throws ProxyException, IOException;
	
	/**
	 * Updates the agent's topology settings.
	 * @param buf The contents of the topology file.
	 * @throws ProxyException
	 * @throws IOException
	 */
	public void updateTopology(byte[] buf) throws ProxyException, IOException;
	
	/**
	 * Gets the current agent runtime settings.
	 * @return A stream with the runtime file, or null if it could not be read.
	 * @throws ProxyException
	 */
	public InputStream getRuntimeStream() throws ProxyException;
	
	/**
	 * Gets the current agent topology settings.
	 * @return A stream with the topology file, or null if it could not be read.
	 * @throws ProxyException
	 */
	@Public
	public InputStream getTopologyStream() throws ProxyException;
	
	/**
	 * Gets the current agent topology settings.
	 * @return The topology model.
	 * @throws ProxyException
	 */
	@Public
	public ITopology getTopologyModel() throws ProxyException;

	/**
	 * Gets the application file of a deployed application.
	 * @return A stream with the application file, or null if not found or not readable.
	 * @throws ProxyException
	 */
	public InputStream getApplicationStream(String configuredName) throws ProxyException;

	/**
	 * Deploys an application.
	 * @param configuredName The configured application name.
	 * @param inputStream The application package.
	 * @return The deploy result, or null.
	 * @throws ProxyException
	 * @throws IOException
	 */
	public ConfigArea.DeployResult deployApplicationGAR(String configuredName, InputStream inputStream) throws ProxyException, IOException;
	
	/**
	 * Removes an application. 
	 * @param configuredName The configured application name.
	 * @return The deploy result, or null.
	 * @throws ProxyException
	 */
	public ConfigArea.DeployResult removeApplication(String configuredName) throws ProxyException;
	
	/**
	 * List the applications deployed on the agent.
	 * 
	 * @param includeCorrupt To include corrupt applications in the list.
	 * @return A list of information on the deployed applications.
	 * @throws ProxyException
	 */
	public List<DeployedApp> listDeployedApplications(boolean includeCorrupt) throws ProxyException;
	
	/**
	 * Tries to delete the files given (which are relative paths) on the agent that have a common root.
	 * If only some of the files could be deleted, the files which could not be deleted is returned in the
	 * FileDeleteResult object.  
	 * 
	 * @param configuredAppName The configured application name with which the file names refer to.
	 * @param fileOrDirNames List of relative files.
	 * @param recursive True if the delete should be recursive, otherwise false.
	 * @return A FileDeleteResult object containing files which could not be deleted.
	 * @throws ProxyException
	 */
	public FileDeleteResult deleteFiles(String configuredAppName, List<String> fileOrDirNames, boolean recursive) throws ProxyException;
	
	/**
	 * Checks if an export library exists on the agent.
	 * 
	 * @param typeName The type name of the library (a configured app name).
	 * @param version The version of the library.
	 * @return True if the library exist on the agent, otherwise false.
	 * @throws ProxyException
	 */
	public boolean exportedLibExists(String typeName, String version) throws ProxyException;
	
	/**
	 * Find if the specified export library is needed on the agent.
	 * @param tnv The type name & version of the library.
	 * 
	 * @return True if the library be needed on the agent, otherwise false.
	 * @throws ProxyException
	 */
	public boolean areExportedLibsNeeded(FileSystemConfigArea.TypeNameVersion tnv) throws ProxyException;
	
	/**
	 * Removes the specified export library.
	 * @param tnv The type name & version of the library.
	 * 
	 * @throws ProxyException
	 */
	public void removeExportLibs(FileSystemConfigArea.TypeNameVersion tnv) throws ProxyException;
	
	/**
	 * Gets a configured application that exports the specified library version.
	 * 
	 * @param tnv The type name & version of the library.
	 * 
	 * @return The configured application name, or null if none.
	 * @throws ProxyException
	 */
	public String getAppWithExportVersion(FileSystemConfigArea.TypeNameVersion tnv) throws ProxyException;
		
	/**
	 * Extract the export libraries for the configured application.
	 *  
	 * @param configuredName The application to extract export libraries for.
	 * 
	 * @throws ProxyException
	 */
	public void extractExportedLibraries(String configuredName) throws ProxyException, IOException;
	
	/**
	 * Adds an export library.
	 * 
	 * @param typeName The typename of the library.
	 * @param version The version of the library.
	 * @param name The name of the library.
	 * @param inputStream The library file.
	 * 
	 * @throws ProxyException
	 */
	public void addExportedLibrary(String typeName, String version, String name, InputStream inputStream) throws ProxyException, IOException;
	
	/**
	 * Gets all the export libraries from the specified application from the deploy area and
	 * passes them to the destination host. 
	 * 
	 * @param configuredAppName The configured application name.
	 * @param destinationHost The destination host.
	 * 
	 * @throws ProxyException
	 */
	public void distributeExportLibs(String configuredAppName, String destinationHost) throws ProxyException, IOException;

}
