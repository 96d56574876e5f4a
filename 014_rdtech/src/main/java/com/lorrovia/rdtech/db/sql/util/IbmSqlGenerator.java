package com.lorrovia.rdtech.db.sql.util;

import com.lorrovia.rdtech.db.sql.common.SqlColumn;

import java.io.PrintStream;

public class IbmSqlGenerator extends SqlGenerator {

    private static final String IBM_MIN_DATE = "'1800-01-01'";
    private static final String IBM_MAX_DATE = "'2200-01-01'";
    private static final String IBM_MAX_TIME = "'24:00:00'";
    private static final String IBM_MIN_TIME = "'00:00:00'";
    private static final String AS400_MIN_DATE = "'0001-01-01'";

    private static final String IBM_MIN_DAY = "01";
    private static final String IBM_MIN_MONTH = "01";
    private static final String IBM_MIN_YEAR = "1800";
    private static final String IBM_MAX_DAY = "01";
    private static final String IBM_MAX_MONTH = "01";
    private static final String IBM_MAX_YEAR = "2200";
    private static final String AS400_MIN_YEAR = "0001";
    private static final String IBM_MIN_HOUR = "00";
    private static final String IBM_MIN_MINUTES = "00";
    private static final String IBM_MIN_SECONDS = "00";
    private static final String IBM_MAX_HOUR = "24";
    private static final String IBM_MAX_MINUTES = "00";
    private static final String IBM_MAX_SECONDS = "00";
    private static final String IBM_DATE_SEP = "-";
    private static final String IBM_TIME_SEP = ":";

    /**
     * Sets the IBM date and time limits; on OS/400 an earlier minimum date is
     * used.
     */
    public IbmSqlGenerator(SqlDictCompare sqlDictCompare) {
        super(sqlDictCompare);

        minDate = IBM_MIN_DATE;
        maxDate = IBM_MAX_DATE;
        minTime = IBM_MIN_TIME;
        maxTime = IBM_MAX_TIME;
        minDay = IBM_MIN_DAY;
        minMonth = IBM_MIN_MONTH;
        minYear = IBM_MIN_YEAR;
        maxDay = IBM_MAX_DAY;
        maxMonth = IBM_MAX_MONTH;
        maxYear = IBM_MAX_YEAR;
        minHour = IBM_MIN_HOUR;
        minMinutes = IBM_MIN_MINUTES;
        minSeconds = IBM_MIN_SECONDS;
        maxHour = IBM_MAX_HOUR;
        maxMinutes = IBM_MAX_MINUTES;
        maxSeconds = IBM_MAX_SECONDS;
        dateSep = IBM_DATE_SEP;
        timeSep = IBM_TIME_SEP;

        if (System.getProperty("os.name").equals("OS/400")) {
            minDate = AS400_MIN_DATE;
            minYear = AS400_MIN_YEAR;
        }
    }

