package com.lorrovia.grid.node.application;

import com.lorrovia.grid.config.iface.application.IApplication;
import com.lorrovia.grid.meta.API;
import com.lorrovia.grid.node.JVM;
import com.lorrovia.grid.proxy.ProxyException;

import java.io.InputStream;
import java.io.Serializable;
import java.util.Set;

/**
 * Some generic application level control. The target of the proxy is a
 * node which sole purpose is to handle one application.
 * 
 * 
 */@API
public interface ApplicationInfoProxy {
    /**
     * The nested holders travel between nodes through Java serialization, so their fields and
     * serialVersionUID must stay compatible across nodes.
     */
    static final String FILE_VERSION = "$Revision: 7685 $ $HeadURL: svn://svn.example/Grid/tags/grid-9.1.5.0.6/grid-core/src/main/java/com/lorrovia/grid/node/application/ApplicationInfoProxy.java $";

    ApplicationInfo getApplicationInfo() throws ProxyException;
    
    IApplication getApplicationModel() throws ProxyException;

    InputStream getApplicationXML(String applicationName) throws ProxyException;

    ApplicationDeploymentInfo getApplicationDeploymentInfo(String applicationName) throws ProxyException;

    /**
     * returns all the running nodes for this application
     */
    Set<JVM> getRunningNodes(String applicationName) throws ProxyException;
    
    /**
     * returns all the configured bindings for this application
     */
    Set<String> getConfiguredBindings(String applicationName) throws ProxyException;
    
	/**
	 * Application description holder
	 */
	public static class ApplicationInfo implements Serializable {
		
		private static final long serialVersionUID = 1L;
		
		/**
		 * All fields may be null. They are copied as-is from the application model.
		 */
		public String applicationName;
		public String applicationType;
		public String applicationVersion;
		public String applicationDescription;
	}

	public static class ApplicationDeploymentInfo implements Serializable {
		private static final long serialVersionUID = 1L;

		public ApplicationDeploymentInfo() {		
		}

		/**
		 * The argument order follows the field order. rootPath is expected as an absolute path
		 * string.
		 */
		public ApplicationDeploymentInfo(String name, boolean linked, boolean incomplete, boolean corrupt, boolean exists, String rootPath) {
			this.name = name;
			this.linked = linked;
			this.incomplete = incomplete;
			this.corrupt = corrupt;
			this.exists = exists;
			this.rootPath = rootPath;
		}

		/**
		 * Application name
		 */
		public String name;
		
		/**
	     * Whether the application directory is linked.
		 */
		public boolean linked;
		 
		/**
		 * If the application is incomplete.
		 */
		public boolean incomplete;
		 
		/**
		 * If the application is corrupt.
		 */
		public boolean corrupt; 
		/**
		 * If the application exists.
		 */
		public  boolean exists; 
		
		/**
		 * Path to application deployment location. 
		 */
		public String rootPath;

	}
}
