/*
 * Holds one form-login configuration as a string-keyed settings map (_xmlContentMap) and uses it
 * to authenticate HTTP requests. The map is filled from a LOGINSCHEME DOM element by setDocument,
 * written back to a new DOM by getDocument, or edited through a console interview that returns an
 * edited scheme. At request time most methods first check getRefLoginScheme() and, if another
 * scheme is referenced, forward the call to it; otherwise they read this map. authenticate takes
 * the user name and password from the request fields named in the map and checks them by a direct
 * LDAP bind, an LDAP search then bind, a stored-credential comparison, or a transfer-string check,
 * then creates or refreshes a session. The failure handlers redirect to sign-on, ping or error
 * URLs, and other methods render auto-submitting HTML or XML that carries the login form details.
 */
package com.lorrovia.lawsec.authen;

import com.lorrovia.lawsec.authen.util.BooleanMenuChoiceHandler;
import com.lorrovia.lawsec.authen.util.InputValidator;
import com.lorrovia.lawsec.authen.util.NewValueMenuChoiceHandler;
import com.lorrovia.lawsec.authen.util.TextMenuChoice;
import com.lorrovia.lawsec.util.DomFactory;
import com.lorrovia.lawsec.util.LocalizedException;
import com.lorrovia.security.authen.IHTTPEndpoint;
import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Stack;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.naming.AuthenticationException;
import javax.naming.AuthenticationNotSupportedException;
import javax.naming.Context;
import javax.naming.NameNotFoundException;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;
import javax.naming.ldap.Rdn;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

final class FormLoginScheme extends LoginScheme implements InputValidator{

    /** Version String definition for this source file. */
    public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/authen/Attic/FormLoginScheme.java,v 1.14.6.1.2.17 2009/06/16 15:35:28 devuser Exp $";
    /**
     * Selector passed to getBindPropName to ask for the bind service's first identity attribute;
     * any other value, such as CRED_PROP_NAME, selects the first credential attribute instead.
     */
    public static final String IDEN_PROP_NAME = "IDEN_PROP_NAME";
    public static final String CRED_PROP_NAME = "CRED_PROP_NAME";

	/**
	 * Starts with an empty settings map and no DOM; setDocument, or a direct assignment of the map
	 * as the interview does, must fill it before any request method reads settings.
	 */
	FormLoginScheme () {
		_xmlContentMap = new HashMap ();
		_doc = null ;
	}
	
	/**
	 * The new map holds the same entries as the source, but values are not cloned, so a nested
	 * FORM_VALUES map and the DOM reference are shared with the source scheme.
	 */
	FormLoginScheme (FormLoginScheme loginScheme) 
		throws LSFSecurityAuthenException {
			_xmlContentMap = new HashMap (loginScheme._xmlContentMap);
			_doc = loginScheme._doc;
	}

    /**
     * Authentication assertion is on for every form scheme; the actual check is
     * assertForAuthentication.
     */
    boolean isAuthenticationAssertionEnabled() throws LSFSecurityAuthenException {
        return true;
    }
	
  
	/**
	 * Protocol assertion is likewise always on; assertForProtocol decides per request.
	 */
	final boolean isProtocolAssertionEnabled () throws LSFSecurityAuthenException {
		return true;
	}
	
	/**
	 * A referencing scheme carries no PROTOASSERT of its own, so the value comes from the
	 * referenced scheme; otherwise it is the canonical string stored by setDocument or the
	 * interview, or null when unset.
	 */
	final String getProtocolAssertion () throws LSFSecurityAuthenException {
		if (getRefLoginScheme () != null)
			return getRefLoginScheme ().getProtocolAssertion ();

		Object tmpVal = _xmlContentMap.get ("PROTOASSERT");
		
		if (tmpVal == null)
			return null;
		else
			return (String) tmpVal;
	}
	
	/**
	 * Forwarding here requires the referenced scheme to be a FormLoginScheme because of the cast;
	 * the same pattern is used by the next two getters.
	 */
	final String getProtocolAssertionFailed () {
		if (getRefLoginScheme () != null)
			return ((FormLoginScheme)getRefLoginScheme()).getProtocolAssertionFailed();
		
		Object tmpVal = _xmlContentMap.get ("PROTOASSERTFAIL");
		
		if (tmpVal == null)
			return null;
		else
			return (String) tmpVal;
	}

	final String getAuthAssertionFailed() {
		if (getRefLoginScheme() != null)
			return ((FormLoginScheme)getRefLoginScheme()).getAuthAssertionFailed();
			
		Object tmpVal = _xmlContentMap.get("AUTHASSERTFAIL");
		if (tmpVal == null)
			return null;
		else 
			return (String)tmpVal;
	}
	
	/**
	 * Returns the stored lookup choice; setDocument only stores it for primary targets, so on
	 * other schemes this is normally null.
	 */
	final String getValidPrimaryTargetLookup() {
		if (getRefLoginScheme() != null)
			return ((FormLoginScheme)getRefLoginScheme()).getValidPrimaryTargetLookup();
			
		Object tmpVal = _xmlContentMap.get("PRIMARYTARGETLOOKUP");
		if (tmpVal == null)
			return null;
		else 
			return (String)tmpVal;	
	}

	/**
	 * Builds a new DOM on every call and replaces _doc with it. A referencing scheme writes only
	 * REF_SERVICENAME; a standalone one writes its own settings, and both then get the optional
	 * scheme name, the optional identity list and SERVICEURL. The elements use the same names
	 * setDocument reads, so a document from here can be loaded back.
	 */
	Document getDocument () throws LSFSecurityAuthenException {
		Element obj = null;
		_doc = DomFactory.newDocument();
		Element root = _doc.createElement ("LOGINSCHEME");
		root.setAttribute ("NAME", "Form");
		_doc.appendChild (root);
			
		if (getRefServiceName () == null) {
			obj = _doc.createElement ("PROTOASSERT");
			obj.appendChild (XMLUtil.createTextNode (_doc, getProtocolAssertion ()));
			root.appendChild (obj);

			obj = _doc.createElement ("HTTPURL");
			obj.appendChild (XMLUtil.createTextNode (_doc, (String) _xmlContentMap.get ("HTTPURL")));
			root.appendChild (obj);

			obj = _doc.createElement ("HTTPSURL");
			obj.appendChild (XMLUtil.createTextNode (_doc, (String) _xmlContentMap.get ("HTTPSURL")));
			root.appendChild (obj);

			// The lookup and LDAP elements are written only for a primary target, matching
			// setDocument, which also reads them only when isPrimaryTarget is set; SEARCH, filter,
			// object class, alias and referral elements are written even when no LDAP lookup was
			// chosen.
			if (isPrimaryTarget) {			
				obj = _doc.createElement("PRIMARYTARGETLOOKUP");
				obj.appendChild(XMLUtil.createTextNode(_doc,getValidPrimaryTargetLookup()));
				root.appendChild(obj);
				
				obj = _doc.createElement ("PROVIDER");
				obj.appendChild (XMLUtil.createTextNode (_doc, (String) _xmlContentMap.get ("PROVIDER")));
				root.appendChild (obj);
				
				obj = _doc.createElement ("CTX_FACTORY");
				obj.appendChild (XMLUtil.createTextNode (_doc, (String) _xmlContentMap.get ("CTX_FACTORY")));
				root.appendChild (obj);
				
				obj = _doc.createElement("SEARCH");
				obj.appendChild (XMLUtil.createTextNode (_doc, (String) _xmlContentMap.get ("SEARCH")));
				root.appendChild (obj);
				
				obj = _doc.createElement("LDAP_SEARCH_FILTER");
				obj.appendChild (XMLUtil.createTextNode (_doc, (String) _xmlContentMap.get ("LDAP_SEARCH_FILTER")));
				root.appendChild (obj);	
						
				obj = _doc.createElement ("LOGIN_RDN");
				obj.appendChild (XMLUtil.createTextNode (_doc, (String) _xmlContentMap.get ("LOGIN_RDN")));
				root.appendChild (obj);

				obj = _doc.createElement ("NAMING_ATTR");
				obj.appendChild (XMLUtil.createTextNode (_doc, (String) _xmlContentMap.get ("NAMING_ATTR")));
				root.appendChild (obj);
				
				obj = _doc.createElement("STRUCTURAL_OBJECTCLASS");
				obj.appendChild (XMLUtil.createTextNode (_doc, (String) _xmlContentMap.get("STRUCTURAL_OBJECTCLASS")));
				root.appendChild(obj);
				
				obj = _doc.createElement("DEREF_ALIASES");
				obj.appendChild (XMLUtil.createTextNode (_doc, (String) _xmlContentMap.get("DEREF_ALIASES")));
				root.appendChild(obj);
				
				obj = _doc.createElement("REFERRAL");
				obj.appendChild(XMLUtil.createTextNode (_doc, (String)_xmlContentMap.get("REFERRAL")));
				root.appendChild(obj);
				
			}

			obj = _doc.createElement ("USERNAMEFIELD");
			obj.appendChild (XMLUtil.createTextNode (_doc, (String) _xmlContentMap.get ("USERNAMEFIELD")));
			root.appendChild (obj);

			obj = _doc.createElement ("PASSWDFIELD");
			obj.appendChild (XMLUtil.createTextNode (_doc, (String) _xmlContentMap.get ("PASSWDFIELD")));
			root.appendChild (obj);

			obj = _doc.createElement ("LOGIN_SUBMIT_METHOD");
			obj.appendChild (XMLUtil.createTextNode (_doc, (String) _xmlContentMap.get ("LOGIN_SUBMIT_METHOD")));
			root.appendChild (obj);

			// Grey box takes precedence: when both keys exist only GREY_BOX_SERVICE is written,
			// which is also the order setDocument checks; the black-box call-back time is written
			// only alongside BLACK_BOX_SERVICE.
			if (_xmlContentMap.get ("GREY_BOX_SERVICE") != null) {
			    obj = _doc.createElement ("GREY_BOX_SERVICE");
				obj.appendChild (
					XMLUtil.createTextNode (_doc, (String) _xmlContentMap.get ("GREY_BOX_SERVICE")));
				root.appendChild (obj);
			} else if (_xmlContentMap.get ("BLACK_BOX_SERVICE") != null) {
			    obj = _doc.createElement ("BLACK_BOX_SERVICE");
				obj.appendChild (
					XMLUtil.createTextNode (_doc, (String) _xmlContentMap.get ("BLACK_BOX_SERVICE")));
				root.appendChild (obj);
				obj = _doc.createElement ("BLACK_BOX_SERVICE_CALL_BACK_TIME");
				obj.appendChild (
					XMLUtil.createTextNode (_doc, (String) _xmlContentMap.get ("BLACK_BOX_SERVICE_CALL_BACK_TIME")));
				root.appendChild (obj);
			}
			
			// Each form field becomes a child element named by its key with its value in a CDATA
			// section, so every key must be a legal XML element name or createElement throws a
			// DOMException. A key set to null by the interview skips the whole element.
			if (_xmlContentMap.get("FORM_VALUES") != null) {
			    obj = _doc.createElement("FORM_VALUES");
			    HashMap fields =(HashMap)_xmlContentMap.get("FORM_VALUES");
                for (Iterator it = fields.keySet().iterator(); it.hasNext();) {
                    String key = (String)it.next();
                    String value = (String)fields.get(key);
                    Node fieldNode = _doc.createElement(key);
                    fieldNode.appendChild(_doc.createCDATASection((String) fields.get(key)));
                    obj.appendChild(fieldNode);
                }
			    root.appendChild(obj);
			}
		} else {
			obj = _doc.createElement ("REF_SERVICENAME");
			obj.appendChild (
				XMLUtil.createTextNode (_doc, getRefServiceName ()));
			root.appendChild (obj);
		}
		
		// The scheme name is omitted when null or empty; setDocument then restores it as DEFAULT.
		if (getLoginSchemeName () != null && !getLoginSchemeName ().equals (""))
		{
			obj = _doc.createElement ("LOGINSCHEMENAME");
			obj.appendChild (XMLUtil.createTextNode (_doc, getLoginSchemeName ()));
			root.appendChild (obj);
		}

		// The identity list is added with a plain DOM text node rather than through XMLUtil, and
		// only when present.
		if (_xmlContentMap.get ("COMPLETE_IDENTITY_LIST") != null) {
			obj = _doc.createElement ("COMPLETE_IDENTITY_LIST");
			String  ciList = (String)_xmlContentMap.get ("COMPLETE_IDENTITY_LIST");
			obj.appendChild (_doc.createTextNode (ciList));
			root.appendChild (obj);
		}

		// SERVICEURL is written for both standalone and referencing schemes, because setDocument
		// requires it in either case.
		obj = _doc.createElement ("SERVICEURL");
		obj.appendChild (XMLUtil.createTextNode (_doc, (String) _xmlContentMap.get ("SERVICEURL")));
		root.appendChild (obj);
		
		return _doc;	
	}

