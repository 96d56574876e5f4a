/*
 * Builds User objects from the ladb tables through the persistence context's data connection.
 * getUser goes through a shared user cache. On a miss, newUserObject reads the user's SIRDIDHDR
 * record by webUser, checks that it has an object id, and requires a WEBUSER record. It then adds
 * one role per SIRDIDROLE row for the user's RdId. The id record is read first because the RdId it
 * supplies is the key for the role lookup. getModifiedOn and getWebIdForUser query SIRDIDHDR
 * directly, without the cache.
 */
package com.lorrovia.lawsec.author.mgr;

import com.lorrovia.lawsec.cache.CachableObject;
import com.lorrovia.lawsec.db.DataConnection;
import com.lorrovia.lawsec.db.DataTable;
import com.lorrovia.lawsec.db.RecordSet;
import com.lorrovia.lawsec.interfaces.LSFConfiguration;
import com.lorrovia.lawsec.util.LawsonExecutionException;
import com.lorrovia.lawsec.util.LocalizedException;

/**
 * The UserMgrLadb loads a User from the ladb tables
 * 
 */
public class UserMgrLadb implements UserMgr {

   public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/author/mgr/Attic/UserMgrLadb.java,v 1.13.6.1.2.1 2008/02/26 22:15:37 devuser1 Exp $";

   /**
    * UserMgrLadb()
    *  
    */
   private UserMgrLadb(LSFConfiguration config) {
   }

   /**
    * instance
    *  
    */
   public static UserMgrLadb instance(LSFConfiguration config) throws LocalizedException {
      // The instance is checked once without the lock and again inside it, so only early callers
      // pay for synchronization and exactly one instance is made.
      if (s_instance == null) {
         synchronized (UserMgrLadb.class) {
            if (s_instance == null) {
               s_instance = new UserMgrLadb(config);
            }
         }
      }
      return (s_instance);
   }

   /**
    * getUser()
    *  
    */
   public User getUser(String webUser, PersistenceContext context) throws LocalizedException {
      User user;
      Object[] keys = new Object[1];

      keys[0] = webUser;
      // This reads s_instance, so instance() must have run first; the same one-element array is
      // both the cache key and the build parameters.
      user = (User) CacheMgr.getUserCache(s_instance, 100).getCachableObject(keys, keys, context);

      return (user);
   }

   /**
    * newUserObject()
    *  
    */
   private User newUserObject(String webUser, PersistenceContext context) throws LocalizedException {
      String[] rec = null;
      UserModel user = null;

      // first get the Rd Id record for this webUser
      rec = getUserRec(webUser, context);

      // Without an id record for the webUser no user can be built, and the error names the ID
      // reference table.
      if (rec == null) {
         throw new LawsecMgrException("LawsonDatabase", "NO_RECORD_FOR_KEY", new String[] {"(webUser=" + webUser + ")", "ID reference table"});
      }

      // Users from this source start with a modified-on stamp of 0.
      user = new UserModel(webUser, 0);

      // parse the idhset7 table record
      user.initFromRdIdRec(rec);

      // getObjId returns an empty string both for a blank object id and for an unset one, so
      // either case fails the load.
      if (user.getObjId().equals("")) {
         throw new LawsecMgrException(LawsecMgrException.NO_OBJ_ID, new String[] {user.getRdId()});
      }

      // next get the WebUser table record
      rec = getWebUserRec(webUser, context);

      // The web user record must exist, even though none of its fields end up in the model.
      if (rec == null) {
         throw new LawsecMgrException("LawsonDatabase", "NO_RECORD_FOR_KEY", new String[] {"(webUser=" + webUser + ") not in recSet", "web user table"});
      }

      // parse the webUser rec
      user.initFromWebUserRec(rec);

      // final get this users roles.
      aggregateRoles(user, context);

      return (user);
   }

   /**
    * getWebIdForUser()
    *  
    */
   public String getWebIdForUser(String id, PersistenceContext context) throws LocalizedException {
      String curRec[] = null;
      String webId = null;

      DataConnection dbCon = (DataConnection) context.getRmConnection();
      DataTable table = dbCon.getTableObject("SIRDIDHDR");
      // This looks up by id through key IDHSET1, whereas getUserRec keys the same table by webUser
      // through IDHSET7.
      RecordSet recSet = table.getRecordsForKey("IDHSET1", new String[] {id}, context.getSystemUser());
      if (recSet.isEmpty()) {
         return null;
      }

      // the web id of the last record read is returned
      while (recSet.hasMoreRecords()) {
         curRec = recSet.getNextRecord();
         // Column 4 is the same field that initFromRdIdRec stores as the web id.
         webId = curRec[4];
      }

      return webId;
   }

