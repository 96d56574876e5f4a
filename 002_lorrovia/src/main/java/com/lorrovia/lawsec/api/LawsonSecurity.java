package com.lorrovia.lawsec.api;

import com.lorrovia.lawrm.rmMetaMgr.IRMContext;
import com.lorrovia.lawrm.util.Configuration;
import com.lorrovia.lawsec.RulesEngine.JSDBObjectFactory;
import com.lorrovia.lawsec.authen.LawsonAuthentication;
import com.lorrovia.lawsec.authen.LawsonSecurityXRef;
import com.lorrovia.lawsec.author.Constants;
import com.lorrovia.lawsec.author.desc.ADMSecurableObjectDescriptor;
import com.lorrovia.lawsec.author.mgr.Attribute;
import com.lorrovia.lawsec.author.mgr.MgrFactory;
import com.lorrovia.lawsec.author.mgr.PersistenceContext;
import com.lorrovia.lawsec.author.mgr.PersistenceMgr;
import com.lorrovia.lawsec.author.mgr.SecurityClass;
import com.lorrovia.lawsec.author.runtime.JSUser;
import com.lorrovia.lawsec.author.runtime.LawsonSecurableException;
import com.lorrovia.lawsec.author.runtime.LawsonSecurityException;
import com.lorrovia.lawsec.author.runtime.LawsonSecurityRuntimeImpl;
import com.lorrovia.lawsec.author.runtime.SecurityScope;
import com.lorrovia.lawsec.cache.RuntimePoolFactory;
import com.lorrovia.lawsec.interfaces.LSFConfiguration;
import com.lorrovia.lawsec.util.ConfigurationFactory;
import com.lorrovia.lawsec.util.LSLogger;
import com.lorrovia.lawsec.util.LawsonConfigurationException;
import com.lorrovia.lawsec.util.LocalizedException;
import com.lorrovia.lawsec.util.ResourceManager;
import com.lorrovia.lawsec.util.Util;
import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.Set;
import java.util.logging.Logger;

import org.apache.commons.pool.impl.GenericKeyedObjectPool;
import org.mozilla.javascript.Context;

/**
 * 
 * Static entry point that loads the Lawson security configuration and the basic
 * security environment, and manages the pool of security runtimes.
 * All state is static, so there is one security environment per
 * java class loader.
 * 
 **/

public class LawsonSecurity {

    /**
     * Get a new runtime seemingly an empty object
     * @return instance of a runtime object
     * @throws LocalizedException
     */
    public static LawsonSecurityRuntime newRuntime() throws LocalizedException {
        return new LawsonSecurityRuntimeImpl();
    }

    /**
     * borrow a runtime from the pool or create a new one
     * @param user
     * @param datasource
     * @return Runtime
     * @throws LocalizedException
     */
    public static LawsonSecurityRuntime borrowRuntime(String user, String datasource) throws LocalizedException {
        LawsonSecurityRuntime runtime = null;
        Logger myLogger = LSLogger.getLogger(LOGGER_NAME);
        // A null pool means the static initializer failed to create it.
        if (_runPool == null){
          LocalizedException e 
          = new LawsonSecurityException(LawsonSecurityException.POOLALLOCATION, new String[]{"Runtime"});
          if (LSLogger.isLoggable(myLogger, LSLogger.SEVERE, null))
              LSLogger.log(myLogger, LSLogger.SEVERE,
                  CLASSNAME, "borrowRuntime",
                  new String[]{user == null ? "null" : user, datasource == null ? "null" : datasource}, null, e);
          throw e;          
        }
        if (user == null) {
          LocalizedException e 
          = new LawsonSecurityException(LawsonSecurityException.BORROWARGERROR, new String[]{"user","null"});
          if (LSLogger.isLoggable(myLogger, LSLogger.SEVERE, null))
              LSLogger.log(myLogger, LSLogger.SEVERE,
                  CLASSNAME, "borrowRuntime",
                  new String[]{user == null ? "null" : user, datasource == null ? "null" : datasource}, null, e);
          throw e;
        }
        if (datasource == null) {
          LocalizedException e 
          = new LawsonSecurityException(LawsonSecurityException.BORROWARGERROR, new String[]{"datasource","null"});
          if (LSLogger.isLoggable(myLogger, LSLogger.SEVERE, null))
              LSLogger.log(myLogger, LSLogger.SEVERE,
                  CLASSNAME, "borrowRuntime",
                  new String[]{user == null ? "null" : user, datasource == null ? "null" : datasource}, null, e);
          throw e;
        }
        try {
            String key = makeKey(user, datasource);
            // If no idle runtime exists for this key, the pool's factory creates one, within the
            // per-key limits.
            runtime = (LawsonSecurityRuntime) _runPool.borrowObject(key);
            ((LawsonSecurityRuntimeImpl)runtime).setBorrowedFlag();
            if (LSLogger.isLoggable(myLogger, LSLogger.FINEST, null)){
              String msg = new StringBuilder()
              .append("Configuration: \n")
              .append("Max Active = ").append(_runPool.getMaxActive()).append("\n")
              .append("Max Idle = ").append(_runPool.getMaxIdle()).append("\n")
              .append("Eviction Thread Time = ").append(_runPool.getMinEvictableIdleTimeMillis()).append("\n")
              .append(key).append(" pool objects: active = ").append(_runPool.getNumActive(key)).append(", idle = ")
              .append(_runPool.getNumIdle(key)).append("\n")
              .append("all pool objects: active = ").append(_runPool.getNumActive()).append(", idle = ")
              .append(_runPool.getNumIdle()).toString();
              String[] params  = new String[] {
                  runtime == null ? "null" : runtime.toString(),
                  key == null ? "null" : key};
              LSLogger.log(myLogger, LSLogger.FINEST,
                  CLASSNAME, "borrowRuntime", params, null, msg);
            }
        } catch (Exception e) {
            if (LSLogger.isLoggable(myLogger, LSLogger.SEVERE, null))
                LSLogger.log(myLogger, LSLogger.SEVERE,
                    CLASSNAME, "borrowRuntime",
                    new String[]{user, datasource}, null, e);
            // Any pool failure, including a factory error, is rethrown as BORROWERROR carrying the
            // cause's message.
            throw new LawsonSecurityException(LawsonSecurityException.BORROWERROR,
                    new String[]{"Runtime", e.getMessage()});
        }
        try {
            // Each borrow binds the runtime to the requested data source and user. A failure is
            // reported as RUNTIMESET.
            runtime.setDataSourceAndUser(datasource, user);
        } catch (LocalizedException e) {
            try {
                _runPool.invalidateObject(makeKey(user, datasource), runtime);
            } catch (Exception ignore) {
            }
            if (LSLogger.isLoggable(myLogger, LSLogger.SEVERE, null))
                LSLogger.log(myLogger, LSLogger.SEVERE,
                    CLASSNAME, "borrowRuntime",
                    new String[]{user, datasource}, null, e);
            throw new LawsonSecurityException(LawsonSecurityException.RUNTIMESET,
                    new String[]{datasource, user});
         }
        return runtime;
    }

