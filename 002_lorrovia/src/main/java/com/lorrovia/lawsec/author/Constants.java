/*
 * Collects the string, number and object constants shared across the security code, plus a few
 * lookups built over them. getValTypeStr and getValTypeFromStr translate between the numeric value
 * types and their names. Three HashMaps turn object type codes into type names, or names back into
 * codes. Each is filled from a private two-column array on its first lookup and reused afterwards.
 * getERPTypeList and getADMTypeList hand out name-to-code arrays, and getADMTypeList picks between
 * two of them by asking Util whether an ERP system type is installed.
 */
package com.lorrovia.lawsec.author;

import com.lorrovia.lawsec.RulesEngine.SecurableAllAccess;
import com.lorrovia.lawsec.RulesEngine.SecurableDeleted;
import com.lorrovia.lawsec.RulesEngine.SecurableNoAccess;
import com.lorrovia.lawsec.api.SecurableObjectMapping;
import com.lorrovia.lawsec.author.mgr.LawsecMgrException;
import com.lorrovia.lawsec.util.LocalizedException;
import com.lorrovia.lawsec.util.Util;

import java.util.HashMap;

/*
 * CLASSNAME: Constants
 * 
 * GENERAL DESCRIPTION: This contains all the constants used in the LawSecurity
 * package.
 */

public class Constants extends SecurableObjectMapping {
	public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/author/Attic/Constants.java,v 1.12.6.1.2.6 2009/02/04 19:02:15 devuser Exp $";
	
	// Defines a debug output message id
	public static final String MSG_DEBUG_OUT = "MSG_DEBUG_OUT";

	// All the common identifiers used
    public static final String WEB_ID = "webId";
    public static final String RD_ID = "rdId";
    public static final String EMP_NBR = "empNbr";
    public static final String COMPANY = "company";
    
    public static final String ROLES = "roles";
    public static final String USER = "user";
    public static final String RUNTIME = "runtime";
    
    public static final String RESOURCE = "Resource";
    public static final String SYSTEM_CODE = "SystemCode";
    
	// Some important constants
	public static final String BLANK_USER = "BLANK_USER";
	public static final String BLANK_GROUP = "BLANK_GROUP";
	public static final String BLANK_ROLE = "BLANK_ROLE";
	public static final String BLANK_SECCLASS = "BLANK_SECCLASS";
	/**
	 * For these four keys the stored text differs from the field name (USRSECOVROBJKEY holds
	 * USRSECOVRXMLTEXT), so anything matching stored data must use the value, not the field name.
	 */
	public static final String USRSECOVROBJKEY = "USRSECOVRXMLTEXT";
	public static final String ROLEATTROBJKEY = "ROLEATTRXMLTEXT";
	public static final String SECCLSRUOBJKEY = "SECCLASSRUXMLTEXT";
	public static final String USRROLEOVROBJKEY = "USRROLEOVRXMLTEXT";
	public static final String LONG_TEXT = "LONG_TEXT";

	// The long text requires a length
	public static final int MAX_RULE_LEN = 400;
	/**
	 * Held as a char rather than a String, so it fits indexOf or charAt comparisons directly but
	 * needs String.valueOf where a String is expected.
	 */
	public static final char TYPE_SEPERATOR = ';';

	// Value types
	public static final int TYPE_UNKNOWN = -1;
	/**
	 * Codes run from 0 to 12, with -1 as the unknown marker. Only eleven of them have a name in
	 * getValTypeStr and getValTypeFromStr, because TYPE_OR_RULE (6) and TYPE_AND_RULE (7) have no
	 * case in either method.
	 */
	public static final int TYPE_TEXT = 0;
	public static final int TYPE_ROLE = 1;
	public static final int TYPE_SECCLASS = 2;
	public static final int TYPE_USERROLE = 3;
	public static final int TYPE_USRRLSECCL = 4;
	public static final int TYPE_RULE = 5;
	public static final int TYPE_OR_RULE = 6;
	public static final int TYPE_AND_RULE = 7;
	public static final int TYPE_DELETED = 8;
	public static final int TYPE_COND_RULE = 9;
	public static final int TYPE_ALL_ACCESS = 10;
	public static final int TYPE_NO_ACCESS = 11;
	public static final int TYPE_TIME_RULE = 12;


