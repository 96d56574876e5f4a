package com.lorrovia.lawsec.author.mgr;

import com.lorrovia.lawsec.api.LawsonSecurity;
import com.lorrovia.lawsec.author.Constants;
import com.lorrovia.lawsec.author.runtime.LawsonSecurityException;
import com.lorrovia.lawsec.cache.HashCache;
import com.lorrovia.lawsec.cache.LS_Cache;
import com.lorrovia.lawsec.db.DataConnection;
import com.lorrovia.lawsec.db.DataTable;
import com.lorrovia.lawsec.db.LawsonDBConstants;
import com.lorrovia.lawsec.db.RecordSet;
import com.lorrovia.lawsec.interfaces.LSFConfiguration;
import com.lorrovia.lawsec.util.LawsonExecutionException;
import com.lorrovia.lawsec.util.LawsonLSFSpecificFactory;
import com.lorrovia.lawsec.util.LocalizedException;
import com.lorrovia.lawsec.util.Util;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

/**
 * Security class manager backed by the Lawson database tables
 * (SCSECCLASS, SECCLASSRU, ATTRIBUTE and USRSECOVR).
 */

public class SecurityClassMgrLadb extends SecurityClassMgrAbstract implements SecurityClassMgr{
	static public final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/author/mgr/Attic/SecurityClassMgrLadb.java,v 1.17.6.1.2.3 2008/08/05 09:20:49 devuser Exp $";

	
    private static LSFConfiguration _config = null;
	private static volatile SecurityClassMgrLadb s_instance = null;
	private static HashMap _secClassCache; //Keyed by profile id, each entry holds that profile's security class cache
	

	
	/**
	 * Grants access to the singleton instance of this Mgr.
	 */
	protected static SecurityClassMgrLadb instance(LSFConfiguration config) {

        // Only the first call constructs the manager. The config passed on later calls is ignored,
        // and the one stored by the constructor stays in use.
        if (s_instance == null) {
            synchronized (SecurityClassMgrLadb.class) {
                if (s_instance == null) {
                    s_instance = new SecurityClassMgrLadb(config);
                }
            }
        }
		return s_instance;
    }

    /**
	 * Stores the configuration and initializes the per profile cache map.
	 */
	private SecurityClassMgrLadb(LSFConfiguration config) {
		super();

        // _config is static and set only here. The delete paths and the user override paths use it
        // to reach the profile manager and the configuration.
        _config = config;
		_secClassCache = new HashMap();
	}
    
    /**
     * Loads the rules stored for the security class in the SECCLASSRU table
     * into the passed in security class.
     * 
	 * @precondition The security class must not be null.
     */
    public void initSecurityClassWithRules(SecurityClass securityClass,
                                           String profileId,
                                           PersistenceContext context)
        throws LocalizedException
    {
        Attribute  tmpAttr    = null;
        SecurityClassModel secClassModel = (SecurityClassModel)securityClass;
		RecordSet recSet  = getSecClassRuleRecSet(profileId,securityClass, context);
		
		if (!recSet.isEmpty()) {		
			String[] curCLRRec = null;
			DataConnection dbCon = (DataConnection)context.getSecurityConnection();
			while (recSet.hasMoreRecords()) {
				curCLRRec = recSet.getNextRecord();

                // Each SECCLASSRU row holds profile, class, attribute name, reference, object
                // name, attribute type and fully qualified name, followed by modified-by/on and
                // created-by/on. The attribute is registered both under its name and under its
                // object name.
                tmpAttr   = getAttrObject(curCLRRec[0],
                                          curCLRRec[2],
                                          curCLRRec[3],
                                          curCLRRec[4],
                                          curCLRRec[5],
                                          curCLRRec[6], context);

                secClassModel.setProperty(curCLRRec[2], tmpAttr);
                secClassModel.setPropertyByObjName(curCLRRec[4],
                                                   curCLRRec[2],
                                                   tmpAttr);
			}
		}
	}
	
	
	/**
	 * This method returns a record set of the security class rule table for the given profile and security class. 
	 */
	private RecordSet getSecClassRuleRecSet(String profileId,SecurityClass secClass, PersistenceContext context) throws LocalizedException{
		RecordSet recSet = null;
		String user      = context.getSystemUser();
		DataConnection dbCon = (DataConnection)context.getSecurityConnection();
		DataTable             secClRule = dbCon.getTableObject("SECCLASSRU");
		recSet = secClRule.getRecordsForKey("CLRSET1",new String[] {profileId ,secClass.getName()},user);
		return recSet;
	}
	
	
	/**
	 * This method returns a record set for the attribute table when an attribute reference is passed into it. 
	 */
	private RecordSet getAttributeRecSet(String key,String attrRef,  PersistenceContext context) throws LocalizedException{
		RecordSet recSet = null;
		String user      = context.getSystemUser();
		DataConnection dbCon = (DataConnection)context.getSecurityConnection();
		DataTable             secClRule = dbCon.getTableObject("ATTRIBUTE");
		recSet = secClRule.getRecordsForKey("ATTSET1",new String[] {key ,attrRef},user);
		return recSet;
	}
	
	
	/**
	 * This method returns an attribute object. The values for the object is retrieved from the attribute table. 
	 */
	private Attribute getAttrObject(String secProfId,String attrName, String attrRef, String objName, String attrType, String fqName, PersistenceContext context) throws LocalizedException{
		Attribute attribute = null;
		// The profile keeps Rule objects by reference. A reference shared by several rules and
		// overrides is therefore read from ATTRIBUTE only when the profile does not hold it yet.
		Rule rule = context.getProfile().getRuleObject(attrRef);
		if (rule == null) {
			//Getting the field data from the database table
			String[] ATTRec = getRecForAttrRef(secProfId, attrRef, context);
			// Column 13 is the counter of rows sharing this reference. A blank or non-numeric
			// value makes parseInt throw NumberFormatException.
			int count = Integer.parseInt(ATTRec[13]);
			
			rule = (context.getProfile().getRuleObject( ATTRec[0], //secProfID
																	 ATTRec[1], //attrRef
																	 ATTRec[2], //valueName
																	 Constants.getValTypeFromStr(ATTRec[3]), //valueType
																	 ATTRec[4], //valueTxt
																	 ATTRec[5], //valueXmlTxt
																	 ATTRec[6], //objDepend
																	 ATTRec[7], //ctntDepend
																	 ATTRec[8], //gFuncDepend
																	 ATTRec[9], //oFuncDepend
																	 ATTRec[10],//predictActions
																	 ATTRec[11],//expireCrit
																	 ATTRec[12],//optimizer
																	 count, 
																	 ATTRec[14])); //desc
		} 
        attribute = new Attribute(attrName, objName, attrType, fqName, rule);
        initAttrObject(attribute);
		return attribute;
	}
	
	/**
	 * This method returns an attribute object. The values for the object is provided by the passed in values. 
	 */
	private Attribute getAttrObject(String secProfId,String attrName, String attrRef, String objName, String attrType, String fqName,
	                                String valueName,int valueType,String valueTxt, String valueXmlTxt, String objDepend, String ctntDepend,
	                                String gFuncDepend, String oFuncDepend, String predictActions,String expireCrit,String optimizer,String count, String desc, 
									PersistenceContext context) throws LocalizedException{
		
		int cnt = Integer.parseInt(count);
		
		Rule rule = context.getProfile().getRuleObject(secProfId, //secProfID
                                                       attrRef, //attrRef
                                                       valueName, //valueName
                                                       valueType, //valueType
                                                       valueTxt, //valueTxt
                                                       valueXmlTxt, //valueXmlTxt
                                                       objDepend, //objDepend
                                                       ctntDepend, //ctntDepend
                                                       gFuncDepend, //gFuncDepend
                                                       oFuncDepend, //oFuncDepend
                                                       predictActions,//predictActions
                                                       expireCrit,//expireCrit
                                                       optimizer,//optimizer
                                                       cnt ,
                                                       desc //desc
                                                       );
        Attribute attribute = new Attribute(attrName, objName, attrType, fqName, rule);
        initAttrObject(attribute);
		return attribute;
    }

    protected void initAttrObject(Attribute attr)
        throws LocalizedException
    {
        // Only attributes of type ATT get flag 1. The attribute type must be non-null, since
        // equals is called on it.
        if (attr != null && attr.getAttrType().equals("ATT")) {
            attr.setFlag(1);
        }
    }
	
    
	
	/**
     * This method returns a security class object when a security class name is passed in.
     * This method calls the four parameter method with the fShallow flag set to false.
	 */
	public SecurityClass getSecurityClass(String secClassName, Profile profile, PersistenceContext context) throws LocalizedException {
	  return getSecurityClass(secClassName, profile, context, false);	
	}
	
	
	/**
	 * This method returns a security class object when a security class name is passed in.
     * Cached classes are reloaded when the configuration's modified time differs.
	 */
	public SecurityClass getSecurityClass(String secClassName, Profile profile, PersistenceContext context, boolean fShallow) throws LocalizedException{
		String[]      rec    = null;
		SecurityClassModel  securityClass = null;
		double time = 0;
	    // Cache entries are per profile and keyed by class name. A cached class is reused only
	    // while the configuration's modified-on time equals the time stored in the class. Any
	    // difference evicts the entry, and the class is read again from SCSECCLASS and SECCLASSRU.
	    LS_Cache profileCache = getCacheForProfile(profile.getId());
	    securityClass = (SecurityClassModel)profileCache.get(secClassName);	      
	    if (securityClass != null) {
	    	time = LawsonSecurity.getConfig().readModifiedOn(true);    	
	    	if(time != securityClass.getModifiedOn()) {
		        profileCache.clear(secClassName);	    		
	    		securityClass = null;
	    	}    	
	    }
		if (securityClass == null) {
			//Getting the field data from the database table
			if (secClassName == null) {
				// A null name or a class without a SCSECCLASS row yields null rather than an
				// exception.
				return null;
			}
			rec = getSecClassRec(profile.getId(), secClassName, context);
			if (rec==null) {
				return null;
			}

			// SCSECCLASS columns 1 to 6 are name, description, parent name, modified-on,
			// modified-by and created-by, in the order addSecurityClass writes them.
			securityClass = new SecurityClassModel(profile.getId(),rec[1],rec[2],rec[3],rec[4],rec[5],rec[6]);
            initSecurityClassWithRules(securityClass, profile.getId(), context);

            // The parent is resolved through the same cached lookup, so on a cold cache the whole
            // parent chain is loaded first. The class goes into the cache only after its rules and
            // parent are attached.
            if (securityClass.getParentName() != null) {
				securityClass.setParent((SecurityClassModel)getSecurityClass(securityClass.getParentName(), profile, context));
			}
			profileCache.put(secClassName,securityClass); 
		}

		return securityClass;
	}
	
	
	/**
	 * This method returns an array of security class when a profile ID is passed in. 
	 */
	public SecurityClass[] getSecurityClassForProfile(String profileId,PersistenceContext context) throws LocalizedException{
		String[][] records 		   = null;
		SecurityClass[] secClassArr = null;
		Vector tmpArrs = new Vector();
		
		DataConnection dbCon       = (DataConnection)context.getSecurityConnection();
		DataTable             secClTbl  = dbCon.getTableObject("SCSECCLASS");
		
		RecordSet recSet = secClTbl.getRecordsForKey("SECSET1", new String[] {profileId}, context.getUser());
		
		if (!recSet.isEmpty()) {
			// Rows arrive in batches. Column 0 is used as each class's profile id, and rows with a
			// blank name are skipped. Each class is built fresh with its rules and is neither read
			// from nor put in the cache.
			while (recSet.hasMoreArrayRecords()) {
				records = recSet.getNextArrayOfRecords();
				for(int i=0;i<records.length;i++) {
					if (records[i][1] != null && !records[i][1].trim().equals("")) {
						SecurityClassModel tmpSec = new SecurityClassModel( records[i][0],
								records[i][1],records[i][2],
								records[i][3], records[i][4], records[i][5], records[i][6]);
						initSecurityClassWithRules(tmpSec,
                                                   profileId, context);
						tmpArrs.add(tmpSec);
					}
				}
			}
		}
		secClassArr = (SecurityClass[] )tmpArrs.toArray(new SecurityClass[0]);
		return secClassArr; 
	}

	/**
	 * Used for retrieving actual record (not converted into usable data)
	 * from the SCSECCLASS table based on a profile ID.
     */
	public RecordSet getSecClassRec(String profileId, PersistenceContext context) throws LocalizedException{
		RecordSet recSet = null;
		String    user   = context.getSystemUser();
		DataConnection dbCon = (DataConnection)context.getSecurityConnection();
		
        DataTable secClRule = dbCon.getTableObject("SCSECCLASS");
		recSet = secClRule.getRecordsForKey("SECSET1",new String[] {profileId},user);
		// An empty result is turned into null, so callers test for null rather than isEmpty().
		if (recSet.isEmpty()){
			return null;
		}
		return recSet;
	}
	
	public String[] getSecClassRec(String profileId,String secClassName, PersistenceContext context) throws LocalizedException{
		RecordSet recSet = null;
		String    user   = context.getSystemUser();
		DataConnection dbCon = (DataConnection)context.getSecurityConnection();
		
        DataTable secClRule = dbCon.getTableObject("SCSECCLASS");
		recSet = secClRule.getRecordsForKey("SECSET1",new String[] {profileId,secClassName},user);
		if (recSet.isEmpty()){
			return null;
		}
		// Only the first row for the profile and class key is returned.
		return recSet.getNextRecord();
	}
	