    /**
     * Name: parseInsertAsSelectValue Purpose: parse an insert as select value
     * statement into a literal value or a complicated series of nested sql
     * value functions that need to be evaluated. This function is recursive in
     * that many of the sql value functions take another one or two sql value
     * functions as arguments and process their output. Params: value - the
     * value string to parse for a value or sql value function Globals: none
     * 
     * @throws Exception
     */
    public String parseInsertAsSelectValue(String value, SqlColumn sqlColumn) throws Exception {
        String func = value.substring(0, value.indexOf('('));
        String content = value.substring(func.length() + 1, value.length() - 1);

        if (func.equals("LITERAL")) {
            return content;
        }

        String[] args = parseArgs(content);

        if (func.equals("CONST")) {
            String argCont = value.substring("CONST".length() + 1, value.length() - 1);

            if (argCont.startsWith("@")) {
                if (argCont.equals("@MINDATE@")) {
                    return minDate;
                } else if (argCont.equals("@MAXDATE@")) {
                    return maxDate;
                } else if (argCont.equals("@MINTIME@")) {
                    return minTime;
                } else if (argCont.equals("@MAXTIME@")) {
                    return maxTime;
                }
            }

            if (sqlColumn.isDictElmTypeDate()) {
                return argCont.substring(0, 4) + "-" + argCont.substring(4, 6) + "-" + argCont.substring(6, 8);
            }
            return argCont;

        } else if (func.equals("NOPARSE")) {
            String[] valueListItems = StringManipulation.split(args[0], "\u0007", false);

            String valueListValue = "";

            for (int k = 0; k < valueListItems.length; k++) {
                String item = valueListItems[k].trim();

                valueListValue += parseInsertAsSelectValue(item, sqlColumn);
            }

            return valueListValue;

        } else if (func.equals("COLUMN")) {
            return value.substring("COLUMN".length() + 1, value.length() - 1);

        } else if (func.equals("NOOP")) {
            return parseInsertAsSelectValue(args[0], sqlColumn);

        } else if (func.equals("EQUALS")) {
            String value1 = parseInsertAsSelectValue(args[0], sqlColumn);
            String value2 = parseInsertAsSelectValue(args[1], sqlColumn);

            return value1 + "=" + value2;

        } else if (func.equals("TRUNCLEFT")) {
            String value1 = parseInsertAsSelectValue(args[0], sqlColumn);

            int size = Integer.parseInt(args[1]);

            return "SUBSTR(CHAR(" + value1 + "),LENGTH(" + value1 + ")-" + size + "+1," + size + ")";

        } else if (func.equals("TRUNCRIGHT")) {
            String value1 = parseInsertAsSelectValue(args[1], sqlColumn);

            String value2 = parseInsertAsSelectValue(args[0], sqlColumn);

            return "SUBSTR(CHAR(" + value2 + "),1," + value1 + ")";

        } else if (func.equals("PADSPACELEFT")) {
            String value1 = parseInsertAsSelectValue(args[0], sqlColumn);

            return "CONCAT(SPACE(" + sqlColumn.getSize() + "-LENGTH(LTRIM(RTRIM(CHAR(" + value1 + "))))),RTRIM(LTRIM(CHAR(" + value1 + "))))";
        } else if (func.equals("PADZEROESRIGHT")) {
            int size = Integer.parseInt(args[1]);

            String padZeroesString = "";

            for (int k = 0; k < size; k++) {
                padZeroesString += " ";
            }

            String value1 = parseInsertAsSelectValue(args[0], sqlColumn);

            return "CONCAT(CHAR(" + value1 + "),'" + padZeroesString + "')";

        } else if (func.equals("STRIPDECIMAL")) {
            if (System.getProperty("os.name").equals("OS/400")) {
                String value1 = parseInsertAsSelectValue(args[0], sqlColumn);

                String findResult = "LOCATE('.'," + value1 + ")";

                String stripResult = "CONCAT(" + "SUBSTR(" + value1 + "," + "1," + findResult + "-1)";

                stripResult += "," + "SUBSTR(" + value1 + "," + findResult + "+1," + "LENGTH(" + value1 + ")-" + findResult + "))";

                return "CASE WHEN " + findResult + " > 0 THEN " + stripResult + " ELSE " + value1 + " END";
            } else {
                String value1 = parseInsertAsSelectValue(args[0], sqlColumn);

                return "LTRIM(RTRIM(REPLACE(CHAR(" + value1 + "),'.','')))";
            }
        } else if (func.equals("STRIPNEGATIVE")) {
            if (System.getProperty("os.name").equals("OS/400")) {
                String value1 = parseInsertAsSelectValue(args[0], sqlColumn);

                return "TRIM(BOTH '-' FROM " + value1 + ")";
            } else {
                String value1 = parseInsertAsSelectValue(args[0], sqlColumn);

                return "LTRIM(RTRIM(REPLACE(CHAR(" + value1 + "),'-','')))";
            }
        } else if (func.equals("STRIPLEADINGZEROES")) {
            if (System.getProperty("os.name").equals("OS/400")) {
                String value1 = parseInsertAsSelectValue(args[0], sqlColumn);

                return "TRIM(LEADING '0' FROM " + value1 + ")";
            } else {
                String result = "";
                String value1 = parseInsertAsSelectValue(args[0], sqlColumn);

                // Append a '$' marker, turn zeros into spaces to trim the leading ones, then restore zeros and drop the marker
                result = "CONCAT(LTRIM(RTRIM(CHAR(" + value1 + "))),'$')";

                result = "REPLACE(" + result + ",'0',' ')";

                result = "RTRIM(LTRIM(" + result + "))";

                result = "REPLACE(" + result + ",' ','0')";

                result = "RTRIM(LTRIM(" + result + "))";

                result = "REPLACE(" + result + ",'$','')";

                result = "RTRIM(LTRIM(" + result + "))";

                return result;
            }
        } else if (func.equals("SIGNTRAIL")) {
            String value1 = parseInsertAsSelectValue(args[0], sqlColumn);

            String value2 = parseInsertAsSelectValue(args[1], sqlColumn);

            String resultValue = "CASE WHEN " + value2 + " < 0 THEN CONCAT(LTRIM(RTRIM(CHAR(" + value1 + "))),'-')";
            resultValue += "ELSE " + value1 + " END";

            return resultValue;
        } else if (func.equals("SIGNLEAD")) {
            String value1 = parseInsertAsSelectValue(args[0], sqlColumn);

            String value2 = parseInsertAsSelectValue(args[1], sqlColumn);

            String resultValue = "CASE WHEN " + value2 + " < 0 THEN CONCAT('-',LTRIM(RTRIM(CHAR(" + value1 + "))))";
            resultValue += "ELSE " + value1 + " END";

            return resultValue;
        } else if (func.equals("TRUNCTODECIMAL")) {
            String value1 = parseInsertAsSelectValue(args[0], sqlColumn);

            return "SUBSTR(CHAR(" + value1 + "),LOCATE('.',CHAR(" + value1 + ")),LENGTH(LTRIM(RTRIM(CHAR(" + value1 + "))))-LOCATE('.',CHAR(" + value1 + "))+1)";
        } else if (func.equals("TRUNCAFTERDECIMAL")) {
            String value1 = parseInsertAsSelectValue(args[0], sqlColumn);

            return "SUBSTR(CHAR(" + value1 + "),1,LOCATE('.',CHAR(" + value1 + "))-1)";
        } else if (func.equals("CONCAT")) {
            String value1 = parseInsertAsSelectValue(args[0], sqlColumn);

            String value2 = parseInsertAsSelectValue(args[1], sqlColumn);

            return "CONCAT(" + value1 + "," + value2 + ")";

        } else if (func.equals("DATE")) {
            String value1 = parseInsertAsSelectValue(args[0], sqlColumn);

            return "CAST('" + value1 + "' as date)";

        } else if (func.equals("CONVERT")) {
            String value1 = parseInsertAsSelectValue(args[0], sqlColumn);

            int type = Integer.parseInt(args[1]);
            int size = Integer.parseInt(args[2]);
            int decs = Integer.parseInt(args[3]);

            return "CAST(" + value1 + " as " + sqlTypeText(type, size, decs) + ")";

        } else if (func.equals("CASE")) {
            String value1 = "CASE ";

            int n = 0;

            while ((args[n] != null) && !(args[n].equals("ELSE"))) {
                String condition = args[n];

                if (condition.startsWith("EQUALS(")) {
                    condition = parseInsertAsSelectValue(condition, sqlColumn);
                } else if (condition.startsWith("ConditionalIndex")) {
                    condition = parseInsertAsSelectValue(condition, sqlColumn);
                }

                String result = parseInsertAsSelectValue(args[n + 1], sqlColumn);

                value1 += " WHEN " + condition + " THEN " + result;

                n += 2;
            }

            if (args[n] != null) {
                String result = parseInsertAsSelectValue(args[n + 1], sqlColumn);

                value1 += " ELSE " + result + " END";
            }

            return value1;

        } else if (func.equals("ConditionalIndex")) {
            String value1 = content;

            int index = value1.indexOf("@MINDATE@");

            if (index != -1) {
                String firstPart = value1.substring(0, index);

                String middle = parseInsertAsSelectValue("CONST(@MINDATE@)", sqlColumn);

                String lastPart = value1.substring(index + "@MINDATE@".length(),

                value1.length());

                value1 = firstPart + middle + lastPart;
            }

            index = value1.indexOf("@MINTIME@");

            if (index != -1) {
                String firstPart = value1.substring(0, index);

                String middle = parseInsertAsSelectValue("CONST(@MINTIME@)", sqlColumn);

                String lastPart = value1.substring(index + "@MINTIME@".length(),

                value1.length());

                value1 = firstPart + middle + lastPart;
            }

            return value1;

        } else if (func.equals("ADD")) {
            String value1 = parseInsertAsSelectValue(args[0], sqlColumn);

            String value2 = parseInsertAsSelectValue(args[1], sqlColumn);

            value1 = "(" + value1 + "+" + value2 + ")";

            return value1;

        } else if (func.equals("SUB")) {
            String value1 = parseInsertAsSelectValue(args[0], sqlColumn);

            String value2 = parseInsertAsSelectValue(args[1], sqlColumn);

            value1 = "(" + value1 + "-" + value2 + ")";

            return value1;

        } else if (func.equals("MULT")) {
            String value1 = parseInsertAsSelectValue(args[0], sqlColumn);

            String value2 = parseInsertAsSelectValue(args[1], sqlColumn);

            value1 = "(" + value1 + "*" + value2 + ")";

            return value1;

        } else if (func.equals("DIV")) {
            String value1 = parseInsertAsSelectValue(args[0], sqlColumn);

            String value2 = parseInsertAsSelectValue(args[1], sqlColumn);

            value1 = "(" + value1 + "/" + value2 + ")";

            return value1;

        }

        throw new Exception("Unknown operation type: " + func);
    }

