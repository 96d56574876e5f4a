/*
 * Stores, in an LDAP directory under cn=ProdProf,o=lwsnSecData plus a root DN, one entry per
 * product line holding its assigned profile ID and who changed it and when. Lookups go through
 * getAssignedProfIdForDataSrc, which reads a static in-memory map under a shared lock and rebuilds
 * an entry with newDataSrc when it is absent or stale. Assigning a profile updates or creates the
 * directory entry, flags any cached copy stale, audits the change and marks user security stale
 * for that profile. Deleting removes the entry's subtree, drops the cached copy and does the same
 * staleness marking. instance must run first, because it sets the root DN that every search and
 * write uses.
 */
package com.lorrovia.lawsec.author.mgr;

import com.lorrovia.lawrm.util.RMSearchAbstracter;
import com.lorrovia.lawsec.api.LawsonSecurity;
import com.lorrovia.lawsec.author.runtime.LawsonSecurityException;
import com.lorrovia.lawsec.cache.CachableObject;
import com.lorrovia.lawsec.interfaces.LSFConfiguration;
import com.lorrovia.lawsec.util.LawsonExecutionException;
import com.lorrovia.lawsec.util.LocalizedException;
import com.lorrovia.lawsec.util.Util;
import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;

import java.util.Collection;
import java.util.HashMap;
import java.util.Vector;

import javax.naming.Binding;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;
import javax.naming.directory.ModificationItem;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;

/**
 * This class is responsible for managing the relationship between a data source
 * and a profile.
 *
 */

public class DataSourceMgrLdap implements DataSourceMgr {
    /**
     * Single shared manager; getDataSrcObject also passes it to CacheMgr as the object that builds
     * cache entries.
     */
    private static DataSourceMgrLdap _mgr = null;
    /**
     * Static, so it is written once by the constructor and used by every directory name this class
     * builds.
     */
    private static String _rootDN = null;
    /**
     * Maps a data source name to its DataSource; reads and writes all happen under
     * _dataSrcCacheLock.
     */
    private static HashMap _dataSrcCache = new HashMap();
    private static Object _dataSrcCacheLock = new Object();
    /**
     * Set to false while the map is being changed; getDataSrcFromCache returns null whenever it
     * reads false.
     */
    private static boolean _f_dataSrcCacheDone = true;
    /**
     * Marks threads that have already been through instance, so a thread takes the class lock only
     * on its first call.
     */
    private static ThreadLocal _perThreadInstance = new ThreadLocal();
    /**
     * Page size given to every RMSearchAbstracter this class creates.
     */
    private static int PAGESIZE = 1000;
 /**
   * DataSourceMgrLdap private Constructor
   */
  private DataSourceMgrLdap(LSFConfiguration config){
	  // A missing property leaves _rootDN null, and so does a GeneralLawsonSecurityException,
	  // which returns early.
	  try {
		  _rootDN = (String)config.getProperty("ROOTDN");
	  } catch (GeneralLawsonSecurityException e) {
		  return;
	  } finally {
      // The finally block still runs after the early return in the catch, so either failure falls
      // back to the default root DN.
      if( _rootDN == null)
	      _rootDN = "o=lwsnRMMetaRoot";
	  }
  }

  /**
   * This method returns an instance of DataSourceMgrLdap.
   * @param config The config object input
   * @return The reference of DataSourceMgrLdap
   */
  public static DataSourceMgrLdap instance(LSFConfiguration config){
	  // Each thread's first call enters the lock even when _mgr already exists; later calls on
	  // that thread skip it. Only the config from the first creation is used, and configs passed
	  // later are ignored.
	  if(_perThreadInstance.get() == null){
		  synchronized(DataSourceMgrLdap.class){
			  if(_mgr == null)
				  _mgr = new DataSourceMgrLdap(config);
		  }
		  // The flag is set only after _mgr is known to exist, so a later call on this thread can
		  // return _mgr without locking.
		  _perThreadInstance.set(true);
	  }
	  return _mgr;
  }

