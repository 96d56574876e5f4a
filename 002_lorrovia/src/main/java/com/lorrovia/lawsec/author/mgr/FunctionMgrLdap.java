/*
 * Reads, caches, adds and deletes function definitions. Each function is stored as an LDAP entry
 * in one container under the configured root DN, with its arguments stored as child entries. One
 * shared instance is built on first use and serves all callers. Every lookup first tries a static
 * two-level map, from category to function name to FuncDef. That map is guarded by one lock with a
 * double-checked pattern, so only a miss searches the directory. Reads turn each entry's
 * attributes into a FuncDef whose arguments come back in position order; adding writes the
 * function entry before its argument children, and deleting removes the children before the parent
 * and then empties the cache when anything was removed.
 */
package com.lorrovia.lawsec.author.mgr;

import com.lorrovia.lawrm.util.RMSearchAbstracter;
import com.lorrovia.lawsec.author.runtime.LawsonSecurityException;
import com.lorrovia.lawsec.interfaces.LSFConfiguration;
import com.lorrovia.lawsec.util.LawsonExecutionException;
import com.lorrovia.lawsec.util.LocalizedException;
import com.lorrovia.lawsec.util.Util;
import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import javax.naming.Binding;
import javax.naming.Context;
import javax.naming.NameAlreadyBoundException;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;
import javax.naming.ldap.Rdn;

/**
 * Function's manager for LDAP related operations.  Implementation.
*/
public class FunctionMgrLdap implements FunctionMgr
{
///////////////////////////////////////////////////////////////////////////////
// CONSTANTS
///////////////////////////////////////////////////////////////////////////////

    /** What string for file. */
public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/author/mgr/Attic/FunctionMgrLdap.java,v 1.6.6.1.2.1 2008/02/26 22:15:36 builder Exp $";


///////////////////////////////////////////////////////////////////////////////
// Constructors
///////////////////////////////////////////////////////////////////////////////

    /**
     * Get the singleton instance of this class.  A user cannot construct this class directly.
     * @param config Configuration for this build.
    */
    protected static FunctionMgrLdap instance(LSFConfiguration config)
    {
        // The first check runs without the lock. Because s_instance is volatile, a thread that
        // sees it non-null also sees the fully built instance. Only the first call's config is
        // used; later calls return the existing instance and ignore their argument, so the root DN
        // is read once for the life of the class.
        if (s_instance == null)
        {
            // Double check lock.
            synchronized (FunctionMgrLdap.class)
            {
                // Checked again inside the lock because another thread may have built the instance
                // between the first check and taking the lock. Without this second check two
                // instances could be constructed, each rewriting the shared root DN.
                if (s_instance == null)
                {
                    s_instance = new FunctionMgrLdap(config);
                }
            }
        }

        return s_instance;
    }

    /**
     * Constructor for this class.
     * @param config Configuration for this build.
    */
    private FunctionMgrLdap(LSFConfiguration config)
    {
        // _rootDN is static, so the value read here is used by every DN this class builds, for
        // every caller.
        try {
            _rootDN = (String)config.getProperty("ROOTDN");
        }
        catch (GeneralLawsonSecurityException e) {
             // The early return still runs the finally block below, so a configuration error
             // leaves the default root DN in place rather than null.
             return;
        }
        finally {
            // Covers both a null property value and a failed read, so every DN built later ends in
            // a usable root. Example: with no value, the function container becomes
            // cn=FunctionDef,o=lwsnSecData,o=lwsnRMMetaRoot.
            if (_rootDN == null) {
                _rootDN = "o=lwsnRMMetaRoot";
            }
        }
    }


///////////////////////////////////////////////////////////////////////////////
// FunctionMgr methods
///////////////////////////////////////////////////////////////////////////////

    /**
     * Get a FuncDef from the directory.
     *
     * @param context Connections.
     * @param funcName Function name.
     * @return FuncDef for funcName.
     * @exception LocalizedException Exception from directory manager if
     *            cannot read from directory.
    */
    public FuncDef getFunction(PersistenceContext context, String funcName) throws LocalizedException
    {
        // A null name is rejected before any cache or directory access. The exception carries the
        // text funcName=null as its only argument.
        if (funcName == null)
        {
            throw new LawsecMgrException(LawsecMgrException.NO_FUNC_NAME, new String[]{"funcName=null"});

        }

        // Get FuncDef from cache or create a new one.
        String category = "DEFAULT";
        // Single lookups are always cached under the fixed category DEFAULT, whatever category the
        // directory entry has. They share the outer cache map with the per-category lists but fill
        // their own inner map.
        Object funcDef = getFuncDefFromCache(category, funcName);

        // A hit returns without taking the lock. A miss falls through to the locked path, and so
        // does a read made while another thread has the cache mid-update.
        if (funcDef == null)
        {
            // Double check lock: (don't sync the whole method; just this piece)
            synchronized (_funcDefCacheLock)
            {
                // Every cache writer in this class runs under this same lock, so no update can be
                // in progress here and this second read sees the real cache state. The lock is
                // reentrant, so the nested synchronized block in getFuncDefFromCache does not
                // block.
                if ( (funcDef = getFuncDefFromCache(category, funcName)) == null)
                {
                    // The directory load runs while holding the single global lock, so loads for
                    // different names and categories run one after another. A load that finds
                    // nothing throws before the put, so an unknown name is never cached and the
                    // next call searches again.
                    funcDef = newFuncDef(funcName, context);
                    setFuncDefInCache(category, funcName, funcDef);
                }
            }
        }

        // The returned FuncDef is the cached object itself and is shared with every later caller
        // asking for the same name.
        return (FuncDef)funcDef;
    }

    /**
     * Get a FuncDef from the cache.
     *
     * @param category Category map to search.
     * @param funcName Function name of FuncDef to get.
     * @return Cached FuncDef or null if not in cache.
    */
    private Object getFuncDefFromCache(String category, String funcName)
    {
        // While a writer has the flag cleared, this lookup reports a miss instead of reading maps
        // that may be half changed. Callers then retry under the lock.
        if (!_fFuncDefCacheDone)
        {
            return null;
        }

        // Try to get cache for category; the maps are read under the lock that guards their writes
        synchronized (_funcDefCacheLock)
        {
            HashMap catFuncDefCache = null;

            if (_funcDefCache != null)
            {
                // Each value of the outer map is a HashMap from name to FuncDef. Both the
                // single-function path and the category loads store HashMaps here, which this cast
                // relies on.
                catFuncDefCache = (HashMap)_funcDefCache.get(category);
            }

            // Try to get FuncDef for function name
            if (catFuncDefCache != null)
            {
                // Null is returned both when the category map is absent and when the name is not
                // in it, so the caller cannot tell the two cases apart.
                return catFuncDefCache.get(funcName);
            }
        }

        return null;
    }

    /**
     * Update a FuncDef in the cache.
     *
     * @param category Category map to search.
     * @param funcName Function name of FuncDef to set.
     * @param funcDef FuncDef to cache.
    */
    private void setFuncDefInCache(String category, String funcName, Object funcDef)
    {
        // Callers hold _funcDefCacheLock. Clearing the flag makes unlocked readers report a miss
        // and go to the locked path until this update ends.
        _fFuncDefCacheDone = false;

        // Make sure cache for category exists
        HashMap catFuncDefCache = null;

        // The outer map is created lazily, on the first write of any kind.
        if (_funcDefCache == null)
        {
            _funcDefCache = new HashMap();
        }

        catFuncDefCache = (HashMap)_funcDefCache.get(category);

        // A missing category map is created and registered before the put, so the first function
        // cached under DEFAULT creates that map. An existing entry for the same name is replaced.
        if (catFuncDefCache == null)
        {
            catFuncDefCache = new HashMap();
            _funcDefCache.put(category, catFuncDefCache);
        }

        // Replace FuncDef for function name.
        catFuncDefCache.put(funcName, funcDef);
        _fFuncDefCacheDone = true;
    }

