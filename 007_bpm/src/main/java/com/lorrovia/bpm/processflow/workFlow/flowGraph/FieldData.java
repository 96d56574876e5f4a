/*
 * Holds one named value as a fixed pair of a field name and any data object, which is rendered as
 * "name = value".
 */
package com.lorrovia.bpm.processflow.workFlow.flowGraph;

/**
 * 
 * FIELD-DATA
 */
public class FieldData
{	
		public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/processflow/workFlow/flowGraph/Attic/FieldData.java,v 1.3.6.1 2006/12/19 18:53:31 jdoe Exp $";
		private String fieldName;
		private Object fieldData;
		
	public FieldData(String fieldName, Object fieldData) {
			this.fieldName = fieldName;
			this.fieldData = fieldData;
	}

	public String getName() {
			return this.fieldName;
	}

	public Object getData() {
			return this.fieldData;
	}

	public String toString() {
			// fieldData must be non-null here because its toString is called directly; a null name
			// just prints as "null".
			return fieldName + " = " + fieldData.toString();
	}
	
	
	
}
