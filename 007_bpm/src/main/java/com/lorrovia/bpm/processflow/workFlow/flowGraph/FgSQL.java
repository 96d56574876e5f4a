/*
 * Runs one SQL statement over JDBC as a process-flow activity and carries its settings between the
 * activity's XML form, a property table and the running process. The connection settings come from
 * the shared configuration unless overRideJDBC is set, in which case the driver, URL, user and
 * password fields held on this object are used; the getters make that choice, so callers should
 * read them rather than the fields. executeQuery() and executeUpdate() resolve and check the
 * settings, open a connection, delegate to the overloads that take a Connection and close it
 * again. getTables and getColumns read metadata through a connection the caller opens and closes.
 */
package com.lorrovia.bpm.processflow.workFlow.flowGraph;

import com.lorrovia.bpm.coreutils.Password;
import com.lorrovia.bpm.coreutils.ReadWriteConfigProperties;
import com.lorrovia.bpm.processflow.utility.PFlowUtils;
import com.lorrovia.bpm.processflow.workFlow.xmlbinding.Activity;
import com.lorrovia.bpm.processflow.workFlow.xmlbinding.Prop;
import com.lorrovia.bpm.processflow.workFlow.xmlbinding.types.PropPropType;
import java.util.ArrayList;
import java.util.List;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Types;

/**
* Function	   : FgSQL
*
* Purpose      : This Class implements the SQL activity of PROCESS FLOW
*
* Description  : This Class extends from FgActivity class and runs a SQL statement over JDBC,
*				 either against the configured database or against an overriding connection
*				 given in the activity's properties.
*
*/


public class FgSQL extends FgActivity
{
	//Version Identifier.
	static public String version=":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/processflow/workFlow/flowGraph/Attic/FgSQL.java,v 1.8.6.1.2.5 2008/05/28 18:34:18 devuser Exp $";

	//SQL string
	String sqlString = "";
	/**
	 * Saved under the stopOnError key in both the property table and the XML.
	 */
	boolean stopProcess;
	String jdbcDriver = "";
	String jdbcURL = "";
	String userId = "";
	String userPassword = "";
	/**
	 * When true, the four JDBC getters return the fields above; when false they return the
	 * configured values, and the fields are only kept so they can be saved.
	 */
	boolean overRideJDBC = false;
		
	/**
	 * Keys shared by the property table and the XML Prop names; loadPropertiesFromXml,
	 * setPropertyValues, restorePropertyValues and getJAXBActivityObject all use these strings, so
	 * a saved value is only found again under the same key.
	 */
	static final String SQL_STRING        = "sqlString";
	static final String JDBC_DRIVER       = "jdbcDriver";
	static final String JDBC_URL          = "jdbcUrl";
	static final String STOP_ON_ERROR     = "stopOnError";
	static final String JDBC_USER         = "jdbcUser";
	static final String JDBC_PASSWORD     = "jdbcPassword";
	static final String OVERRIDE_JDBC     = "overRideJDBC";
	
	public void setSqlString(String str)
	{
		sqlString = str;		
	}
	public String getSqlString()
	{
		return sqlString ;		
	}
	public void setJDBCDriver(String str)
	{
		jdbcDriver = str;		
	}
	public String getJDBCDriver()
	{
		if (isOverrideJDBC())
			return jdbcDriver ;
		else 
			return ReadWriteConfigProperties.getMyInstance().getJdbcDriver();
	}
	
	public void setStopOnFailure(boolean bvalue)
	{
		stopProcess = bvalue;		
	}
	public boolean isStopOnFailure()
	{
		return stopProcess;		
	}
	
