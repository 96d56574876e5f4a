/*
 * Points the connector at the HistMetricsSummary table, so a single-record fetch goes out as
 * getHistMetricsSummaryRecord.
 */
package com.lorrovia.bpm.db.model.impl.daservlet;

public class HistMetricsSummaryImpl extends DAServletConnector {
	public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/db/model/impl/daservlet/Attic/HistMetricsSummaryImpl.java,v 1.1.10.1 2006/12/19 18:51:09 devuser1 Exp $";

	public HistMetricsSummaryImpl() {
		super("HistMetricsSummary");
	}
}
