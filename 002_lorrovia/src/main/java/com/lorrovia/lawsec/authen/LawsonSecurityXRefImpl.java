/*
 * Keeps single-sign-on cross references in an LDAP directory: identity entries under each service,
 * per-resource links that name an identity of a service, and privileged-key links, plus reports
 * and HTTP endpoint and SSO domain lookups. Instances come only from newInstance, which first runs
 * initialize to build six static cache maps shared by every instance. Reads try the caches through
 * getCache, then the directory through a borrowed DirContext closed in finally. Writes save
 * entries and update the caches with write set, which stamps ModifyTimeStamp on the "sso" Service
 * resource. A process that finds that stamp differing from its own copy, once the cache interval
 * has passed, clears all its maps.
 */
package com.lorrovia.lawsec.authen;

import com.lorrovia.lawrm.api.IRMResource;
import com.lorrovia.lawrm.api.IRMResourceManager;
import com.lorrovia.lawrm.api.RMResource;
import com.lorrovia.lawrm.exception.RMDirectoryException;
import com.lorrovia.lawrm.rmMetaMgr.IRMContext;
import com.lorrovia.lawrm.rmMetaMgr.RMContext;
import com.lorrovia.lawrm.util.Escaper;
import com.lorrovia.lawrm.util.RMLdapUtil;
import com.lorrovia.lawrm.util.RMSearchAbstracter;
import com.lorrovia.lawrm.util.RMSecurityUtils;
import com.lorrovia.lawsec.api.LawsonSecurity;
import com.lorrovia.lawsec.api.LawsonSecurityRuntime;
import com.lorrovia.lawsec.api.SecurityResult;
import com.lorrovia.lawsec.authen.util.UtilHashMap;
import com.lorrovia.lawsec.author.mgr.PersistenceContext;
import com.lorrovia.lawsec.author.mgr.PersistenceMgr;
import com.lorrovia.lawsec.util.AuditLogger;
import com.lorrovia.lawsec.util.DomFactory;
import com.lorrovia.lawsec.util.LocalizedException;
import com.lorrovia.lawsec.util.Util;
import com.lorrovia.security.authen.AuthenUtil;
import com.lorrovia.security.authen.HTTPEndpointImpl;
import com.lorrovia.security.authen.IHTTPEndpoint;
import com.lorrovia.security.authen.ILawsonSSODomain;
import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;
import com.lorrovia.security.interfaces.SecurityContext;

import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.logging.Logger;

import javax.naming.NameClassPair;
import javax.naming.NameNotFoundException;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.CDATASection;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Package-private and final. The private constructor is reached only through newInstance, so
 * initialize has created the shared cache maps before any cache method runs. Two back ends are
 * used side by side: JNDI DirContext calls for the cross-reference entries, and the RM resource
 * manager for service, people and the "sso" marker resources.
 */
final class LawsonSecurityXRefImpl implements LawsonSecurityXRef {

    public final static String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/authen/Attic/LawsonSecurityXRefImpl.java,v 1.18.6.1.2.8 2009/06/04 21:14:29 devuser Exp $";

    /**
     * Re-reads the cache interval from the security configuration on every call, even after
     * initialization, so each newInstance picks up the current interval. The map setup runs once:
     * six empty maps are created, one per cache index constant, and the local stamp is set to
     * INITIAL_TIMESTAMP. Until a real stamp is adopted, the first checked cache hit sees a
     * mismatch and clears everything, and updateDummyService adopts whatever it writes. Any
     * failure, including a configuration read error, surfaces as LDAP_NOT_INIT.
     */
    static void initialize() throws LSFSecurityAuthenException {
        try {
            _CacheInterval = LawsonSecurity.getConfig().getCacheInterval();
            // Once the flag is set, the lock is skipped. The second check inside the block stops a
            // caller that waited on the lock from building the maps a second time.
            if (_fInit)
                return;
            synchronized (_fInit) {
                if (_fInit)
                    return;
                Logger theLogger = SSOMgr.getLogger("API");
                if (theLogger != null) {
                    theLogger.entering("LawsonSecruityXRefImpl", "initialize()");
                }

                // The *_CACHE constants index this array directly, so cacheMapSize must stay
                // larger than the highest of them, which is 5.
                cacheMaps = new UtilHashMap[cacheMapSize];
                for (int i = 0; i < cacheMapSize; i++) {
                    cacheMaps[i] = new UtilHashMap();
                }

                timeStamp = INITIAL_TIMESTAMP;
                _fInit = new Boolean(true);

                if (theLogger != null) {
                    theLogger.exiting("LawsonSecruityXRefImpl", "initialize()");
                }
            }
        } catch (Exception e) {
            throw new LSFSecurityAuthenException("LDAP_NOT_INIT", new String[] { AuthenConstants.getExceptionDetails(e) });
        }
    }

    /**
     * Runs initialize before construction; without it cacheMaps would still be null and the first
     * getCache call would throw.
     */
    static LawsonSecurityXRefImpl newInstance(String nameSpace) throws LSFSecurityAuthenException {
        initialize();
        return new LawsonSecurityXRefImpl(nameSpace);
    }

    /**
     * Same as the one-argument form with an empty namespace.
     */
    static LawsonSecurityXRefImpl newInstance() throws LSFSecurityAuthenException {
        initialize();
        return new LawsonSecurityXRefImpl("");
    }

    private LawsonSecurityXRefImpl(String nameSpace) {
        this.nameSpace = nameSpace;
        cacheEnabled = true;
    }

    public String getNameSpace() {
        return nameSpace;
    }

    /**
     * Only switches this instance's cache puts and evictions on or off. getCache is static and
     * keeps reading the shared maps. With caching off, persistIdentityObject and removeFromCache
     * also skip the shared stamp update, so other processes are not told about changes made
     * through this instance.
     */
    public void setCachingOn(boolean cacheEnabled) {
        this.cacheEnabled = cacheEnabled;
    }

    /**
     * Lists every service resource except the marker service "sso". Each name goes through
     * getServiceForName, so single services come from and land in SVC_CACHE. The finished list is
     * cached under the fixed key CACHED_ALL_SERVICES in SVCIDENT_CACHE and is emptied with every
     * other map when the shared stamp changes. The RM context goes back to its pool in finally
     * whatever the outcome.
     */
    @Override
    @SuppressWarnings("unchecked")
    public List getAllServices() throws LSFSecurityAuthenException {
        // A cached list is handed out as the same List object to every caller, so changing it
        // changes what later callers see.
        Object tmpObj = getCache(SVCIDENT_CACHE, "CACHED_ALL_SERVICES");
        if (tmpObj != null)
            return (List) tmpObj;

        List services = new ArrayList();
        IRMContext rmCtx = null;
        try {
            rmCtx = RMContext.borrowRMContext(null);
            IRMResourceManager resMgr = rmCtx.getRMResourceManager();

            List serviceList = resMgr.getAllRMResources("({ServiceName}=*)", "Service");
            LawsonService temp = null;
            String svcName = null;
            for (int i = 0; i < serviceList.size(); i++) {
                RMResource ls = (RMResource) serviceList.get(i);
                svcName = ls.getAttributeString("ServiceName");

                if (svcName.equalsIgnoreCase("sso")) {
                    // skip the dummy service cause it does not have any other LDAPS attributes for SSO.
                    continue;
                }
                temp = getServiceForName(svcName);
                // The exception thrown in this branch does not leave the method as is: the general
                // catch below wraps it in a fresh ERROR_ON_LDAP_OP whose detail text carries the
                // original.
                if (temp == null) {
                    // This is not expected. Something is wrong. Does anyone delete a service or attribute object from LDAP concurrently?
                    throw new LSFSecurityAuthenException("authen", "ERROR_ON_LDAP_OP", new String[] {"lookup", "all services ", "Fail to get service " + svcName});
                }
                services.add(temp);
            }

            // Cached with write false. Filling a cache after a read leaves the shared stamp alone;
            // only directory changes bump it.
            addToCache(SVCIDENT_CACHE, "CACHED_ALL_SERVICES", services, false);
            return services;

        } 
        catch (Exception e) {
            throw new LSFSecurityAuthenException("authen", "ERROR_ON_LDAP_OP", new String[] {"lookup", "all services ", AuthenConstants.getExceptionDetails(e) });
        } 
        finally {
            releaseRMCtx(rmCtx);
        }

    }

    /**
     * Keeps services whose name starts with the product line plus an underscore, both upper-cased
     * before comparing. For example "hr" keeps "HR_AGENT" and "hr_batch" but not "HRX" or "HR".
     * Works from the cached getAllServices list. A null product line gives null, not an empty
     * list.
     */
    @Override
    @SuppressWarnings("unchecked")
    public List getAllAgentServices(String prodline) throws LSFSecurityAuthenException {
        if (prodline == null)
            return null;

        List allscvs = getAllServices();
        LawsonService svc = null;
        List agentsvc = new ArrayList();
        Iterator iterator = allscvs.iterator();
        while (iterator.hasNext()) {
            svc = (LawsonService) iterator.next();
            if (svc.getServiceName().toUpperCase().startsWith(prodline.toUpperCase() + '_')) {
                agentsvc.add(svc);
            }
        }
        return agentsvc;
    }

    /**
     * Returns the cached service when present. Otherwise it builds one with new
     * LawsonService(name) and caches it under the name exactly as given, so "PAY" and "pay" are
     * separate keys. A NO_SERVICE failure becomes null, and that null is not cached, so each
     * lookup of a missing name goes back to the directory. Other failures are rethrown.
     */
    @Override
    public LawsonService getServiceForName(String name) throws LSFSecurityAuthenException {
        Logger theLogger = SSOMgr.getLogger("API");
        Object tmpObj = getCache(SVC_CACHE, name);
        LawsonService service = null;
        if (tmpObj != null)
            return (LawsonService) tmpObj;
        try {
            service = new LawsonService(name);
            addToCache(SVC_CACHE, name, service, false);
            return service;
        } 
        catch (LSFSecurityAuthenException e) {
            if (theLogger != null) {
                theLogger.finer("Got Exception during new LawsonService(). Details is " + AuthenConstants.getExceptionDetails(e));
            }
            if (e.getMessageIdentifier().equals("NO_SERVICE")) {
                if (theLogger != null)
                    theLogger.exiting("LawsonService", "getServiceForName(" + name + ")", null);
                return null;
            } else {
                throw (e);
            }
        }
    }

    /**
     * Looks up the service name LawsonAuthentication reports as primary; null when no such service
     * exists.
     */
    @Override
    public LawsonService getPrimaryService() throws LSFSecurityAuthenException {
        return getServiceForName(LawsonAuthentication.getPrimaryServiceName());
    }

    /**
     * Keeps services whose login scheme is an OSLoginScheme reporting isInteractive. It reads the
     * cached full list and builds a new LinkedList on every call.
     */
    @SuppressWarnings("unchecked")
    @Override
    public List getAllInteractiveOSServices() throws LSFSecurityAuthenException {
        List scvs = getAllServices();
        LawsonService svc = null;
        List ossvc = new LinkedList();
        Iterator iterator = scvs.iterator();
        while (iterator.hasNext()) {
            svc = (LawsonService) iterator.next();
            if ((svc.getLoginScheme() instanceof OSLoginScheme) && (((OSLoginScheme) svc.getLoginScheme()).isInteractive())) {
                ossvc.add(svc);
            }
        }
        return ossvc;
    }

    /**
     * Answers whether the resource has a link for the service by testing for
     * cn=<service>,lwsnssoRMId=<rdid>,ou=idXref,o=lwsnSecData,<root>. A hit under that DN in
     * SVCIDENT_CACHE counts as yes. Otherwise lookupObject borrows its own context, and any lookup
     * failure, not only a missing entry, reads as false.
     */
    @Override
    public boolean hasIdentityForService(String serviceName, String rdid) throws LSFSecurityAuthenException {
        String idXRefName = getIdXRefDn(serviceName, rdid);
        Object tmpObj = getCache(SVCIDENT_CACHE, idXRefName);
        if (tmpObj == null)
            if (!lookupObject(null, idXRefName))
                return false;
            else
                return true;
        else {
            return true;
        }
    }

    /**
     * Returns the names of the services a resource is linked to, taken from the relative names of
     * the children of its idXref entry; the default SearchControls scope is one level. A child
     * named "cn=PAY" gives "PAY", because the tokenizer drops the text before '='. A missing
     * resource entry gives null, an entry without children gives an empty set, and any other
     * failure is reported as NO_RESOURCE.
     */
    @Override
    public Set getIdentitiesForResource(String resourceId) throws LSFSecurityAuthenException {
        DirContext ctx = null;
        Set myset = null;
        RMSearchAbstracter rmsa = null;

        try {
            String name = getIdXRefDn(resourceId);
            myset = new HashSet();
            SearchControls ctls = new SearchControls();
            ctls.setReturningObjFlag(true);
            ctls.setReturningAttributes(new String[] { "cn" });
            String filter = "cn=*";

            ctx = getDirContext();

            rmsa = new RMSearchAbstracter(ctx, PAGESIZE);
            NamingEnumeration result = rmsa.search(name.toString(), Escaper.escape(filter), ctls);
            while (result.hasMore()) {
                NameClassPair entry = (NameClassPair) result.next();
                StringTokenizer stoken = new StringTokenizer(entry.getName(), "=");
                stoken.nextToken();
                myset.add(stoken.nextToken());
            }
            return myset;
        } 
        catch (javax.naming.NameNotFoundException e) {
            return null;
        } 
        catch (Exception e) {
            throw new LSFSecurityAuthenException("NO_RESOURCE", new String[] { resourceId });
        }
        finally {
            Util.releaseRMSearchAbstracter(rmsa);
            releaseCtx(ctx);
        }
    }

    /**
     * Rejects a null or blank rmid, then resolves the link through getIdentityObjectForRef, which
     * follows a referenced service and uses the caches. The caller gets a new LawsonIdentityRef
     * holding only service, rmid and login id string, not the stored identity. To change the
     * identity itself, load it with getIdentityForService and the ref's login ids, as
     * getUserProvidedAttributes does. Null means no link exists.
     */
    @Override
    public LawsonIdentity getIdentityForResource(String serviceName, String rmid) throws LSFSecurityAuthenException {
        if ((rmid == null) || (rmid.trim()).equals("")) {
            throw new LSFSecurityAuthenException("util", "BADARG", new String[] { "(rmid==null)" });
        }

        LawsonIdentity tmpIdent = getIdentityObjectForRef(serviceName, false, rmid, null);
        if (tmpIdent == null)
            return null;

        return new LawsonIdentityRef(nameSpace, false, serviceName, rmid, null, ((LawsonIdentityModifier) tmpIdent).getIdentityString());
    }

    /**
     * Falls back to the identity stored under the privileged key "ONLINE" for the service when the
     * resource has no link of its own. Null only when neither exists.
     */
    @Override
    public LawsonIdentity getIdentityForResourceWithDefaultPrivIdentity(String serviceName, String rmid) throws LSFSecurityAuthenException {
        LawsonIdentity tmpIdent = getIdentityForResource(serviceName, rmid);
        if (tmpIdent == null)
            tmpIdent = getPrivIdentityForService(serviceName, "ONLINE");
        return tmpIdent;

    }

    /**
     * AuthenConstants maps data source and agent type to a service name; the rest is
     * getIdentityForResource, including the BADARG for a blank resource id.
     */
    @Override
    public LawsonIdentity getIdentityForAgentType(String data_source, String agentType, String resourceId) throws LSFSecurityAuthenException {
        return getIdentityForResource(AuthenConstants.getServiceNameForAgentType(data_source, agentType), resourceId);
    }

    /**
     * Collects every identity entry below the service's svcXref entry, matched by the presence of
     * lwsnssoLoginIds, through the cache-aware search. The result is a new set that is empty,
     * never null, when nothing matched or the service entry is missing.
     */
    @Override
    public Set getIdentitiesForService(String serviceName) throws LSFSecurityAuthenException {
        Set myset = new HashSet();

        String serviceDn = getSecServiceDn(serviceName);
        String filter = "lwsnssoLoginIds=*";
        ArrayList list = searchIdentitiesByFilter(serviceName, serviceDn, filter);
        if (list != null)
            myset.addAll(list);

        return myset;
    }