	// Convert the numeric type to string
	public static String getValTypeStr(int valueType) {
		// Every branch, the default included, assigns tStr, so the variable is definitely assigned
		// at the single return.
		String tStr;

		// Example: 9 gives COND_RULE, while 6, 7, -1 or any number outside 0 to 12 fall to the
		// default and give UNKNOWN_TYPE, which getValTypeFromStr then rejects.
		switch (valueType) {
		case TYPE_TEXT:
			tStr = "TEXT";
			break;

		case TYPE_ROLE:
			tStr = "ROLE";
			break;

		case TYPE_SECCLASS:
			tStr = "SECCLASS";
			break;

		case TYPE_USERROLE:
			tStr = "USERROLE";
			break;

		case TYPE_USRRLSECCL:
			tStr = "USRRLSECCL";
			break;

		case TYPE_RULE:
			tStr = "RULE";
			break;

		// The names produced for DELETED, ALL_ACCESS and NO_ACCESS are the same text as the
		// message constants of those names declared further down.
		case TYPE_DELETED:
			tStr = "DELETED";
			break;

		case TYPE_COND_RULE:
			tStr = "COND_RULE";
			break;

		case TYPE_ALL_ACCESS:
			tStr = "ALL_ACCESS";
			break;

		case TYPE_NO_ACCESS:
			tStr = "NO_ACCESS";
			break;
			
		case TYPE_TIME_RULE:
			tStr = "TIME_RULE";
			break;

		default:
			tStr = "UNKNOWN_TYPE";
			break;
		}

		return tStr;
	}

	// Convert value type string to number
	public static int getValTypeFromStr(String lValType) throws LawsecMgrException {
		// A null name is rejected with the BAD_VALUE_TYPE code before any comparison, since
		// calling equalsIgnoreCase on null would throw a NullPointerException instead.
		if (lValType == null) {
			throw new LawsecMgrException(LawsecMgrException.BAD_VALUE_TYPE, new String[] { "(lValType=null)" });
		}

		// Matching ignores case, so "rule" and "Rule" both return TYPE_RULE (5). Each name
		// accepted here is exactly what getValTypeStr produces for that code, so all eleven named
		// codes survive a round trip through both methods.
		if (lValType.equalsIgnoreCase("TEXT")) {
			return TYPE_TEXT;
		} else if (lValType.equalsIgnoreCase("ROLE")) {
			return TYPE_ROLE;
		} else if (lValType.equalsIgnoreCase("SECCLASS")) {
			return TYPE_SECCLASS;
		} else if (lValType.equalsIgnoreCase("USERROLE")) {
			return TYPE_USERROLE;
		} else if (lValType.equalsIgnoreCase("USRRLSECCL")) {
			return TYPE_USRRLSECCL;
		} else if (lValType.equalsIgnoreCase("RULE")) {
			return TYPE_RULE;
		} else if (lValType.equalsIgnoreCase("DELETED")) {
			return TYPE_DELETED;
		} else if (lValType.equalsIgnoreCase("ALL_ACCESS")) {
			return TYPE_ALL_ACCESS;
		} else if (lValType.equalsIgnoreCase("NO_ACCESS")) {
			return TYPE_NO_ACCESS;
		} else if (lValType.equalsIgnoreCase("COND_RULE")) {
			return TYPE_COND_RULE;
		} else if (lValType.equalsIgnoreCase("TIME_RULE")) {
			return TYPE_TIME_RULE;
		}

		// Reached for any other text, including OR_RULE, AND_RULE and UNKNOWN_TYPE, with the
		// rejected value embedded in the message argument as (lValType=...).
		throw new LawsecMgrException(LawsecMgrException.BAD_VALUE_TYPE, new String[] { "(lValType=" + lValType + ")" });
	}
	
