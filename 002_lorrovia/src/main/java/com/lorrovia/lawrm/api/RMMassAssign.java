package com.lorrovia.lawrm.api;

import com.lorrovia.lawrm.exception.RMDirectoryException;
import com.lorrovia.lawrm.rmMetaMgr.IRMAttribute;
import com.lorrovia.lawsec.authen.LawsonAuthentication;
import com.lorrovia.lawsec.author.mgr.PersistenceMgr;
import com.lorrovia.lawsec.util.LocalizedException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import javax.naming.NameNotFoundException;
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
 * Background thread that applies one set of attribute values to every object matching a filter.
 * Its lock and status are directory entries under cn=MassAssign,cn=Configuration,o=lwsnSecData, so
 * all servers see the same state.
 */
public class RMMassAssign extends java.lang.Thread
{
	public static final String WhatStr =
	"@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawrm/api/Attic/RMMassAssign.java,v 1.4.6.1.2.1 2008/02/26 23:09:13 asmith Exp $";

	private String _strFilter = null;			// Search filter to identify resources for mass assign
	private String _strObject = null;			// The object or table to perform the mass assign on.
	private HashMap _mapAttributes = null;		// Hashmap of attributes to assign to resources
	private com.lorrovia.lawrm.rmMetaMgr.IRMContext _rmCtx = null;		// The RMContext to pass to the methods.
	/**
	 * Static, so it is shared by every instance in this JVM. getLock refuses while it is set.
	 */
	private static boolean _inUse = false;				// Identifies whether there is a running process
	private boolean _haveLock = false;			// Does the current object have control over the mass-assign
	private String _curUser = null;				// Who is trying to mass assign
	private String _assignUser = null;			// The current user who was just the last one to get the lock
	private int _status = 0;					// Status of current mass-assign
	private String _statusMessage = "";			// Any messages to be sent
	private String _server = "";				// Server doing the assigning
	private static Thread _thr = null;

	public RMMassAssign(String curUser)
	{
		super("MassAssign");
		_curUser = curUser;
		com.lorrovia.lawsec.interfaces.LSFConfiguration cfg = com.lorrovia.lawsec.api.LawsonSecurity.getConfig();
		//Validate with current thread running on this server.
		synchronized (this) {
			try {
				String instance = (String)cfg.getProperty("SERVER_INSTANCE");

				readValues();

				if(_status > 0) {
					_inUse = true;
					if(_server.equalsIgnoreCase(instance))
						_haveLock = true;
				}
			} catch(com.lorrovia.security.interfaces.GeneralLawsonSecurityException glse) {
				// If the configuration cannot be read, treat the lock as taken so getLock returns
				// false.
				_inUse = true;
			}
		}
	}

