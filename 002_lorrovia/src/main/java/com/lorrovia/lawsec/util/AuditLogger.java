/*
 * Builds audit records for changes to security data and stores each one either as a row in a
 * database table or as an entry under an audit container in a directory reached through JNDI.
 * Callers pass either ready before and after text or parallel arrays of field names and values.
 * The array form first keeps only the fields worth auditing, turns each side into a small XML
 * fragment, and then joins the text path. Both public entry points funnel into auditWriteEntry,
 * which fills a nine-slot record with defaults, picks the target from _auditToType and releases
 * the persistence context on every exit. Exceptions from storing are logged as warnings by the
 * public methods, not thrown, and the target type, fallback user and ignored field names are
 * per-instance settings made before writing.
 */
package com.lorrovia.lawsec.util;

import com.lorrovia.lawsec.api.LawsonSecurity;
import com.lorrovia.lawsec.author.mgr.PersistenceContext;
import com.lorrovia.lawsec.author.mgr.PersistenceMgr;
import com.lorrovia.lawsec.author.runtime.LawsonSecurityException;
import com.lorrovia.security.spi.CommonAuthenticationFactory;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.InitialDirContext;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Writes audit records either to the audit table of the database
 * or to the audit container in LDAP.
 */
public class AuditLogger extends AbstractDefaultLogger
{
    public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/util/Attic/AuditLogger.java,v 1.10.6.1 2006/12/19 20:01:47 devuser Exp $";

    /**
     * The four names added below are matched with exact, case-sensitive equality against nameList
     * entries, so a field spelled "createdBy" would still be compared.
     */
    public AuditLogger()
	throws LocalizedException
    {
	super();
	
	_loggerType = 2;
	
	// bookkeeping fields are ignored when comparing before and after values
	notComparable.add("CreatedBy");
	notComparable.add("ModifiedBy");
	notComparable.add("CreatedOn");
	notComparable.add("ModifiedOn");
    }
    /**
     * Shared by every instance and advanced on each generateId call, so ids made in the same
     * millisecond on the same thread still differ in their tail.
     */
    private static int counter = 0;
    /**
     * Concatenates the digits with no separator, for example millis 123, thread hash 45 and
     * counter 6 give "123456".
     */
    private static String generateId()
    {
        return System.currentTimeMillis() + "" + Thread.currentThread().hashCode() + ( counter++ );
    }
	
    /**
     * Matched against _auditToType in auditWriteEntry; any other value makes it store nothing and
     * throw nothing.
     */
    public static final int AUDIT_TO_LDAP = 0 ;
    public static final int AUDIT_TO_DB   = 1;
	
    public boolean isAuditadd() {
	    return _auditAdd;
    }

    public void setAuditadd(boolean auditadd) {
	    this._auditAdd = auditadd;
    }

    public boolean isAuditChg() {
	    return _auditChg;
    }

    public void setAuditChg(boolean auditChg) {
	    this._auditChg = auditChg;
    }

    public boolean isAuditDel() {
	    return _auditDel;
    }
    public boolean isAuditSSO() {
	    return _auditSSO;
    }

    public void setAuditDel(boolean auditDel) {
	    this._auditDel = auditDel;
    }

    public boolean isAuditDen() {
	    return _auditDen;
    }

    public void setAuditDen(boolean auditDen) {
	    this._auditDen = auditDen;
    }

    public void setAuditSSO(boolean auditSSO) {
	    this._auditSSO = auditSSO;
    }

    /**
     * Set Audit To Type
     * 
     * @param type AUDIT_TO_LDAP or AUDIT_TO_DB
     */
    public void setAuditToType(int type)
    {
	// Read at each write, so a change applies to the next auditWrite call.
	_auditToType = type;
    }

    /**
     * Used as the user slot of a record whenever the user passed to auditWriteEntry is null or
     * empty.
     */
    public void setCurrUser(String currUser) {
	    this._currUser = currUser;
    }

