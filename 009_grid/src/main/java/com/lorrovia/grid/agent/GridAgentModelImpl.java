/*
 * Serves agent administration requests by delegating to the shared Configuration and its config
 * area, reading the runtime, topology and application files and listing or changing deployed
 * applications and their exported libraries. Calls that change runtime, topology or deployed
 * applications then call agent.refreshConfiguration so the agent picks up the new state. Read
 * failures are logged and returned as null rather than thrown. Listing and export-library lookups
 * scan Configuration.getApplications and treat entries with no loaded model specially. File
 * deletion confines names to the application root and shares one retry deadline across all files.
 */
package com.lorrovia.grid.agent;

import com.lorrovia.grid.config.ConfigArea;
import com.lorrovia.grid.config.FileSystemConfigArea;
import com.lorrovia.grid.config.iface.application.IApplication;
import com.lorrovia.grid.config.iface.topology.ITopology;
import com.lorrovia.grid.config.model.Config;
import com.lorrovia.grid.config.model.Configuration;
import com.lorrovia.grid.util.logging.GridLogger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The implementation of the agent model proxy.
 */
public class GridAgentModelImpl implements GridAgentModelProxy
{
	public static final String FILE_VERSION = "$Revision: 7119 $ $HeadURL: svn://scm.example/Grid/tags/grid-9.1.5.0.6/grid-core/src/main/java/com/lorrovia/grid/agent/GridAgentModelImpl.java $";

	private static final GridLogger logger = GridLogger.getLogger(GridAgentModelImpl.class);
	
	/**
	 * The agent supplies the configured host name, the registry used to reach other agents, and
	 * the refreshConfiguration call made after each change.
	 */
	private final GridAgent agent;
	
	GridAgentModelImpl(GridAgent agent)
	{
		this.agent = agent;
	}
	
	@Override
	public InputStream getApplicationStream(String configuredName)
	{
		// A null name returns null without scanning; otherwise the first deployed application
		// whose name matches exactly is opened.
		if (configuredName != null)
		{
			for (ConfigArea.DeployedAppInfo dai : Configuration.getConfigArea().getApplications())
			{
				if (dai.name.equals(configuredName))
				{
					try
					{
						return Configuration.getConfigArea().getApplicationInputStream(dai);
					}
					catch (IOException ioe)
					{
						// A read failure is only logged: the loop goes on, and with no later match
						// null is returned.
						logger.warn("failed to read application file for "+configuredName);
					}
				}
			}
		}
		return null;
	}
	
	@Override
	public InputStream getRuntimeStream()
	{
		// An IOException becomes a null return, so callers must check for null instead of
		// catching.
		try
		{
			return Configuration.getConfigArea().getRuntimeInputStream();
		}
		catch (IOException e)
		{
			logger.warn("failed to read runtime file");
			return null;
		}
	}

	@Override
	public InputStream getTopologyStream()
	{
		try
		{
			return Configuration.getConfigArea().getTopologyInputStream();
		}
		catch (IOException e)
		{
			logger.warn("failed to read topology file");
			return null;
		}
	}

	@Override
	public List<DeployedApp> listDeployedApplications(boolean includeCorrupt)
	{
		List<DeployedApp> list = new ArrayList<DeployedApp>();
		for (Map.Entry<String,Config.ConfigAppInfo> entry : Configuration.getApplications().entrySet())
		{
			String appName = entry.getKey();
			Config.ConfigAppInfo cai = entry.getValue();
			ConfigArea.DeployedAppInfo dai = cai.appInfo; 
			DeployedApp da = new DeployedApp();
			// These status flags are copied for every entry, including entries without a model.
			da.configuredAppName = dai.name;
			da.exists = dai.exists;
			da.incomplete = dai.incomplete;
			da.corrupt = dai.corrupt;
			da.linked = dai.linked;
			da.hostName = agent.getConfiguredHostName();
			
			// Only applications whose model loaded get type, version and the import and export
			// arrays; without a model those fields stay null and the entry is listed only when
			// includeCorrupt is true.
			if (cai.model != null)
			{
				da.typeName = cai.model.getTypeName(); 
				da.version = cai.model.getVersion();
				
				List<FileSystemConfigArea.TypeNameVersion>imports = FileSystemConfigArea.getImports(cai.model); 
				// The two arrays are parallel: index j of each holds one import's type name and
				// version, which DeployedApp.getImports reads pairwise as "type:version".
				String[] importTypeNames = new String[imports.size()];
				String[] importVersions = new String[imports.size()];
				for (int j = 0; j < imports.size(); j++)
				{
					importTypeNames[j] = imports.get(j).typeName;
					importVersions[j] = imports.get(j).version;
				}
				
				// Exported libraries are looked up by the map key, and their names and versions
				// again form parallel arrays.
				List<ConfigArea.ExportedLibrary> exportedLibs = Configuration.getConfigArea().getExportedLibs(appName);
				String[] libNames = new String[exportedLibs.size()];
				String[] versions = new String[exportedLibs.size()];
				int j = 0;
				for (ConfigArea.ExportedLibrary lib: exportedLibs)
				{
					libNames[j] = lib.name;
					versions[j] = lib.version;
					j++;
				}
				
				da.importedTypeNames =  importTypeNames;
				da.importedVersions = importVersions;
				da.exportedLibNames = libNames;	
				da.exportedLibVersions = versions;
				list.add(da);
			}
			else
			{
				if (includeCorrupt)
					list.add(da);
			}
		}
		return list;
	}
	
