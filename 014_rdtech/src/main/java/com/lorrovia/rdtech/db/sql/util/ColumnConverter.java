/*
 * Turns one source column into a conversion expression string for a new column. convert first
 * looks for a hand-written entry in the properties, keyed by table, element and occurrence, and
 * hands any entry to FdfFile.translateLine. Without an entry, convertColumn looks up the source
 * column through dictCompare's source view maker. It returns a plain column reference when type
 * and size match. Otherwise a nested switch on source and target element types builds the
 * expression, and ignoreConversionErrors decides whether an unsupported pair throws or yields a
 * marker string.
 */
package com.lorrovia.rdtech.db.sql.util;

import com.lorrovia.rdtech.db.sql.common.SqlColumn;
import com.lorrovia.rdtech.db.sql.common.SqlTable;
import com.lorrovia.rdtech.db.sql.ibmdb.IbmSqlViewMakerISeries7x;
import com.lorrovia.rdtech.repository.dictionary.DictElmType;

import java.util.Properties;

/** Builds the conversion expression for a column, either from the .fdf file properties or from the column types.
*/
public class ColumnConverter {
    /** There are no min or max values for dates.  The 0 and 99999999 are values noticed.
     */
    private static final String LAW_MIN_DATE = "0";
    /**
     * These bounds go unquoted into the generated CASE tests for type 5 and type 19 columns, so
     * they are compared as numbers, not as padded text.
     */
    private static final String LAW_MAX_DATE = "99999999";
    /** There are no min or max values for times.  The 0 and 999999 are values noticed.
    */
   private static final String LAW_MIN_TIME = "0";
   private static final String LAW_MAX_TIME = "999999";
   
   /** The .fdf file properties */
   Properties properties;
   /** The {@link SqlDictCompare SqlDictCompare} object */
   SqlDictCompare dictCompare; 
   /** Flag indicating whether to ignore conversion errors, or raise exceptions */
   boolean ignoreConversionErrors;

    /** Constructor.
     * @param dictCompare
     * @param properties
     * @param ignoreConversionErrors
     */
    public ColumnConverter (SqlDictCompare dictCompare, Properties properties, Boolean ignoreConversionErrors) {
          this.dictCompare = dictCompare;
         this.properties = properties;
         // The Boolean argument is unboxed into the primitive field here, so passing null throws a
         // NullPointerException during construction.
         this.ignoreConversionErrors = ignoreConversionErrors;
   }
    
   /** This is the main processing within the class.
    * @param srcTable
    * @param srcColumn
    * @return
    * @throws Exception
    */
   public String convert (SqlTable srcTable, SqlColumn srcColumn) throws Exception {
         // Columns that do not repeat are always looked up as occurrence 1, so their property keys
         // end in "(1)".
         String occur = "1";
         String dictElm = srcColumn.getDictName();
         if (srcColumn.isOccurs()) {
               occur = ""+srcColumn.getOccur();
               // For a repeating column the last three characters of the dict name are dropped
               // before building the key. A 9-character name keeps its first 6, and a name shorter
               // than three characters throws StringIndexOutOfBoundsException.
               dictElm = dictElm.substring(0, dictElm.length() - 3); 
         }
         // The key has the form table.element(occurrence). For example, table EMP, element RATE
         // and occurrence 2 give "EMP.RATE(2)", which must match a property name exactly.
         String seek = srcTable.getDictName() + "." + dictElm + "(" + occur + ")";
         if (exists(seek)) { //translate 
               // The property value is passed to FdfFile.translateLine together with this
               // converter, the source view maker, the column and the table's dict name, and its
               // result is returned unchanged.
               String collectxt = properties.getProperty(seek);
               return FdfFile.translateLine(this, collectxt, dictCompare.getSrcViewMaker(), srcColumn, srcTable.getDictName());
         } else {// do regular compute 
               // Without a property entry the column's full dict name, suffix included, is used as
               // the view column name, and the same column is passed as the target, so its type
               // and size are what the source is compared against.
               return convertColumn(srcTable.getDictName(),  srcColumn.getDictName(), srcColumn);
         }
   }

