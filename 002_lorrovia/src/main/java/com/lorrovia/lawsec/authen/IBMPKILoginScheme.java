/*
 * Manages an "IBMPKI" login scheme whose settings live in the string-keyed _xmlContentMap.
 * setDocument fills that map from a LOGINSCHEME XML element, interviewForLoginScheme fills it from
 * console prompts, and getDocument writes it back as XML. getLoginPageUrl and getSignOnUrl build
 * absolute URLs from the protocol assertion, the service's related ports and host name, and the
 * path of the HTTPURL entry. getInfoForLoginProcedureAsXML bundles those URLs, form field names,
 * identity values and extra target properties into a PRIMARYSERVICE XML string. When a referenced
 * login scheme is set, getProtocolAssertion, getHTTPSPort and, outside an HTTP endpoint, the URL
 * getters defer to it instead of the local map.
 */
package com.lorrovia.lawsec.authen;

import com.lorrovia.lawsec.authen.util.BooleanMenuChoiceHandler;
import com.lorrovia.lawsec.authen.util.InputValidator;
import com.lorrovia.lawsec.authen.util.NewValueMenuChoiceHandler;
import com.lorrovia.lawsec.authen.util.TextMenuChoice;
import com.lorrovia.lawsec.util.DomFactory;
import com.lorrovia.security.authen.IHTTPEndpoint;
import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintStream;
import java.net.MalformedURLException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Stack;
import java.util.logging.Level;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Acts as its own InputValidator: interviewForLoginScheme passes an instance to each
 * TextMenuChoice prompt, and isInputValid holds the acceptance rule for each prompt id.
 */
public class IBMPKILoginScheme extends LoginScheme implements InputValidator 
{
    public IBMPKILoginScheme() 
    { 
        // Starts with an empty content map and no DOM. setDocument or interviewForLoginScheme must
        // fill the map before the URL and XML builders are useful, because those builders read
        // entries from it without defaults.
        _xmlContentMap = new HashMap(); 
        _doc = null; 
    }

    // Required Methods
    boolean assertForAuthentication(LawsonSecurityXRef aXRef, Object aContext) 
                     throws LSFSecurityAuthenException
    {
        // The assert, authenticate and reAuthenticate hooks in this class all return false, and
        // the handleInvalid hooks are empty, so none of that behaviour is carried out here.
        return false;
    }

    boolean assertForProtocol(LawsonSecurityXRef aXRef, Object aContext) 
                    throws LSFSecurityAuthenException
    {
        return false;
    }

    boolean assertForSignOnProtocol(LawsonSecurityXRef aXRef, Object aContext)
                    throws LSFSecurityAuthenException
    {
        return false;
    }

    boolean assertForValidSession(String idenName, LawsonSecurityXRef aXRef, 
                                      Object aContext) throws LSFSecurityAuthenException
    {
        return false;
    }

    boolean authenticate(LawsonSecurityXRef aXRef, Object aContext) 
                 throws LSFSecurityAuthenException
    {
        return false;
    }

    String getCredentialAttributes()
    {
        // Key under which getInfoForLoginProcedureAsXML reads the password from the identity's
        // credential properties.
        return "password";
    }
	
