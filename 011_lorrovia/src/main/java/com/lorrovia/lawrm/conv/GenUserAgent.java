/*
 * Reads each generic user record from the "user" file in index order, adds group values from
 * "userinfo", and turns it into an RM People resource written as XML to the data stream. For each
 * resource that no identity links yet, it also writes an IDENTITY element for the service to the
 * SSO stream. processGenUsers drives the loop and hands each record to processGenUser, which
 * renames attributes through the attribute map, calls constructResource to match an existing
 * resource or build a new one, then calls createSSOData. constructResource reports how it matched
 * through instance flags that processGenUser clears before each call and reads afterwards, so one
 * instance handles one user at a time. Resource IDs already written let later users detect a
 * resource claimed earlier in the run, and summarize prints all counters at the end.
 */
package com.lorrovia.lawrm.conv;

import com.lorrovia.lawrm.api.IRMResource;
import com.lorrovia.lawrm.api.IRMResourceManager;
import com.lorrovia.lawrm.api.IRMSearchResult;
import com.lorrovia.lawrm.rmMetaMgr.IRMContext;
import com.lorrovia.lawrm.rmMetaMgr.IRMObjectDef;
import com.lorrovia.lawrm.rmMetaMgr.RmOutputFormater;
import com.lorrovia.lawrm.util.Configuration;
import com.lorrovia.lawsec.authen.LSFSecurityAuthenException;
import com.lorrovia.lawsec.authen.LawsonAuthentication;
import com.lorrovia.lawsec.authen.LawsonIdentity;
import com.lorrovia.lawsec.authen.LawsonSecurityXRef;
import com.lorrovia.rdtech.db.api.DBField;
import com.lorrovia.rdtech.db.api.DBFile;
import com.lorrovia.rdtech.db.api.DBKey;
import com.lorrovia.rdtech.db.api.DBRecord;

import java.io.PrintStream;
import java.io.StringWriter;
import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

/**
Converts generic users from gen files to RM resources (personnel).
*/
public class GenUserAgent
{
	public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawrm/conv/GenUserAgent.java,v 1.2.8.14 2004/04/06 18:43:35 devuser Exp $";

	/**
	 * Keys under which the user name and group values are stored in the map passed between the
	 * methods; DSTLSTGROUP names the "DSTGRPGRP" key, matching the userinfo field read into it.
	 */
	public static final String USERNAME = "USERNAME";
	public static final String USERGRP = "USERGRP";
	public static final String JOBQGRP = "JOBQGRP";
	public static final String DSTLSTGROUP = "DSTGRPGRP";

	private static final int RMID_SIZE = 80;

	/**
	 * Set by constructResource to say whether the returned resource is new or copied from a
	 * matched one; processGenUser clears both before each call and uses them to pick which counter
	 * to increase.
	 */
	private boolean fCreatedUser = false;
	private boolean fExistingUser = false;

	/**
	 * Record which identity route found an existing resource: one resource ID, or several IDs
	 * narrowed to one by full name or by concatenated name. All are cleared again when the match
	 * is rejected as a duplicate.
	 */
	private boolean fSrvcIDMatch = false;
	private boolean fSrvcFNameMatch = false;
	private boolean fSrvcCNameMatch = false;

	/**
	 * Record a match found by searching People resources on the full name or on the concatenated
	 * first and last name.
	 */
	private boolean fQueryFNameMatch = false;
	private boolean fQueryCNameMatch = false;

	/**
	 * Per-run counters printed by summarize. Each counter for ambiguous or missing name matches is
	 * also included in convFailUsers, because those cases return null from constructResource and
	 * processGenUser then counts a conversion failure.
	 */
	private int totalUsers = 0;
	private int skippedUsers = 0;
	private int createdUsers = 0;
	private int existingUsers = 0;
	private int convFailUsers = 0;
	private int dupUsers = 0;
	private int failIDAssignments = 0;
	private int srvcIDMatches = 0;
	private int srvcFNameMatches = 0;
	private int srvcCNameMatches = 0;
	private int srvcFailFNameMatches = 0;
	private int srvcFailCNameMatches = 0;
	private int srvcFailNoNameMatches = 0;
	private int queryFNameMatches = 0;
	private int queryCNameMatches = 0;
	private int queryFailFNameMatches = 0;
	private int queryFailCNameMatches = 0;

	/**
	 * Counters for IDENTITY handling: resources already linked to an identity, identities written
	 * to the SSO stream, and failures while building them.
	 */
	private int existingIdentities = 0;
	private int createdIdentities = 0;
	private int convFailIdentities = 0;

	private AttributeMap attrMap = null;

	private PrintStream _dataFile = null;
	private PrintStream _ssoDataFile = null;
	private DbConnection _db = null;
	private IRMContext _rmCtx = null;
	private LawsonSecurityXRef _secXref = null;
	private boolean _flagVerbose = false;
	/**
	 * CheckLS policy: 'x' leaves CheckLS alone, 'a' overwrites it with _checkLSVal on matched
	 * resources, and 'l' sets it only where the matched resource has it blank. Any value other
	 * than 'x' sets it on new resources.
	 */
	private char _checkLSOpt = 'x';
	private String _checkLSVal = null;
	private String _serverType = null;
	private Configuration _conf = null;

