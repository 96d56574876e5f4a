/*
 * Keeps one user in step across three stores: a profile row reached through the DatabaseModel, a
 * People resource in the resource manager (RM), and identities in the single-sign-on
 * cross-reference (LawsonSecurityXRef). addRecord, changeRecord and deleteRecord work through the
 * stores in the order profile, RM, then SSO. getRecord reads RM first, then the profile, then SSO.
 * The isUserIn... probes decide, store by store, whether to insert, update or skip. Each RM access
 * borrows an IRMContext from RMContext and hands it back through RMContext.returnRMContext. SSO
 * work depends on the static initilize step, whose success is shared by all instances through
 * sSOInitialize.
 */
package com.lorrovia.bpm.db.model.impl.ldap;

import com.lorrovia.bpm.coreutils.ReadOnlyConfigProperties;
import com.lorrovia.bpm.db.model.DatabaseModelFactory;
import com.lorrovia.bpm.db.model.abstracts.DatabaseModel;
import com.lorrovia.bpm.db.model.abstracts.DatabaseTable;
import com.lorrovia.bpm.db.model.helper.IDetail;
import com.lorrovia.bpm.db.model.helper.IKey;
import com.lorrovia.bpm.db.model.helper.LawsonDBException;
import com.lorrovia.bpm.db.model.helper.LawsonDBRecordNotFoundException;
import com.lorrovia.bpm.db.model.helper.UserDetail;
import com.lorrovia.bpm.db.model.helper.UserProfileDetail;
import com.lorrovia.lawrm.api.IRMGenericManager;
import com.lorrovia.lawrm.api.IRMResource;
import com.lorrovia.lawrm.api.IRMResourceManager;
import com.lorrovia.lawrm.exception.RMDirectoryException;
import com.lorrovia.lawrm.rmMetaMgr.IRMContext;
import com.lorrovia.lawrm.rmMetaMgr.IRMObject;
import com.lorrovia.lawrm.rmMetaMgr.RMContext;
import com.lorrovia.lawsec.authen.LSFSecurityAuthenException;
import com.lorrovia.lawsec.authen.LawsonAuthentication;
import com.lorrovia.lawsec.authen.LawsonIdentity;
import com.lorrovia.lawsec.authen.LawsonSecurityXRef;
import java.util.ArrayList;
import java.util.List;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Implements DatabaseTable for users: single-record reads and writes plus a search-based listing;
 * getNextRecord, getPreviousRecord and getPreviousNRecords throw, and getNextNRecords falls back
 * to a full search.
 */
public class UserImpl implements DatabaseTable {

	public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/db/model/impl/ldap/Attic/UserImpl.java,v 1.6.6.1.2.3.2.1 2010/07/05 06:10:20 devuser Exp $";
	
	/**
	 * RM attribute names for the People resource; the same strings are spliced into the search
	 * filters built below, so renaming one changes both the stored attribute and the queries.
	 */
	private static final String ID = "ID";
	private static final String FIRSTNAME = "FirstName";
	private static final String LASTNAME = "LastName";
	private static final String FULLNAME = "Name";
	private static final String EMAIL = "Email";
	private static final String LOCALE = "ISOLocale";
	/**
	 * Set to "1" on every People resource this class adds or updates.
	 */
	private static final String WFUSER = "WFUser";
	/**
	 * Keys of the identity map for the primary SSO service; isUserInSSO, getRMID, getRecord and
	 * deleteRecord match identities on the SSOUSER entry alone.
	 */
	private static final String SSOUSER = "USER";
	private static final String SSOPASSWORD = "password";
	private static final int MAX_QUERY_RECS = 1000;
	
	/**
	 * RM object type used for every create, lookup, search and metadata call on users.
	 */
	private static final String PEOPLE = "People";	
	
	/**
	 * Second attribute list handed to doSearch by both getAllRecords and isUserInRM; those methods
	 * pair it with a local list holding the same three names in a different order.
	 */
	private static String[] attrs2 = {ID, FIRSTNAME, LASTNAME};
	
	/**
	 * Static, so one successful initilize call in any UserImpl lets every instance skip
	 * initialization and enter its SSO branches; it stays false after a failed attempt, so the
	 * next call tries again.
	 */
	private static boolean sSOInitialize = false;
	/**
	 * Must be set through setDatabaseModel before any profile read or write; without it
	 * isUserInLogan reports false, and the other profile calls fail and surface as
	 * LawsonDBException.
	 */
	DatabaseModel model;
	
	public UserImpl() {}
	
	public void setDatabaseModel(DatabaseModel model){
		this.model = model;
	}
	
	
	/**
	 * Calls LawsonAuthentication.initialize until one call succeeds, then becomes a no-op. On
	 * failure it prints the trace, leaves the flag false and rethrows as LawsonDBException.
	 * addRecord, changeRecord, deleteRecord, getRecord, getAllRecords and addUserInSso call it
	 * first, so an SSO setup failure stops them before any store is touched.
	 */
	private static void initilize() throws LawsonDBException {
		if (!sSOInitialize) {
			try {
				LawsonAuthentication.initialize();
				sSOInitialize = true;
				
			} catch (Exception ae) {
				ae.printStackTrace();
				sSOInitialize = false;
				throw new LawsonDBException("Error: In SSO initialize.", ae);
			} 
		}
	}
	
	/**
	 * Builds an RM filter string for the key's index set. Set 1 with id u1 gives "({ID}=u1)". Sets
	 * 2 and 3 filter on first or last name alone. Set 4 with Ann and Lee gives
	 * "|({FirstName}=Ann)({LastName}=Lee)". A null key or any other index set throws
	 * LawsonDBException.
	 */
	private void getSortedSet(UserDetail.Key key) throws Exception {
		
		StringBuffer sb = new StringBuffer();
		
		if (key==null)
			throw new LawsonDBException("Key is null");
		
		if (key.getIndexSet() == UserDetail.Key.INDEX_SET_1) {
	
			sb.append("(");
			sb.append("{");
			sb.append(ID);
			sb.append("}=");
			sb.append(key.id);
			sb.append(")");
		}
		else {
			if (key.getIndexSet() == UserDetail.Key.INDEX_SET_2) {
				sb.append("(");
				sb.append("{");
				sb.append(FIRSTNAME);
				sb.append("}=");
				sb.append(key.firstName);
				sb.append(")");
			}
			else {
				if (key.getIndexSet() == UserDetail.Key.INDEX_SET_3) { 
					sb.append("(");
					sb.append("{");
					sb.append(LASTNAME);
					sb.append("}=");
					sb.append(key.lastName);
					sb.append(")");
				}
				else {
					// Set 4 prefixes the two name clauses with "|" and adds no outer parentheses,
					// unlike the "(&...)" filter getAllRecords builds for the same set.
					if (key.getIndexSet() == UserDetail.Key.INDEX_SET_4) {
						sb.append("|");
						sb.append("(");
						sb.append("{");
						sb.append(FIRSTNAME);
						sb.append("}=");
						sb.append(key.firstName);
						sb.append(")");
						sb.append("(");
						sb.append("{");
						sb.append(LASTNAME);
						sb.append("}=");
						sb.append(key.lastName);
						sb.append(")");
						
					}
					else {
						throw new LawsonDBException("Index set is not supported: " + key.getIndexSet());
					}	
				}	
			}
		}
	}
	
