package com.lorrovia.lawrm.conv;

import com.lorrovia.lawrm.api.IRMResource;
import com.lorrovia.lawrm.api.IRMResourceManager;
import com.lorrovia.lawrm.api.IRMSearchResult;
import com.lorrovia.lawrm.rmMetaMgr.IRMContext;
import com.lorrovia.lawrm.rmMetaMgr.IRMObjectDef;
import com.lorrovia.lawrm.rmMetaMgr.RmOutputFormater;
import com.lorrovia.lawrm.util.Configuration;
import com.lorrovia.lawrm.util.Decrypt;
import com.lorrovia.lawsec.authen.LSFSecurityAuthenException;
import com.lorrovia.lawsec.authen.LawsonAuthentication;
import com.lorrovia.lawsec.authen.LawsonIdentity;
import com.lorrovia.lawsec.authen.LawsonSecurityXRef;
import com.lorrovia.rdtech.db.api.DBField;
import com.lorrovia.rdtech.db.api.DBFile;
import com.lorrovia.rdtech.db.api.DBKey;
import com.lorrovia.rdtech.db.api.DBRecord;

import java.io.PrintStream;
import java.io.StringWriter;
import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Handles the access, transformation, and storage of resources
 */
public class ResourceAgent {

    public static final String WhatStr = 
    "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawrm/conv/Attic/ResourceAgent.java,v 1.7.6.1.2.4 2009/06/04 21:15:04 builder Exp $";

    //    Some constants used by the attributes 
    public static final String ST_ACTIVE = "1";
    public static final String ST_INACTIVE = "2";
    public static final String ST_HISTORICAL = "9";

    public static final String ACTIVE = "Active";
    public static final String INACTIVE = "Inactive";
    public static final String HISTORICAL = "Historical";

    public static final String RECORD_TYPE_PEOPLE = "1";

    //    Constants for ResourceAgent attributes.
    public static final String ATTRIBUTE = "ATTRIBUTE";
    public static final String ATTR_VALUE = "ATTR-VALUE";
    public static final String AUTHTYPE = "AUTHTYPE";
    public static final String GEN = "GEN";
    public static final String GROUP = "GROUP";
    public static final String ID = "ID";
    public static final String ID_TYPE = "ID-TYPE";
    public static final String RECORD_TYPE = "RECORD-TYPE";
    public static final String OBJ_ID = "OBJ-ID";
    public static final String MATRIX_TYPE = "MATRIX-TYPE";
    public static final String MATRIX_CAT = "MATRIX-CAT";
    public static final String MX_VALUE = "MX-VALUE";
    public static final String PRIMARY = "PRIMARY";
    public static final String PWD = "PWD";
    public static final String ROLE = "ROLE";
    public static final String SERV = "SERV";
    public static final String STATUS = "STATUS";
    public static final String UID = "UID";
    public static final String WEB_USER = "WEB-USER";
    public static final String WEBUSER = "WEBUSER";
    public static final String XREF_ID = "XREF-ID";
    public static final String XREF_TYPE = "XREF-TYPE";

    // Value used for required attributes that have no source value
    private static final String DEFAULT_VALUE = "Default Value";

    //    List of cross reference types that get processed
    private static List xrefTypes = null;

    static {

        //	create a List available to non static functions
        xrefTypes = new ArrayList();
        xrefTypes.add("PSA");
        xrefTypes.add("EN");
        xrefTypes.add("SC");
        xrefTypes.add("WFA");
    }

    //    fields
    private PrintStream _rmDataFile;
    private PrintStream _ssoDataFile;
    private PrintStream _rmIdConversionFile;
    private String _appProdLine;
    private String _serverType;
    private String _defaultLogin;
    private Configuration _conf;
    private DbConnection _db;
    private IRMContext _rmCtx;
    private boolean _flagVerbose = false;
    private boolean _flagUpdateRepository = false;
    private boolean _flagRenameDataArea = false;
    private char _checkLSOpt = 'x';
    private String _checkLSVal = null;

    // maps used to avoid creating duplicate entries in the xml data files, and also used for the summary
    private HashMap usersInRmXml = new HashMap();
    private HashMap identitiesInSSODataXml = new HashMap();
    private HashMap osUsersInSSODataXml = new HashMap();
    private HashMap osUserRmidCnts = new HashMap();

    private LawsonSecurityXRef _secXref;

    // summary counts
    private int totalResources = 0;
    private int skippedResources = 0;
    private int newResources = 0;
    private int existingResources = 0;
    private int convFailResources = 0;
    private int dupResources = 0;
    private int failIDAssignments = 0;
    private int newIdentities = 0;
    private int noIdentities = 0;
    private int convFailIdentities = 0;
    private int failedNameMatches = 0;
    private int queryIdMatches = 0;
    private int queryIdWebUserMatches = 0;
    private int queryNameMatches = 0;
    private int queryIdNameMatches = 0;
    private int queryIdDescMatches = 0;

    //    Private constructor prevents creation of stateless
    //    ResourceAgent objects. 
    private ResourceAgent() {
    }

    //    Constructor with the database connection and RM context
    public ResourceAgent(DbConnection databaseConnection, IRMContext rmSessionContext) {
        this._db = databaseConnection;
        this._rmCtx = rmSessionContext;

        try {
            LawsonAuthentication.initialize();
            this._secXref = LawsonAuthentication.getXRefInstance();
        } catch (LSFSecurityAuthenException laex) {
            System.out.println("*** Could not get LawsonSecurityXRef instance");
        }
    }

    //    Constructor with output channel.
    //    One or more of these fields may not
    //    be used depending on implementation.
    public ResourceAgent(DbConnection databaseConnection, IRMContext rmSessionContext, boolean flagVerbose, boolean flagUpdateRepository, Configuration config, String appProdLine, String serverType, String defaultLogin, PrintStream rmDataFile, PrintStream ssoDataFile, PrintStream rmIdConversionFile, char checkLSOpt, String checkLSVal) {
        this(databaseConnection, rmSessionContext);

        this._flagVerbose = flagVerbose;
        this._flagUpdateRepository = flagUpdateRepository;
        this._appProdLine = appProdLine;
        this._serverType = serverType;
        this._rmDataFile = rmDataFile;
        this._ssoDataFile = ssoDataFile;
        this._rmIdConversionFile = rmIdConversionFile;

        this._conf = config;
        this._defaultLogin = defaultLogin;

        this._checkLSOpt = checkLSOpt;
        this._checkLSVal = checkLSVal;
    }

    public void setRenameProductLine() {
        _flagRenameDataArea = true;
    }

    //    Static accessor methods
    public static Map getAllPeopleResources(DbConnection db) {

        //	local used objects
        Map resources = new HashMap(0);

        //	Assign local file handles
        DBFile sirdidhdr = db.getFile("sirdidhdr");

        //	Find the indexes used
        int sirdidhdr_set3 = sirdidhdr.getIndexNbr("IDHSET3");

        //	Find the local DBField objects to extract data from the database
        DBField idField = sirdidhdr.getField(ID);
        DBField recordTypeField = sirdidhdr.getField(RECORD_TYPE);
        DBField[] fields = sirdidhdr.getFields();

        //	Get all the people resources
        DBRecord rec = null;
        DBKey keys[] = new DBKey[2];
        keys[0] = recordTypeField.makeKey(RECORD_TYPE_PEOPLE);
        keys[1] = null; //null key to terminate array
        rec = sirdidhdr.firstRange(sirdidhdr_set3, keys);

        String resId = null;

        while (rec != null) {
            resId = idField.getString(rec, 0).trim();

            //		allocate a map to hold the people; 1 map = 1 resource
            Map attrSetNames = new HashMap(0);
            IRDAttributeSet primary = new RDAttributeSet(PRIMARY);
            IRDAttribute attr = null;
            String name = null, value = null;

            for (int i = 0; i < fields.length; i++) {
                name = fields[i].getName();
                value = null;

                if ((attr = primary.getAttribute(name)) == null) {
                    attr = new RDAttribute(name);
                }

                value = fields[i].getString(rec, 0).trim();
                attr.addValue(value);
                primary.addAttribute(attr);
            }

            //		add primary to attrSetNames
            attrSetNames.put(primary.getName(), primary);

            resources.put(resId, attrSetNames);
            rec = sirdidhdr.nextRange(sirdidhdr_set3);

        } //while - rec != null

        return resources;
    } //getAllPeopleResources

    //    Get all the cross reference records for a single
    //    resource.  There should be 1 key, the ID field.
    public static Map getAllResourceXrefRecords(DbConnection db, String resId) {

        //	local used objects
        Map xrefsToReturn = new HashMap(4);
        DBRecord rec = null;
        Map xrefAttrVals = null;

        //	Assign local file handles to DBFile objects
        DBFile sirdidxref = db.getFile("sirdidxref");
        DBFile sirdxrfdtl = db.getFile("sirdxrfdtl");

        //	Get local index numbers
        int XRFSET2 = sirdidxref.getIndexNbr("XRFSET2");
        DBField idField = sirdidxref.getField(ID);
        DBField xrefTypeField = sirdidxref.getField(XREF_TYPE);
        DBField xrefIdField = sirdidxref.getField(XREF_ID);

        //	Set up sirdxrfdtl file objects
        int XRDSET1 = sirdxrfdtl.getIndexNbr("XRDSET1");
        DBField attributeField = sirdxrfdtl.getField(ATTRIBUTE);
        DBField attrValField = sirdxrfdtl.getField(ATTR_VALUE);
        String xrType = null;
        DBKey keys[] = null;

        // extract all instances of each xref type record
        for (Iterator types = xrefTypes.iterator(); types.hasNext();) {

            //create a cross reference type record and extract the
            //xref id so we can do a nested key range lookup in sirdxrfdtl (first the xref type,
            //then the resource id, then the xref id)
            xrType = (String) types.next();
            keys = new DBKey[3]; // all 3 key fields
            keys[0] = idField.makeKey(resId);
            keys[1] = xrefTypeField.makeKey(xrType);
            keys[2] = null; //mark end of keys
            rec = sirdidxref.firstRange(XRFSET2, keys);

            // while we still have more than one xref of the same xref type
            while (rec != null) {
                xrefAttrVals = null;

                //	Get the xref id
                String attrId = xrefIdField.getString(rec, 0).trim();

                // Get all attributes for this xref type
                DBRecord record = null;
                DBKey keys1[] = new DBKey[2];
                keys1[0] = xrefIdField.makeKey(attrId);
                keys1[1] = null; //null key to terminate array 
                record = sirdxrfdtl.firstRange(XRDSET1, keys1);

                if (record != null) {
                    xrefAttrVals = new HashMap();
                }

                //	stuff xrefAttrVals
                while (record != null) {

                    //	add the current attribute and value to the map
                    xrefAttrVals.put(attributeField.getString(record, 0).trim(), attrValField.getString(
                            record, 0).trim());
                    record = sirdxrfdtl.nextRange(XRDSET1);
                }

                // we need a list of stored attributes map for each xref type 
                if (xrefAttrVals != null) {
                    //	see if a list has been created for this xref type
                    List xrefValsList = (List) xrefsToReturn.get(xrType);

                    if (xrefValsList == null) {
                        //	we need to create a new xref value list to store attribute lists by xref id
                        xrefValsList = new ArrayList();
                        xrefsToReturn.put(xrType, xrefValsList);
                    }

                    //	add the attribute list for this instance of the xref type
                    xrefValsList.add(xrefAttrVals);
                }

                //get the next record of this xref type
                rec = sirdidxref.nextRange(XRFSET2);

            }

        }

        return xrefsToReturn;

    } //getAllResourceXrefRecords

