/*
 * Finds and builds the security implementations at run time. Each lookup picks a class loader from
 * a security context or from the current thread, reads every "authenprovider.properties" resource
 * it can see, takes a class name from a property key (or falls back to built-in names), and
 * creates the class through reflection. Several results are kept in static fields: manager
 * factories per class loader, a single web authenticator tied to the last service name, and a
 * lazily created principal resolver. With a non-null context, class loader selection itself calls
 * getManagerFactory() with no context, so that must work on the thread's own loader first. The
 * remaining methods build security assertion contexts signed with the current transient key, and
 * read their fields after a null check.
 */
package com.lorrovia.security.spi;

import com.lorrovia.common.util.logging.Message;
import com.lorrovia.security.authen.AuthenConstants;
import com.lorrovia.security.authen.CustomDat;
import com.lorrovia.security.authen.LawsonAuthentication;
import com.lorrovia.security.authen.LawsonEnvironmentDirectoryManagerRemoteImpl;
import com.lorrovia.security.authen.LawsonOSAuthenticatorImpl;
import com.lorrovia.security.authen.LawsonProgrammaticAuthenticatorImpl;
import com.lorrovia.security.authen.RemoteOSAuthenticatorImpl;
import com.lorrovia.security.authen.SecurityAuthenException;
import com.lorrovia.security.authen.TransientKey;
import com.lorrovia.security.common.CommonMessages;
import com.lorrovia.security.common.Util;
import com.lorrovia.security.common.logging.ISecurityProfiler;
import com.lorrovia.security.common.logging.Logger;
import com.lorrovia.security.common.logging.NoopSecurityProfiler;
import com.lorrovia.security.common.logging.SecurityMessageProducer;
import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;
import com.lorrovia.security.interfaces.InterfaceMessages;
import com.lorrovia.security.interfaces.LawsonOSAuthenticator;
import com.lorrovia.security.interfaces.LawsonPrincipalResolver;
import com.lorrovia.security.interfaces.LawsonProgrammaticAuthenticator;
import com.lorrovia.security.interfaces.LawsonWebAuthenticator;
import com.lorrovia.security.interfaces.SecurityContext;
import com.lorrovia.security.interfaces.managers.LawsonContextManager;
import com.lorrovia.security.interfaces.managers.LawsonEnvironmentDirectoryManager;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * The CommonAuthenticationFactory class is the authentication factory for the Lawson Security API. It provides access to
 * the primary security interface, LawsonWebAuthenticator.
 */
public class CommonAuthenticationFactory 
{
    /**
     * Looked up with getResources, so every copy visible to the loader is read in loader order,
     * and the first copy that holds the wanted key wins.
     */
    public static final String AUTHEN_PROVIDER_RESOURCE_FILE_NAME     = "authenprovider.properties";

    /**
     * Used as the lookup key into CustomDat, both for the custom jar list and for the list of
     * implementing class names.
     */
    public static final String PRINCIPAL_RESOLVER_INTERFACE         = "com.lorrovia.security.spi.LawsonPrincipalResolver";
    /**
     * Used when CustomDat lists no implementing class for the resolver interface.
     */
    public static final String DEFAULT_PRINCIPAL_RESOLVER            = "com.lorrovia.security.spi.LawsonPrincipalResolverImpl";
    
    /**
     * Candidate manager factory classes, tried in order. Slot 0 is overwritten with the
     * "managerfactoryKey" value from the properties, and because the array is static, that value
     * stays in place for later calls and for other class loaders.
     */
    private static String managerFactoryImpls[] = {null, "com.lorrovia.security.authen.ManagerFactoryLMImpl",
                                                   "com.lorrovia.lawsec.authen.ManagerFactoryLSFImpl",
                                                   "com.lorrovia.security.authen.ManagerFactoryRemoteImpl"};
    /**
     * Candidate web authenticator classes. Slot 0 takes the "webAuthenticatorKey" property value
     * and, as with the manager factory list, keeps it across calls.
     */
    private static String webAuthenticatorImpls[] = {null, "com.lorrovia.security.authen.LawsonWebAuthenticatorImpl"};

    private static String profilerName = null;

    private static String resolverName   = null;
    private static Class  resolverClass = null;
    private static Constructor resolverConstructor = null;
    /**
     * Created at most once by getPrincipalName under resolverLock. Being volatile, an instance
     * published by one thread is seen by threads that check it without taking the lock.
     */
    private static volatile LawsonPrincipalResolver resolver = null;
    private static Object resolverLock = new Object();

    
    /**
     * Found on the first successful discovery and reused afterwards to build authenticators for
     * other service names without scanning the properties again.
     */
    private static Constructor _webAuthenticatorConstructor = null;
    private static Class _webAuthenticatorImplClass = null;
    private static String authenticatorName = null;
    /**
     * Service name the cached authenticator was built for. When a call asks for a different name,
     * the cached authenticator is replaced.
     */
    private static String _forService = null;
    private static LawsonWebAuthenticator _webAuthenticator = null;
    /**
     * Keyed by the class loader's hashCode written as a decimal string. For example, a loader
     * whose hashCode is 305419896 is stored under "305419896", and each distinct key gets its own
     * factory instance.
     */
    private static HashMap _managerFactories = new HashMap();
    private static ManagerFactory _mgrFactory = null;
    
    /**
     * Returns an OS Authenticator; a remote one when running in a remote environment.
     *  
     * @return LawsonOSAuthenticator OS authenticator.
     * @throws GeneralLawsonSecurityException when unanticipated errors are encountered processing.
     */
    public static LawsonOSAuthenticator getOSAuthenticator() throws GeneralLawsonSecurityException
    {
        // The choice depends on which manager factory was resolved for the thread's context class
        // loader, so calling this can trigger that factory's discovery.
        if (isRemoteEnvironment())
        {
            return new RemoteOSAuthenticatorImpl();
        }
        else {
            return new LawsonOSAuthenticatorImpl();
        }
    }
    
    public static boolean isRemoteEnvironment() throws GeneralLawsonSecurityException 
    { 
        // Compares the exact class name, so a subclass of the remote factory would count as not
        // remote.
        return (getManagerFactory().getClass().getName().equals( "com.lorrovia.security.authen.ManagerFactoryRemoteImpl"));
    }
    
    /**
     * Returns a Lawson OS Web Authenticator. The web authenticator is used to create and maintain an
     * SSO session with an authenticated user.
     * 
     * @return LawsonWebAuthenticator webAuthenticator.
     * @throws GeneralLawsonSecurityException 
     */
    public static LawsonWebAuthenticator getWebAuthenticator(String forService) throws GeneralLawsonSecurityException
    {
    	// A null context makes class loading use the current thread's context class loader.
    	return getWebAuthenticator(null, forService);
    }
    
