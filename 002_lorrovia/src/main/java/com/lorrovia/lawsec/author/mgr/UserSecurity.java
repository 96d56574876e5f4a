package com.lorrovia.lawsec.author.mgr;

import com.lorrovia.lawsec.api.SecurableObjectDescriptor;
import com.lorrovia.lawsec.util.LocalizedException;

import java.util.HashMap;
import java.util.Iterator;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * The UserSecurity interface abstracts user security information
 * 
 */
public interface UserSecurity {

   /**
    * Only getProfileRolesIterator documents null as a normal result, so callers must test for it
    * before iterating. Apart from setLSAInvoked and isLSAInvoked, only the methods that take a
    * PersistenceContext declare LocalizedException.
    */
   public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/author/mgr/Attic/UserSecurity.java,v 1.13.6.1.2.2 2008/10/31 05:52:22 devuser3 Exp $";

   /**
    * getUser()
    */
   User getUser();

   /**
    * getAllSecurityClasses()
    */
   SecurityClass[] getAllSecurityClasses(PersistenceContext context) throws LocalizedException;

   /**
    * getDefaultSecurityClass()
    */
   SecurityClass getDefaultSecurityClass(PersistenceContext context) throws LocalizedException;

   /**
    * getProfileRolesIterator() returns null if no profile, invalid profile, or
    * all the roles are from only the user or global profile(s).
    * <p>
    * 
    * @return Iterator: either an Iterator for the roles in the single,
    *         well-defined user profile for the prodlineContext, or null.
    */

   Iterator getProfileRolesIterator(PersistenceContext context) throws LocalizedException;

   /**
    * getRmProdlineName()
    */
   String getRmProdlineName();

   /**
    * getSecProdlineName()
    */
   String getSecProdlineName();

   /**
    * getDefProdlineName() returns the default prodline name.
    */
   String getDefProdlineName();

   /**
    * getProfile() returns the Profile object associated with the current login
    * session.
    */
   Profile getProfile();

   /**
    * getContentAttrs()
    */
   HashMap getContentAttrs(SecurableObjectDescriptor descriptor, PersistenceContext context) throws LocalizedException;

   /**
    * getContainmentNodeAttrs()
    */
   Object[] getContainmentNodeAttrs(SecurableObjectDescriptor descriptor, String containmentNode, PersistenceContext context) throws LocalizedException;

   /**
    * getObjectAttrs()
    */
   Object[] getObjectAttrs(SecurableObjectDescriptor descriptor, String objectName, PersistenceContext context) throws LocalizedException;

   /**
    * getSerialization()
    */
   Element getSerialization(Document document, String rootName);

   /**
    * Get security class for a prodline
    * 
    * @param prodline Name of prodline
    * @param classname Name of security class we're trying to obtain
    * @param context Persistence Context
    * @return Security class for requested prodline if valid and if user has
    *         access.
    * @throws LocalizedException
    */
   SecurityClass getSecClass(String prodline, String classname, PersistenceContext context) throws LocalizedException;

   /**
    * isStale()
    */
   public boolean isStale(PersistenceContext context) throws LocalizedException;

   /**
    * set whether this user has been security checked
    * 
    * @param lsaInvoked true if the user has been security checked
    */
   public void setLSAInvoked(boolean lsaInvoked) throws LocalizedException;

   /**
    * @return true if this user has been security checked
    */
   public boolean isLSAInvoked() throws LocalizedException;
}
