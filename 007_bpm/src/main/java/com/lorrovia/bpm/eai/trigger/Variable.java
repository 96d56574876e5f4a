/*
 * Holds one workunit variable as a name, a string value and an int type code taken from the TYPE_
 * constants; PflowTrigger.addVariable attaches it to a trigger.
 */
package com.lorrovia.bpm.eai.trigger;

import java.io.Serializable;

public class Variable implements Serializable
{

	public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/eai/trigger/Attic/Variable.java,v 1.1.8.1 2006/12/19 18:51:57 devuser Exp $";
	
	private String name;
	private String value;

	private int type;

	public static final int TYPE_BOOLEAN = 0;

	public static final int TYPE_INT = 1;

	public static final int TYPE_DBL = 2;

	public static final int TYPE_STRING = 3; 

	public static final int TYPE_DATE = 4; 
	
	public static final int TYPE_LONG = 5; 
	
	/**
	 * The type is not checked against the TYPE_ constants, and the value stays a String whatever
	 * the type.
	 */
	public Variable(String name,String value, int type)
	{
		this.name=name;
		this.value=value;
		this.type=type;
	}
	 
	public String getName() {
		return name;
	}

	public int getType() {
		return type;
	}
	
	public String getValue() {
		return value;
	}
}