	public SecurityClass applyRoleOverrides(String userId, String profileRoleName, String parentRoleName,
	                                        SecurityClassModel secClass, Profile profile,
	                                        PersistenceContext context)
		throws LocalizedException
	{
		SecurityClassModel   shell = null;
		RecordSet     SCVRecSet = null;

		// Role overrides are stored in USRSECOVR under the user id BLANK_USER, so a missing user
		// selects them.
		if (userId == null)
			userId = "BLANK_USER";

		// Role overrides are applied from the top of the role chain downward. The recursion first
		// wraps the class with the parent role's overrides, and this role's shell is then built
		// around that result, so the nearest role's overrides form the outermost layer.
		if (parentRoleName != null)
		{
			ProfileRole parentProfileRole =
				MgrFactory.getProfileRoleMgr(LawsonSecurity.getConfig()).getProfileRole(parentRoleName, profile, context);

			// Apply overrides from parent
			secClass = (SecurityClassModel)
							applyRoleOverrides(userId, parentProfileRole.getRoleName(),
											   parentProfileRole.getParentRoleName(),
											   secClass, profile, context);
		}

        SCVRecSet = getOverrideRecSet(userId, profileRoleName, secClass.getName(), profile.getId(),
                                      context);
        
        // Without override rows the incoming class is returned unchanged; a shell is made only
        // when there is something to put in it.
        if (SCVRecSet != null && SCVRecSet.hasMoreRecords())
        {
            // Creating Shell security class
            shell = new SecurityClassModel(secClass.getName());
            if (userId == "BLANK_USER")
            {
                shell.setAsRoleShell();
            }
            else
            {
                shell.setAsUserShell();
            }
            // The shell holds only the overridden attributes, and every other attribute comes from
            // its parent, the class passed in.
            shell.setParent(secClass);

            loadOverrides(SCVRecSet, shell, context);	
            
            return shell;
        }
        else
	        return secClass;
	}
	
	
	/**
	 * Used to retrieve a shell class based on specific criteria. These include a user ID, role name and parent role name.
	 * This returns either an empty shell around the original security class (if none of the available criteria matches up
	 * in the USRSECOVR table) or a shell class that gets populated from the USRSECOVR table.
	 */
	public SecurityClass getShellClass(String userId, String profileRoleName, String parentRoleName,
	                                   SecurityClassModel secClass, Profile profile,
	                                   PersistenceContext context)
		throws LocalizedException
	{
		SecurityClassModel   shell = null;
		RecordSet     SCVRecSet = null;

		if (userId == null)
			userId = "BLANK_USER";

		if (parentRoleName != null)
		{
			ProfileRole parentProfileRole =
				MgrFactory.getProfileRoleMgr(LawsonSecurity.getConfig()).getProfileRole(parentRoleName, profile, context);

			// Apply overrides from parent
			secClass = (SecurityClassModel)
							applyRoleOverrides(userId, parentProfileRole.getRoleName(),
											   parentProfileRole.getParentRoleName(),
											   secClass, profile, context);
		}

        SCVRecSet = getOverrideRecSet(userId, profileRoleName, secClass.getName(), profile.getId(),
                                      context);
        
        // Unlike applyRoleOverrides, a shell is returned even when no override row matches. It is
        // then empty and takes every attribute from its parent.
        if (SCVRecSet != null && SCVRecSet.hasMoreRecords())
        {
            // Creating Shell security class
            shell = new SecurityClassModel(secClass.getName());
            if (userId == "BLANK_USER")
            {
                shell.setAsRoleShell();
            }
            else
            {
                shell.setAsUserShell();
            }
            shell.setParent(secClass);

            loadOverrides(SCVRecSet, shell, context);	
            
            return shell;
        }
        else
        {
            shell = new SecurityClassModel(secClass.getName());
            shell.setParent(secClass);
            
            return shell;
        }
	}

	/**
	 * This method returns an array of all security classes of the current profile without DEFAULT_WORLD.
	 */
	public SecurityClass[] getAllSecurityClasses(PersistenceContext context) throws LocalizedException{
		String[][] records 		   = null;
		SecurityClass[] tmpArr     = null;		
		
		DataConnection dbCon       = (DataConnection)context.getSecurityConnection();
		DataTable             secClTbl  = dbCon.getTableObject("SCSECCLASS");
		
		RecordSet recSet   = secClTbl.getRecordsForKey("SECSET1", new String[] {context.getProfile().getId()}, context.getUser());
		
		if (!recSet.isEmpty()) {
			// The array is sized by the total row count. Rows with a blank name or DEFAULT_WORLD
			// are skipped, so their slots stay null at the end of the array. With no rows at all
			// the method returns null, not an empty array. Rules are not loaded into these
			// classes.
			tmpArr = new SecurityClassModel[(int )recSet.getRecordsSize()];
			int counter=0;
			while (recSet.hasMoreArrayRecords()) {
				records = recSet.getNextArrayOfRecords();
				for(int i=0;i<records.length;i++) {
					if (records[i][1] != null && !records[i][1].trim().equals("") && !records[i][1].trim().equals("DEFAULT_WORLD")) { 
						tmpArr[counter++] = new SecurityClassModel(context.getProfile().getId(),records[i][1],records[i][2],records[i][3],records[i][4],records[i][5], records[i][6]);
					}
				}
			}
		}
	
		return tmpArr;
	}

	/**
	 * This method is used to populate a security class with the record set from the USRSECOVR table. 
     * These records represent the attributes that have been overridden.
	 */
	private void loadOverrides(RecordSet SCVRecSet, SecurityClassModel secClass, PersistenceContext context) throws LocalizedException{
		Attribute   attr      = null;
		String[]    rec       = null;
		
		while(SCVRecSet.hasMoreRecords()) {
			rec      = SCVRecSet.getNextRecord();
			// Override columns 4 to 8 are attribute name, reference, object name, attribute type
			// and fully qualified name. Column 0 is the profile id used to read the ATTRIBUTE row.
			attr     = getAttrObject(rec[0], rec[4], rec[5], rec[6], rec[7], rec[8],  context ) ;
			
			if (attr == null){
				continue;
			}
            
            secClass.setProperty(rec[4], attr);
		}
	}
	
	/**
	 * This method returns the RecordSet for the USRSECOVR table.
	 */
	private RecordSet getOverrideRecSet(String userRdId,String roleName,String secClassName,String profileId, PersistenceContext context) throws LocalizedException{
		RecordSet SCVRecSet = null;
		DataTable roleOverrideTable = ((DataConnection)context.getSecurityConnection()).getTableObject("USRSECOVR");
		
		// SCVSET1 key order is profile, user, role, class. The attribute is left open, so all
		// overrides of the class are returned.
		SCVRecSet = roleOverrideTable.getRecordsForKey("SCVSET1", new String[] {profileId,userRdId,roleName,secClassName}, context.getUser());
		
		return SCVRecSet;
	}


	/** 
	 * This method adds the security class in the security class table, then call profile manager method to update the modified records in profile table  
	 */
	public synchronized void addSecurityClass(PersistenceContext context, SecurityClass newSecClass) throws LocalizedException {
        addSecurityClass(context, newSecClass, null, false);
    }

	/** 
	 *This method adds the security class in the security class table for the given (or current) profile and then calls profile manager method to update the modified records in profile table  
	 */
	public void addSecurityClass(PersistenceContext context, SecurityClass newSecClass, String profileId, boolean fShallow) throws LocalizedException {
		String modifiedOn      = "";
		String createdBy       = "";
		String modifiedBy      = "";
        
		DataTable secClassTbl  = ((DataConnection)context.getSecurityConnection()).getTableObject("SCSECCLASS");
		
        createdBy = context.getSystemUser();
		modifiedOn = context.formatDate(new Date());
		
        String curProfileId;

        if (profileId == null) {
            curProfileId = context.getProfile().getId();
        }
        else {
            curProfileId = profileId;
        }
        
		// Columns are written in the order SecurityClassModel reads them back: profile, name,
		// description, parent, modified-on, modified-by (left empty on insert) and created-by.
		secClassTbl.addRecord(new String[] {curProfileId,newSecClass.getName(),newSecClass.getDesc(),newSecClass.getParentName(), modifiedOn, modifiedBy, createdBy},context.getUser());
		
		// The audit record is written only when an audit logger exists and add auditing is on. It
		// carries the inserted values without the timestamps.
		if (PersistenceMgr.getAuditLogger() != null && (PersistenceMgr.getAuditLogger()).isAuditadd() ) {
			String[] auditrec = new String[] {curProfileId,newSecClass.getName(),newSecClass.getDesc(),newSecClass.getParentName()};
			String[] valueList = new String[] {"profileId", "secClassName", "secClassDesc", "secClassParent"};
			(PersistenceMgr.getAuditLogger()).auditWrite("ADD_SECCLASS", context.getUser(), "SECCLASS", context.getSecurityRepositoryName(), valueList, null, auditrec, modifiedOn, null, newSecClass.getName(), 0) ;
		}

		// The class row is added first, then the profile's modified date is bumped, and the cache
		// entry is set last.
		ProfileModel curProf = (ProfileModel)context.getProfile();
		MgrFactory.getProfileMgr(LawsonSecurity.getConfig()).updateProfile(context,curProf, modifiedOn);
        
        // Add updated security class to profile cache
        getCacheForProfile(curProf.getId()).put(newSecClass.getName(), newSecClass);
	}
	
	
	/** 
	 * Updates the security class in the security class table and then calls
	 * profile manager method to update the modified records in profile table  
	 */
	public void updateSecurityClass(PersistenceContext context, SecurityClass secClass, String modifiedOn) throws LocalizedException {
		String[] curRec        = null;
		String    modifiedBy   = "";
		RecordSet recSet       = null;
		
		DataTable secClassTbl  = ((DataConnection)context.getSecurityConnection()).getTableObject("SCSECCLASS");
		
		recSet = secClassTbl.getRecordsForKey("SECSET1", new String[] {context.getProfile().getId(),secClass.getName()}, context.getUser());
		// Callers that changed rules pass their own timestamp, so the class row and the profile
		// share it. Null means now.
		if (modifiedOn == null) {
			modifiedOn = context.formatDate(new Date());
		}
		modifiedBy = context.getSystemUser();
		if (!recSet.isEmpty()) {
			curRec = recSet.getNextRecord();
			// The created-by column (6) is copied from the stored row, so an update never changes
			// who created the class. If there is no row, nothing is written and the profile is
			// left untouched.
			secClassTbl.updateRecord(new String[] {context.getProfile().getId(),secClass.getName(),secClass.getDesc(),secClass.getParentName(), modifiedOn, modifiedBy, curRec[6]}, context.getUser());

			ProfileModel curProf = (ProfileModel)context.getProfile();
			MgrFactory.getProfileMgr(LawsonSecurity.getConfig()).updateProfile(context, curProf, modifiedOn);
		}

        LS_Cache profileCache = getCacheForProfile(context.getProfile().getId());

        if (profileCache.get(secClass.getName()) != null)
        {
            profileCache.clear(secClass.getName());
        }
        // The entry is reloaded from the database after the write, so the cache holds what was
        // stored rather than the object passed in.
        profileCache.put(secClass.getName(), getSecurityClass(secClass.getName(), context.getProfile(), context));
	}
    

	public void deleteSecClassForUI(PersistenceContext context, String secClass) throws LocalizedException{
		throw new LawsecMgrException("METHOD_IS_NOT_IMPLEMENTED");
    }
     

	/**
	 * Deletes a security class together with its rules and overrides, unless
	 * it is still used by roles or by other security classes.
	 */
    public void deleteSecClass(PersistenceContext context, String secClass,
                               boolean lsDelete)
        throws LocalizedException
    {
		String modifiedOn       = null;
        String curId            = null;

		String[] roles = getUsageByRoles(secClass,
                                         context.getProfile(),
                                         context);
		String[] secClasses = getUsageBySecurityClasses(secClass,
                                         context.getProfile(),
                                         context);
        // Both usage checks run before anything is deleted. A class still used by a role
        // (ROLEUSESSECCL) or as the parent of another class (SECCLUSED) is therefore left fully
        // intact. The exception lists the users joined with commas.
        if (roles.length > 0) {
			throw new LawsonSecurityException(LawsonSecurityException.ROLEUSESSECCL, 
                                              new String[] {secClass, 
                                                            Util.toString("", 
                                                                          roles, 
                                                                          ",", 
                                                                          "")}); 
		}
        
        if (secClasses.length > 0) {
            throw new LawsonSecurityException(LawsonSecurityException.SECCLUSED,
                                              new String[] {secClass,
                                                            Util.toString("",
                                                                          secClasses,
                                                                          ",",
                                                                          "")});
        }
		// Delete all the rules for the security class
        deleteSecClassRules(context, secClass);

        curId = context.getProfile().getId();
        // Delete any overrides the current combination of profile/class
        String[] key = new String[2];
        // Only profile and class are given, so every user and role override of this class is
        // selected.
        key[0] = curId;
        key[1] = secClass;
        deleteOverrides(key, context);
        
        // Rules and overrides are gone at this point, and each of them has given up its share of
        // its ATTRIBUTE row. Only then is the SCSECCLASS row itself removed.
        DataTable secClassTbl  = ((DataConnection)context.getSecurityConnection()).getTableObject("SCSECCLASS");
        ProfileMgr profMgr = MgrFactory.getProfileMgr(_config);
        
        secClassTbl.deleteRecord(new String[] {curId, secClass},context.getUser());
        		
        modifiedOn       = context.formatDate(new Date());
		ProfileModel currProf = (ProfileModel)context.getProfile();
        profMgr.updateProfile(context,currProf, modifiedOn);
        // Dropped last. The next lookup of this name finds no SCSECCLASS row and returns null.
        getCacheForProfile(curId).clear(secClass);
    } 	