  /**
   * Escapes the characters that have a special meaning in an LDAP search filter.
   */
  private static String escapeFilterValue(String value) {
	  // Each special character is replaced by a backslash and its two hex digits; for example
	  // "a*(b)" becomes "a\2a\28b\29", so the value is matched literally rather than as a wildcard
	  // or group.
	  if (value == null) return null;
	  StringBuilder sb = new StringBuilder();
	  for (char c : value.toCharArray()) {
		  switch (c) {
		  case '\\': sb.append("\\5c"); break;
		  case '*': sb.append("\\2a"); break;
		  case '(': sb.append("\\28"); break;
		  case ')': sb.append("\\29"); break;
		  case '\0': sb.append("\\00"); break;
		  default: sb.append(c);
		  }
	  }
	  return sb.toString();
  }

  /**
   * This method returns the profile ID that has been assigned to this data source.
   * If no profile is assigned, a null will be returned.
   *
   * @param dataSrcName The data source name
   * @param context The persistence context for this call
   * @return The profile ID
   * @exception LocalizedException
   *
   */
  @Override
  public String getAssignedProfIdForDataSrc(String dataSrcName,
		                                       PersistenceContext context)
                                    							throws LocalizedException {
	  String profileId = null;
	  // First check without the lock. A stale entry comes back as null, so it is reloaded just
	  // like a missing one.
	  DataSource datasrc = getDataSrcFromCache(dataSrcName, context);
	  if (datasrc == null) {
          // The second check under the lock stops two threads from both querying the directory for
          // the same name; the new object replaces any stale one in the map.
          synchronized (_dataSrcCacheLock) {
        	  datasrc = getDataSrcFromCache(dataSrcName, context);
              if (datasrc == null) {
                  datasrc = newDataSrc(dataSrcName, context);
                  setDataSrcInCache(dataSrcName, datasrc);
              }
              // May be null when no directory entry matched, since newDataSrc then builds the
              // object with a null profile ID.
              profileId = datasrc.getProfileId();
          }
     } else {// get profile id from cache data source
    	 profileId = datasrc.getProfileId();
    }
     return profileId;
  }

/**
 * The newDataSrc function reads the LDAP directory for the profile
 * assigned to a data source.
 * @param dataSrc The data source repository
 * @param context The persistence context for this call
 * @return The DataSource object
 * @exception LocalizedException LDAP error
 */
 private DataSource newDataSrc(String dataSrc, PersistenceContext context)
                                                    throws LocalizedException {
    String profId = null;
    String modifiedBy = null;
    // Timestamps default to "0" rather than null when the entry has no such attribute or no entry
    // matches.
    String modifiedOn = "0";
    String createdBy = null;
    String createdOn = "0";
    try {
      InitialDirContext ctx  =(InitialDirContext)context.getSecurityConnection();
      String[] attrIDs = {"lwsnLSDataSrcName","lwsnLSProfId", "lwsnLSModifiedBy",
                          "lwsnLSModifiedOn", "lwsnLSCreatedBy", "lwsnLSCreatedOn"};
      SearchControls ctls = new SearchControls();
      ctls.setReturningAttributes(attrIDs);
      ctls.setSearchScope(ctls.SUBTREE_SCOPE);
	  // The cn=* clause limits matches to entries that have a common name.
	  String filter = "(&(lwsnLSDataSrcName=" + escapeFilterValue(dataSrc) + ")(cn=*))";
	  RMSearchAbstracter rmsa = new RMSearchAbstracter(ctx, PAGESIZE);
      NamingEnumeration myEnum = rmsa.search("cn=ProdProf,o=lwsnSecData," + _rootDN, filter, ctls);
      // If several entries match, attributes read later overwrite earlier ones, so the last result
      // wins.
      while (myEnum.hasMore()) {
        SearchResult sr = (SearchResult) myEnum.next();
        Attributes answer = sr.getAttributes();
        NamingEnumeration ae = answer.getAll();
        while (ae.hasMore()) {
          javax.naming.directory.Attribute attr =
		    		(javax.naming.directory.Attribute)  ae.next();
          if (attr.getID().equalsIgnoreCase("lwsnLSProfId"))
            profId = attr.get().toString();

          if (attr.getID().equalsIgnoreCase("lwsnLSModifiedBy"))
            modifiedBy = attr.get().toString();
          if (attr.getID().equalsIgnoreCase("lwsnLSModifiedOn"))
            modifiedOn = attr.get().toString();

          if (attr.getID().equalsIgnoreCase("lwsnLSCreatedBy"))
            createdBy = attr.get().toString();
          if (attr.getID().equalsIgnoreCase("lwsnLSCreatedOn"))
            createdOn = attr.get().toString();
        }
      }
      Util.releaseRMSearchAbstracter(rmsa);
    } catch (NamingException e) {
    	// Directory errors come back to the caller as a LawsonSecurityException carrying the
    	// naming error's message.
    	throw new LawsonSecurityException("security",LawsonSecurityException.LDAPEXCEPTION,
    			                           new String[] {e.getMessage()});
    }
    DataSource dataSource = new DataSourceModel(dataSrc,profId, modifiedBy, modifiedOn,
                                        createdBy, createdOn);
    return dataSource;
 }

