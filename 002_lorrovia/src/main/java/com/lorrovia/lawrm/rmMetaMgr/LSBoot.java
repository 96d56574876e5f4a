/*
 * Builds a fixed directory schema in memory when the class initializes, then groups it into two
 * BasicRMMetaData bundles. Data moves one way through the constants. Each IRMAttributeDef is built
 * first. Each BasicRMAttribute wraps one definition with a label, a required flag and the name of
 * the class that owns it. Each BasicRMObjectDef takes an array of those attributes, and the two
 * metadata constants at the end take arrays of object and attribute definitions. Java runs static
 * initializers in textual order and rejects forward references by simple name, so every constant
 * must be declared below everything it uses. Instances are shared: ATTRDEF_CN, for example, is one
 * object referenced from many classes.
 */
package com.lorrovia.lawrm.rmMetaMgr;

/**
 * LSBoot - This class contains the default metadata and objectdef definitions used to bootstrap, create content in an
 * empty Directory Server Suffix.
 *
 */
public class LSBoot
{
    /*
     * CVS Header
     */
    public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawrm/rmMetaMgr/Attic/LSBoot.java,v 1.3.6.1.2.1 2009/05/15 05:42:06 devuser Exp $";
    /**
     * Public constant holding only this short fixed marker, not the full header text in WhatStr
     * above. Code that reads it gets exactly this literal.
     */
    public static final String version = ":@(#)$Header";

    /**
     * This prefix is used when an attribute schema used for bootstrapping is needed to extend this RM.
     *
     */
    public static final String bootStrapAttrPrefix = "lwsnrmboot";
    /**
     * This prefix is used when an attribute schema used for bootstrapping is needed to extend this RM.
     *
     */
    public static final String bootStrapObjPrefix = "lwsnrmboot";

    /*************************************************************************************
     * The following are the SSO objectclass and attribute definitions.
     *************************************************************************************/
    /**
     * Definition of the lwsnssoRMId attribute.
     */
    public static final IRMAttributeDef ATTRDEF_ID = new BasicRMAttributeDef(
        "lwsnssoRMId", // Attribute name
        null,
        "RM Id", // description
        "80", // length
        null, // ruleid
        "String", // syntax
        null, // standard description
        "W_", // any tool tips
        "FALSE", // canHaveMultipleValues
        false, // isAUserInterfaceOnlyConcept
        new Object[0], // PersistorSpecifics
        "1.2.840.114247.3.1.1");

    /**
     * Definition of the lwsnssoLoginIds attribute.
     */
    public static final IRMAttributeDef ATTRDEF_LOGINIDS = new BasicRMAttributeDef(
        "lwsnssoLoginIds", // Attribute name
        null,
        "Login ID String", // description
        "1000", // length
        null, // ruleid
        "String", // syntax
        null, // standard description
        "W_", // any tool tips
        "TRUE", // canHaveMultipleValues
        false, // isAUserInterfaceOnlyConcept
        new Object[0], // PersistorSpecifics
        "1.2.840.114247.3.1.2");

    /**
     * Definition of the lwsnssoIsInteractive attribute.
     */
    public static final IRMAttributeDef ATTRDEF_ISINTERACTIVE = new BasicRMAttributeDef(
        "lwsnssoIsInteractive", // Attribute name
        null,
        "Login IDs", // description
        "10", // length
        null, // ruleid
        "Boolean", // syntax
        null, // standard description
        "W_", // any tool tips
        "TRUE", // canHaveMultipleValues
        false, // isAUserInterfaceOnlyConcept
        new Object[0], // PersistorSpecifics
        "1.2.840.114247.3.1.3");

    /**
     * Definition of the lwsnssoAllAttrValueList attribute.
     */
    public static final IRMAttributeDef ATTRDEF_ALLATTRVALUELIST = new BasicRMAttributeDef(
        "lwsnssoAllAttrValueList", // Attribute name
        null,
        "All attribute values", // description
        "200", // length
        null, // ruleid
        "String", // syntax
        null, // standard description
        "W_", // any tool tips
        "TRUE", // canHaveMultipleValues
        true, // isAUserInterfaceOnlyConcept
        new Object[0], // PersistorSpecifics
        "1.2.840.114247.3.1.4");

    /**
     * Definition of the lwsnssoListOfIDs attribute.
     */
    public static final IRMAttributeDef ATTRDEF_LISTOFIDS = new BasicRMAttributeDef(
        "lwsnssoListOfIDs", // Attribute name
        null,
        "List of resource IDs", // description
        "80", // length
        null, // ruleid
        "String", // syntax
        null, // standard description
        "W_", // any tool tips
        "TRUE", // canHaveMultipleValues
        true, // isAUserInterfaceOnlyConcept
        new Object[0], // PersistorSpecifics
        "1.2.840.114247.3.1.5");

    /**
     * Definition of the lwsnssoHTTPEndPoint attribute.
     */
    public static final IRMAttributeDef ATTRDEF_HTTPENDPOINT = new BasicRMAttributeDef(
        "lwsnssoHTTPEndPoint", // Attribute name
        null,
        "HTTP End Point", // description
        "256", // length
        null, // ruleid
        "String", // syntax
        null, // standard description
        "W_", // any tool tips
        "FALSE", // canHaveMultipleValues
        true, // isAUserInterfaceOnlyConcept
        new Object[0], // PersistorSpecifics
        "1.2.840.114247.3.1.6");

    /**
     * Definition of the lwsnssoFQDN attribute.
     */
    public static final IRMAttributeDef ATTRDEF_FQDN = new BasicRMAttributeDef(
        "lwsnssoFQDN", // Attribute name
        null,
        "Fully Qualified Domain Name", // description
        "256", // length
        null, // ruleid
        "String", // syntax
        null, // standard description
        "W_", // any tool tips
        "TRUE", // canHaveMultipleValues
        true, // isAUserInterfaceOnlyConcept
        new Object[0], // PersistorSpecifics
        "1.2.840.114247.3.1.7");

    /**
     * Definition of the lwsnssoHTTPPort attribute.
     */
    public static final IRMAttributeDef ATTRDEF_HTTPPORT = new BasicRMAttributeDef(
        "lwsnssoHTTPPort", // Attribute name
        null,
        "HTTP Port", // description
        "5", // length
        null, // ruleid
        "String", // syntax
        null, // standard description
        "W_", // any tool tips
        "TRUE", // canHaveMultipleValues
        true, // isAUserInterfaceOnlyConcept
        new Object[0], // PersistorSpecifics
        "1.2.840.114247.3.1.8");

    /**
     * Definition of the lwsnssoHTTPSPort attribute.
     */
    public static final IRMAttributeDef ATTRDEF_HTTPSPORT = new BasicRMAttributeDef(
        "lwsnssoHTTPSPort", // Attribute name
        null,
        "HTTPS Port", // description
        "5", // length
        null, // ruleid
        "String", // syntax
        null, // standard description
        "W_", // any tool tips
        "TRUE", // canHaveMultipleValues
        true, // isAUserInterfaceOnlyConcept
        new Object[0], // PersistorSpecifics
        "1.2.840.114247.3.1.9");

    /**
     * Definition of the lwsnssoHEPGroup attribute.
     */
    public static final IRMAttributeDef ATTRDEF_HEPGROUP = new BasicRMAttributeDef(
        "lwsnssoHEPGroup", // Attribute name
        null,
        "HTTP End Point Group", // description
        "80", // length
        null, // ruleid
        "String", // syntax
        null, // standard description
        "W_", // any tool tips
        "FALSE", // canHaveMultipleValues
        true, // isAUserInterfaceOnlyConcept
        new Object[0], // PersistorSpecifics
        "1.2.840.114247.3.1.10");

    /**
     * Definition of the lwsnssoListOfHEPS attribute.
     */
    public static final IRMAttributeDef ATTRDEF_LISTOFHEPS = new BasicRMAttributeDef(
        "lwsnssoListOfHEPS", // Attribute name
        null,
        "List of HEPs", // description
        "80", // length
        null, // ruleid
        "String", // syntax
        null, // standard description
        "W_", // any tool tips
        "TRUE", // canHaveMultipleValues
        true, // isAUserInterfaceOnlyConcept
        new Object[0], // PersistorSpecifics
        "1.2.840.114247.3.1.11");

    /**
     * Definition of the cn attribute.
     */
    public static final IRMAttributeDef ATTRDEF_CN = new BasicRMAttributeDef(
        "cn", // Attribute name
        null,
        "cn", // description
        "50", // length
        null, // ruleid
        "String", // syntax
        null, // standard description
        "W_", // any tool tips
        "FALSE", // canHaveMultipleValues
        false, // isAUserInterfaceOnlyConcept
        new Object[0], // PersistorSpecifics
        "", true);

    /**
     * cn attribute of the lwsnssoSecService objectclass.
     */
    public static final IRMAttribute SECSERVICE_ATTR_CN = new BasicRMAttribute(
        null, // DN
        "cn", // Name
        null, // Uri
        true, // isRequired
        ATTRDEF_CN, // Attribute definition object
        "lwsnssoSecService"); // Parent Object Class Name

    /**
     * Definition of the lwsnssoSecService objectclass.
     */
    public static final IRMObjectDef SECSERVICE = new BasicRMObjectDef(
        "cn", // default naming attribute name
        "lwsnssoSecService", // name of objectclass
        "STRUCTURAL", // Type
        null, // parent
        null, // LDAPSDK
        null, // LDAMSDK
        null, // LDAPSDK
        new String[] { "lwsnssoSecService" }, // current object class names
        new IRMAttribute[] { SECSERVICE_ATTR_CN }, // attributes for this object class
        null, // moreInfoURI,
        "1.2.840.114247.3.3.1");

    /**
     * RM Id attribute of the lwsnssoSecLoginSet objectclass.
     */
    public static final IRMAttribute SECLOGINSET_ATTR_ID = new BasicRMAttribute(
        null, // DN
        "RM Id", // Name
        null, // Uri
        true, // isRequired
        ATTRDEF_ID, // Attribute definition object
        "lwsnssoSecLoginSet"); // Parent Object Class Name

    /**
     * Definition of the lwsnssoSecLoginSet objectclass.
     */
    public static final IRMObjectDef SECLOGINSET = new BasicRMObjectDef(
        "lwsnssoRMId", // default naming attribute name
        "lwsnssoSecLoginSet", // name of objectclass
        "STRUCTURAL", // Type
        null, // parent
        null, // LDAPSDK
        null, // LDAMSDK
        null, // LDAPSDK
        new String[] { "lwsnssoSecLoginSet" }, // current object class names
        new IRMAttribute[] { SECLOGINSET_ATTR_ID }, // attributes for this object class
        null, // moreInfoURI,
        "1.2.840.114247.3.3.2");

    /**
     * Login IDs attribute of the lwsnssoLsIdentity objectclass.
     */
    public static final IRMAttribute LSIDENTITY_ATTR_LOGINIDS = new BasicRMAttribute(
        null, // DN
        "Login IDs", // Name
        null, // Uri
        true, // isRequired
        ATTRDEF_LOGINIDS, // Attribute definition object
        "lwsnssoLsIdentity"); // Parent Object Class Name

    /**
     * List of resource IDs attribute of the lwsnssoLsIdentity objectclass.
     */
    public static final IRMAttribute LSIDENTITY_ATTR_LISTOFIDS = new BasicRMAttribute(
        null, // DN
        "List of resource IDs", // Name
        null, // Uri
        false, // isRequired
        ATTRDEF_LISTOFIDS, // Attribute definition object
        "lwsnssoLsIdentity"); // Parent Object Class Name

    /**
     * Interactive flag attribute of the lwsnssoLsIdentity objectclass.
     */
    public static final IRMAttribute LSIDENTITY_ATTR_ISINTERACTIVE = new BasicRMAttribute(
        null, // DN
        "Login IDs", // Name
        null, // Uri
        true, // isRequired
        ATTRDEF_ISINTERACTIVE, // Attribute definition object
        "lwsnssoLsIdentity"); // Parent Object Class Name

    /**
     * All attribute values attribute of the lwsnssoLsIdentity objectclass.
     */
    public static final IRMAttribute LSIDENTITY_ATTR_ALLATTRVALUELIST = new BasicRMAttribute(
        null, // DN
        "All attribute values", // Name
        null, // Uri
        true, // isRequired
        ATTRDEF_ALLATTRVALUELIST, // Attribute definition object
        "lwsnssoLsIdentity"); // Parent Object Class Name

    /**
     * cn attribute of the lwsnssoLsIdentity objectclass.
     */
    public static final IRMAttribute LSIDENTITY_ATTR_CN = new BasicRMAttribute(
        null, // DN
        "cn", // Name
        null, // Uri
        true, // isRequired
        ATTRDEF_CN, // Attribute definition object
        "lwsnssoLsIdentity"); // Parent Object Class Name

    /**
     * Definition of the lwsnssoLsIdentity objectclass.
     */
    public static final IRMObjectDef LSIDENTITY = new BasicRMObjectDef(
        "lwsnssoLoginIds", // default naming attribute name
        "lwsnssoLsIdentity", // name of objectclass
        "STRUCTURAL", // Type
        null, // parent
        null, // LDAPSDK
        null, // LDAMSDK
        null, // LDAPSDK
        new String[] { "lwsnssoLsIdentity" }, // current object class names
        new IRMAttribute[] { LSIDENTITY_ATTR_LOGINIDS, LSIDENTITY_ATTR_LISTOFIDS, LSIDENTITY_ATTR_ISINTERACTIVE,
            LSIDENTITY_ATTR_ALLATTRVALUELIST, LSIDENTITY_ATTR_CN }, // attributes for this object class
        null, // moreInfoURI,
        "1.2.840.114247.3.3.3");

    /**
     * Login IDs attribute of the lwsnssoLsIdenRef objectclass.
     */
    public static final IRMAttribute LSIDENREF_ATTR_LOGINIDS = new BasicRMAttribute(
        null, // DN
        "Login IDs", // Name
        null, // Uri
        true, // isRequired
        ATTRDEF_LOGINIDS, // Attribute definition object
        "lwsnssoLsIdenRef"); // Parent Object Class Name

    /**
     * cn attribute of the lwsnssoLsIdenRef objectclass.
     */
    public static final IRMAttribute LSIDENREF_ATTR_CN = new BasicRMAttribute(
        null, // DN
        "cn", // Name
        null, // Uri
        true, // isRequired
        ATTRDEF_CN, // Attribute definition object
        "lwsnssoLsIdenRef"); // Parent Object Class Name

    /**
     * Definition of the lwsnssoLsIdenRef objectclass.
     */
    public static final IRMObjectDef LSIDENREF = new BasicRMObjectDef(
        "cn", // default naming attribute name
        "lwsnssoLsIdenRef", // name of objectclass
        "STRUCTURAL", // Type
        null, // parent
        null, // LDAPSDK
        null, // LDAMSDK
        null, // LDAPSDK
        new String[] { "lwsnssoLsIdenRef" }, // current object class names
        new IRMAttribute[] { LSIDENREF_ATTR_CN, LSIDENREF_ATTR_LOGINIDS }, // attributes for this object class
        null, // moreInfoURI,
        "1.2.840.114247.3.3.4");

