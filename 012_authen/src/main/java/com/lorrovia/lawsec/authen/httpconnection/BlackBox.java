package com.lorrovia.lawsec.authen.httpconnection;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Encapsulates the parsing of an XML document containing BLACKBOX login
 * information.
 */

class BlackBox {

	public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/authen/httpconnection/Attic/BlackBox.java,v 1.8.6.1 2006/12/19 18:55:38 jsmith Exp $";

	/**
	 * Name of the XML element that encloses the login information.
	 */
	private static final String BLACKBOX = "BLACKBOX";

	private static final String LOGIN_URL = "LOGIN_URL";

	private static final String USER_FIELD = "USER_FIELD";

	private static final String PASSWORD_FIELD = "PASSWORD_FIELD";

	private static final String USER_VALUE = "USER_VALUE";

	private static final String PASSWORD_VALUE = "PASSWORD_VALUE";

	private String _serviceName = null;

	private String _serviceType = null;

	private ArrayList _urlList = new ArrayList();

	private String _loginUrl = null;

	private String _userField = null;

	private String _passwordField = null;

	private String _userValue = null;

	private String _passwordValue = null;

	/**
	 * Parsing never sets this flag. It starts false and changes only through setLoginFlag.
	 */
	private boolean _loginFlag = false;

	/**
	 * Each entry is a String[2] of {element name, text value}, one for every child element that is
	 * not one of the five known fields, in document order.
	 */
	private ArrayList _paramList = new ArrayList();

	/**
	 * Constructor for BlackBox
	 * 
	 * @param serviceName
	 *                name of the service
	 * @param serviceType
	 *                type of service
	 */
	BlackBox(String serviceName, String serviceType) {
		_serviceName = serviceName;
		_serviceType = serviceType;
	}

	/**
	 * Set BlackBox info using a passed document
	 * 
	 * @param document
	 *                w3c DOM document
	 * @throws BlackBoxException
	 */
	void setLoginInfo(org.w3c.dom.Document document) throws BlackBoxException {
		// The order matters: locate the node, read every child, then validate. Nothing is reset
		// first, so a second call keeps earlier field values unless they are overwritten, and it
		// appends more params.
		org.w3c.dom.Node blackboxNode = _getBlackBoxNode(document);
		_parseBlackBox(blackboxNode);
		_checkForRequiredFields();
	}

	/**
	 * Set BlackBox info using an input stream
	 * 
	 * @param inputStream
	 *                input stream used to build the BlackBox info
	 * @throws BlackBoxException
	 */
	void setLoginInfo(InputStream inputStream) throws BlackBoxException {
		org.w3c.dom.Document document = null;
		try {
			// Any failure while parsing becomes a BlackBoxException carrying only this fixed
			// message.
			document = LHCUtil.parseXml(inputStream);
		} catch (Exception exc) {
			throw new BlackBoxException(
					"Failure while parsing input stream to XML document.");
		}

		// The stream is not closed here; the caller owns it, as main shows.
		setLoginInfo(document);
	}

	/**
	 * Internal method used to find the BLACKBOX node in the DOM document.
	 * 
	 * @param document
	 *                w3c DOM document
	 * @throws BlackBoxException
	 */
	private org.w3c.dom.Node _getBlackBoxNode(org.w3c.dom.Document document)
			throws BlackBoxException {
		// A missing BLACKBOX element is reported here rather than as a null later in
		// _parseBlackBox.
		org.w3c.dom.Node blackBoxNode = LHCUtil.getChildNode(document, BLACKBOX);

		if (blackBoxNode == null) {
			throw new BlackBoxException(
					"The BLACKBOX node is required and was not found.");
		}

		return blackBoxNode;
	}