    public static Map getResourceAttributes(DbConnection db, Map resources) {
        Map tmp = null;
        tmp = getAttributes(db, resources);
        resources = getWebUserAttributes(db, tmp);
        return resources;
    }

    public static Map getWebUserAttributes(DbConnection db, Map resources) {

        IRMResource resource = null;
        DBFile webuser = null;
        DBRecord rec = null;
        DBField[] fields = null;
        DBField idField = null;
        DBKey keys[] = null;
        Map attrSetNames = null;
        webuser = db.getFile("webuser");
        int WURSET1 = webuser.getIndexNbr("WURSET1");
        fields = webuser.getFields();
        idField = webuser.getField(WEB_USER);

        for (Iterator iter = resources.keySet().iterator(); iter.hasNext();) {
            String resId = (String) iter.next();

            //	Get the attributes
            attrSetNames = (Map) resources.get(resId);

            //	If the map doesn't have a Primary attribute set, don't process.
            IRDAttributeSet primary = (RDAttributeSet) attrSetNames.get(PRIMARY);

            if (primary == null) {
                return resources;
            }

            //	If the webuser attr does not exist, do not process.
            IRDAttribute attr = primary.getAttribute(WEB_USER);

            if (attr == null) {
                return resources;
            }

            String webID = attr.getValue();

            if (webID == null || webID.length() == 0) {
                return resources;
            }

            //	Here we have the webID
            String value = null;
            keys = new DBKey[1];
            keys[0] = idField.makeKey(webID);
            rec = webuser.firstRange(WURSET1, keys);

            if (rec != null) {
                IRDAttributeSet wuAttrSet = (RDAttributeSet) attrSetNames.get(WEBUSER);

                if (wuAttrSet == null) {
                    wuAttrSet = new RDAttributeSet(WEBUSER);
                }

                for (int i = 0; i < fields.length; i++) {
                    value = fields[i].getString(rec, 0).trim();
                    attr = wuAttrSet.getAttribute(fields[i].getName());

                    if (attr == null) {
                        attr = new RDAttribute(fields[i].getName());
                    }

                    attr.addValue(value);

                    //	add back into webuser attribute set
                    wuAttrSet.addAttribute(attr);
                }

                //	Add the web user attribute set to the attrSetNames map
                attrSetNames.put(wuAttrSet.getName(), wuAttrSet);

            }

        } //for -- iter

        return resources;
    }

    public static Map getAttributes(DbConnection db, Map resources) {
        Map attrSetNames = null;
        DBRecord rec = null;

        //	Assign the attributes file
        DBFile lomxvalue = db.getFile("lomxvalue");
        DBKey keys[] = null;

        //	Get the index number used in searches
        int LMVSET1 = lomxvalue.getIndexNbr("LMVSET1");
        DBField[] fields = lomxvalue.getFields();
        DBField ob_Id = lomxvalue.getField(OBJ_ID);
        DBField mx_type = lomxvalue.getField(MATRIX_TYPE);
        DBField mx_cat = lomxvalue.getField(MATRIX_CAT);
        DBField mx_value = lomxvalue.getField(MX_VALUE);

        //	For the attribute types, create a list of names
        List attrTypeNames = getAttributeSetNamesList(db);
        String id = null;
        String objectID = null, matyptStr = null;
        Object setObj = null, catValue = null, value = null;
        IRDAttribute attr = null;

        for (Iterator iter = resources.keySet().iterator(); iter.hasNext();) {

            //	Get a single resource
            id = (String) iter.next();
            attrSetNames = (Map) resources.get(id);

            //	for mapped attribute types
            for (Iterator oiter = attrTypeNames.iterator(); oiter.hasNext();) {
                objectID = null;
                matyptStr = null;
                setObj = null;
                String matypt = (String) oiter.next();

                //	Get the object Id for use below
                IRDAttributeSet primary = (RDAttributeSet) attrSetNames.get(PRIMARY);

                if (primary != null) {
                    IRDAttribute tmpAttr = primary.getAttribute(OBJ_ID);
                    objectID = tmpAttr.getValue();
                }

                //	get the attrs using the object id and the attribute type
                keys = new DBKey[3];
                keys[0] = ob_Id.makeKey(objectID);
                keys[1] = mx_type.makeKey(matypt);
                keys[2] = null; //null key to terminate array 
                rec = lomxvalue.firstRange(LMVSET1, keys);

                //	if there are attribute sets, create the attr set map
                if (rec != null) {

                    IRDAttributeSet attrSet = (IRDAttributeSet) attrSetNames.get(matypt);

                    if (attrSet == null) {
                        attrSet = new RDAttributeSet(matypt);
                    }

                    while (rec != null) {

                        //	Add the attributes to the map of attr sets
                        catValue = mx_cat.getString(rec, 0).trim();
                        value = mx_value.getString(rec, 0).trim();

                        String name = (String) catValue;

                        if ((attr = attrSet.getAttribute(name)) == null) {
                            attr = new RDAttribute(name);
                        }

                        attr.addValue((String) value);
                        attrSet.addAttribute(attr);
                        rec = lomxvalue.nextRange(LMVSET1);
                    } // while rec != null

                    //	add attrSet to attrSetNames
                    attrSetNames.put(matypt, attrSet);

                } // if rec != null
            } // for
        } // for

        return resources;
    }

    public static Map getPrimaryAttributes(DbConnection db, Map resources) {
        Map attrSetNames = null;
        DBRecord rec = null;

        //	Assign the attributes file and the index
        DBFile lomxvalue = db.getFile("lomxvalue");
        DBKey keys[] = null;

        //	Get the index number used in searches
        int LMVSET1 = lomxvalue.getIndexNbr("LMVSET1");
        DBField[] fields = lomxvalue.getFields();
        DBField ob_Id = lomxvalue.getField(OBJ_ID);
        DBField mx_type = lomxvalue.getField(MATRIX_TYPE);
        DBField mx_cat = lomxvalue.getField(MATRIX_CAT);
        DBField mx_value = lomxvalue.getField(MX_VALUE);

        String id = null;
        Object catValue = null, value = null;

        for (Iterator iter = resources.keySet().iterator(); iter.hasNext();) {

            //	Get a single resource
            id = (String) iter.next();
            attrSetNames = (Map) resources.get(id);

            //	get the PRIMARY attrs using the object id
            keys = new DBKey[3];
            keys[0] = ob_Id.makeKey((String) attrSetNames.get(OBJ_ID));
            keys[1] = mx_type.makeKey(PRIMARY);
            keys[2] = null; //null key to terminate array 
            rec = lomxvalue.firstRange(LMVSET1, keys);

            if (rec != null) {
                while (rec != null) {

                    //	Add the attributes to the resource map
                    catValue = mx_cat.getString(rec, 0).trim();
                    value = mx_value.getString(rec, 0).trim();

                    String name = (String) catValue;
                    attrSetNames.put(name, value);

                    rec = lomxvalue.nextRange(LMVSET1);
                } // while rec != null
            } // if rec != null

        } // for

        return resources;
    }

    public static Map getGroups(DbConnection db, Map resources) {
        DBFile groups = db.getFile("sirdidgrp");
        int WDGSET2 = groups.getIndexNbr("WDGSET2");
        DBField idField = groups.getField(GROUP);
        DBField id2Field = groups.getField(ID);
        Map attrSetNames = null;

        for (Iterator iter = resources.keySet().iterator(); iter.hasNext();) {

            //	Get a single resource
            String id = (String) iter.next();
            attrSetNames = (Map) resources.get(id);

            //	If the map doesn't have a Primary attribute set, don't process.
            IRDAttributeSet attrSet = (RDAttributeSet) attrSetNames.get(PRIMARY);

            if (attrSet == null) {
                return resources;
            }

            //	The resource key is the id value
            String idValue = id;
            DBRecord rec = null;
            DBKey keys[] = new DBKey[1];
            keys[0] = id2Field.makeKey(idValue);
            rec = groups.firstRange(WDGSET2, keys);

            if (rec != null) {
                //	Get and set the group.
                IRDAttribute attr = attrSet.getAttribute(GROUP);

                if (attr == null) {
                    attr = new RDAttribute(GROUP);
                }
                String value = null;

                while (rec != null) {
                    value = idField.getString(rec, 0).trim();
                    attr.addValue(value);
                    rec = groups.nextRange(WDGSET2);
                }

                attrSet.addAttribute(attr);
            }

            //	add back into attrsetnames
            attrSetNames.put(PRIMARY, attrSet);

            //	add back into resources
            resources.put(id, attrSetNames);
        }
        return resources;
    }

    public static Map getRoles(DbConnection db, Map resources) {
        //	Find roles
        DBFile roles = db.getFile("sirdidrole");
        int SIRSET1 = roles.getIndexNbr("SIRSET1");
        DBField roleField = roles.getField(ROLE);
        DBField idField = roles.getField(ID);
        Map attrSetNames = null;

        for (Iterator iter = resources.keySet().iterator(); iter.hasNext();) {

            //	Get a single resource
            String id = (String) iter.next();
            attrSetNames = (Map) resources.get(id);

            //	If the map doesn't have a Primary attribute set, don't process.
            IRDAttributeSet attrSet = (RDAttributeSet) attrSetNames.get(PRIMARY);

            if (attrSet == null) {
                return resources;
            }

            //	The resource key is the id value
            String idValue = id;
            DBRecord rec = null;
            DBKey keys[] = null;
            keys = new DBKey[1];
            keys[0] = idField.makeKey(idValue);
            rec = roles.firstRange(SIRSET1, keys);

            if (rec != null) {
                IRDAttribute attr = attrSet.getAttribute(ROLE);

                if (attr == null) {
                    attr = new RDAttribute(ROLE);
                }
                String value = null;

                //	Add roles to the role attribute
                while (rec != null) {
                    value = roleField.getString(rec, 0).trim();
                    attr.addValue(value);
                    rec = roles.nextRange(SIRSET1);
                }

                //	Add attribute to attribute set
                attrSet.addAttribute(attr);
            }

            //	add back into attrsetnames
            attrSetNames.put(PRIMARY, attrSet);

            //	add back into resources
            resources.put(id, attrSetNames);
        }
        return resources;
    }

