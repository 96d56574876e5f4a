/*
 * Holds one lazily created manager that keeps the security and RM repository names and a shared
 * timestamp formatter, plus static state: a keyed pool of data connections, a list of suspended
 * data areas, per-thread audit loggers and trace and audit flags. initPersistenceMgr must run
 * before instance() or any context builder, and setPersistenceConfig must run after it before RM
 * connections or contexts carry an RM name. Data connections are borrowed and returned under the
 * same repository name, and borrowing is refused while that name is suspended. Contexts are built
 * by opening a minimal context, looking up a profile through MgrFactory managers, releasing it,
 * then creating the full PersistenceContext.
 */
package com.lorrovia.lawsec.author.mgr;

import com.lorrovia.lawrm.rmMetaMgr.IRMContext;
import com.lorrovia.lawrm.rmMetaMgr.RMContext;
import com.lorrovia.lawsec.api.LawsonSecurity;
import com.lorrovia.lawsec.authen.LawsonAuthentication;
import com.lorrovia.lawsec.author.runtime.LawsonSecurityException;
import com.lorrovia.lawsec.cache.DataConnectionPoolFactory;
import com.lorrovia.lawsec.interfaces.LSFConfiguration;
import com.lorrovia.lawsec.util.AuditLogger;
import com.lorrovia.lawsec.util.LSLogger;
import com.lorrovia.lawsec.util.LawsonUtilException;
import com.lorrovia.lawsec.util.LocalizedException;
import com.lorrovia.lawsec.util.Util;
import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.logging.Logger;

import javax.naming.directory.DirContext;

import org.apache.commons.pool.impl.GenericKeyedObjectPool;

/** Singleton that manages connections to the security, RM and data repositories.
    <P>
    The singleton is created by PersistenceMgr.initPersistenceMgr() and accessed
    via PersistenceMgr.instance(). Data connections are taken from a keyed pool;
    security connections are obtained from LawsonAuthentication on each call.
<P>
@version $Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/author/mgr/Attic/PersistenceMgr.java,v 1.14.6.1.2.4 2009/06/04 21:15:06 Exp $
 */

public class PersistenceMgr {
    
    public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/author/mgr/Attic/PersistenceMgr.java,v 1.14.6.1.2.4 2009/06/04 21:15:06 jdoe Exp $";
    
    
    /**
     * Thread-safe initialization of the PersistenceMgr singleton.
     */
    public static void initPersistenceMgr(String secReposType, String secReposName) {
        // The field is volatile, so the unlocked first check is safe and the locked second check
        // stops two racing threads from both constructing. Once an instance exists, later calls do
        // nothing, and their type and name arguments are silently ignored.
        if (_mgr == null) {
            synchronized (PersistenceMgr.class) {
                if (_mgr == null) {
                    // The constructor also creates the static data connection pool, so the pool
                    // exists only after this runs.
                    _mgr = new PersistenceMgr(secReposType, secReposName);
                }
            }
        }
    }
    
    /**
     * Initialize the RM repository parameters from the given configuration.
     */
    public static void setPersistenceConfig(LSFConfiguration config)
    throws LocalizedException {
        // Each field is assigned before its null check, so on a failure the manager may keep a
        // partial result, for example a type set while the name is still null.
        if (_mgr != null) {
            try {
                _mgr._rmReposType = (String) config.getProperty("RM_DS_TYPE");
            } catch (GeneralLawsonSecurityException e){
                throw new LawsonUtilException("NO_SUCH_ENTRY", new String[]{"RM_DS_TYPE", "RM_DS_TYPE"});
            }
            try {
                _mgr._rmReposName = (String) config.getProperty("RM_DS_NAME");
            } catch (GeneralLawsonSecurityException e){
                throw new LawsonUtilException("NO_SUCH_ENTRY", new String[]{"RM_DS_NAME", "RM_DS_NAME"});                
            }
            
            // A property lookup that throws and one that returns null both end as the same
            // NO_SUCH_ENTRY error for that key.
            if (_mgr._rmReposType == null)
                throw new LawsonUtilException("NO_SUCH_ENTRY", new String[]{"RM_DS_TYPE", "RM_DS_TYPE"});
            if (_mgr._rmReposName == null)
                throw new LawsonUtilException("NO_SUCH_ENTRY", new String[]{"RM_DS_NAME", "RM_DS_NAME"});
        } else {
            throw new LawsecMgrException(LawsecMgrException.MGR_NOT_INITIALIZED, null);
        }
    }
    
