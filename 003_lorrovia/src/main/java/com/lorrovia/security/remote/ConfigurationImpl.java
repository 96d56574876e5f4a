package com.lorrovia.security.remote;

import com.lorrovia.security.common.StringMethods;
import com.lorrovia.security.interfaces.Configuration;
import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

/**
 * The concrete Configuration Class which is used for remote processing.
 */

final public class ConfigurationImpl implements Configuration {

	/**
	 * Where the input comes from, should be a hashtable containing Hashtables
	 */
	protected Hashtable                   _input;

	/**
	 * What portion of a Hashtable to retrieve, system name to use.
	 */
	protected String                      _systemName;

	/**
	 * Security user holder
	 */
	protected String                      _secUser;

	/**
	 * Indicates If Security is on/off
	 */
	protected boolean                     _SecurityIsOff;

	/**
	 * Indicates If all access is allowed
	 */
	protected boolean                     _AllowAll;

	/**
	 * Indicates if tracing is off
	 */
	protected boolean                     _TracingIsOff;

	/**
	 * Stores the last modified time stamp read from the configuration
	 */
	protected double                      _ModifiedOn;

	/**
	 * user maintained modified time stamp to prevent configuration reloads
	 */
	protected double                      _UserModifiedOn;

	/**
	 * Cache Interval, used when enabled
	 */
	protected long                        _CacheInterval;

	/**
	 * last update in milliseconds
	 */
	protected long                        _lastUpdate;

	/**
	 * Ldap like separator to use when reading and writing security information
	 */
	protected char                        _separator;

	/**
	 * To store the security description
	 */
	static final String                   _DESCRIPTION       = "Description";
	/**
	 * To store the security value.
	 */
	static final String                   _CFGVALUE          = "Value";
	/**
	 * To store name of the class.
	 */
	static final String                   _CLASSNAME         = "ClassName";
	/**
	 * To store name of the security configuration.
	 */
	static final String                   _CFGNAME           = "Name";
	/**
	 * To store name of the configuration.
	 */
	static final String                   _CONFIGURATIONNODE = "ConfigurationNode";
	/**
	 * To store the default values.
	 */
	static final String                   _DEFAULTVALUE      = "DefautlValue";

	/**
	 * Default constructor, sets the default configuration category.
	 * @throws GeneralLawsonSecurityException  General Security Exception.
	 */
	public ConfigurationImpl() throws GeneralLawsonSecurityException {
		// Starts at -1 so the first checkForUpdate sees -1 < 0 and loads the configuration.
		_systemName = "SECURITY";
		_SecurityIsOff = false;
		_AllowAll = false;
		_lastUpdate = 0;
		_ModifiedOn = 0;
		_UserModifiedOn = -1;
		_CacheInterval = 0;
		_separator = (char) 61;
		_TracingIsOff = true;
		_input = null;
	}

	/**
	 * Constructor, sets the configuration category to the passed in
	 * string.
	 */
	public ConfigurationImpl(String categoryName)
			throws GeneralLawsonSecurityException {

		_systemName = categoryName;
		// An empty category falls back to "SECURITY"; a null category throws NullPointerException
		// here.
		if (_systemName.equalsIgnoreCase(""))
			_systemName = "SECURITY";

		_SecurityIsOff = false;
		_AllowAll = false;
		_lastUpdate = 0;
		_ModifiedOn = 0;
		_UserModifiedOn = -1;
		_CacheInterval = 0;

		_separator = (char) 61;
		_TracingIsOff = true;
		_input = null;
	}