    /**
     * return runtime object to pool
     * @param runtime
     */
    public static void returnRuntime(LawsonSecurityRuntime runtime) {
        String key = null;
        Logger myLogger = LSLogger.getLogger(LOGGER_NAME);
        // check if pool exists
        if (_runPool == null) {
            return;
        }
        try {
            if (runtime == null)
                return;
            // The key is rebuilt from the runtime's own user and source, so they must still match
            // the borrow call. Without both, the runtime is dropped and not pooled.
            String user = runtime.getUserName();
            String src = runtime.getDataSourceOrProfileName();
            if (user == null || src == null) {
            	return;
            }
            key = makeKey(user, src);
            _runPool.returnObject(key, runtime);
            if (LSLogger.isLoggable(myLogger, LSLogger.FINEST, null)){
              String msg = new StringBuilder()
              .append("Configuration: \n")
              .append("Max Active = ").append(_runPool.getMaxActive()).append("\n")
              .append("Max Idle = ").append(_runPool.getMaxIdle()).append("\n")
              .append("Eviction Thread Time = ").append(_runPool.getMinEvictableIdleTimeMillis()).append("\n")
              .append(key).append(" pool objects: active = ").append(_runPool.getNumActive(key)).append(", idle = ")
              .append(_runPool.getNumIdle(key)).append("\n")
              .append("all pool objects: active = ").append(_runPool.getNumActive()).append(", idle = ")
              .append(_runPool.getNumIdle()).toString();
              String[] params  = new String[] {
                  runtime == null ? "null" : runtime.toString(),
                  key == null ? "null" : key};
              LSLogger.log(myLogger, LSLogger.FINEST,
                  CLASSNAME, "returnRuntime", params, null, msg);
            }
        } catch (Exception e) {
        	// A runtime that cannot be pooled is released, and the error is only logged, not
        	// thrown.
        	runtime.release();
            if (LSLogger.isLoggable(myLogger, LSLogger.SEVERE, null))
                LSLogger.log(myLogger, LSLogger.SEVERE,
                    CLASSNAME, "returnRuntime", 
                    new String[]{key}, null, e);
        }
    }	

    /**
     * borrow a runtime from the pool or create a new one, based just on the user, ENV active 
     * @param user
     * @return Runtime
     */
    public static LawsonSecurityRuntime borrowRuntimeForEnv(String user) throws LocalizedException {
    	// "ENV" matches ENV_DS, giving keys like "u1__ENV__".
    	return borrowRuntimeForProfile(user, "ENV");
    }

    /**
     * borrow a runtime from the pool or create a new one, based on the user and a profile
     * @param user
     * @param profileId
     * @return Runtime
     */
    public static LawsonSecurityRuntime borrowRuntimeForProfile(String user, String profileId) throws LocalizedException {
        LawsonSecurityRuntime runtime = null;
        Logger myLogger = LSLogger.getLogger(LOGGER_NAME);
        if (_runPool == null) {
            LocalizedException e 
              = new LawsonSecurityException(LawsonSecurityException.POOLALLOCATION, new String[]{"Runtime"});
            if (LSLogger.isLoggable(myLogger, LSLogger.SEVERE, null))
                LSLogger.log(myLogger, LSLogger.SEVERE,
                    CLASSNAME, "borrowRuntimeForProfile",
                    new String[]{user == null ? "null" : user}, null, e);
            throw e;          
        }
        if (user == null) {
          LocalizedException e 
          = new LawsonSecurityException(LawsonSecurityException.BORROWARGERROR, new String[]{"user","null"});
          if (LSLogger.isLoggable(myLogger, LSLogger.SEVERE, null))
              LSLogger.log(myLogger, LSLogger.SEVERE,
                  CLASSNAME, "borrowRuntimeForProfile",
                  new String[]{user == null ? "null" : user}, null, e);
          throw e;
        }
        try {
            // The key uses the profile in place of a data source. A null profile fails in makeKey
            // and is reported as BORROWERROR.
            String key = makeKey(user, profileId);
            runtime = (LawsonSecurityRuntime) _runPool.borrowObject(key);
            ((LawsonSecurityRuntimeImpl)runtime).setBorrowedFlag();
            if (LSLogger.isLoggable(myLogger, LSLogger.FINEST, null)){
              String[] params  = new String[] {
                  runtime == null ? "null" : runtime.toString(),
                  key == null ? "null" : key};
              LSLogger.log(myLogger, LSLogger.FINEST,
                  CLASSNAME, "borrowRuntimeForProfile", params, null, 
                  new StringBuffer().append(key).append(" pool objects: active = ").append(_runPool.getNumActive(key)).append(", idle = ")
                  .append(_runPool.getNumIdle(key)).append("\n")
                  .append("all pool objects: active = ").append(_runPool.getNumActive()).append(", idle = ")
                  .append(_runPool.getNumIdle()).toString());
            }
        } catch (Exception e) {
            if (LSLogger.isLoggable(myLogger, LSLogger.SEVERE, null))
                LSLogger.log(myLogger, LSLogger.SEVERE,
                    CLASSNAME, "borrowRuntimeForProfile",
                    new String[]{user, profileId}, null, e);
            throw new LawsonSecurityException(LawsonSecurityException.BORROWERROR,
                                              new String[]{"Runtime", e.getMessage()});
        }
        try {
          runtime.setProfileAndUser(profileId, user);
        } catch (LocalizedException e) {
            try {
                _runPool.invalidateObject(makeKey(user, profileId), runtime);
            } catch (Exception ignore) {
            }
            if (LSLogger.isLoggable(myLogger, LSLogger.SEVERE, null))
                LSLogger.log(myLogger, LSLogger.SEVERE,
                    CLASSNAME, "borrowRuntimeForProfile",
                    new String[]{user == null ? "null" : user}, null, e);
            throw new LawsonSecurityException(LawsonSecurityException.RUNTIMESET,
                                              new String[]{profileId, user});
         }
        return runtime;
    }

