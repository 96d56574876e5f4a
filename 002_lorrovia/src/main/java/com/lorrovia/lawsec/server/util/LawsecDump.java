/*
 * Exports security definitions as XML documents with a LAWSEC root: profiles, security classes,
 * element groups and role assignments. The output goes to a file or to standard output. main first
 * checks the operating-system user and, for users without elevated rights, asks the security
 * runtime whether the executable may run. It then parses a keyword command line and calls one of
 * dumpProfile, dumpSecClass, dumpElmGrp or dumpRole, which build the DOM through the *ToXML
 * helpers. Those helpers share instance state: allRules gathers the rules referenced by the dumped
 * security classes so that each key is written once per scope, and containsSecCl records class
 * names already dumped so shared parent chains are not repeated. Most failures print a message and
 * end the process through System.exit.
 */
package com.lorrovia.lawsec.server.util;

import com.lorrovia.lawrm.api.IRMRole;
import com.lorrovia.lawrm.api.IRMRoleManager;
import com.lorrovia.lawrm.rmMetaMgr.IRMContext;
import com.lorrovia.lawrm.rmMetaMgr.IRMObjectDef;
import com.lorrovia.lawrm.rmMetaMgr.RMContext;
import com.lorrovia.lawrm.util.Configuration;
import com.lorrovia.lawrm.util.RMSearchAbstracter;
import com.lorrovia.lawsec.api.LawsonSecurity;
import com.lorrovia.lawsec.api.LawsonSecurityRequest;
import com.lorrovia.lawsec.api.LawsonSecurityRuntime;
import com.lorrovia.lawsec.api.SecurableObjectSpec;
import com.lorrovia.lawsec.api.SecurityEvalSpec;
import com.lorrovia.lawsec.api.SecurityResult;
import com.lorrovia.lawsec.authen.LawsonUtil;
import com.lorrovia.lawsec.author.mgr.ElmGrp;
import com.lorrovia.lawsec.author.mgr.ElmGrpMgr;
import com.lorrovia.lawsec.author.mgr.MgrFactory;
import com.lorrovia.lawsec.author.mgr.PersistenceContext;
import com.lorrovia.lawsec.author.mgr.PersistenceMgr;
import com.lorrovia.lawsec.author.mgr.Profile;
import com.lorrovia.lawsec.author.mgr.ProfileMgr;
import com.lorrovia.lawsec.author.mgr.ProfileRole;
import com.lorrovia.lawsec.author.mgr.ProfileRoleMgr;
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
import com.lorrovia.lawsec.util.LocalizedException;
import com.lorrovia.lawsec.util.Util;
import com.lorrovia.security.authen.AuthenUtil;
import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.InitialDirContext;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;
import javax.xml.parsers.DocumentBuilder;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Dumps Lawson Security Data to standardOutput or file. <br>
 * Syntax: lsdump [-f filename] PROFILE [profileid] [-addRoleMapping]<br>
 * &nbsp;&nbsp;&nbsp;&nbsp;&nbsp; lsdump [-f filename] SECCLASS profileid [secclassname1,...] [-addRoleMapping]<br>
 * &nbsp;&nbsp;&nbsp;&nbsp;&nbsp; lsdump [-f filename] ELMGRP profileid [elmgrpname1,...]<br>
 * &nbsp;&nbsp;&nbsp;&nbsp;&nbsp; lsdump [-f filename] ROLE rolename [-p profileid] [-s secclassname1,...]<br>
 */
public class  LawsecDump 
{
    public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/server/util/Attic/LawsecDump.java,v 1.8.6.1.2.4 2009/03/30 06:56:48 cvsuser Exp $";

    /**
     * Configuration captured by the constructor and passed to most manager factory and context
     * lookups below. Some calls read LawsonSecurity.getConfig() directly instead.
     */
    private LSFConfiguration cfg;
    /**
     * Rules referenced by the security classes dumped in the current scope, keyed as getAllAttrRef
     * returns them. putAll merges, so a rule referenced by several classes keeps one entry. The
     * map is recreated per profile and per dumpSecClass call, and its values are appended as XML
     * only after the class elements.
     */
    private HashMap allRules;

    /**
     * Command-line flag. main honours it only when it is the last argument, and then turns on role
     * mapping, which adds USER child elements to ROLEATTR elements.
     */
    public static final String ROLEMAPPING_PARAM = "-addRoleMapping";

    /**
     * Keeps a reference to the current configuration, so the security API must already be able to
     * supply it when an instance is built.
     */
    public LawsecDump()
    {
        cfg        = LawsonSecurity.getConfig();
    }
    /**
     * Function dumps the complete profile though an Element which can be
     * inserted into the parent Document
     * @param document parent document called by passing the document object
     * @return Element of DUMP of profile for all profiles
     * @exception LocalizedException
     */

    public Element[] profileToXML(Document document) 
        throws LocalizedException 
    {	
        // Every trace entry in this method is logged at SEVERE level, so it appears whenever that
        // level is enabled.
        Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.server.util");
    
        // The profile list comes from a minimal context, while element groups and security classes
        // are later read through per-profile contexts obtained inside the helpers.
        ProfileMgr pmgr        = MgrFactory.getProfileMgr(cfg);
        
        PersistenceContext context = PersistenceMgr.instance().getMinimalContext();
        Profile[] profiles = pmgr.getAllProfiles(context); 
        // Parallel to profiles: elem[i] becomes the complete subtree for profiles[i], with its
        // classes, rules, element groups and role attributes added in that order.
        Element[] elem = new Element[profiles.length];
        
        for(int i=0;i<profiles.length;i++)
        {
            // Recreated for each profile so that rules collected while dumping one profile's
            // classes are not written into another profile's element.
            allRules = new HashMap();
            elem[i] = profiles[i].toXML(document);
            // secClassToXML fills allRules as a side effect, so the rule loop that follows must
            // run after this call to see the rules of every class in the profile.
            Element[] secclasses = secClassToXML(document,profiles[i].getId());
            for (int j=0;j<secclasses.length;j++)
                elem[i].appendChild(secclasses[j]);
            // Rule elements are appended after all class elements. HashMap iteration order decides
            // their order among themselves.
            Iterator it = allRules.keySet().iterator();
            Rule r;
            while(it.hasNext())
            {
                r = (Rule) allRules.get(it.next());
                elem[i].appendChild(r.toXML(document));
            }
            
            // elmGrpToXML returns null when the profile has no element groups, which is why both
            // null and length are checked.
            Element[] elmgrps = elmGrpToXML(document,profiles[i].getId());
            if(elmgrps != null && elmgrps.length > 0)
            {
                //add elmgrps if they exist
                for (int elmGrp=0;elmGrp<elmgrps.length;elmGrp++)
                    elem[i].appendChild(elmgrps[elmGrp]);
            }
            // For each role assigned in the profile, one ROLEATTR element is written per security
            // class of that role. For example, a role with two classes yields two ROLEATTR
            // elements, and with role mapping on, the role's users are fetched from the directory
            // again for each of them.
            String [] roleNames = pmgr.getRolesAssignmentsForProfile(profiles[i].getId(),context);
                    
            for(int roles=0;roles<roleNames.length;roles++)
            {    
                ProfileRoleMgr proRoleMgr = MgrFactory.getProfileRoleMgr(cfg);
                List roleSecClasses = new Vector();
                // The profile role is looked up with the same context that listed the role names,
                // so it reflects the same profile.
                ProfileRole pmRol = proRoleMgr.getProfileRole(roleNames[roles],profiles[i], context); 
                Iterator secClasses = null;
                roleSecClasses = pmRol.getRoleSecurityClasses();
                secClasses = roleSecClasses.iterator();
                SecurityClass secClass = null;
                
                while (secClasses.hasNext()) {
                    secClass = (SecurityClass) secClasses.next();
    
                    try {
    
                        ArrayList userDataElemnts = null;
    
                        // Only the role mapping flag is logged here, as the text true or false.
                        if (LSLogger.isLoggable(myLogger, LSLogger.SEVERE, null)) {
                            LSLogger.log(myLogger, LSLogger.SEVERE, "LSDUMP LOG: " + "com.lorrovia.lawsec.server.util.LawsecDump", "profileToXML", null, null, "" + isHasRoleMapping());
                        }
    
                        if (isHasRoleMapping()) {
                            userDataElemnts = userDataToXML(document, roleNames[roles]);
                        }
                        // The one-element record makes roleAttrToXML emit a single SecClassName
                        // child, since children are created only for as many columns as the record
                        // has.
                        elem[i].appendChild(roleAttrToXML(document, new String[] { secClass.getName() }, userDataElemnts, roleNames[roles], profiles[i].getId()));
                    }
                    catch(Exception e)
                    {
                        // Any failure while building a role entry stops the whole dump with exit
                        // status 0. The XML is serialized only in main after this method returns,
                        // so no partial document is written.
                        System.out.println("An error occurred while processing " + "Role information." + "Please refer to the " + "Lawson Security log files " + "for additional details.");
                        if (LSLogger.isLoggable(myLogger, LSLogger.SEVERE, null))
                        {
                                LSLogger.log(myLogger, LSLogger.SEVERE, "LSDUMP LOG: " + "com.lorrovia.lawsec.server.util", "profileToXML()", null, null, "Exception when executing this function " + Util.getExceptionDetails(e));
                            
                        }
                        // ends the program, prints error and doesn't print user list in upper block of code
                        System.exit(0);
                    }
                }
            }
        }
        // Released only after every profile is processed, because the same context is reused for
        // each role lookup inside the loop.
        context.release();
        return elem;
    }
    
    /**
     * Function dumps out the complete profile though an Element 
     * <br> which can be inserted into the parent Document
     * @param document parent document called by passing the document object
     * @param profileId profile for which EL is to be dumped
     * @return Element of DUMP of profile for given profileID
     * @exception LocalizedException
     */
    
    
    