	/**
	 * Resource IDs already written to the XML data stream during this run, used as a set (key and
	 * value are the same ID), so a second user matching the same resource is treated as a
	 * duplicate.
	 */
	private HashMap usersInRmXml = new HashMap();

    private GenUserAgent()
	{
		super();
	}

	public GenUserAgent(DbConnection db, IRMContext rmCtx)
	{
		super();
		_db = db;
		_rmCtx = rmCtx;
		// If the attribute map cannot be loaded, the error is only printed and attrMap stays null,
		// so the later mapping calls in constructResource throw and each user is counted as a
		// conversion failure.
		try
		{
			this.attrMap = AttributeMap.getAttributeMap();
		}
		catch (Exception e)
		{
			System.out.println("*** Could not create the attribute map");
		}
	}

	public GenUserAgent(DbConnection db, IRMContext rmCtx, boolean verbose, Configuration config,
						String serverType, PrintStream dataFile, PrintStream ssoDataFile,
						char checkLSOpt, String checkLSVal)
	{
		this(db, rmCtx);
		_flagVerbose = verbose;
		_serverType = serverType;
		_dataFile = dataFile;
		_ssoDataFile = ssoDataFile;
		_conf = config;
		_checkLSOpt = checkLSOpt;
		_checkLSVal = checkLSVal;
		// Fetches the cross-reference used to look up identities by service and by resource; if
		// this fails, _secXref stays null and only a message is printed.
		try
		{
			LawsonAuthentication.initialize();
			_secXref = LawsonAuthentication.getXRefInstance();
		}
		catch (LSFSecurityAuthenException e)
		{
			System.out.println("*** Could not get LawsonSecurityXRef instance");
		}
		try
		{
			this.attrMap = AttributeMap.getAttributeMap();
		}
		catch (Exception e)
		{
			System.out.println("*** Could not create the attribute map");
		}
	}

	/**
	 * Finds the userinfo record for the user through the USISET1 index keyed on USERNAME and adds
	 * its trimmed USERGRP, JOBQGRP and DSTGRPGRP values to attrsIn, replacing any values already
	 * stored under those keys. The map passed in is changed and returned; with no matching record
	 * it comes back unchanged.
	 */
	public static Map getUserInfoAttributes(DbConnection db, String userName, Map attrsIn)
	{

		DBFile file = db.getFile("userinfo");
		int index = file.getIndexNbr("USISET1");
		DBField[] fields = file.getFields();
		DBField userNameField = file.getField("USERNAME");
		DBField userGrpField;
		DBField jobQGrpField;
		DBField dstLstGrpField;
		DBKey[] keys = new DBKey[1];
		DBRecord rec;

		userGrpField = file.getField("USERGRP");
		jobQGrpField = file.getField("JOBQGRP");
		dstLstGrpField = file.getField("DSTGRPGRP");

		keys[0] = userNameField.makeKey(userName);

		rec = file.find(index, keys);

		if (rec != null)
		{
			String userGrpValue = userGrpField.getString(rec, 0).trim();
			String jobQGrpValue = jobQGrpField.getString(rec, 0).trim();
			String dstLstGrpValue = dstLstGrpField.getString(rec, 0).trim();

			attrsIn.put(USERGRP, userGrpValue);
			attrsIn.put(JOBQGRP, jobQGrpValue);
			attrsIn.put(DSTLSTGROUP, dstLstGrpValue);
		}
		return attrsIn;
	}

	/**
	 * Keeps only the attributes that AttributeMap marks as convertible for GEN users and stores
	 * each value under its mapped RM name. Values are cast to String, so a value of another type
	 * throws ClassCastException; if two GEN names map to one RM name, the one the key iteration
	 * reaches last wins.
	 */
	protected Map convertGenUserAttributes(Map attrsIn) throws Exception
	{
		Map results = new HashMap(0);

		for (Iterator attrIter = attrsIn.keySet().iterator(); attrIter.hasNext(); )
		{
			String attrName = (String)attrIter.next();
			if (AttributeMap.convertGenUserAttribute(attrName))
			{
				String attrValue = (String)attrsIn.get(attrName);
				String rmAttrName = this.attrMap.getMappedName("GEN", attrName);
				results.put(rmAttrName, attrValue);
			}
		}

		return results;
	}

