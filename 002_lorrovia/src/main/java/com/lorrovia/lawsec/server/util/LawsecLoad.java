/*
 * Loads security definitions from an XML dump into the security store, which is either an LDAP
 * directory or a database, depending on the configured data source type. main checks that the
 * caller may run the loader, reads the mode (PROFILE, SECCLASS, ELMGRP or ROLE) and its options,
 * and calls one paste method. The paste methods parse the XML, open a transaction when the store
 * is a database, and hand each element to newProfile, newRule, newSecClass or pasteNewSecClass,
 * newElmGrp and newRoleAttr. Rules are parsed before classes, so that class attributes can look up
 * the regenerated rule ids in allRuleRefs and allRuleObjects. Instance state (context,
 * parentClasses, addedClasses, old_new_SecclassesNames and the counters) carries across these
 * calls, then allParentExist checks parents and a summary is printed. With -addRoleMapping, USER
 * data in the XML updates existing people records, and users that are not found are written to a
 * script file.
 */
package com.lorrovia.lawsec.server.util;

import com.lorrovia.lawrm.api.IRMGenericManager;
import com.lorrovia.lawrm.api.IRMResource;
import com.lorrovia.lawrm.api.IRMResourceManager;
import com.lorrovia.lawrm.api.IRMSearchResult;
import com.lorrovia.lawrm.rmMetaMgr.BasicRMAttribute;
import com.lorrovia.lawrm.rmMetaMgr.IRMContext;
import com.lorrovia.lawrm.rmMetaMgr.IRMObjectDef;
import com.lorrovia.lawrm.rmMetaMgr.RMContext;
import com.lorrovia.lawrm.util.RMSecurityUtils;
import com.lorrovia.lawsec.api.LawsonSecurity;
import com.lorrovia.lawsec.api.LawsonSecurityRuntime;
import com.lorrovia.lawsec.api.SecurableObjectSpec;
import com.lorrovia.lawsec.api.SecurityEvalSpec;
import com.lorrovia.lawsec.api.SecurityResult;
import com.lorrovia.lawsec.authen.LawsonUtil;
import com.lorrovia.lawsec.author.desc.LESInstanceObjectDescriptor;
import com.lorrovia.lawsec.author.mgr.DataSourceMgr;
import com.lorrovia.lawsec.author.mgr.ElmGrp;
import com.lorrovia.lawsec.author.mgr.ElmGrpMgr;
import com.lorrovia.lawsec.author.mgr.MgrFactory;
import com.lorrovia.lawsec.author.mgr.PersistenceContext;
import com.lorrovia.lawsec.author.mgr.PersistenceMgr;
import com.lorrovia.lawsec.author.mgr.Profile;
import com.lorrovia.lawsec.author.mgr.ProfileMgr;
import com.lorrovia.lawsec.author.mgr.ProfileModel;
import com.lorrovia.lawsec.author.mgr.ProfileRoleMgr;
import com.lorrovia.lawsec.author.mgr.RoleMgr;
import com.lorrovia.lawsec.author.mgr.Rule;
import com.lorrovia.lawsec.author.mgr.SecurityClass;
import com.lorrovia.lawsec.author.mgr.SecurityClassMgr;
import com.lorrovia.lawsec.author.mgr.SecurityClassModel;
import com.lorrovia.lawsec.author.runtime.LawsonSecurityException;
import com.lorrovia.lawsec.db.DataConnection;
import com.lorrovia.lawsec.db.DataTable;
import com.lorrovia.lawsec.db.RecordSet;
import com.lorrovia.lawsec.interfaces.LSFConfiguration;
import com.lorrovia.lawsec.util.DataSourceType;
import com.lorrovia.lawsec.util.LSLogger;
import com.lorrovia.lawsec.util.LawsonLSFSpecificFactory;
import com.lorrovia.lawsec.util.LawsonUtilException;
import com.lorrovia.lawsec.util.LocalizedException;
import com.lorrovia.lawsec.util.Util;
import com.lorrovia.security.authen.AuthenUtil;
import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.logging.Logger;

