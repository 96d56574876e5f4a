package com.lorrovia.security.authen;

import com.lorrovia.common.util.logging.Message;
import com.lorrovia.security.common.CommonMessages;
import com.lorrovia.security.common.InputValidator;
import com.lorrovia.security.common.XMLUtil;
import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;
import com.lorrovia.security.interfaces.SecurityContext;
import java.io.File;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Properties;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import org.w3c.dom.Document;

/**
 * This class provides operations for reading, creating and setting up authenticator data, which includes OS login,
 * admin password, data store, and password recovery parameters.
 *
 */
public final class AuthenDat implements InputValidator, Serializable {

    /**
     * Version of support authenticator data
     */
    static final String AUTH_DAT_VERSION_2_3 = "2.3".intern();

    public static final String WhatStr = "@(#)$Header$";

    /**
     * Message key used when the DOM cannot be created
     */
    public static final String ERRORINCREATEDOM = "security.authendat.ERRORINCREATEDOM";

    /**
     * Version number for the authenticator data
     */
    private String _version; // required

    /**
     * HashMap of data for server. HashMap key can be one of (type of associated values):
     * <ul>
     * <li>{@code PROVIDER} (String)
     * <li>{@code SYMKEY} (byte [])
     * <li>{@code SYMALGO} (String)
     * <li>{@code SYMALGOSIZE} (Integer)
     * <li>{@code SYMALGOMODE} (String)
     * <li>{@code SYMALGOPADDING} (String)
     * <li>{@code PBEALGO} (String)
     * <li>{@code ENCRYPTION} (Boolean)
     * <li>{@code PDATA}
     * <li>{@code SYMDATA}
     * <li>{@code KSDATA}
     * </ul>
     */
    private HashMap<Object, Object> _server;

    /**
     * HashMap of data for datastore. HashMap key can be one of (type of associated values); most are for LDAP:
     * <li>{@code NAME} (String)
     * <li>{@code PRIVUSER} (String)
     * <li>{@code PROVIDER_URL} (String)
     * <li>{@code INITIAL_CONTEXT_FACTORY} (String)
     * <li>{@code ROOTDN} (String)
     * <li>{@code DATASTORE_PASS} (char [])
     * <li>{@code LDAP_PASS}
     * <li>{@code PROTO} (String)
     */
    private HashMap<Object, Object> _datastore;

    /**
     * HashMap of data for RDBMS data store. HashMap key can be one of (type of associated values):
     * <li>{@code DBPRIVUSER} (String)
     * <li>{@code DBPASS} (char [])
     */
    private HashMap<Object, Object> _dbdatastore;

    /**
     * HashMap of admin data. HashMap key can be one of (type of associated values):
     * <li>{@code OSLOGIN} (String)
     * <li>{@code ADMIN_PASS}
     * <li>{@code SSO_CONF_PASSWORD}
     * <li>{@code PASSWORDPROMPT} (Boolean)
     * <li>{@code PASSWORDRECOVERY} (Boolean)
     * <li>{@code LAST_PASS_CHANGE}
     * <li>{@code EMAILID} (String)
     * <li>{@code EMAILPORT} (Integer)
     * <li>{@code SMTPSERVER} (String)
     * <li>{@code OSGROUP} (String)
     */
    private HashMap<Object, Object> _admin;

    /**
     * HashMap of list of SSO data. HashMap key can be one of (type of associated values):
     * <li>{@code SESSIONTO} (Integer)
     * <li>{@code ORPHAN_SESSION_TIMEOUT} (Integer)
     * <li>{@code PROTO} (String)
     * <li>{@code KEYSTOREDATA} (String)
     * <li>{@code SSO_SERVICE} (String)
     */
    private HashMap<Object, Object> _sso;

    /**
     * HashMap of list of Provisioning Data. HashMap key can be:
     * <li>{@code AUTO_PROVISION} (String)
     */
    private HashMap _prov;

    /**
     * Absolute file path to the authen.dat file.
     */
    private String _cfgpath;

    /**
     * The dom of the AuthenDat class
     */
    private Document _doc;

    /**
     * Flag to see if the class has been verified for correctness
     */
    private boolean _fVerified;