    public static Map getAttrsForResource(DbConnection db, Map rsrc) {
        //	Assign the attributes file and the index
        DBFile lomxvalue = db.getFile("lomxvalue");
        DBKey keys[] = null;

        //	Get the index number used in searches
        int LMVSET1 = lomxvalue.getIndexNbr("LMVSET1");
        DBField[] fields = lomxvalue.getFields();
        DBField ob_Id = lomxvalue.getField(OBJ_ID);
        DBField mx_type = lomxvalue.getField(MATRIX_TYPE);
        DBField mx_cat = lomxvalue.getField(MATRIX_CAT);
        DBField mx_value = lomxvalue.getField(MX_VALUE);

        //	For the attribute types, create a list of names
        List attrTypeNames = getAttributeSetNamesList(db);
        String objectID = null, matyptStr = null;
        Object setObj = null, catValue = null, value = null;
        IRDAttribute attr = null;

        for (Iterator oiter = attrTypeNames.iterator(); oiter.hasNext();) {
            objectID = null;
            matyptStr = null;
            setObj = null;
            String matypt = (String) oiter.next();

            //	Get the object Id for use below
            IRDAttributeSet primary = (RDAttributeSet) rsrc.get(PRIMARY);

            if (primary != null) {
                IRDAttribute tmpAttr = primary.getAttribute(OBJ_ID);
                objectID = tmpAttr.getValue();
            }

            //	get the attrs using the object id and the attribute type
            keys = new DBKey[3];
            keys[0] = ob_Id.makeKey(objectID);
            keys[1] = mx_type.makeKey(matypt);
            keys[2] = null; //null key to terminate array 
            DBRecord rec = null;
            rec = lomxvalue.firstRange(LMVSET1, keys);

            //	if there are attribute sets, create the attr set map
            if (rec != null) {

                IRDAttributeSet attrSet = (IRDAttributeSet) rsrc.get(matypt);
                if (attrSet == null) {
                    attrSet = new RDAttributeSet(matypt);
                }

                while (rec != null) {

                    //	Add the attributes to the map of attr sets
                    catValue = mx_cat.getString(rec, 0).trim();
                    value = mx_value.getString(rec, 0).trim();

                    String name = (String) catValue;

                    if ((attr = attrSet.getAttribute(name)) == null) {
                        attr = new RDAttribute(name);
                    }

                    attr.addValue((String) value);
                    attrSet.addAttribute(attr);
                    rec = lomxvalue.nextRange(LMVSET1);
                } // while rec != null

                //	add attrSet to rsrc
                rsrc.put(matypt, attrSet);

            } // if rec != null
        } // for

        return rsrc;
    }

    public static Map getWebUserAttrsForResource(DbConnection db, Map rsrc) {
        //	Assign the webuser file and the index, etc
        DBRecord rec = null;
        DBFile webuser = null;
        DBField[] fields = null;
        DBField idField = null;
        DBKey keys[] = null;

        webuser = db.getFile("webuser");
        int WURSET1 = webuser.getIndexNbr("WURSET1");
        fields = webuser.getFields();
        idField = webuser.getField(WEB_USER);

        //	If the map doesn't have a Primary attribute set, don't process.
        IRDAttributeSet primary = (RDAttributeSet) rsrc.get(PRIMARY);
        if (primary == null) {
            return rsrc;
        }

        //	If the webuser attr does not exist, do not process.
        IRDAttribute attr = primary.getAttribute(WEB_USER);
        if (attr == null) {
            return rsrc;
        }

        String webID = attr.getValue();
        if (webID == null || webID.length() == 0) {
            return rsrc;
        }

        //	Here we have the webID
        String value = null;
        keys = new DBKey[1];
        keys[0] = idField.makeKey(webID);
        rec = webuser.firstRange(WURSET1, keys);

        if (rec != null) {
            IRDAttributeSet wuAttrSet = (RDAttributeSet) rsrc.get(WEBUSER);
            if (wuAttrSet == null) {
                wuAttrSet = new RDAttributeSet(WEBUSER);
            }

            for (int i = 0; i < fields.length; i++) {
                value = fields[i].getString(rec, 0).trim();
                attr = wuAttrSet.getAttribute(fields[i].getName());

                if (attr == null) {
                    attr = new RDAttribute(fields[i].getName());
                }

                //	Clean up the data for numeric fields
                if (fields[i].getName().equals("EMPLOYEE") || fields[i].getName().equals("COMPANY") || fields[i].getName().equals(
                        "CONTACT-ID") || fields[i].getName().equals(OBJ_ID)) {
                    value = Integer.toString(Integer.parseInt(value));
                }

                //	Clean up the data for the TYPE field
                if (fields[i].getName().equals("TYPE")) {
                    if (value.equals("AD")) {
                        value = "YES";
                    } else {
                        value = "";
                    }
                }

                //	add the value
                if (value.length() != 0)
                    attr.addValue(value);

                //	add back into webuser attribute set
                wuAttrSet.addAttribute(attr);
            }

            //	Add the web user attribute set to the rsrc map
            rsrc.put(wuAttrSet.getName(), wuAttrSet);

        }

        return rsrc;
    }

    public static Map getGroupsForResource(DbConnection db, Map rsrc) {
        DBFile groups = db.getFile("sirdidgrp");
        int WDGSET2 = groups.getIndexNbr("WDGSET2");
        DBField idField = groups.getField(GROUP);
        DBField id2Field = groups.getField(ID);

        //	If the map doesn't have a Primary attribute set, don't process.
        IRDAttributeSet attrSet = (RDAttributeSet) rsrc.get(PRIMARY);

        if (attrSet == null) {
            return rsrc;
        }

        //	Get the id field out of PRIMARY which has the value
        IRDAttribute attr = (RDAttribute) attrSet.getAttribute(ID);
        String idValue = attr.getValue();
        DBRecord rec = null;
        DBKey keys[] = new DBKey[1];
        keys[0] = id2Field.makeKey(idValue);
        rec = groups.firstRange(WDGSET2, keys);

        if (rec != null) {
            //	Get and set the group.
            attr = attrSet.getAttribute(GROUP);

            if (attr == null) {
                attr = new RDAttribute(GROUP);
            }
            String value = null;

            while (rec != null) {
                value = idField.getString(rec, 0).trim();
                attr.addValue(value);
                rec = groups.nextRange(WDGSET2);
            }

            attrSet.addAttribute(attr);
        }

        //	add back into rsrc
        rsrc.put(PRIMARY, attrSet);

        return rsrc;
    }

    public static Map getRolesForResource(DbConnection db, Map rsrc) {
        //	Find roles
        DBFile roles = db.getFile("sirdidrole");
        int SIRSET1 = roles.getIndexNbr("SIRSET1");
        DBField roleField = roles.getField(ROLE);
        DBField idField = roles.getField(ID);

        //	If the map doesn't have a Primary attribute set, don't process.
        IRDAttributeSet attrSet = (RDAttributeSet) rsrc.get(PRIMARY);

        if (attrSet == null) {
            return rsrc;
        }

        //	Get the id field out of PRIMARY which has the value
        IRDAttribute attr = (RDAttribute) attrSet.getAttribute(ID);
        String idValue = attr.getValue();
        DBRecord rec = null;
        DBKey keys[] = null;
        keys = new DBKey[1];
        keys[0] = idField.makeKey(idValue);
        rec = roles.firstRange(SIRSET1, keys);

        if (rec != null) {
            attr = attrSet.getAttribute(ROLE);

            if (attr == null) {
                attr = new RDAttribute(ROLE);
            }
            String value = null;

            //	Add roles to the role attribute
            while (rec != null) {
                value = roleField.getString(rec, 0).trim();
                attr.addValue(value);
                rec = roles.nextRange(SIRSET1);
            }

            //	Add attribute to attribute set
            attrSet.addAttribute(attr);
        }

        //	add back into rsrc
        rsrc.put(PRIMARY, attrSet);

        return rsrc;
    }

    public static List getAttributeSetNamesList(DbConnection db) {
        DBRecord rec = null;
        List names = new ArrayList(0);

        //	Assign the attributes file and the index
        DBFile lomxtypdef = db.getFile("lomxtypdef");

        //	Get the index number used in searches
        int MXDSET1 = lomxtypdef.getIndexNbr("MXDSET1");
        DBField mtype = lomxtypdef.getField(MATRIX_TYPE);
        DBKey keys[] = null;
        keys = new DBKey[1];
        keys[0] = null; //null key to terminate array
        rec = lomxtypdef.firstRange(MXDSET1, keys);

        //	get all names of attr types
        while (rec != null) {
            names.add(mtype.getString(rec, 0).trim());
            rec = lomxtypdef.nextRange(MXDSET1);
        }

        return names;
    }

    public static void printAllResources(Map rsrcs) {
        //	for all the resources
        for (Iterator iter = rsrcs.keySet().iterator(); iter.hasNext();) {
            String id = (String) iter.next();
            System.out.println("Resource = " + id);
            Map attrSets = (Map) rsrcs.get(id);

            //	for all the attribute sets
            for (Iterator iter1 = attrSets.keySet().iterator(); iter1.hasNext();) {
                String setName = (String) iter1.next();
                RDAttributeSet attrSet = (RDAttributeSet) attrSets.get(setName);

                //	print the name of the attribute set.
                System.out.println("\tAttributeSet = " + setName);

                if (attrSet == null || attrSet.isEmpty()) {
                    System.out.println("\t\tNo attributes exist");
                    continue;
                }

                //	for all the attribute names
                for (Iterator iter2 = attrSet.getKeySet().iterator(); iter2.hasNext();) {
                    String attrName = (String) iter2.next();

                    //	get the value
                    IRDAttribute attr = attrSet.getAttribute(attrName);
                    List values = attr.getValues();

                    //	Print the attribute names
                    System.out.println("\t\tAttribute = " + attrName);

                    //	for all the attr names, print the value(s)
                    String value = null;
                    for (Iterator iter3 = values.iterator(); iter3.hasNext();) {
                        value = (String) iter3.next();
                        System.out.println("\t\t\tValue = \"" + value + "\"");
                    } // for attr names
                } // for attributes list
            } // for attrsets
        } // for rsrcs

    }