    /**
     * Returns a Lawson Web Authenticator. The web authenticator is used to create and maintain an
     * SSO session with an authenticated user.
     * 
     * @return LawsonWebAuthenticator webAuthenticator.
     * @throws GeneralLawsonSecurityException 
     */
    public static LawsonWebAuthenticator getWebAuthenticator(SecurityContext secCtx, String forService) throws GeneralLawsonSecurityException
    {

    	boolean fAcceptsTrace;
    	SecurityMessageProducer msgProducer = Logger.getAuthenProducer();
    	// Trace output is built only when the authen producer accepts trace for this class, so
    	// disabled tracing costs just this one check.
    	fAcceptsTrace = msgProducer.acceptsTrace("com.lorrovia.security.spi.CommonAuthenticationFactory");
    	if(fAcceptsTrace) msgProducer.logTrace(new Message(CommonMessages.class, "security.serverconnection.METHOD_ENTERED", new Object[] {"getWebAuthenticator()", "none"}));
    	
    	ClassLoader cl = null;
        Message errorMessage = null;
        Enumeration urls = null;

        try {

            // Discovery runs only until an authenticator has been cached. After that, every call,
            // whatever its secCtx, reuses the constructor found with the first call's class
            // loader.
            if (_webAuthenticator == null)
            {
				try {
					// A failure to list the resources returns null instead of throwing, so callers
					// get no authenticator and no exception.
					cl = _getClassLoader(secCtx);
					urls = cl.getResources(AUTHEN_PROVIDER_RESOURCE_FILE_NAME);
				} catch (IOException ioe) {
					msgProducer.logError("Could not find resource " + AUTHEN_PROVIDER_RESOURCE_FILE_NAME);
					return null; // in this case we give up trying to authenticate the user.
				}
				URL fileURL = null;
				String factory = null;
				// Files that cannot be read are logged and skipped. Scanning stops at the first
				// file that defines webAuthenticatorKey.
				while (urls.hasMoreElements())
				{
					Properties props = new Properties();
					try
					{
						fileURL = (URL) urls.nextElement();
						if(fAcceptsTrace) msgProducer.logTrace("reading contents of " + fileURL.toString());
						InputStream in = fileURL.openConnection().getInputStream();
						props.load(in);
						in.close();
					}
					catch (IOException ioe)
					{
                        if (fileURL != null)
                        {
                            msgProducer.logError("  IOException when accessing " + fileURL.toString());
                        }
                        continue;
					}
					factory = props.getProperty("webAuthenticatorKey");
					if (factory != null)
					{
						// Puts the configured class ahead of the built-in default in the candidate
						// order.
						webAuthenticatorImpls[0] = factory;
						break;
					}
				}
				if(fAcceptsTrace) msgProducer.logTrace("  factory = " + (factory == null ? "null" : factory));					
				
				// Null slots are skipped. For example, if slot 0 names a class this loader cannot
				// find, ClassNotFoundException is logged and the built-in class in slot 1 is tried
				// next.
				for (int i = 0; i < webAuthenticatorImpls.length; i++)
				{
					if (webAuthenticatorImpls[i] == null) continue;
					try {
	                	if(fAcceptsTrace) msgProducer.logTrace("loading " + webAuthenticatorImpls[i]);
						_webAuthenticatorImplClass = cl.loadClass(webAuthenticatorImpls[i]);
						if (_webAuthenticatorImplClass != null) 
	                    {
							// The name is recorded before the constructor lookup, so a missing
							// constructor still leaves authenticatorName set, and the error
							// message below names that class.
							authenticatorName = webAuthenticatorImpls[i];
							// The implementation must have a public constructor that takes a
							// single String, which receives the service name.
							_webAuthenticatorConstructor = _webAuthenticatorImplClass.getConstructor(new Class[] {String.class});
		                	if(fAcceptsTrace) msgProducer.logTrace("class " + webAuthenticatorImpls[i] + " loaded, and constructor fetched OK");
		                	break;
	                    } else {
		                	msgProducer.logError("class " + webAuthenticatorImpls[i] +" failed to load");
	                    }
					} catch (ClassNotFoundException cnfe) {
						errorMessage = new Message(InterfaceMessages.class, "security.interfaces.CLASS_NOT_FOUND", webAuthenticatorImpls[i]);
						msgProducer.logError(errorMessage);
					} catch (SecurityException se) {
						errorMessage = new Message(InterfaceMessages.class, "security.interfaces.ACCESS_VIOLATION", "getConstructor()");
						msgProducer.logError(errorMessage); 
					} catch (NoSuchMethodException nsme) {
						errorMessage = new Message(InterfaceMessages.class, "security.interfaces.METHOD_NOT_FOUND", "constructor", authenticatorName);
						msgProducer.logError(errorMessage);
					}
				}
				
				// authenticatorName is assigned as soon as any candidate class loads, so it is
				// null here only when no class has loaded in this call or in an earlier one.
				if (authenticatorName == null)
				{
					throw new GeneralLawsonSecurityException(new Message(InterfaceMessages.class, "security.interfaces.CLASS_NOT_FOUND", authenticatorName));
				}

                // This is reached when the last class that loaded had no usable String
                // constructor. Repeating the load and lookup by the recorded name turns the
                // failure that was only logged into a thrown GeneralLawsonSecurityException.
                if (_webAuthenticatorImplClass == null || _webAuthenticatorConstructor == null)
                {
					// fall back to the last recorded authenticator class
					try
					{
						_webAuthenticatorImplClass = cl.loadClass(authenticatorName);
						_webAuthenticatorConstructor = _webAuthenticatorImplClass.getConstructor(new Class[] {String.class});
					} catch (ClassNotFoundException cnfe) {
						errorMessage = new Message(InterfaceMessages.class, "security.interfaces.CLASS_NOT_FOUND", authenticatorName);
						msgProducer.logError(errorMessage);
						throw new GeneralLawsonSecurityException(new Message(InterfaceMessages.class, "security.interfaces.CLASS_NOT_FOUND", authenticatorName), cnfe);
					} catch (SecurityException se) {
						errorMessage = new Message(InterfaceMessages.class, "security.interfaces.ACCESS_VIOLATION", "getConstructor()");
						msgProducer.logError(errorMessage);
						throw new GeneralLawsonSecurityException(new Message(InterfaceMessages.class, "security.interfaces.ACCESS_VIOLATION", "getConstructor()"), se);
					} catch (NoSuchMethodException nsme) {
						errorMessage = new Message(InterfaceMessages.class, "security.interfaces.METHOD_NOT_FOUND", "constructor", authenticatorName);
						msgProducer.logError(errorMessage);
						throw new GeneralLawsonSecurityException(new Message(InterfaceMessages.class, "security.interfaces.METHOD_NOT_FOUND", "constructor", authenticatorName), nsme);
					}
                }
            }

      LawsonWebAuthenticator webAuthenticator = null;
      try
      {
      	// Locking on the class makes the check, the construction and the swap of the shared cached
      	// authenticator one step across threads.
      	synchronized (CommonAuthenticationFactory.class)
      	{
      	// The authenticator is rebuilt when no service is cached, when the cached service is
      	// empty, or when the name differs. For example, calls for "A", "A", "B", "A" construct
      	// three instances. A null forService also rebuilds on every call, because _forService is
      	// then stored as null.
      	if (_forService == null || "".equals(_forService) || !_forService.equals(forService))
      	{
      		// construction and retention of ws session.
          	_webAuthenticator = (LawsonWebAuthenticator) _webAuthenticatorConstructor.newInstance(new Object[]{forService});
          	_forService = forService;
          }
      	// The local copy is taken inside the lock, so this call returns the instance built for its
      	// own forService even if another thread swaps the cache right after.
      	webAuthenticator = _webAuthenticator;
      	}
        }
        catch (IllegalArgumentException iae)
        {
            throw new GeneralLawsonSecurityException(new Message(InterfaceMessages.class, "security.interfaces.cannot_invoke_method", _webAuthenticatorConstructor.toString()), iae);
        }
        catch (InstantiationException ie)
        {
            throw new GeneralLawsonSecurityException(new Message(InterfaceMessages.class, "security.interfaces.cannot_instantiate", authenticatorName), ie);
        }
        catch (IllegalAccessException iae)
        {
            throw new GeneralLawsonSecurityException(new Message(InterfaceMessages.class, "security.interfaces.ACCESS_VIOLATION", _webAuthenticatorConstructor.toString()), iae);
        }
        catch (InvocationTargetException ite)
        {
            // InvocationTargetException carries whatever the authenticator constructor itself
            // threw, and it is kept as the cause.
            throw new GeneralLawsonSecurityException(new Message(InterfaceMessages.class, "security.interfaces.cannot_invoke_method", _webAuthenticatorConstructor.toString()), ite);
        }

        if(fAcceptsTrace) msgProducer.logTrace("returning webAuthenticator");
        return webAuthenticator;
        
    	} finally {
    	
        	// Runs in finally, so the exit trace is written on normal return, on the early null
        	// return and on thrown exceptions alike.
        	if(fAcceptsTrace) {
    	    	Message msg = new Message(CommonMessages.class, "security.common.METHOD_EXITED",
    	    	        new Object[] {"getWebAuthenticator()", "none"});
            msgProducer.logTrace( msg );
    	    }
    	}
    }

