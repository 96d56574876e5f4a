package com.lorrovia.rdtech.db.sql.util;

import com.lorrovia.rdtech.db.sql.common.SqlColumn;

import java.io.PrintStream;

public class OraSqlGenerator extends SqlGenerator
{

   private static final String ORA_MIN_DATE    = "17000101";
   private static final String ORA_MAX_DATE    = "21991231";
   private static final String ORA_MIN_TIME    = "000000";
   private static final String ORA_MAX_TIME    = "235959";

   private static final String ORA_MIN_DAY     = "01";
   private static final String ORA_MIN_MONTH   = "01";
   private static final String ORA_MIN_YEAR    = "1700";

   private static final String ORA_MAX_DAY     = "31";
   private static final String ORA_MAX_MONTH   = "12";
   private static final String ORA_MAX_YEAR    = "2199";

   private static final String ORA_MIN_HOUR    = "00";
   private static final String ORA_MIN_MINUTES = "00";
   private static final String ORA_MIN_SECONDS = "00";

   private static final String ORA_MAX_HOUR    = "23";
   private static final String ORA_MAX_MINUTES = "59";
   private static final String ORA_MAX_SECONDS = "59";

   private static final String ORA_DATE_SEP    = "-";
   private static final String ORA_TIME_SEP    = "";

   public OraSqlGenerator(SqlDictCompare sqlDict)
   {
      super(sqlDict);

      minDate    = ORA_MIN_DATE;
      maxDate    = ORA_MAX_DATE;
      minTime    = ORA_MIN_TIME;
      maxTime    = ORA_MAX_TIME;

      minDay     = ORA_MIN_DAY;
      minMonth   = ORA_MIN_MONTH;
      minYear    = ORA_MIN_YEAR;

      maxDay     = ORA_MAX_DAY;
      maxMonth   = ORA_MAX_MONTH;
      maxYear    = ORA_MAX_YEAR;

      minHour    = ORA_MIN_HOUR;
      minMinutes = ORA_MIN_MINUTES;
      minSeconds = ORA_MIN_SECONDS;

      maxHour    = ORA_MAX_HOUR;
      maxMinutes = ORA_MAX_MINUTES;
      maxSeconds = ORA_MAX_SECONDS;

      dateSep    = ORA_DATE_SEP;
      timeSep    = ORA_TIME_SEP;
   }

   /***********************************************************************
    *
    * OPERATION TYPES
    * -----------------------------------------
    *
    * LITERAL    -- string constant
    * CONST      -- constant
    * NOPARSE    -- concatenation of the parsed sub-expressions
    * COLUMN     -- quoted column name
    * NOOP       -- No-op
    *
    * ADD        -- addition
    * SUB        -- subtraction
    * MULT       -- multiplication
    * DIV        -- division
    *
    * EQUALS     -- equality of two expressions
    * CASE       -- case
    *
    * ConditionalIndex  -- condition text with @MINDATE@/@MINTIME@ substituted
    *
    * TRUNCLEFT  -- keeps the last #n characters of the value
    * TRUNCRIGHT -- keeps the first #n characters of the value
    *
    * PADZEROESRIGHT -- appends #n spaces to value
    * PADSPACELEFT -- pads blanks on the left of the value to the column size
    *
    * STRIPNEGATIVE -- removes '-'
    * STRIPDECIMAL -- removes decimal point, leaves leading zeroes
    * STRIPLEADINGZEROES -- strip zeroes
    *
    * SIGNTRAIL -- converts to a trailing '-' when negative
    * SIGNLEAD -- converts to a leading '-' when negative
    *
    * TRUNCTODECIMAL  -- Truncates to one beyond the decimal
    * TRUNCAFTERDECIMAL -- Truncates after the decimal
    *
    * DATE -- Casts an arbitrary value to a date.
    * CONVERT -- Casts a value to the given column type, size and scale.
    *
    ***********************************************************************/

