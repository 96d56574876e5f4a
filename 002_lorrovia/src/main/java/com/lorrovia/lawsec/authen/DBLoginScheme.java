package com.lorrovia.lawsec.authen;

import com.lorrovia.lawsec.authen.util.BooleanMenuChoiceHandler;
import com.lorrovia.lawsec.authen.util.InputValidator;
import com.lorrovia.lawsec.authen.util.NewValueMenuChoiceHandler;
import com.lorrovia.lawsec.util.DomFactory;
import com.lorrovia.lawsec.util.LocalizedException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintStream;
import java.util.HashMap;
import java.util.Stack;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;


/**
 * Settings are held in _xmlContentMap under their XML element names ("LoginProcedure",
 * "LOGINSCHEMENAME"). Most authentication hooks below return fixed answers.
 */
public class DBLoginScheme extends LoginScheme implements InputValidator {

    DBLoginScheme() {
        _xmlContentMap = new HashMap();
        _doc           = null;
    }
    
    /**
     * The copy constructor (does a shallow copy).
     * @param loginScheme The scheme to be copied
     * @throws LSFSecurityAuthenException 
     */
    DBLoginScheme (DBLoginScheme loginScheme) throws LSFSecurityAuthenException {
	// The map is copied, so put() on the copy leaves the source map unchanged. The map values and
	// _doc are shared with the source object.
	_xmlContentMap = new HashMap(loginScheme._xmlContentMap);
	_doc           = loginScheme._doc;
    }
    
         
    /*  The Utility function which reads the internal 
     *  HashMap which is an internal representation of XML;
     *  then constructs the login scheme (LoginScheme XML node) part 
     *  of the DOM object and returns a 'Document' object.
     */
    Document createDom() throws LSFSecurityAuthenException {
	// Builds a new Document on each call and leaves _doc untouched. Only LoginProcedure is
	// written; LOGINSCHEMENAME is not.
	Element obj = null;

	Document objLstDoc = DomFactory.newDocument();
	
        Element root = objLstDoc.createElement("LOGINSCHEME");
        root.setAttribute("NAME", "DB");
        objLstDoc.appendChild(root);
	
        obj = objLstDoc.createElement("LoginProcedure");
        obj.appendChild(XMLUtil.createTextNode(objLstDoc,
                                               getDBLoginProcedure()));
        root.appendChild(obj);

        return objLstDoc;
    } // createDom()
    
    
    // this user input validator for login scheme type is a dummy; it accepts every input
    public String isInputValid(String inputId, String input, String oldValue, boolean fRequired) {
	return null;
    }

    /**
     * Returns either an Integer navigation choice (998 or 999) or the edited DBLoginScheme. The
     * default shown in the menu is this object's procedure, not loginScheme's.
     */
    Object interviewForLoginScheme(PrintStream out, BufferedReader inputReader, LoginScheme loginScheme, Stack menuStack) throws LSFSecurityAuthenException, LocalizedException {
	DBLoginScheme dbScheme      = null;
	
	// if the user is creating a new db scheme, create new db object ..
	if (loginScheme == null || !(loginScheme instanceof DBLoginScheme)) { 
	    dbScheme = new DBLoginScheme();
	}
	
	// An existing DB scheme is edited in place, not copied, so the caller's object sees the new
	// procedure.
	if (loginScheme instanceof DBLoginScheme) {
	    dbScheme = (DBLoginScheme)loginScheme;	    
	}

	String                  oldValue     = null; 	
	String                  inputStr      = null;
	NewValueMenuChoiceHandler newValueMenu  = null;
	BooleanMenuChoiceHandler  booleanMenu   = null;	
	Stack curMenuStack   = null;
	
	// Reusing the caller's stack keeps back-navigation working across nested menus.
	if (menuStack != null) {
	    curMenuStack = menuStack;
	} else {
	    curMenuStack = new Stack();
	}
	
	try {
	    String[] methodChoices  = AuthenConstants.getDBLoginProcedureChoices();
	    out.println ("Choose the method to use for sign on at the DB tier");
	    newValueMenu = new NewValueMenuChoiceHandler(curMenuStack, inputReader, methodChoices,getDBLoginProcedure());
	    int userChoice = newValueMenu.readChoice();
	    
	    // 998 and 999 are the menu navigation choices (back to parent / back to root)
	    if (userChoice == 998 || 	 	
		userChoice == 999) { 	 	
		return new Integer(userChoice); 
	    } else { 	 	
		// Menu choices are 1-based: choice 1 stores methodChoices[0]. Any non-navigation value
		// must lie in 1..methodChoices.length, or the index goes out of bounds.
		dbScheme._xmlContentMap.put("LoginProcedure", methodChoices[userChoice-1]);		
	    }							
	
	} catch (IOException e) { 
	    // Read failures on inputReader are reported as a stream IO error.
	    throw new LSFSecurityAuthenException("util", "EXCEPTION_STREAM_IO", 
			 new String[] { "(read failed)", 
					  AuthenConstants.getExceptionDetails(e)});
	}

	return dbScheme;
    }
    