    /**
     * Delete a FuncDef in the cache.
     *
     * @param category Category map to search.
     * @param funcName Function name of FuncDef to set.
    */
    private void deleteFuncDefFromCache(String category, String funcName)
    {
        // Uses the same flag protocol as setFuncDefInCache; callers hold the lock.
        _fFuncDefCacheDone = false;

        // Get cache for category
        HashMap catFuncDefCache = null;

        if (_funcDefCache != null)
        {
            catFuncDefCache = (HashMap)_funcDefCache.get(category);

            if (catFuncDefCache != null)
            {
                // Remove FuncDef for function name
                catFuncDefCache.remove(funcName);

                // An emptied category map is dropped, so a later getCategoryFuncsFromCache sees a
                // miss and reloads that category instead of returning an empty map. Example:
                // category A holding only F; deleting F removes A from the outer map.
                if (catFuncDefCache.size() == 0)
                {
                    _funcDefCache.remove(category);
                }
            }
        }

        _fFuncDefCacheDone = true;
    }


    /**
     * Create a new FuncDef from the directory.
     *
     * @param context Connections.
     * @param funcName Function name.
     * @return FuncDef for funcName.
     * @exception LocalizedException Exception from directory manager if
     *            cannot read from directory.
    */
    private FuncDef newFuncDef(String funcName, PersistenceContext context) throws LocalizedException
    {
        String[] objectclsrec = null;
        ArrayList args = null;
        ArrayList args1 = null;
        FuncDef funcDef = null;

        try {
            // The security connection is expected to be an InitialDirContext; any other type fails
            // here with ClassCastException.
            InitialDirContext ctx = (InitialDirContext)context.getSecurityConnection();

            String[] attrIDs = { "cn","lwsnLSFuncName", "description", "lwsnLSFuncCategory", "lwsnLSLang", "lwsnLSReturnType", "lwsnLSFuncText", "lwsnLSToolTip", "lwsnLSProfType", "lwsnLSXMLText", "lwsnLSModifiedBy", "lwsnLSModifiedOn", "lwsnLSCreatedBy", "lwsnLSCreatedOn" };

            SearchControls ctls = new SearchControls();
            ctls.setReturningAttributes(attrIDs);
            // One-level scope returns only the direct children of the container, that is the
            // function entries. Their argument entries sit one level further down and are not
            // returned.
            ctls.setSearchScope(SearchControls.ONELEVEL_SCOPE);

            // The name is escaped so that characters such as * or ( match literally. Example: the
            // name a*b gives the filter (lwsnLSFuncName=a\2ab).
            String filter = "(lwsnLSFuncName=" + escapeFilterValue(funcName) + ")";
            // Searches go through RMSearchAbstracter with PAGESIZE results per page. The searcher
            // is handed back to Util after the results have been read.
            RMSearchAbstracter rmsa = new RMSearchAbstracter(ctx, PAGESIZE);
            // The base DN is built only from constant parts and the root DN, so only the filter
            // needs escaping here.
            NamingEnumeration myEnum = rmsa.search("cn=FunctionDef,o=lwsnSecData,"+_rootDN, filter, ctls);

                // Only the first matching entry is used; any further entries with the same name
                // are ignored.
                if (myEnum.hasMore()) {
                   SearchResult sr = (SearchResult)myEnum.next();
                   Attributes answer = sr.getAttributes();

                   //lwsnLSFuncDef objectclass has the following attributes
                   String funcname = "";
                   String funccategory = "";
                   String desc = "";
                   String funclang = "";
                   String funcrettype = "";
                   String funcruletext = "";
                   String funcxmltext = "";
                   String functooltip = "";
                   String mon = "";
                   String mby = "";
                   String con = "";
                   String cby = "";

                   // Attribute IDs are compared ignoring case, so lwsnLSreturnType and
                   // lwsnLStoolTip match the attributes requested as lwsnLSReturnType and
                   // lwsnLSToolTip. An attribute absent from the entry leaves its field as an
                   // empty string, and only one value of each attribute is kept.
                   NamingEnumeration ae = answer.getAll();
                   while (ae.hasMore())
                   {
                       Attribute attr = (Attribute)ae.next();
                       if (attr.getID().equalsIgnoreCase("description")) desc = attr.get().toString();
                       else if (attr.getID().equalsIgnoreCase("lwsnLSFuncName")) funcname = attr.get().toString();
                       else if (attr.getID().equalsIgnoreCase("lwsnLSFuncCategory")) funccategory = attr.get().toString();
                       else if (attr.getID().equalsIgnoreCase("lwsnLSLang")) funclang = attr.get().toString();
                       else if (attr.getID().equalsIgnoreCase("lwsnLSreturnType")) funcrettype = attr.get().toString();
                       else if (attr.getID().equalsIgnoreCase("lwsnLStoolTip")) functooltip = attr.get().toString();
                       else if (attr.getID().equalsIgnoreCase("lwsnLSFuncText")) funcruletext = attr.get().toString();
                       else if (attr.getID().equalsIgnoreCase("lwsnLSXMLText")) funcxmltext = attr.get().toString();
                       else if (attr.getID().equalsIgnoreCase("lwsnLSModifiedBy")) mby = attr.get().toString();
                       else if (attr.getID().equalsIgnoreCase("lwsnLSModifiedOn")) mon = attr.get().toString();
                       else if (attr.getID().equalsIgnoreCase("lwsnLSCreatedBy")) cby = attr.get().toString();
                       else if (attr.getID().equalsIgnoreCase("lwsnLSCreatedOn")) con = attr.get().toString();
                   }

                   // The values pass through a fixed 12-slot array before reaching the setters.
                   // Slot 8 holds the created-on value and is stored as the compiled-on date;
                   // addFunction writes its compiled-on value back into lwsnLSCreatedOn, so the
                   // two stay paired.
                   objectclsrec = new String[12];
                   objectclsrec[0] = funcname;
                   objectclsrec[1] = funcrettype;
                   objectclsrec[2] = desc;
                   objectclsrec[3] = functooltip;
                   objectclsrec[4] = funccategory;
                   objectclsrec[5] = funcruletext;
                   objectclsrec[6] = funcxmltext;
                   objectclsrec[7] = funclang;
                   objectclsrec[8] = con;
                   objectclsrec[9] = mby;
                   objectclsrec[10] = mon;
                   objectclsrec[11] = cby;
                   funcDef = new FuncDef();
                   funcDef.setName(objectclsrec[0]);
                   funcDef.setReturnType(objectclsrec[1]);
                   funcDef.setDesc(objectclsrec[2]);
                   funcDef.setTip(objectclsrec[3]);
                   funcDef.setCategory(objectclsrec[4]);
                   funcDef.setText(objectclsrec[5]);
                   funcDef.setXmlText(objectclsrec[6]);
                   funcDef.setLang(objectclsrec[7]);
                   funcDef.setCompiledOn(objectclsrec[8]);
                   funcDef.setModifiedBy(objectclsrec[9]);
                   funcDef.setModifiedOn(objectclsrec[10]);
                   funcDef.setCreatedBy(objectclsrec[11]);

                    args = null;
                    // args1 is built by positional insertion, which relies on getArgsForFunction
                    // returning its records in ascending position order.
                    args1 = new ArrayList();
                    // Records come back ordered by their numeric position. Record slots are 1 name,
                    // 2 position, 3 type, 4 description and 5 tool tip.
                    args = getArgsForFunction(ctx, funcName); //add the args to the funcdef object

                    for (int i=0;i<args.size();i++)
                    {
                        String[] record = (String[])args.get(i);
                        // The position is handed to FuncArgDef as the stored string. It is parsed
                        // again below only to choose the insertion index.
                        FuncArgDef arg = new FuncArgDef(record[1], record[2], record[3], record[4], record[5]);
                        Integer intpos = new Integer(record[2]);
                        // Position p goes to index p-1, which works because records arrive in
                        // ascending order: positions 1, 2 and 3 go to indexes 0, 1 and 2.
                        // Positions must run from 1 without gaps. With positions 1 and 3, the
                        // second insert asks for index 2 in a one-element list, and ArrayList
                        // throws IndexOutOfBoundsException.
                        if(intpos.intValue() > 0 )
                        {
                           args1.add((intpos.intValue()-1), arg);
                        }
                        else
                        {
                           // A position of zero or below is inserted at index 0 of the list as it
                           // stands when that record is read.
                           args1.add(0, arg);
                        }
                    }
                     if (args1 != null) funcDef.setArgs(args1);

                     funcDef.getFunctText();
                }
            Util.releaseRMSearchAbstracter(rmsa);

        } catch (NamingException e) {
             // Any directory error is rethrown as LawsonSecurityException with code LDAPEXCEPTION
             // and the original message as its only argument. The original exception type is not
             // passed on.
             throw new LawsonSecurityException(LawsonSecurityException.LDAPEXCEPTION,new String[] { e.getMessage() });
        }

        // No matching entry leaves funcDef null, which is reported as NO_FUNC_NAME with the
        // requested name as argument.
        if (funcDef == null)
        {
            throw new LawsecMgrException(LawsecMgrException.NO_FUNC_NAME, new String[]{funcName});
        }

        return funcDef;
    }