    /**
     * return a "env" runtime object to pool
     * @param runtime
     */
    public static void returnRuntimeForEnv(LawsonSecurityRuntime runtime) {
        String key = null;
        Logger myLogger = LSLogger.getLogger(LOGGER_NAME);
        // check if pool exists
        if (_runPool == null) {
            return;
        }
        try {
            // The profile name is used for the key, to match runtimes borrowed through
            // borrowRuntimeForProfile or borrowRuntimeForEnv.
            String user = runtime.getUserName();
            String src = runtime.getProfileName();
            if (user == null || src == null) {
            	return;
            }
            key = makeKey(user, src);
            _runPool.returnObject(key, runtime);
            if (LSLogger.isLoggable(myLogger, LSLogger.FINEST, null)){
              String[] params  = new String[] {
                  runtime == null ? "null" : runtime.toString(),
                  key == null ? "null" : key};
              LSLogger.log(myLogger, LSLogger.FINEST,
                  CLASSNAME, "returnRuntimeForEnv", params, null, 
                  new StringBuffer().append(key).append(" pool objects: active = ").append(_runPool.getNumActive(key)).append(", idle = ")
                  .append(_runPool.getNumIdle(key)).append("\n")
                  .append("all pool objects: active = ").append(_runPool.getNumActive()).append(", idle = ")
                  .append(_runPool.getNumIdle()).toString());
            }
        } catch (Exception e) {
        	runtime.release();
            if (LSLogger.isLoggable(myLogger, LSLogger.SEVERE, null))
                LSLogger.log(myLogger, LSLogger.SEVERE,
                    CLASSNAME, "returnRuntimeForEnv", 
                    new String[]{key}, null, e);
        }
    }	

    /**
     * Clear runtime pool
     */
    public static void clearRuntimePool(){
      // Needs the pool from the static initializer. This is commons-pool's clear, which drops the
      // idle runtimes of every key.
      _runPool.clear();
    }

    /**
     * Initialize the LawsonSecurity environment
     * Must be called before any other calls
     * @throws LocalizedException 
     */
    public static void initialize() throws LocalizedException {
        Logger myLogger = LSLogger.getLogger(LOGGER_NAME);
        try {
          if (_fInitialized) {
              return;
          }
          // Checks again under the class lock so that two concurrent first calls initialize only
          // once.
          synchronized(LawsonSecurity.class) {
              if (!_fInitialized) {

                  // Initialize the locale
                  ResourceManager.setLocale(Locale.US);
                  
                  // Read in the config file
                  LSFConfiguration tmpConfig = readConfig(false);
                  // The configuration must be cached before the stamps are updated, because
                  // updateLocalTimeStamps reads _cfg.
                  setConfigInCache(tmpConfig);

                  // update local timestamps from the configuration
                  updateLocalTimeStamps();

                  // Initialize the Global scope and the prototypes in it
                  _globalScope = new SecurityScope(null);
                  // The standard objects and the factory export need an entered script context. It
                  // is exited after the export.
                  Context _co = Context.enter();
                  _co.initStandardObjects(_globalScope);
                  initializePrototypes();
                  
                  // Update the default logger
                  LSLogger.updateDefaultLoggerFromConfig(tmpConfig);
                  
                  // Initialize the jsFunctions object
                  JSDBObjectFactory.exportJSDBFactory(_globalScope);
                  Context.exit();
                  
                  // The flag is set last, so an exception above leaves it false and a later call
                  // tries again.
                  _fInitialized = true;
              }
          }
        } catch (LocalizedException e) {
            if (LSLogger.isLoggable(myLogger, LSLogger.SEVERE, null))
              LSLogger.log(myLogger, LSLogger.SEVERE, CLASSNAME, "initialize",
                  null, null, "Failed to initialize Ldap");
            throw e;
        }
    }

    /**
     * Initialize the LawsonSecurity environment with a 
     * specific instance name
     * 
     * @param instance
     * @throws LocalizedException
     */
    public static void initialize(String instance) throws LocalizedException {
      // The instance name is also used by every later configuration reload. It affects the first
      // load only if initialization has not happened yet.
      _instance = instance;
      initialize();
    }

    /* read the configuration file */
    private static LSFConfiguration readConfig(boolean reset)
        	    throws LocalizedException {
		LSFConfiguration cfg = ConfigurationFactory
		        .getConfiguration(_instance);

		// configure persistence (if we need to)
		if (!reset) {
		    // Persistence is configured only on the first read. Reloads from getConfig pass true
		    // and leave it as is.
		    PersistenceMgr.setPersistenceConfig(cfg);
		}
		return cfg;
    }

    /* set the last ClearCacheRequest time */
    private static void updateClearCacheRequest(LSFConfiguration cfg)
	        throws LocalizedException {
        try {
            String tmpObj = (String) cfg.getProperty("CLEAR_CACHE_REQUEST");
		    if (tmpObj != null) {
		        // A missing property leaves the local stamp unchanged. The lookup failing becomes
		        // a LawsonSecurityException.
		        _clearCacheRequest = Double.parseDouble(tmpObj);
		    }
		} catch (GeneralLawsonSecurityException e) {
			throw new LawsonSecurityException(
			    "Could not find property (CLEAR_CACHE_REQUEST)");
		}
    }

