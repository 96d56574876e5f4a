/*
 * Static helpers that read and write security and repository tables through thin connections and
 * the data dictionary. Most public lookups follow one pattern: get a GEN persistence context, take
 * its default connection for the data source, query a table by a named index, copy columns out of
 * the rows, and release the connection and then the context in a finally block. Methods that
 * receive a PersistenceContext or DataConnection use the caller's object, and some of them still
 * release it. Long text is split into bounded, numbered LONGATTR rows by addLongText and joined
 * again by getLongText. Dictionary field definitions and elements are cached per dictionary name
 * in two shared static maps.
 */
package com.lorrovia.lawsec.db;

import com.lorrovia.lawsec.api.LawsonSecurity;
import com.lorrovia.lawsec.api.SecurityEvalSpec;
import com.lorrovia.lawsec.author.mgr.PersistenceContext;
import com.lorrovia.lawsec.author.mgr.PersistenceMgr;
import com.lorrovia.lawsec.server.events.BaseRequest;
import com.lorrovia.lawsec.util.LSLogger;
import com.lorrovia.lawsec.util.LawsonDatabaseException;
import com.lorrovia.lawsec.util.LocalizedException;
import com.lorrovia.lawsec.util.RulesEngineException;
import com.lorrovia.lawsec.util.Util;
import com.lorrovia.rdtech.db.api.DBDataArea;
import com.lorrovia.rdtech.db.api.DBField;
import com.lorrovia.rdtech.db.api.DBFile;
import com.lorrovia.rdtech.db.api.DBKey;
import com.lorrovia.rdtech.db.api.DBRecord;
import com.lorrovia.rdtech.db.api.EvalRecord;
import com.lorrovia.rdtech.db.api.EvalSet;
import com.lorrovia.rdtech.repository.dictionary.Dict;
import com.lorrovia.rdtech.repository.dictionary.DictElm;
import com.lorrovia.rdtech.repository.dictionary.DictElmElement;
import com.lorrovia.rdtech.repository.dictionary.DictElmFldDef;
import com.lorrovia.rdtech.repository.dictionary.DictFile;
import com.lorrovia.rdtech.repository.dictionary.DictFileDBField;
import com.lorrovia.rdtech.repository.dictionary.DictFileEntry;
import com.lorrovia.rdtech.repository.dictionary.DictFileField;
import com.lorrovia.rdtech.repository.dictionary.DictFldType;
import com.lorrovia.rdtech.repository.dictionary.DictSystem;

import java.io.IOException;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.logging.Logger;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.Scriptable;

public class DBThinUtils {
	public static final String WhatStr = 
		"@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/db/Attic/DBThinUtils.java,v 1.13.6.1.2.8 2010/01/12 09:46:31 devuser Exp $";

	/**
	 * Cache from dictionary name to the DictElmFldDef[] read from that dictionary, filled lazily
	 * by getFldDefs; entries are only ever added in this class.
	 */
	private static HashMap _fldDefsMap = new HashMap();
	/**
	 * Monitor guarding inserts into _fldDefsMap, so two threads that miss the same dictionary read
	 * its definitions only once.
	 */
	private static Object _fldDefsMapLock = new Object();
	/**
	 * Cache from dictionary name to DictElmElement[], filled by the private getElements overload.
	 */
	private static HashMap _elementsMap = new HashMap();
	/**
	 * Monitor for _elementsMap, used the same way as _fldDefsMapLock.
	 */
	private static Object _elementsMapLock = new Object();
			
	/**
	 * All members are static; the private constructor prevents instances.
	 */
	private DBThinUtils() {
	}
	
	/**
	 * Returns the trimmed second column of the first PROGRAM row under index PGMSET2 for
	 * (prodLine, program). It returns null when no row matches or that column is blank. A null or
	 * blank prodLine or program raises BADARG before any connection is taken.
	 */
	public static String getSysCodeForPgm(String prodLine, String program,
			String dataSource) throws LocalizedException {
		String sysCode = null;
		DataTable tab = null;
		String[] row = null;
		RecordSet recs = null;
		DBThinConnection dbCon = null;
		PersistenceContext persMgr = null;
		if ((prodLine == null) || (prodLine.trim().equals(""))) {
			throw new LawsonDatabaseException(
					"LawsonDatabase",
					"BADARG", new String[] { "(prodLine is null or spaces)" });
		} else if ((program == null) || (program.trim().equals(""))) {
			throw new LawsonDatabaseException(
					"LawsonDatabase",
					"BADARG", new String[] { "(program is null or spaces)" });
		} else {
			try {
				// Every lookup here runs under the GEN context, and the connection it hands out is
				// released before the context, in the finally block.
				persMgr = PersistenceMgr.getContextFromDataSource("GEN",
						LawsonSecurity.getConfig());
				dbCon = (DBThinConnection) persMgr
						.getDefConnection(dataSource);
				String tableName = "PROGRAM";
				tab = dbCon.getTableObject(tableName);
				recs = tab.getRecordsForKey("PGMSET2", new String[] {
						prodLine, program }, dataSource);
				// Only the first matching row is read; any further rows under the same key are
				// ignored.
				if (!recs.isEmpty()) {
					row = recs.getNextRecord();
					if ((row[1] != null) && (!row[1].trim().equals("")))
						sysCode = row[1].trim();
				}
			} finally {
				if (dbCon != null) {
					dbCon.release();
				}
				persMgr.release();
			}
			return sysCode;
		}
	}
	
	/**
	 * Returns the trimmed program names (column 2) of PROGRAM rows under PGMSET1 for the product
	 * line and category, keeping only rows whose type code in column 4 equals the code mapped from
	 * type. For example, "ONLINE" maps to "1", so only rows with "1" in column 4 are kept, in
	 * index order.
	 */
	public static String[] getProgramList(String prodLine, String category,
			String type, String dataSource) throws LocalizedException {
		String[] progArr = null;
		DataTable tab = null;
		String tableName = null;
		String[] row = null;
		RecordSet recs = null;
		DBThinConnection dbCon = null;
		PersistenceContext persMgr = null;
		String execType = null;
		if ((prodLine == null) || (prodLine.trim().equals(""))) {
			throw new LawsonDatabaseException(
					"LawsonDatabase",
					"BADARG", new String[] { "(prodLine is null or spaces)" });
		} else {
			// A category of only spaces becomes null, so the PGMSET1 key carries null instead of a
			// blank string.
			if ((category != null) && (category.trim().equals("")))
				category = null;
			if ((type == null) || (type.trim().equals(""))) {
				throw new LawsonDatabaseException(
						"LawsonDatabase",
						"BADARG", new String[] { "(type is null or spaces)" });
			}
			// Each type name maps to the same code as the matching constant at the end of the
			// class. An unlisted type leaves execType null, and because String.equals(null) is
			// false, no row matches and the result is a zero-length array.
			if (type.equals("BATCH"))
				execType = "0";
			else if (type.equals("ONLINE"))
				execType = "1";
			else if (type.equals("MENU"))
				execType = "2";
			else if (type.equals("SETPGM"))
				execType = "3";
			else if (type.equals("IMPEXP"))
				execType = "4";
			ArrayList progList = new ArrayList();
			try {
				persMgr = PersistenceMgr.getContextFromDataSource("GEN",
						LawsonSecurity.getConfig());
				dbCon = (DBThinConnection) persMgr
						.getDefConnection(dataSource);

				tableName = "PROGRAM";
				tab = dbCon.getTableObject(tableName);
				recs = tab.getRecordsForKey("PGMSET1", new String[] {
						prodLine, category }, dataSource);
				// Rows are filtered in memory; the index key covers only product line and
				// category, not the type.
				while (recs.hasMoreRecords()) {
					row = recs.getNextRecord();
					if (row[4].equals(execType)) {
						progList.add(row[2].trim());
					}
				}
				// An empty list gives a zero-length array, not null.
				progArr = new String[progList.size()];
				for (int i = 0; i < progList.size(); i++) {
					progArr[i] = progList.get(i).toString();
				}
			} finally {
				if (dbCon != null) {
					dbCon.release();
				}
				persMgr.release();
			}
			return progArr;
		}
	}
	
