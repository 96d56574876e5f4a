package com.lorrovia.security.authen;

import com.lorrovia.common.util.logging.Message;
import com.lorrovia.security.authen.customDat.HashUtil;
import com.lorrovia.security.authen.customDat.ImplementationNode;
import com.lorrovia.security.authen.customDat.JarHolder;
import com.lorrovia.security.authen.customDat.PluginNode;
import com.lorrovia.security.common.CommonMessages;
import com.lorrovia.security.common.logging.Logger;
import com.lorrovia.security.common.logging.SecurityMessageProducer;
import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;
import com.lorrovia.security.interfaces.managers.LawsonEnvironmentDirectoryManager;
import com.lorrovia.security.spi.CommonAuthenticationFactory;
import com.lorrovia.security.spi.ManagerFactory;
import com.lorrovia.security.util.customPluginHandler.CustomPluginLoader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Serializable;
import java.security.InvalidKeyException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;
import java.util.TreeSet;

/**
 * This class encapsulates much of the work needed to populate and query the custom.dat file.
 * It occupies a singleton pattern, since only a single object is needed to persist the
 * contents of the custom.dat file: getCustomDat() is used to obtain the only instance.
 * Clients can use the set of methods available to add and remove plugin-classes per implemented
 * interface per target Lawson Server instance id (or 'local' for local installation).
 */
public class CustomDat implements CustomPluginLoader, Serializable {
    
    // random number for serializable classes
    private static final long serialVersionUID = 6089140333655016093L;

    /** 
     * Directory holding custom.dat and the registered jar files.
     */
    protected static String dirname = null;

    /** 
     * Singular CustomDat instance
     */
    protected static CustomDat customDat = null;
    
    /** 
     * Default implemented interface name
     */
    public static final String DEFAULT_IMPLEMENTED_CLASS = "com.lorrovia.security.interfaces.LawsonPrincipalResolver";

    /**
     * Local machine alias
     */
    public static final String LOCAL_MACHINE_ALIAS = "local";
    
    // Filename that is used when this object is created.
    private String filename = null;
    public String getFilename() {
        return filename;
    }

    /** 
     * Map of plugins
     */
    protected HashMap<String,PluginNode> plugins = new HashMap<String,PluginNode>(); 
    
    // Signature file serves to make sure no one changes this file without access to internal keys 
    private String signature = null;
    public String getSignature() {
        return signature;
    }
    /**
     * Set signature on CustomDat object. Will check for a match with the content text of the object.
     * If the match fails, an exception will be thrown and the signature will not be set.
     * @param _signature - signature to set on the object.
     * @throws GeneralLawsonSecurityException for any problems in verifying the signature.
     */
    void setSignature(String _signature) throws GeneralLawsonSecurityException {
        verifySignature(getContentText(), _signature);
        signature = _signature;
    }

    /**
     * This method gets a handle to the custom.dat instance.
     * @return instance of the unique CustomDat object
     * @throws GeneralLawsonSecurityException if any problems occur.
     */
    public static CustomDat getCustomDat() throws GeneralLawsonSecurityException {
        if (customDat == null) {
            ManagerFactory mf = CommonAuthenticationFactory.getManagerFactory();
            LawsonEnvironmentDirectoryManager envDirManager = mf.getEnvironmentDirectoryManager();
            String lacfgdir = envDirManager.getLawsonConfigDirectoryPath();

            dirname = lacfgdir + File.separator + "security" + File.separator + "custom" + File.separator;
            String fname = qualifyName("custom.dat");
            SecurityMessageProducer logger = Logger.getAuthenProducer();
            logger.logTrace("About to load properties from " + fname);
            customDat = XMLUtilities.readDoc(fname);
        }
        return customDat;
    }

    /**
     * Constructor for a CustomDat; use getCustomDat to obtain the shared instance.
     * @param _filename - name of the file backing this object
     * @throws GeneralLawsonSecurityException declared for subclasses and callers.
     */
    protected CustomDat(String _filename) throws GeneralLawsonSecurityException {
        filename = _filename;
    }