    public Element profileToXML(Document document, String profileId) 
        throws LocalizedException 
    {
        // Single-profile version of the method above with the same output layout. Here the
        // profile's own context is used and failures are reported as a missing profile.
        Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.server.util");
        
        ProfileMgr pmgr = MgrFactory.getProfileMgr(cfg);
        
        Element elem=null;
                
        try{
            // The context is tied to the requested profile id and is used for the profile, role
            // and role-class lookups below.
            PersistenceContext context = PersistenceMgr.getContextFromProfileId(profileId, cfg);   
           Profile profile    = pmgr.getProfileById(profileId, context);
            // Reset before the class dump so that only rules of this profile's classes are
            // appended below.
            allRules = new HashMap();
            // Profiles whose system type is LES are serialized through the overload that also
            // takes the profile id. Every other type uses the plain form.
            if(profile.getSystemType().equals("LES"))
                 elem = profile.toXML(document,profileId);
            else
                 elem = profile.toXML(document);
        
             Element[] secclasses = secClassToXML(document,profileId);
    
             for (int i=0;i<secclasses.length;i++)    
                 elem.appendChild(secclasses[i]);
        
             Iterator i = allRules.keySet().iterator();
            Rule r;
            while(i.hasNext())
            {
                r = (Rule) allRules.get(i.next());
                elem.appendChild(r.toXML(document));
            }
        
             Element[] elmgrps = elmGrpToXML(document,profileId);
        
            if(elmgrps != null && elmgrps.length > 0)
            {
            
        
             //add elmgrps if they exist
                for (int j=0;j<elmgrps.length;j++)
                    elem.appendChild(elmgrps[j]);
            }
                    // Same per-role, per-class ROLEATTR loop as in the all-profiles variant,
                    // reusing this profile's context.
                    String [] roleNames = pmgr.getRolesAssignmentsForProfile(profileId,context);
        
            for(int roles=0;roles<roleNames.length;roles++)
            {    
                ProfileRoleMgr proRoleMgr = MgrFactory.getProfileRoleMgr(cfg);
                List roleSecClasses = new Vector();
                ProfileRole pmRol = proRoleMgr.getProfileRole(roleNames[roles],profile, context); 
                Iterator secClasses = null;
                roleSecClasses = pmRol.getRoleSecurityClasses();
                secClasses = roleSecClasses.iterator();
                SecurityClass secClass = null;
                
                while (secClasses.hasNext()) {
                    secClass = (SecurityClass) secClasses.next();
    
                    try {
    
                        ArrayList userDataElemnts = null;
    
                        if (LSLogger.isLoggable(myLogger, LSLogger.SEVERE, null)) {
                            LSLogger.log(myLogger, LSLogger.SEVERE, "LSDUMP LOG: " + "com.lorrovia.lawsec.server.util.LawsecDump", "profileToXML", null, null, "" + isHasRoleMapping());
                        }
    
                        if (isHasRoleMapping()) {
                            userDataElemnts = userDataToXML(document, roleNames[roles]);
                        }
                        elem.appendChild(roleAttrToXML(document, new String[] { secClass.getName() }, userDataElemnts, roleNames[roles], profileId));
                    }
                    catch(Exception e)
                    {
                        // A role entry failure ends the run with status 0 before anything is
                        // serialized.
                        System.out.println("An error occurred while processing " + "Role information." + "Please refer to the " + "Lawson Security log files for additional details.");
                        if (LSLogger.isLoggable(myLogger, LSLogger.SEVERE, null))
                        {
                                LSLogger.log(myLogger, LSLogger.SEVERE, "LSDUMP LOG: " + "com.lorrovia.lawsec.server.util", "profileToXML()", null, null, "Exception when executing this function " + Util.getExceptionDetails(e));
                            
                        }
                        // ends the program, prints error and doesn't print user list in upper block of code
                        System.exit(0);
                    }
                }
            }
                // Reached only when every step above succeeded. An exception jumps to the handler
                // below instead.
                if(context!=null){
                    context.release();
                }	
        }catch(Exception e){
            // Any exception in the body, not only a failed profile lookup, is reported as a
            // missing profile and ends the run with status 0.
            System.out.println("No profile with given id "+ profileId + " was found");
            System.exit(0);
        }
        return elem;
    }
    
    /**
     * Function dumps out the security class for a profile though an Element 
     * <br> which can be inserted into the parent Document
     * @param document parent document called by passing the document object
     * @param profileId profile for which EL is to be dumped
     * @return Element of Security Class for given profileID
     * @exception LocalizedException
     */
    
    
    
    	public Element[] secClassToXML(Document document,String	profileId) 
	    	throws LocalizedException 
  	{
		// Stays null only if an exception occurs, and that path exits the process, so callers
		// receive an array, which may be empty.
		Element[] elem = null;
        
        try{
            // Each dump helper opens its own context from the profile id and releases it before
            // returning.
            PersistenceContext context = PersistenceMgr.getContextFromProfileId(profileId, cfg); 
    		SecurityClassMgr smgr = MgrFactory.getSecurityClassMgr(cfg);
            SecurityClass[] secClasses = smgr.getSecurityClassForProfile(profileId, context);	
        
            elem = new Element[secClasses.length];
            
            for(int i=0;i<secClasses.length;i++){
                // Progress lines go to standard output before the XML is written. When no -f file
                // is given, they appear in the same stream ahead of the document.
                System.out.println("dumping security class "+secClasses[i].getName() + " in profile "+profileId);
                elem[i] = secClasses[i].toXML(document);
                
                // The cast requires every returned class to be a SecurityClassModel. A
                // ClassCastException falls into the handler below, which ends the run.
                HashMap rules = ((SecurityClassModel)secClasses[i]).getAllAttrRef();
                // Adds this class's referenced rules to the shared map, which the caller writes
                // out after the classes.
                allRules.putAll(rules);
            }
            if(context!=null){
                context.release();
            }
        }catch(Exception e){
                    System.out.println("No profile with given id "+ profileId + " was found");
                    System.exit(0);
        }	    						
       	return elem;	
  	}

    /**
	 * Function dumps out all of the elm grp definitions for a profile 
	 * for an Element which can be inserted into the parent Document
	 * @param document parent document called by passing the document object
	 * @param profileId profile for which EL is to be dumped
	 * @return Element of ElmGrp for given profileID
	 * @exception LocalizedException
	 */
        
    	public Element[] elmGrpToXML(Document document,String profileId) 
        	throws LocalizedException 
	    {
	    	// Stays null when the profile has no element groups. Callers check for null before
	    	// reading it.
	    	Element[] elem = null;
            ElmGrp elmGrp = null;
	    	// Fill position in elem, advanced once per group, so the array is filled in the
	    	// collection's iteration order.
	    	int ctr=0;
    	
            try{
                PersistenceContext context = PersistenceMgr.getContextFromProfileId(profileId, cfg);
    			ElmGrpMgr elmGrpMgr = MgrFactory.getElmGrpMgr(cfg);
                Collection elmGrps = elmGrpMgr.getAllElmGrps(profileId,context);
            
                if(elmGrps != null && elmGrps.size() > 0)
                {
                    // Sized from the collection so that each group gets exactly one slot.
                    elem = new Element[elmGrps.size()];
                    Iterator iter = elmGrps.iterator();
                    
                    while (iter.hasNext()) {
                        elmGrp = (ElmGrp) iter.next();
                        System.out.println("dumping elmgrp "+elmGrp.getElmGrpName() + " in profile "+profileId);
    		           	elem[ctr] = elmGrp.toXML(document);
                        ctr ++ ;
                    }
    			}
    			else 
                        System.out.println("No Elmgrps found in this profile "+profileId);	
    			if(context!=null){
                    context.release();
                } 
            }catch(Exception e){
    			// Any failure while listing or serializing groups ends the run with status 0 after
    			// a generic message.
    			System.out.println("Error Occured");
                System.exit(0);
            }
		    return elem;
	    }
    
    /**
     * Function dumps out the ELMGRP definition
     * for given elmGrpName in profile through an Element 
     * <br> which can be inserted into the parent Document
     * @param document parent document called by passing the document object
     * @param profileId profile for which EL is to be dumped
     * @param elmGrpName name of the ELMGRP to be dumped
     * @return Element of ELMGRP with given elmGrpName and profileId
     */    
    
    
    	public Element elmGrpToXML(Document document,String profileId,String elmGrpName) throws LocalizedException,
    			org.w3c.dom.DOMException {
    			
            // Returns the group's element, or null when the group does not exist or its lookup
            // fails. Unlike the all-groups variant, a failure here is reported and skipped rather
            // than ending the run.
            Element elem=null;    			
            try{	
                    ElmGrpMgr elmGrpMgr = MgrFactory.getElmGrpMgr(cfg);
                    
                    PersistenceContext context = PersistenceMgr.getContextFromProfileId(profileId, cfg);	
                    // The lookup is by name only, within the profile carried by the context.
                    ElmGrp elmGrp = elmGrpMgr.getElmGrp(elmGrpName,context);
                    
            
                    if(elmGrp==null){
                        System.out.println("ELMGRP "+elmGrpName+" doesn't exist in Profile "+profileId+". Ignored");
                        return null;
                    }				
                    
                    System.out.println("dumping elmgrp "+elmGrp.getElmGrpName() + " in profile "+profileId);
    		        elem = elmGrp.toXML(document);
    			    if(context!=null){
                        context.release();
                    } 
                }catch(Exception e){
                    // Any exception is treated like a missing group: the name is reported and null
                    // is returned, so the caller just leaves it out.
                    System.out.println("ELMGRP "+elmGrpName+" doesn't exist in Profile "+profileId+". Ignored");
                }
                return elem;
	    }
    
    
    /**
     * Names of security classes already dumped in the current dumpSecClass call. dumpSecClass
     * creates it, and both the three-argument secClassToXML and secClassOverrideToXML add to it,
     * so it must be initialized before either is called.
     */
    private ArrayList containsSecCl = null;
    
