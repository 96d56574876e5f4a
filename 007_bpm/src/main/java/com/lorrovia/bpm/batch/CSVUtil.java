package com.lorrovia.bpm.batch;

import java.io.BufferedWriter;
import java.io.IOException;

public class CSVUtil {
     /**
      * Each row ends with the platform separator, for example "\r\n" on Windows and "\n" on Unix.
      */
     static final String _lineSeparator = System.getProperty("line.separator");

     /***
      * Generates CSV formatted string from the input array of strings.
      * If the values contain a comma(,) or double quotes - the value
      * will be enclosed in double quotes. Any double quote characters in 
      * the value will be preceded with an additional double quote characters.
      * Null values are treated as empty strings.
      * 
      * The built up CSV formatted string is written to the specified writer.
      * If writer is null the function just returns.
      * 
      * @param 	writer	BufferedWriter to which the output is appended.
      * @param		rowData String array for which CSV string is to be generated.
      * @throws IOException
      *  
      *
      */
     static void writeCSVRow(BufferedWriter writer, String [] rowData) throws IOException {
             // A null writer, or a null or empty array, writes nothing, not even a line separator.
             if(writer == null || rowData == null || rowData.length == 0) {
                     return;
             }
             for(int i = 0; i < rowData.length; i++) {
                     // Only the first column is written without a leading comma.
                     writeCSVColumn(writer, rowData[i], i == 0);
             }
             writer.write(_lineSeparator);
     }

     /***
      * Writes the specified column data to the csv file.
      * If the values contain a comma(,) or double quotes - the value
      * will be enclosed in double quotes. Any double quote characters in 
      * the value will be preceded with an additional double quote characters.
      * Null values are treated as empty strings.
      * 
      * @param writer		BufferedWriter to which the column output is appended.
      * @param columnData	The column data - it can be null.
      * @param firstInRow	True if this is the first column in the row, false otherwise.
      * @throws IOException
      */
     static void writeCSVColumn(BufferedWriter writer, String columnData, boolean firstInRow) throws IOException {
             if(writer == null) {
                     return;
             }
			// Null is written as an empty field.
			if (columnData==null) {
				columnData = "";
			}
             if (!firstInRow) {
				writer.write((int)',');
             }

             // Values containing no quote and no comma are written unchanged.
             if (columnData.indexOf('"')==-1 && columnData.indexOf(',')==-1) {
				writer.write(columnData);
				return;
             }

             writer.write((int)'"');
             // Embedded quotes are doubled inside the enclosing quotes: a,b"c is written as
             // "a,b""c".
             writer.write(columnData.replaceAll("\"", "\"\""));
             writer.write((int)'"');
     }
}