    public static void printResource(Map rsrc) {
        RDAttributeSet primary = (RDAttributeSet) rsrc.get(PRIMARY);

        RDAttribute attr = (RDAttribute) primary.getAttribute(ID);

        //	Get this resources ID
        String id = attr.getValue();
        System.out.println("Resource = " + id);

        //	for all the attribute sets
        for (Iterator iter1 = rsrc.keySet().iterator(); iter1.hasNext();) {
            String setName = (String) iter1.next();
            RDAttributeSet attrSet = (RDAttributeSet) rsrc.get(setName);

            //	print the name of the attribute set.
            System.out.println("\tAttributeSet = " + setName);

            if (attrSet == null || attrSet.isEmpty()) {
                System.out.println("\t\tNo attributes exist");
                continue;
            }

            //	for all the attribute names
            for (Iterator iter2 = attrSet.getKeySet().iterator(); iter2.hasNext();) {
                String attrName = (String) iter2.next();

                //	get the value
                IRDAttribute attribute = attrSet.getAttribute(attrName);
                List values = attribute.getValues();

                //	Print the attribute names
                System.out.println("\t\tAttribute = " + attrName);

                //	for all the attr names, print the value(s)
                String value = null;
                for (Iterator iter3 = values.iterator(); iter3.hasNext();) {
                    value = (String) iter3.next();
                    System.out.println("\t\t\tValue = \"" + value + "\"");
                } // for attr names

            } // for attributes list
        } // for attrsets
    }

    public static String getStatus(String initStatus) {
        if (initStatus.equals(ST_ACTIVE)) {
            return ACTIVE;
        } else if (initStatus.equals(ST_INACTIVE)) {
            return INACTIVE;
        } else if (initStatus.equals(ST_HISTORICAL)) {
            return HISTORICAL;
        } else {

            // by default, return the status as it was passed in
            return initStatus;
        }
    }

    //   This method takes as an argument a Map representing a Logan resource.
    //   If the resource already exists in RM (based on its ID), it updates it.
    //   If it doesn't exist, it creates a new resource.
    protected void processResourceOld(Map rsrc) throws Exception {
        boolean newResource = false;

        //  Get the default context
        IRMContext rmCtx = ConvUtil.getDefaultRMContext();

        //  The Primary attribute set holds all of the core attribute values of the resource. 
        IRDAttributeSet prim = (RDAttributeSet) rsrc.get(PRIMARY);
        if (prim == null) {
            System.out.println("*** Could not get primary attributes");
            return;
        }

        //  Get essential PRIMARY attributes
        String id = ((RDAttribute) prim.getAttribute(ID)).getValue();
        String idType = prim.getAttribute(ID_TYPE)
                .getValue();
        String recordType = prim.getAttribute(RECORD_TYPE).getValue();

        //  Get the Attribute and Type Maps used for mapping
        AttributeMap am = AttributeMap.getAttributeMap();
        TypeMap tm = TypeMap.getTypeMap();

        IRMResourceManager ra = rmCtx.getRMResourceManager();

        //  Get the Resource type definition
        IRMObjectDef rd = rmCtx.getRMMetaDataManager().getRMObjectDef("lwsnRMResource");

        //  Build the Resource Query string
        StringBuffer query = new StringBuffer();
        query.append("({").append(rd.getKeyField()).append("}=").append(id).append(
                ")");

        String[] sortAttrs = new String[0];
        String[] attrs = new String[0];
        IRMSearchResult result = ra.doSearch(query.toString(),
                1, sortAttrs, attrs,
                "lwsnRMResource", 0);

        IRMResource rsrcToUpdate = null;

        //  If object does not exist, create it
        if (result.size() == 0) {
            newResource = true;

            //  First find the Resource Type to use
            String rmType;
            if (idType.length() > 0) {
                //  Map the meta data type
                if (tm.isMapped(idType)) {
                    rmType = tm.getMappedName(idType);
                } else {
                    rmType = ConvUtil.createLDHName(idType);
                }

            } else {
                if (recordType.equals("01")) {
                    rmType = "People";
                } else if (recordType.equals("02")) {
                    rmType = "Organization";
                } else {
                    rmType = "Thing";
                }
            }

            //  Ensure that this type exists in the database
            if (!rmCtx.getRMMetaDataManager().listAllRMObjectDefs(new String[0]).keySet().contains(rmType)) {
                System.out.println("*** Could not find type " + rmType + "for creating resource " + id);
                return;
            }

            //  Create a new resource
            rsrcToUpdate = ra.createRMResource(rmType);
            rsrcToUpdate.setId(id);

            //  Set some attributes specific to the 'People' resource type
            if (rsrcToUpdate.isType("People")) {
                String name = null;
                IRDAttribute attr = prim.getAttribute("NAME-FIRST");
                name = attr.getValue();
                rsrcToUpdate.setAttributeString(am.getMappedName(PRIMARY, attr
                        .getName()), name);

                attr = prim.getAttribute("NAME-LAST");
                name = attr.getValue();
                rsrcToUpdate.setAttributeString(am.getMappedName(PRIMARY, attr
                        .getName()), name);
            }

            //  Set the legal name for the 'People', 'Thing' and 'lwsnRMResource' resource types
            if (rsrcToUpdate.isType("People") || rsrcToUpdate.isType("Thing") || rsrcToUpdate.isType("lwsnRMResource")) {
                IRDAttribute attr = prim.getAttribute("NAME-LEGAL");
                String val = null;
                if (attr == null) {
                    //  New resources should have a NAME-LEGAL, 
                    //  but in case it doesn't, force it to have one
                    rsrcToUpdate.setAttributeString(am.getMappedName(PRIMARY, "NAME-LEGAL"), rsrcToUpdate
                            .getId());

                } else {
                    val = attr.getValue();
                    if (val.length() == 0) {
                        if (rsrcToUpdate.isType("People")) {
                            val = rsrcToUpdate.getAttributeString("NAME-FIRST")
                                    + " "
                                    + rsrcToUpdate.getAttributeString("NAME-LAST");
                        } else {
                            val = rsrcToUpdate.getId();
                        }
                    }
                    rsrcToUpdate.setAttributeString(am.getMappedName(PRIMARY, attr.getName()),
                            val);
                }
            }
        }

        //  Update the resource
        else {
            rsrcToUpdate = ra.lookupRMResource(id);
        }

        Map attrValues = new HashMap();

        //  Update the resource attributes from the attribute set Map.
        if (rsrcToUpdate != null) {

            String rsrcType = rsrcToUpdate.lookupType();
            IRMObjectDef rsrcTypeObj = rmCtx.getRMMetaDataManager().getRMObjectDef(rsrcType);

            if (rsrcTypeObj != null) {

                System.out.println(rsrcToUpdate.getName() + "  "
                        + rsrcToUpdate.lookupType());
            }

            //  Fetch all of the resource attributes
            Map requiredAttrs = rsrcTypeObj.getAllAttributes();

            //  Iterate through every type in the map
            for (Iterator iter = rsrc.keySet().iterator(); iter.hasNext();) {
                String setName = (String) iter.next();
                RDAttributeSet attrSet = (RDAttributeSet) rsrc.get(setName);

                //  Iterate through every attribute in the attribute set.
                for (Iterator iter1 = attrSet.getKeySet().iterator(); iter1
                        .hasNext();) {

                    //  Fetch the key, the value for the attribute, and the 
                    //  name of the attribute.
                    String attrKey = (String) iter1.next();
                    IRDAttribute attribute = attrSet.getAttribute(attrKey);
                    String key = attribute.getName();
                    List values = attribute.getValues();
                    String mappedName = key;

                    if (attrSet.getName().equals(PRIMARY)) {
                        if (key.equals(ROLE)) {
                            String value = null;
                            for (Iterator iter2 = values.iterator(); iter2.hasNext();) {
                                value = (String) iter2.next();
                                rsrcToUpdate.addRole(value);
                            }
                            continue;

                        } else if (key.equals(GROUP)) {
                            rsrcToUpdate.setAttribute("Group", values);
                            continue;
                        }

                        //  Now set the attribute value
                        if (am.isMapped(setName, key))
                            mappedName = am.getMappedName(setName, key);

                        if (!requiredAttrs.containsKey(mappedName)) {
                            //  ID-TYPE and RECORD-TYPE are not reported
                            if (mappedName.equals(ID_TYPE) || mappedName.equals(RECORD_TYPE)) {
                                continue;
                            } else {
                                System.out.println("*** Attribute " + mappedName + " is not valid");
                                continue;
                            }
                        }

                        rsrcToUpdate.setAttribute(mappedName, values);
                        continue;

                        //  Handle the 'WEBUSER' attribute set mapping
                    } else if (attrSet.getName().equals(WEBUSER)) {
                        if (am.isMapped(attrSet.getName(), key))
                            mappedName = am.getMappedName(attrSet.getName(), key);

                        if (!requiredAttrs.containsKey(mappedName)) {
                            //  WEB-USER is not reported
                            if (mappedName.equals(WEB_USER)) {
                                continue;
                            } else {
                                System.out.println("*** Attribute " + mappedName + " is not valid");
                                continue;
                            }
                        }

                        rsrcToUpdate.setAttribute(mappedName, values);
                        continue;
                    } // end if
                    else {
                        if (am.isMapped(attrSet.getName(), key))
                            mappedName = am.getMappedName(attrSet.getName(), key);

                        if (!requiredAttrs.containsKey(mappedName)) {
                            System.out.println("*** Attribute " + mappedName + " is not valid");
                            continue;
                        }

                        rsrcToUpdate.setAttribute(mappedName, values);
                    } // end else

                } // end - iter1

            } // end - iter

            //  add to the repository      
            if (newResource)
                ra.addResource(rsrcToUpdate);

            return;

        } // end if 

        //  Generate a resource not found error message       
        System.out.println("*** Could not find resource " + id);

    }