	/**
	 * Interactive editor: prompts on out/inputReader for each setting, showing the current value
	 * as the default, and returns either an Integer 998 (go back) or 999 (quit) as soon as a menu
	 * returns one, or a new FormLoginScheme whose map holds the edits. It works on the map
	 * returned by loginScheme.getLoginScheme() and copies the primary-target flag and service
	 * first, because the prompts depend on them. Read failures are wrapped as EXCEPTION_STREAM_IO.
	 */
	Object interviewForLoginScheme (PrintStream out,
		BufferedReader inputReader, LoginScheme loginScheme, Stack menuStack)
		throws LSFSecurityAuthenException, LocalizedException {
		String oldValue = null;
		String inputStr = null;
		NewValueMenuChoiceHandler newValueMenu = null;
		BooleanMenuChoiceHandler booleanMenu = null;
		Object tmpObj = null;
		Stack curMenuStack = null;
		FormLoginScheme existingLoginScheme = new FormLoginScheme ();
		existingLoginScheme._xmlContentMap = loginScheme.getLoginScheme();
		existingLoginScheme.setPrimaryTarget(loginScheme.isPrimaryTarget);
		existingLoginScheme.setService(loginScheme.getService());

		// Choice menus push onto this stack so a caller can pass its own for go-back navigation;
		// with none, a fresh stack is used.
		if (menuStack != null)
			curMenuStack = menuStack;
		else
			curMenuStack = new Stack ();
		
		try {

		// A referencing scheme skips every setting prompt and goes straight to SERVICEURL, the
		// only value it keeps locally.
		if (existingLoginScheme.getRefServiceName () == null) {
			String[] protoChoices = AuthenConstants.getProtocolAssertionChoices();
			out.println ("Choose protocol assertion");

			if (existingLoginScheme._xmlContentMap.get ("PROTOASSERT") == null)
				newValueMenu = new NewValueMenuChoiceHandler(
					curMenuStack, inputReader, protoChoices, null);
			else 
				newValueMenu = new NewValueMenuChoiceHandler(
					curMenuStack, inputReader, protoChoices,
					(String) existingLoginScheme._xmlContentMap.get ("PROTOASSERT"));

			// readChoice returns a 1-based index into protoChoices or one of the sentinels, so
			// choosing 2 stores protoChoices[1]; the sentinels must be tested before indexing or
			// the array access would be out of range.
			int userChoice = newValueMenu.readChoice();
			// 998 = go back, 999 = quit
			if (userChoice == 998
				|| userChoice == 999)
				return new Integer (userChoice);
			existingLoginScheme._xmlContentMap.put (
				"PROTOASSERT", protoChoices[userChoice - 1]);

			if(existingLoginScheme._xmlContentMap.get ("HTTPURL") == null)
				oldValue = "";
			else
				oldValue = 
					existingLoginScheme._xmlContentMap.get ("HTTPURL").toString ();

			// The scheme passed as validator receives this id in isInputValid; for HTTPURL a blank
			// answer is rejected only when there is no old value, and a blank answer that passes
			// keeps the old value below.
			inputStr = TextMenuChoice.readInputString (inputReader, "HTTPURL", 
				"Enter the HTTP url used to authenticate to this service",
				oldValue, existingLoginScheme, true);
			if (inputStr.trim ().equals ("")) {
				existingLoginScheme._xmlContentMap.put ("HTTPURL", oldValue);
			} else {
				existingLoginScheme._xmlContentMap.put ("HTTPURL", inputStr.trim ());
			}

			if(existingLoginScheme._xmlContentMap.get ("HTTPSURL") == null)
				oldValue = "";
			else
				oldValue = 
					existingLoginScheme._xmlContentMap.get ("HTTPSURL").toString ();

			inputStr = TextMenuChoice.readInputString (inputReader, "HTTPSURL", 
				"Enter the HTTPS url used to authenticate to this service",
				oldValue, existingLoginScheme, true);
			if (inputStr.trim ().equals ("")) {
				existingLoginScheme._xmlContentMap.put ("HTTPSURL", oldValue);
			} else {
				existingLoginScheme._xmlContentMap.put ("HTTPSURL", inputStr.trim ());
			}
			
			// The lookup menu and LDAP prompts appear only for primary targets, matching what
			// getDocument and setDocument persist.
			if(existingLoginScheme.isPrimaryTarget){
				
				String[] primarytargetChoices = AuthenConstants.getValidPrimaryTargetLookupChoices();
				out.println ("Choose the authentication method underlying the form based authentication");
				String oldPrimaryChoice = (String) existingLoginScheme._xmlContentMap.get("PRIMARYTARGETLOOKUP");
				
				if(existingLoginScheme._xmlContentMap.get("PRIMARYTARGETLOOKUP") == null)
					newValueMenu = new NewValueMenuChoiceHandler(curMenuStack,inputReader,primarytargetChoices,null);
				else
					newValueMenu = new NewValueMenuChoiceHandler(curMenuStack,inputReader,primarytargetChoices,
						oldPrimaryChoice);

				userChoice = newValueMenu.readChoice();
				if (userChoice == 998
					|| userChoice == 999)
					return new Integer (userChoice);
				existingLoginScheme._xmlContentMap.put (
					"PRIMARYTARGETLOOKUP", primarytargetChoices[userChoice - 1]);
					
				// Choice 1 is the LDAP option: the context factory gets the JNDI LDAP factory
				// class as default and is stored without a prompt, then provider, user tree root
				// and naming attribute are asked for.
				if(userChoice==1){
					if(existingLoginScheme._xmlContentMap.get ("CTX_FACTORY") == null)
						oldValue = "com.sun.jndi.ldap.LdapCtxFactory";
					else
						oldValue =  existingLoginScheme._xmlContentMap.get ("CTX_FACTORY").toString ();
					
					existingLoginScheme._xmlContentMap.put ("CTX_FACTORY", oldValue);
					
					if(existingLoginScheme._xmlContentMap.get ("PROVIDER") == null){
						try{	
							InetAddress addr = InetAddress.getLocalHost();
							addr.getAddress();
							oldValue = "ldap://" + addr.getHostName() + ":389";
						}catch(UnknownHostException e){
						}
					}else
						oldValue = existingLoginScheme._xmlContentMap.get ("PROVIDER").toString ();

					inputStr = TextMenuChoice.readInputString (inputReader, "PROVIDER", 
						"Enter the LDAP provider url to access ", oldValue, existingLoginScheme, true);
					if (inputStr.trim ().equals ("")) {
						existingLoginScheme._xmlContentMap.put ("PROVIDER", oldValue);
					} else {
						existingLoginScheme._xmlContentMap.put ("PROVIDER", inputStr.trim ());
					}

					if(existingLoginScheme._xmlContentMap.get ("LOGIN_RDN") == null)
						oldValue = "";
					else
						oldValue =  existingLoginScheme._xmlContentMap.get ("LOGIN_RDN").toString ();

					inputStr = TextMenuChoice.readInputString (inputReader, "LOGIN_RDN", 
						"Enter the root DN of the user tree ", oldValue, existingLoginScheme, true);
					if (inputStr.trim ().equals ("")) {
						existingLoginScheme._xmlContentMap.put ("LOGIN_RDN", oldValue);
					} else {
						existingLoginScheme._xmlContentMap.put ("LOGIN_RDN", inputStr.trim ());
					}
					
					if(existingLoginScheme._xmlContentMap.get ("NAMING_ATTR") == null)
						oldValue = "";
					else
						oldValue =  existingLoginScheme._xmlContentMap.get ("NAMING_ATTR").toString ();

					inputStr = TextMenuChoice.readInputString (inputReader, "NAMING_ATTR", 
						"Enter the LDAP naming attribute to access ",
						oldValue, existingLoginScheme, true);
					if (inputStr.trim ().equals ("")) {
						existingLoginScheme._xmlContentMap.put ("NAMING_ATTR", oldValue);
					} else {
						existingLoginScheme._xmlContentMap.put ("NAMING_ATTR", inputStr.trim ());
					}
				}else if(userChoice==2 && primarytargetChoices[0].equalsIgnoreCase(oldPrimaryChoice)){
					existingLoginScheme._xmlContentMap.remove("CTX_FACTORY");
					existingLoginScheme._xmlContentMap.remove("PROVIDER");
					existingLoginScheme._xmlContentMap.remove("LOGIN_RDN");
					existingLoginScheme._xmlContentMap.remove("NAMING_ATTR");
				}

			}
			
			if (existingLoginScheme._xmlContentMap.get ("USERNAMEFIELD") == null)
				oldValue = "";
			else
				oldValue = existingLoginScheme._xmlContentMap.get ("USERNAMEFIELD").toString ();

			inputStr = TextMenuChoice.readInputString (inputReader, "USERNAMEFIELD", 
				"Enter username field name for this service", oldValue, existingLoginScheme, true);
			if (inputStr.trim ().equals ("")) {
				existingLoginScheme._xmlContentMap.put ("USERNAMEFIELD", oldValue);
			} else {
				existingLoginScheme._xmlContentMap.put ("USERNAMEFIELD", inputStr.trim ());
			}

			if (existingLoginScheme._xmlContentMap.get ("PASSWDFIELD") == null)
				oldValue = "";
			else
				oldValue = existingLoginScheme._xmlContentMap.get ("PASSWDFIELD").toString ();

			inputStr = TextMenuChoice.readInputString (inputReader, "PASSWDFIELD", 
				"Enter password field name for this service", oldValue, existingLoginScheme, true);
			if (inputStr.trim ().equals ("")) {
				existingLoginScheme._xmlContentMap.put ("PASSWDFIELD", oldValue);
			} else {
				existingLoginScheme._xmlContentMap.put ("PASSWDFIELD", inputStr.trim ());
			}
			// The submit method is not asked for; every edited scheme is set to POST.
			existingLoginScheme._xmlContentMap.put (
				"LOGIN_SUBMIT_METHOD", "POST");
			// The grey-box question defaults to yes when GREY_BOX_SERVICE already exists, so
			// re-running the interview keeps the previous answer unless changed.
			if (existingLoginScheme._xmlContentMap.get ("GREY_BOX_SERVICE") == null) {
				oldValue = "no";
			} else {
				oldValue = "yes";
			}
			
			out.println ("Is this a grey box service?");
			
			BooleanMenuChoiceHandler tmpMenu = new BooleanMenuChoiceHandler(menuStack, inputReader, true, (oldValue.equals("yes")? Boolean.TRUE : Boolean.FALSE));
	        int tmpChoice = tmpMenu.readChoice();
	        if (tmpChoice == 998
				|| tmpChoice == 999)
				return new Integer (tmpChoice);
			// A grey box service takes a URL regular expression and then optional extra form
			// fields whose values are sent along; the black-box question is not asked in this
			// case.
			if (tmpMenu.getAnswer()) {
			    if (oldValue.equalsIgnoreCase("yes")) {
	        		oldValue = existingLoginScheme._xmlContentMap.get ("GREY_BOX_SERVICE").toString ();
			    } else {
					oldValue = "";
			    }
	        	
			    inputStr = TextMenuChoice.readInputString (inputReader, "GREY_BOX_SERVICE", 
					"Please enter URLs for this service in Regular Expression", oldValue, existingLoginScheme, true);
			    if (inputStr.trim ().equals ("")) {
			    	existingLoginScheme._xmlContentMap.put ("GREY_BOX_SERVICE", oldValue);
			    } else {
			    	existingLoginScheme._xmlContentMap.put("GREY_BOX_SERVICE", inputStr.trim());
			    }
			    HashMap oldFormValues = null;
			    if (existingLoginScheme._xmlContentMap.get("FORM_VALUES") != null) {
			        oldFormValues = (HashMap)existingLoginScheme._xmlContentMap.get("FORM_VALUES");
			        // Existing form field names are offered joined by commas, e.g. keys a and b
			        // give "a,b" in the map's iteration order.
			        oldValue = AuthenConstants.toString(new ArrayList(oldFormValues.keySet()), ",");
			    } else {
			        oldValue = "";
			    }
			    // The validator here is this scheme, and isInputValid has no case for FORM_VALUES,
			    // so it accepts any answer, including blank.
			    inputStr = TextMenuChoice.readInputString(inputReader, "FORM_VALUES",
			        "Enter a comma-separated list of form fields whose values should be send to grey box during authentication.\nHit enter if no attributes are to be specified",
			        oldValue, this, false);
			    // A blank list stores FORM_VALUES with a null value rather than removing the key;
			    // getDocument and getAuthenDetailPage both treat that as no form fields.
			    if (inputStr.trim().equals("")) {
			        existingLoginScheme._xmlContentMap.put("FORM_VALUES", null);
			    } else {
			        // Each non-empty name is prompted for a value, defaulting to its old value or
			        // "". Example: input "a,b" with old values {a=1} and two blank answers yields
			        // {a=1, b=""}; names dropped from the list lose their values.
			        String[] fields = AuthenConstants.toStrArray(inputStr, ',', true);
			        HashMap newFormValues = new HashMap(fields.length);
			        for (int i=0; i<fields.length; i++) {
			            if (fields[i].length() > 0) {
			                if (oldFormValues != null && oldFormValues.get(fields[i]) != null) {
			                    oldValue = (String)oldFormValues.get(fields[i]);
			                } else {
			                    oldValue = "";
			                }
			                inputStr = TextMenuChoice.readInputString(inputReader, "FORM_VALUES",
			                    "Enter a value for form field " + fields[i] + "\n", oldValue, this, false);
			                if (inputStr.trim().equals("")) {
			                    newFormValues.put(fields[i], oldValue);
			                } else {
			                    // Unlike every other answer in this interview, a form value is
			                    // stored untrimmed, so leading and trailing spaces are kept.
			                    newFormValues.put(fields[i], inputStr);
			                }
			            }
			        }
			        existingLoginScheme._xmlContentMap.put("FORM_VALUES", newFormValues);
			    }
			} else {
				// Declining grey box removes the grey-box key but leaves any FORM_VALUES entry in
				// the map.
				existingLoginScheme._xmlContentMap.remove ("GREY_BOX_SERVICE");
				
				if (existingLoginScheme._xmlContentMap.get ("BLACK_BOX_SERVICE") == null) {
					oldValue = "no";
				} else {
					oldValue = "yes";
				}
				
				out.println ("Is this a black box service?");
				
				tmpMenu = new BooleanMenuChoiceHandler(menuStack, inputReader, true, (oldValue.equals("yes")? Boolean.TRUE : Boolean.FALSE));
		        tmpChoice = tmpMenu.readChoice();
		        if (tmpChoice == 998
					|| tmpChoice == 999)
					return new Integer (tmpChoice);
				// Declining black box removes its key; a previously stored call-back time stays in
				// the map but getDocument writes it only alongside BLACK_BOX_SERVICE.
				if (!tmpMenu.getAnswer()) {
					existingLoginScheme._xmlContentMap.remove ("BLACK_BOX_SERVICE");
				} else {
					boolean isExistingBBService = oldValue.equalsIgnoreCase("yes");
		        	if (isExistingBBService) {
		        		oldValue = existingLoginScheme._xmlContentMap.get ("BLACK_BOX_SERVICE").toString ();
				    } else {
						oldValue = "";
			    	}
		        	
		        	inputStr = TextMenuChoice.readInputString (inputReader, "BLACK_BOX_SERVICE", 
						"Please enter URLs for this service in Regular Expression", oldValue, existingLoginScheme, true);
			    	if (inputStr.trim ().equals ("")) {
			    		existingLoginScheme._xmlContentMap.put ("BLACK_BOX_SERVICE", oldValue);
			    	} else {
			    		existingLoginScheme._xmlContentMap.put("BLACK_BOX_SERVICE", inputStr.trim());
			    	}
			    	
			    	/* Give the user a chance to overwrite the default call back time*/
			    	
			    	if (isExistingBBService) {
		        		// The call-back time defaults to "4" seconds for a new black box service
		        		// or when none was stored, the same default setDocument uses; isInputValid
		        		// requires a positive integer.
		        		tmpObj = existingLoginScheme._xmlContentMap.get ("BLACK_BOX_SERVICE_CALL_BACK_TIME");
		        		if (tmpObj != null)
		        			oldValue = (String) tmpObj;
		        		else
		        			oldValue = "4";
				    } else {
						oldValue = "4";
			    	}
		        	
		        	inputStr = TextMenuChoice.readInputString (inputReader, "BLACK_BOX_SERVICE_CALL_BACK_TIME", 
						"Please enter call back time for this service in seconds", oldValue, existingLoginScheme, true);
			    	if (inputStr.trim ().equals ("")) {
			    		existingLoginScheme._xmlContentMap.put ("BLACK_BOX_SERVICE_CALL_BACK_TIME", oldValue);
			    	} else {
			    		existingLoginScheme._xmlContentMap.put("BLACK_BOX_SERVICE_CALL_BACK_TIME", inputStr.trim());
			    	}
				}
			}
		}

		// Every scheme, referencing or not, is asked for SERVICEURL, which getDocument and
		// setDocument require.
		if (existingLoginScheme._xmlContentMap.get ("SERVICEURL") == null)
			oldValue = "";
		else
			oldValue = existingLoginScheme._xmlContentMap.get ("SERVICEURL").toString ();

		inputStr = TextMenuChoice.readInputString (inputReader, "SERVICEURL", 
			"Enter URL for this service", oldValue, existingLoginScheme, true);
		if (inputStr.trim ().equals ("")) {
			existingLoginScheme._xmlContentMap.put ("SERVICEURL", oldValue);
		} else {
			existingLoginScheme._xmlContentMap.put ("SERVICEURL", inputStr.trim ());
		}

		} catch (IOException e)
		{
			throw new LSFSecurityAuthenException ("util", "EXCEPTION_STREAM_IO",
				new String[] {"(read failed)", AuthenConstants.getExceptionDetails (e)});
		}
		
		// The edited copy is returned; the caller decides whether to replace the original with it.
		return existingLoginScheme;
	}
	