    /**
     * Unlike the set form, identities are built straight from the search attributes with the given
     * privileged flag and bypass the identity cache. maxSize caps how many are built, with any
     * negative value meaning no cap. The result is an array that is empty rather than null when
     * nothing matched.
     */
    @Override
    public LawsonIdentity[] getIdentitiesForService(String serviceName, boolean fPrivileged, int maxSize) throws LSFSecurityAuthenException {
        String serviceDn = getSecServiceDn(serviceName);
        String filter = "lwsnssoLoginIds=*";
        return searchIdentitiesByFilter(serviceName, serviceDn, filter, fPrivileged, maxSize);
    }
    

    /**
     * When the service's login scheme names a reference service, the lookup restarts against that
     * service, so identities of a referencing service live under the service it points to.
     * Otherwise LawsonIdentityImpl turns the attribute map into the unique login id string, and
     * the string overload does the lookup. An unknown service is an error here, not a null result.
     */
    @Override
    public LawsonIdentity getIdentityForService(String service, HashMap idenAttrs) throws LSFSecurityAuthenException {

        LawsonService srvc = getServiceForName(service);
        if (srvc == null)
            throw new LSFSecurityAuthenException("NO_SERVICE", new String[] { service });
        String refSvc = srvc.getLoginScheme().getRefServiceName();
        if (refSvc != null)
            return getIdentityForService(refSvc, idenAttrs);

        String uIdentStr = LawsonIdentityImpl.getUniqueIdentityString(srvc, idenAttrs);
        return getIdentityForService(service, uIdentStr);

    }

    //
    // @param uIdentStr
    // This is the value of the attribute lwsnssoLoginIds from LDAP.
    //
    // The only difference between this method and getIdentityForService(String
    // service, HashMap idenAttrs) is that this method avoid constructing a
    // uIdentStr from the idenAttrs and assume that the caller has already
    // provide
    // the value for lwsnssoLoginIds.
    //
    @SuppressWarnings("unchecked")
    LawsonIdentity getIdentityForService(String service, String uIdentStr) throws LSFSecurityAuthenException {
        // The identity DN doubles as the SVCIDENT_CACHE key. For example, login ids "abc" of
        // service "PAY" give lwsnssoLoginIds=abc,cn=PAY,ou=svcXref,o=lwsnSecData,<root>.
        String dn = getIdentityDn(uIdentStr, service);
        Object tmpObj = getCache(SVCIDENT_CACHE, dn);
        if (tmpObj != null) {
            return (LawsonIdentity) tmpObj;
        }

        // A context is borrowed only on a cache miss and is closed in finally on every path,
        // including the early null return.
        DirContext ctx = getDirContext();
        try {
            LawsonIdentity identity = new LawsonIdentityImpl(false, nameSpace, service);

            // A false result returns null and leaves the cache without an entry, so a later call
            // asks the directory again.
            boolean loaded = (((LawsonIdentityModifier) identity).loadFromLdap(ctx, uIdentStr));

            if (!loaded)
                return null; // it was not found

            addToCache(SVCIDENT_CACHE, dn, identity, false);

            if (identity == null) {
                identity = getPrivIdentityForService(service, "ONLINE");
            }

            return identity;
        } finally {
            releaseCtx(ctx);
        }

    }

    /**
     * Returns a new identity object for the service carrying this instance's namespace. Storing it
     * is left to calls such as setPrivIdentityForService, setIdentityForResource or
     * persistIdentityObject.
     */
    @Override
    public LawsonIdentity newIdentityForService(String serviceName, boolean privileged) throws LSFSecurityAuthenException {
        return new LawsonIdentityImpl(privileged, nameSpace, serviceName);
    }

    /**
     * Uses the privileged key "DEFAULT".
     */
    @Override
    public LawsonIdentity getPrivIdentityForService(String serviceName) throws LSFSecurityAuthenException {
        return getPrivIdentityForService(serviceName, "DEFAULT");
    }

    /**
     * The key is trimmed and upper-cased first, so " online" and "ONLINE" reach the same
     * privileged entry under cn=<service>,ou=privSvc. The stored identity is found through
     * getIdentityObjectForRef and returned as a new LawsonIdentityRef built from its
     * lwsnssoLoginIds property. Null when the key has no entry.
     */
    @Override
    public LawsonIdentity getPrivIdentityForService(String serviceName, String key) throws LSFSecurityAuthenException {
        if (key == null || key.trim().equals("")) {
            throw new LSFSecurityAuthenException("util", "BADARG", new String[] { "(key==null)" });
        }
        key = key.trim().toUpperCase(); // it is case in-sensitive value.

        LawsonIdentity tmpIdent = getIdentityObjectForRef(serviceName, true, null, key);
        if (tmpIdent == null)
            return null;

        return new LawsonIdentityRef(nameSpace, true, serviceName, null, key, (String) tmpIdent.getProperty("lwsnssoLoginIds"));
    }

    /**
     * Uses the key the identity itself reports.
     */
    @Override
    public void setPrivIdentityForService(LawsonIdentity identity) throws LSFSecurityAuthenException {

        setPrivIdentityForService(identity, identity.getIdentityKey());
    }

    /**
     * Links a privileged key of a service to an identity. The service's ou=privSvc container is
     * created first when missing, so the reference entry has a parent. A full identity object is
     * saved, with a stamp update, before the reference pointing at it is written. A
     * LawsonIdentityRef is accepted only when the identity it names already exists. The key is
     * used as passed, with no trimming or upper-casing here.
     */
    void setPrivIdentityForService(LawsonIdentity identity, String key) throws LSFSecurityAuthenException {
        DirContext ctx = getDirContext();

        String serviceName = identity.getServiceName();
        if (!lookupObject(ctx, getPrivSecServiceDn(serviceName))) {
            createPrivSecService(ctx, serviceName);
        }

        String identityDN = null;
        try {
            if (!(identity instanceof LawsonIdentityRef)) {
                // saves the object to LDAP
                identityDN = persistIdentityObject(identity, ctx);
                LawsonIdentityRef idXRef = new LawsonIdentityRef(nameSpace, true, serviceName, null, key, ((LawsonIdentityModifier) identity).getIdentityString());
                idXRef.saveToLDAP(this, ctx);

            } else {
                identityDN = getIdentityDn(((LawsonIdentityRef) identity).getLoginids(this), serviceName);

                Object tmpObj = getIdentityForService(serviceName, ((LawsonIdentityRef) identity).getLoginids(this));
                if (tmpObj == null) {
                    // the referenced identity must already exist
                    throw new LSFSecurityAuthenException("NO_IDENTITY_FOR_SERVICE", new String[] { serviceName, ((LawsonIdentityRef) identity).getLoginids(this) });
                }

                ((LawsonIdentityRef) identity).saveToLDAP(this, ctx);
            }
        } 
        finally {
            releaseCtx(ctx);
        }
    }

    /**
     * Writes the identity entry and returns its DN. When ctx is null the method borrows a context
     * and closes it itself; a context passed in stays open for the caller. The cache put uses
     * write true, which stamps the shared ModifyTimeStamp so other processes drop their cached
     * copies at their next check.
     */
    String persistIdentityObject(LawsonIdentity identity, DirContext ctx) throws LSFSecurityAuthenException {
        boolean fReleaseDirCtx = false;
        try {
            if (ctx == null) {
                ctx = getDirContext();
                fReleaseDirCtx = true;
            }

            // saves the object to LDAP
            String identityDN = null;
            identityDN = getIdentityDn(((LawsonIdentityModifier) identity).getIdentityString(), identity.getServiceName());

            ((LawsonIdentityModifier) identity).saveToLdap(this, ctx);
            addToCache(SVCIDENT_CACHE, identityDN, identity, true);
            return identityDN;
        } finally {
            if (fReleaseDirCtx)
                releaseCtx(ctx);
        }
    }

    /**
     * Links resource rmid to an identity of the identity's service. The stored identity is found
     * by login ids and checked with assignRMIDAllowed before anything is written. A new full
     * identity not yet stored becomes the stored one; a reference to a missing identity is an
     * error. Then the rmid is added to the identity's resource list and the identity saved, a
     * different identity already linked to the resource for this service is unlinked, and the
     * reference entry is written last.
     */
    @Override
    public void setIdentityForResource(LawsonIdentity newIdent, String rmid) throws LSFSecurityAuthenException {
        Logger theLogger = SSOMgr.getLogger("API");

        LawsonService svc = getServiceForName(newIdent.getServiceName());
        if (svc == null)
            throw new LSFSecurityAuthenException("NO_SERVICE", new String[] { newIdent.getServiceName() });

        String loginids = null;
        if (!(newIdent instanceof LawsonIdentityRef))
            loginids = ((LawsonIdentityModifier) newIdent).getIdentityString();
        else
            loginids = ((LawsonIdentityRef) newIdent).getLoginids(this);

        LawsonIdentity persistIdent = getIdentityForService(svc.getServiceName(), loginids);
        // The check runs on the stored object, not on newIdent, so the resource ids already saved
        // decide. For a primary-service identity holding "U1", a new rmid "U2" is refused here.
        if (persistIdent != null && !assignRMIDAllowed((LawsonIdentityImpl) persistIdent, svc, rmid))
            throw new LSFSecurityAuthenException("MULTIPLE_RMIDS_NOT_ALLOWED", new String[] { svc.getServiceName() });

        boolean needPersist = false;
        if (!(newIdent instanceof LawsonIdentityRef)) {
            if (persistIdent == null) {
                persistIdent = newIdent;
                needPersist = true;
            }
        } else if (persistIdent == null)
            throw new LSFSecurityAuthenException("NO_IDENTITY_FOR_SERVICE", new String[] { newIdent.getServiceName(), loginids });

        DirContext ctx = getDirContext();
        try {
            // Returns early when the stored identity already lists rmid and did not need creating.
            // In that case the reference entry is not rewritten either.
            if (persistIdent.getResourceIds().contains(rmid) && !needPersist)
                return;

            if (!persistIdent.getResourceIds().contains(rmid)) {
                ((LawsonIdentityModifier) persistIdent).addResourceId(rmid);
                needPersist = true;
                if (theLogger != null)
                    theLogger.finer("Add RMID " + rmid + " to identity " + ((LawsonIdentityModifier) persistIdent).getIdentityString());
            }
            if (needPersist) {
                persistIdentityObject(persistIdent, ctx);
            }

            // Login id strings are compared, so only a link to a different identity is removed.
            // Relinking the same identity leaves its existing link in place before the save below.
            LawsonIdentity oldIdent = getIdentityForResource(newIdent.getServiceName(), rmid);
            if (oldIdent != null && !((LawsonIdentityRef) oldIdent).getLoginids(this).equals(loginids))
                // unlink the old identity from the same resource
                unlinkIdentityForService(newIdent.getServiceName(), rmid);

            LawsonIdentityRef idXRef = new LawsonIdentityRef(nameSpace, false, persistIdent.getServiceName(), rmid, null, loginids);
            idXRef.saveToLDAP(this, ctx);

        } finally {
            releaseCtx(ctx);
        }
    }

    /**
     * Checks the arguments, then passes the attribute map, wrapped in a new UtilHashMap, to the
     * service's applyXRefForResource with no resource id and no privileged key. fProcessExisting
     * is passed on unchanged.
     */
    @Override
    public void setIdentityForService(HashMap identAttrs, String serviceName, boolean fProcessExisting) throws LSFSecurityAuthenException {
        if ((serviceName == null || serviceName.trim().equals(""))) {
            throw new LSFSecurityAuthenException("util", "BADARG", new String[] { "(serviceName==null)" });
        }

        if (identAttrs == null || identAttrs.size() == 0) {
            throw new LSFSecurityAuthenException("util", "BADARG", new String[] { "(identAttrs==null)" });
        }

        LawsonService svcObj = getServiceForName(serviceName);
        if (svcObj == null)
            throw new LSFSecurityAuthenException("NO_SERVICE", new String[] { serviceName });

        HashMap tmpMap = new UtilHashMap(identAttrs);
        svcObj.applyXRefForResource(this, false, null, null, fProcessExisting, tmpMap);
    }

    /**
     * Uses the privileged key "DEFAULT".
     */
    @Override
    public void unlinkPrivIdentityForService(String serviceName) throws LSFSecurityAuthenException {
        unlinkPrivIdentityForService(serviceName, "DEFAULT");
    }

    /**
     * Removes the privileged reference for key and evicts its PRIVREF_CACHE entry with a stamp
     * update, then tries a non-forced removeIdentity of the identity it pointed to. An identity
     * still used elsewhere answers IDENTITY_IN_USE, which ends the method quietly and keeps the
     * identity; other failures propagate. Nothing happens when the key has no reference.
     */
    @Override
    public void unlinkPrivIdentityForService(String serviceName, String key) throws LSFSecurityAuthenException {
        LawsonIdentity ident = getPrivIdentityForService(serviceName, key);
        if (ident != null) {
            String privXRefDn = getPrivIdentityDn(serviceName, key);

            DirContext ctx = getDirContext();
            try {
                // Fetched while the reference still exists, because the unlink below removes the
                // path from key to identity.
                LawsonIdentity persistedIdent = getIdentityObjectForRef(serviceName, true, null, key);

                ((LawsonIdentityRef) ident).unlink(this, ctx);
                removeFromCache(PRIVREF_CACHE, privXRefDn, true);

                if (persistedIdent != null) {
                    try {
                        removeIdentity(persistedIdent, false);
                    } catch (LSFSecurityAuthenException e) {
                        if (e.getMessageIdentifier().equalsIgnoreCase("IDENTITY_IN_USE"))
                            return;
                        else
                            throw e;
                    }
                }
            } finally {
                releaseCtx(ctx);
            }
        }
    }
    

    /**
     * Breaks the link between a resource and its identity for one service. If the stored identity
     * lists the rmid, the rmid is removed and the identity saved, then a non-forced removal is
     * tried so an identity left without users can go. The reference is unlinked last and its
     * RMIDREF_CACHE entry evicted with a stamp update. Nothing happens when the resource has no
     * link.
     */
    @Override
    public void unlinkIdentityForService(String serviceName, String rmid) throws LSFSecurityAuthenException {

        Logger theLogger = SSOMgr.getLogger("API");

        LawsonIdentity tmpIdent = getIdentityForResource(serviceName, rmid);
        if (tmpIdent == null)
            return;

        DirContext ctx = getDirContext();

        try {

            // Fetched before the unlink, while the reference can still lead to the stored
            // identity.
            LawsonIdentity persistedIdent = getIdentityObjectForRef(serviceName, false, rmid, null);

            if (persistedIdent != null && persistedIdent.getResourceIds().contains(rmid)) {
                ((LawsonIdentityModifier) persistedIdent).removeResourceId(rmid);
                persistIdentityObject(persistedIdent, ctx);
                if (theLogger != null)
                    theLogger.finer("remove rmid " + rmid + " from Identity " + ((LawsonIdentityModifier) persistedIdent).getIdentityString());
                try {
                    removeIdentity(persistedIdent, false);
                } catch (LSFSecurityAuthenException e) {
                    // an identity still in use stays; the reference is unlinked anyway
                    if (!e.getMessageIdentifier().equalsIgnoreCase("IDENTITY_IN_USE"))
                        throw e;
                }
            }
            ((LawsonIdentityRef) tmpIdent).unlink(this, ctx);
            removeFromCache(RMIDREF_CACHE, getIdXRefDn(serviceName, rmid), true);
            
        } finally {
            releaseCtx(ctx);
        }
    }