    /**
     * Function dumps out the security class definition for a given securityclass name
     * <br> through an Element which can be inserted into the parent Document
     * @param document parent document called by passing the document object
     * @param profileId profile for which EL is to be dumped
     * @param secClassName name of the SecurityClass to be dumped
     * @return Element of SecurityClass of given profileID with secClassName
     */
        
    
    	public Element[] secClassToXML(Document document,String profileId,String
            secClassName) throws LocalizedException, org.w3c.dom.DOMException
    	{
            // Returns the named class followed by each ancestor not yet recorded in containsSecCl,
            // nearest parent first. Returns null when the class does not exist.
            Element[] elem = null;
            ArrayList secArr = new ArrayList(0);

            
            try{
                SecurityClassMgr mgr = MgrFactory.getSecurityClassMgr(cfg);
                PersistenceContext context = PersistenceMgr.getContextFromProfileId(profileId,
                                        cfg);
                
                // Fetches the class by name within the profile carried by the context, then walks
                // up its parent chain.
                SecurityClassModel secclass = (SecurityClassModel) mgr.getSecurityClass(secClassName, context.getProfile(),
                        context);
                
                if(secclass==null)
                {
                    System.out.println("SECCLASS "+secClassName+" doesn't exist in Profile "+profileId+". Ignored");
                    return null;
                }
                secArr.add(secclass);
                // Recording the requested name lets dumpSecClass skip it if it also appears later
                // in a comma list or as another class's parent.
                containsSecCl.add(secClassName);
    
                String parentName = secclass.getParentName();
                
                // A parent name that is null or a single space ends the walk.
                while(parentName != null && !parentName.equals(" "))
                {
                    // A recorded ancestor is not dumped again, but the walk still climbs past it.
                    // For example, if B and C both have parent A with no further parent, dumping B
                    // gives [B, A], and dumping C afterwards gives only [C], because A is already
                    // recorded.
                    if(containsSecCl.contains(parentName))
                    {
                        secclass = (SecurityClassModel)secclass.getParentSecClass();
                        if(secclass!=null){
                            parentName = secclass.getParentName();
                        }else
                            parentName=null;
                        continue;
                    }
                    // Recorded before it is fetched, so the same name is not added twice even if
                    // this lookup returns null.
                    containsSecCl.add(parentName);
                    secclass = (SecurityClassModel)secclass.getParentSecClass();
    
                    // fill up arrayList with seclassInstances
                    if(secclass!=null)
                    {
                        secArr.add(secclass);
                        parentName = secclass.getParentName();
                    }else{
                        parentName=null;
                    }
                    
                }
               //Secclasses found	
                // make elem array of same length
                elem = new Element[secArr.size()];
                // Each collected class is serialized, and its rules are merged into allRules for
                // the caller to append.
                secclass = null;
    
                // populate this array with elements
                for (int i=0; i< secArr.size(); i++)
                {
                    secclass = (SecurityClassModel)secArr.get(i);
                    System.out.println("dumping security class "+secclass.getName() + " in profile "+profileId);
                    elem[i] = secclass.toXML(document);
                    
                    HashMap rules = secclass.getAllAttrRef();
                    allRules.putAll(rules);
                }
                if(context!=null){
                    context.release();
                }
            }catch(Exception e){
                System.out.println("No profile with given id "+ profileId + " was found");
                System.exit(0);
            }
            return elem;
        }
    
    /**
     * Works like the three-argument secClassToXML, but after each base class it also collects the
     * role's override of that class. An override is taken only when its parent name equals the
     * base class name, ignoring case and surrounding spaces. The result lists each base class
     * followed by its override. For example, base AP with a role class whose parent is "ap " gives
     * [AP, override, ...ancestors].
     */
    public Element[] secClassOverrideToXML(Document document,String profileId,String
        secClassName,String roleName) throws LocalizedException, org.w3c.dom.DOMException
        {
            Element[] elem = null;
            ArrayList secArr = new ArrayList(0);
            ProfileRoleMgr profRoleMgr =null; 
            ProfileRole tmpRole =null;
            
            try{
                SecurityClassMgr mgr = MgrFactory.getSecurityClassMgr(cfg);
                PersistenceContext context = PersistenceMgr.getContextFromProfileId(profileId,
                                        cfg);
                
                SecurityClassModel secclass = (SecurityClassModel) mgr.getSecurityClass(secClassName, context.getProfile(),
                        context);
                //Fetch the Role Security Classs
                profRoleMgr = MgrFactory.getProfileRoleMgr(LawsonSecurity.getConfig());
                // The role is looked up in the profile carried by the context, and its override
                // classes are read from the same context.
                tmpRole = profRoleMgr.getProfileRole(roleName, context.getProfile(), context);
                if(secclass==null)
                {
                    System.out.println("SECCLASS "+secClassName+" doesn't exist in Profile "+profileId+". Ignored");
                    return null;
                }
                secArr.add(secclass);
                containsSecCl.add(secClassName);
    
                //Take the Profile security class and compare the parent
                SecurityClassModel roleOverride = (SecurityClassModel)tmpRole.getSecClass(secclass.getName(), context.getProfile(), context);
                
                if(roleOverride!= null
                        && secclass.getName().trim().equalsIgnoreCase(roleOverride.getParentName().trim()))
                {
                    secArr.add(roleOverride);
                }
                
                String parentName = secclass.getParentName();
                // Unlike the plain variant, any name that is empty after trimming ends the walk,
                // which covers both a single space and an empty string.
                while(parentName != null && !"".equalsIgnoreCase(parentName.trim()))
                {
                    if(containsSecCl.contains(parentName))
                    {
                        secclass = (SecurityClassModel)secclass.getParentSecClass();
                        if(secclass!=null){
                            parentName = secclass.getParentName();
                        }else
                            parentName=null;
                        continue;
                    }
                    containsSecCl.add(parentName);
                    secclass = (SecurityClassModel)secclass.getParentSecClass();
    
                    if(secclass!=null)
                    {
                        secArr.add(secclass);
                        parentName = secclass.getParentName();
                        
                        //check any overriden security class for the base one
                        roleOverride = (SecurityClassModel)tmpRole.getSecClass(secclass.getName(), context.getProfile(), context);
                        
                        if(roleOverride!= null
                                        && secclass.getName().trim().equalsIgnoreCase(roleOverride.getParentName().trim()))
                        {
                            secArr.add(roleOverride);
                        }
    
                    }else{
                        parentName=null;
                    }
                    
                }
               //Secclasses found	
                // make elem array of same length
                elem = new Element[secArr.size()];
                secclass = null;
    
                // populate this array with elements
                for (int i=0; i< secArr.size(); i++)
                {
                    secclass = (SecurityClassModel)secArr.get(i);
                    System.out.println("dumping security class "+secclass.getName() + " in profile "+profileId);
                    elem[i] = secclass.toXML(document);
                    
                    HashMap rules = secclass.getAllAttrRef();
                    allRules.putAll(rules);
                }
                if(context!=null){
                    context.release();
                }
            }catch(Exception e){
                System.out.println("No profile with given id "+ profileId + " was found");
                System.exit(0);
            }
            return elem;
        }
    
    
        /**
         * Function to dump the Complete Profile though a XML Document
         * @return Document DUMP of the PROFILES defined in LSDB
         * @exception LocalizedException
         */
        public Document dumpProfile(String profileId) 
        throws LocalizedException
        {
            Document document = null;
            
            // Elements are created by the same document they are later attached to, so building
            // the profile before the root is appended is allowed by DOM.
            DocumentBuilder builder = DumpAndLoadManager.newDocumentBuilder();
            document = builder.newDocument();
            // With a profile id, only that profile's subtree goes under the LAWSEC root.
            Element profile = profileToXML(document,profileId);
            Element root = document.createElement("LAWSEC");
            document.appendChild(root);
            root.appendChild(profile);
            return document;
        }
        
    
    /**
     * Function to dump the Complete Profile though a XML Document
     * @return Document DUMP of the PROFILES defined in LSDB
     * @exception LocalizedException
     */
     public Document dumpProfile() 
         throws LocalizedException
        {
            Document document = null;
            
            DocumentBuilder builder = DumpAndLoadManager.newDocumentBuilder();
            document = builder.newDocument();
            // Collects every profile's subtree and appends them under a single LAWSEC root in the
            // order getAllProfiles returned.
            Element[] profiles = profileToXML(document);
            Element root = document.createElement("LAWSEC");
            document.appendChild(root);
            
            for(int i=0;i<profiles.length;i++)
                root.appendChild(profiles[i]);
            return document;
        }
        
    /**
     * Function to dump the Secuirty Class definitions to a XML Document
     * @return Document DUMP of the SecurityClasss defined in the Profile
     * @param profileId profile for which security class is to be dumped
     * @param secClassName secClassName of secuirity class to dumped
     * @exception LocalizedException
     */
        public Document dumpSecClass(String profileId,String secClassName)
            throws LocalizedException
        {
            // A null secClassName dumps every class in the profile. Otherwise it is a
            // comma-separated list of names.
            DocumentBuilder builder = DumpAndLoadManager.newDocumentBuilder();
            Document document = builder.newDocument();
            
            Element root = document.createElement("LAWSEC");
            document.appendChild(root);
    
            
            // The returned nodes hold class elements, any ROLEATTR elements and, last, the
            // collected rule elements, all appended directly under the root.
            Element[] nodes = dumpSecClass(document,profileId,secClassName);
    
            for(int i=0;i<nodes.length;i++)
                root.appendChild(nodes[i]);
            return document;
        }
    
