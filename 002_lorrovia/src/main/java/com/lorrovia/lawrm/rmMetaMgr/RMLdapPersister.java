package com.lorrovia.lawrm.rmMetaMgr;

import com.lorrovia.lawrm.exception.RMException;
import com.lorrovia.lawrm.exception.RMOperationNotAllowedException;
import com.lorrovia.lawrm.util.Configuration;
import com.lorrovia.lawrm.util.RMLdapUtil;
import com.lorrovia.lawrm.util.RMMetaDataApis;
import com.lorrovia.lawrm.util.RMSearchAbstracter;
import com.lorrovia.lawsec.authen.LSFSecurityAuthenException;
import com.lorrovia.security.common.logging.Logger;
import com.lorrovia.security.common.logging.SecurityMessageProducer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import javax.naming.NameClassPair;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.ModificationItem;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;
import javax.naming.ldap.Control;
import javax.naming.ldap.LdapContext;
import javax.naming.ldap.SortControl;
import javax.naming.ldap.SortKey;

public class RMLdapPersister implements IRMPersister {

    /****************************************************************************
     * Constants
     *****************************************************************************/

    public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawrm/rmMetaMgr/Attic/RMLdapPersister.java,v 1.6.6.1.2.4 2008/06/24 11:23:29 builder Exp $";
    static public      int  NUMSORTABLEFIELDS = 5;
    /****************************************************************************
     * Object members
     *****************************************************************************/

    // private members
    private IRMMetaData _metaData;
    private IRMObjectDef _def = null;
    private Attributes _attributes = null;
    private Map _nonPersistedContained = null;
    private String _nameInNameSpace = null;
    private static final String _className = "com.lorrovia.lawrm.rmMetaMgr.RMLdapPersister";
    private String _nameSpace;
    private int _pageSize = 1000;
    private boolean _markedStale = false;

    /****************************************************************************
     * Lifecycle
     *****************************************************************************/
    /** This constructor should be used when creating the object for the first
     *  time. I.e. it is going to be added (addObjectWithConsumeOption(RMObjectBase b).
     *  (This is so we don't attempt to make a call to ldap since there is no
     *  object to lookup.
     * @param def the object definition
     * @param namespace the namespace which maps to the Directory being worked on.
     * @throws Exception
     */
    public RMLdapPersister(IRMObjectDef def, IRMMetaData metaData, String namespace)
            throws Exception {
        // sanity checks
        if (def == null) {
            throw new Exception("null objectdefinition not allowed");
        }
        // everything's cool so save the def
        _def = def;
        // get attributes
        Set l = def.getRMObjectClass();
        //only add structuralClass to attribute set if object definition do NOT have a structural class
        String structClass = this.getObjectDef().getStructuralClass();
        if (!"STRUCTURAL".equalsIgnoreCase(structClass)) {
            if (structClass != null) {
                l = new HashSet(l);
                l.add(structClass);
            }
        }
        _attributes = RMLdapUtil.toLdapAttributes(new ArrayList(l));
        _nonPersistedContained = new HashMap();
        _metaData = metaData;
	_nameSpace = namespace;
    }

    /** This constructor should be used whenever the context is already there
     *  because you already read it/ contac created.
     * @param def the object definition
     * @param ctx the context
     * @param namespace namespace the namespace which maps to the Directory being worked on.
     * @throws Exception */
    public RMLdapPersister(IRMObjectDef def, DirContext ctx, Attributes attrs, IRMMetaData metaData, String namespace)
            throws Exception {
        // sanity checks
        if (def == null) {
            throw new Exception("null objectdefinition not allowed");
        }
        if (ctx == null) {
            throw new Exception("null Context not allowed");
        }
        // everything's cool so save the def, the context and the name of the object
        _def = def;
        this.set_myContext(ctx);
        _attributes = attrs;
        _nonPersistedContained = new HashMap();
        _metaData = metaData;
        this.close_myContext(ctx);
	_nameSpace = namespace;
    }

    /****************************************************************************
     * Initialization/Setup
     *
     *****************************************************************************/

    public void setObjectDef(IRMObjectDef _def) throws Exception {
        if (_def != null) {
            this._def = _def;
        } else {
            throw new Exception("can't set object def to null");
        }
    }

    public IRMObjectDef getObjectDef() {
        return _def;
    }

    /****************************************************************************
     * functions needed for caching
     *
     *****************************************************************************/
    public void resetPersistence(IRMPersister p) {
        this._nameInNameSpace = ((RMLdapPersister) p)._nameInNameSpace;
        this._attributes = ((RMLdapPersister) p)._attributes;
        this._nameSpace = ((RMLdapPersister) p)._nameSpace;
        this._def = p.getObjectDef();
    }

    /****************************************************************************
     * IPersist interface implementation
     *
     *****************************************************************************/

    public Attributes get_attributes() {
        if (_attributes == null || _markedStale) {
            DirContext ctx = this.get_myContext();
            Set s = null;
            if (ctx == null) {
                // object does not exist

                if (_attributes == null) {
                    _attributes = new BasicAttributes(true);
                    s = null;
                    try {
                        s = this.getObjectDef().getRMObjectClass();

                        Attribute a = new BasicAttribute("objectclass");
                        Iterator i = s.iterator();
                        while (i.hasNext()) a.add(i.next());
                        //only add structuralClass to attribute set if object definition do NOT have a structural class
                        String structClass = this.getObjectDef().getStructuralClass();
                        if (!"STRUCTURAL".equalsIgnoreCase(structClass)) {
                            if (structClass != null) {
                                a.add(this.getObjectDef().getStructuralClass());   // add that object class to the attribute

                            }
                        }
                        _attributes.put(a);
                    } catch (Exception e) {
                        boolean fTraceAccepts = this.getMessageProducer().acceptsTrace(this);
                        if (fTraceAccepts) {
                            this.getMessageProducer().logTrace("get_attributes" + RMException.getExceptionDetails(e));
                        }
                    }
                    // if the object does not exist and this is the first
                    // time get_attributes is called, then
                    // attributes is set to the class which is not written to the Directory
                }
            } // if ctx==null
            else {
                // object exists so read its attributes from the directory

                try {
                    _attributes = ctx.getAttributes("");
                } catch (NamingException e) {
                    boolean fTraceAccepts = this.getMessageProducer().acceptsTrace(this);
                    if (fTraceAccepts) {
                        this.getMessageProducer().logTrace("get_attributes" + RMException.getExceptionDetails(e));
                    }
                    _attributes = new BasicAttributes(true);
                }
            }
            this.close_myContext(ctx);

        } // _attributes null || stale
        return _attributes;
    }

    /*
  *  This gets the unmapped objectclass(s) in LDAP that are not
  *  mapped - so they can be added to the object being created.
  */

