/*
 * Reads a UTF-8 file of key=value lines and sorts the entries into named application directories,
 * three lists of resource, web app resource and web service resource directories, and a map of
 * keys it does not recognise. Relative paths are resolved against the config area directory;
 * absolute ones are kept as given. create loads every category once, and refresh can later reload
 * any subset while leaving the others as they are. The getters and refresh are synchronized on the
 * instance, but the getters return the live collections, which refresh clears and refills.
 */
package com.lorrovia.grid.config;

import com.lorrovia.grid.util.logging.GridLogger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LinkedResources {
	private static final GridLogger logger = GridLogger.getLogger("LinkedResources");
	
	public static final String APPLICATION_LINK = "application";
	public static final String RESOURCE_LINK = "resource";
	public static final String WEB_APP_RESOURCE_LINK = "webAppResource";
	public static final String WEB_SERVICE_RESOURCE_LINK = "webServiceResource";

	/** the application directories that have data available */	
	private Map<String,File> applications = new HashMap<String,File>();

	/** other directories that hold model data */
	private List<File> resources = new ArrayList<File>();
	
	/** other directories that hold artifact data (for war files) */
	private List<File> webAppResources = new ArrayList<File>();
	
    /** other directories that hold artifact data (for web services) */
    private List<File> webServiceResources = new ArrayList<File>();
    
	/** holds the values that are not understood yet */
	private Map<String,String> others = new HashMap<String,String>();
	
	/** the 'not found' trace message is logged only once */
	private boolean notFoundMessageDisplayed = false;
	private final File configArea;
	private final File resourceLinksFile;
	
	private LinkedResources(File configArea,File resourceLinksFile) {
		this.configArea = configArea;
		this.resourceLinksFile = resourceLinksFile;
	}
	
	/**
	 * A known key with no '=' (null value) is warned about and skipped. An unknown key is always
	 * put into others, even with a null value. For "application=shop=apps/shop" the value is split
	 * at its first '=', which maps shop to <configArea>/apps/shop. A category whose refresh flag
	 * is false is passed over silently, so its existing entries are kept. A duplicate application
	 * name overwrites the earlier one, and a duplicate resource path is added twice.
	 */
	private void add(File configArea,String key, String value,boolean refreshApps,boolean refreshResources,boolean refreshWebAppResources,boolean refreshWebServiceResources) {
		if (value == null && (APPLICATION_LINK.equals(key) || RESOURCE_LINK.equals(key) || WEB_APP_RESOURCE_LINK.equals(key) || WEB_SERVICE_RESOURCE_LINK.equals(key))) {
			logger.warn("skipping entry without value: '" + key + "'");
			return;
		}
		if (APPLICATION_LINK.equals(key)) {
		    if (refreshApps) {
                int idx = value.indexOf('=');
                if (idx >= 0) {
                    String name = value.substring(0,idx);
                    String dir = value.substring(idx+1);
                    File file = fileFrom(configArea, dir);
                    if (logger.isTraceEnabled()) logger.trace("adding application " + name + " as " + file);
                    applications.put(name,file);
                } else {
                    logger.warn("skipping malformed application entry: '" + value + "'");
                }
		    }
		} else if (RESOURCE_LINK.equals(key)) {
		    if (refreshResources) {
    			File file = fileFrom(configArea, value);
    			if(logger.isTraceEnabled()) logger.trace("adding resource file: " + file);
    			this.resources.add(file);
		    }
		} else if (WEB_APP_RESOURCE_LINK.equals(key)) {
		    if (refreshWebAppResources) {
    			File file = fileFrom(configArea, value);
    			if(logger.isTraceEnabled()) logger.trace("adding web app resource file: " + file);
    			this.webAppResources.add(file);
		    }
		} else if (WEB_SERVICE_RESOURCE_LINK.equals(key)) {
            if (refreshWebServiceResources) {
                File file = fileFrom(configArea, value);
                if(logger.isTraceEnabled()) logger.trace("adding web service resource file: " + file);
                this.webServiceResources.add(file);
            }
        } else {
			if(logger.isTraceEnabled()) logger.trace("adding ignored misc (" + key + "=" + value + ")");
			this.others.put(key, value);
		}
	}

	/**
	 * Given /grid/config and "lib", this yields /grid/config/lib; given "/opt/lib", it yields that
	 * path unchanged.
	 */
	private static final File fileFrom(File parent, String child) {
		File childFile = new File(child);
		if (childFile.isAbsolute()) return childFile; 
		return new File(parent,child);
	}

	/** the list of resource folders */
	public synchronized List<File> getResources() { return resources; }
	
    /** the list of webapp folders */
    public synchronized List<File> getWebAppResources() { return webAppResources; }
    
    /** the list of web service folders */
    public synchronized List<File> getWebServiceResources() { return webServiceResources; }
    
	/**
	 * Maps the configured application name, with its case kept, to its directory;
	 * FileSystemApplications lower-cases the names when it compares them.
	 */
	public synchronized Map<String,File> getApplications() { return applications; }
	
	/** refresh the data */
	public synchronized void refresh(boolean refreshApps,boolean refreshResources,boolean refreshWebAppResources, boolean refreshWebServiceResources) {
	    // Only the selected categories are cleared, but others is cleared every time. If the file
	    // is absent or cannot be opened, the cleared categories stay empty.
	    if (refreshApps) applications.clear();
	    if (refreshResources) resources.clear();
	    if (refreshWebAppResources) webAppResources.clear();
	    if (refreshWebServiceResources) webServiceResources.clear();
		others.clear();
		// read from the resource links file
		if(resourceLinksFile.exists() && resourceLinksFile.isFile() && resourceLinksFile.canRead()) {
			StringBuilder sb = new StringBuilder();
			sb.append(" (");
			if (refreshApps) sb.append("applications");
			if (refreshResources) {
			    if (sb.length() > 0) sb.append(", ");
			    sb.append("resources");
			}
            if (refreshWebAppResources) {
                if (sb.length() > 0) sb.append(", ");
                sb.append("webAppResources");
            }
            if (refreshWebServiceResources) {
                if (sb.length() > 0) sb.append(", ");
                sb.append("webServiceResources");
            }
            sb.append(")");
			
			if (logger.isTraceEnabled()) logger.trace("processing " + resourceLinksFile + sb.toString());
		    
			BufferedReader br = null;
			try {
				br = new BufferedReader(new InputStreamReader(new FileInputStream(resourceLinksFile),"UTF-8"));
			}
			catch(IOException e) {
				logger.warn("unable to read linked resources info from " + resourceLinksFile, e);
				return;
			}
			try {
				String line = null;
				while((line = br.readLine()) != null) {
					line = line.trim();
					if(line.length() > 0 && line.charAt(0) != '#') {
						// The key is the text before the first '=' and the value is the rest, with
						// no further trimming. So "resource = x" gives the key "resource " and
						// lands in others, not in resources.
						int idx = line.indexOf('=');
						final String key;
						final String value;
						if(idx >= 0) {
							key = line.substring(0,idx);
							value = line.substring(idx+1);
						}
						else {
							key = line.toString();
							value = null;
						}
						if(logger.isTraceEnabled()) logger.trace("including line: '" + line.toString() + "'");
						add(configArea,key,value,refreshApps,refreshResources,refreshWebAppResources,refreshWebServiceResources);
					}
					else {
						if(logger.isTraceEnabled()) logger.trace("skipping line: '" + line.toString() + "'");
					}
				}
			}
			catch(IOException ioe) {
				// stop reading on a read error
			}
			finally {
                // This runs on every path once the reader is open. A read error ends the loop and
                // keeps the entries added so far, and an error on close is ignored.
                try {
                	br.close();
                }  
                catch (IOException e) {
                }
			}
		}
		else {
			// The flag is never reset, so this message is traced at most once for each instance,
			// however often refresh finds no file.
			if (logger.isTraceEnabled() && !notFoundMessageDisplayed ) {
				notFoundMessageDisplayed = true;
				logger.trace("no linked resources found");
			}
		}		
	}
	
	/**
	 * All four categories are loaded before the instance is returned, so its getters reflect the
	 * file at once.
	 */
	public static LinkedResources create(File configArea,File resourceLinksFile) {
		LinkedResources lr = new LinkedResources(configArea,resourceLinksFile);		
		lr.refresh(true,true,true,true);
		return lr;
	}
}