    /**
     * Maps an internal type code to the IBM SQL type text.
     */
    public String sqlTypeText(int type, int sqlSize, int sqlDecimals) {
        switch (type) {
            case 1:
                return "char(" + sqlSize + ")";
            case 7:
                return "varchar(" + sqlSize + ")";
            case 6:
                return "smallint";
            case 5:
                return "integer";
            case 3:
                return "decimal(" + sqlSize + "," + sqlDecimals + ")";
            case 2:
                return "date";
            case 8:
                return "time";
            default:
                return "char(" + sqlSize + ")";
        }
    }

    /**
     * Name: getUnloadCommand Purpose: Returns the text that would be needed to
     * perform an unload command on a database. Params: fileName - the base
     * name of the export file. schema - schema of the table. tableName - name
     * of table to unload. Globals: none
     * 
     * @throws Exception
     */
    public String getUnloadCommand(String fileName, String dirName, String oldDirAndName, String schema,
            String tableName, String outputView, String asViewName, String filterDirAndName,
            Object[][] unloadFilters, String[] errorMsg, PrintStream dbg, PropertiesFile properties,
            SqlGenerator generator) throws Exception {

        String cmd = null;

        String delim = properties.getCharFieldDel();

        cmd = "EXPORT to " + fileName + ".dat of del modified "
                + "by coldel| " + "chardel" + delim;

        cmd += " SELECT * FROM " + schema + "." + tableName;

        return cmd;
    }

