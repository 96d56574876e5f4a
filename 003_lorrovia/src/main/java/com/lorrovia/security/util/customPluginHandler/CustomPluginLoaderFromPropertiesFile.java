package com.lorrovia.security.util.customPluginHandler;

import com.lorrovia.common.util.logging.Message;
import com.lorrovia.security.common.logging.AuthenLogger;
import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;
import com.lorrovia.security.util.EnvironmentSetup;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Properties;

/**
 * This class implements an instance of a  plugin loader. THe plugin loader allows for modular implementations
 * of user-defined objects to be integrated into the Lawson Security infrastructure.
 * 
 *
 */
public class CustomPluginLoaderFromPropertiesFile extends AbstractCustomPluginLoader
{

    /**
     * This constructor initializes the underlying implementations array as well as constructs
     * the property file based on the _component name and extension properties.
     * 
     * @param _component
     * @throws GeneralLawsonSecurityException
     */
    private CustomPluginLoaderFromPropertiesFile(String _component) throws GeneralLawsonSecurityException
    {
    	// Assemble the filename for which this object is based
    	String lacfgdir = ".";
    	// Used only if the config directory cannot be resolved, in which case the file is looked
    	// for in the working directory.
    	String dirname = "." + File.separator;
    	try {
    		lacfgdir = EnvironmentSetup.getLawsonConfigDirectoryPath();
    		// Layout is <config dir>/security/custom/<component>.properties.
    		dirname = lacfgdir + File.separator + "security" + File.separator + "custom" + File.separator; 
    	} catch (GeneralLawsonSecurityException _e) {
    		// Default the location and give a "hint" in the log
    		AuthenLogger.logError("LACFGDIR is not defined. Using default location for properties file.", _e);
    	}
        // The component name goes into the path as given.
        String filename = dirname + _component + ".properties";
        try
        {
        	// Resolving the canonical path only feeds the trace line, so its IOException is
        	// ignored.
        	if (AuthenLogger.isAcceptingTrace(this))
        		AuthenLogger.logTrace(this, "Using [" + new File(filename).getCanonicalPath() + "] to load properties file.");
        }
        catch (IOException _ioe)
        {}

        // Attempt to load the class details from the properties file (for now only checks the class file)
        try
        {
        	// Create the property object from the filestream
        	Properties p = new Properties();
            // try-with-resources closes the stream even if load fails.
            try (FileInputStream in = new FileInputStream(filename))
            {
                p.load(in);
            }

            // Create the array if we don't have it yet
            if (classes==null)
            {
                // A new instance always starts with classes null, so each loader ends with exactly
                // one entry. A missing plugin.classname makes that entry null.
                classes = new ArrayList<String>();
            }

            // Get the classname as mandated by the documentation
            String className = p.getProperty("plugin.classname");

            // Add it to the list
            classes.add(className);

        	if (AuthenLogger.isAcceptingTrace(this))
        		AuthenLogger.logTrace(this, "Loaded [" + className + "] for [" + _component + "]");

        }
        catch (IOException _e)
        {
            // If we couldn't find the file and we have gotten here then we will fail
            Message msg = new Message(this, "security.authen.plugin_config_file_not_found", new Object[] {filename});
    		// Any IOException, whether from a missing file or a read failure, is logged with the
    		// filename and rethrown, so no loader is created.
    		AuthenLogger.logError(msg.getFormattedMessage(), _e);
    		throw new GeneralLawsonSecurityException(msg, _e);
        }
    }


    /**
     * This method is used to create new instances of this object.
     *
     * @param _component   The component name that provides the basis for the properties filename
     * @return the CustomPluginLoaderFromPropertiesFile
     * @throws GeneralLawsonSecurityException if the properties file could not be read
     */
    public static CustomPluginLoaderFromPropertiesFile create(String _component) throws GeneralLawsonSecurityException
    {
        CustomPluginLoaderFromPropertiesFile cpl = null;
        // Create the object
        cpl = new CustomPluginLoaderFromPropertiesFile(_component);

        return cpl;
    }

}
