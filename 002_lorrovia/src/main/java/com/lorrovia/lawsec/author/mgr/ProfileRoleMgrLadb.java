package com.lorrovia.lawsec.author.mgr;

import com.lorrovia.lawsec.api.LawsonSecurity;
import com.lorrovia.lawsec.cache.HashCache;
import com.lorrovia.lawsec.cache.LS_Cache;
import com.lorrovia.lawsec.db.DataConnection;
import com.lorrovia.lawsec.db.DataTable;
import com.lorrovia.lawsec.db.RecordSet;
import com.lorrovia.lawsec.interfaces.LSFConfiguration;
import com.lorrovia.lawsec.util.LawsonLSFSpecificFactory;
import com.lorrovia.lawsec.util.LocalizedException;

import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * The profile role manager implementation for LDB. This manages ProfileRole
 * objects.
 * 
 * @see com.lorrovia.lawsec.author.mgr.MgrFactory
 * @see com.lorrovia.lawsec.author.mgr.PersistenceContext
 * @see com.lorrovia.lawsec.author.mgr.ProfileRole
 */
public class ProfileRoleMgrLadb implements ProfileRoleMgr
{

    /**
     * For what(1) and SCCS
     * 
     * @hidden
     */
    public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/author/mgr/Attic/ProfileRoleMgrLadb.java,v 1.13.6.1.2.1 2008/02/26 22:15:37 edg Exp $";


    /**
     * Ctor.
     * @param config Configuration information
     * @hidden
     */
    @SuppressWarnings("unchecked")
    private ProfileRoleMgrLadb(LSFConfiguration config)
    {
        // _config is static, so every caller shares the configuration given when the singleton was
        // built.
        _config = config;
        // Top-level cache: profile id maps to a per-profile cache keyed by role name.
        _profileRoleCache = new HashCache(13);
    }


    /**
     * Get an instance of this class
     * 
     * @param config
     *            Configuration information
     * @return An instance of the ProfileRoleMgrLadb
     */
    public static ProfileRoleMgrLadb instance(LSFConfiguration config)
    {
        // Only the first call's config is used. Later calls get the existing instance and their
        // config argument is ignored.
        if (s_instance == null)
        {
            synchronized (ProfileRoleMgrLadb.class)
            {
                if (s_instance == null)
                {
                    s_instance = new ProfileRoleMgrLadb(config);
                }
            }
        }
        return s_instance;
    }


    /**
     * Get a ProfileRole by name
     * 
     * @param persistenceContext
     *            The context in which we're operating
     * @param profile
     *            The profile we're using
     * @param profRoleName
     *            The name of the profile role
     * @return The role we got back
     * @throws LocalizedException
     *             Something really bad happened
     */
    public ProfileRole getProfileRole(
            String profRoleName,
            Profile profile,
            PersistenceContext persistenceContext)
            throws LocalizedException
    {
        // A null name returns null before the cache is touched, so null is never used as a cache
        // key.
        if (profRoleName == null)
        {
            return null;
        }
        // ensure we have a profile-specific cache to hold our ProfileRoles
        LS_Cache profCache = getCacheForProfile(profile.getId());
        // see if its in our cache
        ProfileRole profRole = (ProfileRole) profCache.get(profRoleName);
        // On a miss the role is built from the ROLEATTR rows and stored. Later calls for the same
        // profile and role get the same object until it is cleared.
        if (profRole == null)
        {
            // not in our cache; gotta build it (expensive)
            profRole = buildProfileRole(profRoleName, profile, persistenceContext);
            // put it in the cache
            profCache.put(profRoleName, profRole);
        }
        return profRole;
    }


    /** {@inheritDoc} */
    public void addSecClassToProfileRole(String profileId, String roleName, String secClassName,
            String type, String valueType, String valueText, String xmlStr,
            String expirationCriteria, PersistenceContext persistenceContext)
            throws LocalizedException
    {
        addSecClassToProfileRole(profileId, roleName, secClassName, type, valueType, valueText,
                xmlStr, expirationCriteria, persistenceContext, false);
    }


