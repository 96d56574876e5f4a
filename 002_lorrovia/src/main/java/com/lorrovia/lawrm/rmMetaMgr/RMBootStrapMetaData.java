/*
 * Builds the bootstrap metadata model as static constants, with no methods. It has four layers:
 * attribute definitions (BasicRMAttributeDef), attribute instances (BasicRMAttribute) that wrap
 * one definition under a prefixed name, object definitions (BasicRMObjectDef) that group those
 * attributes with an object-class array, and a BasicRMMetaData named "lwsnRMMeta" at the end. That
 * root collects all nine object definitions and all 31 attribute definitions declared here.
 * Everything is created once, during class initialization, in declaration order, so each layer
 * must be declared after the constants it references.
 */
package com.lorrovia.lawrm.rmMetaMgr;

/**
 * RMBootStrapMetaData.java
 * 
 * This is the metadata that must exist in the directory for any AM metadata to exist
 *
 */
public class RMBootStrapMetaData {
    /** What string
     */
    public static final String WhatStr
											= "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawrm/rmMetaMgr/Attic/RMBootStrapMetaData.java,v 1.3.6.1 2006/12/19 18:55:10 devuser Exp $";
    /**
     * Fixed marker text, not derived from WhatStr; nothing in this class reads either constant.
     */
    public static final String version = ":@(#)$Header";

