/*
 * Answers one user's access questions inside a data source or a profile. setDataSourceAndUser or
 * setProfileAndUser first fixes that binding; the is...Secured, get...Fields, get...Tabs and
 * restriction-type methods then test forms, tables, executables, printers, job queues, elements,
 * element groups, reports and jobs. The checks build a SecurableObjectSpec and a SecurityEvalSpec
 * and pass them to newRequest. They then read either an evaluate() map keyed by action code or a
 * predict() result that holds object, containment-tree and content-element access sets. The user's
 * UserSecurity, profile and scope entries load lazily in getUserSecurity, and object descriptors
 * are cached through CacheMgr with this runtime as the CachableObjectProvider. Report and job
 * checks borrow further runtimes from LawsonSecurity, and finally blocks hand back any runtime
 * still held; every is...Secured method returns true for denied and false for allowed.
 */
package com.lorrovia.lawsec.author.runtime;

import com.lorrovia.lawsec.api.LawsonSecurity;
import com.lorrovia.lawsec.api.LawsonSecurityRequest;
import com.lorrovia.lawsec.api.LawsonSecurityRuntime;
import com.lorrovia.lawsec.api.SecurableObjectDescriptor;
import com.lorrovia.lawsec.api.SecurableObjectSpec;
import com.lorrovia.lawsec.api.SecurityEvalSpec;
import com.lorrovia.lawsec.api.SecurityPredictionResult;
import com.lorrovia.lawsec.api.SecurityResult;
import com.lorrovia.lawsec.api.job.Job;
import com.lorrovia.lawsec.api.job.JobStep;
import com.lorrovia.lawsec.api.job.Report;
import com.lorrovia.lawsec.author.mgr.CacheMgr;
import com.lorrovia.lawsec.author.mgr.DataSource;
import com.lorrovia.lawsec.author.mgr.ElmGrp;
import com.lorrovia.lawsec.author.mgr.ElmGrpMgr;
import com.lorrovia.lawsec.author.mgr.FuncDef;
import com.lorrovia.lawsec.author.mgr.FunctionMgr;
import com.lorrovia.lawsec.author.mgr.LawsecMgrException;
import com.lorrovia.lawsec.author.mgr.MgrFactory;
import com.lorrovia.lawsec.author.mgr.PersistenceContext;
import com.lorrovia.lawsec.author.mgr.PersistenceMgr;
import com.lorrovia.lawsec.author.mgr.Profile;
import com.lorrovia.lawsec.author.mgr.UserSecurity;
import com.lorrovia.lawsec.author.mgr.UserSecurityMgr;
import com.lorrovia.lawsec.cache.CachableObject;
import com.lorrovia.lawsec.cache.CachableObjectProvider;
import com.lorrovia.lawsec.db.DataConnection;
import com.lorrovia.lawsec.db.DataTable;
import com.lorrovia.lawsec.db.RecordSet;
import com.lorrovia.lawsec.interfaces.LSFConfiguration;
import com.lorrovia.lawsec.util.LSLogger;
import com.lorrovia.lawsec.util.LawsonExecutionException;
import com.lorrovia.lawsec.util.LawsonLSFSpecificFactory;
import com.lorrovia.lawsec.util.LocalizedException;
import com.lorrovia.lawsec.util.Util;
import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.logging.Logger;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;

/**
 * Run-time implementation of LawsonSecurityRuntime. Objects are tested for
 * access such as view or run rights within the context set with
 * setDataSourceAndUser or setProfileAndUser. Instances are borrowed with
 * LawsonSecurity.borrowRuntime and handed back with returnRuntime.
 */