	/**
	 * Loads settings from a document whose LOGINSCHEME element matches getDocument's layout,
	 * keeping the document in _doc. Text is read from each element's "#text" child; a null text
	 * value for a required element throws BAD_ATTR_VALUE naming the element. isPrimaryTarget must
	 * be set before this call, since it decides whether the lookup and LDAP settings are read.
	 */
	void setDocument (Document doc) throws LSFSecurityAuthenException
	{
		_doc = doc;
		Node curNode = getChildNode (_doc, "LOGINSCHEME");
		String tmpVal = null;
		Node refNode = getChildNode (curNode, "REF_SERVICENAME");
		
		if (refNode == null) {
			tmpVal = getChildNode (
					getChildNode(curNode, "PROTOASSERT"),
					"#text").getNodeValue();
			
			if (tmpVal == null)
				throw new LSFSecurityAuthenException ("util", "BAD_ATTR_VALUE",
					new String[] {"null", "PROTOASSERT"});

			// The raw text is mapped to the canonical assertion string, so the map holds that
			// string rather than the document's text; an unrecognised value throws with the text
			// quoted.
			String validProtoAssert = AuthenConstants.getValidProtocolAssertion (tmpVal.trim ());
			if (validProtoAssert == null)
				throw new LSFSecurityAuthenException ("util", "BAD_ATTR_VALUE",
					new String[] {"\"" + tmpVal + "\"", "PROTOASSERT"});

			_xmlContentMap.put ("PROTOASSERT", validProtoAssert);

			tmpVal = getChildNode (
					getChildNode(curNode, "HTTPURL"),
					"#text").getNodeValue();
			
			if (tmpVal == null)
				throw new LSFSecurityAuthenException ("util", "BAD_ATTR_VALUE",
					new String[] {"null", "HTTPURL"});
			_xmlContentMap.put ("HTTPURL", tmpVal.trim ());

			tmpVal = getChildNode (
					getChildNode(curNode, "HTTPSURL"),
					"#text").getNodeValue();
			
			if (tmpVal == null)
				throw new LSFSecurityAuthenException ("util", "BAD_ATTR_VALUE",
					new String[] {"null", "HTTPSURL"});
			
			_xmlContentMap.put ("HTTPSURL", tmpVal.trim ());

			// LDAP settings are read only for a primary target that has a PRIMARYTARGETLOOKUP
			// element; otherwise the lookup type stays unset and the private authenticate method
			// would reject requests with BADARG.
			if( isPrimaryTarget && getChildNode(curNode,"PRIMARYTARGETLOOKUP") != null){
				tmpVal = getChildNode(
						getChildNode(curNode, "PRIMARYTARGETLOOKUP"),
						"#text").getNodeValue();

				if (tmpVal != null){
					_xmlContentMap.put ("PRIMARYTARGETLOOKUP", AuthenConstants.getValidPrimaryTargetLookup (tmpVal.trim ()));
				}
				
				// Only the LDAP-bind lookup needs the provider and context factory, which throw
				// BAD_ATTR_VALUE if their elements are absent.
				if(AuthenConstants.getValidPrimaryTargetLookup (tmpVal.trim ()).equalsIgnoreCase("Use ldap binds")){
		
					Node tmpNode = null;
					
					tmpNode = getChildNode(curNode, "PROVIDER");
					if (tmpNode == null)
						throw new LSFSecurityAuthenException ("util", "BAD_ATTR_VALUE", new String [] {"null", "PROVIDER"});

					tmpVal = getChildNode (tmpNode,	"#text").getNodeValue();
					_xmlContentMap.put ("PROVIDER",tmpVal);
					
					tmpNode = getChildNode (curNode, "CTX_FACTORY");
					if (tmpNode == null)
						throw new LSFSecurityAuthenException ("util", "BAD_ATTR_VALUE", new String [] {"null", "CTX_FACTORY"});
					tmpVal = getChildNode (tmpNode, "#text").getNodeValue();
					_xmlContentMap.put ("CTX_FACTORY",tmpVal);

					// SEARCH is stored upper-cased and defaults to FALSE when the element or its
					// text is missing, so TRUE is the only value that enables search mode.
					tmpNode = getChildNode (curNode, "SEARCH");
					tmpVal = "FALSE";
					// the add-service interview writes an empty SEARCH: no search, as when it is absent
					if (tmpNode != null && getChildNode (tmpNode, "#text") != null){
						tmpVal = getChildNode (tmpNode, "#text").getNodeValue().toUpperCase();
					}
					_xmlContentMap.put ("SEARCH",tmpVal);
					
					// Search mode needs the user tree root, the filter template, the naming
					// attribute and the structural object class; alias handling defaults to
					// "always" and referral handling to "follow", the same defaults used by
					// authenticate and ldapBindSearch.
					if(tmpVal.equals("TRUE")){
						tmpNode = getChildNode(curNode,"LOGIN_RDN");
						if (tmpNode == null)
							throw new LSFSecurityAuthenException ("util", "BAD_ATTR_VALUE", new String [] {"null", "LOGIN_RDN"});
						tmpVal = getChildNode (tmpNode, "#text").getNodeValue();
						_xmlContentMap.put ("LOGIN_RDN",tmpVal);
						
						tmpNode = getChildNode (curNode, "LDAP_SEARCH_FILTER");
						if (tmpNode == null)
							throw new LSFSecurityAuthenException ("util", "BAD_ATTR_VALUE", new String [] {"null", "LDAP_SEARCH_FILTER"});
						tmpVal = getChildNode (tmpNode, "#text").getNodeValue();
						_xmlContentMap.put ("LDAP_SEARCH_FILTER",tmpVal);					
						
						tmpNode = getChildNode (curNode, "NAMING_ATTR");
						if (tmpNode == null)
							throw new LSFSecurityAuthenException ("util", "BAD_ATTR_VALUE", new String [] {"null", "NAMING_ATTR"});
						tmpVal = getChildNode (tmpNode, "#text").getNodeValue();
						_xmlContentMap.put ("NAMING_ATTR",tmpVal);
										
						tmpNode = getChildNode (curNode, "STRUCTURAL_OBJECTCLASS");
						if (tmpNode == null)
							throw new LSFSecurityAuthenException ("util", "BAD_ATTR_VALUE", new String [] {"null", "STRUCTURAL_OBJECTCLASS"});
						tmpVal = getChildNode (tmpNode, "#text").getNodeValue();
						_xmlContentMap.put ("STRUCTURAL_OBJECTCLASS",tmpVal);
						
						tmpNode = getChildNode (curNode, "DEREF_ALIASES");
						if (tmpNode == null){
							_xmlContentMap.put ("DEREF_ALIASES","always");
						}else{
							tmpVal = getChildNode (tmpNode, "#text").getNodeValue();
							_xmlContentMap.put ("DEREF_ALIASES",tmpVal);
						}
						
						tmpNode = getChildNode (curNode, "REFERRAL");
						if (tmpNode == null){		
						
							_xmlContentMap.put("REFERRAL","follow");
						}else{
							tmpVal = getChildNode (tmpNode, "#text").getNodeValue();
							_xmlContentMap.put("REFERRAL",tmpVal);
						}
					}
					else{				
						// In direct-bind mode the user tree root element must exist but may be
						// empty, giving "" as the DN suffix; the naming attribute is required.
						tmpNode = getChildNode(curNode,"LOGIN_RDN");
						if (tmpNode == null)
							throw new LSFSecurityAuthenException ("util", "BAD_ATTR_VALUE", new String [] {"null", "LOGIN_RDN"});
						
						tmpVal = "";
						if( getChildNode (tmpNode, "#text") != null)
							tmpVal = getChildNode (tmpNode, "#text").getNodeValue();
						_xmlContentMap.put ("LOGIN_RDN",tmpVal);
	
						tmpNode = getChildNode (curNode, "NAMING_ATTR");
						if (tmpNode == null)
							throw new LSFSecurityAuthenException ("util", "BAD_ATTR_VALUE", new String [] {"null", "NAMING_ATTR"});
	
						tmpVal = getChildNode (tmpNode, "#text").getNodeValue();
						_xmlContentMap.put ("NAMING_ATTR",tmpVal);
					}
				}

			}
			tmpVal = getChildNode (
					getChildNode(curNode, "USERNAMEFIELD"),
					"#text").getNodeValue();
			if (tmpVal == null)
				throw new LSFSecurityAuthenException ("util", "BAD_ATTR_VALUE",
					new String[] {"null", "USERNAMEFIELD"});
			_xmlContentMap.put ("USERNAMEFIELD", tmpVal.trim ());


			tmpVal = getChildNode (
					getChildNode(curNode, "PASSWDFIELD"),
					"#text").getNodeValue();
			if (tmpVal == null)
				throw new LSFSecurityAuthenException ("util", "BAD_ATTR_VALUE",
					new String[] {"null", "PASSWDFIELD"});
			_xmlContentMap.put ("PASSWDFIELD", tmpVal.trim ());

			// need to deal with possibility of form field values
			Node tmpNode = getChildNode(curNode, "FORM_VALUES");
			// Form fields are optional; their absence is recorded as a null value rather than a
			// missing key.
			if (tmpNode != null) {
			    NodeList fieldNodes = tmpNode.getChildNodes();
			    HashMap fieldValues = new HashMap();
			    // Reads only the odd-indexed children, which assumes whitespace text nodes
			    // alternate with field elements as in an indented document. Example: children
			    // [text, a, text, b, text] yield fields a and b at indexes 1 and 3.
			    for (int i=1; i<fieldNodes.getLength(); i+=2) {
			        Node fieldNode = fieldNodes.item(i);
			        // A field element with no CDATA child is kept with an empty value, so it still
			        // appears in the output pages.
			        Node tmpNode1 = getChildNode(fieldNode, "#cdata-section");
			        if (tmpNode1 != null) {
			            tmpVal = tmpNode1.getNodeValue();
			            if (tmpVal == null) {
			                throw new LSFSecurityAuthenException("util", "BAD_ATTR_VALUE",
			                        new String[] {"null", fieldNode.getNodeName()});
			            } 
			            fieldValues.put(fieldNode.getNodeName(), tmpVal);
			        } else {
			            fieldValues.put(fieldNode.getNodeName(), "");
			        }
			    }
				_xmlContentMap.put("FORM_VALUES", fieldValues);
			} else {
			    _xmlContentMap.put("FORM_VALUES", null);
			}
			
			tmpVal = getChildNode (
					getChildNode (curNode, "LOGIN_SUBMIT_METHOD"),
					"#text").getNodeValue();
			
			if (tmpVal == null)
				throw new LSFSecurityAuthenException ("util", "BAD_ATTR_VALUE",
					new String[] {"null", "LOGIN_SUBMIT_METHOD"});
			_xmlContentMap.put ("LOGIN_SUBMIT_METHOD", tmpVal.trim ());

			// Grey box is checked first and, when present, the black-box elements are not read,
			// mirroring getDocument's precedence.
			tmpNode = getChildNode (curNode, "GREY_BOX_SERVICE");
			if (tmpNode != null) {
				tmpVal = getChildNode (tmpNode, "#text").getNodeValue();
				if (tmpVal == null)
					throw new LSFSecurityAuthenException ("util", "BAD_ATTR_VALUE",
						new String[] {"null", "GREY_BOX_SERVICE"});
				_xmlContentMap.put ("GREY_BOX_SERVICE", tmpVal.trim ());
			} else {
				tmpNode = getChildNode (curNode, "BLACK_BOX_SERVICE");
				if (tmpNode != null) {
					tmpVal = getChildNode (tmpNode, "#text").getNodeValue();
					if (tmpVal == null)
						throw new LSFSecurityAuthenException ("util", "BAD_ATTR_VALUE",
							new String[] {"null", "BLACK_BOX_SERVICE"});
					_xmlContentMap.put ("BLACK_BOX_SERVICE", tmpVal.trim ());
					tmpNode = getChildNode (curNode, "BLACK_BOX_SERVICE_CALL_BACK_TIME");
					if (tmpNode != null) {
						tmpVal = getChildNode (tmpNode, "#text").getNodeValue();
						if (tmpVal == null)
							throw new LSFSecurityAuthenException ("util", "BAD_ATTR_VALUE",
								new String[] {"null", "BLACK_BOX_SERVICE_CALL_BACK_TIME"});
						_xmlContentMap.put ("BLACK_BOX_SERVICE_CALL_BACK_TIME", tmpVal.trim ());
					} else {// default to 4 if none is declared
						// A black box service without an explicit call-back time gets "4", the
						// same default the interview offers.
						_xmlContentMap.put ("BLACK_BOX_SERVICE_CALL_BACK_TIME", "4");
					}
				} 
			}
		}
		else {
			// A referencing scheme keeps only the referenced service name; the request methods
			// later reach the other scheme through getRefLoginScheme().
			tmpVal = getChildNode (refNode, "#text").getNodeValue();
			if (tmpVal == null)
				throw new LSFSecurityAuthenException ("util", "BAD_ATTR_VALUE",
					new String[] {"null", "REF_SERVICENAME"});
			_xmlContentMap.put ("REF_SERVICENAME", tmpVal.trim ());
		}
		
		// A missing scheme name element defaults to DEFAULT, while a present element with a null
		// text value leaves the name unset.
		Node tmpNode = getChildNode (curNode, "LOGINSCHEMENAME");
        if (tmpNode != null)	{
            tmpVal =
            	getChildNode(tmpNode,
            		"#text").getNodeValue();
            if (tmpVal != null) 
            	_xmlContentMap.put ("LOGINSCHEMENAME", tmpVal);
        } else { // default login scheme name to DEFAULT
        	_xmlContentMap.put ("LOGINSCHEMENAME", "DEFAULT");
        }
        // SERVICEURL is required for both standalone and referencing schemes.
        tmpVal = getChildNode (
				getChildNode (curNode, "SERVICEURL"),
				"#text").getNodeValue();
		if (tmpVal == null)
			throw new LSFSecurityAuthenException ("util", "BAD_ATTR_VALUE",
				new String[] {"null", "SERVICEURL"});
		_xmlContentMap.put ("SERVICEURL", tmpVal.trim ());
		
		// The identity list is optional, and an empty element is ignored rather than stored as "".
		tmpNode = getChildNode (curNode, "COMPLETE_IDENTITY_LIST");
        if (tmpNode != null )	{
            if (getChildNode(tmpNode,"#text") != null) {
                tmpVal =
                	getChildNode(tmpNode,
                		"#text").getNodeValue();
                _xmlContentMap.put ("COMPLETE_IDENTITY_LIST", tmpVal.trim());
            }
        }
	}	
    
