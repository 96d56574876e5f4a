package com.lorrovia.bpm.landmark;

import com.lorrovia.bpm.adapter.sdk.BPMAdapter;
import com.lorrovia.bpm.adapter.sdk.BPMAdapterException;
import com.lorrovia.bpm.coreutils.ReadWriteConfigProperties;
import com.lorrovia.bpm.inbasket.util.Util;
import com.lorrovia.bpm.processflow.utility.PFlowUtils;
import com.lorrovia.bpm.processflow.workFlow.flowGraph.FgProcess;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

import java.io.IOException;
import java.io.StreamTokenizer;
import java.io.StringBufferInputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.net.MalformedURLException;
import java.util.Stack;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Comprehensive Java class that allows communications, discovery, and data
 * access to Landmark using DA/Servlet. This class is broken into five distinct
 * sections: 1. Adapter framework methods 2. Discovery methods 3. Utility
 * methods 4. Accessor and mutator methods 5. Execution and results methods
 * 
 */

// Public
// methods
// are
// invoked
// by
// the
// calling
// programs.
// Debug
// methods
// can
// be
// invoked
// to
// assist
// in
// debugging.
public class LandmarkAdapter implements BPMAdapter {

	// Package prefix used to build the full object name from the module and
	// object name.
	private static final String PACKAGE_PREFIX = "com.lorrovia.apps.";

	// Landmark constants
	public static final int INFINITE_PAGE_SIZE = -1;
	public static final int SINGLE_RECORD_QUERY = 1;
	public static final int CREATE_UPDATE_DELETE = 2;
	public static final int MULTIPLE_RECORD_QUERY = 3;
	public static final int MULTIPLE_RECORD_NEXT_QUERY = 4;
	public static final int MULTIPLE_RECORD_PREVIOUS_QUERY = 5;
	public static final int RELATION_SET_QUERY = 7;

	// Error codes returned in getResponseExceptionCode() method.
	public static final int LANDMARK_ERROR_NONE = 0;
	public static final int LANDMARK_ERROR_DOES_NOT_EXIST = 1;
	public static final int LANDMARK_ERROR_ALREADY_EXISTS = 2;
	public static final int LANDMARK_ERROR_BEGINNING_OF_SET = 3;
	public static final int LANDMARK_ERROR_END_OF_SET = 4;
	public static final int LANDMARK_ERROR_NO_MORE_RECORDS = 5;
	public static final int LANDMARK_ERROR_NOT_IN_SET = 6;
	public static final int LANDMARK_ERROR_VALIDATION_ERROR = 7;
	public static final int LANDMARK_ERROR_NO_RECORDS_RETURNED = 8;
	public static final int LANDMARK_ERROR_OTHER = 99;

	private FgProcess process = null;
	private String runAsUser = null;
	private String module = null;
	private String objectName = null;
	private String fullObjectName = null;
	private String relationName = null;
	private String actionName = null;
	private int actionType = SINGLE_RECORD_QUERY;
	/**
	 * -1 or zero reads all pages in one execute; a positive size reads one page per execute.
	 */
	private int pageSize = -1;
	private int currentPage = 1;
	/**
	 * Field name to the value sent; keys keep the caller's case.
	 */
	private HashMap fieldSendList = new HashMap();
	/**
	 * Include fields, each name mapped to itself.
	 */
	private HashMap fieldReturnList = new HashMap();
	private boolean isMulti = false;
	private boolean isComplete = false;
	private boolean hasNext = false;
	private boolean hasPrevious = false;
	private int recordCount;
	private Vector resultsHeader = null;
	private Vector results = null;
	private String resultsHeaderString = null;
	private String resultsString = null;
	private String responseMessage;
	private int responseExceptionCode = 0;
	private String responseException = null;
	private String responseExceptionField = null;
	private String responseStackTrace = null;
	/**
	 * Key XML from the last paged response, resent by next and previous queries.
	 */
	private String responseNextKey;
	private String responsePreviousKey;
	private String recordSeparator = "\n";
	private String fieldSeparator = ",";
	private String connectionDataArea = null;
	private HashMap runtimeFieldSendList = new HashMap();
	private HashMap runtimeFieldReturnList = new HashMap();
	private HashMap runtimeRelFieldReturnList = new HashMap();
	private HashMap runtimeRelFieldIgnoreList = new HashMap();
	private HashMap fieldIgnoreList = new HashMap();
	/**
	 * Lower-case compound name mapped to its name, for compounds with written subfields; rebuilt
	 * by each execute.
	 */
	private HashMap compoundAllList = new HashMap();
	/**
	 * Caches for this instance only, keyed by data area plus object name; nothing removes entries.
	 */
	private HashMap dataViewsXml = new HashMap();
	private HashMap relationDataViewsXml = new HashMap();
	private HashMap dataViewsDoc = new HashMap();
	private String filterString = null;
	// Object used to interface with Landmark.
	private LandmarkLHCCommunication communicate = new LandmarkLHCCommunication();

	// Default constructor, loads the connection configuration from the Engine
	// properties
	public LandmarkAdapter() {
		// Loads Engine properties. With no process, no variable substitution takes place.
		this(true, null);
	}

	/**
	 * Constructor.
	 * 
	 * @param loadConfig
	 *            true if this instance should load connection configuration
	 *            from Engine properties file.
	 */
	public LandmarkAdapter(boolean loadConfig, FgProcess process) {
		this.process = process;
		if (loadConfig) {
			// Grab Landmark access configuration from Engine properties.
			ReadWriteConfigProperties config = ReadWriteConfigProperties
					.getMyInstance();
			this.setUseSSL(config.isLandmarkWebServerSecured());
			this.setHost(config.getLandmarkServer());
			this.setPort(config.getLandmarkWebPort());
			this.setLoginUrlString(config.getDaServletUrl());
			// The LHC login is used unless the Engine properties select the login on 9.
			this.setLandmarkLHC(!config.isLandmarkLoginOn9());
			// A blank Landmark user falls back to the DA servlet user and password.
			if (config.getLandmarkUser().trim() == null
					|| config.getLandmarkUser().trim().length() == 0) {
				this.setUserID(config.getDaServletUser());
				this.setPassword(config.getDaServletPassword());
			} else {
				this.setUserID(config.getLandmarkUser().trim());
				this.setPassword(config.getLandmarkPassword().trim());
			}
			this.communicate.setLandmarkPageRoot(config.getLandmarkPageRoot());
		}
	}

	/*
	 * ------------------------------------------------------------------------
	 * 1. Adapter framework methods
	 * ------------------------------------------------------------------------
	 */

	/**
	 * Set all non-lookup request values to defaults
	 */
	public void setDefaultProperties() {
		// Resets the request only; connection settings, cached views, results and currentPage are
		// kept.
		this.setDataArea(null);
		this.setModule(null);
		this.setObjectName(null);
		this.setFullObjectName(null);
		this.setActionName(null);
		this.actionType = LandmarkAdapter.SINGLE_RECORD_QUERY;
		this.isMulti = false;
		this.runAsUser = null;
		this.pageSize = LandmarkAdapter.INFINITE_PAGE_SIZE;
		this.setFilterString(null);
		this.relationName = null;
		this.clearFieldValues();
		this.clearIncludeFields();
	}

	/**
	 * Method to set the property values using a supplied string of properties.
	 * Method makes multiple calls to doSetProperty(String name, Object value,
	 * boolean substitute) to set the individual values.
	 * <p>
	 * 
	 * @param properties
	 *            String of properties
	 * 
	 * @throws Exception
	 *             when an error occurs.
	 */
	public void setPropertiesFromString(String properties, boolean substitute)
			throws Exception {
		// Request settings are reset first, so the string replaces the whole request. Connection
		// settings and cached data views are kept.
		this.setDefaultProperties();
		StreamTokenizer st = new StreamTokenizer(new StringReader(properties));

		// Digits and '.' lose their number meaning and become word characters, so values such as
		// 9100 or 1.5 come back as text in sval, not as a Double. '-' keeps its default number
		// meaning.
		st.ordinaryChar('0');
		st.ordinaryChars('1', '9');
		st.ordinaryChar('.');
		st.wordChars('1', '9');
		st.wordChars('0', '0');
		st.wordChars('.', '.');
		// '_' keeps names such as _dataArea together as one word.
		st.wordChars('_', '_');
		st.wordChars('<', '<');
		st.wordChars('!', '!');
		st.wordChars('>', '>');
		// '&' counts as whitespace, so the " & " separators written by stringFromProperties vanish
		// between pairs. Company="9100" & Name tokenizes like Company="9100" Name.
		st.whitespaceChars('&', '&');

		try {
			int nextToken = st.nextToken();

			while (nextToken != StreamTokenizer.TT_EOF) {

				// sval is null for any token that is not a word or a quoted string, so a symbol or
				// number token in a name position ends the parse with an exception.
				String parmName = st.sval;
				if (parmName == null) {
					throw new Exception("Invalid properties string "
							+ st.toString());
				}
				nextToken = st.nextToken();
				// A name not followed by '=' becomes an include field. The token just read is kept
				// as the next name, so the loop does not advance here. Example: Company="9100" &
				// Name gives the field value Company=9100 and the include field Name.
				if (nextToken == '=') {
					nextToken = st.nextToken();
					// "name=" at the end of the string sets nothing. The next read returns TT_EOF
					// again and ends the loop.
					if (nextToken != StreamTokenizer.TT_EOF) {
						if (st.sval != null) {
							this.doSetProperty(parmName, st.sval, substitute);
						} else if (nextToken == StreamTokenizer.TT_NUMBER) {
							this.doSetProperty(parmName, new Double(st.nval),
									substitute);
						}
					}
					nextToken = st.nextToken();
				} else {
					this.doSetProperty(parmName, null, substitute);
				}
			}
		} catch (Exception e) {
			System.err.println("Error reading properties string at "
					+ st.toString() + ": " + e.toString());
			throw e;
		}
	}

	/**
	 * Private method used by setPropertiesFromString to finish setting
	 * property values. Unknown properties are added as field values, or as
	 * include fields when they have no value.
	 * <p>
	 * 
	 * @param name
	 *            SendProperty name
	 * @param value
	 *            SendProperty value
	 * @param substitute
	 *            true if variable substitution should be performed.
	 * 
	 * @throws Exception
	 *             when an error occurs.
	 */
	private void doSetProperty(String name, Object value, boolean substitute)
			throws Exception {
		// Substitution runs only for String values and only when a process was given.
		if (substitute && value != null && value instanceof String
				&& this.process != null) {
			// Perform variable substitution
			value = PFlowUtils.substituteVars((String) value, this.process);
		}
		// Values are made text with "" + value, so a Double token becomes text such as "-5.0".
		if (name.equals("_dataArea")) {
			this.setDataArea("" + value);
		} else if (name.equals("_module")) {
			this.setModule("" + value);
		} else if (name.equals("_objectName")) {
			this.setObjectName("" + value);
		} else if (name.equals("_fullObjectName")) {
			this.setFullObjectName("" + value);
		} else if (name.equals("_actionName")) {
			this.setActionName("" + value);
		} else if (name.equals("_actionType")) {
			this.setActionTypeFromString("" + value);
		} else if (name.equals("_runAsUser")) {
			this.setRunAsUser("" + value);
		} else if (name.equals("_pageSize")) {
			// Only a String value passes the cast. A Double from a number token fails it and is
			// reported with the same message. Example: _pageSize="25" sets 25.
			try {
				this.setPageSize(Integer.parseInt((String) value));
			} catch (Exception e) {
				throw new Exception("_pageSize must be an integer value: "
						+ e.toString());
			}
		} else if (name.equals("_filterString")) {
			this.setFilterString("" + value);
		} else if (name.equals("_relationName")) {
			this.setRelationName("" + value);
		} else {
			// Any other name is a field: with a value it is sent to Landmark, without one it is
			// requested back.
			if (value != null) {
				this.addFieldValue(name, "" + value);
			} else {
				this.addIncludeField(name);
			}
		}
	}

