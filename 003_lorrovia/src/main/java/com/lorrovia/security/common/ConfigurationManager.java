package com.lorrovia.security.common;

import com.lorrovia.security.interfaces.Configuration;
import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;

import java.util.Hashtable;
import java.util.Properties;

/**
 *  ConfigurationManager interface defines methods for retrieving configuration information both remotely and
 *  locally.
 */
public interface ConfigurationManager
{
	String LS_SERVERTAG = "server.";
	String LS_HOST = "host";
	String LS_PORT = ".port";
	String LS_SSLPORT = ".sslport";
	String LS_LIST = "list";
	String LS_MACHINE_SERVICENAME = "server.servicename";
	String LS_REMOTE_MACHINE_SERVICENAME = "remoteserver.servicename";
	String LS_TOOLKIT_SERVICENAME = "toolkit.servicename";
	String LS_SERVICE_CFG_FILE = "lsservice.properties";

	/**
	 * Retrieves the configuration information and sets the same in the hashtable
	 *
	 * @return Returns hashtable containing configuration information for componentname
	 */
	public Hashtable readProperties()
		throws GeneralLawsonSecurityException;

	/**
	 * Retrieves the configuration information for a category
	 *
	 * @param forKey Category Name
	 * @return Returns the configuration information for forKey
	 */
	public Object getSection(String forKey)
		throws GeneralLawsonSecurityException;

	/**
	 * Retrieves the properties information
	 *
	 * @param forKey field name for which value is being searched for
	 * @return Returns the value for forKey
	 */
	public Object getProperty(String forKey)
		throws GeneralLawsonSecurityException;

	/**
	 * Retrieves the properties information
	 *
	 * @param section Category Name
	 * @param forKey Field Name for which value is being searched for
	 * @return Returns the properties information for forKey
	 */
	public Object getProperty(String section, String forKey)
		throws GeneralLawsonSecurityException;

	/**
	 * Adds a key/value pair to an existing table.  If the key
	 * already exists, the current value is copied to a vector if it is not
	 * already a vector and the new value is added to the vector.  If the
	 * existing value is a vector the new value is added to that vector.
	 * @param curTable        table to add value to
	 * @param property        key to add or add another to
	 * @param value           value to add or add another to
	 */
	public void putProperty(Hashtable curTable, String property, String value)
		throws GeneralLawsonSecurityException;

	/**
	 * Gives the configuration information
	 * @return complete configuration set for the configcomponent
	 */
	public Hashtable asHashtable()
		throws GeneralLawsonSecurityException;

	/**
	 * Returns the identifier of the configcomponent with which this object is configured
	 */
	public String getIdentifier()
		throws GeneralLawsonSecurityException;

	/**
	 * This flag determines if the client specified by the permission or principal should be allowed to recreate additional GUSPRMS
	 * entries or not, The entries are contained in the GUSCFG with FLDNAME as "ALLOWALL"
	 * @return value of the flag.
	 */
	public boolean getAllowAll()
		throws GeneralLawsonSecurityException;

	/**
	 * This status determines if external URL specified by GUSAUT flag needs to
	 * be evaluated or not. The entries are contained in the GUSCFG with FLDNAME
	 * as "EXTURLCHK/XML/ROLE"
	 *
	 * @return the server checking status
	 */
	public String getServerCheckingStatus()
		throws GeneralLawsonSecurityException;

	/**
	 * This status determines if external URL specified by GUSAUT flag needs to
	 * be evaluated or not. The entries are contained in the GUSCFG with FLDNAME
	 * as "EXTURLCHK/XML/ROLE"
	 *
	 * @return true if server checking is on, false otherwise
	 */
	public boolean isServerCheckingOn()
		throws GeneralLawsonSecurityException;

	/**
	 * This returns the interval for which ldap cache lives.
	 * @return long
	 */
	public long getCacheInterval()
		throws GeneralLawsonSecurityException;

	/**
	 * Updates the table GUSCFG with the new values
	 * @param category    The category for which the information is being updated
	 * @param fldName     The Particular parameter for which the value is being updated
	 * @param fldValue    The new Value
	 * @param curUser     The name of the user updating the information
	 */
	public void modGUSCFG(String category, String fldName, String fldValue, String curUser)
		throws GeneralLawsonSecurityException;

	/**
	 * Updates the table GUSCFG with the new values
	 * @param category    The category for which the information is being updated
	 * @param props       Hashtable containing properties information
	 * @param curUser     The name of the user updating the information
	 */
	public void modGUSCFG(String category, Hashtable props, String curUser)
		throws GeneralLawsonSecurityException;

	/**
	 * Updates the modifiedOn time in the GUSCFG table.
	 *
	 * @param timeStamp    TIme stamp for the configuration attribute
	 * @param user         The name of the user updating the information
	 */
	public void updateModified(String timeStamp, String user)
		throws GeneralLawsonSecurityException;

	/**
	 * Gets the value for the MODIFIEDON attribute
	 *
	 * @return double value for the MODIFIEDON attribute
	 */
	public double getModifiedOn()
		throws GeneralLawsonSecurityException;

	public Properties getServerList()
		throws GeneralLawsonSecurityException;

	public Configuration getConfig()
		throws GeneralLawsonSecurityException;

	public Configuration getConfig(String category)
		throws GeneralLawsonSecurityException;

	public void addCFG(String category, String fldName, String fldValue, String curUser)
		throws GeneralLawsonSecurityException;
}