    /**
     * Flag to see if the class has been persisted to authen.dat
     */
    private boolean _fPersisted;

    /**
     * Flag to see if the class is a RM config
     */
    private boolean _rmConfig;

    /**
     * Flag to see if the class is a DB DataStore config
     */
    private boolean _dbConfig;

    /**
     * Flag to see if the class is a Console Admin provisioning config
     */
    private boolean _provConfig;

    /**
     * FileName for loadResources input
     */
    private String _loadResourceFileName;

    // Bit flags for the configuration sections
    static final int FLAG_AUTH_SERVER = 1;

    static final int FLAG_ADMIN = 2;

    static final int FLAG_DATA_STORE = 4;

    static final int FLAG_DB_DATA_STORE = 8;

    static final int FLAG_SSO = 16;

    static final int FLAG_PASSWORD_CHANGE = 32;

    static final String AUTH_DAT_FILE_NAME = "authen.dat";

    static final String AUTH_DAT_MAC_ALGO = "HmacSHA1";

    /**
     * Constructor
     */
    private AuthenDat() {
	_version = AUTH_DAT_VERSION_2_3;
	_server = new HashMap<>(4);
	_datastore = new HashMap<>(4);
	_dbdatastore = new HashMap<>(2);
	_admin = new HashMap<>(8);
	_sso = new HashMap<>(4);
	_prov = new HashMap<>(1);

	// Default values
	_rmConfig = false;
	_fVerified = false;
	_fPersisted = false;
    }// private AuthenDat()

    /**
     * Constructor for reading the authen.dat XML from file
     */
    private AuthenDat(String dirPath, boolean isOldVersion) throws SecurityAuthenException {
	_cfgpath = dirPath + File.separator + AUTH_DAT_FILE_NAME;
	_doc = readDom(new File(_cfgpath));

	// Default values
	_fVerified = false;
	_server = new HashMap<>(4);
	_datastore = new HashMap<>(4);
	_dbdatastore = new HashMap<>(2);
	_admin = new HashMap<>(8);
	_sso = new HashMap<>(4);
	_prov = new HashMap<>(1);

	_rmConfig = false;

	// Set version and config params based on authen.dat
	setVersion(isOldVersion);
	setAdminParams();
	setDataStoreParams();
	setDBDataStoreParams();
	setServerParams();
	setSSOParams();
	setProvisionCfg();

	// Verify configuration to warn users about any missing config.
	verifyConfig("VERIFY");
	_fPersisted = true;
    }// private AuthenDat(String dirPath)

    /**
     * Constructor for reading the authen.dat XML from string
     */
    private AuthenDat(String authenDataXML) throws SecurityAuthenException {

	try {
	    _doc = XMLUtil.readDom(authenDataXML);
	} catch (GeneralLawsonSecurityException e) {
	    throw new SecurityAuthenException(new Message(CommonMessages.class,
		    "security.common.EXCEPTION_STREAM_IO", "authenDataXML"), e);
	} // catch ()

	_fVerified = false;
	_server = new HashMap<>(4);
	_datastore = new HashMap<>(4);
	_dbdatastore = new HashMap<>(2);
	_admin = new HashMap<>(8);
	_sso = new HashMap<>(4);
	_prov = new HashMap<>(1);

	_rmConfig = false;

	// Set version and config params based on authen.dat
	setVersion(false);
	setAdminParams();
	setDataStoreParams();
	setDBDataStoreParams();
	setServerParams();
	setSSOParams();
	setProvisionCfg();

	// Verify configuration to warn users about any missing config.
	verifyConfig("VERIFY");
	_fPersisted = true;
    }// private AuthenDat(String authenDataXML)

    /**
     * Creates an instance from the authen.dat XML in a string
     *
     * @param authenDatXML
     *            XML string with the authen.dat content
     * @return The AuthenDat that represents the Xml file
     */
    public static AuthenDat newAuthenDatFromXML(String authenDatXML) throws SecurityAuthenException {
	return (new AuthenDat(authenDatXML));
    }

