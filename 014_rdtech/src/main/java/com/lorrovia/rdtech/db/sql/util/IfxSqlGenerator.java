package com.lorrovia.rdtech.db.sql.util;

import com.lorrovia.rdtech.db.sql.common.SqlColumn;

import java.io.PrintStream;

public class IfxSqlGenerator extends SqlGenerator
{
    private static final String IFX_MIN_DATE_FOR_SQL = "'1899-12-31'";
    private static final String IFX_MAX_DATE_FOR_SQL = "'2199-12-31'";
    private static final String IFX_MIN_DATE = "'12311899'";
    private static final String IFX_MAX_DATE = "'12312199'";
    private static final String IFX_MIN_TIME = "0";
    private static final String IFX_MAX_TIME = "999999";
    private static final String IFX_DATE_SEP = "";
    private static final String IFX_TIME_SEP = "";

    public IfxSqlGenerator(SqlDictCompare sdc)
    {
        super(sdc);
        minDate = IFX_MIN_DATE;
        maxDate = IFX_MAX_DATE;
        minTime = IFX_MIN_TIME;
        maxTime = IFX_MAX_TIME;
        dateSep = IFX_DATE_SEP;
        timeSep = IFX_TIME_SEP;
    }

    public String sqlTypeText(int dictElmType, int scale, int prec)
    {	
        switch( dictElmType )
        {
            case 1:
                // binary
                return "binary(" + scale + ")";

            case 2:
                // integer
                return "integer";

            case 3:
                // smallint
                return "smallint";

            case 4:
                // int
                return "int";

            case 5:
                // decimal(scale,prec)
                return "decimal(" + scale + "," + prec + ")";

            case 6:
                // float
                return "float";

            case 7:
                // char(#)
                return "char(" + scale + ")";

            case 8:
                return "tinyint";

            case 9:
                // smallmoney for small sizes, money otherwise
                return (scale + 2 <= 5 ? "smallmoney" : "money");

            default:
                // anything else as char(#)
                return "char(" + scale + ")";
        }
    }