    private List getUnmappedObjectClasses(DirContext ctx) throws Exception {
        List unmappedObjectClasses = new ArrayList();
        if (ctx == null) {
            return unmappedObjectClasses;
        }
        List allObjClassList = new ArrayList();
        allObjClassList.addAll(RMLdapUtil.getLDAPAttribute(ctx, "objectclass"));
        if (allObjClassList.isEmpty()) {
            return unmappedObjectClasses;
        } /////////////////////////////////////////////////////////////////////////////
        // Add all the mapped objectclasses to the TreeSet.
        // In order to utilize the TreeSet compare, I needed a new comparator that
        // compares the names case-insensitively.
        /////////////////////////////////////////////////////////////////////////////

        TreeSet ocSet = new TreeSet(new Comparator() {
            public int compare(Object o1, Object o2) {
                return (o1.toString().toUpperCase().compareTo(o2.toString().toUpperCase()));
            }
        });
        ocSet.addAll(this.getObjectDef().getRMObjectClass());
        ocSet.add(this.getObjectDef().getStructuralClass());
/////////////////////////////////////////////////////////////////////////////////////
// Now that all the mapped objectclasses have been put into the ocSet, go through
// the LDAP objectclasses to find the unique objectclasses and add to the return
// list. An additional check is needed to exclude objectclasses with names that
// begin with what is specified in the config: LdapObjPrefix
/////////////////////////////////////////////////////////////////////////////////////
        Hashtable env = Configuration.getEnv(_nameSpace);
        String ldapObjPrefix = (String) env.get("com.lorrovia.lawrm.rmMetaMgr.LdapObjPrefix");
        Iterator it = allObjClassList.iterator();
        String objectClass = null;
        while (it.hasNext()) {
            objectClass = (String) it.next();
            if (!ocSet.contains(objectClass)) {
                if (!objectClass.toLowerCase().startsWith(ldapObjPrefix.toLowerCase())) {
                    unmappedObjectClasses.add(objectClass);
                }
            }
        }
        return unmappedObjectClasses;
    } // end method.

    public void updateAttributes(ModificationItem[] mods) throws Exception {
        ArrayList newAttrs = new ArrayList();
        for (int x = 0; x < mods.length; x++) {
            Attribute a = mods[x].getAttribute();
            String unmappedKey = a.getID();
            String mappedKey = null;
            int op = mods[x].getModificationOp();
            mappedKey = this.getObjectDef().mapAttribute(unmappedKey);

            if (op == DirContext.REPLACE_ATTRIBUTE) {
                List oc = null;
                if (mappedKey.equals("objectclass")) {
                    // Merge in existing LDAP objectclass attributes that are NOT mapped for
                    // the Lawson object being added so it will not blow out the attributes.
                    DirContext ctx = this.get_myContext();

                    if (ctx != null) {
                        oc = this.getUnmappedObjectClasses(ctx);

                        if (oc != null) {
                            Iterator it = oc.iterator();
                            while (it.hasNext()) {
                                String ocName = (String) it.next();
                                a.add(ocName);
                            }
                        }
                    }
                    this.close_myContext(ctx);
                }
            } else if (op == DirContext.REMOVE_ATTRIBUTE) {
                if (isAttributeMapped(mappedKey)) {
                    continue;
                }
            }

            BasicAttribute ba = new BasicAttribute(mappedKey);
            NamingEnumeration e = a.getAll();
            while (e.hasMore()) {
                ba.add(e.next());
            }
            newAttrs.add(new ModificationItem(op, ba));
        }
        ModificationItem[] newMods = (ModificationItem[]) newAttrs.toArray(new ModificationItem[]{});
        DirContext ctx = this.get_myContext();
        if (ctx != null) {
            try {
                ctx.modifyAttributes("", newMods);
            } catch (NamingException e) {
                this.close_myContext(ctx);
                throw e;
            }
        }
        this.close_myContext(ctx);
        Attributes as = this.getAllAttributes();
        for (int x = 0; x < newMods.length; x++) {
            switch (newMods[x].getModificationOp()) {
                case DirContext.REPLACE_ATTRIBUTE:
                    as.put(newMods[x].getAttribute());
                    break;
                case DirContext.REMOVE_ATTRIBUTE:
                    as.remove(newMods[x].getAttribute().getID());
                    break;
                default:
                    break;
            }

        }
    }

    public String getNamingAttribute() throws Exception {
        return this.getObjectDef().getKeyField();
    }

    public String getNamingAttributeValue() throws Exception {
        String retVal = null;

        List l = this.getAttribute(this.getObjectDef().getKeyField());
        if (l != null && l.size() > 0) retVal = (String) l.get(0);

        return retVal;
    }

    public List getAttribute(String unmappedKey) throws Exception {
        List retVal = null;
        String mappedKey = null;

        mappedKey = this.getObjectDef().mapAttribute(unmappedKey);
        Attribute a = this.getAllAttributes().get(mappedKey);
        if (a != null) // some values are defined
            retVal = RMLdapUtil.attributeToList(a);
        else // no values are defined
            retVal = new ArrayList(0);

        return retVal;
    }