	/**
	 * Uses the same selection as getProgramList but returns a map from trimmed program name to its
	 * title from the TITLE table. Each selected program costs one extra TTLSET1 lookup. The result
	 * is a HashMap, so its iteration order is not the index order.
	 */
	public static HashMap getProgramMap(String prodLine, String category,
			String type, String dataSource) throws LocalizedException {
		HashMap programMap = null;
		DataTable tab = null;
		DataTable ttlTab = null;
		String[] row = null;
		RecordSet recs = null;
		DBThinConnection dbCon = null;
		PersistenceContext persMgr = null;
		String execType = null;
		if ((prodLine == null) || (prodLine.trim().equals(""))) {
			throw new LawsonDatabaseException(
					"LawsonDatabase",
					"BADARG", new String[] { "(prodLine is null or spaces)" });
		} else {
			if ((category != null) && (category.trim().equals("")))
				category = null;
			if ((type == null) || (type.trim().equals(""))) {
				throw new LawsonDatabaseException(
						"LawsonDatabase",
						"BADARG", new String[] { "(type is null or spaces)" });
			}
			if (type.equals("BATCH")){
				execType = "0";
				// BATCH takes both PGM (execType=0) and IMPEXP (execType=4).
			}
			else if (type.equals("ONLINE"))
				execType = "1";
			else if (type.equals("MENU"))
				execType = "2";
			else if (type.equals("SETPGM"))
				execType = "3";
			else if (type.equals("IMPEXP"))
				execType = "4";
			
			programMap = new HashMap();
			
			try {
				persMgr = PersistenceMgr.getContextFromDataSource("GEN",
						LawsonSecurity.getConfig());
				dbCon = (DBThinConnection) persMgr
						.getDefConnection(dataSource);
				tab = dbCon.getTableObject("PROGRAM");
				recs = tab.getRecordsForKey("PGMSET1", new String[] {
						prodLine, category }, dataSource);
				
				ttlTab = dbCon.getTableObject("TITLE");
				while (recs.hasMoreRecords()) {
					row = recs.getNextRecord();
					// A row is kept when its type matches exactly, or when BATCH was requested and
					// the row carries IMPEXP code "4".
					if (row[4].equals(execType) || 
							((execType.equals("0")) && row[4].equals("4"))) {
						// The title key is (prodLine, untrimmed program name, "", "0"), and column
						// 4 of the title row holds the text. A missing title maps the program to
						// an empty string rather than leaving it out.
						String[] ttlRowArray = ttlTab.getRecord("TTLSET1", new String[] {prodLine, row[2], "", "0"}, 0, dataSource);
						if (ttlRowArray == null) {
							programMap.put(row[2].trim(), "");
						} else {
							programMap.put(row[2].trim(), ttlRowArray[4].trim());
						}
					}
				}
			} finally {
				if (dbCon != null) {
					dbCon.release();
				}
				persMgr.release();
			}
			return programMap;
		}
	}
	
	/**
	 * This is a utility method that returns a list of all of the Executables running under the
	 * supplied Executable token, filled in, category, and product line.
	 * Table used is Executable.
	 * 
	 * @param prodLine The product line.
	 * @param category The category name.
	 * @param program The executable to retrieve, released, SL, 8, or GEN.
	 * @param dataSource The data source.
	 * @return a String array of tokens.
	 * @exception LocalizedException
	 */
	public static String[] getTokenList(String prodLine, String category,
			String program, String dataSource) throws LocalizedException {
		// The result merges two EXECUTABLE lookups, in this order: tokens under EXESET2 for
		// (product line, category, program), then tokens under EXESET3 for ("1", category). Each
		// token is column 0, trimmed. The list is not deduplicated, so a token found by both
		// lookups appears twice.
		Logger logDest = LSLogger.getLogger(SECURABLE_PACKAGE_NAME);
		String[] tArr = null;
		// This starting value is replaced after both lookups succeed; on any failure the method
		// throws instead of returning it.
		tArr = new String[0];
		DataTable tab = null;
		String tableName = null;
		String[] row = null;
		RecordSet recs = null;
		DBThinConnection dbCon = null;
		PersistenceContext persMgr = null;
		if ((prodLine == null) || (prodLine.trim().equals(""))) {
			throw new LawsonDatabaseException(
					"LawsonDatabase",
					"BADARG", new String[] { "(prodLine is null or spaces)" });
		}
		if ((category == null) || (category.trim().equals(""))) {
			throw new LawsonDatabaseException(
					"LawsonDatabase",
					"BADARG", new String[] { "(category is null or spaces)" });
		}
		if ((program == null) || (program.trim().equals(""))) {
			throw new LawsonDatabaseException(
					"LawsonDatabase",
					"BADARG", new String[] { "(program is null or spaces)" });
		}
		try {
			ArrayList tList = new ArrayList();
			persMgr = PersistenceMgr.getContextFromDataSource("GEN",
					LawsonSecurity.getConfig());
			dbCon = (DBThinConnection) persMgr
					.getDefConnection(dataSource);
			tableName = "EXECUTABLE";
			tab = dbCon.getTableObject(tableName);

			// prodLine and category are trimmed for the key, but program is passed exactly as
			// given.
			String[] filledInKey = { prodLine.trim(), category.trim(),
					program };
			recs = tab.getRecordsForKey("EXESET2", filledInKey,
					dataSource);

			while (recs.hasMoreRecords()) {
				row = recs.getNextRecord();
				String token = row[0];
				tList.add(token.trim());

			}
			// also retrieve tokens with scope=GEN
			String[] cat_gen = { "1", category.trim()};
			recs = tab.getRecordsForKey("EXESET3", cat_gen, dataSource);

			while (recs.hasMoreRecords()) {
				row = recs.getNextRecord();
				String token = row[0];
				tList.add(token.trim());
			}
                        tArr = new String[tList.size()];
		  	for (int i = 0; i < tArr.length; i++) {
				tArr[i] = tList.get(i).toString();
			}
                  
		} catch (Exception e) {
			String s = (prodLine == null) ? "null" : prodLine; 
			String[] methodArgs = { s, ", ", 
					(category == null) ? "null" : category, ", ", 
					(program == null) ? "null" : program, ", ", 
					(dataSource == null) ? "null" : dataSource };
			if (LSLogger.isLoggable(logDest, LSLogger.SEVERE, null))
				LSLogger.log(logDest, LSLogger.SEVERE, 
					"com.lorrovia.lawsec.db.DBThinUtils", "getTokenList",
					methodArgs, null, e);
			throw new LawsonDatabaseException(
				"LawsonDatabase",
				"NO_META_INFO", new String[] { "Executables" });

		} finally {
			if (dbCon != null) {
				dbCon.release();
			}
			persMgr.release();
		}
		return tArr;
	}
	
	/**
	 * Returns a map of all tokens and descriptions under the suppliedn product line,
	 * category and program.
	 * 
	 * @param prodLine The product line.
	 * @param category The category name.
	 * @param program The executable to retrieve, released, SL, 8, or GEN.
	 * @param dataSource The data source.
	 * @return a HashMap of tokens and descriptions.
	 * @exception LocalizedException
	 */
	public static HashMap getTokenMap(String prodLine, String category,
			String program, String dataSource) throws LocalizedException {
		// Works like getTokenList but maps each token to its TITLE description, which is column 4
		// of the TTLSET1 row keyed by (product line, raw token, "", "0"). A token with no title
		// maps to "". Because the result is a map, a token found by both lookups appears once, and
		// the EXESET3 entry, written second, is the one kept.
		Logger logDest = LSLogger.getLogger(SECURABLE_PACKAGE_NAME);
		DataTable tab = null;
		String tableName = null;
		String[] row = null;
		RecordSet recs = null;
		DBThinConnection dbCon = null;
		PersistenceContext persMgr = null;
		if ((prodLine == null) || (prodLine.trim().equals(""))) {
			throw new LawsonDatabaseException(
					"LawsonDatabase",
					"BADARG", new String[] { "(prodLine is null or spaces)" });
		}
		// The three arguments are trimmed once here, so every key below uses trimmed values.
		prodLine = prodLine.trim();
		if ((category == null) || (category.trim().equals(""))) {
			throw new LawsonDatabaseException(
					"LawsonDatabase",
					"BADARG", new String[] { "(category is null or spaces)" });
		}
		category = category.trim();
		
		if ((program == null) || (program.trim().equals(""))) {
			throw new LawsonDatabaseException(
					"LawsonDatabase",
					"BADARG", new String[] { "(program is null or spaces)" });
		}
		program = program.trim();
		
		HashMap tokenMap = new HashMap();
		
		try {
			persMgr = PersistenceMgr.getContextFromDataSource("GEN",
					LawsonSecurity.getConfig());
			dbCon = (DBThinConnection) persMgr
					.getDefConnection(dataSource);
			tableName = "EXECUTABLE";
			tab = dbCon.getTableObject(tableName);
			
			DataTable ttlTab = dbCon.getTableObject("TITLE");
			String[] key1 = {prodLine, category, program};
			recs = tab.getRecordsForKey("EXESET2", key1, dataSource);
			while (recs.hasMoreRecords()) {
				row = recs.getNextRecord();
				String token = row[0];
				
				//	For each token found in that category, look for its description record
				String[] ttlRowArray = ttlTab.getRecord("TTLSET1", new String[] {prodLine, token, "", "0"}, 0, dataSource);
				if (ttlRowArray == null) {
					tokenMap.put(token.trim(), "");
				} else {
					tokenMap.put(token.trim(), ttlRowArray[4].trim());
				}
			}
			
			// also retrieve tokens with scope=GEN
			String[] key2 = { "1", category.trim()};
			recs = tab.getRecordsForKey("EXESET3", key2, dataSource);
			
			while (recs.hasMoreRecords()) {
				row = recs.getNextRecord();
				String token = row[0];

				String[] ttlRowArray = ttlTab.getRecord("TTLSET1", new String[] {prodLine, token, "", "0"}, 0, dataSource);
				if (ttlRowArray == null) {
					tokenMap.put(token.trim(), "");
				} else {
					tokenMap.put(token.trim(), ttlRowArray[4].trim());
				}
			}

		} catch (Exception e) {
			String s = (prodLine == null) ? "null" : prodLine; 
			String[] methodArgs = { s, ", ", 
					(category == null) ? "null" : category, ", ", 
					(program == null) ? "null" : program, ", ", 
					(dataSource == null) ? "null" : dataSource };
			if (LSLogger.isLoggable(logDest, LSLogger.SEVERE, null))
				LSLogger.log(logDest, LSLogger.SEVERE, 
					"com.lorrovia.lawsec.db.DBThinUtils", "getTokenList",
					methodArgs, null, e);
			throw new LawsonDatabaseException(
				"LawsonDatabase",
				"NO_META_INFO", new String[] { "Executables" });

		} finally {
			if (dbCon != null) {
				dbCon.release();
			}
			persMgr.release();
		}
		return tokenMap;
	}
	
	
	/**
	 * This is a utility method that returns all a list of all menu Executable
	 * tokens running under the supplied menu token.
	 * 
	 * @param prodLine The product line.
	 * @param category The category name.
	 * @param program The executable to retrieve, released, SL, 8, or GEN.
	 * @param dataSource The data source.
	 * @return String[]
	 * @exception LocalizedException
	 */
	public static String[] getMenuTokenList(String prodLine, String category,
			String program, String dataSource) throws LocalizedException {
		// Returns trimmed column 0 of every EXECUTABLE row under EXESET6 for ("3", product line).
		// Only prodLine is validated and used in the query. category and program appear only in
		// the failure log.
		Logger logDest = LSLogger.getLogger(SECURABLE_PACKAGE_NAME);
		String[] tArr = null;
		DataTable tab = null;
		String tableName = null;
		String[] row = null;
		RecordSet recs = null;

		DBThinConnection dbCon = null;
		PersistenceContext persMgr = null;
		if ((prodLine == null) || (prodLine.trim().equals(""))) {
			throw new LawsonDatabaseException(
					"LawsonDatabase",
					"BADARG", new String[] { "(prodLine is null or spaces)" });
		}

		try {
			ArrayList tList = new ArrayList();
			persMgr = PersistenceMgr.getContextFromDataSource("GEN",
					LawsonSecurity.getConfig());
			dbCon = (DBThinConnection) persMgr
					.getDefConnection(dataSource);
			tableName = "EXECUTABLE";
			tab = dbCon.getTableObject(tableName);
			// Product line GEN, in any letter case, is queried as an empty string and so selects
			// the rows stored with a blank product line.
			if (prodLine.equalsIgnoreCase("GEN")) {
				prodLine = "";
			}
			String[] filledInKey = { "3", prodLine};
			recs = tab.getRecordsForKey("EXESET6", filledInKey,
					dataSource);
			while (recs.hasMoreRecords()) {
				row = recs.getNextRecord();
				String token = row[0];
				tList.add(token.trim());
			}
			tArr = new String[tList.size()];
			for (int i = 0; i < tArr.length; i++) {
				tArr[i] = tList.get(i).toString();
			}
		} catch (Exception e) {
			// By this point prodLine may already be "" if it was GEN.
			String s = (prodLine == null) ? "null" : prodLine; 
			String[] methodArgs = { s, ", ", 
					(category == null) ? "null" : category, ", ", 
					(program == null) ? "null" : program, ", ", 
					(dataSource == null) ? "null" : dataSource };
			if (LSLogger.isLoggable(logDest, LSLogger.SEVERE, null))
				LSLogger.log(logDest, LSLogger.SEVERE, 
					"com.lorrovia.lawsec.db.DBThinUtils",
					"getMenuTokenList", methodArgs, null, e);
			throw new LawsonDatabaseException(
				"LawsonDatabase",
				"NO_META_INFO", new String[] { "EXECUTABLE" });
		} finally {
			if (dbCon != null) {
				dbCon.release();
			}
			persMgr.release();
		}
		return tArr;
		
	}
	
