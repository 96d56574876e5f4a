package com.lorrovia.rdtech.framework;

import com.lorrovia.rdtech.appserver.LawsonContextMessage;
import com.lorrovia.rdtech.type.SizedString;

import java.io.Serializable;
import java.security.Principal;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Properties;
import java.util.TimeZone;

import javax.transaction.UserTransaction;

/**  
 * All server-side servant objects have one LawsonContext per client.
 * A LawsonContext provides access to user security, properties and naming context, 
 * translation, transactions and per-user state.
 *  
 */
public abstract class LawsonContext implements Serializable{
   /**
    * Package filename and file revision
    */
   public static String WhatStr = 
   "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/rdtech/framework/Attic/LawsonContext.java,v 1.32.14.1 2006/12/19 20:02:20 builder Exp $";

   /**
    *  Country component of the Locale.
    */
   public static final String COUNTRY = "user.country";

   /**
    *  Language component of the Locale.
    */
   public static final String LANGUAGE = "user.language";

   /**
    *  Variant component of the Locale.
    */
   public static final String VARIANT = "user.variant";

   /**
    *  User name.
    */
   public static final String USER_NAME = "user.name";

   /**
    * The name of the authenticated user.  This user name is obtained from an authentication factory
    * in the case of annonymous authentication.  Otherwise, it is the real name of the user set in the
    * user identity in the client BTO.
    */
   public static final String AUTHENTICATED_USER = "user.name.authenticated";

   /**
    * The effective name of the user according to the Lawson security assigments.  In the cast of annonymous authentication,
    * the authenticated user is an annonymous user. and lawson user is the real user as set in the client BTO.  Otherwise,
    * the lawson and the authenticated userare the same.
    */
   public static final String LAWSON_USER = "user.name.lawson";

   
   /**
    *  Time zone.
    */
   public static final String TIME_ZONE = "user.time.zone";

   /**
    * Name of the Lawson dataarea that the user is in. Contains both DB and
    * Framework data.
    */
   public static final String DATA_AREA = "com.lorrovia.dataarea";
   
   /**
    * Identifies the installed LAWSON LawsonContextFactory class.
    * This property should be set when the ContextFactory class 
    * that allows for objects to be created.
    */
   public static final String CONTEXT_FACTORY = 
      "com.lorrovia.context.factory"; 
   
   /**
    * Standard Constructor 
    */
   protected LawsonContext(){
      super();
   }

   /**
    * Returns a LawsonContext for accessing the services of the architecture 
    * 
    * @param props Properties for the LawsonContext
    * @return	LawsonContext
    */
   static public LawsonContext getContext(
      Properties props)
   {
      // The factory class is taken from CONTEXT_FACTORY in props, or from the Lawson properties
      // when props lacks it.
      return LawsonContextFactory.getContextInstance(props);
   }
   
   /**
    * Returns a LawsonContext for accessing the services of the architecture
    * when user information is unavailable  
    * 
    * @return	LawsonContext
    */
   static public LawsonContext getCurrentContext()
   {
      // An empty Properties is passed, so the factory class can only come from the Lawson
      // properties.
      return LawsonContextFactory.getCurrentInstance();
   }

   /**
    * Looksup an object from a naming service.
    * 
    * @param name		java.lang.String.
    * @param className	java.lang.String.
    */
   public abstract Object lookup( 
      String name, 
      String className );

   /**
    * Returns a user transaction for this LawsonContext.
    * @return a user transaction for this LawsonContext
    */
   public abstract UserTransaction getUserTransaction();

   /**
    * Returns a ClassLoader that may be used to dynamically load classes that are not available to the system ClassLoaders.
    * This may return the system loader.
    * @return a ClassLoader that may be used to dynamically load classes.
    */
   public abstract ClassLoader getClassLoader();

   /**
    * Returns the Locale in effect at the remote client.
    * @return the Locale in effect at the remote client
    */
   public abstract Locale getRemoteLocale();