    /**
     * Set up environment from specified authenticator data
     *
     * @param hashMap
     *            contains keys to the environment, values are keys/values for one of the server HashMap, dataStore HashMap, dbdataStore HashMap, admin
     *            HashMap or sso HashMap. See HashMap data type declarations above for keys.
     * @return Returns the {@link AuthenDat} for this data
     * @throws SecurityAuthenException
     */
    public static AuthenDat newAuthenDat(HashMap hashMap) throws SecurityAuthenException {
	AuthenDat _authenDat = new AuthenDat();
	_authenDat._admin.put("OSLOGIN", hashMap.get("OSLOGIN"));
	_authenDat._admin.put("ADMIN_PASS", hashMap.get("ADMIN_PASS"));
	_authenDat._admin.put("PASSWORDPROMPT", new Boolean((String) hashMap.get("PASSWORDPROMPT")));

	if (hashMap.get("PASSWORDRECOVERY") != null) {
	    _authenDat._admin.put("PASSWORDRECOVERY", AuthenConstants.getValidBooleanValue((((String) hashMap
		    .get("PASSWORDRECOVERY")).trim()).toUpperCase()));
	} // if ()
	else {
	    _authenDat._admin.put("PASSWORDRECOVERY", null);
	} // else

	_authenDat._admin.put("LAST_PASS_CHANGE", hashMap.get("LAST_PASS_CHANGE"));
	_authenDat._admin.put("EMAILID", hashMap.get("EMAILID"));

	if (hashMap.get("EMAILPORT") != null) {
	    _authenDat._admin.put("EMAILPORT", new Integer((String) hashMap.get("EMAILPORT")));
	} // if ()
	else {
	    _authenDat._admin.put("EMAILPORT", null);
	} // else

	_authenDat._admin.put("SMTPSERVER", hashMap.get("SMTPSERVER"));
	_authenDat._admin.put("OSGROUP", hashMap.get("OSGROUP"));
	_authenDat._datastore.put("NAME", hashMap.get("NAME"));
	_authenDat._datastore.put("PRIVUSER", hashMap.get("PRIVUSER"));
	_authenDat._datastore.put("PROTO", hashMap.get("LDAP_PROTO"));

	if (hashMap.get("DATASTORE_PASS") != null) {
	    _authenDat._datastore.put("DATASTORE_PASS", ((String) hashMap.get("DATASTORE_PASS")).toCharArray());
	} // if ()
	else {
	    _authenDat._datastore.put("DATASTORE_PASS", null);
	} // else

	_authenDat._datastore.put("PROVIDER_URL", hashMap.get("PROVIDER_URL"));
	_authenDat._datastore.put("INITIAL_CONTEXT_FACTORY", hashMap.get("INITIAL_CONTEXT_FACTORY"));
	_authenDat._datastore.put("ROOTDN", hashMap.get("ROOTDN"));
	_authenDat._version = (String) hashMap.get("VERSION");
	_authenDat._dbdatastore.put("DBPRIVUSER", hashMap.get("DBPRIVUSER"));

	if (hashMap.get("DBPASS") != null) {
	    _authenDat._dbdatastore.put("DBPASS", ((String) hashMap.get("DBPASS")).toCharArray());
	} // if ()
	else {
	    _authenDat._dbdatastore.put("DBPASS", null);
	} // else

	_authenDat._server.put("PROVIDER", hashMap.get("PROVIDER"));
	_authenDat._server.put("SYMALGO", hashMap.get("SYMALGO"));

	Object anObj = hashMap.get("ENCRYPTION");

	if (anObj instanceof String) {
	    _authenDat._server.put("ENCRYPTION", new Boolean((String) anObj));
	} // if ()
	else if (anObj instanceof Boolean) {
	    _authenDat._server.put("ENCRYPTION", new Boolean(((Boolean) anObj).booleanValue()));
	} // else if ()
	else {
	    _authenDat._server.put("ENCRYPTION", new Boolean((String) anObj));
	} // else

	if (_authenDat.encryptEnabled()) {
	    _authenDat._server.put("SYMKEY", _authenDat.base64Decode(hashMap.get("SYMKEY")));
        }
	_authenDat._sso.put("PROTO", hashMap.get("PROTO"));
	_authenDat._sso.put("KEYSTOREDATA", hashMap.get("KEYSTOREDATA"));
	_authenDat._sso.put("SSO_SERVICE", hashMap.get("SSO_SERVICE"));

	if (hashMap.get("SESSIONTO") != null) {
	    Object SESSIONTO_Object = hashMap.get("SESSIONTO");

	    if (SESSIONTO_Object instanceof String) {
		_authenDat._sso.put("SESSIONTO", new Integer((String) SESSIONTO_Object));
	    } // if ()
	    else if (SESSIONTO_Object instanceof Integer) {
		_authenDat._sso.put("SESSIONTO", new Integer(((Integer) SESSIONTO_Object).intValue()));
	    } // else if ()
	    else {
		_authenDat._sso.put("SESSIONTO", new Integer((String) hashMap.get("SESSIONTO")));
	    } // else
	} // if ()
	else {
	    _authenDat._sso.put("SESSION", null);
	} // else

	if (hashMap.get("ORPHAN_SESSION_TIMEOUT") != null) {
	    Object ORPHANSESSIONTO_Object = hashMap.get("ORPHAN_SESSION_TIMEOUT");

	    if (ORPHANSESSIONTO_Object instanceof String) {
		_authenDat._sso.put("ORPHAN_SESSION_TIMEOUT", new Integer((String) ORPHANSESSIONTO_Object));
	    } // if ()
	    else if (ORPHANSESSIONTO_Object instanceof Integer) {
		_authenDat._sso.put("ORPHAN_SESSION_TIMEOUT", new Integer(((Integer) ORPHANSESSIONTO_Object).intValue()));
	    } // else if ()
	    else {
		_authenDat._sso.put("ORPHAN_SESSION_TIMEOUT", new Integer((String) hashMap.get("ORPHAN_SESSION_TIMEOUT")));
	    } // else
	} // if ()
	else {
	    _authenDat._sso.put("ORPHAN_SESSION_TIMEOUT", null);
	} // else

	return (_authenDat);

    }

