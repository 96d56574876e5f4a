/*
 * Orders IRMObjectDefs by the size of their superior chains, shorter first, and breaks ties by
 * name. Sorting with it lists definitions in ascending chain length.
 */
package com.lorrovia.lawrm.rmMetaMgr;

import java.util.Comparator;
import java.util.List;

/**
 * Orders IRMObjectDefs by the length of their superior chain, then by name.
 */
public class ObjHierarchieCompare implements Comparator {
    public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawrm/rmMetaMgr/Attic/ObjHierarchieCompare.java,v 1.3.6.1 2006/12/19 18:55:10 jdoe Exp $";
        /**
         * Both arguments are cast to IRMObjectDef; anything else throws ClassCastException.
         */
        public int compare(Object obj1, Object obj2) {
            IRMObjectDef   oneRef       = (IRMObjectDef) obj1;
            IRMObjectDef   secondRef    = (IRMObjectDef) obj2;
            List      oneSupChain   = null;
            List       secondSupChain =null;
            String oneName = null;
            String secondName = null;
            try{
                oneName           = oneRef.getName();
                secondName        = secondRef.getName();
                
    
                oneSupChain   = oneRef.getSuperiorChain();
                secondSupChain = secondRef.getSuperiorChain();
            }
            catch(Exception e){
                // Comparator.compare cannot throw checked exceptions, so any failure reading names
                // or chains is rethrown unchecked, carrying only the message.
                RuntimeException e2=new RuntimeException(e.getLocalizedMessage());
                e2.fillInStackTrace();
                throw e2;
            }
    
            // Sizes 0 and 2 give -1; sizes 3 and 1 give 1 through the later branch.
            if(oneSupChain.size() == 0 && secondSupChain.size() > 0 )
                return -1;
            else if (secondSupChain.size() == 0 && oneSupChain.size() > 0){
                return 1;
            } else if ( oneSupChain.size() > secondSupChain.size() ) {
                return 1;
            } else if ( oneSupChain.size() < secondSupChain.size() ) {
                return -1;
            } else  {
                // Equal chain sizes fall back to case-sensitive String.compareTo, so "Abc" sorts
                // before "abc".
                return oneName.compareTo(secondName);
            }
    
        }
}