    /** {@inheritDoc} */
    public void addSecClassToProfileRole(String profileId, String roleName, String secClassName,
            String type, String valueType, String valueText, String xmlStr,
            String expirationCriteria, PersistenceContext persistenceContext,
            boolean fShallow) throws LocalizedException
    {
        // The row is written in the order profile id, role, security class name, type, value type,
        // value text, XML, expiration, three empty fields, modified by, modified on (13 fields).
        // The first three form the ROASET1 key used for lookups.
        DataTable secClassTable = ((DataConnection) persistenceContext.getSecurityConnection())
                                    .getTableObject("ROLEATTR");
        // Formatted once so the row and the profile update below carry the same timestamp.
        String modifiedOn = persistenceContext.formatDate(new Date());
        String modifiedBy = persistenceContext.getUser();
        // add record to security class table
        secClassTable.addRecord(new String[] { profileId, roleName, secClassName, type, valueType,
                                               valueText, xmlStr, expirationCriteria, "", "", "",
                                               modifiedBy, modifiedOn }, persistenceContext
                .getSystemUser());
        // With fShallow true only the row is written, so any cached ProfileRole for this role
        // keeps its old security classes until a cache is cleared.
        if (!fShallow)
        {
            // handle cache (assume the cache is already set up, since if it's not,
            // it'll get built as soon as it is requested next time
            LS_Cache profCache = getCacheForProfile(profileId);
            // Only a role that is already cached is refreshed; one that is not cached is built
            // from the new rows on its next getProfileRole call. The clear must come before
            // getProfileRole, or getProfileRole would return the old cached object.
            if (profCache.get(roleName) != null)
            {
                profCache.clear(roleName);
                ProfileMgr profMgr = MgrFactory.getProfileMgr(LawsonSecurity.getConfig());
                // The profile's modified-on is stamped with the same formatted time as the new
                // row. The role is rebuilt with the profile of profileId and stored in its cache.
                profMgr.updateProfile(persistenceContext, profMgr.getProfileById(profileId,
                        persistenceContext), modifiedOn);
                // now put the updated profile role back in cache
                profCache.put(roleName, getProfileRole(roleName, profMgr.getProfileById(profileId,
                        persistenceContext), persistenceContext));
            }
        }
    }


    /** {@inheritDoc} */
    public void modifyProfileRole(PersistenceContext persistenceContext, String profileId,
            String roleName, String secClassName, String modifiedOn)
            throws LocalizedException
    {
        modifyProfileRole(persistenceContext, profileId, roleName, secClassName, modifiedOn, false);
    }


    /** {@inheritDoc} */
    public void modifyProfileRole(PersistenceContext persistenceContext, String profileId,
            String roleName, String secClassName,
            String modifiedOn, boolean fShallow) throws LocalizedException
    {
        RecordSet recSet = null;
        String[] curRec = null;
        DataTable roleAttrTable = ((DataConnection) persistenceContext.getSecurityConnection())
                                    .getTableObject("ROLEATTR");
        // A null modifiedOn means now. A caller can pass its own value so this row and the profile
        // stamp share one time.
        if (modifiedOn == null)
        {
            modifiedOn = persistenceContext.formatDate(new Date());
        }
        String modifiedBy = persistenceContext.getSystemUser();
        // Find the record with key
        recSet = roleAttrTable.getRecordsForKey("ROASET1", new String[] { profileId, roleName,
                                                                          secClassName },
                persistenceContext.getSystemUser());
        // Only the first row under the three-part key is updated. When no row matches, the table
        // is unchanged but the cache refresh below still runs.
        if (!recSet.isEmpty())
        {
            curRec = recSet.getNextRecord();
            String[] beforeRec = new String[curRec.length];
            for (int i = 0; i < curRec.length; i++)
            {
                beforeRec[i] = curRec[i].toString();
            }
            curRec[12] = modifiedOn;
            curRec[11] = modifiedBy;
            roleAttrTable.updateRecord(curRec, persistenceContext.getSystemUser());
        }
        if (!fShallow)
        {
            LS_Cache profCache = getCacheForProfile(profileId);
            // Same refresh rule as in addSecClassToProfileRole: clear first, restamp the profile,
            // then rebuild from the table.
            if (profCache.get(roleName) != null)
            {
                profCache.clear(roleName);
                ProfileMgr profMgr = MgrFactory.getProfileMgr(LawsonSecurity.getConfig());
                profMgr.updateProfile(persistenceContext, profMgr.getProfileById(profileId,
                        persistenceContext), modifiedOn);
                profCache.put(roleName, getProfileRole(roleName, profMgr.getProfileById(profileId,
                        persistenceContext), persistenceContext));
            }
        }
    }