    //   Converts the attribute sets of a Logan resource into a single map
    //   of RM attribute names to attributes.
    protected Map convertResourceAttributes(Map rsrc) throws Exception {
        //  The Primary attribute set holds all of the core attribute values of the resource. 
        IRDAttributeSet prim = (RDAttributeSet) rsrc.get(PRIMARY);
        if (prim == null) {
            System.out.println("*** Could not get primary attributes");
            return null;
        }

        //  Get essential PRIMARY attributes
        String id = ((RDAttribute) prim.getAttribute(ID)).getValue();
        String idType = prim.getAttribute(ID_TYPE)
                .getValue();
        String recordType = prim.getAttribute(RECORD_TYPE).getValue();

        //  Get the Attribute and Type Maps used for mapping
        AttributeMap am = null;
        try {
            am = AttributeMap.getAttributeMap();
        } catch (Exception e) {
            System.out.println("*** Could not create the attribute map");
            return null;
        }

        TypeMap tm = TypeMap.getTypeMap();
        IRMResourceManager ra = _rmCtx.getRMResourceManager();

        //  The map holding the attributes for this resource
        Map converted = new HashMap();

        //  Iterate through every type in the map
        for (Iterator iter = rsrc.keySet().iterator(); iter.hasNext();) {
            String setName = (String) iter.next();
            RDAttributeSet attrSet = (RDAttributeSet) rsrc.get(setName);

            //  Iterate through every attribute in the attribute set.
            for (Iterator iter1 = attrSet.getKeySet().iterator(); iter1
                    .hasNext();) {

                //  Fetch the key, the value for the attribute, and the 
                //  name of the attribute.
                String attrKey = (String) iter1.next();
                IRDAttribute attribute = attrSet.getAttribute(attrKey);
                String mappedName = null;
                String key;

                if (setName.equals(PRIMARY) || setName.equals(WEBUSER)) {
                    //  Primary and webuser attribute sets don't have
                    //  their set name prepended to the attribute name
                    key = attrKey;
                } else {
                    //  Other attribute sets have their names prepended with the set name
                    key = setName + attrKey;
                }

                //	Handle groups
                if (key.equals(GROUP)) {
                    converted.put(key, attribute);
                }

                //  First see if there is a record we want to ignore
                if (AttributeMap.ignore(setName, attrKey))
                    continue;

                //  For some attributes we have more custom mapping
                if (am.isMapped(setName, attrKey)) {
                    mappedName = am.getMappedName(setName, attrKey);
                } else {
                    //	The attribute is not mapped, build an LDH name from it
                    mappedName = ConvUtil.createLDHName(key);
                }

                //	id-type is handled specially
                if (mappedName.equals(ID_TYPE)) {
                    if (idType.length() > 0) {
                        //  Map the meta data type
                        if (tm.isMapped(idType)) {
                            idType = tm.getMappedName(idType);
                        } else {
                            idType = ConvUtil.createLDHName(idType);
                        }

                    } else {
                        if (recordType.equals("01")) {
                            idType = "People";
                        } else if (recordType.equals("02")) {
                            idType = "Organization";
                        } else {
                            idType = "Thing";
                        }
                    }

                    //	Load "Id-Type" so that it gets processed later
                    List ls = new ArrayList();
                    ls.add(idType);
                    attribute.setValues(ls);
                    converted.put("Id-Type", attribute);
                    continue;
                } // end if

                //	if it's not a record-type, add it
                if (!mappedName.equals(RECORD_TYPE)) {
                    converted.put(mappedName, attribute);
                }

            } // end - iter1
        } // end - iter

        return converted;
    }

    // Check to see if a People type resource exists
    // with the given resource ID. 
    protected List findPeopleResource(Map rsrc) throws Exception {
        return findResource(rsrc, "People");
    }

    protected List findResource(Map rsrc, String resType) throws Exception {
        //  List to hold Resource values
        List resourceValues = new ArrayList();

        //  The Primary attribute set holds all of the core attribute values of the resource. 
        IRDAttributeSet primAttrs = (RDAttributeSet) rsrc.get(PRIMARY);
        if (primAttrs == null) {
            System.out.println("*** Could not get primary attributes");
            return resourceValues;
        }

        String product_line = (String) _conf.getProperty("server.servicename");
        RDAttributeSet webUserAttrs = (RDAttributeSet) rsrc.get(WEBUSER);

        // Get essential PRIMARY attributes
        String id = primAttrs.getAttribute(ID).getValue();
        String originalResourceId = id;

        IRMResourceManager ra = _rmCtx.getRMResourceManager();

        // Get the Resource type definition
        IRMObjectDef rd = null;
        try {
            rd = _rmCtx.getRMMetaDataManager().getRMObjectDef(resType);
        } catch (Exception ex) {
            System.out.println("*** Could not find type " + resType + "for resource " + id);
            return resourceValues;
        }

        // Build a Resource Query string
        StringBuffer query = null;
        String[] sortAttrs = new String[0];
        String[] attrStrs = { "ID", "FirstName", "LastName", "Name" };

        IRMSearchResult result = null;

        // Search using the Logan ID
        System.out.print("Checking for pre-existing resource using query by ID value: ");
        System.out.println(id);

        query = new StringBuffer();
        query.append("({").append(rd.getKeyField()).append("}=").append(id)
                .append(")");

        result = ra
                .doSearch(query.toString(),
                        1,
                        sortAttrs, attrStrs, resType, 0);

        // No resources found by ID, so search by the web-user value
        if (result.size() == 0) {
            System.out
                    .println("No resource found using query by ID value: " + id);

            IRDAttribute wuAttrs = primAttrs.getAttribute("WEB-USER");
            String wuLogin = wuAttrs.getValue();

            if (wuLogin.trim().length() > 0) {
                System.out.print("Checking for pre-existing resource using query by WEB-USER value: ");
                System.out.println(wuLogin);
                query = new StringBuffer();
                query.append("({").append(rd.getKeyField()).append("}=")
                        .append(wuLogin).append(")");
                result = ra
                        .doSearch(query.toString(),
                                1,
                                sortAttrs, attrStrs, resType, 0);
                if (result.size() == 0) {
                    System.out.print("No resource found for ID " + id);
                    System.out.print(" using query by WEB-USER value: ");
                    System.out.println(wuLogin);
                } else if (result.size() == 1) {
                    System.out.print("Resource found for ID " + id);
                    System.out.print(" using query by WEB-USER value: ");
                    System.out.println(wuLogin);
                    queryIdWebUserMatches += 1;
                } else {
                    System.out.print("More than one resource for ID " + id);
                    System.out.print(" found using query by WEB-USER value: ");
                    System.out.println(id + " - cannot determine a match");
                }

            } // non-static user ID check

        } else if (result.size() == 1) {
            System.out.print("Resource found using query by ID value: ");
            System.out.println(id);
            queryIdMatches += 1;
        } else {
            System.out.print("More than one resource found using query by ID value: ");
            System.out.println(id + " - cannot determine a match");
        }

        // No resources found yet, so search by name
        if (result.size() == 0) {
            String firstName = primAttrs.getAttribute("NAME-FIRST")
                    .getValue();
            String lastName = primAttrs.getAttribute("NAME-LAST")
                    .getValue();

            if (firstName.trim().length() > 0
                    || lastName.trim().length() > 0) {
                query = new StringBuffer();
                query.append("({").append("ID").append("}=").append(
                        firstName + " " + lastName).append(")");

                System.out.print("Checking for pre-existing resource for ID ");
                System.out.print(id);
                System.out.print(" using query by ID value: ");
                System.out.println(firstName + " " + lastName);

                result = ra
                        .doSearch(query.toString(),
                                1,
                                sortAttrs, attrStrs, resType, 0);
                if (result.size() == 0) {
                    System.out.print("No Resource found for ID ");
                    System.out.print(id);
                    System.out.print(" using query by ID value: ");
                    System.out.println(firstName + " " + lastName);

                    // If nothing came back, search by first and last name
                    query = new StringBuffer();
                    query.append("(&({").append("FirstName").append("}=")
                            .append(firstName).append(")");
                    query.append("({").append("LastName").append("}=")
                            .append(lastName).append("))");

                    System.out.print("Checking for pre-existing resource for ID ");
                    System.out.print(id);
                    System.out.print(" using query by FirstName: ");
                    System.out.print(firstName);
                    System.out.print(", and LastName: ");
                    System.out.println(lastName);

                    result = ra
                            .doSearch(
                                    query.toString(),
                                    1,
                                    sortAttrs, attrStrs, resType, 0);
                    if (result.size() == 0) {
                        System.out.print("No Resource found for ID ");
                        System.out.print(id);
                        System.out.print(" using query by FirstName: ");
                        System.out.print(firstName);
                        System.out.print(", and LastName: ");
                        System.out.println(lastName);

                    } else if (result.size() == 1) {
                        System.out.print("Resource found for ID ");
                        System.out.print(id);
                        System.out.print(" using query by FirstName: ");
                        System.out.print(firstName);
                        System.out.print(", and LastName: ");
                        System.out.println(lastName);
                        queryNameMatches += 1;
                    } else {
                        System.out.print("More than one resource found for ID ");
                        System.out.print(id);
                        System.out.print(" using query by FirstName: ");
                        System.out.print(firstName);
                        System.out.print(", and LastName: ");
                        System.out.println(lastName + " - cannot determine a match");
                        failedNameMatches += 1;
                    }
                } else if (result.size() == 1) {
                    System.out.print("Resource found for ID ");
                    System.out.print(id);
                    System.out.print(" using query by ID value: ");
                    System.out.println(firstName + " " + lastName);
                    queryIdNameMatches += 1;
                } else {
                    System.out.print("More than one resource found for ID ");
                    System.out.print(id);
                    System.out.print(" using query by ID value: ");
                    System.out.println(firstName + " " + lastName);
                }
            }
        } // END SEARCHES BY NAME

        // try searching on the value of the DESCRIPTION attribute
        if (result.size() == 0) {
            IRDAttribute descAttrs = primAttrs.getAttribute("DESCRIPTION");
            String descAttrsName = descAttrs.getValue();
            String lastName = primAttrs.getAttribute("NAME-LAST")
                    .getValue();

            if (descAttrsName.trim().length() > 0) {
                query = new StringBuffer();
                query.append("({").append("ID").append("}=").append(
                        descAttrsName).append(")");

                System.out.print("Checking for pre-existing resource for ID ");
                System.out.print(id);
                System.out.print(" using query where ID value is the");
                System.out.print(" DESCRIPTION attribute value: ");
                System.out.println(descAttrsName);

                result = ra
                        .doSearch(query.toString(),
                                1,
                                sortAttrs, attrStrs, resType, 0);
                if (result.size() == 0) {
                    System.out.print("No Resource found for ID ");
                    System.out.print(id);
                    System.out.print(" using query where ID value is the");
                    System.out.print(" DESCRIPTION attribute value: ");
                    System.out.println(descAttrsName);

                } else if (result.size() == 1) {
                    System.out.print("Resource found for ID ");
                    System.out.print(id);
                    System.out.print(" using query where ID value is the");
                    System.out.print(" DESCRIPTION attribute value: ");
                    System.out.println(descAttrsName);
                    queryIdDescMatches += 1;
                } else {
                    System.out.print("More than one resource found for ID ");
                    System.out.print(id);
                    System.out.print(" using query where ID value is the");
                    System.out.print(" DESCRIPTION attribute value: ");
                    System.out.print(descAttrsName);
                    System.out.println(" - cannot determine a match");
                }
            }
        } // END SEARCH BY DESCRIPTION

        // exhausted all our strategies and haven't found anything
        // we can match to
        if (result.size() == 0)
            return resourceValues;

        // if we make it here, then we must have found resources that
        // we think are potential matches
        Iterator it = result.iterator();
        Map rsradaper = null;

        while (it.hasNext()) {
            rsradaper = (Map) it.next();
            IRMResource found = null;
            String sourceId = (String) ((List) rsradaper.get(ID)).get(0);

            //get a resource of resType by the source id
            try {
                found = ra.lookupRMResource(sourceId, resType);

                // add to the list of potential matching resources
                resourceValues.add(found);
            } catch (Exception e) {
                System.out.print("Resource found for ID ");
                System.out.print(sourceId);
                System.out.print("is not of type: ");
                System.out.println(resType);
                continue;
            }

        }

        return resourceValues;
    }

