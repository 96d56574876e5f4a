/*
 * Reads and writes security profiles kept in the PROFDEF table, and loads the security classes
 * tied to a profile through the SCSECCLASS and ROLEATTR tables. One lazily built instance serves
 * all callers and shares a static cache of profiles keyed by id. Each read from the cache compares
 * the configuration's modified-on time with the cached profile's and evicts the entry on any
 * difference. Add, update and delete write the table rows, move the configuration's modified time
 * forward and refresh the cache; add and update also write an audit record when the audit logger
 * has that kind of auditing turned on.
 */
package com.lorrovia.lawsec.author.mgr;

import com.lorrovia.lawsec.api.LawsonSecurity;
import com.lorrovia.lawsec.cache.HashCache;
import com.lorrovia.lawsec.cache.LS_Cache;
import com.lorrovia.lawsec.db.DataConnection;
import com.lorrovia.lawsec.db.DataTable;
import com.lorrovia.lawsec.db.RecordSet;
import com.lorrovia.lawsec.util.LawsonLSFSpecificFactory;
import com.lorrovia.lawsec.util.LocalizedException;
import com.lorrovia.security.interfaces.Configuration;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Provides access to and manipulation of Profile objects.
 *
 */
public class ProfileMgrLadb extends ProfileMgrAbstract implements ProfileMgr {
	
	public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/author/mgr/Attic/ProfileMgrLadb.java,v 1.25.6.1.2.3 2008/07/25 08:58:19 devuser Exp $";
	
    /**
     * The static cache is created only here, so it exists only once the singleton has been built;
     * the clearCache methods check it for null for that reason.
     */
    private ProfileMgrLadb(Configuration config) {
    	_profileCache = new HashCache(5);
    }
    
    /**
     * Double-checked locking: the volatile field lets the unlocked first check see a fully built
     * instance, and the second check inside the lock stops two threads from both constructing one.
     * The config argument matters only on the very first call; later calls return the existing
     * instance whatever they pass.
     */
    public static ProfileMgrLadb instance(Configuration config) {
    	if (_mgr == null) {
    		synchronized (ProfileMgrLadb.class) {
    			if (_mgr == null) {
    				_mgr = new ProfileMgrLadb(config);
    			}
    		}
    	}
    	return _mgr;
    }
    
	/**
	 * Returns null, not an empty array, when PROFDEF has no rows for this user. Each row goes
	 * through getProfileFromDefRec, so a fresh cached Profile is reused instead of being rebuilt
	 * from the row.
	 */
	public Profile[] getAllProfiles(PersistenceContext context) throws LocalizedException {    	
    	DataConnection dbCon = (DataConnection)context.getSecurityConnection();
    	DataTable profDefTbl = dbCon.getTableObject("PROFDEF");
    	RecordSet recSet = profDefTbl.getRecords("PFDSET1", context.getUser());
    	Profile[] tmpArr = null;
		String[][] records = (String[][])null; 
    	if (!recSet.isEmpty()) {
    		// The array is sized from the reported record count, and counter advances only for
    		// non-null rows, so trailing slots can stay empty.
    		tmpArr = new ProfileModel[(int)recSet.getRecordsSize()];
    		int counter = 0;
    		while(recSet.hasMoreArrayRecords()){
				records = recSet.getNextArrayOfRecords();   			
				for (int i=0; i<records.length; i++) {
					if (records[i] != null) {
		    			tmpArr[counter++] = getProfileFromDefRec(records[i], context);
					}
				}
    		}
    		long actualArraySize = recSet.getActualRecordSize();
    		// Trims the array when the actual count differs, e.g. a reported size of 10 with an
    		// actual size of 8 yields an 8-element array.
    		if (tmpArr.length != actualArraySize)
    			tmpArr = (Profile[])LawsonLSFSpecificFactory.getDBThinUtils(). resizeArray(tmpArr, (int)actualArraySize);    			
    	}
    	return tmpArr;    	
	}
	
	/**
	 * Does nothing; always returns null.
	 *
	 */
	public String[] getRolesAssignmentsForProfile( String profileId, PersistenceContext context )
		throws LocalizedException {
		return null;
	}
	
