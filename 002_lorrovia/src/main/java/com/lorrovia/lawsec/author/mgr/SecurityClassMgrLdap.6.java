package com.lorrovia.lawsec.author.mgr;

import com.lorrovia.lawrm.util.RMSearchAbstracter;
import com.lorrovia.lawsec.author.runtime.LawsonSecurityException;
import com.lorrovia.lawsec.util.LocalizedException;
import com.lorrovia.lawsec.util.Util;

import java.util.ArrayList;
import java.util.Date;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;
import javax.naming.directory.ModificationItem;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;

public class SecurityClassMgrLdap extends SecurityClassMgrAbstract implements SecurityClassMgr {
	
	/**
	 * Shared by all instances. It is the suffix of every DN this class builds.
	 */
	private static String _rootDN = null;
	/**
	 * These snapshots belong to the instance. modOverRideRec hands them to rollBackRuleRef when a
	 * directory call fails.
	 */
	private String[] _ruleRefSnapShot = null;
	private String[] _ruleRefSnapShotForDel = null;
	/**
	 * Page size handed to every RMSearchAbstracter. It is static, so all instances use the same
	 * value.
	 */
	private static int PAGESIZE;
    
	/**
	 * This method modify the Override rules record
	 * @param curRec
	 * @param context
	 * @throws LocalizedException
	 */
	private synchronized void modOverRideRec(PersistenceContext context, String[] curRec) throws LocalizedException {
		
		// curRec follows the same 13-slot layout. Slots 0-4 locate the entry; slots 5-10 hold the
		// new values.
		String profId = (String) curRec[0];
		String userId = escapeFilterValue((String) curRec[1]);
		String roleName = escapeFilterValue((String) curRec[2]);
		String secClassName = (String) curRec[3];
		String attrName = escapeFilterValue((String) curRec[4]);

		// Both arrays use the 13-slot record layout: profile id, user id, role name, class name,
		// su name, rule id, securable object, object type, FQ name, modified by, modified on,
		// created by, created on. The audit call at the end relies on this order.
		String[] objclsrec = new String[13];
		String[] afterRec = new String[13];
		
		try {
			InitialDirContext ctx = (InitialDirContext) context.getSecurityConnection();
			
			SearchControls ctls = new SearchControls();
			ctls.setSearchScope(SearchControls.SUBTREE_SCOPE);
			// User, role and attribute values go through escapeFilterValue, so characters such as
			// '*' or '(' in them match literally instead of acting as filter syntax.
			String filter = "(&(lwsnLSRoleName="+roleName+")("+"lwsnLSUserId="+userId+")(lwsnLSSecObjName="+attrName+"))";

			RMSearchAbstracter rmsa = new RMSearchAbstracter(ctx, this.PAGESIZE);
			NamingEnumeration enm = rmsa.search("cn=SecurableObjects,cn="+ secClassName +",cn=SecClass,cn="+profId+",cn=Profiles,o=lwsnSecData"+","+_rootDN, filter, ctls);
			
			// Declared outside the loop so the cn of the last matched entry is still available
			// when the DN is built below.
			String attrCn = "";
			// When several entries match, each pass overwrites both arrays, so the last entry
			// returned decides the before image and which entry is modified.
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

				// Only the first value of each attribute is read. Attributes the entry lacks keep
				// their empty-string defaults, which are reset for every entry.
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
				
				// The after image keeps identity and creation fields (slots 0, 1, 2, 4, 11 and 12)
				// from the stored entry. Slots 5-10 are filled from curRec below.
				afterRec[0] = profId;
				afterRec[1] = attrUserId;
				afterRec[2] = attrRoleName;
				afterRec[4] = attrSuname;
				afterRec[11] = attrCreatedBy;
				afterRec[12] = attrCreatedOn;
			}
			
			Util.releaseRMSearchAbstracter(rmsa);
            
			if (objclsrec != null) {
				// Each item replaces an attribute with the value from curRec[5] to curRec[10] in
				// turn. Keep this mapping in step with the afterRec assignments.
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
				
				// The entry sits under the securable object name read from the directory
				// (objclsrec[6]), not the one in curRec. Its own cn is the one captured during the
				// search.
				ctx.modifyAttributes("cn="+attrCn+",cn="+objclsrec[6]+",cn=SecurableObjects,cn="+secClassName+",cn=SecClass,cn="+profId+",cn=Profiles,o=lwsnSecData"+","+_rootDN, mods);
			}

		} catch (NamingException e) {
			// If a delete snapshot exists, it is restored first, then the main snapshot, before
			// the error is rethrown as a LawsonSecurityException.
			if(this._ruleRefSnapShotForDel != null) {
				rollBackRuleRef(_ruleRefSnapShotForDel, context);
			}
			rollBackRuleRef(_ruleRefSnapShot, context);
			throw new LawsonSecurityException("security", LawsonSecurityException.LDAPEXCEPTION, new String[]{e.getMessage()});
		}
        
