package com.lorrovia.lawsec.author.mgr;

import com.lorrovia.lawsec.util.LocalizedException;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/** The ProfileMgr interface specifies access to CRUD and query services
 * related to the profiles known to the authorization subsystem.  These services
 * are invoked by higher level callers who need to employ them as a means of
 * evaluating a particular user's level of access to the services of the 
 * business systems.
<P>
 @version $Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/author/mgr/Attic/ProfileMgr.java,v 1.24.6.1.2.1 2008/07/25 08:54:52 Exp $
 */
public interface ProfileMgr {
    
    /**
     * PersistenceMgr.getContextFromProfileId treats a null from getProfileById as an unknown id
     * and throws BAD_PROFILE_ID. Implementations therefore report "not found" by returning null.
     */
    public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/author/mgr/Attic/ProfileMgr.java,v 1.24.6.1.2.1 2008/07/25 08:54:52 bjones Exp $";
    
    /**
     * Retrieve array of all profiles in the profile repository.
     */
    public Profile[] getAllProfiles(PersistenceContext context)
    throws LocalizedException;
    
    /**
     * Retrieve Map of all profiles in the profile repository.
     */
    public HashMap getAllProfilesMap(PersistenceContext context)
    throws LocalizedException;
    
    /**
     * Retrieve profile by identifier.
     */
    public Profile getProfileById(String id, PersistenceContext context)
    throws LocalizedException;
    
    /**
     * Retrieve profiles by system type.
     */
    public Profile[] getProfilesBySystemType(String type, PersistenceContext context)
    throws LocalizedException;
    
    /**
     * Retrieve Lawson admin profile.
     */
    public Profile getAdminProfile(PersistenceContext context)
    throws LocalizedException;
    
    /**
     * Add this profile to the persistence repository.
     */
    public void addProfile(PersistenceContext context, Profile profileToPersist)
    throws LocalizedException;
    
    /**
     * Update existing profile.
     */
    public void updateProfile(PersistenceContext context, Profile profile, String originalName)
    throws LocalizedException;
    
    /**
     * Delete profile.
     */
    public void deleteProfile(PersistenceContext context, String profileId, boolean forceDelete)
    throws LocalizedException;
    
    /**
     * Clear the profile cache.
     */
    public void clearCache();
    
    /**
     * Read the modifiedOn attribute for the given profile id.
     */
    public double readModifiedOn(PersistenceContext context, 
            String profileId)
    throws LocalizedException;

    /**
     * Construct a Map of all SecurityClass objects for the given roleNames and profile.
     */
    public Map makeMapOfAllSecurityClassesFor(Collection roleNames, 
            ProfileModel model, 
            PersistenceContext context) 
    throws LocalizedException;
    
    /**
     * Add the SecurityClass objects for the given roleName to a map of security classes.
     */
    public void addSecurityClassesForRole(Map classesByRole, String roleName, 
            ProfileModel model, 
            PersistenceContext context) 
    throws LocalizedException;
    
    /**
     * Returns an array of role-to-product assignments associated with a profile.
     */
    public String[] getRolesAssignmentsForProfile(String profileId, PersistenceContext context)
        throws LocalizedException;

    }
