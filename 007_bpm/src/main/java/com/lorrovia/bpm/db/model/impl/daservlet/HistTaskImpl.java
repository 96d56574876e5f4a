/*
 * Binds the connector to the HistTask table, for example deleteHistTaskRecord.
 */
package com.lorrovia.bpm.db.model.impl.daservlet;

public class HistTaskImpl extends DAServletConnector {

	public HistTaskImpl() {
		super("HistTask");
	}

}
