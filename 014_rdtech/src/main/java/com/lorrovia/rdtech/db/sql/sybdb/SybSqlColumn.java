/*
 * Maps a dictionary field's element type, together with its size and decimal count, to one of nine
 * Sybase datatype codes while a column is built. The constructor hands its arguments to the
 * superclass and then picks sqlType in a single switch, so the final type depends only on the
 * field.
 */
package com.lorrovia.rdtech.db.sql.sybdb;

import com.lorrovia.rdtech.db.sql.common.SqlLawsonColumn;
import com.lorrovia.rdtech.repository.dictionary.DictElmType;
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
     * field must not be null, because its element type is read right after the superclass call;
     * every branch, including the default, assigns sqlType.
     */
    public SybSqlColumn (String columnName, String tableName, short dataType, boolean nullable, int precision, DictFileField field) {
        super(tableName, columnName, dataType, precision, nullable, field);
		// map the dictionary element type code to a Sybase datatype
		switch ( field.getElmType () )
		{
			case DictElmType.ELM_CURRENCY:
				// Numeric takes over above 2 decimals or 14 digits: decSize 2 with size 12 gives
				// DBTYPE_CY, while decSize 3 gives DBTYPE_NUMERIC.
				if ( decSize > 2 || size > 14 )
					sqlType = DBTYPE_NUMERIC;
				else
					sqlType = DBTYPE_CY;
				break;
			case DictElmType.ELM_ALPHA:
			case DictElmType.ELM_ALPHARIGHT:
			case DictElmType.ELM_ALPHANUM:
			case DictElmType.ELM_ALPHALC:
				sqlType = DBTYPE_STR;
				break;
			case DictElmType.ELM_BINARY:
				// Width thresholds: size 1 gives DBTYPE_UI1, sizes 2 or 3 give DBTYPE_I2, exactly
				// 4 gives DBTYPE_I4, and size 8 falls through to DBTYPE_BYTES.
				if ( size < 2 )
					sqlType = DBTYPE_UI1;
				else if ( size < 4 )
					sqlType = DBTYPE_I2;
				else if ( size == 4 )
					sqlType = DBTYPE_I4;
				else
					sqlType = DBTYPE_BYTES;
				break;
			case DictElmType.ELM_YYMMDD:
			case DictElmType.ELM_YYYYMMDD:
				sqlType = DBTYPE_DBDATE;
				break;
			case DictElmType.ELM_NUMERIC:
			case DictElmType.ELM_SNUMERIC:
				// Any decimal places force DBTYPE_NUMERIC; otherwise the digit count picks the
				// integer type, so size 7 gives DBTYPE_I4 and size 10 gives DBTYPE_NUMERIC.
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
			case DictElmType.ELM_UNIQUEID:
			case DictElmType.ELM_UNIQUEIDREF:
				sqlType = DBTYPE_BYTES;
				break;
			case DictElmType.ELM_VERSIONID:
				sqlType = DBTYPE_I2;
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
			case DictElmType.ELM_DOUBLE:
				sqlType = DBTYPE_R8;
				break;
			// Element types not listed above are stored as strings.
			default:
				sqlType = DBTYPE_STR;
				break;
		}
	}
}