    /**
     * Opens the lwsnLS attribute definitions. Each call passes the same twelve positional
     * arguments as the labelled SSO definitions above: name, null, description, length, rule id,
     * syntax, standard description, tool tip, multi-value flag, a boolean flag, persistor
     * specifics and a dotted identifier. The identifier's last number grows by one per definition
     * in this run, starting at .1 here. A new entry that follows the pattern takes the next unused
     * number, so no two definitions share an identifier. This one is bound, and required, only by
     * lwsnLSFuncArgs.
     */
    public static final IRMAttributeDef ATTRDEF_LWSNLSARGNAME=new BasicRMAttributeDef("lwsnLSArgName", 
                                null, "lwsnLSArgName", "50", null, "String", 
                                null, "W_", "FALSE", false,new Object[0],"1.2.840.114247.4.1.1");
    /**
     * The argument position uses String syntax and a length of "10", so a position is held as
     * text. As text, "10" sorts before "2", so any numeric ordering of arguments has to parse the
     * value first. lwsnLSFuncArgs marks it required.
     */
    public static final IRMAttributeDef ATTRDEF_LWSNLSARGPOS=new BasicRMAttributeDef("lwsnLSArgPos", 
                                null, "lwsnLSArgPos", "10", null, "String", 
                                null, "W_", "FALSE", false,new Object[0],"1.2.840.114247.4.1.2");
    /**
     * The length is "30" here against "50" for the argument name. Lengths are passed as strings,
     * so any limit they impose is applied by BasicRMAttributeDef or by whatever reads it, not by
     * this class.
     */
    public static final IRMAttributeDef ATTRDEF_LWSNLSARGTYPE=new BasicRMAttributeDef("lwsnLSArgType", 
                                null, "lwsnLSArgType", "30", null, "String", 
                                null, "W_", "FALSE", false,new Object[0],"1.2.840.114247.4.1.3");
    /**
     * First definition in this run whose tenth argument is true. That is the slot the SSO
     * definitions label isAUserInterfaceOnlyConcept. The multi-value argument stays "FALSE", as it
     * does in every lwsnLS definition. Only lwsnLSConfig binds it, and there it is optional.
     */
    public static final IRMAttributeDef ATTRDEF_LWSNLSATTRVALUE=new BasicRMAttributeDef("lwsnLSAttrValue", 
                                null, "attribute value", "200", null, "String", 
                                null, "W_", "FALSE", true,new Object[0],"1.2.840.114247.4.1.4");
    /**
     * One of the audit definitions (.5 to .12, plus .68) that only lwsnLSAudit binds. This one is
     * optional there and has a length of "30".
     */
    public static final IRMAttributeDef ATTRDEF_LWSNLSAUDITDATASRC=new BasicRMAttributeDef("lwsnLSAuditDataSrc", 
                                null, "auditing data source", "30", null, "String", 
                                null, "W_", "FALSE", false,new Object[0],"1.2.840.114247.4.1.5");
    /**
     * Besides cn, this is the only audit definition that lwsnLSAudit marks required. Its length of
     * "100" is twice the "50" used by most short fields in this run.
     */
    public static final IRMAttributeDef ATTRDEF_LWSNLSAUDITID=new BasicRMAttributeDef("lwsnLSAuditId", 
                                null, "auditing Id", "100", null, "String", 
                                null, "W_", "FALSE", false,new Object[0],"1.2.840.114247.4.1.6");
    /**
     * The message id gets a length of "300", six times the common "50". It is optional on
     * lwsnLSAudit.
     */
    public static final IRMAttributeDef ATTRDEF_LWSNLSAUDITMSGID=new BasicRMAttributeDef("lwsnLSAuditMsgId", 
                                null, "auditing message id", "300", null, "String", 
                                null, "W_", "FALSE", false,new Object[0],"1.2.840.114247.4.1.7");
    /**
     * The after-snapshot of an audited object gets "5000", the largest length in this file. Only
     * the before-snapshot, rule text and XML text definitions share it. The tenth slot is true
     * here.
     */
    public static final IRMAttributeDef ATTRDEF_LWSNLSAUDITOBJAFTER=new BasicRMAttributeDef("lwsnLSAuditObjAfter", 
                                null, "auditing object after", "5000", null, "String", 
                                null, "W_", "FALSE", true,new Object[0],"1.2.840.114247.4.1.8");
    /**
     * Matches ATTRDEF_LWSNLSAUDITOBJAFTER in length and flags. The two differ only in attribute
     * name, description text and identifier number (.9 here, .8 there).
     */
    public static final IRMAttributeDef ATTRDEF_LWSNLSAUDITOBJBEFORE=new BasicRMAttributeDef("lwsnLSAuditObjBefore", 
                                null, "auditng object before", "5000", null, "String", 
                                null, "W_", "FALSE", true,new Object[0],"1.2.840.114247.4.1.9");
    /**
     * Audited object name, length "50". It is optional on lwsnLSAudit, whose naming attribute is
     * cn, not this field.
     */
    public static final IRMAttributeDef ATTRDEF_LWSNLSAUDITOBJECTNAME=new BasicRMAttributeDef("lwsnLSAuditObjectName", 
                                null, "auditing object name", "50", null, "String", 
                                null, "W_", "FALSE", false,new Object[0],"1.2.840.114247.4.1.10");
    /**
     * Audit time uses String syntax, not a date syntax. Timestamps are therefore stored as text
     * with a declared length of "50", and any parsing or ordering happens wherever the value is
     * read.
     */
    public static final IRMAttributeDef ATTRDEF_LWSNLSAUDITTIME=new BasicRMAttributeDef("lwsnLSAuditTime", 
                                null, "audiiting time", "50", null, "String", 
                                null, "W_", "FALSE", false,new Object[0],"1.2.840.114247.4.1.11");
    /**
     * ATTRDEF_LWSNLSAUDITCREATEDBY at .68 uses the same description, "auditing user". A lookup by
     * description alone cannot tell the two apart; only their attribute names and numbers differ.
     */
    public static final IRMAttributeDef ATTRDEF_LWSNLSAUDITUSER=new BasicRMAttributeDef("lwsnLSAuditUser", 
                                null, "auditing user", "50", null, "String", 
                                null, "W_", "FALSE", false,new Object[0],"1.2.840.114247.4.1.12");
    /**
     * A general category definition at .13, separate from ATTRDEF_LWSNLSFUNCCATEGORY at .26, which
     * is the one lwsnLSFuncDef binds. It appears in the attribute-definition array passed to
     * LWSNACTIVEMETADATA.
     */
    public static final IRMAttributeDef ATTRDEF_LWSNLSCATEGORY=new BasicRMAttributeDef("lwsnLSCategory", 
                                null, "category", "50", null, "String", 
                                null, "W_", "FALSE", false,new Object[0],"1.2.840.114247.4.1.13");
    /**
     * The description ends with a space, "compiled on ", and the lwsnLSFuncDef binding repeats
     * that exact text as its label. Any match on the label must include the trailing space.
     */
    public static final IRMAttributeDef ATTRDEF_LWSNLSCOMPILEDON=new BasicRMAttributeDef("lwsnLSCompiledOn", 
                                null, "compiled on ", "50", null, "String", 
                                null, "W_", "FALSE", false,new Object[0],"1.2.840.114247.4.1.14");
    /**
     * Several classes share this one instance: lwsnLSElmGrp, lwsnLSFuncDef, lwsnLSSecObject,
     * lwsnLSSecClass, lwsnLSRule, lwsnLSSecAssign, lwsnLSProfile and lwsnLSOverRide. Changing its
     * length or flags here changes it for all eight.
     */
    public static final IRMAttributeDef ATTRDEF_LWSNLSCREATEDBY=new BasicRMAttributeDef("lwsnLSCreatedBy", 
                                null, "created by", "50", null, "String", 
                                null, "W_", "FALSE", false,new Object[0],"1.2.840.114247.4.1.15");
    /**
     * Bound by the same eight classes as ATTRDEF_LWSNLSCREATEDBY. It uses String syntax, so
     * creation dates are stored as text of declared length "50".
     */
    public static final IRMAttributeDef ATTRDEF_LWSNLSCREATEDON=new BasicRMAttributeDef("lwsnLSCreatedOn", 
                                null, "created on", "50", null, "String", 
                                null, "W_", "FALSE", false,new Object[0],"1.2.840.114247.4.1.16");
    /**
     * One of four dependency definitions that lwsnLSRule binds; the other three are GFUNCDEPEND,
     * OBJDEPEND and OFUNCDEPEND, and all four use length "300". ATTRDEF_LWSNLSFUNCDEPEND has the
     * same length but is not among them. The rule binding's label, "dependencies", matches the
     * description here.
     */
    public static final IRMAttributeDef ATTRDEF_LWSNLSCTNTDEPEND=new BasicRMAttributeDef("lwsnLSCtntDepend", 
                                null, "dependencies", "300", null, "String", 
                                null, "W_", "FALSE", false,new Object[0],"1.2.840.114247.4.1.17");
    /**
     * Only lwsnLSProdProf binds this, and there it is optional. The fields that class marks
     * required are the profile id and cn.
     */
    public static final IRMAttributeDef ATTRDEF_LWSNLSDATASRCNAME=new BasicRMAttributeDef("lwsnLSDataSrcName", 
                                null, "data source name", "50", null, "String", 
                                null, "W_", "FALSE", false,new Object[0],"1.2.840.114247.4.1.18");
    /**
     * lwsnLSProfile binds this together with ATTRDEF_LWSNLSRMPROD and ATTRDEF_LWSNLSSECPROD. Their
     * lengths are "50" and "30", against "50" here.
     */
    public static final IRMAttributeDef ATTRDEF_LWSNLSDEFPROD=new BasicRMAttributeDef("lwsnLSDefProd", 
                                null, "definition data source", "50", null, "String", 
                                null, "W_", "FALSE", false,new Object[0],"1.2.840.114247.4.1.19");
    /**
     * There are two description definitions, and bindings to both use the label "description".
     * lwsnLSElmGrp and lwsnLSContainer bind this lwsnLSDescription one, with length "150".
     * lwsnLSFuncDef, lwsnLSFuncArgs, lwsnLSSecClass, lwsnLSRule and lwsnLSProfile bind
     * ATTRDEF_DESCRIPTION, with length "100". Check which one a class uses before changing either.
     */
    public static final IRMAttributeDef ATTRDEF_LWSNLSDESCRIPTION=new BasicRMAttributeDef("lwsnLSDescription", 
                                null, "description", "150", null, "String", 
                                null, "W_", "FALSE", false,new Object[0],"1.2.840.114247.4.1.20");
    /**
     * lwsnLSElement marks this required but leaves its naming attribute cn optional.
     * lwsnLSSecObject follows the same pattern with the rule id.
     */
    public static final IRMAttributeDef ATTRDEF_LWSNLSELEMENTNAME=new BasicRMAttributeDef("lwsnLSElementName", 
                                null, "element name", "50", null, "String", 
                                null, "W_", "FALSE", false,new Object[0],"1.2.840.114247.4.1.21");
    /**
     * The element position is again held as String, with length "30" here against "10" for
     * ATTRDEF_LWSNLSARGPOS. The two positions are separate definitions and share no limits.
     */
    public static final IRMAttributeDef ATTRDEF_LWSNLSELEMENTPOS=new BasicRMAttributeDef("lwsnLSElementPos", 
                                null, "element position", "30", null, "String", 
                                null, "W_", "FALSE", false,new Object[0],"1.2.840.114247.4.1.22");
    /**
     * lwsnLSElmGrp marks this group name required, next to cn. No other class binds it.
     */
    public static final IRMAttributeDef ATTRDEF_LWSNLSELMGRPNAME=new BasicRMAttributeDef("lwsnLSElmGrpName", 
                                null, "element group name", "50", null, "String", 
                                null, "W_", "FALSE", false,new Object[0],"1.2.840.114247.4.1.23");
    /**
     * Both lwsnLSRule and lwsnLSSecAssign bind this, and both leave it optional. Its "400" matches
     * ATTRDEF_LWSNLSOPTIMIZER, which the same two classes also bind.
     */
    public static final IRMAttributeDef ATTRDEF_LWSNLSEXPIRECRIT=new BasicRMAttributeDef("lwsnLSExpireCrit", 
                                null, "expire criteria", "400", null, "String", 
                                null, "W_", "FALSE", false,new Object[0],"1.2.840.114247.4.1.24");
    /**
     * lwsnLSSecObject and lwsnLSOverRide bind the same group of name fields: this one, the
     * securable object name, ATTRDEF_LWSNLSSUNAME and the object type. A change to any of them
     * applies to both classes.
     */
    public static final IRMAttributeDef ATTRDEF_LWSNLSFQNAME=new BasicRMAttributeDef("lwsnLSFqName", 
                                null, "fully qualified name", "100", null, "String", 
                                null, "W_", "FALSE", false,new Object[0],"1.2.840.114247.4.1.25");
    /**
     * This is the category that lwsnLSFuncDef actually binds; it is optional there. It is a
     * separate instance from ATTRDEF_LWSNLSCATEGORY, even though both have length "50".
     */
    public static final IRMAttributeDef ATTRDEF_LWSNLSFUNCCATEGORY=new BasicRMAttributeDef("lwsnLSFuncCategory", 
                                null, "function category", "50", null, "String", 
                                null, "W_", "FALSE", false,new Object[0],"1.2.840.114247.4.1.26");
    /**
     * lwsnLSFuncDef and lwsnLSFuncArgs bind this single instance, and neither marks it required.
     */
    public static final IRMAttributeDef ATTRDEF_LWSNLSFUNCNAME=new BasicRMAttributeDef("lwsnLSFuncName", 
                                null, "function name", "50", null, "String", 
                                null, "W_", "FALSE", false,new Object[0],"1.2.840.114247.4.1.27");
    /**
     * Function text gets length "1000", and its tenth slot is true. Only lwsnLSFuncDef binds it.
     */
    public static final IRMAttributeDef ATTRDEF_LWSNLSFUNCTEXT=new BasicRMAttributeDef("lwsnLSFuncText", 
                                null, "function text", "1000", null, "String", 
                                null, "W_", "FALSE", true,new Object[0],"1.2.840.114247.4.1.28");
    /**
     * Numbered .29, between function text (.28) and ATTRDEF_LWSNLSGFUNCDEPEND (.30). lwsnLSRule
     * binds the four dependency definitions listed at ATTRDEF_LWSNLSCTNTDEPEND, not this one. It
     * is listed in LWSNACTIVEMETADATA.
     */
    public static final IRMAttributeDef ATTRDEF_LWSNLSFUNCDEPEND=new BasicRMAttributeDef("lwsnLSFuncDepend", 
                                null, "function dependencies", "300", null, "String", 
                                null, "W_", "FALSE", false,new Object[0],"1.2.840.114247.4.1.29");
    /**
     * Bound by lwsnLSRule under the label "gfuncdependencies", which is identical to this
     * description.
     */
    public static final IRMAttributeDef ATTRDEF_LWSNLSGFUNCDEPEND=new BasicRMAttributeDef("lwsnLSGFuncDepend", 
                                null, "gfuncdependencies", "300", null, "String", 
                                null, "W_", "FALSE", false,new Object[0],"1.2.840.114247.4.1.30");
    /**
     * This flag is declared with String syntax and length "10". ATTRDEF_ISINTERACTIVE, by
     * contrast, uses "Boolean" syntax. Values here are therefore compared as text, not as
     * booleans.
     */
    public static final IRMAttributeDef ATTRDEF_LWSNLSHASOVERRIDE=new BasicRMAttributeDef("lwsnLSHasOverRide", 
                                null, "has override", "10", null, "String", 
                                null, "W_", "FALSE", false,new Object[0],"1.2.840.114247.4.1.31");
    /**
     * Bound only by lwsnLSFuncDef, and optional there. The binding's label repeats this full
     * description, "language used in function templates".
     */
    public static final IRMAttributeDef ATTRDEF_LWSNLSLANG=new BasicRMAttributeDef("lwsnLSLang", 
                                null, "language used in function templates", "50", null, "String", 
                                null, "W_", "FALSE", false,new Object[0],"1.2.840.114247.4.1.32");
    /**
     * The tenth slot is true and the length is "100". Only lwsnLSSecAssign binds it, and there it
     * is optional.
     */
    public static final IRMAttributeDef ATTRDEF_LWSNLSLIST=new BasicRMAttributeDef("lwsnLSList", 
                                null, "mutivalued attribute for lists", "100", null, "String", 
                                null, "W_", "FALSE", true,new Object[0],"1.2.840.114247.4.1.33");
    /**
     * Every lwsnLS class except lwsnLSConfig, lwsnLSFuncArgs and lwsnLSContainer binds this
     * instance, eleven classes in all. Edits here reach each of them.
     */
    public static final IRMAttributeDef ATTRDEF_LWSNLSMODIFIEDBY=new BasicRMAttributeDef("lwsnLSModifiedBy", 
                                null, "modified By", "50", null, "String", 
                                null, "W_", "FALSE", false,new Object[0],"1.2.840.114247.4.1.34");
    /**
     * Bound by the same eleven classes as ATTRDEF_LWSNLSMODIFIEDBY. Like the creation date, it is
     * stored as String with length "50".
     */
    public static final IRMAttributeDef ATTRDEF_LWSNLSMODIFIEDON=new BasicRMAttributeDef("lwsnLSModifiedOn", 
                                null, "Modified On", "50", null, "String", 
                                null, "W_", "FALSE", false,new Object[0],"1.2.840.114247.4.1.35");
    /**
     * One of lwsnLSRule's four dependency definitions, with length "300". It is optional there.
     */
    public static final IRMAttributeDef ATTRDEF_LWSNLSOBJDEPEND=new BasicRMAttributeDef("lwsnLSObjDepend", 
                                null, "Object Dependencies", "300", null, "String", 
                                null, "W_", "FALSE", false,new Object[0],"1.2.840.114247.4.1.36");
    /**
     * Bound by both lwsnLSSecObject and lwsnLSOverRide, optional in each, with length "50".
     */
    public static final IRMAttributeDef ATTRDEF_LWSNLSOBJTYPE=new BasicRMAttributeDef("lwsnLSObjType", 
                                null, "object type", "50", null, "String", 
                                null, "W_", "FALSE", false,new Object[0],"1.2.840.114247.4.1.37");
    /**
     * lwsnLSRule binds this under the label " Dependencies", which has a leading space and is not
     * the same as the description text here. Anything that matches bindings by label needs that
     * exact string.
     */
    public static final IRMAttributeDef ATTRDEF_LWSNLSOFUNCDEPEND=new BasicRMAttributeDef("lwsnLSOFuncDepend", 
                                null, "o Dependencies", "300", null, "String", 
                                null, "W_", "FALSE", false,new Object[0],"1.2.840.114247.4.1.38");
    /**
     * Length "400", shared with ATTRDEF_LWSNLSEXPIRECRIT. lwsnLSRule and lwsnLSSecAssign bind
     * both, all four bindings optional.
     */
    public static final IRMAttributeDef ATTRDEF_LWSNLSOPTIMIZER=new BasicRMAttributeDef("lwsnLSOptimizer", 
                                null, "optimizer", "400", null, "String", 
                                null, "W_", "FALSE", false,new Object[0],"1.2.840.114247.4.1.39");
    /**
     * Length "256", the same as ATTRDEF_LWSNLSRULEDN. Only lwsnLSOverRide binds it, and there it
     * is optional.
     */
    public static final IRMAttributeDef ATTRDEF_LWSNLSOVRRULEDN=new BasicRMAttributeDef("lwsnLSOvrRuleDn", 
                                null, "override rule dn", "256", null, "String", 
                                null, "W_", "FALSE", false,new Object[0],"1.2.840.114247.4.1.40");
    /**
     * Parent class DN with length "100". lwsnLSSecClass binds it next to the parent class name,
     * and neither is required.
     */
    public static final IRMAttributeDef ATTRDEF_LWSNLSPARENTCLSDN=new BasicRMAttributeDef("lwsnLSParentClsDn", 
                                null, "Parent Class Dn", "100", null, "String", 
                                null, "W_", "FALSE", false,new Object[0],"1.2.840.114247.4.1.41");
    /**
     * Length "50", half of the "100" given to the parent class DN that it sits beside on
     * lwsnLSSecClass.
     */
    public static final IRMAttributeDef ATTRDEF_LWSNLSPARENTCLSNAME=new BasicRMAttributeDef("lwsnLSParentClsName", 
                                null, "parent class name", "50", null, "String", 
                                null, "W_", "FALSE", false,new Object[0],"1.2.840.114247.4.1.42");
    /**
     * Length "200". It is one of the optional fields on lwsnLSRule.
     */
    public static final IRMAttributeDef ATTRDEF_LWSNLSPREDECTIONS=new BasicRMAttributeDef("lwsnLSPredections", 
                                null, "Predections", "200", null, "String", 
                                null, "W_", "FALSE", false,new Object[0],"1.2.840.114247.4.1.43");
    /**
     * The profile id, length "10". Three classes bind it with different required flags:
     * lwsnLSProdProf and lwsnLSProfile mark it required, lwsnLSFuncDef does not. The flag belongs
     * to each BasicRMAttribute, not to this definition.
     */
    public static final IRMAttributeDef ATTRDEF_LWSNLSPROFID=new BasicRMAttributeDef("lwsnLSProfId", 
                                null, "Profile Id", "10", null, "String", 
                                null, "W_", "FALSE", false,new Object[0],"1.2.840.114247.4.1.44");
    /**
     * Profile name, optional on lwsnLSProfile. That class requires the profile id and cn instead.
     */
    public static final IRMAttributeDef ATTRDEF_LWSNLSPROFILENAME=new BasicRMAttributeDef("lwsnLSProfileName", 
                                null, "Profile Name", "50", null, "String", 
                                null, "W_", "FALSE", false,new Object[0],"1.2.840.114247.4.1.45");
    /**
     * Length "10", the same as the profile id. Only lwsnLSProfile binds it.
     */
    public static final IRMAttributeDef ATTRDEF_LWSNLSPROFTYPE=new BasicRMAttributeDef("lwsnLSProfType", 
                                null, "Profile Type", "10", null, "String", 
                                null, "W_", "FALSE", false,new Object[0],"1.2.840.114247.4.1.46");
    /**
     * Return type, optional on lwsnLSFuncDef, with length "50".
     */
    public static final IRMAttributeDef ATTRDEF_LWSNLSRETURNTYPE=new BasicRMAttributeDef("lwsnLSReturnType", 
                                null, "Return Type", "50", null, "String", 
                                null, "W_", "FALSE", false,new Object[0],"1.2.840.114247.4.1.47");
    /**
     * One of the three data-source fields on lwsnLSProfile; see ATTRDEF_LWSNLSDEFPROD. Its length
     * is "50".
     */
    public static final IRMAttributeDef ATTRDEF_LWSNLSRMPROD=new BasicRMAttributeDef("lwsnLSRMProd", 
                                null, "RM Data Source", "50", null, "String", 
                                null, "W_", "FALSE", false,new Object[0],"1.2.840.114247.4.1.48");
    /**
     * Role DN with length "50". Only lwsnLSSecAssign binds it, and there it is optional.
     */
    public static final IRMAttributeDef ATTRDEF_LWSNLSROLEDN=new BasicRMAttributeDef("lwsnLSRoleDn", 
                                null, "Role Dn", "50", null, "String", 
                                null, "W_", "FALSE", false,new Object[0],"1.2.840.114247.4.1.49");
    /**
     * This call passes two extra trailing booleans, false and true, after the identifier. Java
     * therefore resolves it to a 14-argument BasicRMAttributeDef constructor instead of the
     * 12-argument one used by most definitions here. ATTRDEF_LWSNLSUSERID passes the same pair.
     * lwsnLSOverRide marks this required; lwsnLSSecAssign does not.
     */
    public static final IRMAttributeDef ATTRDEF_LWSNLSROLENAME=new BasicRMAttributeDef("lwsnLSRoleName", 
                                null, "Role Name", "50", null, "String", 
                                null, "W_", "FALSE", false,new Object[0],"1.2.840.114247.4.1.50",false,true);
    /**
     * The rule count uses String syntax with length "50", so counts are stored as text. Any
     * arithmetic has to parse the value first.
     */
    public static final IRMAttributeDef ATTRDEF_LWSNLSRULECOUNT=new BasicRMAttributeDef("lwsnLSRuleCount", 
                                null, "Rule Count", "50", null, "String", 
                                null, "W_", "FALSE", false,new Object[0],"1.2.840.114247.4.1.51");
    /**
     * Length "256". Only lwsnLSSecObject binds it, and there it is optional.
     */
    public static final IRMAttributeDef ATTRDEF_LWSNLSRULEDN=new BasicRMAttributeDef("lwsnLSRuleDn", 
                                null, "Rule Dn", "256", null, "String", 
                                null, "W_", "FALSE", false,new Object[0],"1.2.840.114247.4.1.52");
    /**
     * lwsnLSSecObject, lwsnLSRule and lwsnLSOverRide all bind the rule id, and all three mark it
     * required. It is the only lwsnLS definition that is required in three classes.
     */
    public static final IRMAttributeDef ATTRDEF_LWSNLSRULEID=new BasicRMAttributeDef("lwsnLSRuleId", 
                                null, "Rule Id", "100", null, "String", 
                                null, "W_", "FALSE", false,new Object[0],"1.2.840.114247.4.1.53");
    /**
     * Rule text shares the "5000" length of the audit snapshots and the XML text. Unlike those
     * three, it passes false in the tenth slot.
     */
    public static final IRMAttributeDef ATTRDEF_LWSNLSRULETEXT=new BasicRMAttributeDef("lwsnLSRuleText", 
                                null, "Rule Text", "5000", null, "String", 
                                null, "W_", "FALSE", false,new Object[0],"1.2.840.114247.4.1.54");
    /**
     * Rule type with length "50", optional on lwsnLSRule.
     */
    public static final IRMAttributeDef ATTRDEF_LWSNLSRULETYPE=new BasicRMAttributeDef("lwsnLSRuleType", 
                                null, "Rule Type", "50", null, "String", 
                                null, "W_", "FALSE", false,new Object[0],"1.2.840.114247.4.1.55");
    /**
     * Security class DN with length "200" and true in the tenth slot. Only lwsnLSSecAssign binds
     * it.
     */
    public static final IRMAttributeDef ATTRDEF_LWSNLSSECCLASSDN=new BasicRMAttributeDef("lwsnLSSecClassDn", 
                                null, "security class dn", "200", null, "String", 
                                null, "W_", "FALSE", true,new Object[0],"1.2.840.114247.4.1.56");
    /**
     * Security class name, optional on lwsnLSSecClass. That class marks none of its bindings
     * required.
     */
    public static final IRMAttributeDef ATTRDEF_LWSNLSSECCLASSNAME=new BasicRMAttributeDef("lwsnLSSecClassName", 
                                null, "security class name", "50", null, "String", 
                                null, "W_", "FALSE", false,new Object[0],"1.2.840.114247.4.1.57");
    /**
     * lwsnLSSecObject and lwsnLSOverRide bind this under the label "securable Object Name", which
     * matches this description exactly.
     */
    public static final IRMAttributeDef ATTRDEF_LWSNLSSECOBJNAME=new BasicRMAttributeDef("lwsnLSSecObjName", 
                                null, "securable Object Name", "50", null, "String", 
                                null, "W_", "FALSE", false,new Object[0],"1.2.840.114247.4.1.58");
    /**
     * Length "30", shorter than the "50" of the other two data-source fields on lwsnLSProfile.
     */
    public static final IRMAttributeDef ATTRDEF_LWSNLSSECPROD=new BasicRMAttributeDef("lwsnLSSecProd", 
                                null, "security data source", "30", null, "String", 
                                null, "W_", "FALSE", false,new Object[0],"1.2.840.114247.4.1.59");
    /**
     * Length "100" with true in the tenth slot. lwsnLSSecObject and lwsnLSOverRide share it
     * alongside the fully qualified name.
     */
    public static final IRMAttributeDef ATTRDEF_LWSNLSSUNAME=new BasicRMAttributeDef("lwsnLSSuname", 
                                null, "shortest unique name", "100", null, "String", 
                                null, "W_", "FALSE", true,new Object[0],"1.2.840.114247.4.1.60");
    /**
     * System name at .61. It appears in LWSNACTIVEMETADATA's attribute-definition array.
     * lwsnLSProfile binds the system type, not this one.
     */
    public static final IRMAttributeDef ATTRDEF_LWSNLSSYSTEMNAME=new BasicRMAttributeDef("lwsnLSSystemName", 
                                null, "system name", "50", null, "String", 
                                null, "W_", "FALSE", false,new Object[0],"1.2.840.114247.4.1.61");
    /**
     * System type with length "30". It is optional on lwsnLSProfile.
     */
    public static final IRMAttributeDef ATTRDEF_LWSNLSSYSTEMTYPE=new BasicRMAttributeDef("lwsnLSSystemType", 
                                null, "system type", "30", null, "String", 
                                null, "W_", "FALSE", false,new Object[0],"1.2.840.114247.4.1.62");
    /**
     * Tool-tip text with length "200". lwsnLSFuncDef and lwsnLSFuncArgs share it.
     */
    public static final IRMAttributeDef ATTRDEF_LWSNLSTOOLTIP=new BasicRMAttributeDef("lwsnLSToolTip", 
                                null, "Tool Tip desc", "200", null, "String", 
                                null, "W_", "FALSE", false,new Object[0],"1.2.840.114247.4.1.63");
    /**
     * Uses the same 14-argument constructor form as ATTRDEF_LWSNLSROLENAME, ending in false and
     * true. Only lwsnLSOverRide binds it, and there it is optional.
     */
    public static final IRMAttributeDef ATTRDEF_LWSNLSUSERID=new BasicRMAttributeDef("lwsnLSUserId", 
                                null, "User Id", "50", null, "String", 
                                null, "W_", "FALSE", false,new Object[0],"1.2.840.114247.4.1.64",false,true);
    /**
     * Value name, optional on lwsnLSRule, with length "50".
     */
    public static final IRMAttributeDef ATTRDEF_LWSNLSVALUENAME=new BasicRMAttributeDef("lwsnLSValueName", 
                                null, "value name", "50", null, "String", 
                                null, "W_", "FALSE", false,new Object[0],"1.2.840.114247.4.1.65");
    /**
     * XML text with length "5000" and true in the tenth slot. lwsnLSFuncDef and lwsnLSRule share
     * it.
     */
    public static final IRMAttributeDef ATTRDEF_LWSNLSXMLTEXT=new BasicRMAttributeDef("lwsnLSXMLText", 
                                null, "xml text", "5000", null, "String", 
                                null, "W_", "FALSE", true,new Object[0],"1.2.840.114247.4.1.66");
    /**
     * Uses the same 13-argument shape as ATTRDEF_CN, ending in a boolean, instead of the
     * dotted-identifier form of the lwsnLS definitions. Both metadata bundles list this instance,
     * so it is the one definition from this run that the SSO bundle also carries. It compiles
     * there only because this declaration comes first in the file.
     */
    public static final IRMAttributeDef ATTRDEF_DESCRIPTION=new BasicRMAttributeDef("description", 
                                null, "description", "100", null, "String", 
                                null, "W_", "FALSE", false,new Object[0],"",true);
    /**
     * Numbered .67, after the .66 of the XML text. Only lwsnLSProfile binds it.
     */
    public static final IRMAttributeDef ATTRDEF_LWSNLSADMPROFILE=new BasicRMAttributeDef("lwsnLSADMProfile", 
                                null, "adm profile", "50", null, "String", 
                                null, "W_", "FALSE", false,new Object[0],"1.2.840.114247.4.1.67");
    /**
     * Numbered .68 and bound only by lwsnLSAudit. Its description, "auditing user", is the same as
     * ATTRDEF_LWSNLSAUDITUSER's. Its binding uses yet another label, "auditng nature ".
     */
    public static final IRMAttributeDef ATTRDEF_LWSNLSAUDITCREATEDBY=new BasicRMAttributeDef("lwsnLSAuditCreatedBy", 
                                null, "auditing user", "50", null, "String", 
                                null, "W_", "FALSE", false,new Object[0],"1.2.840.114247.4.1.68");