	public void setOverrideJDBC(boolean bvalue)
	{
		overRideJDBC = bvalue;		
	}
	public boolean isOverrideJDBC()
	{
		return overRideJDBC;		
	}
	public void setDatabaseURL(String str)
	{
		jdbcURL = str;		
	}
	public String getDatabaseURL()
	{
		if (isOverrideJDBC())
			return jdbcURL ;
		else
			return ReadWriteConfigProperties.getMyInstance().getJdbcUrl();
	}
	public void setUser(String str)
	{
		userId = str;		
	}
	public String getUser()
	{
		if (isOverrideJDBC())
			return userId ;
		else
			return ReadWriteConfigProperties.getMyInstance().getJdbcUser();
	}
	public void setUserPasswd(String str)
	{
		userPassword = str;		
	}
	public String getUserPasswd()
	{
		// In override mode this is the plain text left by loadPropertiesFromXml after decryption,
		// not the encrypted form stored in the XML.
		if (isOverrideJDBC())
			return userPassword ;
		else
			return ReadWriteConfigProperties.getMyInstance().getJdbcPassword();
	}
	
	public FgSQL() {
		super();		
	}
	/**
	 * Refreshes the table from the current fields before handing it out; the returned Hashtable is
	 * the object's own _propertyValues field.
	 */
	public java.util.Hashtable getPropertyValues()
	{
		setPropertyValues();
		return _propertyValues;
	}
	public void setPropertyValues(java.util.Hashtable propvalues)
	{
		// The caller's table becomes the object's own table, and the fields are then loaded from
		// it.
		_propertyValues = propvalues;
		restorePropertyValues();
	}
	
	public void setPropertyValues()
	{
		//Generic Logic
		super.setPropertyValues();
		//Additional Logic
		_propertyValues.put(SQL_STRING, sqlString);
		_propertyValues.put(JDBC_DRIVER, jdbcDriver);
		_propertyValues.put(JDBC_URL, jdbcURL);
		// The two flags are stored as Boolean objects because restorePropertyValues casts them
		// back to Boolean.
		_propertyValues.put(STOP_ON_ERROR, new Boolean(stopProcess));
		_propertyValues.put(JDBC_USER, userId);
		_propertyValues.put(JDBC_PASSWORD, userPassword);
		_propertyValues.put(OVERRIDE_JDBC, new Boolean(overRideJDBC));
	}
	public void restorePropertyValues()
	{
		//Generic Logic
		super.restorePropertyValues();
		// Additional Logic
		sqlString = (String) _propertyValues.get(SQL_STRING);
		jdbcDriver = (String) _propertyValues.get(JDBC_DRIVER);
		jdbcURL = (String) _propertyValues.get(JDBC_URL);
		// Both flag entries must be present as Boolean: a missing entry throws
		// NullPointerException on unboxing, and any other type throws ClassCastException. The
		// String entries may be null.
		stopProcess = ((Boolean) _propertyValues.get(STOP_ON_ERROR)).booleanValue();
		userId = (String) _propertyValues.get(JDBC_USER);
		userPassword = (String) _propertyValues.get(JDBC_PASSWORD);
		overRideJDBC= ((Boolean) _propertyValues.get(OVERRIDE_JDBC)).booleanValue();
	}
	
	public Connection getJDBCConnection(String sDriverName, String sURLName,
			String sUserName, String sPassword) throws Exception {
		Connection conn = null;
		try {
			// Creating an instance runs the driver class's initialisation, which is where drivers
			// of this style register themselves with DriverManager, before the connection is
			// requested.
			Class c = Class.forName(sDriverName);
			c.newInstance();
			conn = java.sql.DriverManager.getConnection(sURLName, sUserName,
					sPassword);
		} catch (Exception err) {
			// Any failure is rethrown unchanged; on success the caller owns the returned
			// connection and must close it.
			throw (err);
		}
		return conn;
	}

