package com.lorrovia.bpm.conversion;

/**
 *  This class extends SelectToken with more specific
 *  fields. MP and SSO fields get treated separately.
 */
public class SelectExpr extends SelectToken {
	public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/conversion/Attic/SelectExpr.java,v 1.1.8.1 2006/12/19 18:50:28 devuser Exp $";
	private String tableName, dmeFieldName, dmeOperator, comparisonValue;
	private int fieldType;
	private String encodedDmeOperator, newFieldName;

	/**
	 *  field Type indicates: MP, SSO, or neither, and
	 * is one of:
	 *   1 (RM field)
	 *   2 (SSO field)
	 *   0 (no valid field)
	 */
	public SelectExpr (String tableName, String dmeFieldName, 
		           String dmeOperator, String comparisonValue, 
			   int fieldType, String newFieldName) {
		// The token text is field, operator and value joined with no separator, e.g. COMPANY, =
		// and 1 give "COMPANY=1".
		super (2, dmeFieldName+dmeOperator+comparisonValue);
		this.tableName = tableName;
		this.dmeFieldName = dmeFieldName;
		this.dmeOperator = dmeOperator;
		this.comparisonValue = comparisonValue;
		this.fieldType = fieldType;
		this.newFieldName = newFieldName;

		// encode the angle brackets of operators such as
		// <, <=, <>, >, >=
		encodedDmeOperator = Util.replaceString (dmeOperator,
		                               "<", Util.encode("<"));
		// The second pass runs on the output of the first, so "<>" ends up with both brackets
		// encoded.
		encodedDmeOperator = Util.replaceString(encodedDmeOperator,
		                               ">", Util.encode (">"));
	}

	/////////////////////////////////////////////////
	//            public methods                  //
	///////////////////////////////////////////////
	public String getTableName () { return tableName; }

	public String getDmeFieldName () { return dmeFieldName; }

	public String getDmeOperator () { return dmeOperator; }

	public String getComparisonValue () { return comparisonValue; }

	public String getNewFieldName () { return newFieldName; }

	public String getEncodedDmeOperator () {
		return encodedDmeOperator;
	}

	public boolean isField (String table, String fieldName) {
		// The type check comes first, so a field with type 0 returns false even for a null table.
		// For a valid field, a null table throws. Names are compared ignoring case.
		return (isValidField () && table.equalsIgnoreCase(tableName) &&
		        dmeFieldName.equalsIgnoreCase(fieldName));
	}

	public boolean isRMField () {
		return fieldType == 1;
	}

	public boolean isSSOField () {
		return fieldType == 2;
	}

	public boolean isValidField() {
		// Any type other than 0 counts as valid, including values other than 1 and 2.
		return fieldType != 0;
	}
}
