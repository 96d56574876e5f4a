package com.lorrovia.security.spi;

import com.lorrovia.common.util.logging.Message;
import com.lorrovia.security.authen.AuthenUtil;
import com.lorrovia.security.authen.SecurityAuthenException;
import com.lorrovia.security.authen.TransientKey;
import com.lorrovia.security.common.CommonMessages;
import com.lorrovia.security.common.Util;
import com.lorrovia.security.common.XMLUtil;
import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;
import com.lorrovia.security.interfaces.SecurityContext;

import java.io.Externalizable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.CDATASection;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class SecurityAssertionContext implements Externalizable
{
	private static final long serialVersionUID = -7807825765680469525L;

	/**
	 * Creates an empty SecurityAssertionContext object.
	 * 
	 */
	public SecurityAssertionContext()
	{
	}

	/**
	 * Creates a new SecurityAssertionContext object.
	 * 
	 * @param secCtx SecurityContext instance to get session ID, actor ID and
	 *        service name from.
	 * @param runForServiceName name of the service used for authorizing calls.
	 * @param runAsActorID ID of the actor to run as, or null.
	 * @param transientKey TransientKey to use for signing.
	 * @throws GeneralLawsonSecurityException
	 */
	protected SecurityAssertionContext(SecurityContext secCtx, String runForServiceName, String runAsActorID,
		TransientKey transientKey)
		throws GeneralLawsonSecurityException
	{
		boolean acceptsTrace = getMessageProducer().acceptsTrace(this);
		if (acceptsTrace)
		{
			getMessageProducer().logTrace(new Message
				(CommonMessages.class, "security.serverconnection.METHOD_ENTERED", new Object[]{"SecurityAssertionContext()", "none"}));			
		}
		if (secCtx == null)
		{
			throw new SecurityAuthenException("security.authen.bad_security_context");
		}
		if (runAsActorID != null)
		{
			_runAsActorID = runAsActorID;
		}
		_sessionID = secCtx.getSessionID();
		if (_sessionID == null || _sessionID.equals(""))
		{
			throw new SecurityAuthenException("security.authen.bad_session_id");
		}
		_actorID = secCtx.getActorName();
		if (_actorID == null || _actorID.equals(""))
		{
			throw new SecurityAuthenException("security.authen.bad_actor_key");
		}
		_tokenID = generateTokenID();
		_runForServiceName = runForServiceName;
		_serviceName = secCtx.getServiceName();
		Date serverTime = TransientKeyCache.getCurrentServerTime();
		SimpleDateFormat df = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss.SSS");
		_timestamp = df.format(serverTime);
		_signature = createSignature(transientKey.getBytes());
		if (acceptsTrace)
		{
			getMessageProducer().logTrace("SecurityAssertionContext created successfully. Timestamp = " + _timestamp + ".");
		}
		if (acceptsTrace)
		{
			getMessageProducer().logTrace(new Message (CommonMessages.class,
				"security.common.METHOD_EXITED", new Object[]{"SecurityAssertionContext()", "none"}));
		}

	}

	/**
	 * Creates a new SecurityAssertionContext object.
	 * 
	 * @param assertionCtxXML XML string to get SecurityAssertionContext internal
	 *        values from.
	 * @throws GeneralLawsonSecurityException
	 */
	protected SecurityAssertionContext(java.lang.String assertionCtxXML)
		throws GeneralLawsonSecurityException
	{
		try
		{
			doc = XMLUtil.readDom(assertionCtxXML);
		} catch (GeneralLawsonSecurityException e)
		{
			throw new SecurityAuthenException(new Message(CommonMessages.class,
				"security.common.EXCEPTION_STREAM_IO", "assertionCtxXML"), e);
		}
		Node curNode = doc;
		curNode = XMLUtil.getChildNode(curNode, TAG_SECURITYASSERTIONCONTEXT);
		String value;

		curNode = XMLUtil.getChildNode(XMLUtil.getChildNode(curNode, TAG_TIMESTAMP), "#cdata-section");
		value = curNode.getNodeValue();
		_timestamp = value;

		curNode = doc;
		curNode = XMLUtil.getChildNode(curNode, TAG_SECURITYASSERTIONCONTEXT);
		curNode = XMLUtil.getChildNode(XMLUtil.getChildNode(curNode, TAG_TOKENID), "#cdata-section");
		value = curNode.getNodeValue();
		_tokenID = value;

		curNode = doc;
		curNode = XMLUtil.getChildNode(curNode, TAG_SECURITYASSERTIONCONTEXT);
		curNode = XMLUtil.getChildNode(XMLUtil.getChildNode(curNode, TAG_SESSIONID), "#cdata-section");
		value = curNode.getNodeValue();
		_sessionID = value;

		curNode = doc;
		curNode = XMLUtil.getChildNode(curNode, TAG_SECURITYASSERTIONCONTEXT);
		curNode = XMLUtil.getChildNode(XMLUtil.getChildNode(curNode, TAG_ACTORID), "#cdata-section");
		value = curNode.getNodeValue();
		_actorID = value;

		curNode = doc;
		curNode = XMLUtil.getChildNode(curNode, TAG_SECURITYASSERTIONCONTEXT);
		curNode = XMLUtil.getChildNode(XMLUtil.getChildNode(curNode, TAG_SERVICENAME), "#cdata-section");
		value = curNode.getNodeValue();
		_serviceName = value;

		curNode = doc;
		curNode = XMLUtil.getChildNode(curNode, TAG_SECURITYASSERTIONCONTEXT);
		curNode = XMLUtil.getChildNode(XMLUtil.getChildNode(curNode, TAG_RUNFORSERVICENAME), "#cdata-section");
		if (curNode != null)
		{
			value = curNode.getNodeValue();
			_runForServiceName = value;
		}
		else
		{
			_runForServiceName = null;
		}

		curNode = doc;
		curNode = XMLUtil.getChildNode(curNode, TAG_SECURITYASSERTIONCONTEXT);
		curNode = XMLUtil.getChildNode(XMLUtil.getChildNode(curNode, TAG_RUNASACTORID), "#cdata-section");
		if (curNode != null)
		{
			value = curNode.getNodeValue();
			_runAsActorID = (value != null && value.length() > 0) ? value : null;
		}
		else
		{
			_runAsActorID = null;
		}

		curNode = doc;
		curNode = XMLUtil.getChildNode(curNode, TAG_SECURITYASSERTIONCONTEXT);
		curNode = XMLUtil.getChildNode(XMLUtil.getChildNode(curNode, TAG_SIGNATURE), "#cdata-section");
		value = curNode.getNodeValue();
		_signature = value.getBytes();
	}

	/**
	 * Creates a new SecurityAssertionContext object from the specified byte
	 * array.
	 * 
	 * @param ctxBytes byte array to get SecurityAssertionContext internal
	 *        values from.
	 * @throws GeneralLawsonSecurityException
	 */
	public static SecurityAssertionContext newSecurityAssertionContextFromBytes(byte[] ctxBytes)
		throws GeneralLawsonSecurityException
	{
		String ctxBase64EncodedString = null;
		try
		{
			ctxBase64EncodedString = new String(ctxBytes, "UTF-8");
		} catch (java.io.UnsupportedEncodingException e)
		{
			throw new SecurityAuthenException(new Message("Unsupported encoding.  Exception details: " + Util.getExceptionDetails(e)));
		}
		// Replace any white space with '+'.
		java.util.regex.Pattern pat = java.util.regex.Pattern.compile("\\s");
		ctxBase64EncodedString = pat.matcher(ctxBase64EncodedString).replaceAll("+");
		byte[] bytes = null;
		bytes = AuthenUtil.base64Decode(ctxBase64EncodedString.getBytes());
		try
		{
			return new SecurityAssertionContext(new String(bytes, "UTF-8"));
		} catch (java.io.UnsupportedEncodingException e)
		{
			throw new SecurityAuthenException(new Message("Unsupported encoding.  Exception details: " + Util.getExceptionDetails(e)));
		}
	}

	/**
	 * This method writes an external object to an object output stream.
	 * 
	 * @param out stream to write to.
	 * @exception java.io.IOException thrown on the event of an exception that
	 *            will be unrecoverable.
	 */
	public void writeExternal(java.io.ObjectOutput out)
		throws java.io.IOException
	{
		out.writeObject(_timestamp);
		out.writeObject(_tokenID);
		out.writeObject(_sessionID);
		out.writeObject(_actorID);
		out.writeObject(_runAsActorID);
		out.writeObject(_runForServiceName);
		out.writeObject(_serviceName);
		out.writeObject(_signature);
	}

	/**
	 * This method reads an external object from an object stream.
	 * 
	 * @param in stream to read from.
	 * @exception java.io.IOException thrown on the event of an exception that
	 *            will be unrecoverable.
	 * @exception java.lang.ClassNotFoundException thrown if the class of a
	 *            read object cannot be found.
	 */
	public void readExternal(java.io.ObjectInput in)
		throws java.io.IOException, java.lang.ClassNotFoundException
	{
		_timestamp = (java.lang.String) in.readObject();
		_tokenID = (java.lang.String) in.readObject();
		_sessionID = (java.lang.String) in.readObject();
		_actorID = (java.lang.String) in.readObject();
		_runAsActorID = (java.lang.String) in.readObject();
		_runForServiceName = (java.lang.String) in.readObject();
		_serviceName = (java.lang.String) in.readObject();
		_signature = (byte[]) in.readObject();
	}

	/**
	 * Checks whether this context was created for running as another actor.
	 * 
	 * @return true if running as another actor
	 * @exception GeneralLawsonSecurityException
	 */
	protected boolean isRunAsAnotherActor()
		throws GeneralLawsonSecurityException
	{
		if (isSecurityAssertionContextValid())
		{
			return (_runAsActorID != null);
		}
		else
		{
			throw new SecurityAuthenException(
				"security.authen.security_token_is_not_valid");
		}
	}

	/**
	 * Returns name of the service for which context was created
	 * 
	 * @return run-for service name
	 * @exception GeneralLawsonSecurityException
	 */
	protected String getRunForServiceName()
		throws GeneralLawsonSecurityException
	{
		if (isSecurityAssertionContextValid())
		{
			return _runForServiceName;
		}
		else
		{
			throw new SecurityAuthenException("security.authen.security_token_is_not_valid");
		}
	}

	/**
	 * Returns the ID of the actor this context runs as, or null if context was
	 * not created for running as another actor. Use getAuthID to get actual
	 * authenticated actor ID.
	 * 
	 * @return run-as actor ID
	 * @exception GeneralLawsonSecurityException
	 * @see #getAuthID
	 */
	protected String getRunAsActorID()
		throws GeneralLawsonSecurityException
	{
		if (isSecurityAssertionContextValid())
		{
			return _runAsActorID;
		}
		else
		{
			throw new SecurityAuthenException(
				"security.authen.security_token_is_not_valid");
		}
	}

	/**
	 * Returns actual authenticated actor ID used to build this context. If
	 * context was created for running as another actor authenticated actor's ID
	 * is returned. Use getUserID method to get resolved actor ID for this
	 * context.
	 * 
	 * @return authenticated actor ID
	 * @exception GeneralLawsonSecurityException
	 * @see #getUserID
	 */
	protected String getAuthID()
		throws GeneralLawsonSecurityException
	{
		if (isSecurityAssertionContextValid())
		{
			return _actorID;
		}
		else
		{
			throw new SecurityAuthenException(
				"security.authen.security_token_is_not_valid");
		}
	}

	/**
	 * Returns actor ID for this context. If context was created for running as
	 * another actor the running actor's ID is returned. If context was not
	 * created for running as another actor the authenticated actor's ID is
	 * returned.
	 * 
	 * @return actor ID for this context
	 * @exception GeneralLawsonSecurityException
	 */
	protected String getUserID()
		throws GeneralLawsonSecurityException
	{
		if (isSecurityAssertionContextValid())
		{
			if (_runAsActorID != null)
			{
				return _runAsActorID;
			}
			else
			{
				return _actorID;
			}
		}
		else
		{
			throw new SecurityAuthenException(
				"security.authen.security_token_is_not_valid");
		}
	}

	/**
	 * Returns session ID for this context
	 * 
	 * @return session ID for this context
	 * @exception GeneralLawsonSecurityException
	 */
	protected String getSessionID()
		throws GeneralLawsonSecurityException
	{
		if (isSecurityAssertionContextValid())
		{
			return _sessionID;
		}
		else
		{
			throw new SecurityAuthenException(
				"security.authen.security_token_is_not_valid");
		}
	}

	/**
	 * Returns name of the service this context was created for
	 * 
	 * @return service name
	 * @exception GeneralLawsonSecurityException
	 */
	protected String getServiceName()
		throws GeneralLawsonSecurityException
	{
		if (isSecurityAssertionContextValid())
		{
			return _serviceName;
		}
		else
		{
			throw new SecurityAuthenException(
				"security.authen.security_token_is_not_valid");
		}
	}

	/**
	 * Checks SecurityAssertionContext validity. Validity means that timestamp
	 * and signature are valid.
	 * 
	 * @return true if SecurityAssertionContext is valid
	 * @exception GeneralLawsonSecurityException
	 */
	protected boolean isSecurityAssertionContextValid()
		throws GeneralLawsonSecurityException
	{
		return (validateTimestamp() && validateSignature());
	}

	// Validates HMAC signature contained in this SecurityAssertionContext
	// object.
	// This is done by comparing the generated HMAC with the signature already
	// contained in this object. If both are a match return true, otherwise
	// return false.
	// This method throws an exception back to the caller if there are problems
	// encoding
	// the data to generate the HMAC.
	private boolean validateSignature()
		throws GeneralLawsonSecurityException
	{
		boolean acceptsTrace = getMessageProducer().acceptsTrace(this);
		
		
		if (acceptsTrace)
		{
			getMessageProducer().logTrace(new Message (CommonMessages.class,
				"security.serverconnection.METHOD_ENTERED", new Object[]{"validateSignature()", "none"}));
		}
		
		if (acceptsTrace)
		{
			getMessageProducer().logTrace("Validating signature of SecurityAssertionContext w/ token ID: " + _tokenID);
			getMessageProducer().logTrace("Timestamp: " + _timestamp);
			getMessageProducer().logTrace("Actor ID: " + _actorID);
			getMessageProducer().logTrace("Session ID: " + _sessionID);
			getMessageProducer().logTrace("ServiceName: " + _serviceName);
		}
		
		byte[] origSignature = AuthenUtil.base64Decode(_signature);
		ArrayList<TransientKey> cachedKeys = TransientKeyCache.getTransientKeys();
		// Validate with first (current) key in cache
		if (acceptsTrace)
		{
			getMessageProducer().logTrace("Trying to validate SecurityAssertionContext with first key in the TransientKeyCache.");

		}
		TransientKey transientKey = cachedKeys.get(0);
		boolean isValid = Arrays.equals(processSignature(transientKey.getBytes()), origSignature);
		if (!isValid)
		{
			if (acceptsTrace)
			{
				getMessageProducer().logTrace("Signature was not validated for first key in the cache w/ timestamp: " + transientKey.getTimestampString() + ".");
			}
			// If the first key did not match, refresh the cache when it is
			// not current, otherwise try the second key
			if (!TransientKeyCache.isCurrent())
			{
				if (acceptsTrace)
				{
					getMessageProducer().logTrace("TransientKeyCache was not current. Refreshing TransientKeyCache and trying to validate SecurityAssertionContext with newest key.");
				}
				// Refresh cache
				TransientKeyCache.refreshKeyList();
				cachedKeys = TransientKeyCache.getTransientKeys();
				// Validate with newest key
				transientKey = cachedKeys.get(0);
				isValid = Arrays.equals(processSignature(transientKey.getBytes()), origSignature);
				if (!isValid)
				{
					if (acceptsTrace)
					{
						getMessageProducer().logTrace("Signature was not validated for current key in the cache w/ timestamp: " + transientKey.getTimestampString() + ".");
					}
				}
			}
			else if (cachedKeys.size() == 2)
			{
				// Validate with second key
				if (acceptsTrace)
				{
					getMessageProducer().logTrace("Trying to validate SecurityAssertionContext with second key in the TransientKeyCache.");
				}
				transientKey = cachedKeys.get(1);
				isValid = Arrays.equals(processSignature(transientKey.getBytes()), origSignature);
				if (!isValid)
				{
					if (acceptsTrace)
					{
						getMessageProducer().logTrace("Signature was not validated for second key in the cache w/ timestamp: " + transientKey.getTimestampString() + ".");
					}
				}
			}
		}
		if (acceptsTrace)
		{
			if (isValid)
			{
				getMessageProducer().logTrace("Validating the signature was successful for context w/ timestamp = " + _timestamp + ".");
			}
			else
			{
				getMessageProducer().logTrace("Validating the signature was unsuccessful for context w/ timestamp = " + _timestamp + ".");
			}
		}
		
		if (acceptsTrace)
		{
			getMessageProducer().logTrace(new Message (CommonMessages.class,
					"security.common.METHOD_EXITED", new Object[]{"validateSignature()", "none"}));
		}

		return isValid;
	}

	private boolean validateTimestamp()
		throws GeneralLawsonSecurityException
	{
		boolean acceptsTrace = getMessageProducer().acceptsTrace(this);
		
		if (acceptsTrace)
		{
			getMessageProducer().logTrace(new Message (CommonMessages.class,
					"security.serverconnection.METHOD_ENTERED", new Object[]{"validateTimestamp()", "none"}));
		}

		SimpleDateFormat df = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss.SSS");
		Date currentTime = TransientKeyCache.getCurrentServerTime();
		Date timestamp = null;
		try
		{
			timestamp = df.parse(_timestamp);
		} catch (java.text.ParseException e)
		{
			throw new GeneralLawsonSecurityException("security.authen.could_not_parse_date_string", e);
		}
		// If creation timestamp is more than 2 minutes from the date we sent
		// it, then too much time has passed
		boolean isValid = (((currentTime.getTime() - timestamp.getTime()) <= SECURITY_ASSERTION_CONTEXT_EXPIRATION));
		
				
		if (acceptsTrace)
		{
			String timestampString = df.format(timestamp);
			String currentTimeString = df.format(currentTime);
			if (isValid)
			{
				getMessageProducer().logTrace("Timestamp validation successful for context w/ timestamp = " + timestampString + ".");
			}
			else
			{
				getMessageProducer().logTrace("Timestamp validation failed for context w/ timestamp = " + timestampString + ".");
			}
			getMessageProducer().logTrace("Current time is: " + currentTimeString + ".");
			getMessageProducer().logTrace("SecurityAssertionContext expiration is: " + SECURITY_ASSERTION_CONTEXT_EXPIRATION);
		}
		
		if (acceptsTrace)
		{
			getMessageProducer().logTrace(new Message (CommonMessages.class,
					"security.common.METHOD_EXITED", new Object[]{"validateTimestamp()", "none"}));
		}

		return isValid;
	}

	// Computes and returns the HMAC-SHA1 signature of this object's content
	// using the given key bytes.
	private byte[] processSignature(byte[] keyBytes)
		throws GeneralLawsonSecurityException
	{
		try
		{
			SecretKeySpec key = new SecretKeySpec(keyBytes, "HmacSHA1");
			Mac mac = Mac.getInstance("HmacSHA1");
			mac.init(key);
			mac.update(accumulateSignatureContent());
			return mac.doFinal();
		} catch (java.lang.Exception e)
		{
			throw new SecurityAuthenException("security.authen.security_token_create_signature_failed", e);
		}
	}

	// Generates and returns the Base64-encoded signature of this object
	// using the given key bytes.
	private byte[] createSignature(byte[] keyBytes)
		throws GeneralLawsonSecurityException
	{
		byte[] returnData = null;
		try
		{
			returnData = AuthenUtil.base64Encode(processSignature(keyBytes));
		} catch (UnsupportedEncodingException e)
		{
			new GeneralLawsonSecurityException(new Message (CommonMessages.class,
				"security.common.unexpected_exception", "encoding"), e);
		}
		return returnData;
	}

	private String generateTokenID()
		throws GeneralLawsonSecurityException
	{
		SecureRandom random = new SecureRandom();
		byte[] ranBytes = new byte[40];
		random.nextBytes(ranBytes);

		String tokenID;
		try
		{
			tokenID = new String(AuthenUtil.base64Encode(ranBytes), "UTF-8");

			// URL-encode the token ID and replace each '%' with '!'.
			tokenID = URLEncoder.encode(tokenID, "UTF-8");
			tokenID = tokenID.replace('%', '!');

		} catch (java.io.UnsupportedEncodingException e)
		{
			throw new GeneralLawsonSecurityException("security.authen.security_token_create_tokenid_failed", e);
		}
		return tokenID;
	}

	// Gather the content that will be signed together.
	private byte[] accumulateSignatureContent()
		throws UnsupportedEncodingException
	{
		StringBuffer buffer = new StringBuffer();
		buffer.append(_timestamp);
		buffer.append(_tokenID);
		buffer.append(_sessionID);
		buffer.append(_actorID);
		buffer.append(_serviceName);
		appendOptionalContent(buffer, _runForServiceName);
		appendOptionalContent(buffer, _runAsActorID);

		return buffer.toString().getBytes("UTF-8");
	}

	// Appends an optional value prefixed by its length; a missing value is
	// treated the same as an empty one, as both are written out as empty.
	private static void appendOptionalContent(StringBuffer buffer, String value)
	{
		String content = (value != null ? value : "");
		buffer.append(content.length());
		buffer.append(':');
		buffer.append(content);
	}

	/**
	 * Retrieves the bytes that represent this object.
	 * 
	 * @return resuting bytes.
	 */
	public byte[] toBytes()
		throws GeneralLawsonSecurityException
	{
		return this.toBase64EncodedString().getBytes();
	}

	/**
	 * Base-64 encodes this SecurityAssertionContext object as a String.
	 * 
	 * @return the Base-64 String representing this object.
	 */
	protected String toBase64EncodedString()
		throws GeneralLawsonSecurityException
	{
		try
		{
			return new String(AuthenUtil.base64Encode(this.toXML().getBytes()), "UTF-8");
		} catch (java.io.UnsupportedEncodingException e)
		{
			throw new SecurityAuthenException(new Message("Unsupported encoding.  Exception details: " + Util.getExceptionDetails(e)));
		}
	}

	protected String toXML()
		throws GeneralLawsonSecurityException
	{

		createDocument();
		try
		{
			return XMLUtil.toXMLString(doc, null);
		} catch (GeneralLawsonSecurityException e)
		{
			throw new SecurityAuthenException(new Message(CommonMessages.class,
				"security.common.XML_PARSE", e));
		}
	}

	private void createDocument()
		throws GeneralLawsonSecurityException
	{

		Document tempDoc = null;
		try
		{
			tempDoc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		} catch (javax.xml.parsers.ParserConfigurationException ex)
		{
			throw new GeneralLawsonSecurityException("Error when creating ", ex);
		}
		Element node, root = null;
		root = tempDoc.createElement(TAG_SECURITYASSERTIONCONTEXT);
		tempDoc.appendChild(root);

		node = tempDoc.createElement(TAG_TIMESTAMP);

		CDATASection cdata;
		cdata = tempDoc.createCDATASection(_timestamp);

		node.appendChild(cdata);
		root.appendChild(node);

		node = tempDoc.createElement(TAG_TOKENID);

		cdata = tempDoc.createCDATASection(_tokenID);

		node.appendChild(cdata);
		root.appendChild(node);

		node = tempDoc.createElement(TAG_SESSIONID);

		cdata = tempDoc.createCDATASection(_sessionID);

		node.appendChild(cdata);
		root.appendChild(node);

		node = tempDoc.createElement(TAG_ACTORID);

		cdata = tempDoc.createCDATASection(_actorID);

		node.appendChild(cdata);
		root.appendChild(node);

		node = tempDoc.createElement(TAG_SERVICENAME);

		cdata = tempDoc.createCDATASection(_serviceName);

		node.appendChild(cdata);
		root.appendChild(node);

		node = tempDoc.createElement(TAG_RUNFORSERVICENAME);

		cdata = tempDoc.createCDATASection((_runForServiceName != null ? _runForServiceName : ""));

		node.appendChild(cdata);
		root.appendChild(node);

		node = tempDoc.createElement(TAG_RUNASACTORID);

		cdata = tempDoc.createCDATASection((_runAsActorID != null ? _runAsActorID : ""));

		node.appendChild(cdata);
		root.appendChild(node);

		node = tempDoc.createElement(TAG_SIGNATURE);

		String base64Str = new String(_signature);
		cdata = tempDoc.createCDATASection(base64Str);

		node.appendChild(cdata);
		root.appendChild(node);

		doc = tempDoc;

	}
	
    private static com.lorrovia.security.common.logging.SecurityMessageProducer getMessageProducer()
    {
    	return com.lorrovia.security.common.logging.Logger.getSecurityAssertionContextProducer();
    }
	private static int SECURITY_ASSERTION_CONTEXT_EXPIRATION = 120000;

	private org.w3c.dom.Document doc = null;
	// The time that this SecurityAssertionContext object
	// is considered
	// to have been created.
	private String _timestamp = null;

	// A randomly generated ID that should make sure this assertion is
	// unique.
	private String _tokenID = null;

	// The ID of the Portal session
	private String _sessionID = null;

	// The name/ID of the Portal user
	private String _actorID = null;

	// The name of the service that is being called, from the security
	// point of view.
	private String _serviceName = null;

	// The name of the service that's used for authorizing calls, from the
	// security point of view.
	private String _runForServiceName = null;

	// The name/ID of the Portal user this context runs as instead of the
	// actor. Null if not running as another actor.
	private String _runAsActorID = null;

	// The HMAC SHA1 signature that uniquely defines this SecurityAssertionContext
	// object.
	private byte[] _signature = null;

	public static final String TAG_SECURITYASSERTIONCONTEXT = "SECURITYASSERTIONCONTEXT";

	public static final String TAG_TIMESTAMP = "TIMESTAMP";

	public static final String TAG_TOKENID = "TOKENID";

	public static final String TAG_SESSIONID = "SESSIONID";

	public static final String TAG_ACTORID = "ACTORID";

	public static final String TAG_RUNASACTORID = "RUNASACTORID";

	public static final String TAG_RUNFORSERVICENAME = "RUNFORSERVICENAME";

	public static final String TAG_SERVICENAME = "SERVICENAME";

	public static final String TAG_SIGNATURE = "SIGNATURE";

}