	/**
	 * Builds Landmark property string based on specific property values.
	 * <p>
	 * 
	 * @return Landmark property string
	 */
	public String stringFromProperties() {
		// Builds the inverse of setPropertiesFromString: pairs are joined by " & ", values are
		// quoted and include fields are bare names, so the result can be read back.
		StringBuffer sbLandmark = new StringBuffer();

		boolean isEmpty = true;
		// The data area is written only when it differs, ignoring case, from the connection data
		// area.
		if (this.communicate.getDataArea() != null
				&& (this.connectionDataArea == null || !this.connectionDataArea
						.equalsIgnoreCase(this.getDataArea()))) {
			if (!isEmpty) {
				sbLandmark.append(" & ");
			}
			isEmpty = false;
			sbLandmark.append("_dataArea=\""
					+ LandmarkAdapter.encodeString(this.communicate
							.getDataArea()) + "\"");
		}
		if (this.module != null) {
			if (!isEmpty) {
				sbLandmark.append(" & ");
			}
			isEmpty = false;
			sbLandmark.append("_module=\""
					+ LandmarkAdapter.encodeString(this.module) + "\"");
		}
		if (this.objectName != null) {
			if (!isEmpty) {
				sbLandmark.append(" & ");
			}
			isEmpty = false;
			// Only the data area, module and field values go through encodeString; other values
			// are written between quotes as they are.
			sbLandmark.append("_objectName=\"" + this.objectName + "\"");
		}
		if (this.actionName != null) {
			if (!isEmpty) {
				sbLandmark.append(" & ");
			}
			isEmpty = false;
			sbLandmark.append("_actionName=\"" + this.actionName + "\"");
		}
		// Always true for action types accepted by setActionType, so _actionType is always
		// written.
		if (this.getActionTypeString() != null) {
			if (!isEmpty) {
				sbLandmark.append(" & ");
			}
			isEmpty = false;
			sbLandmark.append("_actionType=\"" + this.getActionTypeString()
					+ "\"");
		}
		if (this.getRunAsUser() != null) {
			if (!isEmpty) {
				sbLandmark.append(" & ");
			}
			isEmpty = false;
			sbLandmark.append("_runAsUser=\"" + this.getRunAsUser() + "\"");
		}
		// INFINITE_PAGE_SIZE and zero are left out; reading the string back then gives the default
		// of -1.
		if (this.pageSize > 0) {
			if (!isEmpty) {
				sbLandmark.append(" & ");
			}
			isEmpty = false;
			sbLandmark.append("_pageSize=" + this.pageSize);
		}
		if (this.getFilterString() != null) {
			if (!isEmpty) {
				sbLandmark.append(" & ");
			}
			isEmpty = false;
			sbLandmark.append("_filterString=\"" + this.getFilterString()
					+ "\"");
		}
		// An empty relation name is left out, unlike the other strings.
		if (this.getRelationName() != null && this.getRelationName().length() > 0) {
			if (!isEmpty) {
				sbLandmark.append(" & ");
			}
			isEmpty = false;
			sbLandmark.append("_relationName=\"" + this.getRelationName()
					+ "\"");
		}
		// Optional full object name
		if (this.fullObjectName != null) {
			if (!isEmpty) {
				sbLandmark.append(" & ");
			}
			isEmpty = false;
			sbLandmark.append("_fullObjectName=\"" + this.fullObjectName + "\"");
		}

		// Fields
		if (this.fieldSendList != null) {
			Iterator iList = this.fieldSendList.keySet().iterator();
			while (iList.hasNext()) {
				String fieldName = (String) iList.next();
				String fieldValue = (String) this.fieldSendList.get(fieldName);
				if (!isEmpty) {
					sbLandmark.append(" & ");
				}
				isEmpty = false;
				sbLandmark.append(fieldName + "=\""
						+ LandmarkAdapter.encodeString(fieldValue) + "\"");
			}
		}
		if (this.fieldReturnList != null) {
			Iterator iList = this.fieldReturnList.keySet().iterator();
			while (iList.hasNext()) {
				String fieldName = (String) iList.next();
				if (!isEmpty) {
					sbLandmark.append(" & ");
				}
				isEmpty = false;
				sbLandmark.append(fieldName);
			}
		}

		return sbLandmark.toString();
	}

	/**
	 * Escape String to be compatible with Landmark parseable string.
	 * <p>
	 * 
	 * @param s
	 *            String value
	 * 
	 * @return Escaped string
	 */
	public static String encodeString(String s) {
		// Escapes follow those StreamTokenizer reads inside quotes. Characters below 32 become a
		// backslash plus octal digits: newline (10) becomes \12 and tab (9) becomes \11.
		// Backslash, ' and " get a backslash in front.
		if (s != null) {
			for (int ii = 0; ii < s.length(); ii++) {
				if (s.charAt(ii) < 32) {
					// After this replacement the next index points at an inserted digit, which is
					// 32 or above, so nothing is escaped twice.
					s = s.substring(0, ii) + "\\"
							+ Integer.toString(s.charAt(ii), 8)
							+ s.substring(ii + 1);
				} else if (s.charAt(ii) == '\\') {
					s = s.substring(0, ii) + "\\\\" + s.substring(ii + 1);
					// Skips the inserted character so it is not escaped again. Example: a"b
					// becomes a\"b.
					ii++;
				} else if (s.charAt(ii) == '\'') {
					s = s.substring(0, ii) + "\\'" + s.substring(ii + 1);
					ii++;
				} else if (s.charAt(ii) == '"') {
					s = s.substring(0, ii) + "\\\"" + s.substring(ii + 1);
					ii++;
				}
			}
		}
		return s;
	}

	/*
	 * ------------------------------------------------------------------------
	 * 1a. Adapter Debug methods
	 * ------------------------------------------------------------------------
	 */

	/**
	 * Update communicate object with debug information.
	 * <p>
	 * 
	 * @param flag
	 *            true to turn debug on, false to turn it off.
	 */
	public void setDebug(boolean flag) {
		this.communicate.setDebug(flag);
	}

	/**
	 * Fetch debug output generated by communications with Landmark.
	 * <p>
	 * 
	 * @return Generated debug output
	 */
	public String getDebugOutput() {
		return this.communicate.getDebugOutput();
	}

	/**
	 * Clear debug data buffer.
	 */
	public void clearDebugOutput() {
		this.communicate.clearDebugOutput();
	}

	/*
	 * ------------------------------------------------------------------------
	 * 1b. Web server connection methods
	 * ------------------------------------------------------------------------
	 */

	/**
	 * Set flag to utilize SSL certificates in connectivity parameters.
	 * <p>
	 * 
	 * @param flag
	 *            true of SSL certificates should be utilized
	 */
	public void setUseSSL(boolean flag) {
		this.communicate.setUseSSL(flag);
	}

	/**
	 * Set host name of servlet/DA Server.
	 * <p>
	 * 
	 * @param url
	 *            value
	 */
	public void setHost(String url) {
		this.communicate.setHost(url);
	}

	/**
	 * Set server port to use to connect to servlet/DA Server.
	 * <p>
	 * 
	 * @param portNumber
	 */
	public void setPort(int portNumber) {
		this.communicate.setPort(portNumber);
	}

	/**
	 * Set login URI string for both servlet and DA Server.
	 * <p>
	 * 
	 * @param url
	 *            value
	 */
	public void setLoginUrlString(String url) {
		this.communicate.setLoginUrlString(url);
	}

	/**
	 * Set Landmark page root to login
	 * <p>
	 * 
	 * @param url
	 *            value
	 */
	public void setLandmarkPageRoot(String url) {
		this.communicate.setLandmarkPageRoot(url);
	}

	/**
	 * Set flag for the login mode. true uses the LHC login, false the
	 * version 9 login.
	 * <p>
	 * 
	 * @param flag
	 *            value
	 */
	public void setLandmarkLHC(boolean flag) {
		this.communicate.setLandmarkLHC(flag);
	}

	/**
	 * 4. Accessor and mutator methods
	 */

	public void setRunAsUser(String userId) {
		this.runAsUser = userId;
	}

	public String getRunAsUser() {
		return this.runAsUser;
	}

	/**
	 * Return connection data area. The data area is left out of
	 * stringFromProperties() when it matches this value.
	 * <p>
	 * 
	 * @return connection data area
	 */
	public String getConnectionDataArea() {
		return this.connectionDataArea;
	}

	/**
	 * Set connection data area.
	 * <p>
	 * 
	 * @param dataArea
	 *            data area name
	 */
	public void setConnectionDataArea(String dataArea) {
		this.connectionDataArea = dataArea;
	}

	/**
	 * Set the user id to be used for role validation when communicating with
	 * Landmark.
	 * <p>
	 * 
	 * @param uid
	 *            Landmark User ID
	 */
	public void setUserID(String uid) {
		this.communicate.setUser(uid);
	}

	/**
	 * Set the password to be used for role validation when communicating with
	 * Landmark.
	 * <p>
	 * 
	 * @param password
	 *            value
	 */
	public void setPassword(String password) {
		this.communicate.setPassword(password);
	}

	/**
	 * Set current application data area, stored in lower case. The data area
	 * setting is used by most communication and discovery methods.
	 * <p>
	 * 
	 * @param dataArea
	 */
	public void setDataArea(String dataArea) {
		// Convert data area to lower case
		if (dataArea != null) {
			this.communicate.setDataArea(dataArea.toLowerCase());
		} else {
			this.communicate.setDataArea(dataArea);
		}
	}

	/**
	 * Return current application data area.
	 * <p>
	 * 
	 * @return Current application data area
	 */
	public String getDataArea() {
		return this.communicate.getDataArea();
	}

	/**
	 * Set current application module name.
	 * <p>
	 * 
	 * @param moduleName
	 *            value
	 */
	public void setModule(String moduleName) {
		this.module = moduleName;
	}

	/**
	 * Return current application module name.
	 * <p>
	 * 
	 * @return Current application module name.
	 */
	public String getModule() {
		return this.module;
	}

	/**
	 * Set current object name.
	 * <p>
	 * 
	 * @param objectName
	 *            value
	 */
	public void setObjectName(String objectName) {
		this.objectName = objectName;
	}

	/**
	 * Return current object name.
	 * <p>
	 * 
	 * @return Current object name.
	 */
	public String getObjectName() {
		return this.objectName;
	}

	/**
	 * Set full object name to be interfaced with.
	 * <p>
	 * 
	 * @param fullObjectName
	 *            value
	 */
	public void setFullObjectName(String fullObjectName) {
		this.fullObjectName = fullObjectName;
	}

	/**
	 * Set relation name for object. Required when execution a relation query.
	 * <p>
	 * 
	 * @param relationName
	 *            value
	 */
	public void setRelationName(String relationName) {
		this.relationName = relationName;
	}

	/**
	 * Return relation name for discovery or execution.
	 * <p>
	 * 
	 * @return String value
	 */
	public String getRelationName() {
		return this.relationName;
	}

	/**
	 * Set current action name.
	 * <p>
	 * 
	 * @param actionName
	 *            value
	 */
	public void setActionName(String actionName) {
		this.actionName = actionName;
	}

	/**
	 * Return current action name.
	 * <p>
	 * 
	 * @return Current action name
	 */
	public String getActionName() {
		return this.actionName;
	}

	/**
	 * Set current action type. Supported values are: SINGLE_RECORD_QUERY,
	 * CREATE_UPDATE_DELETE, MULTIPLE_RECORD_QUERY, MULTIPLE_RECORD_NEXT_QUERY,
	 * MULTIPLE_RECORD_PREVIOUS_QUERY and RELATION_SET_QUERY. Other values
	 * leave the action type unchanged.
	 * <p>
	 * 
	 * @param actionType
	 *            Current action type
	 */
	public void setActionType(int actionType) {
		// Check for valid type value
		this.isMulti = false;
		// isMulti is cleared before the check. An unsupported value keeps the old actionType but
		// still leaves isMulti false.
		switch (actionType) {
		case SINGLE_RECORD_QUERY:
		case CREATE_UPDATE_DELETE:
			break;
		case MULTIPLE_RECORD_QUERY:
		case MULTIPLE_RECORD_NEXT_QUERY:
		case MULTIPLE_RECORD_PREVIOUS_QUERY:
		case RELATION_SET_QUERY:
			// These types go through processMultiple or processRelation in execute and may page.
			this.isMulti = true;
			break;
		default:
			return;
		}
		this.actionType = actionType;
	}