    /** These are the attribute definitions for all of the attributes
     * in the rmdatamodel schema.  These are referenced by pojos in
     * the MetaData tree.
     */
    public static final String bootStrapAttrPrefix = "lwsnrmboot";
    /**
     * Equal to bootStrapAttrPrefix but kept as its own constant: attribute names are built from
     * the attr prefix, object-class strings from this one, e.g. "lwsnrmboot" + "RMAttributeDef"
     * gives "lwsnrmbootRMAttributeDef". Changing one prefix changes only the strings built from
     * it.
     */
    public static final String bootStrapObjPrefix = "lwsnrmboot";
    /**
     * Attribute definitions share one argument layout: a name first, a display label third, a
     * numeric string fourth, "String" or "Boolean" sixth, and an OID last under
     * 1.2.840.114247.2.1. This one instance is wrapped by six attributes (the Name attribute of
     * RMAttributeDef, RMObjectDef, RMObjects, RMMetaData, RMAttributes and RMAttribute), so any
     * change to its arguments reaches all six object definitions.
     */
    public static final IRMAttributeDef ATTRDEF_NAME
            = new BasicRMAttributeDef("Name", null,
            "Name", "50", null,
            "String", null,
            "W_", "FALSE", false, new Object[]{},
            "1.2.840.114247.2.1.2");
	/**
	 * Wrapped twice: by RMATTRIBUTEDEF_ATTR_DEFAULTVALUE and by RMATTRIBUTE_ATTR_DEFAULTVALUE, so
	 * both share this instance.
	 */
	public static final IRMAttributeDef ATTRDEF_DEFAULTVALUE
            = new BasicRMAttributeDef("DefaultValue", null,
            "Default Value", "256", null,
            "String", null,
            "W_", "FALSE", false, new Object[]{},
            "1.2.840.114247.2.1.3");
	/**
	 * Shared by the display-name attributes of both RMATTRIBUTEDEF and RMATTRIBUTE.
	 */
	public static final IRMAttributeDef ATTRDEF_DISPLAYNAME
            = new BasicRMAttributeDef("DisplayName", null,
            "Display Name", "100", null,
            "String", null,
            "W_", "FALSE", false, new Object[]{},
            "1.2.840.114247.2.1.4");
	/**
	 * Declared with type "String", like most definitions here; the only "Boolean" ones are
	 * MultiValue, Displayable, Required and Exists.
	 */
	public static final IRMAttributeDef ATTRDEF_LENGTH
            = new BasicRMAttributeDef("Length", null,
            "Length", "20", null,
            "String", null,
            "W_", "FALSE", false, new Object[]{},
            "1.2.840.114247.2.1.5");
	/**
	 * One of only three definitions that pass true as the boolean argument before the empty Object
	 * array, together with ObjectClass and ReorgMods; every other definition here passes false.
	 */
	public static final IRMAttributeDef ATTRDEF_LISTVALUES
            = new BasicRMAttributeDef("ListValues", null,
            "List Values", "50", null,
            "String", null,
            "W_", "FALSE", true, new Object[]{},
            "1.2.840.114247.2.1.6");
	/**
	 * A "Boolean" definition with "5" as its fourth argument, matching Displayable and Required;
	 * Exists is also "Boolean" but passes "50".
	 */
	public static final IRMAttributeDef ATTRDEF_MULTIVALUE
            = new BasicRMAttributeDef("MultiValue", null,
            "Multi-Valued", "5", null,
            "Boolean", null,
            "W_", "FALSE", false, new Object[]{},
            "1.2.840.114247.2.1.7");
	/**
	 * Used only through RMATTRIBUTEDEF_ATTR_OWNER in the RMATTRIBUTEDEF attribute array.
	 */
	public static final IRMAttributeDef ATTRDEF_OWNER
            = new BasicRMAttributeDef("Owner", null,
            "Owner", "50", null,
            "String", null,
            "W_", "FALSE", false, new Object[]{},
            "1.2.840.114247.2.1.8");
	/**
	 * The attribute that wraps this definition is labelled "Type", not "Data Type", so labels on
	 * attributes and on definitions are set independently.
	 */
	public static final IRMAttributeDef ATTRDEF_DATATYPE
            = new BasicRMAttributeDef("DataType", null,
            "Data Type", "10", null,
            "String", null,
            "W_", "FALSE", false, new Object[]{},
            "1.2.840.114247.2.1.9");
	/**
	 * The field name and the definition name differ; the wrapping attribute's name is built from
	 * the string "StructuralClass", giving "lwsnrmbootStructuralClass", so only the string
	 * argument reaches the stored name.
	 */
	public static final IRMAttributeDef ATTRDEF_STRUCTURALOBJECT
            = new BasicRMAttributeDef("StructuralClass", null,
            "Structural Object Class", "50", null,
            "String", null,
            "W_", "FALSE", false, new Object[]{},
            "1.2.840.114247.2.1.10");
	/**
	 * Wrapped only by RMATTRIBUTEDEF_ATTR_DISPLAYABLE.
	 */
	public static final IRMAttributeDef ATTRDEF_DISPLAYABLE
            = new BasicRMAttributeDef("Displayable", null,
            "Displayable", "5", null,
            "Boolean", null,
            "W_", "FALSE", false, new Object[]{},
            "1.2.840.114247.2.1.11");
	/**
	 * Wrapped only by RMATTRIBUTEDEF_ATTR_RELATEDOBJECT.
	 */
	public static final IRMAttributeDef ATTRDEF_RELATEDOBJECT
            = new BasicRMAttributeDef("RelatedObject", null,
            "Related Object", "50", null,
            "String", null,
            "W_", "FALSE", false, new Object[]{},
            "1.2.840.114247.2.1.12");
	/**
	 * Wrapped by RMOBJECTDEF_ATTR_KEYFIELD, which passes true as its boolean, one of three
	 * attributes in RMOBJECTDEF that do.
	 */
	public static final IRMAttributeDef ATTRDEF_KEYFIELD
            = new BasicRMAttributeDef("KeyField", null,
            "Key Field", "50", null,
            "String", null,
            "W_", "FALSE", false, new Object[]{},
            "1.2.840.114247.2.1.13");
	/**
	 * The spelling "DefautPersistenceLocation" is repeated in the two attributes that concatenate
	 * it onto bootStrapAttrPrefix, so the name here and those two strings must change together.
	 */
	public static final IRMAttributeDef ATTRDEF_DEFAUTPERSISTENCELOCATION
            = new BasicRMAttributeDef("DefautPersistenceLocation", null,
            "Persistence Location", "200", null,
            "String", null,
            "W_", "FALSE", false, new Object[]{},
            "1.2.840.114247.2.1.14");
    /**
     * Passes true as the boolean before the Object array, as ListValues and ReorgMods do; its
     * wrapping attribute in RMOBJECTDEF also passes true.
     */
    public static final IRMAttributeDef ATTRDEF_OBJECTCLASS
            = new BasicRMAttributeDef("ObjectClass", null,
            "LDAP mapped to object classes", "50", null,
            "String", null,
            "W_", "FALSE", true, new Object[]{},
            "1.2.840.114247.2.1.15");
    /**
     * Used only by RMOBJECTDEF, through RMOBJECTDEF_ATTR_POSTCREATEURI.
     */
    public static final IRMAttributeDef ATTRDEF_POSTCREATEURI
            = new BasicRMAttributeDef("PostCreateURI", null,
            "Post create URI", "150", null,
            "String", null,
            "W_", "FALSE", false, new Object[]{},
            "1.2.840.114247.2.1.16");
	/**
	 * Used only by RMOBJECTDEF, through RMOBJECTDEF_ATTR_PREOBJECTSTOREURI.
	 */
	public static final IRMAttributeDef ATTRDEF_PREOBJECTSTOREURI
            = new BasicRMAttributeDef("PreObjectStoreURI", null,
            "Pre Store URI", "150", null,
            "String", null,
            "W_", "FALSE", false, new Object[]{},
            "1.2.840.114247.2.1.17");
    /**
     * Used only by RMOBJECTDEF, through RMOBJECTDEF_ATTR_SUPERIOR.
     */
    public static final IRMAttributeDef ATTRDEF_SUPERIOR
            = new BasicRMAttributeDef("Superior", null,
            "Superior object", "50", null,
            "String", null,
            "W_", "FALSE", false, new Object[]{},
            "1.2.840.114247.2.1.18");
	/**
	 * Its wrapping attribute in RMATTRIBUTE passes true, as RMATTRIBUTE_ATTR_NAME does; the other
	 * three attributes there pass false.
	 */
	public static final IRMAttributeDef ATTRDEF_REQUIRED
            = new BasicRMAttributeDef("Required", null,
            "Attribute Required", "5", null,
            "Boolean", null,
            "W_", "FALSE", false, new Object[]{},
            "1.2.840.114247.2.1.19");
	/**
	 * Used only by RMATTRIBUTE, through RMATTRIBUTE_ATTR_MAPPING.
	 */
	public static final IRMAttributeDef ATTRDEF_MAPPING
            = new BasicRMAttributeDef("Mapping", null,
            "Mapping", "50", null,
            "String", null,
            "W_", "FALSE", false, new Object[]{},
            "1.2.840.114247.2.1.20");
	/**
	 * Typed "String" yet given "5" as its fourth argument, the same value the Boolean definitions
	 * use.
	 */
	public static final IRMAttributeDef ATTRDEF_PERMISSIONS
            = new BasicRMAttributeDef("Permissions", null,
            "Permissions", "5", null,
            "String", null,
            "W_", "FALSE", false, new Object[]{},
            "1.2.840.114247.2.1.21");
    /**
     * Wrapped by RMMETADATA_ATTR_VERSION; all four attributes of RMMETADATA pass true.
     */
    public static final IRMAttributeDef ATTRDEF_VERSION
            = new BasicRMAttributeDef("Version", null,
            "Version", "20", null,
            "String", null,
            "W_", "FALSE", false, new Object[]{},
            "1.2.840.114247.2.1.22");
    /**
     * The OIDs end in .30 and .31 although these fields sit between .22 and .23, so declaration
     * order does not follow OID order. Check every field before choosing a new arc; the highest
     * attribute arc in use is 31 and no two definitions share one.
     */
    public static final IRMAttributeDef ATTRDEF_GENOIDARC
            = new BasicRMAttributeDef("GeneratedOidArc", null,
            "GeneratedOidArc", "20", null,
            "String", null,
            "W_", "FALSE", false, new Object[]{},
            "1.2.840.114247.2.1.30");
    public static final IRMAttributeDef ATTRDEF_GENPREFIX
            = new BasicRMAttributeDef("GeneratedPrefix", null,
            "GeneratedPrefix", "20", null,
            "String", null,
            "W_", "FALSE", false, new Object[]{},
            "1.2.840.114247.2.1.31");
    /**
     * Shared by the OID attributes of RMATTRIBUTEDEF and RMOBJECTDEF.
     */
    public static final IRMAttributeDef ATTRDEF_OID
            = new BasicRMAttributeDef("OID", null,
            "Object Identifier", "100", null,
            "String", null,
            "W_", "FALSE", false, new Object[]{},
            "1.2.840.114247.2.1.23");
	/**
	 * From here on, several definitions pass "TRUE" in the ninth argument where the earlier ones
	 * pass "FALSE": ReorgDN, ReorgMods, the cn namer, Exists and the three sequencing definitions.
	 */
	public static final IRMAttributeDef ATTRDEF_REORGDN
            = new BasicRMAttributeDef("ReorgDN", null,
            "DN to modify", "200", null,
            "String", null,
            "W_", "TRUE", false, new Object[]{},
            "1.2.840.114247.2.1.24");
	/**
	 * The only definition that passes both "TRUE" in the ninth argument and true as the later
	 * boolean.
	 */
	public static final IRMAttributeDef ATTRDEF_REORGMODS
            = new BasicRMAttributeDef("ReorgMods", null,
            "Mods to done", "100", null,
            "String", null,
            "W_", "TRUE", true, new Object[]{},
            "1.2.840.114247.2.1.25");