    /**
    * Translates an operation expression into an Informix SQL select value.
    *
    * @param select the expression to translate
    * @param result the column the value is meant for
    * @return the SQL text
    * @exception Exception on an unknown operation type
    */
    public String parseInsertAsSelectValue(String select, SqlColumn result) throws Exception
    {
        // Turn the expression into it's component parts
        int index = select.indexOf('(');
        String operator = select.substring(0, index);
        String arg = select.substring(operator.length()+1, select.length()-1);

        // If literal, just pass through literal
        if ( operator.equals( "LITERAL" ) )
            return arg;

        String args[] = parseArgs(arg);

        //	CONST
        if (operator.equals("CONST"))
        {
            String constant = select.substring("CONST".length()+1, select.length()-1);
            if (constant.startsWith("@"))
            {
                if (constant.equals("@MINDATE@"))
                    return "DATE(" + IFX_MIN_DATE + ")";
                else if (constant.equals("@MAXDATE@"))
                    return "DATE(" + IFX_MAX_DATE + ")";
                else if (constant.equals("@MINTIME@"))
                    return IFX_MIN_TIME;
                else if (constant.equals("@MAXTIME@"))
                    return IFX_MAX_TIME;
            }
            if (result.isDictElmTypeDate()) constant = "DATE(" + constant + ")";
            return constant;
        }

        //	NOPARSE
        if (operator.equals("NOPARSE"))
        {
            String idx[] = StringManipulation.split(args[0], "\u0007", false);

            String toRet = "";
            for (int ii=0; ii<idx.length; ii++)
            {
                String str = idx[ii].trim();
                str = parseInsertAsSelectValue(str, result);
                toRet += str;
            }
            return toRet;
        }

        //	COLUMN - originate from a column
        else if (operator.equals("COLUMN")) return (args[0]);

        //	NOOP - just parse the only argument and return the result
        else if (operator.equals("NOOP")) return (parseInsertAsSelectValue(args[0], result));

        //	EQUALS
        else if (operator.equals("EQUALS"))
        {
            String val0 = parseInsertAsSelectValue(args[0], result);
            String val1 = parseInsertAsSelectValue(args[1], result);
            return (val0 + "=" + val1);
        }

        //	TRUNCLEFT
        else if (operator.equals("TRUNCLEFT"))
        {
            String val     = parseInsertAsSelectValue(args[0], result);
            int    colSize = Integer.parseInt(args[1]);
            return ("SUBSTRING(CAST(" + val + " as CHAR),LEN(" + val + ")-" + colSize + "+1," + colSize + ")");
        }

        //	TRUNCRIGHT
        else if (operator.equals("TRUNCRIGHT"))
        {
            String colSize = parseInsertAsSelectValue(args[1], result);
            String val     = parseInsertAsSelectValue(args[0], result);
            return ("SUBSTRING(CAST(" + val + " as CHAR),1," + colSize + ")");
        }

        //	PADSPACELEFT
        else if (operator.equals("PADSPACELEFT"))
        {
            String val     = parseInsertAsSelectValue(args[0], result);
            return ("''+SPACE(" + result.getSize() + "-LEN(LTRIM(RTRIM(CAST(" +  val + " AS CHAR)))))+" +
                    "''+" +
                    "RTRIM(LTRIM(CAST(" + val + " AS CHAR)))");
        }

        //	PADZEROES
        else if (operator.equals("PADZEROESRIGHT"))
        {
            int    cnt = Integer.parseInt(args[1]);
            String spaces = "";
            for (int ii = 0; ii < cnt; ii++) spaces += " ";
            String val     = parseInsertAsSelectValue(args[0], result);
            return ("CAST(" + val + " as CHAR)+'" + spaces + "'");
        }

        //	STRIPDECIMAL
        else if (operator.equals("STRIPDECIMAL"))
        {
            String val = parseInsertAsSelectValue(args[0], result);
            return ("LTRIM(RTRIM(REPLACE(CAST(" + val + " as CHAR),'.','')))");
        }

        //	STRIPNEGATIVE
        else if (operator.equals("STRIPNEGATIVE"))
        {
            String val = parseInsertAsSelectValue(args[0], result);
            return ("LTRIM(RTRIM(REPLACE(CAST(" + val + " as CHAR),'-','')))");
        }

        //	STRIPLEADINGZEROES
        else if (operator.equals("STRIPLEADINGZEROES"))
        {
            String val = parseInsertAsSelectValue(args[0], result);

            // mark the end with a dollar sign, trim zeroes as spaces, then drop the marker
            val = "LTRIM(RTRIM(CAST(" + val + " as CHAR)))+'$'";
            val = "REPLACE(" + val + ",'0',' ')";
            val = "RTRIM(LTRIM(" + val + "))";
            val = "REPLACE(" + val + ",' ','0')";
            val = "RTRIM(LTRIM(" + val + "))";
            val = "REPLACE(" + val + ",'$','')";
            val = "RTRIM(LTRIM(" + val + "))";
            return val;
        }

        //	SIGNTRAIL
        else if (operator.equals("SIGNTRAIL"))
        {
            String val  = parseInsertAsSelectValue(args[0], result);
            String sval = parseInsertAsSelectValue(args[1], result);
            return ("CASE WHEN " + sval + " < 0 THEN "+
                    "LTRIM(RTRIM(CAST(" + val + " as CHAR)))+'-'" +
                    "ELSE " + val + " END");
        }

        //	SIGNLEAD
        else if (operator.equals("SIGNLEAD"))
        {
            String val  = parseInsertAsSelectValue(args[0], result);
            String sval = parseInsertAsSelectValue(args[1], result);
            return ("CASE WHEN " + sval + " < 0 THEN '-'+"+
                    "LTRIM(RTRIM(CAST(" +val+" as CHAR)))" +
                    "ELSE " + val + " END");
        }

        //	TRUNCTODECIMAL
        else if (operator.equals("TRUNCTODECIMAL"))
        {
            String val     = parseInsertAsSelectValue(args[0], result);
            return ("SUBSTRING(CAST(" + val + " as CHAR)," +
                    "CHARINDEX('.',CAST(" + val + " as CHAR))," +
                    "LENGTH(LTRIM(RTRIM(CHAR(" + val + "))))-" +
                    "LOCATE('.',CHAR(" + val + "))+1)");
        }

        //	TRUNCAFTERDECIMAL
        else if (operator.equals("TRUNCAFTERDECIMAL"))
        {
            String val     = parseInsertAsSelectValue(args[0], result);
            return ("SUBSTRING(CAST(" + val + " as CHAR),1," +
                    "CHARINDEX('.',CAST(" + val + " as CHAR))-1)");
        }

        //	CONVERT
        else if (operator.equals("CONVERT"))
        {
            String val     = parseInsertAsSelectValue(args[0], result);
            int    type    = Integer.parseInt(args[1]);
            int    scale = 0, prec = 0;
            if (args[2].length()>0) scale = Integer.parseInt(args[2]);
            if (args[3].length()>0) prec  = Integer.parseInt(args[3]);
            return ("CAST(" + val + " as " +
                    sqlTypeText(type, scale, prec) + ")");
        }

        //	CASE
        else if (operator.equals("CASE"))
        {
            String toRet = "CASE ";
            int jj;

            for (jj=0; ; jj+=2)
            {
                if (args[jj] == null) break;
                if (args[jj].equals("ELSE")) break; /* If we run out */

                String val0 = args[jj];
                /* an EQUALS condition is translated */
                if ( val0.startsWith("EQUALS(") )
                {
                    val0 = parseInsertAsSelectValue(val0, result);
                }
                /* a ConditionalIndex condition is translated too */
                else if ( val0.startsWith("ConditionalIndex") )
                {
                    val0 = parseInsertAsSelectValue(val0, result);
                }

                String val1 = parseInsertAsSelectValue(args[jj+1], result);
                toRet += " WHEN " + val0 + " THEN " + val1;
            }

            if (args[jj] != null)
            {
                String val1 = parseInsertAsSelectValue(args[jj+1], result);
                toRet += " ELSE " + val1;
            }
            toRet += " END";

            return (toRet);
        }

        //	ConditionalIndex - map minDate and minTime
        else if (operator.equals("ConditionalIndex"))
        {
            // index
            String idx = arg;
            int pos;
            String tmp =null;
            if ((pos = idx.indexOf("@MINDATE@")) != -1)
            {
                tmp = idx.substring(0, pos) +
                     parseInsertAsSelectValue("CONST(@MINDATE@)", result) +
                     idx.substring(pos + "@MINDATE@".length(),idx.length());
                idx = tmp;
            }
            if ((pos = idx.indexOf("@MINTIME@")) != -1)
            {
                tmp = idx.substring(0, pos) +
                      parseInsertAsSelectValue("CONST(@MINTIME@)", result)+
                      idx.substring(pos + "@MINTIME@".length(), idx.length());
                idx = tmp;
            }
            return idx;

        }

        //	ADD
        else if (operator.equals("ADD"))
        {
            String val0 = parseInsertAsSelectValue(args[0], result);
            String val1 = parseInsertAsSelectValue(args[1], result);
            return ("(" + val0 + "+" + val1 + ")");
        }

        //	SUB
        else if (operator.equals("SUB"))
        {
            String val0 = parseInsertAsSelectValue(args[0], result);
            String val1 = parseInsertAsSelectValue(args[1], result);
            return ("(" + val0 + "-" + val1 + ")");
        }

        //	MULT
        else if (operator.equals("MULT"))
        {
            String val0 = parseInsertAsSelectValue(args[0], result);
            String val1 = parseInsertAsSelectValue(args[1], result);
            return ("(" + val0 + "*" + val1 + ")");
        }

        //	DIV
        else if (operator.equals("DIV"))
        {
            String val0 = parseInsertAsSelectValue(args[0], result);
            String val1 = parseInsertAsSelectValue(args[1], result);
            return ("(" + val0 + "/" + val1 + ")");
        }

        else
        {
            throw new Exception("Unknown operation type: " + operator);
        }
    }

