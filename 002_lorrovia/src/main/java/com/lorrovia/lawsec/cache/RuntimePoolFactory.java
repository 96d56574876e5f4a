package com.lorrovia.lawsec.cache;

import com.lorrovia.lawsec.api.LawsonSecurity;
import com.lorrovia.lawsec.api.LawsonSecurityRuntime;

import org.apache.commons.pool.BaseKeyedPoolableObjectFactory;

/**
 * Lawson Security RuntimeObject factory for creating RuntimeObject objects
 */
public class RuntimePoolFactory extends BaseKeyedPoolableObjectFactory
{
    public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/cache/Attic/RuntimePoolFactory.java,v 1.3.6.1 2006/12/19 20:01:15 jdoe Exp $";
    
    /**
     * Create a new Lawson Security Runtime object for the key from Data Source Collection
     * @param key the key for the resource from Pool Collection
     * @return the created new Lawson Security Runtime Object
     * @throws Exception
     */
    public Object makeObject(Object key) throws Exception
    {
        // key is not used, so every pool key gets an equivalent new runtime.
        return LawsonSecurity.newRuntime();
    }
    
    /**
     * Destroys the runtime by releasing it.
     * @param key the key for the resource from Pool Collection
     * @param obj the Lawson Security Runtime object to destroy
     * @throws Exception
     */
    public void destroyObject(Object key, Object obj) throws Exception
    {
        // Destroying only releases the runtime, the same as returning it to the pool.
        passivateObject(key, obj);
    }
    
    /**
     * Releases the runtime.
     * @param key the key for the resource from Pool Collection
     * @param obj the Lawson Security Runtime object to passivate
     * @throws Exception
     */
    public void passivateObject(Object key, Object obj) throws Exception
    {
        // obj must be a non-null LawsonSecurityRuntime, or the cast or the release call throws.
        LawsonSecurityRuntime runtime = (LawsonSecurityRuntime)obj;
        runtime.release();
    }

}