    /**
     * Uses the longer constructor with an extra trailing true. It passes null for the label, the
     * type and the "W_" position, and an empty string where the others pass an OID. Its name "cn"
     * is used without bootStrapAttrPrefix, as is the attribute that wraps it.
     */
    public static final IRMAttributeDef ATTRDEF_TOPNAMER 
            = new BasicRMAttributeDef("cn", null,
            null, "50", null,
            null, null,
            null, "TRUE", false, new Object[]{},
            "", true);

   	/**
   	 * Same longer constructor as ATTRDEF_TOPNAMER, but with a trailing false and an ordinary OID
   	 * ending in .29.
   	 */
   	public static final IRMAttributeDef ATTRDEF_EXISTS 
            = new BasicRMAttributeDef("Exists", null,
            "Exists", "50", null,
            "Boolean", null,
            "W_", "TRUE", false, new Object[]{},
            "1.2.840.114247.2.1.29", false);

        /** these are the attribute definitions for sequencing
         */
    public static final IRMAttributeDef ATTRDEF_SEQUENCE 
            = new BasicRMAttributeDef("sequence", null,
            "Number to be sequenced", "100", null,
            "String", null,
            "W_", "TRUE", false, new Object[]{},
            "1.2.840.114247.2.1.26");
    /**
     * Wrapped by SEQUENCE_ATTR_CLASSNAME; like the other two sequencing definitions, it passes
     * "TRUE" in the ninth argument and "100" as the fourth.
     */
    public static final IRMAttributeDef ATTRDEF_CLASSNAME 
            = new BasicRMAttributeDef("classname", null,
            "Classe to be used by sequencer", "100", null,
            "String", null,
            "W_", "TRUE", false, new Object[]{},
            "1.2.840.114247.2.1.27");
    /**
     * Wrapped by SEQUENCE_ATTR_LOCK and listed in the SEQUENCE object definition.
     */
    public static final IRMAttributeDef ATTRDEF_LOCK 
            = new BasicRMAttributeDef("lock", null,
            "Lock for the sequencer", "100", null,
            "String", null,
            "W_", "TRUE", false, new Object[]{},
            "1.2.840.114247.2.1.28");

