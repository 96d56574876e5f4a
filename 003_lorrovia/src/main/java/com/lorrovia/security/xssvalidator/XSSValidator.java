package com.lorrovia.security.xssvalidator;

import com.lorrovia.common.util.logging.Message;
import com.lorrovia.security.common.CommonMessages;
import com.lorrovia.security.interfaces.LawsonSecurityRuntimeException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;

/**
 * This is the point of access for external applications. 
 * 
 */

public class XSSValidator {

	public static final String XSS_PROPERTIES_FILE = "xssvalidator.properties";
	
	private static final String VERSION = "1.1.3";

	protected static String[] _validatorNames = null;
	
	protected static volatile boolean bValidationEnabled = false;
	
	protected static volatile Properties configProperties = null;
	
	private static volatile HashMap<String, IInjectionValidator> validatorInstanceCache = new HashMap<String, IInjectionValidator>();
	

	
	public static boolean isValidationEnabled() throws GeneralSecurityException {
		// Each public entry point lazily initializes with the default file and directory.
		if (configProperties == null) {
			initialize(null, null);
		}		
		return bValidationEnabled;
	}
	/**
	 * Checks to see if any of the parameter's of the request has possible markup.
	 * 
	 * @param request
	 * @return true if any of the request's parameters has markup, false otherwise.
	 * @throws GeneralSecurityException
	 */
	public static boolean checkForMarkup(HttpServletRequest request) throws GeneralSecurityException {
		boolean containsMarkup = false;
		
		if (configProperties == null) 
		{
			initialize(null, null);
		}		

		/**
		 * If validation is disabled, there is nothing to validate
		 */
		if (false == bValidationEnabled) {
			return false; 
		}
		
		String sValue = processParameters(request);		

		/**
		 * Perform actual validation
		 */
		return checkForMarkup(sValue);	
	}
	
	/**
	 * Checks to see if any of the parameter's of the request has possible markup.
	 * 
	 * @param request
	 * @return true if any of the request's parameters has markup, false otherwise.
	 * @throws GeneralSecurityException
	 */
	public static boolean checkForMarkup(HttpServletRequest request, String propsName, String systemDirectoryPath) throws GeneralSecurityException {

		/**
		 * Attempt initialization of XSS Validation component from custom properties and custom environment variable.
		 */
		if (configProperties == null) 
		{
			// The custom file and directory name are used only if nothing is loaded yet. Once any
			// call has initialized, later arguments are ignored until clearCache.
			initialize(propsName, systemDirectoryPath);
		}		

		/**
		 * If validation is disabled, there is nothing to validate
		 */
		if (false == bValidationEnabled) {
			return false; 
		}
		
		String sValue = processParameters(request);
	
		/**
		 * Perform actual validation
		 */
		return checkForMarkup(sValue);
	}
	
	/**
	 * Checks the specified string to see if it contains markup. Uses all the 
	 * validators described in the configuration file specified.  If any of the 
	 * validators flags the request, then this method will return true.
	 * 
	 * @param sValue
	 * @return true if any of the parameters has markup, false otherwise
	 * @throws GeneralSecurityException
	 */
	public static boolean checkForMarkup(String sValue) throws GeneralSecurityException {
		
		boolean bHasMarkup = false;
		
		if (configProperties == null) {
			initialize(null, null);
		}
		
		// Null or empty input counts as no markup without consulting any validator.
		if ((!bValidationEnabled) || (sValue == null) || (sValue.equals(""))) {
			return false;
		}
		
		// Validators run in the order listed in the properties file, and the first positive result
		// stops the scan.
		for (int i = 0; i < _validatorNames.length; i++) {
			bHasMarkup = checkForMarkup(sValue, _validatorNames[i]);
			if (bHasMarkup) {
				break;
			}
		}
		
		return bHasMarkup;
	}

