package com.lorrovia.lawsec.author.mgr;

import com.lorrovia.lawsec.api.LawsonSecurity;
import com.lorrovia.lawsec.cache.CachableObject;
import com.lorrovia.lawsec.cache.CachableObjectProvider;
import com.lorrovia.lawsec.interfaces.LSFConfiguration;
import com.lorrovia.lawsec.util.LawsonLSFSpecificFactory;
import com.lorrovia.lawsec.util.LocalizedException;
import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;

/**
 * Cached data source record; staleness compares the config file's modified time first and reads
 * the database only when that time has moved.
 */
public class DataSourceModel implements DataSource, CachableObject
{   
  public DataSourceModel(String prodline, String profId, 
                         String modifiedBy, String modifiedOn, 
                         String createdBy, String createdOn
                        ) throws LocalizedException
  {
    _datasrc = prodline;
    _profId = profId;
    _modifiedBy = modifiedBy;
    // Non-numeric modifiedOn or createdOn text throws NumberFormatException out of this
    // constructor; there is no 0.0 fallback as in ElmGrp.
    _modifiedOn = Double.parseDouble( modifiedOn );
    _createdBy = createdBy;
    _createdOn = Double.parseDouble( createdOn );
    try {
      _cfgModifiedOn = LawsonSecurity.getConfig().getModifiedOn();
    } catch (GeneralLawsonSecurityException gLSEx) {
      // Will return true for isStale() if we can't get the current time from LS Config file.
      _cfgModifiedOn = 0.0D;
    }
  }

  /**
   * Sets only the data source and its default product line; profile id stays null and the
   * timestamps stay at -1.0.
   */
  public DataSourceModel(String dataSrc, String userId) throws LocalizedException
  {
    _datasrc = dataSrc;
    _defProdline = LawsonLSFSpecificFactory.getDBThinUtils().getDefProdline(dataSrc, userId);
  }
  
  // Never reported as stale to the cache provider.
  public boolean isStale(CachableObjectProvider cop, boolean fMutator, PersistenceContext context) throws LocalizedException {
    return false;
  }
  
  public double getModifiedOn() {
    return 0d;
  }
  
  public String getProfileId() throws LocalizedException
  {
    return _profId;
  }
  
  public void setStalenessFlag(boolean stale) {
    _staleDataSrc = stale;
  }
  
  /**
   * This is an Eager Checking logic.
   */
  public boolean isStale(PersistenceContext context)
  {
    double curTime = 0.0D;

    // The stale flag is sticky: once true it is returned without re-checking until
    // setStalenessFlag(false) clears it.
    if (_staleDataSrc) {
      return true;
    }
    try {
      LSFConfiguration config = LawsonSecurity.getConfig();
      if (config.getModifiedOn() == _cfgModifiedOn) {
        return false;              // Don't go to the database for last-modified value if config last-modified hasn't changed
      }   
           
      curTime = MgrFactory.getDataSourceMgr( config ).readModifiedOn( _datasrc, context );
      // Stale if current time != this data source's modifiedOn time.
      if (curTime != _modifiedOn)
      {
        _staleDataSrc = true;
      }
      else {
        _staleDataSrc = false;
        // Recorded only when the database time matches, so the next call returns early on the
        // config time alone.
        _cfgModifiedOn = config.getModifiedOn();
      }
    }
    // Will return true for isStale() if we can't get the current time from LS Config file.
    catch (GeneralLawsonSecurityException gLSEx){
      _staleDataSrc = true;
    }
    
    return _staleDataSrc;
  }
  
  public String getDefProdLine()
  {
    return _defProdline;
  }
  
  
  private String    _datasrc    = null;
  private String    _defProdline = null;
  private String    _profId     = null;
  private String    _modifiedBy = null;
  private String    _createdBy  = null;
  private boolean   _staleDataSrc = false;
  /**
   * -1.0 until a constructor sets it; 0.0 after a failed config read, which forces a database
   * check.
   */
  private double    _cfgModifiedOn = -1.0D;
  private double    _modifiedOn = -1.0D;
  private double    _createdOn  = -1.0D;
    
}
