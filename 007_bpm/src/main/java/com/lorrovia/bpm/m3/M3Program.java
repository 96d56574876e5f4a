/*
 * Holds one MI program from the data dictionary: its name, component name and description, trimmed
 * on construction, and a list of its transactions. M3MetaDataUtil builds it from fixed-width reply
 * columns. The transaction list starts empty and grows through addMITransaction, setMiTransactions
 * or the live list that getMiTransactions returns.
 */
package com.lorrovia.bpm.m3;

import java.util.ArrayList;
import java.util.List;

import java.io.Serializable;

/**
 * M3Program.java
 * An M3 MI program, as listed in the M3 data dictionary, with its transactions.
 */
public class M3Program  implements Serializable {
	
	public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/m3/Attic/M3Program.java,v 1.1.2.3 2007/10/01 18:03:30 devuser Exp $";
	
	String mIName;
	String miComponentName;
	String miProgramDescription;
	List miTransactions = new ArrayList(); 
	
	/**
	 * All three arguments are trimmed, so none may be null.
	 */
	public M3Program(String aMIName, String aComponentName, String aDescription){
		this.mIName = aMIName.trim();
		this.miComponentName = aComponentName.trim();
		this.miProgramDescription = aDescription.trim();	
	}

	public String getMiComponentName() {
		return miComponentName;
	}
	public void setMiComponentName(String miComponentName) {
		this.miComponentName = miComponentName;
	}
	public String getMIName() {
		return mIName;
	}
	public void setMIName(String miName) {
		mIName = miName;
	}
	public String getMiProgramDescription() {
		return miProgramDescription;
	}
	public void setMiProgramDescription(String miProgramDescription) {
		this.miProgramDescription = miProgramDescription;
	}
	/**
	 * Returns the stored list itself, so a caller's changes show up here.
	 */
	public List getMiTransactions() {
		return miTransactions;
	}
	public void setMiTransactions(List miTransactions) {
		this.miTransactions = miTransactions;
	}
	
	
	/**
	 * Appends without any check for duplicates or for the transaction's program.
	 */
	public void addMITransaction(M3Transaction tran){
		miTransactions.add(tran);
	}

	public String toString(){
		return getMIName()+ " - " + getMiProgramDescription();
	}

}