	@Override
	public void updateRuntime(byte[] data) throws IOException
	{
		// The write runs first; if it throws, the exception propagates and no refresh happens.
		Configuration.getConfigArea().updateRuntime(data);
		agent.refreshConfiguration();
	}
	
	@Override
	public void updateTopology(byte[] data) throws IOException
	{
		Configuration.getConfigArea().updateTopology(data);
		agent.refreshConfiguration();
	}
	
	@Override
	public FileDeleteResult deleteFiles(String configuredAppName, List<String> fileOrDirNames, boolean recursive)
	{
		FileDeleteResult fdr = new FileDeleteResult();
		
		// An unknown application, or one without a root path, reports every requested name as
		// failed.
		ConfigArea.DeployedAppInfo ai = Configuration.getConfig().getApplicationInfo(configuredAppName);
		if (ai != null  &&  ai.rootPath != null)
		{
			List<String> deleteFailed = new ArrayList<String>();
			// One budget of 120 s (until = now + 120000 ms) is shared by all files, not given to
			// each one.
			int MAX_RETRY_TIME_SECOND = 120;
			long until = System.currentTimeMillis() + (MAX_RETRY_TIME_SECOND * 1000);
			
			// Root is built with "." so its canonical form is the root directory itself, which
			// isInsideRoot compares against.
			File root = new File(ai.rootPath, ".");
			for (String fileName : fileOrDirNames)
			{
				File f = new File(ai.rootPath, fileName);				
				// Names that resolve outside the root, such as "../other", are reported as failed
				// and never touched.
				if (!isInsideRoot(root, f))
				{
					deleteFailed.add(fileName);
					logger.trace("deleteFiles: > outside application root: "+f);
					continue;
				}
				logger.trace("deleteFiles: delete file: (type="+(f.isDirectory()?"dir":"no")+") "+f);
				
				// Deletes may be retried, but only until the shared deadline has passed.
				if (f.exists())
				{
					// Remaining budget in whole seconds, clamped at 0: if earlier deletes used 50
					// s, this file gets 70; past the deadline each file gets 0.
					int maxRetryTimeSeconds = (int)((until - System.currentTimeMillis()) / 1000);				
					maxRetryTimeSeconds = Math.max( maxRetryTimeSeconds, 0 );
					
					// A false result lists the name as failed; names that did not exist count as
					// success and are not listed.
					if (!FileSystemConfigArea.deleteRecursive(f, maxRetryTimeSeconds, recursive))
					{
						deleteFailed.add(fileName);
						logger.trace("deleteFiles: > delete failed");
					}
					else 
						logger.trace("deleteFiles: > deleted");
				}
				else
					logger.trace("deleteFiles: > did not exist");
					
			}
			
			// An empty input list gives an empty array, which FileDeleteResult.allSuccess treats
			// as success.
			fdr.deleteFailed = deleteFailed.toArray(new String[deleteFailed.size()]);
		}
		else
		{
			fdr.deleteFailed = fileOrDirNames.toArray(new String[fileOrDirNames.size()]); 
		}
		return fdr;
	}
	
	/**
	 * Checks containment on canonical paths, so "." and ".." segments and links are resolved
	 * before comparing.
	 */
	private static boolean isInsideRoot(File root, File f)
	{
		try
		{
			String rootPath = root.getCanonicalPath();
			String path = f.getCanonicalPath();
			// Adding the separator stops sibling prefixes from matching: with root /apps/a,
			// /apps/ab fails while /apps/a/x passes; a root that already ends in a separator is
			// used as is.
			String prefix = rootPath.endsWith(File.separator) ? rootPath : rootPath + File.separator;
			return path.equals(rootPath) || path.startsWith(prefix);
		}
		catch (IOException e)
		{
			// A path that cannot be resolved is treated as outside the root.
			return false;
		}
	}
	
	@Override
	public void addExportedLibrary(String typeName, String version, String name, InputStream inputStream) throws IOException
	{
		Configuration.getConfigArea().addExportedLibrary(typeName, version, name, inputStream);
	}
	