   /**
    * getUserRec()
    *  
    */
   private String[] getUserRec(String webUser, PersistenceContext context) throws LocalizedException {
      DataConnection dbCon = (DataConnection) context.getRmConnection();
      DataTable table = dbCon.getTableObject("SIRDIDHDR");
      // Only the first matching record is used; any further matches are ignored.
      RecordSet recSet = table.getRecordsForKey("IDHSET7", new String[] {webUser}, context.getSystemUser());
      if (recSet.isEmpty()) {
         return null;
      }

      // read the first record
      return recSet.getNextRecord();
   }

   /**
    * getModifiedOn()
    *  
    */
   public double getModifiedOn(Object webId, PersistenceContext context) throws LocalizedException {
      String idStr = (String) webId;
      double time = 0;
      String[] userRec = getUserRec(idStr, context);
      if (userRec == null) {
         throw new LawsecMgrException("LawsonDatabase", "NO_RECORD_FOR_KEY", new String[] {"(webUser=" + idStr + ")", "ID reference table"});
      }

      try {
         // Fields 7 and 8, the date and time that initFromRdIdRec stores, are joined untrimmed and
         // read as one number: "123" and "45" give 12345.0. Padding between them, such as "123 "
         // and "45", leaves a space inside the string, which fails to parse and yields 0, as does
         // any non-numeric text.
         time = Double.parseDouble(userRec[7] + userRec[8]);
      } catch (NumberFormatException e) {
         time = 0;
      }
      return time;
   }

   /**
    * getWebUserRec()
    *  
    */
   private String[] getWebUserRec(String webUser, PersistenceContext context) throws LocalizedException {
      DataConnection dbCon = (DataConnection) context.getRmConnection();
      DataTable table = dbCon.getTableObject("WEBUSER");
      // As with the id record, only the first WURSET1 match is returned.
      RecordSet recSet = table.getRecordsForKey("WURSET1", new String[] {webUser}, context.getSystemUser());
      if (recSet.isEmpty()) {
         return null;
      }
      // read the first record
      return recSet.getNextRecord();
   }

   /**
    * aggregateRoles()
    *  
    */
   public void aggregateRoles(UserModel user, PersistenceContext context) throws LocalizedException {

      // get all roles for the users rd id
      RecordSet recSet = getRolesForUserRecSet(user.getRdId(), context);
      // With no rows, the user's roles stay as they were; an empty role list is not an error here.
      if (recSet.isEmpty()) {
         return;
      }

      String[] rec = null;
      // add every role name to the user's roles
      while (recSet.hasMoreRecords()) {
         rec = recSet.getNextRecord();
         // Column 1 holds the role name. addRoleName appends without checking, so repeated rows
         // give repeated names.
         user.addRoleName(rec[1]);
      }
   }

   /**
    * getRolesForUserRecSet()
    *  
    */
   private RecordSet getRolesForUserRecSet(String userRdId, PersistenceContext context) throws LocalizedException {
      DataConnection dbCon = (DataConnection) context.getRmConnection();
      DataTable table = dbCon.getTableObject("SIRDIDROLE");
      // The record set is returned unread; the caller advances it.
      return table.getRecordsForKey("SIRSET1", new String[] {userRdId}, context.getSystemUser());
   }

   /**
    * newCachableObject()
    *  
    */
   public CachableObject newCachableObject(Object[] params, PersistenceContext context) throws LocalizedException {
      User user;
      // params[0] must be the webUser String, in the form getUser builds it.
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
         // This follows the same rule as the LDAP manager (null keys fail in shallow mode, empty
         // strings in deep mode) but reports through the two-argument exception form.
         if (fDeep == false) {
            if (keys[i] == null) {
               throw new LawsonExecutionException("BADARGS", new String[] {"key=null"});
            }
         } else {
            if (keys[i].equals("")) {
               throw new LawsonExecutionException("BADARGS", new String[] {"key is empty"});
            }
         }
      }
   }

   /**
    * Declared volatile so the double-checked locking in instance() never exposes a partly built
    * object to threads that skip the lock.
    */
   private static volatile UserMgrLadb s_instance = null;
}