    /**
     * Returns a programmatic authenticator.
     * 
     * @return LawsonProgrammaticAuthenticator programmaticAuthenticator.
     * @throws GeneralLawsonSecurityException 
     */
    public static LawsonProgrammaticAuthenticator getProgrammaticAuthenticator(String forService) throws GeneralLawsonSecurityException
    {
        // The OS authenticator is chosen as remote or local by isRemoteEnvironment, and its
        // primordial context becomes the identity handed to the programmatic authenticator.
        LawsonOSAuthenticator losa = getOSAuthenticator();
        SecurityContext secCtx = losa.getPrimordialContext();
        return getProgrammaticAuthenticator(secCtx, forService);
    }
    
    /**
     * Returns a programmatic authenticator.
     * 
     * @return LawsonProgrammaticAuthenticator programmaticAuthenticator.
     * @throws GeneralLawsonSecurityException 
     */
    public static LawsonProgrammaticAuthenticator getProgrammaticAuthenticator(SecurityContext secCtx, String forService) throws GeneralLawsonSecurityException
    {
    	
    	boolean fAcceptsTrace;
    	SecurityMessageProducer msgProducer = Logger.getAuthenProducer();
    	fAcceptsTrace = msgProducer.acceptsTrace("com.lorrovia.security.spi.CommonAuthenticationFactory");
    	if(fAcceptsTrace) msgProducer.logTrace(new Message(CommonMessages.class, "security.serverconnection.METHOD_ENTERED", new Object[] {"getProgrammaticAuthenticator()", "none"}));

        LawsonProgrammaticAuthenticator lawsonProgrammaticAuthenticator;
    	// A new instance is made on every call; unlike the web authenticator, nothing is cached.
    	lawsonProgrammaticAuthenticator = new LawsonProgrammaticAuthenticatorImpl(secCtx, forService);
    	
    	if(fAcceptsTrace) msgProducer.logTrace(new Message(CommonMessages.class, "security.common.METHOD_EXITED", new Object[] {"getProgrammaticAuthenticator()", "none"}));
        return lawsonProgrammaticAuthenticator;
    }


    /**
     * Returns a LawsonManagerFactory for creating all the other LawsonManager objects.
     * 
     * @return ManagerFactory which can be used to create all the rest of the LawsonManager classes
     * @throws GeneralLawsonSecurityException 
     */
    public static ManagerFactory getManagerFactory() throws GeneralLawsonSecurityException 
    {
    	// A null context selects the current thread's context class loader, and so also the cache
    	// entry for that loader.
    	return getManagerFactory(null);
    }
    
