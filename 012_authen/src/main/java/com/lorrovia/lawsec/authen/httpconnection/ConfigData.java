/*
 * Loads single-sign-on client settings from an XML stream into this object. setConfigInfo parses
 * the stream and finds SSOCONFIG. It reads the PROPERTY name/value pairs under PRIMARYSERVICE into
 * nine string fields, then builds a map of BlackBox entries from each SERVICE under
 * BLACKBOXSERVICES together with their REGEXP values. Finally it rejects the result if any of the
 * nine properties is still null or empty. The getters then expose the values, while the setters
 * write fields directly without any of those checks; a main method loads a file named on the
 * command line and prints the nine properties.
 */
package com.lorrovia.lawsec.authen.httpconnection;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.HashMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * <p><b><font face="Verdana" size="1">LHC ConfigData</font></b></p>
 */
class ConfigData {
   public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/authen/httpconnection/Attic/ConfigData.java,v 1.8.6.1 2006/12/19 18:55:38 jsmith Exp $";
   private static final String SSOCONFIG = "SSOCONFIG";
   private static final String PRIMARYSERVICE = "PRIMARYSERVICE";
   private static final String PROPERTY = "PROPERTY";
   private static final String PROPERTY_NAME = "name";
   private static final String PROPERTY_VALUE = "value";
   private static final String AUTHEN_TYPE = "authen_type";
   private static final String USERNAMEFIELD = "usernamefield";
   private static final String PASSWORDNAMEFIELD = "passwordnamefield";
   private static final String LOGINURL = "loginurl";
   private static final String HTTPURL = "httpurl";
   private static final String ORIGURL_FIELD_NAME = "origurl_field_name";
   private static final String AUTHURL_FIELD_NAME = "authurl_field_name";
   private static final String SESSIONTO = "sessionto";
   private static final String CHANGE_PASSWORD = "change_password";
   private static final String BLACKBOXSERVICES = "BLACKBOXSERVICES";
   private static final String SERVICE = "SERVICE";
   private static final String SERVICE_NAME = "name";
   private static final String SERVICE_TYPE = "type";
   private static final String REGEXP = "REGEXP";
   private static final String REGEXP_VALUE = "value";
   private String _authenType = null;
   private String _userNameField = null;
   private String _passwordNameField = null;
   private String _loginUrl = null;
   private String _httpUrl = null;
   private String _origUrlFieldName = null;
   private String _authUrlFieldName = null;
   private String _sessionTimeout = null;
   private String _changePassword = null;
   /**
    * Maps each SERVICE name attribute to its BlackBox. The map is never cleared, so repeated
    * setConfigInfo calls on one object add to the entries already present, and a later service
    * with a name already used replaces the earlier one.
    */
   private HashMap _blackBoxMap = new HashMap();

   ConfigData() {
      super();
   }

   /**
    * The steps run in a fixed order: every required node must exist before its children are read,
    * and the required-property check runs last so it sees the values from the whole PRIMARYSERVICE
    * section. If an exception is thrown midway, fields and map entries set before it stay set.
    */
   void setConfigInfo(InputStream is)
      throws ConfigDataException {
      Document document = null;

      // Any exception from parsing, whatever its type, is rethrown as a ConfigDataException
      // carrying only a fixed message.
      try {
         document = LHCUtil.parseXml(is);
      }
      catch (Exception e) {
         throw new ConfigDataException(
            "Failure while parsing input stream to XML document.");
      }

      // A null result from the lookup is treated as a missing node and stops loading with an
      // exception naming that node.
      Node ssoConfig = LHCUtil.getChildNode(document, SSOCONFIG);
      checkForNotFound(ssoConfig, SSOCONFIG);

      Node primaryService = LHCUtil.getChildNode(ssoConfig, PRIMARYSERVICE);
      checkForNotFound(primaryService, PRIMARYSERVICE);
      _parsePrimaryService(primaryService);

      Node blackBoxServices =
         LHCUtil.getChildNode(ssoConfig, BLACKBOXSERVICES);
      checkForNotFound(blackBoxServices, BLACKBOXSERVICES);
      _parseBlackBoxServices(blackBoxServices);

      _checkForRequiredInfo();
   }