    /**
     * Function to dump the Security Class definitions as XML Elements
     * @return Elements of the SecurityClasss defined in the Profile
     * @param profileId profile for which security class is to be dumped
     * @param secClassName secClassName of secuirity class to dumped
     * @exception LocalizedException
     */
        private Element[] dumpSecClass(Document document,String profileId,String secClassName)
            throws LocalizedException
        {
            // A null role selects the plain parent-chain path with no role overrides.
            return dumpSecClass(document,profileId,secClassName,null);
        }
        
    
    /**
     * Shared body of every class dump, and also used by roleToXML with a role so that role
     * overrides are included.
     */
    private Element[] dumpSecClass(Document document,String profileId,String secClassName,String role) 
        throws LocalizedException 
    {
        Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.server.util");
        
         // Both shared collections are recreated per call, so duplicate suppression and rule
         // collection cover exactly one call. roleToXML calls this once per profile.
         containsSecCl = new ArrayList();	
         allRules = new HashMap();
                 
            ArrayList elem = new ArrayList();
            
            // Without names, every class in the profile is dumped. With role mapping on, the roles
            // using each class are added right after that class.
            if ( secClassName == null) {
                Element[] secClass = secClassToXML(document, profileId);
                for (int i = 0; i < secClass.length; i++) {
                    if (secClass[i] != null) {
                        // The value read from the class element's children is what
                        // fetchRolesBySecClass receives as the class name.
                        String elemValue = LawsecLoad.getValue(secClass[i].getChildNodes(), 1);
                        elem.add(secClass[i]);
                        if (LSLogger.isLoggable(myLogger, LSLogger.SEVERE, null)) {
                            LSLogger.log(myLogger, LSLogger.SEVERE, "" + "com.lorrovia.lawsec.server.util.LawsecDump", "LSDUMP LOG: " + "dumpSecClass", null, null, "" + isHasRoleMapping());
                        }
                        if (isHasRoleMapping()) {
                            fetchRolesBySecClass(document, elem, profileId, elemValue);
                        }
                    }
                }
            } else {
                // The comma-separated list is split into names. Each name then goes through the
                // duplicate check against classes already dumped in this call.
                String[] secClassNames = Util.convertToStringArray(secClassName, ",", null, true, true);
                for (int i = 0; i < secClassNames.length; i++) {
                    // Skips a name already emitted as part of an earlier parent chain. For
                    // example, with "B,A" where A is B's parent, B's call records A, so A is not
                    // dumped a second time.
                    if (!containsSecCl.contains(secClassNames[i])) {
                        Element[] secClass = null;
                        if ( role == null )
                           secClass = secClassToXML(document, profileId, secClassNames[i]);
                        else
                           secClass = secClassOverrideToXML(document, profileId, secClassNames[i], role);
                        
                        // null means the class was not found and was already reported, so nothing
                        // is added for it.
                        if (secClass != null) {
                            for (int j = 0; j < secClass.length; j++) {
                                if (secClass[j] != null) {
                                    elem.add(secClass[j]);
                                }
    
                                if (LSLogger.isLoggable(myLogger, LSLogger.SEVERE, null)) {
                                    LSLogger.log(myLogger, LSLogger.SEVERE, "" + "com.lorrovia.lawsec.server.util.LawsecDump", "LSDUMP LOG: " + "dumpSecClass", null, null, "" + isHasRoleMapping());
                                }
    
                                // Roles are fetched only on the first entry, so ROLEATTR elements
                                // are added once for the requested name and placed right after its
                                // class element, ahead of its ancestors.
                                if (isHasRoleMapping() && j == 0) {
                                    fetchRolesBySecClass(document, elem, profileId, secClassNames[i]);
                                }
                            }
                        }
                    }
                }
            }
            // Rules come last, after every class and role element produced in this call.
            Iterator i = allRules.keySet().iterator();
            Rule r;
            
            while(i.hasNext())
            {
                r = (Rule) allRules.get(i.next());
                elem.add(r.toXML(document));
            }

            return (Element[])elem.toArray(new Element[0]);
        }
    
    /**
     * Appends one ROLEATTR element to listOfData for each role that uses the class in the profile.
     * Each element carries only the class name as its record and, with role mapping on, the role's
     * users.
     */
    private void fetchRolesBySecClass(Document doc, ArrayList listOfData, String profileId, String secClassName) {
        Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.server.util");
        try {
            PersistenceContext context = PersistenceMgr.getContextFromProfileId(profileId, cfg);
            SecurityClassMgr secClassMgr = MgrFactory.getSecurityClassMgr(cfg);
            
            ProfileMgr profileMgr = MgrFactory.getProfileMgr(cfg);
            Profile profile = profileMgr.getProfileById(profileId,context);

            // Each returned entry is used as a role name when building the ROLEATTR elements
            // below.
            String[] roleAttributes = secClassMgr.getUsageByRoles(secClassName, profile, context);
            
            for (int i = 0; i < roleAttributes.length; i++) {
            	String roleName = roleAttributes[i];
                ArrayList userDataElemnts = null;
                if (LSLogger.isLoggable(myLogger, LSLogger.SEVERE, null)) {
                    LSLogger.log(myLogger, LSLogger.SEVERE, "" + "com.lorrovia.lawsec.server.util.LawsecDump", "LSDUMP LOG: " + "fetchRolesBySecClass", null, null, "" + isHasRoleMapping());
                }
                if (isHasRoleMapping()) {
                    userDataElemnts = userDataToXML(doc, roleName);
                }
                listOfData.add(roleAttrToXML(doc, new String[] { secClassName }, userDataElemnts, roleName, profileId));
            }

            if (context != null)
                context.release();
        } catch (Exception e) {
        	// A failure prints a stack trace, logs it, and ends the run with status 0, reported as
        	// a missing profile.
        	e.printStackTrace();
            if (LSLogger.isLoggable(myLogger, LSLogger.SEVERE, null)) {
                LSLogger.log(myLogger, LSLogger.SEVERE, "" + "com.lorrovia.lawsec.server.util.LawsecDump",
                            "LSDUMP LOG: " + "fetchRolesBySecClass ", null, null,
                            "No profile with given id " + profileId + " was found please see error stack trace ->" + e);
            }
            System.out.println("No profile with given id " + profileId + " was found");
            System.exit(0);
        }
    }
    
    /**
     * Function to dump the Elm Grp. definition to a XML Document
     * @return Document DUMP of all the ElmGrps in LSDB
     * @param profileId profile for which security class is to be dumped
     * @param elmgrpName ELMGRP name to be dumped from profile
     * @exception LocalizedException
     */
        
        public Document dumpElmGrp(String profileId,String elmgrpName) throws LocalizedException {
            DocumentBuilder builder =   DumpAndLoadManager.newDocumentBuilder();
            Document document = builder.newDocument();

            
            Element root = document.createElement("LAWSEC");
            document.appendChild(root);
    
            
            // A null name dumps every group in the profile. Otherwise it is a comma-separated
            // list.
            Element[] nodes = dumpElmGrp(document,profileId,elmgrpName);
    
            for(int i=0;i<nodes.length;i++)
                root.appendChild(nodes[i]);
            return document;	
        }
        
    
        /**
         * Function to dump the Elm Grp. definitions as XML Elements
         * @return Elements of the ElmGrps in the profile
         * @param profileId profile for which security class is to be dumped
         * @param elmgrpName ELMGRP name to be dumped from profile
         * @exception LocalizedException
         */
            private Element[] dumpElmGrp(Document document,String profileId,String elmgrpName) throws LocalizedException {
                // Collects only non-null elements, so a missing group, or a profile with none,
                // gives a shorter or empty array rather than null.
                ArrayList elem =  new ArrayList();
                if(elmgrpName==null){
                    // dump all elmgrps in profile
                    Element[] elmGrp = elmGrpToXML(document,profileId);
                    if(elmGrp != null && elmGrp.length > 0)
                    {
                        for(int i=0;i<elmGrp.length;i++)
                        if(elmGrp[i]!=null)
                            elem.add(elmGrp[i]);
                    }
                }else{
                    // Each named group is looked up on its own. Unknown names are reported by the
                    // three-argument elmGrpToXML and skipped.
                    String[] elmGrpNames = Util.convertToStringArray(elmgrpName, ",", null, true, true);
                    for(int i=0;i<elmGrpNames.length;i++){
                        Element elmGrp = elmGrpToXML(document,profileId,elmGrpNames[i]);
                        if(elmGrp!=null)
                            elem.add(elmGrp);
                    }
                }
                return (Element[])elem.toArray(new Element[0]);
            }
        
    
    
        /**
         * Function to dump the Role definition to a XML Document
         * @return Document DUMP of the role's attributes and security classes
         * @param roleName role to be dumped
         * @param profileId profile for which the role is to be dumped
         * @param secclasses security class names to be dumped for the role
         * @exception LocalizedException
         */
        
        public Document dumpRole(String roleName,String profileId,String secclasses) 
            throws LocalizedException 
        {
            // Chooses a lookup by which options are given and turns its profile-to-classes map
            // into XML. Role only searches all profiles. Role and profile covers that profile.
            // Role, profile and classes restricts that profile to those classes. Role and classes
            // restricts all profiles to those classes.
            HashSet secClassNames = null;
            HashMap h = null;
            Element[] roleAtr = null;
            
            DocumentBuilder builder = DumpAndLoadManager.newDocumentBuilder();
            Document document = builder.newDocument();
            Element root = document.createElement("LAWSEC");
            document.appendChild(root);
           
            //Case 1:role name is given so return list of all profiles with that role
            if (profileId == null && secclasses == null)
               h= getRoleAssignmentsForAllProfs(roleName);
            //Case 2: role and profileId give. return role attributes for that role for that profile    
            else if((profileId!=null) && (secclasses==null)) 
            {
                try{
                    // Lookup failures in the one-profile cases are reported as a missing profile
                    // and end the run with status 0.
                    h = getRoleAssignmentsForProfile(roleName,profileId,null);
                }catch(Exception e){
                   	System.out.println("No profile with given id "+ profileId + " was found");
                   	System.exit(0);
                }
            }
            else if((profileId!=null) && (secclasses!=null))  //case 3: role,profile and secclasses given return those secclasses for that profile for that role   
            {
                    // The class list is turned into a set, so names repeated exactly are looked up
                    // once.
                    secClassNames = Util.convertToSet(secclasses,',',null,true,true);
                try{
                    h = getRoleAssignmentsForProfile(roleName,profileId,secClassNames);
                }catch(Exception e){
                   	System.out.println("No profile with given id "+ profileId + " was found");
                   	System.exit(0);
                }
            }
            else if((profileId==null) && (secclasses!=null)) //case 4: role and secclasses given return  those secclasses for that role for all profiles   
            {
                secClassNames = Util.convertToSet(secclasses,',',null,true,true);
                h = getRoleAssignmentsForSecCls(roleName,secClassNames);
            }
            
            //pass result to roleToXML and get Doc
            roleAtr = roleToXML(document,roleName,h);
            
            //now pass the Element[] to root.appendChild
            for(int i=0;i<roleAtr.length;i++)
                root.appendChild(roleAtr[i]);
            return document;
        }
        
    
    