	/**
	 * Set current action type by a string value. Supported values are:
	 * "SingleRecordQuery", "CreateUpdateDelete", "MultipleRecordQuery",
	 * "MultipleRecordNextQuery", "MultipleRecordPreviousQuery" and
	 * "RelationQuery". Any other value selects "SingleRecordQuery".
	 * <p>
	 * 
	 * @param actionTypeName
	 *            Action type name
	 */
	public void setActionTypeFromString(String actionTypeName) {
		if (actionTypeName.equalsIgnoreCase("SingleRecordQuery")) {
			this.setActionType(SINGLE_RECORD_QUERY);
		} else if (actionTypeName.equalsIgnoreCase("CreateUpdateDelete")) {
			this.setActionType(CREATE_UPDATE_DELETE);
		} else if (actionTypeName.equalsIgnoreCase("MultipleRecordQuery")) {
			this.setActionType(MULTIPLE_RECORD_QUERY);
		} else if (actionTypeName.equalsIgnoreCase("MultipleRecordNextQuery")) {
			this.setActionType(MULTIPLE_RECORD_NEXT_QUERY);
		} else if (actionTypeName
				.equalsIgnoreCase("MultipleRecordPreviousQuery")) {
			this.setActionType(MULTIPLE_RECORD_PREVIOUS_QUERY);
		} else if (actionTypeName.equalsIgnoreCase("RelationQuery")) {
			this.setActionType(RELATION_SET_QUERY);
		} else {
			this.setActionType(SINGLE_RECORD_QUERY);
		}
	}

	/**
	 * Return the current action type.
	 * <p>
	 * 
	 * @return Current action type
	 */
	public int getActionType() {
		return this.actionType;
	}

	/**
	 * Return the current action type as a string value. Supported return values
	 * are: "SingleRecordQuery", "CreateUpdateDelete", "MultipleRecordQuery",
	 * "MultipleRecordNextQuery", "MultipleRecordPreviousQuery" and
	 * "RelationQuery".
	 * <p>
	 * 
	 * @return action type string equivalent
	 */
	public String getActionTypeString() {
		if (this.actionType == SINGLE_RECORD_QUERY) {
			return "SingleRecordQuery";
		} else if (this.actionType == CREATE_UPDATE_DELETE) {
			return "CreateUpdateDelete";
		} else if (this.actionType == MULTIPLE_RECORD_QUERY) {
			return "MultipleRecordQuery";
		} else if (this.actionType == MULTIPLE_RECORD_NEXT_QUERY) {
			return "MultipleRecordNextQuery";
		} else if (this.actionType == MULTIPLE_RECORD_PREVIOUS_QUERY) {
			return "MultipleRecordPreviousQuery";
		} else if (this.actionType == RELATION_SET_QUERY) {
			return "RelationQuery";
		} else {
			return null;
		}
	}

	/**
	 * Set amount of rows cycled through on multiple record requests. The value
	 * can be set to LandmarkAdapter.INFINITE_PAGE_SIZE to loop through all
	 * records. Use the method doPaging() to control the number of records
	 * returned to the calling tasks.
	 * <p>
	 * 
	 * @param size
	 *            Page size
	 */
	public void setPageSize(int size) {
		this.pageSize = size;
	}

	/**
	 * Return current page size for multiple record requests.
	 * <p>
	 * 
	 * @return Current page size
	 */
	public int getPageSize() {
		return this.pageSize;
	}

	/**
	 * Removes all previously specified values that should be sent to Landmark.
	 */
	public void clearFieldValues() {
		this.fieldSendList.clear();
	}

	/**
	 * Adds a field value to be sent to Landmark.
	 * <p>
	 * 
	 * @param fieldName
	 *            Field name
	 * @param fieldValue
	 *            Field value
	 */
	public void addFieldValue(String fieldName, String fieldValue) {
		this.fieldSendList.put(fieldName, fieldValue);
	}

	/**
	 * Removes all previously specified values that should be returned from
	 * Landmark.
	 */
	public void clearIncludeFields() {
		this.fieldReturnList.clear();
	}

	/**
	 * Adds a field that should be returned from Landmark.
	 * <p>
	 * 
	 * @param name
	 *            Field name
	 */
	public void addIncludeField(String name) {
		this.fieldReturnList.put(name, name);
	}

	/**
	 * Returns a list of fields to be sent and returned from Landmark. Could be
	 * used to verify what is actually being sent and prevent submitting an
	 * erroneous data call.
	 * <p>
	 * 
	 * @return Array of LandmarkNVP, with getValue() set if the field should be
	 *         sent to Landmark as a request.
	 */
	public LandmarkNVP[] getFieldList() {
		LandmarkNVP[] fieldList = new LandmarkNVP[this.fieldSendList.size()
				+ this.fieldReturnList.size()];
		int ii = 0;
		Iterator iList = this.fieldSendList.keySet().iterator();
		while (iList.hasNext()) {
			String fieldName = (String) iList.next();
			String fieldValue = (String) this.fieldSendList.get(fieldName);
			LandmarkNVP nvp = new LandmarkNVP(fieldName, null, null, fieldValue);
			fieldList[ii++] = nvp;
		}
		iList = this.fieldReturnList.keySet().iterator();
		while (iList.hasNext()) {
			String fieldName = (String) iList.next();
			LandmarkNVP nvp = new LandmarkNVP(fieldName, null, null, null);
			fieldList[ii++] = nvp;
		}
		return fieldList;
	}

	/**
	 * Sets field send values and include fields based on supplied nvps.
	 * <p>
	 * 
	 * @param fieldList
	 *            Array of name value pairs. If the value does not equal null,
	 *            it will be sent to Landmark as a field value in the request.
	 */
	public void setFieldsFromList(Object[] fieldList) {
		this.clearFieldValues();
		this.clearIncludeFields();

		if (fieldList != null) {
			for (int ii = 0; ii < fieldList.length; ii++) {
				LandmarkNVP nvp = (LandmarkNVP) fieldList[ii];
				if (nvp.getValue() != null) {
					this.addFieldValue(nvp.getName(), nvp.getValue());
				} else {
					this.addIncludeField(nvp.getName());
				}
			}
		}
	}

	/**
	 * Set the record separator character/string when processing the results of
	 * a multiple find (Landmark plural find result). Default value is '\n'.
	 * <p>
	 * 
	 * @param recordSeparator
	 *            new separator
	 */
	public void setRecordSepartor(String recordSeparator) {
		this.recordSeparator = recordSeparator;
	}

	/**
	 * Set the field separator character/string when processing the results.
	 * Default value is ','.
	 * <p>
	 * 
	 * @param fieldSeparator
	 */
	public void setFieldSeparator(String fieldSeparator) {
		this.fieldSeparator = fieldSeparator;
	}

	/**
	 * Set optional filter string. Blank values are stored as null.
	 * <p>
	 * 
	 * @param filterString
	 */
	public void setFilterString(String filterString) {
		if (filterString != null && filterString.trim().length() == 0) {
			filterString = null;
		}
		this.filterString = filterString;
	}

	/**
	 * Return the filter string, if any.
	 * <p>
	 * 
	 * @return String containing filter
	 */
	public String getFilterString() {
		return this.filterString;
	}

	/*
	 * ------------------------------------------------------------------------
	 * 5. Execution and results methods
	 * ------------------------------------------------------------------------
	 */

	/**
	 * Returns the field names of the resultant data rows, taken from the first
	 * returned record.
	 * <p>
	 * 
	 * @return Vector of header fields of returned value
	 */
	public Vector getResultsHeader() {
		return this.resultsHeader;
	}

	/**
	 * Return results header as a string separated by the field separator.
	 * <p>
	 * 
	 * @return Separated string header
	 */
	public String getResultsHeaderString() {
		return this.resultsHeaderString;
	}

	/**
	 * Return the data rows of the last execute(), one HashMap of field name to
	 * value per record.
	 * <p>
	 * 
	 * @return Returned results Vector of values
	 */
	public Vector getResults() {
		return this.results;
	}

	/**
	 * Return results Vector as a string.
	 * <p>
	 * 
	 * @return Results string
	 */
	public String getResultsString() {
		return this.resultsString;
	}

	/**
	 * Return the response message, if any.
	 * <p>
	 * 
	 * @return Response message string
	 */
	public String getResponseMessage() {
		return this.responseMessage;
	}

	/**
	 * If an error occurs during the execute() method, the Landmark error code,
	 * if any, is returned here.
	 * <p>
	 * 
	 * @return Landmark error code
	 */
	public int getResponseExceptionCode() {
		return this.responseExceptionCode;
	}

	/**
	 * If an error occurs during the execute() method, the Landmark error, if
	 * any, is returned here.
	 * <p>
	 * 
	 * @return String message
	 */
	public String getResponseException() {
		return this.responseException;
	}

	/**
	 * If an error occurs during the execute() method, the Landmark error field,
	 * if any, is returned here.
	 * <p>
	 * 
	 * @return String message
	 */
	public String getResponseExceptionField() {
		return this.responseExceptionField;
	}

	/**
	 * If an error occurs during the execute() method, the Landmark error stack
	 * trace, if any, is returned here.
	 * <p>
	 * 
	 * @return String message
	 */
	public String getResponseStackTrace() {
		return this.responseStackTrace;
	}

	/**
	 * Returns the number of records returned from the last action.
	 * <p>
	 * 
	 * @return Record count
	 */
	public int getRecordCount() {
		return this.recordCount;
	}

	/**
	 * Returns boolean value if the last executed request returned a complete
	 * set of records.
	 * <p>
	 * 
	 * @return boolean value
	 */
	public boolean isComplete() {
		return this.isComplete;
	}

	/**
	 * Returns boolean value if the last executed request has more records.
	 * <p>
	 * 
	 * @return boolean value
	 */
	public boolean getHasNext() {
		return this.hasNext;
	}

	/**
	 * Returns boolean value if the last executed request has previous values
	 * stored.
	 * <p>
	 * 
	 * @return boolean value
	 */
	public boolean getHasPrevious() {
		return this.hasPrevious;
	}

	/**
	 * Full object name to be used for discovery and execution. If no full
	 * object name is set, the value is built from PACKAGE_PREFIX, module and
	 * object name.
	 * <p>
	 * 
	 * 
	 * @return Full object name to used for discovery and execution
	 */
	public String getFullObjectName() {
		String name = this.fullObjectName;
		if (this.fullObjectName == null || this.fullObjectName.length() < 1) {
			// Example: module "ss" and object "SourcingCompany" give
			// "com.lorrovia.apps.ss.SourcingCompany_Manager".
			name = PACKAGE_PREFIX + this.module
					+ "." + this.objectName + "_Manager";
		}
		return name;
	}

	/**
	 * Return the short object name. Used internally for discovery purposes.
	 * <p>
	 * 
	 * @return Short object name.
	 */
	private String getShortObjectName() {
		String name = this.objectName;
		if (this.objectName == null || this.objectName.length() < 1) {
			// Get the object name from the full object name
			if (this.fullObjectName != null) {
				int idx = this.fullObjectName.lastIndexOf('.');
				if (idx > 0) {
					name = this.fullObjectName.substring(idx + 1);
				}
				if (name.endsWith("_Manager")) {
					// 8 is the length of "_Manager". Example:
					// com.lorrovia.apps.ss.SourcingCompany_Manager gives SourcingCompany.
					name = name.substring(0, name.length() - 8);
				}

			}
		}
		return name;
	}

