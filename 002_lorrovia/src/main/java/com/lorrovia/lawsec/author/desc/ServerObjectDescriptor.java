package com.lorrovia.lawsec.author.desc;

import com.lorrovia.lawsec.api.SecurableObjectSpec;
import com.lorrovia.lawsec.api.SecurityResult;
import com.lorrovia.lawsec.author.mgr.PersistenceContext;
import com.lorrovia.lawsec.author.runtime.SecurityResultImpl;
import com.lorrovia.lawsec.util.LocalizedException;

/**
 * ServerObjectDescriptor.java - class that inherits the
 *                            SecurableObjectDescriptorForUIImpl class
 *                            of the LawsonSecurity APIs  and
 *                            implements its virtual methods, defining
 *                            to the LawsonSecurity APIs the metadata
 *                            context of the SERVER object.
 *
 */

public class ServerObjectDescriptor
         extends	SecurableObjectDescriptorForUIImpl
{
	public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/author/desc/Attic/ServerObjectDescriptor.java,v 1.11.6.1.2.2 2009/06/10 15:01:40 developer Exp $";

    public ServerObjectDescriptor(SecurableObjectSpec sospec, PersistenceContext context)
				throws LocalizedException
	{
    	super(sospec, context);
	}

	/**
     * true if subclass expects to reference action list content
     */
    public boolean hasContent() { return false; }

    /**
     * true if subclass expects to reference action list containment
     */
    public boolean hasContainmentent() { return false; }

	/**
     * get the default resource access permissions if needed
     */
    public String getDefaultObjAccess() { return DEF_SRV; }

	/**
	 * Server objects default to no access.
	 */
	private final static String DEF_SRV = "NO_ACCESS";

	/**
     * Get the SU name of this object.
     */
    public String getSUName() {
		// The name is used trimmed but with its case kept, e.g. "Main" gives "SRV$_$Main".
		return ("SRV$_$" + getSecObjectName());
	}

	/**
     * Get security result
     */
    public SecurityResult newSecurityResult(String fc)
	{
		return (new SecurityResultImpl(fc));
	}

	/**
     * Get the admin action list for this object
     */
    public Object getAdmActList() { return _admActList; }

    /**
     * Each row is {description, action code}. getAdmActList returns this same array.
     */
    public static final String [][] _admActList =
    {
    	{ "Inquire server configuration",                 "I" },
    	{ "Modify server configuration",                  "M" },
    	{ "Manage User Credentials",					"X" }
    };

    public String getSecObjectDataCentersList()
	{
    	return null;
 	}
}
