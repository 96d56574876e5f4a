/*
 * Serializable holder for a variable's name, type and size, all set by the constructor and exposed
 * only through getters, with no setters.
 */
package com.lorrovia.bpm.processflow.workFlow.flowGraph;

import java.io.Serializable;

/**
 * This is a vo bean holding a variable's name, type and size
 * 
 *
 */
public class VariableObj implements Serializable
{
	public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/processflow/workFlow/flowGraph/Attic/VariableObj.java,v 1.3.6.1 2006/12/19 18:53:32 cvsuser1 Exp $";

    /**
     * A fixed serialVersionUID keeps serialized instances readable as long as the fields stay
     * compatible.
     */
    static final long serialVersionUID = 2095865566070277267L;
    
    private String 	m_name;
	private String 	m_type;
	private int    	m_size;
	
	public VariableObj( String name, String type, int size )
	{
		m_name = name;
		m_type = type;
		m_size = size;
	}
	
	public String getName()
	{
		return m_name;
	}
	
	public String getType()
	{
		return m_type;
	}
	
	public int getSize()
	{
		return m_size;
	}
}
