/*
 * Reads, creates, updates and deletes profile entries that sit under cn=Profiles,o=lwsnSecData
 * below a configurable root DN in an LDAP directory, reached through JNDI. Each entry, together
 * with the entries in its Rules child container, becomes a ProfileModel. Lookups go through
 * getProfileById, which checks a static HashMap cache shared by every caller; on a miss or a stale
 * hit it builds a model with newProfile and getProfileRules while holding the cache lock. The add,
 * update and delete methods are synchronized on the single manager object. Each writes to the
 * directory, writes an audit record when the audit logger allows it, and updates the
 * configuration's modified stamp. The constructor is private, so instance() must run first; it
 * sets the static root DN that every directory name ends with.
 */
package com.lorrovia.lawsec.author.mgr;

import com.lorrovia.lawrm.util.RMSearchAbstracter;
import com.lorrovia.lawsec.api.LawsonSecurity;
import com.lorrovia.lawsec.author.Constants;
import com.lorrovia.lawsec.author.runtime.LawsonSecurityException;
import com.lorrovia.lawsec.util.LawsonUtilException;
import com.lorrovia.lawsec.util.LocalizedException;
import com.lorrovia.lawsec.util.Util;
import com.lorrovia.security.interfaces.Configuration;
import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.naming.Binding;
import javax.naming.Context;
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
 * Handles all of the CRUD operations for Profiles.
 */
public class ProfileMgrLdap extends ProfileMgrAbstract implements ProfileMgr {
	public final static String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/author/mgr/Attic/ProfileMgrLdap.java,v 1.9.6.1.2.5 2009/02/02 10:26:57 devuser Exp $";

	/**
	 * Admin profile, fetched on the first getAdminProfile call. After that the same object is
	 * returned without going back to the cache, so a model rebuilt later in the cache is not
	 * picked up here.
	 */
	private Profile _adminProfile = null;

	/**
	 * The single manager, created lazily in instance() while holding the class lock.
	 */
	private static ProfileMgrLdap _mgr = null;

	/**
	 * Root DN appended to every directory name built in this class. It comes from the ROOTDN
	 * property or a fallback set in the constructor.
	 */
	private static String _rootDN = null;

	/**
	 * The cache is shared by all instances and threads. Writes and map reads happen under
	 * _profileCacheLock; _fProfileCacheDone marks a change in progress.
	 */
	private static HashMap _profileCache = new HashMap();

	/**
	 * Guards every map read and write on _profileCache, and the double check in getProfileById
	 * that keeps two threads from building the same profile.
	 */
	private static Object _profileCacheLock = new Object();

	/**
	 * Starts true, so reads go ahead before any write has happened.
	 */
	private static boolean _fProfileCacheDone = true;

	/**
	 * Per-thread marker holding Boolean.TRUE once a thread has passed through instance(). After
	 * that, the thread skips the class lock and gets _mgr directly.
	 */
	private static ThreadLocal _perThreadInstance = new ThreadLocal();

