package com.lorrovia.security.authen;

import com.lorrovia.common.util.logging.Message;
import com.lorrovia.security.common.BooleanMenuChoiceHandler;
import com.lorrovia.security.common.CommonMessages;
import com.lorrovia.security.common.DomFactory;
import com.lorrovia.security.common.InputValidator;
import com.lorrovia.security.common.NewValueMenuChoiceHandler;
import com.lorrovia.security.common.TextMenuChoice;
import com.lorrovia.security.common.XMLUtil;
import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;
import com.lorrovia.security.interfaces.SecurityContext;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.Stack;
import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.mail.BodyPart;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.CDATASection;
import org.w3c.dom.Comment;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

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
     * Values are stored as mixed types: String, Integer, Boolean and char[]. Each getter casts to
     * the type its key was stored with, so changing a stored type breaks that getter with a
     * ClassCastException.
     * Each map must exist before its set...Params method runs, since the readers put into it
     * without checking.
     */
    private HashMap<Object, Object> _server;

    /**
     * HashMap of data for datastore. HashMap key can be one of (type of associated values); most are for LDAP:
     * <li>{@code NAME} (String)
     * <li>{@code PRIVUSER} (String)
     * <li>{@code PROVIDER_URL} (String)
     * <li>{@code INITIAL_CONTEXT_FACTORY} (String)
     * <li>{@code ROOTDN} (String)
     * <li>{@code LDAP_PASS} (char [])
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
     * This map holds AUTO_PROVISION only when the PROVISION section is read.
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
     * This is true once the RM LDAP data store interview has run.
     * Set by setDataStoreParams to true only when RMCONFIG is present.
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
     * This is set by interviewForLoad.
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
     * String literals are already interned, so these values are identical to any interned "1.0"
     * and so on.
     */
    static final String AUTH_DAT_VERSION_1_0 = "1.0".intern();

    /** 2.2 dat version */
    static final String AUTH_DAT_VERSION_2_2 = "2.2".intern();

    static final String AUTH_DAT_VERSION_2_0 = "2.0".intern();

    static final String AUTH_DAT_VERSION_2_1 = "2.1".intern();

    static final String AUTH_DAT_VERSION_1_1 = "1.1".intern();

    static final String AUTH_DAT_VERSION_1_2 = "1.2".intern();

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
	    _authenDat._datastore.put("LDAP_PASS", ((String) hashMap.get("DATASTORE_PASS")).toCharArray());
	} // if ()
	else {
	    _authenDat._datastore.put("LDAP_PASS", null);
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

	    if (props.getProperty("AUTO_PROVISION") != null) {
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

	if (_datastore.get("LDAP_PASS") != null) {
	    table.put("DATASTORE_PASS", _datastore.get("LDAP_PASS"));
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
    }

    public String getAuthenDataAsXML() throws SecurityAuthenException {
        try {
            return XMLUtil.toXMLString(_doc, null);
        } catch (GeneralLawsonSecurityException e) {
            throw new SecurityAuthenException(new Message(CommonMessages.class, "security.common.XML_PARSE", e));
        }
    }

    final String getServerProtocol() {
        Object tmpVal = _sso.get("PROTO");
        if (tmpVal == null)
            return null;
        else
            return (String) tmpVal;
    }

    /**
     * Returns the stored value unchanged for a 1.0 file, when encryption is off, or when it still
     * holds the "FILL_IT" placeholder. Only otherwise is it decrypted, so the placeholder never
     * reaches decryptData.
     */
    final String getTSData() throws SecurityAuthenException {
        Object tmpVal = _sso.get("KEYSTOREDATA");
        if (tmpVal == null)
            return null;
        if (_version.equalsIgnoreCase(AUTH_DAT_VERSION_1_0))
        	// keystore data is stored in clear text in 1.0 version of file
        	return (String)tmpVal;
        if (!encryptEnabled() || tmpVal.equals("FILL_IT"))
        	return (String)tmpVal;
        return getString(decryptData(((String) tmpVal).toCharArray()));
    }

    public final int getSessionTimeOut() {
        Object tmpVal = _sso.get("SESSIONTO");
        if (tmpVal != null)
            return ((Integer) tmpVal).intValue();
        else
            return 0;
    }

    /**
     * Accepts the value stored either as an Integer or as a char[] holding digits. A missing key
     * or any conversion failure yields 0.
     */
    public final int getOrphanSessionTimeOut() {
    	int returnValue = 0;
    	try {
	        Object tmpVal = _sso.get("ORPHAN_SESSION_TIMEOUT");
	        if (tmpVal != null) {
	            returnValue =((Integer) tmpVal).intValue();
	        }
    	} catch( java.lang.NumberFormatException ne ) {
    		returnValue = 0;
    	} catch( java.lang.ClassCastException ce ) {
    		// The value may be stored as a char array instead of an Integer
    		try {
		        Object tmpVal = _sso.get("ORPHAN_SESSION_TIMEOUT");
		        if (tmpVal != null) {
		        	String orphanValueString = new String((char[]) tmpVal);
		            returnValue = Integer.valueOf(orphanValueString).intValue();
		        }    			
    		}catch (Exception e) {
    			returnValue = 0;
    		}
    	}
    	
    	return returnValue;
    }

    
    final String getSSOService() {
        Object tmpVal = _sso.get("SSO_SERVICE");
        if (tmpVal == null)
            return null;
        else
            return (String) tmpVal;
    }

	String getOSLogin() {
		return (String)_admin.get("OSLOGIN");
	}

    /**
     * Only 2.2 and 2.3 files carry PASSWORDPROMPT. Older versions and a missing key both default
     * to prompting. The version check is case-sensitive, unlike the 1.0 checks.
     */
    boolean promptForPasswords() {
    	if (!(this.getVersion().equals(AUTH_DAT_VERSION_2_3)
    			|| this.getVersion().equals(AUTH_DAT_VERSION_2_2)))
    		return true;
    	Boolean prompt = (Boolean)_admin.get("PASSWORDPROMPT");
    	if (prompt == null)
    		return true;
    	return prompt.booleanValue();
    }
    
	String getOSGroup() {
		if (_admin.get("OSGROUP") == null)
			return null;
		else
			return (String) _admin.get("OSGROUP");
	}

	String getRMRootDN() {
		return (String) _datastore.get("ROOTDN");
	}

	String getRMProviderURL() {
		return (String) _datastore.get("PROVIDER_URL");
	}

	String getRMInitialContextFactory() {
		return (String) _datastore.get("INITIAL_CONTEXT_FACTORY");
	}

	String getRMPrivUser() {
		return (String) _datastore.get("PRIVUSER");
	}

	String getRMProto() {
		return (String) _datastore.get("PROTO");
	}

    /**
     * LDAP_PASS is held as char[]. It is decrypted only when encryption is enabled. Otherwise
     * the chars are the clear password.
     */
    String getRMPrivUserPass() throws SecurityAuthenException {
		if (encryptEnabled()) {
		    return getString(decryptData((char[]) _datastore.get("LDAP_PASS")));
		} else {
		    return new String((char[]) _datastore.get("LDAP_PASS"));
		}
	}
    
    /**
     * Returns the stored chars as they are, whether or not encryption is enabled.
     */
    char[] getRMPrivUserPassEncrypted() {
    	return (char[]) _datastore.get("LDAP_PASS");
    }

	public String getSYMAlgo() {
		return (String) _server.get("SYMALGO");
	}

	/**
	 * Throws if SYMALGOSIZE was never stored. -1 is stored when encryption is off or when the
	 * default key size is chosen.
	 */
	int getSYMAlgoSize() {
		return ((Integer) _server.get("SYMALGOSIZE")).intValue();
	}

	String getSYMAlgoMode() {
		return (String) _server.get("SYMALGOMODE");
	}

	String getSYMAlgoPadding() {
		return (String) _server.get("SYMALGOPADDING");
	}

	public String getProvider() {
		return (String) _server.get("PROVIDER");
	}

	String getSYMData() {
		return (String) _server.get("SYMDATA");
	}

	String getRMConfigName() {
		return (String)_datastore.get("NAME");
	}
	
	/**
	 * Same rules as getTSData: 1.0 files, disabled encryption and the "FILL_IT" placeholder are
	 * returned without decryption.
	 */
	final String getKSData() throws SecurityAuthenException {
        Object tmpVal = _server.get("KSDATA");
        if (tmpVal == null)
            return null;
        if (_version.equalsIgnoreCase("1.0"))
        	// server data is stored in clear text in 1.0 version of file
        	return (String)tmpVal;
        if (!encryptEnabled() || tmpVal.equals("FILL_IT"))
        	return (String)tmpVal;
        return getString(decryptData(((String) tmpVal).toCharArray()));
	}

    /**
     * Returns null when the input is acceptable, otherwise the message to show. inputId is
     * compared by reference, so a rule applies only when the caller passes the same string
     * constant. For several ids a blank input is accepted while an old value exists.
     */
    public String isInputValid(String inputId, String input, String oldValue, boolean fRequired) {
        if (inputId == "PROVIDER" && fRequired && input.trim().equals(""))
            return "Must provide a valid name for PROVIDER";

		if (inputId == "OSLOGIN" && fRequired && input.trim().equals("") && oldValue.trim().equals(""))
    		return "Must provide a valid OS login for OSLOGIN";

		if (inputId == "OSGROUP" && fRequired && input.trim().equals(""))
    		return "Must provide a value for OSGROUP";
    	
		if (inputId == "NAME" && fRequired && input.trim().equals(""))
			return "Must provide a valid configuration name for NAME";
		
		if (inputId == "PRIVUSER" && fRequired && input.trim().equals("") && oldValue.trim().equals(""))
			return "Must provide a valid LDAP user name for PRIVUSER";
		
		if (inputId == "PROVIDER_URL" && fRequired && input.trim().equals("") && oldValue.trim().equals(""))
			return "Must provide a valid Provider URL for PROVIDER_URL";

		if (inputId == "ROOTDN" && fRequired && input.trim().equals("") && oldValue.trim().equals(""))
			return "Must provide a valid Root DN for ROOTDN";
		
		if (inputId == "INITIAL_CONTEXT_FACTORY" && fRequired && input.trim().equals("") && oldValue.trim().equals(""))
			return "Must provide a valid JNDI naming factory for INITIAL_CONTEXT_FACTORY";
		
		// A null password passes this check; only a blank, non-null one is rejected.
		if (inputId == "LDAP_PASS" && fRequired && 
						input != null && input.trim().equals(""))
			return "Must provide a valid password for the LDAP user name";
		
		if (inputId == "SSO_CONF_PASSWORD"){	
			if (fRequired && input == null)
				return "Must provide a SSO_CONF_PASSWORDvalue for the SSO Utilities";
			
			if (fRequired && input == null || input.trim().equals(""))
				return "Must provide a SSO_CONF_PASSWORDvalue for the SSO Utilities";
		}
		if (inputId == "EMAILID" && fRequired && input.trim().equals("") && oldValue.trim().equals(""))
			return "Must provide a valid emailid  for password recovery";
		
		// The port must parse as a positive int. "25" passes, while "0", "-1" and "abc" are
		// rejected.
		if (inputId == "EMAILPORT") {
			if (input.trim().equals("")) {
				if (fRequired && oldValue == null || oldValue.trim().equals(""))
					return "Must provide a valid port number for password recovery";
				else
					return null;
			} else {
				try {
					int i = Integer.parseInt(input.trim());
					if (i > 0)
						return null;
					else
						return "Must provide a valid port number for SMTP server";
				}
				catch (NumberFormatException e) {
					return "Must provide a valid port number for SMTP server";
				}
			}
		}
		if (inputId == "SMTPSERVER" && fRequired && input.trim().equals("") && oldValue.trim().equals(""))
			return "Must provide a valid Email server address for password recovery";
		// testSymAlgo reads PROVIDER and SYMALGO from this object, so both must be stored before
		// the size is validated. interviewForDat keeps that order.
		if (inputId == "SYMALGOSIZE") {
            if (input.trim().equals("")) {
                if (fRequired && oldValue == null || oldValue.trim().equals(""))
                    return "Must provide a valid number of bits for Symmetric Algorithm size";
                else
                    return null;
            } else {
                try {
					int tmpInt = Integer.parseInt(input.trim());
					String msg = testSymAlgo(getProvider(), getSYMAlgo(), tmpInt);
					if (msg == null)
						return null;
					return "Must provide a valid number of bits for Symmetric Algorithm size. Detailed Message is " + msg;
                }
                catch (NumberFormatException e) {
                    return "Must provide a valid number of bits for Symmetric Algorithm size";
                }
            }
		}
        if (inputId == "PROTO") {
            if (input.trim().equals("")) {
                if (fRequired && oldValue == null || oldValue.trim().equals(""))
                	return "Must provide a valid protocol for PROTO Valid values are [SSL,TCPIP]";
                else
                    return null;
            } else {
                // Input is trimmed and upper-cased before lookup, so letter case does not matter.
                if (AuthenConstants
                        .getValidProtocol(input.trim().toUpperCase()) == null)
                    return "Must provide a valid protocol for this PROTO Valid values are [SSL,TCPIP]";
                else
                    return null;
            }
        }
        if (inputId == "RESOURCEFILENAME" && fRequired && input.trim().equals(""))
        	return "Must provide a valid Filename ";
        
        if (inputId == "PASSWORDRECOVERY") {
        	if (fRequired && input == null)
            	return "Must provide a valid value for PASSWORDRECOVERY Valid values are [TRUE,FALSE]";

        	if (input.trim().equals("")) {
                if (fRequired && oldValue == null || oldValue.trim().equals(""))
                	return "Must provide a valid value for PASSWORDRECOVERY Valid values are [TRUE,FALSE]";
                else
                    return null;
			} else {
                if (AuthenConstants.getValidBooleanValue(input.trim().toUpperCase()) == null)
                    return "Must provide a valid value for PASSWORDRECOVERY Valid values are [TRUE,FALSE]";
                else
                    return null;
            }
		}
        
        // Any integer is accepted here, including zero and negatives.
        if (inputId == "SESSIONTO") {
			if (input.trim().equals("")) {
				if (fRequired && oldValue == null || oldValue.trim().equals(""))
					return "Must provide a valid number of minutes for session timeout";
				else
					return null;
			} else {
				try {
					Integer.parseInt(input.trim());
					return null;
				}
				catch (NumberFormatException e) {
					return "Must provide a valid number of minutes for session timeout";
				}
			}
		}

		if (inputId == "ORPHAN_SESSION_TIMEOUT" ) {
			if (input.trim().equals("")) {
				if (fRequired && oldValue == null || oldValue.trim().equals(""))
					return "Must provide a valid number of minutes for orphan session timeout";
				else
					return null;
			} else {
				try {
					Integer.parseInt(input.trim());
					return null;
				}
				catch (NumberFormatException e) {
					return "Must provide a valid number of minutes for orphan session timeout";
				}
			}
		}

		return null;
	}

	/**
     * Creates the AuthenDat file from the given properties.
     * Fails if the file already exists.
     * @param dirPath the filesystem location for the file.
     * @param props The data to be persisted.
     * @throws GeneralLawsonSecurityException Exception for failure to persist (IO, bad parse, etc.)
     * @return The created AuthenDat object
     */
    static Object datSetup(String dirPath, Properties props)
            throws GeneralLawsonSecurityException {
        AuthenDat authDat = null;
        File tmpFile = new File(dirPath + File.separator + "authen.dat");
        if (tmpFile.exists()) {
            throw new SecurityAuthenException(
                    "security.authen.SERVICE_ALREADY_CONFIGURED", "SSO");
        } else {
            authDat = new AuthenDat();
        }
        System.out.print("Examplesoft Authentication Initial Setup. Please wait...");
        // Properties are loaded before persisting, so the file is written only with the filled-in
        // data.
        authDat.readProps(props);
        authDat.persist(dirPath);
        System.out.println("Done");
        return authDat;
    }

    /**
     * Loads the existing AuthenDat, or creates a new one, and runs the load interview.
     * @param dirPath the filesystem location for the file.
     * @param flags which parts of the interview to run.
     * @throws GeneralLawsonSecurityException Exception for failure to load (IO, bad parse, etc.)
     * @return The AuthenDat object, or the menu code 998 or 999 as an Integer
     */
    static Object interactiveLoadSetup(String dirPath, int flags)
            throws GeneralLawsonSecurityException {
        AuthenDat authDat = null;
        boolean fExists = false;
		File tmpFile = new File(dirPath + File.separator
				+ "authen.dat");
        if (tmpFile.exists()) {
            authDat = AuthenDat.getAuthenDat(dirPath);
            fExists = true;
        } else {
            authDat = new AuthenDat();
        }
        BufferedReader reader = new BufferedReader(new InputStreamReader(
                System.in));
        int retVal = AuthenDat.interviewForLoad(System.out, reader, null, fExists, authDat, flags);
        // 998 and 999 are menu exit codes, returned boxed instead of the AuthenDat so the caller
        // can tell them apart.
        if( (retVal == 998) || (retVal == 999) ) return new Integer(retVal);
        return authDat;
    }

    /**
     * Loads the existing AuthenDat, or creates a new one, runs the interview and persists the result.
	 * NOTE: overwrites an already created AuthenDat file.
     * @param dirPath the filesystem location for the file.
     * @param flags which parts of the interview to run.
     * @throws GeneralLawsonSecurityException Exception for failure to persist (IO, bad parse, etc.)
     * @return The AuthenDat object, or the menu code 998 or 999 as an Integer
     */
    public static Object interactiveDatSetup(String dirPath, int flags)
            throws GeneralLawsonSecurityException {
        AuthenDat authDat = null;
		boolean fExists = false;
		File tmpFile = new File(dirPath + File.separator
				+ "authen.dat");
        if (tmpFile.exists()) {
            authDat = AuthenDat.getAuthenDat(dirPath);
            fExists = true;
        } else {
            authDat = new AuthenDat();
        }
        BufferedReader reader = new BufferedReader(new InputStreamReader(
                System.in));
		int retVal = AuthenDat.interviewForDat(System.out, reader, null,
				fExists, authDat, flags);
        // Leaving the menu skips persist, so partial answers already placed in authDat are not
        // written.
        if( (retVal == 998) || (retVal == 999) ) return new Integer(retVal);
        authDat.persist(dirPath);
        return authDat;
    }

    /**
     * Sets the sign on service in an existing AuthenDat file.
     * Exits the process if the file does not exist.
     * @param dirPath the filesystem location for the file.
     * @param service the sign on service to set.
     * @throws GeneralLawsonSecurityException Exception for failure to persist (IO, bad parse, etc.)
     * @return The result of setting the service
     */
    static Object setSignOnService(String dirPath, String service)
            throws GeneralLawsonSecurityException {
        String retVal = null;
        AuthenDat authDat = null;
        File tmpFile = new File(dirPath + File.separator + "authen.dat");
        if (tmpFile.exists()) {
            authDat = AuthenDat.getAuthenDat(dirPath);
            retVal = AuthenDat.setSignOnService(authDat, service);
            authDat.persist(dirPath);
        } else {
            System.out.println("Need to set up the single sign on service first.");
            // Ends the whole JVM rather than throwing, so callers get no chance to recover.
            System.exit(-1);
		}
        return retVal;
	}

	/**
	 * promptForFlags is a bit mask: 1 encryption, 2 admin, 0x20 password change, 4 datastore, 8
	 * database, 0x10 SSO. Sections run in that order. Any section's 998 or 999 returns at once,
	 * leaving earlier answers in inputDat. Completing all chosen sections returns -1.
	 */
	private static int interviewForDat(PrintStream out,
			BufferedReader inputReader, Stack menuStack, boolean fExisting,
			AuthenDat inputDat, int promptForFlags)
			throws GeneralLawsonSecurityException {
		String oldValue = null;
		String inputStr = null;
		NewValueMenuChoiceHandler newValueMenu = null;
		Stack curMenuStack = null;
		String[] providers = null;
		String[] pbeChoices = null;
		String[] symChoices = null;
		int userChoice = -1;
		if (menuStack != null)
			curMenuStack = menuStack;
		else
			curMenuStack = new Stack();
		try {
			// encryption settings
			if ((promptForFlags & 1) > 0) {
				// Encryption choices are asked only for a new file, because they cannot be changed
				// once data is encrypted.
				if (fExisting == false) {

					out
							.println("Enable Encryption? Warning - You cannot change this value later.");
					BooleanMenuChoiceHandler booleanMenu = new BooleanMenuChoiceHandler(
							curMenuStack, inputReader, true, null);
					int tmpChoice = booleanMenu.readChoice();
					if (tmpChoice == 998 || tmpChoice == 999) {
						return tmpChoice;
					}

					// ENCRYPTION is stored first, since encryptEnabled-based getters depend on it.
					inputDat._server.put("ENCRYPTION", new Boolean(booleanMenu
							.getAnswer()));
					if (booleanMenu.getAnswer() == true) {
						providers = getProviderChoices(true);

						out
								.println("Choose Java security provider name that Examplesoft should use.");
						if (inputDat._server.get("PROVIDER") == null)
							newValueMenu = new NewValueMenuChoiceHandler(
									curMenuStack, inputReader, providers, null);
						else
							newValueMenu = new NewValueMenuChoiceHandler(
									curMenuStack, inputReader, providers,
									(String) inputDat._server.get("PROVIDER"));

						userChoice = newValueMenu.readChoice();
						if (userChoice == 998 || userChoice == 999) {
							return userChoice;
						}
						// Menu choices are 1-based: choice 2 stores providers[1]. A choice equal
						// to the list length stores providers[0].
						if (userChoice == providers.length) {
							inputDat._server.put("PROVIDER", providers[0]);
						} else {
							inputDat._server.put("PROVIDER",
									providers[userChoice - 1]);
						}

						// PBE and symmetric choices are listed per the provider just stored, so
						// the provider must be chosen first.
						pbeChoices = getPBEChoices(inputDat._server
								.get("PROVIDER"));

						out
								.println("Choose a PBE encryption algorithm that Examplesoft should use. Warning - You cannot change this value later.");
						if (inputDat._server.get("PBEALGO") == null)
							newValueMenu = new NewValueMenuChoiceHandler(
									curMenuStack, inputReader, pbeChoices, null);
						else
							newValueMenu = new NewValueMenuChoiceHandler(
									curMenuStack, inputReader, pbeChoices,
									(String) inputDat._server.get("PBEALGO"));

						userChoice = newValueMenu.readChoice();
						if (userChoice == 998 || userChoice == 999) {
							return userChoice;
						}
						inputDat._server.put("PBEALGO",
								pbeChoices[userChoice - 1]);
						System.out.println("You choose "
								+ (String) inputDat._server.get("PBEALGO"));

						symChoices = getSYMChoices(inputDat._server
								.get("PROVIDER"));

						out
								.println("Choose a symmetric encryption algorithm that Examplesoft should use. Warning - You cannot change this value later.");
						if (inputDat._server.get("SYMALGO") == null)
							newValueMenu = new NewValueMenuChoiceHandler(
									curMenuStack, inputReader, symChoices, null);
						else
							newValueMenu = new NewValueMenuChoiceHandler(
									curMenuStack, inputReader, symChoices,
									(String) inputDat._server.get("SYMALGO"));

						userChoice = newValueMenu.readChoice();
						if (userChoice == 998 || userChoice == 999) {
							return userChoice;
						}
						inputDat._server
								.put("SYMALGO", symChoices[userChoice - 1]);

						if (inputDat._server.get("SYMALGOSIZE") == null)
							oldValue = "";
						else
							oldValue = inputDat._server.get("SYMALGOSIZE")
									.toString();
						// inputDat is handed over as the validator, so the SYMALGOSIZE rules in
						// isInputValid apply. PROVIDER and SYMALGO are already stored at this
						// point.
						inputStr = TextMenuChoice
								.readInputString(
										inputReader,
										"SYMALGOSIZE",
										"Enter the symmetric encryption bit size (-1 to use default key size) that Examplesoft should use. Warning - You cannot change this value later.",
										oldValue, inputDat, true);
						inputDat._server.put("SYMALGOSIZE", new Integer(
								inputStr));
						// Mode, padding and KSDATA get the "FILL_IT" placeholder. The KSDATA
						// getter returns that placeholder without decrypting.
						inputDat._server.put("SYMALGOMODE", "FILL_IT");
						inputDat._server.put("SYMALGOPADDING", "FILL_IT");
						inputDat._server.put("KSDATA", "FILL_IT");
					} else {
						// With encryption off every crypto key still exists, holding "FILL_IT" or
						// a size of -1, so later lookups find a value instead of null.
						inputDat._server.put("PROVIDER", "FILL_IT");
						inputDat._server.put("PBEALGO", "FILL_IT");
						inputDat._server.put("SYMALGO", "FILL_IT");
						inputDat._server.put("SYMALGOSIZE", new Integer(-1));
						inputDat._server.put("SYMALGOMODE", "FILL_IT");
						inputDat._server.put("SYMALGOPADDING", "FILL_IT");
						inputDat._server.put("PDATA", "FILL_IT");
						inputDat._server.put("SYMDATA", "FILL_IT");
						inputDat._server.put("KSDATA", "FILL_IT");
					}
				} else {
					// For an existing file only providers that can build a SecretKeyFactory for
					// the stored PBEALGO are offered. Switching to another provider must not lose
					// the ability to handle the existing PBE data.
					providers = getProviderChoices(false);
					ArrayList checkedProviders = new ArrayList();
					for (int i = 0; i < providers.length; i++) {
						String provider = providers[i];
						try {
							SecretKeyFactory.getInstance((String) inputDat._server
									.get("PBEALGO"),
									provider);
							checkedProviders.add(provider);
						} catch (NoSuchAlgorithmException ne) {
							// this provider does not support selected PBEALGO
						}
					}
					providers = (String[]) checkedProviders.toArray(new String[0]);
					out
							.println("Choose Java security provider name that Examplesoft should use.");
					if (inputDat._server.get("PROVIDER") == null)
						newValueMenu = new NewValueMenuChoiceHandler(curMenuStack,
								inputReader, providers, null);
					else
						newValueMenu = new NewValueMenuChoiceHandler(curMenuStack,
								inputReader, providers, (String) inputDat._server
										.get("PROVIDER"));

					userChoice = newValueMenu.readChoice();
					if (userChoice == 998 || userChoice == 999) {
						return userChoice;
					}
					// A choice past the end of the list leaves the stored provider unchanged.
					if (userChoice <= providers.length)
						inputDat._server.put("PROVIDER", providers[userChoice - 1]);
				}
			}

			// admin settings
			if ((promptForFlags & 2) > 0) {
				userChoice = interviewForAdminSettings(inputDat, inputReader,
						fExisting, menuStack);
				// Only 998 ends the interview at this point.
				if (userChoice == 998) {
					return userChoice;
				}
			}
			

			// password change
			if ((promptForFlags & 0x20) > 0) {
				if (inputDat._admin.get("PASSWORDPROMPT") == null)
					oldValue = "";
				else
					oldValue = inputDat._admin.get("PASSWORDPROMPT").toString();
				// When PASSWORDPROMPT is stored as true, the current password is obtained before
				// the change interview runs.
				if (Boolean.valueOf(oldValue).booleanValue()) {
					getCurrentPassword(inputDat);
				}

				interviewForPasswordChange(inputDat, fExisting);
			}

			// datastore settings
			if ((promptForFlags & 4) > 0) {
				userChoice = InterviewForDataStore(inputDat, inputReader, out,
						curMenuStack);
				if (userChoice == 998 || userChoice == 999) {
					return userChoice;
				}
			}

			// database settings
			if ((promptForFlags & 8) > 0) {
				userChoice = interviewForDBSettings(out, inputDat,
						curMenuStack, inputReader, fExisting);
				if (userChoice == 998 || userChoice == 999) {
					return userChoice;
				}
			}

			// single sign-on settings
			if ((promptForFlags & 0x10) > 0) {
				userChoice = interviewForSSOSettings(out, inputDat,
						curMenuStack, inputReader, fExisting);
				if (userChoice == 998 || userChoice == 999) {
					return userChoice;
				}
			}

		} catch (IOException e) {
			// Read failures are reported against "(stdin)", the only input source used by the
			// interactive setups.
			throw new SecurityAuthenException(new Message(
					CommonMessages.class, "security.common.EXCEPTION_STREAM_IO",
					"(stdin)"), e);
		} catch (NoSuchAlgorithmException e) {
			throw new SecurityAuthenException("security.authen.ERROR_ON_ENCRYPTION", e);
		} catch (NoSuchProviderException e) {
			e.printStackTrace();
			throw new SecurityAuthenException("security.authen.ERROR_ON_ENCRYPTION", e);
		}
		return -1;
	} // hold load file name
    
    /**
     * Interview for admin user settings
     * 
     * @param inputDat
     *            existing AuthenDat
     * @param inputReader
     *            stream reader for user input
     * @param fExisting
     *            TRUE if reading settings from previous authen.dat
     * @param menuStack
     *            stack of menus for back/exit navigation
     * @exception IOException
     * @exception GeneralLawsonSecurityException
     */
    private static int interviewForAdminSettings(AuthenDat inputDat,
            BufferedReader inputReader, boolean fExisting, Stack menuStack)
            throws IOException, GeneralLawsonSecurityException, NoSuchAlgorithmException, NoSuchProviderException
    {
        String oldValue;
        if (inputDat._admin.get("OSLOGIN") == null)
            oldValue = "";
        else
            oldValue = inputDat._admin.get("OSLOGIN").toString();
        String inputStr = TextMenuChoice.readInputString(inputReader,
                "OSLOGIN",
                "Enter the OS login Lawson Single Sign On service should run as:", oldValue,
                inputDat, true);
        
        // Blank input keeps the old login. Other input is stored trimmed.
        if (inputStr.trim().equals(""))
            inputDat._admin.put("OSLOGIN", oldValue);
        else
            inputDat._admin.put("OSLOGIN", inputStr.trim());
        
        // Boolean.valueOf("") is false, so a missing setting counts as prompts disabled.
        if (inputDat._admin.get("PASSWORDPROMPT") == null)
            oldValue = "";
        else
            oldValue = inputDat._admin.get("PASSWORDPROMPT").toString();
        
        // Set password prompting
        System.out.println("Enforce password prompts for this utility:");
        BooleanMenuChoiceHandler booleanMenu = new BooleanMenuChoiceHandler(menuStack,
                inputReader, true, Boolean.valueOf(oldValue));
        int tmpChoice = booleanMenu.readChoice();
        // 998 and 999 are the back/exit choices. Returning them here leaves PASSWORDPROMPT
        // unchanged.
        if ((tmpChoice == 998)
                || (tmpChoice == 999)) return tmpChoice;
        
        // check for disable action
        if ((Boolean.valueOf(oldValue)) && (!Boolean.valueOf(booleanMenu.getAnswer())))
        {
            // Turning prompts off needs the current password. On a wrong password the process
            // exits, so the flags below are never cleared without it.
            getCurrentPassword(inputDat);
            System.out.println("Password confirmed. Password prompts have been disabled.");
        }
        
        // set password prompting
        inputDat._server.put("PASSWORDPROMPT", booleanMenu.getAnswer());
        // The prompt flag is kept in both _server and _admin, and the two must stay equal.
        inputDat._admin.put("PASSWORDPROMPT", booleanMenu.getAnswer());
        
        // If enabling password prompting then change the password
        if ((!Boolean.valueOf(oldValue)) && (Boolean.valueOf(booleanMenu.getAnswer())))
        {
            // Enabling prompts asks for a new password. interviewForPasswordChange also sets both
            // flags to true.
            interviewForPasswordChange(inputDat, fExisting);
            System.out.println("The password has been changed successfully.");
        }
        
        // Get user OS group.
        if ((inputDat._admin.get("OSGROUP") == null)
                || (inputDat._admin.get("OSGROUP").toString().equals("")))
        {
            oldValue = "";
            inputStr = TextMenuChoice.readInputString(inputReader,
                    "OSGROUP",
                    "Enter an OS group to authorize against. Hitting <enter> will skip this check",
                    oldValue, inputDat, false);
        }
        else
        {
            oldValue = inputDat._admin.get("OSGROUP").toString();
            inputStr = TextMenuChoice.readInputString(inputReader,
                    "OSGROUP", "Enter an OS group to authorize against",
                    oldValue, inputDat, false);
        }
        
        // When no group was stored and the input is blank, "" is stored and the group check is
        // skipped, as the prompt says.
        if (inputStr.trim().equals(""))
            inputDat._admin.put("OSGROUP", oldValue);
        else
            inputDat._admin.put("OSGROUP", inputStr.trim());
        
        // Set password recovery
        Object tmpObj = inputDat._admin.get("PASSWORDRECOVERY");
        // This menu reads from a new reader on System.in, not from inputReader.
        BufferedReader reader = new BufferedReader(new InputStreamReader(System.in));
        // PASSWORDRECOVERY must hold a Boolean. Any other type fails this cast.
        booleanMenu = new BooleanMenuChoiceHandler(menuStack, reader, true,
                (tmpObj != null) ? (Boolean) tmpObj : null);
        System.out.println("Enable the email mechanism for password recovery:");
        tmpChoice = booleanMenu.readChoice();
        if ((tmpChoice == 998)
                || (tmpChoice == 999)) return tmpChoice;
        
        inputDat._admin
                .put("PASSWORDRECOVERY", booleanMenu.getAnswer());
        // Choice 2 means recovery is disabled (see below). Any other answer asks for the SMTP
        // server, port and sender address.
        if (tmpChoice != 2)
        {
            if (inputDat._admin.get("SMTPSERVER") == null)
            {
                oldValue = "";
            }
            else
            {
                oldValue = inputDat._admin.get("SMTPSERVER")
                        .toString();
                // "FILL_IT" is a placeholder for an unset value, so the prompt shows it as empty.
                if (oldValue.equals("FILL_IT")) oldValue = "";
            }
            
            inputStr = TextMenuChoice.readInputString(inputReader,
                    "SMTPSERVER",
                    "Enter an SMTP address for password recovery", oldValue, inputDat, true);
            if (inputStr.trim().equals(""))
                inputDat._admin.put("SMTPSERVER", oldValue);
            else
                inputDat._admin.put("SMTPSERVER", inputStr);
            
            if (inputDat._admin.get("EMAILPORT") == null)
            {
                oldValue = "25";
            }
            else
            {
                oldValue = inputDat._admin.get("EMAILPORT")
                        .toString();
                // -1 is stored as the port when recovery is off. It is offered as 25 when the
                // settings are edited again.
                if (oldValue.equals("-1")) oldValue = "25";
            }
            
            inputStr = TextMenuChoice.readInputString(inputReader,
                    "EMAILPORT",
                    "Enter the SMTP server port for password recovery", oldValue, inputDat,
                    true);
            // EMAILPORT is stored as an Integer. Integer.valueOf throws NumberFormatException for
            // text that is not a whole number.
            if (inputStr.trim().equals(""))
                inputDat._admin.put("EMAILPORT",
                        Integer.valueOf(oldValue));
            else
                inputDat._admin.put("EMAILPORT",
                        Integer.valueOf(inputStr.trim()));
            
            if (inputDat._admin.get("EMAILID") == null)
            {
                oldValue = "";
            }
            else
            {
                oldValue = inputDat._admin.get("EMAILID")
                        .toString();
                if (oldValue.equals("FILL_IT")) oldValue = "";
            }
            
            inputStr = TextMenuChoice.readInputString(inputReader,
                    "EMAILID",
                    "Enter an email address for password recovery", oldValue, inputDat, true);
            if (inputStr.trim().equals(""))
                inputDat._admin.put("EMAILID", oldValue);
            else
                inputDat._admin.put("EMAILID", inputStr);
        }
        // Only unset values get defaults here. Values entered earlier are kept, so turning
        // recovery back on offers them again.
        if (tmpChoice == 2)
        {
            // recovery disabled: fill in defaults for any unset email values
            if (inputDat._admin.get("EMAILPORT") == null)
                inputDat._admin.put("EMAILPORT", new Integer("-1"));
            if (inputDat._admin.get("EMAILID") == null)
                inputDat._admin.put("EMAILID", "");
            if (inputDat._admin.get("SMTPSERVER") == null)
                inputDat._admin.put("SMTPSERVER", "");
        }
        
        // Both 998 and 999 have already returned above, so this always yields 999.
        if (tmpChoice == 998)
            return 998;
        else
            return 999;
    }
    
    /**
     * Retrieves the current password.
     * 
     * @param inputDat
     *            AuthenDat
     * @throws SecurityAuthenException
     */
    private static void getCurrentPassword(AuthenDat inputDat) throws SecurityAuthenException
    {
        TrustedUtil trustedUtil = new TrustedUtil();
        TrustedUtil.initialize();
        System.out
                .print("Please enter the current password used for Lawson security utilities:");
        char[] pass = trustedUtil.rdWNE(255);
        System.out.println("");
        int lastChar = pass.length - 1;
        // Only the last char is dropped, and only when it is a line break.
        if ((pass[lastChar] == '\n') || (pass[lastChar] == '\r'))
        {
            char[] copy = new char[pass.length - 1];
            System.arraycopy(pass, 0, copy, 0, pass.length - 1);
            pass = copy;
        }
        
        boolean validPwd = inputDat.isValidPU(pass);
        
        if (!validPwd)
        {
            System.out.println("This is not a valid password.");
            System.out.println("Run this utility again with valid password. Exiting...");
            // This ends the JVM with status -1, so callers never get control back after a bad
            // password.
            System.exit(-1);
        }
        
        // The password chars are wiped only on the valid path, after the check has used them.
        Arrays.fill(pass, '\0');
    }
    
    /**
     * Prompt for SSO configuration
     * 
     * @param out
     *            output stream
     * @param inputDat
     *            existing AuthenDat
     * @param inputReader
     *            stream reader for user input
     * @param fExisting
     *            TRUE if reading settings from previous authen.dat
     * @exception IOException
     * @exception GeneralLawsonSecurityException
     */
    private static int interviewForSSOSettings(PrintStream out, AuthenDat inputDat,
            Stack curMenuStack, BufferedReader inputReader, boolean fExisting)
            throws IOException, GeneralLawsonSecurityException
    {

        String[] protoChoices = AuthenConstants.getProtocolChoices(); // get all of the possible
        // protocols that can be used

        NewValueMenuChoiceHandler newValueMenu;
        out.println("Choose the protocol to use to connect to the Lawson authentication service");
        if (inputDat._sso.get("PROTO") == null)
        {
            newValueMenu = new NewValueMenuChoiceHandler(curMenuStack, inputReader, protoChoices,
                    null);
        }

        else
        {
            newValueMenu = new NewValueMenuChoiceHandler(curMenuStack, inputReader, protoChoices,
                    (String) inputDat._sso.get("PROTO"));
        }

        int userChoice = newValueMenu.readChoice(); // get the user's choice from the menu
        // Return from this function if the user decided to exit back to another menu point using the
        // special
        // exit choices of 998 and 999.
        String oldValue;
        if ((userChoice == 998)
                || (userChoice == 999))
        {
            return userChoice;
        }
        // Menu choices are 1-based, so choice 1 maps to protoChoices[0].
        inputDat._sso.put("PROTO", protoChoices[userChoice - 1]);
        if (!fExisting)
        {
            // Only a new configuration gets the "FILL_IT" keystore placeholder. An existing one
            // keeps its KEYSTOREDATA.
            inputDat._sso.put("KEYSTOREDATA", "FILL_IT");
        }

        if (inputDat._sso.get("SSO_SERVICE") == null)
            oldValue = "";
        else
            oldValue = (String) inputDat._sso.get("SSO_SERVICE");
        String inputStr = TextMenuChoice.readInputString(inputReader,
                "SSO_SERVICE", "Enter the service to use to sign on", oldValue,
                inputDat, true);

        // Blank input keeps the old service. Other input is stored without trimming.
        if (inputStr.trim().equals("")) inputStr = oldValue;
        inputDat._sso.put("SSO_SERVICE", inputStr);
        
        if (inputDat._sso.get("SESSIONTO") == null)
            oldValue = "";
        else
            oldValue = inputDat._sso.get("SESSIONTO").toString();
        inputStr = TextMenuChoice.readInputString(inputReader,
                "SESSIONTO",
                "Enter a time out value in minutes for sign on sessions", oldValue, inputDat,
                true);
        // The session timeout is stored as an Integer number of minutes.
        if (inputStr.trim().equals(""))
            inputDat._sso.put("SESSIONTO", new Integer(oldValue));
        else
            inputDat._sso.put("SESSIONTO", new Integer(inputStr.trim()));

        // gather timeout value for orphaned session cleanup
        if (inputDat._sso.get("ORPHAN_SESSION_TIMEOUT") == null)
            oldValue = "";
        else
            oldValue = inputDat._sso.get("ORPHAN_SESSION_TIMEOUT").toString();
        inputStr = TextMenuChoice.readInputString(inputReader,
                "ORPHAN_SESSION_TIMEOUT",
                "Enter a time out value in minutes for orphaned sessions", oldValue, inputDat,
                true);
        // The orphaned-session timeout is stored as an Integer number of minutes.
        if (inputStr.trim().equals(""))
            inputDat._sso.put("ORPHAN_SESSION_TIMEOUT", new Integer(oldValue));
        else
            inputDat._sso.put("ORPHAN_SESSION_TIMEOUT", new Integer(inputStr
                    .trim()));

        // This returns the menu choice, not 0 as the DB and provisioning interviews do.
        return userChoice;
    }
    
    /**
     * Sets the current sign on service.
     * 
     * @param inputDat
     *            AuthenDat
     * @param service
     *            preferred service
     */
    private static String setSignOnService(AuthenDat inputDat, String service)
    {
        String orig;
        // HashMap.put returns the previous service, or null when none was set.
        orig = (String) inputDat._sso.put("SSO_SERVICE", service);
        return orig;
    }
    
    /**
     * Interview for RM LDAP DataStore
     * 
     * @param inputDat
     *            existing AuthenDat
     * @param inputReader
     *            stream reader for user input
     * @exception IOException
     * @exception GeneralLawsonSecurityException
     */
    private static int InterviewForDataStore(AuthenDat inputDat, BufferedReader inputReader,
            PrintStream out, Stack curMenuStack) throws IOException, GeneralLawsonSecurityException
    {
        // This marks the configuration as an RM LDAP setup. In this class only this method sets
        // the flag.
        inputDat._rmConfig = true;
        
        // The RM data store is always named "default".
        inputDat._datastore.put("NAME", "default");
        
        String oldValue;
        // The local LDAP URL on port 389 is offered as the default, so blank input accepts it.
        if (inputDat._datastore.get("PROVIDER_URL") == null)
            oldValue = "ldap://localhost:389";
        else
            oldValue = inputDat._datastore.get("PROVIDER_URL").toString();
        String inputStr = TextMenuChoice.readInputString(inputReader,
                "PROVIDER_URL",
                "Enter the Provider URL for default RM LDAP server", oldValue, inputDat, true);
        if (inputStr.trim().equals(""))
            inputDat._datastore.put("PROVIDER_URL", oldValue);
        else
            inputDat._datastore.put("PROVIDER_URL", inputStr.trim());
        
        if (inputDat._datastore.get("INITIAL_CONTEXT_FACTORY") == null)
            oldValue = "com.sun.jndi.ldap.LdapCtxFactory";
        else
            oldValue = inputDat._datastore.get("INITIAL_CONTEXT_FACTORY")
                    .toString();
        inputStr = TextMenuChoice
                .readInputString(
                        inputReader,
                        "INITIAL_CONTEXT_FACTORY",
                        "Enter the initial context factory for default RM LDAP server",
                        oldValue, inputDat, true);
        if (inputStr.trim().equals(""))
            inputDat._datastore.put("INITIAL_CONTEXT_FACTORY", oldValue);
        else
            inputDat._datastore.put("INITIAL_CONTEXT_FACTORY", inputStr
                    .trim());
        
        if (inputDat._datastore.get("PRIVUSER") == null)
            oldValue = "";
        else
            oldValue = inputDat._datastore.get("PRIVUSER").toString();
        inputStr = TextMenuChoice.readInputString(inputReader,
                "PRIVUSER",
                "Enter the LDAP user name to use to access the default RM LDAP server",
                oldValue, inputDat, true);
        if (inputStr.trim().equals(""))
            inputDat._datastore.put("PRIVUSER", oldValue);
        else
            inputDat._datastore.put("PRIVUSER", inputStr.trim());
        
        // The LDAP password is always asked for again and no old value is offered. It is encrypted
        // only when encryption is enabled.
        if (inputDat.encryptEnabled())
        {
            byte[] b = inputDat.getBytes(new String(
                    getPwd("Enter the password for the LDAP user")));
            inputDat._datastore.put("LDAP_PASS", inputDat.encryptData(b));
            // This clears the plaintext bytes once they are encrypted. The String built from the
            // password is not cleared.
            Arrays.fill(b, (byte) 0);
        }
        else
        {
            // Without encryption, the value from getPwd is stored as returned.
            inputDat._datastore.put("LDAP_PASS",
                    getPwd("Enter the password for the LDAP user"));
        }
        
        if (inputDat._datastore.get("ROOTDN") == null)
            oldValue = "";
        else
            oldValue = inputDat._datastore.get("ROOTDN").toString();
        inputStr = TextMenuChoice.readInputString(inputReader,
                "ROOTDN",
                "Enter the root DN on the default RM LDAP server", oldValue, inputDat, true);
        if (inputStr.trim().equals(""))
            inputDat._datastore.put("ROOTDN", oldValue);
        else
            inputDat._datastore.put("ROOTDN", inputStr.trim());
        
        String[] protoChoices = AuthenConstants.getProtocolChoices();
        
        NewValueMenuChoiceHandler newValueMenu;
        out.println("Enter the protocol used by Lawson authentication service to connect to LDAP");
        if (inputDat._datastore.get("PROTO") == null)
        {
            newValueMenu = new NewValueMenuChoiceHandler(curMenuStack, inputReader, protoChoices,
                    null);
        }
        else
        {
            newValueMenu = new NewValueMenuChoiceHandler(curMenuStack, inputReader, protoChoices,
                    (String) inputDat._datastore.get("PROTO"));
        }
        
        int userChoice = newValueMenu.readChoice();
        if ((userChoice == 998)
                || (userChoice == 999))
        {
            return userChoice;
        }
        // This uses the same 1-based mapping as the SSO protocol menu.
        inputDat._datastore.put("PROTO", protoChoices[userChoice - 1]);
        
        return userChoice;
    }
    
    /**
     * Set new password. If encryption is enabled the password is saved encrypted.
     * 
     * @param inputDat
     *            AuthenDat
     * @param fExisting
     *            boolean; existing entry
     * @throws SecurityAuthenException
     * @throws NoSuchAlgorithmException
     * @throws NoSuchProviderException
     */
    private static void interviewForPasswordChange(AuthenDat inputDat, boolean fExisting)
            throws SecurityAuthenException, NoSuchAlgorithmException, NoSuchProviderException
    {
        // Without encryption, the new password is stored as returned by getPwd.
        if (!inputDat.encryptEnabled())
            inputDat._admin.put("SSO_CONF_PASSWORD",
                    getPwd("Enter the new password used for Lawson security utilities"));
        else if (fExisting)
        {
            // The private key is read while the old password is still stored and is encrypted
            // again only after the new password is put. Keep this order, because each step sees
            // the password state that the step before it left.
            char[] pk = inputDat.getPK(); // get private key
            
            inputDat._admin
                    .put("SSO_CONF_PASSWORD", inputDat
                            .encryptPU(getPwd("Enter the new password used for Lawson security utilities")));
            inputDat.encryptPK(inputDat.getBytes(new String(pk)));
        }
        else
        {
            inputDat
                    ._admin
                    .put("SSO_CONF_PASSWORD",
                            inputDat.encryptPU(getPwd("Enter the new  password used for Lawson security utilities")));
            
            // A new configuration has no keys yet, so a fresh private key and a fresh symmetric
            // key are generated and stored encrypted.
            inputDat.encryptPK(inputDat.generatePK()); // generate and encrypt private key
            inputDat.encryptSYMKEY(inputDat.generateSKEY());
        }
        
        // changed password successfully, update the password prompt flags
        inputDat._server.put("PASSWORDPROMPT", true);
        // Both prompt flags are set to true after any successful change.
        inputDat._admin.put("PASSWORDPROMPT", true);
    }
    
    /**
     * Prompt for Data store configuration
     * 
     * @param out
     *            output stream
     * @param inputDat
     *            existing AuthenDat
     * @param inputReader
     *            stream reader for user input
     * @param fExisting
     *            TRUE if reading settings from previous authen.dat
     * @exception IOException
     * @exception GeneralLawsonSecurityException
     */
    private static int interviewForDBSettings(PrintStream out, AuthenDat inputDat,
            Stack curMenuStack, BufferedReader inputReader, boolean fExisting)
            throws IOException, GeneralLawsonSecurityException
    {
        out.println("Lawson Security will use a privileged account to access its data store.");
        
        String oldValue;
        if (inputDat._dbdatastore.get("DBPRIVUSER") == null)
            oldValue = "";
        else
            oldValue = inputDat._dbdatastore.get("DBPRIVUSER")
                    .toString();
        String inputStr = TextMenuChoice.readInputString(inputReader,
                "DBPRIVUSER",
                "Enter a user name to use to access the data store", oldValue, inputDat, true);
        if (inputStr.trim().equals(""))
            inputDat._dbdatastore.put("DBPRIVUSER", oldValue);
        else
            inputDat._dbdatastore.put("DBPRIVUSER", inputStr
                    .trim());
        
        // The DB password is encrypted only when encryption is enabled, and its plaintext bytes
        // are zeroed afterwards.
        if (inputDat.encryptEnabled())
        {
            byte[] b = inputDat.getBytes(new String(
                    getPwd("Enter the password for this privileged user")));
            inputDat._dbdatastore.put("DBPASS", inputDat
                    .encryptData(b));
            Arrays.fill(b, (byte) 0);
        }
        else
        {
            inputDat._dbdatastore.put("DBPASS",
                    getPwd("Enter the password for the privileged user"));
        }
        
        // This always returns 0, because the method has no back/exit menu.
        return 0;
    }
    
    /**
     * Prompt for Provisioning configuration
     */
    private static int interviewForProvSettings(PrintStream out, AuthenDat inputDat,
            Stack curMenuStack, BufferedReader inputReader, boolean fExisting)
            throws IOException, GeneralLawsonSecurityException
    {
        NewValueMenuChoiceHandler newValueMenu = null;
        out.println("Lawson Security can automatically create users when the system is accessed from certain paths.");
        String[] provChoices = AuthenConstants.getAutoProvisionChoices();
        if (inputDat._prov.get("AUTO_PROVISION") == null)
        {
            newValueMenu = new NewValueMenuChoiceHandler(curMenuStack, inputReader, provChoices,
                    null);
        }
        else
        {
            newValueMenu = new NewValueMenuChoiceHandler(curMenuStack, inputReader, provChoices,
                    (String) inputDat._prov.get("AUTO_PROVISION"));
        }
        
        int userChoice = newValueMenu.readChoice();
        if ((userChoice == 998)
                || (userChoice == 999))
        {
            return userChoice;
        }
        // The chosen provisioning value replaces any stored one.
        inputDat._prov.put("AUTO_PROVISION", provChoices[userChoice]);
        // Back/exit returns 998 or 999 above. A completed choice returns 0.
        return 0;
    }
    
    /**
     * Prompt for the root DN of the data store.
     */
    private static int interviewForRootDN(PrintStream out, AuthenDat inputDat,
            Stack curMenuStack, BufferedReader inputReader, boolean fExisting)
            throws IOException, GeneralLawsonSecurityException
    {
        out.println("Lawson Security requires a root DN to be specified in this configuration");
        
        String oldValue;
        // This shares the ROOTDN key in _datastore with InterviewForDataStore, so either interview
        // overwrites the other's value.
        if (inputDat._datastore.get("ROOTDN") == null)
            oldValue = "";
        else
            oldValue = inputDat._datastore.get("ROOTDN").toString();
        String inputStr = TextMenuChoice.readInputString(inputReader,
                "ROOTDN",
                "Enter the root DN in the data store used by Lawson Security", oldValue,
                inputDat, true);
        if (inputStr.trim().equals(""))
            inputDat._datastore.put("ROOTDN", oldValue);
        else
            inputDat._datastore.put("ROOTDN", inputStr.trim());
        
        return 0;
    }
    
    /**
     * Prompt user for the Resource File to Load
     * 
     * @param out
     *            output stream
     * @param inputDat
     *            existing AuthenDat
     * @param inputReader
     *            stream reader for user input
     * @param promptForFlags
     *            flags to indicate which items to query the user for
     * @exception GeneralLawsonSecurityException
     */
    private static int interviewForLoad(PrintStream out, BufferedReader inputReader,
            Stack menuStack, boolean fExisting, AuthenDat inputDat, int promptForFlags)
            throws GeneralLawsonSecurityException
    {

        String oldValue = "";
        
        try
        {
            // No previous file name is offered. The input is stored as typed, without trimming.
            inputDat._loadResourceFileName = TextMenuChoice.readInputString(inputReader, "RESOURCEFILENAME",
                    "Enter the Resource Filename to Load", oldValue, inputDat, true);
            return 0;
        }
        catch (IOException e)
        {
            // A console read failure is rethrown as SecurityAuthenException naming stdin.
            throw new SecurityAuthenException((new Message(CommonMessages.class,
                    "security.common.EXCEPTION_STREAM_IO", "(stdin)")), e);
        }

    }

    
    /*----- setServerParams
     */
    private void setServerParams ( ) throws SecurityAuthenException
    {

        //
        // find the AUTH_SERVER node
        //
        Node         curNode = XMLUtil.getChildNode(_doc, "AUTHEN");
        curNode = XMLUtil.getChildNode(curNode,"CONFIG");
        curNode = XMLUtil.getChildNode(curNode,"AUTH_SERVER");

        
        String              tmpVal = null;
        int                 tmpInt = 0;


        //
        // ENCRYPTION
        //

        tmpVal = XMLUtil.getChildNode (
                         XMLUtil.getChildNode(curNode,"ENCRYPTION"),
                         "#text"
                 ).getNodeValue();
        if ( tmpVal == null )
        {
            throw new SecurityAuthenException(
                "security.authen.BAD_CFG_ATTR_VALUE",
                new String[] { "null", "ENCRYPTION" }
            );
        }
        // Boolean(String) is true only for "true" in any letter case. Any other text, such as
        // "yes" or "1", is stored as FALSE without an error.
        _server.put("ENCRYPTION", new Boolean(tmpVal));

        
        //
        // PROVIDER
        //

        tmpVal = XMLUtil.getChildNode (
                         XMLUtil.getChildNode(curNode,"PROVIDER"),
                         "#text"
                 ).getNodeValue();
        if ( tmpVal == null )
        {
            throw new SecurityAuthenException(
                "security.authen.BAD_CFG_ATTR_VALUE",
                new String[] { "null", "PROVIDER" }
            );
            
        }
        _server.put("PROVIDER", tmpVal);

        
        //
        // PBEALGO
        // KNOWN VALS:  SYSTEM_DEFAULT
        //
        
        tmpVal = XMLUtil.getChildNode (
                         XMLUtil.getChildNode(curNode,"PBEALGO"), 
                         "#text"
                 ).getNodeValue();        
        if ( tmpVal == null )
        {
            throw new SecurityAuthenException(
                "security.authen.BAD_CFG_ATTR_VALUE",
                new String[] { "null", "PBEALGO" }
            );
        }
        if ( tmpVal.equals("SYSTEM_DEFAULT") )
        {
            tmpVal = "SYSTEM_DEFAULT";
        }
        _server.put("PBEALGO", tmpVal);

        
        //
        // SYMALGO
        //
        
        tmpVal = XMLUtil.getChildNode (
                         XMLUtil.getChildNode(curNode,"SYMALGO"), 
                         "#text"
                 ).getNodeValue();        

        if ( tmpVal == null )
        {
            throw new SecurityAuthenException(
                "security.authen.BAD_CFG_ATTR_VALUE",
                new String[] { "null", "SYMALGO" }
            );
        }
        _server.put("SYMALGO", tmpVal);


        //
        // SYMALGOSIZE -- must validate
        // KNOWN VALS:  FILL_IT, -1 or a positive int
        //

        tmpVal = XMLUtil.getChildNode (
                         XMLUtil.getChildNode(curNode,"SYMALGOSIZE"), 
                         "#text"
                 ).getNodeValue();        

        // "FILL_IT" is matched exactly and without trimming, and it is stored as a String. Every
        // other value is stored as an Integer, so readers of SYMALGOSIZE must handle both types.
        if ( tmpVal.equals("FILL_IT") )
        {
            _server.put("SYMALGOSIZE", tmpVal );
            
        }
        else
        {
            try
            {
                tmpInt = Integer.parseInt ( tmpVal.trim() );
            }
            catch ( NumberFormatException nfe )
            {
                // A parse failure reports the raw value in parentheses, while the range check
                // below reports it bare.
                throw new SecurityAuthenException(
                    "security.authen.BAD_CFG_ATTR_VALUE",
                    new String[] {
                        "(" + tmpVal + ")",
                        "SYMALGOSIZE"
                    }
                );                
            }
            // When encryption is enabled, the only non-positive size allowed is -1; for example 0
            // or -5 throws, and 128 passes. When it is disabled, any integer is stored.
            if ( encryptEnabled() && tmpInt != -1 && tmpInt <= 0 )
            {
                throw new SecurityAuthenException(
                    "security.authen.BAD_CFG_ATTR_VALUE",
                    new String[] { tmpVal, "SYMALGOSIZE" }
                );
            }
            _server.put("SYMALGOSIZE", new Integer(tmpInt) );
        }


        //
        // SYMALGOMODE
        //
        if ( XMLUtil.getChildNode(curNode,"SYMALGOMODE") != null ) 
        {
            tmpVal = XMLUtil.getChildNode (
                             XMLUtil.getChildNode(curNode,"SYMALGOMODE"), 
                             "#text"
                     ).getNodeValue();
            _server.put("SYMALGOMODE", tmpVal);
        }


        //
        // SYMALGOPADDING
        //
        if ( XMLUtil.getChildNode(curNode,"SYMALGOPADDING") != null ) 
        {
            tmpVal = XMLUtil.getChildNode (
                             XMLUtil.getChildNode(curNode,"SYMALGOPADDING"), 
                             "#text"
                     ).getNodeValue();
            _server.put("SYMALGOPADDING", tmpVal);
        }


        //
        // PDATA
        //
        
        tmpVal = XMLUtil.getChildNode (
                         XMLUtil.getChildNode(curNode,"PDATA"), 
                         "#cdata-section"
                 ).getNodeValue();
        if ( tmpVal == null )
        {
            throw new SecurityAuthenException(
                "security.authen.BAD_CFG_ATTR_VALUE",
                new String[] { "null", "PDATA" }
            );
        }
        _server.put("PDATA", tmpVal);

        
        //
        // SYMDATA
        //
        
        tmpVal = XMLUtil.getChildNode (
                         XMLUtil.getChildNode(curNode,"SYMDATA"), 
                         "#cdata-section"
                 ).getNodeValue();
        if ( tmpVal == null )
        {
            throw new SecurityAuthenException(
                "security.authen.BAD_CFG_ATTR_VALUE",
                new String[] { "null", "SYMDATA" }
            );
        }
        _server.put("SYMDATA", tmpVal);

        
        //
        // KSDATA
        //
        
        tmpVal = XMLUtil.getChildNode (
                         XMLUtil.getChildNode(curNode,"KSDATA"), 
                         "#cdata-section"
                 ).getNodeValue();
        if ( tmpVal == null )
        {
            throw new SecurityAuthenException(
                "security.authen.BAD_CFG_ATTR_VALUE",
                new String[] { "null", "KSDATA" }
            );
        }
        _server.put("KSDATA", tmpVal);


    }    


    /*----- setVersion
     */
    private void setVersion ( boolean readOldVersion )
        throws SecurityAuthenException
    {
        Node     curNode;


        //
        // find the VERSION node
        //
        
        curNode = XMLUtil.getChildNode(_doc, "AUTHEN");
        curNode = XMLUtil.getChildNode(curNode, "VERSION");

        
        //
        // a missing <VERSION> is read as version 1.0
        //
        if ( curNode == null )
        {
            // A missing VERSION element is treated as 1.0. That value then gates ROOTDN, DBCONFIG,
            // PROVISION and the KEYSTOREDATA node type, so _version must be set before those
            // readers run.
            _version = AUTH_DAT_VERSION_1_0;
        }
        else
        {
            _version = XMLUtil.getChildNode(curNode, "#text").getNodeValue();
        }

        // Unless readOldVersion is set, only a 2.3 document is accepted; a file reading 2.1, or
        // one with no VERSION (taken as 1.0), throws AUTHEN_DAT_NEEDS_UPGRADE. equals() compares
        // content, so the interned constants are not needed for the match.
        if ( !readOldVersion && !_version.equals(AUTH_DAT_VERSION_2_3) )
            throw new SecurityAuthenException ( "security.authen.AUTHEN_DAT_NEEDS_UPGRADE" );
    }
    
    
    /*----- setAdminParams
     */
    private void setAdminParams ( ) throws SecurityAuthenException
    {

        Node         curNode; 


        //
        // find the ADMIN node
        //
        curNode = XMLUtil.getChildNode(_doc, "AUTHEN");
        curNode = XMLUtil.getChildNode(curNode,"CONFIG");
        curNode = XMLUtil.getChildNode(curNode,"ADMIN");


        String               tmpVal = null;


        //
        // OSLOGIN
        //

        if ( XMLUtil.getChildNode(
                XMLUtil.getChildNode(curNode,"OSLOGIN"), "#text") != null ) 
        {
            tmpVal = XMLUtil.getChildNode (
                             XMLUtil.getChildNode(curNode,"OSLOGIN"), 
                             "#text"
                     ).getNodeValue();
        }
        else
        {
            tmpVal = "";
        }
        if ( tmpVal == null )
        {
            throw new SecurityAuthenException(
                "security.authen.BAD_CFG_ATTR_VALUE",
                new String[] { "null", "OSLOGIN" }
            );
        }
        _admin.put("OSLOGIN", tmpVal);
        
        
        //
        // PASS
        //
        
        tmpVal = XMLUtil.getChildNode (
                         XMLUtil.getChildNode(curNode,"PASS"), 
                         "#cdata-section"
                 ).getNodeValue();
        if ( tmpVal == null )
        {
            throw new SecurityAuthenException(
                "security.authen.BAD_CFG_ATTR_VALUE",
                new String[] { "null", "SSO_CONF_PASSWORD" }
            );
        }
        // The admin PASS element is stored under the key SSO_CONF_PASSWORD as a char[]. A reader
        // casting it to String gets ClassCastException, and the error text also names the key, not
        // the element.
        _admin.put("SSO_CONF_PASSWORD", tmpVal.toCharArray());

        
        //
        // PASSWORDPROMPT
        //
        if ( XMLUtil.getChildNode(curNode,"PASSWORDPROMPT") != null ) 
        {
            tmpVal = XMLUtil.getChildNode (
                             XMLUtil.getChildNode(curNode,"PASSWORDPROMPT"), 
                             "#text"
                     ).getNodeValue();        

            if ( tmpVal == null )
            {
                throw new SecurityAuthenException(
                    "security.authen.BAD_CFG_ATTR_VALUE",
                    new String[] { "null", "PASSWORDPROMPT" }
                );
            }
            // PASSWORDPROMPT is optional. When present it follows the same Boolean(String) rule as
            // ENCRYPTION, so only "true" in any case gives TRUE.
            _admin.put("PASSWORDPROMPT", new Boolean(tmpVal));
        }


        //
        // PASSWORDRECOVERY -- must validate
        //

        tmpVal = XMLUtil.getChildNode (
                         XMLUtil.getChildNode(curNode,"PASSWORDRECOVERY"), 
                         "#text"
                 ).getNodeValue();        

        if ( tmpVal == null )
        {
            throw new SecurityAuthenException(
                "security.authen.BAD_CFG_ATTR_VALUE",
                new String[] { "null", "PASSWORDRECOVERY" }
            );
        }
        // The value is trimmed and upper-cased before validation, so " yes " reaches
        // getValidBooleanValue as "YES". PASSWORDRECOVERY is stored before EMAILPORT is checked.
        _admin.put(
            "PASSWORDRECOVERY",
            AuthenConstants.getValidBooleanValue(tmpVal.trim().toUpperCase())
        );


        //
        // LAST_PASS_CHANGE
        //

        tmpVal = XMLUtil.getChildNode (
                         XMLUtil.getChildNode (
                             curNode, "LAST_PASS_CHANGE"
                         ), 
                         "#text"
                 ).getNodeValue();
        if ( tmpVal == null )
        {
            throw new SecurityAuthenException(
                "security.authen.BAD_CFG_ATTR_VALUE",
                new String[] { "null", "LAST_PASS_CHANGE" }
            );
        }
        _admin.put("LAST_PASS_CHANGE", tmpVal);
        
        
        //
        // EMAILID
        //

        tmpVal = getChildNodeTextValue(curNode, "EMAILID");

        _admin.put("EMAILID", tmpVal);
        

        //
        // EMAILPORT
        //

        tmpVal = getChildNodeTextValue(curNode, "EMAILPORT");

        // An empty EMAILPORT is stored as the String "-1", while a parsed port is stored as an
        // Integer. Readers must accept both types.
        if ( tmpVal.equals("") )
        {
            _admin.put("EMAILPORT", "-1");
        }
        else
        {
            tmpVal = tmpVal.trim();

            int tmpInt = 0;
            try
            {
                tmpInt = Integer.parseInt ( tmpVal );
            }
            catch ( NumberFormatException nfe )
            {
                throw new SecurityAuthenException(
                    "security.authen.BAD_CFG_ATTR_VALUE",
                    new String[] {
                        "(" + tmpVal + ")",
                        "EMAILPORT"
                    }
                );                
            }
            // Zero or a negative port is rejected only while password recovery is enabled.
            // Otherwise a port such as 0 is stored as given.
            if ( isPasswordRecoveryEnabled() && tmpInt <= 0 )
            {
                throw new SecurityAuthenException(
                    "security.authen.BAD_CFG_ATTR_VALUE",
                    new String[] { tmpVal, "EMAILPORT" }
                );
            }
            _admin.put("EMAILPORT", new Integer(tmpInt));
        }



        //
        // SMTPSERVER
        //

        tmpVal = getChildNodeTextValue(curNode, "SMTPSERVER");

        _admin.put("SMTPSERVER", tmpVal);
        
        
        //
        // OSGROUP
        //
        tmpVal = "";
        Node osGrpNode = XMLUtil.getChildNode(curNode,"OSGROUP");
        if ( osGrpNode != null ) 
        {
            osGrpNode = XMLUtil.getChildNode(osGrpNode, "#text");
            if ( osGrpNode != null ) 
            {
                tmpVal = osGrpNode.getNodeValue();
            }
        }
        _admin.put("OSGROUP", tmpVal);
        
        
        
        
    }


    /* ----- setDataStoreParams
     */
    private void setDataStoreParams ( ) throws SecurityAuthenException
    {
        Node           curNode;


        //
        // find the DATASTORE node
        //
        curNode = XMLUtil.getChildNode(_doc,          "AUTHEN");
        curNode = XMLUtil.getChildNode(curNode,       "CONFIG");
        curNode = XMLUtil.getChildNode(curNode,       "DATASTORE");

        String         tmpVal = null;
        String         tmpValidatedVal = null;


        //
        // "PROTO" element (child of DATASTORE)
        //
        if ( XMLUtil.getChildNode(
                XMLUtil.getChildNode(curNode, "PROTO"), "#text") != null )
        {
           tmpVal = XMLUtil.getChildNode (
                            XMLUtil.getChildNode(curNode, "PROTO"), 
                            "#text"
                    ).getNodeValue();   

        }
        else
        {
            tmpVal = "";
        }
        _datastore.put("PROTO", tmpVal);
        
        //
        // "RMCONFIG" element (child of DATASTORE) -- if missing, do not 
        // process child elements
        //


        Node rmCfgNode = XMLUtil.getChildNode(curNode, "RMCONFIG");
        // Without RMCONFIG, none of NAME, PROVIDER_URL, INITIAL_CONTEXT_FACTORY, ROOTDN, PRIVUSER
        // or LDAP_PASS is put, and _rmConfig is set to false.
        if ( rmCfgNode != null ) 
        {

            //
            // name (child of "RMCONFIG")
            //
            tmpVal = XMLUtil.getChildNode (
                             XMLUtil.getChildNode(rmCfgNode, "NAME"), 
                             "#text"
                     ).getNodeValue();
            if ( tmpVal == null )
            {
                throw new SecurityAuthenException(
                    "security.authen.BAD_CFG_ATTR_VALUE",
                    new String[] { "null", "NAME" }
                );
            }
            _datastore.put("NAME", tmpVal);


            //
            // PROVIDER_URL (child of "RMCONFIG")
            //

            tmpVal = XMLUtil.getChildNode (
                            XMLUtil.getChildNode(rmCfgNode, "PROVIDER_URL"), 
                            "#text"
                        ).getNodeValue();
            if ( tmpVal == null )
            {
                throw new SecurityAuthenException(
                    "security.authen.BAD_CFG_ATTR_VALUE",
                    new String[] { "null", "PROVIDER_URL" }
                );
            }
            _datastore.put("PROVIDER_URL", tmpVal);
            
            
            //
            // INITIAL_CONTEXT_FACTORY (child of "RMCONFIG")
            //
            
            tmpVal = XMLUtil.getChildNode (
                     XMLUtil.getChildNode(rmCfgNode, "INITIAL_CONTEXT_FACTORY"),
                     "#text"
                 ).getNodeValue();
            if ( tmpVal == null )
            {
                throw new SecurityAuthenException(
                    "security.authen.BAD_CFG_ATTR_VALUE",
                    new String[] { "null", "INITIAL_CONTEXT_FACTORY" }
                );
            }
            _datastore.put("INITIAL_CONTEXT_FACTORY", tmpVal);


            //
            // ROOTDN (child of "RMCONFIG") 
            //
            // not read for a 1.0 authen.dat
            //

            if ( !_version.equals(AUTH_DAT_VERSION_1_0) )
            {
                tmpVal = XMLUtil.getChildNode (
                                 XMLUtil.getChildNode(rmCfgNode, "ROOTDN"), 
                                 "#text"
                         ).getNodeValue();
                if ( tmpVal == null )
                {
                    throw new SecurityAuthenException(
                        "security.authen.BAD_CFG_ATTR_VALUE",
                        new String[] { "null", "ROOTDN" }
                    );
                }
                _datastore.put("ROOTDN", tmpVal);
            }

            
            //
            // PRIVUSER (child of "RMCONFIG")
            //
            
            tmpVal = XMLUtil.getChildNode (
                             XMLUtil.getChildNode(rmCfgNode, "PRIVUSER"), 
                             "#text"
                     ).getNodeValue();
            if ( tmpVal == null )
            {
                throw new SecurityAuthenException(
                    "security.authen.BAD_CFG_ATTR_VALUE",
                    new String[] { "null", "PRIVUSER" }
                );
            }
            _datastore.put("PRIVUSER", tmpVal);
            
            
            //
            // PASS (child of "RMCONFIG")
            //
            
            tmpVal = XMLUtil.getChildNode (
                             XMLUtil.getChildNode(rmCfgNode, "PASS"), 
                             "#cdata-section"
                     ).getNodeValue();
            if ( tmpVal == null )
            {
                throw new SecurityAuthenException(
                    "security.authen.BAD_CFG_ATTR_VALUE",
                    new String[] { "null", "LDAP_PASS" }
                );
            }
            // The RMCONFIG PASS element is stored as char[] under LDAP_PASS, not under PASS.
            _datastore.put("LDAP_PASS", tmpVal.toCharArray());


            _rmConfig = true;           
        }
        else
        {
            _rmConfig = false;
        }


    }
   
 
    /* ----- setDBDataStoreParams
     */
    private void setDBDataStoreParams ( ) throws SecurityAuthenException
    {

        // DBCONFIG is read only when needsUpgrade reports false for 2.0 against the stored
        // version. Otherwise _dbdatastore stays as it was.
        if ( !needsUpgrade(AUTH_DAT_VERSION_2_0, _version) )
        {

            //
            // find the DATASTORE node
            //
            Node           curNode = XMLUtil.getChildNode(_doc,    "AUTHEN");
            curNode = XMLUtil.getChildNode(curNode, "CONFIG");
            curNode = XMLUtil.getChildNode(curNode, "DATASTORE");

            String         tmpVal = null;


            //
            // "DBCONFIG" element (child of DATASTORE) -- if missing, do not 
            // process child elements
            //

            Node dbCfgNode = XMLUtil.getChildNode(curNode, "DBCONFIG");
            if ( dbCfgNode != null ) 
            {

                //
                // DBPRIVUSER (child of "DBCONFIG")
                //

                tmpVal = XMLUtil.getChildNode (
                                 XMLUtil.getChildNode(dbCfgNode, "DBPRIVUSER"), 
                                 "#text"
                         ).getNodeValue();
                if ( tmpVal == null )
                {
                    throw new SecurityAuthenException(
                        "security.authen.BAD_CFG_ATTR_VALUE",
                        new String[] { "null", "DBPRIVUSER" }
                    );
                }
                _dbdatastore.put("DBPRIVUSER", tmpVal);

                
                //
                // DBPASS (child of "DBCONFIG")
                //

                tmpVal = XMLUtil.getChildNode (
                                 XMLUtil.getChildNode(dbCfgNode, "DBPASS"), 
                                 "#cdata-section"
                         ).getNodeValue();
                if ( tmpVal == null )
                {
                    throw new SecurityAuthenException(
                        "security.authen.BAD_CFG_ATTR_VALUE",
                        new String[] { "null", "DBPASS" }
                    );
                }
                _dbdatastore.put("DBPASS", tmpVal.toCharArray());


                // _dbConfig is only ever set to true in this method. When DBCONFIG is absent or
                // the version gate fails, it keeps whatever value it already had.
                _dbConfig = true;           
            }

        }
    }
    

    /* ----- setProvisionCfg
     */
    private void setProvisionCfg ( ) throws SecurityAuthenException
    {

        // PROVISION is read only when needsUpgrade reports false for 2.1 against the stored
        // version. When it is skipped, AUTO_PROVISION is never put and getAutoProvisionType
        // returns null.
        if ( !needsUpgrade(AUTH_DAT_VERSION_2_1, _version) )
        {

            //
            // find the DATASTORE node
            //
            Node           curNode = XMLUtil.getChildNode(_doc,    "AUTHEN");
            curNode = XMLUtil.getChildNode(curNode, "CONFIG");
            curNode = XMLUtil.getChildNode(curNode, "DATASTORE");

            String         tmpVal = null;


            //
            // "PROVISION" element (child of DATASTORE) -- if missing, do not 
            // process child elements
            //

            Node provCfgNode = XMLUtil.getChildNode(curNode, "PROVISION");
            if ( provCfgNode != null ) 
            {

                //
                // AUTO_PROVISION (child of "PROVISION")
                //

                tmpVal = XMLUtil.getChildNode (
                                 XMLUtil.getChildNode(provCfgNode, "AUTO_PROVISION"), 
                                 "#text"
                         ).getNodeValue();
                if ( tmpVal == null )
                {
                    throw new SecurityAuthenException(
                        "security.authen.BAD_CFG_ATTR_VALUE",
                        new String[] { "null", "AUTO_PROVISION" }
                    );
                }
                _prov.put("AUTO_PROVISION", tmpVal);
              
                _provConfig = true;           
            }

        }
    }


    /* ----- getAutoProvisionType 
     */
    String getAutoProvisionType()
    {    
        return (String)_prov.get("AUTO_PROVISION");
    } 
    

    /* ----- isAutoProvisionOn  
     */
    boolean isAutoProvisionOn()
    {    
        // Any stored value other than exactly "OFF" counts as on. The match is case-sensitive, so
        // "off" or "NONE" returns true. A missing key returns false.
        if ((_prov.get("AUTO_PROVISION") != null)
         && (!"OFF".equals((String)_prov.get("AUTO_PROVISION"))))
        {
            return true;
        }
        return false;
    }
    
    /*----- setSSOParams
     */
    private void setSSOParams ( ) throws SecurityAuthenException
    {
        Node         curNode;


        //
        // find the SSO node
        //
        curNode = XMLUtil.getChildNode(_doc,    "AUTHEN");
        curNode = XMLUtil.getChildNode(curNode, "CONFIG");
        curNode = XMLUtil.getChildNode(curNode, "SSO");

        String         tmpVal = null;
        String         tmpValidatedVal = null;


        //
        // 'PROTO'
        //
        tmpVal = XMLUtil.getChildNode (
                         XMLUtil.getChildNode(curNode,"PROTO"), 
                         "#text"
                 ).getNodeValue();
        if ( tmpVal == null )
        {
            throw new SecurityAuthenException(
                "security.authen.BAD_CFG_ATTR_VALUE",
                new String[] { "null", "PROTO" }
            );
        }
        // The value is trimmed and upper-cased before lookup, and the validated result is stored
        // rather than the raw text. For example " http " is stored in the form getValidProtocol
        // returns for "HTTP".
        tmpValidatedVal = AuthenConstants.getValidProtocol(tmpVal.trim().toUpperCase());
        if ( tmpValidatedVal == null ) 
        {
            throw new SecurityAuthenException(
                "security.authen.BAD_CFG_ATTR_VALUE",
                new String[] { tmpVal, "PROTO" }
            );
        }
        _sso.put("PROTO", tmpValidatedVal);
        

        //
        // KEYSTOREDATA -- for 1.0 we can expect "#text", for other versions
        // #cdata-section.
        //

        if ( _version.equals(AUTH_DAT_VERSION_1_0) )
        {
            tmpVal = XMLUtil.getChildNode (
                             XMLUtil.getChildNode(curNode,"KEYSTOREDATA"), 
                             "#text"
                     ).getNodeValue();
        }
        else
        {
            tmpVal = XMLUtil.getChildNode (
                             XMLUtil.getChildNode(curNode,"KEYSTOREDATA"), 
                             "#cdata-section"
                     ).getNodeValue();   
        }
        if ( tmpVal == null )
        {
            throw new SecurityAuthenException(
                "security.authen.BAD_CFG_ATTR_VALUE",
                new String[] { "null", "KEYSTOREDATA" }
            );
        }

        
        _sso.put("KEYSTOREDATA", tmpVal.trim());
        

        //
        // SSO_SERVICE
        //
        tmpVal = XMLUtil.getChildNode (
                         XMLUtil.getChildNode(curNode, "SSO_SERVICE"), 
                         "#text"
                 ).getNodeValue();
        if ( tmpVal == null )
        {
            throw new SecurityAuthenException(
                "security.authen.BAD_CFG_ATTR_VALUE",
                new String[] { "null", "SSO_SERVICE" }
            );
        }
        
        _sso.put("SSO_SERVICE", tmpVal);

        
        //
        // SESSIONTO
        //

        tmpVal = XMLUtil.getChildNode (
                         XMLUtil.getChildNode(curNode,"SESSIONTO"), 
                         "#text"
                 ).getNodeValue();

        if ( tmpVal == null )
        {
            throw new SecurityAuthenException(
                "security.authen.BAD_CFG_ATTR_VALUE",
                new String[] { "null", "SESSIONTO" }
            );
        }

        tmpVal = tmpVal.trim();
        
        int tmpInt = 0;
        try
        {
            tmpInt = Integer.parseInt ( tmpVal );
        }
        catch ( NumberFormatException nfe )
        {
            throw new SecurityAuthenException(
                "security.authen.BAD_CFG_ATTR_VALUE",
                new String[] {
                    "(" + tmpVal + ")",
                    "SESSIONTO"
                }
            );                
        }

        // Zero is accepted as a session timeout; only negative values are rejected.
        if ( tmpInt < 0 )
        {
            throw new SecurityAuthenException(
                "security.authen.BAD_CFG_ATTR_VALUE",
                new String[] { tmpVal, "SESSIONTO" }
            );
        }

        
        _sso.put("SESSIONTO", new Integer(tmpInt));

        // curNode is reassigned from the SSO node to its child here, so any read of another SSO
        // child must come before this line.
        curNode = XMLUtil.getChildNode(curNode, "ORPHAN_SESSION_TIMEOUT");
        // ORPHAN_SESSION_TIMEOUT is optional. An element with no text child is skipped without
        // error; when present, it follows the same parse and non-negative rules as SESSIONTO.
        if ( curNode != null ) 
        {
            curNode = XMLUtil.getChildNode(curNode, "#text");
            if ( curNode != null ) 
            {
                tmpVal = curNode.getNodeValue();
                if ( tmpVal == null )
                {
                    throw new SecurityAuthenException(
                        "security.authen.BAD_CFG_ATTR_VALUE",
                        new String[] { "null", "ORPHAN_SESSION_TIMEOUT" }
                    );
                }
        
                tmpVal = tmpVal.trim();
                
                tmpInt = 0;
                try
                {
                    tmpInt = Integer.parseInt ( tmpVal );
                }
                catch ( NumberFormatException nfe )
                {
                    throw new SecurityAuthenException(
                        "security.authen.BAD_CFG_ATTR_VALUE",
                        new String[] {
                            "(" + tmpVal + ")",
                            "ORPHAN_SESSION_TIMEOUT"
                        }
                    );                
                }
        
                if ( tmpInt < 0 )
                {
                    throw new SecurityAuthenException(
                        "security.authen.BAD_CFG_ATTR_VALUE",
                        new String[] { tmpVal, "ORPHAN_SESSION_TIMEOUT" }
                    );
                }
                
                _sso.put("ORPHAN_SESSION_TIMEOUT", new Integer(tmpInt));
            }

        }
    }
    
    /**
    * Generates the XML Document for this class object.
    * @param fIncludeHeaderComments  TRUE if comments should be added, else FALSE
    * @return generated Java XML file Document for the configuration
    * @throws SecurityAuthenException when an error occurs
    */
    private Document createDom(boolean fIncludeHeaderComments) throws SecurityAuthenException
    {
        Element obj = null;
        Document objLstDoc = null;
        
        // First, create an empty in-Memory XML
        try{
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            DocumentBuilder docBuilder = dbf.newDocumentBuilder();
            objLstDoc = docBuilder.newDocument();
        }catch(Exception e){
            throw new SecurityAuthenException(this, "security.authendat.ERRORINCREATEDOM", new Object[]{"createDom", ""}, e);
        }

        Element root = objLstDoc.createElement("AUTHEN");
        objLstDoc.appendChild(root);
        
        obj = objLstDoc.createElement("VERSION");
        obj.appendChild(XMLUtil.createTextNode(objLstDoc, _version));
        root.appendChild(obj);

        Element cfg = objLstDoc.createElement("CONFIG");
        root.appendChild(cfg);
        
        if(fIncludeHeaderComments)
        {
            Comment comment = objLstDoc.createComment("######################################################################");
            cfg.getParentNode().insertBefore(comment, cfg);
            comment = objLstDoc.createComment("# System managed configuration.                                      #");
            cfg.getParentNode().insertBefore(comment, cfg);
            comment = objLstDoc.createComment("# CAUTION: DO NOT EDIT MANUALLY                                      #");
            cfg.getParentNode().insertBefore(comment, cfg);
            
            String dateTimeStr = DateFormat.getDateInstance(DateFormat.FULL).format(new Date());
            char[] tmpArr = null;
            tmpArr = new char[60 - dateTimeStr.length()];
            Arrays.fill(tmpArr, ' ');
            comment = objLstDoc.createComment("# Dated: " + dateTimeStr + new String(tmpArr) + "#");
            
            cfg.getParentNode().insertBefore(comment, cfg);
            comment = objLstDoc.createComment("######################################################################");
            cfg.getParentNode().insertBefore(comment, cfg);
        }

        Element authServer = objLstDoc.createElement("AUTH_SERVER");
        cfg.appendChild(authServer);
        
        obj = objLstDoc.createElement("PROVIDER");
        obj.appendChild(XMLUtil.createTextNode(objLstDoc, (String) this._server.get("PROVIDER")));
        authServer.appendChild(obj);
        
        obj = objLstDoc.createElement("ENCRYPTION");
        obj.appendChild(XMLUtil.createTextNode(objLstDoc, this._server.get("ENCRYPTION").toString()));
        authServer.appendChild(obj);
        
        obj = objLstDoc.createElement("PBEALGO");
        obj.appendChild(XMLUtil.createTextNode(objLstDoc, (String) this._server.get("PBEALGO")));
        authServer.appendChild(obj);
        
        obj = objLstDoc.createElement("SYMALGO");
        obj.appendChild(XMLUtil.createTextNode(objLstDoc, (String) this._server.get("SYMALGO")));
        authServer.appendChild(obj);
        
        obj = objLstDoc.createElement("SYMALGOSIZE");
        obj.appendChild(XMLUtil.createTextNode(objLstDoc, this._server.get("SYMALGOSIZE").toString()));
        authServer.appendChild(obj);

        // Encryption mode and padding are written only when a mode is set
        if (this._server.get("SYMALGOMODE") != null) {
            obj = objLstDoc.createElement("SYMALGOMODE");
            obj.appendChild(XMLUtil.createTextNode(objLstDoc, this._server.get("SYMALGOMODE").toString()));
            authServer.appendChild(obj);
            
            obj = objLstDoc.createElement("SYMALGOPADDING");
            obj.appendChild(XMLUtil.createTextNode(objLstDoc, this._server.get("SYMALGOPADDING").toString()));
            authServer.appendChild(obj);
        }
        
        obj = objLstDoc.createElement("PDATA");
        obj.appendChild(objLstDoc.createCDATASection((String) this._server.get("PDATA")));
        authServer.appendChild(obj);
                
        obj = objLstDoc.createElement("SYMDATA");
        obj.appendChild(objLstDoc.createCDATASection((String) this._server.get("SYMDATA")));
        authServer.appendChild(obj);
                
        obj = objLstDoc.createElement("KSDATA");
        obj.appendChild(objLstDoc.createCDATASection((String) this._server.get("KSDATA")));
        authServer.appendChild(obj);
        
        Element admin = objLstDoc.createElement("ADMIN");
        cfg.appendChild(admin);
        
        obj = objLstDoc.createElement("OSLOGIN");
        obj.appendChild(XMLUtil.createTextNode(objLstDoc, (String) this._admin.get("OSLOGIN")));
        admin.appendChild(obj);

        obj = objLstDoc.createElement("PASS");
        obj.appendChild(objLstDoc.createCDATASection(new String((char[])this._admin.get("SSO_CONF_PASSWORD"))));
        admin.appendChild(obj);

        obj = objLstDoc.createElement("PASSWORDPROMPT");
        if (this._admin.get("PASSWORDPROMPT") == null) {
            obj.appendChild(XMLUtil.createTextNode(objLstDoc, "TRUE"));
        } else {
            obj.appendChild(XMLUtil.createTextNode(objLstDoc, 
                this._admin.get("PASSWORDPROMPT").toString()));
        }
        
        admin.appendChild(obj);

        obj = objLstDoc.createElement("LAST_PASS_CHANGE");
        obj.appendChild(XMLUtil.createTextNode(objLstDoc, 
                                               DateFormat.getDateTimeInstance().format(new Date())));
        admin.appendChild(obj);

        
        obj = objLstDoc.createElement("OSGROUP");
        obj.appendChild(XMLUtil.createTextNode(objLstDoc, (String) this._admin.get("OSGROUP")));
        admin.appendChild(obj);

        // Store the last value of the admin passwordRecoveryOnFlag.
        obj = objLstDoc.createElement("PASSWORDRECOVERY");
        obj.appendChild(XMLUtil.createTextNode(objLstDoc, 
                (isPasswordRecoveryEnabled() ? "ON" : "OFF")));
        admin.appendChild(obj);

        // Store the last value of the admin emailID.
        obj = objLstDoc.createElement("EMAILID");
        obj.appendChild(XMLUtil.createTextNode(objLstDoc, (String) this._admin.get("EMAILID")));
        admin.appendChild(obj);
        
        // Store the last value of the admin emailPort.
        obj = objLstDoc.createElement("EMAILPORT");
        Object emailPort = this._admin.get("EMAILPORT");
        obj.appendChild(XMLUtil.createTextNode(objLstDoc, (emailPort == null ? null : emailPort.toString())));
        admin.appendChild(obj);
        
        // Store the last value of the admin smtpServer.
        obj = objLstDoc.createElement("SMTPSERVER");
        obj.appendChild(XMLUtil.createTextNode(objLstDoc, (String) this._admin.get("SMTPSERVER")));
        admin.appendChild(obj);
        
        Element dataStore = objLstDoc.createElement("DATASTORE");
        cfg.appendChild(dataStore);
        
        // <RMCONFIG>, when the setup gave the directory of the resource manager
        if (this._datastore.get("PROVIDER_URL") != null) {
            Element rmConfig = objLstDoc.createElement("RMCONFIG");
            dataStore.appendChild(rmConfig);
            String[] keys = {"NAME", "PROVIDER_URL", "INITIAL_CONTEXT_FACTORY", "PRIVUSER", "PASS", "ROOTDN"};
            for (int i = 0; i < keys.length; i++) {
                obj = objLstDoc.createElement(keys[i]);
                if (keys[i].equals("PASS"))
                    obj.appendChild(objLstDoc.createCDATASection(new String((char[]) this._datastore.get("LDAP_PASS"))));
                else
                    obj.appendChild(XMLUtil.createTextNode(objLstDoc, (String) this._datastore.get(keys[i])));
                rmConfig.appendChild(obj);
            }
        }
        
        if(this._prov.size() > 0){
            Element prov = objLstDoc.createElement("PROVISION");
            dataStore.appendChild(prov);
            
            obj = objLstDoc.createElement("AUTO_PROVISION");
            obj.appendChild(XMLUtil.createTextNode(objLstDoc, (String)this._prov.get("AUTO_PROVISION")));
            prov.appendChild(obj);
        }
        
        // Persist the DB config only if a DB user is present.
        if(this._dbdatastore.get("DBPRIVUSER") != null){
            Element dbConfig = objLstDoc.createElement("DBCONFIG");
            dataStore.appendChild(dbConfig);
            
            obj = objLstDoc.createElement("DBPRIVUSER");
            obj.appendChild(XMLUtil.createTextNode(objLstDoc, (String) this._dbdatastore.get("DBPRIVUSER")));
            dbConfig.appendChild(obj);
            
            obj = objLstDoc.createElement("DBPASS");
            obj.appendChild(objLstDoc.createCDATASection(new String((char[])this._dbdatastore.get("DBPASS"))));
            dbConfig.appendChild(obj);
        }
        
        obj = objLstDoc.createElement("PROTO");
        obj.appendChild(XMLUtil.createTextNode(objLstDoc, (String) this._datastore.get("PROTO")));
        dataStore.appendChild(obj);
                
        Element sso = objLstDoc.createElement("SSO");
        cfg.appendChild(sso);
        
        obj = objLstDoc.createElement("PROTO");
        obj.appendChild(XMLUtil.createTextNode(objLstDoc, (String) this._sso.get("PROTO")));
        sso.appendChild(obj);
        
        
        obj = objLstDoc.createElement("KEYSTOREDATA");
        // For 1.0 files, the keystore data is not in CDATA format
        if (this._version.equals(AUTH_DAT_VERSION_1_0)) {
            obj.appendChild(XMLUtil.createTextNode(objLstDoc, (String) this._sso.get("KEYSTOREDATA")));
        } else {
            obj.appendChild(objLstDoc.createCDATASection((String) this._sso.get("KEYSTOREDATA")));
        }
        
        sso.appendChild(obj);
                
        obj = objLstDoc.createElement("SSO_SERVICE");
        obj.appendChild(XMLUtil.createTextNode(objLstDoc, (String) this._sso.get("SSO_SERVICE")));
        sso.appendChild(obj);
        
        obj = objLstDoc.createElement("SESSIONTO");
        obj.appendChild(XMLUtil.createTextNode(objLstDoc, ""+getSessionTimeOut()));
        sso.appendChild(obj);

        // Store the last value of the orphan session timeout in the dat file.
        obj = objLstDoc.createElement("ORPHAN_SESSION_TIMEOUT");
        obj.appendChild(XMLUtil.createTextNode(objLstDoc, ""+getOrphanSessionTimeOut()));
        sso.appendChild(obj);
        
        return objLstDoc;
    }
    
    /**
    * Generates the XML Document for this class object.
    * @param fIncludeHeaderComments  TRUE if comments should be added, else FALSE
    * @return generated Java XML file Document for the configuration
    * @throws SecurityAuthenException when an error occurs
    */
    private Document createDomPre2_3(boolean fIncludeHeaderComments) throws SecurityAuthenException
    {
        Element obj = null;
        Document objLstDoc = null;
        
        // First, create an empty in-Memory XML
        try{
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            DocumentBuilder docBuilder = dbf.newDocumentBuilder();
            objLstDoc = docBuilder.newDocument();
        }catch(Exception e){
            throw new SecurityAuthenException(this, "security.authendat.ERRORINCREATEDOM", new Object[]{"createDomPre2_3", ""}, e);
        }

        Element root = objLstDoc.createElement("AUTHEN");
        objLstDoc.appendChild(root);
        
        obj = objLstDoc.createElement("VERSION");
        obj.appendChild(XMLUtil.createTextNode(objLstDoc, _version));
        root.appendChild(obj);

        Element cfg = objLstDoc.createElement("CONFIG");
        root.appendChild(cfg);
        
        if(fIncludeHeaderComments)
        {
            Comment comment = objLstDoc.createComment("######################################################################");
            cfg.getParentNode().insertBefore(comment, cfg);
            comment = objLstDoc.createComment("# System managed configuration.                                      #");
            cfg.getParentNode().insertBefore(comment, cfg);
            comment = objLstDoc.createComment("# CAUTION: DO NOT EDIT MANUALLY                                      #");
            cfg.getParentNode().insertBefore(comment, cfg);
            
            String dateTimeStr = DateFormat.getDateInstance(DateFormat.FULL).format(new Date());
            char[] tmpArr = null;
            tmpArr = new char[60 - dateTimeStr.length()];
            Arrays.fill(tmpArr, ' ');
            comment = objLstDoc.createComment("# Dated: " + dateTimeStr + new String(tmpArr) + "#");
            
            cfg.getParentNode().insertBefore(comment, cfg);
            comment = objLstDoc.createComment("######################################################################");
            cfg.getParentNode().insertBefore(comment, cfg);
        }

        Element authServer = objLstDoc.createElement("AUTH_SERVER");
        cfg.appendChild(authServer);
        
        obj = objLstDoc.createElement("PROVIDER");
        obj.appendChild(XMLUtil.createTextNode(objLstDoc, (String) this._server.get("PROVIDER")));
        authServer.appendChild(obj);
        
        obj = objLstDoc.createElement("ENCRYPTION");
        obj.appendChild(XMLUtil.createTextNode(objLstDoc, this._server.get("ENCRYPTION").toString()));
        authServer.appendChild(obj);
        
        obj = objLstDoc.createElement("PBEALGO");
        obj.appendChild(XMLUtil.createTextNode(objLstDoc, (String) this._server.get("PBEALGO")));
        authServer.appendChild(obj);
        
        obj = objLstDoc.createElement("SYMALGO");
        obj.appendChild(XMLUtil.createTextNode(objLstDoc, (String) this._server.get("SYMALGO")));
        authServer.appendChild(obj);
        
        obj = objLstDoc.createElement("SYMALGOSIZE");
        obj.appendChild(XMLUtil.createTextNode(objLstDoc, this._server.get("SYMALGOSIZE").toString()));
        authServer.appendChild(obj);

        // Encryption mode and padding are written only when a mode is set
        if (this._server.get("SYMALGOMODE") != null) {
            obj = objLstDoc.createElement("SYMALGOMODE");
            obj.appendChild(XMLUtil.createTextNode(objLstDoc, this._server.get("SYMALGOMODE").toString()));
            authServer.appendChild(obj);
            
            obj = objLstDoc.createElement("SYMALGOPADDING");
            obj.appendChild(XMLUtil.createTextNode(objLstDoc, this._server.get("SYMALGOPADDING").toString()));
            authServer.appendChild(obj);
        }
        
        obj = objLstDoc.createElement("PDATA");
        obj.appendChild(objLstDoc.createCDATASection((String) this._server.get("PDATA")));
        authServer.appendChild(obj);
                
        obj = objLstDoc.createElement("SYMDATA");
        obj.appendChild(objLstDoc.createCDATASection((String) this._server.get("SYMDATA")));
        authServer.appendChild(obj);
                
        obj = objLstDoc.createElement("KSDATA");
        obj.appendChild(objLstDoc.createCDATASection((String) this._server.get("KSDATA")));
        authServer.appendChild(obj);
        
        Element admin = objLstDoc.createElement("ADMIN");
        cfg.appendChild(admin);
        
        obj = objLstDoc.createElement("OSLOGIN");
        obj.appendChild(XMLUtil.createTextNode(objLstDoc, (String) this._admin.get("OSLOGIN")));
        admin.appendChild(obj);

        obj = objLstDoc.createElement("PASS");
        obj.appendChild(objLstDoc.createCDATASection(new String((char[])this._admin.get("SSO_CONF_PASSWORD"))));
        admin.appendChild(obj);

        obj = objLstDoc.createElement("PASSWORDPROMPT");
        if (this._admin.get("PASSWORDPROMPT") == null) {
            obj.appendChild(XMLUtil.createTextNode(objLstDoc, "TRUE"));
        } else {
            obj.appendChild(XMLUtil.createTextNode(objLstDoc, 
                this._admin.get("PASSWORDPROMPT").toString()));
        }
        
        admin.appendChild(obj);

        obj = objLstDoc.createElement("LAST_PASS_CHANGE");
        obj.appendChild(XMLUtil.createTextNode(objLstDoc, 
                                               DateFormat.getDateTimeInstance().format(new Date())));
        admin.appendChild(obj);

        obj = objLstDoc.createElement("OSGROUP");
        obj.appendChild(XMLUtil.createTextNode(objLstDoc, (String) this._admin.get("OSGROUP")));
        admin.appendChild(obj);

        // Store the last value of the admin passwordRecoveryOnFlag.
        obj = objLstDoc.createElement("PASSWORDRECOVERY");
        obj.appendChild(XMLUtil.createTextNode(objLstDoc, 
                (isPasswordRecoveryEnabled() ? "ON" : "OFF")));
        admin.appendChild(obj);

        // Store the last value of the admin emailID.
        obj = objLstDoc.createElement("EMAILID");
        obj.appendChild(XMLUtil.createTextNode(objLstDoc, (String) this._admin.get("EMAILID")));
        admin.appendChild(obj);
        
        // Store the last value of the admin emailPort.
        obj = objLstDoc.createElement("EMAILPORT");
        Object emailPort = this._admin.get("EMAILPORT");
        obj.appendChild(XMLUtil.createTextNode(objLstDoc,  (emailPort == null ? null : emailPort.toString())));
        admin.appendChild(obj);
        
        // Store the last value of the admin smtpServer.
        obj = objLstDoc.createElement("SMTPSERVER");
        obj.appendChild(XMLUtil.createTextNode(objLstDoc, (String) this._admin.get("SMTPSERVER")));
        admin.appendChild(obj);
        
        Element dataStore = objLstDoc.createElement("DATASTORE");
        cfg.appendChild(dataStore);
        
        // <RMCONFIG>
        Element rmConfig = objLstDoc.createElement("RMCONFIG");
        dataStore.appendChild(rmConfig);
        
        obj = objLstDoc.createElement("NAME");
        obj.appendChild(XMLUtil.createTextNode(objLstDoc, (String) this._datastore.get("NAME")));
        rmConfig.appendChild(obj);
        
        obj = objLstDoc.createElement("PROVIDER_URL");
        obj.appendChild(XMLUtil.createTextNode(objLstDoc, (String) this._datastore.get("PROVIDER_URL")));
        rmConfig.appendChild(obj);
                
        obj = objLstDoc.createElement("INITIAL_CONTEXT_FACTORY");
        obj.appendChild(XMLUtil.createTextNode(objLstDoc, (String) this._datastore.get("INITIAL_CONTEXT_FACTORY")));
        rmConfig.appendChild(obj);
        
        obj = objLstDoc.createElement("PRIVUSER");
        obj.appendChild(XMLUtil.createTextNode(objLstDoc, (String) this._datastore.get("PRIVUSER")));
        rmConfig.appendChild(obj);
                    
        obj = objLstDoc.createElement("PASS");
        obj.appendChild(objLstDoc.createCDATASection(new String((char[])this._datastore.get("LDAP_PASS"))));
        rmConfig.appendChild(obj);
                
        obj = objLstDoc.createElement("ROOTDN");
        obj.appendChild(XMLUtil.createTextNode(objLstDoc, (String) this._datastore.get("ROOTDN")));
        rmConfig.appendChild(obj);
        // </RMCONFIG>
        
        if(this._prov.size() > 0){
            Element prov = objLstDoc.createElement("PROVISION");
            dataStore.appendChild(prov);
            
            obj = objLstDoc.createElement("AUTO_PROVISION");
            obj.appendChild(XMLUtil.createTextNode(objLstDoc, (String)this._prov.get("AUTO_PROVISION")));
            prov.appendChild(obj);
        }
        
        // Persist the DB config only if a DB user is present.
        if(this._dbdatastore.get("DBPRIVUSER") != null){
            Element dbConfig = objLstDoc.createElement("DBCONFIG");
            dataStore.appendChild(dbConfig);
            
            obj = objLstDoc.createElement("DBPRIVUSER");
            obj.appendChild(XMLUtil.createTextNode(objLstDoc, (String) this._dbdatastore.get("DBPRIVUSER")));
            dbConfig.appendChild(obj);
            
            obj = objLstDoc.createElement("DBPASS");
            obj.appendChild(objLstDoc.createCDATASection(new String((char[])this._dbdatastore.get("DBPASS"))));
            dbConfig.appendChild(obj);
        }
        
        obj = objLstDoc.createElement("PROTO");
        obj.appendChild(XMLUtil.createTextNode(objLstDoc, (String) this._datastore.get("PROTO")));
        dataStore.appendChild(obj);
                
        Element sso = objLstDoc.createElement("SSO");
        cfg.appendChild(sso);
        
        obj = objLstDoc.createElement("PROTO");
        obj.appendChild(XMLUtil.createTextNode(objLstDoc, (String) this._sso.get("PROTO")));
        sso.appendChild(obj);
        
        
        obj = objLstDoc.createElement("KEYSTOREDATA");
        // For 1.0 files, the keystore data is not in CDATA format
        if (this._version.equals(AUTH_DAT_VERSION_1_0)) {
            obj.appendChild(XMLUtil.createTextNode(objLstDoc, (String) this._sso.get("KEYSTOREDATA")));
        } else {
            obj.appendChild(objLstDoc.createCDATASection((String) this._sso.get("KEYSTOREDATA")));
        }
        
        sso.appendChild(obj);
                
        obj = objLstDoc.createElement("SSO_SERVICE");
        obj.appendChild(XMLUtil.createTextNode(objLstDoc, (String) this._sso.get("SSO_SERVICE")));
        sso.appendChild(obj);
        
        obj = objLstDoc.createElement("SESSIONTO");
        obj.appendChild(XMLUtil.createTextNode(objLstDoc, ""+getSessionTimeOut()));
        sso.appendChild(obj);
        
        return objLstDoc;
    }
    
    /**Reads the XML Document for this class object as an input file.
    *
    * @param inputFile  Java File object
    * @return XML Document (Document object)
    * @throws SecurityAuthenException when an error occurs
    */
    private Document readDom(File inputFile) throws SecurityAuthenException
    {
        Document xmlDoc = null;

        if(!inputFile.exists())
        {
            throw new SecurityAuthenException(new Message(CommonMessages.class, "security.common.FILE_OP_FAILED",
                                                          new String[]{"OPEN",  inputFile.toString()}));
        }

        try
        {
            xmlDoc = DomFactory.parse(new InputSource(new FileInputStream(inputFile)));
            if(xmlDoc == null){
                throw new SecurityAuthenException(new Message(CommonMessages.class, "security.common.MISSING_VALUE_FOR_ARG", "xmlDoc"));
            }
        }
        catch(Exception e){
            throw new SecurityAuthenException(new Message(CommonMessages.class, "security.common.EXCEPTION_STREAM_IO", inputFile.getName()), e);
        }
        
        return xmlDoc;
    }

    /**
    * Persists the configuration to the authen.dat file in the given directory.
    * @param dirPath Path where the authen.dat file is written
    * @throws GeneralLawsonSecurityException when an error occurs 
    */
    private void persist (String dirPath) throws GeneralLawsonSecurityException
    {
        _cfgpath = dirPath + File.separator + "authen.dat";

       persist();
    }


	// Save changes to authen file to disk
	//
	//	Parameters:		none
	//
	//	Returns:		none
	//
	//  Throws:         security.common.FILE_OP_FAILED: if the file can't be opened for writing
	//                  security.common.EXCEPTION_STREAM_IO: if writing the file fails
	//
	private void persist() throws GeneralLawsonSecurityException
	{
		FileOutputStream fout	= null;

		try {
			String beforeStr = getAuthenDatForAudit();
			if (needsUpgrade(AUTH_DAT_VERSION_2_3, _version)) {
				_doc = createDomPre2_3(true);
			} else {
				_doc = createDom(true);
			}
			
			verifyConfig("SET");
			fout = new FileOutputStream(_cfgpath);
			try {
				XMLUtil.toXMLFile(_doc, fout, null);
			} catch (Exception e) {
				fout.close();
				throw new SecurityAuthenException(new Message(CommonMessages.class, "security.common.EXCEPTION_STREAM_IO", _cfgpath), e);
			}

			fout.flush();
			fout.close();

			String afterStr = getAuthenDatForAudit();
			if (beforeStr == null) {
				AuthenConstants.auditRecord("CREATE_CFG", "SSO_CFG", "sso_cfg", "", beforeStr, afterStr);
			} else {
				AuthenConstants.auditRecord("MODIFY_CFG", "SSO_CFG", "sso_cfg", "", beforeStr, afterStr);
			}
		}
		catch (FileNotFoundException e) {
			throw new SecurityAuthenException(new Message(CommonMessages.class, "security.common.FILE_OP_FAILED", new String[] {"write", _cfgpath}), e);
		}
		catch (IOException e) {
			throw new SecurityAuthenException(new Message(CommonMessages.class, "security.common.EXCEPTION_STREAM_IO", _cfgpath));
		}
		fout = null;
	}

	// Save keystore data, encrypted when encryption is enabled
	//
	//	Parameters:		ksData	keystore data
	//
	public void persistKSData(String ksData) throws GeneralLawsonSecurityException
	{
		if (_version.equalsIgnoreCase(AUTH_DAT_VERSION_1_0))
		{
			_server.put("KSDATA", ksData);
		}
		else if (encryptEnabled())
		{
			_server.put("KSDATA", new String(encryptData(getBytes(ksData))));
		}
		else {
			_server.put("KSDATA", ksData);
		}
		persist();
		return;
	}

	// Save SSO keystore data, encrypted when encryption is enabled
	//
	//	Parameters:		tsData	SSO keystore data
	//
	public void persistTSData(String tsData) throws GeneralLawsonSecurityException
	{
		if (_version.equalsIgnoreCase(AUTH_DAT_VERSION_1_0))
		{
			_sso.put("KEYSTOREDATA", tsData);
		}
		else if (encryptEnabled())
		{
			_sso.put("KEYSTOREDATA", new String(encryptData(getBytes(tsData))));
		}
		else {
			_sso.put("KEYSTOREDATA", tsData);
		}
		persist();
		return;
	}

	// Save a service key into the SERVICE_KEYS section of the authen.dat file, replacing an
	// earlier key of that service
	//
	//	Parameters:		serviceName, key, purpose, cipher, keySize
	//
	public void persistServiceKey(String serviceName, String key, String purpose, String cipher, String keySize)
		throws GeneralLawsonSecurityException
	{
		Document doc = DomFactory.parse(new File(_cfgpath));
		if (doc == null) {
			throw new SecurityAuthenException(new Message(CommonMessages.class, "security.common.FILE_OP_FAILED", new String[] {"read", _cfgpath}));
		}
		Element keys = (Element) XMLUtil.getChildNode(doc.getDocumentElement(), "SERVICE_KEYS");
		if (keys == null) {
			keys = doc.createElement("SERVICE_KEYS");
			doc.getDocumentElement().appendChild(keys);
		}
		java.util.Vector old = XMLUtil.getChildNodes(keys, "SERVICENAME");
		for (int i = 0; i < old.size(); i++) {
			if (serviceName.equals(((Element) old.get(i)).getAttribute("NAME"))) {
				keys.removeChild((Node) old.get(i));
			}
		}
		Element svc = doc.createElement("SERVICENAME");
		svc.setAttribute("NAME", serviceName);
		Element keyElm = doc.createElement("KEY");
		keyElm.setAttribute("PURPOSE", purpose);
		keyElm.appendChild(doc.createCDATASection(key));
		svc.appendChild(keyElm);
		Element algo = doc.createElement("SYMALGO");
		algo.appendChild(doc.createTextNode(cipher));
		svc.appendChild(algo);
		Element size = doc.createElement("SYMALGOSIZE");
		size.appendChild(doc.createTextNode(keySize));
		svc.appendChild(size);
		keys.appendChild(svc);
		try {
			FileOutputStream fout = new FileOutputStream(_cfgpath);
			XMLUtil.toXMLFile(doc, fout, null);
			fout.close();
		} catch (IOException e) {
			throw new SecurityAuthenException(new Message(CommonMessages.class, "security.common.EXCEPTION_STREAM_IO", _cfgpath));
		}
	}

	// Write the key of one service, as kept in authen.dat, into the file <fileName>.key beside
	// authen.dat (AUTHEN/SERVICE_KEYS/SERVICENAME), ready to be packed and loaded elsewhere
	//
	public void createServiceKeyTempFile(String serviceName, String fileName)
		throws GeneralLawsonSecurityException
	{
		Document doc = DomFactory.parse(new File(_cfgpath));
		Node keys = (doc == null) ? null : XMLUtil.getChildNode(doc.getDocumentElement(), "SERVICE_KEYS");
		Element svc = null;
		java.util.Vector all = (keys == null) ? new java.util.Vector() : XMLUtil.getChildNodes(keys, "SERVICENAME");
		for (int i = 0; i < all.size() && svc == null; i++) {
			if (serviceName.equals(((Element) all.get(i)).getAttribute("NAME"))) {
				svc = (Element) all.get(i);
			}
		}
		if (svc == null) {
			throw new SecurityAuthenException(new Message(CommonMessages.class, "security.common.MISSING_VALUE_FOR_ARG", "SERVICE_KEYS/" + serviceName));
		}
		Document out = DomFactory.newDocument();
		Element root = out.createElement("AUTHEN");
		out.appendChild(root);
		Element outKeys = out.createElement("SERVICE_KEYS");
		root.appendChild(outKeys);
		outKeys.appendChild(out.importNode(svc, true));
		String outPath = new File(_cfgpath).getParent() + File.separator + fileName + ".key";
		try {
			FileOutputStream fout = new FileOutputStream(outPath);
			XMLUtil.toXMLFile(out, fout, null);
			fout.close();
		} catch (IOException e) {
			throw new SecurityAuthenException(new Message(CommonMessages.class, "security.common.EXCEPTION_STREAM_IO", outPath));
		}
	}

	// Verify the config file hasn't been tampered with, or set its verification code
	//
	//	Parameters:
	//				option	type of action ("VERIFY" or "SET")
	//
	//	Throws:		security.authen.VERIFY_CFG if verification fails
	//
	private void verifyConfig(String option) throws SecurityAuthenException
	{
		// HMAC key (placeholder)
		byte[] keyBytes = { (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00,
							 (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00,
							 (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00,
							 (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00,
							 (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00 };
		try {
			String contentTxt = getContentTxt();

			SecretKeySpec key = new SecretKeySpec(keyBytes, "HmacSHA1".toUpperCase());
			Mac mac = Mac.getInstance("HmacSHA1".toUpperCase());
			mac.init(key);
			mac.update(getBytes(contentTxt));
			byte[] contentTxtMacBytes = mac.doFinal();
			Arrays.fill(keyBytes, (byte)0);
			if (option == "VERIFY")
			{
				byte[] cfgMacBytes;
				byte[] cfg_verification_str = getVerification();
				cfgMacBytes = base64Decode(cfg_verification_str);
				if (!Arrays.equals(contentTxtMacBytes, cfgMacBytes)) {
					throw new SecurityAuthenException("security.authen.VERIFY_CFG", new String[] {_cfgpath});
				}
			}
			else if (option == "SET")
			{
				Node curNode = XMLUtil.getChildNode(_doc, "AUTHEN");
				curNode = XMLUtil.getChildNode(curNode, "VERIFICATION");
				if (curNode == null)
				{
					Element verElm = _doc.createElement("VERIFICATION");
					CDATASection cdata = _doc.createCDATASection(base64Encode(contentTxtMacBytes));
					verElm.appendChild(cdata);
					XMLUtil.getChildNode(_doc, "AUTHEN").appendChild(verElm);
				}
				else
				{
					curNode = XMLUtil.getChildNode(curNode, "#cdata-section");
					curNode.setNodeValue(base64Encode(contentTxtMacBytes));
				}
			}
			Arrays.fill(contentTxtMacBytes, (byte)0);
			return;
		} catch (NoSuchAlgorithmException e) {
			throw new SecurityAuthenException("security.authen.NO_SUCH_ALGO", "HmacSHA1".toUpperCase(), e);
		} catch (InvalidKeyException e) {
			throw new SecurityAuthenException("security.authen.BAD_KEY", e);
		}
	}

	// Get the verification string from the config file
	//
	//	Parameters:		none
	//
	//	Returns:		verification string from config file
	//
	private byte[] getVerification()
	{
		Node curNode = XMLUtil.getChildNode(_doc, "AUTHEN");
		curNode = XMLUtil.getChildNode(curNode, "VERIFICATION");
		return getBytes(XMLUtil.getChildNode(curNode, "#cdata-section").getNodeValue());
	}

	// Create a string from the config file to use in generating the code
    // to check it for tampering
	//
	//	Parameters:		none
	//
	//	Returns:		verification string
	//
	private String getContentTxt()
	{	
		StringBuffer tmpBuf = new StringBuffer(1000);
		
		if (getVersion().equals("2.3") || getVersion().equals("2.2"))
		{
			tmpBuf.append(_version);
			tmpBuf.append(_server.get("PROVIDER"));
			if (_server.get("ENCRYPTION") != null)
			{
				tmpBuf.append(_server.get("ENCRYPTION").toString());
			}
			tmpBuf.append((String) _server.get("PBEALGO"));
			tmpBuf.append((String) _server.get("SYMALGO"));
			if (_server.get("SYMALGOSIZE") != null)
			{
				tmpBuf.append(_server.get("SYMALGOSIZE").toString());
			}
			if (_server.get("SYMALGOMODE") != null)
			{
				tmpBuf.append(_server.get("SYMALGOMODE").toString());
			}
	
			if (_server.get("SYMALGOPADDING") != null)
			{
				tmpBuf.append(_server.get("SYMALGOPADDING").toString());
			}
	
			tmpBuf.append((String) _server.get("PDATA"));
			tmpBuf.append((String) _server.get("SYMDATA"));
			tmpBuf.append((String) _server.get("KSDATA"));
	
	
			tmpBuf.append((String) _admin.get("OSLOGIN"));
			if (_admin.get("SSO_CONF_PASSWORD") != null)
			{
				tmpBuf.append(new String((char [])_admin.get("SSO_CONF_PASSWORD")));
			}
			if (_admin.get("PASSWORDPROMPT") == null)
			{
				tmpBuf.append("TRUE");
			}
			else
			{
				tmpBuf.append(_admin.get("PASSWORDPROMPT").toString().toUpperCase());
			}
			tmpBuf.append((String) _admin.get("OSGROUP"));
			
			if (_admin.get("PASSWORDRECOVERY") != null)
			{
				tmpBuf.append(_admin.get("PASSWORDRECOVERY").toString());
			}
			if (_admin.get("EMAILPORT") != null)
			{
				tmpBuf.append(_admin.get("EMAILPORT").toString());
			}
			tmpBuf.append((String) _admin.get("EMAILID"));
			tmpBuf.append((String) _admin.get("SMTPSERVER"));
	
			tmpBuf.append((String) _dbdatastore.get("DBPRIVUSER"));
			tmpBuf.append(new String((char [])_dbdatastore.get("DBPASS")));
	
			tmpBuf.append((String) _prov.get("AUTO_PROVISION"));
	
			tmpBuf.append((String) _sso.get("PROTO"));
			tmpBuf.append((String) _sso.get("KEYSTOREDATA"));
			tmpBuf.append(getSSOService());
			tmpBuf.append("" + getSessionTimeOut());
			if (getVersion().equals(AUTH_DAT_VERSION_2_3))
				tmpBuf.append("" + getOrphanSessionTimeOut());
		}


		else if (_version.equals(AuthenDat.AUTH_DAT_VERSION_2_1))
		{
			tmpBuf.append(_version);
			tmpBuf.append(_server.get("PROVIDER"));
			tmpBuf.append(_server.get("ENCRYPTION").toString());
			tmpBuf.append((String) _server.get("PBEALGO"));
			tmpBuf.append((String) _server.get("SYMALGO"));
			tmpBuf.append(_server.get("SYMALGOSIZE").toString());
			tmpBuf.append(_server.get("SYMALGOMODE").toString());
			tmpBuf.append(_server.get("SYMALGOPADDING").toString());
			tmpBuf.append((String) _server.get("PDATA"));
			tmpBuf.append((String) _server.get("SYMDATA"));
			tmpBuf.append((String) _server.get("KSDATA"));
			tmpBuf.append((String) _admin.get("OSLOGIN"));
			tmpBuf.append(new String((char [])_admin.get("SSO_CONF_PASSWORD")));
			if (_admin.get("PASSWORDPROMPT") == null)
			{
				tmpBuf.append("TRUE");
			}
			else
			{
				tmpBuf.append(_admin.get("PASSWORDPROMPT").toString().toUpperCase());
			}
			tmpBuf.append((String) _admin.get("OSGROUP"));
			tmpBuf.append(_admin.get("PASSWORDRECOVERY").toString());
			tmpBuf.append(_admin.get("EMAILPORT").toString());
			tmpBuf.append((String) _admin.get("EMAILID"));
			tmpBuf.append((String) _admin.get("SMTPSERVER"));
			tmpBuf.append((String) _datastore.get("NAME"));
			tmpBuf.append((String) _datastore.get("PROVIDER_URL"));
			tmpBuf.append((String) _datastore.get("INITIAL_CONTEXT_FACTORY"));
			tmpBuf.append((String) _datastore.get("PRIVUSER"));
			tmpBuf.append(new String((char [])_datastore.get("LDAP_PASS")));
			tmpBuf.append((String) _datastore.get("ROOTDN"));
			tmpBuf.append((String) _datastore.get("PROTO"));
			tmpBuf.append((String) _dbdatastore.get("DBPRIVUSER"));
			tmpBuf.append(new String((char [])_dbdatastore.get("DBPASS")));
	
			// AutoProvision Piece
			tmpBuf.append((String) _prov.get("AUTO_PROVISION"));
			tmpBuf.append((String) _sso.get("PROTO"));
			tmpBuf.append((String) _sso.get("KEYSTOREDATA"));
			tmpBuf.append(getSSOService());
			tmpBuf.append("" + getSessionTimeOut());
		}

		else if (_version.equals(AuthenDat.AUTH_DAT_VERSION_2_0))
		{
			tmpBuf.append(_version);
			tmpBuf.append(_server.get("PROVIDER"));
			tmpBuf.append(_server.get("ENCRYPTION").toString());
			tmpBuf.append((String) _server.get("PBEALGO"));
			tmpBuf.append((String) _server.get("SYMALGO"));
			tmpBuf.append(_server.get("SYMALGOSIZE").toString());
			tmpBuf.append((String) _server.get("PDATA"));
			tmpBuf.append((String) _server.get("SYMDATA"));
			tmpBuf.append((String) _server.get("KSDATA"));
			tmpBuf.append((String) _admin.get("OSLOGIN"));
			tmpBuf.append(new String((char [])_admin.get("SSO_CONF_PASSWORD")));
			tmpBuf.append((String) _admin.get("OSGROUP"));
			tmpBuf.append(_admin.get("PASSWORDRECOVERY").toString());
			tmpBuf.append(_admin.get("EMAILPORT").toString());
			tmpBuf.append((String) _admin.get("EMAILID"));
			tmpBuf.append((String) _admin.get("SMTPSERVER"));
			tmpBuf.append((String) _datastore.get("NAME"));
			tmpBuf.append((String) _datastore.get("PROVIDER_URL"));
			tmpBuf.append((String) _datastore.get("INITIAL_CONTEXT_FACTORY"));
			tmpBuf.append((String) _datastore.get("PRIVUSER"));
			tmpBuf.append(new String((char [])_datastore.get("LDAP_PASS")));
			tmpBuf.append((String) _datastore.get("ROOTDN"));
			tmpBuf.append((String) _datastore.get("PROTO"));
			tmpBuf.append((String) _dbdatastore.get("DBPRIVUSER"));
			tmpBuf.append(new String((char [])_dbdatastore.get("DBPASS")));
			tmpBuf.append((String) _sso.get("PROTO"));
			tmpBuf.append((String) _sso.get("KEYSTOREDATA"));
			tmpBuf.append(getSSOService());
			tmpBuf.append("" + getSessionTimeOut());
		}

		else if (_version.equals(AuthenDat.AUTH_DAT_VERSION_1_2))
		{
			tmpBuf.append(_version);
			tmpBuf.append(_server.get("PROVIDER"));
			tmpBuf.append(_server.get("ENCRYPTION").toString());
			tmpBuf.append((String) _server.get("PBEALGO"));
			tmpBuf.append((String) _server.get("SYMALGO"));
			tmpBuf.append(_server.get("SYMALGOSIZE").toString());
			tmpBuf.append((String) _server.get("PDATA"));
			tmpBuf.append((String) _server.get("SYMDATA"));
			tmpBuf.append((String) _server.get("KSDATA"));
			tmpBuf.append((String) _admin.get("OSLOGIN"));
			tmpBuf.append(new String((char [])_admin.get("SSO_CONF_PASSWORD")));
			tmpBuf.append((String) _admin.get("OSGROUP"));
			tmpBuf.append(_admin.get("PASSWORDRECOVERY").toString());
			tmpBuf.append(_admin.get("EMAILPORT").toString());
			tmpBuf.append((String) _admin.get("EMAILID"));
			tmpBuf.append((String) _admin.get("SMTPSERVER"));
			tmpBuf.append((String) _datastore.get("NAME"));
			tmpBuf.append((String) _datastore.get("PROVIDER_URL"));
			tmpBuf.append((String) _datastore.get("INITIAL_CONTEXT_FACTORY"));
			tmpBuf.append((String) _datastore.get("PRIVUSER"));
			tmpBuf.append(new String((char [])_datastore.get("LDAP_PASS")));
			tmpBuf.append((String) _datastore.get("ROOTDN"));
			tmpBuf.append((String) _datastore.get("PROTO"));
			tmpBuf.append((String) _sso.get("PROTO"));
			tmpBuf.append((String) _sso.get("KEYSTOREDATA"));
			tmpBuf.append(getSSOService());
			tmpBuf.append("" + getSessionTimeOut());
		}
		else
		{
			if (_version.equals(AuthenDat.AUTH_DAT_VERSION_1_1))
			{
				tmpBuf.append(_version);
			}
			tmpBuf.append(_server.get("PROVIDER"));
			tmpBuf.append(_server.get("ENCRYPTION").toString());
			tmpBuf.append((String) _server.get("PBEALGO"));
			tmpBuf.append((String) _server.get("SYMALGO"));
			tmpBuf.append(_server.get("SYMALGOSIZE").toString());
			tmpBuf.append((String) _server.get("PDATA"));
			tmpBuf.append((String) _server.get("SYMDATA"));
			tmpBuf.append((String) _server.get("KSDATA"));
			tmpBuf.append((String) _admin.get("OSLOGIN"));
			tmpBuf.append(new String((char [])_admin.get("SSO_CONF_PASSWORD")));
			tmpBuf.append((String) _admin.get("OSGROUP"));
			tmpBuf.append((String) _datastore.get("NAME"));
			tmpBuf.append((String) _datastore.get("PROVIDER_URL"));
			tmpBuf.append((String) _datastore.get("INITIAL_CONTEXT_FACTORY"));
			tmpBuf.append((String) _datastore.get("PRIVUSER"));
			tmpBuf.append(new String((char [])_datastore.get("LDAP_PASS")));
			// only 1.0 version should not contain rootDn in the datastore
			if (!_version.equals(AuthenDat.AUTH_DAT_VERSION_1_0))
			{
				tmpBuf.append((String) _datastore.get("ROOTDN"));
			}
			tmpBuf.append((String) _datastore.get("PROTO"));
			tmpBuf.append((String) _sso.get("PROTO"));
			tmpBuf.append((String) _sso.get("KEYSTOREDATA"));
			tmpBuf.append(getSSOService());
			tmpBuf.append("" + getSessionTimeOut());
		}
		return tmpBuf.toString();	
	}


	// Get a set of provider names to choose from
	//
	//	Returns:   set of provider names
	//
	static String[] getProviderChoices(boolean fIncludeDefault)
	{
		Provider[] prvdrs = Security.getProviders();
		HashSet set = new HashSet();
		Object o = null;
		String tmpEntry = null;

		for (int i = 0; i < prvdrs.length; i++)
		{
			Provider prvdr = prvdrs[i];
			Set keyset = prvdr.keySet();

			boolean hasPBE = false;
			boolean hasCipher = false;

			for (Iterator iterator = keyset.iterator(); iterator.hasNext();)
			{
				o = iterator.next();
				tmpEntry = (String)o;

				if (tmpEntry.indexOf("Cipher") != -1) {
					hasCipher = true;
				}
				if (tmpEntry.indexOf("PBEWITH") != -1) {
					hasPBE = true;
				}
				if (hasPBE && hasCipher)
				{
					set.add(prvdr.getName());
					break;
				}
			}
		}
		String[] retChoices = null;
		if (fIncludeDefault) {
			retChoices = new String[set.size() + 1];
		}
		else {
			retChoices = new String[set.size()];
		}
		int j = 0;
		for (Iterator iterator = set.iterator(); iterator.hasNext(); j++)
		{
			o = iterator.next();
			retChoices[j] = (String)o;
		}
		if (fIncludeDefault) {
			retChoices[j] = "Use system default";
		}
		return retChoices;
	}

	// Get a set of PB (encryption) algorithms to choose from
	//
	//	Returns:   set of PB algorithms for provider (or any provider if argument is null)
	//
	public static String[] getPBEChoices(Object provider)
	{
		Provider[] prvdrs = null;
		if (provider == null) {
			prvdrs = Security.getProviders();
		}
		else {
			prvdrs = new Provider[1];
			prvdrs[0] = Security.getProvider((String)provider);
		}

		HashSet set = new HashSet();
		Object o = null;
		int idx = -1;
		Map.Entry tmpEntry = null;

		for (int i = 0; i < prvdrs.length; i++)
		{
			Provider prvdr = prvdrs[i];
			Set keyset = prvdr.entrySet();


			for (Iterator iterator = keyset.iterator(); iterator.hasNext();)
			{
				o = iterator.next();
				tmpEntry = (Map.Entry)o;
				idx = ((String)tmpEntry.getKey()).indexOf("PBEWITH");

				if (idx != -1)
				{
					try {
						String algo = ((String)tmpEntry.getKey()).substring(idx);
						SecretKeyFactory.getInstance(algo,prvdr.getName());
						set.add(algo);
					} catch (NoSuchAlgorithmException e) {
					} catch (NoSuchProviderException e) {
					}
				}
			}
		}
		String[] retChoices = new String[set.size()];

		int j = 0;
		for (Iterator iterator = set.iterator(); iterator.hasNext(); j++)
		{
			o = iterator.next();
			retChoices[j] = (String)o;
		}
		return retChoices;
	}

	// Test a symmetric algorithm by generating a key and initialising a cipher with it
	//
	//	Parameters:
	//				provider	name of provider to use
	//				symAlgo		encryption algorithm
	//				size		key size, or -1 for the default
	//
	//	Returns:   null on success, error message otherwise
	//
	public static String testSymAlgo(String provider, String symAlgo, int size)
	{
		try
		{
			// Use a KeyGenerator to generate a key
			KeyGenerator keyG = KeyGenerator.getInstance(symAlgo, provider);
			if (size != -1) {
				keyG.init(size);
			}
			Key key = keyG.generateKey();

			// Create a Cipher for the algorithm from the given provider
			Cipher cipher = Cipher.getInstance(symAlgo, provider);
			SecretKeySpec keySpec = new SecretKeySpec(key.getEncoded(), symAlgo);

			// Initialise for encryption, then for decryption
			cipher.init(Cipher.ENCRYPT_MODE, keySpec);
			cipher.init(Cipher.DECRYPT_MODE, keySpec);
		} catch (Exception e) {
			return e.getMessage();
		}
		return null;
	}
	 
	/**
	 * Returns a String array containing the available, compatible symmetric algorithm choices for a given JCE Provider.
	 * A compatible choice is one for which a) a matching KeyGenerator exists, b) a matching Cipher exists and
	 * c) testSymAlgo reports no problem for it.
	 *
	 * @param theJCEProvider JCE provider name, or null to use all providers
	 * @return String Array containing possible symmetric algorithm choices.
	 */
	public static String[] getSYMChoices(Object theJCEProvider)
	{
		Provider[] prvdrs = null;

		//if null then use all providers
		if (theJCEProvider == null)
			prvdrs = Security.getProviders();
		//otherwise, retrieve specified provider
		else
		{
			prvdrs = new Provider[1];
			prvdrs[0] = Security.getProvider((String) theJCEProvider);
		}

		//used to temporarily hold and determine unique list of valid key gen choices
		HashSet set = new HashSet();

		Object o = null;
		int idx = -1;
		Provider prvdr;
		Set keyset;
		Iterator iterator;
		String tmpEntry = null;
		
		//loop over all the providers and retrieve the available key gen choices
		for (int i = 0; i < prvdrs.length; i++)
		{
			prvdr = prvdrs[i];
			
			keyset = prvdr.keySet();
			
			iterator = keyset.iterator();

			//iterate over all available properties for the enumerated providers
			while (iterator.hasNext())
			{
				o = iterator.next();
				
				tmpEntry = (String) o;
			
				idx = tmpEntry.indexOf("KeyGenerator");

				//if we found it at the head then retrieve the algorithm choice
				if (idx == 0)
				{
					//look past the dot
					idx = tmpEntry.indexOf(".", idx);

					//extract algorithm
					String algo = tmpEntry.substring(idx+1);

					//Verify that an instance of the attendant cipher is also available
					//and that testSymAlgo accepts the algorithm.
					if ((keyset.contains("Cipher." + algo)) && (testSymAlgo(prvdrs[0].getName(), algo, -1) == null))
						set.add(algo);
				}
			}
		}

		//create the String array that we pass back to the caller
		String[] retChoices = new String[set.size()];

		int j = 0;

		iterator = set.iterator();

		//transfer to String array
		while (iterator.hasNext())
		{
			o = iterator.next();

			retChoices[j] = (String) o;

			j++;
		}

		return retChoices;
	}
	
	public boolean encryptEnabled() 
	{
		Boolean e = (Boolean)_server.get("ENCRYPTION");
		return e.booleanValue();
	}
	
	public final char[] getPU() throws SecurityAuthenException
	{
		if (!encryptEnabled()) return (char[])_admin.get("SSO_CONF_PASSWORD");
		
		//PBE password protecting the stored PU
		char[] p = null;
		if (_version.equals("1.0")) 
		{
			p = "PBE_PASSWORD_1_0_PLACEHOLDER".toCharArray();
		}
		else
		{
			p = "PBE_PASSWORD_PLACEHOLDER".toCharArray();
		}

		try
		{
			//perform the conversion
			byte[] _s_k = base64Decode((new String((char[])_admin.get("SSO_CONF_PASSWORD"))));
			byte[] _s = null;
			if (_version.equals("1.0")) 
				_s = new byte[8];
			else
				_s = new byte[16];
			int len = _s_k.length - _s.length;
			byte[] _k = new byte[len];

			//partition salt and secret
			if (_version.equals("1.0")) 
			{
				System.arraycopy(_s_k, 0, _k, 0, len/2);
				System.arraycopy(_s_k, len/2, _s, 0, 8);
				System.arraycopy(_s_k, len/2 + 8, _k, len/2, len - len/2);
			}
			else
			{
				int srcPos = 0;
				System.arraycopy(_s_k, srcPos, _s, 0, 5);
				srcPos += 5;
				System.arraycopy(_s_k, srcPos, _k, 0, len/2);
				srcPos += len/2;
				System.arraycopy(_s_k, srcPos, _s, 5, 6);
				srcPos += 6;
				System.arraycopy(_s_k, srcPos, _k, len/2, len - len/2);
				srcPos += len - len/2;
				System.arraycopy(_s_k, srcPos, _s, 11, 5);
			}

			// crypto time
			PBEKeySpec keySpec = new PBEKeySpec(p);
			SecretKeyFactory factory = SecretKeyFactory.getInstance((String)_server.get("PBEALGO"), (String)_server.get("PROVIDER"));
			SecretKey key = factory.generateSecret(keySpec);
			PBEParameterSpec paramSpec = new PBEParameterSpec(_s, 1000);
			Cipher c = Cipher.getInstance((String)_server.get("PBEALGO"), (String)_server.get("PROVIDER")); 
			c.init(Cipher.DECRYPT_MODE, key, paramSpec);
			byte[] PU_byte = c.doFinal(_k);
			char[] pass =  getString(PU_byte).toCharArray();
			return pass;

		}
		catch (Exception e)
		{
			throw new SecurityAuthenException("security.authen.ERROR_ON_DECRYPTION", e);
		}
	}

	public final boolean isValidPU(char[] pwd) throws SecurityAuthenException
	{
		char[] pass = getPU();
		int lastChar = pass.length - 1;
		if ( (pass[lastChar] == '\n') || (pass[lastChar] == '\r') )
		{
			char[] copy = new char[pass.length - 1];
			System.arraycopy(pass, 0, copy, 0, pass.length-1);
			pass = copy;
		}

		// compare
		if ((new String(pwd)).equals(new String(pass)))
		{
			return true;
		} 
		else
		{
			return false;
		}
	}

	private final byte[] generatePK()
	{
		byte[] bPK = null;
		if (_version.equals("1.0")) 
		{
			bPK = new byte[8];
		}
		else
		{
			bPK = new byte[16];
		}
		getRandomBytes(bPK);
		return bPK;
	}
		
	void sendMail(String mailServer, int port, String from, String to, String subject, String messageBody)
		throws  MessagingException, AddressException, SecurityAuthenException
	{
		// Get system properties
		Properties props = System.getProperties();
		props.put("mail.smtp.host", mailServer);
		if (port != 25) {
			props.put("mail.smtp.port", (new Integer(port)).toString());
		}

		// Get session
		Session session = Session.getDefaultInstance(props, null);
		
		// Define message
		javax.mail.Message message = new MimeMessage(session);
		if (from != null) {
			message.setFrom(new InternetAddress(from));
		}
		message.addRecipient(javax.mail.Message.RecipientType.TO, new InternetAddress(to));
		message.setSubject(subject);

		// Create the message part
		BodyPart messageBodyPart = new MimeBodyPart();
		// Fill the message
		messageBodyPart.setText(messageBody);
		
		// Create a Multipart
		Multipart multipart = new MimeMultipart();
		multipart.addBodyPart(messageBodyPart);
		message.setContent(multipart);
		// Send it
		Transport.send(message);
		AuthenConstants.auditRecord("RECOV_PASS", "SSO_CFG", "sso_cfg", "", new String[] {to}, null);
	}
	
	private final byte[] generateSKEY() throws NoSuchAlgorithmException, NoSuchProviderException
	{
		KeyGenerator keyG = KeyGenerator.getInstance((String)_server.get("SYMALGO"), (String)_server.get("PROVIDER"));

		int keySize = ((Integer)_server.get("SYMALGOSIZE")).intValue();

		//-1 keeps the provider's default key size
		if(keySize != -1)
			keyG.init(keySize);
		
		Key key = keyG.generateKey(); 	
		
		return key.getEncoded();
	}
	
	private char[] getPK() throws SecurityAuthenException
	{
		try
		{
		    String algo = (String)_server.get("PBEALGO");
			String provider = (String)_server.get("PROVIDER");
			
			//perform the conversion
			byte[] _s_k = base64Decode(_server.get("PDATA"));
			byte[] _s = new byte[16];
			int len = _s_k.length - 16;
			byte[] _k = new byte[len];
			
			//partition salt and secret
			System.arraycopy(_s_k, 0, _s, 0, 8);
			System.arraycopy(_s_k, 8, _k, 0, len/2);
			System.arraycopy(_s_k, 8 + len/2, _s, 8, 8);
			System.arraycopy(_s_k, 16 + len/2, _k, len/2, len-len/2);
			
			// crypto time
			PBEKeySpec keySpec = new PBEKeySpec(getPU());
			SecretKey key = SecretKeyFactory.getInstance(algo, provider).generateSecret(keySpec);
			PBEParameterSpec paramSpec = new PBEParameterSpec(_s, 1000);
			Cipher c = Cipher.getInstance(algo, provider); 
			c.init(Cipher.DECRYPT_MODE, key, paramSpec);
			byte[] PK_byte = c.doFinal(_k);
			return (getString(PK_byte)).toCharArray();
		}
		catch (Exception e)
		{
			throw new SecurityAuthenException("security.authen.ERROR_ON_DECRYPTION", e);
		}
	}
	
	public byte[] getSYMKey() throws SecurityAuthenException
	{
		byte[] key = (byte[])_server.get("SYMKEY");
		if (key != null) 
			return key;
		try
		{
			String algo = (String)_server.get("PBEALGO");
			String provider = (String)_server.get("PROVIDER");

			//perform the conversion
			byte[] _s_k_2 = base64Decode(_server.get("SYMDATA"));
			byte[] _s2 = new byte[16];
			int len = _s_k_2.length - 16;
			byte[] _k2 = new byte[len];

			//partition salt and secret
			System.arraycopy(_s_k_2, 0, _k2, 0, len/2);
			System.arraycopy(_s_k_2, len/2, _s2, 0, 7);
			System.arraycopy(_s_k_2, len/2 + 7, _k2, len/2, len-len/2);
			System.arraycopy(_s_k_2, len + 7, _s2, 7, 9);

			// decrypt the SYMKEY using the decrypted PK
			PBEKeySpec keySpec2 = new PBEKeySpec(getPK());
			SecretKey key2 = SecretKeyFactory.getInstance(algo, provider).generateSecret(keySpec2);
			PBEParameterSpec paramSpec2 = new PBEParameterSpec(_s2, 1000);
			Cipher c2 = Cipher.getInstance(algo, provider);
			// unwrap the SYMKEY
			c2.init(Cipher.DECRYPT_MODE, key2, paramSpec2);
			key = c2.doFinal(_k2);

			_server.put("SYMKEY", key);

			return key;
		}
		catch (Exception e)
		{
			throw new SecurityAuthenException("security.authen.ERROR_ON_DECRYPTION", e);
		}
	}

	private void encryptPK(byte[] pk) throws SecurityAuthenException
	{
		try
		{
			String algo = (String)_server.get("PBEALGO");
			String provider = (String)_server.get("PROVIDER");
			
			// encrypt now
			PBEKeySpec keySpec = new PBEKeySpec(getPU());
			SecretKey key = SecretKeyFactory.getInstance(algo, provider).generateSecret(keySpec);
			
			byte[] s = new byte[16];
			getRandomBytes(s);
			PBEParameterSpec paramSpec = new PBEParameterSpec(s, 1000);
			Cipher c = Cipher.getInstance(algo, provider);
			c.init(Cipher.ENCRYPT_MODE, key, paramSpec);
			byte[] encrypted = c.doFinal(pk);
			
			// interleave the salt with the encrypted PK and save it
			int len = encrypted.length;
			byte[] sk = new byte[16 + len];
			System.arraycopy(s, 0, sk, 0, 8);
			System.arraycopy(encrypted, 0, sk, 8, len/2);
			System.arraycopy(s, 8, sk, 8 + len/2, 8);
			System.arraycopy(encrypted, len/2, sk, 16 + len/2, len-len/2);
			_server.put("PDATA", base64Encode(sk));
		}
		catch (Exception e)
		{
			throw new SecurityAuthenException("security.authen.ERROR_ON_ENCRYPTION", e);
		}
	}
	
	private void encryptSYMKEY(byte[] symKey) throws SecurityAuthenException
	{
		try
		{
			String algo = (String)_server.get("PBEALGO");
			String provider = (String)_server.get("PROVIDER");
			
			// encrypt using the PK
			PBEKeySpec keySpec2 = new PBEKeySpec(getPK());
			SecretKey key2 = SecretKeyFactory.getInstance(algo, provider).generateSecret(keySpec2);
			byte[] s2 = new byte[16];
			getRandomBytes(s2);
			PBEParameterSpec paramSpec2 = new PBEParameterSpec(s2, 1000);
			Cipher c2 = Cipher.getInstance(algo, provider);
			
			// encrypt the SYMKEY, interleave it with the salt and save it
			c2.init(Cipher.ENCRYPT_MODE, key2, paramSpec2);
			byte[] encrypted2 = c2.doFinal(symKey);
			int len = encrypted2.length;
			byte[] sk2 = new byte[16 + len];
			System.arraycopy(encrypted2, 0, sk2, 0, len/2);
			System.arraycopy(s2, 0, sk2, len/2, 7);
			System.arraycopy(encrypted2, len/2, sk2, 7 + len/2, len-len/2);
			System.arraycopy(s2, 7, sk2, len + 7, 9);
			_server.put("SYMDATA",base64Encode(sk2));
		}
		catch (Exception e)
		{
			throw new SecurityAuthenException("security.authen.ERROR_ON_ENCRYPTION", e);
		}
	}
	
	/**
	 * Encrypts and encodes the provided data.
	 *
	 * @param data required data to encrypt.
	 * @return encrypted Base64 String (character array).
	 * @exception SecurityAuthenException exception
	 *
	 * @public
	 */
	 public char[] encryptData(byte[] data) throws SecurityAuthenException
	 {
		 try
		 {
		     //crypto time
		     String algo = (String)_server.get("SYMALGO"); 
		 	   String provider = (String)_server.get("PROVIDER");

		 	   Cipher cipher = Cipher.getInstance(algo, provider);

		 	   SecretKeySpec keySpec = new SecretKeySpec(getSYMKey(), algo);

		 	   cipher.init(Cipher.ENCRYPT_MODE, keySpec);

		 	   //encrypt the input data
		 	   byte[] _data = cipher.doFinal(data);

		 	   // Convert to char array
		 	   return base64Encode(_data).toCharArray();
	 	 }
	 	   catch (Exception e)
	 	   {
		 	   throw new SecurityAuthenException("security.authen.ERROR_ON_ENCRYPTION", e);
	 	   }
	 }

	/**
	 * Encrypts the provided data.
	 *
	 * @param data required data to encrypt.
	 * @param useIV set to true if you wish AuthenDat to manage the IV. When false is specified, the data is encrypted without an IV.
	 * @param encode if true the result is returned as a base64 encoded String, otherwise as a byte[].
	 * @return encrypted data (Object). Type depends on encode flag.
	 * @exception SecurityAuthenException exception
	 *
	 * @public
	 */
	public Object encryptData(byte[] data, boolean useIV, boolean encode) throws SecurityAuthenException 
	{
		 try
	 	   {
		     //crypto time
		     String algo = (String)_server.get("SYMALGO"); 
		 	   String provider = (String)_server.get("PROVIDER");

		 	   Cipher cipher = Cipher.getInstance(algo, provider);

		 	   SecretKeySpec keySpec = new SecretKeySpec(getSYMKey(), algo);

						 	   
			   byte[] dataBytes = null;
			   byte[] iv = null;
			   byte[] returnData = null;
			   
			   //using IV
			   if (useIV)
			   {
		 	   		iv = new byte[8]; //so we have an 8 byte long IV
		 		    SecureRandom sr = new SecureRandom();
		 		    sr.nextBytes(iv);
		 		    cipher.init(Cipher.ENCRYPT_MODE, keySpec, new IvParameterSpec(iv));
		 		    dataBytes = cipher.doFinal(data);
		 		    
		 		    //prepend the IV to the encrypted data
		 		    returnData = new byte[dataBytes.length + iv.length];
		 		    System.arraycopy(iv, 0, returnData, 0, iv.length);
		 		    System.arraycopy(dataBytes, 0, returnData, iv.length, dataBytes.length);
			   }
			   //not using IV
			   else
			   {
				   cipher.init(Cipher.ENCRYPT_MODE, keySpec);  
		 		   dataBytes = cipher.doFinal(data);
		 		   returnData = dataBytes;
			   }				 

		 	   //we do no encoding of data such as base64 encoding
		 	   if (!encode) return returnData;

		 	   //base64 encode and return as a UTF-8 String
		 	   return new String(AuthenUtil.base64Encode(returnData), "UTF-8");
		     }
	 	   catch (Exception e)
	 	   {
		 	   throw new SecurityAuthenException("security.authen.ERROR_ON_ENCRYPTION", e);
	 	   }
	}

	/**
	 * Decrypt the provided data
	 *
	 * @param encodedData the Base64 characters returned by encryptData(byte[]).
	 * @return decrypted data as a byte[].
	 * @exception SecurityAuthenException exception
	 *
	 * @public
	 */
    public byte[] decryptData(char[] encodedData) throws SecurityAuthenException
    {
     	   try
     	   {
     		   //perform the conversion and prepare the input data
    		   byte[] data = base64Decode(new String(encodedData));
    		   Cipher cipher = Cipher.getInstance((String) _server.get("SYMALGO"), (String)_server.get("PROVIDER"));
    		   byte[] SYMKey = getSYMKey();
    		   SecretKeySpec keySpec = new SecretKeySpec(SYMKey,(String)_server.get("SYMALGO"));
    		   cipher.init(Cipher.DECRYPT_MODE, keySpec);
    		   byte[] _data = cipher.doFinal(data);
    		   return _data;
     	   }
     	   catch (Exception e)
     	   {
     		  throw new SecurityAuthenException("security.authen.ERROR_ON_DECRYPTION", e);
     	   }
    }

	/**
	 * Decrypts the provided data
	 *
	 * @param encodedData the String or byte[] returned from the
	 * encryptData(byte[], boolean, boolean) method.
	 * @param useIV set to true if the data starts with the IV managed by AuthenDat. When false, the data is decrypted without an IV.
	 * @param isEncoded if true then the encodedData is assumed to be a base64 encoded String. If false then the encodedData is assumed to be a byte[]
	 * @return decrypted data as a byte[], or null if encodedData is null.
	 * @exception SecurityAuthenException exception
	 *
	 * @public
	 */
    public byte[] decryptData(Object encodedData, boolean useIV, boolean isEncoded) throws SecurityAuthenException 
    {
     	   //if data is null then return null
    	   if (encodedData == null) return null;

    	   //check the type of the input data
    	   if (!(encodedData instanceof String) &&
    			  (!encodedData.getClass().isArray() || !encodedData.getClass().getComponentType().getName().equals("byte")))
    			  throw new SecurityAuthenException("security.authen.bad_type", "encodedData");

     	   try
     	   {
     		   byte[] data = null;
     		   byte[] iv = null;
     		 
     		  //base64 decode into expected byte[]
     		  if (isEncoded)
     			 data = AuthenUtil.base64Decode(((String)encodedData).getBytes("UTF-8"));
     		  //no base64 decoding needed
     		  else
     			  data = (byte[])encodedData;

     		  //if the data length is not big enough to hold an IV then error
     		  if (useIV && data.length < 8) throw new SecurityAuthenException("security.authen.bad_data_length");

     		  //using IV, extract the IV and the data now
     		  if (useIV)
     		  {
     			  iv = new byte[8];
     			  System.arraycopy(data, 0, iv, 0, iv.length);

     			  byte[] tmpData = new byte[data.length - iv.length];
     			  System.arraycopy(data, iv.length, tmpData, 0, data.length - iv.length);
     			  data = tmpData;
     		  }
    		  
     		   Cipher cipher = Cipher.getInstance((String) _server.get("SYMALGO"), (String)_server.get("PROVIDER"));
     		  byte[] returnData = null;
    		   byte[] SYMKey = getSYMKey();
    		   SecretKeySpec keySpec = new SecretKeySpec(SYMKey,(String)_server.get("SYMALGO"));
    		   
    		   //using IV
    		   if (useIV)
    			   cipher.init(Cipher.DECRYPT_MODE, keySpec, new IvParameterSpec(iv));
    		   //not using IV
    		   else
    			   cipher.init(Cipher.DECRYPT_MODE, keySpec);
    		   
    		   returnData = cipher.doFinal(data);    	   		   
    		   
    		   return returnData;
     	   }
     	   catch (Exception e)
     	   {
     		  throw new SecurityAuthenException("security.authen.ERROR_ON_DECRYPTION", e);
     	   }
    }

	/**
	 * Encrypt the provided password
	 *
	 * @param PU the plaintext password
	 * @return encrypted and encoded String
	 * @exception SecurityAuthenException exception
	 *
	 * @private
	 */
	private char[] encryptPU(char[] PU) throws SecurityAuthenException
	{
		//PBE password protecting the stored PU
		char[] p = null;
		if (_version.equals("1.0")) 
		{
			p = "PBE_PASSWORD_1_0_PLACEHOLDER".toCharArray();
		}
		else
		{
			p = "PBE_PASSWORD_PLACEHOLDER".toCharArray();
		}
		
		try
		{
			//.salt. contains the salt to use
			byte[] salt = null;
			if (_version.equals("1.0")) 
				salt = new byte[8];
			else
				salt = new byte[16];
			getRandomBytes(salt);
			
			//temp password
			PBEKeySpec keySpec = new PBEKeySpec(p);

			//create the shared secret
			SecretKey key = SecretKeyFactory.getInstance((String)_server.get("PBEALGO"), (String)_server.get("PROVIDER")).generateSecret(keySpec);

			//create the parameter spec for the PBE cipher 
			PBEParameterSpec paramSpec = new PBEParameterSpec(salt, 1000);

			//create cipher instance
			Cipher c = Cipher.getInstance((String)_server.get("PBEALGO"), (String)_server.get("PROVIDER"));

			//init cipher
			c.init(Cipher.ENCRYPT_MODE, key, paramSpec);

			//encrypt the PU
			byte[] encrypted = c.doFinal(getBytes(new String(PU)));

			int len = encrypted.length;

			byte[] sk = new byte[salt.length + len];

			if (_version.equals("1.0")) 
			{
				System.arraycopy(encrypted, 0, sk, 0, len/2);
				System.arraycopy(salt, 0, sk, len/2, 8);
				System.arraycopy(encrypted, len/2, sk, len/2 + 8, len-len/2);
			}
			else
			{
				int destPos = 0;
				System.arraycopy(salt, 0, sk, destPos, 5);
				destPos += 5;
				System.arraycopy(encrypted, 0, sk, destPos, len/2);
				destPos += len/2;
				System.arraycopy(salt, 5, sk, destPos, 6);
				destPos += 6;
				System.arraycopy(encrypted, len/2, sk, destPos, len-len/2);
				destPos += len-len/2;
				System.arraycopy(salt, 11, sk, destPos, 5);
			}
			//encode the encrypted data for storage
			char[] _PU = base64Encode(sk).toCharArray();

			return _PU;
		}
		catch (Exception e)
		{
			throw new SecurityAuthenException("security.authen.ERROR_ON_ENCRYPTION", e);
		}
	}

	final boolean isPasswordRecoveryEnabled() throws SecurityAuthenException
	{
		Object tmpVal = _admin.get("PASSWORDRECOVERY");
		if (((Boolean)tmpVal).booleanValue()) return true;
		return false;
	}
	
	final String getLastPasswordChanged() throws SecurityAuthenException
	{
		Object tmpVal = _admin.get("LAST_PASS_CHANGE");
		if (tmpVal == null) throw new SecurityAuthenException("security.authen.BAD_CFG_ATTR_VALUE", new String[] {"null", "LAST_PASS_CHANGE"});
		return (String)tmpVal;
	}

	final String getSmtpAddress() throws SecurityAuthenException
	{
		Object tmpVal = _admin.get("SMTPSERVER");
		if (tmpVal == null) throw new SecurityAuthenException("security.authen.BAD_CFG_ATTR_VALUE", new String[] {"null", "SMTPSERVER"});
		return (String)tmpVal;
	}
	
	final String getEmailAddress() throws SecurityAuthenException
	{
		Object tmpVal = _admin.get("EMAILID");
		if (tmpVal == null) throw new SecurityAuthenException("security.authen.BAD_CFG_ATTR_VALUE", new String[] {"null", "EMAILID"});
		return (String)tmpVal;
	}
	
	final int getEmailServerPort()
	{
		Object tmpVal = _admin.get("EMAILPORT");
		if (tmpVal == null) return -1;
		return ((Integer)tmpVal).intValue();
	}
	
	public static char[] getPwd(String prompt) throws SecurityAuthenException
	{
		char[] pass = null;
		char[] passConf = null;
		TrustedUtil trustedUtil = new TrustedUtil();
		TrustedUtil.initialize();
		while (true) {
			System.out.print(prompt + ":");
			pass = trustedUtil.rdWNE(255);
			String passString = null;
			int lastChar = pass.length - 1;
			if ( (pass[lastChar] == '\n') || (pass[lastChar] == '\r') )
				passString = new String(pass, 0, lastChar);
			else passString = new String(pass);
			
			if (passString.length() == 0)
				continue;
			System.out.print("\nEnter the password again for confirmation:");
			passConf = trustedUtil.rdWNE(255);
			lastChar = passConf.length - 1;
			String passConfString = null;
			if ( (passConf[lastChar] == '\n') || (passConf[lastChar] == '\r') )
				passConfString = new String(passConf, 0, lastChar);
			else passConfString = new String(passConf);
			
			if (passString.equals(passConfString)) {
				Arrays.fill(pass, '\0');
				Arrays.fill(passConf, '\0');
				System.out.println("");
				return passString.toCharArray();
			} else {
				System.out.print("\nYour passwords did not match.\n ");
			}
		}
	}

    /**
     * Returns null when the file does not exist. Lines are read with the platform charset and
     * rejoined with "\n", so every line, including the last, ends in "\n" whatever the original
     * line endings were.
     */
    private String getAuthenDatForAudit() throws IOException {
        File tmpFile = new File(_cfgpath);
        if (!tmpFile.exists()) {
            return null;
        }
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(_cfgpath)))) {
            StringBuffer tmpBuf = new StringBuffer(2000);
            String line = null;
            while((line = reader.readLine()) != null) {
                tmpBuf.append(line + "\n");
            }
            return tmpBuf.toString();
        }
    }

    /**
     * _version must be set before calling, or equals throws a NullPointerException. Version 1.0
     * uses the platform default charset and later versions use UTF-8. UTF-8 is always supported,
     * so the catch does not run in practice.
     */
    public final byte[] getBytes(String str) {
        byte[] buf = null;
        try {
            // build a byte array
            if (_version.equals(AUTH_DAT_VERSION_1_0)) {
                buf = str.getBytes();
            }
            else {
                buf = str.getBytes("UTF-8");
            }
        }
        catch (UnsupportedEncodingException e) {
            // this should never happen
        }
        return buf;
    }

    /**
     * Mirrors getBytes: the charset follows _version, so bytes must be decoded under the same
     * version they were encoded with.
     */
    private final String getString(byte buf[]) {
        String rtnStr = null;
        try {
            // build a string
            if (_version.equals(AUTH_DAT_VERSION_1_0)) {
                rtnStr = new String(buf);
            }
            else {
                rtnStr = new String(buf, "UTF-8");
            }
        }
        catch (UnsupportedEncodingException e) {
            // this should never happen
        }
        return rtnStr;
    }

    /**
     * Clearing the top bit keeps every byte in 0..127, which leaves 7 random bits per byte. For
     * example, 0xF3 becomes 0x73.
     */
    private static final void getRandomBytes(byte[] buf) {
        SecureRandom secRand = new SecureRandom();
        secRand.nextBytes(buf);

        for (int i = 0; i < buf.length; i++) {
            buf[i] &= 0x7f;   // clear the high bit of each byte
        }
    }

    /**
     * Return the text value of the child node of the designated tag value.
     * @param curNode Current node
     * @param tag Tag value of child node expected
     * @return text value of the matching child node, or an empty string if it has none.
     * @throws SecurityAuthenException when old authen.dat file has wrong data value and cannot match
     */
    private String getChildNodeTextValue(Node curNode, String tag) throws SecurityAuthenException {
        Node childNode = XMLUtil.getChildNode(curNode, tag);
        // A missing child is an error, but a child with no text yields "".
        if (childNode == null)
            throw new SecurityAuthenException("security.authen.BAD_CFG_ATTR_VALUE",
                    new String[]{"null", tag});

        Node textNode = XMLUtil.getChildNode(childNode,"#text");
        if (textNode != null)
            return textNode.getNodeValue();

        return "";
    }

    static void upgradeAuthen1_1(String lawDir)
            throws GeneralLawsonSecurityException, IOException {

        // Each upgrade step checks the version first, so running it again on an upgraded file only
        // prints a message.
        AuthenDat authenDat = getAuthenDat(lawDir,true);
        if (!needsUpgrade(AUTH_DAT_VERSION_1_1, authenDat._version)) {
            System.out.println("No upgrade needed for version "
                + AUTH_DAT_VERSION_1_1);
            return;
        }

        char[] pu = authenDat.getPU();

        byte[] symKey = authenDat.getSYMKey();

        // These conversions run while _version still holds the old value, so a 1.0 file converts
        // with the platform charset. The getString calls further down run after _version changes
        // and decode as UTF-8. Keep these reads above the version assignment.
        byte[] ldapPass = authenDat.getBytes(authenDat.getRMPrivUserPass());

        byte[] ksData = authenDat.getBytes(authenDat.getKSData());

        byte[] tsData = authenDat.getBytes(authenDat.getTSData());

        // do not close this stream
        BufferedReader reader =
            new BufferedReader(new InputStreamReader(System.in));
        interviewForRootDN(System.out, authenDat, null, reader, true);

        authenDat._version = AUTH_DAT_VERSION_1_1;

        // The admin password is re-stored before the new keys are generated and before pu is
        // zeroed.
        authenDat._admin.put("SSO_CONF_PASSWORD",authenDat.encryptPU(pu));

        // clean sensitive data
        Arrays.fill(pu, (char) 0);

        // generate fresh encryption keys
        byte[] newPK = authenDat.generatePK();

        authenDat.encryptPK(newPK);

        authenDat.encryptSYMKEY(symKey);

        // clean sensitive data
        Arrays.fill(symKey, (byte) 0);

        // The stored types differ by branch. When encrypted, LDAP_PASS holds the encryptData
        // result and the keystore values are Strings. When not encrypted, LDAP_PASS is a
        // char[]. Readers of these keys must cast to match.
        if (authenDat.encryptEnabled()) {
            // need to fix datastore.LDAP_PASS based on encryption
            authenDat._datastore.put("LDAP_PASS",authenDat.encryptData(ldapPass));
            // clean sensitive data
            Arrays.fill(ldapPass, (byte) 0);

            authenDat._server.put("KSDATA",new String(authenDat.encryptData(ksData)));

            // clean sensitive data
            Arrays.fill(ksData, (byte) 0);

            authenDat._sso.put("KEYSTOREDATA",new String(authenDat.encryptData(tsData)));

            // clean sensitive data
            Arrays.fill(tsData, (byte) 0);
        }
        else {
            // no expectations of the length of these values
            // turn byte array into string directly
            // let each methods decide which is the best way to
            // translate into byte-array

            // need to fix datastore.LDAP_PASS based on encryption
            authenDat._datastore.put("LDAP_PASS", authenDat.getString(ldapPass).toCharArray());

            // clean sensitive data
            Arrays.fill(ldapPass, (byte) 0);

            authenDat._server.put("KSDATA",authenDat.getString(ksData));
            // clean sensitive data
            Arrays.fill(ksData, (byte) 0);

            authenDat._sso.put("KEYSTOREDATA",authenDat.getString(tsData));

            // clean sensitive data
            Arrays.fill(tsData, (byte) 0);
        }

        // write the upgrade file
        authenDat.persist(lawDir);

        System.out.println("Upgraded to version "
                + AUTH_DAT_VERSION_1_1 + " successfully.");
    }

    static void upgradeAuthen1_2(String lawDir)
        throws GeneralLawsonSecurityException {

        AuthenDat authenDat = getAuthenDat(lawDir,true);
        if (!needsUpgrade(AUTH_DAT_VERSION_1_2, authenDat._version)) {
            System.out.println("No upgrade needed for version "
                + AUTH_DAT_VERSION_1_2);
            return;
        }

        char[] pu = authenDat.getPU();

        byte[] symKey = authenDat.getSYMKey();

        byte[] ldapPass = authenDat.getBytes(authenDat.getRMPrivUserPass());

        byte[] ksData = authenDat.getBytes(authenDat.getKSData());

        byte[] tsData = authenDat.getBytes(authenDat.getTSData());

        // This version change switches getBytes and getString to UTF-8, so the byte conversions
        // above must stay before it.
        authenDat._version = AUTH_DAT_VERSION_1_2;

        authenDat._admin.put("SSO_CONF_PASSWORD",authenDat.encryptPU(pu));
        // clean sensitive data
        Arrays.fill(pu, (char) 0);

        // generate fresh encryption keys
        byte[] newPK = authenDat.generatePK();

        authenDat.encryptPK(newPK);

        authenDat.encryptSYMKEY(symKey);

        // clean sensitive data
        Arrays.fill(symKey, (byte) 0);

        if (authenDat.encryptEnabled()) {
            // need to fix datastore.LDAP_PASS based on encryption
            authenDat._datastore.put("LDAP_PASS",authenDat.encryptData(ldapPass));

            // clean sensitive data
            Arrays.fill(ldapPass, (byte) 0);

            authenDat._server.put("KSDATA",new String(authenDat.encryptData(ksData)));

            // clean sensitive data
            Arrays.fill(ksData, (byte) 0);

            authenDat._sso.put("KEYSTOREDATA",new String(authenDat.encryptData(tsData)));

            // clean sensitive data
            Arrays.fill(tsData, (byte) 0);
        }
        else {
            // no expectations of the length of these values
            // turn byte array into string directly
            // let each methods decide which is the best way to
            // translate into byte-array

            // need to fix datastore.LDAP_PASS based on encryption
            authenDat._datastore.put("LDAP_PASS", authenDat.getString(ldapPass).toCharArray());

            // clean sensitive data
            Arrays.fill(ldapPass, (byte) 0);

            authenDat._server.put("KSDATA",authenDat.getString(ksData));
            // clean sensitive data
            Arrays.fill(ksData, (byte) 0);

            authenDat._sso.put("KEYSTOREDATA",authenDat.getString(tsData));

            // clean sensitive data
            Arrays.fill(tsData, (byte) 0);
        }

        // write the upgrade file
        authenDat.persist(lawDir);

        System.out.println("Upgraded to version "
                + AUTH_DAT_VERSION_1_2 + " successfully.");
    }

    static void upgradeAuthen2_0(String lawDir)
            throws GeneralLawsonSecurityException, IOException {

        AuthenDat authenDat = getAuthenDat(lawDir,true);
        if (!needsUpgrade(AUTH_DAT_VERSION_2_0, authenDat._version)) {
            System.out.println("No upgrade needed for version "
                + AUTH_DAT_VERSION_2_0);
            return;
        }

        // placeholder values to be filled in by the administrator
        String defaultDBConPass = "FILL_IT";
        String defaultDBConPrivUser = "FILL_IT";

        // DBPASS must be a char[], because getIdentityPasswordForService casts it to char[] before
        // decrypting.
        authenDat._dbdatastore.put("DBPRIVUSER", defaultDBConPrivUser);
        authenDat._dbdatastore.put("DBPASS", defaultDBConPass.toCharArray());

        // write the upgrade file
        authenDat._version = AUTH_DAT_VERSION_2_0;
        authenDat.persist(lawDir);

        System.out.println("Upgraded to version "
                + AUTH_DAT_VERSION_2_0 + " successfully.");
    }

    static void upgradeAuthen2_1(String lawDir)
            throws GeneralLawsonSecurityException, IOException {

        AuthenDat authenDat = getAuthenDat(lawDir, true);
        if (!needsUpgrade(AUTH_DAT_VERSION_2_1, authenDat._version)) {
            System.out.println("No upgrade needed for version "
                + AUTH_DAT_VERSION_2_1);
            return;
        }

        //prov.AUTO_PROVISION
        authenDat._prov.put("AUTO_PROVISION", "OS_ONLY");

        //admin.PASSWORDPROMPT False
        authenDat._admin.put("PASSWORDPROMPT", "FALSE");

        //server.SYMALGOPADDING  NONE
        authenDat._server.put("SYMALGOPADDING", "NONE");

        //server.SYMALGOMODE  ECB
        authenDat._server.put("SYMALGOMODE", "ECB");

        // write the upgrade file
        authenDat._version = AUTH_DAT_VERSION_2_1;
        authenDat.persist(lawDir);

        System.out.println("Upgraded to version "
                + AUTH_DAT_VERSION_2_1 + " successfully.");
    }

    static void upgradeAuthen2_2(String lawDir)
            throws GeneralLawsonSecurityException, IOException
    {
        AuthenDat authenDat = getAuthenDat(lawDir, true);
        if (!needsUpgrade(AUTH_DAT_VERSION_2_2, authenDat._version)) {
            System.out.println("No upgrade needed for version "
                + AUTH_DAT_VERSION_2_2);
            return;
        }

        // only the version changes; no data migration is needed

        // write the upgrade file
        authenDat._version = AUTH_DAT_VERSION_2_2;
        authenDat.persist(lawDir);

        System.out.println("Upgraded to version "
                + AUTH_DAT_VERSION_2_2 + " successfully.");
    }

    static void upgradeAuthen2_3(String lawDir)
            throws GeneralLawsonSecurityException, IOException
    {
        AuthenDat authenDat = getAuthenDat(lawDir, true);

        if (!needsUpgrade(AUTH_DAT_VERSION_2_3, authenDat.getVersion())) {
            System.out.println("No upgrade needed for version "
                + AUTH_DAT_VERSION_2_3);
            return;
        }

        // SSO ORPHAN_SESSION_TIMEOUT default value is 360.
        authenDat._sso.put("ORPHAN_SESSION_TIMEOUT", Integer.toString(WebSessionManager.DEFAULT_SESSION_LIFE).toCharArray());

        // write the upgrade file
        authenDat._version = AUTH_DAT_VERSION_2_3;
        authenDat.persist(lawDir);

        System.out.println("Upgraded to version "
                + AUTH_DAT_VERSION_2_3 + " successfully.");
    }

    void isPropertyValid(String inputId, String input, boolean required) throws SecurityAuthenException {
        // A null message means the input passed; any other message is raised as the exception
        // text.
        String msg = isInputValid(inputId, input, "", required);
        if (msg != null) {
            throw new SecurityAuthenException(new Message(msg));
        }
    }

    /**
     * A blank or missing current version counts as older than every target, so it always upgrades.
     * The list order below defines version order, and a new version must be appended last. An
     * unlisted target gets index -1 and never upgrades; an unlisted non-blank current version also
     * gets -1, so it upgrades to any listed target.
     */
    static boolean needsUpgrade(String forVersion, String curDatVersion)
        throws SecurityAuthenException {
        if (curDatVersion == null || curDatVersion.trim().equals("")) {
            return true;
        }

        if (forVersion == null || forVersion.trim().equals("")) {
            throw new SecurityAuthenException(new Message(CommonMessages.class,
                    "security.common.MISSING_VALUE_FOR_ARG", "curDatVersion"));
        }

        LinkedList<String> upgradeableVersions = new LinkedList<String>();
        upgradeableVersions.add(AUTH_DAT_VERSION_1_0);
        upgradeableVersions.add(AUTH_DAT_VERSION_1_1);
        upgradeableVersions.add(AUTH_DAT_VERSION_1_2);
        upgradeableVersions.add(AUTH_DAT_VERSION_2_0);
        upgradeableVersions.add(AUTH_DAT_VERSION_2_1);
        upgradeableVersions.add(AUTH_DAT_VERSION_2_2);
        upgradeableVersions.add(AUTH_DAT_VERSION_2_3);

        int forVersionIdx = upgradeableVersions.indexOf(forVersion.trim().intern());
        int curDatVersionIdx = upgradeableVersions.indexOf(curDatVersion.trim().intern());

        // Equal or newer files are left alone. For example, target "2.1" has index 4 and current
        // "2.0" has index 3, so 4 > 3 and the file upgrades; target "1.2" (index 2) against "2.0"
        // (index 3) returns false.
        if (forVersionIdx <= curDatVersionIdx) {
            return false;
        }

        return true;
    }

    public String getLoadResourceFileName() {
        return _loadResourceFileName;
    }

    /**
     * Returns the authen dat version.
     * @return the version
     */
    String getVersion() {
        // Interned so callers can compare the result with == against the AUTH_DAT_VERSION
        // constants.
        return _version.intern();
    }

    /**
     * Prints a comma between entries and a newline before every 8th entry, so the output starts
     * with a newline. Integer.toHexString sign-extends negative bytes, so 0x80 prints as
     * (byte)0xffffff80. That is still a valid literal once cast. There is no zero padding: 10
     * prints as (byte)0xa.
     */
    static void printByteArrayAsCode(byte keyBytes[]) {
        // print out byte array as code to be cut-and-pasted
        for (int i = 0; i < keyBytes.length; i++) {
            if (i != 0) {
                System.out.print(",");
            }

            if (i % 8 == 0) {
                System.out.print("\n");
            }

            String hexStr = Integer.toHexString(keyBytes[i]);
            System.out.print("(byte)0x" + hexStr);
        }
    }

    /**
     * String input goes through getBytes, so its charset depends on _version. Types other than
     * String and byte[] are rejected, and any decoding failure is wrapped.
     */
    byte[] base64Decode(Object obj) throws SecurityAuthenException {
           if (obj instanceof String || obj instanceof byte[]) {
                   if (obj instanceof String)
                           obj = getBytes((String) obj);
                   try {
                           return AuthenUtil.base64Decode((byte[]) obj);
                   }
                   catch (Exception e) {
                           throw new SecurityAuthenException(new Message(
                                           CommonMessages.class,
                                           "security.common.unexpected_exception", "decoding"), e);
                   }
           }
           throw new SecurityAuthenException("security.authen.bad_type", "obj");
   }

    String base64Encode(Object obj) throws SecurityAuthenException {
        if (obj instanceof String || obj instanceof byte[]) {
            if (obj instanceof String)
                obj = getBytes((String) obj);
            try {
                // Base64 output is ASCII, so reading it as UTF-8 gives the same text under any
                // version.
                return new String(AuthenUtil.base64Encode((byte[]) obj),
                        "UTF-8");
            }
            catch (Exception e) {
                throw new SecurityAuthenException(new Message(
                        CommonMessages.class,
                        "security.common.unexpected_exception", "encoding"), e);
            }
        }
        throw new SecurityAuthenException("security.authen.bad_type", "obj");
  }

    public String getIdentityNameForService(String serviceName) {
        if (_dbdatastore != null) {
            // Returns the same DBPRIVUSER value for every service name, or null when there is no
            // dbdatastore section.
            return (String) _dbdatastore.get("DBPRIVUSER");
        }
        return null;
    }

    /**
     * The decrypted password is cached under DBDPASS using a check, then lock, then recheck on
     * _dbdatastore. This way decryptData runs once per cached value even when callers race.
     * Returns null when there is no dbdatastore section.
     */
    public String getIdentityPasswordForService(String serviceName) throws GeneralLawsonSecurityException {
        if (_dbdatastore != null) {
            String pStr = (String) _dbdatastore.get("DBDPASS");
            if (pStr == null) {
                synchronized (_dbdatastore) {
                    pStr = (String) _dbdatastore.get("DBDPASS");
                    if (pStr == null) {
                        char[] pass = (char[]) _dbdatastore.get("DBPASS");
                        pStr = new String(decryptData(pass));
                        _dbdatastore.put("DBDPASS", pStr);
                    }
                }
            }
            return pStr;
        }

        return null;
    }// getAuthenDat()

} // class AuthenDat