	/**
	 * Returns four properties of one executable token from EXECUTABLE/EXESET1, always on a fixed
	 * data source. The entries are [0] column 1, [1] column 7, [2] column 4 and [3] column 10,
	 * each trimmed, with null read as "". If nothing is found after the retry, all four entries
	 * are empty strings rather than null.
	 */
	public static String[] getTokenInfo(String prodLine, String token)
			throws LocalizedException {
		String dataSource = "lawson";
		String[] tokenProps = null;
		DataTable tab = null;
		String[] row = null;
		// This key is built from the raw arguments before validation; the retry below rebuilds it
		// with the possibly blanked product line.
		String[] keyValues = new String[] { prodLine, token };
		RecordSet recs = null;

		DBThinConnection dbCon = null;
		PersistenceContext persMgr = null;
		if ((prodLine == null) || (prodLine.trim().equals(""))) {
			throw new LawsonDatabaseException(
					"LawsonDatabase",
					"BADARG", new String[] { "(prodLine is null or spaces)" });
		}
		if ((token == null) || (token.trim().equals(""))) {
			throw new LawsonDatabaseException(
					"LawsonDatabase",
					"BADARG", new String[] { "(token is null or spaces)" });
		}
		tokenProps = new String[4];
		try {
			persMgr = PersistenceMgr.getContextFromDataSource("GEN",
					LawsonSecurity.getConfig());
			dbCon = (DBThinConnection) persMgr
					.getDefConnection(dataSource);
			String tableName = "EXECUTABLE";
			tab = dbCon.getTableObject(tableName);
			recs = tab.getRecordsForKey("EXESET1", keyValues,
					dataSource);

			// On the second attempt, product line GEN is retried as ""; for any other product line
			// the retry repeats the same key.
			if (recs.isEmpty()) {
				if (prodLine.equalsIgnoreCase("GEN")) {
					prodLine = "";
				}
				keyValues = new String[] { prodLine, token };
				recs = tab.getRecordsForKey("EXESET1", keyValues,
						dataSource);
				if(recs.isEmpty()){
					Logger logDest = LSLogger
					.getLogger(SECURABLE_PACKAGE_NAME);
					if (LSLogger.isLoggable(logDest, LSLogger.SEVERE, null)) {					
						LSLogger.log(logDest, LSLogger.WARNING, 
							"com.lorrovia.lawsec.db.DBThinUtils", "getTokenInfo",
							keyValues, null,"No Record Found for given key");
					}
					
					tokenProps[0] = "";
					tokenProps[1] = "";
					tokenProps[2] = "";
					tokenProps[3] = "";
					// Returning here still runs the finally block, so the connection and context
					// are released.
					return tokenProps;
				}
			}
						
			row = recs.getNextRecord();
			// Null columns are replaced in the row itself before trim is called, so trim never
			// sees null.
			if (row[1] == null) row[1] = "";
			tokenProps[0] = row[1].trim();
			if (row[7] == null) row[7] = "";
			tokenProps[1] = row[7].trim();
			if (row[4] == null) row[4] = "";
			tokenProps[2] = row[4].trim();
			if (row[10] == null) row[10] = "";
			tokenProps[3] = row[10].trim();
			// Entries 1 and 2 are interned, so equal values from different calls are the same
			// String instance.
			tokenProps[1] = tokenProps[1].intern();
			tokenProps[2] = tokenProps[2].intern();
			} finally{
			if (dbCon != null) {
				dbCon.release();
			}
			persMgr.release();
			}
		return tokenProps;
	}
	
	/**
	 * Method getRDIdForWebUser.
	 * @param dbCon
	 * @param rdProd
	 * @param webUser
	 * @param dataSource
	 * @return String
	 *
	 * This method returns the corresponding RD user ID for the given
	 * Delta web user
	 */
	public static String getRDIdForWebUser(DataConnection dbCon,
			String rdProd, String webUser, String dataSource)
			throws LocalizedException {
		// Returns column 0 of the first SIRDIDHDR row under IDHSET7 for webUser. The caller owns
		// dbCon: it is neither obtained nor released here. No match throws NO_RECORD_FOR_KEY with
		// webUser and dataSource as arguments.
		if ((rdProd == null) || (rdProd.trim().equals(""))) {
			throw new LawsonDatabaseException(
					"LawsonDatabase",
					"BADARG", new String[] { "(rdProd is null or spaces)" });
		}
		if ((webUser == null) || (webUser.trim().equals(""))) {
			throw new LawsonDatabaseException(
					"LawsonDatabase",
					"BADARG", new String[] { "(webUser is null or spaces)" });
		}
		if (dbCon == null) {
			throw new LawsonDatabaseException(
					"LawsonDatabase",
					"BADARG", new String[] { "(dbCon is null)" });
		}
		String rdWebId = "";
		String table = "SIRDIDHDR";
		String idx = "IDHSET7";
		DBThinTable tab = (DBThinTable) dbCon.getTableObject(table);
		RecordSet recs = tab.getRecordsForKey(idx,
				new String[] { webUser }, dataSource);
		if (!recs.isEmpty())
			rdWebId = recs.getNextRecord()[0];
		else {
			throw new LawsonDatabaseException("NO_RECORD_FOR_KEY",
					new String[] { webUser, dataSource });
		}
		return rdWebId;
	}

