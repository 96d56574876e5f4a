/*
 * Binds the connector to the GlobalVariable table, for example getGlobalVariableRecord.
 */
package com.lorrovia.bpm.db.model.impl.daservlet;

public class GlobalVariableImpl extends DAServletConnector {
	public GlobalVariableImpl() {
		super("GlobalVariable");
	}
}
