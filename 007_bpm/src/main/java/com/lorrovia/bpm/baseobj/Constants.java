/*
 * Type codes kept in each PropertyObj; setVariableValue never checks a value against its code.
 */
package com.lorrovia.bpm.baseobj;

public interface Constants {
	public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/baseobj/Attic/Constants.java,v 1.3.6.1 2006/12/19 18:50:17 devuser1 Exp $";
	public static final int TYPE_INT = 1;
	public static final int TYPE_LONG = 2;
	public static final int TYPE_DOUBLE = 3;
	public static final int TYPE_STRING = 4;
}