		// Auditing happens only when a logger exists and change auditing is on. The value names
		// match the 13 record slots index for index. afterRec[2] is passed as the role.
		if (PersistenceMgr.getAuditLogger() != null && PersistenceMgr.getAuditLogger().isAuditChg()) {
			String[] valueList = {"Profile_Id","User_Id","Role_name","Security_Class_Name","Su_Name","Rule_Id","Securable_Object","Object_Type","FQ_Name","modifiedBy","modifiedOn","createdBy","createdOn"};
			PersistenceMgr.getAuditLogger().auditWrite("UPDATE_RULE_REF", context.getUser(),"SecurableObject",context.getSecurityRepositoryName(),valueList,objclsrec, afterRec, context.formatDate(new Date()),afterRec[2],"", 0);
		}
	}
	
	@Override
	public void resetRule(String attrName, String secClassName, PersistenceContext context) throws LocalizedException {
		deleteRule(attrName, secClassName, true, context);
	}
	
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
		String profId = (String)key[0];
		String userId = escapeFilterValue((String)key[1]);
		String roleName = escapeFilterValue((String)key[2]);
		String secClassName = (String)key[3];
		String attrName = escapeFilterValue((String)key[4]);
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
				
				// A new array is made per entry, but only the final one is returned.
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
		String profId = (String)key[0];
		String userId = (String)key[1];
		String roleName = (String)key[2];
		String secClassName = (String)key[3];
		String[] objclsrec = null;
		ArrayList lst1 = new ArrayList();
		
		try {
			InitialDirContext ctx = (InitialDirContext) context.getSecurityConnection();

			SearchControls ctls = new SearchControls();
			ctls.setSearchScope(SearchControls.SUBTREE_SCOPE);
			// Only the rule id, role and user take part in the filter. key[4] is not used here.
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
		
		String[] tmpArr = null;
		String filter = null;
		
		try {
			InitialDirContext ctx = (InitialDirContext) context.getSecurityConnection();
			
			String[] attrIDs = {"cn","lwsnLSRuleDn", "lwsnLSRuleId", "lwsnLSSecObjName", "lwsnLSFqName", "lwsnLSObjType", "lwsnLSSuname"};
			
			SearchControls ctls = new SearchControls();
			ctls.setReturningAttributes(attrIDs);
			ctls.setSearchScope(SearchControls.SUBTREE_SCOPE);
			
			// ELG and ELM entries are named with a type prefix. For example, attrType "ELG" and
			// attrName "X" search for cn=ELG$_$X. Any other type searches for cn=X. A null
			// attrType throws NullPointerException here.
			if(attrType.equals("ELG") || attrType.equals("ELM")){
				filter = "cn=" + escapeFilterValue(attrType)+"$_$"+escapeFilterValue(attrName);
			}else{
				filter = "cn=" + escapeFilterValue(attrName);
			}

			RMSearchAbstracter rmsa = new RMSearchAbstracter(ctx, this.PAGESIZE);
			// The search runs under the class's SecurableObjects container for this profile. The
			// container suffix is the shared static _rootDN.
			NamingEnumeration enm = rmsa.search("cn=SecurableObjects,cn="+secClassName+",cn=SecClass,cn="+profileId+",cn=Profiles,o=lwsnSecData"+","+_rootDN, filter, ctls);					
			
			// Returns null when no entry matches. If several match, the last one fills tmpArr.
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
				// Slot 2 echoes the caller's attrName, not the prefixed cn used in the filter.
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
	
	/**
	 * Escapes a value for use inside an LDAP search filter (RFC 4515).
	 * @param value the raw value
	 * @return the escaped value
	 */
	private static String escapeFilterValue(String value) {
		// String.valueOf turns null into the text "null", so a null value searches for that
		// literal text instead of failing.
		String str = String.valueOf(value);
		StringBuilder sb = new StringBuilder(str.length());
		// Characters are handled one at a time, so an inserted backslash is never escaped again.
		// For example, "a*(b" becomes "a\2a\28b".
		for (int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);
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
}
