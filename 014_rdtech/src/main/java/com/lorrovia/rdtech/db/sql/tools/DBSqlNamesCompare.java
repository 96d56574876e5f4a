/*
 * Compares, for every file in a data area's dictionary, the SQL names produced for a source
 * database type against those for a destination type, and prints only the names that differ. main
 * turns --st and --dt into driver type codes, opens the dictionary and builds one ScriptGen that
 * knows both types, then walks the files by index. For each file it checks the table name first,
 * then column names and index names by position. The first difference prints a header block
 * through printTable, each later one adds a single row, and a blank line closes any file that
 * printed something.
 */
package com.lorrovia.rdtech.db.sql.tools;

import com.lorrovia.rdtech.db.sql.jdbc.JDBCDriver;
import com.lorrovia.rdtech.db.sql.util.Error;
import com.lorrovia.rdtech.db.sql.util.Message;
import com.lorrovia.rdtech.db.sql.util.ScriptGen;
import com.lorrovia.rdtech.db.sql.util.StringManipulation;
import com.lorrovia.rdtech.repository.dictionary.Dict;
import com.lorrovia.rdtech.util.Lawson;

import java.util.List;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.CommandLineParser;
import org.apache.commons.cli.Option;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;
import org.apache.commons.cli.PosixParser;

public class DBSqlNamesCompare
{
	/**
	 * Passed to Error.printlnError whenever the arguments are rejected, and printed one element
	 * per line.
	 */
	public static final String[] usage = new String[] {
		"",
		"Syntax: dbsqlnamescompare --st dbType --dt dbType dataarea",
		"",
		"       --st source database type - ora, msf or ibm",
		"       --dt destination database type - ora, msf or ibm",
		""
	};
	

	public static void main(String[] args) throws java.lang.Exception
	{
		int srcType, destType;
		String srcTypeName, destTypeName, dataArea, fileName,
			srcSQLTableName, destSQLTableName;
		CommandLine line;
		String[][] srcSQLColumnNames, destSQLColumnNames, srcSQLIndexNames, destSQLIndexNames;
		int tableWasPrinted, fileCount;
		Dict dict = null;
		ScriptGen gen = null;
		Option srcOption, destOption;
		Options options;
		List argList;
    
    // init command line options
		srcType = 0;
		destType = 0;
		// The third argument, true, makes each option take a value, so getOptionValue returns the
		// word after --st or --dt.
		srcOption = new Option("st", "st", true, "source database type");
		destOption = new Option("dt", "dt", true, "destination database type");
		options = new Options();
		options.addOption(srcOption);
		options.addOption(destOption);
    
		// parse the command line arguments
		line = null;
		try {
			CommandLineParser parser = new PosixParser();
			line = parser.parse( options, args );
		}
		catch( ParseException exp ) {
			Error.printlnError("incorrect or missing paramters",usage);
		}
		if (line.hasOption("?")) Error.printlnError(null, usage);

	    
		if (line.hasOption("st")) {
			srcTypeName = line.getOptionValue("st").toLowerCase();
			// The name is lower-cased first, so "ORA" and "ora" give the same code; DB_UNKNOWN
			// means getDbType matched no name.
			srcType = JDBCDriver.getDbType(srcTypeName);
			if (srcType == JDBCDriver.DB_UNKNOWN) {
				Error.printError("unknown source database type '");
				Error.printlnError(srcTypeName + "'", usage);
			}
		}
	    
		if (line.hasOption("dt")) {
			destTypeName = line.getOptionValue("dt").toLowerCase();
			destType = JDBCDriver.getDbType(destTypeName.toLowerCase());
			if (destType == JDBCDriver.DB_UNKNOWN) {
				Error.printError("unknown destination database type '");
				Error.printlnError(destTypeName + "'", usage);
			}
			// Informix and Sybase are accepted only as a source, which is why printTable has
			// labels for them only in the source column.
			if (JDBCDriver.isIfxDB(destType))
				Error.printlnError("informix cannot be a destination database",usage);
			if (JDBCDriver.isSybDB(destType))
				Error.printlnError("sybase cannot be a destination database",usage);
		}
	    
		// getArgList holds what is left once the options are removed; only the first entry is used
		// and any further ones are ignored.
		argList = line.getArgList();
		if (argList.size() < 1)
			Error.printlnError("command should end with (dataarea)",usage);
	    
		// the data area is the first remaining argument
		dataArea = (String) argList.get(0);
	    
		dict = null;
		try { dict = Dict.open(dataArea,Lawson.ladbdir); }
		catch (java.lang.Exception Ex) { Message.println("Error: could not open " + dataArea, null); }
	    
		// The same data area is given for both sides, with the two type codes; the getSrc and
		// getDest methods used below come from this generator.
		try { gen = new ScriptGen(dataArea,dataArea,"","",srcType,destType,null,false); }
		catch (java.lang.Exception Ex) { Message.println("Error: " + Ex.getMessage(), null); }
	    
		try  { dict.getDataArea(); } catch(java.lang.Exception Ex) {}
		fileCount = dict.getFileCount();
		for (int i = 0; i < fileCount; i++) {
			fileName = null;
			try  { fileName = dict.getFile(i).getName(); } catch(java.lang.Exception Ex) {}
	    
			srcSQLTableName = gen.getSrcSQLTableName(fileName);
			destSQLTableName = gen.getDestSQLTableName(fileName);
			// Used as a 0/1 flag, so the header prints at most once per file even when the table,
			// column and index names all differ.
			tableWasPrinted = 0;
			if (!srcSQLTableName.equals(destSQLTableName)) {
				printTable(fileName,srcSQLTableName,destSQLTableName,srcType,destType);
				tableWasPrinted = 1;
		    }
		
			// compare columns
			srcSQLColumnNames = gen.getSrcSQLColumnNames(fileName);
			destSQLColumnNames = gen.getDestSQLColumnNames(fileName);
			// Each array has two rows: row 0 gives the label printed in the first column and row 1
			// the generated SQL name. Entries are paired by index, and the loop runs to the source
			// length. For example, if source row 1 holds CUSTID and destination row 1 holds
			// CUST_ID at the same index, one row is printed, labelled with destination row 0.
			for (int j = 0; j < srcSQLColumnNames[0].length; j++) {
				if (!srcSQLColumnNames[1][j].equals(destSQLColumnNames[1][j])) {
					if (tableWasPrinted == 0) printTable(fileName,srcSQLTableName,destSQLTableName,srcType,destType);
					printColumn(destSQLColumnNames[0][j],srcSQLColumnNames[1][j],destSQLColumnNames[1][j]);
					tableWasPrinted = 1;
				}        
			}

			// compare indexes
			srcSQLIndexNames = gen.getSrcSQLIndexNames(fileName);
			destSQLIndexNames = gen.getDestSQLIndexNames(fileName);
			// Index names are paired by position in the same way, and each differing pair is
			// printed as a row through printColumn.
			for (int j = 0; j < srcSQLIndexNames[0].length; j++) {
				if (!srcSQLIndexNames[1][j].equals(destSQLIndexNames[1][j])) {
					if (tableWasPrinted == 0) printTable(fileName,srcSQLTableName,destSQLTableName,srcType,destType);
					printColumn(destSQLIndexNames[0][j],srcSQLIndexNames[1][j],destSQLIndexNames[1][j]);
					tableWasPrinted = 1;
				}        
			}
			if (tableWasPrinted != 0) System.out.println("");
		}
		dict.close();
	}

