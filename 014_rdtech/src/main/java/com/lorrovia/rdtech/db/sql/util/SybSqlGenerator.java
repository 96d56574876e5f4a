package com.lorrovia.rdtech.db.sql.util;

import com.lorrovia.rdtech.db.sql.common.SqlColumn;

import java.io.PrintStream;

/**
 * Class to generate Sybase-specific SQL statements
 */
public class SybSqlGenerator extends SqlGenerator {
	private static final String SYB_MIN_DATE    = "'17530101'";
	private static final String SYB_MAX_DATE    = "'99991231'";
	private static final String SYB_MIN_TIME    = "000000";
	private static final String SYB_MAX_TIME    = "999999";
	private static final String SYB_DATE_SEP    = "";
	private static final String SYB_TIME_SEP    = "";

	
	public SybSqlGenerator(SqlDictCompare dictCompare) { 
		super(dictCompare);

		minDate = SYB_MIN_DATE;
		maxDate = SYB_MAX_DATE;
		minTime = SYB_MIN_TIME;
		maxTime = SYB_MAX_TIME;
		dateSep = SYB_DATE_SEP;
		timeSep = SYB_TIME_SEP;
	}

	
	/**
	 * Function to pass in a sql type code and get back a Sybase one. 
	 * @param type The Integer representing the data type.
	 * @param length The length that this particular field is to be.<br>             
	 *               This parameter has an effect if the type is
	 *               binary, char, decimal, money or datetime. 
	 * @param scale The scale of the decimal that is to be returned.<br>
	 *            	This parameter has an effect only if the
	 * 		        type is decimal.
	 * @return A string representing a database type.
	 */
	public String sqlTypeText(int type, int length, int scale) {
		
		switch (type) {
			case 1	:
				return "binary("+length+")";				
			case 2	:
				if (length == 8)
					return "datetime";
				else
					return "smalldatetime";			
			case 3	:
				return "smallint";				
			case 4	:
				return "int";					
			case 5	:
				return "decimal("+length+","+scale+")";			
			case 6	:
				return "float";					
			case 7	:
				return "char("+length+")";					
			case 8	:
				return "tinyint";				
			case 9	: 
				if (length+2 <= 5)
					return "smallmoney";				
				else 
					return "money";					
			default					:
				return "char("+length+")";	
		}
	}

	
   /**
	* Parse the value being inserted. Make any needed changes to the string.<br>
	* To be compliant with the standard, this method takes in a string
	* representing an inputValue and an SqlColumn that represents the
	* output field. 
	* The resulting string will be the value to be inserted into the 
	* SqlColumn outputField as per the inputValue. 
	*/
	public String parseInsertAsSelectValue(String inputValue, SqlColumn outputField) throws Exception {
		String operationType = inputValue.substring(0,inputValue.indexOf('('));
		String args = inputValue.substring(operationType.length()+1,inputValue.length()-1); 
				
		/* we can just pass the argument for most operators, so just do this.... */
		if (operationType.equals("LITERAL")) {
			/* LITERAL tags are meant to prevent further parsing of a string, but
			 * we still need to strip out the LITERAL tag before we return.
			 */
			return args;
		}
		
		String[] tokens = parseArgs(args);
		
		if (operationType.equals("CONST")) {
			String constValue = inputValue.substring("CONST".length()+1,inputValue.length()-1);
			
			// If we have any tag with system-specific date or time values
			// substitute with the correct values.
			if (constValue.startsWith("@")) {
				if (constValue.equals("@MINDATE@"))
					return "CAST('17530101' as datetime)";
				else if (constValue.equals("@MAXDATE@"))
					return "CAST('99991231' as datetime)";
				else if (constValue.equals("@MINTIME@"))
					return "000000";
				else if (constValue.equals("@MAXTIME@"))
					return "999999";
			}
			
			if (outputField.isDictElmTypeDate() && !constValue.startsWith("'")){
				return "'" + constValue + "'";
			} else {
				return constValue;
			}
		
		} else if(operationType.equals("NOPARSE")) {		
			String[] nopVals = StringManipulation.split(tokens[0],"\u0007",false);

			String retCat = "";
			for(int i=0; i<nopVals.length; i++) {
				String newVal = nopVals[i].trim();
				retCat += parseInsertAsSelectValue(newVal,outputField);
			}

			return retCat;
		} else if (operationType.equals("COLUMN")){
			return tokens[0];
		} else if (operationType.equals("NOOP")) {
			return parseInsertAsSelectValue(tokens[0],outputField);
		} else if (operationType.equals("EQUALS")) {
			return parseInsertAsSelectValue(tokens[0],outputField) + "=" + parseInsertAsSelectValue(tokens[1],outputField);
		} else if (operationType.equals("TRUNCLEFT")) {
			String lhs = parseInsertAsSelectValue(tokens[0],outputField);
			int sizeToGet = Integer.parseInt(tokens[1]);
			return "SUBSTRING(CAST(" + lhs + " as CHAR),LEN(" + lhs + ")-"+sizeToGet+"+1,"+sizeToGet+")";
		} else if(operationType.equals("TRUNCRIGHT")) {
			String sizeToGet = parseInsertAsSelectValue(tokens[1],outputField);
			
			return "SUBSTRING(CAST(" + parseInsertAsSelectValue(tokens[0],outputField) + " as CHAR),1,"+sizeToGet+")";
		} else if (operationType.equals("PADSPACELEFT")) {
			String toPad = parseInsertAsSelectValue(tokens[0],outputField);			
			return "''+SPACE(" + outputField.getSize() + 
			"-LEN(LTRIM(RTRIM(CAST(" + toPad + " AS CHAR)))))+''+RTRIM(LTRIM(CAST(" + toPad + " AS CHAR)))";
		} else if (operationType.equals("PADZEROESRIGHT")) {
			int decLength = Integer.parseInt(tokens[1]);
			String newString = "";
			for (int i=0; i<decLength; i++) newString += " ";
			return "CAST(" + parseInsertAsSelectValue(tokens[0],outputField) + " as CHAR)+'"+newString+"'";
		} else if (operationType.equals("STRIPDECIMAL")) {
			String toStrip = parseInsertAsSelectValue(tokens[0],outputField);
			return "LTRIM(RTRIM(REPLACE(CAST(" + toStrip + " as CHAR),'.','')))";
		} else if (operationType.equals("STRIPNEGATIVE")) {
			String toStrip = parseInsertAsSelectValue(tokens[0],outputField);
			return "LTRIM(RTRIM(REPLACE(CAST(" + toStrip + " as CHAR),'-','')))";
		} else if (operationType.equals("STRIPLEADINGZEROES")) {		
			String stringToStrip = "LTRIM(RTRIM(CAST(" + parseInsertAsSelectValue(tokens[0],outputField) + " as CHAR)))+'$'" ;
			String replaceZeroes = "REPLACE(" + stringToStrip + ",'0',' ')";
			String deleteZeroes = "RTRIM(LTRIM(" + replaceZeroes + "))";			
			String putZeroes = "REPLACE(" + deleteZeroes + ",' ','0')";
			String leftTrim = "RTRIM(LTRIM(" + putZeroes + "))";
			String deleteMonetary = "REPLACE(" + leftTrim + ",'$','')";
			return "RTRIM(LTRIM(" + deleteMonetary + "))";
		} else if (operationType.equals("SIGNTRAIL")) {
			String original = parseInsertAsSelectValue(tokens[0],outputField);
			String greaterThan = parseInsertAsSelectValue(tokens[1],outputField);
			return	"CASE WHEN " + greaterThan + " < 0 THEN LTRIM(RTRIM(CAST(" + original + " as CHAR)))+'-'" +
					"ELSE "+original+" END";
		} else if (operationType.equals("SIGNLEAD")) {			
			String original = parseInsertAsSelectValue(tokens[0],outputField);
			String greaterThan = parseInsertAsSelectValue(tokens[1],outputField);
			return	"CASE WHEN " + greaterThan + " < 0 THEN '-'+LTRIM(RTRIM(CAST(" + original + " as CHAR)))" +
			"ELSE "+original+" END";
		} else if(operationType.equals("TRUNCTODECIMAL")) {		
			String lhs = parseInsertAsSelectValue(tokens[0],outputField);
			return	"SUBSTRING(CAST("+lhs+" as CHAR),CHARINDEX('.',CAST("+lhs+" as CHAR))," +
					"LEN(LTRIM(RTRIM(CAST("+lhs+" as CHAR))))-CHARINDEX('.',CAST("+lhs+" as CHAR))+1)";
		} else if(operationType.equals("TRUNCAFTERDECIMAL")) {
			String truncRight = parseInsertAsSelectValue(tokens[0],outputField);
		    
			return "SUBSTRING(CAST(" + truncRight + " as CHAR),1,CHARINDEX('.',CAST(" + 
					truncRight + " as CHAR))-1)";
		} else if(operationType.equals("CONVERT")) {
			String valToConvert = parseInsertAsSelectValue(tokens[0],outputField);
			int typeToConvert = Integer.parseInt(tokens[1]);
			int length = 0;
			int scale = 0;
			
			if(tokens[2].length() > 0) length = Integer.parseInt(tokens[2]);
			if(tokens[3].length() > 0) scale = Integer.parseInt(tokens[3]);
			
			return "CAST("+valToConvert+" as " + sqlTypeText(typeToConvert,length,scale) + ")";
		} else if(operationType.equals("CASE")) {
			String sqlValue = "CASE ";
			int i = 0;

			/* WHEN..THEN */
			while( tokens[i] != null && !tokens[i].equals("ELSE")) {
				String compClause = tokens[i];

				//To support ConditionalIndex(s) inside of the "WHEN" clause of a
				//Case Expression.
				if(compClause.startsWith("EQUALS(")) {
					compClause = parseInsertAsSelectValue(compClause,outputField);
				} else if (compClause.startsWith("ConditionalIndex")) {
					compClause = parseInsertAsSelectValue(compClause,outputField);
				}

				String thenClause = parseInsertAsSelectValue(tokens[i+1],outputField);
				sqlValue += " WHEN " + compClause + " THEN " + thenClause;
				i += 2;
			}

			/* Else */
			if(tokens[i] != null) {
				String elseClause = parseInsertAsSelectValue(tokens[i+1],outputField);

				sqlValue += " ELSE " + elseClause;
			}
			sqlValue += " END";

			return sqlValue;

		} else if(operationType.equals("ConditionalIndex")) {
			/* Here we need to do some additional parsing to try and get the Index that
			 * is to be used later on the server.
			 */
			int mINDATEIndex = args.indexOf("@MINDATE@");
			if(mINDATEIndex != -1) {
				args = args.substring(0,mINDATEIndex) +
				parseInsertAsSelectValue("CONST(@MINDATE@)",outputField) +
				args.substring(mINDATEIndex+"@MINDATE@".length(),args.length());
			}
			int mINTIMEIndex = args.indexOf("@MINTIME@");
			if(mINTIMEIndex != -1) {
				args = args.substring(0,mINTIMEIndex) +
				parseInsertAsSelectValue("CONST(@MINTIME@)",outputField) +
				args.substring(mINTIMEIndex+"@MINTIME@".length(),args.length());
			}
			return args;
		} else if(operationType.equals("ADD")) {
			String lhs = parseInsertAsSelectValue(tokens[0],outputField);
			String rhs = parseInsertAsSelectValue(tokens[1],outputField);
			return "(" + lhs + "+" + rhs + ")";
		} else if(operationType.equals("SUB")) {
			String lhs = parseInsertAsSelectValue(tokens[0],outputField);
			String rhs = parseInsertAsSelectValue(tokens[1],outputField);
			return "(" + lhs + "-" + rhs + ")";
		} else if(operationType.equals("MULT")) {
			String lhs = parseInsertAsSelectValue(tokens[0],outputField);
			String rhs = parseInsertAsSelectValue(tokens[1],outputField);
			return "(" + lhs + "*" + rhs + ")";
		} else if(operationType.equals("DIV")) {
			String lhs = parseInsertAsSelectValue(tokens[0],outputField);
			String rhs = parseInsertAsSelectValue(tokens[1],outputField);
			return "(" + lhs + "/" + rhs + ")";
		}
		
		/* Unknown Operation Type, throw Exception */
		throw new Exception("Unknown operation type: " + operationType);
	}

	
	/**
	 * Returns the string to place after the table in a from clause when
	 * a table lock is requested in the INSERT..SELECT for the table.
	 */
	public String getTableLockHintClause() {
		return " WITH (TABLOCK) ";
	}


