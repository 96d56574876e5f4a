/*
 * Binds the connector to the HistMetricsMessage table, so a full read by key is sent as
 * getAllHistMetricsMessageRecord.
 */
package com.lorrovia.bpm.db.model.impl.daservlet;

public class HistMetricsMessageImpl extends DAServletConnector {
	public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/db/model/impl/daservlet/Attic/HistMetricsMessageImpl.java,v 1.1.2.1 2007/05/11 19:17:12 devuser2 Exp $";

	public HistMetricsMessageImpl() {
		super("HistMetricsMessage");
	}
}
