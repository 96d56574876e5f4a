package com.lorrovia.lawrm.util;

import com.lorrovia.lawrm.rmMetaMgr.IRMAttributeDef;
import com.lorrovia.lawrm.rmMetaMgr.IRMContext;
import com.lorrovia.lawrm.rmMetaMgr.RMContext;

import java.util.Hashtable;

import org.apache.commons.pool.BaseKeyedPoolableObjectFactory;

/**
 * 	This is MetaDataPoolFactory class, it implements KeyedPoolableObjectFactory
 *
 * @see com.lorrovia.lawrm
 * @see org.apache.commons.pool.BasePoolableObjectFactory
 * @see org.apache.commons.pool.BaseKeyedPoolableObjectFactory
 * @see org.apache.commons.pool.PoolableObjectFactory
 * @see org.apache.commons.pool.KeyedPoolableObjectFactory
 */


public class MetaDataPoolFactory extends BaseKeyedPoolableObjectFactory {
    
    public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawrm/util/Attic/MetaDataPoolFactory.java,v 1.3.6.1 2006/12/19 18:55:12 devuser Exp $";
    
    /**
     * Create instance 
     * @param key either name space listed in configuration
     * @return Object  
     */
    public Object makeObject(Object key) throws Exception{        
     
     IRMContext ctx = null ;
     String strNameSpace = (String)key;
     // The namespace is upper-cased only for the configuration lookup and the error text; the
     // context below is created with the name exactly as passed. The key must be a non-null
     // String.
     Hashtable env=Configuration.getEnv(strNameSpace.toUpperCase());
     
     // An empty environment counts as an unknown namespace, and the exception leaves makeObject,
     // so no context is created for it.
     if(env.isEmpty()){
         Exception e=new Exception("Name space ("+ strNameSpace.toUpperCase() + ") is invalid."); 
         throw e;
     }
     
     ctx=RMContext.getInitialContext(strNameSpace);
     return ctx;          
    }
    
    
    /**
     * Validate obj
     * @param key the key in a pool  
     * @param obj the object need to be validated
     * @return boolean value, true or false  
     */
    public boolean validateObject(Object key, Object obj) {
        
        IRMContext context = (IRMContext) obj;
        
        IRMAttributeDef def = null;
        
        try {
            // A context is valid only if its writable metadata manager can return the "ID"
            // attribute definition. A null result or any exception marks it invalid.
            def = context.getwritableRMMetaDataManager().getAttributeDef("ID");
            
            if (def != null) {
                return true;
            }
            
            return false;
            
        } catch (Exception e) {
            return false;
        }
    }
    
}