	/**
	 * Method getAttributeRecs.
	 * @param connection
	 * @param forKey
	 * @param subKey
	 * @param narrow
	 * @param decodeBreaks
	 * @param crlf
	 * @param detail
	 * @param dataSource
	 * @return String[][]
	 * @throws LocalizedException
	 */
	public static String[][] getAttributeRecs(DataConnection connection,
			String forKey, String subKey, boolean narrow, boolean decodeBreaks,
			boolean crlf, String detail, String dataSource) throws LocalizedException {
		// Reads ATTRIBUTE rows under ATTSET1 for forKey, narrowed by subKey when one is given, and
		// returns null when nothing matches. Any row whose column 4 equals LONG_TEXT, ignoring
		// case, has that value replaced by the text stored in LONGATTR under object key
		// ATTRIBUTETEXT and key column 0 + column 1. A missing long text throws NO_LONG_TEXT.
		if (forKey == null) {
			throw new LawsonDatabaseException(
					"LawsonDatabase" + " ",
					"BADARG", new String[] { "(forKey is null)" });
		}

		String[] keys = null;
		// With a null subKey the key has one value, so ATTSET1 is searched on forKey alone.
		if (subKey == null) {
			keys = new String[] { forKey };
		} else {
			keys = new String[] { forKey, subKey };
		}
		RecordSet recs = connection.getTableObject("ATTRIBUTE")
				.getRecordsForKey("ATTSET1", keys, dataSource);
		if (recs.isEmpty()) {
			return null;
		}
		String[][] recBuff = new String[0][0];
		String[][] allRecs = new String[0][0];
		// Records arrive in batches; each batch is resolved and then appended to the result.
		while (recs.hasMoreArrayRecords()) {
			recBuff = recs.getNextArrayOfRecords();
			for (int i = 0; i < recBuff.length; ++i) {
				if (recBuff[i][4].equalsIgnoreCase("LONG_TEXT")) {
					recBuff[i][4] = getLongText(connection,
							"ATTRIBUTETEXT", recBuff[i][0]
									+ recBuff[i][1], narrow, decodeBreaks,
							crlf, detail, dataSource);
					if (recBuff[i][4] == null) {
						throw new LawsonDatabaseException(
								"NO_LONG_TEXT",
								new String[] { recBuff[i][0] + recBuff[i][1] });
					}
				}
			}
			// Grow and append: with 3 rows already collected and a batch of 2, allRecs is resized
			// to 5 and the batch is copied into positions 3 and 4.
			int prev = allRecs.length;
			allRecs = (String[][]) resizeArray(allRecs, prev + recBuff.length);
			System.arraycopy(recBuff, 0, allRecs, prev, recBuff.length);
		}
		return allRecs;
	}

	/**
	 * Method encodeStr.
	 * 
	 * replaces line break sequences that consist of newLine or carriageReturn-
	 * newLine with <BR>.
	 * 
	 */
	public static String encodeStr(String str, boolean termBreaks)
			throws IllegalArgumentException {
		// Null or blank input is returned unchanged. "\r\n" is replaced before "\n" so that a CRLF
		// pair becomes a single <BR>; for example, "a\r\nb\nc" becomes "a<BR>b<BR>c". With
		// termBreaks false the string is returned unchanged.
		if ((str == null) || (str.trim().equals(""))) {
			return str;
		}
		String tStr = str;
		if (termBreaks) {
			tStr = Util.replace(tStr, "\r\n", "<BR>");
			tStr = Util.replace(tStr, "\n", "<BR>");
		}
		return tStr;
	}

	/**
	 * Method decodeStr
	 * 
	 * @param str
	 * @param termBreaks
	 * @param crlf
	 * @return String
	 * @throws IllegalArgumentException
	 */
	public static String decodeStr(String str, boolean termBreaks, boolean crlf)
			throws IllegalArgumentException {
		// Reverses encodeStr: each <BR> becomes "\r\n" when crlf is true, otherwise "\n", so
		// "a<BR>b" decodes to "a\r\nb" or "a\nb". Only the exact upper-case tag is matched. Blank
		// input, or termBreaks false, returns the input unchanged.
		if ((str == null) || (str.trim().equals(""))) {
			return str;
		}
		String tStr = str;
		if (termBreaks) {
			String termStr;
			if (crlf) {
				termStr = "\r\n";
			} else {
				termStr = "\n";
			}
			tStr = Util.replace(tStr, "<BR>", termStr);
		}
		return tStr;
	}

	public static boolean needsBreaking(final String str, boolean breakOnField) {
		// Uses 400 as the field length, the same width the shorter addLongText overload passes.
		return needsBreaking(str, 400, breakOnField);
	}

	/**
	 * Method needsBreaking
	 * 
	 * @param str
	 * @return boolean
	 */
	public static boolean needsBreaking(final String str, int fieldLen, boolean breakOnField) {
		// Null or empty input never needs breaking. With breakOnField the limit drops to a third
		// of fieldLen using integer division. For fieldLen 400 the limit is 133, so a
		// 134-character string returns true and a 133-character one returns false.
		if ((str == null) || (str.equals(""))) {
			return false;
		}
		if (str.length() > fieldLen) {
			return true;
		}

		// Conservative estimate that field might expand in case str is not
		// breakable text.
		if (breakOnField && (str.length() > (fieldLen / 3))) {
			return true;
		}

		return false;
	}

	/**
	 * Method addLongText
	 * 
	 * @param connection
	 * @param forObjKey
	 * @param forKey
	 * @param text
	 * @param narrow
	 * @param encodeBreaks
	 * @param detail
	 * @param dataSource
	 * @throws LocalizedException
	 */
	public static void addLongText(DataConnection connection,
			final String forObjKey, final String forKey, final String text,
			boolean narrow, boolean encodeBreaks, String detail,
			String dataSource) throws LocalizedException {
		// Delegates with a maximum field size of 400.
		addLongText(connection, forObjKey, forKey, 
			400, text, narrow, encodeBreaks, 
			detail, dataSource);
	}

	/**
	 * Method addLongText
	 * 
	 * @param connection
	 * @param forObjKey
	 * @param forKey
	 * @param maxFieldSize
	 * @param text
	 * @param narrow
	 * @param encodeBreaks
	 * @param detail
	 * @param dataSource
	 * @throws LocalizedException
	 */
	public static void addLongText(DataConnection connection,
			final String forObjKey, final String forKey, int maxFieldSize,
			String text, boolean narrow, boolean encodeBreaks, 
                        String detail, String dataSource) throws LocalizedException {
		// Splits text into chunks, wraps each in '|' and writes LONGATTR rows of (forObjKey,
		// forKey, record number from 1, chunk). Chunks are 398 characters, or 131 when narrow is
		// set. Encoding happens before splitting, so <BR> tags count toward the length. For 800
		// characters at 398: rows 1 and 2 hold characters 0-397 and 398-795, and row 3 holds the
		// last 4. This method does not clear rows already stored under the same keys;
		// deleteLongText does.
		if (text == null) {
			throw new LawsonDatabaseException(
					"LawsonDatabase",
					"BADARG", new String[] { "(text is null)" });
		}

		if (maxFieldSize <= 0) {
			throw new LawsonDatabaseException(
					"LawsonDatabase",
					"BADARG", new String[] { "(maxFieldSize <= 0)" });
		}
                
		DBThinConnection dbCon = (DBThinConnection) connection;

		// Long_Text in general is not breakable text.
		final String bound = "|";
		String str = "";
		// chunk length always leaves room for the two bound characters of a 400 char field
		int MAXLEN = 398;
		int recNum = 0;

		if (encodeBreaks) {
			text = encodeStr(text, true);
		}

		if (narrow) {
			MAXLEN = 131;
		}

		// odd is the length of the final partial chunk, and len is the number of full chunks; for
		// 800 at 398 they are 4 and 2.
		int odd = text.length() % MAXLEN;
		int len = (text.length() / MAXLEN);
	
		DataTable tab = dbCon.getTableObject("LONGATTR");

		if (text.length() >= MAXLEN) {
			int begIndex = 0;
			int endIndex = 0;

		 	for (int i = 0; i < len; ++i) {
				recNum++;
				begIndex = (recNum - 1) * MAXLEN;
				endIndex = recNum * MAXLEN;
				// When the length is an exact multiple, the last full chunk runs to the end of the
				// string; 796 characters give two rows and no third.
				if ((odd == 0) && ((i + 1) == len)) {
					str = bound + text.substring(begIndex) + bound;
				} else {
					str = bound + text.substring(begIndex, endIndex) + bound;
				}
				tab.addRecord(new String[] { forObjKey, forKey,
						String.valueOf(recNum).trim(), str }, dataSource);
			}
			// This prepares the partial tail, which the shared block below writes with the next
			// record number.
			if (odd != 0) {
				str = bound + text.substring(recNum * MAXLEN) + bound;
			}
		} else {
			// Text shorter than one chunk becomes a single row numbered 1. Empty text has odd
			// equal to 0 and writes no row, so getLongText later returns null for it.
			str = bound + text + bound;
		}
		if (odd != 0) {
			recNum++;
			tab.addRecord(new String[] { forObjKey, forKey,
					String.valueOf(recNum).trim(), str }, dataSource);
		}
	}