    /**
     * Each lwsnLS binding passes null, a label, null, a required flag, a definition and the owning
     * class name. This one uses the lwsnLSDescription definition, not ATTRDEF_DESCRIPTION. The
     * final string repeats the class name given to LWSNLSELMGRP. The binding holds its own copy of
     * that name, so renaming the class means editing both places.
     */
    public static final IRMAttribute LWSNLSELMGRP_ATTR_LWSNLSDESCRIPTION=new BasicRMAttribute(null, "description", //fullyQualifiedName 
                                null, //uri 
                                false, //isRequired 
                                ATTRDEF_LWSNLSDESCRIPTION, //mixer 
                                "lwsnLSElmGrp"); //parentObject
    /**
     * Required. Together with cn, these are the only two lwsnLSElmGrp bindings marked required.
     */
    public static final IRMAttribute LWSNLSELMGRP_ATTR_LWSNLSELMGRPNAME=new BasicRMAttribute(null, "element group name", //fullyQualifiedName 
                                null, //uri 
                                true, //isRequired 
                                ATTRDEF_LWSNLSELMGRPNAME, //mixer 
                                "lwsnLSElmGrp"); //parentObject
    /**
     * Every class builds its own cn binding, but all of them wrap the one ATTRDEF_CN instance, so
     * the attribute's definition is shared while the required flag is set per class. It is
     * required here.
     */
    public static final IRMAttribute LWSNLSELMGRP_ATTR_CN=new BasicRMAttribute(null, "cn", //fullyQualifiedName 
                                null, //uri 
                                true, //isRequired 
                                ATTRDEF_CN, //mixer 
                                "lwsnLSElmGrp"); //parentObject
    /**
     * Optional modification date. It is one of the eleven bindings of ATTRDEF_LWSNLSMODIFIEDON
     * across the lwsnLS classes.
     */
    public static final IRMAttribute LWSNLSELMGRP_ATTR_LWSNLSMODIFIEDON=new BasicRMAttribute(null, "Modified On", //fullyQualifiedName 
                                null, //uri 
                                false, //isRequired 
                                ATTRDEF_LWSNLSMODIFIEDON, //mixer 
                                "lwsnLSElmGrp"); //parentObject
    public static final IRMAttribute LWSNLSELMGRP_ATTR_LWSNLSMODIFIEDBY=new BasicRMAttribute(null, "modified By", //fullyQualifiedName 
                                null, //uri 
                                false, //isRequired 
                                ATTRDEF_LWSNLSMODIFIEDBY, //mixer 
                                "lwsnLSElmGrp"); //parentObject
    /**
     * Optional creation date. The label "created on" is the same text as the shared definition's
     * description.
     */
    public static final IRMAttribute LWSNLSELMGRP_ATTR_LWSNLSCREATEDON=new BasicRMAttribute(null, "created on", //fullyQualifiedName 
                                null, //uri 
                                false, //isRequired 
                                ATTRDEF_LWSNLSCREATEDON, //mixer 
                                "lwsnLSElmGrp"); //parentObject
    public static final IRMAttribute LWSNLSELMGRP_ATTR_LWSNLSCREATEDBY=new BasicRMAttribute(null, "created by", //fullyQualifiedName 
                                null, //uri 
                                false, //isRequired 
                                ATTRDEF_LWSNLSCREATEDBY, //mixer 
                                "lwsnLSElmGrp"); //parentObject
    /**
     * Class named by cn. It takes the seven bindings declared just above, in array order, with cn
     * and the group name required. Like every lwsnLS class here, it passes "lwsnrmobjectdef" and
     * "top" as its object-class list, not its own name, unlike the SSO classes. Its identifier
     * ends .4.3.1, the first of fourteen class identifiers that LWSNACTIVEMETADATA lists in the
     * same order.
     */
    public static final IRMObjectDef LWSNLSELMGRP=new BasicRMObjectDef( "cn", //attribute name being used for RDN naming 
                               "lwsnLSElmGrp", //object class name 
                               "STRUCTURAL", //objectClassType 
                               null, //fullyQualifiedName 
                               null, //sreNamingAttributes 
                               null, //uri 
                               null, //persistorSpecifics 
                               new String[]{"lwsnrmobjectdef", "top"}, //rmObjectClassList 
                               new IRMAttribute[]{LWSNLSELMGRP_ATTR_LWSNLSDESCRIPTION,
                                                  LWSNLSELMGRP_ATTR_LWSNLSELMGRPNAME,
                                                  LWSNLSELMGRP_ATTR_CN,
                                                  LWSNLSELMGRP_ATTR_LWSNLSMODIFIEDON,
                                                  LWSNLSELMGRP_ATTR_LWSNLSMODIFIEDBY,
                                                  LWSNLSELMGRP_ATTR_LWSNLSCREATEDON,
                                                  LWSNLSELMGRP_ATTR_LWSNLSCREATEDBY}, //mixedAttrs 
                               null, //moreInfoURI 
                               "1.2.840.114247.4.3.1");
    /**
     * Optional. It wraps the only definition that lwsnLSConfig uses apart from cn.
     */
    public static final IRMAttribute LWSNLSCONFIG_ATTR_LWSNLSATTRVALUE=new BasicRMAttribute(null, "attribute value", //fullyQualifiedName 
                                null, //uri 
                                false, //isRequired 
                                ATTRDEF_LWSNLSATTRVALUE, //mixer 
                                "lwsnLSConfig"); //parentObject
    public static final IRMAttribute LWSNLSCONFIG_ATTR_CN=new BasicRMAttribute(null, "cn", //fullyQualifiedName 
                                null, //uri 
                                true, //isRequired 
                                ATTRDEF_CN, //mixer 
                                "lwsnLSConfig"); //parentObject
    /**
     * Named by cn, with two bindings. This and LWSNLSCONTAINER are the smallest classes in the
     * file. Identifier .4.3.2, second in LWSNACTIVEMETADATA's array.
     */
    public static final IRMObjectDef LWSNLSCONFIG=new BasicRMObjectDef( "cn", //attribute name being used for RDN naming 
                               "lwsnLSConfig", //object class name 
                               "STRUCTURAL", //objectClassType 
                               null, //fullyQualifiedName 
                               null, //sreNamingAttributes 
                               null, //uri 
                               null, //persistorSpecifics 
                               new String[]{"lwsnrmobjectdef", "top"}, //rmObjectClassList 
                               new IRMAttribute[]{LWSNLSCONFIG_ATTR_LWSNLSATTRVALUE,
                                                  LWSNLSCONFIG_ATTR_CN}, //mixedAttrs 
                               null, //moreInfoURI 
                               "1.2.840.114247.4.3.2");
    /**
     * First of fifteen lwsnLSFuncDef bindings. The array below lists them in this declaration
     * order.
     */
    public static final IRMAttribute LWSNLSFUNCDEF_ATTR_LWSNLSMODIFIEDON=new BasicRMAttribute(null, "Modified On", //fullyQualifiedName 
                                null, //uri 
                                false, //isRequired 
                                ATTRDEF_LWSNLSMODIFIEDON, //mixer 
                                "lwsnLSFuncDef"); //parentObject
    public static final IRMAttribute LWSNLSFUNCDEF_ATTR_LWSNLSFUNCCATEGORY=new BasicRMAttribute(null, "function category", //fullyQualifiedName 
                                null, //uri 
                                false, //isRequired 
                                ATTRDEF_LWSNLSFUNCCATEGORY, //mixer 
                                "lwsnLSFuncDef"); //parentObject
    /**
     * Optional XML text. It shares the "5000"-length definition with lwsnLSRule's XML text
     * binding.
     */
    public static final IRMAttribute LWSNLSFUNCDEF_ATTR_LWSNLSXMLTEXT=new BasicRMAttribute(null, "xml text", //fullyQualifiedName 
                                null, //uri 
                                false, //isRequired 
                                ATTRDEF_LWSNLSXMLTEXT, //mixer 
                                "lwsnLSFuncDef"); //parentObject
    public static final IRMAttribute LWSNLSFUNCDEF_ATTR_LWSNLSMODIFIEDBY=new BasicRMAttribute(null, "modified By", //fullyQualifiedName 
                                null, //uri 
                                false, //isRequired 
                                ATTRDEF_LWSNLSMODIFIEDBY, //mixer 
                                "lwsnLSFuncDef"); //parentObject
    /**
     * Optional function text. Its definition, with length "1000" and true in the tenth slot, is
     * bound only here.
     */
    public static final IRMAttribute LWSNLSFUNCDEF_ATTR_LWSNLSFUNCTEXT=new BasicRMAttribute(null, "function text", //fullyQualifiedName 
                                null, //uri 
                                false, //isRequired 
                                ATTRDEF_LWSNLSFUNCTEXT, //mixer 
                                "lwsnLSFuncDef"); //parentObject
    /**
     * Function name is optional here. lwsnLSFuncArgs binds the same definition, also as optional.
     */
    public static final IRMAttribute LWSNLSFUNCDEF_ATTR_LWSNLSFUNCNAME=new BasicRMAttribute(null, "function name", //fullyQualifiedName 
                                null, //uri 
                                false, //isRequired 
                                ATTRDEF_LWSNLSFUNCNAME, //mixer 
                                "lwsnLSFuncDef"); //parentObject
    public static final IRMAttribute LWSNLSFUNCDEF_ATTR_LWSNLSLANG=new BasicRMAttribute(null, "language used in function templates", //fullyQualifiedName 
                                null, //uri 
                                false, //isRequired 
                                ATTRDEF_LWSNLSLANG, //mixer 
                                "lwsnLSFuncDef"); //parentObject
    public static final IRMAttribute LWSNLSFUNCDEF_ATTR_LWSNLSRETURNTYPE=new BasicRMAttribute(null, "Return Type", //fullyQualifiedName 
                                null, //uri 
                                false, //isRequired 
                                ATTRDEF_LWSNLSRETURNTYPE, //mixer 
                                "lwsnLSFuncDef"); //parentObject
    /**
     * The profile id is optional on this class, though lwsnLSProdProf and lwsnLSProfile require
     * the same definition. The required flag is set per binding.
     */
    public static final IRMAttribute LWSNLSFUNCDEF_ATTR_LWSNLSPROFID=new BasicRMAttribute(null, "Profile Id", //fullyQualifiedName 
                                null, //uri 
                                false, //isRequired 
                                ATTRDEF_LWSNLSPROFID, //mixer 
                                "lwsnLSFuncDef"); //parentObject
    /**
     * The label keeps the trailing space of the definition's description, "compiled on ".
     */
    public static final IRMAttribute LWSNLSFUNCDEF_ATTR_LWSNLSCOMPILEDON=new BasicRMAttribute(null, "compiled on ", //fullyQualifiedName 
                                null, //uri 
                                false, //isRequired 
                                ATTRDEF_LWSNLSCOMPILEDON, //mixer 
                                "lwsnLSFuncDef"); //parentObject
    /**
     * The only lwsnLSFuncDef binding flagged required.
     */
    public static final IRMAttribute LWSNLSFUNCDEF_ATTR_CN=new BasicRMAttribute(null, "cn", //fullyQualifiedName 
                                null, //uri 
                                true, //isRequired 
                                ATTRDEF_CN, //mixer 
                                "lwsnLSFuncDef"); //parentObject
    public static final IRMAttribute LWSNLSFUNCDEF_ATTR_LWSNLSTOOLTIP=new BasicRMAttribute(null, "Tool Tip desc", //fullyQualifiedName 
                                null, //uri 
                                false, //isRequired 
                                ATTRDEF_LWSNLSTOOLTIP, //mixer 
                                "lwsnLSFuncDef"); //parentObject
    public static final IRMAttribute LWSNLSFUNCDEF_ATTR_LWSNLSCREATEDON=new BasicRMAttribute(null, "created on", //fullyQualifiedName 
                                null, //uri 
                                false, //isRequired 
                                ATTRDEF_LWSNLSCREATEDON, //mixer 
                                "lwsnLSFuncDef"); //parentObject
    public static final IRMAttribute LWSNLSFUNCDEF_ATTR_LWSNLSCREATEDBY=new BasicRMAttribute(null, "created by", //fullyQualifiedName 
                                null, //uri 
                                false, //isRequired 
                                ATTRDEF_LWSNLSCREATEDBY, //mixer 
                                "lwsnLSFuncDef"); //parentObject
    /**
     * Wraps ATTRDEF_DESCRIPTION (length "100"), not the lwsnLSDescription definition, even though
     * the constant name says LWSNLSDESCRIPTION.
     */
    public static final IRMAttribute LWSNLSFUNCDEF_ATTR_LWSNLSDESCRIPTION=new BasicRMAttribute(null, "description", //fullyQualifiedName 
                                null, //uri 
                                false, //isRequired 
                                ATTRDEF_DESCRIPTION, //mixer 
                                "lwsnLSFuncDef"); //parentObject
    /**
     * Function class named by cn, with fifteen bindings. Only cn is flagged required, so every
     * other field is optional. Identifier .4.3.3. It shares the function name, tool tip and
     * description definitions with lwsnLSFuncArgs, so a change to those definitions affects both
     * classes.
     */
    public static final IRMObjectDef LWSNLSFUNCDEF=new BasicRMObjectDef( "cn", //attribute name being used for RDN naming 
                               "lwsnLSFuncDef", //object class name 
                               "STRUCTURAL", //objectClassType 
                               null, //fullyQualifiedName 
                               null, //sreNamingAttributes 
                               null, //uri 
                               null, //persistorSpecifics 
                               new String[]{"lwsnrmobjectdef", "top"}, //rmObjectClassList 
                               new IRMAttribute[]{LWSNLSFUNCDEF_ATTR_LWSNLSMODIFIEDON,
                                                  LWSNLSFUNCDEF_ATTR_LWSNLSFUNCCATEGORY,
                                                  LWSNLSFUNCDEF_ATTR_LWSNLSXMLTEXT,
                                                  LWSNLSFUNCDEF_ATTR_LWSNLSMODIFIEDBY,
                                                  LWSNLSFUNCDEF_ATTR_LWSNLSFUNCTEXT,
                                                  LWSNLSFUNCDEF_ATTR_LWSNLSFUNCNAME,
                                                  LWSNLSFUNCDEF_ATTR_LWSNLSLANG,
                                                  LWSNLSFUNCDEF_ATTR_LWSNLSRETURNTYPE,
                                                  LWSNLSFUNCDEF_ATTR_LWSNLSPROFID,
                                                  LWSNLSFUNCDEF_ATTR_LWSNLSCOMPILEDON,
                                                  LWSNLSFUNCDEF_ATTR_CN,
                                                  LWSNLSFUNCDEF_ATTR_LWSNLSTOOLTIP,
                                                  LWSNLSFUNCDEF_ATTR_LWSNLSCREATEDON,
                                                  LWSNLSFUNCDEF_ATTR_LWSNLSCREATEDBY,
                                                  LWSNLSFUNCDEF_ATTR_LWSNLSDESCRIPTION}, //mixedAttrs 
                               null, //moreInfoURI 
                               "1.2.840.114247.4.3.3");
    /**
     * First of twelve audit bindings. Apart from the shared modified-on and modified-by bindings,
     * every definition they wrap is bound only by lwsnLSAudit.
     */
    public static final IRMAttribute LWSNLSAUDIT_ATTR_LWSNLSAUDITOBJECTNAME=new BasicRMAttribute(null, "auditing object name", //fullyQualifiedName 
                                null, //uri 
                                false, //isRequired 
                                ATTRDEF_LWSNLSAUDITOBJECTNAME, //mixer 
                                "lwsnLSAudit"); //parentObject
    public static final IRMAttribute LWSNLSAUDIT_ATTR_LWSNLSAUDITUSER=new BasicRMAttribute(null, "auditing user", //fullyQualifiedName 
                                null, //uri 
                                false, //isRequired 
                                ATTRDEF_LWSNLSAUDITUSER, //mixer 
                                "lwsnLSAudit"); //parentObject
    /**
     * Optional after-snapshot, length "5000", tenth slot true.
     */
    public static final IRMAttribute LWSNLSAUDIT_ATTR_LWSNLSAUDITOBJAFTER=new BasicRMAttribute(null, "auditing object after", //fullyQualifiedName 
                                null, //uri 
                                false, //isRequired 
                                ATTRDEF_LWSNLSAUDITOBJAFTER, //mixer 
                                "lwsnLSAudit"); //parentObject
    /**
     * Required. Together with cn, these are the only two required lwsnLSAudit bindings.
     */
    public static final IRMAttribute LWSNLSAUDIT_ATTR_LWSNLSAUDITID=new BasicRMAttribute(null, "auditing Id", //fullyQualifiedName 
                                null, //uri 
                                true, //isRequired 
                                ATTRDEF_LWSNLSAUDITID, //mixer 
                                "lwsnLSAudit"); //parentObject
    public static final IRMAttribute LWSNLSAUDIT_ATTR_CN=new BasicRMAttribute(null, "cn", //fullyQualifiedName 
                                null, //uri 
                                true, //isRequired 
                                ATTRDEF_CN, //mixer 
                                "lwsnLSAudit"); //parentObject
    public static final IRMAttribute LWSNLSAUDIT_ATTR_LWSNLSAUDITDATASRC=new BasicRMAttribute(null, "auditing data source", //fullyQualifiedName 
                                null, //uri 
                                false, //isRequired 
                                ATTRDEF_LWSNLSAUDITDATASRC, //mixer 
                                "lwsnLSAudit"); //parentObject
    public static final IRMAttribute LWSNLSAUDIT_ATTR_LWSNLSAUDITMSGID=new BasicRMAttribute(null, "auditing message id", //fullyQualifiedName 
                                null, //uri 
                                false, //isRequired 
                                ATTRDEF_LWSNLSAUDITMSGID, //mixer 
                                "lwsnLSAudit"); //parentObject
    /**
     * The label here is "audiiting time", taken from the definition's description. A lookup by
     * label must use that exact text.
     */
    public static final IRMAttribute LWSNLSAUDIT_ATTR_LWSNLSAUDITTIME=new BasicRMAttribute(null, "audiiting time", //fullyQualifiedName 
                                null, //uri 
                                false, //isRequired 
                                ATTRDEF_LWSNLSAUDITTIME, //mixer 
                                "lwsnLSAudit"); //parentObject
    /**
     * The label "auditng object before" is the definition's description copied exactly, so label
     * matches must use that text.
     */
    public static final IRMAttribute LWSNLSAUDIT_ATTR_LWSNLSAUDITOBJBEFORE=new BasicRMAttribute(null, "auditng object before", //fullyQualifiedName 
                                null, //uri 
                                false, //isRequired 
                                ATTRDEF_LWSNLSAUDITOBJBEFORE, //mixer 
                                "lwsnLSAudit"); //parentObject
    public static final IRMAttribute LWSNLSAUDIT_ATTR_LWSNLSMODIFIEDON=new BasicRMAttribute(null, "Modified On", //fullyQualifiedName 
                                null, //uri 
                                false, //isRequired 
                                ATTRDEF_LWSNLSMODIFIEDON, //mixer 
                                "lwsnLSAudit"); //parentObject
    public static final IRMAttribute LWSNLSAUDIT_ATTR_LWSNLSMODIFIEDBY=new BasicRMAttribute(null, "modified By", //fullyQualifiedName 
                                null, //uri 
                                false, //isRequired 
                                ATTRDEF_LWSNLSMODIFIEDBY, //mixer 
                                "lwsnLSAudit"); //parentObject
    /**
     * The label "auditng nature " is not the definition's description ("auditing user"), so the
     * two strings cannot be treated as the same. It wraps the .68 definition.
     */
    public static final IRMAttribute LWSNLSAUDIT_ATTR_LWSNLSAUDITCREATEDBY=new BasicRMAttribute(null, "auditng nature ", //fullyQualifiedName 
                                null, //uri 
                                false, //isRequired 
                                ATTRDEF_LWSNLSAUDITCREATEDBY, //mixer 
                                "lwsnLSAudit"); //parentObject
    /**
     * Audit class named by cn, with twelve bindings. The array puts the created-by binding before
     * modified-on and modified-by, although it is declared after them. The object def receives the
     * array order, not the declaration order. Identifier .4.3.4.
     */
    public static final IRMObjectDef LWSNLSAUDIT=new BasicRMObjectDef( "cn", //attribute name being used for RDN naming 
                               "lwsnLSAudit", //object class name 
                               "STRUCTURAL", //objectClassType 
                               null, //fullyQualifiedName 
                               null, //sreNamingAttributes 
                               null, //uri 
                               null, //persistorSpecifics 
                               new String[]{"lwsnrmobjectdef", "top"}, //rmObjectClassList 
                               new IRMAttribute[]{LWSNLSAUDIT_ATTR_LWSNLSAUDITOBJECTNAME,
                                                  LWSNLSAUDIT_ATTR_LWSNLSAUDITUSER,
                                                  LWSNLSAUDIT_ATTR_LWSNLSAUDITOBJAFTER,
                                                  LWSNLSAUDIT_ATTR_LWSNLSAUDITID,
                                                  LWSNLSAUDIT_ATTR_CN,
                                                  LWSNLSAUDIT_ATTR_LWSNLSAUDITDATASRC,
                                                  LWSNLSAUDIT_ATTR_LWSNLSAUDITMSGID,
                                                  LWSNLSAUDIT_ATTR_LWSNLSAUDITTIME,
                                                  LWSNLSAUDIT_ATTR_LWSNLSAUDITOBJBEFORE,
                                                  LWSNLSAUDIT_ATTR_LWSNLSAUDITCREATEDBY,
                                                  LWSNLSAUDIT_ATTR_LWSNLSMODIFIEDON,
                                                  LWSNLSAUDIT_ATTR_LWSNLSMODIFIEDBY}, //mixedAttrs 
                               null, //moreInfoURI 
                               "1.2.840.114247.4.3.4");
    /**
     * Optional element position, stored as String with length "30".
     */
    public static final IRMAttribute LWSNLSELEMENT_ATTR_LWSNLSELEMENTPOS=new BasicRMAttribute(null, "element position", //fullyQualifiedName 
                                null, //uri 
                                false, //isRequired 
                                ATTRDEF_LWSNLSELEMENTPOS, //mixer 
                                "lwsnLSElement"); //parentObject
    /**
     * Required here, while this class's cn binding below is not.
     */
    public static final IRMAttribute LWSNLSELEMENT_ATTR_LWSNLSELEMENTNAME=new BasicRMAttribute(null, "element name", //fullyQualifiedName 
                                null, //uri 
                                true, //isRequired 
                                ATTRDEF_LWSNLSELEMENTNAME, //mixer 
                                "lwsnLSElement"); //parentObject
    /**
     * Unlike most classes, lwsnLSElement passes false for cn's isRequired, even though cn is the
     * naming attribute given to LWSNLSELEMENT.
     */
    public static final IRMAttribute LWSNLSELEMENT_ATTR_CN=new BasicRMAttribute(null, "cn", //fullyQualifiedName 
                                null, //uri 
                                false, //isRequired 
                                ATTRDEF_CN, //mixer 
                                "lwsnLSElement"); //parentObject
    public static final IRMAttribute LWSNLSELEMENT_ATTR_LWSNLSMODIFIEDON=new BasicRMAttribute(null, "Modified On", //fullyQualifiedName 
                                null, //uri 
                                false, //isRequired 
                                ATTRDEF_LWSNLSMODIFIEDON, //mixer 
                                "lwsnLSElement"); //parentObject
    public static final IRMAttribute LWSNLSELEMENT_ATTR_LWSNLSMODIFIEDBY=new BasicRMAttribute(null, "modified By", //fullyQualifiedName 
                                null, //uri 
                                false, //isRequired 
                                ATTRDEF_LWSNLSMODIFIEDBY, //mixer 
                                "lwsnLSElement"); //parentObject
    /**
     * Named by cn, with five bindings; only the element name is flagged required. Identifier
     * .4.3.5.
     */
    public static final IRMObjectDef LWSNLSELEMENT=new BasicRMObjectDef( "cn", //attribute name being used for RDN naming 
                               "lwsnLSElement", //object class name 
                               "STRUCTURAL", //objectClassType 
                               null, //fullyQualifiedName 
                               null, //sreNamingAttributes 
                               null, //uri 
                               null, //persistorSpecifics 
                               new String[]{"lwsnrmobjectdef", "top"}, //rmObjectClassList 
                               new IRMAttribute[]{LWSNLSELEMENT_ATTR_LWSNLSELEMENTPOS,
                                                  LWSNLSELEMENT_ATTR_LWSNLSELEMENTNAME,
                                                  LWSNLSELEMENT_ATTR_CN,
                                                  LWSNLSELEMENT_ATTR_LWSNLSMODIFIEDON,
                                                  LWSNLSELEMENT_ATTR_LWSNLSMODIFIEDBY}, //mixedAttrs 
                               null, //moreInfoURI 
                               "1.2.840.114247.4.3.5");
    /**
     * Required profile id, with length "10". lwsnLSProfile also requires it, while lwsnLSFuncDef
     * leaves it optional.
     */
    public static final IRMAttribute LWSNLSPRODPROF_ATTR_LWSNLSPROFID=new BasicRMAttribute(null, "Profile Id", //fullyQualifiedName 
                                null, //uri 
                                true, //isRequired 
                                ATTRDEF_LWSNLSPROFID, //mixer 
                                "lwsnLSProdProf"); //parentObject
    /**
     * The only lwsnLSProdProf binding whose definition no other class binds.
     */
    public static final IRMAttribute LWSNLSPRODPROF_ATTR_LWSNLSDATASRCNAME=new BasicRMAttribute(null, "data source name", //fullyQualifiedName 
                                null, //uri 
                                false, //isRequired 
                                ATTRDEF_LWSNLSDATASRCNAME, //mixer 
                                "lwsnLSProdProf"); //parentObject
    public static final IRMAttribute LWSNLSPRODPROF_ATTR_CN=new BasicRMAttribute(null, "cn", //fullyQualifiedName 
                                null, //uri 
                                true, //isRequired 
                                ATTRDEF_CN, //mixer 
                                "lwsnLSProdProf"); //parentObject
    public static final IRMAttribute LWSNLSPRODPROF_ATTR_LWSNLSMODIFIEDON=new BasicRMAttribute(null, "Modified On", //fullyQualifiedName 
                                null, //uri 
                                false, //isRequired 
                                ATTRDEF_LWSNLSMODIFIEDON, //mixer 
                                "lwsnLSProdProf"); //parentObject
    public static final IRMAttribute LWSNLSPRODPROF_ATTR_LWSNLSMODIFIEDBY=new BasicRMAttribute(null, "modified By", //fullyQualifiedName 
                                null, //uri 
                                false, //isRequired 
                                ATTRDEF_LWSNLSMODIFIEDBY, //mixer 
                                "lwsnLSProdProf"); //parentObject
    /**
     * Named by cn, with five bindings. The profile id and cn are required. Identifier .4.3.6.
     */
    public static final IRMObjectDef LWSNLSPRODPROF=new BasicRMObjectDef( "cn", //attribute name being used for RDN naming 
                               "lwsnLSProdProf", //object class name 
                               "STRUCTURAL", //objectClassType 
                               null, //fullyQualifiedName 
                               null, //sreNamingAttributes 
                               null, //uri 
                               null, //persistorSpecifics 
                               new String[]{"lwsnrmobjectdef", "top"}, //rmObjectClassList 
                               new IRMAttribute[]{LWSNLSPRODPROF_ATTR_LWSNLSPROFID,
                                                  LWSNLSPRODPROF_ATTR_LWSNLSDATASRCNAME,
                                                  LWSNLSPRODPROF_ATTR_CN,
                                                  LWSNLSPRODPROF_ATTR_LWSNLSMODIFIEDON,
                                                  LWSNLSPRODPROF_ATTR_LWSNLSMODIFIEDBY}, //mixedAttrs 
                               null, //moreInfoURI 
                               "1.2.840.114247.4.3.6");
    /**
     * Shares the tool-tip definition with lwsnLSFuncDef and is optional here too.
     */
    public static final IRMAttribute LWSNLSFUNCARGS_ATTR_LWSNLSTOOLTIP=new BasicRMAttribute(null, "Tool Tip desc", //fullyQualifiedName 
                                null, //uri 
                                false, //isRequired 
                                ATTRDEF_LWSNLSTOOLTIP, //mixer 
                                "lwsnLSFuncArgs"); //parentObject
    /**
     * Wraps ATTRDEF_DESCRIPTION, the 13-argument definition with length "100".
     */
    public static final IRMAttribute LWSNLSFUNCARGS_ATTR_LWSNLSDESCRIPTION=new BasicRMAttribute(null, "description", //fullyQualifiedName 
                                null, //uri 
                                false, //isRequired 
                                ATTRDEF_DESCRIPTION, //mixer 
                                "lwsnLSFuncArgs"); //parentObject
    /**
     * The label "argument position" differs from the definition's description "lwsnLSArgPos", so
     * label and description cannot be assumed equal. It is required.
     */
    public static final IRMAttribute LWSNLSFUNCARGS_ATTR_LWSNLSARGPOS=new BasicRMAttribute(null, "argument position", //fullyQualifiedName 
                                null, //uri 
                                true, //isRequired 
                                ATTRDEF_LWSNLSARGPOS, //mixer 
                                "lwsnLSFuncArgs"); //parentObject
    /**
     * Required. Its label, "argument name", also differs from the description "lwsnLSArgName".
     */
    public static final IRMAttribute LWSNLSFUNCARGS_ATTR_LWSNLSARGNAME=new BasicRMAttribute(null, "argument name", //fullyQualifiedName 
                                null, //uri 
                                true, //isRequired 
                                ATTRDEF_LWSNLSARGNAME, //mixer 
                                "lwsnLSFuncArgs"); //parentObject
    /**
     * Optional. Its label, "argument type", differs from the description "lwsnLSArgType".
     */
    public static final IRMAttribute LWSNLSFUNCARGS_ATTR_LWSNLSARGTYPE=new BasicRMAttribute(null, "argument type", //fullyQualifiedName 
                                null, //uri 
                                false, //isRequired 
                                ATTRDEF_LWSNLSARGTYPE, //mixer 
                                "lwsnLSFuncArgs"); //parentObject
    /**
     * Optional function name. It shares its definition with the lwsnLSFuncDef binding of the same
     * label.
     */
    public static final IRMAttribute LWSNLSFUNCARGS_ATTR_LWSNLSFUNCNAME=new BasicRMAttribute(null, "function name", //fullyQualifiedName 
                                null, //uri 
                                false, //isRequired 
                                ATTRDEF_LWSNLSFUNCNAME, //mixer 
                                "lwsnLSFuncArgs"); //parentObject
    public static final IRMAttribute LWSNLSFUNCARGS_ATTR_CN=new BasicRMAttribute(null, "cn", //fullyQualifiedName 
                                null, //uri 
                                true, //isRequired 
                                ATTRDEF_CN, //mixer 
                                "lwsnLSFuncArgs"); //parentObject
    /**
     * Argument class named by cn, with seven bindings. The argument position, argument name and cn
     * are required, three in all, as many as lwsnLSOverRide. Identifier .4.3.7.
     */
    public static final IRMObjectDef LWSNLSFUNCARGS=new BasicRMObjectDef( "cn", //attribute name being used for RDN naming 
                               "lwsnLSFuncArgs", //object class name 
                               "STRUCTURAL", //objectClassType 
                               null, //fullyQualifiedName 
                               null, //sreNamingAttributes 
                               null, //uri 
                               null, //persistorSpecifics 
                               new String[]{"lwsnrmobjectdef", "top"}, //rmObjectClassList 
                               new IRMAttribute[]{LWSNLSFUNCARGS_ATTR_LWSNLSTOOLTIP,
                                                  LWSNLSFUNCARGS_ATTR_LWSNLSDESCRIPTION,
                                                  LWSNLSFUNCARGS_ATTR_LWSNLSARGPOS,
                                                  LWSNLSFUNCARGS_ATTR_LWSNLSARGNAME,
                                                  LWSNLSFUNCARGS_ATTR_LWSNLSARGTYPE,
                                                  LWSNLSFUNCARGS_ATTR_LWSNLSFUNCNAME,
                                                  LWSNLSFUNCARGS_ATTR_CN}, //mixedAttrs 
                               null, //moreInfoURI 
                               "1.2.840.114247.4.3.7");
    /**
     * First of twelve lwsnLSSecObject bindings; the array below follows this declaration order.
     */
    public static final IRMAttribute LWSNLSSECOBJECT_ATTR_LWSNLSMODIFIEDON=new BasicRMAttribute(null, "Modified On", //fullyQualifiedName 
                                null, //uri 
                                false, //isRequired 
                                ATTRDEF_LWSNLSMODIFIEDON, //mixer 
                                "lwsnLSSecObject"); //parentObject
    public static final IRMAttribute LWSNLSSECOBJECT_ATTR_LWSNLSMODIFIEDBY=new BasicRMAttribute(null, "modified By", //fullyQualifiedName 
                                null, //uri 
                                false, //isRequired 
                                ATTRDEF_LWSNLSMODIFIEDBY, //mixer 
                                "lwsnLSSecObject"); //parentObject
    public static final IRMAttribute LWSNLSSECOBJECT_ATTR_LWSNLSSECOBJNAME=new BasicRMAttribute(null, "securable Object Name", //fullyQualifiedName 
                                null, //uri 
                                false, //isRequired 
                                ATTRDEF_LWSNLSSECOBJNAME, //mixer 
                                "lwsnLSSecObject"); //parentObject
    /**
     * Required rule id, and the only lwsnLSSecObject binding marked required. The same definition
     * is required on lwsnLSRule and lwsnLSOverRide too.
     */
    public static final IRMAttribute LWSNLSSECOBJECT_ATTR_LWSNLSRULEID=new BasicRMAttribute(null, "Rule Id", //fullyQualifiedName 
                                null, //uri 
                                true, //isRequired 
                                ATTRDEF_LWSNLSRULEID, //mixer 
                                "lwsnLSSecObject"); //parentObject
    /**
     * Optional override flag, stored as String with length "10", not as a Boolean syntax.
     */
    public static final IRMAttribute LWSNLSSECOBJECT_ATTR_LWSNLSHASOVERRIDE=new BasicRMAttribute(null, "has override", //fullyQualifiedName 
                                null, //uri 
                                false, //isRequired 
                                ATTRDEF_LWSNLSHASOVERRIDE, //mixer 
                                "lwsnLSSecObject"); //parentObject
    public static final IRMAttribute LWSNLSSECOBJECT_ATTR_LWSNLSFQNAME=new BasicRMAttribute(null, "fully qualified name", //fullyQualifiedName 
                                null, //uri 
                                false, //isRequired 
                                ATTRDEF_LWSNLSFQNAME, //mixer 
                                "lwsnLSSecObject"); //parentObject
    /**
     * cn is passed false for isRequired here, although it is this class's naming attribute.
     */
    public static final IRMAttribute LWSNLSSECOBJECT_ATTR_CN=new BasicRMAttribute(null, "cn", //fullyQualifiedName 
                                null, //uri 
                                false, //isRequired 
                                ATTRDEF_CN, //mixer 
                                "lwsnLSSecObject"); //parentObject
    /**
     * Optional rule DN with length "256". No other class binds this definition.
     */
    public static final IRMAttribute LWSNLSSECOBJECT_ATTR_LWSNLSRULEDN=new BasicRMAttribute(null, "Rule Dn", //fullyQualifiedName 
                                null, //uri 
                                false, //isRequired 
                                ATTRDEF_LWSNLSRULEDN, //mixer 
                                "lwsnLSSecObject"); //parentObject
    /**
     * Optional shortest-unique-name field. lwsnLSOverRide shares the definition.
     */
    public static final IRMAttribute LWSNLSSECOBJECT_ATTR_LWSNLSSUNAME=new BasicRMAttribute(null, "shortest unique name", //fullyQualifiedName 
                                null, //uri 
                                false, //isRequired 
                                ATTRDEF_LWSNLSSUNAME, //mixer 
                                "lwsnLSSecObject"); //parentObject
    public static final IRMAttribute LWSNLSSECOBJECT_ATTR_LWSNLSCREATEDON=new BasicRMAttribute(null, "created on", //fullyQualifiedName 
                                null, //uri 
                                false, //isRequired 
                                ATTRDEF_LWSNLSCREATEDON, //mixer 
                                "lwsnLSSecObject"); //parentObject
    public static final IRMAttribute LWSNLSSECOBJECT_ATTR_LWSNLSOBJTYPE=new BasicRMAttribute(null, "object type", //fullyQualifiedName 
                                null, //uri 
                                false, //isRequired 
                                ATTRDEF_LWSNLSOBJTYPE, //mixer 
                                "lwsnLSSecObject"); //parentObject
    public static final IRMAttribute LWSNLSSECOBJECT_ATTR_LWSNLSCREATEDBY=new BasicRMAttribute(null, "created by", //fullyQualifiedName 
                                null, //uri 
                                false, //isRequired 
                                ATTRDEF_LWSNLSCREATEDBY, //mixer 
                                "lwsnLSSecObject"); //parentObject
    /**
     * Named by cn, with twelve bindings; only the rule id is flagged required. Its name fields
     * (securable object name, fully qualified name, shortest unique name, object type) are the
     * same definition instances that lwsnLSOverRide binds. Identifier .4.3.8.
     */
    public static final IRMObjectDef LWSNLSSECOBJECT=new BasicRMObjectDef( "cn", //attribute name being used for RDN naming 
                               "lwsnLSSecObject", //object class name 
                               "STRUCTURAL", //objectClassType 
                               null, //fullyQualifiedName 
                               null, //sreNamingAttributes 
                               null, //uri 
                               null, //persistorSpecifics 
                               new String[]{"lwsnrmobjectdef", "top"}, //rmObjectClassList 
                               new IRMAttribute[]{LWSNLSSECOBJECT_ATTR_LWSNLSMODIFIEDON,
                                                  LWSNLSSECOBJECT_ATTR_LWSNLSMODIFIEDBY,
                                                  LWSNLSSECOBJECT_ATTR_LWSNLSSECOBJNAME,
                                                  LWSNLSSECOBJECT_ATTR_LWSNLSRULEID,
                                                  LWSNLSSECOBJECT_ATTR_LWSNLSHASOVERRIDE,
                                                  LWSNLSSECOBJECT_ATTR_LWSNLSFQNAME,
                                                  LWSNLSSECOBJECT_ATTR_CN,
                                                  LWSNLSSECOBJECT_ATTR_LWSNLSRULEDN,
                                                  LWSNLSSECOBJECT_ATTR_LWSNLSSUNAME,
                                                  LWSNLSSECOBJECT_ATTR_LWSNLSCREATEDON,
                                                  LWSNLSSECOBJECT_ATTR_LWSNLSOBJTYPE,
                                                  LWSNLSSECOBJECT_ATTR_LWSNLSCREATEDBY}, //mixedAttrs 
                               null, //moreInfoURI 
                               "1.2.840.114247.4.3.8");
    public static final IRMAttribute LWSNLSSECCLASS_ATTR_LWSNLSMODIFIEDON=new BasicRMAttribute(null, "Modified On", //fullyQualifiedName 
                                null, //uri 
                                false, //isRequired 
                                ATTRDEF_LWSNLSMODIFIEDON, //mixer 
                                "lwsnLSSecClass"); //parentObject
    public static final IRMAttribute LWSNLSSECCLASS_ATTR_LWSNLSMODIFIEDBY=new BasicRMAttribute(null, "modified By", //fullyQualifiedName 
                                null, //uri 
                                false, //isRequired 
                                ATTRDEF_LWSNLSMODIFIEDBY, //mixer 
                                "lwsnLSSecClass"); //parentObject
    /**
     * Optional class name. No lwsnLSSecClass binding is marked required.
     */
    public static final IRMAttribute LWSNLSSECCLASS_ATTR_LWSNLSSECCLASSNAME=new BasicRMAttribute(null, "security class name", //fullyQualifiedName 
                                null, //uri 
                                false, //isRequired 
                                ATTRDEF_LWSNLSSECCLASSNAME, //mixer 
                                "lwsnLSSecClass"); //parentObject
    /**
     * Optional parent DN with length "100". It sits next to the parent name binding below.
     */
    public static final IRMAttribute LWSNLSSECCLASS_ATTR_LWSNLSPARENTCLSDN=new BasicRMAttribute(null, "Parent Class Dn", //fullyQualifiedName 
                                null, //uri 
                                false, //isRequired 
                                ATTRDEF_LWSNLSPARENTCLSDN, //mixer 
                                "lwsnLSSecClass"); //parentObject
    /**
     * cn is optional here as well, the third lwsnLS class to leave it unrequired.
     */
    public static final IRMAttribute LWSNLSSECCLASS_ATTR_CN=new BasicRMAttribute(null, "cn", //fullyQualifiedName 
                                null, //uri 
                                false, //isRequired 
                                ATTRDEF_CN, //mixer 
                                "lwsnLSSecClass"); //parentObject
    /**
     * Wraps ATTRDEF_DESCRIPTION, with length "100".
     */
    public static final IRMAttribute LWSNLSSECCLASS_ATTR_DESCRIPTION=new BasicRMAttribute(null, "description", //fullyQualifiedName 
                                null, //uri 
                                false, //isRequired 
                                ATTRDEF_DESCRIPTION, //mixer 
                                "lwsnLSSecClass"); //parentObject
    public static final IRMAttribute LWSNLSSECCLASS_ATTR_LWSNLSPARENTCLSNAME=new BasicRMAttribute(null, "parent class name", //fullyQualifiedName 
                                null, //uri 
                                false, //isRequired 
                                ATTRDEF_LWSNLSPARENTCLSNAME, //mixer 
                                "lwsnLSSecClass"); //parentObject
    public static final IRMAttribute LWSNLSSECCLASS_ATTR_LWSNLSCREATEDON=new BasicRMAttribute(null, "created on", //fullyQualifiedName 
                                null, //uri 
                                false, //isRequired 
                                ATTRDEF_LWSNLSCREATEDON, //mixer 
                                "lwsnLSSecClass"); //parentObject
    public static final IRMAttribute LWSNLSSECCLASS_ATTR_LWSNLSCREATEDBY=new BasicRMAttribute(null, "created by", //fullyQualifiedName 
                                null, //uri 
                                false, //isRequired 
                                ATTRDEF_LWSNLSCREATEDBY, //mixer 
                                "lwsnLSSecClass"); //parentObject
    /**
     * Named by cn, with nine bindings, and every isRequired argument is false. It is the only
     * lwsnLS class with no required binding at all. Identifier .4.3.9.
     */
    public static final IRMObjectDef LWSNLSSECCLASS=new BasicRMObjectDef( "cn", //attribute name being used for RDN naming 
                               "lwsnLSSecClass", //object class name 
                               "STRUCTURAL", //objectClassType 
                               null, //fullyQualifiedName 
                               null, //sreNamingAttributes 
                               null, //uri 
                               null, //persistorSpecifics 
                               new String[]{"lwsnrmobjectdef", "top"}, //rmObjectClassList 
                               new IRMAttribute[]{LWSNLSSECCLASS_ATTR_LWSNLSMODIFIEDON,
                                                  LWSNLSSECCLASS_ATTR_LWSNLSMODIFIEDBY,
                                                  LWSNLSSECCLASS_ATTR_LWSNLSSECCLASSNAME,
                                                  LWSNLSSECCLASS_ATTR_LWSNLSPARENTCLSDN,
                                                  LWSNLSSECCLASS_ATTR_CN,
                                                  LWSNLSSECCLASS_ATTR_DESCRIPTION,
                                                  LWSNLSSECCLASS_ATTR_LWSNLSPARENTCLSNAME,
                                                  LWSNLSSECCLASS_ATTR_LWSNLSCREATEDON,
                                                  LWSNLSSECCLASS_ATTR_LWSNLSCREATEDBY}, //mixedAttrs 
                               null, //moreInfoURI 
                               "1.2.840.114247.4.3.9");
    /**
     * Uses the lwsnLSDescription definition (length "150"), the same one lwsnLSElmGrp binds.
     */
    public static final IRMAttribute LWSNLSCONTAINER_ATTR_LWSNLSDESCRIPTION=new BasicRMAttribute(null, "description", //fullyQualifiedName 
                                null, //uri 
                                false, //isRequired 
                                ATTRDEF_LWSNLSDESCRIPTION, //mixer 
                                "lwsnLSContainer"); //parentObject
    /**
     * Required cn, one of only two bindings on this class.
     */
    public static final IRMAttribute LWSNLSCONTAINER_ATTR_CN=new BasicRMAttribute(null, "cn", //fullyQualifiedName 
                                null, //uri 
                                true, //isRequired 
                                ATTRDEF_CN, //mixer 
                                "lwsnLSContainer"); //parentObject
    /**
     * Named by cn, with two bindings: an optional lwsnLSDescription and a required cn. Identifier
     * .4.3.10.
     */
    public static final IRMObjectDef LWSNLSCONTAINER=new BasicRMObjectDef( "cn", //attribute name being used for RDN naming 
                               "lwsnLSContainer", //object class name 
                               "STRUCTURAL", //objectClassType 
                               null, //fullyQualifiedName 
                               null, //sreNamingAttributes 
                               null, //uri 
                               null, //persistorSpecifics 
                               new String[]{"lwsnrmobjectdef", "top"}, //rmObjectClassList 
                               new IRMAttribute[]{LWSNLSCONTAINER_ATTR_LWSNLSDESCRIPTION,
                                                  LWSNLSCONTAINER_ATTR_CN}, //mixedAttrs 
                               null, //moreInfoURI 
                               "1.2.840.114247.4.3.10");
    /**
     * First of nineteen lwsnLSRule bindings, the most of any class in this file.
     */
    public static final IRMAttribute LWSNLSRULE_ATTR_LWSNLSRULETYPE=new BasicRMAttribute(null, "Rule Type", //fullyQualifiedName 
                                null, //uri 
                                false, //isRequired 
                                ATTRDEF_LWSNLSRULETYPE, //mixer 
                                "lwsnLSRule"); //parentObject
    public static final IRMAttribute LWSNLSRULE_ATTR_LWSNLSMODIFIEDBY=new BasicRMAttribute(null, "modified By", //fullyQualifiedName 
                                null, //uri 
                                false, //isRequired 
                                ATTRDEF_LWSNLSMODIFIEDBY, //mixer 
                                "lwsnLSRule"); //parentObject
    /**
     * Required rule id. Together with cn, these are the only two required lwsnLSRule bindings.
     */
    public static final IRMAttribute LWSNLSRULE_ATTR_LWSNLSRULEID=new BasicRMAttribute(null, "Rule Id", //fullyQualifiedName 
                                null, //uri 
                                true, //isRequired 
                                ATTRDEF_LWSNLSRULEID, //mixer 
                                "lwsnLSRule"); //parentObject
    /**
     * Optional expire criteria, length "400". lwsnLSSecAssign shares the definition.
     */
    public static final IRMAttribute LWSNLSRULE_ATTR_LWSNLSEXPIRECRIT=new BasicRMAttribute(null, "expire criteria", //fullyQualifiedName 
                                null, //uri 
                                false, //isRequired 
                                ATTRDEF_LWSNLSEXPIRECRIT, //mixer 
                                "lwsnLSRule"); //parentObject
    public static final IRMAttribute LWSNLSRULE_ATTR_CN=new BasicRMAttribute(null, "cn", //fullyQualifiedName 
                                null, //uri 
                                true, //isRequired 
                                ATTRDEF_CN, //mixer 
                                "lwsnLSRule"); //parentObject
    /**
     * Optional rule text with length "5000". Unlike the other definitions of that length, this one
     * passes false in its tenth slot.
     */
    public static final IRMAttribute LWSNLSRULE_ATTR_LWSNLSRULETEXT=new BasicRMAttribute(null, "Rule Text", //fullyQualifiedName 
                                null, //uri 
                                false, //isRequired 
                                ATTRDEF_LWSNLSRULETEXT, //mixer 
                                "lwsnLSRule"); //parentObject
    public static final IRMAttribute LWSNLSRULE_ATTR_LWSNLSVALUENAME=new BasicRMAttribute(null, "value name", //fullyQualifiedName 
                                null, //uri 
                                false, //isRequired 
                                ATTRDEF_LWSNLSVALUENAME, //mixer 
                                "lwsnLSRule"); //parentObject
    /**
     * The label " Dependencies" has a leading space and is not the definition's description, "o
     * Dependencies".
     */
    public static final IRMAttribute LWSNLSRULE_ATTR_LWSNLSOFUNCDEPEND=new BasicRMAttribute(null, " Dependencies", //fullyQualifiedName 
                                null, //uri 
                                false, //isRequired 
                                ATTRDEF_LWSNLSOFUNCDEPEND, //mixer 
                                "lwsnLSRule"); //parentObject
    /**
     * Label "dependencies", the same text as its definition's description.
     */
    public static final IRMAttribute LWSNLSRULE_ATTR_LWSNLSCTNTDEPEND=new BasicRMAttribute(null, "dependencies", //fullyQualifiedName 
                                null, //uri 
                                false, //isRequired 
                                ATTRDEF_LWSNLSCTNTDEPEND, //mixer 
                                "lwsnLSRule"); //parentObject
    public static final IRMAttribute LWSNLSRULE_ATTR_LWSNLSGFUNCDEPEND=new BasicRMAttribute(null, "gfuncdependencies", //fullyQualifiedName 
                                null, //uri 
                                false, //isRequired 
                                ATTRDEF_LWSNLSGFUNCDEPEND, //mixer 
                                "lwsnLSRule"); //parentObject
    /**
     * One of four dependency bindings on this class, all with length "300".
     */
    public static final IRMAttribute LWSNLSRULE_ATTR_LWSNLSOBJDEPEND=new BasicRMAttribute(null, "Object Dependencies", //fullyQualifiedName 
                                null, //uri 
                                false, //isRequired 
                                ATTRDEF_LWSNLSOBJDEPEND, //mixer 
                                "lwsnLSRule"); //parentObject
    public static final IRMAttribute LWSNLSRULE_ATTR_LWSNLSCREATEDON=new BasicRMAttribute(null, "created on", //fullyQualifiedName 
                                null, //uri 
                                false, //isRequired 
                                ATTRDEF_LWSNLSCREATEDON, //mixer 
                                "lwsnLSRule"); //parentObject
    /**
     * Wraps ATTRDEF_DESCRIPTION, not the lwsnLSDescription definition.
     */
    public static final IRMAttribute LWSNLSRULE_ATTR_DESCRIPTION=new BasicRMAttribute(null, "description", //fullyQualifiedName 
                                null, //uri 
                                false, //isRequired 
                                ATTRDEF_DESCRIPTION, //mixer 
                                "lwsnLSRule"); //parentObject
    public static final IRMAttribute LWSNLSRULE_ATTR_LWSNLSPREDECTIONS=new BasicRMAttribute(null, "Predections", //fullyQualifiedName 
                                null, //uri 
                                false, //isRequired 
                                ATTRDEF_LWSNLSPREDECTIONS, //mixer 
                                "lwsnLSRule"); //parentObject
    /**
     * Optional optimizer with length "400". lwsnLSSecAssign shares the definition.
     */
    public static final IRMAttribute LWSNLSRULE_ATTR_LWSNLSOPTIMIZER=new BasicRMAttribute(null, "optimizer", //fullyQualifiedName 
                                null, //uri 
                                false, //isRequired 
                                ATTRDEF_LWSNLSOPTIMIZER, //mixer 
                                "lwsnLSRule"); //parentObject
    public static final IRMAttribute LWSNLSRULE_ATTR_LWSNLSMODIFIEDON=new BasicRMAttribute(null, "Modified On", //fullyQualifiedName 
                                null, //uri 
                                false, //isRequired 
                                ATTRDEF_LWSNLSMODIFIEDON, //mixer 
                                "lwsnLSRule"); //parentObject
    /**
     * Optional XML text, shared with lwsnLSFuncDef's binding.
     */
    public static final IRMAttribute LWSNLSRULE_ATTR_LWSNLSXMLTEXT=new BasicRMAttribute(null, "xml text", //fullyQualifiedName 
                                null, //uri 
                                false, //isRequired 
                                ATTRDEF_LWSNLSXMLTEXT, //mixer 
                                "lwsnLSRule"); //parentObject
    public static final IRMAttribute LWSNLSRULE_ATTR_LWSNLSCREATEDBY=new BasicRMAttribute(null, "created by", //fullyQualifiedName 
                                null, //uri 
                                false, //isRequired 
                                ATTRDEF_LWSNLSCREATEDBY, //mixer 
                                "lwsnLSRule"); //parentObject
    /**
     * Optional rule count, stored as String.
     */
    public static final IRMAttribute LWSNLSRULE_ATTR_LWSNLSRULECOUNT=new BasicRMAttribute(null, "Rule Count", //fullyQualifiedName 
                                null, //uri 
                                false, //isRequired 
                                ATTRDEF_LWSNLSRULECOUNT, //mixer 
                                "lwsnLSRule"); //parentObject
    /**
     * Rule class named by cn, with nineteen bindings. The rule id and cn are required. Identifier
     * .4.3.11.
     */
    public static final IRMObjectDef LWSNLSRULE=new BasicRMObjectDef( "cn", //attribute name being used for RDN naming 
                               "lwsnLSRule", //object class name 
                               "STRUCTURAL", //objectClassType 
                               null, //fullyQualifiedName 
                               null, //sreNamingAttributes 
                               null, //uri 
                               null, //persistorSpecifics 
                               new String[]{"lwsnrmobjectdef", "top"}, //rmObjectClassList 
                               new IRMAttribute[]{LWSNLSRULE_ATTR_LWSNLSRULETYPE,
                                                  LWSNLSRULE_ATTR_LWSNLSMODIFIEDBY,
                                                  LWSNLSRULE_ATTR_LWSNLSRULEID,
                                                  LWSNLSRULE_ATTR_LWSNLSEXPIRECRIT,
                                                  LWSNLSRULE_ATTR_CN,
                                                  LWSNLSRULE_ATTR_LWSNLSRULETEXT,
                                                  LWSNLSRULE_ATTR_LWSNLSVALUENAME,
                                                  LWSNLSRULE_ATTR_LWSNLSOFUNCDEPEND,
                                                  LWSNLSRULE_ATTR_LWSNLSCTNTDEPEND,
                                                  LWSNLSRULE_ATTR_LWSNLSGFUNCDEPEND,
                                                  LWSNLSRULE_ATTR_LWSNLSOBJDEPEND,
                                                  LWSNLSRULE_ATTR_LWSNLSCREATEDON,
                                                  LWSNLSRULE_ATTR_DESCRIPTION,
                                                  LWSNLSRULE_ATTR_LWSNLSPREDECTIONS,
                                                  LWSNLSRULE_ATTR_LWSNLSOPTIMIZER,
                                                  LWSNLSRULE_ATTR_LWSNLSMODIFIEDON,
                                                  LWSNLSRULE_ATTR_LWSNLSXMLTEXT,
                                                  LWSNLSRULE_ATTR_LWSNLSCREATEDBY,
                                                  LWSNLSRULE_ATTR_LWSNLSRULECOUNT}, //mixedAttrs 
                               null, //moreInfoURI 
                               "1.2.840.114247.4.3.11");
    public static final IRMAttribute LWSNLSSECASSIGN_ATTR_LWSNLSMODIFIEDON=new BasicRMAttribute(null, "Modified On", //fullyQualifiedName 
                                null, //uri 
                                false, //isRequired 
                                ATTRDEF_LWSNLSMODIFIEDON, //mixer 
                                "lwsnLSSecAssign"); //parentObject
    /**
     * The role name is optional here but required on lwsnLSOverRide. Both bind the same
     * 14-argument definition.
     */
    public static final IRMAttribute LWSNLSSECASSIGN_ATTR_LWSNLSROLENAME=new BasicRMAttribute(null, "Role Name", //fullyQualifiedName 
                                null, //uri 
                                false, //isRequired 
                                ATTRDEF_LWSNLSROLENAME, //mixer 
                                "lwsnLSSecAssign"); //parentObject
    public static final IRMAttribute LWSNLSSECASSIGN_ATTR_LWSNLSMODIFIEDBY=new BasicRMAttribute(null, "modified By", //fullyQualifiedName 
                                null, //uri 
                                false, //isRequired 
                                ATTRDEF_LWSNLSMODIFIEDBY, //mixer 
                                "lwsnLSSecAssign"); //parentObject
    public static final IRMAttribute LWSNLSSECASSIGN_ATTR_LWSNLSEXPIRECRIT=new BasicRMAttribute(null, "expire criteria", //fullyQualifiedName 
                                null, //uri 
                                false, //isRequired 
                                ATTRDEF_LWSNLSEXPIRECRIT, //mixer 
                                "lwsnLSSecAssign"); //parentObject
    /**
     * Optional role DN with length "50", bound only by this class.
     */
    public static final IRMAttribute LWSNLSSECASSIGN_ATTR_LWSNLSROLEDN=new BasicRMAttribute(null, "Role Dn", //fullyQualifiedName 
                                null, //uri 
                                false, //isRequired 
                                ATTRDEF_LWSNLSROLEDN, //mixer 
                                "lwsnLSSecAssign"); //parentObject
    /**
     * Optional security class DN, length "200", tenth slot true.
     */
    public static final IRMAttribute LWSNLSSECASSIGN_ATTR_LWSNLSSECCLASSDN=new BasicRMAttribute(null, "security class dn", //fullyQualifiedName 
                                null, //uri 
                                false, //isRequired 
                                ATTRDEF_LWSNLSSECCLASSDN, //mixer 
                                "lwsnLSSecAssign"); //parentObject
    public static final IRMAttribute LWSNLSSECASSIGN_ATTR_LWSNLSOPTIMIZER=new BasicRMAttribute(null, "optimizer", //fullyQualifiedName 
                                null, //uri 
                                false, //isRequired 
                                ATTRDEF_LWSNLSOPTIMIZER, //mixer 
                                "lwsnLSSecAssign"); //parentObject
    /**
     * Required cn, the only required binding on lwsnLSSecAssign.
     */
    public static final IRMAttribute LWSNLSSECASSIGN_ATTR_CN=new BasicRMAttribute(null, "cn", //fullyQualifiedName 
                                null, //uri 
                                true, //isRequired 
                                ATTRDEF_CN, //mixer 
                                "lwsnLSSecAssign"); //parentObject
    /**
     * Optional list field, tenth slot true. No other class binds it.
     */
    public static final IRMAttribute LWSNLSSECASSIGN_ATTR_LWSNLSLIST=new BasicRMAttribute(null, "mutivalued attribute for lists", //fullyQualifiedName 
                                null, //uri 
                                false, //isRequired 
                                ATTRDEF_LWSNLSLIST, //mixer 
                                "lwsnLSSecAssign"); //parentObject
    public static final IRMAttribute LWSNLSSECASSIGN_ATTR_LWSNLSCREATEDON=new BasicRMAttribute(null, "created on", //fullyQualifiedName 
                                null, //uri 
                                false, //isRequired 
                                ATTRDEF_LWSNLSCREATEDON, //mixer 
                                "lwsnLSSecAssign"); //parentObject
    public static final IRMAttribute LWSNLSSECASSIGN_ATTR_LWSNLSCREATEDBY=new BasicRMAttribute(null, "created by", //fullyQualifiedName 
                                null, //uri 
                                false, //isRequired 
                                ATTRDEF_LWSNLSCREATEDBY, //mixer 
                                "lwsnLSSecAssign"); //parentObject
    /**
     * Named by cn, with eleven bindings; only cn is flagged required. It shares the expire
     * criteria and optimizer definitions with lwsnLSRule. Identifier .4.3.12.
     */
    public static final IRMObjectDef LWSNLSSECASSIGN=new BasicRMObjectDef( "cn", //attribute name being used for RDN naming 
                               "lwsnLSSecAssign", //object class name 
                               "STRUCTURAL", //objectClassType 
                               null, //fullyQualifiedName 
                               null, //sreNamingAttributes 
                               null, //uri 
                               null, //persistorSpecifics 
                               new String[]{"lwsnrmobjectdef", "top"}, //rmObjectClassList 
                               new IRMAttribute[]{LWSNLSSECASSIGN_ATTR_LWSNLSMODIFIEDON,
                                                  LWSNLSSECASSIGN_ATTR_LWSNLSROLENAME,
                                                  LWSNLSSECASSIGN_ATTR_LWSNLSMODIFIEDBY,
                                                  LWSNLSSECASSIGN_ATTR_LWSNLSEXPIRECRIT,
                                                  LWSNLSSECASSIGN_ATTR_LWSNLSROLEDN,
                                                  LWSNLSSECASSIGN_ATTR_LWSNLSSECCLASSDN,
                                                  LWSNLSSECASSIGN_ATTR_LWSNLSOPTIMIZER,
                                                  LWSNLSSECASSIGN_ATTR_CN,
                                                  LWSNLSSECASSIGN_ATTR_LWSNLSLIST,
                                                  LWSNLSSECASSIGN_ATTR_LWSNLSCREATEDON,
                                                  LWSNLSSECASSIGN_ATTR_LWSNLSCREATEDBY}, //mixedAttrs 
                               null, //moreInfoURI 
                               "1.2.840.114247.4.3.12");
    /**
     * Optional. This is one of three data-source bindings on lwsnLSProfile, with lengths "50",
     * "30" and "50".
     */
    public static final IRMAttribute LWSNLSPROFILE_ATTR_LWSNLSDEFPROD=new BasicRMAttribute(null, "definition data source", //fullyQualifiedName 
                                null, //uri 
                                false, //isRequired 
                                ATTRDEF_LWSNLSDEFPROD, //mixer 
                                "lwsnLSProfile"); //parentObject
    public static final IRMAttribute LWSNLSPROFILE_ATTR_LWSNLSMODIFIEDON=new BasicRMAttribute(null, "Modified On", //fullyQualifiedName 
                                null, //uri 
                                false, //isRequired 
                                ATTRDEF_LWSNLSMODIFIEDON, //mixer 
                                "lwsnLSProfile"); //parentObject
    public static final IRMAttribute LWSNLSPROFILE_ATTR_LWSNLSMODIFIEDBY=new BasicRMAttribute(null, "modified By", //fullyQualifiedName 
                                null, //uri 
                                false, //isRequired 
                                ATTRDEF_LWSNLSMODIFIEDBY, //mixer 
                                "lwsnLSProfile"); //parentObject
    public static final IRMAttribute LWSNLSPROFILE_ATTR_LWSNLSPROFILENAME=new BasicRMAttribute(null, "Profile Name", //fullyQualifiedName 
                                null, //uri 
                                false, //isRequired 
                                ATTRDEF_LWSNLSPROFILENAME, //mixer 
                                "lwsnLSProfile"); //parentObject
    /**
     * Optional, wrapping the .67 definition, which only this class binds.
     */
    public static final IRMAttribute LWSNLSPROFILE_ATTR_LWSNLSADMPROFILE=new BasicRMAttribute(null, "adm profile", //fullyQualifiedName 
                                null, //uri 
                                false, //isRequired 
                                ATTRDEF_LWSNLSADMPROFILE, //mixer 
                                "lwsnLSProfile"); //parentObject
    public static final IRMAttribute LWSNLSPROFILE_ATTR_LWSNLSPROFTYPE=new BasicRMAttribute(null, "Profile Type", //fullyQualifiedName 
                                null, //uri 
                                false, //isRequired 
                                ATTRDEF_LWSNLSPROFTYPE, //mixer 
                                "lwsnLSProfile"); //parentObject
    public static final IRMAttribute LWSNLSPROFILE_ATTR_LWSNLSSYSTEMTYPE=new BasicRMAttribute(null, "system type", //fullyQualifiedName 
                                null, //uri 
                                false, //isRequired 
                                ATTRDEF_LWSNLSSYSTEMTYPE, //mixer 
                                "lwsnLSProfile"); //parentObject
    public static final IRMAttribute LWSNLSPROFILE_ATTR_LWSNLSSECPROD=new BasicRMAttribute(null, "security data source", //fullyQualifiedName 
                                null, //uri 
                                false, //isRequired 
                                ATTRDEF_LWSNLSSECPROD, //mixer 
                                "lwsnLSProfile"); //parentObject
    /**
     * Required profile id. Together with cn, these are the only two required lwsnLSProfile
     * bindings.
     */
    public static final IRMAttribute LWSNLSPROFILE_ATTR_LWSNLSPROFID=new BasicRMAttribute(null, "Profile Id", //fullyQualifiedName 
                                null, //uri 
                                true, //isRequired 
                                ATTRDEF_LWSNLSPROFID, //mixer 
                                "lwsnLSProfile"); //parentObject
    public static final IRMAttribute LWSNLSPROFILE_ATTR_CN=new BasicRMAttribute(null, "cn", //fullyQualifiedName 
                                null, //uri 
                                true, //isRequired 
                                ATTRDEF_CN, //mixer 
                                "lwsnLSProfile"); //parentObject
    public static final IRMAttribute LWSNLSPROFILE_ATTR_LWSNLSCREATEDON=new BasicRMAttribute(null, "created on", //fullyQualifiedName 
                                null, //uri 
                                false, //isRequired 
                                ATTRDEF_LWSNLSCREATEDON, //mixer 
                                "lwsnLSProfile"); //parentObject
    /**
     * Optional, with length "50".
     */
    public static final IRMAttribute LWSNLSPROFILE_ATTR_LWSNLSRMPROD=new BasicRMAttribute(null, "RM Data Source", //fullyQualifiedName 
                                null, //uri 
                                false, //isRequired 
                                ATTRDEF_LWSNLSRMPROD, //mixer 
                                "lwsnLSProfile"); //parentObject
    public static final IRMAttribute LWSNLSPROFILE_ATTR_LWSNLSCREATEDBY=new BasicRMAttribute(null, "created by", //fullyQualifiedName 
                                null, //uri 
                                false, //isRequired 
                                ATTRDEF_LWSNLSCREATEDBY, //mixer 
                                "lwsnLSProfile"); //parentObject
    /**
     * Wraps ATTRDEF_DESCRIPTION, not the lwsnLSDescription definition.
     */
    public static final IRMAttribute LWSNLSPROFILE_ATTR_LWSNLSDESCRIPTION=new BasicRMAttribute(null, "description", //fullyQualifiedName 
                                null, //uri 
                                false, //isRequired 
                                ATTRDEF_DESCRIPTION, //mixer 
                                "lwsnLSProfile"); //parentObject
    /**
     * Profile class named by cn, with fourteen bindings. The profile id and cn are required.
     * Identifier .4.3.13.
     */
    public static final IRMObjectDef LWSNLSPROFILE=new BasicRMObjectDef( "cn", //attribute name being used for RDN naming 
                               "lwsnLSProfile", //object class name 
                               "STRUCTURAL", //objectClassType 
                               null, //fullyQualifiedName 
                               null, //sreNamingAttributes 
                               null, //uri 
                               null, //persistorSpecifics 
                               new String[]{"lwsnrmobjectdef", "top"}, //rmObjectClassList 
                               new IRMAttribute[]{LWSNLSPROFILE_ATTR_LWSNLSDEFPROD,
                                                  LWSNLSPROFILE_ATTR_LWSNLSMODIFIEDON,
                                                  LWSNLSPROFILE_ATTR_LWSNLSMODIFIEDBY,
                                                  LWSNLSPROFILE_ATTR_LWSNLSPROFILENAME,
                                                  LWSNLSPROFILE_ATTR_LWSNLSADMPROFILE,
                                                  LWSNLSPROFILE_ATTR_LWSNLSPROFTYPE,
                                                  LWSNLSPROFILE_ATTR_LWSNLSSYSTEMTYPE,
                                                  LWSNLSPROFILE_ATTR_LWSNLSSECPROD,
                                                  LWSNLSPROFILE_ATTR_LWSNLSPROFID,
                                                  LWSNLSPROFILE_ATTR_CN,
                                                  LWSNLSPROFILE_ATTR_LWSNLSCREATEDON,
                                                  LWSNLSPROFILE_ATTR_LWSNLSRMPROD,
                                                  LWSNLSPROFILE_ATTR_LWSNLSCREATEDBY,
                                                  LWSNLSPROFILE_ATTR_LWSNLSDESCRIPTION}, //mixedAttrs 
                               null, //moreInfoURI 
                               "1.2.840.114247.4.3.13");
    public static final IRMAttribute LWSNLSOVERRIDE_ATTR_LWSNLSMODIFIEDON=new BasicRMAttribute(null, "Modified On", //fullyQualifiedName 
                                null, //uri 
                                false, //isRequired 
                                ATTRDEF_LWSNLSMODIFIEDON, //mixer 
                                "lwsnLSOverRide"); //parentObject
    /**
     * Required here. lwsnLSSecAssign binds the same definition as optional.
     */
    public static final IRMAttribute LWSNLSOVERRIDE_ATTR_LWSNLSROLENAME=new BasicRMAttribute(null, "Role Name", //fullyQualifiedName 
                                null, //uri 
                                true, //isRequired 
                                ATTRDEF_LWSNLSROLENAME, //mixer 
                                "lwsnLSOverRide"); //parentObject
    public static final IRMAttribute LWSNLSOVERRIDE_ATTR_LWSNLSMODIFIEDBY=new BasicRMAttribute(null, "modified By", //fullyQualifiedName 
                                null, //uri 
                                false, //isRequired 
                                ATTRDEF_LWSNLSMODIFIEDBY, //mixer 
                                "lwsnLSOverRide"); //parentObject
    /**
     * Optional override rule DN with length "256". Only this class binds it.
     */
    public static final IRMAttribute LWSNLSOVERRIDE_ATTR_LWSNLSOVRRULEDN=new BasicRMAttribute(null, "override rule dn", //fullyQualifiedName 
                                null, //uri 
                                false, //isRequired 
                                ATTRDEF_LWSNLSOVRRULEDN, //mixer 
                                "lwsnLSOverRide"); //parentObject
    public static final IRMAttribute LWSNLSOVERRIDE_ATTR_LWSNLSSECOBJNAME=new BasicRMAttribute(null, "securable Object Name", //fullyQualifiedName 
                                null, //uri 
                                false, //isRequired 
                                ATTRDEF_LWSNLSSECOBJNAME, //mixer 
                                "lwsnLSOverRide"); //parentObject
    /**
     * Optional user id. Its definition uses the 14-argument constructor form.
     */
    public static final IRMAttribute LWSNLSOVERRIDE_ATTR_LWSNLSUSERID=new BasicRMAttribute(null, "User Id", //fullyQualifiedName 
                                null, //uri 
                                false, //isRequired 
                                ATTRDEF_LWSNLSUSERID, //mixer 
                                "lwsnLSOverRide"); //parentObject
    /**
     * Required rule id, shared with lwsnLSSecObject and lwsnLSRule.
     */
    public static final IRMAttribute LWSNLSOVERRIDE_ATTR_LWSNLSRULEID=new BasicRMAttribute(null, "Rule Id", //fullyQualifiedName 
                                null, //uri 
                                true, //isRequired 
                                ATTRDEF_LWSNLSRULEID, //mixer 
                                "lwsnLSOverRide"); //parentObject
    public static final IRMAttribute LWSNLSOVERRIDE_ATTR_LWSNLSFQNAME=new BasicRMAttribute(null, "fully qualified name", //fullyQualifiedName 
                                null, //uri 
                                false, //isRequired 
                                ATTRDEF_LWSNLSFQNAME, //mixer 
                                "lwsnLSOverRide"); //parentObject
    /**
     * Required cn, the third required binding on this class.
     */
    public static final IRMAttribute LWSNLSOVERRIDE_ATTR_CN=new BasicRMAttribute(null, "cn", //fullyQualifiedName 
                                null, //uri 
                                true, //isRequired 
                                ATTRDEF_CN, //mixer 
                                "lwsnLSOverRide"); //parentObject
    public static final IRMAttribute LWSNLSOVERRIDE_ATTR_LWSNLSSUNAME=new BasicRMAttribute(null, "shortest unique name", //fullyQualifiedName 
                                null, //uri 
                                false, //isRequired 
                                ATTRDEF_LWSNLSSUNAME, //mixer 
                                "lwsnLSOverRide"); //parentObject
    public static final IRMAttribute LWSNLSOVERRIDE_ATTR_LWSNLSCREATEDON=new BasicRMAttribute(null, "created on", //fullyQualifiedName 
                                null, //uri 
                                false, //isRequired 
                                ATTRDEF_LWSNLSCREATEDON, //mixer 
                                "lwsnLSOverRide"); //parentObject
    public static final IRMAttribute LWSNLSOVERRIDE_ATTR_LWSNLSOBJTYPE=new BasicRMAttribute(null, "object type", //fullyQualifiedName 
                                null, //uri 
                                false, //isRequired 
                                ATTRDEF_LWSNLSOBJTYPE, //mixer 
                                "lwsnLSOverRide"); //parentObject
    public static final IRMAttribute LWSNLSOVERRIDE_ATTR_LWSNLSCREATEDBY=new BasicRMAttribute(null, "created by", //fullyQualifiedName 
                                null, //uri 
                                false, //isRequired 
                                ATTRDEF_LWSNLSCREATEDBY, //mixer 
                                "lwsnLSOverRide"); //parentObject
    /**
     * Named by cn, with thirteen bindings. The role name, rule id and cn are required. Identifier
     * .4.3.14, the last entry in LWSNACTIVEMETADATA's object array.
     */
    public static final IRMObjectDef LWSNLSOVERRIDE=new BasicRMObjectDef( "cn", //attribute name being used for RDN naming 
                               "lwsnLSOverRide", //object class name 
                               "STRUCTURAL", //objectClassType 
                               null, //fullyQualifiedName 
                               null, //sreNamingAttributes 
                               null, //uri 
                               null, //persistorSpecifics 
                               new String[]{"lwsnrmobjectdef", "top"}, //rmObjectClassList 
                               new IRMAttribute[]{LWSNLSOVERRIDE_ATTR_LWSNLSMODIFIEDON,
                                                  LWSNLSOVERRIDE_ATTR_LWSNLSROLENAME,
                                                  LWSNLSOVERRIDE_ATTR_LWSNLSMODIFIEDBY,
                                                  LWSNLSOVERRIDE_ATTR_LWSNLSOVRRULEDN,
                                                  LWSNLSOVERRIDE_ATTR_LWSNLSSECOBJNAME,
                                                  LWSNLSOVERRIDE_ATTR_LWSNLSUSERID,
                                                  LWSNLSOVERRIDE_ATTR_LWSNLSRULEID,
                                                  LWSNLSOVERRIDE_ATTR_LWSNLSFQNAME,
                                                  LWSNLSOVERRIDE_ATTR_CN,
                                                  LWSNLSOVERRIDE_ATTR_LWSNLSSUNAME,
                                                  LWSNLSOVERRIDE_ATTR_LWSNLSCREATEDON,
                                                  LWSNLSOVERRIDE_ATTR_LWSNLSOBJTYPE,
                                                  LWSNLSOVERRIDE_ATTR_LWSNLSCREATEDBY}, //mixedAttrs 
                               null, //moreInfoURI 
                               "1.2.840.114247.4.3.14");