	/**
	 * Deletes a security class together with its rules and overrides, unless
	 * it is still used by roles or by other security classes.
	 */
	public synchronized void deleteSecClassWithDependents(PersistenceContext context, String secClass, Map mapOfChildCls) throws LocalizedException{
		String modifiedOn       = null;
        String curId            = null;

		// Same checks and deletion order as deleteSecClass, but the whole method is synchronized
		// on the manager.
		String[] roles = getUsageByRoles(secClass,
                                         context.getProfile(),
                                         context);
		String[] secClasses = getUsageBySecurityClasses(secClass,
                                         context.getProfile(),
                                         context);
        if (roles.length > 0) {
			throw new LawsonSecurityException(LawsonSecurityException.ROLEUSESSECCL, 
                                              new String[] {secClass, 
                                                            Util.toString("", 
                                                                          roles, 
                                                                          ",", 
                                                                          "")}); 
		}
        
        if (secClasses.length > 0) {
            throw new LawsonSecurityException(LawsonSecurityException.SECCLUSED,
                                              new String[] {secClass,
                                                            Util.toString("",
                                                                          secClasses,
                                                                          ",",
                                                                          "")});
        }
		// Delete all the rules for the security class
        deleteSecClassRules(context, secClass);

        curId = context.getProfile().getId();
        // Delete any overrides the current combination of profile/class
        String[] key = new String[2];
        key[0] = curId;
        key[1] = secClass;
        deleteOverrides(key, context);
        
        DataTable secClassTbl  = ((DataConnection)context.getSecurityConnection()).getTableObject("SCSECCLASS");
        ProfileMgr profMgr = MgrFactory.getProfileMgr(_config);
        
        secClassTbl.deleteRecord(new String[] {curId, secClass},context.getUser());
        		
        modifiedOn       = context.formatDate(new Date());
		ProfileModel currProf = (ProfileModel)context.getProfile();
        profMgr.updateProfile(context,currProf, modifiedOn);
        getCacheForProfile(curId).clear(secClass);

	}
	
	
	/**
	 * This method deletes all the rules for the passed in security class.
	 */
	protected void deleteSecClassRules(PersistenceContext context, String secClassName) throws LocalizedException{
		// Removes every SECCLASSRU row of the class for the current profile. The shared ATTRIBUTE
		// row of a rule is deleted only when that rule was its last user.
		RecordSet recSet = null;
		String    user   = context.getUser();
		String[]  curCLRRec = null;
		String profId       = context.getProfile().getId();

		DataTable secClRule = ((DataConnection)context.getSecurityConnection()).getTableObject("SECCLASSRU");
		recSet = secClRule.getRecordsForKey("CLRSET1",new String[] {profId,secClassName},user);
		if (!recSet.isEmpty()) {
			while (recSet.hasMoreRecords()) {
				curCLRRec = recSet.getNextRecord();
				secClRule.deleteRecord(new String[] {curCLRRec[0],secClassName,curCLRRec[2]},user);
                // Do not delete any still referenced attributes (those shared by overrides)
				deleteRecByAttrRef(curCLRRec[0], curCLRRec[3], false, context);
			}
		}
	}



	public void deleteRoleOverrides(String secClassName, String roleName, PersistenceContext context) throws LocalizedException{
        String profId = context.getProfile().getId();
        // SCVSET2 key order is profile, class, user, role. BLANK_USER selects the role's own
        // overrides rather than those of any user.
        String[] key = new String[4];
        key[0] = profId;
        key[1] = secClassName;
        key[2] = "BLANK_USER";
        key[3] = roleName;
        
        deleteOverrides(key, context);
       
	}
	
	
	public void deleteUserOverrides(String secClassName, String roleName, String userName, PersistenceContext context) throws LocalizedException{
        String profId = context.getProfile().getId();
        // Same SCVSET2 key as deleteRoleOverrides, but with the user's id in the user position, so
        // only that user's overrides under the role are removed.
        String[] key = new String[4];
        key[0] = profId;
        key[1] = secClassName;
        key[2] = userName;
        key[3] = roleName;
        
        deleteOverrides(key, context);
	} 
	

    /**
     * Takes a leading part of the SCVSET2 key (profile, class, user, role, attribute). A shorter
     * key removes more rows, and two entries remove every override of the class. Each removed row
     * gives up its share of its ATTRIBUTE row, including the shared DELETED row.
     */
    private void deleteOverrides(String[] key, PersistenceContext context)
        throws LocalizedException
    {
        String    user   = context.getUser();
        String[]  curRec = null;
        RecordSet recSet = null;

        // Get overrides
        DataConnection dbCon  = (DataConnection)context.getSecurityConnection();
        DataTable      secovr = dbCon.getTableObject("USRSECOVR");
        DataTable      roleAttr = dbCon.getTableObject("ROLEATTR");

        recSet = roleAttr.
					 getRecordsForKey("ROASET2",
									  new String[] { key[0] }, 
									  context.getSystemUser());

        // If any exist, delete them along with any unique attribute records left
        // from them.
        recSet = secovr.getRecordsForKey("SCVSET2", 
                                         key, 
                                         context.getSystemUser());
        if (!recSet.isEmpty()) {
            while (recSet.hasMoreRecords()) {
                curRec = recSet.getNextRecord();
                // USRSECOVR rows are keyed by their first five columns: profile, user, role, class
                // and attribute.
                secovr.deleteRecord(new String[] {curRec[0],
                                                  curRec[1],
                                                  curRec[2],
                                                  curRec[3],
                                                  curRec[4]},
                                    user);
                deleteRecByAttrRef(curRec[0], curRec[5], false,
                                   context);
           }
        }
    }
	
	public String addRule(String attrRef, String secClName,String attrName, String objName,
                          String attrType, String fqName, String valueName, 
                          int valueType,String valueTxt, String valueXmlTxt,String objDepend,
                          String ctntDepend, String gFuncDepend,String oFuncDepend,
                          String predictActions,String expireCrit,String optimizer,
                          String desc, Profile currProf, PersistenceContext context) throws LocalizedException{
		String count     = "1";
		
		String[] ATTRec   = null;
		String[] CLRRec   = null;
		Attribute tmpAttr = null;
		
		SecurityClassModel secClassModel = (SecurityClassModel)getSecurityClass(secClName, currProf, context);
	    DataTable  secClRule = ((DataConnection)context.getSecurityConnection()).getTableObject("SECCLASSRU");
		
		String createdOn = context.formatDate(new Date());

		// A null reference creates a new ATTRIBUTE row with counter "1" under a fresh id. A given
		// reference is shared instead: this rule becomes one more user of it, and the returned
		// counter is kept in count.
		if (attrRef == null) {
			
            //This is a plain rule or attribute so we can set the ref and count.
			attrRef = Rule.newUIDForRef();
			
			//setting values into an array so that it can be processed more easily			
			ATTRec = new String[19];
			ATTRec[0] = currProf.getId(); //	r USECURITY.SECURITYSET2.SECCFOUNDID	
			ATTRec[1] = attrRef; //r	USECURITY.SECURITYSET2.REFERENCE
			ATTRec[2] = valueName;// r	USECURITY.SECURITYSET2.ITEM
			ATTRec[3] = Constants.getValTypeStr(valueType);//	r USECURITY.SECURITYSET2.VALUETYPE
			ATTRec[4] = valueTxt; //r	USECURITY.SECURITYSET2.VALUE
			ATTRec[5] = valueXmlTxt; //r	USECURITY.SECURITYSET2.VALUEXMLTEXT			          
			ATTRec[6] = objDepend;// o	USECURITY.SECURITYSET2.OBJECTDEPENDENT
			ATTRec[7] = ctntDepend;//	o	USECURITY.SECURITYSET2.CONTENTDEPENDENT
			ATTRec[8] = gFuncDepend; //	o	USECURITY.SECURITYSET2.GLOBALFUNCTIONDEPENDENT
			ATTRec[9] = oFuncDepend;//	o	USECURITY.SECURITYSET2.OBJECTFUNCTIONDEPENDENT
			ATTRec[10] = predictActions;//	o	USECURITY.SECURITYSET2.PREDICTIVEACTIONS
			ATTRec[11] = expireCrit;//	o	USECURITY.SECURITYSET2.EXPIREMESSAGE
			ATTRec[12] = optimizer;// 	r	USECURITY.SECURITYSET2.OPTIMIZER	
			ATTRec[13] = count; //USECURITY.SECURITYSET2.COUNTER
			ATTRec[14] = desc; //USECURITY.SECURITYSET2.DESCRIPTION
			
			ATTRec[15] = "";//	r	USECURITY.SECURITYSET2.MODIFIEDBY	
			ATTRec[16] = "";//"" r	    	USECURITY.SECURITYSET2.MODIFIEDON	
			ATTRec[17] = context.getSystemUser();//	r	USECURITY.SECURITYSET2.CREATEDBY	
			ATTRec[18] = createdOn; //r	USECURITY.SECURITYSET2.CREATEDON
			addRecForAttrRef(ATTRec,context);
			
		}else{	
		    //This is either an attr override or a duplicate attribute.		 
			String date = context.formatDate(new Date()); 
            count = modRecForAttrRef(currProf.getId(), attrRef, 
                                     context.getSystemUser(), date, context);
            ATTRec = getRecForAttrRef(currProf.getId(), attrRef, context);
		}
		
		//r	USECURITY.SECCLASSRULESET1.CLASSNAME
		//r	USECURITY.SECCLASSRULESET1.CLASSNAMEID
		CLRRec = new String[11];
		
		// The SECCLASSRU row holds profile, class, attribute, reference, object name, attribute
		// type and fully qualified name. Modified-by/on are left empty, followed by created-by/on.
		CLRRec[0] = currProf.getId();
		CLRRec[1] = secClName;      
		CLRRec[2] = attrName;
		CLRRec[3] = attrRef;  //o	USECURITY.SECCLASSRULESET1.REFERENCE
		
		CLRRec[4] = objName;        
		CLRRec[5] = attrType;          
		CLRRec[6] = fqName;
		CLRRec[7] = "";
		CLRRec[8] = "";
		CLRRec[9] = context.getSystemUser();       
		CLRRec[10] = createdOn;//"" r    	USECURITY.SECCLASSRULESET1.CREATEDON	
		
		secClRule.addRecord(CLRRec,context.getSystemUser());
		// Bumps the class and profile modified date with the same created-on timestamp as the new
		// rows.
		updateSecurityClass(context, getSecurityClass(secClName, currProf, context), createdOn);
		 
		
		// Updating the security class object
			
		tmpAttr   = getAttrObject(CLRRec[0], CLRRec[2], CLRRec[3], CLRRec[4], CLRRec[5], CLRRec[6],ATTRec[2],Constants.getValTypeFromStr(ATTRec[3]),ATTRec[4],ATTRec[5],ATTRec[6],ATTRec[7],ATTRec[8],ATTRec[9],ATTRec[10],ATTRec[11],ATTRec[12],ATTRec[13],ATTRec[14], context);
		
		secClassModel.setProperty(attrName, tmpAttr);
                
        LS_Cache profileCache = getCacheForProfile(currProf.getId());

        if (profileCache.get(secClName) != null)
        {
            profileCache.clear(secClName);
        }
        profileCache.put(secClName, getSecurityClass(secClName, currProf, context));
	// The reference is returned so that later rules and overrides can share it.
	return attrRef;
	}
	