import javax.naming.NameAlreadyBoundException;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;
import javax.naming.directory.ModificationItem;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class LawsecLoad
{    
    public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/server/util/Attic/LawsecLoad.java,v 1.8.6.1.2.15 2009/04/20 07:27:11 devuser Exp $";    
    Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.server.util");
	
    /**
     * Reads the shared configuration and wraps stdin in the reader used by every interactive
     * prompt (newProfile, checkProfileIfExisting, getNewName, getNewElmGrpName). Seeds
     * _envProdLine with the two product-line object names that addSecClassAttrs must leave as they
     * are. Fetches the four managers and sets fLdap when the configured data source type is LDAP.
     * context is not assigned here. main sets it right after construction, and the paste methods
     * use it at once, so it must be set before any paste call.
     */
    public LawsecLoad() throws LocalizedException
    {
        cfg = LawsonSecurity.getConfig();
        report = new StringBuffer();
        reader = new BufferedReader(new InputStreamReader(System.in));
        _envProdLine.add("PDL$_$GEN");
        _envProdLine.add("PDL$_$LOGAN");
        profileMgr = MgrFactory.getProfileMgr(cfg);
        secClassMgr = MgrFactory.getSecurityClassMgr(cfg);
        roleMgr = MgrFactory.getRoleMgr(cfg);
        profRoleMgr = MgrFactory.getProfileRoleMgr(cfg);
        fLdap = (LawsonSecurity.getConfig().getDataSourceType().equals(DataSourceType.LDAP));
    }
    
    /**
     * Has an empty body. The calls to it before each profile and each class or role load therefore
     * reset none of the tracking maps or counters.
     */
    public void init()
    {
      
    }
    
    /**
     * Returns the text of the index-th node in list. This is the value of the node's first child
     * when it has children, else the node's own value, else "". A missing index, an empty element
     * or a null value all give "" rather than null. Callers read field k at position k*2+1 (field
     * 0 at 1, field 3 at 7). This matches a child list in which whitespace text nodes and field
     * elements alternate, so the field elements sit at odd positions.
     */
    public static String getValue(NodeList list, int index)
    {
        if(list.item(index) != null)
        {
            Node child = null;

            
            if (list.item(index).hasChildNodes() )
            {
                
                child = list.item(index).getFirstChild();
                
                if (child != null)
                {
                    return child.getNodeValue();
                }
                else
                {
                    return "";
                }
            }
            else if (list.item(index).getNodeValue() != null)
            {
                return list.item(index).getNodeValue();
            }
            else
            {
                return "";
            }
        }
        else
        {
            return "";
        }
    }
    
   
    /**
     * Writes one security-class-to-rule link built by addSecClassAttrs or pasteNewSecClass. The
     * CLRRec layout is: [0] profile id, [1] class name, [2] object name used as the entry's cn,
     * [3] new rule id, [4] secured object name, [5] object type, [6] fully qualified name, and
     * [7]-[10] audit values. On LDAP it creates an entry under the class's SecurableObjects
     * container in the profile. On a database the whole array becomes one SECCLASSRU row.
     */
    private void addRecForSecClassRule(String[] CLRRec, PersistenceContext context, InitialDirContext dirCtx,String profileId ) throws LocalizedException
    {
    	if(fLdap)
    	{
    		try
    		{
    			Attributes secObjAttrs = new BasicAttributes(true);
    	        secObjAttrs.put("cn",CLRRec[2]);
    	        // The link points at the rule entry that addRecForAttrRef creates under the same
    	        // profile's Rules container, whose cn is the new rule id in CLRRec[3].
    	        // addSecClassAttrs therefore writes the rule before it writes this link.
    	        secObjAttrs.put("lwsnLSRuleDn","cn="+CLRRec[3]+","+"cn=Rules,cn="+profileId+","+"cn=Profiles,"+"o=lwsnSecData"+","+cfg.getProperty("ROOTDN"));
    	        secObjAttrs.put("lwsnLSRuleId",CLRRec[3]);
    	        secObjAttrs.put("lwsnLSSecObjName",CLRRec[4]);
    	        secObjAttrs.put("lwsnLSFqName",CLRRec[6]);
    	        secObjAttrs.put("lwsnLSObjType",CLRRec[5]);
    	        secObjAttrs.put("lwsnLSSuname", CLRRec[2]);
    	        Attribute objclass = new BasicAttribute("objectclass");
    	        objclass.add("lwsnLSSecObject");
    	        secObjAttrs.put(objclass);
    	        // If an entry with this cn already exists under the class, the directory raises
    	        // NameAlreadyBoundException. The handler below reports it and carries on, so a
    	        // load that repeats an object name does not abort. Any other naming failure is
    	        // rethrown as an LDAP exception after logging.
    	        dirCtx.createSubcontext("cn=" + CLRRec[2]+","+"cn=SecurableObjects,cn="+CLRRec[1]+","+"cn=SecClass,cn="+profileId+","+"cn=Profiles,"+"o=lwsnSecData"+","+LawsonSecurity.getConfig().getProperty("ROOTDN"), secObjAttrs);
	            
	            
    		}
    		catch(GeneralLawsonSecurityException e)
    		{
    			 if(LSLogger.isLoggable(myLogger, LSLogger.SEVERE, null))
    		        {
    		            LSLogger.log( myLogger, LSLogger.SEVERE, 	
    		                    "LSDUMP LOG: com.lorrovia.lawsec.server.util.LawsecLoad",
    		                    "LSLOAD LOG: addRecForSecClassRule", null, null, e );
    		        }
    			throw new LawsonSecurityException(LawsonSecurityException.LDAPEXCEPTION,new String[]{e.getMessage()});
    		}
    		catch(NamingException e)
    		{
    	        if(LSLogger.isLoggable(myLogger, LSLogger.SEVERE, null))
    	        {
    	            LSLogger.log( myLogger, LSLogger.SEVERE,    
    	                    "LSDUMP LOG: com.lorrovia.lawsec.server.util.LawsecLoad",
    	                    "LSLOAD LOG: addRecForSecClassRule", null, null, e );
    	        }    			
       			if(e instanceof NameAlreadyBoundException)
    			{  
        			String msg = "Attribute '" + CLRRec[2]+ "' already exists.";
        			System.out.println(msg);
    			} 
   			else
    			throw new LawsonSecurityException(LawsonSecurityException.LDAPEXCEPTION,new String[]{e.getMessage()});
    		}
                    		
    	}
    	else
    	{
    		// Only the database path is reached when fLdap is false. The row's column order is the
    		// CLRRec index order, and the row is written as the context's system user.
    		DataConnection dbCon = (DataConnection)context.getSecurityConnection();
	        DataTable secClRule = dbCon.getTableObject("SECCLASSRU");
	        
	        secClRule.addRecord(CLRRec,context.getSystemUser());  
    	}
        
    }
    
    
    /**
     * Persists one rule record prepared by newRule: [0] profile, [1] new rule id, [2]-[14] dumped
     * fields, [15]/[16] modified-by and modified-on (empty), [17]/[18] creator and creation date.
     * On LDAP it first searches the profile's Rules container for that rule id and creates an
     * entry only when none is found, so a rule shared by several class attributes is written once.
     * On a database it adds a row each time it is called, after moving long text into side tables.
     */
    private void addRecForAttrRef(String[] ATTRec, PersistenceContext context, InitialDirContext ctx, String rootDN,SearchControls ctls) throws LocalizedException
    {
        if(fLdap)
        {

        		try
        		{
        			String filter = "(lwsnLSRuleId="+ATTRec[1]+")";
        	        // ctls comes from the caller with one-level scope, so only direct children of
        	        // the Rules container are matched. Whether the enumeration has any result is
        	        // all that is used here.
        	        NamingEnumeration myEnum = ctx.search("cn=Rules,cn="+ATTRec[0]+","+"cn=Profiles,"+"o=lwsnSecData"+","+rootDN,filter, ctls);
        	        if(!myEnum.hasMore())
        	        {
	            		Attributes myAttrs = new BasicAttributes(true);
	            		myAttrs.put("cn",ATTRec[1]);
	            		myAttrs.put("lwsnLSRuleId",ATTRec[1]);
	            		// Each field becomes a directory attribute only when present, so the entry
	            		// omits absent values. The slot-to-attribute mapping is not in slot order:
	            		// for example [14] becomes description, [4] the rule text and [5] the XML
	            		// text.
	            		if(ATTRec[14] != null && ATTRec[14] != "")
	            			myAttrs.put("description",ATTRec[14]);
	            		if(ATTRec[17] != null && ATTRec[17] != "")
	            			myAttrs.put("lwsnLSCreatedBy",ATTRec[17]);
	            		if(ATTRec[18] != null && ATTRec[18] != "")
	            			myAttrs.put("lwsnLSCreatedOn",ATTRec[18]);
	            		if(ATTRec[7] != null && ATTRec[7] != "")
	            			myAttrs.put("lwsnLSCtntDepend",ATTRec[7]);
	            		if(ATTRec[11] != null && ATTRec[11] != "")
	            			myAttrs.put("lwsnLSExpireCrit",ATTRec[11]);
	            		if(ATTRec[8] != null && ATTRec[8] != "")
	            			myAttrs.put("lwsnLSGFuncDepend",ATTRec[8]);
	            		if(ATTRec[15] != null && ATTRec[15] != "")
	            			myAttrs.put("lwsnLSModifiedBy",ATTRec[15]);
	            		if(ATTRec[16] != null && ATTRec[16] != "")
	            			myAttrs.put("lwsnLSModifiedOn",ATTRec[16]);
	            		if(ATTRec[6] != null && ATTRec[6] != "")
	            			myAttrs.put("lwsnLSObjDepend",ATTRec[6]);
	            		if(ATTRec[9] != null && ATTRec[9] != "")
	            			myAttrs.put("lwsnLSOFuncDepend",ATTRec[9]);
	            		if(ATTRec[12] != null && ATTRec[12] != "")
	            			myAttrs.put("lwsnLSOptimizer",ATTRec[12]);
	            		if(ATTRec[10] != null && ATTRec[10] != "")
	            			myAttrs.put("lwsnLSPredections",ATTRec[10]);
	            		if(ATTRec[13] != null && ATTRec[13] != "")
	            			myAttrs.put("lwsnLSRuleCount",ATTRec[13]);
	            		if(ATTRec[4] != null && ATTRec[4] != "")
	            			myAttrs.put("lwsnLSRuleText",ATTRec[4]);
	            		if(ATTRec[3] != null && ATTRec[3] != "")
	            			myAttrs.put("lwsnLSRuleType",ATTRec[3]);
	            		if(ATTRec[2] != null && ATTRec[2] != "")
	            			myAttrs.put("lwsnLSValueName",ATTRec[2]);
	            		if(ATTRec[5] != null && ATTRec[5] != "")
	            			myAttrs.put("lwsnLSXMLText",ATTRec[5]);
	            		
	                    // The entry gets the lwsnLSRule object class. Its cn and lwsnLSRuleId both
	                    // carry the new rule id, which is the name addRecForSecClassRule embeds in
	                    // lwsnLSRuleDn.
	                    Attribute objclass = new BasicAttribute("objectclass");
	                    objclass.add("lwsnLSRule");
	                    myAttrs.put(objclass);
	                    ctx.createSubcontext("cn=" + ATTRec[1]+","+"cn=Rules,cn="+ATTRec[0]+","+"cn=Profiles,"+"o=lwsnSecData"+","+rootDN, myAttrs);
        			}
        	            
        	        else
        	        	myEnum.close();
        		}

                
        		
        		catch (NamingException e) 
        		{
        			if(LSLogger.isLoggable(myLogger, LSLogger.SEVERE, null))
        	        {
        	            LSLogger.log( myLogger, LSLogger.SEVERE, 	
        	                    "LSDUMP LOG: com.lorrovia.lawsec.server.util.LawsecLoad",
        	                    "LSLOAD LOG: addRecForAttrRef", null, null, e );
        	        }
        			throw new LawsonSecurityException(LawsonSecurityException.LDAPEXCEPTION,new String[]{e.getMessage()});
				
				}
    		}
    
        else        
        {
	        DataConnection dbCon = (DataConnection)context.getSecurityConnection();
	        DataTable attrFl = dbCon.getTableObject("ATTRIBUTE");
	        try
	        {
		        // Rule text that needsBreaking reports as too long is stored in ATTRIBUTETEXT,
		        // keyed by profile id plus rule id, and the column then holds the marker
		        // LONG_TEXT. Shorter text is encoded in place. ATTRec is modified in place, and it
		        // is the same array kept in allRuleObjects, so after this call that entry no
		        // longer holds the raw text.
		        if (LawsonLSFSpecificFactory.getDBThinUtils().needsBreaking(ATTRec[4], true))
		        {
		            LawsonLSFSpecificFactory.getDBThinUtils().addLongText(dbCon, "ATTRIBUTETEXT", ATTRec[0] + ATTRec[1],ATTRec[4], true, true, context.getProfile().getSecProdName(),context.getSystemUser());
		            ATTRec[4] = "LONG_TEXT";
		        }
		        else
		        {
		            ATTRec[4] = LawsonLSFSpecificFactory.getDBThinUtils().encodeStr(ATTRec[4], true);
		        }
		
		        // The rule's XML text follows the same rule with the ATTRIBUTEXMLTEXT table.
		        if (LawsonLSFSpecificFactory.getDBThinUtils().needsBreaking(ATTRec[5], true))
		        {
		            LawsonLSFSpecificFactory.getDBThinUtils().addLongText(dbCon, "ATTRIBUTEXMLTEXT", ATTRec[0] + ATTRec[1],ATTRec[5], true, true,context.getProfile().getSecProdName(),context.getSystemUser());
		            ATTRec[5] = "LONG_TEXT";
		        }
		        else
		        {
		            ATTRec[5] = LawsonLSFSpecificFactory.getDBThinUtils().encodeStr(ATTRec[5], true);
		        }
		        }
		        catch(GeneralLawsonSecurityException e)
		        {
		            throw new LawsonSecurityException(e.getMessage());
		        }
	        // The row goes in with the possibly replaced text columns, as the system user.
	        attrFl.addRecord(ATTRec,context.getSystemUser());
        }
    }
    
    
    /**
     * Loads every PROFILE element of the file. On a database one transaction covers all profiles;
     * this method commits or rolls back only when beginTransaction returned true here. Any
     * exception is logged, triggers that rollback, and is rethrown as DumpAndLoadException with
     * the original message. For each element, an id longer than three characters is reported and
     * that profile is skipped. Otherwise newProfile runs, and when hasRoleMapping is set the
     * element's role and user data is applied after the profile exists.
     */
    public void pasteProfile(String fileName, String newProfileId) throws LocalizedException
    {
        
        Document doc = DumpAndLoadManager.readXML(fileName);
        NodeList nodes = doc.getDocumentElement().getElementsByTagName("PROFILE");
        DataConnection dbCon = null;
        boolean transactionIsLocal = false;
        try
        {
            if(!fLdap)
            {
                dbCon = (DataConnection)context.getSecurityConnection();
                transactionIsLocal = dbCon.beginTransaction();
            }
            for(int i = 0; i < nodes.getLength(); i++)
            {
                init();
                if(newProfileId != null && newProfileId.length() > 3)
                {
                    System.out.println("Profile Id cannot be > 3 char");
                }
                else
                {
                    newProfile(nodes.item(i), newProfileId);
                    if (hasRoleMapping)
                    {
                        createCommitDataRulesDefinition(nodes.item(i));
                    }
                }
            }
            if(transactionIsLocal)
            {
                dbCon.commitTransaction();
            }
            // The flag is cleared only after a successful load. A failure leaves it as it was.
            hasRoleMapping = false;
        }
        catch(Exception e)
        {
            if(LSLogger.isLoggable(myLogger, LSLogger.SEVERE, null))
            {
                LSLogger.log( myLogger, LSLogger.SEVERE, 	
                        "LSLOAD LOG: com.lorrovia.lawsec.server.util.LawsecLoad",
                        "LSLOAD LOG: pasteProfile", null, null, e );
            }
            if(transactionIsLocal)
            {
                dbCon.rollbackTransaction();
                if(LSLogger.isLoggable(myLogger, LSLogger.SEVERE, null))
                {
                    LSLogger.log( myLogger, LSLogger.SEVERE, 
                            "LSLOAD LOG: com.lorrovia.lawsec.server.util.LawsecLoad",
                            "LSLOAD LOG: pasteProfile", null, null, "rolling back transaction" );
                }
            }
            throw new DumpAndLoadException(e.getMessage());
        }
    }
    
    /**
     * Loads SECCLASS elements into an existing profile, or into the profiles named in the file.
     * RULE elements are parsed first, so allRuleRefs holds the new ids before pasteNewSecClass
     * reads class attributes. newSecClassName is not passed on: pasteNewSecClass gets null and
     * takes the name from the element. Once all classes are in, parents recorded as missing are
     * checked against the profile returned by the last class. The transaction is begun before the
     * try block, and the commit and rollback follow the same local-transaction rule as
     * pasteProfile.
     */
    public void pasteSecClass(String fileName, String newProfileId, String newSecClassName, String newOption) throws LocalizedException
    {
      
        if(newProfileId != null)
        {
            // A -p target must already exist. The check happens before the file is parsed, and a
            // missing profile fails with NO_PROFILE_DEF.
            boolean profExists = ifProfileExists(newProfileId, context);
            if(!profExists)
            {
                throw new LawsonUtilException("NO_PROFILE_DEF", new String[]{"-- " + newProfileId} );
            }                 
        }
        
        Document doc = DumpAndLoadManager.readXML(fileName);
        
        Element root = doc.getDocumentElement();
        DataConnection dbCon = null;
        
        
        NodeList rules = root.getElementsByTagName("RULE");
        NodeList nodes = root.getElementsByTagName("SECCLASS");
        init();
        boolean transactionIsLocal = false;
        boolean classExists = false;
        if(!fLdap)
        {
            dbCon = (DataConnection)context.getSecurityConnection();
            transactionIsLocal = dbCon.beginTransaction();
        }
        try
        {   
	        String profileId = null;
	        // With -addRoleMapping the ROLEATTR and USER children of the root element are
	        // processed first. This builds securityClassMap, which pasteNewSecClass reads when it
	        // attaches roles to each new class.
	        if (hasRoleMapping)
	        {
	            createCommitDataRulesDefinition(root);
	        }
            
	        for(int i = 0; i < rules.getLength(); i++)
	        {
	            newRule(rules.item(i),newProfileId);
	        }
	        
		    for(int i = 0; i < nodes.getLength(); i++)
		    {
		        // secTagFound tells pasteNewSecClass that the node is a SECCLASS element, whose
		        // field 1 is the class name and field 0 the profile. A ROLEATTR node instead
		        // carries the class name in field 0. Once set, the flag stays true for the rest of
		        // the run.
		        secTagFound = true;
		        profileId = pasteNewSecClass(nodes.item(i), newProfileId, null, newOption, root);
		
		
		    }
		    // profileId stays null when the file has no SECCLASS elements. In that case no parent
		    // check is done.
		    if(profileId != null){
		    Profile profile = getPersistProfile(profileId);
		    allParentExist(profile);        
		    }
	        
		    if(transactionIsLocal)
		    {
		        dbCon.commitTransaction();
		    }
        }
        catch(Exception e)
        {
            if(LSLogger.isLoggable(myLogger, LSLogger.SEVERE, null))
            {
                LSLogger.log( myLogger, LSLogger.SEVERE, 	
                        "LSLOAD LOG: com.lorrovia.lawsec.server.util.LawsecLoad",
                        "LSLOAD LOG: pasteSecClass", null, null, e );
            }
            if(transactionIsLocal)
            {
                dbCon.rollbackTransaction();
                if(LSLogger.isLoggable(myLogger, LSLogger.SEVERE, null))
                {
                    LSLogger.log( myLogger, LSLogger.SEVERE,                    
                            "LSLOAD LOG: com.lorrovia.lawsec.server.util.LawsecLoad",
                            "LSLOAD LOG: pasteSecClass", null, null, "rolling back transaction" );
                }
            }
            throw new DumpAndLoadException(e.getMessage());
        }
    }
    
    /**
     * Loads ELMGRP elements through the three-argument newElmGrp, passing the optional target
     * profile and the -e name. The single-element branch and the loop make the same call, so an -e
     * name is offered to every element in the file. The transaction handling matches the other
     * paste methods.
     */
    public void pasteElmGrp(String fileName, String newProfileId, String newElmGrpName) throws LocalizedException
    {
        
        if(newProfileId != null)
        {
            boolean profExists = ifProfileExists(newProfileId, context);
            if(!profExists)
            {
                throw new LawsonUtilException("NO_PROFILE_DEF", new String[]{"-- " + newProfileId} );
            }                 
        }
        
        Document doc = DumpAndLoadManager.readXML(fileName);
        
        Element root = doc.getDocumentElement();
        DataConnection dbCon = null;

        
        NodeList nodes = root.getElementsByTagName("ELMGRP");
        boolean transactionIsLocal = false;
        if(!fLdap)
        {        
            dbCon = (DataConnection)context.getSecurityConnection();
            transactionIsLocal = dbCon.beginTransaction();            
        }
        try
        {
	        String profileId = null;
	        if(nodes.getLength() == 1)
	        {
	            profileId = newElmGrp(nodes.item(0), newProfileId, newElmGrpName);
	        }
	        else
	        {
	            for(int i = 0; i < nodes.getLength(); i++)
	            {
	                profileId = newElmGrp(nodes.item(i), newProfileId, newElmGrpName);
	            }
	        }
	        if(transactionIsLocal)
		    {
		        dbCon.commitTransaction();
		    }
        }
        catch(Exception e)
        {
            if(LSLogger.isLoggable(myLogger, LSLogger.SEVERE, null))
            {
                LSLogger.log( myLogger, LSLogger.SEVERE, 	
                        "LSLOAD LOG: com.lorrovia.lawsec.server.util.LawsecLoad",
                        "LSLOAD LOG: pasteElmGrp", null, null, e );
            }
            if(transactionIsLocal)
            {
                dbCon.rollbackTransaction();
                if(LSLogger.isLoggable(myLogger, LSLogger.SEVERE, null))
                {
                    LSLogger.log( myLogger, LSLogger.SEVERE, 
                            "LSLOAD LOG: com.lorrovia.lawsec.server.util.LawsecLoad",
                            "LSLOAD LOG: pasteElmGrp", null, null, "rolling back transaction" );
                }
            }
            throw new DumpAndLoadException(e.getMessage());
        }        
    }
    
    /**
     * Loads role assignments from a file. The file is first read to its end to prove it is
     * readable; on failure the context is released and the JVM exits with status 0. Then rules are
     * parsed, and classes are created from SECCLASS elements when there are any, otherwise from
     * the ROLEATTR elements themselves. Each ROLEATTR is then applied by newRoleAttr with the
     * requested role and profile overrides, the parent check runs, and the transaction is
     * committed.
     */
    public void pasteRole(String fileName, String newRoleName, String newProfileId, String newOption) throws LocalizedException
    {
        String str;

            if(fileName != null)
            {
                try
                {
                    BufferedReader in = new BufferedReader(new FileReader(fileName));
                    while ((str = in.readLine()) != null)
                    {   	
                    }
                    in.close();
                } 
                catch (IOException e)
                {   
                    if(LSLogger.isLoggable(myLogger, LSLogger.SEVERE, null))
                    {
                        LSLogger.log( myLogger, LSLogger.SEVERE,             
                                "LSLOAD LOG: com.lorrovia.lawsec.server.util.LawsecLoad",
                                "LSLOAD LOG: pasteRole", null, null, "System cannot find specified filename "
                                + " - please re-enter and try again"
                                + ", see stack trace ->" + e );
                    }
                    System.out.println("System cannot find specified filename "
                                                   + " - please re-enter and try again");
                    context.release();
                    // System.exit ends the process here, so main never returns a status for this
                    // path.
                    System.exit(0);
                }
            }
        
        
    
    
        // A -p target must already exist, or the load stops with NO_PROFILE_DEF before the file is
        // parsed.
        if(newProfileId != null)
        {
            boolean profExists = ifProfileExists(newProfileId, context);
            if(!profExists)
            {
                throw new LawsonUtilException("NO_PROFILE_DEF", new String[]{"-- " + newProfileId});
            }                 
        }
        
        Document doc = DumpAndLoadManager.readXML(fileName);
        
        Element root = doc.getDocumentElement();
        DataConnection dbCon = null;
        
        NodeList roles = root.getElementsByTagName("ROLEATTR");
        NodeList rules = root.getElementsByTagName("RULE");
        NodeList nodes = root.getElementsByTagName("SECCLASS");
        init();
        boolean transactionIsLocal = false;
        if(!fLdap)
        {
            dbCon = (DataConnection)context.getSecurityConnection();
            transactionIsLocal = dbCon.beginTransaction();
        }
        try
        {   
            

        
        String profileId = null;
        for(int i = 0; i < rules.getLength(); i++)
        {
            newRule(rules.item(i),newProfileId);
        }
        // Without SECCLASS elements, secTagFound is left as it is. pasteNewSecClass then reads
        // each ROLEATTR node's field 0 as the class name and, unless -p is given, takes the
        // profile from its profileid attribute.
        if(nodes.getLength() == 0)
        {
            for(int i = 0; i < roles.getLength();i++)
            {
                profileId = pasteNewSecClass(roles.item(i), newProfileId, null, newOption, root);
            }
        }    
        else
        {
            secTagFound = true;
            for(int i = 0; i < nodes.getLength(); i++)
            {
              profileId = pasteNewSecClass(nodes.item(i), newProfileId, null, newOption, root);
            }                
        }
    
        // When the file has no ROLEATTR but -r was given, one ROLEATTR element is built per
        // SECCLASS. It carries the role name and the class's profile, taken from -p or from field
        // 0 (position 1) of the class element. The class name (position 3, field 1) is appended as
        // a text node after an empty SecClassName element. newRoleAttr therefore reads that text
        // at position 1 as its field 0, and all later fields read as "".
        if(roles.getLength()==0 && newRoleName!=null)
          {           
            Document Newdoc = null;
            Element NewRoleNode = null;
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            DocumentBuilder builder = factory.newDocumentBuilder();
            Newdoc = builder.newDocument();
            for(int i = 0; i < nodes.getLength();i++)
            {
                NewRoleNode =  Newdoc.createElement("ROLEATTR");
                NewRoleNode.setAttribute("rolename",newRoleName);
                NewRoleNode.appendChild(Newdoc.createElement("SecClassName")); 
                String SecName = null;
                SecName	    = getValue(nodes.item(i).getChildNodes(), 3);
                NewRoleNode.appendChild(Newdoc.createTextNode(SecName));
                if(newProfileId != null)
                {
                   NewRoleNode.setAttribute("profileid",newProfileId);
                   profileId = newRoleAttr(NewRoleNode,newRoleName,newProfileId);
                }                    
                else
                {
                   String ProfId = null;
                   ProfId	    = getValue(nodes.item(i).getChildNodes(), 1);                    
                   NewRoleNode.setAttribute("profileid",ProfId);
                   profileId = newRoleAttr(NewRoleNode,newRoleName,ProfId);                                                 
                }    
            }            
          }
        else if(newRoleName!=null && newProfileId!=null)
          {
            // This branch and the three after it differ only in which of role name and profile
            // they override. A null lets newRoleAttr take the role from the element's rolename
            // attribute and the profile from its profileid attribute.
            for (int i=0; i<roles.getLength();i++)
            {
                profileId = newRoleAttr(roles.item(i),newRoleName,newProfileId);
            }
          }
        else if(newRoleName!=null && newProfileId==null)
          {
            for (int i=0; i<roles.getLength();i++)
            {
                profileId = newRoleAttr(roles.item(i),newRoleName,null);
            }
          }
        else if(newRoleName==null && newProfileId!=null)
          {
            for (int i=0; i<roles.getLength();i++)
            {
                profileId = newRoleAttr(roles.item(i),null,newProfileId);
            }
          }
        else    
          {
            for (int i=0; i<roles.getLength();i++)
            { 
                profileId = newRoleAttr(roles.item(i),null,null);
            }
          }
        // profileId is the value returned by the last newRoleAttr or pasteNewSecClass call. When
        // it is null, the parent check is skipped.
        if(profileId != null){
        Profile profile = getPersistProfile(profileId);
        allParentExist(profile);
        }
        if(transactionIsLocal)
	    {
	        dbCon.commitTransaction();
	    }
        
        
     }
        catch(Exception e)
        {
             if(LSLogger.isLoggable(myLogger, LSLogger.SEVERE, null))
             {
                 LSLogger.log( myLogger, LSLogger.SEVERE, 
                         "LSLOAD LOG: com.lorrovia.lawsec.server.util.LawsecLoad",
                         "LSLOAD LOG: pasteRole", null, null, e );
             }
            if(transactionIsLocal)
            {
                 if(LSLogger.isLoggable(myLogger, LSLogger.SEVERE, null))
                 {
                     LSLogger.log( myLogger, LSLogger.SEVERE,  
                             "LSLOAD LOG: com.lorrovia.lawsec.server.util.LawsecLoad",
                             "LSLOAD LOG: pasteRole", null, null, "rolling back transaction" );
                 }
                dbCon.rollbackTransaction();
            }
            throw new DumpAndLoadException(e.getMessage());
        }
       
    }
    

    /**
     * Creates one profile from a PROFILE element, then its rules, classes, role assignments and
     * element groups, in that order. Rules must come first because class attributes resolve rule
     * ids through allRuleRefs. Classes must come before newRoleAttr, which skips classes not in
     * addedClasses. Fields come from odd child positions: rec[0] is the id, rec[3] the product
     * line, rec[8] the profile type and rec[13] the data source. The user is prompted on stdin
     * when the id is too long or already taken.
     */
    private void newProfile(Node node, String newId) throws LocalizedException
    {

        long startTime = System.nanoTime();
        long endTime;
        boolean pdlExists = false;
        String[] erpProdLines = null;
        isOverwrite = false;
        // ERP product lines are read from the database only outside install mode and only when
        // that system type is installed. Otherwise erpProdLines stays null.
        if(!getInstallFlag() && Util.isERPSystemTypeInstalled())
        	erpProdLines = getERPProdlines();
            
            
        NodeList children = node.getChildNodes();
        String[] rec = new String[PROFILE_FIELD_LENGTH];

        for( int i = 0; i < PROFILE_FIELD_LENGTH; ++i )
        {
            // Fourteen fields are read from positions 1, 3, …, 27. Positions 29 and 31 are read
            // separately below for LES profiles.
            rec[ i ] = getValue( children, ( i * 2 ) + 1 );
        }
        
        if(newId != null)
        {
            rec[0] = newId;
        }
        
        // An id over three characters is refused until a non-blank answer of at most three
        // characters is typed; answers are trimmed, so " AB " becomes "AB" and "ABCD" asks again.
        // If readLine throws, the error is logged and the outer loop asks again.
        while(rec[0].length() > 3)
        {
          String ans = "";
          String newName = null;    
          System.out.println("Profile name can be only upto 3 characters long.");
          System.out.print("Please give a new name for Profile "+rec[0]+": ");
          try{
            ans = reader.readLine();
            if (ans.trim().equals("") || ans.trim().length() > 3)
            {
                while (ans.trim().equals("") || ans.trim().length() > 3)
                {
                    System.out.println("Profile name can be only upto 3 characters long.");
                    System.out.print("Please give a new name for Profile "+rec[0]+": ");
                    ans = reader.readLine();
                }
            }
            newName = ans.trim();
            rec[0] = newName;
          }
          catch(IOException e){
             if(LSLogger.isLoggable(myLogger, LSLogger.SEVERE, null))
             {
                 LSLogger.log( myLogger, LSLogger.SEVERE,         
                         "LSLOAD LOG: com.lorrovia.lawsec.server.util.LawsecLoad",
                         "LSLOAD LOG: newProfile", null, null, "error creating profile, with profile Id=" + newId + ", see stack trace ->"
                                    + e );
             }
           }
        }
        
        // The ids of all stored profiles are collected so that checkProfileIfExisting can detect a
        // clash. In install mode the id is kept even if it is already in use.
        Profile[] profiles = profileMgr.getAllProfiles(context);
        if(profiles != null)
        {
            ArrayList tmpProf = new ArrayList(profiles.length);

            for(int i = 0; i < profiles.length; ++i)
            {
                tmpProf.add(profiles[i].getId());
            }

            if(!getInstallFlag())   //Add Profile only for lsload Utility
            {
                rec[0] = checkProfileIfExisting(rec[0],tmpProf);
            }
        }

        
        Profile profile = null;
        try
        {
            // For an ERP profile, a -d product line replaces rec[3], which must then appear in the
            // list read from the database. If that list is missing or empty, the load fails with
            // NO_PRODUCTLINE outside install mode and is accepted in install mode. Profiles of
            // other types skip the check.
            if(rec[8].equals("ERP"))
            {
                if (_defProd != null && !"".equalsIgnoreCase(_defProd.trim()))
                {
                    rec[3] = _defProd;
                }
                if (erpProdLines != null && erpProdLines.length > 0)
                {
                	for (int pdl = 0; pdl < erpProdLines.length; pdl++)
                	{
                		if(rec[3].equals(erpProdLines[pdl])){
                			pdlExists = true;
                			break;
                		}
                	}
                }
                else
                {
                    if(!getInstallFlag())
                        throw new DumpAndLoadException("dumpload","NO_PRODUCTLINE",new String[]{rec[3]});
                    else
                        pdlExists = true;
                }                
            }
            else
            {
                pdlExists = true;
            }
            if(pdlExists)
            {
                // paramProfile is set to the new model. getParamProfile returns it for the rest of
                // the run, whatever id it is asked for.
                profile = paramProfile = new ProfileModel(rec);
                // When overwrite was chosen in checkProfileIfExisting, the stored profile with
                // this id is deleted first, so addProfile does not meet the old id.
                if (isOverwrite)  
                {
                    profileMgr.deleteProfile(context, rec[0], isOverwrite);
                }
                // LES profiles take their port and instance name from positions 29 and 31, the two
                // slots after the fourteen profile fields. These are written along with rec[0] and
                // rec[13] through LESInstanceObjectDescriptor.WriteProperties.
                if(rec[8].equals("LES"))
                {
                    String port = "", instName = "";
                    
                    port = getValue(children, 29);
                    instName = getValue(children, 31);
                    LESInstanceObjectDescriptor.WriteProperties( rec[0], rec[13], port, instName );
                }
                profileMgr.addProfile(context, profile);
                System.out.println("added profile " +rec[0]+"\n");
            }
            else
            {
                // A product line not in the list ends the process with System.exit(0) rather than
                // an exception, so no rollback or summary happens.
                System.out.println("Datasrc "+ rec[3] +" doesnot exist. Cannot add Profile ");        
                System.exit(0);
            }
        }
        catch (Exception e){
            // Any exception here is printed and passed on to the caller.
            if(LSLogger.isLoggable(myLogger, LSLogger.SEVERE, null))
            {
                LSLogger.log( myLogger, LSLogger.SEVERE,     
                        "LSLOAD LOG: com.lorrovia.lawsec.server.util.LawsecLoad",
                        "LSLOAD LOG: newProfile", null, null, e );
            }
            System.out.println("Cannot add the profile with the name "
                    + (profile == null ? "null" : profile.getId()) + ": " + e.getMessage());
            throw new DumpAndLoadException(e.getMessage());
        }       
        // Later manager calls in this method run against the new profile through context.
        context.setProfile(profile);
        
        
        // -a overrides the data source from the file. The profile is then assigned to it by
        // addProfileToDatasrc, which first removes whichever profile held it. LES profiles are
        // never assigned here.
        if (_activeDataSrc != null && !"".equalsIgnoreCase(_activeDataSrc.trim())) {
            rec[13] = _activeDataSrc;
        }
        
        if(rec[13]!=null && !"".equalsIgnoreCase(rec[13].trim()) && !rec[8].equals("LES"))
        {
            addProfileToDatasrc(profile.getId(), rec[13]);
        }        
    
        // The rule maps are reset for each profile, so dumped rule ids from one profile are not
        // resolved while loading the next.
        allRuleRefs = new HashMap();
        allRuleObjects = new HashMap();
        
        Node[] rules = getChildNodes(node, "RULE");
        System.out.println("#Rules=" + rules.length);
        for(int i = 0; i < rules.length; ++i)
        {
            // Rules are registered under rec[0], the id finally chosen after any rename, not the
            // id written in the file.
            newRule(rules[i],rec[0]);
        }

        
        Node[] secClasses = getChildNodes(node, "SECCLASS");
        System.out.println("#secClasses=" + secClasses.length);
        for(int i = 0; i < secClasses.length; ++i)
        {
            newSecClass(secClasses[i], rec[0]);
        }
        
        
        Node[] roleAttr = getChildNodes(node, "ROLEATTR");
        System.out.println("#roleAttr=" + roleAttr.length);
        for(int i = 0; i < roleAttr.length; ++i)
        {
            // Role assignments from the PROFILE element go to this profile. The role name comes
            // from each element's rolename attribute.
            newRoleAttr(roleAttr[i], null, rec[0] );
        }
        
        Node[] elmGrp = getChildNodes(node, "ELMGRP");
        System.out.println("#elmGrpr=" + elmGrp.length);
        for(int i = 0; i < elmGrp.length; ++i)
        {
            newElmGrp(elmGrp[i], rec[0]);
        }
    
        
        endTime = System.nanoTime();
        startTime = System.nanoTime();
        // The parent check runs last, once every class in this element has been added to
        // addedClasses, so parents defined later in the same file are accepted.
        System.out.println("Verifing parent classes exist");
        allParentExist(profile);
        endTime = System.nanoTime();

        
    }
    

    /**
     * Removes the profile currently assigned to dataSrc, if there is one, then assigns profileId
     * when getDataSrcObject finds the data source. If it finds none, the old assignment is still
     * removed and nothing new is assigned. The method commits or rolls back only when
     * beginTransaction returned true here. A LocalizedException is rethrown after that rollback.
     */
    private void addProfileToDatasrc(String profileId, String dataSrc) throws LocalizedException
    {

        DataSourceMgr dataSrcMgr = MgrFactory.getDataSourceMgr(LawsonSecurity.getConfig());
        
        boolean transactionIsLocal = false;
        DataConnection dbCon = null;
        if(!fLdap)
        {        
            dbCon = (DataConnection)context.getSecurityConnection();
            transactionIsLocal = dbCon.beginTransaction();
        }
        try
        {
            String assignedProfToDataSrc = dataSrcMgr.getAssignedProfIdForDataSrc(dataSrc, context);
            if(assignedProfToDataSrc!=null && !"".equalsIgnoreCase(assignedProfToDataSrc))
                dataSrcMgr.delProfileFromProd(context, assignedProfToDataSrc, dataSrc);
            Object objDataSrc = dataSrcMgr.getDataSrcObject(dataSrc, "lawson", context);
            
            if(objDataSrc!=null)
                dataSrcMgr.assignProfileToProdline(context, profileId, dataSrc);
             
            if(transactionIsLocal)
                dbCon.commitTransaction();
        }
            catch(LocalizedException e)
            {
                if(transactionIsLocal)
                    dbCon.rollbackTransaction();
                throw e;
            }
    
    }    

    
    /**
     * Loops while the id is in tmpProf and overwrite has not been chosen. Choice 1 sets
     * isOverwrite and keeps the id; choice 2 reads a new name and checks it recursively against
     * the same list; choice 3 exits the process; any other answer shows the menu again. Spaces are
     * stripped from answers, so " 2 " counts as 2. Each call, recursive ones included, adds one to
     * updProfCount, so a single rename adds two.
     */
    private String checkProfileIfExisting(String profId, ArrayList tmpProf)
    {
          String newName = profId;
                
          while(tmpProf.contains(newName) && !isOverwrite)
                {
                    String ans = "";
                    try{
                    while(ans.length() < 1 || (!ans.equals("1") && !ans.equals("2") && !ans.equals("3")))
                    {
                        System.out.println("Profile " + profId +" already exists.");
                        System.out.println("(1) Overwrite the existing one");
                        System.out.println("(2) Change the name of the Profile");
                        System.out.println("(3) Exit");
                        System.out.print("Enter your choice (between 1 and 3):");
                        ans = reader.readLine();
                        ans = ans.replaceAll(" ", "");
                    }
                    if(ans.equals("1"))
                    {
                        isOverwrite = true;                    
                        newName = profId;
                    }
                    else if(ans.equals("2"))
                    {
                        System.out.print("Please give a new name (upto 3 chars) for Profile : ");
                        ans = reader.readLine();
                        // The recursive call settles any clash for the new name before the outer
                        // loop tests it again. Spaces are removed only after that check.
                        ans = checkProfileIfExisting(ans, tmpProf);
                        
                        newName = ans.replaceAll(" ", "");
                    }
                    else
                    {
                        System.out.println("Exiting...");                    
                        System.exit(0);                    
                    }        
            
                    }catch(IOException e){if(LSLogger.isLoggable(myLogger, LSLogger.SEVERE, null))
	                    {
	                        LSLogger.log( myLogger, LSLogger.SEVERE,                      
	                                "LSLOAD LOG: com.lorrovia.lawsec.server.util.LawsecLoad",
	                                "LSLOAD LOG: checkProfileIfExisting", null, null, e );
	                    }
                        System.out.println("Exception is "+e);}
                }
                updProfCount = updProfCount + 1;
        return newName;
    }

    /**
     * This util method gets the Nodes with the given tag from an XML element
     * @param node
     * @param tag
     * @return the matching child nodes
     */
    public static Node[] getChildNodes( Node node, String tag )
    {
        // Only direct children are examined, in document order, with a case-insensitive name
        // match. Nested elements with the same tag are not returned, and no match gives an empty
        // array rather than null.
        int count = node.getChildNodes().getLength();
        Vector v = new Vector();
        for( int i = 0; i < count; ++i )
        {
            Node n = node.getChildNodes().item( i );
            if ( n.getNodeName().equalsIgnoreCase( tag ) )
            {
                v.add(  n );
            }
        }
        return ( Node[] ) v.toArray( new Node[ 0 ] );
    }

    
    /**
     * Parses one RULE element but does not store it. It assigns a fresh id from Rule.newUIDForRef,
     * maps the dumped id (field 1) to that id in allRuleRefs, and keeps a 19-slot record under the
     * new id in allRuleObjects. The record is persisted only when a class attribute refers to the
     * rule, through addRecForAttrRef.
     */
    private void newRule(Node node,String profileId) throws LocalizedException
    {

        NodeList children = node.getChildNodes();
        String[] rec = new String[ATTRIBUTE_FIELD_LENGTH];

        for( int i = 0; i < ATTRIBUTE_FIELD_LENGTH; ++i )
        {
            rec[ i ] = getValue( children, ( i * 2 ) + 1 );
        }
        
        String oldRef = rec[1];
        String newRef = Rule.newUIDForRef();
        // If the same dumped id appears twice, allRuleRefs points to the later new id. The earlier
        // record remains in allRuleObjects, but nothing refers to it any more.
        allRuleRefs.put(oldRef, newRef);

            String createdOn  = context.formatDate(new Date());
            String[] ATTRec = new String[19];
        
            // Fields 2 to 14 are copied into the same slots, so rec[4], the rule text, lands in
            // ATTRec[4]. Slots 15 to 18 hold the audit values set below.
            System.arraycopy(rec, 2, ATTRec, 2, 13);
            // An explicit profile id (a -p target or the profile being created) replaces the
            // dumped profile in slot 0.
            if(profileId != null)
                ATTRec[0] = profileId;
            else
                ATTRec[0] = rec[0];
            ATTRec[1] = newRef;
            ATTRec[15] = "";
            ATTRec[16] = "";
                ATTRec[17] = context.getSystemUser();
                ATTRec[18] = createdOn;     
            allRuleObjects.put(newRef, ATTRec);
    
    }
    
    /**
     * Adds one class from a SECCLASS element inside a PROFILE, into profileId. Field 0 of the dump
     * is overwritten; field 1 is the name; fields 2 and 3 go into the model, with field 3 the
     * parent name. A class named DEFAULT_WORLD is not added, but it is still recorded in
     * addedClasses and its attributes are still loaded, so role assignments and rule links for it
     * go ahead.
     */
    private void newSecClass(Node node, String profileId) throws LocalizedException
    {

        NodeList children = node.getChildNodes();
        String[] rec = new String[SECCLASS_FIELD_LENGTH];

        
        for( int i = 0; i < SECCLASS_FIELD_LENGTH; ++i )
        {
            rec[ i ] = getValue( children, ( i * 2 ) + 1 );
        }
        rec[0] = profileId;        
        String name = rec[1];
        Util.validateProfileName(profileId);
        Util.validateSecClassName(name);
        // getParamProfile returns the profile created by newProfile once one exists in this run.
        context.setProfile(getParamProfile(profileId));
        SecurityClass secClass = new SecurityClassModel(rec[0], rec[1], rec[2], rec[3], "", "", "");
        if(!secClass.getName().equals("DEFAULT_WORLD"))
        {
        	secClassMgr.addSecurityClass(context,
                                          secClass,
                                          profileId,
                                          true);
        }
            
        // A parent not yet in the store is remembered in parentClasses (child to parent).
        // allParentExist later accepts it if it was added during this load.
        if(rec[3].trim().length() > 0 && !secClassMgr.isSecurityClassExists(rec[3].trim(), profileId, context))    //Parent Name
            parentClasses.put(name,rec[3]);
        System.out.println("added SecClass : ProfileId=" +profileId + " SecClassName=" +name);
        addedClasses.add(name);
        addSecClassCount = addSecClassCount + 1;
        
        Node[] attrNode = getChildNodes(node, "ATTR");
        System.out.println("\t#rules=" + attrNode.length);
        addSecClassAttrs(attrNode, profileId, name);
    
    }
    
    /**
     * Adds an element group from inside a PROFILE element. Its seven fields occupy positions 1 to
     * 13. Each later odd position (15, 17, …) holds one member element, whose first field's text
     * becomes a member of the group. Unlike the three-argument overload, this one does no
     * existence check and asks for no rename.
     */
    private void newElmGrp(Node node, String profileId) throws LocalizedException
    {

        ArrayList elemList = new ArrayList();
        String[] elements = null;
        String element = null;
        
        NodeList children = node.getChildNodes();
        String[] rec = new String[ELMGRP_FIELD_LENGTH];

        
        for( int i = 0; i < ELMGRP_FIELD_LENGTH; ++i )
        {
            rec[ i ] = getValue( children, ( i * 2 ) + 1 );
        }
        
        rec[0] = profileId;
        
        String elmGrpName = rec[1];
        context.setProfile(getParamProfile(profileId));
        ElmGrpMgr elmGrpMgr =  MgrFactory.getElmGrpMgr(cfg);
        for( int pos = ( 2 * ELMGRP_FIELD_LENGTH ) + 1; pos < children.getLength(); pos += 2 )
        {
            element = newElements(children.item(pos));
            elemList.add(element);
        }
        
        elements = new String[elemList.size()];
        for(int i=0;i<elemList.size();i++)
        {
            elements[i] = (String)elemList.get(i);
        }
        elmGrpMgr.addElmGrp(elmGrpName, rec[2], elements, context, getParamProfile(profileId), true);


        System.out.println("added elmGrp : " + elmGrpName + " in Profile " + getParamProfile(profileId).getId() );

    }
    
    /**
     * Returns the text at position 1 of the member element's children, which is the value of its
     * first field element.
     */
    private String newElements(Node node) throws LocalizedException
    {

        NodeList children = node.getChildNodes();
        String rec = null;

        
        rec = getValue(children, 1 );
        return rec;
    }

    
    /**
     * Writes the rule links of one class. Each ATTR node's five fields go to CLRRec[2..6]. The
     * dumped rule id is swapped for its new id, and audit values fill slots 7 to 10. The rule and
     * the link are written only when newRule recorded that rule. An attribute whose rule is
     * unknown is dropped without notice. GeneralLawsonSecurityException is logged and rethrown as
     * an LDAP exception.
     */
    private void addSecClassAttrs(Node[] node, String profileid, String secClassName) throws LocalizedException
    {

        String createdOn  = context.formatDate(new Date());
    	

        try
    	{

    		String rootDN = (String) LawsonSecurity.getConfig().getProperty("ROOTDN");
    		InitialDirContext dirCtx = (InitialDirContext)context.getSecurityConnection();

    		// These are the attributes requested by the rule search in addRecForAttrRef. Only
    		// whether that search finds an entry is used.
    		String[] attrIDs = {"cn", "lwsnLSRuleId", "description", "lwsnLSCreatedBy", "lwsnLSCreatedOn", "lwsnLSCtntDepend", "lwsnLSExpireCrit", "lwsnLSGFuncDepend", 
    				"lwsnLSModifiedBy", "lwsnLSModifiedOn", "lwsnLSObjDepend", "lwsnLSOFuncDepend", "lwsnLSOptimizer", "lwsnLSPredections", "lwsnLSRuleCount", 
    				"lwsnLSRuleText", "lwsnLSRuleType", "lwsnLSValueName", "lwsnLSXMLtext"};
    		SearchControls searchCtls = new SearchControls();
    		searchCtls.setReturningAttributes(attrIDs);
    		searchCtls.setSearchScope(SearchControls.ONELEVEL_SCOPE); 
    		
    		
    		
    		for(int i = 0; i < node.length; ++i)
    		{
    			NodeList children = node[i].getChildNodes();
    			String[] rec = new String[SECCLASSRU_FIELD_LENGTH];
    			
    			for( int j = 0; j < SECCLASSRU_FIELD_LENGTH; ++j )
    			{
    				rec[ j ] = getValue( children, ( j * 2 ) + 1 );
    			}    
    			String[] CLRRec = new String[11];
    	        // The copy gives [2] object name, [3] old rule id (replaced on the next lines),
    	        // [4] secured object name, [5] object type and [6] qualified name.
    	        System.arraycopy(rec, 0, CLRRec, 2, 5);
    	        CLRRec[0] = profileid;
    	        CLRRec[1] = secClassName;
    	        CLRRec[3] = (String)allRuleRefs.get(rec[1]);
    	        
    	        CLRRec[7] = "";
    	        CLRRec[8] = "";
    	        CLRRec[9] = context.getSystemUser();
    	        CLRRec[10] = createdOn; 

    	        // A product-line object is moved to the -a data source unless it is one of the two
    	        // names in _envProdLine. For example, with type PDL and -a XYZ, the name and the
    	        // object become PDL$_$XYZ and the qualified name becomes :XYZ:. Without -a, the
    	        // dumped values stay as they are.
    	        if( "PDL".equalsIgnoreCase( CLRRec[5] )
    	        	&& !_envProdLine.contains(CLRRec[2]) // don't change "PDL$_$GEN, PDL$_$LOGAN"
    	        	&& (_activeDataSrc != null && !"".equalsIgnoreCase(_activeDataSrc)) )
    	        {
    	        	CLRRec[2] = CLRRec[5] + "$_$" + _activeDataSrc;
    	        	CLRRec[4] = CLRRec[5] + "$_$" + _activeDataSrc;
    	            CLRRec[6] = ":" + _activeDataSrc + ":";
    	        }
    	        
    	        // The rule is written before the link, because on LDAP the link entry names the
    	        // rule entry.
    	        if(allRuleObjects.get(CLRRec[3])!=null)
    	        {
    	            addRecForAttrRef((String[]) allRuleObjects.get(CLRRec[3]), context, dirCtx, rootDN, searchCtls );
    	            addRecForSecClassRule(CLRRec, context,dirCtx,profileid);
    	            
    	        }
    	       
    		}
    	}
    	catch(GeneralLawsonSecurityException e)
    	{
    		 if(LSLogger.isLoggable(myLogger, LSLogger.SEVERE, null))
    	        {
    	            LSLogger.log( myLogger, LSLogger.SEVERE,     
    	                    "LSDUMP LOG: com.lorrovia.lawsec.server.util.LawsecLoad",
    	                    "LSLOAD LOG: addRecForAttrRef", null, null, e );
    	        }
    		throw new LawsonSecurityException(LawsonSecurityException.LDAPEXCEPTION,new String[]{e.getMessage()});
    			
    	} 
	}
    
    
    
    /**
     * Adds one class from a SECCLASS or ROLEATTR node into an existing profile and returns that
     * profile's id. With secTagFound, the name is field 1 and the profile is -p or field 0.
     * Otherwise the name is field 0 and the profile is -p or the node's profileid attribute. An
     * existing class is skipped, renamed (-s) or replaced (-o) according to newOption, unless the
     * node describes a role override.
     */
    private String pasteNewSecClass(Node node, String newProfileId, String newName, String newOption, Element root) throws LocalizedException
    {

        boolean classExists = false;
        boolean isOverride = false;

        boolean existingClassHasChild = false;

        NodeList children = node.getChildNodes();
        String[] rec = new String[SECCLASS_FIELD_LENGTH];
                
        String profileId = null;
        
        for( int i = 0; i < SECCLASS_FIELD_LENGTH; ++i )
        {
            rec[ i ] = getValue( children, ( i * 2 ) + 1 );
        }
        
        if(newName == null && secTagFound)
            newName = rec[1];
        else
            newName = rec[0];

        
        if(secTagFound)
        {
            if(newProfileId != null)
                rec[0] = newProfileId;
            profileId = rec[0];
        }
        else
        {
            if(newProfileId != null)
                profileId = newProfileId;
            else
            {
                profileId = node.getAttributes().getNamedItem("profileid").getNodeValue();
            }
        }

        Util.validateProfileName(profileId);
        Util.validateSecClassName(newName);
        // An unknown profile stops the load with BAD_PROFILE_ID. getPersistProfile looks the id up
        // in the store on a cache miss.
        Profile profile = getPersistProfile(profileId);
        if(profile == null)
        {
            throw new DumpAndLoadException( "BAD_PROFILE_ID" , new String[]{profileId, rec[1]});
        }

        this.context.setProfile(profile);
        String[] secCl = secClassMgr.getSecClNamesForProfile(profileId, this.context);        
        classExists = checkIfSecClExists(newName, secCl);

      Map secClsRolesMap = new HashMap();

      // An override is detected for an existing class whose dumped parent equals its own name and
      // whose field 7 is not blank. For example, class X with parent X and field 7 R, where X
      // exists, turns each ATTR into an override for role R on X instead of a new class.
      if (classExists && newName.equalsIgnoreCase(rec[3]) && rec[7] != null && rec[7].trim().length() > 0)	
      		isOverride = true; // this is to create the override
            
      if(classExists && !isOverride){   

    	  // In install mode, or with no option, an existing class is kept. Its name mapping and
    	  // any missing parent are recorded, and it is marked added, so role assignments for it
    	  // still run.
    	  if(getInstallFlag() || newOption == null)
    	  {
    		  if (newOption == null)
    		  {
    			  System.out.println("Security class [ "+newName+" ] already exists, skipping load...\n"
    					  + "Please run lsload with [-s] or [-o] option");
    		  }

    		  old_new_SecclassesNames.put(rec[1], newName);
    		  if(rec[3].trim().length() > 0)    //Parent Name
    		  {
    			  classExists = checkIfSecClExists(rec[3], secCl);
    			  if(!classExists)
    				  parentClasses.put(newName,rec[3]);
    		  }
    		  addedClasses.add(newName);
    		  return profileId;
    	  }
    	  else if(newOption.equals("-s"))                    //Add New Name for SecClass.
    	  {
    		  
    		  // -s asks for a valid name not yet in the profile. A blank answer returns null, and
    		  // the class is skipped without counting an update.
    		  newName = getNewName("SecClass "+newName+" in Profile "+profile.getId()+" already exists \n", newName, secCl, profile, secClassMgr);
              if (newName == null) return profileId;	  
    		  updSecClsCount = updSecClsCount + 1;
    	  }
    	  else if(isExistingClassHasChild(cfg, this.context, newName) && newOption.equals("-o"))  //Overwrite Existing Security class with dumplsload utility
    	  {
    		  // -o on a class that has children deletes it with its dependents, collecting the
    		  // child classes. Each child is re-added, and its attributes are reloaded from the
    		  // matching SECCLASS element in the file (field 1, matched case-insensitively). The
    		  // class itself is re-added below. After that, every ROLEATTR element in the file is
    		  // applied again, with roles and profiles taken from the elements.
    		  existingClassHasChild = true;
    		  // This local context is bound to the target profile and, in this block, hides the
    		  // context field used elsewhere.
    		  PersistenceContext context = PersistenceMgr.getContextFromProfileId(profileId, cfg);
    		  Map mapChildClasses = new HashMap();
          Iterator iterValues;
          SecurityClass childSecClassTemp;
          secClassMgr.deleteSecClassWithDependents(context, newName, mapChildClasses);
    		  System.out.println("Overwriting existing security class.");	

    		  NodeList nodes = root.getElementsByTagName("SECCLASS");
    		  if(!mapChildClasses.isEmpty()){

    			  iterValues = mapChildClasses.values().iterator();
    			  while (iterValues.hasNext()) {
    				  childSecClassTemp = (SecurityClassModel) iterValues.next();

    				  secClassMgr.addSecurityClass(context,childSecClassTemp,profileId,true);
    				  if(nodes.getLength() != 0)
    				  {
    					  for(int i = 0; i < nodes.getLength(); i++)
    					  {

    						  NodeList nodeChildren = nodes.item(i).getChildNodes();
    						  String className = getValue(nodeChildren, 3);
    						  if(className != null && className.trim().equalsIgnoreCase(childSecClassTemp.getName())){
    							  Node[] attrNode = getChildNodes(nodes.item(i), "ATTR");
    							  addSecClassAttrs(attrNode, profileId, childSecClassTemp.getName());
    							  
    							}
    					}
    				}

    			}
    		}

    	}

    	else if (newOption.equals("-o")){
    		// -o on a class without children deletes just that class. secClsRolesMap is passed to
    		// the delete, and when it comes back non-empty, the listed roles are attached to the
    		// re-added class below.
    		PersistenceContext context = PersistenceMgr.getContextFromProfileId(profileId, cfg);
    		secClassMgr.deleteSecClass(context, newName, false, secClsRolesMap);
    		System.out.println("Overwriting existing security class.");
    	}

      }
            
            
            if(isOverride)
            {
              // Each ATTR becomes an override for the role in field 7 on the existing class. No
              // new class is created and no counter changes.
              Node[] attrNode = getChildNodes(node, "ATTR");
              for(int i =0;i<attrNode.length;i++)
              {
                  addOverrides(attrNode[i],newName,rec[7],profileId);
              }
              
            }
            else
            {
              // The dumped name is mapped to the final name, so newRoleAttr follows a rename made
              // with -s.
              old_new_SecclassesNames.put(rec[1], newName);
              rec[1] = newName;
              
              SecurityClass secClass = new SecurityClassModel(rec[0], rec[1], rec[2], rec[3], "", "", "");
              secClassMgr.addSecurityClass(this.context,
                                                 secClass,
                                                 profileId,
                                                 true);

              addSecClassCount = addSecClassCount + 1;
           
          
              if(!secClsRolesMap.isEmpty() || hasRoleMapping)
              {
                  // add the role mapping to the class
                  if(hasRoleMapping) 
                      secClsRolesMap = securityClassMap; // if -addRoleMapping was specified, use the created map
                  // The map is keyed by lower-cased class name. A role is attached only when it is
                  // not already attached to the class and isRoleXMLEntry does not report it.
                  ArrayList listOfRoles = (ArrayList)secClsRolesMap.get(newName.toLowerCase());
                  
                  if (listOfRoles != null)
                  {
                      String[] roleList = new String[listOfRoles.size()];
                      for(int i=0; i < roleList.length; i++)
                      {           
                          String roleName = (String)listOfRoles.get(i);
                          if( !profRoleMgr.isSecClassAssignedToRole(profileId, roleName, newName, this.context) && !isRoleXMLEntry(roleName))
                          {
                              profRoleMgr.addSecClassToProfileRole(profileId, roleName, newName, "","", "", "", "",this.context);
                          }
                      }
                  }
              }
              // A parent missing from the profile's class list at lookup time is recorded for
              // allParentExist.
              if(rec[3].trim().length() > 0)    //Parent Name
              {
                  classExists = checkIfSecClExists(rec[3], secCl);
                  if(!classExists)
                      parentClasses.put(newName,rec[3]);
              }
            addedClasses.add(newName);
              System.out.println("added SecClass   : ProfileId=" +profileId + " SecClassName=" +newName);       
            
            Node[] attrNode = getChildNodes(node, "ATTR");
            addSecClassAttrs(attrNode, profileId, newName);
    	
            if(existingClassHasChild){
    			NodeList roles = root.getElementsByTagName("ROLEATTR");
    			if(roles !=null)
    			{
    				for( int i =0;i<roles.getLength();i++)
    				{
    					newRoleAttr(roles.item(i), null, null );
    				}
    			}

    		}            
    	}

        return profileId;
    
    }

    
    /**
     * Reads one ATTR node in the same way as addSecClassAttrs, registers it through
     * secClassMgr.addOverrides for roleName on secClName, and writes the referenced rule through
     * addRecForAttrRef. No SECCLASSRU link is written here. The rule lookup depends on
     * allRuleRefs, so the RULE elements must have been parsed first.
     */
    private void addOverrides(Node node,String secClName, String roleName, String currProf) throws LocalizedException
    {

        NodeList children = node.getChildNodes();
        String[] rec = new String[SECCLASSRU_FIELD_LENGTH];
                
        for( int i = 0; i < SECCLASSRU_FIELD_LENGTH; ++i )
        {
            rec[ i ] = getValue( children, ( i * 2 ) + 1 );
        }
        String createdOn  = context.formatDate(new Date());

            String[] CLRRec = new String[11];
            System.arraycopy(rec, 0, CLRRec, 2, 5);
            CLRRec[0] = currProf;
            CLRRec[1] = secClName;
            CLRRec[3] = (String)allRuleRefs.get(rec[1]);
            
            CLRRec[7] = "";
            CLRRec[8] = "";
            CLRRec[9] = context.getSystemUser();
            CLRRec[10] = createdOn;
        secClassMgr.addOverrides(CLRRec[3], secClName, CLRRec[2], CLRRec[4], CLRRec[5], CLRRec[6],
                "", 11, "", "", "", "", "", "", "", "", "", "", roleName, "", getParamProfile(currProf),
                true, context);
        try
        {
            String rootDN = (String) LawsonSecurity.getConfig().getProperty("ROOTDN");
            InitialDirContext dirCtx = (InitialDirContext)context.getSecurityConnection();

        String[] attrIDs = {"cn", "lwsnLSRuleId", "description", "lwsnLSCreatedBy", "lwsnLSCreatedOn", "lwsnLSCtntDepend", "lwsnLSExpireCrit", "lwsnLSGFuncDepend", 
				"lwsnLSModifiedBy", "lwsnLSModifiedOn", "lwsnLSObjDepend", "lwsnLSOFuncDepend", "lwsnLSOptimizer", "lwsnLSPredections", "lwsnLSRuleCount", 
				"lwsnLSRuleText", "lwsnLSRuleType", "lwsnLSValueName", "lwsnLSXMLtext"};
		SearchControls searchCtls = new SearchControls();
		searchCtls.setReturningAttributes(attrIDs);
		searchCtls.setSearchScope(SearchControls.ONELEVEL_SCOPE); 


        
        addRecForAttrRef((String[]) allRuleObjects.get(CLRRec[3]), context, dirCtx , rootDN, searchCtls);
        
    }
    catch(GeneralLawsonSecurityException e)
    {
        if(LSLogger.isLoggable(myLogger, LSLogger.SEVERE, null))
        {
            LSLogger.log( myLogger, LSLogger.SEVERE,         
                    "LSDUMP LOG: com.lorrovia.lawsec.server.util.LawsecLoad",
                    "LSLOAD LOG: addRecForAttrRef", null, null, e );
        }
        throw new LawsonSecurityException(LawsonSecurityException.LDAPEXCEPTION,new String[]{e.getMessage()});
            
    } 
    }

    /**
     * Returns true when some element of _roleNodeRef has a rolename attribute exactly equal to
     * roleName (case-sensitive). A null or empty list gives false.
     */
    private boolean isRoleXMLEntry(String roleName) 
    {
        boolean result = false;
        Element roleAttr;

        if( _roleNodeRef != null && _roleNodeRef.getLength() > 0)
        {
            for(int i = 0; i < _roleNodeRef.getLength(); i++)
            {
                roleAttr = (Element) _roleNodeRef.item(i);
                if(roleAttr.getAttribute("rolename").equals(roleName))
                {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }
    
    /**
     * Loads the class under the context's profile and reports whether it lists at least one child
     * class.
     */
    private boolean isExistingClassHasChild(LSFConfiguration p_cfg, PersistenceContext p_context, String p_ExistingSecClass) throws LocalizedException{



    	SecurityClass tmpClass = secClassMgr.getSecurityClass(p_ExistingSecClass, p_context.getProfile(), p_context);
    	if (tmpClass.getChildClForSecClass()!= null && tmpClass.getChildClForSecClass().length > 0)
    	{
    		return true;
    	}else{
    		return false;
    	}
    }

    /**
     * Loads an element group into an existing profile. The profile comes from -p or field 0, and
     * the name from -e or field 1. If a group with that name already exists (compared
     * case-insensitively), install mode returns without adding anything; otherwise the user is
     * prompted for another name. Returns the profile id.
     */
    private String newElmGrp(Node node, String newProfileId, String newName) throws LocalizedException
    {

        String profileId = null;
        ArrayList elemList = new ArrayList();
        String[] elements = null;
        String element = null;
        
        boolean elmGrpExists = false;
        
        NodeList children = node.getChildNodes();
        String[] rec = new String[ELMGRP_FIELD_LENGTH];
        
        
        for( int i = 0; i < ELMGRP_FIELD_LENGTH; ++i )
        {
            rec[ i ] = getValue( children, ( i * 2 ) + 1 );
        }
        
        if(newName == null)
            newName = rec[1];
        
        if(newProfileId != null)
            rec[0] = newProfileId;
        profileId = rec[0];
        

            Profile profile = null;
  
            if(profileId != null)
            {
                profile = getPersistProfile(profileId);
            }
  
            // Both a null id and an id unknown to the store end here with BAD_PROFILE_ID.
            if(profile == null)
            {
                throw new DumpAndLoadException( "BAD_PROFILE_ID" , new String[]{profileId});
            }

  
            context.setProfile(profile);
            ElmGrpMgr elmGrpMgr =  MgrFactory.getElmGrpMgr(cfg);       
            Collection elmGrps = elmGrpMgr.getAllElmGrps(profileId,context);
      
          if(!elmGrps.isEmpty())
          {
              Iterator iter = elmGrps.iterator();
              while(iter.hasNext())
              {
                  ElmGrp elmGrp =  (ElmGrp)iter.next();
                  if(elmGrp.getElmGrpName().equalsIgnoreCase(newName))
                  {
                      elmGrpExists = true;
                      break;
                  }
              }
          }
      
          if(elmGrpExists)
          {
              if(getInstallFlag())
                  return profileId;
              else
                  newName = getNewElmGrpName("Elmgrp "+newName+" in Profile "+profile.getId()+" already exists \n", newName, elmGrps, profile, elmGrpMgr);
          }
        rec[1] = newName;
        
        // Members start at position 15, right after the seven fields, and are read at every second
        // position.
        for( int pos = ( 2 * ELMGRP_FIELD_LENGTH ) + 1; pos < children.getLength(); pos += 2 )
        {
            element = newElements(children.item(pos));
            elemList.add(element);
        }
        
        elements = new String[elemList.size()];
        for(int i=0;i<elemList.size();i++){
            elements[i] = (String)elemList.get(i);
        }
        elmGrpMgr.addElmGrp(rec[1], rec[2], elements, context, profile, true);
        
        System.out.println("added elmGrp : " + rec[1] + " in Profile " + profileId );

        return profileId;

    }
    
    /**
     * Assigns a security class to a role for a profile, creating the role once per run if needed.
     * The class is field 0, mapped through old_new_SecclassesNames so that a renamed class is
     * used. If that class was not added during this load, the method returns without assigning.
     * Fields 3 to 7 are passed to the assignment. Returns the profileId argument, which is null
     * when the profile came from the element's attribute.
     */
    private String newRoleAttr(Node node, String roleName, String profileId) throws LocalizedException
    {

        NodeList children = node.getChildNodes();
        String[] rec = new String[ROLEATTR_FIELD_LENGTH];
        
        for( int i = 0; i < ROLEATTR_FIELD_LENGTH; ++i )
        {
            rec[ i ] = getValue( children, ( i * 2 ) + 1 );
        }
        
        Element nodeElement = ( Element ) node;
        if(roleName==null)
            roleName = nodeElement.getAttribute("rolename");
        String desc = nodeElement.getAttribute("roledesc");
        // existingPersistRoles holds the role names already checked or created, so each name is
        // checked against the store once per run. Any error from isRoleExists is taken to mean the
        // role is missing.
        if(!existingPersistRoles.contains(roleName))
        {    
            try{
                if (!roleMgr.isRoleExists(roleName, context))
                {     
                    createNewRole(roleName,desc);
                }
            }catch(Exception e){
                createNewRole(roleName,desc);
            }
            existingPersistRoles.add(roleName);
        }
        String oldSecName = rec[0];
        String secName = (String)old_new_SecclassesNames.get(oldSecName);
        
        if(secName == null)
            secName = oldSecName;
        
        // A class that was skipped or failed is not in addedClasses, so its role assignment is
        // silently left out.
        if(!addedClasses.contains(secName))
            return profileId;

        String attrProfId = null;
        Profile profile = null;
        if(profileId == null)
        {
            Element nodeElem = ( Element ) node;
                                               
            attrProfId = nodeElem.getAttribute("profileid");
             // Under DOM, a missing profileid attribute reads as an empty string, not null, and is
             // handed to ifProfileExists to judge.
             if( (attrProfId!=null && !ifProfileExists(attrProfId, context)) || (attrProfId==null) )  
              throw new LawsonUtilException("NO_PROFILE_DEF", new String[]{"-- " + attrProfId} );
            
                 profile = getPersistProfile(attrProfId);
                 context.setProfile(profile);
                                
                                // In install mode an assignment that already exists is passed over
                                // silently.
                                if(profRoleMgr.isSecClassAssignedToRole(profile, roleName, secName, context))
                                {
                                  if(!getInstallFlag())
                                      System.out.println("security class " + secName + " is already assigned to role " + roleName + " for profile " + attrProfId);
                                }
                else
                                {
                                  profRoleMgr.addSecClassToProfileRole(attrProfId, roleName, secName, rec[3], rec[4], rec[5], rec[6], rec[7], context, true);
                                  System.out.println("assigning secclass " + secName + " to role " + roleName + " for profile " + attrProfId);
        }
        }
        else
            {
                                boolean profExists = ifProfileExists(profileId, context);
                                if(!profExists)
                                {
                                    throw new LawsonUtilException("NO_PROFILE_DEF", new String[]{"-- " + profileId} );
                                }               
                    profile = getPersistProfile(profileId);
                    if(profRoleMgr.isSecClassAssignedToRole(profile, roleName, secName, context))
                    {
                      if(!getInstallFlag())
                          System.out.println("security class " + secName + " is already assigned to role " + roleName + " for profile " + profileId);
                    }
                    else
                    {
                      profRoleMgr.addSecClassToProfileRole(profileId, roleName, secName, rec[3], rec[4], rec[5], rec[6], rec[7], context, true);
                      System.out.println("assigning secclass " + secName + " to role " + roleName + " for profile " + profileId);
                    }
            }
                        
         // A profile that cannot be loaded stops the load with BAD_PROFILE_ID.
         if(profile == null)
         {
             throw new DumpAndLoadException( "BAD_PROFILE_ID" , new String[]{profileId, rec[1]});
         }

         context.setProfile(profile);
         return profileId;
    }

    /**
     * Profiles are cached by id in existingPersistProfiles. A null result is stored too, but
     * because the cached value is null, the next call for that id queries the store again.
     */
    private Profile getPersistProfile(String profileId) throws LocalizedException
    {
      Profile profile = (Profile)existingPersistProfiles.get(profileId);
      if(profile == null)
      {
        profile  = profileMgr.getProfileById(profileId, context);
        existingPersistProfiles.put(profileId, profile);
      }
      return profile;
    }
    
    private void createNewRole(String roleName, String desc) throws LocalizedException
    {
        System.out.println("Role "+roleName+" does not exist. Creating new role ....... " + roleName);
        roleMgr.addRole(roleName,context,desc);
    }
    
    /**
     * Checks each remembered parent. It must have been added during this load or exist in the
     * store for profile; otherwise DumpAndLoadException names the parent, the profile and the
     * child. Sets context to profile as a side effect, and returns true or throws. parentClasses
     * is never cleared, so parents recorded for earlier profiles in the same run are checked too.
     */
    private boolean allParentExist(Profile profile) throws LocalizedException
    {
        context.setProfile(profile);        
        
        Map.Entry e;
        for(Iterator i = parentClasses.entrySet().iterator();i.hasNext();)
        {
            e = (Map.Entry)i.next();
            String pName = (String)e.getValue();
            if(!addedClasses.contains(pName) && (secClassMgr.getSecurityClass(pName, profile, context) == null))
            {
                throw new DumpAndLoadException("dumpload" , "BAD_PARENT_SECCLASS_ID" , new String[] {pName,profile.getId(),(String)e.getKey()});
            }
        }
        return true;
    }
    
    /**
     * Prompts until the answer passes Util.validateSecClassName and is not in secCl, compared
     * case-insensitively. A blank answer returns null. On an IOException the error is logged; if
     * the previous validity check passed, the loop ends and returns the previous name, which is
     * null on the first attempt.
     */
    private String getNewName(String prompt, String oldName, String[] secCl, Profile profile, SecurityClassMgr secClassMgr) throws LocalizedException
    {
    
        System.out.print(prompt);
        String newName = null;
        SecurityClass _secClass = null;
        boolean valid = true;
        boolean exist = false;
        while(true)
        {
            if(!valid)
            {
                System.out.println(newName + " is not a valid security class name");                
            }
            if(exist)
            {
                System.out.println("SecClass " + newName + " in Profile " + profile.getId() + " already exists.");
            } 
            System.out.print("Please give a new name for SecClass : ");
            String ans = "";
            exist = false;
            try
            {
                ans = reader.readLine();
                if (ans.trim().equals(""))
                {
                    newName = null;
                    break;
                } 
                else 
                {
                    newName = ans.trim();
                }
              
                try
                {
                    Util.validateSecClassName(newName);       
                    valid = true;       
                } 
                catch (LocalizedException e1)
                {
                    valid = false;   
                }
              if (valid)
              {      
                exist = checkIfSecClExists(newName, secCl);              
              }
            }catch(IOException e){
                    if(LSLogger.isLoggable(myLogger, LSLogger.SEVERE, null))
                    {
                        LSLogger.log( myLogger, LSLogger.SEVERE, 
                                "LSDUMP LOG: com.lorrovia.lawsec.server.util.LawsecLoad",
                                "LSLOAD LOG: getNewName", null, null, e );
                    }
                }
            if(!exist && valid)
                break;
            }
        
       return newName;
    }
    
    /**
     * A blank answer keeps the old name, which is then checked like any other, so a taken old name
     * prompts again. Names are compared case-insensitively with the collection read before the
     * prompt. On an IOException the error is logged and the previous name is returned, which is
     * null on the first attempt.
     */
    private String getNewElmGrpName(String prompt, String oldName, Collection elmGrps, Profile profile, ElmGrpMgr elmGrpMgr) throws LocalizedException
    {
    
        System.out.print(prompt);
        String newName = null;
        ElmGrp elmGrp =  null;
        
        boolean exist = false;
        while(true)
        {
            if(exist)
            {
                System.out.println("ElmGrp " + newName + " in Profile " + profile.getId() + " already exists.");
            }
            System.out.print("Please give a new name for Elmgrp : ");
            String ans = "";
            exist = false;
            try{
                ans = reader.readLine();
                if (ans.trim().equals(""))
                {
                    newName = oldName;
                }
                else
                {
                    newName = ans.trim();
                }
                if(!elmGrps.isEmpty())
                {
                    Iterator iter = elmGrps.iterator();
                    while(iter.hasNext())
                    {
                        elmGrp =  (ElmGrp)iter.next();
                        if(elmGrp.getElmGrpName().equalsIgnoreCase(newName)){
                            exist = true;
                            break;
                        } 
                    }
              }
            }catch(IOException e){if(LSLogger.isLoggable(myLogger, LSLogger.SEVERE, null))
                	{
                		LSLogger.log( myLogger, LSLogger.SEVERE, 
                    			"LSDUMP LOG: com.lorrovia.lawsec.server.util.LawsecLoad",
                    			"LSLOAD LOG: getNewElmGrpName", null, null, e );
                	}}
            if(!exist)
                break;
            }
        
       return newName;
    }
   

    /**
     * Returns a status instead of calling System.exit: 0 after a recognised mode has run, and 1
     * for no arguments, a refused access check, an unreadable file, an unknown mode or any
     * exception. Non-administrator callers must pass a security check on the lsload executable
     * before anything is loaded.
     */
    public static int main(String[] args)
    {
      boolean bIsLawsonAdministrator = false;
      boolean isUnixRoot = false;
      boolean isiSeriesRoot = false;
      String  osuserName = "";

    try {
      String osName = System.getProperty("os.name");
      boolean isosWindows = osName.indexOf("Windows") >= 0;
      boolean isosiSeries = osName.indexOf("OS/400") >=0;
      // On Windows, AuthenUtil decides administrator status. On other systems, the OS user name
      // from ProcessHandle is compared case-insensitively with two fixed account names for that
      // platform. osuserName is later recorded as the user applying people updates.
      if( isosWindows ) 
       bIsLawsonAdministrator = AuthenUtil.isLawsonAdministrator();
      else if (isosiSeries)
      {
      	osuserName = ProcessHandle.current().info().user().orElse("")  ;
      	if( osuserName.equalsIgnoreCase("lawson") || 
      		osuserName.equalsIgnoreCase("qsecofr"))
      	  isiSeriesRoot = true;
      }
      else
      {
      	osuserName = ProcessHandle.current().info().user().orElse("")  ;
      	if( osuserName.equalsIgnoreCase("lawson") || 
      		osuserName.equalsIgnoreCase("root"))
      	  isUnixRoot = true;
      } 
      // Other users need the rights to the lsload executable, as for lsdump and lsdelete.
      if (!bIsLawsonAdministrator && !isUnixRoot && !isiSeriesRoot)
      {
        // Other users are checked against the executable object named lsload, for action I, under
        // profile ENV. A result reporting the object as secured refuses the run. Any exception
        // during detection or this check also refuses it with status 1.
        LawsonSecurity.initialize();
        LawsonSecurityRuntime runtime = LawsonSecurity.newRuntime();
        runtime.setProfileAndUser("ENV", LawsonUtil.getRmIdForCurrentUser());
        SecurableObjectSpec sospec = new SecurableObjectSpec();
        sospec.setProperty("OBJECT_TYPE", "EXECUTABLE");
        sospec.setProperty("OBJECT_NAME", "lsload");
        SecurityEvalSpec sespec = new SecurityEvalSpec();
        sespec.setProperty("ACTION_LIST", new String[] { "I" });
        sespec.setProperty("SECTION", new Integer(1));
        sespec.setProperty("DATA", new HashMap());
        SecurityResult res = (SecurityResult) runtime.newRequest(sospec, sespec).evaluate().get("I");
        if (res.isObjectSecured())
        {
          System.out.println("lsload is Secured. ");
          return 1;
        }
      }
    }
    catch(Exception e) {
        System.out.println("lsload is Secured. ");
        return 1;
    }
    String usage = "Usage:  To load an xml file into Lawson Security Persistence.\n"
                   + "Syntax: lsload PROFILE    filename [-p newProfileId] [-d defProd] [-a activeDataSrc] [-addRoleMapping]\n"
                   +"        lsload SECCLASS   filename [-p ProfileId] [-s] [-o] [-addRoleMapping]\n"
                   +"        lsload ELMGRP     filename [-p ProfileId] [-e newElmgrp]\n"
                   +"        lsload ROLE       filename [-r Rolename] [-p ProfileId] [-s] [-o]\n"
                   +"               d - Default Definition Productline\n"
                   +"               a - Assign to an Active Data Source\n"
                   +"                     Note: The -a option will remove the assignment of\n"
                   +"                           other Profiles to this Data Source.\n"
                   +"               s - Add New Name for SecClass\n"
                   +"               o - Destroy All Existing Data for SecClass prior to load\n"
                   +"\t\t          addRoleMapping   -  Add role mapping for security class and users using it.";

    int pos = 0;
    int len = args.length;
    String fileName = null;
    
    if(len == 0)
    {
        System.out.println(usage);
        return 1;
    }
    
    try
    {

        LawsonSecurity.initialize();
        
        LawsecLoad lawsecPaste = new LawsecLoad();
        lawsecPaste.setUserExectngLsLoad(osuserName);
        // context must be set before any paste method runs. The minimal context is used for the
        // whole run and released at the end.
        lawsecPaste.context = PersistenceMgr.instance().getMinimalContext();
        
        boolean hasRoleMapParam = false;
        String defProdOption = null;
        String activeDataSrc = null;
        if(args != null)
        {
            // -d and -a are taken with their values and blanked to empty strings rather than
            // removed, so len is unchanged. The PROFILE parser skips empty entries. Only the first
            // occurrence of each option counts. A value starting with "-" is rejected, as in
            // PROFILE f.xml -d -p X.
            for (int dIdx = 0; dIdx < args.length; dIdx++)
            {
                
                if (args[dIdx].equals("-d"))
                {
                    if (dIdx+1 >= args.length || args[dIdx+1].startsWith("-") )
                    {
                        System.out.println("Commmand line error:\n-d option requires a Definition Product Line value.");
                        System.out.println();
                        System.out.println(usage);
                        return 1;
                    }
                    defProdOption = args[dIdx+1];
                    args[dIdx] = "";
                    args[dIdx+1] = "";
                    break;
                }
            }
			for (int aIdx = 0; aIdx < args.length; aIdx++)
            {
                
                if (args[aIdx].equals("-a"))
                {
                    if (aIdx+1 >= args.length || args[aIdx+1].startsWith("-") )
                    {
                        System.out.println("Commmand line error:\n-a option requires an Active Data Source value.");
                        System.out.println();
                        System.out.println(usage);
                        return 1;
                    }
                    activeDataSrc = args[aIdx+1];
                    args[aIdx] = "";
                    args[aIdx+1] = "";
                    break;
                }
            }
            
			// -addRoleMapping counts only as the last argument: it is then blanked and len shrinks
			// by one, so later parsing never sees it. Anywhere else it is blanked without setting
			// the flag.
			for (int roleMapIdx = 0; roleMapIdx < args.length; roleMapIdx++)
			{
				
				if (args[roleMapIdx].equals(ROLEMAPPING_PARAM))
				{
					if (roleMapIdx+1 == args.length)
					{
					    hasRoleMapParam = true;
						len--;
						args[roleMapIdx] = "";
						break;
					}
					args[roleMapIdx] = "";
				}
			}

        }
        lawsecPaste.setHasRoleMapping(hasRoleMapParam);
        lawsecPaste.setDefProdOption(defProdOption);
        lawsecPaste.setActiveDataSrc(activeDataSrc);


        
        if(args[pos].equalsIgnoreCase("PROFILE"))
        {
            pos++;

            // Words up to the first argument starting with "-" are joined with spaces into the
            // file name. For example, PROFILE my dump.xml -p A gives "my dump.xml".
            while( pos < len && !args[pos].startsWith("-")) 
            {
                if(args[pos].length() == 0)
                {
                    pos++;
                }
                else if(fileName == null)
                {
                    fileName = args[pos++];
                }
                else
                {
                    fileName += (" " + args[pos++]);
                }
            }

                String str;
                // The file is read to its end only to prove it can be opened. On failure the
                // context is released and 1 is returned.
                if(fileName != null)
                {
                    try{
                        BufferedReader in = new BufferedReader(new FileReader(fileName));
                        while ((str = in.readLine()) != null)
                        {
                        }
                        in.close();
                    } catch (IOException e)
                    {
                        System.out.println("The system cannot find the file specified"
                                                   + " - please re-enter and try again  ");
                        lawsecPaste.context.release();
                        return 1;
                    }
                }

            // -i as the last argument selects install mode: existing names are reused instead of
            // prompting, and the product-line check is relaxed.
            if (args[len-1].equals("-i"))
            {
                lawsecPaste.setInstallFlag(true);
                len--;
            }
            // With only a file, each profile keeps the id from the file, and pasteProfile applies
            // role mapping after the profile when the flag is set. With -p and the flag,
            // pasteProfileWithRoleMapping applies it before the profile is created.
            if(pos == len)
            {
                    lawsecPaste.pasteProfile( fileName, null);
            }
            else   if(args[pos++].equals("-p"))
            {
                if(args[pos].length() > 3)
                {
                    System.out.println("Profile ID cannot be > 3 char");
                }
                else 
                if(hasRoleMapParam)
                {
                    lawsecPaste.pasteProfileWithRoleMapping(fileName, args[pos]);
                }
                else
                {
                    lawsecPaste.pasteProfile(fileName, args[pos]); 
                }               
            }
            else
            {
                System.out.println(usage);
            }
            // Install mode is switched off again so that it does not carry over.
            lawsecPaste.setInstallFlag(false);
        }
        else if(args[pos].equalsIgnoreCase("SECCLASS"))
        {
            pos++;
            while( pos < len && !args[pos].startsWith("-")) 
            {
                if(fileName == null)
                {
                    fileName = args[pos++];
                }
                else
                {
                    fileName += (" " + args[pos++]);
                }
            }

            String str;
            if(fileName != null)
            {
                try{
                    BufferedReader in = new BufferedReader(new FileReader(fileName));
                    while ((str = in.readLine()) != null)
                    {
                    }
                    in.close();
                } catch (IOException e)
                {
                    System.out.println("The system cannot find the file specified"
                                               + " - please re-enter and try again  ");
                    lawsecPaste.context.release();
                    return 1;
                }
            }
            String profileName = null;
            String secClassName = null;
            String optionName = null;
            // Accepted forms are: file; file -s|-o; file -p id; file -p id -s|-o. -s followed by
            // -o prints a specific error, and any other trailing argument prints the usage text
            // without loading anything.
            if(pos == len)
            {
                lawsecPaste.pasteSecClass(fileName,null, null, null);
            }
            else if((args[pos].equals("-s") || args[pos].equals("-o")) && pos < len)
            {
                optionName = args[pos++];                                        // 'pos' points to the next argument
                if(pos == len){
                lawsecPaste.pasteSecClass(fileName,null , null, optionName);
                }
                else
                {
                    if(args[pos-1].equals("-s") && args[pos].equals("-o") && pos < len )
                    {
                        System.out.println("Invalid Option : [-s] and [-o] cannot be used together.");
                    }
                    else
                    {
                    	System.out.println(usage);
                    }
                }
            }
            else if(args[pos].equals("-p") && pos < (len-1))
            {
                pos++;
                profileName = args[pos++];                
                if(pos == len)
                {
                    lawsecPaste.pasteSecClass(fileName, profileName, null, null);                
                }
                else if((args[pos].equals("-s") || args[pos].equals("-o")) && pos < len )
                {
                    optionName = args[pos++];                                        // 'pos' points to the next argument
                    if(pos == len){
                    lawsecPaste.pasteSecClass(fileName, profileName, null, optionName);                
                    }
                    else
                    {
                        if(args[pos-1].equals("-s") && args[pos].equals("-o") && pos < len )
                        {
                            System.out.println("Invalid Option : [-s] and [-o] cannot be used together.");
                        }
                        else
                        {
                            System.out.println(usage);
                        }
                    }
                }
                else
                {
                    System.out.println(usage);
                }
            }
            else
            {
                System.out.println(usage);
            }
            
        }
        else if(args[pos].equalsIgnoreCase("ELMGRP"))
        {
            pos++;
            
            while( pos < len && !args[pos].startsWith("-") ) 
            {
                if(fileName == null)
                {
                    fileName = args[pos++];
                }
                else
                {
                    fileName += (" " + args[pos++]);
                }
            }

            String str;
            if(fileName != null)
            {
                try{
                    BufferedReader in = new BufferedReader(new FileReader(fileName));
                    while ((str = in.readLine()) != null)
                    {
                    }
                    in.close();
                } catch (IOException e)
                {
                    System.out.println("The system cannot find the file specified"
                                               + " - please re-enter and try again  ");
                    lawsecPaste.context.release();
                    return 1;
                }
            }
            // Accepted forms are: file; file -p id -e name; file -p id; file -e name. pos is
            // advanced inside the third test, so the fallback branch steps it back before looking
            // for -e.
            if(pos == len)
            {
                lawsecPaste.pasteElmGrp(fileName, null, null);
            }
            else if(args[pos].equals("-p") && pos + 4 == len && args[pos + 2].equals("-e"))
            {
                lawsecPaste.pasteElmGrp(fileName, args[pos+1], args[pos+3]);
            }
            else if(args[pos++].equals("-p") && pos == len - 1)
            {
                lawsecPaste.pasteElmGrp(fileName, args[pos], null);
            }
            else
            {
                pos--;
                if(args[pos].equals("-e"))
                {
                    pos++;
                    if(pos == len - 1)
                        lawsecPaste.pasteElmGrp(fileName, null, args[pos]);
                    else
                    {
                        System.out.println(usage);
                    }
                }    
                else
                {
                    System.out.println(usage);
                }
            }
        }
        else if(args[pos].equalsIgnoreCase("ROLE"))
        {
            pos++;
            while( pos < len && !args[pos].startsWith("-")) 
            {
                if(fileName == null)
                {
                    fileName = args[pos++];
                }
                else
                {
                    fileName += (" " + args[pos++]);
                }
            }
            String str;
            if(fileName != null)
            {
                try{
                    BufferedReader in = new BufferedReader(new FileReader(fileName));
                    while ((str = in.readLine()) != null)
                    {
                    }
                    in.close();
                } catch (IOException e)
                {
                    System.out.println("The system cannot find the file specified - please re-enter and try again  ");
                    lawsecPaste.context.release();
                    return 1;
                }    
            }

            // -i as the last argument selects install mode for the role load, as in PROFILE mode.
            if (args[len-1].equals("-i"))
            {
                lawsecPaste.setInstallFlag(true);
                len--;
            }
           String roleName = null;
           String profileName = null;
           String secClassName = null;
           String optionName = null;
           // Accepted forms are: file; file -s|-o; file -r name [-s|-o]; file -r name -p id
           // [-s|-o]; file -p id [-s|-o]. Other combinations print the usage text.
           if(pos == len)
           {
                lawsecPaste.pasteRole(fileName,null, null, null);    
           }
          else if((args[pos].equals("-s") || args[pos].equals("-o")) && pos < len ) 
                {
                    optionName = args[pos++];                                        
                    if(pos == len){
                    lawsecPaste.pasteRole(fileName, null, null, optionName);                    
                    }
                else
                {
                    if(args[pos-1].equals("-s") && args[pos].equals("-o") && pos < len  )
                     {
                        System.out.println("Invalid Option : [-s] and [-o] cannot be used together.");
                     }
                    else
                    {
                        System.out.println(usage);
                    }
                }
            }                
           else if(args[pos].equals("-r") && pos < (len-1))  
                {
                    pos++;
                    roleName = args[pos++];                
                    if(pos == len)
                    {
                        lawsecPaste.pasteRole(fileName, roleName, null, null);
                    }
                    else if((args[pos].equals("-s") || args[pos].equals("-o")) && pos < len ) 
                    {
                        optionName = args[pos++];                                        // 'pos' points to the next argument
                        if(pos == len){
                        lawsecPaste.pasteRole(fileName, roleName, null, optionName);                
                        }
                    else
                    {
                        if(args[pos-1].equals("-s") && args[pos].equals("-o") && pos < len )
                        {
                            System.out.println("Invalid Option : [-s] and [-o] cannot be used together.");
                        }
                        else
                        {
                            System.out.println(usage);
                        }
                    }
                }
                    else if(args[pos].equals("-p") && pos < (len-1))
                    {
                        pos++;
                        profileName = args[pos++];                
                        if(pos == len)
                        {
                            lawsecPaste.pasteRole(fileName, roleName, profileName, null);                
                        }
                        else if((args[pos].equals("-s") || args[pos].equals("-o")) && pos < len) 
                            {
                                optionName = args[pos++];                                        
                                if(pos == len){
                                lawsecPaste.pasteRole(fileName, roleName, profileName, optionName);                
                                }
                            else
                                {
                                    if(args[pos-1].equals("-s") && args[pos].equals("-o") && pos < len )
                                    {
                                        System.out.println("Invalid Option : [-s] and [-o] cannot be used together.");
                                    }
                                    else
                                    {
                                        System.out.println(usage);
                                    }
                                }
                            }
                            else 
                            {
                                System.out.println(usage);
                            }
                        }
                        else
                        {
                            System.out.println(usage);
                        }
            }
                else if(args[pos].equals("-p") && pos < (len-1))
                {
                   pos++;
                   profileName = args[pos++];                
                   if(pos == len)
                   {
                       lawsecPaste.pasteRole(fileName, null, profileName, null);                
                   }
                   else if((args[pos].equals("-s") || args[pos].equals("-o")) && pos < len) 
                   {
                      optionName = args[pos++];                         
                      if(pos == len)
                      {
                          lawsecPaste.pasteRole(fileName, null, profileName, optionName);                
                      }
                      else
                      {
                          if(args[pos-1].equals("-s") && args[pos].equals("-o") && pos < len )
                          {
                              System.out.println("Invalid Option : [-s] and [-o] cannot be used together.");
                          }
                          else
                          {
                              System.out.println(usage);
                          }
                      }
                  }
                   else 
                   {
                       System.out.println(usage);
                   } 
               }
               else
               {
                   System.out.println(usage);
                 
              }   
           lawsecPaste.setInstallFlag(false);                             
        }
        else
        {
            // An unknown mode word prints the usage text and releases the context before returning
            // 1.
            System.out.println(usage);
            lawsecPaste.context.release();
            return 1;
        }
        
        // Reached for every recognised mode, including those that only printed a usage or option
        // error, so those also end with a summary and status 0.
        displaySummary(lawsecPaste);
        
        lawsecPaste.context.release();
        return 0;
    }
    
    catch(Exception e)
    {
        // Any failure, including the DumpAndLoadException rethrown by the paste methods, is
        // printed with its stack trace and gives status 1. The context is not released on this
        // path.
        System.out.println(e.getLocalizedMessage());
        e.printStackTrace();
        return 1;
    }
    }
    
    /**
     * Prints the current date in MMM dd, yyyy form and the counters kept by the instance. Updated
     * profiles come from checkProfileIfExisting calls, new users from
     * createCommitDataRulesDefinition, and updated users from updateUserData.
     */
    private static void displaySummary(LawsecLoad lawsecPaste)
    {
        SimpleDateFormat sdf = new SimpleDateFormat("MMM dd, yyyy");        
        System.out.println("\n"+ sdf.format(new Date())+" lsload Summary");
        System.out.println("----------------------------");
        System.out.println("   Profile/s = " + lawsecPaste.getAddedProfileCounter() + " created, " + lawsecPaste.getUpdProfCount() + " updated");
        System.out.println("   User/s = " + lawsecPaste.getNewUserCounter() + " created, " + lawsecPaste.getUpdatedUserCounter() + " updated");
        System.out.println("   Security Class = " + lawsecPaste.getAddedSecClassCounter() + " created, " + lawsecPaste.getUpdSecClsCount() + " updated");
        System.out.println("   Role/s = " + lawsecPaste.getAddedRoleCounter() + " created");
    }
    
    
    // Pasting profile with rolemapping info
    public void pasteProfileWithRoleMapping(String fileName, String newProfileId) throws LocalizedException
    {
        // Sets hasRoleMapping for the rest of the run. Unlike pasteProfile, it applies each
        // PROFILE's role and user data before newProfile creates the profile. An id over three
        // characters skips only the role-data step: newProfile still runs with that id and then
        // prompts for a shorter one.
        hasRoleMapping = true;
        
        Document doc = DumpAndLoadManager.readXML(fileName);
        NodeList nodes = doc.getDocumentElement().getElementsByTagName("PROFILE");
        DataConnection dbCon = null;
        boolean transactionIsLocal = false;
        try
        {
            if(!fLdap)
            {
                dbCon = (DataConnection) context.getSecurityConnection();
                transactionIsLocal = dbCon.beginTransaction();
            }
            for (int i = 0; i < nodes.getLength(); i++)
            {
                init();
                if (newProfileId != null && newProfileId.length() > 3)
                {
                    System.out.println("Profile Id cannot be > 3 char");
                } 
                else
                {
                    createCommitDataRulesDefinition(nodes.item(i));
                }
                newProfile(nodes.item(i), newProfileId);
            }
            
            if (transactionIsLocal)
                dbCon.commitTransaction();
            
        } 
        catch (Exception e)
        {
            if (LSLogger.isLoggable(myLogger, LSLogger.SEVERE, null))
            {
                LSLogger.log(myLogger, LSLogger.SEVERE, "LSDUMP LOG: com.lorrovia.lawsec.server.util.LawsecLoad",
                        "LSLOAD LOG: pasteProfileWithRoleMapping", null, null, e);
            }
            
            // Rolls back only a transaction begun here, and logs the rollback without the loggable
            // check used elsewhere.
            if (transactionIsLocal)
            {
                dbCon.rollbackTransaction();

                    LSLogger.log(myLogger, LSLogger.SEVERE, "LSDUMP LOG: com.lorrovia.lawsec.server.util.LawsecLoad",
                            "LSLOAD LOG: pasteProfileWithRoleMapping", null, null, "rolling back transaction");
            }
            throw new DumpAndLoadException(e.getMessage());
        }
    }
    
    /**
     * Processes the ROLEATTR children of node and their USER children. Existing users are updated
     * through updateUserData. A user not found is collected once, together with a comma-joined
     * list of their roles, and written to a script file. A role whose users include an updated
     * one, or that lists no users, has its class (the first field) mapped to it in
     * securityClassMap and is created if missing. No ROLEATTR children raises
     * DumpAndLoadException.
     */
    private void createCommitDataRulesDefinition(Node node) throws Exception
    {
        Map processUserData = new HashMap();
        Node[] roleNodes = getChildNodes(node, "ROLEATTR");
        
        Map newUserMap = new HashMap();
        Map newUserRoles = new HashMap();
        if (roleNodes != null && roleNodes.length > 0)
        {
            // Both maps are rebuilt on each call, so with several PROFILE elements only the last
            // element's mapping remains.
            securityClassMap = new HashMap();
            roleAttribMap = new HashMap();
            boolean hasGeneratedScripts = false;
            // go through all the roles and the users listed under them
            for (int i = 0; i < roleNodes.length; i++)
            {
                Element roleElement = (Element)roleNodes[i];
                String roleName = roleElement.getAttribute("rolename");
                String roleDesc = roleElement.getAttribute("roledesc");
                Node[] userNodes = getChildNodes(roleNodes[i], "USER");
                boolean persistSecClass = false;
                for (int j=0; j<userNodes.length; j++)
                {
                    Element userElement = (Element)userNodes[j];
                    String userId = userElement.getAttribute("ID");

                    // Search user and update user data.
                    if (isUserExisting(userId))
                    {
                        // updateUserData returns true or throws, and a throw aborts the whole
                        // mapping step.
                        if (updateUserData(userId, userNodes[j], roleName) )
                        {
                            processUserData.put(userId, new Boolean("True"));
                            persistSecClass = true;
                        }

                    }
                    else
                    {
                        // update the Map for later creating the users.
                        if (processUserData.get(userId) == null)
                        {
                            processUserData.put(userId, new Boolean("False"));
                            newUserMap.put(userId, userNodes[j]);
                            hasGeneratedScripts = true;
                            addUserCount++;
                        }
                    }
                    
                    if (!isUserExisting(userId))
                    {
                        // keep track roles and users for -addRoleMapping    
                        roleAttribMap.put(roleName, roleDesc);
                        // Roles of a new user are joined with commas in the order met. For
                        // example, R1 and then R2 give "R1,R2".
                        String userRoles = (String)newUserRoles.get(userId);
                        if (userRoles != null && !"".equals(userRoles))
                        {
                            if (userRoles.indexOf(roleName) == -1)
                            {
                                userRoles = userRoles + "," + roleName;
                                newUserRoles.put(userId, userRoles);
                            }
                        }
                        else
                        {
                            newUserRoles.put(userId, roleName);
                        }
                            
                    }
                }

                // if there is at least one user data been updated, the role attribute is to be created in persistence 
                // also add security class and role relations. 
                if (persistSecClass || userNodes.length == 0)
                {
                    NodeList children = roleNodes[i].getChildNodes();
                    // SECCLASS_INDEX_LOCATION is child position 1, which holds the element's first
                    // field.
                    String secClassName = getValue(children, SECCLASS_INDEX_LOCATION); // there should only be one security class name
                    addSecurityClassRoleMap(secClassName.toLowerCase(), roleName);
                    addRoleAttr(roleName, roleDesc);
                }
            }
            
            // if we have new user create the loadusers file for later use.
            if (hasGeneratedScripts)
            {
                // The script is built only when at least one new user was found. It is written to
                // a dated file and kept in userGeneratedScript.
                userGeneratedScript = createUserScripts(newUserMap, newUserRoles);
                createLoadeUsersFileForNewUsers(userGeneratedScript);
            }
        }
        else
        {
            throw new DumpAndLoadException("Option -addRoleMapping was used but cannot find required XML tags");
        }

    }
    

    /**
     * add role to persistence if the role does not exist.
     * @param roleName
     * @param roleDesc
     * @throws LocalizedException
     */
    private void addRoleAttr (String roleName, String roleDesc) throws LocalizedException
    {
        try
        {
            // Any exception from getRole is taken to mean the role does not exist.
            roleMgr.getRole(roleName,context);
        }
        catch(Exception e)
        {
            System.out.println("Role " + roleName+ " does not exist. Creating new role: " + roleName);
            roleMgr.addRole(roleName, context, roleDesc);
        }
    }
    
    /**
     * add security class and role relations to internal HashMap
     * The DataRules XML file give use security class and role relations.
     * @param secClassName
     * @param roleName
     */
    private void addSecurityClassRoleMap(String secClassName, String roleName)
    {
        // A repeated class and role pair adds the role to the list again. Callers check for an
        // existing assignment before attaching.
        ArrayList listOfRoles = (ArrayList)securityClassMap.get(secClassName);
        if (listOfRoles != null)
        {
            listOfRoles.add(roleName);
        }
        else
        {
            listOfRoles = new ArrayList();
            listOfRoles.add(roleName);
            securityClassMap.put(secClassName, listOfRoles);
        }
    }
    
    private boolean applySecClassMapping()
    {
        boolean isFound = false;
        
        return isFound;
    }

    /**
     * Writes NEWUSER_LSLOADSCRIPTS followed by the date in MMddyyyy form and .xml, in the working
     * directory, so a second run on the same day replaces the file. Empty ROLEDATA and GROUPDATA
     * elements surround the USERDATA block.
     */
    private void createLoadeUsersFileForNewUsers(StringBuffer userGeneratedScript2) throws IOException
    {
        SimpleDateFormat sdf = new SimpleDateFormat("MMddyyyy");
        BufferedWriter buffWrite = new BufferedWriter(new FileWriter("NEWUSER_LSLOADSCRIPTS" + sdf.format(new Date()) + ".xml"));
        buffWrite.write("<XML><ROLEDATA></ROLEDATA><GROUPDATA></GROUPDATA>" + userGeneratedScript2.toString() + "</XML>");
        buffWrite.close();
    }

    /**
     * Builds a USERDATA block with one USER line per collected user, in the map's iteration order,
     * with each user's role list from userRoleMap.
     */
    private StringBuffer createUserScripts(Map userMap, Map userRoleMap)
    {
        StringBuffer strBuff = new StringBuffer("<USERDATA>\r\n");
        Set set = userMap.entrySet();
        
        // Get an iterator
        Iterator it = set.iterator();
        while(it.hasNext()) {
          Map.Entry entry = (Map.Entry) it.next();
          String userId   = (String) entry.getKey();
          Node node = (Node)entry.getValue();
          String roleNames = (String)userRoleMap.get(userId);
          strBuff.append(createUserScripts(node, roleNames));
        }
        strBuff.append("</USERDATA>\r\n");
        return strBuff;
    }
    
    /**
     * Emits a single USER element with ID, FirstName, LastName, CheckLS and Role. A missing
     * attribute is appended as the text null, because getAttribute returns null and
     * StringBuffer.append prints it that way.
     */
    private StringBuffer createUserScripts(Node node, String roleNames)
    {
        StringBuffer strBuff = new StringBuffer("<USER ID=\"");
        strBuff.append(getAttribute(node, userDataAttrib[0]));
        strBuff.append("\"");
        strBuff.append(" FirstName=\"");
        strBuff.append(getAttribute(node, userDataAttrib[1]));
        strBuff.append("\"");
        strBuff.append(" LastName=\"");
        strBuff.append(getAttribute(node, userDataAttrib[2]));
        strBuff.append("\"");
        strBuff.append(" CheckLS=\"");
        strBuff.append(getAttribute(node, userDataAttrib[3]));
        strBuff.append("\"");
        strBuff.append(" Role=\"");
        strBuff.append(roleNames);
        strBuff.append("\"");
        strBuff.append("/>\r\n");
        
        return strBuff;
    }
    

    
    
    /**
     * Looks up the People resource by the USER element's ID, builds replacement modifications from
     * its attributes plus the role, and applies them as the user running the load. Any failure is
     * logged and rethrown as a plain Exception, which aborts createCommitDataRulesDefinition. On
     * success updUserCount grows by one.
     */
    private boolean updateUserData(String updateUserID, Node userXMLNode, String roleName) throws Exception
    {
        boolean isSuccess = true;

        try
        {
            IRMContext context = RMContext.borrowRMContext(""); 
            IRMResourceManager resMgr = context.getRMResourceManager(); 
            IRMObjectDef oDef = context.getRMMetaDataManager().getRMObjectDef("People");

            // search user Info
            String userId = getAttribute(userXMLNode, "ID");
            IRMResource dataObj = resMgr.lookupRMResource(userId, "People");
            // _runtime is stored on the instance; getExistingRoleOfUser reads it.
            _runtime = LawsonSecurity.newRuntime();

            List l = setAttributes(updateUserID, userXMLNode, roleName);
            dataObj.setUser(getUserExectngLsLoad());
            dataObj.updateFromModList(l);
        }
        catch (Exception e)
        {
            if (LSLogger.isLoggable(myLogger, LSLogger.SEVERE, null))
            {
                LSLogger.log( myLogger, LSLogger.SEVERE,     
                        "LSDUMP LOG: com.lorrovia.lawsec.server.util.LawsecLoad",
                        "LSLOAD LOG: updateUserData", null, null, e );
            }
            isSuccess = false;
            throw new Exception();
        }
        
        updUserCount = updUserCount + 1;
        
        return isSuccess;
    }

    /**
     * Turns every USER attribute except ID into a REPLACE modification. Role and Group are split
     * on commas into several values; any other attribute carries its value. A blank value gives an
     * attribute with no values, which under JNDI REPLACE_ATTRIBUTE removes it. When a role name is
     * given, one more Role modification lists the user's stored roles plus that role.
     */
    private ArrayList setAttributes(String updatedUserID, Node user, String roleAttrName) throws Exception
    {
        ArrayList listOfUpdatedAttributes = new ArrayList();
        NamedNodeMap attributes = user.getAttributes();
        
        for(int i=0;i<attributes.getLength();i++)
        {
            Node node = attributes.item(i);
            String attrName = node.getNodeName();
            BasicAttribute basicAttrib = new BasicAttribute(attrName);
            
            if (!attrName.equals("ID"))
            {
                if (!attrName.equalsIgnoreCase("Role") && !attrName.equalsIgnoreCase("Group")) {   // not role
                    String nodeValue = node.getNodeValue();
                    if(nodeValue != null && nodeValue.trim().length() > 0)
                        basicAttrib.add(nodeValue);
                }
                else
                {
                    HashSet values = Util.convertToSet(getAttribute(user, attrName), ',', null, true, true);
                    if (values.size()>0)
                    {
                        List lstAttrs = new ArrayList(values);
                        String attrValue = "";
                        for (int j=0; j<lstAttrs.size() ; j++)
                        {
                            attrValue = lstAttrs.get(j).toString();
                            basicAttrib.add(attrValue);
                        }
                    }
                }
                listOfUpdatedAttributes.add(new ModificationItem(DirContext.REPLACE_ATTRIBUTE, basicAttrib));
            }
            
        }
        
        // the role name to be added. 
        if (roleAttrName != null && !roleAttrName.equals(""))
        {
            // This Role modification comes after any Role modification taken from the XML
            // attributes, so when both are present the stored roles plus the new one follow the
            // XML list.
            BasicAttribute basicAttrib = new BasicAttribute("Role");
            getUserRoles(updatedUserID, basicAttrib, roleAttrName);
            listOfUpdatedAttributes.add(new ModificationItem(DirContext.REPLACE_ATTRIBUTE, basicAttrib));
        }
        return listOfUpdatedAttributes;
    }
    
    

    private void getExistingRoleOfUser(String updatedUserID) throws Exception
    {
        IRMResource resource = ((IRMResourceManager)getResourceManager()).lookupRMResource(updatedUserID, "People");
        SecurityResult res = RMSecurityUtils.getSecResultForObjForFunctionCode(resource, "I",
                "lawson", "Resource", null,"RMOBJECT", _runtime);
        RMSecurityUtils.secureObject(resource, res);
    }
    
    /**
     * Returns the trimmed value of the named attribute, or null when the node has no attributes or
     * lacks that one.
     */
    private String getAttribute(Node node, String attrName)
    {
        String value = null;
        
        NamedNodeMap nodeMap = node.getAttributes();
        if (nodeMap == null || nodeMap.getLength() == 0)
        {
            return value;
        }
        Node tgtAttr = nodeMap.getNamedItem(attrName);
        if (tgtAttr != null)
        {
            value = tgtAttr.getNodeValue().trim();
        }
        return value;
    }
    
    /**
     * Checks that every attribute named in _reqFieldMap appears on the USER element under exactly
     * that name. The first missing one only clears isComplete. Each later missing one is appended
     * to missingReqFieldName as ", name".
     */
    private boolean isReqrdFieldComplete(Node user, IRMResource resource, Map _reqFieldMap) throws Exception
    {

        NamedNodeMap attributes = user.getAttributes();
        Iterator iterReqField = _reqFieldMap.values().iterator();
        boolean isComplete = true;
        
        while (iterReqField.hasNext())
        {
            BasicRMAttribute bRMAttrib = (BasicRMAttribute)iterReqField.next();
            String reqFldName = bRMAttrib.getName();
            boolean isFound = false;
            
            for (int i =0; i<attributes.getLength() ; i++)
            {
                String nodeName = attributes.item(i).getNodeName();

                if (reqFldName.equals(nodeName))
                {
                    isFound = true;
                    break;
                }
            }
            
            if (!isFound && isComplete)
            {
                isComplete = false;
            }
            else if (!isFound)
            {
                missingReqFieldName.append(", " + reqFldName);
            }
        }
        
        return isComplete;
    }

    /**
     * Searches People with a filter on ID and asks for the userDataAttrib fields, sorted by
     * LastName. The id is placed into the filter text unchanged.
     */
    private IRMSearchResult getResultSet(String userId) throws Exception
    {
        IRMSearchResult irmSearchResult = null;
        IRMResourceManager resMgr = (IRMResourceManager)getResourceManager();
        
        irmSearchResult = resMgr.doSearch("(({ID}="+userId+"))", 1, userDataSorting, userDataAttrib, "People", 0);
        
        return irmSearchResult;
    }

    /**
     * Adds to basicAttrib every stored Role value (userDataAttrib[4]) of the matching records
     * except roleAttrName, then adds roleAttrName once. For example, stored R1,R2 plus R2 gives
     * R1,R2. With no matching record, basicAttrib stays empty. The returned list is not filled;
     * the result is in basicAttrib.
     */
    private ArrayList getUserRoles(String userId, BasicAttribute basicAttrib, String roleAttrName) throws Exception
    {
        IRMSearchResult irmSearchResult = getResultSet(userId);
        ArrayList listOfRoles = new ArrayList();
        
        if (irmSearchResult != null && irmSearchResult.size() > 0)
        {
            Iterator iterateResult = irmSearchResult.iterator();

            while (iterateResult.hasNext())
            {
                HashMap record = (HashMap)iterateResult.next();
                ArrayList listOfValues = (ArrayList)record.get(userDataAttrib[4]);
                if (listOfValues != null && listOfValues.size() > 0)
                {
                    Iterator iter = listOfValues.iterator();
                    while(iter.hasNext())
                    {
                        String value = (String)iter.next();
                        if (!value.equals(roleAttrName)) // if already exists, eliminate it.
                        {
                            basicAttrib.add(value);
                        }
                    }
                }

            }
            
            if (!basicAttrib.contains(roleAttrName))
            {
                basicAttrib.add(roleAttrName);
            }
        }
        
        return listOfRoles;
    }
    
    /**
     * Concatenates the values with no separator, so [a, b] gives "ab".
     */
    private String getRecValue(ArrayList valueList)
    {
        StringBuffer value = new StringBuffer("");
        Iterator iterValues = valueList.iterator();
        while (iterValues.hasNext())
        {
            value.append(iterValues.next());
        }
        return value.toString();
    }

    /**
     * A user exists when the ID search returns at least one record.
     */
    private boolean isUserExisting(String userId) throws Exception
    {
        IRMSearchResult irmSearchResult = getResultSet(userId);
        return irmSearchResult != null && irmSearchResult.size() > 0;
        
    }
    
    /**
     * Borrows an RM context and builds the People manager on first use, then reuses both for every
     * later search in the run.
     */
    private IRMGenericManager getResourceManager() throws Exception
    {

        if (genMgr == null)
        {
            irmContext = RMContext.borrowRMContext(""); 

            IRMObjectDef oDef = irmContext.getRMMetaDataManager().getRMObjectDef("People");
            genMgr = irmContext.getMyManager(oDef);
        } 
        return genMgr;
    }    
    
    /**
     * Answers from existingPersistProfiles when the id is already a key there. Otherwise it
     * searches the whole Profiles subtree for lwsnLSProfId through a directory connection. A match
     * loads and caches the profile under the id the directory returned. Naming errors and security
     * errors are logged and rethrown as LDAP exceptions.
     */
    private boolean ifProfileExists(String profId, PersistenceContext context) throws LocalizedException
    {
        if(existingPersistProfiles.containsKey(profId))
        {
            return true;
        }
        boolean profExists = false;
        String pid = null;
        try
        {
            InitialDirContext ctx = (InitialDirContext)context.getSecurityConnection();
            String[] attrIDs = {"lwsnLSProfId"};
            SearchControls ctls = new SearchControls();
            ctls.setReturningAttributes(attrIDs);
            ctls.setSearchScope(SearchControls.SUBTREE_SCOPE);
            // the profile id is passed as a filter argument so that it gets escaped
            String filter = "lwsnLSProfId={0}";
            NamingEnumeration myEnum = ctx.search("cn=Profiles,o=lwsnSecData,"
                    + LawsonSecurity.getConfig().getProperty("ROOTDN"), filter, new Object[]{profId}, ctls);
            new ArrayList();
            while(myEnum.hasMore())
            {
                SearchResult sr = (SearchResult)myEnum.next();
                Attributes answer = sr.getAttributes();
                NamingEnumeration ae = answer.getAll();
                while(ae.hasMore())
                {
                    Attribute attr = (Attribute)ae.next();
                    if(attr.getID().equalsIgnoreCase("lwsnLSProfId"))
                    {
                        pid = attr.get().toString();
                    }
                }
            }
        }
        catch(GeneralLawsonSecurityException e)
        {
            if(LSLogger.isLoggable(myLogger, LSLogger.SEVERE, null))
            {
                LSLogger.log( myLogger, LSLogger.SEVERE,
                        "LSDUMP LOG: com.lorrovia.lawsec.server.util.LawsecLoad",
                        "LSLOAD LOG: ifProfileExists", null, null, e );
            }
            throw new LawsonSecurityException(LawsonSecurityException.LDAPEXCEPTION,new String[]{e.getMessage()});
        }
        catch(NamingException e)
        {
            if(LSLogger.isLoggable(myLogger, LSLogger.SEVERE, null))
            {
                LSLogger.log( myLogger, LSLogger.SEVERE,
                        "LSDUMP LOG: com.lorrovia.lawsec.server.util.LawsecLoad",
                        "LSLOAD LOG: ifProfileExists", null, null, e );
            }
            throw new LawsonSecurityException(LawsonSecurityException.LDAPEXCEPTION,new String[]{e.getMessage()});
        }
        if(pid == null)
        {
            profExists = false;
        }
        else
        {
            profExists = true;
            existingPersistProfiles.put(pid, getPersistProfile(pid));
        }
        return profExists;
    }

    /**
     * Reads column 0 of every PRODLINE row, using PDLSET1, over a connection for data source GEN;
     * the reads run between startWork and endWork. The array is sized from getRecordsSize and
     * resized to getActualRecordSize when the two differ. An empty table gives null, which
     * newProfile treats as no product lines.
     */
    private String[] getERPProdlines() throws LocalizedException
    {
        RecordSet recSet = null;
        String[][] records = null;
        String[] tmpArr = null;
        PersistenceContext aContext = PersistenceMgr.getContextFromDataSource("GEN", LawsonSecurity.getConfig());
        DataConnection dbCon = (DataConnection)aContext.getDefConnection(context.getSystemUser());
        if(dbCon == null)
        {
            throw new LawsonUtilException("CONNECTION_FAILED", new String[]{"GEN"});
        }
        dbCon.startWork(context.getSystemUser());
        DataTable prodTbl = dbCon.getTableObject("PRODLINE");
        recSet = prodTbl.getRecords("PDLSET1", context.getSystemUser());
        if(!recSet.isEmpty())
        {
            tmpArr = new String[(int)recSet.getRecordsSize()];
            int counter = 0;
            while(recSet.hasMoreArrayRecords())
            {
                records = recSet.getNextArrayOfRecords();
                for(int i = 0; i < records.length; i++)
                {
                    tmpArr[counter++] = records[i][0];
                }
            }
            long actualArraySize = recSet.getActualRecordSize();
            if(tmpArr.length != actualArraySize)
            {
                try
                {
                    tmpArr = (String[])LawsonLSFSpecificFactory.getDBThinUtils().resizeArray(tmpArr, (int)actualArraySize);
                }
                catch(GeneralLawsonSecurityException e)
                {
                    throw new LawsonSecurityException(e.getMessage());
                }
            }
        }
        if(dbCon != null)
        {
            dbCon.endWork();
            dbCon.release();
        }
        return tmpArr;
    }

    private void setInstallFlag(boolean flag)
    {
        installFlag = flag;
    }

    private boolean getInstallFlag()
    {
        return installFlag;
    }

    /**
     * Returns true when newName equals some entry of secCl, ignoring case. A null name or an empty
     * or null list gives false.
     */
    private boolean checkIfSecClExists(String newName, String[] secCl) throws LocalizedException
    {
        boolean classExists = false;
        if(secCl != null && secCl.length > 0)
        {
            for(int i = 0; i < secCl.length; i++)
            {
                if(newName != null && newName.equalsIgnoreCase(secCl[i]))
                {
                    classExists = true;
                    break;
                }
            }
        }
        return classExists;
    }

    public String getUserExectngLsLoad()
    {
        return userExectngLsLoad;
    }

    public void setUserExectngLsLoad(String userExectngLsLoad)
    {
        this.userExectngLsLoad = userExectngLsLoad;
    }

    public void setHasRoleMapping(boolean hasRoleMapping)
    {
        this.hasRoleMapping = hasRoleMapping;
    }

    public void setDefProdOption(String defProd)
    {
        _defProd = defProd;
    }

    public void setActiveDataSrc(String dataSrc)
    {
        _activeDataSrc = dataSrc;
    }

    public ArrayList getAddedClasses()
    {
        return addedClasses;
    }

    public long getAddedRoleCounter()
    {
        return addRoleCount;
    }

    public long getAddedSecClassCounter()
    {
        return addSecClassCount;
    }

    public long getAddedProfileCounter()
    {
        return addProfCount;
    }

    public long getUpdatedUserCounter()
    {
        return updUserCount;
    }

    public long getNewUserCounter()
    {
        return addUserCount;
    }

    public long getUpdProfCount()
    {
        return updProfCount;
    }

    public long getUpdSecClsCount()
    {
        return updSecClsCount;
    }

    private void updateProfile() throws LocalizedException
    {
        paramProfile = context.getProfile();
    }

    /**
     * Returns paramProfile whenever it is set, ignoring id. The id is looked up only before
     * newProfile has created a profile in this run.
     */
    private Profile getParamProfile(String id) throws LocalizedException
    {
        if(paramProfile == null)
        {
            return getPersistProfile(id);
        }
        return paramProfile;
    }
    
    private ProfileMgr profileMgr = null;
    private SecurityClassMgr secClassMgr = null;
    private RoleMgr roleMgr = null;
    private ProfileRoleMgr profRoleMgr = null;
    /**
     * Starts true but is replaced in the constructor by the configured data source type. It
     * selects the LDAP or database path in the write and transaction code.
     */
    private boolean fLdap = true;
    /**
     * Role names already checked or created during this run.
     */
    private HashSet existingPersistRoles = new HashSet();
    /**
     * Cache of profile id to profile, shared by getPersistProfile and ifProfileExists.
     */
    private HashMap existingPersistProfiles = new HashMap();
    private Profile paramProfile = null;
    protected  SecurableObjectSpec _sospec = null;
    protected SecurityEvalSpec _sespec = null;
    protected LawsonSecurityRuntime _runtime = null;
    protected HashMap _objActList = null;
    
    /**
     * The number of fields read from each element type. A record of n fields spans child positions
     * 1 to 2n-1; for example, the 14 profile fields end at position 27.
     */
    public static short PROFILE_FIELD_LENGTH = 14;
    public static short SECCLASS_FIELD_LENGTH = 8;
    public static short SECCLASSRU_FIELD_LENGTH = 5;
    public static short ATTRIBUTE_FIELD_LENGTH = 15;
    public static short ROLEATTR_FIELD_LENGTH = 13;
    public static short ELMGRP_FIELD_LENGTH = 7;
    public LSFConfiguration cfg;
    public PersistenceContext context;
    /**
     * Dumped rule id to newly generated rule id, filled by newRule and read when class attributes
     * and overrides are loaded.
     */
    private HashMap allRuleRefs = new HashMap();
    /**
     * New rule id to its 19-slot record, waiting to be written by addRecForAttrRef.
     */
    private HashMap allRuleObjects = new HashMap();
    /**
     * Child class name to parent name, for parents not found when the child was added. It is
     * checked by allParentExist.
     */
    private HashMap parentClasses = new HashMap();
    /**
     * Dumped class name to the name actually used, so that role assignments follow renames.
     */
    private HashMap old_new_SecclassesNames = new HashMap();
    /**
     * Names of classes added or kept during this run. ArrayList.contains compares them
     * case-sensitively.
     */
    private ArrayList addedClasses = new ArrayList();
    /**
     * Set by main from a trailing -i. Install mode reuses existing names without prompting and
     * relaxes the product-line check.
     */
    private boolean installFlag = false;

    private String userExectngLsLoad = "";

    boolean isOverwrite = false;
    StringBuffer report = null;
    BufferedReader reader = null;
    /**
     * Tells pasteNewSecClass whether nodes are SECCLASS elements (name in field 1) or ROLEATTR
     * elements (name in field 0).
     */
    boolean secTagFound = false;
    // Role xml to determine roles to be overwritten by Sec class from RM xml
    private NodeList _roleNodeRef = null;


    /** errors/warning */
    StringBuffer missingReqFieldName = null;

    // Defining count
    private long addRoleCount = 0;
    private long addSecClassCount = 0;
    private long addProfCount = 0;
    private long updUserCount = 0;
    private long addUserCount = 0;
    private long updSecClsCount = 0;
    private long updProfCount = 0;
    
    private String _defProd = null;
    private String _activeDataSrc = null;
    private ArrayList _envProdLine = new ArrayList();

    public static final String ROLEMAPPING_PARAM = "-addRoleMapping";
    public static final String DEFPROD_PARAM = "-d";
    public static final String ACTDATASRC_PARAM = "-a";
    /**
     * A child position, not a field index: position 1 holds the ROLEATTR element's first field,
     * the class name.
     */
    private static final int SECCLASS_INDEX_LOCATION = 1;
    
    private boolean hasRoleMapping = false;
    /**
     * Lower-cased class name to the list of roles to attach, built by
     * createCommitDataRulesDefinition and read by pasteNewSecClass.
     */
    private Map securityClassMap;
    private Map roleAttribMap;
    private IRMContext irmContext = null;
    private IRMGenericManager genMgr = null;
    /**
     * Order matters: createUserScripts reads slots 0 to 3, and getUserRoles reads slot 4 as the
     * role field.
     */
    private String[] userDataAttrib = {"ID", "FirstName", "LastName", "CheckLS", "Role"};
    private String[] userDataSorting = {"LastName"};
    
    StringBuffer userGeneratedScript = new StringBuffer("<XML><ROLEDATA></ROLEDATA><GROUPDATA></GROUPDATA><USERDATA>");
}
