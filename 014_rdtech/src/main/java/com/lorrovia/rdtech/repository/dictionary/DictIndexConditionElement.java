/*
 * Decodes one index condition from a BlocItem reader: a field to test, a relational operator code,
 * and either a second field or a literal value to compare against. The parts are read once in the
 * constructor, then exposed through getters or dumped to standard output by print.
 */
package com.lorrovia.rdtech.repository.dictionary;

import com.lorrovia.rdtech.io.BlocItem;
import com.lorrovia.rdtech.io.BufferUnderflowException;

public class DictIndexConditionElement {
	public static final String  WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/rdtech/repository/dictionary/Attic/DictIndexConditionElement.java,v 1.9.16.1 2006/12/19 20:02:37 builder Exp $"; 

	DictField	fld;			/* identify the field in the index    */
	byte		operator;	/* relational comparison operator     */
	boolean		isFld;		/* a field (fld) or value (u_Value)?  */
	DictField	u_Fld;		/* use alternate structure (address)  */
	String		u_Value = "";	/* alternate value for test           */

	/**
	 * Reads in a fixed order, so the record layout must match it exactly. If the reader runs out,
	 * the exception is swallowed and any field not yet read keeps its default (null fld, operator
	 * 0, isFld false, u_Value "").
	 */
	DictIndexConditionElement (BlocItem iData) {
		try {
			this.fld = new DictField(iData);
			this.operator = iData.getByte();				// 1
			this.isFld = iData.getBoolean();					// 1
			// The two bytes after the flag are passed over so that the operand is read from the
			// position after them.
			iData.skip(2);
			// Only one operand is read, so the other stays at its initial value: u_Value stays ""
			// when isFld is true, and u_Fld stays null otherwise.
			if (this.isFld) {
				this.u_Fld = new DictField(iData);
				iData.skip(8);
			} else
				this.u_Value = iData.getString(16);			// 16
		} catch (BufferUnderflowException e) {
		}
	}

	public void print(String prefix) throws java.io.IOException {
		this.fld.print(prefix+"fld.");
		// The operator is printed both as its raw number and as the name from DictOpType.toString.
		System.out.println(prefix+"operator = "+this.operator+" "+DictOpType.toString(this.operator));
		System.out.println(prefix+"isFld = "+this.isFld);
        if (this.isFld)
			this.u_Fld.print(prefix+"u_Fld");
		else
			System.out.println(prefix+"u_Value = "+this.u_Value);
	}

	public final DictField	getFld() { return fld; }
	public final byte		getOperator() { return operator; }
	public final boolean	getIsFld() { return isFld; }
	public final DictField	getU_Fld() { return u_Fld; }
	public final String		getU_Value() { return u_Value; }
}