    /* set the last modified on value */
    private static void updateModOn(LSFConfiguration cfg) throws LocalizedException {
        try {
			String tmpObj = (String) cfg.getProperty("MODIFIEDON");
			if (tmpObj != null) {
			     _modifiedOn = Double.parseDouble(tmpObj);
			}
        } catch (GeneralLawsonSecurityException e) {
            throw new LawsonSecurityException(
                "Could not find property (MODIFIEDON)");
        } 
    }

    /**
     * Gets the executing configuration object.
     * @return the configuration, or null if it can't be retrieved (a serious error event already took place)
     */
    public static LSFConfiguration getConfig() {

        Logger myLogger = LSLogger.getLogger(LOGGER_NAME);
        LSFConfiguration cfg = null;
        boolean reset = false;
        
        try {
            // let's just see if our current copy is good.
            cfg = getConfigFromCache();
            if (cfg == null) {
                // Checks again under the lock so that only one thread reloads an expired
                // configuration, and the others reuse its result.
                synchronized(_cfgLock) {
                    // get it again, maybe someone got in while were waiting.
                    cfg = getConfigFromCache();
                    if (cfg == null) {
                        cfg = readConfig(true);
                        setConfigInCache(cfg);
                        reset = true;
                    }
                }
                // notify the system outside the synchronized block
                if (reset) {
                    // The stamp and logger updates run after the lock is released, and only in the
                    // thread that did the reload.
                    updateLocalTimeStamps();
                    LSLogger.updateDefaultLoggerFromConfig(cfg);
                }
            }
        } catch (LocalizedException e) {
            if (LSLogger.isLoggable(myLogger, LSLogger.SEVERE, null))
                LSLogger.log(myLogger, LSLogger.SEVERE,
                    CLASSNAME, "getConfig",
                    null, null, e);
        }
        return cfg;
    }

    private static LSFConfiguration getConfigFromCache() throws LocalizedException {
        // An elapsed cache interval counts as a miss, and getConfig then rereads the
        // configuration.
        if (_cfg == null || _cfg.hasCacheIntervalElapsed()) {
            return null;
        }
        return _cfg;
    }

    private static void setConfigInCache(LSFConfiguration cfg) {
        _cfg = cfg;
    }

    /**
     * set the last time stamps from the persistence configuration -- in some cases
     * this clears the manager cache
     */
    private static void updateLocalTimeStamps() throws LocalizedException {

        try {
            // There are three cases. If both stamps changed, the manager cache is cleared and both
            // local stamps are updated. If only the modified-on stamp changed, only it is updated
            // and the cache is kept. If only the clear request changed, the cache is cleared and
            // that stamp is updated. The manager cache is cleared only when the clear-request
            // stamp differs.
            if (_modifiedOn != _cfg.getModifiedOn()) {
                if (_clearCacheRequest != _cfg.getClearCacheRequest()) {
                    // re-read the cache stuff
                    MgrFactory.clearCache(_cfg);
                    updateClearCacheRequest(_cfg);
                }
                // Update the local modified on time stamp
                updateModOn(_cfg);
            } else if (_clearCacheRequest != _cfg.getClearCacheRequest()) {
                // re-read the cache stuff
                MgrFactory.clearCache(_cfg);
                updateClearCacheRequest(_cfg);
             }
        } catch (GeneralLawsonSecurityException e) {
            throw new LawsonSecurityException(
                "Could not retrieve ModifiedOn value");
        }
    }

    /**
     * Initialize security objects
     * @throws LocalizedException
     */
    private static void initializePrototypes() throws LocalizedException {
        // Initialize JSUser class
        JSUser.initPrototype();
    }
    
    /**
     * Get the global scope for use in rhino
     * @return global scope object
     */
    public static SecurityScope getGlobalScope() {
        return _globalScope;
    }

    /**
     * Get the Server checking status value
     * @return status of server checking
     * @throws LocalizedException
     */
    public static String getServerCheckingStatus() throws LocalizedException {
        try {
            return getConfig().getServerCheckingStatus();
        } catch (GeneralLawsonSecurityException e) {
            throw new LawsonConfigurationException(
                "Could not retrieve serverCheckingStatus");
        }
    }

    /**
     * Returns true if server checking is on.
     * @return true if server checking is on; false, if off
     * @throws LocalizedException
     */
    public static boolean isServerCheckingOn() throws LocalizedException {
        boolean serverOn = false;
        if (getConfig().isServerCheckingOn()) {
            serverOn = true;
        }
        return serverOn;
    }

    /**
     * Gets the checking status of the given data source, or the server
     * checking status if server checking is off
     * @param DataSrc 
     * @return status of data source checking
     * @throws LocalizedException
     */
    public static String getDataSrcCheckingStatus(String DataSrc)
        throws LocalizedException {
        String serverStatus = null;
        LSFConfiguration cfg = getConfig();
        try {
            // With server checking off, the server status is returned for every data source.
            if (!cfg.isServerCheckingOn()) {
                serverStatus = cfg.getServerCheckingStatus();
                return serverStatus;
            }
        } catch (GeneralLawsonSecurityException e) {
            throw new LawsonConfigurationException(
                "Could not retrieve serverCheckingStatus");
        }
        serverStatus = cfg.getDataSrcCheckingStatus(DataSrc);
        return serverStatus;
    }
    
    /**
     * Gets the data source checking of ds
     * @param DataSrc the data source name
     * @return true if server and data source checking are on, false otherwise
     * @throws LocalizedException
     */
    public static boolean isDataSrcCheckingOn(String DataSrc)
        throws LocalizedException {
        boolean serverStatus = false;
        LSFConfiguration cfg = getConfig();
        if (!cfg.isServerCheckingOn()) {
            serverStatus = false;
            return serverStatus;
        }
        serverStatus = cfg.isDataSrcCheckingOn(DataSrc);
        return serverStatus;
    }
    
