package com.lorrovia.lawsec.authen;

import com.lorrovia.lawsec.authen.util.BooleanMenuChoiceHandler;
import com.lorrovia.lawsec.authen.util.InputValidator;
import com.lorrovia.lawsec.authen.util.NewValueMenuChoiceHandler;
import com.lorrovia.lawsec.authen.util.TextMenuChoice;
import com.lorrovia.lawsec.util.DomFactory;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Stack;

import javax.servlet.http.HttpServletResponse;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.util.Base64;

// ----------------------------------------------------------------------
final class BasicLoginScheme 
extends LoginScheme
implements InputValidator
{
    // +++++ Variable Declaration Section +++++
    // Class and version identification
    
    public static final String WhatStr = 
        "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/authen/Attic/BasicLoginScheme.java,v 1.14.6.1.2.3 2009/06/03 17:08:26 devuser Exp $";

    // +++++ Constructors +++++
    
    /**
     * Constructor
     */
    BasicLoginScheme()
      {
        _xmlContentMap = new HashMap();
        _doc = null;
      }
    // ----------------------------------------------------------------------
    /**
     * Copy Constructor
     */
    BasicLoginScheme( BasicLoginScheme loginScheme )
      throws LSFSecurityAuthenException
      {
        _xmlContentMap = new HashMap( loginScheme._xmlContentMap );
        _doc = loginScheme._doc;
      }

    // +++++ instance method section +++++

    /**
     * Whether protocol assertion is enabled/disabled for authentication
     * Basic protocol : no assertion
     */
    final boolean isProtocolAssertionEnabled()
      throws LSFSecurityAuthenException
    {
      return false;
    }
    
    /**
     * gets the Protocol Assertion that was made available to this login scheme
     */
    final String getProtocolAssertion()
      {
        if ( getRefLoginScheme() != null )
          {
            return ((BasicLoginScheme)getRefLoginScheme()).getProtocolAssertion();
          }

        Object tmpVal = _xmlContentMap.get( "PROTOASSERT" );
        if ( tmpVal == null )
          {
            return null;
          }
        else
          {
            return (String)tmpVal;
          }
      }

    /**
     * Gets document (that contains all XML content)
     */
    Document getDocument()
      throws LSFSecurityAuthenException
      {
        Element obj = null;

        _doc = DomFactory.newDocument();
        
        Element root = _doc.createElement( "LOGINSCHEME" );
        root.setAttribute( "NAME", "Basic" );
        _doc.appendChild( root );

        if ( getRefServiceName() != null )
          {
            obj = _doc.createElement( "REF_SERVICENAME" );
            obj.appendChild( XMLUtil.createTextNode( _doc, getRefServiceName() ));
            root.appendChild( obj );
          }
        
        obj = _doc.createElement( "USERNAMEFIELD" );
        obj.appendChild( XMLUtil.createTextNode( _doc, (String) _xmlContentMap.get( "USERNAMEFIELD" )));
        root.appendChild( obj );

        if ( getLoginSchemeName() != null && ! getLoginSchemeName().equals("") )
          {
            obj = _doc.createElement( "LOGINSCHEMENAME" );
            obj.appendChild( XMLUtil.createTextNode( _doc, getLoginSchemeName() ));
            root.appendChild( obj );
          }

        obj = _doc.createElement( "SERVICEURL" );
        obj.appendChild( XMLUtil.createTextNode( _doc, (String) _xmlContentMap.get( "SERVICEURL" )));
        root.appendChild( obj );

        return _doc;
      }

    // ----------------------------------------------------------------------

    /**
     * Interview for populating data into a login scheme
     */
    Object interviewForLoginScheme(  PrintStream out
                                   , BufferedReader inputReader
                                   , LoginScheme loginScheme
                                   , Stack menuStack )
      throws LSFSecurityAuthenException
    {
      String oldValue = null;
      String inputStr = null;
      NewValueMenuChoiceHandler newValueMenu = null;
      BooleanMenuChoiceHandler booleanMenu = null;
      Stack curMenuStack = null;

      BasicLoginScheme existingLoginScheme
        = new BasicLoginScheme();

      /* Initializing Login Scheme values */
      existingLoginScheme._xmlContentMap
          = loginScheme.getLoginScheme();
      existingLoginScheme.setPrimaryTarget( loginScheme.isPrimaryTarget );
      existingLoginScheme.setService( loginScheme.getService() );

      if ( menuStack != null )
        {
          curMenuStack = menuStack;
        }
      else
        {
          curMenuStack = new Stack();
        }
        
      /* Initialization Done */
      try
        {
          /* Gathering info for username field for this login scheme */
          
          // pick out existing value for the field, use an empty one if it isn't available
          if (existingLoginScheme._xmlContentMap.get( "USERNAMEFIELD" ) == null)
            {
              oldValue = "";
            }
          else
            {
              oldValue =
                  existingLoginScheme._xmlContentMap.get( "USERNAMEFIELD" ).toString();
            }

          /*
           *  display the menu and obtain new (modified) value 
           */
          inputStr =
              TextMenuChoice.readInputString( inputReader,                // reader
                                               "USERNAMEFIELD",            // IdentifierString
                                               "Enter username field name for this service",
                                                                           // PromptString
                                               oldValue,                   // DefaultValue
                                               existingLoginScheme,        // InputValidator
                                               true );                     // OkToReturnPrevValue

          if ( inputStr.trim().equals("") )
            {
              existingLoginScheme._xmlContentMap.put( "USERNAMEFIELD", oldValue );
            }
          else
            {
              existingLoginScheme._xmlContentMap.put( "USERNAMEFIELD", inputStr.trim() );
            }

          /* Gathering info of service url for this login scheme */

          // pick out existing value for the field, use an empty one if it isn't available
          if (existingLoginScheme._xmlContentMap.get( "SERVICEURL" ) == null)
            {
              oldValue = "";
            }
          else
            {
              oldValue =
                  existingLoginScheme._xmlContentMap.get( "SERVICEURL" ).toString();
            }

          /*
           *  display the menu and obtain new (modified) value
           */
          inputStr =
              TextMenuChoice.readInputString( inputReader,                // reader
                                               "SERVICEURL",            // IdentifierString
                                               "Enter URL for this service",
                                                                           // PromptString
                                               oldValue,                   // DefaultValue
                                               existingLoginScheme,        // InputValidator
                                               true );                     // OkToReturnPrevValue

          if ( inputStr.trim().equals("") )
            {
              existingLoginScheme._xmlContentMap.put( "SERVICEURL", oldValue );
            }
          else
            {
              existingLoginScheme._xmlContentMap.put( "SERVICEURL", inputStr.trim() );
            }


          /* end of Basic Login scheme */
        }
      // -------------------------------------------------------------------------------
      catch (IOException e)
        {
          throw new LSFSecurityAuthenException( "util",
                                                  "EXCEPTION_STREAM_IO",
                                                 new String[] { "(read failed)" });
        }
      return existingLoginScheme;
    }

    // ----------------------------------------------------------------------

    /**
     * Sets document (that contains all XML content)
     */
    void setDocument(Document doc)
      throws LSFSecurityAuthenException
      {
        Node curNode;
        Node tmpNode;
        String tmpVal = null;

        _doc = doc;

        curNode = getChildNode ( _doc, "LOGINSCHEME" );
        tmpVal = null;

        Node refNode = getChildNode ( curNode, "REF_SERVICENAME" );
        if (refNode != null)
          {
            tmpVal = getChildNode ( getChildNode ( curNode,
                                                   "REF_SERVICENAME" ),
                                    "#text" ).getNodeValue();
            if ( tmpVal == null )
              {
                throw new LSFSecurityAuthenException( "util",
                                                      "BAD_ATTR_VALUE",
                                                      new String[] { "null",
                                                                     "REF_SERVICENAME" });
              }
            else
              {
                _xmlContentMap.put( "REF_SERVICENAME", tmpVal.trim() );
              }
          }

        tmpNode =
            getChildNode ( curNode, "LOGINSCHEMENAME" );
        if (tmpNode != null)
          {
            tmpVal = getChildNode ( tmpNode, "#text" ).getNodeValue();
            if (tmpVal != null)
              {
                _xmlContentMap.put( "LOGINSCHEMENAME", tmpVal );
              }
          }
        else
          {
            _xmlContentMap.put( "LOGINSCHEMENAME", getName() );
          }

        tmpVal = getChildNode ( getChildNode ( curNode, "USERNAMEFIELD" ), "#text" ).getNodeValue();
        if ( tmpVal == null )
          {
            throw new LSFSecurityAuthenException( "util",
                                                  "BAD_ATTR_VALUE",
                                                  new String[] { "null",
                                                                 "USERNAMEFIELD" });
          }
        else
          {
            _xmlContentMap.put( "USERNAMEFIELD", tmpVal.trim() );
          }

        tmpVal = getChildNode ( getChildNode ( curNode, "SERVICEURL" ), "#text" ).getNodeValue();
        if ( tmpVal == null )
          {
            throw new LSFSecurityAuthenException( "util",
                                                  "BAD_ATTR_VALUE",
                                                  new String[] { "null",
                                                                 "SERVICEURL" });
          }
        else
          {
            _xmlContentMap.put( "SERVICEURL", tmpVal.trim() );
          }

      }

    
    /**
     * Validate the Input.
     * Basic login scheme doesn't do special validation
     * returns null, which tells the calling function to accept the input
     */
    public String isInputValid( String inputId,
                                String input,
                                String oldValue,
                                boolean fRequired )
    {
      return null;
    }
    /* ----------------------------------------------------------------------- */

    /*
     * tells if authentication against database can be made with this login scheme
     * Basic login scheme doesn't support this
     */
    boolean supportsUPAuthentication()
      throws LSFSecurityAuthenException
    {
      return false;
    }
    /* ----------------------------------------------------------------------- */

    /*
     * Asserts that this login scheme is valid for an already authenticated service
     */
    boolean assertForAuthentication(LawsonSecurityXRef xRef, Object authCtx)
      throws LSFSecurityAuthenException
    {
      // If a reference login scheme has been provided use that to satisfy the assertion
      if (getRefLoginScheme() != null)
        {
          return ((BasicLoginScheme)getRefLoginScheme()).assertForAuthentication( xRef, authCtx );
        }

      HTTPAuthContext httpAuthCtx = (HTTPAuthContext)authCtx;

      Object tmpObj =
        httpAuthCtx.getRequestProperty( "HTTP_HEADER", "authorization" );

      if (tmpObj == null)
        {
          return false;
        }

      String tmpStr = (String)tmpObj;

      /* delete the prefixed string BASIC: */
      tmpStr = tmpStr.substring(6);
      try
        {
          /* decode the Base64-encoded string */
          tmpStr = new String( Base64.getMimeDecoder().decode( tmpStr )); 

          int tmpIdx = tmpStr.indexOf( ":" );
          if ( tmpIdx == -1 )
            {
              return false;
            }
          tmpStr = tmpStr.substring( 0, tmpIdx );
          
          Object remoteUser =
            httpAuthCtx.getRequestProperty( "HTTP_REQUEST", "REMOTE_USER" );
          if ( (remoteUser != null) && (tmpStr.equals( (String)remoteUser )) )
            {
              return true;
            }
          else
            {
              return false;
            }
        }
      catch( IllegalArgumentException e )
        {
          throw new LSFSecurityAuthenException( "util",
                                                "ERROR_FROM_DEF",
                                                new String[] {
                                                  "httpAuthCtx",
                                                  AuthenConstants.getExceptionDetails( e )
                                                });
        }
    }
    /* ----------------------------------------------------------------------- */

    /*
     * perform any operation that should be done when authentication fails
     */
    void handleInvalidAuthentication(LawsonSecurityXRef xRef, Object authCtx)
      throws LSFSecurityAuthenException
    {
      // If a reference login scheme has been provided use that to satisfy the request
      if (getRefLoginScheme() != null)
        {
          ((BasicLoginScheme)getRefLoginScheme()).handleInvalidAuthentication( xRef, authCtx );
          return;
        }

      HTTPAuthContext httpAuthCtx = (HTTPAuthContext)authCtx;
      // write out a simple message page
      try 
      {
        httpAuthCtx.writeMsgPage( "Basic Login Scheme: handleInvalidAuthentication()" );
      }
      catch( IOException e )
        {
          throw new LSFSecurityAuthenException( "IOException " );
        }
    }
    /* ----------------------------------------------------------------------- */
    
    /*
     * asserts that this login scheme can support a given protocol
     * Basic Login Scheme does not work through protocols
     */
    boolean assertForProtocol(LawsonSecurityXRef xRef, Object authCtx)
    {
      return false;
    }
    /* ----------------------------------------------------------------------- */

    /*
     * perform any operation that should be done when protocol agreement fails
     */
    void handleInvalidProtocol(LawsonSecurityXRef xRef, Object authCtx)
      throws LSFSecurityAuthenException
    {
      // do nothing
    }
    /* ----------------------------------------------------------------------- */

    /*
     * assert that sign-on protocol permits sign-on to this target method
     */
    boolean assertForSignOnProtocol(LawsonSecurityXRef xRef, Object authCtx)
    {
      return false;
    }
    /* ----------------------------------------------------------------------- */

    /*
     * perform any operation that should be done when sign-on protocol disallows login
     */
    void handleInvalidSignOnProtocol(LawsonSecurityXRef xRef, Object authCtx, String redir)
      throws LSFSecurityAuthenException
    {
      // do nothing
    }
    /* ----------------------------------------------------------------------- */

    /*
     * Asserts that the user has the privilege to use the service being requested
     */
    boolean assertForValidSession(String serviceName, LawsonSecurityXRef xRef, Object authCtx)
      throws LSFSecurityAuthenException
    {
      // This feature is currently not in place
      return false;
    }
    /* ----------------------------------------------------------------------- */
    
    /*
     * Handles the case where:
     * 1. The session is not found or the session has expired
     * 2. The user does not have the privilege(s) required to use the service
     */
    void handleInvalidSession(LawsonSecurityXRef xRef, Object authCtx)
      throws LSFSecurityAuthenException
    {
      // This feature is currently not in place
    }
    /* ----------------------------------------------------------------------- */

    /*
     * Returns the URL to present to the user in order to get them signed on.
     * Basic Authen has it's own URL
     */
    String getSignOnUrl( AuthenticationContext authCtx )
       throws LSFSecurityAuthenException
    {
      // If a reference login scheme has been provided use that to satisfy the assertion
      if (getRefLoginScheme() != null)
        {
          return ((BasicLoginScheme)getRefLoginScheme()).getSignOnUrl( authCtx );
        }

      HTTPAuthContext httpAuthCtx = null;

      if ( authCtx != null && authCtx instanceof HTTPAuthContext )
        {
          httpAuthCtx = (HTTPAuthContext)authCtx;
        }

      if ( httpAuthCtx != null && httpAuthCtx.isHttpEndPoint())
        { /* dynamically generate URL */
          String protoAssert = getProtocolAssertion();
          String url = null;
          int port = 0;
          if ( "Use HTTPS always".equals( protoAssert ) )
            {
              port = service.getRelatedHTTPSPort( httpAuthCtx );
              url = "https";
            }
          else
            {
              port = service.getRelatedHTTPPort( authCtx );
              url = "http";
            }
          if ( port == -1 )
            {
              return null;
            }
          url += "://" + service.getRelatedFQDN( httpAuthCtx );
          url += port == -1 ?
            "" : ":" + port + getServiceURLPath( getURL() );

          return url;
        }
      else
        { /* return a static URL */
          String protoAssert = getProtocolAssertion();
          if ( "Use HTTPS always".equals( protoAssert ) )
            return (String)_xmlContentMap.get( "HTTPSURL" );
          else
            return (String)_xmlContentMap.get( "HTTPURL" );
        }
    }
    /* ----------------------------------------------------------------------- */

    /*
     * Returns the URL of the login page
     */
    String getLoginPageUrl( AuthenticationContext authCtx )
       throws LSFSecurityAuthenException
    {
      // If a reference login scheme has been provided use that to satisfy the assertion
      if (getRefLoginScheme() != null)
        {
          return ((BasicLoginScheme)getRefLoginScheme()).getLoginPageUrl( authCtx );
        }

      HTTPAuthContext httpAuthCtx = null;

      if ( authCtx != null && authCtx instanceof HTTPAuthContext )
        {
          httpAuthCtx = (HTTPAuthContext)authCtx;
        }

      if ( httpAuthCtx != null && httpAuthCtx.isHttpEndPoint())
        { /* dynamically generate URL */
          String protoAssert = getProtocolAssertion();
          String url = null;
          int port = 0;
          if ( "Use HTTP only".equals( protoAssert ) )
            {
              port = service.getRelatedHTTPPort( httpAuthCtx );
              url = "http";
            }
          else
            {
              port = service.getRelatedHTTPSPort( authCtx );
              url = "https";
            }
          if ( port == -1 )
            {
              return null;
            }
          url += "://" + service.getRelatedFQDN( httpAuthCtx );
          url += port == -1 ?
            "" : ":" + port + getServiceURLPath( getURL() );

          return url;
        }
      else
        { /* return a static URL */
          String protoAssert = getProtocolAssertion();
          if ( "Use HTTP only".equals( protoAssert ) )
            return (String)_xmlContentMap.get( "HTTPURL" );
          else
            return (String)_xmlContentMap.get( "HTTPSURL" );
        }
    }
    /* ----------------------------------------------------------------------- */

    /*
     * Returns the path part of the given URL
     */
    String getServiceURLPath( String urlString )
      throws LSFSecurityAuthenException
    {
      URL url = null;
      try
        {
          url = new URL( urlString );
        }
      catch (MalformedURLException e)
        {
          throw new LSFSecurityAuthenException( "BAD_URL",
                                                new String[] { "(" + urlString + ")",
                                                               AuthenConstants.getExceptionDetails( e) });
        }
      return url.getPath();
    }
    /* ----------------------------------------------------------------------- */
        
    /*
     * Attempts to authenticate a user and, if successful, create a session
     */
    boolean authenticate(LawsonSecurityXRef xRef, Object authCtx)
       throws LSFSecurityAuthenException
    {
      // If a reference login scheme has been provided use that to satisfy the assertion
      if (getRefLoginScheme() != null)
        {
          return ((BasicLoginScheme)getRefLoginScheme()).authenticate( xRef, authCtx );
        }

      // authenticate against the service this login scheme belongs to
      return authenticate( getService().getServiceName(), xRef, authCtx, false );
    }
    /* ----------------------------------------------------------------------- */

    /*
     * does the authentication with service name retained
     */
    private boolean authenticate( String serviceName, LawsonSecurityXRef xRef, Object authCtx, boolean reAuthenticating )
       throws LSFSecurityAuthenException
    {
      HTTPAuthContext httpAuthCtx = (HTTPAuthContext)authCtx;

      Object remoteUser =
             httpAuthCtx.getRequestProperty( "HTTP_REQUEST", "REMOTE_USER" );

      if ( remoteUser == null )
        {
          throw new LSFSecurityAuthenException( "util","BADARG",
                                                new String[] { "(RemoteUser==null)" });
        }

      String userNameFld = (String)_xmlContentMap.get( "USERNAMEFIELD" );
      if ( userNameFld != null && !userNameFld.trim().equals("")) 
        {
          HashMap hashMap = new HashMap();
          hashMap.put( userNameFld, (String)remoteUser );
          LawsonIdentity iden =
            xRef.getIdentityForService( serviceName, hashMap );

          /* create a new session unless re-authenticating an existing one */

          if ( ! reAuthenticating )
            {
              httpAuthCtx.createNewSession( xRef, xRef.getServiceForName( serviceName ), iden );
            }
          else
            {
              // get the existing session
              Object tmpObj = httpAuthCtx.getSessionObject();

              if ( tmpObj == null )
                {
                  return false;
                }

              LawsonSession _session = (LawsonSession) tmpObj;
              // update the last accessed time
              _session.updateLastAccessedTime();

            } // else for reauthenticating 

          ArrayList rdId = iden.getResourceIds();
          if (rdId != null && rdId.size() != 0) /* authentication succeeded */
            return true;
          else
            throw new LSFSecurityAuthenException( "util","BADARG",
                                                  new String[] { "(rdId==null)" });
        }
      else
        {
          throw new LSFSecurityAuthenException( "util","BADARG",
                                               new String[] { "(userNameFld==null)" });
        }
    }
    /* ----------------------------------------------------------------------- */

    /*
     * Attempts to re-authenticate a user given the current HTTPServletRequest
     */
    boolean reAuthenticate(LawsonSecurityXRef xRef, Object authCtx)
       throws LSFSecurityAuthenException
    {
      // If a reference login scheme has been provided use that to satisfy the assertion
      if (getRefLoginScheme() != null)
        {
          return ((BasicLoginScheme)getRefLoginScheme()).reAuthenticate( xRef, authCtx );
        }

      // re-authenticate against the service this login scheme belongs to
      return authenticate( getService().getServiceName(), xRef, authCtx, true );
    }
    /* ----------------------------------------------------------------------- */

    /*
     * Creates string of XML content describing the primary service, which is a sign-on target
     */
    String getInfoForLoginProcedureAsXML( LawsonSecurityXRef xRef,
                                          LawsonIdentity        idenObj,
                                          HashMap                 attrMap,
                                          AuthenticationContext   authCtx )
      throws LSFSecurityAuthenException
    {
      StringBuffer tmpBuf = new StringBuffer( 1000 );

      tmpBuf.append( "<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>" );
      tmpBuf.append( "<PRIMARYSERVICE>" );
      XMLUtil.appendTag( tmpBuf, "AUTHEN_TYPE", "Basic" );

      if ( idenObj != null )
        {
          Object username = idenObj.getProperty( getIdentityAttributes() );

          if ( username == null )
            {
              username = "";
            }
          else
            {
              username = username.toString().trim();
            }

          Object password = idenObj.getCredentialProperty( getCredentialAttributes() );
          if (password == null) password = "";

          String userPassword = username + ":" + password;

          String userPasswordEncoding =
            new String( Base64.getMimeEncoder().encodeToString( userPassword.getBytes() ));

          XMLUtil.appendTag( tmpBuf, "AUTHEN", userPasswordEncoding );
        }
      
      if ( attrMap != null )
        {
          Iterator i = attrMap.keySet().iterator();
          while ( i.hasNext() )
            {
              try
                {
                  // Try to iterate over the attribute map
                  String key = (String)i.next();
                  String val = (String)attrMap.get( key );
                  XMLUtil.appendTag( tmpBuf, key, val );
                }
              catch ( ClassCastException e )
                {
                  // ignore the attribute map when we don't understand it
                }
            }
        }
      
      tmpBuf.append( "</PRIMARYSERVICE>" );

      return tmpBuf.toString();
    }
    /* ----------------------------------------------------------------------- */

    /*
     * Sets the Basic authentication headers for the given identity on the response
     */
    void setAuthentication( HttpServletResponse response, LawsonIdentity idenObj )
      throws LSFSecurityAuthenException
    {
      response.setHeader( "Authentication Type", "Basic" );
      
      Object username = idenObj.getProperty( getIdentityAttributes() );

      if ( username == null )
        {
          username = "";
        }
      else
        {
          username = username.toString().trim();
        }

      Object password = idenObj.getCredentialProperty( getCredentialAttributes() );
      if (password == null) password = "";

      String userPassword = username + ":" + password;

      String userPasswordEncoding =
        new String( Base64.getMimeEncoder().encodeToString( userPassword.getBytes() ));

      response.setHeader( "authorization","BASIC:" + userPasswordEncoding );
    }
    /* ----------------------------------------------------------------------- */

    /*
     * Tells whether the login scheme is a URL login scheme, and thus
     * capable returning a URL to get the user signed on
     * Basic Authen supports URLs 
     */
    boolean supportsURLs()
    {
      return true;
    }
    /* ----------------------------------------------------------------------- */

    /*
     * Returns the URL to present to the browser for login
     * Should be called only when supportsURLs returns true
     */
    String getURL()
    {
      return (String)_xmlContentMap.get( "SERVICEURL" );
    }
    /* ----------------------------------------------------------------------- */

    /*
     * getName()
     * Returns String containing name of Login scheme
     */
    public String getName()
    {
      return "Basic";
    }
    /* ----------------------------------------------------------------------- */
    
    /*
     * Returns String containing attribute name most often used for user identity
     */
    public String getIdentityAttributes()
      {
        return "user";
      }
    /* ----------------------------------------------------------------------- */
    
    /*
     * Returns String containing attribute name most often used for user credentials
     */
    String getCredentialAttributes()
      {
        return "password";
      }
    /* ----------------------------------------------------------------------- */
    
    /*
     * Returns String containing attribute name most often used for other handled attributes
     */
    String getOtherAttributes()
      {
        return null;
      }
  }
