package com.lorrovia.bpm.conversion;

/**
 * Table definition with its fields and indexes
 *
 */

public class TableDef {

    public static String version =
        ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/conversion/Attic/TableDef.java,v 1.1.8.1 2006/12/19 18:50:28 cvsuser Exp $";

    private String tableName;
    private FieldDef[] fields;
    private IndexDef[] indexDefs;

    /**
     * Constructor.
     * @param tableName name of the table
     * @param fieldDefs field definitions for the table
     * @param indexDefs index definitions for the table
     */
    public TableDef(String tableName, FieldDef[] fieldDefs, IndexDef[] indexDefs)
    {
        // The arrays are kept as given, not copied, so getAllFieldDefs hands out the same array
        // and a caller's changes show here. Both must be non-null for the lookups to work.
        this.tableName = tableName;
        this.fields = fieldDefs;
        this.indexDefs = indexDefs;
    }

    /**
     * Check if the input table name is a table name in this table definition.
     * @param newTableName   name to be checked
     * @return true table names are a match; false if not 
     */
    public boolean isTable(String newTableName)
    {
        // The comparison ignores case, and a null tableName throws NullPointerException.
        return tableName.equalsIgnoreCase(newTableName);
    }


    /**
     * Get all field definitions in this table.
     * @return array of field definitions
     */
    public FieldDef[] getAllFieldDefs()
    {
        return fields;
    }


    /**
     * Get definition a field in this table
     * @param newFieldName   name of field to get the deinition of
     * @return field definition
     */
    public FieldDef getFieldDef(String newFieldName)
    {
        FieldDef fieldDef = null;
        // The first matching field wins. The result is null when none matches or the array is
        // empty.
        for (int i = 0; i < fields.length; i++) {
            if (fields[i].isField(newFieldName)) {
                fieldDef = fields[i];
                break; // exit searching loop
            }
        }
        return fieldDef;
    }


    /**
     * Get index definition a field in this table
     * @param newIndexName   name of index to get the deinition of
     * @return index definition
     */
    public IndexDef getIndexDef(String newIndexName)
    {
        IndexDef indexDef = null;
        // The same search runs over indexDefs: the first match wins, or null is returned.
        for (int i = 0; i < indexDefs.length; i++) {
            if (indexDefs[i].isIndex(newIndexName)) {
                indexDef = indexDefs[i];
                break; // exit searching loop
            }
        }
        return indexDef;
    }


    /**
     * Check if a field exists in a field definition in this table.
     * @param newFieldName name of field to check
     * @return boolean if field exists in this definition
     */
    public boolean fieldExists(String newFieldName)
    {
        boolean fieldExists = false;
        // search the field definitions of this table
        for (int i = 0; i < fields.length; i++) {
            if (fields[i].isField(newFieldName)) {
                fieldExists = true;
                break;  //exit looping
            }
        }
        return fieldExists;
    }
}
