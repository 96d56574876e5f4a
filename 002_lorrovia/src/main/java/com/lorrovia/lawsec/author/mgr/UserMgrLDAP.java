/*
 * Builds User objects from a resource-manager directory. getUser asks a shared user cache for the
 * webUser; on a miss, newCachableObject builds a UserModel from the person's PEOPLE entry and then
 * adds every role the directory lists for that person. One instance is shared across the process:
 * instance() builds it once and after that only sets a per-thread flag. A user's modified-on stamp
 * comes from the security configuration, while getModifiedOn here reports 0. The WebId is set
 * equal to the RdId, and the object id is left empty.
 */
package com.lorrovia.lawsec.author.mgr;

import com.lorrovia.lawrm.api.IRMResource;
import com.lorrovia.lawrm.api.IRMResourceManager;
import com.lorrovia.lawrm.rmMetaMgr.IRMContext;
import com.lorrovia.lawsec.api.LawsonSecurity;
import com.lorrovia.lawsec.cache.CachableObject;
import com.lorrovia.lawsec.interfaces.LSFConfiguration;
import com.lorrovia.lawsec.util.LawsonExecutionException;
import com.lorrovia.lawsec.util.LocalizedException;
import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;

import java.util.Collection;
import java.util.Iterator;

/**
 * The UserMgrLDAP loads a User from LDAP
 * 
 */
public class UserMgrLDAP implements UserMgr {

   public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/author/mgr/Attic/UserMgrLDAP.java,v 1.12.6.1.2.1 2008/02/26 22:15:37 devuser1 Exp $";
   private IRMContext _rmCtx;
   private IRMResourceManager _rmResMgr;

   private static UserMgrLDAP _mgr = null;
   private static String _rootDN = null;
   /**
    * Records, per thread, that instance() has already run on that thread, so later calls there
    * skip the class lock and return _mgr directly.
    */
   private static ThreadLocal _perThreadInstance = new ThreadLocal();

   private UserMgrLDAP(LSFConfiguration config) {
      try {
         // A missing property raises GeneralLawsonSecurityException, and the value can also come
         // back null; in either case the finally block falls back to a fixed default DN.
         _rootDN = (String) config.getProperty("ROOTDN");
      } catch (GeneralLawsonSecurityException e) {
         // relax on this property
      } finally {
         // check to see if we have rid ourselves of null value
         if (_rootDN == null) {
            _rootDN = "o=lwsnRMMetaRoot"; // default
         }
      }
   }

   /**
    * instance
    */
   public static UserMgrLDAP instance(LSFConfiguration config) {
      // The first call on each thread takes the lock and builds _mgr only if no thread has built
      // it yet; the config passed on any later call is never read.
      if (_perThreadInstance.get() == null) {
         synchronized (UserMgrLDAP.class) {
            if (_mgr == null) {
               _mgr = new UserMgrLDAP(config);
            }
         }
         _perThreadInstance.set(Boolean.TRUE);
      }
      return _mgr;
   }

   /**
    * getUser()
    *  
    */
   public User getUser(String webUser, PersistenceContext context) throws LocalizedException {

      User user;
      // The one-element array serves as both the cache key and the build parameters;
      // newCachableObject reads the webUser back from params[0].
      Object[] keys = new Object[1];

      keys[0] = webUser;
      user = (User) CacheMgr.getUserCache(_mgr, 100).getCachableObject(keys, keys, context);

      return (user);
   }

   /**
    * newUserObject()
    *  
    */
   private User newUserObject(String webUser, PersistenceContext context) throws LocalizedException {
      UserModel user = null;

      IRMResource person = null;
      String rdId = null;
      String firstName = null, lastName = null, idType = null, primStruct = null;
      double modifiedOn = 0;

      IRMContext rmCtx = (IRMContext) context.getRmConnection();
      try {
         IRMResourceManager rmResMgr = rmCtx.getRMResourceManager();
         // The person is found by webUser within the PEOPLE type, and aggregateRoles later looks
         // the same entry up again by its resource id alone.
         person = rmResMgr.lookupRMResource(webUser, "PEOPLE");
         rdId = person.getId();
         firstName = person.getAttributeString("FirstName");
         lastName = person.getAttributeString("LastName");
         idType = person.lookupType();
         primStruct = person.getAttributeString("PrimaryStructure");
      } catch (Exception e) {
         throw new LawsecMgrException("NO_USER", new String[] {webUser, e.getLocalizedMessage()});
      }

      // The model is stamped with the configuration's RM modified-on value, so UserModel.isStale
      // reports a mismatch as soon as that configuration value changes.
      modifiedOn = LawsonSecurity.getConfig().getRMModifiedOn();

      user = new UserModel(webUser, modifiedOn);

      // Attributes that came back null are skipped, which leaves the matching model fields null.
      if (firstName != null)
         user.setFirstName(firstName);

      if (lastName != null)
         user.setLastName(lastName);

      user.setRdId(rdId);
      user.setWebId(rdId); // for LDAP, WebId is same as RdId
      user.setObjId("");

      if (primStruct != null)
         user.setPrimStructure(primStruct);

      aggregateRoles(user, context);

      return user;

   }

   /**
    * aggregateRoles()
    *  
    */
   public void aggregateRoles(UserModel user, PersistenceContext context) throws LocalizedException {
      IRMContext rmCtx = (IRMContext) context.getRmConnection();
      try {
         IRMResourceManager rmResMgr = rmCtx.getRMResourceManager();
         IRMResource person = rmResMgr.lookupRMResource(user.getRdId());

         Collection roles = person.listAllRoles();

         for (Iterator it = roles.iterator(); it.hasNext();) {
            String roleName = (String) it.next();
            user.addRoleName(roleName);
         }
      } catch (Exception e) {
         // The cause's message is dropped here; only the RdId is reported.
         throw new LawsecMgrException(LawsecMgrException.USERROLE_NOT_FOUND, new String[] {user.getRdId()});
      }
   }

   /**
    * getModifiedOn()
    *  
    */
   public double getModifiedOn(Object webId, PersistenceContext context) throws LocalizedException {
      // Returns 0 for every webId without touching the directory.
      return 0;
   }

   /**
    * getWebIdForUser()
    *  
    */
   public String getWebIdForUser(String id, PersistenceContext context) throws LocalizedException {
      // In the case of LDAP, the passed in id will be the same as the
      // webId
      return id;
   }

   /**
    * newCachableObject()
    *  
    */
   public CachableObject newCachableObject(Object[] params, PersistenceContext context) throws LocalizedException {
      User user;
      String webUser = (String) params[0];

      user = newUserObject(webUser, context);
      return (user);
   }

   /**
    * checkKeys()
    *  
    */
   public void checkKeys(Object[] keys, boolean fDeep) throws LocalizedException {

      int cacheLen = keys.length;

      for (int i = 0; i < cacheLen; i++) {
         // Shallow mode rejects only null keys. Deep mode rejects only empty strings and calls
         // equals on each key, so a null key there reaches equals directly.
         if (fDeep == false) {
            if (keys[i] == null) {
               throw new LawsonExecutionException("util", "BADARGS", new String[] {"key=null"});
            }
         } else {
            if (keys[i].equals("")) {
               throw new LawsonExecutionException("util", "BADARGS", new String[] {"key is empty"});
            }
         }
      }
   }
}