	/*
	 * Builds the lower-case runtime send and return lists, so field lookups
	 * during execution need no nested search.
	 */
	private void populateRuntimeFieldLists() throws Exception {
		int idx;

		// Rebuilt on every execute. Keys are lower case so later lookups ignore case.
		this.runtimeFieldSendList.clear();

		// Process send list (field set)
		Iterator iList = this.fieldSendList.keySet().iterator();
		while (iList.hasNext()) {
			String fieldName = (String) iList.next();
			String fieldValue = (String) this.fieldSendList.get(fieldName);
			String fldName = fieldName.toLowerCase();
			this.runtimeFieldSendList.put(fldName, fieldValue);
			// Convert to lower case and add all field name parts, which means
			// compound fields are built too
			idx = fldName.indexOf(".");
			while (idx >= 0) {
				String simpleName = fldName.substring(0, idx);
				// Example: Address.City sends "address.city" with its value plus "address" with
				// "", so buildReturnFields treats the enclosing compound as sent too. Existing
				// entries are not overwritten, so an explicitly sent "address" keeps its value.
				if (!this.runtimeFieldSendList.containsKey(simpleName)) {
					this.runtimeFieldSendList.put(simpleName, "");
				}
				idx = fldName.indexOf(".", idx + 1);
			}
		}

		// Process field return list (include list)
		this.runtimeFieldReturnList.clear();
		iList = this.fieldReturnList.keySet().iterator();
		while (iList.hasNext()) {
			String fieldName = (String) iList.next();
			// Compound field names are not split; each value within a
			// compound field is requested by its fully qualified name.
			this.runtimeFieldReturnList.put(fieldName.toLowerCase(), fieldName);
		}

		// Process relations field return list (include list)
		this.runtimeRelFieldReturnList.clear();
		// Holds the same entries as runtimeFieldReturnList; ResponseBuilder reads it for relation
		// queries.
		iList = this.fieldReturnList.keySet().iterator();
		while (iList.hasNext()) {
			String fieldName = (String) iList.next();
			// Compound field names are not split; each value within a
			// compound field is requested by its fully qualified name.
			this.runtimeRelFieldReturnList.put(fieldName.toLowerCase(), fieldName);
		}

	}

	/*
	 * ------------------------------------------------------------------------
	 * 5b. Relationship methods
	 * ------------------------------------------------------------------------
	 */

	/**
	 * Lower-case include list used to pick the fields of relation query
	 * results.
	 * <p>
	 * 
	 * @return runtimeRelFieldReturnList
	 */
	protected HashMap getRuntimeRelFieldReturnList() {
		return this.runtimeRelFieldReturnList;
	}

	/**
	 * Lower-case list of fields left out of relation query results.
	 * <p>
	 * 
	 * @return runtimeRelFieldIgnoreList
	 */
	protected HashMap getRuntimeRelFieldIgnoreList() {
		return this.runtimeRelFieldIgnoreList;
	}

	/*
	 * ------------------------------------------------------------------------
	 * 5c. Utility methods
	 * ------------------------------------------------------------------------
	 */

	/**
	 * Builds the XML of a single field.
	 * 
	 * @param fieldName
	 *            Field name
	 * @param useSendValue
	 *            true to use the value from the send list
	 * @return Field XML
	 */
	String buildField(String fieldName, boolean useSendValue) {
		return this.buildField(fieldName, useSendValue, null);
	}

	/**
	 * Used by ResponseBuilder to write key fields with the value read from the response.
	 */
	String buildField(String fieldName, String deflt) {
		return this.buildField(fieldName, false, deflt);
	}

	private String buildField(String fieldName, boolean useSendValue,
			String deflt) {
		String fldValue = null;
		String fldName = fieldName.toLowerCase();
		// The send value is used only when asked for and present; otherwise deflt is used. With
		// neither, the field element is empty.
		if (useSendValue && this.runtimeFieldSendList.containsKey(fldName)) {
			fldValue = (String) this.runtimeFieldSendList.get(fldName);
		}
		if (fldValue == null) {
			fldValue = deflt;
		}

		StringBuffer xml = new StringBuffer(fldValue == null ? 50
				: fldValue.length() + 60);
		xml.append("<field id=\"" + fieldName + "\" name=\"" + fieldName
				+ "\">");
		if (fldValue != null) {
			// CDATA keeps <, & and quotes in the value as plain text.
			xml.append("<![CDATA[" + fldValue + "]]>");
		}
		xml.append("</field>");

		return xml.toString();
	}

	private Document getDataViewDom() throws Exception {
		// Key is data area plus full object name; entries stay for the life of this instance.
		String dvKey = this.communicate.getDataArea() + this.getFullObjectName();
		Document doc = null;
		if (this.dataViewsDoc.containsKey(dvKey)) {
			doc = (Document) this.dataViewsDoc.get(dvKey);
		} else {
			doc = this.buildDOM(this.discoverDataViewDescription(this.communicate.getDataArea(), this
					.getFullObjectName()));
			this.dataViewsDoc.put(dvKey, doc);
		}
		// The cached document is cloned deep because callers remove nodes and attributes from it.
		// Without the clone the cache would lose viewKey and actions after the first execute.
		return (Document) doc.cloneNode(true);
	}

	private Document getDataViewDomWithAction() throws Exception {

		String objectNameWithActionName = this.getFullObjectName();
		if (this.actionName != null && this.actionName.length() > 0) {
			// Example: object X with action "Create" gives the key dataArea + "X:Create". The same
			// "X:Create" is passed as the object name to discoverDataViewDescription.
			objectNameWithActionName = objectNameWithActionName + ":"
					+ this.actionName;
		}
		String dvKey = this.communicate.getDataArea() + objectNameWithActionName;

		Document doc = null;

		// Shares dataViewsDoc with getDataViewDom; with no action name both use the same entry.
		if (this.dataViewsDoc.containsKey(dvKey))
			doc = (Document) this.dataViewsDoc.get(dvKey);
		else {
			doc = this.buildDOM(this.discoverDataViewDescription(this.communicate.getDataArea(),
					objectNameWithActionName));
			this.dataViewsDoc.put(dvKey, doc);
		}
		return (Document) doc.cloneNode(true);
	}

	private Document getRelationViewDom() throws Exception {
		Document doc = null;
		// Relation view documents are not cached
		doc = this.buildDOM(this.discoverRelationViewDescription(
				this.communicate.getDataArea(), this.getRelationName()));
		return (Document) doc.cloneNode(true);
	}

	private Document buildDOM(String xmlString) throws Exception {
		DocumentBuilderFactory domFactory = DocumentBuilderFactory
				.newInstance();
		// External general and parameter entities are not loaded, so parsing uses only the text
		// returned by the server.
		domFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		domFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		DocumentBuilder docBuilder = domFactory.newDocumentBuilder();

		StringReader xmlStr = new StringReader(xmlString);
		InputSource inSrc = new InputSource(xmlStr);
		return docBuilder.parse(inSrc);
	}

	private String docToXML(Node node) throws Exception {

		DOMSource domSource = new DOMSource(node);
		StringWriter stringWriter = new StringWriter();
		StreamResult streamResult = new StreamResult(stringWriter);
		TransformerFactory tf = TransformerFactory.newInstance();
		Transformer transformer = tf.newTransformer();

		transformer.transform(domSource, streamResult);
		String xml = stringWriter.toString();

		// Remove XML top part because this is added by the transform
		int idx = xml.indexOf("<?xml version=");
		if (idx >= 0) {
			// 14 is the length of "<?xml version=", so the search for '>' starts after it and the
			// whole declaration is dropped.
			int idx1 = xml.indexOf('>', idx + 14);
			xml = xml.substring(idx1 + 1);
		}

		return xml;
	}

	private void removeNodes(Document doc, String nodeName) {
		NodeList nList = doc.getElementsByTagName(nodeName);
		// The node list is live, so remove from the end
		for (int ii = nList.getLength() - 1; ii >= 0; ii--) {
			Node node = nList.item(ii);
			node.getParentNode().removeChild(node);
		}

	}

	/**
	 * Walks the tree through first child and next sibling, so recursion depth grows with the
	 * number of siblings as well as with nesting. Only display attributes are removed; id, name
	 * and className stay for the request builders.
	 */
	private void cleanAttributes(Node node) {
		NamedNodeMap attributes = node.getAttributes();
		// The document node and text nodes have no attribute map, so only their children and
		// siblings are visited.
		if (attributes != null) {
			if (node.getNodeName().equals("view")) {
				attributes.removeNamedItem("label");
			} else if (node.getNodeName().equals("field")
					|| node.getNodeName().equals("compoundField")) {
				attributes.removeNamedItem("decsize");
				attributes.removeNamedItem("elementName");
				attributes.removeNamedItem("label");
				attributes.removeNamedItem("required");
				attributes.removeNamedItem("size");
				attributes.removeNamedItem("type");
			}
		}

		Node child = null;
		if (node.hasChildNodes()) {
			cleanAttributes(node.getFirstChild());
		}
		Node sibling = node.getNextSibling();
		if (sibling != null) {
			cleanAttributes(sibling);
		}
	}

	/**
	 * Removes every viewKey, actions, relations, drillPoints and views element. Callers must read
	 * viewKey, view attributes and actions before this call.
	 */
	private void cleanDoc(Document doc) {
		this.removeNodes(doc, "viewKey");
		this.removeNodes(doc, "actions");
		this.removeNodes(doc, "relations");
		this.removeNodes(doc, "drillPoints");
		this.removeNodes(doc, "views");
		this.cleanAttributes(doc);
	}

	private void processMultiple(Document doc) throws IOException,
			ParserConfigurationException, SAXException, Exception {
		StringBuffer xmlData = new StringBuffer();
		boolean isFirst = true;
		NodeList nList = doc.getElementsByTagName("viewKey");
		// The viewKey node is taken before cleanDoc removes it; the detached node still holds its
		// fields.
		Node viewKey = null;
		if (nList.getLength() > 0) {
			viewKey = nList.item(0);
		}
		nList = doc.getElementsByTagName("view");
		Node viewNode = nList.item(0);
		NamedNodeMap attributes = viewNode.getAttributes();

		this.cleanDoc(doc);

		// pageSize is written as is, including -1.
		xmlData.append("<dataViewSet className=\""
				+ attributes.getNamedItem("className").getNodeValue()
				+ "\" " + "name=\""
				+ attributes.getNamedItem("name").getNodeValue()
				+ "\" dataArea=\"" + this.communicate.getDataArea()
				+ "\" executor=\"EJB\"><pageSize>" + this.pageSize
				+ "</pageSize>");
		if (this.filterString != null) {
			xmlData.append("<filter>" + Util.encodeXML(this.filterString) + "</filter>");
		}

		// Build viewset key
		if (viewKey != null) {
			attributes = viewKey.getAttributes();
			// Next and previous queries resend the key element from the last response. When none
			// is stored, a range key is built from sent values instead.
			if (this.actionType == MULTIPLE_RECORD_NEXT_QUERY
					&& this.responseNextKey != null) {
				xmlData.append(this.responseNextKey);
			} else if (this.actionType == MULTIPLE_RECORD_PREVIOUS_QUERY
					&& this.responsePreviousKey != null) {
				xmlData.append(this.responsePreviousKey);
			} else {
				String modName = "rangeViewKey";
				StringBuffer vKey = new StringBuffer("<" + modName
						+ "><viewKey name=\""
						+ attributes.getNamedItem("name").getNodeValue()
						+ "\"><fields>");
				// Only the first child of viewKey is read, as the fields container, and only key
				// fields with a sent value are written.
				if (viewKey.hasChildNodes()) {
					// Build key fields from supplied values
					Node fNodes = viewKey.getFirstChild();
					if (fNodes.hasChildNodes()) {
						Node fNode = fNodes.getFirstChild();
						while (fNode != null) {
							if (fNode.getNodeName().equals("field")) {
								attributes = fNode.getAttributes();
								String fieldName = attributes.getNamedItem(
										"id").getNodeValue();
								if (this.runtimeFieldSendList
										.containsKey(fieldName.toLowerCase())) {
									if (isFirst) {
										xmlData.append(vKey.toString());
										isFirst = false;
									}
									xmlData.append(this.buildField(fieldName,
											true));
								}
							}
							fNode = fNode.getNextSibling();
						}
					}
				}
				// The range key element is written only when at least one key field had a sent
				// value; otherwise no key is sent.
				if (!isFirst) {
					xmlData.append("</fields></viewKey></" + modName + ">");
				}
			}
		}

		// Build views and return fields
		xmlData.append("<views>");
		nList = doc.getElementsByTagName("view");
		String views = this.buildReturnFields(nList);
		xmlData.append(views);
		xmlData.append("</views></dataViewSet>");
		// views is passed so executeCall can rebuild follow-up requests when it reads all pages.
		this.executeCall(this.communicate.query(xmlData.toString(), this.fieldSeparator),
				xmlData, views);
	}