	/**
	 * Checks the parameters of the specified request to see if it contains markup.
	 *  
	 * @param request
	 * @param sValidationType
	 * @return true if any of the parameters has markup, false otherwise
	 * @throws GeneralSecurityException
	 */
	public static boolean checkForMarkup(HttpServletRequest request, String sValidationType) throws GeneralSecurityException {

		if (configProperties == null) 
		{
			initialize(null, null);
		}		

		/**
		 * If validation is disabled, there is nothing to validate
		 */
		if (false == bValidationEnabled) {
			return false; 
		}

		String sValue = processParameters(request);
		return checkForMarkup(sValue, sValidationType);
	}
	
	/**
	 * Checks the specified string to see if it contains markup. Uses all the configured validators.
	 * If any of the validators check positive, a runtime exception is thrown
	 * 
	 * @param value - value to check for malicious script
	 * @throws LawsonSecurityRuntimeException if markup is found or validation cannot be initialized
	 */
	public static void checkForMarkupWithRuntimeException(String value)
                                          throws LawsonSecurityRuntimeException {
        checkForMarkupWithRuntimeException(value, null);
    }
	

	public static void checkForMarkupWithRuntimeException(String sValue, String validationType) throws LawsonSecurityRuntimeException {

		try {
			boolean markupFound = false;
			// A null type checks against every configured validator.
			if (validationType == null) {
				 markupFound = checkForMarkup(sValue);
			} else {
				 markupFound = checkForMarkup(sValue, validationType);
			}
			if (markupFound) {
				
				/**
				 * Markup detected
				 */
				throw new LawsonSecurityRuntimeException(new Message("security.authen.MALICIOUS_SCRIPT").toString());
			}
		} catch
		(GeneralSecurityException e) {

			// Initialization failures surface as the same runtime exception type as detected
			// markup.
			throw new LawsonSecurityRuntimeException(e);
		}
		return;
	}
	
	
	/**
	 * Checks the specified string to see if it contains any Markup. Uses only the validator specified.
	 * 
	 * @param sValue
	 * @param sValidationType
	 * @return true if the specified string has markup, false otherwise
	 * @throws GeneralSecurityException
	 */
	public static boolean checkForMarkup(String sValue, String sValidationType) throws GeneralSecurityException {
		boolean bHasMarkup = false;
		
		if (configProperties == null) {
			initialize(null, null);
		}
		
		if ((!bValidationEnabled) || (sValue == null) || (sValue.equals(""))) {
			return false;
		}
		
		// An unknown validation type finds no cached validator and reports no markup.
		IInjectionValidator iiv =  validatorInstanceCache.get(sValidationType); 
		if (iiv != null) {
			bHasMarkup = iiv.validate(sValue);
		}
		return bHasMarkup;
	}
	
	/**
	 * This method clears the in memory cached information associated with the XSSValidator.
	 */
	public static void clearCache() {
		// After clearing, the next check reinitializes with the default file and directory lookup,
		// not any custom ones used earlier.
		configProperties = null;
		_validatorNames = new String[0];
		validatorInstanceCache = new HashMap<String, IInjectionValidator>();
		bValidationEnabled = false;
	}
	