    /**
     * Name: getLoadCommand Purpose: Returns the text that would be needed to
     * perform a load command on a database. Params: fileName - the base name
     * of the load file. schema - schema of the table. tableName - name of
     * table to load. loadFilePath - optional messages file. Globals: none
     * 
     * @throws Exception
     */
    public String getLoadCommand(String fileName, String dirName, String oldDirAndName, String schema,
            String tableName, String replaceTable, String disposition, String loadFilePath,
            PrintStream dbg, PropertiesFile properties, Object[][] loadFilters, String[] errorMsg)
            throws Exception {

        String cmd;

        String delim2 = properties.getCharFieldDel();

        String delim = "|";

        if (delim2.equals("\"")) {
            delim2 = "";
        }
        if (delim2.equals("'")) {
            delim2 = "''";
        }

        String stats = " nonrecoverable ";

        if (properties.enableStatistics()) {
            stats = " statistics yes ";
        }

        cmd = "LOAD from " + fileName;

        cmd += ".dat of del modified by coldel" + delim + " chardel" + delim2 + " keepblanks "
                + "delprioritychar " + "fastparse " + "anyorder " + "warningcount 100 ";

        if (loadFilePath != null) {
            cmd += ("messages " + loadFilePath + " ");
        }

        cmd += ("REPLACE INTO " + schema + "." + tableName + stats);

        return cmd;
    }

    public String getDateToCharClause(String dateSrcFld) {
        return "to_char(" + dateSrcFld + ", \"%Y" + getDateSep() + "%m" + getDateSep() + "%d\")";
    }

    public String getDatePartClause(String dateSrcFld) {
        return "cast(datepart(yy, " + dateSrcFld + ") as varchar) + '" + getDateSep() + "'" +
        " + cast(datepart(mm, " + dateSrcFld + ") as varchar) + '" + getDateSep() + "'" +
        " + cast(datepart(dd, " + dateSrcFld + ") as varchar)";
    }

    public String getReplaceClause(String srcName, String fromChar, String toChar) {
        return "str_replace(" + srcName + ", '" + fromChar + "', '" + toChar + "')";
    }
}
