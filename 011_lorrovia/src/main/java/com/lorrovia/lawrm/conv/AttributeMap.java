/*
 * Holds the lookup tables used when converting attributes: per attribute set, which source names
 * (LOGAN) map to which LDAP names, which names to ignore, plus fixed lists and property maps built
 * in the static block. getAttributeMap hands out one shared instance and, on every call, rereads
 * ./RMConversionMap.xml into the static maps through loadAttributeMap and loadIgnoreList. isMapped
 * and getMappedName then consult the per-set map first and the instance's own conflict map second,
 * which setMappedName fills at run time. Because the file-driven maps are static, every caller
 * sees whatever the most recent load left in them.
 */
package com.lorrovia.lawrm.conv;

import java.io.File;
import java.io.FileReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class AttributeMap {
    /**
     * Identification string embedded in the class; nothing in this class reads it.
     */
    public static final   String    WhatStr         = "@(#)"
                                                      + "$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawrm/conv/Attic/AttributeMap.java,v 1.3.6.1 2006/12/19 18:54:51 devuser Exp $";

    /**
     * Relative path, so the file is looked up against the process working directory, not the class
     * path.
     */
    public static final String      RM_CONVERSION_MAP   = "./RMConversionMap.xml";

    /**
     * Attribute name constants; several are used below as keys or values in the static lists and
     * the webuser property maps, so changing a value here changes what those lookups match.
     */
    protected final static String   ADDR_1          = "ADDR-1";
    protected final static String   ADDR_2          = "ADDR-2";
    protected final static String   ADDR_3          = "ADDR-3";
    protected final static String   ADDR_4          = "ADDR-4";
    protected final static String   ADDR_5          = "ADDR-5";

    protected final static String   ASSET           = "ASSET";
    protected final static String   BUYER           = "BUYER";
    protected final static String   COMMENT         = "COMMENT";
    protected final static String   COMPANY_NAME    = "COMPANY-NAME";
    protected final static String   CONTACT         = "CONTACT";
    protected final static String   CONTACT_NAME    = "CONTACT-NAME";
    protected final static String   COUNTRY         = "COUNTRY";
    protected final static String   CUSTOMER        = "CUSTOMER";
    protected final static String   DATE            = "DATE";
    protected final static String   DEPARTMENT      = "DEPARTMENT";
    protected final static String   DESCRIPTION     = "DESCRIPTION";
    protected final static String   DISTRICT        = "DISTRICT";
    protected final static String   EDI_NBR         = "EDI-NBR";
    protected final static String   EMAIL           = "EMAIL";
    protected final static String   EMPLOYEE        = "EMPLOYEE";
    protected final static String   FAX_EMAIL       = "FAX-EMAIL";
    protected final static String   FAX_NBR         = "FAX-NBR";
    protected final static String   FAX_PRE         = "FAX-PRE";
    protected final static String   FAX_SUF         = "FAX-SUF";
    protected final static String   GROUP           = "GROUP";

    protected final static String   GROUP_NAME      = "GROUP-NAME";
    protected final static String   ID_TYPE         = "ID-TYPE";
    protected final static String   ID_STATUS       = "ID-STATUS";
    protected final static String   JOB_CODE        = "JOB_CODE";
    protected final static String   JOB_TITLE       = "JOB-TITLE";
    protected final static String   LOCALITY        = "LOCALITY";
    protected final static String   MEMO            = "MEMO";

    protected final static String   MOBILE_NBR      = "MOBILE-NBR";
    protected final static String   MOBILE_PRE      = "MOBILE-PRE";
    protected final static String   MOBILE_SUF      = "MOBILE-SUF";
    protected final static String   MTX_DESC        = "MTX-DESC";
    protected final static String   MTX_TYPE        = "MTX-TYPE";
    protected final static String   NAME_FIRST      = "NAME-FIRST";
    protected final static String   NAME_LAST       = "NAME-LAST";
    protected final static String   NAME_LEGAL      = "NAME-LEGAL";
    protected final static String   NAME_MIDDLE     = "NAME-MIDDLE";
    protected final static String   NAME_MIDDLE_I   = "NAME-MIDDLE-I";
    protected final static String   NAME_PREFIX     = "NAME-PREFIX";
    protected final static String   NAME_SEARCH     = "NAME-SEARCH";
    protected final static String   NAME_SUFFIX     = "NAME-SUFFIX";
    protected final static String   NICK_NAME       = "NICK-NAME";
    protected final static String   PAGE_EMAIL      = "PAGE-EMAIL";
    protected final static String   PAGE_NBR        = "PAGE-NBR";
    protected final static String   PAGE_PRE        = "PAGE-PRE";
    protected final static String   PAGE_SUF        = "PAGE-SUF";
    protected final static String   PHONE_NBR       = "PHONE-NBR";
    protected final static String   PHONE_PRE       = "PHONE-PRE";
    protected final static String   PHONE_SUF       = "PHONE-SUF";
    protected final static String   PICTURE         = "PICTURE";
    protected final static String   PORT            = "PORT";
    protected final static String   POSITION        = "POSITION";
    protected final static String   POSTAL_BOX      = "POSTAL-BOX";
    protected final static String   POSTAL_CD       = "POSTAL-CD";
    protected final static String   PROCESS_LEVEL   = "PROCESS-LEVEL";
    protected final static String   RECORD_TYPE     = "RECORD-TYPE";
    protected final static String   REGION          = "REGION";
    protected final static String   REGISTER_ID     = "REGISTER-ID";
    protected final static String   ROLE            = "ROLE";
    protected final static String   SELLER          = "SELLER";

    protected final static String   STATE_PROV      = "STATE-PROV";
    protected final static String   STRUCTURE       = "STRUCTURE";
    protected final static String   TAX_ID          = "TAX-ID";
    protected final static String   TELEX_NBR       = "TELEX-NBR";
    protected final static String   TIME            = "TIME";
    protected final static String   URL             = "URL";

    /**
     * Constants from here on are plain names; only those that appear in the static block take part
     * in any lookup made by this class.
     */
    protected final static String   AUTONAVLET      = "AUTONAVLET";
    protected final static String   AUTOSELECT      = "AUTOSELECT";
    protected final static String   DEFRPTTYPE      = "DEFRPTTYPE";
    protected final static String   DEFVALSEP       = "DEFVALSEP";
    protected final static String   FIELDHELP       = "FIELDHELP";
    protected final static String   USELISTS        = "USELISTS";

    protected final static String   PORTALROLE      = "PORTALROLE";
    protected final static String   PSASTANDALONE   = "PSASTANDALONE";
    protected final static String   SNOTESERVER     = "SNOTESSERVER";

    protected final static String   ADDINS          = "ADDINS";
    protected final static String   WFUSER          = "WFUSER";
    protected final static String   USERNAME        = "USERNAME";
    protected final static String   PRINTERNAME     = "PRINTERNAME";
    protected final static String   LOCALE          = "LOCALE";
    protected final static String   PRODUCTLINE     = "PRODUCTLINE";
    protected final static String   DATASECGROUP    = "DATASECGROUP";
    protected final static String   PRINTERGROUP    = "PRINTERGROUP";
    protected final static String   USERGRP         = "USERGRP";
    protected final static String   JOBQGRP         = "JOBQGRP";
    protected final static String   DSTLSTGRP       = "DSTGRPGRP";

    protected final static String   WEB_USER        = "WEB-USER";
    protected final static String   REQUESTER       = "REQUESTER";
    protected final static String   TYPE            = "TYPE";
    protected final static String   STATUS          = "STATUS";
    protected final static String   COMPANY         = "COMPANY";
    protected final static String   APPROVE_CD      = "APPROVE-CD";
    protected final static String   VENDOR          = "VENDOR";
    protected final static String   VENDOR_GROUP    = "VENDOR-GROUP";
    protected final static String   BUYER_CODE      = "BUYER-CODE";
    protected final static String   PROSPECT        = "PROSPECT";
    protected final static String   PARTNER         = "PARTNER";
    protected final static String   LOGIN           = "LOGIN";
    protected final static String   CUST_GROUP      = "CUST-GROUP";
    protected final static String   CONTACT_ID      = "CONTACT-ID";
    protected final static String   ACCT_UNIT       = "ACCT-UNIT";
    protected final static String   VIEW_CONTRACTS  = "VIEW-CONTRACTS";
    protected final static String   PRODLINE        = "PRODLINE";
    protected final static String   PRODLINE2       = "PRODLINE2";
    protected final static String   ACCESS          = "ACCESS";
    protected final static String   VENDOR_LOC      = "VENDOR-LOC";

    protected final static String   ALLOWJOBQUEUE   = "ALLOWJOBQUEUE";
    protected final static String   APP_LOGIN       = "APP-LOGIN";
    protected final static String   OBJ_ID          = "OBJ-ID";    
    protected final static String   ACGRP_COLLECT   = "ACGRP-COLLECT";
    protected final static String   ACTIVITY_LIST   = "ACTIVITY-LIST";

    /**
     * Set name to a Map from LOGAN name to LDAP name, filled by loadAttributeMap from each
     * ATTRIBUTE_SET element.
     */
    protected static final Map      attrsForAttrSet = new HashMap();
    /**
     * Webuser attribute name to a Map of its matrix properties, built once in the static block and
     * never changed afterwards by this class.
     */
    protected static final Map      webuserAttrMap  = new HashMap();
    /**
     * Names that isPeopleTypeAttribute reports as people-type attributes.
     */
    protected static final List     peopleAttrList  = new ArrayList();
    /**
     * Names for which convertGenUserAttribute returns true; the static block adds only USERNAME.
     */
    protected static final List     genUserAttrList = new ArrayList();
    /**
     * Set name to a List of attribute names that ignore() reports for that set, filled by
     * loadIgnoreList.
     */
    protected static final Map      ignoreAttrMap   = new HashMap();

    static {
        // The lists are filled in class initialisation, so they are ready before any caller
        // reaches the static query methods, even if no conversion file exists.
        genUserAttrList.add(USERNAME);
        peopleAttrList.add(NAME_FIRST);
        peopleAttrList.add(NAME_MIDDLE_I);
        peopleAttrList.add(NAME_LAST);
        peopleAttrList.add(NAME_PREFIX);
        peopleAttrList.add(NAME_SUFFIX);
        peopleAttrList.add(NICK_NAME);
        peopleAttrList.add(ALLOWJOBQUEUE);
        peopleAttrList.add(ADDINS);
        peopleAttrList.add(ACCESS);
        // Each webuser entry gets its own property map with the same six keys: MATRIX-TYPE is
        // always WEBUSER, MATRIX-CAT and DESCRIPTION repeat the entry's key, CATEGORY-TYPE is L,
        // and only DATA-TYPE and FIELD-SIZE vary.
        Map attrs = new HashMap();
        attrs.put("MATRIX-TYPE", "WEBUSER");
        attrs.put("MATRIX-CAT", WEB_USER);
        attrs.put("CATEGORY-TYPE", "L");
        attrs.put("DESCRIPTION", WEB_USER);
        attrs.put("DATA-TYPE", "L");
        attrs.put("FIELD-SIZE", "80");
        webuserAttrMap.put(WEB_USER, attrs);
        // A fresh HashMap is needed before each entry; reusing the previous one would make every
        // key share and overwrite a single property map.
        attrs = new HashMap();
        attrs.put("MATRIX-TYPE", "WEBUSER");
        attrs.put("MATRIX-CAT", EMPLOYEE);
        attrs.put("CATEGORY-TYPE", "L");
        attrs.put("DESCRIPTION", EMPLOYEE);
        // DATA-TYPE is N here, as for STATUS, COMPANY, CONTACT-ID and OBJ-ID; the other entries
        // use L. FIELD-SIZE is stored as a String, e.g. "9", not a number.
        attrs.put("DATA-TYPE", "N");
        attrs.put("FIELD-SIZE", "9");
        webuserAttrMap.put(EMPLOYEE, attrs);
        attrs = new HashMap();
        attrs.put("MATRIX-TYPE", "WEBUSER");
        attrs.put("MATRIX-CAT", REQUESTER);
        attrs.put("CATEGORY-TYPE", "L");
        attrs.put("DESCRIPTION", REQUESTER);
        attrs.put("DATA-TYPE", "L");
        attrs.put("FIELD-SIZE", "10");
        webuserAttrMap.put(REQUESTER, attrs);
        attrs = new HashMap();
        attrs.put("MATRIX-TYPE", "WEBUSER");
        attrs.put("MATRIX-CAT", TYPE);
        attrs.put("CATEGORY-TYPE", "L");
        attrs.put("DESCRIPTION", TYPE);
        attrs.put("DATA-TYPE", "L");
        attrs.put("FIELD-SIZE", "2");
        webuserAttrMap.put(TYPE, attrs);
        attrs = new HashMap();
        attrs.put("MATRIX-TYPE", "WEBUSER");
        attrs.put("MATRIX-CAT", STATUS);
        attrs.put("CATEGORY-TYPE", "L");
        attrs.put("DESCRIPTION", STATUS);
        attrs.put("DATA-TYPE", "N");
        attrs.put("FIELD-SIZE", "1");
        webuserAttrMap.put(STATUS, attrs);
        attrs = new HashMap();
        attrs.put("MATRIX-TYPE", "WEBUSER");
        attrs.put("MATRIX-CAT", COMPANY);
        attrs.put("CATEGORY-TYPE", "L");
        attrs.put("DESCRIPTION", COMPANY);
        attrs.put("DATA-TYPE", "N");
        attrs.put("FIELD-SIZE", "4");
        webuserAttrMap.put(COMPANY, attrs);
        attrs = new HashMap();
        attrs.put("MATRIX-TYPE", "WEBUSER");
        attrs.put("MATRIX-CAT", APPROVE_CD);
        attrs.put("CATEGORY-TYPE", "L");
        attrs.put("DESCRIPTION", APPROVE_CD);
        attrs.put("DATA-TYPE", "L");
        attrs.put("FIELD-SIZE", "5");
        webuserAttrMap.put(APPROVE_CD, attrs);
        attrs = new HashMap();
        attrs.put("MATRIX-TYPE", "WEBUSER");
        attrs.put("MATRIX-CAT", CUSTOMER);
        attrs.put("CATEGORY-TYPE", "L");
        attrs.put("DESCRIPTION", CUSTOMER);
        attrs.put("DATA-TYPE", "L");
        attrs.put("FIELD-SIZE", "9");
        webuserAttrMap.put(CUSTOMER, attrs);
        attrs = new HashMap();
        attrs.put("MATRIX-TYPE", "WEBUSER");
        attrs.put("MATRIX-CAT", VENDOR);
        attrs.put("CATEGORY-TYPE", "L");
        attrs.put("DESCRIPTION", VENDOR);
        attrs.put("DATA-TYPE", "L");
        attrs.put("FIELD-SIZE", "9");
        webuserAttrMap.put(VENDOR, attrs);
        attrs = new HashMap();
        attrs.put("MATRIX-TYPE", "WEBUSER");
        attrs.put("MATRIX-CAT", VENDOR_GROUP);
        attrs.put("CATEGORY-TYPE", "L");
        attrs.put("DESCRIPTION", VENDOR_GROUP);
        attrs.put("DATA-TYPE", "L");
        attrs.put("FIELD-SIZE", "4");
        webuserAttrMap.put(VENDOR_GROUP, attrs);
        attrs = new HashMap();
        attrs.put("MATRIX-TYPE", "WEBUSER");
        attrs.put("MATRIX-CAT", BUYER_CODE);
        attrs.put("CATEGORY-TYPE", "L");
        attrs.put("DESCRIPTION", BUYER_CODE);
        attrs.put("DATA-TYPE", "L");
        attrs.put("FIELD-SIZE", "3");
        webuserAttrMap.put(BUYER_CODE, attrs);
        attrs = new HashMap();
        attrs.put("MATRIX-TYPE", "WEBUSER");
        attrs.put("MATRIX-CAT", PROSPECT);
        attrs.put("CATEGORY-TYPE", "L");
        attrs.put("DESCRIPTION", PROSPECT);
        attrs.put("DATA-TYPE", "L");
        attrs.put("FIELD-SIZE", "9");
        webuserAttrMap.put(PROSPECT, attrs);
        attrs = new HashMap();
        attrs.put("MATRIX-TYPE", "WEBUSER");
        attrs.put("MATRIX-CAT", PARTNER);
        attrs.put("CATEGORY-TYPE", "L");
        attrs.put("DESCRIPTION", PARTNER);
        attrs.put("DATA-TYPE", "L");
        attrs.put("FIELD-SIZE", "9");
        webuserAttrMap.put(PARTNER, attrs);
        attrs = new HashMap();
        attrs.put("MATRIX-TYPE", "WEBUSER");
        attrs.put("MATRIX-CAT", EMAIL);
        attrs.put("CATEGORY-TYPE", "L");
        attrs.put("DESCRIPTION", EMAIL);
        attrs.put("DATA-TYPE", "L");
        attrs.put("FIELD-SIZE", "100");
        webuserAttrMap.put(EMAIL, attrs);
        attrs = new HashMap();
        attrs.put("MATRIX-TYPE", "WEBUSER");
        attrs.put("MATRIX-CAT", LOGIN);
        attrs.put("CATEGORY-TYPE", "L");
        attrs.put("DESCRIPTION", LOGIN);
        attrs.put("DATA-TYPE", "L");
        attrs.put("FIELD-SIZE", "20");
        webuserAttrMap.put(LOGIN, attrs);
        attrs = new HashMap();
        attrs.put("MATRIX-TYPE", "WEBUSER");
        attrs.put("MATRIX-CAT", CUST_GROUP);
        attrs.put("CATEGORY-TYPE", "L");
        attrs.put("DESCRIPTION", CUST_GROUP);
        attrs.put("DATA-TYPE", "L");
        attrs.put("FIELD-SIZE", "5");
        webuserAttrMap.put(CUST_GROUP, attrs);
        attrs = new HashMap();
        attrs.put("MATRIX-TYPE", "WEBUSER");
        attrs.put("MATRIX-CAT", CONTACT_ID);
        attrs.put("CATEGORY-TYPE", "L");
        attrs.put("DESCRIPTION", CONTACT_ID);
        attrs.put("DATA-TYPE", "N");
        attrs.put("FIELD-SIZE", "4");
        webuserAttrMap.put(CONTACT_ID, attrs);
        attrs = new HashMap();
        attrs.put("MATRIX-TYPE", "WEBUSER");
        attrs.put("MATRIX-CAT", ACCT_UNIT);
        attrs.put("CATEGORY-TYPE", "L");
        attrs.put("DESCRIPTION", ACCT_UNIT);
        attrs.put("DATA-TYPE", "L");
        attrs.put("FIELD-SIZE", "15");
        webuserAttrMap.put(ACCT_UNIT, attrs);
        attrs = new HashMap();
        attrs.put("MATRIX-TYPE", "WEBUSER");
        attrs.put("MATRIX-CAT", VIEW_CONTRACTS);
        attrs.put("CATEGORY-TYPE", "L");
        attrs.put("DESCRIPTION", VIEW_CONTRACTS);
        attrs.put("DATA-TYPE", "L");
        attrs.put("FIELD-SIZE", "1");
        webuserAttrMap.put(VIEW_CONTRACTS, attrs);
        attrs = new HashMap();
        attrs.put("MATRIX-TYPE", "WEBUSER");
        attrs.put("MATRIX-CAT", PRODLINE);
        attrs.put("CATEGORY-TYPE", "L");
        attrs.put("DESCRIPTION", PRODLINE);
        attrs.put("DATA-TYPE", "L");
        attrs.put("FIELD-SIZE", "14");
        webuserAttrMap.put(PRODLINE, attrs);
        attrs = new HashMap();
        attrs.put("MATRIX-TYPE", "WEBUSER");
        attrs.put("MATRIX-CAT", PRODLINE2);
        attrs.put("CATEGORY-TYPE", "L");
        attrs.put("DESCRIPTION", PRODLINE2);
        attrs.put("DATA-TYPE", "L");
        attrs.put("FIELD-SIZE", "15");
        webuserAttrMap.put(PRODLINE2, attrs);
        attrs = new HashMap();
        attrs.put("MATRIX-TYPE", "WEBUSER");
        attrs.put("MATRIX-CAT", ACCESS);
        attrs.put("CATEGORY-TYPE", "L");
        attrs.put("DESCRIPTION", ACCESS);
        attrs.put("DATA-TYPE", "L");
        attrs.put("FIELD-SIZE", "1");
        webuserAttrMap.put(ACCESS, attrs);
        attrs = new HashMap();
        attrs.put("MATRIX-TYPE", "WEBUSER");
        attrs.put("MATRIX-CAT", VENDOR_LOC);
        attrs.put("CATEGORY-TYPE", "L");
        attrs.put("DESCRIPTION", VENDOR_LOC);
        attrs.put("DATA-TYPE", "L");
        attrs.put("FIELD-SIZE", "4");
        webuserAttrMap.put(VENDOR_LOC, attrs);
        attrs = new HashMap();
        attrs.put("MATRIX-TYPE", "WEBUSER");
        attrs.put("MATRIX-CAT", ALLOWJOBQUEUE);
        attrs.put("CATEGORY-TYPE", "L");
        attrs.put("DESCRIPTION", ALLOWJOBQUEUE);
        attrs.put("DATA-TYPE", "L");
        attrs.put("FIELD-SIZE", "1");
        webuserAttrMap.put(ALLOWJOBQUEUE, attrs);
        attrs = new HashMap();
        attrs.put("MATRIX-TYPE", "WEBUSER");
        attrs.put("MATRIX-CAT", APP_LOGIN);
        attrs.put("CATEGORY-TYPE", "L");
        attrs.put("DESCRIPTION", APP_LOGIN);
        attrs.put("DATA-TYPE", "L");
        attrs.put("FIELD-SIZE", "20");
        webuserAttrMap.put(APP_LOGIN, attrs);
        attrs = new HashMap();
        attrs.put("MATRIX-TYPE", "WEBUSER");
        attrs.put("MATRIX-CAT", OBJ_ID);
        attrs.put("CATEGORY-TYPE", "L");
        attrs.put("DESCRIPTION", OBJ_ID);
        attrs.put("DATA-TYPE", "N");
        attrs.put("FIELD-SIZE", "12");
        webuserAttrMap.put(OBJ_ID, attrs);
        attrs = new HashMap();
        attrs.put("MATRIX-TYPE", "WEBUSER");
        attrs.put("MATRIX-CAT", ACGRP_COLLECT);
        attrs.put("CATEGORY-TYPE", "L");
        attrs.put("DESCRIPTION", ACGRP_COLLECT);
        attrs.put("DATA-TYPE", "L");
        attrs.put("FIELD-SIZE", "15");
        webuserAttrMap.put(ACGRP_COLLECT, attrs);
        attrs = new HashMap();
        attrs.put("MATRIX-TYPE", "WEBUSER");
        attrs.put("MATRIX-CAT", ACTIVITY_LIST);
        attrs.put("CATEGORY-TYPE", "L");
        attrs.put("DESCRIPTION", ACTIVITY_LIST);
        attrs.put("DATA-TYPE", "L");
        attrs.put("FIELD-SIZE", "12");
        webuserAttrMap.put(ACTIVITY_LIST, attrs);
    }

    /**
     * Single shared instance, created on first call of getAttributeMap and kept for the life of
     * the class.
     */
    private static  AttributeMap    _attrMapInstance;

    // Mappings recorded through setMappedName, checked after the attribute set maps.
    private Map                     _attrConflictsMap   = new HashMap();

    /**
     * Returns the shared instance and reloads the conversion file on every call, not just the
     * first. A set name read again replaces its earlier map, while set names absent from the new
     * read keep their old entries; the conflict map on the instance survives reloads.
     */
    public static AttributeMap getAttributeMap() throws Exception {
        if (_attrMapInstance == null) {
            // The instance is created before the file is read, so if loading throws, the instance
            // already exists and a later call returns it once loading succeeds.
            _attrMapInstance = new AttributeMap();
        }
        loadConversionData();
        return _attrMapInstance;
    }

    /**
     * Private so that instances come only through getAttributeMap.
     */
    private AttributeMap() {
    }

    /**
     * Builds one LOGAN-to-LDAP map per ATTRIBUTE_SET child of the given ATTRIBUTE_MAP element and
     * stores it in attrsForAttrSet under the set's name attribute.
     */
    private static void loadAttributeMap(Element el) {
        String setName;
        String logan, ldap;
        // logan and ldap are set once here and not reset per ATTRIBUTE, so an ATTRIBUTE lacking a
        // LOGAN or LDAP child reuses the value from the previous ATTRIBUTE in the method, or null
        // for the first one.
        logan = null;
        ldap = null;
        Element subEl;

        NodeList children = el.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            Node child = children.item(i);
            if (child.getNodeType() == Node.ELEMENT_NODE) {
                // Children of the map element other than ATTRIBUTE_SET, and all text nodes, are
                // skipped.
                if (child.getNodeName().equals("ATTRIBUTE_SET")) {
                    Element subEl1 = (Element)child;
                    // A missing name attribute comes back from DOM as an empty string, so such a
                    // set is stored under "" rather than null.
                    setName = subEl1.getAttribute("name");
                    Map attrEl = new HashMap();

                    NodeList mtxChildren = subEl1.getChildNodes();
                    for (int j = 0; j < mtxChildren.getLength(); j++) {
                        Node mtxChild = mtxChildren.item(j);
                        // No node-type test is needed here: text and comment nodes have names such
                        // as "#text", which never equal ATTRIBUTE.
                        if (mtxChild.getNodeName().equals("ATTRIBUTE")) {
                            NodeList attrElChildren = ((Element)mtxChild).getChildNodes();
                            for (int k = 0; k < attrElChildren.getLength(); k++) {
                                Node attrElChild = attrElChildren.item(k);
                                if (attrElChild.getNodeType() == Node.ELEMENT_NODE) {
                                    subEl = (Element)attrElChild;
                                    if (attrElChild.getNodeName().equals("LOGAN")) {
                                        // Only the first child's value is taken, so the LOGAN text
                                        // must be the element's first child; an element whose
                                        // first child is a comment or nested element yields that
                                        // node's value instead.
                                        logan = subEl.getFirstChild().getNodeValue();
                                    } else if (attrElChild.getNodeName().equals("LDAP")) {
                                        ldap = subEl.getFirstChild().getNodeValue();
                                    }
                                }
                            }
                            // A later ATTRIBUTE with the same LOGAN text in the same set
                            // overwrites the earlier LDAP name. For example, LOGAN "EMAIL" listed
                            // twice with LDAP "mail" then "email" leaves "email".
                            attrEl.put (logan, ldap);
                        }
                    }
                    // A second ATTRIBUTE_SET with the same name, in this or another ATTRIBUTE_MAP,
                    // replaces the whole earlier map instead of merging with it.
                    attrsForAttrSet.put (setName, attrEl);
                }
            }
        }
    }

    /**
     * Reads an IGNORE_LIST element into ignoreAttrMap: each ATTRIBUTE_SET name maps to the list of
     * its ATTRIBUTE children's name attributes, in document order.
     */
    private static void loadIgnoreList(Element el) {
        List attrNames = null;
        NodeList children = el.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            Node child = children.item(i);
            if (child.getNodeType() == Node.ELEMENT_NODE) {
                if (child.getNodeName().equals("ATTRIBUTE_SET")) {
                    // Attribute set name
                    Element subEl1 = (Element)child;
                    String setName = subEl1.getAttribute("name");
                    // A new list per set keeps each set's names separate; a set with no ATTRIBUTE
                    // children gets an empty list, so ignore() returns false for it.
                    attrNames = new ArrayList();
                    // Get Attributes
                    NodeList subEl2s = subEl1.getChildNodes();
                    for (int j = 0; j < subEl2s.getLength(); j++) {
                        Node subEl2 = subEl2s.item(j);
                        if (subEl2.getNodeType() == Node.ELEMENT_NODE) {
                            if (subEl2.getNodeName().equals("ATTRIBUTE")) {
                                // The name is read from the attribute, not from element text as in
                                // loadAttributeMap; a missing name adds an empty string to the
                                // list.
                                attrNames.add(((Element)subEl2).getAttribute("name"));
                            }
                        }
                    }
                    // A repeated set name replaces the earlier list rather than adding to it.
                    ignoreAttrMap.put(setName, attrNames);
                }
            }
        }
    }

    /**
     * Parses the conversion file and dispatches its top-level ATTRIBUTE_MAP and IGNORE_LIST
     * elements to their loaders; other top-level elements are skipped. Several elements of either
     * kind are all loaded into the same static maps.
     */
    private static void loadConversionData() throws Exception {
        // A missing map file is skipped; a map file that cannot be
        // parsed raises an exception.

        File f = new File(RM_CONVERSION_MAP);
        // With no file, the static maps keep whatever they held before, which is empty on the
        // first call, so isMapped returns false and getMappedName falls back to the conflict map
        // only.
        if (!f.exists()) {
            return;
        }
        // The reader is handed to ConvUtil for parsing and closed afterwards on the success path.
        Reader rdr = new FileReader(RM_CONVERSION_MAP);
        Document rmConvMapDoc = null;
        try {
            // Any exception from parsing is replaced below by a message on standard output and a
            // new Exception that carries neither message nor cause, so callers of getAttributeMap
            // see only that loading failed.
            rmConvMapDoc = ConvUtil.toDOMDocumentWithValidation(rdr);
        } catch (Exception e) {
            System.out.println("*** Errors found in " + RM_CONVERSION_MAP);
            throw new Exception();
        }
        rdr.close();

        // Handle the root element
        NodeList ndlst = rmConvMapDoc.getDocumentElement().getChildNodes();

        // Read through the attribute set map, getting all of the
        // attribute sets supported by the parser
        for (int i = 0; i < ndlst.getLength(); i++) {
            // Only direct children of the root element are examined; ATTRIBUTE_MAP or IGNORE_LIST
            // elements nested deeper are not loaded.
            Node nd = ndlst.item(i);
            if (nd.getNodeType() == Node.ELEMENT_NODE) {
                if (nd.getNodeName().equals("ATTRIBUTE_MAP")) {
                    loadAttributeMap((Element)nd);
                } else if (nd.getNodeName().equals("IGNORE_LIST")) {
                    loadIgnoreList((Element)nd);
                }
            }
        }
    }

    /**
     * True when the name appears in the set's map or in the conflict map. If the named set was
     * never loaded, the answer is false even when setMappedName recorded the name, which differs
     * from getMappedName.
     */
    public boolean isMapped(String setName, String logan) {
        if ((setName == null) || setName.equals("")) {
            // An absent set name means the PRIMARY set, so the conversion file needs an
            // ATTRIBUTE_SET named PRIMARY for unnamed lookups to match anything.
            setName = "PRIMARY";
        }
        Map attrMap = (Map)attrsForAttrSet.get(setName);
        // Example: with only set PRIMARY loaded, isMapped("OTHER", "EMAIL") stops here with false
        // without checking the conflict map.
        if (attrMap == null) {
            return false;
        }
        // Check to see if the attribute has been mapped before.
        return (attrMap.containsKey(logan) || _attrConflictsMap.containsKey(logan));
    }

    /**
     * Plain membership test against the nine names added in the static block; null and unknown
     * names give false.
     */
    public static boolean isPeopleTypeAttribute(String logan) {
        return (peopleAttrList.contains(logan));
    }

    /**
     * True only for USERNAME, the single entry the static block adds to genUserAttrList.
     */
    public static boolean convertGenUserAttribute(String logan) {
        return (genUserAttrList.contains(logan));
    }

    /**
     * Looks up the ignore list by the exact set name; unlike isMapped there is no PRIMARY default,
     * so a null or empty name finds nothing unless the file defined a set with that exact name.
     */
    public static boolean ignore(String secondary, String logan) {
        List ignoreList = (List)ignoreAttrMap.get(secondary);
        // No IGNORE_LIST entry for the set means nothing is ignored.
        if (ignoreList == null) {
            return false;
        }
        return ignoreList.contains(logan);
    }

    /**
     * Returns the shared static map itself, so any change a caller makes to it or its inner maps
     * is seen by every other caller.
     */
    public static Map getWebuserAttributes() {
        return webuserAttrMap;
    }

    /**
     * Resolves a LOGAN name to its LDAP name, preferring the set's map from the file and then the
     * names recorded through setMappedName; returns null when neither has it.
     */
    public String getMappedName(String setName, String logan) {
        // If setName is null or empty, set it to be PRIMARY.
        if ((setName == null) || setName.equals("")) {
            setName = "PRIMARY";
        }
        Map attrMap = (Map)attrsForAttrSet.get(setName);
        // containsKey rather than a null check on get: a key stored with a null LDAP value returns
        // null here without falling through to the conflict map.
        if ((attrMap != null) && attrMap.containsKey(logan)) {
            return (String)attrMap.get(logan);
        } else if (_attrConflictsMap.containsKey(logan)) {
            return (String)_attrConflictsMap.get(logan);
        }
        // Null tells the caller no mapping exists in either place.
        return null;
    }

    /**
     * Records a mapping on this instance for all set names at once; a second call for the same
     * LOGAN name replaces the earlier LDAP name. Set maps loaded from the file still take priority
     * in getMappedName.
     */
    public void setMappedName(String logan, String ldap) {
        _attrConflictsMap.put(logan, ldap);
    }
}