    //   Builds the RM resource from the converted attribute map.
    //   If a matching People resource already exists in RM, it is used;
    //   otherwise a new resource is created.
    protected IRMResource constructResource(Map rsrc, Map webuserCat)
            throws Exception {

        int newResource = 0;

        //	Get the type of the resource
        IRDAttribute id_type = (IRDAttribute) rsrc.get("Id-Type");
        IRDAttribute news = (IRDAttribute) rsrc.get(ID);
        String resourceId = news.getValue();
        String newType = id_type.getValue();

        IRMResourceManager ra = _rmCtx.getRMResourceManager();

        //  Get the Resource type definition of the new Resource we are about to create
        IRMObjectDef rd = null;

        try {
            rd = _rmCtx.getRMMetaDataManager().getRMObjectDef(newType);
        } catch (Exception ex) {
            System.out.println("*** Could not find type " + newType + " for resource " + resourceId);
            return null;
        }

        List resourcesList = null;
        List results = null;

        if (rd != null) {

            IRDAttribute iattr = null;
            IRMResource newrsrc = null;

            //  Required attributes of the type
            Map requiredAttrs = rd.getRequiredAttributes();

            //  Search for People type resources first
            resourcesList = findPeopleResource(webuserCat);

            //  Return if the resource is ambiguous
            if (resourcesList.size() > 1)
                return null;

            //  Don't use the resource if it has already been matched
            IRMResource temp = null;
            if (resourcesList.size() == 1) {
                //get the lone resource of type People
                temp = (IRMResource) resourcesList.get(0);

                if (temp != null) {
                    String tempId = temp.getId();
                    if (usersInRmXml.containsKey(tempId)) {
                        System.out.println("Resource " + tempId + " already matched previously, "
								+ "will attempt to create a new Resource for RM ID: "
								+ resourceId);
                        temp = null;
                    }

                }

            }

            //  If no people resource exists, create a new one
            if (temp == null) {
                newResource++;
                
                System.out.println("No People type resource found for ID = "
                        + news.getValue());
                newrsrc = ra.createRMResource(newType);
                Set keys = requiredAttrs.keySet();

                //  Fill the attributes
                String key, value;
                for (Iterator iter = keys.iterator(); iter.hasNext();) {

                    key = (String) iter.next();
                    iattr = (IRDAttribute) rsrc.get(key);


                    if (iattr == null) {

                        //  if we have to supply a value
                        if (key.equals(AttributeMap.getAttributeMap().getMappedName(
                                PRIMARY, "NAME-LEGAL"))) {

                            //  the legal name is built from the first and last name
                            value = ((IRDAttribute) rsrc.get(AttributeMap
                                    .getAttributeMap().getMappedName(PRIMARY,
                                            "NAME-FIRST"))).getValue() + " "
                                    + ((IRDAttribute) rsrc.get(AttributeMap
                                                    .getAttributeMap().getMappedName(
                                                            PRIMARY, "NAME-LAST")))
                                            .getValue();

                        } else {
                            value = DEFAULT_VALUE;
                        }

                        newrsrc.setAttributeString(key, value);

                        continue;
                    }

                    //	Type is not set here
                    if (key.equals("Type")) {
                        continue;
                    }

                    //	Set the attribute, can only set single values because of the API
                    newrsrc.setAttributeString(key, iattr.getValue());
                }

                //	Generate an ID
                newrsrc.setAttributeString(ID, ConvUtil.inventId(_rmCtx, newrsrc));
                this.newResources += 1;
            }

            //  Use the existing resource
            else {
                System.out.println("People type resource found for ID = "
                        + news.getValue());

                if (_flagUpdateRepository) {
                    newrsrc = ra.lookupRMResource(temp.getId());
                } else {
                    //  copy the set attributes of the found resource into a new one
                    newrsrc = ra.createRMResource(newType);
                    for (Iterator iter = temp.getSetAttributes().keySet().iterator(); iter.hasNext();) {
                        String attrKey = (String) iter.next();
                        newrsrc.setAttribute(attrKey, temp.getAttribute(attrKey));
                    }
                }

                this.existingResources += 1;
            }

            //  Update the resource attributes from the converted attribute map.
            Map ats = null;
            ats = newrsrc.getMyObjectDef().getAllAttributes();

            //  Iterate through every attribute in the map
            for (Iterator iter1 = rsrc.keySet().iterator(); iter1.hasNext();) {
                String key = (String) iter1.next();
                IRDAttribute attr = (IRDAttribute) rsrc.get(key);
                String attrName = key;

                //	ID and Id-Type were already handled
                if (key.equals(ID) || key.equals("Id-Type")) {
                    continue;
                }

                if (ats.containsKey(attrName)) {
                    //	load all values for the role attribute
                    if (attrName.toUpperCase().equals("ROLE")) {
                        String roleName = null;
                        List indexValues = attr.getValues();

                        // addRole is used so that every role value is kept
                        for (Iterator i = indexValues.iterator(); i.hasNext();) {
                            roleName = (String) i.next();
                            newrsrc.addRole(roleName);
                        }

                    } else if (attrName.toUpperCase().equals("STATUS")) {
                        String sts = attr.getValue();
                        if (sts.length() != 0)
                            newrsrc.setAttributeString(attrName, ResourceAgent.getStatus(sts));

                    } else if (attrName.equalsIgnoreCase("ProductLine") && _flagRenameDataArea){
                           String value = attr.getValue();

                           // If the product line is empty, keep the values as they are.
                           if ((value == null) || (value.length() == 0)){
                               newrsrc.setAttribute(attrName, attr.getValues());
                               continue;
                           }else{

                               // If this value is mapped, use the mapped name.
                               if (DataAreaMap.getDataAreaMap().isMapped(value)){
                                   newrsrc.setAttributeString(attrName, 
                                   DataAreaMap.getDataAreaMap().getMappedName(value));
                                   continue;
                               }else{
                                   newrsrc.setAttribute(attrName, attr.getValues());
                                   continue;
                               }
                           }
                        
                    } else {
                        newrsrc.setAttribute(attrName, attr.getValues());
                    }

                }

                // print any thing that is not getting loaded
                else {
                   
                    if (!(key.equals("ID") || key.equals("Id-Type"))) 
                         System.out.println("*** Attribute " + attrName + " is not valid");

                    continue;

                }
            }

            //	If it's a new resource, just load the checkLs value.  
            //  Else, override based on conversion options
            if (newResource == 1) {
                if (_checkLSOpt != 'x') {
                    newrsrc.setAttributeString("CheckLS", _checkLSVal);
                }

            } else {

                // explicitly check for the option to process everything
                if (_checkLSOpt == 'a') {
                    newrsrc.setAttributeString("CheckLS", _checkLSVal);
                } else if (_checkLSOpt == 'l' && (newrsrc.getAttributeString("CheckLS") == null ||
                        newrsrc.getAttributeString("CheckLS").length() < 1)) {
                    newrsrc.setAttributeString("CheckLS", _checkLSVal);
                }

            }

            //	Verify that required attributes have been set
            String key = null, value = null;
            for (Iterator iter = requiredAttrs.keySet().iterator(); iter
                    .hasNext();) {
                key = (String) iter.next();
                value = newrsrc.getAttributeString(key);

                if (value == null || value.trim().length() < 1) {
                    System.out.println("Required attribute " + key + " value has not been set");
                    return null;
                }

            }

            //	Set the data to the db if it is a new resource
            if (_flagUpdateRepository && newResource == 1) {
                ra.addResource(newrsrc);
            }
            return newrsrc;

        } // end if 

        //  Generate a type not found error message       
        System.out.println("*** Could not find type " + newType + " for resource " + resourceId);

        return null;

    }