    /**
     * HTTP End Point attribute of the HEP objectclass.
     */
    public static final IRMAttribute HEP_ATTR_HEP = new BasicRMAttribute(
        null, // DN
        "HTTP End Point", // Name
        null, // Uri
        true, // isRequired
        ATTRDEF_HTTPENDPOINT, // Attribute definition object
        "lwsnssoLsHEP"); // Parent Object Class Name

    /**
     * Fully qualified domain name attribute of the HEP objectclass.
     */
    public static final IRMAttribute HEP_ATTR_FQDN = new BasicRMAttribute(
        null, // DN
        "Fully Qualified Domain Name", // Name
        null, // Uri
        true, // isRequired
        ATTRDEF_FQDN, // Attribute definition object
        "lwsnssoLsHEP"); // Parent Object Class Name

    /**
     * HTTP port attribute of the HEP objectclass.
     */
    public static final IRMAttribute HEP_ATTR_HTTPPORT = new BasicRMAttribute(
        null, // DN
        "HTTP Port", // Name
        null, // Uri
        true, // isRequired
        ATTRDEF_HTTPPORT, // Attribute definition object
        "lwsnssoLsHEP"); // Parent Object Class Name

    /**
     * HTTPS port attribute of the HEP objectclass.
     */
    public static final IRMAttribute HEP_ATTR_HTTPSPORT = new BasicRMAttribute(
        null, // DN
        "HTTPS Port", // Name
        null, // Uri
        true, // isRequired
        ATTRDEF_HTTPSPORT, // Attribute definition object
        "lwsnssoLsHEP"); // Parent Object Class Name