	/**
	 * Method getLongText
	 * 
	 * @param connection
	 * @param forObjKey
	 * @param forKey
	 * @param narrow
	 * @param decodeBreaks
	 * @param crlf
	 * @param detail
	 * @param dataSource
	 * @return String
	 * @throws LocalizedException
	 */
	public static String getLongText(DataConnection connection,
			final String forObjKey, final String forKey, boolean narrow,
			boolean decodeBreaks, boolean crlf, String detail,
			String dataSource) throws LocalizedException {
            
                // Rebuilds text written by addLongText. It reads LONGATTR rows under LNASET1 for
                // (forObjKey, forKey), requires the record numbers in column 2 to run 1, 2, 3 in
                // order, strips the '|' bound from column 3, and concatenates the pieces. It
                // returns null when no rows exist. With decodeBreaks set, <BR> is turned back into
                // the line break chosen by crlf.
                String[] methodArgs = null; 
		Logger logDest = LSLogger.getLogger(SECURABLE_PACKAGE_NAME);
		StringBuffer buff = new StringBuffer();

		if ((forKey == null) || (forObjKey == null)) {
                       
			throw new LawsonDatabaseException(
					"LawsonDatabase",
					"BADARG",
					new String[] { "(forObjKey is null or forKey is null)" });
		}
		DataTable tab = connection.getTableObject("LONGATTR");
		final String[] FILLED_IN_KEY = { forObjKey, forKey };
		RecordSet recs = tab.getRecordsForKey("LNASET1",
				FILLED_IN_KEY, dataSource);
		if (recs.isEmpty()) {
			return null;
		}
		int recNum;
		int recCount = 0;
		String[] row = null;
		final String bound = "|";

		while (recs.hasMoreRecords()) {
			row = recs.getNextRecord();
			try {
				// A non-numeric record number is logged with all arguments and thrown as
				// BAD_NUMBER.
				recNum = Integer.parseInt(row[2].trim());
			} catch (NumberFormatException nfe) {
				// caught number with invalid format
				if (LSLogger.isLoggable(logDest, LSLogger.SEVERE, null)) {
					methodArgs = new String[] {
							(connection == null) ? "null" : connection
									.toString(), ", ",
							(forObjKey == null) ? "null" : forObjKey, ", ",
							(forKey == null) ? "null" : forKey, ", ",
							Boolean.toString(narrow), ", ",
							Boolean.toString(decodeBreaks), ", ",
							Boolean.toString(crlf), ", ",
							(detail == null) ? "null" : detail, ", ",
							(dataSource == null) ? "null" : dataSource };

					LSLogger.log(logDest, LSLogger.SEVERE,
							"com.lorrovia.lawsec.db.DBThinUtils", "getLongText",
							methodArgs, null, nfe);
				}
				throw new LawsonDatabaseException(
						"LawsonDatabase",
						"BAD_NUMBER", new String[] { row[2].trim(),
								"recNum" });
			}
			++recCount;
			// A gap or an out-of-order number, such as rows numbered 1 then 3, raises BAD_NUMBER
			// at the second row, so partial text is never returned.
			if (recNum != recCount) {

				throw new LawsonDatabaseException(
						"LawsonDatabase",
						"BAD_NUMBER", new String[] { row[2].trim(),
								"recNum" });
			}
			buff.append(Util.stripBoundingChar(row[3], bound.charAt(0), true));
		}
               
		if (decodeBreaks) {
			return decodeStr(buff.toString(), true, crlf);
		} else {
			return buff.toString();
		}
	}

	/**
	 * Method deleteLongText
	 * 
	 * @param connection
	 * @param forObjKey
	 * @param forKey
	 * @param detail
	 * @param dataSource
	 * @throws LocalizedException
	 */

	public static void deleteLongText(DataConnection connection,
			String forObjKey, String forKey, String detail, String dataSource)
			throws LocalizedException {
		// Removes every LONGATTR row in the LNASET1 range for (forObjKey, forKey), the same key
		// getLongText reads, so calling this before addLongText replaces text instead of adding to
		// it. The connection is cast to DBThinConnection, so any other DataConnection type fails
		// with ClassCastException.
		if ((forKey == null) || (forObjKey == null)) {
					
			throw new LawsonDatabaseException(
					"LawsonDatabase",
					"BADARG", 
					new String[] { "(forObjKey is null or forKey is null)" });
		}
		DataTable tab = ((DBThinConnection) connection).getTableObject("LONGATTR");
		tab.deleteRecordsInRange("LNASET1", new String[] { forObjKey,
				forKey }, dataSource);
	}
	
	/**
	 * This method is used to retrieve all the elements
	 * 
	 * @returns String[]
	 */
	public static String[] getElements(String dataSource,
			PersistenceContext con) throws LocalizedException {

		// Returns the names of all dictionary elements from con's connection for dataSource, or a
		// single empty string when there are none. The connection and con's default connection are
		// both released, whether the read succeeds or not. An IOException from the dictionary is
		// logged and raised as NO_META_INFO.
		Logger logDest = LSLogger.getLogger(SECURABLE_PACKAGE_NAME);
		String[] eleArr = null;
		DBThinConnection dbCon = null;
		dbCon = (DBThinConnection) con.getDefConnection(dataSource);
		try {
			DictElmElement[] ele = dbCon.getDict().getElm().getElements();

			if (ele != null && ele.length > 0) {
				eleArr = new String[ele.length];
				for (int i = 0; i < ele.length; i++) {
					eleArr[i] = ele[i].getName();
				}
			}
		} catch (IOException e) {
			if (LSLogger.isLoggable(logDest, LSLogger.SEVERE, null)) {
				LSLogger
						.log(logDest, LSLogger.SEVERE,
								"com.lorrovia.lawsec.db.DBThinUtils",
								"DBThinUtils", new String[] { dataSource, con.toString() },
								null, e);
			}
			throw new LawsonDatabaseException(
					"LawsonDatabase",
					"NO_META_INFO", new String[] { "Elements" });
		} finally {
			if (dbCon != null) {
				dbCon.release();
			}
			if (con != null) {
				con.releaseDefConnection();
			}
		}

		// Callers always get at least one entry; [""] is returned for an empty list.
		if (eleArr == null || eleArr.length == 0) {
			eleArr = new String[1];
			eleArr[0] = "";
		}
		return eleArr;

	}

	/**
	 * This method is used to retrieve all the job queues from jobqueue table
	 * 
	 * @throws LocalizedException
	 * @returns String[]
	 */
	public static String[] getJobQueues() throws LocalizedException {
		// Lists column 0, untrimmed, of every JOBQUEUE row in JQESET1 order, on a fixed data
		// source under the GEN context. An empty table yields [""] instead of a zero-length array.
		String[] tArr = null;
		DataTable tab = null;
		String tableName = null;
		String[] row = null;
		DBThinConnection dBCon = null;
		PersistenceContext persMgr = null;
		RecordSet recs = null;
		String dataSource = "lawson";
		ArrayList jqList = new ArrayList();
		persMgr = PersistenceMgr.getContextFromDataSource("GEN",
				LawsonSecurity.getConfig());
		dBCon = (DBThinConnection) persMgr.getDefConnection(dataSource);
		tableName = "JOBQUEUE";
		tab = dBCon.getTableObject(tableName);
		recs = tab.getRecords("JQESET1", dataSource);
		if (!recs.isEmpty()) {
			while (recs.hasMoreRecords()) {
				row = recs.getNextRecord();
				String name = row[0];
				jqList.add(name);

			}
			tArr = new String[jqList.size()];
			for (int i = 0; i < jqList.size(); i++) {
				tArr[i] = jqList.get(i).toString();
			}
		} else {
			tArr = new String[1];
			tArr[0] = "";
		}
		dBCon.release();
		persMgr.release();
		return tArr;
	}

	/**
	 * This method is used to retrieve all the table names under a given system
	 * code.
	 * 
	 * @param systemCode
	 *            The system code.
	 * @param dataSource
	 *            The data source.
	 * @return a String[] .
	 * @exception LocalizedException
	 */
	public static String[] getTableList(String systemCode, String dataSource,
			PersistenceContext con) throws LocalizedException {
		// Returns the names of dictionary files whose system code equals systemCode after
		// upper-casing and trimming, so " ap " matches system AP. The loop walks the file indices
		// ordered by system, maps each file's system number to its system record, and compares
		// codes. The result is [""] when no file matches.
		Logger logDest = LSLogger.getLogger(SECURABLE_PACKAGE_NAME);
		String sysCode = systemCode.toUpperCase().trim();
		if ((sysCode == null) || (sysCode.equals(""))) {
			throw new LawsonDatabaseException(
					"LawsonDatabase",
					"BADARG", new String[] { "(systemCode is null)" });
		}
		ArrayList tList = new ArrayList();
		String[] tArr = null;
		DBThinConnection dbCon = null;
		dbCon = (DBThinConnection) con.getDefConnection(dataSource);
		// The file entries and, below, the systems are dictionary-wide arrays that the loop
		// indexes into.
		DictFileEntry[] fileEntry = dbCon.getDict().getFileEntries();
		DictSystem[] sysRec = null;
		try {
			sysRec = dbCon.getDict().getSystems();
		} catch (IOException e) {
			if (LSLogger.isLoggable(logDest, LSLogger.SEVERE, null)) {
				LSLogger
						.log(logDest, LSLogger.SEVERE,
								"com.lorrovia.lawsec.db.DBThinUtils",
								"getTableList", new String[] { systemCode, dataSource },
								null, e);
			}
			throw new LawsonDatabaseException(
					"LawsonDatabase",
					"EXCEPTION_QUERY", new String[] { "SystemCodes" });
		}

		try {
			String sysCodeName;
			// Values in fileIndices index into fileEntry, and each entry's getSysNbr in turn
			// indexes into sysRec.
			short[] fileIndices = dbCon.getDict().getFilesBySystems();
			for (int i = 0; i < fileIndices.length; i++) {
				sysCodeName = sysRec[fileEntry[fileIndices[i]].getSysNbr()]
						.getCode();
				if (sysCodeName.equals(sysCode)) {
					tList.add(fileEntry[fileIndices[i]].getName());
				}
			}
		} catch (IOException e) {
			if (LSLogger.isLoggable(logDest, LSLogger.SEVERE, null)) {
				LSLogger.log(logDest, LSLogger.SEVERE,
						"com.lorrovia.lawsec.db.DBThinUtils", "DBThinUtils",
						new String[] { systemCode, dataSource, con.toString() }, null, e);
			}
			throw new LawsonDatabaseException(
					"LawsonDatabase",
					"NO_META_INFO", new String[0]);
		} finally {
			if (dbCon != null) {
				dbCon.release();
			}
			if (con != null) {
				con.releaseDefConnection();
			}
		}

		tArr = new String[tList.size()];
		for (int i = 0; i < tArr.length; i++) {
			tArr[i] = tList.get(i).toString();
		}
		if (tArr == null || tArr.length == 0) {
			tArr = new String[1];
			tArr[0] = "";
		}
		return tArr;
	}