	public String modifyRule (String secClName, String attrName, 
                              String attrRef,String objName,String attrType, String fqName, String valueName,
                              int valueType,String valueTxt, String valueXmlTxt,String objDepend,String ctntDepend,
                              String gFuncDepend,String oFuncDepend,String predictActions,String expireCrit,String optimizer,
                              String desc, Profile currProf, boolean fModifyForAll, PersistenceContext context)
        throws LocalizedException{
		
		String count   = null;
		String[] attRec = null;
		String            systemUserName = context.getSystemUser();
			String            date     =  context.formatDate(new Date());

		DataTable secClRule = ((DataConnection)context.getSecurityConnection()).getTableObject("SECCLASSRU");
		// The rule row is read with a record lock. Null means the class has no local rule for this
		// attribute, and the rule is then added as a new one with its own reference.
		Object[] record = secClRule.getRecordAsObjects("CLRSET1", new String[] {currProf.getId(),secClName, attrName}, LawsonDBConstants.DB_LOCK_RECORD, context.getSystemUser());
		
		if (record == null){
			//If the record doesn't exist - add it
			count = "1";
			attrRef = addRule(null, secClName, attrName, objName, attrType, fqName, valueName, valueType,
					                                       valueTxt, valueXmlTxt, objDepend, ctntDepend, gFuncDepend,oFuncDepend,
				                                           predictActions, expireCrit,optimizer, desc, currProf, context);
		}else{
			// fModifyForAll changes the shared ATTRIBUTE row in place, so every rule and override
			// with the same reference sees the new values. Otherwise this rule alone leaves its
			// reference and either gets a new one or joins attrRef.
			if (fModifyForAll) {
				if (record[3].equals("DELETED")) {
					//This attribute was marked as deleted, so delete that
					//reference and start a clean slate for the current one.
					deleteRecByAttrRef((String) record[0], 
                                       (String) record[3], false, context);
					if (attrRef == null) {
						attrRef = Rule.newUIDForRef();
						count = "1";
						attRec = setAttributeTableFlds(attrRef,count,
                                                       (String) record[0],
                                                       valueName,
                                                       Constants.getValTypeStr(valueType),
                                                       valueTxt, valueXmlTxt, objDepend,
                                                       ctntDepend, gFuncDepend, oFuncDepend,
                                                       predictActions, expireCrit,
                                                       optimizer, desc, "",
                                                       "", systemUserName,
                                                       date);
						addRecForAttrRef(attRec, context);
					}
					else {
						count = modRecForAttrRef((String) record[0],attrRef, systemUserName,date, context);
					}
					// Update the SECCLASSRULESET1
					secClRule.deleteRecord(new String[] {record[0].toString(),secClName,attrName},systemUserName);
					record[3] = attrRef; // reference
					record[7] = systemUserName; // modifiedby
					record[8] = date; // modifiedon
		
					// The key stays the same. The row is deleted and added again to store the new
					// reference along with modified-by and modified-on (columns 7 and 8).
					secClRule.addRecord(record,systemUserName);
				}
				else {
					//Otherwise modify the referenced attribute record in place.
					attrRef = (String) record[3];
					count = modRecForAttrRef((String) record[0], 
                                             (String) record[3], 
                                             valueName, 
                                             Constants.getValTypeStr(valueType),
                                             valueTxt, valueXmlTxt, 
                                             objDepend, 
                                             ctntDepend, 
                                             gFuncDepend, oFuncDepend,
                                             predictActions, expireCrit, optimizer,
                                             desc, systemUserName, date, context);
				}
			}else{
				deleteRecByAttrRef( (String)record[0], (String)record[3], false, context );
				if ( attrRef == null ) {
					attrRef = Rule.newUIDForRef();
					count = "1";
					attRec = setAttributeTableFlds(attrRef,count,(String)record[0], valueName, Constants.getValTypeStr(valueType), valueTxt, valueXmlTxt,
											objDepend, ctntDepend, gFuncDepend, oFuncDepend, predictActions, expireCrit,
											optimizer, desc, "", "", systemUserName, date );
					addRecForAttrRef(attRec,context);
				} else {
					count = modRecForAttrRef((String)record[0], attrRef, systemUserName,date, context);
				}
					 // Update the SECCLASSRULESET1
				secClRule.deleteRecord(new String[] {record[0].toString(),secClName,attrName},systemUserName);
				
				record[3] = attrRef;//reference
				record[7] = systemUserName;//modifiedby
				record[8] = date; //modifiedon				
		
				secClRule.addRecord(record,systemUserName);
			}
		}
        
        // The class row and the profile get the same date as the attribute row.
        updateSecurityClass(context, getSecurityClass(secClName, currProf, context), date);
	
		// Updating the security class object...
		SecurityClassModel secClassModel = (SecurityClassModel)getSecurityClass(secClName, currProf, context);
		Attribute tmpAttr = getAttrObject( currProf.getId() ,    //secProfId
				                            attrName,  //AttName
        				                    attrRef,  //attrref
                                            objName,  //objName
                                            attrType, //attrType
                                            fqName,   //fqName
                                            valueName,  //valueName
                                            valueType, //valueType
                                            valueTxt,  //valueTxt
				                            valueXmlTxt,   //valueXmlText
                    				        objDepend, //objDepend
			                                ctntDepend,  //ctntDepend
				                            gFuncDepend,  //gFuncDepend
        				                    oFuncDepend,     //oFuncDepend
        				                    predictActions,  //predictActions
				                            expireCrit,//expireCrit
        				                    optimizer,//optimizer
        				                    count,    //count
				                            desc, context);
		secClassModel.setProperty(attrName, tmpAttr);
                
        LS_Cache profileCache = getCacheForProfile(currProf.getId());

        if (profileCache.get(secClName) != null)
        {
            profileCache.clear(secClName);
        }
        // The cache is refilled from the database after all writes.
        profileCache.put(secClName, getSecurityClass(secClName, currProf, context));

		return attrRef;
	}
	
	
	/**
	 * Deletes the rule of the given attribute from the security class. When this is not a reset and the
	 * parent security class defines the attribute, the rule is kept but marked as deleted.
	 */
	public void deleteRule(String attrName,String secClassName, boolean fReset, PersistenceContext context) throws LocalizedException{
		RecordSet CLRRecSet = null;
		String    user      = context.getSystemUser();
		String[]  curCLRRec = null;
		String profId       = context.getProfile().getId();
        String modifiedOn = null;

		DataConnection dbCon = (DataConnection)context.getSecurityConnection();
		DataTable secClRule = dbCon.getTableObject("SECCLASSRU");
		
		CLRRecSet = secClRule.getRecordsForKey("CLRSET1",new String[] {profId, secClassName, attrName},user);
		if (!CLRRecSet.isEmpty()) {
            // Looked up once before the loop. Null means the class has no parent or the parent has
            // no rule for this attribute.
            String[] record = checkRuleinParentSecClass(attrName, secClassName, context);

			while (CLRRecSet.hasMoreRecords()) {
				curCLRRec = CLRRecSet.getNextRecord();
				// When the parent class defines the attribute and this is not a reset, deleting
				// the local rule alone would let the parent's rule show through again. The row is
				// therefore kept with reference DELETED, which hides the inherited rule, and the
				// shared DELETED attribute row gains a user.
				if ( ( !fReset && record != null ) ) {
                    deleteRecByAttrRef( curCLRRec[0], curCLRRec[3], false, context );
					// The row key (profile, class, attribute) stays the same, but the row is
					// removed and inserted again rather than updated. Modified-by and modified-on
					// are cleared, and created-by and created-on are set to now.
					secClRule.deleteRecord(new String[] {curCLRRec[0],secClassName,curCLRRec[2]},user);
					curCLRRec[3] = "DELETED";
					curCLRRec[4] = curCLRRec[4];
					curCLRRec[5] = curCLRRec[5];
					curCLRRec[6] = curCLRRec[6];
					curCLRRec[7] = "";
					curCLRRec[8] = "";
					curCLRRec[9] = user;
					curCLRRec[10] = modifiedOn = context.formatDate(new Date());
					secClRule.addRecord(curCLRRec,user);
                    updateRuleMarkedAsDeleted(curCLRRec[0], modifiedOn,
                                              user, context);

				}
				// Remove any child override records and undefined rules
				else if ( ( !fReset && record == null ) 
                          ||
                          fReset
                          )
                {
					secClRule.deleteRecord(new String[] {curCLRRec[0],secClassName,curCLRRec[2]},user);
					deleteRecByAttrRef( curCLRRec[0], curCLRRec[3], false, context );
					// This runs after the rule row above has been deleted. A child class holding a
					// DELETED marker for this attribute is passed to deleteRule. Its parent's rule
					// is now gone, so checkRuleinParentSecClass returns null there and the child's
					// marker is removed outright. The removal cascades further down the class
					// tree.
					deleteDanglingReferences(secClassName, curCLRRec[2], 
                                             context.getProfile(), user, context);
				}
				// Remove any "undefined" override records of this rule
				DataTable secOvr = dbCon.getTableObject("USRSECOVR");
				// Overrides of this attribute that carry the DELETED reference are looked up by
				// profile, reference and attribute name. The one found is removed only when it
				// belongs to this security class.
				RecordSet scvRecSet = secOvr.getRecordsForKey("SCVSET3", new String[] {profId, "DELETED", attrName},user);
				if ((scvRecSet != null) && 
						(scvRecSet.hasMoreRecords()))
				{
					String[] curRec = scvRecSet.getNextRecord();
					if (curRec[3].equals(secClassName))
					{
						String[] keys = new String[] {profId, curRec[1], curRec[2], secClassName, attrName};
						deleteOverriddenRules(keys, context);
					}
				}
			}
		} else {
			//The rule only exists in the parent class - add it marked as deleted
            
			String[] record = checkRuleinParentSecClass(attrName, secClassName, context);
			if (record != null) {
            
			// With no local row, the parent's rule row is copied into this class with reference
			// DELETED, so the inherited rule is hidden at this level.
			record[1] = secClassName;//secclassname
			record[3] = "DELETED";//reference
			record[4] = record[4];//objname
			record[5] = record[5];//attrType
			record[6] = record[6];//fqName
			record[7] = "";//ModfiedBy
			record[8] = "";//ModfiedOn
			record[9] = user;//CreatedBy
			record[10] = modifiedOn = context.formatDate(new Date());//CreatedOn

			secClRule.addRecord(record,user);
            updateRuleMarkedAsDeleted(record[0], modifiedOn, user,
                                      context);
			}
		}

        // modifiedOn is still null when no rule was marked as deleted, and updateSecurityClass
        // then stamps the current date.
        updateSecurityClass(context, getSecurityClass(secClassName, context.getProfile(), context), modifiedOn);

        LS_Cache profileCache = getCacheForProfile(profId);

        if (profileCache.get(secClassName) != null)
        {
            profileCache.clear(secClassName);
        }
        profileCache.put(secClassName, getSecurityClass(secClassName, context.getProfile(), context));
	}
	/**
	 * Method returns attribute values based on the attribute reference value. 
	 */
	private String[] getRecForAttrRef(String key, String attrRef, PersistenceContext context) throws LocalizedException{
		DataConnection dbCon = (DataConnection)context.getSecurityConnection();
		DataTable attrFl     = dbCon.getTableObject("ATTRIBUTE");
		String[] keys         = new String[] {key, attrRef};
		String   user        = context.getSystemUser();
		RecordSet ATTRecSet  = attrFl.getRecordsForKey("ATTSET1",keys,user);

		// A null record set and an empty one both end in NO_RECORD_FOR_KEY, so callers always get
		// a row or an exception.
		if (ATTRecSet == null) {
            throw new LawsecMgrException("LawsonDatabase", "NO_RECORD_FOR_KEY",
                                          new String[] {(key + "," + attrRef),
                                                        "ATTRIBUTE"});
        }

		String   forObjKey  = null;
		String   forKey     = null;
		String[] curATTRec  = null;
		if (ATTRecSet.hasMoreRecords()) {
            curATTRec       = ATTRecSet.getNextRecord();
        }
		if (curATTRec == null) {
            throw new LawsecMgrException("LawsonDatabase", "NO_RECORD_FOR_KEY", new String[] { (key + "," + attrRef), "ATTRIBUTE"});
        }
		
		// Reverses the storage done by addRecForAttrRef: the LONG_TEXT marker fetches the value
		// from the long text table, anything else is decoded. Columns 4 and 5 of the returned row
		// hold the plain values.
		if (curATTRec[4].equalsIgnoreCase("LONG_TEXT")) {
			forObjKey     = "ATTRIBUTETEXT";
		    forKey        = key + curATTRec[1];
			curATTRec[4] = LawsonLSFSpecificFactory.getDBThinUtils().getLongText(dbCon, forObjKey, forKey, false, true, true, context.getSecurityRepositoryName(), context.getSystemUser()); 
			// A LONG_TEXT marker without its long text row is reported as an error rather than
			// being returned as the value.
			if (curATTRec[4] == null){
				throw new LawsecMgrException("LawsonDatabase", "NO_RECORD_FOR_KEY", new String[] {(forObjKey + "," +forKey), "LONGATTR"});
			}
		}else{
			curATTRec[4] = LawsonLSFSpecificFactory.getDBThinUtils().decodeStr(curATTRec[4], true,true);			
		}
		
		if (curATTRec[5].equalsIgnoreCase("LONG_TEXT")) {
			forObjKey     = "ATTRIBUTEXMLTEXT";
		    forKey        = key + curATTRec[1];
			curATTRec[5] = LawsonLSFSpecificFactory.getDBThinUtils().getLongText(dbCon, forObjKey, forKey, false, true, true, context.getSecurityRepositoryName(), context.getSystemUser()); 
			if (curATTRec[5] == null){
				throw new LawsecMgrException("LawsonDatabase", "NO_RECORD_FOR_KEY", new String[] {(forObjKey + "," +forKey), "LONGATTR"});
			}
		}else{
			curATTRec[5] = LawsonLSFSpecificFactory.getDBThinUtils().decodeStr(curATTRec[5], true,true); 	
		}		
		
		return curATTRec;
	}
	
	
	/**
	 * Inserts a new ATTRIBUTE row. ATTRec[4] and ATTRec[5] are overwritten in the caller's array
	 * with their stored form: the LONG_TEXT marker when the value goes to a long text table,
	 * otherwise the encoded string.
	 */
	private void addRecForAttrRef(String[] ATTRec, PersistenceContext context) throws LocalizedException{
		DataConnection dbCon = (DataConnection)context.getSecurityConnection();
		DataTable attrFl     = dbCon.getTableObject("ATTRIBUTE");

        // A profile has at most one shared row under the reference DELETED. If it already exists,
        // the request only adds a user to it instead of inserting a second row under the same key.
        if (ATTRec[1].equals("DELETED"))
        {
            String[] keys         = new String[] {ATTRec[0], ATTRec[1]};
            RecordSet ATTRecSet  = attrFl.getRecordsForKey("ATTSET1", keys,
                                                           context.getUser());

            if ((ATTRecSet != null) && (!ATTRecSet.isEmpty()))
            {
                modRecForAttrRef(ATTRec[0], ATTRec[1],
                                 context.getUser(), context.formatDate(new Date()),
                                 context);
                return;
            }
        }
		
		// Long values are kept in ATTRIBUTETEXT, keyed by profile id and reference joined without
		// a separator; profile "P1" and reference "R7" give "P1R7". The column itself then only
		// holds LONG_TEXT, which getRecForAttrRef uses to read the value back.
		if (LawsonLSFSpecificFactory.getDBThinUtils().needsBreaking(ATTRec[4], true)){
			LawsonLSFSpecificFactory.getDBThinUtils().addLongText(dbCon, "ATTRIBUTETEXT", ATTRec[0]+ATTRec[1], ATTRec[4], true,true,context.getProfile().getSecProdName(), context.getSystemUser());
			ATTRec[4] = "LONG_TEXT";
		}else{
			ATTRec[4] = LawsonLSFSpecificFactory.getDBThinUtils().encodeStr(ATTRec[4],true);
		}
		
		if (LawsonLSFSpecificFactory.getDBThinUtils().needsBreaking(ATTRec[5], true)){
			LawsonLSFSpecificFactory.getDBThinUtils().addLongText(dbCon, "ATTRIBUTEXMLTEXT", ATTRec[0]+ATTRec[1], ATTRec[5], true,true,context.getProfile().getSecProdName(), context.getSystemUser());
			ATTRec[5] = "LONG_TEXT";
		}else{
			ATTRec[5] = LawsonLSFSpecificFactory.getDBThinUtils().encodeStr(ATTRec[5],true);
		}
		
		attrFl.addRecord(ATTRec,context.getSystemUser());
	}
	
	
	/**
	 * ATTRIBUTE rows are shared between rules and overrides through their reference, and column 13
	 * counts how many rows use them. A counter of "1" (or fUncondDel) removes the row together
	 * with any long text rows stored under profile id plus reference. Any other counter is
	 * decremented instead, so "3" becomes "2" and the row stays for the remaining users. A missing
	 * row is ignored. A non-numeric counter makes Integer.parseInt throw NumberFormatException.
	 */
	private void deleteRecByAttrRef(String key, String attrRef, boolean fUncondDel, PersistenceContext context) throws LocalizedException{
		
		DataConnection dbCon = (DataConnection)context.getSecurityConnection();
		DataTable attrFl     = dbCon.getTableObject("ATTRIBUTE");
		String[] keys        = new String[] {key, attrRef};
		String user         = context.getSystemUser();
		RecordSet             ATTRecSet = attrFl.getRecordsForKey("ATTSET1",keys,user);

        if (ATTRecSet == null) {
            return;
        }

		String[] curATTRec = null; 
		
		if (!ATTRecSet.isEmpty())
            curATTRec = ATTRecSet.getNextRecord();


        if (curATTRec != null) {
            if (fUncondDel || curATTRec[13].equals("1")) {
                attrFl.deleteRecord(keys,user);
                if (curATTRec[4].equalsIgnoreCase("LONG_TEXT")) {
                    LawsonLSFSpecificFactory.getDBThinUtils().deleteLongText(dbCon,"ATTRIBUTETEXT",curATTRec[0]+curATTRec[1], context.getSecurityRepositoryName(), user);
                }			
				
                if (curATTRec[5].equalsIgnoreCase("LONG_TEXT")) {
                    LawsonLSFSpecificFactory.getDBThinUtils().deleteLongText(dbCon,"ATTRIBUTEXMLTEXT",curATTRec[0]+curATTRec[1], context.getSecurityRepositoryName(), user);
                }
            }
            // Still referenced elsewhere: just decrement the counter
            else {
                int count = Integer.parseInt(curATTRec[13]);
                count--;
                curATTRec[13] = Integer.toString(count);
                attrFl.updateRecord(curATTRec, user);
            }
        }
	}
	
	
	
	
	/**
	 * Rewrites the values of a shared ATTRIBUTE row in place, so every rule and override holding
	 * this reference sees the new values at once. The counter (13) and the created columns (17,
	 * 18) are kept, and the unchanged counter is returned.
	 */
	private String modRecForAttrRef(String key, String attrRef,String valueName,String valueType,String valueTxt, String valueXmlTxt,
                                    String objDepend,String ctntDepend, String gFuncDepend,String oFuncDepend,String predictActions,
                                    String expireCrit,String optimizer,String desc, String modifiedBy, String modifiedOn, PersistenceContext context)throws LocalizedException{
		DataConnection dbCon = (DataConnection)context.getSecurityConnection();

		// Long text rows are removed before the new values are stored. A value that shrinks below
		// the long text limit therefore leaves no stale ATTRIBUTETEXT or ATTRIBUTEXMLTEXT row
		// behind.
		LawsonLSFSpecificFactory.getDBThinUtils().deleteLongText(dbCon,"ATTRIBUTETEXT",key+attrRef, context.getSecurityRepositoryName(), context.getSystemUser());
		LawsonLSFSpecificFactory.getDBThinUtils().deleteLongText(dbCon,"ATTRIBUTEXMLTEXT",key+attrRef, context.getSecurityRepositoryName(), context.getSystemUser());
		
		
		if (LawsonLSFSpecificFactory.getDBThinUtils().needsBreaking(valueTxt,true)){
			LawsonLSFSpecificFactory.getDBThinUtils().addLongText(dbCon, "ATTRIBUTETEXT", key+attrRef, valueTxt, true,true,context.getSecurityRepositoryName(), context.getSystemUser());
			valueTxt = "LONG_TEXT";
		}else{	
			valueTxt = LawsonLSFSpecificFactory.getDBThinUtils().encodeStr(valueTxt,true);
		}

		if (LawsonLSFSpecificFactory.getDBThinUtils().needsBreaking(valueXmlTxt,true)){
			LawsonLSFSpecificFactory.getDBThinUtils().addLongText(dbCon, "ATTRIBUTEXMLTEXT", key+attrRef, valueXmlTxt, true,true,context.getSecurityRepositoryName(), context.getSystemUser());
			valueXmlTxt = "LONG_TEXT";	
		}else {
			valueXmlTxt = LawsonLSFSpecificFactory.getDBThinUtils().encodeStr(valueXmlTxt,true);
		}
			
		DataTable attrFl   = dbCon.getTableObject("ATTRIBUTE");
		String[] keys      = new String[] {key, attrRef};
		String   user      = context.getSystemUser();
		RecordSet ATTRecSet = attrFl.getRecordsForKey("ATTSET1",keys,user);
		
		if (ATTRecSet == null || ATTRecSet.isEmpty()){
			throw new LawsecMgrException("LawsonDatabase", "NO_RECORD_FOR_KEY", new String[] {(keys[0]+","+keys[1]), "ATTRIBUTE"});
		}

		String[] ATTRec = ATTRecSet.getNextRecord();

        // Copy of the old values
        String[] beforeRec = new String[ATTRec.length];
        for (int i = 0; i < ATTRec.length; i++)
        {
            beforeRec[i] = ATTRec[i];
        }

		ATTRec[2] = valueName;
		ATTRec[3] = valueType;
		ATTRec[4] = valueTxt;
		ATTRec[5] = valueXmlTxt;
		ATTRec[6] = objDepend;
		ATTRec[7] = ctntDepend;
		ATTRec[8] = gFuncDepend;
		ATTRec[9] = oFuncDepend;
		ATTRec[10] = predictActions;
		ATTRec[11] = expireCrit;
		ATTRec[12] = optimizer;
		//dont modify for counter fld
		//dont modify for created
		ATTRec[14] = desc;
		ATTRec[15] = modifiedBy;
		ATTRec[16] = modifiedOn;
		
		attrFl.updateRecord(ATTRec,context.getSystemUser());

		return ATTRec[13];
	}
	
	
	/**
	 * Adds one more user to an existing ATTRIBUTE row without touching its values: a counter of
	 * "2" becomes "3" and "3" is returned. Only the counter and the modified-by and modified-on
	 * columns change. A reference without a row throws NO_RECORD_FOR_KEY.
	 */
	private String modRecForAttrRef(String key, String attrRef, String modifiedBy, String modifiedOn, PersistenceContext context)throws LocalizedException{

		DataTable attrFl   = ((DataConnection)context.getSecurityConnection()).getTableObject("ATTRIBUTE");
		String[] keys      = new String[] {key, attrRef};
		String   user      = context.getSystemUser();
		RecordSet ATTRecSet = attrFl.getRecordsForKey("ATTSET1",keys,user);
		
		if (ATTRecSet == null || ATTRecSet.isEmpty()){
			throw new LawsecMgrException("LawsonDatabase", "NO_RECORD_FOR_KEY", new String[] {(keys[0]+","+keys[1]), "ATTRIBUTE"});
		}

		String[] ATTRec = ATTRecSet.getNextRecord();
        // Copy of the old values
        String[] beforeRec = new String[ATTRec.length];
        for (int i = 0; i < ATTRec.length; i++)
        {
            beforeRec[i] = ATTRec[i];
        }

		String count = ATTRec[13];
		int countInt = Integer.parseInt(count);
		countInt++;
		count = Integer.toString(countInt);
		
		ATTRec[13] = count;
		ATTRec[15] = modifiedBy;
		ATTRec[16] = modifiedOn;
		
		attrFl.updateRecord(ATTRec,context.getSystemUser());
		
		return count;
	}
	
	
	/**
	 * Resets the rule of the attribute by deleting it from the security class.
	 **/
	public void resetRule(String attrName, String secClassName, PersistenceContext context) throws LocalizedException{
        // fReset true removes the rule even when the parent defines the attribute, so the parent's
        // rule applies again instead of a DELETED marker hiding it.
        deleteRule(attrName, secClassName, true, context);
    }