    /**
     * Deletes an identity entry. Usage means the privileged keys and resource ids whose references
     * point at the identity. Without fForce, any usage stops the call with IDENTITY_IN_USE,
     * listing resource ids first and keys second. With fForce, each reference is unlinked and its
     * cache entry evicted, then the identity entry is destroyed and evicted from SVCIDENT_CACHE. A
     * missing identity gives NO_IDENTITY_FOR_SERVICE, and so does any directory error during
     * removal.
     */
    @Override
    public void removeIdentity(LawsonIdentity identity, boolean fForce) throws LSFSecurityAuthenException {
        if (identity == null)
            throw new LSFSecurityAuthenException("util", "BADARG", new String[] { "(identity==null)" });

        String serviceName = identity.getServiceName();
        if (serviceName == null || serviceName.trim().equals(""))
            throw new LSFSecurityAuthenException("util", "BADARG", new String[] { "(identity.getServiceName()==null)" });

        String loginids = null;
        if (identity instanceof LawsonIdentityRef)
            loginids = ((LawsonIdentityRef) identity).getLoginids(this);
        else
            loginids = ((LawsonIdentityModifier) identity).getIdentityString();

        // /////////////////////////////
        // Check whether it has xref for privileged and resourceIds.
        // //////////////////////////////
        LawsonIdentity persistedObj = getIdentityForService(serviceName, loginids);
        if (persistedObj == null) {
            // has been removed!
            throw new LSFSecurityAuthenException("NO_IDENTITY_FOR_SERVICE", new String[] { serviceName, loginids });
        }

        // Before-image handed to each unlink, laid out as service, rmid, privileged key, login
        // ids. The loops below fill the slot for the reference being removed and set the other
        // slot to an empty string; for key "DEFAULT" of "PAY" it reads {PAY, "", DEFAULT, abc}.
        String[] beforeImg = new String[] { serviceName, null, null, loginids };

        DirContext ctx = getDirContext();
        try {
            // Both lookups use the same borrowed context; a null array means no usage of that
            // kind.
            String[] privUsageArr = ((LawsonIdentityImpl) identity).getPrivUsageByKeys(this, ctx);
            String[] rmIdUsageArr = ((LawsonIdentityImpl) identity).getUsageByRMIds(this, ctx);

            // With resource ids u1 and u2 and key DEFAULT, the message gets the formatted lists of
            // {u1, u2} and {DEFAULT}; a kind with no usage is passed as an empty string.
            if ((privUsageArr != null || rmIdUsageArr != null) && !fForce) {
                String privUsage = "";
                if (privUsageArr != null)
                    privUsage = AuthenConstants.toString("(", privUsageArr, ",", ")");

                String rmIdUsage = "";
                if (rmIdUsageArr != null)
                    rmIdUsage = AuthenConstants.toString("(", rmIdUsageArr, ",", ")");

                throw new LSFSecurityAuthenException("authen", "IDENTITY_IN_USE", new String[] { rmIdUsage, privUsage });
            }

            // remove all references
            if (privUsageArr != null) {
                beforeImg[1] = "";
                for (int i = 0; i < privUsageArr.length; i++) {
                    beforeImg[2] = privUsageArr[i];

                    LawsonIdentityRef.unlinkFromLDAP(this, ctx, true, serviceName, privUsageArr[i], null, beforeImg);
                    removeFromCache(PRIVREF_CACHE, getPrivIdentityDn(serviceName, privUsageArr[i]), true);
                }
            }

            if (rmIdUsageArr != null) {
                beforeImg[2] = "";
                for (int i = 0; i < rmIdUsageArr.length; i++) {
                    beforeImg[1] = rmIdUsageArr[i];

                    LawsonIdentityRef.unlinkFromLDAP(this, ctx, false, serviceName, null, rmIdUsageArr[i], beforeImg);
                    removeFromCache(RMIDREF_CACHE, getIdXRefDn(serviceName, rmIdUsageArr[i]), true);
                }
            }

            // /////////////
            // Now remove the ident itself
            // ////////////
            String svcIdentDn = getIdentityDn(loginids, serviceName);
            // Destroyed only after every reference is gone. The cache eviction comes afterwards,
            // so a failed destroy leaves the cached object in place.
            ctx.destroySubcontext(svcIdentDn);

            removeFromCache(SVCIDENT_CACHE, svcIdentDn, true);

        } 
        catch (NamingException e) {
            throw new LSFSecurityAuthenException("authen", "NO_IDENTITY_FOR_SERVICE", new String[] { serviceName, loginids });
        }
        finally {
            releaseCtx(ctx);
        }
    }

    /**
     * Refuses with SERVICE_IS_REFFED while another service's login scheme refers to this one. It
     * also refuses while identities exist, unless fForce, which force-removes each identity with
     * its references. Then the svcXref entry, the NTUIDSequence entry if present and the service
     * itself go, in that order. Identities must go first because the directory will not delete an
     * entry that still has children.
     */
    @Override
    public void removeService(String serviceName, boolean fForce) throws LSFSecurityAuthenException {
        DirContext ctx = getDirContext();
        try {

            // get and check all services
            List allService = getAllServices();
            String refSerName = null;
            for (int i = 0; i < allService.size(); i++) {
                LawsonService lawsonService = (LawsonService) allService.get(i);
                refSerName = lawsonService.getLoginScheme().getRefServiceName();
                if (refSerName != null && refSerName.equalsIgnoreCase(serviceName))
                    throw new LSFSecurityAuthenException("authen", "SERVICE_IS_REFFED", new String[] { lawsonService.getServiceName(), serviceName });
            }

            // Comes from the cache-aware search; for a missing svcXref entry the set is empty and
            // the loop is skipped.
            Set idenSet = getIdentitiesForService(serviceName);
            if (idenSet.size() > 0) {
                if (!fForce) {
                    throw new LSFSecurityAuthenException("authen", "IDENTITY_EXIST", new String[] { serviceName });
                }
                Iterator it = idenSet.iterator();
                while (it.hasNext()) {
                    LawsonIdentity identity = (LawsonIdentity) it.next();
                    removeIdentity(identity, true);
                }

            }

            // Now remove service entry from svcXref tree
            removeEntry(ctx, getSecServiceDn(serviceName));

            // Now remove associated sequence object from LDAPS.
            NTUIDSequence tmpSeq = new NTUIDSequence(serviceName, false);
            if (tmpSeq.exists(this, null)) {
                tmpSeq.remove(this, null);
            }

            // now remove service from cache and LDAPS.
            LawsonService.deleteService(this, serviceName);

        } finally {
            releaseCtx(ctx);
        }

    }

    /**
     * Tests whether dn exists. Any exception from the lookup itself counts as not found, a missing
     * entry and a connection error alike. Only failing to get a context raises LDAP_NOT_INIT. A
     * context passed in stays open; one borrowed here is closed in finally.
     */
    boolean lookupObject(DirContext ctx, String dn) throws LSFSecurityAuthenException {
        boolean freeCtx = false;
        try {
            if (ctx == null) {
                ctx = getDirContext();
                freeCtx = true;
            }

            try {
                ctx.lookup(dn);
                return true;
            } catch (Exception e) {
                // any failure of the lookup means the entry was not found
                return false;
            }
        } catch (Exception e) {
            throw new LSFSecurityAuthenException("LDAP_NOT_INIT", new String[] { AuthenConstants.getExceptionDetails(e) });
        } finally {
            if (freeCtx)
                releaseCtx(ctx);
        }
    }

    /**
     * Service container DN under ou=svcXref. Service "PAY" gives
     * cn=PAY,ou=svcXref,o=lwsnSecData,<root>, where <root> is LawsonAuthentication.getRootDn()
     * appended as text. The name goes through RMLdapUtil.getSafeDNString first.
     */
    String getSecServiceDn(String serviceName) throws LSFSecurityAuthenException {
        StringBuffer lookupname = new StringBuffer();
        Object baseDN = LawsonAuthentication.getRootDn();

        lookupname.append("cn").append('=').append(RMLdapUtil.getSafeDNString(serviceName));
        lookupname.append(",").append("ou=svcXref,o=lwsnSecData").append(",").append(baseDN);

        return lookupname.toString();
    }

    /**
     * Same shape under ou=privSvc, giving cn=PAY,ou=privSvc,o=lwsnSecData,<root>; the
     * privileged-key references of the service sit below it.
     */
    String getPrivSecServiceDn(String serviceName) throws LSFSecurityAuthenException {

        StringBuffer lookupname = new StringBuffer();
        Object baseDN = LawsonAuthentication.getRootDn();

        lookupname.append("cn").append('=').append(RMLdapUtil.getSafeDNString(serviceName));
        lookupname.append(",").append("ou=privSvc,o=lwsnSecData").append(",").append(baseDN);

        return lookupname.toString();
    }

    /**
     * Identity entries sit under their service: login ids "abc" of "PAY" give
     * lwsnssoLoginIds=abc,cn=PAY,ou=svcXref,o=lwsnSecData,<root>. The argument order is identity
     * first and service second, the reverse of getPrivIdentityDn and getIdXRefDn.
     */
    String getIdentityDn(String identityName, String serviceName) throws LSFSecurityAuthenException {
        StringBuffer lookupname = new StringBuffer();

        Object baseDN = getSecServiceDn(serviceName);
        if (baseDN == null)
            throw new LSFSecurityAuthenException("util", "BADARG", new String[] { "ou=svcXref,o=lwsnSecData" });

        lookupname.append("lwsnssoLoginIds").append('=').append(RMLdapUtil.getSafeDNString(identityName)).append(",").append(baseDN);

        return lookupname.toString();
    }

    /**
     * Privileged reference DN: key "DEFAULT" of "PAY" gives
     * cn=DEFAULT,cn=PAY,ou=privSvc,o=lwsnSecData,<root>. Its lwsnssoLoginIds attribute names the
     * identity it points to.
     */
    String getPrivIdentityDn(String serviceName, String key) throws LSFSecurityAuthenException {
        StringBuffer lookupname = new StringBuffer();

        Object baseDN = getPrivSecServiceDn(serviceName);
        if (baseDN == null)
            throw new LSFSecurityAuthenException("util", "BADARG", new String[] { "ou=privSvc,o=lwsnSecData" });

        lookupname.append("cn").append('=').append(RMLdapUtil.getSafeDNString(key)).append(",").append(baseDN);

        return lookupname.toString();
    }

    /**
     * Per-service link below a resource: service "PAY" and resource "u1" give
     * cn=PAY,lwsnssoRMId=u1,ou=idXref,o=lwsnSecData,<root>. Its lwsnssoLoginIds attribute names
     * the linked identity.
     */
    String getIdXRefDn(String serviceName, String resourceName) throws LSFSecurityAuthenException {
        StringBuffer lookupname = new StringBuffer();

        Object baseDN = getIdXRefDn(resourceName);
        if (baseDN == null)
            throw new LSFSecurityAuthenException("util", "BADARG", new String[] { "ou=idXref,o=lwsnSecData" });

        lookupname.append("cn").append('=').append(RMLdapUtil.getSafeDNString(serviceName)).append(",").append(baseDN);

        return lookupname.toString();
    }

    /**
     * Resource container DN: "u1" gives lwsnssoRMId=u1,ou=idXref,o=lwsnSecData,<root>. The
     * per-service links are its children.
     */
    String getIdXRefDn(String resourceName) throws LSFSecurityAuthenException {
        StringBuffer lookupname = new StringBuffer();
        Object baseDN = LawsonAuthentication.getRootDn();

        lookupname.append("lwsnssoRMId").append('=').append(RMLdapUtil.getSafeDNString(resourceName)).append(",");
        lookupname.append("ou=idXref,o=lwsnSecData").append(",").append(baseDN);

        return lookupname.toString();
    }

    // Sequence dn
    String getXRefSeqDn() throws LSFSecurityAuthenException {

        // The parent of every sequence entry: ou=xrefSeq,o=lwsnSecData,<root>.
        StringBuffer lookupname = new StringBuffer();

        Object baseDN = LawsonAuthentication.getRootDn();

        lookupname.append("ou=xrefSeq,o=lwsnSecData").append(",").append(baseDN);

        return lookupname.toString();
    }

    /**
     * Named sequence entry under that parent: "SEQ1" gives
     * cn=SEQ1,ou=xrefSeq,o=lwsnSecData,<root>.
     */
    String getXRefSeqDn(String seqName) throws LSFSecurityAuthenException {

        StringBuffer lookupname = new StringBuffer();

        lookupname.append("cn").append("=").append(RMLdapUtil.getSafeDNString(seqName)).append(",");

        return lookupname.append(getXRefSeqDn()).toString();

    }

    /**
     * Fixed sequence entry cn=HttpEndPointSeq,ou=xrefSeq,o=lwsnSecData,<root>; the name is used as
     * written, not passed through getSafeDNString.
     */
    String getXRefHEPKeySeqDn() throws LSFSecurityAuthenException {

        StringBuffer lookupname = new StringBuffer();

        Object baseDN = LawsonAuthentication.getRootDn();

        lookupname.append("cn").append("=").append("HttpEndPointSeq").append(",");

        lookupname.append("ou=xrefSeq,o=lwsnSecData").append(",").append(baseDN);

        return lookupname.toString();

    }

    /**
     * Creates the ou=xrefSeq organizational unit only when lookupObject does not find it, so
     * repeat calls after the first success do nothing. lookupObject reads any lookup error as
     * absence, so a connection problem leads to a create attempt, and its failure is reported as
     * ERROR_ON_LDAP_OP with the DN.
     */
    void createBaseXRefSeqDN(DirContext ctx) throws LSFSecurityAuthenException {
        try {
            if (lookupObject(ctx, getXRefSeqDn()))
                return;

            // BasicAttributes(true) makes the attribute IDs in this set case-insensitive.
            Attributes myattrs = new BasicAttributes(true);

            Attribute ou = new BasicAttribute("ou");
            ou.add("xrefSeq");

            myattrs.put(ou);

            Attribute objclass = new BasicAttribute("objectclass");
            objclass.add("top");
            objclass.add("organizationalunit");
            myattrs.put(objclass);

            ctx.createSubcontext(getXRefSeqDn(), myattrs);

        } catch (Exception e) {
            throw new LSFSecurityAuthenException("ERROR_ON_LDAP_OP", new String[] { "creating entry", getXRefSeqDn(), AuthenConstants.getExceptionDetails(e) });
        }

    }

    /**
     * Creates the lwsnssoSecLoginSet container for a resource, the parent that the per-service
     * links need. On success it stamps the shared ModifyTimeStamp directly, since no cache entry
     * is involved. An existing entry makes createSubcontext throw a NamingException, reported as
     * ERROR_ON_LDAP_OP.
     */
    void createSecLoginSet(DirContext ctx, String resourceId) throws LSFSecurityAuthenException {

        String dn = getIdXRefDn(resourceId);

        try {

            Attributes myattrs = new BasicAttributes(true);

            Attribute rdId = new BasicAttribute("lwsnssoRMId");
            rdId.add(resourceId);
            myattrs.put(rdId);

            Attribute objclass = new BasicAttribute("objectclass");
            objclass.add("top");
            objclass.add("lwsnssoSecLoginSet");
            myattrs.put(objclass);

            ctx.createSubcontext(dn, myattrs);
            updateDummyService();
        } catch (NamingException e) {
            throw new LSFSecurityAuthenException("ERROR_ON_LDAP_OP", new String[] { "createSubContext", resourceId, AuthenConstants.getExceptionDetails(e) });
        }
    }

    /**
     * Creates the per-service link entry cn=<service> below the resource's container, then stamps
     * the shared timestamp. Every failure is reported as SERVICE_EXISTS, including a missing
     * parent container.
     */
    void createSecLoginSet(DirContext ctx, String rdId, String serviceName) throws LSFSecurityAuthenException {
        String dn = getIdXRefDn(serviceName, rdId);
        try {
            Attributes myattrs = new BasicAttributes(true);

            Attribute cn = new BasicAttribute("cn");
            cn.add(serviceName);
            myattrs.put(cn);

            Attribute objclass = new BasicAttribute("objectclass");
            objclass.add("top");
            objclass.add("lwsnssoSecService");
            myattrs.put(objclass);

            ctx.createSubcontext(dn, myattrs);
            updateDummyService();
        } catch (Exception e) {
            throw new LSFSecurityAuthenException("SERVICE_EXISTS", new String[] { serviceName });
        }
    }

    /**
     * Creates cn=<service> under ou=svcXref, the parent of the service's identity entries.
     */
    void createSecService(DirContext ctx, String serviceName) throws LSFSecurityAuthenException {
        String dn = getSecServiceDn(serviceName);
        createSecService(ctx, serviceName, dn);
    }

    /**
     * Creates cn=<service> under ou=privSvc, which setPrivIdentityForService needs before it
     * writes key references.
     */
    void createPrivSecService(DirContext ctx, String serviceName) throws LSFSecurityAuthenException {
        String dn = getPrivSecServiceDn(serviceName);
        createSecService(ctx, serviceName, dn);
    }

    /**
     * Both containers get the same attributes: a cn with the service name and object classes top
     * and lwsnssoSecService. Success stamps the shared timestamp, and any failure is reported as
     * SERVICE_EXISTS.
     */
    private void createSecService(DirContext ctx, String serviceName, String dn) throws LSFSecurityAuthenException {

        try {
            Attributes myattrs = new BasicAttributes(true);

            Attribute cn = new BasicAttribute("cn");
            cn.add(serviceName);
            myattrs.put(cn);

            Attribute objclass = new BasicAttribute("objectclass");
            objclass.add("top");
            objclass.add("lwsnssoSecService");
            myattrs.put(objclass);

            ctx.createSubcontext(dn, myattrs);
            updateDummyService();

        } catch (Exception e) {
            throw new LSFSecurityAuthenException("SERVICE_EXISTS", new String[] { serviceName });
        }
    }

