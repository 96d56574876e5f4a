/*
 * Appends SQL Server script lines to the inherited script text: it turns quoted identifiers on,
 * while the commit and quit steps add nothing.
 */
package com.lorrovia.rdtech.db.sql.util;

import java.io.IOException;

public class MsfSqlScript extends SqlScript {

	public void addSetQIDString() throws IOException {
		script += "set quoted_identifier on\n";
	}

	/**
	 * Left empty, so scripts built here get no explicit commit line.
	 */
	public void addCommitString() throws IOException {
	}

	public void addQuitString() throws IOException {
	}
}
