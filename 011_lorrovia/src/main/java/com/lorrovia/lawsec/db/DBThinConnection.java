package com.lorrovia.lawsec.db;

import com.lorrovia.lawsec.cache.HashCache;
import com.lorrovia.lawsec.cache.LS_Cache;
import com.lorrovia.lawsec.util.LSLogger;
import com.lorrovia.lawsec.util.LawsonDatabaseException;
import com.lorrovia.lawsec.util.LocalizedException;
import com.lorrovia.lawsec.util.Util;
import com.lorrovia.rdtech.db.api.DBDataArea;
import com.lorrovia.rdtech.db.api.DBUser;
import com.lorrovia.rdtech.repository.dictionary.Dict;
import com.lorrovia.rdtech.repository.dictionary.DictSystem;

import java.util.logging.Logger;

/**
 * Class to represent the database connection.
 */
public class DBThinConnection implements DataConnection {
    public static final String WhatStr = 
        "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/db/Attic/DBThinConnection.java,v 1.14.6.1.2.1 2010/01/12 08:44:00 jdoe Exp $";

    /** Whether the connection to the database is open */
    private boolean _isOpen;
    /** Name of the product line */
    private String _prodLine;
    /** The default transaction object for this connection */
    private DBThinTransaction _curTransObj;
    /** The opened data area */
    private DBDataArea _dbDataArea;
    /** Contains all the tables so that they aren't reloaded everytime */
    private LS_Cache _tableCache;
    
    /**
     * The Dictionary object of the opened data area.
     */
    private Dict _dict = null;
    
    /**
     * Connects immediately, so a constructed object is either open or the constructor has thrown.
     */
    public DBThinConnection(String prodLine, String userName) 
            throws LocalizedException {
        if (prodLine == null || prodLine.trim().equals(""))
            throw new LawsonDatabaseException("LawsonDatabase", "BADARG",
                    new String[] { "(prodLine is null or spaces.)" });

        // The product line is stored trimmed and upper-cased, so " prod1 " and "PROD1" name the
        // same data area and getName returns the normalized form.
        this._prodLine = prodLine.trim().toUpperCase().intern();
        this._isOpen = false;
        this._curTransObj = null;
        this._dbDataArea = null;
        this._tableCache = new HashCache(29);
        connect(userName);
    }
    
    public void connect(String userName) throws LocalizedException {
        Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.db");
        
        // The user is built before the already-open check, so makeUser runs even when this call is
        // about to be rejected.
        DBUser dbUser = DBUser.makeUser(userName);
        
        // A second connect on an open connection is refused rather than replacing the open data
        // area; close() must run first.
        if (_isOpen)
            throw new LawsonDatabaseException("LawsonDatabase", 
                    "DB_CONN_ALREADY_OPEN", new String[] { _prodLine });

        if (dbUser == null)
            throw new LawsonDatabaseException("LawsonDatabase", 
                    "BADARG", new String[] { "DBUser is null" });
        
        // _isOpen is set only after both the open and the dictionary fetch succeed, so any failure
        // leaves the connection reported as closed.
        try {
            _dbDataArea = DBDataArea.open(_prodLine, "lawsec", dbUser);
            _dict = _dbDataArea.getRawDict();      
            _isOpen = true;

        } catch(Exception e) {
            if (LSLogger.isLoggable(myLogger, LSLogger.SEVERE, null))
                LSLogger.log(myLogger, LSLogger.SEVERE, 
                        "com.lorrovia.lawsec.db.DBThinConnection", "connect",
                        null, null, e);
            // The original exception is written to the log only; callers see CONNECTION_FAILED
            // with just the product line.
            throw new LawsonDatabaseException("LawsonDatabase", "CONNECTION_FAILED",
                    new String[] { _prodLine });
        }
    }
    
    /**
     * Release all resources held by the connection.
     */
    public void release() throws LocalizedException {
        // Rollback any open transaction that might be set for our connection.
        if (_curTransObj != null) {
            _curTransObj.rollback();
            // Dropping the transaction object makes the next beginTransaction create a new one.
            _curTransObj = null;
        }
    }
    
    /**
     * Close the connection to the data source.
     */
    public void close() throws LocalizedException {
        // The rollback runs before the data area is closed, while the data area is still usable.
        release();
        
        if (_dbDataArea != null)
            _dbDataArea.close();
        
        // Cleared even when no data area was ever opened, so isOpen is false after any close.
        _isOpen = false;
        // Cached tables are bound to the closed data area, so a later connect starts empty.
        _tableCache = new HashCache(29);
    }
    
    /**
     * Returns true if the connection to the database is open. Returns false if
     * not.
     */
    public boolean isOpen() {
        return _isOpen;
    }
    