    /**
     * Setup the authenticator data from a properties object.
     *
     * @param props
     *            contains keys to the environment.
     * @throws SecurityAuthenException
     */
    public void readProps(Properties props) throws SecurityAuthenException {
	try {
	    // isPropertyValid calls check that the values are found and non-empty

	    // server params
	    isPropertyValid("ENCRYPTION", props.getProperty("USE_ENCRYPTION"), true);
	    _server.put("ENCRYPTION", new Boolean(props.getProperty("USE_ENCRYPTION")));

	    if (encryptEnabled()) {
		// only load relevant props when using encryption, other options are not needed
		isPropertyValid("PROVIDER", props.getProperty("CRYPTOPROVIDER"), true);
		_server.put("PROVIDER", props.getProperty("CRYPTOPROVIDER"));

		isPropertyValid("PBEALGO", props.getProperty("PBEALGO"), true);
		_server.put("PBEALGO", props.getProperty("PBEALGO"));

		isPropertyValid("SYMALGO", props.getProperty("SYMALGO"), true);
		_server.put("SYMALGO", props.getProperty("SYMALGO"));

		isPropertyValid("SYMALGOSIZE", props.getProperty("SYMALGOSIZE"), true);
		_server.put("SYMALGOSIZE", new Integer(props.getProperty("SYMALGOSIZE")));

		// SYMALGOMODE and SYMALGOPADDING are optional
		if (props.getProperty("SYMALGOMODE") != null) {
		    _server.put("SYMALGOMODE", props.getProperty("SYMALGOMODE"));
		}

		if (props.getProperty("SYMALGOPADDING") != null) {
		    _server.put("SYMALGOPADDING", props.getProperty("SYMALGOPADDING"));
		}

	    } else {
		_server.put("PROVIDER", "FILL_IT");
		_server.put("PBEALGO", "FILL_IT");
		_server.put("SYMALGO", "FILL_IT");
		_server.put("SYMALGOSIZE", new Integer(-1));
		_server.put("SYMALGOMODE", "FILL_IT");
		_server.put("SYMALGOPADDING", "FILL_IT");
		_server.put("PDATA", "FILL_IT");
		_server.put("SYMDATA", "FILL_IT");
	    }

	    // Admin params
	    isPropertyValid("OSLOGIN", props.getProperty("OSLOGIN"), true);
	    _admin.put("OSLOGIN", props.getProperty("OSLOGIN"));

	    // password prompt
	    if (props.getProperty("PASSWORD_PROMPT") == null) {
		_admin.put("PASSWORDPROMPT", new Boolean(true));
	    } // if()
	    else {
		_admin.put("PASSWORDPROMPT", AuthenConstants.getValidBooleanValue(props.getProperty("PASSWORD_PROMPT")));
	    }

	    isPropertyValid("OSGROUP", props.getProperty("OSGROUP"), false);

	    if (props.getProperty("OSGROUP") == null) {
		_admin.put("OSGROUP", "");
	    } // if ()
	    else {
		_admin.put("OSGROUP", props.getProperty("OSGROUP"));
	    }

	    // password stored as char array
	    isPropertyValid("SSO_CONF_PASSWORD", props.getProperty("SSO_CONF_PASSWORD"), true);

	    if (encryptEnabled()) {
		_admin.put("SSO_CONF_PASSWORD", encryptPU(props.getProperty("SSO_CONF_PASSWORD").toCharArray()));
		encryptPK(generatePK());
		encryptSYMKEY(generateSKEY());
	    } // if ()
	    else {
		_admin.put("SSO_CONF_PASSWORD", (props.getProperty("SSO_CONF_PASSWORD")).toCharArray());
	    }

	    if (props.getProperty("PASSWORD_RECOVERY") != null) {
		_prov.put("AUTO_PROVISION", props.getProperty("AUTO_PROVISION"));
	    }

	    // password recovery
	    isPropertyValid("PASSWORDRECOVERY", props.getProperty("PASSWORD_RECOVERY"), false);
	    _admin.put("PASSWORDRECOVERY", AuthenConstants.getValidBooleanValue(props.getProperty("PASSWORD_RECOVERY")));

	    if (isPasswordRecoveryEnabled()) {
		isPropertyValid("EMAILID", props.getProperty("RECOVERY_EMAIL_ID"), true);
		isPropertyValid("EMAILPORT", props.getProperty("RECOVERY_EMAIL_PORT"), true);
		isPropertyValid("SMTPSERVER", props.getProperty("RECOVERY_SMTP_SERVER"), true);

		_admin.put("EMAILID", props.getProperty("RECOVERY_EMAIL_ID"));
		_admin.put("EMAILPORT", new Integer(props.getProperty("RECOVERY_EMAIL_PORT")));
		_admin.put("SMTPSERVER", props.getProperty("RECOVERY_SMTP_SERVER"));
	    } // if ()
	    else {
		_admin.put("EMAILID", "FILL_IT");
		_admin.put("EMAILPORT", new Integer("-1"));
		_admin.put("SMTPSERVER", "FILL_IT");
	    }

	    _server.put("KSDATA", "FILL_IT");

	    // Datastore params
	    isPropertyValid("PROVIDER_URL", props.getProperty("LDAP_PROVIDER_URL"), false);
	    isPropertyValid("INITIAL_CONTEXT_FACTORY", props.getProperty("LDAP_INITIAL_CONTEXT_FACTORY"), false);
	    isPropertyValid("PRIVUSER", props.getProperty("LDAPBINDDN"), false);
	    isPropertyValid("ROOTDN", props.getProperty("RMPARENTDN"), false);
	    _datastore.put("NAME", "default");
	    _datastore.put("PROVIDER_URL", props.getProperty("LDAP_PROVIDER_URL"));
	    _datastore.put("INITIAL_CONTEXT_FACTORY", props.getProperty("LDAP_INITIAL_CONTEXT_FACTORY"));
	    _datastore.put("PRIVUSER", props.getProperty("LDAPBINDDN"));

	    if (encryptEnabled()) {
		_datastore.put("LDAP_PASS", encryptData(getBytes(props.getProperty("LDAPPASSWORD"))));
	    } // if ()
	    else {
		_datastore.put("LDAP_PASS", (props.getProperty("LDAPPASSWORD")).toCharArray());
	    }

	    _datastore.put("ROOTDN", props.getProperty("RMPARENTDN"));
	    _datastore.put("PROTO", props.getProperty("LDAP_PROTOCOL"));

	    // DB Data Store params
	    _dbdatastore.put("DBPRIVUSER", props.getProperty("DB_PRIVILEGED_USER"));

	    if (encryptEnabled()) {
		_dbdatastore.put("DBPASS", encryptData(getBytes(props.getProperty("DB_PRIVILEGED_PASSWORD"))));
	    } // if ()
	    else {
		_dbdatastore.put("DBPASS", props.getProperty("DB_PRIVILEGED_PASSWORD").toCharArray());
	    }

	    // SSO params
	    isPropertyValid("PROTO", props.getProperty("SSO_LS_PROTOCOL"), false);
	    isPropertyValid("SSO_SERVICE", props.getProperty("PRIMARY_SERVICE"), false);
	    isPropertyValid("SESSIONTO", props.getProperty("SESSION_TIMEOUT"), false);
	    isPropertyValid("ORPHAN_SESSION_TIMEOUT", props.getProperty("ORPHAN_SESSION_TIMEOUT"), false);

	    _sso.put("PROTO", props.getProperty("SSO_LS_PROTOCOL"));
	    _sso.put("KEYSTOREDATA", "FILL_IT");
	    _sso.put("SSO_SERVICE", props.getProperty("PRIMARY_SERVICE"));
	    _sso.put("SESSIONTO", new Integer(props.getProperty("SESSION_TIMEOUT")));
	    _sso.put("ORPHAN_SESSION_TIMEOUT", new Integer(props.getProperty("ORPHAN_SESSION_TIMEOUT")));

	    // provisioning options
	    if (props.getProperty("AUTO_PROVISION") != null) {
		_prov.put("AUTO_PROVISION", props.getProperty("AUTO_PROVISION"));
	    }

	} catch (NoSuchAlgorithmException e) {
	    throw new SecurityAuthenException("security.authen.ERROR_ON_ENCRYPTION", e);
	} // catch ()
	catch (NoSuchProviderException e) {
	    throw new SecurityAuthenException("security.authen.ERROR_ON_ENCRYPTION", e);
	} // catch ()
    }// readProps(Properties props)

