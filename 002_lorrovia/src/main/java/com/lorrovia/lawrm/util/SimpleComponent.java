/*
 * Holds one attribute, operator and value triple of a search filter, and toString joins them with
 * no separators or escaping, so attr "cn", operator "=" and value "smith" give cn=smith. Each
 * setXComponent method sets the operator together with its fields, while each setXOperator or
 * setPRESENT method changes only the operator.
 */
package com.lorrovia.lawrm.util;

/**
 * SimpleComponend represents the terminal product of the composite pattern
 * and all composites eventually degrade into this construct  
 *
 */
public class SimpleComponent extends FilterObject
{
	public final static String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawrm/util/Attic/SimpleComponent.java,v 1.4.6.1 2006/12/19 18:55:14 userA Exp $";
	
    private String _attr = null;
    private String _operator = null;
    private String _value = null;
    
	/**
	 * All three fields start as empty strings, so a fresh instance prints as an empty string
	 * rather than the text nullnullnull.
	 */
	public SimpleComponent() 
	{
	    // instantiate the rep vars
        _attr = new String();
        _operator = new String(); 
        _value  = new String();
	}
    
    public void setAttr(String attr) 
    {
        _attr = attr;
    }

    public String getAttr() 
    {
        return _attr;
    }

    public void setOperator(String operator) 
    {
        _operator = operator;
    }

    public String getOperator() 
    {
        return (_operator);
    }

    public void setValue(String value) 
    {
        _value = value;
    }

    public String getValue() 
    { 
        return _value;
    }

    
    
    public void setEQUALOperator() 
    { 
        _operator = "=";     
    }
    
    public void setEQUALComponent(String attr, String value) 
    { 
        _operator = "=";     
        _attr = attr;
        _value = value;
    }
    
    public void setAPPOXOperator() 
    { 
            _operator = "~=";     
    }

    public void setAPPOXComponent(String attr, String value) 
    { 
        _operator = "~=";     
        _attr = attr;
        _value = value;
    }
    
    public void setGREATEROperator() 
    { 
            _operator = ">=";     
    }
    
    public void setGREATERComponent(String attr, String value) 
    { 
        _operator = ">=";     
        _attr = attr;
        _value = value;
    }
    
    public void setLESSOperator() 
    { 
            _operator = "<=";     
    }
    
    public void setLESSComponent(String attr, String value) 
    { 
        _operator = "<=";     
        _attr = attr;
        _value = value;
    }

    public void setPRESENT() 
    { 
        _operator = "=*";   
    }
    
    /**
     * Only the operator and attribute change; with the default empty value, "objectClass" gives
     * objectClass=*, but any value set earlier is still appended after the =*.
     */
    public void setPRESENTComponent(String attr) 
    { 
        _operator = "=*";     
        _attr = attr;
    }

    /**
     * The first argument goes before the '*' and the second after it, so ("ab", "cd") gives ab*cd.
     * Only the value changes, so an operator such as = must be set separately.
     */
    public void setValueSubString(String suffix, String prefix) 
    { 
        StringBuffer sb = new StringBuffer();
        sb.append(suffix);
        sb.append("*");
        sb.append(prefix);
    
        _value = sb.toString();
    }
	

	public String toString() 
	{
        StringBuffer sb = new StringBuffer();
 
        sb.append(_attr).append(_operator).append(_value);
        
		return sb.toString();
    }
}
