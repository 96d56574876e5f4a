/*
 * Maps a dictionary field's element type to one of the eight IBM DB column type codes declared
 * below. The result goes into the inherited sqlType, and two cases also override the inherited
 * size. The switch runs after the superclass constructor, so it reads the size that constructor
 * left behind.
 */
package com.lorrovia.rdtech.db.sql.ibmdb;

import com.lorrovia.rdtech.db.sql.common.SqlLawsonColumn;
import com.lorrovia.rdtech.repository.dictionary.DictFileField;

/**
 * IbmSqlColumn implements SqlLawsonColumns for IBM DB.
 * 
 * 
 */

public class IbmSqlColumn extends SqlLawsonColumn {

  // values of SQL column attributes
  public static final short SQLCHAR = 1;
  public static final short SQLDATE = 2;
  public static final short SQLDECIMAL = 3;
  public static final short SQLDOUBLE = 4;
  public static final short SQLINTEGER = 5;
  public static final short SQLSMALLINT = 6;
  public static final short SQLVARCHAR = 7;
  public static final short SQLTIME = 8;
  
  
  public IbmSqlColumn(String sqlName, String name, short baseDataType, boolean isMultiple,
      int multipleIndex, DictFileField field) {
    // The superclass takes name before sqlName and multipleIndex before isMultiple, which is not
    // the order of this constructor's parameters.
    super(name, sqlName, baseDataType, multipleIndex, isMultiple, field);
    short lawsonType = field.getElmType();
    
    switch (lawsonType) {
      case 0:   // alpha
      case 17:  // 1400 - spell checking
      case 6:   // 1100
      case 28:  // 1500
      case 30:  // 1601
      case 34:
        sqlType = SQLCHAR;
        // A size of 254 stays CHAR; 255 or more switches to VARCHAR.
        if (size >= 255)
          sqlType = SQLVARCHAR;
        break;

      case 35:  // rowchange
      case 36:  // insert date
        sqlType = SQLCHAR;
        // These two types always become 16-character CHAR columns, whatever size the dictionary
        // gives.
        size = 16;
        break;

      case 3:  // int
        // Sizes 1 to 3 give SMALLINT; 4 or more give INTEGER.
        if (size < 4)
          sqlType = SQLSMALLINT;
        else
          sqlType = SQLINTEGER;
        break;

      case 29:  // bigint
        sqlType = SQLINTEGER;
        break;

      case 37:  // bit
        sqlType = SQLSMALLINT;
        break;

      case 16:  // 1300
        sqlType = SQLSMALLINT;
        break;

      case 18:  // dec
        sqlType = SQLDECIMAL;
        break;

      case 33:  // 1600
        sqlType = SQLDECIMAL;
        break;

      case 2:   // real
        sqlType = SQLDECIMAL;
        break;

      case 19:  // time
        sqlType = SQLTIME;
        break;

      case 5:   // date
        sqlType = SQLDATE;
        break;
        
      case 1:   // numeric
        // The total digit count, decimals included, picks the width. For example, size 7 with 2
        // decimals sums to 9, which is under 10 and gives INTEGER, while 8 plus 2 reaches 10 and
        // gives DECIMAL.
        if (field.getSize() + field.getDecSize() < 5)
          sqlType = SQLSMALLINT;
        else if (field.getSize() + field.getDecSize() < 10)
          sqlType = SQLINTEGER;
        else
          sqlType = SQLDECIMAL;
        break;
        
      case 7:
        sqlType = SQLDOUBLE;
        break;
        
      default:
        // Any unlisted element type becomes plain CHAR, with no VARCHAR size check.
        sqlType = SQLCHAR;
        break;
    }
  }
}
