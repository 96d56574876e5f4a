package com.lorrovia.lawrm.rmMetaMgr;

/**
 * This is a container that is used to keep track of attrs that are to be 
 * genned.
 *
 */
public class AttributeToGen {
    public static final String WhatStr =
        "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawrm/rmMetaMgr/Attic/AttributeToGen.java,v 1.2.6.1 2006/12/19 18:55:07 builder Exp $";
    
    IRMAttributeDef revisedAttr;
    IRMAttributeDef oldAttr;
    String attrName;
    
    AttributeToGen (String name, IRMAttributeDef revised, IRMAttributeDef old) {
        this.revisedAttr = revised;
        this.oldAttr = old;
        this.attrName = name;
    }
    
    /**
     * used to match on name only
     */
    public boolean equals (Object o) {
        
        if ((o instanceof AttributeToGen) && (attrName != null)) {
            String name = ((AttributeToGen) o).attrName;
            if (attrName.equals (name))
                return true;
        }
        return false;
    }	// end equals
    
}	// end AttributeToGen