    /**
     *
     * @param   ctx Security connection.
     * @param   funcName FuncName.
     * @return  ArrayList of argument definition objects.
     * @exception   LawsonSecurityException
     */

    private ArrayList getArgsForFunction(InitialDirContext ctx, String funcName) throws LocalizedException
    {
        // Returns String[] records, not FuncArgDef objects, and callers convert them. Slot 0 holds
        // the function name read from the argument entry; slot 6 is left null here.
        ArrayList lst1 = new ArrayList(0);
        // args are sorted based on arg position, keyed on its integer
        // value so that position 10 comes after position 2
        TreeMap map = new TreeMap();

        try {

            String[] attrIDs = {"cn", "lwsnLSArgName", "description", "lwsnLSArgPos", "lwsnLSArgType", "lwsnLSFuncName", "lwsnLSToolTip"};

            SearchControls ctls = new SearchControls();
            ctls.setReturningAttributes(attrIDs);
            ctls.setSearchScope(SearchControls.ONELEVEL_SCOPE);

            // Argument entries sit one level below their function entry. The filter also requires
            // the function-name attribute to match and an argument name to be present.
            String filter = "(&(lwsnLSFuncName=" + escapeFilterValue(funcName) + ")(lwsnLSArgName=*))";
            RMSearchAbstracter rmsa = new RMSearchAbstracter(ctx, PAGESIZE);
            // The name is DN-escaped for the base and filter-escaped for the filter, because the
            // two syntaxes treat different characters as special: a comma in a DN, an asterisk in
            // a filter.
            NamingEnumeration myEnum = rmsa.search("cn="+escapeDnValue(funcName)+",cn=FunctionDef,"+"o=lwsnSecData"+","+_rootDN, filter, ctls);

            // Entries may arrive in any order; the final order comes from the TreeMap, not from
            // the directory.
            while (myEnum.hasMore()) {
               SearchResult sr = (SearchResult)myEnum.next();
               Attributes answer = sr.getAttributes();

               String argname = "";
               String desc = "";
               String argpos = "";
               String argfuncname = "";
               String argtyp = "";
               String argtip = "";

               NamingEnumeration ae = answer.getAll();
               while (ae.hasMore())
               {
                   Attribute attr = (Attribute)ae.next();
                   // As in the function reads, IDs are matched ignoring case, a missing attribute
                   // stays an empty string, and only one value of each attribute is kept.
                   if (attr.getID().equalsIgnoreCase("description")) desc = attr.get().toString();
                   else if (attr.getID().equalsIgnoreCase("lwsnLSArgName")) argname = attr.get().toString();
                   else if (attr.getID().equalsIgnoreCase("lwsnLSArgType")) argtyp = attr.get().toString();
                   else if (attr.getID().equalsIgnoreCase("lwsnLSArgPos")) argpos = attr.get().toString();
                   else if (attr.getID().equalsIgnoreCase("lwsnLSFuncName")) argfuncname = attr.get().toString();
                   else if (attr.getID().equalsIgnoreCase("lwsnLSToolTip")) argtip = attr.get().toString();
               }

                // The record is then keyed on its position parsed as an Integer. An entry whose
                // position is missing or not a decimal integer makes that parse throw
                // NumberFormatException, which is not a NamingException and so leaves this method
                // unwrapped.
                String[] record = new String[7];
                record[0] = argfuncname;
                record[1] = argname;
                record[2] = argpos;
                record[3] = argtyp;
                record[4] = desc;
                record[5] = argtip;

                if (record[0] != null && record[1] != null)
                {
                    // Keyed on the position number, so two arguments with the same position keep
                    // only the one read last.
                    map.put(new Integer(record[2]),record);
                }

            }
            Util.releaseRMSearchAbstracter(rmsa);
        } catch (NamingException e) {
             // A missing function entry, used as the search base, also ends up here as
             // LDAPEXCEPTION.
             throw new LawsonSecurityException(LawsonSecurityException.LDAPEXCEPTION,new String[] { e.getMessage() });
        }


        // TreeMap iterates in ascending key order, so the list is sorted by position compared as
        // numbers.
        Iterator it = map.values().iterator();
        while(it.hasNext())
        {
           Object value = it.next();
           lst1.add(value);
        }

        // A function with no argument entries yields an empty list.
        return lst1;
    }

    /**
     * Get a list of functions for a category.
     *
     * @param context Context for this call.
     * @param category Category for function set.
     * @return Functions in category.
     * @throws LocalizedException Error from persistence system.
     */
    public Map getFunctionsForCategory(PersistenceContext context, String category) throws LocalizedException
    {
        // Null is rejected with BAD_FUNCTION_CAT. The category is used exactly as given, without
        // upper-casing, both as the cache key and in the directory filter.
        if (category == null)
        {
            throw new LawsecMgrException(LawsecMgrException.BAD_FUNCTION_CAT, new String[]{"category=null"});
        }

        // Get Funcions for category from cache or create list for that category.
        Object catFuncs = getCategoryFuncsFromCache(category);

        // The cached value for a category is its whole name-to-FuncDef map, and that same map
        // object is what callers receive.
        if (catFuncs == null)
        {
            // Double check lock: (don't sync the whole method; just this piece)
            synchronized (_funcDefCacheLock)
            {
                if ( (catFuncs = getCategoryFuncsFromCache(category)) == null)
                {
                    // A category with no functions makes newCategoryFuncs throw before the put.
                    // Empty results are therefore never cached, and each call for such a category
                    // searches again.
                    catFuncs = newCategoryFuncs(category, context);
                    setCategoryFuncsInCache(category, catFuncs);
                }
            }
        }

        // Because the cached map itself is returned, changes a caller makes to it change the cache
        // for that category.
        return (Map)catFuncs;
    }


    /**
     * Get the list of functions for a category from the cache.
     *
     * @param category Category map to search.
     * @return Function list or null if not in cache.
    */
    private Object getCategoryFuncsFromCache(String category)
    {
        // Uses the same miss-while-updating rule as getFuncDefFromCache.
        if (!_fFuncDefCacheDone)
        {
            return null;
        }

        // Try to get cache for category
        if (_funcDefCache != null)
        {
            // The outer-map null check runs before taking the lock; the get itself runs under it.
            synchronized (_funcDefCacheLock)
            {
                // The inner map is returned whatever filled it. The DEFAULT map built by
                // getFunction and maps grown by addFunction are found here just like full category
                // loads.
                return _funcDefCache.get(category);
            }
        }

        return null;
    }


    /**
     * Update a the list of functions for a category in the cache.
     *
     * @param category Category map to search.
     * @param catFuncs Map of functions in category.
    */
    private void setCategoryFuncsInCache(String category, Object catFuncs)
    {
        // Called under the lock. The category's map is replaced outright, so entries cached for it
        // earlier by the single-function path are dropped.
        _fFuncDefCacheDone = false;

        // Make sure cache for category exists
        if (_funcDefCache == null)
        {
            _funcDefCache = new HashMap();
        }

        // Set function list for category
        _funcDefCache.put(category, catFuncs);

        _fFuncDefCacheDone = true;
    }

