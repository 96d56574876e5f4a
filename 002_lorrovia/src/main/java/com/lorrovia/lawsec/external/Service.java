package com.lorrovia.lawsec.external;

import com.lorrovia.lawrm.api.IRMResource;
import com.lorrovia.lawrm.api.IRMResourceManager;
import com.lorrovia.lawrm.rmMetaMgr.IRMContext;
import com.lorrovia.lawrm.rmMetaMgr.RMContext;
import com.lorrovia.lawsec.api.LawsonSecurity;
import com.lorrovia.lawsec.api.LawsonSecurityRuntime;
import com.lorrovia.lawsec.authen.LawsonAuthentication;
import com.lorrovia.lawsec.authen.LawsonSecurityXRef;
import com.lorrovia.lawsec.authen.LawsonService;
import com.lorrovia.lawsec.authen.NTLoginScheme;

import java.util.HashMap;
import java.util.Map;

/**
 * The Service object is used to add, change or delete Service XRefs.
 *
 * @see RMContext 
 * @see IRMContext
 * @see IRMResourceManager
 * @see ServiceDef 
 */
public class Service
{
	public static final String WhatStr =					"@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/external/Attic/Service.java,v 1.1.8.1.2.2 2009/06/04 21:15:08 devuser Exp $";
	/**
    *  _mapAttributes is the attributes for a service
    */
	HashMap _mapAttributes = null;
   /**
    *  _ID identity for service
    */
	String _ID = "";
   /**
    *  _Service name of service
    */
	String _Service = "";
   /**
    *  _RMObject RM object name
    */
	String _RMObject = "People";
   /**
    *  _User user name of calling client
    */
	String _User = "";

    /**
     * Sets user for security check for caller
     *
     * @param User user for security check
     * @return void 
     */
	public void setUser(String User)
	{
		_User = User;
	}
    /**
     * Sets the resource manager object type that holds the ID
     *
     * @param RMObject resource manager object type
     * @return void 
     */
	public void setRMObject(String RMObject)
	{
		_RMObject = RMObject;
	}

    /**
     * Constructor for the Service object used to Add/Change/Delete service XRefs
     *
     * @param service name of Service
     * @param ID identity to add/change/delete
     */
	public Service(String service, String ID)
	{
		_ID = ID;
		_Service = service;
	}

    /**
     * Adds service to given resource (ID)
     *
     * @param rmCtx resource manager context (can be null)
     * @param mapAttributes mapAttributes for service XRef
     * @return void 
     * @throws Exception
     */
	public void add (IRMContext rmCtx, Map mapAttributes) throws Exception
	{
		// The cast throws ClassCastException for any Map that is not a HashMap. The map is kept by
		// reference, so SID and UID entries added for NT OS services land in the caller's map.
		_mapAttributes = (HashMap) mapAttributes;
		modService(rmCtx, "A");
	}

    /**
     * Changes service for given resource (ID)
     *
     * @param rmCtx resource manager context (can be null)
     * @param mapAttributes mapAttributes for service XRef 
     * @return void 
     * @throws Exception
     */
	public void change (IRMContext rmCtx, Map mapAttributes) throws Exception
	{
		_mapAttributes = (HashMap) mapAttributes;
		modService(rmCtx, "C");
	}

    /**
     * Deletes service for given resource (ID)
     *
     * @param rmCtx resource manager context (can be null)
     * @return void 
     * @throws Exception
     */
	public void delete (IRMContext rmCtx) throws Exception
	{
		modService(rmCtx, "D");
	}

	/**
	 * Action "A", "C" or "D", ignoring case. Checks run in order ID, service, then attributes, so
	 * the first missing value decides which error is thrown.
	 */
	private void modService(IRMContext rmCtx,  String action) throws Exception
	{
		boolean blnBorrowedCtx = false;
		IRMResourceManager resMgr = null;
		String actionDesc = "";
		IRMResource resource = null;

		// Any action other than A or C is described as "Deleting". The description appears only in
		// the NO_ATTRIBUTES error.
		if (action.equalsIgnoreCase("A"))
			actionDesc = "Adding";
		else if (action.equalsIgnoreCase("C"))
			actionDesc = "Changing";
		else
			actionDesc = "Deleting";

		if(_ID == null || _ID.length() == 0)
			throw new ExternalException("NO_ID", new String[]{});

		if(_Service == null || _Service.length() == 0)
			throw new ExternalException("NO_SERVICE", new String[]{});

		// Delete needs no attributes. Add and change need at least one entry, and the error
		// carries "Adding" or "Changing".
		if((action.equalsIgnoreCase("D") == false) && (_mapAttributes == null || _mapAttributes.size() == 0))
			throw new ExternalException("NO_ATTRIBUTES", new String[]{actionDesc});

		if(rmCtx == null)
		{
			rmCtx = RMContext.borrowRMContext("");
			blnBorrowedCtx = true;
		}
		try {
		resMgr = rmCtx.getRMResourceManager();
		try
		{
			// The lookup confirms the ID exists as an object of type _RMObject ("People" unless
			// setRMObject changed it). Any failure becomes NO_RESOURCE and the original exception
			// is dropped.
			resource = resMgr.lookupRMResource(_ID, _RMObject);
		}
		catch(Exception e)
		{
			throw new ExternalException("NO_RESOURCE", new String[]{_ID});
		}

		LawsonSecurityXRef xref = LawsonAuthentication.getXRefInstance();
	   LawsonService ls = xref.getServiceForName(_Service);
		if(ls != null)
		{
			// Authorization is checked before the cross-reference is touched. A failed check
			// throws, so nothing is linked or unlinked.
			checkSecurity(ls);
			if (action.equalsIgnoreCase("D"))
				xref.unlinkIdentityForService(_Service, _ID);
			else
			{
			   // For NT OS services, SID is derived from the DOMAIN_USER entry and UID is blanked.
			   // Both overwrite any values the caller supplied.
			   if(ls.isOSService() && ls.isNTLoginScheme())
				{
					String domainUser = (String)_mapAttributes.get("DOMAIN_USER");
					String ntSID = NTLoginScheme.getSIDFromDomainName(domainUser);
					_mapAttributes.put("SID", ntSID);
					_mapAttributes.put("UID", "");
				}
				ls.applyXRefForResource(xref, false, null, _ID, false, _mapAttributes);
			}

		}
		else
			throw new ExternalException("INVALID_SERVICE", new String[]{_Service});
		} finally {
			// Only a context borrowed here is returned; a context passed in stays with the caller.
			if(blnBorrowedCtx && rmCtx != null)
				RMContext.returnRMContext(rmCtx);
		}
	}

	private void checkSecurity(LawsonService ls) throws Exception
	{
		// setUser must be called before add, change or delete, or every action fails here.
		if(_User == null || _User.length() == 0)
			throw new ExternalException("NO_USER", new String[]{});

		LawsonSecurityRuntime runtime = null;
		// The runtime is borrowed for the calling user against the RM data source and handed back
		// once the assertion is done, whether it passes or fails.
		runtime = LawsonSecurity.borrowRuntime(_User,
											LawsonSecurity.getDataSrcForRM());

		try {
		//throws exception if fails
		ls.assertForAuthorization(runtime, _User, "M", null, 7, true);
		} finally {
		if(runtime != null)
		{
			LawsonSecurity.returnRuntime(runtime);
		}
		}
	}
}
