/*
 * Loads, caches and writes the security configuration kept in an LDAP directory under
 * cn=SECURITY,cn=Configuration,o=lwsnSecData beneath a root DN. checkForUpdate drives the reads:
 * readCfgModifiedOn refreshes the stored timestamps at most once per cache interval. Only when
 * MODIFIEDON moves past the stored value does readProperties reload the instance and SEC-CHK
 * sections, after which the reset methods rebuild the derived fields. Writes pass from modGUSCFG
 * through updateEntry, which replaces or creates the directory entry, and then _saveUpdate mirrors
 * the value locally. One directory context is shared through a reference count, so each getContext
 * must be paired with a closeContext.
 */
package com.lorrovia.lawsec.util;

import com.lorrovia.lawsec.authen.LSFSecurityAuthenException;
import com.lorrovia.lawsec.authen.LawsonAuthentication;
import com.lorrovia.lawsec.author.mgr.PersistenceContext;
import com.lorrovia.lawsec.author.mgr.PersistenceMgr;
import com.lorrovia.lawsec.author.runtime.LawsonSecurityException;
import com.lorrovia.lawsec.interfaces.LSFConfiguration;
import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;

import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;

import javax.naming.NameAlreadyBoundException;
import javax.naming.NameNotFoundException;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;
import javax.naming.directory.ModificationItem;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;

/**
 * This class extend the BaseConfiguration class. An instance of this class
 * holds the security configuration stored in LDAP.
 * 
 * @see BaseConfiguration
 */