    /**
     * Attributes take (null, label, prefixed name, boolean, definition, owning object name); here
     * the name is "lwsnrmbootPermissions". Java rejects a forward reference by simple name in a
     * static initializer, so each attribute must stay below the definition it wraps or the class
     * will not compile.
     */
    public static final IRMAttribute RMATTRIBUTEDEF_ATTR_PERMISSIONS 
            = new BasicRMAttribute(null, "Permissions",
            bootStrapAttrPrefix + "Permissions", false,
            ATTRDEF_PERMISSIONS,
            "RMAttributeDef");
	public static final IRMAttribute RMATTRIBUTEDEF_ATTR_LISTVALUES 
            = new BasicRMAttribute(null, "List Values",
            bootStrapAttrPrefix + "ListValues", false,
            ATTRDEF_LISTVALUES,
            "RMAttributeDef");
	public static final IRMAttribute RMATTRIBUTEDEF_ATTR_RELATEDOBJECT 
            = new BasicRMAttribute(null, "Related Object",
            bootStrapAttrPrefix + "RelatedObject", false,
            ATTRDEF_RELATEDOBJECT,
            "RMAttributeDef");
	public static final IRMAttribute RMATTRIBUTEDEF_ATTR_DISPLAYNAME 
            = new BasicRMAttribute(null, "Display Name",
            bootStrapAttrPrefix + "DisplayName", false,
            ATTRDEF_DISPLAYNAME,
            "RMAttributeDef");
	public static final IRMAttribute RMATTRIBUTEDEF_ATTR_DEFAUTPERSISTENCELOCATION 
            = new BasicRMAttribute(null, "Persistence Location",
            bootStrapAttrPrefix + "DefautPersistenceLocation", false,
            ATTRDEF_DEFAUTPERSISTENCELOCATION,
            "RMAttributeDef");
	public static final IRMAttribute RMATTRIBUTEDEF_ATTR_LENGTH 
            = new BasicRMAttribute(null, "Length",
            bootStrapAttrPrefix + "Length", false,
            ATTRDEF_LENGTH,
            "RMAttributeDef");
	/**
	 * The only attribute in the RMATTRIBUTEDEF group that passes true as its boolean; the other
	 * thirteen pass false.
	 */
	public static final IRMAttribute RMATTRIBUTEDEF_ATTR_NAME 
            = new BasicRMAttribute(null, "Name",
            bootStrapAttrPrefix + "Name", true,
            ATTRDEF_NAME,
            "RMAttributeDef");
	public static final IRMAttribute RMATTRIBUTEDEF_ATTR_DATATYPE 
            = new BasicRMAttribute(null, "Type",
            bootStrapAttrPrefix + "DataType", false,
            ATTRDEF_DATATYPE,
            "RMAttributeDef");
	public static final IRMAttribute RMATTRIBUTEDEF_ATTR_MULTIVALUE 
            = new BasicRMAttribute(null, "Multi-Valued",
            bootStrapAttrPrefix + "MultiValue", false,
            ATTRDEF_MULTIVALUE,
            "RMAttributeDef");
	public static final IRMAttribute RMATTRIBUTEDEF_ATTR_DISPLAYABLE 
            = new BasicRMAttribute(null, "Displayable",
            bootStrapAttrPrefix + "Displayable", false,
            ATTRDEF_DISPLAYABLE,
            "RMAttributeDef");
	public static final IRMAttribute RMATTRIBUTEDEF_ATTR_OWNER 
            = new BasicRMAttribute(null, "Owner",
            bootStrapAttrPrefix + "Owner", false,
            ATTRDEF_OWNER,
            "RMAttributeDef");
	public static final IRMAttribute RMATTRIBUTEDEF_ATTR_DEFAULTVALUE 
            = new BasicRMAttribute(null, "Default Value",
            bootStrapAttrPrefix + "DefaultValue", false,
            ATTRDEF_DEFAULTVALUE,
            "RMAttribute");
	public static final IRMAttribute RMATTRIBUTEDEF_ATTR_OID 
            = new BasicRMAttribute(null, "Object Identifier",
            bootStrapAttrPrefix + "OID", false,
            ATTRDEF_OID,
            "RMAttributeDef");
   	public static final IRMAttribute RMATTRIBUTEDEF_ATTR_EXISTS 
            = new BasicRMAttribute(null, "Exists",
            bootStrapAttrPrefix + "Exists", false,
            ATTRDEF_EXISTS,
            "RMAttributeDef");

