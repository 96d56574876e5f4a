/*
 * Holds only compile-time constants shared by code that builds and parses request and response
 * strings: attribute keywords, object type codes, separators, configuration keys, event handler
 * return codes and database field names. The class has no methods or state, and callers read the
 * fields directly. Each field is static final and set from a literal, so the Java compiler copies
 * its value into every class that uses it; changing a value here reaches those classes only after
 * they are recompiled. ATTR_DELIM is the single NUL character, written as the octal escape \000,
 * so a keyword value containing NUL could not be told apart from the delimiter by code that splits
 * on it.
 */
package com.lorrovia.lawsec.server.events;

/**
 *	<tt>EventConstants</tt> is a repository of strings used to create and parse
 *  database requests and response strings.
 */

public class EventConstants
{

    public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/server/events/Attic/EventConstants.java,v 1.12.6.1.2.3 2009/02/02 19:23:24 devone Exp $";

	// keywords

	public static final String ATTR_DELIM	= "\000";

	/**
	 * Each value in this group spells its field name without underscores (ACTION_CODE is
	 * "ACTIONCODE"), so a search for the literal text can miss the field name.
	 */
	public static final String ACTION_CODE	= "ACTIONCODE";
	public static final String MODTYPE		= "MODTYPE";
	public static final String MISMATCH		= "MISMATCH";
	public static final String MSGTYPE		= "MSGTYPE";
	public static final String REQTYPE		= "REQTYPE";
	public static final String STATUS		= "STATUS";
	public static final String STATUSMSG	= "STATUSMSG";

	public static final String SECUREDID	= "SECUREDID";
	public static final String PRODLINE		= "PRODLINE";

	public static final String SECCLASS		= "SECCLASS";
	public static final String SECOBJECT	= "SECOBJECT";
	public static final String TOSECCLASS	= "TOSECCLASS";
	public static final String SECCLASSES	= "SECCLASSES";
	public static final String DESC			= "DESC";
	public static final String PARENT		= "PARENT";

	public static final String USER			= "USER";
	public static final String TOUSER		= "TOUSER";
	public static final String GROUP		= "GROUP";
	public static final String ROLE			= "ROLE";

	public static final String TRANSACTION	= "TRANSACTION";

	public static final String TOROLE		= "TOROLE";

	public static final String BASEDON		= "BASEDON";
	public static final String FROMDATE		= "FROMDATE";
	public static final String TODATE		= "TODATE";

	public static final String BASEDONROLE  = "BASEDONROLE";
	public static final String ATTRTYPE     = "ATTRTYPE";
	public static final String ATTRTYPELIST = "ATTRTYPELIST";
	public static final String TOATTRTYPELIST = "TOATTRTYPELIST";

	public static final String VALUETYPE    = "VALUETYPE";

	/**
	 * The same marker in three forms: plain text, wrapped in single quotes as a script string
	 * literal, and as an empty XML element.
	 */
	public static final String DELETED		= "DELETED";
	public static final String JS_DELETED	= "'DELETED'";
	public static final String XML_DELETED	= "<DELETED/>";

	public static final String NO_ACCESS	= "NO_ACCESS";
	public static final String ALL_ACCESS	= "ALL_ACCESS";

	/**
	 * Rule kind names; each value equals its field name exactly.
	 */
	public static final String RULE			= "RULE";
	public static final String ITE_RULE		= "ITE_RULE";
	public static final String OR_RULE		= "OR_RULE";
	public static final String AND_RULE		= "AND_RULE";
	public static final String COND_RULE	= "COND_RULE";
	public static final String TIME_RULE	= "TIME_RULE";

	public static final String ATTRIBUTES	= "ATTRIBUTES";

	public static final String CLEARSVCCACHE	="CLEARSVCCACHE";

	public static final String DETAILS 		= "DETAILS";
	public static final String ALTDETAILS 	= "ALTDETAILS";
	public static final String ELMDETAILS 	= "ELMDETAILS";

	public static final String ATTRNAME		= "ATTRNAME";
	public static final String ATTRLIST		= "ATTRLIST";
	public static final String TOATTRLIST	= "TOATTRLIST";
	public static final String QUALNAME 	= "QUALNAME";

