/*
 * Binds the connector to the MetricsMessage table, so a next-record read calls
 * getNextMetricsMessageRecord on the server.
 */
package com.lorrovia.bpm.db.model.impl.daservlet;

public class MetricsMessageImpl extends DAServletConnector {

	public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/db/model/impl/daservlet/Attic/MetricsMessageImpl.java,v 1.1.2.1 2007/05/11 19:17:12 devuser2 Exp $";

	public MetricsMessageImpl() {
		super("MetricsMessage");
	}
}