    public List setAttribute(String unmappedKey, List value) throws Exception {
        boolean fTraceAccepts = this.getMessageProducer().acceptsTrace(this);
        String v = value == null ? "null" : (value.isEmpty() ? "empty" : value.toString());
        String[] strArgs = {unmappedKey == null ? "null" : unmappedKey, v};

        List retVal = null;
        String mappedKey = null;
        mappedKey = this.getObjectDef().mapAttribute(unmappedKey);
        Attribute newAttr = null;
        if (value != null && value.size() > 0) {
            newAttr = new BasicAttribute(mappedKey);
            Iterator i = value.listIterator();
            while (i.hasNext()) {
                Object val = i.next();
                newAttr.add(val);
            }
        }

        Attribute oldAttr = this.getAllAttributes().get(mappedKey);

        boolean isMapped = isAttributeMapped(mappedKey);
        if (isMapped && !canChangeMappedAttrs() && !"ID".equalsIgnoreCase(unmappedKey)) {
            ////////////////////////////////////////////////////////
            // the attribute is mapped to a real attribute in the
            // resource manager from LAWSON.  In order to NOT
            // stomp on the attribute already in LDAP but not in
            // the object, we don't stomp.  Instead we will
            // set the Lawson attirbute to the attribute that
            // is already in LDAP.  Get it from LDAP not cache.
            ///////////////////////////////////////////////////////
            DirContext rawctx = null;
            String msg = "Skipping setting attribute \"" + unmappedKey + "\". It is mapped to \"" + mappedKey + "\", and the API is " + "configured to preserve all mapped attributes.";
            try {
                ////////////////////////////////////////////////////////////////
                // the old attribute you will receive will be from cache, so
                // you need to now put the naming attribute and value in,
                // so you can get the object from ldap, and not cache.
                ////////////////////////////////////////////////////////////////
                String na = this.getObjectDef().mapAttribute(this.getNamingAttribute());
                Attribute navat = this.getAllAttributes().get(na);
                if (navat != null) {
                    String nav = (String) navat.get();
                    Hashtable env = Configuration.getEnv(this._nameSpace);
                    StringBuffer dn = new StringBuffer(na);
                    dn.append("=").append(nav).append(",");
                    dn.append((String) env.get("com.lorrovia.lawrm.rmMetaMgr.resourceManager"));
                    rawctx = this.get_myContext(dn.toString());
                    Attributes ldattrs = rawctx.getAttributes("");
                    oldAttr = ldattrs.get(mappedKey);
                    this.close_myContext(rawctx);
                }
            } catch (Exception e) {
                if (fTraceAccepts) {
                    this.getMessageProducer().logTrace("setAttribute:" + strArgs + "." + msg);
                }
            }
            if (oldAttr == null) {
                ////////////////////////////////////////////////////////////////
                // should never get this condition since attribute is mapped
                // by in LDAP it should be there
                ////////////////////////////////////////////////////////////////
                if (fTraceAccepts) {
                    this.getMessageProducer().logTrace("setAttribute:" + strArgs + "." + msg);
                }
                retVal = new ArrayList();
            } else {
                ////////////////////////////////////////////////////////////////
                // add the old attribute to the attribute cache since it was
                // not modified
                ////////////////////////////////////////////////////////////////
                if (fTraceAccepts) {
                    this.getMessageProducer().logTrace("setAttribute:" + strArgs + "." + msg);
                }
                this.getAllAttributes().put(oldAttr);
                retVal = RMLdapUtil.attributeToList(oldAttr);
            }
        } else {
            DirContext ctx = this.get_myContext();
            if (ctx == null) {
                // do nothing because ctx is null
            } else {

                ModificationItem mi = null;

                if (oldAttr != null && newAttr != null)
                    mi = new ModificationItem(DirContext.REPLACE_ATTRIBUTE, newAttr);
                else if (oldAttr != null && newAttr == null)
                    mi = new ModificationItem(DirContext.REMOVE_ATTRIBUTE, oldAttr);
                else if (oldAttr == null && newAttr != null)
                    mi = new ModificationItem(DirContext.ADD_ATTRIBUTE, newAttr);
                else // oldAttr == null && newAttr == null
                    mi = null;

                if (mi != null) {
                    try {
                        ctx.modifyAttributes("", new ModificationItem[]{mi});
                    } catch (NamingException e) {
                        this.close_myContext(ctx);
                        throw e;
                    }
                }
            }

            if (newAttr != null)
                this.getAllAttributes().put(newAttr);
            else
                this.getAllAttributes().remove(mappedKey);

            if (oldAttr == null) //if no attribute value returned, i.e., attribute value is null, set retVal to an empty array list
                retVal = new ArrayList(0);
            else
                retVal = RMLdapUtil.attributeToList(oldAttr);

            this.close_myContext(ctx);
        }
        return retVal;
    }

    public List removeAttributeValue(String unmappedKey, Object val) throws Exception {
        List v = this.getAttribute(unmappedKey);
        v.remove(val);

        return this.setAttribute(unmappedKey, v);
    }

    public List addAttributeValue(String key, Object val) throws Exception {
        List v = this.getAttribute(key);
        v.add(val);

        return this.setAttribute(key, v);
    }

    public Attributes getAllAttributes() throws Exception {
        return this.get_attributes();
    }

    public Map getAttributesMap() throws Exception {
        Map retVal = new HashMap();
        Iterator i = null;
        Collection l = this.getObjectDef().getAllAttributes().keySet();
        if (l != null) {
            i = l.iterator();
            while (i.hasNext()) {
                String key = (String) i.next();
                List val = this.getAttribute(key);
                retVal.put(key, val);
            }
        } // if not null

        return retVal;
    }

    public IRMPersister createPersister(IRMObjectDef def) {
        try {
            return new RMLdapPersister(def, this._metaData, this._nameSpace);
        } catch (Exception e) {
            String dstr = def == null ? "null" : def.toString();
            String[] arg = {dstr};
            boolean fTraceAccepts = this.getMessageProducer().acceptsTrace(this);
            if (fTraceAccepts) {
                this.getMessageProducer().logTrace("createPersister:" + arg + "." + RMException.getExceptionDetails(e));
            }
        }
        return null;
    }

    public IRMObject addObject(RMObjectBase b) throws Exception {
        // get the object and create in the resource manager
        IRMPersister p = b.getPersister();
        Attributes a = p.getAllAttributes();
        String nn = p.getObjectDef().mapAttribute(p.getObjectDef().getKeyField());
        String nameVal = nn + "=" + b.getName();
        IRMObject retVal = null;
        DirContext dctx = this.get_myContext();
        if (dctx != null) {
            DirContext ctx = null;
            try {
                ctx = dctx.createSubcontext(nameVal, a);
            } catch (NamingException e) {
                this.close_myContext(dctx);
                throw e;
            }
            // create a RMLdapPersister
            RMLdapPersister nextPersister = new RMLdapPersister(p.getObjectDef(), ctx, a, this._metaData, this._nameSpace);
            // create an RMObjectBase

            retVal = new RMObjectBase(nextPersister);
            // copy all contained objects in the RMObjectBase
            Map m = p.listObjects();
            Iterator it = m.values().iterator();
            while (it.hasNext()) {
                IRMObject obj = (IRMObject) it.next();
                retVal.addObject(obj);
            }
        } else {
            retVal = new RMObjectBase(p);
        }
        this.close_myContext(dctx);
        _nonPersistedContained.put(nameVal, retVal);
        RMContext._cache.put(_nameSpace + nameVal + this._nameInNameSpace, retVal);
        return retVal;
    }

    private boolean canSetThisAttr(Attributes attrsInLdap, Attribute lwsnattr, IRMObjectDef odef) throws IOException, Exception {
        String ldapNm = lwsnattr.getID();
        boolean isMapped = isAttributeMapped(ldapNm);
        boolean canChMapped = canChangeMappedAttrs();
        if (isMapped) {
            if (!canChMapped) {
                return false;
            } else {
                return true;
            }
        } else {
            return true;
        }
    }

