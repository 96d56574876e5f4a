package com.lorrovia.lawsec.util;

import com.lorrovia.lawsec.api.LawsonSecurity;
import com.lorrovia.lawsec.interfaces.LSFConfiguration;
import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;

import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.ResourceBundle;

/**
 * This class produces a new Configuration object, based on the "configuration"
 * property of the service property file (lsservice.properties).
 * If the value of the "configuration" property is LDAP or missing, it will return
 * a new ConfigurationLdap, using the "default" section instance.  If the value of the
 * "configuration" property is LADB, it will return a new ConfigurationLadb
 * object, using the requested instance.
 *
 */

public class ConfigurationFactory {
    public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/util/Attic/ConfigurationFactory.java,v 1.6.6.1.2.1 2008/02/26 23:06:27 devone Exp $";

    public static final String LS_SERVICE_CFG_FILE = "lsservice.properties";
    public static final String LS_SERVICE_REMOTE_CFG_FILE = "lsservice_remote.properties";
    public static final String LS_SERVERTAG = "server.";
    public static final String LS_HOST = "host";
    public static final String LS_PORT = ".port";
    public static final String LS_SSLPORT = ".sslport";
    public static final String LS_LIST = "list";
	public static final String LS_LAWDIR = "com.lorrovia.lawdir";

    /**
     * getConfiguration is a static method that returns the
     * LSFConfiguration for the "default" instance.
     *
     * @return LSFConfiguration Object 
     */
    public static LSFConfiguration getConfiguration() throws LocalizedException {
        return getConfiguration("default");
    }

    /**
     * getConfiguration is a static method that returns the
     * LSFConfiguration based on the configuration type and
     * instance specified.  It uses the following paramters:
     *
     * @param String Instance the instance to get the configuration on
     * @return LSFConfiguration Object 
     */
    public static LSFConfiguration getConfiguration(String instance) throws LocalizedException {
        ResourceBundle        bundle                = null;
        Hashtable             props                 = null;
        Enumeration           myEnum                =null;
        String                key                   =null;
        String                val                   =null;

        props = new Hashtable();

        // Get the properties
        try {                  
            // A missing bundle is not an error; the configuration type then defaults to LDAP.
            bundle = ResourceBundle.getBundle("lsservice");
        }
        catch (MissingResourceException mre)
        {
            // no bundle; defaults are used below
        }
        if (bundle == null)
        {
            props.put("com.lorrovia.lawsec.configuration", "LDAP");
        }
        else
        {
           myEnum = bundle.getKeys();
           while (myEnum.hasMoreElements()) 
           {
              key = (String)myEnum.nextElement();
              val = bundle.getString(key);
           	  props.put(key,val);
           }
        }
        // A bundle without the configuration key also defaults to LDAP.
        if (props.get("com.lorrovia.lawsec.configuration") == null)
            props.put("com.lorrovia.lawsec.configuration", "LDAP");
        if (instance != null)
            props.put("com.lorrovia.lawsec.instance", instance);
        else
            props.put("com.lorrovia.lawsec.instance", "default");

        return getConfiguration(props);

    }

    /**
     * getConfiguration is a static method that returns the
     * LSFConfiguration based on the configuration type and
     * instance specified.  It uses the following paramters:
     * @param props A Hashtable of properties to configure the LSF on.
     * @return LSFConfiguration Object 
     */
    public static LSFConfiguration getConfiguration(Hashtable props) throws LocalizedException {
        String tmp = null;
        LSFConfiguration NewCfg = null;
        String instance = null, instanceConfig = null;

        // Verify Input
        if (props == null)
            throw new LawsonUtilException("BADARG", new String[]{"(props=null)"});

        instance = (String)props.get("com.lorrovia.lawsec.instance");
        // Both branches choose the "default" section. The requested instance only affects LADB
        // construction and the server port key.
        if (instance == null) {
            instance = "default";
            instanceConfig = "default";
        } else {
            instanceConfig = "default";
        }

        tmp = (String)props.get("com.lorrovia.lawsec.configuration");
        DataSourceType dtype = DataSourceType.fromString(tmp.toString());
        if (dtype.equals(DataSourceType.LDAP)) {

            // LDAP configuration is always built for "default", whatever instance was asked for.
            NewCfg = new ConfigurationLdap("default");
        } else if (dtype.equals(DataSourceType.LADB)) {
            NewCfg = new ConfigurationLadb(instance);

        }
        
        // the server list supplies port, host and LAWDIR for the section
        Properties servers = LawsonSecurity.getServerList();
        try {
            // Entries added below go straight into the table that getSection returns for the
            // "default" section.
            Hashtable inst = (Hashtable) NewCfg.getSection(instanceConfig);
            // The port key is per instance, for example "server.NPP.port". The host key
            // "server.host" is shared by all instances.
            tmp = servers.getProperty(LS_SERVERTAG+instance+LS_PORT);
            if (tmp != null)
               inst.put("SERVER_PORT",tmp);
            tmp = servers.getProperty(LS_SERVERTAG+LS_HOST);
            if (tmp != null)
               inst.put("SERVER_ADDR",tmp);
            tmp = servers.getProperty(LS_LAWDIR);
            if (tmp != null)
               inst.put("LAWDIR",tmp);
            // Trace and log directories both become LAWDIR plus "system", for example "/law" gives
            // "/law/system" on Unix. SERVER_INSTANCE is set only when LAWDIR is present.
            if (tmp != null) {
               String sysdir = tmp + File.separator + "system";
               inst.put("TRACE_DIR",sysdir);
               inst.put("LOG_DIR",sysdir);
            }
            if (tmp != null)
               inst.put("SERVER_INSTANCE",instance);
        } catch (GeneralLawsonSecurityException se) {
            // The original exception is not chained; only the section name survives in the
            // message.
            LawsonConfigurationException e = new LawsonConfigurationException("Could not retrieve Section (" + instanceConfig +")");
            throw e;
        }

        // Return the config object
        return NewCfg;
    }
}