   public String parseInsertAsSelectValue(String insertValue, SqlColumn dictElm) throws Exception
   {
      String  operation = insertValue.substring(0,insertValue.indexOf('('));
      String  arg       = insertValue.substring(operation.length()+1,insertValue.length()-1);

      // Generate final string for a literal.
      if ( operation.equals("LITERAL") )
      {
         return arg;
      }

      String[] args = parseArgs(arg);

      if ( operation.equals("CONST") )
      {
         String value = insertValue.substring("CONST".length()+1,insertValue.length()-1);

         if ( value.startsWith( "@") )
         {
            if ( value.equals( "@MINDATE@") )
            {
               return "TO_DATE('" + minDate + "', 'YYYYMMDD')";
            }
            else if ( value.equals( "@MAXDATE@") )
            {
               return "TO_DATE('" + maxDate + "', 'YYYYMMDD')";
            }
            else if ( value.equals( "@MINTIME@") )
            {
               return minTime;
            }
            else if ( value.equals( "@MAXTIME@") )
            {
               return maxTime;
            }
         }

         if ( dictElm.isDictElmTypeDate() )
         {
            return "TO_DATE('" + value + "', 'YYYYMMDD')";
         }
         else
         {
            return value;
         }
      }
      else if ( operation.equals("NOPARSE") )
      {
         String[] statements = StringManipulation.split(args[0], "\u0007", false);

         String outStr = "";
         for ( int i = 0; i < statements.length; i++ )
         {
            String data = (statements[i]).trim();

            outStr += parseInsertAsSelectValue(data,dictElm);
         }

         return outStr;
      }

      // Generate final string for a dictElm column supplied value.

      else if ( operation.equals("COLUMN") )
      {
         String value = insertValue.substring("COLUMN".length()+1,insertValue.length()-1);

         return "\"" + value + "\"";
      }

      // Evaluate the embbedded expression

      else if ( operation.equals("NOOP") )
      {
         return parseInsertAsSelectValue(args[0],dictElm);
      }

      else if ( operation.equals("EQUALS") )
      {
         String eq1 = parseInsertAsSelectValue(args[0],dictElm);
         String eq2 = parseInsertAsSelectValue(args[1],dictElm);

         return eq1 + "=" + eq2;
      }
      else if ( operation.equals("TRUNCLEFT") )
      {
         String arg1 = parseInsertAsSelectValue(args[0],dictElm);
         int arg2 = Integer.parseInt(args[1]);

         return "SUBSTR(" + arg1 + " ,LENGTH(" + arg1 + ")-" + arg2 + "+1," + arg2 + ")";
      }
      else if ( operation.equals("TRUNCRIGHT") )
      {
         String arg2 = parseInsertAsSelectValue(args[1],dictElm);
         String arg1 = parseInsertAsSelectValue(args[0],dictElm);

         return "SUBSTR(" + arg1 + ",1," + arg2 + ")";
      }
      else if ( operation.equals("PADSPACELEFT") )
      {
         String arg1 = parseInsertAsSelectValue(args[0],dictElm);

         return "NVL(LPAD(" + "LTRIM(RTRIM(" + arg1 + ")" + "),"
          + dictElm.getSize() + ")," + " LPAD(' ',"
          + dictElm.getSize() + ")" + ")";
      }
      else if ( operation.equals("PADZEROESRIGHT") )
      {
         int padZeroes = Integer.parseInt(args[1]);
         String padStr = "";
         for ( int i = 0; i < padZeroes; i++ )
         {
            padStr = padStr + " ";
         }
         String arg1 = parseInsertAsSelectValue(args[0],dictElm);

         return "CONCAT(" + arg1 + ",'" + padStr + "')";
      }
      else if ( operation.equals("STRIPDECIMAL") )
      {
         String arg1 = parseInsertAsSelectValue(args[0],dictElm);

         return "LTRIM(RTRIM(REPLACE(" + arg1 + ",'" + "." + "','')))";
      }
      else if ( operation.equals("STRIPNEGATIVE") )
      {
         String arg1 = parseInsertAsSelectValue(args[0],dictElm);
         return "LTRIM(RTRIM(REPLACE(" + arg1 + ",'" + "-" + "','')))";
      }
      else if ( operation.equals("STRIPLEADINGZEROES") )
      {
         String arg1 = parseInsertAsSelectValue(args[0],dictElm);

         String convertTo = "CONCAT(LTRIM(RTRIM(" + arg1 + ")),'$')";
         String convertTo2 = "REPLACE(" + convertTo + ",'0',' ')";
         String convertTo3 = "RTRIM(LTRIM(" + convertTo2 + "))";
         String convertTo4 = "REPLACE(" + convertTo3 + ",' ','0')";
         String convertTo5 = "RTRIM(LTRIM(" + convertTo4 + "))";
         String convertTo6 = "REPLACE(" + convertTo5 + ",'$','')";
         return "RTRIM(LTRIM(" + convertTo6 + "))";
      }
      else if ( operation.equals("SIGNTRAIL") )
      {
         String arg1 = parseInsertAsSelectValue(args[0],dictElm);
         String arg2 = parseInsertAsSelectValue(args[1],dictElm);

         return "CASE WHEN " + arg2 + " < 0 THEN CONCAT(LTRIM(RTRIM(" + arg1 + ")),'-')"
          + "ELSE " + arg1 + " END";
      }
      else if ( operation.equals("SIGNLEAD") )
      {
         String arg1 = parseInsertAsSelectValue(args[0],dictElm);
         String arg2 = parseInsertAsSelectValue(args[1],dictElm);

         return "CASE WHEN " + arg2 + " < 0 THEN CONCAT('-',LTRIM(RTRIM(" + arg1 + ")))"
          + "ELSE " + arg1 + " END";
      }
      else if ( operation.equals("TRUNCTODECIMAL") )
      {
         String arg1 = parseInsertAsSelectValue(args[0],dictElm);

         return "SUBSTR(TO_CHAR("+arg1+"),INSTR(TO_CHAR("
          + arg1 + "),'.'),LENGTH(LTRIM(RTRIM(TO_CHAR(" + arg1
          + "))))-INSTR(TO_CHAR(" + arg1 + "),'.')+1)";
      }
      else if ( operation.equals("TRUNCAFTERDECIMAL") )
      {
         String arg1 = parseInsertAsSelectValue(args[0],dictElm);

         return "SUBSTR(CAST(" + arg1 + " as CHAR),1,CHARINDEX('.',CAST(" + arg1 + " as CHAR))-1)";
      }
      else if ( operation.equals("DATE") )
      {
         String arg1 = parseInsertAsSelectValue(args[0],dictElm);

         return "CAST("+arg1+" as date)";
      }
      else if ( operation.equals("CONVERT") )
      {
         String arg1  = parseInsertAsSelectValue(args[0],dictElm);
         int columnType = Integer.parseInt(args[1]);
         int size       = Integer.parseInt(args[2]);
         int scale      = Integer.parseInt(args[3]);

         return "CAST(" + arg1 + " as " + sqlTypeText(columnType,size,scale) + ")";
      }
      else if (operation.equals("CASE"))
      {
         String caseStr = "CASE ";
         int k = 0;
         while (args[k] != null)
         {
            if ( args[k].equals( "ELSE") )
            {
               break;
            }

            String caseCond = args[k];

            if (caseCond.startsWith("EQUALS("))
               caseCond = parseInsertAsSelectValue(caseCond,dictElm);
            else if (caseCond.startsWith("ConditionalIndex"))
               caseCond = parseInsertAsSelectValue(caseCond,dictElm);
            String caseIf = parseInsertAsSelectValue(args[k+1],dictElm);
            caseStr = caseStr + " WHEN " + caseCond + " THEN " + caseIf;
            k += 2;
         }

         // We have an else result

         if ( args[k] != null )
         {
            String elseResult = parseInsertAsSelectValue(args[k+1],dictElm);

            caseStr = caseStr + " ELSE " + elseResult + " END";
         }
         else
         {
            caseStr = caseStr + " END";
         }

         return caseStr;
      }
      // Inserts a case structure as a where clause.
      else if (operation.equals("ConditionalIndex"))
      {
         // The minDate/minTime values are substituted through recursive
         // CONST calls, so they get the same formatting as CONST.

         int maxDateIdx = arg.indexOf("@MINDATE@");

         if ( maxDateIdx != -1)
         {
            String leftSideStr = arg.substring(0,maxDateIdx);
            String midSideStr = parseInsertAsSelectValue("CONST(@MINDATE@)",dictElm);
            String rightSideStr =  arg.substring(maxDateIdx+"@MINDATE@".length(),arg.length());

            arg = leftSideStr + midSideStr + rightSideStr;
         }

         int maxTimeIdx = arg.indexOf("@MINTIME@");

         if ( maxTimeIdx != -1)
         {
            String leftSideStr = arg.substring(0,maxTimeIdx);
            String midSideStr = parseInsertAsSelectValue("CONST(@MINTIME@)",dictElm);
            String rightSideStr =  arg.substring(maxTimeIdx+"@MINTIME@".length(),arg.length());

            arg = leftSideStr + midSideStr + rightSideStr;
         }

         return arg;
      }
      else if (operation.equals("ADD"))
      {
         String arg1 = parseInsertAsSelectValue(args[0],dictElm);
         String arg2 = parseInsertAsSelectValue(args[1],dictElm);

         return "(" + arg1 + "+" + arg2 + ")";
      }
      else if (operation.equals("SUB"))
      {
         String arg1 = parseInsertAsSelectValue(args[0],dictElm);
         String arg2 = parseInsertAsSelectValue(args[1],dictElm);

         return "(" + arg1 + "-" + arg2 + ")";
      }
      else if (operation.equals("MULT"))
      {
         String arg1 = parseInsertAsSelectValue(args[0],dictElm);
         String arg2 = parseInsertAsSelectValue(args[1],dictElm);

         return "(" + arg1 + "*" + arg2 + ")";
      }
      else if (operation.equals("DIV"))
      {
         String arg1 = parseInsertAsSelectValue(args[0],dictElm);
         String arg2 = parseInsertAsSelectValue(args[1],dictElm);

         return "(" + arg1 + "/" + arg2 + ")";
      }
      else
      {
         throw new Exception("Unknown operation type: " + operation);
      }
   }


