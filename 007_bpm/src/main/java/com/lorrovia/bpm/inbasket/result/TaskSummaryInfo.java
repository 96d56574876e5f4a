package com.lorrovia.bpm.inbasket.result;

import com.lorrovia.bpm.inbasket.util.Util;

/**
 * Use this class to hold task summary info.
 * A task has an id, description, numWorkObjects.
 */
public class TaskSummaryInfo extends TaskInfo{
	public String version=":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/inbasket/result/Attic/TaskSummaryInfo.java,v 1.3.6.1 2006/12/19 18:52:26 builder Exp $";
	private int m_iNumWorkObjects = 0;

	/**
	 * Set the count of numbers of workobjects in the task.
	 */
	public void setNumWorkObjects(int iNum) {
		m_iNumWorkObjects = iNum;
	}

	/**
	 * Get the count of numbers of workobjects in the task.
	 */
	public int getNumWorkObjects() {
		return m_iNumWorkObjects;
	}

	/**
	 * Format a TaskInfo object as XML.
	 */
	public String toXMLString(){
		StringBuffer b=new StringBuffer();
		b.append(TASK_TAG);
		b.append(ReqResult.attribute(ID,Util.encodeXML(getId())));
		b.append(ReqResult.attribute(NBRWOBS,String.valueOf(getNumWorkObjects())));	
		b.append(ReqResult.newline(GTH));
		b.append("      <DESCRIPTION>");
		// Description and URL come from TaskInfo and start empty, so unset values give an empty
		// CDATA.
		b.append(CDATA_BEGIN).append(cdataContent(getDesc())).append(CDATA_END);
		b.append(ReqResult.newline("</DESCRIPTION>"));		
		b.append(TASK_DETAIL_URL_TAG);
		b.append(CDATA_BEGIN).append(cdataContent(getTaskDetailURL())).append(CDATA_END);
		b.append(ReqResult.newline(TASK_DETAIL_URL_END_TAG));		
		b.append(ReqResult.newline(TASK_END_TAG));
		return b.toString();
	}

	/**
	 * "a]]>b" becomes "a]]]]><![CDATA[>b", which is read back as "a]]>b". Null becomes "null".
	 */
	private static String cdataContent(String s) {
		return String.valueOf(s).replace(CDATA_END, "]]" + CDATA_END + CDATA_BEGIN + ">");
	}

	static final String TASK_TAG = "   <TASK";
	static final String TASK_END_TAG = "   </TASK>";
	static final String ID="id";
	static final String DESC="desc";
	static final String NBRWOBS="nbrwobs";
	static final String GTH=">";
	static final String TASK_DETAIL_URL_TAG="      <TASKDETAILURL>";
	static final String TASK_DETAIL_URL_END_TAG="</TASKDETAILURL>";
	static final String CDATA_BEGIN = "<![CDATA[";
	static final String CDATA_END = "]]>";
}
