/*
 * Routes HistWorkUnitVariables calls through the connector, so a batch read is sent as
 * getNextNHistWorkUnitVariablesRecords.
 */
package com.lorrovia.bpm.db.model.impl.daservlet;

public class HistWorkUnitVariablesImpl extends DAServletConnector {
	public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/db/model/impl/daservlet/Attic/HistWorkUnitVariablesImpl.java,v 1.2.6.1 2006/12/19 18:51:09 devuser1 Exp $";

	public HistWorkUnitVariablesImpl() {
		super("HistWorkUnitVariables");
	}
}
