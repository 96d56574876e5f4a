package com.lorrovia.lawsec.author.desc;

import com.lorrovia.lawsec.RulesEngine.LawsonScriptableObject;
import com.lorrovia.lawsec.RulesEngine.PropertyShell;
import com.lorrovia.lawsec.api.SecurableObjectSpec;
import com.lorrovia.lawsec.api.SecurityResult;
import com.lorrovia.lawsec.author.mgr.Attribute;
import com.lorrovia.lawsec.author.mgr.PersistenceContext;
import com.lorrovia.lawsec.author.runtime.SecurityResultImpl;
import com.lorrovia.lawsec.author.runtime.SecurityScope;
import com.lorrovia.lawsec.util.LSLogger;
import com.lorrovia.lawsec.util.LawsonExecutionException;
import com.lorrovia.lawsec.util.LocalizedException;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.logging.Logger;

public class ProfileObjectDescriptor extends SecurableObjectDescriptorForUIImpl {
	
    public static final String WhatStr ="@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/author/desc/Attic/ProfileObjectDescriptor.java,v 1.14.6.1.2.2 2009/06/10 15:01:40 devuser Exp $";


    public ProfileObjectDescriptor(SecurableObjectSpec sospec, PersistenceContext context)
    throws LocalizedException {
	super(sospec, context);
    }

    /**
     * Profiles have neither a content tree nor a containment tree.
     */
    public boolean hasContent() {
	return false;
    }

    public boolean hasContainmentent() {
	return false;
    }

    public String getDefaultObjAccess() {
	return DEF_PFL;
    }

    public String getSUName()
    {
	// The prefix marks profile SU names, so an object named "X1" gives "PFL$_$X1".
	return "PFL$_$" + getSecObjectName();
    }

    void putObjectDependsInScope(SecurityScope scope,
    			     String nodeName, /* name in Lawson */
    			     Attribute nodeAttr,
    			     Object lObjData,
    			     Object extraParams[], 
    			     int occSub)
    			throws LocalizedException 
    {
	final Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.author.desc");
    	// put values this node depends on into JS scope

    	//Security processing relies on lObjData being a HashMap
    	HashSet objDepend = nodeAttr.getObjDepend();

    	// if no objects this profile depends on, nothing to do
    	if (objDepend == null || objDepend.size() == 0) {
    	    // This return comes before the null check on lObjData, so null data is accepted when
    	    // the profile depends on nothing.
    	    return;
    	}

    	// if objDepend not null there's probably a lObjData, but check
    	// anyway so we don't throw a NPE
    	if (lObjData == null) {
    	    throw new LawsonExecutionException("DATA_NOT_FOUND");
    	}

    	// lObjData must be a HashMap keyed by Lawson names. Any other type fails here with a
    	// ClassCastException.
    	HashMap objData = (HashMap)lObjData;

    	// for each object this depends on, place it in the scope
    	for (Iterator it = objDepend.iterator(); it.hasNext(); ) {
    	    String name = (String)it.next();
    	    // Each dependency is looked up by its Lawson name but stored in the scope under its JS
    	    // name. A name with no value in objData fails on trim() with a NullPointerException.
    	    // Surrounding blanks are dropped, so "  AB " is stored as "AB".
    	    String val = ((String)objData.get(LawsonScriptableObject.getLaName(name))).trim();
    	    scope.put(LawsonScriptableObject.getJSName(name), scope, val);
    	    if (LSLogger.isLoggable(myLogger, LSLogger.FINE, null)) {
    		LSLogger.log(myLogger, 
    			LSLogger.FINE,
    		    	"com.lorrovia.lawsec.author.desc.ProfileObjectDescriptor", 
    		    		"putObjectDependsInScope",
    		    		null,
    		    		null,
    		    		"name=" + LawsonScriptableObject.getJSName(name) + ", val=" + val);
    	    }
    	}
    }
	
    void putCtntDependsInScope(SecurityScope scope,
    			     String nodeName, /* name in Lawson */
    			     Attribute nodeAttr,
    			     Object lObjData,
    			     Object extraParams[], 
    			     int occSub)
    			throws LocalizedException 
    {
	final Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.author.desc");
    	// put values this node depends on into JS scope

    	//Security processing relies on lObjData being a HashMap
	HashMap ctntDepend = nodeAttr.getCtntDepend();
    	// if no objects this profile depends on, nothing to do
    	if (ctntDepend == null || ctntDepend.size() == 0) {
    	    return;
    	}

    	// if ctntDepend not null there's probably a lObjData, but check
    	// anyway so we don't throw a NPE
    	if (lObjData == null) {
    	    throw new LawsonExecutionException("DATA_NOT_FOUND");
    	}

    	HashMap objData = (HashMap)lObjData;

    	// for each object this depends on, place it in the scope
    	for (Iterator it = ctntDepend.keySet().iterator(); it.hasNext(); ) {
	    String objName = (String)it.next();
	    // Each content object maps to a set of property names, and all of them go into one
	    // PropertyShell for that object.
	    HashSet prps = (HashSet)ctntDepend.get(objName);
	    Iterator prpsIt =  prps.iterator();
	    PropertyShell propShell = new PropertyShell();
	    while (prpsIt.hasNext()) {
		String name = (String)prpsIt.next();
		// As with object dependencies, every property must have a String value in objData under
		// its Lawson name, and the value is trimmed.
		String val = ((String)objData.get(LawsonScriptableObject.getLaName(name))).trim();
		propShell.put(LawsonScriptableObject.getJSName(name), propShell, val);
		if (LSLogger.isLoggable(myLogger, LSLogger.FINE, null)) {
		LSLogger.log(myLogger, 
		    	LSLogger.FINE,
		    	"com.lorrovia.lawsec.author.desc.ProfileObjectDescriptor", 
		    		"putObjectDependsInScope",
		    		null,
		    		null,
		    		"objName=" + objName + ", name=" + LawsonScriptableObject.getJSName(name) + ", val=" + val);
		}
	    }
	    // The shell is stored under the object name exactly as given, while the properties inside
	    // it use JS names.
	    scope.put(objName, scope, propShell);
	}
    }

    /**
     * Create the security result for the given function code.
     */
    public SecurityResult newSecurityResult(final String fc) {
	SecurityResult secRes = null;
	secRes = new SecurityResultImpl(fc);
	return secRes;
    }
	/**
	* return the full set of valid actions on the administration object type.
	* @return the array representing all valid actions on the object.
	*/
    public Object getAdmActList(){
            return _admActList;
    }

    // Action List arrays indexed by index number 0 - number of actions - 1
    // and 2 columns, 0 description, 1 action code
    public static String[][] _admActList = {
	{"Add new profile", "A"},
	{"Inquire profile", "I"},
	{"Modify profile", "M"},
	{"Delete profile", "D"}
    };

    public String getSecObjectDataCentersList(){
	// Profiles have no data center list.
	return null;
    }

    private static final String DEF_PFL = "NO_ACCESS";
	

}
