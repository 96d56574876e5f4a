package com.lorrovia.lawsec.author.mgr;

import com.lorrovia.lawrm.util.RMSearchAbstracter;
import com.lorrovia.lawsec.author.Constants;
import com.lorrovia.lawsec.author.runtime.LawsonSecurityException;
import com.lorrovia.lawsec.cache.HashCache;
import com.lorrovia.lawsec.cache.LS_Cache;
import com.lorrovia.lawsec.interfaces.LSFConfiguration;
import com.lorrovia.lawsec.util.LocalizedException;
import com.lorrovia.lawsec.util.Util;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.InitialDirContext;
import javax.naming.directory.ModificationItem;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;

/**
 * Manages security classes and their rule records kept as entries in an LDAP directory under
 * o=lwsnSecData and the configured root DN.
 */
public class SecurityClassMgrLdap extends SecurityClassMgrAbstract implements SecurityClassMgr {
	private static Boolean _CacheLock = new Boolean(true);
	private static ThreadLocal _perThreadInstance = new ThreadLocal();
	private static LSFConfiguration _config = null;

	/**
	 * Restores a rule record from a snapshot array read at indexes 1 to 18; index 0 is not read
	 * here, and a null snapshot does nothing.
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
			// If the rule entry still exists, its stored values are overwritten; otherwise it is
			// recreated from the snapshot.
			if (getRecForAttrRef(profId, attrRef, context) != null) {
				try {
					InitialDirContext ctx = (InitialDirContext)context.getSecurityConnection();
					// A count of exactly "1" removes the entry outright; any other value,
					// including null, restores its attributes instead.
					if ("1".equals(count))
						unbind("cn=" + attrRef + ",cn=Rules,cn=" + profId + ",cn=Profiles,o=lwsnSecData," + _rootDN, ctx);
					else {
						// Operation code 2 is DirContext.REPLACE_ATTRIBUTE, so each listed
						// attribute takes the snapshot value in place of the current one.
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
						// For attrRef "R1" and profile "P1" the entry is
						// cn=R1,cn=Rules,cn=P1,cn=Profiles,o=lwsnSecData followed by the root DN.
						ctx.modifyAttributes("cn=" + attrRef + ",cn=Rules,cn=" + profId + ",cn=Profiles,o=lwsnSecData," + _rootDN, mods);
					}
				} catch (Exception e) {
					// Any failure, including one from unbind, is rethrown as an LDAP security
					// exception carrying the original message.
					throw new LawsonSecurityException(
							"security",
							LawsonSecurityException.LDAPEXCEPTION,
							new String[] { e.getMessage()
								});
				}
			} else {
				try {
					InitialDirContext ctx = (InitialDirContext)context.getSecurityConnection();
					// Attribute IDs are case-insensitive, matching LDAP's own handling of
					// attribute names.
					Attributes myAttrs = new BasicAttributes(true);
					myAttrs.put("cn", attrRef);
					myAttrs.put("lwsnLSRuleId", attrRef);
					// Optional attributes are added only when the snapshot holds a value, so a
					// null is left absent rather than stored.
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
					// The lwsnLSRule object class is required for the directory to accept the new
					// entry.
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
	 * Returns the class's modified-on stamp as a number; a missing attribute reads as 0, and a
	 * non-numeric value throws NumberFormatException unwrapped.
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
	 * Returns the rule reference the object ends up using after the change.
	 */
	private String applyRuleOnAllObjects(Attribute tmpAttr, String secClName, String attrName, String attrRef, String objName, String attrType, String fqName, String valueName, int valueType, String valueTxt, String valueXmlTxt, String objDepend, String ctntDepend, String gFuncDepend, String oFuncDepend, String predictActions, String expireCrit, String optimizer, String desc, Profile currProf, String modifiedOn, PersistenceContext context) throws LocalizedException {
		InitialDirContext ctx = (InitialDirContext)context.getSecurityConnection();
		String profId = currProf.getId();
		String systemUser = context.getSystemUser();
		if (tmpAttr != null) {
			if (attrRef != null) {
				// When the object moves to another rule, the old rule record is released, the new
				// one is stamped, and the object entry is repointed to it.
				if (!attrRef.equals(tmpAttr.getAttrRef())) {
					deleteRecByAttrRef(profId, tmpAttr.getAttrRef(), false, context);
					modRecForAttrRef(profId, attrRef, systemUser, modifiedOn, false, context);
					try {
						ModificationItem[] mods = { new ModificationItem(2, new BasicAttribute("lwsnLSRuleDn", "cn=" + attrRef + ",cn=Rules,cn=" + context.getProfile().getId() + ",cn=Profiles,o=lwsnSecData," + _rootDN)), new ModificationItem(2, new BasicAttribute("lwsnLSRuleId", attrRef)), new ModificationItem(2, new BasicAttribute("lwsnLSSecObjName", objName)), new ModificationItem(2, new BasicAttribute("lwsnLSFqName", fqName)) };

						ctx.modifyAttributes("cn=" + attrName + ",cn=SecurableObjects,cn=" + secClName + ",cn=SecClass,cn=" + context.getProfile().getId() + ",cn=Profiles,o=lwsnSecData," + _rootDN, mods);
					} catch (NamingException e) {
						throw new LawsonSecurityException(LawsonSecurityException.LDAPEXCEPTION, new String[] { e.getMessage() });
					}
				}
			} else {
				// With no new reference, the shared rule record is edited in place, so every
				// object using that reference sees the change.
				attrRef = tmpAttr.getAttrRef();
				modRecForAttrRef(profId, tmpAttr.getAttrRef(), valueName, Constants.getValTypeStr(valueType), valueTxt, valueXmlTxt, objDepend, ctntDepend, gFuncDepend, oFuncDepend, predictActions, expireCrit, optimizer, desc, systemUser, modifiedOn, context, attrName);
			}
		} else
			attrRef = this.addRule(attrRef, secClName, attrName, objName, attrType, fqName, valueName, valueType, valueTxt, valueXmlTxt, objDepend, ctntDepend, gFuncDepend, oFuncDepend, predictActions, expireCrit, optimizer, desc, currProf, context);
		return attrRef;
	}