   /**
    * Returns the Locale for use in building localized data.  This Locale may be the same as the one returned
    * by getRemoteLocale if a localized translation is not present on the client.
    * @return the Locale for use in building localized data
    */
   public abstract Locale getLocale();

   /**
    * Returns the timezone in effect at the remote client.
    * @return the timezone in effect at the remote client
    */
   public abstract TimeZone getRemoteTimeZone();

   /**
    * Returns the timezone for use in building localized data.  This timezone may be the same as the one returned
    * by getRemoteTimeZone if a localized translation is not present on the client.
    * @return the timezone for use in building localized data
    */
   public abstract TimeZone getTimeZone();

   /**
    * No longer supported; always throws UnsupportedOperationException.
    * @return never returns normally
    */
   public Hashtable getUserEnvironment(){
      // Always throws. Callers must use getProperty instead.
      throw new UnsupportedOperationException("This method should no longer be used");
   }

   /**
    * Returns the user property stored by given name.
    * @param property the name of the property to get.
    * @return the property bound to property or null if is not set.
    */
   public abstract String getProperty( String property );

   /**
    * Returns the security Principal for this LawsonConext.
    * @return the security Principal for this LawsonConext
    */
   public abstract Principal getPrincipal();

   /**
    * Returns the namespace.
    * @return java.lang.String the namespace
    */
   public abstract String getNameSpace();

   /**
    * Returns a String containing the product line.
    * @return	String containing the product line.
    */
   public abstract String getProductLine();

   // ************************************************************************
   // Convenience Methods
   // ************************************************************************

   /**
    * Returns a Properties object instance containing all the properties
    * required to obtain this same context.
    * @return Properties the properties required to retrieve this context
    */
   public Properties getContextProperties(){
      // Holds the keys read by getContext. It uses getLocale and getTimeZone, not the remote
      // variants, and the user name comes from the Principal.
      Properties props = new Properties();

      //dataarea
      props.setProperty(
         DATA_AREA,
         this.getNameSpace());

      //country
      props.setProperty(
         COUNTRY,
         this.getLocale().getISO3Country());

      //language
      props.setProperty(
         LANGUAGE,
         this.getLocale().getISO3Language());

      //variant
      props.setProperty(
         VARIANT,
         this.getLocale().getVariant());

      //user name
      props.setProperty(
         USER_NAME,
         this.getPrincipal().getName());

      //timezone
      props.setProperty(
         TIME_ZONE,
         this.getTimeZone().getID());

      return props;
   }
   
   /**
    * Returns the Data Area that the User is in, built from the namespace.
    * @return a SizedString type representing the Data Area of the user.
    */
   public SizedString getDataArea(){
      // The namespace is sized to 14 characters.
      return new SizedString(this.getNameSpace(),
             14);
   }

   /**
    * Returns the Message related to the User Context.
    * @return LawsonContextMessage the Context Message for this LawsonContext.
    */
   public LawsonContextMessage getLawsonContextMessage(){
      // A new message is built on every call. Only the user name reflects this context, and
      // setLawsonContextMessage has no effect on it.
      LawsonContextMessage msg = 
         new LawsonContextMessage();
      msg.setUserName(this.getPrincipal().getName());
      msg.setCrtMessage("blah");
      msg.setCrtMessageNumber(0);
      msg.setFieldNumber(0);
      return msg;
   }
   
   /**
    * Set's the Context Message related to the User Context.
    * @param lawsonContextMsg the msg you want to set <i>(not used anymore)</i>.
    */
   public void setLawsonContextMessage(LawsonContextMessage lawsonContextMsg){
      //doesn't do anything anymore.
   }

   /**
    * Returns the User name associated to this LawsonContext.
    * @return a SizedString containing the user name.
    */
   public SizedString getUserName(){
      // The Principal name is sized to 10 characters.
      return new SizedString(this.getPrincipal().getName(),
             10);
   }

}//end of class LawsonContext
