package com.lorrovia.lawsec.cache;

import com.lorrovia.lawsec.authen.LSFSecurityAuthenException;
import com.lorrovia.lawsec.authen.LawsonAuthentication;

import javax.naming.NamingException;
import javax.naming.directory.InitialDirContext;
import javax.naming.directory.SearchControls;

import org.apache.commons.pool.BaseKeyedPoolableObjectFactory;

/**
 * ObjectPool factory for defining & creating InitialDirContext objects
 */
public class DirContextPoolFactory extends BaseKeyedPoolableObjectFactory
{
    public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/cache/Attic/DirContextPoolFactory.java,v 1.3.6.1.2.2 2009/06/04 21:15:08 bwilson Exp $";
    private String _rootDN;
    
    /**
     * Constructor, which initializes LDAP connection parameters,
     * and determines the root DN for searches.
     */
    public DirContextPoolFactory()
    {
    	// Initialize Authentication if it hasn't been done yet
    	try
    	{
    	    // Initialization failures are ignored here. They surface from the later getRootDn or
    	    // getInitialDirContext calls.
    	    LawsonAuthentication.initialize();
    	}
    	catch (LSFSecurityAuthenException se)
    	{ }
    	
		// Determine the proper root DN to use for queries.  Any error causes
		// _rootDN to be null.
	    try
	    {
	        // validateObject searches from whatever value is held here, including null.
	        _rootDN = LawsonAuthentication.getRootDn();
	    }
	    catch (LSFSecurityAuthenException se)
	    {
	        _rootDN = null;
	    }
    }
    
    /**
     * Creates a new InitialDirContext object
     * @param key the key for the resource from Pool Collection
     * @return the created LDAP connection
     */
    public Object makeObject(Object key) throws Exception
    {
        // key is not used, so every pool key gets a context built from the same authentication
        // settings.
        return LawsonAuthentication.getInitialDirContext();
    }
    
    /**
     * Closes an InitialDirContext object that the pool discards
     * @param key the key for the resource from Pool Collection
     * @param obj the InitialDirContext object to close
     */
    public void destroyObject(Object key, Object obj) throws Exception
    {
        if (obj instanceof InitialDirContext)
        {
            ((InitialDirContext) obj).close();
        }
    }
    
    
    /**
     * Validate the InitialDirContext object by issuing a search against the root DN
     * @param key the key for the resource from Pool Collection
     * @param obj the InitialDirContext object to validate
     * @return true if the search succeeds, false otherwise
     */
    public boolean validateObject(Object key, Object obj)
    {
		InitialDirContext ctx = (InitialDirContext) obj;
		String[] attrIDs = { "o" };

		// Create the search controls; only the root entry itself is searched
		SearchControls ctls = new SearchControls();
		ctls.setReturningAttributes(attrIDs);
		// OBJECT_SCOPE and the single "o" attribute keep the validation to one entry with one
		// attribute.
		ctls.setSearchScope(SearchControls.OBJECT_SCOPE);
		
	    String filter = "(o=*)";
			        
        try
        {
            // The search result is not examined. Any NamingException makes the pool treat the
            // context as invalid.
            ctx.search(_rootDN, filter, ctls);
        }
        catch (NamingException ne)
        {
            return (false);
        }
        
        return (true);
    }    
}