    /**
     * Reads the ROLEATTR rows stored under the key ROASET1 for the profile id and role name.
     * roleAttrToXML maps each row's columns, in order, onto ROLEATTR_XmlTag.
     */
    private RecordSet getProfileRoleRecSet(String roleName, 
                                                    Profile profile, 
                                                    PersistenceContext context)
                                                    throws LocalizedException
    {
        DataConnection dbCon = (DataConnection) context.getSecurityConnection();
        DataTable secClass=dbCon.getTableObject("ROLEATTR");
        
        //Here the recordset contains both the secclass and the Data objects names
        
        RecordSet recSet = secClass.getRecordsForKey("ROASET1", new String[] { profile.getId(), roleName },
                context.getSystemUser());
        // The security connection is released before the record set is handed back to the caller.
        context.releaseSecConnection();
        return recSet;
    }
    
    
    private List getProfileRoles(String 	roleName, 
                                          	Profile 				profile, 
                                          	PersistenceContext 		context)
                                          	throws LocalizedException
    {
        Vector secLst = new Vector();
        try
            {
                InitialDirContext ctx = (InitialDirContext)context.getSecurityConnection();
                String [] attrIDs = {"lwsnLSRoleName","lwsnLSList"}; 
                SearchControls 		ctls 		= new SearchControls(); 	
                ctls.setReturningAttributes(attrIDs);
                ctls.setSearchScope(SearchControls.ONELEVEL_SCOPE);
                   
                String filter = "(lwsnLSRoleName=" + escapeLdapFilterValue(roleName) + ")";
                RMSearchAbstracter rmsa = new RMSearchAbstracter(ctx, PAGESIZE);
                NamingEnumeration enumTemp =  rmsa.search("cn=SecAssignment,cn="
                                                                        + profile.getId()
                                                                        + ",cn=Profiles,"
                                                                        + "o=lwsnSecData" + "," 
                                                                        + cfg.getProperty("ROOTDN"),
                                                                        filter,ctls);
                // Iterate through the enumeration
                while (enumTemp.hasMore())
                {
                    SearchResult sr= (SearchResult) enumTemp.next();
                    Attributes answer = sr.getAttributes();
                    Attribute attr;
                    NamingEnumeration ae = answer.getAll();
    
                    while (ae.hasMore())
                    {
                        attr = (Attribute)ae.next();
                        if(attr.getID().equalsIgnoreCase("lwsnLSList"))
                        {
                            NamingEnumeration ae1 = attr.getAll();
                            while (ae1.hasMore())
                                secLst.add(ae1.next());
                        }
                    }
                }
                Util.releaseRMSearchAbstracter(rmsa);	
                context.release();
                
            }
            catch(GeneralLawsonSecurityException e)
            {
                throw new LawsonSecurityException(LawsonSecurityException.LDAPEXCEPTION, new String[] {e.getMessage()});
            }
            catch(NamingException e)
            {
                throw new LawsonSecurityException(LawsonSecurityException.LDAPEXCEPTION, new String[] {e.getMessage()});
            }
            return secLst;
            
    }
        
        
    /**
     * For each profile id in the map, writes the role's ROLEATTR elements and then dumps that
     * role's classes, with overrides, through dumpSecClass. A profile whose map entry is null is
     * treated as having no classes.
     */
    private Element[] roleToXML(Document doc,String roleName,HashMap h) 
        throws LocalizedException 
    {
        Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.server.util");
        
        ArrayList secClasses = null;
        String profileId;
        Profile profile=null;
        ProfileMgr profileMgr = MgrFactory.getProfileMgr(cfg);
        // One minimal context is shared across all profiles. setProfile below points it at each
        // profile in turn.
        PersistenceContext context = PersistenceMgr.instance().getMinimalContext();
        
        ArrayList elements = new ArrayList();
        
    	Iterator iterator = h.keySet().iterator();
        
        while(iterator.hasNext())
        {
			profileId = (String)iterator.next();
			secClasses = new ArrayList();
			
			String secClassInRole="";
			if (h.get(profileId) != null)
				secClasses = (ArrayList) h.get(profileId);
			
		    // With an LADB data source, the role's rows are read straight from the ROLEATTR table,
		    // and the map's class list is not used. Other sources build each record from the class
		    // names in the map.
		    if (LawsonSecurity.getConfig().getDataSourceType().equals(DataSourceType.LADB)) {
				try{
					profile = profileMgr.getProfileById(profileId,context);
				} catch(Exception e) {
					System.out.println("No profile with given id " + profileId + " was found");
			    	System.exit(0);
				}
				
				// Points the shared context at this profile so that the record query reads this
				// profile's rows.
				context.setProfile(profile);
				RecordSet recSet = getProfileRoleRecSet(roleName,profile,context);
						
				String [] rec = null;
				while(recSet.hasMoreRecords())
				{
					rec = recSet.getNextRecord();
	                try
	                {
	                    ArrayList userDataElemnts = null;
	                    if (isHasRoleMapping())
	                        userDataElemnts = userDataToXML(doc, roleName);
	                    // The whole row becomes children of the ROLEATTR element, one per column.
	                    elements.add(roleAttrToXML(doc, rec, userDataElemnts, roleName, profileId));
	                }
	                catch(Exception e)
	                {
	                    System.out.println("An error occurred while processing " + "Role information." + "Please refer to the " + "Lawson Security log files for additional details.");
	
	                    if (LSLogger.isLoggable(myLogger, LSLogger.SEVERE, null))
	                    {
	                        LSLogger.log(myLogger, LSLogger.SEVERE, "LSDUMP LOG: " + "com.lorrovia.lawsec.server.util", "roleToXML()", null, null, "Exception when executing this function " + Util.getExceptionDetails(e));
	                    }
	                    // ends the program, prints error and doesn't print user list in upper block of code
	                    System.exit(0);
	                }
	                
					// Builds a comma-joined list with a trailing comma. For example, rows whose
					// rec[2] are AP and GL give "AP,GL,", which dumpSecClass then splits.
					secClassInRole += rec[2] + ",";
				}
				
            } else { 
                if ( secClasses != null && secClasses.size()>0 ){
	                for ( int i=0; i < secClasses.size(); i++ ){
	                	String secclName = secClasses.get(i).toString();
	                	
                        
	                	try
	                    {
                            // On this path the users are fetched for every class whether or not
                            // the role mapping flag is set.
                            ArrayList userDataElemnts = userDataToXML(doc, roleName);
                            elements.add(roleAttrToXML(doc, new String[]{secclName}, userDataElemnts, roleName, profileId));
	                    }
	                    catch(Exception e)
	                    {
	                        System.out.println("An error occurred while processing " + "Role information. " + "Please refer to the " + "Lawson Security log files for additional details.");
	
	                        if (LSLogger.isLoggable(myLogger, LSLogger.SEVERE, null))
	                        {
	                          LSLogger.log(myLogger, LSLogger.SEVERE, "LSDUMP LOG: " + "com.lorrovia.lawsec.server.util", "roleToXML()", null, null, "Exception when executing this function " + Util.getExceptionDetails(e));
	                        }
	                        // ends the program, prints error and doesn't print user list in upper block of code
	                        System.exit(0);
	                    } 
	                	secClassInRole += secclName + ",";
	                }
                }
			}
			
           // Passing the role sends dumpSecClass down the override path. Because that call resets
           // containsSecCl and allRules, duplicates are suppressed only within each profile.
           Element[] secClassNodes = dumpSecClass(doc,profileId,secClassInRole, roleName);
           
           for (int i=0;i<secClassNodes.length;i++){
			elements.add(secClassNodes[i]);
           }
	       
   		}
        
        context.release();	
        return (Element[])elements.toArray(new Element[0]);
    }
        
        /**
         * Builds one ROLEATTR element. The role description, role name and profile id become
         * attributes. rec[i] becomes a child named ROLEATTR_XmlTag[i], so rec may hold at most as
         * many values as there are tags. User elements follow the record children.
         */
        private Element roleAttrToXML(Document document,String [] rec, ArrayList usersData, String roleName,String profileId) throws Exception {
            
            String desc = null;
            // The role description is read through the resource manager's role lookup. When that
            // lookup returns null, desc remains null.
            IRMContext rmctx = RMContext.getInitialContext();
            IRMRoleManager roleMgr = rmctx.getRMRoleManager();
            IRMRole roleObj = roleMgr.lookupRMRole(roleName);
            if(roleObj != null) {
                desc = roleObj.getAttributeString("Description");
            }
            
            Element elem = document.createElement("ROLEATTR");
            //Adds Role description attribute.
            elem.setAttribute("roledesc",desc);
            elem.setAttribute("rolename",roleName);
            elem.setAttribute("profileid",profileId);
            
            for(int i=0;i<rec.length;i++)
                elem.appendChild(DumpAndLoadManager.createElement(document,ROLEATTR_XmlTag[i],rec[i]));
            if(usersData!=null){
                for(int i=0;i<usersData.size();i++){
                    elem.appendChild((Element)usersData.get(i));
                }
            }
            return elem;
        }
        
        
        /**
         * Maps each profile id to the role's class names in that profile, or to null when the role
         * is absent there. A profile list that is null, or any failure for a single profile, ends
         * the run.
         */
        private HashMap getRoleAssignmentsForAllProfs(String roleName) 
            throws LocalizedException 
        {
           	HashMap h = null;
                      	
          	PersistenceContext      context         = null;
            PersistenceContext      context1         = null;
	    	ProfileMgr              pmgr            = null;
	    	ProfileRoleMgr          proRoleMgr      = null;
          	Profile[]               profiles        = null;
	    	SecurityClass           secClass        = null;
	    	ArrayList               secClNames      = null;
	    	List                    roleSecClasses  = null;
	    	Iterator                secClasses      = null;
	    	ProfileRole             pmRol           = null;
	    	
	    	System.out.println("will dump role "+roleName + " for all profiles" );
	    	h = new HashMap();
            
			context = PersistenceMgr.instance().getMinimalContext();
			
			pmgr = MgrFactory.getProfileMgr(cfg);
			profiles = pmgr.getAllProfiles(context);
			if (profiles == null){
				System.out.println("No profiles exist.");
				System.exit(0);
			}
    		proRoleMgr = MgrFactory.getProfileRoleMgr(cfg);
			
			for (int i=0;i<profiles.length;i++) {
				
				secClNames 				= new ArrayList();
				try { 
                    // Each profile is read through its own context, released once that profile's
                    // classes have been collected.
                    context1 = PersistenceMgr.getContextFromProfile(profiles[i]);
		        	roleSecClasses = new Vector();
		        		        	
		        	pmRol = proRoleMgr.getProfileRole(roleName,profiles[i], context1);
		        	
		        	if(pmRol != null){
		        		roleSecClasses = pmRol.getRoleSecurityClasses();
		        		secClasses = roleSecClasses.iterator();
            	
		        		for (; secClasses.hasNext();) {
				    		secClass = (SecurityClass) secClasses.next();
				    		secClNames.add(secClass.getName());
				    	}
            
		        		h.put(profiles[i].getId(),secClNames);	
		        	}
		        	else{
	    	    	    h.put(profiles[i].getId(),null);
	            	}
	            	context1.release(); 
	         	} 
	         	catch (Exception e) 
				{
				    // Any failure for any profile is reported as a missing role and ends the run
				    // with status 0.
				    System.out.println("No role " + roleName + " was found");
				    System.exit(0);
				}	
			}
			context.release();
        	return h;
        }
        