	/**
	 * Finds or builds the People resource for one converted user and returns null whenever a match
	 * is ambiguous, a required attribute is unknown or blank, or the People type is missing.
	 * Matching goes in order: service identity for the user's SID (Windows) or login, then a
	 * search by full name, then by concatenated name. A match already used is dropped and a new
	 * resource is built instead. Either way a new People object is returned, filled from scratch
	 * or copied from the match, and the outcome is reported through the match flags.
	 */
	private IRMResource constructResource(Map attrsIn) throws Exception
	{
		IRMResource rmRes = null;
		IRMResourceManager rm = null;
		IRMObjectDef rmOD = null;

		String resourceID = null;
		String userNameAttr = "USERNAME";

		// attrsIn holds converted names, so the user name is read under the RM name that USERNAME
		// maps to, not under USERNAME itself.
		String userName = (String)attrsIn.get(this.attrMap.getMappedName("GEN", userNameAttr));

		String fullName = null;

		// The full name source depends on server type: "windows" uses the Windows user mapping,
		// and any other value uses the generic user listing.
		if (_serverType.equals("windows"))
		{
			fullName = UserMapUtil.getFullName(userName);
		}
		else
		{
			fullName = ListGenUsers.getFullName(userName);
		}

		String serviceName = (String)_conf.getProperty("server.servicename");

		rm = _rmCtx.getRMResourceManager();

		try
		{
			rmOD = _rmCtx.getRMMetaDataManager().getRMObjectDef("People");
		}
		catch (Exception e)
		{
			System.out.println("*** Could not find type Peoplefor resource " + userName);
			return null;
		}

		// Split the full name into first and last names
		String firstName = null;
		String lastName = null;
		String concatName = null;

		// Splits on whitespace. "Ann Lee" gives Ann/Lee; "Cher" gives Cher for both, so concatName
		// is "Cher Cher"; "Mary J. Smith" skips "J." and gives Mary/Smith; "Jean Paul Marie
		// Dupont" gives Jean/Paul, because only a one-letter or letter-plus-period second word is
		// skipped. A name of only whitespace reaches the default case, where nextToken throws and
		// the caller counts a conversion failure.
		StringTokenizer st = new StringTokenizer(fullName);
		switch (st.countTokens())
		{
			case 1:
				firstName = st.nextToken();
				lastName = firstName;
				break;
			case 2:
				firstName = st.nextToken();
				lastName = st.nextToken();
				break;
			default:
				firstName = st.nextToken();
				lastName = st.nextToken();
				// Skip a middle initial
				if (lastName.length() == 1 || (lastName.length() == 2 && lastName.charAt(1) == '.'))
				{
					lastName = st.nextToken();
				}
				break;
		}

		concatName = new String(firstName+" "+lastName);
		System.out.println("Concatenated name = "+concatName);

		LawsonIdentity secIdentity = null;
		boolean fRestrictedFound = false;

		HashMap props = new HashMap();

		// The identity lookup key differs by platform: a "sid" property derived from the user name
		// on Windows, a "login" property otherwise.
		if (_serverType.equals("windows"))
		{
			props.put("sid", UserMapUtil.convertUserNameToSID(userName));
		}
		else
		{
			props.put("login", userName);
		}

		secIdentity = _secXref.getIdentityForService(serviceName, props);

		if (secIdentity != null)
		{
			// Get the resource ID list
			System.out.println("Checking for pre-existing resource using Service Identity information");
			// A found identity sets fRestrictedFound, which later skips the per-resource identity
			// check in the duplicate test. An identity with an empty ID list ends the user with
			// null.
			fRestrictedFound = true;
			ArrayList resourceIDList = secIdentity.getResourceIds();

			// If there is 1 resource ID associated with the service identity
			if (resourceIDList.size() == 1)
			{
				// With exactly one ID, that resource is taken without any name check.
				System.out.println("Service Identity has single ID reference");
				resourceID = (String)resourceIDList.get(0);
				rmRes = rm.lookupRMResource(resourceID);
				fSrvcIDMatch = true;
			}
			// else there is more than 1 resource associated with the service identity
			else if (resourceIDList.size() > 1)
			{
				System.out.println("Service Identity has multiple ID references");
				String nameValue = null;
				String matchedID = null;
				String tmpID = null;
				int nameMatchCount = 0;

				// Each ID is looked up and its Name compared exactly to fullName. The loop stops
				// at a second match, since the case is then ambiguous anyway. After the loop,
				// rmRes holds the last resource looked up, not necessarily the matched one.
				for (Iterator nameIter = resourceIDList.iterator(); nameIter.hasNext(); )
				{
					tmpID = (String)nameIter.next();
					System.out.println("Checking resource associated with Service Identity Resource ID " + tmpID +
										" for name match with FullName " + fullName);
					rmRes = rm.lookupRMResource(tmpID);
					nameValue = rmRes.getAttributeString("Name");
					if (nameValue.equals(fullName))
					{
						nameMatchCount++;
						if (nameMatchCount > 1)
						{
							break;
						}
						matchedID = tmpID;
					}
				}
				if (nameMatchCount == 0)
				{
					rmRes = null;
				}
				else if (nameMatchCount == 1)
				{
					// rmRes belongs to tmpID, the last ID the loop looked up, so it is fetched
					// again only when the single match was an earlier ID. Example: with IDs A, B
					// and C where only A matches, rmRes is left at C and A is looked up here.
					if (!matchedID.equals(tmpID))
					{
						rmRes = rm.lookupRMResource(matchedID);
					}
					fSrvcFNameMatch = true;
				}
				else if (nameMatchCount > 1)
				{
					System.out.println("More than 1 resource associated with the Service Identity has a name matching FullName " + fullName +
										", don't know which resource to match gen user with");
					srvcFailFNameMatches++;
					return null;
				}
				// The concatenated-name pass runs only when nothing matched the full name and the
				// concatenated form differs, e.g. "Mary J. Smith" tries "Mary Smith".
				// nameMatchCount is still zero here, so it counts this pass only.
				if (nameMatchCount == 0 && !fullName.equals(concatName))
				{
					for (Iterator nameIter = resourceIDList.iterator(); nameIter.hasNext(); )
					{
						tmpID = (String)nameIter.next();
						System.out.println("Checking resource associated with Service Identity Resource ID " + tmpID +
											" for name match with concatenated name " + concatName);
						rmRes = rm.lookupRMResource(tmpID);
						nameValue = rmRes.getAttributeString("Name");
						if (nameValue.equals(concatName))
						{
							nameMatchCount++;
							if (nameMatchCount > 1)
							{
								break;
							}
							matchedID = tmpID;
						}
					}
					if (nameMatchCount == 0)
					{
						rmRes = null;
					}
					else if (nameMatchCount == 1)
					{
						if (!matchedID.equals(tmpID))
						{
							rmRes = rm.lookupRMResource(matchedID);
						}
						fSrvcCNameMatch = true;
					}
					else if (nameMatchCount > 1)
					{
						System.out.println("More than 1 resource associated with the service has a name matching " +
											"concatenated name " + concatName + ", don't know which resource to " +
											"match gen user with");
						srvcFailCNameMatches++;
						return null;
					}
				}
				// With several IDs and no name match the user is not converted; unlike the
				// searches below, no new resource is created in this case.
				if (rmRes == null)
				{
					System.out.println("None of the resources associated with the Service Identity has a name matching " +
										"FullName " + fullName + " or concatenated name " + concatName);
					srvcFailNoNameMatches++;
					return null;
				}
			}
			else
			{
				System.out.println("Error getting ID list from Service Identity, cannot process " + userName);
				return null;
			}
		}

		// If there is no restricted match of name, do the following queries in order if necessary until match is found:
		// 1.  query on FullName equal user's fullname.
		// 2.  query on concatenation of user's firstname and lastname.
		if (rmRes == null)
		{
			// Reached when no service identity exists, or when the single-ID branch left rmRes
			// null.
			System.out.println("Checking for pre-existing resource using query by FullName " + fullName);
			IRMSearchResult queryResults = null;
			StringBuffer queryString = new StringBuffer();
			// The filter has the form "({<mapped USERNAME name>}=<full name>)" on People resources
			// and asks only for the ID attribute. More than one hit is ambiguous and drops the
			// user.
			queryString.append("({").append(this.attrMap.getMappedName("GEN", "USERNAME"))
				.append("}=").append(fullName).append(")");
			String otherAttrNames[] = {};
			String idNames[] = {"ID"};

			queryResults = rm.doSearch(queryString.toString(), 1, otherAttrNames, idNames, "People", 0);

			if (queryResults.size() > 0)
			{
				if (queryResults.size() > 1)
				{
					System.out.println("More than 1 resource found for query by FullName " + fullName +
										", don't know which resource to match gen user with");
					queryFailFNameMatches++;
					return null;
				}
				// Extract the ID
				for (Iterator miter = queryResults.iterator(); miter.hasNext(); )
				{
					HashMap map = (HashMap)miter.next();
					List idList = (List)map.get("ID");
					resourceID = (String)idList.get(0);
				}
				// Exactly one row remains here, so the loop leaves resourceID at that row's first
				// ID value, which is then looked up as the matched resource.
				rmRes = rm.lookupRMResource(resourceID);
				fQueryFNameMatch = true;
			}
			else
			{
				System.out.println("No resource found for " + userName + " under FullName " + fullName);
			}

			if (rmRes == null)
			{
				// The second search is skipped when concatName equals fullName, as for a plain
				// two-word name like "Ann Lee", because it would repeat the first query.
				if (!concatName.equals(fullName))
				{
					System.out.println("Checking for pre-existing resource using query by concatenated name " + concatName);
					// The buffer is cleared so the filter is rebuilt rather than appended to the
					// first one.
					queryString.setLength(0);
					queryString.append("({").append(this.attrMap.getMappedName("GEN", "USERNAME"))
						.append("}=").append(concatName).append(")");

					queryResults = rm.doSearch(queryString.toString(), 1, otherAttrNames, idNames, "People", 0);

					if (queryResults.size() > 0)
					{
						if (queryResults.size() > 1)
						{
							System.out.println("More than 1 resource found for query by concatenated name " + concatName +
												", don't know which resource to match gen user with");
							queryFailCNameMatches++;
							return null;
						}
						// Extract the ID
						for (Iterator miter = queryResults.iterator(); miter.hasNext(); )
						{
							HashMap map = (HashMap)miter.next();
							List idList = (List)map.get("ID");
							resourceID = (String)idList.get(0);
						}
						rmRes = rm.lookupRMResource(resourceID);
						fQueryCNameMatch = true;
					}
					else
					{
						System.out.println("No resource found for " + userName + " under concatenated name " + concatName);
					}
				}
			}
		}

		Object temp = null;

		// Get the required attributes for the resource
		Map rmObjectRequired = rmOD.getRequiredAttributes();

		// Check for duplicate use of existing resource
		if (rmRes != null)
		{
			boolean fDupRes = false;

			// A resource whose ID was already written in this run is a duplicate. When the match
			// did not come through the user's own service identity, the resource also counts as
			// used if an identity for the service already points at it and at no other resource.
			if (usersInRmXml.containsKey(rmRes.getId()))
			{
				fDupRes = true;
			}
			else if (!fRestrictedFound)
			{
				// Find the Identity for the service and the resource, if it exists
				LawsonIdentity secIdentity2 = _secXref.getIdentityForResource(serviceName, rmRes.getId());

				if (secIdentity2 != null)
				{
					if (secIdentity2.getResourceIds().size() == 1)
					{
						fDupRes = true;
					}
				}
			}
			// On a duplicate, all match flags are cleared and rmRes is dropped, so the code below
			// builds a new resource instead of reusing the claimed one; dupUsers counts it, but
			// the user still converts.
			if (fDupRes)
			{
				System.out.println("Matched pre-existing resource (" + rmRes.getId() + ") has already been used");
				fSrvcIDMatch = false;
				fSrvcFNameMatch = false;
				fSrvcCNameMatch = false;
				fQueryFNameMatch = false;
				fQueryCNameMatch = false;
				rmRes = null;
				dupUsers++;
			}
		}

		boolean fCreate = false;
		IRMResource newRes = null;

		if (rmRes == null)
		{
			System.out.println("No resource found for " + userName);
			fCreate = true;

			// The required attributes of People decide what is filled in. Only LastName,
			// FirstName, Name and ID are handled, and any other required attribute makes the user
			// fail with null.
			newRes = rm.createRMResource("People");

			for (Iterator reqIter = rmObjectRequired.keySet().iterator(); reqIter.hasNext(); )
			{
				String attrName = (String)reqIter.next();

				if (attrName.equals("LastName"))
				{
					newRes.setAttributeString(attrName, lastName);
				}
				else if (attrName.equals("FirstName"))
				{
					newRes.setAttributeString(attrName, firstName);
				}
				else if (attrName.equals("Name"))
				{
					newRes.setAttributeString(attrName, fullName);
				}
				else if (attrName.equals("ID"))
				{
					if (_serverType.equals("windows"))
					{
						String domainAccount = UserMapUtil.convertUserNameToDomainAccount(userName);
						String idAccount = domainAccount.substring(domainAccount.indexOf('\\')+1).trim();
						newRes.setAttributeString(attrName, idAccount);
					}
					else
					{
						newRes.setAttributeString(attrName, userName);
					}
				}
				else
				{
					System.out.println("Unknown required attribute: " + attrName);
					return null;
				}
			}
			// The ID set in the loop is then replaced by whatever inventId returns for the partly
			// built resource; processGenUser counts a returned "Failed to find an available RM ID"
			// as a failed assignment.
			String id = ConvUtil.inventId(_rmCtx, newRes);

			newRes.setAttributeString("ID", id);

			// Set CheckLS
			if (_checkLSOpt != 'x')
			{
				newRes.setAttributeString("CheckLS", this._checkLSVal);
			}
		}
		else
		{
			// A matched resource is not returned as is: a fresh People resource receives each
			// attribute set on it, and the CheckLS rules below are applied to that new object.
			newRes = rm.createRMResource("People");

			for (Iterator iter = rmRes.getSetAttributes().keySet().iterator(); iter.hasNext(); )
			{
				String attrName = (String)iter.next();
				newRes.setAttribute(attrName, rmRes.getAttribute(attrName));
			}

			// 'a' always overwrites CheckLS, and 'l' fills it only when it is missing or empty;
			// 'x' or any other option keeps the copied value.
			if (_checkLSOpt == 'a')
			{
				newRes.setAttributeString("CheckLS", this._checkLSVal);
			}
			else if (_checkLSOpt == 'l')
			{
				if (newRes.getAttributeString("CheckLS") == null ||
					newRes.getAttributeString("CheckLS").length() < 1)
				{
					newRes.setAttributeString("CheckLS", this._checkLSVal);
				}
			}
		}

		// Validate all required attributes are non-blank
		for (Iterator reqIter = rmObjectRequired.keySet().iterator(); reqIter.hasNext(); )
		{
			// Runs for both paths, so a matched resource with a blank required attribute also
			// makes the user fail. The method then returns null before fCreatedUser or
			// fExistingUser is set.
			String attrName = (String)reqIter.next();

			temp = newRes.getAttributeString(attrName);
			if (temp == null || ((String)temp).trim().length() < 1)
			{
				System.out.println("Required attribute " + attrName + " value has not been set");

				return null;
			}
		}

		// These flags are set only on success, and processGenUser relies on one of them to count
		// the user as created or matched.
		if (fCreate)
		{
			System.out.println("Adding resource for " + userName + " under ID " + newRes.getId());
			fCreatedUser = true;
		}
		else
		{
			System.out.println("Existing resource found for " + userName + " under ID " + newRes.getId());
			fExistingUser = true;
		}

		return newRes;
	}

