/*
 * Binds the shared connector to the Activity table, so fetching one record sends getActivityRecord
 * to the server.
 */
package com.lorrovia.bpm.db.model.impl.daservlet;

public class ActivityImpl extends DAServletConnector {
	public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/db/model/impl/daservlet/Attic/ActivityImpl.java,v 1.5.6.1 2006/12/19 18:51:06 devuser1 Exp $";

	public ActivityImpl() {
		super("Activity");
	}
}
