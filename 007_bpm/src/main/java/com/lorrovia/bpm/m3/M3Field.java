/*
 * Holds one input or output field of an M3 MI transaction as read from the data dictionary. It
 * keeps name, description, positions, length, type, mandatory flag and direction as trimmed text.
 * It also holds links to its program and transaction, and a value that callers may set.
 * M3MetaDataUtil fills it from fixed-width reply columns through the full constructor.
 */
package com.lorrovia.bpm.m3;

import java.io.Serializable;

/**
 * M3Field.java
 * An input or output field of an M3 MI transaction, as listed in the M3 data dictionary.
 */
public class M3Field implements Serializable {
	public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/m3/Attic/M3Field.java,v 1.1.2.3 2007/10/01 18:03:30 devuser Exp $";
	String fieldName;
	String description;
	/**
	 * Positions and length stay as the trimmed three-character text from the reply, not numbers; a
	 * column " 12" is stored as "12".
	 */
	String fromPosition;
	String toPosition;
	String fieldLength;
	/**
	 * Type, mandatory flag and direction are each a single character copied from the reply.
	 */
	String fieldType;
	String mandatory;
	String direction;
	
	M3Transaction transaction;
	M3Program program;
	
	/**
	 * The dictionary constructor leaves this null; it is set only by setValue or the
	 * three-argument constructor.
	 */
	String value;
	
	public String getValue() {
		return value;
	}
	public void setValue(String value) {
		this.value = value;
	}
	/**
	 * Both arguments are trimmed, so a null argument throws NullPointerException.
	 */
	public M3Field(String aFieldName, String aDescription){
		this.fieldName = aFieldName.trim();
		this.description = aDescription.trim();
	}
	/**
	 * The value is trimmed as well, so it must not be null either.
	 */
	public M3Field(String aFieldName, String aDescription, String aValue){
		this.fieldName = aFieldName.trim();
		this.description = aDescription.trim();
		this.value = aValue.trim();
	}
	
	/**
	 * Every String argument is trimmed, so none may be null. Program and transaction are stored as
	 * given, and this field is not added to either one's lists.
	 */
	public M3Field(String fieldName, String description, String fromPosition, String toPosition, String fieldLength, String fieldType, 
		String mandatory, String direction, M3Program program, M3Transaction transaction){
		
		this.program = program;
		this.transaction = transaction;
		this.fieldName = fieldName.trim();
		this.description = description.trim();
		this.fromPosition = fromPosition.trim();
		this.toPosition = toPosition.trim();
		this.fieldLength = fieldLength.trim();
		this.fieldType = fieldType.trim();
		this.mandatory = mandatory.trim();
		this.direction = direction.trim();
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getDirection() {
		return direction;
	}
	public void setDirection(String direction) {
		this.direction = direction;
	}
	public String getFieldLength() {
		return fieldLength;
	}
	public void setFieldLength(String fieldLength) {
		this.fieldLength = fieldLength;
	}
	public String getFieldName() {
		return fieldName;
	}
	public void setFieldName(String fieldName) {
		this.fieldName = fieldName;
	}
	public String getFieldType() {
		return fieldType;
	}
	public void setFieldType(String fieldType) {
		this.fieldType = fieldType;
	}
	public String getFromPosition() {
		return fromPosition;
	}
	public void setFromPosition(String fromPosition) {
		this.fromPosition = fromPosition;
	}
	public String getMandatory() {
		return mandatory;
	}
	public void setMandatory(String mandatory) {
		this.mandatory = mandatory;
	}
	public String getToPosition() {
		return toPosition;
	}
	public void setToPosition(String toPosition) {
		this.toPosition = toPosition;
	}

	public M3Program getProgram() {
		return program;
	}
	public void setProgram(M3Program program) {
		this.program = program;
	}
	public M3Transaction getTransaction() {
		return transaction;
	}
	public void setTransaction(M3Transaction transaction) {
		this.transaction = transaction;
	}
	
	/**
	 * Joins name and description with " - ".
	 */
	public String toString (){
		return getFieldName()+ " - " + getDescription();
	}
}
