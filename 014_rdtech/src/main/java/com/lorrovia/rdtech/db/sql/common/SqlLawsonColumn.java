package com.lorrovia.rdtech.db.sql.common;

import com.lorrovia.rdtech.repository.dictionary.DictFileField;

public class SqlLawsonColumn extends SqlColumn {
	
	/**
	 * Constructor
	 * LawsonColumn extends SQLColumn
	 *
	 * @param dName
	 * @param sName
	 * @param rowSub
	 * @param occur
	 * @param isOcc Boolean
	 * @param field DictFileField
	 */
	public SqlLawsonColumn(String dName,String sName, short rowSub, int occur, boolean isOcc, DictFileField field) 
	{
		// The SQL type is always 1; size, decimal size and element type come from the dictionary
		// field.
		super(dName,sName,field.getSize(),rowSub,field.getDecSize(),1,isOcc,occur,field.getElmType());
	}

}