    /**
     * The first argument "Name" equals ATTRDEF_NAME's name. The object-class array is "top" plus
     * the prefixed object name, and the 14 attributes listed must all be declared above. The
     * object OIDs run under 1.2.840.114247.2.3.
     */
    public static final IRMObjectDef RMATTRIBUTEDEF
            = new BasicRMObjectDef("Name","RMAttributeDef",
            "STRUCTURAL", null, null,
            null, null, new String[]{ "top", bootStrapObjPrefix + "RMAttributeDef"}, new IRMAttribute[]{
                RMATTRIBUTEDEF_ATTR_PERMISSIONS, RMATTRIBUTEDEF_ATTR_LISTVALUES, RMATTRIBUTEDEF_ATTR_RELATEDOBJECT, RMATTRIBUTEDEF_ATTR_DISPLAYNAME, RMATTRIBUTEDEF_ATTR_DEFAUTPERSISTENCELOCATION, RMATTRIBUTEDEF_ATTR_LENGTH, RMATTRIBUTEDEF_ATTR_NAME, RMATTRIBUTEDEF_ATTR_DATATYPE, RMATTRIBUTEDEF_ATTR_MULTIVALUE, RMATTRIBUTEDEF_ATTR_DISPLAYABLE, RMATTRIBUTEDEF_ATTR_OWNER, RMATTRIBUTEDEF_ATTR_DEFAULTVALUE, RMATTRIBUTEDEF_ATTR_OID, RMATTRIBUTEDEF_ATTR_EXISTS
            }, null,
            "1.2.840.114247.2.3.1");

	/**
	 * In this group the final argument "RMObjectDef" repeats the second argument of RMOBJECTDEF,
	 * which lists all of these attributes.
	 */
	public static final IRMAttribute RMOBJECTDEF_ATTR_PREOBJECTSTOREURI 
            = new BasicRMAttribute(null, "Pre Store URI",
            bootStrapAttrPrefix + "PreObjectStoreURI", false,
            ATTRDEF_PREOBJECTSTOREURI,
            "RMObjectDef");
	public static final IRMAttribute RMOBJECTDEF_ATTR_NAME 
            = new BasicRMAttribute(null, "Name",
            bootStrapAttrPrefix + "Name", true,
            ATTRDEF_NAME,
            "RMObjectDef");
    public static final IRMAttribute RMOBJECTDEF_ATTR_POSTCREATEURI
            = new BasicRMAttribute(null, "Post create URI",
            bootStrapAttrPrefix + "PostCreateURI", false,
            ATTRDEF_POSTCREATEURI,
            "RMObjectDef");
    /**
     * Its label, "LDAP mapped to object classes", is also the label of ATTRDEF_OBJECTCLASS. It is
     * one of three attributes in this group that pass true.
     */
    public static final IRMAttribute RMOBJECTDEF_ATTR_OBJECTCLASS
            = new BasicRMAttribute(null, "LDAP mapped to object classes",
            bootStrapAttrPrefix + "ObjectClass", true,
            ATTRDEF_OBJECTCLASS,
            "RMObjectDef");
	public static final IRMAttribute RMOBJECTDEF_ATTR_STRUCTURALOBJECT 
            = new BasicRMAttribute(null, "Structural Object Class",
            bootStrapAttrPrefix + "StructuralClass", false,
            ATTRDEF_STRUCTURALOBJECT,
            "RMObjectDef");
    public static final IRMAttribute RMOBJECTDEF_ATTR_SUPERIOR
            = new BasicRMAttribute(null, "Superior object",
            bootStrapAttrPrefix + "Superior", false,
            ATTRDEF_SUPERIOR,
            "RMObjectDef");
	public static final IRMAttribute RMOBJECTDEF_ATTR_KEYFIELD 
            = new BasicRMAttribute(null, "Key Field",
            bootStrapAttrPrefix + "KeyField", true,
            ATTRDEF_KEYFIELD,
            "RMObjectDef");
	public static final IRMAttribute RMOBJECTDEF_ATTR_DEFAUTPERSISTENCELOCATION 
            = new BasicRMAttribute(null, "Persistence Location",
            bootStrapAttrPrefix + "DefautPersistenceLocation", false,
            ATTRDEF_DEFAUTPERSISTENCELOCATION,
            "RMObjectDef");
	public static final IRMAttribute RMOBJECTDEF_ATTR_OID 
            = new BasicRMAttribute(null, "Object Identifier",
            bootStrapAttrPrefix + "OID", false,
            ATTRDEF_OID,
            "RMObjectDef");

