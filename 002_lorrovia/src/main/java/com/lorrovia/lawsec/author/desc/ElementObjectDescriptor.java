package com.lorrovia.lawsec.author.desc;

import com.lorrovia.lawsec.RulesEngine.LawsonScriptableObject;
import com.lorrovia.lawsec.api.SecurableObjectSpec;
import com.lorrovia.lawsec.api.SecurityResult;
import com.lorrovia.lawsec.author.mgr.Attribute;
import com.lorrovia.lawsec.author.mgr.PersistenceContext;
import com.lorrovia.lawsec.author.runtime.SecurityResultImpl;
import com.lorrovia.lawsec.author.runtime.SecurityScope;
import com.lorrovia.lawsec.util.LSLogger;
import com.lorrovia.lawsec.util.LocalizedException;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.logging.Logger;

/**
 * An element has neither content nor containment to secure. Its access defaults to all access, and
 * its SU name carries the "ELM$_$" prefix.
 */
public class ElementObjectDescriptor extends SecurableObjectDescriptorForUIImpl {
  
    public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/author/desc/Attic/ElementObjectDescriptor.java,v 1.28.6.1.2.1 2009/01/30 11:11:50 builder Exp $";

	private static final String DEF_ELM = "ALL_ACCESS";

	/**
	 * Constructor 
	 * @param sospec
	 */
	public ElementObjectDescriptor(SecurableObjectSpec sospec,PersistenceContext context) throws LocalizedException {		
		super(sospec,context);
	}

	/**
	 * Returns <code>true</code> if this object has content that needs to be secured.
	 *  
	 * @return <code>boolean</code>
	 */
	@Override
	public boolean hasContent() {
		return false;
	}
	
	/**
	 * Returns <code>true</code> if this object has containment that needs to be secured.
	 * 
	 * @return <code>boolean</code>
	 */
	@Override
	public boolean hasContainmentent() {
		return false;
	}

	/**
	 * Return the default object access 
	 * for this object type, which may be <code>null</code>
	 * if this is a access action-only security object.
	 */
	@Override
	public String getDefaultObjAccess()
	{
		return DEF_ELM;
	}

	/**
	 * Return the full name of this object.
	 */
	@Override
	public String getSecObjectName()
	{
		return super.getSecObjectName();
	}

	/**
	 * Return the full name of this object.
	 */
	@Override
	public String getSUName()
	{
		// An object named "X" gives the SU name "ELM$_$X".
		String suName =
			"ELM$_$"
                + getSecObjectName();
		return suName;
	}

	/**
	 * @return The name of the SU, for the corresponding snapshot tree.
	 */
	@Override
	public String getSUTypeName()
	{
		return "TYP$_$" + getSecObjectType();
	}
	
    /**
     * Put object dependence variables in scope before evaluation of script predicates.
     * 
     * Retrieves the value for each dependence name from lObjData, then puts it in JavaScript scope
     * - lObjData as HashMap: <laName,value>
     * - lObjData as String: single value used for every name
     *
     */
    @Override
    void putObjectDependsInScope(SecurityScope scope, String nodeName, Attribute nodeAttr, Object lObjData, Object[] extraParams, int occSub) throws LocalizedException {
        // Returns early when the attribute has no object dependencies. A String value is used for
        // every name. A HashMap is looked up by LA name, and a missing key puts null into scope.
        // Any other value, including null, puts null for every name. Map values must be Strings or
        // the cast fails.
        Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.author.desc");
        HashSet objDepend = nodeAttr.getObjDepend();
        if(objDepend==null||objDepend.size()==0) return;
        Iterator it = objDepend.iterator();
        while(it.hasNext()){
            String name = (String)it.next();
            String val = null;
            if(lObjData instanceof String) {
                val = (String)lObjData;
            } else if(lObjData instanceof HashMap) {
                val = (String)((HashMap)lObjData).get(LawsonScriptableObject.getLaName(name));
            }
            // The scope key is the JS form of the name, while the map key is the LA form.
            scope.put(LawsonScriptableObject.getJSName(name), scope, val);
            // The check avoids building the message text when FINE logging is off.
            if(LSLogger.isLoggable(myLogger, LSLogger.FINE, null)) 
                LSLogger.log(myLogger, LSLogger.FINE, 
                            "com.lorrovia.lawsec.author.desc.ElementObjectDescriptor","putObjectDependsInScope",null,null,
                            "nodeName="+name+", value="+val);
        }
    }

	/** @see SecurableObjectDescriptor#newSecurityResult.  
	 * Create a new security result for the given function code.
	 * @param fc
	 * @return 
	 */
	@Override
	public SecurityResult newSecurityResult(String fc)
	{
		SecurityResult secResult = null;

		secResult = new SecurityResultImpl(fc);

		return secResult;
	}

	/** @see SecurableObjectDescriptor#getActList. 
	 */
	@Override
	public Object getActList(String objType)
	{
		return _funcActList;
	}

	/**
	 * Return an array of [funcName,actName] that represents the supported
	 * actions for administrative-level security, ordered by funcName.
	 */
	@Override
	public Object getAdmActList()
	{
		return _admActList;
	}
	
	@Override
	public String getSecObjectDataCentersList() {
		return null;
	}
	
	// -- Action sets for runtime security
	public static final String[][] _funcActList
		= new String[][] {
			{ "Inquire", "I" },
			{ "Add", "A" }, 
			{ "Update", "M" },
			{ "Delete", "D" } 
		};

	// Action sets for administrative-level security
	public static final String[][] _admActList
		= new String[][] { { "Inquire", "I" }};

}   // ElementObjectDescriptor
