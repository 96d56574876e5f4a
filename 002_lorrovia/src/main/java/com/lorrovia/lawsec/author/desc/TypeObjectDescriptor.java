package com.lorrovia.lawsec.author.desc;

import com.lorrovia.lawsec.api.SecurableObjectSpec;
import com.lorrovia.lawsec.api.SecurityResult;
import com.lorrovia.lawsec.author.mgr.PersistenceContext;
import com.lorrovia.lawsec.author.runtime.SecurityResultImpl;
import com.lorrovia.lawsec.util.LocalizedException;

/**
 * TypeObjectDescriptor.java - class that inherits the
 *                            SecurableObjectDescriptorForUIImpl class
 *                            of the LawsonSecurity APIs  and
 *                            implements its virtual methods, defining
 *                            to the LawsonSecurity APIs the metadata
 *                            context of the TYPE object.
 *
 */

public class TypeObjectDescriptor
         extends	SecurableObjectDescriptorForUIImpl
{
	public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/author/desc/Attic/TypeObjectDescriptor.java,v 1.8.6.1.2.2 2009/01/30 11:17:29 maintainer Exp $";

    public TypeObjectDescriptor(SecurableObjectSpec sospec, PersistenceContext context)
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
    public String getDefaultObjAccess() { return DEF_TYP; }

	/**
	 * Type objects default to no access.
	 */
	private final static String DEF_TYP = "NO_ACCESS";

    /**
     * Get the base name for this object
     */
    public String getSecObjectName() {
		// Upper-cased on every read while the stored name keeps its case. Base-class code calling
		// getSecObjectName, such as getContentFQNameBySUName, also gets the upper-case form.
		return (super.getSecObjectName().toUpperCase());
	}

	/**
     * Get the SU name of this object.
     */
    public String getSUName() {
		// e.g. stored name "Invoice" gives "TYP$_$INVOICE".
		return ("TYP$_$" + getSecObjectName());
	}

	/**
     * Get security result
     */
    public SecurityResult newSecurityResult(String fc)
	{
		SecurityResult secRes = null;
		secRes = new SecurityResultImpl(fc);
		return( secRes);
	}

	/**
     * Get the admin action list for this object
     */
    public Object getAdmActList() { return _admActList; }

    /**
     * Get the base action list for this object
     */
    public Object getActList(String objType) { return _funcActList; }

    /**
     * Each row is {description, action name}. getAdmActList returns this same array.
     */
    public static final String [][] _admActList =
    {
    	{ "Add rule on type",                 "AddTypeRule" },
    	{ "Inquire rules on type",            "InqTypeRule" },
    	{ "Modify rules on type",             "ModTypeRule" },
    	{ "Delete rules on type",             "DelTypeRule" }
    };

    public String getSecObjectDataCentersList()
	{
    	return null;
 	}
}