    /**
     * Validate input against authId and authenData.dat
     *
     * @param password
     *            is the encoded authenticator password
     * @return Returns the SecurityContext or null if the context could not be created.
     * @throws SecurityAuthenException
     */
    public SecurityContext validatePassword(String password) throws SecurityAuthenException
    {
	SecurityContext returnValue = null;

	if (password == null) {
	    return returnValue;
        }
	String authPU = new String(getPU());

	try {
	    authPU = encodePassword(authPU);

	    if (password.equals(authPU)) {
		LawsonSystemUserContextImpl userCtx = new LawsonSystemUserContextImpl("LOCAL", null, "GEN");
		returnValue = new LawsonSecurityContextImpl(userCtx, null);
	    }

	} catch (Exception e) {
	    throw new SecurityAuthenException("security.authen.ERROR_ON_ENCRYPTION", e);
	} // catch ()

	return (returnValue); // return the SecurityContext
    }

    /**
     * Compute 20 bytes HMAC-SHA1 hash in Base64 form using a shared secret key for the password.
     */
    private String encodePassword(String password) throws NoSuchAlgorithmException, InvalidKeyException, UnsupportedEncodingException {
	// shared secret key for encrypting authenticator password
	final byte[] authKey = new byte[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };

	final SecretKeySpec key = new SecretKeySpec(authKey, AUTH_DAT_MAC_ALGO.toUpperCase());

	final Mac mac = Mac.getInstance(AUTH_DAT_MAC_ALGO.toUpperCase());
	mac.reset();
	mac.init(key);
	mac.update(password.getBytes("UTF-8"));
	final byte[] contentTxtMacBytes = mac.doFinal();

	Arrays.fill(authKey, (byte) 0); // remove key from memory

	return (encodeUtf8ToBase64(contentTxtMacBytes));
    }