	/**
	 * This method is used to retrieve the all the fields of a given table.
	 * 
	 * @param tableName
	 *            The table name.
	 * @param dataSource
	 *            The data source.
	 * @return a String[] .
	 * @exception LocalizedException
	 */
	public static String[] getTableFlds(String tableName, String dataSource,
			PersistenceContext con) throws LocalizedException {

		// Returns the names of a table's fields of type FT_DB, FT_CPT or FT_CND, in dictionary
		// order, and skips other types. The name is upper-cased and trimmed before lookup. The
		// array is sized to all fields, so when some fields are skipped its last entries stay
		// null.
		Logger logDest = LSLogger.getLogger(SECURABLE_PACKAGE_NAME);
		String[] fArr = null;

		DBThinConnection dbCon = null;

		String tName = tableName.toUpperCase().trim();
		if ((tName == null) || (tName.equals(""))) {
			throw new LawsonDatabaseException(
					"LawsonDatabase",
					"BADARG", new String[] { "(tableName is null)" });
		}
		dbCon = (DBThinConnection) con.getDefConnection(dataSource);
		try {
			Dict dictObj = dbCon.getDict();
			short fileNum = dictObj.getFileNbr(tName);
			DictFile _file = dictObj.getFile(fileNum);

			DictFileField[] fields = _file.getFields();
			if (fields != null && fields.length > 0) {
				fArr = new String[fields.length];
				int index = 0;
				for (int i = 0; i < fields.length; i++) {
					if (fields[i].getFldType() == DictFldType.FT_DB
							|| fields[i].getFldType() == DictFldType.FT_CPT 
							|| fields[i].getFldType() == DictFldType.FT_CND) {
						fArr[index++] = fields[i].getName();
					}
				}
			}

		} catch (IOException e) {
			if (LSLogger.isLoggable(logDest, LSLogger.SEVERE, null)) {
				LSLogger.log(logDest, LSLogger.SEVERE,
						"com.lorrovia.lawsec.db.DBThinUtils", "DBThinUtils",
						new String[] { tableName, dataSource, con.toString() }, null, e);
			}
			throw new LawsonDatabaseException(
					"LawsonDatabase",
					"NO_META_INFO", new String[] { "Table fields for table = " + tableName });

		} finally {
			if (dbCon != null) {
				dbCon.release();
			}
			if (con != null) {
				con.releaseDefConnection();
			}
		}
		// Only a null or zero-length array is turned into [""].
		if (fArr == null || fArr.length == 0) {
			fArr = new String[1];
			fArr[0] = "";
		}
		return fArr;
	}
	
	/**
	 * Returns a list of all printers.
	 * 
	 * @param dataSource
	 *            The data source.
	 * @return a String[] .
	 * @exception LocalizedException
	 */
	public static String[] getPrinterList(String dataSource)
			throws LocalizedException {
		// Returns column 0 of every PRINTER row in PRTSET1 order from the connection for
		// dataSource. No rows gives a zero-length array rather than [""].
		String[] tArr = null;
		DataTable tab = null;
		String tableName = null;
		String[] row = null;
		RecordSet recs = null;
		DBThinConnection dBCon = null;
		PersistenceContext persMgr = null;
		ArrayList prtrList = new ArrayList();
		try {
			persMgr = PersistenceMgr.getContextFromDataSource("GEN",
					LawsonSecurity.getConfig());
			dBCon = (DBThinConnection) persMgr
					.getDefConnection(dataSource);
			tableName = "PRINTER";
			tab = dBCon.getTableObject(tableName);
			recs = tab.getRecords("PRTSET1", "");

			while (recs.hasMoreRecords()) {
				row = recs.getNextRecord();
				String pName = row[0];
				prtrList.add(pName);
			}

			tArr = new String[prtrList.size()];
			for (int i = 0; i < tArr.length; i++) {
				tArr[i] = prtrList.get(i).toString();
			}
		} finally {
			if (dBCon != null) {
				dBCon.release();
			}
			if (persMgr != null) {
				persMgr.release();
			}
		}
		return tArr;
	}

	/**
	 * Get DictFileFields for specified fileName
	 * @param tableName
	 * @param includeVirtual
	 * @param dataSource
	 * @return HashMap
	 * @throws LocalizedException
	 */
	public static LinkedHashMap getDictFileFieldInfo(String tableName,
		boolean includeVirtual, String dataSource, PersistenceContext pContext) 
		throws LocalizedException {
		// Builds an ordered map from field name to DBThinFieldInfo for one file. Field i takes its
		// element from the element field definition at the file's offset plus i, and a negative
		// element number means no element name. Database fields carry the occurs count of the DB
		// field with the same field number. Other fields are added with occurs 0, and only when
		// includeVirtual is true.
		LinkedHashMap dictFlds = null;
		DataConnection dbCon = null;
		DictElm dictElm = null;
		DictElmFldDef[] elmFldDefs = null;
		DictElmElement[] elmElements = null;
		Logger logDest = LSLogger.getLogger(SECURABLE_PACKAGE_NAME);

		//	Read Dict for this file
		try {
			dbCon = (DataConnection) pContext.getDefConnection(dataSource);
			Dict dictObj = (Dict) dbCon.getDict();
			String dictName = dictObj.getDictName();
			
			if (LSLogger.isLoggable(logDest, LSLogger.FINEST, null)) {
				LSLogger.log(logDest, LSLogger.FINEST, 
					"com.lorrovia.lawsec.db.DBThinUtils", "getDictFileFieldInfo",
					null, null, "tableName=" + tableName + ", dictName=" 
					+ dictName); 
			}

			short fileNum = dictObj.getFileNbr(tableName.toUpperCase());

			if (LSLogger.isLoggable(logDest, LSLogger.FINEST, null)) {
				LSLogger.log(logDest, LSLogger.FINEST, 
					"com.lorrovia.lawsec.db.DBThinUtils", "getDictFileFieldInfo",
					null, null, "tableName=" + tableName + ", dictName=" 
					+ dictName + ", fileNbr=" + fileNum); 
			}

			DictFile _file = dictObj.getFile(fileNum);

			DictFileField[] fields = _file.getFields();
			DictFileDBField[] dbfields = _file.getDBFields();
			dictElm = dictObj.getElm();
			int elmFldOffset = 0;
			if (dictElm != null) {
				elmFldOffset = dictElm.getFileDefs()[fileNum].getOffset();
				// Field definitions and elements come through the per-dictionary caches, so only
				// the first call for a dictionary name reads them.
				elmFldDefs = getFldDefs(dictName, dictElm);
			}

			// LinkedHashMap keeps insertion order, so callers iterate the fields as the dictionary
			// lists them.
			dictFlds = new LinkedHashMap(fields.length);
			elmElements = getElements(dictName, dictElm);
		
			for (int i = 0; i < fields.length; i++) {
				String elmName = null;
				// Map to Element Info
				int elmNum = elmFldDefs[elmFldOffset + i].getElmNbr();
				if (elmNum >= 0) {
					elmName = elmElements[elmNum].getName();
				}
				// dbfields is indexed by the field's own field number, not by the loop position i.
				if (fields[i].getFldType() == DictFldType.FT_DB) {
					DBThinFieldInfo fieldInfo = new DBThinFieldInfo(
						fields[i], dbfields[fields[i].getFldNbr()].getnOccurs(), 
						elmName);
					dictFlds.put(fieldInfo.getName(), fieldInfo);
				} else if (includeVirtual) {
						DBThinFieldInfo fieldInfo = new DBThinFieldInfo(
							fields[i], 0, elmName);
						dictFlds.put(fieldInfo.getName(), fieldInfo);
				}
			}
		} catch (IOException e) {
			if (LSLogger.isLoggable(logDest, LSLogger.SEVERE, null)) {
				LSLogger.log(logDest, LSLogger.SEVERE,
						"com.lorrovia.lawsec.db.DBThinUtils",
						"getDictFieldsForFile",
						new String[] { Boolean.toString(includeVirtual),
								pContext.getDefRepositoryName(),
								tableName }, null, e);
			}
			throw new LawsonDatabaseException(
					"LawsonDatabase",
					"NO_META_INFO", new String[] { "Table field Information for table = " + tableName });

		} finally {
			if (dbCon != null) {
				dbCon.release();
			}
			// pContext's default connection is released here even when the method fails before
			// dbCon is obtained.
			pContext.releaseDefConnection();
		}
		return dictFlds;
	}
	
	/**
	 * Reflective resize for any array type: it creates a new array of the same component type with
	 * length numNewItems and copies as many leading items as fit. Resizing a String[3] to 5 keeps
	 * the three strings and adds two nulls; resizing it to 2 keeps the first two. A new length of
	 * 0 copies nothing.
	 */
	public static Object resizeArray(Object inputOriginal,
			int numNewItems) {
		
		// get the current length of data
		int dataLen = Array.getLength(inputOriginal);
		// create a new array with the new length
	
		Object newData = Array.newInstance(inputOriginal.getClass().getComponentType(), numNewItems);
		
		// since the new array can be shorter than the original,
		// we need to make sure we don't write past the end.
		int minLen = Math.min(dataLen, numNewItems);
		// now just copy all the old items to the new array
		if(minLen > 0){
			System.arraycopy(inputOriginal,0,newData,0,minLen);
		}	
		return newData;
	}

