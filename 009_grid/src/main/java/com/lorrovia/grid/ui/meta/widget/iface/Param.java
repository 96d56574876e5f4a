package com.lorrovia.grid.ui.meta.widget.iface;

import com.lorrovia.grid.meta.API;

import java.io.Serializable;

/**
 * Parameter to given to a linked page.
 * <br/>
 * A parameter sets a named value on an URL when calling a specific page URL.
 * The value may be the given as a string or may be the name of an <b>input variable</b> in the
 * current page providing the value. 
 * <br/>
 * The parameter is sometimes provided by an {@link InputParam} variable being resolved into a value once known.
 */
@API
public class Param implements Serializable, Comparable<Param>
{
	private static final long serialVersionUID = 1L;

	// Input providing the value
	private transient InputParam inputParam;

	private String name;        // for all
	private String value;       // mutually exclusive
	private String inputId;     // mutually exclusive

	/**
	 * True once the value is known at construction. It stays false for an InputParam that is not a
	 * LiteralParam.
	 */
	private boolean resolved;

	
	protected Param()
	{
	}

	/**
	 * Constructor with parameter name
	 * 
	 * @param name parameter name
	 * @param value parameter value
	 */
	public  Param(String name, int value) {
		this(name, String.valueOf(value));
	}

	/**
	 * Constructor with parameter name
	 * 
	 * @param name parameter name
	 * @param value parameter value
	 */
	public Param(String name, boolean value) {
		this(name, String.valueOf(value));
	}


	/**
	 * Constructor: Set parameter name and value through provided strings
	 * 
	 * @param name parameter name
	 * @param value parameter value
	 */
	public  Param(String name, String value) 
	{
		this.name = name;

		if (name==null) 
			throw new IllegalArgumentException("Parameter name can not be null");

		this.value = value;
		this.resolved = true;
	}

	/**
	 * Constructor: Set parameter name as string whereas the parameter value is given by an InputParam.
	 * <br/>
	 * The value is an input variable and only the input parameter Id is sent when using
	 * this constructor in contrast to {@link Param#Param(String, String)}.
	 * 
	 * @param name parameter name
	 * @param inputParam variable to provide the value for the parameter
	 */
	public  Param(String name , InputParam inputParam) 
	{
		this.name = name;

		if (name==null) 
			throw new IllegalArgumentException("Parameter name can not be null");

		// instanceof is false for null, so a null inputParam takes the else branch and leaves the
		// param unresolved with no input.
		if(inputParam instanceof LiteralParam) {
			// This special case allows to use literal params, not connected to any input. 
			this.value = ((LiteralParam)inputParam).getValue();
			resolved = true;

		} else {
			// inputParam is transient. Call resolveId before serializing, or the input's id is
			// lost.
			this.inputParam = inputParam;
			this.resolved = false;
		}

	}


	public InputParam getInputParam()
	{
		return inputParam;
	}

	public String getInputId()
	{
		return this.inputId;
	}

	public boolean isResolved()
	{
		return this.resolved;
	}

	public String getName()
	{
		return this.name;
	}

	public String getValue()
	{
		return this.value;
	}

	/**
	 * Records only the input's id. It does not set value or resolved, and does nothing when there
	 * is no inputParam.
	 */
	public void resolveId()
	{
		if(this.inputParam!=null) {
			this.inputId = this.inputParam.getId();
		}
	}

	@Override
	public String toString() {
		return "("+name+","+value+","+inputId+")";
	}

	@Override
	public int compareTo(Param o) {
		// Orders by name only, so two params with the same name compare as equal. The protected
		// constructor leaves name null, which makes this throw.
		return name.compareTo(o.name);
	}

}