    /**
     * Convert UTF-8 data into Base64
     */
    private String encodeUtf8ToBase64(byte[] stringBytes) throws UnsupportedEncodingException {
	return (new String(AuthenUtil.base64Encode(stringBytes), "UTF-8"));
    }

    /**
     * Returns the authenticator data
     *
     * @return authenticator data in HashMap
     * @throws SecurityAuthenException
     */
    public HashMap getAuthenDatData() throws SecurityAuthenException {
	HashMap<String, Object> table = new HashMap<>(16);
	table.put("OSLOGIN", _admin.get("OSLOGIN"));
	table.put("ADMIN_PASS", _admin.get("ADMIN_PASS"));
	table.put("PASSWORDPROMPT", _admin.get("PASSWORDPROMPT"));

	table.put("PASSWORDRECOVERY", ((Boolean) _admin.get("PASSWORDRECOVERY")).toString().toUpperCase());

	table.put("LAST_PASS_CHANGE", _admin.get("LAST_PASS_CHANGE"));
	table.put("EMAILID", _admin.get("EMAILID"));
	table.put("EMAILPORT", _admin.get("EMAILPORT"));
	table.put("SMTPSERVER", _admin.get("SMTPSERVER"));
	table.put("OSGROUP", _admin.get("OSGROUP"));

	table.put("VERSION", _version);

	// Datastore params
	table.put("NAME", _datastore.get("NAME"));
	table.put("PROVIDER_URL", _datastore.get("PROVIDER_URL"));
	table.put("INITIAL_CONTEXT_FACTORY", _datastore.get("INITIAL_CONTEXT_FACTORY"));

	if (_datastore.get("DATASTORE_PASS") != null) {
	    table.put("DATASTORE_PASS", ((String) _datastore.get("DATASTORE_PASS")).toCharArray());
	} // if ()

	table.put("PRIVUSER", _datastore.get("PRIVUSER"));
	table.put("ROOTDN", _datastore.get("ROOTDN"));
	table.put("LDAP_PROTO", _datastore.get("PROTO"));

	table.put("DBPRIVUSER", _dbdatastore.get("DBPRIVUSER"));
	table.put("DBPASS", _dbdatastore.get("DBPASS"));

	// server params
	table.put("PROVIDER", _server.get("PROVIDER"));

	table.put("SYMALGO", _server.get("SYMALGO"));

	table.put("ENCRYPTION", _server.get("ENCRYPTION"));

	if (encryptEnabled()) {
	    table.put("SYMKEY", base64Encode(getSYMKey()));
	}

	// sso params
	table.put("PROTO", _sso.get("PROTO"));
	table.put("KEYSTOREDATA", _sso.get("KEYSTOREDATA"));
	table.put("SSO_SERVICE", _sso.get("SSO_SERVICE"));

	if (_sso.get("SESSIONTO") != null) {
	    table.put("SESSIONTO", ((Integer) _sso.get("SESSIONTO")).toString());
	}

	if (_sso.get("ORPHAN_SESSION_TIMEOUT") != null) {
	    table.put("ORPHAN_SESSION_TIMEOUT", ((Integer) _sso.get("ORPHAN_SESSION_TIMEOUT")).toString());
	}

	if (_prov.get("AUTO_PROVISION") != null) {
	    table.put("AUTO_PROVISION", _prov.get("AUTO_PROVISION"));
	}

	return (table);
    }// getAuthenDatData()

    /**
     * Returns a new instance with Admin, Datastore, SSO and Server configuration.
     *
     * @param dirPath
     *            the directory that holds the authen.dat file.
     * @return an instance of {@link com.lorrovia.security.authen.AuthenDat} class
     * @throws SecurityAuthenException
     */
    public static final AuthenDat getAuthenDat(String dirPath) throws SecurityAuthenException {
	return getAuthenDat(dirPath, false);
    }// getAuthenDat()

    /**
     * Returns a new instance with Admin, Datastore, SSO and Server configuration.
     *
     * @param dirPath
     *            the directory that holds the authen.dat file.
     * @param oldVersion
     *            If true retrieves the authen.dat data from the older version of authen.dat
     * @return an instance of {@link com.lorrovia.security.authen.AuthenDat} class
     * @throws SecurityAuthenException
     */
    public static final AuthenDat getAuthenDat(String dirPath, boolean oldVersion) throws SecurityAuthenException {
	if (dirPath == null) {
	    throw new SecurityAuthenException(new Message(CommonMessages.class, "security.common.MISSING_VALUE_FOR_ARG", "dirpath"));
	}

	return (new AuthenDat(dirPath, oldVersion));
    }// getAuthenDat()

} // class AuthenDat