    /**
     * Resets the overrides for the current "shell" class. This in effect
     * copies the original rule, losing any overrides done at the current
     * level. In some ways, this action is similar to "revert to parent" but
     * is different in that it only targets the current shell.
     * 
     * @param shellClass      The current "shell" class which is being reset.
     * @param attrName        The name of the attribute whose rule is being reset.
     * @param roleName        The name of the role whose level is currently being accessed.
     * @param parentRoleName  The name of the parent role of the current role, or null if one doesn't exist.
     * @param user            The user whose override is being reset, or null if this resetting a role override.
     * @param currProf        The profile being affected by this action.
     */
    public void resetOverrides(SecurityClass shellClass, String attrName,
                               String roleName, String parentRoleName,
                               String user, Profile currProf,
                               boolean fRoleOvr, PersistenceContext context)
        throws LocalizedException
    {
        // fReset true skips the revert-to-parent chain and just deletes the override at this
        // level.
        deleteOverrides(shellClass, attrName, roleName, parentRoleName, user,
                        currProf, fRoleOvr, true, context);
    }
    
    
    /**
     * Tries to find a record for the combination of profile ID, security
     * class name and attribute name passed in.  Returns null if none could
     * be found.
     */
    private String[] getSecClassRuleRec(String profileId,
                                        String secClassName,
                                        String attrName,
                                        PersistenceContext context)
        throws LocalizedException
    {
		RecordSet recSet = null;
		DataConnection dbCon = (DataConnection)context.getSecurityConnection();
		
        DataTable secClRule = dbCon.getTableObject("SECCLASSRU");
		recSet = secClRule.getRecordsForKey("CLRSET1",
                                            new String[] {profileId, secClassName,
                                                          attrName},
                                            context.getSystemUser());
        // Returns the first matching row, or null; never an empty array.
        if (recSet.isEmpty()) {
            return null;
        }
        return recSet.getNextRecord();
    }
    

