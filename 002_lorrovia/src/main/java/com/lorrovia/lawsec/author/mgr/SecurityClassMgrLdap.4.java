package com.lorrovia.lawsec.author.mgr;

import com.lorrovia.lawrm.util.RMSearchAbstracter;
import com.lorrovia.lawsec.author.runtime.LawsonSecurityException;
import com.lorrovia.lawsec.util.LocalizedException;
import com.lorrovia.lawsec.util.Util;
import java.util.Date;
import java.util.Objects;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;
import javax.naming.directory.ModificationItem;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;

public class SecurityClassMgrLdap extends SecurityClassMgrAbstract implements SecurityClassMgr {
	private static String _rootDN = null;
	
	private String[] _ruleRefSnapShot = null;
	private String[] _ruleRefSnapShotForDel = null;
  private static int PAGESIZE;
  
	
  @Override
	synchronized public String modifyRule(String secClName, String attrName,
			String attrRef, String objName, String attrType, String fqName,
			String valueName, int valueType, String valueTxt, String valueXmlTxt,
			String objDepend, String ctntDepend, String gFuncDepend, String oFuncDepend, String predictActions,
			String expireCrit, String optimizer, String desc, Profile currProf, boolean fModifyForAll, PersistenceContext context) throws LocalizedException {

		// The date is formatted once, so every audit record from this call carries the same
		// timestamp.
		String date = context.formatDate(new Date());
		SecurityClass secClass = getSecurityClass(secClName, currProf, context);
			
		boolean ruleAdded = false;
		try {
			Attribute tmpAttr = secClass.getAttribute(attrName);
			String[] record = null;
			
			// A parent name of a single space is treated as no parent, the same as null.
			if((secClass.getParentName() != null) && (!secClass.getParentName().equals(" ")) ) {
				SecurityClass parentClass = secClass.getParentSecClass();
			    Attribute parentTmpAttr = parentClass.getAttribute(attrName);
			    if(parentTmpAttr != null) {
			    	// The record holds profile, parent class, attribute, parent rule reference,
			    	// object name, object type and FQ name. Only slot 3 is compared here.
			    	record = new String[7];
				    record[0] = currProf.getId();
				    record[1] = parentClass.getName();
				    record[2] = attrName;
				    record[3] = parentTmpAttr.getAttrRef();
				    record[4] = parentTmpAttr.getObjName();
				    record[5] = parentTmpAttr.getAttrType();
				    record[6] = parentTmpAttr.getFQName();
			    }
			    
			    // The override path runs when the parent defines the same attribute and this
			    // class's attribute still carries the parent's rule reference (Objects.equals also
			    // matches two null references). In that case addRule gets a null reference, not
			    // attrRef, and this class receives its own rule, which is returned.
			    if(record != null && Objects.equals(tmpAttr.getAttrRef(), record[3])) {
					String count = "1";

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
				// Both paths return the reference that goes into the audit record and is returned
				// to the caller.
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
			// On any failure the rule references are restored from the snapshots, the deletion
			// snapshot first when present. The error is then rethrown as an LDAP exception
			// carrying only the original message.
			if(_ruleRefSnapShotForDel != null)
				rollBackRuleRef(_ruleRefSnapShotForDel, context);
			rollBackRuleRef(_ruleRefSnapShot, context);
			throw new LawsonSecurityException("security", LawsonSecurityException.LDAPEXCEPTION, new String[] { e.getMessage() });
		}

		return attrRef;
	}

	private String[] putAttributesinArray(String attrRef, String count, String profId, String valueName, String valueType,
			String valueTxt, String valueXmlTxt, String objDepend, String ctntDepend, String gFuncDepend,
			String oFuncDepend, String predictActions, String expireCrit, String optimizer, String desc, String modifiedBy, String modifiedOn, String createdBy, String createdOn) {


		// A null reference gets one new UID from Rule.newUIDForRef, stored in both slot 0 and slot
		// 1.
		if (attrRef == null) {
			attrRef = Rule.newUIDForRef();
		}
		
		// Slot layout: 0 and 1 hold the reference, 2 value name, 3 value type, 4 text, 5 XML, 6-9
		// dependencies, 10 predicted actions, 11 expiry, 12 optimizer, 13 count, 14 description,
		// 15-16 fixed, 17 creator, 18 creation date.
		String[] ruleAttrs = new String[19];
		ruleAttrs[0] = attrRef;
		ruleAttrs[1] = attrRef;
		
		// Null text fields become a single space, so every slot except 3, 17 and 18 is non-null.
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
		// A null count becomes "0".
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
			// "DELETED" is both the reference and the ID of one marker rule per profile. An object
			// pointing at it records that the attribute is removed in this class while the parent
			// still defines it.
			String newRuleId = "DELETED";
			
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
				// fReset forces full removal even when the parent defines the attribute. Without a
				// parent copy there is nothing to fall back on, so the object is removed as well.
				if (fReset || record == null) {
					deleteRecByAttrRef(profId, tmpAttr.getAttrRef(), false, context);

					Attributes attrs;
					// For attribute "A", class "C" and profile "P" the DN is
					// cn=A,cn=SecurableObjects,cn=C,cn=SecClass,cn=P,cn=Profiles,o=lwsnSecData,
					// followed by _rootDN. Every DN in this class is built in this same order.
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
						// The flag is read case-insensitively and written back as "TRUE". The
						// entry is kept so its override survives, but it no longer names a rule or
						// object.
						if (overrideVal != null
								&& overrideVal.equalsIgnoreCase("true")) {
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
							// A REMOVE_ATTRIBUTE item with a value removes only that value. The
							// values passed are the ones this attribute currently holds.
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
							unbind("cn=" + attrName + ","
									+ "cn=SecurableObjects" + "," + "cn="
									+ secClassName + "," + "cn=SecClass"
									+ "," + "cn="
									+ profId + "," + "cn=Profiles,o=lwsnSecData,"+_rootDN, ctx);
						}
					}

					// This runs after the object is gone, for the same class and attribute in the
					// current profile.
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
						deleteRecByAttrRef(profId, tmpAttr.getAttrRef(), false, context);

						unbind("cn=" + attrName + "," + "cn=SecurableObjects" + ","
								+ "cn=" + secClassName + "," + "cn=SecClass"
								+ "," + "cn=" + profId + "," + "cn=Profiles,o=lwsnSecData,"
								+ _rootDN, ctx);
					} else {
						// If Parent Rule is not customized, then make current
						// secObject a customized and set RuleId to DELETED.
						String[] ruleRec = getRecForAttrRef(profId, newRuleId, context);

						// If the profile already has a DELETED rule it is modified rather than
						// added again, so one record keyed by profile and "DELETED" serves every
						// deleted object.
						if (ruleRec != null) {
							modRecForAttrRef(profId, newRuleId, user, modifiedOn, false, context);
						} else {
							// Create DELETED Rule.
							String count = "1";
							
							// The DELETED rule record uses ID and value type "DELETED", text
							// 'DELETED', XML <DELETED/> and count "1". Slot 16 is " " here, while
							// putAttributesinArray writes "0".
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
						// BasicAttributes(true) matches attribute IDs without regard to case.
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

					// attrName is escaped so that *, (, ) and \ in a name cannot change the
					// filter. newRuleId is the fixed "DELETED" constant and is not escaped. Only
					// objects that have both a role name and a user ID match.
					filter = "(&(lwsnLSSecObjName=" + escapeLdapFilterValue(attrName) + ")"
							+ "(lwsnLSRuleId=" + newRuleId + ")"
							+ "(lwsnLSRoleName=*)" + "(lwsnLSUserId=*))";

					// Results are fetched in pages of PAGESIZE and the abstracter is released once
					// the loop ends.
					RMSearchAbstracter rmsa = new RMSearchAbstracter(ctx,PAGESIZE);
					NamingEnumeration enm = rmsa.search(("cn=SecurableObjects"
							+ "," + "cn=" + secClassName + ","
							+ "cn=SecClass" + "," + "cn=" + profId + ","
							+ "cn=Profiles,o=lwsnSecData," + _rootDN),
							filter, ctls);
					while (enm.hasMore()) {
						SearchResult sr = (SearchResult) enm.next();
						Attributes answer = sr.getAttributes();
						// Empty strings remain when an entry lacks the attribute. Only the first
						// value of each attribute is read.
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
						
						// The record holds profile, user ID, role name, class and Suname, and is
						// passed to deleteOverriddenRules.
						String[] objclsrec = new String[5];
						objclsrec[0] = profId;
						objclsrec[1] = attrUserId;
						objclsrec[2] = attrRoleName;
						objclsrec[3] = secClassName;
						objclsrec[4] = attrSuname;

						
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
				
				// The attribute is not defined in this class, so object name, type and path come
				// from the parent's record (slots 4, 5 and 6).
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
		// Null in gives null out. Each character is escaped in a single pass, so the backslashes
		// added are never escaped again. For example, "a*b" becomes "a\2ab".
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

		
}