    // Info from the xml is parsed and stored in a map
    void setDocument(Document doc) throws LSFSecurityAuthenException {
        Node          curNode = null;
	Node          tmpNode = null;
	String        tmpVal  = null;
	// _doc is replaced before parsing starts, so it already refers to doc even if a later step
	// throws.
	_doc                  = doc;
	curNode               = getChildNode(_doc, "LOGINSCHEME");
	
	tmpVal = getChildNode(getChildNode(curNode, "LoginProcedure"), "#text").getNodeValue();
	// A LoginProcedure element with a null text value is rejected before anything is stored in the
	// map.
	if (tmpVal == null) {
	    throw new LSFSecurityAuthenException("util", "BAD_ATTR_VALUE", 
					 new String[] { "null", 
							"LoginProcedure"}); 
	}
	// The map holds the result of getValidDBLoginProcedure, not the raw text from the XML.
	_xmlContentMap.put("LoginProcedure", AuthenConstants.getValidDBLoginProcedure(tmpVal));
	    
	// set the nice name
	tmpNode = getChildNode(curNode, "LOGINSCHEMENAME");
	if (tmpNode != null) {
	    if (tmpVal != null) {
		// tmpVal is reused here and now holds the scheme name.
		tmpVal = getChildNode(tmpNode, "#text").getNodeValue();
		_xmlContentMap.put("LOGINSCHEMENAME", tmpVal);
	    }
	} else {
	    // With no LOGINSCHEMENAME element, the name falls back to getName(), which is "DB".
	    _xmlContentMap.put("LOGINSCHEMENAME", getName());
	} 
    }
    
    
    /*
     * This scheme has no sign on URL.
     */
    String getSignOnUrl (AuthenticationContext authCtx)
	throws LSFSecurityAuthenException {
	    return (null);
    }

    /**
     * Rebuilds _doc from the map on every call, discarding any document given to setDocument.
     * LOGINSCHEMENAME is written only when the name is neither null nor "".
     */
    Document getDocument() {

	Element       obj     = null;		
	
	_doc = DomFactory.newDocument();
	
	Element root = _doc.createElement("LOGINSCHEME");
	root.setAttribute("NAME", "DB");
	_doc.appendChild(root);
	obj = _doc.createElement("LoginProcedure");
	obj.appendChild(XMLUtil.createTextNode(_doc,
					       (String)_xmlContentMap.get("LoginProcedure")));
	root.appendChild(obj);
	
	if (getLoginSchemeName() != null &&
	    !(getLoginSchemeName().equals(""))) {
	    obj = _doc.createElement("LOGINSCHEMENAME");
	    obj.appendChild(XMLUtil.createTextNode(_doc,
						   getLoginSchemeName()));
	    root.appendChild(obj);
	}


	return _doc;
    }

    boolean supportsUPAuthentication() 
	throws LSFSecurityAuthenException {
	    return false;
    }


    /*
     * This scheme always assents to the authentication.
     */
    boolean assertForAuthentication(LawsonSecurityXRef xRef,
				    Object authCtx) throws LSFSecurityAuthenException {
	return true;
    }
    
    
    
    void handleInvalidAuthentication(LawsonSecurityXRef xRef,
				     Object authCtx) throws LSFSecurityAuthenException {
	return;
    }
    
    
    /*
     * No protocol assertion is enabled on this login scheme.
     */
    boolean isProtocolAssertionEnabled() 
	throws LSFSecurityAuthenException {
	    return false;
    }
    
    /*
     * This is not used for the db login scheme.
     */
    boolean assertForProtocol(LawsonSecurityXRef xRef,
			      Object authCtx) throws LSFSecurityAuthenException {
	return true;
    }

