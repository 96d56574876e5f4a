/*
 * Writes a new list of directives to standard output for each file in a data area, using an old
 * directives file and a run log. getAllDirectiveValue reads the old file's first line as the All Y
 * or All N setting and echoes it. main then calls processFile once per dictionary file with that
 * setting. Under All Y, a file listed as excluded is printed as excluded again, and any other file
 * is decided from the log. Under All N, only files listed as included reach the log. In the log,
 * Failed gives Include, Succeeded gives Exclude, and a file with no entry gives Include.
 */
package com.lorrovia.rdtech.db.sql.tools;

import com.lorrovia.rdtech.db.sql.util.Error;
import com.lorrovia.rdtech.db.sql.util.Message;
import com.lorrovia.rdtech.db.sql.util.StringManipulation;
import com.lorrovia.rdtech.repository.dictionary.Dict;
import com.lorrovia.rdtech.util.Lawson;

import java.io.BufferedReader;
import java.io.FileReader;

public class PopulateDirectives
{
	public static final String[] usage = new String[] {
		"",
		"Syntax: populatedirectives dataArea logFile oldDirectivesFile",
		"",
		""
	};
	
	public static void main(String[] args) throws java.lang.Exception
	{
		String dataArea, fileName, logFile, oldDirectivesFile;
		Dict dict = null;
		boolean allDirectiveValue;
		int fileCount;
    
		// The three arguments are positional, with no option parsing.
		if (args.length < 3)
			Error.printlnError("command should end with (dataArea logFile oldDirectivesFile)",usage);
		dataArea = args[0];
		logFile = args[1];
		oldDirectivesFile = args[2];
	    
		dict = null;
		try { dict = Dict.open(dataArea,Lawson.ladbdir); }
		catch (java.lang.Exception Ex) { Message.println("Error: could not open " + dataArea, null); }
		
		try  { dict.getDataArea(); } catch(java.lang.Exception Ex) {}
	    
		// Read once here, while processFile reopens and rescans the whole file for each dictionary
		// file.
		allDirectiveValue = getAllDirectiveValue(oldDirectivesFile);

		fileCount = dict.getFileCount();
		for (int i = 0; i < fileCount; i++) {
			fileName = null;
			try  { fileName = dict.getFile(i).getName(); } catch(java.lang.Exception Ex) {}
			processFile(fileName, logFile, oldDirectivesFile, allDirectiveValue);
		}
		dict.close();
	}

	public static boolean getAllDirectiveValue(String path) {
		String line;
		BufferedReader reader;
		boolean allDirective = false;
		
		try {
			reader = new BufferedReader(new FileReader(path));
			// Only the first line is checked; an empty file leaves the value false and prints no
			// All line.
			if ((line = reader.readLine()) != null) {
				// The line is trimmed and upper-cased, so "all y" counts as yes. Any other line
				// starting with A, such as "All N", means no, and anything else ends the program
				// with status 1.
				if (line.trim().toUpperCase().equals("ALL Y") ||
					line.trim().toUpperCase().equals("A Y")) {
					allDirective = true;
				} else if (line.trim().toUpperCase().startsWith("A")) {
					allDirective = false;
				} else {
					Message.println("Error: " + path + "'s first line must be \"All Y\" or \"All N\"", null);
					reader.close();
					System.exit(1);
					
				}
				printAllDirective(allDirective);
			}
			reader.close();

		} catch (java.lang.Exception Ex) { Message.println("could not open input file " + '"' + path + '"' + Message.lineSep + Ex.getMessage(),null,true); }
		
		return allDirective;
	}

	public static void processFile(String fileName, String logFile, String oldDirectivesFile, boolean allDirective) {
		boolean inOldDirectives = false;
		boolean resultFound = false;
		String line;
		BufferedReader reader;
		
		try {
			reader = new BufferedReader(new FileReader(oldDirectivesFile));
			try {
				// The first readLine skips the All line, and the loop then stops at the first
				// matching directive.
				if ((line = reader.readLine()) != null) {
					while (!inOldDirectives &&(line = reader.readLine()) != null) {
						if (allDirective) {
							// The fileName is appended unchanged to the upper-case text, so "f
							// exclude abc" only matches a file named ABC.
							if (line.trim().toUpperCase().equals("F EXCLUDE " + fileName)) {
								printExcludeDirective(fileName);
								inOldDirectives = true;
							}
						}
						else {
							if (line.trim().toUpperCase().equals("F INCLUDE " + fileName)) {
								inOldDirectives = true;
							}
						}
					}
				}
			}
			finally { reader.close(); }
		} catch (java.lang.Exception Ex) { Message.println("could not open input file " + '"' + oldDirectivesFile + '"' + Message.lineSep + Ex.getMessage(),null,true); }
		
		// The log is consulted in only two cases: under All Y when the file was not excluded, or
		// under All N when it was included.
		if ((inOldDirectives && allDirective) || (!inOldDirectives && !allDirective))
			return;

		try {
			reader = new BufferedReader(new FileReader(logFile));
			while (!resultFound && (line = reader.readLine()) != null) {
				// Only the line right after the file's first Finished entry is read. If that line
				// shows neither result, nothing is printed for the file.
				if (line.trim().startsWith("File " + fileName + " - Finished")) {
					resultFound = true;
					if ((line = reader.readLine()) != null) {
						if (line.trim().startsWith("Result: Failed"))
							printIncludeDirective(fileName);
						else if (line.trim().startsWith("Result: Succeeded"))
							printExcludeDirective(fileName);
					}
					break;
				}
			}
			// A file with no Finished entry in the log is written as Include.
			if (!resultFound)
				printIncludeDirective(fileName);
			reader.close();
		} catch (java.lang.Exception Ex) { Message.println("could not open input file " + '"' + logFile + '"' + Message.lineSep + Ex.getMessage(),null,true); }
	}
	
	public static void printAllDirective(boolean allDirective) {
		System.out.println("All " + (allDirective ? "Y" : "N"));
	}
	
	public static void printIncludeDirective(String fileName) {
		// processFile trims and upper-cases each line it compares, so this mixed case and the
		// padding after the name still match when the output is later read as the old directives
		// file.
		System.out.println("F Include " + StringManipulation.rightPad(fileName,30));
	}
	
	public static void printExcludeDirective(String fileName) {
		System.out.println("F Exclude " + StringManipulation.rightPad(fileName,30));
	}
}
