/*
 * Holds the application's editable configuration as text values in a shared properties object
 * inherited from ReadOnlyConfigProperties, with typed getters and setters that turn the text into
 * booleans, ints and longs, falling back to fixed defaults. The single instance is built when the
 * class is first loaded, and its constructor decrypts the stored passwords in memory through
 * getAllProperties. While the program runs, every password is held in plain text. storeProperties
 * encrypts the passwords in a clone and writes that clone to disk, so the live object keeps plain
 * text. reloadConfig re-reads the file through init and then repeats the decryption.
 */
package com.lorrovia.bpm.coreutils;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * This class is a singleton
 */
public class ReadWriteConfigProperties extends ReadOnlyConfigProperties
{

    public String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/coreutils/Attic/ReadWriteConfigProperties.java,v 1.6.6.1.2.12.2.1 2010/05/13 19:42:43 devuser Exp $";

    // **************************************************** Key Strings
    static final String hostKey = "host";
    /**
     * These constants are the keys under which each value sits in the properties object and in the
     * file on disk. A getter and its setter must use the same constant, or a written value will
     * never be read back.
     */
    static final String IOSSecuredWebKey = "IOSWebServerSecured";
    static final String userKey = "user";
    static final String APP_PROD_LINE_KEY = "appProdline";
    static final String mailServerKey = "mailServer";
    static final String DEBUG_MODE_KEY = "debugMode";
    static final String PASSWORD_KEY = "password";
    static final String DA_SERVLET_URL_KEY = "daServletUrl";
    static final String DA_SERVLET_URL_USER_KEY = "daServletUser";
    static final String DA_SERVLET_URL_PASSWORD_KEY = "daServletPassword";
    static final String CERTIFICATE_KEY = "certificateName";
    static final String USING_CERT_KEY = "useCertificate";
    static final String IOS_CERTIFICATE_KEY = "iosCertificateName";
    static final String IOS_USING_CERT_KEY = "useIOSCertificate";
    static final String PSA_URL_KEY = "psaUrl";
    static final String PSA_SESSION_KEY = "psaSessionKey";
    static final String emServerTraceKey = "emServerTrace";
    static final String epsServerTraceKey = "epsServerTrace";
    static final String schServerTraceKey = "schServerTrace";
    static final String JDBC_DRIVER_KEY = "jdbcDriver";
    static final String JDBC_URL_KEY = "jdbcURL";
    static final String JDBC_USER_KEY = "jdbcUser";
    static final String JDBC_PASSWORD_KEY = "jdbcPassword";
    static final String CONSOLE_REFRESH_TIME_KEY = "consoleRefreshInterval";
    static final String CONSOLE_CONN_TIMEOUT_KEY = "consoleConnTimeout";	
	// SSO response timeout for the manager console (default 60)
	static final String SSO_RESPONSE_TIMEOUT_KEY = "SSOResponseTimeOut";	
    /**
     * Key for the console debug flag. isConsoleDebugMode accepts only the exact lowercase text
     * "true", so a file value of "TRUE" reads as off.
     */
    static final String CONSOLE_DEBUG_KEY = "consoleDebugMode";
    static final String CONSOLE_LOG_KEY = "consoleDebugLog";
    static final String SOFT_SHUTDOWN_KEY = "shutdownGracefully";
    static final String HCM_ENABLED_KEY = "HCMEnabled";
    static final String LANDMARK_SERVER_KEY = "landmarkServer";
    static final String LANDMARK_USER_KEY = "landmarkUser";
    static final String LANDMARK_PASSWORD_KEY = "landmarkPassword";
    static final String LANDMARK_PORT_KEY = "landmarkPort";
    static final String LANDMARK_SSL_KEY = "isLandmarkSSL";
    static final String LANDMARK_LOGIN_ON_9 = "landmarkLoginOn9";
    static final String LANDMARK_PAGE_ROOT = "landmarkPageRoot";
    /**
     * Public, unlike most keys here, so code outside the package can read this setting by name
     * straight from the properties object returned by getPropertiesClone.
     */
    public static final String LANDMARK_SSO_TIMEOUT = "landmarkSSOTimeout";
    static final String MQ_EXTERNAL_KEY = "mqExternal";
    static final String MQ_HOST_KEY = "mqHost";
    static final String MQ_PORT_KEY = "mqPort";
    static final String MQ_CHANNEL_KEY = "mqChannel";
    static final String MQ_USER_SET_KEY = "mqUserSet";
    static final String MQ_USER_KEY = "mqUser";
    static final String MQ_PASSWORD_KEY = "mqPassword";
    static final String SYSTEM_COMMAND_USER_KEY = "systemCommandUser";
    static final String SYSTEM_COMMAND_PASSWORD_KEY = "systemCommandPassword";
    static final String SYSTEM_COMMAND_TIMEOUT_KEY = "systemCommandTimeout";
    static final String FILE_ACCESS_CHECK_TIME_KEY = "fileAccessCheckTime";
    /**
     * Public like the other M3 and LPS keys below. Callers outside the package can therefore
     * address these entries directly rather than going through the typed accessors.
     */
    public static final String M3_ENCRYPTION_KEY = "M3EncryptionKey";
    public static final String M3_HOST_KEY = "m3Host";
    public static final String M3_PORT_KEY = "m3Port";
    public static final String M3_USER_KEY = "m3User";
    public static final String M3_PASSWORD_KEY = "m3Password";
    public static final String M3_USE_POOLED_CONNECTION_KEY = "m3UsePooledConnections";
    public static final String M3_MAX_RECORDS_KEY = "m3MaxRecords";
    public static final String USE_LPS = "useLPS";
    public static final String LPS_GRID_HOST = "lpsHost";
    public static final String LPS_GRID_PORT = "lpsPort";
    public static final String LPS_USER = "lpsUser";
    public static final String LPS_PASSWORD = "lpsPassword";

    /**
     * Key for the flag read by isProcessActivePFIWorkunit. The value is parsed with
     * Boolean.valueOf, so "true" in any letter case turns it on.
     */
    public static final String LPS_PROC_ACTIVE_PFI_WU = "lpsProcActivePFIWorkunit";

    /**
     * Built during class initialization. When this constructor runs, the field itself is still
     * null, so the constructor's instance == null test passes and the stored passwords are
     * decrypted for this one object.
     */
    static final ReadWriteConfigProperties instance = new ReadWriteConfigProperties();