    /**
     * Build a ProfileRole object from the DB for this profile/role combo
     * 
     * @param profileRoleName
     *            The name of the profile role to instantiate
     * @param profile
     *            The profile we're using
     * @param context
     *            The context in which we're operating
     * @return Back the built ProfileRole
     * @throws LocalizedException
     *             Something really bad happened
     */
    private ProfileRole buildProfileRole(String profileRoleName, Profile profile,
            PersistenceContext context)
            throws LocalizedException
    {
        ProfileRoleModel profileRole = new ProfileRoleModel(profileRoleName, profile.getId());
        // figure out the security classes
        List securityClasses = buildSecurityClassList(profileRoleName, profile, context);
        // set the role's security classes
        profileRole.setSecurityClasses(securityClasses, profile, context);
        // getRole must not return null here. Only the direct parent name is stored;
        // ProfileRoleModel walks further parents through the manager.
        Role role = MgrFactory.getRoleMgr(_config).getRole(profileRoleName, context);
        if (role.hasParent())
        {
            profileRole.setParentRoleName(role.getParentRoleName());
        }
        return profileRole;
    }


    /**
     * Build a list of the security classes for a given role
     * 
     * @param roleName
     *            The name of the role about which we care
     * @param profile
     *            The profile we're using
     * @return A List consisting of all of the SecurityClass objects for a given
     *         role
     * @throws LocalizedException
     *             Something really bad happened
     */
    @SuppressWarnings("unchecked")
    private List buildSecurityClassList(String roleName, Profile profile,
            PersistenceContext context)
            throws LocalizedException
    {
        // get list of security class names for the role
        List secClassNames = getSecurityClassNames(roleName, profile, context);
        // create an empty list to hold security classes; also set initial
        // capacity based on number of secClassNames
        List securityClasses = new Vector(secClassNames.size());
        SecurityClass secClass;
        // iterate through all the security class names
        Iterator iter = secClassNames.iterator();
        // Null or empty names are skipped, and so are classes the manager cannot find, so the list
        // may be shorter than the names. Order follows the record order.
        while (iter.hasNext())
        {
            // get a security class name
            String secClassName = (String) iter.next();
            // ensure that we've got a valid security class
            if (secClassName != null && !secClassName.equals(""))
            {
                // get the instance of this security class
                secClass = getMostDerivedSecurityClass(secClassName, roleName, profile, context);
                if (secClass != null)
                {
                    // add security class to the list
                    securityClasses.add(secClass);
                }
            }
        }
        return securityClasses;
    }


    /**
     * Get the most derived form of the security class from our system of role
     * overrides
     * 
     * @param secClassName
     *            The base name for the security class
     * @param roleName
     *            The name of the role about which we care
     * @param profile
     *            The profile we're using
     * @return The derived SecurityClass
     * @throws LocalizedException
     *             Something really bad happened
     */
    private SecurityClass getMostDerivedSecurityClass(String secClassName, String roleName,
            Profile profile, PersistenceContext context)
            throws LocalizedException
    {
        // Looked up from the static config on first use and kept for later calls.
        if (_secClassMgr == null)
        {
            _secClassMgr = MgrFactory.getSecurityClassMgr(_config);
        }
        SecurityClassModel secClass = (SecurityClassModel) _secClassMgr.getSecurityClass(
                secClassName, profile, context);
        // An unknown class name gives null, which buildSecurityClassList leaves out.
        if (secClass == null)
        {
            return null;
        }
        // apply any role overrides that exist (not just for the role we're
        // given, but for the parents as well)
        Role role = MgrFactory.getRoleMgr(_config).getRole(roleName, context);
        // The literal "BLANK_USER" is passed as the user. The result is cached per profile and
        // role, so it must not depend on any one user. The role key and parent name let the
        // manager apply overrides up the role chain.
        SecurityClass secCl = _secClassMgr.applyRoleOverrides("BLANK_USER", role.getKey(), role
                .getParentRoleName(),
                secClass, profile, context);
        return secCl;
    }


    /**
     * Get all of the security class names for a given role
     * 
     * @param roleName
     *            The name of the role about which we care
     * @param profile
     *            The profile we're using
     * @param context
     *            The context in which we're operating
     * @return The security class names for the role
     * @throws LocalizedException
     *             Something really bad happened
     */
    private List getSecurityClassNames(String roleName, Profile profile,
            PersistenceContext context)
            throws LocalizedException
    {
        RecordSet recSet = getProfileRoleRecSet(roleName, profile, context);
        String[] rec;
        List secClasses = new Vector();
        while (recSet.hasMoreRecords())
        {
            // Retrieve next record from the record set
            rec = recSet.getNextRecord();
            // Index 2 is the security class name, matching the field order written by
            // addSecClassToProfileRole. Duplicate names are kept.
            secClasses.add(rec[2]);
        }
        return secClasses;
    }