public class LawsonSecurityRuntimeImpl extends SecurityScope
                                       implements LawsonSecurityRuntime, CachableObjectProvider {


  /**
   * Creates the runtime with LawsonSecurity's global scope as its base scope. No data source,
   * profile or user is set yet. setDataSourceAndUser or setProfileAndUser has to run before
   * getUserSecurity, which throws PROFILE_OR_DATA_SOURCE_NOT_FOUND while both names are still
   * null.
   */
  public LawsonSecurityRuntimeImpl()   throws LocalizedException {

    super(LawsonSecurity.getGlobalScope());
  }


  /**
   * Binds the runtime to a data source and a user, which takes it out of profile mode. A runtime
   * that already has a user may be rebound freely unless it is borrowed. A borrowed runtime
   * accepts only a repeat of the same pair; any other pair throws DATASOURCE_USER_ALREADY_SET. The
   * cached UserSecurity is dropped at the end, so the next getUserSecurity reloads security for
   * the new pair.
   */
  @Override
  public void setDataSourceAndUser(String lDataSourceName,
                                   String lUserName)
                                     throws LocalizedException {

    Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.author.runtime");

    // Data source names are compared and stored trimmed and in upper case, so " prod " and "PROD"
    // bind the same source. The trim runs before any null test, so the name passed in must be
    // non-null.
    lDataSourceName = lDataSourceName.trim().toUpperCase();

    if(LSLogger.isLoggable(myLogger, LSLogger.FINE, lUserName)) {
      LSLogger.log(myLogger, LSLogger.FINE,
                   "com.lorrovia.lawsec.author.runtime.LawsonSecurityRuntimeImpl",
                   "setDataSourceAndUser",
                   null, lUserName, "starts, lDataSourceName="+lDataSourceName+", lUserName="+lUserName);
    }

    LSFConfiguration cfg = LawsonSecurity.getConfig();
    // The persistence context and the audit logger are replaced before the same-pair check below.
    // Even a call that returns early therefore leaves this runtime on a freshly obtained context.
    _context = PersistenceMgr.getContextFromDataSource(lDataSourceName, cfg);
    PersistenceMgr.setAuditLogger(lUserName, _context);
 
    if(LSLogger.isLoggable(myLogger, LSLogger.FINE, lUserName)) {
      LSLogger.log(myLogger, LSLogger.FINE,
                   "com.lorrovia.lawsec.author.runtime.LawsonSecurityRuntimeImpl",
                   "setDataSourceAndUser",
                   null, lUserName, "lDataSourceName="+lDataSourceName+" ,lUserName="+lUserName);
    }

    // The rebinding rules apply only once a user has been recorded. A new runtime, whose _userName
    // is still null, goes straight to the assignments below.
    if(lDataSourceName != null && _userName != null) {

      // Same data source and same user as before: nothing else is reset, so the loaded
      // UserSecurity and the scope entries are kept. When the previous binding was a profile,
      // _dataSourceName is null and this never matches, so a borrowed runtime reaches the
      // exception branch.
      if(lDataSourceName.equals(_dataSourceName) && 
         lUserName.equals(_userName)) {

        return;               // it's like we never been here

      } else if(fBorrowed) {

        // A borrowed runtime must not move to another data source or user. The old and new values
        // are placed in the exception parameters and in the SEVERE log entry before the throw. A
        // runtime that is not borrowed falls through and is overwritten.
        String params[] = {"new dataSourceName == "+lDataSourceName,
                           ", new userName == "+lUserName+
                           ", old dataSourceName == "+_dataSourceName,
                           ", old userName == "+_userName};
        LawsonSecurityException e = new LawsonSecurityException("DATASOURCE_USER_ALREADY_SET", params);
        if(LSLogger.isLoggable(myLogger, LSLogger.SEVERE, lUserName))
          LSLogger.log(myLogger, LSLogger.SEVERE, 
                       "com.lorrovia.lawsec.author.runtime.LawsonSecurityRuntimeImpl",
                       "setDataSourceAndUser", 
                       params, lUserName,
                        e);

        throw e;
      }
    }

    // Entering data-source mode clears the profile name and the profile flag.
    // getDataSourceOrProfileName and isProfileName read that flag to decide which name to report.
    _dataSourceName = lDataSourceName;
    _profileName = null;
    _fProfileName = false;
    _userName       = lUserName;

    // Only on ERP installations is the data source record read, using the context's system user,
    // to take its default product line.
    if(Util.isERPSystemTypeInstalled()) {
      
      DataSource dataSrcObject =  MgrFactory.getDataSourceMgr(cfg).getDataSrcObject
                                        (_dataSourceName,
                                         _context.getSystemUser(),
                                            _context);

      // For example, a data source whose record names product line "PROD" gives _defProdlineName
      // "PROD" and, through the else branch below, system type "ERP".
      _defProdlineName = dataSrcObject.getDefProdLine();
    }

    // With no default product line, the source is treated as RM with product line "DEFAULT".
    // getSecObjectDescriptor then uses "DEFAULT" as the scope name in the descriptor cache key of
    // specs that carry no scope of their own.
    if(_defProdlineName == null) {

      // this is a Rm dataSource
      _sysType = "RM";
      _defProdlineName = "DEFAULT";
    }
    else
      _sysType = "ERP";

    // Forces getUserSecurity to load the user security, the profile and the scope entries for the
    // new binding on its next call.
    _userSecurity   = null;

    return;
  }

  /**
   * Binds the runtime to a profile and a user, with the same rebinding rules as
   * setDataSourceAndUser. The same pair returns early; a borrowed runtime given a different pair
   * throws PROFILE_USER_ALREADY_SET; otherwise the fields are overwritten. Unlike a data source
   * name, the profile name is used exactly as given, with no trimming or case change.
   */
  @Override
  public void setProfileAndUser(String lProfileName, String lUserName)
                                   throws LocalizedException {

    Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.author.runtime");

    // As in setDataSourceAndUser, the context and the audit logger are replaced before the
    // same-pair check, so an early return still leaves the new context in place.
    _context = PersistenceMgr.getContextFromProfileId(lProfileName, LawsonSecurity.getConfig());
    PersistenceMgr.setAuditLogger(lUserName, _context);
 
    if(LSLogger.isLoggable(myLogger, LSLogger.FINE, lUserName)) {
      LSLogger.log(myLogger, LSLogger.FINE,
                   "com.lorrovia.lawsec.author.runtime.LawsonSecurityRuntimeImpl",
                   "setProfileAndUser",
                   null, lUserName, "lProfileName="+lProfileName+", lUserName="+lUserName);
    }

    // Only a runtime that already holds both a profile name and a user is checked here. A runtime
    // bound to a data source has _profileName null and goes straight to the assignments, even when
    // it is borrowed.
    if(_profileName != null && _userName != null) {

      if(_profileName.equals(lProfileName) && 
         _userName.equals(lUserName)) {

        return;               // it's like we never been here

      } else if(fBorrowed) {

        String params[] = {"new profileName == "+lProfileName,
                           ", new userName == "+lUserName+
                           ", old profileName == "+_profileName,
                           ", old userName == "+_userName};
        LawsonSecurityException e = new LawsonSecurityException("PROFILE_USER_ALREADY_SET", params);
        if(LSLogger.isLoggable(myLogger, LSLogger.SEVERE, lUserName))
          LSLogger.log(myLogger, LSLogger.SEVERE, 
                       "com.lorrovia.lawsec.author.runtime.LawsonSecurityRuntimeImpl",
                       "setProfileAndUser", 
                       params, lUserName,
                        e);

        throw e;
      }
    }

    // Entering profile mode clears the data source name. isDataSourceSecured() then denies for
    // lack of a name, and getDataSourceOrProfileDescriptor falls back to the spec's PROFILE
    // property.
    _profileName = lProfileName;
    _dataSourceName = null;
    _fProfileName = true;
    _userName  = lUserName;
    
    // The profile record is loaded at once through the context just obtained, unlike the
    // UserSecurity, which waits for getUserSecurity. getProfile therefore works right after this
    // call.
    _profile   = MgrFactory.getProfileMgr(LawsonSecurity.getConfig()).getProfileById(_profileName, _context);

    _defProdlineName = _profile.getDefProdName();

    // A missing or blank default product name falls back to the profile name. For example, profile
    // "P1" whose default is "  " gives _defProdlineName "P1", which then serves as the default
    // scope in getSecObjectDescriptor.
    if(_defProdlineName == null || _defProdlineName.trim().length() == 0)
      _defProdlineName = _profileName;

    // The system type comes from the profile record, not from the ERP-or-RM rule that
    // setDataSourceAndUser applies to data sources.
    _sysType = _profile.getSystemType();

    _userSecurity   = null;

    return;
  }

  @Override
  public String getDataSourceName() {

    return _dataSourceName;
  }

  /**
   * Reports the name of whichever mode the last setter chose. Before either setter runs,
   * _fProfileName starts true, so this returns the still-null profile name.
   */
  @Override
  public String getDataSourceOrProfileName() {

    if(_fProfileName)
      return _profileName;
    else
      return _dataSourceName;
  }

  @Override
  public boolean isProfileName() {
    
    return _fProfileName;
  }


  @Override
  public String getProfileName() {

    return _profileName;
  }

  /**
   * Default product line from the last setter. getSecObjectDescriptor writes it into the
   * DEFPRODLINE property of specs that arrive without a SCOPETYPE.
   */
  private String getDefProdlineName() {

    return _defProdlineName;
  }
  /**
   * "ERP" or "RM" for data sources, or the profile's own system type. It is the first key of every
   * descriptor cache entry built by getSecObjectDescriptor and also slot 0 of the params handed to
   * newCachableObject.
   */
  private String getSysType() {

    return _sysType;
  }

  @Override
  public String getUserName() {

    return _userName;
  }

  /**
   * Builds the request used by the checks in this class. The request is a
   * LawsonSecurityRequestOptImpl bound to this runtime, initialized with the object and evaluation
   * specs, and given this runtime's audit flag. That flag starts true and changes only through
   * setAudit.
   */
  @Override
  public LawsonSecurityRequest newRequest(SecurableObjectSpec sospec, 
                                          SecurityEvalSpec sespec)
                                                   throws LocalizedException {

    LawsonSecurityRequest lsr = null;

      lsr = new LawsonSecurityRequestOptImpl(this);

    lsr.init(sospec, sespec);
    lsr.setAudit(audit);

    return lsr;
  }

  /**
   * Builds a request from descriptors that are already resolved, for example those returned by
   * getDataSourceOrProfileDescriptor and getSecObjectDescriptor, together with an evaluation spec.
   * The request is again bound to this runtime.
   */
  @Override
  public LawsonSecurityRequest newRequest(SecurableObjectDescriptor dataSrcOrProfDesc,
                                          SecurableObjectDescriptor secObjDesc,
                                          SecurityEvalSpec sespec)
                                              throws LocalizedException {

    LawsonSecurityRequest lsr = null;

    lsr = new LawsonSecurityRequestOptImpl(this);

    lsr.init(dataSrcOrProfDesc, secObjDesc, sespec);

    return lsr;
  }

  /**
   * Returns the user's security record. It is loaded on first use, and again whenever the loaded
   * record reports itself stale against the current context. Both setters null the field, so any
   * rebinding also forces a reload through setUserSecurity.
   */
  public UserSecurity getUserSecurity() throws LocalizedException {

    // The stale test needs a context. With _context null, a record that is already loaded is kept
    // without being tested.
    if(_context != null && _userSecurity != null &&  _userSecurity.isStale(_context))
        _userSecurity = null;
    if(_userSecurity==null)
       setUserSecurity();
    return _userSecurity;
   
  }
  /**
   * The profile is set by setProfileAndUser or by setUserSecurity. A runtime that has never loaded
   * one throws USER_SECURITY_NOT_SET instead of returning null, which
   * getDataSourceOrProfileDescriptor relies on.
   */
  public Profile getProfile() throws LocalizedException {

    if (_profile == null)
       throw new LawsonExecutionException("USER_SECURITY_NOT_SET");
    return _profile;
   
  }

  /**
   * Loads the user security for the active binding, checking the data source first, and prepares
   * this runtime's scope for rule evaluation. The steps run in this order: a fresh context is
   * opened for the lookup; the record is read; the bound name is put in scope; the profile is
   * taken from the record; the script user object is set; the element factories are exported once;
   * USR, PDL and PARAMS are written; the context is released.
   */
  private void setUserSecurity() throws LocalizedException {
       // Any context left from the setters is released and replaced by one opened here for the
       // lookup, so the read does not depend on the setter's context.
       if (_context != null) {
          _context.release();
          _context = null;
       }
       if (_dataSourceName != null) {
          _userSecurity = null;

         _context = PersistenceMgr.getContextFromDataSource(_dataSourceName, LawsonSecurity.getConfig());
          // The record is read for this user within the bound data source. putDataSrcNameInScope
          // then places the data source name in the scope for rules to use.
          _userSecurity = UserSecurityMgr.instance(LawsonSecurity.getConfig()).getUserSecurity(_userName, _dataSourceName, _context);
         putDataSrcNameInScope(_dataSourceName);
       } else if (_profileName != null) {

         _userSecurity = null;

         _context = PersistenceMgr.getContextFromProfileId(_profileName, LawsonSecurity.getConfig());

         // Profile binding: the record is read for the user within the profile, and the profile
         // name goes into the scope through putProfileNameInScope.
         _userSecurity = UserSecurityMgr.instance(LawsonSecurity.getConfig())
                          .getUserSecurityForProfile(_userName, _profileName,_context);

         putProfileNameInScope(_profileName);
       } else {
         // With neither name set there is nothing to read security from, so the call fails instead
         // of leaving _userSecurity null.
         throw new LawsonExecutionException("PROFILE_OR_DATA_SOURCE_NOT_FOUND");
       }
       // _profile is replaced by the profile held in the record, also for data-source bindings.
       // This is what lets getProfile and getDataSourceOrProfileDescriptor work in data-source
       // mode after the first load.
       _profile = _userSecurity.getProfile();

       // The script-side user object wraps the loaded record together with this runtime.
       setUser(JSUser.newInstance(_userSecurity, this));
       // The element and RM factories are exported into this scope only on the first load. A
       // borrowed or reused runtime that is rebound later keeps the factories it already has.
       if (!_fInitialized) 
          initScope();
       _fInitialized = true;

       // Writes USR and, for data-source bindings only, PDL, after the load so both reflect the
       // current binding.
       putUserAndDataSrcInScope(this);
       // PARAMS is cleared on every load, so a value left by an earlier evaluation is not visible
       // under the new binding.
       resetParamsInScope(this);
       // The context opened above is released once loading ends. The field still refers to it, and
       // getContext and the stale test in getUserSecurity receive that reference.
       if (_context != null)
          _context.release();
 
  }

  /**
   * Returns the descriptor for the object named in sospec and builds it on a cache miss. A spec
   * without a scope type gets the default product line as its scope. The cache key combines system
   * type, scope name, upper-cased object type and trimmed object name.
   */
  @Override
  public SecurableObjectDescriptor getSecObjectDescriptor(SecurableObjectSpec sospec)
                            throws LocalizedException {

    Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.server.events");

    String sysType = getSysType();
    String scopeType = (String)sospec.getProperty("SCOPETYPE");
    // The caller's spec is changed here: SCOPETYPE becomes "DEFPRODLINE" and DEFPRODLINE becomes
    // the runtime's default product line. Callers such as isElementGroupSecured then pass that
    // same, now extended, spec on to newRequest.
    if(scopeType == null) {
      scopeType = "DEFPRODLINE";
      sospec.setProperty("SCOPETYPE", scopeType);
      sospec.setProperty("DEFPRODLINE", getDefProdlineName());
    }

    // The scope type names another property that holds the scope name. A spec with SCOPETYPE "X"
    // but no property "X" falls back to scope name "DEFAULT".
    String scopeName = (String)sospec.getProperty(scopeType);  

    if(scopeName == null)
      scopeName = "DEFAULT";

    Object[] params = {sysType, sospec};
    // OBJECT_TYPE and OBJECT_NAME must both be present. The type is compared trimmed and in upper
    // case, the name only trimmed, so " form " and "FORM" share cache entries while object names
    // keep their case.
    String secObjectType = ((String)sospec.getProperty("OBJECT_TYPE")).trim().toUpperCase();
    String secObjectName = ((String)sospec.getProperty("OBJECT_NAME")).trim();
    // Example: system type "ERP", no scope type and default product line "PROD", for form
    // "AP10.1", give the keys {"ERP", "PROD", "FORM", "AP10.1"}.
    Object[] cacheKeys = {sysType, scopeName, secObjectType, secObjectName};

    if(LSLogger.isLoggable(myLogger, LSLogger.FINEST, _userName)) {

      LSLogger.log(myLogger, LSLogger.FINEST, 
                   "com.lorrovia.lawsec.author.runtime.LawsonSecurityRuntimeImpl",
                   "getSecObjectDescriptor",
                    null, _userName,
                   "starts for "+"sysType="+sysType+", scopeName="+scopeName+
                   ", secObjectType="+secObjectType+", secObjectName="+secObjectName);
    }

    // This runtime is passed as the CachableObjectProvider. params is laid out as {sysType,
    // sospec} because newCachableObject reads it in exactly that order.
    SecurableObjectDescriptor secObjDesc = 
           (SecurableObjectDescriptor) CacheMgr.getSecObjDescCache(this, 30).
                              getCachableObject(cacheKeys, params, getContext());
    if(LSLogger.isLoggable(myLogger, LSLogger.FINEST, _userName)) {

      LSLogger.log(myLogger, LSLogger.FINEST, 
                   "com.lorrovia.lawsec.author.runtime.LawsonSecurityRuntimeImpl",
                   "getSecObjectDescriptor",
                    null, _userName,
                   "finished, secObjDesc ="+ secObjDesc);
    }
 
    return secObjDesc;
  }


  /**
   * Builds a fresh descriptor for the descriptor cache from the params arrays built by
   * getSecObjectDescriptor and getDataSourceOrProfileDescriptor. Slot 0 must hold the system type
   * string and slot 1 the SecurableObjectSpec; the context passed in is handed on to
   * LawsonSecurity.
   */
  @Override
  public com.lorrovia.lawsec.cache.CachableObject newCachableObject(Object[] params, 
                                                                  PersistenceContext context)
                  throws LocalizedException {

          String sysType =          (String)params[0];
    SecurableObjectSpec sospec = (SecurableObjectSpec)params[1];

    return LawsonSecurity.getSecurableObjectDescriptor(sospec, sysType, context);
  }

  /**
   * Validates cache keys in one of two passes, chosen by fDeep. The shallow pass rejects null
   * keys. The deep pass rejects keys equal to the empty string. Each rejection throws BADARGS
   * naming the index, for example "key[2]=null" or "key[0] is empty".
   */
  @Override
  public void checkKeys(Object[] keys, boolean fDeep)
                  throws LocalizedException {

    int cacheLen = keys.length;

    for(int i=0; i < cacheLen; i++) {

      if(!fDeep) {
        if( keys[i] == null)
          throw new LawsonExecutionException("util", "BADARGS", new String[]{"key["+i+"]=null"});
      }
      else {
        if(keys[i].equals(""))
          throw new LawsonExecutionException("util", "BADARGS", new String[]{"key["+i+"] is empty"});
      }
    }
  }

  /**
   * Returns 0.0 for every key and context, without reading anything.
   */
  @Override
  public double getModifiedOn(Object key, PersistenceContext context)
                                           throws LocalizedException {
    return 0.0;
  }

  /**
   * Returns the descriptor of the data source or profile this runtime works in. It returns null
   * when the runtime has no data source and the spec carries no PROFILE property. The bound data
   * source name takes precedence; PROFILE is read from sospec only when that name is null.
   */
  @Override
  public SecurableObjectDescriptor getDataSourceOrProfileDescriptor(SecurableObjectSpec sospec)
                                   throws LocalizedException {

    String secObjectType = null;
    Object secObjectName = null;
    if(((secObjectName=getDataSourceName())) == null) {
       if(((secObjectName = sospec.getProperty("PROFILE")))==null)
           return null;
       secObjectType = "PROFILE";
    }
    else
      secObjectType = "DATASOURCE";

    // A separate spec is built for the data source or profile, so the caller's sospec is only read
    // and never changed.
    SecurableObjectSpec sospecForDataSrcOrProfile = new SecurableObjectSpec();
     
    sospecForDataSrcOrProfile.setProperty("OBJECT_NAME", secObjectName);
    sospecForDataSrcOrProfile.setProperty("OBJECT_TYPE", secObjectType.toUpperCase());

    // getProfile throws USER_SECURITY_NOT_SET when no profile is loaded. For a data-source
    // binding, getUserSecurity must therefore have run before this method.
    Profile profile=  getProfile();
    if(profile == null)
         throw new LawsonExecutionException("util", "BADARGS", new String[]{"profile=null"});

     // Same params layout as in getSecObjectDescriptor, so newCachableObject serves both methods.
     Object[] params = {profile.getSystemType(), sospecForDataSrcOrProfile};

     String sysType = profile.getSystemType();
     String defProdLine = profile.getDefProdName();

    // Unlike getSecObjectDescriptor, the scope key here is the profile's default product name, not
    // a scope taken from the spec. For example, ERP, product "PROD", data source "SRC1" gives
    // {"ERP", "PROD", "DATASOURCE", "SRC1"}.
    Object[] cacheKeys = {sysType, defProdLine, secObjectType, secObjectName};

    SecurableObjectDescriptor secObjDesc = 
           (SecurableObjectDescriptor) CacheMgr.getSecObjDescCache(this, 30).
                  getCachableObject(cacheKeys, params, getContext());

    return secObjDesc;
  }

  /**
   * Returns the current persistence context. It is null before either setter runs, and it has
   * already been released once setUserSecurity has finished.
   */
  @Override
  public PersistenceContext getContext() {

    return _context;
  }

  /**
   * Exports the element and RM factories into this scope. setUserSecurity calls it only once per
   * runtime, guarded by _fInitialized.
   */
  private void initScope() throws LocalizedException {

    JSElementFactory.exportJSElmFactory(this);
    JSRMFactory.exportJSRMFactory(this);
 
 }

  /**
   * Writes the user name under USR and the data source name under PDL. With a profile binding PDL
   * is not written, so a value left from an earlier data-source binding stays in the scope.
   */
  private void putUserAndDataSrcInScope(SecurityScope scope)
  {
    Object user = getUserName();
    Object dataSrc = getDataSourceName();
   
    if(user != null)
     scope.put("USR", scope, user);

    if(dataSrc != null)
     scope.put("PDL", scope, dataSrc);

  }

  /**
   * Sets PARAMS to null in the given scope.
   */
  private void resetParamsInScope(SecurityScope scope)
  {
     scope.put("PARAMS", scope, null);
  }

  /**
   * Releases the context held by this runtime and ignores a failure to release it, so release
   * never throws. The field itself is not cleared.
   */
  @Override
  public void release() {

    if(_context != null)
      try {
        _context.release();
      } catch (LocalizedException e) {}
  }

  /**
   * Marks the runtime as borrowed. From then on both setters refuse a different data source,
   * profile or user once one is set. Nothing in this class clears the flag.
   */
  public void setBorrowedFlag() {

    fBorrowed = true;
  }

  @Override
  public boolean isBorrowed()  {

    return fBorrowed;
  }

 /**
  * Tests the runtime's own data source as a DATASOURCE object; true means denied. A runtime bound
  * to a profile, or not bound at all, has no data source name and is denied without any
  * evaluation.
  */
 @Override
 public boolean  isDataSourceSecured() throws LocalizedException {

    Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.author.runtime");

    // The check starts from denied and only an evaluation can change that, so each early return
    // below denies.
    boolean isDenied = true;

    // The BADARGS exception here is built only to give the log entry its details through
    // Util.getExceptionDetails; it is never thrown.
    if(_dataSourceName == null) {

      if(LSLogger.isLoggable(myLogger, LSLogger.SEVERE, _userName)) {

        LawsonExecutionException e =
          new LawsonExecutionException("BADARGS", new String[]{"dataSourceName=null"});
        LSLogger.log(myLogger, LSLogger.SEVERE, 
                     "com.lorrovia.lawsec.author.runtime.LawsonSecurityRuntimeImpl",
                     "isDataSourceSecured",
                      null, _userName, ": finished with ACCESS DENIED\n"+Util.getExceptionDetails(e));
      }

      return isDenied;
    }


    // isAccessDeniedOnObject denies when the predicted possible actions contain NO_ACCESS or
    // cannot be computed at all.
    isDenied = isAccessDeniedOnObject(_dataSourceName, "DATASOURCE");

    if(LSLogger.isLoggable(myLogger, LSLogger.FINE, _userName)) {

      LSLogger.log(myLogger, LSLogger.FINE, 
                   "com.lorrovia.lawsec.author.runtime.LawsonSecurityRuntimeImpl",
                   "isDataSourceSecured",
                   null, _userName, "finished for dataSourceName= "+_dataSourceName+
                   (isDenied?" ACCESS DENIED":"ACCESS ALLOWED"));
    }

    return isDenied;
 }

 /**
  * Same test for a named data source, which need not be the one this runtime is bound to. A null
  * name is denied.
  */
 @Override
 public boolean  isDataSourceSecured(String dataSourceName)
                                    throws LocalizedException {

    Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.author.runtime");

    boolean isDenied = true;

    if(dataSourceName == null) {

      if(LSLogger.isLoggable(myLogger, LSLogger.SEVERE, _userName)) {

        LawsonExecutionException e =
          new LawsonExecutionException("BADARGS", new String[]{"dataSourceName=null"});
        LSLogger.log(myLogger, LSLogger.SEVERE, 
                     "com.lorrovia.lawsec.author.runtime.LawsonSecurityRuntimeImpl",
                     "isDataSourceSecured",
                      null, _userName, "dataSourceName=null: finished with ACCESS DENIED\n"+
                      Util.getExceptionDetails(e));
      }

      return isDenied;
    }


    isDenied = isAccessDeniedOnObject(dataSourceName, "DATASOURCE");

    if(LSLogger.isLoggable(myLogger, LSLogger.FINE, _userName)) {

      LSLogger.log(myLogger, LSLogger.FINE, 
                   "com.lorrovia.lawsec.author.runtime.LawsonSecurityRuntimeImpl",
                   "isDataSourceSecured",
                   null, _userName, "finished for dataSourceName="+dataSourceName+
                   (isDenied?" ACCESS DENIED":"ACCESS ALLOWED"));
    }

    return isDenied;
 }

 /**
  * Data source test with an optional action. With actionCode null the general access test runs;
  * otherwise the specific action must be allowed.
  */
 @Override
 public boolean  isDataSourceSecured(String dataSourceName, String actionCode)
                                          throws LocalizedException {

    Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.author.runtime");

    boolean isDenied = true;

    if(dataSourceName == null) {

      if(LSLogger.isLoggable(myLogger, LSLogger.SEVERE, _userName)) {

        LawsonExecutionException e =
          new LawsonExecutionException("BADARGS", new String[]{"dataSourceName=null"});
        LSLogger.log(myLogger, LSLogger.SEVERE, 
                     "com.lorrovia.lawsec.author.runtime.LawsonSecurityRuntimeImpl",
                     "isDataSourceSecured",
                      null, _userName,
                       "dataSourceName=null"+", actionCode="+(actionCode==null?"null":actionCode)+
                       ": finished with ACCESS DENIED\n"+
                      Util.getExceptionDetails(e));
      }
      return isDenied;
    }


    // For example, allowed actions {"I", "C"} allow action "C" and deny "A". A set containing
    // NO_ACCESS denies any action, and one containing ALL_ACCESS allows any action.
    if(actionCode == null)
        isDenied = isAccessDeniedOnObject(dataSourceName, "DATASOURCE");
    else
        isDenied = isActionDeniedOnObject(dataSourceName, "DATASOURCE", actionCode);

    if(LSLogger.isLoggable(myLogger, LSLogger.FINE, _userName)) {

      LSLogger.log(myLogger, LSLogger.FINE, 
                   "com.lorrovia.lawsec.author.runtime.LawsonSecurityRuntimeImpl",
                   "isDataSourceSecured",
                   null, _userName, "finished for dataSourceName="+dataSourceName+", actionCode="+actionCode+
                   (isDenied?": ACCESS DENIED":": ACCESS ALLOWED"));
    }

    return isDenied;
 }

 /**
  * Tests access to an executable, checked as an EXECUTABLE object. A null name is denied.
  */
 @Override
 public boolean  isExecutableSecured(String exeName)
                   throws LocalizedException {

    Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.author.runtime");

    boolean isDenied = true;

    if(exeName == null) {

      if(LSLogger.isLoggable(myLogger, LSLogger.SEVERE, _userName)) {

        LawsonExecutionException e =
          new LawsonExecutionException("BADARGS", new String[]{"exeName=null"});
        LSLogger.log(myLogger, LSLogger.SEVERE, 
                     "com.lorrovia.lawsec.author.runtime.LawsonSecurityRuntimeImpl",
                     "isExecutableSecured",
                      null, _userName,
                      "exeName=null: finished with ACCESS DENIED\n"+ 
                       Util.getExceptionDetails(e));
      }
      return isDenied;
    }



    isDenied = isAccessDeniedOnObject(exeName, "EXECUTABLE");

    if(LSLogger.isLoggable(myLogger, LSLogger.FINE, _userName)) {

      LSLogger.log(myLogger, LSLogger.FINE, 
                   "com.lorrovia.lawsec.author.runtime.LawsonSecurityRuntimeImpl",
                   "isExecutableSecured",
                   null, _userName, "finished for exeName="+exeName+
                   (isDenied?": ACCESS DENIED":": ACCESS ALLOWED"));
    }

    return isDenied;
 }

 /**
  * Executable check with an optional action, using the same null-action rule as
  * isDataSourceSecured(String, String).
  */
 @Override
 public boolean  isExecutableSecured(String exeName, String actionCode)
                     throws LocalizedException {

    Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.author.runtime");

    boolean isDenied = true;

    if(exeName == null) {

      if(LSLogger.isLoggable(myLogger, LSLogger.SEVERE, _userName)) {

        LawsonExecutionException e =
          new LawsonExecutionException("BADARGS", new String[]{"exeName=null"});
        LSLogger.log(myLogger, LSLogger.SEVERE, 
                     "com.lorrovia.lawsec.author.runtime.LawsonSecurityRuntimeImpl",
                     "isExecutableSecured",
                      null, _userName,
                      "exeName=null, actionCode="+(actionCode==null?"null":actionCode)+": finished with ACCESS DENIED\n"+ 
                       Util.getExceptionDetails(e));
      }
      return isDenied;
    }


    if(actionCode == null)
        isDenied = isAccessDeniedOnObject(exeName, "EXECUTABLE");
    else
        isDenied = isActionDeniedOnObject(exeName, "EXECUTABLE", actionCode);

    if(LSLogger.isLoggable(myLogger, LSLogger.FINE, _userName)) {

      LSLogger.log(myLogger, LSLogger.FINE, 
                   "com.lorrovia.lawsec.author.runtime.LawsonSecurityRuntimeImpl",
                   "isExecutableSecured",
                   null, _userName, "finished for exeName="+exeName+", actionCode="+actionCode+
                   (isDenied?": ACCESS DENIED":": ACCESS ALLOWED"));
    }

    return isDenied;
 }

 /**
  * Tests access to a job queue, checked as a JOBQUEUE object. A null queue name is denied.
  */
 @Override
 public boolean  isJobQueueSecured(String jobQueue)
                   throws LocalizedException {

    Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.author.runtime");

    boolean isDenied = true;

    if(jobQueue == null) {

      if(LSLogger.isLoggable(myLogger, LSLogger.SEVERE, _userName)) {

        LawsonExecutionException e =
          new LawsonExecutionException("BADARGS", new String[]{"jobQueue=null"});
        LSLogger.log(myLogger, LSLogger.SEVERE, 
                     "com.lorrovia.lawsec.author.runtime.LawsonSecurityRuntimeImpl",
                     "isJobQueueSecured",
                      null, _userName,
                      "jobQueue=null: finished with ACCESS DENIED\n"+ 
                       Util.getExceptionDetails(e));
      }
      return isDenied;
    }


    isDenied = isAccessDeniedOnObject(jobQueue, "JOBQUEUE");

    if(LSLogger.isLoggable(myLogger, LSLogger.FINE, _userName)) {

      LSLogger.log(myLogger, LSLogger.FINE, 
                   "com.lorrovia.lawsec.author.runtime.LawsonSecurityRuntimeImpl",
                   "isJobQueueSecured",
                   null, _userName, "finished for jobQueue="+jobQueue+
                   (isDenied?": ACCESS DENIED":": ACCESS ALLOWED"));
    }

    return isDenied;
 }

 /**
  * Job queue check with an optional action: a null action falls back to the general access test.
  */
 @Override
 public boolean  isJobQueueSecured(String jobQueue, String actionCode)
                     throws LocalizedException {

    Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.author.runtime");

    boolean isDenied = true;

    if(jobQueue == null) {

      if(LSLogger.isLoggable(myLogger, LSLogger.SEVERE, _userName)) {

        LawsonExecutionException e =
          new LawsonExecutionException("BADARGS", new String[]{"jobQueue=null"});
        LSLogger.log(myLogger, LSLogger.SEVERE, 
                     "com.lorrovia.lawsec.author.runtime.LawsonSecurityRuntimeImpl",
                     "isJobQueueSecured",
                      null, _userName,
                      "jobQueue=null, actionCode="+(actionCode==null?"null":actionCode)+": finished with ACCESS DENIED\n"+ 
                       Util.getExceptionDetails(e));
      }
      return isDenied;
    }


    if(actionCode == null)
        isDenied = isAccessDeniedOnObject(jobQueue, "JOBQUEUE");
    else
        isDenied = isActionDeniedOnObject(jobQueue, "JOBQUEUE", actionCode);

    if(LSLogger.isLoggable(myLogger, LSLogger.FINE, _userName)) {

      LSLogger.log(myLogger, LSLogger.FINE, 
                   "com.lorrovia.lawsec.author.runtime.LawsonSecurityRuntimeImpl",
                   "isJobQueueSecured",
                   null, _userName, "finished for jobQueue="+jobQueue+", actionCode="+actionCode+
                   (isDenied?": ACCESS DENIED":": ACCESS ALLOWED"));
    }

    return isDenied;
 }

 /**
  * Tests access to a printer, checked as a PRINTER object. A null printer name is denied.
  */
 @Override
 public boolean  isPrinterSecured(String printerName)
                    throws LocalizedException {

    Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.author.runtime");

    boolean isDenied = true;

    if(printerName == null) {

      if(LSLogger.isLoggable(myLogger, LSLogger.SEVERE, _userName)) {

        LawsonExecutionException e =
          new LawsonExecutionException("BADARGS", new String[]{"printerName=null"});
        LSLogger.log(myLogger, LSLogger.SEVERE, 
                     "com.lorrovia.lawsec.author.runtime.LawsonSecurityRuntimeImpl",
                     "isPrinterSecured",
                      null, _userName,
                      "printerName=null: finished with ACCESS DENIED\n"+ 
                       Util.getExceptionDetails(e));
      }
      return isDenied;
    }


    isDenied = isAccessDeniedOnObject(printerName, "PRINTER");

    if(LSLogger.isLoggable(myLogger, LSLogger.FINE, _userName)) {

      LSLogger.log(myLogger, LSLogger.FINE, 
                   "com.lorrovia.lawsec.author.runtime.LawsonSecurityRuntimeImpl",
                   "isPrinterSecured",
                   null, _userName, "finished for printerName="+printerName+
                   (isDenied?": ACCESS DENIED":": ACCESS ALLOWED"));
    }

    return isDenied;
 }

 /**
  * Printer check with an optional action, following the same action rule as the other two-argument
  * checks.
  */
 @Override
 public boolean  isPrinterSecured(String printerName, String actionCode)
                    throws LocalizedException {

    Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.author.runtime");

    boolean isDenied = true;

    if(printerName == null) {

      if(LSLogger.isLoggable(myLogger, LSLogger.SEVERE, _userName)) {

        LawsonExecutionException e =
          new LawsonExecutionException("BADARGS", new String[]{"printerName=null"});
        LSLogger.log(myLogger, LSLogger.SEVERE, 
                     "com.lorrovia.lawsec.author.runtime.LawsonSecurityRuntimeImpl",
                     "isPrinterSecured",
                      null, _userName,
                      "printerName=null, actionCode="+actionCode+": finished with ACCESS DENIED\n"+ 
                       Util.getExceptionDetails(e));
      }
      return isDenied;
    }


    if(actionCode == null)
        isDenied = isAccessDeniedOnObject(printerName, "PRINTER");
    else
        isDenied = isActionDeniedOnObject(printerName, "PRINTER", actionCode);

    if(LSLogger.isLoggable(myLogger, LSLogger.FINE, _userName)) {

      LSLogger.log(myLogger, LSLogger.FINE, 
                   "com.lorrovia.lawsec.author.runtime.LawsonSecurityRuntimeImpl",
                   "isPrinterSecured",
                   null, _userName, "finished for printerName="+printerName+", actionCode="+actionCode+
                   (isDenied?": ACCESS DENIED":": ACCESS ALLOWED"));
    }

    return isDenied;
 }

 /**
  * A system code is tested as a CATEGORY object, not under an object type of its own.
  */
 @Override
 public boolean  isSystemCodeSecured(String SystemCode) 
                   throws LocalizedException {

    Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.author.runtime");

    boolean isDenied = true;

    if(SystemCode == null) {

      if(LSLogger.isLoggable(myLogger, LSLogger.SEVERE, _userName)) {

        LawsonExecutionException e =
          new LawsonExecutionException("BADARGS", new String[]{"SystemCode=null"});
        LSLogger.log(myLogger, LSLogger.SEVERE, 
                     "com.lorrovia.lawsec.author.runtime.LawsonSecurityRuntimeImpl",
                     "isSystemCodeSecured",
                      null, _userName,
                      "SystemCode=null: finished with ACCESS DENIED\n"+ 
                       Util.getExceptionDetails(e));
      }

      return isDenied;
    }

    isDenied = isAccessDeniedOnObject(SystemCode, "CATEGORY");

    if(LSLogger.isLoggable(myLogger, LSLogger.FINE, _userName)) {

      LSLogger.log(myLogger, LSLogger.FINE, 
                   "com.lorrovia.lawsec.author.runtime.LawsonSecurityRuntimeImpl",
                   "isSystemCodeSecured",
                   null, _userName, "finished for SystemCode="+SystemCode+
                   (isDenied?": ACCESS DENIED":": ACCESS ALLOWED"));
    }

    return isDenied;
 }

 /**
  * System code check with an optional action on the CATEGORY object.
  */
 @Override
 public boolean  isSystemCodeSecured(String SystemCode, String actionCode) 
                    throws LocalizedException {

    Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.author.runtime");

    boolean isDenied = true;

    if(SystemCode == null) {

      if(LSLogger.isLoggable(myLogger, LSLogger.SEVERE, _userName)) {

        LawsonExecutionException e =
          new LawsonExecutionException("BADARGS", new String[]{"SystemCode=null"});
        LSLogger.log(myLogger, LSLogger.SEVERE, 
                     "com.lorrovia.lawsec.author.runtime.LawsonSecurityRuntimeImpl",
                     "isSystemCodeSecured",
                      null, _userName,
                      "SystemCode=null, actionCode="+(actionCode==null?"null":actionCode)+": finished with ACCESS DENIED\n"+ 
                       Util.getExceptionDetails(e));
      }
      return isDenied;
    }


    if(actionCode == null)
        isDenied = isAccessDeniedOnObject(SystemCode, "CATEGORY");
    else
        isDenied = isActionDeniedOnObject(SystemCode, "CATEGORY", actionCode);

    if(LSLogger.isLoggable(myLogger, LSLogger.FINE, _userName)) {

      LSLogger.log(myLogger, LSLogger.FINE, 
                   "com.lorrovia.lawsec.author.runtime.LawsonSecurityRuntimeImpl",
                   "isSystemCodeSecured",
                   null, _userName, "finished for SystemCode="+SystemCode+", actionCode="+actionCode+
                   (isDenied?": ACCESS DENIED":": ACCESS ALLOWED"));
    }

    return isDenied;
 }

 /**
  * Tests whether this runtime's user may see a report by checking the report's token as a form
  * within the report's product line. It never throws. A null report, a missing token or product
  * line, and any LocalizedException all give denied. The runtime borrowed for the product line is
  * handed back in the finally block.
  */
 @Override
 public boolean isReportSecured(Report myReport) {

     boolean isDenied   = true;
     Logger myLogger    = LSLogger.getLogger("com.lorrovia.lawsec.author.runtime");
     LawsonSecurityRuntime runtime = null;

    try {

         LSFConfiguration cfg = LawsonSecurity.getConfig();
         // With server checking off, the configured server checking status alone decides:
         // ALL_ACCESS allows, and any other status or a failure to read it denies. The report may
         // still be null here, because it is checked only afterwards.
         if (!cfg.isServerCheckingOn()) {
            try {
                if (cfg.getServerCheckingStatus().equals("ALL_ACCESS"))
                                       isDenied = false;
             } 
             catch (GeneralLawsonSecurityException re) {
                                       isDenied = true;
             }
             if(LSLogger.isLoggable(myLogger, LSLogger.FINEST, _userName))
             {          
                LSLogger.log(myLogger, LSLogger.FINEST,
                             "com.lorrovia.lawsec.author.runtime.LawsonSecurityRuntimeImpl",
                             "isReportSecured",
                              null, _userName,
                              "Report="+(myReport==null?"null":myReport.getPrintFileName())+
                              ": finished with ACCESS "+(isDenied?"DENIED":"ALLOWED")+" because security is OFF");
             }
             return isDenied;
         }
        
        if(myReport == null) {

         if(LSLogger.isLoggable(myLogger, LSLogger.SEVERE, _userName)) {

           LawsonExecutionException e =
             new LawsonExecutionException("BADARGS", new String[]{"reportsName=null"});
           LSLogger.log(myLogger, LSLogger.SEVERE, 
                        "com.lorrovia.lawsec.author.runtime.LawsonSecurityRuntimeImpl",
                        "isReportSecured",
                         null, _userName,
                         "Report=null: finished with ACCESS DENIED\n"+ 
                          Util.getExceptionDetails(e));
         }
         return isDenied;
       }

           String productLine = myReport.getProductLine();
           String tokenName   = myReport.getToken();
           // Both the token and the product line are needed, because the token is evaluated in a
           // runtime bound to that product line.
           if(tokenName == null || productLine == null) {
            if(LSLogger.isLoggable(myLogger, LSLogger.SEVERE, _userName)) {

              LawsonExecutionException e =
                new LawsonExecutionException("BADARGS", new String[]{"tokenName or productLine is null"});
              LSLogger.log(myLogger, LSLogger.SEVERE, 
                           "com.lorrovia.lawsec.author.runtime.LawsonSecurityRuntimeImpl",
                           "isReportSecured",
                            null, _userName,
                            "productLineName="+(productLine==null?"null":productLine)+", tokenName="+(tokenName==null?"null":tokenName)+": finished with ACCESS DENIED\n"+ 
                             Util.getExceptionDetails(e));
            }
            return isDenied; 
           }

           // A second runtime is borrowed for this user and the report's product line, so the
           // product line's rules apply rather than this runtime's binding. It must go back
           // through returnRuntime, which the finally block does.
           runtime   = LawsonSecurity.borrowRuntime(getUserName(), productLine);
           isDenied  = runtime.isTokenSecured(tokenName);
           
       if(LSLogger.isLoggable(myLogger, LSLogger.FINE, _userName)) {
         LSLogger.log(myLogger, LSLogger.FINE, 
                      "com.lorrovia.lawsec.author.runtime.LawsonSecurityRuntimeImpl",
                      "isReportSecured",
                       null, _userName,
                       "finished for Report="+myReport.getPrintFileName()+
                       (isDenied?": ACCESS DENIED":": ACCESS ALLOWED"));
       }
       
    } catch (LocalizedException e) {

        // Any failure while borrowing or evaluating denies. The finally block still hands back a
        // runtime that was borrowed.
        isDenied = true;
       if(LSLogger.isLoggable(myLogger, LSLogger.SEVERE, _userName)) {
         LSLogger.log(myLogger, LSLogger.SEVERE, 
                     "com.lorrovia.lawsec.author.runtime.LawsonSecurityRuntimeImpl",
                     "isReportSecured", null, null,
                     "finished for Report="+myReport.getPrintFileName()+
                     ", exception="+e.getLocalizedMessage()+
                      (isDenied?": ACCESS DENIED":": ACCESS ALLOWED"));
         
       }
       return isDenied;
   } finally {

         if (runtime != null) {
            LawsonSecurity.returnRuntime(runtime);
         }
   }
      // Reached after a successful evaluation. The early returns inside the try also pass through
      // the finally block.
      return isDenied;
 }

 /**
  * Tests access to a program, checked as a PROGRAM object. A null program name is denied.
  */
 @Override
 public boolean  isProgramSecured(String programName)
                    throws LocalizedException {

    Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.author.runtime");

    boolean isDenied = true;

    if(programName == null) {

      if(LSLogger.isLoggable(myLogger, LSLogger.SEVERE, _userName)) {

        LawsonExecutionException e =
          new LawsonExecutionException("BADARGS", new String[]{"programName=null"});
        LSLogger.log(myLogger, LSLogger.SEVERE, 
                     "com.lorrovia.lawsec.author.runtime.LawsonSecurityRuntimeImpl",
                     "isProgramSecured",
                      null, _userName,
                      "programName=null: finished with ACCESS DENIED\n"+ 
                       Util.getExceptionDetails(e));
      }
      return isDenied;
    }


    isDenied = isAccessDeniedOnObject(programName, "PROGRAM");

    if(LSLogger.isLoggable(myLogger, LSLogger.FINE, _userName)) {

      LSLogger.log(myLogger, LSLogger.FINE, 
                   "com.lorrovia.lawsec.author.runtime.LawsonSecurityRuntimeImpl",
                   "isProgramSecured",
                   null, _userName, "finished for programName="+programName+
                   (isDenied?": ACCESS DENIED":": ACCESS ALLOWED"));
    }

    return isDenied;
 }

 /**
  * Program check with an optional action: a null action falls back to the general access test.
  */
 @Override
 public boolean  isProgramSecured(String programName, String actionCode)
                     throws LocalizedException {

    Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.author.runtime");

    boolean isDenied = true;

    if(programName == null) {

      if(LSLogger.isLoggable(myLogger, LSLogger.SEVERE, _userName)) {

        LawsonExecutionException e =
          new LawsonExecutionException("BADARGS", new String[]{"programName=null"});
        LSLogger.log(myLogger, LSLogger.SEVERE, 
                     "com.lorrovia.lawsec.author.runtime.LawsonSecurityRuntimeImpl",
                     "isProgramSecured",
                      null, _userName,
                      "programName=null, actionCode="+(actionCode==null?"null":actionCode)+": finished with ACCESS DENIED\n"+ 
                       Util.getExceptionDetails(e));
      }
      return isDenied;
    }


    if(actionCode == null)
        isDenied = isAccessDeniedOnObject(programName, "PROGRAM");
    else
        isDenied = isActionDeniedOnObject(programName, "PROGRAM", actionCode);

    if(LSLogger.isLoggable(myLogger, LSLogger.FINE, _userName)) {

      LSLogger.log(myLogger, LSLogger.FINE, 
                   "com.lorrovia.lawsec.author.runtime.LawsonSecurityRuntimeImpl",
                   "isProgramSecured",
                   null, _userName, "finished for programName="+programName+", actionCode="+actionCode+
                   (isDenied?": ACCESS DENIED":": ACCESS ALLOWED"));
    }

    return isDenied;
 }


  /**
   * Tests an action on another user's record, identified by ID; both the ID and the action are
   * required. The global server checking status can settle the answer without any evaluation, and
   * after it the GEN data source's status can. Rules run only when neither status is ALL_ACCESS or
   * NO_ACCESS.
   */
  @Override
  public boolean isUserSecured(String ID, String actionCode)
                                throws LocalizedException {

    Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.author.runtime");
    boolean isDenied = true;

    if(ID == null || actionCode == null) {

      if(LSLogger.isLoggable(myLogger, LSLogger.SEVERE, _userName)) {

        LawsonExecutionException e =
          new LawsonExecutionException("BADARGS", new String[]{"iD or actionCode is null"});
        LSLogger.log(myLogger, LSLogger.SEVERE, 
                     "com.lorrovia.lawsec.author.runtime.LawsonSecurityRuntimeImpl",
                     "isUserSecured",
                      null, _userName,
                       "user iD="+(ID==null?"null":ID)+
                       ", actionCode="+(actionCode==null?"null":actionCode)+
                       ": finished with ACCESS DENIED\n"+ 
                       Util.getExceptionDetails(e));
      }
      return isDenied;
    
    }

    // A status other than ALL_ACCESS or NO_ACCESS falls through to the GEN data source status,
    // which is read with the same three-way rule.
    String secOn = LawsonSecurity.getServerCheckingStatus( );
    if (secOn.equals("ALL_ACCESS"))
         isDenied = false;
    else  if (secOn.equals("NO_ACCESS"))
         isDenied = true;
    else {

       secOn = LawsonSecurity.getDataSrcCheckingStatus("GEN");

       if (secOn.equals("ALL_ACCESS"))
            isDenied = false;
       else  if (secOn.equals("NO_ACCESS"))
            isDenied = true;
       else {

         // The rule runs on the ELEMENT object "UserName" with data {"UserName": ID}, for example
         // {"UserName": "U100"}. A rule written against the UserName value therefore sees the user
         // being checked, not this runtime's user.
         String objName = "UserName";
         HashMap objData           = new HashMap( );
               objData.put(objName, ID);
         isDenied = isActionDeniedOnObject(objName, "ELEMENT", actionCode, objData);
      }
    }

    if(LSLogger.isLoggable(myLogger, LSLogger.FINE, _userName)) {

      LSLogger.log(myLogger, LSLogger.FINE, 
                   "com.lorrovia.lawsec.author.runtime.LawsonSecurityRuntimeImpl",
                   "isUserSecured",
                   null, _userName, "finished for User="+ID+", actionCode="+actionCode+
                   (isDenied?": ACCESS DENIED":": ACCESS ALLOWED"));
    }

    return isDenied;
  }


  /**
   * Tests an action on a queued job. The job's row is read from the QUEUEDJOB table in the GEN
   * data source, and the action is evaluated on that table with the row as data. With server
   * checking off, the configured status decides before the job ID is examined. A null ID, a
   * missing connection or table, and an unknown job all deny.
   */
  @Override
  public boolean isQueuedJobSecured(String jobID, String actionCode) throws LocalizedException
  {
     Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.author.runtime");
    if(LSLogger.isLoggable(myLogger, LSLogger.FINE, _userName))
    {
       LSLogger.log(myLogger, LSLogger.FINE, 
                   "com.lorrovia.lawsec.author.runtime.LawsonSecurityRuntimeImpl",
                   "isQueuedJobSecured",
                   null, _userName, 
                   "starts: jobID="+(jobID==null?"null":jobID)+
                   ", actionCode="+(actionCode==null?"null":actionCode));
    }
    boolean isDenied = true;
    LSFConfiguration cfg = LawsonSecurity.getConfig();

    if (!cfg.isServerCheckingOn())
    {
       try 
       {
          if (cfg.getServerCheckingStatus().equals("ALL_ACCESS")) isDenied = false;
       } 
       catch (GeneralLawsonSecurityException re)
       {
          isDenied = true;
       }
       if(LSLogger.isLoggable(myLogger, LSLogger.FINEST, _userName))
       {
          LSLogger.log(myLogger, LSLogger.FINEST, 
                       "com.lorrovia.lawsec.author.runtime.LawsonSecurityRuntimeImpl",
                       "isQueuedJobSecured",
                       null, _userName,
                       "jobID="+(jobID==null?"null":jobID)+
                       ": finished with ACCESS "+(isDenied?"DENIED":"ALLOWED")+" because security is OFF");
       }
        return isDenied;
    }
    if(jobID == null)
    {
       if(LSLogger.isLoggable(myLogger, LSLogger.SEVERE, _userName)) 
       {
          LawsonExecutionException e =
             new LawsonExecutionException("BADARGS", new String[]{"jobID is null"});
          LSLogger.log(myLogger, LSLogger.SEVERE, 
                       "com.lorrovia.lawsec.author.runtime.LawsonSecurityRuntimeImpl",
                       "isQueuedJobSecured",
                        null, _userName,
                        "jobID="+(jobID==null?"null":jobID)+
                        ": finished with ACCESS DENIED\n"+ 
                         Util.getExceptionDetails(e));
        }
       return isDenied;
    }

    PersistenceContext context = null;
    DataConnection dbCon=null;
    try 
    {
       // A GEN context is opened for the lookup, independent of this runtime's own binding. It and
       // its connection are released in the finally block.
       context = PersistenceMgr.getContextFromDataSource("GEN", cfg);
       // The default connection is requested under this runtime's user name. A null connection is
       // logged and denies.
       dbCon = (DataConnection)context.getDefConnection(_userName);
       if(dbCon == null) {
         if(LSLogger.isLoggable(myLogger, LSLogger.SEVERE, _userName))
         {
            LawsecMgrException  e = new
                 LawsecMgrException("LawsonDatabase", "CONNECTION_FAILED", new String[] {"GEN"});
            LSLogger.log(myLogger, LSLogger.SEVERE,
                         "com.lorrovia.lawsec.author.runtime.LawsonSecurityRuntimeImpl",
                         "isJobSecured", null, _userName,
                         ", userName="+_userName + ", jobID="+jobID+
                         ": finished with ACCESS DENIED because dbCon=null\n"+
                         Util.getExceptionDetails(e));
         } //end-isLoggable
         return isDenied;
       } //end if dbCon==null

       DataTable queuedJob = dbCon.getTableObject("QUEUEDJOB");

       if(queuedJob == null) {

        if(LSLogger.isLoggable(myLogger, LSLogger.SEVERE, _userName)) {

              LawsecMgrException      e =
             new LawsecMgrException("LawsonDatabase",
                                    "NO_TABLE", new String[] {"GEN/QUEUEDJOB"});
          LSLogger.log(myLogger, LSLogger.SEVERE, 
                       "com.lorrovia.lawsec.author.runtime.LawsonSecurityRuntimeImpl",
                       "isQueuedJobSecured",
                        null, _userName,
                        "userName="+_userName+", jobID="+jobID+
                        ": finished with ACCESS DENIED because queuedJob table=null\n"+ 
                         Util.getExceptionDetails(e));
        }
        return isDenied;
      }

      // The job is looked up through key QJBSET1, with the job ID as the only key value.
      RecordSet recSet = queuedJob.getRecordsForKey("QJBSET1", new String[]{jobID}, _userName);
      if(recSet== null || recSet.isEmpty()) 
      {
       // the job does not exist in the queued job table: access is denied
         if (LSLogger.isLoggable(myLogger, LSLogger.WARNING,_userName))
         {
            LSLogger.log (myLogger, LSLogger.WARNING,
                          "com.lorrovia.lawsec.author.runtime.LawsonSecurityRuntimeImpl",
                          "isQueuedJobSecured",
                           null,_userName,
                           ", userName="+_userName+", jobID="+jobID+" not found in QueuedJob Table"+
                           ": finished with ACCESS DENIED\n");  
         }//end-warning
         isDenied = true;
         return isDenied;
      }//end-if recSet is empty

      // Only the first record is read, as a HashMap that becomes the DATA of the rule evaluation,
      // so rules on QUEUEDJOB are evaluated against that row.
      HashMap recMap = recSet.getNextRecordAsHashMap();

      // Uses the data-aware action check. There, a defined containment-tree result is applied
      // before the object's own result.
      isDenied      = isActionDeniedOnObject("QUEUEDJOB", "TABLE", actionCode, recMap);

      if(LSLogger.isLoggable(myLogger, LSLogger.FINE, _userName)) 
      {
         LSLogger.log(myLogger, LSLogger.FINE,
                      "com.lorrovia.lawsec.author.runtime.LawsonSecurityRuntimeImpl",
                      "isJobSecured", null, _userName,
                       "userName="+_userName+", jobID="+jobID+
                       ": "+(isDenied?"ACCESS DENIED":"ACCESS ALLOWED"));
      }//end-if fine ok
     
    } 
    finally 
    {
       // The connection is released first and then the context, each only if it was obtained.
       if( dbCon != null )
           dbCon.release();
       if( context != null )
           context.release();
    }

    return isDenied;
  }//end-isQueuedJobSecured




  /**
   * Tests whether this runtime's user may run every step of a Job, walking the steps with
   * getNextJobStep and stopping at the first denied step. Each step is checked in a runtime
   * borrowed for its data area, else for its product line, else for the environment. Results are
   * cached by product line and token until 20 seconds after the last call. Failures deny, and a
   * job without steps is allowed.
   */
  @Override
  public boolean isJobSecured(Job myJob) {

    // The owner and name are read only to validate the job and to log; the steps themselves come
    // from the Job object.
    String userName  = myJob != null ? myJob.getJobOwner() : null;
    String jobName   = myJob != null ? myJob.getJobName() : null;
    Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.author.runtime");

    if(LSLogger.isLoggable(myLogger, LSLogger.FINE, _userName)) {

      LSLogger.log(myLogger, LSLogger.FINE, 
                   "com.lorrovia.lawsec.author.runtime.LawsonSecurityRuntimeImpl",
                   "isJobSecured",
                   null, _userName,
                   "starts: userName="+(userName==null?"null":userName)+", jobName="+
                   (jobName==null?"null":jobName));
    }

    boolean isDenied = true;

     LawsonSecurityRuntime runtime = null;
     LawsonSecurityRuntime runtime_env = null;
     boolean fEnv = false;

    try 
    {

      // Unlike isJobSecured(String, String), the null check here runs before the server-checking
      // shortcut. A job with a missing owner or name is denied even when security is off.
      if(userName == null || jobName == null)
      {
        if(LSLogger.isLoggable(myLogger, LSLogger.SEVERE, _userName)) {

          LawsonExecutionException e =
            new LawsonExecutionException("BADARGS", new String[]{"userName or jobName is null"});
          LSLogger.log(myLogger, LSLogger.SEVERE, 
                       "com.lorrovia.lawsec.author.runtime.LawsonSecurityRuntimeImpl",
                       "isJobSecured",
                        null, _userName,
                        "userName="+(userName==null?"null":userName)+", jobName="+(jobName==null?"null":jobName)+
                         ": finished with ACCESS DENIED\n"+ 
                         Util.getExceptionDetails(e));
        }
        return isDenied;
      }   

      LSFConfiguration cfg = LawsonSecurity.getConfig();
      // With server checking off, the configured status alone decides: ALL_ACCESS allows, and
      // anything else, including a failure to read it, denies.
      if (!cfg.isServerCheckingOn()) 
      {
        try 
        {
          if (cfg.getServerCheckingStatus().equals("ALL_ACCESS")) 
                                 isDenied = false;
        } 
        catch (GeneralLawsonSecurityException re)
        {
          isDenied = true;
        }
        if(LSLogger.isLoggable(myLogger, LSLogger.FINEST, _userName)) 
        {    
          LSLogger.log(myLogger, LSLogger.FINEST, 
                   "com.lorrovia.lawsec.author.runtime.LawsonSecurityRuntimeImpl",
                   "isJobSecured",
                    null, _userName,
                    "userName="+(userName==null?"null":userName)+", jobName="+(jobName==null?"null":jobName)+
                    ": finished with ACCESS "+(isDenied?"DENIED":"ALLOWED")+" because security is OFF");
        }
        return isDenied;
      }     

      JobStep jobstep = myJob.getNextJobStep();
      // A job without steps is allowed, which matches the string form's rule for jobs that are
      // absent from JOBSTEP.
      if(jobstep == null)
      {
         if (LSLogger.isLoggable(myLogger, LSLogger.WARNING,_userName))
         {
            LSLogger.log (myLogger, LSLogger.WARNING,
                          "com.lorrovia.lawsec.author.runtime.LawsonSecurityRuntimeImpl",
                          "isJobSecured",
                           null,_userName,
                           ", userName="+userName+", jobName="+jobName+" not found in JobStep Table"+
                           ": finished with ACCESS ALLOWED\n");  
         }//end-if
         return false;
      }//end-if no job step

      // Steps are checked for this runtime's user, not for the job owner; the owner appears only
      // in log entries.
      String rtUserName = getUserName();

      // _tokenMapTimer holds the time 20000 ms after the previous call ended. For example, a call
      // ending at 1000 ms sets 21000; a call at 15000 reuses cached results, while one at 25000
      // clears them first. The first call sees 0 and clears an empty map.
      if(System.currentTimeMillis() >= _tokenMapTimer)
      { //clear out mapping 20 seconds after the last check
    	  if (LSLogger.isLoggable(myLogger, LSLogger.FINEST,_userName))
    	  {
    		  LSLogger.log (myLogger, LSLogger.FINEST,
    			   "com.lorrovia.lawsec.author.runtime.LawsonSecurityRuntimeImpl",
    			   "isJobSecured",
    			   null,_userName,
    			   "re-initializing token cache");
    	  }//end-if
    	  _tokenMap.clear(); 
      }//end-if time for clear

      // borrow a runtime for each job step and evaluate its token
      while (jobstep != null)
      {
          // The step's data area plays the role of project and takes precedence over the product
          // line when the runtime to borrow is chosen.
          String project    = jobstep.getDataArea();
          String productLine    = jobstep.getProductLine();
          String token   = jobstep.getToken();

          if(productLine == null) productLine = "";
          // The cache key is the product line and the token joined by "::", for example
          // "PROD::AP10.1". A null product line becomes "", so steps without a product line use
          // keys such as "::AP10.1".
          String tokenKey = productLine+"::"+token;
          // A cached result, whether denied or allowed, is reused without borrowing any runtime.
          if(_tokenMap.containsKey(tokenKey))
          { //use cache
        	  isDenied = _tokenMap.get(tokenKey).booleanValue();
          }//end-if contains key
          else
          { //compute evaluation and add to map
        	  // Chooses the runtime: a non-empty data area borrows for it, else a non-empty
        	  // product line borrows for that, else an environment runtime is borrowed. fEnv
        	  // records which kind was borrowed, so the matching return method is called.
        	  fEnv = false;
       	   if( project != null && !project.equals("") )
                 runtime = LawsonSecurity.borrowRuntime(rtUserName, project);
              else 
                 if( productLine != null && !productLine.equals("") )
                    runtime = LawsonSecurity.borrowRuntime(rtUserName, productLine);
              else
              {
                    runtime_env = LawsonSecurity.borrowRuntimeForEnv(rtUserName);
                    fEnv = true;
             }
             // An environment runtime checks the token as an EXECUTABLE, while a project or
             // product-line runtime checks it as a FORM. Each runtime is handed back and its
             // variable nulled at once, so the finally block does not return it twice and the next
             // step can borrow again.
             if( fEnv )
             {
                isDenied = ((LawsonSecurityRuntimeImpl)runtime_env).isAccessDeniedOnObject(token, "EXECUTABLE");
                LawsonSecurity.returnRuntimeForEnv(runtime_env);
                runtime_env = null;
             }
             else
             {
                isDenied = ((LawsonSecurityRuntimeImpl)runtime).isAccessDeniedOnObject(token, "FORM");
                LawsonSecurity.returnRuntime(runtime);
                runtime = null;
             }
        	  // The result is stored before the denied test, so a denied step is remembered as
        	  // well.
        	  _tokenMap.put(tokenKey, Boolean.valueOf(isDenied));
          }//end-if doesn't contain key
        if(LSLogger.isLoggable(myLogger, LSLogger.FINE, _userName)) 
        {
          LSLogger.log(myLogger, LSLogger.FINE,
                   "com.lorrovia.lawsec.author.runtime.LawsonSecurityRuntimeImpl",
                   "isJobSecured", null, _userName,
                    "userName="+userName+", jobName="+jobName+", step token="+token+
                    ": "+(isDenied?"ACCESS DENIED":"ACCESS ALLOWED"));
        }
        // The first denied step ends the walk and the job is denied. If every step is allowed,
        // isDenied holds the last step's false.
        if (isDenied) break;

        jobstep = myJob.getNextJobStep();
      } //end while
    } 
    catch(LocalizedException e) {
        // A failure while borrowing or evaluating denies the whole job. A step borrowed but not
        // yet returned is handled in the finally block.
        isDenied = true;
       if(LSLogger.isLoggable(myLogger, LSLogger.SEVERE, _userName)) {
         LSLogger.log(myLogger, LSLogger.SEVERE, 
                     "com.lorrovia.lawsec.author.runtime.LawsonSecurityRuntimeImpl",
                     "isJobSecured", null, null,
                     "finished for userName="+userName+
                     ", exception="+e.getLocalizedMessage()+
                      (isDenied?": ACCESS DENIED":": ACCESS ALLOWED"));
       }
    } 
    finally 
    {
       // The timer is reset on every exit from the try, including the early returns, so cached
       // results live until 20 seconds after the end of the last call.
       _tokenMapTimer = System.currentTimeMillis()+20000;
       // Returns a runtime still held when an exception left a step between borrowing and
       // returning it.
       if( runtime_env != null )
           LawsonSecurity.returnRuntimeForEnv(runtime_env);
       if( runtime != null )
           LawsonSecurity.returnRuntime(runtime);
    }
  
    if(LSLogger.isLoggable(myLogger, LSLogger.FINE, _userName)) {

      LSLogger.log(myLogger, LSLogger.FINE, 
                   "com.lorrovia.lawsec.author.runtime.LawsonSecurityRuntimeImpl",
                   "isJobSecured",
                   null, null, "finished for userName="+userName+", jobName="+jobName+
                   (isDenied?": ACCESS DENIED":": ACCESS ALLOWED"));
    }

    return isDenied;
  }

 /**
  * Tests whether this runtime's user may run the job with the given owner and name. The job's
  * steps are read from the JOBSTEP table in GEN and each step's token is checked as
  * isJobSecured(Job) does, but without the token cache. Server checking off decides first, before
  * the arguments are even checked. A missing connection or table denies, and a job with no step
  * records is allowed.
  */
 @Override
 public boolean isJobSecured(String userName, String jobName)
                     throws LocalizedException {

    Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.author.runtime");

    if(LSLogger.isLoggable(myLogger, LSLogger.FINE, _userName)) {

      LSLogger.log(myLogger, LSLogger.FINE, 
                   "com.lorrovia.lawsec.author.runtime.LawsonSecurityRuntimeImpl",
                   "isJobSecured",
                   null, _userName,
                   "starts: userName="+(userName==null?"null":userName)+", jobName="+(jobName==null?"null":jobName));
    }
    boolean isDenied = true;

     PersistenceContext context = null;
     DataConnection dbCon=null;
     LawsonSecurityRuntime runtime = null;
     LawsonSecurityRuntime runtime_env = null;
     boolean fEnv = false;

    LSFConfiguration cfg = LawsonSecurity.getConfig();

    if (!cfg.isServerCheckingOn()) 
    {
       try 
       {
          if (cfg.getServerCheckingStatus().equals("ALL_ACCESS")) isDenied = false;
       } 
       catch (GeneralLawsonSecurityException re)
       {
          isDenied = true;
       }
       if(LSLogger.isLoggable(myLogger, LSLogger.FINEST, _userName))
       {
          LSLogger.log(myLogger, LSLogger.FINEST, 
                       "com.lorrovia.lawsec.author.runtime.LawsonSecurityRuntimeImpl",
                       "isJobSecured",
                       null, _userName,
                       "userName="+(userName==null?"null":userName)+", jobName="+(jobName==null?"null":jobName)+
                       ": finished with ACCESS "+(isDenied?"DENIED":"ALLOWED")+" because security is OFF");
       }
       return isDenied;
    }    


    if(userName == null || jobName == null)
    {
      if(LSLogger.isLoggable(myLogger, LSLogger.SEVERE, _userName)) {

        LawsonExecutionException e =
          new LawsonExecutionException("BADARGS", new String[]{"userName or jobName is null"});
        LSLogger.log(myLogger, LSLogger.SEVERE, 
                     "com.lorrovia.lawsec.author.runtime.LawsonSecurityRuntimeImpl",
                     "isJobSecured",
                      null, _userName,
                      "userName="+(userName==null?"null":userName)+", jobName="+(jobName==null?"null":jobName)+
                       ": finished with ACCESS DENIED\n"+ 
                       Util.getExceptionDetails(e));
      }
      return isDenied;
    }   
    try 
    {
       context = PersistenceMgr.getContextFromDataSource("GEN", cfg);

       // The connection is requested under the job owner's name, while the record lookup below
       // passes this runtime's user name.
       dbCon = (DataConnection)context.getDefConnection(userName);

       if(dbCon == null) {
         if(LSLogger.isLoggable(myLogger, LSLogger.SEVERE, _userName))
         {
            LawsecMgrException  e = new
                 LawsecMgrException("LawsonDatabase", "CONNECTION_FAILED", new String[] {"GEN"});
            LSLogger.log(myLogger, LSLogger.SEVERE,
                         "com.lorrovia.lawsec.author.runtime.LawsonSecurityRuntimeImpl",
                         "isJobSecured", null, _userName,
                         ", userName="+userName + ", jobName="+jobName+
                         ": finished with ACCESS DENIED\n"+
                         Util.getExceptionDetails(e));
         } //end-isLoggable
         return isDenied;
       } //end if dbCon==null
      // A missing JOBSTEP table is logged and denies; the finally block still releases the
      // connection and the context.
      DataTable jstTbl = dbCon.getTableObject("JOBSTEP");

      if(jstTbl == null) {

        if(LSLogger.isLoggable(myLogger, LSLogger.SEVERE, _userName)) {

              LawsecMgrException      e =
             new LawsecMgrException("LawsonDatabase",
                                    "NO_TABLE", new String[] {"GEN/JOBSTEP"});
          LSLogger.log(myLogger, LSLogger.SEVERE, 
                       "com.lorrovia.lawsec.author.runtime.LawsonSecurityRuntimeImpl",
                       "isJobSecured",
                        null, _userName,
                        "userName="+userName+", jobName="+jobName+
                        ": finished with ACCESS DENIED\n"+ 
                         Util.getExceptionDetails(e));
        }
        return isDenied;
      }
      // Key JSTSET2 is looked up with the owner and the job name as key values.
      RecordSet recSet = jstTbl.getRecordsForKey("JSTSET2", new String[]{userName, jobName}, getUserName());
      

      if(recSet== null || recSet.isEmpty()) {
       // the job does not exist in the job step table: treat it as ALL_ACCESS
         if (LSLogger.isLoggable(myLogger, LSLogger.WARNING,_userName))
         {
            LSLogger.log (myLogger, LSLogger.WARNING,
                          "com.lorrovia.lawsec.author.runtime.LawsonSecurityRuntimeImpl",
                          "isJobSecured",
                           null,_userName,
                           ", userName="+userName+", jobName="+jobName+" not found in JobStep Table"+
                           ": finished with ACCESS ALLOWED\n");  
         }//end-warning
         isDenied = false;
         return isDenied;
      }//end-if recSet is empty


      // iterate through the recordset, borrow a runtime for each
      // record and evaluate its token
      String userName2 = getUserName();
      String[] record = null; 
      while (recSet.hasMoreRecords())
      {
          // Step records are read by position: index 6 is the token, 7 the product line and 8 the
          // project.
          record = recSet.getNextRecord();
          String project    = record[8];
          String productLine    = record[7];
          String token   = record[6];

        // Same runtime choice as in isJobSecured(Job): project first, then product line, then an
        // environment runtime that checks the token as an EXECUTABLE.
        fEnv = false;
       if( project != null && !project.equals("") )
          runtime = LawsonSecurity.borrowRuntime(userName2, project);
       else 
        if( productLine != null && !productLine.equals("") )
           runtime = LawsonSecurity.borrowRuntime(userName2, productLine);
        else 
        {
           runtime_env = LawsonSecurity.borrowRuntimeForEnv(userName2);
           fEnv = true;
        }
        if( fEnv )
        {
           isDenied = ((LawsonSecurityRuntimeImpl)runtime_env).isAccessDeniedOnObject(token, "EXECUTABLE");
           LawsonSecurity.returnRuntimeForEnv(runtime_env);
           runtime_env = null;
        }
        else
        {
           isDenied = ((LawsonSecurityRuntimeImpl)runtime).isAccessDeniedOnObject(token, "FORM");
           LawsonSecurity.returnRuntime(runtime);
           runtime = null;
        }
        if(LSLogger.isLoggable(myLogger, LSLogger.FINE, _userName)) 
        {
          LSLogger.log(myLogger, LSLogger.FINE, 
                   "com.lorrovia.lawsec.author.runtime.LawsonSecurityRuntimeImpl",
                   "isJobSecured", null, _userName,
                    "userName="+userName+", jobName="+jobName+", step token="+token+
                    ": "+(isDenied?"ACCESS DENIED":"ACCESS ALLOWED"));
        }
        // The first denied step ends the loop. Otherwise the last record's allowed result is
        // returned.
        if (isDenied) break;

      } //end while

      if(LSLogger.isLoggable(myLogger, LSLogger.FINE, _userName)) 
      {
          LSLogger.log(myLogger, LSLogger.FINE, 
                   "com.lorrovia.lawsec.author.runtime.LawsonSecurityRuntimeImpl",
                   "isJobSecured", null, null,
                    "finished for userName="+userName+", jobName="+jobName+
                    ": "+(isDenied?"ACCESS DENIED":"ACCESS ALLOWED"));
      }
       return isDenied;
    } 
    finally 
    {
       // Releases the connection and the context, then returns any runtime that a failed step left
       // borrowed.
       if( dbCon != null )
           dbCon.release();
       if( context != null )
           context.release();
       if( runtime_env != null )
           LawsonSecurity.returnRuntimeForEnv(runtime_env);
       if( runtime != null )
           LawsonSecurity.returnRuntime(runtime);
    }
  }


    /**
     * Returns the actions the prediction allows on a FORM, using section 5 as
     * isAccessDeniedOnObject does. It returns null when neither the containment-tree status nor
     * the object status is defined, or when the prediction fails.
     */
    @Override
    public Set getPossibleAllowedActionsForToken(String tokenName)
            throws LocalizedException {

        
        SecurableObjectSpec sospec = new SecurableObjectSpec();
        sospec.setProperty("OBJECT_TYPE", "FORM");
        sospec.setProperty("OBJECT_NAME", tokenName);
        SecurityEvalSpec sespec = new SecurityEvalSpec();
        sespec.setProperty("SECTION",  new Integer(5));

        return _getPossibleAllowedActions(sospec, sespec);
    }


    /**
     * Table counterpart of getPossibleAllowedActionsForToken: the same section-5 prediction on a
     * TABLE object, with the same null cases.
     */
    @Override
    public Set getPossibleAllowedActionsForTable(String tableName)
            throws LocalizedException {


        SecurableObjectSpec sospec = new SecurableObjectSpec();
        sospec.setProperty("OBJECT_TYPE", "TABLE");
        sospec.setProperty("OBJECT_NAME", tableName);
        SecurityEvalSpec sespec = new SecurityEvalSpec();
        sespec.setProperty("SECTION",  new Integer(5));
        
        return _getPossibleAllowedActions(sospec, sespec);
    }

    /**
     * Tests an action on one element value within a system code. For example, it can ask whether
     * value "100" of element "COMPANY" may be used in system "AP". Server checking off decides
     * first. A blank element name or action, or a null system code or value, denies.
     */
    @Override
    public boolean isElementSecured(String elementName,
                                    String systemCode,
                                    String actionCode,
                                    String value)
                                      throws LocalizedException {
    

        Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.author.runtime");

        boolean isDenied = true;

        LSFConfiguration cfg = LawsonSecurity.getConfig();

        if (!cfg.isServerCheckingOn()) 
        {
           try 
           {
              if (cfg.getServerCheckingStatus().equals("ALL_ACCESS")) isDenied = false;
           }
           catch (GeneralLawsonSecurityException re)
           {
              isDenied = true;
           }
           if(LSLogger.isLoggable(myLogger, LSLogger.FINEST, _userName)) 
           {    
              LSLogger.log(myLogger, LSLogger.FINEST, 
                           "com.lorrovia.lawsec.author.runtime.LawsonSecurityRuntimeImpl",
                           "isElementSecured",
                            null, _userName,
                            "elmGrpName="+elementName+", systemCode="+systemCode+
                            ", actionCode="+actionCode+
                            ": finished with ACCESS "+(isDenied?"DENIED":"ALLOWED")+" because security is OFF");
           }
           return isDenied;
        }     


        // An empty system code passes; only null is rejected. Element name and action must be
        // non-empty, measured before trimming.
        if (   (elementName == null || elementName.length() <= 0) || 
               (systemCode  == null ) || 
               (actionCode  == null || actionCode.length() <= 0)   ||
               (value       == null ))
         {
           if(LSLogger.isLoggable(myLogger, LSLogger.SEVERE, _userName)) 
           {

              LawsonExecutionException e =
                 new LawsonExecutionException("BADARGS", new String[]{"elementName, systemCode, actionCode or value is null"});
              LSLogger.log(myLogger, LSLogger.SEVERE, 
                           "com.lorrovia.lawsec.author.runtime.LawsonSecurityRuntimeImpl",
                           "isElementSecured",
                            null, _userName,
                            "elementName="+(elementName==null?"null":elementName)+", systemCode="+(systemCode==null?"null":systemCode)+
                             ", actionCode="+(actionCode==null?"null":actionCode)+", value="+(value==null?"null":value)+
                             ": finished with ACCESS DENIED\n"+ Util.getExceptionDetails(e));
           }
           return isDenied;
         }

          // Names are trimmed after validation, and the trimmed action is what goes into
          // ACTION_LIST and is used for the result lookup.
          elementName = elementName.trim();
          actionCode  = actionCode.trim(); 

          // objData holds the value under the element name, plus SystemCode, for example
          // {"COMPANY": "100", "SystemCode": "AP"}.
          HashMap objData = new HashMap(2);
          objData.put(elementName, value);
          objData.put("SystemCode", systemCode);

          // create object spec for the ELEMENT object

          SecurableObjectSpec sospec = new SecurableObjectSpec();
          sospec.setProperty("OBJECT_TYPE", "ELEMENT");
          sospec.setProperty("OBJECT_NAME", elementName);

          // create the evaluation spec: the action to check and the data
          // to run the rule against

          SecurityEvalSpec sespec       = new SecurityEvalSpec();
          // A single-action list with section 1 and the data map. The evaluate() result for that
          // action carries the object-level answer read below.
          sespec.setProperty("ACTION_LIST", new String[] {actionCode});
          sespec.setProperty("SECTION", new Integer(1));
          sespec.setProperty("DATA", objData);

        LawsonSecurityRequest lsr = newRequest(sospec, sespec);

        HashMap results           = lsr.evaluate();

       // The result is read under the trimmed action code, and the object-level secured flag
       // decides.
       SecurityResult res = (SecurityResult)results.get(actionCode);
       isDenied = res.isObjectSecured();


         if(LSLogger.isLoggable(myLogger, LSLogger.FINE, _userName)) 
         {
            LSLogger.log(myLogger, LSLogger.FINE, 
                         "com.lorrovia.lawsec.author.runtime.LawsonSecurityRuntimeImpl",
                         "isElementSecured",
                          null, _userName,
                          "elementName="+elementName+
                               ", systemCode="+systemCode+
                               ", actionCode="+actionCode+
                               ", value="+value+
                               ": "+(isDenied?"ACCESS DENIED":"ACCESS ALLOWED"));
         }
        return isDenied;
        
    }

    /**
     * Tests one element value against the system code's process-level element group, which is
     * named systemCode + "_PROCLEVEL" and based on PROCLEVEL. Unlike isElementSecured, section 2
     * with CHECK_CONTENT is requested. The answer is whether that element is secured, not whether
     * the whole object is.
     */
    @Override
    public boolean isCPElementSecured(String elementName,
                                      String elementValue,
                                      String systemCode,
                                      String actionCode)
                                throws LocalizedException {
    

        Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.author.runtime");

        boolean isDenied = true;

        LSFConfiguration cfg = LawsonSecurity.getConfig();

        if (!cfg.isServerCheckingOn()) 
        {
           try 
           {
              if (cfg.getServerCheckingStatus().equals("ALL_ACCESS")) isDenied = false;
           }
           catch (GeneralLawsonSecurityException re)
           {
              isDenied = true;
           }
           if(LSLogger.isLoggable(myLogger, LSLogger.FINEST, _userName)) 
           {    
              LSLogger.log(myLogger, LSLogger.FINEST, 
                           "com.lorrovia.lawsec.author.runtime.LawsonSecurityRuntimeImpl",
                           "isElementSecured",
                            null, _userName,
                            "elmGrpName="+elementName+", systemCode="+systemCode+
                            ", actionCode="+actionCode+
                            ": finished with ACCESS "+(isDenied?"DENIED":"ALLOWED")+" because security is OFF");
           }
           return isDenied;
        }     


        if (   (elementName == null || elementName.length() <= 0) || 
               (systemCode  == null ) || 
               (actionCode  == null || actionCode.length() <= 0)   ||
               (elementValue       == null ))
         {
           if(LSLogger.isLoggable(myLogger, LSLogger.SEVERE, _userName)) 
           {

              LawsonExecutionException e =
                 new LawsonExecutionException("BADARGS", new String[]{"elementName, systemCode, actionCode or value is null"});
              LSLogger.log(myLogger, LSLogger.SEVERE, 
                           "com.lorrovia.lawsec.author.runtime.LawsonSecurityRuntimeImpl",
                           "isElementSecured",
                            null, _userName,
                            "elementName="+(elementName==null?"null":elementName)+", systemCode="+(systemCode==null?"null":systemCode)+
                             ", actionCode="+(actionCode==null?"null":actionCode)+", value="+(elementValue==null?"null":elementValue)+
                             ": finished with ACCESS DENIED\n"+ Util.getExceptionDetails(e));
           }
           return isDenied;
         }

         // For example, system code "AP" gives group "AP_PROCLEVEL".
         String elmGrpName = systemCode+"_"+"PROCLEVEL";
          elementName = elementName.trim();
          actionCode  = actionCode.trim(); 

          HashMap objData = new HashMap(1);
          objData.put(elementName, elementValue);
          objData.put("SystemCode", systemCode);

          // create object spec for the process level element group

          SecurableObjectSpec sospec = new SecurableObjectSpec();
          sospec.setProperty("OBJECT_TYPE",         "ELMGRP");
          sospec.setProperty("OBJECT_NAME",         elmGrpName);
          sospec.setProperty("OBJECT_BASEDON_NAME", "PROCLEVEL");

          // create the evaluation spec: the action to check, the element
          // to check and the data to run the rule against

          SecurityEvalSpec sespec       = new SecurityEvalSpec();
          sespec.setProperty("ACTION_LIST", new String[] {actionCode});
          // CHECK_CONTENT names the one element whose own result is wanted, and it must match the
          // key put into objData below.
          sespec.setProperty("SECTION", new Integer(2));
          sespec.setProperty("CHECK_CONTENT", new String[] {elementName});
          sespec.setProperty("DATA", objData);

        LawsonSecurityRequest lsr = newRequest(sospec, sespec);
        HashMap results           = lsr.evaluate();
        SecurityResult res        = (SecurityResult)results.get(actionCode);
           // The element's own result decides, read from the result for the trimmed action.
           isDenied               = res.isObjElementSecured(elementName);



         if(LSLogger.isLoggable(myLogger, LSLogger.FINE, _userName)) 
         {
            LSLogger.log(myLogger, LSLogger.FINE, 
                         "com.lorrovia.lawsec.author.runtime.LawsonSecurityRuntimeImpl",
                         "isElementSecured",
                          null, _userName,
                          "elementName="+elementName+
                               ", systemCode="+systemCode+
                               ", actionCode="+actionCode+
                               ", value="+ elementValue+
                               ": "+(isDenied?"ACCESS DENIED":"ACCESS ALLOWED"));
         }
        return isDenied;
        
    }


     /**
      * Tests an action on a company and process-level pair within the system code's "_PROCLEVEL"
      * group. The list needs at least two entries: index 0 is the company and index 1 the process
      * level. Any further entries are ignored.
      */
     @Override
     public boolean isCPElementGroupSecured(ArrayList elmValueList,
                                            String systemCode,
                                            String actionCode)
                                                 throws LocalizedException {

        Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.author.runtime");
        // The group name is built before any argument check, so a null system code shows up as
        // "null_PROCLEVEL" in the log entries.
        String elmGrpName = systemCode+"_"+"PROCLEVEL";

        boolean isDenied = true;

        LSFConfiguration cfg = LawsonSecurity.getConfig();

        if (!cfg.isServerCheckingOn()) 
        {
           try 
           {
              if (cfg.getServerCheckingStatus().equals("ALL_ACCESS")) isDenied = false;
           }
           catch (GeneralLawsonSecurityException re)
           {
              isDenied = true;
           }
           if(LSLogger.isLoggable(myLogger, LSLogger.FINEST, _userName)) 
           {    
              LSLogger.log(myLogger, LSLogger.FINEST, 
                           "com.lorrovia.lawsec.author.runtime.LawsonSecurityRuntimeImpl",
                           "isElementGroupSecured",
                            null, _userName,
                            "elmGrpName="+elmGrpName+", systemCode="+systemCode+
                            ", actionCode="+actionCode+
                            ": finished with ACCESS "+(isDenied?"DENIED":"ALLOWED")+" because security is OFF");
           }
           return isDenied;
        }     


        if (   (systemCode  == null || systemCode.length() <= 0)  || 
               (actionCode  == null || actionCode.length() <= 0)  ||
               (elmValueList       == null || elmValueList.size() < 2))
         {
           if(LSLogger.isLoggable(myLogger, LSLogger.SEVERE, _userName)) 
           {

              LawsonExecutionException e =
                 new LawsonExecutionException("BADARGS", new String[]{"elmGrpName, systemCode, actionCode or elmValueList is null"});
              LSLogger.log(myLogger, LSLogger.SEVERE, 
                           "com.lorrovia.lawsec.author.runtime.LawsonSecurityRuntimeImpl",
                           "isElementGroupSecured",
                            null, _userName,
                            "elmGrpName="+(elmGrpName==null?"null":elmGrpName)+", systemCode="+(systemCode==null?"null":systemCode)+
                             ", actionCode="+(actionCode==null?"null":actionCode)+
                             ", elmValueList"+(elmValueList==null? "=null":elmValueList.toString())+
                             ": finished with ACCESS DENIED\n"+ Util.getExceptionDetails(e));
           }
           return isDenied;
         }

           SecurableObjectSpec sospec = new SecurableObjectSpec();
           sospec.setProperty("OBJECT_TYPE",         "ELMGRP");
           sospec.setProperty("OBJECT_NAME",         elmGrpName);
           sospec.setProperty("OBJECT_BASEDON_NAME", "PROCLEVEL");

           SecurityEvalSpec sespec = new SecurityEvalSpec();
           sespec.setProperty("ACTION_LIST", new String[] {actionCode});
           sespec.setProperty("SECTION",     new Integer(1));

           HashMap objData = new HashMap();
           // The values go in under the fixed names COMPANY and PROCESS-LEVEL, plus SystemCode.
           // For example, ["100", "AB"] for "AP" gives {"COMPANY": "100", "PROCESS-LEVEL": "AB",
           // "SystemCode": "AP"}.
           objData.put("COMPANY",       elmValueList.get(0));
           objData.put("PROCESS-LEVEL", elmValueList.get(1));
           objData.put("SystemCode",    systemCode);
           sespec.setProperty("DATA", objData);

           LawsonSecurityRequest lsr = newRequest(sospec, sespec);
           HashMap results           = lsr.evaluate();
           // The result is read under the trimmed, upper-cased action code, and the object-level
           // secured flag decides.
           SecurityResult res        = (SecurityResult)results.get(actionCode.trim().toUpperCase());
           isDenied                  = res.isObjectSecured();



            if(LSLogger.isLoggable(myLogger, LSLogger.FINE, _userName)) 
            {
                  LSLogger.log(myLogger, LSLogger.FINE, 
                               "com.lorrovia.lawsec.author.runtime.LawsonSecurityRuntimeImpl",
                               "isElementGroupSecured",
                                null, _userName,
                                 "finished for elmGrpName="+ elmGrpName+
                                  ", SystemCode="+systemCode+
                                  ", actionCode="+actionCode+
                                  ": "+(isDenied?"ACCESS DENIED":"ACCESS ALLOWED"));
           }
           return isDenied;

     }

     /**
      * Tests an action on a named element group, with values given in the order of the group's
      * elements. The descriptor's default object access is read first. That default decides when
      * the group cannot be loaded or the number of values does not match the group. A null value
      * in the list denies.
      */
     @Override
     public boolean isElementGroupSecured(String elmGrpName,
                                          String systemCode,
                                          String actionCode,
                                          ArrayList elmValueList)
                                            throws LocalizedException {
        Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.author.runtime");

        boolean isDenied = true;

        LSFConfiguration cfg = LawsonSecurity.getConfig();

        if (!cfg.isServerCheckingOn()) 
        {
           try 
           {
              if (cfg.getServerCheckingStatus().equals("ALL_ACCESS")) isDenied = false;
           }
           catch (GeneralLawsonSecurityException re)
           {
              isDenied = true;
           }
           if(LSLogger.isLoggable(myLogger, LSLogger.FINEST, _userName)) 
           {    
              LSLogger.log(myLogger, LSLogger.FINEST, 
                           "com.lorrovia.lawsec.author.runtime.LawsonSecurityRuntimeImpl",
                           "isElementGroupSecured",
                            null, _userName,
                            "elmGrpName="+elmGrpName+", systemCode="+systemCode+
                            ", actionCode="+actionCode+
                            ": finished with ACCESS "+(isDenied?"DENIED":"ALLOWED")+" because security is OFF");
           }
           return isDenied;
        }     


        if (   (elmGrpName  == null || elmGrpName.length() <= 0)  || 
               (systemCode  == null || systemCode.length() <= 0)  || 
               (actionCode  == null || actionCode.length() <= 0)  ||
               (elmValueList       == null ))
         {
           if(LSLogger.isLoggable(myLogger, LSLogger.SEVERE, _userName)) 
           {

              LawsonExecutionException e =
                 new LawsonExecutionException("BADARGS", new String[]{"elmGrpName, systemCode, actionCode or elmValueList is null"});
              LSLogger.log(myLogger, LSLogger.SEVERE, 
                           "com.lorrovia.lawsec.author.runtime.LawsonSecurityRuntimeImpl",
                           "isElementGroupSecured",
                            null, _userName,
                            "elmGrpName="+(elmGrpName==null?"null":elmGrpName)+", systemCode="+(systemCode==null?"null":systemCode)+
                             ", actionCode="+(actionCode==null?"null":actionCode)+", elmValueList"+(elmValueList==null? "=null":"!=null")+
                             ": finished with ACCESS DENIED\n"+ Util.getExceptionDetails(e));
           }
           return isDenied;
         }

           SecurableObjectSpec sospec = new SecurableObjectSpec();
           // The object type is always ELMGRP, and the group name is trimmed for the spec.
           sospec.setProperty("OBJECT_TYPE", "ELMGRP".toUpperCase());
           sospec.setProperty("OBJECT_NAME", elmGrpName.trim());

           SecurityEvalSpec sespec = new SecurityEvalSpec();
           sespec.setProperty("ACTION_LIST", new String[] {actionCode});
           sespec.setProperty("SECTION",     new Integer(1));

           // getSecObjectDescriptor also adds SCOPETYPE and DEFPRODLINE to this sospec when it has
           // none. Those properties then travel into the request built below.
           String defAccess = getSecObjectDescriptor(sospec).getDefaultObjAccess();

           ElmGrpMgr elmGrpMgr = MgrFactory.getElmGrpMgr(cfg);
           ElmGrp elmGrp = null;
           // A lookup failure is treated like a missing group, so the default access answers
           // instead of an exception being raised.
           try {
             elmGrp = elmGrpMgr.getElmGrp(elmGrpName, _context);
           } catch (LocalizedException le) {
             elmGrp = null;
          }

          if(elmGrp == null) {

             // A default of ALL_ACCESS allows; any other default leaves the initial denied.
             if(defAccess.equals("ALL_ACCESS")) isDenied = false;
               if(LSLogger.isLoggable(myLogger, LSLogger.WARNING, _userName)) {
                    LSLogger.log(myLogger, LSLogger.WARNING, 
                                 "com.lorrovia.lawsec.author.runtime.LawsonSecurityRuntimeImpl",
                                 "isElementGroupSecured",
                                  null, _userName,
                                   "finished for elmGrpName="+elmGrpName+
                                    ": "+(isDenied?"ACCESS DENIED":"ACCESS ALLOWED")+"elmGrp not found - default access returned");
             }
              return isDenied;
           }

           String[] grpElms = elmGrp.getElmGrpElements();

            // Values pair with group elements by position. A group of {"COMPANY", "PROCESS-LEVEL"}
            // therefore needs exactly two values; three values give the default access instead of
            // an evaluation.
            if((grpElms.length != elmValueList.size())) {

               if(defAccess.equals("ALL_ACCESS")) isDenied = false;
                 if(LSLogger.isLoggable(myLogger, LSLogger.WARNING, _userName)) {
                    LSLogger.log(myLogger, LSLogger.WARNING, 
                                 "com.lorrovia.lawsec.author.runtime.LawsonSecurityRuntimeImpl",
                                 "isElementGroupSecured",
                                  null, _userName,
                                   "finished for elmGrpName="+elmGrpName+
                                    ": "+(isDenied?"ACCESS DENIED":"ACCESS ALLOWED")+
                                    ", grpElms != objData size - default access returned");
             }
              return isDenied;
            }

            HashMap objData = new HashMap();
              // Example: elements {"COMPANY", "PROCESS-LEVEL"} and values ["100", "AB"] give
              // {"COMPANY": "100", "PROCESS-LEVEL": "AB"} before SystemCode is added.
              for(int i=0; i < grpElms.length; i++) {
                 String value = (String) elmValueList.get(i);
                 // A missing value denies outright, without falling back to the default access.
                 // The list entries must be Strings for the cast above.
                 if(value == null) {

                   if(LSLogger.isLoggable(myLogger, LSLogger.SEVERE, _userName)) {
                        LawsonExecutionException e =
                                 new LawsonExecutionException("BADARGS", new String[]{"element group value is null"});
                        LSLogger.log(myLogger, LSLogger.SEVERE, 
                                     "com.lorrovia.lawsec.author.runtime.LawsonSecurityRuntimeImpl",
                                     "isElementGroupSecured",
                                      null, _userName,
                                      "elmGrpName="+(elmGrpName==null?"null":elmGrpName)+", systemCode="+(systemCode==null?"null":systemCode)+
                                       ", actionCode="+(actionCode==null?"null":actionCode)+", elmValueList["+i+"]=null"+
                                       ": finished with ACCESS DENIED\n"+ Util.getExceptionDetails(e));
                 }
                 return isDenied;
               }
              objData.put(grpElms[i], value);
            }

            objData.put("SystemCode", systemCode);



            sespec.setProperty("DATA", objData);
            LawsonSecurityRequest lsr = newRequest(sospec, sespec);
            HashMap results           = lsr.evaluate();
            // The result is read under the trimmed, upper-cased action code, and the object-level
            // secured flag decides.
            SecurityResult res        = (SecurityResult)results.get(actionCode.trim().toUpperCase());
            isDenied                  = res.isObjectSecured();



            if(LSLogger.isLoggable(myLogger, LSLogger.FINE, _userName)) 
            {
                  LSLogger.log(myLogger, LSLogger.FINE, 
                               "com.lorrovia.lawsec.author.runtime.LawsonSecurityRuntimeImpl",
                               "isElementGroupSecured",
                                null, _userName,
                                 "finished for elmGrpName="+ elmGrpName+
                                  ", SystemCode="+systemCode+
                                  ", actionCode="+actionCode+
                                  ": "+(isDenied?"ACCESS DENIED":"ACCESS ALLOWED"));
           }
           return isDenied;

     }

     /**
      * Tests general access to a form token, checked as a FORM object. A null token is denied.
      */
     @Override
     public boolean isTokenSecured(String tokenName) throws LocalizedException {

        Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.author.runtime");
        boolean isDenied = true;



        if(tokenName == null) {

               if(LSLogger.isLoggable(myLogger, LSLogger.SEVERE, _userName)) {
                    LawsonExecutionException e =
                                 new LawsonExecutionException("BADARGS", new String[]{"tokenName=null"});
                    LSLogger.log(myLogger, LSLogger.SEVERE, 
                                 "com.lorrovia.lawsec.author.runtime.LawsonSecurityRuntimeImpl",
                                 "isTokenSecured",
                                  null, _userName,
                                  "tokenName=null"+
                                  ": finished with ACCESS DENIED\n"+
                                  Util.getExceptionDetails(e));
                      }
                      return isDenied;
                      
               }
                isDenied = isAccessDeniedOnObject(tokenName,"FORM");

                if(LSLogger.isLoggable(myLogger, LSLogger.FINE, _userName)) {

                  LSLogger.log(myLogger, LSLogger.FINE, 
                               "com.lorrovia.lawsec.author.runtime.LawsonSecurityRuntimeImpl",
                               "isTokenSecured",
                               null, _userName, "finished for tokenName="+tokenName+
                               (isDenied?": ACCESS DENIED":": ACCESS ALLOWED"));
                }

                return isDenied;
     }


     /**
      * Form token check with an optional action: a null action falls back to the general access
      * test.
      */
     @Override
     public boolean isTokenSecured(String tokenName, String actionCode) throws LocalizedException {

        Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.author.runtime");
        boolean isDenied = true;



        if(tokenName == null) {

               if(LSLogger.isLoggable(myLogger, LSLogger.SEVERE, _userName)) {
                    LawsonExecutionException e =
                                 new LawsonExecutionException("BADARGS", new String[]{"tokenName=null"});
                    LSLogger.log(myLogger, LSLogger.SEVERE, 
                                 "com.lorrovia.lawsec.author.runtime.LawsonSecurityRuntimeImpl",
                                 "isTokenSecured",
                                  null, _userName,
                                  "tokenName=null"+
                                  ", actionCode="+(actionCode==null?"null":actionCode)+": finished with ACCESS DENIED\n"+
                                  Util.getExceptionDetails(e));
                      }
                      return isDenied;
                      
               }
               if(actionCode == null)
                        isDenied = isAccessDeniedOnObject(tokenName,"FORM");
               else
                        isDenied = isActionDeniedOnObject(tokenName,"FORM",actionCode);

                if(LSLogger.isLoggable(myLogger, LSLogger.FINE, _userName)) {

                  LSLogger.log(myLogger, LSLogger.FINE, 
                               "com.lorrovia.lawsec.author.runtime.LawsonSecurityRuntimeImpl",
                               "isTokenSecured",
                               null, _userName, "finished for tokenName="+tokenName+", actionCode="+actionCode+
                               (isDenied?": ACCESS DENIED":": ACCESS ALLOWED"));
                }

                return isDenied;
     }


    /**
     * Tests general access to one tab of a form token. A null token or tab name is denied.
     */
    @Override
    public boolean isTokenTabSecured(String tokenName, String tabName) throws LocalizedException {

        Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.author.runtime");
        boolean isDenied = true;



        if(tokenName == null || tabName == null) {

               if(LSLogger.isLoggable(myLogger, LSLogger.SEVERE, _userName)) {
                    LawsonExecutionException e =
                                 new LawsonExecutionException("BADARGS", new String[]{"tokenName or tabName is null"});
                    LSLogger.log(myLogger, LSLogger.SEVERE, 
                                 "com.lorrovia.lawsec.author.runtime.LawsonSecurityRuntimeImpl",
                                 "isTokenTabSecured",
                                  null, _userName,
                                  "tokenName="+(tokenName==null?"null":tokenName)+
                                  ", tabName="+(tabName==null?"null":tabName)+
                                  ": finished with ACCESS DENIED\n"+
                                  Util.getExceptionDetails(e));
                      }
                      return isDenied;
                      
               }
                // Denied when the whole form is exactly NO_ACCESS or the tab's own access is
                // exactly NO_ACCESS. A tab that has no access entry at all is allowed.
                isDenied = isAccessDeniedOnObjectElm(tokenName, tabName, "FORM");

                if(LSLogger.isLoggable(myLogger, LSLogger.FINE, _userName)) {

                  LSLogger.log(myLogger, LSLogger.FINE, 
                               "com.lorrovia.lawsec.author.runtime.LawsonSecurityRuntimeImpl",
                               "isTokenTabSecured",
                               null, _userName, "finished for tokenName="+tokenName+
                               ", tabName="+tabName+
                               (isDenied?": ACCESS DENIED":": ACCESS ALLOWED"));
                }

                return isDenied;
    }

    /**
     * Tab check with an optional action: a null action falls back to the general tab test.
     */
    @Override
    public boolean isTokenTabSecured(String tokenName, String tabName, String actionCode) throws LocalizedException {

        Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.author.runtime");
        boolean isDenied = true;



        if(tokenName == null || tabName == null) {

               if(LSLogger.isLoggable(myLogger, LSLogger.SEVERE, _userName)) {
                    LawsonExecutionException e =
                                 new LawsonExecutionException("BADARGS", new String[]{"tokenName or tabName is null"});
                    LSLogger.log(myLogger, LSLogger.SEVERE, 
                                 "com.lorrovia.lawsec.author.runtime.LawsonSecurityRuntimeImpl",
                                 "isTokenTabSecured",
                                  null, _userName,
                                  "tokenName="+(tokenName==null?"null":tokenName)+
                                  ", tabName="+(tabName==null?"null":tabName)+
                                  ", actionCode="+(actionCode==null?"null":actionCode)+
                                  ": finished with ACCESS DENIED\n"+
                                  Util.getExceptionDetails(e));
                      }
                      return isDenied;
                      
               }
               // With an action, a tab whose access set lists specific actions must include it. A
               // tab with ALL_ACCESS, an empty set or no entry is allowed.
               if(actionCode == null)
                        isDenied = isAccessDeniedOnObjectElm(tokenName,tabName,"FORM");
               else
                        isDenied = isActionDeniedOnObjectElm(tokenName,tabName,"FORM", actionCode);

                if(LSLogger.isLoggable(myLogger, LSLogger.FINE, _userName)) {

                  LSLogger.log(myLogger, LSLogger.FINE, 
                               "com.lorrovia.lawsec.author.runtime.LawsonSecurityRuntimeImpl",
                               "isTokenTabSecured",
                               null, _userName, "finished for tokenName="+tokenName+
                               ", tabName="+tabName+", actionCode="+actionCode+
                               (isDenied?": ACCESS DENIED":": ACCESS ALLOWED"));
                }

                return isDenied;
    }

    /**
     * Returns the subset of tabNames that are fully secured on the form. Null arguments return
     * tabNames unchanged, so a null array comes back as null.
     */
    @Override
    public String[] getSecuredTokenTabs(String tokenName, String[] tabNames)
          throws LocalizedException {

          Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.author.runtime");

          if(tokenName == null || tabNames == null) {

            if(LSLogger.isLoggable(myLogger, LSLogger.SEVERE, _userName)) {

              LSLogger.log(myLogger, LSLogger.SEVERE, 
                             "com.lorrovia.lawsec.author.runtime.LawsonSecurityRuntimeImpl",
                             "getSecuredTokenTabs",
                              null, _userName,
                               "finished1 for tokenName="+(tokenName==null?"null":tokenName)+
                               ", tabNames="+(tabNames==null?"null":Util.toString(null,tabNames,",",null)));
           }
            return tabNames;                
         }

           // If the form itself is exactly NO_ACCESS or the prediction fails, every given tab
           // comes back as secured.
           String[] secTabs = getSecuredObjectElms(tokenName, tabNames, "FORM");

           if(LSLogger.isLoggable(myLogger, LSLogger.FINE, _userName)) {

              LSLogger.log(myLogger, LSLogger.FINE, 
                             "com.lorrovia.lawsec.author.runtime.LawsonSecurityRuntimeImpl",
                              "getSecuredTokenTabs",
                               null, _userName,
                                "finished2 for tokenName="+(tokenName==null?"null":tokenName)+
                                ", tabNames="+(tabNames==null?"null":Util.toString(null,tabNames,",",null))+
                                ", secTabs="+(secTabs==null?"null":Util.toString(null,secTabs,",",null)));
           }

           return secTabs;

     }

     /**
      * Returns the names of the form's fields that are blocked unconditionally. It returns null
      * for a null token or a form that is exactly NO_ACCESS, and an empty set when no field is
      * blocked.
      */
     @Override
     public Set getSecuredTokenFields(String tokenName)
              throws LocalizedException {

      Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.author.runtime");


         if(tokenName == null) {

            if(LSLogger.isLoggable(myLogger, LSLogger.SEVERE, _userName)) {

              LSLogger.log(myLogger, LSLogger.SEVERE, 
                             "com.lorrovia.lawsec.author.runtime.LawsonSecurityRuntimeImpl",
                             "getSecuredTokenFields",
                              null, _userName,
                               "finished1 for tokenName="+(tokenName==null?"null":tokenName));
           }
           return null;                
       }

         Set secFields = getSecuredObjectElms(tokenName, "FORM");

         if(LSLogger.isLoggable(myLogger, LSLogger.FINE, _userName)) {

           LSLogger.log(myLogger, LSLogger.FINE, 
                        "com.lorrovia.lawsec.author.runtime.LawsonSecurityRuntimeImpl",
                        "getSecuredTokenFields",
                         null, _userName,
                          "finished2 for tokenName="+(tokenName==null?"null":tokenName)+
                           ", secFields="+(secFields==null?"null":Util.toString(null, secFields,",",null)));
       }

      return secFields;
    }


    /**
     * Returns the form's fields restricted for the action as a pair of sets: index 0 holds fields
     * denied outright, index 1 fields restricted under conditions. It returns null for missing
     * arguments, for a form secured for the action, or when server checking is off with a denying
     * status.
     */
    @Override
    public Set[] getRestrictedTokenFields(String tokenName, String action)
    throws LocalizedException {

      Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.author.runtime");

    // Both the token and the action are required. Otherwise the arguments are logged at SEVERE and
    // null is returned.
    if(tokenName != null && action != null)
      return  getRestrictedObjectElms(tokenName, "FORM", action);
    else {

        String params[] = {getUserName(), tokenName, action};

      if(LSLogger.isLoggable(myLogger, LSLogger.SEVERE, _userName)) {

            LSLogger.log(myLogger, LSLogger.SEVERE, 
                          "com.lorrovia.lawsec.author.runtime.LawsonSecurityRuntimeImpl",
                          "getRestrictedTokenFields",
                           params, _userName,
                            "incorrect tokenName or action parameter");
       }
    }

     return null;
  }

     /**
      * Table counterpart of getSecuredTokenFields: null for a null name or a table that is exactly
      * NO_ACCESS, otherwise the unconditionally blocked fields.
      */
     @Override
     public Set getSecuredTableFields(String tableName)
              throws LocalizedException {

       Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.author.runtime");


         if(tableName == null) {

            if(LSLogger.isLoggable(myLogger, LSLogger.SEVERE, _userName)) {

              LSLogger.log(myLogger, LSLogger.SEVERE, 
                             "com.lorrovia.lawsec.author.runtime.LawsonSecurityRuntimeImpl",
                             "getSecuredTableFields",
                              null, _userName,
                               "finished1 for tableName="+(tableName==null?"null":tableName));
           }
           return null;                
       }

         Set secFields = getSecuredObjectElms(tableName, "TABLE");
         if(LSLogger.isLoggable(myLogger, LSLogger.FINE, _userName)) {

            LSLogger.log(myLogger, LSLogger.FINE, 
                           "com.lorrovia.lawsec.author.runtime.LawsonSecurityRuntimeImpl",
                            "getSecuredTableFields",
                             null, _userName,
                              "finished2 for tableName="+(tableName==null?"null":tableName)+
                               ", secFields="+(secFields==null?"null":Util.toString(null, secFields, ",",null)));
         }


      return secFields;
    }


    /**
     * Table counterpart of getRestrictedTokenFields, with the same pair of sets and the same null
     * cases.
     */
    @Override
    public Set[] getRestrictedTableFields(String tableName, String action)
    throws LocalizedException {

      Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.author.runtime");

    if(tableName != null && action != null)
      return  getRestrictedObjectElms(tableName, "TABLE", action);
    else {

        String params[] = {getUserName(), tableName, action};

      if(LSLogger.isLoggable(myLogger, LSLogger.SEVERE, _userName)) {

            LSLogger.log(myLogger, LSLogger.SEVERE, 
                          "com.lorrovia.lawsec.author.runtime.LawsonSecurityRuntimeImpl",
                          "getRestrictedTableFields",
                           params, _userName,
                            "incorrect tableName or action parameter");
       }
    }

     return null;
  }


  /**
   * Tests general access to a table, checked as a TABLE object. A null table name is denied.
   */
  @Override
  public boolean isTableSecured(String tableName) throws LocalizedException {

        Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.author.runtime");
        boolean isDenied = true;



        if(tableName == null) {

               if(LSLogger.isLoggable(myLogger, LSLogger.SEVERE, _userName)) {
                    LawsonExecutionException e =
                                 new LawsonExecutionException("BADARGS", new String[]{"tableName=null"});
                    LSLogger.log(myLogger, LSLogger.SEVERE, 
                                 "com.lorrovia.lawsec.author.runtime.LawsonSecurityRuntimeImpl",
                                 "isTableSecured",
                                  null, _userName,
                                  "tableName=null"+
                                  ": finished with ACCESS DENIED\n"+
                                  Util.getExceptionDetails(e));
                      }
                      return isDenied;
                      
               }
                isDenied = isAccessDeniedOnObject(tableName,"TABLE");

                if(LSLogger.isLoggable(myLogger, LSLogger.FINE, _userName)) {

                  LSLogger.log(myLogger, LSLogger.FINE, 
                               "com.lorrovia.lawsec.author.runtime.LawsonSecurityRuntimeImpl",
                               "isTableSecured",
                               null, _userName, "finished for tableName="+tableName+
                               (isDenied?": ACCESS DENIED":": ACCESS ALLOWED"));
                }

                return isDenied;
     }

  /**
   * Table check with an optional action: a null action falls back to the general access test.
   */
  @Override
  public boolean isTableSecured(String tableName, String actionCode) throws LocalizedException {

        Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.author.runtime");
        boolean isDenied = true;



        if(tableName == null) {

               if(LSLogger.isLoggable(myLogger, LSLogger.SEVERE, _userName)) {
                    LawsonExecutionException e =
                                 new LawsonExecutionException("BADARGS", new String[]{"tableName=null"});
                    LSLogger.log(myLogger, LSLogger.SEVERE, 
                                 "com.lorrovia.lawsec.author.runtime.LawsonSecurityRuntimeImpl",
                                 "isTableSecured",
                                  null, _userName,
                                  "tableName=null"+
                                  ": finished with ACCESS DENIED\n"+
                                  Util.getExceptionDetails(e));
                      }
                      return isDenied;
                      
               }
               if(actionCode == null)
                        isDenied = isAccessDeniedOnObject(tableName,"TABLE");
               else
                        isDenied = isActionDeniedOnObject(tableName,"TABLE",actionCode);

                if(LSLogger.isLoggable(myLogger, LSLogger.FINE, _userName)) {

                  LSLogger.log(myLogger, LSLogger.FINE, 
                               "com.lorrovia.lawsec.author.runtime.LawsonSecurityRuntimeImpl",
                               "isTableSecured",
                               null, _userName, "finished for tableName="+tableName+", actionCode="+actionCode+
                               (isDenied?": ACCESS DENIED":": ACCESS ALLOWED"));
                }

                return isDenied;
     }


     /**
      * Tests an action on a table row given as field values. DBThinUtils turns the values into an
      * evaluation spec through a database connection. If no spec is produced, the answer stays
      * denied. A blank table name or action, or null data, denies.
      */
     @Override
     public boolean isTableDataSecured(String tableName, String actionCode, String[] tableData) throws LocalizedException {

        boolean isDenied = true;
        SecurityResult result = null;
        LawsonSecurityRequest lsr = null;
        HashMap contentResult = null;
        Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.author.runtime");


        if((tableName == null    || tableName.length() <= 0)  || 
             (actionCode == null || actionCode.length() <= 0) ||
             (tableData  == null)) {

             if(LSLogger.isLoggable(myLogger, LSLogger.SEVERE, _userName)) {
              LawsonExecutionException e =
                 new LawsonExecutionException("BADARGS", new String[]{"tableName, actionCode or tableData is null"});
              LSLogger.log(myLogger, LSLogger.SEVERE, 
                           "com.lorrovia.lawsec.author.runtime.LawsonSecurityRuntimeImpl",
                           "isTableDataSecured",
                            null, _userName,
                             "tableName="+(tableName==null?"null":tableName)+", actionCode="+(actionCode==null?"null":actionCode)+
                             ", tableData"+(tableData==null?"=null":"!=null")+
                             ": finished with ACCESS DENIED\n"+ Util.getExceptionDetails(e));
           }
           return isDenied;
         }
         
         PersistenceContext context = null;
         DataConnection defCon = null;
         try {
             // The current context's default connection is tried first. Only when it yields none
             // is a temporary context opened on the bound data source name.
             defCon = (DataConnection) getContext().getDefConnection(_userName);
             if (defCon == null) {
                context = 
                   PersistenceMgr.getContextFromDataSource(getDataSourceName(), LawsonSecurity.getConfig());
                   defCon = (DataConnection) context.getDefConnection(_userName);
             }
          SecurableObjectSpec sospec = new SecurableObjectSpec();

          sospec.setProperty("OBJECT_NAME", tableName);
          sospec.setProperty("OBJECT_TYPE", "TABLE");

          // The spec is built by DBThinUtils from the table name, the raw values, the user and the
          // action. This class does not set its section or data itself.
          SecurityEvalSpec sespec = LawsonLSFSpecificFactory.getDBThinUtils().getSecurityEvalSpecForTable(defCon, 
                                                                                                tableName, 
                                                                                                tableData,
                                                                                                _userName,
                                                                                                actionCode);
           if(sespec != null)
           {
                lsr = newRequest(sospec, sespec);

                contentResult = lsr.evaluate();

                // The result is read under the trimmed, upper-cased action code.
                result = (SecurityResult) contentResult.get(actionCode.trim().toUpperCase());

                isDenied = result.isObjectSecured();
           }
         } finally {
             // Whichever connection was used is released, and the temporary context is released
             // only when one was opened.
             if (defCon != null)
                defCon.release();
             if (context != null) 
                context.release();
         }

        if(LSLogger.isLoggable(myLogger, LSLogger.FINE, _userName)) {

          LSLogger.log(myLogger, LSLogger.FINE, 
                       "com.lorrovia.lawsec.author.runtime.LawsonSecurityRuntimeImpl",
                        "isTableDataSecured",
                         null, _userName,
                          "finished for tableName="+ tableName+
                          ", actionCode="+actionCode+
                          ": "+(isDenied?"ACCESS DENIED":"ACCESS ALLOWED"));
         }
       return isDenied;
    }


 /**
  * Works as isTableDataSecured, then lets the named field's own result decide when the row is
  * allowed and fldName is given. A null fldName gives the row-level answer.
  */
 @Override
 public boolean isTableFldSecured(String tableName, String actionCode, String fldName, String[] tableData) throws LocalizedException {

        boolean isDenied = true;
        SecurityResult result = null;
        LawsonSecurityRequest lsr = null;
        HashMap contentResult = null;
        Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.author.runtime");


        if((tableName == null    || tableName.length() <= 0)  || 
             (actionCode == null || actionCode.length() <= 0) || (tableData  == null)) {

             if(LSLogger.isLoggable(myLogger, LSLogger.SEVERE, _userName)) {
              LawsonExecutionException e =
                 new LawsonExecutionException("BADARGS", new String[]{"tableName, actionCode or tableData is null"});
              LSLogger.log(myLogger, LSLogger.SEVERE, 
                           "com.lorrovia.lawsec.author.runtime.LawsonSecurityRuntimeImpl",
                           "isTableDataSecured",
                            null, _userName,
                             "tableName="+(tableName==null?"null":tableName)+", actionCode="+(actionCode==null?"null":actionCode)+
                             ", tableData"+(tableData==null?"=null":"!=null")+
                             ": finished with ACCESS DENIED\n"+ Util.getExceptionDetails(e));
           }
           return isDenied;
         }
         
         PersistenceContext context = null;
         DataConnection defCon = null;
         try {
             defCon = (DataConnection) getContext().getDefConnection(_userName);
             if (defCon == null) {
                context = 
                   PersistenceMgr.getContextFromDataSource(getDataSourceName(), LawsonSecurity.getConfig());
                   defCon = (DataConnection) context.getDefConnection(_userName);
             }
          SecurableObjectSpec sospec = new SecurableObjectSpec();

          sospec.setProperty("OBJECT_NAME", tableName);
          sospec.setProperty("OBJECT_TYPE", "TABLE");

          SecurityEvalSpec sespec = LawsonLSFSpecificFactory.getDBThinUtils().getSecurityEvalSpecForTable(defCon, 
                                                                                                tableName, 
                                                                                                tableData,
                                                                                                _userName,
                                                                                                actionCode);
           if(sespec != null)
           {
                lsr = newRequest(sospec, sespec);

                contentResult = lsr.evaluate();

                result = (SecurityResult) contentResult.get(actionCode.trim().toUpperCase());

                isDenied = result.isObjectSecured();
                // The field is consulted only when the row is allowed, so a field result never
                // turns a denied row into allowed.
                if (!isDenied && fldName != null) {
                  isDenied = result.isObjElementSecured(fldName);
                }
           }
         } finally {
             if (defCon != null)
                defCon.release();
             if (context != null) 
                context.release();
         }

        if(LSLogger.isLoggable(myLogger, LSLogger.FINE, _userName)) {

          LSLogger.log(myLogger, LSLogger.FINE, 
                       "com.lorrovia.lawsec.author.runtime.LawsonSecurityRuntimeImpl",
                        "isTableDataSecured",
                         null, _userName,
                          "finished for tableName="+ tableName+","+
                          " actionCode="+actionCode+": "+(isDenied?"ACCESS DENIED":"ACCESS ALLOWED"));
         }
       return isDenied;
           
    }

  /**
   * General access on an object, decided from the predicted possible actions. A null set denies; a
   * set containing NO_ACCESS denies; anything else allows. For example {"I", "C"} allows, and so
   * does an empty set.
   */
  private boolean isAccessDeniedOnObject(String objectName, String objectType)
                                       throws LocalizedException {

    Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.author.runtime");
    boolean isDenied = true;
 
    if(objectName == null || objectType == null){
     if(LSLogger.isLoggable(myLogger, LSLogger.SEVERE, _userName)) {
              LSLogger.log(myLogger, LSLogger.SEVERE, 
                           "com.lorrovia.lawsec.author.runtime.LawsonSecurityRuntimeImpl",
                           "isAccessDeniedOnObject",
                            null, _userName,
                            "objectName="+(objectName==null?"null":objectName)+"objectType="+
                             (objectType==null?"null":objectType)+
                            ":  finished with ACCESS DENIED\n");
      }
      return isDenied;
    }


    SecurableObjectSpec sospec          = new SecurableObjectSpec();
    sospec.setProperty("OBJECT_TYPE",       objectType);
    sospec.setProperty("OBJECT_NAME",       objectName);
    SecurityEvalSpec sespec = new SecurityEvalSpec();

      // Section 5 is the section this class uses for every possible-action prediction.
      sespec.setProperty("SECTION", new Integer(5));

      Set resSet = _getPossibleAllowedActions(sospec, sespec);

      if(resSet == null) {
        isDenied = true;
        if(LSLogger.isLoggable(myLogger, LSLogger.SEVERE, _userName)) {

              LawsonExecutionException  e =
                new LawsonExecutionException("BADARGS", new String[]{"resSet=null"});

                LSLogger.log(myLogger, LSLogger.SEVERE, 
                             "com.lorrovia.lawsec.author.runtime.LawsonSecurityRuntimeImpl",
                             "isAccessDeniedOnObject",
                              null, _userName,
                               "objectName="+objectName+", objectType="+objectType+
                               ": finished with ACCESS DENIED becuase was not evaluated\n"+
                               Util.getExceptionDetails(e));
        }
        return isDenied;
      }
      if(resSet.contains("NO_ACCESS"))
          isDenied = true;
      else isDenied = false;

      if(LSLogger.isLoggable(myLogger, LSLogger.FINE, _userName)) {

        LSLogger.log(myLogger, LSLogger.FINE, 
                     "com.lorrovia.lawsec.author.runtime.LawsonSecurityRuntimeImpl",
                     "isAccessDeniedOnObject",
                     null, _userName,
                     "finished for objectName="+objectName+", objectType="+
                     objectType+": "+(isDenied?"ACCESS DENIED":"ACCESS ALLOWED"));
      }

    return isDenied;
  }

  /**
   * Action check against the predicted possible actions, tested in the order NO_ACCESS,
   * ALL_ACCESS, then the action itself. The test is exact Set membership, so action "c" does not
   * match "C".
   */
  private boolean isActionDeniedOnObject(String objectName, String objectType, String actionCode)
                                       throws LocalizedException {

    Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.author.runtime");

    boolean isDenied = true;
 
    if(objectName == null || objectType == null || actionCode == null){
     if(LSLogger.isLoggable(myLogger, LSLogger.SEVERE, _userName)) {
              LSLogger.log(myLogger, LSLogger.SEVERE, 
                           "com.lorrovia.lawsec.author.runtime.LawsonSecurityRuntimeImpl",
                           "isAccessDeniedOnObject",
                            null, _userName,
                            "objectName="+(objectName==null?"null":objectName)+", objectType="+
                            (objectType==null?"null":objectType)+", actionCode="+(actionCode==null?"null":actionCode)+
                            ": finished with ACCESS DENIED");

      }
      return isDenied;
    }

    SecurableObjectSpec sospec          = new SecurableObjectSpec();
    sospec.setProperty("OBJECT_TYPE",       objectType);
    sospec.setProperty("OBJECT_NAME",       objectName);
    SecurityEvalSpec sespec = new SecurityEvalSpec();

      sespec.setProperty("SECTION", new Integer(5));

      Set resSet = _getPossibleAllowedActions(sospec, sespec);

      if(resSet == null) {
         isDenied = true;
        if(LSLogger.isLoggable(myLogger, LSLogger.SEVERE, _userName)) {
                LSLogger.log(myLogger, LSLogger.SEVERE, 
                             "com.lorrovia.lawsec.author.runtime.LawsonSecurityRuntimeImpl",
                             "isAccessDeniedOnObject",
                              null, _userName,
                               "finished for objectName="+objectName+", objectType="+
                               objectType+", actionCode="+actionCode+":  "+
                               "ACCESS DENIED"+" because was not evaluated");

        } //end-if
        return isDenied;
      }

      if(resSet.contains("NO_ACCESS"))
          isDenied = true;
      else if( resSet.contains("ALL_ACCESS"))
          isDenied = false;
      else if(resSet.contains(actionCode))
        isDenied = false;         
      else isDenied = true;

      if(LSLogger.isLoggable(myLogger, LSLogger.FINE, _userName)) {

        LSLogger.log(myLogger, LSLogger.FINE, 
                     "com.lorrovia.lawsec.author.runtime.LawsonSecurityRuntimeImpl",
                     "isAccessDeniedOnObject",
                     null, _userName,
                     "finished for objectName="+objectName+", objectType="+
                     objectType+", actionCode="+actionCode+": "+
                     (isDenied?"ACCESS DENIED":"ACCESS ALLOWED"));
      }

    return isDenied;
  }

  /**
   * Action check with data: a full evaluation instead of a prediction, with objData as DATA so
   * data-dependent rules apply. A defined containment-tree status is checked first. If the tree
   * secures the object the action is denied; otherwise the object's own result decides. Failures
   * are logged and rethrown.
   */
  private boolean isActionDeniedOnObject(String objectName, String objectType, String actionCode, Object objData) 
                  throws LocalizedException {

    Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.author.runtime");
    try {

     boolean isDenied = true;
     if(objectName == null || objectType == null || actionCode == null || objData == null){

      if(LSLogger.isLoggable(myLogger, LSLogger.SEVERE, _userName)) {
              LSLogger.log(myLogger, LSLogger.SEVERE, 
                           "com.lorrovia.lawsec.author.runtime.LawsonSecurityRuntimeImpl",
                           "isActionDeniedOnObject",
                            null, _userName,
                            "objectName="+(objectName==null?"null":objectName)+", objectType="+
                            (objectType==null?"null":objectType)+", actionCode="+(actionCode==null?"null":actionCode)+
                            ", objData"+(objData==null?"=null":"!=null")+
                            ": finished with ACCESS DENIED");

      }
      return isDenied;
     }


     SecurableObjectSpec sospec          = new SecurableObjectSpec();
     sospec.setProperty("OBJECT_TYPE",       objectType);
     sospec.setProperty("OBJECT_NAME",       objectName);
     SecurityEvalSpec sespec = new SecurityEvalSpec();

     sespec.setProperty("SECTION", new Integer(5));
     sespec.setProperty("ACTION_LIST", new String[]{actionCode});  
     sespec.setProperty("DATA", objData);               

    LawsonSecurityRequest lsr = newRequest(sospec, sespec);
    // The evaluate() map is read under the action code exactly as given, with no trimming or case
    // change.
    SecurityResult res        = (SecurityResult) (lsr.evaluate().get(actionCode));
    // 8 is the status that the comments elsewhere in this class treat as not defined. Any other
    // value means containment-tree security applies to this request.
    int status = res.getContainmentStatus();   //first check if there is any cst

    if(status != 8)
    {
       // The assignment inside the condition records the tree's verdict. Only a tree that does not
       // secure the object lets the object result replace it.
       if(!(isDenied=res.isContainmentTreeSecured()) )
          isDenied = res.isObjectSecured();
       //check dominant effect if cst present
    } // no containment: check for the object 
        else
    {
       isDenied = res.isObjectSecured();
    }

    if(LSLogger.isLoggable(myLogger, LSLogger.FINE, _userName)) {

      LSLogger.log(myLogger, LSLogger.FINE, 
                   "com.lorrovia.lawsec.author.runtime.LawsonSecurityRuntimeImpl",
                    "isActionDeniedOnObject",
                     null, _userName,
                      "finished for objectName="+objectName+", objectType="+
                       objectType+", actionCode="+actionCode+", objData"+(objData==null?"=null":"!=null")+
                       (isDenied?": ACCESS DENIED":": ACCESS ALLOWED"));
    }
    return isDenied;
    } catch(LocalizedException e) {
    if(LSLogger.isLoggable(myLogger, LSLogger.SEVERE, _userName)) {
        String params[] = {objectName==null?"null":objectName, ", ", objectType==null?"null":objectType, ", ", 
                                  actionCode==null?"null":actionCode, ", ", objData == null? "null": objData.toString()};
              
        LSLogger.log(myLogger, LSLogger.SEVERE, 
                     "com.lorrovia.lawsec.author.runtime.LawsonSecurityRuntimeImpl",
                      "predict",
                       params, _userName, e);
      }
      throw e;
  }
  }

 /**
  * Tests general access to one content element of an object, such as a form tab, through a section
  * 3 prediction. An object that is exactly NO_ACCESS is denied first; then the element's access
  * set decides. Exceptions and null arguments deny, and nothing is thrown.
  */
 private boolean isAccessDeniedOnObjectElm(String objectName, String objElmName, String objectType) {

    Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.author.runtime");

    boolean isDenied = true;


    if(objectName != null && objElmName != null && objectType != null) {

    try {
      SecurableObjectSpec sospec          = new SecurableObjectSpec();
                          sospec.setProperty("OBJECT_TYPE",       objectType);
                          sospec.setProperty("OBJECT_NAME",       objectName);

      SecurityEvalSpec    sespec          = new SecurityEvalSpec();

      sespec.setProperty("SECTION", new Integer(3));   

      LawsonSecurityRequest lsr = newRequest(sospec, sespec);
      SecurityPredictionResult result = lsr.predict();

    //first check if object is secured

      Set setRes = null;
      // The object-level block applies only when the object status is defined. A set such as
      // {"NO_ACCESS", "I"} does not count as a full block.
      if(result.getObjectStatus() != 8) {
        setRes = result.getObjectAccess();

        if(setRes.size() == 1 && setRes.contains("NO_ACCESS")) { // object is completely secured

            if(LSLogger.isLoggable(myLogger, LSLogger.FINE, _userName)) {

              LSLogger.log(myLogger, LSLogger.FINE, 
                           "com.lorrovia.lawsec.author.runtime.LawsonSecurityRuntimeImpl",
                           "isAccessDeniedOnObjectElm",
                           null, _userName,
                           "finished for objectName="+objectName+", objectType="+
                           objectType+", objElmName="+objElmName+": ACCESS DENIED");
            }
            return true;
        }
      }

        // get the element 
      String objElmSUName = objectName+"$_$"+objElmName;
      // Content elements are keyed as object name, "$_$", element name, for example
      // "AP10.1$_$TAB2".
      setRes = result.getContentElementAccess(objElmSUName);

      // An element with no access entry is allowed. An entry that is exactly {"NO_ACCESS"} denies,
      // and any other set allows.
      if(setRes == null)
         isDenied = false;   // no security context for this element assume UA on Element
      else if(setRes.size() == 1 && setRes.contains("NO_ACCESS"))
         isDenied = true;
      else   isDenied = false;

    if(LSLogger.isLoggable(myLogger, LSLogger.FINE, _userName)) {

         LSLogger.log(myLogger, LSLogger.FINE, 
                         "com.lorrovia.lawsec.author.runtime.LawsonSecurityRuntimeImpl",
                          "isAccessDeniedOnObjectElm",
                           null, _userName,
                            "finished for objectName="+objectName+", objectType="+
                             objectType+", objElmName="+objElmName+
                             (isDenied?": ACCESS DENIED":": ACCESS ALLOWED"));
    }

    return isDenied;
 } catch (LocalizedException e) {
    if(LSLogger.isLoggable(myLogger, LSLogger.SEVERE, _userName)) {
        String params[] = {objectName==null?"null":objectName, ", ", objectType==null?"null":objectType};
              
        LSLogger.log(myLogger, LSLogger.SEVERE, 
                     "com.lorrovia.lawsec.author.runtime.LawsonSecurityRuntimeImpl",
                      "isAccessDeniedOnContentElm", 
                       params, _userName, e);
      }
      // A prediction failure denies instead of propagating the exception.
      return true;
  }

    } else
    {
    if(LSLogger.isLoggable(myLogger, LSLogger.SEVERE, _userName)) {
           LSLogger.log(myLogger, LSLogger.SEVERE, 
                       "com.lorrovia.lawsec.author.runtime.LawsonSecurityRuntimeImpl",
                       "isAccessDeniedOnObjectElm",
                        null, _userName,
                         "objectName="+(objectName==null?"null":objectName)+", objectType="+
                          (objectType==null?"null":objectType)+", objElmName="+(objElmName==null?"null":objElmName)+
                         ": finished with ACCESS DENIED");
     }
     return isDenied;
    }       
  }
 //returns TRUE if action is denied on object element

 private boolean isActionDeniedOnObjectElm(String objectName, String objElmName, String objectType, String actionCode) {

    // Works as isAccessDeniedOnObjectElm with an action added. After the object test and the
    // NO_ACCESS test, an element set that is non-empty and lacks ALL_ACCESS must contain the
    // action. For example, {"I"} with "C" denies, {"I", "C"} with "C" allows, and {} or
    // {"ALL_ACCESS"} allow.
    Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.author.runtime");

    boolean isDenied = true;


    if(objectName != null && objElmName != null && objectType != null && actionCode != null) {

    try {
      SecurableObjectSpec sospec          = new SecurableObjectSpec();
                          sospec.setProperty("OBJECT_TYPE",       objectType);
                          sospec.setProperty("OBJECT_NAME",       objectName);

      SecurityEvalSpec    sespec          = new SecurityEvalSpec();

      sespec.setProperty("SECTION", new Integer(3));   

      LawsonSecurityRequest lsr = newRequest(sospec, sespec);
      SecurityPredictionResult result = lsr.predict();

    //first check if object is secured

      Set setRes = null;
      if(result.getObjectStatus() != 8) {
        setRes = result.getObjectAccess();

      // Same whole-object block as in isAccessDeniedOnObjectElm: only an object access set of
      // exactly {"NO_ACCESS"} denies here, whatever the action.
      if(setRes.size() == 1 && setRes.contains("NO_ACCESS")) { // object is completely secured

        if(LSLogger.isLoggable(myLogger, LSLogger.FINE, _userName)) {

              LSLogger.log(myLogger, LSLogger.FINE, 
                           "com.lorrovia.lawsec.author.runtime.LawsonSecurityRuntimeImpl",
                            "isAccessDeniedOnObjectElm",
                             null, _userName,
                             "finished for objectName="+objectName+", objectType="+
                              objectType+", objElmName="+objElmName+", actionCode="+
                              actionCode+": "+"ACCESS DENIED");
            }
            return true;
        }
      }

        // get the element 
      String objElmSUName = objectName+"$_$"+objElmName;
      setRes = result.getContentElementAccess(objElmSUName);



      if(setRes == null)          // no security context for this element assume UA on Element
         isDenied = false;
      else
      if(setRes.size() == 1 && setRes.contains("NO_ACCESS"))
        isDenied = true;
      else
      if(!setRes.isEmpty() && !setRes.contains("ALL_ACCESS")) {
          // Exact membership, so the action must match the stored action code character for
          // character.
          if(setRes.contains(actionCode))
            isDenied = false;         
          else isDenied = true;
      }
      else   isDenied = false;

    if(LSLogger.isLoggable(myLogger, LSLogger.FINE, _userName)) {

         LSLogger.log(myLogger, LSLogger.FINE, 
                         "com.lorrovia.lawsec.author.runtime.LawsonSecurityRuntimeImpl",
                          "isAccessDeniedOnObjectElm",
                           null, _userName,
                            "finished for objectName="+objectName+", objectType="+
                             objectType+", objElmName="+objElmName+", actionCode="+
                             actionCode+(isDenied?": ACCESS DENIED":": ACCESS ALLOWED"));
    }

    return isDenied;
       } catch (LocalizedException e) {
    if(LSLogger.isLoggable(myLogger, LSLogger.SEVERE, _userName)) {
        String params[] = {objectName==null?"null":objectName, ", ", objectType==null?"null":objectType};
              
        LSLogger.log(myLogger, LSLogger.SEVERE, 
                     "com.lorrovia.lawsec.author.runtime.LawsonSecurityRuntimeImpl",
                      "isAccessDeniedOnContentElm", 
                       params, _userName, e);
      }
      return true;
  }

    } else
    {
    if(LSLogger.isLoggable(myLogger, LSLogger.SEVERE, _userName)) {
           LSLogger.log(myLogger, LSLogger.SEVERE, 
                       "com.lorrovia.lawsec.author.runtime.LawsonSecurityRuntimeImpl",
                        "isAccessDeniedOnObjectElm",
                         null, _userName,
                          "objectName="+(objectName==null?"null":objectName)+", objectType="+
                           (objectType==null?"null":objectType)+", objElmName="+(objElmName==null?"null":objElmName)+
                           ", actionCode="+(actionCode==null?"null":actionCode)+": finished with ACCESS DENIED");
     }
     return isDenied;
    }     
  }

 /**
  * Returns which of the given element names are fully secured. Section 3 is requested when names
  * are given and section 1 when the array is empty. An object that is exactly NO_ACCESS, or a
  * failed prediction, returns the input array itself, meaning every name is secured. Otherwise
  * only elements whose set is exactly NO_ACCESS are returned.
  */
 private String[] getSecuredObjectElms(String objectName, String[] objElmNames, String objectType) {

    Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.author.runtime");

    String[] retStr   = null;

  try {
      SecurableObjectSpec sospec          = new SecurableObjectSpec();
                          sospec.setProperty("OBJECT_TYPE",       objectType);
                          sospec.setProperty("OBJECT_NAME",       objectName);

      SecurityEvalSpec    sespec          = new SecurityEvalSpec();

      // With an empty array the loop below adds nothing, so the result is an empty array unless
      // the whole object is blocked.
      if(objElmNames.length != 0)
          sespec.setProperty("SECTION", new Integer(3));
      else sespec.setProperty("SECTION", new Integer(1));

      LawsonSecurityRequest lsr = newRequest(sospec, sespec);
      SecurityPredictionResult result = lsr.predict();

    //first check if object is secured

      Set setRes = null;
      if(result.getObjectStatus() != 8) {
        setRes = result.getObjectAccess();

      if(setRes.size() == 1 && setRes.contains("NO_ACCESS")) { // object is completely secured

        if(LSLogger.isLoggable(myLogger, LSLogger.FINE, _userName)) {

              LSLogger.log(myLogger, LSLogger.FINE, 
                           "com.lorrovia.lawsec.author.runtime.LawsonSecurityRuntimeImpl",
                            "getSecuredObjectElms",
                             null, _userName,
                             "finished for objectName="+objectName+", objectType="+
                              objectType+
                              ": "+
                              "returns="+Util.toString(null, objElmNames, ",", null));
            }
            return objElmNames;
        }
      }


      ArrayList secObjElmNames = new ArrayList();
      for(int i=0;i < objElmNames.length; i++) {
          String objElmSUName = objectName+"$_$"+objElmNames[i];
          setRes = result.getContentElementAccess(objElmSUName);

          // For example, tabs {"T1", "T2", "T3"} where only T2 maps to {"NO_ACCESS"} return
          // {"T2"}. A tab with no entry, such as T3 here, is not included.
          if(setRes != null && setRes.size() == 1 && setRes.contains("NO_ACCESS"))
             secObjElmNames.add(objElmNames[i]);

      }
      // The names keep the order in which they were given.
      retStr = Util.toStrArray(secObjElmNames.toArray());


    if(LSLogger.isLoggable(myLogger, LSLogger.FINE, _userName)) {

         LSLogger.log(myLogger, LSLogger.FINE, 
                         "com.lorrovia.lawsec.author.runtime.LawsonSecurityRuntimeImpl",
                          "getSecuredObjectElms",
                           null, _userName,
                            "finished for objectName="+objectName+", objectType="+
                             objectType+
                            ": "+"returns="+Util.toString(null, retStr, ",", null));
    }

    return retStr;
 } catch (LocalizedException e) {
    if(LSLogger.isLoggable(myLogger, LSLogger.SEVERE, _userName)) {
        String params[] = {objectName==null?"null":objectName, ", ", objectType==null?"null":objectType};
              
        LSLogger.log(myLogger, LSLogger.SEVERE, 
                     "com.lorrovia.lawsec.author.runtime.LawsonSecurityRuntimeImpl",
                      "getSecuredObjectElms", 
                       params, _userName, e);
      }
      // A failure is answered by treating every name given as secured.
      return objElmNames;
  }


  }
  /**
   * Returns the bare names of all content elements whose rule is unconditional and whose access
   * contains NO_ACCESS. Null means the whole object is exactly NO_ACCESS. An empty set means
   * nothing is blocked, or no element data was predicted. Unlike the array form, failures are
   * rethrown.
   */
  private Set getSecuredObjectElms(String objectName, String objectType)
                  throws LocalizedException {

    Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.author.runtime");

    // Returned as is when no element qualifies, so callers can tell a fully blocked object (null)
    // apart from one with no blocked fields (empty set).
    Set retResult = new HashSet();


 try {
      SecurableObjectSpec sospec = new SecurableObjectSpec();
                          sospec.setProperty("OBJECT_TYPE",       objectType);
                          sospec.setProperty("OBJECT_NAME",       objectName);

      SecurityEvalSpec    sespec = new SecurityEvalSpec();

                          sespec.setProperty("SECTION", new Integer(3));

      LawsonSecurityRequest lsr = newRequest(sospec, sespec);
      SecurityPredictionResult result = lsr.predict();

    //first check if object is secured
      if(result.getObjectStatus() != 8) {

        Set objectResult = result.getObjectAccess();

        if(objectResult.size() == 1 && objectResult.contains("NO_ACCESS")) { // object is completely secured

          if(LSLogger.isLoggable(myLogger, LSLogger.FINE, _userName)) {

                LSLogger.log(myLogger, LSLogger.FINE, 
                              "com.lorrovia.lawsec.author.runtime.LawsonSecurityRuntimeImpl",
                               "getSecuredObjectElms",
                                 null, _userName,
                                  "finished for objectName="+objectName+", objectType="+
                                   objectType+
                                  ": "+
                                  "returns=null because Object is secured");
           }
           return null;
         }
      }

      Map mapRes = result.getContentElementsAccess();

      // No content-element map means no field-level rules were predicted, so the empty set is
      // returned.
      if(mapRes == null)
         return retResult;

      Iterator it = mapRes.keySet().iterator();

        while(it.hasNext()) {
          String objElmSUName = (String) it.next();
          // Elements whose state is 8 are skipped; only elements with a defined state are
          // examined.
          if(result.getContentElementState(objElmSUName) != 8) {

           Set elmAllowedActions = result.getContentElementAccess(objElmSUName);
           // Conditional rules are left out even when they can deny, so this set lists only fields
           // blocked whatever the data. getRestrictedObjectElms reports conditional ones
           // separately.
           boolean isUnconditional = result.isContentElementRuleUnconditional(objElmSUName);
           if(elmAllowedActions != null && isUnconditional && 
                     elmAllowedActions.contains("NO_ACCESS") ) {
                  // Strips everything up to and including the first "$_$", so "AP10.1$_$AMOUNT"
                  // becomes "AMOUNT". A key without the marker is added whole.
                  String elmName = objElmSUName;
                  int idx = objElmSUName.indexOf("$_$");
                  if(idx != -1)
                  elmName = objElmSUName.substring(idx+"$_$".length());
                  retResult.add(elmName);
              }
          }

        }

    if(LSLogger.isLoggable(myLogger, LSLogger.FINE, _userName)) {

         LSLogger.log(myLogger, LSLogger.FINE, 
                         "com.lorrovia.lawsec.author.runtime.LawsonSecurityRuntimeImpl",
                          "getSecuredObjectElms",
                           null, _userName,
                            "finished for objectName="+objectName+", objectType="+
                             objectType+
                            ": "+"returns="+Util.toString(null, retResult, ",", null));
    }
    return retResult;
 } catch(LocalizedException e) {
    if(LSLogger.isLoggable(myLogger, LSLogger.SEVERE, _userName)) {
        String params[] = {objectName==null?"null":objectName, ", ", objectType==null?"null":objectType};
              
        LSLogger.log(myLogger, LSLogger.SEVERE, 
                     "com.lorrovia.lawsec.author.runtime.LawsonSecurityRuntimeImpl",
                      "getSecuredObjectElms",
                       params, _userName, e);
      }
      throw e;
  }
  }

     /**
      * Restriction type of a table for an action. Null arguments are logged and return 8.
      */
     @Override
     public int getTableRestrictionType(String tableName, String action) throws LocalizedException {

    Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.author.runtime");

    if(tableName != null && action != null)
      return  getObjectRestrictionType(tableName, "TABLE", action);
    else {

        String params[] = {getUserName(), tableName, action};

      if(LSLogger.isLoggable(myLogger, LSLogger.SEVERE, _userName)) {

            LSLogger.log(myLogger, LSLogger.SEVERE, 
                          "com.lorrovia.lawsec.author.runtime.LawsonSecurityRuntimeImpl",
                          "getTableRestrictionType",
                           params, _userName,
                            "incorrect tableName or action parameter");
       }
    }

    // Reached only when the table name or the action is null.
    return 8;
    }

     /**
      * Form counterpart of getTableRestrictionType. Null arguments are logged and return 8.
      */
     @Override
     public int getTokenRestrictionType(String tokenName, String action) throws LocalizedException {

    Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.author.runtime");

    if(tokenName != null && action != null)
      return  getObjectRestrictionType(tokenName, "FORM", action);
    else {

        String params[] = {getUserName(), tokenName, action};

      if(LSLogger.isLoggable(myLogger, LSLogger.SEVERE, _userName)) {

            LSLogger.log(myLogger, LSLogger.SEVERE, 
                          "com.lorrovia.lawsec.author.runtime.LawsonSecurityRuntimeImpl",
                          "getTokenRestrictionType",
                           params, _userName,
                            "incorrect tokenName or action parameter");
       }
    }

    return 8;
    }

    /**
     * Computes the restriction type for one action on an object from a section 5 prediction with
     * the action listed. Server checking off maps the configured status to 4 or 5. An undefined
     * object status returns 8. Otherwise the prediction's result type is returned unchanged.
     * Failures are logged and rethrown.
     */
    private int getObjectRestrictionType(String objectName, String objectType, String action) throws LocalizedException {

  //return will be one of 
  //                      8 - not defined
  //                      5 - full access
  //                      6 - restricted access
  //                      4 - access denied

    Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.author.runtime");

      // Parameters for the log entries, with the separators as elements of their own.
      String params[] = {objectName, ", ", objectType, ",", action};

     LSFConfiguration cfg = LawsonSecurity.getConfig();

    if (!cfg.isServerCheckingOn()) 
    {
       boolean isDenied = true;
      try 
      {
        if (cfg.getServerCheckingStatus().equals("ALL_ACCESS")) isDenied = false;
      } 
      catch (GeneralLawsonSecurityException re)
      {
         isDenied = true;
      }
      if(LSLogger.isLoggable(myLogger, LSLogger.FINEST, _userName)) 
      {

        LSLogger.log(myLogger, LSLogger.FINE, 
                     "com.lorrovia.lawsec.author.runtime.LawsonSecurityRuntimeImpl",
                      "getObjectRestrictionType",
                       params, _userName,
                        ": returns="+(isDenied?"DENIED":"ALLOWED")+
                        " because security is OFF");
      }
      // Only 4 or 5 can come from this path; 6 and 8 can arise only from the prediction below.
      return isDenied?4:5;
    }
  
    try {
      SecurableObjectSpec sospec          = new SecurableObjectSpec();
                          sospec.setProperty("OBJECT_TYPE",       objectType);
                          sospec.setProperty("OBJECT_NAME",       objectName);

      SecurityEvalSpec    sespec          = new SecurityEvalSpec();
                          sespec.setProperty("ACTION_LIST", new String[]{action});
                          sespec.setProperty("SECTION",     new Integer(5));

      // Unlike getRestrictedObjectElms, both the action list and section 5 are set here.
      LawsonSecurityRequest lsr = newRequest(sospec, sespec);

      SecurityPredictionResult result = lsr.predict();

    //first check if object is secured

      if(result.getObjectStatus() == 8)
            return 8; 

      // The value is passed through unchanged. The switch below only names it for the log, and any
      // value outside Util's three constants is logged as ACCESS_UNDEFINED.
      int retVal = result.getObjectSecurityResultType(action);
         
      if(LSLogger.isLoggable(myLogger, LSLogger.FINE, _userName)) 
      {
         String msg;
         switch(retVal) 
         {
           case Util.ACCESS_DENIED:
             msg = "ACCESS_DENIED";
             break;
           case Util.FULL_ACCESS:
             msg = "FULL_ACCESS";
             break;
           case Util.RESTRICTED_ACCESS:
             msg = "RESTRICTED_ACCESS";
             break;
           default:
            msg = "ACCESS_UNDEFINED";
            break;
         }
         LSLogger.log(myLogger, LSLogger.FINE, 
                      "com.lorrovia.lawsec.author.runtime.LawsonSecurityRuntimeImpl",
                      "getObjectRestrictionType",
                       params, _userName,
                        ": returns="+msg);
      }
      return retVal;

     } catch (LocalizedException e) {
    LSLogger.log(myLogger, LSLogger.SEVERE, 
                     "com.lorrovia.lawsec.author.runtime.LawsonSecurityRuntimeImpl",
                      "getObjectRestrictionType", 
                        params, _userName, e);
    // Failures are logged at SEVERE without an isLoggable test and then rethrown to the caller.
    throw e;
  }

  }

    /**
     * Returns {unconditional, conditional} sets of content element names restricted for the
     * action. Null means fully blocked: either server checking is off with a denying status, or
     * the prediction says the object is secured for this action. Two empty sets mean no
     * restriction was found.
     */
    private Set[] getRestrictedObjectElms(String objectName, String objectType, String action) 
         throws LocalizedException {

        Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.author.runtime");

        String params[] = {objectName, ", ", objectType, ",", action};
        HashSet retResult_uncond  = new HashSet();
        HashSet retResult_cond    = new HashSet();
        // The array keeps references to both sets, so additions made below through
        // retResult_uncond and retResult_cond appear in the returned array.
        Set[] retResult = new HashSet[] {retResult_uncond, retResult_cond};

        LSFConfiguration cfg = LawsonSecurity.getConfig();

        if (!cfg.isServerCheckingOn()) 
        {
           boolean isDenied = true;
           try 
           {
              if (cfg.getServerCheckingStatus().equals("ALL_ACCESS")) isDenied = false;
           } 
           catch (GeneralLawsonSecurityException re)
           {
              isDenied = true;
           }
           if(LSLogger.isLoggable(myLogger, LSLogger.FINEST, _userName)) 
           {    
              LSLogger.log(myLogger, LSLogger.FINE, 
                            "com.lorrovia.lawsec.author.runtime.LawsonSecurityRuntimeImpl",
                             "getObjectRestrictionType",
                              params, _userName,
                               ": returns="+(isDenied?"DENIED":"ALLOWED")+
                               " because security is OFF");
           }
           // With security off and a status of ALL_ACCESS, the two empty sets are returned,
           // meaning no field is restricted.
           if(isDenied) return null;
             else   return retResult;
        }     


        try {
              SecurableObjectSpec sospec          = new SecurableObjectSpec();
                                  sospec.setProperty("OBJECT_TYPE",       objectType);
                                  sospec.setProperty("OBJECT_NAME",       objectName);

              // Only ACTION_LIST is set here; no SECTION is given to this request.
              SecurityEvalSpec    sespec          = new SecurityEvalSpec();
                                  sespec.setProperty("ACTION_LIST", new String[] {action});

              LawsonSecurityRequest lsr = newRequest(sospec, sespec);

              SecurityPredictionResult result = lsr.predict();

            //first check if object is not secured. If object is secured then there is
            // no point of checking any fields
              if(result.getObjectStatus() != 8) {
                  // The object-level test runs only when the object status is defined, and it uses
                  // the per-action secured flag instead of the NO_ACCESS set tests used elsewhere.
                  if(result.isObjectSecuredForAction(action)) {
                 //object is completely secured no point of checking any other thing
                    if(LSLogger.isLoggable(myLogger, LSLogger.FINE, _userName)) {
                        LSLogger.log(myLogger, LSLogger.FINE, 
                                     "com.lorrovia.lawsec.author.runtime.LawsonSecurityRuntimeImpl",
                                     "getRestrictedObjectElms",
                                      params, _userName,
                                      ": returns=null because Object is secured");
                      } 
                      return null;
                  }
             }

             Map mapRes = result.getContentElementsAccess();

              if(mapRes == null)
                 return retResult;

              Iterator it = mapRes.keySet().iterator();

              while(it.hasNext()) {
                 String objElmSUName = (String) it.next();

                 // Elements whose state is 8 are skipped, as in the other content-element scans.
                 if(result.getContentElementState(objElmSUName) != 8) {
       
                    // Per-element result type for this action. ACCESS_DENIED goes into set 0 and
                    // RESTRICTED_ACCESS into set 1. Any other type, including full access, is left
                    // out.
                    int type = result.getContentElementSecurityResultType(objElmSUName, action);

                   switch(type) {

                      // The name is stripped after the first "$_$" as in getSecuredObjectElms, so
                      // "AP10.1$_$AMOUNT" is stored as "AMOUNT".
                      case Util.ACCESS_DENIED:
                        int idx = objElmSUName.indexOf("$_$");
                        if(idx != -1)
                           objElmSUName = objElmSUName.substring(idx+"$_$".length());
                        retResult_uncond.add(objElmSUName);

                        break;

                      case Util.RESTRICTED_ACCESS:
                        idx = objElmSUName.indexOf("$_$");
                        if(idx != -1)
                           objElmSUName = objElmSUName.substring(idx+"$_$".length());
                        retResult_cond.add(objElmSUName);

                        break;

                      default:
                      break;
                   }
                 }
              }

            if(LSLogger.isLoggable(myLogger, LSLogger.FINE, _userName)) 
            {
                  LSLogger.log(myLogger, LSLogger.FINE, 
                               "com.lorrovia.lawsec.author.runtime.LawsonSecurityRuntimeImpl",
                                "getRestrictedObjectElms",
                                 params, _userName,
                                  ": returns unconditionally secured fields="+
                                  Util.toString(null, retResult_uncond, ",", null)+
                                  ";  conditionally secured fields="+
                                  Util.toString(null, retResult_cond, ",", null));
            }
            return retResult;
        } catch(LocalizedException e) {
            LSLogger.log(myLogger, LSLogger.SEVERE, 
                         "com.lorrovia.lawsec.author.runtime.LawsonSecurityRuntimeImpl",
                          "getRestrictedObjectElms", 
                           params, _userName, e);
              throw e;
          }
    }

    /**
     * Predicts the possible allowed actions for sospec. When the containment tree has a defined
     * status its access set is taken, and it is replaced by the object's own access if the tree
     * does not secure the object and the object status is defined. Without a defined tree status,
     * the object's access is used. If both are undefined the result is null, as it is for any
     * LocalizedException; callers such as isAccessDeniedOnObject treat null as denied.
     */
    private Set _getPossibleAllowedActions(SecurableObjectSpec sospec, SecurityEvalSpec sespec) {

        Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.author.runtime");
        Set setRes = null;

        try {
            LawsonSecurityRequest lsr = newRequest(sospec, sespec);
            SecurityPredictionResult result = lsr.predict();

            // First check the Containment Tree Security Status
            if(result.getContainmentTreeStatus() != 8) {

                // Example: a tree with access {"I"} that does not secure the object, and object
                // access {"I", "C"}, returns {"I", "C"}. A tree that does secure the object
                // returns the tree set whatever the object allows.
                setRes = result.getContainmentTreeAccess();

        if(LSLogger.isLoggable(myLogger, LSLogger.FINE, _userName)) {

          LSLogger.log(myLogger, LSLogger.FINE, 
                       "com.lorrovia.lawsec.author.runtime.LawsonSecurityRuntimeImpl",
                       "_getPossibleAllowedActions",
                        null, _userName, "Predict Containment access="+Util.toString(null, setRes, ",", null));
          }


                // if the containment tree does not secure the object,
                // the object's own access decides

                if(!result.isContainmentTreeSecured()) {
                    // A secured tree keeps its own set; the object is not consulted at all in that
                    // case.
                    if(result.getObjectStatus() != 8) {

                        setRes = result.getObjectAccess();

        if(LSLogger.isLoggable(myLogger, LSLogger.FINE, _userName)) {

          LSLogger.log(myLogger, LSLogger.FINE, 
                       "com.lorrovia.lawsec.author.runtime.LawsonSecurityRuntimeImpl",
                       "_getPossibleAllowedActions",
                        null, _userName, "Predict1 Object access="+Util.toString(null, setRes, ",", null));
          }
              }
               }
           }
           else if(result.getObjectStatus() != 8) {
             // Containment tree status is not defined; go for object status
             setRes = result.getObjectAccess();

        if(LSLogger.isLoggable(myLogger, LSLogger.FINE, _userName)) {

          LSLogger.log(myLogger, LSLogger.FINE, 
                       "com.lorrovia.lawsec.author.runtime.LawsonSecurityRuntimeImpl",
                       "_getPossibleAllowedActions",
                        null, _userName, "Predict2 Object access="+Util.toString(null, setRes, ",", null));
          }

            }
            // May be null when neither status is defined.
            return setRes;
        } catch(LocalizedException e) {
             if(LSLogger.isLoggable(myLogger, LSLogger.SEVERE, _userName)) {
               String params[] = {sospec==null?"null":sospec.toString(), 
                                  ", ", sespec==null?"null": sespec.toString()};
               LSLogger.log(myLogger, LSLogger.SEVERE, 
                            "com.lorrovia.lawsec.author.runtime.LawsonSecurityRuntimeImpl",
                            "_getPossibleAllowedActions",
                             params, _userName, e);
             }
             // Errors are only logged, so the public getPossibleAllowedActions methods return null
             // instead of throwing.
             return null;
         }
  }

  /**
   * Compiles the TIME category functions from FunctionMgr into this scope as JavaScript functions,
   * once per runtime, after setting USERTIME to "0". The caller supplies the
   * org.mozilla.javascript Context used for compiling. A compile that yields null throws
   * BAD_FUNCTION and leaves the loaded flag false. A later call then tries again, over whatever
   * functions were already put into the scope.
   */
  public void initializeDateTimeFuncs(Context jsContext) throws LocalizedException {

     if(_fTimeFuncsLoaded)
           return;
     SecurityScope rtScope = this;

     // USERTIME is written as the string "0" before any function is compiled.
     rtScope.put("USERTIME", rtScope, "0"); 

       LSFConfiguration cfg = LawsonSecurity.getConfig();

       FunctionMgr funcMgr = MgrFactory.getFunctionMgr(cfg);
       Map funcMap = null;
       PersistenceContext context = null;
       try {
         // A minimal context from PersistenceMgr is enough to read the function definitions. It is
         // released once the map has been read, before any compiling.
         context = PersistenceMgr.instance().getMinimalContext();

         funcMap = funcMgr.getFunctionsForCategory(context, "TIME");
         context.release();
         if(funcMap != null) {

           Iterator iterator = funcMap.entrySet().iterator ();
           while(iterator.hasNext()) {

              Map.Entry e = (Map.Entry) iterator.next();
              FuncDef funcDef = (FuncDef) e.getValue();
              String funcName = funcDef.getName();
              String funcStr  = funcDef.getFunctText();


              Function f = jsContext.compileFunction(rtScope, funcStr, funcName,1,null);

              if(f == null) {
                 throw new LawsonExecutionException("util", "BAD_FUNCTION", 
                                              new String[] { funcName+", "+funcStr});
              }

              // Each function is stored under its definition name, so rules can call it by that
              // name. A later definition with the same name replaces the earlier one.
              rtScope.put(funcName, rtScope, f);

          }
        }
       }finally {

         // Covers the case where getFunctionsForCategory throws before the release inside the try
         // is reached.
         if(context != null)
            context.release();
        }
        // Set only after every function has compiled, which is what makes the early return at the
        // top skip later calls.
        _fTimeFuncsLoaded = true;

  }
  /**
   * Logs an INFO start entry for methodName and returns the current time in milliseconds, which is
   * to be passed to printEnd.
   */
  private long printStart(String methodName) {

      Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.author.runtime");

    Calendar cal = Calendar.getInstance(TimeZone.getDefault());
    long startTime = cal.getTimeInMillis();
    if(LSLogger.isLoggable(myLogger, LSLogger.INFO, _userName)) {

      LSLogger.log(myLogger, LSLogger.INFO, 
                   "com.lorrovia.lawsec.author.runtime.LawsonSecurityRequestOptImpl",
                    methodName,
                    null, _userName,
                    "starts");
    }
    return startTime;

  }
  /**
   * Logs an INFO entry only for slow operations, whose elapsed time is at least MAXELAPSEDTIME,
   * that is 10000 ms. For example, a start of 1000 and an end of 12500 give 11500, which is
   * logged; 9999 ms would not be.
   */
  private void printEnd(String methodName, long startTime) {

      Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.author.runtime");


    Calendar cal = Calendar.getInstance(TimeZone.getDefault());
    long elapsedTime  = cal.getTimeInMillis() - startTime;
    if(elapsedTime >= MAXELAPSEDTIME)
    if(LSLogger.isLoggable(myLogger, LSLogger.INFO, _userName)) {

        LSLogger.log(myLogger, LSLogger.INFO, 
                     "com.lorrovia.lawsec.author.runtime.LawsonSecurityRequestOptImpl",
                      methodName,
                      null, _userName,
                       methodName+" ends, elapsedTime="+elapsedTime);

    }
  }

 /**
  * Works like isJobSecured(String, String) but checks only the job steps whose trimmed token
  * equals tokenName. If no step carries that token, isDenied keeps its initial true and the job is
  * denied. A job absent from JOBSTEP is allowed.
  */
 @Override
 public boolean isJobSecuredByToken(String userName, String jobName, String tokenName) throws LocalizedException {

    Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.author.runtime");

    if(LSLogger.isLoggable(myLogger, LSLogger.FINE, _userName)) {

      LSLogger.log(myLogger, LSLogger.FINE, 
                   "com.lorrovia.lawsec.author.runtime.LawsonSecurityRuntimeImpl",
                   "isJobSecured",
                   null, _userName,
                   "starts: userName="+(userName==null?"null":userName)+", jobName="+
                   (jobName==null?"null":jobName));
    }
    boolean isDenied = true;

    LSFConfiguration cfg = LawsonSecurity.getConfig();

    // With server checking off, the configured status decides before the arguments are checked, as
    // in isJobSecured(String, String).
    if (!cfg.isServerCheckingOn()) 
    {
       try 
       {
          if (cfg.getServerCheckingStatus().equals("ALL_ACCESS")) isDenied = false;
       } 
       catch (GeneralLawsonSecurityException re)
       {
          isDenied = true;
       }
       if(LSLogger.isLoggable(myLogger, LSLogger.FINEST, _userName)) 
       {    
          LSLogger.log(myLogger, LSLogger.FINEST, 
                       "com.lorrovia.lawsec.author.runtime.LawsonSecurityRuntimeImpl",
                       "isJobSecured",
                       null, _userName,
                       "userName="+(userName==null?"null":userName)+", jobName="+(jobName==null?"null":jobName)+
                       ": finished with ACCESS "+(isDenied?"DENIED":"ALLOWED")+" because security is OFF");
       }
       return isDenied;
    }    


    if(userName == null || jobName == null)
    {
      if(LSLogger.isLoggable(myLogger, LSLogger.SEVERE, _userName)) {

        LawsonExecutionException e =
          new LawsonExecutionException("BADARGS", new String[]{"userName or jobName is null"});
        LSLogger.log(myLogger, LSLogger.SEVERE, 
                     "com.lorrovia.lawsec.author.runtime.LawsonSecurityRuntimeImpl",
                     "isJobSecured",
                      null, _userName,
                      "userName="+(userName==null?"null":userName)+", jobName="+(jobName==null?"null":jobName)+
                       ": finished with ACCESS DENIED\n"+ 
                       Util.getExceptionDetails(e));
      }
      return isDenied;
    }   

     PersistenceContext context = null;
     DataConnection dbCon=null;
     LawsonSecurityRuntime runtime = null;
     LawsonSecurityRuntime runtime_env = null;
     boolean fEnv = false;
    try 
    {
       // A GEN context is opened for the JOBSTEP lookup; it and the connection are released in the
       // finally block.
       context = PersistenceMgr.getContextFromDataSource("GEN", cfg);

       // The connection is requested under the job owner's name, while the record lookup passes
       // this runtime's user name.
       dbCon = (DataConnection)context.getDefConnection(userName);

       if(dbCon == null) {
         if(LSLogger.isLoggable(myLogger, LSLogger.SEVERE, _userName))
         {
            LawsecMgrException  e = new
                 LawsecMgrException("LawsonDatabase", "CONNECTION_FAILED", new String[] {"GEN"});
            LSLogger.log(myLogger, LSLogger.SEVERE,
                         "com.lorrovia.lawsec.author.runtime.LawsonSecurityRuntimeImpl",
                         "isJobSecured", null, _userName,
                         ", userName="+userName + ", jobName="+jobName+
                         ": finished with ACCESS DENIED\n"+
                         Util.getExceptionDetails(e));
         } //end-isLoggable
         return isDenied;
       } //end if dbCon==null
      DataTable jstTbl = dbCon.getTableObject("JOBSTEP");

      if(jstTbl == null) {

        if(LSLogger.isLoggable(myLogger, LSLogger.SEVERE, _userName)) {

              LawsecMgrException      e =
             new LawsecMgrException("LawsonDatabase",
                                    "NO_TABLE", new String[] {"GEN/JOBSTEP"});
          LSLogger.log(myLogger, LSLogger.SEVERE, 
                       "com.lorrovia.lawsec.author.runtime.LawsonSecurityRuntimeImpl",
                       "isJobSecured",
                        null, _userName,
                        "userName="+userName+", jobName="+jobName+
                        ": finished with ACCESS DENIED\n"+ 
                         Util.getExceptionDetails(e));
        }
        return isDenied;
      }
      // Key JSTSET2 is looked up with the owner and the job name as key values, as in
      // isJobSecured(String, String).
      RecordSet recSet = jstTbl.getRecordsForKey("JSTSET2", new String[]{userName, jobName}, getUserName());

      if(recSet== null || recSet.isEmpty()) {
       // the job does not exist in the job step table: treat it as ALL_ACCESS
         if (LSLogger.isLoggable(myLogger, LSLogger.WARNING,_userName))
         {
            LSLogger.log (myLogger, LSLogger.WARNING,
                          "com.lorrovia.lawsec.author.runtime.LawsonSecurityRuntimeImpl",
                          "isJobSecured",
                           null,_userName,
                           ", userName="+userName+", jobName="+jobName+" not found in JobStep Table"+
                           ": finished with ACCESS ALLOWED\n");  
         }//end-warning
         isDenied = false;
         return isDenied;
      }//end-if recSet is empty


      // iterate through the recordset, borrow a runtime for each
      // record with the given token and evaluate it
      String userName2 = getUserName();
      String[] record = null; 
      while (recSet.hasMoreRecords())
      {
          record = recSet.getNextRecord();
          // The record's token must be non-null; it is trimmed before the comparison but tokenName
          // is not. A record token " AP10.1 " therefore matches "AP10.1", while a tokenName of "
          // AP10.1" never matches.
          String token   = record[6];

          // skip this record if the supplied job token is not this token
          if (!token.trim().equals(tokenName)) continue ;
 
          // Project and product line choose the runtime as in the other job checks, with the
          // project taking precedence.
          String project    = record[8];
          String productLine    = record[7];

        fEnv = false;
       if( project != null && !project.equals("") )
          runtime = LawsonSecurity.borrowRuntime(userName2, project);
       else 
        if( productLine != null && !productLine.equals("") )
           runtime = LawsonSecurity.borrowRuntime(userName2, productLine);
        else 
        {
           runtime_env = LawsonSecurity.borrowRuntimeForEnv(userName2);
           fEnv = true;
        }
        if( fEnv )
        {
           isDenied = ((LawsonSecurityRuntimeImpl)runtime_env).isAccessDeniedOnObject(token, "EXECUTABLE");
           LawsonSecurity.returnRuntimeForEnv(runtime_env);
           runtime_env = null;
        }
        else
        {
           // The token is evaluated as read from the record, without the trim used for matching.
           isDenied = ((LawsonSecurityRuntimeImpl)runtime).isAccessDeniedOnObject(token, "FORM");
           LawsonSecurity.returnRuntime(runtime);
           runtime = null;
        }
        if(LSLogger.isLoggable(myLogger, LSLogger.FINE, _userName)) 
        {
          LSLogger.log(myLogger, LSLogger.FINE, 
                   "com.lorrovia.lawsec.author.runtime.LawsonSecurityRuntimeImpl",
                   "isJobSecured", null, _userName,
                    "userName="+userName+", jobName="+jobName+", step token="+token+
                    ": "+(isDenied?"ACCESS DENIED":"ACCESS ALLOWED"));
        }
        // The first denied matching step ends the loop. When several steps carry the token, all of
        // them must be allowed.
        if (isDenied) break;

      } //end while

        if(LSLogger.isLoggable(myLogger, LSLogger.FINE, _userName)) 
      {
          LSLogger.log(myLogger, LSLogger.FINE, 
                   "com.lorrovia.lawsec.author.runtime.LawsonSecurityRuntimeImpl",
                   "isJobSecured", null, null,
                    "finished for userName="+userName+", jobName="+jobName+
                    ": "+(isDenied?"ACCESS DENIED":"ACCESS ALLOWED"));
      }
      // Holds the last evaluated result, or the initial denied when no record matched the token.
      return isDenied;
    } 
    finally 
    {
       if( dbCon != null )
           dbCon.release();
       if( context != null )
           context.release();
       if( runtime_env != null )
           LawsonSecurity.returnRuntimeForEnv(runtime_env);
       if( runtime != null )
           LawsonSecurity.returnRuntime(runtime);
    }
  }

  /**
   * Sets the audit flag handed to requests from newRequest(SecurableObjectSpec, SecurityEvalSpec).
   * Requests already built keep the value they were given.
   */
  @Override
  public void setAudit(boolean audit) {
     this.audit = audit;
  }

  /**
   * Per-runtime cache of job-step results, keyed by product line, "::" and token, with true
   * meaning denied. Only isJobSecured(Job) reads or writes it.
   */
  private HashMap<String, Boolean> _tokenMap = new HashMap<String, Boolean>();
  /**
   * Time in milliseconds after which the token cache is cleared. It starts at 0, so the first job
   * check clears the empty map.
   */
  private long  _tokenMapTimer        = 0;
  /**
   * Context for the current binding. The setters set it, setUserSecurity replaces and releases it,
   * and release() releases it.
   */
  private PersistenceContext _context = null;
  /**
   * Loaded lazily by getUserSecurity; null means the next call reloads it.
   */
  private UserSecurity _userSecurity = null;
  /**
   * Set by setProfileAndUser or from the loaded UserSecurity; getProfile throws while it is null.
   */
  private Profile _profile = null;
  private String _userName            = null;
  private String _dataSourceName      = null;
  private String _profileName         = null;
  /**
   * Starts true, so a runtime that is not yet bound reports profile mode with a null profile name.
   */
  private boolean _fProfileName       = true;
  /**
   * Default product line from the last setter, used as the default scope in
   * getSecObjectDescriptor.
   */
  private String _defProdlineName       = null;
  /**
   * "ERP", "RM" or the profile's system type; the first cache key for descriptors.
   */
  private String _sysType              = null;
  /**
   * Set once every TIME function has compiled, and never reset.
   */
  private boolean _fTimeFuncsLoaded    = false;
  /**
   * Set by setBorrowedFlag and never cleared here. While it is set, the setters reject rebinding
   * to a different pair.
   */
  private boolean fBorrowed           = false;
  /**
   * Guards initScope in setUserSecurity, so the factories are exported only once per runtime.
   */
  private boolean _fInitialized       = false;

  /**
   * Threshold for printEnd: 10 seconds, written as 10 * 1000 milliseconds.
   */
  private static final int MAXELAPSEDTIME = 10*1000;

  /**
   * Defaults to true, so requests are audited unless setAudit(false) has been called.
   */
  private boolean audit = true;
}