    /**
     * Accessor method to get the PersistenceMgr.
     */
    public static PersistenceMgr instance() throws LocalizedException {
        // Does not create the manager itself, because creation needs the security repository type
        // and name that only initPersistenceMgr supplies.
        if (_mgr == null) {
            throw new LawsecMgrException(LawsecMgrException.MGR_NOT_INITIALIZED, null);
        }
        return _mgr;
    }
    
    /** Retrieve a connection to the security repository.
     */
    public Object getSecurityConnection()
    throws LocalizedException {
        Object obj = null;
        obj = getSecurityConnection(_secReposName);
        return obj;
    }
    
    /**
     * The name argument is not used; the result always comes from
     * LawsonAuthentication.getInitialDirContext().
     */
    public Object getSecurityConnection(String secName)
    throws LocalizedException {
        Object obj = null;
        obj = LawsonAuthentication.getInitialDirContext();
        return obj;
    }
    
    /** Release connection to the security repository.
     */
    public void releaseSecurityConnection(Object connection)
    throws LocalizedException {
        // Without this guard a null would reach close() in the two-argument form, fail there, and
        // be logged as SEVERE.
        if (connection != null)
            releaseSecurityConnection(connection, _secReposName);
    }
    
    public void releaseSecurityConnection(Object connection, String secName)
    throws LocalizedException {
        Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.author.mgr");
        // Any failure, including a ClassCastException for an object that is not a DirContext, is
        // logged and swallowed, so callers never see a release error.
        try{
            ((DirContext)connection).close();
        }
        catch(Exception e){
            if (LSLogger.isLoggable(myLogger, LSLogger.SEVERE, null)){
                String[] params = {connection == null ? "null" : connection.toString(), secName == null ? "null" : secName};
                LSLogger.log(myLogger, LSLogger.SEVERE, "com.lorrovia.lawsec.author.mgr.PersistenceMgr", "releaseSecurityConnection",
                        params, null, e);
            }
        }
    }
    
    /** Retrieve a connection to the RM repository.
     */
    public Object getRmConnection()
    throws LocalizedException {
        Object obj = null;
        // _rmReposName stays null until setPersistenceConfig has run.
        obj = getRmConnection(_rmReposName);
        return obj;
    }
    
    public Object getRmConnection(String rmName)
    throws LocalizedException {
        Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.author.mgr");
        Object obj = null;
        try{
            // Every exception from the borrow is logged and swallowed, so this method returns null
            // on failure and callers must check for it.
            obj = RMContext.borrowRMContext(rmName);
        }
        catch (Exception e){
            String[] params = {rmName == null ? "null" : rmName};
            if (LSLogger.isLoggable(myLogger, LSLogger.SEVERE, null)){
                LSLogger.log(myLogger, LSLogger.SEVERE, "com.lorrovia.lawsec.author.mgr.PersistenceMgr", "rmName",
                        params, null, e);
            }
        }
        return obj;
    }

    /** Release connection to the RM repository.
     */
    public void releaseRmConnection(Object connection)
    throws LocalizedException {
        releaseRmConnection(connection, _rmReposName);
    }
    
    public void releaseRmConnection(Object connection, String rmName)
    throws LocalizedException {
        Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.author.mgr");
        try{
            // A non-IRMContext object fails the cast; like any other failure here it is only
            // logged at SEVERE.
            RMContext.returnRMContext((IRMContext) connection);
        }
        catch(Exception e){
            if (LSLogger.isLoggable(myLogger, LSLogger.SEVERE, null)){
                String[] params = {connection == null ? "null" : connection.toString(), rmName == null ? "null" : rmName};
                LSLogger.log(myLogger, LSLogger.SEVERE, "com.lorrovia.lawsec.author.mgr.PersistenceMgr", "releaseRMConnection",
                        params, null, e);
            }
        }
    }