   	public static String getDefProdline(String prodln, String dataSource)
			throws LocalizedException {
	
		// Returns column 0 of the first PROJECT row under PRJSET2 keyed by prodln, or prodln
		// itself when no row exists. A LocalizedException is logged and rethrown as a database
		// exception carrying its details. The connection and context are released in either case.
		Logger logDest = LSLogger.getLogger(SECURABLE_PACKAGE_NAME);
		String defProdln = null;
		PersistenceContext persMgr = null;
		String tableName = null;
		DataConnection dbCon = null;

	    try {
			persMgr = PersistenceMgr.getContextFromDataSource("GEN",
					LawsonSecurity.getConfig());
			dbCon = (DataConnection) persMgr.getDefConnection(dataSource);
			//Retrieve default product line
			tableName = "PROJECT";
			RecordSet recs = dbCon.getTableObject(tableName)
					.getRecordsForKey("PRJSET2", new String[]{prodln}, dataSource);
			if (!recs.isEmpty()) {
			String[] row = recs.getNextRecord();
			defProdln = row[0];
			} else {
				defProdln = prodln;
			}
	    
	    } catch (LocalizedException e) {
		    if (LSLogger.isLoggable(logDest, LSLogger.SEVERE, null)) {
			LSLogger.log(logDest, LSLogger.SEVERE,
				     "com.lorrovia.lawsec.db.DBThinUtils",
				     "newDefProdline",
				     new String[] {prodln, dataSource, tableName}, null, e);
		    }
		    // Only LocalizedException is caught; runtime exceptions pass through unchanged after
		    // the finally block runs.
		    throw new LawsonDatabaseException(Util.getExceptionDetails(e));
	    } finally {
		if (dbCon != null){
		    dbCon.release();
	    }
		
		if (persMgr != null){
			persMgr.release();
		}
	    }

	    if (LSLogger.isLoggable(logDest, LSLogger.FINEST, null)){
		LSLogger.log(logDest, LSLogger.FINEST,
			     "com.lorrovia.lawsec.db.DBThinUtils",
			     "newDefProdline",null, null, 
			     "finished for dataSrc=" + prodln + ", defProdline = " + defProdln);
	    }
        	  
	       return defProdln;
	}
	
	/**
	 * Method getFldDefs.
	 * @param dictName
	 * @param dictElm
	 * @return DictElmFldDef[]
	 * @throws IOException
	 */
	private static DictElmFldDef[] getFldDefs(String dictName, DictElm dictElm)
		throws IOException {
		// Double-checked lookup: an unlocked read serves the common hit, and the second read under
		// the lock stops two threads that both missed from each reading the dictionary. The cache
		// key is the dictionary name alone, so the first DictElm seen for a name serves every
		// later call.
		Object o = _fldDefsMap.get(dictName);
		if (o == null) {
			synchronized (_fldDefsMapLock) {
				o = _fldDefsMap.get(dictName);
				if (o == null) {
					o = dictElm.getFldDefs();
					_fldDefsMap.put(dictName, o);
				}
			}
		}
		return (DictElmFldDef[]) o;
	} 

	/**
	 * Method getElements.
	 * @param dictName
	 * @param dictElm
	 * @return DictElmElement[]
	 * @throws IOException
	 */
	private static DictElmElement[] getElements(String dictName, DictElm dictElm)
		throws IOException {
		// Uses the same double-checked caching as getFldDefs, for element arrays.
		Object o = _elementsMap.get(dictName);
		if (o == null) {
			synchronized (_elementsMapLock) {
				o = _elementsMap.get(dictName);
				if (o == null) {
					o = dictElm.getElements();
					_elementsMap.put(dictName, o);
				}
			}
		}
		return (DictElmElement[]) o;
	} 
        /**
         * This is the root logger name; SECURABLE_PACKAGE_NAME, used by the logging calls above,
         * evaluates to "com.lorrovia.lawsec.db".
         */
        public final static String PACKAGE_NAME = "com.lorrovia.lawsec";
        public final static String SECURABLE_PACKAGE_NAME = PACKAGE_NAME + ".db";
        
        //  Program type codes in the Program table
	public final static String BATCH        =   "0";
	/**
	 * Like BATCH, these are the type codes found in column 4 of PROGRAM rows; getProgramList and
	 * getProgramMap use the same strings as literals.
	 */
	public final static String ONLINE       =   "1";
	public final static String MENU         =   "2";
	public final static String SETPGM       =   "3";
	public final static String IMPEXP       =   "4";
 
	/**
	 * Inserts one row into table on a fixed data source, writing data[i] into the field at
	 * position i, so data must follow the file's field order. The insert runs in its own
	 * transaction and is rolled back and rethrown on failure. The file is closed and the
	 * connection released in every case.
	 */
	public static void addRecordToDB(PersistenceContext pm, String table, String[] data) throws Exception {
		String dataSource = "lawson";
		DataConnection dc = (DataConnection)pm.getDefConnection(dataSource);
		DBFile file = null;
		try {
		DBDataArea da = (DBDataArea) dc.getDataArea();

		file = da.openFile(table, 0);
		DBRecord rec = file.newRecord();
		for (int i = 0; i < data.length; i++)
		{
			DBField fld = file.getField(i);
			fld.putString(rec, 0, data[i]);
		}
		// Fields are filled before the transaction starts, so only the insert itself runs inside
		// it.
		da.beginTransaction();
		try {
			file.insert(rec);
		} catch (Exception e) {
			da.rollbackTransaction();
			throw e;
		}
		da.endTransaction();
		} finally {
			if (file != null) {
				file.close();
			}
			dc.release();
		}
	}
	