@SuppressWarnings("unchecked")
public class ConfigurationLdap extends BaseConfiguration implements
        LSFConfiguration {

    public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/util/Attic/ConfigurationLdap.java,v 1.8.6.1.2.4 2009/06/04 21:15:09 markdet Exp $";

    /**
     * Initializes the persistence manager for LDAP first, since getContext obtains its connection
     * from it. The root DN is set before checkForUpdate because every DN read there is built from
     * _rootDN.
     */
    public ConfigurationLdap(final String instanceName) throws LocalizedException {
        super(instanceName, ResourceManager.getLocale());
        PersistenceMgr.initPersistenceMgr("LDAP", instanceName);
        setRootDN();
        checkForUpdate();
    }   // end_ctor

    /**
     * Constructor for ConfigurationLdap with instanceName parameter.
     * 
     * @param ctx
     *        InitialDirContext
     * @param instanceName
     *        String
     * @throws LocalizedException
     */
    public ConfigurationLdap(final InitialDirContext ctx, final String instanceName) throws LocalizedException {
        // Sets only the root DN. The persistence manager is not initialized and checkForUpdate is
        // not called here, so no configuration is loaded until a later call such as
        // isServerCheckingOn triggers it.
        super(instanceName, ResourceManager.getLocale());
        setRootDN();
    }   // end_ctor

    /**
     * Constructor for ConfigurationLdap with instanceName parameter.
     * 
     * @param instanceName
     * @param lCurrentLocale
     * @throws LocalizedException
     */
    public ConfigurationLdap(final String instanceName, final Locale lCurrentLocale) throws LocalizedException {
        // Same order as the single-argument constructor, but with the caller's locale instead of
        // the one from ResourceManager.
        super(instanceName, lCurrentLocale);
        PersistenceMgr.initPersistenceMgr("LDAP", instanceName);
        setRootDN();
        checkForUpdate();
    }   // end_ctor

    public DataSourceType getDataSourceType() {
        return DataSourceType.LDAP;
    }

    /**
     * Refreshes the configuration if needed and reports whether security
     * checking is on.
     * @see com.lorrovia.lawsec.interfaces.LSFConfiguration#isServerCheckingOn()
     */
    public boolean isServerCheckingOn() throws LocalizedException {
        // The refresh runs first so the answer reflects any MODIFIEDON change already picked up;
        // between cache intervals it costs no directory read.
        checkForUpdate();
        return !_SecurityIsOff;
    }

    /**
     * Reads the configuration entries of this instance and of the SEC-CHK
     * section from LDAP.
     */
    public Hashtable readProperties() throws LocalizedException {
        // The result maps each section name to its own Hashtable of entry name to value; at most
        // two sections, the instance name and SEC-CHK, are filled.
        final Hashtable tmpTable = new Hashtable();
        Hashtable curSection = tmpTable;
        String secName = null;
        final DirContext context = getContext();
        try {
            // Specify the ids of the attributes to return
            final String[] attrIDs = {"lwsnLSAttrValue", "cn" };
            final SearchControls ctls = new SearchControls();
            ctls.setReturningAttributes(attrIDs);
            // Subtree scope returns the base entry itself as well as its descendants, which is why
            // the loops below skip the entry whose cn equals the section name.
            ctls.setSearchScope(SearchControls.SUBTREE_SCOPE);
            String filter = "(cn=*)";
            NamingEnumeration myEnum = context.search("cn=" + _instName
                    + ",cn=SECURITY,cn=Configuration,o=lwsnSecData"
                    + "," + this._rootDN, filter, ctls);
            // Each entry holds a name (cn) attribute and a value attribute.
            secName = _instName;
            // The section is registered only after the search call returns, so if the instance
            // entry does not exist the NameNotFoundException handler returns an empty table.
            curSection = new Hashtable();
            tmpTable.put(secName, curSection);
            while (myEnum.hasMore()) {
                final SearchResult sr = (SearchResult) myEnum.next();
                final Attributes answer = sr.getAttributes();
                String attrName = null;
                String attrVal = null;
                NamingEnumeration ae = answer.getAll();
                // Only the first value of each attribute is used; if an entry has no value
                // attribute, attrVal stays null and is passed on as null.
                while (ae.hasMore()) {
                    final Attribute attr = (Attribute) ae.next();                  
                    if (attr.getID().equalsIgnoreCase("cn")) {
                        attrName = attr.get().toString();
                    }
                    if (attr.getID().equalsIgnoreCase("lwsnLSAttrValue")) {
                        attrVal = attr.get().toString();
                    }                    
                }
                // Skips the base entry (cn equal to the instance name) and SERVER_TRACE, so
                // neither ever appears in the instance section.
                if (!attrName.equalsIgnoreCase(_instName)
                     && !(attrName.equalsIgnoreCase("SERVER_TRACE"))) {
                    putProperty(curSection, attrName, attrVal);               
                }  
            }
            // get the row describing the security checking categories
            myEnum = context.search(
                        "cn=SEC-CHK,cn=SECURITY,cn=Configuration,o=lwsnSecData"
                        + "," + this._rootDN, filter, ctls);
            secName = "SEC-CHK";
            curSection = new Hashtable();
            tmpTable.put(secName, curSection);
            while (myEnum.hasMore()) {
                final SearchResult sr = (SearchResult) myEnum.next();
                final Attributes answer = sr.getAttributes();
                String attrName = null;
                String attrVal = null;
                final NamingEnumeration ae = answer.getAll();
                while (ae.hasMore()) {
                    final Attribute attr = (Attribute) ae.next();                  
                    if (attr.getID().equalsIgnoreCase("cn")) {
                        attrName = attr.get().toString();
                    }
                    if (attr.getID().equalsIgnoreCase("lwsnLSAttrValue")) {
                        attrVal = attr.get().toString();
                    }
                }
                // Skips the SEC-CHK base entry itself; each child becomes a key in the SEC-CHK
                // section, later split on the $_$ delimiter by setDataSrcAndCatStatus.
                if (!attrName.equalsIgnoreCase("SEC-CHK")) {
                    putProperty(curSection, attrName, attrVal);                
                }              
            }
        } catch (final NameNotFoundException e) {
            // A missing section entry (e.g. no SEC-CHK) is read as no settings for it.
            return tmpTable;
        } catch (final NamingException e) {
            throw new LawsonSecurityException("security", 
                    LawsonSecurityException.LDAPEXCEPTION, new String[] {e.getMessage()});
        } finally {
            // Runs on every exit, including the early return for a missing entry, so the reference
            // taken by getContext above is always released.
            closeContext();
        }
        return tmpTable;
    }

    /**
     * Reads the USERMODIFIED timestamp.
     */
    public double readUserModifiedOn() throws LocalizedException {
        String timeStamp = null;
        final DirContext context = getContext();
        try {
            // Reads the single USERMODIFIED entry of this instance directly by its DN rather than
            // by searching.
            final Attributes attrs = context.getAttributes("cn=USERMODIFIED,cn="
                    + _instName
                    + ",cn=SECURITY,cn=Configuration,o=lwsnSecData"
                    + ","
                    + this._rootDN);
            // The configuration data is returned as an attribute
            //  there is a "USERMODIFIED" name attribute and a "value" attribute.
            timeStamp = (String) attrs.get("lwsnLSAttrValue").get();
            // Both a null and an empty value store 0; a value that is not numeric makes
            // parseDouble throw NumberFormatException, which is not caught here.
            if (timeStamp != null && !timeStamp.equals("")) {
                _UserModifiedOn = Double.parseDouble(timeStamp);
            } else {
                _UserModifiedOn = 0;
            }
        } catch (final NamingException e) {
            throw new LawsonSecurityException("security", 
                    LawsonSecurityException.LDAPEXCEPTION, new String[] {e.getMessage()});
        } finally {
            closeContext();
        }
        // The parsed value is also cached in _UserModifiedOn, the same field resetUserModified
        // sets from the loaded table.
        return _UserModifiedOn;
    }

    /**
     * Returns the last MODIFIEDON timestamp. The timestamps are read again
     * from LDAP only when fMutator is true and the cache interval has
     * elapsed.
     */
    public double readCfgModifiedOn(final boolean fMutator) throws LocalizedException {
        // Passing false always returns the cached value with no directory access. With true, the
        // timestamps are read only once the interval since the last setTimeStamps has passed;
        // otherwise the cached value, possibly -1 after a write through modGUSCFG, is returned.
        if (fMutator && hasCacheIntervalElapsed()) {
            setTimeStamps();
        }
        return _ModifiedOnlast;
    }

    public boolean hasCacheIntervalElapsed() throws LocalizedException {
        final long curTime = System.currentTimeMillis();
        // Example: with _lastUpdate at 1,000,000 ms and _CacheInterval of 900,000 ms (the
        // 900-second default), calls before 1,900,000 ms return false and calls from 1,900,000 ms
        // on return true.
        if (curTime < _lastUpdate + _CacheInterval) {
            return false;
        }
        return true;
    }

    /**
     * Get all the timestamp information and update the appropriate class
     * variables
     * 
     * @throws LocalizedException
     */
    private void setTimeStamps() throws LocalizedException {
        String timeStamp = null;
        Attributes attrs = null;
        final long curTime = System.currentTimeMillis();
        // The refresh time is recorded before the reads, so even when a read below throws, the
        // next attempt waits a full cache interval.
        _lastUpdate = curTime;
        final DirContext context = getContext();
        try {
            // Get the MODIFIEDON timestamp
            attrs = context.getAttributes("cn=MODIFIEDON,cn=" + _instName
                    + ",cn=SECURITY,cn=Configuration,o=lwsnSecData"
                    + "," + this._rootDN);
            // The configuration data is returned as an attribute
            //  there is a "MODIFIEDON" name attribute and a "value" attribute.
            timeStamp = (String) attrs.get("lwsnLSAttrValue").get();
            if (timeStamp != null && !timeStamp.equals("")) {
                _ModifiedOnlast = Double.parseDouble(timeStamp);
            } else {
                _ModifiedOnlast = 0;
            }
            // Get the CLEAR_CACHE_REQUEST timestamp
            try {
                attrs = context.getAttributes("cn=CLEAR_CACHE_REQUEST,cn="
                        + _instName + ",cn=SECURITY,cn=Configuration,o=lwsnSecData"
                        + "," + this._rootDN);
                timeStamp = (String) attrs.get("lwsnLSAttrValue").get();
                if (timeStamp != null && !timeStamp.equals("")) {
                    _ClearCacheRequest = Double.parseDouble(timeStamp);
                } else {
                    _ClearCacheRequest = 0;
                }
            } catch (final NamingException e) {
                // No CLEAR_CACHE_REQUEST attribute row. Set value to zero.
                _ClearCacheRequest = 0;
            }
            // Get the RM_MODIFIED_ON timestamp
            try {
                attrs = context.getAttributes("cn=RM_MODIFIED_ON,cn=" + _instName
                        + ",cn=SECURITY,cn=Configuration,o=lwsnSecData"
                        + "," + this._rootDN);
                timeStamp = (String) attrs.get("lwsnLSAttrValue").get();
                if (timeStamp != null && !timeStamp.equals("")) {
                    _RMModifiedOn = Double.parseDouble(timeStamp);
                } else {
                    _RMModifiedOn = 0;
                }
            } catch (final NamingException e) {
                // No RM_MODIFIED_ON attribute row. Set value to zero.
                _RMModifiedOn = 0;
            }
        } catch (final NamingException e) {
            throw new LawsonSecurityException("security", 
                    LawsonSecurityException.LDAPEXCEPTION, new String[] {e.getMessage()});
        } finally {
            closeContext();
        }
    }

    public void modGUSCFG(final PersistenceContext context, final String category, final String fldName, final String fldValue, final String desc, 
            final String curUser) throws LocalizedException {
        InitialDirContext dirCon = null;
        try {
            dirCon = (InitialDirContext) context.getSecurityConnection();
            // Ensures the cn=SECURITY, SEC-CHK and category entries exist before writing. A
            // LocalizedException from it is caught and the write still goes ahead. The context
            // comes from the caller's PersistenceContext and is not counted by getContext, so it
            // is not closed here.
            addCFG(category, dirCon);
        } catch (final LocalizedException e) {
        }
        // Setting -1 means readCfgModifiedOn returns -1 until the next timestamp refresh. That is
        // not above any stored _ModifiedOn of zero or more, so checkForUpdate does not reload
        // before that refresh.
        _ModifiedOnlast = -1;
        updateEntry(category, fldName, fldValue, desc, curUser, dirCon);
    }

    /**
     * Generic modGUSCFG by category and by field with the given values
     */
    public void modGUSCFG(final String section, final Hashtable props, final String user) throws LocalizedException {
        InitialDirContext dirCon = null;
        // The current date, formatted by the persistence manager, is written as both MODIFIEDON
        // and USERMODIFIED along with the caller's fields.
        final String tmpDate = PersistenceMgr.instance().formatDate(new Date());
        // An empty table writes nothing at all, not even the two timestamps.
        if (!props.isEmpty()) {
            try {
                dirCon = getContext(); 
                try {
                  addCFG(section, dirCon);
                } catch (final LocalizedException e) {
                } 
                this._ModifiedOnlast = -1;
                // These two keys are added to the caller's own Hashtable, so the caller sees them
                // after the call, and any values it supplied for them are replaced. Hashtable
                // enumeration order is unspecified, so the order of the directory writes,
                // timestamps included, is not fixed.
                props.put("MODIFIEDON", tmpDate);
                props.put("USERMODIFIED", tmpDate);                
                final Enumeration confPropKeys = props.keys();
                Object key;
                while (confPropKeys.hasMoreElements()) {
                    key = confPropKeys.nextElement();
                    final String newVal = (String) props.get(key);
                    updateEntry(section, (String) key, newVal, "", user, dirCon);
                }
            } finally {
                // dirCon is null only if getContext threw, in which case no reference was taken
                // and none must be released.
                if (dirCon != null) {
                    closeContext();
                }
            }
        }
    }

    /**
     * Easy to use convenience update methods
     */
    public void updateModified(final PersistenceContext context, final String timeStamp) throws LocalizedException {
        // Uses the stored security user as the author of the change.
        updateModified(context, timeStamp, this._secUser);
    }

    public void updateModified(final PersistenceContext context, final String timeStamp, final String user) throws LocalizedException {
        // This and the convenience methods below each write one timestamp field into the
        // instance's own section, which modGUSCFG creates first if needed.
        modGUSCFG(context, this._instName, "MODIFIEDON", timeStamp,
                "Last updated on ", user);
    }

    public void updateUserMod(final PersistenceContext context, final String timeStamp, final String user) throws LocalizedException {
        // same as modGUSCFG()...
        modGUSCFG(context, this._instName, "USERMODIFIED", timeStamp, "Last updated on ", 
                user);
    }

    public void updateClearCacheRequest(final PersistenceContext context, final String timeStamp, final String user)
        throws LocalizedException {
        modGUSCFG(context, this._instName, "CLEAR_CACHE_REQUEST", timeStamp, "Last updated on ", 
                user);
    }

    public void updateRMModifiedOn(final PersistenceContext context, final String timeStamp, final String user)
        throws LocalizedException {
    
        modGUSCFG(context, this._instName, "RM_MODIFIED_ON", timeStamp, "Last updated on ", 
                user);
    }

    /**
     * Check to see if there has been any updates to _instName. This is quickly
     * resolved by looking at the MODIFIEDON timestamp.
     * 
     * @throws LocalizedException
     */
    public void checkForUpdate() throws LocalizedException {
        final double timeStamp = readCfgModifiedOn(true);
        // Example: with a stored _ModifiedOn of 100, a fresh MODIFIEDON of 100 or less reads
        // nothing, while a MODIFIEDON of 101 triggers the reload below.
        if (timeStamp <= _ModifiedOn) {
            // It hasn't been updated so return
            return;
        }
        // There was an update so pick them up
        final Hashtable newInput = readProperties();
        this._ModifiedOn = timeStamp;
        // _ModifiedOn is advanced only after a successful read. If a reset below throws, the new table stays, the
        // remaining resets are skipped, and nothing is retried until MODIFIEDON changes again.
        this._input = newInput;
        // ROOTDN is added to the instance section locally only; it is on the exclude list, so
        // updateEntry never writes it back to the directory.
        final Hashtable cur = (Hashtable) getSection(this._instName);
        putProperty(cur, "ROOTDN", this._rootDN);
        // The reset calls must follow the assignment of _input, since each reads its value from
        // the new table. resetOnOff, resetOffRule and resetTrace throw when their field is blank
        // or missing.
        resetOnOff();
        resetOffRule();
        resetTrace();
        resetInterval();
        resetAuditDataSrc();
        resetSecCheck();
        resetUserModified();
        resetRMModifiedOn();
        resetClearCache();
    }

    /**
     * reset _SecurityIsOff 
     * @throws LocalizedException
     */
    private void resetOnOff() throws LocalizedException {
        // Only "OFF", in any case, turns checking off; any other non-blank value, such as "on" or
        // "x", leaves it on.
        String tmpObj = (String) getProperty(_instName, "SECURITY_CHECKING");
        if (tmpObj == null || tmpObj.trim().equals("")) {
            throw new LawsonSecurityException("util", "NO_SECURITY_CHECKING", null);
        }
        _SecurityIsOff = tmpObj.equalsIgnoreCase("OFF") ? true : false;    
    }

    /**
     * 
     * @throws LocalizedException
     */
    private void resetOffRule() throws LocalizedException {
        // Only "ALL_ACCESS", in any case, sets _AllowAll; every other non-blank value clears it,
        // and a blank or missing value throws.
        String tmpObj = (String) getProperty(_instName, "CHECKING_OFF_RULE");
        if (tmpObj == null || tmpObj.trim().equals("")) {
            throw new LawsonSecurityException("util", "NO_CHECKING_OFF_RULE", null);
        }
        _AllowAll = tmpObj.equalsIgnoreCase("ALL_ACCESS") ? true : false;  
    }

    /**
     * 
     * @throws LocalizedException
     */
    private void resetTrace() throws LocalizedException {
       // A blank or missing TRACE throws; otherwise setTrace turns tracing on only for "ON".
       String tmpObj = (String) getProperty(_instName, "TRACE");
        if (tmpObj == null || tmpObj.trim().equals("")) {
            throw new LawsonSecurityException("util", "NO_TRACE", null);
        }
        setTrace(tmpObj);
    }

    /**
     * 
     * @throws LocalizedException
     */
    private void resetInterval() throws LocalizedException {
        String tmpObj = (String) getProperty(_instName, "CACHING_INTERVAL");
        if (tmpObj == null || tmpObj.trim().equals("")) {
            // The setting is in seconds and is stored in milliseconds. A blank or missing value
            // gives 900 s, that is 900,000 ms, and "60" gives 60,000 ms.
            _CacheInterval = new Long(900) * 1000;
        } else {
            _CacheInterval = new Long(tmpObj) * 1000; 
            // The allowed range is 0 to 86,400,000 ms, that is 0 to 86,400 seconds. "-5" becomes
            // -5,000 and throws, reporting the millisecond value. A non-numeric string makes the
            // Long constructor throw NumberFormatException before this check.
            if (_CacheInterval < 0 || _CacheInterval > 86400000) {
                throw new LawsonConfigurationException(LawsonConfigurationException.INCORRECT_CACHE_INTERVAL, 
                        new String[] {Long.toString(_CacheInterval)});
            }
        }      
    }

    /**
     * 
     * @throws LocalizedException
     */
    private void resetAuditDataSrc() throws LocalizedException {
        // A missing value defaults to LDAP. A present value is only trimmed, so an all-blank value
        // becomes an empty string rather than the default.
        String tmpObj = (String) getProperty("AUDIT_DATASRC");
        if (tmpObj == null) {
            _AuditDataSrc = "LDAP";
        } else {
            _AuditDataSrc = tmpObj.trim();           
        }
    }

    /**
     * 
     * @throws LocalizedException
     */
    private void resetSecCheck() throws LocalizedException {
        // Without a SEC-CHK section, for example when its entry was missing at load time, the
        // previous data-source and category tables are left as they were.
        final Hashtable secCheckSection = (Hashtable) getSection(getSecCheck());
        if (secCheckSection != null) {
            setDataSrcAndCatStatus(secCheckSection);
        }
    }

    /**
     * 
     * @throws LocalizedException
     */
    private void resetUserModified() throws LocalizedException {
        // Unlike resetOnOff, a blank or missing value here is not an error and maps to 0; the
        // other two timestamp resets below follow the same rule.
        String tmpObj = (String) getProperty("USERMODIFIED");  
        if (tmpObj == null || tmpObj.trim().equals("")) { 
            _UserModifiedOn = 0;
        } else {
            _UserModifiedOn = Double.parseDouble(tmpObj);
        }
    }

    /**
     * 
     * @throws LocalizedException
     */
    private void resetRMModifiedOn() throws LocalizedException {
        final String tmpObj = (String) getProperty("RM_MODIFIED_ON");  
        if (tmpObj == null || tmpObj.trim().equals("")) { 
            _RMModifiedOn = 0;
        } else {
            _RMModifiedOn = Double.parseDouble(tmpObj);
        }
    }

    /**
     * 
     * @throws LocalizedException
     */
    private void resetClearCache() throws LocalizedException {
        final String tmpObj = (String) getProperty("CLEAR_CACHE_REQUEST");  
        if (tmpObj == null || tmpObj.trim().equals("")) { 
            _ClearCacheRequest = 0;
        } else {
            _ClearCacheRequest = Double.parseDouble(tmpObj);
        }
    }
           
    /**
     * 
     * @param cfgTrace
     */
    private void setTrace(final Object cfgTrace) {
        // Any value other than "ON" in any case, including "OFF" or a misspelling, turns tracing
        // off.
        if (cfgTrace.toString().equalsIgnoreCase("ON")) {
            PersistenceMgr.setCTracingOnOff(true);
        } else {
            PersistenceMgr.setCTracingOnOff(false);
        }
    }

    /**
     * Given a Hashtable of targets, set values for them
     */
    private void setDataSrcAndCatStatus(final Hashtable secCheckSection) {
        // Both tables are cleared first, so a section with no keys of one kind leaves that table
        // null rather than empty.
        this._dataSrcSecStatus = null;
        this._catSrcSecStatus = null;     
        Hashtable tmpCat = null;     
        for (final Iterator it = secCheckSection.keySet().iterator(); it.hasNext();) {
            final String name = (String) it.next();
            final String val = (String) secCheckSection.get(name);
            final int idx;
            // Example: key "DS1" with value "ON" goes into _dataSrcSecStatus as DS1 -> ON.
            // "DS1$_$CAT2" splits at index 3 into data source "DS1" and category "CAT2" and is
            // stored as _catSrcSecStatus DS1 -> {CAT2 -> value}. Only the first "$_$" splits, so
            // "A$_$B$_$C" gives category "B$_$C".
            if ((idx = name.indexOf("$_$")) == -1) {
                // no delim means dataSrcSecStatus rule
                if (this._dataSrcSecStatus == null) {
                    this._dataSrcSecStatus = new Hashtable();
                }
                this._dataSrcSecStatus.put(name, val);
            } else {
                // found delim means catSrcSecStatus rule
                if (this._catSrcSecStatus == null) {
                    this._catSrcSecStatus = new Hashtable();
                }
                final String dsName = name.substring(0, idx);
                final String catName = name.substring(idx + "$_$".length());
                // get inner hashtable catSrcStatus and put value
                tmpCat = (Hashtable) this._catSrcSecStatus.get(dsName);
                if (tmpCat == null) {
                    tmpCat = new Hashtable();
                }
                tmpCat.put(catName, val);
                // put inner hashtable catSrcSecStatus
                this._catSrcSecStatus.put(dsName, tmpCat);
            }
        }
    }

    /**
     * Generic function to close a dircontext
     */
    private void closeContext() throws LawsonSecurityException {
        // Each call must match one earlier getContext. With two readers active, the first close
        // takes the count from 2 to 1, and only the second closes the connection and drops it.
        synchronized (this) {
            try {
                _count--;
                if (_count == 0) {
                    _context.close();
                    _context = null;
                }
            } catch (final NamingException e) {
                throw new LawsonSecurityException("security", LawsonSecurityException.LDAPEXCEPTION, 
                        new String[] {e.getMessage()});
            }
        }
    }

    /**
     * Generic function to get a dircontext
     */
    private InitialDirContext getContext() throws LocalizedException {
        synchronized (this) {
            // The connection is created lazily on first use and reused by every caller until the
            // count returns to zero.
            if (_context == null) {
                this._context = (InitialDirContext) PersistenceMgr.instance().getSecurityConnection();
            }
            _count++;
        }
        return _context;   
    }

    /**
     * Method to modify category and field with the correct data
     * 
     * @param category
     *        String new category
     * @param fldName
     *        String new fldName
     * @param fldValue
     *        String new fldValue
     * @param desc
     *        String new desc
     * @throws LocalizedException
     */
    private void updateEntry(final String category, final String fldName, String fldValue, final String desc, final String curUser, 
            final InitialDirContext context) throws LocalizedException {
        // fields in _excludes are only kept locally, not written to LDAP
        if (_excludes.contains(fldName)) {
            _saveUpdate(category, fldName, fldValue, desc, curUser);
            return;
        }
        try {    
            // With a null context nothing is written to the directory, but the value is still
            // saved locally below.
            if (context != null) {
                // An empty value is replaced by a single space, and that space, not the empty
                // string, is also what _saveUpdate stores locally.
                if (fldValue.equalsIgnoreCase("")) {
                    fldValue = " ";
                }
                final ModificationItem[] mods = new ModificationItem[1];
                // Replace sets the entry's value attribute to exactly this one value, discarding
                // any earlier values.
                mods[0] = new ModificationItem(DirContext.REPLACE_ATTRIBUTE,
                        new BasicAttribute("lwsnLSAttrValue", fldValue));
                context.modifyAttributes("cn=" + fldName + ",cn=" + category
                        + ",cn=SECURITY,cn=Configuration,o=lwsnSecData" + ","
                        + this._rootDN, mods);
            }
        } catch (final NameNotFoundException e) {
            // Create the entry since it doesn't exist yet
            try {
                // The new entry goes under cn=<category>, which as its LDAP parent must already
                // exist; addCFG in modGUSCFG is what creates it when missing.
                final Attributes myAttrs = new BasicAttributes(true);
                myAttrs.put("cn", fldName);
                myAttrs.put("lwsnLSAttrValue", fldValue);
                final Attribute objclass1 = new BasicAttribute("objectclass");
                objclass1.add("lwsnLSConfig");
                myAttrs.put(objclass1);
                context.createSubcontext("cn=" + fldName + ",cn=" + category
                            + ",cn=SECURITY,cn=Configuration,o=lwsnSecData"
                            + "," + this._rootDN, myAttrs);
            } catch (final NamingException e1) {
                throw new LawsonSecurityException("security", 
                        LawsonSecurityException.LDAPEXCEPTION, new String[] {e1.getMessage()});
            }
        } catch (final NamingException e) {
            throw new LawsonSecurityException("security", 
                    LawsonSecurityException.LDAPEXCEPTION, new String[] {e.getMessage()});
        }
        // Reached after a successful replace or create, and also when no context was given.
        _saveUpdate(category, fldName, fldValue, desc, curUser);
    }

    /**
     * Method to update the local Hashtable with updated config information
     * 
     * @param category
     * @param fldName
     * @param fldValue
     * @param desc
     * @param curUser
     * @throws LocalizedException
     */
    private void _saveUpdate(final String category, final String fldName, final String fldValue, final String desc, final String curUser) throws LocalizedException {
        // Before the first successful load there is no local table to update, so only the
        // directory changes.
        if (this._input == null) {
            return;
        }
        final Hashtable cur = (Hashtable) getSection(category);
        // The matching derived field is then recomputed, so the in-memory flags follow the new
        // value without waiting for the next reload.
        replaceProperty(cur, fldName, fldValue);
        if (fldName.equals("SECURITY_CHECKING")) {
            resetOnOff();        
        } else if (fldName.equals("CHECKING_OFF_RULE")) {
            resetOffRule();
        } else if (fldName.equals("TRACE")) {
            resetTrace();
        } else if (fldName.equals("CACHING_INTERVAL")) {
            resetInterval();
        } else if (fldName.equals("AUDIT_DATASRC")) {
            resetAuditDataSrc();
        } else if (fldName.equals("USERMODIFIED")) {
            resetUserModified();
        } else if (fldName.equals("RM_MODIFIED_ON")) {
            resetRMModifiedOn();
        } else if (fldName.equals("CLEAR_CACHE_REQUEST")) {
            resetClearCache();
        }
        // Any change to a SEC-CHK key rebuilds both data-source and category tables from the whole
        // section. Logging changes in other sections refresh the default logger from this
        // configuration.
        if (category.equals(getSecCheck())) {
            resetSecCheck();
        } else if (fldName.equals("LOGGING_LEVEL") || fldName.equals("LOGGING_USERS")) {
            LSLogger.updateDefaultLoggerFromConfig(this);
        }
    }

    /**
     * Method to add a server_config instance if it doesn't exist
     * 
     * @param srvInst
     * @throws LocalizedException
     */
    private void addCFG(final String srvInst, final InitialDirContext context) throws LocalizedException {
        boolean found = false;
        try {
            String[] attrIDs = new String[2];
            attrIDs[0] = "cn";
            attrIDs[1] = "lwsnLSAttrValue";
            final SearchControls ctls = new SearchControls();
            ctls.setReturningAttributes(attrIDs);
            ctls.setSearchScope(SearchControls.SUBTREE_SCOPE);
            // Create the cn=<instName> entries if they don't already exist
            String filter = "(lwsnLSAttrValue=Security Configuration)";
            // Subtree search from o=lwsnSecData for any entry whose value is "Security
            // Configuration". If none is found, the cn=SECURITY container is treated as absent and
            // is created together with its SEC-CHK child.
            NamingEnumeration myEnum = context.search("o=lwsnSecData"
                    + "," + this._rootDN, filter, ctls);
            // if the cn=SECURITY entry doesn't exist create it
            if (!myEnum.hasMore()) {
                Attributes myAttrs = new BasicAttributes(true);
                myAttrs.put("cn", "SECURITY");
                myAttrs.put("lwsnLSAttrValue", "Security Configuration");
                Attribute objclass = new BasicAttribute("objectclass");
                objclass.add("lwsnLSConfig");
                myAttrs.put(objclass);
                // If cn=SECURITY exists with a different value, this create raises
                // NameAlreadyBoundException. That exception ends the method through the handler at
                // its end, before srvInst is checked.
                context.createSubcontext("cn=SECURITY,cn=Configuration,o=lwsnSecData"
                        + "," + this._rootDN, myAttrs);
                //create the SEC-CHK config row
                myAttrs = new BasicAttributes(true);
                myAttrs.put("cn", "SEC-CHK");
                myAttrs.put("lwsnLSAttrValue", "security checking on off by category");
                objclass = new BasicAttribute("objectclass");
                objclass.add("lwsnLSConfig");
                myAttrs.put(objclass);
                context.createSubcontext(
                        "cn=SEC-CHK,cn=SECURITY,cn=Configuration,o=lwsnSecData"
                        + "," + this._rootDN, myAttrs);             
            }
            // Now search for the <srvInst> entry
            attrIDs = new String[1];
            attrIDs[0] = "cn";
            ctls.setReturningAttributes(attrIDs);
            // One-level scope lists only the direct children of cn=SECURITY, returning just their
            // cn attribute.
            ctls.setSearchScope(SearchControls.ONELEVEL_SCOPE);
            filter = "(objectclass=lwsnLSConfig)";
            myEnum = context.search("cn=SECURITY,cn=Configuration,o=lwsnSecData"
                    + "," + this._rootDN, filter, ctls);
            while (myEnum.hasMore() && !found) {
                final SearchResult sr = (SearchResult) myEnum.next();
                final Attributes myAttrs = sr.getAttributes();
                final NamingEnumeration idEnum = myAttrs.getIDs();
                while (idEnum.hasMore()) {
                    final Attribute objclass = myAttrs.get((String) idEnum
                            .next());
                    // contains checks whether srvInst is one of the attribute's values; the first
                    // match ends both loops.
                    if (objclass.contains(srvInst)) {
                        // we found the entry
                        found = true;
                        break;
                    }
                }
            }
            // Creates cn=<srvInst> as the section container that updateEntry writes its field
            // entries under.
            if (!found) {
                final Attributes myAttrs = new BasicAttributes(true);
                myAttrs.put("cn", srvInst);
                myAttrs.put("lwsnLSAttrValue", "server config instance");
                final Attribute objclass = new BasicAttribute("objectclass");
                objclass.add("lwsnLSConfig");
                myAttrs.put(objclass);
                context.createSubcontext("cn=" + srvInst
                        + ",cn=SECURITY,cn=Configuration,o=lwsnSecData"
                        + "," + this._rootDN, myAttrs);
            }
        } catch (final NameAlreadyBoundException e) {
            // We can ignore a AlreadyBound error
        } catch (final NamingException e) {
            throw new LawsonSecurityException("security", 
                    LawsonSecurityException.LDAPEXCEPTION, new String[] {e.getMessage()});
        }
    }

    /**
     * Retrieve the LDAP root to hang the LSF LDAP tree on
     */
    private void setRootDN() {
        try {
            // Every DN in this class ends with _rootDN, so it must be set before any directory
            // access. An exception or a null root both fall back to the default below.
            this._rootDN = LawsonAuthentication.getRootDn();  
        } catch (final LSFSecurityAuthenException e) {
            // fall back to the default root below
        } finally {
            if (_rootDN == null) {
                _rootDN = "o=lwsnRMMetaRoot";
            }
        }
    }

    /**
     * Various private class variables
     */
    private String _rootDN = null;
    /**
     * Field names on this list are kept only in the local table by updateEntry and _saveUpdate,
     * never written to the directory.
     */
    private static ArrayList _excludes = null;

    /**
     *  Static block to load _excludes  
     */
    static {
        _excludes = new ArrayList();
        _excludes.add("SERVER_ADDR");
        _excludes.add("SERVER_PORT");
        _excludes.add("TRACE_DIR");
        _excludes.add("LOG_DIR");
        _excludes.add("LAWDIR");
        _excludes.add("ROOTDN");
    }
    
    /**
     * The shared connection used by every directory call in this class; it and _count are updated
     * together while synchronized on this instance.
     */
    private InitialDirContext _context = null; 
    /**
     * Number of getContext calls not yet matched by closeContext.
     */
    private int _count = 0;

    public HashMap getConfig(final String category) throws GeneralLawsonSecurityException {
        return null;
    }

    public void setUserModifiedOn(final double userModifiedOn) {
    }

}   // end_class