    /** Retrieve a data source connection from the pool.
     */
    public Object getDataConnection(String reposType, String reposName)
    throws LocalizedException {
        Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.author.mgr");
        Object connection = null;
        
        try {
            // Vector.contains matches case-sensitively, while resumeDataArea matches ignoring
            // case: after suspending "prod", "prod" is refused but "PROD" is still served.
            if (_suspended.contains(reposName)) {
                // Thrown inside the try, so the catch below rewraps it as ERROR_FROM_POOL; callers
                // never receive DATA_AREA_SUSPENDED directly.
                throw new LawsonSecurityException(LawsecMgrException.DATA_AREA_SUSPENDED, new String[]{reposName});
            }
            // The repository name is the pool key; each name gets its own set of connections from
            // DataConnectionPoolFactory.
            connection = _ladbPool.borrowObject(reposName);
            _ladbPool.getNumActive(reposName);
            if (LSLogger.isLoggable(myLogger, LSLogger.FINEST, null)){
                String[] params = {
                    connection == null ? "null" : connection.toString(), reposName == null ? "null" : reposName};
                LSLogger.log(myLogger, LSLogger.FINEST, "com.lorrovia.lawsec.author.mgr.PersistenceMgr", "getDataConnection", params, null,
                        reposName+" pool objects: active = "+_ladbPool.getNumActive(reposName)+", idle = "+_ladbPool.getNumIdle(reposName)+"\n"+
                        "all pool objects: active = "+_ladbPool.getNumActive()+", idle = "+_ladbPool.getNumIdle());
            }
        } catch (Exception e) {
            // Every failure is wrapped, including a NullPointerException when the pool has not yet
            // been created by initPersistenceMgr.
            throw new LawsonUtilException("ERROR_FROM_POOL", new String[]{"borrowObject", reposName, Util.getExceptionDetails(e)});
        }
        
        // Checked outside the try so that CONNECTION_FAILED reaches the caller as is instead of
        // being rewrapped as a pool error.
        if (connection == null) {
            throw new LawsonUtilException("CONNECTION_FAILED", new String[]{reposName});
        }
        return connection;
    }
    
    /** Release a data source connection to the pool.
     */
    public void releaseDataConnection(Object connection, String reposType, String reposName)
    throws LocalizedException {
        Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.author.mgr");
        try {
            // Must use the same key the connection was borrowed under; reposType only appears in
            // the error log. A failed return is logged and swallowed.
            _ladbPool.returnObject(reposName, connection);
            if (LSLogger.isLoggable(myLogger, LSLogger.FINEST, null)){
                String[] params = {
                        connection == null ? "null" : connection.toString(), reposName == null ? "null" : reposName};
                LSLogger.log(myLogger, LSLogger.FINEST, "com.lorrovia.lawsec.author.mgr.PersistenceMgr", "releaseDataConnection", params, null,
                        reposName+" pool objects: active = "+_ladbPool.getNumActive(reposName)+", idle = "+_ladbPool.getNumIdle(reposName)+"\n"+
                        "all pool objects: active = "+_ladbPool.getNumActive()+", idle = "+_ladbPool.getNumIdle());
            }
        } catch (Exception e){
            if (LSLogger.isLoggable(myLogger, LSLogger.SEVERE, null)){
                String[] params = {
                        connection == null ? "null" : connection.toString(), reposType == null ? "null" : reposType, reposName == null ? "null" : reposName};
                LSLogger.log(myLogger, LSLogger.SEVERE, "com.lorrovia.lawsec.author.mgr.PersistenceMgr", "releaseDataConnection", params, null, e);
            }
        }
    }

    
    public String formatDate(Date curDate) {
        String dat = null;
        // SimpleDateFormat is not thread-safe, so every use of the one shared instance is
        // serialized on it.
        synchronized (_dateFormat) {
            dat = _dateFormat.format(curDate);
        }
        return dat;
    }
    
    /** Retrieve a complete security context from a given data source name. 
     */
    public static PersistenceContext getContextFromDataSource(String dataSource, LSFConfiguration config)
    throws LocalizedException {
        PersistenceContext ctx = null;
        
        // The minimal context carries only the RM and security names, enough for the
        // profile-assignment lookup, and is released as soon as the lookup returns.
        PersistenceContext context = PersistenceMgr.instance().getMinimalContext();
        String prodlineProfileRec = 
            MgrFactory.getDataSourceMgr(config).getAssignedProfIdForDataSrc(
                    dataSource.toUpperCase(), context);
        context.release();
        // With no assigned profile, the context uses the manager's own RM and security names and
        // no profile; otherwise the profile-id path opens its own minimal context.
        if (prodlineProfileRec == null) {
            ctx = new PersistenceContext(_mgr._rmReposName, _mgr._secReposName, dataSource, null);
        } else {
            ctx = PersistenceMgr.getContextFromProfileId(prodlineProfileRec, config);
        }
        return ctx;
    }
    
