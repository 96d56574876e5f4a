/*
 * Compares two table definitions by dictionary name, sorting the destination table's columns and
 * indexes into those the source also has and those only the destination has. For matching indexes
 * it also flags those whose definitions differ. All of this runs once in the constructor. Names
 * present only in the source are not recorded anywhere.
 */
package com.lorrovia.rdtech.db.sql.util;

import com.lorrovia.rdtech.db.sql.common.SqlColumn;
import com.lorrovia.rdtech.db.sql.common.SqlIndex;
import com.lorrovia.rdtech.db.sql.common.SqlTable;

import java.util.ArrayList;
import java.util.Vector;

public class SqltableCompare {
	
	private SqlTable			srcTable;
	private SqlTable 			destTable;
	private Vector 				newFields;
	private Vector 				matchingFields;
	private Vector 				newIndexes;
	private Vector 				matchingIndexes;
	private Vector 				changedIndexes;

	
	public SqltableCompare(SqlTable _srcTable, SqlTable _destTable) {
		srcTable = _srcTable;
		destTable = _destTable;

		// Only dictionary names are compared for columns, so a column whose type or size differs
		// but keeps its name still counts as matching.
		SqlColumn[] srcFields = srcTable.getColumns();
		SqlColumn[] destFields = destTable.getColumns();

		//create a list of column['dictionary_name']s from each table
		ArrayList srcFieldNames = new ArrayList(srcFields.length);
		ArrayList destFieldNames = new ArrayList(destFields.length);

		int i;

		for(i = 0; i < srcFields.length; i++) {
			srcFieldNames.add(srcFields[i].getDictName());
		}
		for(i = 0; i < destFields.length; i++) {
			destFieldNames.add(destFields[i].getDictName());
		}

		//See if the dest table has columns that the src table doesn't
		matchingFields = new Vector(destFields.length);
		newFields = new Vector(destFields.length);		
		// For example, source columns A,B and destination columns B,C give matchingFields [B] and
		// newFields [C]; A is dropped from both. A name repeated in the destination is added once
		// per occurrence.
		for(i = 0; i < destFieldNames.size(); i++) {
			if (srcFieldNames.contains(destFieldNames.get(i))) {
				matchingFields.add(destFieldNames.get(i));
			} else {
				newFields.add(destFieldNames.get(i));
			}
		}
		
		
		SqlIndex[] srcIndexes = srcTable.getIndexes();
		SqlIndex[] destIndexes = destTable.getIndexes();

		//create a list of index['dictionary_name']s from each table
		ArrayList srcIndexNames = new ArrayList(srcIndexes.length);
		ArrayList destIndexNames = new ArrayList(destIndexes.length);

		for(i = 0; i < srcIndexes.length; i++) {
			srcIndexNames.add(srcIndexes[i].getDictName());
		}
		for(i = 0; i < destIndexes.length; i++) {
			destIndexNames.add(destIndexes[i].getDictName());
		}

		//See if the dest table has indexes that the src table doesn't have
		matchingIndexes = new Vector(destIndexes.length);
		newIndexes = new Vector(destIndexes.length);
		// changedIndexes only ever holds names that were also added to matchingIndexes in the same
		// pass.
		changedIndexes = new Vector(destIndexes.length);
		for(i = 0; i < destIndexNames.size(); i++) {
			if (srcIndexNames.contains(destIndexNames.get(i))) {
				matchingIndexes.add(destIndexNames.get(i));

				String destIndexName = (String)destIndexNames.get(i);

				//Check to see if the index has changed
				SqlIndex refSrcIndex = null;
				SqlIndex refDestIndex = null;
				int j;
				// These loops do not break, so if several indexes share a name, the last one in
				// each array is used for the comparison.
				for(j = 0; j < srcIndexes.length; j++) {
					if(srcIndexes[j].getDictName().equals(destIndexName))
						refSrcIndex = srcIndexes[j];
				}
				for(j = 0; j < destIndexes.length; j++) {
					if(destIndexes[j].getDictName().equals(destIndexName))
						refDestIndex = destIndexes[j];
				}

				//compare indexes
				if(!refDestIndex.equals(refSrcIndex))
					changedIndexes.add(destIndexName);
				
			} else {
				newIndexes.add(destIndexNames.get(i));
			}
		}
	
	}
		
	
	/**
	 * Replacing a table here does not recompute the result vectors, which still describe the
	 * tables given to the constructor.
	 */
	public void setSrcTable( SqlTable _srcTable ) { srcTable = _srcTable; }
	public void setDestTable( SqlTable _destTable) { destTable = _destTable; }
	public SqlTable getSrcTable() { return srcTable; }
	public SqlTable getDestTable() { return destTable; }
	public void setNewFields(Vector _newFields ) { newFields = _newFields; }
	public void setMatchingFields(Vector _matchingFields) { matchingFields = _matchingFields; }
	/**
	 * Each getter returns the stored vector itself, so changes made by a caller show up in this
	 * object.
	 */
	public Vector getNewFields() { return newFields; }
	public Vector getMatchingFields(){ return matchingFields; }
	public Vector getNewIndexes() { return newIndexes; }
	public Vector getMatchingIndexes() { return matchingIndexes; }
	public Vector getChangedIndexes() { return changedIndexes; }


}