    /**
     * Add a class which implements an interface 
     * @param _implementedInterface - interface which the class implements
     * @param _className - the name of the class
     * @return boolean - true when the class is added successfully
     * @throws GeneralLawsonSecurityException for any problems adding the class and writing out
     *         the custom.dat file.
     */
    public boolean addClass(String _implementedInterface, String _className) throws GeneralLawsonSecurityException {
        return addClass(_implementedInterface, LOCAL_MACHINE_ALIAS, _className);
    }

    /**
     * Add a class which implements an interface 
     * @param _implementedInterface - interface which the class implements
     * @param _machineId - for which machine this is relative
     * @param _className - the name of the class
     * @return boolean - true when the class is added successfully
     * @throws GeneralLawsonSecurityException for any problems adding the class and writing out
     *         the custom.dat file.
     */
    public boolean addClass(String _implementedInterface, String _machineId, String _className) throws GeneralLawsonSecurityException {
    	boolean classAdded = false;
        
        PluginNode plugin = createPlugin(_implementedInterface);
        if (!plugin.contains(_machineId, _className)) {
            ImplementationNode implementation = plugin.getImplementation(_machineId);
            classAdded = implementation.addClass(_className);
            if (classAdded) {
                XMLUtilities.writeToXML(this);
            }
        }
        return classAdded;
    }

    /**
     * Add a jar file which implements an interface for the local machine.
     * @param _implementedInterface - interface which the class implements
     * @param _jarFile - File handle to the .jar file
     * @return boolean - true when the jar file is successfully added.
     * @throws GeneralLawsonSecurityException if any errors occur.
     */
    public boolean addJarFile(String _implementedInterface, File _jarFile) throws GeneralLawsonSecurityException {
    	String hashValue = computeHash (_jarFile);
    	// Continue with addJarFile operation
    	return addJarFile(_implementedInterface, LOCAL_MACHINE_ALIAS, _jarFile.getName(), hashValue);
    }

    /**
     * Add a jar file which implements an interface for the given machine.  If a jar file is registered
     * with the same interface and jar file name, it will be replaced.
     * @param _implementedInterface - interface which the class implements
     * @param _machineId - for which machine this is relative
     * @param _jarName - the name of the .jar file
     * @param _hash - hash string of the jar file
     * @return boolean - true when the jar file is added 
     * @throws GeneralLawsonSecurityException if any errors occur.
     */
    public boolean addJarFile(String _implementedInterface, String _machineId, String _jarName, String _hash) throws GeneralLawsonSecurityException {
        boolean jarAdded = false;
        
        if (plugins == null) {
            plugins = new HashMap<String, PluginNode>();
        }
        
        PluginNode plugin = createPlugin(_implementedInterface);
        jarAdded = plugin.addJar(_machineId, _jarName, _hash);
        if (jarAdded) {
            XMLUtilities.writeToXML(this);
        }
        
        return jarAdded;
    }

    /**
     * Returns non-signature content text of current CustomDat object
     * @return non-signature content text of current CustomDat object
     */
    String getContentText() {
        StringBuffer retVal = new StringBuffer();
        if (plugins != null) {
            // Sort keys so hash code is invariant of entry order.
            Set<String> sortedImplementedClasses = new TreeSet<String>(plugins.keySet());
            for (String key: sortedImplementedClasses) {
                retVal.append(key + plugins.get(key).getContextText());
            }
        }
        return retVal.toString();
    }
    
    /**
     * Given an interface name, return the implementation.
     * @param _implementedInterface - interface which the class implements
     * @param _machineId - for which machine this is relative
     * @return ImplementationNode corresponding to the given interface for the machine
     */
    public ImplementationNode getImplementation(String _implementedInterface, String _machineId) {
		ImplementationNode impl = null;
		if (getPlugin(_implementedInterface) != null) {
			impl = getPlugin(_implementedInterface).getImplementation(_machineId);
		}
		return impl;
	}
    