	// Shared special values
	public final static SecurableDeleted DELETED_VALUE 		= new SecurableDeleted();
	/**
	 * These three markers are single instances created once during class initialisation and shared
	 * by every user of Constants.
	 */
	public final static SecurableAllAccess ALL_ACCESS_VALUE = new SecurableAllAccess();
	public final static SecurableNoAccess NO_ACCESS_VALUE 	= new SecurableNoAccess();

	// Attribute delimiter
	public final static String ATTR_DELIM = "\0";

	// ------------------------- Message attribute names
	public static final String MSGTYPE = "MSGTYPE";
	public static final String REQTYPE = "REQTYPE";
	public static final String STATUS = "STATUS";
	public static final String STATUSMSG = "STATUSMSG";
	public static final String SECUREDID = "SECUREDID";
	public static final String PRODLINE = "PRODLINE";
	public static final String SECCLASS = "SECCLASS";
	public static final String SECCLASSES = "SECCLASSES";
	public static final String DESC = "DESC";
	public static final String PARENT = "PARENT";
	public static final String GROUP = "GROUP";
	public static final String ROLE = "ROLE";
	public static final String BASEDON = "BASEDON";
	public static final String BASEDONROLE = "BASEDONROLE";
	public static final String ATTRTYPE = "ATTRTYPE";
	public static final String ATTRTYPELIST = "ATTRTYPELIST";
	public static final String VALUETYPE = "VALUETYPE";
	public static final String DELETED = "DELETED";
	/**
	 * Both are built from DELETED at compile time: JS_DELETED is DELETED wrapped in single quotes,
	 * and XML_DELETED is the empty element <DELETED/>.
	 */
	public static final String JS_DELETED = "'" + DELETED + "'";
	public static final String XML_DELETED = "<" + DELETED + "/>";
	public static final String PROCESS_RULES = "PROCESS_RULES";
	public static final String NO_ACCESS = "NO_ACCESS";
	public static final String ALL_ACCESS = "ALL_ACCESS";
	public static final String ACCESS_UNDEFINED = "ACCESS_UNDEFINED";
	public static final String ACCESS_DEFINED = "ACCESS_DEFINED";
	public static final String RULE = "RULE";
	public static final String ITE_RULE = "ITE_RULE";
	public static final String OR_RULE = "OR_RULE";
	public static final String AND_RULE = "AND_RULE";
	public static final String COND_RULE = "COND_RULE";
	public static final String TIME_RULE = "TIME_RULE";
	public static final String ATTRIBUTES = "ATTRIBUTES";
	
	public static final String DETAILS = "DETAILS";
	public static final String ELMDETAILS = "ELMDETAILS";
	public static final String ATTRNAME = "ATTRNAME";
	public static final String ATTRLIST = "ATTRLIST";
	public static final String QUALNAME = "QUALNAME";
	public static final String OBJNAME = "OBJNAME";
	public static final String OBJTYPE = "OBJTYPE";
	public static final String ISVALID = "ISVALID";
	public static final String TEXT = "TEXT";
	public static final String EXPIRECRIT = "EXPIRECRIT";
	public static final String MODIFIEDBY = "MODIFIEDBY";
	public static final String MODIFIEDON = "MODIFIEDON";
	public static final String CREATEDBY = "CREATEDBY";
	public static final String INHERITED = "INHERITED";
	public static final String INHFRMROLE = "INHFRMROLE";
	public static final String INHFROM = "INHFROM";
	public static final String MODIFIED = "MODIFIED";
	public static final String APPPROD = "APPPROD";
	public static final String DEFPROD = "DEFPROD";
	public static final String RDPROD = "RDPROD";
	public static final String SECPROD = "SECPROD";
	public static final String PROFID = "PROFID";
	public static final String PROFIDLIST = "PROFIDLIST";
	public static final String VRECSIZE = "VRECSIZE";
	public static final String RECSIZE = "RECSIZE";
	public static final String NUMRECS = "NUMRECS";
    public static final String OBJECTNAME  = "OBJECTNAME";
    public static final String MAPTYPE  = "MAPTYPE";
    public static final String TOATTRKEY  = "TOATTRKEY";
    public static final String EFFECTIVE  = "EFFECTIVE";
    public static final String ATTRALIASNAME  = "ATTRALIASNAME";
	public static final String SHOWHIDDEN  = "SHOWHIDDEN";
	public static final String AVAIL  = "AVAIL";
	public static final String CHECK  = "CHECK";
	public static final String VALUE  = "VALUE";
	public static final String ALLOW  = "ALLOW";
	public static final String ON  = "ON";
	public static final String OFF  = "OFF";
	public static final String PROFTYPE  = "PROFTYPE";
	public static final String ADMPROF  = "ADMPROF";
	public static final String ONLINE  = "ONLINE";
	public static final String BATCH  = "BATCH";
	public static final String UNKNOWN_TYPE  = "UNKNOWN_TYPE";
	/**
	 * Unlike the other message constants, these two are readable phrases containing spaces rather
	 * than single upper-case tokens.
	 */
	public static final String NO_ERRORS  = "NO ERRORS ENCOUNTERED";
	public static final String ERROR  = "ERROR ENCOUNTERED";
	public static final String TAG_ROOTDN = "ROOTDN";