    /**
     * Lists nine attributes; three of them (Name, ObjectClass and KeyField) pass true as their
     * boolean. OID ends in 2.3.2.
     */
    public static final IRMObjectDef RMOBJECTDEF
            = new BasicRMObjectDef("Name","RMObjectDef",
            "STRUCTURAL", null, null,
            null, null, new String[]{ "top", bootStrapObjPrefix + "RMObjectDef"}, new IRMAttribute[]{
                RMOBJECTDEF_ATTR_PREOBJECTSTOREURI, RMOBJECTDEF_ATTR_NAME, RMOBJECTDEF_ATTR_POSTCREATEURI, RMOBJECTDEF_ATTR_OBJECTCLASS, RMOBJECTDEF_ATTR_STRUCTURALOBJECT, RMOBJECTDEF_ATTR_SUPERIOR, RMOBJECTDEF_ATTR_KEYFIELD, RMOBJECTDEF_ATTR_DEFAUTPERSISTENCELOCATION, RMOBJECTDEF_ATTR_OID
            }, null,
            "1.2.840.114247.2.3.2");

    /**
     * A separate attribute instance from the other Name attributes, though all of them wrap the
     * same ATTRDEF_NAME.
     */
    public static final IRMAttribute RMOBJECTS_ATTR_NAME 
            = new BasicRMAttribute(null, "Name",
            bootStrapAttrPrefix + "Name", true,
            ATTRDEF_NAME,
            "RMObjects");

    /**
     * Besides "top" and its own prefixed name, the object-class array lists
     * "lwsnrmbootldapsequence", the same string SEQUENCE puts in its own array. Only the Name
     * attribute is listed here.
     */
    public static final IRMObjectDef RMOBJECTS
            = new BasicRMObjectDef("Name","RMObjects",
            "STRUCTURAL", null, null,
            null, null, new String[]{ "top", bootStrapObjPrefix + "RMObjects", bootStrapObjPrefix + "ldapsequence"},
                new IRMAttribute[]{
                RMOBJECTS_ATTR_NAME
            }, null,
            "1.2.840.114247.2.3.3");

    /**
     * All four RMMetaData attributes pass true as their boolean.
     */
    public static final IRMAttribute RMMETADATA_ATTR_NAME 
            = new BasicRMAttribute(null, "Name",
            bootStrapAttrPrefix + "Name", true,
            ATTRDEF_NAME,
            "RMMetaData");
    public static final IRMAttribute RMMETADATA_ATTR_VERSION
            = new BasicRMAttribute(null, "Version",
            bootStrapAttrPrefix + "Version", true,
            ATTRDEF_VERSION,
            "RMMetaData");
    public static final IRMAttribute RMMETADATA_ATTR_GENOIDARC
            = new BasicRMAttribute(null, "GeneratedOidArc",
            bootStrapAttrPrefix + "GeneratedOIDArc", true,
            ATTRDEF_GENOIDARC,
            "RMMetaData");
    public static final IRMAttribute RMMETADATA_ATTR_GENPREFIX
            = new BasicRMAttribute(null, "GeneratedPrefix",
            bootStrapAttrPrefix + "GeneratedPrefix", true,
            ATTRDEF_GENPREFIX,
            "RMMetaData");

    /**
     * Groups the four RMMetaData attributes declared just above; OID ends in 2.3.4.
     */
    public static final IRMObjectDef RMMETADATA
            = new BasicRMObjectDef("Name","RMMetaData",
            "STRUCTURAL", null, null,
            null, null, new String[]{ "top", bootStrapObjPrefix + "RMMetaData"}, new IRMAttribute[]{
                RMMETADATA_ATTR_NAME, RMMETADATA_ATTR_VERSION, RMMETADATA_ATTR_GENOIDARC, RMMETADATA_ATTR_GENPREFIX
            }, null,
            "1.2.840.114247.2.3.4");