    public IRMObject addObjectWithConsumeOption(RMObjectBase b) throws RMOperationNotAllowedException, Exception {
        IRMObject retVal = null;
        DirContext ctx = null;
        String methname = "addObjectWithConsumeOption";
        String[] strArgs = {b == null ? "null" : b.toString()};
        if (this.isExistingRMObject(b)) {
            String msg = "Object \"" + b.getName() + "\" already exists.";
            this.getMessageProducer().logError(methname + "():" + strArgs + "." + msg);
            throw new Exception(msg);
        }
        ctx = this.readRawExistingObject(b);// this is for consume functionality.

        boolean canCreate = this.canCreateUsers();
        if (ctx == null && canCreate) {
            retVal = this.addObject(b);
            return retVal;
        } else if (ctx == null && !canCreate) {
            String msg = "Cannot create object \"" + b.getName() + "\". Create permission set to \"" + "FALSE" + "\".";
            this.getMessageProducer().logError(methname + ":" + strArgs + "." + msg);
            throw new RMOperationNotAllowedException(msg);
        } else {
            ///////////////////////////////////////////////////////////////////////
            // The entry already exists in LDAP: merge the object's attributes
            // into it and create an RMObjectBase from the existing entry.
            ///////////////////////////////////////////////////////////////////////

            IRMPersister p = b.getPersister();
            String namingAttr = p.getNamingAttribute();
            IRMObjectDef odef = p.getObjectDef();
            String mappedNamingAttr = odef.mapAttribute(namingAttr);
            Attributes a = p.getAllAttributes();//all the attributes of the object that is to be consumed
            // a will be used to pass to the nextPersister.

            Attributes attrsCopy = new BasicAttributes();
            for (NamingEnumeration attrEnum = a.getAll(); attrEnum.hasMoreElements(); ) {
                Attribute attr = (Attribute) attrEnum.next();
        /*************************************************************************************
         * We determine the naming attribute by using mapAttribute on the keyfield and then
         * comparing that with the attribute.  If it equals then we don't stomp on it.
         *
         **************************************************************************************/

                Attributes oldAttrSet = ctx.getAttributes("", new String[]{attr.getID()});
                if (!attr.getID().equalsIgnoreCase(mappedNamingAttr) && this.canSetThisAttr(oldAttrSet, attr, odef) || attr.getID().equalsIgnoreCase("objectclass")) {
                    Attribute attrCopy = new BasicAttribute(attr.getID());
                    for (NamingEnumeration attrValueEnum = attr.getAll(); attrValueEnum.hasMoreElements(); ) {
                        Object value = attrValueEnum.nextElement();
                        if (attr.getID().equalsIgnoreCase("objectclass")) {
                            attrCopy.add(((String) value).toLowerCase());
                        } else // only lowercase objectclass
                            attrCopy.add(value);
                    }
                    boolean singleValued = false;
                    Attributes attrdefattrs = null;
                    DirContext oldattrsch = (DirContext) ctx.getSchema("").lookup("AttributeDefinition/" + attr.getID());
                    attrdefattrs = oldattrsch.getAttributes("");
                    Attribute isSingle = attrdefattrs.get("SINGLE-VALUE");
                    if (isSingle == null) singleValued = false;
                    else singleValued = "true".equalsIgnoreCase((String) isSingle.get());
                    if (oldAttrSet.size() > 0 && (attr.getID().equalsIgnoreCase("objectclass") || !singleValued)) {
                        NamingEnumeration oldAttrEnum = null;
                        Attribute oldAttr = null;
                        oldAttrEnum = oldAttrSet.getAll();
                        if (oldAttrEnum.hasMoreElements()) {
                            oldAttr = (Attribute) oldAttrEnum.next();
                        }
                        if (oldAttr.size() > 0) {
                            for (NamingEnumeration attrValueEnum = oldAttr.getAll(); attrValueEnum.hasMoreElements(); ) {
                                Object value = attrValueEnum.nextElement();
                                if (attr.getID().equalsIgnoreCase("objectclass")) {
                                    attrCopy.add(((String) value).toLowerCase());// lowercase
                                } else // only lowercase objectclass
                                    attrCopy.add(value);
                            }
                        }

                    }
                    attrsCopy.put(attrCopy);
                } else {
                    String msg = "Skipping over setting the attribute mapped to \"" + attr.getID() + "\" during add.";
                    boolean fTraceAccepts = this.getMessageProducer().acceptsTrace(this);
                    if (fTraceAccepts)
                        this.getMessageProducer().logTrace(methname + ":" + strArgs + "." + msg);
                }
            }
            ctx.modifyAttributes("", DirContext.REPLACE_ATTRIBUTE, attrsCopy);
            String keyField = p.getObjectDef().mapAttribute(p.getObjectDef().getKeyField());
            String nameVal = keyField + "=" + b.getName();
            RMLdapPersister nextPersister = new RMLdapPersister(p.getObjectDef(), ctx, a, this._metaData, this._nameSpace);
            retVal = new RMObjectBase(nextPersister);
            Map m = p.listObjects();
            Iterator it = m.values().iterator();
            while (it.hasNext()) {
                IRMObject obj = (IRMObject) it.next();
                retVal.addObject(obj);
            }
            _nonPersistedContained.put(nameVal, retVal);
            // and add it to the cache
            RMContext._cache.put(_nameSpace + nameVal + this._nameInNameSpace, retVal);
            return retVal;
        }
    }

    public IRMObject readObject(String name, IRMObjectDef def) throws Exception {
        // get the DirContext of the object

        String relName = def.mapAttribute(def.getKeyField()) + "=" + name;
        DirContext ctx = null;
        IRMObject retVal = (IRMObject) RMContext._cache.get(_nameSpace + relName + this._nameInNameSpace);

        if (retVal == null) {
            ctx = this.get_myContext();
            if (ctx != null) {
                // object found
                if (retVal == null) {
                    SearchControls cons = new SearchControls(SearchControls.ONELEVEL_SCOPE,
                            1, 0, null, true, false);
                    String filter = new StringBuilder().append("(&(").append(def.mapAttribute(def.getKeyField())).append("={0})").append(")").toString();
                    NamingEnumeration ne = null;
                    try {
                        ne = ctx.search("", filter, new Object[]{name}, cons);

                        if (ne.hasMore()) // there is exactly one result in the search enumeration
                        {
                            SearchResult sr = (SearchResult) ne.next();
                            HashSet objClasses = new HashSet(RMLdapUtil.namingEnumToList(sr.getAttributes().get("objectclass").getAll()));
                            IRMObjectDef newdef = this._metaData.getObjectDefFor(objClasses);
                            IRMPersister p = null;
                            if (newdef != null) {
                                p = new RMLdapPersister(newdef, (DirContext) sr.getObject(), sr.getAttributes(), this._metaData, this._nameSpace);
                            } else {
                                p = new RMLdapPersister(def, (DirContext) sr.getObject(), sr.getAttributes(), this._metaData, this._nameSpace);
                            }
                            if (retVal == null) {
                                retVal = new RMObjectBase(p);
                                _nonPersistedContained.put(relName, retVal);
                                RMContext._cache.put(_nameSpace + relName + this._nameInNameSpace, retVal);
                            } else
                                retVal.setPersister(p);
                        } else
                            _nonPersistedContained.remove(relName);
                    } catch (Exception e) {
                        if (ne != null) {
                            ne.close();
                        }
                        this.close_myContext(ctx);
                        throw e;
                    }
                    ne.close();
                } // if still not in cache
            } // if ctx
            else {
                retVal = (IRMObject) _nonPersistedContained.get(relName);
            }
        }

        this.close_myContext(ctx);
        return retVal;
    }