	/**
	 * Converts one user and writes its outputs in guarded stages: attribute mapping, resource
	 * construction, resource XML, then the identity. A failure in the first three, or a null
	 * resource, increases convFailUsers and stops. A failure while handling the identity increases
	 * convFailIdentities instead, after the resource XML has already been written.
	 */
	protected void processGenUser(String userName, Map userAttrs)
	{
		Map resAttrs = new HashMap(0);
		Map mappedAttrs = null;
		IRMResource person = null;

		try
		{
			mappedAttrs = this.convertGenUserAttributes(userAttrs);
		}
		catch (Exception xcpt)
		{
			convFailUsers++;
			if (_flagVerbose)
			{
				xcpt.printStackTrace();
			}
			System.out.println("*** Could not convert user ...\t" + userAttrs);
			return;
		}

		// Reinit pre-existing resource indicators
		fCreatedUser = false;
		// The flags must be cleared before each constructResource call, because it only ever sets
		// them, and the flags of an earlier user would otherwise be counted for this one.
		fExistingUser = false;
		fSrvcIDMatch = false;
		fSrvcFNameMatch = false;
		fSrvcCNameMatch = false;
		fQueryFNameMatch = false;
		fQueryCNameMatch = false;

		try
		{
			person = constructResource(mappedAttrs);
		}
		catch (Exception xcpt)
		{
			convFailUsers++;
			if (_flagVerbose)
			{
				xcpt.printStackTrace();
			}
			System.out.println("*** Could not construct resource ...\t" + mappedAttrs);
			return;
		}

		if (person == null)
		{
			convFailUsers++;
			System.out.println("*** Could not convert user ...\t" + userAttrs.get("USERNAME"));
			return;
		}

		try
		{
			// The ID is recorded before the XML is written, so it counts as used in later
			// duplicate checks even if writing then throws.
			String rEsId = person.getId();
			// Add this rEsId to the HashMap of users being
			// generated for the XML file
			usersInRmXml.put(rEsId, rEsId);

			StringWriter strWriter = new StringWriter();
			RmOutputFormater.toXml(person, strWriter, 0);
			_dataFile.println(strWriter.toString());

			// Counts only as a failed ID assignment; the resource is still written and counted as
			// created.
			if (rEsId.equals("Failed to find an available RM ID"))
			{
				failIDAssignments++;
			}

			// Check pre-existing resource activity
			if (fCreatedUser)
			{
				createdUsers++;
			}
			else if (fExistingUser)
			{
				existingUsers++;

				// Each flag is tested on its own, so every flag that is set adds to its own
				// counter.
				if (fSrvcIDMatch)
				{
					srvcIDMatches++;
					System.out.println("Resource matched via Service Identity with single ID reference");
				}
				if (fSrvcFNameMatch)
				{
					srvcFNameMatches++;
					System.out.println("Resource matched via Service Identity with multiple ID references, single resource " +
										"match of FullName to name " + person.getAttributeString("Name") + " on resource " +
										person.getAttributeString("ID"));
				}
				if (fSrvcCNameMatch)
				{
					srvcCNameMatches++;
					System.out.println("Resource matched via Service Identity with multiple ID references, single resource " +
										"match of concatenated name to name " + person.getAttributeString("Name") + " on " +
										"resource "+ person.getAttributeString("ID"));
				}
				if (fQueryFNameMatch)
				{
					System.out.println("Resource matched via query by FullName, FullName matched Name " +
										person.getAttributeString("Name") + " on single resource " +
										person.getId());
					queryFNameMatches++;
				}
				if (fQueryCNameMatch)
				{
					System.out.println("Resource matched via query by concatenated name, concatenated name matched Name " +
										person.getAttributeString("Name") + " on single resource " +
										person.getId());
					queryCNameMatches++;
				}
			}
		}
		catch (Exception xcpt)
		{
			convFailUsers++;
			if (_flagVerbose)
			{
				xcpt.printStackTrace();
			}
			System.out.println("*** Could not generate XML for resource ...\t" + person);
			return;
		}


		try
		{
			String userNameValue = (String)userAttrs.get("USERNAME");
			// When an identity for the service already references this resource ID, nothing is
			// written to the SSO stream; only its properties are printed.
			LawsonIdentity secIdentity = _secXref.getIdentityForResource((String)_conf.getProperty("server.servicename"),
																		person.getId());

			if (secIdentity != null)
			{
				System.out.print("Resource already linked to Identity for service of:");
				if (_serverType.equals("windows"))
				{
					System.out.println("\n      DOMAIN_USER: " + secIdentity.getProperty("domain_user"));
					System.out.println("      SID: " + secIdentity.getProperty("sid"));
					System.out.println("      UID: " + secIdentity.getProperty("uid"));
				}
				else
				{
					System.out.println("   LOGIN: " + secIdentity.getProperty("login"));
				}
				existingIdentities++;
			}
			else
			{
				StringWriter ssoStrWriter = new StringWriter();
				// A false return (a Windows user with no SID) writes nothing and changes no
				// counter.
				if (createSSOData(userNameValue, person, ssoStrWriter))
				{
					_ssoDataFile.println(ssoStrWriter.toString());
					System.out.print("Adding Identity for service of:");
					if (_serverType.equals("windows"))
					{
						System.out.println("\n      DOMAIN_USER: " + UserMapUtil.convertUserNameToDomainAccount(userNameValue));
						System.out.println("      SID: " + UserMapUtil.convertUserNameToSID(userNameValue));
						System.out.println("      UID: " + UserMapUtil.convertUserNameToUID(userNameValue));
					}
					else
					{
						System.out.println("   LOGIN: " + userNameValue);
					}
					createdIdentities++;
				}
			}
		}
		catch (Exception xcpt)
		{
			convFailIdentities++;
			if (_flagVerbose)
			{
				xcpt.printStackTrace();
			}
			System.out.println("*** Could not generate IdentityForService XML for resource ...\t" + person);
			return;
		}
	}

