package com.lorrovia.lawrm.conv;

import com.lorrovia.lawsec.authen.LSFSecurityAuthenException;
import com.lorrovia.lawsec.authen.LawsonUtil;
import com.lorrovia.rdtech.db.api.DBDataArea;
import com.lorrovia.rdtech.db.api.DBFile;
import com.lorrovia.rdtech.db.api.DBUser;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * This class is meant to provide easy access to the HP database.
 * The methods defined in this class only read the database, i.e. no writing
 * is done here.
 *
 * </p>
 * <p> Right now, this class is rather bare - it doesn't do much more
 * than getting file handles.
 */
public class DbConnection {
    public static final String WhatStr
         = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawrm/conv/Attic/DbConnection.java,v 1.6.6.1.2.1 2009/06/03 17:08:23 devone Exp $";
    /**
     * Stays null until the first file request opens the database, so nothing touches the database
     * at construction time.
     */
    private DBDataArea _dataArea = null;
    private Map   _files;
    private String  _dbName = "logan";  //default

    /** Default constructor that doesn't do much of anything. */
    public DbConnection() {
        // Caches opened files by name, so each file is opened at most once per connection.
        this._files    = new HashMap(0);
    }//end constructor()


    /**
     * Open a database of the given name.
     * @param dbName - the name of the database that you want to
     *          open, e.g. logan
     */
    public DbConnection(String dbName) {
        this._files  = new HashMap(0);
        this._dbName = dbName;
    }//end constructor()

    
    /**
     * Actually open the database.
     */
    private void openDatabase() {
        try {

            String rmId = null;
            try{
                rmId = LawsonUtil.getRmIdForCurrentUser();
            }catch(LSFSecurityAuthenException e){
                System.out.println("Cannot get RM Id for current user");
                // Any failure to identify the current user or open the database ends the whole JVM
                // with status 1 rather than throwing to the caller.
                System.exit(1);
            }
            
            DBUser dbuser = DBUser.makeUser(rmId);

            this._dataArea = DBDataArea.open(this._dbName, "RM", dbuser);

        }
        catch (FileNotFoundException ex) {
            System.out.println("Cannot open " + this._dbName + " database");
            System.exit(1);
        }
        catch (IOException ex) {
            ex.printStackTrace();
            System.exit(1);
        }
    }//end openDatabase();


    /**
     * Open the file with the given file name.
     * @param fileName - the name of the file that is being opened.
     *
     * @return the file object that represents the file
     */
    private DBFile openFile(String fileName) {
        /**
         * @todo Handle incorrect file names passed in and
         * null data area objects.
         */
        try {
            // Opens the database lazily, on the first file request.
            if (this._dataArea == null) {
                openDatabase();
            }
            if (this._files.containsKey(fileName)) {
                return  null;
            }
            else {
                DBFile dbFile = this._dataArea.openFile(fileName,
                    0);
                /*
                 * Make entry in files map for next
                 * request for same file.
                 */
                this._files.put(fileName, dbFile);
                return  dbFile;
            }
        }
        catch (IOException e) {
            // A failed open is not cached, so a later request for the same name tries again.
            e.printStackTrace();
        }
        return  null;
    }//end openFile()


    /**
     * Get the file that represent fileName.
     * @param fileName - name the file that we want to get
     * @return the file that is <em>fileName</em>.
     */
    public DBFile getFile(String fileName) {
        // Repeated requests for one name return the same cached DBFile object.
        if (this._files.containsKey(fileName)) {
            return  (DBFile) this._files.get(fileName);
        }
        else {
            return  openFile(fileName);
        }
    }//end getFile()
    
    
    /**
     * Gets the database area.
     * @return The DBDataArea object. 
     */
    public DBDataArea getDataArea() {
        // Returns null until at least one getFile call has opened the database.
        return this._dataArea;
    }


    /**
     * Close the database.
     */
    public void close() {
        // Does nothing if no file was ever requested, because the database is opened only on
        // demand.
        if (this._dataArea != null) {
            this._dataArea.close();
        }
    }//end close()

}//end class