    private void unbind(String name, DirContext ctx)
            throws Exception {
        // find all children
        NamingEnumeration ne = null;
        try {
            ne = ctx.list(name);
            while (ne.hasMore()) {
                NameClassPair ncp = (NameClassPair) ne.next();
                String pp = ncp.getName();
                String nn = ctx.composeName(pp, name);
                unbind(nn, ctx);
            }
            ne.close();
            ctx.unbind(name);
        } catch (Exception e) {
            if (ne != null) {
                ne.close();
            }
            this.close_myContext(ctx);
            throw e;
        }
    }

    public void deleteObject(String name, IRMObjectDef def) throws Exception {
        // first produce the relative name

        String relName = def.mapAttribute(def.getKeyField()) + "=" + name;
        // then get the context and call unbind
        DirContext ctx = this.get_myContext();
        IRMObject obj = null;
        if (ctx != null) {
            this.unbind(relName, ctx);
            this.close_myContext(ctx);
            RMContext._cache.remove(_nameSpace + relName + this._nameInNameSpace);
        }
        obj = (IRMObject) _nonPersistedContained.get(relName);
        if (obj != null) {
            obj.setPersister(null);
            _nonPersistedContained.remove(relName);
        }
    }

    public boolean canDeleteUsers() throws IOException {
        Hashtable env = Configuration.getEnv(_nameSpace);
        String deleteUser = (String) env.get("com.lorrovia.lawrm.DeleteUser");
        return (!"FALSE".equalsIgnoreCase(deleteUser));
    }

    public boolean canCreateUsers() throws IOException {
        Hashtable env = Configuration.getEnv(_nameSpace);
        String createUser = (String) env.get("com.lorrovia.lawrm.CreateUser");
        return (!"FALSE".equalsIgnoreCase(createUser));
    }

    public boolean canChangeMappedAttrs() throws IOException {
        Hashtable env = Configuration.getEnv(_nameSpace);
        String changeAttr = (String) env.get("com.lorrovia.lawrm.ChangeMappedAttrs");
        return (!"FALSE".equalsIgnoreCase(changeAttr));
    }

    public void deleteObjectWithReleaseOption(String name, IRMObjectDef def) throws RMOperationNotAllowedException, Exception {
        String nm = name == null ? "null" : name;
        String df = def == null ? "null" : def.toString();

        String[] strArgs = {nm, df};
        IRMObject obj = this.readObject(name, def);

        if (obj == null) // the object does not exist and delete is successful
        {
            return;
        }
        boolean isObjectConsumed = isObjectConsumed(obj);
        isObjectMapped(obj);
        if (this.canDeleteUsers() && !isObjectConsumed) {
            deleteObject(name, def);//delete uses cache
        } else {
            ModificationItem[] mods = null;
            ArrayList attrMods = new ArrayList();
            IRMObjectDef newDef = obj.getPersister().getObjectDef(); //must do this since we copy everything from persister.
            Set envObjectClass = new HashSet(newDef.getRMObjectClass());
            // add the attribute value for object class.
            Attribute a = new BasicAttribute("objectclass");
            for (Iterator i = envObjectClass.iterator(), envIter = envObjectClass.iterator(); i.hasNext(); ) { /////////////////////////////////////////////////////////////////////////////////
                // You cannot call REMOVE_ATTRIBUTE on objectclass:top
                // and keep the attribute set meaningful.  You will get an
                // error, due to
                //  "Cannot delete a structural or abstract object class"
                /////////////////////////////////////////////////////////////////////////////////
                String id = (String) i.next();
                if (!"top".equalsIgnoreCase(id)) {
                    a.add(id);
                }
            }
            attrMods.add(new ModificationItem(DirContext.REMOVE_ATTRIBUTE, a));

            Set mappedAttrNames = this.getMappedAttrNames(newDef);
            String namingAttr = obj.getPersister().getNamingAttribute();
            String mappedNamingAttr = newDef.mapAttribute(namingAttr);
            mappedAttrNames.remove(mappedNamingAttr);
            Attributes allAttributes = obj.getPersister().getAllAttributes();
            NamingEnumeration ne = allAttributes.getAll();
            while (ne.hasMoreElements()) {
                Attribute attr = (Attribute) ne.nextElement();
                if (mappedAttrNames.contains(attr.getID())) {
                    BasicAttribute ba = new BasicAttribute(attr.getID());
                    attrMods.add(new ModificationItem(DirContext.REMOVE_ATTRIBUTE, ba));
                }
            }
            mods = (ModificationItem[]) attrMods.toArray(new ModificationItem[]{});
            DirContext ctx = this.get_myContext();
            String keyField = newDef.mapAttribute(newDef.getKeyField());
            String nameVal = keyField + "=" + obj.getName();

            if (ctx != null) {
                try {//modifyAttributes requires non-cached value
                    ctx.modifyAttributes(nameVal, mods);
                } catch (NamingException e) {
                    this.getMessageProducer().logError("deleteObjectWithReleaseOption():" + strArgs + "." + RMException.getExceptionDetails(e));
                    this.close_myContext(ctx);
                    throw e;
                }
                this.close_myContext(ctx);
            }


            // and remove it from the cache
            RMContext._cache.remove(_nameSpace + nameVal + this._nameInNameSpace);

            // remove reference to self in parent's hashmap
            obj = (IRMObject) _nonPersistedContained.get(nameVal);
            if (obj != null) {
                obj.setPersister(null);
                _nonPersistedContained.remove(nameVal);
            }
            String msg = "Entry named \"" + name + "\" has been deleted from Lawson, " + "but left to remain in LDAP.";

            boolean fTraceAccepts = this.getMessageProducer().acceptsTrace(this);
            if (fTraceAccepts)
                this.getMessageProducer().logTrace("deleteObjectWithReleaseOption():" + strArgs + "." + msg);

        }

    }

    public void deleteRawObject(String name) throws Exception {
        DirContext ctx = this.get_myContext();
        if (ctx != null) {
            try {
                ctx.unbind(name);
            } catch (NamingException e) {
                this.close_myContext(ctx);
                throw e;
            }
        }
        this.close_myContext(ctx);
        RMContext._cache.remove(_nameSpace + name + this._nameInNameSpace);

        // remove reference to self in parent's hashmap
        IRMObject obj = (IRMObject) _nonPersistedContained.get(name);
        if (obj != null) {
            obj.setPersister(null);
            _nonPersistedContained.remove(name);
        }
    }

    public IRMMetaData getMetaData() {
        return this._metaData;
    }

    public void markStale() {
        _markedStale = true;
    }