	/**
	 * Returns the string to place after the table(s) in a from clause when
	 * a no lock hint is requested as part of a SELECT call (this will make
	 * no difference in some databases, but it could prevent locking issues
	 * in other instances.
	 */
	public String getNoLockHintClause() {
	    return " WITH (NOLOCK) ";
	}


	/**
	 * This method will return the carriage return plus the proper sql
	 * statement terminator characters ("\ngo" or "\n;")
	 */
	public String getSqlTerminator() {
		return "\ngo";
	}

	/**
	 * Generates a Sybase unload script: a view over the table, a bcp
	 * out command for the view, and the drop of the view.
	 * @param destFile	The data file name, without the .dat extension.
	 * @param schemaName The schema of the table.
	 * @param tableName The Table which will need to be dumped.
	 * @param dbName	The Sybase Database name
	 * @param serverName The server, followed by ':' and further text.
	 * @returns The String needed to get the Dump Command rolling.
	 */
	public String getUnloadCommand(String destFile,
			String oracleUser, String oraclePassword,
			String schemaName, String tableName,
			String dbName, String serverName, String schemaPrefix,
			Object [][] tableInfo, String [] clause,
			PrintStream log, 
			PropertiesFile fWrap, SqlGenerator sqlGen ) throws Exception {
		
		String sybServerName = serverName.substring(0,serverName.indexOf(":"));
		String charFieldDel = fWrap.getCharFieldDel();
		String fieldDel = fWrap.getFieldDel();
		String recordDel = fieldDel + "\\n";

		String buffer = "drop view "+schemaName+".V_"+tableName+"\ngo\n";
		buffer += "create view "+schemaName+".V_"+tableName+" (\n";
		for(int i=0; i < tableInfo[0].length; i++) {
			buffer += "  "+((SqlColumn)tableInfo[0][i]).getSqlName();
			if(i!=tableInfo[0].length-1) buffer +=",";
		} 
		buffer +=") as\n";
		buffer += "SELECT "+ getParallelHintClause(schemaName+"." + tableName)+"\n";

		String minDate = "'"+sqlGen.getMinYear()+sqlGen.getDateSep()+
			sqlGen.getMinMonth()+sqlGen.getDateSep()+sqlGen.getMinDay()+"'";
		String maxDate = "'"+sqlGen.getMaxYear()+sqlGen.getDateSep()+
			sqlGen.getMaxMonth()+sqlGen.getDateSep()+sqlGen.getMaxDay()+"'";
		String minTime = "'"+sqlGen.getMinHour()+sqlGen.getTimeSep()+
			sqlGen.getMinMinutes()+sqlGen.getTimeSep()+sqlGen.getMinSeconds()+"'";
		String maxTime = "'"+sqlGen.getMaxHour()+sqlGen.getTimeSep()+
			sqlGen.getMaxMinutes()+sqlGen.getTimeSep()+sqlGen.getMaxSeconds()+"'";
		
		//a running sum of all column record lengths in the table
		int recordLength = 0;
		for (int i = 0 ; i < tableInfo[0].length ; i++) {
			
			String colName = parseInsertAsSelectValue(clause[i], (SqlColumn) tableInfo[0][i]);
	
			if(((SqlColumn)tableInfo[0][i]).isDictElmTypeDate()) {
				
				 colName = " case when "+colName+" = "+getMinDate()+" then "+minDate+" when "+colName+" = "+getMaxDate()+" then "+maxDate+
				 				" else "+sqlGen.getDatePartClause(colName)+" end";
				
			}
			
			if(((SqlColumn)tableInfo[0][i]).isDictElmTypeTime()) {
				
				// Converts value into a Varchar and pads on the left hand side 
				// so length of converted value is 6.
				String s = "cast("+colName+" as varchar)";
				String t = "substring('000000', 1, 6-len("+s+")) || "+ s;
				
				String fix = sqlGen.getTimeSep();
				if(fix.length() > 0){
					fix = " + '"+fix+"'";
				}
				
				colName = " case when "+colName+" = "+getMinTime()+" then "+minTime+" when "+colName+" = "+getMaxTime()+" then "+maxTime+
								" else substring("+t+", 1, 2) "+fix+" + substring("+t+", 3, 2) "+fix+" + substring("+t+", 5, 2) end";

			}

			int tmp = ((SqlColumn)tableInfo[0][i]).getSize();
			recordLength += ((SqlColumn)tableInfo[0][i]).getRecordLength();
			if(((SqlColumn)tableInfo[0][i]).isDictElmTypeAlpha() || ((SqlColumn)tableInfo[0][i]).isDictElmTypeBlob()) {
				String dbType = "'"+charFieldDel+"'+";
				int j = 0;

				// take care of text larger than 255 char limit
				while(tmp>255){
					
					if(j!=0) dbType += "+";
					dbType += sqlGen.getReplaceClause(colName+"_"+j++,charFieldDel, charFieldDel+charFieldDel);
					tmp -= 255;
				}

				// finally append the last portion for values >255 or it is all we are appending for values <=255
				String append;
				if (j==0) {
					append = sqlGen.getReplaceClause(colName, charFieldDel,charFieldDel+charFieldDel);
				}
				else {
					append = "" + sqlGen.getReplaceClause(colName+"_"+j,charFieldDel,charFieldDel+charFieldDel);
					append = "+"+append;
				}

				dbType += append;
				dbType += "+"+"'"+charFieldDel+"'";

				colName = dbType;
			}	
			
			buffer += colName;
			if(i != tableInfo[0].length-1)
				buffer += ",";
		}

		//tables with more than 250 columns or a record length over 1958 are not unloaded
		if (tableInfo[0].length > 250 || recordLength > 1958) {
		    throw new Exception("Error: table is split.  dbmigrate does not support split tables");
		}

		buffer += "\n\tFROM "+schemaName+"."+tableName+"\n";
		buffer += "go\n";

		buffer += "bcp "+dbName+"."+schemaName+".V_"+tableName;
		buffer += " out "+destFile+".dat -c -t"+fieldDel+
			" -r"+recordDel+" -U "+oracleUser+" -P "+oraclePassword+" -S "+sybServerName+"\n";

		buffer += "go\n";
		buffer += "drop view "+ schemaName +".V_"+tableName+"\ngo";

		return buffer;
		
	}
	

}
