/*
 * Describes an index through its SQL and dictionary names, its column list, an array of descending
 * flags, an optional Condition and three flags. equals compares every one of these except the SQL
 * name.
 */
package com.lorrovia.rdtech.db.sql.common;

public class SqlIndex {
	private String sqlName;
	
	private String dictName;

	private SqlColumn[] columns;

	/**
	 * Read one position at a time through getIsDesc(i) and compared position by position in
	 * equals.
	 */
	private boolean[] isDesc;
	
	private boolean isDuplicate;

  private boolean isKeyChg;

	private Condition condition;

  private boolean isCondition;

	/**
	 * constructor
	 * @param sName
	 * @param dictName
	 * @param columns
	 *            keys
	 * @param isDesc
	 *            order
	 * @param condition
	 * @param dups
	 * @param keyChg
	 * @param bCond
	 */
	public SqlIndex(String sName, String dictName, SqlColumn[] columns, boolean[] isDesc, Condition condition, boolean dups, boolean keyChg, boolean bCond) {
		super();
		this.sqlName = sName;
		this.dictName = dictName;
		this.columns = columns;
		this.isDesc = isDesc;
		this.condition = condition;
		this.isDuplicate = dups;
    this.isKeyChg = keyChg;
    this.isCondition = bCond;
	}

	/**
	 * @param index
	 *            index of type SqlIndex
	 * @return boolean True - indexes are equal
	 *                 False - indexes are not equal
	 */
	public boolean equals(Object index) 
	{
		try 
		{
			SqlIndex sqlIndex = (SqlIndex) index;
			boolean colMatch, dscMatch;
			String  x, y;		
		
			// A length mismatch sets the match flag false up front, and the loops below test that
			// flag, so they never index past the shorter array.
			colMatch = columns.length == sqlIndex.getColumns().length ? true: false;
			dscMatch = isDesc.length == sqlIndex.getIsDesc().length ? true : false;
				
			for(int i = 0; i < columns.length && colMatch; ++i)
			{
				// Columns are compared with SqlColumn.equals, which checks only dictionary name,
				// size, decimal size and SQL type.
				if(!columns[i].equals(sqlIndex.getColumn(i)))
					colMatch = false;  
			}
			for(int i = 0; i < isDesc.length && dscMatch; ++i)
			{
				if(isDesc[i] != sqlIndex.getIsDesc(i))
					dscMatch = false;  
			}

		
			// The scalar fields are checked before the column and order results are applied; only
			// the order of the early returns changes, not the outcome.
			x = this.getDictName();
			y = sqlIndex.getDictName();
			if (!(x.equals(y))) return false;
		
			x = Boolean.toString(sqlIndex.getIsDuplicate());
			y = Boolean.toString(this.getIsDuplicate());
			if (!(x.equals(y))) return false;

			x = Boolean.toString(sqlIndex.getIsKeyChg());
			y = Boolean.toString(this.getIsKeyChg());
			if (!(x.equals(y))) return false;
	
			// Conditions are compared through Condition.equals, that is by their rendered text, so
			// this index's condition must be non-null here.
			if (!this.getCondition().equals(sqlIndex.getCondition())) return false;

			x = Boolean.toString(sqlIndex.getIsCondition());
			y = Boolean.toString(this.getIsCondition());			
			if (!(x.equals(y))) return false;		
		
			if(!(colMatch))
				return false;
			
			if(!(dscMatch))
				return false;
		
		} catch (ClassCastException e) 
			{
				return false;
			}
	
		return true;
	}

	public SqlColumn[] getColumns() {
		return columns;
	}

	public void setColumns(SqlColumn[] columns) {
		this.columns = columns;
	}

	public Condition getCondition() {
		return condition;
	}

	public void setCondition(Condition condition) {
		this.condition = condition;
	}

	public boolean[] getIsDesc() {
		return isDesc;
	}

	public void setIsDesc(boolean[] isDesc) {
		this.isDesc = isDesc;
	}

	public boolean getIsDuplicate() {
		return isDuplicate;
	}

	public void setIsDuplicate(boolean dups) {
		this.isDuplicate = dups;
	}

	public boolean getIsKeyChg() {
		return isKeyChg;
	}

	public void setIsKeyChg(boolean keyChg) {
		this.isKeyChg = keyChg;
	}

	public String getDictName() {
		return dictName;
	}

	public String getSqlName() {
		return sqlName;
	}

	/**
	 * Sets the dictionary name; the SQL name has no setter and keeps its constructor value.
	 */
	public void setName(String dictName) {
		this.dictName = dictName;
	}

	/**
	 * i must be below the length of columns; there is no check besides the array's own.
	 */
	public SqlColumn getColumn(int i)
	{
		return this.columns[i];		
	}
	
	public boolean getIsDesc(int i)
	{
		return this.isDesc[i];		
	}

	public boolean getIsCondition() {
		return this.isCondition;
	}

	public void setIsCondition(boolean bCond) {
		this.isCondition = bCond;		
	}

}
