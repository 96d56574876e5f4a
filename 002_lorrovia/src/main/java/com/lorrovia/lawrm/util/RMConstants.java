/*
 * Holds constants shared across the package, all static: content types and an XML declaration,
 * attribute names, filter operator symbols, object type names, result messages, flag strings,
 * vendor numbers, arc strings, HR file, index and field names, and audit source codes. It has no
 * methods and no instance state, and every field is final except version.
 */
package com.lorrovia.lawrm.util;

/**
* This class contains constants used in this package
*/

public class RMConstants {



    /**
     * A version-control header string, kept as a constant; within this class only version reads
     * it.
     */
    public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawrm/util/Attic/RMConstants.java,v 1.8.6.1 2006/12/19 18:55:12 devuser Exp $";


    /**
     * Not final, so any code can reassign it; it is built once, when the class loads, by putting a
     * colon in front of WhatStr.
     */
    public static String version = ":" + WhatStr;


	/**
	 * constants value integration.
	 */

    public static final String HTML_CONTENT_TYPE = "text/html";

    public static final String XML_CONTENT_TYPE = "text/xml";

    /**
     * The declaration names ISO-8859-1, so any text written after it must really be encoded in
     * that charset, or parsers will misread characters outside ASCII.
     */
    public static final String XML_HEADER =
            "<?xml version=\"1.0\" encoding=\"ISO-8859-1\" ?>";

    public static final String OBJECTCLASS = "OBJECTCLASS";

    /**
     * FORWARD equals ASCEND (1) and BACKWARD equals DESCEND (0), so code that reads these ints
     * cannot tell direction from sort order by value alone.
     */
    public static final int FORWARD = 1;
    public static final int ASCEND = 1;
    public static final int BACKWARD = 0;
    public static final int DESCEND = 0;


    // constants for strings
    public static final String CH_COLON = ":";
    public static final String CH_COMMA = ",";
    public static final String CH_OPEN_PAREN = "(";
    public static final String CH_CLOSE_PAREN = ")";


    /**
     * These attribute names are mixed case and compared as written; ID has the same value as the
     * literal "ID" that MetaDataPoolFactory.validateObject looks up.
     */
    public static final String DATA_SEC_GROUP = "DataSecGroup";
    public static final String DESCRIPTION = "Description";
    public static final String EMAIL = "Email";
    public static final String DISPLAY_NAME = "DisplayName";
    public static final String DST_LST_GROUP = "DstLstGroup";
    public static final String GROUP = "Group";
    public static final String ID = "ID";
    public static final String JOB_Q_GROUP = "JobQGroup";
    public static final String LEGAL_NAME = "LegalName";
    public static final String LOCALE = "Locale";
    public static final String LOCALE1 = "Locale1";
    public static final String LOCALE2 = "Locale2";
    public static final String LOCALE3 = "Locale3";
    public static final String LOCALE4 = "Locale4";
    public static final String OBJECT_ID = "ObjectId";
    public static final String OBJECT_TYPE = "ObjectType";
    public static final String NAME = "Name";
    public static final String FIRST_NAME = "FirstName";
    public static final String LAST_NAME = "LastName";
    public static final String HAS_CHILDREN = "HasChildren";
    public static final String PARENT_NODE = "ParentNode";
    public static final String PRODUCT_LINE = "ProductLine";
    public static final String LINEAGE = "Lineage";
    public static final String PARENT_ROLE = "ParentRole";
    public static final String ROLE = "Role";
    public static final String PRIMARY_STRUCTURE = "PrimaryStructure";

    public static final String PRINTER_GROUP = "PrinterGroup";
    public static final String USER_GROUP = "UserGroup";


    // constants for strings
    public static final String STR_AND="&";
    public static final String STR_OR="|";
    public static final String STR_NOT="!";
    public static final String STR_EQUAL="=";
    public static final String STR_APPROX="~=";
    public static final String STR_GREATER=">=";
    public static final String STR_LESS="<=";
    public static final String STR_PRESENT="=*";
    public static final String STR_ANY="*";
    public static final String STR_UNDERSCORE="_";
    public static final String STR_STATIC="static";
    public static final String STR_COMPANY="COMPANY";
    public static final String STR_EMPLOYEE="EMPLOYEE";