   public String sqlTypeText(int colType, int colSize, int colScale)
   {
      switch(colType)
      {
         case 5:
         {
            return "varchar2(" + colSize + ")";
         }
         case 3:
         {
            if ( colScale > 0 )
            {
               return "decimal(" + colSize + "," + colScale + ")";
            }
            else
            {
               return "number(" + colSize + ")";
            }
         }
         case 6:
         {
            return "raw(" + colSize + ")";
         }
         case 2:
         {
            return "date";
         }
      }
      return "char(" + colSize + ")";
   }

   public String getDisableLoggingStmt(String name)
   {
      return "ALTER TABLE " + name + " NOLOGGING;\n";
   }

   public String getEnableLoggingStmt(String name)
   {
      return "ALTER TABLE " + name + " LOGGING;\n";
   }

   public String getEnableParallelStmt()
   {
      return "ALTER SESSION ENABLE PARALLEL DML;\n";
   }

   /*****************************************************************
    *
    * Oracle parallel hint for the table, using the default degree.
    *
    ******************************************************************/

   public String getParallelHintClause(String tableName)
   {
      String hints = " /*+ PARALLEL(" + tableName + ", DEFAULT) */ ";

      return hints;
   }

   public String getUnloadCommand(String tableName, String userName, String password, String tmpTable, String msgFile, String dbms, String execTime, String partition, Object[][] arrayList, String[] refFileParts, PrintStream printStream, PropertiesFile configProperties, SqlGenerator sqlGen) throws Exception
   {
      return "\" in \"" + tableName + ".dat\" -a 8192 -n -U " + userName + " -P " + password + " -S \"" + dbms + "\"";
   }

