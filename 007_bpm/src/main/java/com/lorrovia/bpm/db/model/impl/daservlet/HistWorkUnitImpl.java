/*
 * Sets HistWorkUnit as the connector's table, so a previous-record read calls
 * getPreviousHistWorkUnitRecord.
 */
package com.lorrovia.bpm.db.model.impl.daservlet;

public class HistWorkUnitImpl extends DAServletConnector {
	public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/db/model/impl/daservlet/Attic/HistWorkUnitImpl.java,v 1.2.6.1 2006/12/19 18:51:09 devuser1 Exp $";

	public HistWorkUnitImpl() {
		super("HistWorkUnit");
	}
}