    /**
     * A null or blank id throws BADARG. The cache is probed with the id exactly as given, while
     * the table lookup uses the trimmed id, so " ADM" and "ADM" are cached under separate keys.
     * Returns null when no PROFDEF row matches.
     */
    public Profile getProfileById(String id, PersistenceContext context) throws LocalizedException {
    	Profile profile = null;
    	double time = 0.0;
    	if ((id == null) || id.trim().equals("")) {
        	throw new LawsecMgrException
                ("util","BADARG",new String[] {"(id="+(id==null ? "null" : id)+")"});
        }
        profile = (Profile)_profileCache.get(id);
        if(profile != null){
        	time = LawsonSecurity.getConfig().readModifiedOn(true);
        	// Any difference between the configuration's modified time and the profile's, newer or
        	// older, evicts the entry and forces a reload from the table.
        	if (time != profile.getModifiedOn()){
        		_profileCache.clear(id);
				profile = null;
        	}
        }        
        if(profile == null){
        	String[] rec = getProfileDefRec(id.trim().intern(), context);
	        if (rec == null)
	            return null;
	        profile = getProfileFromDefRec(rec, context);
	        // getProfileFromDefRec has already cached the profile under the row's first column;
	        // this second put also stores it under the id as the caller passed it.
	        _profileCache.put(id, profile);
        }
        return profile;   
    }
    
    /**
     * Uses a connection from PersistenceMgr rather than the context's, and releases it in the
     * finally block even if the query throws. Only the first matching record is returned, or null
     * when none match.
     */
    public String[] getProfileDefRec(String profileId, PersistenceContext context) throws LocalizedException{
    	RecordSet recSet;
    	DataConnection dbCon = null;
    	try{
	    	dbCon = (DataConnection)PersistenceMgr.instance().getSecurityConnection();
	    	DataTable profDefTbl = dbCon.getTableObject("PROFDEF");
	    	recSet = profDefTbl.getRecordsForKey("PFDSET1",new String[] {profileId}, context.getUser());
    	} finally {
    		if (dbCon != null)
    			PersistenceMgr.instance().releaseSecurityConnection(dbCon);
    	}
    	
    	if (recSet.isEmpty())
            return null;
    	return recSet.getNextRecord();
    }
    
    /**
     * The first column of defRec is the profile id and must be non-blank, or BADARG is thrown.
     * When a cached profile for that id is still current, it is returned and the data in defRec is
     * ignored; otherwise a new ProfileModel is built from the row and cached.
     */
    public Profile getProfileFromDefRec(String[] defRec, PersistenceContext context) throws LocalizedException{
    	Profile profile = null;
    	double time = 0.0;
    	String id = defRec[0];
		if ((id == null) || id.trim().equals("")) {
        	throw new LawsecMgrException
                ("util","BADARG",new String[] {"(id="+(id==null ? "null" : id)+")"});
        }
        
        profile = (Profile)_profileCache.get(id);
        if(profile != null){
        	time = LawsonSecurity.getConfig().readModifiedOn(true);
        	if (time != profile.getModifiedOn()){
        		_profileCache.clear(id);
				profile = null;
        	}
        }        
        if(profile == null){
        	profile = new ProfileModel(defRec);
            _profileCache.put(id, profile);
        }
		return profile;  
    }
    
    /**
     * Adds each SCSECCLASS name (second column) found for the profile with a null SecurityClass
     * object. A LocalizedException during the lookup ends the method quietly, leaving any names
     * already added.
     */
    private void initSecClassList(ProfileModel profile, PersistenceContext context) {
    	RecordSet recSet = null;
    	String[] rec = null;
    	try {
    	DataConnection dbCon = (DataConnection)context.getSecurityConnection();
    	DataTable secClass = dbCon.getTableObject("SCSECCLASS");
    	recSet = secClass.getRecordsForKey("SECSET1",new String[] {profile.getId()},
                context.getUser());
    	if (recSet.isEmpty())
    		return;
    	while(recSet.hasMoreRecords()) {
    		rec = recSet.getNextRecord();
    		SecurityClass myClass = null;
    		profile.addSecurityClassName(rec[1], myClass);
    	}
    	} catch (LocalizedException e) {
    		return;
    	}
    }
    
    
    /**
     * Merges the security classes of every role into one map keyed by class name; when two roles
     * grant the same class name, the later role's object replaces the earlier one.
     */
    public Map makeMapOfAllSecurityClassesFor(Collection roles, ProfileModel profile,
            PersistenceContext context) throws LocalizedException {
        HashMap secClasses = new HashMap();
        Iterator roleIter = roles.iterator();
        while (roleIter.hasNext()) {
        	Role role = (Role) roleIter.next();
        	addSecurityClassesForRole(secClasses, role.getKey(), profile, context);
        }
        return secClasses;
    }
    