    Document getDocument() throws LSFSecurityAuthenException
    {
        // Each call builds a fresh DOM and keeps it in _doc, replacing any document stored earlier
        // by setDocument or a previous call.
        Element aTag = null;
        
        _doc = DomFactory.newDocument();
        
        Element root = _doc.createElement("LOGINSCHEME");
        root.setAttribute("NAME", "IBMPKI");
        _doc.appendChild(root);
        
        // Without a referenced service the full local URL set is written; with one, only
        // REF_SERVICENAME is written. These are the same two branches that setDocument reads back.
        if(getRefServiceName() == null)
        {
          aTag = _doc.createElement("PROTOASSERT");
          // The assertion comes through getProtocolAssertion, so a referenced login scheme's value
          // is written when one is set.
          aTag.appendChild(XMLUtil.createTextNode(_doc, this.getProtocolAssertion()));
          root.appendChild(aTag);

          aTag = _doc.createElement("HTTPURL");
          // Map entries are written as stored: trimmed if they came from setDocument, or as typed
          // if they came from the interview.
          aTag.appendChild(XMLUtil.createTextNode(_doc, (String)_xmlContentMap.get("HTTPURL")));
          root.appendChild(aTag);

          aTag = _doc.createElement("HTTPSURL");
          aTag.appendChild(XMLUtil.createTextNode(_doc, (String) _xmlContentMap.get("HTTPSURL")));
          root.appendChild(aTag);

          aTag = _doc.createElement("AUTHENTICATINGURL");
          aTag.appendChild(XMLUtil.createTextNode(_doc, (String) _xmlContentMap.get("AUTHENTICATINGURL")));
          root.appendChild(aTag);
          
          aTag = _doc.createElement("PRIMARYTARGETLOOKUP");
          aTag.appendChild(XMLUtil.createTextNode(_doc, (String) _xmlContentMap.get("PRIMARYTARGETLOOKUP")));
          root.appendChild(aTag);
          
        }
        else
        {
          aTag = _doc.createElement("REF_SERVICENAME");
          aTag.appendChild(XMLUtil.createTextNode(_doc, getRefServiceName()));
          root.appendChild(aTag);
        }
        
        // The name element is written only for a non-empty name; setDocument falls back to
        // getName() when the element is absent.
        if ((getLoginSchemeName() != null) && (!getLoginSchemeName().equals("")))
        {
          aTag = _doc.createElement("LOGINSCHEMENAME");
          aTag.appendChild(XMLUtil.createTextNode(_doc, getLoginSchemeName()));
          root.appendChild(aTag);
        }

        // Optional element, emitted only when the map has the key; its text goes through
        // _doc.createTextNode directly rather than XMLUtil.createTextNode.
        if (_xmlContentMap.get("COMPLETE_IDENTITY_LIST") != null)
        {
          aTag = _doc.createElement("COMPLETE_IDENTITY_LIST");
          String ciList = (String) _xmlContentMap.get("COMPLETE_IDENTITY_LIST");
          aTag.appendChild (_doc.createTextNode (ciList));
          root.appendChild (aTag);
        }

        // SERVICEURL and LOGIN_SUBMIT_METHOD are written in both branches above.
        aTag = _doc.createElement("SERVICEURL");
        aTag.appendChild(XMLUtil.createTextNode(_doc, (String) _xmlContentMap.get("SERVICEURL")));
        root.appendChild(aTag);

        aTag = _doc.createElement("LOGIN_SUBMIT_METHOD");
        aTag.appendChild(XMLUtil.createTextNode(_doc, (String) _xmlContentMap.get("LOGIN_SUBMIT_METHOD")));
        root.appendChild(aTag);
        
        return _doc;
    }
	
	/** Provides identity attributes for the login scheme.
	 *@return The identity attributes.
	 */
	public String getIdentityAttributes()
	{
		// Key used by getInfoForLoginProcedureAsXML to read the user name from the LawsonIdentity
		// properties.
		return "USER";
	}

