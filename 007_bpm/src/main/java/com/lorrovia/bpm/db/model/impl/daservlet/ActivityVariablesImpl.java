/*
 * Points the connector at the ActivityVariables table, so adding a record calls
 * addActivityVariablesRecord on the remote side.
 */
package com.lorrovia.bpm.db.model.impl.daservlet;

public class ActivityVariablesImpl extends DAServletConnector {
	public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/db/model/impl/daservlet/Attic/ActivityVariablesImpl.java,v 1.5.6.1 2006/12/19 18:51:06 devuser1 Exp $";

	public ActivityVariablesImpl() {
		super("ActivityVariables");
	}
}