	public String isInputValid(String inputId, String input, String oldValue, boolean fRequired) {
	    if (inputId == "PROVIDER") {
	        if ((oldValue == null || oldValue.equals("")) && input.trim().equals("")) {
	            return "Must provide a valid ldap URL for this parameter";
	        } else {
	            return null;
	        }
	    } else if (inputId == "LOGIN_RDN") {
	    	// this parameter may be left blank unless it is required
	        if (fRequired && (oldValue == null || oldValue.equals("")) && input.trim().equals("")) {
	            return "Must provide a valid ldap rdn for this parameter";
	        } else {
	            return null;
	        }
	    } else if (inputId == "CTX_FACTORY") {
	        if ((oldValue == null || oldValue.equals("")) && input.trim().equals("")) {
	            return "Must provide a valid ldap context factory for this parameter";
	        } else {
	            return null;
	        }
	    } else if (inputId == "NAMING_ATTR") {
	        if ((oldValue == null || oldValue.equals("")) && input.trim().equals("")) {
	            return "Must provide a valid ldap naming attribute for this parameter";
	        } else {
	            return null;
	        }
	    } else if (inputId == "HTTPURL") { 
		    	if (input.trim().equals("") && (oldValue == null || oldValue.equals(""))) {
		            return "Must provide a valid AUTHENTICATION HTTP URL if exists or NULL";
		        } else
		          return null;
		}else if(inputId == "HTTPSURL") {
        	if (input.trim().equals("") && (oldValue == null || oldValue.equals(""))) {
	            return "Must provide a valid AUTHENTICATION HTTPS URL if exists or NULL";
	        } else
	          return null;
	    }else if(inputId == "PRIVUSER"){
	    	 if ( input.trim().equals("") && oldValue.trim().equals("")) {
	            return "Must provide a valid LDAP user name for this parameter";
	        } else
	          return null;
	    }else if(inputId == "PASS") {
            // The password check ignores the old value, so a blank answer is never accepted.
            if (input.trim().equals("")) {
                return "Must provide a valid password for the LDAP user name";
            } else {
              return null;
            }
		}else if(inputId == "PROTO"){ 
		
	    	 if ( input.trim().equals("")){
		        	if( oldValue == null || oldValue.equals(""))
		            	return "Must provide a valid protocol for this parameter. Valid values are [SSL,TCPIP]";
		        	else	
		            	return null;
            }else{
               // A non-blank protocol is upper-cased before lookup, so "ssl" is accepted the same
               // as "SSL".
               if( AuthenConstants.getValidProtocol(input.trim().toUpperCase()) == null)
					return "Must provide a valid protocol for this parameter. Valid values are [SSL,TCPIP]";
		       else     
                	return null;
            }
		}
		else if(inputId == "PROTOASSERTFAILERRORPAGE") { 
	    	 if ( input.trim().equals("")){
		        	if( oldValue == null || oldValue.equals(""))
		            	return "Must provide a valid Error page URL if exists or NULL";
		        	else	
		            	return null;
            }else
            	return null;
		} 
		else if(inputId == "PROTOASSERT") { 
	    	 if ( input.trim().equals("")){
		        	if( oldValue == null || oldValue.equals(""))
		            	return "Must provide a valid value for this parameter. Valid values are [ON,OFF]";
		        	else	
		            	return null;
            }else{
				// A non-blank PROTOASSERT answer is checked as a yes/no value, upper-cased first.
				if( AuthenConstants.getValidYESNOValue(input.trim().toUpperCase()) == null)
					return "Must provide a valid value for this parameter. Valid values are [ON,OFF]";
				else
                	return null;
            }
		} 
		   else if(inputId == "USERNAMEFIELD") { 
		    	 if ( (oldValue == null || oldValue.equals("")) && input.trim().equals(""))
		            	return "Must provide a valid usrename field for this parameter";
		        else	
		            return null;
		   } 
		   else if(inputId == "PASSWDFIELD") { 
		   	 if ( (oldValue == null || oldValue.equals("")) && input.trim().equals(""))
		        	return "Must provide a valid password for this parameter";
		     else	
		        	return null;
		   } 
		   else if(inputId == "SERVICEURL") { 
		   	 if ( (oldValue == null || oldValue.equals("")) && input.trim().equals(""))
		        	return "Must provide a valid URL for this parameter";
		     else	
		        	return null;
		   } 
		   else if(inputId == "LOGIN_SUBMIT_METHOD") { 
		    	 if ( (oldValue == null || oldValue.equals("")) && input.trim().equals(""))
		            	return "Must provide a valid method for this parameter";
		        else	
		            	return null;
		   } 
		else if(inputId == "GREY_BOX_SERVICE" || inputId == "BLACK_BOX_SERVICE") {
		    if ( (oldValue == null || oldValue.equals("")) && input.trim().equals("")) {
		        return "Must provide valid semicolon seperated regular expressions for this parameter";
		    } else {
		       	return null;
		    }
		}
		else if (inputId == "BLACK_BOX_SERVICE_CALL_BACK_TIME") {
		    // Blank input falls back to the old value; the result must parse as an integer above
		    // zero. Example: "4" is accepted, "0", "-2" and "abc" are rejected.
		    String value = input.trim();
		    if (value.equals("")) value = oldValue.trim();
		    if (value == null || value.equals("")) {
		        return "Must provide a valid number for callback time";
		    } else {
		        try {
		            int i = Integer.parseInt(value);
		            if (i > 0) {
		                return null;
		            } else {
		                return "Must provide a valid number for callback time";
		            }
		        } catch (NumberFormatException e) {
		            return "Must provide a valid number for callback time";
		        }
		    }
		}
		else if (inputId == "SEARCH") {
	    	if (input.trim().equals("")) { 
	    		 if (oldValue == null || oldValue.equals(""))
	             	return "Must provide a valid value for this parameter. Valid values are [YES,NO]";
	     		else 
	            	return null;
	    	} else {
	    		// Unlike PROTO, SEARCH is compared case-sensitively after trimming, so only "YES"
	    		// or "NO" pass.
	    		if (!(input.trim().equals("YES") || input.trim().equals("NO")))
	    			return "Must provide a valid value for this parameter. Valid values are [YES,NO]";
	    		else 
	    			return null;
	    	}		
		}
	    return null;
	}
	/**
	 * Form schemes authenticate with a user name and password.
	 */
	boolean supportsUPAuthentication () throws LSFSecurityAuthenException
	{
			return true;
	}
	
	/**
	 * The authentication assertion is satisfied by the presence of a session alone; expiry is
	 * checked separately by assertForValidSession.
	 */
	boolean assertForAuthentication (LawsonSecurityXRef xRef, Object authCtx) 
		throws LSFSecurityAuthenException {		
		if (getRefLoginScheme () != null)
			return 
				((FormLoginScheme) getRefLoginScheme ()).
					assertForAuthentication (xRef, authCtx);
					
		HTTPAuthContext httpAuthCtx = (HTTPAuthContext) authCtx;		
		LawsonSession session = httpAuthCtx.getSession ();
		if (session != null)
			return true;
		else 
			return false;
	}
	
	/**
	 * Sends the browser to the sign-on page: the request is cached first when needed so the
	 * callback URL can replay it, the authentication URL is built for this service, and a
	 * trust-key part is appended when that URL carries an _ssoAuthUrl parameter. Redirect or
	 * caching I/O failures are wrapped as EXCEPTION_STREAM_IO.
	 */
	void handleInvalidAuthentication (LawsonSecurityXRef xRef, 
		Object ctxObj) throws LSFSecurityAuthenException {
		
		HTTPAuthContext authCtx = (HTTPAuthContext) ctxObj;
		
		if (authCtx.theLogger != null)
			authCtx.theLogger.entering (getClass ().getName (), "handleInvalidAuthentication");
		
		if (getRefLoginScheme () != null) {
			if (authCtx.theLogger != null)
				authCtx.theLogger.log (Level.FINER, "Login Scheme of " + getService ().getServiceName () +
					" call LoginScheme on service " + getRefServiceName () + 
					".handleInvalidAuthentication");
			((FormLoginScheme) getRefLoginScheme ()).handleInvalidAuthentication (xRef, authCtx);
			return;
		}
		
		String callbackURI = null;
		try
		{
			// When no caching is needed callbackURI stays null and getGetURL receives null.
			if (authCtx.requestNeedsCaching ())
				callbackURI = authCtx.cacheRequest ();
		} catch (IOException e) {
			throw new LSFSecurityAuthenException ("util", "EXCEPTION_STREAM_IO",
				new String[] {"(request caching failed)", AuthenConstants.getExceptionDetails (e)});
		}
		
		
		String ssoUrl = LSFLawsonWebAuthentication.getAuthenticationURL (authCtx, xRef,
			authCtx.getGetURL (callbackURI), getService ().getServiceName ());
			
		if (authCtx.theLogger != null)
			authCtx.theLogger.log (Level.FINER, "LawsonWebAuthentication.getAuthenticationURL() returned " + ssoUrl);
		
		// The key is appended with "&", which assumes the URL already has a query string, as it
		// does when it contains the _ssoAuthUrl parameter. Example: ".../login?_ssoAuthUrl=x"
		// becomes ".../login?_ssoAuthUrl=x&_TKM=<key part>".
		if (ssoUrl.indexOf("_ssoAuthUrl") != -1) {
			SSOTrust ssoTrustObj = authCtx.createTrustObj ();
			
			if (authCtx.theLogger != null)
				authCtx.theLogger.log (Level.FINER, "authCtx.createTrustObj() returned " + ssoTrustObj);
				
			ssoUrl += "&_TKM=" + ssoTrustObj.getKeyPart1 ();
		}
		
		try
		{
			authCtx.redirect (ssoUrl);
		} catch (IOException e) {
			throw new LSFSecurityAuthenException ("util", "EXCEPTION_STREAM_IO",
				new String[] {"(redirect failed)", AuthenConstants.getExceptionDetails (e)});
		}
		
		if (authCtx.theLogger != null)
			authCtx.theLogger.exiting (getClass ().getName (), "handleInvalidAuthentication");
	}
		
	/**
	 * A session is valid only if it exists and has not timed out.
	 */
	boolean assertForValidSession (String serviceName, LawsonSecurityXRef xRef, 
		Object authCtx) 
		throws LSFSecurityAuthenException {
		if (getRefLoginScheme () != null)
			return ((FormLoginScheme) getRefLoginScheme ()).assertForValidSession (
				serviceName, xRef, authCtx);
			
		HTTPAuthContext httpAuthCtx = (HTTPAuthContext) authCtx;		
		LawsonSession session = httpAuthCtx.getSession ();
		return (session == null)? false : (!session.isTimedOut ());	
	}

	/**
	 * Same flow as handleInvalidAuthentication, but redirects to the ping URL used after a
	 * time-out and does no entry or exit logging.
	 */
	void handleInvalidSession (LawsonSecurityXRef xRef, Object httpAuthCtx) 
		throws LSFSecurityAuthenException {
		if (getRefLoginScheme () != null) {
			((FormLoginScheme) getRefLoginScheme ()).
				handleInvalidSession (xRef, httpAuthCtx);
			return;
		}	
			
		HTTPAuthContext authCtx = (HTTPAuthContext) httpAuthCtx;	
			
		String callbackURI = null;
		try
		{
			if (authCtx.requestNeedsCaching ())
				callbackURI = authCtx.cacheRequest ();
		} catch (IOException e) {
			throw new LSFSecurityAuthenException ("util", "EXCEPTION_STREAM_IO",
				new String[] {"(request caching failed)", AuthenConstants.getExceptionDetails (e)});
		}
		
		String timeoutUrl = LSFLawsonWebAuthentication.getPingURL (authCtx, xRef,
			authCtx.getGetURL (callbackURI), getService ().getServiceName ());
			
		if (timeoutUrl.indexOf("_ssoAuthUrl") != -1) {
			SSOTrust ssoTrustObj = authCtx.createTrustObj ();
			
			if (authCtx.theLogger != null)
				authCtx.theLogger.log (Level.FINER, "authCtx.createTrustObj() returned " + ssoTrustObj);
				
			timeoutUrl += "&_TKM=" + ssoTrustObj.getKeyPart1 ();
		}
		
		try {
			authCtx.redirect (timeoutUrl);
		} catch (IOException e) {
			throw new LSFSecurityAuthenException ("util", "EXCEPTION_STREAM_IO",
				new String[] {"(redirect failed)", AuthenConstants.getExceptionDetails (e)});
		}
	}
	