    /**
     * Each call gets a fresh context from LawsonAuthentication, which callers must give back
     * through releaseCtx.
     */
    DirContext getDirContext() throws LSFSecurityAuthenException {
        return LawsonAuthentication.getInitialDirContext();
    }

    /**
     * Closes the context. Any close failure, including the NullPointerException from a null
     * context, becomes ERROR_FROM_POOL, so callers that may not hold a context check for null
     * first, as getIdentityObjectForRef does.
     */
    void releaseCtx(DirContext ctx) throws LSFSecurityAuthenException {
        try {
            ctx.close();
        } catch (Exception e) {
            throw new LSFSecurityAuthenException("ERROR_FROM_POOL", new String[] { "returnObject", "SSO", AuthenConstants.getExceptionDetails(e) });
        }
    }

    /**
     * Returns a borrowed RM context to RMContext's pool. Null is ignored, so finally blocks can
     * call it even when borrowing failed.
     */
    static void releaseRMCtx(IRMContext rmCtx) throws LSFSecurityAuthenException {
        if (rmCtx != null) {
            try {
                RMContext.returnRMContext(rmCtx);
            } catch (Exception e) {
                throw new LSFSecurityAuthenException("ERROR_FROM_POOL", new String[] { "returnRMContext", "RMContext", AuthenConstants.getExceptionDetails(e) });
            }
        }
    }

    /**
     * destroySubcontext removes one entry and not its children, so the entry must already be a
     * leaf. Failures become REMOVE_FAILED with the DN.
     */
    void removeEntry(DirContext ctx, String dn) throws LSFSecurityAuthenException {
        try {
            ctx.destroySubcontext(dn);
        } catch (NamingException e) {
            throw new LSFSecurityAuthenException("authen", "REMOVE_FAILED", new String[] { dn, AuthenConstants.getExceptionDetails(e) });
        }
    }

    /*************************************************************************************
     * cache methods
     *************************************************************************************/
    void addToCache(int mapType, Object key, Object value, boolean write) throws LSFSecurityAuthenException {
        // Puts value under key in the chosen map unless this instance has caching off. With write
        // true, the shared ModifyTimeStamp is stamped while the map's lock is held, so readers of
        // that map wait for the directory round trip. Keys are compared with equals, so every
        // caller must build DN keys through the same get*Dn helpers.
        Logger theLogger = SSOMgr.getLogger("API");

        if (!cacheEnabled)
            return;

        synchronized (cacheMaps[mapType]) {
            cacheMaps[mapType].put(key, value);
            if (write)
                updateDummyService();
        }
        if (theLogger != null)
            theLogger.finest(mapType + "," + key + "," + value + "," + write);
    }

    /**
     * Evicts key from one map. The shared timestamp is stamped only when write is true and an
     * entry was actually present, so evicting something this process never cached tells no other
     * process about the change.
     */
    void removeFromCache(int mapType, Object key, boolean write) throws LSFSecurityAuthenException {
        Logger theLogger = SSOMgr.getLogger("API");

        if (!cacheEnabled)
            return;

        synchronized (cacheMaps[mapType]) {
            Object cacheValue = cacheMaps[mapType].get(key);
            if (cacheValue != null) {
                cacheMaps[mapType].remove(key);
                if (write)
                    updateDummyService();
            }
        }

        if (theLogger != null)
            theLogger.finest(mapType + "," + key + "," + write);
    }

    // WARNING: This is an internal method and you should call this method
    // from the synchronized block ( after checking whether cacheMaps.containsKey(key)
    // and before
    // doing cacheMaps.put(key, value)) when your intention is write to the
    // cache map.
    //
    static String updateDummyService() throws LSFSecurityAuthenException {
        // Marks the directory as changed by writing the current time in milliseconds into
        // ModifyTimeStamp of the "sso" Service resource, and returns that value. The local copy
        // follows only when it still equals the value just overwritten, or is still the initial
        // "-1". With local "500" and remote "500", local becomes the new time. With local "500"
        // and remote "700", another process wrote in between, so local stays "500" and the next
        // checked cache hit finds a mismatch and clears every map.
        Logger theLogger = SSOMgr.getLogger("API");
        IRMContext rmCtx = null;
        try {
            rmCtx = RMContext.borrowRMContext(null);
            IRMResourceManager resMgr = rmCtx.getRMResourceManager();
            IRMResource dummyService = resMgr.lookupRMResource("sso", "Service");
            String _timeStamp = dummyService.getAttributeString("ModifyTimeStamp");
            String time = String.valueOf(new Date().getTime());

            dummyService.setAttributeString("ModifyTimeStamp", time);
            if (theLogger != null)
                theLogger.finer("update LDAP timestamp attribute to " + time);

            if (timeStamp.equals(_timeStamp) || timeStamp.equals(INITIAL_TIMESTAMP)) {
                timeStamp = time;
                if (theLogger != null) {
                    theLogger.finer("update timestamp variable value to " + time);
                }
            }
            return time;

        } 
        catch (Exception e) {
            throw new LSFSecurityAuthenException("authen", "ERROR_ON_LDAP_OP", new String[] {"update", "Service sso", AuthenConstants.getExceptionDetails(e) });
        }
        finally {
            releaseRMCtx(rmCtx);
        }
    }

    // WARNING: This is an internal method and you should call this method
    // from the synchronized block ( after checking whether cacheList.containsKey(key)
    // and before doing cacheList.put(key, value)) when your intention is write
    // to the cache map. This method is loaded with potential deadlock situation
    // if multiple map required.
    static Object getCache(int cacheMapType, String key) throws LSFSecurityAuthenException {
        // Returns the cached value for key, or null. A hit is trusted without a directory call
        // while the cache interval has not run out. The first hit after that reads ModifyTimeStamp
        // from the "sso" Service, and if it differs from the local copy ignoring case, adopts it,
        // empties all six maps and reports a miss. Misses never ask the directory, so the caller
        // refills the cache from its own directory read.
        Logger theLogger = SSOMgr.getLogger("API");

        Object tmpObj = cacheMaps[cacheMapType].get(key);
        if (tmpObj != null) {
            // hasCacheIntervalElapsed resets its clock when it answers true, so among concurrent
            // hits only the first one after each interval pays for the stamp check.
            if (!hasCacheIntervalElapsed()) {// during cache interval, no need to check timestamp
                return tmpObj;
            }
            // now we know we need to check timestamp
            IRMContext rmCtx = null;
            IRMResource dummyService;
            try {
                rmCtx = RMContext.borrowRMContext(null);
                IRMResourceManager resMgr = rmCtx.getRMResourceManager();
                dummyService = resMgr.lookupRMResource("sso", "Service");
            } 
            catch (Exception e) {
                throw new LSFSecurityAuthenException("authen", "ERROR_ON_LDAP_OP", new String[] { "lookup", "Service sso", AuthenConstants.getExceptionDetails(e) });
            } 
            finally {
                releaseRMCtx(rmCtx);
            }
            try {
                String _timeStamp = dummyService.getAttributeString("ModifyTimeStamp");
                if (!timeStamp.equalsIgnoreCase(_timeStamp)) {

                    if (theLogger != null) {
                        theLogger.finest("Current timstamp variable value is " + timeStamp + ", timestamp attribute value is " + _timeStamp);
                        theLogger.finer("Reset timestamp variable value. Clear cache");
                    }
                    timeStamp = _timeStamp;
                    // Every map is cleared, not just this one, because a stamp change does not say
                    // which entries went stale.
                    clearCache();

                    tmpObj = null;
                    return null;
                }
            } catch (Exception e) {
                throw new LSFSecurityAuthenException("authen", "ERROR_ON_LDAP_OP", new String[] { "getting and parsing", "Service sso Attribute ModifyTimeStamp",
                        AuthenConstants.getExceptionDetails(e) });
            }
        }
        if (theLogger != null)
            theLogger.exiting("LawsonSecurityXRefImpl", "getCache(" + cacheMapType + "," + key + ")", tmpObj);
        return tmpObj;
    }

    /**
     * The class-level lock guards reading and resetting _lastCfgUpdate. With an interval of 60000
     * and a last check at 1000000, a call at 1030000 answers false. A call at 1060000 answers true
     * and moves the last check to 1060000. An interval of 0 makes every call true, so every cache
     * hit checks the stamp.
     */
    private synchronized static boolean hasCacheIntervalElapsed() {
        long curTime = System.currentTimeMillis();
        if (curTime < _lastCfgUpdate + _CacheInterval)
            return false;
        _lastCfgUpdate = curTime;
        return true;
    }

    /**
     * Finds identities of a service whose combined attribute list holds every given name:value
     * pair. Each map entry becomes one term, ANDed with the others, and a null value becomes *.
     * For {login=a1, domain=null} the filter is
     * (&(lwsnssoAllAttrValueList=login:a1)(lwsnssoAllAttrValueList=domain:*)), with terms in the
     * map's iteration order. An empty map returns null without searching; a null service or map is
     * BADARG.
     */
    @SuppressWarnings("unchecked")
    @Override
    public final ArrayList searchIdentities(String lookInService, HashMap searchAttrVals) throws LSFSecurityAuthenException {

        String subTreeDn = null;

        if (lookInService == null)
            throw new LSFSecurityAuthenException("util", "BADARG", new String[] { "(lookInService=null)" });

        if (searchAttrVals == null) {
            throw new LSFSecurityAuthenException("util", "BADARG", new String[] { "(searchAttrValsb=null)" });
        }

        if (searchAttrVals.size() == 0) {
            // no need to check further
            return null;
        }

        subTreeDn = getSecServiceDn(lookInService);

        //
        // Building search filter.
        //
        Object attrName;
        Object attrVal = null;
        StringBuffer filterBuf = new StringBuffer(200);
        filterBuf.append("(&");
        Set keys = searchAttrVals.keySet();

        Iterator iterator = keys.iterator();
        while (iterator.hasNext()) {
            attrName = iterator.next();
            attrVal = searchAttrVals.get(attrName);
            filterBuf.append('(').append("lwsnssoAllAttrValueList").append('=');
            // Names and values get their parentheses and NUL escaped, but * stays as is, so a
            // value such as "a*" still acts as a prefix pattern.
            filterBuf.append(escapeFilterValue(String.valueOf(attrName), false)).append(":");

            if (attrVal == null)
                filterBuf.append('*');
            else
                filterBuf.append(escapeFilterValue(String.valueOf(attrVal), false));

            filterBuf.append(')');
        }
        filterBuf.append(")");

        return searchIdentitiesByFilter(lookInService, subTreeDn, filterBuf.toString());
    }

    /**
     * Replaces characters with their filter hex escapes: "a(b)" becomes "a\28b\29" and NUL becomes
     * \00. * becomes \2a only when fEscapeWildcard is true, so "x*" stays a pattern unless that
     * flag is set.
     */
    private static String escapeFilterValue(String value, boolean fEscapeWildcard) {
        StringBuffer buf = new StringBuffer(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (c == '(')
                buf.append("\\28");
            else if (c == ')')
                buf.append("\\29");
            else if (c == '\0')
                buf.append("\\00");
            else if (c == '*' && fEscapeWildcard)
                buf.append("\\2a");
            else
                buf.append(c);
        }
        return buf.toString();
    }

    /**
     * Runs a subtree search below subTreeDn and turns each hit into an identity through
     * getIdentityForService, so hits come from or land in the identity cache. With service null
     * the service name is read from each hit's cn attribute, which lets a search below a
     * resource's idXref entry resolve its per-service links. The result is null when nothing
     * matched or the base entry is missing; a hit whose identity no longer loads is skipped.
     */
    @SuppressWarnings("unchecked")
    ArrayList searchIdentitiesByFilter(String service, String subTreeDn, String filter) throws LSFSecurityAuthenException {

        DirContext ctx = getDirContext();
        ArrayList resultList = null;
        RMSearchAbstracter rmsa = null;
        try {
            SearchControls sc = new SearchControls();
            sc.setSearchScope(SearchControls.SUBTREE_SCOPE);
            rmsa = new RMSearchAbstracter(ctx, PAGESIZE);
            NamingEnumeration ldapResult = rmsa.search(subTreeDn, Escaper.escape(filter), sc);
            if (ldapResult != null && ldapResult.hasMore()) {
                SearchResult curResultEntry = null;
                resultList = new ArrayList();

                LawsonIdentity identity = null;
                Attributes attrs = null;
                String curSvc = null;

                while (ldapResult.hasMore()) {
                    curResultEntry = (SearchResult) ldapResult.next();
                    attrs = curResultEntry.getAttributes();

                    if (service == null)
                        curSvc = (String) attrs.get("cn").get();
                    else
                        curSvc = service;

                    // Each hit must carry lwsnssoLoginIds; its value is the identity's login id
                    // string, which getIdentityForService turns back into a DN.
                    identity = getIdentityForService(curSvc, (String) attrs.get("lwsnssoLoginIds").get());
                    if (identity != null) {
                        resultList.add(identity);
                    }
                }
            }
        } 
        catch (NameNotFoundException e) {
            return resultList;
        } 
        catch (NamingException e) {
            throw new LSFSecurityAuthenException("ERROR_ON_LDAP_OP", new String[] { "searching", "(" + subTreeDn + ")", AuthenConstants.getExceptionDetails(e) });
        }
        finally {
            Util.releaseRMSearchAbstracter(rmsa);
            releaseCtx(ctx);
        }

        return resultList;
    }

    /**
     * Builds at most maxSz identities, with no cap when maxSz is negative, straight from each
     * hit's attributes, using the given privileged flag and no cache. With maxSz 10 and 25
     * matches, 10 are built and the other 15 are read and discarded before close(). A missing base
     * entry gives an empty array, never null.
     */
    @SuppressWarnings("unchecked")
    private LawsonIdentity[] searchIdentitiesByFilter(String service, String subTreeDn, String filter, boolean fPrivileged, int maxSz) throws LSFSecurityAuthenException {
        int pagesize = PAGESIZE;
        LawsonIdentity[] laIdentities = null;
        ArrayList identities = new ArrayList();

        RMSearchAbstracter rmsa = null;
        DirContext ctx = getDirContext();
        try {

            SearchControls sc = new SearchControls();
            sc.setSearchScope(SearchControls.SUBTREE_SCOPE);
            rmsa = new RMSearchAbstracter(ctx, pagesize);
            NamingEnumeration ldapResult = rmsa.search(subTreeDn, Escaper.escape(filter), sc);
            if (ldapResult != null) {
                SearchResult curResultEntry = null;
                int i;
                for (i = 0; ldapResult.hasMore() && (maxSz < 0 || i < maxSz); i++) {
                    curResultEntry = (SearchResult) ldapResult.next();
                    LawsonIdentity tmpId = getIdentityObject(service, fPrivileged, curResultEntry);
                    if (tmpId != null)
                        identities.add(tmpId);
                }

                while (ldapResult.hasMore()) { // if maxSz is reached earlier,
                    // there are no-more loaded
                    ldapResult.next();
                }
                ldapResult.close();
            }
        } 
        catch (NameNotFoundException e) {
            // Executing here means no documents were found that match
            // this filter.
        } 
        catch (NamingException e) {
            throw new LSFSecurityAuthenException("ERROR_ON_LDAP_OP", new String[] { "searching", "(" + subTreeDn + ")", AuthenConstants.getExceptionDetails(e) });
        }
        finally {
            Util.releaseRMSearchAbstracter(rmsa);
            releaseCtx(ctx);
        }

        // toArray runs only when there is something to copy; an empty list keeps the zero-length
        // array.
        laIdentities = new LawsonIdentity[identities.size()];
        if (identities.size() > 0)
            laIdentities = (LawsonIdentity[]) identities.toArray(laIdentities);

        return laIdentities;
    }

    /**
     * Loads the identity from the attributes already in the search result, without a second read
     * per hit.
     */
    private LawsonIdentity getIdentityObject(String service, boolean fPrivileged, SearchResult curResultEntry) throws LSFSecurityAuthenException {
        Attributes attrs = curResultEntry.getAttributes();
        LawsonIdentity ident = new LawsonIdentityImpl(fPrivileged, nameSpace, service);
        ((LawsonIdentityModifier) ident).loadFromLdapAttributes(attrs);
        return ident;
    }