  String getInfoForLoginProcedureAsXML(LawsonSecurityXRef aXRef, LawsonIdentity aLS, 
    HashMap aTargetConProperties, AuthenticationContext aContext)
                       throws LSFSecurityAuthenException
  {
    // Builds the document by string concatenation, so element order is fixed by the order of the
    // appends below. Every name and value is passed through XMLUtil.getXmlSafeString before being
    // placed inside a quoted attribute.
    StringBuffer tmpBuf = new StringBuffer(1000);
    tmpBuf.append("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>");
    // The PRIMARYSERVICE name is the bound service's name, so service must already be set.
    tmpBuf.append("<PRIMARYSERVICE name=\"" + 
                   XMLUtil.getXmlSafeString(service.getServiceName()) + "\">\n");
    // Property names are the upper-case keys lower-cased; for example "AUTHEN_TYPE" is emitted as
    // "authen_type", with the fixed value "Form".
    tmpBuf.append("<PROPERTY name=\"" + 
                   XMLUtil.getXmlSafeString(
                     "AUTHEN_TYPE".toLowerCase()) + "\" value=\"" + 
                   XMLUtil.getXmlSafeString("Form") + "\"/>\n");
    // Both form field names are mandatory: a missing USERNAMEFIELD or PASSWDFIELD entry aborts
    // with BADARG before any URL is resolved. The PASSWDFIELD entry is emitted under the name
    // "passwordnamefield".
    Object userFldName = _xmlContentMap.get("USERNAMEFIELD");
    if(userFldName == null)
      throw new LSFSecurityAuthenException(
        "util", "BADARG", 
                            new String[] {"(userFldName==null)"});
    tmpBuf.append("<PROPERTY name=\"" + 
                  XMLUtil.getXmlSafeString(
                    "USERNAMEFIELD".toLowerCase()) + "\" value=\"" + 
                  XMLUtil.getXmlSafeString(userFldName.toString().trim()) + "\"/>\n");
    Object passFldName = _xmlContentMap.get("PASSWDFIELD");
    if(passFldName == null)
      throw new LSFSecurityAuthenException(
        "util", "BADARG", 
                            new String[] {"(passFldName==null)"});
    tmpBuf.append("<PROPERTY name=\"" + 
                  XMLUtil.getXmlSafeString(
                    "PASSWORDNAMEFIELD".toLowerCase()) + 
                  "\" value=\"" + 
                  XMLUtil.getXmlSafeString(passFldName.toString().trim()) + "\"/>\n");
    // Identity values are emitted only when an identity is supplied. A missing user or password
    // property becomes an empty value rather than an error, and the String casts require the
    // stored values to be strings.
    if (aLS != null)
    {
      Object username = aLS.getProperty(getIdentityAttributes());
      if (username == null) username = "";
      tmpBuf.append("<PROPERTY name=\"" + 
                    XMLUtil.getXmlSafeString(
                      "USERNAMEVALUE".toLowerCase()) + 
                    "\" value=\"" + 
                    XMLUtil.getXmlSafeString((String)username) + "\"/>\n");
      Object password = aLS.getCredentialProperty(getCredentialAttributes());
      if(password == null) password = "";
      XMLUtil.appendTag(tmpBuf, "PASSWORDVALUE", (String)password);
      tmpBuf.append("<PROPERTY name=\"" + 
                    XMLUtil.getXmlSafeString(
                      "PASSWORDVALUE".toLowerCase()) + 
                    "\" value=\"" + 
                    XMLUtil.getXmlSafeString((String)password) + "\"/>\n");
    }
    // loginurl comes from getSignOnUrl and httpurl from getLoginPageUrl. Both resolve against the
    // same context, yet they may differ in scheme and port because their assertion defaults
    // differ.
    tmpBuf.append("<PROPERTY name=\"" + 
                   XMLUtil.getXmlSafeString(
                     "LOGINURL".toLowerCase()) + "\" value=\"" + 
                   XMLUtil.getXmlSafeString(getSignOnUrl(aContext)) + "\"/>\n");
    tmpBuf.append("<PROPERTY name=\"" + 
                   XMLUtil.getXmlSafeString(
                     "HTTPURL".toLowerCase()) + "\" value=\"" + 
                   XMLUtil.getXmlSafeString(getLoginPageUrl(aContext)) + "\"/>\n");
    // Fixed names of the form fields that carry the original URL and the authenticating URL.
    tmpBuf.append("<PROPERTY name=\"" + 
                   XMLUtil.getXmlSafeString(
                     "ORIGURL_FIELD_NAME".toLowerCase()) + "\" value=\"" + 
                   XMLUtil.getXmlSafeString("_ssoOrigUrl") + 
                   "\"/>\n");
    tmpBuf.append("<PROPERTY name=\"" + 
                   XMLUtil.getXmlSafeString(
                     "AUTHURL_FIELD_NAME".toLowerCase()) + "\" value=\"" + 
                   XMLUtil.getXmlSafeString("_ssoAuthUrl") + 
                   "\"/>\n");
    // The session timeout is read from the global authentication data on every call, not cached.
    tmpBuf.append("<PROPERTY name=\"" + 
                   XMLUtil.getXmlSafeString(
                     "SESSIONTO".toLowerCase()) + "\" value=\"" + 
                   XMLUtil.getXmlSafeString(String.valueOf( 
                     LawsonAuthentication.getAuthenDat().getSessionTimeOut())) + "\"/>\n");

    // Add above the extra properties that are coming from the target connection
    // document.
    if (aTargetConProperties != null)
    {
      // Extra target-connection properties come last, with keys lower-cased like the fixed ones. A
      // key already used above, such as "httpurl", adds a second PROPERTY with that name rather
      // than replacing the first.
      Iterator i = aTargetConProperties.keySet().iterator();
      while (i.hasNext()) 
      {
        // A non-String key or value throws ClassCastException inside the try. Because next() has
        // already advanced the iterator, only that entry is skipped and the loop goes on.
        try
        {
          String key = (String) i.next();
          String val = (String) aTargetConProperties.get(key);
          tmpBuf.append("<PROPERTY name=\"" + 
                         XMLUtil.getXmlSafeString(key.toLowerCase()) + "\" value=\"" +
                         XMLUtil.getXmlSafeString(val) + "\"/>\n");
         }
        catch (ClassCastException cce)
        {
          // Ignore the exceptions. Make sure that you have key value pair of String,
                // having a non-string object would stop it, but we continue without it.
        }
      }
    }
    tmpBuf.append("</PRIMARYSERVICE>");
    return tmpBuf.toString();	  
  }