	@Override
	public boolean areExportedLibsNeeded(FileSystemConfigArea.TypeNameVersion tnv)
	{
		boolean needed = false;
		// Result is true if any application with a loaded model imports exactly this type name and
		// version; applications without a model are skipped.
		for (Map.Entry<String,Config.ConfigAppInfo> entry : Configuration.getApplications().entrySet())
		{
			IApplication applicationModel = entry.getValue().model;
			if (applicationModel == null)
				continue;
			List<FileSystemConfigArea.TypeNameVersion>imports = FileSystemConfigArea.getImports(applicationModel); 
			for (FileSystemConfigArea.TypeNameVersion tv: imports)
			{
				if (tv.typeName.equals(tnv.typeName)  &&  tv.version.equals(tnv.version))
				{
					needed = true;
					break;
				}
			}
		}
		return needed;
	}
	
	@Override
	public ConfigArea.DeployResult deployApplicationGAR(String configuredName, InputStream inputStream) throws IOException
	{
		// The configuration is refreshed only when the deploy returned a result; a null result is
		// passed back without a refresh.
		ConfigArea.DeployResult dr = Configuration.getConfigArea().deployGAR(configuredName, inputStream);
		
		if (dr != null)
		{
			agent.refreshConfiguration();
			return dr;
		}
		
		return null; 
	}
	
	@Override
	public void distributeExportLibs(String configuredAppName, String destinationHost) throws IOException
	{
		// The destination agent's model proxy comes from the registry; if there is none, the call
		// fails with an IOException naming the host.
		GridAgentModelProxy proxy = agent.getRegistry().getProxy(GridAgentModelProxy.class, destinationHost);
		if (proxy != null)
		{
			List<ConfigArea.ExportedLibrary> exportedLibs = Configuration.getConfigArea().getExportedLibs(configuredAppName);
			if (exportedLibs.size() > 0)
			{
				// Every library is sent under the application's model type name, each with its own
				// version and name.
				IApplication applicationModel = Configuration.getApplications().get(configuredAppName).model;
				
				for (ConfigArea.ExportedLibrary lib: exportedLibs)
				{
					try {										
						// A library whose file cannot be opened is skipped so the remaining ones
						// are still sent.
						proxy.addExportedLibrary(applicationModel.getTypeName(), lib.version, lib.name, new FileInputStream(lib.file) );
					} catch ( FileNotFoundException ignore ) {}
				}
			}
		}
		else 
			throw new IOException("the agent on host " + destinationHost + " is currently down");
	}
	
	@Override
	public boolean exportedLibExists(String typeName, String version)
	{
		return Configuration.getConfigArea().exportedLibExists(typeName, version);
	}
	
	@Override
	public void extractExportedLibraries(String configuredName) throws IOException
	{
		Configuration.getConfigArea().extractExportedLibraries(configuredName);
	}

	
	@Override
	public String getAppWithExportVersion(FileSystemConfigArea.TypeNameVersion tnv)
	{
		// Returns the first application, in map iteration order, whose model type name matches and
		// which exports a library at the requested version.
		for (Map.Entry<String,Config.ConfigAppInfo> entry : Configuration.getApplications().entrySet())
		{
			IApplication applicationModel = entry.getValue().model;
			if (applicationModel != null  &&  applicationModel.getTypeName().equals(tnv.typeName))
			{
				List<ConfigArea.ExportedLibrary> exportedLibs = Configuration.getConfigArea().getExportedLibs(entry.getKey());
				for (ConfigArea.ExportedLibrary lib: exportedLibs)
				{
					if (lib.version.equals(tnv.version))
						return entry.getKey();
				}
			}
		}
		return null;
	}
	  
	/**
	 * Removes an application from the deployment area.
	 * 
	 * @param configuredName The configured application name.
	 * 
	 * @return The deploy result, or null if nothing was removed or the removal failed.
	 */
	@Override
	public ConfigArea.DeployResult removeApplication(String configuredName)
	{
		try
		{
			ConfigArea.DeployResult dr = Configuration.getConfigArea().removeApplication(configuredName);
			if (dr == null)
				return null;
			
			// The refresh runs only after an actual removal.
			agent.refreshConfiguration();
			return dr;
		}
		catch (IOException e)
		{
			logger.warn("failed to remove application "+configuredName, e);
			return null;
		}
	}
	
	@Override
	public void removeExportLibs(FileSystemConfigArea.TypeNameVersion tnv)
	{
		Configuration.getConfigArea().removeExportLibs(tnv.typeName, tnv.version);
	}
	
	/**
	 * Get the topology model.
	 * 
	 * @return The topology model.
	 */
	@Override
	public ITopology getTopologyModel()
	{
		return Configuration.getTopology();
	}
}