	/**
	 * Lists tables and views that match the pattern, prefixed with each schema reported by
	 * getSchemas; for example, schema SALES with table ORDERS gives SALES.ORDERS. If reading the
	 * schemas or any per-schema lookup throws, the entries added so far stay in the list and the
	 * plain table names from one lookup without a schema filter are appended after them.
	 */
	public List getTables(Connection conn, String sTablePattern)
			throws Exception {
		ArrayList tables = new ArrayList(10);
		ResultSet rs = null;
		try {
			DatabaseMetaData dbmd = conn.getMetaData();

			String[] types = { "TABLE", "VIEW" };
			try {
				rs = dbmd.getSchemas();
				while (rs.next()) {
					// Column 1 of a getSchemas result is the schema name, which is used here as
					// the schema filter for this lookup.
					ResultSet tables2 = dbmd.getTables(null, rs.getString(1),
							sTablePattern, types);
					while (tables2.next()) {
						tables.add(rs.getString("TABLE_SCHEM") + "."
								+ tables2.getString("TABLE_NAME"));
					}
					tables2.close();
				}
				rs.close();

			} catch (Exception exp_ignore) {
				// A null rs switches to the schema-less lookup below; after a full pass rs stays
				// non-null, although closed, so that lookup is skipped.
				rs = null;
			}
			// schemas could not be read: list table names without schema
			if (rs == null) {
				ResultSet tables3 = dbmd.getTables(null, null, sTablePattern,
						types);
				while (tables3.next()) {
					tables.add(tables3.getString("TABLE_NAME"));
				}
				tables3.close();
			}
		} catch (Exception err) {
			throw (err);
		}
		return tables;
	}

	/**
	 * Splits a schema.table name at the first dot: SALES.ORDERS gives schema SALES and table
	 * ORDERS, and a.b.c gives schema a and table b.c. A name with no dot, or one that starts with
	 * a dot, is looked up as it stands with no schema filter. Each column becomes a FieldInfo
	 * holding its name and its java.sql.Types code.
	 */
	public List getColumns(Connection conn, String sTableName) throws Exception {
		ArrayList columns = new ArrayList(10);
		String tableName = sTableName;
		String schemaName = null;
		try {
			DatabaseMetaData dbmd = conn.getMetaData();

			if (sTableName.indexOf(".") > 0) {
				tableName = sTableName
						.substring(sTableName.indexOf(".") + 1);
				schemaName = sTableName.substring(0, sTableName.indexOf("."));
			}
			ResultSet rs = dbmd.getColumns(null, schemaName, tableName, null);
			while (rs.next()) {
				String name = rs.getString("COLUMN_NAME");
				// Falls back to Types.VARCHAR when DATA_TYPE cannot be read or parsed as an
				// integer.
				int type = Types.VARCHAR;
				try {
					type = Integer.parseInt(rs.getString("DATA_TYPE"));
				} catch (Exception exp_ignore) {
				}
				columns.add(new FieldInfo(name, type));
			}
			rs.close();
		} catch (Exception err) {
			throw (err);
		}
		return columns;
	}

	/**
	 * Reads every row into memory as a list of column values in column order, with the column
	 * names taken from the result metadata. The statement is closed in all cases, which under JDBC
	 * also closes its result set; the connection stays open for the caller. Any failure is held
	 * and rethrown after that close.
	 */
	public SqlQueryResult executeQuery(Connection conn, String sql)
			throws Exception {
		ResultSet rs = null;
		Statement stmt = null;
		Exception err = null;
		SqlQueryResult sqlRec = new SqlQueryResult();
		try {
			stmt = conn.createStatement();
			rs = stmt.executeQuery(sql);
			java.sql.ResultSetMetaData rsmd = rs.getMetaData();
			int ncols = rsmd.getColumnCount();
			ArrayList columnNames = new ArrayList();
			for (int i = 0; i < ncols; i++) {
				// JDBC numbers columns from 1, so the zero-based loop index is shifted by one.
				columnNames.add(rsmd.getColumnName(i + 1));
			}
			sqlRec.setColumnNames(columnNames);
			while (rs.next()) {
				ArrayList rec = new ArrayList();
				for (int i = 0; i < ncols; i++) {
					rec.add(rs.getObject(i + 1));
				}
				sqlRec.addRow(rec);
			}
		} catch (Exception e) {
			err = e;
		} finally {
			if (stmt != null) {
				try {
					stmt.close();
				} catch (Exception ee) {
					ee.printStackTrace();
				}
			}
		}
		if (err != null) {
			throw (err);
		}
		return sqlRec;
	}