   /** Another of the main routines to perform conversion processing for a column
    * @param dictName
    * @param viewName
    * @param newColumn
    * @return
    * @throws Exception
    */
   public String convertColumn (String dictName, String viewName, SqlColumn newColumn) throws Exception {
      // Only a source view maker that is an IbmSqlViewMakerISeries7x turns on the special date,
      // time and type 6 formatting below.
      boolean isIBMDB2iSeries = dictCompare.getSrcViewMaker()  instanceof IbmSqlViewMakerISeries7x;
        //if same size and same type then copy
      SqlColumn srcColumn = dictCompare.getSrcViewMaker().makeView(dictName).getTable().getColumn(viewName);
      // Conversion is needed when element type or size differ. For the iSeries view maker, a
      // source of type 5, 6 or 19 is always converted even when type and size match, so its values
      // get reformatted.
      if (srcColumn.getDictElmType() != newColumn.getDictElmType() || 
            srcColumn.getSize() != newColumn.getSize() ||
                 (isIBMDB2iSeries && isSpecialiSeries(srcColumn))) {
         // With the flag set, an exception from an unsupported type pair is caught and replaced by
         // a marker expression, so one bad column does not stop processing of the others.
         if (this.ignoreConversionErrors) {
            String ret = "";
            try {
                ret = convertColumn(srcColumn, newColumn, isIBMDB2iSeries);
            }
            catch (Exception e) {
                // The marker names the target column's SQL name and keeps the COLUMN(...) shape,
                // so it can be found in the generated output.
                ret = "COLUMN("+newColumn.getSqlName()+"--->INVALIDCONVERSION)";
            }
            return ret;
         }
         else 
            return convertColumn(srcColumn, newColumn, isIBMDB2iSeries);
      }
      // Matching type and size with no special handling yields a bare column reference that uses
      // the source SQL name.
      return "COLUMN("+srcColumn.getSqlName()+")";
   }
    