    /**
     * Applied to the before and after text so each stored value is a single line.
     */
    public static String removeLineTerminators(
	CharSequence inputStr)
    {
	// Pattern to match single line OR multiline terminators
	String patternStr = "(?m)$^|[\\r\\n]+";
	// Pattern to replace by
	String replaceStr = " ";
	
	// For "a\r\n\r\nb\n" the run "\r\n\r\n" becomes one space and the trailing "\n" becomes a
	// space that trim drops, giving "a b".
	Pattern pattern = 
	    Pattern.compile(patternStr);
	Matcher matcher = 
	    pattern.matcher(inputStr);
	// Each run of CR/LF becomes a space, and trim then drops one at either end along with any
	// outer whitespace.
	return matcher.replaceAll(replaceStr).trim();
    }
    /**
     * Build the XML structure for name value pair from two string arrays
     * 
     * @param objectName    - name of the root element, RECORD if empty
     * @param nameList      - name in the Name-Value pair list
     * @param toconvert     - value in the Name-Value pair list
     * 
     * @return String in XML
     */
	public static final boolean REMOVE_BLANK_FIELDS = true;
    private String xmlfromstringarray(String objectName, String[] nameList, String[] toconvert) throws LocalizedException
    {        
        // Stays empty when either array is null; auditWriteEntry later stores that as a single
        // space.
        String audittxt = "";
        
    	if ((nameList!=null)&&(toconvert!= null))
    	{
            Document auditdocument = null;
            auditdocument = DomFactory.newDocument();
            Element filenm = null;
            if (objectName != null && objectName.length() > 0)
            	filenm = auditdocument.createElement(objectName);
            else
            	filenm = auditdocument.createElement("RECORD");
    
                
            // convert the arrays to xml, stopping at the first unused name slot
            for (int i = 0; i < nameList.length; i++)
            {
            	// The result lists from auditWrite are packed from index 0 and null after the last
            	// kept field, so this break marks the end of the used part.
            	if (nameList[i] == null)
        		{
            		break;
        		}
				Element fld = auditdocument.createElement("FLD");
				fld.setAttribute("nm", (nameList[i]).trim());
				// A null value is written as an empty val so every FLD carries both attributes.
				if(toconvert[i] != null)
					fld.setAttribute("val", (toconvert[i]).trim());
				else
					fld.setAttribute("val", "");
				filenm.appendChild(fld);
						 
            }
            if (auditdocument != null && filenm != null)
            	auditdocument.appendChild(filenm);
    
            // Names ["Name", null] with values ["old"] give one FLD with nm "Name" and val "old"
            // inside the root element.
            audittxt = Util.toXMLString(auditdocument, "ISO-8859-1");
            // Drops everything up to and including the first "?>", removing the XML declaration so
            // only the root element remains.
            audittxt = audittxt.substring(audittxt.indexOf("?>") + 2);
    	}
        
        return audittxt;
    }
    
    /**
     * Writes an audit entry with the given before and after objects.
     * Failures are logged and not thrown.
     * 
     * @param msgId
     * @param rdId
     * @param objectNm
     * @param dataSrc
     * @param beforeObj
     * @param afterObj
     * @param createdTime
     * @param parm1
     * @param parm2
     * @param auditFromType
     */
    public void auditWrite(
	String msgId,
	String rdId,
	String objectNm,
	String dataSrc,
	String beforeObj,
	String afterObj, 
	String createdTime,
	String parm1,
	String parm2,
	int auditFromType)
    {
	// The text is passed as is; rdId goes into the user slot, so an empty rdId falls back to the
	// value from setCurrUser.
	java.util.logging.Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.util");
	    
	try
	{
	    auditWriteEntry(msgId, rdId, objectNm, dataSrc, beforeObj, afterObj, createdTime, parm1, parm2, auditFromType);
	} catch (Exception e) {
	    // Any exception, including the one auditWriteEntry throws on a storage failure, ends here
	    // and is only logged with its string form.
	    if (LSLogger.isLoggable(myLogger, LSLogger.WARNING , null))
	    {
		LSLogger.log(myLogger, LSLogger.WARNING, "com.lorrovia.lawsec.util.AuditLogger",
		    "auditWriteEntry", null, null, "audit record could not be stored"+e);
	    }
	}
    }
    