    /**
     * @param _implementedInterface - interface which the class implements
     * @return ArrayList of strings of all implementing classes for an interface
     */
    public ArrayList<String> getImplementingClasses(String _implementedInterface) {
    	return getImplementingClasses(_implementedInterface, LOCAL_MACHINE_ALIAS);
    }
    
    /**
     * @param _implementedInterface - interface which the class implements
     * @param _machineId - for which machine this is relative
     * @return ArrayList of strings of all implementing classes for an interface for the given machine
     */
    public ArrayList<String> getImplementingClasses(String _implementedInterface, String _machineId) {
		ArrayList<String> classes = new ArrayList<String>();
		if (getPlugin(_implementedInterface) != null) {
			classes = getPlugin(_implementedInterface).getClasses(_machineId);
		}
		return classes;
	}

    /**
     * Returns the jar file directory
     * @return String - the jar file directory
     */
    public String getJarDir() {
        return dirname;
    }

    /**
     * Returns a list of jar file names used to implement an interface
     * @param _implementedInterface - interface which the class implements
     * @return ArrayList<String> - list of all jar file names
     * @throws GeneralLawsonSecurityException thrown if problem enumerating jar files. 
     */
    public ArrayList<String> getJarFilenames(String _implementedInterface) throws GeneralLawsonSecurityException {
        return getJarFilenames(_implementedInterface, LOCAL_MACHINE_ALIAS);
	}

    /**
     * Returns a list of jar file names used to implement an interface
     * @param _implementedInterface - interface which the class implements
     * @param _machineId - for which machine this is relative
     * @return ArrayList<String> - list of all jar file names
     * @throws GeneralLawsonSecurityException thrown if problem enumerating jar files. 
     */
    public ArrayList<String> getJarFilenames(String _implementedInterface, String _machineId) throws GeneralLawsonSecurityException {
        ArrayList<String> retVal = new ArrayList<String>();
        for (String name: getJarFiles(_implementedInterface, _machineId).keySet()) {
        	retVal.add(name);
        }
        return retVal;
	}

    /**
     * Returns jar files used to implement an interface
     * @param _implementedInterface - interface which the class implements
     * @return HashMap<String, JarHolder> keys are jar file names, values are their jar holders
     * @throws GeneralLawsonSecurityException thrown if problem enumerating jar files. 
     */
    HashMap<String, JarHolder> getJarFiles(String _implementedInterface) throws GeneralLawsonSecurityException {
        return getJarFiles(_implementedInterface, LOCAL_MACHINE_ALIAS);
	}

    /**
     * Returns jar files used to implement an interface
     * @param _implementedInterface - interface which the class implements
     * @param _machineId - for which machine this is relative
     * @return HashMap<String, JarHolder> keys are jar file names, values are their jar holders
     * @throws GeneralLawsonSecurityException thrown if problem enumerating jar files. 
     */
    public HashMap<String, JarHolder> getJarFiles(String _implementedInterface, String _machineId) throws GeneralLawsonSecurityException {
        HashMap<String, JarHolder> result = new HashMap<String, JarHolder>();
        File jarFile = null; 
        String storedHash = null;
        String computedHash = null;
        PluginNode plugin = plugins.get(_implementedInterface);
        // If no nodes, the list will be empty.
        if (plugin != null) {
        	HashMap<String, JarHolder> jars = plugin.getJars(_machineId);
        	if (LOCAL_MACHINE_ALIAS.equals(_machineId)) {
	            for (String jarName: jars.keySet()) {
	                // Verify hash code to make sure file hasn't been modified by hand...
	                storedHash = jars.get(jarName).getHashCode();
	                jarFile = new File (dirname, jarName);
	                if (jarFile.exists()) {
	                	computedHash = computeHash(jarFile);
	                	if (computedHash.equals(storedHash)) {
	                		result.put(jarName, jars.get(jarName));
	                	} else {
	                		throw new GeneralLawsonSecurityException("The jar file " + dirname + jarName + " has been modified since it was registered in SecAdm! " +
	                				"Please reload the jar file using SecAdm if the modification was done on purpose.");
	                	}
	                } else {
	                	throw new GeneralLawsonSecurityException("Jar file " + dirname + jarName + " does not exist!");
	                }
	            }
        	} else {
        		// If it's a remote machine's jar file, we should skip a bunch of steps:
        		result = jars;
        	}
        }
		return result;
	}
    
