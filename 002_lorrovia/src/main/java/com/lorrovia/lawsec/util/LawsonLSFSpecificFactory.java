/*
 * Creates implementation objects for security interfaces by loading classes by name through a
 * class loader and calling a public constructor reflectively. Each public getter names one
 * implementation class and turns any reflective failure into a localized cannot_instantiate
 * message, which is logged to the authentication producer and then thrown. Loaded Class objects
 * are kept in a shared map, and the class loader is captured once and reused. Three getters (JNI
 * launcher, DB thin utils, RM user APIs) keep the created instance in a static field and return it
 * on later calls, while the others build a new instance on every call.
 */
package com.lorrovia.lawsec.util;

import com.lorrovia.common.util.logging.Message;
import com.lorrovia.lawsec.author.runtime.LawsonSecurityException;
import com.lorrovia.lawsec.db.DataConnection;
import com.lorrovia.lawsec.interfaces.LSFDBCon;
import com.lorrovia.lawsec.interfaces.LSFJniLauntDll;
import com.lorrovia.security.common.logging.Logger;
import com.lorrovia.security.common.logging.SecurityMessageProducer;
import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;
import com.lorrovia.security.interfaces.IDBThinUtils;
import com.lorrovia.security.interfaces.IDict;
import com.lorrovia.security.interfaces.IRMUserApis;
import com.lorrovia.security.interfaces.InterfaceMessages;

import java.lang.reflect.Constructor;
import java.util.HashMap;

/**
 * Factory for the LSF specific implementation instances, which are loaded by class name.
 */

public class LawsonLSFSpecificFactory   
{
    /**
     * Lazily filled instances kept by the caching getters; each stays null after a failed
     * creation, so the next call tries again.
     */
    private static LSFJniLauntDll _jni = null;
    private static IDBThinUtils dbThinUtils = null;
    private static IRMUserApis _rmUserApi = null;

    // cache of loaded classes by name so each is only loaded once and can be reused.
    // need a ClassLoader for this to work.
    private static ClassLoader _loader = null;
    private static HashMap _classes = new HashMap();  // access is guarded by synchronizing on the map itself

    /**
     * parameterTypes selects which public constructor is used; callers that pass (Class[])null get
     * the no-argument constructor, since Class.getConstructor treats a null array as empty. Any
     * loading, lookup or construction failure escapes as Exception for the caller to wrap.
     */
    private static Object getClassInstance( String fullClassName, Class... parameterTypes ) throws Exception
    {
        // get a class loader.  the factory must have it for instantiation to work
        ClassLoader cl = _getClassLoader();
        // Resolved through the cache, so a given name is loaded by the class loader only on its
        // first successful request.
        Class clazz = getClass( fullClassName, cl );
        Constructor aConstructor = null;
        aConstructor = clazz.getConstructor( parameterTypes );           
        return aConstructor.newInstance( parameterTypes );
    }

    /**
     * Takes the context class loader of whichever thread calls first and keeps it, so later calls
     * from other threads reuse that same loader.
     */
    private static ClassLoader _getClassLoader()
           throws GeneralLawsonSecurityException
    {
        if ( _loader == null ) {
        	_loader = ( Thread.currentThread().getContextClassLoader() );
        }
        // The context class loader may be null; the field stays null in that case, so a later call
        // can try again.
        if (_loader == null)
        {
        	throw new GeneralLawsonSecurityException( new Message( InterfaceMessages.class,
        	"security.interfaces.CLASS_NOT_FOUND", "classLoader" ) );
        }
        return _loader;
        }// end of getClassLoader

    private static Class getClass( String fullClassName, ClassLoader cl )
    	throws Exception
    {
    	Class clazz = null;
    	// Locking the map makes the contains check and the put one step, so two threads cannot
    	// both load the same name. If loadClass throws, nothing is stored.
    	synchronized( _classes ) {
    	    // load the class only the first time it is requested
    	     if ( !_classes.containsKey( fullClassName ) ) {
    			_classes.put( fullClassName, cl.loadClass( fullClassName ) );
            }
    		clazz = (Class) _classes.get( fullClassName );
    	}
    	return clazz;      	
    }

    /**
    * This method is static and is used to obtain a reference to the LSFJniLaunchDll.
    * The same instance is reused once created.
    * @return LSFJniLauncherDll
    * @throws GeneralLawsonSecurityException - if not found.
    */	
    public static LSFJniLauntDll getLSFJniLauntDllInstance() throws GeneralLawsonSecurityException
    {
       	 
    	// Created only once; later calls return the same object until the process ends.
    	if ( _jni == null )
    	{
    		_jni = getLSFJniLauntDll();
    	}
    	return _jni;	
    }
    
    private static LSFJniLauntDll getLSFJniLauntDll() throws GeneralLawsonSecurityException
    {
        SecurityMessageProducer msgProducer = Logger.getAuthenProducer();
        String className = "com.lorrovia.lawsec.internal.LSFJniLauntDllImpl";

        LSFJniLauntDll lawsonJniLaunt = null;
        try
        {    
            // The cast passes a null array rather than an array holding one null element, which
            // selects the no-argument constructor.
            lawsonJniLaunt = (LSFJniLauntDll)getClassInstance( className, (Class[])null );
        }
        catch ( Exception e )
        {
            Message errorMessage = new Message( InterfaceMessages.class,
            "security.interfaces.cannot_instantiate",
            className );   
            // Logged before it is thrown, so the failure is recorded even if the caller swallows
            // the exception.
            msgProducer.logError( errorMessage );
            throw new GeneralLawsonSecurityException( errorMessage );
        }
        return lawsonJniLaunt;
    }