    /**
     * Writes an audit entry built from name and value lists. When both
     * value lists are given, only changed fields are audited; when one is
     * missing, only non-empty fields of the other are audited. Nothing is
     * written if no field qualifies. Failures are logged and not thrown.
     * 
     * @param msgId
     * @param rdId
     * @param objectNm
     * @param dataSrc
     * @param nameList
     * @param objBefore
     * @param objAfter
     * @param createdTime
     * @param parm1
     * @param parm2
     * @param auditFromType
     */
    public void auditWrite(
	String msgId,
	String rdId,
	String objectNm,
	String dataSrc,
	String[] nameList,
	String[] objBefore,
	String[] objAfter, 
	String createdTime,
	String parm1,
	String parm2,
	int auditFromType)
    {
    	java.util.logging.Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.util");
		
    
    	try
    	{
    	    
    		// Counts kept fields and is also the next free slot, which keeps the result lists
    		// packed from index 0.
    		int resIndex = 0;
    		String[] resNameList = null;
    		String[] resBeforeList = null;
    		String[] resAfterList = null;
    		String beforeObj = "";
    		String afterObj = "";
        
    		if (objBefore != null && objAfter != null)
    		{
    			// Sized to nameList as an upper bound; unused tail slots stay null.
    			resNameList = new String[nameList.length];
    			resBeforeList = new String[nameList.length];
    			resAfterList = new String[nameList.length];
            	            
    			for(int i=0; i<nameList.length; i++)
    			{
    		         // Names [Name, ModifiedOn, Desc], before [a, t1, x] and after [b, t2, x] keep
    		         // only Name: ModifiedOn is ignored and Desc is unchanged; a null on either
    		         // side also skips the field.
    		         if((objBefore[i] != null && objAfter[i] != null) && (!objBefore[i].equals(objAfter[i])) && (!notComparable.contains(nameList[i])))
    		        	 {
    		        	 	resNameList[resIndex] = nameList[i];
    		        	 	resBeforeList[resIndex] = objBefore[i];
    		        	 	resAfterList[resIndex] = objAfter[i];
    		        	 	resIndex++;
    		        	 }
    			}
    			// if resIndex is zero then do not audit
    			if(resIndex == 0)
    			{
    				// No changed field means no record and no error.
    				return;
    			}
    		}
    		else
    		{
    			// With one side missing, every non-empty value of the other side is kept, and
    			// notComparable is not consulted.
    			resNameList = new String[nameList.length];
    			
            	// The missing side keeps a null result list, so its XML is empty and later stored
            	// as a single space.
            	if (objBefore == null)
            	{ 
            		resBeforeList = null;
            		resAfterList = new String[nameList.length];
            	}
            	if (objAfter == null)
            	{
            		resAfterList = null;
            		resBeforeList = new String[nameList.length];
            	}
            			
        	    for(int i=0; i<nameList.length; i++)
        	    {
        	    	// objAfter and objBefore are read at each index of nameList, so they must be
        	    	// at least as long.
        	    	if((objBefore == null) && (objAfter[i] != null) && (objAfter[i].length()>0))
        	    	{
        	    		resAfterList[resIndex] = objAfter[i];
        	    		resNameList[resIndex] = nameList[i];
        	    		resIndex++;
        	    	}
				
        	    	if((objAfter == null) && (objBefore[i] != null) && (objBefore[i].length()>0))
        	    	{
        	    		resBeforeList[resIndex] = objBefore[i];
        	    		resNameList[resIndex] = nameList[i];
        	    		resIndex++;
        	    	}
        	    }
        	    // if resIndex is zero then do not audit
        	    if(resIndex == 0)
        	    {
        	    	return;
        	    }
    		}
                
             // Both fragments use the same resNameList, so the FLD elements line up in the same
             // order on each side.
             beforeObj = xmlfromstringarray(objectNm, resNameList, resBeforeList);
             afterObj  = xmlfromstringarray(objectNm, resNameList, resAfterList);
 
    	    // rdId fills the user slot here as well.
    	    auditWriteEntry(msgId, rdId, objectNm, dataSrc, beforeObj, afterObj, createdTime, parm1, parm2, auditFromType);
    	} catch (Exception e) {
    	    // Logs the detail text from Util.getExceptionDetails rather than only the exception's
    	    // string form.
    	    if (LSLogger.isLoggable(myLogger, LSLogger.WARNING , null))
    	    {
    		LSLogger.log(myLogger, LSLogger.WARNING, "com.lorrovia.lawsec.util.AuditLogger",
    		    "auditWriteEntry", null, null, "audit record could not be stored"+Util.getExceptionDetails(e));
    	    }
    	}
    }	
    
