package com.lorrovia.rdtech.db.sql.oradb;

import com.lorrovia.rdtech.db.sql.common.DatabaseConfigurationFile;
import com.lorrovia.rdtech.db.sql.common.SqlSchema;

/**
 * Creates the metadata needed to represent an Oracle database in terms of
 * all the table structures, etc. This does not create any of the actual
 * tables; it only produces the definitions of the them, as well as the
 * server side programming structures related to the publish program.
 */
public class OraSqlSchema
    extends SqlSchema {

    /**
     * Gets the schema (table owner in Oracle speak) which should be used for this migration,
     * based on the settings in the database configuration section.
     * @param dbConfig the database configuration file holding the settings
     * @return String
     */
    protected String getCfgSchema(DatabaseConfigurationFile dbConfig) {
        // prefer tableowner on Oracle
        String owner = null;
        // A non-null TABLEOWNER always wins. The parent's schema setting is used only when
        // TABLEOWNER is absent.
        if ((owner = dbConfig.getString("TABLEOWNER")) == null)
            owner = super.getCfgSchema(dbConfig);
        return owner;
    }


}