	private void processRelation(Document doc) throws Exception {

		// Build views and return fields
		StringBuffer retFields = new StringBuffer();
		NodeList nList = doc.getElementsByTagName("view");
		retFields.append(this.buildReturnFields(nList));
		// The third argument is the view list for follow-up page requests, built from the relation
		// view of the current data area and relation name.
		this.executeCall(this.communicate.getRelationData(this.relationName, this.pageSize,
						this.fieldSeparator, retFields.toString()),
				retFields, this.buildReturnFields(this.buildDOM(this.discoverRelationViewDescription(null, null)).getElementsByTagName("view")));
	}

	private void executeCall(String xml, StringBuffer xmlData, String views)
			throws ParserConfigurationException,
			SAXException, IOException, Exception {
		// One builder serves every pass. Its results, header and record count add up across pages
		// because softReset leaves them alone.
		ResponseBuilder builder = new ResponseBuilder(this, this.recordSeparator, this.fieldSeparator,
				this.runtimeFieldReturnList, this.fieldIgnoreList, false);

		SAXParserFactory spf = SAXParserFactory.newInstance();
		spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
		spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		SAXParser saxParser = spf.newSAXParser();

		boolean doContinue = true;
		while (doContinue) {
			saxParser.parse(new StringBufferInputStream(xml), builder);
			if (isMulti) {
				// A page size of zero or less reads every page here. The dataViewSet start and
				// keys from each response are sent back until hasNext is false.
				if (this.pageSize <= 0) {
					// Process all rows with paging of DA Server
					if (builder.bldHasNext) {
						StringBuffer xmlStart = new StringBuffer(builder
								.getXMLStart());
						xmlStart.append("<views>").append(views).append(
								"</views></dataViewSet>");
						xml = this.communicate.query(xmlStart.toString(), this.fieldSeparator);
						// Clears paging flags and keys before the next parse; results collected so
						// far are kept.
						builder.softReset();
					} else {
						this.isComplete = true;
						this.hasNext = false;
						this.hasPrevious = false;
						this.recordCount = builder.viewCount;
						doContinue = false;
					}
				} else {
					// With a positive page size only one page is read. The keys are stored so
					// doPaging or a next or previous query can continue from here.
					doContinue = false;
					this.isComplete = !builder.bldHasNext;
					this.hasNext = builder.bldHasNext;
					this.hasPrevious = builder.bldHasPrevious;
					this.recordCount = builder.viewCount;
					this.responseMessage = builder.viewMessage;
					this.responseNextKey = builder.nextKey;
					this.responsePreviousKey = builder.previousKey;
				}
				// An exception in any response stops further pages.
				if (builder.exceptionType != null) {
					this.responseException = builder.exceptionType;
					this.responseExceptionField = builder.exceptionField;
					this.responseStackTrace = builder.stackTrace;
					doContinue = false;
				}
			} else {
				doContinue = false;
				this.responseMessage = builder.viewMessage;
				this.responseException = builder.exceptionType;
				this.responseExceptionField = builder.exceptionField;
				this.responseStackTrace = builder.stackTrace;
				// A single-record call counts 1 on success and 0 when an exception came back.
				this.recordCount = builder.exceptionType == null ? 1 : 0;
			}
		}
		// Results are copied even after an exception, so they hold whatever was parsed.
		this.resultsHeader = builder.resultsHeader;
		this.results = builder.results;
		if (builder.resultsHeaderString != null) {
			this.resultsHeaderString = builder.resultsHeaderString.toString();
		} else {
			this.resultsHeaderString = null;
		}
		if (builder.resultsString != null) {
			this.resultsString = builder.resultsString.toString();
		} else {
			this.resultsString = null;
		}
	}

	private String buildReturnFields(NodeList nList) {

		StringBuffer xml = new StringBuffer();
		// All requested fields may be written only for multi and single-record queries. For
		// CreateUpdateDelete only fields and compounds present in the send list are written.
		boolean allFields = this.isMulti || this.actionType == SINGLE_RECORD_QUERY;
		for (int ii = 0; ii < nList.getLength(); ii++) {
			Node node = nList.item(ii);
			if (node.getNodeName() == "view") {
				NamedNodeMap attributes = node.getAttributes();
				xml.append("<view className=\""
						+ attributes.getNamedItem("className").getNodeValue()
						+ "\" " + "name=\""
						+ attributes.getNamedItem("name").getNodeValue()
						+ "\" dataArea=\"" + this.communicate.getDataArea()
						+ "\" allMessagesConfirmed=\"true\""
						+ " executor=\"EJB\">");
				if (node.hasChildNodes()) {
					xml.append(this.buildReturnFields(node.getChildNodes()));
				}
				xml.append("</view>");
			} else if (node.getNodeName() == "fields") {
				xml.append("<fields>");
				if (node.hasChildNodes()) {
					xml.append(this.buildReturnFields(node.getChildNodes()));
				}
				xml.append("</fields>");
			} else if (node.getNodeName() == "compoundField") {
				// Check if the compoundField is on the include list
				NamedNodeMap attributes = node.getAttributes();
				String fieldName = attributes.getNamedItem("id").getNodeValue();
				String fldName = fieldName.toLowerCase();
				// For a compound, a sent value counts as a key only outside multi queries.
				boolean isKey = (!this.isMulti && this.runtimeFieldSendList
						.containsKey(fldName));
				if ((allFields && !this.fieldIgnoreList.containsKey(fldName)) || isKey) {
					String subFields = null;
					if (node.hasChildNodes()) {
						subFields = this.buildReturnFields(node.getChildNodes());
					}
					// A compound is written when a subfield was written, or when it was itself
					// requested or sent. Compounds with written subfields go into compoundAllList
					// for ResponseBuilder.
					if ((subFields != null && subFields.trim().length() > 0)
							|| ((allFields && this.runtimeFieldReturnList
									.containsKey(fldName)) || isKey)) {
						xml.append("<" + "compoundField id=\"" + fieldName
								+ "\" name=\"" + fieldName + "\">");
						if (subFields != null) {
							xml.append(subFields);
							if (subFields.trim().length() != 0) {
								this.compoundAllList.put(fldName, fieldName);
							}
						}
						xml.append("</" + "compoundField>");
					}
				}
			} else if (node.getNodeName() == "field") {
				// Check if then field is on the include list
				NamedNodeMap attributes = node.getAttributes();
				String fieldName = attributes.getNamedItem("id").getNodeValue();
				String fldName = fieldName.toLowerCase();
				// Sent fields count as keys in single-record, create-update-delete and relation
				// queries, and then carry their sent value.
				boolean isKey = ((!this.isMulti || this.actionType == RELATION_SET_QUERY) && this.runtimeFieldSendList
						.containsKey(fldName));
				if (isKey
						|| ((allFields && this.runtimeFieldReturnList
								.containsKey(fldName)) && !this.fieldIgnoreList
								.containsKey(fldName))) {
					// In multi queries other than relations the field is written without a value,
					// only to request it back.
					xml.append(this.buildField(fieldName, !this.isMulti || this.actionType == RELATION_SET_QUERY));
				}
			}
		}
		return xml.toString();
	}

	/*
	 * ------------------------------------------------------------------------
	 * 5d. Discovery routines builds on top of Landmark model
	 * ------------------------------------------------------------------------
	 */

	public String[] discoverDataAreas() throws MalformedURLException,
			IOException, ParserConfigurationException, SAXException,
			Exception {
		String returnString = this.communicate.getDeployedDataAreas();
		String[] returnValues = new ItemsBuilder(this)
				.getItemsFromXml(returnString);
		// Convert values to lower case for Landmark data area names
		for (int ii = 0; ii < returnValues.length; ii++) {
			// Lower case matches setDataArea, which stores data areas in lower case.
			returnValues[ii] = returnValues[ii].toLowerCase();
		}
		return returnValues;
	}

	public String[] discoverModules(String dataArea)
			throws MalformedURLException, IOException,
			ParserConfigurationException, SAXException, Exception {
		// A null data area falls back to the current one.
		if (dataArea == null) {
			dataArea = this.communicate.getDataArea();
		}
		String returnString = this.communicate.getModules(dataArea);
		ItemsBuilder builder = new ItemsBuilder(this);
		return builder.getItemsFromXml(returnString);
	}

	public String[] discoverClassesByModules(String dataArea, String moduleName)
			throws MalformedURLException, IOException,
			ParserConfigurationException, SAXException, Exception {
		if (dataArea == null) {
			dataArea = this.communicate.getDataArea();
		}
		if (moduleName == null) {
			moduleName = this.module;
		}
		String returnString = this.communicate.getClassesByModule(dataArea, moduleName);
		String[] returnValues = new ItemsBuilder(this)
				.getItemsFromXml(returnString);

		return returnValues;
	}

	public String[] discoverClassesByDataArea(String dataArea)
			throws MalformedURLException, IOException,
			ParserConfigurationException, SAXException, Exception {
		if (dataArea == null) {
			dataArea = this.communicate.getDataArea();
		}
		String returnString = this.communicate.getClassesByDataArea(dataArea);
		String[] returnValues = new ItemsBuilder(this)
				.getItemsFromXml(returnString);
		return returnValues;
	}

	public String[] discoverTasksByModules(String dataArea, String moduleName)
			throws MalformedURLException, IOException,
			ParserConfigurationException, SAXException, Exception {
		if (dataArea == null) {
			dataArea = this.communicate.getDataArea();
		}
		if (moduleName == null) {
			moduleName = this.module;
		}
		String returnString = this.communicate.getTasksByModule(dataArea, moduleName);
		String[] returnValues = new ItemsBuilder(this)
				.getItemsFromXml(returnString);
		return returnValues;
	}

	public String discoverTasksByDataArea(String dataArea)
			throws MalformedURLException, IOException, Exception {
		if (dataArea == null) {
			dataArea = this.communicate.getDataArea();
		}
		return this.communicate.getTasksByDataArea(dataArea);
	}

	public String discoverDataViewDescription(String dataArea,
			String fullObjectName) throws MalformedURLException, IOException,
			Exception {
		if (dataArea == null) {
			dataArea = this.communicate.getDataArea();
		}
		if (fullObjectName == null) {
			fullObjectName = this.getFullObjectName();
		}
		// Cached per data area and object name for the life of this instance; no entry is ever
		// removed.
		String dvKey = dataArea + fullObjectName;
		String result = null;
		if (this.dataViewsXml.containsKey(dvKey)) {
			result = (String) this.dataViewsXml.get(dvKey);
		} else {
			result = this.communicate.getDataView(dataArea, fullObjectName);
			this.dataViewsXml.put(dvKey, result);
		}
		return result;
	}

	public String discoverMethodDescription(String dataArea,
			String fullObjectName, String methodName) throws Exception {
		throw new Exception("Not yet implemented");
	}

	/*
	 * ------------------------------------------------------------------------
	 * 5e. Discovery routines wrapped around the dataView
	 * ------------------------------------------------------------------------
	 */