    /**
     * Unlike addSecurityClassesForRole, this keeps every match in order, so a class listed twice
     * for the role appears twice in the list.
     */
    public ArrayList getSecurityClassesForRole(String roleName, ProfileModel profile,
    		PersistenceContext context) throws LocalizedException {
    	SecurityClass secClass;
    	ArrayList secClasses = new ArrayList();
    	RecordSet recSet = getRoleAttributeRecSet(profile, roleName, context);
    	while (recSet.hasMoreRecords()) {
    		String [] rec = recSet.getNextRecord();
    		
    		// The fourth column holds the attribute type and the third the class name; with the
    		// constant on the left, a null type is skipped rather than throwing.
    		if (!"SECCLASS".equals(rec[3])) {
    			continue;
    		}

			secClass = MgrFactory.getSecurityClassMgr(LawsonSecurity.getConfig()).
				getSecurityClass(rec[2], profile, context);
    		
    		secClasses.add(secClass);
    	} 
        return secClasses;
    }
    
    /**
     * Adds into the caller's map instead of returning a new one, so repeated calls for several
     * roles build up a single map.
     */
    public void addSecurityClassesForRole(Map secClasses, String roleName, ProfileModel profile,
            PersistenceContext context) throws LocalizedException {
    	SecurityClass secClass;
    	RecordSet recSet = getRoleAttributeRecSet(profile, roleName, context);
    	while (recSet.hasMoreRecords()) {
    		String [] rec = recSet.getNextRecord();
    		
    		if (!"SECCLASS".equals(rec[3])) {
    			continue;
    		}

			secClass = MgrFactory.getSecurityClassMgr(LawsonSecurity.getConfig()).
				getSecurityClass(rec[2], profile, context);
    		
    		// Add to secClasses map.  name is the key and object is the value
    		secClasses.put(rec[2], secClass);
    	}    	
    }
    
    
	/**
	 * Throws PROFILE_IS_NULL for a null profile. The rows are keyed by profile id plus role name
	 * on ROASET1; an empty record set makes callers' loops end at once.
	 */
	private RecordSet getRoleAttributeRecSet(Profile profile, String roleName, PersistenceContext context) 
		throws LocalizedException {
    	
    	if(profile==null)
    	{
    		throw new LawsecMgrException("security",
                    LawsecMgrException.PROFILE_IS_NULL,
                    new String[] {});
    	}
    	DataConnection dbCon = (DataConnection)context.getSecurityConnection();
    	DataTable roleAttrTbl = dbCon.getTableObject("ROLEATTR");
    	
    	RecordSet recSet = roleAttrTbl.getRecordsForKey("ROASET1",
                new String[] {profile.getId(), roleName},
                context.getUser());
    	return recSet;
	}
    
    /**
     * Loads profile "ADM" once and keeps it in an instance field, so after the first success it is
     * not checked against the configuration's modified time again. Throws PROFILE_IS_NULL if no
     * such profile exists.
     */
    public Profile getAdminProfile(PersistenceContext context) throws LocalizedException {
    	if (null == _adminProfile) {
        	_adminProfile = getProfileById("ADM", context);
        	if (null == _adminProfile) {
                throw new LawsecMgrException("security",
                        LawsecMgrException.PROFILE_IS_NULL,
                        new String[] {});
        	}
    	}
    	return _adminProfile;
    }    
    