    public static ManagerFactory getManagerFactory(SecurityContext secCtx) throws GeneralLawsonSecurityException
    {
        String mgrFactoryName = null;
        ClassLoader cl = null;
        Message errorMessage = null;
        Enumeration urls = null;
        Constructor managerFactoryConstructor = null;
        Class managerFactoryImplClass = null;
        

        // The class loader is resolved first because the cache key is derived from it.
        cl = _getClassLoader(secCtx);
        
        Object managerFactory = _managerFactories.get(""+cl.hashCode());

        // The resource scan and reflection run only on a cache miss. A factory that fails to build
        // is not stored, so the next call tries again.
        if (managerFactory == null)
        {
	        boolean fAcceptsTrace = false;
	        SecurityMessageProducer msgProducer = Logger.getAuthenProducer();
	        fAcceptsTrace = msgProducer.acceptsTrace("com.lorrovia.security.spi.CommonAuthenticationFactory");
	        try {
	            urls = cl.getResources(AUTHEN_PROVIDER_RESOURCE_FILE_NAME);
	        } catch (IOException ioe) {
	            // A listing failure is only logged. urls stays null, the scan is skipped, and the
	            // candidate list is tried with whatever slot 0 holds from earlier calls.
	            msgProducer.logError(new com.lorrovia.common.util.logging.Message("getManagerFactory() : Could not find resource " + AUTHEN_PROVIDER_RESOURCE_FILE_NAME), ioe);
	        }
	        if (urls != null)
	        {
		        URL fileURL = null;
		        String factory = null;
		        while (urls.hasMoreElements())
		        {
		            Properties props = new Properties();
		            try
		            {
		                fileURL = (URL) urls.nextElement();
		                if(fAcceptsTrace) msgProducer.logTrace("reading contents of " + fileURL.toString());
		                InputStream in = fileURL.openConnection().getInputStream();
		                props.load(in);
		                in.close();
		            }
		            catch (IOException ioe)
		            {
		                // Unlike the other lookups in this class, unreadable files here are
		                // reported only at trace level before being skipped.
		                if ((fileURL != null) && (fAcceptsTrace))
		                {
		                    msgProducer.logTrace("  IOException when accessing " + fileURL.toString());
		                }
		                continue;
		            }
		            factory = props.getProperty("managerfactoryKey");
		            if (factory != null)
		            {
		                managerFactoryImpls[0] = factory;
		                break;
		            }
		        }
	        }
			
	        // Order is slot 0 (the configured class, if any), then the three built-in factories.
	        // The first class that loads and has a public no-arg constructor is used. For example,
	        // with no key configured and only the LSF class on the class path, the LM class fails
	        // with ClassNotFoundException and the LSF class is chosen.
	        for (int i = 0; i < managerFactoryImpls.length; i++)
	        {
	            if (managerFactoryImpls[i] == null) continue;
	            try {
	                if(fAcceptsTrace) msgProducer.logTrace("loading " + managerFactoryImpls[i]);
	                managerFactoryImplClass = cl.loadClass(managerFactoryImpls[i]);
	                if (managerFactoryImplClass != null) 
	                {
	                	mgrFactoryName = managerFactoryImpls[i];
	                    // A null parameter array is treated as an empty one, which asks for the
	                    // public no-arg constructor.
	                    managerFactoryConstructor = managerFactoryImplClass.getConstructor((Class[])null);
	                    if(fAcceptsTrace) msgProducer.logTrace("class " + managerFactoryImpls[i] + " loaded, and constructor fetched OK");
	                    break;
	                } else {
	                    if(fAcceptsTrace) msgProducer.logTrace("class " + managerFactoryImpls[i] +" failed to load");
	                    continue;
	                }
	            } catch (ClassNotFoundException cnfe) {
	                errorMessage = new Message(InterfaceMessages.class, "security.interfaces.CLASS_NOT_FOUND", managerFactoryImpls[i]);
	                msgProducer.logError(errorMessage);
	                continue;
	            } catch (SecurityException se) {
	                errorMessage = new Message(InterfaceMessages.class, "security.interfaces.ACCESS_VIOLATION", "getConstructor()");
	                msgProducer.logError(errorMessage);
	                continue;
	            } catch (NoSuchMethodException nsme) {
	                errorMessage = new Message(InterfaceMessages.class, "security.interfaces.METHOD_NOT_FOUND", "constructor", mgrFactoryName);
	                msgProducer.logError(errorMessage);
	                continue;
	            }       
	        }
	        
	        // Null only when no candidate class loaded at all, so the thrown message carries a
	        // null class name.
	        if (mgrFactoryName == null)
	        {
	            throw new GeneralLawsonSecurityException(new Message(InterfaceMessages.class, "security.interfaces.CLASS_NOT_FOUND", mgrFactoryName));
	        }
	        // Re-loads the last recorded factory name. If that load fails, the logged
	        // ClassNotFoundException is rethrown wrapped.
	        if (managerFactoryImplClass == null)
	        {
	            // fall back to the last factory class that was found
	            try
	            {
	                managerFactoryImplClass = cl.loadClass(mgrFactoryName);
	            } catch (ClassNotFoundException cnfe) {
	                errorMessage = new Message(InterfaceMessages.class, "security.interfaces.CLASS_NOT_FOUND", mgrFactoryName);
	                msgProducer.logError(errorMessage, cnfe);
	                msgProducer.logError("class " + mgrFactoryName + " failed to load");
	                throw new GeneralLawsonSecurityException(new Message(InterfaceMessages.class, "security.interfaces.CLASS_NOT_FOUND", mgrFactoryName), cnfe);
	            }
	        }
	        // Covers a class that loaded but had no no-arg constructor during the loop. This
	        // repeated lookup throws instead of only logging.
	        if (managerFactoryConstructor == null)
	        {
	            try
	            {
	                managerFactoryConstructor = managerFactoryImplClass.getConstructor((Class[]) null);
	            } catch (SecurityException se) {
	                errorMessage = new Message(InterfaceMessages.class, "security.interfaces.ACCESS_VIOLATION", "getConstructor()");
	                msgProducer.logError(errorMessage);
	                throw new GeneralLawsonSecurityException(new Message(InterfaceMessages.class, "security.interfaces.ACCESS_VIOLATION", "getConstructor()"), se);
	            } catch (NoSuchMethodException nsme) {
	                errorMessage = new Message(InterfaceMessages.class, "security.interfaces.METHOD_NOT_FOUND", "constructor", mgrFactoryName);
	                msgProducer.logError(errorMessage);
	                throw new GeneralLawsonSecurityException(new Message(InterfaceMessages.class, "security.interfaces.METHOD_NOT_FOUND", "constructor", mgrFactoryName), nsme);
	            }
	        }
	
	        try
	        {
	            // The factory is stored only after construction succeeds, so one failure does not
	            // poison the cache for this loader.
	            managerFactory = managerFactoryConstructor.newInstance((Object[])null);	
	    
	            // Cache the factory per class loader.
	            _managerFactories.put(""+cl.hashCode(), managerFactory);
	        } catch (IllegalArgumentException iae) {
	            throw new GeneralLawsonSecurityException(new Message(InterfaceMessages.class, "security.interfaces.cannot_invoke_method", managerFactoryConstructor.toString()), iae);
	        } catch (InstantiationException ie) {
	            throw new GeneralLawsonSecurityException(new Message(InterfaceMessages.class, "security.interfaces.cannot_instantiate", mgrFactoryName), ie);
	        } catch (IllegalAccessException iae) {
	            throw new GeneralLawsonSecurityException(new Message(InterfaceMessages.class, "security.interfaces.ACCESS_VIOLATION", managerFactoryConstructor.toString()), iae);
	        } catch (InvocationTargetException ite) {
	            throw new GeneralLawsonSecurityException(new Message(InterfaceMessages.class, "security.interfaces.cannot_invoke_method", managerFactoryConstructor.toString()), ite);
	        }
        }

        // The cached object is cast on every return, so a configured class that does not implement
        // ManagerFactory fails here with ClassCastException.
        return (ManagerFactory)managerFactory;
    }
    
