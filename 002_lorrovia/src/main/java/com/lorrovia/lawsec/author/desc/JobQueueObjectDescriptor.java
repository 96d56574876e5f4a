/*
 * Describes a job queue as a securable object with no content tree. Its object name is upper-cased
 * in getSecObjectName, and because getSUName builds on that method, the security unit name is
 * upper case too. Before rules run, putObjectDependsInScope copies trimmed dependency values from
 * the object data map into the script scope, while content dependencies are ignored. Actions are
 * limited to the admin Inquire entry.
 */
package com.lorrovia.lawsec.author.desc;

import com.lorrovia.lawsec.RulesEngine.LawsonScriptableObject;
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

public class JobQueueObjectDescriptor extends SecurableObjectDescriptorForUIImpl {
	    public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/author/desc/Attic/JobQueueObjectDescriptor.java,v 1.6.6.1.2.1 2009/01/30 11:13:44 devuser1 Exp $";


	    /*
	     * Params: sospec - securableObject specs
	     * context
	     */
	    public JobQueueObjectDescriptor(SecurableObjectSpec sospec, PersistenceContext context) throws LocalizedException {
		super (sospec, context);
	    }

	    public boolean hasContent() {
		return false;
	    } 

        public boolean hasContainmentent() {
            return false;
        }

	    public String getDefaultObjAccess() {
		return(DEF_QUE);
	    }

	/**
	 * Every caller of getSecObjectName on this descriptor sees the upper-cased form; for example,
	 * queue batch1 becomes BATCH1.
	 */
	public String getSecObjectName() {
	      String objName=super.getSecObjectName();
	      return objName.toUpperCase();
	}
	    
	    public String getSUName() {
		String suName = null;
		// Example: queue batch1 gives QUE$_$BATCH1.
		suName = "QUE$_$"+getSecObjectName();
		return suName;
	    }

	    /*
	     * Calculates the dependent objects of the top level object.
	     * Could be overriden for some object types/
	     */
	    void putObjectDependsInScope(SecurityScope scope, String nodeName, Attribute nodeAttr, Object lObjData, final Object[] extraParams, int occSub) throws LocalizedException {

    		Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.author.desc");

		// For each dependency name, reads objData under getLaName(name), trims the String and
		// stores it in scope under getJSName(name); the value is logged at FINE after it is
		// stored.
		HashSet objDepend = nodeAttr.getObjDepend();
		HashMap objData = null;
		String name, val;

	        // With no dependencies this returns before objData is checked, so null data is
	        // accepted in that case.
	        if (objDepend == null || objDepend.size() == 0) {
		    return;
	        }

	        objData = (HashMap)lObjData;

		if (objData == null) {
		    throw new LawsonExecutionException("DATA_NOT_FOUND");
	        }

		Iterator it = objDepend.iterator();
		
		while(it.hasNext()){
		    name = (String)it.next();
		    val = ((String)objData.get(LawsonScriptableObject.getLaName(name))).trim();

		    scope.put(LawsonScriptableObject.getJSName(name), scope, val);

            if (LSLogger.isLoggable(myLogger, LSLogger.FINE, null)) {
                LSLogger.log(myLogger, LSLogger.FINE, "com.lorrovia.lawsec.author.desc.JobQueueObjectDescriptor", "putObjectDependsInScope", null, null, 
                        "name=" + LawsonScriptableObject.getJSName(name) + ", val=" + val
                );
            }
		}

		return;
	    }

	    // Method to use in content security.
	    void putCtntDependsInScope(SecurityScope scope, String nodeName, Attribute nodeAttr, Object lObjData, final Object[] extraParams, int occSub) throws LocalizedException {
		    // Content dependencies are not put into scope for job queues; the call has no effect.
		    return;
	    }

	    public SecurityResult newSecurityResult(String fc) {
		    SecurityResult secResult = null;
		    secResult = new SecurityResultImpl(fc);
		    return secResult;
	    }

	    public Object getActList(String objType) {
		return _funcActList;
	    }

	    public Object getAdmActList() {
		return _admActList;
	    }

	    private static final String DEF_QUE = "NO_ACCESS";
		/**
		 * Empty, so no functional actions are defined for job queues.
		 */
		public static final String[][] _funcActList = {
		    };

	    
	        public static final String[][] _admActList = {
		    {"Inquire", "I"},
	    };

            public String getSecObjectDataCentersList() {
                return null;
            }

}