    protected void createSSOData(String rmId, String sourceId, Map ssoData)
			throws Exception {

		StringWriter ssoWriter = new StringWriter();

		IRDAttributeSet attrSet = null;
		LawsonIdentity identity = null;

		String servicename = null;

		if ((attrSet = (RDAttributeSet) ssoData.get("WEBUSER")) != null) {
			IRDAttribute attr;
			if ((attr = attrSet.getAttribute(WEB_USER)) != null) {

				String login = attr.getValue();

				String company = attrSet.getAttribute("COMPANY")
						.getValue();
				String employee = attrSet
						.getAttribute("EMPLOYEE").getValue();
				String customer = attrSet
						.getAttribute("CUSTOMER").getValue();
				String requester = attrSet.getAttribute(
						"REQUESTER").getValue();
				String cust_group = attrSet.getAttribute(
						"CUST-GROUP").getValue();
				String vendor = attrSet.getAttribute("VENDOR")
						.getValue();
				String vendor_group = attrSet.getAttribute(
						"VENDOR-GROUP").getValue();
				String domain_user = attrSet.getAttribute("LOGIN").getValue();
				String prodline = attrSet.getAttribute("PRODLINE").getValue();

				if (_flagRenameDataArea)
                    prodline = DataAreaMap.getDataAreaMap().getMappedName(prodline);					

				if (prodline == null || prodline.trim().length() == 0){
					prodline = _appProdLine;
				}else if (prodline.toUpperCase().equals("LOGAN")){
					prodline = _appProdLine;
				}

				if (login != null) {

					try {
						servicename = ConvUtil.getPrimaryService();
						if(servicename == null)
							servicename = "<PRIMARY_SSO_SERVICE>";
					} catch (LSFSecurityAuthenException lsfsaex) {
						servicename = "<PRIMARY_SSO_SERVICE>";
						System.out.println("Could not get primary service name, " + 
								"will use default value: " + servicename);
					}
					
					if (servicename != null && !servicename.equals("<PRIMARY_SSO_SERVICE>"))
						identity = _secXref.getIdentityForResource(servicename, rmId);						

					if (identity == null) {
						ssoWriter.write("<IDENTITY SERVICENAME=\"" + servicename + "\">\n");
						ssoWriter.write("\t<RDID><![CDATA[" + rmId + "]]></RDID>\n");
						ssoWriter.write("\t<user><![CDATA[" + login + "]]></user>\n");
						ssoWriter.write("\t<password><![CDATA[" + new BigInteger(130, new SecureRandom()).toString(32) + "]]></password>\n");
						ssoWriter.write("</IDENTITY>\n");
					} else {
						System.out.println("*** SSO identity for service " + servicename
								+ " already exists for Resource " + rmId + ".  Skipping ...");
						identity = null;
					}
				}

				// Use the default login if no login is set
				if ((domain_user != null && domain_user.equals("")) ||
					domain_user == null){
					domain_user = _defaultLogin;
				}

				String rmDomUserId = (String) _conf.getProperty("server.servicename");
				LawsonIdentity temp = _secXref.getIdentityForResource(rmDomUserId, rmId);
				
				// The lawson resource gets no SSO identity for this service
				if (rmId.equalsIgnoreCase("lawson")) {
					System.out.println("SSO identity for service " + rmDomUserId
										+ " for Resource " + rmId + 
										" will not be created.  " + 
										"This is being done intentionally, and is not an error.");
				} else if (domain_user != null && !domain_user.equals("") && temp == null) {
						
						// For Windows sites, the identity is only written
						// if a sid has been found for the user
						if (_serverType.equals("windows")) {
							String domUser = null;
							String sid = null;
							int uid = -1;
							String credential = null;
                            
							// accept domain.username/domain/username/username
							domUser = 
								UserMapUtil.convertDomainAccountToUserName(domain_user);

							// Get the sid using the user name
							sid = UserMapUtil.convertUserNameToSID(domUser);

							// Get the uid
							uid = UserMapUtil.convertUserNameToUID(domUser);

							// Get the password based on the windows user name
							credential = UserMapUtil.convertUserNameToBatchInfo(domUser);

							//	Cannot create an entry w/o sid
							if (sid == null || sid.equals("")) {
								uid = -1;

									System.out.println("*** Could not determine SID value for Resource " +
										"with ID " + "\"" + rmId + "\" and login \"" + domain_user + 
										"\".  Cannot create identity for Service " + 
										"\"" + (String) _conf.getProperty("server.servicename") + "\".");
							} else {

								if (credential != null && credential.equals("")) {
									credential = new BigInteger(130, new SecureRandom()).toString(32);
								}

								ssoWriter.write("<IDENTITY SERVICENAME=\"" + (String) _conf.getProperty("server.servicename")  + "\">\n");
								ssoWriter.write("\t<RDID><![CDATA[" + rmId + "]]></RDID>\n");
								ssoWriter.write("\t<sid><![CDATA[" + sid + "]]></sid>\n");
								ssoWriter.write("\t<domain_user><![CDATA[" + domain_user + "]]></domain_user>\n");
								ssoWriter.write("\t<uid><![CDATA[" + uid + "]]></uid>\n");
								ssoWriter.write("\t<password><![CDATA[" + credential + "]]></password>\n");
								ssoWriter.write("</IDENTITY>\n");
							}
						} else {
							ssoWriter.write("<IDENTITY SERVICENAME=\"" + (String) _conf.getProperty("server.servicename")  + "\">\n");
							ssoWriter.write("\t<RDID><![CDATA[" + rmId + "]]></RDID>\n");
							ssoWriter.write("\t<login><![CDATA[" + domain_user + "]]></login>\n");
							ssoWriter.write("\t<password><![CDATA[" + new BigInteger(130, new SecureRandom()).toString(32) + "]]></password>\n");
							ssoWriter.write("</IDENTITY>\n");
						}

						// Count how many RM ids share the same OS login
						if (!osUsersInSSODataXml.containsKey(domain_user)) {
							osUsersInSSODataXml.put(domain_user, domain_user);

						} else  {
							Integer entCnt = null;

							if ((entCnt = (Integer) osUserRmidCnts.get(domain_user)) == null) {
								osUserRmidCnts.put(domain_user, new Integer(2));
							} else {
								osUserRmidCnts.put(domain_user, new Integer(entCnt.intValue() + 1));
							} 	
						}

				} else if (temp != null) {
					System.out.println("*** SSO identity for service "
							+ rmDomUserId + " already exists for Resource "
							+ rmId + ".  Skipping ...");
					temp = null;
				}

				// Handle the EMPLOYEE fields
				if (company != null && !company.equals("") && !company.equals("0") &&
					employee != null && (!employee.equals("") &&
					!employee.equals("0"))) {

					prodline = prodline.toUpperCase();
					temp = _secXref.getIdentityForResource(prodline + "_EMPLOYEE", rmId);

					if (temp == null) {
						ssoWriter.write("<IDENTITY SERVICENAME=\"" + prodline + "_EMPLOYEE" + "\">\n");
						ssoWriter.write("\t<RDID><![CDATA[" + rmId + "]]></RDID>\n");
						ssoWriter.write("\t<company><![CDATA[" + company + "]]></company>\n");
						ssoWriter.write("\t<employee><![CDATA[" + employee + "]]></employee>\n");
						ssoWriter.write("</IDENTITY>\n");
					} else {
						System.out.println("*** SSO identity for service " + prodline + "_EMPLOYEE"
								+ " already exists for Resource " + rmId + ".  Skipping ...");
						temp = null;
					}
				}

				if (cust_group != null && !cust_group.equals("") && 
					customer != null && !customer.equals("")) {

					prodline = prodline.toUpperCase();
					temp = _secXref.getIdentityForResource(prodline + "_CUSTOMER", rmId);

					if (temp == null){

					ssoWriter.write("<IDENTITY SERVICENAME=\"" + prodline + "_CUSTOMER" + "\">\n");
					ssoWriter.write("\t<RDID><![CDATA[" + rmId + "]]></RDID>\n");
					ssoWriter.write("\t<cust_group><![CDATA[" + cust_group + "]]></cust_group>\n");
					ssoWriter.write("\t<customer><![CDATA[" + customer + "]]></customer>\n");
					ssoWriter.write("</IDENTITY>\n");
					} else {
						System.out.println("*** SSO identity for service " + prodline + "_CUSTOMER"
								+ " already exists for Resource " + rmId + ".  Skipping ...");
						temp = null;					
					}

				}

				if (vendor_group != null && !vendor_group.equals("") &&
					vendor != null && !vendor.equals("")) {

					prodline = prodline.toUpperCase();
					temp = _secXref.getIdentityForResource(prodline + "_VENDOR", rmId);
					
					if (temp == null)  { 

						ssoWriter.write("<IDENTITY SERVICENAME=\"" + prodline + "_VENDOR" + "\">\n");
						ssoWriter.write("\t<RDID><![CDATA[" + rmId + "]]></RDID>\n");
						ssoWriter.write("\t<vendor_group><![CDATA[" + vendor_group + "]]></vendor_group>\n");
						ssoWriter.write("\t<vendor><![CDATA[" + vendor + "]]></vendor>\n");
						ssoWriter.write("</IDENTITY>\n");
					}
					else { 
						System.out.println("*** SSO identity for service " + prodline + "_VENDOR"
								+ " already exists for Resource " + rmId + ".  Skipping ...");
							temp = null;
					}
				}

				if (requester != null && !requester.equals("")) {
					
					prodline = prodline.toUpperCase();
					temp = _secXref.getIdentityForResource(prodline + "_REQUESTER", rmId);										
					
					if (temp == null)  {
						ssoWriter.write("<IDENTITY SERVICENAME=\"" + prodline + "_REQUESTER" + "\">\n");				
						ssoWriter.write("\t<RDID><![CDATA[" + rmId + "]]></RDID>\n");
						ssoWriter.write("\t<requester><![CDATA[" + requester + "]]></requester>\n");
						ssoWriter.write("</IDENTITY>\n");
					}
					else { 
						System.out.println("*** SSO identity for service " + prodline + "_REQUESTER"
								+ " already exists for Resource " + rmId + ".  Skipping ...");
							temp = null;
					}
				}
			}
		}

		// Process xref MAPs -- PSA, EN, SC, WFA
		Map xrefRsrcs = getAllResourceXrefRecords(_db, sourceId);

		Map xref = null;
		String key = null;
		LawsonIdentity temp = null;

		for (Iterator xiter = xrefRsrcs.keySet().iterator(); xiter.hasNext();) {
			key = (String) xiter.next();
			List xrefList = (List) xrefRsrcs.get(key);

			for (Iterator iter = xrefList.iterator(); iter.hasNext();) {
				xref = (Map)iter.next();
				if (key.equals("PSA") || key.equals("SC") ||
				    key.equals("WFA")) {

					String credential = null;
					servicename = key.toUpperCase();

					temp = _secXref.getIdentityForResource(servicename, rmId);										

					if (temp == null) {
						// Handle the PSA, SC and WFA fields
						String serv = (String) xref.get(ResourceAgent.SERV);
						String uid = (String) xref.get(ResourceAgent.UID);
						String pwd = (String) xref.get(ResourceAgent.PWD);

						credential = Decrypt.decrypt(pwd, "lawson");

						ssoWriter.write("<IDENTITY SERVICENAME=\"" + servicename + "\">\n");					
						ssoWriter.write("\t<RDID><![CDATA[" + rmId + "]]></RDID>\n");
						ssoWriter.write("\t<server><![CDATA[" + serv + "]]></server>\n");
						ssoWriter.write("\t<username><![CDATA[" + uid + "]]></username>\n");
						ssoWriter.write("\t<password><![CDATA[" + credential + "]]></password>\n");
						ssoWriter.write("</IDENTITY>\n");
					}
					else { 
						System.out.println("*** SSO identity for service " + servicename 
								+ " already exists for Resource " + rmId + ".  Skipping ...");
						temp = null;
					}

				}

				if (key.equals("EN")) {

					String credential = null;
					servicename = key.toUpperCase();

					temp = _secXref.getIdentityForResource(servicename, rmId);										
				
					if (temp == null) {

						// Handle the EN fields
						String authtype = (String) xref.get(ResourceAgent.AUTHTYPE);
						String serv = (String) xref.get(ResourceAgent.SERV);
						String uid = (String) xref.get(ResourceAgent.UID);
						String pwd = (String) xref.get(ResourceAgent.PWD);

						credential = Decrypt.decrypt(pwd, "lawson");

						ssoWriter.write("<IDENTITY SERVICENAME=\"" + servicename + "\">\n");
						ssoWriter.write("\t<RDID><![CDATA[" + rmId + "]]></RDID>\n");
						ssoWriter.write("\t<authtype><![CDATA[" + authtype + "]]></authtype>\n");
						ssoWriter.write("\t<server><![CDATA[" + serv + "]]></server>\n");
						ssoWriter.write("\t<username><![CDATA[" + uid + "]]></username>\n");
						ssoWriter.write("\t<password><![CDATA[" + credential + "]]></password>\n");
						ssoWriter.write("</IDENTITY>\n");
					} else {
						System.out.println("*** SSO identity for service " + servicename 
								+ " already exists for Resource " + rmId + ".  Skipping ...");
						temp = null;
					}
				}
			}
		} // for -- xref services

		if (ssoWriter.toString().trim().length() > 0) {
			newIdentities += 1;
			System.out.println("Creating identity entry for " + rmId);
			_ssoDataFile.println(ssoWriter.toString());
		} else {
			noIdentities += 1;
		}

	}

