package com.lorrovia.bpm.processflow.workFlow.flowGraph;

import java.io.Serializable;

/**
 * ActionObj class represent an activity's action command.
 */
public class ActionObj implements Serializable {
	public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/processflow/workFlow/flowGraph/Attic/ActionObj.java,v 1.3.6.1 2006/12/19 18:53:28 dev1 Exp $";
	
    /**
     * Changing this value makes previously serialized ActionObj instances fail to deserialize.
     */
    static final long serialVersionUID = -6364028686275673059L;

	/**
	 * Both values are stored exactly as passed, including null, and are returned unchanged by the
	 * getters.
	 */
	private String m_action;
	private String m_cmd;
    /**
     * Creates a new instance of ActionObj.
     * @param _action holds an action name.
     * @param _cmd holds an action command.
     */
    public ActionObj(String _action, String _cmd) {
    	m_action = _action;
    	m_cmd = _cmd;
    }
    /**
     * Method to retrieve an action name.
     * @return an action name.
     */    
	public String getAction() { return m_action; }
    /**
     * Method to retrieve an action command.
     * @return an action command.
     */    	
	public String getCommand() { return m_cmd;}
}