	/**
	 * Opens its own connection, runs the query through executeQuery(conn, sql) and closes the
	 * connection in finally; the rows are fully read into the result before that close happens.
	 */
	public SqlQueryResult executeQuery() throws Exception {
		Connection conn = null;
		Exception err = null;
		try {
			String _sDriverName = null;
			String _sURLName = null;
			String _sUserName = null;
			String _sPassword = null;
			// In override mode each setting is passed through PFlowUtils.substituteVars with the
			// running _process; configured settings are used as they are read.
			if (isOverrideJDBC()) {
				_sDriverName = PFlowUtils
						.substituteVars(getJDBCDriver(), _process);
				_sURLName = PFlowUtils
						.substituteVars(getDatabaseURL(), _process);
				_sUserName = PFlowUtils.substituteVars(getUser(), _process);
				_sPassword = PFlowUtils.substituteVars(getUserPasswd(),
						_process);
			} else {
				_sDriverName = ReadWriteConfigProperties.getMyInstance()
						.getJdbcDriver();
				_sURLName = ReadWriteConfigProperties.getMyInstance()
						.getJdbcUrl();
				_sUserName = ReadWriteConfigProperties.getMyInstance()
						.getJdbcUser();
				_sPassword = ReadWriteConfigProperties.getMyInstance()
						.getJdbcPassword();
			}
			// The SQL text goes through substituteVars in both modes. The checks that follow read
			// the getters, so in override mode they test the values before substitution, and the
			// first empty setting decides the message.
			String sql = PFlowUtils.substituteVars(getSqlString(), _process);
			// validate values before executing sql
			if (getDatabaseURL() == null
					|| getDatabaseURL().trim().length() == 0) {
				throw new Exception("JDBC URL is Empty.");
			} else if (getJDBCDriver() == null
					|| getJDBCDriver().trim().length() == 0) {
				throw new Exception("JDBC Driver is Empty.");
			} else if (getUser() == null || getUser().trim().length() == 0) {
				throw new Exception("JDBC User is Empty.");
			} else if (getUserPasswd() == null
					|| getUserPasswd().trim().length() == 0) {
				throw new Exception("JDBC User password is Empty");
			} else if (getSqlString() == null
					|| getSqlString().trim().length() == 0) {
				throw new Exception("JDBC SQL String is Empty");
			}			
			informAllListenerForLog("Log", new StringBuffer("\nExecuting Sql ..... ").append(sql ).toString(), this);
			try {
				// Any failure to load the driver, including errors that are not Exceptions,
				// becomes one Exception that names the driver and asks for it on the server
				// classpath.
				Class.forName(_sDriverName).newInstance();
			} catch (Throwable ex) {
				throw new Exception(new StringBuffer( "JDBC Driver not found: ")
						.append(_sDriverName)
						.append(System.getProperty("line.separator"))
						.append(
								"Please add jdbc driver to ProcessFlow Server classpath.")
						.toString());
			}
			// Repeats the emptiness check on the URL and SQL that are actually used for the
			// connection and the statement.
			if (_sURLName == null || _sURLName.trim().length() == 0) {
				throw new Exception(new StringBuffer( "JDBC URL is Empty: ")
					.append( _sURLName).toString());
			} else if ( sql == null || sql.trim().length()==0 )
			throw new Exception( new StringBuffer("SQL Query string is Empty: ")
					.append( sql ).toString());
			conn = java.sql.DriverManager.getConnection(_sURLName, _sUserName,
					_sPassword);
			return executeQuery(conn, sql);
		} catch (Exception e) {
			err = e;
		} finally {
			if (conn != null) {
				try {
					conn.close();
				} catch (Exception ee) {
					ee.printStackTrace();
				}
			}
		}
		if (err != null) {
			throw err;
		}
		return null;
	}