	/**
	 * Walks the user file through the USRSET1 index from firstRange to the last nextRange, builds
	 * an attribute map for each record, hands it to processGenUser, and prints the summary after
	 * the last record.
	 */
	public void processGenUsers() throws Exception
	{
		System.out.println("Processing GEN users  ...");

		ListGenUsers conv = new ListGenUsers();

		DBFile dbfGUSER = _db.getFile("user");

		int gUserAltIndexId = dbfGUSER.getIndexNbr("USRSET1");
		DBField userNameField = dbfGUSER.getField("USERNAME");

		DBField[] fields = dbfGUSER.getFields();

		DBKey[] keys = new DBKey[1];
		DBRecord rec;
		String userNameValue;
		String fullName;
		Map userAttrs;

		keys[0] = null;
		rec = dbfGUSER.firstRange(gUserAltIndexId, keys);

		while (rec != null)
		{
			totalUsers++;
			userNameValue = userNameField.getString(rec, 0).trim();

			if (_serverType.equals("windows"))
			{
				fullName = UserMapUtil.getFullName(userNameValue);
			}
			else
			{
				fullName = ListGenUsers.getFullName(userNameValue);
			}

			System.out.println("\nUserName = " + userNameValue + ", FullName = " + fullName);

			// An empty full name skips the user. The next record must be fetched before continue,
			// or the loop would process the same record forever.
			if (fullName.length() < 1)
			{
				skippedUsers++;
				System.out.println("FullName = spaces, skipping user");
				rec = dbfGUSER.nextRange(gUserAltIndexId);
				continue;
			}

			// USERNAME is put first, then every field of the record under its upper-cased name
			// with a trimmed value, and finally the userinfo group values; each later put replaces
			// an earlier value under the same key.
			userAttrs = new HashMap(0);

			userAttrs.put(USERNAME, userNameValue);

			for (int i = 0; i < fields.length; i++)
			{
				String fieldName = fields[i].getName();
				String fieldVal = fields[i].getString(rec, 0).trim();

				userAttrs.put(fieldName.toUpperCase(), fieldVal);
			}
			userAttrs = getUserInfoAttributes(_db, userNameValue, userAttrs);
			processGenUser(userNameValue, userAttrs);
			rec = dbfGUSER.nextRange(gUserAltIndexId);
		}
		summarize();

		System.out.println("\nProcessing GEN users ... done!\n");
	}