    /**
     * Checks both parts, maps them to a service name through AuthenConstants and searches that
     * service like searchIdentities, so an empty map again gives null.
     */
    @Override
    public final ArrayList searchAgentIdentities(String dataSource, String agentType, HashMap searchAttrVals) throws LSFSecurityAuthenException {

        if (dataSource == null) {
            throw new LSFSecurityAuthenException("util", "BADARG", new String[] { "(dataSource=null)" });
        }

        if (agentType == null) {
            throw new LSFSecurityAuthenException("util", "BADARG", new String[] { "(agentType=null)" });
        }

        String svcName = AuthenConstants.getServiceNameForAgentType(dataSource, agentType);
        return searchIdentities(svcName, searchAttrVals);
    }

    /**
     * Resolves a reference to the stored identity: a privileged key when fPrivileged is true (key
     * is used), otherwise a resource link (rdid is used). Step one turns the reference DN into the
     * identity DN, taken from PRIVREF_CACHE or RMIDREF_CACHE or else from the reference entry's
     * lwsnssoLoginIds attribute. Step two takes the identity from SVCIDENT_CACHE or loads it from
     * its entry. Null means the reference entry or its attribute is missing.
     */
    @SuppressWarnings("unchecked")
    LawsonIdentity getIdentityObjectForRef(String svcName, boolean fPrivileged, String rdid, String key) throws LSFSecurityAuthenException {
        Object tmpIdent = null;
        DirContext ctx = null;
        Attributes attrs = null;
        Object identityDN = null;
        boolean fCacheRef = false;

        try {
            // find the service and see if it is reffed.
            // usually, NO. But lets handle that.
            LawsonService service = getServiceForName(svcName);
            // A service whose login scheme names another service keeps its links under that
            // service, so the whole lookup restarts there. An unknown service name carries on with
            // the name as given.
            if (service != null) {
                String refSvc = service.getLoginScheme().getRefServiceName();
                if (refSvc != null)
                    return getIdentityObjectForRef(refSvc, fPrivileged, rdid, key);
            }

            if (fPrivileged) {
                identityDN = getCache(PRIVREF_CACHE, getPrivIdentityDn(svcName, key));
                if (identityDN == null) {

                    if (ctx == null)
                        ctx = getDirContext();

                    String privIdentDn = getPrivIdentityDn(svcName, key);
                    // lookupObject is used instead of calling getAttributes directly, so a missing
                    // reference gives null instead of a NamingException.
                    if (!lookupObject(ctx, privIdentDn))
                        return null;

                    attrs = ctx.getAttributes(privIdentDn);
                    if (attrs.get("lwsnssoLoginIds") == null)
                        return null;

                    // Key "DEFAULT" of "PAY" reads cn=DEFAULT,cn=PAY,ou=privSvc,... and, if that
                    // holds lwsnssoLoginIds "abc", moves on to
                    // lwsnssoLoginIds=abc,cn=PAY,ou=svcXref,o=lwsnSecData,<root>.
                    identityDN = getIdentityDn((String) attrs.get("lwsnssoLoginIds").get(), svcName);

                    fCacheRef = true;
                }
            } 
            else {
                identityDN = getCache(RMIDREF_CACHE, getIdXRefDn(svcName, rdid));
              
                if (identityDN == null) {

                    if (ctx == null)
                        ctx = getDirContext();

                    String idXRefDn = getIdXRefDn(svcName, rdid);
                    if (!lookupObject(ctx, idXRefDn))
                        return null;

                    attrs = ctx.getAttributes(idXRefDn);
                    if (attrs.get("lwsnssoLoginIds") == null)
                        return null;

                    // Service "PAY" and rdid "u1" read cn=PAY,lwsnssoRMId=u1,ou=idXref,... and, if
                    // that holds lwsnssoLoginIds "abc", move on to
                    // lwsnssoLoginIds=abc,cn=PAY,ou=svcXref,o=lwsnSecData,<root>.
                    identityDN = getIdentityDn((String) attrs.get("lwsnssoLoginIds").get(), svcName);

                    fCacheRef = true;
                }
            }

            tmpIdent = getCache(SVCIDENT_CACHE, (String) identityDN);
            if (tmpIdent == null) {         
                if (ctx == null)
                    ctx = getDirContext();

                tmpIdent = new LawsonIdentityImpl(fPrivileged, nameSpace, svcName);
                // When a reference points at an identity entry that no longer exists,
                // getAttributes throws NameNotFoundException, a NamingException. It surfaces as
                // ERROR_ON_LDAP_OP naming the identity DN.
                attrs = ctx.getAttributes((String) identityDN);
                ((LawsonIdentityModifier) tmpIdent).loadFromLdapAttributes(attrs);
                
                addToCache(SVCIDENT_CACHE, identityDN, tmpIdent, false);
            }

            // fCacheRef is set only on the directory path, so a mapping that came from the cache
            // is not put again. The mapping is stored only after the identity was obtained.
            if (tmpIdent != null && fCacheRef) {
                if (fPrivileged)
                    addToCache(PRIVREF_CACHE, getPrivIdentityDn(svcName, key), identityDN, false);
                else
                    addToCache(RMIDREF_CACHE, getIdXRefDn(svcName, rdid), identityDN, false);
            }

        } 
        catch (NamingException e) {
            // identityDN is still null here when the failure happened before it was worked out.
            throw new LSFSecurityAuthenException("authen", "ERROR_ON_LDAP_OP", new String[] { (String) identityDN, AuthenConstants.getExceptionDetails(e) });
        }
        finally {
            if (ctx != null)
                releaseCtx(ctx);
        }
        if (tmpIdent == null)
            return null;
        else
            return (LawsonIdentity) tmpIdent;
    }

    /**
     * Empties every map without taking the map locks; getCache calls it when the shared stamp has
     * moved.
     */
    private static void clearCache() {

        for (int i = 0; i < cacheMaps.length; i++) {
            cacheMaps[i].clear();
        }

        return;
    }

    /**
     * Builds an XML report under a REPORT root with a PAGEHEADER and one SECTION. Its DATATABLE
     * holds seven COLHEADER titles and then one RECORD per service the caller may see. Each RECORD
     * has seven COLVAL/DATA cells, all CDATA text, in the header order, so a column added to one
     * list must be added to the other. inSvcList names the services to report and unknown names
     * are dropped; null means all services.
     */
    @SuppressWarnings("unchecked")
    @Override
    public Document getServiceListReport(LawsonSecurityRuntime lsrt, String[] inSvcList) throws LocalizedException {
        String callerRMId = lsrt.getUserName();

        Document document = DomFactory.newDocument();
        Element SectionHeader = null;
        Element PageHeader = null;
        Element Section = null;
        Element ColHeader0 = null;
        Element ColHeader1 = null;
        Element ColHeader2 = null;
        Element ColHeader3 = null;
        Element ColHeader4 = null;
        Element ColHeader5 = null;
        Element ColHeader6 = null;
        Element Record = null;
        Element ColVal = null;
        Element Data = null;
        Element DataTable = null;
        CDATASection cdataSec = null;

        Element Report = document.createElement("REPORT");

        PageHeader = document.createElement("PAGEHEADER");
        cdataSec = document.createCDATASection("Service List Report");
        PageHeader.appendChild(cdataSec);
        Report.appendChild(PageHeader);

        Section = document.createElement("SECTION");
        SectionHeader = document.createElement("SECTIONHEADER");
        cdataSec = document.createCDATASection("");
        SectionHeader.appendChild(cdataSec);
        Section.appendChild(SectionHeader);

        DataTable = document.createElement("DATATABLE");
        Section.appendChild(DataTable);

        ColHeader0 = document.createElement("COLHEADER");
        Data = document.createElement("DATA");
        ColHeader0.appendChild(Data);
        cdataSec = document.createCDATASection("Service Name");
        Data.appendChild(cdataSec);
        DataTable.appendChild(ColHeader0);

        ColHeader1 = document.createElement("COLHEADER");
        Data = document.createElement("DATA");
        ColHeader1.appendChild(Data);
        cdataSec = document.createCDATASection("Login Scheme");
        Data.appendChild(cdataSec);
        DataTable.appendChild(ColHeader1);

        ColHeader2 = document.createElement("COLHEADER");
        Data = document.createElement("DATA");
        ColHeader2.appendChild(Data);
        cdataSec = document.createCDATASection("Identity Attributes");
        Data.appendChild(cdataSec);
        DataTable.appendChild(ColHeader2);

        ColHeader3 = document.createElement("COLHEADER");
        Data = document.createElement("DATA");
        ColHeader3.appendChild(Data);
        cdataSec = document.createCDATASection("Credential Attributes");
        Data.appendChild(cdataSec);
        DataTable.appendChild(ColHeader3);

        ColHeader4 = document.createElement("COLHEADER");
        Data = document.createElement("DATA");
        ColHeader4.appendChild(Data);
        cdataSec = document.createCDATASection("Other Attributes");
        Data.appendChild(cdataSec);
        DataTable.appendChild(ColHeader4);

        ColHeader5 = document.createElement("COLHEADER");
        Data = document.createElement("DATA");
        ColHeader5.appendChild(Data);
        cdataSec = document.createCDATASection("Login Procedure");
        Data.appendChild(cdataSec);
        DataTable.appendChild(ColHeader5);

        ColHeader6 = document.createElement("COLHEADER");
        Data = document.createElement("DATA");
        ColHeader6.appendChild(Data);
        cdataSec = document.createCDATASection("Login Scheme Details");
        Data.appendChild(cdataSec);
        DataTable.appendChild(ColHeader6);


        // get the requested services, or all services if none are given.
        List tmpList = null;
        int tmpListSize = 0;
        if (inSvcList != null) {
        		tmpListSize = inSvcList.length;
        		tmpList = new ArrayList(tmpListSize);
        		for (int i=0; i < tmpListSize; i++) {
        			Object svc = getServiceForName(inSvcList[i]);
        			if (svc != null)
        				tmpList.add(svc);
        				
        		}
        		tmpListSize = tmpList.size();
        }
        else {
        		tmpList = getAllServices();
        		tmpListSize = tmpList.size();
        }
        
        LawsonService curSvc = null;
        StringBuffer tmpBuf = null;
        for (int i = 0; i < tmpListSize; i++) {
            curSvc = (LawsonService) tmpList.get(i);
            // A service whose authorization result marks the object as secured for this caller is
            // left out; the report goes on.
            SecurityResult result = curSvc.assertForAuthorization(lsrt, callerRMId, "I", null, 7, false);
            if (result.isObjectSecured()) {
                continue;
            }

            Record = document.createElement("RECORD");

            ColVal = document.createElement("COLVAL");
            Data = document.createElement("DATA");
            cdataSec = document.createCDATASection(curSvc.getServiceName());
            Data.appendChild(cdataSec);
            ColVal.appendChild(Data);
            Record.appendChild(ColVal);

            ColVal = document.createElement("COLVAL");
            Data = document.createElement("DATA");
            cdataSec = document.createCDATASection(curSvc.getLoginScheme().getName());
            Data.appendChild(cdataSec);
            ColVal.appendChild(Data);
            Record.appendChild(ColVal);

            ColVal = document.createElement("COLVAL");
            Data = document.createElement("DATA");
            cdataSec = document.createCDATASection(AuthenConstants.toString(curSvc.getIdenAttrsList(), ","));
            Data.appendChild(cdataSec);
            ColVal.appendChild(Data);
            Record.appendChild(ColVal);


            ColVal = document.createElement("COLVAL");
            Data = document.createElement("DATA");
            cdataSec = document.createCDATASection(AuthenConstants.toString(curSvc.getCredAttrsList(), ","));
            Data.appendChild(cdataSec);
            ColVal.appendChild(Data);
            Record.appendChild(ColVal);

            ColVal = document.createElement("COLVAL");
            Data = document.createElement("DATA");
            cdataSec = document.createCDATASection(AuthenConstants.toString(curSvc.getOtherAttrsList(), ","));
            Data.appendChild(cdataSec);
            ColVal.appendChild(Data);
            Record.appendChild(ColVal);

            ColVal = document.createElement("COLVAL");
            Data = document.createElement("DATA");
            cdataSec = document.createCDATASection(curSvc.getLoginProcedure());
            Data.appendChild(cdataSec);
            ColVal.appendChild(Data);
            Record.appendChild(ColVal);

            ColVal = document.createElement("COLVAL");
            Data = document.createElement("DATA");
            tmpBuf = new StringBuffer();
            // The login scheme writes its own description into the buffer, lines separated by
            // '\n', and this instance is passed along with it.
            curSvc.getLoginScheme().appendLoginSchemeDesc(tmpBuf, '\n', this);
            cdataSec = document.createCDATASection(tmpBuf.toString());
            Data.appendChild(cdataSec);
            ColVal.appendChild(Data);
            Record.appendChild(ColVal);

            DataTable.appendChild(Record);
        }

        Report.appendChild(Section);
        document.appendChild(Report);
        return document;
    }