	/**
	 * Where the work is really done.
	 */
	@SuppressWarnings("unchecked")
	public Hashtable readProperties() throws GeneralLawsonSecurityException {
		// The result maps the section name to a Hashtable whose values are a String or, for
		// repeated keys, a Vector of Strings.
		Hashtable tmpTable = new Hashtable();
		Hashtable curSection = tmpTable;

		String secName = _systemName;
		// create a new hashtable to hold the section
		curSection = new Hashtable();
		tmpTable.put(secName, curSection);

		HashMap mp = getConfig(_systemName);

		Iterator it = mp.keySet().iterator();

		while (it.hasNext()) {
			Object key = it.next();
			String cfgKey = key.toString();
			Object value = mp.get(key);
			// Keys are matched below without regard to case, but putProperty stores the key and
			// value exactly as read.
			String cfgVal = value.toString();

			/**
			 * Watch these keys and set their appropriate flags.
			 */
			if (cfgKey.equalsIgnoreCase("SECURITY_CHECKING"))
				_SecurityIsOff = cfgVal.equalsIgnoreCase("OFF");

			if (cfgKey.equalsIgnoreCase("CHECKING_OFF_RULE"))
				_AllowAll = cfgVal.equalsIgnoreCase("ALL_ACCESS");

			if (cfgKey.equalsIgnoreCase("CACHING_INTERVAL")) {
				// Blank or "0" gives 60000 ms. Otherwise the value is in seconds, so "300" gives
				// 300000 ms.
				if ((cfgVal == null) || (cfgVal.trim().equals(""))
						|| (cfgVal.equals("0")))
					_CacheInterval = 60 * 1000;
				else {
					// A non-numeric value throws NumberFormatException out of readProperties.
					_CacheInterval = (new Long(cfgVal)) * 1000;
					// Anything below 0 or above one hour (3600000 ms) is replaced by 60000 ms.
					if (_CacheInterval < 0 || _CacheInterval > 3600000) {
						_CacheInterval = 60 * 1000;
					}
				}
			}
			// A blank value gives 0; a non-numeric value throws NumberFormatException.
			if (cfgKey.equalsIgnoreCase("USERMODIFIED")) {
				if ((cfgVal == null) || (cfgVal.trim().equals(""))) {
					_UserModifiedOn = 0;
				} else {
					_UserModifiedOn = (Double.parseDouble(cfgVal));
				}
			}
			if (cfgKey.equalsIgnoreCase("MODIFIEDON")) {
				if ((cfgVal == null) || (cfgVal.trim().equals(""))) {
					_ModifiedOn = 0;
				} else {
					_ModifiedOn = (Double.parseDouble(cfgVal));
		         }
	         }
	        // Every key, including the flag keys handled above, is also kept in the section table.
	        putProperty(curSection, cfgKey, cfgVal);
       }
       return tmpTable;
    }

	/**
	 * Place a security property into the current hashtable.
	 */
    @SuppressWarnings("unchecked")
	private void putProperty(Hashtable curTable, String property, String value)
			throws GeneralLawsonSecurityException {

		// Don't do anything with 'bogus' values.
		if (curTable == null || property == null || value == null)
			return;

		// The first value is stored as a String. The second turns the entry into a Vector of both,
		// and later ones are appended, so a, b, c gives [a, b, c] in read order.
		Object tmpPropVal = curTable.get(property);
		if (tmpPropVal == null) {
			curTable.put(property, value);
			return;
		}

		if (tmpPropVal instanceof String) {
			Vector tmpVector = new Vector();
			tmpVector.addElement(tmpPropVal);
			tmpVector.addElement(value);
			curTable.put(property, tmpVector);
		} else if (tmpPropVal instanceof Vector) {
			((Vector) tmpPropVal).addElement(value);
		} else {
			// something is wrong with this entry, kill the old one and put the
			// string for change
			curTable.put(property, value);
		}
	}

    /**
     * Gets the whole configuration section and stores the data in HashMap.
     */
    public HashMap getConfig(String category) throws GeneralLawsonSecurityException {
          return new HashMap();
      }


     /**
      * For a given system/section, return an array of values
      * @param forKey		System/section of interest
      * @return Object		String[] if there is more than one value, else a string
      * @throws GeneralLawsonSecurityException
      */
     @SuppressWarnings("unchecked")
     public Object getSection(String forKey) throws GeneralLawsonSecurityException {
			// Returns null until checkForUpdate has loaded _input.
			Object propVal = getInputProp(forKey);

			if (propVal == null)
				return null;

			// determine which we have--Vector or String
			if (propVal instanceof Vector)
				return StringMethods.toStrArray((Vector) propVal);
			return propVal;
	}

