/*
 * Holds a set of change strings for one DN and stores it as a directory entry under a given
 * context. The entry is found by a one-level search on its DN attribute. getReorgDataInstance or
 * getAsReorgData load a record, which is empty when the entry or its mods attribute is missing.
 * Callers add changes with addMod or addMods, then writeToDirContext either creates the entry or
 * replaces its mods attribute. The DN is escaped in search filters and entry names and de-escaped
 * by getDN.
 */
package com.lorrovia.lawrm.rmMetaMgr;

import com.lorrovia.lawrm.util.RMLdapUtil;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import javax.naming.NamingEnumeration;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.ModificationItem;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;

public class RMReorgData {
    public final static String WhatStr =
            "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawrm/rmMetaMgr/Attic/RMReorgData.java,v 1.3.6.1 2006/12/19 18:55:10 devtwo Exp $";

    /**
     * The constructor always creates this set, so it is null only after setMods(null), which makes
     * updateToDirContext remove the stored attribute.
     */
    private Set _mods;
    /**
     * Kept as given; it is escaped only when searching or naming the entry, and is stored
     * unescaped in the DN attribute.
     */
    private String _dn;

    private RMReorgData() {};

    private RMReorgData(String dn, List mods) {
        // Removal causes sort after every other cause, so removals come last when the set is
        // walked. Otherwise entries are ordered by hash code, then by text, so only equal
        // entries are kept once.
        this._mods = new TreeSet(new Comparator()
        {
            public int compare(Object o1, Object o2) {
                if (o1 instanceof String && o2 instanceof String) {
                    // Only strings are parsed into causes; any other pair goes straight to the
                    // hash ordering.
                    ChangeCause cc1 = ChangeCause.fromString((String)o1);
                    ChangeCause cc2 = ChangeCause.fromString((String)o2);

                    if (cc1._cause == RMObjectDefPair.OBJECTREMOVED &&
                        cc2._cause != RMObjectDefPair.OBJECTREMOVED)
                        return 1;
                    if (cc1._cause != RMObjectDefPair.OBJECTREMOVED &&
                        cc2._cause == RMObjectDefPair.OBJECTREMOVED)
                        return -1;
                }
                // Integer.compare avoids the overflow that subtracting two hash codes could give.
                int h = Integer.compare(o1.hashCode(), o2.hashCode());
                return h != 0 ? h : o1.toString().compareTo(o2.toString());
            }
        });
        // A null list, meaning the entry had no mods attribute, leaves the set empty.
        if (mods != null)
        this._mods.addAll(mods);
        this._dn = dn;
    }
  
    /**
     * If no entry is found, the new empty record is not written until writeToDirContext is called.
     */
    public static RMReorgData getReorgDataInstance(DirContext ctx, String dn) throws Exception {
        RMReorgData retVal = null;
        DirContext dc = findInDirContext(dn, ctx);
        if (dc != null) {
            Attributes attrs = dc.getAttributes("");
            Attribute  attr = attrs.get(RMBootStrapMetaData.RMREORG_ATTR_REORGMODS.getMapping());
            List mods = null;
            if (attr != null) 
                mods  = RMLdapUtil.namingEnumToList(attr.getAll());
            retVal = new RMReorgData(dn, mods);
        } else {
            retVal = new RMReorgData(dn, new ArrayList());
        }
        return retVal;
    }
    
    public static RMReorgData writeToDirContext(DirContext ctx, RMReorgData data) 
    throws Exception  {
        // Create or update is decided by a fresh search, so writing a new DN twice creates the
        // entry once and then updates it. The same data object is returned.
        DirContext dc = findInDirContext(data.getDN(), ctx);
        if (dc == null) 
            return createInDirContext(ctx, data);
        else
            return updateToDirContext(dc, data);
    }
    
    /**
     * Expects the DN attribute on the entry; one without the mods attribute gives an empty record.
     * Returns null for a null context.
     */
    public static RMReorgData getAsReorgData(DirContext dc) 
    throws Exception 
    {
        RMReorgData retVal = null;
        if (dc != null) {
            Attributes attrs = dc.getAttributes("");
            Attribute  attr = attrs.get(RMBootStrapMetaData.RMREORG_ATTR_REORGMODS.getMapping());
            Attribute  dn = attrs.get(RMBootStrapMetaData.RMREORG_ATTR_REORGDN.getMapping());
            String name = (String)dn.get();
            List mods = null;
            if (attr != null)
                mods  = RMLdapUtil.namingEnumToList(attr.getAll());
            retVal = new RMReorgData(name, mods);
        }
        return retVal;
    }
    
