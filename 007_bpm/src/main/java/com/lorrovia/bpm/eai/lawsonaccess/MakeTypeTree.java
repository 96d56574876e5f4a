/*
 * Holds the command-line and manual test entry points for the Lawson-access parsers. main feeds
 * the single file argument to TransactionOutputParser. testLAParser loads an LDD from the cache in
 * the current directory, prints it as XML, then parses a test file against it with LAParser.
 * testParseLawsonForm runs a round trip (form XML to LDD to XML to LDD to XML) and then prints the
 * type tree from MTSWriter. outputCSV prints form fields as CSV. Each test method catches every
 * Throwable and prints the stack trace instead of passing it on.
 */
package com.lorrovia.bpm.eai.lawsonaccess;

import java.io.BufferedReader;
import java.io.CharArrayWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.StringReader;

public class MakeTypeTree {

		public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/eai/lawsonaccess/Attic/MakeTypeTree.java,v 1.3.6.1 2006/12/19 18:51:48 devuser Exp $";
	
		/**
		 * Exits with status 1 unless there is exactly one argument. Parse failures are printed,
		 * not rethrown.
		 */
		public static void main(String[] i_args) {
			
				// Do some preliminary checks
				if (i_args.length != 1) { System.err.println("Usage: cmd filename"); System.exit(1); }
		
				String mapDir = "D:\\linte802\\univ\\java\\src\\com\\lorrovia\\bpm\\maps";
			
				// Parse the given transaction output file
				try {
						FileInputStream fis = new FileInputStream(i_args[0]);
						BufferedReader reader = new BufferedReader(new InputStreamReader(fis));
						TransactionOutputParser.parseTransOut(reader);
				} catch (Exception e) {
						e.printStackTrace();
				}
			
				return;
		}
		
		public static void testLAParser(String i_testFilePath, String i_ldderName) {

				try {
										
						LDDCacheLoader ldc = new LDDCacheLoader(".");
						LDD ldd = ldc.getLDD(i_ldderName);

						System.out.println("LDD XML:");
						CharArrayWriter ldddeb = new CharArrayWriter();
						LDDXMLParser.writeLDDToXML(ldd,ldddeb);
						System.out.println(ldddeb.toString());
						System.out.println();

						File inp = new File(i_testFilePath);
						if (!inp.exists()) throw new Exception("File does not exist.");
				
						// The buffer is sized from the file length, and the bytes are decoded with
						// the platform default charset.
						byte buf[] = new byte[(int)inp.length()];

						FileInputStream is = new FileInputStream(inp);
						is.read(buf);
						String inputString = new String(buf);
						LAParserOutput laOut = LAParser.parseInputString(inputString,ldd);
				
						// Dump the output
						System.out.println(laOut.toString());					
				
				} catch (java.lang.Throwable e) {
						e.printStackTrace();		
				}
				
		}

		public static void testParseLawsonForm(String i_fileName) {

				try {
					FileInputStream fis = null;
					fis = new FileInputStream(i_fileName);
					
					// Parse the Lawson XML file into an internal LDD representation
					LDD ldd = LawsonFormXMLParser.parseLawsonFormXML(new BufferedReader(new InputStreamReader(fis)));

					// Write out the LDD as XML
					CharArrayWriter ldddeb = new CharArrayWriter();
					LDDXMLParser.writeLDDToXML(ldd,ldddeb);
					System.out.println(ldddeb.toString());
										
					// Read the LDD from the XML
					LDD ldd2 = LDDXMLParser.parseLDDXML(new StringReader(ldddeb.toString()));
					
					// Write out the LDD as XML again, to verify that nothing has been lost:
					ldddeb = new CharArrayWriter();
					LDDXMLParser.writeLDDToXML(ldd2,ldddeb);
					System.out.println(ldddeb.toString());
					
					// Write out the LDD as a Mercator Type Tree
					CharArrayWriter mtsout = new CharArrayWriter();
					// Converts the first LDD, the one parsed from the form, not the re-read copy.
					MTSWriter.LDDToMTS(ldd,mtsout);
					System.out.println(mtsout.toString());

				} catch (java.lang.Throwable e) {
						e.printStackTrace();		
				}
				
		}

		/**
		 * Prints one line per first-level field as token,"1",index,name,flag,size. For example, a
		 * third field ORDER-NO with ED_UPPER and size 9 on form F1 gives F1,"1",3,ORDER-NO,X,9.
		 * ED_NUMERIC gives N, and any other edit code leaves the flag empty. With null
		 * firstLevelFields, only the title line is printed. A field with a null name stops the
		 * whole output.
		 */
		public static void outputCSV(
			ModelForm i_form) {
				
				int indcnt = 0;
				System.out.println("CSV data for FORMFLDS:");
		
				if (i_form.firstLevelFields == null)		
					return;
			
				// Print one CSV line per first level field
				for(int j=0;j<i_form.firstLevelFields.size();j++){
				    
					ModelField fld = (ModelField)i_form.firstLevelFields.elementAt(j); 
					if (fld.name == null) {
							System.err.println("null field.nm");
							return;
					}
					System.out.print(i_form.token);
					System.out.print(",\"1\",");
					// The index is 1-based and counts only the lines actually printed.
					indcnt++;
					System.out.print(indcnt);
					System.out.print("," + fld.name + ",");
					if (fld.ed == ModelField.ED_NULL || fld.ed == ModelField.ED_UPPER) {
						System.out.print("X");
					}
					else
					if (fld.ed == ModelField.ED_NUMERIC)
						System.out.print("N");
					System.out.print("," + fld.size);
			
					System.out.println();
			
				}		
		    					
		}
		
}