	/**
     * This method is used to retrieve the corresponding record 
     * in the supplied table using the supplied primary or 'index' key
     * and field within that record in the form of a string.
	 * @param args [tableName, fieldName, (key1, key2, key3...)]
	 * @return the field value, or an empty string
	 */
	public static String getDBField(Context jsContext, Scriptable scope, Object[] args, Function function, boolean byIndex) throws LocalizedException {
		// Rhino-callable lookup of one field of one record. The arguments are table name, field
		// name, then an index name when byIndex is true, then one or more key values. For example,
		// byIndex with ("EMP", "NAME", "EMPSET1", "10", "42") gives argCount 3, index EMPSET1 and
		// keys "10" and "42". The user and data source come from scope variables USR and PDL.
		// Problems found along the way are logged and return "".
		int argCount = 2;
		if (byIndex) argCount++;
		String resultStr = "";
		String user = "";
		Logger _logger = LSLogger.getLogger("com.lorrovia.lawsec.author.runtime");
		DataConnection dc = null;
		String DATASOURCE = null; 
		
		try {
			// Fewer than argCount + 1 arguments means no key value was supplied.
			if (args.length < argCount + 1) {
				if (LSLogger.isLoggable(_logger, LSLogger.SEVERE, null)) {
					LSLogger.log(_logger, LSLogger.SEVERE, 
						"com.lorrovia.lawsec.author.runtime.JSRMFactory",
						"getDBField()", null, null,
						"input parameters (0-tableName; 1-fieldName; 2... - keys) are not provided");
				}
				return "";
			}
			int index = 0;
			String tableName = (String) args[index++];
			String fieldName = (String) args[index++];
			user = (String) scope.get("USR", scope);
			DATASOURCE = (String) scope.get("PDL", scope);
			
			String[] keys = new String[args.length - argCount];
			// Keys follow the table name, the field name and the optional index name, so they
			// begin at position argCount.
			index = argCount; // resetting the index is important
			for (int i = 0; i < keys.length; i++) {
				keys[i] = (String) args[index++];
			}
			
			if (LSLogger.isLoggable(_logger, LSLogger.FINEST, user)) {
				StringBuffer buff = new StringBuffer(keys.length);
				for (int j = 0; j < keys.length; j++) {
					buff.append(keys[j] + ", ");
				}
				LSLogger.log(_logger, LSLogger.FINEST, 
					"com.lorrovia.lawsec.author.runtime.JSRMFactory",
					"getDBField()", null, null,
					"input parameters: "
					+ "\nuserId=" + user 
					+ "\ndataSource=" + DATASOURCE 
					+ "\ntableName=" + tableName 
					+ "\nfieldName=" + fieldName
					+ "\nkeys=" + buff.toString());
			}
			
			if (DATASOURCE == null || DATASOURCE.length() == 0) {
				if (LSLogger.isLoggable(_logger, LSLogger.SEVERE, null)) {
					LSLogger.log(_logger, LSLogger.SEVERE, 
						"com.lorrovia.lawsec.author.runtime.JSRMFactory",
						"getDBField()", null, null,
						"input parameter (dataSource) = " 
						+ ((DATASOURCE == null) ? "null" : "empty"));
				}
				return "";
			}
			
			// The connection comes from the shared PersistenceMgr under "LADB" and must be
			// returned with releaseDataConnection using the same two names, as each exit path
			// below does.
			dc = (DataConnection) PersistenceMgr.instance().getDataConnection(
					"LADB", DATASOURCE);
			if (dc == null) {
				if (LSLogger.isLoggable(_logger, LSLogger.SEVERE, null)) {
					LSLogger.log(_logger, LSLogger.SEVERE, 
						"com.lorrovia.lawsec.author.runtime.JSRMFactory",
						"getDBField()", null, null,
						" dbCon = null for dataSource=" + DATASOURCE);
				}
				return "";
			}

            DBFile file = null;
		 	DBDataArea da = (DBDataArea) dc.getDataArea();
	 		if (da == null) {
				if (LSLogger.isLoggable(_logger, LSLogger.SEVERE, null)) {
					LSLogger.log(_logger, LSLogger.SEVERE, 
							 "com.lorrovia.lawsec.author.runtime.JSRMFactory",
							 "getDBField()", null, null, 
							 "da = null for dataSource=" + DATASOURCE);
				}
			    if (dc != null) {
					PersistenceMgr.instance().releaseDataConnection(dc,
							"LADB", DATASOURCE);
			    	dc = null;
			    }
			    return "";
			}
		
				Dict dict = da.getRawDict();
				if (dict == null) {
					if (LSLogger.isLoggable(_logger, LSLogger.SEVERE, null)) {
						LSLogger.log(_logger, LSLogger.SEVERE, 
								 "com.lorrovia.lawsec.author.runtime.JSRMFactory",
								 "getDBField()", null, null, 
								 "dict = null for dataSource=" + DATASOURCE);
					}
					if (dc != null) {
						PersistenceMgr.instance().releaseDataConnection(dc,
								"LADB", DATASOURCE);
						dc = null;
					}
					return "";
				}

				short fileNum = dict.getFileNbr(tableName);
				// A negative file number means the table is not in this data source's dictionary.
				if (fileNum < 0) {
					if (LSLogger.isLoggable(_logger, LSLogger.SEVERE, null)) {
						LSLogger.log(_logger, LSLogger.SEVERE, 
							"com.lorrovia.lawsec.author.runtime.JSRMFactory",
							"getDBField()", null, null, 
							"table=" + tableName + " not found in dataSource=" + dict.getDataAreaName());
					}
					PersistenceMgr.instance().releaseDataConnection(dc,
							"LADB", DATASOURCE);
					dc = null;
					return "";
				}
				
				file = da.openFile(fileNum, 0);
				int idx = -1;
				// Without byIndex the file's primary index is used; with it, the name at
				// args[argCount-1] is resolved, and -1 means no such index.
				if (!byIndex) {
				    idx = file.getPrimaryIndex();
				} else {
				    String indexName = (String) args[argCount-1];
				    try {
					    idx = file.getIndexNbr(indexName);
					    if (idx == -1) {
						    String[] methodArgs = {indexName};
						    RulesEngineException e = new RulesEngineException("INDEX_NOT_FOUND", methodArgs);
						    LSLogger.log(_logger, LSLogger.SEVERE,
							    "com.lorrovia.lawsec.author.runtime.JSRMFactory",
							    "getDBFieldByIdx()", null, null, e.getLocalizedMessage());
						    PersistenceMgr.instance().releaseDataConnection(dc,
								    "LADB", DATASOURCE);
						    dc = null;
						    return "";
					    }
				    } catch (RuntimeException dee) {
					    LSLogger.log(_logger, LSLogger.SEVERE,
												"com.lorrovia.lawsec.author.runtime.JSRMFactory",
												"getDBFieldIdx()", null, null, 
												"RuntimeException: \r\n" + dee.getMessage());
					    PersistenceMgr.instance().releaseDataConnection(dc,
							    "LADB", DATASOURCE);
					    dc = null;
					    return "";
				    }
				}
				// Keys are built from the index fields position by position, so the key values
				// must follow the index's field order.
				DBField[] dbFlds = file.getIndexFields(idx);
				DBKey[] dbkeys = new DBKey[keys.length];
				for (int i = 0; i < dbkeys.length; i++) {
			    		dbkeys[i] = dbFlds[i].makeKey(keys[i]);
				}
				EvalSet evalSet = new EvalSet(file, idx, dbkeys); 

		 		if (evalSet != null) {
			 		// Only the first matching record is used. Its value is the first element of
			 		// the field's value array, converted with toString. A missing record or a null
			 		// value gives "".
			 		EvalRecord rec1 = evalSet.firstEval();
			 		if (rec1 == null) {
				 		resultStr = "";
			 		} else {
				 		Object contentObj = rec1.getFieldValue(fieldName)[0];
				 		if (contentObj == null) {
					 		resultStr = "";
				 		} else {
					 		resultStr = contentObj.toString();
				 		}
			 		}
			 		evalSet.close();
				} else {
					if (LSLogger.isLoggable(_logger, LSLogger.SEVERE, null)) {
					    LSLogger.log(_logger, LSLogger.SEVERE, 
						    "com.lorrovia.lawsec.author.runtime.JSRMFactory",
						    "getDBField()", null, null, "EvalSet = null for table=" + tableName + ", dataSource=" +dict.getDataAreaName());
					}
				}
				PersistenceMgr.instance().releaseDataConnection(dc,
		 				"LADB", DATASOURCE);
		 		dc = null;
        	} catch (Exception e) {
			if (LSLogger.isLoggable(_logger, LSLogger.SEVERE, null)) {
			    LSLogger.log(_logger, LSLogger.SEVERE,
				    "com.lorrovia.lawsec.author.runtime.JSRMFactory",
				    "getDBField()", null, null,
				    "Exception when executing this function "
				    + Util.getExceptionDetails(e));
			}				
			if (dc != null) {
				PersistenceMgr.instance().releaseDataConnection(dc, "LADB", DATASOURCE);
			}
		}
        if (LSLogger.isLoggable(_logger, LSLogger.FINEST, user)) {
            LSLogger.log(_logger, LSLogger.FINEST,
                "com.lorrovia.lawsec.author.runtime.JSRMFactory", "getDBField()",
                null, null, "return " + resultStr);

        }
        
        return resultStr;

}


	/**
	 * Builds an XML fragment from KEYNBRDEF rows in the range of index 2, keyed by the request
	 * attributes prd, sys and kn. Each row becomes a ROW element whose sys, tkn and fld values
	 * come from fields 1, 2 and 4, wrapped in CDATA. The ROWS opening tag is inserted at the front
	 * after the loop, because the count is known only then. Two rows yield <ROWS count="2">, two
	 * ROW elements, </ROWS>, and a ROWSRETURNED value of 2.
	 */
	public static StringBuffer getKeyNbrString(PersistenceContext pm, BaseRequest request) throws Exception{
		StringBuffer ret = new StringBuffer(1024);
		int counter = 0;
		String dataSource = "lawson";
		
		DataConnection dc = (DataConnection)pm.getDefConnection(dataSource);
		DBDataArea da = (DBDataArea) dc.getDataArea();
		DBFile file = da.openFile("KEYNBRDEF", 0);
		
		DBField[] dbFields = file.getIndexFields(2);
		DBKey[] keys = new DBKey[3];
		keys[0] = (dbFields[0]).makeKey(request.getAttribute("prd"));
		keys[1] = (dbFields[1]).makeKey(request.getAttribute("sys"));
		keys[2] = (dbFields[2]).makeKey(request.getAttribute("kn"));
		DBField []fields = file.getFields();
		DBRecord rec = file.firstRange(2, keys);
		while (rec != null) {
			DBField sysField  = fields[1];
			DBField tknField  = fields[2];
			DBField fldField  = fields[4];
			ret.append("<ROW secured=\"false\">");

			ret.append("<sys secured=\"false\">");
			ret.append("<VALUE><![CDATA[" + sysField.getString(rec, 0) + "]]></VALUE>");
			ret.append("</sys>");

			ret.append("<tkn secured=\"false\">");
			ret.append("<VALUE><![CDATA[" + tknField.getString(rec, 0) + "]]></VALUE>");
			ret.append("</tkn>");


			ret.append("<fld secured=\"false\">");
			ret.append("<VALUE><![CDATA[" + fldField.getString(rec, 0) + "]]></VALUE>");
			ret.append("</fld>");


			ret.append("</ROW>");
			rec = file.nextRange(2);
			counter++;
		}
		ret.insert(0, "<ROWS count=\"" + counter + "\">");
		ret.append("</ROWS>");
		ret.append("<ROWSRETURNED>");
		ret.append("<VALUE><![CDATA[" + counter + "]]></VALUE>");
		ret.append("</ROWSRETURNED>");
		file.close();
		dc.release();
		return ret;
	}
	
	/**
	 * Builds an evaluation record for table from values, using the table object's createDBRecord
	 * with knKey. It wraps the record in a SecurityEvalSpec whose ACTION_LIST holds only activity,
	 * whose SECTION is 5, and whose DATA holds the file and the evaluation record. It returns null
	 * when no evaluation record is created. The caller owns pm; nothing is released here.
	 */
	public static SecurityEvalSpec getSecurityEvalSpecForTable(DataConnection pm,
	 		String table, String[] values, String knKey, String activity) throws LocalizedException {
		SecurityEvalSpec si = null;
 		DBFile file = null;
		DBRecord rec = null;
		EvalRecord evalRec = null;
 		DataTable dt = pm.getTableObject(table);
		file = (com.lorrovia.rdtech.db.api.DBFile) dt.getDBFile();
 		rec = (com.lorrovia.rdtech.db.api.DBRecord) dt.createDBRecord(values, knKey);
 		evalRec = com.lorrovia.rdtech.db.api.EvalRecord.create(file, rec);
 		if (evalRec != null) {
	 		si = new SecurityEvalSpec();
	 		String[] acts = {activity};
	 		si.setProperty("ACTION_LIST", acts);
	 		si.setProperty("SECTION", new Integer(5));
	 		Object[] data = {file, evalRec};
	 		si.setProperty("DATA", data);
 		}
 		return si;
	}
	 
}
