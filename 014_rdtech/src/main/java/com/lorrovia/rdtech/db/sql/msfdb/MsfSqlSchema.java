package com.lorrovia.rdtech.db.sql.msfdb;

import com.lorrovia.rdtech.db.sql.common.SqlSchema;

/**
 * Creates the metadata needed to represent a Microsoft database in terms of
 * all the table structures, etc. This does not create any of the actual
 * tables; it only produces the definitions of the them.
 */
public class MsfSqlSchema
    extends SqlSchema {

    /**
     * Prefixes the table name with user on MS-SQL.
     * @param table String
     * @param user String
     * @return String
     */
    protected String fixSchema(String table, String user) {
        // For example, table "T" with user "u" gives "u.T".
        return user + "." + table;
    }


}