        /**
         * Maps each profile id to the requested class names among getSecClassNames, or to null when
         * the role is absent. When the role has none of them in a profile, every requested name is
         * reported as not assigned there.
         */
        private HashMap getRoleAssignmentsForSecCls(String roleName,HashSet secCls) 
            throws LocalizedException 
        {
           	HashMap h = null;
          	String           secClass 			= null;
          	String           profId 			= null;
          	PersistenceContext      context         = null;
          	PersistenceContext      context1        = null;
	    	ProfileMgr              pmgr            = null;
	    	ProfileRoleMgr          proRoleMgr      = null;
          	Profile[]               profiles        = null;
	    	ArrayList               secClNames      = null;
	    	List                    roleSecClasses  = null;
	    	Iterator                secClasses      = null;
	    	ProfileRole             pmRol           = null;
            int							ctr = 0;
            
            // Uppercase for comparison
            HashSet secClsUcase = new HashSet();
            if(secCls != null){
            	for(Iterator it = secCls.iterator(); it.hasNext();){
            		secClsUcase.add(((String) it.next()).toUpperCase());
            	}
            }
	    	
	    	h = new HashMap();
            
			context = PersistenceMgr.instance().getMinimalContext();
			try { 
				pmgr = MgrFactory.getProfileMgr(cfg);
				profiles = pmgr.getAllProfiles(context);
			} catch(LocalizedException e){
				System.out.println("No profiles exist.");
				System.exit(0);
			}
    		proRoleMgr = MgrFactory.getProfileRoleMgr(cfg);
			
			for (int i=0;i<profiles.length;i++) {
				
				secClNames 				= new ArrayList();
				
				try { 
		            context1 = PersistenceMgr.getContextFromProfile(profiles[i]);
                    profId = profiles[i].getId();
		        	roleSecClasses = new Vector();
		        		        	
		        		pmRol = proRoleMgr.getProfileRole(roleName,profiles[i], context1);
		        	
		        	if(pmRol != null){
		        		// Class names are taken directly from the profile role here, not from
		        		// SecurityClass objects.
		        		roleSecClasses = pmRol.getSecClassNames();
		        		
		        		secClasses = roleSecClasses.iterator();
            	
		        		for (; secClasses.hasNext();) {
				    		secClass = (String) secClasses.next();
				    		if(secClsUcase.contains(secClass.toUpperCase())){
				    		secClNames.add(secClass);
				    		ctr ++;
				    		}
				    	}
            
		        		// An empty list is stored for a profile where the role exists but has none
		        		// of the requested classes. Each requested name is then reported as not
		        		// assigned there.
		        		h.put(profiles[i].getId(),secClNames);	
                        if (secClNames != null && secClNames.size() == 0) {
                            for (Iterator iter = secCls.iterator(); iter.hasNext();) {
                                String secClName = (String) iter.next();
                                System.out.println("Security class " + secClName + " not assigned to role " + roleName + " in profile " + profId);
                            }
                        }
		        	} else {
	    	    		// profId was set earlier in this iteration, so the null entry is keyed by
	    	    		// the current profile.
	    	    		h.put(profId,null);
	            	}
	            	context1.release(); 
	         	} 
	         	catch (Exception e) 
				{
				    System.out.println("No role " + roleName + " was found");
				    System.exit(0);
				}	
				// Reset for each profile.
				ctr = 0;
			}
			context.release();
        	return h;
        }
    
        // Collects the role's security classes for one profile
        private HashMap getRoleAssignmentsForProfile(String roleName,String profId,HashSet secCls)
            throws LocalizedException
        {
            HashMap h = null;
            
            PersistenceContext context = null;
            
            ProfileRoleMgr proRoleMgr = null;
            Profile profile = null;
            SecurityClass secClass = null;
            ArrayList secClNames = new ArrayList();
            List roleSecClasses = null;
            Iterator secClasses = null;
            ProfileRole pmRol = null;
            int ctr = 0;
            ArrayList secClsArray = null;
            ArrayList secClsUCaseArray = null;
    
            // Two parallel lists hold each requested name in its original and uppercased form.
            // Removing a match at the same index from both keeps them aligned, so whatever is left
            // is the names the role lacks. For example, requesting {ap, GL} from a role that has
            // only AP leaves [GL], which is then reported as not assigned.
            if(secCls!=null){
                secClsArray = new ArrayList(secCls);
                secClsUCaseArray = new ArrayList(secCls.size());
                for(int i=0;i < secClsArray.size(); i++){
                    secClsUCaseArray.add(i,((String) secClsArray.get(i)).toUpperCase());
                }
            }
            h = new HashMap();
    
            //To fetch the Role for the Profile Overrides
            context = PersistenceMgr.getContextFromProfileId(profId,cfg);		
            profile = MgrFactory.getProfileMgr(cfg).getProfileById(profId,context);
            proRoleMgr = MgrFactory.getProfileRoleMgr(cfg);
            try {
                //Check if there are any role security class definitions
                roleSecClasses = new Vector();
                pmRol = proRoleMgr.getProfileRole(roleName,profile,context);			
                if(pmRol != null){
                    roleSecClasses = pmRol.getRoleSecurityClasses();
                    secClasses = roleSecClasses.iterator();
    
                    // A role that exists but has no classes is stored with a null value and
                    // reported. A role that is absent is also stored as null, but without a
                    // message.
                    if (secClasses.hasNext()) {
                        for (; secClasses.hasNext();) {
                            secClass = (SecurityClass) secClasses.next();
                            if(secCls==null)
                            {
                                secClNames.add(secClass.getName());
                                ctr ++;
                            }
                            else{
                                // Match against the uppercased requests. indexOf finds the first
                                // equal entry, so of two requests that differ only in case, one is
                                // matched and the other is reported as not assigned.
                                if(secClsUCaseArray.contains(secClass.getName().toUpperCase()))
                                {
                                    int ind = secClsUCaseArray.indexOf(secClass.getName().toUpperCase());
                                    secClsArray.remove(ind);
                                    secClsUCaseArray.remove(ind);
                                    secClNames.add(secClass.getName());
                                    ctr++;
                                }
                            }
                        }
                        h.put(profId,secClNames);
                        
                        if(!(secCls==null)){
                            if(!secClsArray.isEmpty())
                            {
                                
                                for(Iterator iter = secClsArray.iterator(); iter.hasNext();){
                                    String secClName = (String ) iter.next();
                                    System.out.println("security class :"+secClName+" not assigned to role : "+roleName);
                                }
                                
                            }
                        }
                    }
                    else {
                        h.put(profId,null);
                        System.out.println("No security class assigned to role : "+roleName);
                    }
                }
                else{
                    h.put(profId,null);
                }
            } catch (Exception e) 
            {
                System.out.println("No role " + roleName + " was found");
                System.exit(0);
            }
            context.release();
            return h;
        }
    
