package com.lorrovia.rdtech.db.sql.util;

import com.lorrovia.rdtech.db.sql.common.SqlColumn;

import java.io.PrintStream;

public class MsfSqlGenerator extends SqlGenerator {
	private static final String MSF_MIN_DATE = "'17530101'";
	private static final String MSF_MAX_DATE = "'99991231'";
	private static final String MSF_MIN_TIME = "000000";
	private static final String MSF_MAX_TIME = "999999";

	public MsfSqlGenerator(SqlDictCompare dictCompare) {
		super(dictCompare);
		minDate = MSF_MIN_DATE;
		maxDate = MSF_MAX_DATE;
		minTime = MSF_MIN_TIME;
		maxTime = MSF_MAX_TIME;
	}

	/*----------------------------------------------------------------------------
	  translates our internal column type along
	  with the length and scale of the column into a SqlServer
	  column type
	  ---------------------------------------------------------------------------*/
	public String sqlTypeText(int type, int length, int scale) {
		switch (type) {
			case 7:
				return "char(" + length + ")";
			case 2:
				if (length == 8)
					return "datetime";
				else
					return "smalldatetime";
			case 9:
				if (length + 2 <= 5)
					return "smallmoney";
				else
					return "money";
			case 5:
				return "decimal(" + length + "," + scale + ")";
			case 4:
				return "int";
			case 3:
				return "smallint";
			case 8:
				return "tinyint";
			case 1:
				return "binary(" + length + ")";
			case 6:
				return "float";
			default:
				return "char(" + length + ")";
		}
	}