    /**
     * Builds an identity report with one SECTION per resource id, each with four column headers
     * and the resource's linked identities. rmIdArr needs at least one element, since the first
     * section header uses rmIdArr[0] before the loop. Every id must name an existing resource; a
     * missing one raises NO_RESOURCE and ends the report. Resources the caller may not see are
     * skipped, and resources without an idXref entry add no rows.
     */
    @SuppressWarnings("unchecked")
    @Override
    public Document getIdentityListForRMIdReport(LawsonSecurityRuntime lsrt, String[] rmIdArr, String callerRMId) throws LocalizedException {
        Document document = DomFactory.newDocument();
        Element SectionHeader = null;
        Element PageHeader = null;
        Element Section = null;
        Element ColHeader = null;
        Element Record = null;
        Element ColVal = null;
        Element Data = null;
        Element DataTable = null;
        CDATASection cdataSec = null;
        String firstRmId = null;
        firstRmId = rmIdArr[0];

        Element Report = document.createElement("REPORT");

        PageHeader = document.createElement("PAGEHEADER");
        cdataSec = document.createCDATASection("Identity Report");
        PageHeader.appendChild(cdataSec);
        Report.appendChild(PageHeader);

        Section = document.createElement("SECTION");
        SectionHeader = document.createElement("SECTIONHEADER");
        cdataSec = document.createCDATASection("Resource Id :" + rmIdArr[0]);
        SectionHeader.appendChild(cdataSec);
        Section.appendChild(SectionHeader);

        DataTable = document.createElement("DATATABLE");
        Section.appendChild(DataTable);

        ColHeader = document.createElement("COLHEADER");
        Data = document.createElement("DATA");
        ColHeader.appendChild(Data);
        cdataSec = document.createCDATASection("Service Name");
        Data.appendChild(cdataSec);
        DataTable.appendChild(ColHeader);

        ColHeader = document.createElement("COLHEADER");
        Data = document.createElement("DATA");
        ColHeader.appendChild(Data);
        cdataSec = document.createCDATASection("Identity Attributes");
        Data.appendChild(cdataSec);
        DataTable.appendChild(ColHeader);

        ColHeader = document.createElement("COLHEADER");
        Data = document.createElement("DATA");
        ColHeader.appendChild(Data);
        cdataSec = document.createCDATASection("Other Attributes");
        Data.appendChild(cdataSec);
        DataTable.appendChild(ColHeader);

        ColHeader = document.createElement("COLHEADER");
        Data = document.createElement("DATA");
        ColHeader.appendChild(Data);
        cdataSec = document.createCDATASection("");
        Data.appendChild(cdataSec);
        DataTable.appendChild(ColHeader);


        IRMContext rmCtx = null;
        IRMResourceManager resMgr = null;
        try {
            rmCtx = RMContext.borrowRMContext(null);
            resMgr = rmCtx.getRMResourceManager();
        } catch (Exception e) {
            throw new LSFSecurityAuthenException("authen", "ERROR_ON_LDAP_OP", new String[] { "get", "RMManager", AuthenConstants.getExceptionDetails(e) });
        }
        DirContext ctx = getDirContext();
        IRMResource rm_obj = null;
        SecurityResult res = null;
        try {

            for (int r = 0; r < rmIdArr.length; r++) {

                try {
                    // get the resource obj
                    rm_obj = resMgr.lookupRMResource(rmIdArr[r]);
                }
                catch (RMDirectoryException e) {
                    throw new LSFSecurityAuthenException("authen", "NO_RESOURCE", new String[] { rmIdArr[r], AuthenConstants.getExceptionDetails(e) });
                } catch (Exception e) {
                    throw new LSFSecurityAuthenException("authen", "ERROR_ON_LDAP_OP", new String[] { "lookup", rmIdArr[r], AuthenConstants.getExceptionDetails(e) });
                }

                if (rm_obj == null) {
                    throw new LSFSecurityAuthenException("authen", "NO_RESOURCE", new String[] { rmIdArr[r], "(rm_oj=null)" });
                }

                res = RMSecurityUtils.getSecResultForObjForFunctionCode(rm_obj, "I", callerRMId, lsrt);

                // if lsrt.getUserName() is part of resource then authorize
                if (res.isObjectSecured()) {
                    continue;
                }
                String idXRefDN = getIdXRefDn(rmIdArr[r]);
                if (!lookupObject(ctx, idXRefDN)) {
                    Report.appendChild(Section);
                    continue;
                }

                // A new section starts whenever the id differs from the one the current section
                // was opened for. Ids compare ignoring case, so "U1" after "u1" stays in the same
                // section.
                if (!rmIdArr[r].equalsIgnoreCase(firstRmId)) {
                    Report.appendChild(Section);
                    Section = document.createElement("SECTION");
                    SectionHeader = document.createElement("SECTIONHEADER");
                    cdataSec = document.createCDATASection("Resource Id: " + rmIdArr[r]);
                    SectionHeader.appendChild(cdataSec);
                    Section.appendChild(SectionHeader);

                    DataTable = document.createElement("DATATABLE");
                    Section.appendChild(DataTable);

                    ColHeader = document.createElement("COLHEADER");
                    Data = document.createElement("DATA");
                    ColHeader.appendChild(Data);
                    cdataSec = document.createCDATASection("Service Name");
                    Data.appendChild(cdataSec);
                    DataTable.appendChild(ColHeader);

                    ColHeader = document.createElement("COLHEADER");
                    Data = document.createElement("DATA");
                    ColHeader.appendChild(Data);
                    cdataSec = document.createCDATASection("Identity Attributes");
                    Data.appendChild(cdataSec);
                    DataTable.appendChild(ColHeader);

                    ColHeader = document.createElement("COLHEADER");
                    Data = document.createElement("DATA");
                    ColHeader.appendChild(Data);
                    cdataSec = document.createCDATASection("Other Attributes");
                    Data.appendChild(cdataSec);
                    DataTable.appendChild(ColHeader);

                    ColHeader = document.createElement("COLHEADER");
                    Data = document.createElement("DATA");
                    ColHeader.appendChild(Data);
                    cdataSec = document.createCDATASection("");
                    Data.appendChild(cdataSec);
                    DataTable.appendChild(ColHeader);

                    firstRmId = rmIdArr[r];

                }
                String filter = "(cn=*)";
                // The search passes a null service, so each hit's cn gives the service name. The
                // result is null when the resource has no links.
                ArrayList identList = searchIdentitiesByFilter(null, idXRefDN, filter);

                if (identList != null) {

                    LawsonIdentity curIdent = null;
                    LawsonService curService = null;
                    StringBuffer tmpBuf = null;
                    ArrayList tmpAttrList = null;
                    String sepStr = "";

                    // for each identity, first check whether its service is
                    // accessible, and if so, then put values into the xml doc.
                    for (int i = 0; i < identList.size(); i++) {
                        curIdent = (LawsonIdentity) identList.get(i);
                        curService = getServiceForName(curIdent.getServiceName());
                        if (curService == null)
                            throw new LSFSecurityAuthenException("util", "BADARG", new String[] { "(_svcName=null)" });
                        curService.assertForAuthorization(lsrt, callerRMId, "I", null, 7, true);

                        Record = document.createElement("RECORD");
                        ColVal = document.createElement("COLVAL");
                        Data = document.createElement("DATA");
                        cdataSec = document.createCDATASection(rmIdArr[r]);
                        Data.appendChild(cdataSec);
                        ColVal.appendChild(Data);
                        Record.appendChild(ColVal);

                        Record = document.createElement("RECORD");
                        ColVal = document.createElement("COLVAL");
                        Data = document.createElement("DATA");
                        cdataSec = document.createCDATASection(curIdent.getServiceName());
                        Data.appendChild(cdataSec);
                        ColVal.appendChild(Data);
                        Record.appendChild(ColVal);

                        // Identity attributes go one per line as name=value; for attributes login
                        // and domain the cell reads "login=a1\ndomain=d1".
                        tmpBuf = new StringBuffer(500);
                        tmpAttrList = curService.getIdenAttrsList();
                        sepStr = "";
                        for (int j = 0; j < tmpAttrList.size(); j++) {
                            if (j != 0)
                                sepStr = "\n";

                            tmpBuf.append(sepStr + tmpAttrList.get(j) + "=" + curIdent.getProperty((String) tmpAttrList.get(j)));
                        }

                        ColVal = document.createElement("COLVAL");
                        Data = document.createElement("DATA");
                        cdataSec = document.createCDATASection(tmpBuf.toString());
                        Data.appendChild(cdataSec);
                        ColVal.appendChild(Data);
                        Record.appendChild(ColVal);

                        tmpBuf = new StringBuffer(500);
                        tmpAttrList = curService.getOtherAttrsList();
                        sepStr = "";

                        tmpBuf.append("");
                        // credential properties are left out of the report
                        for (int j = 0; j < tmpAttrList.size(); j++) {
                            if (curService.isCredentialProperty((String) tmpAttrList.get(j))) {
                                continue;
                            }
                            if (j != 0)
                                sepStr = "\n";

                            tmpBuf.append(sepStr + tmpAttrList.get(j) + "=" + curIdent.getProperty((String) tmpAttrList.get(j)));
                        }
                        ColVal = document.createElement("COLVAL");
                        Data = document.createElement("DATA");
                        cdataSec = document.createCDATASection(tmpBuf.toString());
                        Data.appendChild(cdataSec);
                        ColVal.appendChild(Data);
                        Record.appendChild(ColVal);

                        DataTable.appendChild(Record);
                    }
                }
            }

            Report.appendChild(Section);
            document.appendChild(Report);

        } finally {
            releaseCtx(ctx);
            releaseRMCtx(rmCtx);
        }
        return document;
    }

    /**
     * Removes every link of a resource, then its idXref container. All services are authorized for
     * the caller in a separate first pass, so a refusal stops the call before any link is removed.
     * The container is destroyed only after the per-service unlinks, because destroySubcontext
     * fails on an entry that still has children. A missing container is reported as
     * ERROR_ON_LDAP_OP.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void unlinkAllForResource(LawsonSecurityRuntime lsrt, String resourceId, String callerId) throws LocalizedException {
        // check the caller may modify every service.
        List serviceList = getAllServices();
        LawsonService ls = null;
        for (int i = 0; i < serviceList.size(); i++) {
            ls = (LawsonService) serviceList.get(i);
            ls.assertForAuthorization(lsrt, callerId, "M", null, 7, true);
        }

        for (int i = 0; i < serviceList.size(); i++) {
            ls = (LawsonService) serviceList.get(i);
            // Only services that actually have a link for this resource are unlinked.
            if (hasIdentityForService(ls.getServiceName(), resourceId))
                unlinkIdentityForService(ls.getServiceName(), resourceId);
        }

        // delete the resource's entry under ou=idXref
        String idXRefDn = getIdXRefDn(resourceId);
        DirContext ctx = getDirContext();
        try {
            ctx.destroySubcontext(idXRefDn);
        } 
        catch (NamingException e) {
            throw new LSFSecurityAuthenException("ERROR_ON_LDAP_OP", new String[] { "destroySubContext", resourceId, AuthenConstants.getExceptionDetails(e) });
        }
        finally {
            releaseCtx(ctx);
        }
    }

    /**
     * For the identities of one service that match paramMap, reports their identity and other
     * attribute values, the resource ids in each identity's own list, and the privileged keys
     * whose references point at it. The caller's authorization on the service is asserted once,
     * and only when the search found something. With no match the report holds only its headers.
     */
    @SuppressWarnings("unchecked")
    @Override
    public Document getAllRefsToIdentReport(LawsonSecurityRuntime lsrt, String svcName, HashMap paramMap, String callerRMId) throws LocalizedException {
        Document document = DomFactory.newDocument();
        Element SectionHeader = null;
        Element PageHeader = null;
        Element Section = null;
        Element ColHeader = null;
        Element Record = null;
        Element ColVal = null;
        Element Data = null;
        Element DataTable = null;
        CDATASection cdataSec = null;

        Element Report = document.createElement("REPORT");

        PageHeader = document.createElement("PAGEHEADER");

        cdataSec = document.createCDATASection("Identity Reference Report");
        PageHeader.appendChild(cdataSec);

        Report.appendChild(PageHeader);

        Section = document.createElement("SECTION");
        SectionHeader = document.createElement("SECTIONHEADER");
        cdataSec = document.createCDATASection("References for Identities");
        SectionHeader.appendChild(cdataSec);
        Section.appendChild(SectionHeader);

        DataTable = document.createElement("DATATABLE");
        Section.appendChild(DataTable);

        ColHeader = document.createElement("COLHEADER");
        Data = document.createElement("DATA");
        ColHeader.appendChild(Data);
        cdataSec = document.createCDATASection("Identity Attributes");
        Data.appendChild(cdataSec);
        DataTable.appendChild(ColHeader);

        ColHeader = document.createElement("COLHEADER");
        Data = document.createElement("DATA");
        ColHeader.appendChild(Data);
        cdataSec = document.createCDATASection("References By Resources");
        Data.appendChild(cdataSec);
        DataTable.appendChild(ColHeader);

        ColHeader = document.createElement("COLHEADER");
        Data = document.createElement("DATA");
        ColHeader.appendChild(Data);
        cdataSec = document.createCDATASection("References By Privileged Keys");
        Data.appendChild(cdataSec);
        DataTable.appendChild(ColHeader);

        // searchIdentities gives null for an empty paramMap and BADARG for a null service or map.
        ArrayList list = searchIdentities(svcName, paramMap);
        if (list != null && list.size() != 0) {
            LawsonIdentity curIdent = null;
            StringBuffer tmpBuf = null;
            ArrayList tmpAttrList = null;
            String sepStr = "";
            LawsonService curService = getServiceForName(svcName);
            if (curService == null)
                throw new LSFSecurityAuthenException("util", "BADARG", new String[] { "(curService==null)" });
            curService.assertForAuthorization(lsrt, callerRMId, "I", null, 7, true);

            for (int r = 0; r < list.size(); r++) {

                curIdent = (LawsonIdentity) list.get(r);

                tmpBuf = new StringBuffer(500);
                tmpAttrList = curService.getIdenAttrsList();
                sepStr = "";
                int j;
                for (j = 0; j < tmpAttrList.size(); j++) {
                    if (j != 0)
                        sepStr = "\n";

                    tmpBuf.append(sepStr + tmpAttrList.get(j) + "=" + curIdent.getProperty((String) tmpAttrList.get(j)));
                }

                tmpAttrList = curService.getOtherAttrsList();
                sepStr = "";
                for (int k = 0; k < tmpAttrList.size(); k++) {
                    if (j != 0)
                        sepStr = "\n";

                    tmpBuf.append(sepStr + tmpAttrList.get(k) + "=" + curIdent.getProperty((String) tmpAttrList.get(k)));
                }

                Record = document.createElement("RECORD");

                ColVal = document.createElement("COLVAL");
                Data = document.createElement("DATA");
                cdataSec = document.createCDATASection(tmpBuf.toString());
                Data.appendChild(cdataSec);
                ColVal.appendChild(Data);
                Record.appendChild(ColVal);

                ColVal = document.createElement("COLVAL");
                Data = document.createElement("DATA");
                cdataSec = document.createCDATASection(AuthenConstants.toString(curIdent.getResourceIds(), ","));
                Data.appendChild(cdataSec);
                ColVal.appendChild(Data);
                Record.appendChild(ColVal);

                ColVal = document.createElement("COLVAL");
                Data = document.createElement("DATA");
                // Resource ids come from the identity's stored list; privileged keys come from
                // getPrivUsageByKeys, here called with a null context.
                cdataSec = document.createCDATASection(AuthenConstants.toString("", ((LawsonIdentityImpl) curIdent).getPrivUsageByKeys(this, null), ",", ""));
                Data.appendChild(cdataSec);
                ColVal.appendChild(Data);
                Record.appendChild(ColVal);

                DataTable.appendChild(Record);
            }
        }

        Report.appendChild(Section);
        document.appendChild(Report);
        return document;
    }

    /**
     * Finds the resource id of the user running this process through the service named after this
     * machine. An NTLoginScheme service takes the account from AuthenUtil's NT domain account;
     * others take it from ProcessHandle. The identity must carry exactly one resource id: ["u1"]
     * gives "u1", and two ids give GOT_MULTIPLE_IDENTS with "2". Each failure returns null, or
     * throws when fThrowOnError is set. A missing machine service always returns null.
     */
    String getRMIdForCurrentUser(boolean fThrowOnError) throws LSFSecurityAuthenException {
        // first find the service. If no service for the current machine, then
        // just stop.
        String osSvcName = LawsonAuthentication.getMachineAsServiceName();
        LawsonService svcObj = getServiceForName(osSvcName);
        if (svcObj == null)
            return null;

        String currentUser = null;
        try {
            if (svcObj.getLoginScheme() instanceof NTLoginScheme) {
                currentUser = AuthenUtil.getNTUserAccountDomain();
            } else
                currentUser = ProcessHandle.current().info().user().orElse(null);
        } catch (GeneralLawsonSecurityException gse) {
            // ignore
        }

        // A GeneralLawsonSecurityException while reading the account is ignored and shows up here
        // as a missing user.
        if (currentUser == null) {
            if (fThrowOnError)
                throw new LSFSecurityAuthenException("NO_OS_USER", null);
            return null;
        }

        LawsonIdentity ident = null;
        ArrayList identList = null;
        HashMap params = new HashMap();
        if (svcObj.getLoginScheme() instanceof NTLoginScheme) {
            // NT Login schemes
            params.put("domain_user", currentUser);
            // An NT account must match exactly one identity. No result or several results return
            // null, or raise GOT_MULTIPLE_IDENTS with the count, "0" for no result.
            identList = searchIdentities(osSvcName, params);
            if (identList == null || identList.size() != 1) {
                if (fThrowOnError)
                    throw new LSFSecurityAuthenException("GOT_MULTIPLE_IDENTS", new String[] { identList == null ? "0" : "" + identList.size(), currentUser });
                return null;
            }
            ident = (LawsonIdentity) identList.get(0);
        } else {
            // OnLine Schemes
            params.put("login", currentUser);
            // Other schemes look the login up through the service's unique identity string, which
            // may redirect to a referenced service.
            ident = getIdentityForService(osSvcName, params);
        }

        if (ident == null) {
            if (fThrowOnError)
                throw new LSFSecurityAuthenException("NO_IDENTITY_FOR_SERVICE", new String[] { osSvcName, currentUser });
            return null;
        }

        if (ident.getResourceIds() != null && ident.getResourceIds().size() == 1)
            return (String) ident.getResourceIds().get(0);

        if (fThrowOnError)
            throw new LSFSecurityAuthenException("GOT_MULTIPLE_IDENTS", new String[] { ident.getResourceIds() == null ? "0" : "" + ident.getResourceIds().size(), currentUser });
        return null;
    }

    /**
     * Sets the audit logger for rmId on the persistence context of profile "ADM", then releases
     * that context.
     */
    void setAuditLogger(String rmId) throws LocalizedException {
        PersistenceContext context = PersistenceMgr.getContextFromProfileId("ADM", LawsonSecurity.getConfig());
        PersistenceMgr.setAuditLogger(rmId, context);

        // we don't close the shared context, but we must make sure it is
        // released.
        if (context != null)
            context.release();
    }

    /**
     * The persistence context of profile "ADM" is requested but not kept; the logger is then read
     * from PersistenceMgr.
     */
    static AuditLogger getAuditLogger() throws LocalizedException {

        PersistenceMgr.getContextFromProfileId("ADM", LawsonSecurity.getConfig());
        return PersistenceMgr.getAuditLogger();
    }

