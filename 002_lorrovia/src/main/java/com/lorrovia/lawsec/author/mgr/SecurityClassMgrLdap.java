package com.lorrovia.lawsec.author.mgr;

import com.lorrovia.lawrm.util.RMSearchAbstracter;
import com.lorrovia.lawsec.api.LawsonSecurity;
import com.lorrovia.lawsec.author.runtime.LawsonSecurityException;
import com.lorrovia.lawsec.cache.LS_Cache;
import com.lorrovia.lawsec.interfaces.LSFConfiguration;
import com.lorrovia.lawsec.util.LocalizedException;
import com.lorrovia.lawsec.util.Util;
import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;

import java.util.ArrayList;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attributes;
import javax.naming.directory.InitialDirContext;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;
import java.util.Date;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.ModificationItem;
import com.lorrovia.lawsec.author.Constants;
import com.lorrovia.lawsec.util.AuditLogger;
import java.util.Map;
import javax.naming.Binding;
import javax.naming.Context;
import javax.naming.directory.DirContext;
import java.util.Objects;
import java.util.Collection;
import java.util.Iterator;
import javax.naming.NameAlreadyBoundException;
import javax.naming.NameNotFoundException;
import com.lorrovia.lawsec.cache.HashCache;
import java.util.Vector;
import javax.naming.ldap.Rdn;

// LDAP-backed security class manager: lookup of security classes, their rules and role overrides.
public class SecurityClassMgrLdap extends SecurityClassMgrAbstract implements SecurityClassMgr {

	

	/**
	 * Base DN appended to every DN built here, e.g.
	 * cn=Rules,cn=<profile>,cn=Profiles,o=lwsnSecData,<root>. It is static and written only by the
	 * constructor, from the ROOTDN property or from the fallback in its finally block.
	 */
	private static String _rootDN = null;
	/**
	 * The one shared manager returned by instance(); it is created by the first call that finds it
	 * null, using that caller's configuration.
	 */
	private static SecurityClassMgrLdap s_instance = null;

	/**
	 * Page size handed to every RMSearchAbstracter. It is static, so all instances use the same
	 * value.
	 */
	// Page size for the paged LDAP searches.
	private static int PAGESIZE = 1000;
    public static final String WhatStr =
    		"@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/author/mgr/Attic/SecurityClassMgrLdap.java,v 1.8.6.1.2.8 2009/04/20 07:27:12 jdoe Exp $";
	/**
	 * Monitor for the second, locked check in getCacheForProfile, so two threads asking for a new
	 * profile at the same moment create only one per-profile cache.
	 */
	private static Boolean _CacheLock = new Boolean(true);
	/**
	 * Per-thread marker: once a thread has passed through instance() it holds Boolean.TRUE here,
	 * and later calls on that thread skip the synchronized block.
	 */
	private static ThreadLocal _perThreadInstance = new ThreadLocal();
	/**
	 * Configuration kept from the constructor; the delete methods use it to reach the profile
	 * manager, while most other paths ask the global security configuration instead.
	 */
	private static LSFConfiguration _config = null;

	/**
	 * Returns the shared manager. A thread's first call takes the class lock and creates the
	 * instance if no other thread has done so yet. The configuration argument is ignored once an
	 * instance exists, so only the first caller's configuration decides the root DN.
	 */
	protected static SecurityClassMgrLdap instance(final LSFConfiguration config) {
		
		if (_perThreadInstance.get() == null) // check every call
		
		{	synchronized (SecurityClassMgrLdap.class)
			{
				if (s_instance == null) {
					s_instance = new SecurityClassMgrLdap(config);
				}
			}
			_perThreadInstance.set(Boolean.TRUE);
		}

		// A thread that already has its marker reads s_instance without the lock; it saw the
		// instance set during its own first call, which ran inside the lock.
		return s_instance;
				

	}

	/**
	 * Reads the root DN from the ROOTDN property. If getProperty throws, the early return still
	 * runs the finally block, so a failed or missing property leaves _rootDN as o=lwsnRMMetaRoot
	 * rather than null.
	 */
	private SecurityClassMgrLdap(LSFConfiguration config) {
		
		_config = config;
		try {
			_rootDN = (String) config.getProperty("ROOTDN");
		} catch (GeneralLawsonSecurityException e) {
			return;
		} finally { // make one last attempt
			if (_rootDN == null)
				_rootDN = "o=lwsnRMMetaRoot";
		}
					
	}

	/**
	 * Fills a class model with its own rules. Each record from getSecClassRuleRecords has the
	 * attribute name at slot 2 and the rule id at slot 3. The rule is looked up in the context's
	 * profile, the profile is reloaded once by id when the rule is missing, and records whose rule
	 * is still missing are skipped. Each resulting Attribute is stored both under its attribute
	 * name and under its securable object name.
	 */
	@Override
	public void initSecurityClassWithRules(SecurityClass securityClass,
																				 String profileId,
																				 PersistenceContext context) throws LocalizedException {
		String[] curSecObjRec = null;
		Profile myProfile = null;
		Rule rule;
		SecurityClassModel secClassModel = (SecurityClassModel)securityClass;
		 			
		// The records come from a one-level search that leaves out entries whose rule id is
		// override, so the placeholder entries made for overrides never become attributes here.
		ArrayList recList = getSecClassRuleRecords(profileId, securityClass, context);
		if (!recList.isEmpty() ) {
			for (int i = 0; i < recList.size(); i++) {
				
				curSecObjRec = (String[]) recList.get(i);
				if (curSecObjRec != null){
					// Read from the context on each pass so that a profile reloaded for an earlier
					// record is reused instead of being reloaded again.
					myProfile = context.getProfile();
					Attribute attribute = null;
					rule = myProfile.getRuleObject(curSecObjRec[3]);
					if ( rule ==null) { 
						// not found in profile; reload the profile and try a 2nd time
						myProfile = MgrFactory.getProfileMgr(LawsonSecurity.getConfig()).getProfileById(myProfile.getId(),
																																		context);
						
						// The reloaded profile is put back into the context, so anything that
						// reads the context profile afterward also sees the newer rules.
						if (myProfile !=null) {
							context.setProfile(myProfile);
							rule = myProfile.getRuleObject(curSecObjRec[3]);
						}
						if (rule == null) {
							// A securable object whose rule cannot be found even in the fresh
							// profile is left out of the class rather than stored with a null
							// rule.
							continue ;
						}
					} 

					// The arguments are the attribute name, object name, object type and fully
					// qualified name, taken from record slots 2, 4, 5 and 6.
					attribute = new Attribute(curSecObjRec[2], curSecObjRec[4], curSecObjRec[5], curSecObjRec[6],rule);
					
					// Attributes of type ATT get flag 1; other types keep their default flag.
					initAttrObject(attribute);
					
					secClassModel.setProperty(curSecObjRec[2], attribute);
					// Also registers the attribute under its object name together with the
					// attribute name, so either lookup finds it.
					secClassModel.setPropertyByObjName(curSecObjRec[4], curSecObjRec[2], attribute);
					
					
	
				}
			}
		}
	  
	}

	/**
	* Gets the rule records of the securable objects of a security class.
	*/
	private ArrayList getSecClassRuleRecords(String profileId,
																						SecurityClass secClass,
																						PersistenceContext context) throws LocalizedException {
		// Looks the records up by the class's name only; the profile comes from profileId, not
		// from the class object.
		return getSecClassRuleRecords(profileId, secClass.getName(), context);																						
	}

	/**
	* Gets the rule records of the securable objects of a security class.
	*/
	private ArrayList getSecClassRuleRecords(String profileId, String secClassName, PersistenceContext context ) throws LocalizedException {
		// Returns one 7-slot record per securable object of the class: [profileId, empty, cn, rule
		// id, object name, object type, fq name]. An empty list means the class has no securable
		// objects or has only override placeholders. A failed search is rethrown as an LDAP
		// exception.
		InitialDirContext ctx = (InitialDirContext) context.getSecurityConnection();
		String[] objectClsRec = null;
		NamingEnumeration enm= null;

		ArrayList recs=new ArrayList();
		try {			
			// lwsnLSRuleDn and lwsnLSSuname are requested but are not copied into the record.
			String[] attrIDs = {"cn", "lwsnLSRuleDn", "lwsnLSRuleId", "lwsnLSSecObjName", "lwsnLSFqName", "lwsnLSObjType", "lwsnLSSuname" };
			SearchControls ctls = new SearchControls();
			ctls.setReturningAttributes(attrIDs);
			ctls.setSearchScope(SearchControls.ONELEVEL_SCOPE);
			// Matches every entry that has a cn except the placeholders whose rule id is override,
			// which addOverrides and deleteRule create for securable objects that carry only
			// overrides.
			String filter = "(&(cn=*) (!(lwsnLSRuleId=override)))";
    RMSearchAbstracter rmsa= new RMSearchAbstracter(ctx, PAGESIZE);
			 // The base is the class's SecurableObjects container; the class name and profile id
			 // go into the DN as given.
			 enm = rmsa.search("cn=SecurableObjects,cn="+secClassName+",cn=SecClass, cn="+profileId+",cn=Profiles,"+"o=lwsnSecData"+","  + _rootDN, filter, ctls); 

			while(enm.hasMore()){ //  get all attributes of the entries one at a time.
				SearchResult sr = (SearchResult)enm.next();
				Attributes answer = sr.getAttributes();
				// Each field starts as an empty string, so an entry that lacks an attribute yields
				// "" in that slot rather than null.
				String attrName = "";
				String secclassname ="";
				String attrRef      ="";
				String secObjName   ="";
				String fqName       ="";
				String objType      ="";
				
				NamingEnumeration ae = answer.getAll();
				while(ae.hasMore()){  // loop over attributes and store for later use.
					javax.naming.directory.Attribute attr = (javax.naming.directory.Attribute)ae.next();
					if( attr.getID().equalsIgnoreCase("cn"))
						attrName = attr.get().toString();
					else if( attr.getID().equalsIgnoreCase( "lwsnLSRuleId"))
						attrRef = attr.get().toString();
					else if( attr.getID().equalsIgnoreCase( "lwsnLSSecObjName"))
						secObjName = attr.get().toString();	
					else if( attr.getID().equalsIgnoreCase( "lwsnLSFqName"))
						fqName = attr.get().toString();	
					else if( attr.getID().equalsIgnoreCase( "lwsnLSObjType"))
						objType = attr.get().toString();
				}
				// A fresh array is made for each entry, because the list keeps a reference to
				// every one.
				objectClsRec = new String[7];
				objectClsRec[0]=profileId;
				// Slot 1 is always the empty string; callers that need the class name pass it
				// separately.
				objectClsRec[1]=secclassname; // we probably don't need this.
				objectClsRec[2]=attrName;
				objectClsRec[3]=attrRef;
				objectClsRec[4]=secObjName;
				objectClsRec[5]=objType;
				objectClsRec[6]=fqName;
				recs.add(objectClsRec);
				objectClsRec=null;
			}
			// Releases the paging helper after the last result has been read.
			Util.releaseRMSearchAbstracter(  rmsa);

			return recs;
		} catch(NamingException e){
			throw new LawsonSecurityException("security", LawsonSecurityException.LDAPEXCEPTION, new String[] {e.getMessage()});
		}       
	}	
	
	
	/**
	 * A null attribute is ignored. The type is compared with equals, so a lower-case att gets no
	 * flag.
	 */
	protected void initAttrObject( Attribute attr ) throws LocalizedException {
		if (attr != null && attr.getAttrType().equals( "ATT")){
			attr.setFlag(1);
		}
	}	
	
	/**
	 * True when the class has a securable object whose cn equals soName exactly, case included.
	 * Each call runs the full container search, and override placeholders are not counted because
	 * that search leaves them out.
	 */
	@Override
	public boolean isSecurityClassAttrExists(String soName, String secClassName, 
		String profileId, PersistenceContext context ) throws LocalizedException {
			
		if (soName == null || secClassName == null)
				return false;
				
		boolean result = false;	
		ArrayList recList = getSecClassRuleRecords(profileId, secClassName, context);
		for (int i = 0; i < recList.size(); i++) {
			String[] curSecObjRec  = (String[]) recList.get(i);
			if (soName.equals(curSecObjRec[2])) { // attribute name
				result=true;
				break;
      }
		}
		return result;
	}
		

	/**
	 * A class exists when getSecClassRec finds an entry whose lwsnLSSecClassName matches. A blank
	 * name makes getSecClassRec return null, so such a name counts as missing.
	 */
	@Override
	public boolean isSecurityClassExists(String secClassName, String profileId, PersistenceContext context) throws LocalizedException {

		if ( secClassName == null) return false;

		String[] records = getSecClassRec( profileId, secClassName, context );
	   if (records == null || records.length == 0)
		        return false;
		 else
			 return true;
	}
	
	
	/**
	 * Deep load: uses the cache and fills in rules, parent, roles and child classes.
	 */
	@Override
	public synchronized SecurityClass getSecurityClass(String secClassName, Profile profile, PersistenceContext context) throws LocalizedException {
		return getSecurityClass(secClassName, profile, context, false );
	}

	/**
	* Gets a security class, from the profile cache unless fShallow is set.
	* @return SecurityClass object
	*/
	@Override
	public synchronized SecurityClass getSecurityClass(String secClassName, Profile profile, PersistenceContext context, boolean fShallow) throws LocalizedException {
		// With fShallow false, the class comes from the profile's cache when it is present and not
		// stale; otherwise it is read, fully built and cached. With fShallow true the cache is
		// neither read nor written, and the result has only the fields of the class entry. Returns
		// null for a null name or for a class that is not found.
		SecurityClassModel securityClass = null;
		double time = 0 ;
		LS_Cache profileCache = null;

                if( !fShallow){
			profileCache = getCacheForProfile( profile.getId());
			securityClass = (SecurityClassModel)profileCache.get( secClassName);

			// A stale entry, flagged by updateSecurityClass, is dropped so that the lookup below
			// rebuilds it from LDAP.
			if( securityClass!=null && securityClass.isStale( context) ) {
				profileCache.clear( secClassName);
				securityClass = null;
			}
		}
		// Runs on a cache miss, after a stale entry was dropped, and always in shallow mode.
		if( securityClass==null) {
			if (secClassName == null){
				return null;
			}

			String[] rec = getSecClassRec( profile.getId(), secClassName, context );
			if (rec == null) {
			   return null;
			}

			// The record slots are [profile, name, description, parent, modifiedOn, modifiedBy,
			// createdBy]; slots 1 to 6 are passed in that order.
			securityClass= new
				SecurityClassModel(profile.getId(),rec[1],rec[2],rec[3],rec[4],rec[5],rec[6]);
			if( !fShallow){
		
				// Loads this class's own securable objects and their rules into the model.
				initSecurityClassWithRules(securityClass, profile.getId(), context);
				
				// The parent is loaded through the three-argument overload, so it is a deep load,
				// comes from the cache when present, and in turn loads its own parent.
				if (securityClass.getParentName() != null)
					securityClass.setParent( (SecurityClassModel)getSecurityClass(securityClass.getParentName(), profile, context));
		
				//populate roles
				String[] roles = getUsageByRoles(secClassName, profile, context);
				if (roles != null && roles.length > 0)
					securityClass.setRolesForSecClass(roles);
					
				//populate security classes
				String[] childClasses = getUsageBySecurityClasses(secClassName, profile, context);
				if (childClasses != null && childClasses.length > 0)
					securityClass.setChildClForSecClass(childClasses);
				// Cleared before caching, so the cached copy counts as fresh until an update flags
				// it again.
				securityClass.setStalenessFlag(false);
				
				// profileCache is null only in shallow mode, so shallow loads never reach the
				// cache.
				if (profileCache != null)
					profileCache.put(secClassName, securityClass);
			      }
	    }
		return securityClass;
	}

	/**
	* Returns an array of SecurityClass objects for all security classes of a profile.
	* @return SecurityClass[]
	*/
	@Override
	public SecurityClass[] getSecurityClassForProfile( String profileId,
																										  PersistenceContext context) throws LocalizedException {
		// Builds a deep model for every class of the profile except DEFAULT_WORLD. Names come from
		// a one-level search under the profile's SecClass node, and each is then loaded with
		// getSecurityClass. The array therefore follows the search order, and a class that
		// vanishes between the two steps leaves a null slot.
		SecurityClassModel[] tmpArr = null;
		NamingEnumeration enm= null;
		try {
			InitialDirContext ctx = (InitialDirContext) context.getSecurityConnection();
			String[] attrIDs = {"lwsnLSSecClassName" };
      SearchControls ctls = new SearchControls();
      ctls.setReturningAttributes(attrIDs);
      ctls.setSearchScope(SearchControls.ONELEVEL_SCOPE);
      String filter = "(lwsnLSSecClassName=*)"; 
      RMSearchAbstracter rmsa= new RMSearchAbstracter(ctx, PAGESIZE);
    
      enm = rmsa.search("cn=SecClass,cn=" + profileId + ",cn=Profiles,"+"o=lwsnSecData" + "," + _rootDN, filter, ctls); 
			ArrayList lst1= new ArrayList(0);
			while(enm.hasMore()){ //  get all names of securityclasses
				SearchResult sr = (SearchResult)enm.next();
				Attributes answer = sr.getAttributes();
				String secclassname ="";
				NamingEnumeration ae = answer.getAll();
				while(ae.hasMore()){  // loop over attributes and store for later use.
					javax.naming.directory.Attribute attr = (javax.naming.directory.Attribute)ae.next();
					if( attr.getID().equalsIgnoreCase("lwsnLSSecClassName"))
						secclassname = attr.get().toString();

				}
				String objclsrec=secclassname;
				if (objclsrec.trim().equals("DEFAULT_WORLD")) continue; // make "DEFAULT WORLD" nsc not visible on nsc tree.
				if(objclsrec != null && objclsrec.trim() != "") {
					lst1.add(objclsrec);
				}
				objclsrec = null;
			}
			Util.releaseRMSearchAbstracter(  rmsa);
			tmpArr = new SecurityClassModel[lst1.size()] ;
			// The profile is fetched by id rather than taken from the context, so this also works
			// for a profile other than the current one.
			Profile tmpProfile = MgrFactory.getProfileMgr(LawsonSecurity.getConfig()).getProfileById( profileId, context);
			for (int i=0;i < lst1.size(); i++) {
				if (lst1.get(i) != null) {
					String tmp = (String)lst1.get(i);
					// Each class is loaded deep, which also loads and caches its parent chain.
					SecurityClass tmpSec=getSecurityClass(tmp, tmpProfile,context);
					tmpArr[i]= (SecurityClassModel)tmpSec;
				}
			}
			
		} catch(NamingException e){
				throw new LawsonSecurityException("security", LawsonSecurityException.LDAPEXCEPTION, new String[] {e.getMessage()});
		}
			return tmpArr;
	}

		/**
		* Gets the rule record referenced by an attribute of a security class.
		* @returns String[] representing rule record.
		*/
		@Override
		public String[] getRuleReferenceForSecObject(String profileId,
																								 String secClassName, String attrName,
																								 PersistenceContext context ) throws LocalizedException {
			// Runs two searches. The first reads the securable object entry for attrName to get
			// the DN of its rule, and the second reads that rule entry into a 19-slot record laid
			// out by initATTAttr. Slots 0 and 14 stay null, other slots stay null when the rule
			// lacks that attribute, and values are trimmed.
			String ruleRef = null;                                                        
			String[] ruleRec = null;                                                        
			try {
				InitialDirContext ctx = (InitialDirContext) context.getSecurityConnection();
				String[] attrIDs = {"lwsnLSRuleDn"};
				
				SearchControls ctls = new SearchControls();
				ctls.setReturningAttributes(attrIDs);
				ctls.setSearchScope(SearchControls.SUBTREE_SCOPE);
				String filter = "(lwsnLSRuleDn=*)"; 
        RMSearchAbstracter rmsa= new RMSearchAbstracter(ctx, PAGESIZE);
				String cn="cn="+attrName+",cn=SecurableObjects,cn="+secClassName+",cn=SecClass,cn="+profileId+",cn=Profiles,"+"o=lwsnSecData" + "," + _rootDN;
		 
				NamingEnumeration enm = rmsa.search( cn, filter, ctls); 
				while(enm.hasMore()){ //  get all attributes of ONE ATTR RECORD       
					SearchResult sr = (SearchResult)enm.next();
					Attributes answer = sr.getAttributes();
					// If more than one entry under the object carries a rule DN, the last one read
					// wins.
					ruleRef = answer.get("lwsnLSRuleDn").get().toString(); 
		      
				}
				Util.releaseRMSearchAbstracter( rmsa );
		 
				// Uses the same slot numbers as getRecForAttrRef, so callers can read slots 1 to
				// 13 and 15 to 18 the same way in either record.
				attrIDs = initATTAttr(); // get list of attributes
				ruleRec =new String[attrIDs.length];                                                
		 
				ctls = new SearchControls();
				ctls.setReturningAttributes(attrIDs);
				ctls.setSearchScope(SearchControls.SUBTREE_SCOPE);
				filter = "(lwsnLSRuleId=*)";
        rmsa = new  RMSearchAbstracter(ctx, PAGESIZE);
				enm = rmsa.search(ruleRef, filter, ctls);
		 
				Attributes answer;
				javax.naming.directory.Attribute attr=null;
				while(enm.hasMore()){ //  get all attributes of ONE ROW RECORD   	       
					answer = ((SearchResult)enm.next()).getAttributes();
		            
					for( int i = 0; i < attrIDs.length; i++ ){
						// Null ids in the list are skipped, and an attribute the entry does not
						// have leaves its slot unchanged.
						if( attrIDs[i]!=null && ((attr= answer.get(attrIDs[i]))!=null  ) )
							ruleRec[i] = ((String) attr.get()).trim();
					}
				}
		 
				return ruleRec;
			} catch(NamingException e){
				throw new LawsonSecurityException("security", LawsonSecurityException.LDAPEXCEPTION, new String[] {e.getMessage()});
			}                                                                             
		}

		/**
		 * Returns a new array on each call, so callers may change it freely. Index 13 is the
		 * reference count that the other rule methods raise and lower.
		 */
		public String[] initATTAttr() {   
			String[] attrIDs = new String[19]; // rule attribute ids; indexes 0 and 14 stay empty
			attrIDs[1] = "lwsnLSRuleId";
			attrIDs[2] = "lwsnLSValueName";
			attrIDs[3] = "lwsnLSRuleType";
			attrIDs[4] = "lwsnLSRuleText";
			attrIDs[5] = "lwsnLSXMLtext";
			attrIDs[6] = "lwsnLSObjDepend";
			attrIDs[7] = "lwsnLSCtntDepend";
			attrIDs[8] = "lwsnLSGFuncDepend";
			attrIDs[9] = "lwsnLSOFuncDepend";
			attrIDs[10] = "lwsnLSPredections";
			attrIDs[11] = "lwsnLSExpireCrit";
			attrIDs[12] = "lwsnLSOptimizer";
			attrIDs[13] = "lwsnLSRuleCount";
			attrIDs[15] = "lwsnLSModifiedBy";
			attrIDs[16] = "lwsnLSModifiedOn";
			attrIDs[17] = "lwsnLSCreatedBy";
			attrIDs[18] = "lwsnLSCreatedOn";
			return attrIDs;	
		}

	/**
	* Returns the names of the security classes of a profile,
	* found by a subtree search.
	* @return String[]
	*/
	@Override
	public String[] getSecClNamesForProfile( String profileId,
																					     PersistenceContext context) throws LocalizedException {
		
		// Works like the name step of getSecurityClassForProfile but with subtree scope, so
		// entries deeper under SecClass that carry lwsnLSSecClassName are listed too. Returns
		// plain names with DEFAULT_WORLD left out, and builds no models.
		String[] tmpArr = null;
		NamingEnumeration enm= null;
		try {
			InitialDirContext ctx = (InitialDirContext) context.getSecurityConnection();
			String[] attrIDs = {"lwsnLSSecClassName" }; 
			SearchControls ctls = new SearchControls();
			ctls.setReturningAttributes(attrIDs);
			ctls.setSearchScope(SearchControls.SUBTREE_SCOPE);
			String filter = "(lwsnLSSecClassName=*)"; 
      RMSearchAbstracter rmsa= new RMSearchAbstracter(ctx, PAGESIZE);
		
			enm = rmsa.search("cn=SecClass,cn=" + profileId + ",cn=Profiles,"+"o=lwsnSecData" + "," + _rootDN, filter, ctls); 
			ArrayList lst1= new ArrayList(0);
			while(enm.hasMore()){ //  get all names of securityclasses
				SearchResult sr = (SearchResult)enm.next();
				Attributes answer = sr.getAttributes();
				String secclassname ="";
				NamingEnumeration ae = answer.getAll();

				while(ae.hasMore()){  // loop over attributes and store for later use.
					javax.naming.directory.Attribute attr = (javax.naming.directory.Attribute)ae.next();
					if( attr.getID().equalsIgnoreCase("lwsnLSSecClassName"))
						secclassname = attr.get().toString();

				}
				String objclsrec=secclassname;
				if (objclsrec.trim().equals("DEFAULT_WORLD")) continue; // make "DEFAULT WORLD" nsc not visible on nsc tree.
				if(objclsrec != null && objclsrec.trim() != "") {
					lst1.add(objclsrec);
				}
				objclsrec = null;
			}
			Util.releaseRMSearchAbstracter(  rmsa);
			// Copies the names into an array of the same size; only non-null names were added, so
			// every slot is filled.
			tmpArr = new String[lst1.size()] ;
			for (int i=0;i < lst1.size(); i++) {
				if (lst1.get(i) != null) {
					String tmp = (String)lst1.get(i);
					tmpArr[i]=tmp;
				}
			}
		} catch(NamingException e) {
				throw new LawsonSecurityException("security", LawsonSecurityException.LDAPEXCEPTION, new String[] {e.getMessage()});
		}
		return tmpArr;
	}

	/**
	 * Reads the class entry into [profile, name, description, parent, modifiedOn, modifiedBy,
	 * createdBy], with "" for each attribute the entry lacks. Returns null when no entry matches
	 * or the name is blank. A null name is not accepted because trim() would throw
	 * NullPointerException, which is why the public callers test for null first.
	 */
	private String[] getSecClassRec(String profileId, String secClassName, PersistenceContext context) throws LocalizedException {

		NamingEnumeration enm=null;
		String[] objectclsrec=new String[7];
		boolean foundentry = false;

		if (secClassName.trim().length() <= 0 )
			return null;

		InitialDirContext ctx = (InitialDirContext) context.getSecurityConnection();
		try {
			// lwsnLSCreatedOn is not requested, so a class built from this record has no creation
			// time from LDAP.
			String[] attrIDs = {"cn", "lwsnLSSecClassName","description","lwsnLSParentClsName","lwsnLSModifiedBy","lwsnLSModifiedOn","lwsnLSCreatedBy" };
			SearchControls ctls = new SearchControls();
			ctls.setReturningAttributes(attrIDs);
			ctls.setSearchScope(SearchControls.ONELEVEL_SCOPE);
			// The name is escaped for the filter; e.g. Pay(roll) becomes Pay\28roll\29.
			String filter = "(&(lwsnLSSecClassName="+escapeFilterValue(secClassName) +")(cn=*))"; 
              RMSearchAbstracter rmsa= new RMSearchAbstracter(ctx, PAGESIZE);
				enm = rmsa.search("cn=SecClass,cn=" + profileId + ",cn=Profiles,"+"o=lwsnSecData" + ","  + _rootDN , filter, ctls);	 
			while(enm.hasMore()){ //  get all attributes of the entries one at a time.
				SearchResult sr = (SearchResult)enm.next();
				Attributes answer = sr.getAttributes();
				String secclassname = "";
				String desc = "";
				String parentname ="";
				String modifiedOn= "";
				String modifiedBy= "";
				String createdBy="";
				NamingEnumeration ae = answer.getAll();
				while(ae.hasMore()){  // loop over attributes and store for later use.
					javax.naming.directory.Attribute attr = (javax.naming.directory.Attribute)ae.next();
						if (attr.getID().equalsIgnoreCase("lwsnLSSecClassName"))
							secclassname = attr.get().toString();
						else if( attr.getID().equalsIgnoreCase( "description") )
							desc =attr.get().toString();
						else if (attr.getID().equalsIgnoreCase("lwsnLSParentClsName"))
							parentname = attr.get().toString();
						else if (attr.getID().equalsIgnoreCase("lwsnLSModifiedBy"))
							modifiedBy = attr.get().toString();
						else if (attr.getID().equalsIgnoreCase("lwsnLSModifiedOn"))
							modifiedOn = attr.get().toString();
						else if (attr.getID().equalsIgnoreCase("lwsnLSCreatedBy"))
							createdBy = attr.get().toString();
				}//while
				// The same array is overwritten for each match, so when there are duplicates the
				// last entry returned wins.
				objectclsrec[0]=profileId;
				objectclsrec[1]=secclassname;
				objectclsrec[2]=desc;
				objectclsrec[3]=parentname;
				objectclsrec[4]=modifiedOn;
				objectclsrec[5]=modifiedBy;
				objectclsrec[6]=createdBy;
				foundentry = true;
			}
			Util.releaseRMSearchAbstracter(  rmsa);
		      } catch(NamingException e){
				throw new LawsonSecurityException("security", LawsonSecurityException.LDAPEXCEPTION, new String[] {e.getMessage()});
		      }       
		 if (foundentry ) {return objectclsrec;}
		 else return null;
		 
	}