	/*----------------------------------------------------------------------------
	  parseInsertAsSelectValue(String expr, SqlColumn sqlColumn)
	  ----------------------------------------------------------------------------
	  translates the expression from an insertAsSelect
	  column descriptor string to an expression
	  ---------------------------------------------------------------------------*/
	public String parseInsertAsSelectValue(String expr, SqlColumn sqlColumn) throws Exception {
		final String constStr = "CONST";
		final String literalStr = "LITERAL";
		final String columnStr = "COLUMN";
		final String noOpStr = "NOOP";
		final String noParseStr = "NOPARSE";
		final String equalsStr = "EQUALS";
		final String truncLeftStr = "TRUNCLEFT";
		final String truncRightStr = "TRUNCRIGHT";
		final String padSpaceLeftStr = "PADSPACELEFT";
		final String padZeroesRightStr = "PADZEROESRIGHT";
		final String signTrailStr = "SIGNTRAIL";
		final String signLeadStr = "SIGNLEAD";
		final String convertStr = "CONVERT";
		final String caseStr = "CASE";
		final String conditionalIndexStr = "ConditionalIndex";
		final String addStr = "ADD";
		final String subStr = "SUB";
		final String multStr = "MULT";
		final String divStr = "DIV";
		final String stripDecimalStr = "STRIPDECIMAL";
		final String stripNegStr = "STRIPNEGATIVE";
		final String stripLeadingZeroesStr = "STRIPLEADINGZEROES";
		final String truncToDecimalStr = "TRUNCTODECIMAL";
		final String truncAfterDecimalStr = "TRUNCAFTERDECIMAL";

		String expIdentName = expr.substring(0, expr.indexOf('('));
		String expContents = expr.substring(expIdentName.length() + 1, expr.length() - 1);

		/*---------------------------------------------------------------------------
		  LITERAL
		  -------
		  get the contents of the expression. with the literal expression we don't
		  want to know what if anything is inside parenthesis and don't want to try
		  and parse for args.
		  --------------------------------------------------------------------------*/
		if (expIdentName.equals(literalStr))
			return expContents;

		// get the args
		String[] args = parseArgs(expContents);

		/*---------------------------------------------------------------------------
		  CONST
		  -----
		  constants are applied directly. if they are for dates, however, they
		  must be held in quotes
		  --------------------------------------------------------------------------*/
		if (expIdentName.equals(constStr)) {

			String constType = expr.substring(constStr.length() + 1, expr.length() - 1);

			if (constType.startsWith("@")) {
				// special constant macro
				if (constType.equals("@MINDATE@"))
					return "CAST('17530101' as datetime)";
				else if (constType.equals("@MAXDATE@"))
					return "CAST('99991231' as datetime)";
				else if (constType.equals("@MINTIME@"))
					return MSF_MIN_TIME;
				else if (constType.equals("@MAXTIME@"))
					return MSF_MAX_TIME;
			}

			if (sqlColumn.isDictElmTypeDate() && !constType.startsWith("'"))
				return "'" + constType + "'";
			else
				return constType;
		}
		/*---------------------------------------------------------------------------
		  NOPARSE
		  -------
		  Splits the argument on 0x7 characters and concatenates the parsed pieces
		  --------------------------------------------------------------------------*/
		else if (expIdentName.equals(noParseStr)) {
			String[] parsed = StringManipulation.split(args[0], "\u0007", false);
			String finalExp = "";
			for (int i = 0; i < parsed.length; i++) {
				String curExp = parsed[i].trim();
				finalExp += parseInsertAsSelectValue(curExp, sqlColumn);
			}
			return finalExp;
		}
		/*---------------------------------------------------------------------------
		  COLUMN
		  ------
		  Column used directly, nothing to do
		  --------------------------------------------------------------------------*/
		else if (expIdentName.equals(columnStr)) {
			return args[0];
		}
		/*---------------------------------------------------------------------------
		  NOOP
		  ----
		  No operation -- simply parse the next subexpression
		  --------------------------------------------------------------------------*/
		else if (expIdentName.equals(noOpStr)) {
			return parseInsertAsSelectValue(args[0], sqlColumn);
		}
		/*---------------------------------------------------------------------------
		  EQUALS
		  ------
		  arg1 and arg2 should be considered equal
		  --------------------------------------------------------------------------*/
		else if (expIdentName.equals(equalsStr)) {
			return parseInsertAsSelectValue(args[0], sqlColumn) + "=" +
				parseInsertAsSelectValue(args[1], sqlColumn);
		}
		/*---------------------------------------------------------------------------
		  TRUNCLEFT
		  ---------
		  truncate on the left, keeping the rightmost N characters
		  exp1 is the expression
		  exp2 is N
		  --------------------------------------------------------------------------*/
		else if (expIdentName.equals(truncLeftStr)) {
			String exp1 = parseInsertAsSelectValue(args[0], sqlColumn);
			int n = Integer.parseInt(args[1]);
			return "SUBSTRING(CAST(" + exp1 + " as CHAR),LEN(" + exp1 + ")-" + n + "+1," + n + ")";
		}
		/*---------------------------------------------------------------------------
		  TRUNCRIGHT
		  ---------
		  truncate right
		  exp1 is the value
		  exp2 is N
		  --------------------------------------------------------------------------*/
		else if (expIdentName.equals(truncRightStr)) {
			String exp2 = parseInsertAsSelectValue(args[1], sqlColumn);
			return "SUBSTRING(CAST(" + parseInsertAsSelectValue(args[0], sqlColumn) + " as CHAR),1," + exp2 + ")";
		}
		/*---------------------------------------------------------------------------
		  PADSPACELEFT
		  ------------
		  pad spaces to the left of the strings
		  --------------------------------------------------------------------------*/
		else if (expIdentName.equals(padSpaceLeftStr)) {
			String exp1 = parseInsertAsSelectValue(args[0], sqlColumn);
			String finalExp = "''+SPACE(" + sqlColumn.getSize() + "-LEN(LTRIM(RTRIM(" +
				"CAST(" + exp1 + " AS CHAR)))))+''" + "+RTRIM(LTRIM(CAST(" + exp1 + " AS CHAR)))";
			return finalExp;
		}
		/*---------------------------------------------------------------------------
		  PADZEROESRIGHT
		  ------------
		  Pad to the right of the string, N is the number of pad characters
		  (spaces) to append
		  --------------------------------------------------------------------------*/
		else if (expIdentName.equals(padZeroesRightStr)) {
			int n = Integer.parseInt(args[1]);
			String zeroes = "";
			for (int i = 0; i < n; i++)
				zeroes += " ";

			String finalExp = "CAST(" + parseInsertAsSelectValue(args[0], sqlColumn) + " as CHAR)" +
				"+'" + zeroes + "'";
			return finalExp;
		}
		/*---------------------------------------------------------------------------
		  STRIPDECIMAL
		  ------------
		  Removes the decimal from a decimal value converted to char
		  --------------------------------------------------------------------------*/
		else if (expIdentName.equals(stripDecimalStr)) {
			String finalExp = "LTRIM(RTRIM(REPLACE(" + "CAST(" + parseInsertAsSelectValue(args[0], sqlColumn) + " as CHAR)" +
				"," + "'.'" + "," + "''" + ")))";
			return finalExp;
		}
		/*---------------------------------------------------------------------------
		  STRIPNEGATIVE
		  ------------
		  Removes the negative sign from a value converted to char
		  --------------------------------------------------------------------------*/
		else if (expIdentName.equals(stripNegStr)) {
			String finalExp = "LTRIM(RTRIM(REPLACE(" + "CAST(" + parseInsertAsSelectValue(args[0], sqlColumn) + " as CHAR)" +
				"," + "'-'" + "," + "''" + ")))";
			return finalExp;
		}
		/*---------------------------------------------------------------------------
		  STRIPLEADINGZEROES
		  ------------------
		  Strips Leading zeroes from a value
		  --------------------------------------------------------------------------*/
		else if (expIdentName.equals(stripLeadingZeroesStr)) {
			String finalExp = "LTRIM(RTRIM(CAST(" + parseInsertAsSelectValue(args[0], sqlColumn) + " as CHAR)))" +
				"+'$'";
			finalExp = "REPLACE(" + finalExp + "," + "'0'" + "," + "' '" + ")";
			finalExp = "RTRIM(LTRIM(" + finalExp + "))";
			finalExp = "REPLACE(" + finalExp + "," + "' '" + "," + "'0'" + ")";
			finalExp = "RTRIM(LTRIM(" + finalExp + "))";
			finalExp = "REPLACE(" + finalExp + "," + "'$'" + "," + "''" + ")";
			finalExp = "RTRIM(LTRIM(" + finalExp + "))";
			return finalExp;
		}
		/*---------------------------------------------------------------------------
		  SIGNTRAIL
		  ---------
		  Signs trailing
		  --------------------------------------------------------------------------*/
		else if (expIdentName.equals(signTrailStr)) {
			String exp1 = parseInsertAsSelectValue(args[0], sqlColumn);
			String sign = parseInsertAsSelectValue(args[1], sqlColumn);
			String finalExp = "CASE WHEN " + sign + " < 0 THEN " +
				"LTRIM(RTRIM(CAST(" + exp1 + " as CHAR)))+'-'" +
				"ELSE " + exp1 + " END";

			return finalExp;
		}
		/*---------------------------------------------------------------------------
		  SIGNLEAD
		  ---------
		  Signs leading
		  --------------------------------------------------------------------------*/
		else if (expIdentName.equals(signLeadStr)) {
			String exp1 = parseInsertAsSelectValue(args[0], sqlColumn);
			String sign = parseInsertAsSelectValue(args[1], sqlColumn);
			String finalExp = "CASE WHEN " + sign + " < 0 THEN " +
				"'-'+LTRIM(RTRIM(CAST(" + exp1 + " as CHAR)))" +
				"ELSE " + exp1 + " END";

			return finalExp;
		}
		/*---------------------------------------------------------------------------
		  TRUNCTODECIMAL
		  --------------
		  Truncates everything to the left of the decimal point
		  --------------------------------------------------------------------------*/
		else if (expIdentName.equals(truncToDecimalStr)) {
			String exp1 = parseInsertAsSelectValue(args[0], sqlColumn);
			String finalExp = "SUBSTRING(" +
				"CAST(" + exp1 + " as CHAR)," +
				"CHARINDEX(" + "'.'," +
				"CAST(" + exp1 + " as CHAR)" +
				"),LEN(LTRIM(RTRIM(CAST(" + exp1 + " as CHAR)))" +
				")-CHARINDEX('.',CAST(" + exp1 + " as CHAR))+1" +
				")";
			return finalExp;
		}
		/*---------------------------------------------------------------------------
		  TRUNCAFTERDECIMAL
		  -----------------
		  Truncates the decimal point and everything to the right of it
		  --------------------------------------------------------------------------*/
		else if (expIdentName.equals(truncAfterDecimalStr)) {
			String exp1 = parseInsertAsSelectValue(args[0], sqlColumn);
			String finalExp = "SUBSTRING(" +
				"CAST(" + exp1 + " as CHAR),1," +
				"CHARINDEX(" +
				"'.'," +
				"CAST(" + exp1 + " as CHAR)" +
				")-1" +
				")";
			return finalExp;
		}
		/*---------------------------------------------------------------------------
		  CONVERT
		  -------
		  Converts a datatype
		  --------------------------------------------------------------------------*/
		else if (expIdentName.equals(convertStr)) {
			String exp1 = parseInsertAsSelectValue(args[0], sqlColumn);
			int colType = Integer.parseInt(args[1]);
			int size = 0;
			int scale = 0;

			if (args[2].length() > 0)
				size = Integer.parseInt(args[2]);
			if (args[3].length() > 0)
				scale = Integer.parseInt(args[3]);

			return "CAST(" + exp1 + " as " + sqlTypeText(colType, size, scale) + ")";
		}
		/*---------------------------------------------------------------------------
		  CASE
		  ----
		  Conditional
		  --------------------------------------------------------------------------*/
		else if (expIdentName.equals(caseStr)) {
			String finalExp = "CASE ";
			int i = 0;
			while (args[i] != null && !args[i].equals("ELSE")) {
				//see if first argument is equals, if so, generate accordingly
				String lhsOfExp = args[i];
				if (lhsOfExp.startsWith(equalsStr + "("))
					lhsOfExp = parseInsertAsSelectValue(lhsOfExp, sqlColumn);
				else if (lhsOfExp.startsWith(conditionalIndexStr))
					lhsOfExp = parseInsertAsSelectValue(lhsOfExp, sqlColumn);
				finalExp += " WHEN " + lhsOfExp +
					" THEN " + parseInsertAsSelectValue(args[i + 1], sqlColumn);
				i += 2;
			}

			if (args[i] != null)
				finalExp += " ELSE " + parseInsertAsSelectValue(args[i + 1], sqlColumn);
			finalExp += " END";

			return finalExp;
		}
		/*---------------------------------------------------------------------------
		  CONDITIONALINDEX
		  ----------------
		  Strip @MINDATE@ and @MINTIME@ from the argument and replace with appropriate
		  values
		  --------------------------------------------------------------------------*/
		else if (expIdentName.equals(conditionalIndexStr)) {
			final String minDateMacro = "@MINDATE@";
			final String minTimeMacro = "@MINTIME@";

			String parsedExpr = expContents;
			int index = parsedExpr.indexOf(minDateMacro);
			if (index != -1) {
				String leftPart = parsedExpr.substring(0, index);
				String rightPart = parsedExpr.substring(index + minDateMacro.length(), parsedExpr.length());
				String minDateAsString = parseInsertAsSelectValue("CONST(" + minDateMacro + ")", sqlColumn);
				parsedExpr = leftPart + minDateAsString + rightPart;
			}
			index = parsedExpr.indexOf(minTimeMacro);
			if (index != -1) {
				String leftPart = parsedExpr.substring(0, index);
				String rightPart = parsedExpr.substring(index + minTimeMacro.length(), parsedExpr.length());
				String minTimeAsString = parseInsertAsSelectValue("CONST(" + minTimeMacro + ")", sqlColumn);
				parsedExpr = leftPart + minTimeAsString + rightPart;
			}
			return parsedExpr;
		}
		/*---------------------------------------------------------------------------
		  ADD
		  ---
		  Add operation
		  --------------------------------------------------------------------------*/
		else if (expIdentName.equals(addStr)) {
			String arg1 = parseInsertAsSelectValue(args[0], sqlColumn);
			String arg2 = parseInsertAsSelectValue(args[1], sqlColumn);
			return "(" + arg1 + "+" + arg2 + ")";
		}
		/*---------------------------------------------------------------------------
		  SUB
		  ---
		  Subtract operation
		  --------------------------------------------------------------------------*/
		else if (expIdentName.equals(subStr)) {
			String arg1 = parseInsertAsSelectValue(args[0], sqlColumn);
			String arg2 = parseInsertAsSelectValue(args[1], sqlColumn);
			return "(" + arg1 + "-" + arg2 + ")";
		}
		/*---------------------------------------------------------------------------
		  MULT
		  ---
		  Multiplication operation
		  --------------------------------------------------------------------------*/
		else if (expIdentName.equals(multStr)) {
			String arg1 = parseInsertAsSelectValue(args[0], sqlColumn);
			String arg2 = parseInsertAsSelectValue(args[1], sqlColumn);
			return "(" + arg1 + "*" + arg2 + ")";
		}
		/*---------------------------------------------------------------------------
		  DIV
		  ---
		  Division operation
		  --------------------------------------------------------------------------*/
		else if (expIdentName.equals(divStr)) {
			String arg1 = parseInsertAsSelectValue(args[0], sqlColumn);
			String arg2 = parseInsertAsSelectValue(args[1], sqlColumn);
			return "(" + arg1 + "/" + arg2 + ")";
		}

		throw new Exception("Unknown operation type: " + expIdentName);
	}

