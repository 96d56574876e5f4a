package com.lorrovia.rdtech.db.sql.ifxdb;

import com.lorrovia.rdtech.db.sql.common.SqlSchema;

/*
 * This class is used to generate the schema for Informix.
 */
public class IfxSqlSchema extends SqlSchema {
    /**
     * Qualifies the object name with its schema.
     * @param name the name of the object
     * @param schema the schema of the object
     * @return the name in the form schema.name
     */
    @Override
    protected String fixSchema(String name, String schema) {
        // The names are joined as given, with no quoting; e.g. schema "PROD" and name "EMP" give
        // "PROD.EMP".
        return schema + "." + name;
    }
}
