package com.lorrovia.lawsec.author.mgr;

import com.lorrovia.lawsec.api.LawsonSecurity;
import com.lorrovia.lawsec.cache.CachableObject;
import com.lorrovia.lawsec.db.DataConnection;
import com.lorrovia.lawsec.db.DataTable;
import com.lorrovia.lawsec.db.RecordSet;
import com.lorrovia.lawsec.interfaces.LSFConfiguration;
import com.lorrovia.lawsec.util.LSLogger;
import com.lorrovia.lawsec.util.LawsonExecutionException;
import com.lorrovia.lawsec.util.LocalizedException;

import java.util.Collection;
import java.util.Date;

/**
 * Keeps product-line-to-profile assignments as rows of the PRODPROF table, read through the
 * PDPSET1 key on the product line; rows are {product line, profile ID}.
 */
public class DataSourceMgrLadb implements DataSourceMgr{
 private static volatile DataSourceMgrLadb _mgr = null;
  /**
   * DataSourceMgrLadb private Constructor
   */
  private DataSourceMgrLadb(LSFConfiguration config){
  }
  
  /**
   * The config is used only by the call that creates the instance; every later call returns that
   * same instance whatever config it passes.
   */
  public static DataSourceMgrLadb instance(LSFConfiguration config){
	  if(_mgr == null){
		  synchronized(DataSourceMgrLadb.class){
			  if(_mgr == null)
				  _mgr = new DataSourceMgrLadb(config);
		  }
	  }
	  return _mgr;
  }
  
  /**
   * This method returns the profile ID that has been assigned to this data source.
   * If no profile is assigned, a null will be returned.
   *
   * @param dataSrc The data source name
   * @param context The persistence context for this call
   * @return The profile ID
   * @exception LocalizedException 
   *
   */
  @Override
  public String getAssignedProfIdForDataSrc(String dataSrc,
	                                            PersistenceContext context)
             throws LocalizedException {
      RecordSet recSet = null;
      DataConnection dbCon = (DataConnection)context.getSecurityConnection();
      DataTable prodProfTbl = dbCon.getTableObject("PRODPROF");

      recSet = prodProfTbl.getRecordsForKey("PDPSET1", new String[]{dataSrc},
                                            context.getUser());
      // An empty result and a result with no row whose product line equals dataSrc exactly both
      // give null.
      if (recSet.isEmpty()) return null;
      else {
          while (recSet.hasMoreRecords()) {
              String[] rec = recSet.getNextRecord();
              // records are {product line, profile ID}
              if (dataSrc.equals(rec[0])) return rec[1];
          }
      }
      return null;
  }