    /**
     * Returns a USER_SETUP document. For each service that defines user-provided attributes and
     * has an identity linked to rmId, that identity appends its attributes. The link gives only a
     * reference, so the stored identity is reloaded by its login ids before it appends. Services
     * without such attributes, or without a link, add nothing.
     */
    Document getUserProvidedAttributes(String rmId) throws LSFSecurityAuthenException {

        Document doc = DomFactory.newDocument();

        Node usrNode = doc.createElement("USER_SETUP");
        doc.appendChild(usrNode);

        List tmpList = getAllServices();
        LawsonIdentity ident = null;
        LawsonService svc = null;
        for (int i = 0; i < tmpList.size(); i++) {
            svc = (LawsonService) tmpList.get(i);
            if (svc.getUserProvidedAttrsList() == null || svc.getUserProvidedAttrsList().size() == 0)
                continue;

            ident = getIdentityForResource(svc.getServiceName(), rmId);
            if (ident != null) {
                ident = getIdentityForService(svc.getServiceName(), ((LawsonIdentityRef) ident).getLoginids(this));
                ((LawsonIdentityImpl) ident).appendUserProvidedAttributes(this, doc, usrNode);
            }
        }

        return doc;
    }

    /**
     * Parses an XML string and applies it through the Document overload. The thread's context
     * class loader is switched to this class's loader only while
     * DocumentBuilderFactory.newInstance runs, so the factory is found through that loader, and is
     * restored in finally. No switch happens when the context loader is null. Any failure,
     * including those raised while applying the document, reaches the caller as XML_PARSE.
     */
    void setUserProvidedAttributes(String xmlDoc, String rmId) throws LSFSecurityAuthenException {
        if (rmId == null || rmId.trim().equals(""))
            throw new LSFSecurityAuthenException("util", "BADARG", new String[] { "(rmId==null)" });

        if (xmlDoc == null || xmlDoc.trim().equals(""))
            throw new LSFSecurityAuthenException("util", "BADARG", new String[] { "(xmlDoc==null)" });

        try {
            // Obtain the JAXP factory with this class's loader as the
            // context class loader.
            ClassLoader savedClassLoader = Thread.currentThread().getContextClassLoader();
            if (savedClassLoader != null)
                Thread.currentThread().setContextClassLoader(LawsonSecurityXRefImpl.class.getClassLoader());
            DocumentBuilderFactory factory;
            try {
                factory = DocumentBuilderFactory.newInstance();
            } catch (Exception spe) {
                throw new LSFSecurityAuthenException("XML_PARSE", new String[] { AuthenConstants.getExceptionDetails(spe) });
            } finally {
                if (savedClassLoader != null)
                    Thread.currentThread().setContextClassLoader(savedClassLoader);
            }

            // do not resolve external entities
            try {
                // These features turn off fetching of external entities and external DTDs. A
                // parser that rejects a feature throws ParserConfigurationException, which is
                // ignored, so parsing goes ahead with that parser's defaults.
                factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            } catch (ParserConfigurationException pce) {
                // feature not supported by this parser
            }

            DocumentBuilder builder = factory.newDocumentBuilder();
            Document dom = builder.parse(new InputSource(new StringReader(xmlDoc)));
            setUserProvidedAttributes(dom, rmId);
        } catch (Exception spe) {
            throw new LSFSecurityAuthenException("XML_PARSE", new String[] { AuthenConstants.getExceptionDetails(spe) });
        }
    }

    /**
     * Stream form of the string overload, with the same class loader switch, parser features and
     * XML_PARSE wrapping.
     */
    void setUserProvidedAttributes(InputStream inStreamDoc, String rmId) throws LSFSecurityAuthenException {
        if (rmId == null || rmId.trim().equals(""))
            throw new LSFSecurityAuthenException("util", "BADARG", new String[] { "(rmId==null)" });

        if (inStreamDoc == null)
            throw new LSFSecurityAuthenException("util", "BADARG", new String[] { "(inStreamDoc==null)" });

        try {
            // Obtain the JAXP factory with this class's loader as the
            // context class loader.
            ClassLoader savedClassLoader = Thread.currentThread().getContextClassLoader();
            if (savedClassLoader != null)
                Thread.currentThread().setContextClassLoader(LawsonSecurityXRefImpl.class.getClassLoader());
            DocumentBuilderFactory factory;
            try {
                factory = DocumentBuilderFactory.newInstance();
            } catch (Exception spe) {
                throw new LSFSecurityAuthenException("XML_PARSE", new String[] { AuthenConstants.getExceptionDetails(spe) });
            } finally {
                if (savedClassLoader != null)
                    Thread.currentThread().setContextClassLoader(savedClassLoader);
            }

            // do not resolve external entities
            try {
                factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            } catch (ParserConfigurationException pce) {
                // feature not supported by this parser
            }

            DocumentBuilder builder = factory.newDocumentBuilder();
            Document dom = builder.parse(inStreamDoc);
            setUserProvidedAttributes(dom, rmId);
        } catch (Exception spe) {
            throw new LSFSecurityAuthenException("XML_PARSE", new String[] { AuthenConstants.getExceptionDetails(spe) });
        }
    }

    /**
     * Applies every IDENTITY element anywhere below the root, in document order, such as <IDENTITY
     * NAME="PAY" DIRTY="true">. Each needs NAME, a service name, and DIRTY. getAttribute returns
     * an empty string for a missing attribute, so a missing one is BADARG. Only DIRTY "true", in
     * any case, is applied: the service turns the element into an attribute map, and
     * applyXRefForResource writes it for rmId. A later failure does not undo elements already
     * applied.
     */
    void setUserProvidedAttributes(Document dom, String rmId) throws LSFSecurityAuthenException {
        Element docElem = dom.getDocumentElement();
        if (docElem == null)
            throw new LSFSecurityAuthenException("util", "BADARG", new String[] { "(USER_SETUP==null)" });

        // if no IDENTITY node is found, silently returns.
        if (docElem.getElementsByTagName("IDENTITY").getLength() == 0)
            return;
        NodeList nodeList = docElem.getElementsByTagName("IDENTITY");

        Node identNode = null;
        for (int i = 0; i < nodeList.getLength(); i++) {
            identNode = nodeList.item(i);
            if (identNode == null)
                throw new LSFSecurityAuthenException("util", "BADARG", new String[] { "(identNode==null)" });

            String svcName = ((Element) identNode).getAttribute("NAME");
            if (svcName == null || svcName.trim().equals("")) {
                throw new LSFSecurityAuthenException("util", "BADARG", new String[] { "(Name==null)" });
            }
            String dirty = ((Element) identNode).getAttribute("DIRTY");
            if (dirty == null || dirty.trim().equals("")) {
                throw new LSFSecurityAuthenException("util", "BADARG", new String[] { "(dirty==null)" });
            }
            if (dirty.equalsIgnoreCase("true") == false)
                // not dirty
                continue;

            LawsonService svc = getServiceForName(svcName);
            if (svc == null)
                throw new LSFSecurityAuthenException("NO_SERVICE", new String[] { svcName });

            HashMap attrMap = svc.getUserProvidedAttributes(this, dom, identNode);
            svc.applyXRefForResource(this, false, null, rmId, true, attrMap);
        }
    }

    // Return true if the rmid is allowed to assign to the passed in identity.
    // The passed in identity should be the non-ref identity object!!!
    boolean assignRMIDAllowed(LawsonIdentityImpl ident2, LawsonService svc, String rmId) throws LSFSecurityAuthenException {
        // A null rmId is always allowed. Primary-service example: stored ["U1"] allows "u1", since
        // ids compare ignoring case, and refuses "u2"; two stored ids refuse every new id. The
        // machine-service rule compares this identity's OS identity attribute, ignoring case, with
        // that of the identity linked to the fixed id named in the check. A machine service
        // without such a link allows the assignment.
        Logger theLogger = SSOMgr.getLogger("API");

        if (rmId == null)
            return true;

        if (svc.isPrimaryService()) {
            // an identity of the primary service may carry at most one rmId;
            // assigning the same rmId again is allowed
            ArrayList rmids = ident2.getResourceIds();
            if (rmids == null)
                return true;

            switch (rmids.size()) {
            case 0:
                return true;
            case 1:
                if (((String) rmids.get(0)).equalsIgnoreCase(rmId))
                    return true;
                if (theLogger != null) {
                    theLogger.finer(ident2.getIdentityString() + " already has RMID " + rmids.get(0) + " assigned to it. Can't assign RMID " + rmId + " to it again.");
                }
                return false;
            default:
                if (theLogger != null) {
                    theLogger.finer(ident2.getIdentityString() + " already has RMID " + AuthenConstants.toString(rmids, ",") + " assigned to it. Can't assign RMID " + rmId
                            + " to it again.");
                }
                return false;
            }
        }

        //
        // the OS user of the lawson resource on this machine cannot be
        // assigned to other people records
        if (svc.getServiceName().equalsIgnoreCase(LawsonAuthentication.getMachineAsServiceName()) && !rmId.equalsIgnoreCase("lawson")) {

            LawsonIdentity lawsonOSIden = getIdentityForResource(LawsonAuthentication.getMachineAsServiceName(), "lawson");
            if (lawsonOSIden == null)
                return true;
            String osIdenAttr = svc.getLoginScheme().getIdentityAttributes();
            String lawsonOSUser = (String) lawsonOSIden.getProperty(osIdenAttr);
            String osUser = (String) ident2.getProperty(osIdenAttr);

            if (lawsonOSUser.equalsIgnoreCase(osUser)) {
                if (theLogger != null) {
                    theLogger.finer(ident2.getIdentityString() + " already has RMID lawson assigned to it. Can't assign RMID " + rmId + " to it again.");
                }
                return false;
            }

        }

        return true;
    }

    /**
     * True when a "People" resource with this id can be looked up; any lookup error counts as
     * false. Failing to get the resource manager is an error instead.
     */
    boolean isValidResouce(String rdid) throws LSFSecurityAuthenException {
        IRMContext rmCtx = null;
        IRMResourceManager resMgr = null;
        try {
            rmCtx = RMContext.borrowRMContext(null);
            resMgr = rmCtx.getRMResourceManager();
        } catch (Exception e) {
            throw new LSFSecurityAuthenException("authen", "ERROR_ON_LDAP_OP", new String[] { "get", "RMManager", AuthenConstants.getExceptionDetails(e) });
        }
        try {
            IRMResource rm_obj = resMgr.lookupRMResource(rdid, "People");
            if (rm_obj == null)
                return false;
            return true;

        } catch (Exception ex) {
            return false;
        } finally {
            releaseRMCtx(rmCtx);
        }
    }

    /**
     * Only for services with a DBLoginScheme; any other scheme raises an exception carrying the
     * service name. Procedures USE_CFG_FILE and USE_PRIVILEGED_ID return null, and so does a
     * service with no identities. Otherwise the resource ids of every identity are concatenated,
     * so an id appears once for each identity that lists it.
     */
    @SuppressWarnings("unchecked")
    @Override
    public List getRMIDListForDBService(String serviceName) throws LocalizedException {
        String loginProcedure = null;
        List userNames = null;
        Logger theLogger = SSOMgr.getLogger("API");

        LawsonService service = getServiceForName(serviceName);
        if (service == null) {
            if (theLogger != null) {
                theLogger.severe("Service " + serviceName + " doesnot exist");
            }

            throw new LSFSecurityAuthenException("NO_SERVICE", new String[] { serviceName });
        }
        LoginScheme loginScheme = service.getLoginScheme();
        if (loginScheme == null) {
            if (theLogger != null) {
                theLogger.severe("Required Attribute " + "LoginScheme" + " not found for service " + serviceName);
            }

            throw new LSFSecurityAuthenException("NO_REQUIRED_ATTRIBUTE", new String[] { "(LOGIN_SCHEME_NAME)" });
        }
        if (loginScheme instanceof DBLoginScheme) {
            DBLoginScheme dbloginScheme = (DBLoginScheme) loginScheme;
            loginProcedure = dbloginScheme.getDBLoginProcedure();

            if (loginProcedure.equals("USE_CFG_FILE") || loginProcedure.equals("USE_PRIVILEGED_ID")) {
                return null;
            } else {
                Set idenSet = getIdentitiesForService(serviceName);
                if (idenSet == null || idenSet.size() == 0) {
                    if (theLogger != null) {
                        theLogger.severe("There are no identities for the service " + serviceName);
                    }

                    return null;
                }

                if (!idenSet.isEmpty()) {
                    userNames = new ArrayList();
                    Iterator iter = idenSet.iterator();
                    while (iter.hasNext()) {
                        LawsonIdentity lwsnIden = (LawsonIdentity) iter.next();
                        ArrayList tempRMIDList = lwsnIden.getResourceIds();
                        if (tempRMIDList != null && tempRMIDList.size() > 0) {
                            for (int i = 0; i < tempRMIDList.size(); i++) {
                                userNames.add(tempRMIDList.get(i));
                            }
                        }

                    }
                }
                return userNames;
            }

        } else {
            if (theLogger != null) {
                theLogger.severe("Invalid service. Service can only be a DB service");
            }

            throw new LSFSecurityAuthenException(serviceName + " is not valid. Only DB Services are valid.");
        }
    }

    /**
     * Same checks as getRMIDListForDBService, but it collects each identity's value for the login
     * scheme's identity attribute. Under USE_USER_AND_PRIVILEGED_ID, identities reporting that
     * they are used as privileged are left out. An identity without a value adds null to the list.
     */
    @SuppressWarnings("unchecked")
    @Override
    public List getDatabaseLoginNameList(String serviceName) throws LocalizedException {
        String idenAttr = null;
        String idenVal = null;
        String loginProcedure = null;
        boolean isDBUserAndPriv = false;
        List userNames = null;
        Logger theLogger = SSOMgr.getLogger("API");

        LawsonService service = getServiceForName(serviceName);
        if (service == null) {
            if (theLogger != null) {
                theLogger.severe("Service " + serviceName + " doesnot exist");
            }

            throw new LSFSecurityAuthenException("NO_SERVICE", new String[] { serviceName });
        }
        LoginScheme loginScheme = service.getLoginScheme();
        if (loginScheme == null) {
            if (theLogger != null) {
                theLogger.severe("Required Attribute " + "LoginScheme" + " not found for service " + serviceName);
            }

            throw new LSFSecurityAuthenException("NO_REQUIRED_ATTRIBUTE", new String[] { "(LOGIN_SCHEME_NAME)" });
        }
        if (loginScheme instanceof DBLoginScheme) {
            DBLoginScheme dbloginScheme = (DBLoginScheme) loginScheme;
            loginProcedure = dbloginScheme.getDBLoginProcedure();

            if (loginProcedure.equals("USE_CFG_FILE") || loginProcedure.equals("USE_PRIVILEGED_ID")) {
                return null;
            } else {
                if (loginProcedure.equals("USE_USER_AND_PRIVILEGED_ID")) {
                    isDBUserAndPriv = true;
                }

                idenAttr = loginScheme.getIdentityAttributes();

                Set idenSet = getIdentitiesForService(serviceName);
                if (idenSet == null || idenSet.size() == 0) {
                    if (theLogger != null) {
                        theLogger.severe("There are no identities for the service provided . " + serviceName);
                    }

                    return null;
                }

                if (!idenSet.isEmpty()) {
                    userNames = new ArrayList();
                    Iterator iter = idenSet.iterator();
                    while (iter.hasNext()) {
                        LawsonIdentity lwsnIden = (LawsonIdentity) iter.next();
                        if (isDBUserAndPriv) {
                            if (lwsnIden instanceof LawsonIdentityModifier) {
                                LawsonIdentityModifier identModifier = (LawsonIdentityModifier) lwsnIden;
                                if (identModifier.isUsedAsPrivileged(this))
                                    continue;
                            }
                        }
                        idenVal = (String) lwsnIden.getProperty(idenAttr);
                        userNames.add(idenVal);
                    }
                }
                return userNames;
            }

        } else {
            if (theLogger != null) {
                theLogger.severe("Invalid service. Service can only be a DB service");
            }

            throw new LSFSecurityAuthenException(serviceName + " is not valid. Only DB Services are valid.");
        }
    }

