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

// LDAP-backed security class manager: lookup of security classes, their rules and role overrides.
public class SecurityClassMgrLdap extends SecurityClassMgrAbstract implements SecurityClassMgr {

	private static String _rootDN = null;
	private static SecurityClassMgrLdap s_instance = null;
	private static int PAGESIZE;
    public static final String WhatStr =
    		"@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/author/mgr/Attic/SecurityClassMgrLdap.java,v 1.8.6.1.2.8 2009/04/20 07:27:12 jdoe Exp $";

	private static Boolean _CacheLock;
	private static ThreadLocal _perThreadInstance;
	
	private static LSFConfiguration _config;

	/**
	 * Returns the one shared manager. Only the config of the very first call builds it; later
	 * configs are ignored. A thread takes the class lock only on its first call, which it marks in
	 * its ThreadLocal entry, and after that reads s_instance without locking.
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

		return s_instance;
				

	}

	private SecurityClassMgrLdap(LSFConfiguration config) {
		
		_config = config;
		// The finally block runs even after the catch returns, so a failed property lookup and a
		// missing ROOTDN both end with the default root DN. _rootDN and _config are static, so
		// this constructor sets class-wide state.
		try {
			_rootDN = (String) config.getProperty("ROOTDN");
		} catch (GeneralLawsonSecurityException e) {
			return;
		} finally { // make one last attempt
			if (_rootDN == null)
				_rootDN = "o=lwsnRMMetaRoot";
		}
					
	}

	@Override
	public void initSecurityClassWithRules(SecurityClass securityClass,
																				 String profileId,
																				 PersistenceContext context) throws LocalizedException {
		String[] curSecObjRec = null;
		Profile myProfile = null;
		Rule rule;
		SecurityClassModel secClassModel = (SecurityClassModel)securityClass;
		 			
		ArrayList recList = getSecClassRuleRecords(profileId, securityClass, context);
		if (!recList.isEmpty() ) {
			for (int i = 0; i < recList.size(); i++) {
				
				curSecObjRec = (String[]) recList.get(i);
				if (curSecObjRec != null){
					myProfile = context.getProfile();
					Attribute attribute = null;
					rule = myProfile.getRuleObject(curSecObjRec[3]);
					// When the rule is missing from the cached profile, the profile is reloaded
					// once and stored in the context, so later records use the reloaded copy. If
					// the rule is still missing, this attribute is skipped rather than failing the
					// whole class.
					if ( rule ==null) { 
						// not found in profile; reload the profile and try a 2nd time
						myProfile = MgrFactory.getProfileMgr(LawsonSecurity.getConfig()).getProfileById(myProfile.getId(),
																																		context);
						
						if (myProfile !=null) {
							context.setProfile(myProfile);
							rule = myProfile.getRuleObject(curSecObjRec[3]);
						}
						if (rule == null) {
							continue ;
						}
					} 

					attribute = new Attribute(curSecObjRec[2], curSecObjRec[4], curSecObjRec[5], curSecObjRec[6],rule);
					
					initAttrObject(attribute);
					
					// The attribute is registered under both its own name and its securable object
					// name, so it can be found by either one.
					secClassModel.setProperty(curSecObjRec[2], attribute);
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
		return getSecClassRuleRecords(profileId, secClass.getName(), context);																						
	}
	
	/**
	* Gets the rule records of the securable objects of a security class.
	*/
	private ArrayList getSecClassRuleRecords(String profileId, String secClassName, PersistenceContext context ) throws LocalizedException {
		InitialDirContext ctx = (InitialDirContext) context.getSecurityConnection();
		String[] objectClsRec = null;
		NamingEnumeration enm= null;

		ArrayList recs=new ArrayList();
		try {			
			String[] attrIDs = {"cn", "lwsnLSRuleDn", "lwsnLSRuleId", "lwsnLSSecObjName", "lwsnLSFqName", "lwsnLSObjType", "lwsnLSSuname" };
			SearchControls ctls = new SearchControls();
			ctls.setReturningAttributes(attrIDs);
			ctls.setSearchScope(SearchControls.ONELEVEL_SCOPE);
			// Entries whose rule id is "override" are excluded, so role override rows are never
			// loaded as plain rules.
			String filter = "(&(cn=*) (!(lwsnLSRuleId=override)))";
    RMSearchAbstracter rmsa= new RMSearchAbstracter(ctx, PAGESIZE);
			 // ONELEVEL scope returns only the direct children. For profile P1 and class HR the
			 // base is "cn=SecurableObjects,cn=HR,cn=SecClass, cn=P1,cn=Profiles,o=lwsnSecData,"
			 // followed by the root DN.
			 enm = rmsa.search("cn=SecurableObjects,cn="+secClassName+",cn=SecClass, cn="+profileId+",cn=Profiles,"+"o=lwsnSecData"+","  + _rootDN, filter, ctls); 

			while(enm.hasMore()){ //  get all attributes of the entries one at a time.
				SearchResult sr = (SearchResult)enm.next();
				Attributes answer = sr.getAttributes();
				// Defaults are empty strings, so a missing attribute yields "" and not null in the
				// record.
				String attrName = "";
				String secclassname ="";
				String attrRef      ="";
				String secObjName   ="";
				String fqName       ="";
				String objType      ="";
				
				NamingEnumeration ae = answer.getAll();
				while(ae.hasMore()){  // loop over attributes and store for later use.
					javax.naming.directory.Attribute attr = (javax.naming.directory.Attribute)ae.next();
					// LDAP attribute names are case-insensitive, hence equalsIgnoreCase. Only the
					// first value of each attribute is taken.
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
				// Record layout by index: 0 profile, 2 cn, 3 rule id, 4 securable object name, 5
				// object type, 6 fully qualified name. Index 1 is always empty here.
				objectClsRec = new String[7];
				objectClsRec[0]=profileId;
				objectClsRec[1]=secclassname; // we probably don't need this.
				objectClsRec[2]=attrName;
				objectClsRec[3]=attrRef;
				objectClsRec[4]=secObjName;
				objectClsRec[5]=objType;
				objectClsRec[6]=fqName;
				recs.add(objectClsRec);
				objectClsRec=null;
			}
			Util.releaseRMSearchAbstracter(  rmsa);

			return recs;
		} catch(NamingException e){
			throw new LawsonSecurityException("security", LawsonSecurityException.LDAPEXCEPTION, new String[] {e.getMessage()});
		}       
	}	
	
	
	protected void initAttrObject( Attribute attr ) throws LocalizedException {
		if (attr != null && attr.getAttrType().equals( "ATT")){
			attr.setFlag(1);
		}
	}	
	
	@Override
	public boolean isSecurityClassAttrExists(String soName, String secClassName, 
		String profileId, PersistenceContext context ) throws LocalizedException {
			
		// Null names return false without a directory search.
		if (soName == null || secClassName == null)
				return false;
				
		boolean result = false;	
		ArrayList recList = getSecClassRuleRecords(profileId, secClassName, context);
		for (int i = 0; i < recList.size(); i++) {
			String[] curSecObjRec  = (String[]) recList.get(i);
			// Matching is against the cn at index 2 and is case-sensitive.
			if (soName.equals(curSecObjRec[2])) { // attribute name
				result=true;
				break;
      }
		}
		return result;
	}
		

	@Override
	public boolean isSecurityClassExists(String secClassName, String profileId, PersistenceContext context) throws LocalizedException {

		if ( secClassName == null) return false;

		// A blank name makes getSecClassRec return null, which gives false here.
		String[] records = getSecClassRec( profileId, secClassName, context );
	   if (records == null || records.length == 0)
		        return false;
		 else
			 return true;
	}
	
	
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
		SecurityClassModel securityClass = null;
		double time = 0 ;
		LS_Cache profileCache = null;

                if( !fShallow){
			profileCache = getCacheForProfile( profile.getId());
			securityClass = (SecurityClassModel)profileCache.get( secClassName);

			if( securityClass!=null && securityClass.isStale( context) ) {
				profileCache.clear( secClassName);
				securityClass = null;
			}
		}
		if( securityClass==null) {
			if (secClassName == null){
				return null;
			}

			String[] rec = getSecClassRec( profile.getId(), secClassName, context );
			if (rec == null) {
			   return null;
			}

			// Record order is name, description, parent name, modified-on, modified-by,
			// created-by. Index 0 holds the profile id.
			securityClass= new
				SecurityClassModel(profile.getId(),rec[1],rec[2],rec[3],rec[4],rec[5],rec[6]);
			if( !fShallow){
		
				initSecurityClassWithRules(securityClass, profile.getId(), context);
				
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
				securityClass.setStalenessFlag(false);
				
				// The class is cached only after its rules, parent chain, roles and children are
				// set, so the cache never holds a half-built entry.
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
		// Each name found is loaded fully through the cached getSecurityClass. A slot stays null
		// when that call returns null. DEFAULT_WORLD is never listed.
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
			// The profile is fetched once by id and shared by all of the class loads.
			Profile tmpProfile = MgrFactory.getProfileMgr(LawsonSecurity.getConfig()).getProfileById( profileId, context);
			for (int i=0;i < lst1.size(); i++) {
				if (lst1.get(i) != null) {
					String tmp = (String)lst1.get(i);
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
			// This is a two-step lookup. First the rule DN is read from the attribute entry, where
			// the last match wins. Then that DN is searched for the rule fields.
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
					ruleRef = answer.get("lwsnLSRuleDn").get().toString(); 
		      
				}
				Util.releaseRMSearchAbstracter( rmsa );
		 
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
				// ruleRec positions follow initATTAttr. Null IDs are skipped and attributes that
				// are missing stay null. Values are cast to String and trimmed. If several rows
				// match, later rows overwrite earlier ones.
				while(enm.hasMore()){ //  get all attributes of ONE ROW RECORD   	       
					answer = ((SearchResult)enm.next()).getAttributes();
		            
					for( int i = 0; i < attrIDs.length; i++ ){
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
		 * The ruleRec array from getRuleReferenceForSecObject uses these same positions, so moving
		 * an entry moves the field in that array. A new array is built on each call.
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
		
		// Same listing as getSecurityClassForProfile, but with SUBTREE scope, so it also includes
		// the base entry and deeper entries. It returns only names and loads no classes.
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

	private String[] getSecClassRec(String profileId, String secClassName, PersistenceContext context) throws LocalizedException {

		NamingEnumeration enm=null;
		// A single array is filled for each match, so when several entries match, the last one
		// wins. The method returns null for a blank name or when nothing matches. A null name
		// throws at the trim, so callers check for null first.
		String[] objectclsrec=new String[7];
		boolean foundentry = false;

		if (secClassName.trim().length() <= 0 )
			return null;

		InitialDirContext ctx = (InitialDirContext) context.getSecurityConnection();
		try {
			String[] attrIDs = {"cn", "lwsnLSSecClassName","description","lwsnLSParentClsName","lwsnLSModifiedBy","lwsnLSModifiedOn","lwsnLSCreatedBy" };
			SearchControls ctls = new SearchControls();
			ctls.setReturningAttributes(attrIDs);
			ctls.setSearchScope(SearchControls.ONELEVEL_SCOPE);
			// The name is escaped so that filter characters match literally rather than acting as
			// wildcard or grouping. For example, "A*B" is sent as "A\2aB".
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
				objectclsrec[0]=profileId;
				objectclsrec[1]=secclassname;
				objectclsrec[2]=desc;
				objectclsrec[3]=parentname;
				// The stored order (modified-on before modified-by) differs from the order of
				// attrIDs. Record readers index by this order.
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
	private static String escapeFilterValue(String value) {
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
		SecurityClassModel shell = null; // shell to be used for overlay filtering
		if (userId == null ) userId = "BLANK_USER";
		
		//recurse until we reach the top
		if ( parentRoleName!= null) {
			ProfileRole parentProfileRole = MgrFactory.getProfileRoleMgr(LawsonSecurity.getConfig()).getProfileRole(parentRoleName,profile, context);
			secClass = (SecurityClassModel)applyRoleOverrides("BLANK_USER",
				                                                  parentProfileRole.getRoleName(),
																	parentProfileRole.getParentRoleName(),
																	 secClass, 
																	profile, context);
		}
		
		ArrayList recSet = null;
		if (secClass != null)
			recSet = getOverrideRecSet("BLANK_USER", profileRoleName,
																			secClass.getName(), profile.getId(), context); // don't use userId
		
		if ((recSet != null) && (!recSet.isEmpty() )) {
	    
			// The shell copies the header fields of the class it wraps and keeps it as its parent,
			// so lookups can fall back to the unmodified class.
			shell = new SecurityClassModel(secClass.getName());
			shell.setAsRoleShell();
			shell.setRoleNameForRoleShell(profileRoleName );
		
			shell.setParent(secClass);
			shell.setDesc(secClass.getDesc());
			shell.setParentName(secClass.getName());
			// The numeric timestamp is turned into text with Double.toString, which switches to
			// exponent form from 10^7 up: 12345678 becomes "1.2345678E7".
			shell.setModifiedOn(new Double(secClass.getModifiedOn()).toString()); // Double to String
			shell.setModifiedBy(secClass.getModifiedBy());
			shell.setCreatedOn(new Double(secClass.getCreatedOn()).toString()); // Double to String
			shell.setProfId(secClass.getProfId());
				
			loadOverrides(recSet, shell, profile, context);
			return shell;
		} 
		return secClass;
	}

}