	public String getTableLockHintClause() {
		return " WITH (TABLOCK) ";
	}

	public String getNoLockHintClause() {
		return " WITH (NOLOCK) ";
	}

	public String getSqlTerminator() {
		return "\ngo";
	}

	public String getUnloadCommand(String filenameOutbound, String uid, String pwd, String m_baseDB,
	                               String tableName, String tableSpace, String SqlServer, String rowCountFname,
	                               Object[][] sqlColumns, String[] insertAsSelectValues, PrintStream spoolFile,
	                               PropertiesFile propFile, SqlGenerator generator)
		throws Exception
	{
		propFile.getCharFieldDel();
		String charFieldDel = "'" + propFile.getFieldDel() + "'";
		String rowDel = "'" + propFile.getFieldDel() + "\\n" + "'";
		String strTemp = m_baseDB.substring(m_baseDB.indexOf(".") + 1);
		String temp = "drop view " + strTemp + ".V_" + tableName + "\ngo" + "\n";
		temp += "create view " + strTemp + ".V_" + tableName + " as\n";
		temp += "SELECT " + getParallelHintClause(m_baseDB + "." + tableName) + "\n";
		for (int k = 0; k < sqlColumns[0].length; k++) {
			String value = "";
			SqlColumn column = (SqlColumn) sqlColumns[0][k];
			value = parseInsertAsSelectValue(insertAsSelectValues[k], column);

			temp += value;
			if (k != sqlColumns[0].length - 1)
				temp += ",";
		}
		temp += "\n\tFROM " + m_baseDB + "." + tableName + getNoLockHintClause() + "\ngo";
		temp += "\n";
		temp += "BCP ";
		temp += "\"" + "SELECT " + getParallelHintClause(m_baseDB + ".V_" + tableName);
		temp += " *\n";
		temp += "\n\tFROM " + m_baseDB + ".V_" + tableName + getNoLockHintClause() + "\"";
		temp += " QUERYOUT \"" + filenameOutbound + ".dat" + "\" -a 8192 -c -t" + charFieldDel +
			" -r" + rowDel +
			" -U " + uid + " -P " + pwd + " -S \"" + SqlServer + "\"";
		temp += "\ngo";
		temp += "\n";
		temp += "drop view " + strTemp + ".V_" + tableName + "\ngo";

		return temp;
	}