    /**
     * Create list of function for category.
     *
     * @param category Category for function set.
     * @param context Context for this call.
     * @return List of all function definitions for category.
     * @throws LocalizedException Error from persistence system.
     */
    private HashMap newCategoryFuncs(String category, PersistenceContext context) throws LocalizedException
    {
        HashMap catFuncDefCache = new HashMap();
        // The category * selects every function entry that has a category attribute. Any other
        // value is escaped and matched exactly, so an asterisk inside a category is not a
        // wildcard. Example: category A*B gives (lwsnLSFuncCategory=A\2aB).
        String filter = "*".equals(category) ? "(lwsnLSFuncCategory=*)" : "(lwsnLSFuncCategory=" + escapeFilterValue(category) + ")";

        try {
            InitialDirContext ctx = (InitialDirContext)context.getSecurityConnection();
            String[] attrIDs = {"cn", "lwsnLSFuncName", "description", "lwsnLSFuncCategory", "lwsnLSLang", "lwsnLSReturnType", "lwsnLSFuncText", "lwsnLSToolTip", "lwsnLSProfType", "lwsnLSXMLText", "lwsnLSModifiedBy", "lwsnLSModifiedOn", "lwsnLSCreatedBy", "lwsnLSCreatedOn"};
            SearchControls ctls = new SearchControls();
            ctls.setReturningAttributes(attrIDs);
            ctls.setSearchScope(SearchControls.ONELEVEL_SCOPE);

            RMSearchAbstracter rmsa = new RMSearchAbstracter(ctx, PAGESIZE);
            // Uses the same container, scope and attribute list as the single-function read, but
            // every match is kept.
            NamingEnumeration myEnum = rmsa.search("cn=FunctionDef,o=lwsnSecData,"+_rootDN, filter, ctls);

            while (myEnum.hasMore())
            {
               SearchResult sr = (SearchResult)myEnum.next();
               Attributes answer = sr.getAttributes();

               //lwsnLSFuncDef objectclass has the following attributes
               String funcname = "";
               String funccategory = "";
               String desc = "";
               String funclang = "";
               String funcrettype = "";
               String funcruletext = "";
               String funcxmltext = "";
               String functooltip = "";
               String mon = "";
               String mby = "";
               String con = "";
               String cby = "";

               NamingEnumeration ae = answer.getAll();
               // Attribute handling repeats newFuncDef: IDs are compared ignoring case, anything
               // absent stays an empty string, and one value is kept per attribute.
               while (ae.hasMore())
               {
               Attribute attr = (Attribute)ae.next();
               if (attr.getID().equalsIgnoreCase("description")) desc = attr.get().toString();
               else if (attr.getID().equalsIgnoreCase("lwsnLSFuncName")) funcname = attr.get().toString();
               else if (attr.getID().equalsIgnoreCase("lwsnLSFuncCategory")) funccategory = attr.get().toString();
               else if (attr.getID().equalsIgnoreCase("lwsnLSLang")) funclang = attr.get().toString();
               else if (attr.getID().equalsIgnoreCase("lwsnLSreturnType")) funcrettype = attr.get().toString();
               else if (attr.getID().equalsIgnoreCase("lwsnLStoolTip")) functooltip = attr.get().toString();
               else if (attr.getID().equalsIgnoreCase("lwsnLSFuncText")) funcruletext = attr.get().toString();
               else if (attr.getID().equalsIgnoreCase("lwsnLSXMLText")) funcxmltext = attr.get().toString();
               else if (attr.getID().equalsIgnoreCase("lwsnLSModifiedBy")) mby = attr.get().toString();
               else if (attr.getID().equalsIgnoreCase("lwsnLSModifiedOn")) mon = attr.get().toString();
               else if (attr.getID().equalsIgnoreCase("lwsnLSCreatedBy")) cby = attr.get().toString();
               else if (attr.getID().equalsIgnoreCase("lwsnLSCreatedOn")) con = attr.get().toString();
               }

               String[] objectclsrec = new String[12];
               objectclsrec[0] = funcname;
               objectclsrec[1] = funcrettype;
               objectclsrec[2] = desc;
               objectclsrec[3] = functooltip;
               objectclsrec[4] = funccategory;
               objectclsrec[5] = funcruletext;
               objectclsrec[6] = funcxmltext;
               objectclsrec[7] = funclang;
               objectclsrec[8] = con;
               objectclsrec[9] = mby;
               objectclsrec[10] = mon;
               objectclsrec[11] = cby;
               FuncDef funcDef = new FuncDef();
               funcDef.setName(objectclsrec[0]);
               funcDef.setReturnType(objectclsrec[1]);
               funcDef.setDesc(objectclsrec[2]);
               funcDef.setTip(objectclsrec[3]);
               funcDef.setCategory(objectclsrec[4]);
               funcDef.setText(objectclsrec[5]);
               funcDef.setXmlText(objectclsrec[6]);
               funcDef.setLang(objectclsrec[7]);
               funcDef.setCompiledOn(objectclsrec[8]);
               funcDef.setModifiedBy(objectclsrec[9]);
               funcDef.setModifiedOn(objectclsrec[10]);
               funcDef.setCreatedBy(objectclsrec[11]);

                ArrayList args = null;
                ArrayList args1 = new ArrayList();
                // Arguments are fetched using the name read from the entry, so each function costs
                // one more directory search. They come back in position order and follow the same
                // no-gap rule as in newFuncDef.
                args = getArgsForFunction(ctx, funcname); //add the args to the funcdef object

                for (int i=0;i<args.size();i++)
                {
                    String[] record = (String[])args.get(i);
                    FuncArgDef arg = new FuncArgDef(record[1], record[2], record[3], record[4], record[5]);
                    Integer intpos = new Integer(record[2]);
                    if(intpos.intValue() > 0 )
                    {
                       args1.add((intpos.intValue()-1), arg);
                    }
                    else
                    {
                       args1.add(0, arg);
                    }
                }
                if (args1 != null) funcDef.setArgs(args1);

               funcDef.getFunctText();

               // Keyed on the entry's own function name. Two entries with the same name keep the
               // one read last, and an entry without the name attribute is stored under the empty
               // string.
               catFuncDefCache.put(funcname, funcDef);

            }
            Util.releaseRMSearchAbstracter(rmsa);
        } catch (NamingException e) {
            throw new LawsonSecurityException(LawsonSecurityException.LDAPEXCEPTION,new String[] { e.getMessage() });
        }

        // An empty result is reported as BAD_FUNCTION_CAT with the requested category. This covers
        // an unknown category and also * when no function has a category.
        if (catFuncDefCache.isEmpty())
        {
            throw new LawsecMgrException(LawsecMgrException.BAD_FUNCTION_CAT, new String[]{category});
        }

        // A new map is built on each call; caching it is left to the caller.
        return catFuncDefCache;
    }


    /**
     * Get a list functions for all categories.
     *
     * @param context Context for this call.
     * @return Map of function definitions, keyed on function name.
     * @throws LocalizedException Error from persistence system.
     */
    public Map getFunctionsForAllCategories(PersistenceContext context) throws LocalizedException
    {

        // Get Funcions for all categories from cache or create list of functions
        Object funcs = getFuncsForAllCatsFromCache();

        // A hit is the merge of the cached category maps once every function has been loaded. A miss loads every function via
        // "*" and spreads them into per-category maps. The map returned on a miss is the freshly
        // loaded one, not a cached map.
        if (funcs == null)
        {
            // Double check lock: (don't sync the whole method; just this piece)
            synchronized (_funcDefCacheLock)
            {
                // Checked again under the lock, so concurrent first callers trigger only one full
                // load. A caller that loses the race gets the merged cached view instead.
                if ( (funcs = getFuncsForAllCatsFromCache()) == null)
                {
                    funcs = newCategoryFuncs("*", context);
                    setFuncsForAllCatsInCache(funcs);
                }
            }
        }

        // The map is keyed on function name. A hit returns a fresh merged copy, so changes to it
        // do not reach the cache, although the FuncDef objects inside are the cached ones.
        return (Map)funcs;
    }