    /**
     * Gets the security checking status of the runtime's data source
     * @param runtime the runtime object which holds the data source
     * @return true if the runtime has no data source or server and data source
     *  checking are on, false otherwise
     * @throws LocalizedException
     */
    public static boolean isSecStatusOn(LawsonSecurityRuntimeImpl runtime) 
        throws LocalizedException {
        String dataSrcName = runtime.getDataSourceName();
        // A runtime with no data source counts as checking on, and the configuration is not
        // consulted.
        if(dataSrcName==null){
            return true;
        }
        LSFConfiguration cfg = getConfig();
        if (!cfg.isServerCheckingOn()) {
            return false;
        }
        else{
            return cfg.isDataSrcCheckingOn(dataSrcName);
        }

    }    

    /**
     * Gets System checking status of DataSrc, System
     * @param DataSrc data source
     * @param System system name
     * @return status of system checking
     * @throws LocalizedException
     */
    public static String getSystemCheckingStatus(String DataSrc, String System)
        throws LocalizedException {
        String lStatus;
        LSFConfiguration cfg = getConfig();

        try {
            lStatus = cfg.getServerCheckingStatus();
        } catch (GeneralLawsonSecurityException e) {
            throw new LawsonConfigurationException(
                "Could not retrieve serverCheckingStatus");
        }

        // The levels cascade: server, then data source, then system. The next level is consulted
        // only while the status is "PROCESS_RULES". Any other server status is returned without
        // reading data source settings.
        if (!lStatus.equals("PROCESS_RULES")) {
            return lStatus;
        }

        lStatus = cfg.getDataSrcCheckingStatus(DataSrc);
        if (!lStatus.equals("PROCESS_RULES")) {
            return lStatus;
        }

        return cfg.getSystemCheckingStatus(DataSrc, System);
    }

    /**
     * Gets System checking of DataSrc, System
     * @param DataSrc the Data Source
     * @param System the system
     * @return true if system checking is on, false otherwise
     * @throws LocalizedException
     */
    public static boolean isSystemCheckingOn(String DataSrc, String System) 
        throws LocalizedException  {
        boolean status = false;
        LSFConfiguration cfg = getConfig();

        // System checking is on only when server, data source and system checking are all on. The
        // later checks are skipped once one is off.
        if (cfg.isServerCheckingOn() && cfg.isDataSrcCheckingOn(DataSrc)) {
            status = cfg.isSystemCheckingOn(DataSrc, System);
            return status;
        } else {
            status = false;
            return status;
        }
    }

    /**
     * Gets the associated SecurableObjectDescriptor class for the given SecurableObjectSpec.
     * The descriptor class is looked up by object type, and an object of that class is
     * created from the spec and the context.
     *
     * @param sospec The SecurableObjectSpec that defines the object.
     * @param sysType The secured system type (e.g. "ADM")
     * @param context PersistenceContext that is used to create ADM descriptor objects
     *  that will access to menu structure
     * @return SecurableObjectDescriptor object representing the given key
     * @throws LocalizedException if the type or class is missing or the descriptor can't be created
     */

    public static SecurableObjectDescriptor getSecurableObjectDescriptor(SecurableObjectSpec sospec, String sysType, 
            PersistenceContext context) throws LocalizedException {

        Logger myLogger = LSLogger.getLogger(LOGGER_NAME);
        SecurableObjectDescriptor secObjDesc = null;
        String className;
        Class curSecObjClass;
        Constructor secObjConstructor;
     
        // The type is upper-cased, so the mapping lookup ignores the case of OBJECT_TYPE. A blank
        // type is rejected.
        String objType = ((String)sospec.getProperty("OBJECT_TYPE")).toUpperCase();
        if ( objType == null || objType.trim().equals("")) {
            throw new LawsonSecurableException("util", "BADARG", new String[]{"(objType=null)"});
        }

        className = SecurableObjectMapping.getDescClassName(objType);
        if (className == null || className.equals("")) {
            throw new LawsonSecurableException("util", "BADARG", new String[]{"(className=null)"});
        }
        
        // dynamically instantiate the descriptor
        try {
            curSecObjClass = Class.forName(className);
            // Each descriptor class must have a public constructor taking (SecurableObjectSpec,
            // PersistenceContext).
            secObjConstructor = curSecObjClass.getConstructor(new Class[] {SecurableObjectSpec.class, PersistenceContext.class});
            secObjDesc = (SecurableObjectDescriptor) secObjConstructor.newInstance(new Object[] {sospec, context});
            // wrap ADM descriptors (other than reference tables) to make them profile aware
            if ((sysType.equals("ADM")) && !objType.equals("LES_INSTANCE")){
                String profileID = (String)sospec.getProperty("PROFILE");
                if (!secObjDesc.getDescType().equals("RT")){
                    secObjDesc = new ADMSecurableObjectDescriptor(secObjDesc, profileID);
               }
            }
        } catch (Exception e){
              // Every failure here becomes INSTANTIATION_ERROR naming the class, including a
              // reflection error, a constructor exception, or a null sysType. LES_INSTANCE objects
              // are never wrapped.
              throw new LawsonSecurableException("INSTANTIATION_ERROR",
                                                 new String[]{className, Util.getExceptionDetails(e)});
        }
        if (LSLogger.isLoggable(myLogger, LSLogger.FINEST, null))
            LSLogger.log(myLogger, LSLogger.FINEST,
                CLASSNAME, "getSecurableObjectDescriptor", null, null,
                ", objName=" + sospec.getProperty("OBJECT_NAME") +
                ", objType=" + sospec.getProperty("OBJECT_TYPE") +
                ", defProdline=" + sospec.getProperty("DEFPRODLINE") +
                ": return " + secObjDesc);
        return secObjDesc;
    }

     /**
     * Generic method to get the access status for the secusec. 
     * Status can be DELETED, ALL_ACCESS, NO_ACCESS, or RULE
     * This method navigates through all the parent class attributes to find the attribute
     * @return status - return value can be "DELETED", "ALL_ACCESS", "NO_ACCESS", or "RULE"
     * @throws LocalizedException
     */