    /**
     * Its own Name attribute instance, with the owning-object string "RMAttributes".
     */
    public static final IRMAttribute RMATTRIBUTES_ATTR_NAME 
            = new BasicRMAttribute(null, "Name",
            bootStrapAttrPrefix + "Name", true,
            ATTRDEF_NAME,
            "RMAttributes");

    /**
     * Built like RMOBJECTS: the object-class array adds "lwsnrmbootldapsequence", and only a Name
     * attribute is listed.
     */
    public static final IRMObjectDef RMATTRIBUTES
            = new BasicRMObjectDef("Name","RMAttributes",
            "STRUCTURAL", null, null,
            null, null, new String[]{ "top", bootStrapObjPrefix + "RMAttributes", bootStrapObjPrefix + "ldapsequence"},
                new IRMAttribute[]{
                RMATTRIBUTES_ATTR_NAME
            }, null,
            "1.2.840.114247.2.3.5");

    public static final IRMAttribute RMATTRIBUTE_ATTR_NAME 
            = new BasicRMAttribute(null, "Name",
            bootStrapAttrPrefix + "Name", true,
            ATTRDEF_NAME,
            "RMAttribute");
	/**
	 * Shares ATTRDEF_DEFAULTVALUE with RMATTRIBUTEDEF_ATTR_DEFAULTVALUE, but is a separate
	 * attribute instance.
	 */
	public static final IRMAttribute RMATTRIBUTE_ATTR_DEFAULTVALUE 
            = new BasicRMAttribute(null, "Default Value",
            bootStrapAttrPrefix + "DefaultValue", false,
            ATTRDEF_DEFAULTVALUE,
            "RMAttribute");
	public static final IRMAttribute RMATTRIBUTE_ATTR_MAPPING 
            = new BasicRMAttribute(null, "Mapping",
            bootStrapAttrPrefix + "Mapping", false,
            ATTRDEF_MAPPING,
            "RMAttribute");
	public static final IRMAttribute RMATTRIBUTE_ATTR_DISPLAYNAME 
            = new BasicRMAttribute(null, "Display Name",
            bootStrapAttrPrefix + "DisplayName", false,
            ATTRDEF_DISPLAYNAME,
            "RMAttribute");
	public static final IRMAttribute RMATTRIBUTE_ATTR_REQUIRED 
            = new BasicRMAttribute(null, "Attribute Required",
            bootStrapAttrPrefix + "Required", true,
            ATTRDEF_REQUIRED,
            "RMAttribute");

    /**
     * Lists five attributes; Name and Required pass true. OID ends in 2.3.6.
     */
    public static final IRMObjectDef RMATTRIBUTE
            = new BasicRMObjectDef("Name","RMAttribute",
            "STRUCTURAL", null, null,
            null, null, new String[]{ "top", bootStrapObjPrefix + "RMAttribute"}, new IRMAttribute[]{
                RMATTRIBUTE_ATTR_NAME, RMATTRIBUTE_ATTR_DEFAULTVALUE, RMATTRIBUTE_ATTR_MAPPING, RMATTRIBUTE_ATTR_DISPLAYNAME, RMATTRIBUTE_ATTR_REQUIRED
            }, null,
            "1.2.840.114247.2.3.6");

    /**
     * The only attribute here whose third argument is the bare "cn" instead of a
     * bootStrapAttrPrefix concatenation; it wraps ATTRDEF_TOPNAMER.
     */
    public static final IRMAttribute RMTOPSTRUCTNAMER
            = new BasicRMAttribute(null, "cn",
            "cn", false,
            ATTRDEF_TOPNAMER,
            "RMTopStruct");

    /**
     * Its first argument is "cn" rather than "Name", matching the name of ATTRDEF_TOPNAMER. Its
     * OID ends in 2.3.8, although it is declared before RMREORG, which uses 2.3.7.
     */
    public static final IRMObjectDef RMTOPSTRUCT
            = new BasicRMObjectDef("cn", "RMTopStruct",
            "STRUCTURAL", null, null,
            null, null, new String[]{ "top", bootStrapObjPrefix + "RMTopStruct"}, new IRMAttribute[]{
                RMTOPSTRUCTNAMER
            }, null,
            "1.2.840.114247.2.3.8");


    /**
     * The label "Reorg DN" has a space, while the definition name and the prefixed attribute name
     * ("lwsnrmbootReorgDN") do not.
     */
    public static final IRMAttribute RMREORG_ATTR_REORGDN
            = new BasicRMAttribute(null, "Reorg DN",
            bootStrapAttrPrefix + "ReorgDN", true,
            ATTRDEF_REORGDN, 
            "RMReorg");

