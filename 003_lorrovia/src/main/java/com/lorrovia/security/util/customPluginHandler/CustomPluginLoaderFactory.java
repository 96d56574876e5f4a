package com.lorrovia.security.util.customPluginHandler;

import com.lorrovia.security.authen.CustomDat;
import com.lorrovia.security.common.logging.AuthenLogger;
import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;
import com.lorrovia.security.util.cache.Cache;
import com.lorrovia.security.util.cache.CacheException;
import com.lorrovia.security.util.cache.CacheManager;

/**
 * This factory provides an implementation of the CustomPluginLoader interface when asked. It is
 * up to the implementation to be aware of the environment and return the correct type.
 * 
 */
public class CustomPluginLoaderFactory 
{
    /** The string that specifies that we'll load an PKI plugin. */
    public static final String PKI_PLUGIN = "pki_plugin";
    /** The string that specifies that we'll load a delegated SSO plugin. */
    public static final String DELEGATED_WEB_AUTHENTICATOR_PLUGIN = "delegated_sso";
    
    /** The string that specifies that we want to load the properties file from an xml file format. */
    public static final String PROPS_FORMAT_XML = "xml";
    /** The string that specifies that we want to load the properties file from a standard properties file format. */
    public static final String PROPS_FORMAT_PROPERTIES = "properties";

    /** To prevent unnecessary reload of the same class a cache will be used. */
    private static final String CUSTOM_PLUGIN_LOADER_CACHE_NAME = "CUSTOM_PLUGIN_CACHE";

    /**
     * This method does the work of constructing the correct type of loader. This will load the loader
     * based on the provided details of what the loader is.
     * 
     * @param _loaderType	The string that represents the valid loader. If invalid, the loader doesn't exist
     * @param _format		If the loader is specified, _format must be specified as well (right now only "properties" is allowed.
     * @return
     * @throws GeneralLawsonSecurityException
     */
    public static final CustomPluginLoader get(String _loaderType, String _format) throws GeneralLawsonSecurityException
    {
    	CustomPluginLoader cpl = null;

        // We need to require a loader type (default loader will be PKI_PLUGIN)
        if (_loaderType == null)
            throw new GeneralLawsonSecurityException("A loader type needs to be specified to load a plugin.");
        
        // Do we have one in cache?
        if (AuthenLogger.isAcceptingTrace(CustomPluginLoaderFactory.class.getName()) )
    		AuthenLogger.logTrace(CustomPluginLoaderFactory.class.getName(), "Attempting to load [" + _loaderType + ", " + _format + "]");
        
        // Caching the cpl
    	Cache cache = null;
		// If the cache cannot be obtained, the error is logged and the loader is still built, just
		// without caching.
		try {
			cache = CacheManager.getCache(CUSTOM_PLUGIN_LOADER_CACHE_NAME);			
		} catch (CacheException e) {
			AuthenLogger.logError("Cache [" +  CUSTOM_PLUGIN_LOADER_CACHE_NAME + "] caused us an issue.", e);
			// Defaulters to just constructing the pieces.
			e.printStackTrace();
		}

    	// Lookups use a null context. If the cached loader has gone stale, get returns null and
    	// the loader is rebuilt below.
    	if (cache != null && cache.contains(null, _loaderType))
    	{
			try {
				cpl = (CustomPluginLoader)cache.get(null, _loaderType);
			} catch (CacheException e) {
				// Defaulters to just constructing the pieces.
				e.printStackTrace();
			}
    	}
    	
    	// If we don't have one yet (i.e. not in cache yet) then let's construct it.
    	if (cpl == null)
    	{
    		// The PKI type comes from CustomDat. Any other type is read from a properties file
    		// named after the type.
    		if (_loaderType.equals(PKI_PLUGIN))
            {
    			cpl = CustomDat.getCustomDat();
            }
            else
            {
            	// For items that are not already defined then user has specified a file to read....Right now there's only one
            	if (_format == null)
            		throw new GeneralLawsonSecurityException("A config file format is required to load the properties.");
            	// Only the "properties" format is accepted. PROPS_FORMAT_XML is rejected here.
            	if (!_format.equals(PROPS_FORMAT_PROPERTIES))
            		throw new GeneralLawsonSecurityException("Config file format [" + _format + "] is not currently supported.");
            	// At this point we've decided that we do have the right details to instantiate this
                cpl = CustomPluginLoaderFromPropertiesFile.create(_loaderType);
            }
    		
    		// Lastly (if we have the thing) lets stick it in the cache
            if (cpl != null && cache != null)
            {
            	// The cache key is the loader type alone, so a later call for the same type with a
            	// different format gets this cached loader.
            	cache.put(_loaderType, cpl);
            }
    		
    	}

        return cpl;
    }
    
    
    /**
     * Creates a custom plugin loader based on the provided _loaderType. Uses th lawson properties format as the default.
     * @param _loaderType
     * @return
     * @throws GeneralLawsonSecurityException
     */
    public static final CustomPluginLoader getCustomPluginLoader(String _loaderType) throws GeneralLawsonSecurityException
    {
    	// Always asks for the properties format.
    	return get(_loaderType, PROPS_FORMAT_PROPERTIES);
    }


    /**
     * The default loader will be PKI_PLUGIN.
     * @return
     * @throws GeneralLawsonSecurityException
     */
    public static final CustomPluginLoader getCustomPluginLoader() throws GeneralLawsonSecurityException
    {
    	return getCustomPluginLoader(PKI_PLUGIN);
    }

}