	public String discoverActions() throws Exception {
		Document doc = this.getDataViewDom();
		NodeList nList = doc.getElementsByTagName("actions");
		String result = null;
		// With no actions element an empty one is returned, not null.
		if (nList.getLength() == 0) {
			result = "<actions></actions>";
		} else {
			Node node = nList.item(0);
			result = this.docToXML(node);
		}
		return result;
	}

	public String discoverActionDetails(String actionName) throws Exception {
		Document doc = this.getDataViewDom();
		NodeList nList = doc.getElementsByTagName("action");
		String result = null;
		for (int ii = 0; ii < nList.getLength(); ii++) {
			Node node = nList.item(ii);
			NamedNodeMap attributes = node.getAttributes();
			String aName = attributes.getNamedItem("name").getNodeValue();
			// Names match ignoring case. The first match wins, and no match throws.
			if (aName.equalsIgnoreCase(actionName)) {
				result = this.docToXML(node);
				break;
			}
		}
		if (result == null) {
			throw new Exception("Invalid action: " + actionName);
		}
		return result;
	}

	public String[] discoverActionList() throws Exception {
		Vector actions = new Vector();
		Document doc = this.getDataViewDom();
		NodeList nList = doc.getElementsByTagName("action");
		for (int ii = 0; ii < nList.getLength(); ii++) {
			Node node = nList.item(ii);
			NamedNodeMap attributes = node.getAttributes();
			actions
					.addElement(attributes.getNamedItem("name").getNodeValue());
		}
		String[] result = new String[actions.size()];
		for (int ii = 0; ii < actions.size(); ii++) {
			result[ii] = (String) actions.elementAt(ii);
		}
		return result;
	}

	public String discoverRelations() throws Exception {
		Document doc = this.getDataViewDom();
		NodeList nList = doc.getElementsByTagName("relations");
		String result = null;
		if (nList.getLength() == 0) {
			result = "<actions></actions>";
		} else {
			Node node = nList.item(0);
			result = this.docToXML(node);
		}
		return result;
	}

	public String discoverRelationDetails(String relationName) throws Exception {
		Document doc = this.getDataViewDom();
		NodeList nList = doc.getElementsByTagName("relation");
		String result = null;
		for (int ii = 0; ii < nList.getLength(); ii++) {
			Node node = nList.item(ii);
			NamedNodeMap attributes = node.getAttributes();
			String aName = attributes.getNamedItem("name").getNodeValue();
			if (aName.equalsIgnoreCase(relationName)) {
				result = this.docToXML(node);
				break;
			}
		}
		if (result == null) {
			throw new BPMAdapterException("Invalid relation: " + relationName);
		}
		return result;
	}

	public LandmarkRelType[] discoverRelationList() throws Exception {
		Document doc = this.getDataViewDom();
		NodeList nList = doc.getElementsByTagName("relation");
		HashSet aList = new HashSet();
		for (int ii = 0; ii < nList.getLength(); ii++) {
			Node node = nList.item(ii);
			NamedNodeMap attributes = node.getAttributes();
			String aName = attributes.getNamedItem("name").getNodeValue();
			String aCard = attributes.getNamedItem("cardinality")
					.getNodeValue();
			aList.add(new LandmarkRelType(aName, aCard));
		}
		// Array order follows HashSet iteration, not document order.
		LandmarkRelType[] result = new LandmarkRelType[aList.size()];
		Iterator iterator = aList.iterator();
		int ii = 0;
		while (iterator.hasNext()) {
			LandmarkRelType relType = (LandmarkRelType) iterator.next();
			result[ii++] = relType;
		}
		return result;
	}

	public String discoverRelationViewDescription(String dataArea,
			String relationName) throws Exception {
		if (dataArea == null) {
			dataArea = this.communicate.getDataArea();
		}
		String objectName = this.getFullObjectName();
		String objectShortName = this.getShortObjectName();
		if (relationName == null) {
			relationName = this.getRelationName();
		}
		String rvKey = dataArea + objectName + relationName;
		String result = null;
		String dvKey = null;
		// Two-level cache: data area, object and relation give the key of the stored view XML.
		if (this.relationDataViewsXml.containsKey(rvKey)) {
			dvKey = (String) this.relationDataViewsXml.get(rvKey);
			if (this.dataViewsXml.containsKey(dvKey)) {
				result = (String) this.dataViewsXml.get(dvKey);
				return result;
			}
		}
		try {
			result = this.communicate.getRelationView(dataArea, relationName, objectName, objectShortName);
			int iStart = result.indexOf("className=\"");
			if (iStart > 0) {
				StringBuffer newResult = new StringBuffer(result.substring(
						0, iStart + 11));
				// 11 is the length of className=". A missing _Manager suffix is added, so
				// com.lorrovia.apps.ss.Vendor becomes com.lorrovia.apps.ss.Vendor_Manager.
				iStart = iStart + 11;
				int iEnd = result.indexOf('"', iStart);
				String className = result.substring(iStart, iEnd);
				if (!className.endsWith("_Manager")) {
					className = className + "_Manager";
				}
				newResult.append(className).append(result.substring(iEnd));
				result = newResult.toString();
				dvKey = dataArea + className;
			}
			this.relationDataViewsXml.put(rvKey, dvKey);
			this.dataViewsXml.put(dvKey, result);
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure is rethrown as BPMAdapterException with only the message; the stack
			// trace goes to standard error.
			throw new BPMAdapterException(e.getMessage());
		}
		return result;
	}

	public LandmarkNVP[] discoverFields(boolean keysOnly, boolean all,
			boolean useRelationView) throws Exception {

		Document doc = null;
		if (!useRelationView) {
			doc = this.getDataViewDomWithAction();
		} else {
			doc = this.getRelationViewDom();
		}

		HashSet fieldsVector = new HashSet();
		NodeList nList = null;
		Element elem = null;
		NamedNodeMap attributes = null;
		int ii;

		// Key fields are collected first from viewKey elements. This DOM is not cleaned, so type
		// and size are still present; every field needs both.
		nList = doc.getElementsByTagName("viewKey");
		for (ii = 0; ii < nList.getLength(); ii++) {
			elem = (Element) nList.item(ii);
			NodeList nFields = elem.getElementsByTagName("field");
			for (int jj = 0; jj < nFields.getLength(); jj++) {
				attributes = nFields.item(jj).getAttributes();
				String name = attributes.getNamedItem("name").getNodeValue();
				String type = attributes.getNamedItem("type").getNodeValue();
				String size = attributes.getNamedItem("size").getNodeValue();
				fieldsVector.add(new LandmarkNVP(name, type, size));
			}
		}
		HashSet results = null;
		// keysOnly alone gives key fields, and keysOnly with all gives every field. Without
		// keysOnly, every field except keys is returned.
		if (!keysOnly || all) {
			results = new HashSet();
			nList = doc.getElementsByTagName("field");
			for (ii = 0; ii < nList.getLength(); ii++) {
				attributes = nList.item(ii).getAttributes();
				String name = attributes.getNamedItem("name").getNodeValue();
				String type = attributes.getNamedItem("type").getNodeValue();
				String size = attributes.getNamedItem("size").getNodeValue();
				LandmarkNVP nvp = new LandmarkNVP(name, type, size);
				// Key fields also appear in the document-wide field list. Unless keysOnly is set,
				// they are dropped here by the set's contains check.
				if (keysOnly || !fieldsVector.contains(nvp)) {
					results.add(nvp);
				}
			}
		} else {
			results = fieldsVector;
		}
		LandmarkNVP[] result = new LandmarkNVP[results.size()];
		Iterator iHash = results.iterator();
		ii = 0;
		while (iHash.hasNext()) {
			LandmarkNVP nvp = (LandmarkNVP) iHash.next();
			result[ii++] = nvp;
		}
		return result;
	}

	public void execute() throws Exception {

		this.results = null;
		this.responseMessage = null;
		this.responseExceptionCode = 0;
		this.responseException = null;
		this.responseExceptionField = null;
		this.responseStackTrace = null;
		this.recordCount = 0;
		// Rebuilt on every run because buildReturnFields fills it and ResponseBuilder reads it
		// while parsing.
		this.compoundAllList = new HashMap();
		this.isComplete = false;
		this.hasNext = false;
		this.hasPrevious = false;
		Document doc = this.getDataViewDomWithAction();
		// The runtime lists must be filled before any request is built, since buildReturnFields
		// and buildField read them.
		this.populateRuntimeFieldLists();

		if (this.actionType == RELATION_SET_QUERY) {
			// Relation query processing
			this.processRelation(doc);
		} else if (!this.isMulti) {
			StringBuffer xmlData = new StringBuffer();
			String actionName = null;
			String scheduleChoice = null;

			NodeList nList = doc.getElementsByTagName("action");

			// Find the requested action and its schedule choice
			for (int ii = 0; ii < nList.getLength(); ii++) {
				NamedNodeMap attributes = nList.item(ii).getAttributes();
				String aName = attributes.getNamedItem("name").getNodeValue();
				// The action is looked up before cleanDoc, which removes the actions element.
				// Names match ignoring case.
				if (aName.equalsIgnoreCase(this.actionName)) {
					actionName = aName;
					scheduleChoice = attributes.getNamedItem("scheduleChoice")
							.getNodeValue();
					break;
				}
			}

			this.cleanDoc(doc);
			xmlData
					.append("<dataAction>")
					.append(
							this.buildReturnFields(doc
									.getElementsByTagName("view")))
					.append("<action name=\"" + actionName + "\""
							+ " scheduleChoice=\"" + scheduleChoice + "\" ")
					.append("/></dataAction>");
			this.executeCall(this.communicate.execute(this.getRunAsUser(), xmlData.toString()),
					xmlData, null);
			this.isComplete = true;
		} else {
			this.processMultiple(doc);
		}
		// Exception types are matched by substring. The first match in this order wins, and
		// anything unmatched stays LANDMARK_ERROR_OTHER.
		if (this.responseException != null) {
			this.responseExceptionCode = LandmarkAdapter.LANDMARK_ERROR_OTHER;
			if (this.responseException.lastIndexOf("AlreadyExistsException") > 0) {
				this.responseExceptionCode = LandmarkAdapter.LANDMARK_ERROR_ALREADY_EXISTS;
			} else if (this.responseException
					.lastIndexOf("BeginnigOfSetException") > 0) {
				this.responseExceptionCode = LandmarkAdapter.LANDMARK_ERROR_BEGINNING_OF_SET;
			} else if (this.responseException.lastIndexOf("EndOfSetException") > 0) {
				this.responseExceptionCode = LandmarkAdapter.LANDMARK_ERROR_END_OF_SET;
			} else if (this.responseException.lastIndexOf("DoesNotExistException") > 0) {
				this.responseExceptionCode = LandmarkAdapter.LANDMARK_ERROR_DOES_NOT_EXIST;
			} else if (this.responseException
					.lastIndexOf("NoMoreObjectsException") > 0) {
				this.responseExceptionCode = LandmarkAdapter.LANDMARK_ERROR_NO_MORE_RECORDS;
			} else if (this.responseException.lastIndexOf("NotInSetException") > 0) {
				this.responseExceptionCode = LandmarkAdapter.LANDMARK_ERROR_NOT_IN_SET;
			} else if (this.responseException.lastIndexOf("ValidationException") > 0) {
				this.responseExceptionCode = LandmarkAdapter.LANDMARK_ERROR_VALIDATION_ERROR;
			}
			// This later check overrides the code set above. An exception type containing
			// DoesNotExistException always ends as LANDMARK_ERROR_NO_RECORDS_RETURNED and counts
			// as a complete set.
			if (this.responseException.lastIndexOf("DoesNotExistException") > 0) {
				this.responseExceptionCode = LandmarkAdapter.LANDMARK_ERROR_NO_RECORDS_RETURNED;
				this.isComplete = true;
			}
		}
	}

