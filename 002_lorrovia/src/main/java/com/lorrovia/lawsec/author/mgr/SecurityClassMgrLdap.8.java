package com.lorrovia.lawsec.author.mgr;

import com.lorrovia.lawrm.util.RMSearchAbstracter;
import com.lorrovia.lawsec.author.Constants;
import com.lorrovia.lawsec.author.runtime.LawsonSecurityException;
import com.lorrovia.lawsec.cache.HashCache;
import com.lorrovia.lawsec.cache.LS_Cache;
import com.lorrovia.lawsec.util.LocalizedException;
import com.lorrovia.lawsec.util.Util;

import java.util.ArrayList;
import java.util.Date;
import java.util.Vector;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attributes;
import javax.naming.directory.InitialDirContext;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;
import javax.naming.ldap.Rdn;

/**
 * Security class manager backed by LDAP. Every entry it reads or writes sits under
 * "cn=Profiles,o=lwsnSecData," plus _rootDN. Security classes are cached per profile in
 * _secClassCache.
 */
public class SecurityClassMgrLdap extends SecurityClassMgrAbstract implements SecurityClassMgr
{
	private static Boolean 							_CacheLock;

	private static String 							_rootDN = null;
	/**
	 * Outer cache keyed by profile id. Each value is a HashCache of that profile's SecurityClass
	 * objects keyed by class name.
	 */
	private static LS_Cache							_secClassCache = new HashCache();
	/**
	 * These snapshots are only read by the rollback in deleteOverriddenRules after a
	 * NamingException.
	 */
	private String 									_ruleRefSnapShot[] = null;
	private String									_ruleRefSnapShotForDel[] = null;
	// Page size for the paged LDAP searches.
	private static int PAGESIZE;
	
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
		String			count = null;
				
		// Both name checks throw NO_ATTR_NAME. The message argument shows which value was empty.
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
		// Five-slot key layout: profile id, user (or BLANK_USER), role, class, attribute.
		// deleteOverriddenRules and getAttributesWithSameReferenceID read keys in this same order.
		key[0] = currProf.getId();
		key[1] = id;
		key[2] = roleName;
		key[3] = shellClass.getName();
		key[4] = attrName;
		
		Attribute attr = shellClass.getAttribute(attrName);
		
		// Used for audit.
		String curRec[] = new String[11];
		// This refers to the same array as curRec, not a copy, so filling curRec below also fills
		// beforeRec.
		String beforeRec[] = curRec;

