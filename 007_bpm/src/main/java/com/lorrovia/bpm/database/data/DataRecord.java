package com.lorrovia.bpm.database.data;

import java.util.Vector;

/**
 * File: DataRecord.java <br>
 * Purpose: Holds the field values of a single record returned by a data query. Each
 * element in the vector represents a single field.
 */
public class DataRecord { 

	public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/database/data/Attic/DataRecord.java,v 1.3.6.1 2006/12/19 18:50:37 ktester Exp $";
	/**
	 * One element per column, kept in column order with no gaps.
	 */
	Vector recFields;
  	
	public DataRecord() {
		this.recFields = new Vector(); 
	}                                                                         
                               
	/**
	 * On a new record only index 0 is valid. Any other index throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public DataRecord(String fieldVal , int index) {
		this();
		setFieldValAt(fieldVal , index);
	}
                               
	public int getNbrFields() {
		return (recFields.size());
	}                                                                         
                               
	/**
	 * To add record column value to dataRecord 
	 * @param colVal : String containing column value 
	 */
	public void addFieldVal(String colVal) {
		
		this.recFields.addElement(colVal);
		
	}                                 		
                                                                              
	/**
	 * To set record column value to dataRecord 
	 * @param colVal : String containing column value 
	 * @param idx : column Number (starts with index 0)
	 */
	public void setFieldValAt(String colVal , int idx) {
		
		// idx equal to size appends and idx below size replaces. A larger idx throws, so columns
		// must be filled in order.
		if (idx == recFields.size()) {
		   addFieldVal(colVal);
		} else {
		   recFields.setElementAt(colVal , idx);
		}
	}    
	
	/**
	 * To retrieve a record column value.
	 * @param idx . The column must be a value between
	 * 0 and the number of columns returned from the DME query.  
	 */
	public String getFieldValAt(int idx) {
		
		String fieldVal=null;
		
		// An index past the end returns null after logging instead of throwing. A negative index
		// still throws.
		if (idx >= recFields.size()) { 
			System.out.println("Column index out of bounds for column "+idx);
		} else {
		fieldVal= (String)recFields.elementAt(idx);
		}
		
		return (fieldVal);
	}                               
	
	/**
	 * Returns a String array containing the values of all fields in this record.
	 */
	public String[] getFieldRowData() {
		
		String [] rowData = new String[getNbrFields()];
		
		for (int i= 0; i < getNbrFields(); i++) {
			rowData[i] = getFieldValAt(i);
		}
		
		return(rowData);
		
	}         	
}
