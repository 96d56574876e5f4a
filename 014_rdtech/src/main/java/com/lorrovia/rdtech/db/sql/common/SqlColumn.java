package com.lorrovia.rdtech.db.sql.common;

import com.lorrovia.rdtech.repository.dictionary.DictElmType;

public class SqlColumn {
	String dictName;
	String sqlName;
	protected int size;

	protected int decSize;

	protected int sqlType;

	int rowSub; // element part no.

	String indexName;

	boolean isOccurs; // flag for occurs element
	
	int occur; // occur number

	int dictElmType; //dictionary element type (alphanumeric, decimal, etc.)

	/**
	 * Constructor
	 * 
	 * @param dName
	 * @param sName
	 * @param size
	 * @param rowSub
	 * @param decimalSize
	 * @param type integer constant value representing SQL type of the column
	 * @param isOccurs flag for occurs element
	 * @param occur occur number
	 */
	public SqlColumn(String dName, String sName, int size, int rowSub, int
			decimalSize, int type, boolean isOccurs, int occur, int dictElmType) {

		this.dictName = dName;
		this.sqlName = sName;
		this.size = size;
		this.decSize = decimalSize;
		this.sqlType = type;
		this.rowSub = rowSub;
		this.dictElmType = dictElmType;

		// for occurs element
		this.isOccurs = isOccurs;
		this.occur = occur;
	}

	/**
	 * @param column
	 *            column of type SqlColumn
	 * @return boolean True - columns are equal
	 *                 False - columns are not equal
	 */
	public boolean equals(Object column) 
	{
		try 
		{
			SqlColumn sqlColumn = (SqlColumn) column;
			String x = this.getDictName();
			String y = sqlColumn.getDictName();		
		
			if (!(x.equals(y))) return false;
		
			// The sizes are compared through their decimal strings, which gives the same result as
			// comparing the ints.
			x = Integer.toString(sqlColumn.getSize());
			y = Integer.toString(this.getSize());
			if (!(x.equals(y))) return false;

			x = Integer.toString(sqlColumn.getDecSize());
			y = Integer.toString(this.getDecSize());
			if (!(x.equals(y))) return false;

			x = Integer.toString(sqlColumn.getSqlType());
			y = Integer.toString(this.getSqlType());			
			if (!(x.equals(y))) return false;

		} catch (ClassCastException e) {
			return false;
		}
		return true;
	}

	/**
	 * Returns the decimalSize of the column. This is the maximum decimal size
	 * of the of the data stored in the field.
	 * 
	 */
	public int getDecSize() {
		return decSize;
	}

	public void setDecSize(int decSize) {
		this.decSize = decSize;
	}

	/**
	 * Returns the dictionary name of the column.
	 * 
	 * @return dictionary name
	 */
	public String getDictName() {
		return dictName;
	}
	public String getSqlName() {
		return sqlName;
	}

	public void setDictName(String dictName) {
		this.dictName = dictName;
	}

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}
	
	/**
	 * Get element length of a column in db-file record
	 * @return element length of a column in db-file record
	 */
	public int getRecordLength() {
		int colLn = getSize();
		if (isDictElmTypeBCD() || isDictElmTypePercent() || isDictElmTypeCurrency()) //Particle BCD fields
			colLn = (colLn / 2) + 1;
		return colLn;
	}

	public int getSqlType() {
		return sqlType;
	}

	public void setSqlType(int sqlType) {
		this.sqlType = sqlType;
	}

	public int getRowSub() {
		return rowSub;
	}

	public void setRowSub(int rowSub) {
		this.rowSub = rowSub;
	}

	public void setDictElmType(int dictElmType) {
		this.dictElmType = dictElmType;
	}

	public int getDictElmType() {
		return dictElmType;
	}

	public boolean isOccurs() {
		return isOccurs;
	}

	public int getOccur() {
		return occur;
	}

	public void setIndexName(String indexName) {
		this.indexName = indexName;
	}

	public String getIndexName() {
		return indexName;
	}

	/**
	 * Checks whether the dictionary element type of the element corresponding to this column is alphanumeric.
	 * 
	 * @return <code>true</code> - If the element is alphanumeric <code>false</code> - Otherwise.
	 */
	public boolean isDictElmTypeAlpha() {
		// Codes 0, 17 and 30 all count as alphanumeric.
		int type = getDictElmType();
		switch (type) {
		case DictElmType.ELM_ALPHA: 
		case DictElmType.ELM_ALPHARIGHT: 
		case DictElmType.ELM_ALPHALC: 
			return true;
		default: 
			return false;
		}
	}
	
	/**
	 * Checks whether the dictionary element type of the element corresponding to this column is blob.
	 * 
	 * @return <code>true</code> - If the element is blob <code>false</code> -  Otherwise.
	 */
	public boolean isDictElmTypeBlob() {
		int type = getDictElmType();
		switch (type) {
		case DictElmType.ELM_BLOB:
			return true;
		default:
			return false;
		}
	}
	
	/**
	 * Checks whether the dictionary element type of the element corresponding to this column is date.
	 * 
	 * @return <code>true</code> - If the element is date <code>false</code> -  Otherwise.
	 */
	public boolean isDictElmTypeDate() {
		int type = getDictElmType();
		switch (type) {
		case DictElmType.ELM_YYYYMMDD:
			return true;
		default:
			return false;
		}
	}
	
	/**
	 * Checks whether the dictionary element type of the element corresponding to this column is time.
	 * 
	 * @return <code>true</code> - If the element is time <code>false</code> -  Otherwise.
	 */
	public boolean isDictElmTypeTime() {
		int type = getDictElmType();
		switch (type) {
		case DictElmType.ELM_TIME:
			return true;
		default:
			return false;
		}
	}
	
	public boolean isDictElmTypePercent() {
		int type = getDictElmType();
		switch (type) {
		case DictElmType.ELM_PERCENT:
			return true;
		default:
			return false;
		}
	}
	
	public boolean isDictElmTypeBCD() {
		int type = getDictElmType();
		switch (type) {
		case DictElmType.ELM_BCD:
			return true;
		default:
			return false;
		}
	}
	
	public boolean isDictElmTypeCurrency() {
		int type = getDictElmType();
		switch (type) {
		case DictElmType.ELM_CURRENCY:
			return true;
		default:
			return false;
		}
	}

}