    public static String getStatus (String SUName, SecurityClass curClassObj, PersistenceContext context) throws LocalizedException {
        // Returns null when SUName or the class is null, when SUName is not among the collected id
        // strings, or when no class in the chain holds the attribute.
        Attribute curAttr = null;
        String ctxAsString = null;
        String status = null;
        SecurityClass parentClass = null;
        SecurityClass baseClass = null;
        String[] parentClassAttrList = null;

        if (SUName != null) {
            String[] curClassAttrList = null;
            if (curClassObj != null) {
                ArrayList attrList = new ArrayList();
                parentClass = curClassObj.getParentSecClass();
                curClassAttrList = curClassObj.getAllIdStrings();
                // Only the current class's empty list is treated as null. Empty ancestor lists are
                // kept.
                if (curClassAttrList == null || curClassAttrList.length < 1) {
                    curClassAttrList = null;
                }
                if (parentClass != null) {
                    parentClassAttrList = parentClass.getAllIdStrings();
                }

                if ((curClassAttrList != null)) {
                    for (int curAttr2 = 0; curAttr2 < curClassAttrList.length; curAttr2++) {
                        attrList.add(curClassAttrList[curAttr2]);
                    }
                    if ((parentClassAttrList != null)) {
                        baseClass = parentClass;
                        // Walks up the ancestors and skips ids already collected. The walk stops
                        // at the first ancestor whose id list is null. An ancestor with an empty
                        // list adds nothing, and the walk goes on.
                        while (parentClassAttrList != null) {
                            for (int prtAttr=0; prtAttr < parentClassAttrList.length; prtAttr++) {
                                if (!attrList.contains(parentClassAttrList[prtAttr])) {
                                    attrList.add(parentClassAttrList[prtAttr]);
                                }
                            }
                            baseClass = baseClass.getParentSecClass(); 
                            if ((baseClass) != null) {
                                parentClassAttrList = baseClass.getAllIdStrings();
                            } else {
                                parentClassAttrList = null;
                            }
                        }
                    }
                } else {
                    // When the current class has no ids, the ancestors' ids are added as they are,
                    // without the duplicate check used above.
                    if ((curClassAttrList == null)) {
                        if ((parentClassAttrList != null)) {
                            baseClass = parentClass;
                            while (parentClassAttrList != null) {
                                for (int curAttr2=0; curAttr2 < parentClassAttrList.length; curAttr2++) {
                                    attrList.add(parentClassAttrList[curAttr2]);
                                }
                                baseClass = baseClass.getParentSecClass(); 
                                if ((baseClass) != null) {
                                    parentClassAttrList = baseClass.getAllIdStrings();
                                } else {
                                    parentClassAttrList = null;
                                }
                            }
                        }
                    }
                }

                // Each entry equal to SUName repeats the attribute lookup, and the last match sets
                // the result. The loop does not stop at the first match. parentClass is advanced
                // by the walk below, so a repeated lookup resumes from where the previous one
                // stopped.
                for (int i = 0; i < attrList.size(); i++) {
                    if ((SUName.equals(attrList.get(i)))) {
                        curAttr = curClassObj.getAttribute(SUName);
                        if ((curAttr == null)) {
                            while (parentClass != null && curAttr == null) {
                                curAttr = parentClass.getAttribute(SUName);
                                if ((curAttr) == null) {
                                    parentClass = parentClass.getParentSecClass();
                                }
                            }
                        }   
                        if ((curAttr != null)) {  
                            // Value types 8, 10 and 11 map to named statuses. Every other type is
                            // reported as "RULE".
                            switch(curAttr.getValueType()) {
                                case Constants.TYPE_DELETED: // DELETED
                                    status = "DELETED";
                                    break;
                                case Constants.TYPE_ALL_ACCESS: // ALL_ACCESS
                                    status = "ALL_ACCESS";
                                    break;
                                case Constants.TYPE_NO_ACCESS: // NO_ACCESS
                                    status = "NO_ACCESS";
                                    break;
                                default: // all others
                                    status = "RULE";
                                    break;
                            }
                        }
                    }
                }
            }
        }
        return status;
    }


     /**
     * Finds the logging directory based upon the system environment.
     * @return logging directory.
     */
    public static final String getLogDirectory() {
        String logDir = null;
        // For example, a lawdir of "/law" gives "/law/system" where the separator is "/".
        logDir = getServerList().getProperty("com.lorrovia.lawdir") + 
                      File.separator + "system";
        return logDir;
    }

    /**
     * Get the server list from the properties file
     * @return the server properties, or null if they can't be read
     */
    public static Properties getServerList() {
    InputStream propsfile; 
      // The properties are read once and then served from this cache.
      if (_props != null) {
        return _props;
      }
    try {
        // Looked up on the class path through this class's loader.
        propsfile = LawsonSecurity.class.getClassLoader().
          getResourceAsStream(SERV_PROP_FILE);
        if (propsfile != null) {
        _props = new Properties();
        _props.load(propsfile);
        propsfile.close();
          }
        } catch (IOException e) {
          return null;
        }
      String tmpStr = _props.getProperty("com.lorrovia.lawdir");
      if (tmpStr != null && tmpStr.trim().equals("")) {
        //NLS_ENABLE
      }
      return _props;
    }

    /**
     * The borrow and return paths both build their keys here, so a returned runtime lands in the
     * same per-key sub-pool it was borrowed from.
     */
    private static String makeKey(String user, String source){
        Logger myLogger = LSLogger.getLogger(LOGGER_NAME);
        if (LSLogger.isLoggable(myLogger, LSLogger.FINEST, user))
            LSLogger.log(myLogger, LSLogger.FINEST,
                CLASSNAME, "makeKey", null, null,
                "user=" + (user == null ? "null" : user) + ", "  +
                "dataSrc=" + (source == null ? "null" : source)
            );
        // Pool key: the user as given, then the source trimmed and upper-cased, each followed by
        // "__". For example, user "u1" with source " prod " gives "u1__PROD__". User names are
        // case-sensitive in the key and sources are not. The source must be non-null, because
        // trim() is called on it.
        return user + "__" + source.trim().toUpperCase() + "__";
    }
    