	/**
	 * Works like executeQuery(), but with settings given by the caller; these are not passed
	 * through substituteVars, and the user and password are not checked. Connect and query
	 * failures are printed, then rethrown after the connection is closed.
	 */
	public SqlQueryResult executeQuery(String sDriverName, String sURLName,
			String sUserName, String sPassword, String sSQL) throws Exception {
		Connection conn = null;
		Exception err = null;
		SqlQueryResult sqlrec = null;
		try {
			try {
				Class.forName(sDriverName).newInstance();
			} catch (Throwable ex) {
				throw new Exception(new StringBuffer( "JDBC Driver not found: ")
					.append( sDriverName)
					.append(System.getProperty("line.separator"))
					.append(
							"Please add jdbc driver to ProcessFlow Server classpath.")
					.toString());
			}
			if (sURLName == null || sURLName.trim().length() == 0) {
				throw new Exception(new StringBuffer( "JDBC URL is Empty: ")
					.append(sURLName).toString());
			} else if (sSQL == null || sSQL.trim().length() == 0) {
				throw new Exception(new StringBuffer( "SQL Query string is Empty: ")
					.append( sSQL).toString());
			}
			try {
				conn = java.sql.DriverManager.getConnection(sURLName,
						sUserName, sPassword);
				sqlrec = executeQuery(conn, sSQL);
			} catch (Exception e) {
				e.printStackTrace();
				err = e;
			}
		} catch (Exception e) {
			err = e;
		} finally {
			if (conn != null) {
				try {
					conn.close();
				} catch (Exception ee) {
					ee.printStackTrace();
				}
			}
		}
		if (err != null) {
			throw err;
		}
		return sqlrec;
	}

	/**
	 * Returns the update count reported by the driver. Only the statement is closed here, and any
	 * failure is rethrown after that close.
	 */
	public int executeUpdate(Connection conn, String sql) throws Exception {
		int count = 0;
		Statement stmt = null;
		Exception err = null;
		try {
			stmt = conn.createStatement();
			count = stmt.executeUpdate(sql);
		} catch (Exception e) {
			err = e;
		} finally {
			if (stmt != null) {
				try {
					stmt.close();
				} catch (Exception ee) {
					ee.printStackTrace();
				}
			}
		}
		if (err != null) {
			throw (err);
		}
		return count;
	}

	/**
	 * Resolves and checks the settings the same way as executeQuery(), but driver load errors
	 * reach the caller without being rewrapped. The statement's row count is returned, and the
	 * connection is closed before the count reaches the caller.
	 */
	public int executeUpdate() throws Exception {
		Connection conn = null;
		Exception err = null;
		try {
			String _sDriverName = null;
			String _sURLName = null;
			String _sUserName = null;
			String _sPassword = null;
			if (isOverrideJDBC()) {
				_sDriverName = PFlowUtils
						.substituteVars(getJDBCDriver(), _process);
				_sURLName = PFlowUtils
						.substituteVars(getDatabaseURL(), _process);
				_sUserName = PFlowUtils.substituteVars(getUser(), _process);
				_sPassword = PFlowUtils.substituteVars(getUserPasswd(),
						_process);
			} else {
				_sDriverName = ReadWriteConfigProperties.getMyInstance()
						.getJdbcDriver();
				_sURLName = ReadWriteConfigProperties.getMyInstance()
						.getJdbcUrl();
				_sUserName = ReadWriteConfigProperties.getMyInstance()
						.getJdbcUser();
				_sPassword = ReadWriteConfigProperties.getMyInstance()
						.getJdbcPassword();
			}
			String sql = PFlowUtils.substituteVars(getSqlString(), _process);
			// validate values before executing sql
			if (getDatabaseURL() == null
					|| getDatabaseURL().trim().length() == 0) {
				throw new Exception("JDBC URL is Empty.");
			} else if (getJDBCDriver() == null
					|| getJDBCDriver().trim().length() == 0) {
				throw new Exception("JDBC Driver is Empty.");
			} else if (getUser() == null || getUser().trim().length() == 0) {
				throw new Exception("JDBC User is Empty.");
			} else if (getUserPasswd() == null
					|| getUserPasswd().trim().length() == 0) {
				throw new Exception("JDBC User password is Empty");
			} else if (getSqlString() == null
					|| getSqlString().trim().length() == 0) {
				throw new Exception("JDBC SQL String is Empty");
			}
			informAllListenerForLog("Log", new StringBuffer("\nExecuting Sql ..... ").append( sql ).toString(), this);
			Class.forName(_sDriverName).newInstance();
			conn = java.sql.DriverManager.getConnection(_sURLName, _sUserName,
					_sPassword);
			return executeUpdate(conn, sql);
		} catch (Exception e) {
			err = e;
		} finally {
			if (conn != null) {
				try {
					conn.close();
				} catch (Exception ee) {
					ee.printStackTrace();
				}
			}
		}
		if (err != null) {
			throw (err);
		}
		return 0;
	}
	

