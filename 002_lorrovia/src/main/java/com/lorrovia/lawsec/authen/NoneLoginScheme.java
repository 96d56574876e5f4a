package com.lorrovia.lawsec.authen;

import com.lorrovia.lawsec.authen.util.InputValidator;
import com.lorrovia.lawsec.util.DomFactory;

import java.io.BufferedReader;
import java.io.PrintStream;
import java.util.HashMap;
import java.util.Stack;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Class used to represent the "None" authentication scheme.
 * It defines no identity, credential or other attributes and
 * does not implement authentication itself.
 *
 * @see LoginScheme
 * @see LawsonIdentity
 * @see AuthenticationContext
 *
 */
class NoneLoginScheme extends LoginScheme implements InputValidator {

    public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/authen/Attic/NoneLoginScheme.java,v 1.13.6.1.2.1 2009/06/03 17:08:27 devuser Exp $";

    /**
     * Default constructor
     */
    NoneLoginScheme() {
        _xmlContentMap = new HashMap();
        _doc = null;
    }

    /**
     * Copy constructor
     */
    NoneLoginScheme(NoneLoginScheme loginScheme)
            throws LSFSecurityAuthenException {

        _xmlContentMap = new HashMap(loginScheme._xmlContentMap);
        // This is a reference assignment, so both schemes share one Document object, while the
        // content map is copied.
        _doc = loginScheme._doc;
    }

    /**
     * Creates and initializes an empty DOM that represents
     * this LoginScheme.
     */
    Document createDom() throws LSFSecurityAuthenException {
        // Builds the same single-element structure that getDocument produces: a LOGINSCHEME root
        // with NAME="None" and no children.
        Document objLstDoc = DomFactory.newDocument();

        Element root = objLstDoc.createElement("LOGINSCHEME");
        root.setAttribute("NAME", "None");
        objLstDoc.appendChild(root);

        return objLstDoc;
    }

    /**
     * Default input vaildation, allows all input.
     */
    public String isInputValid(String inputId, String input,
                               String oldValue,
                               boolean fRequired) {
        // fRequired and oldValue are ignored, so even empty input for a required field is
        // accepted.
        return null;
    }


    /**
     * Prompts nothing and reads nothing: out, inputReader and menuStack are left untouched. A
     * passed-in NoneLoginScheme is returned as is, and null or any other scheme type yields a new
     * instance.
     */
    Object interviewForLoginScheme(PrintStream out, BufferedReader inputReader,
                                   LoginScheme loginScheme, Stack menuStack) throws LSFSecurityAuthenException {
        NoneLoginScheme noneScheme = null;
        if (loginScheme == null || !(loginScheme instanceof NoneLoginScheme)) {
            noneScheme = new NoneLoginScheme();

        }
        // instanceof is false for null, so this test never replaces the fresh instance created
        // above.
        if (loginScheme instanceof NoneLoginScheme) {
            noneScheme = (NoneLoginScheme) loginScheme;
        }
        return noneScheme;
    }

    // abstract method defined in parent
    String getSignOnUrl(AuthenticationContext authCtx) throws LSFSecurityAuthenException {
        return null;
    }

    // abstract method defined in parent
    String getLoginPageUrl(AuthenticationContext authCtx)
            throws LSFSecurityAuthenException {
        return null;
    }


    /**
     * Set the XML DOM document that represents the scheme structure.
     */
    void setDocument(Document doc) {
        // The stored reference does not survive a call to getDocument, which replaces it.
        _doc = doc;
    }

    /**
     * Returns the XML DOM document that represents the scheme structure.
     */
    Document getDocument() {
        Element obj = null;
        // Every call builds a new document and overwrites _doc, discarding anything set through
        // setDocument or shared by the copy constructor.
        _doc = DomFactory.newDocument();

        Element root = _doc.createElement("LOGINSCHEME");
        root.setAttribute("NAME", "None");
        _doc.appendChild(root);

        return _doc;
    }

    /**
     * Checks if user and password are supported as authentication
     * attributes in this scheme, if they are then this scheme can be
     * used in web forms that authenticate by user and password.
     *
     * This scheme doesn't support user and password authentication.
     */
    boolean supportsUPAuthentication()
            throws LSFSecurityAuthenException {
        return false;
    }

    /**
     * Check if the authentication session which is represented
     * in the specified authContext object is valid.
     * Always valid for this scheme.
     */
    boolean assertForAuthentication(LawsonSecurityXRef xRef, Object authCtx)
            throws LSFSecurityAuthenException {
        // This check and the protocol, sign-on and session checks below all return true
        // unconditionally, so every request passes them.
        return true;
    }

    /**
     * This method is called if/when the request handler detects
     * that the authentication session is not valid.
     * This scheme does nothing.
     */
    void handleInvalidAuthentication(LawsonSecurityXRef xRef, Object authCtx)
            throws LSFSecurityAuthenException {
    }