    /**
     * this method is used to get a handle to the IDBThinUtils class from the factory.
     * The same instance is reused once created.
     *
     */
    public static IDBThinUtils getDBThinUtils() throws LawsonSecurityException
    {
        // Same lazy pattern as the JNI getter: the instance is created on the first call and then
        // reused.
        if(dbThinUtils==null) 
        {
            try 
            {
                dbThinUtils = getDBThinUtilsWrapper();
            } 
            catch (GeneralLawsonSecurityException e) 
            {
                // Converts to the runtime package's exception type; only the message text is
                // carried over.
                throw new LawsonSecurityException(e.getMessage());
            }
        }
        return dbThinUtils;
    }

    private static IDBThinUtils getDBThinUtilsWrapper() throws GeneralLawsonSecurityException
    {
        SecurityMessageProducer msgProducer = Logger.getAuthenProducer();
        IDBThinUtils dictWrapper = null;
        String className = "com.lorrovia.lawsec.internal.DBThinUtilsWrapper";
        try
        {
            dictWrapper = (IDBThinUtils)getClassInstance(className, (Class[])null);
        }
        catch(Exception e)
        {
            Message errorMessage = new Message( InterfaceMessages.class,
                "security.interfaces.cannot_instantiate",
                className );
            msgProducer.logError(errorMessage);
            throw new GeneralLawsonSecurityException(errorMessage);
        }
        return dictWrapper;
    }

    /**
     * No caching here: every call builds a new LSFDBConImpl.
     */
    public static LSFDBCon getLSFDBCon() throws GeneralLawsonSecurityException
    {
        SecurityMessageProducer msgProducer = Logger.getAuthenProducer();
        String className = "com.lorrovia.lawsec.internal.LSFDBConImpl";
        LSFDBCon lsfDbDon = null;
        try 
        {
            lsfDbDon = (LSFDBCon)getClassInstance(className, (Class[])null);
        } 
        catch (Exception e) 
        {
            Message errorMessage = new Message( InterfaceMessages.class,
                "security.interfaces.cannot_instantiate",
                className );
            msgProducer.logError(errorMessage);
            throw new GeneralLawsonSecurityException(errorMessage);
        }
        return lsfDbDon;
    }
    
    public static DataConnection getLSFDataConnection() throws GeneralLawsonSecurityException
    {
    	SecurityMessageProducer msgProducer = Logger.getAuthenProducer();
        String className = "com.lorrovia.lawsec.db.DBThinConnection";
        DataConnection dataConnection = null;
        try 
        {
        	// Selects the DBThinConnection constructor that takes two String parameters.
        	dataConnection = (DataConnection)getClassInstance(className, String.class, String.class );
        } 
        catch (Exception e) 
        {
            Message errorMessage = new Message( InterfaceMessages.class,
                "security.interfaces.cannot_instantiate",
                className );
            msgProducer.logError(errorMessage);
            throw new GeneralLawsonSecurityException(errorMessage);
        }
        return dataConnection;    	
    }
    
    /**
     * used to obtain an IDict instance
     */
    public static IDict getDictWrapper() throws LawsonSecurityException
    {
        // Builds a new DictWrapper on each call. Unlike the other uncached getters, it reports
        // failure as LawsonSecurityException built from the message text rather than as
        // GeneralLawsonSecurityException.
        SecurityMessageProducer msgProducer = Logger.getAuthenProducer();
        IDict dictWrapper = null;
        String className = "com.lorrovia.lawsec.internal.DictWrapper";
        try
        {
            dictWrapper = (IDict)getClassInstance(className,(Class[])null);
        }
        catch(Exception e)
        {
            Message errorMessage = new Message(InterfaceMessages.class,
                "security.interfaces.cannot_instantiate",
                className );
            msgProducer.logError(errorMessage);
            throw new LawsonSecurityException(errorMessage.getMessageText());
        }
        return dictWrapper;
    }

    public static IRMUserApis getRMUserApis() throws LawsonSecurityException
    {
        // Cached after the first success; a failure leaves the field null, so later calls retry.
        if(_rmUserApi == null)
        {
            try 
            {
                _rmUserApi = getRMUserApisWrapper();
            } 
            catch (GeneralLawsonSecurityException e) 
            {
                // The stack trace is printed before the exception is wrapped, because the wrapped
                // exception keeps only the message.
                e.printStackTrace();
                throw new LawsonSecurityException(e.getMessage());
            }
        }
        return _rmUserApi;
    }

    private static IRMUserApis getRMUserApisWrapper() throws GeneralLawsonSecurityException
    {
        SecurityMessageProducer msgProducer = Logger.getAuthenProducer();
        IRMUserApis rmUserApis = null;
        String className = "com.lorrovia.lawsec.internal.RMUserApisWrapper";
        try
        {
            // Uses the no-argument constructor of RMUserApisWrapper, as the other wrapper getters
            // do.
            rmUserApis = (IRMUserApis)getClassInstance(className, (Class[])null);
        }
        catch(Exception e)
        {
            Message errorMessage = new Message( InterfaceMessages.class,
                "security.interfaces.cannot_instantiate",
                className );
            msgProducer.logError(errorMessage);
            throw new GeneralLawsonSecurityException(errorMessage);
        }
        return rmUserApis;
    }

}   // end of LawsonLSFSpecificFactory
