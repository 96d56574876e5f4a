package com.lorrovia.rdtech.db.sql.ibmdb;

import com.lorrovia.rdtech.db.sql.common.DatabaseConfigurationFile;
import com.lorrovia.rdtech.db.sql.common.SqlSchema;
import com.lorrovia.rdtech.db.sql.util.Error;
import com.lorrovia.rdtech.repository.dictionary.Dict;
import com.lorrovia.rdtech.repository.dictionary.DictDataArea;
import com.lorrovia.rdtech.repository.dictionary.DictFileLocalization;
import com.lorrovia.rdtech.repository.dictionary.DictFileSpace;
import com.lorrovia.rdtech.util.Lawson;

/**IbmSqlSchema is a model for holding a database schema.      <br>
 * A schema is essentially a collection of tables.           <br>
 */


public class IbmSqlSchema extends SqlSchema {

  /**
   * When true on OS/400, the schema comes from the SCHEMA setting or the argument, and the
   * dictionary is not read.
   */
  boolean _f7xISeries = false;

  public IbmSqlSchema(boolean as7xISeries) {
    _f7xISeries = as7xISeries;
  }

  public void init(
    DatabaseConfigurationFile dbConfigFile,
    String schemaName,
    String dataArea,
    String tempLib,
    String libraryName,
    boolean dictSchemaName) {
    String dataAreaSchema = null;

    // Only OS/400 derives the schema here; every other system uses the superclass logic.
    if (System.getProperty("os.name").equals("OS/400")) {
      dataAreaSchema = dbConfigFile.getString("SCHEMA");
      if (_f7xISeries) {
        // If we are on a 7x ISeries, set the schema name now.
        fullSchemaName = dataAreaSchema;
        // A non-null schemaName always wins over the configured SCHEMA.
        if (schemaName != null)
          fullSchemaName = schemaName;

        if (fullSchemaName == null)
          Error.printlnError("Unable to default SCHEMA for dataarea " + dataArea);
      } else {
        Dict d = null;
        short dictFileNbr = 0;

        // Open Dict and extract the data area string
        try {
          d = Dict.open(dataArea, Lawson.ladbdir);
        } catch (Exception e) {
          Error.printlnError("Could not open " + dataArea);
        }

        // tempLib is looked up as a dictionary file name; its number indexes the localization
        // array.
        if (d != null)
          dictFileNbr = d.getFileNbr(tempLib);

        DictDataArea dda = null;
        DictFileLocalization[] localizations = null;
        DictFileSpace[] spaces = null;

        if (d != null) {
          try {
            dda = d.getDataArea();
            localizations = dda.getFileLocalizations();
            spaces = dda.getFileSpaces();
          } catch (Exception e) {
            Error.printlnError("Error reading " + dataArea);
          }
        }

        // Chain: file number to localization, localization to file space, file space location as
        // the candidate table schema.
        String dataAreaTableSchema = (spaces == null || localizations == null)
          ? null
          : spaces[localizations[dictFileNbr].getFileLocInd()].getLocation();

        // A location of "DEFAULT" or equal to the data area name is ignored, leaving the SCHEMA
        // value from the configuration file in place.
        if (dataAreaTableSchema != null
          && !dataAreaTableSchema.equalsIgnoreCase("DEFAULT")
          && !dataAreaTableSchema.equalsIgnoreCase(dataArea)) {
          dataAreaSchema = dataAreaTableSchema;
        }

        // If the dataAreaSchema is still null (we couldn't default one), choose
        // the one passed in, or issue an error
        if (dataAreaSchema == null) {
          // Issue an error if the schema has not been specified
          if (schemaName == null) {
            // Only an error is printed; processing continues and the schema ends up null.
            Error.printlnError("Unable to default table SCHEMA for dataarea " + dataArea);
          }

          // Fall back to the schema passed in
          dataAreaSchema = schemaName;
        } else if (!dictSchemaName && schemaName != null && !dataAreaSchema.equals(schemaName)) {
          // If the two do not match, issue an error and use the schema name as
          // entered
          Error.printlnError(
            "Defaulted schema = \""
              + dataAreaSchema
              + "\" does not match schema"
              + " = \""
              + schemaName
              + "\" specified in the command line");
        }

        // Use the schema name passed in unless it's null. If it's null,
        // use the one from the dataarea.
        if (schemaName == null) {
          // A mismatch reported above does not stop an explicit schemaName from being used below.
          fullSchemaName = dataAreaSchema;
        } else {
          fullSchemaName = schemaName;
        }
      }
    } else {
      super.init(dbConfigFile, schemaName, dataArea, tempLib, libraryName, dictSchemaName);
    }
  }
}
