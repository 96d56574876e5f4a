/*
 * Stores and reads element groups in an LDAP directory, and caches loaded groups per security
 * profile. A group is a named list of element names. Each group is an entry
 * cn=<group>,cn=ElementGroups,cn=<profile>,cn=Profiles,o=lwsnSecData,<root DN>, with one child
 * entry per element. Reads go through getElmGrp, which checks the per-profile cache, evicts a
 * stale copy, and otherwise builds the group from two searches: makeElmGrpRec for the header
 * attributes and makeElmGroupObj for the element names. Add, modify and delete change the
 * directory through the connection held by the PersistenceContext, write audit records when the
 * audit logger enables them, and update the profile's modified time. Modify then marks the cached
 * copy stale, and delete removes it. The single manager and the root DN are static and set on the
 * first call to instance.
 */
package com.lorrovia.lawsec.author.mgr;

import com.lorrovia.lawrm.util.RMSearchAbstracter;
import com.lorrovia.lawsec.api.LawsonSecurity;
import com.lorrovia.lawsec.author.runtime.LawsonSecurityException;
import com.lorrovia.lawsec.cache.HashCache;
import com.lorrovia.lawsec.cache.LS_Cache;
import com.lorrovia.lawsec.util.LSLogger;
import com.lorrovia.lawsec.util.LocalizedException;
import com.lorrovia.lawsec.util.Util;
import com.lorrovia.security.interfaces.Configuration;
import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;
import java.util.logging.Logger;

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
import javax.naming.ldap.Rdn;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ElmGrpMgrLdap
        implements com.lorrovia.lawsec.author.mgr.ElmGrpMgr {
    public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/author/mgr/Attic/ElmGrpMgrLdap.java,v 1.7.6.1.2.2 2008/06/30 03:25:14 devuser Exp $";

    // set to value of ROOTDN property
    private static String _rootDN = null;
    /**
     * Single shared manager created by instance(). The root DN above is static too, so every
     * caller uses the value read during that one construction.
     */
    private static ElmGrpMgrLdap _mgr = null;

    /**
     * Two-level cache: it maps a profile id to that profile's own LS_Cache, which maps a group
     * name to its loaded ElmGrp. Inner caches are added by getCacheForProfile and all dropped at
     * once by clearCache.
     */
    private static LS_Cache _elmGrpCache = new HashCache();
    /**
     * Lock object used only by getCacheForProfile, so that two threads missing the same profile
     * create just one inner cache.
     */
    private static Boolean _CacheLock = new Boolean(true);
    /**
     * Holds Boolean.TRUE for a thread once that thread has passed through the synchronized check
     * in instance(). Later calls on that thread then skip the lock.
     */
    private static ThreadLocal _perThreadInstance = new ThreadLocal();
    /**
     * Page size handed to every RMSearchAbstracter created for the searches here.
     */
    private static int PAGESIZE = 1000;


    /**
     * Reads ROOTDN from the configuration. If the lookup throws GeneralLawsonSecurityException or
     * returns null, the finally block falls back to the built-in root, so _rootDN is never null
     * after construction.
     */
    private ElmGrpMgrLdap(Configuration config) {
        try {
            _rootDN = (String) config.getProperty("ROOTDN");
        } catch (GeneralLawsonSecurityException genEx) {
        } finally {
            if (_rootDN == null) {
                _rootDN = "o=lwsnRMMetaRoot";
            }
        }
    }

    /**
     * Returns the shared manager, building it from config on the first call in the process; the
     * config passed on any later call is ignored. A thread's first call enters the synchronized
     * block, which also makes _mgr visible to that thread. It then records itself in
     * _perThreadInstance, so later calls on the same thread return _mgr directly.
     */
    public static ElmGrpMgrLdap instance(Configuration config) {
        if (_perThreadInstance.get() == null) {
            synchronized (ElmGrpMgrLdap.class) {
                if (_mgr == null) {
                    _mgr = new ElmGrpMgrLdap(config);
                }
            }
            _perThreadInstance.set(Boolean.TRUE);
        }
        return _mgr;
    }

    /**
     * This method retrieves the digest information of an ElmGrp object in a
     * security profile specified by the caller.
     */

    public ElmGrp getElmGrp(String elmGrpName, PersistenceContext context)
            throws LocalizedException {
        ElmGrp elmGrp = null;

        // Without a profile there is no cache or DN to use, so null is returned without touching
        // the directory.
        Profile profile = context.getProfile();
        if (profile == null) {
            return null;
        }

        // getCacheForProfile always returns a cache, creating an empty one for a new profile id,
        // so the put below cannot hit null.
        LS_Cache profCache = getCacheForProfile(profile.getId());
        if (profCache != null) {
            elmGrp = (ElmGrp) profCache.get(elmGrpName);
        }
        // A cached group that isStale reports as stale for this context is evicted and reloaded
        // from the directory. modifyElmGrp sets its flag after changing a group.
        if (elmGrp != null && elmGrp.isStale(context)) {
            profCache.clear(elmGrpName);
            elmGrp = null;
        }
        if (elmGrp == null) {
            elmGrp = makeElmGroupObj(elmGrpName, context);
            // A null result, such as a group name that is not found, is not cached, so each later
            // request for that name searches again.
            if (elmGrp != null) {
                // A fresh object has its stale flag cleared before caching, so the next call can
                // reuse it.
                elmGrp.setStalenessFlag(false);
                profCache.put(elmGrpName, elmGrp);
            }
        }
        return elmGrp;
    }

    /**
     * Reads the group entry's own attributes with a base-object search on its DN and packs them in
     * a 7-slot array: slot 0 holds the profile id, 1 the group name, 2 the description and 4 the
     * modified-on time. Returns null when the search yields nothing or throws NamingException. The
     * exception is only logged at FINE as not found, and the null is how makeElmGroupObj learns
     * the group does not exist.
     */
    private String[]
    makeElmGrpRec(String elmGrpName, PersistenceContext context)
            throws LocalizedException {

        InitialDirContext ctx =
                (InitialDirContext) context.getSecurityConnection();
        String[] objectclsrec = null;
        String profId = context.getProfile().getId();

        try {
            String[] attrIDs = new String[]
                    {"cn", "lwsnLSElmGrpName", "lwsnLSDescription", "lwsnLSModifiedOn"};

            SearchControls ctls = new SearchControls();
            ctls.setReturningAttributes(attrIDs);
            // OBJECT_SCOPE limits the search to the entry named by the DN itself, so at most one
            // result is read.
            ctls.setSearchScope(SearchControls.OBJECT_SCOPE);
            // The filter value goes through escapeFilterValue while the DN uses Rdn.escapeValue,
            // because filter and DN syntax escape different characters. For example, a name a*b
            // becomes cn=a\2ab in the filter, so it cannot act as a wildcard.
            String filter = "cn=" + escapeFilterValue(elmGrpName);
            RMSearchAbstracter rmsa = new RMSearchAbstracter(ctx, PAGESIZE);
            NamingEnumeration myEnum = rmsa.search("cn=" + Rdn.escapeValue(elmGrpName) +
                    ",cn=ElementGroups,cn=" + profId + ",cn=Profiles," +
                    "o=lwsnSecData" + "," + _rootDN, filter, ctls);

            while (myEnum.hasMore()) {
                SearchResult sr = (SearchResult) myEnum.next();
                Attributes answer = sr.getAttributes();
                // An attribute missing from the entry leaves its field as an empty string rather
                // than null.
                String elmgrpname = "";
                String desc = "";
                String modTime = "";
                for (NamingEnumeration ae = answer.getAll(); ae.hasMore();) {
                    javax.naming.directory.Attribute attr =
                            (javax.naming.directory.Attribute) ae.next();
                    if (attr.getID().
                            equalsIgnoreCase("lwsnLSElmGrpName")) {
                        elmgrpname = attr.get().toString();
                    } else {
                        if (attr.getID().
                                equalsIgnoreCase("lwsnLSDescription")) {
                            desc = attr.get().toString();
                        } else if (attr.getID().
                                equalsIgnoreCase("lwsnLSModifiedOn")) {
                            modTime = attr.get().toString();
                        }
                    }
                }
                // Start constructing object

                objectclsrec = new String[7];
                objectclsrec[0] = profId;
                objectclsrec[1] = elmgrpname;
                objectclsrec[2] = desc;
                objectclsrec[4] = modTime;
            }
            Util.releaseRMSearchAbstracter(rmsa);
        } catch (NamingException e) {
            Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.author.runtime");
            if (LSLogger.isLoggable(myLogger, LSLogger.FINE, null)) {
                LSLogger.log(myLogger, LSLogger.FINE,
                        "com.lorrovia.lawsec.author.mgr",
                        "ElmGrpMgrLdap", null, null,
                        "profId=" + profId + ", elmGrpName=" + elmGrpName +
                        " NOT FOUND");

            }
        }
        return objectclsrec;
    }


    /**
     * This method retrieves the digest information of all the ElmGrps
     * in a security repository profile.
     */
    public Collection getAllElmGrps(String profId, PersistenceContext context) throws LocalizedException {

        NamingEnumeration myEnum = null;
        Collection allElmGroups = new Vector();
        ElmGrp elmGrp = null;

        try {
            InitialDirContext ctx = (InitialDirContext) context.getSecurityConnection();
            String[] attrIDs = new String[]{"lwsnLSElmGrpName"};
            SearchControls ctls = new SearchControls();
            ctls.setReturningAttributes(attrIDs);
            // ONELEVEL_SCOPE returns only the direct children of the ElementGroups container, that
            // is, the group entries, not the element entries one level further down.
            ctls.setSearchScope(SearchControls.ONELEVEL_SCOPE);
            String filter = "cn=*";
            RMSearchAbstracter rmsa = new RMSearchAbstracter(ctx, PAGESIZE);
            myEnum = rmsa.search("cn=ElementGroups,cn=" + profId + ",cn=Profiles," +
                    "o=lwsnSecData" + "," + _rootDN, filter, ctls);

            while (myEnum.hasMore()) {
                SearchResult sr = (SearchResult) myEnum.next();
                Attributes answer = sr.getAttributes();
                // An entry lacking lwsnLSElmGrpName is looked up under the empty name.
                String elgName = "";
                for (NamingEnumeration ae = answer.getAll(); ae.hasMore(); ) {
                    javax.naming.directory.Attribute attr = (javax.naming.directory.Attribute) ae.next();
                    if (attr.getID().equalsIgnoreCase("lwsnLSElmGrpName")) {
                        elgName = attr.get().toString();
                    }
                }
                // Each group is loaded through getElmGrp, so cached copies are reused, and a group
                // that cannot be built adds null to the result. Each uncached group costs two more
                // directory searches.
                elmGrp = getElmGrp(elgName, context);
                allElmGroups.add(elmGrp);
            }
            Util.releaseRMSearchAbstracter(rmsa);
        } catch (NamingException e) {
            // A search failure is wrapped as LDAPEXCEPTION carrying the naming message, and no
            // partial list is returned.
            throw new LawsonSecurityException(LawsonSecurityException.LDAPEXCEPTION,
                    new String[]{e.getMessage()});
        }
        return allElmGroups;
    }

    /**
     * Builds an ElmGrp from the header read by makeElmGrpRec, then adds the names of the element
     * entries found by a subtree search below the group entry. Returns null when the header is
     * missing. When no elements are found it returns a group without elements, and
     * setElmGrpElements is never called.
     */
    private ElmGrp makeElmGroupObj(String elmGrpName, PersistenceContext context)
            throws LocalizedException {
        ElmGrp newGrp = null;

        String[] elmGrpRec = makeElmGrpRec(elmGrpName, context);
        if (elmGrpRec != null && elmGrpRec.length > 0) {
            newGrp = new ElmGrp();
            newGrp.setSecProfId(elmGrpRec[0]);
            newGrp.setElmGrpName(elmGrpRec[1]);
            newGrp.setElmGrpDesc(elmGrpRec[2]);
            newGrp.setModifiedOn(elmGrpRec[4]);

            ArrayList elements = new ArrayList();
            InitialDirContext ctx =
                    (InitialDirContext) context.getSecurityConnection();

            try {
                String[] attrIDs = new String[]
                        {"cn",
                         "lwsnLSElementName",
                         "lwsnLSElementPos"};

                SearchControls ctls = new SearchControls();
                ctls.setReturningAttributes(attrIDs);
                // SUBTREE_SCOPE also returns the group entry itself. That entry has no
                // lwsnLSElementName, so it adds nothing to the list.
                ctls.setSearchScope(SearchControls.SUBTREE_SCOPE);
                String filter = "cn=*";

                String profId = context.getProfile().getId();
                RMSearchAbstracter rmsa = new RMSearchAbstracter(ctx, PAGESIZE);
                NamingEnumeration myEnum = rmsa.search("cn=" + Rdn.escapeValue(elmGrpName) +
                        ",cn=ElementGroups" + ",cn=" + profId + ",cn=Profiles," +
                        "o=lwsnSecData" + "," + _rootDN, filter, ctls);

                // Names are appended in the order the directory returns the entries;
                // lwsnLSElementPos is requested but not used to sort them.
                while (myEnum.hasMore()) {
                    SearchResult sr = (SearchResult) myEnum.next();
                    Attributes answer = sr.getAttributes();
                    String elmname = "";
                    for (NamingEnumeration ae = answer.getAll(); ae.hasMore(); ) {

                        javax.naming.directory.Attribute attr =
                                (javax.naming.directory.Attribute) ae.next();
                        if (attr.getID().equalsIgnoreCase("lwsnLSElementName")) {
                            elmname = attr.get().toString();
                            elements.add(elmname);
                            // The same list object is passed again after each name, so the group
                            // holds the full list once the loop ends.
                            newGrp.setElmGrpElements(elements);
                        }
                    }
                }
                Util.releaseRMSearchAbstracter(rmsa);
            } catch (NamingException e) {
                // Unlike the header lookup, a failure here is thrown to the caller rather than
                // treated as not found.
                throw new LawsonSecurityException("security",
                        LawsonSecurityException.LDAPEXCEPTION, new String[]{e.getMessage()});
            }
        }
        return newGrp;
    }

    /**
     * This method deletes an ElmGrp from the persistent store
     */
    public void deleteElmGrp(String elmGroupName, PersistenceContext context)
            throws LocalizedException {
        InitialDirContext ctx = (InitialDirContext) context.getSecurityConnection();
        try {
            /*
             * Delete all modulerecord rules that reference this element group.
             */
            deleteElmGrpRules(elmGroupName, context);

            /*
             * Get the Elm Group record.
             */
            ElmGrp elmGrp = makeElmGroupObj(elmGroupName, context);
            // The group is read straight from the directory, bypassing the cache, so the unbinds
            // and the audit list match the stored elements. Null means the group entry was not
            // found, and then only the rule deletion and the group unbind below run.
            if (elmGrp != null) {
                String[] elms = elmGrp._elmGrpElms;
                if (elms != null) {
                    for (int i = 0; i < elms.length; i++) {
                        unbind("cn=" + Rdn.escapeValue(elms[i]) + "," +
                                "cn=" + Rdn.escapeValue(elmGroupName) + "," +
                                "cn=ElementGroups" + "," +
                                "cn=" + context.getProfile().getId() + "," +
                                "cn=Profiles" + "," +
                                "o=lwsnSecData" + "," + _rootDN, ctx);
                    }
                }
            }
            // valueList stays null when the group had no elements or was not found, and the audit
            // call then receives null arrays.
            String[] valueList = null;
            // The audit record gets one "name" label for each element read from the directory
            // before the element entries were unbound.
            String[] auditrec = elmGrp == null ? null : elmGrp.getElmGrpElements();
            if (auditrec != null) {
                valueList = new String[auditrec.length];
                for (int i = 0; i < auditrec.length; i++) {
                    valueList[i] = "name";
                }
            }
            // Removing the group entry also goes through the recursive unbind, which first deletes
            // any child entries still present.
            unbind("cn=" + Rdn.escapeValue(elmGroupName) +
                    "," + "cn=ElementGroups" +
                    "," + "cn=" + context.getProfile().getId() +
                    "," + "cn=Profiles" +
                    "," + "o=lwsnSecData" + "," + _rootDN, ctx);
            //Audit
            if (PersistenceMgr.getAuditLogger() != null && PersistenceMgr.getAuditLogger().isAuditDel()) {
                // The audit record logs the element names as before-values and no after-values,
                // keyed by the group name.
                String createdBy = context.getUser();
                String createdOn = context.formatDate(new Date());
                PersistenceMgr.getAuditLogger().auditWrite("DELETE_ELM_GRP",
                        createdBy, "ELMGRP", context.getSecurityRepositoryName(),
                        valueList, auditrec, null, createdOn, elmGroupName, "", 0);
            }
            // Updates the current profile with the deletion time, then drops the cached group, so
            // a later getElmGrp searches the directory again.
            ProfileModel curProf = (ProfileModel) context.getProfile();
            MgrFactory.getProfileMgr(LawsonSecurity.getConfig()).
                    updateProfile(context, curProf, context.formatDate(new Date()));
            LS_Cache profCache = getCacheForProfile(curProf.getId());
            if (profCache != null) {
                profCache.clear(elmGroupName);
            }
        } catch (Exception e) {
            // Any failure, whether from rule deletion, an unbind, the audit write or the profile
            // update, is rewrapped as LDAPEXCEPTION. Steps that already completed stay done.
            throw new LawsonSecurityException(LawsonSecurityException.LDAPEXCEPTION,
                    new String[]{e.getMessage()});
        }
    }

    public void addElmGrp(String elmGroupName, String desc, String[] elements,
                          PersistenceContext context)
            throws LocalizedException {
        // Uses the context's profile and updates the profile's modified time afterwards.
        addElmGrp(elmGroupName, desc, elements, context, null, false);
    }

    /**
     * This method adds an ElmGrp to the persistent store
     */
    public void addElmGrp(String elmGroupName, String desc, String[] elements,
                          PersistenceContext context, Profile profile, boolean fShallow)
            throws LocalizedException {
        // A null profile falls back to the context's profile. The given profile only decides under
        // which profile the entries are created.
        if (profile == null) {
            profile = context.getProfile();
        }
        InitialDirContext ctx = (InitialDirContext) context.getSecurityConnection();
        String[] tmprec = null;
        String createdOn = context.formatDate(new Date());
        try {
            // BasicAttributes(true) ignores case in attribute ids, matching the case-insensitive
            // attribute names of LDAP.
            Attributes myAttrs = new BasicAttributes(true);
            myAttrs.put("cn", elmGroupName);
            myAttrs.put("lwsnLSElmGrpName", elmGroupName);
            // An empty description is stored as a single space, so the attribute is never written
            // with an empty value; modifyElmGrp does the same.
            if (desc.equalsIgnoreCase("")) {
                desc = " ";
            }
            myAttrs.put("lwsnLSDescription", desc);
            // Modified-on starts at 0 for a new group, and readModifiedOn also returns 0 when the
            // attribute is absent.
            myAttrs.put("lwsnLSModifiedOn", "0"); // Zero for add
            myAttrs.put("lwsnLSCreatedOn", createdOn);

            javax.naming.directory.Attribute objclass1 =
                    new BasicAttribute("objectClass");
            objclass1.add("lwsnLSElmGrp");
            myAttrs.put(objclass1);
            // The group entry has to exist before its element entries, whose DNs sit under it.
            ctx.createSubcontext("cn=" + Rdn.escapeValue(elmGroupName) +
                    "," + "cn=ElementGroups" +
                    "," + "cn=" + profile.getId() +
                    "," + "cn=Profiles" +
                    "," + "o=lwsnSecData" + "," + _rootDN, myAttrs);
            // tmprec carries the name and description as after-values for the ADD_ELM_GRP audit
            // record.
            tmprec = new String[]{elmGroupName, desc};

            Attributes myAttrs1 = new BasicAttributes(true);

            javax.naming.directory.Attribute objclass2 =
                    new BasicAttribute("objectClass");
            // Creates one child entry per element, with lwsnLSElementPos set to its index. For
            // elements X and Y, the entries are cn=X with position 0 and cn=Y with position 1.
            // myAttrs1 is reused, and each put replaces the previous element's values.
            for (int i = 0; i < elements.length; i++) {

                myAttrs1.put("cn", elements[i]);
                myAttrs1.put("lwsnLSElementName", elements[i]);
                myAttrs1.put("lwsnLSElementPos", Integer.toString(i));
                // Adding the same object class value again leaves a BasicAttribute unchanged, so
                // it keeps one value.
                objclass2.add("lwsnLSElement");
                myAttrs1.put(objclass2);
                ctx.createSubcontext("cn=" + Rdn.escapeValue(elements[i]) +
                        "," + "cn=" + Rdn.escapeValue(elmGroupName) +
                        "," + "cn=ElementGroups" +
                        "," + "cn=" + profile.getId() +
                        "," + "cn=Profiles" +
                        "," + "o=lwsnSecData" + "," + _rootDN, myAttrs1);
            }

        } catch (NamingException e) {
            // A NamingException stops the add where it happened. Entries already created stay, and
            // neither the audit record nor the profile update is written.
            throw new LawsonSecurityException(LawsonSecurityException.LDAPEXCEPTION,
                    new String[]{e.getMessage()});
        }
        //Audit
        if (PersistenceMgr.getAuditLogger() != null && PersistenceMgr.getAuditLogger().isAuditadd()) {
            String[] valueList = {"name", "desc"};
            String createdBy = context.getUser();
            PersistenceMgr.getAuditLogger().auditWrite("ADD_ELM_GRP", createdBy,
                    "ELMGRP", context.getSecurityRepositoryName(), valueList, null,
                    tmprec, createdOn, elmGroupName, "", 0);
        }

        // With fShallow set, the profile's modified time is not updated. The group cache is not
        // touched in either case, since a name absent from the cache is loaded on demand.
        if (!fShallow) {
            ProfileModel curProf =
                    (ProfileModel) context.getProfile();
            MgrFactory.getProfileMgr(LawsonSecurity.getConfig()).updateProfile(context, curProf, createdOn);
        }
    }

    /**
     * This method modifies the persistent store with the name and elements
     * of an Elm Group
     */

    public void modifyElmGrp(String elmGrpName, String desc, String[] elements,
                             PersistenceContext context)
            throws LocalizedException {

        // One timestamp serves every audit record, the lwsnLSModifiedOn value and the profile
        // update of this call.
        String time = context.formatDate(new Date());
        ElmGrp elmGrp = null;
        // The current element list comes from getElmGrp, so it may be the cached copy.
        elmGrp = getElmGrp(elmGrpName, context);
        String[] elms = null;

        InitialDirContext ctx = (InitialDirContext) context.getSecurityConnection();
        try {

            // Replaces the whole element list: every old element entry is removed, then every new
            // one is created. For old A, B and new B, C, both A and B are unbound, then B
            // (position 0) and C (position 1) are created.
            elms = elmGrp == null ? null : elmGrp._elmGrpElms;

            for (int j = 0; elms != null && j < elms.length; j++) {
                // Each removal has its own try, so a failure skips only that element's audit
                // record and the loop goes on.
                try {
                    unbind("cn=" + Rdn.escapeValue(elms[j]) + "," +
                            "cn=" + Rdn.escapeValue(elmGrpName) + "," +
                            "cn=ElementGroups" + "," +
                            "cn=" + context.getProfile().getId() + "," +
                            "cn=Profiles" + "," +
                            "o=lwsnSecData" + "," + _rootDN, ctx);

                    //Audit deleted
                    if (PersistenceMgr.getAuditLogger() != null && PersistenceMgr.getAuditLogger().isAuditDel()) {
                        String createdBy = context.getUser();
                        String[] tmprec = {elms[j]};
                        String[] valueList = {"name"};

                        PersistenceMgr.getAuditLogger().auditWrite("DELETE_ELM_GRP_ELEMENT",
                                createdBy, "ELMGRPDTL", context.getSecurityRepositoryName(),
                                valueList, tmprec, null, time, elms[j], elmGrpName, 0);
                    }

                } catch (Exception e) {
                }
            }

            Attributes myAttrs1 = new BasicAttributes(true);

            javax.naming.directory.Attribute objclass =
                    new BasicAttribute("objectClass");
            //Add new elements

            for (int rem = 0; rem < elements.length; rem++) {
                myAttrs1.put("cn", elements[rem]);
                myAttrs1.put("lwsnLSElementName", elements[rem]);
                myAttrs1.put("lwsnLSElementPos", Integer.toString(rem));
                objclass.add("lwsnLSElement");
                myAttrs1.put(objclass);

                ctx.createSubcontext("cn=" + Rdn.escapeValue(elements[rem]) + "," +
                        "cn=" + Rdn.escapeValue(elmGrpName) + "," +
                        "cn=ElementGroups" + "," +
                        "cn=" + context.getProfile().getId() + "," +
                        "cn=Profiles" + "," +
                        "o=lwsnSecData" + "," + _rootDN, myAttrs1);

                //Audit Insert:

                if (PersistenceMgr.getAuditLogger() != null && PersistenceMgr.getAuditLogger().isAuditadd()) {
                    String createdBy = context.getUser();
                    String[] tmprec = {elements[rem]};
                    String[] valueList = {"name"};

                    PersistenceMgr.getAuditLogger().auditWrite("ADD_ELM_GRP_ELEMENTS",
                            createdBy, "ELMGRPDTL", context.getSecurityRepositoryName(),
                            valueList, null, tmprec, time, elements[rem], elmGrpName, 0);
                }
            }

            ModificationItem[] mods;
            mods = new ModificationItem[2];

            // The current description is read before the update so the audit record can show
            // before and after values. If the attribute has several values, the last one read is
            // kept.
            Attributes answer = ctx.getAttributes("cn=" + Rdn.escapeValue(elmGrpName) +
                    "," + "cn=ElementGroups" +
                    "," + "cn=" + context.getProfile().getId() +
                    "," + "cn=Profiles" +
                    "," + "o=lwsnSecData" + "," + _rootDN);
            String beforeDesc = "";
            for (NamingEnumeration ae = answer.getAll(); ae.hasMore(); ) {
                javax.naming.directory.Attribute attr = (javax.naming.directory.Attribute) ae.next();
                if (attr.getID().equalsIgnoreCase("lwsnLSDescription")) {
                    for (NamingEnumeration e = attr.getAll(); e.hasMore(); ) {
                        beforeDesc = (String) e.next();
                    }
                }
            }
            // An empty description becomes a single space, as in addElmGrp.
            if (desc.equals("")) {
                desc = " ";
            }

            // Both attributes are replaced in a single modifyAttributes call on the group entry.
            mods[0] = new ModificationItem(DirContext.REPLACE_ATTRIBUTE,
                    new BasicAttribute("lwsnLSDescription", desc));
            mods[1] = new ModificationItem(DirContext.REPLACE_ATTRIBUTE,
                    new BasicAttribute("lwsnLSModifiedOn", time));

            ctx.modifyAttributes("cn=" + Rdn.escapeValue(elmGrpName) +
                    "," + "cn=ElementGroups" +
                    "," + "cn=" + context.getProfile().getId() +
                    "," + "cn=Profiles" +
                    "," + "o=lwsnSecData" + "," + _rootDN, mods);
            String createdBy = context.getUser();
            if (PersistenceMgr.getAuditLogger() != null && PersistenceMgr.getAuditLogger().isAuditChg()) {
                PersistenceMgr.getAuditLogger().auditWrite("UPDATE_ELMGRP", createdBy,
                        "ELMGRP", context.getSecurityRepositoryName(), beforeDesc, desc,
                        time, elmGrpName, "", 0);
            }
        } catch (NamingException e) {
            throw new LawsonSecurityException(LawsonSecurityException.LDAPEXCEPTION,
                    new String[]{e.getMessage()});
        }
        // The profile update and the cache step run only when the directory work finished without
        // a NamingException.
        ProfileModel curProf = (ProfileModel) context.getProfile();
        MgrFactory.getProfileMgr(LawsonSecurity.getConfig()).updateProfile(context, curProf, time);
        LS_Cache profCache = getCacheForProfile(curProf.getId());
        if (profCache != null) {
            // The cached copy is flagged stale rather than removed, so getElmGrp evicts and
            // reloads it on its next lookup.
            ElmGrp staleElmGrp = (ElmGrp) profCache.get(elmGrpName);
            if (staleElmGrp != null) {
                staleElmGrp.setStalenessFlag(true);
            }
        }
    }

    /*
     * This method deletes all of the module record rules of all of the security
     * classes in the current security repository that reference the Elm Group
     * being deleted.
     */
    private void deleteElmGrpRules(String elmGroupName, PersistenceContext context)
            throws LocalizedException {

        // A rule that refers to a group is stored as a security-class attribute named ELG$_$
        // followed by the group name, compared ignoring case. For group PAY, an attribute
        // elg$_$pay matches. Every class of the profile is scanned, then DEFAULT_WORLD separately.
        SecurityClassMgr secClMgr = MgrFactory.getSecurityClassMgr(LawsonSecurity.getConfig());

        SecurityClass[] secClass = secClMgr.getSecurityClassForProfile(context.getProfile().getId(), context);
        SecurityClass secCl = null;
        Set attrs = null;
        String modifiedOn = null;

        if (secClass != null && secClass.length > 0) {
            for (int i = 0; i < secClass.length; i++) {
                // The array entries are used only for their names; each class is fetched again in
                // full to read its attribute names.
                secCl = secClMgr.getSecurityClass(secClass[i].getName(), context.getProfile(), context);
                attrs = secCl.getAttrNames();
                if (attrs == null || attrs.isEmpty())
                    continue;
                Iterator iter = attrs.iterator();
                for (String attr; iter.hasNext();) {
                    attr = (String)iter.next();
                    if (attr.equalsIgnoreCase("ELG$_$" + elmGroupName)) {
                        // At most one matching rule is deleted per class. After it, the class's
                        // modified time is updated and the scan of that class stops.
                        secClMgr.deleteRule(attr, secCl.getName(), false, context);
                        modifiedOn = context.formatDate(new Date());
                        secClMgr.updateSecurityClass(context, secCl, modifiedOn);
                        break;
                    }
                }
            }
        }
        // Handle default world

        secCl = secClMgr.getSecurityClass("DEFAULT_WORLD", context.getProfile(), context);

        if (secCl != null) {
            attrs = secCl.getAttrNames();
            // A DEFAULT_WORLD class without attributes ends the method early, which is safe
            // because it is the last step.
            if (attrs == null || attrs.isEmpty())
                return;
            Iterator iter = attrs.iterator();
            for (String attr; iter.hasNext();) {
                attr = (String)iter.next();
                if (attr.equalsIgnoreCase("ELG$_$" + elmGroupName)) {
                    secClMgr.deleteRule(attr, "DEFAULT_WORLD", false, context);
                    modifiedOn = context.formatDate(new Date());
                    secClMgr.updateSecurityClass(context, secCl, modifiedOn);
                    break;
                }
            }
        }
    }

    /**
     * This method is called to indicate that any cached ElmGrp objects
     * should be cleared.
     */

    public void clearCache() {
        // Clears the outer cache, dropping every profile's inner cache at once. getCacheForProfile
        // then creates new empty ones on demand.
        if (_elmGrpCache != null) {
            _elmGrpCache.clear();
        }
    }

    /**
     * Returns the inner cache for a profile id, creating it if needed. The first get runs without
     * locking. On a miss the lookup is repeated under _CacheLock, so two threads cannot each
     * install their own cache and lose entries. Never returns null.
     */
    private LS_Cache getCacheForProfile(String profileId) {
        LS_Cache profCache = (LS_Cache) _elmGrpCache.get(profileId);
        if (profCache == null) {
            synchronized (_CacheLock) {
                profCache = (LS_Cache) _elmGrpCache.get(profileId);
                if (profCache == null) {
                    profCache = new HashCache(13);
                    _elmGrpCache.put(profileId, profCache);
                }
            }
        }
        return profCache;
    }

    /**
     * Escapes the characters that have special meaning in an LDAP search filter value as a
     * backslash plus two hex digits: backslash, asterisk, both parentheses and NUL. For example,
     * (a) becomes \28a\29. Other characters pass through unchanged, and an empty string returns
     * empty.
     */
    private static String escapeFilterValue(String value) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                case '\\': sb.append("\\5c"); break;
                case '*': sb.append("\\2a"); break;
                case '(': sb.append("\\28"); break;
                case ')': sb.append("\\29"); break;
                case '\0': sb.append("\\00"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Deletes an entry and everything below it, depth first. Each child binding's full name is
     * built with composeName and removed recursively before the entry itself, because a directory
     * does not delete an entry that still has children. Any failure propagates to the caller.
     */
    private void unbind(String name, InitialDirContext ctx) throws Exception {
        NamingEnumeration ne = ctx.listBindings(name);
        while (ne.hasMore()) {
            Binding ncp = (Binding) ne.next();
            String pp = ncp.getName();
            // The bound object is cast to DirContext, so each child must come back as a directory
            // context.
            Context ctx2 = (DirContext) ncp.getObject();
            String nn = ctx2.composeName(pp, name);
            unbind(nn, ctx);
        }
        ctx.unbind(name);
    }

    /**
     * Serialises the persistence context to an XML string by adding its toXML element as the root
     * of a new document.
     */
    private String getContextAsString(PersistenceContext context)
            throws LocalizedException {
        Document document = com.lorrovia.lawsec.util.DomFactory.newDocument();
        Element e = context.toXML(document);
        document.appendChild(e);
        return com.lorrovia.lawsec.util.Util.toXMLString(document, null);
    }

    /**
     * Reads the group's lwsnLSModifiedOn value under the given profile id and returns it as a
     * number. An absent attribute counts as 0, and so does a freshly added group, which is stored
     * with 0. A non-numeric value makes Double.parseDouble throw NumberFormatException, and
     * directory failures become LDAPEXCEPTION.
     */
    public double readModifiedOn(PersistenceContext context, String profId, String elmgrp) throws LocalizedException {

        String mon = "";
        try {
            InitialDirContext ctx = (InitialDirContext) context.getSecurityConnection();

            String[] attrIDs = new String[]
                    {"lwsnLSModifiedOn"};

            Attributes answer = ctx.getAttributes("cn=" + Rdn.escapeValue(elmgrp) +
                    "," + "cn=ElementGroups" +
                    "," + "cn=" + profId +
                    "," + "cn=Profiles" +
                    "," + "o=lwsnSecData" + "," + _rootDN, attrIDs);
            javax.naming.directory.Attribute attr =
                    answer.get("lwsnLSModifiedOn");
            if (attr != null) {
                mon = attr.get().toString();
            } else {
                mon = "0";
            }
        } catch (NamingException e) {
            throw new LawsonSecurityException("security",
                    LawsonSecurityException.LDAPEXCEPTION,
                    new String[]{e.getMessage()});
        }
        return Double.parseDouble(mon);
    }

    /**
     * This method retrieves names of all the ElmGrps
     * in a security repository profile.
     */
    public Collection getNamesOfAllElmGrps(String profId, PersistenceContext context)
            throws LocalizedException {

        // Runs the same one-level search as getAllElmGrps but only collects names, without loading
        // elements or using the cache. An entry without the name attribute contributes an empty
        // string.
        NamingEnumeration myEnum = null;
        Collection allElmGroups = new Vector();

        try {
            InitialDirContext ctx = (InitialDirContext) context.getSecurityConnection();
            String[] attrIDs = new String[]{"lwsnLSElmGrpName"};
            SearchControls ctls = new SearchControls();
            ctls.setReturningAttributes(attrIDs);
            ctls.setSearchScope(SearchControls.ONELEVEL_SCOPE);
            String filter = "cn=*";
            RMSearchAbstracter rmsa = new RMSearchAbstracter(ctx, PAGESIZE);
            myEnum = rmsa.search("cn=ElementGroups,cn=" + profId + ",cn=Profiles," +
                    "o=lwsnSecData" + "," + _rootDN, filter, ctls);

            while (myEnum.hasMore()) {
                SearchResult sr = (SearchResult) myEnum.next();
                Attributes answer = sr.getAttributes();
                String elgName = "";
                for (NamingEnumeration ae = answer.getAll(); ae.hasMore(); ) {
                    javax.naming.directory.Attribute attr = (javax.naming.directory.Attribute) ae.next();
                    if (attr.getID().equalsIgnoreCase("lwsnLSElmGrpName")) {
                        elgName = attr.get().toString();
                    }
                }
                allElmGroups.add(elgName);
            }
            Util.releaseRMSearchAbstracter(rmsa);
        } catch (NamingException e) {
            throw new LawsonSecurityException(LawsonSecurityException.LDAPEXCEPTION,
                    new String[]{e.getMessage()});
        }
        return allElmGroups;
    }
}