    /**
     * True when any argument, in any position, equals one of the four dump keywords, ignoring
     * case. For example, ["-f", "out.xml", "role", "r1"] returns true. main prints the usage and
     * exits when this is false.
     */
    private static boolean isKeyword(String[] argList) {
        boolean found = false;

        for (int i = 0; i < argList.length; i++) {
            if (argList[i].equalsIgnoreCase("PROFILE") || argList[i].equalsIgnoreCase("SECCLASS") || argList[i].equalsIgnoreCase("ROLE") || argList[i].equalsIgnoreCase("ELMGRP")) {
                found = true;
                break;
            }
        }

        return found;
    }
    
        
        public static void main(String[] args)
        {

            boolean bIsLawsonAdministrator = false;
            boolean isUnixRoot = false;
            boolean isiSeriesRoot = false;
            try {
                // The operating system is identified from the os.name system property by
                // substring. A name containing neither substring is handled as Unix.
                String osName = System.getProperty("os.name");

                boolean isosWindows = osName.indexOf("Windows") >= 0;
                boolean isosiSeries = osName.indexOf("OS/400") >= 0;

                if (isosWindows) {
                    //check NT
                    bIsLawsonAdministrator = AuthenUtil.isLawsonAdministrator();
                }
                else if (isosiSeries) {

                    // An unavailable user name becomes the empty string, which matches neither
                    // account name.
                    String osuserName = ProcessHandle.current().info().user().orElse("");

                    if (osuserName.equalsIgnoreCase("lawson") ||
                        osuserName.equalsIgnoreCase("qsecofr")) {
                        isiSeriesRoot = true;
                    }

                } else {
                    // Unix
                    String osuserName = ProcessHandle.current().info().user().orElse("");

                    if (osuserName.equalsIgnoreCase("lawson")
                        || osuserName.equalsIgnoreCase("root")) {
                        isUnixRoot = true;
                    }
                }

                // Security Check ...........
                if (!bIsLawsonAdministrator &&
                    !isUnixRoot &&
                    !isiSeriesRoot) {
                    String fc = "I";

                    HashMap objData = new HashMap();

                    LawsonSecurity.initialize();


                    LawsecDump lawsecDump = new LawsecDump();
                    // A separate instance carries the runtime for this check only. The instance
                    // that performs the dump is created later.
                    lawsecDump._runtime = LawsonSecurity.newRuntime();

                    String currentUser = LawsonUtil.getRmIdForCurrentUser();
                    lawsecDump._runtime.setProfileAndUser("ENV", currentUser);

                    SecurableObjectSpec sospec = new SecurableObjectSpec();
                    sospec.setProperty("OBJECT_TYPE", "EXECUTABLE");
                    sospec.setProperty("OBJECT_NAME", "lsdump");

                    SecurityEvalSpec sespec = new SecurityEvalSpec();
                    sespec.setProperty("ACTION_LIST", new String[] { fc });
                    sespec.setProperty("SECTION", new Integer(1));
                    sespec.setProperty("DATA", objData);

                    LawsonSecurityRequest lsr =
                        lawsecDump._runtime.newRequest(sospec,
                                                           sespec);
                    // The evaluation result map is keyed by action code, so the entry for fc holds
                    // this check's outcome.
                    HashMap result = lsr.evaluate();

                    SecurityResult res = (SecurityResult)result.get(fc);


                    if (res.isObjectSecured()) {
                        System.out.println("lsdump is Secured. ");
                        System.exit(1);
                    }
                }
            } catch (Exception e) {
                // Any exception during the OS or security check, on either path, is treated as
                // secured and ends the run with status 1.
                System.out.println("lsdump is Secured. ");
                System.exit(1);
            }



            // Prepare the Usage String.........
            String usage =
                "Usage: To dump Lawson Security Data to standardOutput or file.\n" +
                "Syntax: lsdump [-f filename] PROFILE [profileid]  [" + ROLEMAPPING_PARAM + "]\n" +
                "        lsdump [-f filename] SECCLASS profileid [secclassname1,secclassname2,...] [" + ROLEMAPPING_PARAM + "]\n" +
                "        lsdump [-f filename] ELMGRP profileid [elmgrpname1,elmgrpname2,...]\n" +
                "        lsdump [-f filename] ROLE rolename [-p profileid] [-s secclassname1,secclassname2,...]\n";
            usage += "  " + "addRoleMapping" + "   -  Add role mapping for security class and users using it.";
                
                
                // With no dump keyword anywhere, the usage is printed and the run ends with status
                // 1. This also covers an empty argument list.
                if (isKeyword(args)==false) {
                System.out.println(usage);
                System.exit(1);
                }
                int pos = 0;
                int len = args.length;
                String fileName = null;
                Document doc = null;
                
                LawsecDump lawsecDump = new LawsecDump();
                if (len == 0) {
                    System.out.println(usage);
                    System.exit(1);
                }

            // The role mapping flag counts only as the last argument. There it is cleared and len
            // is reduced, so the positional checks below ignore it. Elsewhere it is only blanked
            // to "" and len stays the same. For example, "PROFILE ADM -addRoleMapping" gives len 2
            // and mapping on, while "SECCLASS ADM -addRoleMapping X" leaves len 4 and mapping off.
            boolean hasRoleMapParam = false;
            if(args != null)
            {
                for(int i=0; i< args.length;i++)
                {
                    if(args[i].equals(ROLEMAPPING_PARAM))
                    {
                        if(i+1 == args.length)
                        {
                            hasRoleMapParam = true;
                            len--;
                            args[i] ="";
                            break;
                        }
                        else
                            args[i] ="";
                    }
                }
            }
            lawsecDump.setHasRoleMapping(hasRoleMapParam);
                
                try{
                    // Check for "-f filename" argument
                    if (args[pos].equals("-f")) {
                        pos ++;
                        
                        //filename contains spaces, look for other arguments and add them to filename
                        while((args[pos].equalsIgnoreCase("PROFILE")==false) 
                            && (args[pos].equalsIgnoreCase("SECCLASS")==false)
                            && (args[pos].equalsIgnoreCase("ROLE")==false)
                            && (args[pos].equalsIgnoreCase("ELMGRP")==false)){
        	                if(fileName==null)
            	                fileName =  args[pos++];    
            	            else
	                            fileName = fileName +" "+args[pos++];
    	                }
                        if(fileName != null && !fileName.equals("")) {
                            try {
                                // Opening the file up front tests the path before any database
                                // work. Doing so creates or truncates the file.
                                new FileOutputStream(fileName);
                            } catch (FileNotFoundException e) {
                                System.out.println("The system cannot find the path specified - please re-enter and try again  ");
                                System.exit(0);
                            }
                        }    
                    }
                    if (args[pos].equalsIgnoreCase("PROFILE"))
                    {
                        // Profile
                        if(++pos==len)
                        {
                            doc = lawsecDump.dumpProfile();
                        }
                        else
                        {
                            // Profile Id passed as 2nd parameter
                            doc = lawsecDump.dumpProfile(args[pos]);
                        }
                    } 
                    else if(args[pos].equalsIgnoreCase("SECCLASS"))
                    {
                        
                        // SECCLASS needs at least a profile id. Without one, only the usage is
                        // printed, doc stays null and nothing is written.
                        if(++pos==len)
                        {
                            //need to pass Profile_id as well as sec_class name so error here
                            System.out.println(usage);
                        }
                        else
                        {
                            String profileId = args[pos++];
                            
                            if(pos==len)
                            {
                                doc = lawsecDump.dumpSecClass(profileId,null);
                            }
                            else{
                                
                                // pos is 4 only when -f was followed by a one-word file name. In
                                // that case every remaining token is concatenated without
                                // separators, so "A, B" split by the shell becomes "A,B". A
                                // blanked mapping flag adds an empty string. Without -f, only the
                                // single token after the profile id is used.
                                if(len>=6 && pos==4){
                                    //secclassname might contain spaces, look for other arguments and add them together
	                                StringBuffer secClNames =  new StringBuffer();
                                    int end=args.length-1;
                                    while(pos<=end)
                                        secClNames.append(args[pos++]);
    
                                    doc = lawsecDump.dumpSecClass(profileId,secClNames.toString()); 
                                }else{
                                    doc = lawsecDump.dumpSecClass(profileId,args[pos]);
                                } 
                            }
                        }
                        
                    }
                    else if(args[pos].equalsIgnoreCase("ELMGRP"))
                    {
                        // ELMGRP follows the same argument rules as SECCLASS: a profile id is
                        // required, and names are optional.
                        if(++pos==len)
                        {
                            //need to pass Profile_id as well as elmgrp name so error here
                            System.out.println(usage);
                        }
                        else
                        {
                            String profileId = args[pos++];
                            
                            if(pos==len)
                            {
                                doc = lawsecDump.dumpElmGrp(profileId,null);
                            }
                            else{
                                
                                if(len>=6 && pos==4){
                                    //elmgrp name might contain spaces, look for other arguments and add them together
	                                StringBuffer elmGrpNames =  new StringBuffer();
                                    int end=args.length-1;
                                    while(pos<=end)
                                        elmGrpNames.append(args[pos++]);
    
                                    doc = lawsecDump.dumpElmGrp(profileId,elmGrpNames.toString()); 
                                }else{
                                    doc = lawsecDump.dumpElmGrp(profileId,args[pos]);
                                } 
                            }
                        }	
                    }
                    else if(args[pos++].equalsIgnoreCase("ROLE"))
                    {
                        //profileId and secclasses are optional
                        if(pos+1==len){
                            String roleName = args[pos++];
                            doc = lawsecDump.dumpRole(roleName,null,null);
                        }
                        else if((pos+1) < len)
                        {
                            String roleName = args[pos++];
                            
                            // The long form is expected when there are more than six arguments,
                            // for example "-f out ROLE r -p ADM -s A, B". Here -p must be followed
                            // by a profile id and -s, and the class tokens after -s are
                            // concatenated.
                            if(len>6) {
                            
                                // -p without -s two positions later is rejected with the usage and
                                // exit status 0.
                                if(args[pos].equals("-p")&&!args[pos+2].equalsIgnoreCase("-s"))
                                {
                                    System.out.println(usage);
                                    System.exit(0); 
                                }else if(args[pos].equals("-p")&&args[pos+2].equalsIgnoreCase("-s"))
                                {
                                    String profileId = args[pos+1];
                                    //secclassname might contain spaces, look for other arguments and add them to this
		                            StringBuffer s =  new StringBuffer();
                                    for(int secClPos = pos+3; secClPos < len ; secClPos++)
                                        s.append(args[secClPos]);
                                    
                                    doc = lawsecDump.dumpRole(roleName,profileId,s.toString());
                                } 
                                else if(args[pos].equals("-s"))
                                {
                                    //secclassname might contain spaces, look for other arguments and add them to this
		                            StringBuffer s =  new StringBuffer();
                                    for(int secClPos = pos+1; secClPos < len ; secClPos++)
                                        s.append(args[secClPos]);
                                        
                                     doc = lawsecDump.dumpRole(roleName,null,s.toString());
                                     
                                }
                                else{
                                    System.out.println(usage);
                                    System.exit(0);
                                }
                                
                            }
                            else{
                                
                                if(pos==len){
                                    String profileId = args[pos++];
                                    doc = lawsecDump.dumpRole(roleName,profileId,null);
                                }
                                // Short form. "ROLE r -p ADM" gives a null class list, so the role
                                // is dumped for that profile. "ROLE r -p ADM -s A" passes A as the
                                // class list.
                                if(args[pos].equals("-p"))
                                {
                                    String profileId = args[pos+1];
                                    String secClList = (pos+3<len && args[pos+2].equalsIgnoreCase("-s")) ? args[pos+3] : null;
                                    doc = lawsecDump.dumpRole(roleName,profileId,secClList);
                                }
                                else if(args[pos++].equals("-s") && pos<len){ 
                                    doc = lawsecDump.dumpRole(roleName,null, args[pos++]);
                                }else{
                                    System.out.println(usage);
                                    System.exit(0);
                                }
                            }
                        }else{
                            System.out.println(usage);
                        }
                    }
                    else
                    {
                    	//wrong keyword
                        System.out.println(usage);
                        System.exit(0);
                    }
                    
                   // doc is null when a branch printed the usage without exiting. In that case
                   // nothing is serialized, but "All Done" is still printed.
                   if(doc!=null)
	                   if(fileName!=null){
	                        DumpAndLoadManager.toXML(doc,fileName);
	                    }else
	                        DumpAndLoadManager.toXML(doc,System.out);
                }catch(Exception e){
                    // e.g. ArrayIndexOutOfBoundsException when too few arguments are given
                    System.out.println(e.getLocalizedMessage());
                    System.exit(1);
                }
                System.out.println("All Done");
    
    }
    
    
    /**
     * Returns one USER element for each directory entry in the People class whose role attribute
     * equals roleName. Each element gets ID from cn, and FirstName, LastName and CheckLS from the
     * mapped attributes, with any absent attribute left off. The search uses the directory
     * connection of the ADM profile.
     */
    public ArrayList userDataToXML(Document document,String roleName) {
        
        Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.server.util");
        IRMContext rmCtx = null;
        PersistenceContext _context = null;
        RMSearchAbstracter rmsa = null;
        ArrayList elemArray = null;
        try {    
            
            String ldapTree = null; 
            // The borrowed context is handed back in the finally block, together with the search
            // helper and the persistence context.
            rmCtx = RMContext.borrowRMContext(null);  
	        // Search base read from the environment properties.
	        ldapTree = Configuration.getEnvProperties(null).getProperty("com.lorrovia.lawrm.rmMetaMgr.resourceManager");
            
            _context = PersistenceMgr.getContextFromProfileId("ADM", LawsonSecurity.getConfig());
             
	 	    String prefix = Configuration.getEnvProperties(null).getProperty("com.lorrovia.lawrm.rmMetaMgr.LdapObjPrefix");
         
            IRMObjectDef objDef = rmCtx.getRMMetaDataManager().getRMObjectDef("People");
            // userDataAttrib entries 1 to 3 name resource-manager attributes. Their mappings give
            // the directory attribute names that are both requested and read back below.
            String firstName   = objDef.getRMAttribute(userDataAttrib[1]).getMapping();
            String lastName	=  objDef.getRMAttribute(userDataAttrib[2]).getMapping();
            String checkLS	=  objDef.getRMAttribute(userDataAttrib[3]).getMapping();
            
            String[] attrIDs	= { "cn", 
            					"objectClass",
            					firstName,
            					lastName,
            					checkLS};
             
            
            SearchControls 		ctls 		= new SearchControls();
		    ctls.setReturningAttributes(attrIDs);
            ctls.setSearchScope(SearchControls.ONELEVEL_SCOPE);

            InitialDirContext dirCtx = (InitialDirContext)_context.getSecurityConnection();

		    // The escaped role name is placed inside a placeholder filter. prepareWhere swaps
		    // {Role} for its mapped attribute name, and the result is then ANDed with the People
		    // object class built from the configured prefix.
		    String filter = "({Role}=" + escapeLdapFilterValue(roleName) + ")";
            	        	        
	        if(filter != null)
	        {
	            filter = prepareWhere(filter, rmCtx, objDef);
	            filter = "(&" + filter + "(objectClass=" + prefix + "People))";
	        }
	        rmsa = new RMSearchAbstracter(dirCtx, ldapPgSize);
	        // Results are paged with ldapPgSize entries per page.
	        NamingEnumeration enm		= rmsa.search(ldapTree, filter, ctls);
	        
		    elemArray = new ArrayList();
		    
		    Element elem = null;
		    int userCount = 0;
	        while (enm.hasMore()) {
	            SearchResult sr			= (SearchResult) enm.next(); 
	            Attributes objAttrs		= sr.getAttributes();
	   	     
	             elem = document.createElement("USER");
	             
	            if(objAttrs.get("cn")!=null)
	                elem.setAttribute(userDataAttrib[0],objAttrs.get("cn").get().toString());
	             
	             if(objAttrs.get(firstName)!=null)
	                elem.setAttribute(userDataAttrib[1],objAttrs.get(firstName).get().toString());
	             if(objAttrs.get(lastName)!=null)
	                elem.setAttribute(userDataAttrib[2],objAttrs.get(lastName).get().toString());
	                
	             if(objAttrs.get(checkLS)!=null)
	            	    elem.setAttribute(userDataAttrib[3],objAttrs.get(checkLS).get().toString());
	             elemArray.add(elem);
	             userCount++;
	        }           
            
             if (LSLogger.isLoggable(myLogger, LSLogger.SEVERE, null)) {
	                LSLogger.log(myLogger, LSLogger.SEVERE, "" + "com.lorrovia.lawsec.server.util.LawsecDump",
	                    "LSDUMP LOG: " + "userDataToXML", null, null,
	                    userCount + " Number of users fetched " );
	            }
           
       }catch(Exception e){
            
            if (LSLogger.isLoggable(myLogger, LSLogger.SEVERE, null)) {
                LSLogger.log(myLogger, LSLogger.SEVERE, "" + "com.lorrovia.lawsec.server.util.LawsecDump",
                    "LSDUMP LOG: " + "userDataToXML", null, null,
                    e);
            }
            // A failure ends the run with status 0. System.exit does not return, so the finally
            // block is not reached on this path.
            System.out.println("No users with given id " + roleName + " was found");
            System.exit(0);
            
            
       } finally {
            if ( rmsa != null ) {
            	Util.releaseRMSearchAbstracter(rmsa);
            }
            if ( rmCtx != null ) {
                RMContext.returnRMContext(rmCtx);
            }
            // Make sure we close the context
            if ( _context != null) {
	            try {
                                _context.release();
                            } catch (LocalizedException e) {
                                if (LSLogger.isLoggable(myLogger, LSLogger.SEVERE, null)) {
                                    LSLogger.log(myLogger, LSLogger.SEVERE, "LSDUMP LOG: " + "com.lorrovia.lawsec.server.util.LawsecDump",
                                        "finally catch error in userDataToXML ", null, null,
                                        e);
                                }
                            }
            }
        }    
        return elemArray;
    }
    