    public String getTableLockHintClause()
    {
        return " WITH (TABLOCK) ";
    }

    public String getNoLockHintClause()
    {
        return " WITH (NOLOCK) ";
    }

    public String getSqlTerminator()
    {
        return ("\ngo");
    }

    public String getUnloadCommand(String table,
                                    String targetTable,
                                    String owner,
                                    String targetOwner,
                                    String srv,
                                    String targetSrv,
                                    String srcUser,
                                    String targetUser,
                                    Object srcColumns[][],
                                    String selectClause[],
                                    PrintStream out,
                                    PropertiesFile prop,
                                    SqlGenerator nextGen)
    throws Exception
    {
        String charDel =  prop.getCharFieldDel();
        String toRet =  "dbaccess " + targetSrv + "@" + targetUser +  " " + table +".sql";

        String columns = "";
        for (int ii=0; ii<srcColumns[0].length; ii++)
        {
            String colComp = parseInsertAsSelectValue(selectClause[ii], (SqlColumn)srcColumns[0][ii]);
            String str = colComp;
            if ( ((SqlColumn)srcColumns[0][ii]).isDictElmTypeAlpha() ||
                    ((SqlColumn)srcColumns[0][ii]).isDictElmTypeBlob() )
            {
                String cDel = "'" + charDel + "'";
                if (charDel.equals("'")) cDel = "\"" + charDel + "\"";
                str=cDel+"||"+colComp+"||"+cDel;
            }

            if (((SqlColumn)srcColumns[0][ii]).isDictElmTypeTime() )
                str="LawCT("+str+",\""+srv+"\",\""+
                    colComp+"\")";
            if (((SqlColumn)srcColumns[0][ii]).isDictElmTypeDate() )
                str="LawCD("+str+",\""+srv+"\",\""+
                    colComp+"\")";
            columns+=str;
            if (ii != srcColumns[0].length-1) columns+=",";
        }

        out.println("UNLOAD TO \"" + table + ".dat\" SELECT " +
                                       columns + " from " +
                                       targetOwner + "." + srv);
        out.flush();

        return (toRet);
    }