	// ----------------------- Serialization Constants:
	public static final String objectClass = "objectClass";
	/**
	 * objectClass and cn are the standard LDAP attribute names for an entry's object classes and
	 * its common name.
	 */
	public static final String cn = "cn";
	public static final String lwsnLSContainer = "lwsnLSContainer";
	
	// Parent RDN
	public static final String LSPARENTRDN = "o=lwsnSecData";

	// Storage Classes (Object classes for sub-directories):
	public static final String lwsnSecData = "lwsnSecData";
	/**
	 * Like LSPARENTRDN above, this is written in attribute=value form with o as the attribute, and
	 * lwsnSecData on the previous line is exactly the value part of LSPARENTRDN.
	 */
	public static final String lwsnRMMetaRoot = "o=lwsnRMMetaRoot";

	// Attributes
	public static final String lwsnLSDescription = "lwsnLSDescription";
	/**
	 * From here on, the storage attribute names carry the lwsnLS prefix. The exceptions are
	 * description, SecurableObjects, lswsnLSRoleName, OPTFC, LEVEL and PGMTYPE, and their spelling
	 * must be matched exactly as written.
	 */
	public static final String lwsnLSProfile = "lwsnLSProfile";
	public static final String lwsnLSProfId = "lwsnLSProfId";
	public static final String description = "description";
	public static final String lwsnLSADMProfile = "lwsnLSADMProfile";
	public static final String lwsnLSProfileName = "lwsnLSProfileName";
	public static final String lwsnLSDefProd = "lwsnLSDefProd";
	public static final String lwsnLSRMProd = "lwsnLSRMProd";
	public static final String lwsnLSSecProd = "lwsnLSSecProd";
	public static final String lwsnLSProfType = "lwsnLSProfType";
	public static final String lwsnLSModifiedBy = "lwsnLSModifiedBy";
	public static final String lwsnLSModifiedOn = "lwsnLSModifiedOn";
	public static final String lwsnLSCreatedBy = "lwsnLSCreatedBy";
	public static final String lwsnLSCreatedOn = "lwsnLSCreatedOn";
	public static final String lwsnLSSystemType = "lwsnLSSystemType";
	public static final String lwsnLSSecClass = "lwsnLSSecClass";
	public static final String lwsnLSSecClassName = "lwsnLSSecClassName";
	public static final String lwsnLSParentClsName = "lwsnLSParentClsName";
	public static final String SecurableObjects = "SecurableObjects";
	public static final String lwsnLSRule = "lwsnLSRule";
	public static final String lwsnLSRuleDn = "lwsnLSRuleDn";
	public static final String lwsnLSRuleId = "lwsnLSRuleId";
	public static final String lwsnLSSecObjName = "lwsnLSSecObjName";
	public static final String lwsnLSFqName = "lwsnLSFqName";
	public static final String lwsnLSObjType = "lwsnLSObjType";
	public static final String lwsnLSSuname = "lwsnLSSuname";
	public static final String lwsnLSCtntDepend = "lwsnLSCtntDepend";
	public static final String lwsnLSExpireCrit = "lwsnLSExpireCrit";
	public static final String lwsnLSGFuncDepend = "lwsnLSGFuncDepend";
	public static final String lwsnLSObjDepend = "lwsnLSObjDepend";
	public static final String lwsnLSOFuncDepend = "lwsnLSOFuncDepend";
	public static final String lwsnLSOptimizer = "lwsnLSOptimizer";
	public static final String lwsnLSPredections = "lwsnLSPredections";
	public static final String lwsnLSRuleCount = "lwsnLSRuleCount";
	public static final String lwsnLSRuleText = "lwsnLSRuleText";
	public static final String lwsnLSRuleType = "lwsnLSRuleType";
	public static final String lwsnLSValueName = "lwsnLSValueName";
	public static final String lwsnLSXMLText = "lwsnLSXMLText";
	public static final String lwsnLSElmGrp = "lwsnLSElmGrp";
	public static final String lwsnLSElmGrpName = "lwsnLSElmGrpName";
	public static final String lwsnLSElement = "lwsnLSElement";
	public static final String lwsnLSElementName = "lwsnLSElementName";
	public static final String lwsnLSElementPos = "lwsnLSElementPos";
	public static final String lwsnLSSecAssign = "lwsnLSSecAssign";
	public static final String lwsnLSList = "lwsnLSList";
	public static final String lswsnLSRoleName = "lswsnLSRoleName";
	public static final String lwsnLSSecClassDn = "lwsnLSSecClassDn";
	public static final String lwsnLSProdProf = "lwsnLSProdProf";
	public static final String lwsnLSDataSrcName = "lwsnLSDataSrcName";
	public static final String lwsnLSConfig = "lwsnLSConfig";
	public static final String OPTFC = "OPTFC";
	public static final String LEVEL = "LEVEL";
	public static final String PGMTYPE = "PGMTYPE";
	
