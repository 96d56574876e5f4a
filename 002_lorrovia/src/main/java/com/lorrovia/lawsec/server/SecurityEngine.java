/*
 * Sets up a security engine that is itself a Rhino scriptable object. The constructor reads the
 * shared configuration from LawsonSecurity, requires its default section, applies an optional
 * locale, and binds a LawsonEnv built from the configuration hashtable as the script property env.
 * It also records the trace directory under lawDir/system and keeps the LawsonSecurity global
 * scope. Loggers are assigned afterwards through setTracer, setSocketTracer or setDefaultTracer,
 * and the getters return the stored values.
 */
package com.lorrovia.lawsec.server;

import com.lorrovia.lawsec.RulesEngine.LawsonScriptableObject;
import com.lorrovia.lawsec.api.LawsonSecurity;
import com.lorrovia.lawsec.author.runtime.LawsonSecurityException;
import com.lorrovia.lawsec.interfaces.LSFConfiguration;
import com.lorrovia.lawsec.server.threaded.LawsonEnv;
import com.lorrovia.lawsec.util.FileLogger;
import com.lorrovia.lawsec.util.LawsecLogger;
import com.lorrovia.lawsec.util.LawsonConfigurationException;
import com.lorrovia.lawsec.util.LocalizedException;
import com.lorrovia.lawsec.util.ResourceManager;
import com.lorrovia.lawsec.util.Util;
import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;

import java.io.File;
import java.util.Locale;

import org.mozilla.javascript.Context;

public class SecurityEngine extends LawsonScriptableObject
{
    /** Used by the version control system to version information for this object */
    public static final String WhatStr =
    "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/server/Attic/SecurityEngine.java,v 1.13.6.1.2.1 2008/02/26 22:49:25 builder Exp $";


    /**
     * name is kept as given. instName is trimmed and lowercased, so " Prod " becomes "prod", and
     * null falls back to DEFAULT_INST. A missing default section throws LawsonSecurityException
     * carrying the instance name.
     */
    public SecurityEngine( String name, 
                           String lawDir,
                           String instName)                       
        throws LocalizedException
    {
    	ResourceManager.setLocale(Locale.US);
    	_name = name;

    	// set the s_fStdOutEnabled flag to enable standard out
    	String onCmdLine = System.getProperty("com.lorrovia.ccs.security.ON_CMD_LINE");
    	// Only the text true, in any letter case and ignoring surrounding spaces, enables it; a
    	// missing or other value leaves it false.
    	if (onCmdLine != null)
    	{
    		if (onCmdLine.trim().equalsIgnoreCase("true"))
    			s_fStdOutEnabled = true;
    	}
    	
        if(instName != null)
            _instanceName = new String(instName.trim().toLowerCase());
        else
            _instanceName = SecurityEngine.DEFAULT_INST;

        // s_cfgDir and s_trcDir both become lawDir plus the system folder; on Unix, for example,
        // "/law" gives "/law/system".
        s_cfgDir = new String( lawDir + File.separator + "system");

        // Get the Lawson Security configuration object
        LSFConfiguration config = LawsonSecurity.getConfig();

        Object cfgSection = null;
        
        try
        {
	        // The lookup uses the fixed name default, although the error reports the instance
	        // name.
	        cfgSection = config.getSection( "default" );
        }
        catch ( GeneralLawsonSecurityException lse )
        {
            throw new LawsonSecurityException( "util", "NOT_VALID_SECTION", new String []
                { _instanceName } );

        }
        // Try to get the configuration  section "default"
        if( (cfgSection != null) && (config.isSection( cfgSection)) )
        {
            Object tmpObj = null;
            s_trcDir = lawDir + File.separator + "system";

            // Get the Locale if one is specified
            tmpObj = config.getProperty( _instanceName, SecurityEngine.DEFAULT_INST,
                "DEFAULT_LOCALE" );
            if( tmpObj != null )
            {
                    ResourceManager.setLocale(
                        Util.getLocale( (String) tmpObj, '_' ) );
            }

            // Create the context
            Context _co = Context.enter();

            // Installs the standard JavaScript objects into this object so it can act as a script
            // scope before env is added to it.
            _co.initStandardObjects( this );
            try
            {
            	// LawsonEnv receives the whole configuration as a hashtable plus this engine;
            	// failure to read the hashtable becomes a LawsonConfigurationException.
            	_lawsonEnv = new LawsonEnv( config.asHashtable(), this );
            }
            catch ( GeneralLawsonSecurityException lse )
            {
                throw new LawsonConfigurationException("Could not access configuration hashtable");
            }
            // Binds the environment under the property env of this scope, so scripts run against
            // this engine can refer to it by that name.
            put( "env", this, _lawsonEnv );
            
            Context.exit();

            // The global scope comes from LawsonSecurity, not from this object; getGlobalScope
            // returns this stored reference.
            s_globalScope = LawsonSecurity.getGlobalScope();
        }
        else
        {
            throw new LawsonSecurityException( "util", "NOT_VALID_SECTION", new String []
                { _instanceName } );
        }
    }

    /**
     * Sets the file logger
     *
     * @param val   A Tracer
     */
    public void setTracer( LawsecLogger val )
    {
        s_fileTracer = val;
    }


    public void setSocketTracer( LawsecLogger val )
    {
        s_socketTracer = val;
    }

    /**
     * Set the default file tracer
     */
    public void setDefaultTracer()
        throws LocalizedException
    {
        // Writes to security.trc in the trace directory, replacing any logger set by setTracer;
        // s_trcDir is set only once the constructor succeeds.
        s_fileTracer = new FileLogger(s_trcDir + File.separator +
                "security.trc", true);

    }  
    
    public String getName()
    {
        return _name;
    }

    /**
     * Enumerates the properties of this object that a script can access
     */
    public void enumerateProperties(StringBuffer tmpBuf)
    {
        // Writes the script-visible properties into tmpBuf, separated by newlines.
        enumProperties(tmpBuf, "\n", this);
    }

    /**
     * Get the Global Scope
     *
     * @return      Return the global scope object
     */
    public LawsonScriptableObject getGlobalScope()
    {
        return s_globalScope;
    }
    
    /**
     * Gets the Configuration object
     *
     * @return      Return LawsonSecurity.getConfig()
     */
    public LSFConfiguration getConfig()
    {
        // Asks LawsonSecurity on each call rather than keeping the object the constructor used.
        return LawsonSecurity.getConfig();
    }



	public String getTraceDirectory()
	{
		return s_trcDir;
	}

    /**
	 * Returns the name that identifies this instance of security engine
	 * @return the instance name
	 */
	public final String getInstanceName()
	{
		return _instanceName;
	}

    private LawsonEnv _lawsonEnv = null;
    private String _name = null;
    private LawsonScriptableObject s_globalScope = null;
    private String s_cfgDir = null;
    private String s_trcDir = null;
    private LawsecLogger s_fileTracer = null;
    private LawsecLogger s_socketTracer = null;
    private boolean s_fStdOutEnabled = false;
    public  boolean s_fDebug = false;

    /**
     * DEFAULT_INST is the instance name used when the constructor gets null, and the second lookup
     * key for DEFAULT_LOCALE.
     */
    public static String DEFAULT_INST = "default";
    public static String DATA_INST = "DATA";
    public static String APP_INST = "APP";

    private String _instanceName = null;
}