    // object type names
    public static final String PEOPLE_TYPE = "People";
    public static final String STRUCTURE_TYPE = "lwsnRMStructure";
    public static final String STRUCTURE_NODE_TYPE = "lwsnRMStructureNode";
    public static final String RESOURCE_TYPE = "lwsnRMResource";
    public static final String GROUP_TYPE = "lwsnRMGroup";
    public static final String ROLE_TYPE = "lwsnRMRole";
    public static final String TASK_TYPE = "lwsnRMTask";
    // constants for Security
    public static final String DEL_SUCCESS_MSG = "Delete Complete Continue";
    public static final String DEL_FAIL_MSG = "Delete Failed";
    public static final String INQ_SUCCESS_MSG = "Inquire Complete Continue";
    public static final String INQ_FAIL_MSG = "Object Not Found";
    public static final String CHG_SUCCESS_MSG = "Change Complete Continue";
    public static final String CHG_FAIL_MSG = "Change Failed";
    public static final String ADD_SUCCESS_MSG = "Add Complete Continue";
    public static final String ADD_FAIL_MSG = "Add Failed";

    public static final String CUSTOMER_SUPPLIED_ARC =
            "com.lorrovia.lawrm.customer_supplied_arc";

    // Constants for use when figuring out which structures and structure nodes
    // to check for list security
    public static final String CHECK_LS = "CheckLS";
    public static final String NO_STR = "NO";
    public static final String YES_STR = "YES";

    public static final String FALSE_STR = "FALSE";
    public static final String TRUE_STR = "TRUE";


    // Used by SecChecker to get object Type
    public static final String RESOURCE_SEC_TYPE = "Resource";
    public static final String ROLE_SEC_TYPE = "Role";
    public static final String GROUP_SEC_TYPE = "Group";
    public static final String TASK_SEC_TYPE = "Task";
    public static final String STRUCTURE_SEC_TYPE = "Structure";
    public static final String STRUCTURE_NODE_SEC_TYPE = "Structurenode";

    // secd string constant
    public static final String SECD_STR = "*****";

    // these define the vendor numbers that we can map in form the LDAPProtocolTypes
    public static final int LDAP_VND_AD = 0;
    public static final int LDAP_VND_IBM = 1;
    public static final int LDAP_VND_OPENLDAP = 2;
    public static final int LDAP_VND_NOVELL = 3;
    public static final int LDAP_VND_IPLANET = 4;

    // this is the base RM package arc
    public static final String RM_OID_ARC = "1.2.840.114247.2";

    // the default value of env is 4
    public static final String RM_GEN_OID_ARC = "4";

    // this is the base SSO package arc
    public static final String SSO_OID_ARC = "1.2.840.114247.3";

    // this is the base package arc
    public static final String LS_OID_ARC = "1.2.840.114247.4";

    /**
     * HR system code, file, index and field names are used as given; FIELD_SUPER_RPTS_TO has
     * hyphens, so it must be passed as the whole string.
     */
    public static final String SYSTEMCODE_HR = "HR";
    public static final String FILE_EMPLOYEE = "employee";
    public static final String FILE_HRSUPER = "hrsuper";
    public static final String INDEX_EMPSET1 = "EMPSET1";
    public static final String INDEX_HSUSET1 = "HSUSET1";
    public static final String FIELD_CODE = "Code";
    public static final String FIELD_COMPANY = "Company";
    public static final String FIELD_EMPLOYEE = "Employee";
    public static final String FIELD_SUPERVISOR = "Supervisor";
	public static final String FIELD_SUPER_RPTS_TO = "Super-Rpts-To";
	public static final String ADM_TYPE = "ADM";

	/**
	 * Three action names for changes to a resource; their values match their field names.
	 */
	public static final String ADD_RESOURCE = "ADD_RESOURCE";
	public static final String REMOVE_RESOURCE = "REMOVE_RESOURCE";
	public static final String MODIFY_RESOURCE = "MODIFY_RESOURCE";


	/**
	 * Audit source codes; 0 and 1 tell the two audit origins apart, so any new origin needs a
	 * value other than these.
	 */
	public static final int AUDIT_FROM_LSADMIN = 0;
	public static final int AUDIT_FROM_RUNTIME = 1;
}