	/**
	 * Writes one IDENTITY element for the service, with values inside CDATA and RDID taken from
	 * the first ID value. On Windows an empty SID returns false and nothing is written, and an
	 * empty password is written as a random one. Otherwise the password is always a random one,
	 * of its own for each identity.
	 */
	protected boolean createSSOData(String userName, IRMResource person, StringWriter sWriter) throws Exception
	{
		// RDID uses the first value of the ID attribute, so a resource with an empty ID list
		// throws here and processGenUser counts an identity failure.
		List personIDList = person.getAttribute("ID");
		String personID = (String)personIDList.get(0);

		if (_serverType.equals("windows"))
		{
			int uid = -1;

			String sid = null;
			String domainAccount = null;
			String password = null;

			sid = UserMapUtil.convertUserNameToSID(userName);
			uid = UserMapUtil.convertUserNameToUID(userName);
			password = UserMapUtil.convertUserNameToBatchInfo(userName);
			domainAccount = UserMapUtil.convertUserNameToDomainAccount(userName);
			if (sid == null || sid.equals(""))
			{
				sid = "-1";
				System.out.println("Could not determine SID value for GEN user \"" + userName + "\".  Cannot create identity for Service \"" + (String)_conf.getProperty("server.servicename") + "\".");
				return false;
			}

			if (password != null && password.equals(""))
			{
				// A BigInteger of 130 random bits printed in base 32 has up to 26 characters,
				// since each base-32 digit carries 5 bits.
				password = new BigInteger(130, new SecureRandom()).toString(32);
			}

			sWriter.write("<IDENTITY SERVICENAME=\""+(String)_conf.getProperty("server.servicename")+"\">\n");
			sWriter.write("\t<RDID><![CDATA[" + personID + "]]></RDID>\n");
			sWriter.write("\t<sid><![CDATA[" + sid + "]]></sid>\n");
			sWriter.write("\t<domain_user><![CDATA[" + domainAccount + "]]></domain_user>\n");
			sWriter.write("\t<uid><![CDATA[" + uid + "]]></uid>\n");
			sWriter.write("\t<password><![CDATA[" + password + "]]></password>\n");
			sWriter.write("</IDENTITY>\n");
		}
		else
		{
			sWriter.write("<IDENTITY SERVICENAME=\""+(String)_conf.getProperty("server.servicename")+"\">\n");
			sWriter.write("\t<RDID><![CDATA[" + personID + "]]></RDID>\n");
			sWriter.write("\t<login><![CDATA[" + userName + "]]></login>\n");
			sWriter.write("\t<password><![CDATA[" + new BigInteger(130, new SecureRandom()).toString(32) + "]]></password>\n");
			sWriter.write("</IDENTITY>\n");
		}
		return true;
	}

