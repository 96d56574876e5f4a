package com.lorrovia.security.common;

import com.lorrovia.common.util.logging.Message;
import com.lorrovia.security.interfaces.Configuration;
import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;
import com.lorrovia.security.interfaces.InterfaceMessages;
import com.lorrovia.security.remote.ConfigurationImpl;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

/**
*  ConfigurationManagerRemoteImpl class provides access to retrieve configuration
*  information through a remote ConfigurationImpl.
*/
public final class ConfigurationManagerRemoteImpl implements ConfigurationManager
{
    // property constants
    protected String _systemName;

    ConfigurationImpl _configuration;

    // Cfg Constants
    static final String _DESCRIPTION = "Description";

    static final String _CFGVALUE = "Value";

    static final String _CLASSNAME = "ClassName";

    static final String _CFGNAME = "Name";

    static final String _CONFIGURATIONNODE = "ConfigurationNode";

    static final String _DEFAULTVALUE = "DefautlValue";

    // --------------------------------------------------------------------------------------------
    /**
     *  Creates an instance of this class for the default "SECURITY" category.
     *
     *  @exception GeneralLawsonSecurityException
     */
    public ConfigurationManagerRemoteImpl()
        throws GeneralLawsonSecurityException
    {
        _systemName = "SECURITY";
        _configuration = new ConfigurationImpl(_systemName);
    }

    // --------------------------------------------------------------------------------------------
    /**
     *  Creates an instance of this class for the given category; an empty name means "SECURITY".
     *
     *  @param <code>categoryName</code>
     *  @exception GeneralLawsonSecurityException
     */
    public ConfigurationManagerRemoteImpl(String categoryName)
        throws GeneralLawsonSecurityException
    {
        _systemName = categoryName;
        if (_systemName.equalsIgnoreCase("")){
            _systemName = "SECURITY";
        }
        _configuration = new ConfigurationImpl(_systemName);
    }

    /**
     * Retrieves the configuration information and sets the same in the hashtable.
     *
     * @return Returns hashtable containing configuration information for componentname
     */
    public Hashtable readProperties()
        throws GeneralLawsonSecurityException
    {
        return _configuration.readProperties();
    }

    public Configuration getConfig()
        throws GeneralLawsonSecurityException
    {
        if (_configuration == null)
        {
            _configuration = new ConfigurationImpl(_systemName);
        }
        return _configuration;
    }

    public Configuration getConfig(String category)
        throws GeneralLawsonSecurityException
    {
        if (category != null && !category.equalsIgnoreCase(_systemName))
        {
            return new ConfigurationImpl(category);
        }
        if (_configuration == null)
        {
            _configuration = new ConfigurationImpl(category);
        }
        return _configuration;
    }

    /**
     * Retrieves the configuration information for a category.
     *
     * @return Returns the configuration information for forKey
     */
    public Object getSection(String forKey)
        throws GeneralLawsonSecurityException
    {
        return _configuration.getSection(forKey);
    }

    /**
     * Retrieves the properties information for this object's category.
     *
     * @param forKey field name for which value is being searched for
     * @return Returns the properties information for forKey
     */
    public Object getProperty(String forKey)
        throws GeneralLawsonSecurityException
    {
        return _configuration.getProperty(_systemName, forKey);
    }

    public Object getProperty(String section, String forKey)
        throws GeneralLawsonSecurityException
    {
    	return _configuration.getProperty(section, forKey);
    }

    /**
     * Adds a key/value pair to an existing table.  If the key
     * already exists, the current value is copied to a vector if it is not
     * already a vector and the new value is added to the vector.  If the
     * existing value is a vector the new value is added to that vector.
     *
     * @param curTable        table to add value to
     * @param property        key to add or add another to
     * @param value           value to add or add another to
     */
    public void putProperty(Hashtable curTable, String property, String value)
        throws GeneralLawsonSecurityException
    {
    	if (curTable == null || property == null || value == null)
    		return;

        Object tmpPropVal = curTable.get(property);
        if (tmpPropVal == null)
        {
            curTable.put(property, value);
            return;
        }

        if (tmpPropVal instanceof String)
        {
            Vector tmpVector = new Vector();
            tmpVector.addElement(tmpPropVal);
            tmpVector.addElement(value);
            curTable.put(property, tmpVector);
        }
        else if (tmpPropVal instanceof Vector)
            ((Vector) tmpPropVal).addElement(value);
        else
            curTable.put(property, value); // just drop in new value.
    }

    /**
     * Gives the configuration information
     * @return complete configuration set for the configcomponent
     */
    public Hashtable asHashtable()
        throws GeneralLawsonSecurityException
    {
        return _configuration.asHashtable();
    }

    /**
     * Returns the identifier of the configcomponent with which this object is configured
     */
    public String getIdentifier()
        throws GeneralLawsonSecurityException
    {
        return _configuration.getIdentifier();
    }

