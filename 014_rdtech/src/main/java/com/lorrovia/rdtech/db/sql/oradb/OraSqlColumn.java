package com.lorrovia.rdtech.db.sql.oradb;

import com.lorrovia.rdtech.db.sql.common.SqlLawsonColumn;
import com.lorrovia.rdtech.repository.dictionary.DictElmType;
import com.lorrovia.rdtech.repository.dictionary.DictFileField;

/**
 * Oracle specific SQL Column Definition.
 */
public class OraSqlColumn extends SqlLawsonColumn {

    //  portable type definitions
    public static final short SQLCHAR    = 1;
    /**
     * Codes local to this class; after construction sqlType holds one of these unless the element
     * type is unlisted.
     */
    public static final short SQLDATE    = 2;
    public static final short SQLNUMBER  = 3;
    public static final short SQLDOUBLE  = 4;
    public static final short SQLVARCHAR = 5;
    public static final short SQLRAW = 6;

    /**
     * This constructor builds an OraSqlColumn from the parameters specified.
     *
     * @param table String, name of the table this column belongs to.
     * @param column String, name of this column as desired in the publish or
     * restore database.
     * @param type short, database independent portable type of the column as
     *                defined in the static final definitions in the parent.
     * @param nullAllowed boolean, nulls allowed flag for the column.
     * @param size int, size of the column.
     * @param field DictFileField, dictionary data about this column
     *                      from the LIMaster.
     */
    public OraSqlColumn(String table, String column, short type,
                        boolean nullAllowed, int size, DictFileField field) {
        // The switch reads size and may overwrite it, so it has to run after the parent
        // constructor.
        super(column, table, type, size, nullAllowed, field);

        // map type into standard numeric defines
        switch (field.getElmType()) {
        case DictElmType.ELM_ALPHA:
        case DictElmType.ELM_TELE:
        case DictElmType.ELM_ALPHARIGHT:
        case DictElmType.ELM_ALPHANUM:
        case DictElmType.ELM_ALPHALC:
        case DictElmType.ELM_BLOB:
            this.sqlType = OraSqlColumn.SQLCHAR;
            // CHAR is used up to 255; a longer column, e.g. size 300, becomes VARCHAR.
            if (this.size > 255) {
                // exceeded char maxsize, so use varchar
                this.sqlType = OraSqlColumn.SQLVARCHAR;
            }
            break;

        case DictElmType.ELM_NUMERIC:
            this.sqlType = OraSqlColumn.SQLNUMBER;
            break;
            
        case DictElmType.ELM_BCD:
        case DictElmType.ELM_PERCENT:
        case DictElmType.ELM_CURRENCY:
            this.sqlType = OraSqlColumn.SQLNUMBER;
            break;

        case DictElmType.ELM_BINARY:
            // Type 3 keeps the size that was passed in, unlike types 35 and 36 below.
            this.sqlType = OraSqlColumn.SQLRAW;
            break;

        case DictElmType.ELM_YYMMDD:
        case DictElmType.ELM_YYYYMMDD:
            this.sqlType = OraSqlColumn.SQLDATE;
            break;

        case DictElmType.ELM_DOUBLE:
            this.sqlType = OraSqlColumn.SQLDOUBLE;
            break;

        case DictElmType.ELM_MMDD:
            this.sqlType = OraSqlColumn.SQLNUMBER;
            break;

        case DictElmType.ELM_TIME:
            this.sqlType = OraSqlColumn.SQLDATE;
            break;

        case DictElmType.ELM_YYYYMM:
            this.sqlType = OraSqlColumn.SQLNUMBER;
            break;

        case DictElmType.ELM_UNIQUEID:
        case DictElmType.ELM_UNIQUEIDREF:
            this.sqlType = OraSqlColumn.SQLRAW;
            // Forces size to 16 whatever size was passed in.
            this.size = 16;
            break;

        case DictElmType.ELM_VERSIONID:
            this.sqlType = OraSqlColumn.SQLNUMBER;
            break;

        // Unlisted element types leave sqlType as the parent constructor set it.
        default:
           break;
        }
    }

}
