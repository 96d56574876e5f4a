package com.lorrovia.bpm.db.model.impl.daservlet;

/**
 * Provides access to the JobSchedule table through the DAServletConnector.
 * 
 */
public class JobScheduleImpl extends DAServletConnector {
	public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/db/model/impl/daservlet/Attic/JobScheduleImpl.java,v 1.5.6.1 2006/12/19 18:51:09 devuser1 Exp $";

	public JobScheduleImpl() {
	    super("JobSchedule");
	}
}