	/**
	 * Returns the URL the login form posts to. For an HTTP end point the URL is rebuilt from the
	 * service's related FQDN and port plus the path of HTTPURL; otherwise a referenced scheme
	 * answers, or the configured HTTPURL or HTTPSURL is returned as is.
	 */
	String getSignOnUrl (AuthenticationContext authCtx) throws LSFSecurityAuthenException
	{
		HTTPAuthContext httpAuthCtx = null;
		if (authCtx != null && authCtx instanceof HTTPAuthContext)
			httpAuthCtx = (HTTPAuthContext) authCtx;
			
		// for an HTTP end point, build the login url from the related port and FQDN of the service
		if (httpAuthCtx != null && httpAuthCtx.isHttpEndPoint()) {	
			String protoAssert = getProtocolAssertion ();
			String signOnUrl = null;
			String url = null;
			int port = 0;
			// "Use HTTP only" selects the related HTTP port and scheme, any other assertion the
			// HTTPS ones; the path comes from HTTPURL in both cases.
			if (protoAssert == "Use HTTP only") {
				port = service.getRelatedHTTPPort(httpAuthCtx);
				url = "http";
				signOnUrl = (String)_xmlContentMap.get ("HTTPURL");
			} else {
				port = service.getRelatedHTTPSPort(authCtx);
				url = "https";
				signOnUrl = (String)_xmlContentMap.get ("HTTPURL");
			}
			
			String urlPath = null;
			try {
				urlPath = AuthenConstants.getURLPath(signOnUrl);
			} catch (MalformedURLException e) {
				throw new LSFSecurityAuthenException("BAD_URL", new String[] {"("+signOnUrl+")", AuthenConstants.getExceptionDetails(e)});
			}
			url += "://"+service.getRelatedFQDN(httpAuthCtx);
			url += (port == -1 ? "" : ":"+port) + urlPath;
			return url;
				
		} else {
		
			// Off an HTTP end point a referenced scheme answers, either a PKI scheme or another
			// form scheme; the end-point branch above consults the reference only through
			// getProtocolAssertion.
			if (getRefLoginScheme () != null) {
				if (getRefLoginScheme() instanceof IBMPKILoginScheme) {
					return ((IBMPKILoginScheme) getRefLoginScheme ()).getSignOnUrl(authCtx);
				} else {
					return ((FormLoginScheme) getRefLoginScheme ()).getSignOnUrl(authCtx);
				}
			}
			
			String protoAssert = getProtocolAssertion ();
			if (protoAssert == "Use HTTP only")
				return (String)_xmlContentMap.get ("HTTPURL");
			else
				return (String)_xmlContentMap.get ("HTTPSURL");
				
		}
	}
	
	/**
	 * Returns the URL of the login page. For an HTTP end point it rebuilds the URL from FQDN, port
	 * and path, choosing HTTPS when the assertion is "Use HTTPS always", or when it is "Use HTTPS
	 * for login only" and the end point has no HTTP port, and HTTP otherwise.
	 */
	String getLoginPageUrl (AuthenticationContext authCtx) throws LSFSecurityAuthenException
	{
		HTTPAuthContext httpAuthCtx = null;
		if (authCtx != null && authCtx instanceof HTTPAuthContext)
			httpAuthCtx = (HTTPAuthContext) authCtx;
			
		// for an HTTP end point, build the login url from the related port and FQDN of the service
		if (httpAuthCtx != null && httpAuthCtx.isHttpEndPoint()) {	
			String protoAssert = getProtocolAssertion ();
			String signOnUrl = null;
			String url = null;
			int port = 0;

			if (protoAssert == "Use HTTPS always")
			{
				port = service.getRelatedHTTPSPort(authCtx);
				url = "https";
				signOnUrl = (String)_xmlContentMap.get ("HTTPURL");
			} else if (protoAssert == "Use HTTPS for login only") {
				IHTTPEndpoint hep = httpAuthCtx.getHTTPEndPoint();
				if (httpAuthCtx.theLogger != null)
					httpAuthCtx.theLogger.log(Level.FINER, getClass().getName()+".getLoginPageUrl(): httpAuthCtx.getHTTPEndPoint() returned "+hep+" object for assertion protocol: "+protoAssert);
				try {
					// A null end point falls to the HTTP branch, which is also used when the end
					// point has an HTTP port.
					if (hep != null && hep.getHTTPPort() == -1) {
						// end point has no HTTP port, so use HTTPS
						port = service.getRelatedHTTPSPort(authCtx);
						url = "https";
						signOnUrl = (String)_xmlContentMap.get ("HTTPURL");
					} else {
						port = service.getRelatedHTTPPort(httpAuthCtx);
						url = "http";
						signOnUrl = (String)_xmlContentMap.get ("HTTPURL");
					}
				} catch (GeneralLawsonSecurityException e) {
					throw new LSFSecurityAuthenException("NO_HTTPPORT", new String[] {AuthenConstants.getExceptionDetails(e)});
				}
			} else {
				port = service.getRelatedHTTPPort(httpAuthCtx);
				url = "http";
				signOnUrl = (String)_xmlContentMap.get ("HTTPURL");
			}			
			// Only this method falls back to SERVICEURL's path when no HTTPURL is configured.
			if (signOnUrl == null) {
				// use default
				signOnUrl = (String)_xmlContentMap.get ("SERVICEURL");
			}
			
			String urlPath = null;
			try {
				urlPath = AuthenConstants.getURLPath(signOnUrl);
			} catch (MalformedURLException e) {
				throw new LSFSecurityAuthenException("BAD_URL", new String[] {"("+signOnUrl+")", AuthenConstants.getExceptionDetails(e)});
			}
			url += "://"+service.getRelatedFQDN(httpAuthCtx);
			url += (port == -1 ? "" : ":"+port) + urlPath;
					
			return url;
			
		} else {

			if (getRefLoginScheme () != null) {
				if (getRefLoginScheme() instanceof IBMPKILoginScheme) {
					return ((IBMPKILoginScheme) getRefLoginScheme ()).getLoginPageUrl(authCtx);
				} else {
					return ((FormLoginScheme) getRefLoginScheme ()).getLoginPageUrl(authCtx);
				}
			}
			
			String protoAssert = getProtocolAssertion ();
			
			// Off an end point HTTPSURL is chosen when HTTPS is always required or the current
			// request is already secure, e.g. a secure request under "Use HTTPS for login only"
			// gets HTTPSURL.
			if (protoAssert == "Use HTTPS always")
				return (String)_xmlContentMap.get ("HTTPSURL");
			else if (authCtx instanceof HTTPAuthContext && ((HTTPAuthContext)authCtx).isSecure()) {
				return (String)_xmlContentMap.get ("HTTPSURL");
			} else {
				return (String)_xmlContentMap.get ("HTTPURL");
			}
			
		}
	}
	
	/**
	 * Compares the request protocol with the stored assertion: "Use HTTP only" fails HTTPS
	 * requests, and every other assertion fails plain HTTP requests. Any other combination,
	 * including an unset assertion with an HTTPS request, passes.
	 */
	boolean assertForProtocol (LawsonSecurityXRef xRef, Object authCtx) 
		throws LSFSecurityAuthenException {
		
		if (getRefLoginScheme () != null) {
			if (getRefLoginScheme() instanceof IBMPKILoginScheme) {
				return ((IBMPKILoginScheme) getRefLoginScheme ()).assertForProtocol(xRef, authCtx);
			} else {
				return ((FormLoginScheme) getRefLoginScheme ()).assertForProtocol(xRef, authCtx);
			}
		}
		
		HTTPAuthContext httpAuthCtx = (HTTPAuthContext) authCtx;
		 
		String reqProto = (String) httpAuthCtx.getRequestProperty (
				"HTTP_REQUEST", "REQUEST_PROTOCOL");
		
		String scheme = (String) _xmlContentMap.get ("PROTOASSERT");
		
		if (scheme != "Use HTTP only"
			&& reqProto == "HTTP")
			return false;
		else if (scheme == "Use HTTP only"
			&& reqProto == "HTTPS")
			return false;
		else
			return true;
	}
	
	/**
	 * Reacts to a failed protocol check according to PROTOASSERTFAIL, which must be present since
	 * equals is called on the stored value directly; the login-page option redirects to the
	 * authentication URL without a callback.
	 */
	void handleInvalidProtocol (LawsonSecurityXRef xRef, Object authCtx) 
		throws LSFSecurityAuthenException {
			
		if (getRefLoginScheme () != null) {
			((FormLoginScheme) getRefLoginScheme ()).handleInvalidProtocol (xRef, authCtx);
			return;
		}
			
		HTTPAuthContext httpAuthCtx = (HTTPAuthContext) authCtx;
		
		try
		{
			if ((_xmlContentMap.get("PROTOASSERTFAIL")).equals("Redirect to login page"))
			{
				httpAuthCtx.redirect (
				   LSFLawsonWebAuthentication.getAuthenticationURL (null, xRef, null,
				       getService ().getServiceName ()));

			} 
		    else
		    {  
                if ((_xmlContentMap.get("PROTOASSERTFAIL")).equals("Redirct to error page"))
                { 
                	httpAuthCtx.redirect(
						(String) _xmlContentMap.get("PROTOASSERTFAILERRORPAGE"));

                }
                else
                {// Else show lawson's error message
                	// For any other failure option a message page is written naming the protocol
                	// of the request.
                	String reqProto = (String) httpAuthCtx.getRequestProperty (
    						"HTTP_REQUEST", "REQUEST_PROTOCOL");
                	
                	httpAuthCtx.writeMsgPage ("Error: Cannot process this page over " + reqProto);

                }
            }

		} catch (IOException e) {
			throw new LSFSecurityAuthenException ("util", "EXCEPTION_STREAM_IO",
				new String[] {"(redirect/page write failed)", AuthenConstants.getExceptionDetails (e)});
		}	
	}
	
	/**
	 * Same test as assertForProtocol but never forwards to a referenced scheme, so it always uses
	 * this scheme's own PROTOASSERT.
	 */
	boolean assertForSignOnProtocol (LawsonSecurityXRef xRef, Object authCtx) 
		throws LSFSecurityAuthenException {
		HTTPAuthContext httpAuthCtx = (HTTPAuthContext) authCtx;
		 
		String reqProto = (String) httpAuthCtx.getRequestProperty (
				"HTTP_REQUEST", "REQUEST_PROTOCOL");
		
		String scheme = (String) _xmlContentMap.get ("PROTOASSERT");
		
		if (scheme != "Use HTTP only"
			&& reqProto == "HTTP")
			return false;
		else if (scheme == "Use HTTP only"
			&& reqProto == "HTTPS")
			return false;
		else
			return true;
	}
	
	/**
	 * Redirects to the authentication URL with ssoRedir as callback when the request is plain HTTP
	 * and the assertion is not the "do not assert" option, or when the failure option is the
	 * login-page or the correct-protocol option; && binds tighter than ||, so the HTTP test
	 * applies only to the first pair.
	 */
	void handleInvalidSignOnProtocol (LawsonSecurityXRef xref, Object authCtx, 
		String ssoRedir)
		throws LSFSecurityAuthenException {
			
		if (getRefLoginScheme () != null) {
			((FormLoginScheme) getRefLoginScheme ()).handleInvalidSignOnProtocol (xref, authCtx, ssoRedir);
			return;
		}
			
		HTTPAuthContext httpAuthCtx = (HTTPAuthContext) authCtx;
		
		String scheme = (String) _xmlContentMap.get ("PROTOASSERT");
		String reqProto = (String) httpAuthCtx.getRequestProperty (
				"HTTP_REQUEST", "REQUEST_PROTOCOL");
		
		try
		{
			if (scheme != "Do not assert for protocol. Lawson may use HTTPS" && reqProto == "HTTP" 
				|| (_xmlContentMap.get("PROTOASSERTFAIL")).equals("Redirect to login page")
				|| (_xmlContentMap.get("PROTOASSERTFAIL")).equals("Attempt to use correct protocol. Else show Lawson's error message"))
			{
				httpAuthCtx.redirect (
					LSFLawsonWebAuthentication.getAuthenticationURL (null, xref,
						ssoRedir, getService ().getServiceName ()));

			} 
		    else
		    {  
                // Otherwise the configured error page is used for the error-page option, and a
                // generic message page for anything else.
                if ((_xmlContentMap.get("PROTOASSERTFAIL")).equals("Redirect to error page"))
                { 
					httpAuthCtx.redirect(
						(String) _xmlContentMap.get("PROTOASSERTFAILERRORPAGE"));

                }
                else
                {// Else show lawson's error message
                	
                	httpAuthCtx.writeMsgPage ("Error: Cannot process this page");

                }
            }
			
			
		} catch (IOException e) {
			throw new LSFSecurityAuthenException ("util", "EXCEPTION_STREAM_IO",
				new String[] {"(redirect/page write failed)", AuthenConstants.getExceptionDetails (e)});
		}	
			
	}
	
	/**
	 * Accepts a login that carries a transfer string instead of a password. The user must have an
	 * identity in the service and the request a non-blank _xfer parameter; with a _session
	 * parameter the string is checked against that session, without one it is checked as an event.
	 */
	private boolean authenticateXfer(String userName, String serviceName, LawsonSecurityXRef xRef, Object authCtx) 
		throws LSFSecurityAuthenException {
	    HTTPAuthContext httpAuthCtx = (HTTPAuthContext)authCtx;
	    HashMap hashMap = new HashMap();
	    hashMap.put("USER", userName);

	    LawsonIdentity ident = xRef.getIdentityForService (serviceName, hashMap);
	    if (ident == null) {
	        return false;
	    }
	    Object tmpObj = httpAuthCtx.getRequestProperty (
            "HTTP_PARAM", "_xfer");
	    if (tmpObj == null || ((String) tmpObj).trim ().equals("")) {
	        return false;
	    }
	    String xferStr = (String) tmpObj;
	    tmpObj = httpAuthCtx.getRequestProperty("HTTP_PARAM", "_session");
	    if (tmpObj == null || ((String)tmpObj).trim().equals("")) {
	        // no session ID supplied, so validate the xfer string as an event
	        return LawsonXferValidator.validateXferStringEvent(null, xferStr, userName);
	    } else {
	        String sessionID = (String)tmpObj;
	        return LawsonXferValidator.validateXferString(sessionID, xferStr, userName);
	    }
	}
	