	/**
	 * Detaches the object from its current rule before pointing it at a reused or newly created
	 * one.
	 */
	private String applyRuleOnSelectedObjects(Attribute tmpAttr, String secClName, String attrName, String attrRef, String objName, String attrType, String fqName, String valueName, int valueType, String valueTxt, String valueXmlTxt, String objDepend, String ctntDepend, String gFuncDepend, String oFuncDepend, String predictActions, String expireCrit, String optimizer, String desc, SecurityClass secClass, Profile currProf, String modifiedOn, PersistenceContext context) throws LocalizedException {
		InitialDirContext ctx = (InitialDirContext)context.getSecurityConnection();
		String systemUser = context.getSystemUser();
		String profId = currProf.getId();
		if (tmpAttr != null) {
			deleteRecByAttrRef(currProf.getId(), tmpAttr.getAttrRef(), false, context);
			if (attrRef == null) {
				String valTypeStr = Constants.getValTypeStr(valueType);
				// ALL_ACCESS and NO_ACCESS rules carry no text, so an existing rule of the same
				// type in the class is reused when one is found.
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
					// A fresh rule starts with a reference count of "1", so rolling it back later
					// unbinds the entry.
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
				// The change is audited only when a logger is present and change auditing is on;
				// there is no before-image, so null is passed.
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
	 * Returns the rule ID of a rule with the given type under the profile, or null if none is
	 * found.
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
			// Scope 2 is SearchControls.SUBTREE_SCOPE, covering all entries below cn=Rules.
			ctls.setSearchScope(2);
			String filter = "lwsnLSRuleType=" + attrRefType;
			RMSearchAbstracter rmsa = new RMSearchAbstracter(ctx, PAGESIZE);
			// Results are read in pages through RMSearchAbstracter; the loop visits every result,
			// so with several matches the last one read wins.
			for (enm = rmsa.search("cn=Rules,cn=" + profId + ",cn=Profiles,o=lwsnSecData," + _rootDN, filter, ctls); enm.hasMore(); ) {
				sr = (SearchResult)enm.next();
				Attributes answer = sr.getAttributes();
				NamingEnumeration ae = answer.getAll();
				while (ae.hasMore()) {
					javax.naming.directory.Attribute attr = (javax.naming.directory.Attribute)ae.next();
					// The break leaves only the attribute loop, not the result loop.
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

	private static String _rootDN = null;
	private static SecurityClassMgrLdap s_instance = null;
	private static LS_Cache _secClassCache = new HashCache();
	static final String DEFAULT_SEC_CLASS_NAME = "DEFAULT_WORLD";
	private String[] _ruleRefSnapShot = null;
	private String[] _ruleRefSnapShotForDel = null;
	/**
	 * Page size used for paged directory searches.
	 */
	private static int PAGESIZE = 1000;
}
