/*
 * Wraps one data area's begin, end and rollback calls and tracks, in a single flag, whether a
 * transaction is open; DBThinConnection reads that flag through isActive to decide whether
 * beginTransaction must start one. Each failure from the data area is logged at SEVERE and
 * rethrown as a LawsonDatabaseException carrying only a message key.
 */
package com.lorrovia.lawsec.db;

import com.lorrovia.lawsec.util.LSLogger;
import com.lorrovia.lawsec.util.LawsonDatabaseException;
import com.lorrovia.lawsec.util.LocalizedException;
import com.lorrovia.rdtech.db.api.DBDataArea;

import java.util.logging.Logger;

/**
 * Class to begin, commit and rollback transactions.
 */
public class DBThinTransaction implements DataTransaction {

    public static final String WhatStr = 
        "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/db/Attic/DBThinTransaction.java,v 1.7.6.1 2006/12/19 20:01:16 asmith Exp $";
	
    /** The data area the transactions run on */
    private DBDataArea _dataArea;
    
    /** Whether a transaction is currently active */
    private boolean _fInTransaction;
    
    /**
     * Rejecting a null data area here lets every later method call it without a check; a new
     * object always starts inactive.
     */
    protected DBThinTransaction(DBDataArea dataArea) throws LocalizedException {
        if (dataArea == null)
            throw new LawsonDatabaseException("LawsonDatabase", "BADARG",
                new String[] {  "(DBDataArea is null)" });

        this._dataArea = dataArea;
        this._fInTransaction = false;
    }
    
    public void begin() 
            throws LocalizedException {
        Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.db");

        try {
            _dataArea.beginTransaction();
            // The flag is set only after beginTransaction returns, so a failed begin leaves
            // isActive false.
            this._fInTransaction = true;
        } catch (Exception e) {
            if (LSLogger.isLoggable(myLogger, LSLogger.SEVERE, null))
                LSLogger.log(myLogger, LSLogger.SEVERE, 
                    "com.lorrovia.lawsec.db.DBThinTransaction", "begin", null, null, e);
            
            // The caught exception is not passed on, so its details appear only in the log.
            throw new LawsonDatabaseException("LawsonDatabase", "ERROR_ON_BEGIN_TRANS", null);
        }
    }

    public void commit()
            throws LocalizedException {
        Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.db");
        try {
            // endTransaction is called whether or not the flag is set; because the flag clears
            // only on success, a failed commit leaves isActive true and a later rollback still
            // reaches the data area.
            _dataArea.endTransaction();
            this._fInTransaction = false;
        } catch (Exception e) {
            if (LSLogger.isLoggable(myLogger, LSLogger.SEVERE, null))
                LSLogger.log(myLogger, LSLogger.SEVERE, 
                    "com.lorrovia.lawsec.db.DBThinTransaction", "commit", null, null, e);
            
            throw new LawsonDatabaseException("LawsonDatabase", "ERROR_ON_END_TRANS", null);
        }
    }

    public void rollback() 
            throws LocalizedException {
        Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.db");

        try {
            // This guard lets rollback run twice, e.g. rollbackTransaction then the connection's
            // release, with only one rollback reaching the data area.
            if(this._fInTransaction) {
                _dataArea.rollbackTransaction();
                this._fInTransaction = false;
            }
        } catch (Exception e) {
            if (LSLogger.isLoggable(myLogger, LSLogger.SEVERE, null))
                LSLogger.log(myLogger, LSLogger.SEVERE, 
                    "com.lorrovia.lawsec.db.DBThinTransaction", "rollback", null, null, e);
            
            throw new LawsonDatabaseException("LawsonDatabase", "ERROR_ON_ROLLBACK_TRANS", null);
        }
    }

    /**
     * Always 0, whatever the flag holds; isActive is the only state report.
     */
    public int getStatus() 
            throws LocalizedException {
        return 0;
    }
    
    public boolean isActive() {
        return this._fInTransaction;
    }
    
    public void setTransactionTimeout(int seconds) 
            throws LocalizedException {
        // The timeout is ignored.
    }
}