    public void addProfile(PersistenceContext context, Profile newProfile)
                                                     throws LocalizedException {
        // The modified fields stay empty for a new row; only the created fields get the current
        // time and the system user.
        String createdOn = "";
        String createdBy = "";
        String modifiedOn = "";
        String modifiedBy = "";
        
	    java.util.Date now;

	    DataConnection dbCon = (DataConnection)context.getSecurityConnection();
	    DataTable profDefTbl = dbCon.getTableObject("PROFDEF");
	    
	    now = new java.util.Date();
		createdOn = context.formatDate(now);
		createdBy = context.getSystemUser();
        profDefTbl.addRecord(new String[] {newProfile.getId(), newProfile.getName(), newProfile.getDesc(),
                newProfile.getDefProdName(), newProfile.getRdProdName(), newProfile.getSecProdName(),
                newProfile.getAdmProfName(), newProfile.getType(),
                modifiedBy, modifiedOn, createdBy, createdOn},context.getUser()); 
        
        // Each new profile also gets a DEFAULT_WORLD security class row, created with the same
        // timestamp as the profile row.
        DataTable secClassTbl = dbCon.getTableObject("SCSECCLASS");
        secClassTbl.addRecord(new String[] {newProfile.getId(), "DEFAULT_WORLD", 
        		"Default world class used by Lawson Security for profile "+ context.getProfile().getId(),
                "", createdOn, modifiedBy, createdBy}, context.getUser());
        
        LawsonSecurity.getConfig().updateModified(context, createdOn, context.getSystemUser());
        // The caller's Profile object itself is cached, not one rebuilt from the stored row.
        _profileCache.put(newProfile.getId(), newProfile);
        
        //audit log
        if(PersistenceMgr.getAuditLogger() != null && PersistenceMgr.getAuditLogger().isAuditadd()){
        // The values and valueList are parallel arrays, eight entries each in the same order,
        // pairing each field name with its value.
        String[] auditrec = {newProfile.getId(), newProfile.getName(), newProfile.getDesc(),
	                newProfile.getDefProdName(), newProfile.getRdProdName(), newProfile.getSecProdName(),
	                newProfile.getAdmProfName(), newProfile.getType()};
        String[] valueList = {"profileId", "name", "desc", "defProdLine", "RdProdName", 
				        "SecProdName", "AdmProfName", "Type"}; 
        String createdUsr = context.getUser();
        PersistenceMgr.getAuditLogger().auditWrite("ADD_PROFILE", createdUsr, "PROFDEF",
        		context.getSecurityRepositoryName(), valueList, null, auditrec, createdOn, newProfile.getName(),"",0);
        }
    }
    
    /**
     * When no PROFDEF row matches the id, nothing is written, audited or timestamped, yet the
     * passed profile is still put in the cache. The created-by and created-on values are copied
     * from columns 10 and 11 of the stored row, so an update keeps them.
     */
    public void updateProfile(PersistenceContext context, Profile updProfile, String modifiedOn)
        	throws LocalizedException {
		String createdOn = "";
		String createdBy = "";
		String modifiedBy = "";
		String[] record  = null;
		
		
		DataTable profDefTbl = ((DataConnection)
		        context.getSecurityConnection()).getTableObject("PROFDEF");
		RecordSet recSet =  profDefTbl.getRecordsForKey("PFDSET1", 
                new String[]{updProfile.getId()}, context.getUser());
		if (recSet.hasMoreRecords()) {
			record = recSet.getNextRecord();
			
			//setting the audit variable for the before audit record
			String[] beforeRec = record;
			
			// A null modifiedOn means "now"; a caller-supplied value is written as given, both
			// into the row and into the configuration's modified time.
			if (modifiedOn == null) {
				java.util.Date now = new java.util.Date();
				modifiedOn = context.formatDate(now);
			}
			modifiedBy = context.getUser();
			createdBy = record[10];
		    createdOn = record[11];
		    profDefTbl.updateRecord(new String[] {updProfile.getId(), updProfile.getName(), updProfile.getDesc(),
		    		updProfile.getDefProdName(), updProfile.getRdProdName(), updProfile.getSecProdName(),
		    		updProfile.getAdmProfName(), updProfile.getType(),
		    		modifiedBy, modifiedOn, createdBy, createdOn},context.getUser()); 
		    
		    
		    //audit log
	        if(PersistenceMgr.getAuditLogger() != null && PersistenceMgr.getAuditLogger().isAuditChg()){
	        // The before image is the first eight columns of the stored row, matching the eight
	        // fields in updRec and valueList.
	        String[] b4Rec = {beforeRec[0], beforeRec[1], beforeRec[2], 
	        			beforeRec[3], beforeRec[4], beforeRec[5], beforeRec[6], beforeRec[7]};
	        String[] updRec = {updProfile.getId(), updProfile.getName(), updProfile.getDesc(),
		    		updProfile.getDefProdName(), updProfile.getRdProdName(), updProfile.getSecProdName(),
		    		updProfile.getAdmProfName(), updProfile.getType()};
	        String[] valueList = {"profileId", "name", "desc", "defProdName", "RdProdName", 
					        "SecProdName", "AdmProfName", "Type"}; 
	        PersistenceMgr.getAuditLogger().auditWrite("UPDATE_PROFILE", context.getUser(), "PROFDEF", 
	        		context.getSecurityRepositoryName(), valueList, b4Rec, updRec, createdOn, updProfile.getName(),"", 0);
	        }
	        
	        LawsonSecurity.getConfig().updateModified(context, modifiedOn, context.getSystemUser());
		}
		
		//Update cache
		if(_profileCache.get(updProfile.getId())!=null){
			_profileCache.clear(updProfile.getId());
		}
        _profileCache.put(updProfile.getId(), updProfile);
	}
    