    /**
     * Definition of the lwsnssoLsHEP objectclass.
     */
    public static IRMObjectDef HEP = new BasicRMObjectDef(
        "lwsnssoHTTPEndPoint", // default naming attribute name
        "lwsnssoLsHEP", // name of objectclass
        "STRUCTURAL", // Type
        null, // parent
        null, // LDAPSDK
        null, // LDAMSDK
        null, // LDAPSDK
        new String[] { "lwsnssoLsHEP" }, // current object class names
        new IRMAttribute[] { HEP_ATTR_HEP, HEP_ATTR_FQDN, HEP_ATTR_HTTPPORT, HEP_ATTR_HTTPSPORT }, // attributes for
                                                                                                    // this object class
        null, // moreInfoURI,
        "1.2.840.114247.3.3.5");

    /**
     * List of HEPs attribute of the lwsnssoLsHEPGroup objectclass.
     */
    public static final IRMAttribute HEPGROUP_ATTR_LISTOFHEPS = new BasicRMAttribute(
        null, // DN
        "List of HEPs", // Name
        null, // Uri
        true, // isRequired
        ATTRDEF_LISTOFHEPS, // Attribute definition object
        "lwsnssoLsHEPGroup"); // Parent Object Class Name

    /**
     * HEP Group attribute of the lwsnssoLsHEPGroup objectclass.
     */
    public static final IRMAttribute HEPGROUP_ATTR_HEPGROUP = new BasicRMAttribute(
        null, // DN
        "HEP Group", // Name
        null, // Uri
        true, // isRequired
        ATTRDEF_HEPGROUP, // Attribute definition object
        "lwsnssoLsHEPGroup"); // Parent Object Class Name

