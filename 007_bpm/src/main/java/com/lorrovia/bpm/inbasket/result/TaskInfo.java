package com.lorrovia.bpm.inbasket.result;

import com.lorrovia.bpm.inbasket.util.Util;

import java.io.Serializable;

/**
 * Use this class to hold task info.
 * A task has an id and a description.
 */
public class TaskInfo implements Serializable{
	public String version=":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/inbasket/result/Attic/TaskInfo.java,v 1.3.6.1 2006/12/19 18:52:25 builder Exp $";
	/**
	 * Fields start as empty strings, so an unset value is written as empty text rather than
	 * "null".
	 */
	private String m_sId = new String();
	private String m_sDesc = new String();
	private String m_isWorkPending = new String();
	private String m_sTaskDetailURL = new String();
	 /*
	 * Set the task id.
	 */
	public void setId(String sId) {
		m_sId = sId;
	}

	/**
	 * Get the task id.
	 */
	public String getId() {
		return m_sId;
	}

	/**
	 * Set the task description.
	 */
	public void setDesc(String sDesc) {
		m_sDesc = sDesc;
	}

	/**
	 * Get the task description.
	 */
	public String getDesc() {
		return m_sDesc;
	}

	public void setTaskDetailURL(String sURL) {
		m_sTaskDetailURL = sURL;
	}

	public String getTaskDetailURL() {
		return m_sTaskDetailURL;
	}	

	/**
	 * is the task workpending enabled?
	 * @return The value of the workpending.
	 */
	public String isWorkPending() {
		// Returns the same string as getWorkPending; it is not a boolean.
		return m_isWorkPending;
	}

	/**
	 * returns whether work pending is enabled for the task or not
	 */
	public String getWorkPending() {
		return m_isWorkPending;
	}

	/**
	 * if workpending is enabled for the task.
	 * @param sisWorkPending
	 */	
	public void setWorkPending(String sisWorkPending) {
		m_isWorkPending = sisWorkPending;
	}

	/**
	 * Format a TaskInfo object as XML.
	 */
	public String toXMLString(){
		// Returns a TASK fragment with no XML declaration. The pending attribute carries the
		// work-pending string as given.
		StringBuffer b=new StringBuffer();
		b.append("   <TASK");
		b.append(ReqResult.attribute("id",Util.encodeXML(getId())));
		b.append(ReqResult.attribute("pending",Util.encodeXML(String.valueOf(isWorkPending()))));
		b.append(ReqResult.newline(">"));
		b.append("      <DESCRIPTION>");
		b.append("<![CDATA[").append(cdataContent(getDesc())).append("]]>");
		b.append(ReqResult.newline("</DESCRIPTION>"));		
		b.append("       <TASKDETAILURL>");
		b.append("<![CDATA[").append(cdataContent(getTaskDetailURL())).append("]]>");
		b.append(ReqResult.newline("</TASKDETAILURL>"));		
		b.append(ReqResult.newline("   </TASK>"));
		return b.toString();
	}

	/**
	 * Splits "]]>" across two CDATA sections: "a]]>b" becomes "a]]]]><![CDATA[>b", which is read
	 * back as "a]]>b".
	 */
	private static String cdataContent(String s) {
		return String.valueOf(s).replace("]]>", "]]]]><![CDATA[>");
	}
}
