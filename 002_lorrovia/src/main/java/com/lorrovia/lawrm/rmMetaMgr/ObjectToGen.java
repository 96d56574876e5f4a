/*
 * Holds, for one object definition, the revised and old definitions, its object classes, must and
 * may lists, name and superior class for building update LDIF. The fields are package-private and
 * only the package-private constructor sets them.
 */
package com.lorrovia.lawrm.rmMetaMgr;

import java.util.List;
import java.util.Set;

/**
 * Holds data to be used for update operations when generating update ldif.
 */
public class ObjectToGen {

       public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawrm/rmMetaMgr/Attic/ObjectToGen.java,v 1.3.6.1 2006/12/19 18:55:10 jdoe Exp $";

       IRMObjectDef revisedObj;
       IRMObjectDef oldObj;
       Set objectClasses;
       List mustMap;
       List mayMap;
       String objName;
       String superiorClass;

       /**
        * Stores the passed references directly, so later changes to those sets or lists show
        * through this holder.
        */
       ObjectToGen(String name, String sup,Set objClasses, IRMObjectDef revised, IRMObjectDef old, List must, List may){
           this.revisedObj = revised;
           this.oldObj     = old;
           this.mustMap    = must;
           this.mayMap     = may;
           this.objName    = name;
           this.objectClasses = objClasses;
           this.superiorClass = sup;

       }


       /**
        * Equality rests on objName alone: two holders named "x" are equal even with different
        * definitions. A null objName is never equal, even to itself.
        */
       public boolean equals(Object obj){
           if ( obj instanceof ObjectToGen) {
               if(this.objName != null) {
                   String name = ((ObjectToGen)obj).objName;
                   if (this.objName.equals(name)){
                       return true;
                   }
               }
           }
           return false;
       }

 }