    /**
     * Definition of the lwsnssoLsHEPGroup objectclass.
     */
    public static final IRMObjectDef HEPGROUP = new BasicRMObjectDef(
        "lwsnssoHEPGroup", // default naming attribute name
        "lwsnssoLsHEPGroup", // name of objectclass
        "STRUCTURAL", // Type
        null, // parent
        null, // LDAPSDK
        null, // LDAMSDK
        null, // LDAPSDK
        new String[] { "lwsnssoLsHEPGroup" }, // current object class names
        new IRMAttribute[] { HEPGROUP_ATTR_HEPGROUP, HEPGROUP_ATTR_LISTOFHEPS }, // attributes for this object class
        null, // moreInfoURI,
        "1.2.840.114247.3.3.6");

    /**
     * Bundles the six SSO classes in the order of their .3.3 identifiers, 1 to 6. The
     * attribute-definition array holds the twelve SSO definitions plus ATTRDEF_DESCRIPTION.
     * ATTRDEF_CN is the same instance that LWSNACTIVEMETADATA lists. A class or definition is in
     * the bundle only if it is listed in these arrays.
     */
    public static final IRMMetaData LWSNSSOMETADATA = new BasicRMMetaData(
        "1.0", // version
        "lwsnActiveMetaData", // metadata name
        new IRMObjectDef[] { SECSERVICE, SECLOGINSET, LSIDENTITY, LSIDENREF, HEP, HEPGROUP }, // objectdefs
        new IRMAttributeDef[] { ATTRDEF_ID, ATTRDEF_LOGINIDS, ATTRDEF_ISINTERACTIVE,
            ATTRDEF_ALLATTRVALUELIST, ATTRDEF_LISTOFIDS, ATTRDEF_CN, ATTRDEF_HTTPENDPOINT, ATTRDEF_FQDN,
            ATTRDEF_HTTPPORT, ATTRDEF_HTTPSPORT, ATTRDEF_HEPGROUP, ATTRDEF_LISTOFHEPS, ATTRDEF_DESCRIPTION }); // attrdefs

    
    /**
     * Bundles the fourteen lwsnLS classes in the order of their .4.3 identifiers, 1 to 14. Its
     * attribute-definition array holds ATTRDEF_CN, the lwsnLS definitions and ATTRDEF_DESCRIPTION.
     * A new class or definition must be added to these arrays as well as declared, because the
     * bundle holds only what is listed.
     */
    public static final IRMMetaData LWSNACTIVEMETADATA = new BasicRMMetaData(
                    "1.0", // version
                    "lwsnActiveMetaData", // metadata name
                    new IRMObjectDef[] { LWSNLSELMGRP, LWSNLSCONFIG , LWSNLSFUNCDEF, LWSNLSAUDIT, LWSNLSELEMENT,
                                         LWSNLSPRODPROF, LWSNLSFUNCARGS, LWSNLSSECOBJECT, LWSNLSSECCLASS,
                                         LWSNLSCONTAINER, LWSNLSRULE, LWSNLSSECASSIGN, LWSNLSPROFILE,
                                         LWSNLSOVERRIDE }, // objectdefs
                    new IRMAttributeDef[] { ATTRDEF_CN,ATTRDEF_LWSNLSARGNAME,ATTRDEF_LWSNLSARGPOS,
                                    ATTRDEF_LWSNLSARGTYPE,ATTRDEF_LWSNLSATTRVALUE,ATTRDEF_LWSNLSAUDITDATASRC,
                                    ATTRDEF_LWSNLSAUDITID,ATTRDEF_LWSNLSAUDITMSGID,ATTRDEF_LWSNLSAUDITOBJAFTER,
                                    ATTRDEF_LWSNLSAUDITOBJBEFORE,ATTRDEF_LWSNLSAUDITOBJECTNAME,ATTRDEF_LWSNLSAUDITTIME,
                                    ATTRDEF_LWSNLSAUDITUSER,ATTRDEF_LWSNLSAUDITCREATEDBY,ATTRDEF_LWSNLSCATEGORY,
                                    ATTRDEF_LWSNLSCOMPILEDON,ATTRDEF_LWSNLSCREATEDBY,ATTRDEF_LWSNLSCREATEDON,
                                    ATTRDEF_LWSNLSCTNTDEPEND,ATTRDEF_LWSNLSDATASRCNAME,ATTRDEF_LWSNLSDEFPROD,
                                    ATTRDEF_LWSNLSDESCRIPTION,ATTRDEF_LWSNLSELEMENTNAME,ATTRDEF_LWSNLSELEMENTPOS,
                                    ATTRDEF_LWSNLSELMGRPNAME,ATTRDEF_LWSNLSEXPIRECRIT,ATTRDEF_LWSNLSFQNAME,
                                    ATTRDEF_LWSNLSFUNCCATEGORY,ATTRDEF_LWSNLSFUNCNAME,ATTRDEF_LWSNLSFUNCTEXT,
                                    ATTRDEF_LWSNLSFUNCDEPEND,ATTRDEF_LWSNLSGFUNCDEPEND,ATTRDEF_LWSNLSHASOVERRIDE,
                                    ATTRDEF_LWSNLSLANG,ATTRDEF_LWSNLSLIST,ATTRDEF_LWSNLSMODIFIEDBY,
                                    ATTRDEF_LWSNLSMODIFIEDON,ATTRDEF_LWSNLSOBJDEPEND,ATTRDEF_LWSNLSOBJTYPE,
                                    ATTRDEF_LWSNLSOFUNCDEPEND,ATTRDEF_LWSNLSOPTIMIZER,ATTRDEF_LWSNLSOVRRULEDN,
                                    ATTRDEF_LWSNLSPARENTCLSDN,ATTRDEF_LWSNLSPARENTCLSNAME,ATTRDEF_LWSNLSPREDECTIONS,
                                    ATTRDEF_LWSNLSPROFID,ATTRDEF_LWSNLSPROFILENAME,ATTRDEF_LWSNLSPROFTYPE,
                                    ATTRDEF_LWSNLSRETURNTYPE,ATTRDEF_LWSNLSRMPROD,ATTRDEF_LWSNLSROLEDN,
                                    ATTRDEF_LWSNLSROLENAME,ATTRDEF_LWSNLSRULECOUNT,ATTRDEF_LWSNLSRULEDN,
                                    ATTRDEF_LWSNLSRULEID,ATTRDEF_LWSNLSRULETEXT,ATTRDEF_LWSNLSRULETYPE,
                                    ATTRDEF_LWSNLSSECCLASSDN,ATTRDEF_LWSNLSSECCLASSNAME,ATTRDEF_LWSNLSSECOBJNAME,
                                    ATTRDEF_LWSNLSSECPROD,ATTRDEF_LWSNLSSUNAME,ATTRDEF_LWSNLSSYSTEMNAME,
                                    ATTRDEF_LWSNLSSYSTEMTYPE,ATTRDEF_LWSNLSTOOLTIP,ATTRDEF_LWSNLSUSERID,
                                    ATTRDEF_LWSNLSVALUENAME,ATTRDEF_LWSNLSXMLTEXT,ATTRDEF_DESCRIPTION,ATTRDEF_LWSNLSADMPROFILE}); // attrdefs

}
