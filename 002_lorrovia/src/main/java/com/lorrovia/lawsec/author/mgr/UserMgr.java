package com.lorrovia.lawsec.author.mgr;

import com.lorrovia.lawsec.cache.CachableObjectProvider;
import com.lorrovia.lawsec.util.LocalizedException;

/**
 * Interface for UserMgr.
 *
 */
public interface UserMgr extends CachableObjectProvider
{
   /**
    * Vendor Version string, {@value WhatStr}
    */
   public final static String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/author/mgr/Attic/UserMgr.java,v 1.13.6.1 2006/12/19 18:56:53 devuser3 Exp $";

   /**
    * Get an interface to the User object bound to this User manager.
    * @param userId The Lawson user
    * @param persContext Persistence Context
    * @return Interface to a User object
    * @exception LocalizedException if problems occur
    */
   User getUser(String userId, PersistenceContext persContext)
      throws LocalizedException;

   /**
    * Given a user, aggregate the roles of the user
    * @param user - the user who's roles must be aggregated
    * @param persContext - the context to use to run the managers
    */
   void aggregateRoles(UserModel user, PersistenceContext persContext)
      throws LocalizedException;

   /** 
    * Get the web id for the specified lawson user id
    * @param lid lid for the web user
    * @return the corresponding web id
    */
   String getWebIdForUser(String lid, PersistenceContext persistContext)
      throws LocalizedException;
}