	public static final String OBJNAME		= "OBJNAME";
	public static final String OBJTYPE		= "OBJTYPE";
	public static final String SUBOBJNAME	= "SUBOBJNAME";
	public static final String ALTOBJNAME	= "ALTOBJNAME";
	public static final String ALTOBJTYPE	= "ALTOBJTYPE";

	public static final String ISVALID		= "ISVALID";
	public static final String TEXT			= "TEXT";
	public static final String XMLTEXT		= "XMLTEXT";
	public static final String EXPIRECRIT	= "EXPIRECRIT";
	public static final String MODIFIEDBY	= "MODIFIEDBY";
	public static final String MODIFIEDON	= "MODIFIEDON";
	public static final String CREATEDBY	= "CREATEDBY";
	public static final String INHERITED	= "INHERITED";

	public static final String FUNCNAME		= "FUNCNAME";
	public static final String PGM			= "PGM";
	public static final String TKN			= "TKN";
	public static final String TBL			= "TBL";
	public static final String PRTR			= "PRTR";
	public static final String EXE			= "EXE";
	public static final String QUE			= "QUE";
	public static final String JOBNAME		= "JOBNAME";

	public static final String CATEGORY		= "CATEGORY";

	public static final String TOKEN  = "TOKEN";
	public static final String ELMGRP = "ELMGRP";
	public static final String ELEMENT = "ELEMENT";

	public static final String VERSION	= "VERSION";
	/**
	 * LSVERSION holds a value, while VERSION is a keyword name; because it is a String,
	 * comparisons against it are textual, so use equals rather than numeric ordering.
	 */
	public static final String LSVERSION= "90100";

	public static final String INHFRMROLE	= "INHFRMROLE";
	public static final String INHFROM		= "INHFROM";
	public static final String MODIFIED		= "MODIFIED";

	public static final String APPPROD		= "APPPROD";
	public static final String DEFPROD		= "DEFPROD";
	public static final String RDPROD		= "RDPROD";
	public static final String SECPROD		= "SECPROD";
	public static final String PROFID		= "PROFID";

	// Config files
	public static final String SYSTEMTYPE	= "SYSTEMTYPE";
    /**
     * Keys read from configuration; LSSERVICEPROP differs from the rest, being a properties file
     * name rather than a key.
     */
    public static final String SERVER       = "SERVER";
    public static final String PORT         = "PORT";
    public static final String INSTANCENAME = "INSTANCENAME";
    public static final String LSSERVICEPROP= "lsservice.properties";

	public static final String DATAAREA		= "DATAAREA";
	public static final String PROFIDLIST	= "PROFIDLIST";

	public static final String VRECSIZE		= "VRECSIZE";
	public static final String RECSIZE		= "RECSIZE";
	public static final String NUMRECS		= "NUMRECS";

	public static final String OBJECTNAME   = "OBJECTNAME";
	public static final String MAPTYPE      = "MAPTYPE";
	public static final String TOATTRKEY    = "TOATTRKEY";

	public static final String EFFECTIVE    = "EFFECTIVE";
	public static final String ATTRALIASNAME = "ATTRALIASNAME";
	public static final String SHOWHIDDEN   = "SHOWHIDDEN";
	public static final String RDID			= "RDID";
	public static final String AVAIL		= "AVAIL";
	public static final String CHECK		= "CHECK";
	public static final String VALUE		= "VALUE"; 
    public static final String ALLOW		    = "ALLOW";
    public static final String ON           = "ON";
    public static final String OFF          = "OFF";

	public static final String PROFTYPE     = "PROFTYPE";
	public static final String ADMPROF     = "ADMPROF";
    /**
     * The field name has an underscore but the value does not, so the text INTERNALREQUEST will
     * not be found by searching for the field name.
     */
    public static final String INTERNAL_REQUEST = "INTERNALREQUEST"; 
    public static final String HASIDENTITY = "HASIDENTITY"; 
    public static final String CONNERROR = "CONNERROR";
    /**
     * Field name and value differ completely, so find uses by the field name and the key text by
     * the value "USE_SECURESOCKET".
     */
    public static final String lsUseSSL = "USE_SECURESOCKET";