    /**
     * Refresh the RM cache
     * @throws LocalizedException
     */
    public static void refreshRMCache() throws LocalizedException {
        // get the RM date meta cache modified on
        double rmModifiedOn = _cfg.getRMModifiedOn();
        // Refreshes only when the configuration's RM stamp is newer than the last refresh made
        // here, which starts at 0. It reads _cfg directly, without the reload check in getConfig,
        // so it needs initialize to have run.
        if (_rmLastRefresh < rmModifiedOn) {
            // if refresh cycle Lawson security was not the last to refresh
            // do the refresh
            // get a persistence context to get to rm meta 
            PersistenceContext context = PersistenceMgr.instance().getMinimalContext();
            //get the connection from the context and cast to proper type
            try{
                IRMContext _rmCtx = (IRMContext) context.getRmConnection();
                // refresh RM metadata & clear cache
                _rmCtx.refreshMetaDataAndClearCache();
            }
            catch (Exception e){
                LocalizedException le =
                    new LawsonSecurityException(LawsonSecurityException.RM_CACHE_REFRESH_EXCEPTION,
                                                new String[]{"LawsonSecurity"});
                // The stamp below is not advanced on failure, so the next call tries the refresh
                // again.
                throw le;                                               
            }
            //release the context
            context.release();
            //update the last time LawsonSecurity refresh the cache
            _rmLastRefresh = rmModifiedOn;
        }
        
    }


	/**
	 * Gets the security checking status of the server and, if rules are
	 * processed, of the given data source and category.
	 *
	 * @param dataSrc
	 * @param category
	 * @return status of data source checking
	 * @throws LocalizedException
	 */
	public static String getSecCheckStatus(String dataSrc, String category)
			throws LocalizedException {
		LSFConfiguration cfg = getConfig();
		String status;
		try {
			status = cfg.getServerCheckingStatus();
			// The cascade is the same as in getSystemCheckingStatus, but a null dataSrc or
			// category stops it at the level above. For example, a data source with a null
			// category returns the data source status.
			if(status.equals("PROCESS_RULES") && dataSrc != null) {
				status = cfg.getDataSrcCheckingStatus(dataSrc);
				if(status.equals("PROCESS_RULES") && category != null) {
					status = cfg.getSystemCheckingStatus(dataSrc, category);
				}
			}
		} catch (GeneralLawsonSecurityException e) {
			throw new LawsonConfigurationException(
					"Could not retrieve serverCheckingStatus");
		}
		return status;
	}

	
	/**
	 * Return the highest level access allowed for a user to access a table.
	 * Returns 0=allow all, 1=deny all, 2=allow some or deny some.
	 *
	 * @param rmID
	 * @param dataSrc
	 * @param table
	 * @return int
	 */
	public static int getDBAccessForTable(String rmID, String dataSrc,
			String table) throws LocalizedException {
		// Starts at 1 (deny all), so a null or empty action set reports deny all.
		int ruleType = 1;
		LawsonSecurityRuntime runTime = null;
		Logger myLogger = LSLogger.getLogger(LOGGER_NAME);
		
		if (rmID == null) {
			LocalizedException e = new LawsonSecurityException(
				LawsonSecurityException.BORROWARGERROR,
      			new String[] { "user", "null" });
			if (LSLogger.isLoggable(myLogger, LSLogger.SEVERE, null)) {
				LSLogger.log(myLogger, LSLogger.SEVERE, CLASSNAME,
					"getDBAccessForTable",
					new String[] { rmID == null ? "null" : rmID }, null, e);
			}
			throw e;
        }  
		if (dataSrc == null) {
			LocalizedException e = new LawsonSecurityException(
				LawsonSecurityException.BORROWARGERROR,
				new String[] { "dataSrc", "null" });
			if (LSLogger.isLoggable(myLogger, LSLogger.SEVERE, null)) {
				LSLogger.log(myLogger, LSLogger.SEVERE, CLASSNAME,
					"getDBAccessForTable",
					new String[] { dataSrc == null ? "null" : dataSrc }, null, e);
			}
			throw e;
		}
		if (table == null) {
			LocalizedException e = new LawsonSecurityException("BADARG",
				new String[] { "table", "null" });
			if (LSLogger.isLoggable(myLogger, LSLogger.SEVERE, null)) {
				LSLogger.log(myLogger, LSLogger.SEVERE, CLASSNAME,
					"getDBAccessForTable", 
					new String[] { table == null ? "null" : table }, null, e);
			}
			throw e;
		}
		
		// The data source is upper-cased before binding. makeKey upper-cases it again for the key,
		// so the key is the same either way.
		runTime = borrowRuntime(rmID, dataSrc.toUpperCase());
		Set allowedActions = null;
		boolean lookedUp = false;
		try {
			allowedActions = runTime.getPossibleAllowedActionsForTable(table);
			lookedUp = true;
		} finally {
			if (!lookedUp) {
				returnRuntime(runTime);
			}
		}
		if (allowedActions == null) {
			returnRuntime(runTime);
			return ruleType;
		} else {
			Iterator iter = allowedActions.iterator();
			String rule;
			// ALL_ACCESS and NO_ACCESS each overwrite the result, so among only those two the one
			// the iterator returns last decides. Any other rule gives 2 and ends the scan.
			while (iter.hasNext()) {
				rule = (String) iter.next();
				if (rule.equalsIgnoreCase("ALL_ACCESS")) {
					ruleType = 0;
				} else if (rule.equalsIgnoreCase("NO_ACCESS")) {
					ruleType = 1;
				} else {
					ruleType = 2;
					break;
				}
			}
		}
		//return the runtime to the pool
		returnRuntime(runTime);
		return ruleType;
	}

	
	/**
	 * Get a list of database login names associated with the Lawson service user
	 * @param serviceName the service name of the Lawson user
     * @return a List of database login names
	 * @throws LocalizedException 
 	 */
	public static List getDatabaseLoginNameList(String serviceName) throws LocalizedException {
		List userNames = null;
		Logger myLogger = LSLogger.getLogger(LOGGER_NAME);
		LawsonSecurityXRef xref = LawsonAuthentication.getXRefInstance();
		try {
			// A lookup failure is logged and null is returned. It is not thrown.
			userNames = xref.getDatabaseLoginNameList(serviceName);
		} catch (LocalizedException e) {
			if (LSLogger.isLoggable(myLogger, LSLogger.SEVERE, null)) {
				LSLogger.log(myLogger, LSLogger.SEVERE, CLASSNAME,
					"getDatabaseLoginNameList",	null, null, e);
			}
		}
		return userNames;
	}
	
	
	/**
	 * Gets a list of RMIDs associated with the database service
	 * @param serviceName the database user name
     * @return a List of RMIDs 
	 * @throws LocalizedException 
	 */
	public static List getRMIDListForDBService(String serviceName) throws LocalizedException {
		List userNames = null;
		Logger myLogger = LSLogger.getLogger(LOGGER_NAME);
		LawsonSecurityXRef xref = LawsonAuthentication.getXRefInstance();
		try {
			// A lookup failure is logged and null is returned. It is not thrown.
			userNames = xref.getRMIDListForDBService(serviceName);
		} catch (LocalizedException e) {
			if (LSLogger.isLoggable(myLogger, LSLogger.SEVERE, null)) {
				LSLogger.log(myLogger, LSLogger.SEVERE, CLASSNAME,
					"getRMIDListForDBService", null, null, e);
			}
		}
		return userNames;
	}
	