   /**
    * The assignProfileToProdLine assigns a profile to a product line
	* @param context The persistence context
	* @param profId The profile to be used
    * @param _assign2Prod The product line to which this profile will be assigned
    * @exception LocalizedException
    */

    @Override
    public void assignProfileToProdline(PersistenceContext context, String profId,
                             String _assign2Prod)
              throws LocalizedException {
     String createdOn=null;
     String createdBy=null;
     String modifiedBy=null;
     String modifiedOn=null;
      try {

          InitialDirContext ctx = (InitialDirContext)context.getSecurityConnection();
          // This function first reads the LDAP directory for the product
          // line to get the current profile then it writes the new profile
          // id to the product line.
          String[] attrIDs = {"cn", "lwsnLSDataSrcName", "lwsnLSProfId"};
          SearchControls ctls = new SearchControls();
          ctls.setReturningAttributes(attrIDs);
          ctls.setSearchScope(ctls.SUBTREE_SCOPE);
          // Searches by common name. The product line name is also used as the entry's cn and its
          // data source name when a new entry is created.
          String filter = "(cn=" + escapeFilterValue(_assign2Prod) + ")";
          boolean isentry = false;
		  RMSearchAbstracter rmsa = new RMSearchAbstracter(ctx, PAGESIZE);
          NamingEnumeration myEnum = rmsa.search("cn=ProdProf,o=lwsnSecData," + _rootDN, filter, ctls);
          while (myEnum.hasMore()) {
            SearchResult sr = (SearchResult) myEnum.next();
            String s1 = "cn=" + _assign2Prod;
            // Search result names are relative to the search base, so the entry for product line X
            // shows up as "cn=X".
            if (s1.equals(sr.getName())) {
               isentry = true;
               // The directory records the system user as modifier, while the audit record further
               // down records context.getUser().
               modifiedBy = context.getSystemUser();
               modifiedOn = context.formatDate(new java.util.Date());
            // Replacing the three attributes keeps the entry's cn and data source name as they
            // were.
            ModificationItem [] mods = new ModificationItem[3];
            mods[0] = new ModificationItem(ctx.REPLACE_ATTRIBUTE,
               new BasicAttribute("lwsnLSProfId", profId));
            mods[1] = new ModificationItem(ctx.REPLACE_ATTRIBUTE,
               new BasicAttribute("lwsnLSModifiedBy", modifiedBy));
            mods[2] = new ModificationItem(ctx.REPLACE_ATTRIBUTE,
               new BasicAttribute("lwsnLSModifiedOn", modifiedOn));
            // Perform the requested modifications on the named object
		   	ctx.modifyAttributes("cn=" + _assign2Prod + ",cn=ProdProf," +
								"o=lwsnSecData" + "," + _rootDN, mods);
          }
        }
		Util.releaseRMSearchAbstracter(rmsa);
        // No exact match was found, so a new entry is created in which cn and lwsnLSDataSrcName
        // both hold the product line name.
        if (!isentry) {
        	createdBy = context.getSystemUser();
            createdOn = context.formatDate(new java.util.Date());
            modifiedBy = createdBy;
            modifiedOn = createdOn;

            // true makes attribute IDs case-insensitive, in line with the equalsIgnoreCase checks
            // used when reading results back.
            Attributes myAttrs = new BasicAttributes(true);
            myAttrs.put("cn", _assign2Prod);
            myAttrs.put("lwsnLSProfId", profId);
            myAttrs.put("lwsnLSDataSrcName", _assign2Prod);
            myAttrs.put("lwsnLSModifiedBy", modifiedBy);
            myAttrs.put("lwsnLSModifiedOn", modifiedOn);

            javax.naming.directory.Attribute objclass1 = new BasicAttribute("objectclass");
            objclass1.add("lwsnLSProdProf");
            myAttrs.put(objclass1);
            ctx.createSubcontext("cn=" + _assign2Prod + ",cn=ProdProf," +
							"o=lwsnSecData" + "," + _rootDN, myAttrs);
        }
         // Only a cached copy that is still fresh is flagged; getAssignedProfIdForDataSrc then
         // rebuilds it from the directory on its next lookup.
         DataSource datasrc = getDataSrcFromCache(_assign2Prod, context );
         if (datasrc != null) {
            datasrc.setStalenessFlag(true);
         }
      }
      catch (NamingException e) {
    	  throw  new LawsonSecurityException(LawsonSecurityException.LDAPEXCEPTION,
    			                             new String[] {e.getMessage() } );
      }
     // Unlike deletion, this audit is written whenever a logger exists, with no check of an
     // audit-add switch.
     if (PersistenceMgr.getAuditLogger() != null) {
         // modifiedOn is set again here, so the staleness marking below always gets a timestamp,
         // even when an existing entry was updated.
         modifiedOn=context.formatDate(new java.util.Date());
         createdBy=context.getUser();
         PersistenceMgr.getAuditLogger().auditWrite("ASSIGN_PROFILE",createdBy,"PRODPROF",
    	         		context.getSecurityRepositoryName(),"",profId+":"+_assign2Prod,modifiedOn, profId,_assign2Prod,0);
     }
      //STALE ALL BASED on all product.
      Profile profile = MgrFactory.getProfileMgr(LawsonSecurity.getConfig()).getProfileById(profId,context);
      // Marks as stale the user security built from this profile, stamped with modifiedOn and the
      // system user.
      MgrFactory.getUserSecurityMgr(LawsonSecurity.getConfig()).setUserSecurityAsStale(context,modifiedOn,context.getSystemUser(),profile);
    }

