package com.lorrovia.lawsec.author.desc;

import com.lorrovia.lawsec.api.SecurableObjectSpec;
import com.lorrovia.lawsec.api.SecurityResult;
import com.lorrovia.lawsec.author.mgr.PersistenceContext;
import com.lorrovia.lawsec.author.runtime.SecurityResultImpl;
import com.lorrovia.lawsec.util.LocalizedException;

/**
 * Supports a security class object in the security runtime.
 * Security class objects have no content or containment tree.
 */

public class SecClassObjectDescriptor extends SecurableObjectDescriptorForUIImpl {
	public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/author/desc/Attic/SecClassObjectDescriptor.java,v 1.13.6.1.2.1 2009/01/30 11:16:24 devuser2 Exp $";

	/**
	 * constructor @param sospec: from factory @param context: for persistence layer, applying app server has own
	 * implementation of PersistenceContext.
	 */
	public SecClassObjectDescriptor (SecurableObjectSpec sospec, PersistenceContext context) throws LocalizedException {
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
		// A security class not otherwise granted gets NO_ACCESS.
		return DEF_SCL;
	}

	/**
	 * Returns Uber SU name of the descriptor: SCL$_$ followed by the security class name.
	 */
	public String getSUName () {
		// For example, class "PAYROLL" gives "SCL$_$PAYROLL".
		return "SCL$_$" + getSecObjectName ();
	}

	/**
	 * Create a security result object for this descriptor
	 * 
	 * 
	 */
	public SecurityResult newSecurityResult (String fc) {
		SecurityResult secRes = null;
		// Security classes have no secured sub-elements, so the base result is enough.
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

	private static final String DEF_SCL = "NO_ACCESS";

	/**
	 * Each pair is a display label followed by its action code. The Attr codes act on the rules
	 * inside the security class.
	 */
	public static final String _admActList[][] = { { "Add new secclass", "A" },
	{ "Modify secclass", "M" }, { "Delete secclass", "D" }, { "Inquire secclass", "I" }, { "Reset rule of secclass", "ResetAttr" },
			{ "Add rule to secclass", "AddAttr" }, { "Inquire rules of secclass", "InqAttr" }, { "Modify rule of secclass", "ModAttr" },
			{ "Delete rule from secclass", "DelAttr" }
	};

	/**
	 * No data centers list for this descriptor.
	 */
	@Override
	public String getSecObjectDataCentersList () {
		return null;
	}

}
