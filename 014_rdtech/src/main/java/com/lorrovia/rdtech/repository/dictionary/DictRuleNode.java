/*
 * Decodes one rule node from a BlocItem reader: its left and right links, a rule type code and an
 * operand. print dumps them, naming the type through DictPrdType.
 */
package com.lorrovia.rdtech.repository.dictionary;

import com.lorrovia.rdtech.io.BlocItem;
import com.lorrovia.rdtech.io.BufferUnderflowException;

public class DictRuleNode {
	public static final String  WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/rdtech/repository/dictionary/Attic/DictRuleNode.java,v 1.14.8.1 2006/12/19 20:02:37 builder Exp $"; 
	
	short	left;		// pointer to left node
	short	right;		// pointer to right node
	short	type;		// rule type, see DictPrdType
	short	ruleOp;		// operand
	
	/**
	 * Reads four 2-byte shorts in this order, 8 bytes in total. Any shorts not read before an
	 * underflow stay 0.
	 */
	DictRuleNode (BlocItem iData) {
		try {
			this.left = iData.getShort();
			this.right = iData.getShort();
			this.type = iData.getShort();
			this.ruleOp = iData.getShort();
		} catch (BufferUnderflowException e) {
		}
	}
	
	public void print(String prefix) throws java.io.IOException {
		System.out.println(prefix+"left = "+this.left);
		System.out.println(prefix+"right = "+this.right);
		// The short type is widened to int for DictPrdType.toString. For example, a type of 18
		// prints "type = 18 R_IF".
		System.out.println(prefix+"type = "+this.type+" "+DictPrdType.toString(this.type));
		System.out.println(prefix+"ruleOp = "+this.ruleOp);
	}
	
	public final short getLeft() { return left; }
	public final short getRight() { return right; }
	public final short getType() { return type; }
	public final short getRuleOp() { return ruleOp; }
}