    /** Retrieve a complete security context from a given profile ID. 
     */
    public static PersistenceContext getContextFromProfileId(String profileId, LSFConfiguration config) 
    throws LocalizedException {

        PersistenceContext ctx = null;
        PersistenceContext context = PersistenceMgr.instance().getMinimalContext();
        
        Profile profile = MgrFactory.getProfileMgr(config).getProfileById(profileId, context);
        context.release();
        if (profile == null) {
            // A missing profile is an error here, unlike an unassigned data source above, which
            // falls back to a profile-less context.
            throw new LawsonUtilException("BAD_PROFILE_ID", new String[]{profileId == null ? "null" : profileId, ""});
        }
                
        ctx = PersistenceMgr.getContextFromProfile(profile);
        
        return ctx;
    }
    
    /** Retrieve a complete security context from a given profile. 
     */
    public static PersistenceContext getContextFromProfile(Profile profile) 
    throws LocalizedException {
        PersistenceContext ctx = null;
        // The argument order matches the unassigned-data-source constructor call above, so the
        // profile's reference data source takes the RM name position.
        ctx = new PersistenceContext(profile.getRdProdName(),
                profile.getSecProdName(), profile.getDefProdName(), profile);
        return ctx;
    }

    /**
     * Dump user securiy informaion
     */
    public static void dumpUserSecurityInformation(String currentUser,PersistenceContext context)   
    throws LocalizedException { 

        UserSecurity userSec=null;
        List roleSecCl=null;
        String ruleOn = "";
        String ruleType = "";
        String secClName="";
        
        // The context must carry a profile, as one from getContextFromProfile does; a minimal
        // context has none. All lookups and string building run on every call, and the log level
        // is checked only at the end.
        userSec = UserSecurityMgr.instance(LawsonSecurity.getConfig()).getUserSecurityForProfile(
                    currentUser,
                    context.getProfile().getId(), context);
        
        StringBuffer temp = new StringBuffer();       
        temp.append("\n DUMPING USER SECURITY INFORMATION \n");
          
        temp.append("Current_Profile = " + userSec.getProfile().getName() + "\n");
        
        // The while loop and the nested for loop yield one Role line per profile role and, under
        // it, one SecurityClass line per class name.
        java.util.Iterator iter = userSec.getProfileRolesIterator(context);
        
        while(iter.hasNext()){ 
            ProfileRole profRole= (ProfileRole)iter.next();
            temp.append("Role = " + profRole.getRoleName() + "\n"); 
            roleSecCl = profRole.getSecClassNames();
            //for each securoty class
            for (int ctr = 0; ctr < roleSecCl.size(); ctr++) { 
                secClName = roleSecCl.get(ctr).toString(); 
                temp.append("SecurityClass = " + secClName + "\n"); 
                SecurityClass secClass = profRole.getSecClass(roleSecCl.get(ctr).toString(),context.getProfile(), context);
                String[] attrName = secClass.getAllIdStrings();
                //print all the attributes
                if(attrName != null) {
                    temp.append("RULE ");
                    for (int j=0; j < attrName.length; j++) {
                        ruleOn= attrName[j];
                        ruleType= (secClass.getAttribute(attrName[j])).getText();
                        // Drops the first and last characters of the rule text: "xRy" becomes "R".
                        // Text shorter than two characters makes substring throw.
                        temp.append("RULE On= " + ruleOn + " type= " + ruleType.substring(1, ruleType.length() - 1) + "\n");
                    }
                }
            }
        }        
        Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.author.mgr");
        if (LSLogger.isLoggable(myLogger, LSLogger.FINEST, null)){
            String[] params = {currentUser == null ? "null" : currentUser};
            LSLogger.log(myLogger, LSLogger.FINEST, "com.lorrovia.lawsec.author.mgr.PersistenceMgr", "dumpUserSecurityInformation",
                    params, null, temp.toString());
        }
    }
    