   /**
    * The delProfileFromProd deletes a particular profile from a product line
	* @param context The persistence context
	* @param profId The profile to be deleted
    * @param prodline The product line the profile to be deleted
    * @exception LocalizedException
    */
    @Override
    public void delProfileFromProd(PersistenceContext context, String profId,
                             String prodline) throws LocalizedException {
    	String modifiedOn=null;
    	modifiedOn=context.formatDate(new java.util.Date());

      try {
		 InitialDirContext ctx = (InitialDirContext)context.getSecurityConnection();
		 // The entry is found by product line name alone, so it is removed whatever profile it
		 // holds; profId is used only for the audit record and the staleness marking.
		 unbind("cn=" + prodline + ",cn=ProdProf," + "o=lwsnSecData" + "," + _rootDN,ctx);
		 if (PersistenceMgr.getAuditLogger() != null  && PersistenceMgr.getAuditLogger().isAuditDel()) {
              PersistenceMgr.getAuditLogger().auditWrite("DELETE_PROFILE_FROM_PRODUCTLINE",context.getUser(),"PRODPROF",
	         		                    context.getSecurityRepositoryName(),prodline+":"+profId,"",modifiedOn, prodline,profId,0);
         }
      } catch (Exception e) {
    	  // Any failure, whether from the directory or from the audit logger, is rethrown as an
    	  // LDAP LawsonSecurityException.
    	  throw new LawsonSecurityException(LawsonSecurityException.LDAPEXCEPTION,
    			                            new String[] {e.getMessage() } );
      }
     // A cached copy that is already stale comes back as null and stays in the map; the next
     // lookup replaces it.
     DataSource datasrc = getDataSrcFromCache(prodline,context);
     if (datasrc != null) {
        clearDataSrcCache(prodline);
     }
      //STALE ALL BASED on all product.
      Profile profile = MgrFactory.getProfileMgr(LawsonSecurity.getConfig()).getProfileById(profId,context);
      MgrFactory.getUserSecurityMgr(LawsonSecurity.getConfig()).setUserSecurityAsStale(context,modifiedOn,context.getSystemUser(),profile);
   }