    /**
     * Begin a database transaction. If there's already a transaction pending
     * then false is returned. If the transaction was started by this method, 
     * then true is returned
     */
    public boolean beginTransaction() 
            throws LocalizedException {
        
        // The DBThinTransaction constructor rejects a null data area, so this call needs a
        // successful connect.
        if (_prodLine == null)
            throw new LawsonDatabaseException("LawsonDatabase", "BADARG",
                    new String[] { "(prodLine is null.)" });
        
        // if the transaction object hasn't been instantiated yet, then do so 
        //(presumably this is the first time it's been needed)
        if (_curTransObj == null)
            _curTransObj = new DBThinTransaction(_dbDataArea);
        
        // if the transaction isn't active, then start it
        if (!_curTransObj.isActive()) {
            // True means this caller started the transaction and owns its commit or rollback.
            // False means an outer caller does, so the caller must not commit it.
            _curTransObj.begin();
            return true;
        }
        
        return false;
    }
    
    /**
     * Commits the latest database transaction (if there isn't one then just 
     * return). The starting and commiting of transactions are supposed to be 
     * handled by the object that created the transaction (e.g. if you begin the
     * transaction, you should commit it).
     */
    public void commitTransaction() 
            throws LocalizedException {
        // commit the latest transaction (note that if there isn't one, then
        // this call will NOT throw an exception)
        if (_curTransObj != null)
            _curTransObj.commit();
    }
    
    /**
     * Rolls back the current transaction. With no transaction object this does nothing, and
     * DBThinTransaction.rollback does nothing when it is not active.
     */
    public void rollbackTransaction() 
            throws LocalizedException {
        // rollback the latest transaction (note that if there isn't one, then
        // this call will NOT throw an exception)
        if (_curTransObj != null)
            _curTransObj.rollback();
    }
    
    /**
     * Fetch name of connection.
     *
     * @return Name of connection (the product line).
     */
    public String getName() {
        return _prodLine;
    }
    
    /**
     * Fixed type tag for this connection class; it does not depend on the product line.
     */
    public String getType() {
        return "DBThin";
    }
    
    /** 
     * Get the DataTable object that represents a specified table. If we've
     * already created the table object for the specified table, then we get
     * it from the table cache. Otherwise, we create a new table 
     * object for it and add it to the cache.
     */
    public DataTable getTableObject(String tableName) 
            throws LocalizedException {
        
        Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.db");
        DBThinTable table = null;
        String requestedName = tableName;
        // The cache key is the trimmed, upper-cased name, so differently cased or padded requests
        // share one table object.
        tableName = tableName.toUpperCase().trim();
        
        if (tableName == null || tableName.equals(""))
            throw new LawsonDatabaseException("LawsonDatabase", "BADARG",
                    new String[] { "(Table name is null or spaces.)" });
        
        if (_prodLine == null || _prodLine.equals(""))
            throw new LawsonDatabaseException("LawsonDatabase", "BADARG",
                    new String[] { "(Prodline is null or spaces.)" });
        
        table = (DBThinTable)_tableCache.get(tableName);
        
        // If the table is not in the cache then create it then add it.
        if (table == null) {
            try {
                table = new DBThinTable(_prodLine, _dbDataArea, tableName);
                // Only successfully built tables are cached; a failed build is retried on the next
                // request.
                _tableCache.put(tableName, table);
            } catch (Exception e) {
                if (LSLogger.isLoggable(myLogger, LSLogger.SEVERE, null))
                    LSLogger.log(myLogger, LSLogger.SEVERE, 
                            "com.lorrovia.lawsec.db.DBThinConnection", "getTableObject",
                            new String[] { requestedName }, null, e);
                
                throw new LawsonDatabaseException("INSTANTIATION_ERROR", 
                        new String[] { tableName, Util.getExceptionDetails(e) });
            }
        }
        
        return table;
    }
    
    /**
     * Lists the code of every system in the data area's dictionary, in dictionary order; context
     * is used only in the log entry.
     */
    public String[] getSystemCodes(String context) 
            throws LocalizedException {
        Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.db");
        DictSystem[] systems = null;
        String[] sysCodes = null;
        
        try {
            systems = _dict.getSystems();
            
            // With no systems the result is a one-element array holding an empty string, never an
            // empty array.
            if (systems == null || systems.length == 0) {
                sysCodes = new String[1];
                sysCodes[0] = "";
                
                return sysCodes;
            }
            
            sysCodes = new String[systems.length];
            
            for (int i = 0; i < systems.length; i++)
                sysCodes[i] = systems[i].getCode();
            
        } catch (Exception e) {
            if (LSLogger.isLoggable(myLogger, LSLogger.SEVERE, null))
                LSLogger.log(myLogger, LSLogger.SEVERE, 
                        "com.lorrovia.lawsec.db.DBThinConnection", "getSystemCodes",
                        new String[] { context }, null, e);
            
            // Any failure, including a null dictionary from a failed connect, surfaces as
            // NO_META_INFO.
            throw new LawsonDatabaseException("LawsonDatabase", "NO_META_INFO",
                    new String[] { "SystemCodes" });
        }
        
        return sysCodes;
    }
    
    /**
     * Brackets a unit of work for the given user; endWork closes it. Both need a successful
     * connect, since _dbDataArea is null before that.
     */
    public void startWork(String userName) {
        DBUser dbUser = DBUser.makeUser(userName);

        _dbDataArea.startWork(dbUser);
    }
    
    public void endWork() {
        _dbDataArea.endWork();
    }


    public Dict getDict() {
        return _dict;
    }

    public DBDataArea getDataArea() {
        return _dbDataArea;
    }
}
