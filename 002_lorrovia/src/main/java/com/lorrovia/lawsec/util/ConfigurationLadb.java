package com.lorrovia.lawsec.util;

import com.lorrovia.lawsec.author.mgr.PersistenceContext;
import com.lorrovia.lawsec.author.mgr.PersistenceMgr;
import com.lorrovia.lawsec.author.runtime.LawsonSecurityException;
import com.lorrovia.lawsec.db.DataConnection;
import com.lorrovia.lawsec.db.DataTable;
import com.lorrovia.lawsec.db.LawsonDBConstants;
import com.lorrovia.lawsec.db.RecordSet;
import com.lorrovia.lawsec.interfaces.LSFConfiguration;
import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Locale;

/**
 * <p>Description: This class handles getting and setting configuration parameters
 * in GUSCFG via the DBCon  </p>
 */
public class ConfigurationLadb extends BaseConfiguration implements LSFConfiguration {
    public static final String WhatStr =
            "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/util/Attic/ConfigurationLadb.java,v 1.4.6"
            + ".1.2.1 2008/02/26 23:06:27 bldusr Exp $";
    private String _tableName = "GUSCFG";
    private DataConnection _dbCon = null;

    /**
     * Creates the configuration for the given instance and loads it from GUSCFG
     * @param instanceName
     * @param lCurrentLocale
     * @throws LocalizedException
     */
    public ConfigurationLadb(String instanceName, Locale lCurrentLocale) throws LocalizedException {
        super(instanceName, lCurrentLocale);
        this.checkForUpdate();
    }

    public ConfigurationLadb(String instanceName) throws LocalizedException {
        this(instanceName, ResourceManager.getLocale());
        // this(...) has already called checkForUpdate; within the same minute readCfgModifiedOn
        // skips the database and returns 0.0.
        this.checkForUpdate();
    }

    /**
     * Does not load the configuration; the first checkForUpdate or isServerCheckingOn call does.
     * The connection stays owned by the caller.
     */
    public ConfigurationLadb(DataConnection dbCon, String instanceName) throws LocalizedException {
        super(instanceName, ResourceManager.getLocale());
        this._dbCon = dbCon;
    }

     @Override
    public DataSourceType getDataSourceType() {
        return DataSourceType.LADB;
    }

    /**
     * see if we need to read the DB or not; get the last update time from the DB and compare with the last one we saw
     * and read it in if we have to.. This is expensive as it reads from the DB, so we only check every minute
     * or so.
     */
    @Override
    public boolean isServerCheckingOn() throws LocalizedException {
        // Refreshes the flags first, so the result reflects GUSCFG as of the last minute-throttled
        // check.
        this.checkForUpdate();
        return !this._SecurityIsOff;

    }

    /**
     * Read the GUSCFG table for the system properties and return them in a hashtable
     * @return - hashtable containing the properties and values.
     * @throws LocalizedException
     */
    @Override
    public Hashtable readProperties() throws LocalizedException {
        java.util.logging.Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.util");
        Hashtable tmpTable = new Hashtable();
        Hashtable curSection = tmpTable;
        String secName = null;

        DataConnection dbCon = null;
        if (this._dbCon != null) {
            dbCon = this._dbCon;
        } else {
            dbCon = (DataConnection) PersistenceMgr.instance().getSecurityConnection();
        }
        try {
            DataTable guscfg = dbCon.getTableObject(this._tableName);
            RecordSet recSet = guscfg.getRecordsForKey("GCFSET1", new String[] { this._systemName }, this._secUser);
            // An empty record set yields an empty table.
            if (!recSet.isEmpty()) {
                String[] curRec = null;
                // Starting from "" means records whose section name is empty go straight into the
                // top-level table rather than a nested one.
                String prevSecName = "";
                while (recSet.hasMoreRecords()) {
                    curRec = recSet.getNextRecord();
                    secName = curRec[1];
                    // Records must arrive grouped by section. A section name seen again after
                    // another section starts a fresh table that replaces the earlier one under
                    // that key.
                    if (!prevSecName.equals(secName)) {
                        prevSecName = secName;
                        curSection = new Hashtable();
                        tmpTable.put(secName, curSection);
                    }
                    this.putProperty(curSection, curRec[2], curRec[3]);
                }
            }
        } catch (LocalizedException e) {
            if (LSLogger.isLoggable(myLogger, LSLogger.SEVERE, null))
                LSLogger.log(myLogger, LSLogger.SEVERE, "com.lorrovia.lawsec.util.ConfigurationLadb", "readProperties",
                             null, null, e);
            throw e;
        } finally {
            try {
                // An injected connection belongs to the caller and is never released here; only
                // one taken from PersistenceMgr is.
                if (this._dbCon == null) {
                    PersistenceMgr.instance().releaseSecurityConnection(dbCon);
                }
            } catch (LocalizedException e) {
                if (LSLogger.isLoggable(myLogger, LSLogger.SEVERE, null))
                    LSLogger.log(myLogger, LSLogger.SEVERE, "com.lorrovia.lawsec.util.ConfigurationLadb",
                                 "readProperties", null, null, e);
            }
        }
        return tmpTable;
    }

