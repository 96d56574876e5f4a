/*
 * Routes HistFolder table calls through the connector, so a batch read becomes
 * getPreviousNHistFolderRecords.
 */
package com.lorrovia.bpm.db.model.impl.daservlet;

public class HistFolderImpl extends DAServletConnector {
	public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/db/model/impl/daservlet/Attic/HistFolderImpl.java,v 1.2.6.1 2006/12/19 18:51:08 devuser1 Exp $";

	public HistFolderImpl() {
		super("HistFolder");
	}
}
