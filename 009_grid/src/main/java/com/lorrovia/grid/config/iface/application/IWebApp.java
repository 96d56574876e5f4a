package com.lorrovia.grid.config.iface.application;

import com.lorrovia.grid.config.iface.IModelObject;

/**
 * Individual configuration item for web applications.
 *
 */
public interface IWebApp extends IModelObject {

    /**
     * Revision text only. Session affinity and distributed sessions are separate primitive flags,
     * so neither can be null, and nothing in this interface ties one to the other.
     */
    static final String FILE_VERSION = "$Revision: 7157 $ $HeadURL: svn://scm.example/Grid/tags/grid-9.1.5.0.6/grid-core/src/main/java/com/lorrovia/grid/config/iface/application/IWebApp.java $";
    
	/**
	 * Sets WebApp name.
	 *
	 * @param newName	New name.
	 */
	public void setName(String newName);

	/**
	 * Gets WebApp name.
	 *
	 * @return 	Current name.
	 */
	public String getName();

	/**
	 * Sets session affinity attribute.
	 *
	 * @param sessionAffinity Session affinity status.
	 */
	public void setSessionAffinity( boolean sessionAffinity );

	/**
	 * Gets session affinity attribute.
	 *
	 * @return  Current session affinity status.
	 */
	public boolean getSessionAffinity();

    /**
     * Sets distributed sessions attribute for webapp.
     *
     * @param distributedSessions - new distributed sessions setting.
     */
    public void setDistributedSessions( boolean distributedSessions);

    /**
     * Retrieves the distributed sessions setting for WebApp.
     *
     * @return current distributed sessions setting.
     */
    public boolean getDistributedSessions();
	
}