    /**
     * Given a profile role and a profile, walk through the record set for the
     * role properties.
     * 
     * @param profileRoleName
     *            The role about which we're concerned
     * @param profile
     *            Information about the profile under which we're playing
     * @param context
     *            The context in which we're operating
     * @throws LocalizedException
     *             Something really bad happened
     */
    public void printProfileRoleRecSet(String profileRoleName, Profile profile,
            PersistenceContext context)
            throws LocalizedException
    {
        RecordSet recSet = getProfileRoleRecSet(profileRoleName, profile, context);
        String[] rec = null;
        while (recSet.hasMoreRecords())
        {
            // Retrieve next record from the record set
            rec = recSet.getNextRecord();
        }
    }


    /**
     * Get the record for the profile and the role
     * 
     * @param roleName
     *            The name of the role about which we care
     * @param profile
     *            Information about the profile under which we're playing
     * @param context
     *            The context in which we're operating
     * @return The properties for the profile/role
     */
    private RecordSet getProfileRoleRecSet(String roleName, Profile profile,
            PersistenceContext context)
            throws LocalizedException
    {
        // A partial ROASET1 key of (profile id, role) returns every security class row for the
        // role.
        DataConnection dbCon = (DataConnection) context.getSecurityConnection();
        DataTable secClass = dbCon.getTableObject("ROLEATTR");
        RecordSet recSet = secClass.getRecordsForKey("ROASET1", new String[] { profile.getId(),
                                                                               roleName,
                                                                             }, context.getSystemUser());
        return recSet;
    }


    /** {@inheritDoc} */
    public boolean isSecClassAssignedToRole(
            String profileId,
            String roleName,
            String secClassName,
            PersistenceContext persistenceContext)
            throws LocalizedException
    {
        DataConnection dbCon = (DataConnection) persistenceContext.getSecurityConnection();
        DataTable secClass = dbCon.getTableObject("ROLEATTR");
        RecordSet recSet = secClass.getRecordsForKey("ROASET1", new String[] { profileId, roleName,
                                                                               secClassName },
                persistenceContext.getSystemUser());
        // A null record set counts as not assigned.
        return (recSet != null && !recSet.isEmpty());
    }


    /** {@inheritDoc} */
    public boolean isSecClassAssignedToRole(
            Profile profile,
            String roleName,
            String secClassName,
            PersistenceContext persistenceContext)
            throws LocalizedException
    {
        return isSecClassAssignedToRole(profile.getId(), roleName,
                secClassName, persistenceContext);
    }

    /**
     * Store the value text as long text if it is too long; otherwise encode it
     */
    private String splitValueTextIfNecessary(String valueText, String xmlStr,
            Profile currProf, String secClassName, String key, boolean fHasCR, PersistenceContext context)
            throws LocalizedException
    {
        DataConnection dbCon = (DataConnection) context.getSecurityConnection();
        // Text that needsBreaking rejects goes to ROLEATTRTEXT under profile id + key + class
        // name, for example "P1" + "K" + "SC" gives "P1KSC". The column then holds only the marker
        // "LONG_TEXT"; shorter text is encoded inline.
        if (LawsonLSFSpecificFactory.getDBThinUtils().needsBreaking(valueText, true))
        {
            LawsonLSFSpecificFactory.getDBThinUtils()
                    .addLongText(dbCon, "ROLEATTRTEXT",
                            currProf.getId() + key + secClassName, valueText, true, true,
                            currProf.getSecProdName(), context.getSystemUser());
            valueText = "LONG_TEXT";
        }
        else
        {
            valueText = LawsonLSFSpecificFactory.getDBThinUtils().encodeStr(valueText, true);
        }
        return valueText;
    }

    private String splitXmlTextIfNecessary(String valueText, String xmlStr,
            Profile currProf, String secClassName, String key, boolean fHasCR, PersistenceContext context)
            throws LocalizedException
    {
        DataConnection dbCon = (DataConnection) context.getSecurityConnection();
        // Same rule for XML, stored in ROLEATTRXMLTEXT under the same concatenated key.
        if (LawsonLSFSpecificFactory.getDBThinUtils().needsBreaking(xmlStr, true))
        {
            LawsonLSFSpecificFactory.getDBThinUtils()
                    .addLongText(dbCon, "ROLEATTRXMLTEXT",
                            currProf.getId() + key + secClassName, xmlStr, true, true,
                            currProf.getSecProdName(), context.getSystemUser());
            xmlStr = "LONG_TEXT";
        }
        else
        {
            xmlStr = LawsonLSFSpecificFactory.getDBThinUtils().encodeStr(xmlStr, true);
        }
        return xmlStr;
    }