    /*
     * This is not used for the db login scheme.
     */
    boolean assertForSignOnProtocol(LawsonSecurityXRef xRef,
				    Object authCtx)
	throws LSFSecurityAuthenException {
	    return true;
    }


    /*
     * This scheme provides no protocol assertion.
     */   
    String getProtocolAssertion ()
	throws LSFSecurityAuthenException {
	    return (null);

    }


    void handleInvalidProtocol(LawsonSecurityXRef xRef,
			       Object authCtx) throws LSFSecurityAuthenException {	   	   
    }

    /*
     * This is not used for the db login scheme.
     */
    void handleInvalidSignOnProtocol(LawsonSecurityXRef xRef,
				     Object authCtx,
				     String redir)
	throws LSFSecurityAuthenException {

	return;

    }


     /*
      * Sessions are always considered valid for this scheme.
      */
     boolean assertForValidSession(String serviceName, 
				   LawsonSecurityXRef xRef,
				   Object authCtx)
	 throws LSFSecurityAuthenException {
	     return true;
     }
     

     void handleInvalidSession(LawsonSecurityXRef xRef,
			       Object authCtx)  throws LSFSecurityAuthenException {
	 return;
     }	 
     
     
     /*
      * No session time out is enforced for this scheme.
      */
     boolean assertForSessionTimeOut(String serviceName, 
				     LawsonSecurityXRef xRef,
				     Object authCtx)
	 throws LSFSecurityAuthenException {
	     return true;
     }
    
    
     void handleSessionTimeOut(String serviceName, 
			       LawsonSecurityXRef xRef,
			       Object authCtx)
	 throws LSFSecurityAuthenException {
	     return;
    }
    

    /*
     * Authentication is not implemented for this scheme.
     */
    boolean authenticate(LawsonSecurityXRef xRef,
			 Object authCtx) throws LSFSecurityAuthenException {
	throw new LSFSecurityAuthenException("util", "NOT_IMPLEMENTED", 
					     new String[] {"(authentication with no scheme)"});
    }
    


    /*
     * Re-authentication is not implemented for this scheme.
     */
    boolean reAuthenticate(LawsonSecurityXRef xRef,
			   Object authCtx) throws LSFSecurityAuthenException { 
	throw new LSFSecurityAuthenException("util", "NOT_IMPLEMENTED", 
					     new String[] {"(reAuthentication with no scheme)"});
    }
    

    /*
     * Not supported; this scheme is not interactive.
     */
    String getInfoForLoginProcedureAsXML(LawsonSecurityXRef xRef,
					 LawsonIdentity idenObj,
					 HashMap attrMap,
					 AuthenticationContext authCtx)
        throws LSFSecurityAuthenException {
	    throw new LSFSecurityAuthenException("util", "BADARG", 
						 new String[] {"(Svc not interactive)"});
    }
    

    
    /*
     * The documents for this scheme do not contain or
     * reference any URLs, so this returns false.
     */
    boolean supportsURLs() {
	return false;
    }    
    
    /*
     * There is no generic XML file for this scheme; hence we return null.
     */
    String getURL() {
	return null;
    }
    
    
    /*
     * This scheme has no login page.
     */
    String getLoginPageUrl (AuthenticationContext authCtx)
	throws LSFSecurityAuthenException {
	    return (null);
    }

    // returns the name of this authen scheme.
    public String getName() {
	return "DB";
    }
    
    // returns the Identity attributes associated with this scheme
    public String getIdentityAttributes() {
	return "database_login_name";
    }
    
    /**
     * Returns the credential attributes associated with this scheme.
     */
    String getCredentialAttributes() {
	return "password";
    }
    
    /**
     * This scheme has no other attributes.
     */
		   
    String getOtherAttributes() {
	return null;
    }
    

    public String getDBLoginProcedure() {
	// Null until a procedure is set by setDocument or the interview, for example on a freshly
	// constructed scheme.
	if (_xmlContentMap.get("LoginProcedure") == null) {
            return null;
        } else {
            return (String)_xmlContentMap.get("LoginProcedure");
        }
    }
    
    public static final String WhatStr = 
    "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/authen/Attic/DBLoginScheme.java,v 1.9.6.1.2.3 2009/06/03 17:08:26 jdoe Exp $";
}