    // Escapes the characters that have a special meaning in LDAP search filters
    private static String escapeLdapFilterValue(String value) {
        if (value == null) {
            return null;
        }
        StringBuffer escaped = new StringBuffer();
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                case '\\':
                    escaped.append("\\5c");
                    break;
                case '*':
                    escaped.append("\\2a");
                    break;
                case '(':
                    escaped.append("\\28");
                    break;
                case ')':
                    escaped.append("\\29");
                    break;
                case '\0':
                    escaped.append("\\00");
                    break;
                default:
                    escaped.append(c);
            }
        }
        return escaped.toString();
    }
    
    /**
     * Replaces each {name} placeholder with the attribute name that objDef maps it to, and copies
     * the text around it unchanged. For example, "({Role}=x)" becomes "(M=x)", where M is the
     * mapped name. If an exception occurs, it is logged and the text built so far is returned.
     */
    private  String prepareWhere(String whereCl, IRMContext rmCtx,IRMObjectDef objDef) throws Exception  {
        Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.author.report");
        StringBuffer retVal = new StringBuffer();
        
        try {
        Matcher _matcher = null;
        Pattern p5p = null; 
            
        // replaces each {attribute} with its mapped LDAP attribute name
        p5p = Pattern.compile("\\{([^}]*)\\}");
            
        _matcher = p5p.matcher(whereCl);
        boolean found = _matcher.find();
        
            while(found) {
                _matcher.appendReplacement(retVal,objDef.mapAttribute(_matcher.group(1)));
                found = _matcher.find();
            }
            _matcher.appendTail(retVal);
        } catch (Exception e){
            
            if (LSLogger.isLoggable(myLogger, LSLogger.SEVERE, null)) {
                LSLogger.log(myLogger, LSLogger.SEVERE, "LSDUMP LOG: " + "com.lorrovia.lawsec.server.util.LawsecDump", 
                    "prepareWhere", null, null, e);
              }
           
        }
        
        return retVal.toString();
    }
    public boolean isHasRoleMapping() {
        return hasRoleMapping;
    }

    public void setHasRoleMapping(boolean hasRoleMapping) {
        this.hasRoleMapping = hasRoleMapping;
    }

    /**
     * Set by main from the trailing flag. Read by the profile, security class and LADB role paths
     * to decide whether users are attached to ROLEATTR elements.
     */
    private boolean hasRoleMapping = false;
    
    /**
     * Output attribute names of USER elements. Index 0 receives cn, and indexes 1 to 3 are also
     * looked up as resource-manager attribute names of People.
     */
    private String[] 	userDataAttrib  = {"ID",
                                                "FirstName",
                                                "LastName",
                                                "CheckLS"};

    private String[] userDataSorting= {"LastName"};

    protected SecurableObjectSpec _sospec = null;
    protected SecurityEvalSpec _sespec = null;
    /**
     * Security runtime set by main only on the path that evaluates whether the user may run the
     * dump.
     */
    protected LawsonSecurityRuntime _runtime = null;
    protected HashMap _objActList = null;
    private static int PAGESIZE = 1000;
    
    /**
     * XML tag names for the ROLEATTR record columns
     */
    private static String[] ROLEATTR_XmlTag = {"SecClassName","RoleName","AttrName","AttrType","ValueType","Text","XmlText","Expirecrit",
                                                    "Optimizer","ModifiedBn","ModifiedOny","CreatedBy","CreateOn"};
    // Key index for the ROLEATTR table sec class name
    private static final int SECCLASSNAME        = 1;
    /**
     * Page size for the directory search of users in userDataToXML.
     */
    private int ldapPgSize = 1000;
     
}
