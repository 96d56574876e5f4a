/*
 * Keyed pool factory whose key is a data source name: makeObject opens a DataConnection to that
 * source as the server's system user, validateObject probes it with a system-codes lookup,
 * passivateObject releases it on return to the pool, and destroyObject closes it when discarded.
 */
package com.lorrovia.lawsec.cache;

import com.lorrovia.lawsec.api.LawsonSecurity;
import com.lorrovia.lawsec.author.mgr.PersistenceContext;
import com.lorrovia.lawsec.author.mgr.PersistenceMgr;
import com.lorrovia.lawsec.author.runtime.LawsonSecurityException;
import com.lorrovia.lawsec.db.DataConnection;
import com.lorrovia.lawsec.util.LawsonLSFSpecificFactory;
import com.lorrovia.lawsec.util.LocalizedException;

import org.apache.commons.pool.BaseKeyedPoolableObjectFactory;

/**
 * Pool factory that creates DataConnection objects for the privileged
 * system user of a data source.
 */
public class DataConnectionPoolFactory extends BaseKeyedPoolableObjectFactory
{
    public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/cache/Attic/DataConnectionPoolFactory.java,v 1.3.6.1.2.1 2007/02/15 19:38:22 asmith Exp $";
    
    public Object makeObject(Object key) throws Exception
    {
        DataConnection connection = null;
        // persistence context to create DataConnection
	    PersistenceContext context = null;
        
	    // the privileged system user of this server
	    String _priviledgedUser = null;
	    // The user name comes from this server list property; without it no connection is made and
	    // a LawsonSecurityException is thrown.
	    String serverService = LawsonSecurity.getServerList().getProperty("server.servicename");
	    
	    if (serverService == null)
	    {
	        throw new LawsonSecurityException("server.servicename is not defined in properties file");
	    }
	    else
	    {
	        // Whitespace is trimmed before the suffix is added, so " lsf1 " gives "lsf1_system".
	        _priviledgedUser = serverService.trim() + "_system";
	    }
	    
	    if (_priviledgedUser != null)
	    {
	        // instantiate the context to get the connection
            context = PersistenceMgr.getContextFromDataSource((String)key, LawsonSecurity.getConfig()); 
            
            // The key must be a String, or the cast throws ClassCastException.
            connection = LawsonLSFSpecificFactory.getDBThinUtils().createNewDBThinConnection((String)key, _priviledgedUser);
	    }
	    else 
	        throw new LawsonSecurityException("No resource for server.service name is defined");

        return connection;
    }
    
    public boolean validateObject(Object key, Object obj)
    {
        // A connection counts as valid if the "lawsec" lookup finishes; only a LocalizedException
        // marks it invalid, and other exceptions are not caught here.
        try
        {
            ((DataConnection)obj).getSystemCodes("lawsec");
        }
        catch (LocalizedException e)
        {
            return false;
        }
        
        return true;
    }

    public void destroyObject(Object key, Object obj)throws Exception
    {
        DataConnection conn = (DataConnection)obj;
        // A null object is skipped rather than closed.
        if (conn != null) conn.close();
    }
    
    public void passivateObject(Object key, Object obj) throws Exception
    {
        DataConnection conn = (DataConnection)obj;
        if (conn != null) conn.release();
    }
           
}
