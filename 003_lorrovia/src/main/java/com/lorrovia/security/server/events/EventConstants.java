package com.lorrovia.security.server.events;

/**
 * 
 * This is basically a class to hold EVENT tag constants that are
 * used to communicate between client and server and vice versa. All the EVENT
 * tag names are localized in this class, so that they can be modified or
 * new tags added easily.
 * 
 */

public class EventConstants {

	/**
	 * Marker string in the "what" format; no code in these files reads it.
	 */
	public static final String WhatStr = "@(#)$Header$";

	/**
	 * Constant representing the debug mesage
	 */
	public static final String MSG_DEBUG_OUT = "MSG_DEBUG_OUT";

	/**
	 * Delimiter used for separating TOKENS
	 */
	public static final String ATTR_DELIM = "\0";	// NULL separator for client/server

	/**
	 * Constant representing the lcl action code attr
	 */
	public static final String ACTION_CODE = "ACTIONCODE";

	/**
	 * Constant representing the lcl model type attr
	 */
	public static final String MODTYPE = "MODTYPE";

	/**
	 * Constant representing the lcl mismatch attr
	 */
	public static final String MISMATCH = "MISMATCH";

	/**
	 * Constant representing lcl msg type attr
	 */
	public static final String MSGTYPE = "MSGTYPE";

	/**
	 * Constant representing the lcl req type attr
	 */
	public static final String REQTYPE = "REQTYPE";

	/**
	 * Constant representing the lcl status attr
	 */
	public static final String STATUS = "STATUS";

	/**
	 * Constant representing the lcl status msg attr
	 */
	public static final String STATUSMSG = "STATUSMSG";

	/**
	 * Constant representing the secured id token
	 */
	public static final String SECUREDID = "SECUREDID";

	/**
	 * Constant representing the product line token
	 */
	public static final String PRODLINE = "PRODLINE";

	/**
	 * Constant representing the sec class token
	 */
	public static final String SECCLASS = "SECCLASS";

	/**
	 * Constant representing the sec object
	 */
	public static final String SECOBJECT = "SECOBJECT";

	/**
	 * Constant representing the to sec class token
	 */
	public static final String TOSECCLASS = "TOSECCLASS";

	/**
	 * Constant representing the altsecclass list
	 */
	public static final String SECCLASSES = "SECCLASSES";

	/**
	 * Constant representing desc attr
	 */
	public static final String DESC = "DESC";

	/**
	 * Constant representing the parent token
	 */
	public static final String PARENT = "PARENT";

	/**
	 * Constant representing the user oid.
	 */
	public static final String USER = "USER";

	/**
	 * Constant representing the Touser oid.
	 */
	public static final String TOUSER = "TOUSER";

	/**
	 * Constant representing the group oid.
	 */
	public static final String GROUP = "GROUP";

	/**
	 * Constant representing the role oid.
	 */
	public static final String ROLE = "ROLE";

	/**
	 * Constant representing the transaction.
	 */
	public static final String TRANSACTION = "TRANSACTION";

	/**
	 * Constant representing the to_role oid.
	 */
	public static final String TOROLE = "TOROLE";

	/**
	 * Constant representing the based on list
	 */
	public static final String BASEDON = "BASEDON";

	/**
	 * Constant for the from date attribute
	 */
	public static final String FROMDATE = "FROMDATE";

	/**
	 * Constant for the to date attribute
	 */
	public static final String TODATE = "TODATE";

	/**
	 * Constant for the based on role attribute
	 */
	public static final String BASEDONROLE = "BASEDONROLE";

	/**
	 * Constant representing the ATTRTYPE attr
	 */
	public static final String ATTRTYPE = "ATTRTYPE";

	/**
	 * Constant representing the ATTRTYPELIST attr
	 */
	public static final String ATTRTYPELIST = "ATTRTYPELIST";

	/**
	 * Constant representing the TOATTRTYPELIST attr
	 */
	public static final String TOATTRTYPELIST = "TOATTRTYPELIST";

	/**
	 * Constant representing the VALUETYPE attr
	 */
	public static final String VALUETYPE = "VALUETYPE";

	/**
	 * Constant representing the lcl DELETED attr
	 */
	public static final String DELETED = "DELETED";

	/**
	 * JavaScript translation of lcl DELETED attr
	 */
	public static final String JS_DELETED = "'" + DELETED + "'";

	/**
	 * XML translation of lcl DELETED attr
	 */
	public static final String XML_DELETED = "<" + DELETED + "/>";

	/**
	 * Constant representing the lcl PERMISSION attr
	 */
	public static final String NO_ACCESS = "NO_ACCESS";

	/**
	 * Constant representing the lcl PERMISSION attr
	 */
	public static final String ALL_ACCESS = "ALL_ACCESS";