    /**
     * Get the Map of functions for all categories from the cache.
     *
     * @return Function Map for all category or null if not in cache.
     * (key=function name, value=FuncDef)
    */
    private Object getFuncsForAllCatsFromCache()
    {
        if (!_fFuncDefCacheDone || !_fAllFuncsCached)
        {
            return null;
        }

        // Try to get cache for category
        HashMap allFuncs = null;

        // Returns null until every function has been loaded into the cache. Otherwise the result is
        // the union of the cached category maps, rebuilt as a new HashMap on every call. A name
        // present in two category maps keeps whichever value putAll sees last, and HashMap
        // iteration order leaves that unspecified.
        if (_funcDefCache != null)
        {
            allFuncs = new HashMap();

            // Every outer value is cast to HashMap and merged, including the DEFAULT map filled by
            // getFunction, so functions loaded one at a time are part of the result.
            Iterator catIt = _funcDefCache.keySet().iterator();

            while (catIt.hasNext())
            {
                Object key = catIt.next();
                HashMap catFuncs = (HashMap)_funcDefCache.get(key);
                allFuncs.putAll(catFuncs);
            }
        }

        // allFuncs is null only when the outer map has never been created.
        return allFuncs;
    }

    /**
     * Update a the list of functions for a category in the cache.
     *
     * @param allFuncs Map of function for all categories to cache.
     * (key=function name, value=FuncDef)
    */
    private void setFuncsForAllCatsInCache(Object allFuncs)
    {
        // Called under the lock, right after a full load.
        _fFuncDefCacheDone = false;

        // Make sure cache for category exists
        if (_funcDefCache == null)
        {
            _funcDefCache = new HashMap();
        }

        // Each loaded function is filed under the category read from its directory entry. That
        // category is used as stored, not upper-cased as in addFunction and deleteFunctions.
        // Example: F1 in category A and F2 in category B give the outer map {A: {F1}, B: {F2}},
        // merged into any maps already there.
        HashMap funcs = (HashMap)allFuncs;
        Iterator it = funcs.keySet().iterator();
        HashMap catFuncDefCache = null;

        while (it.hasNext())
        {
            FuncDef funcDef = (FuncDef)funcs.get(it.next());
            String category = funcDef.getCategory();

            // Make sure cache for category exists
            catFuncDefCache = (HashMap)_funcDefCache.get(category);
            if (catFuncDefCache == null)
            {
                catFuncDefCache = new HashMap();
                _funcDefCache.put(category, catFuncDefCache);
            }

            // An existing entry with the same name in that category is replaced. Functions already
            // cached under other keys are left as they are.
            catFuncDefCache.put(funcDef.getName(), funcDef);
        }

        // From now on getFuncsForAllCatsFromCache answers from the cache, and addFunction files
        // new functions into the cache even for categories not yet cached. A delete that removes
        // anything resets this flag.
        _fAllFuncsCached = true;
        _fFuncDefCacheDone = true;
    }

/**
 * Adds a function definition and its arguments to the directory server.
 * @param context PersistenceContext
 * @param funcDef function definition to add
 * @exception LocalizedException
 */

