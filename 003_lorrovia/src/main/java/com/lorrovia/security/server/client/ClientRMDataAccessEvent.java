/*
 * Sends resource-data requests to a security server and parses the metadata replies it gets back.
 * Each request method builds a standard header, adds NUL-terminated KEY=value fields and writes
 * the bytes. When the protocol is "2", it then reads one reply, checks its status and returns the
 * reply text; for any other protocol it returns null without reading. convertRMMetaDataResponse
 * parses XML into _document, which getObject reads afterwards, so a successful parse must come
 * first. The static test routines open a connection, hand its streams and protocol to a new event,
 * run one request and close the connection.
 */
package com.lorrovia.security.server.client;

import com.lorrovia.common.util.logging.Message;
import com.lorrovia.security.common.CommonMessages;
import com.lorrovia.security.common.logging.Logger;
import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;
import com.lorrovia.security.server.ConnectionUtil;
import com.lorrovia.security.server.LASecurityConnection;
import com.lorrovia.security.server.LawsonNetException;
import com.lorrovia.security.server.events.BaseRMDataAccessEvent;

import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class ClientRMDataAccessEvent extends BaseRMDataAccessEvent
{
	public static final String WhatStr = "@(#)$Header$";
	/**
	 * DOM from the latest successful convertRMMetaDataResponse call; it stays null until then and
	 * keeps its old value when a parse fails.
	 */
	private Document _document;
	/**
	 * Replaced by a new factory on every convertRMMetaDataResponse call.
	 */
	DocumentBuilderFactory factory;

	  /**
	   * Constructor for ClientRMDataAccessEvent
	   * @param securedId the security id of the user that is opening a connection
	   */
	  public ClientRMDataAccessEvent(String securedId) throws GeneralLawsonSecurityException
	  {
	    // The client sets the caller's id here
	    setSecuredId(securedId);
  	  }

	  /**
	   * Get a specific RMData object for the user
	   * @param user the user name
	   * @param role the role
	   * @param securityClass the security class
	   * @param profileID the profile ID
	   * @param eventName the event
	   * @param objectName the object
	   * @return the string (XML) representing the response
	   * @throws com.lorrovia.security.server.LawsonNetException
	   * @throws GeneralLawsonSecurityException
	   */
	  public String getRMData(String user, String role, String securityClass, String profileID, String eventName, String objectName)
	    throws GeneralLawsonSecurityException
	  {
	      logTraceMessage(CommonMessages.class, "security.serverconnection.METHOD_ENTERED", new Object[]{"getRMData", "none"});

	      // Stays null unless the protocol is "2", so other protocols get null back after the
	      // request is sent.
	      String rmDataStr = null;

	      StringBuffer msg = new StringBuffer();
	      // The header names the event RMDATA, and every field appended after it ends with a NUL
	      // character.
	      appendStdHeader(msg, "RMDATA");
	      
	      // A null argument becomes an empty value, so the field is still sent; a null eventName
	      // gives "EVENT=" followed by NUL.
	      msg.append("EVENT=" + (eventName == null? "":eventName) + "\0");
	      msg.append("OBJECT=" + (objectName == null? "":objectName) + "\0");
	      msg.append("USER=" + (user == null? "":user) + "\0");
	      msg.append("ROLE=" + (role == null? "":role) + "\0");
	      msg.append("SECCLASS=" + (securityClass == null? "":securityClass) + "\0");
	      // The profile id is always prefixed with RM: profileID "42" gives "PROFID=RM42", and
	      // null gives "PROFID=RM".
	      msg.append("PROFID=RM" + (profileID == null ? "" : profileID) + "\0");      

	      // getBytes() uses the JVM's default charset, so how non-ASCII values are encoded depends
	      // on the platform.
	      byte[] msgByteArr = msg.toString().getBytes();

	      // The request is written before any read; the reply is read only in the protocol "2"
	      // branch below.
	      writeReply(msgByteArr);

	      if (getProtocol().equals("2"))
	      {
	          msgByteArr = readMsg();

	          // Parses the standard reply headers and text, which getStatus and getTextMsg then
	          // return.
	          readStdReplyHeadersandText(msgByteArr);
	        
	          // Any nonzero status ends the call with an exception instead of returning partial
	          // text.
	          if(getStatus() != 0)
	          {
	              logTraceMessage("getRMData: Event request failed");
	              throw new LawsonNetException("getRMData: Event request failed");
	          }

	          // This may be null; unlike addPeopleObject, this method does not treat missing text
	          // as an error.
	          rmDataStr = getTextMsg();
	      }

	      logTraceMessage(CommonMessages.class, "security.common.METHOD_EXITED", new Object[]{"getRMData", "none"}); 
	    
	      return rmDataStr;
	  }

	
	  //*****************************************************
	  // Testing Purposes ONLY
	  //*****************************************************

	  /**
	   * Main function to test.
	   * @param args command line parameters
	   */
	  public static void main(String[] args)
	  {
	    // Runs only the XML query test; the other test routines are not called from here.
	    testRMDataFromXML();
	  }
	  
	  public static void testRMDataFromXML()
	  {
	    String prodLine = "GEN";
	    String user = "lawson";
	    LASecurityConnection _connection = null;

	    try
	    {
			// Returns null on failure, which the next check reports before any event is built.
			_connection = ConnectionUtil.getConnectionToSecurityServer(prodLine, user);
			if(_connection == null)
		    {
		    	System.out.println("Connection to server failed");
		    	return;
		    }
	
	    	ClientRMDataAccessEvent event = new ClientRMDataAccessEvent(user);
	    	// The event talks over the connection's own streams, and the connection's protocol
	    	// decides whether a reply is read.
	    	event.setIOStreams(_connection.getInputStream(), _connection.getOutputStream());
	    	event.setProtocol(_connection.getProtocol());
	    	
	    	// Asks for the ID, Name and Role of People objects matching any ID, at most 20 of
	    	// them, sorted ascending by ID, page 1.
	    	String xmlQuery = "<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?><TRANSACTION user=\"lawson\" method=\"getRMQuery\"><OBJECT><![CDATA[People]]></OBJECT><ATTRIBUTES><ATTRIBUTE><![CDATA[ID]]></ATTRIBUTE><ATTRIBUTE><![CDATA[Name]]></ATTRIBUTE><ATTRIBUTE><![CDATA[Role]]></ATTRIBUTE></ATTRIBUTES><WHERE><![CDATA[({ID}=*)]]></WHERE><MAXRECORDS><![CDATA[20]]></MAXRECORDS><ORDERBY sort=\"ascend\"><ATTRIBUTE><![CDATA[ID]]></ATTRIBUTE></ORDERBY><PAGE><![CDATA[1]]></PAGE></TRANSACTION>";
	    	
	    	String response = event.getRMDataFromXML(user, xmlQuery);
	    	
	    	System.out.println(response);
	    	// Closing and then nulling the reference means the finally block falls back to
	    	// close(user, prodLine) only when an exception skipped these lines.
	    	_connection.close();
	    	_connection = null;
	    }
	    catch (Exception e) {
	      e.printStackTrace();
	    }
	    finally
	    {
	    	try
	    	{
				if(null != _connection)
				{
					// Fallback close for a connection left open by an exception in the try block.
					_connection.close(user, prodLine);
				}
	    	}
	    	catch(Exception e1)
	    	{
	    		System.out.println("Connection threw exception as it tried to close");
	    		e1.printStackTrace();
	    	}
	    }
	  } 

	  public static void testAddPeopleObject(String[] args)
	  {
	    String prodLine = "GEN";
	    String user = "lawson";
	    LASecurityConnection _connection = null;

	    try
	    {
	    	// Uses the three-argument form of the connection call, unlike testRMDataFromXML.
	    	_connection = ConnectionUtil.getConnectionToSecurityServer(prodLine, user, "LSF");
	    	if(_connection == null)
	    	{
	    		System.out.println("Connection to server failed");
	    		return;
	    	}

	    	ClientRMDataAccessEvent event = new ClientRMDataAccessEvent(user);
	    	event.setIOStreams(_connection.getInputStream(), _connection.getOutputStream());
	    	event.setProtocol(_connection.getProtocol());

	    	String key = "ARabbit";
	    	String object = "ARabbit";
	    	HashMap<String, String> input = new HashMap<String, String>();
	    	input.put("Email", "arabbit@mail.example");
	    	input.put("FirstName", "Ann");
	    	input.put("ID", "ARabbit");
	    	input.put("LastName", "Rabbit");
	    	input.put("Name", "Ann Rabbit");
	    	input.put("CheckLS", "YES");
	    	input.put("Role", "DeveloperRole");
	    	
	    	// Security class and namespace are empty; the key and the people name are both the ID
	    	// value.
	    	event.addPeopleObject("", "", key, object, input);
	    	
	    	_connection.close();
	    	_connection = null;
	    }
	    catch (Exception e) {
	      e.printStackTrace();
	    }
	    finally
	    {
	    	try
	    	{
				if(null != _connection)
				{
					_connection.close(user, prodLine);
				}
	    	}
	    	catch(Exception e1)
	    	{
	    		System.out.println("Connection threw exception as it tried to close");
	    		e1.printStackTrace();
	    	}
	    }
	  } 

	  public static void testGetMetadataForPeopleObject(String[] args)
	  {
	    String prodLine = "GEN";
	    String user = "lawson";
	    LASecurityConnection _connection = null;

	    try
	    {
	    	_connection = ConnectionUtil.getConnectionToSecurityServer(prodLine, user, "LSF");
	    	if(_connection == null)
	    	{
	    		System.out.println("Connection to server failed");
	    		return;
	    	}

	    	ClientRMDataAccessEvent event = new ClientRMDataAccessEvent(user);
	    	event.setIOStreams(_connection.getInputStream(), _connection.getOutputStream());
	    	event.setProtocol(_connection.getProtocol());

	    	// Requests metadata for the People object with an empty namespace and security class.
	    	String xmlQuery = event.getRMMetaData("", "G", "", "People");
	    	
	    	// The returned object is not kept; the parse also leaves the DOM in _document.
	    	event.convertRMMetaDataResponse(xmlQuery);
	    	
	    	_connection.close();
	    	_connection = null;
	    }
	    catch (Exception e) {
	      e.printStackTrace();
	    }
	    finally
	    {
	    	try
	    	{
				if(null != _connection)
				{
					_connection.close(user, prodLine);
				}
	    	}
	    	catch(Exception e1)
	    	{
	    		System.out.println("Connection threw exception as it tried to close");
	    		e1.printStackTrace();
	    	}
	    }
	  } 

	  
	  /**
	   * Parse an RM metadata response
	   * @param response the response string
	   * @return RmObject object, or null if parsing failed
	   */
	  public RMObject convertRMMetaDataResponse(String response)
	  {
		  try
		  {
			  factory = DocumentBuilderFactory.newInstance();
			  // Do not resolve external entities
			  factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			  factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			  // Entity references stay as reference nodes instead of being replaced by their text.
			  factory.setExpandEntityReferences(false);
			  DocumentBuilder builder = factory.newDocumentBuilder();
			  StringReader inReader = new StringReader(response);
			  InputSource in = new InputSource(inReader);
			  // _document is assigned only when parse returns, so a failed parse leaves the
			  // earlier document in place.
			  _document = builder.parse(in);
			  return new RMObject(_document);
		  }
		  catch(Exception e)
		  {
			  // Any exception is caught here, including one from setFeature or parse; the caller
			  // sees only a null result.
			  System.out.println("Failed to Parse XML document. Original exception: " + e.getLocalizedMessage());
		  }
		  
		  return null;
	  }

	  /**
	   * Get the object name
	   * @return the object name
	   */
	  String getObject()
	  {
		  String strObject = "";
		  
		  // Only the first RMOBJECTDEF is used.
		  NodeList _nodes = _document.getElementsByTagName("RMOBJECTDEF");
		  
		  if(_nodes.getLength() > 1)
		  {
			  
		  }
		  
		  // Reads the name attribute of the first RMOBJECTDEF: <RMOBJECTDEF name="People"> gives
		  // "People". With no such element, or no document parsed yet, this throws
		  // NullPointerException.
		  strObject = _nodes.item(0).getAttributes().getNamedItem("name").getNodeValue();
		  
		  return strObject;
	  }
	  
	  /**
	   * Add a people object
	   * @param securityClass the security class
	   * @param namespace the name space
	   * @param key the key
	   * @param peopleName the people name
	   * @param attributes the attributes
	   * @return the result of the call
	   * @throws com.lorrovia.security.server.LawsonNetException
	   * @throws GeneralLawsonSecurityException
	   */
	  public String addPeopleObject (String securityClass, String namespace, String key,
	  	String peopleName, Map<String, String> attributes) throws GeneralLawsonSecurityException
	  {
		  logTraceMessage(CommonMessages.class, "security.serverconnection.METHOD_ENTERED", new Object[]{"addPeopleObject", "none"});

		  String rmDataStr = null;

		  StringBuffer msg = new StringBuffer();
		  appendStdHeader(msg, "RMDATA");

		  // Event "A" and object "People" are fixed, and namespace and key are inserted between
		  // quotes as given: namespace "" and key "ARabbit" give namespace="" key="ARabbit".
		  String XMLInput = "<?xml version=\"1.0\" encoding=\"ISO-8859-1\" ?><TRANSACTION event=\"A\" namespace=\"" + namespace + "\"" +" key=\"" + key + "\"" + " object=\"People\"" +  ">";
		  // The whole XML transaction travels in the single RMXML field, which is NUL-terminated
		  // only after the closing tags.
		  msg.append("RMXML=" + XMLInput);
		  msg.append("<PEOPLE name=\"" + peopleName +  "\">");
		  // Elements follow the map's iteration order, which a HashMap does not define.
		  for(String i : attributes.keySet()){
			  // Role is matched case-insensitively and wrapped in a VALUE element. Any other key
			  // becomes the element name itself, so "FirstName"→"Ann" gives
			  // <FirstName><![CDATA[Ann]]></FirstName>.
			  if(i.equalsIgnoreCase("Role")){
				  msg.append("<Role><VALUE><![CDATA[" + attributes.get(i) + "]]></VALUE></Role>");				  
			  }
			  else{
			  msg.append("<" + i + "><![CDATA[" + attributes.get(i) + "]]></" + i + ">");
			  }
		  }
	      msg.append("</PEOPLE></TRANSACTION>" + "\0");
	      // USER and ROLE go out empty and PROFID is the bare RM prefix, unlike getRMData.
	      msg.append("USER=" + "\0");
	      msg.append("ROLE=" + "\0");
	      // A null securityClass is concatenated as the text "null".
	      msg.append("SECCLASS=" + securityClass + "\0");
	      msg.append("PROFID=RM" + "\0");

		  byte[] msgByteArr = msg.toString().getBytes();

		  writeReply(msgByteArr);

		  if (getProtocol().equals("2"))
		  {
			  msgByteArr = readMsg();

			  readStdReplyHeadersandText(msgByteArr);

			  if(getStatus() != 0)
			  {
				  logTraceMessage("getRMData: Event request failed");
				  throw new LawsonNetException("getRMData: Event request failed");
			  }

			  rmDataStr = getTextMsg();

			  // Unlike the other request methods, a successful status without text counts as a
			  // failure here.
			  if(rmDataStr == null)
			  {
				  logTraceMessage("getRMData: no TEXT detected");
				  throw new LawsonNetException("getRMData: no TEXT detected");
			  }
		  }
		  logTraceMessage(CommonMessages.class, "security.common.METHOD_EXITED", new Object[]{"addPeopleObject", "none"}); 

		  return rmDataStr;
	  }
	  
	  /**
	   * Build an XML string containing all the input
	   * @param namespace the name space
	   * @param eventName the event name
	   * @param objectName the object name
	   * @return the XML string
	   */
	  private String buildXMLInput(String namespace, String eventName, String objectName)
	  {
		  // Produces a self-closing TRANSACTION element with no body; ("", "G", "People") gives
		  // <TRANSACTION namespace="" event="G" object="People"/>.
		  String XMLInput = "<?xml version=\"1.0\" encoding=\"ISO-8859-1\" ?><TRANSACTION" + " namespace=\"" + namespace +  "\"" + " event=\"" + eventName + "\"" + " object=\"" + objectName + "\"" + "/>";        
		  return XMLInput;
	  }
	  
	  /**
	   * Get metadata
	   * @param namespace the name space
	   * @param eventName the event name
	   * @param securityClass the security class
	   * @param objectName the object name
	   * @return the metadata in a string (XML)
	   * @throws com.lorrovia.security.server.LawsonNetException
	   * @throws GeneralLawsonSecurityException
	   */
	  public String getRMMetaData(String namespace, String eventName, String securityClass, String objectName) throws GeneralLawsonSecurityException
	  {
		  logTraceMessage(CommonMessages.class, "security.serverconnection.METHOD_ENTERED", new Object[]{"getRMMetaData", "none"}); 

		  String rmDataStr = null;

		  StringBuffer msg = new StringBuffer();
		  appendStdHeader(msg, "RMDATA");

		  // Only the RMXML field carries the request details; no EVENT or OBJECT fields are sent.
		  msg.append("RMXML=" + buildXMLInput(namespace, eventName, objectName) + "\0");
		  msg.append("USER=" + "\0");
		  msg.append("ROLE=" + "\0");
		  msg.append("SECCLASS=" + securityClass + "\0");
		  msg.append("PROFID=RM" + "\0");

		  byte[] msgByteArr = msg.toString().getBytes();

		  writeReply(msgByteArr);

		  if (getProtocol().equals("2"))
		  {
			  msgByteArr = readMsg();

			  readStdReplyHeadersandText(msgByteArr);

			  if(getStatus() != 0)
			  {
				  logTraceMessage("getRMData: Event request failed");
				  throw new LawsonNetException("getRMData: Event request failed");
			  }

			  rmDataStr = getTextMsg();
		  }

		  logTraceMessage(CommonMessages.class, "security.common.METHOD_EXITED", new Object[]{"getRMMetaData", "none"}); 

		  return rmDataStr;
	  }
	  
	  /**
	   * Get the RMData from the XML contained in the query string.
	   * @param actorName the name of the actor
	   * @param xmlQuery the query containing the XML
	   * @return the string (XML) representation of the response
	   */
	  public String getRMDataFromXML(String actorName, String xmlQuery)
			  throws GeneralLawsonSecurityException
	  {
		  logTraceMessage(CommonMessages.class, "security.serverconnection.METHOD_ENTERED", new Object[]{"getRMDataFromXML", "none"});

		  String rmDataStr = null;

		  StringBuffer msg = new StringBuffer();
		  // Uses a different event name from the other methods and sends only the RMXML and USER
		  // fields.
		  appendStdHeader(msg, "RMDATAFROMXML");

		  // The caller's XML is sent unchanged as the field value.
		  msg.append("RMXML=" + xmlQuery + "\0");
		  msg.append("USER=" + actorName + "\0");      
		  
		  byte[] msgByteArr = msg.toString().getBytes();

		  writeReply(msgByteArr);

		  if (getProtocol().equals("2"))
		  {
			  msgByteArr = readMsg();

			  readStdReplyHeadersandText(msgByteArr);

			  if(getStatus() != 0)
			  {
				  logTraceMessage("getRMDataFromXML: Event request failed");
				  throw new LawsonNetException("getRMDataFromXML: Event request failed");
			  }

			  rmDataStr = getTextMsg();
		  }

		  logTraceMessage(CommonMessages.class, "security.common.METHOD_EXITED", new Object[]{"getRMDataFromXML", "none"});

		  return rmDataStr;
	  }
	  
	  /**
	   * Helper method for calling logging from the security API.
	   * @param source
	   * @param id
	   * @param variables
	   */
	  protected void logTraceMessage(Object source, String id, Object[] variables)
	  {
	  	// The message is built only when the logger accepts level 7, so nothing is allocated when
	  	// tracing is off.
	  	if (Logger.accepts(7))
	  	{
	  		Message msg = new Message(source, id, variables);
	  		Logger.log(msg, 7);
		}
	  }

	  /**
	   * Same level-7 check for a plain text message with no message id or arguments.
	   */
	  protected void logTraceMessage(String message)
	  {
	  	if (Logger.accepts(7))
	  	{
	  		Message msg = new Message(message);
	  		Logger.log(msg, 7);
	  	}
	  }
	}
