/*
 * Pairs a field name with an integer type code, neither of which changes after construction.
 */
package com.lorrovia.bpm.processflow.workFlow.flowGraph;

/**
 * 
 * FIELD-INFO
 */
 
public class FieldInfo
{
	public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/processflow/workFlow/flowGraph/Attic/FieldInfo.java,v 1.3.6.1 2006/12/19 18:53:31 jdoe Exp $";
	private String fieldName;
	private int fieldType;
		
	public FieldInfo(String fieldName, int fieldType) {
			this.fieldName = fieldName;
			this.fieldType = fieldType;
	}

	public String getName() {
			return this.fieldName;
	}

	public int getType() {
			return this.fieldType;
	}

	/**
	 * Only the name is printed, so two fields with the same name but different type codes print
	 * alike.
	 */
	public String toString() {
			return fieldName;
	}
	
}