   /**
    * Only element children named PROPERTY, in any letter case, count; text, comments and other
    * elements are skipped. Property names are also matched case-insensitively, so name="LoginURL"
    * sets the login URL. Unknown names are ignored, and if a name appears twice the later value
    * wins.
    */
   private void _parsePrimaryService(Node primaryService)
      throws ConfigDataException {
      Node node = null;
      NodeList nodeList = primaryService.getChildNodes();

      for (int i = 0, m = nodeList.getLength(); i < m; i++) {
         node = nodeList.item(i);

         if (node.getNodeType() == Node.ELEMENT_NODE) {
            // check for properties
            if (node.getNodeName().equalsIgnoreCase(PROPERTY)) {
               Element property = (Element)node;
               String name = property.getAttribute(PROPERTY_NAME);
               
               // A property with an empty name or an empty value is dropped rather than stored, so
               // its field stays as before. A required property left unset this way then fails in
               // _checkForRequiredInfo.
               if ((name == null) || name.equals("")) {
                  continue;
               }

               String value = property.getAttribute(PROPERTY_VALUE);
               
               if ((value == null) || value.equals("")) {
                  continue;
               }

               if (name.equalsIgnoreCase(AUTHEN_TYPE)) {
                  _authenType = value;
               }
               else if (name.equalsIgnoreCase(USERNAMEFIELD)) {
                  _userNameField = value;
               }
               else if (name.equalsIgnoreCase(PASSWORDNAMEFIELD)) {
                  _passwordNameField = value;
               }
               else if (name.equalsIgnoreCase(LOGINURL)) {
                  _loginUrl = value;
               }
               else if (name.equalsIgnoreCase(HTTPURL)) {
                  _httpUrl = value;
               }
               else if (name.equalsIgnoreCase(ORIGURL_FIELD_NAME)) {
                  _origUrlFieldName = value;
               }
               else if (name.equalsIgnoreCase(AUTHURL_FIELD_NAME)) {
                  _authUrlFieldName = value;
               }
               else if (name.equalsIgnoreCase(SESSIONTO)) {
                  _sessionTimeout = value;
               }
               else if (name.equalsIgnoreCase(CHANGE_PASSWORD)) {
                  _changePassword = value;
               }
            }
         }
      }
   }

   /**
    * Each SERVICE element becomes a BlackBox built from its name and type attributes. The BlackBox
    * is stored in the map and then filled with its REGEXP values; because the map holds the same
    * object, values added after the put are seen through the map.
    */
   private void _parseBlackBoxServices(Node blackBoxServices) {
      Node node = null;
      NodeList nodeList = blackBoxServices.getChildNodes();

      for (int i = 0, m = nodeList.getLength(); i < m; i++) {
         node = nodeList.item(i);

         if (node.getNodeType() == Node.ELEMENT_NODE) {
            // check for services
            if (node.getNodeName().equalsIgnoreCase(SERVICE)) {
               Element service = (Element)node;
               String name = service.getAttribute(SERVICE_NAME);
               String type = service.getAttribute(SERVICE_TYPE);
               BlackBox blackBox = new BlackBox(name, type);
               _blackBoxMap.put(name, blackBox);
               _parseService(node, blackBox);
            }
         }
      }
   }

   /**
    * Appends the value attribute of each REGEXP child to the BlackBox URL list in document order.
    * Unlike properties, empty values are not filtered out here.
    */
   private void _parseService(Node service, BlackBox blackBox) {
      Node node = null;
      NodeList nodeList = service.getChildNodes();

      for (int i = 0, m = nodeList.getLength(); i < m; i++) {
         node = nodeList.item(i);

         if (node.getNodeType() == Node.ELEMENT_NODE) {
            // check for regexps
            if (node.getNodeName().equalsIgnoreCase(REGEXP)) {
               Element regexp = (Element)node;
               String value = regexp.getAttribute(REGEXP_VALUE);
               blackBox.getUrlList().add(value);
            }
         }
      }
   }

   /**
    * Checks the nine fields in a fixed order and reports only the first one missing; for example,
    * a file lacking both sessionto and change_password fails with the sessionto message. Nothing
    * is required of the black-box map, so a BLACKBOXSERVICES node with no SERVICE children passes.
    */
   private void _checkForRequiredInfo()
      throws ConfigDataException {
      if ((_authenType == null) || _authenType.equals("")) {
         throw new ConfigDataException(
            "The authen_type property is required and was not found.");
      }

      if ((_userNameField == null) || _userNameField.equals("")) {
         throw new ConfigDataException(
            "The usernamefield property is required and was not found.");
      }

      if ((_passwordNameField == null) || _passwordNameField.equals("")) {
         throw new ConfigDataException(
            "The passwordnamefield property is required and was not found.");
      }

      if ((_loginUrl == null) || _loginUrl.equals("")) {
         throw new ConfigDataException(
            "The loginurl property is required and was not found.");
      }

      if ((_httpUrl == null) || _httpUrl.equals("")) {
         throw new ConfigDataException(
            "The httpurl property is required and was not found.");
      }

      if ((_origUrlFieldName == null) || _origUrlFieldName.equals("")) {
         throw new ConfigDataException(
            "The origurl_field_name property is required and was not found.");
      }

      if ((_authUrlFieldName == null) || _authUrlFieldName.equals("")) {
         throw new ConfigDataException(
            "The authurl_field_name property is required and was not found.");
      }

      if ((_sessionTimeout == null) || _sessionTimeout.equals("")) {
         throw new ConfigDataException(
            "The sessionto property is required and was not found.");
      }

      if ((_changePassword == null) || _changePassword.equals("")) {
         throw new ConfigDataException(
            "The change_password property is required and was not found.");
      }

      return;
   }