    public Map listObjects() throws Exception {
        RMSearchAbstracter rmsa = null;

        HashMap retVal = new HashMap();
        DirContext ctx = this.get_myContext();
        if (ctx != null) { // so we get something

            SearchControls sc = new SearchControls(SearchControls.ONELEVEL_SCOPE,
                    0, 0, null, true, false);
            NamingEnumeration ne = null;
            try {
                // get all search results for the rmsa here
                rmsa = new RMSearchAbstracter(ctx, this.getPageSize());
                ne = rmsa.search(_nameInNameSpace, "(objectclass=*)", sc);
                // and use those

                while (ne.hasMore()) {
                    SearchResult sr = (SearchResult) ne.next();
                    // which object def does the entry's object classes match?
                    HashSet objClasses = new HashSet(RMLdapUtil.namingEnumToList(sr.getAttributes().get("objectclass").getAll()));
                    IRMObjectDef def = this._metaData.getObjectDefFor(objClasses);
                    // make persister and add
                    if (def != null) {
                        IRMPersister p = new RMLdapPersister(def, (DirContext) sr.getObject(), sr.getAttributes(), this._metaData, this._nameSpace);
                        String relName = def.mapAttribute(def.getKeyField()) + "=" + p.getNamingAttributeValue();
                        IRMObject cache_obj = (IRMObject) _nonPersistedContained.get(relName);

                        if (cache_obj != null) { // reset the persisters
                            cache_obj.setPersister(p);
                            retVal.put(cache_obj.getName(), cache_obj);
                        } else {
                            IRMObject obj = new RMObjectBase(p);
                            retVal.put(obj.getName(), obj);
                            _nonPersistedContained.put(relName, obj);
                            RMContext._cache.put(_nameSpace + relName + this._nameInNameSpace, obj);
                        }
                    } // if def != null
                } // while
            } catch (Exception e) {
                if (ne != null) ne.close();
                this.close_myContext(ctx);
                throw e;
            } finally {
                if (ne != null) ne.close();
                rmsa.close();
            }

            this.close_myContext(ctx);
        } // if ctx not null
        else {

            // return non persisted contained objects
            Iterator it = _nonPersistedContained.values().iterator();
            while (it.hasNext()) {
                IRMObject ob = (IRMObject) it.next();
                retVal.put(ob.getName(), ob);

            }
        }
        return retVal;
    }

    public List listObjectRawNames() throws Exception {

        ArrayList retVal = new ArrayList();
        DirContext ctx = this.get_myContext();
        NamingEnumeration ne = null;
        if (ctx != null) { // so we get something
            try {
                ne = ctx.list("");
                while (ne.hasMore()) {
                    NameClassPair ncp = (NameClassPair) ne.next();
                    retVal.add(ncp.getName());
                }
                ne.close();
            } catch (NamingException e) {
                if (ne != null)
                    ne.close();
                this.close_myContext(ctx);
                throw e;
            }
        } // if ctx != null
        else {
            retVal.addAll(_nonPersistedContained.keySet());
        }
        this.close_myContext(ctx);
        return retVal;
    }

    public List listObjects(IRMObjectDef def) throws Exception {
        ArrayList retVal = new ArrayList();
        DirContext ctx = this.get_myContext();
        NamingEnumeration ne = null;
        if (ctx != null) { // so we get something
            try {
                // set SearchControls so we need objectclass in order to
                // match it with an object definition
                SearchControls sc = new SearchControls(SearchControls.ONELEVEL_SCOPE,
                        0, 0, null, true, false);
                // filter
                String filter = def.getRMObjectSearchFilter();
                ne = ctx.search("", filter, sc);

                while (ne.hasMore()) {
                    SearchResult sr = (SearchResult) ne.next();
                    // the entry's own definition (a subtype of def), as readObject takes it
                    HashSet objClasses = new HashSet(RMLdapUtil.namingEnumToList(sr.getAttributes().get("objectclass").getAll()));
                    IRMObjectDef newdef = this._metaData.getObjectDefFor(objClasses);
                    IRMPersister p = new RMLdapPersister(newdef != null ? newdef : def, (DirContext) sr.getObject(), sr.getAttributes(), this._metaData, this._nameSpace);
                    String relName = def.mapAttribute(def.getKeyField()) + "=" + p.getNamingAttributeValue();
                    IRMObject cache_obj = (IRMObject) _nonPersistedContained.get(relName);
                    if (cache_obj != null) { // reset the persisters
                        cache_obj.setPersister(p);
                        retVal.add(cache_obj);
                    } else {
                        IRMObject obj = new RMObjectBase(p);
                        _nonPersistedContained.put(relName, obj);
                        RMContext._cache.put(_nameSpace + relName + this._nameInNameSpace, obj);
                        retVal.add(obj);
                    }

                }
                ne.close();
                this.close_myContext(ctx);
            } // sc
            catch (Exception e) {
                if (ne != null)
                    ne.close();
                this.close_myContext(ctx);
                throw e;
            }
        }// ctx
        else {
            Iterator it = this._nonPersistedContained.values().iterator();
            while (it.hasNext()) {
                IRMObject ob = (IRMObject) it.next();
                if (ob.getPersister().getObjectDef().equals(def))
                    retVal.add(ob);
            }
        }
        return retVal;
    }

    public List listObjectsWithFilter(IRMObjectDef def, String filter, int numReturned) throws Exception {

        DirContext ctx = this.get_myContext();
/////////////////////////////////////////////////////////////////
// Get the max query result size and the need to set it so that
// the error message returned if it is exceeded is propagated
// back to the application.
    Integer intMaxQueryResult = (Integer) Configuration.getEnv(null).get("com.lorrovia.lawrm.MaxQueryResults");
    Integer intQueryTimeOut = (Integer) Configuration.getEnv(null).get("com.lorrovia.lawrm.QueryTimeOut");
    SearchControls sc = new SearchControls(SearchControls.ONELEVEL_SCOPE, intMaxQueryResult.intValue(),
                intQueryTimeOut.intValue(), null, true, false);

        ArrayList retVal = new ArrayList();
        String nxtFilter = "";
        if (filter.trim().length() > 0) {
            if (!filter.startsWith("("))
                filter = "(" + filter;
            if (!filter.endsWith(")"))
                filter = filter + ")";
            String filter2 = def.getRMObjectSearchFilter();
            if (filter2.trim().equals("(&)")) {
                nxtFilter = "(&" + filter + ")";
            } else {
                nxtFilter = "(&" + filter + filter2 + ")";
            }
        } else {
            nxtFilter = def.getRMObjectSearchFilter();
        }
        if (ctx != null) {
            NamingEnumeration ne = null;
            try {
                ne = ctx.search("", nxtFilter, sc);

                int i = 0;
                while (ne.hasMore() && (numReturned == 0 || i++ < numReturned)) {
                    SearchResult sr = null;
                    sr = (SearchResult) ne.next();
                    retVal.add(new RMObjectBase(new RMLdapPersister(def, (DirContext) sr.getObject(), sr.getAttributes(), this._metaData, this._nameSpace)));
                }

                ne.close();
                this.close_myContext(ctx);
            } catch (Exception e) {
                if (ne != null)
                    ne.close();
                this.close_myContext(ctx);
                throw e;
            }
        }
        return retVal;
    }

