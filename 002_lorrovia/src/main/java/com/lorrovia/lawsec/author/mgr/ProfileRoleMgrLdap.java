package com.lorrovia.lawsec.author.mgr;

import com.lorrovia.lawrm.util.RMSearchAbstracter;
import com.lorrovia.lawsec.api.LawsonSecurity;
import com.lorrovia.lawsec.author.runtime.LawsonSecurityException;
import com.lorrovia.lawsec.cache.HashCache;
import com.lorrovia.lawsec.cache.LS_Cache;
import com.lorrovia.lawsec.interfaces.LSFConfiguration;
import com.lorrovia.lawsec.util.LocalizedException;
import com.lorrovia.lawsec.util.Util;
import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.naming.Binding;
import javax.naming.Context;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;
import javax.naming.directory.ModificationItem;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;

/**
 * This is the LDAP implementation of the Profile Role Mgr interface.
 * <p/>
 */
public class ProfileRoleMgrLdap implements ProfileRoleMgr {
    /**
     * CVS Revision and Date information.
     */
    public final static String WhatStr =
    "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/author/mgr/Attic/ProfileRoleMgrLdap.java,v 1.7.6.1.2.1 2008/02/26 22:15:37 devuser Exp $";
    /**
     * Manages security class objects.
     */
    private SecurityClassMgr _secClassMgr = null;
    private static LSFConfiguration _config;
    private static String _rootDN = null;
    private static LS_Cache _profileRoleCache = new HashCache();
    private static ProfileRoleMgrLdap s_instance = null;
    /**
     * This is a distinct Boolean object, not Boolean.TRUE, so no other code that synchronizes on
     * the shared constant contends for this lock.
     */
    private static Boolean _CacheLock = new Boolean(true);
    private static int PAGESIZE = 1000;
    /**
     * Holds Boolean.TRUE once the current thread has passed through the lock in instance().
     */
    private static ThreadLocal _perThreadInstance = new ThreadLocal();

    /**
     * Constructor
     *
     * @param config LSFConfiguration
     */
    private ProfileRoleMgrLdap(LSFConfiguration config) {
        // _config and _rootDN are static, yet they are set only here, by the single constructed
        // instance. If reading ROOTDN throws or returns null, the finally block falls back to the
        // default root.
        _config = config;
        try {
            _rootDN = (String) config.getProperty("ROOTDN");
        } catch (GeneralLawsonSecurityException e) {
            ;
        } finally {
            if (_rootDN == null) {
                _rootDN = "o=lwsnRMMetaRoot";
            }
        }
    }

    /**
     * Returns an instance of this object.
     *
     * @param config the LS Security configuration object.
     * @return the shared ProfileRoleMgrLdap object.
     */
    public static ProfileRoleMgrLdap instance(LSFConfiguration config) {
        // The per-thread flag makes each thread take the class lock once, on its first call. That
        // first synchronized block publishes s_instance to the thread, so later calls from the
        // same thread can return it without locking. Only the very first call in the process
        // constructs the manager, so the config passed on any later call is ignored.
        if (_perThreadInstance.get() == null) {

            synchronized (ProfileRoleMgrLdap.class) {
                if (s_instance == null) {
                    s_instance = new ProfileRoleMgrLdap(config);
                }
            }

            _perThreadInstance.set(Boolean.TRUE);
        }

        return s_instance;
    }