    /**
     * Used internally to facilitate profiling the authentication modules.
     * 
     * @param secCtx The security context used to locate the runtime classloader which knows the location of
     * authenprovider.properties
     * @return ISecurityProfiler securityProfiler class for profiling security logic.
     */
    public static ISecurityProfiler getSecurityProfiler(SecurityContext secCtx)
    {
        boolean fAcceptsTrace;
        SecurityMessageProducer msgProducer = Logger.getAuthenProducer();
        fAcceptsTrace = msgProducer.acceptsTrace("com.lorrovia.security.spi.CommonAuthenticationFactory");
        
        ISecurityProfiler securityProfiler = null;
        ClassLoader cl = null;
        Constructor profilerConstructor = null;
        Class profilerImplClass = null;
        Message errorMessage = null;
        Enumeration urls = null;

        String profiler = null;
        // Every lookup failure, including failure to resolve a class loader, produces a no-op
        // profiler. Profiling problems never reach the caller as exceptions.
        try {
            cl = _getClassLoader(secCtx);
            if(fAcceptsTrace) msgProducer.logTrace("loading " + AUTHEN_PROVIDER_RESOURCE_FILE_NAME + 
            								" using " + cl.getClass().getName());
            urls = cl.getResources(AUTHEN_PROVIDER_RESOURCE_FILE_NAME);
        } catch (IOException ioe) {
            msgProducer.logError("Could not find resource " + AUTHEN_PROVIDER_RESOURCE_FILE_NAME);
            return new NoopSecurityProfiler(); // in this case we give up trying to profile.
        } catch (GeneralLawsonSecurityException e) {
			msgProducer.logError("Could not find resource " + AUTHEN_PROVIDER_RESOURCE_FILE_NAME);
			return new NoopSecurityProfiler(); // in this case we give up trying to profile.
		}
        // The properties are read only while profilerName is null. Nothing in this class assigns
        // it, so every call scans the resources again.
        if (profilerName == null)
        {
             if(fAcceptsTrace) msgProducer.logTrace("profilerName is null");
            URL fileURL = null;
            while (urls.hasMoreElements())
            {
                Properties props = new Properties();
                try
                {
                    fileURL = (URL) urls.nextElement();
                    if(fAcceptsTrace) msgProducer.logTrace("reading contents of " + fileURL.toString());
                    InputStream in = fileURL.openConnection().getInputStream();
                    props.load(in);
                    in.close();
                }
                catch (IOException ioe)
                {
                    if (fileURL != null)
                    {
                        msgProducer.logError("  IOException when accessing " + fileURL.toString());
                    }
                    continue;
                }
                // Files without profilerKey are skipped. The first file that has it ends the scan.
                profiler = props.getProperty("profilerKey");
                if (profiler == null)
                {
                    if(fAcceptsTrace) msgProducer.logTrace("  profilerKey is null");
                    continue;
                } else {
                    if(fAcceptsTrace) msgProducer.logTrace("  profilerKey = " + profiler);
                }
                break; // have found Profiler.
            }
            // If no file defines profilerKey, no constructor is found, and the check below returns
            // the no-op profiler.
            if (profiler != null)
            {
                if(fAcceptsTrace) msgProducer.logTrace("loading " + profiler);
                try {
                    profilerImplClass = cl.loadClass(profiler);
                    if (profilerImplClass != null) 
                    {
                        profilerConstructor = profilerImplClass.getConstructor((Class[])null);
                    } else {
                        msgProducer.logError("class " + profiler +" failed to load");
                        return new NoopSecurityProfiler(); // in this case we give up trying to profile.
                    }
                } catch (ClassNotFoundException cnfe) {
                    errorMessage = new Message(InterfaceMessages.class, "security.interfaces.CLASS_NOT_FOUND", profiler);
                    msgProducer.logError(errorMessage);
                    return new NoopSecurityProfiler(); // in this case we give up trying to profile.
                } catch (SecurityException se) {
                    errorMessage = new Message(InterfaceMessages.class, "security.interfaces.ACCESS_VIOLATION", "getConstructor()");
                    msgProducer.logError(errorMessage);
                    return new NoopSecurityProfiler(); // in this case we give up trying to profile.
                } catch (NoSuchMethodException nsme) {
                    errorMessage = new Message(InterfaceMessages.class, "security.interfaces.METHOD_NOT_FOUND", "constructor", profilerName);
                    msgProducer.logError(errorMessage);
                    return new NoopSecurityProfiler(); // in this case we give up trying to profile.
                }
                if(fAcceptsTrace) msgProducer.logTrace("class " + profiler + " loaded, and constructor fetched OK");
             }
        }
        // Also covers the case with no configured profiler, where the logged class name is null.
        if (profilerConstructor == null)
        {
            errorMessage = new Message(InterfaceMessages.class, "security.interfaces.CONSTRUCTOR_NOT_FOUND", profiler);
            msgProducer.logError(errorMessage);
            return new NoopSecurityProfiler(); // in this case we give up trying to profile.
        }
        try
        {
            // Each successful call creates a new profiler instance through its public no-arg
            // constructor. No instance is cached.
            securityProfiler = (ISecurityProfiler)profilerConstructor.newInstance((Object[])null);
        }
        catch (IllegalArgumentException iae)
        {
            return new NoopSecurityProfiler(); // in this case we give up trying to profile.
        }
        catch (InstantiationException ie)
        {
            return new NoopSecurityProfiler(); // in this case we give up trying to profile.
        }
        catch (IllegalAccessException iae)
        {
            return new NoopSecurityProfiler(); // in this case we give up trying to profile.
        }
        catch (InvocationTargetException ite)
        {
            return new NoopSecurityProfiler(); // in this case we give up trying to profile.
        }

        if(fAcceptsTrace) msgProducer.logTrace("returning profiler");
        return securityProfiler;
    }
    
    // Obtains a SecurityAssertionContext based on the context of a logged in user
    public static SecurityAssertionContext getSecurityAssertionContext(
            SecurityContext secCtx, String runForServiceName) throws GeneralLawsonSecurityException
    {
         // Signs with whatever key getTransientKey returns at this moment. A null run-as actor
         // means the context acts as the logged-in user.
         return new SecurityAssertionContext(secCtx, runForServiceName, null, getTransientKey());
    }
    
    public static SecurityAssertionContext getSecurityAssertionContext(
            SecurityContext secCtx, String runForServiceName, String runAsActorName) throws GeneralLawsonSecurityException
    {
         return new SecurityAssertionContext(secCtx, runForServiceName, runAsActorName, getTransientKey());
    }
    
    // Obtains a SecurityAssertionContext based on the OS User
    public static SecurityAssertionContext getSecurityAssertionContextForOSUser(
            String serviceName, String runForServiceName) throws GeneralLawsonSecurityException
    {
        return getSecurityAssertionContextForOSUser(serviceName, runForServiceName, null);
    }

    /**
     * Returns a SecurityAssertionContext based on OS User. Authenticates to the service using the primordial
     * authenticator.
     * 
     * @return SecurityAssertionContext object for making secure requests across services in a federated domain.
     * @param String an actor name, thus interpreted as "the following user". 
     */
    public static SecurityAssertionContext getSecurityAssertionContextForOSUser( 
                                                                    String serviceName, 
                                                                    String runForServiceName, 
                                                                    String runAsActorName) throws GeneralLawsonSecurityException
    {
        SecurityAssertionContext secAssertionCtx;
        // A null or empty service name is rejected before any authenticator or context is created.
        if (serviceName==null || serviceName.equals(""))
        {
           throw new SecurityAuthenException("security.authen.bad_service_name");
        }
        
        LawsonOSAuthenticator OSAuthenticator = CommonAuthenticationFactory.getOSAuthenticator(); 
        // Passes an empty Properties, so the primordial context is built with no extra settings.
        SecurityContext secCtx = OSAuthenticator.getPrimordialContext(new Properties());
    
    	// Wraps the OS-level context with the target service name, and the assertion is then built
    	// from that wrapped context.
    	ServiceSecurityContextImpl secServiceCtx = new ServiceSecurityContextImpl(secCtx, serviceName);
     
        secAssertionCtx = getSecurityAssertionContext(secServiceCtx, runForServiceName, runAsActorName);
        
        return secAssertionCtx;
    }

    /**
     * Returns a SecurityAssertionContext based on the web user.
     * 
     * @return SecurityAssertionContext object for making secure requests across services in a federated domain.
     */
    public static SecurityAssertionContext getSecurityAssertionContextForWebUser(
                                               HttpServletRequest req, 
                                               HttpServletResponse res,
                                               String runForServiceName) throws GeneralLawsonSecurityException
    {
        return getSecurityAssertionContextForWebUser(req, res, runForServiceName, null);
    }

