package com.lorrovia.lawsec.author.mgr;

import com.lorrovia.lawsec.api.LawsonSecurity;
import com.lorrovia.lawsec.cache.HashCache;
import com.lorrovia.lawsec.cache.LS_Cache;
import com.lorrovia.lawsec.interfaces.LSFConfiguration;
import com.lorrovia.lawsec.util.LSLogger;
import com.lorrovia.lawsec.util.LocalizedException;
import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Logger;

public class UserSecurityMgr {
	public final static String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/author/mgr/Attic/UserSecurityMgr.java,v 1.20.6.1.2.2 2008/02/26 22:15:37 devuser Exp $";

	/**
	 * getUserSecurity is used to get a User Security for a given datasource
	 * and user
	 *
	 * @param	
	 * 		user - the user name
	 * 		plName - datasource to get a user security for
	 * @return	User Security Object of the datasource passed for the user
	 * @exception	LocalizedException 
	 */
    public UserSecurity
    getUserSecurity(String user, String plName, PersistenceContext context)
    throws LocalizedException
    {
    	UserSecurity userSecurity = null;
    	
		userSecurity = getUserSecurity(user, plName, true, context);
		
		return userSecurity;
   }
    
    /**
	 * getUserSecurityForProfile is used to get a User Security for a given profile and user
	 *
	 * @param	
	 * 		user - the user name
	 * 		profileName - the profile name to get a user security for
	 * @return	User Security Object of the profile name passed for the user
	 * @exception	LocalizedException 
	 */
    public UserSecurity
    getUserSecurityForProfile(String user, String profileName, PersistenceContext context)
    throws LocalizedException
    {
    	UserSecurity userSecurity = null;
    	userSecurity = getUserSecurity(user, profileName, false, context);
    	
    	return userSecurity;
   }
    
    /**
	 * getUserSecurity is used to get a User Security for a given profile and user
	 * (This method will be passed a datasource (or product line) or profile name to get the user security for...)
	 * 
	 * @param	
	 * 		user - the user name
	 * 		sourceName - the datasource name to get the datasource for (or profile (depending on boolean passed))...
	 * 		isDataSourceName - boolean if the 2nd param is a dataSourceName or a profileName...
	 * @return	User Security Object of the datasource/profile name passed for the user
	 * @exception	LocalizedException 
	 */
    private UserSecurity
    getUserSecurity(String user, String sourceName, boolean isDataSourceName, PersistenceContext context)
    throws LocalizedException
    {
    	Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.author.mgr");
	    if (LSLogger.isLoggable(myLogger, LSLogger.FINEST, user))
	    {
	        LSLogger.log(myLogger, LSLogger.FINEST, "com.lorrovia.lawsec.author.mgr.UserSecurityMgr", "getUserSecurity", null, null,
	                	"User=" + user + ", sourceName = " + sourceName + ", isDataSourceName = " + (isDataSourceName ? "true" : "false"));
	    }
	    
		ProfileModel profile = null;
		UserSecurity security = null;
		
		//if we were passed a datasource name instead of a profile id
		if (isDataSourceName)
		{
	    	// A datasource name is replaced by its assigned profile id. When no profile is
	    	// assigned, sourceName becomes null and the exception below is thrown.
	    	sourceName = MgrFactory.getDataSourceMgr(_config).getAssignedProfIdForDataSrc(sourceName, context);
		}

		if (sourceName != null)
		{
			profile = (ProfileModel) MgrFactory.getProfileMgr(_config).getProfileById(sourceName, context);
		}

		//Ensure profile
		if (profile != null)
		{
			/**
			 * Retrieve a new user security for the user
			 */
			security = this.newUserSecurity(user, profile, context);
		}
		else
		{
			// For datasource lookups, the message shows the resolved profile id (possibly null),
			// not the datasource name that was passed in.
			throw new LawsecMgrException (LawsecMgrException.NO_PROFILE_FOR_PROFILE_ID, new String[]
			  {"{" + sourceName + "}", "{" + context.getSecurityRepositoryName() + "}"});
		}
	
		return security;
    }

    /**
     * This is synchronized on the shared instance, so only one user security is built at a time.
     */
    private synchronized UserSecurity newUserSecurity(String user, Profile profile, PersistenceContext context)
    	throws LocalizedException
    {
	    Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.author.mgr");
     	UserSecurityModel userSecurity = null;
     	UserModel newUser = (UserModel) MgrFactory.getUserMgr(_config).getUser(user, context);
     	if (newUser == null)
    	{
    		throw new LawsecMgrException(LawsecMgrException.USER_NOT_FOUND, new String[] { user });
    	}
     	double rmModifiedOn = LawsonSecurity.getConfig().getRMModifiedOn();
     	userSecurity = new UserSecurityModel(newUser, (ProfileModel) profile, rmModifiedOn, context);
     	
     	// A freshly built model starts as not stale. setUserSecurityAsStale sets the flag on
     	// cached entries.
     	userSecurity.setStalenessFlag(false);
	    	    	
	    Iterator profileRoles = userSecurity.getProfileRolesIterator(context);
	    ProfileRole profileRole = null;
	    SecurityClass secClass = null;

 		SecurityClassMgr secClassMgr = MgrFactory.getSecurityClassMgr(LawsonSecurity.getConfig());
 		
      	while (profileRoles != null && profileRoles.hasNext())
   		{
   			profileRole = (ProfileRole)profileRoles.next();
   			List roleSecCl = profileRole.getRoleSecurityClasses();
   			
	   			//skip roles without security classes
	   			if (roleSecCl != null && !roleSecCl.isEmpty())
	   			{
		   			Iterator iter = roleSecCl.iterator();
		   			List userSecClList = new ArrayList(roleSecCl.size());
		  		    while(iter.hasNext())
		  		    {
						secClass = (SecurityClass)iter.next();
						if (secClass != null)
						{
							SecurityClass userSecCl =  secClassMgr.applyUserOverrides(user, profileRole.getRoleName(), 
									profileRole.getParentRoleName(),(SecurityClassModel) secClass, profile, context);
		    				if (userSecCl != null)
		    				{
		    				   userSecClList.add(userSecCl);
		    				   if (LSLogger.isLoggable(myLogger, LSLogger.FINEST, user))
		    				   {
		    				   		LSLogger.log(myLogger, LSLogger.FINEST, "com.lorrovia.lawsec.author.mgr.UserSecurityMgr", "newUserSecurity", null, user, 
		    				   			"user=" + user + ", profile=" + profile.getId() + ", role=" + profileRole.getRoleName() + ", SecClass=" + secClass.getName());
		    				   }
		    				}
						}
		  			}
		  		    // If two profile roles have the same role name, the later role's list replaces
		  		    // the earlier one.
		  		    userSecurity._userMap.put(profileRole.getRoleName(),userSecClList);
	   			}
   		}
    	    	
    	return userSecurity;
    }
 
 
 	public void clearCache()
 	{
 		 // Clearing the outer cache drops every per-profile cache. getCacheForProfile recreates an
 		 // empty one on the next use.
 		 if (_userSecurityCache != null)
 		 {
 		 	_userSecurityCache.clear();
 		 }
 	}

