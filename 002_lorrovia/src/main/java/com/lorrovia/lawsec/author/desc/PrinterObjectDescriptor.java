/*
 * Describes a printer as a securable object with no content tree. Its security unit name is PRT$_$
 * followed by the object name, and its default access is NO_ACCESS. Results use the plain
 * SecurityResultImpl, and only the admin Inquire action is listed.
 */
package com.lorrovia.lawsec.author.desc;

import com.lorrovia.lawsec.api.SecurableObjectSpec;
import com.lorrovia.lawsec.api.SecurityResult;
import com.lorrovia.lawsec.author.mgr.PersistenceContext;
import com.lorrovia.lawsec.author.runtime.SecurityResultImpl;
import com.lorrovia.lawsec.util.LocalizedException;

public class PrinterObjectDescriptor extends SecurableObjectDescriptorForUIImpl {
	    public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/author/desc/Attic/PrinterObjectDescriptor.java,v 1.7.6.1.2.1 2009/01/30 11:14:04 devuser1 Exp $";


	    /*
	     * Params: sospec - securableObject specs
	     * context
	     */
	    public PrinterObjectDescriptor(SecurableObjectSpec sospec, PersistenceContext context) throws LocalizedException {
		super (sospec, context);
	    }

	    public boolean hasContent() {
		return false;
	    }

        public boolean hasContainmentent() {
            return false;
        }

	    public String getDefaultObjAccess() {
		return(DEF_PRT);
	    }
	    
	    public String getSUName() {
		// Example: printer P1 gives PRT$_$P1. The name is used as returned, without the
		// upper-casing the job queue descriptor applies.
		String suName = "PRT$_$" + getSecObjectName();
		return (suName);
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

	    private static final String DEF_PRT = "NO_ACCESS";

		/**
		 * Empty, so no functional actions are defined for printers.
		 */
		protected static final String[][] _funcActList = {
		    };
	    
	        protected static final String[][] _admActList = {
		    {"Inquire", "I"},
	    };

            /**
             * Returns null, so no data-center list is given for printers.
             */
            public String getSecObjectDataCentersList() {
                return null;
            }

}
