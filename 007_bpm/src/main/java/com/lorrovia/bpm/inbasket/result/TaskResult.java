package com.lorrovia.bpm.inbasket.result;

import com.lorrovia.bpm.inbasket.binding.INBASKET;

import java.io.StringWriter;

/**
 * This class holds the task data for its XML representation.
 */
public class TaskResult extends ReqResult {
  public String version=":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/inbasket/result/Attic/TaskResult.java,v 1.3.6.1 2006/12/19 18:52:25 builder Exp $";
       protected INBASKET tasks = new INBASKET();
	/**
	 * This method marshalls the the Data structure to  an XML formatted string
	 * @return java.lang.String
	 */
	public String toXMLString() {
		
		// Only the tasks tree is written; returnmsg and msgtype set on this result do not appear.
		String sOutput;
		StringBuffer sTempbuffer;
		try{
			StringWriter xmlSW = new StringWriter();
			tasks.marshal(xmlSW);
			sTempbuffer = new StringBuffer(xmlSW.toString());
			// Drops everything before the first newline and prepends a fixed declaration. The
			// newline itself is kept, so "A\nB" becomes "<?xml version=\"1.0\"?>\n\nB". With no
			// newline, indexOf gives -1 and delete throws.
			int iIndex = sTempbuffer.indexOf("\n");
			sTempbuffer.delete(0,iIndex);
			sOutput="<?xml version=\"1.0\"?>\n"+sTempbuffer.toString();
		}catch(Exception e){
			// Wrapped unchecked because ReqResult.toXMLString declares no checked exceptions.
			throw new RuntimeException(e);
		}
		return sOutput;

	}
	
	public INBASKET getTasks() {
		return tasks;
	}

	public void setTasks(INBASKET tasks) {
		this.tasks = tasks;
	}

}