  /**
   * There are two paths. Inside an HTTP endpoint the URL is rebuilt from a scheme, the service's
   * FQDN, a related port and the path of HTTPURL. Otherwise a stored URL is returned unchanged,
   * taken from the referenced scheme when there is one.
   */
  String getLoginPageUrl(AuthenticationContext aContext) throws LSFSecurityAuthenException
  {
    HTTPAuthContext httpAuthCtx = null;
    if (aContext != null && (aContext instanceof HTTPAuthContext))
      httpAuthCtx = (HTTPAuthContext) aContext;
    if (httpAuthCtx != null && httpAuthCtx.isHttpEndPoint())
    {
      // Build the URL from the protocol assertion, the related port and the host name
      String protoAssert = getProtocolAssertion();
      String signOnUrl = null;
      String url = null;
      int port = 0;
      // The "Use HTTPS always" branch forces https with the related HTTPS port. The path still
      // comes from the HTTPURL entry; only the scheme and port change.
      if (protoAssert == "Use HTTPS always")
      {
        port = service.getRelatedHTTPSPort(aContext);
        url = "https";
        signOnUrl = (String) _xmlContentMap.get("HTTPURL");
      }
      else if (protoAssert == "Use HTTPS for login only")
      {         
        // The endpoint's HTTP port decides between HTTPS and HTTP
          IHTTPEndpoint hep = httpAuthCtx.getHTTPEndPoint();
        // The endpoint is logged at FINER only when the context carries a logger.
        if (httpAuthCtx.theLogger != null)
        {
          httpAuthCtx.theLogger.log(Level.FINER,
            this.getClass().getName() + ": " + 
            "httpAuthCtx.getHTTPEndPoint()" + " returned " + 
              hep + " object for assertion protocol: " + protoAssert);
        }
        try
        {
          // Under "Use HTTPS for login only", an endpoint whose HTTP port is -1 gets https and the
          // HTTPS port. A null endpoint, or any other port, gets http and the related HTTP port.
          if (hep != null && hep.getHTTPPort() == -1)
          {
                port = service.getRelatedHTTPSPort(aContext);
                url = "https";
                signOnUrl = (String) _xmlContentMap.get("HTTPURL");
          }
          else
          {
                port = service.getRelatedHTTPPort(httpAuthCtx);
                url = "http";
                signOnUrl = (String) _xmlContentMap.get("HTTPURL");
          }
        }
        catch (GeneralLawsonSecurityException e)
        {
          // A failed port lookup surfaces as NO_HTTPPORT carrying the details of the caught
          // exception.
          throw new LSFSecurityAuthenException("NO_HTTPPORT", new String[] 
             { AuthenConstants.getExceptionDetails(e) });
        }
      }
      else
      {
        // Any other assertion, null included, falls through to http with the related HTTP port.
        port = service.getRelatedHTTPPort(httpAuthCtx);
        url = "http";
        signOnUrl = (String) _xmlContentMap.get("HTTPURL");
      }
      String urlPath = null;
      try 
      {
        // Only the path of the stored URL is used, as extracted by AuthenConstants.getURLPath; its
        // own host and port are replaced by the FQDN and the port chosen above.
        urlPath = AuthenConstants.getURLPath(signOnUrl);
      }
      catch (MalformedURLException mue)
      {
            // A stored URL that cannot be parsed is reported as BAD_URL, with the value shown in
            // parentheses.
            throw new LSFSecurityAuthenException(
                "BAD_URL", new String[] 
             { "(" + signOnUrl + ")", AuthenConstants.getExceptionDetails(mue) });
      }
      url += "://" + 
               service.getRelatedFQDN(httpAuthCtx);
      // A port of -1 drops the ":port" part, leaving scheme, "://", FQDN and path. A port of 8443
      // inserts ":8443" between the FQDN and the path.
      url += ((port == -1) ? "" : 
                   (":" + port)) + urlPath;
      return url;
    }
    // Outside an endpoint, a referenced scheme answers instead. It is cast to IBMPKILoginScheme,
    // so a referenced scheme of another class would throw ClassCastException here.
    if(getRefLoginScheme() != null)
    {
       return ((IBMPKILoginScheme) getRefLoginScheme()).getLoginPageUrl(aContext);
    }
    else
    {
        String protoAssert = getProtocolAssertion();
        // Local fallback: the HTTPS URL when HTTPS is always asserted or the HTTP context reports
        // a secure request, otherwise the HTTP URL. A context that is not an HTTPAuthContext is
        // never treated as secure.
        if(protoAssert == "Use HTTPS always")
    {
          return (String)_xmlContentMap.get("HTTPSURL");
    }
    else if (aContext instanceof HTTPAuthContext &&
             ((HTTPAuthContext)aContext).isSecure())
    {
      return (String)_xmlContentMap.get("HTTPSURL");
    }
    else
    {
          return (String)_xmlContentMap.get("HTTPURL");
    }
    }
  }
    
    /** Provides login scheme name.
             * @return The login scheme name.
             */
    public String getName()
    {
        return "IBMPKI";
    }

    String getOtherAttributes()
    {
        return null;
    }
  