	/**
	 * Prints every counter in one block. It runs once, after the last record, so the numbers cover
	 * the whole run.
	 */
	private void summarize()
	{
		System.out.print("\n\n***********************************************************");
		System.out.println("***********************************************************");
		System.out.println("                                                       SUMMARY");
		System.out.print("***********************************************************");
		System.out.println("***********************************************************");
		System.out.println("\nUsers:");
		System.out.println("\n\tUser records read......................  " + totalUsers);
		System.out.println("\tUser records skipped...................  " + skippedUsers);
		System.out.println("\tNew resources created..................  " + createdUsers);
		System.out.println("\tUsers matched to existing resources....  " + existingUsers);
		System.out.println("\tUser records that failed conversion....  " + convFailUsers);
		System.out.println("\n\tMatches to resources already used......  " + dupUsers);
		System.out.println("\n\tNew resources created:");
		System.out.println("\t\tResources that require ID change...  " + failIDAssignments);
		System.out.println("\n\tUsers matched to existing resources:");
		System.out.println("\t\tMatched via existing service:");
		System.out.println("\t\t\tMatched via service identity with single resource ID...................................  " + srvcIDMatches);
		System.out.println("\t\t\tMatched via service identity with multiple resource IDs by matching full name..........  " + srvcFNameMatches);
		System.out.println("\t\t\tMatched via service identity with multiple resource IDs by matching concatenated name..  " + srvcCNameMatches);
		System.out.println("\t\tMatched via queries by name:");
		System.out.println("\t\t\tMatched by full name..........  " + queryFNameMatches);
		System.out.println("\t\t\tMatched by concatenated name..  " + queryCNameMatches);
		System.out.println("\n\tUser records that failed conversion:");
		System.out.println("\t\tUsers not converted because of indeterminate matches to existing resources:");
		System.out.println("\t\t\tIndeterminate matches via existing service with multiple resource IDs:");
		System.out.println("\t\t\t\tMatched by full name which matched names on more than one of the resources..........  " + srvcFailFNameMatches);
		System.out.println("\t\t\t\tMatched by concatenated name which matched names on more than one of the resources..  " + srvcFailCNameMatches);
		System.out.println("\t\t\t\tNo match by full name or concatenated name to name on any of the resources..........  " + srvcFailNoNameMatches);
		System.out.println("\t\t\tIndeterminate matches via queries by name:");
		System.out.println("\t\t\t\tMatched by full name which matched names on more than one resource..................  " + queryFailFNameMatches);
		System.out.println("\t\t\t\tMatched by concatenated name which matched names on more than one resource..........  " + queryFailCNameMatches);
		// The ambiguous and no-name-match counts are all included in convFailUsers, so subtracting
		// them leaves the other failures. E.g. 7 failures with 2, 1, 0, 1 and 0 in those counters
		// gives 3.
		System.out.println("\n\t\tUsers not converted for other reasons.......................................................  " +
							(convFailUsers-(srvcFailFNameMatches+srvcFailCNameMatches+queryFailFNameMatches+queryFailCNameMatches+srvcFailNoNameMatches)));

		System.out.println("\n\nService Identities:");
		System.out.println("\n\tNew service identities created................  " + createdIdentities);
		System.out.println("\tNew service identities that failed creation...  " + convFailIdentities);
		System.out.println("\tPre-existing service identities...............  " + existingIdentities);

		System.out.print("\n***********************************************************");
		System.out.println("***********************************************************");
	}
}