    /**
     * Deletes the override for the attribute given and the role name given.
     * This will also then revert to the parent value for that attribute if
     * one exists. The following is the general sequence of checks used for
     * reverting to parent:
     * 
     * If the current security class has a rule that the attribute in
     * question can be reverted to, revert to it. If not and the current
     * security class has a parent security class which also has a rule for
     * the attribute in question, revert to that rule. If not and the
     * current role has a parent role, revert the rule to the parent role.
     * If none of these rules exist, just delete the override.
     * 
     * @param shellClass      The security class which contains the rule for which the override will be reverted.
     * @param attrName        The name of the rule for which the override will be reverted.
     * @param roleName        The name of the role whose override is to be deleted for the rule/attribute given in the shell class.
     * @param parentRoleName  The name of the parent role of the current role.
     * @param user            The user whose override is being deleted (if any, else null).
     * @param currProf        The profile being affected by this action.
     * @param fRoleAttr       Whether this is a role override or not.
     * @param fReset          Whether the reset flag was applied to this call.
     * @param context         The persistence context.
     * 
     * @precondition          shellClass, attrName, roleName and currProf cannot be null.
     */
    public synchronized void deleteOverrides(SecurityClass shellClass, String attrName,
                                String roleName, String parentRoleName, 
                                String user, Profile currProf,
                                boolean fRoleAttr, boolean fReset, PersistenceContext context)
        throws LocalizedException
    {
        String[] overrideRecs = null;
        
        if (shellClass == null || shellClass.equals("")) {
            throw new LawsecMgrException("util", "NO_SECCLASS",
                                         new String[] {"(roleAttrName=" +
                                                       ((shellClass == null) ?
                                                        "null" :
                                                        shellClass.getName()) +
                                                       ")"}); 

        }
                                 
        if (attrName == null || attrName.equals("")) {
             throw new LawsecMgrException("util", "NO_ATTR_NAME", 
                                          new String[] {"(attrName=" + 
                                                        ((attrName == null) ?
                                                         "null" :
                                                         attrName) +
                                                        ")"});
        }

        String profId = currProf.getId();
        SecurityClass secClass = getSecurityClass(shellClass.getName(),
                                                  currProf, context);
        ProfileRoleMgr profRoleMgr =
            MgrFactory.getProfileRoleMgr(LawsonSecurity.getConfig());
        DataConnection dbCon = (DataConnection)context.getSecurityConnection();
        // The key follows the SCVSET1 order: profile, user (BLANK_USER for role overrides), role,
        // class, attribute.
        String[] key = new String[5];
        key[0] = profId;
        key[1] = (fRoleAttr) ? "BLANK_USER" : user;
        key[2] = roleName;
        key[3] = shellClass.getName();
        key[4] = attrName;
        
        DataTable secRuleOvrTable = dbCon.getTableObject("USRSECOVR");
        String[] secClRuRec;
        overrideRecs = secRuleOvrTable.getRecord("SCVSET1", key,
                                                 LawsonDBConstants.NONE,
                                                 context.getSystemUser());

       // Look up the rule of the current security class, if any
        secClRuRec = getSecClassRuleRec(profId, shellClass.getName(),
                                        attrName, context);

        // If this was not a reset, try applying "revert to parent". Otherwise
        // just skip this and delete the override (since a reset value cannot
        // be applicable to the shell class).
        if (!fReset) {
            // Time to go down the chain of checks... First check to see if
            // there is a rule for this attribute already defined at the current
            // level:
            if (secClRuRec != null) {
                // If the rule exists at this level, revert to it by deleting the
                // override. Check first to make sure it exists.
                if (overrideRecs != null) {
                    // An override exists at this level, and removing it lets the class's own rule
                    // apply again.
                    deleteOverriddenRules(key, context);
                }
                else {
                    // The record doesn't exist... "delete" by applying
                    // value "in inheritance"
                    int valueType=8;
                    // With no override row, an override with value type 8 is added. addOverrides
                    // stores it with the DELETED reference, so this level takes the value through
                    // inheritance. Columns 5 and 6 of the rule row supply the attribute type and
                    // the fully qualified name.
                    addOverrides(null, shellClass.getName(), attrName, "", secClRuRec[5], secClRuRec[6], "", valueType, "", "", "", "", "", "", "", "", "", "", roleName, user, currProf, fRoleAttr,context);							
                }
            }
            // Otherwise, check the security class parent, if any:
            else if (secClass.getParentSecClass() != null) {
                secClRuRec = getSecClassRuleRec(profId,
                                                secClass.getParentName(),
                                                attrName, context);
                // If it exists, delete (or add deleted) like above
                if (secClRuRec != null) {
                    // Same check here for existance of override
                    if (overrideRecs != null) {
                        deleteOverriddenRules(key, context);
                    }
                    else {
                        // The record doesn't exist... "delete" by applying
                        // value "in inheritance"
                        int valueType=8;
                        // Same marker as above, but with an empty attribute type and name, since
                        // the rule lives in the parent class.
                        addOverrides(null, shellClass.getName(), attrName, "", "", "", "", valueType, "", "", "", "", "", "", "", "", "", "", roleName, user, currProf, fRoleAttr,context);							

                    }
                }
            }
            // Otherwise check the role parent, if any:
            else if (parentRoleName != null) {
                // If the parent role does not have the security class in its
                // profile role object, the attribute cannot be inherited from
                // there, so just delete the original override.
                boolean found = false;
                ProfileRole profRole = profRoleMgr.getProfileRole(parentRoleName,
                                                                  currProf, context);
                List secClassList = profRole.getSecClassNames();
                int len = secClassList.size();
                for (int i = 0; i < len; i++) {
                    if (secClassList.get(i).equals(shellClass.getName())) {
                        found = true;
                        break;
                    }
                }
                // If found, then we can continue!
                if (found) {
                    String[] parentKey = new String[5];
                    parentKey[0] = profId;
                    parentKey[1] = (fRoleAttr) ? "BLANK_USER" : user;
                    parentKey[2] = parentRoleName;
                    parentKey[3] = shellClass.getName();
                    parentKey[4] = attrName;
                    // Checks whether the parent role overrides the attribute. If it does not, the
                    // current override is simply removed. If it does, a DELETED marker is added at
                    // this role instead.
                    overrideRecs = secRuleOvrTable.getRecord("SCVSET1",
                                                             parentKey,
                                                             0,
                                                             context.getSystemUser());
                    if (overrideRecs == null) {
                        deleteOverriddenRules(key, context);
                    }
                    else {
                        // "delete" by applying value "in inheritance"
                        int valueType=8;
                        addOverrides(null, shellClass.getName(), attrName, "", "", "", "", valueType, "", "", "", "", "", "", "", "", "", "", roleName, user, currProf, fRoleAttr,context);							

                    }
                }
                // Otherwise, delete by "resetting" the current override
                else if (overrideRecs != null) {
                    // The same array is reordered into the SCVSET2 order (profile, class, user,
                    // role, attribute) that the private deleteOverrides expects, as
                    // deleteRoleOverrides builds it.
                    key[0] = profId;
                    key[2] = (fRoleAttr) ? "BLANK_USER" : user;
                    key[3] = roleName;
                    key[1] = shellClass.getName();
                    key[4] = attrName;
                    deleteOverrides(key, context);
                }
            }
            // Otherwise just delete the original override
            else if (overrideRecs != null) {
                key[0] = profId;
                key[2] = (fRoleAttr) ? "BLANK_USER" : user;
                key[3] = roleName;
                key[1] = shellClass.getName();
                key[4] = attrName;
                deleteOverrides(key, context);
            }
        }
        // If this was a reset, then just delete the override
        if (fReset) {
            key[0] = profId;
            key[2] = (fRoleAttr) ? "BLANK_USER" : user;
            key[3] = roleName;
            key[1] = shellClass.getName();
            key[4] = attrName;
            deleteOverrides(key, context);
        }
        // Finally, update the modified date
        if (fRoleAttr) {
            // Role overrides update the role's modified date for this class, while user overrides
            // update the USERMODIFIED entry of the configuration.
            profRoleMgr.modifyProfileRole(context, profId, roleName, shellClass.getName(),
                               context.formatDate(new Date()));
        }
        else {
            _config.modGUSCFG(context, "default", "USERMODIFIED",
                    context.formatDate(new Date()), "Last updated on ",
                    context.getSystemUser());
        }
    }
    
	
	/**
	 *This method adds a new attribute override or a duplicate attribute into the user security overrides table 
     */