    /**
     * A referenced scheme owns the assertion. Otherwise the stored PROTOASSERT is returned, or
     * null when it is absent; the URL builders match null against none of the named assertions.
     */
    String getProtocolAssertion() throws LSFSecurityAuthenException 
    {
        if(getRefLoginScheme() != null)
        {
          return getRefLoginScheme().getProtocolAssertion();
        }
        else
        {
          Object tmpVal = _xmlContentMap.get("PROTOASSERT");
          if(tmpVal == null) return null;
          return (String)tmpVal;
        }
    }    
    
    /**
     * Works like getLoginPageUrl but with the opposite default: only "Use HTTP only" gives http
     * with the related HTTP port. Every other assertion, null included, gives https with the
     * related HTTPS port, and the path again comes from HTTPURL.
     */
    String getSignOnUrl(AuthenticationContext aContext) throws LSFSecurityAuthenException
    {

      HTTPAuthContext httpAuthCtx = null;
      if (aContext != null && (aContext instanceof HTTPAuthContext))
        httpAuthCtx = (HTTPAuthContext) aContext;
      if (httpAuthCtx != null && httpAuthCtx.isHttpEndPoint())
      {
        String protoAssert = getProtocolAssertion();
        String signOnUrl = null;
        String url = null;
        int port = 0;
        if (protoAssert == "Use HTTP only")
        {      
          port = service.getRelatedHTTPPort(httpAuthCtx);
          url = "http";
          signOnUrl = (String) _xmlContentMap.get("HTTPURL");
        }
        else
        {
          port = service.getRelatedHTTPSPort(aContext);
          url = "https";
          signOnUrl = (String) _xmlContentMap.get("HTTPURL");
        }
        String urlPath = null;
        try 
        {
          urlPath = AuthenConstants.getURLPath(signOnUrl);
        }
        catch (MalformedURLException mue)
        {
          throw new LSFSecurityAuthenException(
             "BAD_URL", new String[] 
             { "(" + signOnUrl + ")", AuthenConstants.getExceptionDetails(mue) });
        }
        url += "://" + 
           service.getRelatedFQDN(httpAuthCtx);
        // As in getLoginPageUrl, a port of -1 leaves the port out of the URL entirely.
        url += ((port == -1) ? "" : 
               (":" + port)) + urlPath;
        return url;
        }
        if(getRefLoginScheme() != null)
        {
          // Outside an endpoint, a referenced scheme answers, and it must be an IBMPKILoginScheme
          // for the cast to succeed.
          return ((IBMPKILoginScheme) getRefLoginScheme()).getSignOnUrl(aContext);
        }
        else
        {
          // Local fallback: the stored HTTPS URL unless HTTP only is asserted, in which case the
          // HTTP URL is returned. Secure-request state is not consulted here.
          String protoAssert = getProtocolAssertion();
          if(protoAssert == "Use HTTP only")
          return (String)_xmlContentMap.get("HTTPURL");
          else
          return (String)_xmlContentMap.get("HTTPSURL");
        }
    }    
  
  String getURL()
  {
    // The service URL is set both by setDocument and by the interview, and getDocument always
    // writes it.
    return (String)_xmlContentMap.get("SERVICEURL");
  }

  String getLookupType()
  {
    // The interview always stores "Use PKI" here, and setDocument requires that value for a
    // primary target.
    return (String)_xmlContentMap.get("PRIMARYTARGETLOOKUP");
  }
    
    void handleInvalidAuthentication(LawsonSecurityXRef aXRef, Object aContext)
                             throws LSFSecurityAuthenException
    { }

    void handleInvalidProtocol(LawsonSecurityXRef aXRef, Object aContext) 
                    throws LSFSecurityAuthenException
    { }
    
    void handleInvalidSession(LawsonSecurityXRef aXRef, Object aContext) 
                   throws LSFSecurityAuthenException
    { }

    void handleInvalidSignOnProtocol(LawsonSecurityXRef aXRef, Object aContext, 
                              String formName) throws LSFSecurityAuthenException
    { }
    