    private static RMReorgData updateToDirContext(DirContext existing, RMReorgData data) 
    throws Exception
    {
        ModificationItem[] objMods = new ModificationItem[1];
        // The whole mods attribute is replaced with the current set, so strings dropped from the
        // set disappear from the entry; the DN and objectclass values are left untouched.
        if (data.getMods() != null) {
            Attributes mods = data.getDataAsAttributes();
            objMods[0] = new ModificationItem(
                    DirContext.REPLACE_ATTRIBUTE,
                    mods.get(RMBootStrapMetaData.RMREORG_ATTR_REORGMODS.getMapping()));
        } else {
            Attribute mods = new BasicAttribute(RMBootStrapMetaData.RMREORG_ATTR_REORGMODS.getMapping());
            objMods[0] = new ModificationItem(
                            DirContext.REMOVE_ATTRIBUTE, mods);
        }
        existing.modifyAttributes("", objMods);
        return data;
    }
    
    private static RMReorgData createInDirContext(DirContext ctx, RMReorgData data) 
    throws Exception
    {
        Attributes attrs = data.getDataAsAttributes();
        // The new entry is named "<DN attribute>=<escaped DN>" directly under ctx.
        String name = RMBootStrapMetaData.RMREORG_ATTR_REORGDN.getMapping() + "=" + Escaper.escape(data._dn);
        ctx.createSubcontext(name, attrs);
        return data;
    }
    
    private static DirContext findInDirContext(String dn, DirContext ctx) 
    throws Exception 
    {
        DirContext retVal = null;
        String encDN = Escaper.escape(dn);
        String filter = "(" + RMBootStrapMetaData.RMREORG_ATTR_REORGDN.getMapping() + "=" + encDN +")";
        // One-level scope with no count or time limit and all attributes returned. returnObj is
        // true so that sr.getObject() yields the entry's DirContext. Only the first match is used.
        SearchControls sc = new SearchControls(SearchControls.ONELEVEL_SCOPE, 0, 0, null, true, true);
        NamingEnumeration ne = ctx.search("", filter, sc);
        if (ne.hasMore()) {
            SearchResult sr = (SearchResult)ne.next();
            retVal = (DirContext)sr.getObject();
        }
        return retVal;
    }
    
    
    
    private Attributes getDataAsAttributes() 
    throws Exception
    {
        // The true flag makes attribute ids case-insensitive.
        Attributes attrs = new BasicAttributes(true);
        Attribute mods = new BasicAttribute(RMBootStrapMetaData.RMREORG_ATTR_REORGMODS.getMapping());
        Attribute  dn  = new BasicAttribute(RMBootStrapMetaData.RMREORG_ATTR_REORGDN.getMapping());
        Attribute  objClass   = new BasicAttribute("objectclass");
        Set     modSet = getMods();
        Iterator it = modSet.iterator();
        while (it.hasNext()) {
            mods.add(it.next());
        }
        dn.add(_dn);
        // Includes inherited classes and "top", so the created entry carries the full class list.
        Set classes = RMBootStrapMetaData.RMREORG.getRMObjectClass();
        it = classes.iterator();
        while (it.hasNext())
            objClass.add(it.next());
            
        attrs.put(mods);
        attrs.put(dn);
        attrs.put(objClass);
        return attrs;
    }
    
    public Set getMods()
    throws Exception
    {
        return _mods;
    }
    
    public String  getDN()
    throws Exception
    {
        return new String(Escaper.deescape(_dn));
    }
    
    /**
     * The caller's set replaces the comparator-ordered one, so removal-last ordering holds only if
     * the new set provides it. The previous set is returned.
     */
    public Set setMods(Set mods)
    throws Exception
    {
        Set oldMods = _mods;
        _mods = mods;
        return oldMods;
    }
    
    public Set addMod(String mod)
    throws Exception
    {
        // The live set is returned rather than a copy, and a string already present is not added
        // again.
        _mods.add(mod);
        return _mods;
    }
    
    public Set addMods(List mods)
    throws Exception
    {
        _mods.addAll(mods);
        return _mods;
    }
    
    public String  setDN(String dn)
    throws Exception
    {
        String oldDN = _dn;
        _dn = dn;
        return oldDN;
    }

}