    /**
     * Performs the search on <code>def</code> filtered by <code>filter</code> including
     * the sorting info. It returns up to <code>numReturned</code> results per call. If
     * <code>numReturned<code> is 0, then you will get all results.
     *
     * @param def The object definition that is being queried.
     * @param filter The filter that is applied.
     * @param numReturned The number of results returned.
     * @param sortFields The fields to be sorted on.
     * @param isAscending The requested sort direction.
     * @return A list of IRMObjects.
     * @throws Exception
     */
    public List sortedListObjectsWithFilter(IRMObjectDef def, String filter, int numReturned,
            String[] sortFields, boolean isAscending) throws Exception {
        ArrayList retVal = new ArrayList();
        int arrSz = (RMLdapPersister.NUMSORTABLEFIELDS < sortFields.length)
                ? RMLdapPersister.NUMSORTABLEFIELDS
                : sortFields.length;
        String lSortFields[] = new String[arrSz];
        for (int i = 0; i < arrSz; ++i) {
            lSortFields[i] = sortFields[i];
        }
//////////////////////////////////////////////////////////////////////////////////////////////
// Have to get both the context and search stuff.
// Set it up with the maxSearchSize, searchscope, timeout, giveObjects, doNotderef
///////////////////////////////////////////////////////////////////////////////////////////////
        DirContext ctx = this.get_myContext();
        if (ctx != null) {
/////////////////////////////////////////////////////////////////
// Get the max query result size and the need to set it so that
// the error message returned if it is exceeded is propagated
// back to the application.
        Integer intMaxQueryResult = (Integer) Configuration.getEnv(null).get("com.lorrovia.lawrm.MaxQueryResults");
        Integer intQueryTimeOut = (Integer) Configuration.getEnv(null).get("com.lorrovia.lawrm.QueryTimeOut");
            LdapContext lctx = (LdapContext) ctx;
           SearchControls sc = new SearchControls();
           sc.setCountLimit(intMaxQueryResult.intValue());
            sc.setSearchScope(SearchControls.ONELEVEL_SCOPE);
            sc.setTimeLimit(intQueryTimeOut.intValue());
            sc.setReturningObjFlag(true);
            sc.setDerefLinkFlag(false);

// Set the sort controls.
            SortKey[] sortKeys = new SortKey[arrSz];
            for (int k = 0; k < arrSz; ++k) sortKeys[k] = new SortKey(lSortFields[k], isAscending, null);
            SortControl ctl = new SortControl(sortKeys, true);
            lctx.setRequestControls(new Control [] {ctl});

            NamingEnumeration ne = null;
            try {
                String filter2 = def.getRMObjectSearchFilter();
                if (filter.trim().length() == 0) {
                    filter = filter2;
                } else {
                    if (!filter.startsWith("(")) filter = "(" + filter;
                    if (!filter.endsWith(")")) filter = filter + ")";
                    if (!filter2.trim().equals("(&)")) filter = "(&" + filter + filter2 + ")";
                }
                ne = lctx.search("",filter, sc);
               int i = 0;
                while (ne.hasMore()   && (numReturned == 0 || i != numReturned)) {
                    SearchResult sr = null;
                    sr = (SearchResult) ne.next();
                    ++i;
                    retVal.add(new RMObjectBase (new RMLdapPersister(def, (DirContext) sr.getObject(),
                            sr.getAttributes(), this._metaData, this._nameSpace)));
                }
/////////////////////////////////////////////////////////////////////////////////////
// Turn off the sort control on this ldapContext
// so the next use of the context won't be failing.
///////////////////////////////////////////////////////////////////////////////////////
                lctx.setRequestControls(new Control [] {});
            } catch (Exception ex) {
                if (ne != null)
                    ne.close();
                this.close_myContext(ctx);
                throw ex;
            }
            ne.close();
            this.close_myContext(ctx);
        } // if ctx
        return retVal;
    }

    /****************************************************************************
     * Private methods
     *
     *****************************************************************************/

    /**
     * Returns the DirContext within the namespace.
     *
     * @return DirContext, the context after we have bound an object in the namespace
     *         returns null if the _nameInNameSpace is not a DirContext;
     *         I.e. it's an object
     */

    private DirContext get_myContext() {
        return get_myContext((String) null);
    }

    /**
     * Returns the DirContext within the namespace.
     *
     * @param nins , the name in the namespace, where an object is bound.
     * @return DirContext, the context after we have bound an object in the namespace
     *         returns null if the _nameInNameSpace is not a DirContext;
     *         I.e. it's an object
     */

    private DirContext get_myContext(String nins) {
        boolean fTraceAccepts = this.getMessageProducer().acceptsTrace(this);
        DirContext retVal = null;
        String[] args = {nins == null ? "null" : nins};
        nins = nins == null ? this._nameInNameSpace : nins;
        try {
            if (nins != null) {
                DirContext ctx = RMContext.getDirContext(_nameSpace);
                // as the rm is mapped to root we can say limit
                retVal = (DirContext) ctx.lookup(nins);
                // if we got the DirContext close parent
                ctx.close();
            }
        } catch (LSFSecurityAuthenException e) {
            // DirContext could not be retrieved
            if (fTraceAccepts)
                this.getMessageProducer().logTrace("get_myContext():" + args + "." + RMException.getExceptionDetails(e));
        } catch (NamingException e) {
            // DirContext could not be retrieved
            if (fTraceAccepts)
                this.getMessageProducer().logTrace("get_myContext():" + args + "." + RMException.getExceptionDetails(e));
        }
        return retVal;
    }

    private void set_myContext(DirContext ctx) {
        String[] args = {ctx == null ? "null" : ctx.toString()};

        try {
            this._nameInNameSpace = ctx.getNameInNamespace();
        } catch (NamingException e) {
            boolean fTraceAccepts = this.getMessageProducer().acceptsTrace(this);
            if (fTraceAccepts)
                this.getMessageProducer().logTrace("set_myContext():" + args + "." + RMException.getExceptionDetails(e));
        }
    }

    private boolean close_myContext(DirContext ctx) {
        String[] args = {ctx == null ? "null" : ctx.toString()};

        try {
            if (ctx != null) ctx.close();
            return true;
        } catch (NamingException e) {
            boolean fTraceAccepts = this.getMessageProducer().acceptsTrace(this);
            if (fTraceAccepts)
                this.getMessageProducer().logTrace("close_myContext():" + args + "." + RMException.getExceptionDetails(e));
        }
        return false;
    }

    /**
     * Looks up the named entry below this object's context in the directory.
     * We need this to find out whether the object being added exists or not.
     *
     * @param nameVal              the name of the object that needs to be read from the RM (I.e. in Lawson, it could be an object).
     * @return DirContext, the dircontext of the object if not there returns null
     */
    private DirContext readRawObject(String nameVal) throws Exception {
        DirContext retVal = null;
        DirContext dctx = this.get_myContext();
        if (dctx == null) {// well the root subjectcontext is not there
            return null;
        }
        try {//lookup
            retVal = (DirContext) dctx.lookup(nameVal);
        } catch (NamingException ne) {            //the entry could not be found
            this.close_myContext(dctx);
            return null;
        }
        this.close_myContext(dctx);
        return retVal;
    }

