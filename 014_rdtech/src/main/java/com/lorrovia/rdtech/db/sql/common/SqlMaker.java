/*
 * Chooses by database type the view maker and SQL generator implementations and builds each one by
 * reflection from its class name. The constructor has to build the view maker first, because
 * makeSqlGenerator wraps it in a SqlDictCompare that it passes to the generator's constructor.
 * After construction both objects are read only through the getters.
 */
package com.lorrovia.rdtech.db.sql.common;

import com.lorrovia.rdtech.db.sql.jdbc.JDBCDriver;
import com.lorrovia.rdtech.db.sql.util.SqlDictCompare;
import com.lorrovia.rdtech.db.sql.util.SqlGenerator;
import com.lorrovia.rdtech.util.Lawson;

import java.lang.reflect.Constructor;

/**
 * A SqlMaker object creates the SqlViewMaker and SqlGenerator for a database type.
 */
public class SqlMaker {
	private int dbType;

	private SqlViewMaker sqlViewMaker;

	private SqlGenerator sqlGenerator;

	/**
	 * Constructor
	 * 
	 * @param dbType
	 * @param dictDir
	 * @param dbDir
	 * @param isISeries
	 */
	public SqlMaker(int dbType, String dictDir, String dbDir, boolean isISeries) throws Exception {
		this.dbType = dbType;
		this.sqlViewMaker = null;
		this.sqlGenerator = null;
		makeSqlViewMaker(dictDir, dbDir, isISeries);
		makeSqlGenerator();
	}

	private void makeSqlViewMaker(String dictDir, String dbDir, boolean isISeries) throws Exception {
		Class sqlViewMakerClass = null;
		Class sqlViewMakerISeriesClass = null;
		String sqlViewMakerClassName;
		String sqlViewMakerISeriesClassName = null;
		// Types other than Oracle, IBM and MSF return early and leave sqlViewMaker null, and
		// makeSqlGenerator then passes that null into SqlDictCompare.
		switch (dbType) {
		case JDBCDriver.DB_ORA:
			sqlViewMakerClassName = "com.lorrovia.rdtech.db.sql.oradb.OraSqlViewMaker";
			break;
		case JDBCDriver.DB_IBM:
			sqlViewMakerClassName = "com.lorrovia.rdtech.db.sql.ibmdb.IbmSqlViewMaker";
			// With IBM and isISeries both classes are loaded, and the iSeries class is the one
			// instantiated.
			if (isISeries) {
				sqlViewMakerISeriesClassName = "com.lorrovia.rdtech.db.sql.ibmdb.IbmSqlViewMakerISeries7x";
			}
			break;
		case JDBCDriver.DB_MSF:
			sqlViewMakerClassName = "com.lorrovia.rdtech.db.sql.msfdb.MsfSqlViewMaker";
			break;
		default:
			return;
		}

		sqlViewMakerClass = Class.forName(sqlViewMakerClassName);
		if (sqlViewMakerISeriesClassName != null) {
			sqlViewMakerISeriesClass = Class.forName(sqlViewMakerISeriesClassName);
		}

		// View makers are built from three arguments: the dictionary directory, the database
		// directory and Lawson.ladbdir.
		Object args[] = new Object[3];
		args[0] = dictDir;
		args[1] = dbDir;
		args[2] = Lawson.ladbdir;
		if (sqlViewMakerISeriesClass != null) {
			sqlViewMaker = (SqlViewMaker) instantiateClass(sqlViewMakerISeriesClass, args);
		} else {
			sqlViewMaker = (SqlViewMaker) instantiateClass(sqlViewMakerClass, args);
		}
	}

	private static Object instantiateClass(Class clazz, Object[] args) throws Exception {
		// Parameter types come from each argument's runtime class, so getConstructor needs a
		// public constructor whose declared types match exactly. A null argument fails at getClass
		// with a NullPointerException.
		Class paramType[] = new Class[args.length];
		for (int i = 0; i < args.length; i++) {
			paramType[i] = args[i].getClass();
		}
		Constructor construct = clazz.getConstructor(paramType);
		return construct.newInstance(args);
	}

	private void makeSqlGenerator() throws Exception {
		Class sqlGeneratorClass = null;
		String sqlGeneratorClassName;
		switch (dbType) {
		case JDBCDriver.DB_ORA:
			sqlGeneratorClassName = "com.lorrovia.rdtech.db.sql.util.OraSqlGenerator";
			break;
		case JDBCDriver.DB_MSF:
			sqlGeneratorClassName = "com.lorrovia.rdtech.db.sql.util.MsfSqlGenerator";
			break;
		// Every type not matched above, IBM among them, gets the IBM generator.
		default:
			sqlGeneratorClassName = "com.lorrovia.rdtech.db.sql.util.IbmSqlGenerator";
			break;
		}

		sqlGeneratorClass = Class.forName(sqlGeneratorClassName);

		// The same view maker is passed as both arguments of SqlDictCompare.
		SqlDictCompare sqlDictCompare = new SqlDictCompare(sqlViewMaker, sqlViewMaker);
		Object args[] = new Object[1];
		args[0] = sqlDictCompare;
		sqlGenerator = (SqlGenerator) instantiateClass(sqlGeneratorClass, args);
	}

	public SqlViewMaker getSqlViewMaker() {
		return sqlViewMaker;
	}

	public SqlGenerator getSqlGenerator() {
		return sqlGenerator;
	}
}