	public void doPaging() throws Exception {
		if (this.actionType == LandmarkAdapter.RELATION_SET_QUERY
				|| this.isMulti) {
			if (this.hasNext) {
				// Emptied before the next page; execute fills it again from the new response.
				this.resultsString = "";
				// A next query keeps isMulti true and makes processMultiple resend responseNextKey
				// from the last response.
				this.setActionType(LandmarkAdapter.MULTIPLE_RECORD_NEXT_QUERY);
				this.execute();
			} else {
				this.isComplete = true;
			}
		}
	}

	public void executePaging() throws Exception {
		if (this.actionType != LandmarkAdapter.RELATION_SET_QUERY
				&& !this.isMulti) {
			this.isComplete = true;
		} else {
			// Page only when a page size is set and the set is not complete
			if (this.pageSize <= 0 || this.isComplete) {
				this.isComplete = true;
			} else {
				// Only this method changes currentPage, which starts at 1.
				this.currentPage = this.currentPage + 1;
				this.doPaging();
			}
		}
	}

	public int getCurrentPage() {
		return this.currentPage;
	}

	public static void main(String[] args) {
		LandmarkAdapter obj = new LandmarkAdapter();
		obj.setDebug(true);
		obj.setActionType(1);
		obj.setDataArea("sourcing");
		obj.setFullObjectName("com.lorrovia.apps.ss.SourcingCompany_Manager");
		obj.setRecordSepartor("\n");
		obj.setFieldSeparator("!#!");
		obj.setPageSize(INFINITE_PAGE_SIZE);

		obj.addFieldValue("Company", "9100");
		obj.addIncludeField("Name");
		try {
			obj.execute();
		} catch (Exception e) {
			System.out.println("****");
			System.out.println(e.getMessage());
			e.printStackTrace();
			System.out.println("****");

		}
	}

	public boolean isMulti() {
		return isMulti;
	}

    public void setMulti(boolean isMulti) {
        this.isMulti = isMulti;
    }

	/**
	 * Collects the name attribute of each item element in document order: <items><item
	 * name="HR"/><item name="GL"/></items> gives HR, GL. Items are never cleared, so each call
	 * uses a new builder.
	 */
	static class ItemsBuilder extends DefaultHandler {

		private static final String ITEMS_ELEMENT = "items";
		private static final String ITEM_ELEMENT = "item";
		private static final String NAME_ATTRIB = "name";

		Vector items;

		private final LandmarkAdapter adapter;

		String[] getItemsFromXml(String xml)
				throws ParserConfigurationException, SAXException, IOException {

			SAXParserFactory spf = SAXParserFactory.newInstance();
			spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			SAXParser saxParser = spf.newSAXParser();
			saxParser.parse(new java.io.StringBufferInputStream(xml), this);

			Vector items = getItems();
			String[] returnValues = new String[items.size()];

			for (int ii = 0; ii < items.size(); ii++) {
				returnValues[ii] = (String) items.elementAt(ii);
			}
			return returnValues;
		}

		/**
		 * Returns the item names collected while parsing.
		 */

		public Vector getItems() {
			return this.items;
		}

		ItemsBuilder(LandmarkAdapter adapterObj) {
			this.adapter = adapterObj;
			this.items = new Vector();
		}

		/*
		 * * * All XML document parser callbacks work by implementing a listener
		 * class, such as * this, and then passing the listener to the parser
		 * for invocation. *
		 */

		public void startDocument() throws SAXException {
		}

		public void endDocument() throws SAXException {
		}

		/*
		 * The element name is taken from "localName", or from "qName" when
		 * "localName" is empty.
		 */

		public void startElement(String uri, String localName, String qName,
				Attributes attributes) throws SAXException {
			String name = null;
			// The default SAX parser is not namespace aware and passes an empty localName, so
			// qName is used.
			if (localName == null || localName.trim().length() < 1) {
				name = qName;
			} else {
				name = localName;
			}

			if (name.equalsIgnoreCase(ITEM_ELEMENT)) {
				if (attributes != null) {
					for (int ii = 0; ii < attributes.getLength(); ii++) {
						String attribName = attributes.getLocalName(ii);
						if ("".equals(attribName)) {
							attribName = attributes.getQName(ii);
						}
						if (attribName.equalsIgnoreCase(NAME_ATTRIB)) {
							String value = attributes.getValue(ii);
							this.items.addElement(value);
						}
					}
				}
			}
		}

		public void endElement(String uri, String localName, String qName)
				throws SAXException {
			String name = null;
			if (localName == null || localName.trim().length() < 1) {
				name = qName;
			} else {
				name = localName;
			}
			String text = null;
			int i = 0;
		}

		public void characters(char[] ch, int start, int length)
				throws SAXException {
		}

	}

	/**
	 * SAX handler that turns a Landmark response into result vectors, a delimited string, paging
	 * keys and exception details. One instance may parse several pages.
	 */
	static class ResponseBuilder extends DefaultHandler {

		boolean bldHasNext = false;
		boolean bldHasPrevious = false;
		boolean bldIsComplete = false;
		String exceptionType = null;
		String exceptionField = null;
		String stackTrace = null;
		int viewCount = 0;
		String filter = null;
		Vector resultsHeader = null;
		Vector results = null;
		StringBuffer resultsHeaderString = null;
		StringBuffer resultsString = null;
		String viewMessage = null;
		String nextKey = null;
		String previousKey = null;
		private HashMap currentResult = null;
		private StringBuffer textBuffer = null;
		private String rangeKey = null;
		private StringBuffer workKey = null;
		private String currentViewKeyName = null;
		private boolean inView = false;
		private boolean inException = false;
		private int viewKeyType = VK_NONE;
		private Stack fieldStack = new Stack();
		private boolean doAttrib = false;
		private String recSeparator = null;
		private String fldSeparator = null;
		private boolean newRecord = false;
		private HashMap ignoreFieldList = null;
		private HashMap includeFieldList = null;
		private boolean returnAllFields = false;
		private int currentIgnoreType = 0;
		private boolean inCompound = false;
		private String setViewName = null;
		private String setViewClassName = null;
		private String setAreaName = null;
		private String setExecutor = null;
		private int setPageSize = 0;
		private String setFilter = null;

		private static final String VIEWSET_ELEMENT = "dataViewSet";
		private static final String VIEW_ELEMENT = "view";
		private static final String VIEWS_ELEMENT = "views";
		private static final String FIELD_ELEMENT = "field";
		private static final String FIELDS_ELEMENT = "fields";
		private static final String COMPOUNDFIELDS_ELEMENT = "compoundField";
		private static final String MESSAGE_ELEMENT = "message";
		private static final String PAGE_SIZE_ELEMENT = "pageSize";
		private static final String FILTER_ELEMENT = "filter";
		private static final String HAS_NEXT_ELEMENT = "hasNext";
		private static final String HAS_PREVIOUS_ELEMENT = "hasPrevious";
		private static final String IS_COMPLETE_ELEMENT = "isCompleteSet";
		private static final String VIEW_KEY_ELEMENT = "viewKey";
		private static final String RANGE_VIEW_KEY_ELEMENT = "rangeViewKey";
		private static final String NEXT_VIEW_KEY_ELEMENT = "nextViewKey";
		private static final String PREVIOUS_VIEW_KEY_ELEMENT = "previousViewKey";
		private static final String EXCEPTION_ELEMENT = "exception";
		private static final String TYPE_ELEMENT = "type";
		private static final String LAWSON_VIEW_ELEMENT = "lawson-view";
		private static final String LAWSON_FIELD_ELEMENT = "lawson-field";
		private static final String LAWSON_MESSAGE_ELEMENT = "lawson-message";
		private static final String SEVERITY_ELEMENT = "severity";
		private static final String STACK_TRACE_ELEMENT = "stackTrace";
		private static final String CLASS_ATTRIB = "className";
		private static final String NAME_ATTRIB = "name";
		private static final String ID_ATTRIB = "id";
		private static final String PARENT_LINK_ATTRIB = "parentLink";
		private static final String ACTION_ATTRIB = "action";
		private static final String DATA_AREA_ATTRIB = "dataArea";
		private static final String EXECUTOR_ATTRIB = "executor";
		private static final int PLAIN_FIELD = 1;
		private static final int COMPOUND_FIELD = 2;
		private static final int VK_NONE = 0;
		private static final int VK_RANGE = 1;
		private static final int VK_NEXT = 2;
		private static final int VK_PREVIOUS = 3;

		private final LandmarkAdapter adapter;

		ResponseBuilder(LandmarkAdapter adapterObj, String recordSeparator,
				String fieldSeparator, HashMap fieldReturnList,
				HashMap ignoreFieldList, boolean returnAllFields) {
			this.adapter = adapterObj;
			this.recSeparator = recordSeparator;
			this.fldSeparator = fieldSeparator;
			// The adapter's maps are kept by reference, not copied. null becomes an empty map so
			// lookups need no check.
			if (fieldReturnList == null) {
				this.includeFieldList = new HashMap();
			} else {
				this.includeFieldList = fieldReturnList;
			}
			if (ignoreFieldList == null) {
				this.ignoreFieldList = new HashMap();
			} else {
				this.ignoreFieldList = ignoreFieldList;
			}
			this.returnAllFields = returnAllFields;
		}

		/*
		 * * * All XML document parser callbacks work by implementing a listener
		 * class, such as * this, and then passing the listener to the parser
		 * for invocation. *
		 */

		public void startDocument() throws SAXException {
		}

		public void endDocument() throws SAXException {
		}

		/*
		 * The element name is taken from "localName", or from "qName" when
		 * "localName" is empty.
		 */

		public void startElement(String uri, String localName, String qName,
				Attributes attributes) throws SAXException {
			String attribName;
			String name = null;
			if (localName == null || localName.trim().length() < 1) {
				name = qName;
			} else {
				name = localName;
			}

			// Text is cleared at every start tag, so text before a child element is not added to
			// the child's value.
			this.textBuffer = null;
			this.doAttrib = false;
			boolean isField = false;
			boolean isDataViewSet = false;
			boolean isViewKey = false;

			if (name.equalsIgnoreCase(VIEWSET_ELEMENT)) {
				// Reset builder from previous pass for multiple pass support
				this.softReset();
				this.doAttrib = true;
				isDataViewSet = true;
			} else if (name.equalsIgnoreCase(VIEW_ELEMENT)) {
				// Create a new Field HashMap for every view.
				this.inView = true;
				this.newRecord = true;
				this.viewCount = this.viewCount + 1;
				// The first view creates the result containers; header names are recorded only
				// during this first record.
				if (this.viewCount == 1) {
					// First record - build results headers
					this.resultsHeader = new Vector();
					this.results = new Vector();
					this.resultsString = new StringBuffer();
					this.resultsHeaderString = new StringBuffer();
					this.currentResult = new HashMap();
					this.results.addElement(this.currentResult);
				} else {
					// Next record - keep going
					this.currentResult = new HashMap();
					this.results.addElement(this.currentResult);
					// Records after the first are preceded by the record separator. newRecord
					// suppresses the field separator before the first value of each record.
					this.resultsString.append(this.recSeparator);
				}
			} else if (name.equalsIgnoreCase(VIEW_KEY_ELEMENT)) {
				isViewKey = true;
				this.doAttrib = true;
			} else if (name.equalsIgnoreCase(RANGE_VIEW_KEY_ELEMENT)) {
				this.viewKeyType = VK_RANGE;
				this.workKey = new StringBuffer();
			} else if (name.equalsIgnoreCase(NEXT_VIEW_KEY_ELEMENT)) {
				this.viewKeyType = VK_NEXT;
				this.workKey = new StringBuffer();
			} else if (name.equalsIgnoreCase(PREVIOUS_VIEW_KEY_ELEMENT)) {
				this.viewKeyType = VK_PREVIOUS;
				this.workKey = new StringBuffer();
			} else if (name.equalsIgnoreCase(FIELD_ELEMENT)) {
				this.doAttrib = true;
				isField = true;
			} else if (name.equalsIgnoreCase(COMPOUNDFIELDS_ELEMENT)) {
				this.doAttrib = true;
				isField = true;
				this.inCompound = true;
			} else if (name.equalsIgnoreCase(EXCEPTION_ELEMENT)) {
				this.inException = true;
			}
			if (this.doAttrib & attributes != null) {
				for (int ii = 0; ii < attributes.getLength(); ii++) {
					attribName = attributes.getLocalName(ii);
					if ("".equals(attribName)) {
						attribName = attributes.getQName(ii);
					}
					if (attribName.equalsIgnoreCase(NAME_ATTRIB)) {
						if (isDataViewSet) {
							this.setViewName = attributes.getValue(ii);
						} else if (isViewKey) {
							this.currentViewKeyName = attributes.getValue(ii);
						}
					} else if (attribName.equalsIgnoreCase(ID_ATTRIB)) {
						if (isField) {
							String fieldName = attributes.getValue(ii);
							String fieldNameLower = fieldName.toLowerCase();
							boolean removed = this.ignoreFieldList
									.containsKey(fieldNameLower);
							if (!removed
									&& (this.returnAllFields || this.includeFieldList
											.containsKey(fieldNameLower))) {
								// Pushed names are popped in endElement, so push and pop must stay
								// paired. The stack top is the enclosing compound when a subfield
								// is checked.
								this.fieldStack.push(fieldName);
							} else if (name.equalsIgnoreCase(FIELD_ELEMENT)) {
								// A plain field is skipped when ignored. It is also skipped inside
								// a compound when it is not requested itself and the enclosing
								// compound on the stack top is not in compoundAllList.
								if (removed
										|| (this.inCompound
												&& !this.includeFieldList
														.containsKey(fieldNameLower) && !this.adapter.compoundAllList
												.containsKey(((String) this.fieldStack
														.peek()).toLowerCase()))) {
									this.currentIgnoreType = PLAIN_FIELD;
								} else {
									this.fieldStack.push(fieldName);
								}
							} else {
								// An ignored compound is skipped as a whole until the next
								// compound end tag.
								if (removed) {
									this.currentIgnoreType = COMPOUND_FIELD;
									this.inCompound = false;
								} else {
									this.fieldStack.push(fieldName);
								}
							}
						}
					} else {
						if (isDataViewSet) {
							if (attribName.equalsIgnoreCase(CLASS_ATTRIB)) {
								this.setViewClassName = attributes.getValue(ii);
							} else if (attribName
									.equalsIgnoreCase(DATA_AREA_ATTRIB)) {
								this.setAreaName = attributes.getValue(ii);
							} else if (attribName
									.equalsIgnoreCase(EXECUTOR_ATTRIB)) {
								this.setExecutor = attributes.getValue(ii);
							}
						}
					}
				}
			}
		}

