package com.lorrovia.rdtech.db.sql.ifxdb;

import com.lorrovia.rdtech.db.sql.common.SqlLawsonColumn;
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
        case 0:
        case 17:
        case 28:
        case 30:
            sqlType = DBTYPE_STR;
            break;
        case 2:
        case 6:
        case 16:
        case 18:
        case 19:
        case 20:
        case 29:
            sqlType = DBTYPE_NUMERIC;
            break;
        case 4:
        case 5:
            sqlType = DBTYPE_DBDATE;
            break;
        case 1:
        case 8:
            // Any decimal places force DBTYPE_NUMERIC; otherwise size picks the width, e.g. 1
            // gives UI1 (I2 for type 8), 4 gives I2, 9 gives I4, 10 gives NUMERIC.
            if (decSize > 0)
                sqlType = DBTYPE_NUMERIC;
            else if ((size == 1) && (fld.getElmType() != 8))
                sqlType = DBTYPE_UI1;
            else if (size <= 4)
                sqlType = DBTYPE_I2;
            else if (size <= 9)
                sqlType = DBTYPE_I4;
            else
                // all others
                sqlType = DBTYPE_NUMERIC;
            break;

        case 33:
            // E.g. size 14 with 2 decimals stays CY; 15 digits or 3 decimals gives NUMERIC.
            if (decSize <= 2 && size <= 14) // 2 = max number of dec digits
                                            // supported by CY
                sqlType = DBTYPE_CY; // Max 14 digits before decimal point
            else
                sqlType = DBTYPE_NUMERIC; // Switch to numeric if more than 2
            // decimals or more than 14 digits.
            break;

        case 3:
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

        case 35:
        case 36:
            sqlType = DBTYPE_BYTES;
            break;
        case 37:
            sqlType = DBTYPE_I2;
            break;

        case 7:
            sqlType = DBTYPE_R8;
            break;
        }
    }
}
