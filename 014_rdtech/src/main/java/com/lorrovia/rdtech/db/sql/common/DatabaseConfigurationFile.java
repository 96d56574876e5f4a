/*
 * Loads a properties file once at construction and answers lookups of database settings from it.
 * The init methods choose the keys that apply to a database type, and when a setting is missing
 * they report it through the shared error printer and still return null. initSchema hands this
 * object to the SqlSchema it obtains, so the schema can read further settings.
 */
package com.lorrovia.rdtech.db.sql.common;

import com.lorrovia.rdtech.db.sql.jdbc.JDBCDriver;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Properties;

/**
 * DatabaseConfigurationFile class contains functions for reading DB properties
 * from DB configuration file and functions such as initDbName, initDbUser for
 * initalizing the DB properties from DB configuration file
 */
public class DatabaseConfigurationFile {

	private String fileName;
	private Properties props = new Properties();

	/**
	 * constructor
	 * 
	 * @param filename
	 *            DB configuration file
	 */
	public DatabaseConfigurationFile(String filename) throws FileNotFoundException, IOException {
		this.fileName = filename;
		try {
			// A missing file is ignored, which leaves props empty, so every lookup returns null
			// and getFlag returns false.
			props.load(new FileInputStream(filename));
		} catch (FileNotFoundException e) {
		}
	}

	/**
	 * getFlag tests whether the property is set to 1 or TRUE
	 * 
	 * @param key
	 */
	public boolean getFlag(String key) {
		String s = props.getProperty(key, null);

		// Only the exact strings 1 and TRUE count; "true" or "yes" give false.
		if ((s != null) && (s.equals("1") || s.equals("TRUE")))
			return true;

		return false;
	}

	/**
	 * return String
	 * 
	 * @param key
	 * @return String
	 */
	public String getString(String key) {
		return props.getProperty(key, null);
	}

	/**
	 * Replaces the settings with a fresh load. Unlike the constructor, a missing file throws here,
	 * and props has already been replaced by an empty set.
	 */
	public void updateConfig() throws FileNotFoundException, IOException {
		props = new Properties();
		props.load(new FileInputStream(fileName));
	}
	
	public String initDbName(int dbType, String[] args) {
		String dbName = null;;
		// For Oracle types the first non-null of TWO_TASK, ORACLE_SID and DBSERVER is used; every
		// other type reads DBNAME.
		if (JDBCDriver.isOraDB(dbType)) {
			dbName = getString("TWO_TASK");
			if(dbName == null)
				if((dbName = getString("ORACLE_SID")) == null) 
					dbName = getString("DBSERVER");
		} else
			dbName = getString("DBNAME");
    
		if (dbName == null) {
			com.lorrovia.rdtech.db.sql.util.Error.printlnError("missing " + (JDBCDriver.isOraDB(dbType) ? "DBSERVER, ORACLE_SID or TWO_TASK" : "DBNAME") + " in cap file", args);
		}
		return dbName;
	}

	public String initDbUser(String[] args) {
		String dbUser = null;
	        dbUser = getString("LOGINNAME");
		if (dbUser == null) {
			com.lorrovia.rdtech.db.sql.util.Error.printlnError("missing LOGINNAME parameter in cap file", args);
		}
		return dbUser;
	}

	public String initDbPassword(String[] args) {
		String dbPassword = null;
    		dbPassword = getString("PASSWORD");
		if (dbPassword == null) {
			com.lorrovia.rdtech.db.sql.util.Error.printlnError("missing PASSWORD parameter in cap file", args);
		}
		return dbPassword;
	}

	public String initServer(int dbType, String[] args) {
		String dbServer = null;

		// Only Informix types need a server; for any other type null is returned with no message.
		if (JDBCDriver.isIfxDB(dbType)) {
			dbServer = getString("INFORMIXSERVER");

			if (dbServer == null) {
				com.lorrovia.rdtech.db.sql.util.Error.printlnError("missing INFORMIXSERVER parameter in cap file", args);
			}
		}
		return dbServer;
	}

	public SqlSchema initSchema(int dbType, String dbName, String dbUser, String dbPassword, String dbServer, boolean validateNames,
			boolean isACUScript, String[] args) {
		// The schema receives this configuration together with the already resolved name, user,
		// password and server values.
		SqlSchema sqlSchema = SqlSchema.getSqlSchema(dbType, isACUScript);
		sqlSchema.init(this,dbName, dbUser, dbPassword, dbServer, validateNames);
		
		return sqlSchema;
	}

}