    /**
     * Returns a new scheme instead of changing aLoginScheme's fields. The new scheme takes
     * aLoginScheme's content map, primary-target flag and service, and each prompt then updates
     * that map.
     */
    Object interviewForLoginScheme(PrintStream aStream, 
                       BufferedReader input, LoginScheme aLoginScheme, Stack aMenuStack)
                           throws LSFSecurityAuthenException
    {
        String oldValue = null;
        String inputStr = null;
    
        NewValueMenuChoiceHandler newValueMenu = null;
        BooleanMenuChoiceHandler  booleanMenu = null;
        Stack           curMenuStack = null;
    
        IBMPKILoginScheme existingLoginScheme = new IBMPKILoginScheme();
        existingLoginScheme._xmlContentMap = aLoginScheme.getLoginScheme();
        existingLoginScheme.setPrimaryTarget (aLoginScheme.isPrimaryTarget);
        existingLoginScheme.setService (aLoginScheme.getService());
        if(aMenuStack != null) curMenuStack = aMenuStack;
        else curMenuStack = new Stack();
    
        try
        {
            // Local URLs are prompted for only when no service is referenced. The assertion is
            // fixed to "Use HTTPS always" without asking, overwriting any stored value.
            if(existingLoginScheme.getRefServiceName() == null)
            {
               existingLoginScheme._xmlContentMap.put("PROTOASSERT", 
                                                        "Use HTTPS always");
                // Each prompt shows the current value, or "" when there is none. A blank answer
                // keeps the old value; any other answer is trimmed and stored. isInputValid
                // refuses a blank answer only when there is no old value to keep.
                if (existingLoginScheme._xmlContentMap.get("HTTPURL") == null)
                    oldValue = "";
                else
                    oldValue = existingLoginScheme._xmlContentMap.get("HTTPURL").toString();
                inputStr = TextMenuChoice.readInputString(input, 
                                                            "HTTPURL",
                                                            "Enter the HTTP url used to authenticate to this service", 
                                                            oldValue, existingLoginScheme, true);
                if (inputStr.trim().equals(""))
                    existingLoginScheme._xmlContentMap.put("HTTPURL", oldValue);
                else
                    existingLoginScheme._xmlContentMap.put("HTTPURL", inputStr.trim());

                if (existingLoginScheme._xmlContentMap.get("HTTPSURL") == null)
                    oldValue = "";
                else
                    oldValue = existingLoginScheme._xmlContentMap.get("HTTPSURL").toString();
                inputStr = TextMenuChoice.readInputString(input, 
                                                            "HTTPSURL",
                                                            "Enter the HTTPS url used to authenticate to this service", 
                                                            oldValue, existingLoginScheme, true);
                if (inputStr.trim().equals(""))
                    existingLoginScheme._xmlContentMap.put("HTTPSURL", oldValue);
                else
                    existingLoginScheme._xmlContentMap.put("HTTPSURL", inputStr.trim());
 

                // When nothing is stored, "/sso/SSOSecured/j_security_check" is offered as the old
                // value, so a blank answer accepts it.
                if (existingLoginScheme._xmlContentMap.get("AUTHENTICATINGURL") == null)
                    oldValue = "/sso/SSOSecured/j_security_check";
                else
                    oldValue = existingLoginScheme._xmlContentMap.get("AUTHENTICATINGURL").toString();
                inputStr = TextMenuChoice.readInputString(input, 
                                                            "AUTHENTICATINGURL",
                                                     "Enter the Authenticating URL for this service", 
                                                            oldValue, existingLoginScheme, true);
                if (inputStr.trim().equals(""))
                    existingLoginScheme._xmlContentMap.put("AUTHENTICATINGURL", oldValue);
                else
                    existingLoginScheme._xmlContentMap.put("AUTHENTICATINGURL", inputStr.trim());

                // Fixed to "Use PKI", the only lookup value setDocument accepts for a primary
                // target.
                existingLoginScheme._xmlContentMap.put("PRIMARYTARGETLOOKUP",
                                                              "Use PKI");

            }
            // The service URL is prompted for in both branches, with the same blank-keeps-old
            // rule.
            if (existingLoginScheme._xmlContentMap.get("SERVICEURL") == null)
                oldValue = "";
            else
                oldValue = existingLoginScheme._xmlContentMap.get("SERVICEURL").toString();
            inputStr = TextMenuChoice.readInputString(input, 
                                                        "SERVICEURL",
                                                        "Enter URL for this service", oldValue, 
                                                        existingLoginScheme, true);
            if (inputStr.trim().equals(""))
                existingLoginScheme._xmlContentMap.put("SERVICEURL", oldValue);
            else
                existingLoginScheme._xmlContentMap.put("SERVICEURL", inputStr.trim());

            // The submit method is always POST after an interview, whatever was stored before.
            existingLoginScheme._xmlContentMap.put("LOGIN_SUBMIT_METHOD", "POST"); 

            return existingLoginScheme; 
        }
        catch (IOException e)
        {
            // A read failure becomes EXCEPTION_STREAM_IO. Entries already put into the map before
            // the failure remain there.
            throw new LSFSecurityAuthenException("util",
                                                 "EXCEPTION_STREAM_IO",
      new String[] {"(read failed)", AuthenConstants.getExceptionDetails(e)});
        }
    }
    
    boolean isProtocolAssertionEnabled() throws LSFSecurityAuthenException
    {
        return false;
    }
  
    boolean reAuthenticate(LawsonSecurityXRef aXRef, Object aContext) 
                   throws LSFSecurityAuthenException
    {
        return false;
    }
    
