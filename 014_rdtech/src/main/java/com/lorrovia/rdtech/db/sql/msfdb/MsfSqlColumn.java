package com.lorrovia.rdtech.db.sql.msfdb;

import com.lorrovia.rdtech.db.sql.common.SqlLawsonColumn;
import com.lorrovia.rdtech.repository.dictionary.DictElmType;
import com.lorrovia.rdtech.repository.dictionary.DictFileField;

/**
 * Microsoft specific SQL Column Definition.
 */
public class MsfSqlColumn extends SqlLawsonColumn
{
   /**
    * Codes local to this class; after construction sqlType holds one of these, not a portable type
    * from the parent.
    */
   public static final short DBTYPE_BYTES    = 1;
   public static final short DBTYPE_DBDATE   = 2;
   public static final short DBTYPE_I2       = 3;
   public static final short DBTYPE_I4       = 4;
   public static final short DBTYPE_NUMERIC  = 5;
   public static final short DBTYPE_R8       = 6;
   public static final short DBTYPE_STR      = 7;
   public static final short DBTYPE_UI1      = 8;
   public static final short DBTYPE_CY      = 9;

   /**
    * This constructor builds an MsfSqlColumn from the parameters specified.
    *
    * @param table String, name of the table this column belongs to.
    * @param column String, name of this column as desired in the publish or
    *                       restore database.
    * @param type short, database independent portable type of the column as
    *                defined in the static final defintions in the parent.
    * @param nullAllowed boolean, nulls allowed flag for the column.
    * @param size int, size of the column.
    * @param field DictFileField, dictionary data about this column
    *                      from the LIMaster database.
    */
   public MsfSqlColumn(String table, String column, short type, boolean nullAllowed,
                       int size, DictFileField field)
   {
      // The switch below reads size and decSize, so it has to run after the parent constructor.
      // field must not be null.
      super(column, table, type, size, nullAllowed, field);
      // map type into standard defines
      switch (field.getElmType()) 
      {
         case DictElmType.ELM_ALPHA:
         case DictElmType.ELM_ALPHARIGHT:
         case DictElmType.ELM_ALPHANUM:
         case DictElmType.ELM_ALPHALC:
            this.sqlType = MsfSqlColumn.DBTYPE_STR;
            break;
  
    		case DictElmType.ELM_NUMERIC:
    		case DictElmType.ELM_SNUMERIC:
    		   // Any decimals give NUMERIC. Otherwise size 1 gives UI1 (except type 8), up to 4
    		   // gives I2, up to 9 gives I4 and larger gives NUMERIC. For example, size 7 gives
    		   // I4, size 12 gives NUMERIC, and type 8 with size 1 gives I2.
    		   if (this.decSize > 0)
    		   {
                this.sqlType = MsfSqlColumn.DBTYPE_NUMERIC;
    		   }
          else if (this.size == 1 && field.getElmType() != DictElmType.ELM_SNUMERIC)
    		   {
                this.sqlType = MsfSqlColumn.DBTYPE_UI1;
    		   }
    		   else if (this.size <= 4)
    		   {
                this.sqlType = MsfSqlColumn.DBTYPE_I2;
    		   }
    		   else if (this.size <= 9)
    		   {
                this.sqlType = MsfSqlColumn.DBTYPE_I4;
    		   }
    		   else
    		   {
                this.sqlType = MsfSqlColumn.DBTYPE_NUMERIC;
    		   }
            
            break;

    		case DictElmType.ELM_BCD:
    		case DictElmType.ELM_TELE:
    		case DictElmType.ELM_MMDD:
    		case DictElmType.ELM_PERCENT:
    		case DictElmType.ELM_TIME:
    		case DictElmType.ELM_DECVAR:
    		case DictElmType.ELM_YYYYMM:
    		   this.sqlType = MsfSqlColumn.DBTYPE_NUMERIC;
      
            break;

    		case DictElmType.ELM_BINARY:
    		   // Size 1 or less gives UI1, 2 to 3 gives I2, exactly 4 gives I4, and anything
    		   // larger is kept as BYTES.
    		   if (this.size < 2)
    		   {
                this.sqlType = MsfSqlColumn.DBTYPE_UI1;
    		   }
    		   else if (this.size < 4)
    		   {
                this.sqlType = MsfSqlColumn.DBTYPE_I2;
    		   }
    		   else if (this.size == 4)
    		   {
                this.sqlType = MsfSqlColumn.DBTYPE_I4;
    		   }
    		   else
    		   {
                this.sqlType = MsfSqlColumn.DBTYPE_BYTES;
    		   }
            break;

    		case DictElmType.ELM_YYMMDD:
    		case DictElmType.ELM_YYYYMMDD:
          this.sqlType = MsfSqlColumn.DBTYPE_DBDATE;
            break;

         case DictElmType.ELM_DOUBLE:
            this.sqlType = MsfSqlColumn.DBTYPE_R8;
            break;

         case DictElmType.ELM_CURRENCY:
         {
            // CY is used only when there are at most 2 decimals and the size is at most 14. For
            // example, 12 with 2 decimals gives CY, while 15 with 2 or 10 with 4 gives NUMERIC.
            if (this.decSize > 2 || this.size > 14)
            {
               this.sqlType = MsfSqlColumn.DBTYPE_NUMERIC;
            }
            else
            {
               this.sqlType = MsfSqlColumn.DBTYPE_CY;
            }
            break;
         }

         case DictElmType.ELM_UNIQUEID:
         case DictElmType.ELM_UNIQUEIDREF:
         {
            this.sqlType = MsfSqlColumn.DBTYPE_BYTES;
            break;
         }
         
         case DictElmType.ELM_VERSIONID:
	         this.sqlType = DBTYPE_I2;
	         break;	         

        // Element types not listed above are stored as strings.
        default:
            this.sqlType = MsfSqlColumn.DBTYPE_STR;
         
            break;
      }
   }

}