    public void addFunction(PersistenceContext context, FuncDef funcDef) throws LocalizedException
    {
                // Precondition: funcDef and its category are non-null. The category is upper-cased
                // here, and that form is used both as the cache key and as the stored
                // lwsnLSFuncCategory value.
                String funcName = funcDef.getName();
                String category = funcDef.getCategory().toUpperCase();

                // If function is already cached, don't re-add it
                Object existingCacheDef = getFuncDefFromCache(category, funcName);

                // A definition already cached under this category and name returns at once, with
                // no directory search and no write.
                if (existingCacheDef != null)
                {
                    return;
                }

                String returnType = funcDef.getReturnType();
                String desc = funcDef.getDesc();
                String tip = funcDef.getTip();
                String text = funcDef.getText();
                String xmlText = funcDef.getXmlText();
                String lang = funcDef.getLang();
                String compiledOn = funcDef.getCompiledOn();
                String modifiedBy = funcDef.getModifiedBy();
                String modifiedOn = funcDef.getModifiedOn();
                String createdBy = funcDef.getCreatedBy();
                // The argument list is read now and used after the function entry is written; it
                // must not be null.
                ArrayList args = funcDef.getArgs();
                boolean fFuncExists = false;

                // Check the cache again before searching the directory.
                existingCacheDef = getFuncDefFromCache(category, funcName);

                if (existingCacheDef != null)
                {
                    return;
                }

                try {
                   InitialDirContext ctx = (InitialDirContext)context.getSecurityConnection();
                   String[] attrIDs = {"cn", "lwsnLSFuncName"};

                   SearchControls ctls = new SearchControls();
                   ctls.setReturningAttributes(attrIDs);
                   // Unlike the reads, this existence check searches the whole subtree under the
                   // container. The name filter also matches argument entries, since they carry
                   // lwsnLSFuncName and cn too, so an argument entry of the function counts as the
                   // function existing.
                   ctls.setSearchScope(SearchControls.SUBTREE_SCOPE);


                   String filter = "(&(lwsnLSFuncName=" + escapeFilterValue(funcName) + ")(cn=*))";
                   RMSearchAbstracter rmsa = new RMSearchAbstracter(ctx, PAGESIZE);
                   // This is a paged search like the reads, returning only cn and the function
                   // name.
                   NamingEnumeration myEnum = rmsa.search("cn=FunctionDef,o=lwsnSecData,"+_rootDN, filter, ctls);

                    while (myEnum.hasMore())
                    {
                       SearchResult sr = (SearchResult)myEnum.next();
                       Attributes answer = sr.getAttributes();
                       //lwsnLSFuncDef objectclass has the following attributes
                       String funcnm = "";
                       NamingEnumeration ae = answer.getAll();
                       while (ae.hasMore())
                       {
                           Attribute attr = (Attribute)ae.next();
                           if (attr.getID().equalsIgnoreCase("lwsnLSFuncName")) funcnm = attr.get().toString();
                       }

                       // The comparison ignores case, so an existing entry named Sum blocks adding
                       // SUM.
                       if (funcnm.equalsIgnoreCase(funcName)) fFuncExists = true;
                    }
                    Util.releaseRMSearchAbstracter(rmsa);
                } catch (NamingException e) {
                           throw new LawsonSecurityException("security",LawsonSecurityException.LDAPEXCEPTION,new String[] { e.getMessage() });
                }


                // When a matching entry exists, neither the function nor its arguments are
                // written, but the definition is still offered to the cache at the end.
                if (!fFuncExists) {
                    try {

                      InitialDirContext ctx = (InitialDirContext)context.getSecurityConnection();
                      // BasicAttributes(true) makes attribute IDs case-insensitive. Values that
                      // are null or only whitespace are left out instead of being written as empty
                      // attributes. Only the function text is trimmed before it is stored.
                      Attributes myAttrs = new BasicAttributes(true);
                      myAttrs.put("cn", funcName);
                      myAttrs.put("lwsnLSFuncName", funcName);
                      if (returnType != null && !returnType.trim().equalsIgnoreCase("")) myAttrs.put("lwsnLSReturnType", returnType);
                      if (desc != null && !desc.trim().equalsIgnoreCase("")) myAttrs.put("description", desc);
                      if (tip != null && !tip.trim().equalsIgnoreCase("")) myAttrs.put("lwsnLSToolTip", tip);
                      if (category != null && !category.trim().equalsIgnoreCase("")) myAttrs.put("lwsnLSFuncCategory", category);
                      if (text != null && !text.trim().equalsIgnoreCase("")) myAttrs.put("lwsnLSFuncText", text.trim());
                      if (xmlText != null && !xmlText.trim().equalsIgnoreCase("")) myAttrs.put("lwsnLSXMLText", xmlText);
                      if (lang != null && !lang.trim().equalsIgnoreCase("")) myAttrs.put("lwsnLSLang", lang);
                      if (compiledOn != null && !compiledOn.trim().equalsIgnoreCase("")) myAttrs.put("lwsnLSCompiledOn", compiledOn);
                      if (modifiedBy != null && !modifiedBy.trim().equalsIgnoreCase("")) myAttrs.put("lwsnLSModifiedBy", modifiedBy);
                      if (modifiedOn != null && !modifiedOn.trim().equalsIgnoreCase("")) myAttrs.put("lwsnLSModifiedOn", modifiedOn);
                      if (createdBy != null && !createdBy.trim().equalsIgnoreCase("")) myAttrs.put("lwsnLSCreatedBy", createdBy);
                      // The created-on attribute is filled from compiledOn. The reads map
                      // lwsnLSCreatedOn back into setCompiledOn, so a definition written here
                      // reads back with the same compiled-on value.
                      if (compiledOn != null && !compiledOn.trim().equalsIgnoreCase("")) myAttrs.put("lwsnLSCreatedOn", compiledOn);
                      Attribute objclass1 = new BasicAttribute("objectclass");
                      objclass1.add("lwsnLSFuncDef");
                      myAttrs.put(objclass1);
                      // The function entry must exist before its argument children can be created
                      // below. A name that is already bound fails here and surfaces as
                      // LawsonSecurityException carrying the exception's explanation.
                      ctx.createSubcontext("cn="+escapeDnValue(funcName)+",cn=FunctionDef,"+"o=lwsnSecData"+","+_rootDN, myAttrs);
                      // Auditing happens only when a logger is configured and add auditing is
                      // switched on.
                      if(PersistenceMgr.getAuditLogger()!=null)
                        if(PersistenceMgr.getAuditLogger().isAuditadd()){
                                // The audit timestamp is the time of this call, formatted by the
                                // context, not the definition's own modified date.
                                String createdOn = context.formatDate(new Date());
                                // tmprec and valueList pair by index, giving eleven name-value
                                // pairs; createdBy is passed to the logger separately.
                                String[] tmprec={funcName,returnType,desc,tip,category,
                                                  text,xmlText,lang,compiledOn,modifiedOn,modifiedBy};
                                String[] valueList={"functionName","returnType","desc","tip","category","text",
                                                    "xmltext","lang","compiledOne","modifiedOn",
                                                    "modifiedBy"};
                                        PersistenceMgr.getAuditLogger().auditWrite("ADD_FUNCTIONDEF",
                                                                                   createdBy,
                                                                                   "FUNCDEF",
                                                                                   context.getSecurityRepositoryName(),
                                                                                   valueList,
                                                                                   null,
                                                                                   tmprec,
                                                                                   createdOn,
                                                                                   funcName,
                                                                                   "",
                                                                                   0);

                        }


                  } catch (NamingException e) {
                          throw new LawsonSecurityException( LawsonSecurityException.LDAPEXCEPTION,new String[] { e.getExplanation() });
                  }
                  // Whether to number the arguments is decided from the first argument alone. If
                  // its position is empty, every argument gets its list index plus one and any
                  // stored positions are ignored. Otherwise each argument must carry its own
                  // non-empty position.
                  boolean fNoPosition = false;
                  // An empty argument list writes no argument entries.
                  if (args.size() != 0)
                  {
                    if (((FuncArgDef)args.get(0)).getPos().equals(""))
                    {
                        fNoPosition = true;
                    }
                    else
                    {
                        fNoPosition = false;
                    }
                  }
                    for (int i = 0; i < args.size(); i++)
                    {
                        FuncArgDef curArg = (FuncArgDef)args.get(i);
                        String position = null;

                        if (fNoPosition)
                        {
                            // Example: arguments x and y with no positions are stored at positions
                            // 1 and 2.
                            position = String.valueOf(i+1);
                        }
                        else
                        {
                            position = curArg.getPos();
                        }

                        // When positions come from the arguments, an empty one stops the loop with
                        // BAD_DOCUMENT, and entries already written for earlier arguments stay.
                        // Example: positions 1, then empty, writes the first argument and then
                        // throws.
                        if (position.equals(""))
                        {
                            throw new LawsecMgrException("util", LawsecMgrException.BAD_DOCUMENT, new String[]{"pos is empty"});
                        }

                          try {
                             InitialDirContext ctx = (InitialDirContext)context.getSecurityConnection();
                             Attributes myAttrs = new BasicAttributes(true);
                             // Each argument entry is named by its argument name under the
                             // function entry, so two arguments with the same name map to one DN;
                             // the second is skipped by the handler below.
                             myAttrs.put("cn", curArg.getName());
                             myAttrs.put("lwsnLSFuncName", funcName);
                             if (curArg.getName() != null) myAttrs.put("lwsnLSArgName", curArg.getName());
                             // The position is stored as a string, and getArgsForFunction later
                             // parses it as an integer for ordering.
                             myAttrs.put("lwsnLSArgPos",position );
                             if (curArg.getDesc() != null && !curArg.getDesc().equalsIgnoreCase("") ) myAttrs.put("description", curArg.getDesc());
                             // A description made only of spaces is still written, while a tool
                             // tip made only of whitespace is left out.
                             if (curArg.getTip() != null && !curArg.getTip().trim().equalsIgnoreCase("")) myAttrs.put("lwsnLSToolTip", curArg.getTip());
                             Attribute objclass1 = new BasicAttribute("objectclass");
                             objclass1.add("lwsnLSFuncArgs");
                             myAttrs.put(objclass1);
                             // If an argument entry already exists, it is left unchanged and the
                             // loop goes on with the next argument. Any other directory error
                             // stops the loop.
                             ctx.createSubcontext("cn="+escapeDnValue(curArg.getName())+",cn="+escapeDnValue(funcName)+",cn=FunctionDef,"+"o=lwsnSecData"+","+_rootDN, myAttrs);

                            } catch (NameAlreadyBoundException e)
                              {
                                  // argument entry already exists
                              }
                              catch (NamingException e) {
                                        throw new LawsonSecurityException(LawsonSecurityException.LDAPEXCEPTION,new String[] { e.getMessage() });
                                     }
                    }

                }

                // Add to cache
                synchronized (_funcDefCacheLock)
                {
                    // The definition is cached under the upper-cased category whether it was
                    // written here or already existed, but only into a category list that is
                    // already cached or once every function is cached.
                    if (_fAllFuncsCached || getCategoryFuncsFromCache(category) != null)
                    {
                        setFuncDefInCache(category, funcName, funcDef);
                    }
                }
            }

