package com.lorrovia.lawsec.author.runtime;

import com.lorrovia.lawsec.RulesEngine.LawsonScriptableObject;

/**
* This class defines scope the security script engine can use to access data
*
*
 * @see          com.lorrovia.lawsec.RulesEngine.LawsonScriptableObject
**/
public class SecurityScope 
	extends LawsonScriptableObject {


	public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/author/runtime/Attic/SecurityScope.java,v 1.20.6.1 2006/12/19 18:57:17 asmith Exp $";


	/************************************************************************
	*
	*							Constructors
	*
	************************************************************************/
	/**
	 *	Create a new scope under a parent scope
	 *	@param parentScope scope to put as parent of this scope
	**/
	public SecurityScope(SecurityScope parentScope) {
		// A null parent leaves this scope without a parent scope.
		if(parentScope != null) {
			this.setParentScope(parentScope);
		}
		
	}

	/************************************************************************
	*
	*					Access methods for class variables
	*
	************************************************************************/

	// Methods :
	//-----------------
	//

	/**
	 *	Sets user parameter in the scope
	 *	
	 *	@return old user or null if no user was set before
	*/
	public LawsonScriptableObject setUser(LawsonScriptableObject user) {

		// The old value is read before put overwrites it, so it can be returned.
		Object oldUser = getProperty("user");
		
		put("user", (LawsonScriptableObject)this, user);
		if(oldUser == null)
			return null;
		return (LawsonScriptableObject)oldUser;
	}

	/**
	 *	Sets data source name (PDL) in the scope
	 *	
	 *	@return old value or null if no value was set before
	*/
	public Object putDataSrcNameInScope(Object dataSrcName) {

		// A null name stores nothing and returns null, which callers cannot tell apart from "no
		// previous value". setUser, setRuntime, setForm and setTable have no such guard.
		if(dataSrcName == null) return null;

		Object oldDataSrcName = getProperty("PDL");
		
		put("PDL", (LawsonScriptableObject)this, dataSrcName);
		if(oldDataSrcName == null)
			return null;
		return oldDataSrcName;
	}


	/**
	 *	Sets string containing profile name
	 *	@return old value or null if no value was set before
	*/
	public Object putProfileNameInScope(Object profileName) {

		// Same null handling as putDataSrcNameInScope: nothing is stored and null is returned.
		if(profileName == null) return null;

		Object oldProfileName = getProperty("PFL");
		
		put("PFL", (LawsonScriptableObject)this, profileName);
		if(oldProfileName == null)
			return null;
		return oldProfileName;
	}

	

	/**
	 *	Sets runtime in the execution scope
	 *	@return old runtime or null if no runtime was set before
	*/
	public LawsonScriptableObject setRuntime(LawsonScriptableObject runtime) {

		Object oldObject = getProperty("runtime");
		
		// Unlike the PDL and PFL setters, a null runtime is passed on to put.
		put("runtime", this, runtime);
		if(oldObject == null)
			return null;
		return (LawsonScriptableObject)oldObject;
	}

	/**
	 *	Gets runtime from the execution scope
	 *	@return runtime
	*/
	public LawsonScriptableObject getRuntime() {
		// Whatever is stored under "runtime" must be a LawsonScriptableObject, or this cast throws
		// ClassCastException.
		return (LawsonScriptableObject)get("runtime", this);
	}

	/**
	 *	Sets security runtime form into the execution scope
	 *	@return old form or null if no form was set before
	*/
	public LawsonScriptableObject setForm(LawsonScriptableObject form) {

		// The old value is cast on return, so anything else stored under "FORM" throws
		// ClassCastException.
		Object oldForm = getProperty("FORM");
		
		put("FORM", this, form);
		if(oldForm == null)
			return null;
		return (LawsonScriptableObject)oldForm;
	}

	/**
	 * Sets query definition (content or search cirteria undefined)
	 * @param table
	**/
	public LawsonScriptableObject setTable(LawsonScriptableObject table) {
		Object oldtable = getProperty("TABLE");
		
		put("TABLE", this, table);
		if(oldtable == null)
			return null;
		return (LawsonScriptableObject)oldtable;
	}



	
	/************************************************************************
	*
	*					Interface methods for class variables
	*
	************************************************************************/

	/**
	 * Get script friendly class name.
	 * @return classname to be exposed to script engine
	**/
	public String getClassName() {
		// The fixed name given to the script engine for this class.
		return "SecurityScope";
	}

}