   public String getLoadCommand(String tableName, String userName, String password, String unrecFlag, String refName, String dbms, String execTime, String partition, PrintStream printStream, PropertiesFile configProperties, Object[][] arrayList, String[] refFileParts) throws Exception
   {
      String strFieldDel = configProperties.getCharFieldDel();
      String fieldDel = configProperties.getFieldDel();
      String rowPad = fieldDel + "\\n";
      String loadParms = "sqlldr control=" + tableName + ".ctl parallel=true direct=true data=" + tableName + ".dat";
      String ctl =
       "unrecoverable load data\n"
       +"  infile '" + tableName + ".dat' \"str '" + rowPad + "'\"\n"
       +"  append\n"
       +"  into table " + unrecFlag + "." + refName + "\n"
       +"  fields terminated by \"" + fieldDel + "\" optionally enclosed by '" + strFieldDel + "'\n"
       +"  trailing nullcols\n  (";
      for ( int i = 0; i < arrayList[0].length; i++ )
      {
         if ( i != 0 )
         {
            ctl += ",\n   ";
         }
         ctl += (((SqlColumn)arrayList[0][i]).getSqlName());
         if (((SqlColumn)arrayList[0][i]).isDictElmTypeDate() )
         {
            ctl += " DATE \"YYYY" + getDateSep() + "MM" + getDateSep() + "DD\"";
         }
         else if (((SqlColumn)arrayList[0][i]).isDictElmTypeAlpha() ||
          ((SqlColumn)arrayList[0][i]).isDictElmTypeBlob())
         {
            ctl += " CHAR(" + ((SqlColumn)arrayList[0][i]).getSize() + ")";
         }
      }
      ctl += "\n  )";
      loadParms += (" userid=" + userName + "/" + password + "@" + dbms + " log=" + execTime+ " bad=" + execTime+ ".bad");
      printStream.println(ctl);
      printStream.flush();

      return loadParms;
   }