	/**
	 * Passed as the second constructor argument to every RMSearchAbstracter built in this class.
	 */
	private static int PAGESIZE = 1000;

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.lorrovia.lawsec.author.mgr.ProfileMgr#getAllProfiles(PersistenceContext)
	 */
	public Profile[] getAllProfiles(PersistenceContext context)
			throws LocalizedException {

		Profile[] tmpArr = null;
		try {
			InitialDirContext ctx = (InitialDirContext) context
					.getSecurityConnection();

			String[] attrIDs = { "lwsnLSProfId" };

			SearchControls ctls = new SearchControls();
			ctls.setReturningAttributes(attrIDs);
			ctls.setSearchScope(SearchControls.ONELEVEL_SCOPE);
			// Matches only entries that carry both a profile id and a profile type, so other
			// children of cn=Profiles are not returned.
			String filter = "(&(lwsnLSProfId=*)(lwsnLSProfType=*))";

			RMSearchAbstracter rmsa = new RMSearchAbstracter(ctx, PAGESIZE);
			// One-level scope returns only the direct children of cn=Profiles, not the containers
			// nested under each profile.
			NamingEnumeration myEnum = rmsa.search("cn=Profiles,o=lwsnSecData,"
					+ _rootDN, filter, ctls);

			ArrayList arrList = new ArrayList();

			while (myEnum.hasMore()) {
				SearchResult sr = (SearchResult) myEnum.next();
				Attributes answer = sr.getAttributes();
				String pid = "";

				for (NamingEnumeration ae = answer.getAll(); ae.hasMore();) {
					Attribute attr = (Attribute) ae.next();
					if (attr.getID().equalsIgnoreCase("lwsnLSProfId")) {
						pid = attr.get().toString();
					}
				}

				String record = pid;

				if (record != null)
					arrList.add(record);
				record = null;
			}

			Util.releaseRMSearchAbstracter(rmsa);

			// Each id is resolved through getProfileById in a second pass. Cached models that are
			// still current are reused, and only missing or stale ones cost another directory
			// search for the entry and its rules.
			tmpArr = new ProfileModel[arrList.size()];
			for (int i = 0; i < arrList.size(); i++) {
				String tmp = (String) arrList.get(i);
				tmpArr[i] = getProfileById(tmp, context);
			}

			// FIXME what happens when there are no profiles? this gets a zero
			// length ProfileModel[]
			return tmpArr;

		} catch (NamingException e) {
			// Any directory error is wrapped with the LDAP exception code, carrying only the
			// original message.
			throw new LawsonSecurityException(
					LawsonSecurityException.LDAPEXCEPTION,
					new String[] { e.getMessage() });
		}

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.lorrovia.lawsec.author.mgr.ProfileMgr#getAllProfilesMap(PersistenceContext)
	 */
	public HashMap getAllProfilesMap(PersistenceContext context)
			throws LocalizedException {
		// Ids come from the same filter that getAllProfiles uses. If the same id appeared twice,
		// it would collapse into one map key.
		ArrayList profIdsList = getProfileIdsList(context);
		int size = profIdsList.size();

		HashMap profMap = new HashMap(size);
		for (int i = 0; i < size; i++) {
			String profileId = (String) profIdsList.get(i);
			Profile profile = getProfileById(profileId, context);
			profMap.put(profileId, profile);
		}

		return profMap;
	}

	/**
	 * Get all the profile item Ids.
	 * 
	 * @param context  The calling context.
	 * @return ArrayList
	 * @throws LocalizedException
	 */
	private ArrayList getProfileIdsList(PersistenceContext context)
			throws LocalizedException {
		// Same one-level search and filter as getAllProfiles, but stops at the id strings and
		// builds no models. getAllProfilesMap calls it before resolving each id.
		ArrayList profList = new ArrayList();

		try {
			InitialDirContext ctx = (InitialDirContext) context
					.getSecurityConnection();

			String[] attrIDs = { "lwsnLSProfId" };
			SearchControls ctls = new SearchControls();
			ctls.setReturningAttributes(attrIDs);
			ctls.setSearchScope(SearchControls.ONELEVEL_SCOPE);
			String filter = "(&(lwsnLSProfId=*)(lwsnLSProfType=*))";

			RMSearchAbstracter rmsa = new RMSearchAbstracter(ctx, PAGESIZE);
			NamingEnumeration myEnum = rmsa.search("cn=Profiles,o=lwsnSecData,"
					+ _rootDN, filter, ctls);

			while (myEnum.hasMore()) {
				SearchResult sr = (SearchResult) myEnum.next();
				Attributes answer = sr.getAttributes();
				String pid = "";

				for (NamingEnumeration ae = answer.getAll(); ae.hasMore();) {
					Attribute attr = (Attribute) ae.next();
					if (attr.getID().equalsIgnoreCase("lwsnLSProfId")) {
						pid = attr.get().toString();
					}
				}

				String record = pid;

				if (record != null) {
					profList.add(record);
				}
				record = null;
			}

			Util.releaseRMSearchAbstracter(rmsa);
		} catch (NamingException e) {
			throw new LawsonSecurityException(
					LawsonSecurityException.LDAPEXCEPTION,
					new String[] { e.getMessage() });
		}

		return profList;
	}

	/**
	 * This method returns a profile based on a given Profile identifier by
	 * first looking for that profile in the cache. If the profile is not
	 * found in the cache, a new ProfileModel is constructed and stored in the
	 * cache.
	 * 
	 * @param id  The identifier for the profile.
	 * @param context  The calling context.
	 * @return Profile  The Profile matching the id.
	 * @throws LocalizedException
	 */
	public Profile getProfileById(String id, PersistenceContext context)
			throws LocalizedException {

		// Null, empty or whitespace-only ids are rejected before the cache is touched; for
		// example, "  " fails with BADARG. The id is not trimmed for the lookup, so " ADM" and
		// "ADM" are different cache keys.
		if (id == null || id.trim().equals("")) {
			throw new LawsecMgrException("util", "BADARG", new String[] { "(id="
					+ (id == null ? "null" : id) + ")" });
		}

		// First lookup holds the lock only for the map read itself, so cache hits do not wait on
		// each other.
		Object profile = getProfileFromCache(id, context);
		if (profile == null) {
			 // Re-reads under the lock so that when several threads miss the same id, only the
			 // first builds the model. The directory round trips in newProfile run with the lock
			 // held, so other cache reads wait until the build ends.
			 synchronized (_profileCacheLock) {
				profile = getProfileFromCache(id, context);
				if (profile == null) {
					profile = newProfile(id, context);
					// This is the only call site of setProfileInCache, and it runs inside the
					// lock. Its plain HashMap put depends on that.
					setProfileInCache(id,profile);
				}				
			}
		}
		return (Profile) profile;
	}

	/**
	 * Returns null while _fProfileCacheDone is false, meaning a put, remove or clear is in
	 * progress. The HashMap itself is only read while holding _profileCacheLock, so it is never
	 * read mid-change. Stale entries also come back as null, so callers only
	 * ever see a current profile or null.
	 */
	private Object getProfileFromCache(String id, PersistenceContext context) {
		// A false flag sends the caller into the locked path of getProfileById, where it waits for
		// the change in progress before reading again.
		if (!_fProfileCacheDone) return null;
		Object profile = null;
		synchronized (_profileCacheLock) {
			profile = _profileCache.get(id);
		}
		if (profile != null) {
			// Every cached value is a ProfileModel produced by newProfile. The model itself
			// decides staleness against the caller's context, and a stale one is treated as a
			// miss, then rebuilt and overwritten by getProfileById.
			boolean isPStale = ((ProfileModel) profile).isStale(context);
			if (isPStale) {
				profile = null;
			}
		}

		return profile;
	}

	/**
	 * Must be called with _profileCacheLock held. The flag brackets the put so that readers
	 * checking the flag without the lock get null while it runs.
	 */
	private void setProfileInCache(String id, Object profile ) {
		_fProfileCacheDone = false;
 		_profileCache.put(id, profile);
		_fProfileCacheDone = true;
	}
	
	/**
	 * Removes a single profile from the cache.
	 * 
	 * @param id
	 */
	private void clearProfileCache(String id) {
		// Removing an id that is not cached does nothing. The flag is lowered for the whole
		// change, as in setProfileInCache.
		synchronized (_profileCacheLock) {
			_fProfileCacheDone = false;
			if (_profileCache != null && _profileCache.containsKey(id))
				_profileCache.remove(id);
			_fProfileCacheDone = true;
		}
	}
	/**
	 * Removes all profiles from the cache.
	 */
	private void clearProfileCache() {
		// Empties every entry at once. _adminProfile is a separate field and keeps its object.
		synchronized (_profileCacheLock) {
			_fProfileCacheDone = false;
			if (_profileCache != null)
				_profileCache.clear();
			_fProfileCacheDone = true;
		}
	}

	/**
	 * Builds a new profile model from the directory entry.
	 * @param id  The identifier of the profile.
	 * @param context  The context calling this method.
	 * @return ProfileModel The new profile.
	 * @throws LocalizedException
	 */
	private ProfileModel newProfile(String id, PersistenceContext context)
			throws LocalizedException {

		// Rules are fetched first, from the Rules container under this profile's entry. The
		// profile's own attributes are read afterwards, and both go into the model's constructor.
		HashMap rules = getProfileRules(id, context);
		String[] defRec = null;
		try {
			InitialDirContext ctx = (InitialDirContext) context
					.getSecurityConnection();

			String[] attrIDs = { "cn", "lwsnLSProfId", // ID
					"description", // DESCRIPTION
					"lwsnLSADMProfile", // ADMINISTRATOR PROFILE
					"lwsnLSProfileName", // PROFILE NAME
					"lwsnLSDefProd", // DEFAULT REPOSITORY
					"lwsnLSRMProd", // RESOURCE REPOSITORY
					"lwsnLSSecProd", // SECURITY REPOSITORY
					"lwsnLSProfType", // PROFILE TYPE
					"lwsnLSSystemType",
					"lwsnLSModifiedBy",
					"lwsnLSModifiedOn", 
					"lwsnLSCreatedBy",
					"lwsnLSCreatedOn" };
			SearchControls ctls = new SearchControls();
			ctls.setReturningAttributes(attrIDs);
			ctls.setSearchScope(SearchControls.ONELEVEL_SCOPE);
			// The id is escaped, so wildcard or grouping characters match literally; for example,
			// "A*" becomes "A\2a" rather than matching every id starting with A.
			String filter = "(&(lwsnLSProfId=" + escapeFilterValue(id) + ")(lwsnLSProfType=*))";

			RMSearchAbstracter rmsa = new RMSearchAbstracter(ctx, PAGESIZE);
			NamingEnumeration myEnum = rmsa.search("cn=Profiles,o=lwsnSecData,"
					+ _rootDN, filter, ctls);

			// Each matching entry overwrites defRec, so if several entries match, the last one
			// returned wins. If none match, defRec stays null.
			while (myEnum.hasMore()) {
				SearchResult sr = (SearchResult) myEnum.next();
				// Fourteen slots: thirteen values read from the directory plus the system user in
				// the last slot.
				defRec = new String[14];
				Attributes answer = sr.getAttributes();
				// Every field defaults to an empty string, so an attribute absent from the entry
				// reaches the model as "" rather than null.
				String pid = "";
				String pname = "";
				String desc = "";
				String def = "";
				String res = "";
				String sec = "";
				String typ = "";
				String systyp = "";
				String adm = "";
				String mon = "";
				String mby = "";
				String con = "";
				String cby = "";

				for (NamingEnumeration ae = answer.getAll(); ae.hasMore();) {
					Attribute attr = (Attribute) ae.next();
					if (attr.getID().equalsIgnoreCase("lwsnLSProfId")) {
						pid = attr.get().toString();
					} else if (attr.getID().equalsIgnoreCase("description")) {
						desc = attr.get().toString();
					} else if (attr.getID()
							.equalsIgnoreCase("lwsnLSADMProfile")) {
						adm = attr.get().toString();
					} else if (attr.getID().equalsIgnoreCase("lwsnLSProfileName")) {
						pname = attr.get().toString();
					} else if (attr.getID().equalsIgnoreCase("lwsnLSDefProd")) {
						def = attr.get().toString();
					} else if (attr.getID().equalsIgnoreCase("lwsnLSRMProd")) {
						res = attr.get().toString();
					} else if (attr.getID().equalsIgnoreCase("lwsnLSSecProd")) {
						sec = attr.get().toString();
					} else if (attr.getID().equalsIgnoreCase("lwsnLSProfType")) {
						typ = attr.get().toString();
					} else if (attr.getID().equalsIgnoreCase("lwsnLSModifiedBy")) {
						mby = attr.get().toString();
					} else if (attr.getID().equalsIgnoreCase("lwsnLSModifiedOn")) {
						mon = attr.get().toString();
					} else if (attr.getID().equalsIgnoreCase("lwsnLSCreatedBy")) {
						cby = attr.get().toString();
					} else if (attr.getID().equalsIgnoreCase("lwsnLSCreatedOn")) {
						con = attr.get().toString();
					} else if (attr.getID().equalsIgnoreCase("lwsnLSSystemType")) {
						systyp = attr.get().toString();
					}
				}

				// The slot order is what ProfileModel's constructor reads, and it differs from the
				// attribute list above: 0 id, 1 name, 2 description, 3 default, 4 resource, 5
				// security, 6 admin, 7 type, 8 system type, 9 modified by, 10 modified on, 11
				// created by, 12 created on.
				defRec[0] = pid;
				defRec[1] = pname;
				defRec[2] = desc;
				defRec[3] = def;
				defRec[4] = res;
				defRec[5] = sec;
				defRec[6] = adm;
				defRec[7] = typ;
				defRec[8] = systyp;
				defRec[9] = mby;
				defRec[10] = mon;
				defRec[11] = cby;
				defRec[12] = con;
				// The last slot comes from the caller's context, not from the directory entry.
				defRec[13] = context.getSystemUser();
			}
			Util.releaseRMSearchAbstracter(rmsa);

		} catch (NamingException e) {
			throw new LawsonSecurityException("security",
					LawsonSecurityException.LDAPEXCEPTION,
					new String[] { e.getMessage() });
		}

		// If for some reason the defRec is null then throw exception
		if (defRec == null)
			throw new LawsonUtilException("BAD_PROFILE_ID",
					new String[] { (id == null) ? "null" : id, "" });

		// construct the new model

		ProfileModel profile = new ProfileModel(defRec, rules);
		profile.setStalenessFlag(false); //we are constructing the profile data for the first time so there is no need to check against db these are fresh
		
		return profile;
	}

	/**
	 * Gets all the profiles for a given system type.
	 * 
	 * @param sysType   The system type.
	 * @param context  The calling context.
	 * @return Profile[] An array of matching Profiles.
	 * @throws LocalizedException
	 */
	public Profile[] getProfilesBySystemType(String sysType,
			PersistenceContext context) throws LocalizedException {

		// Filters the full profile list by exact, case-sensitive system type. For example, a
		// request for "X" skips profiles typed "x".
		ArrayList tmpProfLst = new ArrayList();
		Profile[] tmpArr = null;
		tmpArr = getAllProfiles(context);
		// The directory search below runs only when getAllProfiles returned no profiles at all.
		// Otherwise the filtered list is returned, even if it is empty.
		if (tmpArr != null && tmpArr.length > 0) {
			for (int i = 0; i < tmpArr.length; i++) {
				if ((tmpArr[i].getSystemType()).equals(sysType)) {
					tmpProfLst.add(tmpArr[i]);
				}
			}
			tmpArr = null;
			tmpArr = new Profile[tmpProfLst.size()];
			for (int i = 0; i < tmpArr.length; i++) {
				tmpArr[i] = (Profile) tmpProfLst.get(i);
			}
			return tmpArr;
		} else {

			try {
				InitialDirContext ctx = (InitialDirContext) context
						.getSecurityConnection();

				String[] attrIDs = { "lwsnLSProfId" };

				SearchControls ctls = new SearchControls();
				ctls.setReturningAttributes(attrIDs);
				ctls.setSearchScope(SearchControls.ONELEVEL_SCOPE);
				// A single-item filter on system type alone, so unlike the other searches it does
				// not require a profile type. The value is escaped before it goes into the filter.
				String filter = "lwsnLSSystemType=" + escapeFilterValue(sysType);

				RMSearchAbstracter rmsa = new RMSearchAbstracter(ctx, PAGESIZE);
				NamingEnumeration myEnum = rmsa.search("cn=Profiles,o=lwsnSecData,"
						+ _rootDN, filter, ctls);

				ArrayList lst1 = new ArrayList(0);

				while (myEnum.hasMore()) {
					SearchResult sr = (SearchResult) myEnum.next();
					Attributes answer = sr.getAttributes();
					String pid = "";

					for (NamingEnumeration ae = answer.getAll(); ae.hasMore();) {
						Attribute attr = (Attribute) ae.next();
						if (attr.getID().equalsIgnoreCase("lwsnLSProfId")) {
							pid = attr.get().toString();
						}
					}

					String record = pid;

					if (record != null)
						lst1.add(record);
					record = null;
				}

				Util.releaseRMSearchAbstracter(rmsa);

				tmpArr = new ProfileModel[lst1.size()];
				for (int i = 0; i < lst1.size(); i++) {
					if (lst1.get(i) != null) {
						String tmp = (String) lst1.get(i);
						// Each id found goes through getProfileById, so the cache and its BADARG
						// and BAD_PROFILE_ID checks apply here too.
						tmpArr[i] = getProfileById(tmp, context);
					}
				}

				// FIXME - What if there are no profiles? This gets a zero
				// length ProfileModel[]
				return tmpArr;

			} catch (NamingException e) {
				throw new LawsonSecurityException(
						LawsonSecurityException.LDAPEXCEPTION,
						new String[] { e.getMessage() });
			}
		}
	}

	/**
	 * This method gets a list of rules. Then the HashMap is constructed and
	 * returned.
	 * 
	 * @param profId  The id of the profile.
	 * @param context  The calling context.
	 * @return HashMap  A map of all of the rules keyed by rule id.
	 * @throws LocalizedException
	 */
	private HashMap getProfileRules(String profId, PersistenceContext context)
			throws LocalizedException {
		// Returns an empty map when the Rules container has no entries carrying a rule id.
		HashMap rulesHash = new HashMap();

		InitialDirContext ctx = (InitialDirContext) context
				.getSecurityConnection();

		try {
			String[] attrIDs = { "cn", "lwsnLSRuleId", "description",
					"lwsnLSCtntDepend", "lwsnLSExpireCrit",
					"lwsnLSGFuncDepend", "lwsnLSObjDepend",
					"lwsnLSOFuncDepend", "lwsnLSOptimizer",
					"lwsnLSPredections", "lwsnLSRuleCount", "lwsnLSRuleText",
					"lwsnLSRuleType", "lwsnLSValueName", "lwsnLSXMLtext" };

			SearchControls ctls = new SearchControls();
			ctls.setReturningAttributes(attrIDs);
			ctls.setSearchScope(SearchControls.ONELEVEL_SCOPE);
			String filter = "(lwsnLSRuleId=*)";

			RMSearchAbstracter rmsa = new RMSearchAbstracter(ctx, PAGESIZE);
			// The search base is the profile's own Rules container, one level deep, so only that
			// profile's rules are read.
			NamingEnumeration myEnum = rmsa.search("cn=Rules,cn="
					+ profId + ",cn=Profiles,o=lwsnSecData," + _rootDN, filter, ctls);

			while (myEnum.hasMore()) {
				SearchResult sr = (SearchResult) myEnum.next();

				Attributes answer = sr.getAttributes();

				// Attributes missing from a rule entry stay as empty strings.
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

				for (NamingEnumeration ae = answer.getAll(); ae.hasMore();) {
					Attribute attr = (Attribute) ae.next();
					if (attr.getID().equalsIgnoreCase("lwsnLSRuleId")) {
						attrref = attr.get().toString();
					} else if (attr.getID().equalsIgnoreCase("description")) {
						description = attr.get().toString();
					} else if (attr.getID()
							.equalsIgnoreCase("lwsnLSCtntDepend")) {
						ctntdepend = attr.get().toString();
					} else if (attr.getID()
							.equalsIgnoreCase("lwsnLSExpireCrit")) {
						expirecrit = attr.get().toString();
					} else if (attr.getID().equalsIgnoreCase(
							"lwsnLSGFuncDepend")) {
						gfuncdepend = attr.get().toString();
					} else if (attr.getID().equalsIgnoreCase("lwsnLSObjDepend")) {
						objdepend = attr.get().toString();
					} else if (attr.getID().equalsIgnoreCase(
							"lwsnLSOFuncDepend")) {
						ofuncdepend = attr.get().toString();
					} else if (attr.getID().equalsIgnoreCase("lwsnLSOptimizer")) {
						optimizer = attr.get().toString();
					} else if (attr.getID().equalsIgnoreCase(
							"lwsnLSPredections")) {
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

				// The count must be a decimal integer. A missing count leaves "", and parseInt
				// then throws NumberFormatException, which is not caught by the NamingException
				// handler. The value type string is turned into a code by
				// Constants.getValTypeFromStr.
				Rule rule = new Rule(profId, attrref, valuename,
						Constants.getValTypeFromStr(valuetype), text, xmltext,
						objdepend, ctntdepend, gfuncdepend, ofuncdepend,
						predictions, expirecrit, optimizer, Integer
								.parseInt(count), description);
				// Keyed by rule id, so a later entry with the same id replaces an earlier one.
				rulesHash.put(attrref, rule);
			}
			Util.releaseRMSearchAbstracter(rmsa);

		} catch (NamingException e) {
			throw new LawsonSecurityException("security",
					LawsonSecurityException.LDAPEXCEPTION,
					new String[] { e.getMessage() });
		}

		return rulesHash;

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.lorrovia.lawsec.author.mgr.ProfileMgr#getAdminProfile(PersistenceContext)
	 */
	public Profile getAdminProfile(PersistenceContext context)
			throws LocalizedException {
		// The "ADM" profile is looked up only while the field is null. Once set, every later call
		// returns that object.
		if (null == _adminProfile) {
			_adminProfile = getProfileById("ADM", context);
			if ((_adminProfile != null))
				return _adminProfile;
			_adminProfile = getProfileById("ADM", context); 
			if (null==_adminProfile) {
				throw new LawsecMgrException("security",LawsecMgrException.PROFILE_IS_NULL,new String[]{"ADM"});
			}
		}
		return _adminProfile;
	}

	/**
	 * Private constructor; use instance() to obtain the manager.
	 */
	private ProfileMgrLdap(Configuration config) {
		try {
			// The configured ROOTDN is used when it is present. If reading it throws, the finally
			// block below supplies the default.
			_rootDN = (String) config
					.getProperty("ROOTDN");
		} catch (GeneralLawsonSecurityException e) {
			// property unavailable; the default root is applied below
		} finally {
			// Applies the default both when the property is missing and when reading it failed.
			if (_rootDN == null)
				_rootDN = "o=lwsnRMMetaRoot";
		}

	}

	/**
	 * Gets an existing or creates an instance of the ProfileMgr.
	 * 
	 * @param config
	 * @return ProfileMgr The new ProfileMgr instance.
	 */
	public static ProfileMgrLdap instance(Configuration config) {
		// The first call on each thread takes the class lock. Later calls on that thread return
		// _mgr without locking.
		if (_perThreadInstance.get() == null) {
			synchronized (ProfileMgrLdap.class) {
				// The config argument matters only on the first construction. Calls after that
				// ignore it.
				if (_mgr == null ) {
					_mgr = new ProfileMgrLdap(config);
				}				
			}
			_perThreadInstance.set(Boolean.TRUE);
		}
		return _mgr;
	}

	/**
	 * Adds a new profile.
	 * 
	 * @param context  The context making the call.
	 * @param newProfile  A Profile item to add.
	 * @throws LocalizedException
	 */
	public synchronized void addProfile(PersistenceContext context,
			Profile newProfile) throws LocalizedException {

		// On creation, the modified stamp and user equal the created ones, both taken from the
		// context's system user and the current date.
		String createdOn = context.formatDate(new Date());
		String createdBy = context.getSystemUser();
		String modifiedOn = createdOn;
		String modifiedBy = createdBy;
		// Profile CreatedOn and CreatedBy is same as ModifiedOn and ModifiedBy
		// during Profile creation

		InitialDirContext ctx = (InitialDirContext) context
				.getSecurityConnection();

		try {
			// Create the first object entry to the directory
			// Create the attribute set for this object
			Attributes myAttrs = new BasicAttributes(true);

			myAttrs.put("cn", newProfile.getId());
			myAttrs.put("lwsnLSProfId", newProfile.getId());
			// Each optional attribute is written only when its value is non-null and non-empty.
			// Otherwise the entry lacks it, and newProfile later reads it back as "".
			if ((newProfile.getDesc() != null)
					&& (!newProfile.getDesc().equalsIgnoreCase(""))) {
				myAttrs.put("description", newProfile.getDesc());
			}
			if ((newProfile.getAdmProfName() != null)
					&& (!newProfile.getAdmProfName().equalsIgnoreCase(""))) {
				myAttrs.put("lwsnLSADMProfile", newProfile
						.getAdmProfName());
			}
			if ((newProfile.getDefProdName() != null)
					&& (!newProfile.getDefProdName().equalsIgnoreCase(""))) {
				myAttrs.put("lwsnLSDefProd", newProfile
						.getDefProdName());
			}
			if ((newProfile.getName() != null)
					&& (!newProfile.getName().equalsIgnoreCase(""))) {
				myAttrs
						.put("lwsnLSProfileName", newProfile.getName());
			}
			if ((newProfile.getType() != null)
					&& (!newProfile.getType().equalsIgnoreCase(""))) {
				myAttrs.put("lwsnLSProfType", newProfile.getType());
			}
			if ((newProfile.getSystemType() != null)
					&& (!newProfile.getSystemType().equalsIgnoreCase(""))) {
				myAttrs.put("lwsnLSSystemType", newProfile
						.getSystemType());
			}
			if ((newProfile.getRdProdName() != null)
					&& (!newProfile.getRdProdName().equalsIgnoreCase(""))) {
				myAttrs.put("lwsnLSRMProd", newProfile
						.getRdProdName());
			}
			if ((newProfile.getSecProdName() != null)
					&& (!newProfile.getSecProdName().equalsIgnoreCase(""))) {
				myAttrs.put("lwsnLSSecProd", newProfile
						.getSecProdName());
			}
			if ((modifiedBy != null) && (!modifiedBy.equalsIgnoreCase(""))) {
				myAttrs.put("lwsnLSModifiedBy", modifiedBy);
			}
			if ((modifiedOn != null) && (!modifiedOn.equalsIgnoreCase(""))) {
				myAttrs.put("lwsnLSModifiedOn", modifiedOn);
			}
			if ((createdBy != null) && (!createdBy.equalsIgnoreCase(""))) {
				myAttrs.put("lwsnLSCreatedBy", createdBy);
			}
			// The created-on value comes from the profile object, while the modified-on value uses
			// the stamp computed above.
			if ((newProfile.getCreatedOn() != null)
					&& (!newProfile.getCreatedOn().equalsIgnoreCase(""))) {
				myAttrs.put("lwsnLSCreatedOn", newProfile
						.getCreatedOn());
			}

			// Create the objectclass to add
			Attribute objclass1 = new BasicAttribute("objectclass");
			// Marks the new entry with objectclass lwsnLSProfile.
			objclass1.add("lwsnLSProfile");

			// Assign the attributes to the entry
			myAttrs.put(objclass1);

			/*
			 * create a new context Note that you need to create a new context
			 * for each entry, because it's the context that binds the
			 * attributes to the entry
			 */
			ctx.createSubcontext("cn=" + newProfile.getId() + ","
					+ "cn=Profiles" + "," + "o="
					+ "lwsnSecData" + "," + _rootDN, myAttrs);

			// Create second level containers

			// Set SecClass
			Attributes myAttrs3 = new BasicAttributes(true);

			// The child containers are created after the profile entry, and each parent comes
			// before its children: SecClass, Rules, ElementGroups and SecAssignment under the
			// profile, then DEFAULT_WORLD under SecClass, then SecurableObjects under
			// DEFAULT_WORLD. If one creation fails, the entries made before it stay in place and
			// the LDAP exception is thrown.
			myAttrs3.put("cn", "SecClass");
			myAttrs3.put("lwsnLSDescription",
					"Security Classes ");

			Attribute objclass3 = new BasicAttribute("objectclass");
			objclass3.add("lwsnLSContainer");

			// Assign the attributes to the entry
			myAttrs3.put(objclass3);

			// New Context
			ctx.createSubcontext("cn=" + "SecClass"
					+ ",cn=" + newProfile.getId() + ","
					+ "cn=Profiles" + "," + "o="
					+ "lwsnSecData" + "," + _rootDN, myAttrs3);

			// Set Rules
			Attributes myAttrs4 = new BasicAttributes(true);

			// getProfileRules searches this Rules container for the new profile's rules.
			myAttrs4.put("cn", "Rules");
			myAttrs4.put("lwsnLSDescription",
					"Rules ");

			Attribute objclass4 = new BasicAttribute("objectclass");
			objclass4.add("lwsnLSContainer");

			// Assign the attributes to the entry
			myAttrs4.put(objclass4);

			// New Context
			ctx.createSubcontext("cn=" + "Rules" + ",cn="
					+ newProfile.getId() + "," + "cn=Profiles"
					+ "," + "o=" + "lwsnSecData" + "," + _rootDN,
					myAttrs4);

			// Set Element Group
			Attributes myAttrs5 = new BasicAttributes(true);
			myAttrs5.put("cn",
					"ElementGroups");
			myAttrs5.put("lwsnLSdescription",
					"Element Groups ");

			Attribute objclass5 = new BasicAttribute("objectclass");
			objclass5.add("lwsnLSContainer");

			// Assign the attributes to the entry
			myAttrs5.put(objclass5);

			// New Context
			ctx.createSubcontext("cn="
					+ "ElementGroups" + ",cn="
					+ newProfile.getId() + "," + "cn=Profiles"
					+ "," + "o=" + "lwsnSecData" + "," + _rootDN,
					myAttrs5);

			
			// add container for security class to role assignment
			Attributes myAttrs6 = new BasicAttributes(true);

			// getRolesAssignmentsForProfile searches this SecAssignment container for role
			// entries.
			myAttrs6.put("cn", 
				         "SecAssignment");			
			myAttrs6.put(
					"lwsnLSdescription","security class to role assignments ");			
			Attribute objclass6 = new BasicAttribute("objectclass");
			objclass6.add("lwsnLSContainer"); 
			myAttrs6.put(objclass6);

			ctx.createSubcontext("cn="+ "SecAssignment"+",cn=" + newProfile.getId() + "," + "cn=Profiles" + ","
				+  "o=" + "lwsnSecData" + "," + _rootDN,myAttrs6);

			//default world security class			
			Attributes myAttrs7 = new BasicAttributes(true);
			// A security class named DEFAULT_WORLD is created under SecClass for every new
			// profile.
			myAttrs7.put("cn", "DEFAULT_WORLD");
			myAttrs7.put("lwsnLSSecClassName", "DEFAULT_WORLD");
            myAttrs7.put("description","Default world class used by Lawson Security for profile");
			Attribute objclass7 = new BasicAttribute("objectclass");
			objclass7.add("lwsnLSSecClass"); 
			myAttrs7.put(objclass7);
	
			ctx.createSubcontext("cn="+ "DEFAULT_WORLD" +",cn="+
					"SecClass" + ",cn=" + newProfile.getId() +
					"," + "cn=Profiles" + ","+ "o="+
					"lwsnSecData" +"," +_rootDN,myAttrs7);
			
			
			//default world securable object
			Attributes myAttrs8 = new BasicAttributes(true);
		    Attribute objclass8 = new BasicAttribute("objectclass");
			// This container sits under DEFAULT_WORLD and has objectclass values top and
			// lwsnLSContainer.
			myAttrs8.put("cn", "SecurableObjects");
			objclass8.add("top");
			objclass8.add("lwsnLSContainer"); 
			myAttrs8.put(objclass8);
			ctx.createSubcontext("cn="+ "SecurableObjects" +",cn="+ "DEFAULT_WORLD" + ",cn="+
						"SecClass" + ",cn=" + newProfile.getId() +
						"," + "cn=Profiles" + ","+ "o="+
						"lwsnSecData" +"," +_rootDN,myAttrs8);
		} catch (NamingException e) {
			// Any failure in the directory writes above ends the method here, so the configuration
			// stamp and audit steps are skipped.
			throw new LawsonSecurityException(
					LawsonSecurityException.LDAPEXCEPTION,
					new String[] { e.getMessage() });
		}

		// Update the modify on in the configuration
		LawsonSecurity.getConfig().updateModified(context, createdOn, context.getSystemUser());

		// The audit record is written only when an audit logger exists and has auditing of adds
		// turned on, after all directory writes and the configuration update.
		if ((PersistenceMgr.getAuditLogger() != null)
				&& (PersistenceMgr.getAuditLogger().isAuditadd())) {
			// The values line up index for index with the column names in valueList.
			String[] auditrec = { newProfile.getId(), newProfile.getName(),
					newProfile.getDesc(), newProfile.getDefProdName(),
					newProfile.getSystemType() };

			String[] valueList = { "Profile_Id", "Profile_Name",
					"Profile_Desc", "Assigned_Data_Source", "System_Type" };

			String createdUsr = context.getUser();
			// The before record is null because a new profile has no prior state.
			PersistenceMgr.getAuditLogger().auditWrite(
					"ADD_PROFILE", createdUsr,
					"Profiles",
					context.getSecurityRepositoryName(), valueList, null,
					auditrec, createdOn, newProfile.getName(), "", 0);
		}

	}
	
	/**
	 * Update the profile.
	 * 
	 * @param context  The context calling this method.
	 * @param updProfile  The Profile item to update.
	 * @param modifiedOn 
	 * @throws LocalizedException
	 */

	public synchronized void updateProfile(PersistenceContext context,
			Profile updProfile, String modifiedOn) throws LocalizedException {

		// createdOn stays empty and is passed to the audit record as its date.
		String createdOn = "";
		String modifiedBy = "";
		
		// A null or empty modifiedOn is replaced with the current date, formatted by the context.
		if(modifiedOn == null || modifiedOn.equals("")){
			modifiedOn = context.formatDate(new Date());
		}
		// Unlike addProfile, the modifier is the context's user, not the system user.
		modifiedBy = context.getUser();

		InitialDirContext ctx = (InitialDirContext) context
				.getSecurityConnection();

		try {

			// The stored entry is read before modifying, to provide both the old values for the
			// modification items and the before record for the audit log.
			Attributes answer = ctx.getAttributes("cn=" + updProfile.getId()
					+ "," + "cn=Profiles" + "," + "o="
					+ "lwsnSecData" + "," + _rootDN);

			String beforeDefProd = "";
			String beforeRmProd = "";
			String beforeProfType = "";
			String beforeSecProd = "";
			String beforeProfName = "";
			String beforeDesc = "";
			String beforeModifiedOn = "";
			String beforeAdmProf = "";
			String beforeModifiedBy = "";
			String beforeSystemType = "";
			String attrId = "";
			// Audit record slots: 0 id, 1 name, 2 description, 3 default, 4 admin profile, 5
			// system type.
			String[] beforeRec = new String[6];

			for (NamingEnumeration ae = answer.getAll(); ae.hasMore();) {
				Attribute attr = (Attribute) ae.next();
				attrId = attr.getID();
				// All values of each attribute are read in turn, so for a multi-valued attribute
				// the last value read is kept.
				for (NamingEnumeration e = attr.getAll(); e.hasMore();) {
					String beforeVal = (String) e.next();
					if (attrId.equalsIgnoreCase("description")) {
						beforeDesc = beforeVal;
					} else if (attrId
							.equalsIgnoreCase("lwsnLSADMProfile")) {
						beforeAdmProf = beforeVal;
					} else if (attrId
							.equalsIgnoreCase("lwsnLSDefProd")) {
						beforeDefProd = beforeVal;
					} else if (attrId
							.equalsIgnoreCase("lwsnLSProfileName")) {
						beforeProfName = beforeVal;
					} else if (attrId
							.equalsIgnoreCase("lwsnLSSystemType")) {
						beforeSystemType = beforeVal;
					} else if (attrId
							.equalsIgnoreCase("lwsnLSProfType")) {
						beforeProfType = beforeVal;
					} else if (attrId
							.equalsIgnoreCase("lwsnLSRMProd")) {
						beforeRmProd = beforeVal;
					} else if (attrId
							.equalsIgnoreCase("lwsnLSSecProd")) {
						beforeSecProd = beforeVal;
					} else if (attrId
							.equalsIgnoreCase("lwsnLSModifiedOn")) {
						beforeModifiedOn = beforeVal;
					} else if (attrId
							.equalsIgnoreCase("lwsnLSModifiedBy")) {
						beforeModifiedBy = beforeVal;
					}
				}
			}

			beforeRec[0] = updProfile.getId();
			beforeRec[1] = beforeProfName;
			beforeRec[2] = beforeDesc;
			beforeRec[3] = beforeDefProd;
			beforeRec[4] = beforeAdmProf;
			beforeRec[5] = beforeSystemType;

			// Nine items, each built by Util.getModificationItemType from the stored value, the
			// new value and the attribute name. System type is not among them, so this method does
			// not change it.
			ModificationItem[] mods = new ModificationItem[9];

			mods[0] = Util.getModificationItemType(beforeDesc, updProfile
					.getDesc(), "description");
			mods[1] = Util.getModificationItemType(beforeAdmProf,
					updProfile.getAdmProfName(), "lwsnLSADMProfile");
			mods[2] = Util.getModificationItemType(beforeDefProd,
					updProfile.getDefProdName(), "lwsnLSDefProd");
			mods[3] = Util.getModificationItemType(beforeProfName,
					updProfile.getName(), "lwsnLSProfileName");
			mods[4] = Util.getModificationItemType(beforeProfType,
					updProfile.getType(), "lwsnLSProfType");
			mods[5] = Util.getModificationItemType(beforeRmProd, updProfile
					.getRdProdName(), "lwsnLSRMProd");
			mods[6] = Util.getModificationItemType(beforeSecProd, updProfile
					.getSecProdName(), "lwsnLSSecProd");
			mods[7] = Util.getModificationItemType(beforeModifiedOn,
					modifiedOn, "lwsnLSModifiedOn");
			mods[8] = Util.getModificationItemType(beforeModifiedBy,
					modifiedBy, "lwsnLSModifiedBy");

			// Perform modification of an existing profile
			ctx.modifyAttributes("cn=" + updProfile.getId() + ","
					+ "cn=Profiles" + "," + "o="
					+ "lwsnSecData" + "," + _rootDN, mods);

			// Only when change auditing is on, the entry is read again after the modification, so
			// the after record shows what the directory now holds.
			if ((PersistenceMgr.getAuditLogger() != null)
					&& (PersistenceMgr.getAuditLogger().isAuditChg())) {
				String afterDefProd = "";
				String afterRmProd = "";
				String afterProfType = "";
				String afterSecProd = "";
				String afterProfName = "";
				String afterDesc = "";
				String afterModifiedOn = "";
				String afterAdmProf = "";
				String afterModifiedBy = "";
				String afterSystemType = "";
				String attrId1 = "";
				Attributes answer1 = ctx.getAttributes("cn="
						+ updProfile.getId() + ","
						+ "cn=Profiles" + "," + "o="
						+ "lwsnSecData" + "," + _rootDN);
				// Uses the same slot layout as beforeRec.
				String[] afterRec = new String[6];
				for (NamingEnumeration ae = answer1.getAll(); ae.hasMore();) {
					Attribute attr1 = (Attribute) ae.next();
					attrId1 = attr1.getID();
					for (NamingEnumeration e = attr1.getAll(); e.hasMore();) {

						String afterVal = (String) e.next();
						if (attrId1.equalsIgnoreCase("description")) {
							afterDesc = afterVal;
						} else if (attrId1
								.equalsIgnoreCase("lwsnLSADMProfile")) {
							afterAdmProf = afterVal;
						} else if (attrId1
								.equalsIgnoreCase("lwsnLSDefProd")) {
							afterDefProd = afterVal;
						} else if (attrId1
								.equalsIgnoreCase("lwsnLSProfileName")) {
							afterProfName = afterVal;
						} else if (attrId1
								.equalsIgnoreCase("lwsnLSSystemType")) {
							afterSystemType = afterVal;
						} else if (attrId1
								.equalsIgnoreCase("lwsnLSProfType")) {
							afterProfType = afterVal;
						} else if (attrId1
								.equalsIgnoreCase("lwsnLSRMProd")) {
							afterRmProd = afterVal;
						} else if (attrId1
								.equalsIgnoreCase("lwsnLSSecProd")) {
							afterSecProd = afterVal;
						} else if (attrId1
								.equalsIgnoreCase("lwsnLSModifiedOn")) {
							afterModifiedOn = afterVal;
						} else if (attrId1
								.equalsIgnoreCase("lwsnLSModifiedBy")) {
							afterModifiedBy = afterVal;
						}
					}
				}

				afterRec[0] = updProfile.getId();
				afterRec[1] = afterProfName;
				afterRec[2] = afterDesc;
				afterRec[3] = afterDefProd;
				afterRec[5] = afterSystemType;

				String[] valueList = { "Profile_Id", "Profile_Name",
						"Profile_Desc", "Assigned_Data_Source", "System_Type" };

				// Both before and after records are passed, with the profile name as the audited
				// object name.
				PersistenceMgr.getAuditLogger().auditWrite(
						"UPDATE_PROFILE", modifiedBy,
						"Profiles",
						context.getSecurityRepositoryName(), valueList,
						beforeRec, afterRec, createdOn, updProfile.getName(),
						"", 0);

			}
		
			// Check to see if the cache is filled for that profile
			ProfileModel staleProfile = (ProfileModel) getProfileFromCache(
					updProfile.getId(), context);
			// A null result covers no cached entry, an entry already stale, or a cache change in
			// progress. Only a current cached model gets its staleness flag set here.
			if (staleProfile != null) {
				
				// Set staleness flag in profile
				staleProfile.setStalenessFlag(true);
			}

			// Update the modify on in the configuration
			LawsonSecurity.getConfig().updateModified(context, modifiedOn,
					context.getSystemUser());
		} catch (NamingException e) {
			throw new LawsonSecurityException(
					LawsonSecurityException.LDAPEXCEPTION,
					new String[] { e.getMessage() });
		}
	}
	
	/**
	 * Removes the profile. If the isOverwrite parameter is not true, then we
	 * check for profile in use before deleting.
	 * 
	 * @param context The PersistenceContext of this request.
	 * @param delProfile  The profile identifier to be deleted.
	 * @param isOverwrite -- flag indicating whether to delete the profile
	 *				 even if it is in use.
	 * @throws LocalizedException
	 */
	public synchronized void deleteProfile(PersistenceContext context,
			String delProfile, boolean isOverwrite)
			throws LocalizedException {

		// Without isOverwrite, isProfileInUse throws PROFILE_IN_USE when a product assignment
		// still names this profile, and nothing is deleted.
		InitialDirContext ctx = (InitialDirContext) context
				.getSecurityConnection();

		// only check if the profile is in use if we are not deleting
		// by overwrite
		if (!isOverwrite)
			isProfileInUse(context, delProfile);

		try {

			// The profile is loaded before the entry is removed, so the audit record can still
			// show its fields. The catch below takes any exception, including a failed lookup, and
			// wraps its message with the LDAP exception code.
			Profile delProf = getProfileById(delProfile.trim(), context);

			// Removes the profile entry and every entry beneath it, children first.
			unbind("cn=" + delProfile + "," + "cn=Profiles"
					+ "," + "o=" + "lwsnSecData" + "," + _rootDN, ctx);
			if ((PersistenceMgr.getAuditLogger() != null)
					&& (PersistenceMgr.getAuditLogger().isAuditDel())) {
				String[] auditrec = { delProf.getId(), delProf.getName(),
						delProf.getDesc(), delProf.getDefProdName(),
						delProf.getSystemType() };

				String[] valueList = { "Profile_Id", "Profile_Name",
						"Profile_Desc", "Assigned_Data_Source", "System_Type" };

				String createdOn = context.formatDate(new Date());
				String createdBy = context.getUser();
				// The delete audit record has the old values as its before record and null as its
				// after record.
				PersistenceMgr.getAuditLogger().auditWrite(
						"DELETE_PROFILE", createdBy,
						"Profiles",
						context.getSecurityRepositoryName(), valueList,
						auditrec, null, createdOn, delProfile, "", 0);
			}

		} catch (java.lang.Exception e) {
			throw new LawsonSecurityException(
					LawsonSecurityException.LDAPEXCEPTION,
					new String[] { e.getMessage() });
		}

		// Update the cache object to reflect this update
		if (getProfileFromCache(delProfile, context) != null) {
			// The cached model is removed only when getProfileFromCache returned a current one.
			clearProfileCache(delProfile);
		}

		// Update the modify on in the configuration
		LawsonSecurity.getConfig().updateModified(context,
				context.formatDate(new Date()), context.getSystemUser());
	}

	/**
	 * Recursively unbind the profile contents.
	 * 
	 * @param name  The LDAP name to be deleted.
	 * @param ctx  The InitialDirContext.
	 * @throws Exception
   */
	private void unbind(String name, InitialDirContext ctx) throws Exception {

		// List all bindings
		NamingEnumeration ne = ctx.listBindings(name);

		// Depth-first: each child's subtree is removed before the parent, because an LDAP entry
		// that still has children cannot be deleted.
		while (ne.hasMore()) {
			Binding ncp = (Binding) ne.next();
			String pp = ncp.getName();
			// composeName joins the child's relative name onto the parent's name. For example,
			// child cn=Rules under cn=P1,cn=Profiles,... gives cn=Rules,cn=P1,cn=Profiles,...
			Context ctx2 = (DirContext) ncp.getObject();
			String nn = ctx2.composeName(pp, name);
			unbind(nn, ctx);
		}
		ctx.unbind(name);
	}

	/**
	 * Checks to see if a profile is in use. This check is for Product-Profile
	 * assignments.
	 * 
	 * @param context  The PersistenceContext of the caller.
	 * @param profId  The profile identifier to look for.
	 * @throws LocalizedException
	 */
	protected void isProfileInUse(PersistenceContext context, String profId)
			throws LocalizedException {

		InitialDirContext ctx = (InitialDirContext) context
				.getSecurityConnection();

		try {
			String[] attrIDs = { "cn", "lwsnLSProfId" };

			SearchControls ctls = new SearchControls();
			ctls.setReturningAttributes(attrIDs);
			ctls.setSearchScope(SearchControls.ONELEVEL_SCOPE);
			// The id is escaped so that it matches literally within the ProdProf container.
			String filter = "(lwsnLSProfId=" + escapeFilterValue(profId) + ")";

			RMSearchAbstracter rmsa = new RMSearchAbstracter(ctx, PAGESIZE);
			NamingEnumeration myEnum = rmsa.search("cn="
					+ "ProdProf" + ",o=" + "lwsnSecData"
					+ "," + _rootDN, filter, ctls);

			// A single matching assignment is enough to throw. An empty result returns normally.
			if (myEnum.hasMore()) {
				throw new LawsecMgrException("util", "PROFILE_IN_USE",
						new String[] { "(id=" + profId + ")" });
			}
			Util.releaseRMSearchAbstracter(rmsa);

		} catch (NamingException e) {
			// A directory error is also reported as PROFILE_IN_USE, so a failed check blocks the
			// delete in the same way as a real assignment.
			throw new LawsecMgrException("util", "PROFILE_IN_USE", new String[] { "(id="
							+ profId + ")" });
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.lorrovia.lawsec.author.mgr.ProfileMgr#readModifiedOn(PersistenceContext,java.lang.String)
	 */
	public double readModifiedOn(PersistenceContext context, String profId)
			throws LocalizedException {
		String mon = "";

		try {

			InitialDirContext ctx = (InitialDirContext) context
					.getSecurityConnection();

			String[] attrIDs = new String[] { "lwsnLSModifiedOn" };

			// Only the modified-on attribute is requested from the profile's entry.
			Attributes answer = ctx.getAttributes("cn=" + profId + ","
					+ "cn=Profiles" + "," + "o="
					+ "lwsnSecData" + "," + _rootDN, attrIDs);

			Attribute attr = answer.get("lwsnLSModifiedOn");

			if (attr != null) {
				mon = attr.get().toString();
			} else {
				// An entry without a modified-on value is read as 0.
				mon = "0";
			}

		} catch (NamingException e) {
			throw new LawsonSecurityException("security",
					LawsonSecurityException.LDAPEXCEPTION,
					new String[] { e.getMessage() });

		}
		// The stored value must parse as a double; for example, "12345" gives 12345.0. A
		// non-numeric value throws NumberFormatException.
		return Double.parseDouble(mon);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.lorrovia.lawsec.author.mgr.ProfileMgr#clearCache()
	 */
	public void clearCache() {
		// Empties the whole shared profile cache for all callers.
		clearProfileCache();
	}

	/**
	 * Gathers the security classes of every role in the collection into one map keyed by class
	 * name. A class shared by several roles appears only once.
	 */
	public Map makeMapOfAllSecurityClassesFor(Collection roles,
			ProfileModel profile, PersistenceContext context)
			throws LocalizedException {

		HashMap secClasses = new HashMap();
		Iterator roleIter = roles.iterator();
		while (roleIter.hasNext()) {
			Role role = (Role) roleIter.next();
			// Each role's key is used as the role name for the lookup.
			addSecurityClassesForRole(secClasses, role.getKey(), profile, context);
		}
		return secClasses;
	}

	public void addSecurityClassesForRole(Map secClasses,
			String roleName, ProfileModel profile, PersistenceContext context)
			throws LocalizedException {

		// The profile-role manager from MgrFactory resolves which security class names this role
		// holds in the given profile.
		List secClassNames = MgrFactory
				.getProfileRoleMgr(LawsonSecurity.getConfig()).getProfileRole(
						roleName, profile, context).getSecClassNames();
		Iterator iter = secClassNames.iterator();

		while (iter.hasNext()) {
			String secClassName = (String) iter.next();
			// Null or empty class names are skipped, so they never become map keys.
			if ( !(secClassName == null) && !secClassName.equals("") ) {
				SecurityClass secClass = MgrFactory.getSecurityClassMgr(
						LawsonSecurity.getConfig()).getSecurityClass(
						secClassName, profile, context);
				
					// A class name already in the map is overwritten with the object from this
					// lookup.
					secClasses.put(secClassName, secClass);
			}
		}
	}

	/**
	 * Returns the cn of every entry under the profile's SecAssignment container that has a role
	 * name. The array is empty when there are none.
	 */
	public String[] getRolesAssignmentsForProfile(String profileId,
			PersistenceContext context) throws LocalizedException {
		
		String[] tmpArr = null;
		try {
			InitialDirContext ctx = (InitialDirContext) context
					.getSecurityConnection();

			String[] attrIDs = { "cn", "lwsnLSSecAssign" };

			SearchControls ctls = new SearchControls();
			ctls.setReturningAttributes(attrIDs);
			// Subtree scope includes role entries nested at any depth below SecAssignment.
			ctls.setSearchScope(SearchControls.SUBTREE_SCOPE);
			String filter = "(lwsnLSRoleName=*)";

			RMSearchAbstracter rmsa = new RMSearchAbstracter(ctx, PAGESIZE);
			NamingEnumeration myEnum = rmsa.search("cn="
					+ "SecAssignment" + ",cn="
					+ profileId + "," + "cn=Profiles" + ","
					+ "o=" + "lwsnSecData" + "," + _rootDN, filter, ctls);

			ArrayList lst1 = new ArrayList(0);

			while (myEnum.hasMore()) {
				SearchResult sr = (SearchResult) myEnum.next();
				Attributes answer = sr.getAttributes();
				String roleName = "";
				// The role name returned is taken from the entry's cn attribute, not from
				// lwsnLSRoleName.
				roleName = answer.get("cn").get().toString();

				if (roleName != null)
					lst1.add(roleName);
			}
			Util.releaseRMSearchAbstracter(rmsa);

			tmpArr = new String[lst1.size()];
			for (int i = 0; i < lst1.size(); i++) {
				tmpArr[i] = (String) lst1.get(i);
			}

			return tmpArr;

		} catch (NamingException e) {
			throw new LawsonSecurityException("security",
					LawsonSecurityException.LDAPEXCEPTION,
					new String[] { e.getMessage() });
		}

	}

	/**
	 * Escapes the characters that are special in an LDAP search filter value.
	 */
	private static String escapeFilterValue(String value) {
		// Null passes through unchanged, and a caller concatenating it into a filter gets the text
		// "null".
		if (value == null)
			return null;
		StringBuilder sb = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			// Follows the standard LDAP filter escaping, where each special character becomes a
			// backslash and two hex digits. For example, "a*(b)" becomes "a\2a\28b\29".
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