    /* (non-Javadoc)
     * @see com.lorrovia.security.util.customPluginHandler.CustomPluginLoader#getPluginClassNames(java.lang.String)
     */
    public ArrayList<String> getPluginClassNames(String _implementedClasses) {
        return getImplementingClasses(_implementedClasses);
    }
    
    /**
     * Private method to convert a .jar file name (i.e. security.jar) into a 
     * fully-qualified name.  If _jarName is already qualified (contains
     * the file separator), it is returned as is; otherwise it is considered
     * just a filename and given a directory.
     * 
     * @param _jarName - possibly relative name of jar file
     * @return String - qualified name.
     */
    private static String qualifyName(String _jarName) {
        String retVal = _jarName;
        if (!retVal.contains(File.separator)) {
            retVal = dirname + _jarName;
        }
        return retVal;
    }
    
    /**
     * Remove a previously added class which implements an interface.
     * @param implementedClass - interface which the class implements
     * @param className - the name of the class to be removed.
     * @return The name of the class.
     * @throws GeneralLawsonSecurityException thrown if problem saving change in
     *         custom.dat file.
     */
    public String removeClass(String implementedClass, String className) throws GeneralLawsonSecurityException {
    	return removeClass(implementedClass, LOCAL_MACHINE_ALIAS, className);
    }
    
    /**
     * Remove a previously added class which implements an interface.
     * @param _implementedInterface - interface which the class implements
     * @param _machineId - for which machine this is relative
     * @param _className - the name of the class to be removed
     * @return The name of the class.
     * @throws GeneralLawsonSecurityException thrown if problem saving change in
     *         custom.dat file.
     */
    public String removeClass(String _implementedInterface, String _machineId, String _className) throws GeneralLawsonSecurityException {
        PluginNode plugin = plugins.get(_implementedInterface);
        if (plugin != null) {
        	if (plugin.contains(_machineId, _className)) {
        		plugin.removeClass(_machineId, _className);
        		XMLUtilities.writeToXML(this);
        	}
        }
        return _className;
    }

    /**
     * Remove all classes associated with the given jar file.
     * @param _implementedInterface - interface which the class implements
     * @param _jarName - name of jar file to get classes from
     * @return List of classes removed
     * @throws GeneralLawsonSecurityException thrown if problem saving change in
     *         custom.dat file.
     */
    public ArrayList<String> removeJarFile(String _implementedInterface, String _jarName) throws GeneralLawsonSecurityException {
    	return removeJarFile(_implementedInterface, LOCAL_MACHINE_ALIAS, _jarName);
    }
    
    /**
     * Remove all classes associated with the given jar file.
     * @param _implementedInterface - interface which the class implements
     * @param _machineId - for which machine this is relative
     * @param _jarName - name of jar file to get classes from
     * @return List of classes removed
     * @throws GeneralLawsonSecurityException thrown if problem saving change in
     *         custom.dat file.
     */
    public ArrayList<String> removeJarFile(String _implementedInterface, String _machineId, String _jarName) throws GeneralLawsonSecurityException {
    	// Remove classes associated with the jar file
    	PluginNode plugin = plugins.get(_implementedInterface);
        ArrayList<String> removedClasses = null;
        if (plugin != null) {
        	removedClasses = plugin.removeJarFile(_machineId, _jarName);
        	if (plugin.isEmpty()) {
        		plugins.remove(_implementedInterface);
        	}
        }
    	XMLUtilities.writeToXML(this);
    	return removedClasses;
    }

