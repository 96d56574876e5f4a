package com.lorrovia.lawsec.author.desc;

import com.lorrovia.lawsec.api.SecurableObjectSpec;
import com.lorrovia.lawsec.api.SecurityResult;
import com.lorrovia.lawsec.author.mgr.PersistenceContext;
import com.lorrovia.lawsec.author.runtime.SecurityResultImpl;
import com.lorrovia.lawsec.util.LocalizedException;

/**
 * Supports a role object in the security runtime.
 * Role objects have no content or containment tree.
 */

public class RoleObjectDescriptor extends SecurableObjectDescriptorForUIImpl {
	public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/author/desc/Attic/RoleObjectDescriptor.java,v 1.13.6.1.2.2 2009/06/10 15:01:40 devuser1 Exp $";

	/**
	 * constructor @param sospec: from factory @param context: for persistence layer, applying app server has own
	 * implementation of PersistenceContext.
	 */
	public RoleObjectDescriptor (SecurableObjectSpec sospec, PersistenceContext context) throws LocalizedException {
		super (sospec, context);
	}

	/**
	 * indicate if a content tree exists
	 */
	public boolean hasContent () {
		// no content here
		return (false);
	}

	/**
	 * indicate if a containment tree exists
	 */
	public boolean hasContainmentent () {
		// no containment here
		return (false);
	}

	/**
	 * Returns the access which is to be considered as default access when comparing with other levels in the access
	 * hierarchy.
	 * 
	 * @see com.lorrovia.lawsec.api.SecurableObjectDescriptor#getDefaultObjAccess()
	 */
	public String getDefaultObjAccess () {
		// A role not otherwise granted gets NO_ACCESS.
		return DEF_ROL;
	}

	/**
	 * Returns Uber SU name of the descriptor: ROL$_$ followed by the role name.
	 */
	public String getSUName () {
		String suName = null;
		// For example, role "CLERK" gives "ROL$_$CLERK".
		suName = "ROL$_$" + getSecObjectName ();
		return suName;
	}

	/**
	 * Create a security result object for this descriptor
	 * 
	 * 
	 */
	public SecurityResult newSecurityResult (String fc) {
		SecurityResult secRes = null;
		// Roles have no secured sub-elements, so the base result is enough.
		secRes = new SecurityResultImpl (fc);
		return (secRes);
	}

	/**
	 * Get the list of securable actions to be displayed on Admin UI for an entity belonging to this descriptor.
	 * 
	 * @see com.lorrovia.lawsec.api.SecurableObjectDescriptor#getAdmActList()
	 */
	public Object getAdmActList () {
		return _admActList;
	}

	/**
	 * Default access of a role, and the set of actions which can be performed on a role. Each action is identified
	 * by its signature and shown in a list on the administration UI.
	 */

	private static final String DEF_ROL = "NO_ACCESS";

	/**
	 * Each pair is a display label followed by the action code checked for it. Attribute actions
	 * act on the secclasses assigned to the role.
	 */
	public static final String _admActList[][] = { { "Inquire role", "I" },
	{ "Assign secclass to role", "AddAttr" }, { "Inquire secclasses of role", "InqAttr" }, { "Unassign secclass from role", "DelAttr" }
	};

	/**
	 * No data centers list for this descriptor.
	 */
	@Override
	public String getSecObjectDataCentersList () {
		return null;
	}

}