	/**
	 * Creates a new People resource from the detail's key and fields and adds it to RM without
	 * checking for an existing entry; changeRecord calls it only after isUserInRM reports the user
	 * missing. Returns true on success. LawsonDBException is rethrown; any other exception is
	 * printed and leads to a false result.
	 */
	private boolean addUserInRm(IDetail detail) throws LawsonDBException {
		boolean success = false;
		UserDetail udetail = (UserDetail) detail;
		IRMContext rmCntxt = null;
		
		String id = udetail.getKey().id;		
		String firstName = udetail.getKey().firstName;
		String lastName = udetail.getKey().lastName;
		
		IRMResource resource = null;
		
		try {
			// The null argument is passed as-is to borrowRMContext; a null result is reported as a
			// LawsonDBException.
			rmCntxt = RMContext.borrowRMContext(null);
			
			if (rmCntxt == null) {
				throw new LawsonDBException("Error: While borrowing ... RMContext is null ...");
			}
			
			IRMResourceManager rsmgr = rmCntxt.getRMResourceManager();
			
			if (rsmgr == null) {
				throw new LawsonDBException("Error: While getting ... RMResourceManager is null ...");
			}
			
			resource = rsmgr.createRMResource(PEOPLE);
			
			if (resource == null) {
				throw new LawsonDBException("Error: While creating ... Resource created is null ...");
			}
			
			// A null id aborts here, before any attribute is set or the resource is added.
			if (id == null)
				throw new LawsonDBException("Error: User Id cannot be null");
			
			resource.setAttributeString(ID, id);
			
			// Optional fields are written only when non-empty, so an empty string leaves the
			// attribute unset rather than blank.
			if (firstName != null && firstName.length()>0)
				resource.setAttributeString(FIRSTNAME, firstName);
			
			if (lastName != null && lastName.length()>0)
				resource.setAttributeString(LASTNAME, lastName);
			
			if (udetail.fullName != null && udetail.fullName.length()>0)
				resource.setAttributeString(FULLNAME, udetail.fullName);
			
			if (udetail.email != null && udetail.email.length()>0)
				resource.setAttributeString(EMAIL, udetail.email);
			
			if (udetail.locale != null && udetail.locale.length()>0)
				resource.setAttributeString(LOCALE, udetail.locale);
			
			resource.setAttributeString(WFUSER, "1");
		
			rsmgr.addResource(resource);
			
			// The context is returned here on the success path. success is set only afterwards, so
			// if any earlier step threw, the finally block returns the context instead.
			if (rmCntxt != null) {
				try {
					RMContext.returnRMContext(rmCntxt);
				}
				catch (Exception e) {
					e.printStackTrace();	
				}	
			}	
			
			success = true;
		
		}
		catch (LawsonDBException lde) {
			System.out.println("LawsonDBException "+ lde.getMessage());
			throw lde;
		}
		catch (Exception e) {
			// Other failures, for example from addResource, are printed and not rethrown; the
			// method then returns false.
			System.out.println("Exception "+ e.getMessage());
		}
		finally {
			if (!success && rmCntxt != null) {
				try {
					RMContext.returnRMContext(rmCntxt);
				}
				catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		
		return success;
	}

	/**
	 * Adds a profile row keyed by the user id and carrying the detail's filterCategory; with a
	 * null filterCategory it writes nothing and returns false. It does not check isUserInLogan
	 * itself, so changeRecord checks before calling it.
	 */
	public boolean addUserInLogan(IDetail detail) throws LawsonDBException {
		boolean success = false;
		UserDetail udetail = (UserDetail) detail;
		UserProfileDetail uprofdetail = null;
		
		String id = udetail.getKey().id;		
		String firstName = udetail.getKey().firstName;
		String lastName = udetail.getKey().lastName;

		try {

			if (udetail.filterCategory != null) {
				
				
					// The profile key is built from the user id and a null second argument, and
					// its detail object becomes the row inserted once filterCategory has been
					// copied onto its key.
					UserProfileDetail.Key key = new UserProfileDetail.Key(udetail.getKey().id, null);	
					uprofdetail = key.getDetail();
				
					uprofdetail.getKey().filterCategory = udetail.filterCategory;
					model.addUserProfileRecord(uprofdetail);
					success = true;
			}
			
		
		}
		catch (LawsonDBException lde) {
			System.out.println("LawsonDBException "+ lde.getMessage());
			throw lde;
		}
		catch (Exception e) {
			System.out.println("General Exception while adding record");
			e.printStackTrace();
			throw new LawsonDBException(e.getMessage() + "\n" +e.toString());
		}
		
		return success;
		
	}
	
	/**
	 * Creates the primary SSO identity for the user and links it to the user id as its resource.
	 * When the detail names a secondary system, it also adds an identity there through
	 * addIdentityToService. Returns true only when a non-empty systemPassword was supplied;
	 * otherwise nothing is written and false is returned.
	 */
	public boolean addUserInSso(IDetail detail) throws LawsonDBException {
		
		initilize();	
		boolean success = false;
		UserDetail udetail = (UserDetail) detail;

		String id = udetail.getKey().id;		
		String firstName = udetail.getKey().firstName;
		String lastName = udetail.getKey().lastName;
		
		try {
			
			if (sSOInitialize) {
				
				LawsonSecurityXRef securityXRef = LawsonAuthentication.getXRefInstance();
				/*
				 * Get user ID service and maps
				 */
				if (securityXRef!=null && securityXRef.getPrimaryService()==null)
					throw new LawsonDBException("SSO PrimaryService is null");
				
				String primaryServiceName = securityXRef.getPrimaryService().getServiceName();
				
				//create the new primary identity with userid and password
				if (udetail.systemPassword != null && udetail.systemPassword.length()>0) {
					
					Map<String, String> idut = new HashMap<String, String>();
					idut.put(SSOUSER, id);
					idut.put(SSOPASSWORD, new String(udetail.systemPassword));
					
					// The identity is stored first and then fetched back with the same map, so
					// setIdentityForResource can tie it to the user id; getRMID later reads that
					// link through getResourceIds.
					securityXRef.setIdentityForService((HashMap)idut, primaryServiceName, false);
	                securityXRef.setIdentityForResource(securityXRef.getIdentityForService(primaryServiceName, (HashMap)idut), id);
	                
					String secondaryService = udetail.system;
					
					if (secondaryService != null && secondaryService.length() != 0) {
						boolean assignServiceSuccess = addIdentityToService(secondaryService, id, udetail.systemPassword, securityXRef);
					}
					
					success = true;
				}
				

			}
		
		}
		
		catch (LawsonDBException lde) {
			System.out.println("LawsonDBException "+ lde.getMessage());
			throw lde;
		}
		catch (LSFSecurityAuthenException lse) {
			throw new LawsonDBException("SecurityAuthenException " + lse.getMessage() + "\n" + lse.toString());	
		}
		catch (Exception e) {
			System.out.println("General Exception while adding record");
			e.printStackTrace();
			throw new LawsonDBException(e.getMessage() + "\n" +e.toString());
		}

		
		return success;
			
		
	}
	

	/* (non-Javadoc)
	 * @see com.lorrovia.bpm.db.model.abstracts.DatabaseTable#addRecord(com.lorrovia.bpm.db.model.helper.IDetail)
	 */
	public IDetail addRecord(IDetail detail) throws LawsonDBException {
		
		// Adds or refreshes the user in all three stores. The profile row is written when
		// filterCategory is set and no row exists. The RM People resource is then looked up and
		// updated, or created when the lookup throws. SSO identities are written last, when a
		// password is given. Existing entries are reused rather than reported as duplicates.
		// Returns the same detail object it received.
		initilize();	
		UserDetail udetail = (UserDetail) detail;
		UserProfileDetail uprofdetail = null;
		IRMContext rmCntxt = null;

		String id = udetail.getKey().id;		
		String firstName = udetail.getKey().firstName;
		String lastName = udetail.getKey().lastName;
		
		IRMResource resource = null;

		// rminsert and rmupdate record which RM path completed; the finally block reads them to
		// know whether the context was already returned in the try body.
		boolean rminsert = false;
		boolean loganinsert = false;
		
		boolean defaultLoganinsert = false;
		boolean defaultRminsert = false;
		boolean loganupdate = false;
		boolean rmupdate = false;
		

		try {

			/*
			 *  First create new user in the Logan DB 
			 */
			if (udetail.filterCategory != null) {
				// The profile row is inserted only when none exists; an existing row is left
				// unchanged, even if its filterCategory differs from the detail's.
				if (isUserInLogan(id)==false) { 
					UserProfileDetail.Key key = new UserProfileDetail.Key(udetail.getKey().id, null);	
					uprofdetail = key.getDetail();
				
					uprofdetail.getKey().filterCategory = udetail.filterCategory;
					model.addUserProfileRecord(uprofdetail);
					loganupdate = true;
				}
				else {
					loganupdate = true;
				}	
			}
			
			/*
			 * Now add user to the RM database
			 */
		
			rmCntxt = RMContext.borrowRMContext(null);
			
			if (rmCntxt == null) {
				throw new LawsonDBException("Error: While borrowing ... RMContext is null ...");
			}
			IRMResourceManager rsmgr = rmCntxt.getRMResourceManager();
			
			if (rsmgr == null) {
				throw new LawsonDBException("Error: While getting ... RMResourceManager is null ...");
			}

			if (id == null)
				throw new LawsonDBException("Error: User Id cannot be null");
			
			// If lookupRMResource throws, a fresh People resource is created with only ID set; the
			// attribute writes below then apply to whichever object was obtained.
			try {
				resource = rsmgr.lookupRMResource(id, PEOPLE);
			}
			catch (Exception rme) {
				resource = rsmgr.createRMResource(PEOPLE);
				if (resource == null) {
					throw new LawsonDBException("Error: While creating ... Resource created is null ...");
				}
				resource.setAttributeString(ID, id);		
			}
							
			if (firstName != null && firstName.length()>0)
				resource.setAttributeString(FIRSTNAME, firstName);
			
			if (lastName != null && lastName.length()>0)
				resource.setAttributeString(LASTNAME, lastName);
			
			if (udetail.fullName != null && udetail.fullName.length()>0)
				resource.setAttributeString(FULLNAME, udetail.fullName);
			
			if (udetail.email != null && udetail.email.length()>0)
				resource.setAttributeString(EMAIL, udetail.email);
			
			if (udetail.locale != null && udetail.locale.length()>0)
				resource.setAttributeString(LOCALE, udetail.locale);
			
			resource.setAttributeString(WFUSER, "1");
				
			// Whether to add is decided by a separate isUserInRM search, which borrows and returns
			// its own context while this one is still held; an existing resource only gets WFUSER
			// set again, with no addResource call.
			if (isUserInRM(id)==false) {
				rsmgr.addResource(resource);
				rminsert = true;
			}
			else {
				resource.setAttributeString(WFUSER, "1");
				rmupdate = true;
			}
			
			// Returned here on both RM paths. From this point an exception leaves rminsert or
			// rmupdate true, so the finally block does not return the context a second time.
			if (rmCntxt != null) {
				try {
					RMContext.returnRMContext(rmCntxt);
				}
				catch (Exception e) {
					e.printStackTrace();	
				}	
			}	
			

			// The SSO step needs a non-empty systemPassword; without one, addRecord ends after the
			// RM step.
			if (sSOInitialize) {
				
				LawsonSecurityXRef securityXRef = LawsonAuthentication.getXRefInstance();
				/*
				 * Get user primary service and mapping.
				 */
				if (securityXRef!=null && securityXRef.getPrimaryService()==null)
					throw new LawsonDBException("SSO PrimaryService is null");
				
				String primaryServiceName = securityXRef.getPrimaryService().getServiceName();
				
				//create the new primary identity with userid and password
				if (udetail.systemPassword != null && udetail.systemPassword.length()>0) {
					
					Map<String, String> idut = new HashMap<String, String>();
					idut.put(SSOUSER, new String(id));
					idut.put(SSOPASSWORD, new String(udetail.systemPassword));
					
					// Failures while storing or linking the primary identity are only printed; the
					// add continues to the secondary service.
					try {
						securityXRef.setIdentityForService((HashMap)idut, primaryServiceName, false);
						securityXRef.setIdentityForResource(securityXRef.getIdentityForService(primaryServiceName, (HashMap)idut), id);
					}
					catch (Exception eee) {
						eee.printStackTrace();
					}	
				
					String secondaryService = udetail.system;
					
					if (secondaryService != null && secondaryService.length() != 0) {
						// A false result from the secondary service assignment aborts addRecord
						// with a LawsonDBException. By then the profile and RM changes have
						// already been made and are not undone.
						boolean assignServiceSuccess = addIdentityToService(secondaryService, id, udetail.systemPassword, securityXRef);
						if (!assignServiceSuccess)
							throw new LawsonDBException("Could not add user " + id + " to service " + secondaryService);
					}
				}
				
				
			}
		
		}
		
		catch (LawsonDBException lde) {
			System.out.println("LawsonDBException "+ lde.getMessage());
			throw lde;
		}
		catch (LSFSecurityAuthenException lse) {
			throw new LawsonDBException("SecurityAuthenException " + lse.getMessage() + "\n" + lse.toString());	
		}
		catch (Exception e) {
			System.out.println("General Exception while adding record");
			e.printStackTrace();
			throw new LawsonDBException(e.getMessage() + "\n" +e.toString());
		}
		finally {
			// Returns the context only when neither RM path completed, which covers every
			// exception thrown before the explicit return in the try body.
			if (!rminsert && !rmupdate && rmCntxt != null) {
				try {
					RMContext.returnRMContext(rmCntxt);
				}
				catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		
		return detail;
			
	}
	
	/**
	 * Creates an identity for the named secondary service and links it to idv as its resource id.
	 * The identity map puts idv under the service's identity attribute and idc under its
	 * credential attribute. For example, with attributes login and pass the map becomes
	 * {login=idv, pass=idc}. Writes nothing and returns false when securityXRef is null, the
	 * service is unknown, or either attribute name is missing. Exceptions from the SSO calls
	 * propagate.
	 */
	private boolean addIdentityToService(String serviceName, String idv, String idc, LawsonSecurityXRef securityXRef) throws Exception {
		
		boolean done = false;

		if (securityXRef != null ) {
			if (securityXRef.getServiceForName(serviceName) != null) {
				Map<String, String> secServiceIDMap = new HashMap<String, String>();
				String userIA = getUserIdentityAttribute(serviceName, securityXRef);
				String userCA = getUserCredentialAttribute(serviceName, securityXRef);

				if (userIA != null && userCA != null) {
					Map<String, String> idvm = new HashMap<String, String>();
					
					idvm.put(userIA, idv);
					idvm.put(userCA, new String(idc));
				
					securityXRef.setIdentityForService((HashMap)idvm, serviceName, false);
					securityXRef.setIdentityForResource(securityXRef.getIdentityForService(serviceName, (HashMap)idvm), idv);
					done = true;
				}
				else {
					System.out.println("Error while getting User Identity and Credential attribute for service " + serviceName
							+ " found userIdentityAttr=" + userIA + ",userCredentialAttr=" + userCA);
				}
				
			}
		}
	
		return done;
		
	}
	
	/**
	 * Reports whether the service named by logonProfile holds an identity whose identity attribute
	 * equals userid. Returns false when SSO is not initialized, when no identity is found (raised
	 * internally as LawsonDBRecordNotFoundException), or on any other exception, since the catch
	 * below takes them all.
	 */
	private boolean doesIdentityForServiceExist(String userid, String logonProfile) {
		
		boolean idserviceExist = false;
		
		try {
			
			if (sSOInitialize) {
				
				LawsonSecurityXRef securityXRef = LawsonAuthentication.getXRefInstance();

				Map<String, String> secMap = new HashMap<String, String>();
				String secServiceName = logonProfile;
				String userIdentity = getUserIdentityAttribute(secServiceName, securityXRef);
				secMap.put(userIdentity, userid);
				
				LawsonIdentity usrIdentityService = securityXRef.getIdentityForService(secServiceName, (HashMap)secMap);
				
				if (usrIdentityService==null)
					throw new LawsonDBRecordNotFoundException("User (" + userid + ") Identity not found in SSO in ServiceName " + secServiceName );
				
				
				String userCredential = getUserCredentialAttribute(secServiceName, securityXRef);

				String userPassword = null;
				if (usrIdentityService.getCredentialProperty(userCredential) != null) {
					userPassword = (String)usrIdentityService.getCredentialProperty(userCredential);
				}
					
				idserviceExist = true;
				
			}
			
		}
		catch (Exception excep) {
			idserviceExist = false;
		}
		
		return idserviceExist;
		
	}
		
	/**
	 * Finds the name of the service's user-identity property. It asks newIdentityForService for a
	 * fresh identity object and takes the first property that is not a credential. Returns null
	 * when there are no properties or all are credentials. "First" follows the iteration order of
	 * the set returned by getPropertyIds.
	 */
	private String getUserIdentityAttribute(String serviceName, LawsonSecurityXRef securityXRef) throws Exception {
		
		String userIdentity = null;
		
		LawsonIdentity multiServiceIdentity = securityXRef.newIdentityForService(serviceName, false);
		and:
		for (String prop : (Set<String>) multiServiceIdentity.getPropertyIds()) {
			if (!multiServiceIdentity.isCredentialProperty(prop)) {
				userIdentity = new String(prop);
				// The labelled break leaves only this loop, exactly as a plain break would.
				break and;
			}
		}
					
		return userIdentity;
	}
	
	/**
	 * Same scan as getUserIdentityAttribute, but returns the first credential property instead;
	 * when a service has several credential properties, only one of them is used.
	 */
	private String getUserCredentialAttribute(String serviceName, LawsonSecurityXRef securityXRef) throws Exception {
						
		String userCredential = null;
		
		LawsonIdentity multiServiceIdentity = securityXRef.newIdentityForService(serviceName, false);
		and:
		for (String prop : (Set<String>) multiServiceIdentity.getPropertyIds()) {
			if (multiServiceIdentity.isCredentialProperty(prop)) {
				userCredential = new String(prop);
				break and; // just the first one for now
			}
		}
		
		return userCredential;
	}
	

	/* (non-Javadoc)
	 * @see com.lorrovia.bpm.db.model.abstracts.DatabaseTable#deleteRecord(com.lorrovia.bpm.db.model.helper.IKey)
	 */
	public void deleteRecord(IKey key) throws LawsonDBException {
		
		// Deletes the user from the profile table, RM and SSO, in that order. The record is loaded
		// first through getRecord, so an unknown user fails before anything is removed. The loaded
		// detail also supplies the system name used for the secondary SSO identity.
		initilize();
		IRMContext rmCntxt = null;
		
		// getRecord sets system to "PSA" only when an identity for that service exists, and that
		// is what makes the secondary removal below run.
		UserDetail udetail = (UserDetail) getRecord(key);
		
		String id = udetail.getKey().id;		
		
		try {
			// Each store is probed before deleting, so a user missing from one store is skipped
			// there rather than failing. Nothing is rolled back, so a failure in a later store
			// leaves earlier deletions in place.
			if (isUserInLogan(id) == true) {
				UserProfileDetail.Key uprofkey = new UserProfileDetail.Key(id, null);
				model.deleteUserProfileRecord(uprofkey);
			}
			
			/*
			 * Delete user from Resource Manager
			 */
			rmCntxt = RMContext.borrowRMContext(null);

			// A failure while reading the People object definition aborts the delete here, after
			// the profile row may already be gone.
			rmCntxt.getRMMetaDataManager().getRMObjectDef(PEOPLE).getRequiredAttributes();
			
			IRMResourceManager rsmgr = rmCntxt.getRMResourceManager();
			
			if (isUserInRM(id) == true) {
				rsmgr.deleteRMResource(id);
			}
			
			if (isUserInSSO(id) == true) {
				
				if (sSOInitialize) {
					LawsonSecurityXRef securityXRef = LawsonAuthentication.getXRefInstance();
				
					String primaryServiceName = securityXRef.getPrimaryService().getServiceName();
					Map<String, String> idut = new HashMap<String, String>();
					// The primary identity is located by the SSOUSER entry alone, without the
					// password.
					idut.put(SSOUSER, id);
					securityXRef.removeIdentity(securityXRef.getIdentityForService(primaryServiceName, (HashMap)idut), true);

					String secondaryService = udetail.system;
					if (secondaryService != null && secondaryService.length() != 0) {

						String serviceName = secondaryService;
						// The secondary identity is removed only when the service is known and its
						// identity attribute name can be found.
						if (securityXRef.getServiceForName(serviceName) != null) {
							Map<String, String> secServiceIDMap = new HashMap<String, String>();
								
							String userIA = getUserIdentityAttribute(serviceName, securityXRef);
							if (userIA != null) {
								secServiceIDMap.put(userIA, id);
								securityXRef.removeIdentity(securityXRef.getIdentityForService(serviceName, (HashMap)secServiceIDMap), true);
							}
						}
					}
				}
				
			}
		}
		catch (LawsonDBException lde) {
			System.out.println("LawsonDBException "+ lde.getMessage());
			throw lde;
		}
		catch (LSFSecurityAuthenException lse) {
			lse.printStackTrace();
			throw new LawsonDBException(lse.getMessage() + "\n" +lse.toString());	
		}
		catch (Exception e) {
			e.printStackTrace();
			throw new LawsonDBException(e.getMessage() + "\n" +e.toString());
		}
		finally {
			// The context is returned on every path; a failure to return it surfaces as a
			// LawsonDBException from the finally block.
			if (rmCntxt != null) {
				try {
					RMContext.returnRMContext(rmCntxt);
				}
				catch (Exception e) {
					e.printStackTrace();
					throw new LawsonDBException("Warning:in RM call while returning context");	
				}	
			}
		}
		
	}

	/* (non-Javadoc)
	 * @see com.lorrovia.bpm.db.model.abstracts.DatabaseTable#changeRecord(com.lorrovia.bpm.db.model.helper.IDetail)
	 */
	public IDetail changeRecord(IDetail detail) throws LawsonDBException {
		
		// Updates a user across the three stores. It first creates the user in any store whose
		// isUserIn... probe reports it missing. It then rewrites the profile filterCategory, the
		// RM attributes and the primary SSO identity. Returns the detail it was given.
		initilize();
		IRMContext rmCntxt = null;
		boolean rmReturned = false;
		UserDetail udetail = (UserDetail) detail;
		
		String id = udetail.getKey().id;		
		String firstName = udetail.getKey().firstName;
		String lastName = udetail.getKey().lastName;

		try {
			
			// Each add helper runs only for a store that lacks the user, so for a new user the
			// updates below apply the same values again.
			if (isUserInLogan(id) == false) {
				addUserInLogan(detail); 
			}
			if (isUserInRM(id) == false) {
				addUserInRm(detail); 
			}
			if (isUserInSSO(id) == false) {
				addUserInSso(detail); 
			}
			
			/*
			 *  Set the filter categories in the Logan Db
			 */
			if (udetail.filterCategory != null) {
				UserProfileDetail.Key key = new UserProfileDetail.Key(udetail.getKey().id, null);	
				UserProfileDetail uprofiledetail = key.getDetail();
					
				if (!udetail.filterCategory.equals(uprofiledetail.getKey().filterCategory)) {
					uprofiledetail.getKey().filterCategory = udetail.filterCategory;
					model.changeUserProfileRecord(uprofiledetail);
				}
			}
			
			// now change resource record
			
			rmCntxt = RMContext.borrowRMContext(null);

			rmCntxt.getRMMetaDataManager().getRMObjectDef(PEOPLE).getRequiredAttributes();
			
			IRMResourceManager rsmgr = rmCntxt.getRMResourceManager();
			
			// Unlike addRecord, a failed lookup here is not turned into a create; the exception is
			// rewrapped as LawsonDBException and the SSO step does not run.
			IRMObject people = rsmgr.lookupRMResource(id, PEOPLE);
							
			// Empty or null fields keep their stored RM values rather than clearing them.
			if (firstName != null && firstName.length()>0)
				people.setAttributeString(FIRSTNAME, firstName);
			
			if (lastName != null && lastName.length()>0)
				people.setAttributeString(LASTNAME, lastName);
			
			if (udetail.fullName != null && udetail.fullName.length()>0)
				people.setAttributeString(FULLNAME, udetail.fullName);
			
			if (udetail.email != null && udetail.email.length()>0)
				people.setAttributeString(EMAIL, udetail.email);

			if (udetail.locale != null && udetail.locale.length()>0)
				people.setAttributeString(LOCALE, udetail.locale);
			
			people.setAttributeString(WFUSER, "1");
			// Set before the explicit return, so the finally block skips a second return; an
			// exception earlier in the try leaves it false, and the finally block returns the
			// context instead.
			rmReturned = true;
				
			if (rmCntxt != null) {
				try {
					RMContext.returnRMContext(rmCntxt);	
				}
				catch (Exception e) {
					e.printStackTrace();	
				}	
			}	
				
	
			// Only the primary identity is rewritten here, with no setIdentityForResource call, in
			// contrast to addRecord and addUserInSso.
			if (sSOInitialize) {
				
				LawsonSecurityXRef securityXRef = LawsonAuthentication.getXRefInstance();
		
				String primaryServiceName = securityXRef.getPrimaryService().getServiceName();
				if (udetail.systemPassword != null && udetail.systemPassword.length()>0) {
					Map<String, String> idut = new HashMap<String, String>();
					idut.put(SSOUSER, id);
					idut.put(SSOPASSWORD, udetail.systemPassword);
				
					securityXRef.setIdentityForService((HashMap)idut, primaryServiceName, false);
					String secondaryService = udetail.system;
				
					// As in addRecord, a failed secondary assignment throws after the profile and
					// RM updates have been applied.
					if (secondaryService != null && secondaryService.length() != 0) {
						boolean assignServiceSuccess = addIdentityToService(secondaryService, id, udetail.systemPassword,
										securityXRef);
						if (!assignServiceSuccess)
							throw new LawsonDBException("Could not add user " + id + " to service " + secondaryService);
					}
				}
			}
			
		}
		catch (LawsonDBException lde) {

			throw lde;
		}
		catch (LSFSecurityAuthenException lse) {
			throw new LawsonDBException(lse.getMessage() + "\n" +lse.toString());	
		}
		catch (Exception e) {
			e.printStackTrace();
			throw new LawsonDBException(e.getMessage() + "\n" +e.toString());
		}
		finally {
			if (!rmReturned && rmCntxt != null) {
				try {
					RMContext.returnRMContext(rmCntxt);
				}
				catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		
		return detail;
	}

	/* (non-Javadoc)
	 * @see com.lorrovia.bpm.db.model.abstracts.DatabaseTable#getAllRecords(com.lorrovia.bpm.db.model.helper.IKey)
	 */
	public List getAllRecords(IKey key) throws LawsonDBException {
		
		// Searches RM for People entries and loads each hit through getRecord, returning the
		// details found. The filter is an ID prefix match by default; index sets 4 and 5 switch it
		// to an exact first-and-last-name match. A failed search is printed and returns whatever
		// was collected; a hit that getRecord cannot load is skipped.
		initilize();
		
		List lKeys = new ArrayList();
		IRMContext rmCntxt = null;
		
		UserDetail udetail = (UserDetail) key.getIDetail();
		
		String id = udetail.getKey().id;
		
		// A null id becomes an empty prefix, giving "({ID}=*)"; id "ab" gives "({ID}=ab*)".
		if (id == null)
			id = "";
		
		String searchFilter = "({" + ID + "}=" + id + "*)";
				
		if (udetail.getKey().getIndexSet().equals(UserDetail.Key.INDEX_SET_4) ||
				udetail.getKey().getIndexSet().equals(UserDetail.Key.INDEX_SET_5)) {
			/*
			 *  Query by first and last name
			 */
			String firstName = udetail.getKey().firstName;
			String lastName = udetail.getKey().lastName;
		
			// With first name Ann and last name Lee the filter is
			// "(&({FirstName}=Ann)({LastName}=Lee))"; a null name is inserted as the text null by
			// string concatenation.
			searchFilter = "(&({" + FIRSTNAME + "}=" + firstName + ")({" + LASTNAME + "}=" + lastName + "))";
		
		}

		String[] attrs1 = {ID, LASTNAME, FIRSTNAME};
		
		IRMGenericManager rsmgr = null;
		
		try {

			rmCntxt = RMContext.borrowRMContext(null);
			rsmgr = ((IRMGenericManager)rmCntxt.getRMResourceManager());			
			// First get the records that match the provided key search criteria,
			// then load each one found.
			int count = 0;
			
			for (Iterator iter = rsmgr.doSearch(searchFilter, 1, attrs1, attrs2, PEOPLE, MAX_QUERY_RECS, false).iterator(); iter.hasNext();)
           	{
				// Each hit maps an attribute name to a list of values; only the first ID value is
				// used.
				HashMap hit = (HashMap)iter.next();
				
           		java.util.List profs = (java.util.List)hit.get(ID);
           		java.lang.String rid=(java.lang.String)profs.get(0);
           		
     	
           		// The hit's id is written onto the key from udetail.getKey() and that key is
           		// passed to getRecord, so the key's index set decides which getRecord path runs;
           		// any failure for one hit is ignored so the remaining hits are still loaded.
           		try {
           			
           			UserDetail.Key rkey = udetail.getKey();
					rkey.id = new String(rid);
               		lKeys.add((UserDetail) getRecord(rkey));
               		count++;
           			
           		}
           		catch (Exception clex) {
           			// if we cant find i don't want to stop 
           		}	
           		
           	}
           	
			}
			catch (Exception e) {
				e.printStackTrace();
			
			}
			finally {
				if (rmCntxt != null) {
					try {
						RMContext.returnRMContext(rmCntxt);	
					}
					catch (Exception e) {
						e.printStackTrace();
					}
				}	
			}
		
			return lKeys;
			
	}
	
	/*
	 * Is user defined in the RM database
	 * 
	 */
	public boolean isUserInRM(String loguserid) throws LawsonDBException {
		
		// Reports whether an exact-ID RM search returns at least one hit. A null id searches
		// "({ID}=)". Any exception, including a null context from borrowing, is printed and yields
		// false. It borrows its own context, so callers that already hold one hold two at once.
		boolean userdefinedinRM = false;
		IRMContext rmCntxt = null;
		String id = loguserid;
		
		if (id == null)
			id = "";
		
		String searchFilter = "({" + ID + "}=" + id + ")";
		
		String[] attrs1 = {ID, LASTNAME, FIRSTNAME};
		
		IRMGenericManager rsmgr = null;
		
		try {
			rmCntxt = RMContext.borrowRMContext(null);
			rsmgr = ((IRMGenericManager)rmCntxt.getRMResourceManager());			
			
			for (Iterator iter = rsmgr.doSearch(searchFilter, 1, attrs1, attrs2, PEOPLE, MAX_QUERY_RECS, false).iterator(); iter.hasNext();) {
           		// Only the first hit matters; the loop body runs at most once.
           		userdefinedinRM = true;
				break;
			}	
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			if (rmCntxt != null) {
				try {
					RMContext.returnRMContext(rmCntxt);	
				}
				catch (Exception e) {
					e.printStackTrace();
				}
			}	
		}
	
		return userdefinedinRM;
		
	}
	
	
	/*
	 * Is user defined in the LOGAN filter table
	 * 
	 */
	private boolean isUserInLogan(String id) {
		
		// True when the model returns a non-null profile row for the id; a thrown exception, for
		// example when model was never set, is printed and counted as not present.
		boolean loganUser = false;
		
		try {
			UserProfileDetail.Key profkey = new UserProfileDetail.Key(id, null);
			UserProfileDetail pdetail = model.getUserProfileRecord(profkey);
			
			Boolean filterflag = new Boolean(false);
			
			if (pdetail != null) {
				filterflag = pdetail.getKey().filterCategory;
				loganUser = true;
			}
			
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		
		return loganUser;
	}

	
	private boolean isUserInSSO(String userid) {
		// True when the primary SSO service holds an identity whose SSOUSER entry matches userid.
		// Failures of initilize, of the cross-reference or of the lookup are printed, and each of
		// them yields false.
		boolean ssoUser = false;

		try {
			initilize();
			LawsonSecurityXRef securityXRef = LawsonAuthentication.getXRefInstance();
			/*
				 * Get user ID service and maps
				 */
				if (securityXRef!=null && securityXRef.getPrimaryService()==null)
					throw new LawsonDBException("SSO PrimaryService is null");
				String primaryServiceName = securityXRef.getPrimaryService().getServiceName();
				
				Map<String, String> secMap = new HashMap<String, String>();
				secMap.put(SSOUSER, userid);
       		    
				LawsonIdentity usrIdentityService = securityXRef.getIdentityForService(primaryServiceName, (HashMap)secMap);
 
				if (usrIdentityService != null) {
				
					String userPassword = null;
					if (usrIdentityService.getCredentialProperty(SSOPASSWORD) != null) {
						userPassword = (String)usrIdentityService.getCredentialProperty(SSOPASSWORD);
					}
					
					ssoUser = true;
				
				}
		
		}
		catch (LawsonDBException lde) {
			lde.printStackTrace();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		
		return ssoUser;
  		
	}
	
	/**
	 * Translates a login id into an RM resource id, using the first resource id linked to the
	 * primary-service identity whose SSOUSER entry is that login. For example, login1 linked to
	 * r100 returns r100. With no identity, no linked resources or no cross-reference, the login id
	 * itself is returned.
	 */
	private String getRMID(String loguserid) throws LawsonDBException, LSFSecurityAuthenException {
		String rmid = loguserid;
		
		initilize();
			LawsonSecurityXRef securityXRef = LawsonAuthentication.getXRefInstance();
			/*
				 * Get user ID service and maps
				 */
			if (securityXRef!=null) {
				if (securityXRef.getPrimaryService()==null)
					throw new LawsonDBException("SSO PrimaryService is null");
				String primaryServiceName = securityXRef.getPrimaryService().getServiceName();
				
				
				
				Map<String, String> secMap = new HashMap<String, String>();
				secMap.put(SSOUSER, loguserid);
       		    
				LawsonIdentity usrIdentityService = securityXRef.getIdentityForService(primaryServiceName, (HashMap)secMap);
				if (usrIdentityService != null) {

					java.util.ArrayList list = usrIdentityService.getResourceIds();
					if (list!=null && list.size() > 0)
						rmid = (String)list.get(0);
		
				}
			}
		
		return rmid;
  		
	}



	/* (non-Javadoc)
	 * @see com.lorrovia.bpm.db.model.abstracts.DatabaseTable#getRecord(com.lorrovia.bpm.db.model.helper.IKey)
	 */
	public IDetail getRecord(IKey key) throws LawsonDBException {
	
		// Loads a user by key. Index set 6 treats the key's login as an SSO login and returns a
		// detail holding only the login and its RM id, without reading RM or the profile table.
		// Other index sets read the People resource, then the profile filterCategory, then the SSO
		// password and system. Index set 5 turns a missing profile row or SSO identity into a
		// not-found error; other sets default filterCategory to false instead.
		initilize();
		UserDetail udetail = null;
		IRMContext rmCntxt = null;
		String id = ((UserDetail) key.getIDetail()).getKey().id;
		
		try {
			
			/*
			 * if our query was by login id, 
			 * the id should be translated into a resource manager id.
			 */
			if (((UserDetail) key.getIDetail()).getKey().getIndexSet().equals(UserDetail.Key.INDEX_SET_6)) {
				// The index set is read through key.getIDetail(), but the login is read by casting
				// key itself to UserDetail.Key, so this path requires the key to be a
				// UserDetail.Key.
				String loginid = ((UserDetail.Key)key).login;
				
				udetail = new UserDetail.Key(loginid, UserDetail.Key.INDEX_SET_6, null).getDetail();
				
				id = getRMID(loginid);

				udetail.getKey().login = loginid;
				udetail.getKey().id = id;
				return udetail;
			}
			
			udetail = new UserDetail.Key(id, null).getDetail();
	
			/*
			 * Get user from Resource Manager
			 */
			rmCntxt = RMContext.borrowRMContext(null);

			IRMResourceManager rsmgr = rmCntxt.getRMResourceManager();
			IRMObject people = rsmgr.lookupRMResource(id, PEOPLE);
				
			// A null lookup result is reported as not-found; a lookup that throws
			// RMDirectoryException is mapped in the catch below.
			if (people == null ) {
				throw new LawsonDBRecordNotFoundException("The User (" + id + ") Not defined in RM Resource");
			}
			
			// The SSO lookup below uses this stored ID, while the profile lookup uses the id taken
			// from the request key.
			udetail.getKey().id = people.getAttributeString(ID);
			udetail.getKey().firstName = people.getAttributeString(FIRSTNAME);
			udetail.getKey().lastName = people.getAttributeString(LASTNAME);
			udetail.fullName = people.getAttributeString(FULLNAME);
			udetail.email = people.getAttributeString(EMAIL);
			udetail.locale = people.getAttributeString(LOCALE);
			
			/*
			 * Now get the filterflag from Logan
			 */
			UserProfileDetail.Key profkey = new UserProfileDetail.Key(id, null);
			UserProfileDetail pdetail = model.getUserProfileRecord(profkey);
			
			if (pdetail != null) {
				udetail.filterCategory = pdetail.getKey().filterCategory; 
			}
			else {
				if (((UserDetail) key.getIDetail()).getKey().getIndexSet().equals(UserDetail.Key.INDEX_SET_5) )
					throw new LawsonDBRecordNotFoundException("The User (" + id + ") Not defined in LOGAN (WFUSERPROFILE table)");
				
				udetail.filterCategory = new Boolean(false); 
			}	
			
			if (sSOInitialize) {
				
				LawsonSecurityXRef securityXRef = LawsonAuthentication.getXRefInstance();
				/*
				 * Get user ID service and maps
				 */
				if (securityXRef!=null && securityXRef.getPrimaryService()==null)
					throw new LawsonDBException("SSO PrimaryService is null");
				String primaryServiceName = securityXRef.getPrimaryService().getServiceName();
				
				Map<String, String> secMap = new HashMap<String, String>();
				secMap.put(SSOUSER, udetail.getKey().id);
				
				LawsonIdentity usrIdentityService = securityXRef.getIdentityForService(primaryServiceName, (HashMap)secMap);
	       		    
				if (usrIdentityService != null) {
					String userPassword = null;
					if (usrIdentityService.getCredentialProperty(SSOPASSWORD) != null) {
						userPassword = (String)usrIdentityService.getCredentialProperty(SSOPASSWORD);
					}
					
					udetail.systemPassword = userPassword;
				}
				else {
					if (((UserDetail) key.getIDetail()).getKey().getIndexSet().equals(UserDetail.Key.INDEX_SET_5) ) {
						throw new LawsonDBRecordNotFoundException("User (" + id + ") Identity not found in SSO");
					}
				}
				
				// system is set to "PSA" only when an identity exists for that service;
				// deleteRecord relies on this to decide whether to remove a secondary identity.
				if (doesIdentityForServiceExist(udetail.getKey().id, "PSA")) 
					udetail.system = "PSA";
				

			}
			
		}
		catch (RMDirectoryException rme) {
			// RM directory errors whose message contains "not found" become
			// LawsonDBRecordNotFoundException, so callers can tell a missing user from other
			// failures; a null message falls to the general LawsonDBException case.
			if (rme.getMessage() != null && rme.getMessage().indexOf("not found") >= 0)
				throw new LawsonDBRecordNotFoundException(rme.getMessage() + "\n" +rme.toString());
			else
				throw new LawsonDBException(rme.getMessage() + "\n" +rme.toString());
		}
		catch (LawsonDBException lde) {
			throw lde;
		}
		catch (LSFSecurityAuthenException lse) {
			throw new LawsonDBException(lse.getMessage() + "\n" +lse.toString());	
		}
		catch (Exception e) {
			throw new LawsonDBException(e.getMessage() + "\n" +e.toString());
		
		}
		finally {
			// On the index set 6 path no context was borrowed, so rmCntxt is still null here and
			// nothing is returned.
			if (rmCntxt != null) {
				try {
					RMContext.returnRMContext(rmCntxt);
				}
				catch (Exception e) {
					e.printStackTrace();
				}	
			}
		}
	
		return udetail;
	
	}

	/* (non-Javadoc)
	 * @see com.lorrovia.bpm.db.model.abstracts.DatabaseTable#getNextRecord(com.lorrovia.bpm.db.model.helper.IKey)
	 */
	public IDetail getNextRecord(IKey IfromKey) throws LawsonDBException {
		// Always throws LawsonDBException; stepping from one user to the next is not offered.
		throw new LawsonDBException("Next not implemented");
	}

	/* (non-Javadoc)
	 * @see com.lorrovia.bpm.db.model.abstracts.DatabaseTable#getPreviousRecord(com.lorrovia.bpm.db.model.helper.IKey)
	 */
	public IDetail getPreviousRecord(IKey IfromKey) throws LawsonDBException {
		// Always throws LawsonDBException, like getNextRecord.
		throw new LawsonDBException("Previous not implemented");
	}

	/* (non-Javadoc)
	 * @see com.lorrovia.bpm.db.model.abstracts.DatabaseTable#getNextNRecords(com.lorrovia.bpm.db.model.helper.IKey, com.lorrovia.bpm.db.model.helper.IKey, int, boolean)
	 */
	public List getNextNRecords(IKey fromKey, IKey key, int numberOfRecords, boolean includeFromRecord) throws LawsonDBException {
		
		// Ignores key, numberOfRecords and includeFromRecord, and returns the whole getAllRecords
		// result for fromKey.
		return getAllRecords(fromKey);
	}

	/* (non-Javadoc)
	 * @see com.lorrovia.bpm.db.model.abstracts.DatabaseTable#getPreviousNRecords(com.lorrovia.bpm.db.model.helper.IKey, com.lorrovia.bpm.db.model.helper.IKey, int, boolean)
	 */
	public List getPreviousNRecords(IKey fromKey, IKey key, int numberOfRecords, boolean includeFromRecord) throws LawsonDBException {
		
	// Always throws LawsonDBException.
	throw new LawsonDBException("PreviousNRecords not implemented");
		
	}

	/**
	 * Command-line run of the full life cycle for one user id: search all, read, add, read,
	 * delete, read. Each step catches its own exception so later steps still run, and the final
	 * read is expected to fail once the delete has succeeded. Exits with status -1 unless exactly
	 * one argument is given.
	 */
	public static void main(String[] args) {
	      
        String userid = null;
        String firstName = "bpm";
        String lastName = "testuser1";
        String fullName = "bpm test user2";
        String email = "test.user@mail.example";
        Boolean filterflag = new Boolean(false);
        String passwd = "password2";
        String locale = "fr_FR";
        
        if (args.length != 1) {
            System.out.println("Please give the user id");
            System.out.println("Usage: user userid");
            System.exit(-1);
        }

        userid = args[0];
          
        try {
        	UserImpl user = new UserImpl();
        	// The model named by ReadOnlyConfigProperties.DB_MODEL_NAME is wired in before any
        	// record call, since the profile steps need it.
        	DatabaseModel model = DatabaseModelFactory.getDatabaseModel(ReadOnlyConfigProperties.DB_MODEL_NAME);
        	user.setDatabaseModel(model);
        	UserDetail udetail = new UserDetail.Key(userid, null).getDetail();
        	
       		udetail.getKey().firstName = firstName;
       		udetail.getKey().lastName = lastName;
       		udetail.fullName = fullName;
       		udetail.email = email;
       		udetail.systemPassword = passwd;
       		udetail.filterCategory = filterflag;
       		udetail.locale = locale;
        	
        	System.out.println("Querying all user records ....");
        	
        	try {
        		// Unless the key's index set is 4 or 5, the "*" id becomes the filter "({ID}=**)"
        		// in getAllRecords; the returned list is not printed.
        		UserDetail.Key qkey = new UserDetail.Key("*", null);
        		UserDetail qudetail = qkey.getDetail();
            	user.getAllRecords(qkey);
            	
        	}
			catch (Exception e) {
				e.printStackTrace();
			}
	
        	System.out.println("Querying user record ....");
        	try {
        		UserDetail qudetail = (UserDetail) user.getRecord(udetail.getKey());
        	}
			catch (Exception e) {
				e.printStackTrace();
			}
        	
        	
        	System.out.println("Adding user record ....");
        	try {
        		udetail = (UserDetail) user.addRecord(udetail);
        	}
			catch (Exception e) {
				e.printStackTrace();
			}
			
			System.out.println("Querying user record ....");
        	try {
        		UserDetail qudetail = (UserDetail) user.getRecord(udetail.getKey());
        	}
			catch (Exception e) {
				e.printStackTrace();
			}
			
			
			System.out.println("Deleting user record ...." + udetail.getKey().id);
        	try {
        		user.deleteRecord(udetail.getKey());
        	}
			catch (Exception e) {
				e.printStackTrace();
			}
			
			System.out.println("Querying user record ....");
        	try {
        		// Any exception from this read is taken as the sign that the delete worked, and
        		// the message below is printed.
        		UserDetail rqudetail = (UserDetail) user.getRecord(udetail.getKey());
        	}
			catch (Exception e) {
				e.printStackTrace();
				System.out.println("Did not find User record. Delete worked!!!");
			}
			
        	
        }
        catch (Exception e) {
        	e.printStackTrace();
        }
		
	}
	
}