	protected static void initialize(String props, String systemDirectoryPath)  throws GeneralSecurityException
	{
		String validatorShortName = null;
		try
		{
			if (configProperties == null) 
			{
				// Double-checked lock. The volatile configProperties keeps concurrent first calls
				// from loading the file twice.
				synchronized(XSSValidator.class)
				{
					if (configProperties == null) 
					{
	
						/**
						 * Find properties file and read the list of validators to test against.
						 * 
						 *  Syntax
						 *  xssvalidation.isenabled=true
						 *  validators=<ValidatorName>,<ValidatorName>,...
						 *  
						 *  Each validator name maps to the class
						 *  com.lorrovia.security.xssvalidator.<ValidatorName>Validator
						 */
						Properties loadedProperties = getConfigProperties(props, systemDirectoryPath);
						if (loadedProperties != null)
						{
							String validationEnabled = loadedProperties.getProperty("xssvalidation.isenabled");
							if (validationEnabled != null)
							{
								
								// Any value other than "true" (case-insensitive) disables
								// validation, as does a missing key.
								if (validationEnabled.equalsIgnoreCase("true")) 
								{	
		
									bValidationEnabled = true;
								}
								else
								{
									bValidationEnabled = false;
								}
							}
							else
							{
								bValidationEnabled = false;
							}
						}
						else
						{
							bValidationEnabled = false;	
						}
						if ((bValidationEnabled) && (_validatorNames != null))
						{
							/**
							 * Instantiate the validators and put into cache so we can invoke them as needed
							 */
							IInjectionValidator iiv;
							String fullClassName;
							for (int i = 0; i < _validatorNames.length; i++)
							{
								// Names already cached keep their existing instance. clearCache
								// replaces the map, so every validator is reloaded after it.
								if (!validatorInstanceCache.containsKey(_validatorNames[i]))
								{
									validatorShortName = _validatorNames[i];									
									// A configured name "Html" maps to the class HtmlValidator in
									// this package.
									fullClassName = "com.lorrovia.security.xssvalidator." + validatorShortName + "Validator";
									// The class must have a public no-argument constructor and
									// implement IInjectionValidator. Otherwise the exception is
									// caught below and reported with this short name.
									iiv = (IInjectionValidator) Class.forName(fullClassName).newInstance();
									
									validatorInstanceCache.put(_validatorNames[i], iiv);
								}
								
							}
						}
						configProperties = loadedProperties;
					}
				}
			}
		}
		catch (Exception e)
		{
			// Clearing the properties makes the next call retry initialization instead of running
			// with a partial cache.
			configProperties = null;
			// validatorShortName is still null if loading failed before the instantiation loop.
			Message msg = new Message(CommonMessages.class,"security.common.VALIDATOR_INIT_FAILED",validatorShortName);
			throw new GeneralSecurityException(msg.getFormattedMessage());
			
		}
	}
	/**
	 * Loads the validator configuration from the system directory.
	 * 
	 * @return the loaded properties, or null if the file does not exist or cannot be read
	 */
	private static Properties getConfigProperties(String propertyFileName, String systemDirectoryPath) 
	{
		if (configProperties != null) 
		{
			return configProperties;
		}
		try
		{
			String ldir = getLawsonSystemDirectoryPath(systemDirectoryPath);
			
			String fp = "";
			if (propertyFileName == null || "".equals(propertyFileName.trim())) {
				fp = ldir + File.separatorChar + XSS_PROPERTIES_FILE;
			} else {
				fp = ldir + File.separatorChar + propertyFileName;
			}
			
			File tmpFile = new File(fp);
			if (!tmpFile.exists()) 
			{
				// A missing file returns null, which leaves validation disabled rather than
				// raising an error.
				return null;
			}
	
			FileInputStream propsFileStream = new FileInputStream(tmpFile);
			if (propsFileStream != null) 
			{
				Properties loaded = new Properties();
				loaded.load(propsFileStream);
				
				// The validator list is set here as a side effect of loading, and initialize
				// relies on it before its instantiation loop. Names are split on commas without
				// trimming, so "Html, Sql" yields " Sql" with the space kept.
				_validatorNames = loaded.getProperty("validators").split(",");
				if (_validatorNames == null) 
				{
					_validatorNames = new String[0];
				}		
				
			
				propsFileStream.close();
				return loaded;
	
			}
		}
		catch (IOException e)
		{
			return null;
		}
		catch (GeneralSecurityException exp)
		{
			// A directory lookup failure also falls through to return the still-null properties,
			// so validation ends up disabled.
			exp.printStackTrace();
		}
        return configProperties;
	}
	