    public String getCreateFunctionsCommand(SqlGenerator sdc, String dbSep)
    {
        String minTime = "'"+sdc.getMinHour()+sdc.getTimeSep()+sdc.getMinMinutes()+
                         sdc.getTimeSep() + sdc.getMinSeconds()+"'";

        String maxTime = "'" + sdc.getMaxHour()+sdc.getTimeSep()+sdc.getMaxMinutes()+
                        sdc.getTimeSep() + sdc.getMaxSeconds()+"'";

        String toRet       =  getCreateTimeFunction (sdc.getTimeSep(), minTime, maxTime, dbSep);
        toRet  = toRet + "<eol>" + Message.lineSep;

        String minDate = "'" + sdc.getMinYear()+sdc.getDateSep()+sdc.getMinMonth()+
                         sdc.getDateSep()+sdc.getMinDay()+"'";
        String maxDate =  "'" + sdc.getMaxYear()+sdc.getDateSep()+sdc.getMaxMonth()+
                         sdc.getDateSep()+sdc.getMaxDay()+"'";

        toRet += getCreateDateFunction (minDate, maxDate, dbSep);
        toRet += Message.lineSep;

        return (toRet);
    }

    public String getDropFunctionsCommand(String dbSep)
    {
        String toRet = getDropTimeFunction();
        toRet  = toRet + "<eol>" + Message.lineSep;
        toRet += getDropDateFunction();
        toRet  = toRet + "<eol>" + Message.lineSep;
        return (toRet);
    }