    /**
     * This flag determines if the client specified by the permission or principal should be allowed to recreate additional GUSPRMS
     * entries or not, The entries are contained in the GUSCFG with FLDNAME as "ALLOWALL"
     * @return value of the flag.
     */
    public boolean getAllowAll()
        throws GeneralLawsonSecurityException
    {
        return _configuration.getAllowAll();
    }

    /**
     * This status determines if external URL specified by GUSAUT flag needs to
     * be evaluated or not. The entries are contained in the GUSCFG with FLDNAME
     * as "EXTURLCHK/XML/ROLE"
     *
     * @return the server checking status
     */
    public String getServerCheckingStatus()
        throws GeneralLawsonSecurityException
    {
        return _configuration.getServerCheckingStatus();
    }

    /**
     * This status determines if external URL specified by GUSAUT flag needs to
     * be evaluated or not. The entries are contained in the GUSCFG with FLDNAME
     * as "EXTURLCHK/XML/ROLE"
     *
     * @return true if server checking is on, false otherwise
     */
    public boolean isServerCheckingOn()
        throws GeneralLawsonSecurityException
    {
        return _configuration.isServerCheckingOn();
    }

    /**
     * This returns the interval for which ldap cache lives.
     * @return long
     */
    public long getCacheInterval()
        throws GeneralLawsonSecurityException
    {
        return _configuration.getCacheInterval();
    }

    /**
     * Not implemented in the remote implementation; always throws.
     * @param category   The category for which the information is being updated
     * @param fldName    The Particular parameter for which the value is being updated
     * @param fldValue   The new Value
     * @param curUser    The name of the user updating the information
     */
    public void modGUSCFG(String category, String fldName, String fldValue, String curUser)
        throws GeneralLawsonSecurityException
    {
    	throw new GeneralLawsonSecurityException(InterfaceMessages.class,
    		"security.interfaces.not_implemented", "modGUSCFG");
    }

    /**
     * Passes each property on to modGUSCFG for the given section
     * @param section     The category for which the information is being updated
     * @param props       Hashtable containing properties information
     * @param user        The name of the user updating the information
     */
    public void modGUSCFG(String section, Hashtable props, String user)
        throws GeneralLawsonSecurityException
    {
        try
        {
            if (!props.isEmpty())
            {
                _configuration.setUserModifiedOn(-1.0);
                Enumeration confPropKeys = props.keys();
                while (confPropKeys.hasMoreElements())
                {
                    Object key = confPropKeys.nextElement();
                    String newVal = (String) props.get(key);
                    modGUSCFG(section, (String) key, newVal, user);

                }
            }
        }
        catch (Exception e)
        {
            throw new GeneralLawsonSecurityException(new Message(e.getMessage()));
        }

    }

    /**
     * Updates the MODIFIEDON time for this object's category
     *
     * @param timeStamp    TIme stamp for the configuration attribute
     * @param user         The name of the user updating the information
     */
    public void updateModified(String timeStamp, String user)
        throws GeneralLawsonSecurityException
    {
        modGUSCFG(_systemName, "MODIFIEDON", timeStamp, user);
    }

    /**
     * Updates the USERMODIFIED time for this object's category
     *
     * @param timeStamp    TIme stamp for the configuration attribute
     * @param user         The name of the user updating the information
     */
    public void updateUserModified(String timeStamp, String user)
        throws GeneralLawsonSecurityException
    {
        modGUSCFG(_systemName, "USERMODIFIED", timeStamp, user);
    }

    public void addCFG(String category, String fldName, String fldValue, String curUser)
        throws GeneralLawsonSecurityException
    {
    	throw new GeneralLawsonSecurityException(InterfaceMessages.class,
        		"security.interfaces.not_implemented", "addCFG");
    }

    public Properties getServerList()
        throws GeneralLawsonSecurityException
    {
        if (_props != null)
            return _props;

        String filename = System.getenv("LACFGDIR") + File.separator + LS_SERVICE_CFG_FILE;

        /* retrieve multi Lawson Server configs from lsservice.properties */
        InputStream in = null;
        try
        {
            in = new FileInputStream(filename);
            Properties props = new Properties();
            props.load(in);
            _props = props;
        }
        catch (FileNotFoundException e)
        {
            throw new GeneralLawsonSecurityException(CommonMessages.class, "security.common.RESOURCE_NOT_FOUND", filename);
        }
        catch (IOException e)
        {
            throw new GeneralLawsonSecurityException(CommonMessages.class, "security.common.ERROR_READING_RESOURCE", filename);
        }
        finally
        {
            try
            {
                if (in != null)
                {
                    in.close();
                }
            }
            catch (IOException e) { }
        }
        return _props;
    }

    /**
     * Gets the value for the MODIFIEDON attribute.
     *
     * @return value for the MODIFIEDON attribute
     */
    public double getModifiedOn()
        throws GeneralLawsonSecurityException
    {
        return _configuration.getModifiedOn();
    }

    /**
     * Gets the value for the USERMODIFIED attribute.
     *
     * @return value for the USERMODIFIED attribute
     */
    public double getUserModifiedOn()
        throws GeneralLawsonSecurityException
    {
        return _configuration.getUserModifiedOn();
    }

    private Properties _props = null;
}