    @Override
    public Collection getAllDataSrcsForProfile(String profId,PersistenceContext context)
    throws LocalizedException {
    String dataSrc = null;
    // Returns an empty collection when no entry holds the profile ID.
    Collection allDataSrcs = new Vector();
    try {
      InitialDirContext ctx  =(InitialDirContext)context.getSecurityConnection();
      String[] attrIDs = {"lwsnLSDataSrcName"};
      SearchControls ctls = new SearchControls();
      ctls.setReturningAttributes(attrIDs);
      ctls.setSearchScope(ctls.SUBTREE_SCOPE);
	  String filter = "(&(lwsnLSProfId=" + escapeFilterValue(profId) + ")(cn=*))";
	  RMSearchAbstracter rmsa = new RMSearchAbstracter(ctx, PAGESIZE);
      NamingEnumeration myEnum = rmsa.search("cn=ProdProf,o=lwsnSecData," + _rootDN, filter, ctls);
      while (myEnum.hasMore()) {
        SearchResult sr = (SearchResult) myEnum.next();
        Attributes answer = sr.getAttributes();
	    // Reset for each result, so an entry with no data source name adds "" and does not repeat
	    // the previous name.
	    dataSrc = "";
        NamingEnumeration ae = answer.getAll();
        while (ae.hasMore()) {
          javax.naming.directory.Attribute attr =
		    		(javax.naming.directory.Attribute)  ae.next();
          if (attr.getID().equalsIgnoreCase("lwsnLSDataSrcName"))
            dataSrc = attr.get().toString();
	    }
        allDataSrcs.add(dataSrc);
      }
      Util.releaseRMSearchAbstracter(rmsa);
     } catch (NamingException e) {
    	throw new LawsonSecurityException("security",LawsonSecurityException.LDAPEXCEPTION,
    			                           new String[] {e.getMessage()});
	}

    return allDataSrcs;
  }

	/**
	 * Removes the named entry and everything below it, depth first, because an entry that still
	 * has children cannot be unbound.
	 */
	private void unbind(String name,InitialDirContext ctx)
        throws Exception{
	    NamingEnumeration ne = ctx.listBindings(name);
	    while(ne.hasMore()) {
		       Binding ncp =  (Binding)ne.next();
		       String pp = ncp.getName();
		       DirContext ctx2 = (DirContext)ncp.getObject();
		       // Builds the child's full name by putting the child part in front of the parent
		       // name, for example "cn=Y" under "cn=X,cn=ProdProf,..." becomes
		       // "cn=Y,cn=X,cn=ProdProf,...".
		       String nn = ctx2.composeName(pp, name);
		       unbind(nn,ctx);
	    }

      // Runs only after every child has been removed by the recursive calls above.
      ctx.unbind(name);
	}

   @Override
   public double readModifiedOn(String datasrc,PersistenceContext context)
   throws LocalizedException {
    String modifiedOn = null;
    InitialDirContext ctx  =(InitialDirContext)context.getSecurityConnection();
    try {
      String[] attrIDs = {"lwsnLSModifiedOn"};
      SearchControls ctls = new SearchControls();
      ctls.setReturningAttributes(attrIDs);
      // One-level scope looks only at direct children of the ProdProf container.
      ctls.setSearchScope(ctls.ONELEVEL_SCOPE);
      String filter = "(cn=" + escapeFilterValue(datasrc) + ")";
	  RMSearchAbstracter rmsa = new RMSearchAbstracter(ctx, PAGESIZE);
      NamingEnumeration myEnum = rmsa.search("cn=ProdProf,o=lwsnSecData,"  + _rootDN, filter, ctls);
      while (myEnum.hasMore()) {
        SearchResult sr = (SearchResult) myEnum.next();
        Attributes answer = sr.getAttributes();
        NamingEnumeration ae = answer.getAll();
        while (ae.hasMore()) {
          javax.naming.directory.Attribute attr =
		    		(javax.naming.directory.Attribute)  ae.next();
          if (attr.getID().equalsIgnoreCase("lwsnLSModifiedOn"))
            modifiedOn = attr.get().toString();
        }
      }
      Util.releaseRMSearchAbstracter(rmsa);
    } catch (NamingException e) { 
    	throw new LawsonSecurityException(LawsonSecurityException.LDAPEXCEPTION, new String[] {e.getMessage()});
    }

    // A missing attribute or a single space counts as 0. Any other value that is not numeric makes
    // parseDouble throw NumberFormatException.
    if (modifiedOn  == null || modifiedOn .equals(" "))
     modifiedOn  = "0";

    return  Double.parseDouble(modifiedOn);
   }