	/**
	 * Internal method used to parse and initialize BlackBox info.
	 * 
	 * @param blackboxNode
	 *                the BLACKBOX element
	 */
	private void _parseBlackBox(org.w3c.dom.Node blackboxNode) {
		org.w3c.dom.NodeList nodeList = blackboxNode.getChildNodes();
		int len = nodeList.getLength();

		for (int ndx = 0; ndx < len; ndx++) {
			org.w3c.dom.Node node = nodeList.item(ndx);

			// Only element children count; text, whitespace and comment nodes between elements are
			// skipped.
			if (node.getNodeType() == org.w3c.dom.Node.ELEMENT_NODE) {
				String nodeName = node.getNodeName();
				String nodeValue = LHCUtil.getChildNodeValue(node);

				// Names match without regard to case, so login_url also sets _loginUrl. A repeated
				// known element overwrites the earlier value, so the last one wins.
				if (nodeName.equalsIgnoreCase(LOGIN_URL)) {
					_loginUrl = nodeValue;
				} else if (nodeName.equalsIgnoreCase(USER_FIELD)) {
					_userField = nodeValue;
				} else if (nodeName.equalsIgnoreCase(PASSWORD_FIELD)) {
					_passwordField = nodeValue;
				} else if (nodeName.equalsIgnoreCase(USER_VALUE)) {
					_userValue = nodeValue;
				} else if (nodeName.equalsIgnoreCase(PASSWORD_VALUE)) {
					_passwordValue = nodeValue;
				} else {
					String[] param = new String[2];
					param[0] = nodeName;
					param[1] = nodeValue;
					_paramList.add(param);
				}
			}
		}
	}

	/**
	 * Internal method that throws an exception if any required fields have not
	 * been set in the BlackBox
	 * 
	 * @throws BlackBoxException
	 */
	private void _checkForRequiredFields() throws BlackBoxException {

		// Only null is checked. The checks stop at the first missing field, so one call reports a
		// single missing name, in the order LOGIN_URL, USER_FIELD, PASSWORD_FIELD, USER_VALUE,
		// PASSWORD_VALUE.
		if (_loginUrl == null) {
			throw new BlackBoxException(
					"The LOGIN_URL node is required and was not found.");
		} else if (_userField == null) {
			throw new BlackBoxException(
					"The USER_FIELD node is required and was not found.");
		} else if (_passwordField == null) {
			throw new BlackBoxException(
					"The PASSWORD_FIELD node is required and was not found.");
		} else if (_userValue == null) {
			throw new BlackBoxException(
					"The USER_VALUE node is required and was not found.");
		} else if (_passwordValue == null) {
			throw new BlackBoxException(
					"The PASSWORD_VALUE node is required and was not found.");
		}
	}

	/**
	 * Get service name for this BlackBox
	 * 
	 * @return service name
	 */
	String getServiceName() {
		return _serviceName;
	}

	/**
	 * Set service name for this BlackBox
	 * 
	 * @param serviceName
	 *                service name
	 */
	void setServiceName(String serviceName) {
		_serviceName = serviceName;
	}

	/**
	 * Get service type for this BlackBox
	 * 
	 * @return service type
	 */
	String getServiceType() {
		return _serviceType;
	}

	/**
	 * Set service type for this BlackBox
	 * 
	 * @param serviceType
	 *                service type
	 */
	void setServiceType(String serviceType) {
		_serviceType = serviceType;
	}

	/**
	 * Get URL list for this BlackBox
	 * 
	 * @return URL list
	 */
	ArrayList getUrlList() {
		return _urlList;
	}

	/**
	 * Set URL list for this BlackBox
	 * 
	 * @param urlList
	 *                URL list
	 */
	void setUrlList(ArrayList urlList) {
		_urlList = urlList;
	}

	/**
	 * Get login URL for this BlackBox
	 * 
	 * @return login URL
	 */
	String getLoginUrl() {
		return _loginUrl;
	}

	/**
	 * Set login URL for this BlackBox
	 * 
	 * @param loginUrl
	 *                login URL
	 */
	void setLoginUrl(String loginUrl) {
		_loginUrl = loginUrl;
	}

	/**
	 * Get the user field info for this BlackBox
	 * 
	 * @return user field info
	 */
	String getUserField() {
		return _userField;
	}

	/**
	 * Set the user field name for this BlackBox
	 * 
	 * @param userField
	 *                user field info
	 */
	void setUserField(String userField) {
		_userField = userField;
	}

