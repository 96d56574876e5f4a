package com.lorrovia.security.server;

import com.lorrovia.security.common.ConfigurationManager;
import com.lorrovia.security.interfaces.Configuration;
import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;
import com.lorrovia.security.interfaces.LSLogger;
import com.lorrovia.security.spi.CommonAuthenticationFactory;
import com.lorrovia.security.spi.ManagerFactory;

public class SecurityEngine
{
    /**
     * What string
     */
    public static final String WhatStr  =  "@(#)$Header$";

	/**
	  * Constructor with setting for inst name
	  * @param name      Name of the server (primary identifier)
      * @param sysDir     System directory
	  * @param instName	Optional instance name
	  *
	  * @exception GeneralLawsonSecurityException Unable to initialize the security
	  *		   engine
	 */
    public SecurityEngine(String name, String sysDir, String instName)
		throws GeneralLawsonSecurityException
    {
		_name = name;

		// Check to see if the system property declaring that we are on the
		// command line has been set
		String onCmdLine = System.getProperty("com.lorrovia.ccs.security.ON_CMD_LINE");
		if (onCmdLine != null && onCmdLine.trim().equalsIgnoreCase("true"))
		{
			s_fStdOutEnabled = true;
		}

		if (instName != null)
		{
			_instanceName = new String(instName.trim().toLowerCase());
		}
		else
		{
			//  Use default name
			_instanceName = DEFAULT_INST;
		}
		s_cfgDir = new String(sysDir);
		ManagerFactory mgr = CommonAuthenticationFactory.getManagerFactory();
		ConfigurationManager cfgMgr = mgr.getConfigurationManager();
		Configuration config = cfgMgr.getConfig();
	}

	/**
	  * Get the Logger that should be used.
	  *
	  * @return LSLogger
	  */
	public LSLogger getLogger()
	{
		return s_log;
	}

	/**
	  * Get the name of the component
	  *
	  * @return String
	  */
	public String getName()
	{
		return _name;
	}

	/**
	  * Get the Configuration that should be used
	  *
	  * @return Configuration
	  */
	public Configuration getConfig()
	{

		Configuration config = null;
		try
		{
			ManagerFactory mgr = CommonAuthenticationFactory.getManagerFactory();
			ConfigurationManager cfgMgr = mgr.getConfigurationManager();
			config = cfgMgr.getConfig();
		}
		catch (GeneralLawsonSecurityException e)
		{
			config = null;
		}

		return config;
	}

	/**
	  * Get the trace directory
	  *
	  * @return trace directory
	*/
	public String getTraceDirectory()
	{
		return s_trcDir;
	}

	/**
	  * Get the instance name for this server
	  * @return instance name
	*/
	public final String getInstanceName()
	{
		return _instanceName;
	}

	private String _name = null;
	private String s_logDir = null;
	private String s_cfgDir = null;
	private String s_trcDir = null;
	private LSLogger s_log = null;

    private boolean s_fStdOutEnabled = false;
    public boolean s_fDebug = false;
	
	public static String DEFAULT_INST = "default";
	public static String DATA_INST = "DATA";
	public static String APP_INST = "APP";

	private String _instanceName = null;
}