	// -------------------------- Separators
	public static final String RULESEP = "#*#";
	public static final String JSNAMESEP = "$_$";
	public static final String JSPARTSEP = ":";
	public static final String ATTRDPDSEP = ",";
	/**
	 * This is the regex form of JSNAMESEP, with each $ escaped because java.util.regex treats a
	 * bare $ as an end-of-input anchor. For example, "a$_$b".split(JSNAMESEPPATTERN) gives a and
	 * b, while splitting on JSNAMESEP matches nothing and returns the whole string.
	 */
	public static final String JSNAMESEPPATTERN = "\\$_\\$";
	// These are fields that are being checked during updates/validates
	public static final String SECUREDFLDS = "SECUREDFLDS";
	public static final String OPTSECUREDFLDS = "OPTSECUREDFLDS";
	public static final String DEFAULT_WORLD = "DEFAULT_WORLD";


	// --------------------- Security Response
	public static final int CHECK_SECURITY = 0x0001;
	public static final int SKIP_ALL_BELOW = 0x0002;
	/**
	 * These are distinct codes, not independent bit flags: SKIP_CURRENT (0x0003) equals
	 * CHECK_SECURITY | SKIP_ALL_BELOW (0x0001 | 0x0002). A response must therefore be compared
	 * with == rather than tested by masking.
	 */
	public static final int SKIP_CURRENT = 0x0003;

	// ---------------------- Object Types
	public static String getTopLevelObjectType(String type) {
	        // On the first call the map is built from topLevelObjTypeList, keyed on the code in
	        // column 0 with the upper-cased name from column 1 as the value; later calls only look
	        // up. Example: FLD gives FORM_UI and DIRECTORY gives DIRECTORY. A code missing from
	        // the table, or null, returns null.
	        if (_objTypeList == null) {                
		     _objTypeList = new HashMap(topLevelObjTypeList.length);
		     for(int i = 0; i < topLevelObjTypeList.length; i++) {
		        // Every code appears once in topLevelObjTypeList, so no put overwrites an earlier
		        // entry, and several codes may share one name, as the six form parts share
		        // FORM_UI.
		        _objTypeList.put(topLevelObjTypeList[i][0], topLevelObjTypeList[i][1].toUpperCase());
		     }
		}
		return (String)_objTypeList.get(type);
	}
	