	/**
	 * Forwards to a referenced scheme, or runs the shared check with reAuthenticating false so a
	 * successful login creates a new session.
	 */
	boolean authenticate (LawsonSecurityXRef xRef, 
		Object authCtx) 
		throws LSFSecurityAuthenException {
		HTTPAuthContext httpAuthCtx = (HTTPAuthContext) authCtx;
		if (getRefLoginScheme () != null) {
			return  
				((FormLoginScheme)getRefLoginScheme ()).authenticate (xRef, authCtx);
		}
		boolean retVal = authenticate (xRef, authCtx, false);
		if (httpAuthCtx.theLogger != null)
			httpAuthCtx.theLogger.log (Level.FINER, "authenticate -- returning " + retVal);		
		return retVal;
	}
	
	/**
	 * Gives the attribute name used for the bind service's identity or credential; only the first
	 * entry of the matching list is used, and an empty or missing list throws BADARG naming the
	 * service.
	 */
	public static String getBindPropName(LawsonSecurityXRef xRef, String bindServiceName, String propertyName) throws LSFSecurityAuthenException {
	    LawsonService bindService = xRef.getServiceForName(bindServiceName);
	    if (propertyName.equals(FormLoginScheme.IDEN_PROP_NAME)) {
	        ArrayList list = bindService.getIdenAttrsList();
	        if (list != null && list.size() != 0)// only the first attribute is used
	            return (String) list.get(0);
	        else
	            throw new LSFSecurityAuthenException ("util","BADARG", new String[] {"(IdentityAttList==null) for service " + bindServiceName});
	    } else {
	        ArrayList list = bindService.getCredAttrsList();
	        if (list != null && list.size() != 0)// only the first attribute is used
                return (String) list.get(0);
            else
                throw new LSFSecurityAuthenException ("util","BADARG", new String[] {"(CredentialAttList==null) for service " + bindServiceName});
	    }
	}
	
	/**
	 * Runs a subtree search from searchBase with the given filter and returns the full DN of every
	 * match, in result order; a NameNotFoundException yields an empty vector instead of an error,
	 * while other naming errors are wrapped as ERROR_ON_LDAP_OP. The caller decides what the
	 * number of matches means.
	 */
	public static Vector getDNForUser(DirContext ctx, String searchBase, String searchFilter, String user, Logger logger) throws LSFSecurityAuthenException {
        if (logger != null) {logger.entering(new Exception().getStackTrace()[0].getClassName() , "getDNForUser");}
        
        String filter = searchFilter;
        Vector dnList = new Vector();
        SearchControls ctls = new SearchControls();
        ctls.setSearchScope(SearchControls.SUBTREE_SCOPE);
        // Objects must be returned because each result's object is cast to DirContext to read its
        // full name.
        ctls.setReturningObjFlag(true);
        // Specify attributes to be returned in the result
        ctls.setReturningAttributes(new String [] {"distinguishedName"});
        
        NamingEnumeration result = null;
        try {
            result=ctx.search(searchBase, filter, ctls);
        } catch (NameNotFoundException nnfe) {
            if (logger != null) {logger.info("No matching entries found using search filter '" + filter + "' and search base '" + searchBase + "'." + "\n" + AuthenConstants.getExceptionDetails(nnfe));}
            try {
                if (result != null) {
                    result.close();
                }
            } catch (NamingException ne) {
                throw new LSFSecurityAuthenException ("ERROR_ON_LDAP_OP", new String[] {"closing search result enumerator", "(searchBase = " + searchBase + ", searchFilter = " + filter + ")", AuthenConstants.getExceptionDetails (ne)});
            }
            return dnList;
        } catch (NamingException e) {
            try {
                if (result != null) {
                    result.close();
                }
            } catch (NamingException ne) {
                throw new LSFSecurityAuthenException ("ERROR_ON_LDAP_OP", new String[] {"closing search result enumerator", "(searchBase = " + searchBase + ", searchFilter = " + filter + ")", AuthenConstants.getExceptionDetails (ne)});
            }
            throw new LSFSecurityAuthenException ("ERROR_ON_LDAP_OP", new String[] {"searching", "(searchBase = " + searchBase + ", searchFilter = " + filter + ")", AuthenConstants.getExceptionDetails (e)});
        }
        try {
            if (result.hasMoreElements() == true) {
                if (logger != null) {logger.info("Found matching entries using search filter '" + filter + "' and search base '" + searchBase + "'.");}
            }
            else {
                if (logger != null) {logger.info("No matching entries found using search filter '" + filter + "' and search base '" + searchBase + "'.");}
            }
            while (result.hasMoreElements()) {
                SearchResult searchResult = (SearchResult) result.next();
                DirContext context = (DirContext) searchResult.getObject();
                // collect the full DN of each matching entry
                dnList.add(context.getNameInNamespace());
            }
        } catch (NamingException e) {
            throw new LSFSecurityAuthenException ("ERROR_ON_LDAP_OP", new String[] {"processing search results", "(searchBase = " + searchBase + ", searchFilter = " + filter + ")", AuthenConstants.getExceptionDetails (e)});
        } finally {
            try {
                if (result != null) {
                    result.close();
                }
            } catch (NamingException e) {
                throw new LSFSecurityAuthenException ("ERROR_ON_LDAP_OP", new String[] {"closing search result enumerator", "(searchBase = " + searchBase + ", searchFilter = " + filter + ")", AuthenConstants.getExceptionDetails (e)});
            }
        }
        if (logger != null) {logger.exiting(new Exception().getStackTrace()[0].getClassName() , "getDNForUser");}
        return dnList;
    }

	/**
	 * Search-then-bind: binds as the privileged identity of the service named "<primary
	 * service>_BIND", e.g. "X_BIND" for primary service X, searches for the user's DN, and returns
	 * true only if exactly one entry is found and a second bind as that DN with the user's
	 * password succeeds. Wrong passwords and unusable user names give false; setup and directory
	 * errors are thrown as LSFSecurityAuthenException.
	 */
	public static boolean ldapBindSearch(LawsonSecurityXRefImpl xRef, String ctxfact, String provider, String searchBase, String searchFilter, String derefAlias, String referral, String user, String password,
	        Logger logger) throws LSFSecurityAuthenException {
	    if (logger != null) {logger.entering(new Exception().getStackTrace()[0].getClassName() , "ldapBindSearch");}
	    String bindServiceName = xRef.getPrimaryService().getServiceName() + "_BIND";
	    String idenPropName = FormLoginScheme.getBindPropName(xRef, bindServiceName, FormLoginScheme.IDEN_PROP_NAME);
	    String credPropName = FormLoginScheme.getBindPropName(xRef, bindServiceName, FormLoginScheme.CRED_PROP_NAME);
	    LawsonIdentityImpl pIden = (LawsonIdentityImpl) xRef.getIdentityObjectForRef(bindServiceName, true, null, "DEFAULT");
	    // The privileged bind principal is the DN taken from the identity string by the identity
	    // attribute name looked up above.
	    String privUserName = AuthenConstants.getDNFromIdentityString(pIden.getIdentityString(), idenPropName);
	    DirContext ctx = null;
	    DirContext ctx2 = null;
	    try {
	        try {
	            Hashtable env = new Hashtable();
	            env.put(Context.INITIAL_CONTEXT_FACTORY, ctxfact);
	            env.put(Context.PROVIDER_URL, provider);
	            env.put(Context.SECURITY_AUTHENTICATION, "simple");
	            env.put(Context.SECURITY_PRINCIPAL, privUserName);
	            env.put(Context.SECURITY_CREDENTIALS, pIden.getCredentialProperty(credPropName));
	            /*
	             * "java.naming.ldap.derefAliases" specifies how aliases are
	             * dereferenced during the search: "never", "searching",
	             * "finding" or "always".
	             */
	            String derefAliasValue    = "always";    // default value.
	            // A null or empty alias setting falls back to "always"; referral handling below
	            // falls back to "follow" the same way.
	            if(derefAlias!=null && !derefAlias.equals("")){
	            	derefAliasValue = derefAlias;
	            }
	            env.put("java.naming.ldap.derefAliases", derefAliasValue);
	    
	            /*
	             * "java.naming.referral" specifies how referrals are processed:
	             * "throw", "ignore" or "follow".
	             */
	            String referralValue	=	"follow"; // default value.
	            if(referral!=null && !referral.equals("")){
	            	referralValue	= referral;
	            }	            
	    
	            env.put("java.naming.referral", referralValue);
	            if (logger != null) {
	                logger.info("Initial Directory Context settings:");
	                logger.info("java.naming.factory.initial = '" + ctxfact + "'");
	                logger.info("java.naming.provider.url = '" + provider + "'");
	                logger.info("java.naming.security.authentication = 'simple'");
	                logger.info("java.naming.security.principal = '" + privUserName + "'");
	                logger.info("java.naming.referral = 'follow'");
	            }
	            ctx = new InitialDirContext(env);
	            if (logger != null) {logger.info("Initial Directory Context successfully constructed.");}
	            // split an optional DOMAIN\\user name
	            String domain = "";
	            String domainUser = "";
	            int index = user.indexOf((int) '\\');
	            if (index != -1) {
	                domain = user.substring(0, index);
	                domainUser = user.substring(index + 1);
	                searchBase = searchBase.replaceFirst("%DOMAIN%", domain);
	            } else {
	                domainUser = user;
	                if (searchBase.indexOf("%DOMAIN%") != -1) {
	                    if (logger != null) {logger.severe("Performing domain based LDAP bind, but domain information not specified for user '" + domainUser + "'." + " Search base is '" + searchBase + "'.");}
	                    if (logger != null) {logger.exiting(new Exception().getStackTrace()[0].getClassName() , "ldapBindSearch");}
	                    return false;
	                }
	            }
                /*
                 * Handle LDAP special characters in domainUser
                 */
	            domainUser = LawsonUtil.handleLdapSpecialCharacters(domainUser);
                /*
                 * Escape '$1', '$2', ... in domainUser for replaceAll substitution
                 */
	            domainUser = LawsonUtil.quoteReplacement(domainUser);
	            // Every <NAMING_ATTR_VALUE> placeholder left by getInitLDAPSearchFilter is
	            // replaced with the escaped user name.
	            String filter = searchFilter.replaceAll("<NAMING_ATTR_VALUE>", domainUser);
	            Vector v = FormLoginScheme.getDNForUser(ctx, searchBase, filter, domainUser, logger);
	            String dn = "";
	            // Both no match and more than one match fail the login, so an ambiguous user name
	            // is never bound.
	            if (v == null || v.size() == 0) {
	                if (logger != null) {logger.warning("Unable to determine dn for user '" + domainUser + "' using search filter '" + filter + "' and search base '" + searchBase + "'.  Unable to authenticate.");}
	                if (logger != null) {logger.exiting(new Exception().getStackTrace()[0].getClassName() , "ldapBindSearch");}
	                return false;
	            }
	            if (v != null && v.size() > 1) {
	                if (logger != null) {logger.severe("Multiple user entries (" + v.size() + ") found for domainUser '" + domainUser + "' using search filter '" + filter + "' and search base '" + searchBase + "'." + "  Unable to authenticate");}
	                if (logger != null) {logger.exiting(new Exception().getStackTrace()[0].getClassName() , "ldapBindSearch");}
	                return false;
	            }
	            dn = (String) v.elementAt(0);
	            if (logger != null) {logger.info("LDAP bind user dn is '" + dn + "'.");}
	            // Binds as the found DN with the user's password: AuthenticationException means
	            // bad credentials and gives false, an unsupported authentication method throws its
	            // own error, and any other failure is wrapped as ERROR_ON_LDAP_OP.
	            try {
	                env = new Hashtable();
	                env.put(Context.INITIAL_CONTEXT_FACTORY, ctxfact);
	                env.put(Context.PROVIDER_URL, provider);
	                env.put(Context.SECURITY_AUTHENTICATION, "simple");
	                env.put(Context.SECURITY_PRINCIPAL, dn);
	                env.put(Context.SECURITY_CREDENTIALS, password);
	                if (logger != null) {
	                    logger.info("LDAP bind settings:");
	                    logger.info("java.naming.factory.initial = '" + ctxfact + "'");
	                    logger.info("java.naming.provider.url = '" + provider + "'");
	                    logger.info("java.naming.security.authentication = 'simple'");
	                    logger.info("java.naming.security.principal = '" + dn + "'");
	                }
	                ctx2 = new InitialDirContext(env);
	                if (logger != null) {logger.info("LDAP bind successful as user with dn '" + dn + "'.");}
	            } catch (Exception e) {
	                if (e instanceof AuthenticationException) {
	                    if (logger != null) {logger.warning("LDAP authentication failed for user with dn '" + dn + "'.  Message: " + AuthenConstants.getExceptionDetails(e));}
	                    if (logger != null) {logger.exiting(new Exception().getStackTrace()[0].getClassName() , "ldapBindSearch");}
	                    return false;
	                } else if (e instanceof AuthenticationNotSupportedException) {
	                    throw new LSFSecurityAuthenException("LDAP_AUTHENTICATION_NOT_SUPPORTED", new String[] {"binding", user, dn, AuthenConstants.getExceptionDetails(e)});
	                } else {
	                    throw new LSFSecurityAuthenException ("ERROR_ON_LDAP_OP", new String[] {"binding", user, AuthenConstants.getExceptionDetails (e)});
	                }
	            }
	            if (logger != null) {logger.exiting(new Exception().getStackTrace()[0].getClassName() , "ldapBindSearch");}
	            return true;
	        } catch (Exception e) {
	            if (e instanceof LSFSecurityAuthenException) {
	                throw (LSFSecurityAuthenException) e;
	            }
	            throw new LSFSecurityAuthenException ("ERROR_ON_LDAP_OP", new String[] {"binding", privUserName , AuthenConstants.getExceptionDetails (e)});
	        }
	    } finally {
	        try {
	            if (ctx != null) {
	                ctx.close();
	            }
	            if (ctx2 != null) {
	                ctx2.close();
	            }
	        } catch (NamingException e) {
	            throw new LSFSecurityAuthenException ("ERROR_ON_LDAP_OP", new String[] {"close", privUserName , AuthenConstants.getExceptionDetails (e)});
	        }
	    }
	}
	
