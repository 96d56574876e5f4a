package com.lorrovia.lawsec.api;

import com.lorrovia.lawsec.author.runtime.LawsonSecurityException;
import com.lorrovia.lawsec.util.LocalizedException;

import java.util.HashMap;

/*
	Implementation of a specialized HashMap for storing for a particular user: security data for the
	profile of the rolename associated with the user; security data for the data sources which typically
	share the same role for the particular user. This cache should be created on the user log on and sustained 
	until the user envoke log off.
	 
	Note: For the data source role - all data sources thare are mapped to the same role will correspond 
	to the same security instance.
 */
public final class UserSessionSecurityCache extends HashMap {
    /**
     * Public constructor.     
     * @param rdId rdId value.
     * @throws LawsonSecurityException
     */
    public UserSessionSecurityCache(String rdId) throws LawsonSecurityException {
    	// Null, empty and whitespace-only ids are rejected, so _rdId is never null or blank once
    	// the object exists.
    	if (rdId == null || rdId.trim().equals(""))    
    		throw new LawsonSecurityException("util", "BADARG", new String[] { "(dataSrcName==null)" });

	    _rdId = rdId;
    }
    
    /**
     * Getting the security for the given data source.
     * <p/> 
     * NOTE: This as a general rule should work when only the data source need to be included in the key.
     * It will easily fail if the user rolename or profile play a distinctive role as well.
     *       
     * @param dataSrcName
     * @throws LocalizedException
     */
    public final Object getUserSecurityForDataSource(String dataSrcName) throws LocalizedException {
       // The key is "DS_" plus the trimmed, upper-cased name. For example, " payroll " and
       // "PAYROLL" both look up "DS_PAYROLL". This must match the key built in
       // setUserSecurityForDataSource.
       if (dataSrcName == null || dataSrcName.trim().equals(""))    
    		throw new LawsonSecurityException("util", "BADARG", new String[] { "(dataSrcName==null)" });

       // Returns null when nothing is cached under that name.
       return get("DS_" + dataSrcName.trim().toUpperCase());
    }
    
    /**
     * Getting the security for the given profile id.
     *       
     * @param profileId
     * @throws LocalizedException
     */
    public final Object getUserSecurityForProfile(String profileId) throws LocalizedException {
      if (profileId == null || profileId.trim().equals(""))    
    	  throw new LawsonSecurityException("util", "BADARG", new String[] { "(profileId==null)" });

      // The "PROF_" prefix keeps profiles apart from data sources in the same map. A profile and a
      // data source both named X become "PROF_X" and "DS_X".
      return get("PROF_" + profileId.trim().toUpperCase());
    }
    
    /**
     * Setting the security for the given data source.
     */
    public final void setUserSecurityForDataSource(String dataSrcName, Object userSecurity) 
      throws LocalizedException {
        if (dataSrcName == null || dataSrcName.trim().equals(""))    
    		throw new LawsonSecurityException("util", "BADARG", new String[] { "(dataSrcName==null)" });

        // Null is refused, so a null from the getters means nothing was cached through these
        // setters.
        if (userSecurity == null) {
		   	throw new LawsonSecurityException("util", "BADARG", new String[] { "(userSecurity==null)" });
        }
        
        // All data sources mapped to the same role should be given the same instance. Storing
        // again under the same name replaces the earlier object.
        put("DS_" + dataSrcName.trim().toUpperCase(), userSecurity);
   }
    
    /**
     * Setting the security for the given profile.
     */
    public final void setUserSecurityForProfile(String profileName, Object userSecurity) 
      throws LocalizedException {
        if (profileName == null || profileName.trim().equals(""))
    		throw new LawsonSecurityException("util", "BADARG", new String[] { "(profileName==null)" });

        if (userSecurity == null) {
		   	throw new LawsonSecurityException("util", "BADARG", new String[] { "(userSecurity==null)" });
        }
        
        // The name is normalised the same way as in getUserSecurityForProfile. Otherwise a
        // differently cased or padded id would miss this entry.
        put("PROF_" + profileName.trim().toUpperCase(), userSecurity);
    }    
    
	
    private String _rdId = null;
	public final static String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/api/Attic/UserSessionSecurityCache.java,v 1.5.6.1 2006/12/19 18:55:27 devuser1 Exp $";
}