   public String getDateToCharClause(String param)
   {
      return "to_char(" + param + ", \"%Y" + getDateSep() + "%m" + getDateSep() + "%d\")";
   }

   public String getDatePartClause(String column)
   {
      return "cast(datepart(yy, " + column + ") as varchar) + '" + getDateSep() + "' +"
       + " cast(datepart(mm, " + column + ") as varchar) + '" + getDateSep() + "' +"
       + " cast(datepart(dd, " + column + ") as varchar)";
   }

   public String getCreateTimeFunction(String minTimeCond, String maxTimeCond)
   {
      String defMinTime = "'" + getMinHour() + timeSep + getMinMinutes()
       + timeSep + getMinSeconds() + "'";

      String defMaxTime = "'" + getMaxHour() + timeSep + getMaxMinutes()
       + timeSep + getMaxSeconds() + "'";

      String arCreate = "create procedure LawCT(TimeVal char(8)) "
       + "returning char(8);" + Message.lineSep;

      arCreate += "define Len int;" + Message.lineSep;
      arCreate += "if TimeVal = " + minTimeCond + " then" + Message.lineSep;
      arCreate += "  let TimeVal=" + defMinTime + ";" + Message.lineSep;
      arCreate += "elif TimeVal = " + maxTimeCond + " then" + Message.lineSep;
      arCreate += "  let TimeVal=" + defMaxTime + ";" + Message.lineSep;
      arCreate += "else" + Message.lineSep;
      arCreate += "  let Len=LENGTH(TimeVal);" + Message.lineSep;
      arCreate += "  while Len < 6" + Message.lineSep;
      arCreate += "    let TimeVal='0'||TimeVal;" + Message.lineSep;
      arCreate += "    let Len=Len+1;" + Message.lineSep;
      arCreate += "  end while;" + Message.lineSep;
      arCreate += "  let TimeVal=substring(TimeVal from 1 for 2)||'" + timeSep + "'||substring"
       + "(TimeVal from 3 for 2)||'" + timeSep + "'||";
      arCreate += "substring(TimeVal from 5 for 2);" + Message.lineSep;
      arCreate += "end if;" + Message.lineSep;

      arCreate += "return TimeVal;" + Message.lineSep;
      arCreate += "end procedure;";

      return arCreate;
   }

   public String getCreateDateFunction(String minDateCond, String maxDateCond)
   {
      String defMinDate = "'" + getMinYear() + dateSep + getMinMonth() + dateSep + getMinDay()
       + "'";

      String defMaxDate = "'" + getMaxYear() + dateSep + getMaxMonth() + dateSep + getMaxDay()
       + "'";

      String arCreate = "create procedure LawCD(DateVal date) "
       + "returning char(10);" + Message.lineSep;

      arCreate += "define Val char(10);" + Message.lineSep;
      arCreate += "let Val=" + getDateToCharClause("DateVal") + ";" + Message.lineSep;
      arCreate += "if (Val = " + minDateCond + ") then" + Message.lineSep;
      arCreate += "  let Val=" + defMinDate + ";" + Message.lineSep;
      arCreate += "elif (Val = " + maxDateCond + ") then" + Message.lineSep;
      arCreate += "  let Val=" + defMaxDate + ";" + Message.lineSep;
      arCreate += "end if;" + Message.lineSep;

      arCreate += "return Val;" + Message.lineSep;
      arCreate += "end procedure;";

      return arCreate;
   }


   public String getReplaceClause(String lhsOfCase, String toFind, String replaceWith)
   {
      return "str_replace(" + lhsOfCase + ", \'" + toFind + "\', \'" + replaceWith + "\')";
   }

   public String getCastDate(String date)
   {
      return "TO_DATE('" + date + "', 'YYYYMMDD')";
   }

}