	/**
	 * Get the password field name for this BlackBox
	 * 
	 * @return password field info
	 */
	String getPasswordField() {
		return _passwordField;
	}

	/**
	 * Set the password field name for this BlackBox
	 * 
	 * @param passwordField
	 *                password field info
	 */
	void setPasswordField(String passwordField) {
		_passwordField = passwordField;
	}

	/**
	 * Get the login user value for this BlackBox
	 * 
	 * @return login user value
	 */
	String getUserValue() {
		return _userValue;
	}

	/**
	 * Set the login user value for this BlackBox
	 * 
	 * @param userValue
	 *                login user value
	 */
	void setUserValue(String userValue) {
		_userValue = userValue;
	}

	/**
	 * Get the login password value for this BlackBox
	 * 
	 * @return login password value
	 */
	String getPasswordValue() {
		return _passwordValue;
	}

	/**
	 * Set the login password value for this BlackBox
	 * 
	 * @param passwordValue
	 *                login password value
	 */
	void setPasswordValue(String passwordValue) {
		_passwordValue = passwordValue;
	}

	/**
	 * Get the login flag for this BlackBox
	 * 
	 * @return true if login flag is set
	 */
	boolean getLoginFlag() {
		return _loginFlag;
	}

	/**
	 * Set the login flag for this BlackBox
	 * 
	 * @param loginFlag
	 *                true if login flag should be set
	 */
	void setLoginFlag(boolean loginFlag) {
		_loginFlag = loginFlag;
	}

	/**
	 * Get the parameter list
	 * 
	 * @return parameter list
	 */
	ArrayList getParamList() {
		return _paramList;
	}

	/**
	 * Set the parameter list
	 * 
	 * @param paramList
	 *                parameter list to set
	 */
	void setParamList(ArrayList paramList) {
		_paramList = paramList;
	}

	/**
	 * Test main for Blackbox class
	 * 
	 * @param args
	 *                2 arguments, first is "-test" second is name of unit test
	 *                parameter file
	 * @throws Exception
	 */
	public static void main(String[] args) throws Exception {
		// A wrong argument count or a first argument other than -test prints usage and exits with
		// status 0.
		if (args.length != 2) {
			displayUsage();
			System.exit(0);
		}
		if (!args[0].equals("-test")) {
			displayUsage();
			System.exit(0);
		}

		// Placeholder service name and type; they are only echoed back in the output below.
		BlackBox blackbox = new BlackBox("(service name)", "(service type)");

		FileInputStream fis = new FileInputStream(args[1]);
		blackbox.setLoginInfo((InputStream) fis);
		fis.close();

		System.out.println("Service Name = \"" + blackbox.getServiceName()
				+ "\"");
		System.out.println("Service Type = \"" + blackbox.getServiceType()
				+ "\"");
		System.out.println("Login Flag = "
				+ (blackbox.getLoginFlag() ? "true" : "false"));
		System.out.println(LOGIN_URL + " = \"" + blackbox.getLoginUrl() + "\"");
		System.out.println(USER_FIELD + " = \"" + blackbox.getUserField()
				+ "\"");
		System.out.println(PASSWORD_FIELD + " = \""
				+ blackbox.getPasswordField() + "\"");
		System.out.println(USER_VALUE + " = \"" + blackbox.getUserValue()
				+ "\"");
		System.out.println(PASSWORD_VALUE + " = \""
				+ blackbox.getPasswordValue() + "\"");

		ArrayList paramList = blackbox.getParamList();
		int len = paramList.size();
		for (int ndx = 0; ndx < len; ndx++) {
			// Each entry is a {name, value} pair as built in _parseBlackBox.
			String[] param = (String[]) paramList.get(ndx);
			System.out.println(param[0] + " = \"" + param[1] + "\"");
		}

		System.exit(0);
	}

	/**
	 * Internal method used to display usage of main() method
	 */
	private static void displayUsage() {
		System.out.println("Usage: java BlackBox -test <filename>");
	}

}