	/**
	 * Constant representing the RULE attr
	 */
	public static final String RULE = "RULE";

	/**
	 * Constant representing the ITE Rule attr
	 */
	public static final String ITE_RULE = "ITE_RULE";

	/**
	 * Constant representing the OR Rule attr
	 */
	public static final String OR_RULE = "OR_RULE";

	/**
	 * Constant representing the AND Rule attr
	 */
	public static final String AND_RULE = "AND_RULE";

	/**
	 * Constant representing the Condition attr
	 */
	public static final String COND_RULE = "COND_RULE";

	/**
	 * Constant representing the Time Rule (expiration) attr
	 */
	public static final String TIME_RULE = "TIME_RULE";

	/**
	 * Constant representing the ATTRIBUTES attr
	 */
	public static final String ATTRIBUTES = "ATTRIBUTES";

	/**
	 * Constant representing the details attr
	 */
	public static final String DETAILS = "DETAILS";

	/**
	 * Constant representing the alt details attr
	 */
	public static final String ALTDETAILS = "ALTDETAILS";

	/**
	 * Constant representing the elmdetails attr
	 */
	public static final String ELMDETAILS = "ELMDETAILS";

	/**
	 * Constant representing the attrname attr
	 */
	public static final String ATTRNAME = "ATTRNAME";

	/**
	 * Constant representing the attr list attr
	 */
	public static final String ATTRLIST = "ATTRLIST";

	/**
	 * Constant representing the toattr list attr
	 */
	public static final String TOATTRLIST = "TOATTRLIST";

	/**
	 * Constant representing the qualname attr
	 */
	public static final String QUALNAME = "QUALNAME";

	/**
	 * Constant representing the name attr
	 */
	public static final String OBJNAME = "OBJNAME";

	/**
	 * Constant representing the obj type token
	 */
	public static final String OBJTYPE = "OBJTYPE";

	/**
	 * Constant representing the Alternative name attr
	 */
	public static final String ALTOBJNAME = "ALTOBJNAME";

	/**
	 * Constant representing the Alternative type token
	 */
	public static final String ALTOBJTYPE = "ALTOBJTYPE";

	/**
	 * Constant representing the validity flag
	 */
	public static final String ISVALID = "ISVALID";

	/**
	 * Constant representing the obj text
	 */
	public static final String TEXT = "TEXT";

	/**
	 * Constant representing the obj XML text
	 */
	public static final String XMLTEXT = "XMLTEXT";

	/**
	 * Constant representing the encodedtext attr
	 */
	public static final String ENCODEDTEXT = "ENCODEDTEXT";

	/**
	 * Constant representing the serialized data
	 */
	public static final String SERIALIZEDDATA = "SERIALIZEDDATA";

	/**
	 * Constant representing the ExpireCrit attr
	 */
	public static final String EXPIRECRIT = "EXPIRECRIT";

	/**
	 * Constant representing the lcl modifedby attr
	 */
	public static final String MODIFIEDBY = "MODIFIEDBY";

	/**
	 * Constant representing the lcl modifiedon attr
	 */
	public static final String MODIFIEDON = "MODIFIEDON";

	/**
	 * Constant representing the createdby attr
	 */
	public static final String CREATEDBY = "CREATEDBY";

	/**
	 * Constant representing the inherited attr
	 */
	public static final String INHERITED = "INHERITED";

	/**
	 * Each tag value is exchanged between client and server. Changing a value breaks requests from
	 * any side still using the old text, so both ends must change together.
	 */
	public static final String FUNCNAME = "FUNCNAME";

	/**
	 * Constant representing the pgm type token
	 */
	public static final String PGM = "PGM";

	/**
	 * Constant representing the token type token
	 */
	public static final String TKN = "TKN";

	/**
	 * Constant representing the tbl type token
	 */
	public static final String TBL = "TBL";

	/**
	 * Constant representing the prt type token
	 */
	public static final String PRTR = "PRTR";

	/**
	 * Constant representing the exe type token
	 */
	public static final String EXE = "EXE";

	/**
	 * Constant representing the queue security class
	 */
	public static final String QUE = "QUE";

	/**
	 * Constant representing the category of the return code
	 */
	public static final String CATEGORY = "CATEGORY";

	/**
	 * Constant representing the token MsgAttr
	 */
	public static final String TOKEN = "TOKEN";

	/**
	 * Constant representing the proto version token MsgAttr
	 */
	public static final String PROTO_VERSION = "PROTO_VERSION";

	/**
	 * Constant for inherited from role in policyInquiry
	 */
	public static final String INHFRMROLE = "INHFRMROLE";

	/**
	 * Constant for inherited from Object in policyInquiry
	 */
	public static final String INHFROM = "INHFROM";