    /**
     * In some schemes it is required to check that the sign on was
     * performed in the SSL protocol (HTTPS) to allow more security
     * and to prevent eavesdropping. This method checks if such
     * a protocol is required by this scheme.
     *
     * This scheme doesn't require any specific protocol.
     */
    boolean isProtocolAssertionEnabled()
            throws LSFSecurityAuthenException {
        return false;
    }

    /**
     * This method asserts that the conversation that is passed in
     * authCtx uses the required protocol.
     *
     * This scheme doesn't require any specific protocol.
     * Assumes that the request is valid if no protocol is required.
     */
    boolean assertForProtocol(LawsonSecurityXRef xRef, Object authCtx)
            throws LSFSecurityAuthenException {
        return true;
    }


    /**
     * This is a special case method that is used by the
     * authentication subsystem to allow asserting that a redirect
     * should be allowed.
     *
     * This scheme doesn't require any specific protocol.
     * Assumes that the request is valid if no protocol is required.
     */
    boolean assertForSignOnProtocol(LawsonSecurityXRef xRef, Object authCtx)
            throws LSFSecurityAuthenException {
        return true;
    }

    /**
     * Return the protocol required for this scheme if there
     * is one.
     *
     * This scheme doesn't require any specific protocol.
     */
    String getProtocolAssertion()
            throws LSFSecurityAuthenException {
        return null;
    }

    /**
     * This method is called if/when the request handler detects
     * that the protocol used is not valid.
     *
     * This scheme doesn't require any specific protocol, so it does nothing.
     */
    void handleInvalidProtocol(LawsonSecurityXRef xRef, Object authCtx)
            throws LSFSecurityAuthenException {
    }


    /**
     * This method is called if/when the sign on hander detects
     * that the protocol used is not valid.
     * This scheme does nothing.
     */
    void handleInvalidSignOnProtocol(LawsonSecurityXRef xRef, Object authCtx, String redir)
            throws LSFSecurityAuthenException {
    }

    /**
     * Check for a valid authentication session.
     * Always valid for this scheme.
     */
    boolean assertForValidSession(String serviceName, LawsonSecurityXRef xRef,
                                  Object authCtx)
            throws LSFSecurityAuthenException {
        return true;
    }

    /**
     * This method is called if/when the request handler detects
     * that the authentication session is not valid.
     * This scheme does nothing.
     */
    void handleInvalidSession(LawsonSecurityXRef xRef, Object authCtx)
            throws LSFSecurityAuthenException {
    }

    /**
     * User authentication is not implemented for this scheme.
     */
    boolean authenticate(LawsonSecurityXRef xRef, Object authCtx)
            throws LSFSecurityAuthenException {
        // Throws rather than returning false, so callers must handle the exception, not a failed
        // result.
        throw new LSFSecurityAuthenException("util", "NOT_IMPLEMENTED", new String[]{"(authentication with no scheme)"});
    }

    /**
     * Re-authentication is not implemented for this scheme.
     */
    boolean reAuthenticate(LawsonSecurityXRef xRef, Object authCtx)
            throws LSFSecurityAuthenException {
        throw new LSFSecurityAuthenException("util", "NOT_IMPLEMENTED", new String[]{"(reAuthentication with no scheme)"});
    }


    /**
     * Login procedure details are not available for this scheme. This always throws
     * NOT_IMPLEMENTED with the same detail text as authenticate.
     */
    String getInfoForLoginProcedureAsXML(LawsonSecurityXRef xRef, LawsonIdentity idenObj, HashMap attrMap, AuthenticationContext authCtx)
            throws LSFSecurityAuthenException {

        throw new LSFSecurityAuthenException("util", "NOT_IMPLEMENTED", new String[]{"(authentication with no scheme)"});
    }

    /**
     * Returns true if this LoginScheme supports URLs, or
     * false otherwise.
     */
    boolean supportsURLs() {
        return false;
    }

    /**
     * Returns the url associated with this scheme if there
     * is one, or returns null is not supported.
     */
    String getURL() {
        return null;
    }


    // abstract methods defined in parents.

    /**
     * Returns the name of this LoginScheme.
     */
    public String getName() {
        return "None";
    }

    /**
     * This method returns a string of comma separated attributes that
     * are defined as identity attributes for this login scheme.
     * Some login schemes have multiple identity attribute, while
     * others allow only one identity per user.
     *
     * For this scheme we won't define any, so we'll return null.
     */
    public String getIdentityAttributes() {
        // Returns null rather than an empty string. Callers that split the attribute list must
        // check for null first, and the same holds for the two methods below.
        return null;
    }

    String getCredentialAttributes() {
        return null;
    }

    String getOtherAttributes() {
        return null;
    }

}
