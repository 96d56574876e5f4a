/*
 * Holds an index, a length and an operator string that are set once in the constructor and read
 * back through getters; there are no setters, so each instance is fixed once built.
 */
package com.lorrovia.bpm.conversion;

public class OpInfo {

	/**
	 * class version
	 */
	public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/conversion/Attic/OpInfo.java,v 1.1.8.1 2006/12/19 18:50:26 cvsuser Exp $";
    private int idx;
    private int len;
    private String operator;

    public OpInfo(int idx, int len, String operator) {
        this.idx = idx;
        this.len = len;
        this.operator = operator;
    }

    public int getIdx() {
        return idx;
    }

    public int getLength() {
        return len;
    }

    public String getOperator() {
        return operator;
    }
}