	/**
	 * Constant representing modified info
	 */
	public static final String MODIFIED = "MODIFIED";

	/**
	 * Constant representing app prod list
	 */
	public static final String APPPROD = "APPPROD";

	/**
	 * Constant representing the def prod list
	 */
	public static final String DEFPROD = "DEFPROD";

	/**
	 * Constant representing the rd prod list
	 */
	public static final String RDPROD = "RDPROD";

	/**
	 * Constant representing the sec prod list
	 */
	public static final String SECPROD = "SECPROD";

	/**
	 * Constant representing the profid list
	 */
	public static final String PROFID = "PROFID";

	/**
	 * Constant representing the systemtype list
	 */
	public static final String SYSTEMTYPE = "SYSTEMTYPE";

	/**
	 * Constant representing the dataarea list
	 */
	public static final String DATAAREA = "DATAAREA";

	/**
	 * Constant representing profid list in the reply.
	 */
	public static final String PROFIDLIST = "PROFIDLIST";

	/**
	 * Constant representing vrec size in the reply.
	 */
	public static final String VRECSIZE = "VRECSIZE";

	/**
	 * Constant representing rec size in the reply.
	 */
	public static final String RECSIZE = "RECSIZE";

	/**
	 * Constant representing num records in the reply.
	 */
	public static final String NUMRECS = "NUMRECS";

	/**
	 * Constant representing object name in the reply.
	 */
	public static final String OBJECTNAME = "OBJECTNAME";

	/**
	 * Constant representing map type
	 */
	public static final String MAPTYPE = "MAPTYPE";

	/**
	 * Constant representing the toattr keyfield
	 */
	public static final String TOATTRKEY = "TOATTRKEY";

	/**
	 * Constant representing whether permission is effective
	 */
	public static final String EFFECTIVE = "EFFECTIVE";

	/**
	 * Constant representing the alternative attr name
	 */
	public static final String ATTRALIASNAME = "ATTRALIASNAME";

	/**
	 * Constant representing option to show includedin objects in policy inquiry
	 */
	public static final String SHOWHIDDEN = "SHOWHIDDEN";

	/**
	 * Constant representing rdid attr
	 */
	public static final String RDID = "RDID";

	/**
	 * Constant representing available attr of permission
	 */
	public static final String AVAIL = "AVAIL";

	/**
	 * Constant representing check attr of permission
	 */
	public static final String CHECK = "CHECK";

	/**
	 * Constant representing value attr of permission
	 */
	public static final String VALUE = "VALUE";

	/**
	 * Constant representing allow attr of policy
	 */
	public static final String ALLOW = "ALLOW";

	/**
	 * Constant representing on attr of policy
	 */
	public static final String ON = "ON";

	/**
	 * Constant representing off attr of policy
	 */
	public static final String OFF = "OFF";

	/**
	 * Constant representing the profile type
	 */
	public static final String PROFTYPE = "PROFTYPE";

	/**
	 * Constant representing if the profile is admin
	 */
	public static final String ADMPROF = "ADMPROF";

	/**
	 * Constant representing internal request parameter (true or false)
	 */
	public static final String INTERNAL_REQUEST = "INTERNALREQUEST";
	/**
	 * Tag values must not contain ATTR_DELIM ("\0"), because tokens are split on it. A tag holding
	 * that character would be read as two tokens.
	 */
	public static final String HASIDENTITY = "HASIDENTITY";
	public static final String CONNERROR = "CONNERROR";	
	/**
	 * The field name and the text sent differ. The value "USE_SECURESOCKET" is what travels, so
	 * renaming the field is harmless but changing the string is not.
	 */
	public static final String lsUseSSL = "USE_SECURESOCKET";

	/**
	 * Constant representing commitable security class
	 */
	public static final String ATT = "ATT";

	/**
	 * Constant representing commitable security class
	 */
	public static final String PFL = "PFL";

	/**
	 * Constant representing commitable security class
	 */
	public static final String ADM = "ADM";

	/**
	 * Unlike the upper-case tags around it, this value is mixed case. Keep the exact spelling if
	 * it is compared by string.
	 */
	public static final String lsAdminServiceName = "LSAdmin";

	public static final String OPTFC = "OPTFC";

	public static final String LEVEL = "LEVEL";

	public static final String PGMTYPE = "PGMTYPE";

	/**
	 * Constant representing the rule separator
	 */
	public static final String RULESEP = "#*#";

	/**
	 * Constant representing the JavaScript name separator
	 */
	public static final String JSNAMESEP = "$_$";

	/**
	 * Same text as JSQUALNAMESEPPATTERN. ':' has no special meaning in a regular expression, so
	 * the plain and pattern forms are identical.
	 */
	public static final String JSPARTSEP = ":";