    public String getCreateTimeFunction (String dbTimeSep, String dbMinTime, String dbMaxTime, String dbSep)
    {
        String toRet =  "create procedure LawCT(TimeVal int, TName char(30), CName char(30)) "+
                                "returning datetime hour to second;"+ Message.lineSep;

        // Define temps
        toRet  += "define IfxMinTime int;"+  Message.lineSep;
        toRet  += "define IfxMaxTime int;"+  Message.lineSep;
        toRet  += "define DestMinTime char(8);"+  Message.lineSep;
        toRet  += "define DestMaxTime char(8);"+  Message.lineSep;
        toRet  += "define Str char(8);"+  Message.lineSep;
        toRet  += "define Len int;"+  Message.lineSep;

        // Set defaults vars
        toRet  += "let IfxMinTime="+getMinTime()+";" +  Message.lineSep;
        toRet  += "let IfxMaxTime="+getMaxTime()+";" +  Message.lineSep;
        toRet  += "let DestMinTime="+dbMinTime+";" +  Message.lineSep;
        toRet  += "let DestMaxTime="+dbMaxTime+";" +  Message.lineSep;

        // Test if min or max
        toRet  += "if TimeVal = IfxMinTime then"+  Message.lineSep;
        toRet  += "let Str=DestMinTime;"+  Message.lineSep;

        toRet  += "elif TimeVal = IfxMaxTime then"+  Message.lineSep;
        toRet  += "let Str=DestMaxTime;"+  Message.lineSep;

        // Format the time
        toRet  += "else"+  Message.lineSep;
        toRet  += "let Str=cast(TimeVal as char(6));"+  Message.lineSep;
        toRet  += "let Len=LENGTH(Str);"+  Message.lineSep;
        toRet  += "while Len < 6"+  Message.lineSep;
        toRet  += "let Str='0'||Str;"+  Message.lineSep;
        toRet  += "let Len=Len+1;"+  Message.lineSep;
        toRet  += "end while;"+  Message.lineSep;
        toRet  += "let Str=substring(Str from 1 for 2)||'"+dbTimeSep+
                  "'||substring(Str from 3 for 2)||'"+dbTimeSep+"'||";
        toRet  += "substring(Str from 5 for 2);"+  Message.lineSep;
        // Close if
        toRet  += "end if;"+  Message.lineSep;


        toRet  += "return cast(Str as datetime hour to second);"+  Message.lineSep;

        // finish
        toRet  += "end procedure;";
        return (toRet);

    }

    public String getCreateDateFunction (String dbMinDate, String dbMaxDate, String dbSep)
    {
        String toRet =  "create procedure LawCD(DateVal date, TName char(30), CName char(30)) "+
                                  "returning char(10);"+ Message.lineSep;
        // Define temps
        toRet  += "define IfxMinDate char(10);"+  Message.lineSep;
        toRet  += "define DestMinDate char(10);"+  Message.lineSep;
        toRet  += "define IfxMaxDate char(10);"+  Message.lineSep;
        toRet  += "define DestMaxDate char(10);"+  Message.lineSep;
        toRet  += "define DateStr char(10);"+  Message.lineSep;


        // Format the date
        toRet  += "let DateStr="+getDateToCharClause("date")+";"+  Message.lineSep;
        toRet  += "let IfxMinDate='1899-12-31';"+  Message.lineSep;
        toRet  += "let IfxMaxDate='2199-12-31';"+  Message.lineSep;
        toRet  += "let DestMinDate="+dbMinDate+";"+  Message.lineSep;
        toRet  += "let DestMaxDate="+dbMaxDate+";"+  Message.lineSep;

        // Test if min or max
        toRet  += "if (DateStr = IfxMinDate) then"+  Message.lineSep;
        toRet  += "let DateStr=DestMinDate;"+  Message.lineSep;

        toRet  += "elif (DateStr = IfxMaxDate) then"+  Message.lineSep;
        toRet  += "let DateStr=DestMaxDate;"+  Message.lineSep;

        // Close if
        toRet  += "end if;"+  Message.lineSep;


        toRet  += "return DateStr;"+  Message.lineSep;

        // finish
        toRet  += "end procedure;";
        return (toRet);

    }

    public String getCreateAlphaFunction()
    {
        String toRet = "create procedure LawCA(Value varchar(255)) "+
                                  "returning varchar(250);"+Message.lineSep;
        // Local vars
        toRet += "define Val varchar(250);"+Message.lineSep;

        // Return the trimmed value in double quotes, with inner double quotes doubled
        toRet  += "return '\"'||replace(trim(trailing from Value),'\"','\"\"')::varchar(250)||'\"';"+
                           Message.lineSep;
        // finish
        toRet  += "end procedure;";

        return (toRet);
    }

    public String getDropTimeFunction()
    {
        return ("drop procedure LawCT(int, char(30), char(30));");
    }

    public String getDropDateFunction()
    {
        return ("drop procedure LawCD(date, char(30), char(30));");
    }


    public String getDropAlphaFunction()
    {
        return ("drop procedure LawCA(varchar(255));");
    }
}