	// Escapes the characters that have a meaning in an LDAP search filter value.
	/**
	 * Escapes a value for use inside an LDAP search filter (RFC 4515).
	 * @param value the raw value
	 * @return the escaped value
	 */
	private static String escapeFilterValue(String value) {
		// Null stays null, and in the filters built here a null then appears as the text null
		// through string concatenation. Example: a*b becomes a\2ab, and (x) becomes \28x\29.
		if (value == null)
			return null;
		StringBuilder sb = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			switch (c) {
				case '\\': sb.append("\\5c"); break;
				case '*': sb.append("\\2a"); break;
				case '(': sb.append("\\28"); break;
				case ')': sb.append("\\29"); break;
				case '\0': sb.append("\\00"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}

	/* Role overrides */
	@Override
	public synchronized SecurityClass applyRoleOverrides(String userId, String profileRoleName, String parentRoleName,
											SecurityClassModel secClass, 
											Profile profile, PersistenceContext context) throws LocalizedException {
		// Applies role overrides from the top of the role chain down. With a parent role, the
		// parent's overrides are applied first and that result is the class that gets wrapped. So
		// for role R whose parent is P, the result can be a shell for R whose parent is a shell
		// for P, whose parent is the base class. Lookups always use BLANK_USER, whatever userId
		// was passed.
		SecurityClassModel shell = null; // shell to be used for overlay filtering
		if (userId == null ) userId = "BLANK_USER";
		
		//recurse until we reach the top
		if ( parentRoleName!= null) {
			// Looks up the parent role in the same profile; its own parent name drives the next
			// level of recursion.
			ProfileRole parentProfileRole = MgrFactory.getProfileRoleMgr(LawsonSecurity.getConfig()).getProfileRole(parentRoleName,profile, context);
			secClass = (SecurityClassModel)applyRoleOverrides("BLANK_USER",
				                                                  parentProfileRole.getRoleName(),
																	parentProfileRole.getParentRoleName(),
																	 secClass, 
																	profile, context);
		}
		
		ArrayList recSet = null;
		// A null class skips the lookup and falls through to return null.
		if (secClass != null)
			recSet = getOverrideRecSet("BLANK_USER", profileRoleName,
																			secClass.getName(), profile.getId(), context); // don't use userId
		
		// Without override records the class is returned as it is, so no shell is made for a role
		// that overrides nothing.
		if ((recSet != null) && (!recSet.isEmpty() )) {
	    
			// The shell takes the base class's name and metadata and points to it as parent, so
			// attributes it does not override can be found through the parent.
			shell = new SecurityClassModel(secClass.getName());
			shell.setAsRoleShell();
			shell.setRoleNameForRoleShell(profileRoleName );
		
			shell.setParent(secClass);
			shell.setDesc(secClass.getDesc());
			shell.setParentName(secClass.getName());
			// Timestamps are doubles in the model and strings in the setter; e.g. 1234.0 becomes
			// the string 1234.0.
			shell.setModifiedOn(new Double(secClass.getModifiedOn()).toString()); // Double to String
			shell.setModifiedBy(secClass.getModifiedBy());
			shell.setCreatedOn(new Double(secClass.getCreatedOn()).toString()); // Double to String
			shell.setProfId(secClass.getProfId());
				
			// Override attributes go only into the shell; the base class object, which may be the
			// cached one, is not changed.
			loadOverrides(recSet, shell, profile, context);
			return shell;
		} 
		return secClass;
	}

    /**
     * Uses the same recursion as applyRoleOverrides, but every level is looked up with the given
     * userId, and the shell is marked as a user shell carrying both the user and the role.
     */
    @Override
    public synchronized
        SecurityClass applyUserOverrides( String userId, String profileRoleName, String parentRoleName,
                SecurityClassModel secClass, final Profile profile, PersistenceContext context )
                                                                                                      throws LocalizedException
    {
        ArrayList recSet = null;
        SecurityClassModel shell = null;

        // Apply any inherited role overrides.
        if( parentRoleName != null ) {
            //Get the parent class record.
            final ProfileRole parentProfileRole =
                                  MgrFactory.getProfileRoleMgr( LawsonSecurity.getConfig() ).getProfileRole( parentRoleName,
                                                                                                             profile,
                                                                                                             context );
            secClass =
                (SecurityClassModel)this.applyUserOverrides( userId, parentProfileRole.getRoleName(),
                                                             parentProfileRole.getParentRoleName(), secClass, profile,
                                                             context );
        }

        // getOverrideRecSet returns a list whenever it does not throw, so emptiness alone decides
        // whether a shell is built.
        recSet = getOverrideRecSet( userId, profileRoleName, secClass.getName(), profile.getId(), context );
        if( recSet.equals( null ) || recSet.isEmpty() ) {
            return secClass;
        }

        // The above check should allow us to create the shell now.
        shell = new SecurityClassModel( secClass.getName() );
        shell.setParent( secClass ); // Important.

        shell.setDesc( secClass.getDesc() );
        shell.setParentName( secClass.getName() ); // Need to set this so that the user detects this overriden class as a shell.
        shell.setModifiedOn( new Double( secClass.getModifiedOn() ).toString() );
        shell.setModifiedBy( secClass.getModifiedBy() );
        shell.setCreatedOn( new Double( secClass.getCreatedOn() ).toString() );
        shell.setProfId( secClass.getProfId() );
        shell.setAsUserShell();
        shell.setRoleNameAndUserIdForUserShell( userId, profileRoleName );

        loadOverrides( recSet, shell, profile, context ); // The shell class will get properly populated in here.

        return shell;
    }

    /**
     * Turns override records into attributes of the shell. Records have the rule id at slot 5, and
     * the attribute name, object name, type and fq name at slots 4, 6, 7 and 8. Records whose rule
     * is missing even after a profile reload are skipped, and attributes are stored only under
     * their attribute name.
     */
    private synchronized void
        loadOverrides( final ArrayList recordList, final SecurityClassModel secClass, Profile profile,
                       PersistenceContext context ) throws LocalizedException
    {
        String[] ruleFields;
        Rule rule;
        String profId;
        Attribute attribute;
        int i;

        profId = profile.getId();
        for( i = 0; i < recordList.size(); i++ ) {
            if( recordList.get( i ) != null ) {
                ruleFields = (String[])recordList.get( i );
                rule = profile.getRuleObject( ruleFields[5] ); // Get rule name.
                if( rule == null ) {
                    // Just in-case the profile used here is stale. The caller may be working with an outdated object. 
                    // This could happen when we are loading more than one set of overrides. Each successive set may
                    // reference a rule that has just been created in the call that loaded the previous set of overrides.
                    profile = MgrFactory.getProfileMgr( LawsonSecurity.getConfig() ).getProfileById( profId, context );
                    // The reload replaces only the local variable; the caller's profile object is
                    // not updated.
                    rule = profile.getRuleObject( ruleFields[5] ); // Get rule name.
                    if( rule == null ) {
                        continue; // We don't want to cause a NPE to be thrown from the call to initAttrObject.
                    }
                }
                // Uses the same argument order as initSecurityClassWithRules: name, object name,
                // type, fq name, rule.
                attribute = new Attribute( ruleFields[4], ruleFields[6], ruleFields[7], ruleFields[8], rule );
                initAttrObject( attribute ); // At the end of this call, the full object graph should get populated.
                if( attribute != null ) {
                    secClass.setProperty( ruleFields[4], attribute );
                }
            }
        }

    }

    // Escapes the characters that have a special meaning in an LDAP search filter value.
    private static String ldapFilterEscape( final String value )
    {
        // Same escaping as escapeFilterValue; e.g. a role named A*B becomes A\2aB, so it matches
        // only that literal name instead of acting as a wildcard.
        if( value == null ) {
            return null;
        }
        final StringBuilder sb = new StringBuilder( value.length() );
        for( int i = 0; i < value.length(); i++ ) {
            final char c = value.charAt( i );
            switch( c ) {
                case '\\':
                    sb.append( "\\5c" );
                    break;
                case '*':
                    sb.append( "\\2a" );
                    break;
                case '(':
                    sb.append( "\\28" );
                    break;
                case ')':
                    sb.append( "\\29" );
                    break;
                case '\0':
                    sb.append( "\\00" );
                    break;
                default:
                    sb.append( c );
            }
        }
        return sb.toString();
    }

    /**
     * Lists the override entries of one class for one role and user id. It searches the whole
     * SecurableObjects subtree because addOverrides puts each override one level below its
     * securable object entry. Each record has 13 slots: profile, user, role, class, attribute
     * name, rule id, object name, object type, fq name, modifiedBy, modifiedOn, createdBy,
     * createdOn.
     */
    private ArrayList
        getOverrideRecSet( final String userRdId, final String roleName, final String secClassName,
                           final String profileId, final PersistenceContext context ) throws LocalizedException
    {
        NamingEnumeration enm;
        String filter;
        SearchControls ctls;
        String[] objclsrec;
        InitialDirContext ctx;
        javax.naming.directory.Attribute attr;
        ArrayList recordList = new ArrayList( 0 );
        RMSearchAbstracter rmsa;

        try {
            ctx = (InitialDirContext)context.getSecurityConnection();

            // Set search scope and filter
            ctls = new SearchControls();
            // No returning attributes are set, so every attribute of each match comes back.
            ctls.setSearchScope( SearchControls.SUBTREE_SCOPE );

            // Example: role Clerk with user BLANK_USER gives
            // (&(lwsnLSRoleName=Clerk)(lwsnLSUserId=BLANK_USER)). A null argument shows up in the
            // filter as the literal text null.
            filter = "(&(lwsnLSRoleName=" + ldapFilterEscape( roleName ) + ")(lwsnLSUserId=" +
                     ldapFilterEscape( userRdId ) + "))";

            rmsa = new RMSearchAbstracter( ctx, PAGESIZE );
            enm =
                rmsa.search( "cn=SecurableObjects,cn=" + secClassName + ",cn=SecClass,cn=" + profileId +
                             ",cn=Profiles,o=lwsnSecData," + _rootDN, filter, ctls );

            while( enm.hasMore() ) {
                // answer contains search result
                SearchResult sr = (SearchResult)enm.next();
                Attributes answer = sr.getAttributes();

                String attrUserId = "";
                String attrRoleName = "";
                String attrSuname = "";
                String attrRuleId = "";
                String attrSecObj = "";
                String attrCreatedBy = "";
                String attrCreatedOn = "";
                String attrFqName = "";
                String attrModifiedBy = "";
                String attrModifiedOn = "";
                String attrObjType = "";

                NamingEnumeration ae = answer.getAll();
                while( ae.hasMore() ) {
                    attr = (javax.naming.directory.Attribute)ae.next();
                    if( attr.getID().equalsIgnoreCase( "lwsnLSUserId" ) ) {
                        attrUserId = attr.get().toString();
                    } else if( attr.getID().equalsIgnoreCase( "lwsnLSRoleName" ) ) {
                        attrRoleName = attr.get().toString();
                    } else if( attr.getID().equalsIgnoreCase( "lwsnLSSuname" ) ) {
                        attrSuname = attr.get().toString();
                    } else if( attr.getID().equalsIgnoreCase( "lwsnLSRuleId" ) ) {
                        attrRuleId = attr.get().toString();
                    } else if( attr.getID().equalsIgnoreCase( "lwsnLSSecObjName" ) ) {
                        attrSecObj = attr.get().toString();
                    } else if( attr.getID().equalsIgnoreCase( "lwsnLSCreatedBy" ) ) {
                        attrCreatedBy = attr.get().toString();
                    } else if( attr.getID().equalsIgnoreCase( "lwsnLSCreatedOn" ) ) {
                        attrCreatedOn = attr.get().toString();
                    } else if( attr.getID().equalsIgnoreCase( "lwsnLSModifiedBy" ) ) {
                        attrModifiedBy = attr.get().toString();
                    } else if( attr.getID().equalsIgnoreCase( "lwsnLSModifiedOn" ) ) {
                        attrModifiedOn = attr.get().toString();
                    } else if( attr.getID().equalsIgnoreCase( "lwsnLSFqName" ) ) {
                        attrFqName = attr.get().toString();
                    } else if( attr.getID().equalsIgnoreCase( "lwsnLSObjType" ) ) {
                        attrObjType = attr.get().toString();
                    }
                }

                objclsrec = new String[13];
                // Slot 0 comes from the context's profile, not from the profileId argument used in
                // the search base.
                objclsrec[0] = context.getProfile().getId();
                objclsrec[1] = attrUserId;
                objclsrec[2] = attrRoleName;
                objclsrec[3] = secClassName;
                objclsrec[4] = attrSuname;
                objclsrec[5] = attrRuleId;
                objclsrec[6] = attrSecObj;
                objclsrec[7] = attrObjType;
                objclsrec[8] = attrFqName;
                objclsrec[9] = attrModifiedBy;
                objclsrec[10] = attrModifiedOn;
                objclsrec[11] = attrCreatedBy;
                objclsrec[12] = attrCreatedOn;

                // Records whose role name is blank are dropped.
                if( objclsrec[2] != null && !objclsrec[2].trim().isEmpty() ) {
                    recordList.add( objclsrec );
                }

            }

            Util.releaseRMSearchAbstracter( rmsa );

        } catch( final NamingException e ) {
            throw new LawsonSecurityException( "security", LawsonSecurityException.LDAPEXCEPTION,
                                               new String[] { e.getMessage() } );
        }

        return recordList;
    }

    /**
     * Deep add into the context's current profile.
     */
    @Override
    public synchronized
        void addSecurityClass( final PersistenceContext context, final SecurityClass newSecClass )
                                                                                                  throws LocalizedException
    {
        addSecurityClass( context, newSecClass, null, false );
    }

    /**
     * Creates the class entry and its empty SecurableObjects container, writes an audit record,
     * and in deep mode refreshes the timestamps of the parent class and the profile. profileId,
     * when given, chooses where the entries go, but the deep-mode profile update always uses the
     * context's profile. An existing entry with the same name makes createSubcontext fail, and
     * that failure is rethrown as an LDAP exception.
     */
    @Override
    public synchronized
        void addSecurityClass( final PersistenceContext context, final SecurityClass newSecClass, String profileId,
                               final boolean fShallow ) throws LocalizedException
    {
        // modifiedBy stays empty and is therefore not written, while modifiedOn stays 0 and is
        // written as the string 0.
        String modifiedOn = "0";
        String createdBy = "";
        String createdOn = "0";
        String modifiedBy = "";
        String curProfileId;

        createdBy = context.getSystemUser();
        createdOn = context.formatDate( new Date() );

        if( profileId == null ) {
            curProfileId = context.getProfile().getId();
        } else {
            curProfileId = profileId;
        }
        try {
            final InitialDirContext ctx = (InitialDirContext)context.getSecurityConnection();

            // true makes the attribute ids in this set case-insensitive.
            final Attributes myAttrs = new BasicAttributes( true ); // Case ignore
            final Attributes containerAttrs = new BasicAttributes( true );
            myAttrs.put( "cn", newSecClass.getName() );
            myAttrs.put( "lwsnLSSecClassName", newSecClass.getName() );

            // An empty description or parent name is left out of the entry.
            if( newSecClass.getDesc() != null && !newSecClass.getDesc().equalsIgnoreCase( "" ) ) {
                myAttrs.put( "description", newSecClass.getDesc() );
            }

            if( newSecClass.getParentName() != null && !newSecClass.getParentName().equalsIgnoreCase( "" ) ) {
                myAttrs.put( "lwsnLSParentClsName", newSecClass.getParentName() );
            }

            if( modifiedBy != null && !modifiedBy.equalsIgnoreCase( "" ) ) {
                myAttrs.put( "lwsnLSModifiedBy", modifiedBy );

            }

            if( modifiedOn != null && !modifiedOn.equalsIgnoreCase( "" ) ) {
                myAttrs.put( "lwsnLSModifiedOn", modifiedOn );

            }

            if( createdBy != null && !createdBy.equalsIgnoreCase( "" ) ) {
                myAttrs.put( "lwsnLSCreatedBy", createdBy );

            }

            if( createdOn != null && !createdOn.equalsIgnoreCase( "" ) ) {
                myAttrs.put( "lwsnLSCreatedOn", createdOn );

            }

            // Class entries use object class lwsnLSSecClass, and the container uses
            // lwsnLSContainer.
            final javax.naming.directory.Attribute objClassAttr = new BasicAttribute( "objectclass" );
            final javax.naming.directory.Attribute containerObjClassAttr = new BasicAttribute( "objectclass" );

            objClassAttr.add( "lwsnLSSecClass" );
            containerAttrs.put( "cn", "SecurableObjects" );
            containerObjClassAttr.add( "lwsnLSContainer" );
            myAttrs.put( objClassAttr ); // Set the object class
            containerAttrs.put( containerObjClassAttr );

            // Add object and container to LDAP
            ctx.createSubcontext( "cn=" + newSecClass.getName() + ",cn=SecClass,cn=" + curProfileId +
                                  ",cn=Profiles,o=lwsnSecData," + _rootDN, myAttrs );
            // The container is created below the new class entry, so it has to come second.
            ctx.createSubcontext( "cn=SecurableObjects,cn=" + newSecClass.getName() + ",cn=SecClass,cn=" +
                                  curProfileId + ",cn=Profiles,o=lwsnSecData," + _rootDN, containerAttrs );
        } catch( final NamingException e ) {
            throw new LawsonSecurityException( LawsonSecurityException.LDAPEXCEPTION, new String[] { e.getMessage() } );
        }

        // -- Audit Logging -------------------------------
        if( PersistenceMgr.getAuditLogger() != null && PersistenceMgr.getAuditLogger().isAuditadd() ) {
            final String[] auditrec =
                                      new String[] { curProfileId, newSecClass.getName(), newSecClass.getDesc(),
                                                    newSecClass.getParentName() };

            final String[] valueList =
                                       { "Profile_Id", "Security_Class_Name",
                                                    "Security_Class_Description",
                                                    "Security_Class_Parent" };

            PersistenceMgr.getAuditLogger().auditWrite( "ADD_SECCLASS", context.getUser(),
                                                        "SECCLASS",
                                                        context.getSecurityRepositoryName(), valueList, null, auditrec,
                                                        null, newSecClass.getName(), "", 0 );
        }

        // Update related entities only if we are operating in deep mode and not shallow mode.
        if( !fShallow ) {
            final LSFConfiguration config = LawsonSecurity.getConfig();
            final ProfileModel curProf = (ProfileModel)context.getProfile();

            // Only a non-blank parent name with a resolvable parent class triggers this update,
            // which marks the parent stale in the cache and spreads to its roles, its children or
            // the profile.
            if( (newSecClass.getParentName() != null) && (!newSecClass.getParentName().trim().equals( "" )) ) {
                final SecurityClass parentClass = newSecClass.getParentSecClass();
                if( parentClass != null ) {
                    this.updateSecurityClass( context, parentClass, createdOn, fShallow );
                }
            }
            // The profile's modified time becomes the creation time of this class.
            MgrFactory.getProfileMgr( config ).updateProfile( context, curProf, createdOn );
        }
    }

    /**
     * Deep update, so cache flags and the dependent roles, children or profile are refreshed too.
     */
    @Override
    public void updateSecurityClass( final PersistenceContext context, final SecurityClass secClass, String modifiedOn )
                                                                                                                       throws LocalizedException
    {
        this.updateSecurityClass( context, secClass, modifiedOn, false );
    }

    /**
     * Rewrites the description, parent name, modifier and modified time of an existing class entry
     * and audits the change. In deep mode it also marks the cached class stale and refreshes
     * whatever depends on it. When no entry matches secClass's name the method does nothing. Any
     * exception during the write or the follow-up steps is rethrown as an LDAP exception.
     */
    public void updateSecurityClass( final PersistenceContext context, final SecurityClass secClass, String modifiedOn,
                                     final boolean fShallow ) throws LocalizedException
    {

        NamingEnumeration enm;
        String filter;
        SearchControls ctls;
        javax.naming.directory.Attribute attr;
        String createdBy = "";
        String modifiedBy = "";
        InitialDirContext ctx;
        String profId = null;
        String secclassname;
        String desc;
        String parentname;
        String mon;
        RMSearchAbstracter rmsa;
        // Slots follow getSecClassRec's layout; slot 6 keeps an empty createdBy because that
        // attribute is not requested here.
        String[] objectclsrec = new String[8];
        boolean foundentry = false;

        // The default modified time is now, formatted by the context.
        if( modifiedOn == null ) {
            modifiedOn = context.formatDate( new Date() );
        }

        final ProfileModel curProf = (ProfileModel)context.getProfile();

        profId = curProf.getId();

        ctx = (InitialDirContext)context.getSecurityConnection();

        try {
            final String[] attrIDs =
                                     {
                                                    "cn",
                                                    "lwsnLSSecClassName",
                                                    "description",
                                                    "lwsnLSParentClsName",
                                                    "lwsnLSModifiedBy",
                                                    "lwsnLSModifiedOn" };

            ctls = new SearchControls();
            ctls.setReturningAttributes( attrIDs );
            ctls.setSearchScope( SearchControls.SUBTREE_SCOPE );

            // Subtree search by the escaped class name; the last matching entry fills the record.
            filter = "(&(lwsnLSSecClassName=" + ldapFilterEscape( secClass.getName() ) + ")(cn=*))";

            rmsa = new RMSearchAbstracter( ctx, PAGESIZE );
            enm =
                rmsa.search( "cn=SecClass,cn=" + profId + ",cn=Profiles,o=lwsnSecData," + _rootDN, filter,
                             ctls );

            while( enm.hasMore() ) {
                final SearchResult sr = (SearchResult)enm.next();
                Attributes answer = sr.getAttributes();

                secclassname = "";
                desc = "";
                parentname = "";
                mon = "";

                final NamingEnumeration ae = answer.getAll();
                while( ae.hasMore() ) {
                    attr = (javax.naming.directory.Attribute)ae.next();
                    if( attr.getID().equalsIgnoreCase( "lwsnLSSecClassName" ) ) {
                        secclassname = attr.get().toString();
                    } else if( attr.getID().equalsIgnoreCase( "description" ) ) {
                        desc = attr.get().toString();
                    } else if( attr.getID().equalsIgnoreCase( "lwsnLSModifiedBy" ) ) {
                        modifiedBy = attr.get().toString();
                    } else if( attr.getID().equalsIgnoreCase( "lwsnLSModifiedOn" ) ) {
                        mon = attr.get().toString();
                    } else if( attr.getID().equalsIgnoreCase( "lwsnLSParentClsName" ) ) {
                        parentname = attr.get().toString();
                    }
                }

                objectclsrec[0] = profId;
                objectclsrec[1] = secclassname;
                objectclsrec[2] = desc;
                objectclsrec[3] = parentname;
                objectclsrec[4] = mon;
                objectclsrec[5] = modifiedBy;
                objectclsrec[6] = createdBy;
                foundentry = true;
            }

            Util.releaseRMSearchAbstracter( rmsa );

        } catch( final NamingException e ) {
            throw new LawsonSecurityException( LawsonSecurityException.LDAPEXCEPTION, new String[] { e.getMessage() } );
        }

        if( foundentry == true ) {
            try {
                final ModificationItem[] mods = new ModificationItem[4];

                // Each item is built by Util.getModificationItemType from the stored value and the
                // new one, with the LDAP attribute name last.
                mods[0] = Util.getModificationItemType( objectclsrec[2], secClass.getDesc(), "description" );
                // A class whose parent name is null or equals its own name gets a single space as
                // parent name, the value the delete methods treat as no parent. Example: class A
                // with parent A is stored with parent " ".
                if( secClass.getParentName() != null ) {
                    if( !secClass.getName().equals( secClass.getParentName() ) ) {
                        mods[1] =
                            Util.getModificationItemType( objectclsrec[3], secClass.getParentName(),
                                                          "lwsnLSParentClsName" );
                    } else {
                        mods[1] = Util.getModificationItemType( objectclsrec[3], " ", "lwsnLSParentClsName" );
                    }
                } else {
                    mods[1] = Util.getModificationItemType( objectclsrec[3], " ", "lwsnLSParentClsName" );
                }
                // In either branch the modifier written is the context's system user.
                if( modifiedBy != null ) {
                    mods[2] =
                        Util.getModificationItemType( objectclsrec[5], context.getSystemUser(),
                                                      "lwsnLSModifiedBy" );
                } else {
                    mods[2] =
                        Util.getModificationItemType( objectclsrec[5], context.getSystemUser(),
                                                      "lwsnLSModifiedBy" );
                }
                if( modifiedOn != null ) {
                    mods[3] = Util.getModificationItemType( objectclsrec[4], modifiedOn, "lwsnLSModifiedOn" );
                } else {
                    mods[3] = Util.getModificationItemType( objectclsrec[4], "", "lwsnLSModifiedOn" );
                }

                // All four changes go to the class entry in one modifyAttributes call.
                ctx.modifyAttributes( "cn=" + secClass.getName() + ",cn=SecClass,cn=" + profId +
                                      ",cn=Profiles,o=lwsnSecData," + _rootDN, mods );

                // -- Audit Logging -------------------------------
                if( PersistenceMgr.getAuditLogger() != null && PersistenceMgr.getAuditLogger().isAuditChg() ) {

                    String parentName = null;
                    // The audit's after record uses the same single-space rule for a class that
                    // names itself as parent.
                    if( secClass.getName().equals( secClass.getParentName() ) ) {
                        parentName = " ";
                    } else {
                        parentName = secClass.getParentName();
                    }

                    // The before record is the entry as read above: profile, name, description,
                    // parent.
                    final String[] beforeRec =
                                               new String[] { objectclsrec[0], objectclsrec[1], objectclsrec[2],
                                                             objectclsrec[3] };

                    final String[] afterRec = new String[] { profId, secClass.getName(), secClass.getDesc(), parentName };

                    final String[] valueList =
                                               { "Profile_id", "Security_Class_Name",
                                                            "Security_Class_Desc",
                                                            "Security_Class_Parent" };

                    PersistenceMgr.getAuditLogger().auditWrite( "UPDATE_SECCLASS", context.getUser(),
                                                                "SECCLASS",
                                                                context.getSecurityRepositoryName(), valueList,
                                                                beforeRec, afterRec, modifiedOn, secClass.getName(),
                                                                "", 0 );
                }

                if( !fShallow ) {
                    // Set our matching profile cache entry to a stale state and dependent entities too (eg. roles, auth users,
                    // inherited classes, etc.).
                    final LS_Cache profCache = getCacheForProfile( profId );
                    if( profCache != null ) {
                        final SecurityClassModel staleClass = (SecurityClassModel)profCache.get( secClass.getName() );
                        if( staleClass != null ) {
                            // The next getSecurityClass for this name sees the flag, drops the
                            // entry and reloads it.
                            staleClass.setStalenessFlag( true ); // Set us stale so that the cache entry knows it's dirty.
                        }
                    }

                    final LSFConfiguration config = LawsonSecurity.getConfig();
                    SecurityClassMgr secClMgr = null;

                    // Set dependent security classes as stale.
                    String[] inheritedClassNames = null;
                    // Child names come from the secClass object passed in, which has them only if
                    // it was loaded deep.
                    inheritedClassNames = secClass.getChildClForSecClass();
                    if( (inheritedClassNames != null) && (inheritedClassNames.length > 0) ) {
                        SecurityClassModel tmpClass = null;
                        for( int inh = 0; inh < inheritedClassNames.length; inh++ ) {
                            // Only children currently in the cache are updated. Each update goes
                            // through the manager's three-argument deep overload, so staleness
                            // spreads down the whole tree of cached descendants.
                            tmpClass = (SecurityClassModel)profCache.get( inheritedClassNames[inh] );
                            if( tmpClass != null ) {
                                secClMgr = MgrFactory.getSecurityClassMgr( config );
                                secClMgr.updateSecurityClass( context, tmpClass, modifiedOn );
                            }
                        }
                    }

                    // Set roles referencing this security class as stale.
                    String[] roleAssignements = null;
                    roleAssignements = secClass.getRolesForSecClass();
                    if( (roleAssignements != null) && (roleAssignements.length > 0) ) {
                        ProfileRoleMgr profRoleMgr = null;
                        for( int role = 0; role < roleAssignements.length; role++ ) {
                            // True only for the last role, and its negation is passed on, so every
                            // call except the last gets true. Example: roles R1, R2, R3 get true,
                            // true, false.
                            final boolean fModifictionsDone = (role == (roleAssignements.length - 1));
                            profRoleMgr = MgrFactory.getProfileRoleMgr( config );
                            profRoleMgr.modifyProfileRole( context, curProf.getId(), roleAssignements[role],
                                                           secClass.getName(), modifiedOn, !fModifictionsDone );
                        }
                    }
                    // No roles assigned. But if we are updating DEFAULT_WORLD, make sure we update context users.
                    else {
                        // With no roles assigned, DEFAULT_WORLD in any case marks user security
                        // stale, and any other class updates the profile's modified time.
                        if( secClass.getName().equalsIgnoreCase( "DEFAULT_WORLD" ) ) {
                            final UserSecurityMgr userSecMgr =
                                MgrFactory.getUserSecurityMgr( LawsonSecurity.getConfig() );
                            userSecMgr.setUserSecurityAsStale( context, modifiedOn, context.getSystemUser(), curProf );
                        }
                        // Otherwise update our profile.
                        else {
                            final ProfileMgr profMgr = MgrFactory.getProfileMgr( config );
                            profMgr.updateProfile( context, curProf, modifiedOn );
                        }
                    }
                }

            } catch( final Exception e ) {
                // Failures from the managers called above are wrapped the same way as LDAP
                // failures.
                throw new LawsonSecurityException( LawsonSecurityException.LDAPEXCEPTION, new String[] { e.getMessage() } );
            }
        }
    }

	
  /**
   * The last rule record captured before a rule entry was created or changed; rollBackRuleRef
   * writes it back after a failure. It is shared instance state, reset at the start of modifyRule,
   * and the synchronized methods keep one writer at a time.
   */
  private String [] _ruleRefSnapShot = null;
   /**
    * The rule record captured by deleteRecByAttrRef before it removes or decrements a rule entry,
    * used to restore that entry when a later step fails.
    */
   private String[] _ruleRefSnapShotForDel = null;


   /**
    * Deletes a class only when nothing uses it: a class with roles or child classes throws
    * ROLEUSESSECCL or SECCLUSED, and nothing is removed. Otherwise it releases the class's rules,
    * removes the class subtree, audits, and updates either the parent class or the profile. A
    * class that is not found is ignored.
    */
   @Override
   public synchronized void deleteSecClassForUI(PersistenceContext context, String secClass) throws LocalizedException
   {
      String modifiedOn = null;
      String curId = null;

      Profile prof = context.getProfile();
      curId = prof.getId();
      String[] key = new String[2];
      key[0] = curId;
      key[1] = secClass;
      ProfileMgr profMgr = MgrFactory.getProfileMgr(_config);
      LS_Cache profCache = getCacheForProfile(curId);

      SecurityClass tmpClass =
         getSecurityClass(secClass, prof, context);

      if (tmpClass != null)
      {
         //Refuse to delete while roles or child classes still use it.
         String[] roles = tmpClass.getRolesForSecClass();
         String[] secClasses = tmpClass.getChildClForSecClass();
         if (roles != null && roles.length > 0)
         {
            // The message carries the class name and the role names joined by commas, e.g. R1,R2.
            throw new LawsonSecurityException(
               LawsonSecurityException.ROLEUSESSECCL,
                  new String[] { secClass, Util.toString("", roles, ",", "")});
         }
         else if (secClasses != null && secClasses.length > 0)
         {
            throw new LawsonSecurityException(
               LawsonSecurityException.SECCLUSED,
               new String[] { secClass, Util.toString("", secClasses, ",", "")});
         }

         try
         {
            InitialDirContext ctx = (InitialDirContext)context.getSecurityConnection();
            // Rules go first because deleteSecClassRules loads the class and its rule records from
            // LDAP and releases each rule's reference count; unbind then removes the class entry
            // together with everything still below it.
            this.deleteSecClassRules(context, secClass);
            String securityClassDn = "cn=" + secClass + ",cn=SecClass,cn=" + curId + ",cn=Profiles," + "o=lwsnSecData" + "," + _rootDN;
            // Removes the class entry and anything still under it, such as the container, override
            // placeholders and their overrides, deepest first.
            unbind(securityClassDn, ctx);

         }
         catch (Exception e)
         {
            throw new LawsonSecurityException(
               "security",
               LawsonSecurityException.LDAPEXCEPTION,
               new String[] { e.getMessage()});
         }

         AuditLogger auditLogger = null;

         if (PersistenceMgr.getAuditLogger() != null && PersistenceMgr.getAuditLogger().isAuditDel())
         {
            auditLogger = PersistenceMgr.getAuditLogger();

            String createdOn = context.formatDate(new Date());
            String createdBy = context.getUser();
            auditLogger.auditWrite(
               "DELETE_SECCLASS",
               createdBy,
               "SECCLASS",
               context.getSecurityRepositoryName(),
               secClass,
               "DELETED",
               createdOn,
               secClass,
               "",
               0);
         }
         // One timestamp, taken after the delete, is used for the parent or profile update.
         modifiedOn = context.formatDate(new Date());

         // A parent name of null or a single space, or a missing parent class, means the class has
         // no parent. Only then is the profile's own modified time updated. Otherwise the parent
         // class is updated instead.
         if (tmpClass.getParentName() != null && !tmpClass.getParentName().equals(" ") && tmpClass.getParentSecClass() != null)
         {
            MgrFactory.getSecurityClassMgr(
               LawsonSecurity.getConfig()).updateSecurityClass(
               context,
               tmpClass.getParentSecClass(),
               modifiedOn);
         }
         else
         {
            ProfileModel curProf = (ProfileModel) context.getProfile();
            profMgr.updateProfile(context, curProf, modifiedOn);
         }
         // Removes the deleted class from the profile cache, so later lookups read LDAP, find
         // nothing and return null.
         profCache.clear(secClass);
      }
   }

   /**
    * Deletes a security class.  If it has any child security classes
    * it will not delete it unless the lsDelete parameter is true.
    * @param context Persistence context.
    * @param secClass Name of security class to be deleted.
    * @param lsDelete If true will delete any child security classes.
    */
   @Override
   public synchronized void deleteSecClass(PersistenceContext context, String secClass, boolean lsDelete) throws LocalizedException
   {
      // Unlike deleteSecClassForUI, roles do not block this delete: each role still assigned to
      // the class loses that assignment first. Child classes block it unless lsDelete is true, in
      // which case they are deleted depth first. The profile's modified time is always updated,
      // and the parent class's too when there is a parent.
      String modifiedOn = null;
      String curId = null;

      Profile prof = context.getProfile();
      curId = prof.getId();
      String[] key = new String[2];
      key[0] = curId;
      key[1] = secClass;
      ProfileMgr profMgr = MgrFactory.getProfileMgr(_config);
      LS_Cache profCache = getCacheForProfile(curId);

      SecurityClass tmpClass =
         getSecurityClass(secClass, prof, context);

      if (tmpClass != null)
      {
         String[] roles = tmpClass.getRolesForSecClass();
         String[] secClasses = tmpClass.getChildClForSecClass();

         if (secClasses != null && secClasses.length > 0)
         {
            if(!lsDelete)
            {
               throw new LawsonSecurityException(
               LawsonSecurityException.SECCLUSED,
               new String[] { secClass, Util.toString("", secClasses, ",", "")});
            }
            else
            {
               for(int i=0; i < secClasses.length; i++)
               {
                  // Each child call deletes its own children, roles, rules and entries and writes
                  // its own audit record before this class is touched.
                  this.deleteSecClass(context,secClasses[i],true);
               }
            }
         }

         try
         {
            ProfileRoleMgr profileRoleMgr = MgrFactory.getProfileRoleMgr(com.lorrovia.lawsec.api.LawsonSecurity.getConfig());
            //If they are assigned to roles then delete them.
            if(roles != null && roles.length > 0)
            {
               //If the roles are assigned to the seclass for the current profile then delete them.
               for(int j=0; j < roles.length; j++)
               {
                  // Roles whose assignment to this class is already gone are skipped.
                  if(profileRoleMgr.isSecClassAssignedToRole(curId,roles[j],secClass, context))
                  {
                     profileRoleMgr.delete(curId, roles[j], secClass, context.getUser(), context);
                  }
               }


            }
            InitialDirContext ctx = (InitialDirContext) context.getSecurityConnection();
            // Rules are released before the class subtree is removed, as in deleteSecClassForUI.
            this.deleteSecClassRules(context, secClass);
            String securityClassDn = "cn=" + secClass + ",cn=SecClass,cn=" + curId + ",cn=Profiles," + "o=lwsnSecData" + "," + _rootDN;
            unbind(securityClassDn, ctx);
         }
         catch (Exception e)
         {
            throw new LawsonSecurityException(
               "security",
               LawsonSecurityException.LDAPEXCEPTION,
               new String[] { e.getMessage()});
         }

         AuditLogger auditLogger = null;

         if (PersistenceMgr.getAuditLogger() != null && PersistenceMgr.getAuditLogger().isAuditDel())
         {
            auditLogger = PersistenceMgr.getAuditLogger();

            String createdOn = context.formatDate(new Date());
            String createdBy = context.getUser();
            auditLogger.auditWrite(
               "DELETE_SECCLASS",
               createdBy,
               "SECCLASS",
               context.getSecurityRepositoryName(),
               secClass,
               "DELETED",
               createdOn,
               secClass,
               "",
               0);
         }
         modifiedOn = context.formatDate(new Date());

         // A parent name of " " marks a class without a parent, so only a real parent name leads
         // to a parent update.
         if (tmpClass.getParentName() != null && !tmpClass.getParentName().equals(" "))
         {
            MgrFactory.getSecurityClassMgr(
               LawsonSecurity.getConfig()).updateSecurityClass(
               context,
               tmpClass.getParentSecClass(),
               modifiedOn);
         }

         ProfileModel curProf = (ProfileModel) context.getProfile();
         profMgr.updateProfile(context, curProf, modifiedOn);
         profCache.clear(secClass);
      }
   }

   /**
    * Deletes a security class.  If it has any child security classes
    * it will not delete it unless the lsDelete parameter is true.
    * @param context Persistence context.
    * @param secClass Name of security class to be deleted.
    * @param lsDelete If true will delete any child security classes.
    * @param mapOfSecClsStruc Receives the roles of each deleted class, keyed by lower-case class name.
    */
   @Override
   public synchronized void deleteSecClass(PersistenceContext context, String secClass, boolean lsDelete, Map mapOfSecClsStruc) throws LocalizedException
   {
      // Same as the three-argument deleteSecClass, but also records, for each deleted class that
      // had roles, the full list of its role names in mapOfSecClsStruc under the lower-cased class
      // name. The map is passed down the recursion, so it also collects entries for deleted
      // children.
      String modifiedOn = null;
      String curId = null;

      Profile prof = context.getProfile();
      curId = prof.getId();
      String[] key = new String[2];
      key[0] = curId;
      key[1] = secClass;
      ProfileMgr profMgr = MgrFactory.getProfileMgr(_config);
      LS_Cache profCache = getCacheForProfile(curId);

      SecurityClass tmpClass =
         getSecurityClass(secClass, prof, context);

      if (tmpClass != null)
      {
         String[] roles = tmpClass.getRolesForSecClass();
         String[] secClasses = tmpClass.getChildClForSecClass();

         if (secClasses != null && secClasses.length > 0)
         {
            if(!lsDelete)
            {
               throw new LawsonSecurityException(
               LawsonSecurityException.SECCLUSED,
               new String[] { secClass, Util.toString("", secClasses, ",", "")});
            }
            else
            {
               for(int i=0; i < secClasses.length; i++)
               {
                  this.deleteSecClass(context,secClasses[i],true,mapOfSecClsStruc);
               }
            }
         }

         try
         {
            ProfileRoleMgr profileRoleMgr = MgrFactory.getProfileRoleMgr(com.lorrovia.lawsec.api.LawsonSecurity.getConfig());
            //If they are assigned to roles then delete them.
            if(roles != null && roles.length > 0)
            {
               //If the roles are assigned to the seclass for the current profile then delete them.
               ArrayList listOfRoles = new ArrayList();
               for(int j=0; j < roles.length; j++)
               {
                  // Every role name is listed, whether or not its assignment still existed.
                  // Example: class Payroll with roles A and B puts payroll -> [A, B].
                  listOfRoles.add(roles[j]);
                  if(profileRoleMgr.isSecClassAssignedToRole(curId, roles[j], secClass,context))
                  {
                     profileRoleMgr.delete(curId, roles[j], secClass, context.getUser(), context);
                  }
               }
               // A class without roles adds no map entry.
               mapOfSecClsStruc.put(secClass.toLowerCase(),listOfRoles);
            }
            InitialDirContext ctx = (InitialDirContext) context.getSecurityConnection();
            this.deleteSecClassRules(context, secClass);
            String securityClassDn = "cn=" + secClass + ",cn=SecClass,cn=" + curId + ",cn=Profiles," + "o=lwsnSecData" + "," + _rootDN;
            unbind(securityClassDn, ctx);
         }
         catch (Exception e)
         {
            throw new LawsonSecurityException(
               "security",
               LawsonSecurityException.LDAPEXCEPTION,
               new String[] { e.getMessage()});
         }

         AuditLogger auditLogger = null;

         if (PersistenceMgr.getAuditLogger() != null && PersistenceMgr.getAuditLogger().isAuditDel())
         {
            auditLogger = PersistenceMgr.getAuditLogger();

            String createdOn = context.formatDate(new Date());
            String createdBy = context.getUser();
            auditLogger.auditWrite(
               "DELETE_SECCLASS",
               createdBy,
               "SECCLASS",
               context.getSecurityRepositoryName(),
               secClass,
               "DELETED",
               createdOn,
               secClass,
               "",
               0);
         }
         modifiedOn = context.formatDate(new Date());

         if (tmpClass.getParentName() != null && !tmpClass.getParentName().equals(" ") && tmpClass.getParentSecClass() != null)
         {
            MgrFactory.getSecurityClassMgr(
               LawsonSecurity.getConfig()).updateSecurityClass(
               context,
               tmpClass.getParentSecClass(),
               modifiedOn);
         }

         ProfileModel curProf = (ProfileModel) context.getProfile();
         profMgr.updateProfile(context, curProf, modifiedOn);
         profCache.clear(secClass);
      }
   }

   /**
    * Deletes a security class together with all of its child security classes.
    * @param context Persistence context.
    * @param secClass Name of security class to be deleted.
    * @param mapOfChildCls Receives the model of each deleted child class, keyed by class name.
    */
   @Override
   public synchronized void deleteSecClassWithDependents(PersistenceContext context, String secClass, Map mapOfChildCls) throws LocalizedException
   {
      // Deletes the class and every descendant, with no lsDelete check. Before each child is
      // deleted, its model is loaded, given this class as its parent name, and put into
      // mapOfChildCls under its name. The map thus ends up holding every descendant but not the
      // starting class.
      String modifiedOn = null;
      String curId = null;

      Profile prof = context.getProfile();
      curId = prof.getId();
      String[] key = new String[2];
      key[0] = curId;
      key[1] = secClass;
      ProfileMgr profMgr = MgrFactory.getProfileMgr(_config);
      LS_Cache profCache = getCacheForProfile(curId);

      SecurityClass tmpClass =
         getSecurityClass(secClass, prof, context);

      if (tmpClass != null)
      {
         String[] roles = tmpClass.getRolesForSecClass();
         String[] secClasses = tmpClass.getChildClForSecClass();

         if (secClasses != null && secClasses.length > 0)
         {
            for(int i=0; i < secClasses.length; i++)
            {
               // getSecurityClass can return the cached model; the recursive delete then drops it
               // from the cache, and the map keeps the reference.
               SecurityClassModel childClassModel = (SecurityClassModel) getSecurityClass(secClasses[i], prof, context);
               childClassModel.setParentName(secClass);
               mapOfChildCls.put(childClassModel.getName(),childClassModel);
               // The recursion comes after the put, so each child is in the map before its own
               // children are.
               this.deleteSecClassWithDependents(context,secClasses[i],mapOfChildCls);
            }
         }

         try
         {
            ProfileRoleMgr profileRoleMgr = MgrFactory.getProfileRoleMgr(com.lorrovia.lawsec.api.LawsonSecurity.getConfig());
            //If they are assigned to roles then delete them.
            if(roles != null && roles.length > 0)
            {
               //If the roles are assigned to the seclass for the current profile then delete them.
               for(int j=0; j < roles.length; j++)
               {
                  if(profileRoleMgr.isSecClassAssignedToRole(curId,roles[j],secClass, context))
                  {
                     profileRoleMgr.delete(curId, roles[j], secClass, context.getUser(), context);
                  }
               }


            }
            InitialDirContext ctx = (InitialDirContext) context.getSecurityConnection();
            this.deleteSecClassRules(context, secClass);
            String securityClassDn = "cn=" + secClass + ",cn=SecClass,cn=" + curId + ",cn=Profiles," + "o=lwsnSecData" + "," + _rootDN;
            unbind(securityClassDn, ctx);
         }
         catch (Exception e)
         {
            throw new LawsonSecurityException(
               "security",
               LawsonSecurityException.LDAPEXCEPTION,
               new String[] { e.getMessage()});
         }

         AuditLogger auditLogger = null;

         if (PersistenceMgr.getAuditLogger() != null && PersistenceMgr.getAuditLogger().isAuditDel())
         {
            auditLogger = PersistenceMgr.getAuditLogger();

            String createdOn = context.formatDate(new Date());
            String createdBy = context.getUser();
            auditLogger.auditWrite(
               "DELETE_SECCLASS",
               createdBy,
               "SECCLASS",
               context.getSecurityRepositoryName(),
               secClass,
               "DELETED",
               createdOn,
               secClass,
               "",
               0);
         }
         modifiedOn = context.formatDate(new Date());

         if (tmpClass.getParentName() != null && !tmpClass.getParentName().equals(" "))
         {
            MgrFactory.getSecurityClassMgr(
               LawsonSecurity.getConfig()).updateSecurityClass(
               context,
               tmpClass.getParentSecClass(),
               modifiedOn);
         }

         ProfileModel curProf = (ProfileModel) context.getProfile();
         profMgr.updateProfile(context, curProf, modifiedOn);
         profCache.clear(secClass);
      }
   }

    /**
     * Deletes all rules from the rules directory for the
     * given security class regardless of users and roles.
     * This method should only get called when the security class itself is being deleted.
     * @param secClassName Name of security class.
     * @param context PersistenceContext object. This should be non-null and valid.
     */
    @Override
    protected synchronized void deleteSecClassRules(PersistenceContext context, String secClassName) throws LocalizedException
    {
     // Walks this class's rule records (override placeholders excluded), releases each rule
     // reference, removes each securable object entry with any overrides below it, and audits
     // every deletion. On failure it restores the last rule record captured in
     // _ruleRefSnapShotForDel and rethrows as an LDAP exception.
     String curSecObjRec[] = null;

     try
     {
      String profId = context.getProfile().getId();
      InitialDirContext ctx = (InitialDirContext) context.getSecurityConnection();
      // The class is loaded only so its name can be handed to getSecClassRuleRecords.
      SecurityClass secClass = getSecurityClass(secClassName, context.getProfile(), context);
      ArrayList secClRules = getSecClassRuleRecords(profId, secClass, context);

      if(!(secClRules.isEmpty()))
      {
         for (int i = 0; i < secClRules.size(); i++)
         {
            curSecObjRec = (String[])secClRules.get(i);
            // Slot 0 is the profile and slot 3 the rule id; the rule entry is removed when its
            // count is 1, and otherwise its count drops by one.
            this.deleteRecByAttrRef(curSecObjRec[0], curSecObjRec[3], false, context);

            String ruleDN = "cn=" + curSecObjRec[2] + ",cn=SecurableObjects,cn=" + secClassName + ",cn=SecClass,cn=" + profId + ",cn=Profiles," +
               "o=lwsnSecData"+ "," + _rootDN;
            // unbind removes the override entries below the securable object before the object
            // itself.
            unbind(ruleDN, ctx);

            AuditLogger auditLogger = null;

            if (PersistenceMgr.getAuditLogger() != null && PersistenceMgr.getAuditLogger().isAuditDel())
            {
               auditLogger = PersistenceMgr.getAuditLogger();

               String createdOn = context.formatDate(new Date());
               String createdBy = context.getUser();
               String[] valueList =
               {
                  "Rule_Reference",
                  "Security_Class_Name",
                  "Profile_Id",
                  "Object_Name",
                  "Object_Type",
                  "Object_Path" };
               // Slot 1 of these records is always empty, so Security_Class_Name is audited as an
               // empty string.
               String[] afterList =
               {
                  curSecObjRec[3],
                  curSecObjRec[1],
                  curSecObjRec[0],
                  curSecObjRec[4],
                  curSecObjRec[5],
                  curSecObjRec[6]};
               auditLogger.auditWrite(
                  "DELETE_RULE",
                  createdBy,
                  "SecurableObjects",
                  context.getSecurityRepositoryName(),
                  valueList,
                  afterList,
                  null,
                  createdOn,
                  secClassName,
                  curSecObjRec[2],
                  0);
            }
         }
      }
     }
     catch (Exception ex)
     {
      // Only the most recent snapshot is restored; entries released earlier in the loop stay
      // released.
      this.rollBackRuleRef(_ruleRefSnapShotForDel,context);
      throw new LawsonSecurityException("security", LawsonSecurityException.LDAPEXCEPTION, new String[] { ex.getMessage()});
    }
  }


  /**
   * Deletes every role override of the class for roleName. The empty attribute name makes
   * deleteOverriddenRules match on the role and BLANK_USER only, across all securable objects.
   */
  @Override
  public synchronized void deleteRoleOverrides(String secClassName, String roleName,PersistenceContext context) throws LocalizedException
  {
    String profId = context.getProfile().getId();
    String[] key = new String[5];
    key[0] = profId;
    key[1] = "BLANK_USER";
    key[2] = roleName;
    key[3] = secClassName;
    key[4] = "";
    deleteOverriddenRules(key, context);
  }

  /**
   * Same as deleteRoleOverrides, but for the overrides of one user within the role.
   */
  @Override
  public synchronized void deleteUserOverrides(String secClassName, String roleName,String userName, PersistenceContext context) throws LocalizedException
  {
    String profId = context.getProfile().getId();
    String[] key = new String[5];
    key[0] = profId;
    key[1] = userName;
    key[2] = roleName;
    key[3] = secClassName;
    key[4] = "";
    deleteOverriddenRules(key, context);
  }

   /**
    * helper method to delete contents of an LDAP reference recursively
    *
    */
   private void unbind(String name, InitialDirContext ctx) throws Exception
   {
      // Removes an entry together with all entries below it, depth first, because an LDAP entry
      // that has children cannot be unbound. Example: for A with child B and grandchild C, C is
      // removed, then B, then A.
      NamingEnumeration e = ctx.listBindings(name);
      while (e.hasMore())
      {
         // must use the relative name for the lookup
         Binding child = (Binding)e.next();
         // Binding names are relative to name, so composeName turns e.g. cn=B under cn=A,... into
         // cn=B,cn=A,... before recursing.
         String relName = child.getName();
         Context subCtx = (DirContext)child.getObject();
         String fullName = subCtx.composeName(relName, name);
         unbind(fullName, ctx);
      }
      // all children removed, now remove the entry itself
      ctx.unbind(name);
   }

  /**
   * Adds a securable object to a class, or re-points an existing one, and returns the rule
   * reference used. With no reference given, an ALL_ACCESS or NO_ACCESS rule already in the
   * profile is reused; otherwise a new rule with count 1 is created. A reused or given reference
   * has its count raised by one. On a NamingException the last captured rule record is restored.
   */
  @Override
  public synchronized String addRule(String attrRef, String secClName, String attrName,
                                    String objName, String attrType, String fqName,
                                    String valueName, int valueType, String valueTxt,String valueXmlTxt,
                                    String objDepend, String ctntDepend, String gFuncDepend, String oFuncDepend,
                                    String predictActions, String expireCrit, String optimizer,
                                    String desc, Profile currProf, PersistenceContext context)
                                    throws LocalizedException
  {
    Attributes attr = null;
        String createdOn = null;
      createdOn = context.formatDate(new java.util.Date());
      SecurityClassModel secClass =
         (SecurityClassModel) this.getSecurityClass(secClName, currProf, context);
      try
      {

         InitialDirContext ctx = (InitialDirContext)context.getSecurityConnection();

         // Only a null reference goes through the reuse-or-create step; a given reference is just
         // counted.
         if (attrRef == null)
         {
            String valTypeStr = Constants.getValTypeStr(valueType);

            if (valTypeStr.equals("ALL_ACCESS") || valTypeStr.equals("NO_ACCESS"))
            {
               // getAttrRef returns the id of a rule of that type in the profile, or null when
               // there is none.
               attrRef = getAttrRef(currProf.getId(), valTypeStr, context);
            }

            if (attrRef == null)
            {
               attrRef = Rule.newUIDForRef();

               String count = new String("1");
               String[] attRec =
                  putAttributesinArray(
                     attrRef,
                     count,
                     currProf.getId(),
                     valueName,
                     Constants.getValTypeStr(valueType),
                     valueTxt,
                     valueXmlTxt,
                     objDepend,
                     ctntDepend,
                     gFuncDepend,
                     oFuncDepend,
                     predictActions,
                     expireCrit,
                     optimizer,
                     desc,
                     "",
                     "",
                     context.getSystemUser(),
                     createdOn);

               // Creates the rule entry and captures it in _ruleRefSnapShot, so a failure below
               // can remove it again.
               addRecForAttrRef(attRec, context); // Add a new one
            }
            else
            {
               modRecForAttrRef(currProf.getId(), attrRef, context.getSystemUser(), createdOn, false, context); // Increment the
               // count and associate the objName
            }
         }
         else
         {
            modRecForAttrRef(currProf.getId(), attrRef, context.getSystemUser(), createdOn, false, context); // Increment the
                                                  // count and associate the objName
                                     // for secClass.
         }

         try
         {
            // Probe for an existing securable object; any naming failure, including not found, is
            // treated as the object being absent.
            attr = ctx.getAttributes("cn=" + attrName + ",cn=SecurableObjects,cn=" + secClName + ",cn=SecClass,cn=" +
                                 context.getProfile().getId() + ",cn=Profiles," + "o=lwsnSecData" + "," + _rootDN);
         }
         catch (NamingException ne)
         {
            attr = null;
         }


            Attributes secObjAttrs = new BasicAttributes(true);

            if (attr != null)
            {
               //the object exists it is not new so set the appropriate attr

               ModificationItem[] mods = new ModificationItem[7];

               // The seven replacements re-point the object to the rule and set its name, path,
               // type and short name. An existing entry is marked lwsnLSHasOverRide TRUE here,
               // while a newly created one below starts as FALSE.
               mods[0] = new ModificationItem(DirContext.REPLACE_ATTRIBUTE, new BasicAttribute("lwsnLSRuleDn","cn=" + attrRef + ",cn=Rules,cn=" +context.getProfile().getId() + ",cn=Profiles,"
                                              + "o=lwsnSecData" + "," + _rootDN));

               mods[1] = new ModificationItem(DirContext.REPLACE_ATTRIBUTE, new BasicAttribute("lwsnLSRuleId",attrRef));

               mods[2] = new ModificationItem(DirContext.REPLACE_ATTRIBUTE, new BasicAttribute("lwsnLSSecObjName",objName));

               mods[3] = new ModificationItem(DirContext.REPLACE_ATTRIBUTE, new BasicAttribute("lwsnLSFqName",fqName));

               mods[4] = new ModificationItem(DirContext.REPLACE_ATTRIBUTE, new BasicAttribute("lwsnLSHasOverRide","TRUE"));

               mods[5] = new ModificationItem(DirContext.REPLACE_ATTRIBUTE, new BasicAttribute("lwsnLSObjType",attrType));

               mods[6] = new ModificationItem(DirContext.REPLACE_ATTRIBUTE, new BasicAttribute("lwsnLSSuname",attrName));

               ctx.modifyAttributes("cn=" + attrName + ",cn=SecurableObjects,cn=" + secClName + ",cn=SecClass,cn=" +
                                      context.getProfile().getId() + ",cn=Profiles," + "o=lwsnSecData" + "," + _rootDN, mods);

            }
            else
            {
               //create the security object since it is new...
               secObjAttrs.put("cn", attrName);
               // Rule DN layout: cn=<ref>,cn=Rules,cn=<profile>,cn=Profiles,o=lwsnSecData,<root>.
               secObjAttrs.put("lwsnLSRuleDn","cn=" + attrRef + ",cn=Rules,cn=" +context.getProfile().getId() + ",cn=Profiles,"
                                              + "o=lwsnSecData"+ "," + _rootDN);

               secObjAttrs.put("lwsnLSRuleId",attrRef);
               secObjAttrs.put("lwsnLSSecObjName",objName);
               secObjAttrs.put("lwsnLSFqName",fqName);
               secObjAttrs.put("lwsnLSHasOverRide","FALSE");
               secObjAttrs.put("lwsnLSObjType",attrType);
               secObjAttrs.put("lwsnLSSuname",attrName);
               javax.naming.directory.Attribute objclass = new BasicAttribute("objectclass");
               objclass.add("lwsnLSSecObject");
               secObjAttrs.put(objclass);
               ctx.createSubcontext("cn=" + attrName + ",cn=SecurableObjects,cn=" + secClName + ",cn=SecClass,cn=" +
                                 context.getProfile().getId() + ",cn=Profiles," + "o=lwsnSecData" + "," + _rootDN, secObjAttrs);
            }


       if (PersistenceMgr.getAuditLogger() != null && PersistenceMgr.getAuditLogger().isAuditadd())
       {
        String createdBy = context.getUser();

        // Has_Override is audited as FALSE in both branches.
        String[] tmpar = { attrRef,secClName,context.getProfile().getId(),objName,attrType,fqName,"FALSE"};
        String[] valueList = { "Rule_Reference", "Security_Class_Name", "Profile_Id", "Object_Name", "Object_Type", "Object_Path", "Has_Override" };

        PersistenceMgr.getAuditLogger().auditWrite("ADD_RULE", createdBy, "SECURABLE_OBJECTS", context.getSecurityRepositoryName(), valueList, null,  tmpar, createdOn, secClName,objName,0);
       }
     }
     catch (NamingException e)
     {
      // Only a NamingException raised by this method's own calls triggers the rollback; exceptions
      // from the helper methods propagate as they were thrown.
      this.rollBackRuleRef(_ruleRefSnapShot,context);

      throw new LawsonSecurityException(LawsonSecurityException.LDAPEXCEPTION, new String[] { e.getMessage() });
     }
      return attrRef;

  }
  
	
  /**
   * Changes the rule of one securable object. If the class has a parent and this object still uses
   * the parent's rule reference, the object gets a new rule of its own through addRule. Otherwise
   * the change goes to the shared rule when fModifyForAll is set, or only to this object through
   * applyRuleOnSelectedObjects. Returns the reference the object now uses; on failure both
   * snapshots are rolled back.
   */
  @Override
	synchronized public String modifyRule(String secClName, String attrName,
			String attrRef, String objName, String attrType, String fqName,
			String valueName, int valueType, String valueTxt, String valueXmlTxt,
			String objDepend, String ctntDepend, String gFuncDepend, String oFuncDepend, String predictActions,
			String expireCrit, String optimizer, String desc, Profile currProf, boolean fModifyForAll, PersistenceContext context) throws LocalizedException {

		String date = context.formatDate(new Date());
		// Both snapshots are cleared so that a rollback in this call sees only rules touched by
		// this call.
		_ruleRefSnapShotForDel = null;
		_ruleRefSnapShot = null;
		SecurityClass secClass = getSecurityClass(secClName, currProf, context);
			
		boolean ruleAdded = false;
		try {
			Attribute tmpAttr = secClass.getAttribute(attrName);
			String[] record = null;
			
			// A single space as parent name means no parent, matching what updateSecurityClass
			// writes.
			if((secClass.getParentName() != null) && (!secClass.getParentName().equals(" ")) ) {
				SecurityClass parentClass = secClass.getParentSecClass();
			    Attribute parentTmpAttr = parentClass.getAttribute(attrName);
			    if(parentTmpAttr != null) {
			    	record = new String[7];
				    record[0] = currProf.getId();
				    record[1] = parentClass.getName();
				    record[2] = attrName;
				    record[3] = parentTmpAttr.getAttrRef();
				    record[4] = parentTmpAttr.getObjName();
				    record[5] = parentTmpAttr.getAttrType();
				    record[6] = parentTmpAttr.getFQName();
			    }
			    
			    // Objects.equals treats two null references as equal; record is non-null only when
			    // the parent class has the same attribute.
			    if(record != null && Objects.equals(tmpAttr.getAttrRef(), record[3])) {
					String count = "1";

					// A null reference makes addRule reuse an ALL_ACCESS or NO_ACCESS rule or
					// create a new one, whatever attrRef the caller passed.
					attrRef =  addRule(null, secClName, attrName, objName, attrType, fqName, valueName, valueType, valueTxt, valueXmlTxt,
							objDepend, ctntDepend, gFuncDepend, oFuncDepend, predictActions, expireCrit, optimizer, desc, currProf, context);
					ruleAdded = true;
					
					if(PersistenceMgr.getAuditLogger() != null && PersistenceMgr.getAuditLogger().isAuditChg()) {
						 String createdBy = context.getSystemUser();
						 String[] newValue = new String[12];
						 newValue[0] = attrRef;
						 newValue[1] = currProf.getId();
						 newValue[2] = secClName;
						 newValue[3] = objName;
						 newValue[4] = attrType;
						 newValue[5] = fqName;
						 newValue[6] = valueTxt;
						 newValue[7] = objDepend;
						 newValue[8] = ctntDepend;
						 newValue[9] = gFuncDepend;
						 newValue[10] = oFuncDepend;
						 newValue[11] = predictActions;
						 String[] valueList         = new String[12];
                         valueList[0] = "Rule_Reference";
                         valueList[1] = "Profile_Id";
                         valueList[2] = "Security_Class_Name";
                         valueList[3]  = "Object_Name";
                         valueList[4] = "Object_Type";
                         valueList[5]  = "Object_Path";
                         valueList[6] = "Rule_Text";
                         valueList[7] = "Variable_dep";
                         valueList[8]  = "Field_dep";
                         valueList[9] = "GlobalFunction_dep";
                         valueList[10] = "ObjectFunction_dep";
                         valueList[11]  = "Predict_Actions";
                         String xmlstr = null;
                         PersistenceMgr.getAuditLogger().auditWrite("ADD_RULE", createdBy, "RULES",context.getSecurityRepositoryName(), valueList, null, newValue, date, secClName, attrName, 0);
				     }
				}
			}
			//If new rule being added is not an override then apply the new rule to objects.
			if(!ruleAdded) {
				// With fModifyForAll the rule shared by every object pointing at it is edited;
				// otherwise only this object is moved to another rule.
				if(fModifyForAll) {
					attrRef = applyRuleOnAllObjects(tmpAttr, secClName, attrName, attrRef, objName, attrType,
							fqName, valueName, valueType, valueTxt, valueXmlTxt, objDepend, ctntDepend, gFuncDepend,
							oFuncDepend, predictActions, expireCrit, optimizer, desc, currProf, date, context);
				} else {
					attrRef = applyRuleOnSelectedObjects(tmpAttr, secClName, attrName, attrRef, objName, attrType,
							fqName, valueName, valueType, valueTxt, valueXmlTxt, objDepend, ctntDepend, gFuncDepend,
							oFuncDepend, predictActions, expireCrit, optimizer, desc, secClass, currProf, date, context);
				}
			
				if(PersistenceMgr.getAuditLogger() != null && PersistenceMgr.getAuditLogger().isAuditChg()) {
					String createdBy = context.getUser();
					String[] newValue = new String[12];
					 newValue[0] = attrRef;
					 newValue[1] = currProf.getId();
					 newValue[2] = secClName;
					 newValue[3] = objName;
					 newValue[4] = attrType;
					 newValue[5] = fqName;
					 newValue[6] = valueTxt;
					 newValue[7] = objDepend;
					 newValue[8] = ctntDepend;
					 newValue[9] = gFuncDepend;
					 newValue[10] = oFuncDepend;
					 newValue[11] = predictActions;
					 String[] valueList = new String[12];
					 valueList[0] = "Rule_Reference";
                     valueList[1] = "Profile_Id";
                     valueList[2] = "Security_Class_Name";
                     valueList[3]  = "Object_Name";
                     valueList[4] = "Object_Type";
                     valueList[5]  = "Object_Path";
                     valueList[6] = "Rule_Text";
                     valueList[7] = "Variable_dep";
                     valueList[8]  = "Field_dep";
                     valueList[9] = "GlobalFunction_dep";
                     valueList[10] = "ObjectFunction_dep";
                     valueList[11]  = "Predict_Actions";
                     
                     PersistenceMgr.getAuditLogger().auditWrite("UPDATE_RULE", createdBy, "RULES",context.getSecurityRepositoryName(), valueList, null, newValue, date, secClName, attrName, 0);
			}
		   }
		} catch (Exception e) {
			// The delete snapshot is restored first, then the add or modify snapshot; either may
			// be null, which rollBackRuleRef ignores.
			if(_ruleRefSnapShotForDel != null)
				rollBackRuleRef(_ruleRefSnapShotForDel, context);
			rollBackRuleRef(_ruleRefSnapShot, context);
			throw new LawsonSecurityException("security", LawsonSecurityException.LDAPEXCEPTION, new String[] { e.getMessage() });
		}

		return attrRef;
	}

	/**
	 * Builds a 19-slot rule record for addRecForAttrRef in getRecForAttrRef's slot order. Null
	 * texts become a single space and a null count becomes 0. modifiedBy and modifiedOn are always
	 * written as a space and 0 whatever the arguments say, and profId is not stored.
	 */
	private String[] putAttributesinArray(String attrRef, String count, String profId, String valueName, String valueType,
			String valueTxt, String valueXmlTxt, String objDepend, String ctntDepend, String gFuncDepend,
			String oFuncDepend, String predictActions, String expireCrit, String optimizer, String desc, String modifiedBy, String modifiedOn, String createdBy, String createdOn) {


		if (attrRef == null) {
			attrRef = Rule.newUIDForRef();
		}
		
		String[] ruleAttrs = new String[19];
		// Slot 0 gets the reference, not the profile id; addRecForAttrRef reads only slots 1 to
		// 18.
		ruleAttrs[0] = attrRef;
		ruleAttrs[1] = attrRef;
		
		// Example: a null valueName gives slot 2 the value " ", so the attribute is still written.
		if (valueName != null) {
			ruleAttrs[2] = valueName;
		} else {
			ruleAttrs[2] = " ";
		}
		ruleAttrs[3] = valueType;
		if (valueTxt != null) {
			ruleAttrs[4] = valueTxt;
		} else {
			ruleAttrs[4] = " ";
		}
		if (valueXmlTxt != null) {
			ruleAttrs[5] = valueXmlTxt;
		} else {
			ruleAttrs[5] = " ";
		}
		if (objDepend != null)
			ruleAttrs[6] = objDepend;
		else
			ruleAttrs[6] = " ";
		if (ctntDepend != null) {
			ruleAttrs[7] = ctntDepend;
		} else {
			ruleAttrs[7] = " ";
		}
		if (gFuncDepend != null) {
			ruleAttrs[8] = gFuncDepend;
		} else {
			ruleAttrs[8] = " ";
		}
		if (oFuncDepend != null) {
			ruleAttrs[9] = oFuncDepend;
		} else {
			ruleAttrs[9] = " ";
		}
		if (predictActions != null) {
			ruleAttrs[10] = predictActions;
		} else {
			ruleAttrs[10] = " ";
		}
		if (expireCrit != null) {
			ruleAttrs[11] = expireCrit;
		} else {
			ruleAttrs[11] = " ";
		}
		if (optimizer != null) {
			ruleAttrs[12] = optimizer;
		} else {
			ruleAttrs[12] = " ";
		}
		if (count != null) {
			ruleAttrs[13] = count;
		} else {
			ruleAttrs[13] = "0";
		}
		if (desc != null) {
			ruleAttrs[14] = desc;
		} else {
			ruleAttrs[14] = " ";
		}
		
		ruleAttrs[15] = " ";
		
		ruleAttrs[16] = "0";
		
		ruleAttrs[17] = createdBy;
		
		ruleAttrs[18] = createdOn;

		return ruleAttrs;

		}

			
	/**
	 * Removes or masks the rule of one securable object, depending on inheritance. With fReset, or
	 * with no matching parent attribute, the object's rule is released and the object is removed,
	 * or kept as an override placeholder. With a parent attribute, a customised object is removed
	 * so the parent's rule shows again, and an inherited one is pointed at the shared DELETED
	 * rule. An attribute that is not in the class also gets a DELETED object. Failures roll back
	 * both snapshots.
	 */
	@Override
	synchronized public void deleteRule(String attrName, String secClassName, boolean fReset, PersistenceContext context) throws LocalizedException {
		String user = context.getSystemUser();
		String profId = context.getProfile().getId();
		String modifiedOn = context.formatDate(new Date());
		
		SecurityClassModel secClassModel = (SecurityClassModel) getSecurityClass(secClassName, context.getProfile(), context);	
		try {
			Attribute tmpAttr = secClassModel.getAttribute(attrName);
			InitialDirContext ctx = (InitialDirContext) context
					.getSecurityConnection();
			String[] curCLRRec = null;
			String[] record = null;
			// Name of the shared rule used to mark a securable object as deleted; it is both the
			// cn and the rule id of that rule entry.
			String newRuleId = "DELETED";
			
			// record holds the parent's copy of the attribute as [profile, parent name, attrName,
			// ref, object, type, fq name], or stays null.
			if((secClassModel.getParentName() != null) && (!secClassModel.getParentName().equals(" ")) ) {
				SecurityClass parentClass = secClassModel.getParentSecClass();
			    Attribute parentTmpAttr = parentClass.getAttribute(attrName);
			    if(parentTmpAttr != null) {
			    	record = new String[7];
				    record[0] = profId;
				    record[1] = parentClass.getName();
				    record[2] = attrName;
				    record[3] = parentTmpAttr.getAttrRef();
				    record[4] = parentTmpAttr.getObjName();
				    record[5] = parentTmpAttr.getAttrType();
				    record[6] = parentTmpAttr.getFQName();
			    }
			 }	

			if (tmpAttr != null) {
				// fReset comes from resetRule; without a parent copy there is nothing to fall back
				// to, so the object's own rule is removed in either case.
				if (fReset || record == null) {
					// Releases the rule: it is removed when its count is 1 and decremented
					// otherwise.
					deleteRecByAttrRef(profId, tmpAttr.getAttrRef(), false, context);

					Attributes attrs;
					// A missing object entry throws here and ends in the outer catch, which rolls
					// back and rethrows.
					attrs = ctx.getAttributes("cn=" + attrName + ","
							+ "cn=SecurableObjects" + "," + "cn="
							+ secClassName + "," + "cn=SecClass" + ","
							+ "cn=" + (context.getProfile().getId()) + ","
							+ "cn=Profiles,o=lwsnSecData,"+_rootDN);

					if (attrs != null) {
						// If the securable object has an override, keep it: mark RuleDN, RuleId and
						// ObjectName as override and remove its FqName, ObjType and Suname values.
						// Otherwise remove the securable object.
						String overrideVal = null;
						javax.naming.directory.Attribute attr = attrs
								.get("lwsnLSHasOverRide");
						if (attr != null)
							overrideVal = (String) attrs
									.get("lwsnLSHasOverRide").get();
						// lwsnLSHasOverRide is compared ignoring case, so both TRUE and true keep
						// the entry.
						if (overrideVal != null
								&& overrideVal.equalsIgnoreCase("true")) {
							// The entry stays because override entries live below it; its own rule
							// fields become override, so getSecClassRuleRecords no longer lists
							// it.
							ModificationItem[] mods = new ModificationItem[7];
							mods[0] = new ModificationItem(
									DirContext.REPLACE_ATTRIBUTE,
									new BasicAttribute("lwsnLSRuleDn", "override"));
							mods[1] = new ModificationItem(
									DirContext.REPLACE_ATTRIBUTE,
									new BasicAttribute("lwsnLSRuleId", "override"));
							mods[2] = new ModificationItem(
									DirContext.REPLACE_ATTRIBUTE,
									new BasicAttribute("lwsnLSSecObjName", "override"));
							mods[3] = new ModificationItem(
									DirContext.REMOVE_ATTRIBUTE,
									new BasicAttribute("lwsnLSFqName", tmpAttr.getFQName()));
							mods[4] = new ModificationItem(
									DirContext.REPLACE_ATTRIBUTE,
									new BasicAttribute("lwsnLSHasOverRide","TRUE"));
							mods[5] = new ModificationItem(
									DirContext.REMOVE_ATTRIBUTE,
									new BasicAttribute("lwsnLSObjType", tmpAttr.getAttrType()));
							mods[6] = new ModificationItem(
									DirContext.REMOVE_ATTRIBUTE,
									new BasicAttribute("lwsnLSSuname", attrName));

								
							ctx.modifyAttributes("cn=" + attrName + ","
									+ "cn=SecurableObjects" + "," + "cn="
									+ secClassName + "," + "cn=SecClass"
									+ "," + "cn="
									+ (context.getProfile().getId()) + "," + "cn=Profiles,o=lwsnSecData,"
									+ _rootDN, mods);
						} else {
							// Without overrides, the entry and anything below it are removed.
							unbind("cn=" + attrName + ","
									+ "cn=SecurableObjects" + "," + "cn="
									+ secClassName + "," + "cn=SecClass"
									+ "," + "cn="
									+ profId + "," + "cn=Profiles,o=lwsnSecData,"+_rootDN, ctx);
						}
					}

					// Child classes whose copy of this attribute has the DELETED value type have
					// their rule deleted as well.
					deleteDanglingReferences(secClassName, tmpAttr
							.getAttrName(), context.getProfile(), user, context);
					// Write the audit record for delete the securable Object
					if(PersistenceMgr.getAuditLogger() != null && PersistenceMgr.getAuditLogger().isAuditDel()) {
						String createdOn = context.formatDate(new Date());

						String[] valueList         = new String[6];
                        valueList[0] = "Rule_Reference";
                        valueList[1] = "Security_Class_Name";
                        valueList[2] = "Profile_Id";
                        valueList[3]  = "Object_Name";
                        valueList[4] = "Object_Type";
                        valueList[5]  = "Object_Path";
                        String[] valueTxt	  = new String[6];
                        valueTxt[0] = tmpAttr.getAttrRef();
                        valueTxt[1] = secClassName;
                        valueTxt[2] = profId;
                        valueTxt[3] = tmpAttr.getObjName();
                        valueTxt[4] = tmpAttr.getAttrType();
                        valueTxt[5] = tmpAttr.getFQName();
                        
                        PersistenceMgr.getAuditLogger().auditWrite("DELETE_RULE", context.getUser(), "SECURABLE_OBJECTS",context.getSecurityRepositoryName(), valueList, valueTxt, null, createdOn, secClassName, attrName, 0);
					}

				} else if ((!fReset && record != null)) {
					// The securable object also exists in the parent class.
					// If its rule reference differs from the parent's, delete the rule and the object.
					// Otherwise point the object at the DELETED rule.
					
					//If customized but with different ref than parent then delete the rule.
					if(!Objects.equals(tmpAttr.getAttrRef(), record[3])) {
						// This class had its own rule for the attribute; removing it lets the
						// parent's rule apply again.
						deleteRecByAttrRef(profId, tmpAttr.getAttrRef(), false, context);

						unbind("cn=" + attrName + "," + "cn=SecurableObjects" + ","
								+ "cn=" + secClassName + "," + "cn=SecClass"
								+ "," + "cn=" + profId + "," + "cn=Profiles,o=lwsnSecData,"
								+ _rootDN, ctx);
					} else {
						// If Parent Rule is not customized, then make current
						// secObject a customized and set RuleId to DELETED.
						String[] ruleRec = getRecForAttrRef(profId, newRuleId, context);

						if (ruleRec != null) {
							modRecForAttrRef(profId, newRuleId, user, modifiedOn, false, context);
						} else {
							// Create DELETED Rule.
							String count = "1";
							
							String[] ruleAttrs = new String[19];
							// addRecForAttrRef does not read slot 0; slots 3, 4 and 5 give the
							// rule the type DELETED, the text 'DELETED' and the XML <DELETED/>.
							ruleAttrs[0] = "DELETED";
							ruleAttrs[1] = newRuleId;
							ruleAttrs[2] = " ";
							ruleAttrs[3] = newRuleId;
							ruleAttrs[4] = "'"+newRuleId+"'";
							ruleAttrs[5] = "<"+newRuleId+"/>";
							ruleAttrs[6] = " ";
							ruleAttrs[7] = " ";
							ruleAttrs[8] = " ";
							ruleAttrs[9] = " ";
							ruleAttrs[10] = " ";
							ruleAttrs[11] = " ";
							ruleAttrs[12] = " ";
							ruleAttrs[13] = count;
							ruleAttrs[14] = " ";
							ruleAttrs[15] = " ";
							ruleAttrs[16] = " ";
							ruleAttrs[17] = user;
							ruleAttrs[18] = modifiedOn;

							//Create a new Rule with RuleReference = RuleID = DELETED for this securable object.
							addRecForAttrRef(ruleAttrs, context);
						}

						//Add Securable Object.
						Attributes secObjAttrs = new BasicAttributes(true);
						// The new object entry keeps the inherited object name, path and type but
						// points at the DELETED rule.
						secObjAttrs.put("cn", attrName);
						secObjAttrs.put("lwsnLSRuleDn", "cn=" + newRuleId + ",cn=Rules,"
										+ "cn=" + profId + ",cn=Profiles,o=lwsnSecData,"
										+ _rootDN);
						secObjAttrs.put("lwsnLSRuleId", newRuleId);
						secObjAttrs.put("lwsnLSSecObjName", tmpAttr.getObjName());
						secObjAttrs.put("lwsnLSFqName", tmpAttr.getFQName());
						secObjAttrs.put("lwsnLSObjType", tmpAttr.getAttrType());
						secObjAttrs.put("lwsnLSSuname", attrName);

						javax.naming.directory.Attribute objclass = new BasicAttribute(
								"objectclass");
						objclass.add("lwsnLSSecObject");
						secObjAttrs.put(objclass);

						// Creating an entry that already exists throws NameAlreadyBoundException,
						// which the outer catch turns into a rollback and an LDAP exception.
						ctx.createSubcontext("cn=" + attrName + "," + "cn=SecurableObjects" + ","
										+ "cn=" + secClassName + ","
										+ "cn=SecClass" + "," + "cn=" + profId + ","
										+ "cn=Profiles,o=lwsnSecData,"
										+ _rootDN, secObjAttrs);

					}	

					if(PersistenceMgr.getAuditLogger() != null && PersistenceMgr.getAuditLogger().isAuditDel()) {
						String createdOn = context.formatDate(new Date());

						String[] valueList         = new String[6];
                        valueList[0] = "Rule_Reference";
                        valueList[1] = "Security_Class_Name";
                        valueList[2] = "Profile_Id";
                        valueList[3]  = "Object_Name";
                        valueList[4] = "Object_Type";
                        valueList[5]  = "Object_Path";
                        String[] valueTxt	  = new String[6];
                        valueTxt[0] = tmpAttr.getAttrRef();
                        valueTxt[1] = secClassName;
                        valueTxt[2] = profId;
                        valueTxt[3] = tmpAttr.getObjName();
                        valueTxt[4] = tmpAttr.getAttrType();
                        valueTxt[5] = tmpAttr.getFQName();
                        
                        PersistenceMgr.getAuditLogger().auditWrite("DELETE_RULE", context.getUser(), "SECURABLE_OBJECTS",context.getSecurityRepositoryName(), valueList, valueTxt, null, createdOn, secClassName, attrName, 0);
					}
				}

				try {
					SearchControls ctls = new SearchControls();
					ctls.setSearchScope(SearchControls.SUBTREE_SCOPE);
					String filter;

					// Matches override entries for this object that point at the DELETED rule and
					// carry both a role and a user id.
					filter = "(&(lwsnLSSecObjName=" + escapeLdapFilterValue(attrName) + ")"
							+ "(lwsnLSRuleId=" + newRuleId + ")"
							+ "(lwsnLSRoleName=*)" + "(lwsnLSUserId=*))";

					RMSearchAbstracter rmsa = new RMSearchAbstracter(ctx,PAGESIZE);
					NamingEnumeration enm = rmsa.search(("cn=SecurableObjects"
							+ "," + "cn=" + secClassName + ","
							+ "cn=SecClass" + "," + "cn=" + profId + ","
							+ "cn=Profiles,o=lwsnSecData," + _rootDN),
							filter, ctls);
					while (enm.hasMore()) {
						SearchResult sr = (SearchResult) enm.next();
						Attributes answer = sr.getAttributes();
						String attrRoleName = "";
						String attrSuname = "";
						String attrUserId = "";
						NamingEnumeration ae = answer.getAll();

						while (ae.hasMore()) {
							javax.naming.directory.Attribute attr = (javax.naming.directory.Attribute) ae.next();

							if (attr.getID().equalsIgnoreCase("lwsnLSUserId")) {
								attrUserId = attr.get().toString();
							} else if (attr.getID().equalsIgnoreCase("lwsnLSRoleName")) {
								attrRoleName = attr.get().toString();
							} else if (attr.getID().equalsIgnoreCase("lwsnLSSuname")) {
								attrSuname = attr.get().toString();
							}
						}
						
						// Five-slot key for deleteOverriddenRules: profile, user, role, class,
						// short name.
						String[] objclsrec = new String[5];
						objclsrec[0] = profId;
						objclsrec[1] = attrUserId;
						objclsrec[2] = attrRoleName;
						objclsrec[3] = secClassName;
						objclsrec[4] = attrSuname;

						
						// Each match removes that user and role's overrides for the object, plus
						// the placeholder once no override is left under it.
						deleteOverriddenRules(objclsrec, context);
					}
					Util.releaseRMSearchAbstracter(rmsa);

				} catch (NamingException e) {
					throw new LawsonSecurityException("security", LawsonSecurityException.LDAPEXCEPTION, new String[] { e
							.getMessage() });
				}
				

			}	else {
					// The attribute is not defined in this security class.
					// Reuse the DELETED rule (updating its reference) or add a new DELETED rule,
					// then add a securable object that points at it.
				String[] ruleRec = null;
				
				// The attribute is not in this class, so it is marked deleted with the DELETED
				// rule, using the parent's object name, path and type from record.
				ruleRec = getRecForAttrRef(profId, newRuleId, context);

				if (ruleRec != null) {
					modRecForAttrRef(profId, newRuleId, user, modifiedOn, false, context);
				} else {
					// Create DELETED Rule.
					String count = "1";

					String[] ruleAttrs = new String[19];
					ruleAttrs[0] = "DELETED";
					ruleAttrs[1] = newRuleId;
					ruleAttrs[2] = " ";
					ruleAttrs[3] = newRuleId;
					ruleAttrs[4] = "'"+newRuleId+"'";
					ruleAttrs[5] = "<"+newRuleId+"/>";
					ruleAttrs[6] = " ";
					ruleAttrs[7] = " ";
					ruleAttrs[8] = " ";
					ruleAttrs[9] = " ";
					ruleAttrs[10] = " ";
					ruleAttrs[11] = " ";
					ruleAttrs[12] = " ";
					ruleAttrs[13] = count;
					ruleAttrs[14] = " ";
					ruleAttrs[15] = " ";
					ruleAttrs[16] = " ";
					ruleAttrs[17] = user;
					ruleAttrs[18] = modifiedOn;

					//Create a new Rule with RuleReference = RuleID = DELETED for this securable object.
					addRecForAttrRef(ruleAttrs, context);
				}

				//Add Securable Object.
				Attributes secObjAttrs = new BasicAttributes(true);
				secObjAttrs.put("cn", attrName);
				secObjAttrs.put("lwsnLSRuleDn", "cn=" + newRuleId + ",cn=Rules,"
								+ "cn=" + profId + ",cn=Profiles,o=lwsnSecData,"
								+ _rootDN);
				secObjAttrs.put("lwsnLSRuleId", newRuleId);
				// Slots 4, 6 and 5 of record hold the parent's object name, fq name and type.
				secObjAttrs.put("lwsnLSSecObjName", record[4]);
				secObjAttrs.put("lwsnLSFqName", record[6]);
				secObjAttrs.put("lwsnLSObjType", record[5]);
				secObjAttrs.put("lwsnLSSuname", attrName);

				javax.naming.directory.Attribute objclass = new BasicAttribute(
						"objectclass");
				objclass.add("lwsnLSSecObject");
				secObjAttrs.put(objclass);

				ctx.createSubcontext("cn=" + attrName + "," + "cn=SecurableObjects" + ","
								+ "cn=" + secClassName + ","
								+ "cn=SecClass" + "," + "cn=" + profId + ","
								+ "cn=Profiles,o=lwsnSecData,"
								+ _rootDN, secObjAttrs);

			}
		} catch (Exception e) {
			if(_ruleRefSnapShotForDel != null)
				rollBackRuleRef(_ruleRefSnapShotForDel, context);
			rollBackRuleRef(_ruleRefSnapShot, context);
			throw new LawsonSecurityException("security", LawsonSecurityException.LDAPEXCEPTION, new String[] { e.getMessage() });
		}
	}

	// Escapes the characters that have a special meaning in an LDAP search filter value.
	private static String escapeLdapFilterValue(String value) {
		// Same filter escaping once more; e.g. x\y becomes x\5cy, and a null value returns null.
		if (value == null)
			return null;
		StringBuilder sb = new StringBuilder();
		for (char c : value.toCharArray()) {
			switch (c) {
			case '\\':
				sb.append("\\5c");
				break;
			case '*':
				sb.append("\\2a");
				break;
			case '(':
				sb.append("\\28");
				break;
			case ')':
				sb.append("\\29");
				break;
			case '\0':
				sb.append("\\00");
				break;
			default:
				sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * Reads the rule entry whose lwsnLSRuleId equals attrRef, one level under the profile's Rules
	 * node, into a 19-slot record: [profile, ref, value name, type, text, XML, object, content,
	 * global function and object function dependencies, predictions, expiry, optimizer, count,
	 * description, modifiedBy, modifiedOn, createdBy, createdOn]. Returns null when nothing
	 * matches; missing attributes become "".
	 */
	private synchronized String[] getRecForAttrRef(String profId, String attrRef, PersistenceContext context) throws LocalizedException {
		String attrref = "";
		String valuename = "";
		String valuetype = "";
		String text = "";
		String xmltext = "";
		String objdepend = "";
		String ctntdepend = "";
		String gfuncdepend = "";
		String ofuncdepend = "";
		String predictions = "";
		String expirecrit = "";
		String optimizer = "";
		String count = "";
		String description = "";
		String modifiedby = "";
		String modifiedon = "";
		String createdby = "";
		String createdon = "";
		
		InitialDirContext ctx = (InitialDirContext) context.getSecurityConnection();
		String[] objectClsRec = null;
		try {
			//Specify the ids of the attributes to return
			String[] attrIDs = {"cn", "lwsnLSRuleId", "description", "lwsnLSCreatedBy", "lwsnLSCreatedOn", "lwsnLSCtntDepend", "lwsnLSExpireCrit", "lwsnLSGFuncDepend", "lwsnLSModifiedBy", "lwsnLSModifiedOn", "lwsnLSObjDepend", "lwsnLSOFuncDepend", "lwsnLSOptimizer", "lwsnLSPredections", "lwsnLSRuleCount", "lwsnLSRuleText", "lwsnLSRuleType", "lwsnLSValueName", "lwsnLSXMLtext"};

			SearchControls ctls = new SearchControls();
			ctls.setReturningAttributes(attrIDs);
			//Search only the entries directly below the base
			ctls.setSearchScope(SearchControls.ONELEVEL_SCOPE);
			//Search for objects that have those matching attributes; the value is escaped for the filter
			String filter = "(lwsnLSRuleId=" + (attrRef == null ? null : attrRef.replace("\\", "\\5c").replace("*", "\\2a").replace("(", "\\28").replace(")", "\\29").replace("\0", "\\00")) + ")";

			RMSearchAbstracter rmsa = new RMSearchAbstracter(ctx, PAGESIZE);
			//Search
			NamingEnumeration enm = rmsa.search("cn=Rules,cn=" + profId + ",cn=Profiles,"+"o=lwsnSecData"+","+  _rootDN, filter, ctls);

			//Loop through the search result
			while (enm.hasMore()) {
				SearchResult sr = (SearchResult) enm.next();

				Attributes answer = sr.getAttributes();

				NamingEnumeration ae = answer.getAll();
				while (ae.hasMore()) {
					javax.naming.directory.Attribute attr = (javax.naming.directory.Attribute) ae.next();


					if (attr.getID().equalsIgnoreCase("lwsnLSRuleId")) {
						attrref = attr.get().toString();
					} else if (attr.getID().equalsIgnoreCase("description")) {
						description = attr.get().toString();
					} else if (attr.getID().equalsIgnoreCase("lwsnLSCreatedBy")) {
						createdby = attr.get().toString();
					} else if (attr.getID().equalsIgnoreCase("lwsnLSCreatedOn")) {
						createdon = attr.get().toString();
					} else if (attr.getID().equalsIgnoreCase("lwsnLSCtntDepend")) {
						ctntdepend = attr.get().toString();
					} else if (attr.getID().equalsIgnoreCase("lwsnLSExpireCrit")) {
						expirecrit = attr.get().toString();
					} else if (attr.getID().equalsIgnoreCase("lwsnLSGFuncDepend")) {
						gfuncdepend = attr.get().toString();
					} else if (attr.getID().equalsIgnoreCase("lwsnLSModifiedBy")) {
						modifiedby = attr.get().toString();
					} else if (attr.getID().equalsIgnoreCase("lwsnLSModifiedOn")) {
						modifiedon = attr.get().toString();
					} else if (attr.getID().equalsIgnoreCase("lwsnLSObjDepend")) {
						objdepend = attr.get().toString();
					} else if (attr.getID().equalsIgnoreCase("lwsnLSOFuncDepend")) {
						ofuncdepend = attr.get().toString();
					} else if (attr.getID().equalsIgnoreCase("lwsnLSOptimizer")) {
						optimizer = attr.get().toString();
					} else if (attr.getID().equalsIgnoreCase("lwsnLSPredections")) {
						predictions = attr.get().toString();
					} else if (attr.getID().equalsIgnoreCase("lwsnLSRuleCount")) {
						count = attr.get().toString();
					} else if (attr.getID().equalsIgnoreCase("lwsnLSRuleText")) {
						text = attr.get().toString();
					} else if (attr.getID().equalsIgnoreCase("lwsnLSRuleType")) {
						valuetype = attr.get().toString();
					} else if (attr.getID().equalsIgnoreCase("lwsnLSValueName")) {
						valuename = attr.get().toString();
					} else if (attr.getID().equalsIgnoreCase("lwsnLSXMLtext")) {
						xmltext = attr.get().toString();
					}

				}

				// If several entries match, the last one overwrites the record.
				objectClsRec = new String[19];

				objectClsRec[0] = profId;
				objectClsRec[1] = attrref;
				objectClsRec[2] = valuename;
				objectClsRec[3] = valuetype;
				objectClsRec[4] = text;
				objectClsRec[5] = xmltext;
				objectClsRec[6] = objdepend;
				objectClsRec[7] = ctntdepend;
				objectClsRec[8] = gfuncdepend;
				objectClsRec[9] = ofuncdepend;
				objectClsRec[10] = predictions;
				objectClsRec[11] = expirecrit;
				objectClsRec[12] = optimizer;
				objectClsRec[13] = count;
				objectClsRec[14] = description;
				objectClsRec[15] = modifiedby;
				objectClsRec[16] = modifiedon;
				objectClsRec[17] = createdby;
				objectClsRec[18] = createdon;

			}
			// release resources
			Util.releaseRMSearchAbstracter(rmsa);
			return objectClsRec;
		} catch (NamingException e) {
             throw new LawsonSecurityException("security",LawsonSecurityException.LDAPEXCEPTION, new String[]{e.getMessage()});
        }
	}

	/**
	 * adds the new Rule reference.
	 * @param attRec		attribute record
	 * @throws LocalizedException
	 */
	public synchronized void addRecForAttrRef(String[] attRec, PersistenceContext context) throws LocalizedException {
			// Creates a rule entry from a record in getRecForAttrRef layout. A DELETED record
			// whose entry already exists only raises that entry's count, so the shared DELETED
			// rule is never created twice. Any other record is captured in _ruleRefSnapShot before
			// the entry is created, so a later failure can remove it again.
			boolean foundIt = false;

			if ("DELETED".equals(attRec[1])) {
				try {
					InitialDirContext ctx = (InitialDirContext) context.getSecurityConnection();
					String[] attrIDs = {"cn"};
					SearchControls ctls = new SearchControls();
					ctls.setReturningAttributes(attrIDs);
					ctls.setSearchScope(SearchControls.ONELEVEL_SCOPE);
					String filter = "(cn=DELETED)";
					NamingEnumeration enm = ctx.search("cn=Rules,cn=" + context.getProfile().getId() + ",cn=Profiles,"+"o=lwsnSecData"+","+_rootDN, filter, ctls);
					if (enm.hasMore()) {
						foundIt = true;
					}
					enm.close();
				} catch (NamingException e) {
                     throw new LawsonSecurityException("security",LawsonSecurityException.LDAPEXCEPTION, new String[]{e.getMessage()});
                }
			}

			if (foundIt) {
				// Counted with the context user as modifier, while the other count updates here
				// use the system user.
				modRecForAttrRef(context.getProfile().getId(), attRec[1], context.getUser(), context.formatDate(new Date()), false, context);
			} else {

				try {
					_ruleRefSnapShot = attRec;

					InitialDirContext ctx = (InitialDirContext) context.getSecurityConnection();
					Attributes myAttrs = new BasicAttributes(true);
					myAttrs.put("cn", attRec[1]);
					myAttrs.put("lwsnLSRuleId", attRec[1]);
	                // Null fields are left out; the single-space placeholders from
	                // putAttributesinArray are written as they are.
	                if (attRec[14] != null && attRec[14] != "") {
						myAttrs.put("description", attRec[14]);
					}
					if (attRec[17] != null && attRec[17] != "") {
						myAttrs.put("lwsnLSCreatedBy", attRec[17]);
					}
					if (attRec[18] != null && attRec[18] != "") {
						myAttrs.put("lwsnLSCreatedOn", attRec[18]);
					}
					if (attRec[7] != null && attRec[7] != "") {
						myAttrs.put("lwsnLSCtntDepend", attRec[7]);
					}
					if (attRec[11] != null && attRec[11] != "") {
						myAttrs.put("lwsnLSExpireCrit", attRec[11]);
					}
					if (attRec[8] != null && attRec[8] != "") {
						myAttrs.put("lwsnLSGFuncDepend", attRec[8]);
					}
					if (attRec[15] != null && attRec[15] != "") {
						myAttrs.put("lwsnLSModifiedBy", attRec[15]);
					}
					if (attRec[16] != null && attRec[16] != "") {
						myAttrs.put("lwsnLSModifiedOn", attRec[16]);
					}
					if (attRec[6] != null && attRec[6] != "") {
						myAttrs.put("lwsnLSObjDepend", attRec[6]);
					}
					if (attRec[9] != null && attRec[9] != "") {
						myAttrs.put("lwsnLSOFuncDepend", attRec[9]);
					}
					if (attRec[12] != null && attRec[12] != "") {
						myAttrs.put("lwsnLSOptimizer", attRec[12]);
					}
					if (attRec[10] != null && attRec[10] != "") {
						myAttrs.put("lwsnLSPredections", attRec[10]);
					}
					if (attRec[13] != null && attRec[13] != "") {
						myAttrs.put("lwsnLSRuleCount", attRec[13]);
					}
					if (attRec[4] != null && attRec[4] != "") {
						myAttrs.put("lwsnLSRuleText", attRec[4]);
					}
					if (attRec[3] != null && attRec[3] != "") {
						myAttrs.put("lwsnLSRuleType", attRec[3]);
					}
					if (attRec[2] != null && attRec[2] != "") {
						myAttrs.put("lwsnLSValueName", attRec[2]);
					}
					if (attRec[5] != null && attRec[5] != "") {
						// LDAP attribute names ignore case, so this name and the lwsnLSXMLtext
						// read in getRecForAttrRef refer to the same attribute.
						myAttrs.put("lwsnLSXMLText", attRec[5]);
					}

					javax.naming.directory.Attribute objclass = new BasicAttribute("objectclass");
					objclass.add("lwsnLSRule");

					myAttrs.put(objclass);

					// The rule's cn is its reference, so a second rule with the same reference
					// fails with NameAlreadyBoundException.
					ctx.createSubcontext("cn=" + attRec[1] + ",cn=Rules,cn=" + context.getProfile().getId() + ",cn=Profiles,"+"o=lwsnSecData"+","+ _rootDN, myAttrs);

					if (PersistenceMgr.getAuditLogger()!=null && PersistenceMgr.getAuditLogger().isAuditadd()) {
	                    String[] valueList = {"Rule_Reference", "Rule_Type", "Rule_Text", "Variable_dep", "Field_dep", "GlobalFunction_dep", "ObjectFunction_dep", "Predict_Actions"};
						String[] afterRec = {attRec[1], attRec[3], attRec[4], attRec[7],attRec[6],attRec[8],attRec[9],attRec[10]};
						PersistenceMgr.getAuditLogger().auditWrite("ADD_RULE_REF", context.getUser(),"RULES", context.getSecurityRepositoryName(), valueList, null, afterRec, context.formatDate(new Date()), attRec[1], "", 0);
					}

				} catch (NamingException e) {
                     throw new LawsonSecurityException(LawsonSecurityException.LDAPEXCEPTION, new String[]{e.getMessage()});
                }
			}
	}

	/**
	 * Does nothing when attrName is null or empty. Removes override nodes named attrName under the
	 * security class's SecurableObjects node once no overrides remain beneath them, releasing each
	 * one's rule reference first.
	 */
	private synchronized void deleteOverrideNode(PersistenceContext context, String profId, String secClassName, String attrName) throws LocalizedException {
		// The search is one level deep and matches placeholders whose cn equals attrName and whose
		// rule id is override.
		if (attrName != null && !attrName.equalsIgnoreCase("")) {

			String[] objclsrec = null;
			try {
				InitialDirContext ctx = (InitialDirContext) context.getSecurityConnection();

				SearchControls ctls = new SearchControls();

				//Search only the entries directly below the base
				ctls.setSearchScope(SearchControls.ONELEVEL_SCOPE);
				//Search for objects that have those matching attributes; the value is escaped for the filter
				String filter = null;
				// Same escaping order as getRecForAttrRef, backslash first.
				filter = "(&(lwsnLSRuleId=override)(cn=" + attrName.replace("\\", "\\5c").replace("*", "\\2a").replace("(", "\\28").replace(")", "\\29").replace("\0", "\\00") + "))";

				RMSearchAbstracter rmsa = new RMSearchAbstracter(ctx, PAGESIZE);
				NamingEnumeration enm = rmsa.search("cn=SecurableObjects,cn=" + secClassName + ",cn=SecClass,cn=" + profId + ",cn=Profiles,"+"o=lwsnSecData"+","+ _rootDN, filter, ctls);

				//Loop through the search result
				while (enm.hasMore()) {
					SearchResult sr = (SearchResult) enm.next();

					objclsrec = new String[3];

					Attributes answer = sr.getAttributes();

					String attrRuleId = "";
					String attrSecObj = "";
					String attrCn = "";

					NamingEnumeration ae = answer.getAll();
					while (ae.hasMore()) {
						javax.naming.directory.Attribute attr = (javax.naming.directory.Attribute) ae.next();

						if (attr.getID().equalsIgnoreCase("cn")) {
							attrCn = attr.get().toString();
						} else if (attr.getID().equalsIgnoreCase("lwsnLSRuleId")) {
							attrRuleId = attr.get().toString();
						} else if (attr.getID().equalsIgnoreCase("lwsnLSSecObjName")) {
							attrSecObj = attr.get().toString();
						}
					}

					objclsrec[0] = attrCn;
					objclsrec[1] = attrRuleId;
					objclsrec[2] = attrSecObj;

					// attrRuleId is override for every match, so this releases a rule entry named
					// override only if the profile has one; otherwise getRecForAttrRef returns
					// null and nothing changes.
					deleteRecByAttrRef(profId, attrRuleId, false, context);

					// The filter already restricts cn, and this check repeats the match ignoring
					// case before unbinding. A node that still holds other overrides is kept.
					if (attrCn.equalsIgnoreCase(attrName)) {
						String nodeDn = "cn=" + attrName + ",cn=SecurableObjects,cn=" + secClassName + ",cn=SecClass,cn=" + profId + ",cn=Profiles,"+"o=lwsnSecData"+","+ _rootDN;
						// One-level listing; any remaining child means another override still uses
						// this placeholder.
						NamingEnumeration children = ctx.list(nodeDn);
						boolean hasChildren = children.hasMore();
						children.close();
						if (!hasChildren) {
							unbind(nodeDn, ctx);
						}
					}

				}
				// release resources
				Util.releaseRMSearchAbstracter(rmsa);
			} catch (NamingException e) {
                      throw new LawsonSecurityException("security",LawsonSecurityException.LDAPEXCEPTION, new String[]{e.getMessage()});
            } catch (Exception e) {
	                 throw new LawsonSecurityException("security",LawsonSecurityException.LDAPEXCEPTION, new String[]{e.getMessage()});
            }
		}
	}

	/**
	 * deletes the rule record
	 * @param profId	profile identifier
	 * @param attrRef	attribute reference
	 * @throws LocalizedException
	 */
	private synchronized void deleteRecByAttrRef(String profId, String attrRef, boolean fUncondDel, PersistenceContext context) throws LocalizedException {
		// Releases one use of a rule. It reads the entry, captures it in _ruleRefSnapShotForDel,
		// then removes it when fUncondDel is set or its count is 1, and otherwise lowers the count
		// by one. Example: count 3 becomes 2, while count 1 removes the entry. An unknown
		// reference does nothing.
		String modifiedOn = context.formatDate(new Date());

		try {
			InitialDirContext ctx = (InitialDirContext) context.getSecurityConnection();

			String[] ruleRec = getRecForAttrRef(profId, attrRef, context);

			if (ruleRec != null) {
				_ruleRefSnapShotForDel = ruleRec;

				// The count is compared as text, so only exactly the string 1 removes the entry.
				if (fUncondDel || ruleRec[13].equals("1")) {
					unbind("cn=" + attrRef + ",cn=Rules,cn=" + profId + ",cn=Profiles,"+"o=lwsnSecData"+","+ _rootDN, ctx);
				} else {
					modRecForAttrRef(profId, attrRef, context.getSystemUser(), modifiedOn, true, context);
				}
			}
		} catch (Exception e) {
              throw new LawsonSecurityException("security",LawsonSecurityException.LDAPEXCEPTION, new String[]{e.getMessage()});
        }
	}

	/**
	 * modifies rule record
	 * @param key				profile identifier
	 * @param attrRef			attribute reference
	 * @param valueName			value name
	 * @param valueType			value type
	 * @param valueTxt			value text
	 * @param valueXmlTxt		value XML text
	 * @param objDepend			object dependancy
	 * @param ctntDepend		content dependancy
	 * @param gFuncDepend		g function dependancy
	 * @param oFuncDepend		o function dependancy
	 * @param predictActions	predict actions
	 * @param expireCrit		expire criteria
	 * @param optimizer			optimizer
	 * @param desc				description of the rule
	 * @param modifiedBy		user who modified the rule
	 * @param modifiedOn		time and date at which the rule has been modified
	 * @throws LocalizedException
	 * @return count of rule records
	 */
	private synchronized String modRecForAttrRef(String key, String attrRef, String valueName, String valueType, String valueTxt, String valueXmlTxt, String objDepend, String ctntDepend, String gFuncDepend, String oFuncDepend, String predictActions, String expireCrit, String optimizer, String desc, String modifiedBy, String modifiedOn, PersistenceContext context, String attrName) throws LocalizedException {

		// Replaces the content fields of a rule in place and returns its count, which stays
		// unchanged. Every object pointing at the reference sees the change. The rule is read from
		// the context's profile but written under key, and a missing rule ends in the catch and is
		// rethrown as an LDAP exception.
		String[] ruleRec = null;
		String[] beforeRec = null;
		String[] afterRec = null;

		try {
			InitialDirContext ctx = (InitialDirContext) context.getSecurityConnection();

			ruleRec = getRecForAttrRef(context.getProfile().getId(), attrRef, context);
			beforeRec = ruleRec;
			// The snapshot is the record as read before the change, for use by rollBackRuleRef.
			_ruleRefSnapShot = ruleRec;

			ModificationItem[] mods = new ModificationItem[14];

			// Each pair of the stored value and the new one is passed to
			// Util.getModificationItemType along with the attribute name.
			mods[0] = Util.getModificationItemType(ruleRec[14], desc, "description");
			mods[1] = Util.getModificationItemType(ruleRec[7], ctntDepend, "lwsnLSCtntDepend");
			mods[2] = Util.getModificationItemType(ruleRec[11], expireCrit, "lwsnLSExpireCrit");
			mods[3] = Util.getModificationItemType(ruleRec[8], gFuncDepend, "lwsnLSGFuncDepend");
			mods[4] = Util.getModificationItemType(ruleRec[15], modifiedBy, "lwsnLSModifiedBy");
			mods[5] = Util.getModificationItemType(ruleRec[16], modifiedOn, "lwsnLSModifiedOn");
			mods[6] = Util.getModificationItemType(ruleRec[6], objDepend, "lwsnLSObjDepend");
			mods[7] = Util.getModificationItemType(ruleRec[9], oFuncDepend, "lwsnLSOFuncDepend");
			mods[8] = Util.getModificationItemType(ruleRec[12], optimizer, "lwsnLSOptimizer");
			mods[9] = Util.getModificationItemType(ruleRec[10], predictActions, "lwsnLSPredections");
			mods[10] = Util.getModificationItemType(ruleRec[4], valueTxt, "lwsnLSRuleText");
			mods[11] = Util.getModificationItemType(ruleRec[3], valueType, "lwsnLSRuleType");
			mods[12] = Util.getModificationItemType(ruleRec[2], valueName, "lwsnLSValueName");
			mods[13] = Util.getModificationItemType(ruleRec[5], valueXmlTxt, "lwsnLSXMLText");

			// Perform the update
			ctx.modifyAttributes("cn=" + attrRef + ",cn=Rules,cn=" + key + ",cn=Profiles,"+"o=lwsnSecData"+","+ _rootDN, mods);

		} catch (Exception e) {
                 throw new LawsonSecurityException("security",LawsonSecurityException.LDAPEXCEPTION, new String[]{e.getMessage()});
        }

		return ruleRec[13];
	}

	/** This method increments or decrements the rule count and updates modified by and modified on
	 * @param decrCount	true to decrement the count, false to increment it
	 * @return String of Rule count
	 * @throws LocalizedException
	 */
	private synchronized String modRecForAttrRef(String key, String attrRef, String modifiedBy, String modifiedOn, boolean decrCount, PersistenceContext context) throws LocalizedException {
		// Raises or lowers a rule's count by one and stamps the modifier and time. Example: count
		// 2 becomes 1 with decrCount true and 3 with false. Returns the new count, or null when
		// the rule does not exist, in which case nothing is written. A count that is not an
		// integer throws NumberFormatException, which is rethrown as an LDAP exception.
		String count = null;

		String[] beforeRec = null;
		String[] afterRec = null;

		try {
			InitialDirContext ctx = (InitialDirContext) context.getSecurityConnection();

			String[] ruleRec = getRecForAttrRef(context.getProfile().getId(), attrRef, context);

			_ruleRefSnapShot = (ruleRec == null) ? null : ruleRec.clone();
			beforeRec = ruleRec;
			afterRec = ruleRec;
			if (ruleRec != null) {
				count = ruleRec[13];

				int countInt = Integer.parseInt(count);

				if (decrCount) {
					countInt--;

					count = Integer.toString(countInt);
				} else {
					countInt++;
					count = Integer.toString(countInt);
				}

				ModificationItem[] mods = new ModificationItem[3];

				// A blank modifier falls back to the system user.
				if (modifiedBy == null || modifiedBy.equalsIgnoreCase("")) {
					modifiedBy = context.getSystemUser();
				}
				// All three values replace the stored ones in a single call.
				mods[0] = new ModificationItem(DirContext.REPLACE_ATTRIBUTE, new BasicAttribute("lwsnLSRuleCount", count));
				mods[1] = new ModificationItem(DirContext.REPLACE_ATTRIBUTE, new BasicAttribute("lwsnLSModifiedBy", modifiedBy));
				mods[2] = new ModificationItem(DirContext.REPLACE_ATTRIBUTE, new BasicAttribute("lwsnLSModifiedOn", modifiedOn));

				// Perform the update
				ctx.modifyAttributes("cn=" + attrRef + ",cn=Rules,cn=" + key + ",cn=Profiles,"+"o=lwsnSecData"+","+  _rootDN, mods);

				// afterRec and beforeRec are the same array as ruleRec. These writes therefore
				// also change the "before" record to the new count and modifier; _ruleRefSnapShot
				// is a copy and keeps the old values.
				afterRec[13] = count;
				afterRec[15] = modifiedBy;
				afterRec[16] = modifiedOn;

			}
		} catch (Exception e) {
                  throw new LawsonSecurityException("security",LawsonSecurityException.LDAPEXCEPTION, new String[]{e.getMessage()});
        }

		return count;
	}

	/**
	 * This method modify the Override rules record
	 * @param curRec
	 * @param context
	 * @throws LocalizedException
	 */
	private synchronized void modOverRideRec(PersistenceContext context, String[] curRec) throws LocalizedException {
		
		// Re-points the override entries of one user, role and object to the values in curRec,
		// laid out as [profile, user, role, class, attribute, rule id, object, type, fq name,
		// modifiedBy, modifiedOn]. The search may return several matches, but only the values of
		// the last one read are kept for the DN and for the audit's before record.
		String profId = curRec[0];
		// User, role and attribute name are escaped because they go into the filter; the class
		// name and profile go into the DN as given.
		String userId = escapeFilterValue(curRec[1]);
		String roleName = escapeFilterValue(curRec[2]);
		String secClassName = curRec[3];
		String attrName = escapeFilterValue(curRec[4]);

		String[] objclsrec = new String[13];
		String[] afterRec = new String[13];
		
		try {
			InitialDirContext ctx = (InitialDirContext) context.getSecurityConnection();
			
			SearchControls ctls = new SearchControls();
			ctls.setSearchScope(SearchControls.SUBTREE_SCOPE);
			String filter = "(&(lwsnLSRoleName="+roleName+")("+"lwsnLSUserId="+userId+")(lwsnLSSecObjName="+attrName+"))";

			RMSearchAbstracter rmsa = new RMSearchAbstracter(ctx, this.PAGESIZE);
			NamingEnumeration enm = rmsa.search("cn=SecurableObjects,cn="+ secClassName +",cn=SecClass,cn="+profId+",cn=Profiles,o=lwsnSecData"+","+_rootDN, filter, ctls);
			
			String attrCn = "";
			while (enm.hasMore()) {
				SearchResult sr = (SearchResult) enm.next();
				Attributes answer = sr.getAttributes();

				String attrRoleName = "";
				String attrRuleId = "";
				String attrSecObj = "";
				String attrCreatedBy = "";
				String attrCreatedOn = "";
				String attrFqName = "";
				String attrModifiedBy = "";
				String attrModifiedOn = "";
				String attrObjType= "";
				String attrSuname = "";
				String attrUserId = "";

				for (NamingEnumeration ae = answer.getAll(); ae.hasMore();) {
					javax.naming.directory.Attribute attr = (javax.naming.directory.Attribute) ae.next();
					if (attr.getID().equalsIgnoreCase("lwsnLSUserId")) {
						attrUserId = attr.get().toString();
					}else if (attr.getID().equalsIgnoreCase("lwsnLSRoleName")) {
						attrRoleName = attr.get().toString();
					}else if (attr.getID().equalsIgnoreCase("lwsnLSSuname")) {
						attrSuname = attr.get().toString();
					}else if (attr.getID().equalsIgnoreCase("lwsnLSRuleId")) {
						attrRuleId = attr.get().toString();
					}else if (attr.getID().equalsIgnoreCase("lwsnLSSecObjName")) {
						attrSecObj = attr.get().toString();
					}else if (attr.getID().equalsIgnoreCase("lwsnLSCreatedBy")) {
						attrCreatedBy = attr.get().toString();
					}else if (attr.getID().equalsIgnoreCase("lwsnLSCreatedOn")) {
						attrCreatedOn = attr.get().toString();
					}else if (attr.getID().equalsIgnoreCase("lwsnLSModifiedBy")) {
						attrModifiedBy = attr.get().toString();
					}else if (attr.getID().equalsIgnoreCase("lwsnLSModifiedOn")) {
						attrModifiedOn = attr.get().toString();
					}else if (attr.getID().equalsIgnoreCase("lwsnLSFqName")) {
						attrFqName = attr.get().toString();
					}else if (attr.getID().equalsIgnoreCase("lwsnLSObjType")) {
						attrObjType = attr.get().toString();
					}else if (attr.getID().equalsIgnoreCase("cn")) {
						attrCn = attr.get().toString();
					}
				}
                
				objclsrec[0] = profId;
				objclsrec[1] = attrUserId;
				objclsrec[2] = attrRoleName;
				objclsrec[3] = secClassName;
				objclsrec[4] = attrSuname;
				objclsrec[5] = attrRuleId;
				objclsrec[6] = attrSecObj;
				objclsrec[7] = attrObjType;
				objclsrec[8] = attrFqName;
				objclsrec[9] = attrModifiedBy;
				objclsrec[10] = attrModifiedOn;
				objclsrec[11] = attrCreatedBy;
				objclsrec[12] = attrCreatedOn;
				
				afterRec[0] = profId;
				afterRec[1] = attrUserId;
				afterRec[2] = attrRoleName;
				afterRec[4] = attrSuname;
				afterRec[11] = attrCreatedBy;
				afterRec[12] = attrCreatedOn;
			}
			
			Util.releaseRMSearchAbstracter(rmsa);
            
			if (objclsrec != null) {
				ModificationItem[] mods = new ModificationItem[6];
				mods[0] = new ModificationItem(DirContext.REPLACE_ATTRIBUTE,new BasicAttribute("lwsnLSRuleId",curRec[5]));
				mods[1] = new ModificationItem(DirContext.REPLACE_ATTRIBUTE,new BasicAttribute("lwsnLSSecObjName",curRec[6]));
				mods[2] = new ModificationItem(DirContext.REPLACE_ATTRIBUTE,new BasicAttribute("lwsnLSObjType",curRec[7]));
				mods[3] = new ModificationItem(DirContext.REPLACE_ATTRIBUTE,new BasicAttribute("lwsnLSFqName",curRec[8]));
				mods[4] = new ModificationItem(DirContext.REPLACE_ATTRIBUTE,new BasicAttribute("lwsnLSModifiedBy",curRec[9]));
				mods[5] = new ModificationItem(DirContext.REPLACE_ATTRIBUTE,new BasicAttribute("lwsnLSModifiedOn",curRec[10]));
				
				afterRec[0] = profId;
				afterRec[3] = secClassName;
				afterRec[5] = curRec[5];
				afterRec[6] = curRec[6];
				afterRec[7] = curRec[7];
				afterRec[8] = curRec[8];
				afterRec[9] = curRec[9];
				afterRec[10] = curRec[10];
				
				// The DN is cn=<entry cn>,cn=<object name>,cn=SecurableObjects,...; addOverrides
				// stores the attribute name as object name when none is given, which matches the
				// parent entry's cn.
				ctx.modifyAttributes("cn="+attrCn+",cn="+objclsrec[6]+",cn=SecurableObjects,cn="+secClassName+",cn=SecClass,cn="+profId+",cn=Profiles,o=lwsnSecData"+","+_rootDN, mods);
			}

		} catch (NamingException e) {
			// Both snapshots are restored, the delete snapshot first.
			if(this._ruleRefSnapShotForDel != null) {
				rollBackRuleRef(_ruleRefSnapShotForDel, context);
			}
			rollBackRuleRef(_ruleRefSnapShot, context);
			throw new LawsonSecurityException("security", LawsonSecurityException.LDAPEXCEPTION, new String[]{e.getMessage()});
		}
        
		if (PersistenceMgr.getAuditLogger() != null && PersistenceMgr.getAuditLogger().isAuditChg()) {
			String[] valueList = {"Profile_Id","User_Id","Role_name","Security_Class_Name","Su_Name","Rule_Id","Securable_Object","Object_Type","FQ_Name","modifiedBy","modifiedOn","createdBy","createdOn"};
			// The audit's before record is the entry as read and its after record holds the new
			// values, both in the same 13-slot order.
			PersistenceMgr.getAuditLogger().auditWrite("UPDATE_RULE_REF", context.getUser(),"SecurableObject",context.getSecurityRepositoryName(),valueList,objclsrec, afterRec, context.formatDate(new Date()),afterRec[2],"", 0);
		}
	}
	
	/**
	 * Reset removes this class's own rule for the attribute even when the parent has the
	 * attribute, so the inherited rule applies again.
	 */
	@Override
	public void resetRule(String attrName, String secClassName, PersistenceContext context) throws LocalizedException {
		deleteRule(attrName, secClassName, true, context);
	}
	
	/**
	 * Reset variant of deleteOverrides, passing true for fReset.
	 */
	@Override
	public void resetOverrides(SecurityClass shellClass, String attrName, String roleName, String parentRoleName, String user, Profile currProf, boolean fRoleOvr, PersistenceContext context) throws LocalizedException{
		deleteOverrides(shellClass, attrName, roleName, parentRoleName, user, currProf, fRoleOvr, true, context);
	}

	/**
	 * This method get the Override rule record as per the profile id, user id, role name, secclassname and attribute name
	 * @param context
	 * @param key
	 * @returns the String array
	 * @throws LocalizedException
	 */
	private synchronized String[] getOvrideRuleRec(PersistenceContext context, String[] key) throws LocalizedException{
		// Returns the last override entry matching user, role and object name as a 13-slot record
		// in getOverrideRecSet's layout, or null when none matches.
		String profId = key[0];
		String userId = escapeFilterValue(key[1]);
		String roleName = escapeFilterValue(key[2]);
		String secClassName = key[3];
		String attrName = escapeFilterValue(key[4]);
		String[] objclsrec = null;
		
		try {
			InitialDirContext ctx = (InitialDirContext) context.getSecurityConnection();

			SearchControls ctls = new SearchControls();
			ctls.setSearchScope(SearchControls.SUBTREE_SCOPE);
			String filter = "(&(lwsnLSRoleName="+roleName+")("+"lwsnLSUserId="+userId+")(lwsnLSSecObjName="+attrName+"))";
			
			RMSearchAbstracter rmsa = new RMSearchAbstracter(ctx, this.PAGESIZE);
			NamingEnumeration enm = rmsa.search("cn=SecurableObjects,cn="+ secClassName +",cn=SecClass,cn="+profId+",cn=Profiles,o=lwsnSecData"+","+_rootDN, filter, ctls);

			while (enm.hasMore()) {
				SearchResult sr = (SearchResult) enm.next();
				Attributes answer = sr.getAttributes();

				String attrRoleName = "";
				String attrRuleId = "";
				String attrSecObj = "";
				String attrCreatedBy = "";
				String attrCreatedOn = "";
				String attrFqName = "";
				String attrModifiedBy = "";
				String attrModifiedOn = "";
				String attrObjType= "";
				String attrSuname = "";
				String attrUserId = "";
				
				objclsrec = new String[13];
				
				for (NamingEnumeration ae = answer.getAll(); ae.hasMore();) {
					javax.naming.directory.Attribute attr = (javax.naming.directory.Attribute) ae.next();
					if (attr.getID().equalsIgnoreCase("lwsnLSUserId")) {
						attrUserId = attr.get().toString();
					}else if (attr.getID().equalsIgnoreCase("lwsnLSRoleName")) {
						attrRoleName = attr.get().toString();
					}else if (attr.getID().equalsIgnoreCase("lwsnLSSuname")) {
						attrSuname = attr.get().toString();
					}else if (attr.getID().equalsIgnoreCase("lwsnLSRuleId")) {
						attrRuleId = attr.get().toString();
					}else if (attr.getID().equalsIgnoreCase("lwsnLSSecObjName")) {
						attrSecObj = attr.get().toString();
					}else if (attr.getID().equalsIgnoreCase("lwsnLSCreatedBy")) {
						attrCreatedBy = attr.get().toString();
					}else if (attr.getID().equalsIgnoreCase("lwsnLSCreatedOn")) {
						attrCreatedOn = attr.get().toString();
					}else if (attr.getID().equalsIgnoreCase("lwsnLSModifiedBy")) {
						attrModifiedBy = attr.get().toString();
					}else if (attr.getID().equalsIgnoreCase("lwsnLSModifiedOn")) {
						attrModifiedOn = attr.get().toString();
					}else if (attr.getID().equalsIgnoreCase("lwsnLSFqName")) {
						attrFqName = attr.get().toString();
					}else if (attr.getID().equalsIgnoreCase("lwsnLSObjType")) {
						attrObjType = attr.get().toString();
					}
				}
                
				objclsrec[0] = profId;
				objclsrec[1] = attrUserId;
				objclsrec[2] = attrRoleName;
				objclsrec[3] = secClassName;
				objclsrec[4] = attrSuname;
				objclsrec[5] = attrRuleId;
				objclsrec[6] = attrSecObj;
				objclsrec[7] = attrObjType;
				objclsrec[8] = attrFqName;
				objclsrec[9] = attrModifiedBy;
				objclsrec[10] = attrModifiedOn;
				objclsrec[11] = attrCreatedBy;
				objclsrec[12] = attrCreatedOn;
			}
			
			Util.releaseRMSearchAbstracter(rmsa);
		} catch (NamingException e) {
			throw new LawsonSecurityException("security", LawsonSecurityException.LDAPEXCEPTION, new String[]{e.getMessage()});
		}
        
		return objclsrec;
	}

	/**
	 * This method get the Override rule record list as per the profile id, user id, role name, secclassname and rule id
	 * @param context
	 * @param key
	 * @param attrRef is the rule id to match.
	 * @returns the ArrayList
	 * @throws LocalizedException
	 */
	private synchronized ArrayList getOvrideRuleRecAttrRef(PersistenceContext context, String[] key, String attrRef) throws LocalizedException{
		// Returns every override entry of the user and role that uses rule id attrRef, as 13-slot
		// records; an empty list means there are none.
		String profId = key[0];
		String userId = key[1];
		String roleName = key[2];
		String secClassName = key[3];
		String[] objclsrec = null;
		ArrayList lst1 = new ArrayList();
		
		try {
			InitialDirContext ctx = (InitialDirContext) context.getSecurityConnection();

			SearchControls ctls = new SearchControls();
			ctls.setSearchScope(SearchControls.SUBTREE_SCOPE);
			String filter = "(&("+" lwsnLSRuleId="+escapeFilterValue(attrRef)+")(lwsnLSRoleName="+escapeFilterValue(roleName)+")("+"lwsnLSUserId="+escapeFilterValue(userId)+"))";
			
			RMSearchAbstracter rmsa = new RMSearchAbstracter(ctx, this.PAGESIZE);
			NamingEnumeration enm = rmsa.search("cn=SecurableObjects,cn="+ secClassName +",cn=SecClass,cn="+profId+",cn=Profiles,o=lwsnSecData"+","+_rootDN, filter, ctls);
			
			while (enm.hasMore()) {
				SearchResult sr = (SearchResult) enm.next();
				objclsrec = new String[13];
				Attributes answer = sr.getAttributes();

				String attrRoleName = "";
				String attrRuleId = "";
				String attrSecObj = "";
				String attrCreatedBy = "";
				String attrCreatedOn = "";
				String attrFqName = "";
				String attrModifiedBy = "";
				String attrModifiedOn = "";
				String attrObjType= "";
				String attrSuname = "";
				String attrUserId = "";
				
				for (NamingEnumeration ae = answer.getAll(); ae.hasMore();) {
					javax.naming.directory.Attribute attr = (javax.naming.directory.Attribute) ae.next();
					if (attr.getID().equalsIgnoreCase("lwsnLSUserId")) {
						attrUserId = attr.get().toString();
					}else if (attr.getID().equalsIgnoreCase("lwsnLSRoleName")) {
						attrRoleName = attr.get().toString();
					}else if (attr.getID().equalsIgnoreCase("lwsnLSSuname")) {
						attrSuname = attr.get().toString();
					}else if (attr.getID().equalsIgnoreCase("lwsnLSRuleId")) {
						attrRuleId = attr.get().toString();
					}else if (attr.getID().equalsIgnoreCase("lwsnLSSecObjName")) {
						attrSecObj = attr.get().toString();
					}else if (attr.getID().equalsIgnoreCase("lwsnLSCreatedBy")) {
						attrCreatedBy = attr.get().toString();
					}else if (attr.getID().equalsIgnoreCase("lwsnLSCreatedOn")) {
						attrCreatedOn = attr.get().toString();
					}else if (attr.getID().equalsIgnoreCase("lwsnLSModifiedBy")) {
						attrModifiedBy = attr.get().toString();
					}else if (attr.getID().equalsIgnoreCase("lwsnLSModifiedOn")) {
						attrModifiedOn = attr.get().toString();
					}else if (attr.getID().equalsIgnoreCase("lwsnLSFqName")) {
						attrFqName = attr.get().toString();
					}else if (attr.getID().equalsIgnoreCase("lwsnLSObjType")) {
						attrObjType = attr.get().toString();
					}
				}
                
				objclsrec[0] = profId;
				objclsrec[1] = attrUserId;
				objclsrec[2] = attrRoleName;
				objclsrec[3] = secClassName;
				objclsrec[4] = attrSuname;
				objclsrec[5] = attrRuleId;
				objclsrec[6] = attrSecObj;
				objclsrec[7] = attrObjType;
				objclsrec[8] = attrFqName;
				objclsrec[9] = attrModifiedBy;
				objclsrec[10] = attrModifiedOn;
				objclsrec[11] = attrCreatedBy;
				objclsrec[12] = attrCreatedOn;
				lst1.add(objclsrec);
			}
			Util.releaseRMSearchAbstracter(rmsa);
		} catch (NamingException e) {
			throw new LawsonSecurityException("security", LawsonSecurityException.LDAPEXCEPTION, new String[]{e.getMessage()});
		}
		
		return lst1;
	}

	/**
	 * This method fetches the security class rule record
	 * @param profileId is the identifier for a profile.
	 * @param secClassName is the security class to which the profile belongs.
	 * @param attrName is the rule to fetch.
	 * @param attrType is the attribute type; ELG and ELM entries are stored under a type prefix.
	 * @param context is the persistence context holding the security connection.
	 * @return String[]
	 * @throws LocalizedException
	 */
	private String[] getSecClassRuleRec(String profileId, String secClassName, String attrName, String attrType, PersistenceContext context) throws LocalizedException {
		
		// Finds one securable object by cn anywhere under the class's container. For ELG and ELM
		// the cn carries a type prefix; e.g. type ELG with name X gives cn=ELG$_$X. Returns
		// [profile, "", attrName, rule id, object, type, fq name] for the last match, or null.
		String[] tmpArr = null;
		String filter = null;
		
		try {
			InitialDirContext ctx = (InitialDirContext) context.getSecurityConnection();
			
			String[] attrIDs = {"cn","lwsnLSRuleDn", "lwsnLSRuleId", "lwsnLSSecObjName", "lwsnLSFqName", "lwsnLSObjType", "lwsnLSSuname"};
			
			SearchControls ctls = new SearchControls();
			ctls.setReturningAttributes(attrIDs);
			ctls.setSearchScope(SearchControls.SUBTREE_SCOPE);
			
			if(attrType.equals("ELG") || attrType.equals("ELM")){
				filter = "cn=" + escapeFilterValue(attrType)+"$_$"+escapeFilterValue(attrName);
			}else{
				filter = "cn=" + escapeFilterValue(attrName);
			}

			RMSearchAbstracter rmsa = new RMSearchAbstracter(ctx, this.PAGESIZE);
			NamingEnumeration enm = rmsa.search("cn=SecurableObjects,cn="+secClassName+",cn=SecClass,cn="+profileId+",cn=Profiles,o=lwsnSecData"+","+_rootDN, filter, ctls);					
			
			while (enm.hasMore()){
				SearchResult sr = (SearchResult)enm.next();
				Attributes answer = sr.getAttributes();
				
				String secclassname = "";
				String attrRef = "";
				String secObjName = "";
				String fqName = "";
				String objType = "";
				
				for (NamingEnumeration ae = answer.getAll(); ae.hasMore();){
					javax.naming.directory.Attribute attr = (javax.naming.directory.Attribute) ae.next();
					if (attr.getID().equalsIgnoreCase("lwsnLSRuleId")){
						attrRef = attr.get().toString();
					}else if (attr.getID().equalsIgnoreCase("lwsnLSSecObjName")){
						secObjName = attr.get().toString();
					}else if (attr.getID().equalsIgnoreCase("lwsnLSFqName")){
						fqName = attr.get().toString();
					}else if (attr.getID().equalsIgnoreCase("lwsnLSObjType")){
						objType = attr.get().toString();
					}
					
				}
						
				tmpArr = new String[7];//[profile_id,security_class_name,attr_name,rule_id,securable_object,object_type,fq_name]
				tmpArr[0] = profileId;
				tmpArr[1] = secclassname;
				// Slot 2 is the attrName argument, not the entry's cn, so the ELG or ELM prefix is
				// not included.
				tmpArr[2] = attrName;
				tmpArr[3] = attrRef;
				tmpArr[4] = secObjName;
				tmpArr[5] = objType;
				tmpArr[6] = fqName;
				
			}  
			
			Util.releaseRMSearchAbstracter(rmsa);
		} catch (NamingException e) {
			throw new LawsonSecurityException("security", LawsonSecurityException.LDAPEXCEPTION, new String[]{e.getMessage()});
		}
        
		return tmpArr;
	}

  /*
   *	refer interface comments.
   */
  @Override
  public synchronized void deleteOverrides(SecurityClass shellClass, String attrName, String roleName, 
                                           String parentRoleName, String user, Profile currProf, boolean fRoleOvr, boolean fReset,
                                           PersistenceContext context)
  throws LocalizedException {

    // Removes or masks one attribute in a role or user shell class. The base attribute is looked
    // for in the class and then up its parent chain. If it is found, a shell that shares the base
    // rule gets a masking override, and a shell with a different rule has its overrides removed.
    // Without a base attribute, the parent role's shell decides what happens; otherwise the
    // shell's own override is removed.
    if (shellClass == null || shellClass.equals("")) {
      throw new LawsecMgrException(LawsecMgrException.SHELL_CLASS_FOR_ROLE_NOT_FOUND,
                                   new String [] { roleName });
    }

    if (attrName == null || attrName.equals("")) {
      throw new LawsecMgrException("util", "NO_ATTR_NAME",
                                   new String[]{"(attrName="+(attrName==null?"null":attrName)+")"});
    }

    String profId		= currProf.getId();

    ProfileRoleMgr profRoleMgr  = MgrFactory.getProfileRoleMgr(LawsonSecurity.getConfig());

    context.formatDate((new java.util.Date()));

    // Role overrides are keyed with BLANK_USER, user overrides with the user name.
    String [] key = new String [] { profId,
                                    fRoleOvr ? "BLANK_USER" : user,
                                    roleName,
                                    shellClass.getName(),
                                    attrName };

    Attribute attr              = shellClass.getAttribute(attrName);

    // The base class is reloaded by the shell's name, so its attributes are the ones without any
    // overrides.
    SecurityClass secClass      = getSecurityClass(shellClass.getName(), currProf, context);

    Attribute baseAttr          = secClass.getAttribute(attrName);

    // Walks up the parent chain until a class defines the attribute or there is no parent left.
    if (baseAttr == null) {
      // Look for the attribute up the parent class chain.
      SecurityClass parentSecCl = secClass.getParentSecClass();
      while (parentSecCl != null) {
        baseAttr = parentSecCl.getAttribute(attrName);
        if (baseAttr != null) {
          break;
        }
        parentSecCl = parentSecCl.getParentSecClass();
      }
    }

    if (baseAttr != null) {
      if (attr != null &&
          ((SecurityClassModel)shellClass).isShell()) {
        // Same rule as the base class: record a DELETED override for this attribute.
        if (Objects.equals(attr.getAttrRef(), baseAttr.getAttrRef())) {
          int 	valueType	= 8;
          // With a null reference, addOverrides picks or creates the rule from value type 8 and
          // the base attribute's type and path.
          addOverrides(
                      null,
                      shellClass.getName(),
                      attrName,
                      "",
                      baseAttr.getAttrType(),
                      baseAttr.getFQName(),
                      "",
                      valueType,
                      "", "", "", "", "", "",	"", "", "", "",
                      roleName,
                      user,
                      currProf,
                      fRoleOvr,
                      context
          );
        } else
        {
          // The attribute ref pointed to by role is actually different from the base one,
          // so remove the overridden rules.
          deleteOverriddenRules(key, context);

          // Next check if an override exists for this attribute, and clear its override flag if necessary.
          String [] attrIDs  	= new String [] {"cn", "lwsnLSSecObjName"};
          // After the overrides are removed, the base object's override flag is set to false if
          // the object entry exists.
          SearchControls ctls = new SearchControls();
          ctls.setReturningAttributes(attrIDs);
          ctls.setSearchScope(SearchControls.ONELEVEL_SCOPE);
          
          String filter = "(cn="+attrName+")";
          InitialDirContext ctx = (InitialDirContext)context.getSecurityConnection();  
          
          try {
            NamingEnumeration enm = ctx.search("cn=SecurableObjects"+
							 ",cn="+secClass.getName()+
							 ",cn=SecClass,cn="+profId+
							 ",cn=Profiles"+
							 ","+"o=lwsnSecData"+","+_rootDN,
							 filter, ctls);

		  // Only the entry whose cn equals attrName is changed; a search with no match changes
		  // nothing.
		  if (enm.hasMoreElements()) {
			//Atleast one to be made false 
			ModificationItem objmods[] = new ModificationItem[1];                
			objmods[0] = new ModificationItem(DirContext.REPLACE_ATTRIBUTE, new BasicAttribute("lwsnLSHasOverRide", "false"));
			ctx.modifyAttributes("cn="+attrName+
						 ",cn=SecurableObjects"+
						 ",cn="+secClass.getName()+
						 ",cn=SecClass,cn="+profId+
						 ",cn=Profiles"+
						 ","+"o=lwsnSecData"+","+_rootDN,
						 objmods);    
		   }
         
	     enm.close();
			
		   } catch (NamingException e) {
			 throw new LawsonSecurityException(LawsonSecurityException.LDAPEXCEPTION,
                                    new String [] { e.getMessage() });
           }
        }
      }
      else {
        // Insert a DELETED override for the base class rule into the specified shell class.
        int     valueType       = 8;
        addOverrides(
                    null,
                    shellClass.getName(),
                    attrName,
                    "",
                    baseAttr.getAttrType(),
                    baseAttr.getFQName(),
                    "",
                    valueType,
                    "", "", "", "","", "",      "", "", "", "",
                    roleName,
                    user,
                    currProf,
                    fRoleOvr,
					context
        );
      }
    }
    else if (parentRoleName != null) {
      // If we have a parent role which overrides this stuff, just reset this to the role which
      // the parent references ( BUT, we can't just reset it, we have to go through this whole
      // nizzang process once again .. no short circuits! ).
      ProfileRole profRole           = profRoleMgr.getProfileRole(parentRoleName, currProf,context);
      // The parent role's shell for the same class; it may be null when the parent role has
      // nothing for this class.
      SecurityClass parentRoleClass  = profRole.getSecClass(shellClass.getName(),currProf,context);

      // This can be null, simply dont know what this class does.
      if (parentRoleClass != null) {
        Attribute parentAttr  = parentRoleClass.getAttribute(attrName);
        if (parentAttr != null) {
          String []	parentKey = new String [] { profId,
                                                fRoleOvr ? "BLANK_USER" : user,
                                                parentRoleName,
                                                shellClass.getName(),
                                                attrName };

          if (attr != null) {
            // Good, somebody's been overriding this .. check to ensure the attr matches the one
            // we are trying to replace it with.
            if (Objects.equals(attr.getAttrRef(), parentAttr.getAttrRef())) {
              // Yup, the attribute reference overridden by the currProf is the right one, so
              // just replace the override with the one from the parent.
              int valueType = 8;
              // The type and path come from the parent role's attribute, so this role's entry
              // mirrors the parent's.
              addOverrides(
                          null,
                          shellClass.getName(),
                          attrName,
                          "",
                          parentAttr.getAttrType(),
                          parentAttr.getFQName(),
                          "",
                          valueType,
                          "", "", "", "", "", "", "", "", "", "",
                          roleName,
                          user,
                          currProf,
                          fRoleOvr,
                          context
                          );
            } else {
              deleteOverriddenRules(key, context);
            }
          } else {
            int valueType = 8;
            // This role has no override yet, so a value type 8 override is added using the parent
            // role's attribute type and an empty path.
            addOverrides(
                        null,
                        shellClass.getName(),
                        attrName,
                        "",
                        parentAttr.getAttrType(),
                        "",
                        "",
                        valueType,
                        "", "", "", "", "", "", "", "", "", "",
                        roleName,
                        user,
                        currProf,
                        fRoleOvr,
                        context
                        );
          }
        } else if (attr != null) {
          // We have a override and the parent doesnt, go ahead and remove our override.
          key = new String [] { profId,
                                fRoleOvr ? "BLANK_USER" : user,
                                roleName,
                                shellClass.getName(),
                                attrName };
          // The parent role's shell lacks the attribute, so this role's own override is simply
          // removed.
          deleteOverriddenRules(key, context);
        }
      } else if (attr != null) {
        // We have a override and the parent doesnt, go ahead and remove our override.
        key = new String [] { profId,
                              fRoleOvr ? "BLANK_USER" : user,
                              roleName,
                              shellClass.getName(),
                              attrName };
        deleteOverriddenRules(key, context);
      }
    } else if (attr != null) {
      key = new String [] { profId,
                            fRoleOvr ? "BLANK_USER" : user,
                            roleName,
                            shellClass.getName(),
                            attrName };
      deleteOverriddenRules(key, context);
    }
  }

  /*
   *	refer interface comments.
   */
  @Override
  public synchronized String addOverrides( String attrRef,
  										   String secClName,
                                           String attrName,
                                           String objName,
                                           String attrType,
                                           String fqName,
                                           String valueName,
                                           int    valueType,
                                           String valueTxt,
                                           String valueXmlTxt,
                                           String objDepend,
                                           String ctntDepend,
                                           String gFuncDepend,
                                           String oFuncDepend,
                                           String predictActions,
                                           String expireCrit,
                                           String optimizer,
                                           String desc,
                                           String roleName,
                                           String user,
                                           Profile currProf,
                                           boolean fRoleOvr,
                                           PersistenceContext context
                                         )
  throws LocalizedException {
    // Adds one override entry for a user or role on a securable object and returns the rule
    // reference used. The object entry is looked up by fq name, then by cn; a found entry gets
    // lwsnLSHasOverRide true, and otherwise a placeholder with rule id override is created. The
    // override itself goes one level below it as cn=UserOvr_<user>_<role> or cn=RoleOvr_<role>.
    String modifiedBy = "";
    // modifiedOn 0 and the empty modifiedBy feed the override entry, and the empty one is left
    // out.
    String modifiedOn = "0";
    String createdBy  = context.getSystemUser();
    String createdOn  = context.formatDate((new java.util.Date()));
    String count      = "1";
    String [] SCVRec  = new String[13];
	boolean foundEntry = false;
    
    if (secClName == null || secClName.equals("")) {
      throw new LawsecMgrException("util", "NO_ATTR_NAME",
                                   new String[]{"(roleAttrName="+(secClName==null?"null":secClName)+")"});
    }
    if (attrName == null || attrName.equals("")) {
      throw new LawsecMgrException("util", "NO_ATTR_NAME",
                                   new String[]{"(attrName="+(attrName==null?"null":attrName)+")"});
    }

    boolean secOvr = false;
    String sdn = null;
    String id = fRoleOvr ? "BLANK_USER" : user;

    String profId		= currProf.getId();

    ModificationItem[] mods = new ModificationItem[1];
    // Get ldap connection context.
    InitialDirContext ctx = (InitialDirContext)context.getSecurityConnection();

    // The class is loaded deep because its rules are scanned below for a reusable ALL_ACCESS or
    // NO_ACCESS reference.
    SecurityClassModel secClass = (SecurityClassModel)getSecurityClass(secClName, currProf, context);

   	try{    
      String [] attrIDs  	= new String [] {"cn", "lwsnLSSecObjName"};
      SearchControls ctls = new SearchControls();
      ctls.setReturningAttributes(attrIDs);
      ctls.setSearchScope(SearchControls.ONELEVEL_SCOPE);
      // The first lookup is by path; fqName goes into the filter as given.
      String filter = "(lwsnLSFqName="+fqName+")";
      NamingEnumeration enm = ctx.search ("cn=SecurableObjects"+
						",cn="+secClName+
						",cn=SecClass,cn="+profId+
						",cn=Profiles"+
						","+"o=lwsnSecData"+","+_rootDN,
						filter, ctls);
     	if (enm.hasMoreElements()) {
    		foundEntry = true;
			mods[0] = new ModificationItem(DirContext.REPLACE_ATTRIBUTE, new BasicAttribute("lwsnLSHasOverRide", "true"));
      	} else {
      		// The second lookup is by cn, for objects whose path does not match.
      		filter = "(cn="+attrName+")";
      		enm = ctx.search ("cn=SecurableObjects"+
						 ",cn="+secClName+
						 ",cn=SecClass,cn="+profId+
						 ",cn=Profiles"+
						 ","+"o=lwsnSecData"+","+_rootDN,
						 filter, ctls);
      		
      		if (enm.hasMoreElements()) {
		    	foundEntry = true;
				mods[0] = new ModificationItem(DirContext.REPLACE_ATTRIBUTE, new BasicAttribute("lwsnLSHasOverRide", "true"));
      		} 	
      	}     
      } catch (javax.naming.NameNotFoundException ne) {
      	// No securable objects yet; the entry is created below.
      } catch (javax.naming.NamingException e) {
        throw new LawsonSecurityException(LawsonSecurityException.LDAPEXCEPTION,
                                new String [] { e.getMessage() });
      }
       
   	try{
      if (attrRef == null) {
        // This is a new rule being added so lets go ahead and add the rule.
        String valTypeStr = Constants.getValTypeStr(valueType);
        // The first class rule whose value type has the same name supplies the reference, and its
        // count is raised below.
        if (valTypeStr.equals("ALL_ACCESS") || valTypeStr.equals("NO_ACCESS")) {
          Collection attrColl = secClass.getRulesForClass();
          if (attrColl.isEmpty() == false) {
            Iterator iter = attrColl.iterator();
            while (iter.hasNext()) {
               Attribute attr = (Attribute)iter.next();
               if (Constants.getValTypeStr(attr.getValueType()).equals(valTypeStr)) {
                  attrRef = attr.getAttrRef();
                  break;
               }
            }
          }
        }
        if (attrRef == null) {
          // A deleted value type uses the shared DELETED rule with fixed texts; addRecForAttrRef
          // only raises its count when it already exists.
          if (valueType == Constants.TYPE_DELETED) {
            attrRef        = "DELETED";
            valueTxt       = "'DELETED'";
            valueXmlTxt    = "<DELETED/>";
          }
          else {
            attrRef       = Rule.newUIDForRef();
          }
	      String[] attrRec = putAttributesinArray(attrRef, count, profId, valueName,
													 Constants.getValTypeStr(valueType), valueTxt, valueXmlTxt,
													 objDepend, ctntDepend, gFuncDepend, oFuncDepend,predictActions,
													 expireCrit,optimizer, desc, "", "0", context.getSystemUser(),
													 createdOn);
		  addRecForAttrRef(attrRec, context);
        }
        else {
          // We have an attribute Ref, we just need to increment it's Ref count .. now.
          modRecForAttrRef(currProf.getId(), attrRef, context.getSystemUser(), 
          				createdOn, false, context);
        }
      } else {
        // The empty modifiedBy makes modRecForAttrRef fall back to the system user.
        modRecForAttrRef(profId, attrRef, modifiedBy, createdOn, false, context);
      }

     //if entry not exists for secObjName in secClass      
      if (!foundEntry) {
	      try {                                       
			Attributes myAttrs = new BasicAttributes(true);                 
			myAttrs.put("cn", attrName);
			// The placeholder value override is what makes getSecClassRuleRecords skip this entry.
			myAttrs.put("lwsnLSRuleDn", "override");
			myAttrs.put("lwsnLSRuleId", "override");
			myAttrs.put("lwsnLSSecObjName", "override");
			myAttrs.put("lwsnLSHasOverRide", "TRUE");
			
			javax.naming.directory.Attribute objclass = new BasicAttribute("objectclass");
			objclass.add("lwsnLSSecObject");
			myAttrs.put(objclass);
			                                                             
			ctx.createSubcontext ("cn="+attrName+                                         
				     ",cn=SecurableObjects"+                            
				     ",cn="+secClName+
				     ",cn=SecClass,cn="+profId+
				     ",cn=Profiles"+
				     ","+"o=lwsnSecData"+","+_rootDN,
				     myAttrs);                             			               			
			// Tells the failure path to remove the placeholder rather than reset a flag.
			secOvr = true;
	      } catch (javax.naming.NameAlreadyBoundException e) {	            
	         throw new LawsonSecurityException(LawsonSecurityException.LDAPEXCEPTION,
                                    new String [] { e.getMessage() });
	      } 
      } else {      		                                             					 
		//Else just update the current value to be true.                      		                    	
		ctx.modifyAttributes("cn="+attrName+
					 ",cn=SecurableObjects"+
					 ",cn="+secClName+
					 ",cn=SecClass,cn="+profId+
					 ",cn=Profiles"+
					 ","+"o=lwsnSecData"+","+_rootDN,
					 mods);          		                              		
      }


      Attributes myAttrs2 = new BasicAttributes(true);                 

      // Example: user U1 with role Clerk gives UserOvr_U1_Clerk; an empty user or BLANK_USER gives
      // RoleOvr_Clerk.
      if (!user.trim().isEmpty() && !user.equalsIgnoreCase("BLANK_USER"))
      	sdn = "UserOvr_"+user+"_"+roleName;
      else
      	sdn = "RoleOvr_"+roleName;

      myAttrs2.put("cn", sdn);
      // The override points at its rule through lwsnLSOvrRuleDn, not through lwsnLSRuleDn as
      // securable objects do.
      myAttrs2.put("lwsnLSOvrRuleDn", "cn="+attrRef+",cn=Rules,cn="+profId+
      				",cn=Profiles,"+"o=lwsnSecData"+","+_rootDN);
      myAttrs2.put("lwsnLSRuleId", attrRef);
      myAttrs2.put("lwsnLSRoleName", roleName);            

	  // Without an object name the attribute name is stored, and modOverRideRec later uses that
	  // value as the parent cn.
	  if (objName != null && !objName.trim().isEmpty())
      	myAttrs2.put("lwsnLSSecObjName", objName);
      else
      	myAttrs2.put("lwsnLSSecObjName", attrName);
      
      if (fqName != null && !fqName.trim().isEmpty())
      	myAttrs2.put("lwsnLSFqName", fqName);
      if (attrType != null && !attrType.trim().isEmpty())
      	myAttrs2.put("lwsnLSObjType", attrType);

      myAttrs2.put("lwsnLSSuname", attrName);
      // id is BLANK_USER for role overrides, so getOverrideRecSet finds them with that value.
      myAttrs2.put("lwsnLSUserId", id);
      if (modifiedBy != null && !modifiedBy.trim().isEmpty())
      	myAttrs2.put("lwsnLSModifiedBy", modifiedBy);
      if (modifiedOn != null && !modifiedOn.trim().isEmpty())
      	myAttrs2.put("lwsnLSModifiedOn", modifiedOn);
      if (createdBy != null && !createdBy.trim().isEmpty())
      	myAttrs2.put("lwsnLSCreatedBy", createdBy);
      if (createdOn != null && !createdOn.trim().isEmpty())
      	myAttrs2.put("lwsnLSCreatedOn", createdOn);
      
	    
      // For deleted value types the stored rule id is DELETED, replacing the one put above.
      if (valueType == Constants.TYPE_DELETED) {
      	myAttrs2.put("lwsnLSRuleId", "DELETED");
      }
      
	  javax.naming.directory.Attribute objclass2 = new BasicAttribute("objectclass");
	  objclass2.add("lwsnLSOverRide");
	  myAttrs2.put(objclass2);
   	  
   	  ctx.createSubcontext ("cn="+sdn+
	      ",cn="+attrName+
	      ",cn=SecurableObjects,cn="+secClName+
	      ",cn=SecClass,cn="+profId+
	      ",cn=Profiles,"+"o=lwsnSecData"+","+_rootDN,
	      myAttrs2);                                                                              
      
      // Audit record in the 13-slot override layout, with slot 4 holding the attribute name.
      SCVRec[0] = profId;
      SCVRec[1] = id;
      SCVRec[2] = roleName;
      SCVRec[3] = secClName;
      SCVRec[4] = attrName;
      SCVRec[5] = attrRef;
      SCVRec[6] = objName ;
      SCVRec[7] = attrType;
      SCVRec[8] = fqName;
      SCVRec[9] = modifiedBy;
      SCVRec[10] = modifiedOn;
      SCVRec[11] = createdBy;
      SCVRec[12] = createdOn;
      
      
	   if (valueType == Constants.TYPE_DELETED) {
		   	SCVRec[5] = "DELETED";
		    SCVRec[6] = "";
	   }
    } 
    catch (javax.naming.NameAlreadyBoundException e) {
        // A NameAlreadyBoundException is caught here, ahead of the general handler, and rethrown
        // without the undo steps below.
        throw new LawsonSecurityException(LawsonSecurityException.LDAPEXCEPTION,
                                new String [] { e.getMessage() });
	 } 
    catch(Exception e) {
           // All or nothing, if we fail in this operation then rollback any changes necessary to rules
           // created in the course of performing this operation.
		rollBackRuleRef(_ruleRefSnapShot, context);
		try {
			// The placeholder created above is removed; an object that already existed instead
			// gets its override flag set back to false.
			if (secOvr) {
				unbind("cn="+attrName+",cn=SecurableObjects"+
						",cn="+secClName+",cn=SecClass,cn="+profId+
						",cn=Profiles,"+"o=lwsnSecData"+","+_rootDN, ctx);
			} else {
				mods[0] = new ModificationItem(DirContext.REPLACE_ATTRIBUTE, 
										new BasicAttribute("lwsnLSHasOverRide", 
										"false"));
		        ctx.modifyAttributes("cn="+attrName+
	                                 ",cn=SecurableObjects"+
	                                 ",cn="+secClName+
	                                 ",cn=SecClass,cn="+profId+
	                                 ",cn=Profiles"+
	                                 ","+"o=lwsnSecData"+","+_rootDN,
	                                 mods);
			}
		} catch (Exception e1) {
		     // If the undo fails too, the message of the original failure is the one reported.
		     throw new LawsonSecurityException("security", LawsonSecurityException.LDAPEXCEPTION,
                                new String [] { e.getMessage() });
		}
		throw new LawsonSecurityException(LawsonSecurityException.LDAPEXCEPTION,
                                new String [] { e.getMessage() });
	}

	// Audited only on success, with id and role name as the two key fields.
	if (PersistenceMgr.getAuditLogger() != null && PersistenceMgr.getAuditLogger().isAuditadd()) {
	  	String[] valueList ={"SecProfId", "id", "RoleName", "SecClassName", "AttrName", "AttrRef", "ObjName", "AttrType", "FQName",
						"ModifiedBy", "ModifiedOn", "CreatedBy", "CreatedOn"};
		
		AuditLogger auditLogger = (PersistenceMgr.getAuditLogger());
		auditLogger.auditWrite("ADD_OVERRIDE",context.getUser(), "OVERRIDES", 
							  context.getSecurityRepositoryName(), 
							  valueList, null, SCVRec,  createdOn, id, roleName, 0);
	}
    return attrRef;
  }

	/**
	 * Static map from profile id to that profile's cache of SecurityClassModel by class name;
	 * shared by all instances and emptied by clearCache.
	 */
	private static LS_Cache							_secClassCache = new HashCache();

	/**
 * Create a new Override Record.
 * 
 * @param shellClass The security class holding the attribute.
 * @param attrName The attribute name.
 * @param attrRef The attribute reference, null if new reference required.
 * @param fqName The fully qualified name of the permission.
 * @param valueName The value name of the permission.
 * @param valueType The value type of the permission, one of the Constants.VALTYPE_ values.
 * @param objDepend The object dependency criteria.
 * @param ctntDepend The content dependency criteria.
 * @param gFuncDepend The general function dependency criteria.
 * @param oFuncDepend The object function dependency criteria.
 * @param predictActions The prediction criteria.
 * @param expireCrit The expiration criteria.
 * @param desc The description.
 * @param roleName The role name.
 * @param user The user id.
 * @param currProf The security profile that will be used to set the override record.
 * @param fRoleOvr True for role override, false for user override.
 * @param fModifyForAll True modify all references, false by reference only.
 * @return String The attribute reference generated or passed in.  This is required as the role override for the user overrides.
 * 				  The reference must match for the role overrides.
 * @throws LocalizedException
 */
	@Override
	public synchronized String modifyOverrides(	SecurityClass shellClass,
												String attrName, String attrRef, String objName, String attrType, String fqName,
												String valueName, int valueType, String valueTxt, String valueXmlTxt,
												String objDepend, String ctntDepend, String gFuncDepend, String oFuncDepend,
												String predictActions, String expireCrit, String optimizer, String desc, String roleName,
												String user, Profile currProf, boolean fRoleOvr,
												boolean fModifyForAll, PersistenceContext context)
							throws LocalizedException
	{
		// Changes the rule of a user or role override. With fModifyForAll and a current rule other
		// than DELETED, the shared rule's content is edited in place and keeps its reference.
		// Otherwise the current reference is released, a new rule is created (no attrRef) or the
		// given one is counted, and the override entry is re-pointed through modOverRideRec.
		// Returns the reference the override now uses.
		String			count = null;
				
		if ((shellClass.getName() == null) || (shellClass.getName().equals("")))
			throw new LawsecMgrException("util", "NO_ATTR_NAME",
										 new String[] {"(roleAttrName=" +
									 					((shellClass == null)?("null"):(shellClass.getName())) + ")"});
		if ((attrName == null) || (attrName.equals("")))
			throw new LawsecMgrException("util", "NO_ATTR_NAME",
											new String[] {"(attrName=" +
															((attrName == null) ? ("null") : (attrName)) + ")"});

		// If this is a role override, then the userId is set to blank to be used as a key.
		// This allows the user overrides to match the role overrides.
		String id = (fRoleOvr ? ("BLANK_USER") : (user));

		// Set the override considerations for this rule. (profile, user, role, etc.)
		String key[] = new String[5];
		key[0] = currProf.getId();
		key[1] = id;
		key[2] = roleName;
		key[3] = shellClass.getName();
		key[4] = attrName;
		
		Attribute attr = shellClass.getAttribute(attrName);
		
		// Used for audit.
		String curRec[] = new String[11];
		String beforeRec[] = curRec;

		String systemUserName = context.getSystemUser();
		String date = context.formatDate(new Date());
		
		// If modifying for all, then is there an existing reference?
		if (fModifyForAll)
		{
			// Have any rules for users or rules been deleted? 
			if (attr.getAttrRef().equals("DELETED"))
			{
				// Try to delete an override record of the user or role for this profile.
				deleteRecByAttrRef(currProf.getId(), attr.getAttrRef(), false, context);
				
				// If no reference was specified, then this is the first rule for this object
				// for this user or role.  Assign a new reference.
				if (attrRef == null)
				{
					// First override rule for this object: a new reference with count 1.
					attrRef = Rule.newUIDForRef();
					count = "1";
					// Record without placeholders: null texts stay null, and addRecForAttrRef
					// leaves them out.
					String attRec[] = setAttributeTableFlds(attrRef, count, currProf.getId(),
														valueName,
														Constants.getValTypeStr(valueType), valueTxt, valueXmlTxt,
														objDepend, ctntDepend, gFuncDepend, oFuncDepend, predictActions,
														expireCrit, optimizer, desc,
														"", "", systemUserName, date);
					addRecForAttrRef(attRec, context);
				}
				else
				{
					// The given reference is shared: its count is incremented, and attrRef keeps
					// the value passed in, which is the value this method returns.
					count = modRecForAttrRef(currProf.getId(), attrRef, systemUserName, date, false, context);
				}

				// Set the auditing fields.
				curRec[0] = currProf.getId();
				// The audit fields also serve as the input to modOverRideRec, which reads slots 5
				// to 10 as the new values.
				curRec[1] = user;
				curRec[2] = roleName;
				curRec[3] = shellClass.getName();
				curRec[4] = attrName;
				curRec[5] = attrRef;
				curRec[6] = objName;
				curRec[7] = attrType;
				curRec[8] = fqName;
				curRec[9] = systemUserName;
				curRec[10] = date;
				
				// Modify the user or role override record within this profile.
				modOverRideRec(context, curRec);
			}
			else
			{
				// The override keeps its current reference; modRecForAttrRef changes the rule's
				// content for every override and object that share it.
				attrRef = attr.getAttrRef();
				modRecForAttrRef(	currProf.getId(), attr.getAttrRef(),
											valueName,
											Constants.getValTypeStr(valueType), valueTxt, valueXmlTxt,
											objDepend, ctntDepend, gFuncDepend, oFuncDepend, predictActions,
											expireCrit, optimizer, desc,
											systemUserName, date, context, attrName);
			}
		}
		else
		{
			// Have any rules for users or rules been deleted? 
			if (!attr.getAttrRef().equals("DELETED"))
			{
				// Try to delete an override record of the user or role for this profile.
				deleteRecByAttrRef(currProf.getId(), attr.getAttrRef(), false, context);
			}
			else
			{
				// Try to delete an override record of the user or role for this profile.
				deleteRecByAttrRef(currProf.getId(), "DELETED", false, context);
			}
			
			// If no reference was specified, then this is the first update for this object
			// for this user or role.  Assign a new reference.
			if (attrRef == null)
			{
				// New reference for this update, with its count starting at 1.
				attrRef = Rule.newUIDForRef();
				count = "1";
				String attRec[] = setAttributeTableFlds(attrRef, count, currProf.getId(),
													valueName,
													Constants.getValTypeStr(valueType), valueTxt, valueXmlTxt,
													objDepend, ctntDepend, gFuncDepend, oFuncDepend, predictActions,
													expireCrit, optimizer, desc, 
													"", "", systemUserName, date);
				addRecForAttrRef(attRec, context);
			}
			else
			{
				// A reference was given, so it is kept as is. Its count is incremented and its
				// modified fields are updated through the flag-taking overload.
				modRecForAttrRef(currProf.getId(), attrRef, systemUserName, date, false, context);
			}

			// Set the auditing fields.
			curRec[0] = currProf.getId();
			curRec[1] = user;
			curRec[2] = roleName;
			curRec[3] = shellClass.getName();
			curRec[4] = attrName;
			curRec[5] = attrRef;
			curRec[6] = objName;
			curRec[7] = attrType;
			curRec[8] = fqName;
			curRec[9] = systemUserName;
			curRec[10] = date;
			
			// Modify the user or role override record within this profile.
			modOverRideRec(context, curRec);
		}
		
		if(PersistenceMgr.getAuditLogger()!=null&& PersistenceMgr.getAuditLogger().isAuditChg())
		{
			String[] valueList = {"profileId", "user", "roleName", "shellClassName", "attrName", "attrRef", "objName", "attrType", "fqName", "systemUserName", "date"};
			PersistenceMgr.getAuditLogger().auditWrite("UPDATE_OVERRIDE", context.getUser(),
					"OVERRIDE", context.getSecurityRepositoryName(), valueList, beforeRec, curRec, date, id, roleName, 0);
			
		}
		return attrRef;
	}

	/**
	 * Deletes the override entries for a role and user in one class: all objects when key[4] is
	 * empty, or one object otherwise. For each match it releases the override's rule, unbinds the
	 * override entry, and lets deleteOverrideNode remove the object placeholder once no override
	 * is left. key is [profile, user, role, class, attribute name], and key[4] must be non-null
	 * because equalsIgnoreCase is called on it.
	 */
	private synchronized void deleteOverriddenRules(String[] key, PersistenceContext context) throws LocalizedException
	 {
		  String profId = key[0];
		  String userId = key[1];
		  String roleName = key[2];
		  String secClassName = key[3];
		  String attrName = key[4];
		  String[] objclsrec = null;
		  try {
		    InitialDirContext ctx = (InitialDirContext) context.getSecurityConnection();
		    SearchControls ctls = new SearchControls();
		    ctls.setSearchScope(SearchControls.SUBTREE_SCOPE);
		    String filter=null;
		    if(!attrName.equalsIgnoreCase(""))
		    	filter = "(&(lwsnLSRoleName="+escapeFilterValue(roleName)+")(lwsnLSUserId="+escapeFilterValue(userId)+")(lwsnLSSecObjName="+escapeFilterValue(attrName)+"))";
		    else filter = "(&(lwsnLSRoleName="+escapeFilterValue(roleName)+")(lwsnLSUserId="+escapeFilterValue(userId)+"))";
		    // Use Pagination Search Abstracter
		    RMSearchAbstracter rmsa = new RMSearchAbstracter(ctx, PAGESIZE);
		    // DN parts are escaped with Rdn.escapeValue, so a class named A,B is written as A\,B,
		    // while filter values use the filter escaping.
		    NamingEnumeration enm = rmsa.search(new StringBuilder().append("cn=SecurableObjects,cn=").append(escapeDnValue(secClassName)).append(",cn=SecClass,cn=").append(escapeDnValue(profId)).append(",cn=Profiles,").append("o=lwsnSecData").append(",").append(_rootDN).toString(), filter, ctls);
		    while (enm.hasMore())
		    {
		    	SearchResult sr = (SearchResult)enm.next();
		    	objclsrec = new String[13];
		    	Attributes answer = sr.getAttributes();
		    	String attrRoleName = ""; String attrRuleId=""; String  attrSecObj=""; String attrCreatedBy=""; String attrCreatedOn="";
				String attrFqName=""; String attrModifiedBy=""; String attrModifiedOn="";String attrObjType=""; String attrSuname="";
				String attrUserId ="",attrCn="";
				NamingEnumeration ae = answer.getAll();
		    	while (ae.hasMore())
		  	  	{
		    		javax.naming.directory.Attribute attr = (javax.naming.directory.Attribute)ae.next();
		    		if(attr.getID().equalsIgnoreCase("cn"))
		    		{
		    			attrCn=attr.get().toString();
		    		}
		    		else if(attr.getID().equalsIgnoreCase("lwsnLSUserId"))
		    		{
		    			attrUserId=attr.get().toString();
		    		}
		    		else if(attr.getID().equalsIgnoreCase("lwsnLSRoleName"))
		    		{
		    			attrRoleName=attr.get().toString();
		    		}
		    		else if(attr.getID().equalsIgnoreCase("lwsnLSSuname"))
		    		{
		    			attrSuname=attr.get().toString();
		    		}
		    		else if(attr.getID().equalsIgnoreCase("lwsnLSRuleId"))
		    		{
		    			attrRuleId=attr.get().toString();
		    		}
		    		else if(attr.getID().equalsIgnoreCase("lwsnLSSecObjName"))
		    		{
		    			attrSecObj=attr.get().toString();
		    		}
		    		else if(attr.getID().equalsIgnoreCase("lwsnLSCreatedBy"))
		    		{
		    			attrCreatedBy=attr.get().toString();
		    		}
		    		else if(attr.getID().equalsIgnoreCase("lwsnLSCreatedOn"))
		    		{
		    			attrCreatedOn=attr.get().toString();
		    		}
		    		else if(attr.getID().equalsIgnoreCase("lwsnLSModifiedBy"))
		    		{
		    			attrModifiedBy=attr.get().toString();
		    		}
		    		else if(attr.getID().equalsIgnoreCase("lwsnLSModifiedOn"))
		    		{
		    			attrModifiedOn=attr.get().toString();
		    		}
		    		else if(attr.getID().equalsIgnoreCase("lwsnLSFqName"))
		    		{
		    			attrFqName=attr.get().toString();
		    		}
		    		else if(attr.getID().equalsIgnoreCase("lwsnLSObjType"))
		    		{
		    			attrObjType=attr.get().toString();
		    		}
		    	}
		    	
		    	objclsrec[0] = profId;
				objclsrec[1] = attrUserId;
				objclsrec[2] = attrRoleName;
				objclsrec[3] = secClassName;
				objclsrec[4] = attrSuname;
				objclsrec[5] = attrRuleId;
				objclsrec[6] = attrSecObj;
				objclsrec[7] = attrObjType;
				objclsrec[8] = attrFqName;
				objclsrec[9] = attrModifiedBy;
				objclsrec[10] = attrModifiedOn;
				objclsrec[11] = attrCreatedBy;
				objclsrec[12] = attrCreatedOn;
	         
	            String[] valueList = {"profId","userId","RoleName","SecClassName","SuName","RuleId","SecObjName","AttrType","FQName","ModifiedBy","ModifiedOn","CreatedBy","CreatedOn"};
				// Releases one use of the override's rule; the rule entry is removed when this was
				// its last use.
				deleteRecByAttrRef(profId, attrRuleId, false, context);
	            // The override sits at cn=<override cn>,cn=<attribute>,cn=SecurableObjects,...,
	            // the layout that addOverrides creates.
	            unbind(new StringBuilder().append("cn=").append(escapeDnValue(attrCn)).append(",cn=").append(escapeDnValue(attrSuname)).append(",cn=SecurableObjects,cn=").append(escapeDnValue(secClassName)).append(",cn=SecClass,cn=").append(escapeDnValue(profId))
	            .append(",cn=Profiles,").append("o=lwsnSecData").append(",").append(_rootDN).toString(),ctx);
				// Runs after the unbind, so the placeholder's child check no longer sees this
				// override.
				deleteOverrideNode(context, profId, secClassName, attrSuname);
		    }
		    // Call to close down and free memory resources
            Util.releaseRMSearchAbstracter(rmsa);

		  } catch (NamingException e) {
			  if(_ruleRefSnapShotForDel!=null)
			  {
				  rollBackRuleRef(_ruleRefSnapShotForDel,context);
			  }
				rollBackRuleRef(_ruleRefSnapShot,context);
		   throw new LawsonSecurityException("security", LawsonSecurityException.LDAPEXCEPTION, new String[] { e.getMessage() });
		  }
		  catch(Exception e){
			  throw new LawsonSecurityException("security", LawsonSecurityException.LDAPEXCEPTION, new String[] { e.getMessage() });
		
		  }
		  // Only the last deleted override is audited, and nothing is written when no entry
		  // matched.
		  if(PersistenceMgr.getAuditLogger()!=null && PersistenceMgr.getAuditLogger().isAuditDel())
		  {
		  if(objclsrec!=null)
		  {
			  String[] 	valueList = {"profId","userId","RoleName","SecClassName","SuName","RuleId","SecObjName","AttrType","FQName","ModifiedBy","ModifiedOn","CreatedBy","CreatedOn"};
				String date = context.formatDate(new Date());
		           String user= context.getUser();
		           PersistenceMgr.getAuditLogger().auditWrite("DELETE_OVERRIDE", user, "OVERRIDES",
					                              context.getSecurityRepositoryName(), valueList, objclsrec,null,date,objclsrec[1],objclsrec[2],0);
		  	}
		  }
	}

	/**
 * Get the names of the roles whose assignment lists contain the given security class.
 * 
 * @param secClassName The name of the security class.
 * @param currProf The current profile within which to look for the assignments.
 * @param context The persistence context.
 * @return String[] The names of the roles using the security class.
 * @throws LocalizedException
 */
	@Override
public String[] getUsageByRoles(String secClassName, Profile currProf, PersistenceContext context) throws LocalizedException
{
	  // Scans every role assignment one level under SecAssignment and compares each lwsnLSList
	  // value with the class name, ignoring case. Returns an empty array, never null, when no role
	  // lists the class.
	  Vector  vector = new Vector(10);
	  boolean foundclass = false;
	  try {
		    InitialDirContext ctx = (InitialDirContext) context.getSecurityConnection();
		    String attrIDs[] = { "cn", "lwsnLSRoleName", "lwsnLSList"};
		    SearchControls ctls = new SearchControls();
		    ctls.setReturningAttributes(attrIDs);
		    ctls.setSearchScope(SearchControls.ONELEVEL_SCOPE);
		    
		    String filter = "(&(lwsnLSRoleName=*)(cn=*))";
		    
		    // Use Pagination Search Abstracter
		    RMSearchAbstracter rmsa = new RMSearchAbstracter(ctx, PAGESIZE);
		    NamingEnumeration enm = rmsa.search("cn=SecAssignment,cn="+escapeDnValue(currProf.getId())+",cn=Profiles,"+"o=lwsnSecData"+","+_rootDN,filter, ctls);
		    while (enm.hasMore())
		    {
		    	// Reset for each entry so that one role's match does not carry over to the next.
		    	foundclass = false;
		    	SearchResult sr = (SearchResult)enm.next();
		    	Attributes answer = sr.getAttributes();
		    	String rolename = "";
		    	NamingEnumeration ae = answer.getAll();
		    	while (ae.hasMore())
		  	  	{
		    		javax.naming.directory.Attribute attr = (javax.naming.directory.Attribute)ae.next();
		    			  	if(attr.getID().equalsIgnoreCase("lwsnLSList"))
		    			  	{
		    			  		NamingEnumeration ae1 = attr.getAll();
		    			  		while(ae1.hasMore())
		    			  		{
		    			  			String attrVal = ae1.next().toString();
		    			  			if(attrVal.equalsIgnoreCase(secClassName))
		    			  				foundclass = true;
		    			  		}
		    			  	}
		    			  	else if(attr.getID().equalsIgnoreCase("lwsnLSRoleName"))
		    			  	{
		    			  		rolename = attr.get().toString();
		    			  	}
		  	  	}
		    	// Add the role only when the security class is in its list.
		    	if(foundclass)
		    	{
		    		// rolename is "" rather than null when the entry has no role attribute, so
		    		// such a role adds an empty name.
		    		if(!(rolename==null))
			    		vector.addElement(rolename);
		    	}
		    }
		    // Call to close down and free memory resources
		    Util.releaseRMSearchAbstracter(rmsa);
	  } catch (NamingException e) {
	   throw new LawsonSecurityException("security", LawsonSecurityException.LDAPEXCEPTION, new String[] { e.getMessage() });
	  }

	if (!(vector.equals(null)) && (vector.size() > 0))
	{
		return (Util.toStrArray(vector));
	}
	
	return (new String[0]);
}

	/**
	 * Lists the classes whose lwsnLSParentClsName equals this class's name exactly, one level
	 * under the profile's SecClass node. Returns their names, or an empty array when none match.
	 */
	@Override
public String[] getUsageBySecurityClasses(String secClassName, Profile currProf, PersistenceContext context) throws LocalizedException
{
   Vector  vector = new Vector(10);
	boolean hasentry = false;
	try {
			InitialDirContext ctx = (InitialDirContext) context.getSecurityConnection();
			String attrIDs[] = { "cn", "lwsnLSSecClassName", "lwsnLSParentClsName"};
			SearchControls ctls = new SearchControls();
			ctls.setReturningAttributes(attrIDs);
			ctls.setSearchScope(SearchControls.ONELEVEL_SCOPE);
		 
			String filter = "(&(lwsnLSParentClsName="+escapeFilterValue(secClassName)+")(cn=*))";

			// Use Pagination Search Abstracter
			RMSearchAbstracter rmsa = new RMSearchAbstracter(ctx, PAGESIZE);
			NamingEnumeration enm = rmsa.search("cn=SecClass,cn="+escapeDnValue(currProf.getId())+",cn=Profiles,"+"o=lwsnSecData"+","+_rootDN,filter, ctls);
	   
			while (enm.hasMore()) {
				SearchResult sr = (SearchResult)enm.next();
				Attributes answer = sr.getAttributes();
				String secclassname = "";
			    NamingEnumeration ae = answer.getAll();
		    	while (ae.hasMore())
		  	  	{
			    
		    		// Set once any matching entry has an attribute; this flag decides between
		    		// returning the list and returning the empty array.
		    		hasentry=true;
		    		
		    		javax.naming.directory.Attribute attr = (javax.naming.directory.Attribute)ae.next();
		    	  	if(attr.getID().equalsIgnoreCase("lwsnLSSecClassName"))
		    	  		secclassname = attr.get().toString();		  	  		
		    	}
		    	 // A child entry without lwsnLSSecClassName adds an empty string.
		    	 vector.addElement(secclassname);
		    	
			}
			// Call to close down and free memory resources
			Util.releaseRMSearchAbstracter(rmsa);
		} catch (NamingException e) {
		throw new LawsonSecurityException("security",
			 LawsonSecurityException.LDAPEXCEPTION,
			 new String[] { e.getMessage() });
		}
	
	if (hasentry)
	{
		return (Util.toStrArray(vector));
	}
	
	return (new String[0]);
}

	/**
	 * Drops every profile's cache at once; the per-profile caches are created again on next use.
	 */
	@Override
	public void clearCache() {
		if (_secClassCache!=null) {
			_secClassCache.clear();
		}
	}

	/**
	 * Escapes a value for use inside a DN with Rdn.escapeValue; null stays null. Example: a,b
	 * becomes a\,b.
	 */
	private static String escapeDnValue(String value) {
		return (value == null) ? null : Rdn.escapeValue(value);
	}

	/**
	 * Returns the cache for a profile, creating and registering an empty one on first use; it
	 * never returns null. The unlocked read serves the common case, and the locked second read
	 * makes sure only one cache is created per profile.
	 */
	private LS_Cache getCacheForProfile(String profileId) {
		LS_Cache tmp = null;

		tmp = (LS_Cache) _secClassCache.get(profileId);

		// Create the profile's cache on first use.
		if (tmp == null) {
			synchronized (_CacheLock) {
				tmp = (LS_Cache) _secClassCache.get(profileId);
				if (tmp == null) {
					tmp = new HashCache(79);
					_secClassCache.put(profileId, tmp);

				}
			}
		}
		return tmp;
	}

	/**
	 * This method will look at the child classes of a security class and
	 * delete the rules for the attribute that are marked as deleted there.
	 * 
	 * @param secClassName -
	 *            Name of the security class that is changing
	 * @param attrName -
	 *            name of the attribute in the security class
	 * @param prof -
	 *            Profile in use
	 * @param user -
	 *            User name in access
	 * @param context -
	 *            The persistence context.
	 * @throws LocalizedException
	 */
	private synchronized void deleteDanglingReferences(String secClassName, String attrName,
		Profile prof, String user,PersistenceContext context) throws LocalizedException
	{

		// The parent is read from the cache only, so it must have been loaded just before, as
		// deleteRule does. Each child whose copy of the attribute has the DELETED value type has
		// its rule deleted, and that deleteRule call can in turn reach that child's own children.
		String secClasses[] = null;
		SecurityClass secClass = null;
		LS_Cache profCache = getCacheForProfile(prof.getId());
		SecurityClass parentClass = (SecurityClass) profCache.get(secClassName);
		secClasses = parentClass.getChildClForSecClass();
		if (secClasses != null)
		{
			for (int i = 0; i < secClasses.length; i ++)
			{
				secClass = (SecurityClass) profCache.get(secClasses[i]);
				if (secClass == null)
					secClass = getSecurityClass(secClasses[i], prof, context);
					if (secClass.getAttribute(attrName) != null)
					{
						Attribute attr = secClass.getAttribute(attrName);
						// The value type is compared with the number Constants gives for DELETED.
						if (attr.getValueType() == Constants.getValTypeFromStr("DELETED"))	
							deleteRule(attrName, secClass.getName(), false, context);
					}
						
			}
		}
	}

	/**
	 * Fills a 19-slot rule record with the arguments exactly as given: slot 0 is the profile,
	 * nulls stay null, and no defaults are applied, unlike putAttributesinArray.
	 */
	private String[] setAttributeTableFlds(String attrRef, String count, String profId,
			String valueName, String valueType, String valueTxt, 
			String valueXmlTxt, String objDepend, String ctntDepend,
			String gFuncDepend, String oFuncDepend, String predictActions,
			String expireCrit, String optimizer,String desc,
			String modifiedBy, String modifiedOn,
			String createdBy, String createdOn)
		{
			String attRec[] = new String[19];

			attRec[1] = attrRef;
			attRec[13] = count;
			attRec[0] = profId;
			attRec[2] = valueName;
			attRec[3] = valueType;
			attRec[4] = valueTxt;
			attRec[5] = valueXmlTxt;
			attRec[6] = objDepend;
			attRec[7] = ctntDepend;
			attRec[8] = gFuncDepend;
			attRec[9] = oFuncDepend;
			attRec[10] = predictActions;
			attRec[11] = expireCrit;
			attRec[12] = optimizer;
			attRec[14] = desc;			
			attRec[15] = modifiedBy;
			attRec[16] = modifiedOn;
			attRec[17] = createdBy;
			attRec[18] = createdOn;
			
			return attRec;
		}

	/**
	 * Lists the securable objects or overrides that share one rule reference with the named
	 * attribute. With BLANK_USER and BLANK_ROLE it reads the class's own rule for the attribute
	 * and returns every rule record of the class with that reference. Otherwise it reads the user
	 * or role override and returns every override of that user and role with the same reference.
	 * Returns null when the starting record is missing.
	 */
	@Override
	public ArrayList getAttributesWithSameReferenceID( String secClassName, String attrName,String attrType,String userName,String roleName,PersistenceContext context)
	throws LocalizedException{
		String attrRef=null;
	    ArrayList arrList = new ArrayList();
		String profId = null;
	    profId = context.getProfile().getId();
		if ("BLANK_USER".equals(userName) &&
			 "BLANK_ROLE".equals(roleName))
		{
			
			String secClRuRec[] = getSecClassRuleRec(profId, secClassName, attrName, attrType,context);
						
			if (secClRuRec == null)
				return null;
	
			// Slot 3 of a securable object record is its rule id.
			attrRef = secClRuRec[3];
			
			ArrayList array = getSecClassRuleRecords(profId, getSecurityClass(secClassName, context.getProfile(), context),context);
									
		    if (!array.isEmpty())
		    {		    	
		    	String curSecObjRec[] = null;
		    	
		    	for (int i=0; i<array.size(); i++)
		    	{
		    		curSecObjRec = (String[])array.get(i);
		    		
		    		if (curSecObjRec != null)
		    		{
		    			if (curSecObjRec[3].equals(attrRef))
		    			{
		    				arrList.add(curSecObjRec);
		    			}
		    		}
		    	}	    		    	
		    }
		}
		else
		{
			String key[] = new String[5];
			key[0] = profId;
			key[1] = userName;
			key[2] = roleName;
			key[3] = secClassName;
			key[4] = attrName;
			
			String usrSecOvrRec[] = getOvrideRuleRec(context, key);
			
			if (usrSecOvrRec == null)
				return null;
	
			// Slot 5 of an override record is its rule id.
			attrRef = usrSecOvrRec[5];
			
			ArrayList array = getOvrideRuleRecAttrRef(context, key, attrRef);
			  
		    if (!array.isEmpty())
		    {		    	
		    	 String curSecObjRec[] = null;
		    	
		    	for (int i=0; i<array.size(); i++)
		    	{
		    		curSecObjRec = (String[])array.get(i);
		    		
		    		if (curSecObjRec != null)
		    		{
		    			if (curSecObjRec[5].equals(attrRef))
		    			{
		    				arrList.add(curSecObjRec);
		    			}
		    		}
		    	}	    		    	
		    }
		}
		
	    return arrList;  
	    
	}

	/**
	 * Writes back a rule captured before a failed change. If the entry still exists, a snapshot
	 * count of 1 together with a current count of 1 means the entry was just created, so it is
	 * removed; otherwise every field is replaced with the snapshot value. If the entry is gone, it
	 * is recreated from the snapshot. Example: a release that removed a rule with count 1 is
	 * undone by recreating it with count 1.
	 */
	private void rollBackRuleRef(String[] snapShot, PersistenceContext context) throws LocalizedException {
		if (snapShot != null) {
			String attrRef = snapShot[1];
			String valueName = snapShot[2];
			String valueType = snapShot[3];
			String text = snapShot[4];
			String xmlText = snapShot[5];
			String objDepend = snapShot[6];
			String ctntDepend = snapShot[7];
			String gfuncDepend = snapShot[8];
			String ofuncDepend = snapShot[9];
			String predictions = snapShot[10];
			String expireCrit = snapShot[11];
			String optimizer = snapShot[12];
			String count = snapShot[13];
			String description = snapShot[14];
			String modifiedBy = snapShot[15];
			String modifiedOn = snapShot[16];
			String createdBy = snapShot[17];
			String createdOn = snapShot[18];
			String profId = context.getProfile().getId();
			String[] curRule = getRecForAttrRef(profId, attrRef, context);
			if (curRule != null) {
				try {
					InitialDirContext ctx = (InitialDirContext)context.getSecurityConnection();
					// A count of exactly "1" that the entry still holds removes the entry
					// outright; any other value, including null, restores its attributes instead.
					if ("1".equals(count) && "1".equals(curRule[13]))
						unbind("cn=" + attrRef + ",cn=Rules,cn=" + profId + ",cn=Profiles,o=lwsnSecData," + _rootDN, ctx);
					else {
						// Operation code 2 is DirContext.REPLACE_ATTRIBUTE, so each stored value
						// is replaced by the snapshot value.
						ModificationItem[] mods = {
							new ModificationItem(2, new BasicAttribute("description", description)),
							new ModificationItem(2, new BasicAttribute("lwsnLSCtntDepend", ctntDepend)),
							new ModificationItem(2, new BasicAttribute("lwsnLSExpireCrit", expireCrit)),
							new ModificationItem(2, new BasicAttribute("lwsnLSGFuncDepend", gfuncDepend)),
							new ModificationItem(2, new BasicAttribute("lwsnLSModifiedBy", modifiedBy)),
							new ModificationItem(2, new BasicAttribute("lwsnLSModifiedOn", modifiedOn)),
							new ModificationItem(2, new BasicAttribute("lwsnLSObjDepend", objDepend)),
							new ModificationItem(2, new BasicAttribute("lwsnLSOFuncDepend", ofuncDepend)),
							new ModificationItem(2, new BasicAttribute("lwsnLSOptimizer", optimizer)),
							new ModificationItem(2, new BasicAttribute("lwsnLSPredections", predictions)),
							new ModificationItem(2, new BasicAttribute("lwsnLSRuleText", text)),
							new ModificationItem(2, new BasicAttribute("lwsnLSRuleType", valueType)),
							new ModificationItem(2, new BasicAttribute("lwsnLSValueName", valueName)),
							new ModificationItem(2, new BasicAttribute("lwsnLSXMLText", xmlText)),
							new ModificationItem(2, new BasicAttribute("lwsnlsrulecount", count))
						};
						ctx.modifyAttributes("cn=" + attrRef + ",cn=Rules,cn=" + profId + ",cn=Profiles,o=lwsnSecData," + _rootDN, mods);
					}
				} catch (Exception e) {
					throw new LawsonSecurityException(
							"security",
							LawsonSecurityException.LDAPEXCEPTION,
							new String[] { e.getMessage()
								});
				}
			} else {
				// The entry was removed, so it is created again under the same reference.
				try {
					InitialDirContext ctx = (InitialDirContext)context.getSecurityConnection();
					Attributes myAttrs = new BasicAttributes(true);
					myAttrs.put("cn", attrRef);
					myAttrs.put("lwsnLSRuleId", attrRef);
					if (description != null)
						myAttrs.put("description", description);
					myAttrs.put("lwsnLSCreatedBy", createdBy);
					myAttrs.put("lwsnLSCreatedOn", createdOn);
					if (ctntDepend != null)
						myAttrs.put("lwsnLSCtntDepend", ctntDepend);
					if (expireCrit != null)
						myAttrs.put("lwsnLSExpireCrit", expireCrit);
					if (gfuncDepend != null)
						myAttrs.put("lwsnLSGFuncDepend", gfuncDepend);
					if (modifiedBy != null)
						myAttrs.put("lwsnLSModifiedBy", modifiedBy);
					if (modifiedOn != null)
						myAttrs.put("lwsnLSModifiedOn", modifiedOn);
					myAttrs.put("lwsnLSObjDepend", objDepend);
					myAttrs.put("lwsnLSOFuncDepend", ofuncDepend);
					myAttrs.put("lwsnLSOptimizer", optimizer);
					myAttrs.put("lwsnLSPredections", predictions);
					myAttrs.put("lwsnLSRuleCount", count);
					myAttrs.put("lwsnLSRuleText", text);
					myAttrs.put("lwsnLSRuleType", valueType);
					myAttrs.put("lwsnLSValueName", valueName);
					myAttrs.put("lwsnLSXMLText", xmlText);
					javax.naming.directory.Attribute objclass = new BasicAttribute("objectclass");
					objclass.add("lwsnLSRule");
					myAttrs.put(objclass);
					ctx.createSubcontext("cn=" + attrRef + ",cn=Rules,cn=" + profId + ",cn=Profiles,o=lwsnSecData," + _rootDN, myAttrs);
				} catch (NamingException e) {
					throw new LawsonSecurityException(
							LawsonSecurityException.LDAPEXCEPTION,
							new String[] { e.getMessage()
								});
				}
			}
		}
	}

	/**
	 * Reads the class entry's modified time as a double; an entry without the attribute gives 0.
	 * Example: a stored 12345 returns 12345.0. A value that is not a number throws
	 * NumberFormatException, which is not wrapped.
	 */
	@Override
	public double readModifiedOn(PersistenceContext context, String profId, String secClassName) throws LocalizedException {
		String mon = "";
		try {
			InitialDirContext ctx = (InitialDirContext)context.getSecurityConnection();
			String[] attrIDs = {
				"lwsnLSModifiedOn"
			};
			Attributes answer = ctx.getAttributes("cn=" + secClassName + ",cn=SecClass" + ",cn=" + profId + ",cn=Profiles,o=lwsnSecData," + _rootDN, attrIDs);
			javax.naming.directory.Attribute attr = answer.get("lwsnLSModifiedOn");
			if (attr != null)
				mon = attr.get().toString();
			else
				mon = "0";
		} catch (NamingException e) {
			throw new LawsonSecurityException("security", LawsonSecurityException.LDAPEXCEPTION, new String[] { e.getMessage() });
		}
		return Double.parseDouble(mon);
	}

	/**
	 * Used by modifyRule when the change applies to every object sharing the rule. If the object
	 * has a rule and a different reference is given, the old reference is released, the new one
	 * counted and the object re-pointed; the same reference changes nothing. With no reference,
	 * the current rule is edited in place. An object not yet in the class is added through
	 * addRule.
	 */
	private String applyRuleOnAllObjects(Attribute tmpAttr, String secClName, String attrName, String attrRef, String objName, String attrType, String fqName, String valueName, int valueType, String valueTxt, String valueXmlTxt, String objDepend, String ctntDepend, String gFuncDepend, String oFuncDepend, String predictActions, String expireCrit, String optimizer, String desc, Profile currProf, String modifiedOn, PersistenceContext context) throws LocalizedException {
		InitialDirContext ctx = (InitialDirContext)context.getSecurityConnection();
		String profId = currProf.getId();
		String systemUser = context.getSystemUser();
		if (tmpAttr != null) {
			if (attrRef != null) {
				if (!attrRef.equals(tmpAttr.getAttrRef())) {
					deleteRecByAttrRef(profId, tmpAttr.getAttrRef(), false, context);
					modRecForAttrRef(profId, attrRef, systemUser, modifiedOn, false, context);
					try {
						// Operation code 2 is DirContext.REPLACE_ATTRIBUTE; the rule DN, rule id,
						// object name and path are replaced.
						ModificationItem[] mods = { new ModificationItem(2, new BasicAttribute("lwsnLSRuleDn", "cn=" + attrRef + ",cn=Rules,cn=" + context.getProfile().getId() + ",cn=Profiles,o=lwsnSecData," + _rootDN)), new ModificationItem(2, new BasicAttribute("lwsnLSRuleId", attrRef)), new ModificationItem(2, new BasicAttribute("lwsnLSSecObjName", objName)), new ModificationItem(2, new BasicAttribute("lwsnLSFqName", fqName)) };

						ctx.modifyAttributes("cn=" + attrName + ",cn=SecurableObjects,cn=" + secClName + ",cn=SecClass,cn=" + context.getProfile().getId() + ",cn=Profiles,o=lwsnSecData," + _rootDN, mods);
					} catch (NamingException e) {
						throw new LawsonSecurityException(LawsonSecurityException.LDAPEXCEPTION, new String[] { e.getMessage() });
					}
				}
			} else {
				attrRef = tmpAttr.getAttrRef();
				modRecForAttrRef(profId, tmpAttr.getAttrRef(), valueName, Constants.getValTypeStr(valueType), valueTxt, valueXmlTxt, objDepend, ctntDepend, gFuncDepend, oFuncDepend, predictActions, expireCrit, optimizer, desc, systemUser, modifiedOn, context, attrName);
			}
		} else
			attrRef = this.addRule(attrRef, secClName, attrName, objName, attrType, fqName, valueName, valueType, valueTxt, valueXmlTxt, objDepend, ctntDepend, gFuncDepend, oFuncDepend, predictActions, expireCrit, optimizer, desc, currProf, context);
		return attrRef;
	}

	/**
	 * Moves one object to a rule of its own without touching the rule that other objects share.
	 * The object's current reference is released first. Then a given reference is counted, or a
	 * reused ALL_ACCESS or NO_ACCESS rule of the class is counted, or a new rule is created. The
	 * object entry is re-pointed and the change audited, and an object not yet in the class is
	 * added through addRule.
	 */
	private String applyRuleOnSelectedObjects(Attribute tmpAttr, String secClName, String attrName, String attrRef, String objName, String attrType, String fqName, String valueName, int valueType, String valueTxt, String valueXmlTxt, String objDepend, String ctntDepend, String gFuncDepend, String oFuncDepend, String predictActions, String expireCrit, String optimizer, String desc, SecurityClass secClass, Profile currProf, String modifiedOn, PersistenceContext context) throws LocalizedException {
		InitialDirContext ctx = (InitialDirContext)context.getSecurityConnection();
		String systemUser = context.getSystemUser();
		String profId = currProf.getId();
		if (tmpAttr != null) {
			deleteRecByAttrRef(currProf.getId(), tmpAttr.getAttrRef(), false, context);
			if (attrRef == null) {
				String valTypeStr = Constants.getValTypeStr(valueType);
				if ((valTypeStr.equals("ALL_ACCESS")) || (valTypeStr.equals("NO_ACCESS"))) {
					Collection attrColl = secClass.getRulesForClass();
					if (!attrColl.isEmpty()) {
						Iterator iter = attrColl.iterator();
						while (iter.hasNext()) {
							Attribute attr = (Attribute)iter.next();
							if (Constants.getValTypeStr(attr.getValueType()).equals(valTypeStr)) {
								attrRef = attr.getAttrRef();
								break;
							}
						}
					}
				}
				if (attrRef == null) {
					attrRef = Rule.newUIDForRef();
					String count = "1";
					String[] attRec = putAttributesinArray(attrRef, count, profId, valueName, Constants.getValTypeStr(valueType), valueTxt, valueXmlTxt, objDepend, ctntDepend, gFuncDepend, oFuncDepend, predictActions, expireCrit, optimizer, desc, "", "", systemUser, modifiedOn);
					addRecForAttrRef(attRec, context);
				} else
					modRecForAttrRef(currProf.getId(), attrRef, systemUser, modifiedOn, false, context);
			} else
				modRecForAttrRef(currProf.getId(), attrRef, systemUser, modifiedOn, false, context);
			try {
				ModificationItem[] mods = { new ModificationItem(2, new BasicAttribute("lwsnLSRuleDn", "cn=" + attrRef + ",cn=Rules,cn=" + context.getProfile().getId() + ",cn=Profiles,o=lwsnSecData," + _rootDN)), new ModificationItem(2, new BasicAttribute("lwsnLSRuleId", attrRef)), new ModificationItem(2, new BasicAttribute("lwsnLSSecObjName", objName)), new ModificationItem(2, new BasicAttribute("lwsnLSFqName", fqName)) };

				ctx.modifyAttributes("cn=" + attrName + ",cn=SecurableObjects,cn=" + secClName + ",cn=SecClass,cn=" + context.getProfile().getId() + ",cn=Profiles,o=lwsnSecData," + _rootDN, mods);
				if (PersistenceMgr.getAuditLogger() != null) {
					if (PersistenceMgr.getAuditLogger().isAuditChg()) {
						String createdBy = context.getUser();
						String createdOn = context.formatDate(new Date());
						String[] afterRec = { attrRef, secClName, context.getProfile().getId(), objName, attrType, fqName };
						String[] valueList = { "Rule_Reference", "Security_Class_Name", "Profile_Id", "Object_Name", "Object_Type", "Object_Path" };

						PersistenceMgr.getAuditLogger().auditWrite("UPDATE_RULE", createdBy, "SECURABLE_OBJECTS", context.getSecurityRepositoryName(), valueList, null, afterRec, createdOn, secClName, attrName, 0);
					}
				}
			} catch (NamingException e) {
				throw new LawsonSecurityException(LawsonSecurityException.LDAPEXCEPTION, new String[] { e.getMessage() });
			}
		} else
			attrRef = this.addRule(attrRef, secClName, attrName, objName, attrType, fqName, valueName, valueType, valueTxt, valueXmlTxt, objDepend, ctntDepend, gFuncDepend, oFuncDepend, predictActions, expireCrit, optimizer, desc, currProf, context);
		return attrRef;
	}

	/**
	 * Returns the rule id of a rule with the given type name anywhere under the profile's Rules
	 * node, the last one read when several match, or null when none does.
	 */
	private String getAttrRef(String profId, String attrRefType, PersistenceContext context) throws LocalizedException {
		NamingEnumeration enm;
		SearchResult sr;
		String attrRef = null;
		try {
			InitialDirContext ctx = (InitialDirContext)context.getSecurityConnection();
			String[] attrIDs = {
				"lwsnLSRuleId"
			};
			SearchControls ctls = new SearchControls();
			ctls.setReturningAttributes(attrIDs);
			// Scope 2 is SearchControls.SUBTREE_SCOPE.
			ctls.setSearchScope(2);
			String filter = "lwsnLSRuleType=" + attrRefType;
			RMSearchAbstracter rmsa = new RMSearchAbstracter(ctx, PAGESIZE);
			for (enm = rmsa.search("cn=Rules,cn=" + profId + ",cn=Profiles,o=lwsnSecData," + _rootDN, filter, ctls); enm.hasMore(); ) {
				sr = (SearchResult)enm.next();
				Attributes answer = sr.getAttributes();
				NamingEnumeration ae = answer.getAll();
				while (ae.hasMore()) {
					javax.naming.directory.Attribute attr = (javax.naming.directory.Attribute)ae.next();
					if (attr.getID().equalsIgnoreCase("lwsnLSRuleId")) {
						attrRef = attr.get().toString();
						break;
					}
				}
			}
			Util.releaseRMSearchAbstracter(rmsa);
			return attrRef;
		} catch (NamingException e) {
			throw new LawsonSecurityException("security", LawsonSecurityException.LDAPEXCEPTION, new String[] { e.getMessage() });
		}
	}
	/**
	 * The class name that the listing methods hide and that updateSecurityClass handles specially.
	 */
	static final String DEFAULT_SEC_CLASS_NAME = "DEFAULT_WORLD";
}