    /**
     * Removes function entries, together with their argument children, chosen by category and
     * name, and returns how many function entries were removed. With a non-empty category, only
     * functions in that category are removed, compared ignoring case: the named one if funcName is
     * non-null, or all of them if it is null. With an empty category, a null or blank funcName
     * removes every function, and any other name removes that function in whatever category it is.
     * The category must not be null.
     */
    public int deleteFunctions(PersistenceContext context, String funcName, String category) throws LocalizedException
    {
                // Upper-casing changes only the cache eviction key below, since matching against
                // entries ignores case anyway.
                category = category.toUpperCase();
                int funcSub = 0;

                try {
                   InitialDirContext ctx = (InitialDirContext)context.getSecurityConnection();
                   String[] attrIDs = {"cn", "lwsnLSFuncName", "description", "lwsnLSFuncCategory", "lwsnLSLang", "lwsnLSReturnType", "lwsnLSFuncText", "lwsnLSToolTip", "lwsnLSProfType", "lwsnLSXMLText", "lwsnLSModifiedBy", "lwsnLSModifiedOn", "lwsnLSCreatedBy", "lwsnLSCreatedOn" };

                   SearchControls ctls = new SearchControls();
                   ctls.setReturningAttributes(attrIDs);
                   ctls.setSearchScope(SearchControls.ONELEVEL_SCOPE);

                   // Every function entry in the container is read, and the selection is made in
                   // code rather than in the filter.
                   String filter = "(lwsnLSFuncName=*)";
                   RMSearchAbstracter rmsa = new RMSearchAbstracter(ctx, PAGESIZE);
                   // This is a paged search like the other reads; at one level only function
                   // entries are returned.
                   NamingEnumeration myEnum = rmsa.search("cn=FunctionDef,o=lwsnSecData,"+_rootDN, filter, ctls);

                   while (myEnum.hasMore()) {
                      SearchResult sr = (SearchResult)myEnum.next();
                      Attributes answer = sr.getAttributes();

                      //lwsnLSFuncDef objectclass has the following attributes
                      String funcname1 = "";
                      String funccategory = "";
                      String desc = "";
                      String funclang = "";
                      String funcrettype = "";
                      String funcruletext = "";
                      String funcxmltext = "";
                      String functooltip = "";
                      String mon = "";
                      String mby = "";
                      String con = "";
                      String cby = "";

                      // Only the name in slot 0 and the category in slot 4 of the record below
                      // decide whether an entry is removed.
                      NamingEnumeration ae = answer.getAll();
                      while (ae.hasMore())
                      {
                          Attribute attr = (Attribute)ae.next();
                          if (attr.getID().equalsIgnoreCase("description")) desc = attr.get().toString();
                          else if (attr.getID().equalsIgnoreCase("lwsnLSFuncName")) funcname1 = attr.get().toString();
                          else if (attr.getID().equalsIgnoreCase("lwsnLSFuncCategory")) funccategory = attr.get().toString();
                          else if (attr.getID().equalsIgnoreCase("lwsnLSLang")) funclang = attr.get().toString();
                          else if (attr.getID().equalsIgnoreCase("lwsnLSreturnType")) funcrettype = attr.get().toString();
                          else if (attr.getID().equalsIgnoreCase("lwsnLStoolTip")) functooltip = attr.get().toString();
                          else if (attr.getID().equalsIgnoreCase("lwsnLSModifiedBy")) mby = attr.get().toString();
                          else if (attr.getID().equalsIgnoreCase("lwsnLSModifiedOn")) mon = attr.get().toString();
                          else if (attr.getID().equalsIgnoreCase("lwsnLSCreatedBy")) cby = attr.get().toString();
                          else if (attr.getID().equalsIgnoreCase("lwsnLSCreatedOn")) con = attr.get().toString();
                      }

                      String[] objectclsrec = new String[12];
                      objectclsrec[0] = funcname1;
                      objectclsrec[1] = funcrettype;
                      objectclsrec[2] = desc;
                      objectclsrec[3] = functooltip;
                      objectclsrec[4] = funccategory;
                      objectclsrec[5] = funcruletext;
                      objectclsrec[6] = funcxmltext;
                      objectclsrec[7] = funclang;
                      objectclsrec[8] = con;
                      objectclsrec[9] = mby;
                      objectclsrec[10] = mon;
                      objectclsrec[11] = cby;

                      if (objectclsrec[0] != null) {
                        if (category != null && !category.equals("")) {
                             // The category comparison ignores case, so the upper-cased argument
                             // still matches entries stored in any case.
                             if (objectclsrec[4].equalsIgnoreCase(category)) {
                                if (funcName != null)  {
                                   if (objectclsrec[0].equalsIgnoreCase(funcName)) {
                                        try {
                                             // Arguments are removed first; then unbind deletes
                                             // the function entry and anything still below it.
                                             deleteFuncArgs(context, objectclsrec[0]);
                                             // The DN is built from funcName rather than from the
                                             // stored name; the two are equal when case is
                                             // ignored.
                                             unbind("cn="+escapeDnValue(funcName)+",cn=FunctionDef,"+"o=lwsnSecData"+","+_rootDN, ctx);
                                             funcSub ++;
                                             // The audit record is written only after the delete
                                             // succeeds, and its actor is the context's user.
                                             if(PersistenceMgr.getAuditLogger()!=null)
                                                if(PersistenceMgr.getAuditLogger().isAuditadd()){
                                                    String createdBy = context.getUser();
                                                    String createdOn = context.formatDate(new Date());
                                                    PersistenceMgr.getAuditLogger().auditWrite("DELETE_FUNCDEF",
                                                                                               createdBy,
                                                                                               "FUNCDEF",
                                                                                               context.getSecurityRepositoryName(),
                                                                                               funcName,
                                                                                               "DELETED",
                                                                                               createdOn,
                                                                                               funcName,
                                                                                               "",
                                                                                               0);

                                                }

                                        } catch (Exception e) {
                                             // Any failure, including one inside the audit call,
                                             // is rethrown as LawsonSecurityException with
                                             // LDAPEXCEPTION and ends the loop. Deletions made
                                             // before it are kept.
                                             throw new LawsonSecurityException(LawsonSecurityException.LDAPEXCEPTION, new String[] { e.getMessage() });
                                        }
                                   }
                                } else {
                                         // A category with a null funcName: every function in that
                                         // category is removed, each under its own stored name.
                                         try {
                                                  deleteFuncArgs(context, objectclsrec[0]);
                                                  unbind("cn="+escapeDnValue(objectclsrec[0])+",cn=FunctionDef,"+"o=lwsnSecData"+","+_rootDN, ctx);
                                                  if(PersistenceMgr.getAuditLogger()!=null)
                                                      if(PersistenceMgr.getAuditLogger().isAuditadd()){
                                                          String createdBy = context.getUser();
                                                          String createdOn = context.formatDate(new Date());
                                                          PersistenceMgr.getAuditLogger().auditWrite("DELETE_FUNCDEF",
                                                                                                     createdBy,
                                                                                                     "FUNCDEF",
                                                                                                     context.getSecurityRepositoryName(),
                                                                                                     funcName,
                                                                                                     "DELETED",
                                                                                                     createdOn,
                                                                                                     funcName,
                                                                                                     "",
                                                                                                     0);

                                                      }

                                                  funcSub ++;

                                         } catch (Exception e) {
                                                  throw new LawsonSecurityException(LawsonSecurityException.LDAPEXCEPTION, new String[] { e.getMessage() });
                                      }

                                }
                          }
                        } else if ((funcName == null) || funcName.trim().equalsIgnoreCase("")) {
                             // An empty category with no name: every function entry in the
                             // container is removed.
                             try {
                                  deleteFuncArgs(context, objectclsrec[0]);
                                  unbind("cn="+escapeDnValue(objectclsrec[0])+",cn=FunctionDef,"+"o=lwsnSecData"+","+_rootDN, ctx);
                                  funcSub ++;
                                  if(PersistenceMgr.getAuditLogger()!=null)
                                      if(PersistenceMgr.getAuditLogger().isAuditadd()){
                                          String createdBy = context.getUser();
                                          String createdOn = context.formatDate(new Date());
                                          PersistenceMgr.getAuditLogger().auditWrite("DELETE_FUNCDEF",
                                                                                     createdBy,
                                                                                     "FUNCDEF",
                                                                                     context.getSecurityRepositoryName(),
                                                                                     funcName,
                                                                                     "DELETED",
                                                                                     createdOn,
                                                                                     funcName,
                                                                                     "",
                                                                                     0);

                                      }

                             } catch (Exception e) {
                                  throw new LawsonSecurityException(LawsonSecurityException.LDAPEXCEPTION, new String[] { e.getMessage() });
                             } //catch
                        } else if (objectclsrec[0].equalsIgnoreCase(funcName)) {
                             // An empty category with a name: the function of that name is
                             // removed, whatever its category.
                             try {
                                 deleteFuncArgs(context, objectclsrec[0]);
                                 unbind("cn="+escapeDnValue(funcName)+",cn=FunctionDef,"+"o=lwsnSecData"+","+_rootDN, ctx);

                                 funcSub ++;
                                 if(PersistenceMgr.getAuditLogger()!=null)
                                      if(PersistenceMgr.getAuditLogger().isAuditadd()){
                                          String createdBy = context.getUser();
                                          String createdOn = context.formatDate(new Date());
                                          PersistenceMgr.getAuditLogger().auditWrite("DELETE_FUNCDEF",
                                                                                     createdBy,
                                                                                     "FUNCDEF",
                                                                                     context.getSecurityRepositoryName(),
                                                                                     funcName,
                                                                                     "DELETED",
                                                                                     createdOn,
                                                                                     funcName,
                                                                                     "",
                                                                                     0);

                                      }


                             } catch (Exception e) {
                                    throw new LawsonSecurityException(LawsonSecurityException.LDAPEXCEPTION, new String[] { e.getMessage() });
                             } //catch
                        } //End else If
                      } //If
                   } // While

                   Util.releaseRMSearchAbstracter(rmsa);
                } catch (NamingException e) {
                         throw new LawsonSecurityException(LawsonSecurityException.LDAPEXCEPTION, new String[] { e.getMessage() });
                }

                // The funcName entry in the upper-cased category's map is evicted from the
                // cache. When any function was deleted the whole cache is emptied, so copies held
                // under other keys are dropped too.
                synchronized (_funcDefCacheLock)
                {
                    deleteFuncDefFromCache(category, funcName);
                    // The cache is emptied only when something was actually deleted.
                    if (funcSub > 0 && _funcDefCache != null)
                    {
                        // The flag is cleared around clear(), like every other cache write.
                        _fFuncDefCacheDone = false;
                        // With this flag reset, the next all-categories request reloads every
                        // function from the directory.
                        _fAllFuncsCached = false;
                        _funcDefCache.clear();
                        _fFuncDefCacheDone = true;
                    }
                }

                // The count is zero when nothing matched; in that case the cache keeps everything
                // except the entry evicted above.
                return funcSub;
    }


