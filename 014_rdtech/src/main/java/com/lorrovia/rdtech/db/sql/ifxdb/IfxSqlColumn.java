package com.lorrovia.rdtech.db.sql.ifxdb;

import com.lorrovia.rdtech.db.sql.common.SqlLawsonColumn;
import com.lorrovia.rdtech.repository.dictionary.DictElmType;
import com.lorrovia.rdtech.repository.dictionary.DictFileField;

/**
 * This class is used to convert Lawson data types into Informix data types.
 */
public class IfxSqlColumn extends SqlLawsonColumn {
    public static final short DBTYPE_BYTES = 1;
    public static final short DBTYPE_DBDATE = 2;
    public static final short DBTYPE_I2 = 3;
    public static final short DBTYPE_I4 = 4;
    public static final short DBTYPE_NUMERIC = 5;
    public static final short DBTYPE_R8 = 6;
    public static final short DBTYPE_STR = 7;
    public static final short DBTYPE_UI1 = 8;
    public static final short DBTYPE_CY = 9;

    /**
     * Maps the dictionary field's element type to an Informix column type.
     */
    public IfxSqlColumn(String tableName, String nm, short mode,
            boolean nullable, int recsize, DictFileField fld) {

        // The superclass takes the column name before the table name, the reverse of this
        // constructor's parameter order.
        super(nm, tableName, mode, recsize, nullable, fld);

        // Element types with no case of their own fall into default and become DBTYPE_STR.
        switch (fld.getElmType()) {
        default:
        case DictElmType.ELM_ALPHA:
        case DictElmType.ELM_ALPHARIGHT:
        case DictElmType.ELM_ALPHANUM:
        case DictElmType.ELM_ALPHALC:
            sqlType = DBTYPE_STR;
            break;
        case DictElmType.ELM_BCD:
        case DictElmType.ELM_TELE:
        case DictElmType.ELM_MMDD:
        case DictElmType.ELM_PERCENT:
        case DictElmType.ELM_TIME:
        case DictElmType.ELM_DECVAR:
        case DictElmType.ELM_YYYYMM:
            sqlType = DBTYPE_NUMERIC;
            break;
        case DictElmType.ELM_YYMMDD:
        case DictElmType.ELM_YYYYMMDD:
            sqlType = DBTYPE_DBDATE;
            break;
        case DictElmType.ELM_NUMERIC:
        case DictElmType.ELM_SNUMERIC:
            // Any decimal places force DBTYPE_NUMERIC; otherwise size picks the width, e.g. 1
            // gives UI1 (I2 for type 8), 4 gives I2, 9 gives I4, 10 gives NUMERIC.
            if (decSize > 0)
                sqlType = DBTYPE_NUMERIC;
            else if ((size == 1) && (fld.getElmType() != DictElmType.ELM_SNUMERIC))
                sqlType = DBTYPE_UI1;
            else if (size <= 4)
                sqlType = DBTYPE_I2;
            else if (size <= 9)
                sqlType = DBTYPE_I4;
            else
                // all others
                sqlType = DBTYPE_NUMERIC;
            break;

        case DictElmType.ELM_CURRENCY:
            // E.g. size 14 with 2 decimals stays CY; 15 digits or 3 decimals gives NUMERIC.
            if (decSize <= 2 && size <= 14) // 2 = max number of dec digits
                                            // supported by CY
                sqlType = DBTYPE_CY; // Max 14 digits before decimal point
            else
                sqlType = DBTYPE_NUMERIC; // Switch to numeric if more than 2
            // decimals or more than 14 digits.
            break;

        case DictElmType.ELM_BINARY:
            // E.g. size 0 or 1 gives UI1, 3 gives I2, 4 gives I4, 5 gives BYTES.
            if (size < 2)
                sqlType = DBTYPE_UI1; // one byte representation
            else if (size < 4)
                sqlType = DBTYPE_I2; // two byte representation
            else if (size == 4)
                sqlType = DBTYPE_I4; // four byte representation
            else
                sqlType = DBTYPE_BYTES; // If size is abnormally large...
            break;

        case DictElmType.ELM_UNIQUEID:
        case DictElmType.ELM_UNIQUEIDREF:
            sqlType = DBTYPE_BYTES;
            break;
        case DictElmType.ELM_VERSIONID:
            sqlType = DBTYPE_I2;
            break;

        case DictElmType.ELM_DOUBLE:
            sqlType = DBTYPE_R8;
            break;
        }
    }
}