    protected void writeIdConversionData(String oldId, String newId)
            throws Exception {

        StringWriter idWriter = new StringWriter();

        idWriter.write("\t<ID_MAP>\n");
        idWriter.write("\t\t<ID><![CDATA[" + oldId + "]]></ID>\n");
        idWriter.write("\t\t<NEW_ID><![CDATA[" + newId + "]]></NEW_ID>\n");
        idWriter.write("\t</ID_MAP>\n");

        _rmIdConversionFile.print(idWriter.toString());

    }

	protected void processResource(String srcID, Map rsrc) {

		System.out.println("\nProcessing resource ...\t" + srcID);

		//	Skip the lawson resource
		if (srcID.equalsIgnoreCase("lawson")) {
			System.out.println("The Resource " + srcID + 
				" will not be converted.  This is intentional, and not an error.");
			skippedResources += 1;
			return;
		}

        //	rearrange the attributes
        Map webuserCat = new HashMap();

        try {
            webuserCat = convertResourceAttributes(rsrc);
        } catch (Exception e) {

            if (_flagVerbose)
                e.printStackTrace();

            System.out.println("*** Could not convert resource ...\t" + srcID);
            this.convFailResources += 1;
            return;
        }

        if (webuserCat == null) {
            System.out.println("*** Could not convert resource ...\t" + srcID);
            this.convFailResources += 1;
            return;
        }

        //	 populate the RM resource
        IRMResource rmRsrc = null;

        try {
            rmRsrc = constructResource(webuserCat, rsrc);
        } catch (Exception e) {

            if (_flagVerbose)
                e.printStackTrace();

            System.out.println("*** Could not construct resource ...\t" + srcID);
            this.convFailResources += 1;
            return;
        }

        if (rmRsrc == null) {
            System.out.println("*** Could not convert resource ...\t" + srcID);
            this.convFailResources += 1;
            return;
        }

		//  Concat the first and last name for people resources 
        //  without names set
		try{	
			if(rmRsrc.isType("People") && (rmRsrc.getAttributeString("Name") == null
                           || rmRsrc.getAttributeString("Name").length()== 0 ) ){
                            String val0 = rmRsrc.getAttributeString("FirstName");
                            String val1 = rmRsrc.getAttributeString("LastName");

				if(val0 != null && val0.length()> 0 && val1 != null && val1.length() > 0){
					rmRsrc.setAttributeString("Name", val0 + " " + val1);
				}else{
					System.out.println("*** Warning:  Could not construct \"Name\" " + 
                        "attribute for resource " + srcID + " ...\t");
				}
			}	
		}catch(Exception e){
			if (_flagVerbose)	e.printStackTrace();

			System.out.println("*** Error occured during process to construct \"Name\" " +
				"attribute for resource " + srcID + " ...\t");
			this.convFailResources +=1;
			return;
		}	

        //	write the resource data
        try {
		String rmResourceId = rmRsrc.getId();
			
        StringWriter rdWriter = new StringWriter();

            if (!usersInRmXml.containsKey(rmResourceId)) {
				usersInRmXml.put(rmResourceId, rmResourceId);
				RmOutputFormater.toXml(rmRsrc, rdWriter, 0);
                System.out.println("Creating resource entry for " + rmResourceId);
                _rmDataFile.println(rdWriter.toString());                    

				if (!rmResourceId.equals(srcID)) {
					//	capture a map of the old service ID to the new RM resource Id for workflow conversion
					System.out.println("Creating WF conversion data for " + srcID);
					writeIdConversionData(srcID, rmResourceId);
				}

			} else {	
				System.out.println("RM ID " + rmResourceId + " already in logan_rm_data.xml file, skipping entry...");
				skippedResources += 1;
			}

        } catch (Exception e) {
            if (_flagVerbose)
                e.printStackTrace();

            System.out.println("*** Could not generate XML for resource ...\t" + srcID);

            return;
        }

        //	write the security info
        try {

			if (!identitiesInSSODataXml.containsKey(rmRsrc.getAttributeString("ID"))) {				
				identitiesInSSODataXml.put(rmRsrc.getId(), rmRsrc.getId());
				createSSOData(rmRsrc.getAttributeString("ID"), srcID, rsrc);
			} 

        } catch (Exception ex) {
            if (_flagVerbose)
                ex.printStackTrace();
            
            this.convFailIdentities += 1;
            System.out.println("*** Could not create SSO data for ...\t" + srcID);
            return;
        }

    } // end processResource

    public void processResources() throws Exception {
        System.out.println("Processing resources ...");

        //	Assign local file handles
        DBFile sirdidhdr = _db.getFile("sirdidhdr");

        //	Find the indexes used
        int sirdidhdr_set3 = sirdidhdr.getIndexNbr("IDHSET3");

        //	Find the local DBField objects to extract data from the database
        DBField idField = sirdidhdr.getField(ID);
        DBField recordTypeField = sirdidhdr.getField(RECORD_TYPE);
        DBField[] fields = sirdidhdr.getFields();

        //	Get all the people resources
        DBRecord rec = null;
        DBKey keys[] = new DBKey[2];
        keys[0] = recordTypeField.makeKey(RECORD_TYPE_PEOPLE);
        keys[1] = null; //null key to terminate array
        rec = sirdidhdr.firstRange(sirdidhdr_set3, keys);

        String resId = null;

        while (rec != null) {
            //	keep track of total resources
            this.totalResources += 1;

            resId = idField.getString(rec, 0).trim();

            //		allocate a map to hold the people; 1 map = 1 resource
            Map attrSetNames = new HashMap(0);
            IRDAttributeSet primary = new RDAttributeSet(PRIMARY);
            IRDAttribute attr = null;
            String name = null, value = null;

            for (int i = 0; i < fields.length; i++) {
                name = fields[i].getName();
                value = null;

                if ((attr = primary.getAttribute(name)) == null) {
                    attr = new RDAttribute(name);
                }

                value = fields[i].getString(rec, 0).trim();
                attr.addValue(value);
                primary.addAttribute(attr);
            }

            //		add primary to attrSetNames
            attrSetNames.put(primary.getName(), primary);

            //		add matrix type attrs
            attrSetNames = ResourceAgent.getAttrsForResource(_db, attrSetNames);

            //	add WEBUSER attrs
            attrSetNames = ResourceAgent.getWebUserAttrsForResource(_db, attrSetNames);

            //	add group attrs
            attrSetNames = ResourceAgent.getGroupsForResource(_db, attrSetNames);

            //	Process and load
            processResource(resId, attrSetNames);

            rec = sirdidhdr.nextRange(sirdidhdr_set3);
        } //while - rec != null

        //	write out summary counts
        this.summarize();

        System.out.println("\nProcessing resources ... done!\n");
    }

    private void summarize() throws Exception {

        System.out.println("\nResource conversion:");
        System.out.println("\tResource records read......................  " + this.totalResources);
        System.out.println("\tResource records skipped...................  " + this.skippedResources);
        System.out.println("\tNew resources created......................  " + this.newResources);
        System.out.println("\tEntries matched to existing resources......  " + this.existingResources);
        System.out.println("\tResource records that failed conversion....  " + this.convFailResources);

        System.out.println("\n\tResource records that matched existing entries:");
        System.out.println("\t\tMatched by ID..........................  " + this.queryIdMatches);
        System.out.println("\t\tMatched where ID = WEB-USER............  " + this.queryIdWebUserMatches);
        System.out.println("\t\tMatched where ID = concatenated name...  " + this.queryIdNameMatches);
        System.out.println("\t\tMatched where ID = DESCRIPTION.........  " + this.queryIdDescMatches);
        System.out.println("\t\tMatched using first and last name......  " + this.queryNameMatches);

        System.out.println("\n\tResource records that failed conversion:");
        System.out.println("\t\tMultiple hits using first and last name  " + this.failedNameMatches);
        System.out.println("\t\tNot converted for other reasons........  " + (this.convFailResources - this.failedNameMatches));

        System.out.println("\nService Identities:");
        System.out.println("\tResources having service identities........  " + this.newIdentities);
        System.out.println("\tResources with no service identities.......  " + this.noIdentities);

        // summarize the mapping of os user entries to rm ids
        if (this.osUserRmidCnts.isEmpty()) {
            System.out.println("\nAll OS service identities mapped to a single RM ID." +
        		"\n   *Pre-existing ldap identities were not considered.");
        } else {
            System.out.println("\n" + this.osUserRmidCnts.size() +
                " OS service identities for service " + (String) _conf.getProperty("server.servicename")
            	+ " mapped to multiple RM ID's." + "\n  *Pre-existing ldap identities were not " +
                "considered in counts.");

            for(Iterator iter = osUserRmidCnts.entrySet().iterator(); iter.hasNext();) {
                 Map.Entry entry = (Map.Entry)iter.next();
                Integer cnt = (Integer) entry.getValue();
                System.out.println("\tOS service identity for login " + entry.getKey() + " is mapped to " + cnt.intValue() + " RM ID's");
            }
        }

    }

}
