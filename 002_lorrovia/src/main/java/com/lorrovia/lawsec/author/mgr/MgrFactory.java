/*
 * Picks, for each kind of manager, an LDAP implementation or a Ladb/Law one, and returns whatever
 * that class's static instance(config) gives back. Most managers switch on
 * config.getDataSourceType() being DataSourceType.LDAP. The user and role managers switch on
 * config.rmUsesLDAP(), the audit manager on the global configuration's AuditDataSrc string, and
 * the user-security manager has only one implementation. clearCache takes a minimal persistence
 * context, refreshes RM metadata through it, clears each manager's cache in a fixed order and
 * releases the context in a finally block.
 */
package com.lorrovia.lawsec.author.mgr;

import com.lorrovia.lawrm.rmMetaMgr.IRMContext;
import com.lorrovia.lawsec.api.LawsonSecurity;
import com.lorrovia.lawsec.cache.CacheObject;
import com.lorrovia.lawsec.interfaces.LSFConfiguration;
import com.lorrovia.lawsec.util.DataSourceType;
import com.lorrovia.lawsec.util.LocalizedException;

/*
  Returns the Manager implementations for the configured data source.
  */
public class MgrFactory 
{
    /**
     * SCCS bufferpool id: DO NOT DELETE
     */
    public static final String WhatStr = 
    "@(#)" +
    "$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/author/mgr/Attic/MgrFactory.java,v 1.13.6.1.2.1 2008/02/26 22:15:36 builduser Exp $"; //$NON-NLS-1$

    public static ElmGrpMgr getElmGrpMgr( LSFConfiguration config )
    {
	ElmGrpMgr elmGrpMgr = null;
	// Any data source type other than LDAP falls through to ElmGrpMgrLaw.
	if (config.getDataSourceType().equals(DataSourceType.LDAP))
	    elmGrpMgr = ElmGrpMgrLdap.instance( config );
	else 
	    elmGrpMgr = ElmGrpMgrLaw.instance( config );
	return elmGrpMgr;
    }

    public static UserMgr getUserMgr( LSFConfiguration config ) throws LocalizedException
    {
	UserMgr userMgr = null;
	// This decides on rmUsesLDAP rather than getDataSourceType, so the user manager's kind can
	// differ from the profile or security-class managers for the same config.
	if (config.rmUsesLDAP())
	{
	    userMgr = UserMgrLDAP.instance( config );
	    return userMgr;
	}
	userMgr = UserMgrLadb.instance( config );
	return userMgr;
    }

    public static AuditMgr getAuditMgr( LSFConfiguration config )
    {
	AuditMgr audMgr = null;
        
	// The audit source is read from LawsonSecurity.getConfig(), not from the config argument,
	// which is only passed on to instance. The comparison ignores case, so "ldap" also selects
	// AuditMgrLdap; every other value selects AuditMgrLadb.
	if (LawsonSecurity.getConfig().AuditDataSrc().equalsIgnoreCase("LDAP")) 
	   audMgr = AuditMgrLdap.instance(config);
	else
	   audMgr = AuditMgrLadb.instance(config);
	
	return audMgr;
	
    }

    public static RoleMgr getRoleMgr( LSFConfiguration config ) throws LocalizedException 
    {
	RoleMgr roleMgr = null;
	// This uses the same rmUsesLDAP switch as getUserMgr, so for one config the user and role
	// managers come from the same kind of implementation.
	if ( config.rmUsesLDAP() )
	{
	    roleMgr = RoleMgrLDAP.instance( config );
	    return roleMgr;
	}
        roleMgr = RoleMgrLadb.instance( config );
	return roleMgr;
    }

    public static ProfileMgr getProfileMgr( LSFConfiguration config )
    {
	ProfileMgr profMgr = null;
	if (config.getDataSourceType().equals(DataSourceType.LDAP))
	    profMgr = ProfileMgrLdap.instance( config );
	else
	    profMgr = ProfileMgrLadb.instance( config );
	return profMgr;
    }