    /**
     * This is a utility method that we use to read from the LDAP directly, the name entry exists.
     * We need this to see whether the object that exists is of the right type, being added through "AddWithConsume"
     * This method will be used for checks of what entry exists on the ldap side.
     *
     * @param b              the object whose entry needs to be read from the RM.
     * @return DirContext, the dircontext of the object if not there or of another structural class returns null
     */
    private DirContext readRawExistingObject(RMObjectBase b) throws Exception {
        DirContext retVal = this.readRawObject(this.getNameValue(b));
        if (retVal != null) { // check the object classes fo the object.
            TreeSet objClassesSet = new TreeSet(new Comparator() {
                public int compare(Object o1, Object o2) {
                    return (o1.toString().toUpperCase().compareTo(o2.toString().toUpperCase()));
                }
            });
            objClassesSet.addAll(RMLdapUtil.getLDAPAttribute(retVal, "objectclass"));
            if (!objClassesSet.contains(b.getPersister().getObjectDef().getStructuralClass())) {
                retVal = null;
            }
            return retVal;
        }
        return retVal;
    }

    private String getNameValue(RMObjectBase b)
            throws Exception {
        IRMPersister p = b.getPersister();
        p.getAllAttributes();
        String keyField = p.getObjectDef().mapAttribute(p.getObjectDef().getKeyField());
        return keyField + "=" + b.getName();
    }

    private boolean isExistingRMObject(RMObjectBase objBase)
            throws Exception {
        IRMPersister p = objBase.getPersister();
        IRMObject obj = this.readObject(objBase.getName(), p.getObjectDef());
        if (obj != null) {
            return true;
        }
        return false;
    }

    private boolean isExistingObject(RMObjectBase objBase)
            throws Exception {
        DirContext ctx = this.readRawObject(this.getNameValue(objBase));
        if (ctx != null) {
            return true;
        }
        return false;
    }

    private boolean isObjectMapped(IRMObject obj)
            throws Exception {
        IRMPersister p = obj.getPersister();
        IRMObjectDef newDef = p.getObjectDef();
        ////////////////////////////////////////////////////////////////////////////
        //  Determine if structural class is mapped.
        ////////////////////////////////////////////////////////////////////////////
        if (newDef.isStructuralClassMapped()) {
            return true;
        }
        return false;
    }

    private boolean isObjectConsumed(IRMObject obj)
            throws Exception {
        TreeSet objClasses = new TreeSet(new Comparator() {
            public int compare(Object o1, Object o2) {
                return (o1.toString().toUpperCase().compareTo(o2.toString().toUpperCase()));
            }
        });

        IRMPersister p = obj.getPersister();
        IRMObjectDef def = p.getObjectDef();

        DirContext dctx = this.get_myContext();
        if (dctx != null) {
            String relName = def.mapAttribute(def.getKeyField()) + "=" + obj.getName();
            DirContext ctx = (DirContext) dctx.lookup(relName);
            // Get the objectclass attribute from LDAP and add to objClasses.

            objClasses.addAll(RMLdapUtil.getLDAPAttribute(ctx, "objectclass"));
        }
        Set defObjClassesSet = def.getRMObjectClass();
        for (Iterator it = defObjClassesSet.iterator(); it.hasNext(); ) {
            String objectClass = (String) it.next();
            if (objClasses.contains(objectClass)) {
                objClasses.remove(objectClass);
            }
        }
        String structuralClass = def.getStructuralClass();
        List superiorClasses = this.getSuperiorObjectClasses(structuralClass);
        for (Iterator it = superiorClasses.iterator(); it.hasNext(); ) {
            String objectClass = (String) it.next();
            if (objClasses.contains(objectClass)) {
                objClasses.remove(objectClass);
            }
        }
        if (objClasses.contains(structuralClass)) {
            objClasses.remove(structuralClass);
        }
        if (!objClasses.isEmpty()) {
            return true;
        }
        return false;
    }

    private List getSuperiorObjectClasses(String objectClass) throws Exception {
        DirContext ctx = this.get_myContext();
        List objClasses = RMMetaDataApis.readSuperiorObjectClasses(objectClass, ctx);
        this.close_myContext(ctx);
        return objClasses;
    }

    /** This is for use with deleteObjectWithReleaseOption **/
    private Set getMappedAttrNames(IRMObjectDef def) throws Exception {
        TreeSet mappedAttrNames = new TreeSet(new Comparator() {
            public int compare(Object o1, Object o2) {
                return (o1.toString().toUpperCase().compareTo(o2.toString().toUpperCase()));
            }
        });
        Map allDefAttributes = def.getAllAttributes();
        for (Iterator it = allDefAttributes.keySet().iterator(); it.hasNext(); ) {
            String attrName = (String) it.next();
            IRMAttribute rmAttr = def.getRMAttribute(attrName);
            if (!rmAttr.isMapped()) {
                String mappedAttrName = def.mapAttribute(attrName);
                mappedAttrNames.add(mappedAttrName.toLowerCase());
            }
        }
        return mappedAttrNames;
    }

    private boolean isAttributeMapped(String name)
            throws Exception {
        // read ldapAttrPrefix from configuration file.
        // if unmappedKey startswith ldapAttrPrefix then its not mapped.

        Hashtable env = Configuration.getEnv(this._nameSpace);

        String ldapAttrPrefix = (String) env.get("com.lorrovia.lawrm.rmMetaMgr.LdapAttrPrefix");
        if (name.toLowerCase().startsWith(ldapAttrPrefix.toLowerCase())) {
            return false;
        } else {
            return true;
        }
    }

    private int getPageSize() {
        Hashtable env = null;
        int tmpi = 0;
        String tmp = null;
        try {
            env = Configuration.getEnv(this._nameSpace);
            tmp = (String) env.get("com.lorrovia.lawrm.PageSize");
        } catch (IOException ioe) {
            boolean fTraceAccepts = this.getMessageProducer().acceptsTrace(this);
            if (fTraceAccepts)
                this.getMessageProducer().logTrace("getPageSize():" + RMException.getExceptionDetails(ioe));
        }
        if (tmp != null)
            tmpi = Integer.parseInt(tmp);

        this._pageSize = tmpi > 0 ? tmpi : this._pageSize;
        return this._pageSize;
    }

    private SecurityMessageProducer msgProducer = null;
    private Object               msgProducerLocker = new Object();
    public SecurityMessageProducer getMessageProducer () {
        if ( msgProducer == null ) {
            synchronized ( msgProducerLocker ) {
                if ( msgProducer == null ) {
                    msgProducer = Logger.getRMProducer();
                }
            }
        }
        return msgProducer;
    }

}