	/** Get the lawson system directory using the following priorities:
	 *  - Environment variable LASYSDIR
	 *  - System property LASYSDIR
	 *  - System property com.lorrovia.lasysdir
	 *  - Environment variable LAWDIR
	 *  - System property com.lorrovia.lawdir
	 *  
	 * @return The lawson system directory
	 */
	static String getLawsonSystemDirectoryPath(String customSystemDirectoryPath) throws GeneralSecurityException 
	{
		String systemDirectoryPath = "LASYSDIR";
		// A custom name is tried first as a system property, then as an environment variable.
		// Blank values are skipped, and there is no fallback to the default lookup.
		if (customSystemDirectoryPath != null && !customSystemDirectoryPath.trim().equals("")) {
			/*
			 * When custom system directory path is provided, give precedence to looking up custom properties
			 * and only then the custom environment variable.
			 */
			String sysDirPath = System.getProperty(customSystemDirectoryPath);
			if (sysDirPath != null && sysDirPath.trim().length() != 0) {
				return sysDirPath;
			}

			sysDirPath = System.getenv(customSystemDirectoryPath);
			if (sysDirPath != null && sysDirPath.trim().length() != 0) {
				return sysDirPath;
			}
			throw new GeneralSecurityException("Environment variable systemDirectoryPath is not correctly set to initialize XSS validation.");
		}
		
        // In the default lookup the first non-null value wins, even if it is blank.
        String myLASysDir = System.getenv(systemDirectoryPath);
        if (myLASysDir != null)
        {
           return myLASysDir;
        }
        else
        {
            myLASysDir = System.getProperty(systemDirectoryPath);
            if (myLASysDir != null)
            {
               return myLASysDir;
            }
            else
            {
                myLASysDir = System.getProperty("com.lorrovia.lasysdir");
                if (myLASysDir != null)
                {
                	return myLASysDir;
                }
                else
                {
                    String myLAWDIR = System.getenv("LAWDIR");
                    if (myLAWDIR != null)
                    {
                    	// LAWDIR=/law gives /law/system.
                    	return myLAWDIR + File.separator + "system";
                    }
                    else
                    {
                        myLAWDIR = System.getProperty("com.lorrovia.lawdir");
                        if (myLAWDIR != null)
                        {
                        	return myLAWDIR + File.separator + "system";
                        }
                    }
                }
            }
        }
		/* If lasysdir/ lawdir value cannot be determined, XSS validation cannot be initialized
		 */
		throw new GeneralSecurityException("Environment variable systemDirectoryPath is not correctly set to initialize XSS validation.");
	}
		
	/**
	 * Process parameters of the provided request and return set of parameters in the URL format.
	 * @param request
	 * @return the parameters of the request
	 */
	protected static String processParameters(HttpServletRequest request) {
		
		StringBuffer parameters = new StringBuffer();
		
		// For GET the raw query string is checked as sent, still URL-encoded. Other methods check
		// decoded parameter values.
		if ("GET".equals(request.getMethod())) {
			String queryString = request.getQueryString();
			if (queryString != null) {
				parameters.append(queryString);
			} else {
				parameters.append(getParametersFromRequest(request));
			}
		} else {		
			parameters.append(getParametersFromRequest(request));
		}
		return parameters.toString();
	}
	
	private static String getParametersFromRequest(HttpServletRequest request) {
		StringBuffer parameters = new StringBuffer();
		Enumeration<String> parameterNames = request.getParameterNames();
		// The buffer is always empty at this point, so "?" is prefixed whenever the request has
		// any parameter.
		if ("".equals(parameters.toString()) && parameterNames.hasMoreElements()) {
			parameters.append("?");
		}
		while (parameterNames.hasMoreElements()) {
			String parameterName = parameterNames.nextElement();
			// Every value of a repeated name is included. Parameters a=1 and b=2 give
			// "?a=1&b=2&".
			String[] values = request.getParameterValues(parameterName);
			for (int j = 0; j < values.length; j++) {
				parameters.append(parameterName + "=" + values[j] + "&");
			}
		}
		return parameters.toString();
	}
	
	public static void main(String[] args) throws Exception {
		
	}
}