	/**
	 * Passes false, unlike RMREORG_ATTR_REORGDN; its label also differs from the label of the
	 * definition it wraps.
	 */
	public static final IRMAttribute RMREORG_ATTR_REORGMODS 
            = new BasicRMAttribute(null, "Mods to make",
            bootStrapAttrPrefix + "ReorgMods", false,
            ATTRDEF_REORGMODS,
            "RMReorg");

    /**
     * Its first argument is "ReorgDN", the name of ATTRDEF_REORGDN, rather than "Name".
     */
    public static final IRMObjectDef RMREORG
            = new BasicRMObjectDef(
              "ReorgDN", "RMReorg",
            "STRUCTURAL", null, null,
            null, null, new String[]{ "top", bootStrapObjPrefix + "RMReorg"}, new IRMAttribute[]{
                RMREORG_ATTR_REORGDN, RMREORG_ATTR_REORGMODS
            }, null,
            "1.2.840.114247.2.3.7");

       /** the attr which gets sequenced
        */
    public static final IRMAttribute SEQUENCE_ATTR_SEQUENCE 
            = new BasicRMAttribute(null, 
            "the sequence field",
            bootStrapAttrPrefix + "sequence", false,
            ATTRDEF_SEQUENCE, 
            "ldapsequence");

    /**
     * Its final argument "ldapsequence" matches SEQUENCE's second argument, as do those of the
     * other two sequencing attributes.
     */
    public static final IRMAttribute SEQUENCE_ATTR_CLASSNAME 
            = new BasicRMAttribute(null, 
            "the FQN of the class to use this node",
            bootStrapAttrPrefix + "classname", false,
            ATTRDEF_CLASSNAME, 
            "ldapsequence");

    /**
     * The last of the three sequencing attributes; all three pass false as their boolean.
     */
    public static final IRMAttribute SEQUENCE_ATTR_LOCK 
            = new BasicRMAttribute(null, 
            "lock for sequence node",
            bootStrapAttrPrefix + "lock", false,
            ATTRDEF_LOCK, 
            "ldapsequence");

    /**
     * The only object definition with null as its first argument and null where the others pass
     * "STRUCTURAL". Its class string "lwsnrmbootldapsequence" also appears in the arrays of
     * RMOBJECTS and RMATTRIBUTES. It must stay above the root metadata constant that lists it.
     */
    public static final IRMObjectDef SEQUENCE
            = new BasicRMObjectDef(
            // No namer
            null, "ldapsequence",
            null, null, null,
            null, null, new String[]{ "top", 
            bootStrapObjPrefix + "ldapsequence"}, new IRMAttribute[]{
            SEQUENCE_ATTR_SEQUENCE,
            SEQUENCE_ATTR_CLASSNAME,
            SEQUENCE_ATTR_LOCK
            }, null,
            "1.2.840.114247.2.3.9");

    /** the LawsonDatamodel metametadata
     */
    public static final IRMMetaData LWSNRMMETA
            = new BasicRMMetaData("8.1.0", "lwsnRMMeta",
            new IRMObjectDef[]{ // the object definitions
                RMATTRIBUTEDEF,
                RMOBJECTDEF,
                RMOBJECTS,
                RMMETADATA,
                RMATTRIBUTES,
                RMATTRIBUTE,
                RMREORG, RMTOPSTRUCT, SEQUENCE
            },
            new IRMAttributeDef[]{ // the attribute definitions
                
                ATTRDEF_NAME,
                ATTRDEF_DEFAULTVALUE,
                ATTRDEF_DISPLAYNAME,
                ATTRDEF_LENGTH,
                ATTRDEF_LISTVALUES,
                ATTRDEF_MULTIVALUE,
                ATTRDEF_OWNER,
                ATTRDEF_DATATYPE,
                ATTRDEF_STRUCTURALOBJECT,
                ATTRDEF_DISPLAYABLE,
                ATTRDEF_RELATEDOBJECT,
                ATTRDEF_KEYFIELD,
                ATTRDEF_DEFAUTPERSISTENCELOCATION,
                ATTRDEF_OBJECTCLASS,
                ATTRDEF_POSTCREATEURI,
                ATTRDEF_PREOBJECTSTOREURI,
                ATTRDEF_SUPERIOR,
                ATTRDEF_REQUIRED,
                ATTRDEF_MAPPING,
                ATTRDEF_PERMISSIONS,
                ATTRDEF_VERSION,
                ATTRDEF_GENOIDARC,
                ATTRDEF_GENPREFIX,
                ATTRDEF_OID, ATTRDEF_REORGDN, ATTRDEF_REORGMODS, ATTRDEF_TOPNAMER, ATTRDEF_SEQUENCE, ATTRDEF_CLASSNAME, ATTRDEF_LOCK, ATTRDEF_EXISTS
            });
        
}
