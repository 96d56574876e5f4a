package com.lorrovia.lawsec.author.mgr;

import com.lorrovia.lawrm.util.RMSearchAbstracter;
import com.lorrovia.lawsec.author.runtime.LawsonSecurityException;
import com.lorrovia.lawsec.util.LocalizedException;
import com.lorrovia.lawsec.util.Util;
import java.util.Date;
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

/**
 * The snapshot fields hold the last rule record read or written. Every method is synchronized on
 * the instance so these fields and the read-then-modify steps are not interleaved between threads.
 */
public class SecurityClassMgrLdap extends SecurityClassMgrAbstract implements SecurityClassMgr {
	private static String _rootDN = null;
	private String[] _ruleRefSnapShot = null;
	private String[] _ruleRefSnapShotForDel = null;

    private static int PAGESIZE;

	/**
	 * Reads the rule entry for attrRef directly under the profile's Rules node. Returns null when
	 * nothing matches. Attributes absent from the entry stay as empty strings, not null.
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
					Attribute attr = (Attribute) ae.next();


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
						// Attribute IDs are compared ignoring case, so "lwsnLSXMLtext" here
						// matches the "lwsnLSXMLText" used on write.
						xmltext = attr.get().toString();
					}

				}

				// Record layout used by add and both modify methods: 0 profile, 1 rule id, 2 value
				// name, 3 rule type, 4 text, 5 XML text, 6 object, 7 content, 8 global-function
				// and 9 object-function dependencies, 10 predictions, 11 expire criteria, 12
				// optimizer, 13 count, 14 description, 15/16 modified by/on, 17/18 created by/on.
				// If several entries match, the array built for the last one is returned.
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
			boolean foundIt = false;

			// A rule id of "DELETED" is shared rather than created twice. If an entry with that cn
			// already exists under the profile's Rules node, its count is incremented instead of
			// calling createSubcontext, which would fail on an existing name.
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
				modRecForAttrRef(context.getProfile().getId(), attRec[1], context.getUser(), context.formatDate(new Date()), false, context);
			} else {

				try {
					// The snapshot holds the caller's array itself, so later changes the caller
					// makes to attRec show through it.
					_ruleRefSnapShot = attRec;

					InitialDirContext ctx = (InitialDirContext) context.getSecurityConnection();
					// The true argument makes attribute IDs case-insensitive within this set.
					Attributes myAttrs = new BasicAttributes(true);
					myAttrs.put("cn", attRec[1]);
					myAttrs.put("lwsnLSRuleId", attRec[1]);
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
						myAttrs.put("lwsnLSXMLText", attRec[5]);
					}

					Attribute objclass = new BasicAttribute("objectclass");
					objclass.add("lwsnLSRule");

					myAttrs.put(objclass);

					ctx.createSubcontext("cn=" + attRec[1] + ",cn=Rules,cn=" + context.getProfile().getId() + ",cn=Profiles,"+"o=lwsnSecData"+","+ _rootDN, myAttrs);

					// Auditing runs only after createSubcontext succeeds, and only when an audit
					// logger exists with add auditing enabled. afterRec is positional and must
					// stay aligned with valueList.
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
	 * security class's SecurableObjects node, releasing each one's rule reference first.
	 */
	private synchronized void deleteOverrideNode(PersistenceContext context, String profId, String secClassName, String attrName) throws LocalizedException {
		if (attrName != null && !attrName.equalsIgnoreCase("")) {

			String[] objclsrec = null;
			try {
				InitialDirContext ctx = (InitialDirContext) context.getSecurityConnection();

				SearchControls ctls = new SearchControls();

				//Search only the entries directly below the base
				ctls.setSearchScope(SearchControls.ONELEVEL_SCOPE);
				//Search for objects that have those matching attributes; the value is escaped for the filter
				String filter = null;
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
						Attribute attr = (Attribute) ae.next();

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

					// The rule referenced by the override is released before the override node
					// itself is unbound. The release decrements its count, or removes it at "1",
					// so the rule's reference count tracks the remaining overrides.
					deleteRecByAttrRef(profId, attrRuleId, false, context);

					// The filter already restricts cn, and this check repeats the match ignoring
					// case before unbinding.
					if (attrCn.equalsIgnoreCase(attrName)) {
						unbind("cn=" + attrName + ",cn=SecurableObjects,cn=" + secClassName + ",cn=SecClass,cn=" + profId + ",cn=Profiles,"+"o=lwsnSecData"+","+ _rootDN, ctx);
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
		// The timestamp is taken once so that a decrement records the same modifiedOn that was
		// formatted here.
		String modifiedOn = context.formatDate(new Date());

		try {
			InitialDirContext ctx = (InitialDirContext) context.getSecurityConnection();

			String[] ruleRec = getRecForAttrRef(profId, attrRef, context);

			if (ruleRec != null) {
				_ruleRefSnapShotForDel = ruleRec;

				// Rule entries are reference counted through lwsnLSRuleCount (index 13). Unless
				// fUncondDel is set, the entry is removed only when this is the last reference.
				// For example, a count of "1" unbinds the entry, while a count of "3" is rewritten
				// as "2" and the entry stays.
				if (fUncondDel || ruleRec[13].equals("1")) {
					unbind("cn=" + attrRef + ",cn=Rules,cn=" + profId + ",cn=Profiles,"+"o=lwsnSecData"+","+ _rootDN, ctx);
				} else {
					// Decrements are recorded under the system user, not the caller.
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

		String[] ruleRec = null;
		String[] beforeRec = null;
		String[] afterRec = null;

		try {
			InitialDirContext ctx = (InitialDirContext) context.getSecurityConnection();

			// The record is read with the context's profile id, but the DN below is built from
			// key. Both must name the same profile for the read and the write to address one
			// entry.
			ruleRec = getRecForAttrRef(context.getProfile().getId(), attrRef, context);
			beforeRec = ruleRec;
			_ruleRefSnapShot = ruleRec;

			// The count and the created by/on attributes are not part of this update. Only these
			// fourteen attributes are compared and modified.
			ModificationItem[] mods = new ModificationItem[14];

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

		// Returns the count as read before the update. A missing entry makes ruleRec null, so
		// indexing it above fails inside the try and is reported as an LDAPEXCEPTION.
		return ruleRec[13];
	}


	/** This method increments or decrements the rule count and updates modified by and modified on
	 * @param decrCount	true to decrement the count, false to increment it
	 * @return String of Rule count
	 * @throws LocalizedException
	 */
	private synchronized String modRecForAttrRef(String key, String attrRef, String modifiedBy, String modifiedOn, boolean decrCount, PersistenceContext context) throws LocalizedException {
		String count = null;

		String[] beforeRec = null;
		String[] afterRec = null;

		try {
			InitialDirContext ctx = (InitialDirContext) context.getSecurityConnection();

			String[] ruleRec = getRecForAttrRef(context.getProfile().getId(), attrRef, context);

			_ruleRefSnapShot = ruleRec;
			beforeRec = ruleRec;
			afterRec = ruleRec;
			if (ruleRec != null) {
				count = ruleRec[13];

				// A non-numeric or missing count makes parseInt throw. The catch below turns that
				// into an LDAPEXCEPTION, and nothing is written.
				int countInt = Integer.parseInt(count);

				if (decrCount) {
					countInt--;

					count = Integer.toString(countInt);
				} else {
					countInt++;
					count = Integer.toString(countInt);
				}

				ModificationItem[] mods = new ModificationItem[3];

				// An empty or null modifier falls back to the system user, so lwsnLSModifiedBy is
				// always replaced with a value.
				if (modifiedBy == null || modifiedBy.equalsIgnoreCase("")) {
					modifiedBy = context.getSystemUser();
				}
				mods[0] = new ModificationItem(DirContext.REPLACE_ATTRIBUTE, new BasicAttribute("lwsnLSRuleCount", count));
				mods[1] = new ModificationItem(DirContext.REPLACE_ATTRIBUTE, new BasicAttribute("lwsnLSModifiedBy", modifiedBy));
				mods[2] = new ModificationItem(DirContext.REPLACE_ATTRIBUTE, new BasicAttribute("lwsnLSModifiedOn", modifiedOn));

				// Perform the update
				ctx.modifyAttributes("cn=" + attrRef + ",cn=Rules,cn=" + key + ",cn=Profiles,"+"o=lwsnSecData"+","+  _rootDN, mods);

				// afterRec, beforeRec and _ruleRefSnapShot are the same array as ruleRec. These
				// writes therefore also change the snapshot and the "before" record to the new
				// count and modifier.
				afterRec[13] = count;
				afterRec[15] = modifiedBy;
				afterRec[16] = modifiedOn;

			}
		} catch (Exception e) {
                  throw new LawsonSecurityException("security",LawsonSecurityException.LDAPEXCEPTION, new String[]{e.getMessage()});
        }

		return count;
	}
}
