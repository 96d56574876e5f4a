/*
 * A command-line tool that moves the rows of a fixed list of workflow tables between a database
 * data area and an XML file. Export reads every record of each table through its primary index,
 * turning every occurrence of every field into Table/Rows/Row/Column binding objects. It marshals
 * them with version and build values and writes the formatted XML. Import reads the file back,
 * unmarshals and validates it, and inserts each row as a new record. A duplicate key is either
 * logged or, with overwrite, copied over the stored record. Most errors are printed, and
 * processing moves on to the next row or table.
 */
package com.lorrovia.bpm.impexp;

import com.lorrovia.bpm.coreutils.Utils;
import com.lorrovia.bpm.impexp.xmlbinding.Column;
import com.lorrovia.bpm.impexp.xmlbinding.ImpExpData;
import com.lorrovia.bpm.impexp.xmlbinding.Row;
import com.lorrovia.bpm.impexp.xmlbinding.Rows;
import com.lorrovia.bpm.impexp.xmlbinding.Table;
import com.lorrovia.bpm.impexp.xmlbinding.Tables;
import com.lorrovia.lawsec.authen.LawsonUtil;
import com.lorrovia.rdtech.db.api.DBDataArea;
import com.lorrovia.rdtech.db.api.DBField;
import com.lorrovia.rdtech.db.api.DBFile;
import com.lorrovia.rdtech.db.api.DBKey;
import com.lorrovia.rdtech.db.api.DBRecord;
import com.lorrovia.rdtech.db.api.DBUser;
import com.lorrovia.rdtech.opf.OPFDuplicateElementException;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.Enumeration;

public class ImportExport {

	public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/impexp/Attic/ImportExport.java,v 1.1.8.1.2.1 2008/05/22 02:35:56 rroe Exp $";

	private static final String enVersion = "9.0.1.6.386 2010-09-01 04:00:00 (201005)";
	private static final String build = "0";

	
    /**
     * Lines are joined with no separator, so a text value spanning lines loses its line breaks.
     */
    private static String readFile(String filename) throws Exception {
        BufferedReader in = null;
        
        StringBuffer dataIn = new StringBuffer();
        try {
			in = new BufferedReader(new FileReader(filename));
			String str = null;
			while ((str = in.readLine()) != null) {
			    dataIn.append(str);
			}
        }
        finally {
            // A failure to close is only printed, and the content read so far is still returned.
            try {
            	if(in != null)
            		in.close();
            } catch (IOException e) {
            	e.printStackTrace();
            }
        }
        
        return dataIn.toString();
    }
    