	/**
	 * Shared login check. Reads the user and password from the request fields named by
	 * USERNAMEFIELD and PASSWDFIELD, verifies them according to PRIMARYTARGETLOOKUP, or by
	 * transfer string when _action is XFER_SESSION, then creates a session, or refreshes or
	 * replaces the old one when reAuthenticating. Missing configuration throws BADARG, while a
	 * blank user or password, an unknown user or a failed check returns false.
	 */
	private boolean authenticate (LawsonSecurityXRef xRef, 
		Object authCtx, boolean reAuthenticating) throws LSFSecurityAuthenException {
		LawsonIdentity ident = null;
		String rmId = null;
		String serviceName = getService ().getServiceName ();
		HTTPAuthContext httpAuthCtx = (HTTPAuthContext) authCtx;
		Object tmpObj;

		String userNameFld = (String)_xmlContentMap.get ("USERNAMEFIELD");
		if (userNameFld == null || userNameFld.trim ().equals (""))
			throw new LSFSecurityAuthenException ("util","BADARG", new String[] {"(userNameFld==null)"});

		String passwdFld = (String)_xmlContentMap.get ("PASSWDFIELD");
		if (passwdFld == null || passwdFld.trim ().equals (""))
			throw new LSFSecurityAuthenException ("util","BADARG", new String[] {"(passwdFld==null)"});
		
		// A missing or blank user name fails before the password is read.
		tmpObj = httpAuthCtx.getRequestProperty ("HTTP_PARAM", userNameFld);
		if (tmpObj == null || ((String) tmpObj).trim ().equals (""))
			return false;
		String userName = (String) tmpObj;
		
		// set SSOParams.ssoUser for future lookups that may need to reuse authctx
		httpAuthCtx.ssoParams.ssoUser = userName;

		tmpObj = httpAuthCtx.getRequestProperty ("HTTP_PARAM", passwdFld);
		String password = null;
		String actionStr = (String) httpAuthCtx.getRequestProperty (
				"HTTP_PARAM", "_action");
		
		// A transfer login skips the password, so password stays null on that path.
		if ("XFER_SESSION".equals (actionStr)) {

            if (!authenticateXfer(userName, serviceName, xRef, authCtx)) {
                return false; // failed xfer event validation
            }
            
            if (httpAuthCtx.theLogger != null)
            	httpAuthCtx.theLogger.log (Level.FINER, "serviceName=" + serviceName + ", username="
				+ userName + "xfer session login");

		} else {
			tmpObj = httpAuthCtx.getRequestProperty ("HTTP_PARAM", passwdFld);
			if (tmpObj == null || ((String) tmpObj).trim ().equals (""))
				return false;
			password = (String) tmpObj;
		
			if (httpAuthCtx.theLogger != null)
				httpAuthCtx.theLogger.log (Level.FINER, "serviceName=" + serviceName + ", username="
					+ userName + ",password=" + "*******");
		}	

		// The lookup type is required even for transfer logins, so a scheme without one, i.e. a
		// non-primary target, rejects every request with BADARG.
		Object lookuptype=_xmlContentMap.get ("PRIMARYTARGETLOOKUP");
		if (lookuptype==null)
			throw new LSFSecurityAuthenException ("util", "BADARG", new String[] {"(lookuptype==null)"});

		if (httpAuthCtx.theLogger != null)
			httpAuthCtx.theLogger.log (Level.FINEST, "lookup type is "+lookuptype);

		// The transfer path only needs an identity; rmId is set only when it has exactly one
		// resource id and otherwise stays null, unlike the other paths, which throw.
		if ("XFER_SESSION".equals(actionStr)){
			if (httpAuthCtx.theLogger != null)
				httpAuthCtx.theLogger.log (Level.FINEST, "Doing Xfer of Session Login");
			HashMap hashMap = new HashMap ();
			hashMap.put ("USER", userName);	
			ident = xRef.getIdentityForService (serviceName, hashMap);
				
			if(ident==null){
				return false;			
			}				
			ArrayList rdIds = ident.getResourceIds ();
			if (rdIds != null && rdIds.size () == 1)
				rmId = (String)rdIds.get (0);
		}
		else if(((String)lookuptype).trim().equalsIgnoreCase("Use ldap binds")){
			
			tmpObj = _xmlContentMap.get ("LOGIN_RDN");
			if (tmpObj==null)
				throw new LSFSecurityAuthenException ("util", "BADARG", new String[] {"(LOGIN_RDN==null)"});
			String loginrdn = (String) tmpObj;
				
			tmpObj = _xmlContentMap.get ("CTX_FACTORY");
			if (tmpObj==null)
				throw new LSFSecurityAuthenException ("util", "BADARG", new String[] {"(CTX_FACTORY==null)"});
			String ctxfact = (String) tmpObj;
					
			tmpObj = _xmlContentMap.get ("PROVIDER");
			if (tmpObj==null)
				throw new LSFSecurityAuthenException ("util", "BADARG", new String[] {"(PROVIDER==null)"});
			String provider = (String)tmpObj;
				
			tmpObj = _xmlContentMap.get ("NAMING_ATTR");
			String naming_attr = (String) tmpObj;
			
			// Search mode is on only when SEARCH is "true" in any case; setDocument stores TRUE or
			// FALSE.
			tmpObj = _xmlContentMap.get ("SEARCH");
			boolean search = false;
			if (tmpObj != null)
			{
			   	search = ((String) tmpObj).equalsIgnoreCase("true");
			}
			
			String derefAliases    = (String) _xmlContentMap.get ("DEREF_ALIASES");
			
			if(derefAliases == null){
				derefAliases	= "always"; // default value
			}
			
			String referral    = (String) _xmlContentMap.get ("REFERRAL");
			
			if(referral == null){
				referral	= "follow"; // default value
			}            	            
            	
            
			// Direct bind: the principal is built as naming attribute, escaped user name and user
			// tree root. Example: "uid", user "a,b" and root "ou=people,dc=x" give
			// "uid=a\,b,ou=people,dc=x".
			if(search == false){
				DirContext ctx = null;
				try {
					Hashtable env = new Hashtable();
					env.put(Context.INITIAL_CONTEXT_FACTORY, ctxfact);
					env.put(Context.PROVIDER_URL,provider);
					env.put(Context.SECURITY_AUTHENTICATION,"simple");
					env.put(Context.SECURITY_PRINCIPAL,naming_attr+"="+Rdn.escapeValue(userName)+","+loginrdn); 
					env.put(Context.SECURITY_CREDENTIALS,password);
					ctx = new InitialDirContext(env);
					ctx.close();
				} catch (Exception e) {
					// Bad credentials give false; any other failure such as an unreachable server
					// is thrown.
					if (e instanceof AuthenticationException)
						return false;
					throw new LSFSecurityAuthenException ("ERROR_ON_LDAP_OP", new String[] {"binding", userName, AuthenConstants.getExceptionDetails (e)});
				} finally {
					try {
						if (ctx != null) {
							ctx.close();
						}
					} catch (NamingException e) {
						throw new LSFSecurityAuthenException ("ERROR_ON_LDAP_OP", new String[] {"close", userName , AuthenConstants.getExceptionDetails (e)});
					}
				}
			} else {                           

				// Search mode expands the filter template first; here, unlike direct bind, every
				// error including a thrown directory failure is logged and turned into false.
				String searchFilter = FormLoginScheme.getInitLDAPSearchFilter(_xmlContentMap);
           
				try {
					if (!FormLoginScheme.ldapBindSearch(((LawsonSecurityXRefImpl) xRef), ctxfact, provider, loginrdn, searchFilter,
						derefAliases, referral, userName, password, httpAuthCtx.theLogger)) {
						return false;
					}
				} catch (Exception e) {
					LSFSecurityAuthenException sae = new LSFSecurityAuthenException ("ERROR_ON_LDAP_OP", new String[] {"binding", userName, AuthenConstants.getExceptionDetails (e)});
					if (httpAuthCtx.theLogger != null)
						httpAuthCtx.theLogger.log (Level.SEVERE, sae.getMessage());
					return false;
				}
			}	
				
			// After a successful LDAP check the user must also have an identity in this service
			// with exactly one resource id: none throws BADARG, several throw GOT_MULTIPLE_RMIDS.
			HashMap hashMap = new HashMap ();
			hashMap.put ("USER", userName);		
			ident = xRef.getIdentityForService (serviceName, hashMap);			
			if(ident==null)
				return false;
			
			ArrayList rdIds = ident.getResourceIds ();
			if (rdIds == null || rdIds.size () == 0)
				throw new LSFSecurityAuthenException ("util","BADARG", new String[] {"(rdId==null)"});
			if (rdIds.size () > 1)
				throw new LSFSecurityAuthenException ("GOT_MULTIPLE_RMIDS", new String[] {"", userName});
			rmId = (String)rdIds.get (0);
			
		}else if (((String)lookuptype).trim().equalsIgnoreCase("Verify passwords in Lawson Security")){
			HashMap hashMap = new HashMap ();
			hashMap.put ("USER", userName);		
			ident = xRef.getIdentityForService (serviceName, hashMap);
			
			if (ident == null) {
				if (httpAuthCtx.theLogger != null)
        			httpAuthCtx.theLogger.finest("Service " + serviceName + " doesn't have user " + userName);
				return false;
			}
			ArrayList rdIds = ident.getResourceIds ();
			if (rdIds == null || rdIds.size () == 0)
				throw new LSFSecurityAuthenException ("util","BADARG", new String[] {"(rdId==null)"});
			if (rdIds.size () > 1)
				throw new LSFSecurityAuthenException ("GOT_MULTIPLE_RMIDS", new String[] {"", userName});
			rmId = (String)rdIds.get (0);
			
			tmpObj = ident.getCredentialProperty (getCredentialAttributes ());
			if (tmpObj == null)
				throw new LSFSecurityAuthenException ("util","BADARG", new String[] {"(credprop==null)"});
			if (!((String)tmpObj).equals (password)) {
				if (httpAuthCtx.theLogger != null)
        			httpAuthCtx.theLogger.finer("Failed to authenticate user " + userName );
				return false;   
			}

		}
		else
			throw new LSFSecurityAuthenException ("util", "BADARG",new String[] {"(lookuptype=" + lookuptype + ")"});
			
		
		// A first login always creates a new session. On re-authentication the old session is kept
		// and its access time refreshed when its RMID equals the new rmId, e.g. both "7";
		// otherwise the old session is removed and a new one created, as also happens when no old
		// session exists.
		if (!reAuthenticating) {
			    if (httpAuthCtx.theLogger != null)
			        httpAuthCtx.theLogger.finer("User " + userName + " authenticated" );
		
			httpAuthCtx.createNewSession (xRef, xRef.getServiceForName (serviceName), ident);

		} else {// reAuthenticating

				if (httpAuthCtx.theLogger != null)
        			httpAuthCtx.theLogger.finer("User " + userName + " reAuthenticated" );
		
			tmpObj = httpAuthCtx.getSessionObject ();

			if (tmpObj != null) // We still have an old session object
			{
				LawsonSession _session = (LawsonSession) tmpObj;
				String oldRmId = (String) _session.getAttribute ("RMID");
				if (rmId != null && rmId.equals (oldRmId)) {
					_session.updateLastAccessedTime ();
						if (httpAuthCtx.theLogger != null)
		        			httpAuthCtx.theLogger.finer("Session was reactived for user " + userName);
				} else {
					HTTPAuthContext.removeOldSession (_session.getId ());
					_session = httpAuthCtx.createNewSession (xRef, xRef.getServiceForName (serviceName),											 ident);
						if (httpAuthCtx.theLogger != null)
		        			httpAuthCtx.theLogger.finer("RMID's didn't match. User timed out "
							     +"and reauthenticated as someone else.  Removed old session "
							     +"and created new one for new user " + userName);
				}
			} else { // No old session object
				httpAuthCtx.createNewSession (xRef, xRef.getServiceForName (serviceName), ident);
		
					if (httpAuthCtx.theLogger != null)
		        			httpAuthCtx.theLogger.finer("Old Session was not found on server.  "
						  +"Created new session for user " + userName);
			}
		}
			// Whichever path ran, a session now exists and receives the user name under the
			// configured field name, e.g. attribute "user" with value "jdoe".
			if (httpAuthCtx.theLogger != null)
		        httpAuthCtx.theLogger.finer("Storing userName on session: "+
			userNameFld+"="+userName);
		
		// remember the user name on the session
		httpAuthCtx.getSession ().setAttribute (userNameFld, userName);
		
		return true;
	}

	/**
	 * Forwards to a referenced scheme, or runs the shared check with reAuthenticating true so a
	 * matching existing session is reused.
	 */
	boolean reAuthenticate (LawsonSecurityXRef xRef, Object authCtx)
		throws LSFSecurityAuthenException
	{
		HTTPAuthContext httpAuthCtx = (HTTPAuthContext) authCtx;
		if (httpAuthCtx.theLogger != null)
			httpAuthCtx.theLogger.log (Level.FINER, "reAuthenticate -- entering ");
		if (getRefLoginScheme () != null)
		{
			return 
				((FormLoginScheme)getRefLoginScheme ()).
					reAuthenticate (xRef, authCtx);
		}
			
		boolean retVal = authenticate (xRef, authCtx, true);
		if (httpAuthCtx.theLogger != null)
			httpAuthCtx.theLogger.log (Level.FINER, "reAuthenticate -- returning " + retVal);		
		return retVal;
	}
	