    /**
     * Reads the LOGINSCHEME element back into the map, the inverse of getDocument. Each required
     * element must carry text, or a BAD_ATTR_VALUE exception naming the element is thrown. Values
     * are trimmed, except AUTHENTICATINGURL and LOGINSCHEMENAME, which are stored as read.
     */
    void setDocument(Document document) throws LSFSecurityAuthenException
    {
      _doc = document;
        
        Node curNode = getChildNode(_doc, "LOGINSCHEME");
        String tmpVal = null;
        // Whether REF_SERVICENAME is present decides between reading the local URL set and reading
        // only the referenced service name.
        Node refNode = getChildNode(curNode, "REF_SERVICENAME");
        if(refNode == null)
        {
      tmpVal = getChildNode(getChildNode(curNode, "PROTOASSERT"), 
                            "#text").getNodeValue();
          if(tmpVal == null)
          {
            throw new LSFSecurityAuthenException(
                  "util", "BAD_ATTR_VALUE", 
                          new String[] {"null", "PROTOASSERT"});
          }
          // The raw assertion is normalised by AuthenConstants.getValidProtocolAssertion. A null
          // result rejects the value, quoting the raw text, and the normalised form is what the
          // URL builders compare against.
          String validProtoAssert = AuthenConstants.getValidProtocolAssertion(tmpVal.trim());
          if (validProtoAssert == null)
          {
        throw new LSFSecurityAuthenException(
          "util", "BAD_ATTR_VALUE", 
          new String[] {"\"" + tmpVal + "\"", "PROTOASSERT"});
          }
          _xmlContentMap.put("PROTOASSERT", validProtoAssert);
          tmpVal = getChildNode(getChildNode(curNode, "HTTPURL"), 
                                "#text").getNodeValue();
          if(tmpVal == null)
          {
                throw new LSFSecurityAuthenException(
                  "util", "BAD_ATTR_VALUE", 
                  new String[] {"null", "HTTPURL"});
          }
          _xmlContentMap.put("HTTPURL", tmpVal.trim());
          tmpVal = getChildNode(getChildNode(curNode, "HTTPSURL"), 
                                "#text").getNodeValue();
          if(tmpVal == null)
          {
                throw new LSFSecurityAuthenException(
                  "util", "BAD_ATTR_VALUE", 
                  new String[] {"null", "HTTPSURL"});
          }
          _xmlContentMap.put("HTTPSURL", tmpVal.trim());

          tmpVal = getChildNode(getChildNode(curNode, "AUTHENTICATINGURL"), 
                                "#text").getNodeValue();
          if(tmpVal == null)
          {
                throw new LSFSecurityAuthenException(
                                                     "util", "BAD_ATTR_VALUE", 
                  new String[] {"null", "AUTHENTICATINGURL"});
          }
          _xmlContentMap.put("AUTHENTICATINGURL", tmpVal);

          // The lookup element is checked only for a primary target: its normalised value must
          // equal "Use PKI", ignoring case.
          if (isPrimaryTarget)
          {

          tmpVal = getChildNode(getChildNode(curNode, "PRIMARYTARGETLOOKUP"), 
                                "#text").getNodeValue();
          if (tmpVal != null)
                _xmlContentMap.put("PRIMARYTARGETLOOKUP", 
                                                       AuthenConstants.getValidPrimaryTargetLookup(tmpVal.trim()));
          if(!AuthenConstants.getValidPrimaryTargetLookup(tmpVal.trim()).equalsIgnoreCase("Use PKI"))
                throw new LSFSecurityAuthenException(
                  "util", "BAD_ATTR_VALUE", 
                                                       new String[] {"null", "Use PKI"});

          }

          // The submit method is required only in the local branch; a referenced scheme's document
          // need not carry it.
          tmpVal = getChildNode(getChildNode(curNode, "LOGIN_SUBMIT_METHOD"), 
                                "#text").getNodeValue();
          if(tmpVal == null)
          {
                throw new LSFSecurityAuthenException(
                  "util", "BAD_ATTR_VALUE", 
                  new String[] {"null", "LOGIN_SUBMIT_METHOD"});
          }
          _xmlContentMap.put("LOGIN_SUBMIT_METHOD", tmpVal.trim());
        }
        else
        {
          // The referenced branch stores only the trimmed service name; the URL entries come from
          // the referenced scheme instead.
          tmpVal = getChildNode(refNode, "#text").getNodeValue();
          if (tmpVal == null)
          {
            throw new LSFSecurityAuthenException(
                   "util", "BAD_ATTR_VALUE", 
        new String[] {"null", "REF_SERVICENAME"});
          }
          _xmlContentMap.put("REF_SERVICENAME", tmpVal.trim());
        }
        
        // An absent name element defaults to getName(), which is "IBMPKI". When present, its text
        // is read, because tmpVal still holds the last value read above, which the earlier checks
        // leave non-null.
        Node tmpNode = getChildNode(curNode, "LOGINSCHEMENAME");
        if (tmpNode != null) 
        {
          if (tmpVal != null)
          {
            tmpVal = getChildNode(tmpNode, "#text").getNodeValue();
            _xmlContentMap.put("LOGINSCHEMENAME", tmpVal);
          }
        }
        else
        {
          _xmlContentMap.put("LOGINSCHEMENAME", getName());
        }


        // SERVICEURL is required in both branches.
        tmpVal = getChildNode(getChildNode(curNode, "SERVICEURL"), 
                                "#text").getNodeValue();
          if(tmpVal == null)
          {
                throw new LSFSecurityAuthenException(
                  "util", "BAD_ATTR_VALUE", 
                  new String[] {"null", "SERVICEURL"});
          }
          _xmlContentMap.put("SERVICEURL", tmpVal.trim());
     }
    
