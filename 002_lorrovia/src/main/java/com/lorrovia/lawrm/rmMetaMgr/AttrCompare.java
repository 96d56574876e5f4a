package com.lorrovia.lawrm.rmMetaMgr;

import java.util.Comparator;

public class AttrCompare implements Comparator {
    
    public static final String WhatStr =
        "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawrm/rmMetaMgr/Attic/AttrCompare.java,v 1.3.6.1 2006/12/19 18:55:07 builder Exp $";
        
    /**
     * orders the Set by attribute name, ignoring case.
     * Assumes the objects to be ordered implement the IRMAttributeDef
     */
    public int compare (Object objA, Object objB) {
        String attrA = null;
        String attrB = null;
        try {
            attrA = ((IRMAttributeDef) objA).getName ();
            attrB = ((IRMAttributeDef) objB).getName ();
        } catch (Exception e) {
            RuntimeException rte =		 new RuntimeException(e.getLocalizedMessage ());
            e.printStackTrace ();
            rte.fillInStackTrace();
            throw rte;
        }
                
        return attrA.toUpperCase(). compareTo (attrB.toUpperCase());
    }
    
}	// end AttrCompare