	// Object Types
	public static final String ATT = "ATT";
	/**
	 * Three-letter object type codes like ATT; lsAdminServiceName below is a service name, not a
	 * type code.
	 */
	public static final String PFL = "PFL";
	public static final String ADM = "ADM";
    public static final String lsAdminServiceName = "LSAdmin";
	public static final String OPTFC = "OPTFC";
    public static final String LEVEL = "LEVEL";
    public static final String ISRMID = "ISRMID";
    public static final String REPORTXML = "REPORTXML";
    public static final String PGMTYPE = "PGMTYPE";

	/**
	 * Contains the regular expression metacharacter *, so quote it, for example with
	 * Pattern.quote, before passing it to a regex method such as String.split.
	 */
	public static final String RULESEP = "#*#";

    /**
     * JSNAMESEP and JSNAMESEPPATTERN must stay in step: the pattern escapes each $ because $ is an
     * end anchor in regular expressions. For example "a$_$b".split(JSNAMESEPPATTERN) gives "a" and
     * "b", while splitting on the unescaped JSNAMESEP would not match the separator text. The ":"
     * separator has no special regex meaning, so its pattern equals the literal.
     */
    public static final String JSNAMESEP = "$_$";
    public static final String JSPARTSEP = ":";
    public static final String JSNAMESEPPATTERN = "\\$_\\$";  // for regular expressions
    public static final String JSQUALNAMESEPPATTERN = ":";  // for regular expressions

    public static final String SECUREDFLDS = "SECUREDFLDS";
    public static final String OPTSECUREDFLDS = "OPTSECUREDFLDS";
    /**
     * Copy-paste outcome codes; as with other constants here, the values drop the underscores of
     * the field names.
     */
    public static final String COPY_PASTE_NOT_ALLOWED = "COPYPASTENOTALLOWED";
    public static final String COPY_PASTE_ALLOWED = "COPYPASTEALLOWED";
    public static final String COPY_PASTE_CHOICE_NO_MATCH = "COPYPASTECHOICENOMATCH";
    public static final String COPY_PASTE_COND_RULE_ERROR = "COPYPASTECONDRULEERROR";
    public static final String UPDATE_COMPLETE = "UPDATECOMPLETE";
    public static final String HASCREDT = "HASCREDT";

    public static final String FORMTOJSMAP = "FORMTOJSMAP";
    public static final String TBLTOJSMAP = "TBLTOJSMAP";
    public static final String DEFAULT_WORLD = "DEFAULT_WORLD";

	// event handler returns
	public static final int EVENT_PROCESSED				= 0;
	/**
	 * The handler return codes are distinct ints from 0 through 6, with EVENT_PROCESSED as 0; a
	 * new code needs an unused value to stay distinguishable from these.
	 */
	public static final int CLOSE_SOURCE				= 1;
	public static final int EVENT_INITIALIZED			= 2;
	public static final int EVENT_ERROR					= 3;
	public static final int CLOSE_SOURCE_AND_HANDLER	= 4;
	public static final int ALREADY_IN_PROGRESS			= 5;
	public static final int MODIFY_IN_PROGRESS			= 6;

    // database stuff
    public static final String ATTRNAMES = "ATTRNAMES";
    public static final String ATTRVALUE = "ATTRVALUE";    
    /**
     * DATA_AREA keeps its underscore in the value, unlike DATAAREA above, so the two are different
     * strings and cannot stand in for each other.
     */
    public static final String DATA_AREA = "DATA_AREA";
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

    /**
     * The two pairs share values: RC_RECORD_FOUND and RC_TRUE are both 1, RC_RECORD_NOT_FOUND and
     * RC_FALSE are both 0. A test against one name therefore also matches the other, so found
     * reads as true and not found as false.
     */
    public static final int RC_RECORD_NOT_FOUND = 0;
    public static final int RC_RECORD_FOUND = 1;
    public static final int RC_TRUE = 1;
    public static final int RC_FALSE = 0;
}
