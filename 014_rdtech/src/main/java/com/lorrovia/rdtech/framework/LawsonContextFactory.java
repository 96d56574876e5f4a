package com.lorrovia.rdtech.framework;

import com.lorrovia.rdtech.util.Lawson;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Properties;

/**
 * This abstract class defines the factory interface for accessing 
 * LawsonContext objects.
 */

public abstract class LawsonContextFactory{
   /**
    * Package filename and file revision
    */
   public static String WhatStr = 
   "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/rdtech/framework/Attic/LawsonContextFactory.java,v 1.8.14.1 2006/12/19 20:02:20 builder Exp $";
  
   /**
    * Constructor.
    */
   protected LawsonContextFactory(){
      super();
   }
   
   /**
    * Returns an LawsonContext for accessing the services of the architecture.
    * @return  LawsonContext a new api instance
    */
   protected static LawsonContext getContextInstance( Properties props )
   {
      // The factory class is resolved and a factory obtained on every call. Nothing is cached
      // here.
      LawsonContextFactory factory = getFactoryObject(props);
      return factory.getContext(props);
   }
   
   /**
    * Returns an LawsonContext for accessing the services of the architecture 
    * when user information is unavailable
    * @return  LawsonContext a new api instance  
    */
   protected static LawsonContext getCurrentInstance()
   {
      // No caller properties exist here, so only the Lawson-wide CONTEXT_FACTORY setting is
      // consulted.
      LawsonContextFactory factory = getFactoryObject(new Properties());
      return factory.getCurrentContext();
  }
   
   /**
    * A derived ContextFactory must have a getContext method
    * that creates LawsonContext objects.
    */
   protected abstract LawsonContext getContext( Properties props );
   
   /**
    * Returns an LawsonContext for accessing the services of the architecture 
    * when user information is unavailable
    * @return LawsonContext
    */
   protected abstract LawsonContext getCurrentContext();
   
   /**
    * Returns an instance of the configured ContextFactory, obtained from its static
    * getInstance method or, failing that, its default constructor.
    * 
    * @return LawsonContextFactory the install Context Factory class defined
    */
   private static LawsonContextFactory getFactoryObject( Properties context )
   {
      // Throws LawsonNamingException when no class name is configured or the class cannot be
      // found.
      Class factory = getFactoryClass(context);
      
      try{
         // getMethod finds only a public no-argument getInstance. It is invoked with a null
         // target, so it is expected to be static.
         Method m = factory.getMethod("getInstance",new Class[]{});
         
         // A class that is not a LawsonContextFactory fails here with ClassCastException, which is
         // not wrapped.
         return (LawsonContextFactory)m.invoke(null,new Object[]{});
      }catch(InvocationTargetException ex){
         
         // If getInstance itself throws, that is final. There is no fallback to the constructor in
         // that case.
         throw new LawsonNamingException("Could not create LawsonContextFactory.",ex);
         
      }catch(NoSuchMethodException nosme){
         try{
            // With no getInstance method, the class needs an accessible no-argument constructor.
            return (LawsonContextFactory)factory.newInstance();
         }catch(IllegalAccessException ie){
            
            throw new LawsonNamingException("Could not creat LawsonContext.",ie);

         }catch(InstantiationException ie){
            
            throw new LawsonNamingException("Could not creat LawsonContext.",ie);
            
         }
      }catch(IllegalAccessException iae){
         try{
            // The same constructor fallback applies when getInstance exists but cannot be
            // accessed.
            return (LawsonContextFactory)factory.newInstance();
         }catch(IllegalAccessException ie){
            
            throw new LawsonNamingException("Could not creat LawsonContext.",ie);

         }catch(InstantiationException ie){
            
            throw new LawsonNamingException("Could not creat LawsonContext.",ie);
            
         }
      }
      
   }
   
   /**
    * Retrieves the context factory class from the specified properties,
    * falling back to the Lawson properties.
    *
    * @param context The properties to retreive the values from.
    * @return The context factory class.
    * @throws LawsonNamingException is thrown if the context factory class
    * name is not properly specified by the properties, or the class name
    * is invalid.
    */
   private static Class getFactoryClass( Properties context )
   {
      String   factoryClass = null;
      Class    factory      = null;
      
      // A value in the caller's properties takes precedence over the Lawson-wide property.
      if((factoryClass = context.getProperty(LawsonContext.CONTEXT_FACTORY)) == null){
         factoryClass = Lawson.getProperty(LawsonContext.CONTEXT_FACTORY);
      }
      
      //see if we have a class now
      if(factoryClass != null){
         try{
            // Class.forName here resolves through the class loader that loaded this factory class.
            factory = Class.forName(factoryClass);
         }catch(ClassNotFoundException cnfe){
            throw new LawsonNamingException("Invalid context factory name.",cnfe);
         }
      }else{
         throw new LawsonNamingException("Not context factory name defined.");
      }
      
      return factory;
   }
   
}//end of class LawsonContextFactory