    public synchronized String addOverrides(String attrRef, String secClName,String attrName, 
                            String objName, String attrType, String fqName, String valueName,
                            int valueType,String valueTxt, String valueXmlTxt,String objDepend,
                            String ctntDepend, String gFuncDepend,String oFuncDepend,String predictActions,String expireCrit,
                            String optimizer,String desc, String roleName, String user, Profile currProf, boolean fRoleAttr, PersistenceContext context)
        throws LocalizedException
    {
		String count   = "1";
		
		String[] ATTRec = null;
		String[] SCVRec = null;

		String            modifiedBy = "";
		String            modifiedOn = "";
		String            createdBy      = context.getSystemUser();
            String            createdOn     = context.formatDate(new Date());

        if (secClName == null || secClName.equals("")) {
            throw new LawsecMgrException("util", "NO_ATTR_NAME", 
                                         new String[] {"(roleAttrName=" + 
                                                       ((secClName == null) ?
                                                        "null" :
                                                        secClName) +
                                                       ")"});
        }
        
		if (attrName == null || attrName.equals("")) {
            throw new LawsecMgrException("util", "NO_ATTR_NAME", 
                                         new String[] {"(attrName=" + 
                                                       ((attrName == null) ?
                                                        "null" :
                                                        attrName) +
                                                       ")"});
        }
		DataTable secovr = ((DataConnection)context.getSecurityConnection()).getTableObject("USRSECOVR");
		
		String id =null;
		// Role overrides are stored under BLANK_USER, user overrides under the user's id.
		if (fRoleAttr) {
			 id = "BLANK_USER";
		} else {
			 id = user;
        }
		String profId =currProf.getId();
		ATTRec = new String[19];
		//adding entries into the attribute table.	
		if (attrRef == null) {		
			attrRef = Rule.newUIDForRef();	
			//set into attribute table
			ATTRec[0] = profId; //	r USECURITY.SECURITYSET2.SECCFOUNDID	
			// Value type 8 writes no value of its own. The ATTRIBUTE row goes under the shared
			// reference DELETED, and addRecForAttrRef only bumps its counter when that row exists.
			// The override row's reference is also set to DELETED below.
			if (valueType == Constants.TYPE_DELETED){
				ATTRec[1] = "DELETED"; //r	USECURITY.SECURITYSET2.REFERENCE
				ATTRec[4] = "'DELETED'";//r	USECURITY.SECURITYSET2.VALUE
				ATTRec[5] = "<DELETED/>";//r	USECURITY.SECURITYSET2.VALUEXMLTEXT	
			}else{
				ATTRec[1] = attrRef; //r	USECURITY.SECURITYSET2.REFERENCE
				ATTRec[4] = valueTxt; //r	USECURITY.SECURITYSET2.VALUE
				ATTRec[5] = valueXmlTxt; //r	USECURITY.SECURITYSET2.VALUEXMLTEXT				
			}	
			ATTRec[2] = valueName;// r	USECURITY.SECURITYSET2.ITEM
			ATTRec[3] = Constants.getValTypeStr(valueType);//	r USECURITY.SECURITYSET2.VALUETYPE
						          
			ATTRec[6] = objDepend;// o	USECURITY.SECURITYSET2.OBJECTDEPENDENT
			ATTRec[7] = ctntDepend;//	o	USECURITY.SECURITYSET2.CONTENTDEPENDENT
			ATTRec[8] = gFuncDepend; //	o	USECURITY.SECURITYSET2.GLOBALFUNCTIONDEPENDENT
			ATTRec[9] = oFuncDepend;//	o	USECURITY.SECURITYSET2.OBJECTFUNCTIONDEPENDENT
			ATTRec[10] = predictActions;//	o	USECURITY.SECURITYSET2.PREDICTIVEACTIONS
			ATTRec[11] = expireCrit;//	o	USECURITY.SECURITYSET2.EXPIREMESSAGE
			ATTRec[12] = optimizer;// 	r	USECURITY.SECURITYSET2.OPTIMIZER	
			ATTRec[13] = count; //USECURITY.SECURITYSET2.COUNTER
			ATTRec[14] = desc; //USECURITY.SECURITYSET2.DESCRIPTION
			
			ATTRec[15] = modifiedBy;//	r	USECURITY.SECURITYSET2.MODIFIEDBY	
			ATTRec[16] = modifiedOn;//"" r    	USECURITY.SECURITYSET2.MODIFIEDON	
			ATTRec[17] = createdBy;//	r	USECURITY.SECURITYSET2.CREATEDBY	
			ATTRec[18] = createdOn; //r	USECURITY.SECURITYSET2.CREATEDON
			
			addRecForAttrRef(ATTRec, context);
			
		}else{
			// A given reference is shared: its counter goes up by one and its values stay as they
			// are.
			modRecForAttrRef( profId, attrRef, modifiedBy,modifiedOn, context);
		}		
		//adding entries into the role overrides table.
		SCVRec = new String[13];
		SCVRec[0] = profId;
		SCVRec[1] = id;
		SCVRec[2] = roleName;
		SCVRec[3] = secClName; 	
		SCVRec[4] = attrName; 	
		SCVRec[5] = attrRef;// o	USECURITY.SCVSET1.REFERENCE		
		SCVRec[6] = objName;
		SCVRec[7] = attrType;
		SCVRec[8] = fqName;

		SCVRec[9] = modifiedBy;
		SCVRec[10] = modifiedOn;
		SCVRec[11] = createdBy;       
		SCVRec[12] = createdOn;//"" r    	USECURITY.SECCLASSRULESET1.CREATEDON	

		if (valueType == Constants.TYPE_DELETED){
			SCVRec[5] = "DELETED"; //reference
			SCVRec[6] = "";//objname
		}

		// USRSECOVR columns are profile, user id, role, class, attribute, reference, object name,
		// attribute type and fully qualified name, followed by modified-by/on and created-by/on.
		secovr.addRecord(SCVRec, context.getSystemUser());
		
		
		//Updating the profile object
		ProfileRoleMgr profRoleMgr= MgrFactory.getProfileRoleMgr(LawsonSecurity.getConfig());
		// The same created-on timestamp marks either the role or the user configuration as
		// modified.
		if (fRoleAttr) {//for role attr updating the modified date
				profRoleMgr.modifyProfileRole(context, currProf.getId(), roleName, secClName, createdOn);
			} else {//for user attr updating the modified date
				_config.updateUserMod(context, createdOn, context.getSystemUser());
			}
		
		
			
		return attrRef;
	}

    
    /**
     *This method modifies attribute values for an specific role or user from the user security overrides table 
	 * based on the match up of role name, user id, securityclassname and item(attrname).
     * Returns the attribute reference of the override.
     */
    public synchronized String modifyOverrides(SecurityClass shellClass, 
    						String attrName, 
                            String attrRef,String objName,String attrType, String fqName,
                            String valueName, int valueType,String valueTxt, String valueXmlTxt,String objDepend,
                            String ctntDepend, String gFuncDepend, String oFuncDepend,
                            String predictActions,String expireCrit,String optimizer,
							String desc, String roleName, String user, Profile currProf,
                            boolean fRoleAttr, boolean fModifyForAll, PersistenceContext context)
        throws LocalizedException
    {
		String count  = null;
		
		if (shellClass==null || shellClass.equals("")) {
             throw new LawsecMgrException("util", "NO_ATTR_NAME", 
                                          new String[] {"(roleAttrName=" + 
                                                        ((shellClass == null) ?
                                                         "null" :
                                                         shellClass.getName()) +
                                                        ")"});
        }
        
		if (attrName==null || attrName.equals("")) { 
             throw new LawsecMgrException("util", "NO_ATTR_NAME", 
                                          new String[] {"(attrName=" + 
                                                        ((attrName == null) ?
                                                         "null" :
                                                         attrName) +
                                                        ")"});
        }

        DataTable secOvr =((DataConnection)context.getSecurityConnection()).getTableObject("USRSECOVR");
		String id = null;
		if (fRoleAttr) {
			 id = "BLANK_USER";
		} else {
			 id = user;
        }
		
		// The override row is read with a record lock before any attribute row is changed. No row
		// ends in NO_RECORD_FOR_KEY.
		Object[] curRec = secOvr.getRecordAsObjects("SCVSET1",
		                                            new String[] {currProf.getId(),
		                                                          id, roleName,
		                                                          shellClass.getName(),
                                                          		  attrName},
                                                    LawsonDBConstants.DB_LOCK_RECORD,
                                                    context.getSystemUser());
		
		if (curRec == null) {
			throw new LawsecMgrException("LawsonDatabase", "NO_RECORD_FOR_KEY", new String[] {currProf.getId(), user, roleName, shellClass.getName(), 
                         attrName, "USRSECOVR"}); 
		}
        // Save old values when change auditing is enabled.
        String[] beforeRec = new String[curRec.length];
        // The old values are copied only when change auditing is on.
        if ((PersistenceMgr.getAuditLogger() != null &&
                     (PersistenceMgr.getAuditLogger()).isAuditChg()) ){
         
            for (int i = 0; i < curRec.length; i++){
                beforeRec[i] = (String)curRec[i];
           }
       }

        String            systemUserName = context.getSystemUser();
            String            date     = context.formatDate(new Date());
		if (fModifyForAll) {
			
			if (curRec[5].equals("DELETED")){
				//If this was a deleted attribute and we are modifying it for all,
				//we need to remove the ref for now and create a new one (if the
				//reference is not already set).
				deleteRecByAttrRef( (String)curRec[0], (String)curRec[5], false, context );
				// With no reference given, the override gets a new ATTRIBUTE row with counter "1"
				// under a fresh id.
				if ( attrRef == null ) {
					attrRef = Rule.newUIDForRef();
					count = "1";
					String[] attRec = setAttributeTableFlds(attrRef,count,(String)curRec[0], valueName, Constants.getValTypeStr(valueType), valueTxt, valueXmlTxt,
											objDepend, ctntDepend, gFuncDepend, oFuncDepend, predictActions, expireCrit,
											optimizer, desc, "", "", systemUserName, date );
					addRecForAttrRef(attRec, context);
				} else {
					count = modRecForAttrRef((String)curRec[0], attrRef, systemUserName,date, context);
				}
				
				curRec[5] = attrRef;
				curRec[6] = objName;
				curRec[7] = attrType;
				curRec[8] = fqName;
				curRec[9] = systemUserName;
				curRec[10] = date;
		
				secOvr.updateRecord(curRec,systemUserName);
			}else{
				attrRef = (String)curRec[5];
				count = modRecForAttrRef((String)curRec[0], (String)curRec[5], valueName, Constants.getValTypeStr(valueType), valueTxt, valueXmlTxt,
											   objDepend, ctntDepend, gFuncDepend, oFuncDepend, predictActions, expireCrit,optimizer,
											   desc, systemUserName, date, context);
			}	
		}
		else {

			// When not modifying for all, this override alone leaves its shared reference, which
			// deletes that row if it was the last user. It then points at a new reference or joins
			// the given one.
			if (!curRec[5].equals("DELETED")) {
				deleteRecByAttrRef( (String)curRec[0], (String)curRec[5], false, context );
			} else {
				deleteRecByAttrRef( (String)curRec[0], "DELETED", false, context );
			}
			
			if ( attrRef == null ) {
				attrRef = Rule.newUIDForRef();
				count = "1";
				String[] attRec = setAttributeTableFlds(attrRef,count,(String)curRec[0], valueName, Constants.getValTypeStr(valueType), valueTxt, valueXmlTxt,
										objDepend, ctntDepend, gFuncDepend, oFuncDepend, predictActions, expireCrit,
										optimizer, desc, "", "", systemUserName, date );
				addRecForAttrRef(attRec, context);
			} else {
				modRecForAttrRef((String)curRec[0], attrRef, systemUserName,date, context);
			}

			
			// The row is deleted and added again with the new reference instead of being updated
			// in place.
			secOvr.deleteRecord(new String[] {currProf.getId(),id,roleName,shellClass.getName(),attrName},systemUserName);
			curRec[5] = attrRef;
			curRec[6] = objName;
			curRec[7] = attrType;
			curRec[8] = fqName;
			curRec[9] = systemUserName;
			curRec[10] = date;

			secOvr.addRecord(curRec,systemUserName);
		}
		
		if (fRoleAttr) {
			ProfileRoleMgr profRoleMgr = MgrFactory.getProfileRoleMgr(LawsonSecurity.getConfig());
			profRoleMgr.modifyProfileRole(context, currProf.getId(), roleName, shellClass.getName(), date);
		}else{
			_config.updateUserMod(context, date, systemUserName);
		}
		return attrRef;
	}	

	/**
	 * Works like the private deleteOverrides, but selects rows in the SCVSET1 key order: profile,
	 * user, role, class, attribute.
	 */
	private void deleteOverriddenRules(String[] key, PersistenceContext context)
        throws LocalizedException
    {
		String    user   = context.getUser();
		String[]  curRec = null;
		RecordSet recSet = null;
		DataConnection dbCon  = (DataConnection)context.getSecurityConnection();
		DataTable      secovr = dbCon.getTableObject("USRSECOVR");
		recSet = secovr.getRecordsForKey("SCVSET1", key, context.getSystemUser());
		if (!recSet.isEmpty()) {
			while (recSet.hasMoreRecords()) {
				curRec = recSet.getNextRecord();
				secovr.deleteRecord(new String[] {curRec[0],
                                                  curRec[1],
												  curRec[2],
												  curRec[3],
												  curRec[4]},
									user);
				deleteRecByAttrRef(curRec[0], curRec[5], false, context);
			}
		}
	}



	
	/** 
	 *This method is used to retrieve a list of role names where a specific security class name is passed in.
	 */
	public String[] getUsageByRoles(String secClassName, Profile currProf, PersistenceContext context) throws LocalizedException {
		DataConnection dbCon = (DataConnection)context.getSecurityConnection();
		
		DataTable roleAttr = dbCon.getTableObject("ROLEATTR");
		
		RecordSet recSet = roleAttr.getRecordsForKey("ROASET2",
                                                     new String[] {currProf.getId(),
                                                                   secClassName},
                                                     context.getSystemUser());
		// If the record doesn't exist, this class isn't being used.
		if (recSet.isEmpty()) {
			// An empty array, never null, means the class is unused.
			return new String[0];
		}
		
		Vector vector = new Vector(10);
		String[] curRec = null;
		
		while(recSet.hasMoreRecords()){
			curRec = recSet.getNextRecord();
			// Column 1 of ROLEATTR is the role name. One entry is added per row, so duplicates are
			// kept.
			vector.addElement(curRec[1]);
		}
		
		return Util.toStrArray(vector);
	}
    
    
    /**
     * Gets all security clases that use the given security class as a parent
     * (that is, if any of them inherited attributes of the given security
     * class).
     * 
     * @param secClassName  The name of the security class being checked usage on.
     * @param currProf      The current profile.
     * @param context       An instance of PersistenceContext (SL).
     * 
     * @return              An array of security class names that use the specified security class as a parent.
     */
    public String[] getUsageBySecurityClasses(String secClassName,
                                              Profile currProf,
                                              PersistenceContext context)
        throws LocalizedException
    {
        DataConnection db = (DataConnection)context.getSecurityConnection();
        DataTable secClass = db.getTableObject("SCSECCLASS");
        // SECSET2 selects SCSECCLASS rows by profile and parent name, and column 1 is the child
        // class name.
        RecordSet recSet = secClass.getRecordsForKey("SECSET2",
                                                     new String[] { currProf.getId(),
                                                                    secClassName },
                                                     context.getSystemUser());

        if (recSet.isEmpty())
        {
            return new String[0];
        }

        Vector vector = new Vector(5);
        String[] curRec = null;
        while (recSet.hasMoreRecords())
        {
            curRec = recSet.getNextRecord();
            vector.addElement(curRec[1]);
        }

        return Util.toStrArray(vector);
    }



	
	/**
	 * This method looks up the rule of the attribute in the parent class of the passed in security class.
	 * Returns null if the class has no parent or the parent has no such rule.
	 */
	private String[] checkRuleinParentSecClass(String attrName, String secClassName, PersistenceContext context) throws LocalizedException{
		String parentClass = null;
		String[] record = null;
		SecurityClass secClass = getSecurityClass(secClassName, context.getProfile(), context);
		if (secClass.getParentName()!=null){
			parentClass = secClass.getParentName();	
		
			DataConnection dbCon 	  = (DataConnection)context.getSecurityConnection();
			DataTable  secClRule = dbCon.getTableObject("SECCLASSRU");
			// Only the direct parent is checked, not ancestors further up.
			record = secClRule.getRecord("CLRSET1", new String[] {context.getProfile().getId(),parentClass, attrName},0,context.getSystemUser());
		}	
		return record;
	}
	
	
	/**
     * Builds a role or user shell class for the given security class and
     * loads the applicable overrides into it.
     * 
     * @param secClassName - name of the security class
     * @param roleName
     * @param user
     * @param ovrFor - 2 for a role shell, 1 for a user shell
     * @param currProf - profile
     * @param context - Persistence Context
     * @return shellClass, or null for any other ovrFor value
     */
    public SecurityClass overrides(String secClassName, String roleName, String user,
                                   int ovrFor, Profile currProf,
                                   PersistenceContext context)
        throws LocalizedException
    {
		SecurityClassModel tmpClass    = null;
		SecurityClassModel shellClass  = null;
		String       shellRole  = null;
        String       shellUserName = null;
        String       parentRoleName = null;

		// ovrFor 2 builds a role shell and 1 a user shell; any other value returns null.
		if (ovrFor == 2 || ovrFor == 1) {
        	
			tmpClass = (SecurityClassModel)getSecurityClass(secClassName, currProf, context);

	        // If the cached class is already a shell, its role (and user) decide whether it is
	        // reused as is, wrapped, or replaced by a new shell.
	        if (tmpClass.isShell())
	        {
	            if (tmpClass.getShellType() == Inheritable.ROLE_SHELL)
	            {
	                shellRole = tmpClass.getRoleNameForRoleShell();

	                // If the role in question is the same as the role being used
	                // by the shell class, then nothing needs to be done. Return
	                // the original class.
	                if (shellRole.equals(roleName))
	                {
	                    return tmpClass;
	                }
	                // If this is not the same as the shell's role, and the shell's
	                // role is the parent of this role, then create a new role based
	                // on that parent role, but using the current security class model's
	                // data as a lower-level parent.
	                else if ((parentRoleName = getParentRoleName(roleName, currProf,
	                                                             context)) != null &&
	                         shellRole.equals(parentRoleName))
	                {
	                    shellClass = new SecurityClassModel(secClassName);
	                    shellClass.setAsRoleShell();
	                    shellClass.setRoleNameForRoleShell(roleName);
	                    shellClass.setParent(tmpClass);

	                    return shellClass;
	                }
	                // Otherwise, we need a clean slate at this point. So make a shell
	                // based on the original security class model.
	                else
	                {
	                    RecordSet recSet = getOverrideRecSet(user, roleName,
	                                                         tmpClass.getName(),
	                                                         currProf.getId(), context);
	                    shellClass = new SecurityClassModel(secClassName);
	                    shellClass.setAsRoleShell();
	                    shellClass.setRoleNameForRoleShell(roleName);
	                    shellClass.setParent(tmpClass);

	                    loadOverrides(recSet, shellClass, context);

	                    return shellClass;
	                }
	            }
	            else if (tmpClass.getShellType() == Inheritable.USER_SHELL)
	            {
	                shellRole = tmpClass.getRoleNameForUserShell();
	                shellUserName = tmpClass.getUserIdForUserShell();
	                // If the user and role in question are the same as the ones
	                // used by the shell class, then nothing needs to be done.
	                // Return the original class.
	                if (shellUserName.equals(user) && shellRole.equals(roleName))
	                {
	                    return tmpClass;
	                }
	                // If this is not the same as the shell's role, and the shell's
	                // role is the parent of this role, then create a new role based
	                // on that parent role, but using the current security class model's
	                // data as a lower-level parent.
	                else if ((parentRoleName = getParentRoleName(roleName, currProf,
	                                                             context)) != null &&
	                         shellUserName.equals(user) && shellRole.equals(parentRoleName))
	                {
	                    shellClass = new SecurityClassModel(secClassName);
	                    shellClass.setAsUserShell();
	                    shellClass.setRoleNameAndUserIdForUserShell(user,roleName);
	                    shellClass.setParent(tmpClass);

	                    return shellClass;
	                }
	                // Otherwise, we need a clean slate at this point. So make a shell
	                // based on the original security class model.
	                else
	                {
	                    shellClass = new SecurityClassModel(secClassName);
	                    shellClass.setAsUserShell();
	                    shellClass.setRoleNameAndUserIdForUserShell(user,roleName);
	                    shellClass.setParent(tmpClass);

	                    return shellClass;
	                }
	            }                   
	        }
            
	        // The class is not a shell, so it is wrapped and the overrides stored for this user,
	        // role and class are loaded into the wrapper.
	        if (ovrFor == 2) {
	            RecordSet recSet = getOverrideRecSet(user, roleName,
	                    tmpClass.getName(), currProf.getId(), context);
	            shellClass = new SecurityClassModel(secClassName);
	            shellClass.setAsRoleShell();
	            shellClass.setRoleNameForRoleShell(roleName);
	            shellClass.setParent(tmpClass);
	            loadOverrides(recSet, shellClass, context);
	            
	            return shellClass; 
	        } else if (ovrFor == 1) {
	            RecordSet recSet = getOverrideRecSet(user, roleName,
	                    tmpClass.getName(), currProf.getId(), context);
	            shellClass = new SecurityClassModel(secClassName);
	            shellClass.setAsUserShell();
	            shellClass.setRoleNameAndUserIdForUserShell(user, roleName);
	            shellClass.setParent(tmpClass);
	            loadOverrides(recSet, shellClass, context);
	            
	            return shellClass;
	        }
		}
        return null;  
	}
    
   
	/**
	 * This method executes profile role manager's getProfileRole() method to retrieve the parent role name .  
	 */
	private String getParentRoleName(String roleName, Profile currProf, PersistenceContext context) throws LocalizedException{
		String parentRoleName = null;
		ProfileRoleMgr profRoleMgr = MgrFactory.getProfileRoleMgr(LawsonSecurity.getConfig());
		parentRoleName = profRoleMgr.getProfileRole(roleName, currProf, context).getParentRoleName();
		return parentRoleName;
	}
	
	
	/**
	 * This method flushes the cache by calling the clear method of each
	 * per profile LS_Cache.
	 */
	public void clearCache(){
        Iterator i = null;
        LS_Cache tmp = null;
		// Empties every profile's cache, so each class is read again from the database on its next
		// lookup.
		if (_secClassCache != null) {
            i = _secClassCache.values().iterator();
            
			while (i.hasNext()) {
				tmp = (LS_Cache)i.next();
				tmp.clear();
			}
		}
	}		
	
	
	/** 
	 *Returns the security class cache of the given profile, creating it when missing.
     *@param String profileId
     *@return LS_Cache tmp
     */
	private LS_Cache getCacheForProfile(String profileId) {
		// The cache is created lazily on first use for a profile id and never removed from the
		// map. clearCache empties the caches but keeps the map entries.
		LS_Cache tmp = null;
		
		tmp = (LS_Cache)SecurityClassMgrLadb._secClassCache.get(profileId);
		if (tmp == null) {
			tmp = new HashCache(79);
			SecurityClassMgrLadb._secClassCache.put(profileId,tmp);
		}
		return tmp;
	}

