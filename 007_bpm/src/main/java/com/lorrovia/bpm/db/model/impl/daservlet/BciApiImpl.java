/*
 * Ties the connector to the BciApi table, so an update goes out as changeBciApiRecord.
 */
package com.lorrovia.bpm.db.model.impl.daservlet;

public class BciApiImpl extends DAServletConnector {
	public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/db/model/impl/daservlet/Attic/BciApiImpl.java,v 1.1.12.1 2006/12/19 18:51:06 devuser1 Exp $";

	public BciApiImpl() {
		super("BciApi");
	}
}