    // begin methods related to query certificate

    /**
     * Set the certificate file name
     *
     * @param value  name of certificate file
     *
     */
    public void setCertificate(String value) {
        // A null value is ignored and leaves any earlier certificate name in place, because the
        // properties object cannot hold a null value.
        if (value != null) {
            properties.setProperty(CERTIFICATE_KEY, value);
        }
    }

    /**
     * Get the certificate file name
     *
     * @return    name of certificate file
     *
     */
    public String getCertificate() {
        return properties.getProperty(CERTIFICATE_KEY);
    }

    /**
     * Whether to use the specified security certificate
     *
     * @param value  true or false if we are using a certificate
     *
     */
    public void setUsingCertificate(boolean value) {
        // Stores the text "true" or "false", which isUsingCertificate later parses back with
        // Boolean.valueOf.
        properties.setProperty(USING_CERT_KEY, String.valueOf(value));
    }

    /**
     * return whether or not we are using a certificate
     */
    public boolean isUsingCertificate() {
        boolean usingCertificateXXX = false;
        try {
            // A missing key gives false. Otherwise Boolean.valueOf treats "true" in any letter
            // case as true and any other text as false, so "TRUE" reads as on and "yes" as off.
            if (properties.getProperty(USING_CERT_KEY) != null)
                usingCertificateXXX = (Boolean.valueOf(properties.getProperty(USING_CERT_KEY))).booleanValue();
            else
                usingCertificateXXX = false;
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return usingCertificateXXX;
    }

    /**
     * Writes "true" or "false" under the iOS certificate flag, which isIOSUsingCertificate reads
     * back.
     */
    public void setIOSUsingCertificate(boolean value) {
        properties.setProperty(IOS_USING_CERT_KEY, String.valueOf(value));
    }

    /**
     * return whether or not we are using a certificate
     */
    public boolean isIOSUsingCertificate() {
        boolean usingCertificateXXX = false;
        try {
            // Same parsing as isUsingCertificate, but on the iOS key: absent means false, and
            // otherwise only "true" in any case means true.
            if (properties.getProperty(IOS_USING_CERT_KEY) != null)
                usingCertificateXXX = (Boolean.valueOf(properties.getProperty(IOS_USING_CERT_KEY))).booleanValue();
            else
                usingCertificateXXX = false;
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return usingCertificateXXX;
    }

    /**
     * Set the certificate file name
     *
     * @param value  name of certificate file
     *
     */
    public void setIOSCertificate(String value) {
        // Null is skipped for the same reason as in setCertificate, keeping the previous file
        // name.
        if (value != null) {
            properties.setProperty(IOS_CERTIFICATE_KEY, value);
        }
    }

    /**
     * Get the certificate file name
     *
     * @return    name of certificate file
     *
     */
    public String getIOSCertificate() {
        return properties.getProperty(IOS_CERTIFICATE_KEY);
    }
    
    /**
     * Determines, whether the user selected for
     * pooling the M3 connection.
     *  
     * @param value  true or false for pooling M3 connections
     *
     */
    public void setUseM3PooledConnections(boolean value) {
        // Stored as "true" or "false". IsM3PooledConnectionsEnabled compares without regard to
        // case, so a hand-edited "True" in the file also counts as on.
        properties.setProperty(M3_USE_POOLED_CONNECTION_KEY, String.valueOf(value));
    }

    /**
     * Method that returns whether the uses
     * has chosen to pool M3 connections
     * 
     * @return TRUE if M3 connections are required to be pooled, else FALSE.
     */
    public boolean IsM3PooledConnectionsEnabled() {
    	boolean booReturnValue = false;
    	String strTemp = properties.getProperty(M3_USE_POOLED_CONNECTION_KEY);
    	// Three outcomes: an absent key gives false, "true" in any case gives true, and anything
    	// else, such as "1" or "yes", gives false.
    	if (strTemp == null) {
    		booReturnValue = false;
    	}else if (strTemp.equalsIgnoreCase("true")) {
    		booReturnValue = true;
    	} else {
    		booReturnValue = false;
    	}
        return booReturnValue;
    }
    
    /**
     * Determines, how many max. records need to be read from M3
     *  
     * @param value Maximum no. of records to read from M3
     *
     */
    public void setM3MaximimumRecords(long value) {
    	// Long.toString cannot fail, so the value is always written as decimal text. A negative
    	// number is stored as given, for example -1 becomes "-1".
    	String strTemp = "15000";	//Default value
    	try {
    		strTemp = Long.toString(value);
            properties.setProperty(M3_MAX_RECORDS_KEY, strTemp);
    	} catch (Exception e) {
		}
    }

    /**
     * Method that returns M3 maximum records
     * to be fetched at any given time
     * 
     * @return long Maximum number of records 
     */
    public long getM3MaximimumRecords() {
    	long lReturnValue = 15000; //Default value
    	try {
    		// A missing key makes parseLong throw on null, and text such as "15k" throws a
    		// NumberFormatException. Both cases are caught and fall back to 15000, while "20000"
    		// parses to 20000.
    		lReturnValue = Long.parseLong(properties.getProperty(M3_MAX_RECORDS_KEY));
    	} catch (Exception e) {
    		lReturnValue = 15000; //Default value
		}
        return lReturnValue;
    }
    
    /**
     * Set the configuration as for graceful shutdown or no shutdown
     * @param value  true to shut down gracefully
     *
     */
    public void setGraceFullShutdownEnabled(boolean value) {
        properties.setProperty(SOFT_SHUTDOWN_KEY, String.valueOf(value));
    }

    /**
     * Returns if we need to shutdown gracefully; defaults to TRUE when not set
     * @return	TRUE if should shutdown gracefully. Else FALSE. 
     */
    public boolean isGraceFullShutdownEnabled() {
    	// This flag defaults to on. Only the exact lowercase text "false" turns it off, so an
    	// absent key, "true", and also "FALSE" all return true.
    	String strTemp = properties.getProperty(SOFT_SHUTDOWN_KEY);
        if (strTemp == null) {
            return true;
        }
        if (strTemp.equals("false")) {
        	return false;
        }
    	return true;
    }
    
    /**
     * Stores the password as given; it is encrypted in storeProperties
     */
    private void setPassword(String strPasswordProperty, String value) {
		// Every password setter goes through here. A null is ignored, but an empty string is
		// stored, and storeProperties later skips encryption for empty values and writes them to
		// the file unchanged.
		if (value != null){
		    properties.setProperty(strPasswordProperty, value);
		}
    }

    /**
     * Returns the password as held in memory
     */    
    private String getPassword(String strPasswordProperty) {
    	// Returns the password exactly as held in memory: plain text once getAllProperties has
    	// decrypted it, or whatever the caller last set. It returns null when the key is absent.
    	String strPPT = properties.getProperty(strPasswordProperty);
    	if (strPPT == null){
    		return strPPT;
    	}
        return properties.getProperty(strPasswordProperty);
        
    }

    public void setConsoleRefreshInterval(int value) {
        // The "10" starting value is replaced at once, since Integer.toString cannot throw.
        // Whatever int is passed, including 0 or a negative number, is written.
        String interval_str = "10";
        try
        {
            interval_str = Integer.toString(value);
        } catch (Exception e) {
        }
        properties.setProperty(CONSOLE_REFRESH_TIME_KEY,interval_str);
    }
    
    public int getConsoleRefreshInterval() {
        int value = 10;
        try
        {
            // A missing or non-numeric entry makes parseInt throw. The exception is swallowed and
            // the default of 10 is returned, while "30" returns 30.
            value = Integer.parseInt(properties.getProperty(CONSOLE_REFRESH_TIME_KEY));
        } catch (Exception e) {
        }
        return value;
    }
	
	public void setSSOResponseTimeout(int value) {
        // As with the refresh interval, the value passed always replaces the "60" starting text
        // before it is written.
        String interval_str = "60";
        try
        {
            interval_str = Integer.toString(value);
        } catch (Exception e) {
        }
        properties.setProperty(SSO_RESPONSE_TIMEOUT_KEY,interval_str);
    }
    
    public int getSSOResponseTimeout() {
        int value = 60;
        try
        {
            // Falls back to 60 when the key is absent or the text does not parse as an int, for
            // example "1m".
            value = Integer.parseInt(properties.getProperty(SSO_RESPONSE_TIMEOUT_KEY));
        } catch (Exception e) {
        }
        return value;
    }

    public void setConsoleConnectionTimeout(int value) {
        // Writes the given connection timeout as decimal text. The "0" starting value is always
        // overwritten.
        String interval_str = "0";
        try
        {
            interval_str = Integer.toString(value);
        } catch (Exception e) {
        }
        properties.setProperty(CONSOLE_CONN_TIMEOUT_KEY,interval_str);
    }
    
    public int getConsoleConnectionTimeout() {
        int value = 0;
        try
        {
            // Returns 0 when the entry is missing or unparsable, so callers cannot tell an
            // explicit "0" in the file from an absent one.
            value = Integer.parseInt(properties.getProperty(CONSOLE_CONN_TIMEOUT_KEY));
        } catch (Exception e) {
        }
        return value;
    }
    
    public void setConsoleDebugMode(boolean value) {
        properties.setProperty(CONSOLE_DEBUG_KEY, String.valueOf(value));
    }

    public boolean isConsoleDebugMode() {
        // The comparison is case-sensitive: only "true" returns true, and null, "True" and every
        // other text return false.
        String strTemp = properties.getProperty(CONSOLE_DEBUG_KEY);
        if (strTemp == null){
        	return false;
        }
        if (strTemp.equals("true")){
            return true;
        }
        return false;
    }
    
    // Console Logging
    public void setConsoleLogMode(boolean value) {
        // Stored as "true" or "false". isConsoleLogModeOn applies the same case-sensitive test as
        // the debug flag.
        properties.setProperty(CONSOLE_LOG_KEY, String.valueOf(value));
    }

    public boolean isConsoleLogModeOn() {
        String strTemp = properties.getProperty(CONSOLE_LOG_KEY);
        if (strTemp == null){
        	return false;
        }
        if (strTemp.equals("true")){
            return true;
        }
        return false;
    }
    
    /**
     * set / return the PSA Url
     */
    public void setPSAUrl(String value) {
        // Unlike the certificate setters, there is no null check here. Properties.setProperty
        // throws a NullPointerException on a null value, so callers must pass a non-null URL. The
        // same holds for the other plain string setters below.
        properties.setProperty(PSA_URL_KEY,value);
    }
    public String getPSAUrl() {
        return properties.getProperty(PSA_URL_KEY);
    }

    /**
     * set / return the PSA session key
     */
    public void setPSASessionKey(String value) {
        // Must not be null, because setProperty would throw. The value is stored as given and is
        // not treated as a password, so storeProperties writes it to the file unencrypted.
        properties.setProperty(PSA_SESSION_KEY,value);
    }
    public String getPSASessionKey() {
        return properties.getProperty(PSA_SESSION_KEY);
    }

    //***************************************************** JDBC Jar file path
    public void setJdbcDriver(String value) {
        // Stores the driver value as given. A null throws in setProperty, as with the other
        // unchecked setters.
        properties.setProperty(JDBC_DRIVER_KEY,value);
    }
    public String getJdbcDriver() {
        return properties.getProperty(JDBC_DRIVER_KEY);
    }

    //***************************************************** JDBC url
    public void setJdbcUrl(String value) {
        // Stores the JDBC URL text as given. getJdbcUrl returns null when the key has never been
        // set.
        properties.setProperty(JDBC_URL_KEY,value);
    }
    public String getJdbcUrl() {
        return properties.getProperty(JDBC_URL_KEY);
    }

    //***************************************************** JDBC user
    public void setJdbcUser(String value) {
        // Stores the JDBC user as plain text. Only the keys handled in getAllProperties and
        // storeProperties are encrypted in the file.
        properties.setProperty(JDBC_USER_KEY,value);
    }
    public String getJdbcUser() {
        return properties.getProperty(JDBC_USER_KEY);
    }

    //***************************************************** JDBC password
    public void setJdbcPassword(String value) {

	// Routed through setPassword, so null is ignored, and the value is encrypted only in the copy
	// that storeProperties writes.
	setPassword(JDBC_PASSWORD_KEY, value);    	

    }

    public String getJdbcPassword() {
	return getPassword(JDBC_PASSWORD_KEY);	
    }

    //******************************************************* Host
    public void setHost(String value) {
        properties.setProperty(hostKey, value);
    }

    public String getHost() {
        return properties.getProperty(hostKey);
    }

    private boolean isBPMWebServerSecured() {
        String webServer = null;
        boolean secure = false;

        webServer = properties.getProperty(DA_SERVLET_URL_KEY);

        if ((webServer != null)
            && (webServer.toUpperCase().indexOf("HTTPS") != -1))
        {
            secure = true;
        }

        return secure;
    }

    //******************************************************* WebServerSecured
    public void setIOSWebServerSecured(boolean value) {
        // Writes "true" or "false" for the iOS secured flag. The reader below compares
        // case-sensitively.
        properties.setProperty(IOSSecuredWebKey, String.valueOf(value));
    }

    /**
     * Only the exact text "true" returns true. A missing key or any other text returns false.
     */
    public boolean isIOSWebServerSecured() {
        String strTemp = properties.getProperty(IOSSecuredWebKey);
        if (strTemp == null){
        	return false;
        }
        if (strTemp.equals("true")){
            return true;
        }
        return false;
    }

    //******************************************************* BPM Servlet URL
    public void setDaServletUrl(String value) {
        // Stores the servlet URL. The private isBPMWebServerSecured looks for "HTTPS" in this text
        // to decide whether the servlet is secured.
        properties.setProperty(DA_SERVLET_URL_KEY, value);
    }

    public String getDaServletUrl() {
        return properties.getProperty(DA_SERVLET_URL_KEY);
    }

    //******************************************************** DA Servlet User
    public void setDaServletUser(String value) {
        // Stores the servlet user in plain text. Null is not allowed, because setProperty would
        // throw.
        properties.setProperty(DA_SERVLET_URL_USER_KEY, value);
    }

    public String getDaServletUser() {
        return properties.getProperty(DA_SERVLET_URL_USER_KEY);
    }

    //******************************************************** DA Servlet Password
    public void setDaServletPassword(String value) {

	// Goes through setPassword: null is ignored, and the value is encrypted only when
	// storeProperties writes the file.
	setPassword(DA_SERVLET_URL_PASSWORD_KEY, value);    	

    }

    public String getDaServletPassword() {
	return getPassword(DA_SERVLET_URL_PASSWORD_KEY);	
    }

    //******************************************************* Server Trace = on / off
    public void setServerTrace(Servers server, boolean value) {
        // Only the three servers tested here have a trace key. For any other server value the call
        // changes nothing, and the matching getter returns false.
        if (server == Servers.EVENT_MANAGER_SERVER)
        {
            properties.setProperty(emServerTraceKey,
                String.valueOf(value));
        }
        else if (server == Servers.EPS_SERVER)
        {
            properties.
                setProperty(epsServerTraceKey,String.valueOf(value));
        }
        else if (server == Servers.SCHEDULAR_SERVER)
        {
            properties.
                setProperty(schServerTraceKey,String.valueOf(value));
        }
    }

    /**
     * Each branch parses its key with Boolean.valueOf, which gives false for a missing key. A
     * server other than the three listed keeps the initial false.
     */
    public boolean getServerTrace(Servers server) {
        boolean value = false;
        try
        {
            if (server == Servers.EVENT_MANAGER_SERVER)
            {
                value = (Boolean.valueOf(properties.getProperty(emServerTraceKey))).booleanValue();
            }
            else if (server == Servers.EPS_SERVER)
            {
                value = (Boolean.valueOf(properties.getProperty(epsServerTraceKey))).booleanValue();
            }
            else if (server == Servers.SCHEDULAR_SERVER)
            {
                value = (Boolean.valueOf(properties.getProperty(schServerTraceKey))).booleanValue();
            }
        } catch (Exception e) {
            value = false; // default value
        }
        return value;
    }

    //****************************************************** Prod Line
    public void setAppProdLine(String value) {
        // Stores the product-line value as given. This class refers to the key through its own
        // class name, though the short form reads the same constant.
        properties.setProperty(ReadWriteConfigProperties.APP_PROD_LINE_KEY, value);
    }

    public String getAppProdLine() {
        return properties.getProperty(ReadWriteConfigProperties.APP_PROD_LINE_KEY);
    }

    //****************************************************** User
    public void setUser(String value) {
        properties.setProperty(userKey, value);
    }

    public String getUser() {
        return properties.getProperty(userKey);
    }

    //****************************************************** Password
    public void setPassword(String value) {

	// The public one-argument setter delegates to the private two-argument overload with
	// PASSWORD_KEY, so null is ignored here as well.
	setPassword(PASSWORD_KEY, value);
    }

    public String getPassword() {
	return getPassword(PASSWORD_KEY);	
    }

    //****************************************************** Mail Server
    public void setMailServer(String value) {
        // Stores the mail server value as plain text. Passing null throws from setProperty.
        properties.setProperty(mailServerKey, value);
    }

    public String getMailServer() {
        return properties.getProperty(mailServerKey);
    }

    //******************************************************* Debug MODE
    public void setDebugMode(String value) {
        // The debug mode is kept as free text with no parsing or default, and getDebugMode returns
        // null when the key is unset.
        properties.setProperty(DEBUG_MODE_KEY, value);
    }

    public String getDebugMode() {
        return properties.getProperty(DEBUG_MODE_KEY);
    }

    //******************************************************* HCM
    public void setHCMEnabled(boolean value) {
        properties.setProperty(HCM_ENABLED_KEY, String.valueOf(value));
    }

    /**
     * On only when the stored text is "true" in any letter case. Null and every other value give
     * false.
     */
    public boolean isHCMEnabled() {
        boolean contents = false;
        String strtemp = properties.getProperty(HCM_ENABLED_KEY);
        if ((strtemp != null) && (strtemp.equalsIgnoreCase("true")))
        {
            contents = true;
        }
        return contents;
    }

    //******************************************************* LANDMARK
    //******************************************************* LANDMARK Server
    public void setLandmarkServer(String value) {
        properties.setProperty(LANDMARK_SERVER_KEY, value);
    }

    public String getLandmarkServer() {
        return properties.getProperty(LANDMARK_SERVER_KEY);
    }

    //******************************************************* LandmarkWebServerSecured
    public void setLandmarkWebServerSecured(boolean value) {
        // Writes "true" or "false". isLandmarkWebServerSecured compares case-sensitively, unlike
        // the other Landmark flag, isLandmarkLoginOn9.
        properties.setProperty(LANDMARK_SSL_KEY, String.valueOf(value));
    }

    public boolean isLandmarkWebServerSecured() {
        String strTemp = properties.getProperty(LANDMARK_SSL_KEY);
        if (strTemp == null){
        	return false;
        }
        if (strTemp.equals("true")){
            return true;
        }
        return false;
    }

    //******************************************************* LandmarkUser
    public void setLandmarkUser(String value) {
        // Stores the Landmark user as plain text, which is written to the file unencrypted.
        properties.setProperty(LANDMARK_USER_KEY, value);
    }

    public String getLandmarkUser() {
        return properties.getProperty(LANDMARK_USER_KEY);
    }

    //******************************************************* LandmarkPassword
    public void setLandmarkPassword(String value) {

	// Same password path as the others: null ignored, plain text in memory, encrypted on store.
	setPassword(LANDMARK_PASSWORD_KEY, value);
	    	
    }

    public String getLandmarkPassword() {
	return getPassword(LANDMARK_PASSWORD_KEY);
    }

    //******************************************************* Landmark Web Port
    public void setLandmarkWebPort(int value) {
        // Stored as decimal text. Any int is accepted, including values outside the usual port
        // range.
        properties.setProperty(LANDMARK_PORT_KEY, Integer.toString(value));
    }

    public int getLandmarkWebPort() {
        int value = -1;
        try
        {
            // Returns -1 when the port is missing or not a number. The swallowed exception leaves
            // the initial value in place, so callers can test for -1 as "not configured".
            value = Integer.parseInt(properties.getProperty(LANDMARK_PORT_KEY));
        }
        catch (Exception e){
	}
        return value;
    }

    //******************************************************* Landmark Login before 9.0 or not
    public void setLandmarkLoginOn9(boolean value) {
        properties.setProperty(LANDMARK_LOGIN_ON_9, String.valueOf(value));
    }

    /**
     * Compared without regard to case, so "TRUE" counts as on. A missing key gives false.
     */
    public boolean isLandmarkLoginOn9() {
        String strTemp = properties.getProperty(LANDMARK_LOGIN_ON_9);
        if (strTemp == null){
        	return false;
        }
        if (strTemp.equalsIgnoreCase("true")){
            return true;
        }
        return false;
    }

    // ******************************************** Landmark page root
    public void setLandmarkPageRoot(String value) {
        // Stores the page root as given. getLandmarkPageRoot applies no default and returns null
        // when the key is unset.
        properties.setProperty(LANDMARK_PAGE_ROOT, value);
    }

    public String getLandmarkPageRoot() {
        return properties.getProperty(LANDMARK_PAGE_ROOT);
    }

    public void setLandmarkSSOTimeout(String value) {
        properties.setProperty(LANDMARK_SSO_TIMEOUT, value);
    }

    public String getLandmarkSSOTimeout() {
        // Returned as text, not parsed. An absent key gives "5", but an empty string in the file
        // is returned as an empty string, not as the default.
        String strRwcp = properties.getProperty(LANDMARK_SSO_TIMEOUT);
        if (strRwcp == null) {
            return "5";  //Default
        } else {
            return strRwcp;
        }
    }
    //********************************************************* JMS
    //********************************************************* MQ All
    //******************************************************** MQ External or Internal
    public void setMQExternal(boolean value) {
        // Stored as "true" or "false". isMQExternal accepts "true" in any case.
        properties.setProperty(MQ_EXTERNAL_KEY, String.valueOf(value));
    }

    public boolean isMQExternal() {
        String strtemp = properties.getProperty(MQ_EXTERNAL_KEY);
        if (strtemp == null){
        	return false;
        }
        if (strtemp.equalsIgnoreCase("true")){
            return true;
        }
        return false;
    }

    //******************************************************* MQ Host 
    public void setMQHost(String value) {
        // Stores the MQ host as plain text. Passing null throws from setProperty.
        properties.setProperty(MQ_HOST_KEY, value);
    }

    public String getMQHost() {
        return properties.getProperty(MQ_HOST_KEY);
    }

    //******************************************************* MQ Port
    public void setMQPort(int value) {
        properties.setProperty(MQ_PORT_KEY, Integer.toString(value));
    }

    public int getMQPort() {
        // Defaults to 1414 when the key is missing or its text does not parse as an int.
        int value = 1414;
        try
        {
            value = Integer.parseInt(properties.getProperty(MQ_PORT_KEY));
        }
        catch (Exception e)
        {
            value = 1414;
        }
        return value;
    }

    //******************************************************* MQ Channel
    public void setMQChannel(String value) {
        // Stores the channel name unchanged. getMQChannel applies no default.
        properties.setProperty(MQ_CHANNEL_KEY, value);
    }

    public String getMQChannel() {
        return properties.getProperty(MQ_CHANNEL_KEY);
    }

    //******************************************************* MQ UserSet
    public void setMQUserSet(boolean value) {
        // Writes the user-set flag as "true" or "false", and isMQUserSet reads it back without
        // regard to case.
        properties.setProperty(MQ_USER_SET_KEY, String.valueOf(value));
    }

    public boolean isMQUserSet() {
        String strtemp = properties.getProperty(MQ_USER_SET_KEY);
        if (strtemp == null){
        	return false;
        }
        if (strtemp.equalsIgnoreCase("true")){
            return true;
        }
        return false;
    }

    //******************************************************* MQ User
    public void setMQUser(String value) {
        // Stores the MQ user as plain text, which is written unencrypted by storeProperties.
        properties.setProperty(MQ_USER_KEY, value);
    }

    public String getMQUser() {
        return properties.getProperty(MQ_USER_KEY);
    }

    //******************************************************* MQPassword
    public void setMQPassword(String value) {

	// Routed through setPassword, so a null value leaves the stored MQ password unchanged.
	setPassword(MQ_PASSWORD_KEY, value);
	    	
    }

    public String getMQPassword() {
	return getPassword(MQ_PASSWORD_KEY);
    }

    //******************************************************** 
    // SYSTEM Command Parameters
    // ******************************************************** 

    public void setSystemCommandUser(String value) {
        // Stores the system command user as plain text. Only the password below is encrypted on
        // store.
        properties.setProperty(SYSTEM_COMMAND_USER_KEY, value);
    }
    public String getSystemCommandUser () {
        return properties.getProperty(SYSTEM_COMMAND_USER_KEY);
    }
    public void setSystemCommandPassword(String value) {
        // Same password handling as the other credentials: plain text in memory and ciphertext in
        // the written file.
        setPassword(SYSTEM_COMMAND_PASSWORD_KEY, value);
    }
    public String getSystemCommandPassword () {
        return getPassword(SYSTEM_COMMAND_PASSWORD_KEY);
    }

    public void setSystemCommandTimeout(int seconds) {
        // Concatenating with an empty string writes the int as decimal text, for example 45
        // becomes "45".
        properties.setProperty(SYSTEM_COMMAND_TIMEOUT_KEY, seconds + "");
    }
    public int getSystemCommandTimeout () {
        // Falls back to 30 seconds when the entry is absent or not an int.
        int time = 30;
        try {
            time = Integer.parseInt(properties.getProperty(SYSTEM_COMMAND_TIMEOUT_KEY));
        } catch (Exception e) {
         time = 30;
        }
        return time;
    }
    
    public void setFileAccessCheckTime(int seconds) {
            // Writes the seconds as decimal text. getFileAccessCheckTime parses this back with a
            // default of 5.
            properties.setProperty(FILE_ACCESS_CHECK_TIME_KEY, seconds + "");
    }
    public int getFileAccessCheckTime () {
        int time = 5;
        try {
            // A missing or unparsable entry yields 5, while "12" yields 12.
            time = Integer.parseInt(properties.getProperty(FILE_ACCESS_CHECK_TIME_KEY));
        } catch (Exception e) {
        	time = 5;
        }
        return time;
    }

    //******************************************************** 
    // M3 Parameters
    //******************************************************** 
    public void setM3Host(String value) {
        // Stores the M3 host as given. A null value throws from setProperty.
        properties.setProperty(M3_HOST_KEY, value);
    }

    public String getM3Host() {
        return properties.getProperty(M3_HOST_KEY);
    }

    //******************************************************* M3 Port
    public void setM3Port(int value) {
        // Stored as decimal text. Any int is accepted, with no range check.
        properties.setProperty(M3_PORT_KEY, Integer.toString(value));
    }

    public int getM3Port() {
        // Uses the same fallback of 1414 as getMQPort when the key is missing or unparsable.
        int value = 1414;
        try
        {
            value = Integer.parseInt(properties.getProperty(M3_PORT_KEY));
        }
        catch (Exception e)
        {
            value = 1414;
        }
        return value;
    }

    
	public void setM3User(String value) {
	    // Stores the M3 user in plain text. Passing null throws from setProperty.
	    properties.setProperty(M3_USER_KEY, value);
	}
	public String getM3User() {
	    return properties.getProperty(M3_USER_KEY);
	}
	
	/**
	 * Stores the M3 key text as given. This key is not among the entries encrypted by
	 * storeProperties, so it is written in plain text.
	 */
	public void setM3Key(String value) {
	    properties.setProperty(M3_ENCRYPTION_KEY, value);
	}
	public String getM3Key() {
	    return properties.getProperty(M3_ENCRYPTION_KEY);
	}
		
    public void setM3Password(String value) {
	// Encrypted only in the copy that storeProperties writes. In memory it stays plain text.
	setPassword(M3_PASSWORD_KEY, value);	    		    		    	
    }

    public String getM3Password() {
	return getPassword(M3_PASSWORD_KEY);
    }

    //******************************************************** 
    // LPS Parameters
    //******************************************************** 
    public void setUsingLPS(boolean value) {
    	// Stored as "true" or "false" under the LPS flag.
    	properties.setProperty(USE_LPS, String.valueOf(value));
    }

    public boolean isUsingLPS() {
        boolean usingLPSXXX = false;
        try {
            // Absent gives false. Otherwise "true" in any letter case gives true, and any other
            // text gives false.
            if (properties.getProperty(USE_LPS) != null)
                usingLPSXXX = (Boolean.valueOf(properties.getProperty(USE_LPS))).booleanValue();
            else
                usingLPSXXX = false;
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return usingLPSXXX;
    }

	public void setLPSHost(String value) {
	    // Stores the LPS host as given. getLPSHost returns null when unset.
	    properties.setProperty(LPS_GRID_HOST, value);
	}
	public String getLPSHost() {
	    return properties.getProperty(LPS_GRID_HOST);
	}

	//******************************************************* LPS Port
	public void setLPSPort(int value) {
	    // Writes the LPS port as decimal text.
	    properties.setProperty(LPS_GRID_PORT, Integer.toString(value));
	}
	
	public int getLPSPort() {
	    int value = 9998;
	    try
	    {
	        // Falls back to 9998 when the port entry is missing or not a number.
	        value = Integer.parseInt(properties.getProperty(LPS_GRID_PORT));
	    }
	    catch (Exception e)
	    {
	        value = 9998;
	    }
	    return value;
	}
    
    public void setLPSUser(String value) {
	// Stores the LPS user as plain text. A null value throws from setProperty.
	properties.setProperty(LPS_USER, value);
    }

    public String getLPSUser() {
	return properties.getProperty(LPS_USER);
    }

    public void setLPSPassword(String value) {
	// Delegates to setPassword, so a null LPS password is ignored.
	setPassword(LPS_PASSWORD, value);
    }

    public String getLPSPassword() {
	return getPassword(LPS_PASSWORD);
    }	

    public boolean isProcessActivePFIWorkunit() {
        boolean usingLPSFlag = false;
        try {
            // Absent gives false. A present value is parsed with Boolean.valueOf, so only "true"
            // in any case gives true.
            if (properties.getProperty(LPS_PROC_ACTIVE_PFI_WU) != null) {
            	usingLPSFlag = Boolean.valueOf(properties.getProperty(LPS_PROC_ACTIVE_PFI_WU)).booleanValue();
            }
            else {
            	usingLPSFlag = false;
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return usingLPSFlag;
    }	 
    
    public void setProcessActivePFIWorkunit(boolean flag) {
	// Writes the flag as "true" or "false" for isProcessActivePFIWorkunit to read back.
	properties.setProperty(LPS_PROC_ACTIVE_PFI_WU, String.valueOf(flag));
    }

    /**
     * Brings the properties object into the in-memory form the rest of the class expects. It must
     * run right after the file is loaded, from the constructor of the first instance or from
     * reloadConfig. Calling it twice on the same values would decrypt text that is already plain.
     */
    private void getAllProperties()
    {

        // ---- the stored passwords are decrypted below and put back
        // into the properties object in plain text so we can encrypt
        // them again in a storeProperties call later on.

        getHost();

        //****************************************************** Prod Line
        getProdLine();

        //****************************************************** User
        getUser();

        //****************************************************** Password
        getPassword();

        // These getter calls keep none of their results. The step that changes state is the
        // decryption sequence that follows them.
        getServerTrace(Servers.EVENT_MANAGER_SERVER);

        getServerTrace(Servers.EPS_SERVER);

        getCgiExtension();

        getInitialDispatcherThreadPoolSize();

        getMaxDispatcherThreadPoolSize();

        getDeflateThreadPool();

        getServerTrace(Servers.EVENT_MANAGER_SERVER);

        getServerTrace(Servers.EPS_SERVER);

        getEpsTraceOn();

        getEpsErrorLogOn();

        getEpsProcessWiseTraceOn();

        getEpsProcessWiseErrorLogOn();

        getEpsWorkUnitWiseTraceOn();

        getEpsWorkUnitWiseErrorLogOn();

        getEpsDatabaseTraceOn();

        getEpsDatabaseErrorLogOn();

        getMailServer();

        getDaServletUrl();

        getDaServletUser();

        getDaServletPassword();

        // p is reused for each key below. A fresh Password is built from each ciphertext, and its
        // decrypted text replaces the entry.
        Password p = null;
        String cipherText = null;

        //****************************************************** BPM Password
        cipherText = properties.getProperty(DA_SERVLET_URL_PASSWORD_KEY);
        // Null and empty values are left alone, so an unset or blank password stays as it is and
        // no Password object is built for it.
        if (cipherText != null && cipherText.length() > 0)
        {
            p = new Password(cipherText);
            properties.setProperty(DA_SERVLET_URL_PASSWORD_KEY, p.deCrypt());
        }
        //****************************************************** CGI Password
        cipherText = properties.getProperty(PASSWORD_KEY);
        if (cipherText != null && cipherText.length() > 0)
        {
            p = new Password(cipherText);
            properties.setProperty(PASSWORD_KEY, p.deCrypt());
        }
        //****************************************************** JDBC Password
        cipherText = properties.getProperty(JDBC_PASSWORD_KEY);
        if (cipherText != null && cipherText.length() > 0)
        {
            p = new Password(cipherText);
            properties.setProperty(JDBC_PASSWORD_KEY, p.deCrypt());
        }

        //****************************************************** Landmark Password
        cipherText = properties.getProperty(LANDMARK_PASSWORD_KEY);
        if (cipherText != null && cipherText.length() > 0)
        {
            p = new Password(cipherText);
            properties.setProperty(LANDMARK_PASSWORD_KEY, p.deCrypt());
        }

        //****************************************************** MQ Password
        cipherText = properties.getProperty(MQ_PASSWORD_KEY);
        if (cipherText != null && cipherText.length() > 0)
        {
            p = new Password(cipherText);
            properties.setProperty(MQ_PASSWORD_KEY, p.deCrypt());
        }
	//****************************************************** System Command Password 
	cipherText = properties.getProperty(SYSTEM_COMMAND_PASSWORD_KEY);
	// The same pattern applied to the system command password, placed between the MQ and M3 keys
	// just as in storeProperties.
	if (cipherText != null && cipherText.length() > 0)
	{
		p = new Password(cipherText);
		properties.setProperty(SYSTEM_COMMAND_PASSWORD_KEY, p.deCrypt());
	}

        //****************************************************** M3 Password
        cipherText = properties.getProperty(M3_PASSWORD_KEY);
        if (cipherText != null && cipherText.length() > 0)
        {
            p = new Password(cipherText);
            properties.setProperty(M3_PASSWORD_KEY, p.deCrypt());
        }
        
        //****************************************************** LPS Password
        cipherText = properties.getProperty(LPS_PASSWORD);
        // LPS_PASSWORD is the last of the eight password keys. Any new password key must be added
        // both here and in storeProperties, or it will be stored or read in the wrong form.
        if (cipherText != null && cipherText.length() > 0)
        {
            p = new Password(cipherText);
            properties.setProperty(LPS_PASSWORD, p.deCrypt());
        }

    }

    /**
     * Persists the configuration. Passwords are encrypted in a clone, so this object's values stay
     * plain text and the getters keep returning usable passwords after a save.
     */
    public void storeProperties()
    {
        try {
            // Work on a copy so the in-memory passwords stay in plain text
            MyProperties p = (MyProperties) properties.clone();

            // ---- Turn the passwords into ciphertext before storing them
            Password passwordObject = null;
            // Holds each password read from the clone in turn, before it is replaced by its
            // ciphertext.
            String lawsonPasswd = null;

            //****************************************************** BPM Password
            lawsonPasswd = p.getProperty(DA_SERVLET_URL_PASSWORD_KEY);
            // Only non-empty passwords are encrypted. An empty value is written as an empty
            // string, which getAllProperties then skips on the next load.
            if (lawsonPasswd != null && lawsonPasswd.length() > 0)
            {
                passwordObject = new Password(lawsonPasswd);
                p.setProperty(DA_SERVLET_URL_PASSWORD_KEY,
                    passwordObject.enCrypt());
            }
            //****************************************************** CGI PASSWORD
            lawsonPasswd = p.getProperty(PASSWORD_KEY);
            if (lawsonPasswd != null && lawsonPasswd.length() > 0)
            {
                passwordObject = new Password(lawsonPasswd);
                p.setProperty(PASSWORD_KEY, passwordObject.enCrypt());
            }

            //****************************************************** JDBC PASSWORD
            lawsonPasswd = p.getProperty(JDBC_PASSWORD_KEY);
            if (lawsonPasswd != null && lawsonPasswd.length() > 0)
            {
                passwordObject = new Password(lawsonPasswd);
                p.setProperty(JDBC_PASSWORD_KEY, passwordObject.enCrypt());
            }

            //****************************************************** LANDMARK PASSWORD
            lawsonPasswd = p.getProperty(LANDMARK_PASSWORD_KEY);
            if (lawsonPasswd != null && lawsonPasswd.length() > 0)
            {
                passwordObject = new Password(lawsonPasswd);
                p.setProperty(LANDMARK_PASSWORD_KEY, passwordObject.enCrypt());
            }

            //****************************************************** MQ Password
            lawsonPasswd = p.getProperty(MQ_PASSWORD_KEY);
            if (lawsonPasswd != null && lawsonPasswd.length() > 0)
            {
                passwordObject = new Password(lawsonPasswd);
                p.setProperty(MQ_PASSWORD_KEY, passwordObject.enCrypt());
            }
            //****************************************************** System Command Password
            lawsonPasswd = p.getProperty(SYSTEM_COMMAND_PASSWORD_KEY);
            if (lawsonPasswd != null && lawsonPasswd.length() > 0)
            {
                passwordObject = new Password(lawsonPasswd);
                p.setProperty(SYSTEM_COMMAND_PASSWORD_KEY, passwordObject.enCrypt());
            }

            //****************************************************** M3 Password
            lawsonPasswd = p.getProperty(M3_PASSWORD_KEY);
            if (lawsonPasswd != null && lawsonPasswd.length() > 0)
            {
                passwordObject = new Password(lawsonPasswd);
                p.setProperty(M3_PASSWORD_KEY, passwordObject.enCrypt());
            }

            //****************************************************** LPS Password
            lawsonPasswd = p.getProperty(LPS_PASSWORD);
            if (lawsonPasswd != null && lawsonPasswd.length() > 0)
            {
                passwordObject = new Password(lawsonPasswd);
                p.setProperty(LPS_PASSWORD, passwordObject.enCrypt());
            }

            // Writes the encrypted clone, with a fixed header comment, to the file named by
            // getPropertiesFile. The in-memory properties are not touched.
            p.save(new FileOutputStream(getPropertiesFile()),
                "BPM - Java properties file. Copyright 2000 Example Corp.");
            p = null;
            passwordObject = null;
        }
        catch (Exception e) {
            e.printStackTrace();
            // Any failure, including one while encrypting, is printed and rethrown as an unchecked
            // exception, so callers are not forced to catch it but still see that the write
            // failed.
            throw new RuntimeException(
                "Error: Unable to write properties file.");
        }

    }

    /**
     * Protected, so only subclasses and package code can create more objects. getMyInstance
     * returns the shared one.
     */
    protected ReadWriteConfigProperties()
    {
        try
        {
            // True only while the static instance field is being initialized. Any later
            // construction finds the field set and skips getAllProperties.
            if (instance == null)
            {
                getAllProperties();
            } // end if
        } // end try
        catch (Exception e)
        {
            e.printStackTrace();
            throw new RuntimeException(
                "Error: Unable to initialize ReadWriteConfigProperties.");
        } // end catch
    } // end constructor

    /**
     * Returns the object built during class initialization. It is never null once the class has
     * loaded.
     */
    public static ReadWriteConfigProperties getMyInstance()
    {
        return instance;
    } // end getMyInstance

    /**
     * The inherited checks run first and may throw before the host and user are examined.
     */
    public void validateConfiguration() throws Exception
    {
        super.validateConfiguration();

        boolean error = false;
        String errorMsg = null;

        // getHost is read twice: once to test for null and once to test for an empty string.
        if (getHost() == null)
        {
            error = true;
            errorMsg = "Host Name is NULL";
        }
        else if (getHost().length() == 0)
        {
            error = true;
            errorMsg = "Host Name is empty";
        }

        // The user check runs even after a host error and overwrites errorMsg. With both the host
        // and the user missing, the exception says "User is NULL".
        if (getUser() == null)
        {
            error = true;
            errorMsg = "User is NULL";
        }
        else if (getUser().length() == 0)
        {
            error = true;
            errorMsg = "User is empty";
        }

        // Throws at most one exception, carrying the message of the last failed check.
        if (error) { throw new Exception(errorMsg); }

    }

    /**
     * Builds a multi-line summary of the main settings. No passwords are included.
     */
    public String toString()
    {
        String str = null;
        try
        {
            StringBuffer sb = new StringBuffer();
            sb.append(this.getClass());
            sb.append(": ");
            sb.append(super.toString());
            sb.append("\n\t");
            sb.append(hostKey).append("=").append(getHost());
            sb.append("\n\t");
            // getPort comes from the superclass, and the EPS and EM ports are printed by server
            // name.
            sb.append("epsPort").append("=").append(getPort(Servers.EPS_SERVER));
            sb.append("\n\t");
            sb.append("emPort").append("=").append(getPort(Servers.EVENT_MANAGER_SERVER));
            sb.append("\n\t");
            sb.append(userKey).append("=").append(getUser());
            sb.append("\n\t");
            sb.append(emServerTraceKey).append("=").append(
                getServerTrace(Servers.EVENT_MANAGER_SERVER));
            sb.append("\n\t");
            sb.append(epsServerTraceKey).append("=").append(
                getServerTrace(Servers.EPS_SERVER));
            sb.append("\n\t");
            sb.append(mailServerKey).append("=").append(getMailServer());
            sb.append("\n\t");
            str = sb.toString();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        } // end catch
        // If any step threw, the exception is printed and null is returned instead of a partial
        // string.
        return str;
    } // end toString

     /**
      * Despite its name, this returns the same properties object the getters read. Changes made
      * through it take effect here at once, and storeProperties will write them.
      */
     public Properties getPropertiesClone()
    {
        return properties;
    } // end getPropertiesClone

   /**
    * method to reload the configuration.
    */
    public void reloadConfig() 
    {
        try {
            // init reloads the values from the file. On an IOException the method returns before
            // decryption, so the values already in memory are used as they stand.
            this.init();
        } catch (IOException ioe) {
            return;
        }
        // Decryption must follow a successful init, because the freshly read passwords are
        // ciphertext until this step replaces them.
        getAllProperties();
    } // end reloadConfig
    
    // ---- INNER CLASS ---
    public final static class Test
    {
        public static void main(String[] args) throws Exception
        {
            // Loading the class for this call builds the shared instance first. This second object
            // then sees instance set and skips getAllProperties.
            ReadWriteConfigProperties cProperties = new ReadWriteConfigProperties();
            System.out.println(cProperties.toString());
            // Prints the summary before writing, so the printed values are the ones this object
            // passes to storeProperties.
            cProperties.storeProperties();
        }
    } // end class Test 

} // end class ReadWriteConfigProperties