	public String getLoadCommand(String filenameInbound, String uid, String pwd, String m_baseDB,
	                             String tableName, String tableSpace, String SqlServer, String rowCountFname, PrintStream spoolFile,
	                             PropertiesFile propFile, Object sqlColumns[][], String[] insertAsSelectValues)
		throws Exception
	{
		propFile.getCharFieldDel();
		String charFieldDel = "'" + propFile.getFieldDel() + "'";
		String rowDel = "'" + propFile.getFieldDel() + "\\n" + "'";

		String returnString = "osql -U " + uid + " -P " + pwd + " -i " + filenameInbound + ".sql" +
			" -S \"" + SqlServer + "\"";
		String strTemp = "BULK INSERT ";
		strTemp += getDisableLoggingStmt(m_baseDB + "." + tableName);
		strTemp += getEnableParallelStmt();
		strTemp += " " + m_baseDB + "." + tableName + "  FROM '" + filenameInbound + ".dat'\n";
		strTemp += "\tWITH (ROWS_PER_BATCH=1000, " +
			"FIELDTERMINATOR = " + charFieldDel + ", " +
			"ROWTERMINATOR = " + rowDel + ")";
		spoolFile.println(strTemp + getSqlTerminator() + "\n");
		spoolFile.flush();
		return returnString;
	}

	/*
	 * Wraps the value in a cast to datetime.
	 */
	public String getCastDate(String value) {
		return "CAST(" + value + " as datetime)";
	}
}
