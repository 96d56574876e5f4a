/*
 * Declares a table-level record store where rows are handled as string arrays, with a connection
 * borrowed by user name and password and given back by a matching release call.
 */
package com.lorrovia.lawsec.interfaces;

public interface LSFDBCon {
	boolean deleteRecord(String tablename, String[] conditions);

	boolean recordExists(String tablename, String[] keyvalues);

	String[][] getMatchingRecords(String tablename, String[] names);

	boolean updateRecord(String tablename, String[] conditions, String[] attributes);

	boolean insertNewRecord(String tablename, String[] values);

	boolean releaseConnection();

	boolean borrowConnection(String userName, String password);

}