    /**
     * Check if current user is listed in the trace list for debugging purposes
     */
    public static boolean isUserInTraceList(String currentUser)
    throws LocalizedException {
       String traceUserList ;
       try {
           // TRACE_USERS is a comma-separated list. A lookup failure or an absent list means no
           // user is traced.
           traceUserList = (String)LawsonSecurity.getConfig().getProperty("TRACE_USERS");
       } catch (GeneralLawsonSecurityException e) {
           return false;
       }
       if (traceUserList == null) return false;

       StringTokenizer strToken = new StringTokenizer(traceUserList, ",");
       while (strToken.hasMoreTokens()) {
          // Entries are trimmed but compared case-sensitively: with "u1, u2", user "u2" matches
          // and "U2" does not. StringTokenizer skips empty entries between adjacent commas, and a
          // null user never matches.
          String token = strToken.nextToken().trim();
          if(token.equals(currentUser)) return true;
       }
       return false; 
    }
    
    /**
     * get the C file tracing setting
     */
    public static boolean isCTracingOn() {
        return _cTrace;
    }
    
    /**
     * turn tracing off and on programmaticlly
     */
    public static void setCTracingOnOff(boolean trace) {
        // A single static flag, so the change applies to every thread.
        _cTrace = trace;
    }
    
    /**
     * set an audit log object by the current thread based on the thread's current user
     */
    public static void setAuditLogger(String currentUser,PersistenceContext context)
    throws LocalizedException {
        AuditLogger auditLogger = null;
        String auditSetting;

        // This is the AUDIT record
        try{
            auditSetting = (String)LawsonSecurity.getConfig().getProperty("AUDIT");
        } catch (GeneralLawsonSecurityException e) {
            auditSetting = null;
        }
        // Only the exact strings "ON" and "ORG" enable auditing. Nothing in this class resets
        // _auditing to false once it is set.
        if ((auditSetting != null) && (auditSetting.equals("ON") || auditSetting.equals("ORG"))) {
          _auditing= true;

         	auditLogger = new AuditLogger();
         	
			auditLogger.setCurrUser(currentUser);
			
            // audit target: 0 = LDAP, 1 = log file
            if (LawsonSecurity.getConfig().AuditDataSrc().equalsIgnoreCase("LDAP")) {
              auditLogger.setAuditToType(0);
            } else {
              auditLogger.setAuditToType(1);
            }
            try {
                String auditTypes=(String)LawsonSecurity.getConfig().getProperty("AUDIT_TYPES");
                // Returning here leaves the new logger unused, and any logger already stored for
                // this thread stays in place.
                if (auditTypes == null) return;
                StringTokenizer strToken = new StringTokenizer(auditTypes,",");
                while (strToken.hasMoreTokens()) {
                   // Tokens are not trimmed, so "ADD, CHG" enables ADD but not " CHG";
                   // unrecognised tokens are ignored.
                   String auditTyp=strToken.nextToken();
                   if (auditTyp.equalsIgnoreCase("ADD")) {auditLogger.setAuditadd(true);}
                   if (auditTyp.equalsIgnoreCase("CHG")) {auditLogger.setAuditChg(true);}
                   if (auditTyp.equalsIgnoreCase("DEL")) {auditLogger.setAuditDel(true);}
                   if (auditTyp.equalsIgnoreCase("DEN")) {auditLogger.setAuditDen(true);}
                   if (auditTyp.equalsIgnoreCase("SSO")) {auditLogger.setAuditSSO(true);}
                }
                // store the audit logger in the active hash for later retrieval by this thread
                setAuditLoggerOnThread(auditLogger);
            } catch(GeneralLawsonSecurityException e) {
                // no AUDIT_TYPES setting, do nothing
            }
        }
        // Only the exact value "OFF" removes this thread's logger. Any other value, or none, keeps
        // it, and _auditing itself stays as it was.
        if ((auditSetting != null) && (auditSetting.equals("OFF")) &&
              (getAuditLoggerFromThread() != null)) {
            removeAuditLoggerFromThread();
        }
    }
    
    /**
     * retrieve an audit log object for the current thread
     */
    public static AuditLogger getAuditLogger() {
        return getAuditLoggerFromThread();
    }

