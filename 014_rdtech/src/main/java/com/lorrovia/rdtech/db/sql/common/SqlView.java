package com.lorrovia.rdtech.db.sql.common;

public class SqlView {

	private SqlTable table;

	/**
	 * Constructor for SqlView.
	 */
	public SqlView(SqlTable table) {
		this.table=table;
	}
	
	/**
	 * This overloads rather than overrides Object.equals, so it is chosen only when the argument's
	 * static type is SqlView.
	 */
	public boolean equals(SqlView sqlview) {
		if (!table.equals(sqlview.getTable())) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Returns the table.
	 * @return SqlTable
	 */
	public SqlTable getTable() {
		return table;
	}

	/**
	 * Sets the table.
	 * @param table The table to set
	 */
	public void setTable(SqlTable table) {
		this.table = table;
	}

}
