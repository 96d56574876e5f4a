package com.lorrovia.grid.config;

import com.lorrovia.grid.util.module.fileaccess.RemoteFile;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The configuration area is the location(s) where configuration data is available.
 * This configuration data includes:
 * <ul>
 * <li>the current topology
 * <li>the current deployed applications
 * </ul>
 */
public interface ConfigArea {
	
     /** run the action while the configuration is read locked */
    public void performConfigReadLockedAction(Runnable t);
	
	/** the grid name */
    public String getGridName();
	
	/** write the topology */
	public void updateTopology(byte[] file) throws IOException;
	
	/** write the runtime model */
	public void updateRuntime(byte[] file) throws IOException;
	
	/** deploy the GAR */
	public DeployResult deployGAR(String file, InputStream input) throws IOException;
	
	/** export the contents of a GAR file */
    public int extractExportedLibraries(String file) throws IOException;
    
    /** add an exported library */
    public void addExportedLibrary(String name, String version, String file, InputStream bytes) throws IOException;
    
    /** does the exported library exist */
    public boolean exportedLibExists(String name, String version);
    
    /** remove an exported lib */
    public void removeExportLibs(String name, String version);
	
	/** remove an application */
	public DeployResult removeApplication(String applicationName) throws IOException;
	
	/** remove the application persistent data if possible */
	public boolean removeApplicationPersistentData(String applicationName) throws IOException;
	
	/** 
	 * the applications information including the path to the deployed directory
	 * and the path to the web apps if any
	 */
	public Collection<DeployedAppInfo> getApplications();
	
	/** a list of resource files currently used. */
	public List<RemoteFile> getApplicationFiles(String applicationName);
    
	/** info about the application webapp (if any) */
	public File getApplicationWebApp(String applicationName,String warName);
    
    /** get the exported libs of an application */
    public List<ExportedLibrary> getExportedLibs(String applicationName);
	
    /** Get the previously written topology */
    public InputStream getTopologyInputStream() throws IOException;
    
    /** Get the previously written runtime */
    public InputStream getRuntimeInputStream() throws IOException;
    
    /**
     * Get the previously written application data 
     */
    public InputStream getApplicationInputStream(DeployedAppInfo appInfo) throws IOException;
    
	/** 
	 * create an output stream for an application
	 * the application info does not have to exist. 
	 */
	public OutputStream createApplicationOutputStream(String applicationName) throws IOException;
    
    /** get the root directory of this config area if it is in the file system */
    public File getConfigurationAreaDirectory();
    
    /** get the persisted data directory. any data that is simple 'keepable' and should not just be lying in the temp directory */
    public File getPersistedDataDirectory();
    
    public List<String> getTargetJVMClassPath();
    
    /** These are the classpath entries of the elements from the class loader hierarchy that make up the webapps shared class loader */
    public Collection<? extends URL> getWebAppClassPathEntries();
    
    /** These are the classpath entries of the elements from the class loader hierarchy that make up the web service hierarchical class loader */
    public Collection<? extends URL> getWebServiceClassPathEntries();
    
    /** verify that files can be created in the config area */
    public boolean verifyFileCreation();
    
    
    /**
     * Nested classes in an interface are implicitly public and static.
     */
    static class DeployedAppInfo implements Serializable {
    	/**
    	 * A fixed serialVersionUID keeps serialized forms readable while fields are compatible;
    	 * changing the fields can break that.
    	 */
    	private static final long serialVersionUID = 1L;

    	public String name;
    	/** linked applications are equivalent to applications but they point to different physical locations */
    	public boolean linked;
    	/** incomplete application are used or can be used but are in an 'incomplete' state */
    	public boolean incomplete;
    	/** corrupted applications are used or can be used but are in an 'corrupt' state */
    	public boolean corrupt;
    	/** application exists in the file system */
    	public boolean exists; 
    	
    	/** Root path. Can point to a linked GAR (directory) or the deployed GAR path */
    	public File rootPath;
    	/** the location of the web apps (if present) */
    	public File webAppPath;
    	
    	public String toString() {
    		// Flags are appended only when set, for example "app linked incomplete /path";
    		// exists=false adds " non existent".
    		return name + (linked ? " linked":"") + (incomplete ? " incomplete":"") + (corrupt ? " corrupt":"") + (exists ? "":" non existent") + " " + rootPath; 
    	}
    }
    
    static class DeployResult implements Serializable {
    	private static final long serialVersionUID = 1L;
    	public String typeName;
    	public String version;
    	public List<FileSystemConfigArea.TypeNameVersion> importedTypeNames;
    	public List<ExportedLibrary> exportedLibraries;
    	{
    		importedTypeNames = new ArrayList<FileSystemConfigArea.TypeNameVersion>();
    		exportedLibraries = new ArrayList<ExportedLibrary>();
    	}
    }
    
    static class ExportedLibrary implements Serializable {
    	private static final long serialVersionUID = 1L;
    	
    	public File file;
    	public String name;
    	public String version;
    	
    	/**
    	 * The library name is the file name, extension included.
    	 */
    	public ExportedLibrary(File file, String version) {
    		this.file = file;
    		name = file.getName();
    		this.version = version;
    	}
    	/**
    	 * This form leaves file null.
    	 */
    	public ExportedLibrary(String name, String version) {
    		this.name = name;
    		this.version = version;
    	}

		/**
		 * Prints as name:version, for example "a.jar:1.0".
		 */
		public String toString() {
    		return name + ":" + version;
    	}    	
    }
}