    private void auditWriteEntry(String msgId,
				String currUser,
				String objectNm,
				String dataSrc,
				String objBefore,
				String objAfter,
				String createdTime,
				String parm1,
				String parm2,
				int auditFromType)
	throws LocalizedException
    {
	java.util.logging.Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.util");
	    
	// The id fills slot 0; in the directory it is also the cn that names the entry.
	String auditKey  = generateId() + "";
	
	// Extra parameters are appended with commas, so "ADD_ROLE" with parm1 "r1" and an empty parm2
	// becomes "ADD_ROLE,r1".
	if (parm1 != null && parm1.length() > 0)
	    parm1 = "," + parm1;
	else
	    parm1 = "";
	if (parm2 != null && parm2.length() > 0)
	    parm2 = "," + parm2;
	else
	    parm2 = "";
    
	msgId = msgId + parm1 + parm2;
	// Slot order is key, user, message id, time, before, after, data source, object name, source
	// type; addRecordToLDAP reads by these indexes. Null or empty text becomes a single space, and
	// a missing time becomes the current time as fourteen digits.
	String[] rec = { auditKey,
		    (currUser == null || currUser.length() <= 0?_currUser:currUser),	      	
		    (msgId == null || msgId.length() <=0 ?" ":msgId),
		    (createdTime == null || createdTime.length() <=0 ?
		    		new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()):createdTime),
		    ((objBefore == null || objBefore.length() <=0 ?" ":removeLineTerminators(objBefore))),
		    ((objAfter == null || objAfter.length() <=0 ?" ":removeLineTerminators(objAfter))),
		    (dataSrc== null || dataSrc.length() <=0 ?" ":dataSrc),
		    (objectNm== null || objectNm.length() <=0 ?" ":objectNm),
		    (auditFromType + "")
		  };
	    
	PersistenceContext context = null;
	try
	{
	    // In a remote environment the database branch stores nothing, throws nothing and leaves
	    // context null.
	    if (_auditToType == AUDIT_TO_DB) {
        	if ( !CommonAuthenticationFactory.isRemoteEnvironment()) {
                // A new context is obtained for each write and released below.
                context = PersistenceMgr.getContextFromDataSource("LOGAN", LawsonSecurity.getConfig());
        		addRecordToDB(context, AUDIT_TABLE_NAME, rec);
        		if (LSLogger.isLoggable(myLogger, LSLogger.FINEST , null))
        		{
        		    LSLogger.log(myLogger, LSLogger.FINEST, "com.lorrovia.lawsec.util.AuditLogger",
        			"auditWriteEntry", rec, null, "audit record was added in " + 
        			(_auditToType == AUDIT_TO_DB? "DB": "LDAP"));
        		}
        	}
		}
		else if (_auditToType == AUDIT_TO_LDAP)
	    {
                // The directory write uses the AUDIT_LDAP_PRODUCT_LINE data source rather than the
                // database one.
                context = PersistenceMgr.getContextFromDataSource(
					AUDIT_LDAP_PRODUCT_LINE, LawsonSecurity.getConfig());
		addRecordToLDAP(context, rec);
		if (LSLogger.isLoggable(myLogger, LSLogger.FINEST , null))
		{
		    LSLogger.log(myLogger, LSLogger.FINEST, "com.lorrovia.lawsec.util.AuditLogger",
			"auditWriteEntry", rec, null, "audit record was added in " + 
			(_auditToType == AUDIT_TO_DB? "DB": "LDAP"));
		}
	    }
	    
	    // Released on the success path as well; the null check covers the case where nothing was
	    // stored.
	    if (context != null)
	    {
		context.release();
	    }
	} catch(Exception e) {
	    // Released again on failure before rethrowing, so a failed write does not keep the
	    // context.
	    if (context != null)
	    {
		context.release();
	    }
	    if (LSLogger.isLoggable(myLogger, LSLogger.WARNING , null))
	    {
		LSLogger.log(myLogger, LSLogger.WARNING, "com.lorrovia.lawsec.util.AuditLogger",
		    "auditWriteEntry", rec, null, 
		    "audit record couldn't be stored in DB "+e);
	    }
	    
	    // The cause appears only in the warning log; the public auditWrite methods catch this and
	    // log it again.
	    throw new LawsonSecurityException("Error on Auditing");
	}
	