	/**
	 * Regex form of JSNAMESEP, used wherever a pattern is expected (for example String.split). '$'
	 * is an end anchor in a regex, so each one is escaped; "a$_$b".split(JSNAMESEPPATTERN) gives
	 * ["a", "b"]. Keep it in step with JSNAMESEP.
	 */
	public static final String JSNAMESEPPATTERN = "\\$_\\$";

	/**
	 * Plain ':' also works as a pattern, since the colon needs no escaping.
	 */
	public static final String JSQUALNAMESEPPATTERN = ":";

	public static final String SECUREDFLDS = "SECUREDFLDS";

	public static final String OPTSECUREDFLDS = "OPTSECUREDFLDS";
	
	public static final String ELMGRP = "ELMGRP";

	/**
	 * The field names use underscores but the values do not ("COPYPASTENOTALLOWED"). The values
	 * are what go over the wire.
	 */
	public static final String COPY_PASTE_NOT_ALLOWED = "COPYPASTENOTALLOWED";
	
	public static final String COPY_PASTE_ALLOWED = "COPYPASTEALLOWED";
	
	public static final String COPY_PASTE_CHOICE_NO_MATCH = "COPYPASTECHOICENOMATCH";
	
	public static final String UPDATE_COMPLETE = "UPDATECOMPLETE";
	
	public static final String HASCREDT = "HASCREDT";
	
	public static final String FORMTOJSMAP = "FORMTOJSMAP";
	
	public static final String TBLTOJSMAP = "TBLTOJSMAP";
	
	public static final String DEFAULT_WORLD = "DEFAULT_WORLD";
	
	/**
	 * Event result codes returned by process(). The shown events return only EVENT_PROCESSED or
	 * EVENT_ERROR. Callers compare these by number, so the values 0 to 6 must stay distinct and
	 * unchanged.
	 */
	public static final int EVENT_PROCESSED = 0;
	
	public static final int CLOSE_SOURCE = 1;
	
	public static final int EVENT_INITIALIZED = 2;
	
	/**
	 * Returned by process() after an error reply has been written with status 1.
	 */
	public static final int EVENT_ERROR = 3;
	
	public static final int CLOSE_SOURCE_AND_HANDLER = 4;
	
	public static final int ALREADY_IN_PROGRESS = 5;
	
	public static final int MODIFY_IN_PROGRESS = 6;
	
	// *******************************************************
	// CONSTANTS FOR COMMON INTERFACE.
	// *******************************************************
	/**
	 * Constant representing attribute names
	 */
	public static final String ATTRNAMES = "ATTRNAMES";

	public static final String ATTRVALUE = "ATTRVALUE";

	/**
	 * Distinct from DATAAREA ("DATAAREA"). The two spellings are separate tags and cannot be
	 * merged without breaking one of the exchanges.
	 */
	public static final String DATA_AREA = "DATA_AREA";

	/**
	 * Distinct from GROUP; this tag is sent as "GROUP_ID".
	 */
	public static final String GROUP_ID = "GROUP_ID";

	public static final String ID = "ID";

	public static final String KEYFIELDS = "KEYFIELDS";

	public static final String KEYVALUES = "KEYVALUES";

	public static final String LIST = "LIST";

	public static final String MACHINE = "MACHINE";

	public static final String NLISTS = "NLISTS";

	public static final String RETURN_CODE = "RETURN_CODE";

	public static final String STRUCT_ID = "STRUCT_ID";

	public static final String SUBORD_ID = "SUBORD_ID";

	public static final String SUPER_ID = "SUPER_ID";
	
	public static final String NODE_ID = "NODE_ID";
	
	public static final String SUP_NODE_ID = "SUP_NODE_ID";

	// Return code values.
	/**
	 * Return code that is returned by high level methods like existsRecord
	 */
	public static final int RC_RECORD_NOT_FOUND = 0;

	/**
	 * Return code that is returned by high level methods like existsRecord
	 */
	public static final int RC_RECORD_FOUND = 1;

	/**
	 * Same number as RC_RECORD_FOUND. A check against either constant gives the same result.
	 */
	public static final int RC_TRUE = 1;

	/**
	 * Same number as RC_RECORD_NOT_FOUND.
	 */
	public static final int RC_FALSE = 0;

	// *******************************************************
	// Constant representing the different login schemes
	// *******************************************************
	public static final String LOGINSCHEME = "LOGINSCHEME";

	/**
	 * Constant representing the protovers attr
	 */
	public static final String PROTO_VERSION_1 = "1";

	/**
	 * PROTO_VERSION_1 and PROTO_VERSION_2 are version values ("1", "2"), not tag names like
	 * PROTO_VERSION.
	 */
	public static final String PROTO_VERSION_2 = "2";	
}
