/*
 * Describes an executable as a securable object with no content tree. Its security unit name is
 * the bare object name, its default access is NO_ACCESS, and its results use the plain
 * SecurityResultImpl. Its functional action list is empty, so only the admin Inquire action is
 * offered.
 */
package com.lorrovia.lawsec.author.desc;

import com.lorrovia.lawsec.api.SecurableObjectSpec;
import com.lorrovia.lawsec.api.SecurityResult;
import com.lorrovia.lawsec.author.mgr.PersistenceContext;
import com.lorrovia.lawsec.author.runtime.SecurityResultImpl;
import com.lorrovia.lawsec.util.LocalizedException;

public class ExecutableObjectDescriptor extends SecurableObjectDescriptorForUIImpl {
    public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/author/desc/Attic/ExecutableObjectDescriptor.java,v 1.13.6.1.2.1 2009/01/30 11:12:34 devuser1 Exp $";

    /*
     * Params: sospec - securableObject specs
     * context
     */
    public ExecutableObjectDescriptor(SecurableObjectSpec sospec, PersistenceContext context) throws LocalizedException {
        super (sospec, context);
    }

    /**
     * Returns false because content is not present.
     */
    public boolean hasContent() {
        return false;
    }

    public boolean hasContainmentent() {
        return false;
    }

    public String getDefaultObjAccess() {
        return(DEF_EXE);
    }
    
    public String getSUName() {
        String suName = null;
        // No type prefix is added, unlike the ELG$_$, QUE$_$ and PRT$_$ names built by the other
        // descriptors here.
        suName = getSecObjectName();
        return suName;
    }

       /**
         * Create SecurityResult
     */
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

        public String getSecObjectDataCentersList() {
                return null;
        }

        private static final String DEF_EXE = "NO_ACCESS";
        /**
         * Empty, so no functional actions are defined for executables.
         */
        public static final String[][] _funcActList = {};

        public static final String[][] _admActList = {
                {"Inquire", "I"},
        };

}