   /** A switch for processing Lawson data types (DATE, NUM, NUL, etc.)
    * @param srcColumn
    * @param newColumn
    * @param isIBMDB2iSeries
    * @return
    * @throws Exception
    */
   public String convertColumn (SqlColumn srcColumn, SqlColumn newColumn, boolean isIBMDB2iSeries) throws Exception {
      // A positive sizediff means the target is wider than the source, a negative one means it is
      // narrower. For example, a new size of 10 and a source size of 8 give 2.
      int sizediff = newColumn.getSize() - srcColumn.getSize();
      String sdiff = "";
      for (int i=0; i<newColumn.getSize(); i++)
         sdiff += " ";
      // Each inner switch ends in a default that throws, and each inner case either returns or
      // falls into that default. So no path falls through into the next outer case, and any
      // unlisted pair of types throws "Invalid Conversion".
      switch (srcColumn.getDictElmType()) {
         case 0: //text
         case 17: //jul date
         case 30: //zoned
            switch (newColumn.getDictElmType()) {
               case 0: //text
               case 30: //zoned
                  // Text, jul date or zoned source to text or zoned target: a narrower target
                  // truncates on the right to the new size first. A wider or equal target converts
                  // without change, and both of those branches produce the same expression.
                  if (sizediff < 0) {
                     //Need to truncate
                     String s6 = "TRUNCRIGHT(COLUMN("+srcColumn.getSqlName()+"),CONST("+newColumn.getSize()+"))";
                     return "CONVERT("+s6+","+newColumn.getSqlType()+","+newColumn.getSize()+","+newColumn.getDecSize()+")";
                  }
                  else if (sizediff > 0) {
                     //need to pad
                     String s6 = "NOOP(COLUMN("+srcColumn.getSqlName()+"))";
                     return "CONVERT("+s6+","+newColumn.getSqlType()+","+newColumn.getSize()+","+newColumn.getDecSize()+")";
                  }
                  else {
                     String s6 = "NOOP(COLUMN("+srcColumn.getSqlName()+"))";
                     return "CONVERT("+s6+","+newColumn.getSqlType()+","+newColumn.getSize()+","+newColumn.getDecSize()+")";
                  }
                  
                  
               // A jul date target accepts only an equal or wider source and pads with spaces on
               // the left. A narrower target falls into the default and throws.
               case 17: //jul date
                  if (sizediff > 0 || sizediff==0) {
                     //need to pad
                     return "PADSPACELEFT(COLUMN("+srcColumn.getSqlName()+"))";
                  }
               default:
                  throw new Exception("Invalid Conversion: "+DictElmType.toString(srcColumn.getDictElmType())+"("+srcColumn.getSize()+","+srcColumn.getDecSize()+") to "+
                        DictElmType.toString(newColumn.getDictElmType())+"("+newColumn.getSize()+","+newColumn.getDecSize()+")" +
                        " on column "+srcColumn.getDictName());
            }
         case 1: //ebcdic
            switch (newColumn.getDictElmType()) {
               case 1: //ebcdic
                  // Ebcdic to ebcdic: an equal or wider target keeps the column unchanged. A
                  // narrower target pads on the left to the new size, then truncates on the left
                  // to that size before converting.
                  if (sizediff == 0 || sizediff > 0) {
                     return "NOOP(COLUMN("+srcColumn.getSqlName()+"))";
                  }
                  else if (sizediff < 0) {
                     String s4 = "COLUMN("+srcColumn.getSqlName()+")";
                     String s5 = "PADSPACELEFT("+s4+","+newColumn.getSize()+")";
                     String s6 = "TRUNCLEFT("+s5+","+newColumn.getSize()+")";
                     return "CONVERT("+s6+","+newColumn.getSqlType()+","+newColumn.getSize()+","+newColumn.getDecSize()+")";

                  }
               default:
                  throw new Exception("Invalid Conversion: "+DictElmType.toString(srcColumn.getDictElmType())+"("+srcColumn.getSize()+","+srcColumn.getDecSize()+") to "+
                        DictElmType.toString(newColumn.getDictElmType())+"("+newColumn.getSize()+","+newColumn.getDecSize()+")" +
                        " on column "+srcColumn.getDictName());
            }
         case 2: //bin
            switch (newColumn.getDictElmType()) {
               case 2: //bin
                  // Bin to bin supports only equal size (unchanged) or a wider target (convert). A
                  // narrower target falls into the default and throws.
                  if (sizediff == 0) {
                     return "NOOP(COLUMN("+srcColumn.getSqlName()+"))";
                  }
                  else if (sizediff > 0) {
                     String s1 = "COLUMN("+srcColumn.getSqlName()+")";
                     return "CONVERT("+s1+","+newColumn.getSqlType()+","+newColumn.getSize()+","+newColumn.getDecSize()+")";

                  }
               default:
                  throw new Exception("Invalid Conversion: "+DictElmType.toString(srcColumn.getDictElmType())+"("+srcColumn.getSize()+","+srcColumn.getDecSize()+") to "+
                        DictElmType.toString(newColumn.getDictElmType())+"("+newColumn.getSize()+","+newColumn.getDecSize()+")" +
                        " on column "+srcColumn.getDictName());
            }
         // Nul converts only to nul, always unchanged regardless of size.
         case 16: //nul
             switch (newColumn.getDictElmType()) {
               case 16: //nul
                   return "NOOP(COLUMN("+srcColumn.getSqlName()+"))";
               default:
                     throw new Exception("Invalid Conversion: "+DictElmType.toString(srcColumn.getDictElmType())+"("+srcColumn.getSize()+","+srcColumn.getDecSize()+") to "+
                           DictElmType.toString(newColumn.getDictElmType())+"("+newColumn.getSize()+","+newColumn.getDecSize()+")" +
                           " on column "+srcColumn.getDictName());
             }
         case 18: //num
            switch (newColumn.getDictElmType()) {
               case 18: //num
                  // Num to num follows the bin rule: equal size is unchanged, a wider target
                  // converts, and a narrower one throws through the default.
                  if (sizediff == 0) {
                     return "NOOP(COLUMN("+srcColumn.getSqlName()+"))";
                  }
                  else if (sizediff > 0) {
                     String s1 = "COLUMN("+srcColumn.getSqlName()+")";
                     return "CONVERT("+s1+","+newColumn.getSqlType()+","+newColumn.getSize()+","+newColumn.getDecSize()+")";

                  }
               default:
                  throw new Exception("Invalid Conversion: "+DictElmType.toString(srcColumn.getDictElmType())+"("+srcColumn.getSize()+","+srcColumn.getDecSize()+") to "+
                        DictElmType.toString(newColumn.getDictElmType())+"("+newColumn.getSize()+","+newColumn.getDecSize()+")" +
                        " on column "+srcColumn.getDictName());
            }
         // Nulzone source: the text, jul date and zoned targets share one block. Any other type
         // not listed below throws.
         case 33: //nulzone
            switch (newColumn.getDictElmType()) {
               case 0: //text
               case 17: //jul date
               case 30: //zoned
               {
                  // The expression is built from the inside out: remove the decimal point, the
                  // minus sign and leading zeroes, re-append the sign taken from the original
                  // column at the end, then pad left and truncate left to the target size and
                  // convert.
                  String s4 = "COLUMN("+srcColumn.getSqlName()+")";
                  String s5 = "STRIPDECIMAL("+s4+")";
                  String s6 = "STRIPNEGATIVE("+s5+")";
                  String s7 = "STRIPLEADINGZEROES("+s6+")";
                  String s8 = "SIGNTRAIL("+s7+",COLUMN("+srcColumn.getSqlName()+"))";
                  String s9 = "PADSPACELEFT("+s8+","+newColumn.getSize()+")";
                  String s11 = "TRUNCLEFT("+s9+","+newColumn.getSize()+")";
                  String s12 = "CONVERT("+s11+","+newColumn.getSqlType()+","+newColumn.getSize()+","+newColumn.getDecSize()+")";
                  // A source value of 0 becomes a single space constant, and every other value
                  // uses the built expression.
                  return "CASE("+srcColumn.getSqlName()+"=0,CONST(' '),ELSE,"+s12+")";
               }
               case 1: //ebcdic
               {
                  // For an ebcdic target the minus sign is stripped and everything after the
                  // decimal point is cut off before converting, so the sign is not carried over.
                  String s1 = "TRUNCAFTERDECIMAL(STRIPNEGATIVE(COLUMN("+srcColumn.getSqlName()+")))";
                  return "CONVERT("+s1+","+newColumn.getSqlType()+","+newColumn.getSize()+","+newColumn.getDecSize()+")";
               }
               case 2: //bin
                  // Nulzone to bin: a narrower target strips the sign and truncates on the right,
                  // then puts the original sign back in front. A wider one first pads zeroes on
                  // the right by the size difference; for example, a source of 5 and a target of 8
                  // pad 3 zeroes.
                  if (sizediff < 0) {
                     //Need to truncate
                     String s6 = "TRUNCRIGHT(STRIPNEGATIVE(COLUMN("+srcColumn.getSqlName()+")),CONST("+newColumn.getSize()+"))";
                     String s7 = "SIGNLEAD("+s6+",COLUMN("+srcColumn.getSqlName()+"))";
                     return "CONVERT("+s7+","+newColumn.getSqlType()+","+newColumn.getSize()+","+newColumn.getDecSize()+")";

                  }
                  else if (sizediff > 0) {
                     //need to pad
                     String s1 = "PADZEROESRIGHT(COLUMN("+srcColumn.getSqlName()+")," + Math.abs(sizediff)+")";
                     String s2 = "STRIPNEGATIVE("+s1+")";
                     String s6 = "TRUNCRIGHT("+s2+",CONST("+newColumn.getSize()+"))";
                     String s7 = "SIGNLEAD("+s6+",COLUMN("+srcColumn.getSqlName()+"))";
                     return "CONVERT("+s7+","+newColumn.getSqlType()+","+newColumn.getSize()+","+newColumn.getDecSize()+")";
                  }
                  else {
                     String s1 = "NOOP(COLUMN("+srcColumn.getSqlName()+"))";
                     return "CONVERT("+s1+","+newColumn.getSqlType()+","+newColumn.getSize()+","+newColumn.getDecSize()+")";
                  }
               case 18: //num
               {
                  // Nulzone to num truncates to the decimal, pads zeroes on the right and
                  // truncates on the right, both to the target size, then restores the sign in
                  // front. The same expression is built whatever the size difference.
                  String s1 = "TRUNCTODECIMAL(COLUMN("+srcColumn.getSqlName()+"))";
                  String s2 = "PADZEROESRIGHT("+s1+","+newColumn.getSize()+")";
                  String s3 = "TRUNCRIGHT("+s2+",CONST("+newColumn.getSize()+"))";
                  String s4 = "SIGNLEAD("+s3+",COLUMN("+srcColumn.getSqlName()+"))";
                  return "CONVERT("+s4+","+newColumn.getSqlType()+","+newColumn.getSize()+","+newColumn.getDecSize()+")";
               }
               case 33: //nulzone
                  // Nulzone to nulzone stays unchanged at equal size and is converted for any
                  // other size, narrower or wider.
                  if (sizediff == 0) {
                     return "NOOP(COLUMN("+srcColumn.getSqlName()+"))";
                  }
                  else {
                     String s1 = "COLUMN("+srcColumn.getSqlName()+")";
                     return "CONVERT("+s1+","+newColumn.getSqlType()+","+newColumn.getSize()+","+newColumn.getDecSize()+")";
                  }
               default:
                  throw new Exception("Invalid Conversion: "+DictElmType.toString(srcColumn.getDictElmType())+"("+srcColumn.getSize()+","+srcColumn.getDecSize()+") to "+
                        DictElmType.toString(newColumn.getDictElmType())+"("+newColumn.getSize()+","+newColumn.getDecSize()+")" +
                        " on column "+srcColumn.getDictName());
            }
         case 19: //time
            switch (newColumn.getDictElmType()) {
               case 19:
                  // Only the iSeries view maker reformats the time. The digit string of the column
                  // is cut into positions 1-2, 3-4 and 5-6 and joined with colons, so 143005
                  // yields 14:30:05.
                  if (isIBMDB2iSeries) {
                     // Format hhmmss as hh:mm:ss, mapping the min and max Lawson times to placeholders
                     String s4 = "LITERAL(SUBSTR(DIGITS(\""+srcColumn.getSqlName()+"\"),1,2))";
                     String s5 = "CONCAT("+s4+",LITERAL(':'))";

                     String s6 = "LITERAL(SUBSTR(DIGITS(\""+srcColumn.getSqlName()+"\"),3,2))";
                     String s7 = "CONCAT("+s6+",LITERAL(':'))";
                     String s8 = "CONCAT("+s5+","+s7+")";
                     String s9 = "LITERAL(SUBSTR(DIGITS(\""+srcColumn.getSqlName()+"\"),5,2))";
                     String s10 = "CONCAT("+s8+","+s9+")";
                     
                     String s12 = "ELSE,"+s10;
                     String s13 = "\""+srcColumn.getSqlName()+"\"="+LAW_MAX_TIME+",CONST(@MAXTIME@),"+s12;

                     // The generated CASE tests the minimum time first, then the maximum, then
                     // falls to the formatted value. The two bounds map to the @MINTIME@ and
                     // @MAXTIME@ constants, which the formatting would otherwise turn into invalid
                     // times.
                     String s14 = "\""+srcColumn.getSqlName()+"\"="+LAW_MIN_TIME+",CONST(@MINTIME@),"+s13;

                     return "CASE("+s14+")";
                     }
                     else
                        return "NOOP(COLUMN("+srcColumn.getSqlName()+"))";
                  
               default:
                  throw new Exception("Invalid Conversion: "+DictElmType.toString(srcColumn.getDictElmType())+"("+srcColumn.getSize()+","+srcColumn.getDecSize()+") to "+
                        DictElmType.toString(newColumn.getDictElmType())+"("+newColumn.getSize()+","+newColumn.getDecSize()+")" +
                        " on column "+srcColumn.getDictName());
            }
         case 29: //date
            switch (newColumn.getDictElmType()) {
               case 29:
                  // Type 29 converts only to type 29, always unchanged, with no iSeries handling.
                  return "NOOP(COLUMN("+srcColumn.getSqlName()+"))";
               default:
                  throw new Exception("Invalid Conversion: "+DictElmType.toString(srcColumn.getDictElmType())+"("+srcColumn.getSize()+","+srcColumn.getDecSize()+") to "+
                        DictElmType.toString(newColumn.getDictElmType())+"("+newColumn.getSize()+","+newColumn.getDecSize()+")" +
                        " on column "+srcColumn.getDictName());
            }
         case 5: //date
            switch (newColumn.getDictElmType()) {
               case 5:
                  // On iSeries the date digits are cut at positions 1-4, 5-6 and 7-8 and joined
                  // with dashes. Other view makers keep the column unchanged.
                  if (isIBMDB2iSeries) {
                     // Format yyyymmdd as yyyy-mm-dd, mapping the min and max Lawson dates to placeholders
                     String s4 = "LITERAL(SUBSTR(DIGITS(\""+srcColumn.getSqlName()+"\"),1,4))";
                     String s5 = "CONCAT("+s4+",LITERAL('-'))";

                     String s6 = "LITERAL(SUBSTR(DIGITS(\""+srcColumn.getSqlName()+"\"),5,2))";
                     String s7 = "CONCAT("+s6+",LITERAL('-'))";
                     String s8 = "CONCAT("+s5+","+s7+")";
                     String s9 = "LITERAL(SUBSTR(DIGITS(\""+srcColumn.getSqlName()+"\"),7,2))";
                     String s10 = "CONCAT("+s8+","+s9+")";
                     
                     String s12 = "ELSE,"+s10;
                     String s13 = "\""+srcColumn.getSqlName()+"\"="+LAW_MAX_DATE+",CONST(@MAXDATE@),"+s12;

                     // As for times, the minimum is tested first, then the maximum, each mapped to
                     // a placeholder constant, and all other values take the formatted string.
                     String s14 = "\""+srcColumn.getSqlName()+"\"="+LAW_MIN_DATE+",CONST(@MINDATE@),"+s13;

                     return "CASE("+s14+")";
                     }
                     else
                        return "NOOP(COLUMN("+srcColumn.getSqlName()+"))";
                  
               default:
                     throw new Exception("Invalid Conversion: "+DictElmType.toString(srcColumn.getDictElmType())+"("+srcColumn.getSize()+","+srcColumn.getDecSize()+") to "+
                           DictElmType.toString(newColumn.getDictElmType())+"("+newColumn.getSize()+","+newColumn.getDecSize()+")" +
                           " on column "+srcColumn.getDictName());
            }
         case 6:
            switch (newColumn.getDictElmType()) {
               case 6:
                  if (isIBMDB2iSeries) {
                     // Type 6 to type 6 is supported only for the iSeries view maker, which
                     // returns the column's digit string as a literal. With any other view maker
                     // the case falls into the default and throws.
                     return "LITERAL(DIGITS(\""+srcColumn.getSqlName()+"\"))";
                  }
                  
                     
               default:
                     throw new Exception("Invalid Conversion: "+DictElmType.toString(srcColumn.getDictElmType())+"("+srcColumn.getSize()+","+srcColumn.getDecSize()+") to "+
                           DictElmType.toString(newColumn.getDictElmType())+"("+newColumn.getSize()+","+newColumn.getDecSize()+")" +
                           " on column "+srcColumn.getDictName());
            }
         case 35:
            switch (newColumn.getDictElmType()) {
               // Type 35 converts to type 35 or type 36, both as an unchanged column reference.
               case 35:
                  return "NOOP(COLUMN("+srcColumn.getSqlName()+"))";
               case 36:
                  return "NOOP(COLUMN("+srcColumn.getSqlName()+"))";
               default:
                     throw new Exception("Invalid Conversion: "+DictElmType.toString(srcColumn.getDictElmType())+"("+srcColumn.getSize()+","+srcColumn.getDecSize()+") to "+
                           DictElmType.toString(newColumn.getDictElmType())+"("+newColumn.getSize()+","+newColumn.getDecSize()+")" +
                           " on column "+srcColumn.getDictName());
            }
         // Any source type not listed above throws, with the message naming both types, their
         // sizes and decimals, and the source dict name.
         default:
            throw new Exception("Invalid Conversion: "+DictElmType.toString(srcColumn.getDictElmType())+"("+srcColumn.getSize()+","+srcColumn.getDecSize()+") to "+
                  DictElmType.toString(newColumn.getDictElmType())+"("+newColumn.getSize()+","+newColumn.getDecSize()+")" +
                  " on column "+srcColumn.getDictName());
      }
   }
   
    /** Determines whether the converter file properties contain a specified datatype + name key.
     * @param seek the key to look for in the converter file properties
     * @return flag indicating the converter file properties do (or don't) contain the specified key
     */
    public boolean exists (String seek) {
      // Properties.getProperty returns null for a missing key, including after its defaults are
      // checked, so any key with a value, even an empty one, counts as present.
      return this.properties.getProperty(seek) != null;
   }
   
    /** Returns whether datatype is a special Lawson or other non-compatible data type.
     * @param column the column definition
     * @return boolean whether the type is a "special" Lawson or other data type
     */
    protected boolean isSpecialiSeries (SqlColumn column) {
       // These are the types that the iSeries branches of convertColumn reformat. Marking them
       // special makes convertColumn run the conversion even when type and size already match.
       switch (column.getDictElmType()) {
          case 5:
          case 6:
          case 19:
             return true;
             
       }
       return false;
    }
}