    /**
     * Maintains the single per-profile ATTRIBUTE row with reference DELETED that every rule marked
     * as deleted points to. The first marker creates it with counter "1" and each later one adds a
     * user. When markers are removed through deleteRecByAttrRef, the row only goes once the last
     * one is gone.
     */
    private void updateRuleMarkedAsDeleted(String profileId, String modifiedOn,
                                           String user,
                                           PersistenceContext context)
        throws LocalizedException
    {
        DataTable attrFl   = ((DataConnection)context.getSecurityConnection()).getTableObject("ATTRIBUTE");
		String[] keys      = new String[] {profileId, "DELETED"};
		RecordSet ATTRecSet = attrFl.getRecordsForKey("ATTSET1",keys,context.getUser());

        if ((ATTRecSet != null) && !ATTRecSet.isEmpty())
        {
            modRecForAttrRef(profileId, "DELETED", user, modifiedOn, context);
        }
        else
        {
            String count = "1";
            String[] ATTRec = new String[19];
            ATTRec[0] = profileId;
            ATTRec[1] = "DELETED";
            ATTRec[2] = "";
            ATTRec[3] = "DELETED";
            ATTRec[4] = "'DELETED'";
            ATTRec[5] = "<DELETED/>";
            ATTRec[6]  = "";
            ATTRec[7]  = "";
            ATTRec[8]  = "";
            ATTRec[9]  = "";
            ATTRec[10] = "";
            ATTRec[11] = "";
            ATTRec[12] = "";
            ATTRec[13] = count;
            ATTRec[14] = "";
            ATTRec[15] = "";
            ATTRec[16] = "";
            ATTRec[17] = user;
            ATTRec[18] = modifiedOn;

            addRecForAttrRef(ATTRec, context);
        }
    }
    	
    
    /**
     * For all security classes that use the given one as parent, delete the
     * rule of the attribute if it is flagged as deleted.
     * 
     * @param secClassName   The name of the security class whose usage for this operation is being checked.
     * @param attrName       The name of the attribute (rule) being checked for usage.
     * @param prof           The current profile being used for this operation.
     * @param user           The user's login ID being used for this operation.
     * @param context        The persistence context for the current session. 
     */
    private void deleteDanglingReferences(String secClassName, String attrName,
                                          Profile prof, String user,
                                          PersistenceContext context)
        throws LocalizedException
    {
		// Only direct children are checked here. Deeper levels are reached through the recursive
		// deleteRule call.
		String[] secClasses = getUsageBySecurityClasses(secClassName, prof,
                                                        context);
        SecurityClass secClass;
        Attribute attr;
        
        // Remove any child override records and undefined rules
        if (secClasses != null) {
            for (int i = 0; i < secClasses.length; i++) {                        
            	secClass = getSecurityClass(secClasses[i], prof,
                                                    context);
				if(secClass.getAttribute(attrName) != null){
					attr = secClass.getAttribute(attrName);
					// if the class checked above uses the changed attribute
					// and the attribute's rule is undefined then we delete 
					// that rule.
					if (attr.getValueType() == Constants.getValTypeFromStr("DELETED")) {
						deleteRule(attrName, secClass.getName(), false, context);
					}
				}
            }
        }
    }


	private String[] setAttributeTableFlds(String attrRef, String count, String profId, String valueName, String valueType, 
                                            String valueTxt, String valueXmlTxt, String objDepend, String ctntDepend, 
                                            String gFuncDepend,	String oFuncDepend, String predictActions, String expireCrit, 
                                            String optimizer, String desc, String modifiedBy,  String modifiedOn, String createdBy, 
                                            String createdOn) {
		// Builds a 19-column ATTRIBUTE row in table order. The value columns are stored as given
		// and are encoded or moved to long text by addRecForAttrRef.
		String[] attRec = new String[19];
		attRec[1] = attrRef;//reference
		attRec[13] = count; //USECURITY.SECURITYSET2.COUNTER
		attRec[0] = profId;//profid
		attRec[2] = valueName;//USECURITY.SECURITYSET2.ITEM
		attRec[3] = valueType;//USECURITY.SECURITYSET2.VALUETYPE
		attRec[4] = valueTxt;//USECURITY.SECURITYSET2.VALUE
		attRec[5] = valueXmlTxt;//USECURITY.SECURITYSET2.VALUEXMLTEXT
		attRec[6] = objDepend;// o	USECURITY.SECURITYSET2.OBJECTDEPENDENT
		attRec[7] = ctntDepend;//	o	USECURITY.SECURITYSET2.CONTENTDEPENDENT
		attRec[8] = gFuncDepend; //	o	USECURITY.SECURITYSET2.GLOBALFUNCTIONDEPENDENT
		attRec[9] = oFuncDepend;//	o	USECURITY.SECURITYSET2.OBJECTFUNCTIONDEPENDENT
		attRec[10] = predictActions;//	o	USECURITY.SECURITYSET2.PREDICTIVEACTIONS
		attRec[11] = expireCrit;//	o	USECURITY.SECURITYSET2.EXPIREMESSAGE
		attRec[12] = optimizer;//USECURITY.SECURITYSET2.OPTIMIZER
		attRec[14] = desc;
		attRec[15] = modifiedBy;
		attRec[16] = modifiedOn;
		attRec[17] = createdBy;
		attRec[18] = createdOn;

		return attRec;
	}
	
	public double readModifiedOn(PersistenceContext context, String profId, String secClassName) throws LocalizedException {
		return 0.0;
	}
	
    /**
     * Get attributes with same references for passed in security class name .
     * 
     * @param secClassName   The name of the security class whose usage for this operation is being checked.
     * @param attrName       The name of the attribute (rule) being checked for usage.
     * @param userName       BLANK_USER (with roleName BLANK_ROLE) to look up security class rules, otherwise overrides are looked up
     * @param roleName       BLANK_ROLE (with userName BLANK_USER) to look up security class rules, otherwise overrides are looked up
     */
    public ArrayList getAttributesWithSameReferenceID(String secClassName, String attrName,
                                                      String attrType, String userName,
                                                      String roleName, PersistenceContext context) throws LocalizedException{
    	String attrRef = null;
    	RecordSet recSet = null;
    	ArrayList arrList = new ArrayList();
        String profId =context.getProfile().getId();
        String[] usrSecOvrRec = null;
        String[] secClRuRec = null;
        
        if (userName == "BLANK_USER" && roleName == "BLANK_ROLE") {

		    secClRuRec = getSecClassRuleRec(profId,secClassName, attrName, context);        

		    if (secClRuRec == null){
		    	// Null, not an empty list, when the rule or override does not exist.
		    	arrList = null;	
		    	return arrList;
		    }
            
		    attrRef = secClRuRec[3];
		    
		    DataTable  secClRule = ((DataConnection)context.getSecurityConnection()).getTableObject("SECCLASSRU");
		    // CLRSET3 selects every rule of the profile that shares the reference, across all
		    // classes and including the rule itself.
		    recSet       = secClRule.getRecordsForKey("CLRSET3",new String[] {profId,attrRef},context.getUser());
        if(recSet != null && !recSet.isEmpty()){
    	    while (recSet.hasMoreRecords()) {
    	    	String[]  curRec = recSet.getNextRecord();	
    			arrList.add(curRec);
    	    }
        }	
        }
        else {
		    DataTable usrSecOvr = ((DataConnection)context.getSecurityConnection()).getTableObject("USRSECOVR");
		    usrSecOvrRec = 	usrSecOvr.getRecord("SCVSET1", 
		    		new String[] {profId, userName, roleName, secClassName, attrName},
		    		LawsonDBConstants.NONE, 
		    		context.getUser());
		    
		    if (usrSecOvrRec == null){
		    	arrList = null;	
		    	return arrList;
		    }
            
		    attrRef = usrSecOvrRec[5];
		    
		       
		    // SCVSET3 selects overrides by profile and reference, so every override sharing the
		    // reference is returned.
		    recSet       = usrSecOvr.getRecordsForKey("SCVSET3",new String[] {profId, attrRef},context.getUser());
         
            if(recSet != null && !recSet.isEmpty()){
        	    while (recSet.hasMoreRecords()) {
        	    	String[]  curRec = recSet.getNextRecord();	
        			arrList.add(curRec);
        	    }
            }
		}    


    	return arrList;

    }


	public synchronized ArrayList getAllUserOverRidesForSecClass(PersistenceContext context, String profId, String secClassName, Set secObject)  throws LocalizedException{
			throw new LawsonExecutionException("METHOD_IS_NOT_IMPLEMENTED");
}		
	
	public synchronized ArrayList getAllRoleOverRidesForSecClass(PersistenceContext context, String profId, String secClassName, Set secObject)  throws LocalizedException{
			throw new LawsonExecutionException("METHOD_IS_NOT_IMPLEMENTED");
}

	public synchronized SecurityClass applyUserOverrides(String userId,
			String profileRoleName, String parentRoleName, SecurityClassModel secClass,
			Profile profile, PersistenceContext context)
			throws LocalizedException {
		// Not supported by this implementation
		return null;
	}

	public String[] getSecClNamesForProfile(String profileId,
			PersistenceContext context) throws LocalizedException {
		return null;
	}

	public void deleteSecClass(PersistenceContext context, String secClass,
			boolean lsDelete, Map mapOfSecClsStruc) throws LocalizedException {
		
	}
}