    /**
     * Returns the endpoint list cached under CACHED_ALL_HEPS in HEP_CACHE. On a miss it searches
     * the endpoint container for every entry carrying lwsnssoHTTPEndPoint and caches the result,
     * an empty list included, so an empty container is not searched again until the caches are
     * cleared.
     */
    @Override
    @SuppressWarnings("unchecked")
    public List getAllHTTPEndPoints() throws LSFSecurityAuthenException {
        Logger theLogger = SSOMgr.getLogger("API");
        Object tmpObj = getCache(HEP_CACHE, "CACHED_ALL_HEPS");
        if ((tmpObj != null) && (tmpObj instanceof List)) {
            if (theLogger != null) {
                theLogger.finest("LawsonSecurityXrefImpl.getAllHTTPEndPoints():  Returning list of HTTP endpoints from cache.");
            }

            return (List) tmpObj;
        } else {
            if (theLogger != null) {
                theLogger.finest("LawsonSecurityXrefImpl.getAllHTTPEndPoints():  No HTTP endpoints found in cache.");
            }

            String httpEndPointDn = LawsonHTTPEndPointManagerImpl.getHTTPEndPointContainerDn();
            String filter = "lwsnssoHTTPEndPoint=*";
            if (theLogger != null) {
                theLogger.finest("LawsonSecurityXrefImpl.getAllHTTPEndPoints():  Searching for HTTP endpoints (" + httpEndPointDn + "," + filter + ").");
            }

            List hepList = searchHTTPEndPointsByFilter(httpEndPointDn, filter);
            if (hepList != null) {
                if (theLogger != null) {
                    theLogger.finest("LawsonSecurityXrefImpl.getAllHTTPEndPoints():  Adding list of HTTP endpoints into cache (" + hepList.size() + ").");
                }

                addToCache(HEP_CACHE, "CACHED_ALL_HEPS", hepList, false);
            } else {
                hepList = new ArrayList();
                if (theLogger != null) {
                    theLogger.finest("LawsonSecurityXrefImpl.getAllHTTPEndPoints():  Adding list of HTTP endpoints into cache (0).");
                }

                addToCache(HEP_CACHE, "CACHED_ALL_HEPS", hepList, false);
            }

            return hepList;
        }
    }

    /**
     * Finds the single endpoint for a host and port, bypassing the cache. fqdn "host1", port 443
     * and isHttpsPort true give the filter (& (lwsnssoFQDN=host1)(lwsnssoHTTPSPort=443)). The host
     * is escaped with wildcards included, so a * in it matches only a literal *. Two or more
     * matches raise GOT_MULTIPLE_HEPS, and none returns null.
     */
    @Override
    public IHTTPEndpoint getHTTPEndPoint(String fqdn, int port, boolean isHttpsPort) throws LSFSecurityAuthenException {
        Logger theLogger = SSOMgr.getLogger("API");

        String httpEndPointContainerDn = LawsonHTTPEndPointManagerImpl.getHTTPEndPointContainerDn();
        String filter = "(& (lwsnssoFQDN=" + escapeFilterValue(String.valueOf(fqdn), true) + ")";
        if (isHttpsPort) {
            filter = filter + "(" + "lwsnssoHTTPSPort" + "=" + port + "))";
        } else {
            filter = filter + "(" + "lwsnssoHTTPPort" + "=" + port + "))";
        }

        if (theLogger != null) {
            theLogger.finest(this.getClass().getName() + ".getHTTPEndPoint(String,int,boolean): " + "Searching for endpoints using filter = " + filter + " ; httpEndPointContainerDn="
                    + httpEndPointContainerDn);
        }
        List hepList = searchHTTPEndPointsByFilter(httpEndPointContainerDn, filter);
        if (hepList != null && hepList.size() > 1) {
            throw new LSFSecurityAuthenException("GOT_MULTIPLE_HEPS", new String[] { fqdn, isHttpsPort ? "HTTPS" : "HTTP", "" + port });
        }
        if (hepList == null) {
            return null;
        }
        if (hepList.size() == 0) {
            return null;
        }
        if (theLogger != null)
            theLogger.finest(this.getClass().getName() + ".getHTTPEndPoint(String,int,boolean): " + "Returning " + ((IHTTPEndpoint) hepList.get(0)) + " object");
        return (IHTTPEndpoint) hepList.get(0);
    }

    /**
     * Subtree search that converts each hit with loadFromLDAPAttributes. The returned list is
     * never null: it is empty when nothing matched or the container is missing. A hit missing a
     * required attribute aborts the whole search with that hit's error.
     */
    @SuppressWarnings("unchecked")
    List searchHTTPEndPointsByFilter(String httpEndPointDn, String filter) throws LSFSecurityAuthenException {

        DirContext ctx = getDirContext();
        ArrayList hepList = new ArrayList();
        RMSearchAbstracter rmsa = null;
        Logger theLogger = SSOMgr.getLogger("API");
        if (theLogger != null) {
            theLogger.entering(this.getClass().getName(), "searchHTTPEndPointsByFilter", new String[] { "httpEndPointDn=" + httpEndPointDn, "filter=" + filter });
        }
        try {
            SearchControls sc = new SearchControls();
            sc.setSearchScope(SearchControls.SUBTREE_SCOPE);
            rmsa = new RMSearchAbstracter(ctx, PAGESIZE);
            NamingEnumeration ldapResult = rmsa.search(httpEndPointDn, Escaper.escape(filter), sc);
            if (ldapResult != null && ldapResult.hasMore()) {
                SearchResult curResultEntry = null;
                Attributes attrs = null;

                while (ldapResult.hasMore()) {
                    curResultEntry = (SearchResult) ldapResult.next();
                    attrs = curResultEntry.getAttributes();
                    hepList.add(loadFromLDAPAttributes(attrs));
                    if (theLogger != null) {
                        theLogger.finest(this.getClass().getName() + ".searchHTTPEndPointsByFilter(): " + "HEP added to the list loaded from LDAP.");
                    }
                }
            }
        } 
        catch (NameNotFoundException e) {
            return hepList;
        } 
        catch (NamingException e) {
            throw new LSFSecurityAuthenException("ERROR_ON_LDAP_OP", new String[] { "searching", "(" + httpEndPointDn + ")", AuthenConstants.getExceptionDetails(e) });
        }
        finally {
            Util.releaseRMSearchAbstracter(rmsa);
            releaseCtx(ctx);
        }

        return hepList;
    }

    /**
     * Same pattern for SSO domain entries, converted by
     * LawsonSSODomainManagerImpl.loadFromLDAPAttributes; the list is never null.
     */
    @SuppressWarnings("unchecked")
    List searchSSODomainsByFilter(String containerDn, String filter) throws LSFSecurityAuthenException {
        DirContext ctx = getDirContext();
        ArrayList objList = new ArrayList();
        RMSearchAbstracter rmsa = null;
        Logger theLogger = SSOMgr.getLogger("API");
        if (theLogger != null) {
            theLogger.entering(this.getClass().getName(), "searchSSODomainsByFilter", new String[] { "SSODomainDn=" + containerDn, "filter=" + filter });
        }
        try {
            SearchControls sc = new SearchControls();
            sc.setSearchScope(SearchControls.SUBTREE_SCOPE);
            rmsa = new RMSearchAbstracter(ctx, PAGESIZE);
            NamingEnumeration ldapResult = rmsa.search(containerDn, Escaper.escape(filter), sc);
            if (ldapResult != null && ldapResult.hasMore()) {
                SearchResult curResultEntry = null;
                Attributes attrs = null;

                while (ldapResult.hasMore()) {
                    curResultEntry = (SearchResult) ldapResult.next();
                    attrs = curResultEntry.getAttributes();
                    objList.add(LawsonSSODomainManagerImpl.loadFromLDAPAttributes(attrs));
                    if (theLogger != null) {
                        theLogger.finest(this.getClass().getName() + ".searchSSODomainsByFilter(): " + "SSO Domain added to the list loaded from LDAP.");
                    }
                }
            }
        } 
        catch (NameNotFoundException e) {
            return objList;
        } 
        catch (NamingException e) {
            throw new LSFSecurityAuthenException("ERROR_ON_LDAP_OP", new String[] { "searching", "(" + containerDn + ")", AuthenConstants.getExceptionDetails(e) });
        }
        finally {
            Util.releaseRMSearchAbstracter(rmsa);
            releaseCtx(ctx);
        }

        return objList;
    }

    /**
     * Builds an endpoint from its entry. lwsnssoHTTPEndPoint, lwsnssoFQDN, lwsnssoHTTPPort and
     * lwsnssoHTTPSPort are required, each raising its own error when missing, and only the first
     * value of each is used. Ports are parsed as decimal integers; a non-numeric value throws
     * NumberFormatException, which is unchecked and passes through unwrapped. A missing
     * lwsnssoSSODomain defaults to "DefaultSSODomain".
     */
    @Override
    public IHTTPEndpoint loadFromLDAPAttributes(Attributes attrs) throws LSFSecurityAuthenException {
        try {
            Attribute uniqueId = attrs.get("lwsnssoHTTPEndPoint");
            if (uniqueId == null) {
                throw new LSFSecurityAuthenException("authen", "NO_HTTPENDPOINT_ID", new String[] {});
            }

            String tmpUniqueId = (String) uniqueId.get(0);
            Attribute fqdn = attrs.get("lwsnssoFQDN");
            if (fqdn == null)
                throw new LSFSecurityAuthenException("authen", "NO_FQDN", new String[] { tmpUniqueId });

            Attribute httpPort = attrs.get("lwsnssoHTTPPort");
            if (httpPort == null)
                throw new LSFSecurityAuthenException("authen", "NO_HTTPPORT", new String[] { tmpUniqueId });

            Attribute httpsPort = attrs.get("lwsnssoHTTPSPort");
            if (httpsPort == null)
                throw new LSFSecurityAuthenException("authen", "NO_HTTPSPORT", new String[] { tmpUniqueId });

            Attribute ssodomain = attrs.get("lwsnssoSSODomain");
            IHTTPEndpoint hep = new HTTPEndpointImpl((String) fqdn.get(0), Integer.parseInt((String) httpPort.get(0)), Integer.parseInt((String) httpsPort.get(0)));

            if (ssodomain != null) {
                hep.setSSODomain((String) ssodomain.get(0));
            } else {
                hep.setSSODomain("DefaultSSODomain");
            }
            hep.setUniqueId(tmpUniqueId);

            return hep;

        } catch (NamingException e) {
            throw new LSFSecurityAuthenException("ERROR_ON_LDAP_OP", new String[] { "getting attributes", "httpendpoint", AuthenConstants.getExceptionDetails(e) });
        } catch (GeneralLawsonSecurityException gse) {
            throw new LSFSecurityAuthenException("CANNOT_INSTANTIATE", new String[] { "creating HEP instance object", "HTTPEndpointImpl", AuthenConstants.getExceptionDetails(gse) });
        }
    }

    /**
     * Uncached form of the full endpoint search; every call builds a new list.
     */
    public List getHTTPEndPointList() throws LSFSecurityAuthenException {
        String httpEndPointDn = LawsonHTTPEndPointManagerImpl.getHTTPEndPointContainerDn();
        String filter = "lwsnssoHTTPEndPoint=*";

        return searchHTTPEndPointsByFilter(httpEndPointDn, filter);
    }

    /**
     * With fUseCache false the cache is neither read nor filled, and the list comes straight from
     * the directory. With it true, a list found by the search is cached in SSODOMAIN_CACHE under
     * CACHED_ALL_SSODOMAINS.
     */
    @SuppressWarnings("unchecked")
    public List<ILawsonSSODomain> getAllSSODomains(boolean fUseCache) throws LSFSecurityAuthenException {
        Logger theLogger = SSOMgr.getLogger("API");
        Object tmpObj = null;
        if (fUseCache)
            tmpObj = getCache(SSODOMAIN_CACHE, "CACHED_ALL_SSODOMAINS");
        
        if ((tmpObj != null) && (tmpObj instanceof List)) {
            if (theLogger != null) {
                theLogger.finest("LawsonSecurityXrefImpl.getAllSSODomains():  Returning list of SSO Domains from cache.");
            }
            return (List)tmpObj;
        } else {
            if (theLogger != null) {
                theLogger.finest("LawsonSecurityXrefImpl.getAllSSODomains():  No SSO Domains found in cache.");
            }

            String ssoDomainDn = LawsonSSODomainManagerImpl.getSSODomainContainerDn();
            String filter = "lwsnssoSSODomain=*";
            if (theLogger != null) {
                theLogger.finest("LawsonSecurityXrefImpl.getAllSSODomains():  Searching for SSO Domains (" + ssoDomainDn + "," + filter + ").");
            }

            List ssodomainList = searchSSODomainsByFilter(ssoDomainDn, filter);
            if (ssodomainList != null) {
                if (fUseCache) {
                    if (theLogger != null) {
                        theLogger.finest("LawsonSecurityXrefImpl.getAllSSODomains():  Adding list of SSO Domains into cache (" + ssodomainList.size() + ").");
                    }
                    addToCache(SSODOMAIN_CACHE, "CACHED_ALL_SSODOMAINS", ssodomainList, false);
                }
            } else {
                ssodomainList = new ArrayList();
                if (fUseCache) {
                    if (theLogger != null) {
                        theLogger.finest("LawsonSecurityXrefImpl.getAllSSODomains():  Adding list of SSO Domains into cache (0).");
                    }
                    addToCache(HEP_CACHE, "CACHED_ALL_SSODOMAINS", ssodomainList, false);
                }
            }
            return ssodomainList;
        }
    }

    /**
     * Reads the domain's entry directly, without the cache. A missing entry returns null, and so
     * does an entry without lwsnssoSSODomain. Other directory errors become ERROR_ON_LDAP_OP.
     */
    public ILawsonSSODomain getSSODomain(SecurityContext ctx, String domainName) throws GeneralLawsonSecurityException, LSFSecurityAuthenException {
        Logger theLogger = SSOMgr.getLogger("API");
        if (theLogger != null) {
            theLogger.finest(this.getClass().getName() + ".getSSODomain(): Get SSO Domain with name'" + domainName + "'.");
        }
        ILawsonSSODomain ssodomain = null;

        DirContext dirctx = null;
        if (dirctx == null) {
            dirctx = getDirContext();
        }
        String ssoDomainDn = LawsonSSODomainManagerImpl.getSSODomainDn(domainName);
        Attributes attrs = null;

        try {
            attrs = dirctx.getAttributes(ssoDomainDn);
            if (attrs.get("lwsnssoSSODomain") != null) {
                ssodomain = LawsonSSODomainManagerImpl.loadFromLDAPAttributes(attrs);
            }
        } 
        catch (javax.naming.NameNotFoundException e) {
            return null;
        } 
        catch (NamingException e) {
            throw new LSFSecurityAuthenException("ERROR_ON_LDAP_OP", new String[] { "getSSODomain", "(" + domainName + ")", AuthenConstants.getExceptionDetails(e) });
        }
        finally {
            releaseCtx(dirctx);
        }

        return ssodomain;
    }

    /**
     * Milliseconds a cache hit is trusted without checking the shared stamp, compared against
     * System.currentTimeMillis and refreshed by every initialize call; _lastCfgUpdate below holds
     * the time of the last stamp check.
     */
    private static long _CacheInterval = 0;
    private static long _lastCfgUpdate = 0;
    /**
     * initialize replaces this with a new Boolean(true) once the maps exist.
     */
    private static Boolean _fInit = new Boolean(false);

    private String nameSpace = null;
    /**
     * Belongs to one instance, unlike the maps it guards; it only decides whether this instance
     * adds to or evicts from them.
     */
    private boolean cacheEnabled = true;

    /**
     * Constant index value for identity cache
     */
    public static int SVCIDENT_CACHE = 0;

    /**
     * Constant index value for identity-resource-id reference cache
     */
    public static int RMIDREF_CACHE = 1;

    /**
     * Constant index value for identity-privileged-key reference cache
     */
    public static int PRIVREF_CACHE = 2;

    /**
     * Constant index value for lawson service cache
     */
    public static int SVC_CACHE = 3;

    /**
     * Constant index value for http end point cache
     */
    public static int HEP_CACHE = 4;

    /**
     * Constant index value for sso domain cache
     */
    public static int SSODOMAIN_CACHE = 5;

    /**
     * Must stay above the highest cache index constant, because initialize creates exactly this
     * many maps and the constants index them directly.
     */
    private static int cacheMapSize = 6;

    /**
     * One map per cache index. They are static, so every instance shares them; initialize creates
     * them once, and after that they are only cleared, never replaced.
     */
    private static HashMap[] cacheMaps = null;

    /**
     * This process's copy of the shared ModifyTimeStamp value. getCache compares it with the
     * directory, and updateDummyService moves it forward.
     */
    static private String timeStamp;
    /**
     * Marks a process that has not yet adopted a real shared stamp.
     */
    private static String INITIAL_TIMESTAMP = "-1";

    @SuppressWarnings("unused")
    private static String LOGNAME = "com.lorrovia.lawsec.authen";

    /**
     * Page size handed to every RMSearchAbstracter created here.
     */
    public static int PAGESIZE = 1000;

}