	/**
	 * Retrieve cache using profileId.  Ensure the cache exists before
	 * returning it.
	 * 
	 * @param profileId profile Id is used to find the user security cache
	 *                  for it.
	 * @return LS_Cache cache that is associated with a given profile Id.
     *                  if there's none, create and return one.
	 */
	private LS_Cache
	getCacheForProfile(String profileId)
	{
		/**
		 * Fetch the cache of user security objects for this profile
		 */		
		LS_Cache profCache = (LS_Cache)_userSecurityCache.get(profileId);
		if(profCache == null)
		{
		    synchronized(_CacheLock)
		    {
			    // This second lookup under the lock means two threads that miss together still
			    // install only one cache per profile, so neither thread's entries are lost.
			    profCache = (LS_Cache)_userSecurityCache.get(profileId);
			    if(profCache == null)
			    {
				    // The new profile cache starts empty. It is stored in the shared outer cache,
				    // keyed by profile id.
				    profCache = (LS_Cache)new HashCache(13);
				    _userSecurityCache.put(profileId, profCache);
			    }
		    }
		}

		return profCache;
	}
	
	/**
	 * method called to set a user security as stale
	 *
	 * @param	
	 * 		context - the persistence context
	 * 		modifiedOn - last modified on date
	 *      userId  - the user that is being set to stale
	 *      prof - the profile of the user security
	 * @return	none 
	 * @exception	LocalizedException - general exception class
	 */
	public void setUserSecurityAsStale(
		PersistenceContext context, String modifiedOn, String userId, Profile prof) 
		throws LocalizedException
	{
		LSFConfiguration config = LawsonSecurity.getConfig();
     	
		// This call creates an empty cache for the profile when none exists, so the lookup below
		// never runs on a null cache.
		LS_Cache profCache = getCacheForProfile(prof.getId());
		UserSecurityModel staleUserSec = (UserSecurityModel)profCache.get(userId);
		
		// A cached entry is only flagged, not removed. The user and profile modification times are
		// recorded even when no entry was cached.
		if (staleUserSec != null)
		{
			//set this user security object as stale
			staleUserSec.setStalenessFlag(true);
		}
		
		//record the user's last modified on
     	config.updateUserMod(context, modifiedOn, userId);
     	
		//record the last modified on in the profile
		ProfileMgr profMgr = MgrFactory.getProfileMgr(config);
		profMgr.updateProfile(context, prof, modifiedOn);
}
    private static String _rootDN = null;

	private static UserSecurityMgr s_instance = null;
 
    private static LS_Cache _userSecurityCache = (LS_Cache)new HashCache();

	/**
	 * The cache lock is used to enforce syncronization when adding entries to
	 * the global caches, thus guaranteeing that each entry only gets filled
	 * once.
	 * 
	 */
	 private static Boolean _CacheLock                  = new Boolean(true);	

   /**
 	* Marks the threads that have already obtained the shared instance.
 	*/
 	private static ThreadLocal _perThreadInstance          = new ThreadLocal();

	/**
	 * Configuration used to look up the managers and the root DN.
	 */
	private static LSFConfiguration _config = null;
	
	/**
	 * Each thread takes the class lock only on its first call, which it records in the
	 * thread-local marker. Later calls from that thread return s_instance without locking. The
	 * configuration passed by whichever thread creates the instance first is the one kept.
	 */
	public static UserSecurityMgr
	instance(LSFConfiguration config)
	{
		if (_perThreadInstance.get() == null)
		{
			synchronized(UserSecurityMgr.class)
			{
				if (s_instance == null)
				{
					s_instance = new UserSecurityMgr(config);
				}
			}
			_perThreadInstance.set(Boolean.TRUE);
		}
		return s_instance;
	}
	
	/**
	* Constructor gets the RootDN, either from the configuration property
	* or a default one.
	*/
	private UserSecurityMgr(LSFConfiguration config)
	{
		_config = config;
		try
		{
			_rootDN = (String)config.getProperty("ROOTDN");
		}
		catch (GeneralLawsonSecurityException e)
		{
			//fall back to the default RootDN below
		}
		finally
		{
			// This runs whether the property lookup threw or returned null, so _rootDN is never
			// left null.
			if (_rootDN == null)
			{
				_rootDN =  "o=lwsnRMMetaRoot";
			}
		}
	}
}
