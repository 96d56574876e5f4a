/*
 * Pairs a user id and task name with an INBASKET binding of work objects. The user id is fixed at
 * construction, and the task defaults to "". toXMLString serializes only the binding: it drops the
 * marshalled text before the first newline and prefixes a version-only declaration, while user and
 * task stay available through their getters.
 */
package com.lorrovia.bpm.inbasket.result;

import com.lorrovia.bpm.inbasket.binding.INBASKET;

import java.io.StringWriter;

/**
 * This class holds the work objects for their XML representation.
 */
public class WorkObjResult extends ReqResult {
  public String version=":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/inbasket/result/Attic/WorkObjResult.java,v 1.4.6.1 2006/12/19 18:52:26 builder Exp $";
	private String userid;
	/**
	 * Starts as "" rather than null when the one-argument constructor is used.
	 */
	private String task = "";
	protected INBASKET workObjects = new INBASKET();

	
	public WorkObjResult(String userid){
		super();
		this.userid = userid;
	}
	
	public WorkObjResult(String userid, String task){
		super();
		this.userid = userid;
		this.task = task;
	}
	
	public String getUser(){
		return userid;
	}
	
	public void setTask(String task){
		this.task = task;
	}
	
	public String getTask(){
		return task;
	}
	
	/**
	 * This method marshalls the the Data structure to  an XML formatted string
	 * @return java.lang.String
	 */
	public String toXMLString() {
		String Output;
		StringBuffer sTempbuffer;
		try{
			StringWriter xmlSW = new StringWriter();
			workObjects.marshal(xmlSW);

			sTempbuffer = new StringBuffer(xmlSW.toString());
			// If the marshalled text has no newline, indexOf returns -1 and delete(0,-1) throws,
			// which surfaces below as a RuntimeException.
			int iIndex = sTempbuffer.indexOf("\n");
			sTempbuffer.delete(0,iIndex);
			Output="<?xml version=\"1.0\"?>\n"+sTempbuffer.toString();
		}catch(Exception e){
			throw new RuntimeException(e);
		}
		return Output;
	}
	
	public INBASKET getWorkObjects() {
		return workObjects;
	}

	public void setWorkObjects(INBASKET workObjects) {
		this.workObjects = workObjects;
	}

}