    private DataSource getDataSrcFromCache(String dataSrc, PersistenceContext context) {
        DataSource dataSrcObj;
        synchronized (_dataSrcCacheLock) {
            // Returns null when the cache is being changed, and callers treat that as a cache
            // miss.
            if (!_f_dataSrcCacheDone) return null;
            dataSrcObj = (DataSource) _dataSrcCache.get(dataSrc);
        }
        // The staleness check runs outside the lock; a stale object is reported as absent but is
        // not removed here.
        if (dataSrcObj != null && dataSrcObj.isStale(context))
            dataSrcObj = null;
        return dataSrcObj;
    }
    
    private void setDataSrcInCache(String datasrcName, Object dataSrcObject) {
    	// The only shown caller holds _dataSrcCacheLock. Readers take the same lock, so they never
    	// see the map while it is written.
    	_f_dataSrcCacheDone = false;
    	_dataSrcCache.put(datasrcName, dataSrcObject);
    	_f_dataSrcCacheDone = true;
    }

    /**
     * Removes one name under the lock; nothing happens if the name is not cached.
     */
    private void clearDataSrcCache(String datasrc) {
        synchronized (_dataSrcCacheLock) {
            _f_dataSrcCacheDone = false;
            if (_dataSrcCache != null && _dataSrcCache.containsKey(datasrc))
                _dataSrcCache.remove(datasrc);
            _f_dataSrcCacheDone = true;
        }
    }

    /**
     * Empties the whole map. It is used by clearCache and leaves CacheMgr's separate cache alone.
     */
    private void clearDataSrcCache() {
        synchronized (_dataSrcCacheLock) {
            _f_dataSrcCacheDone = false;
            if (_dataSrcCache != null)
            	_dataSrcCache.clear();
            _f_dataSrcCacheDone = true;
        }
    }   
 
    /**
     * Clear the data source cache
     */
    
    @Override
    public void clearCache() {
  	   clearDataSrcCache();
    }  
    /**
     * get data source object by data source name and user ID
     * @param dataSrc
     * @param userId
     * @param context
     * @return
     * @throws LocalizedException
     */
    @Override
    public DataSource getDataSrcObject(String dataSrc,String userId, PersistenceContext context) throws LocalizedException{
        // The cache key is the data source name only, while userId travels in params and is used
        // only when newCachableObject builds a new entry.
        Object[] keys = new Object[] { dataSrc };
        Object[] params = new Object[] { dataSrc, userId };
        // CacheMgr calls back into newCachableObject and checkKeys on _mgr, so instance must have
        // run before this call.
        return (DataSource)CacheMgr.getDataSrcCache(_mgr, 10).getCachableObject(keys, params, context);
    }

    @Override
    public CachableObject newCachableObject(Object [] params,PersistenceContext context) throws LocalizedException{
	        // Expects params in the order set by getDataSrcObject: name first, then user ID.
	        String dataSrc =(String)params[0];
	        String userId = (String)params[1];
	        return new DataSourceModel(dataSrc,userId);
	}
    
    @Override
    public void checkKeys(Object[] keys, boolean fDeep) throws LocalizedException {
 	   	int cacheLen = keys.length;
 	   	for (int i = 0; i < cacheLen; ++i) {
 		   // Without fDeep only null keys are rejected; with fDeep only empty-string keys are, and
 		   // equals is called on every key, so those keys must not be null.
 		   if (!fDeep) {
 			   if (keys[i] == null)
 			      throw new LawsonExecutionException("util",
 					                     "BADARGS",
 					       new String[]{"key=null"});
 		   } else {
 			   if (keys[i].equals("") )
 			        throw new LawsonExecutionException("util",
 					                     "BADARGS",
 					       new String[]{"key is empty"});
 		   }
 	    }
    }
    @Override
    public double getModifiedOn(Object key,PersistenceContext context) throws LocalizedException {
    	// Returns 0 for every key without reading the directory; readModifiedOn is the method that
    	// fetches a stored timestamp.
    	return 0;
    }
}