	//---------------------------------------------------------------------------------------------
	// Override super class restart Activity.
	//---------------------------------------------------------------------------------------------
	public Object restartActivity()
	{
		// A restart does the same as a first start.
		return startActivity();	
	}
	
	//---------------------------------------------------------------------------------------------
	// Override super class start Activity.
	//---------------------------------------------------------------------------------------------
	public Object startActivity()
	{
		//Set Type
		_type = "SQL ";
		// Only sets the type label and returns this object; no SQL is run by this method.
		return this;	
	}
	/**
	 Associate the Xml Object to the FgActivity object
	   
	 */
	 protected void loadPropertiesFromXml(Activity activity){
	  
		 // The base class loads the common properties first; each Prop is then matched by name,
		 // and unknown names are ignored.
		 super.loadPropertiesFromXml(activity);
		 Prop [] propArr = activity.getProp();
		 // Flags are parsed with Boolean(String): only "true", in any letter case, gives true, and
		 // anything else, including null, gives false. SQL, driver and URL values are trimmed
		 // before CDATA is stripped, while the user and flag values are not trimmed.
		 for(int i=0;i<propArr.length;i++){
			if (SQL_STRING.equals(propArr[i].getName()))
				this.setSqlString(PFlowUtils.getCData(propArr[i].getAnyData().trim()));			
			
			else if (JDBC_DRIVER.equals(propArr[i].getName()))
				this.setJDBCDriver(PFlowUtils.getCData(propArr[i].getAnyData().trim()));			
			
			else if (JDBC_URL.equals(propArr[i].getName()))
				this.setDatabaseURL(PFlowUtils.getCData(propArr[i].getAnyData().trim()));
			
			else if (JDBC_USER.equals(propArr[i].getName()))
				this.setUser(PFlowUtils.getCData(propArr[i].getAnyData()));	
			
			else if (JDBC_PASSWORD.equals(propArr[i].getName()))
				{
					// The stored password is encrypted. The raw value is set first so that an
					// empty value is kept as it is, and only a non-empty value is replaced by its
					// Password.deCrypt result.
					String password = PFlowUtils.getCData(propArr[i].getAnyData().trim());
					this.setUserPasswd(password);
					if(password!=null && password.length()!=0)
					{
						password=new Password(password).deCrypt();
						this.setUserPasswd(password);
					}
				}
			else if (STOP_ON_ERROR.equals(propArr[i].getName()))
				this.setStopOnFailure(new Boolean(PFlowUtils.getCData(propArr[i].getAnyData())).booleanValue());			
			
			else if (OVERRIDE_JDBC.equals(propArr[i].getName()))
				this.setOverrideJDBC(new Boolean(PFlowUtils.getCData(propArr[i].getAnyData())).booleanValue());			
			
		 }//end for i		
	}
	 /**
	  * Converts this FgActivity into its xml binding Activity object.
	  * @return Activity  an xml binding activity representing the Activity
	  **/
	public com.lorrovia.bpm.processflow.workFlow.xmlbinding.Activity getJAXBActivityObject(){
		 // Writes the SQL, stopOnError and overRideJDBC props on every call, but the four JDBC
		 // props only in override mode, so a non-override activity carries no connection settings
		 // in its XML.
		 Activity activityObj = super.getJAXBActivityObject();
		 Prop propXmlObj = new Prop();
		 propXmlObj.setName(SQL_STRING);
		 propXmlObj.setAnyData(PFlowUtils.addCData(this.getSqlString()));
		 propXmlObj.setClassName(loadClass("java.lang.String").getName());
		 propXmlObj.setPropType(PropPropType.SIMPLE);
		 activityObj.addProp(propXmlObj);
		 
		 if (this.isOverrideJDBC()){
			 Prop propXmlObj1 = new Prop();
			 propXmlObj1.setName(JDBC_DRIVER);
			 propXmlObj1.setAnyData(PFlowUtils.addCData(this.getJDBCDriver()));
			 propXmlObj1.setClassName(loadClass("java.lang.String").getName());
			 propXmlObj1.setPropType(PropPropType.SIMPLE);
			 activityObj.addProp(propXmlObj1);		
			 
			 Prop propXmlObj2 = new Prop();
			 propXmlObj2.setName(JDBC_URL);
			 propXmlObj2.setAnyData(PFlowUtils.addCData(this.getDatabaseURL()));
			 propXmlObj2.setClassName(loadClass("java.lang.String").getName());
			 propXmlObj2.setPropType(PropPropType.SIMPLE);
			 activityObj.addProp(propXmlObj2);
			 
			 Prop propXmlObj3 = new Prop();
			 propXmlObj3.setName(JDBC_USER);
			 propXmlObj3.setAnyData(PFlowUtils.addCData(this.getUser()));
			 propXmlObj3.setClassName(loadClass("java.lang.Boolean").getName());
			 propXmlObj3.setPropType(PropPropType.SIMPLE);
			 activityObj.addProp(propXmlObj3);
			 
			 Prop propXmlObj4 = new Prop();
			 propXmlObj4.setName(JDBC_PASSWORD);
			 // The password is encrypted with Password.enCrypt before it is written, the reverse
			 // of the decryption in loadPropertiesFromXml; a null or empty password is written
			 // unchanged.
			 String password = this.getUserPasswd();
			 if(password!=null && password.length()!=0)
				password=new Password(password).enCrypt() ;
			 propXmlObj4.setAnyData(PFlowUtils.addCData(password));
			 propXmlObj4.setClassName(loadClass("java.lang.Boolean").getName());
			 propXmlObj4.setPropType(PropPropType.SIMPLE);
			 activityObj.addProp(propXmlObj4);
		 }
		 
		 Prop propXmlObj5 = new Prop();
		 propXmlObj5.setName(STOP_ON_ERROR);
		 // Flags are written as "true" or "false" text, which loadPropertiesFromXml parses back
		 // into booleans.
		 propXmlObj5.setAnyData(PFlowUtils.addCData(new Boolean(this.isStopOnFailure()).toString()));
		 propXmlObj5.setClassName(loadClass("java.lang.Boolean").getName());
		 propXmlObj5.setPropType(PropPropType.SIMPLE);
		 activityObj.addProp(propXmlObj5);		
		
		 Prop propXmlObj6 = new Prop();
		 propXmlObj6.setName(OVERRIDE_JDBC);
		 propXmlObj6.setAnyData(PFlowUtils.addCData(new Boolean(this.isOverrideJDBC()).toString()));
		 propXmlObj6.setClassName(loadClass("java.lang.Boolean").getName());
		 propXmlObj6.setPropType(PropPropType.SIMPLE);
		 activityObj.addProp(propXmlObj6);
		 return activityObj;
	 }
	 /**
	  * Resolves a class by name for the Prop class-name fields and turns a missing class into
	  * NoClassDefFoundError, so callers have no checked exception to handle.
	  */
	 static Class loadClass(String name ) {
		    try {
		      return Class.forName(name);
		    }
		    catch ( ClassNotFoundException e ) {
		      throw new NoClassDefFoundError( e.getMessage() );
		    }
		  }


}