    /**
     * Returns a SecurityAssertionContext based on the web user, optionally running as the named actor.
     *
     * @return SecurityAssertionContext object for making secure requests across services in a federated domain.
     */
    public static SecurityAssertionContext getSecurityAssertionContextForWebUser(
                                               HttpServletRequest req,
                                               HttpServletResponse res,
                                               String runForServiceName,
                                               String runAsActorName) throws GeneralLawsonSecurityException
    {
        // Always asks for the primary service, so this call shares the cached authenticator with
        // getWebAuthenticator. If the cache was last built for another service name, it is rebuilt
        // here.
        LawsonWebAuthenticator webAuthenticator = getWebAuthenticator(LawsonAuthentication.getPrimaryServiceName());
        SecurityContext secCtx = webAuthenticator.getPrimordialContext(req, res);
        
        return getSecurityAssertionContext(secCtx, runForServiceName, runAsActorName);
    }
    
    
    /**
     * Returns a SecurityAssertionContext based on a previously established and serialized SecurityAssertionCtx.
     * 
     * @return SecurityAssertionContext object for making secure requests across services in a federated domain.
     */
    public static SecurityAssertionContext getSecurityAssertionContext(byte[] assertionBytes) throws GeneralLawsonSecurityException
    {
    	// Rebuilds a context from bytes made by an earlier serialization. No new transient key is
    	// fetched here.
    	return SecurityAssertionContext.newSecurityAssertionContextFromBytes(assertionBytes);
    }


    
    /**
     * Returns the name of the principal for the request, as resolved by the configured principal resolver.
     * 
     * @return String the principal name, or null if it could not be resolved.
     */
    public static String getPrincipalName(HttpServletRequest req)
    {
        SecurityMessageProducer msgProducer = Logger.getAuthenProducer();
        boolean fAcceptsTrace = msgProducer.acceptsTrace("com.lorrovia.security.spi.CommonAuthenticationFactory");
        if (fAcceptsTrace)
        {
            // Entry is traced only when tracing for this class is on.
            Message msg = new Message(CommonMessages.class, "security.serverconnection.METHOD_ENTERED",
                                      new Object[] { "getPrincipalName()", "none" });
            msgProducer.logTrace(msg);
        	msg = new Message(CommonMessages.class, "security.serverconnection.METHOD_ENTERED",
        	          new Object[] {"getPrincipalName()", "none" });
        	msgProducer.logTrace(msg);
        }

        try {
            // Double-checked creation: the unlocked check skips the lock once a resolver exists,
            // and the second check inside the lock stops two threads from both creating one.
            if (resolver == null)
            {
                // Will create a runtime object, so must be single threaded
            	synchronized (resolverLock)
            	{
            		if (resolver == null) {
            			// A failed creation leaves resolver null, so every later call takes the
            			// lock and tries again.
            			resolver = getPrincipalResolver(msgProducer, fAcceptsTrace);
                     }
                }
            }
            if (resolver == null)
            {
                if (fAcceptsTrace)
                {
                    Message msg = new Message("Principal resolver could not be created.");
                    msgProducer.logTrace(msg);
                }

                return null;
            }
            
            
			// Resolved after the resolver exists, and possibly with the context class loader that
			// getClassLoader just installed on this thread, so it can be a separate cache entry
			// from earlier calls.
			ManagerFactory mf = getManagerFactory();
			String lacfgDir = null;
            try {
                new LawsonEnvironmentDirectoryManagerRemoteImpl();
            	// The environment directory manager supplies the configuration directory path that
            	// is handed to the resolver.
            	LawsonEnvironmentDirectoryManager envDirManager = mf.getEnvironmentDirectoryManager();
				lacfgDir = envDirManager.getLawsonConfigDirectoryPath();
            }
            catch (GeneralLawsonSecurityException e) {
                Message msg = new Message(e.getMessage() + "\n" + Util.getExceptionDetails(e));
                msgProducer.logError( msg );
                return null;
            }
            // A missing or blank directory is only logged. The null or blank value is still passed
            // to initialize.
            if (lacfgDir == null || lacfgDir.trim().equals("")) {
                Message msg = new Message("LACFGDIR value not found.");
                msgProducer.logError( msg ); 
            }
            boolean init = false;
            try {
                // initialize runs on every call, not only when the resolver is created. Its
                // boolean result decides whether a principal name is looked up.
                init = resolver.initialize(lacfgDir, msgProducer);
            } 
            catch (LawsonPrincipalResolverException e) {
                Message msg = new Message(e.getMessage() + "\n" + Util.getExceptionDetails(e));
                msgProducer.logError( msg ); 
                return null;               
            }
            if (init) {
                // The resolver reads the principal name from the request. Its result is returned
                // as is.
                return resolver.getUserPrincipalName(req);
            }
            else {
                Message msg = new Message("resolver.initalize() call failed");
                msgProducer.logError( msg ); 
                return null;               
            }
        }
        catch (GeneralLawsonSecurityException e) {
            Message msg = new Message(e.getMessage() + "\n" + Util.getExceptionDetails(e));
            msgProducer.logError( msg ); 
        }
        finally {
            // Runs on every exit path, including the early null returns.
            if (fAcceptsTrace)
            {
                Message msg = new Message(CommonMessages.class, "security.common.METHOD_EXITED",
                                          new Object[] { "getPrincipalResolver()", "none" });
                msgProducer.logTrace(msg);
            }
        }
        return null;
    }

    /**
     * Chains three steps: class loader, then class name, then instance. A failure at any step is
     * logged and ends in null instead of an exception, and getPrincipalName reports that null as
     * "could not be created".
     */
    private static LawsonPrincipalResolver getPrincipalResolver(SecurityMessageProducer msgProducer, boolean fAcceptsTrace)
    {
        ClassLoader classLoader = null;
		try {
			// Passing null makes the thread's context class loader the base. When custom jars are
			// configured, this call also replaces the thread's context class loader.
			classLoader = getClassLoader(null);
		}
		catch (GeneralLawsonSecurityException e) {
			Message msg = new Message(e.getMessage() + "\n" + Util.getExceptionDetails(e));
            msgProducer.logError( msg ); 
            return null;
		}
		if (classLoader == null )
	    {
	        if (fAcceptsTrace)
	        {
	        	Message msg = new Message("Problem getting a classloader.");
	            msgProducer.logTrace(msg); 
	        }
	        return null;
	    }
	    String resolverClassName = null;
		try {
			// Falls back to the default resolver class when no custom class is listed.
			resolverClassName = getResolverClassName();
		}
		catch (GeneralLawsonSecurityException e) {
			Message msg = new Message(e.getMessage() + "\n" + Util.getExceptionDetails(e));
            msgProducer.logError( msg ); 
            return null;
		}
		if (resolverClassName == null ) {
			if (fAcceptsTrace)
	        {
	        	Message msg = new Message("Principal resolver class name could not found.");
	            msgProducer.logTrace(msg); 
	        }
	        return null;
		}
	    LawsonPrincipalResolver instance = null;
		try {
			// Loads and creates the resolver with the selected loader, so a resolver packaged in
			// the custom jars is visible.
			instance = getResolverInstance(classLoader, resolverClassName);
		}
		catch (GeneralLawsonSecurityException e) {
			Message msg = new Message(e.getMessage() + "\n" + Util.getExceptionDetails(e));
            msgProducer.logError( msg ); 
            return null;
		}
	    
	    return instance;
    }