	/**
	 * Prints the header line (Lawson, then the source product, then the destination product), a
	 * dashed rule and the table row. The product labels are literal strings of fixed width, and
	 * each name is padded to 30 after one space, so the rows below line up under them.
	 */
	public static void printTable(String name, String srcTableName, String destTableName, int srcType, int destType)
	{
		System.out.print("         Lawson                         ");
		if (JDBCDriver.isIfxDB(srcType))
			System.out.print("Informix                       ");
		if (JDBCDriver.isSybDB(srcType))
			System.out.print("Sybase                         ");
		if (JDBCDriver.isOraDB(srcType))
			System.out.print("Oracle                         ");
		if (JDBCDriver.isIbmDB(srcType))
			System.out.print("DB2                            ");
		if (JDBCDriver.isMsfDB(srcType))
			System.out.print("Microsoft                      ");
		if (JDBCDriver.isOraDB(destType))
			System.out.println("Oracle");
		if (JDBCDriver.isIbmDB(destType))
			System.out.println("DB2");
		if (JDBCDriver.isMsfDB(destType))
			System.out.println("Microsoft");
		System.out.println("         ----------                     ----------                     ----------");
		System.out.print(  "Table:   " + StringManipulation.rightPad(name,30));
		System.out.print(  " " + StringManipulation.rightPad(srcTableName,30));
		System.out.println(" " + StringManipulation.rightPad(destTableName,30));
	}

	/**
	 * "Column:  " is nine characters, the same as "Table:   ", so the names fall under the same
	 * header columns.
	 */
	public static void printColumn(String name, String srcName, String destName)
	{
		System.out.print(  "Column:  " + StringManipulation.rightPad(name,30));
		System.out.print(  " " + StringManipulation.rightPad(srcName,30));
		System.out.println(" " + StringManipulation.rightPad(destName,30));
	}

	/**
	 * Prints one row in the same three padded columns as printColumn, labelled Index:.
	 */
	public static void printIndex(String name, String srcName, String destName)
	{
		System.out.print(  "Index:  " + StringManipulation.rightPad(name,30));
		System.out.print(  " " + StringManipulation.rightPad(srcName,30));
		System.out.println(" " + StringManipulation.rightPad(destName,30));
	}
}