		public void endElement(String uri, String localName, String qName)
				throws SAXException {
			String name = null;
			if (localName == null || localName.trim().length() < 1) {
				name = qName;
			} else {
				name = localName;
			}
			String text = null;
			int fieldType = 0;

			if (name.equalsIgnoreCase(VIEW_ELEMENT)) {
				this.inView = false;
			} else if (name.equalsIgnoreCase(RANGE_VIEW_KEY_ELEMENT)) {
				if (this.workKey != null && this.workKey.length() > 0
						&& this.currentViewKeyName != null) {
					// Example: a key named K with one field gives <rangeViewKey><viewKey
					// name="K"><fields><field id="Company"
					// name="Company"><![CDATA[9100]]></field></fields></viewKey></rangeViewKey>.
					// It is built only when a key name and at least one field were seen.
					this.rangeKey = "<" + RANGE_VIEW_KEY_ELEMENT
							+ "><viewKey name=\"" + this.currentViewKeyName
							+ "\"><fields>" + this.workKey.toString()
							+ "</fields></viewKey></" + RANGE_VIEW_KEY_ELEMENT
							+ ">";
				}
				this.workKey = null;
				this.currentViewKeyName = null;
				this.viewKeyType = VK_NONE;
			} else if (name.equalsIgnoreCase(NEXT_VIEW_KEY_ELEMENT)) {
				if (this.workKey != null && this.workKey.length() > 0
						&& this.currentViewKeyName != null) {
					this.nextKey = "<" + NEXT_VIEW_KEY_ELEMENT
							+ "><viewKey name=\"" + this.currentViewKeyName
							+ "\"><fields>" + this.workKey.toString()
							+ "</fields></viewKey></" + NEXT_VIEW_KEY_ELEMENT
							+ ">";
				}
				this.workKey = null;
				this.currentViewKeyName = null;
				this.viewKeyType = VK_NONE;
			} else if (name.equalsIgnoreCase(PREVIOUS_VIEW_KEY_ELEMENT)) {
				if (this.workKey != null && this.workKey.length() > 0
						&& this.currentViewKeyName != null) {
					this.previousKey = "<" + PREVIOUS_VIEW_KEY_ELEMENT
							+ "><viewKey name=\"" + this.currentViewKeyName
							+ "\"><fields>" + this.workKey.toString()
							+ "</fields></viewKey></"
							+ PREVIOUS_VIEW_KEY_ELEMENT + ">";
				}
				this.workKey = null;
				this.currentViewKeyName = null;
				this.viewKeyType = VK_NONE;
			} else if (name.equalsIgnoreCase(FIELD_ELEMENT)) {
				// Grab the field value from the buffer and store it.
				fieldType = PLAIN_FIELD;
			} else if (name.equalsIgnoreCase(COMPOUNDFIELDS_ELEMENT)) {
				// Grab the field value from the buffer and store it.
				fieldType = COMPOUND_FIELD;
			} else if (name.equalsIgnoreCase(HAS_NEXT_ELEMENT)) {
				// Grab the field value from the buffer and store it.
				this.bldHasNext = this.textBuffer == null ? false : new Boolean(
						this.textBuffer.toString()).booleanValue();
			} else if (name.equalsIgnoreCase(HAS_PREVIOUS_ELEMENT)) {
				// Grab the field value from the buffer and store it.
				this.bldHasPrevious = this.textBuffer == null ? false
						: new Boolean(this.textBuffer.toString())
								.booleanValue();
			} else if (name.equalsIgnoreCase(IS_COMPLETE_ELEMENT)) {
				// Grab the field value from the buffer and store it.
				this.bldIsComplete = this.textBuffer == null ? false
						: new Boolean(this.textBuffer.toString())
								.booleanValue();
			} else if (name.equalsIgnoreCase(PAGE_SIZE_ELEMENT)) {
				// Grab the field value from the buffer and store it.
				this.setPageSize = this.textBuffer == null ? 0
						: Integer.parseInt(this.textBuffer.toString());
			} else if (name.equalsIgnoreCase(FILTER_ELEMENT)) {
				// Grab the field value from the buffer and store it.
				this.setFilter = this.textBuffer == null ? null
						: this.textBuffer.toString();
			} else if (!this.inException
					&& name.equalsIgnoreCase(MESSAGE_ELEMENT)) {
				// Grab the field value from the buffer and store it.
				this.viewMessage = this.textBuffer == null ? null
						: this.textBuffer.toString();
			} else if (name.equalsIgnoreCase(EXCEPTION_ELEMENT)) {
				this.inException = false;
			} else if (this.inException && name.equalsIgnoreCase(TYPE_ELEMENT)) {
				// Grab the field value from the buffer and store it.
				this.exceptionType = this.textBuffer == null ? null
						: this.textBuffer.toString();
			} else if (this.inException
					&& name.equalsIgnoreCase(LAWSON_FIELD_ELEMENT)) {
				// Grab the field value from the buffer and store it.
				this.exceptionField = this.textBuffer == null ? null
						: this.textBuffer.toString();
			} else if (this.inException
					&& name.equalsIgnoreCase(STACK_TRACE_ELEMENT)) {
				// Grab the field value from the buffer and store it.
				this.stackTrace = this.textBuffer == null ? null
						: this.textBuffer.toString();
			}
			// Values are stored only when nothing is being skipped.
			if (fieldType > 0) {
				if (this.currentIgnoreType == 0) {
					String fieldName = (String) this.fieldStack.pop();
					// Check if the field should be stored as part of a viewKey
					if (this.viewKeyType != VK_NONE) {
						this.workKey
								.append(this.adapter.buildField(
										fieldName,
										this.textBuffer == null ? ""
												: this.textBuffer.toString()));
					} else if (this.inView
							&& fieldType == PLAIN_FIELD
							&& (this.adapter.getActionType() != LandmarkAdapter.RELATION_SET_QUERY
									|| this.adapter.getActionType() == LandmarkAdapter.RELATION_SET_QUERY
									&& this.adapter
											.getRuntimeRelFieldReturnList()
											.containsKey(fieldName.toLowerCase()) && !this.adapter
									.getRuntimeRelFieldIgnoreList()
									.containsKey(fieldName.toLowerCase()))) {
						// Build the header and data vectors
						if (this.viewCount == 1) {
							// Example: fields Company and Name with separator "," give the header
							// "Company,Name" and a row such as "9100,Acme".
							this.resultsHeader.addElement(fieldName);
							if (this.resultsHeaderString.length() > 0) {
								this.resultsHeaderString
										.append(this.fldSeparator);
							}
							this.resultsHeaderString.append(fieldName);
						}
						if (this.newRecord) {
							this.newRecord = false;
						} else {
							this.resultsString.append(this.fldSeparator);
						}
						text = this.textBuffer == null ? "" : this.textBuffer
								.toString();
						this.currentResult.put(fieldName, text);
						this.resultsString.append(text);
					}
				} else if (fieldType == this.currentIgnoreType) {
					// Process end of ignored section
					this.currentIgnoreType = 0;
				}
				// Set compound indicator if needed
				if (fieldType == COMPOUND_FIELD) {
					// Leaving a compound ends the compound check for following plain fields.
					this.inCompound = false;
				}
			}
			// Clear out the text buffer
			this.textBuffer = null;
		}

		/*
		 * The parser may deliver the text of one element in several
		 * "characters" calls, so the text is accumulated in textBuffer.
		 */

		public void characters(char[] rchars, int start, int length)
				throws SAXException {
			String newChars = new String(rchars, start, length);
			if (this.textBuffer == null) {
				this.textBuffer = new StringBuffer(newChars);
			} else {
				this.textBuffer.append(newChars);
			}
		}

		/**
		 * Clears paging flags, keys and the request header copied from the response. Results,
		 * viewCount, messages and exception data are kept so pages add up.
		 */
		void softReset() {
			this.bldHasNext = false;
			this.bldHasPrevious = false;
			this.bldIsComplete = false;
			this.inView = false;
			this.fieldStack = new Stack();
			this.setViewName = null;
			this.setViewClassName = null;
			this.setAreaName = null;
			this.setExecutor = null;
			this.setPageSize = 0;
			this.setFilter = null;
			this.rangeKey = null;
			this.nextKey = null;
			this.previousKey = null;
		}

		/**
		 * Rebuilds the dataViewSet start from the values the response echoed, followed by any
		 * range, next and previous keys, so the next request continues after the last page.
		 */
		String getXMLStart() {
			StringBuffer xml = new StringBuffer("<" + VIEWSET_ELEMENT + " "
					+ CLASS_ATTRIB + "=\"" + this.setViewClassName + "\" "
					+ NAME_ATTRIB + "=\"" + this.setViewName + "\" "
					+ DATA_AREA_ATTRIB + "=\"" + this.setAreaName + "\" "
					+ EXECUTOR_ATTRIB + "=\"" + this.setExecutor
					+ "\"><pageSize>" + this.setPageSize + "</pageSize>");
			// A filter reading "null", in any case, is left out.
			if (this.setFilter != null && !this.setFilter.equalsIgnoreCase("null")) {
				xml.append("<filter>" + Util.encodeXML(this.setFilter) + "</filter>");
			}
			if (this.rangeKey != null) {
				xml.append(this.rangeKey);
			}
			if (this.nextKey != null) {
				xml.append(this.nextKey);
			}
			if (this.previousKey != null) {
				xml.append(this.previousKey);
			}
			return xml.toString();
		}
	}
}