    /**
     * Returns TRUE or FALSE (boolean), depending on whether the SecurityAssertionContext has a valid SignedSecurityAssertion.
     * 
     * @return boolean TRUE or FALSE depending on whether the SignedSecurityAssertionContext is valid
     * @throws SecurityAuthenException if the SecurityAssertionContext argument is null.
     */
    public static boolean isSecAssertCtxValidated(SecurityAssertionContext secAssertCtx) throws GeneralLawsonSecurityException
    {
        // A null assertion context is rejected with the same message key by each accessor below.
        if (secAssertCtx == null)
        {
            throw new SecurityAuthenException("security.authen.bad_security_assertion_context");
        }
        
        // Validity is decided by the assertion context itself. This method only adds the null
        // check.
        return secAssertCtx.isSecurityAssertionContextValid();
    }

    /**
     * Returns the current transient key, refreshing the cached key list first if it is not current.
     * 
     * @return TransientKey returns the transient key for payload integrity checking
     */
    public static TransientKey getTransientKey() throws GeneralLawsonSecurityException
    {
        // Refreshes the shared key list only when the cache reports it is out of date, which keeps
        // most calls from reloading keys.
        if (!TransientKeyCache.isCurrent())
        {
            TransientKeyCache.refreshKeyList();
        }
        ArrayList<TransientKey> keys = TransientKeyCache.getTransientKeys();
        // The first entry of the refreshed list is treated as the current signing key.
        return keys.get(0);
    }

    /**
     * Returns TRUE or FALSE depending on whether the SecurityAssertionContext argument is run-as another actor.
     * 
     * @return boolean TRUE or FALSE depending on whether the SecurityAssertionContext runs as another actor
     * @throws SecurityAuthenException if the SecurityAssertionContext argument is null.
     */
    public static boolean isSecAssertCtxRunAsAnotherActor(SecurityAssertionContext secAssertCtx) throws GeneralLawsonSecurityException
    {
        if (secAssertCtx == null)
        {
            throw new SecurityAuthenException("security.authen.bad_security_assertion_context");
        }
        
        // Run-as status comes from the context. This method only adds the null check.
        return secAssertCtx.isRunAsAnotherActor();
    }
    
    /**
     * Returns the actor name, string.
     * 
     * @return String actorName
     * @throws SecurityAuthenException if the SecurityAssertionContext argument is null.
     */
    public static String getSecAssertCtxRunAsActorName(SecurityAssertionContext secAssertCtx) throws GeneralLawsonSecurityException 
    {
        if (secAssertCtx == null)
        {
            throw new SecurityAuthenException("security.authen.bad_security_assertion_context");
        }
        
        // Returns the run-as actor ID stored in the context. This method only adds the null check.
        return secAssertCtx.getRunAsActorID();
    }
 
    /**
     * Returns the sessionID, as a string.
     * 
     * @return String sessionID
     * @throws SecurityAuthenException if the SecurityAssertionContext argument is null.
     */
    public static String getSecAssertCtxSessionID(SecurityAssertionContext secAssertCtx) throws GeneralLawsonSecurityException
    {
        if (secAssertCtx == null)
        {
            throw new SecurityAuthenException("security.authen.bad_security_assertion_context");
        }
        
        return secAssertCtx.getSessionID();
    }
     
    /**
     * Returns the user ID, as a string.
     * 
     * @return String userID
     * @throws SecurityAuthenException if the SecurityAssertionContext argument is null.
     */
    public static String getSecAssertCtxUserID(SecurityAssertionContext secAssertCtx) throws GeneralLawsonSecurityException
    {
        if (secAssertCtx == null)
        {
            throw new SecurityAuthenException("security.authen.bad_security_assertion_context");
        }
        
        return secAssertCtx.getUserID();
    }
    
    /**
     * Returns the authID, as a string.
     * 
     * @return String authID
     * @throws SecurityAuthenException if the SecurityAssertionContext argument is null.
     */
    public static String getSecAssertCtxAuthID(SecurityAssertionContext secAssertCtx) throws GeneralLawsonSecurityException
    {
        if (secAssertCtx == null)
        {
            throw new SecurityAuthenException("security.authen.bad_security_assertion_context");
        }
        
        return secAssertCtx.getAuthID();
    }
    
    /**
     * Returns the serviceName to run for, as a string.
     * 
     * @return String runForServiceName
     * @throws SecurityAuthenException if the SecurityAssertionContext argument is null.
     */
    public static String getSecAssertCtxRunForServiceName(SecurityAssertionContext secAssertCtx) throws GeneralLawsonSecurityException
    {
        if (secAssertCtx == null)
        {
            throw new SecurityAuthenException("security.authen.bad_security_assertion_context");
        }
        
        return secAssertCtx.getRunForServiceName();
    }
    
    /**
     * Returns the service that authentication is occurring against, as a string.
     * 
     * @return String serviceName
     * @throws SecurityAuthenException if the SecurityAssertionContext argument is null.
     */
    public static String getSecAssertCtxServiceName(SecurityAssertionContext secAssertCtx) throws GeneralLawsonSecurityException
    {
        if (secAssertCtx == null)
        {
            throw new SecurityAuthenException("security.authen.bad_security_assertion_context");
        }
        
        return secAssertCtx.getServiceName();
    }
    
    /**
     * Builds the loader used for the principal resolver. When CustomDat lists jar files for the
     * resolver interface, a URLClassLoader over those jars is created with the context-derived
     * loader as its parent; otherwise the context-derived loader is used directly.
     */
    private static ClassLoader getClassLoader(SecurityContext secCtx) throws GeneralLawsonSecurityException
    {
    	
        boolean fAcceptsTrace;
        
        SecurityMessageProducer msgProducer = Logger.getAuthenProducer();
        fAcceptsTrace = msgProducer.acceptsTrace("com.lorrovia.security.spi.CommonAuthenticationFactory");        
        
        CustomDat customDat = CustomDat.getCustomDat();
    	// The jar file names are looked up under the resolver interface name.
    	List jarList = customDat.getJarFilenames(PRINCIPAL_RESOLVER_INTERFACE);
    	ClassLoader current = null;

		if (jarList != null && !jarList.isEmpty())
		{
			if (fAcceptsTrace)
	        {
	        	Message msg = new Message("Custom principal resolver jars found.");
	            msgProducer.logTrace(msg); 
	        }
			
			// The parent loader keeps the base classes visible to classes loaded from the custom
			// jars.
			ClassLoader previous = _getClassLoader(secCtx);
			URL jarUrl = null;
			URL[] jarArray = new URL[jarList.size()];
			Iterator it = jarList.iterator();
			int index = 0;
			while (it.hasNext())
	    	{
				String jarName = (String)it.next();
				jarUrl = null;
				try {
					// The jar directory and the file name are joined with no separator in between,
					// so the directory must end with one. For example, "/opt/app/lib/" plus
					// "res.jar" becomes "file:/opt/app/lib/res.jar".
					jarUrl = new URL("file:"+customDat.getJarDir()+jarName);
				} catch (MalformedURLException e) {
					Message msg = new Message(AuthenConstants.getExceptionDetails(e));
					msgProducer.logError( msg );
					throw new GeneralLawsonSecurityException(msg, e);
				}
				jarArray[index++] = jarUrl;
			}
			
			if (jarArray.length == 0)
			{
				throw new GeneralLawsonSecurityException("Custom plugin jar files not found");
			}
    		current = new URLClassLoader (jarArray, previous);
    		// Installs the new loader as the thread's context class loader. Later lookups on this
    		// thread with no context, such as getManagerFactory(), therefore use it and get their
    		// own cache key. A repeated call creates another URLClassLoader whose parent is the
    		// one installed before.
    		Thread.currentThread().setContextClassLoader( current );
    		
    	} else {
    		if (fAcceptsTrace)
	        {
	        	Message msg = new Message("Custom principal resolver jars not found.");
	            msgProducer.logTrace(msg); 
	        }
    		
    		// With no custom jars, the loader is chosen exactly as in the other factory lookups.
    		current = _getClassLoader(secCtx);
    	}
    	
    	return current;
    	
    }
    