	public void run()
	{

		com.lorrovia.lawrm.api.IRMResourceManager resMgr = null;	// Resource manager to work with resources.
		com.lorrovia.lawrm.rmMetaMgr.IRMObjectDef objectDef = null;		// Resource type from below.
		java.util.List lstObjects = null;			// List of objects that meet the search criteria.
		com.lorrovia.lawrm.rmMetaMgr.IRMObject objMassAssign = null;		// Object to do mass assign to.
		HashMap mapOldValues = new HashMap();	// Saved old values keyed by attribute name.
		Map mapAttr = new HashMap();			// Attributes for the object being processed.
		Iterator iteAttr = null;					// Iterattor for attrbutes to assign.
		IRMAttribute attrDef = null;		// Attribute for the resource/object.
		String strKey = null;					// Key for getting iterator from attributes.
		List lstValue = new ArrayList();

		// Make sure we don't have multiple threads running this object.
		_thr = this;

		// See get thread running if we've been to come to life.
		if(_haveLock != true) return;

		setState(MASS_ASSIGN_PROCESSING, "Starting Assignment...");

		try {
			// returnRMContext is called on every path below once the context is borrowed.
			_rmCtx = com.lorrovia.lawrm.rmMetaMgr.RMContext.borrowRMContext("");
		} catch (Exception e) {
			setState(MASS_ASSIGN_ERROR, "Unable to get RM Context.");
			return;
		}

		// Get the resource manager.
		try {
			resMgr = _rmCtx.getRMResourceManager();
		} catch (com.lorrovia.lawrm.exception.RMDirectoryException rme) {
			setState(MASS_ASSIGN_ERROR, rme.getMessage());
			com.lorrovia.lawrm.rmMetaMgr.RMContext.returnRMContext(_rmCtx);
			return;
		}

		try {
			objectDef = _rmCtx.getRMMetaDataManager().getRMObjectDef(_strObject);
			mapAttr = objectDef.getAllAttributes();
		} catch (Exception e1) {
			com.lorrovia.lawrm.exception.RMDirectoryException rmE = new com.lorrovia.lawrm.exception.RMDirectoryException("com.lorrovia.lawrm.resources.rm","MSG_COULD_NOT_GET_OBJECT_DEF",new String[]{"lwsnRMResource"} );
			setState(MASS_ASSIGN_ERROR, rmE.getMessage());
			com.lorrovia.lawrm.rmMetaMgr.RMContext.returnRMContext(_rmCtx);
			return;
		}

		setState(MASS_ASSIGN_PROCESSING, "Processing Assignment...");

	
		try
		{
			do
			{
				// Retrieve all the resources to mass assign to based on the filter, at once: the
				// assigned values may leave them in the filter, so a second search would find them again.
				lstObjects = resMgr.listObjectsWithFilter(objectDef, _strFilter, 0);

				for(int i = 0; i < lstObjects.size(); i++)
				{
					// Clear the map of old values.
					mapOldValues.clear();

					// Extract the resource to assign to.
					objMassAssign = (com.lorrovia.lawrm.rmMetaMgr.IRMObject)lstObjects.get(i);

					// Loop and assign values into the object.
					iteAttr = _mapAttributes.keySet().iterator();
					strKey = null;
	                List lstOldValue = null;
					lstValue = new ArrayList();

					while (iteAttr.hasNext()) {
						// Get the key and lst of values.
						strKey = iteAttr.next().toString();
						lstValue.clear();
						lstValue.add(_mapAttributes.get(strKey));

						// List of values to assign for old values.
						lstOldValue = null;

						try {

							// Assign value.		
							attrDef = (IRMAttribute)mapAttr.get(strKey);
							
							// If multiple parse the string and iteratively add.
							if(attrDef.isMultiValue()) {
									List lstMultValue = new ArrayList();
									// Multi-valued input is one string split on '|'. For example,
									// "A|B|C" adds A, B and C separately. StringTokenizer drops
									// empty tokens, so "A||B" gives only A and B.
									StringTokenizer st = new StringTokenizer((String)_mapAttributes.get(strKey),"|");
									while(st.hasMoreTokens()) {
										lstMultValue.add(st.nextToken());
									}
									for(int y = 0; y < lstMultValue.size(); y++) {
										// Only the list returned by the last add is kept as the
										// old value for this attribute.
										lstOldValue = objMassAssign.addAttributeValue(strKey, lstMultValue.get(y));
									}
							} else {
									// For single-valued attributes, the whole input string is set
									// as a one-element list.
									lstOldValue = objMassAssign.setAttribute(strKey, lstValue);
							}

							// Old values are kept per attribute so a failure can restore the
							// current object.
							mapOldValues.put(strKey, lstOldValue);

						} catch (Exception e) {
							// If error, then rollback assignments.
							Iterator iteOldAttr = mapOldValues.keySet().iterator();
							
							while (iteOldAttr.hasNext()) {
								// Get the key and lst of values.
								strKey = iteOldAttr.next().toString();
								lstValue.clear();
								lstValue = (List)mapOldValues.get(strKey);

								// Assign value.
								try {
									objMassAssign.setAttribute(strKey, lstValue);
								} catch (Exception se) {
									// Rollback failed.
									setState(MASS_ASSIGN_ERROR, "Unable to rollback successfully.");
									com.lorrovia.lawrm.rmMetaMgr.RMContext.returnRMContext(_rmCtx);
									return;
								}

							}

							// Rollback performed, set state and return.
							setState(MASS_ASSIGN_ERROR, "Processing failed...");
							com.lorrovia.lawrm.rmMetaMgr.RMContext.returnRMContext(_rmCtx);
							return;
						}
					}

				}

			} while (false);

			_thr = null;
			setState(MASS_ASSIGN_SUCCESS, "Process Completed Successfully.");
			com.lorrovia.lawrm.rmMetaMgr.RMContext.returnRMContext(_rmCtx);
		} catch (RMDirectoryException rme) {
			setState(MASS_ASSIGN_ERROR, rme.getMessage());
			com.lorrovia.lawrm.rmMetaMgr.RMContext.returnRMContext(_rmCtx);
			return;
		}
	}

	public void setFilter(String strFilter)
	{
		_strFilter = strFilter;
	}

	public void setObject(String strObject)
	{
		_strObject = strObject;
	}

	public void setAttributes(HashMap mapAttributes)
	{
		_mapAttributes = mapAttributes;
	}

	public String getAssignUser()
	{
		return _assignUser;
	}

	public int getStatus()
	{
		// Getters read the directory on every call, so they reflect changes made by other servers.
		readValues();
		return _status;
	}

	public String getStatusMessage()
	{
		readValues();
		return _statusMessage;
	}