	// Maps an LS security object type code to its object type name
	public static String getLSObjectType(String type) {
		// This builds its map in the same lazy way, but from lsObjTypeList. That table maps TKN,
		// FLD, TAB, DTL, DFL and HDN to FORM instead of FORM_UI, and it has no DIRECTORY, FILE,
		// LINST or LICTR entry, so those four return null here.
		if (_lsObjTypeMap == null) {
			_lsObjTypeMap = new HashMap(lsObjTypeList.length);
			for (int i = 0; i < lsObjTypeList.length; i++) {
				_lsObjTypeMap.put(lsObjTypeList[i][0], lsObjTypeList[i][1].toUpperCase());
			}
		}
		return (String) _lsObjTypeMap.get(type);

	}

	/**
	 * This works in the opposite direction to the two methods above: keys are type names and
	 * values are codes. So FORM gives TKN (not FRM) and RMOBJECT gives RMO, while a name absent
	 * from scopeObjTypeList, such as FORM_UI or FILE, returns null.
	 */
	public static String getScopeObjectType(String type) { 
		if (_scopeObjTypeList == null) {                
			_scopeObjTypeList = new HashMap(scopeObjTypeList.length);
			for(int i = 0; i < scopeObjTypeList.length; i++) {
				_scopeObjTypeList.put(scopeObjTypeList[i][0], scopeObjTypeList[i][1].toUpperCase());
			}
		}
		return (String)_scopeObjTypeList.get(type); 
	}

	/**
	 * Returns the private array itself rather than a copy, so every caller shares one instance and
	 * any change made to it is seen by all later callers.
	 */
	public static String[][] getERPTypeList() {
		return _secERPTypeList;
	}
	
	// A shorter list is used when no ERP system type is installed
	public static String[][] getADMTypeList() throws LocalizedException {
		// Util is consulted on every call, and this method keeps no result of its own. A
		// LocalizedException from the check propagates unchanged. An installed ERP type yields the
		// 16-pair list; otherwise the 10-pair list is returned.
		if (Util.isERPSystemTypeInstalled()) {
			return _secADMTypeList;
		}
		else {
			return _secADMTypeListLSStandalone;
		}
	}
	
	
	// Internal reference to object type entries...
	private static HashMap _objTypeList = null;
	/**
	 * All three start null so each getter knows to build its map on first use. Within this class a
	 * map is only assigned while still null, so once built it is never replaced.
	 */
	private static HashMap _lsObjTypeMap = null;
	private static HashMap _scopeObjTypeList = null;

	// *****************************************************************
	// --------------- Object Types (security objects later) -----------
	// *****************************************************************
	public static final String CAT = "CAT";
	public static final String PGM = "PGM";
	public static final String TKN = "TKN";
	public static final String FRM = "FRM";
	public static final String TAB = "TAB";
	public static final String FLD = "FLD";
	public static final String ELM = "ELM";
	public static final String ELG = "ELG";
	public static final String TBL = "TBL";
	public static final String RPT = "RPT";
	public static final String RGRP = "RGRP";
	public static final String RFLD = "RFLD";
	public static final String TFL = "TFL";
	public static final String DTL = "DTL";
	public static final String DFL = "DFL";
	public static final String HDN = "HDN";
	public static final String SCL = "SCL";
	public static final String PDL = "PDL";
	public static final String PFL = "PFL";
	public static final String EXE = "EXE";
	public static final String TYP = "TYP";
	public static final String SRV = "SRV";
	public static final String ROL = "ROL";
	public static final String GRP = "GRP";
	public static final String TFG = "TFG";
	public static final String PRT = "PRT";
	public static final String FCP = "FCP";
	public static final String RMO = "RMO";
	public static final String RMA = "RMA";
	public static final String QUE = "QUE";
	public static final String USR = "USR";
	public static final String ENV = "ENV";
	/**
	 * DIR and FIL hold whole words rather than short codes, and topLevelObjTypeList pairs each
	 * with itself, so getTopLevelObjectType("FILE") returns FILE.
	 */
	public static final String DIR = "DIRECTORY";
	public static final String FIL = "FILE";
	public static final String LINST = "LINST";
	public static final String LICTR = "LICTR";