    /**
     * Store an audit log object in the hash of active threads
     */
    public static void setAuditLoggerOnThread(AuditLogger logger){
    	// Keyed by the Thread object, so a pooled thread keeps the logger from earlier work until
    	// it is replaced or removed. Hashtable rejects a null logger with a NullPointerException.
    	_auditThreadHash.put(Thread.currentThread(),logger);
    }

    /**
     * Retrieve the audit log object in the hash of active threads (if present, else null)
     */
    public static AuditLogger getAuditLoggerFromThread(){
    	return (AuditLogger) _auditThreadHash.get(Thread.currentThread());
    }

    /**
     * Remove an audit log object from the hash of active threads
     */
    public static void removeAuditLoggerFromThread(){
    	_auditThreadHash.remove(Thread.currentThread());
    }    
   
    /**
     * Suspend access to a data area
     */
    public static boolean suspendDataArea(String dataArea){
    	// Each call appends, even for a name already present, and resumeDataArea removes only one
    	// match. Suspending "A" twice and resuming once leaves "A" suspended.
    	_suspended.add(dataArea);
    	// Clearing destroys only idle pooled connections for this key; connections already
    	// borrowed stay out and can still be returned. A failure returns false, but the area
    	// remains suspended, for example when the pool has not been created yet.
    	try {_ladbPool.clear(dataArea);}
    	catch(Exception e){ return false;}
    	return true;          	
    }
    
    /**
     * Resume access to a suspended data area
     */
    public static boolean resumeDataArea(String dataArea){
    	if (dataArea == null) return false;
    	if (_suspended == null) return true;
    	Iterator iter = _suspended.iterator();
    	while(iter.hasNext()){
    		String key = (String) iter.next();
    		// The match ignores case, so resuming "prod" also lifts a suspension recorded as
    		// "PROD".
    		if(key.equalsIgnoreCase(dataArea)){
    			// The method returns right after removing, so the iterator is never advanced over
    			// the changed Vector.
    			_suspended.remove(key);
    			return true;
    		}
    	}
       	return false;
    }
    
    /**
     * Retrieve minimal context (services, i.e. for profile access etc)
     */
      public PersistenceContext getMinimalContext() {
        PersistenceContext context;
         try{
            // Reads the singleton's fields. The data source and profile are null, and the RM name
            // is null until setPersistenceConfig has run.
            context = new PersistenceContext(
                _mgr._rmReposName, 
                _mgr._secReposName, null, null);
        }
        catch (LocalizedException e){
            // A failed construction produces null instead of an exception, so callers get a null
            // context.
            context = null;
        }
        return context;
    }
    
    /**
     * is auditing on? return true : return false
     */
    public static boolean is_auditing(){
     // Becomes true only after setAuditLogger has seen AUDIT set to ON or ORG.
     return _auditing;
    }

    // instances
    private static volatile PersistenceMgr _mgr = null;
    /**
     * Static but created in the constructor, so it is null until initPersistenceMgr runs.
     */
    private static GenericKeyedObjectPool _ladbPool = null; 
    /**
     * Holds data area names exactly as given to suspendDataArea, duplicates included.
     */
    private static Vector _suspended = new Vector();    
    /**
     * Maps each Thread to its AuditLogger.
     */
    private static Hashtable _auditThreadHash = new Hashtable(); 
    private String _secReposName;
    private String _secReposType;
    private String _rmReposName;
    private String _rmReposType;
    /**
     * Shared by all callers of formatDate, which synchronizes on it.
     */
    private SimpleDateFormat _dateFormat;
    private static boolean _cTrace = false;     //trace using C program tracing 
    private static boolean _auditing = false;
    // constructor
    private PersistenceMgr(String secReposType, String secReposName) {
        // With commons-pool's GenericKeyedObjectPool, the second argument is the maximum number of
        // active connections per key. Other settings, including what happens when a key reaches
        // that limit, keep the library defaults.
        _ladbPool = new GenericKeyedObjectPool(new DataConnectionPoolFactory(),1000);
        _secReposType = secReposType;
        _secReposName = secReposName;
        _rmReposType  = null;
        _rmReposName  = null;
        // Produces 14 digits: four for the year, then two each for month, day, hour on the 24-hour
        // clock, minute and second.
        _dateFormat   = new SimpleDateFormat("yyyyMMddHHmmss");
    }
}