	/**
	 * Marks ERROR only when the given server holds the lock and the state is PROCESSING.
	 */
	public void resetOnFailure(String strServer)
	{
		readValues();
		if(strServer.equals(_server))
			if(_status == MASS_ASSIGN_PROCESSING) {
				setState(MASS_ASSIGN_ERROR, "Process failed, Server was stopped.");
			}
	}

	/**
	 * Loads status, message, server and user from the cn and lwsnLSAttrValue of each child entry.
	 * A NamingException, for example before the entries exist, reads as FREE. A LocalizedException
	 * reads as LOCKED.
	 */
	private void readValues()
	{
		InitialDirContext context = null;
		String rootDN = "";

		try {

			// Get root DN & connection.
			rootDN = LawsonAuthentication.getRootDn();
			context = (InitialDirContext)PersistenceMgr.instance().getSecurityConnection();

			// spec the attributes to return.
			String[] attrIDs = { "lwsnLSAttrValue", "cn" };

			// Set up stuff for query
			SearchControls ctls = new SearchControls();
			ctls.setReturningAttributes(attrIDs);
			ctls.setSearchScope(SearchControls.SUBTREE_SCOPE);
			String filter = "(cn=*)";
			NamingEnumeration myEnum =
				context.search(
					"cn=MassAssign,cn=Configuration,o=lwsnSecData," + rootDN,
					filter,
					ctls);

			// Loop through parent
			String attrName = null;		// Name of the current attribute key
			String attrVal = null;		// Value of the current attribute.
			while (myEnum.hasMore()) {
				NamingEnumeration ae = null;	// Alias attributes
				SearchResult sr = (SearchResult)myEnum.next();
				Attribute attr = null;			// Current attribute being analyzed.
				Attributes answer = sr.getAttributes();
				attrName = null;
				attrVal = null;


				ae = answer.getAll();
				while (ae.hasMore()) {
					attr = (Attribute)ae.next();
					if (attr.getID().equalsIgnoreCase("cn"))
						attrName = attr.get().toString();
					if(attr.getID().equalsIgnoreCase("lwsnLSAttrValue"))
						attrVal = attr.get().toString();
				}

				// Store the value.
				if(attrName.equalsIgnoreCase(MASS_ASSIGN_STATE))
					_status = Integer.parseInt(attrVal);

				if(_status == MASS_ASSIGN_PROCESSING) {
					if(_thr != null && !_thr.isAlive()) {
						setState(MASS_ASSIGN_ERROR, "Process failed due to unknown error");
						_status = MASS_ASSIGN_ERROR;
						_thr = null;
					}
				}
				if(attrName.equalsIgnoreCase(MASS_ASSIGN_MESSAGE))
					_statusMessage = attrVal;
				else if(attrName.equalsIgnoreCase(MASS_ASSIGN_SERVER))
					_server = attrVal;
				else if(attrName.equalsIgnoreCase(MASS_ASSIGN_USER))
					_assignUser = attrVal;
			}

		} catch (NamingException e) {
			_status = MASS_ASSIGN_FREE;
			_statusMessage = "Initial entries needed.";
		} catch (LocalizedException le) {
			_status = MASS_ASSIGN_LOCKED;
			_statusMessage = "Unable to get status.";
		} finally {
			try {
				// Close context.
				PersistenceMgr.instance().releaseSecurityConnection(context);
			} catch (LocalizedException lse) {
			}
		}

	}

	/**
	 * Checks only the in-memory flag, then writes LOCKED, message, server and user. If a write
	 * fails, the flags stay set and the method returns false.
	 */
	public synchronized boolean getLock()
	{
		// Check in-use, if not, then lock.
		if(_inUse)
			return false;

		_inUse = true;
		_haveLock = true;

		try {
			// Get server instance from which we want to run.
			String instance = (String)com.lorrovia.lawsec.api.LawsonSecurity.getConfig().getProperty("SERVER_INSTANCE");

			updateEntry(MASS_ASSIGN_STATE, Integer.toString(MASS_ASSIGN_LOCKED));
			updateEntry(MASS_ASSIGN_MESSAGE, "Lock Granted");
			updateEntry(MASS_ASSIGN_SERVER, instance);
			updateEntry(MASS_ASSIGN_USER, _curUser);

			return true;
		} catch (com.lorrovia.security.interfaces.GeneralLawsonSecurityException lse) {
		}

		return false;
	}

	public synchronized boolean releaseLock()
	{
		readValues();
		// Release is refused while LOCKED or while the processing thread is alive. It is also
		// refused unless the caller is the user who took the lock.
		if(getStatus() == MASS_ASSIGN_LOCKED || (getStatus() == MASS_ASSIGN_PROCESSING && _thr!=null && _thr.isAlive()))
			return false;

		if(_curUser.equals(_assignUser)) {
			setState(MASS_ASSIGN_FREE, "Free");
		} else {
			return false;
		}
		return true;
	}