    /** {@inheritDoc} */
    public void delete(
            String profileId,
            String roleName,
            String secClassName,
            String userName,
            PersistenceContext persistenceContext)
            throws LocalizedException
    {
        SecurityClassMgr secClassMgr = MgrFactory.getSecurityClassMgr(LawsonSecurity.getConfig());
        // Order of removal: user overrides (only when a user name is given), then the role's
        // overrides, then the ROLEATTR row with its cache refresh.
        if (userName != null && !userName.equals(""))
        {
            // remove overrides for the user
            secClassMgr.deleteUserOverrides(secClassName, roleName, userName, persistenceContext);
        }
        // remove overrides for the role
        secClassMgr.deleteRoleOverrides(secClassName, roleName, persistenceContext);
        // remove record from the profile role table
        deleteProfileRoleRec(profileId, roleName, secClassName, persistenceContext);
    }


    /**
     * Delete the profile role record and refresh the cached profile role
     */
    private void deleteProfileRoleRec(
            String profileId,
            String roleName,
            String secClassName,
            PersistenceContext persistenceContext)
            throws LocalizedException
    {
        DataTable secClassTbl = ((DataConnection) persistenceContext.getSecurityConnection())
                                    .getTableObject("ROLEATTR");
        // Deletes by the full three-part ROASET1 key, with the context's user as the acting user.
        secClassTbl.deleteRecord(new String[] { profileId, roleName, secClassName },
                persistenceContext.getUser());
        // clear our cache for this record
        LS_Cache profCache = getCacheForProfile(profileId);
        // Clearing before getProfileRole makes the rebuilt role leave out the row just deleted.
        // Roles that are not cached are left alone.
        if (profCache.get(roleName) != null)
        {
            profCache.clear(roleName);
            ProfileMgr profMgr = MgrFactory.getProfileMgr(LawsonSecurity.getConfig());
            profMgr.updateProfile(persistenceContext, profMgr.getProfileById(profileId,
                    persistenceContext), persistenceContext.formatDate(new Date()));
            // now put the updated profile role back in cache
            profCache.put(roleName, getProfileRole(roleName, profMgr.getProfileById(profileId,
                    persistenceContext), persistenceContext));
        }
    }


    /**
     * Clear the cache
     */
    public void clearCache()
    {
        // Clears the caches of all profiles at once, because the top-level cache is static.
        if (_profileRoleCache != null)
        {
            _profileRoleCache.clear();
        }
    }


    /**
     * Get the cache for a profile. If it doesn't exist, build it. Make the
     * store operation internally synchronized.
     * 
     * @param profileId
     *            The id of the profile about which we care
     * @return The cache for the profile
     */
    @SuppressWarnings("unchecked")
    private LS_Cache getCacheForProfile(String profileId)
    {
        // Profile caches are created on demand, so callers never get a null cache.
        LS_Cache profCache = (LS_Cache) _profileRoleCache.get(profileId);
        if (profCache == null)
        {
            synchronized (ProfileRoleMgrLadb.class)
            {
                profCache = new HashCache(13);
                _profileRoleCache.put(profileId, profCache);
            }
        }
        return profCache;
    }


    /** @hidden */
    public double readModifiedOn(
            String profRoleName,
            String id,
            PersistenceContext context)
            throws LocalizedException
    {
        return 0.0;
    }

    /** @hidden */
    public void clearCache(PersistenceContext context, String modifiedOn)
    {
        // Both arguments are ignored; this clears every profile's cache, like clearCache().
        if (_profileRoleCache != null)
        {
            _profileRoleCache.clear();
        }
    }

    /**
     * The security class manager to use in this class
     * 
     * @hidden
     */
    private SecurityClassMgr _secClassMgr = null;
    /**
     * The configuration information we need in this class
     * 
     * @hidden
     */
    private static LSFConfiguration _config = null;
    
    /**
     * Keep track of all of the profile roles we can use in this class
     * 
     * @hidden
     */
    private static LS_Cache _profileRoleCache = null;

    /**
     * The single instance of this class
     * 
     * @hidden
     */
    private static volatile ProfileRoleMgrLadb s_instance = null;

}