    /**
     * Escapes the characters that are special in an LDAP search filter value.
     *
     * @param value the raw value
     * @return the escaped value, or null if value is null
     */
    private static String escapeFilterValue(String value) {
        if (value == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                case '\\':
                    sb.append("\\5c");
                    break;
                case '*':
                    sb.append("\\2a");
                    break;
                case '(':
                    sb.append("\\28");
                    break;
                case ')':
                    sb.append("\\29");
                    break;
                case '\0':
                    sb.append("\\00");
                    break;
                default:
                    sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Returns the profile role specified by roleName for the specified profile.
     * This is the only way to get a profile role for external classes.
     *
     * @param roleName            the given role name
     * @param profile             the profile that the role hangs off of
     * @param context             the context under which this method is called.
     * @return the profile role corresponding to the role and profile, or null
     * if roleName is null.
     * @throws LocalizedException
     */
    @Override
    public synchronized ProfileRole getProfileRole(String roleName, Profile profile, PersistenceContext context)
            throws LocalizedException {
        if (roleName == null) {
            return null;
        }
        ProfileRoleModel profRole = null;
        double time = 0.0;
        LS_Cache profCache = this.getCacheForProfile(profile.getId());

        // Check to see if we've got the role in memory
        profRole = (ProfileRoleModel) profCache.get(roleName);

        if (profRole != null) {
            if (profRole.isStale(context)) {
                profCache.clear(roleName);
                profRole = null;
            }
        }

        // If we do not have this profile role create it
        if (profRole == null) {
            profRole = (ProfileRoleModel) buildProfileRole(roleName, profile, context);
            // The staleness flag is cleared before caching, so the fresh role counts as current.
            profRole.setStalenessFlag(false);

            profCache.put(roleName, profRole);
        }

        return profRole;
    }

    /**
     * Adds a security class to a given profile role.  This is attached to a given profile specifically,
     * as there can be profile-specific suffixes,
     *
     * @param profileId           the ID of the profile to use when getting suffix and user overrides
     * @param roleName            the role name to add the attribute to
     * @param secClassName        the name of the security class to add
     * @param type                the resource that the security applies to (USER, BATCH_FORM, etc.)
     * @param valueType           specifies the type of value text (constant, parameter, etc.)
     * @param valueText           fill-in values for constants, parameters, (not used for shells)
     * @param xmlText             XML profile to apply to this security class (not used for shells)
     * @param expirationCriteria  of the security class (regular or shell expiration)
     * @param context             the context under which this method is called.
     * @throws LocalizedException
     */
    @Override
    public synchronized void addSecClassToProfileRole(String profileId,
                                                      String roleName,
                                                      String secClassName,
                                                      String type,
                                                      String valueType,
                                                      String valueText,
                                                      String xmlText,
                                                      String expirationCriteria,
                                                      PersistenceContext context) throws LocalizedException {
        addSecClassToProfileRole(profileId, roleName, secClassName, type, valueType, valueText, xmlText, expirationCriteria, context, false);
    }

    /**
     * Adds a security class to a given profile role.  This is attached to a given profile specifically,
     * as there can be profile-specific suffixes,
     *
     * @param profileId           the ID of the profile to use when getting suffix and user overrides
     * @param roleName            the role name to add the attribute to
     * @param secClassName        the name of the security class to add
     * @param type                the resource that the security applies to (USER, BATCH_FORM, etc.)
     * @param valueType           specifies the type of value text (constant, parameter, etc.)
     * @param valueText           fill-in values for constants, parameters, (not used for shells)
     * @param xmlText             XML profile to apply to this security class (not used for shells)
     * @param expirationCriteria  of the security class (regular or shell expiration)
     * @param context             the context under which this method is called.
     * @param fShallow            if TRUE the record gets written w/o cache, profile or security class mods
     * @throws LocalizedException
     */
    @Override
    public synchronized void addSecClassToProfileRole(String profileId,
                                                      String roleName,
                                                      String secClassName,
                                                      String type,
                                                      String valueType,
                                                      String valueText,
                                                      String xmlText,
                                                      String expirationCriteria,
                                                      PersistenceContext context,
                                                      boolean fShallow) throws LocalizedException {
        String modifiedOn = null;
        String modifiedBy = " ";
        String createdBy = context.getUser();
        boolean foundEntry = false;

        // Only when the context has no user do both creator and modifier become the system user.
        // With a user present, an update writes a single space as the modifier, and a new entry
        // records the user as both creator and modifier.
        if (createdBy == null) {
            createdBy = context.getSystemUser();
            modifiedBy = context.getSystemUser();
        }
        String createdOn = context.formatDate(new Date());

        modifiedOn = createdOn;
        try {
            InitialDirContext ctx = (InitialDirContext) context.getSecurityConnection();

            String[] attrIDs = {"cn", "lwsnLSList", "lwsnLSSecClassDn", "lwsnLSRoleName"};
            SearchControls ctls = new SearchControls();
            ctls.setReturningAttributes(attrIDs);
            ctls.setSearchScope(SearchControls.SUBTREE_SCOPE);
            // Only entries that already carry a lwsnLSSecClassDn count as existing. The subtree
            // scope here differs from the one-level searches used elsewhere in this class.
            String filter = "(&(lwsnLSRoleName=" + escapeFilterValue(roleName) + ")(lwsnLSSecClassDn=*))";
            RMSearchAbstracter rmsa = new RMSearchAbstracter(ctx, PAGESIZE);
            // Assignment entries live at
            // cn=<role>,cn=SecAssignment,cn=<profile>,cn=Profiles,o=lwsnSecData,<root>. For
            // example, profile P1 under the default root gives the search base
            // "cn=SecAssignment,cn=P1,cn=Profiles,o=lwsnSecData,o=lwsnRMMetaRoot".
            NamingEnumeration myEnum = rmsa.search("cn=SecAssignment,cn=" + profileId + ",cn=Profiles," + "o=lwsnSecData" + "," + _rootDN, filter, ctls);

            if (myEnum.hasMoreElements()) {
                foundEntry = true;
            }

            if (foundEntry) {

                // foundEntry is reused from here on to mean that the class name is already in
                // lwsnLSList, compared without regard to case.
                foundEntry = false;

                while (myEnum.hasMore()) {
                    SearchResult sr = (SearchResult) myEnum.next();
                    Attributes answer = sr.getAttributes();
                    NamingEnumeration ae = answer.getAll();

                    while (ae.hasMore()) {
                        javax.naming.directory.Attribute attr = (javax.naming.directory.Attribute) ae.next();

                        if (attr.getID().equalsIgnoreCase("lwsnLSList")) {
                            NamingEnumeration ae1 = attr.getAll();

                            while (ae1.hasMore()) {
                                String attrVal = ae1.next().toString();
                                if (attrVal.equalsIgnoreCase(secClassName)) {
                                    foundEntry = true;
                                }
                            }

                        }
                    }
                }

                myEnum.close();

                // An ADD of a value that already exists is rejected by the directory, so when the
                // class is already listed only the modified stamps are replaced.
                if (foundEntry) {
                    //modify modifiedBy and modifiedOn

                    ModificationItem[] mods = new ModificationItem[2];

                    mods[0] = new ModificationItem(DirContext.REPLACE_ATTRIBUTE, new BasicAttribute("lwsnLSModifiedBy", modifiedBy));
                    mods[1] = new ModificationItem(DirContext.REPLACE_ATTRIBUTE, new BasicAttribute("lwsnLSModifiedOn", modifiedOn));

                    ctx.modifyAttributes("cn=" + roleName + ",cn=SecAssignment,cn=" + profileId + ",cn=Profiles," + "o=lwsnSecData" + "," + _rootDN, mods);

                } else {
                    //modify secClass value "add"

                    ModificationItem[] mods = new ModificationItem[4];

                    mods[0] = new ModificationItem(DirContext.ADD_ATTRIBUTE, new BasicAttribute("lwsnLSList", secClassName));
                    mods[1] = new ModificationItem(DirContext.REPLACE_ATTRIBUTE, new BasicAttribute("lwsnLSModifiedBy", modifiedBy));
                    mods[2] = new ModificationItem(DirContext.REPLACE_ATTRIBUTE, new BasicAttribute("lwsnLSModifiedOn", modifiedOn));

                    String scdn = "cn=" + secClassName + ",cn=SecClass,cn=" + profileId + ",cn=Profiles," + "o=lwsnSecData" + "," + _rootDN;

                    mods[3] = new ModificationItem(DirContext.ADD_ATTRIBUTE, new BasicAttribute("lwsnLSSecClassDn", scdn));

                    ctx.modifyAttributes("cn=" + roleName + ",cn=SecAssignment,cn=" + profileId + ",cn=Profiles," + "o=lwsnSecData" + "," + _rootDN, mods);
                }

            } else {
                // Passing true makes attribute IDs case-insensitive. A single space marks an empty
                // optimizer and expiry criterion.
                Attributes myAttrs = new BasicAttributes(true);
                myAttrs.put("cn", roleName);
                myAttrs.put("lwsnLSRoleName", roleName);
                myAttrs.put("lwsnLSOptimizer", " ");
                myAttrs.put("lwsnLSList", secClassName);
                myAttrs.put("lwsnLSExpireCrit", " ");
                myAttrs.put("lwsnLSModifiedBy", createdBy);
                myAttrs.put("lwsnLSModifiedOn", modifiedOn);
                myAttrs.put("lwsnLSCreatedBy", createdBy);
                myAttrs.put("lwsnLSCreatedOn", createdOn);

                myAttrs.put("lwsnLSSecClassDn", "cn=" + secClassName + ",cn=SecClass,cn=" + profileId + ",cn=Profiles," + "o=lwsnSecData" + "," + _rootDN);
                javax.naming.directory.Attribute objclass = new BasicAttribute("objectclass");
                objclass.add("lwsnLSSecAssign");
                myAttrs.put(objclass);

                ctx.createSubcontext("cn=" + roleName + ",cn=SecAssignment,cn=" + profileId + ",cn=Profiles," + "o=lwsnSecData" + "," + _rootDN, myAttrs);

            }

            Util.releaseRMSearchAbstracter(rmsa);
        } catch (NamingException e) {
            throw new LawsonSecurityException("security", LawsonSecurityException.LDAPEXCEPTION, new String[]{e.getMessage()});
        }

        // The audit row is written only when a logger exists and add auditing is turned on.
        if (PersistenceMgr.getAuditLogger() != null && PersistenceMgr.getAuditLogger().isAuditadd()) {
            String[] auditrec = new String[]{profileId, roleName, secClassName};
            String[] valueList = new String[]{"Profile_Id", "Role_Name", "Security_Class_Name"};
            PersistenceMgr.getAuditLogger().auditWrite("ADD_ROLEATTR", context.getUser(),
                    "ROLEATTR",
                    context.getSecurityRepositoryName(), valueList, null,
                    auditrec, createdOn, roleName, secClassName, 0);
        }

        // A shallow add writes only the directory record and the audit row. The cache is left
        // alone, and neither the security class nor any dependents are touched.
        if (!fShallow)
        {
            //force the rolename to be refreshed, now that we've changed it
            LSFConfiguration config = LawsonSecurity.getConfig();
            LS_Cache profCache = this.getCacheForProfile(profileId);

            ProfileRoleModel staleProfRole = (ProfileRoleModel) profCache.get(roleName);
            ProfileMgr profMgr = MgrFactory.getProfileMgr(config);
            Profile prof = profMgr.getProfileById(profileId, context);
            SecurityClassMgr secClMgr = MgrFactory.getSecurityClassMgr(config);
            SecurityClass secClass = secClMgr.getSecurityClass(secClassName, prof, context);

            // The cached role is flagged rather than removed. getProfileRole then drops it on its
            // next isStale check. The delete path clears the entry outright instead.
            if (staleProfRole != null) {
                staleProfRole.setStalenessFlag(true);
            }

            // The same modifiedOn stamp goes to the security class, the profile and the user mod
            // record, so all of them agree.
            secClMgr.updateSecurityClass(context, secClass, modifiedOn);

            updateDependents(roleName, prof, modifiedOn, context);

        }
    }

    /**
     * Method modifyProfileRole.  Updates the modification stamp of the profile role.
     *
     * @param context      PersistenceContext
     * @param profileId    String
     * @param roleName     String
     * @param secClassName String
     * @param modifiedOn   String
     * @throws LocalizedException
     */
    @Override
    public void modifyProfileRole(PersistenceContext context, String profileId, String roleName, String secClassName, String modifiedOn) throws LocalizedException {
        modifyProfileRole(context, profileId, roleName, secClassName, modifiedOn, false);
    }

    /**
     * Same as the overload above. With fShallow true, dependent roles, the user mod stamp and the
     * profile are not updated, but the cached role is still flagged stale.
     */
    @Override
    public void modifyProfileRole(PersistenceContext context, String profileId, String roleName, String secClassName, String modifiedOn, boolean fShallow) throws LocalizedException {
        // When the caller passes null, the current time is used as the modification stamp.
        if (null == modifiedOn) {
            modifiedOn = context.formatDate(new Date());
        }

        String modifiedBy = context.getSystemUser();
        InitialDirContext ctx = (InitialDirContext) context.getSecurityConnection();

        try {
            String[] attrIDs = {"lwsnLSRoleName", "lwsnLSList", "lwsnLSSecClassDn"};
            SearchControls ctls = new SearchControls();
            ctls.setReturningAttributes(attrIDs);
            ctls.setSearchScope(SearchControls.ONELEVEL_SCOPE);

            String filter = "(lwsnLSRoleName=" + escapeFilterValue(roleName) + ")";
            boolean foundEntry = false;
            String searchRoot = "cn=SecAssignment,cn=" + profileId + ",cn=Profiles," + "o=lwsnSecData" + "," + _rootDN;

            NamingEnumeration myEnum = null;
            RMSearchAbstracter rmsa = new RMSearchAbstracter(ctx, PAGESIZE);
            myEnum = rmsa.search(searchRoot, filter, ctls);

            while (myEnum.hasMore()) {
                SearchResult sr = (SearchResult) myEnum.next();
                Attributes answer = sr.getAttributes();
                NamingEnumeration ae = answer.getAll();

                while (ae.hasMore()) {
                    javax.naming.directory.Attribute attr = (javax.naming.directory.Attribute) ae.next();

                    if (attr.getID().equalsIgnoreCase("lwsnLSSecClassDn")) {
                        NamingEnumeration ae1 = attr.getAll();

                        while (ae1.hasMore()) {
                            String attrVal = ae1.next().toString();
                            // compare the class name following the leading "cn="
                            String secCl = attrVal.substring(3, 3 + secClassName.trim().length());
                            if (secCl.equalsIgnoreCase(secClassName)) {
                                foundEntry = true;
                            }

                        }
                    }
                }
            }

            Util.releaseRMSearchAbstracter(rmsa);


            // Stamps are replaced only when this role's entry already references the class by DN.
            // Nothing is created when it does not.
            if (foundEntry) {
                ModificationItem[] mods = new ModificationItem[2];
                mods[0] = new ModificationItem(DirContext.REPLACE_ATTRIBUTE, new BasicAttribute("lwsnLSModifiedBy", modifiedBy));
                mods[1] = new ModificationItem(DirContext.REPLACE_ATTRIBUTE, new BasicAttribute("lwsnLSModifiedOn", modifiedOn));
                ctx.modifyAttributes("cn=" + roleName + ",cn=SecAssignment,cn=" + profileId + ",cn=Profiles," + "o=lwsnSecData" + "," + _rootDN, mods);
            }

        } catch (Exception e) {
            throw new LawsonSecurityException(LawsonSecurityException.LDAPEXCEPTION, new String[]{e.getMessage()});
        }

        // Mark the cached profile role stale so it gets rebuilt on next access
        LS_Cache profCache = this.getCacheForProfile(profileId);
        ProfileRoleModel staleProfRole = (ProfileRoleModel) profCache.get(roleName);
        LSFConfiguration config = LawsonSecurity.getConfig();

        if (staleProfRole != null) {
            staleProfRole.setStalenessFlag(true);
        }

        ProfileMgr profMgr = MgrFactory.getProfileMgr(config);
        Profile prof = profMgr.getProfileById(profileId, context);

        if (!fShallow) {
            updateDependents(roleName, prof, modifiedOn, context);
        }
    }

    /**
     * Builds the profile role object.
     *
     * @param roleName
     * @param profile             the profile this role hangs off of.
     * @param context             the context under which this method is called.
     * @return the profile role with its security classes, overrides applied.
     * @throws LocalizedException
     */
    private ProfileRole buildProfileRole(String roleName,
                                         Profile profile,
                                         PersistenceContext context) throws LocalizedException {
        // Get the modified on date
        double profRoleModOn = this.readModifiedOn(roleName, profile.getId(), context);
        ProfileRoleModel profileRole = new ProfileRoleModel(roleName, profile.getId(), profRoleModOn);
        Role role = MgrFactory.getRoleMgr(_config).getRole(roleName, context);
        if (role.hasParent())
            profileRole.setParentRoleName(role.getParentRoleName());
        if (role.hasChildren())
            profileRole.setChildRoleNames(role.getChildRolesList());

        List securityClasses = buildSecurityClassList(roleName,
                profile,
                context);
        profileRole.setSecurityClasses(securityClasses, profile, context);

        return profileRole;
    }

    /**
     * Builds a list with the security classes in it.
     *
     * @param roleName
     * @param profile             the profile we're getting the security class on.
     * @param context             the context under which this method is called.
     * @return the list with the security classes in it.  Never returns null, might be empty if nothing was there.
     * @throws LocalizedException
     */
    private List buildSecurityClassList(String roleName,
                                        Profile profile,
                                        PersistenceContext context) throws LocalizedException {
        // Get the security class's name
        List secClassNames = getSecurityClassNames(roleName, profile, context);

        if (secClassNames == null || secClassNames.isEmpty()) {
            // Oops.  Must have been nothing there.
            return new Vector(0);
        }

        List roleSecurityClasses = new Vector(secClassNames.size());
        Iterator iter = secClassNames.iterator();
        while (iter.hasNext()) {
            String secClassName = (String) iter.next();

            // Null or empty names are skipped, as are classes the security class manager does not
            // resolve. The result therefore may hold fewer entries than there are names.
            if (secClassName != null && !secClassName.equals("")) {
                SecurityClass secClass = getMostDerivedSecurityClass(secClassName, roleName, profile, context);

                if (secClass == null)
                    continue;

                roleSecurityClasses.add(secClass);
            }
        }

        return roleSecurityClasses;
    }

    /**
     * Returns the most derived (top level in the inheritance chain) security class object for a given
     * role and profile
     *
     * @param secClassName        the name of the requested security class
     * @param roleName            the name of the requested role for which we're loading it
     * @param profile             THe profile off of which this role exists
     * @param context             the context under which this method is called.
     * @return the most derived security class object corresponding to the profile role.
     * @throws LocalizedException
     */
    private SecurityClass getMostDerivedSecurityClass(String secClassName,
                                                      String roleName,
                                                      Profile profile,
                                                      PersistenceContext context) throws LocalizedException {
        // This is created lazily. In the shown code it is reached only through the synchronized
        // getProfileRole.
        if (_secClassMgr == null) {
            _secClassMgr = MgrFactory.getSecurityClassMgr(_config);
        }

        SecurityClassModel secClass = (SecurityClassModel) _secClassMgr.getSecurityClass(secClassName,
                profile, context);

        if (secClass == null) {
            return null;
        }
        //Apply role overrides, if any
        Role role = MgrFactory.getRoleMgr(_config).getRole(roleName, context);
        SecurityClass secCl = _secClassMgr.applyRoleOverrides("BLANK_USER", role.getKey(),
                role.getParentRoleName(), secClass,
                profile, context);

        return secCl;
    }

    /**
     * Results the security classes associated with this role and profile.
     *
     * @param roleName the role name used in finding the security template
     * @param profile  the profile we're finding the security class on
     * @return a list of all the security classes currently defined for this role
     * @throws LocalizedException
     */
    private List getSecurityClassNames(String roleName, Profile profile,
                                       PersistenceContext context) throws LocalizedException {
        List secClasses = new Vector();
        secClasses = getProfileRoleRecSet(roleName, profile, context);
        return secClasses;
    }

    /**
     * Values from every matching entry are gathered first, then the parent's classes are appended
     * recursively up the parent chain. Recursion ends only at a role with no parent. Duplicates
     * within the role's own list are kept; parent names already present are skipped, compared with
     * case.
     */
    private List getProfileRoleRecSet(String roleName, Profile profile, PersistenceContext context) throws LocalizedException {
        Vector secLst = new Vector();

        try {
            InitialDirContext ctx = (InitialDirContext) context.getSecurityConnection();
            String[] attrIDs = {"lwsnLSRoleName", "lwsnLSList"};

            SearchControls ctls = new SearchControls();
            ctls.setReturningAttributes(attrIDs);
            ctls.setSearchScope(SearchControls.ONELEVEL_SCOPE);

            String filter = "(lwsnLSRoleName=" + escapeFilterValue(roleName) + ")";

            String searchRoot = "cn=SecAssignment,cn=" + profile.getId() + ",cn=Profiles," + "o=lwsnSecData" + "," + _rootDN;
            RMSearchAbstracter rmsa = new RMSearchAbstracter(ctx, PAGESIZE);
            NamingEnumeration myEnum = rmsa.search(searchRoot, filter, ctls);

            while (myEnum.hasMore()) {
                SearchResult sr = (SearchResult) myEnum.next();
                Attributes answer = sr.getAttributes();
                NamingEnumeration ae = answer.getAll();

                while (ae.hasMore()) {
                    javax.naming.directory.Attribute attr = (javax.naming.directory.Attribute) ae.next();

                    if (attr.getID().equalsIgnoreCase("lwsnLSList")) {
                        NamingEnumeration ae1 = attr.getAll();

                        while (ae1.hasMore()) {
                            secLst.add(ae1.next());
                        }

                    }
                }
            }

            // The paged search is released before recursing into the parent, so each level holds
            // only one search open.
            Util.releaseRMSearchAbstracter(rmsa);

            // Load parent's sec classes.
            Role role = MgrFactory.getRoleMgr(_config).getRole(roleName, context);
            if (role.hasParent()) {
                String parentRole = role.getParentRoleName();
                List pList = getProfileRoleRecSet(parentRole, profile, context);
                if (!pList.isEmpty()) {
                    Iterator iter = pList.iterator();
                    while (iter.hasNext()) {
                        String secClName = (String) iter.next();
                        if (secLst.contains(secClName))
                            continue;
                        secLst.add(secClName);
                    }
                }
            }

            return secLst;
        } catch (NamingException e) {
            throw new LawsonSecurityException(LawsonSecurityException.LDAPEXCEPTION, new String[]{e.getMessage()});
        }

    }

    /**
     * Returns whether this secclass is assigned to this role.  Blindly believes the cache.
     *
     * @param profileId           not used; the context's profile is searched
     * @param roleName            THe role to look for this security class under
     * @param secClassName        the name of the security class to look for
     * @param context             the context under which this method is called.
     * @return whether this security class occurs under this role
     * @throws LocalizedException
     */
    @Override
    public boolean isSecClassAssignedToRole(String profileId,
                                            String roleName,
                                            String secClassName,
                                            PersistenceContext context) throws LocalizedException {
        // getProfileRole returns null for a null roleName, and the result is dereferenced, so
        // roleName must not be null.
        boolean foundEntry = false;
        SecurityClass secClass = getProfileRole(roleName, context.getProfile(), context).getSecClass(secClassName, context.getProfile(), context);
        if (secClass != null)
            foundEntry = true;
        return foundEntry;
    }

    /**
     * Returns whether this secclass is assigned to this role.  Blindly believes the cache.
     *
     * @param profile             the profile we're finding the security class on
     * @param roleName            THe role to look for this security class under
     * @param secClassName        the name of the security class to look for
     * @param context             the context under which this method is called.
     * @return whether this security class occurs under this role
     * @throws LocalizedException
     */
    @Override
    public boolean isSecClassAssignedToRole(Profile profile,
                                            String roleName,
                                            String secClassName,
                                            PersistenceContext context) throws LocalizedException {
        boolean foundEntry = false;
        SecurityClass secClass = getProfileRole(roleName, profile, context).getSecClass(secClassName, profile, context);
        if (secClass != null)
            foundEntry = true;
        return foundEntry;
    }


    /**
     * Deletes a Security class from a profileRole.
     *
     * @param profileId           The profile to delete this security class from
     * @param roleName            The role name from which to delete this security class
     * @param secClassName        The name of the security class to delete
     * @param userName            the user we're deleting everything for
     * @param context             the context under which this method is called.
     * @throws LocalizedException
     */
    @Override
    public synchronized void delete(String profileId,
                                    String roleName,
                                    String secClassName,
                                    String userName,
                                    PersistenceContext context)
            throws LocalizedException {
        ProfileRoleMgr profRoleMgr = MgrFactory.getProfileRoleMgr(LawsonSecurity.getConfig());
        ProfileRoleModel profRole = (ProfileRoleModel) MgrFactory.getProfileRoleMgr(LawsonSecurity.getConfig()).getProfileRole(roleName, context.getProfile(), context);
        Role role = MgrFactory.getRoleMgr(LawsonSecurity.getConfig()).getRole(roleName, context);

        // Child roles holding their own shell of this class get it assigned directly
        boolean hasOverrides = false;

        // This runs before the parent's record and overrides are deleted. A child's profile role
        // also lists its parent's classes, so the child's shell of this class is still visible
        // here. Each matching child gets the class written directly, so it keeps the class once
        // the parent loses it. Lookups use the context's profile while the write uses profileId,
        // so both are expected to name the same profile.
        if (role.hasChildren()) {
            List childRolesList = role.getChildRolesList();
            if (!childRolesList.isEmpty()) {
                Iterator iter = childRolesList.iterator();
                while (iter.hasNext()) {
                    hasOverrides = false;
                    String tmpRoleName = (String) iter.next();
                    profRole = (ProfileRoleModel) MgrFactory.getProfileRoleMgr(LawsonSecurity.getConfig()).getProfileRole(tmpRoleName, context.getProfile(), context);

                    hasOverrides = checkProfRoleOverrides(secClassName, profRole, context.getProfile(), context);

                    if (hasOverrides) {
                        profRoleMgr.addSecClassToProfileRole(profileId, tmpRoleName, secClassName, "", "", "", "", "", context);
                    }
                }
            }
        }

        SecurityClassMgr secClassMgr = MgrFactory.getSecurityClassMgr(LawsonSecurity.getConfig());
        // Overrides are removed before the assignment record itself is deleted.
        secClassMgr.deleteRoleOverrides(secClassName, roleName, context);

        deleteProfileRoleRec(profileId, roleName, secClassName, context);

    }


    private void deleteProfileRoleRec(String profileId, String cn_role, String secClassName, PersistenceContext context)
            throws LocalizedException {
        InitialDirContext ctx = (InitialDirContext) context.getSecurityConnection();
        String modifiedOnS = context.formatDate(new Date());
        String modifiedBy = context.getSystemUser();


        try {
            String[] attrIDs = {"lwsnLSRoleName", "lwsnLSList"};
            SearchControls ctls = new SearchControls();
            ctls.setReturningAttributes(attrIDs);
            ctls.setSearchScope(SearchControls.ONELEVEL_SCOPE);
            String filter = "(lwsnLSRoleName=" + escapeFilterValue(cn_role) + ")";
            String searchRoot = "cn=SecAssignment,cn=" + profileId + ",cn=Profiles," + "o=lwsnSecData" + "," + _rootDN;
            int cntr = 0;

            NamingEnumeration myEnum = null;
            boolean foundEntry = false;
            RMSearchAbstracter rmsa = new RMSearchAbstracter(ctx, PAGESIZE);
            myEnum = rmsa.search(searchRoot, filter, ctls);

            while (myEnum.hasMore()) {
                SearchResult sr = (SearchResult) myEnum.next();
                Attributes answer = sr.getAttributes();
                NamingEnumeration ae = answer.getAll();
                while (ae.hasMore()) {
                    javax.naming.directory.Attribute attr = (javax.naming.directory.Attribute) ae.next();
                    if (attr.getID().equalsIgnoreCase("lwsnLSList")) {
                        NamingEnumeration ae1 = attr.getAll();
                        while (ae1.hasMore()) {
                            String attrVal = ae1.next().toString();
                            cntr = cntr + 1;
                            if ((attrVal.equalsIgnoreCase(secClassName))) {
                                foundEntry = true;
                            }
                        }
                    }
                }
            }

            Util.releaseRMSearchAbstracter(rmsa);

            // cntr counts every lwsnLSList value across all matching entries, not just matches.
            // With the class present and at least one other value, only this value and its class
            // DN are removed. For example, list {A,B} minus A gives cntr 2, so A is removed.
            // Otherwise, when the class is the only value or no value is listed, the whole role
            // entry is unbound; for example, list {A} minus A gives cntr 1, so the entry goes.
            if (foundEntry && cntr > 1) {
                //modify secClass value "delete"
                ModificationItem[] mods = new ModificationItem[4];

                mods[0] = new ModificationItem(DirContext.REMOVE_ATTRIBUTE, new BasicAttribute("lwsnLSList", secClassName));
                mods[1] = new ModificationItem(DirContext.REPLACE_ATTRIBUTE, new BasicAttribute("lwsnLSModifiedBy", modifiedBy));
                mods[2] = new ModificationItem(DirContext.REPLACE_ATTRIBUTE, new BasicAttribute("lwsnLSModifiedOn", modifiedOnS));
                String secdn = "cn=" + secClassName + ",cn=SecClass,cn=" + profileId + ",cn=Profiles," + "o=lwsnSecData" + "," + _rootDN;
                mods[3] = new ModificationItem(DirContext.REMOVE_ATTRIBUTE, new BasicAttribute("lwsnLSSecClassDn", secdn));
                ctx.modifyAttributes("cn=" + cn_role + ",cn=SecAssignment,cn=" + profileId + ",cn=Profiles," + "o=lwsnSecData" + "," + _rootDN, mods);
            } else if (foundEntry || cntr == 0) {
                unbind("cn=" + cn_role + ",cn=SecAssignment,cn=" + profileId + ",cn=Profiles," + "o=lwsnSecData" + "," + _rootDN, ctx);
            }

            // The audit row is written only when a logger exists and delete auditing is turned on.
            // It is written after the directory change succeeds.
            if (PersistenceMgr.getAuditLogger() != null && PersistenceMgr.getAuditLogger().isAuditDel()) {
                String[] auditrec = new String[]{profileId, cn_role, secClassName};
                String[] valueList = new String[]{"Profile_Id", "Role_Name", "Security_Class_Name"};
                PersistenceMgr.getAuditLogger().auditWrite("DELETE_ROLEATTR", context.getUser(),
                        "ROLEATTR",
                        context.getSecurityRepositoryName(), valueList,
                        auditrec, null, modifiedOnS, cn_role, secClassName, 0);
            }
        } catch (Exception e) {
            throw new LawsonSecurityException(LawsonSecurityException.LDAPEXCEPTION, new String[]{e.getMessage()});
        }


        //force the rolename to be refreshed, now that we've changed it
        LSFConfiguration config = LawsonSecurity.getConfig();
        // The entry is cleared rather than flagged, so the next getProfileRole rebuilds it from
        // the directory.
        LS_Cache profCache = this.getCacheForProfile(profileId);
        ProfileRoleModel staleProfRole = (ProfileRoleModel) profCache.get(cn_role);
        if (staleProfRole != null) {
            profCache.clear(cn_role);
        }
        ProfileMgr profMgr = MgrFactory.getProfileMgr(config);
        Profile prof = profMgr.getProfileById(profileId, context);
        SecurityClassMgr secClMgr = MgrFactory.getSecurityClassMgr(config);
        SecurityClass secClass = secClMgr.getSecurityClass(secClassName, prof, context);
        secClMgr.updateSecurityClass(context, secClass, modifiedOnS);

        updateDependents(cn_role, prof, modifiedOnS, context);

    }

    /**
     * Method unbind.
     *
     * @param name String
     * @param ctx  InitialDirContext
     * @throws Exception
     */
    private void unbind(String name, InitialDirContext ctx) throws Exception {
        // Children are removed depth first, because a directory refuses to delete an entry that
        // still has entries below it. listBindings yields names relative to name, so composeName
        // builds the child's full name before recursing. Every child binding is cast to
        // DirContext.
        NamingEnumeration ne = ctx.listBindings(name);
        while (ne.hasMore()) {
            Binding ncp = (Binding) ne.next();
            String pp = ncp.getName();
            Context ctx2 = (DirContext) ncp.getObject();
            String nn = ctx2.composeName(pp, name);
            unbind(nn, ctx);    //recursive call
        }
        //leaf node
        ctx.unbind(name);
    }


    /**
     * Clear any cached roles that are currently loaded.
     */
    @Override
    public void clearCache() {
        // This drops the caches for every profile at once.
        if (_profileRoleCache != null) {
            _profileRoleCache.clear();
        }
    }

    /**
     * Retrieves or adds a cache at the profile level
     *
     * @param profileId the profile ID this roles cache is associated with
     * @return a new or existing LS_Cache associated with this profile ID
     */
    private LS_Cache getCacheForProfile(String profileId) {
        LS_Cache profCache = (LS_Cache) _profileRoleCache.get(profileId);
        if (profCache == null) {
            // The second lookup inside the lock stops two threads that both missed from each
            // creating a cache, where one would overwrite the other's and lose its entries.
            synchronized (ProfileRoleMgrLdap._CacheLock) {
                profCache = (LS_Cache) _profileRoleCache.get(profileId);
                if (profCache == null) {
                    profCache = new HashCache(13);
                    _profileRoleCache.put(profileId, profCache);
                }
            }
        }
        return profCache;
    }


    /**
     * Method readModifiedOn.
     *
     * @param roleName            String
     * @param profileId           String
     * @param context             PersistenceContext
     * @return double
     * @throws LocalizedException
     */
    @Override
    public double readModifiedOn(String roleName, String profileId, PersistenceContext context) throws LocalizedException {
        String modifiedOnS = null;
        InitialDirContext ctx = (InitialDirContext) context.getSecurityConnection();

        try {
            String[] attrIDs = {"lwsnLSRoleName", "lwsnLSModifiedOn"};
            SearchControls ctls = new SearchControls();
            ctls.setReturningAttributes(attrIDs);
            ctls.setSearchScope(SearchControls.ONELEVEL_SCOPE);
            String filter = "(lwsnLSRoleName=" + escapeFilterValue(roleName) + ")";
            String searchRoot = "cn=SecAssignment,cn=" + profileId + ",cn=Profiles," + "o=lwsnSecData" + "," + _rootDN;

            NamingEnumeration myEnum = null;
            RMSearchAbstracter rmsa = new RMSearchAbstracter(ctx, PAGESIZE);
            myEnum = rmsa.search(searchRoot, filter, ctls);

            while (myEnum.hasMore()) {
                SearchResult sr = (SearchResult) myEnum.next();
                Attributes answer = sr.getAttributes();
                NamingEnumeration ae = answer.getAll();
                while (ae.hasMore()) {
                    javax.naming.directory.Attribute attr = (javax.naming.directory.Attribute) ae.next();
                    if (attr.getID().equalsIgnoreCase("lwsnLSModifiedOn")) {
                        modifiedOnS = attr.get().toString();
                    }
                }
            }

            Util.releaseRMSearchAbstracter(rmsa);

        } catch (NamingException e) {
            throw new LawsonSecurityException(LawsonSecurityException.LDAPEXCEPTION, new String[]{e.getMessage()});
        }

        // There may well be no attribute.  If that's the case, we'll set the value to 0.0
        if (modifiedOnS == null || modifiedOnS.equals(" ")) {
            modifiedOnS = "0";
        }


        // The stored stamp must be numeric text, because a value that is not a number throws
        // NumberFormatException here and is not caught. Stamps are written from
        // context.formatDate, so that format has to parse as a double. If several entries match,
        // the last one read wins.
        return Double.parseDouble(modifiedOnS);
    }

    /**
     * Method getProfileRoleRec.
     * @param profId String
     * @param cn_role String
     * @param context PersistenceContext
     * @throws LocalizedException
     * @return a list of String[8] records, one per matching entry
     */
    private ArrayList
    getProfileRoleRec(String profId, String cn_role, PersistenceContext context)
            throws LocalizedException {
        InitialDirContext ctx = (InitialDirContext) context.getSecurityConnection();
        String[] objectClsRec = null;
        ArrayList recs = new ArrayList();
        try {
            String[] attrIDs = {"cn", "lwsnLSRoleName", "lwsnLSOptimizer", "lwsnLSList",
                    "lwsnLSExpireCrit", "lwsnLSModifiedBy", "lwsnLSModifiedOn", "lwsnLSCreatedBy", "lwsnLSCreatedOn"};

            SearchControls ctls = new SearchControls();
            ctls.setReturningAttributes(attrIDs);
            ctls.setSearchScope(SearchControls.ONELEVEL_SCOPE);

            String filter = "(lwsnLSRoleName=" + escapeFilterValue(cn_role) + ")";
            String searchRoot = "cn=SecAssignment,cn=" + profId + ",cn=Profiles," + "o=lwsnSecData" + "," + _rootDN;

            NamingEnumeration myEnum = null;
            RMSearchAbstracter rmsa = new RMSearchAbstracter(ctx, PAGESIZE);
            myEnum = rmsa.search(searchRoot, filter, ctls);

            while (myEnum.hasMore()) {
                SearchResult sr = (SearchResult) myEnum.next();
                Attributes answer = sr.getAttributes();
                String tmpRoleName = "";
                String optimizer = "";
                String secClList = "";
                String expireCrit = "";
                String modifiedBy = "";
                String modifiedOn = "";
                String createdBy = "";
                String createdOn = "";

                NamingEnumeration ae = answer.getAll();

                while (ae.hasMore()) {
                    javax.naming.directory.Attribute attr = (javax.naming.directory.Attribute) ae.next();

                    if (attr.getID().equalsIgnoreCase("lwsnLSRoleName")) {
                        tmpRoleName = attr.get().toString();
                    } else if (attr.getID().equalsIgnoreCase("lwsnLSOptimizer")) {
                        optimizer = attr.get().toString();
                    } else if (attr.getID().equalsIgnoreCase("lwsnLSList")) {
                        secClList = attr.get().toString();
                    } else if (attr.getID().equalsIgnoreCase("lwsnLSExpireCrit")) {
                        expireCrit = attr.get().toString();
                    } else if (attr.getID().equalsIgnoreCase("lwsnLSModifiedBy")) {
                        modifiedBy = attr.get().toString();
                    } else if (attr.getID().equalsIgnoreCase("lwsnLSModifiedOn")) {
                        modifiedOn = attr.get().toString();
                    } else if (attr.getID().equalsIgnoreCase("lwsnLSCreatedBy")) {
                        createdBy = attr.get().toString();
                    } else if (attr.getID().equalsIgnoreCase("lwsnLSCreatedOn")) {
                        createdOn = attr.get().toString();
                    }
                }

                objectClsRec = new String[8];

                objectClsRec[0] = tmpRoleName;
                objectClsRec[1] = optimizer;
                objectClsRec[2] = secClList;
                objectClsRec[3] = expireCrit;
                objectClsRec[4] = modifiedBy;
                objectClsRec[5] = modifiedOn;
                objectClsRec[6] = createdBy;
                objectClsRec[7] = createdOn;

                recs.add(objectClsRec);

            }
            Util.releaseRMSearchAbstracter(rmsa);

            return recs;

        } catch (NamingException e) {
            throw new LawsonSecurityException("security",

                    LawsonSecurityException.LDAPEXCEPTION, new String[]{e.getMessage()});
        }


    }

    /**
     * This walks the whole child-role subtree and flags each child's cached role stale.
     * updateUserMod and updateProfile run once for every role visited, including this one.
     */
    private void updateDependents(String roleName, Profile profile, String modifiedOn, PersistenceContext context) throws LocalizedException {
        LSFConfiguration config = LawsonSecurity.getConfig();
        ProfileMgr profMgr = MgrFactory.getProfileMgr(config);
        RoleMgr roleMgr = MgrFactory.getRoleMgr(config);
        Role role = roleMgr.getRole(roleName, context);
        MgrFactory.getProfileRoleMgr(config);
        ProfileRoleModel profRole = null;

        if (role.hasChildren()) {
            List childRoles = role.getChildRolesList();
            if (!childRoles.isEmpty()) {
                Iterator iter = childRoles.iterator();
                while (iter.hasNext()) {
                    String childRole = (String) iter.next();

                    LS_Cache profCache = this.getCacheForProfile(profile.getId());
                    profRole = (ProfileRoleModel) profCache.get(childRole);
                    if (profRole != null) {
                        profRole.setStalenessFlag(true);
                    }
                    updateDependents(childRole, profile, modifiedOn, context);
                }
            }
        }

        LawsonSecurity.getConfig().updateUserMod(context, modifiedOn, context.getSystemUser());
        profMgr.updateProfile(context, profile, modifiedOn);

    }

    /**
     * Method checkProfRoleOverrides.
     *
     * @param secClassName        String
     * @param profRole            ProfileRole
     * @param profile             Profile
     * @param context             PersistenceContext
     * @return boolean
     * @throws LocalizedException
     */
    private boolean checkProfRoleOverrides(String secClassName, ProfileRole profRole, Profile profile, PersistenceContext context) throws LocalizedException {
        //check the profRole's name against the role name of the role shell

        boolean hasOverrides = false;
        Role role = null;
        UserSecurityMgr userSecMgr = null;
        UserSecurity userSec = null;
        String roleNameForRoleShell = null;
        String roleNameForUserShell = null;
        SecurityClassModel userSecClass = null;

        String tmpRoleName = profRole.getRoleName();
        SecurityClassModel profRoleClass = (SecurityClassModel) profRole.getSecClass(secClassName, profile, context);

        if (profRoleClass != null && profRoleClass.isShell()) {
            roleNameForRoleShell = profRoleClass.getRoleNameForRoleShell();
            if (roleNameForRoleShell != null && roleNameForRoleShell.equals(tmpRoleName)) {
                hasOverrides = true;
            }
        }

        return hasOverrides;
    }

}