    /**
     * Reads the MODIFIEDON timestamp from GUSCFG. The DB is read at most once a minute; between reads,
     * and when no timestamp is found, 0 is returned.
     */
    @Override
    public double readCfgModifiedOn(boolean fMutator) throws LocalizedException {
        java.util.logging.Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.util");
        String timeStamp = null;

        long curTime = System.currentTimeMillis();
        // The table is read at most once per 60 000 ms. With _lastUpdate at 1 000 000, any call
        // before 1 060 000 returns 0.0, which checkForUpdate treats as no change.
        if (curTime < _lastUpdate + 60 * 1000) {
            return 0.0; // don't bother checking
        }
        // Stamped before the read, so a failed or empty read also waits a full minute before the
        // next attempt.
        _lastUpdate = curTime;
        DataConnection dbCon = null;
        try {
            if (this._dbCon != null) {
                dbCon = this._dbCon;
            } else {
                dbCon = (DataConnection) PersistenceMgr.instance().getSecurityConnection();
            }
            DataTable guscfg = dbCon.getTableObject(this._tableName);
            String[] Keys = new String[] { this.getIdentifier(), "default", "MODIFIEDON" };
            String[] rec = guscfg.getRecord("GCFSET1", Keys, 0, this._secUser);
            if (rec != null) {
                timeStamp = rec[3];
            }

        } catch (LocalizedException e) {
            // Read errors are swallowed here; the empty string makes the method return 0.0, the
            // same as no change.
            timeStamp = "";
        } finally {
            try {
                // Same ownership rule as in readProperties.
                if (this._dbCon == null) {
                    PersistenceMgr.instance().releaseSecurityConnection(dbCon);
                }
            } catch (LocalizedException e) {
                if (LSLogger.isLoggable(myLogger, LSLogger.SEVERE, null))
                    LSLogger.log(myLogger, LSLogger.SEVERE, "com.lorrovia.lawsec.util.ConfigurationLadb",
                                 "readCfcModifiedOn", null, null, e);
            }
        }
        // A non-numeric MODIFIEDON value makes parseDouble throw NumberFormatException to the
        // caller.
        if (timeStamp != null && !timeStamp.equals(""))
            return Double.parseDouble(timeStamp);
        return 0.0;
    }

    /**
     * Updates the GUSCFG record with the key given by the parameters, or adds it if it does not exist yet.
     */
    @Override
    public void modGUSCFG(PersistenceContext context, String category, String fldName, String fldValue, String desc,
                          String curUser) throws LocalizedException {
        DataTable guscfg = ((DataConnection) context.getSecurityConnection()).getTableObject(this._tableName);
        String[] keys = new String[] { this._systemName, category, fldName };
        // The record is read with a lock before it is updated. The context's connection is not
        // released here.
        Object[] curRec =
                guscfg.getRecordAsObjects("GCFSET1", keys, LawsonDBConstants.DB_LOCK_RECORD, curUser);

        if (curRec != null) {
            // Column 3 holds the value; columns 0-2 are the key and column 4 the description,
            // matching the addRecord below.
            curRec[3] = fldValue;
            guscfg.updateRecord(curRec, curUser);
        } else {
            guscfg.addRecord(new String[] { this._systemName, category, fldName, fldValue, desc }, curUser);
        }
    }

    @Override
    public void modGUSCFG(String section, Hashtable props, String user) throws LocalizedException {
        // not applicable for LADB implementation
    }