	context = null;
    }
	
    /** 
     * 
     * @param context
     * @param filename
     * @param data
     * @throws Exception
     */
    public static void addRecordToDB(PersistenceContext context, String filename, String[] data)
	    throws Exception
    {
		// Receives AUDIT_TABLE_NAME and the nine-slot record from auditWriteEntry.
		LawsonLSFSpecificFactory.getDBThinUtils().addRecordToDB(context, filename, data);
    }

    /**
     * Adds record to LDAP
     * 
     * @param context
     * @param data
     * @throws Exception
     */
    public static synchronized void addRecordToLDAP (PersistenceContext context, String[] data)
				      throws Exception {
		// Synchronized and static, so directory writes from all instances run one at a time;
		// passing true makes attribute IDs case-insensitive.
		Attributes myAttrs = new BasicAttributes(true);
		// The same id goes into both cn and the audit id attribute, so the entry name matches its
		// id.
		myAttrs.put("cn", data[0]);
		myAttrs.put("lwsnLSAuditId", data[0]);
		myAttrs.put("lwsnLSAuditUser", data[1]);
		myAttrs.put("lwsnLSAuditMsgId", data[2]);
		myAttrs.put("lwsnLSAuditTime", data[3]);
		myAttrs.put("lwsnLSAuditObjBefore", data[4]);
		myAttrs.put("lwsnLSAuditObjAfter", data[5]);
		myAttrs.put("lwsnLSAuditDataSrc", data[6]);
		myAttrs.put("lwsnLSAuditObjectName", data[7]);
		// Slot 8 holds the source type as decimal text, for example "1" for AUDIT_FROM_RUNTIME.
		myAttrs.put("lwsnLSAuditCreatedBy", data[8]);
		Attribute objclass1 = new BasicAttribute("objectclass");
		objclass1.add("lwsnLSAudit");
		myAttrs.put(objclass1);
		// ROOTDN is read from the configuration on every call.
		String rootDN = (String)LawsonSecurity.getConfig().getProperty("ROOTDN");
		InitialDirContext ctx = (InitialDirContext)context.getSecurityConnection();
		// Key "123" gives the name "cn=123,cn=Audit,o=lwsnSecData," followed by the ROOTDN value,
		// and the entry is created with the attributes above.
		ctx.createSubcontext("cn=" +
					data[0] + ",cn=Audit," + "o=lwsnSecData" +
					"," + rootDN, myAttrs);
		return;
    }

    /**
     * Nothing to release for the audit logger.
     */
    @Override
    public void close ()
    {
    }

    /**
     * Records go to the database unless setAuditToType selects the directory.
     */
    private int _auditToType = AUDIT_TO_DB;
    /**
     * Passed as auditFromType and stored as decimal text in slot 8 of the record.
     */
    public static final int AUDIT_FROM_LSADMIN = 0x0 ;
    public static final int AUDIT_FROM_RUNTIME = 0x1 ;
    
    private boolean _auditAdd = false;
    private boolean _auditChg = false ;
    private boolean _auditDel = false;
    private boolean _auditDen = false;
    private boolean _auditSSO = false;
    private String _currUser=null;
    public static final String WRITE_LOCK = "write_lock";
    /**
     * Public and mutable; callers may add names, which only the branch comparing two value lists
     * consults.
     */
    public ArrayList notComparable = new ArrayList();
    public static final String AUDIT_LDAP_PRODUCT_LINE = "DEFAULT";
    /**
     * Same value as the data source name used literally for the database branch of
     * auditWriteEntry.
     */
    public static final String AUDIT_PRODUCT_LINE = "LOGAN";
    /**
     * Table name handed to addRecordToDB for each database write.
     */
    public static final String AUDIT_TABLE_NAME = "LSAUDIT";
    public static final String AUDIT_TABLE_SET1 = "AUDSET1";
    public static final String AUDIT_TABLE_SET2 = "AUDSET2";
	/*lsadmin audit fields meth (methodname)*/
	//roles
	public static final String ADD_PROFILE = "ADD_PROFILE"; 
	/**
	 * These names are passed as msgId and, with any parameters, become the stored message id, for
	 * example "ADD_OVERRIDE,p1".
	 */
	public static final String ADD_OVERRIDE = "ADD_OVERRIDE";
	public static final String ADD_ELM_GRP = "ADD_ELM_GRP";
	public static final String ADD_FUNCTIONDEF = "ADD_FUNCTIONDEF";
	public static final String ADD_RULE = "ADD_RULE";
	public static final String ADD_RULE_REF = "ADD_RULE_REF";
	public static final String ADD_GUSCFG = "ADD_GUSCFG";
	public static final String ADD_ROLEATTR = "ADD_ROLEATTR";
	public static final String ADD_SEC_CLASS = "ADD_SECCLASS";
	public static final String ADD_ELM_GRP_ELEMENTS = "ADD_ELM_GRP_ELEMENTS";
	
	public static final String ASSIGN_PROFILE = "ASSIGN_PROFILE";
	
	public static final String DELETE_PROFILE_FROM_PRODUCTLINE = "DELETE_PROFILE_FROM_PRODUCTLINE";
	public static final String GET_PROFILE_FOR_PRODUCTLINE = "GET_PROFILE_FOR_PRODUCTLINE";
	public static final String UPDATE_PROFILE = "UPDATE_PROFILE";
	public static final String UPDATE_ROLEATTR = "UPDATE_ROLEATTR";
	public static final String UPDATE_ELMGRP = "UPDATE_ELMGRP";
	public static final String UPDATE_SECCLASS = "UPDATE_SECCLASS";
	public static final String UPDATE_OVERRIDE = "UPDATE_OVERRIDE";
	public static final String UPDATE_GUSCFG = "UPDATE_GUSCFG";
	public static final String UPDATE_RULE = "UPDATE_RULE";
	public static final String UPDATE_RULE_REF = "UPDATE_RULE_REF";
	
	public static final String DELETE_PROFILE = "DELETE_PROFILE";
	public static final String DELETE_ELM_GRP = "DELETE_ELM_GRP";
	public static final String DELETE_FUNCDEF = "DELETE_FUNCDEF";
	public static final String DELETE_ROLEATTR = "DELETE_ROLEATTR";
	public static final String DELETE_OVERRIDE = "DELETE_OVERRIDE";
	public static final String DELETE_RULE = "DELETE_RULE";
	public static final String DELETE_GUSCFG = "DELETE_GUSCFG";
	public static final String DELETE_SECCLASS = "DELETE_SECCLASS";
	public static final String DELETE_ELM_GRP_ELEM = "DELETE_ELM_GRP_ELEMENT";
	
	public static final String ASSIGN_SECURITY_CLASS = "ASSIGN_SECURITY_CLASS";
	public static final String CONTAINMENT_SECURED = "CONTAINMENT_SECURED";
	public static final String OBJECT_SECURED = "OBJECT_SECURED";
	public static final String CONTENT_SECURED = "CONTENT_SECURED";
	
	//Host Admin
	public static final String ADD_SERVICE = "ADD_SERVICE";
	/**
	 * Host administration message ids, stored in the same message id slot as the role ids above.
	 */
	public static final String MODIFY_SERVICE = "MODIFY_SERVICE";
	public static final String REMOVE_SERVICE = "REMOVE_SERVICE";
	public static final String CREATE_CFG = "CREATE_CFG";
	public static final String MODIFY_CFG = "MODIFY_CFG";
	//Op
	public static final String RECOV_PASS = "RECOV_PASS";
	
	/*authn fields*/
	public static final String CREATE_IDENT = "CREATE_IDENT";
	/**
	 * Authentication message ids, used the same way as the ones above.
	 */
	public static final String MODIFY_IDENT = "MODIFY_IDENT";
	public static final String REMOVE_IDENT = "REMOVE_IDENT";
	public static final String CREATE_IDENT_REF = "CREATE_IDENT_REF";
	public static final String MODIFY_IDENT_REF = "MODIFY_IDENT_REF";
	public static final String REMOVE_IDENT_REF = "REMOVE_IDENT_REF";
	public static final String ADD_RESOURCE = "ADD_RESOURCE";
	public static final String REMOVE_RESOURCE = "REMOVE_RESOURCE";
	public static final String MODIFY_RESOURCE = "MODIFY_RESOURCE";
	public static final String ADD_RESOURCE_GEN = "ADD_RESOURCE_GEN";
	public static final String MODIFY_RESOURCE_GEN = "MODIFY_RESOURCE_GEN";
	public static final String ADD_ROLE = "ADD_ROLE";
	public static final String REMOVE_ROLE = "REMOVE_ROLE";
	public static final String MODIFY_ROLE = "MODIFY_ROLE";
	public static final String ADD_GROUP = "ADD_GROUP";
	public static final String REMOVE_GROUP = "REMOVE_GROUP";
	public static final String MODIFY_GROUP = "MODIFY_GROUP";
	public static final String ADD_STRUCTURE = "ADD_STRUCTURE";
	public static final String REMOVE_STRUCTURE = "REMOVE_STRUCTURE";
	public static final String MODIFY_STRUCTURE = "MODIFY_STRUCTURE";
	
}
