/*
 * Holds one transaction of an MI program: name, description and type code, trimmed on
 * construction, plus a link to its program and separate lists of input and output fields. Both
 * field lists start empty. M3MetaDataUtil returns fields as lists of its own, so they reach this
 * object only through the add methods, the setters or the live lists from the getters.
 */
package com.lorrovia.bpm.m3;

import java.util.ArrayList;
import java.util.List;

import java.io.Serializable;

/**
 * 
 * M3Transaction.java
 * A transaction of an M3 MI program, as listed in the M3 data dictionary, with its input and output fields.
 */
public class M3Transaction implements Serializable {
	public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/m3/Attic/M3Transaction.java,v 1.1.2.3 2007/10/01 18:03:30 devuser Exp $";
	String transactionName;
	M3Program program;
	/**
	 * This is the one-character type code read from column 136 of the dictionary reply.
	 */
	String transactionType;
	String transactionDescription;
	private List inputFields = new ArrayList();
	private List outputFields = new ArrayList();
	
	/**
	 * The text arguments are trimmed, so none may be null. The transaction is not added to the
	 * program's list.
	 */
	public M3Transaction(M3Program program, String transactionName, String transactionDescription, String transactionType) {
		super();
		this.program = program;
		this.transactionName = transactionName.trim();
		this.transactionDescription = transactionDescription.trim();
		this.transactionType = transactionType.trim();
	}
	
	public M3Program getProgram() {
		return program;
	}
	public void setProgram(M3Program program) {
		this.program = program;
	}
	public List getInputFields() {
		return inputFields;
	}
	public void setInputFields(List inputFields) {
		this.inputFields = inputFields;
	}
	public List getOutputFields() {
		return outputFields;
	}
	public void setOutputFields(List outputFields) {
		this.outputFields = outputFields;
	}
	public String getTransactionDescription() {
		return transactionDescription;
	}
	public void setTransactionDescription(String transactionDescription) {
		this.transactionDescription = transactionDescription;
	}
	public String getTransactionName() {
		return transactionName;
	}
	public void setTransactionName(String transactionName) {
		this.transactionName = transactionName;
	}
	public String getTransactionType() {
		return transactionType;
	}
	public void setTransactionType(String transactionType) {
		this.transactionType = transactionType;
	}

	/**
	 * Appends without checking for duplicates or the field's direction.
	 */
	public void addMITransactionInputField(M3Field MIfield){
		inputFields.add(MIfield);
	}

	/**
	 * Appends to the output list; like the input variant, it accepts any field.
	 */
	public void addMITransactionOutoutField(M3Field MIfield){
		outputFields.add(MIfield);
	}

	/**
	 * Joins name and description with " - ".
	 */
	public String toString(){

		return getTransactionName()+ " - " + getTransactionDescription();

	}
}