	/**
	 * validate runs before upload, so a document that fails validation writes nothing; every
	 * failure here is printed, not thrown.
	 */
	private static void importData(String filename, boolean overwrite) {
		ImpExpData impExpData = null;
		String xmlData = null;
		try {
			xmlData = readFile(filename);
			impExpData = ImpExpData.unmarshal(new StringReader(xmlData));
			impExpData.validate();
			upload(impExpData, overwrite);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private static void upload(ImpExpData impExpData, boolean overwrite) {
		DBDataArea area = null;
		DBFile file = null;
	    DBRecord newRecord = null;
	    DBField field = null;
	    DBKey[] keys = null;
	    int loop = 0;
	    
		try {

			// The data area is opened under the current user's id.
			area = DBDataArea.open("LOGAN","impexp", DBUser.makeUser(LawsonUtil.getRmIdForCurrentUser()));
			
			Enumeration tablesEnumeration = impExpData.getTables().enumerateTable();
			Table table = null;
			while(tablesEnumeration.hasMoreElements()) {
				table = (Table)tablesEnumeration.nextElement();
				String tableName = table.getName();
				try {
					// A failure while opening or reading one table is printed, and the loop
					// continues with the next table.
					file = area.openFile(tableName, 0);
					
					Enumeration rowsEnumeration = table.enumerateRows();
					Rows rows = null;
					while(rowsEnumeration.hasMoreElements()) {
						rows = (Rows)rowsEnumeration.nextElement();
						Enumeration rowEnumeration = rows.enumerateRow();
						Row row = null;
						while(rowEnumeration.hasMoreElements()) {
							row = (Row)rowEnumeration.nextElement();
							Enumeration columnEnumeration = row.enumerateColumn();
							Column column = null;
							newRecord = file.newRecord();
							while(columnEnumeration.hasMoreElements()) {
								column = (Column)columnEnumeration.nextElement();
								String entry = column.getName();
								// Names are matched ignoring case; the column names DESCRIPTION
								// and STATUS are stored in the fields WF-DESCRIPTION and
								// WF-STATUS.
								if(entry.equalsIgnoreCase("DESCRIPTION"))
									entry = "WF-DESCRIPTION";
								if(entry.equalsIgnoreCase("STATUS"))
									entry = "WF-STATUS";
								
								field = file.getField(entry);
								// With no occurrence attribute the value goes into the first
								// occurrence, index 0.
								loop = column.hasOccurance() ? column.getOccurance() : 0;
								field.putString(newRecord, loop, column.getValue());										
							}
							// Each row gets its own transaction, so a failure affects only that
							// row.
							try {
								area.beginTransaction();
								file.insert(newRecord);
								area.endTransaction(); // end running transaction

							}
							catch(OPFDuplicateElementException ode) {
								if(overwrite) {
									int primaryIndex = file.getPrimaryIndex();
									DBField[] fields = file.getIndexFields(primaryIndex);
									keys = new DBKey[fields.length];
									for(int k=0; k<fields.length; k++) {
										DBKey key = fields[k].makeKey(fields[k].getString(newRecord,0).trim());
										keys[k] = fields[k].makeKeyFromValue(key);
									}
									// The log names only the first key field's value.
									System.out.println("Overwriting duplicate Record: File:"+tableName+" : "+fields[0].getString(newRecord,0).trim());
									try {
										DBRecord recordFromRepository = file.findAndLock(file.getPrimaryIndex(), keys);
										if (recordFromRepository != null) {
											DBField[] fieldList = file.getFields();
											DBField tempField;
											for(int n=0; n < fieldList.length; n++) {
												tempField = fieldList[n];
												for(int m=0; m < tempField.getnOccurs(); m++) {
													tempField.putString(recordFromRepository, m, tempField.getString(newRecord, m).trim());
												}
											}
											file.update(recordFromRepository);
										}
									}
									catch(Exception ode2) {									
										System.out.println("Error Overwriting duplicate Record: File:"+tableName+" : "+fields[0].getString(newRecord,0).trim()+ode2.getMessage());	
									}
								}
								else {
									System.out.println("Duplicate Object: "+ode.getMessage());
								}
								// Ends the transaction begun before the insert, whether or not the
								// overwrite succeeded.
								area.endTransaction();
							}
							catch (Exception e) {
								area.endTransaction();	
								e.printStackTrace();
							}		
						}					
					}
					if(file != null) {
						file.close();
					}					

				}
				catch (Exception e) {
					e.printStackTrace();
				}
				finally {
					if(file != null)
						file.close();

				}			
				
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			if(area != null)
				area.close();
		}
	}
    
	/**
	 * Walks the records through the primary index until nextRange returns null. Each field
	 * occurrence becomes a Column holding the field name, the trimmed value and the occurrence
	 * index that import reads back.
	 */
	private  static Table getTableData(DBDataArea area, String tableName) {
		DBFile file = null;
		Table table = new Table();
		try {
			file = area.openFile(tableName, 0);
			int index = file.getPrimaryIndex();
			DBField[] fields = file.getFields();
			DBField field = null;
			table.setName(tableName);
			Rows rows = new Rows();
			Row row = null;
			Column column = null;
			for (DBRecord rec = file.firstRange(index, null); rec != null; rec =
				file.nextRange(index)) {
				row = new Row();
				for (int i = 0; i < fields.length; i++) {
					field = fields[i];
					for(int j=0; j<field.getnOccurs(); j++) {
						column = new Column();
						column.setName(field.getName());
						column.setValue((field.getString(rec, j)).trim());
						column.setOccurance(j);
						row.addColumn(column);
					}
				}
				rows.addRow(row);
			}
			table.addRows(rows);
		}
		catch (Exception e) {
			// After the file has opened, an error propagates and aborts the whole export. If
			// openFile itself fails, the error is printed and an empty, unnamed Table is returned.
			if (file != null)
				throw new RuntimeException("Error reading table " + tableName, e);
			e.printStackTrace();
		}
		finally {
			if (file != null)
				file.close();
		}
		
		return table;
	}
	
	private  static void exportData(String filename) {
		// Tables are exported in this order, and import later processes them in document order.
		String[] tableNames = {	"WFSERVICE", 
							    "WFSERVCRIT", 
							    "WFSERVPROC", 
							    "WFSRVVAR", 
								"WFPROC", 
								"WFOBJECT", 
								"WFFORM", 
								"WFFORMFLDS", 
								"WFDOCS", 
								"WFTASK",
								"WFWORKCAT",
								"APIINFO",
								"FORMFLDS"};
		DBDataArea area = null;
		try {
			area = DBDataArea.open("LOGAN","impexp", DBUser.makeUser(LawsonUtil.getRmIdForCurrentUser()));
			Writer writer = null;
			Table table = null;
			ImpExpData impExpData = new ImpExpData();
			impExpData.setVersion(enVersion);
			impExpData.setBuild(build);
			impExpData.setCVSVersion("version :@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/impexp/Attic/ImportExport.java,v 1.1.8.1.2.1 2008/05/22 02:35:56 rroe Exp $");
			Tables tables = new Tables();
			for(int i=0; i<tableNames.length; i++) {
				table = getTableData(area, tableNames[i]);
				tables.addTable(table);
			}
			
			impExpData.setTables(tables);
			
			// The XML is marshalled into memory and formatted before the output file is opened, so
			// a marshalling error leaves no file.
			writer = new StringWriter();
			
			impExpData.marshal(writer);
			// FileWriter replaces any existing file of that name.
			PrintWriter pw = new PrintWriter(new FileWriter(filename));
			pw.println(Utils.formatXML(writer.toString()));
			pw.close();

			writer.close();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			if (area != null)
				area.close();
		}
	}
	
	private static void printUsage() {
		System.out.println("Usage: java com.lorrovia.bpm.ImportExport <imp/exp> <filename> <overwrite(Y/N)=N>");
	}
	
	/**
	 * Takes a mode, a file name and an optional overwrite flag. Only "Y" in any case sets
	 * overwrite, so "imp data.xml y" overwrites and "imp data.xml n" does not. With more than
	 * three arguments the switch matches no case and overwrite stays false.
	 */
	public static void main(String[] args) {
		boolean overwrite = false;
		
		switch (args.length) {
		case 0:
		case 1:
			printUsage();
			return;
		case 2:
			overwrite = false;
			break;
		case 3:
			if (args[2].equalsIgnoreCase("Y"))
				overwrite = true;
			break;
		}
		
		// The mode is matched ignoring case; any other value prints the usage.
		if (args[0].equalsIgnoreCase("exp")) {
			try {
				exportData(args[1]);
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		} else if (args[0].equalsIgnoreCase("imp")) {
			importData(args[1], overwrite);
		} else {
			printUsage();
		}
	}
}