    /**
     * Throws PROFILE_IN_USE before anything is removed if PRODPROF still refers to the profile.
     * The profile's security classes are deleted through the security class manager, then the
     * PROFDEF row, then the configuration's modified time is advanced.
     */
    public void deleteProfile(PersistenceContext context, String delProfile, boolean isOverwrite)
                                                     throws LocalizedException {
    	String modifiedOn = "";
    	String[] record = null;
    	String[] secClName = null;
    	
    	java.util.Date now = new java.util.Date();
		modifiedOn = context.formatDate(now);
		
	    DataConnection dbCon = (DataConnection)context.getSecurityConnection();
	    DataTable profDefTbl = dbCon.getTableObject("PROFDEF");
	    RecordSet recSet = profDefTbl.getRecordsForKey("PFDSET1", 
                new String[]{delProfile}, context.getUser());
	    if (!recSet.isEmpty()) {
	    	isProfileInUse(context, delProfile);
	    	record = recSet.getNextRecord();
	    	
	        DataTable secClass = dbCon.getTableObject("SCSECCLASS");
	        RecordSet scRecSet = secClass.getRecordsForKey("SECSET1",
	                new String[] {delProfile}, context.getUser());
	        if (scRecSet.isEmpty())
	        	return;
	        // Collect the class names of the profile being deleted.
	        ArrayList delClassNames = new ArrayList();
	        // All class names are read from the record set before any class is deleted.
	        while (scRecSet.hasMoreRecords()) {
	        	String[] rec = scRecSet.getNextRecord();
	        	delClassNames.add(rec[1]);
	        }
	        secClName = (String[])delClassNames.toArray(new String[0]);
	        
	        for (int i = 0; i<secClName.length; i++)
	        	MgrFactory.getSecurityClassMgr(LawsonSecurity.getConfig()).deleteSecClass(context, secClName[i], 
	        			false);
	    	
	        profDefTbl.deleteRecord(new String[] {record[0]}, context.getUser()); 
	        LawsonSecurity.getConfig().updateModified(context, modifiedOn, context.getUser());
        }
        
        // The cache entry is cleared even when no PROFDEF row was found.
        if(_profileCache.get(delProfile)!=null)
			_profileCache.clear(delProfile);
    }
    
    /**
     * Returns normally when the profile is free and signals use only by throwing PROFILE_IN_USE,
     * which it does when any PRODPROF row on PDPSET2 carries this profile id.
     */
    protected void isProfileInUse(PersistenceContext context, String profId) throws LocalizedException {
    	RecordSet recSet = null;
    	
    	DataConnection dbCon = (DataConnection)context.getSecurityConnection();
	    DataTable prodProfTbl = dbCon.getTableObject("PRODPROF");
	    recSet = prodProfTbl.getRecordsForKey("PDPSET2", new String[] {profId}, context.getUser());
	    if (!recSet.isEmpty())
	    	throw new LawsecMgrException
            ("util","PROFILE_IN_USE",new String[] {"(id="+profId+")"});
    }
    
    /**
     * Callers receive null, not an empty array.
     */
    public Profile[] getProfilesBySystemType(String sysType, PersistenceContext context)
			throws LocalizedException {    	
		// Unsupported Operation
		return null;
    }

	/**
	 * Callers always receive 0.
	 */
	public double readModifiedOn(PersistenceContext context, String profId)
			throws LocalizedException {
		// Unsupported Operation
		return 0;
	}
	
	/**
	 * Empties the static cache, which is shared across all callers of the singleton.
	 */
	public void clearCache(){
		if(_profileCache != null)
			_profileCache.clear();
	}
	
	/**
	 * Clears a single entry only if it is present; a missing id is ignored.
	 */
	public void clearCache(String profileId){
		if(_profileCache != null && _profileCache.get(profileId)!=null)
			_profileCache.clear(profileId);
	}
    
    /**
     * Per-instance, but with a single instance in use it acts as a process-wide admin profile that
     * is never refreshed.
     */
    private Profile _adminProfile = null;
    private static volatile ProfileMgrLadb _mgr = null;
	/**
	 * Static and shared; keys are profile ids, with the configuration's modified time deciding
	 * whether an entry is still current.
	 */
	private static LS_Cache _profileCache;
}
