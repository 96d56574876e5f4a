package com.lorrovia.rdtech.db.sql.sybdb;

import com.lorrovia.rdtech.db.sql.common.SqlLawsonColumn;
import com.lorrovia.rdtech.repository.dictionary.DictFileField;

public class SybSqlColumn extends SqlLawsonColumn {

    /** Sybase datatypes */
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
     * Parameters arrive as column name, table name, dataType, nullable, precision, and are passed
     * to SqlLawsonColumn as table name, column name, dataType, precision, nullable.
     */
    public SybSqlColumn (String columnName, String tableName, short dataType, boolean nullable, int precision, DictFileField field) {
        super(tableName, columnName, dataType, precision, nullable, field);
		// map the dictionary element type code to a Sybase datatype
		switch ( field.getElmType () )
		{
			case 33:
				// For example, size 12 with decSize 2 gives DBTYPE_CY, while size 15 or decSize 3
				// gives DBTYPE_NUMERIC.
				if ( decSize > 2 || size > 14 )
					sqlType = DBTYPE_NUMERIC;
				else
					sqlType = DBTYPE_CY;
				break;
			case 0:
			case 17:
			case 28:
			case 30:
				sqlType = DBTYPE_STR;
				break;
			case 3:
				// Size 1 or less maps to UI1, 2 or 3 to I2, exactly 4 to I4, and anything larger
				// to BYTES.
				if ( size < 2 )
					sqlType = DBTYPE_UI1;
				else if ( size < 4 )
					sqlType = DBTYPE_I2;
				else if ( size == 4 )
					sqlType = DBTYPE_I4;
				else
					sqlType = DBTYPE_BYTES;
				break;
			case 4:
			case 5:
				sqlType = DBTYPE_DBDATE;
				break;
			case 1:
			case 8:
				// Type 8 never gets UI1; a size-1 type 8 falls through to I2. Sizes 5 to 9 give
				// I4, and 10 or more give NUMERIC.
				if ( decSize > 0 )
					sqlType = DBTYPE_NUMERIC;
				else if ( size == 1 && field.getElmType () != 8 )
					sqlType = DBTYPE_UI1;
				else if ( size <= 4 )
					sqlType = DBTYPE_I2;
				else if ( size <= 9 )
					sqlType = DBTYPE_I4;
				else
					sqlType = DBTYPE_NUMERIC;
				break;
			case 35:
			case 36:
				sqlType = DBTYPE_BYTES;
				break;
			case 37:
				sqlType = DBTYPE_I2;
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
			case 7:
				sqlType = DBTYPE_R8;
				break;
			// Any type code not listed falls back to a string column.
			default:
				sqlType = DBTYPE_STR;
				break;
		}
	}
}