	/**
	 * Gets the data source name for a runtime that is based on userID and
	 * profileID
	 * @return RM datasource name
	 */
	public static String getDataSrcForRM(){
		return RM_DS;
	}
	
    /**
	 * Gets the data source name for a runtime that is based on userID and
	 * profileID
	 * @return ADM datasource name
	 */
	public static String getDataSrcForADM(){
		return ADM_DS;
	}	
	
	/**
	 * Gets the data source name for a runtime that is based on userID and
	 * profileID
	 * @return ENV datasource name
	 */
	public static String getDataSrcForENV(){
		return ENV_DS;
	}
	
    // Private elements
	
    private static LSFConfiguration _cfg = null;
    /**
     * Starts at -1, so the first comparison in updateLocalTimeStamps differs from any stamp other
     * than -1.
     */
    private static double _modifiedOn = -1; // last mod time
    private static double _rmLastRefresh = 0; // last time LawsonSecurity has refresh RM cache
    private static double _clearCacheRequest = 0; // last time cache was cleared
    private static boolean _fInitialized = false;
    private static String _instance = null;
    private static final String SERV_PROP_FILE = "lsservice.properties"; //$NON-NLS-1$
    private static Properties _props = null;
    private static SecurityScope _globalScope = null;
	private static final String CLASSNAME = "com.lorrovia.lawsec.api.LawsonSecurity";
	private static final String LOGGER_NAME = "com.lorrovia.lawsec.api";
    protected static final String WhatStr = "$Id: LawsonSecurity.java,v 1.34.6.1.2.6 2009/06/04 21:15:06 devuser Exp $";
    /**
     * A separate lock from the class lock taken by initialize, so reloads do not wait on
     * initialization.
     */
    private static Object _cfgLock = new Object(); // lock for reloading the configuration
    private static GenericKeyedObjectPool _runPool = null;
	
	// Interface constants
    public static final String PROCLEVEL = "PROCLEVEL";
    public static final String COMPANY = "COMPANY";
    public static final String PROCCESS_LEVEL = "PROCESS-LEVEL";      
    public static final String HREMP = "HREMP";
    public static final String SEC_LOCATION = "SEC-LOCATION";  
    public static final String SEC_LEVEL = "SEC-LEVEL";

    private static final String RM_DS   = "DEFAULT"; //NOPMD - allow field name duplicates
    private static final String ADM_DS 	= "ADM"; //NOPMD - allow field name duplicates
    private static final String ENV_DS 	= "ENV"; //NOPMD - allow field name duplicates

    static {
        // pool parameters
        int maxActive = 1000; // Maximum number of active runtime elements
        // The defaults give 5-minute eviction runs that test up to 5 idle runtimes and evict those
        // idle for at least 5 minutes (300000 ms).
        int maxIdle = 100; // Maximum number of idle runtime elements 
        int timeBetweenEvictionRuns = 300000; // (milliseconds)
        int minEvictableIdleTime = 300000; // (milliseconds)
        int nbrTestPerEvictionRun = 5; 

        // read properties from file
        Properties prop = new Properties();
        try {
            URL u = Configuration.class.getClassLoader().getResource("lsservice.properties");
            if (u == null) {
                throw new IOException("Unable to open file " + "lsservice.properties" + " not found in classpath");
            }
            // If the resource cannot be read, the IOException is caught and every pool value keeps
            // its default.
            InputStream is = u.openStream();
            prop.load(is);
            is.close();
            // Properties are parsed in order. A missing or non-numeric one stops reading at that
            // point: values parsed before it keep their file value, and the rest keep their
            // defaults.
            maxActive = Integer.parseInt(prop.getProperty("pool.MaxActive"));
            maxIdle = Integer.parseInt(prop.getProperty("pool.MaxIdle"));
            timeBetweenEvictionRuns = Integer.parseInt(prop.getProperty("pool.TimeBetweenEvictionRunsMillis"));
            minEvictableIdleTime = Integer.parseInt(prop.getProperty("pool.MinEvictableIdleTimeMillis"));
            nbrTestPerEvictionRun = Integer.parseInt(prop.getProperty("pool.NumTestsPerEvictionRun"));
        } catch (FileNotFoundException ignore) {
        } catch (IOException ignore) {
        } catch (NumberFormatException ignore){
        }
        // create and initialize runtime pool
        try {
              // If creating or configuring the pool fails, _runPool stays null. The borrow methods
              // then throw POOLALLOCATION, and the return methods do nothing.
              _runPool  = new GenericKeyedObjectPool(new RuntimePoolFactory());
              // In this keyed pool, the active and idle limits apply per key, that is, per user
              // and source pair.
              _runPool.setMaxActive(maxActive);
              _runPool.setMaxIdle(maxIdle);
              _runPool.setTimeBetweenEvictionRunsMillis(timeBetweenEvictionRuns);
              _runPool.setMinEvictableIdleTimeMillis(minEvictableIdleTime);
              _runPool.setNumTestsPerEvictionRun(nbrTestPerEvictionRun);
        } catch (Exception e){
              _runPool = null;
        }

    }

    
}