	// -------------------------- Object type code to top-level object type
	private static final String[][] topLevelObjTypeList = {
		{TYP, "TYPE"},
		{SRV, "SERVER"}, 
		{PDL, "DATASOURCE"}, 
		{PFL, "PROFILE"}, 
		{SCL, "SECCLASS"}, 
		{CAT, "CATEGORY"}, 
		{PGM, "PROGRAM"}, 
		{TKN, "FORM_UI"}, 
		{FLD, "FORM_UI"}, 
		{TAB, "FORM_UI"}, 
		{DTL, "FORM_UI"}, 
		{DFL, "FORM_UI"}, 
		{HDN, "FORM_UI"}, 
		{FRM, "FORM"},		 
		{RPT, "REPORT"}, 
		{RGRP, "REPORT"}, 
		{RFLD, "REPORT"}, 
		{EXE, "EXECUTABLE"}, 
		{QUE, "JOBQUEUE"}, 
		{TBL, "TABLE"}, 
		{TFL, "TABLE"}, 
		{ROL, "ROLE"}, 
		{ELM, "ELEMENT"},		 
		{ELG, "ELMGRP"}, 
		{PRT, "PRINTER"}, 
		{RMO, "RMOBJECT"}, 
		{RMA, "RMOBJECT"}, 
		{DIR, DIR}, 
		{FIL, FIL}, 
		{LINST, "LES_INSTANCE"}, 
		{LICTR, "LES_INTEREST_CENTER"}
	};

	// Used to convert LS secobject type to object type
	private static final String[][] lsObjTypeList = {
		{TYP, "TYPE"},
		{SRV, "SERVER"}, 
		{PDL, "DATASOURCE"}, 
		{PFL, "PROFILE"}, 
		{SCL, "SECCLASS"}, 
		{CAT, "CATEGORY"}, 
		{PGM, "PROGRAM"}, 
		{TKN, "FORM"}, 
		{FLD, "FORM"}, 
		{TAB, "FORM"}, 
		{DTL, "FORM"}, 
		{DFL, "FORM"}, 
		{HDN, "FORM"}, 
		{FRM, "FORM"},		 
		{RPT, "REPORT"}, 
		{RGRP, "REPORT"}, 
		{RFLD, "REPORT"}, 
		{EXE, "EXECUTABLE"}, 
		{QUE, "JOBQUEUE"}, 
		{TBL, "TABLE"}, 
		{TFL, "TABLE"}, 
		{ROL, "ROLE"}, 
		{ELM, "ELEMENT"},		 
		{ELG, "ELMGRP"}, 
		{PRT, "PRINTER"}, 
		{RMO, "RMOBJECT"}, 
		{RMA, "RMOBJECT"} 
	};

	/**
	 * These pairs are name first and code second, the reverse of the two tables above, with a
	 * single code per name. FORM resolves only to TKN and REPORT only to RPT, so the other form,
	 * report and table codes cannot be reached from a name.
	 */
	private static final String[][] scopeObjTypeList = {
    		{"TYPE", TYP},
    		{"SERVER", SRV},
    		{"DATASOURCE", PDL},
    		{"PROFILE", PFL},
    		{"SECCLASS", SCL},
    		{"CATEGORY", CAT},
    		{"PROGRAM", PGM},
    		{"FORM", TKN},
                {"REPORT", RPT},
                {"EXECUTABLE", EXE},
                {"JOBQUEUE", QUE},
                {"TABLE", TBL},   
                {"ROLE", ROL},    
                {"ELEMENT", ELM},
                {"ELMGRP", ELG},
                {"PRINTER", PRT},
                {"RMOBJECT", RMO},
    };

