package com.lorrovia.rdtech.db.sql.common;

import java.util.Vector;

public class SqlTable {
	
	private String sqlName;
	private String dictName;
	private String schema;
	private SqlColumn[] columns;
	private SqlIndex[] indexes;
	private short primaryIndex;
	private byte dbType;
	
	public SqlTable(String schema, String sqlName, String dictName,
            		SqlColumn[] columns, SqlIndex[] indexes, short primaryIndex, byte dbType) {
		this.schema=schema;
		this.sqlName = sqlName;
		this.dictName=dictName;
		this.columns=columns;
		this.indexes=indexes;
		this.primaryIndex=primaryIndex;
		this.dbType = dbType;
	}
	
	/**
	 * Equal when schema, dictName, primaryIndex, column and index counts match and every column of
	 * the other table is found among ours. sqlName, dbType and the index contents are not
	 * compared.
	 */
	public boolean equals(Object obj) {
		try {
			// An argument that is not a SqlTable ends in the ClassCastException handler and
			// compares unequal.
			SqlTable matchTable = (SqlTable)obj;			
			boolean columnSize = 
				(columns.length == matchTable.getColumns().length);
			boolean indexSize = 
				(indexes.length == matchTable.getIndexes().length);
				
			// Checking the sizes first keeps matchTable.getColumn(i) within bounds below.
			if (!columnSize || !indexSize) 
				return false;
				
			// Membership uses SqlColumn.equals via Vector.contains, so column order is ignored.
			// Duplicates are not counted: ours [A,A,B] and theirs [A,B,B] compare equal.
			Vector ourColumns = new Vector(columns.length);
			Vector theirColumns = new Vector(columns.length);			
			for (int i=0; i<columns.length; i++) {
				ourColumns.add(columns[i]);
				theirColumns.add(matchTable.getColumn(i));			
			}
			for (int i=0; i<columns.length; i++){
				if (!ourColumns.contains(theirColumns.get(i))) {
					return false;
				}			
			}			
			
			// index mismatches are not treated as inequality
			for (int i=0; i<indexes.length; i++) {
				if (!indexes[i].equals(matchTable.getIndex(i))) {
				} 
			}			

			if (!schema.equals(matchTable.getSchema())) {
				return false;
			}
			if (!dictName.equals(matchTable.getDictName())) {
				return false;
			}
			if (primaryIndex != matchTable.getPrimaryIndex()) {
				return false;
			}			
		} catch (ClassCastException cce) {
			return false;
		}
		return true;
	}

	/**
	 * Returns the columns.
	 * @return SqlColumn[]
	 */
	public SqlColumn[] getColumns() {
		// This is the internal array, so changes made through it alter this table and its
		// equality.
		return columns;
	}

	/**
	 * Matches on dictionary name, not SQL name. The first match is returned, or null when there is
	 * none.
	 */
	public SqlColumn getColumn(String name) {
		for (int i=0; i<columns.length; i++){
			if (columns[i].getDictName().equals(name)) 
				return columns[i];
		}
		return null;	
	}

	/**
	 * Sets the columns.
	 * @param columns The columns to set
	 */
	public void setColumns(SqlColumn[] columns) {
		this.columns = columns;
	}

	/**
	 * Returns the indexes.
	 * @return SqlIndex[]
	 */
	public SqlIndex[] getIndexes() {
		return indexes;
	}

	/**
	 * Matches on dictionary name. The first match is returned, or null when there is none.
	 */
	public SqlIndex getIndex(String name) {
		for (int i=0; i<indexes.length; i++)
			if (indexes[i].getDictName().equals(name)) 
				return indexes[i];
		return null;
	}

	/**
	 * Sets the indexes.
	 * @param indexes The indexes to set
	 */
	public void setIndexes(SqlIndex[] indexes) {
		this.indexes = indexes;
	}

	/**
	 * Returns the sqlName.
	 * @return String
	 */
	public String getSqlName() {
		return sqlName;
	}

	/**
	 * Sets the sqlName.
	 * @param sqlName The sqlName to set
	 */
	public void setSqlName(String sqlName) {
		this.sqlName = sqlName;
	}

	public String getDictName() {
		return dictName;
	}

	public void setDictName(String dictName) {
		this.dictName = dictName;
	}

	/**
	 * Returns the primaryIndex.
	 * @return short
	 */
	public short getPrimaryIndex() {
		return primaryIndex;
	}

	/**
	 * Sets the primaryIndex.
	 * @param primaryIndex The primaryIndex to set
	 */
	public void setPrimaryIndex(short primaryIndex) {
		this.primaryIndex = primaryIndex;
	}

	/**
	 * Returns the schema.
	 * @return String
	 */
	public String getSchema() {
		return schema;
	}

	/**
	 * Sets the schema.
	 * @param schema The schema to set
	 */
	public void setSchema(String schema) {
		this.schema = schema;
	}
	
	/**
	 * Positional access with no check; an out-of-range i throws ArrayIndexOutOfBoundsException.
	 */
	public SqlColumn getColumn(int i) {
		return columns[i];
	}
	
	public SqlIndex getIndex(int i) {
		return indexes[i];
	}
		
	public byte getDbType() {
		return this.dbType;
	}
}
