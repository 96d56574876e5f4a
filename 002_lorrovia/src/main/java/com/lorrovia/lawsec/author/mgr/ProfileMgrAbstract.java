package com.lorrovia.lawsec.author.mgr;

import com.lorrovia.lawsec.util.LocalizedException;

import java.util.HashMap;

/** ProfileMgrAbstract is the common base class for ProfileMgr implementations.
<P>
 @version $Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/author/mgr/Attic/ProfileMgrAbstract.java,v 1.3.6.1.2.1 2008/07/25 08:55:16 Exp $
 */
public abstract class ProfileMgrAbstract {
    
    public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/author/mgr/Attic/ProfileMgrAbstract.java,v 1.3.6.1.2.1 2008/07/25 08:55:16 bjones Exp $";
    
   /**
    * Returns a HashMap of profiles; this base implementation returns null.
    */
   public HashMap getAllProfilesMap(PersistenceContext context) throws LocalizedException { 
      // Subclasses that do not override this return null rather than an empty map, so callers must
      // handle null.
      return null;
   }
   
   /** Remove this profile from the persistence repository.  isProfileInUse()
     * behavior is dependent upon the concrete implementation class.
     */
    public abstract void deleteProfile(PersistenceContext context, String profileId, boolean forceDelete)
       throws LocalizedException;
    
    /**
     * Indicate, by means of exception, whether or not the profile for which this service
     * has been invoked is or is not present/not present in the persistence repository.
     */
    protected abstract void isProfileInUse(PersistenceContext context, String profileId) 
       throws LocalizedException;
}