    /**
     * updates the MODIFIEDON key for this instance in GUSCFG..
     */
    @Override
    public void updateModified(PersistenceContext context, String timeStamp) throws LocalizedException {
        this.updateModified(context, timeStamp, this._secUser);
    }

    @Override
    public void updateModified(PersistenceContext context, String timeStamp, String user) throws LocalizedException {
        this.modGUSCFG(context, this._instName, "MODIFIEDON", timeStamp, "Last updated on ", user);
    }

    @Override
    public void updateUserMod(PersistenceContext context, String timeStamp, String user) throws LocalizedException {
        this.modGUSCFG(context, this._instName, "USERMODIFIED", timeStamp, "Last updated on ", user);
    }

    @Override
    public void updateClearCacheRequest(PersistenceContext context, String timeStamp, String user) throws LocalizedException {
        this.modGUSCFG(context, this._instName, "CLEAR_CACHE_REQUEST", timeStamp, "Last updated on ", user);
    }
    
    @Override
    public void updateRMModifiedOn(PersistenceContext context, String timeStamp, String user) throws LocalizedException {
        this.modGUSCFG(context, this._instName, "RM_MODIFIED_ON", timeStamp, "Last updated on ", user);
    }

    /**<p>
     * loads the update time before calling readProperties()
     * Load the properties into the _input variable which is defined in the BaseConfiguration class from the GUSCFG table
     * from DB
     * Then check for specific system flags 
     *   - SECURITY_CHECKING set to ON or OFF 
     *   - CHECKING_OFF_RULE set to ALL_ACCESS or not
     *   - TRACE set to ON or OFF, passed on to PersistenceMgr.setCTracingOnOff()
     * </p>
     * @throws LocalizedException
     */
    @Override
    public void checkForUpdate() throws LocalizedException {
        double timeStamp = this.readCfgModifiedOn(true);
        // Only a strictly newer timestamp reloads; the 0.0 returned while throttled or after a
        // failed read falls through here once a timestamp has been stored.
        if (timeStamp <= this._ModifiedOn)
            return;

        // Stored after a successful read, so a failed read keeps the old properties and is tried
        // again. If a flag below is missing, the new timestamp and properties stay in place and no
        // reload is tried until MODIFIEDON advances.
        Hashtable newInput = this.readProperties();
        this._ModifiedOn = timeStamp;
        this._input = newInput;

        Object tmpObj = this.getProperty(this._instName, "SECURITY_CHECKING");
        if (tmpObj == null || ((String)tmpObj).trim().equals(""))
            throw new LawsonSecurityException("util", "NO_SECURITY_CHECKING", null);

        // Any value other than OFF, in any case, leaves checking on.
        this._SecurityIsOff = tmpObj.toString().equalsIgnoreCase("OFF");

        tmpObj = this.getProperty(this._instName, "CHECKING_OFF_RULE");
        if (tmpObj == null || ((String)tmpObj).trim().equals(""))
            throw new LawsonSecurityException("util", "NO_CHECKING_OFF_RULE", null);
        // Only ALL_ACCESS, in any case, sets _AllowAll; any other non-blank value clears it.
        this._AllowAll = tmpObj.toString().equalsIgnoreCase("ALL_ACCESS");

        tmpObj = this.getProperty(this._instName, "TRACE");
        if (tmpObj == null || ((String)tmpObj).trim().equals("")) {
            throw new LawsonSecurityException("util", "NO_TRACE", null);
        }
        // Anything but OFF turns tracing on, and the global PersistenceMgr switch follows it on
        // every reload.
        this._TracingIsOff = tmpObj.toString().equalsIgnoreCase("OFF");
        if (this._TracingIsOff) {
            PersistenceMgr.setCTracingOnOff(false);
        } else {
            PersistenceMgr.setCTracingOnOff(true);
        }
        return;
    }

	public HashMap getConfig(String category) throws GeneralLawsonSecurityException {
		return null;
	}

	public double readUserModifiedOn() throws LocalizedException {
		return 0;
	}

	public double readClearCacheRequest(boolean fMutator) throws LocalizedException {
		return 0;
	}

	public void setUserModifiedOn(double userModifiedOn) {
		
	}

	@Override
	public boolean hasCacheIntervalElapsed() throws LocalizedException {
		return false;
	}	
	
}