            /**
             * Removes every argument entry directly under the function entry, one unbind per
             * entry. It uses a plain search on the context, not the paged searcher used elsewhere.
             * A function entry that does not exist makes the search throw, and that is rethrown as
             * LawsonSecurityException.
             */
            private void deleteFuncArgs(PersistenceContext context, String funcName) throws LocalizedException
            {
                        try {
                           InitialDirContext ctx = (InitialDirContext)context.getSecurityConnection();
                           String[] attrIDs = {"cn", "lwsnLSArgName", "description", "lwsnLSArgPos", "lwsnLSArgType", "lwsnLSFuncName", "lwsnLSToolTip"};

                           SearchControls ctls = new SearchControls();
                           ctls.setReturningAttributes(attrIDs);
                           ctls.setSearchScope(SearchControls.ONELEVEL_SCOPE);

                           String filter = "(&(lwsnLSFuncName=" + escapeFilterValue(funcName) + ")(lwsnLSArgName=*))";
                           // Uses the same base and filter as getArgsForFunction, so the same
                           // argument entries are found.
                           NamingEnumeration myEnum = ctx.search("cn="+escapeDnValue(funcName)+",cn=FunctionDef,"+"o=lwsnSecData"+","+_rootDN, filter, ctls);

                           while (myEnum.hasMore()) {
                              SearchResult sr = (SearchResult)myEnum.next();
                              Attributes answer = sr.getAttributes();

                              String cn = "";
                              String argname = "";
                              String desc = "";
                              String argpos = "";
                              String argfuncname = "";
                              String argtyp = "";
                              String argtip = "";

                              NamingEnumeration ae = answer.getAll();
                              while (ae.hasMore())
                              {
                                  Attribute attr = (Attribute)ae.next();
                                  if (attr.getID().equalsIgnoreCase("cn")) cn = attr.get().toString();
                                  else if (attr.getID().equalsIgnoreCase("description")) desc = attr.get().toString();
                                  else if (attr.getID().equalsIgnoreCase("lwsnLSArgName")) argname = attr.get().toString();
                                  else if (attr.getID().equalsIgnoreCase("lwsnLSArgType")) argtyp = attr.get().toString();
                                  else if (attr.getID().equalsIgnoreCase("lwsnLSArgPos")) argpos = attr.get().toString();
                                  else if (attr.getID().equalsIgnoreCase("lwsnLSFuncName")) argfuncname = attr.get().toString();
                                  else if (attr.getID().equalsIgnoreCase("lwsnLSToolTip")) argtip = attr.get().toString();
                              }

                              String[] record = new String[7];
                              record[0] = argfuncname;
                              record[1] = argname;
                              record[2] = argpos;
                              record[3] = argtyp;
                              record[4] = desc;
                              record[5] = argtip;
                              record[6] = cn;

                              try{
                                   // The DN is rebuilt from the lwsnLSArgName and lwsnLSFuncName
                                   // values read from the entry, which matches how addFunction
                                   // names argument entries.
                                   unbind("cn="+escapeDnValue(argname)+",cn="+escapeDnValue(argfuncname)+",cn=FunctionDef,"+"o=lwsnSecData"+","+_rootDN, ctx);
                              } catch (Exception e) {
                                    // A failed unbind stops the loop, and arguments already
                                    // removed stay removed.
                                    throw new LawsonSecurityException(LawsonSecurityException.LDAPEXCEPTION, new String[] { e.getMessage() });
                              } //catch
                           } // While

                        } catch (NamingException e) {
                                 throw new LawsonSecurityException(LawsonSecurityException.LDAPEXCEPTION, new String[] { e.getMessage() });
                        }

            } // deleteFuncArgs

            /**
             * Deletes the named entry and everything below it, depth first. Each child binding is
             * removed by a recursive call before the entry itself, because an LDAP server refuses
             * to delete an entry that still has children.
             */
            private void unbind(String name, InitialDirContext ctx) throws Exception
            {

                // Every child binding is expected to hold a DirContext; any other object type
                // fails with ClassCastException.
                NamingEnumeration ne = ctx.listBindings(name);
                 while (ne.hasMore()) {
                   Binding ncp = (Binding)ne.next();
                    String pp = ncp.getName();
                   Context ctx2 = (DirContext)ncp.getObject();
                   // composeName joins the child's relative name to the parent name, giving the
                   // full name that the recursive call passes to ctx.
                   String nn = ctx2.composeName(pp,name);
                   unbind(nn,ctx);
                 }
                // Reached only after every child is gone; an entry with no children is removed
                // directly.
                ctx.unbind(name);
         }

    /**
     * Escape a value for use inside an LDAP search filter (RFC 4515).
     */
    private static String escapeFilterValue(String value)
    {
        // Null passes through unchanged; a caller that concatenates it into a filter gets the text
        // null.
        if (value == null)
        {
            return null;
        }
        StringBuffer sb = new StringBuffer(value.length());
        for (int i = 0; i < value.length(); i++)
        {
            char c = value.charAt(i);
            // Each special character becomes a backslash followed by two hex digits, all in a
            // single pass, so a backslash added by one replacement is never escaped again.
            // Example: a*(b) becomes a\2a\28b\29, and a\b becomes a\5cb.
            switch (c)
            {
                case '\\': sb.append("\\5c"); break;
                case '*': sb.append("\\2a"); break;
                case '(': sb.append("\\28"); break;
                case ')': sb.append("\\29"); break;
                case '\0': sb.append("\\00"); break;
                // Every other character, non-ASCII ones included, is copied as it is.
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Escape a value for use as an attribute value in a DN (RFC 2253).
     */
    private static String escapeDnValue(String value)
    {
        if (value == null)
        {
            return null;
        }
        // Rdn.escapeValue backslash-escapes characters that have meaning in a DN, such as comma,
        // plus and equals. Example: a,b becomes a\,b, so the comma stays part of the value instead
        // of starting a new RDN.
        return Rdn.escapeValue(value);
    }


    public void updateFunction(PersistenceContext context, FuncDef funcDef, String modifiedOn) throws LocalizedException
    {
        throw new LawsonExecutionException("METHOD_IS_NOT_IMPLEMENTED");
    }



///////////////////////////////////////////////////////////////////////////////
// ATTRIBUTES
///////////////////////////////////////////////////////////////////////////////

    /** Root DN for RM */
    private static String _rootDN = null;

    /** FunctionMgrLdap singleton instance variable */
    private static volatile FunctionMgrLdap s_instance = null;
    /** cache of FuncDefs */
    private static HashMap _funcDefCache;

    /**
     * Guards every cache write and every read of the maps; the flag alone is read without it.
     */
    private static Object _funcDefCacheLock = new Object();

    /** false while the cache is being updated. */
    private boolean _fFuncDefCacheDone = true;

    /** true once every function has been loaded into the cache. */
    private static boolean _fAllFuncsCached = false;

    /** Page size for function queries */
    private static int PAGESIZE = 1000;

}
