/*
 * Routes BciFormFlds table calls through the connector, so a next-record read becomes
 * getNextBciFormFldsRecord.
 */
package com.lorrovia.bpm.db.model.impl.daservlet;

public class BciFormFldsImpl extends DAServletConnector {
	public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/db/model/impl/daservlet/Attic/BciFormFldsImpl.java,v 1.1.12.1 2006/12/19 18:51:07 devuser1 Exp $";

	public BciFormFldsImpl() {
		super("BciFormFlds");
	}
}
