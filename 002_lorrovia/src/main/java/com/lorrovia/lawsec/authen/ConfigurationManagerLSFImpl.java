/*
 * Implements the configuration manager contract with one working operation: getServerList loads a
 * properties file located through the LAWDIR environment variable and caches it in _props. Every
 * other method throws GeneralLawsonSecurityException at once, with the interface's not-implemented
 * message key. Callers can therefore depend only on getServerList. The first successful load
 * decides what every later call on the same instance returns.
 */
package com.lorrovia.lawsec.authen;

import com.lorrovia.security.common.CommonMessages;
import com.lorrovia.security.common.ConfigurationManager;
import com.lorrovia.security.interfaces.Configuration;
import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;
import com.lorrovia.security.interfaces.InterfaceMessages;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Properties;

/**
 * Configuration manager implmentation for the required client APIs. LSF
 * neither requires nor permits updating of the LSFService properties at
 * runtime at the present time.
 * 
 */
public class ConfigurationManagerLSFImpl implements  ConfigurationManager {

    public void addCFG (String section, String property, String value, String user) throws GeneralLawsonSecurityException
    {
    	// Each unsupported method passes its own name as the message argument, so the exception
    	// text shows which call the caller attempted.
    	throw new GeneralLawsonSecurityException(InterfaceMessages.class, "security.interfaces.not_implemented", "addCFG");
    }

    public Hashtable asHashtable () throws GeneralLawsonSecurityException
    {
    	throw new GeneralLawsonSecurityException(InterfaceMessages.class, "security.interfaces.not_implemented", "asHashtable");
    }

    public boolean getAllowAll () throws GeneralLawsonSecurityException
    {
    	throw new GeneralLawsonSecurityException(InterfaceMessages.class, "security.interfaces.not_implemented", "getAllowAll");
    }

    public long getCacheInterval () throws GeneralLawsonSecurityException
    {
    	throw new GeneralLawsonSecurityException(InterfaceMessages.class, "security.interfaces.not_implemented", "getCacheInterval");
    }

    public Configuration getConfig () throws GeneralLawsonSecurityException
    {
    	throw new GeneralLawsonSecurityException(InterfaceMessages.class, "security.interfaces.not_implemented", "getConfig");
    }

    /**
     * Both getConfig overloads pass the same name, so the message does not say which overload was
     * called; the same holds for getProperty and modGUSCFG.
     */
    public Configuration getConfig (String category) throws GeneralLawsonSecurityException
    {
    	throw new GeneralLawsonSecurityException(InterfaceMessages.class, "security.interfaces.not_implemented", "getConfig");
    }

    public String getIdentifier () throws GeneralLawsonSecurityException
    {
    	throw new GeneralLawsonSecurityException(InterfaceMessages.class, "security.interfaces.not_implemented", "getIdentifier");
    }

    public double getModifiedOn () throws GeneralLawsonSecurityException
    {
    	throw new GeneralLawsonSecurityException(InterfaceMessages.class, "security.interfaces.not_implemented", "getModifiedOn");
    }

    public Object getProperty (String name) throws GeneralLawsonSecurityException
    {
    	throw new GeneralLawsonSecurityException(InterfaceMessages.class, "security.interfaces.not_implemented", "getProperty");
    }

    public Object getProperty (String section, String forKey) throws GeneralLawsonSecurityException
    {
    	throw new GeneralLawsonSecurityException(InterfaceMessages.class, "security.interfaces.not_implemented", "getProperty");
    }

    public Object getSection (String forKey) throws GeneralLawsonSecurityException
    {
    	throw new GeneralLawsonSecurityException(InterfaceMessages.class, "security.interfaces.not_implemented", "getSection");
    }

    public String getServerCheckingStatus () throws GeneralLawsonSecurityException
    {
    	throw new GeneralLawsonSecurityException(InterfaceMessages.class, "security.interfaces.not_implemented", "getServerCheckingStatus");
    }

    public Properties getServerList () throws GeneralLawsonSecurityException
    {
    	// After one successful load, later calls return the same Properties object without reading
    	// the file again. Edits to the file are therefore not seen by this instance.
    	if (_props != null) return _props;
 
    	// The path is the value of LAWDIR, then the system folder, then the file name. For
    	// example, with LAWDIR set to /law on a Unix host it becomes
    	// /law/system/lsservice.properties.
    	String filename = System.getenv("LAWDIR") + File.separator + "system" + File.separator + 
    					  "lsservice.properties";
    	
    	InputStream in = null;
    	try {
    		in = new FileInputStream(filename);
    		// The file is loaded into a local Properties object and stored in _props only after
    		// load returns. If reading fails, nothing is cached, _props stays null, and the next
    		// call tries the file again.
    		Properties props = new Properties();
    		props.load(in);
    		_props = props;
    	}
    	catch (FileNotFoundException e) {
    		// A missing or unopenable file is reported with the resource-not-found key and the
    		// full path, so the caller can see where the file was looked for.
    		throw new GeneralLawsonSecurityException(CommonMessages.class, "security.common.RESOURCE_NOT_FOUND", filename);
    	}
    	catch (IOException e)
    	{
    		// Any other read failure during load gets a separate key, which keeps it apart from
    		// the missing-file case.
    		throw new GeneralLawsonSecurityException(CommonMessages.class, "security.common.ERROR_READING_RESOURCE", filename);
    	}
    	finally {
    		if (in != null) {
    			// An error while closing is ignored. This keeps it from replacing the loaded
    			// result or the exception already being thrown.
    			try { in.close(); } catch (IOException e) { ; }
    		}
    	}
    	
    	return _props;
    }
    	
    public boolean isServerCheckingOn () throws GeneralLawsonSecurityException
    {
    	throw new GeneralLawsonSecurityException(InterfaceMessages.class, "security.interfaces.not_implemented", "isServerCheckingOn");
    }

    public void modGUSCFG (String category, String fldName, String fldValue, String curUser) throws GeneralLawsonSecurityException
    {
    	throw new GeneralLawsonSecurityException(InterfaceMessages.class, "security.interfaces.not_implemented", "modGUSCFG");
    }

    public void modGUSCFG (String property, Hashtable value, String user) throws GeneralLawsonSecurityException
    {
    	throw new GeneralLawsonSecurityException(InterfaceMessages.class, "security.interfaces.not_implemented", "modGUSCFG");

    }

    /**
     * The table passed in is never read or changed; the call always fails.
     */
    public void putProperty (Hashtable curTable, String property, String value) throws GeneralLawsonSecurityException
    {
    	
    	throw new GeneralLawsonSecurityException(InterfaceMessages.class, "security.interfaces.not_implemented", "putProperty");

    }
    	
    public Hashtable readProperties () throws GeneralLawsonSecurityException
    {
    	throw new GeneralLawsonSecurityException(InterfaceMessages.class, "security.interfaces.not_implemented", "readProperties");
    }
    

    /**
     * Like the other update methods, this always throws, so no change can be recorded through this
     * manager.
     */
    public void updateModified (String timeStamp, String user) throws GeneralLawsonSecurityException
    {
    	throw new GeneralLawsonSecurityException(InterfaceMessages.class, "security.interfaces.not_implemented", "updateModified");

    }
    
    /**
     * Holds the cached server list. It is null until the first successful load and is never
     * cleared afterwards.
     */
    private Properties _props = null;
}