    public static SecurityClassMgr getSecurityClassMgr( LSFConfiguration config )
    {
	SecurityClassMgr secClassMgr = null;
	if (config.getDataSourceType().equals(DataSourceType.LDAP))
	    secClassMgr = SecurityClassMgrLdap.instance( config );
	else
	    secClassMgr = SecurityClassMgrLadb.instance( config );
	return secClassMgr;
    }

    public static UserSecurityMgr getUserSecurityMgr(LSFConfiguration config)
    {
	UserSecurityMgr userSecMgr = null;
	// There is no data source switch here; the single UserSecurityMgr class serves both kinds.
	userSecMgr = UserSecurityMgr.instance(config);
	return userSecMgr;
    }

    public static ProfileRoleMgr getProfileRoleMgr(LSFConfiguration config)
    {
	ProfileRoleMgr profRoleMgr = null;
	if (config.getDataSourceType().equals(DataSourceType.LDAP))
	    profRoleMgr = ProfileRoleMgrLdap.instance(config);
	else
	    profRoleMgr = ProfileRoleMgrLadb.instance(config);
	return profRoleMgr;
    }

    public static DataSourceMgr getDataSourceMgr(LSFConfiguration config)
    {  
	DataSourceMgr dataSourceMgr = null;
	if (config.getDataSourceType().equals(DataSourceType.LDAP))
	    dataSourceMgr = DataSourceMgrLdap.instance(config);
	else
	    dataSourceMgr = DataSourceMgrLadb.instance(config);
	return dataSourceMgr;
    }  

    public static FunctionMgr getFunctionMgr(LSFConfiguration config)
    {
	FunctionMgr funcMgr = null;
	if (config.getDataSourceType().equals(DataSourceType.LDAP))
	    funcMgr = FunctionMgrLdap.instance( config );
	else
	    funcMgr = FunctionMgrLadb.instance( config );
	return funcMgr;
    }

    /*
     Clear the cache for all the Managers.
     */
    public static void clearCache(LSFConfiguration config) throws LocalizedException
    {

	// refresh the RM metadata cache before clearing the other caches
	CacheObject co = null;
	PersistenceContext context  = null;
  	// The context is acquired before the try so that the finally block can release it; if
  	// getMinimalContext throws, there is nothing to release.
  	context = PersistenceMgr.instance().getMinimalContext();

	try
	{
	    try 
	    {
		// getRmConnection fetches the RM connection on first use and keeps it in the context until
		// release hands it back.
		IRMContext _rmCtx = (IRMContext) context.getRmConnection();
		_rmCtx.refreshMetaDataAndClearCache();
	    }   
	    catch ( Exception e) 
	    {
		// Any failure during the RM refresh, checked or unchecked, is rethrown as
		// CACHE_REFRESH_ERROR with the value "RM", and none of the manager caches below is then
		// cleared.
		throw new LawsecMgrException(LawsecMgrException.CACHE_REFRESH_ERROR, 
		    	                   new String[] 
					       {"RM"} 

		); 
	    }

	    // Caches are cleared in the order profile, data source, security class, element group,
	    // user cache, role, profile-role and user security. An exception from one of them stops
	    // the rest, but the context is still released.
	    MgrFactory.getProfileMgr( config ).clearCache();
	    MgrFactory.getDataSourceMgr(config).clearCache();
	    MgrFactory.getSecurityClassMgr( config ).clearCache();
	    MgrFactory.getElmGrpMgr( config ).clearCache();
	
	    // clear the user cache
	    co = CacheMgr.getUserCache();
	    // The null check skips the clear when no user cache object is returned.
	    if ( co != null )
		co.clear();

	    MgrFactory.getRoleMgr( config ).clearCache();

	    MgrFactory.getProfileRoleMgr( config ).clearCache();

	    MgrFactory.getUserSecurityMgr( config ).clearCache();
	}
	finally
	{
	    // This releases the RM, security and definition connections held by the context, whether
	    // the clearing finished or threw.
	    context.release();
	}
	
    }
}
