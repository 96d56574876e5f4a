/*
 * Serializable record of one work unit event: the work unit, the date as text, the event name and
 * an int action type reported as Create or Cancel.
 */
package com.lorrovia.bpm.coreutils;

import java.io.Serializable;
import java.util.Date;

public class StatInfo implements WUConstants, Serializable {
	public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/coreutils/Attic/StatInfo.java,v 1.3.6.1 2006/12/19 18:50:31 jdoe Exp $";

	/**
	 * Fixed so that serialized instances stay readable after compatible class changes.
	 */
	static final long serialVersionUID =  6538868139493759380L;

	private String workUnit = null;

	private String date = null;

	private String eventName;

	private int actionType;

	public StatInfo(String workUnit, Date date, String eventName, int actionType) {
		this.workUnit = workUnit;
		// Only the Date.toString() text is kept, and a null date throws NullPointerException here;
		// the String constructor stores its argument unchanged.
		this.date = date.toString();
		this.actionType = actionType;
		this.eventName = eventName;
	}

	public StatInfo(String workUnit, String date, String eventName, int actionType) {
		this.workUnit = workUnit;
		this.date = date;
		this.actionType = actionType;
		this.eventName = eventName;
	}

	public String getWorkUnit() {
		return workUnit;
	}

	public String getDateString() {
		return date;
	}

	public String getEventName() {
		return eventName;
	}

	public int getActionType() {
		return actionType;
	}

	public String getAction() {
		// 44 is the create action; anything else counts as a cancel
		if (actionType == 44) {
			return "Create";
		} else {
			return "Cancel";
		}
	}
}