    /**
     * To return the property value for the key.
     */
    public Object getProperty(String forKey) throws GeneralLawsonSecurityException {
         // Reads from the section named by this instance's category.
         return getProperty(_systemName, forKey);
     }


    /**
     * To return the property value for the key.
     */
    public Object getProperty(String section,String forKey) throws GeneralLawsonSecurityException {
        // need a section
		if (section == null || section.trim().equals(""))
			return null;

		// get the object holding the [section]
		Object sectionObj = getInputProp(section);
		// Null both when nothing has been loaded and when the section is absent.
		if (sectionObj == null)
			return null;

		// make sure it is a table
		if (sectionObj instanceof Hashtable) {
			// get the name/value object for section
			Object propVal = ((Hashtable) sectionObj).get(forKey);
			if (propVal == null)
				return null;

			// if the value we have is a collection of strings
			if (propVal instanceof Vector) {
				// Multi-valued properties come back as String[]; single ones come back as the
				// String itself.
				return StringMethods.toStrArray((Vector) propVal);
			}
			return propVal;
		} else
			return null;
	}

	/**
	 * Returns the proper portion of the hashtable.
	 */
    private Object getInputProp(String section) {

		if (_input == null)
			return null;
		return _input.get(section);
	}

    /**
     * Returns the whole input as a Hashtable.
     */
    public Hashtable asHashtable() throws GeneralLawsonSecurityException {
		return _input;
	}

    /**
     * Returns the configuration category name.
     */
    public String getIdentifier() throws GeneralLawsonSecurityException {
      return _systemName;
    }

    /**
     * "security_checking=off" and "checking_off_rule=all_access" provides ALL ACCESS. 
     * Return true if all access is allowed
     */
    public boolean getAllowAll() throws GeneralLawsonSecurityException {
		return _AllowAll;
	}

    /**
     * Provides security status based on the checking_off_rule parameter.
     */
    public String getServerCheckingStatus() throws GeneralLawsonSecurityException {
		// Checking off plus CHECKING_OFF_RULE=ALL_ACCESS gives ALL_ACCESS. Checking off with any
		// other rule gives NO_ACCESS. Checking on always gives PROCESS_RULES.
		if (_SecurityIsOff) {
			if (_AllowAll)
				return "ALL_ACCESS";
			else
				return "NO_ACCESS";
		}
		return "PROCESS_RULES";
	}

    /**
     * Return true if security checking is on
     */
    public boolean isServerCheckingOn() throws GeneralLawsonSecurityException {
		return !_SecurityIsOff;
	}

    /**
     * Return the Cache Interval
     */
    public long getCacheInterval() throws GeneralLawsonSecurityException {
		return _CacheInterval;
	}

    /**
     * Return modified on
     */
    public double getModifiedOn() throws GeneralLawsonSecurityException {
		return _ModifiedOn;
	}

    /**
     * Return user modified on
     */
    public double getUserModifiedOn() throws GeneralLawsonSecurityException {
		return _UserModifiedOn;
	}

    /**
     * Checking for user Modified on parameter
     */
    public void checkForUpdate() throws GeneralLawsonSecurityException {
		double timeStamp = getUserModifiedOn();
		// _ModifiedOn is only changed by readProperties, so this compares against the timestamp
		// from the previous read.
		if (timeStamp < _ModifiedOn) {
			_input = readProperties();
			// Aligning the two timestamps stops further reloads until setUserModifiedOn lowers the
			// user value.
			_UserModifiedOn = _ModifiedOn;
		}
		// Covers a caller that set a user timestamp at or above _ModifiedOn before anything was
		// ever loaded.
		if (_input == null) {
			_input = readProperties();
		}
	}

    /**
     * Set user Modified on parameter
     */
    public void setUserModifiedOn(double userModifiedOn) {
		_UserModifiedOn = userModifiedOn;
	}

}