	/**
	 * Returns false if any write fails; writes already made are kept. FREE also resets server and
	 * user to "none" and clears both flags.
	 */
	private boolean setState(int state, String message)
	{
		try {
			updateEntry(MASS_ASSIGN_STATE, Integer.toString(state));
			updateEntry(MASS_ASSIGN_MESSAGE, message);

			if(state == MASS_ASSIGN_FREE) {
				updateEntry(MASS_ASSIGN_SERVER, "none");
				updateEntry(MASS_ASSIGN_USER, "none");
				_inUse = false;
				_haveLock = false;
			}

			return true;
		} catch (com.lorrovia.security.interfaces.GeneralLawsonSecurityException lse) {
		};

		return false;
	}

	/**
	 * On first use, creates the MassAssign container if no entry carries "Mass Assign Settings".
	 * It then replaces the field entry's value, creating that entry if the name is not found.
	 */
	private void updateEntry(String fldName, String fldValue) throws com.lorrovia.security.interfaces.GeneralLawsonSecurityException
	{
		InitialDirContext context = null;
		String rootDN = "";
		NamingEnumeration myEnum = null;

		try {
			rootDN = LawsonAuthentication.getRootDn();
			context = (InitialDirContext)PersistenceMgr.instance().getSecurityConnection();

			// spec the attributes to return.
			String[] attrIDs = { "cn", "lwsnLSAttrValue" };

			// Set up stuff for query
			SearchControls ctls = new SearchControls();
			ctls.setReturningAttributes(attrIDs);
			ctls.setSearchScope(SearchControls.SUBTREE_SCOPE);
			String filter = "(lwsnLSAttrValue=Mass Assign Settings)";
			myEnum =
				context.search(
					"cn=Configuration,o=lwsnSecData," + rootDN,
					filter,
					ctls);

			if (!myEnum.hasMore()) {
				// true makes attribute IDs case-insensitive.
				Attributes myAttrs = new BasicAttributes(true);
				myAttrs.put("cn", "MassAssign");
				myAttrs.put("lwsnLSAttrValue", "Mass Assign Settings");
				Attribute objclass = new BasicAttribute("objectclass");
				objclass.add("lwsnLSConfig");
				myAttrs.put(objclass);
				context.createSubcontext(
					"cn=MassAssign,cn=Configuration,o=lwsnSecData," + rootDN,
					myAttrs);

			}
			myEnum.close();

			try {
				ModificationItem[] mods = new ModificationItem[1];
				mods[0] =
					new ModificationItem(
						DirContext.REPLACE_ATTRIBUTE,
						new BasicAttribute("lwsnLSAttrValue", fldValue));
	
				// Perform the update
				context.modifyAttributes(
					"cn="
						+ fldName
						+ ",cn=MassAssign,cn=Configuration,o=lwsnSecData,"
						+ rootDN,
					mods);
			} catch (NameNotFoundException nnfe) {
				Attributes myAttrs = new BasicAttributes(true);
				myAttrs.put("cn", fldName);
				myAttrs.put("lwsnLSAttrValue", fldValue);
				Attribute objclass = new BasicAttribute("objectclass");
				objclass.add("lwsnLSConfig");
				myAttrs.put(objclass);
				context.createSubcontext(
					"cn="+ fldName + ",cn=MassAssign,cn=Configuration,o=lwsnSecData," + rootDN,
					myAttrs);
			}

		} catch (NamingException ne) {
			// Every naming error from search, create or modify is raised as LDAPEXCEPTION,
			// carrying only the message.
			throw new com.lorrovia.security.interfaces.GeneralLawsonSecurityException(
				"security",
				"LDAPEXCEPTION",
				ne.getMessage());
		} finally {
			PersistenceMgr.instance().releaseSecurityConnection(context);
		}
	}

	/**
	 * These values are stored as decimal strings in the MASS_ASSIGN_STATE entry, for example "2"
	 * for PROCESSING.
	 */
	final public int MASS_ASSIGN_FREE = 0;
	final public int MASS_ASSIGN_LOCKED = 1;
	final public int MASS_ASSIGN_PROCESSING = 2;
	final public int MASS_ASSIGN_ERROR = 3;
	final public int MASS_ASSIGN_SUCCESS = 4;
	/**
	 * These are the cn values of the field entries under cn=MassAssign.
	 */
	private String MASS_ASSIGN_STATE = "MASS_ASSIGN_STATE";
	private String MASS_ASSIGN_MESSAGE = "MASS_ASSIGN_MESSAGE";
	private String MASS_ASSIGN_SERVER = "MASS_ASSIGN_SERVER";
	private String MASS_ASSIGN_USER = "MASS_ASSIGN_USER";
}