    boolean supportsUPAuthentication() throws LSFSecurityAuthenException
    {
        return false;
    }
    
        /**
         * Reports that this scheme carries its own URLs, which getURL and the URL builders return.
         */
        boolean supportsURLs()
        {
            return true;
        }

    /**
     * Returns an error message, or null to accept the answer. For the four URL prompts, a blank
     * answer is refused only when there is no old value to keep, so re-running the interview can
     * keep existing values unchanged. Any other input id is accepted.
     */
    public String isInputValid(String inputId, String input, String oldValue, boolean required)
         throws LSFSecurityAuthenException
    {
         if(inputId == "HTTPURL")
         {
           if(input.trim().equals(""))
           {
             if ((oldValue == null) || (oldValue.equals("")))
                return "Must provide a valid AUTHENTICATION HTTP URL if exists or NULL";
           }

         }
         else if(inputId == "HTTPSURL")
         {
           if(input.trim().equals(""))
           {
             if ((oldValue == null) || (oldValue.equals("")))
                return "Must provide a valid AUTHENTICATION HTTPS URL if exists or NULL";
           }

         }
         else if(inputId == "AUTHENTICATINGURL")
         {
           if(input.trim().equals(""))
           {
             if ((oldValue == null) || (oldValue.equals("")))
                return "Must provide a valid AUTHENTICATING URL";
           }

         }
         else if(inputId == "SERVICEURL")
         {
           if(    ((oldValue == null) || (oldValue.equals("")))
               && (input.trim().equals("")))
                return "Must provide a valid URL for this parameter";
         }
             return null;
    }

  /**
   * A referenced scheme supplies the port: it is cast to this class when it is one, and otherwise
   * to FormLoginScheme. Without a referenced scheme, the port is parsed from the stored HTTPS URL,
   * and a missing URL gives -1.
   */
  int getHTTPSPort() throws LSFSecurityAuthenException 
  { 
    if(getRefLoginScheme() != null)
    {
      if (getRefLoginScheme() instanceof IBMPKILoginScheme)
        return ((IBMPKILoginScheme)getRefLoginScheme()).getHTTPSPort();
      return ((FormLoginScheme)getRefLoginScheme()).getHTTPSPort();
    }
    else
    {
      // No referenced login scheme, so extract the HTTPS port from the URL
      Object httpsUrl = _xmlContentMap.get("HTTPSURL");
      if(httpsUrl == null) 
      {
        return -1;
      }
      // The port follows the second colon. For a value made of "https", "://", a host, ":9443" and
      // "/sso", the first colon ends the scheme, the second comes before 9443, and the next slash
      // ends the port, giving 9443. Without a second colon, the result is -1.
      int colonIdx = ((String)httpsUrl).indexOf(':');
      colonIdx = ((String)httpsUrl).indexOf(':', colonIdx+1);
      if (colonIdx == -1)
      return -1;

      int portEndIdx = ((String)httpsUrl).indexOf('/', colonIdx+1);
      String port = null;
      if (portEndIdx == -1)
      {
        port = ((String)httpsUrl).substring(colonIdx+1);
      }
      else
      {
        port = ((String)httpsUrl).substring(colonIdx+1, portEndIdx);
      }
      try
      {
        // A negative number maps to -1. Non-numeric text, such as an empty port between the colon
        // and the slash, raises BAD_ATTR_VALUE quoting the whole URL.
        int tmpInt = Integer.parseInt(port.trim());
        if(tmpInt < 0) return -1;
        else return tmpInt;
      }
      catch(NumberFormatException nfe)
      {
        throw new LSFSecurityAuthenException(
          "util", "BAD_ATTR_VALUE", 
          new String[] {"(" + httpsUrl + ")", "HTTPS_PORT"});
      }
    }
  } 
}