	/**
	 * Sixteen name-to-code pairs, laid out like scopeObjTypeList, in which FORM and FORM_UI both
	 * map to TKN. getADMTypeList returns this array when an ERP system type is installed.
	 */
	private static final String[][] _secADMTypeList = 	{{"TYPE", TYP},
		{"ROLE", ROL},
		{"RMOBJECT", RMO},
		{"SERVER", SRV},
		{"PROFILE", PFL},
		{"SECCLASS", SCL},
		{"DATASOURCE", PDL},
		{"CATEGORY", CAT},
		{"PROGRAM", PGM},
		{"FORM", TKN},    
		{"FORM_UI", TKN},
		{"EXECUTABLE", EXE},
		{"JOBQUEUE", QUE},
		{"TABLE", TBL},   
		{"ELMGRP", ELG},
		{"PRINTER", PRT},
	};

	/**
	 * The first nine pairs match _secADMTypeList in the same order, followed by EXECUTABLE. FORM,
	 * FORM_UI, JOBQUEUE, TABLE, ELMGRP and PRINTER are left out.
	 */
	private static final String[][] _secADMTypeListLSStandalone = { 
		{"TYPE", TYP},
		{"ROLE", ROL},
		{"RMOBJECT", RMO},
		{"SERVER", SRV},
		{"PROFILE", PFL},
		{"SECCLASS", SCL},
		{"DATASOURCE", PDL},
		{"CATEGORY", CAT},
		{"PROGRAM", PGM},    
		{"EXECUTABLE", EXE},		
	};

	/**
	 * PROGRAM, FORM, TABLE and ELMGRP also appear in _secADMTypeList, but ELEMENT appears in
	 * neither admin list.
	 */
	private static final String[][] _secERPTypeList =	{{"PROGRAM", PGM},
		{"FORM", TKN},    
		{"TABLE", TBL},   
		{"ELEMENT", ELM},
		{"ELMGRP", ELG},
	};
	// ---------------- Common constants
	public static final String ROOT = "ROOT";
	public static final String SYSTEM_USER = "lawson";
	// Default instance and configuration names
	public static final String DEFAULT_INSTANCE = "default";
	/**
	 * The instance and configuration defaults hold the same text, so a bare string value cannot
	 * tell which of the two it came from.
	 */
	public static final String DEFAULT_CONFIGURATION = "default";
	// Configuration key for the law directory
	public static final String CFG_LAWDIR = "com.lorrovia.lawdir";
	// Define the Logger Key and Group.....
	public static final String LOG_KEY = "com.lorrovia.lawsec";
	public static final String LOG_PREFIX = "lss";
	public static final String LOG_SUFFIX = ".log";
	/**
	 * TRC_PREFIX equals LOG_PREFIX, so between these four constants only the suffixes .log and
	 * .trc separate the two kinds of name.
	 */
	public static final String TRC_PREFIX = "lss";
	public static final String TRC_SUFFIX = ".trc";
	
	// Function category names
	public static final String DEFAULT_FUNC_CAT = "DEFAULT";
	public static final String CUSTOM_FUNC_CAT  = "CUSTOM";
	public static final String ALL_FUNC_CAT     = "*";

	// ------------------------------- ERP Fields
	// Define the profile we use by default for ERP.
	public static final String DEFAULT_PDL = "DEFAULT";

	
	// All the profile types we will have
	public static final String ERP_TYPE = "ERP";
	public static final String ADM_TYPE = "ADM";
	public static final String RM_TYPE = "RM";
	public static final String LES_TYPE = "LES";
	
	// Define results of the security check
	public static final int RES_EVALUATED = 1;
	/**
	 * RES_NONE is 0, so a zero result means neither evaluated (1) nor predicted (2).
	 */
	public static final int RES_PREDICTED = 2;
	public static final int RES_NONE      = 0;
	public static final String PARAMS = "PARAMS";
	
	//Interest Center Tag
	public static final String INTEREST_CENTER_TAG = "INTEREST_CENTER";

	
} // End of Class