   /**
    * Shared null check for the required nodes looked up in setConfigInfo; the message is built
    * from the node name passed in.
    */
   private void checkForNotFound(Node node, String nodeName)
      throws ConfigDataException {
      if (node == null) {
         throw new ConfigDataException(
            "The " + nodeName + " node is required and was not found.");
      }
   }

   String getAuthenType() {
      return _authenType;
   }

   void setAuthenType(String authenType) {
      _authenType = authenType;
   }

   String getUserNameField() {
      return _userNameField;
   }

   void setUserNameField(String userNameField) {
      _userNameField = userNameField;
   }

   String getPasswordNameField() {
      return _passwordNameField;
   }

   void setPasswordNameField(String passwordNameField) {
      _passwordNameField = passwordNameField;
   }

   String getLoginUrl() {
      return _loginUrl;
   }

   void setLoginUrl(String loginUrl) {
      _loginUrl = loginUrl;
   }

   String getHttpUrl() {
      return _httpUrl;
   }

   void setHttpUrl(String httpUrl) {
      _httpUrl = httpUrl;
   }

   String getOrigUrlFieldName() {
      return _origUrlFieldName;
   }

   void setOrigUrlFieldName(String origUrlFieldName) {
      _origUrlFieldName = origUrlFieldName;
   }

   String getAuthUrlFieldName() {
      return _authUrlFieldName;
   }

   void setAuthUrlFieldName(String authUrlFieldName) {
      _authUrlFieldName = authUrlFieldName;
   }

   String getSessionTimeout() {
      return _sessionTimeout;
   }

   void setSessionTimeout(String sessionTimeout) {
      _sessionTimeout = sessionTimeout;
   }

   String getChangePassword() {
      return _changePassword;
   }

   void setChangePassword(String changePassword) {
      _changePassword = changePassword;
   }

   /**
    * Returns the map object itself, so changes the caller makes to it are seen by this ConfigData.
    */
   HashMap getBlackBoxMap() {
      return _blackBoxMap;
   }

   void setBlackBoxMap(HashMap blackBoxMap) {
      _blackBoxMap = blackBoxMap;
   }
   
   /**
    * Test entry point that needs exactly two arguments: "-test" first, then a file path. Anything
    * else prints the usage line and exits with status 0. Only the nine primary properties are
    * printed, not the black-box map.
    */
   public static void main(String[] args)
      throws Exception {
      if (args.length != 2) {
         displayUsage();
         System.exit(0);
      }

      if (!args[0].equals("-test")) {
         displayUsage();
         System.exit(0);
      }

      ConfigData cd = new ConfigData();
      FileInputStream fis = new FileInputStream(args[1]);
      cd.setConfigInfo(fis);
      fis.close();
      System.out.println("authen_type = \"" + cd.getAuthenType() + "\"");
      System.out.println("usernamefield = \"" + cd.getUserNameField() + "\"");
      System.out.println("passwordnamefield = \"" + cd.getPasswordNameField() + "\"");
      System.out.println("loginurl = \"" + cd.getLoginUrl() + "\"");
      System.out.println("httpurl = \"" + cd.getHttpUrl() + "\"");
      System.out.println("origurl_field_name = \"" + cd.getOrigUrlFieldName() + "\"");
      System.out.println("authurl_field_name = \"" + cd.getAuthUrlFieldName() + "\"");
      System.out.println("sessionto = \"" + cd.getSessionTimeout() + "\"");
      System.out.println("change_password = \"" + cd.getChangePassword() + "\"");
      System.exit(0);
   }
   
   private static void displayUsage() {
      System.out.println("Usage: java ConfigData -test <filename>");
      return;
   }
}