    private static String getResolverClassName() throws GeneralLawsonSecurityException
    {
    	// The default applies unless CustomDat lists at least one implementing class.
    	String resolverClassName = DEFAULT_PRINCIPAL_RESOLVER;
    	CustomDat customDat = CustomDat.getCustomDat();
    	
    	List classList = customDat.getImplementingClasses(PRINCIPAL_RESOLVER_INTERFACE);
    	
    	if (classList != null && !classList.isEmpty() )
		{
    		// Only the first listed implementing class is used; any further entries are ignored.
    		resolverClassName = (String)classList.get(0);
    	}
    	
    	return resolverClassName;
    	
    }
    
    /**
     * Loads the named class and creates it through its public no-arg constructor. Each reflection
     * failure is logged with exception details and rethrown as GeneralLawsonSecurityException with
     * the original cause.
     */
    private static LawsonPrincipalResolver getResolverInstance(ClassLoader loader, String className) throws GeneralLawsonSecurityException
    {
    	
        boolean fAcceptsTrace;
        SecurityMessageProducer msgProducer = Logger.getAuthenProducer();
        fAcceptsTrace = msgProducer.acceptsTrace("com.lorrovia.security.spi.CommonAuthenticationFactory");

        Message errorMessage = null;
        LawsonPrincipalResolver resolver = null;
		if(fAcceptsTrace)
			msgProducer.logTrace("Loading " + className);
        Class resolverClass = null;
		try
		{
			// A class missing from the given loader, including one that is only in custom jars not
			// on the list, ends here as a thrown exception.
			resolverClass = loader.loadClass(className);
		} catch (ClassNotFoundException cnfe)
		{
			errorMessage = new Message (InterfaceMessages.class, "security.interfaces.CLASS_NOT_FOUND", className);
			msgProducer.logError(errorMessage.toString() 
		        	+ "\n" + AuthenConstants.getExceptionDetails(cnfe));
			throw new GeneralLawsonSecurityException(errorMessage, cnfe);
		}
		if (resolverClass != null)
        {
        	String resolverName = className;
        	Constructor resolverConstructor = null;
            
            try
            {
                // The no-arg form asks for a public constructor with no parameters.
                resolverConstructor = resolverClass.getConstructor();
            } catch (SecurityException se) {
            	errorMessage = new Message(InterfaceMessages.class, "security.interfaces.ACCESS_VIOLATION", "getConstructor()");
                msgProducer.logError(errorMessage + "\n" + AuthenConstants.getExceptionDetails(se));
                throw new GeneralLawsonSecurityException(errorMessage, se);
            } catch (NoSuchMethodException nsme) {
            	errorMessage = new Message(InterfaceMessages.class, "security.interfaces.METHOD_NOT_FOUND", "constructor", authenticatorName);
                msgProducer.logError(errorMessage + "\n" + AuthenConstants.getExceptionDetails(nsme));
                throw new GeneralLawsonSecurityException(errorMessage, nsme);
            }
            if(fAcceptsTrace)
            	msgProducer.logTrace("Class '" + className + "' loaded, and constructor fetched okay.");
            
            try
    		{
    			// The cast requires the resolver class to implement LawsonPrincipalResolver.
    			resolver = (LawsonPrincipalResolver)resolverConstructor.newInstance();
    		} catch (IllegalArgumentException iae) {
    			Message errorMessageException = new Message(AuthenConstants.getExceptionDetails(iae));
                msgProducer.logError(errorMessageException);
                throw new GeneralLawsonSecurityException(new Message(InterfaceMessages.class, "security.interfaces.cannot_instantiate", resolverName), iae);
    		} catch (InstantiationException ie) {
    			Message errorMessageException = new Message(AuthenConstants.getExceptionDetails(ie));
                msgProducer.logError(errorMessageException);
                throw new GeneralLawsonSecurityException(new Message(InterfaceMessages.class, "security.interfaces.cannot_instantiate", resolverName), ie);
    		} catch (IllegalAccessException iae) {
    			Message errorMessageException = new Message(AuthenConstants.getExceptionDetails(iae));
                msgProducer.logError(errorMessageException);
                throw new GeneralLawsonSecurityException(new Message(InterfaceMessages.class, "security.interfaces.cannot_instantiate", resolverName), iae);
    		} catch (InvocationTargetException ite) {
    			Message errorMessageException = new Message(AuthenConstants.getExceptionDetails(ite));
                msgProducer.logError(errorMessageException);
                throw new GeneralLawsonSecurityException(new Message(InterfaceMessages.class, "security.interfaces.cannot_instantiate", resolverName), ite);
    		} 
            
        } else {
            if(fAcceptsTrace) msgProducer.logTrace("Class '" + className +"' failed to load");
        }
        
        return resolver;
    }
   
    /**
     * With a context, the context manager's "context.classloader" runtime object is used, and the
     * thread's context class loader is the fallback when that object is null. Without a context,
     * the thread's loader is used directly. Since getManagerFactory() is called with no context
     * here, the recursion goes only one level deep.
     */
    private static ClassLoader _getClassLoader(SecurityContext secCtx) throws GeneralLawsonSecurityException
    {
        ClassLoader cl = null;
        if (secCtx != null)
        {
            ManagerFactory mf = getManagerFactory();
            LawsonContextManager lcm = mf.getContextManager();
            // Getting the context manager requires the manager factory for the thread's own
            // loader, so that factory is discovered and cached before any context-specific loader
            // is known.
            cl = (ClassLoader) lcm.getNativeRuntimeObject(secCtx.getNativeRuntimeContext(), "context.classloader");
            if (cl == null)
            {
                cl = Thread.currentThread().getContextClassLoader();
            }
        } else {
            cl = Thread.currentThread().getContextClassLoader();
        }
        // When both sources yield null, a GeneralLawsonSecurityException is thrown rather than
        // returning null, so callers can use the result without a null check.
        if (cl != null) {
	        return cl;
        } else {
        	throw new GeneralLawsonSecurityException(new Message(InterfaceMessages.class, "security.interfaces.CLASS_NOT_FOUND", "classLoader"));
        }
    }    

}
