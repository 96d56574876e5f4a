/*
 * Builds the set of deployed applications by scanning the subdirectories of the applications
 * directory and then adding the linked applications that a LinkedResources instance supplies,
 * giving one DeployedAppInfo per name. Names are compared without regard to case, so a link whose
 * name matches an application already found is logged and dropped. Each record's flags come from
 * marker files under GRID-INF. Exported libraries are read from GRID-INF/lib/export, and the
 * application XML is written through a stream that creates GRID-INF first.
 */
package com.lorrovia.grid.config;

import com.lorrovia.grid.config.ConfigArea.DeployedAppInfo;
import com.lorrovia.grid.config.ConfigArea.ExportedLibrary;
import com.lorrovia.grid.util.logging.GridLogger;

import java.io.File;
import java.io.FileFilter;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

class FileSystemApplications {
    static final String FILE_VERSION = "$Revision: 7255 $ $HeadURL: svn://svn.example/Grid/tags/grid-9.1.5.0.6/grid-core/src/main/java/com/lorrovia/grid/config/FileSystemApplications.java $";

	/**
	 * getApplications calls this logger without a null check, so the constructor must be given a
	 * non-null logger.
	 */
	private GridLogger logger = null;

	private final File applicationsDir;
	private final LinkedResources linkedResources; 
	
	FileSystemApplications(LinkedResources linkedResources,File applicationsDir,boolean validate,GridLogger logger) {
		this.linkedResources = linkedResources;
		this.applicationsDir = applicationsDir;
		this.logger = logger;
	}
	
	/**
	 * webAppPath stays null unless a webapps subdirectory exists under the root, and exists is set
	 * to true without checking that the root itself is present.
	 */
	private static DeployedAppInfo createDAI(String name,File approot,boolean linked) {
		DeployedAppInfo dai = new DeployedAppInfo();
		dai.name = name;
		dai.rootPath = approot;
		
		// determine the web-app root
		File webAppsDir = new File(dai.rootPath,"webapps");
		if (webAppsDir.exists() && webAppsDir.isDirectory()) {
			dai.webAppPath = webAppsDir;
		}
		
		dai.linked = linked;
		dai.incomplete = isIncomplete(approot);
		dai.corrupt = isCorrupt(approot);
		dai.exists = true;
		return dai;
	}

	private static boolean isIncomplete(File approot) {
		// check the pending marker
		File gridInf  = new File(approot,"GRID-INF");
		File incompleteMarker = new File(gridInf,"pending");
		return incompleteMarker.exists();
	}

	/**
	 * Corrupt means the GRID-INF/corrupt marker exists, or the XML that FileSystemConfigArea
	 * locates under the root is missing, is not a regular file or cannot be read. An application
	 * can be both incomplete and corrupt.
	 */
	private static boolean isCorrupt(File approot) {
		File gridInf  = new File(approot,"GRID-INF");
		File corruptMarker = new File(gridInf,"corrupt");

		// check if corrupt or xml not found
		File xml = FileSystemConfigArea.getApplicationXML(approot);
		return corruptMarker.exists() || !xml.exists() || !xml.isFile() || !xml.canRead();
	}

	/**
	 * Keys are lower-cased with the English locale while each record keeps its original spelling,
	 * so "Shop" and "shop" collide. Directories are added first, so they win. The result is the
	 * values of a new HashMap, built afresh from disk on each call and in no defined order.
	 */
	Collection<DeployedAppInfo> getApplications() {
	       Map<String,DeployedAppInfo> result = new HashMap<String,DeployedAppInfo>();
        
	       // find applications in the config area
	       if(applicationsDir.isDirectory())
	       {
	           if (logger.isDebugEnabled()) logger.debug("looking for applications in " + applicationsDir.getAbsolutePath());
	           for(File appDir : applicationsDir.listFiles())
	           {
	               if(appDir.isDirectory()) {
	                   if (logger.isTraceEnabled()) {
	                       logger.trace("found application: " + appDir.getName());
	                   }
	                   result.put(appDir.getName().toLowerCase(Locale.ENGLISH),createDAI(appDir.getName(),appDir,false));
	               }
	           }
	       }
        
	       // find linked applications
	       for (Map.Entry<String,File> entry: linkedResources.getApplications().entrySet()) {
	           String configuredName = entry.getKey();
	           File appDir = entry.getValue();
	           // check if the application name isn't used yet
	           if(result.containsKey(configuredName.toLowerCase(Locale.ENGLISH)))
	           {
	               logger.error("found linked application '" + configuredName +"'. That name is already used by another application: " +  result.get(configuredName.toLowerCase(Locale.ENGLISH)).toString());
	           } else {
	               if (logger.isTraceEnabled()) logger.trace("found linked application " + configuredName + " in directory " + appDir);
	               result.put(configuredName.toLowerCase(Locale.ENGLISH),createDAI(configuredName,appDir,true));
	           }
	       }
	       return result.values();
	}
    
    /**
     * The match is exact and case-sensitive, and the whole list is rebuilt on every call. Asking
     * for "shop" returns null when only "Shop" was found.
     */
    public DeployedAppInfo getApplication(String appName) {
        for (DeployedAppInfo dai: getApplications()) {
            if (dai.name.equals(appName)) return dai;
        }
        return null;
    }
    
    public static List<ExportedLibrary> getApplicationExportLibraries(DeployedAppInfo dai) {
        if (dai != null) return getApplicationExportLibraries(dai.rootPath);
        return null;
    }
    
    /**
     * Each subdirectory of GRID-INF/lib/export is taken as a version, and each ".jar" inside it
     * becomes a library with that version, so export/1.2/api.jar gives api.jar:1.2. If the export
     * directory is missing, the result is an empty list.
     */
    public static List<ExportedLibrary> getApplicationExportLibraries(File appRootPath) {
        File gridInf = new File(appRootPath,"GRID-INF");
        File libDir = new File(gridInf,"lib");
        File expDir = new File(libDir,"export");
        
        File[] versionDirs = expDir.listFiles(new FileFilter() {
            public boolean accept(File pathname) {
                return pathname.isDirectory();
            } 
        });
        
        final List<ExportedLibrary> result = new ArrayList<ExportedLibrary>();
        if (versionDirs != null) {
            for (final File versionDir: versionDirs) {
                // The filter collects matches as a side effect and rejects every name, so the
                // array that listFiles returns is thrown away and only the list is filled.
                versionDir.listFiles(new FilenameFilter() {
                    public boolean accept(File dir, String name) {
                        if (name.endsWith(".jar")) {
                            result.add(new ExportedLibrary(new File(dir,name),dir.getName()));
                        }
                        return false;
                    }
                });
            }
        }
        
        return result;
    } 
	
	
	/** create an output stream for an application */
	public OutputStream createApplicationOutputStream(String configuredAppName) throws IOException {
		// The directory always comes from the configured name under the applications directory,
		// never from a linked location. GRID-INF is created so that opening the XML does not fail
		// for a new application. An existing file is truncated, and the caller must close the
		// stream.
		File applicationDir = new File(applicationsDir,configuredAppName);
        File gridInfDir = new File(applicationDir,"GRID-INF");
        if (!gridInfDir.exists()) {
        	gridInfDir.mkdirs();
        }
        File applicationXML = FileSystemConfigArea.getApplicationXML(applicationDir);

		return new FileOutputStream(applicationXML);
	}
}