    @Override
    public String toString() {
        String retVal = "custom.dat was empty or does not exist.";
        if (plugins != null) {
        	StringBuffer strB = new StringBuffer();
        	strB.append("[-------------------------------------------------\n");
        	for (String implementedClass: plugins.keySet()) {
        		PluginNode node = plugins.get(implementedClass);
        		strB.append(node.toString()).append("\n");
        	}
        	strB.append("-------------------------------------------------]");
        	retVal = strB.toString();
        }
        return retVal;
    }

    /**
     * Does what it says. However, throwing GeneralLawsonSecurityException with a
     * reference to the actual security exception makes it very clear that
     * the problem is with verification of signed text and not just that you
     * passed in the wrong parameters.
     * @param _text - text to verify signature on
     * @param _storedSignature - the signature to verify the text against
     * @throws GeneralLawsonSecurityException if the signature does not match
     */
    private void  verifySignature(String _text, String _storedSignature) throws GeneralLawsonSecurityException {
    	boolean verified = false; 
    	try {
    		verified = HashUtil.verifySignature(_text, _storedSignature);
    	} catch (Exception e) {
			throw new SecurityAuthenException(new Message(CommonMessages.class, "security.common.unexpected_exception", "encoding"), e);
    	}
		if (!verified) {
			throw new GeneralLawsonSecurityException("The configuration file " + filename + " has been modified since it was created! " +
					"Please delete the file and register jars and classes again.");
		}
        Logger.getAuthenProducer().logInfo("XML file was verified! All is well."); 
    }

    /**
     * Method for error handling
     * @param jarFile - the file to be hashed
     * @return String representation of hash code
     * @throws GeneralLawsonSecurityException if errors hashing file
     */
    private String computeHash(File jarFile) throws GeneralLawsonSecurityException {
    	String retVal = null;
    	try {
    		retVal = HashUtil.computeFileHash(jarFile);
    	} catch (FileNotFoundException e) {
    		throw new GeneralLawsonSecurityException("Cannot find jar file: " + jarFile);
    	} catch (IOException e) {
    		throw new GeneralLawsonSecurityException("Cannot read jar file content: " + jarFile + e);
    	} catch (InvalidKeyException e) {
			throw new GeneralLawsonSecurityException("Invalid key when computing jar hash: " + e);
		} catch (Exception e) {
			// Wrap any other failure from the hash computation
			throw new GeneralLawsonSecurityException("Unhandled exception caught!", e);
		}
		return retVal;
	}

    /**
     * @return Set of interfaces which have implementations registered
     */
    public Set<String> getImplementedInterfaces() {
    	return plugins.keySet();
    }

    /**
     * Get the PluginNode associated with a given implemented interface.
     * @param _implementedInterface - interface which the class implements
     * @return the PluginNode associated with a given implemented interface.
     */
    PluginNode getPlugin(String _implementedInterface) {
    	PluginNode retVal = null;
        if (plugins != null) {
        	retVal = plugins.get(_implementedInterface);
        }
        return retVal;
    }
    
    /**
     * Get the PluginNode associated with a given interface, creating it if needed
     * @param _implementedInterface - interface which the class implements
     * @return the PluginNode associated with a given interface. Creates
     *         one if needed.
     */
    PluginNode createPlugin(String _implementedInterface) {
        PluginNode retVal = getPlugin(_implementedInterface);
        if (retVal == null) {
        	retVal = new PluginNode(_implementedInterface, dirname);
        	plugins.put(_implementedInterface, retVal);
        }
        return retVal;
    }

    /* (non-Javadoc)
     * @see com.lorrovia.security.util.customPluginHandler.CustomPluginLoader#isImplemented(java.lang.String, java.lang.String)
     */
	public boolean isImplemented(String _implementedInterface, String _machineId) {
		// Determine if there are any implemented classes for this Interface
        ArrayList<String> classes = getImplementingClasses(_implementedInterface, _machineId);
        return classes != null && !classes.isEmpty();
	}
}//end class CustomDat