		String systemUserName = context.getSystemUser();
		// The date is captured once, so the reference record, the override record and the audit
		// entry all carry the same timestamp.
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
					// First rule for this object: a fresh reference is created and its count
					// starts at "1".
					attrRef = Rule.newUIDForRef();
					count = "1";
					// The last four arguments are modifiedBy, modifiedOn, createdBy and createdOn.
					// A new record has blank modified fields and is marked as created by the
					// system user at this date.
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
					// This uses the reference already on the attribute, not the attrRef argument.
					// Whatever it returns becomes the value this method returns.
					attrRef = modRecForAttrRef(	currProf.getId(), attr.getAttrRef(),
												valueName,
												Constants.getValTypeStr(valueType), valueTxt, valueXmlTxt,
												objDepend, ctntDepend, gFuncDepend, oFuncDepend, predictActions,
												expireCrit, optimizer, desc,
												systemUserName, date, context, attrName);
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
			else
			{
				// Only the reference record changes here. curRec is left with all null slots, and
				// those nulls are what the audit writes.
				attrRef = modRecForAttrRef(	currProf.getId(), attr.getAttrRef(),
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
				// A reference was given, so it is kept as is. Only its modified fields are updated
				// through the flag-taking overload.
				modRecForAttrRef(currProf.getId(), attrRef, systemUserName, date, true, context);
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
		
		// The audit is written only when a logger exists and change auditing is on.
		if(PersistenceMgr.getAuditLogger()!=null&& PersistenceMgr.getAuditLogger().isAuditChg())
		{
			// These names line up index for index with the curRec slots set above.
			String[] valueList = {"profileId", "user", "roleName", "shellClassName", "attrName", "attrRef", "objName", "attrType", "fqName", "systemUserName", "date"};
			PersistenceMgr.getAuditLogger().auditWrite("UPDATE_OVERRIDE", context.getUser(),
					"OVERRIDE", context.getSecurityRepositoryName(), valueList, beforeRec, curRec, date, id, roleName, 0);
			
		}
		// The role override and the user overrides must share this reference. Callers pass it back
		// in as attrRef for the user overrides.
		return attrRef;
	}
	
	/**
	 * Removes every override entry for the role and user in key, and for attribute key[4] unless
	 * it is empty. For each match, the rule record is deleted by its rule id, then the entry is
	 * unbound, then its override node is removed.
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
		    // An empty attrName drops the object-name term. Every override of that role and user
		    // in the class then matches.
		    if(!attrName.equalsIgnoreCase(""))
		    	filter = "(&(lwsnLSRoleName="+escapeFilterValue(roleName)+")(lwsnLSUserId="+escapeFilterValue(userId)+")(lwsnLSSecObjName="+escapeFilterValue(attrName)+"))";
		    else filter = "(&(lwsnLSRoleName="+escapeFilterValue(roleName)+")(lwsnLSUserId="+escapeFilterValue(userId)+"))";
		    // Use Pagination Search Abstracter
		    RMSearchAbstracter rmsa = new RMSearchAbstracter(ctx, PAGESIZE);
		    // Each value is escaped with escapeDnValue. _rootDN is appended as is.
		    NamingEnumeration enm = rmsa.search(new StringBuilder().append("cn=SecurableObjects,cn=").append(escapeDnValue(secClassName)).append(",cn=SecClass,cn=").append(escapeDnValue(profId)).append(",cn=Profiles,").append("o=lwsnSecData").append(",").append(_rootDN).toString(), filter, ctls);
		    while (enm.hasMore())
		    {
		    	SearchResult sr = (SearchResult)enm.next();
		    	objclsrec = new String[13];
		    	Attributes answer = sr.getAttributes();
		    	// Attributes missing from an entry stay "" rather than null in the audit record.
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
		    	
		    	// The slot order must match the valueList names used for the delete audit.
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
				// The rule record is removed before its directory entry is unbound, and the
				// override node is removed last.
				deleteRecByAttrRef(profId, attrRuleId, false, context);
	            // Entry DN shape: cn=<entry
	            // cn>,cn=<suname>,cn=SecurableObjects,cn=<class>,cn=SecClass,cn=<profile>,...
	            unbind(new StringBuilder().append("cn=").append(escapeDnValue(attrCn)).append(",cn=").append(escapeDnValue(attrSuname)).append(",cn=SecurableObjects,cn=").append(escapeDnValue(secClassName)).append(",cn=SecClass,cn=").append(escapeDnValue(profId))
	            .append(",cn=Profiles,").append("o=lwsnSecData").append(",").append(_rootDN).toString(),ctx);
				deleteOverrideNode(context, profId, secClassName, attrSuname);
		    }
		    // Call to close down and free memory resources
            Util.releaseRMSearchAbstracter(rmsa);

		  } catch (NamingException e) {
			  // Only naming errors restore the rule-reference snapshots. Any other exception is
			  // wrapped without a rollback.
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
		  // objclsrec is replaced for each match, so only the last deleted entry is audited. When
		  // nothing matched it stays null and no audit is written.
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
	  Vector  vector = new Vector(10);
	  boolean foundclass = false;
	  try {
		    InitialDirContext ctx = (InitialDirContext) context.getSecurityConnection();
		    String attrIDs[] = { "cn", "lwsnLSRoleName", "lwsnLSList"};
		    SearchControls ctls = new SearchControls();
		    ctls.setReturningAttributes(attrIDs);
		    ctls.setSearchScope(SearchControls.ONELEVEL_SCOPE);
		    
		    // Every role assignment is fetched. The class match is done here because lwsnLSList
		    // holds many values, each compared without regard to case.
		    String filter = "(&(lwsnLSRoleName=*)(cn=*))";
		    
		    // Use Pagination Search Abstracter
		    RMSearchAbstracter rmsa = new RMSearchAbstracter(ctx, PAGESIZE);
		    NamingEnumeration enm = rmsa.search("cn=SecAssignment,cn="+escapeDnValue(currProf.getId())+",cn=Profiles,"+"o=lwsnSecData"+","+_rootDN,filter, ctls);
		    while (enm.hasMore())
		    {
		    	// Reset for each entry so a match in one role does not carry over to the next.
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
		    			  			String attrVal = (String)ae1.next().toString();
		    			  			if(attrVal.equalsIgnoreCase(secClassName))
		    			  				foundclass = true;
		    			  		}
		    			  	}
		    			  	else if(attr.getID().equalsIgnoreCase("lwsnLSRoleName"))
		    			  	{
		    			  		rolename = (String)attr.get().toString();
		    			  	}
		  	  	}
		    	// Add the role only when the security class is in its list.
		    	if(foundclass)
		    	{
		    		// rolename is "" when the entry has no lwsnLSRoleName, and that empty name is
		    		// still added.
		    		if(!(rolename==null))
			    		vector.addElement(rolename);
		    	}
		    }
		    // Call to close down and free memory resources
		    Util.releaseRMSearchAbstracter(rmsa);
	  } catch (NamingException e) {
	   throw new LawsonSecurityException("security", LawsonSecurityException.LDAPEXCEPTION, new String[] { e.getMessage() });
	  }

	// With no matches the result is a zero-length array, never null.
	if (!(vector.equals(null)) && (vector.size() > 0))
	{
		return (Util.toStrArray(vector));
	}
	
	return (new String[0]);
}

/**
 * Returns the lwsnLSSecClassName of every class one level under the profile's SecClass whose
 * lwsnLSParentClsName equals secClassName.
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
			    
		    		// Set once any returned entry has any attribute. An entry without
		    		// lwsnLSSecClassName adds "".
		    		hasentry=true;
		    		
		    		javax.naming.directory.Attribute attr = (javax.naming.directory.Attribute)ae.next();
		    	  	if(attr.getID().equalsIgnoreCase("lwsnLSSecClassName"))
		    	  		secclassname = (String)attr.get().toString();		  	  		
		    	}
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
	 * Clears the caches of all profiles at once, not just one.
	 */
	@Override
	public void clearCache() {
		if (_secClassCache!=null) {
			_secClassCache.clear();
		}
	}

	/**
	 * Escapes the filter special characters as backslash plus two hex digits, e.g. "a*(b)" becomes
	 * "a\2a\28b\29". Each character is mapped separately, so a backslash is never escaped twice.
	 */
	private static String escapeFilterValue(String value) {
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

	/**
	 * Rdn.escapeValue escapes DN specials, e.g. "a,b" becomes "a\,b".
	 */
	private static String escapeDnValue(String value) {
		return (value == null) ? null : Rdn.escapeValue(value);
	}

	/**
	 * Double-checked creation. The second lookup inside the lock keeps two threads from each
	 * installing their own cache for the same profile.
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

		// secClassName must already be in the profile cache, because parentClass is dereferenced
		// without a null check.
		String secClasses[] = null;
		SecurityClass secClass = null;
		LS_Cache profCache = getCacheForProfile(prof.getId());
		SecurityClass parentClass = (SecurityClass) profCache.get(secClassName);
		secClasses = parentClass.getChildClForSecClass();
		if (secClasses != null)
		{
			for (int i = 0; i < secClasses.length; i ++)
			{
				// The cache is tried first, and the class is loaded only on a cache miss.
				secClass = (SecurityClass) profCache.get(secClasses[i]);
				if (secClass == null)
					secClass = getSecurityClass(secClasses[i], prof, context);
					if (secClass.getAttribute(attrName) != null)
					{
						Attribute attr = secClass.getAttribute(attrName);
						// Rules are deleted only in child classes where this attribute's value
						// type is DELETED.
						if (attr.getValueType() == Constants.getValTypeFromStr("DELETED"))	
							deleteRule(attrName, secClass.getName(), false, context);
					}
						
			}
		}
	}

	/**
	 * Field layout: 0 profile, 1 reference, 2 to 12 value and criteria fields, 13 count, 14
	 * description, 15 to 18 modified and created by and on.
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
	 * With BLANK_USER and BLANK_ROLE, class rule records are matched on the reference at index 3.
	 * Otherwise override records are matched on the reference at index 5. The method returns null
	 * when the starting record is missing, and an empty list when nothing shares the reference.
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

}