   /**
    * The assignProfileToProdLine assigns a profile to a product line
	* @param context The persistence context
	* @param profId The profile to be used
    * @param _assign2Prod The product line to which this profile will be assigned
    * @exception LocalizedException 
    */
    @Override
    public void assignProfileToProdline(PersistenceContext context,
                                       String profId, String _assign2Prod)
                throws LocalizedException {
        // Get the product line object
        String modifiedOn=null;
        DataTable prodProfTbl=((DataConnection)context.getSecurityConnection()).getTableObject("PRODPROF");
        RecordSet recSet = prodProfTbl.getRecordsForKey("PDPSET1", new String[]{_assign2Prod},context.getUser());

         // Only the first row returned for the product line is removed before the new row is
         // added, so one existing assignment is replaced rather than duplicated.
         if (!recSet.isEmpty()) {
             String[] curRec = recSet.getNextRecord();
             prodProfTbl.deleteRecord(new String[]{curRec[0],curRec[1]}, context.getUser());
             if (PersistenceMgr.getAuditLogger() != null  && PersistenceMgr.getAuditLogger().isAuditDel()) {
                 // modifiedOn is set only when an audit branch runs; if neither runs it stays null
                 // and updateProfile below receives null.
                 modifiedOn=context.formatDate(new java.util.Date());
                 String createdBy=context.getUser();
                 // The audit key joins product line and profile with no separator, e.g. "GL" and
                 // "P1" give "GLP1".
                 String tmpkey = curRec[0]+curRec[1];
                 PersistenceMgr.getAuditLogger().auditWrite("DELETE_PROFILE_FROM_PRODUCTLINE",createdBy,"PRODPROF",
      	         		context.getSecurityRepositoryName(),tmpkey,"DELETED",modifiedOn, curRec[1],curRec[0],0);
             }
         }

      prodProfTbl.addRecord(new String[]{_assign2Prod,profId},context.getUser());

     if (PersistenceMgr.getAuditLogger() != null  && PersistenceMgr.getAuditLogger().isAuditadd()) {
         modifiedOn=context.formatDate(new java.util.Date());
         String createdBy=context.getUser();
         PersistenceMgr.getAuditLogger().auditWrite("ASSIGN_PROFILE",createdBy,"PRODPROF",
    	         		context.getSecurityRepositoryName(),"",profId+":"+_assign2Prod,modifiedOn, profId,_assign2Prod,0);
     }
	  // The profile is refreshed after the row change so that it carries the new modification
	  // time.
	  ProfileMgr profMgr = MgrFactory.getProfileMgr(LawsonSecurity.getConfig());
	  Profile profile = profMgr.getProfileById(profId,context);
	  profMgr.updateProfile(context,profile,modifiedOn);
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
        RecordSet recSet = null;
        DataTable prodProfTbl = ((DataConnection)context.getSecurityConnection()).getTableObject("PRODPROF");
        recSet = prodProfTbl.getRecordsForKey("PDPSET1", new String[]{prodline},context.getUser());
        // One timestamp is taken before the delete so the audit entry and updateProfile record the
        // same time.
        modifiedOn=context.formatDate(new Date());

        if (!recSet.isEmpty()) {
            // The delete uses the profId passed in, not the profile stored on the row, and is only
            // attempted when the product line has at least one row.
            prodProfTbl.deleteRecord(new String[]{prodline,profId}, context.getUser());
            if (PersistenceMgr.getAuditLogger() != null  && PersistenceMgr.getAuditLogger().isAuditDel()) {
                PersistenceMgr.getAuditLogger().auditWrite("DELETE_PROFILE_FROM_PRODUCTLINE",context.getUser(),"PRODPROF",
	         		                    context.getSecurityRepositoryName(),prodline+":"+profId,"",modifiedOn, prodline,profId,0);
            }
        }
	  ProfileMgr profMgr = MgrFactory.getProfileMgr(LawsonSecurity.getConfig());
	  Profile profile = profMgr.getProfileById(profId,context);
	  profMgr.updateProfile(context,profile,modifiedOn);
    }

    @Override
    public double readModifiedOn(String datasrc,PersistenceContext context) throws LocalizedException
    {
    	return 0;
    }

    @Override
    public Collection getAllDataSrcsForProfile(String profId,PersistenceContext context) throws LocalizedException
    {
    	return null;
    }

    @Override
    public void clearCache()
    {
    	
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
        Object[] keys = new Object[] { dataSrc };
        Object[] params = new Object[] { dataSrc, userId };
        // The cache is keyed on the data source name alone, so the entry built for the first user
        // is returned to every later user; params go to newCachableObject on a miss.
        return (DataSource)CacheMgr.getDataSrcCache(_mgr, 10).getCachableObject(keys, params, context);
    }

    @Override
    public CachableObject newCachableObject(Object [] params,PersistenceContext context) throws LocalizedException{
	        LSLogger.getLogger("com.lorrovia.lawsec.db");
	        // params must be in the order getDataSrcObject builds them: {dataSrc, userId}.
	        String dataSrc =(String)params[0];
	        String userId = (String)params[1];
	        return new DataSourceModel(dataSrc,userId);
	}
    @Override
    public void checkKeys(Object[] keys, boolean fDeep) throws LocalizedException {
 	   	// Shallow mode rejects null keys; deep mode rejects only empty strings and does no null
 	   	// check, so a null key there throws NullPointerException from equals.
 	   	int cacheLen = keys.length;
 	   	for (int i = 0; i < cacheLen; ++i) {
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
    	return 0;
    }
}