	/**
	 * Builds the page that signs a user in to this service on their behalf: with output "XML" in
	 * any case a BLACKBOX document, otherwise an HTML form that submits itself on load. Field
	 * names come from the map and values from idenObj's identity and credential properties, empty
	 * when idenObj is null. The URL comes from getSignOnUrl(null), so the non-end-point branch is
	 * used.
	 */
	String getAuthenDetailPage (LawsonSecurityXRef xRef, LawsonIdentity idenObj, String output)
		throws LSFSecurityAuthenException
	{
		StringBuffer tmpBuf = new StringBuffer ();
		String loginurl = getSignOnUrl(null);
		String userfield = (_xmlContentMap.get("USERNAMEFIELD")).toString().trim();
		String passwdfield = (_xmlContentMap.get("PASSWDFIELD")).toString().trim();
		String userfieldvalue = "";
		String passwdfieldvalue = "";
	
		if (idenObj != null)
		{
			Object username = idenObj.getProperty (getIdentityAttributes ());
			if (username != null)
				userfieldvalue = (String) username;

			Object password = idenObj.getCredentialProperty (getCredentialAttributes ());
			if (password != null)
				passwdfieldvalue = (String) password;
		}
		
		if (output.equalsIgnoreCase ("XML")) {
			tmpBuf.append ("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>\n");
			tmpBuf.append("<BLACKBOX>\n");
			tmpBuf.append("\t<LOGIN_URL>"+XMLUtil.getXmlSafeString(loginurl)+"</LOGIN_URL>\n");
			tmpBuf.append("\t<USER_FIELD>"+XMLUtil.getXmlSafeString(userfield)+"</USER_FIELD>\n");
			tmpBuf.append("\t<PASSWORD_FIELD>"+XMLUtil.getXmlSafeString(passwdfield)+"</PASSWORD_FIELD>\n");
			tmpBuf.append("\t<USER_VALUE>"+XMLUtil.getXmlSafeString(userfieldvalue)+"</USER_VALUE>\n");
			tmpBuf.append("\t<PASSWORD_VALUE>"+XMLUtil.getXmlSafeString(passwdfieldvalue)+"</PASSWORD_VALUE>\n");
			// Extra form fields become child elements named by their keys, so keys must be legal
			// element names for the XML to parse.
			if (_xmlContentMap.get("FORM_VALUES") != null) {
			    HashMap fields = (HashMap)_xmlContentMap.get("FORM_VALUES");
                for (Iterator it = fields.keySet().iterator(); it.hasNext();) {
                    String key = (String)it.next();
                    String value = (String)fields.get(key);
                    tmpBuf.append("\t<" + key + ">" + XMLUtil.getXmlSafeString(value) + "</" + key + ">\n");
                }
			}
			tmpBuf.append("</BLACKBOX>\n");
		}
		else {
			tmpBuf.append("<html><body onload=\"document.lawsonform.submit()\">\n");
			tmpBuf.append("<form action=\"" + loginurl + "\"  method=\"POST\" name=\"lawsonform\">\n");
			tmpBuf.append("<input type=\"hidden\" name=\"" + userfield + "\" value=\"" + SSOServlet.getSafeHtmlString(userfieldvalue) + "\">\n");
			tmpBuf.append("<input type=\"hidden\" name=\"" + passwdfield + "\" value=\"" + SSOServlet.getSafeHtmlString(passwdfieldvalue) + "\">\n");
			// Each extra form field is sent as a hidden input next to the user and password
			// fields.
			if (_xmlContentMap.get("FORM_VALUES") != null) {
			    HashMap fields = (HashMap)_xmlContentMap.get("FORM_VALUES");
                for (Iterator it = fields.keySet().iterator(); it.hasNext();) {
                    String key = (String)it.next();
                    String value = (String)fields.get(key);
                    tmpBuf.append("<input type=\"hidden\" name=\"" + key + "\" value=\""
                        + value + "\">\n");
                }
			}
			tmpBuf.append("</form></body></html>\n");
		}
		
		return tmpBuf.toString ();
	}
	
	/**
	 * Describes the login procedure as a PRIMARYSERVICE XML element holding PROPERTY name/value
	 * pairs with lower-cased names: authentication type, field names, user and password values
	 * when idenObj is given, the sign-on and login page URLs, the SSO parameter names, the session
	 * time-out and any extra attributes.
	 */
	String getInfoForLoginProcedureAsXML (LawsonSecurityXRef xRef, LawsonIdentity idenObj, HashMap attrMap,
		AuthenticationContext authCtx) throws LSFSecurityAuthenException
	{
		String retString = null;
        StringBuffer tmpBuf = new StringBuffer (1000);

        tmpBuf.append ("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>");
        tmpBuf.append (
    			"<PRIMARYSERVICE name=\"" +
    			XMLUtil.getXmlSafeString (service.getServiceName ()) + "\">\n");
        tmpBuf.append (
                "<PROPERTY name=\"" +
                XMLUtil.getXmlSafeString ("AUTHEN_TYPE".toLowerCase ()) +
                "\" value=\"" + XMLUtil.getXmlSafeString ("Form") + "\"/>\n");

		Object userFldName = (_xmlContentMap.get("USERNAMEFIELD")).toString().trim();
		
        if (userFldName == null)
			throw new LSFSecurityAuthenException ("util", "BADARG",
				new String[] {"(userFldName==null)"});

        tmpBuf.append (
                "<PROPERTY name=\"" +
                XMLUtil.getXmlSafeString ("USERNAMEFIELD".
                	toLowerCase ()) +
                "\" value=\"" + XMLUtil.getXmlSafeString ((String) userFldName) + "\"/>\n");

		Object passFldName = (_xmlContentMap.get("PASSWDFIELD")).toString().trim();
		
        if (passFldName == null)
			throw new LSFSecurityAuthenException ("util", "BADARG",
				new String[] {"(passFldName==null)"});
				
        tmpBuf.append (
                "<PROPERTY name=\"" +
                XMLUtil.getXmlSafeString ("PASSWORDNAMEFIELD".
                	toLowerCase ()) +
                "\" value=\"" + XMLUtil.getXmlSafeString ((String) passFldName) + "\"/>\n");
        if (idenObj != null) {
        	Object username = idenObj.getProperty (getIdentityAttributes ());
        	if (username == null)
        		username = "";
        	tmpBuf.append (
                "<PROPERTY name=\"" +
                XMLUtil.getXmlSafeString ("USERNAMEVALUE".
                	toLowerCase ()) +
                "\" value=\"" + XMLUtil.getXmlSafeString ((String) username) + "\"/>\n");

			Object password = idenObj.getCredentialProperty (getCredentialAttributes ());
			if (password == null)
				password = "";
			XMLUtil.appendTag (tmpBuf, "PASSWORDVALUE",
				(String) password);
			tmpBuf.append (
                "<PROPERTY name=\"" +
                XMLUtil.getXmlSafeString ("PASSWORDVALUE".
                	toLowerCase ()) +
                "\" value=\"" + XMLUtil.getXmlSafeString ((String) password) + "\"/>\n");		
        }
        
       
            
        // loginurl is the form target from getSignOnUrl, and httpurl is the page URL from
        // getLoginPageUrl, both resolved for the given context.
        tmpBuf.append (
            "<PROPERTY name=\"" +
            XMLUtil.getXmlSafeString ("LOGINURL".toLowerCase ()) +
            "\" value=\"" + XMLUtil.getXmlSafeString (getSignOnUrl (authCtx)) + "\"/>\n");
            
        tmpBuf.append (
            "<PROPERTY name=\"" +
            XMLUtil.getXmlSafeString ("HTTPURL".toLowerCase ()) +
            "\" value=\"" + XMLUtil.getXmlSafeString (getLoginPageUrl (authCtx)) + "\"/>\n");
        tmpBuf.append (
            "<PROPERTY name=\"" +
            XMLUtil.getXmlSafeString ("ORIGURL_FIELD_NAME".toLowerCase ()) +
            "\" value=\"" + XMLUtil.getXmlSafeString ("_ssoOrigUrl") + "\"/>\n");
        tmpBuf.append (
            "<PROPERTY name=\"" +
            XMLUtil.getXmlSafeString ("AUTHURL_FIELD_NAME".toLowerCase ()) +
            "\" value=\"" + XMLUtil.getXmlSafeString ("_ssoAuthUrl") + "\"/>\n");
        // The session time-out comes from the global authentication data, not from this scheme's
        // map.
        tmpBuf.append (
            "<PROPERTY name=\"" +
            XMLUtil.getXmlSafeString ("SESSIONTO".toLowerCase ()) +
            "\" value=\"" +
            XMLUtil.getXmlSafeString (
            	(String.valueOf (LawsonAuthentication.getAuthenDat ().getSessionTimeOut ()))) +
            "\"/>\n");
		// Extra attributes are appended as further properties; an entry whose key or value is not
		// a String raises ClassCastException, which skips just that entry.
		if (attrMap != null) {
			Iterator i = attrMap.keySet ().iterator ();
			while (i.hasNext ()) {
				try {
					String key = (String) i.next();
					String val = (String) attrMap.get (key);
					tmpBuf.append (
                		"<PROPERTY name=\"" +
                		XMLUtil.getXmlSafeString (key.toLowerCase ()) +
                		"\" value=\"" + XMLUtil.getXmlSafeString (val) + "\"/>\n");
				} catch (ClassCastException cce)
				{
				}
			}
		}

        tmpBuf.append ("</PRIMARYSERVICE>");
        retString = tmpBuf.toString ();
		return retString;	
	
	}
	
	boolean supportsURLs()
	{
		return true;
	}
	
	/**
	 * SERVICEURL is the service's own URL, required by setDocument for every scheme.
	 */
	String getURL()
	{
		return (String) _xmlContentMap.get ("SERVICEURL");
	}
	
	String getLookupType()
	{
		return (String)_xmlContentMap.get("PRIMARYTARGETLOOKUP");
	}
	
	/**
	 * Returns the stored call-back time as text, "4" when setDocument found none for a black box
	 * service, or null when the scheme is not a black box service.
	 */
	String getCallBackTimeout()
	{
		return (String)_xmlContentMap.get("BLACK_BOX_SERVICE_CALL_BACK_TIME");
	}

	public String getName ()
	{
		return "Form";
	}
	
	/**
	 * "USER" is also the key of the lookup map passed to getIdentityForService during
	 * authentication.
	 */
	public String getIdentityAttributes ()
	{
		return "USER";
	}
	
	String getCredentialAttributes ()
	{
		return "password";
	}
	
	String getOtherAttributes ()
	{
		return null;
	}

	int getHTTPSPort() throws LSFSecurityAuthenException
	{
		if (getRefLoginScheme() != null) {
			return ((FormLoginScheme)getRefLoginScheme()).getHTTPSPort();
		}
		Object httpsUrl = _xmlContentMap.get("HTTPSURL");
		if (httpsUrl == null)  
			return -1; // not assigned
		int colonIdx = ((String)httpsUrl).indexOf(':');
		colonIdx = ((String)httpsUrl).indexOf(':', colonIdx+1);
		if (colonIdx == -1) {
			return -1;
		}
		int portEndIdx = ((String)httpsUrl).indexOf('/', colonIdx+1);
		String port = null;
		if (portEndIdx == -1) {
			port = ((String)httpsUrl).substring(colonIdx+1);
		} else {
			port = ((String)httpsUrl).substring(colonIdx+1, portEndIdx);
		}
		try {
			int tmpInt = Integer.parseInt(port.trim());
			return (tmpInt >= 0 ? tmpInt : -1);
		} catch (NumberFormatException nfie) {
			throw new LSFSecurityAuthenException("util", "BAD_ATTR_VALUE", new String[] {"("+httpsUrl+")","HTTPS_PORT"});
		}
	}
	
	int getHTTPPort() throws LSFSecurityAuthenException
	{
		if (getRefLoginScheme() != null) {
			return ((FormLoginScheme)getRefLoginScheme()).getHTTPPort();
		}
		Object httpUrl = _xmlContentMap.get("HTTPURL");
		if (httpUrl == null) 
			return -1;
		
		int colonIdx = ((String)httpUrl).indexOf(':');
		colonIdx = ((String)httpUrl).indexOf(':', colonIdx+1);
		if (colonIdx == -1) {
			return -1;
		}
		
		int portEndIdx = ((String)httpUrl).indexOf('/', colonIdx+1);
		String port = null;
		if (portEndIdx == -1) {
			port = ((String)httpUrl).substring(colonIdx+1);
		} else {
			port = ((String)httpUrl).substring(colonIdx+1, portEndIdx);
		}
		
		try {
			int tmpInt = Integer.parseInt(port.trim());
			return (tmpInt >= 0 ? tmpInt : -1);
		} catch (NumberFormatException nfie) {
			throw new LSFSecurityAuthenException("util", "BAD_ATTR_VALUE", new String[] {"("+httpUrl+")","HTTP_PORT"});
		}
	}	
	
	/**
	 * Expands the stored filter template: <NAMING_ATTR> becomes the naming attribute, default cn,
	 * and <STRUCTURAL_OBJCLASS_VALUE> the object class, default inetOrgPerson, while
	 * <NAMING_ATTR_VALUE> is left for ldapBindSearch. Example:
	 * "(&(objectClass=<STRUCTURAL_OBJCLASS_VALUE>)(<NAMING_ATTR>=<NAMING_ATTR_VALUE>))" with
	 * attribute uid gives "(&(objectClass=inetOrgPerson)(uid=<NAMING_ATTR_VALUE>))". A missing
	 * template throws BADARG.
	 */
	public static String getInitLDAPSearchFilter(HashMap xmlContentMap) throws LSFSecurityAuthenException {
		Object tmpObj = xmlContentMap.get("LDAP_SEARCH_FILTER");
		if (tmpObj == null)
			throw new LSFSecurityAuthenException ("util","BADARG", new String[] {"(LDAP_SEARCH_FILTER==null)"});
		String searchFilter = (String) tmpObj;
		tmpObj = xmlContentMap.get("NAMING_ATTR");
		if (tmpObj == null)
			tmpObj="cn";
		String namingAttr = (String) tmpObj;
		tmpObj = xmlContentMap.get("STRUCTURAL_OBJECTCLASS");
		if (tmpObj == null)
			tmpObj = "inetOrgPerson";
		String structuralObjectClass = (String) tmpObj;	
		searchFilter = searchFilter.replaceAll("<NAMING_ATTR>",namingAttr);
		searchFilter = searchFilter.replaceAll("<STRUCTURAL_OBJCLASS_VALUE>",structuralObjectClass);
		return searchFilter;
	}
}
