package com.lorrovia.rdtech.db.sql.common;

import com.lorrovia.rdtech.db.sql.ibmdb.IbmSqlSchema;
import com.lorrovia.rdtech.db.sql.ifxdb.IfxSqlSchema;
import com.lorrovia.rdtech.db.sql.msfdb.MsfSqlSchema;
import com.lorrovia.rdtech.db.sql.oradb.OraSqlSchema;

/**
 *
 * The schema object is used to hold a default schema name.
 */

public class SqlSchema {

	protected String fullSchemaName;

	protected String schemaName;

	protected String fileName;


   /**
	 * Initializes the schema.
	 * @param dbconfiguration
	 * @param schemaName schema name from the command line, may be null
	 */
	public void init(DatabaseConfigurationFile dbconfiguration,
					 String schemaName, String fileName, String dataAreaName,
					 String da, boolean dbg) {
		this.fileName = fileName;
		// In this class getCfgSchema never returns null, since it falls back to LOGINNAME and then
		// "dbo", so the command-line fallback below only applies when a subclass overrides it.
		String osn = getCfgSchema(dbconfiguration);
		if (null == osn)
		{
			if (null == schemaName) {
				com.lorrovia.rdtech.db.sql.util.Error.printlnError("Unable to default SCHEMA for dataarea "
								   + dataAreaName, true);
			}
			osn = schemaName;
		}
		//check to make sure default schema matches value passed in
		if (!dbg && null != schemaName && !osn.equals(schemaName)) {
			com.lorrovia.rdtech.db.sql.util.Error.printlnError("Defaulted schema = \"" + osn + "\" does not match schema"
								   + " = \"" + schemaName + "\" specified in the command line",
							   true);
		}

		// A schema given on the command line always wins. The configured value is used only when
		// none was given. In debug mode a mismatch is accepted silently.
		if (null == schemaName) {
			this.schemaName = osn;
		}
		else {
			this.schemaName = schemaName;
		}

		// The base fixSchema returns the name unchanged, so getSchema and getSchemaName differ
		// only in subclasses.
		fullSchemaName = fixSchema(this.schemaName, da);

	}

   /**
	* Reads the default schema from the configuration, falling back to the
	* login name and then to "dbo".
    */
	protected String getCfgSchema(DatabaseConfigurationFile dbconfiguration) {
		// use dba config for schema (if new), or loginname (for old)
		String schemaName = dbconfiguration.getString("SCHEMA");
		if (null == schemaName) {
			schemaName = dbconfiguration.getString("LOGINNAME");		//otherwise uses loginname from the configuration
		}
		if (null == schemaName) {
			schemaName = "dbo";
		}

		return schemaName;
	}

   /**
	* Hook for subclasses that need a different full schema name.
    */
	protected String fixSchema (String schemaName, String da) {
		return schemaName;
	}

   /**
	* The full schema name.
	*/
	public String getSchema() {
		return fullSchemaName;
	}

   /**
	* The default schema name.
	*/
	public String getSchemaName() {
		return schemaName;
	}
	public static SqlSchema getSqlSchema (
		final int databaseType, final boolean dbg) {

		SqlSchema sqlSchema = null;
		// Codes 2, 3 and 4 pick a vendor subclass. Any other value, including unknown codes,
		// yields the Oracle schema. Only the IBM schema receives the dbg flag.
		if (2 == databaseType) {
			sqlSchema = new IbmSqlSchema(dbg);
		} else if (3 == databaseType) {
			sqlSchema = new MsfSqlSchema();
		} else if (4 == databaseType) {
			sqlSchema = new IfxSqlSchema();
		} else { // Oracle
			sqlSchema = new OraSqlSchema();
		}

		return sqlSchema;
	}

}
