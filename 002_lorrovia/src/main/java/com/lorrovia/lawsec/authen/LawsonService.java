/*
 * Wraps one directory "Service" resource, found through the RM resource manager, and caches its
 * attribute map, its attribute-name lists, its login schemes and its HTTP endpoints. The
 * constructor looks up the resource, then setServiceAttributes derives the lists and resolves the
 * default login scheme, then the endpoints are fetched. Static methods create, modify and delete
 * services and load services and UID sequences from XML batch files or strings through a SAX
 * handler. As a MenuChoiceHandler and InputValidator, an instance runs console interviews that
 * gather input and then call those static methods. The append* methods write service and identity
 * data into NUL-separated NAME=VALUE buffers, and applyXRefForResource merges supplied values into
 * an identity, persists it and links it to a resource or key.
 */
package com.lorrovia.lawsec.authen;

import com.lorrovia.lawrm.api.IRMResource;
import com.lorrovia.lawrm.api.IRMResourceManager;
import com.lorrovia.lawrm.exception.RMDirectoryException;
import com.lorrovia.lawrm.rmMetaMgr.IRMContext;
import com.lorrovia.lawrm.rmMetaMgr.RMContext;
import com.lorrovia.lawrm.util.Configuration;
import com.lorrovia.lawrm.util.Escaper;
import com.lorrovia.lawrm.util.RMSearchAbstracter;
import com.lorrovia.lawrm.util.RMSecurityUtils;
import com.lorrovia.lawsec.api.LawsonSecurityRuntime;
import com.lorrovia.lawsec.api.SecurityResult;
import com.lorrovia.lawsec.authen.util.BooleanMenuChoiceHandler;
import com.lorrovia.lawsec.authen.util.InputValidator;
import com.lorrovia.lawsec.authen.util.MenuChoiceHandler;
import com.lorrovia.lawsec.authen.util.NewValueMenuChoiceHandler;
import com.lorrovia.lawsec.authen.util.TextMenuChoice;
import com.lorrovia.lawsec.authen.util.UtilHashMap;
import com.lorrovia.lawsec.util.LocalizedException;
import com.lorrovia.lawsec.util.Util;
import com.lorrovia.security.authen.IHTTPEndpoint;
import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.StringReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.Stack;
import java.util.StringTokenizer;
import java.util.logging.Logger;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 *
 * A class for the LawsonService as stored in LDAP. Methods to play with that service are also found here.
 */
public final class LawsonService
				   implements InputValidator, MenuChoiceHandler
{
	public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/authen/Attic/LawsonService.java,v 1.19.6.1.2.30 2009/09/02 09:26:47 builder Exp $";

	/**
	 * Get an Service object for a given service name.
	 *
	 * @param serviceName a String containing the service name.
	 *
	 * @return a LawsonService object representing service named as input.
	 */
	public static LawsonService getServiceForName(String serviceName)
			   throws LSFSecurityAuthenException
	{
		// Delegates to the cross-reference object that LawsonAuthentication returns, so the lookup
		// and whatever caching it does happen there rather than in this class.
		LawsonSecurityXRef xref = LawsonAuthentication.getXRefInstance();
		return xref.getServiceForName(serviceName);
    }

    /**
	 * Constructor for LawsonService given a service name.
	 * Determines if the service exists in the underlying LDAP repository by querying LDAP with the input serviceName.
	 *
	 * @param serviceName a String containing the service name.
	 *
	 * @exception LSFSecurityAuthenException will be thrown if service does not exist or fails other tests.
	 */
	LawsonService(String serviceName)
			   throws LSFSecurityAuthenException
    {
        // Add code for logging
        Logger theLogger = SSOMgr.getLogger("API");

        // The matching exiting call is reached only on success, because every failure path below
        // throws first.
        if (theLogger!=null) theLogger.entering("LawsonService", "LawsonService("+serviceName+")");

		IRMContext rmCtx =  null;
        IRMResourceManager _resMgr = null;

		try
		{
            // The borrowed context must be handed back through releaseRMCtx; the finally block
            // after the lookup returns it. Failing to borrow it or to get the manager is reported
            // as ERROR_ON_LDAP_OP, with the cause's details.
            rmCtx = RMContext.borrowRMContext(null);
            _resMgr = rmCtx.getRMResourceManager();
		}
		catch (Exception e)
		{
			throw new LSFSecurityAuthenException("authen", "ERROR_ON_LDAP_OP", new String[] {"get", "RMManager", AuthenConstants.getExceptionDetails(e)});
		}

		// Set before the lookup so that this instance's interview and validation methods, which
		// resolve other services through _xRef, work on any constructed object.
		_xRef = LawsonSecurityXRefImpl.newInstance();

		try
		{
            // Looks up by name and by the "Service" object type; a null result means no such entry
            // and is turned into NO_SERVICE further down.
            _rm_srvc_obj =  _resMgr.lookupRMResource(serviceName, "Service");

			if (_rm_srvc_obj != null)
			{
				// _serviceName is still null at this point, so setServiceAttributes takes it from
				// the map's ServiceName value. It also resolves the login scheme, so a missing
				// LoginScheme, IdentityAttrList or SvcEntryAttrList fails here and the general
				// catch below reports it as ERROR_ON_LDAP_OP.
				setServiceAttributes(AuthenConstants.getMapFromLDAPMap(_rm_srvc_obj.getSetAttributes()));
				fetchHTTPEndPoints();
			}
		}
		catch (RMDirectoryException rm_de)
		{
			// Only a directory exception becomes NO_SERVICE. Any other failure, including
			// LSFSecurityAuthenException from setServiceAttributes, goes to the next catch.
			throw new LSFSecurityAuthenException("authen", "NO_SERVICE", new String[] {serviceName});
		}
		catch (Exception e)
		{
			throw new LSFSecurityAuthenException("authen", "ERROR_ON_LDAP_OP", new String[] {"lookup", "service " + serviceName, AuthenConstants.getExceptionDetails(e)});
		}
		finally
		{
			// close and unbind
            LawsonSecurityXRefImpl.releaseRMCtx(rmCtx);
		}

		// Covers a lookup that returns null without throwing: the context has already been
		// released, and the caller gets the same NO_SERVICE error as for a directory exception.
		if (_rm_srvc_obj == null)
		{
			throw new LSFSecurityAuthenException("authen", "NO_SERVICE", new String[] {serviceName});
		}

		// Replaces any name taken from the stored ServiceName with the name the caller asked for,
		// which can differ from it in letter case.
		_serviceName = serviceName;

        // Add code for logging
        if (theLogger!=null) theLogger.exiting("LawsonService", "LawsonService("+serviceName+")");
	}

	public String getServiceName()
	{
		return _serviceName;
	}

	/**
	 *Checks whether the service stores any credentials.
	 *
	 * @return boolean.
	 */
	public boolean hasCredential()
			   throws LSFSecurityAuthenException
	{
		// Only the first value counts, and the comparison ignores case: "TRUE" or "true" gives
		// true, while a missing value or "yes" gives false.
		String tmpStr = getServiceAttribute("HasCredential");

		return ((tmpStr != null) && (tmpStr.equalsIgnoreCase("true")));
	}

	public boolean hasLoginSchemeExpression() {
	    // Tests only the cached expression, which setServiceAttributes or setLoginSchemeExpression
	    // sets; an empty string still counts as present.
	    if (getLoginSchemeExpression() != null) {
	        return true;
	     }

	    return false;
	}

	/**
	 *Checks whether the service stores this credential.
	 *
	 * @return boolean.
	 */
	public boolean isCredentialProperty(String propName)
			   throws LSFSecurityAuthenException
	{
        // The name is trimmed and upper-cased before the contains test, so " password " is looked
        // up as "PASSWORD" and only matches list entries that are stored in upper case. Nothing in
        // the body throws, despite the throws clause.
        if ((_credAttrs == null) || (propName == null))
        {
			return false;
		}

		return _credAttrs.contains(propName.trim().toUpperCase());
	}

	public boolean isOptionalProperty(String propName) {

        // Same lookup rule as isCredentialProperty, against the optional-attribute list. That list
        // stays null until a service map carries an OptionalAttrList value, and then every name
        // answers false.
        if ((_optAttrs == null) || (propName == null))
        {
			return false;
		}

		return _optAttrs.contains(propName.trim().toUpperCase());
	}

	public boolean isIdentityProperty(String propName)
			   throws LSFSecurityAuthenException
	{
        // Trimmed, upper-cased membership test against the identity-attribute list built from
        // IdentityAttrList.
        if ((_idenAttrs == null) || (propName == null))
        {
            return false;
        }

		return _idenAttrs.contains(propName.trim().toUpperCase());
	}

	public boolean isNTLoginScheme() {
		// Reads the cached field and does not call getLoginScheme; after construction the field
		// has already been filled by setServiceAttributes.
		if (_loginScheme instanceof NTLoginScheme)
			return true;
		else
			return false;
	}

    public boolean isReferenceService()
    {

        // A service counts as a reference service when its resolved login scheme points at another
        // scheme. This dereferences _loginScheme directly, so it relies on the scheme having been
        // resolved already.
        if(_loginScheme.getRefLoginScheme() == null){
            return false;
        } else {
            return true;
        }
    }

    /**
     * Checks whether the service property is user provided.
     *
     * @return boolean.
     */
    public boolean isPropertyUserProvided(String propName)
    {

        // Same trimmed, upper-cased test against the user-provided list, which is built from the
        // UserAttrList value.
        if ((_userProvidedAttrs == null) || (propName == null))
        {
            return false;
        }

        return _userProvidedAttrs.contains(propName.trim().toUpperCase());
    }

    /**
     * Checks whether if this property of the service is used in generating login ids.
     * @return boolean
     */
    public boolean isLoginIdProperty(String propName)
             throws LSFSecurityAuthenException
    {
        // Uses the same identity list and the same rule as isIdentityProperty. In
        // applyXRefForResource, a property that passes this test is never rewritten on an existing
        // identity.
        if( (_idenAttrs == null) || (propName == null) )
        {
            return false;
        }

        return _idenAttrs.contains(propName.trim().toUpperCase());
    }

	/**
	 * Gets all identiy attributes for entries of this service.
	 *
	 * @return ArrayList
	 */
	public ArrayList getIdenAttrsList()
	{
		// Returns the internal list itself, so a caller that changes it changes this service's
		// identity attributes.
		return _idenAttrs;
	}

	void setIdenAttrsList(String idenAttrCSVList)
			   throws LSFSecurityAuthenException
	{
		// An absent or blank list is rejected. Because setServiceAttributes calls this for every
		// map it stores, a service without IdentityAttrList cannot be loaded or modified.
		if ((idenAttrCSVList == null) || (idenAttrCSVList.trim().equals("")))
		{
			throw new LSFSecurityAuthenException("util", "BADARG", new String[] {"(idenAttrCSVList=null)"});
		}

		// The list is rebuilt from the comma-separated value, for example "login,domain" gives two
		// entries, and it replaces the previous list entirely.
		_idenAttrs = AuthenConstants.toArrayList(idenAttrCSVList, ",", true);
	}

	ArrayList getCredAttrsList()
	{
		return _credAttrs;
	}

	void setCredAttrsList(String credAttrCSVList)
	{
		// Unlike the identity and all-attribute setters, this one does no blank check; the value
		// may be the "FILL_IT" placeholder that non-credential services carry.
		_credAttrs = AuthenConstants.toArrayList(credAttrCSVList, ",", true);
	}

	ArrayList getAllAttrsList()
	{
		return _allAttrs;
	}

	void setAllAttrsList(String allAttrCSVList)
			   throws LSFSecurityAuthenException
	{
		// Rejects a missing or blank SvcEntryAttrList with BADARG, so every stored service map
		// needs one.
		if ((allAttrCSVList == null) || (allAttrCSVList.trim().equals("")))
		{
			throw new LSFSecurityAuthenException("util", "BADARG", new String[] {"(allAttrCSVList=null)"});
		}

		_allAttrs = AuthenConstants.toArrayList(allAttrCSVList, ",", true);
    }

    ArrayList getOptionalAttrsList() {
        return _optAttrs;
    }

    ArrayList getUserProvidedAttrsList() {
        return _userProvidedAttrs;
    }

    void setOptionalAttrsList(String optAttrCSVList) {
        _optAttrs = AuthenConstants.toArrayList(optAttrCSVList, ",", true);
    }

    void setUserProvidedAttrsList(String userAttrCSVList) {
        _userProvidedAttrs = AuthenConstants.toArrayList(userAttrCSVList, ",", true);
    }

	static String loadServiceFile(LawsonSecurityXRefImpl impl, String fileName)
		throws LSFSecurityAuthenException
	{
		// Uses the defaults for a plain load: no override of existing entries and the "Plain Text"
		// credential format.
		return loadServiceFile(impl, fileName, false, "Plain Text");
	}

	static String loadServiceFile(LawsonSecurityXRefImpl impl, String fileName, boolean override, String format)
		throws LSFSecurityAuthenException
	{
		// The conflict file name defaults to the input name plus ".err", for example "ids.xml"
		// gives "ids.xml.err".
		return loadServiceFile(impl, fileName, override, format, fileName+".err");
	}

    static String loadServiceFile(LawsonSecurityXRefImpl impl,
                             String fileName,
                             boolean override,
                             String format,
                             String conflictFileName)
             throws LSFSecurityAuthenException
    {
        ClassLoader savedClassLoader =  null;

        try
		{
            // The thread's context class loader is swapped for the loader of
            // LawsonSecurityXRefImpl, so the JAXP factory lookup below runs against that loader.
            // The finally block restores the saved loader; when no loader was set, nothing is
            // swapped or restored.
            savedClassLoader = Thread.currentThread().getContextClassLoader();

            if (savedClassLoader != null)
			{
                // Set a good classloader to make sure that xerces won't die
                Thread.currentThread().setContextClassLoader(LawsonSecurityXRefImpl.class.getClassLoader());
            }

            SAXParserFactory saxFactory = SAXParserFactory.newInstance();

            // external entities are not resolved
            saxFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            // With both entity features off, external general and parameter entities in the file
            // are not fetched while parsing.
            saxFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

            SAXParser saxParser = saxFactory.newSAXParser();

            StringBuffer errorBuffer = new StringBuffer();

            // SAXEventHandler3 does the loading node by node and writes any per-node errors into
            // errorBuffer. The returned text is that error output, and an empty string means none
            // was recorded.
            saxParser.parse(new File(fileName), new SAXEventHandler3(impl, errorBuffer, override, format));

            return errorBuffer.toString();
		}
		catch (Exception spe)
		{
            // Any parser setup, I/O or handler exception becomes XML_PARSE. Errors already
            // collected in errorBuffer are not returned in that case.
            throw new LSFSecurityAuthenException("XML_PARSE", new String[] {AuthenConstants.getExceptionDetails(spe)});
		}
		finally
		{
            if (savedClassLoader != null)
			{
                 Thread.currentThread().setContextClassLoader(savedClassLoader);
			}
		}
	}

	static String loadServiceString(LawsonSecurityXRefImpl impl, String xml)
		throws LSFSecurityAuthenException
	{
		// Unlike loadServiceFile, this variant never throws for a parse failure; everything it has
		// to report comes back in the returned string.
		StringBuffer errorBuffer = new StringBuffer();
        ClassLoader savedClassLoader =  null;

        try
		{
            // Same class-loader swap and restore as in loadServiceFile.
            savedClassLoader = Thread.currentThread().getContextClassLoader();

            if (savedClassLoader != null)
			{
                // Set a good classloader to make sure that xerces won't die
                Thread.currentThread().setContextClassLoader(LawsonSecurityXRefImpl.class.getClassLoader());
            }

            SAXParserFactory saxFactory = SAXParserFactory.newInstance();

            // external entities are not resolved
            saxFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            saxFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

            SAXParser saxParser = saxFactory.newSAXParser();

            // The two-argument handler constructor is used, so no override flag or credential
            // format is passed in from here.
            saxParser.parse(new InputSource(new StringReader(xml)), new SAXEventHandler3(impl, errorBuffer));
		}
		catch (Exception spe)
		{
            // A BATCH_LOAD error element with the exception message is added only when the handler
            // wrote nothing itself. If the handler already recorded errors, its text is returned
            // unchanged.
            if (errorBuffer.toString().trim().length() == 0)
			{
                errorBuffer.append(XMLUtil.startNodeAsString("BATCH_LOAD", null));
                errorBuffer.append(XMLUtil.buildCDataNodeAsString("Message", spe.getMessage()));
                errorBuffer.append(XMLUtil.endNodeAsString("BATCH_LOAD"));
			}
		}
		finally
		{
            if (savedClassLoader != null)
			{
                 Thread.currentThread().setContextClassLoader(savedClassLoader);
			}
		}

		return errorBuffer.toString();
	}

	/**
	  * Given a map that represents a service node from a service/identity configuration file,
	  * load service from the node into LDAP.
	  *
	  * @param svcnodemap -- the attributes of the service node
	  * @param err_doc -- error docuemnt if failed to load
	  * @param err_parent_node -- error node if failed to load
     * @return true for success, false for failure.
     */
    static boolean loadServiceNode(LawsonSecurityXRefImpl xRef,
                                   boolean override,
                                   HashMap svcnodemap,
                                   Document err_doc,
                                   Element err_parent_node)
             throws LSFSecurityAuthenException
    {
        // Converts one parsed service node into a service-attribute map, then creates or updates
        // the directory entry. The outcome is printed, and failures are written as SERVICE
        // elements into err_doc.
        String serviceName = null;
        boolean exist = false;
        LawsonService svcObj = null;
        Map svc_map = null;
        boolean retv = true;

        try
        {
            // Normalizes the node's keys. For example, an ID of "crm" becomes the ServiceName, ID
            // and Name values of the stored map.
            svc_map = getSvcAttrsFromMap(svcnodemap);

            // check if the service exists
            serviceName = (String) svc_map.get("ID");

            // A null result means the service does not exist yet, which selects creation below.
            svcObj = xRef.getServiceForName(serviceName);

            exist = ((svcObj == null) ? false : true);

            // if the service is not created, create it, if it already exists and override is set, modify it.
            if(exist)
            {
                // An existing service is changed only in override mode; otherwise it is left alone
                // and only a message is printed.
                if(override) // modify it
                {
                    modifyService(xRef, svcObj, svc_map);

                    System.out.println(serviceName + " is modified");
                }
                else
                {
                    System.out.println(serviceName + " already exists. Override mode not specified. Skipped.");
                }
            }
            else
            {
                // The "sso" service supplies the set of required attribute names that
                // createService copies from the new map.
                svcObj = xRef.getServiceForName("sso");

                createService(xRef, svcObj, svc_map);

                System.out.println(serviceName + " is created");
            }
        }
        catch(Exception e)
        {
            // Any failure in conversion, lookup, create or modify ends up here. It is recorded in
            // err_doc, and the caller gets false instead of an exception.
            retv = false;

            try
            {
                // Builds SERVICE with an ID attribute when the node had one and a Message child
                // holding the exception details as CDATA. Only a failure while building this
                // element is thrown, as XML_PARSE.
                Element svcNode = err_doc.createElement("SERVICE");

                err_parent_node.appendChild(svcNode);

                Object serviceID = svcnodemap.get("ID");

                if (serviceID != null)
                {
                    svcNode.setAttribute("ID", (String)serviceID);
                }

                Element msg = err_doc.createElement("Message");

                msg.appendChild(err_doc.createCDATASection(AuthenConstants.getExceptionDetails(e)));

                svcNode.appendChild(msg);
            }
            catch(Exception spe)
            {
                throw new LSFSecurityAuthenException("XML_PARSE", new String[] {AuthenConstants.getExceptionDetails(spe)});
            }
        }

        return retv;
    }

	/**
	  * Given a map that represents a sequence node from a service/identity configuration file,
	  * create a LDAP object to record the sequence info for the node.
	  *
	  * @param seq_map -- the attributes of the sequence node
	  * @param err_doc -- error docuemnt if failed to load
	  * @param err_parent_node -- error node if failed to load
     * @return true for success, false for failure.
     */
    static boolean loadSequenceNode(LawsonSecurityXRefImpl xRef,
                                    boolean override,
                                    HashMap seq_map,
                                    Document err_doc,
                                    Element err_parent_node)
             throws LSFSecurityAuthenException
    {
        String svcName = null;

        // Wraps the incoming map in a UtilHashMap, so both the lookups below and the error path
        // use that map's key handling.
        seq_map = new UtilHashMap(seq_map);

        boolean retv = true;

        try
        {
            svcName = (String)seq_map.get("SERVICE");

            // check if the service exists, if yes, check if it's an NT service
            LawsonService tmpSvc = xRef.getServiceForName(svcName);

            // The sequence's service must exist and must use an NTLoginScheme. Either failure
            // throws and is recorded in err_doc below.
            if(tmpSvc == null)
            {
                throw new LSFSecurityAuthenException("NO_SERVICE", new String[] {svcName});
            }

            if (! (tmpSvc.getLoginScheme() instanceof NTLoginScheme))
            {
                throw new LSFSecurityAuthenException("NOT_WINDOWS_SERVICE", new String[] {svcName});
            }

            String startWith = (String)seq_map.get("VALUE");
            int tmpInt = 0;

            try
            {
                // VALUE is trimmed and parsed as a decimal int: " 12 " gives 12, and "1x" gives
                // BAD_ATTR_VALUE. A missing VALUE raises a runtime exception, which is also caught
                // and recorded.
                tmpInt = Integer.parseInt(startWith.trim());
            }
            catch (NumberFormatException e)
            {
                throw new LSFSecurityAuthenException("util", "BAD_ATTR_VALUE", new String[] {"(" + startWith + ")", "VALUE"});
            }

            NTUIDSequence seqObj = new NTUIDSequence(svcName, false);

            // An existing sequence is reset to the parsed value only in override mode. Otherwise a
            // new sequence is created, starting at that value.
            if (seqObj.exists(xRef, null))
            {
                if (override)
                {
                    seqObj.update(xRef, null, tmpInt);
                }
                else
                {
                    System.out.println("A sequence node already exisits for service " + svcName + ". Override Mode not specified. Skipped.");
                }
            }
            else
            {
                seqObj.create(xRef, null, tmpInt, true);
            }
        }
        catch(Exception e)
        {
            // Records the failure as a SEQUENCE element keyed by the SERVICE value, the same way
            // loadServiceNode does, and returns false.
            retv = false ;
            try
            {
                Element seqNode = err_doc.createElement("SEQUENCE");

                err_parent_node.appendChild(seqNode);

                Object serviceID = seq_map.get("SERVICE");

                if (serviceID != null)
                {
                    seqNode.setAttribute("ID", (String)serviceID);
                }

                Element msg = err_doc.createElement("Message");

                msg.appendChild(err_doc.createCDATASection(AuthenConstants.getExceptionDetails(e)));

                seqNode.appendChild(msg);
            }
            catch (Exception spe)
            {
                throw new LSFSecurityAuthenException("XML_PARSE", new String[] {AuthenConstants.getExceptionDetails(spe)});
            }
        }

        return retv;
    }

	/**
	 * Builds a BATCH_LOAD document with one IDENTITY element for the service. It holds an RDID
	 * placeholder and one child per SvcEntryAttrList attribute, then the document is written to
	 * fileName.
	 */
	private void generateServiceTemplate(String serviceName, String fileName)
		throws LSFSecurityAuthenException
	{
		Document document = null;

		try
		{
            // Check if a good classloader is set. Pick the first one available
            ClassLoader savedClassLoader = Thread.currentThread().getContextClassLoader();

            if (savedClassLoader != null)
			{
                // Set a good classloader to make sure that xerces won't die
                Thread.currentThread().setContextClassLoader(LawsonSecurityXRefImpl.class.getClassLoader());
            }

			DocumentBuilderFactory documentBuilderFactory;
			try
			{
				documentBuilderFactory =  DocumentBuilderFactory.newInstance();
			}
			catch (Exception spe)
			{
                throw new LSFSecurityAuthenException("XML_PARSE", new String[] {AuthenConstants.getExceptionDetails(spe)});
			}
			finally
			{
                if (savedClassLoader != null)
				{
					// restore the original classloader
                     Thread.currentThread().setContextClassLoader(savedClassLoader);
				}
			}

			DocumentBuilder builder = documentBuilderFactory.newDocumentBuilder();

			document = builder.newDocument();

			Element root = document.createElement("BATCH_LOAD");

			document.appendChild(root);

			Element identity = document.createElement("IDENTITY");

			identity.setAttribute("SERVICENAME", serviceName);

			root.appendChild(identity);

            // The service is resolved through _xRef, and the template is built from its cached
            // required-attribute values.
            LawsonService test = _xRef.getServiceForName(serviceName.trim());

			Map mymap = test.getServiceRequiredAttributesValues();

			Element elem = null;

            // RDID always comes first, with the "FILL_IT" placeholder for the user to replace.
            elem = document.createElement("RDID");
            elem.appendChild(document.createCDATASection("FILL_IT"));

            identity.appendChild(elem);

            String identityParamList = (String) mymap.get("SvcEntryAttrList");
            // Each listed attribute becomes an element named after it. For example,
            // "login,password,email" gives three elements, so names that are not valid XML element
            // names raise DOMException, reported as EXCEPTION_STREAM_IO.
            ArrayList identityParams = AuthenConstants.toArrayList(identityParamList, ",", true);

            for (int i = 0; i < identityParams.size(); i++) {
                String attr = (String) identityParams.get(i);
                elem = document.createElement(attr.trim());
                // Optional attributes are marked "OPTIONAL" and the rest "FILL_IT", so the person
                // filling in the file can see which values the load will require.
                if (test.isOptionalProperty(attr)) {
                    elem.appendChild(document.createCDATASection("OPTIONAL"));
                } else {
                    elem.appendChild(document.createCDATASection("FILL_IT"));
                }

                identity.appendChild(elem);
            }
		}
		catch (FactoryConfigurationError error)
		{
			throw new LSFSecurityAuthenException("util", "EXCEPTION_STREAM_IO", new String[] {AuthenConstants.getErrorDetails(error)});
		}
		catch (ParserConfigurationException e)
		{
			throw new LSFSecurityAuthenException("util", "EXCEPTION_STREAM_IO", new String[] {AuthenConstants.getExceptionDetails(e)});
		}
		catch (DOMException e)
		{
			throw new LSFSecurityAuthenException("util", "EXCEPTION_STREAM_IO", new String[] {AuthenConstants.getExceptionDetails(e)});
		}

		String path = fileName;

		try
		{
			// The file is written only after the whole document has been built, so a failure while
			// building leaves no file behind.
			FileOutputStream fout = new FileOutputStream(new File(path));

			XMLUtil.toXMLFile(document, fout, null);

			fout.flush();
            fout.close();

            fout = null;

            System.out.println("Template file for service " + serviceName + " has been generated and saved as " + path);
		}
		catch (FileNotFoundException e)
		{
			throw new LSFSecurityAuthenException("util", "FILE_OP_FAILED", new String[] {"write", path, AuthenConstants.getExceptionDetails(e)});
		}
		catch (IOException e)
		{
			throw new LSFSecurityAuthenException("util", "EXCEPTION_STREAM_IO", new String[] {AuthenConstants.getExceptionDetails(e)});
		}
    }

	/**
	 *Save a new service into LDAP.
	 *Input: map of attributes (including service name) that make up the new service.
	 *
	 * @return LawsonService -- the newly created service
	 */
	static LawsonService createService(LawsonSecurityXRefImpl xRef, LawsonService ssoServiceObj, Map map)
	                     throws LSFSecurityAuthenException
	{
		// Creates and stores a new Service resource from a map of attribute values, wraps it in a
		// LawsonService, caches it, sets up an NT UID sequence when needed, and writes an
		// ADD_SERVICE audit record.
		IRMResource resource = null;
		boolean fHasCredential = false;
        IRMContext rmCtx = null;

        try
		{
			// Get the LDAP Connection Pool Peer Object
            rmCtx = RMContext.borrowRMContext(null);
            IRMResourceManager resMgr = rmCtx.getRMResourceManager();

            // create a new service resource

            resource = resMgr.createRMResource("Service");

			// The attribute names copied are those the given template service reports as required,
			// and every one of them is written, even when the map has no value for it.
			Set myset = ssoServiceObj.getServiceRequiredAttributes();

			Object[] myObjects = myset.toArray();

			for (int i = 0; i < myObjects.length; ++i)
			{
				if( ((String)myObjects[i]).equalsIgnoreCase("LoginScheme"))
				{
					// LoginScheme is stored as a multi-valued attribute, a list of login-scheme
					// XML strings; every other required attribute is stored as a single string.
					resource.setAttribute((String)myObjects[i], (ArrayList)map.get(myObjects[i]));
				}
				else
				{
					resource.setAttributeString((String)myObjects[i], (String)map.get(myObjects[i]));
				}
			}

			// HasCredential must be present in the map, since it is trimmed without a null check.
			// For example, " true " counts as true, and only then is CredentialAttrList written.
			if (((String) map.get("HasCredential")).trim().equalsIgnoreCase("TRUE"))
			{
				fHasCredential = true;
				resource.setAttributeString("CredentialAttrList", (String) map.get("CredentialAttrList"));
            }

            String loginSchemeExpression = (String) map.get("LoginSchemeExpression");

            // Batch maps may carry the key in upper case, so both spellings are accepted; the
            // mixed-case key is tried first.
            if (loginSchemeExpression == null) {
                loginSchemeExpression = (String) map.get("LOGINSCHEMEEXPRESSION");
            }

            if (loginSchemeExpression != null)
            {
                // The expression is written only when the resource's object definition has a
                // LoginSchemeExpression attribute, so a directory without that attribute does not
                // get the write.
                if( resource.getMyObjectDef().getObjectAttributeMap().get("LoginSchemeExpression") != null)
                {
                    resource.setAttributeString("LoginSchemeExpression", loginSchemeExpression);
                }
            }

            // The optional-attribute, user-attribute and TargetUrl values are written only when
            // present; TargetUrl is written as a list.
            if (map.get("OptionalAttrList") != null) {
                resource.setAttributeString("OptionalAttrList", (String) map.get("OptionalAttrList"));
            }

            if (map.get("UserAttrList") != null) {
                resource.setAttributeString("UserAttrList", (String) map.get("UserAttrList"));
            }

            if (map.get("TargetUrl") != null) {
                resource.setAttribute("TargetUrl", (List) map.get("TargetUrl"));
            }
            // The resource is stored first; the LawsonService below is then built by looking it up
            // again, so it reflects what was stored.
            resource =  resMgr.addResource(resource);

			// Needs the map's ServiceName value; the interview and getSvcAttrsFromMap both set
			// ServiceName, ID and Name to the same name.
			LawsonService svc = new LawsonService((String) map.get("ServiceName"));

			// Puts the new object into the service cache, replacing any earlier entry under the
			// same name.
			xRef.addToCache(LawsonSecurityXRefImpl.SVC_CACHE, svc.getServiceName(), svc, true);

			if (svc.getLoginScheme() instanceof NTLoginScheme)
			{
                // An NT service gets a UID sequence starting at 0; the false flag here differs
                // from the true used when a sequence is loaded from a batch file.
                new NTUIDSequence(svc.getServiceName(), false).create(xRef, null, 0, false);
			}

			// audit this creation

            String[] afterImg = svc.getObjectDataForAudit();
			// The value list holds the index of each audit slot as text: the nine-slot image from
			// getObjectDataForAudit gives "0" to "8".
			String[] valueList = new String[afterImg.length];

			for (int i = 0; i < afterImg.length; ++i)
			{
				valueList[i] = i + "";
			}

            AuthenConstants.auditRecord("ADD_SERVICE", null, "SERVICE", svc.getServiceName(), xRef.getNameSpace(), valueList, null, afterImg);

			return svc;
		}
		catch (Exception e)
		{
			// Every failure, including one after the resource has been stored, is reported as a
			// CREATE/SERVICE error naming the map's ID value.
			throw new LSFSecurityAuthenException("ERROR_ON_LDAP_OP", new String[] {"CREATE/SERVICE", (String) map.get("ID"), AuthenConstants.getExceptionDetails(e)});
		}
		finally
		{
            LawsonSecurityXRefImpl.releaseRMCtx(rmCtx);
        }
	}

	/**
	 *Modify an exsiting service in LDAP.
	 *Input: map of attributes (including service name) that make up the new service.
	 *
	 * @return LawsonService -- the newly modifed service
	 */
	static LawsonService modifyService(LawsonSecurityXRefImpl xRef, LawsonService curSvcObj, Map map)
	                     throws LSFSecurityAuthenException
	{
		// Applies every key of the map to the held Service resource object, refreshes this
		// object's cached state from the same map, and writes a MODIFY_SERVICE audit record with
		// before and after images.
		try
		{
            // The before image must be taken before any attribute or cached value changes, or the
            // audit record would show the new values twice.
            String[] beforeImg = curSvcObj.getObjectDataForAudit();
			Set myset = map.keySet();
			Object[] myObjects = myset.toArray();

			for (int i = 0; i < myObjects.length; ++i)
			{
				String key = (String) myObjects[i];
				Object value = map.get(key);

                // LoginSchemeExpression is handled before the null and empty checks. It is written
                // as a string, even when null, and only when the object definition has that
                // attribute.
                if( key.equalsIgnoreCase("LoginSchemeExpression"))
                {
                    if( curSvcObj.getRMObject().getMyObjectDef().getObjectAttributeMap().get("LoginSchemeExpression") != null)
                    {
                        curSvcObj._rm_srvc_obj.setAttributeString(key, (String) map.get(key));
                    }
                }
                else
				if (value == null)
				{
					// clear the attribute

					curSvcObj._rm_srvc_obj.setAttribute(key, null);
				}
				else
				if ((value instanceof String && ((String) value).trim().length() == 0) || (value instanceof ArrayList && ((ArrayList) value).size() == 0))
				{
					// clear the attribute (has 0 length)

					curSvcObj._rm_srvc_obj.setAttribute(key, new ArrayList());
				} // endif
                else
                if (key.equalsIgnoreCase("TargetUrl") || (key.equalsIgnoreCase("LoginScheme")))
                {
                    curSvcObj._rm_srvc_obj.setAttribute(key, (ArrayList) map.get(key));
                }
                else
                if (key.equalsIgnoreCase("ID") || key.equalsIgnoreCase("ServiceName") ||
					key.equalsIgnoreCase("Name") || key.equalsIgnoreCase("TargetUrl"))
				{
					// The naming keys are never rewritten, so a modification cannot rename a
					// service.
					; // no-op
				}
				else
				{
					// Any other non-empty value must be a String, or the cast fails and the whole
					// modification is reported as MODIFY/SERVICE.
					curSvcObj._rm_srvc_obj.setAttributeString(key, (String) map.get(key));
				} // endif
			} // for

			// refill the service attr values

			curSvcObj.setServiceAttributes(map);

			// The modified object replaces the cached entry under its name.
			xRef.addToCache(LawsonSecurityXRefImpl.SVC_CACHE, curSvcObj.getServiceName(), curSvcObj, true);

			if (curSvcObj.getLoginScheme() instanceof NTLoginScheme)
			{
                // An NT service gets the same sequence-create call on every modification as it
                // does on creation.
                new NTUIDSequence(curSvcObj.getServiceName(), false).create(xRef, null, 0, false);
			}

			// audit this modification

            String[] afterImg = curSvcObj.getObjectDataForAudit();
			String[] valueList = new String[afterImg.length];

			for (int i = 0; i < afterImg.length; ++i)
			{
				valueList[i] = i + "";
			}

            AuthenConstants.auditRecord("MODIFY_SERVICE", null, "SERVICE", curSvcObj.getServiceName(), xRef.getNameSpace(), valueList, beforeImg, afterImg);

			return curSvcObj;
		}
		catch (Exception e)
		{
			throw new LSFSecurityAuthenException("ERROR_ON_LDAP_OP", new String[] {"MODIFY/SERVICE", (String) map.get("ID"), AuthenConstants.getExceptionDetails(e)});
		}
	}

	/**
	 *Delete an exsiting service from LDAP.
	 *
	 *
	 */
	static void deleteService(LawsonSecurityXRefImpl xRef, String serviceName)
	                 throws LSFSecurityAuthenException
	{
		// Deletes the Service resource by name; only a successful delete is followed by the
		// REMOVE_SERVICE audit record and removal from the service cache.
		IRMContext rmCtx = null;

		try
		{
            // Get the LDAP Connection Pool Peer Object
            rmCtx = RMContext.borrowRMContext(null);
            IRMResourceManager resMgr = rmCtx.getRMResourceManager();

            // delete the service resource
            if(!resMgr.deleteRMResource(serviceName, "Service"))
            {
                throw new LSFSecurityAuthenException("ERROR_ON_LDAP_OP", new String[] {"DELETE/SERVICE", serviceName});
            }

			// audit this deletion

            AuthenConstants.auditRecord("REMOVE_SERVICE", null, "SERVICE", serviceName, xRef.getNameSpace(), serviceName, null);

			xRef.removeFromCache(LawsonSecurityXRefImpl.SVC_CACHE, serviceName, true);
		}
		catch (LSFSecurityAuthenException lsae)
		{
			throw lsae;
		}
		catch (Exception e)
		{
			throw new LSFSecurityAuthenException("ERROR_ON_LDAP_OP", new String[] {"DELETE/SERVICE", serviceName, AuthenConstants.getExceptionDetails(e)});
		}
		finally
		{
            // close and unbind

            LawsonSecurityXRefImpl.releaseRMCtx(rmCtx);
		}
	}

	/**
	 * Get the value for an attribute of a service entry.
	 *
	 * @param attr String containing the name of the attribute.
	 */
	String getServiceAttribute(String attr)
	                 throws LSFSecurityAuthenException
	{
		// Gives the attribute's single value, or its first value when it is multi-valued. For
		// example, ["a","b"] gives "a", while an empty list, a missing key or any other type gives
		// null.
		if (attr == null)
		{
			return null;
		}

		Object tmpObj = _serviceAttrValues.get(attr);

		if (tmpObj == null)
		{
			return null;
		}

		if (tmpObj instanceof String)
		{
			return (String) tmpObj;
		}

		if (tmpObj instanceof ArrayList)
		{
			if (((ArrayList) tmpObj).isEmpty())
			{
				return null;
			}
			else
			{
				return (String) ((ArrayList) tmpObj).get(0);
			}
		}

		return null;
	}

	/**
	 * Given all required attributes of a service entry represented as this LawsonService.
	 *
	 * @exeception LSFSecurityAuthenException will only be thrown if problems are encountered getting the RM object.
	 */
	Set getServiceRequiredAttributes()
			   throws LSFSecurityAuthenException
	{
        // The cache is a static field shared by every LawsonService, so the first service to fill
        // it determines the required names for all of them. An empty set is never treated as
        // cached and is looked up again each time.
        if (!_reqAttrNames.isEmpty())
		{
            return _reqAttrNames;
        }

        IRMContext rmCtx = null;

        try
        {
            rmCtx = RMContext.borrowRMContext(null);

            IRMResourceManager _resMgr = rmCtx.getRMResourceManager();

            // Looks up this service's own resource again, so the set comes from its object
            // definition's required attributes.
            IRMResource srvc = _resMgr.lookupRMResource(_serviceName, "Service");

            _reqAttrNames = srvc.lookupObjectDef().getRequiredAttributes().keySet();

    		return _reqAttrNames;
		}
		catch (Exception e)
		{
		    // Any failure, including a missing resource, is reported as NO_SERVICE for this
		    // service's name.
		    throw new LSFSecurityAuthenException("NO_SERVICE", new String[] {_serviceName});
		}
		finally
		{
		    LawsonSecurityXRefImpl.releaseRMCtx(rmCtx);
		}
	}

	Map getServiceRequiredAttributesValues()
			   throws LSFSecurityAuthenException
	{
		// Cached for each instance; setServiceAttributes clears it, so a later call rebuilds it
		// from the new attribute map.
		if (_serviceReqAttrValues != null)
		{
            return _serviceReqAttrValues;
		}

		try
		{
			String attrVal = null;
			Object[] attributes = getServiceRequiredAttributes().toArray();

			_serviceReqAttrValues = new HashMap();

			for (int i = 0; i < attributes.length; ++i)
			{
				// LoginScheme is copied raw, usually a list of XML strings, while every other
				// required attribute is reduced to its first value. Required attributes without a
				// value are left out of the map.
				if(((String)attributes[i]).equalsIgnoreCase("LoginScheme"))
				{
					// get the raw data
					Object tmpObj = _serviceAttrValues.get((String)attributes[i]);

					if(tmpObj != null)
					{
						_serviceReqAttrValues.put(attributes[i], tmpObj);
					}
				}
				else
				{
					attrVal = getServiceAttribute((String) attributes[i]);

					if (attrVal != null)
					{
						_serviceReqAttrValues.put(attributes[i], attrVal);
					}
				}
			}

			// TargetUrl is added even though it is not among the required names, and only its
			// first value is kept.
			attrVal = getServiceAttribute("TargetUrl");

			if (attrVal != null) {
				_serviceReqAttrValues.put("TargetUrl", attrVal);
			}

			return _serviceReqAttrValues;
		}
		catch (Exception e)
		{
			throw new LSFSecurityAuthenException("ERROR_ON_LDAP_OP", new String[] {_serviceName});
		}
	}

	/*
	 * Associated Methods -- necessary for InputValidator interface implementation
	 */
	public String isInputValid(String inputId, String input, String oldValue, boolean fRequired)
			   throws LSFSecurityAuthenException
	{
        // Returns null for valid input and an error message otherwise. inputId is compared with
        // ==, so a branch matches only when the caller passes the same String instance; the string
        // literals used as ids in this class qualify, because Java interns literals. For CHOICE,
        // any letter case of Yes or No is accepted.
        if( (inputId == "CHOICE") && !( input.equalsIgnoreCase("Yes") || input.equalsIgnoreCase("No") ) )
        {
            return "Must provide Yes or No";}

        // For ServiceName the service must exist. A blank input skips this check, falls through
        // and is accepted as null.
        if( (inputId == "ServiceName") && !(input.trim().equals("")) )
        {
            if(_xRef.getServiceForName(input.trim()) == null)
            {
                return "This Service (" + input.trim() + ") does not exist.";
            }
            else
            {
                return null;
            }
        }

        // For OSServiceName the service must exist and must use an NTLoginScheme.
        if( (inputId == "OSServiceName") && !(input.trim().equals("")) )
        {
            LawsonService svc = _xRef.getServiceForName(input.trim());

            if(svc != null)
            {
				if (svc.getLoginScheme() instanceof NTLoginScheme)
				{
                    return null;
				}
				else
				{
					return input.trim() + " is not an OS service";
				}
            }
            else
            {
                return "This Service (" + input.trim() + ") does not exist.";
            }
        }

        // NEW is the id used for a new service name, so an existing service with that name is
        // rejected.
        if( (inputId == "NEW") && !(input.trim().equals("")) )
        {
            if(_xRef.getServiceForName(input.trim()) != null)
            {
                return "This Service already exists";}
            else
            {
                return null;
            }
        }

        // The template target must not exist yet, while the load source must already exist; both
        // are checked on the trimmed path.
        if( (inputId == "template file name") && !(input.trim().equals("")) )
        {
            if(new File(input.trim()).exists() == true)
            {
                return "File with this name already exists";
            }
            else
            {
                return null;
            }
        }

        if( (inputId == "load service resouce") && !(input.trim().equals("")) )
        {
            if(new File(input.trim()).exists() == false)
            {
                return "File with this name doesn't exists";
            }
            else
            {
				return null;
            }
        }

    	// Unlike the other ids, IdentityAttrList rejects blank input. Unknown ids, such as
    	// SvcEntryAttrList, always pass.
    	if (inputId == "IdentityAttrList") {
    	    if (input.trim().equals("")) {
                return "Must provide the identity attributes.";
    	    }
    	    return null;
		}

        return null;
    }

	/**
	 * This is an interview process to help user input parameters for a new service.
	 *
	 * @return Object -- the new LawsonService, or an Integer menu code
	 */
	Object interviewToCreateService(
		LawsonSecurityXRefImpl xRef,
		LawsonService ssoSvcObj,
		PrintStream out,
		BufferedReader inputReader,
		Stack curMenuStack)
		throws LSFSecurityAuthenException, LocalizedException
	{
		// Asks for a name and an authentication method, gathers attribute lists according to the
		// method, runs the method's own interview, and then creates the service. It returns the
		// new service, or an Integer menu code when the user leaves a menu.
		String inputStr = null;
		HashMap newInputMap = new HashMap();
		Object tmpObj = null;

		String idenAttrList = null;
		String credAttrList = null;
		String optAttrList = null;
		String userprovidedAttrList = null;
		String allAttrList = null;
        String loginSchemeExpression = null;

		/* get required parameters from LDAP and pass it thru */

		try
		{
			Set reqAttrSet = ssoSvcObj.getServiceRequiredAttributes();

			// Copied because getServiceRequiredAttributes returns the shared static set, and the
			// remove calls below must not alter it.
			reqAttrSet = new HashSet(reqAttrSet);
            Document doc = null;
            NewValueMenuChoiceHandler newValueMenu = null;

			// Validated under the NEW id, so the name must not belong to an existing service; the
			// same value is used for ServiceName, ID and Name.
			inputStr = TextMenuChoice.readInputString(inputReader, "NEW", "Service Name", null, ssoSvcObj, true);

			reqAttrSet.remove("ServiceName");
			reqAttrSet.remove("ID");
			reqAttrSet.remove("Name");
			reqAttrSet.remove("LoginProcedure");

			newInputMap.put("ServiceName", inputStr);
			newInputMap.put("ID", inputStr);
			newInputMap.put("Name", inputStr);
			// LoginProcedure gets the "FILL_IT" placeholder rather than a real procedure.
			newInputMap.put("LoginProcedure", "FILL_IT");

			LoginScheme loginScheme = null;
            ArrayList loginSchemeList = new ArrayList();

            String[] methodChoices = AuthenConstants.getAuthenClassChoices();

            out.println("Choose the authentication method");

            newValueMenu = new NewValueMenuChoiceHandler(curMenuStack, inputReader, methodChoices, null);

            int userChoice = newValueMenu.readChoice();

            // 998 and 999 are the menu codes for returning to the top and for ending the program;
            // they are passed up as Integers without creating anything.
            if ((userChoice == 998) || (userChoice == 999))
            {
                return new Integer(userChoice);
            }

            // Menu choices are 1-based, so choice 1 selects methodChoices[0]. The literal compared
            // here must match the entry in the choice list exactly.
            if (methodChoices[userChoice-1].equals("Refererence"))
			{
				// The referenced name is validated under the ServiceName id, so it must name an
				// existing service.
				String name = TextMenuChoice.readInputString(inputReader, "ServiceName", "Enter the name of service that the login scheme refer to", null, this, true);

                LawsonService refService = xRef.getServiceForName(name);

				try
				{
					// The new scheme is a fresh instance of the referenced service's scheme class,
					// so that class needs a public no-argument constructor.
					loginScheme = (LoginScheme) refService.getLoginScheme().getClass().newInstance();
				}
				catch (Exception e)
				{
					throw new LSFSecurityAuthenException("util", "CANNOT_INSTANTIATE", new String[] {"(" + name + ")"});
				}

				loginScheme.setRefServiceName(name);
                idenAttrList = refService.getServiceAttribute("IdentityAttrList");
				// A reference service inherits the referenced service's identity and credential
				// lists. allAttrList ends up as the union of the two, for example "LOGIN" and
				// "PASSWORD" merged together.
				allAttrList = AuthenConstants.mergeStrList(allAttrList, idenAttrList, true);
				inputStr = refService.getServiceAttribute("CredentialAttrList");
				credAttrList = AuthenConstants.mergeStrList(credAttrList, inputStr, true);
				allAttrList = AuthenConstants.mergeStrList(allAttrList, credAttrList, true);
			}
			else
			{
				String select = methodChoices[userChoice-1];

				if (select.equals("Agent"))
				{
					// The "Agent" choice is mapped to the "None" scheme class.
					select = "None";
				}

				StringBuffer name = new StringBuffer();

				try
				{
					// The class name is built from the package prefix, the choice and
					// "LoginScheme": for example, "Form" becomes
					// com.lorrovia.lawsec.authen.FormLoginScheme.
					name.append("com.lorrovia.lawsec.authen").append(".").append(select).append("LoginScheme");

					Class cl = Class.forName(name.toString());
					loginScheme = (LoginScheme) cl.newInstance();
				}
				catch (Exception e)
				{
					throw new LSFSecurityAuthenException("util", "CANNOT_INSTANTIATE", new String[] {"(" + name + ")"});
				}

				// The scheme is flagged as the primary target only when the new name equals the
				// primary service name, ignoring case.
				if (((String) newInputMap.get("ServiceName")).equalsIgnoreCase(LawsonAuthentication.getPrimaryServiceName()))
				{
					loginScheme.setPrimaryTarget(true);
				}

				// A DB scheme gets no prompts and takes its identity and credential lists from the
				// scheme. Every other scheme prompts for the scheme name and the expression
				// further down.
				if (!select.equals("DB"))
				{
					if (loginScheme.getIdentityAttributes() != null)
					{
						out.println("This authentication method uses " + "(" + loginScheme.getIdentityAttributes() + ") " + "for identifying users.");
						idenAttrList = loginScheme.getIdentityAttributes();
						allAttrList = loginScheme.getIdentityAttributes();
					}

					// IBMPKI skips the credential, other-attribute and list prompts and keeps only
					// the scheme's identity list.
					if (!select.equals("IBMPKI"))
					{
						if (loginScheme.getCredentialAttributes() != null)
						{
							out.println("This authentication method uses " + "(" + loginScheme.getCredentialAttributes() + ") " + "and encrypts their values.");
							credAttrList = loginScheme.getCredentialAttributes();
							allAttrList = AuthenConstants.mergeStrList(allAttrList, loginScheme.getCredentialAttributes(), true);
						}

						if (loginScheme.getOtherAttributes() != null)
						{
							out.println("This authentication method also maintains " + "(" + loginScheme.getOtherAttributes() + ") " + "for each entry.");
							allAttrList = AuthenConstants.mergeStrList(allAttrList, loginScheme.getOtherAttributes(), true);
						}

						// The user is asked for an identity list only when the scheme does not
						// define one; the answer must not be blank, because of the
						// IdentityAttrList validation.
						if (idenAttrList == null)
						{
							inputStr = TextMenuChoice.readInputString(
							inputReader,
							"IdentityAttrList",
							"Enter a comma-separated list of attributes to be used to uniquely identify entries for this service.\n" + "Attribute order is important",
							null,
							ssoSvcObj,
							true);

							idenAttrList = inputStr;

							allAttrList = AuthenConstants.mergeStrList(allAttrList, idenAttrList, true);
						}

						inputStr = TextMenuChoice.readInputString(
						inputReader,
						"SvcEntryAttrList",
						"Enter a comma-separated list of attributes you want on entries for this service.\n" + "Hit enter if no attributes are to be specified",
						null,
						ssoSvcObj,
						true);

						// Extra entry attributes are merged into the full list only when something
						// was typed.
						if ((inputStr != null) && (!(inputStr.trim().equals(""))))
						{
							allAttrList = AuthenConstants.mergeStrList(allAttrList, inputStr, true);
						}

						inputStr = TextMenuChoice.readInputString(
						inputReader,
						"SvcEntryAttrList",
						"Enter a comma-separated list of attributes whose values should be encrypted other than " + credAttrList + " .\n" + "Hit enter if no attributes are to be specified",
						null,
						ssoSvcObj,
						true);

						// Attributes typed here are added to the credential list, so their values
						// are stored encrypted and the service gets HasCredential "true".
						credAttrList = AuthenConstants.mergeStrList(credAttrList, inputStr, true);

						inputStr = TextMenuChoice.readInputString(
						inputReader,
						"OptionalAttrList",
						"Enter a comma-separated list of attributes whose values are optional.\n" + "Hit enter if no attributes are to be specified",
						null,
						ssoSvcObj,
						true);

						optAttrList = inputStr;

						inputStr = TextMenuChoice.readInputString(
						inputReader,
						"UserAttrList",
						"Enter a comma-separated list of optional attributes whose values can be provided by the user.\n" + "Hit enter if no attributes are to be specified",
						null,
						ssoSvcObj,
						true);

						userprovidedAttrList = inputStr;
					}

					inputStr = TextMenuChoice.readInputString(inputReader, "LOGINSCHEMENAME", "Enter the login scheme name", null, ssoSvcObj, false);
					if ((inputStr != null) && (!(inputStr.trim().equals(""))))
					{
						// The login scheme name is stored in the scheme's XML content map and
						// becomes part of the scheme document serialized below.
						loginScheme._xmlContentMap.put("LOGINSCHEMENAME", inputStr);
					}

                    inputStr = TextMenuChoice.readInputString(inputReader, "LoginSchemeExpression", "Enter the login scheme expression", null, ssoSvcObj, false);
                    if ((inputStr != null) && (!(inputStr.trim().equals(""))))
                    {
                        // The expression is stored only when one was typed; createService then
                        // writes it if the directory defines that attribute.
                        newInputMap.put("LoginSchemeExpression", inputStr);
                    }
				}
				else
				{
					idenAttrList = loginScheme.getIdentityAttributes();
					allAttrList = loginScheme.getIdentityAttributes();
                    credAttrList = loginScheme.getCredentialAttributes();
					allAttrList = AuthenConstants.mergeStrList(allAttrList, loginScheme.getCredentialAttributes(), true);
				}
			}

			// The scheme's own interview may return an Integer menu code, which is passed up
			// without creating the service.
			tmpObj = loginScheme.interviewForLoginScheme(System.out, inputReader, loginScheme, curMenuStack);

			if (tmpObj instanceof Integer)
			{
				return tmpObj;
            }
            else
            {
            	loginScheme = (LoginScheme) tmpObj;
            }

			doc = loginScheme.getDocument();

			// The finished scheme is serialized to an XML string and stored as a one-element list,
			// the multi-valued form that createService writes for LoginScheme.
			inputStr = XMLUtil.toXMLString(doc, null);

            loginSchemeList.add(inputStr);
            reqAttrSet.remove("LoginScheme");
			newInputMap.put("LoginScheme", loginSchemeList);

            reqAttrSet.remove("IdentityAttrList");
            newInputMap.put("IdentityAttrList", idenAttrList);

            reqAttrSet.remove("SvcEntryAttrList");
            newInputMap.put("SvcEntryAttrList", allAttrList);

            // HasCredential is the text "true" only for a non-blank credential list: null or "  "
            // gives "false".
            newInputMap.put("HasCredential", String.valueOf((credAttrList == null) || (credAttrList.trim().equals("")) ? false : true));
			reqAttrSet.remove("HasCredential");

			if (credAttrList != null)
			{
				newInputMap.put("CredentialAttrList", credAttrList);
			}
			else
			{
				// A missing credential list is stored as the "FILL_IT" placeholder, matching
				// getSvcAttrsFromMap.
				newInputMap.put("CredentialAttrList", "FILL_IT");
			}
			reqAttrSet.remove("CredentialAttrList");

			if ((optAttrList != null) && (!(optAttrList.trim().equals(""))))
			{
				newInputMap.put("OptionalAttrList", optAttrList);
			}
			reqAttrSet.remove("OptionalAttrList");

			if ((userprovidedAttrList != null) && (!(userprovidedAttrList.trim().equals(""))))
			{
				newInputMap.put("UserAttrList", userprovidedAttrList);
			}
			reqAttrSet.remove("UserAttrList");

			// The template service's required names decide which of the collected values
			// createService writes.
			LawsonService tmpSvc = createService(xRef, ssoSvcObj, newInputMap);

            System.out.println("The service is created.");

			return tmpSvc;
		}
		catch (IOException e)
		{
			throw new LSFSecurityAuthenException("util", "EXCEPTION_STREAM_IO", new String[] {"(read failed)"});
		}
	}

	/**
	 * This is an interview process to help user delete a service.
	 *
	 * @return Object -- the service/resource name
	 */
	Object interviewToDeleteService(PrintStream out, BufferedReader inputReader, IRMResource resource, Stack curMenuStack)
			   throws LSFSecurityAuthenException
	{
		// Asks for a service name, a confirmation, and whether to remove the service's identities,
		// then asks the cross-reference object to remove the service.
		out.println("Please enter the following required parameters.\n" + "Press <enter> to use any suggested values...\n");

		try
		{
			String inputStr;
			String inputStr2;

			String serviceName = null;

			serviceName = TextMenuChoice.readInputString(inputReader, "ServiceName", "Enter the name of service to be deleted", null, this, true);

			// Validation under CHOICE accepts only Yes or No, so the suggested " " default cannot
			// be accepted as an answer.
			inputStr = TextMenuChoice.readInputString(inputReader, "CHOICE", "Do you want to remove this service (Yes/No)", " ", this, true);

            if (inputStr.trim().equalsIgnoreCase("Yes"))
			{
				inputStr2 = TextMenuChoice.readInputString(inputReader, "CHOICE", "Do you want to remove all existing identities of this service (Yes/No)", " ", this, true);

                try
				{
                    // The second answer is passed on as the remove-identities flag of
                    // removeService.
                    if (inputStr2.trim().equalsIgnoreCase("Yes"))
					{
						_xRef.removeService(serviceName, true);
					}
					else
					{
						_xRef.removeService(serviceName, false);
					}

                    System.out.println("The service is removed.");
				}
                catch (LSFSecurityAuthenException e)
				{
					// A failed removal is printed and not thrown, and the method still returns
					// normally.
					System.out.println("Failed to remove service. Detail message is \n" + e.getMessage());
				}
			}

			// Returns the resource argument unchanged; handleChoice passes null.
			return resource;
		}
		catch (IOException e)
		{
			throw new LSFSecurityAuthenException("util", "EXCEPTION_STREAM_IO", new String[] {"(read failed)"});
		}
	}

	/**
	 * This is an interview process to help user load data into LDAP from back-up files.
	 *
	 * @return Object -- an Integer menu code
	 */
	Object interviewToLoad(PrintStream out, BufferedReader inputReader, Stack curMenuStack)
			   throws LSFSecurityAuthenException
	{
		// Parses the chosen file twice. The first pass reads only the batch attributes to learn
		// which questions to ask, and the second, full pass through loadServiceFile does the
		// loading with the answers.
		try
		{
            String inputStr;

	        // The "load service resouce" id makes validation require that the file exists.
	        inputStr = TextMenuChoice.readInputString(inputReader, "load service resouce", "Enter identity file name", null, this, true);

            // 'SAX Parsing'
            {
                boolean askOverride = true;
                boolean askFormat = true;
                boolean override = false;

                String format = null;

                LawsonSecurityXRefImpl xrefImpl = LawsonSecurityXRefImpl.newInstance();

                // Loading uses a fresh cross-reference object with caching turned off.
                xrefImpl.setCachingOn(false);

                SAXParserFactory factory = null;
                SAXParser saxParser = null;

                try
                {
                    // Check if a good classloader is set. Pick the first one available

                    ClassLoader savedClassLoader = Thread.currentThread().getContextClassLoader();

                    if (savedClassLoader != null)
                    {
                        // Set a good classloader to make sure that xerces won't die

                        Thread.currentThread().setContextClassLoader(LawsonSecurityXRefImpl.class.getClassLoader());
                    }

                    try
                    {
                        factory =  SAXParserFactory.newInstance();
                    }
                    catch (Exception spe)
                    {
                        throw new LSFSecurityAuthenException("XML_PARSE", new String[] {AuthenConstants.getExceptionDetails(spe)});
                    }
                    finally
                    {
                        // The loader swap covers only creating the factory, as in
                        // generateServiceTemplate.
                        if (savedClassLoader != null)
                        {
                            // restore the original classloader

                            Thread.currentThread().setContextClassLoader(savedClassLoader);
                        }
                    }

                    saxParser = factory.newSAXParser();

                    StringBuffer errorBuffer = new StringBuffer();

                    SAXEventHandler3 handler = new SAXEventHandler3(xrefImpl, errorBuffer);

                    // In this mode the handler is expected to stop the parse by throwing a
                    // SAXException whose message carries the batch settings.
                    handler.setReadBatchAttributeOnly(true);

                    saxParser.parse(new File(inputStr.trim()), handler);
                }
                catch (SAXException spe)
                {
                    String message = spe.getMessage();

                    // Only the settings message is treated as expected; any other SAXException is
                    // reported as XML_PARSE. If the first parse ends without throwing, no
                    // questions are asked: override stays false and format stays null.
                    if (! message.startsWith("ASKOVERRIDE="))
                    {
                        throw new LSFSecurityAuthenException("XML_PARSE", new String[] {AuthenConstants.getExceptionDetails(spe)});
                    }

                    // The message is split on commas. For example,
                    // "ASKOVERRIDE=false,ASKFORMAT=true" asks only for the format. The substring
                    // offsets 12 and 10 are the lengths of the "ASKOVERRIDE=" and "ASKFORMAT="
                    // prefixes, and Boolean.valueOf treats anything except "true" in any case as
                    // false.
                    String[] attris = AuthenConstants.toStrArray(message, ',', true);

                    for(int j = 0; j < attris.length; j++)
                    {
                        if( attris[j].startsWith("ASKOVERRIDE="))
                        {
                            askOverride = Boolean.valueOf(attris[j].substring(12)).booleanValue();
                        }
                        else
                        if( attris[j].startsWith("ASKFORMAT="))
                        {
                            askFormat = Boolean.valueOf(attris[j].substring(10)).booleanValue();
                        }
                    }

                    int tmpChoice;

                    if (askOverride)
                    {
                        BooleanMenuChoiceHandler overrideHdl = new BooleanMenuChoiceHandler(curMenuStack, inputReader, true, null);

                        System.out.println("Override existing identities? ");
                        tmpChoice = overrideHdl.readChoice();

                        if (tmpChoice == 998)
                        {
                            // Handle the processing for returning to the top
                            return new Integer(998);
                        }

                        if ((tmpChoice == 999))
                        {
                            // Handle the processing to end the program.
                            return new Integer(999);
                        }

                        // Taken only after the menu-code checks, so it is read only when a real
                        // yes or no answer was given.
                        override = overrideHdl.getAnswer();
                    }

                    if (askFormat)
                    {
                        String[] formats = SSOExport.getImportFormatChoices();
                        NewValueMenuChoiceHandler newValueMenu = null;

                        System.out.println("Choose format of credential information:");

                        newValueMenu = new NewValueMenuChoiceHandler(curMenuStack, inputReader, formats, null);

                        int userChoice = newValueMenu.readChoice();

                        if ((userChoice == 998) || (userChoice == 999))
                        {
                            return new Integer(userChoice);
                        }

                        // The format menu is 1-based like the method menu; choice 2 selects
                        // formats[1].
                        format = formats[userChoice-1];
                    }
                }

                // The full load runs with the answers collected above; its returned error text is
                // not shown here.
                loadServiceFile(xrefImpl, inputStr.trim(), override, format);
            }

            // Runs after every completed load, before the 999 code is returned.
            LawsonSecurityXRefImpl.updateDummyService();

            return new Integer(999);
		}
		catch (Exception e)
        {
            throw new LSFSecurityAuthenException("util", "EXCEPTION_STREAM_IO", new String[] {AuthenConstants.getExceptionDetails(e)});
		}
	}

	/**
	 * This is an interview process to help user generate the template of input file.
	 *
	 * @return Object -- an Integer menu code
	 */
	Object interviewToGenerateTemplate(PrintStream out, BufferedReader inputReader)
			   throws LSFSecurityAuthenException
	{
		try
		{
			String name;
			String inputStr;

            // The service must exist and the template file must not, both enforced by isInputValid
            // before generation starts.
            name = TextMenuChoice.readInputString(inputReader, "ServiceName", "Enter the name of service you want to generate template for", null, this, true);

            inputStr = TextMenuChoice.readInputString(inputReader, "template file name", "Enter file name to save template as", null, this, true);

            generateServiceTemplate(name.trim(), inputStr.trim());

            return new Integer(999);
		}
		catch (IOException e)
		{
            throw new LSFSecurityAuthenException("util", "EXCEPTION_STREAM_IO", new String[] {AuthenConstants.getExceptionDetails(e)});
		}
	}

	/**
	 *This is an interview process to help user input parameters for changing an existing service.
	 *
	 * @return Object -- the modified LawsonService, or an Integer menu code
	 */
	Object interviewToModifyService(PrintStream out, BufferedReader inputReader, IRMResource resource, Stack curMenuStack)
			   throws LSFSecurityAuthenException, LocalizedException
	{
		// Edits an existing service in place. It lets the user keep or change the authentication
		// method, re-collects the attribute lists with the current values offered as defaults,
		// runs the scheme's interview, and then applies everything through modifyService.
		String oldValue = null;
		String inputStr = null;
		Document doc = null;
		boolean fShowOldValues = true;
		LawsonService tmpSvc, oldSvc = null;
		LoginScheme newLoginScheme = null;  // used in case we change the login scheme

		String idenAttrList = null;
		String credAttrList = null;
		String allAttrList = null;
		String optAttrList = null;
		String userAttrList = null;

        HashMap newAttrSet = null;

		out.println("You have chosen to change an existing service. Note that this will not change any existing identities.");

		out.println("Please enter the following required parameters.\n" + "Press <enter> to use any suggested values...\n");

		try
		{
			// Validated under ServiceName, so the service looked up next exists.
			inputStr = TextMenuChoice.readInputString(inputReader, "ServiceName", "Enter the name of service to be modified", "", this, true);

			oldSvc = _xRef.getServiceForName(inputStr.trim());

			// Starts from the service's current scheme object, so keeping the same method edits
			// that object directly.
			newLoginScheme = oldSvc.getLoginScheme();
			// the following will point to 'object modifed'(i.e. the whole service obj) entry

            newAttrSet = new HashMap(oldSvc.getServiceRequiredAttributesValues());

			oldValue = newLoginScheme.getName();

			// A reference scheme is shown in the menu as the reference choice rather than by its
			// class name.
			if (newLoginScheme.getRefServiceName() != null)
			{
				oldValue = "Refererence";
            }

			String newValue;
			String[] methodChoices = AuthenConstants.getAuthenClassChoices();

            out.println("Choose the authentication method");

            NewValueMenuChoiceHandler valueMenu = new NewValueMenuChoiceHandler(curMenuStack, inputReader, methodChoices, oldValue);
            int userChoice = valueMenu.readChoice();

			if ((userChoice == 998) || (userChoice == 999))
			{
				return new Integer(userChoice);
			}

            newValue = methodChoices[userChoice-1];

			// Choosing the current method again keeps the existing scheme, and its current
			// settings are offered as defaults.
			if (oldValue.equalsIgnoreCase(newValue))
			{
				out.println("You have chosen to change the existing LoginScheme");

                fShowOldValues = true;
			}
			else
			{
				out.println("You have chosen to set a new method for LoginScheme");

				// instantiate the login scheme and check for required attributes
				StringBuffer name = new StringBuffer();

				if (!newValue.equals("Refererence"))
				{
					try
					{
						name.append("com.lorrovia.lawsec.authen").append(".").append(methodChoices[userChoice-1]).append("LoginScheme");

						Class cl = Class.forName(name.toString());
						newLoginScheme = (LoginScheme) cl.newInstance();

                        // The scheme list is replaced by the new scheme alone. modifyService later
                        // re-resolves the scheme from this same list, because _loginSchemeChecked
                        // stays set, so this replacement is how the new method takes effect.
                        oldSvc._loginSchemeList.clear();
                        oldSvc._loginSchemeList.add(newLoginScheme);
					}
					catch (Exception e)
					{
						throw new LSFSecurityAuthenException("util", "CANNOT_INSTANTIATE", new String[] {"(" + name + ")"});
					}
				}

				// For the primary service, the new scheme becomes the primary target, and
				// LoginProcedure follows the method: "PKI" for IBMPKI, "Form based" for Form.
				if (oldSvc.isPrimaryService())
				{
					newLoginScheme.setPrimaryTarget(true);

					if (newValue.equals("IBMPKI"))
					{
						newAttrSet.put("LoginProcedure", "PKI");
					}
					else
					if (newValue.equals("Form"))
					{
						newAttrSet.put("LoginProcedure", "Form based");
					}
				}
			}

			if (newValue.equals("Refererence"))
			{
				if (fShowOldValues)
				{
					oldValue = newLoginScheme.getRefServiceName();
				}
				else
				{
					oldValue = null;
				}

				// A blank answer keeps the current referenced service name.
				String name = TextMenuChoice.readInputString(inputReader, "ServiceName", "Enter the name of service that the login scheme refer to", oldValue, this, true);

				if ((name == null) || (name.trim().equals("")))
				{
					name = oldValue;
                }

				tmpSvc = _xRef.getServiceForName(name);

				// A fresh scheme of the referenced class is made only when the current settings
				// are not being kept.
				if (!fShowOldValues)
				{
					try
					{
						newLoginScheme = (LoginScheme) tmpSvc.getLoginScheme().getClass().newInstance();
					}
					catch (Exception e)
					{
						throw new LSFSecurityAuthenException("util", "CANNOT_INSTANTIATE", new String[] {"(" + name + ")"});
					}
				}

                newLoginScheme.setRefServiceName(name);

				// As in creation, the identity and credential lists are copied from the referenced
				// service.
				idenAttrList = tmpSvc.getServiceAttribute("IdentityAttrList");

				allAttrList = AuthenConstants.mergeStrList(allAttrList, idenAttrList, true);

				inputStr = tmpSvc.getServiceAttribute("CredentialAttrList");

				credAttrList = AuthenConstants.mergeStrList(credAttrList, inputStr, true);

				allAttrList = AuthenConstants.mergeStrList(allAttrList, credAttrList, true);
            }
            else
			if (!newValue.equals("DB"))
			{
				if (newLoginScheme.getIdentityAttributes() != null)
				{
					out.println("This authentication method uses " + "(" + newLoginScheme.getIdentityAttributes() + ") " + "for identifying users.");
					idenAttrList = newLoginScheme.getIdentityAttributes();
					allAttrList = newLoginScheme.getIdentityAttributes();
				}

				if (!newValue.equals("IBMPKI"))
				{
					// The credential message and list are used when the current service already
					// has credential attributes and its settings are kept, or when the new scheme
					// defines credential attributes; otherwise the fixed credential list is empty.
					if (((fShowOldValues) && (oldSvc.getCredAttrsList() != null) && (oldSvc.getCredAttrsList().size() > 0)) ||
						((!fShowOldValues) && (newLoginScheme.getCredentialAttributes() != null)))
					{
						out.println("This authentication method uses " + "(" + newLoginScheme.getCredentialAttributes() + ") " + "and encrypts their values.");
						credAttrList = newLoginScheme.getCredentialAttributes();
						allAttrList = AuthenConstants.mergeStrList(allAttrList, newLoginScheme.getCredentialAttributes(), true);
					}
					else
					{
						// An empty fixed list makes HasCredential "false" unless the user names
						// encrypted attributes at the prompt below.
						credAttrList = "";
					}

					if (newLoginScheme.getOtherAttributes() != null)
					{
						out.println("This authentication method also maintains " + "(" + newLoginScheme.getOtherAttributes() + ") " + "for each entry.");
						allAttrList = AuthenConstants.mergeStrList(allAttrList, newLoginScheme.getOtherAttributes(), true);
					}

					// Get a comma-separated list of attributes to be used to uniquely identify

					if (idenAttrList == null)
					{
						if (fShowOldValues)
						{
							oldValue = oldSvc.getServiceAttribute("IdentityAttrList");

							inputStr = TextMenuChoice.readInputString(
							inputReader,
							"SvcEntryAttrList",
							"Enter a comma-separated list of attributes to be used to uniquely identify entries for this service.\n" + "Attribute order is important",
							oldValue,
							this,
							true);

							// A blank answer keeps the service's current identity list.
							if ((inputStr == null) || (inputStr.trim().equals("")))
							{
								inputStr = oldValue;
							}
						}
						else
						{
							inputStr = TextMenuChoice.readInputString(
							inputReader,
							"IdentityAttrList",
							"Enter a comma-separated list of attributes to be used to uniquely identify entries for this service.\n" + "Attribute order is important",
							null,
							this,
							true);
						}

						idenAttrList = inputStr;

						allAttrList = AuthenConstants.mergeStrList(allAttrList, idenAttrList, true);
					}

					// Get a comma-separated list of attributes you want on entries for this service

					if (fShowOldValues)
					{
						// The default lists only the entry attributes that are neither identity,
						// credential nor scheme-maintained attributes.
						oldValue = oldSvc.getOtherAttrsForSvcEntry();
					}
					else
					{
						oldValue = null;
					}

					inputStr = TextMenuChoice.readInputString(
					inputReader,
					"SvcEntryAttrList",
					"Enter a comma-separated list of attributes you want on entries for this service.\n" + "Hit enter if no attributes are to be specified",
					oldValue,
					this,
					true);

					if ((inputStr != null) && (!(inputStr.trim().equals(""))))
					{
						allAttrList = AuthenConstants.mergeStrList(allAttrList, inputStr, true);
					}

					// Get a comma-separated list of attributes whose values should be encrypted

					if (fShowOldValues && oldSvc.hasCredential())
					{
						// The default is the current credential list minus the scheme's fixed
						// credentials, both upper-cased. For example, "PASSWORD,PIN" minus
						// "PASSWORD" gives "PIN".
						oldValue = AuthenConstants.subtractCSV(oldSvc.getServiceAttribute("CredentialAttrList")
																	   .toUpperCase(),
															   credAttrList.toUpperCase(),
															   ",");
					}
					else
					{
						oldValue = null;
					}

					// The prompt names the fixed credentials only when there are some, and the
					// answer is then merged into credAttrList.
					inputStr = TextMenuChoice.readInputString(
					inputReader,
					"CredentialAttrList",
					"Enter a comma-separated list of attributes whose values should be encrypted" + ((credAttrList.length() > 0) ? (" other than " + credAttrList) : "") + ".\n" + "Hit enter if no attributes are to be specified",
					oldValue,
					this,
					true);

					credAttrList = AuthenConstants.mergeStrList(credAttrList, inputStr, true);

					if (fShowOldValues && (oldSvc.getOptionalAttrsList() != null))
					{
						oldValue = oldSvc.getServiceAttribute("OptionalAttrList");
					}
					else
					{
						oldValue = null;
					}

					inputStr = TextMenuChoice.readInputString(
					inputReader,
					"OptionalAttrList",
					"Enter a comma-separated list of attributes whose values can be optional.\n" + "Hit enter if no attributes are to be specified",
					oldValue,
					this,
					true);

					optAttrList = inputStr;

					if (fShowOldValues && (oldSvc.getUserProvidedAttrsList() != null))
					{
						oldValue = oldSvc.getServiceAttribute("UserAttrList");
					}
					else
					{
						oldValue = null;
					}

					inputStr = TextMenuChoice.readInputString(
					inputReader,
					"UserAttrList",
					"Enter a comma-separated list of optional attributes whose values can entered by the user.\n" + "Hit enter if no attributes are to be specified",
					oldValue,
					this,
					true);

					userAttrList = inputStr;
                }
            }
            else
			{
				// A DB scheme takes its lists from the scheme without any prompts, as in creation.
				idenAttrList = newLoginScheme.getIdentityAttributes();
				allAttrList = newLoginScheme.getIdentityAttributes();
				credAttrList = newLoginScheme.getCredentialAttributes();

				allAttrList = AuthenConstants.mergeStrList(allAttrList, newLoginScheme.getCredentialAttributes(), true);
			}

			if (fShowOldValues && newLoginScheme.getLoginSchemeName() != null)
			{
				oldValue = newLoginScheme.getLoginSchemeName();
			}
			else
			{
				oldValue = null;
			}

			inputStr = TextMenuChoice.readInputString(inputReader, "LOGINSCHEMENAME", "Enter the login scheme name", oldValue, this, false);
			if ((inputStr != null) && (!(inputStr.trim().equals(""))))
			{
				// The new scheme name goes into the scheme's XML content before the scheme is
				// serialized.
				newLoginScheme._xmlContentMap.put("LOGINSCHEMENAME", inputStr);
			}

			// A menu code returned by the scheme's interview ends the modification before anything
			// is written.
			Object tmpObj = newLoginScheme.interviewForLoginScheme(System.out, inputReader, newLoginScheme, curMenuStack);

			if (tmpObj instanceof Integer)
			{
				return tmpObj;
			}
			else
			{
                newLoginScheme = (LoginScheme) tmpObj;
            }

            // The cached scheme is replaced before serializing, and every scheme in the service's
            // list is serialized into the LoginScheme values.
            oldSvc._loginScheme = newLoginScheme;

            ArrayList loginSchemeList = new ArrayList();
            Iterator it = oldSvc.getLoginSchemeList().iterator();

            while (it.hasNext())
            {
                doc = ((LoginScheme) it.next()).getDocument();

                inputStr = XMLUtil.toXMLString(doc, null);

                loginSchemeList.add(inputStr);
            }

            newAttrSet.put("LoginScheme", loginSchemeList);

            if (fShowOldValues && oldSvc.getLoginSchemeExpression() != null)
            {
                oldValue = oldSvc.getLoginSchemeExpression();
            }
            else
            {
                oldValue = null;
            }

            inputStr = TextMenuChoice.readInputString(inputReader, "LoginSchemeExpression", "Enter the login scheme expression", oldValue, oldSvc, false);

            if ((inputStr != null) && (!(inputStr.trim().equals(""))))
            {
                newAttrSet.put("LoginSchemeExpression", inputStr);
            }
            else {
            	// An explicit null makes modifyService write a null expression when the attribute
            	// exists, instead of keeping the old one.
            	newAttrSet.put("LoginSchemeExpression", null);
            }

            newAttrSet.put("IdentityAttrList", idenAttrList);
            newAttrSet.put("SvcEntryAttrList", allAttrList);
            // An empty credential list gives "false"; for example, a DB scheme with no credential
            // attributes gives "false".
            newAttrSet.put("HasCredential", String.valueOf((credAttrList == null) || (credAttrList.length() == 0) ? false : true));

            if (credAttrList != null)
            {
                    newAttrSet.put("CredentialAttrList", credAttrList);
            }
            else
            {
                    newAttrSet.put("CredentialAttrList", "FILL_IT");
            }

            if ((optAttrList != null) && (!(optAttrList.trim().equals(""))))
            {
                    newAttrSet.put("OptionalAttrList", optAttrList);
                }
            else
            {
                    // Null values for OptionalAttrList and UserAttrList make modifyService clear
                    // those directory attributes.
                    newAttrSet.put("OptionalAttrList", null);
                }

                if ((userAttrList != null) && (!(userAttrList.trim().equals(""))))
                {
                    newAttrSet.put("UserAttrList", userAttrList);
                }
                else
                {
                    newAttrSet.put("UserAttrList", null);
            }

            // modifyService applies the changes and writes the audit record; the same object is
            // returned and also stays cached.
            LawsonService newSvc = modifyService(_xRef, oldSvc, newAttrSet);

			System.out.println("The service is modified.");

			return newSvc;
		}
		catch (IOException e)
		{
			throw new LSFSecurityAuthenException("util", "EXCEPTION_STREAM_IO", new String[] {"(read failed)"});
        }
	}

	/**
	 * Show the Operating System identity info of an entered Windows user
	 * for a specific OS Login Service.
	 *
	 * @return Object -- an Integer menu code
	 */
	private Object interviewForOSIdentityInfo(PrintStream out, BufferedReader reader, Stack menuStack)
			   throws LSFSecurityAuthenException
	{
		// Shows, in readable form, the identity data stored for a Windows user under an OS
		// service.
		try
		{
			// The OSServiceName id requires an existing NT service, so the instanceof test below
			// always passes for validated input.
			String inputStr = TextMenuChoice.readInputString(
			reader,
			"OSServiceName",
			"Enter the name of the OS service",
			"",
			this,
			true);

			LawsonService oldSvc = _xRef.getServiceForName(inputStr.trim());

			if (oldSvc.getLoginScheme() instanceof NTLoginScheme)
			{
				inputStr = TextMenuChoice.readInputString(
				reader,
				"domain_user",
				"Enter user name in the format <domain>\\<user>",
				"",
				this,
				true);

				if ((inputStr != null) && (!(inputStr.trim().equals(""))))
				{
					// domain_user is the only parameter given; appendOSIdentInfo derives the SID
					// from it.
					HashMap tmpMap = new UtilHashMap();

					tmpMap.put("domain_user", inputStr);

					StringBuffer tmpBuf = new StringBuffer(100);

					// The true flag selects print format: no RDID, KEY or count headers, and
					// credential attributes left out.
					oldSvc.appendOSIdentInfo(tmpBuf, _xRef, tmpMap, true);

					System.out.println("\n" + tmpBuf + "\n");
                }
			}
		}
		catch (IOException e)
		{
			throw new LSFSecurityAuthenException("util", "EXCEPTION_STREAM_IO", new String[] {"(read failed)"});
		}

        // Always returns 999, including when no user name was entered.
        return new Integer(999);
	}

    /**
     * This is an interactive process to help user switch LawsonPrimary service to PKI auth
     *
     * @return Object
     */
    Object interviewSwitchToPKIService(LawsonSecurityXRefImpl xRef,
                                       PrintStream out,
                                       BufferedReader inputReader,
                                       Stack curMenuStack)
             throws LSFSecurityAuthenException,
                    LocalizedException
    {
        // Switches the primary service to IBMPKI authentication, either interactively or by batch
        // load, after exporting all services and identities to a file for recovery. It then
        // removes each identity of the primary service and relinks it to its first resource id,
        // and on failure reloads the export.
        String psName = null;
        LawsonService psService = null;
        LoginScheme psLoginScheme = null;
        boolean isPKI = false;
        String inputStr;
        Set identitiesSet = null;
        NewValueMenuChoiceHandler newValueMenu = null;
        SimpleDateFormat sdf = new SimpleDateFormat("yyMMddHHmmss");
        // The two-digit year and the seconds in the timestamp give every export its own file name.
        String dateStr = sdf.format(new Date());
        String exportFile = null;

        try
        {
            String[] methodChoices = AuthenConstants.getPKISwitchModes();

            out.println("Choose PKI switch mode");

            newValueMenu = new NewValueMenuChoiceHandler(curMenuStack, inputReader, methodChoices, null);

            int userChoice = newValueMenu.readChoice();

            if ((userChoice == 998) || (userChoice == 999))
            {
                return new Integer(userChoice);
            }

            try
            {
                // Failing to find the primary service or its scheme prints an error and returns
                // 999 before anything is exported or changed.
                psName = LawsonAuthentication.getPrimaryServiceName();

                psService = xRef.getServiceForName(psName);

                if (psService == null)
                {
                    out.println("\nError: Primary Service " + psName + "is not a valid service ");
                    return new Integer(999);
                }

                psLoginScheme = psService.getLoginScheme();

                if (psLoginScheme == null)
                {
                    out.println("\nError: Primary Service" + psName + " Login Scheme is null");
                    return new Integer(999);
                }

                // If the primary service already uses IBMPKI, the interactive path edits the
                // existing scheme instead of replacing it.
                if (psLoginScheme instanceof IBMPKILoginScheme)
                {
                    isPKI = true;
                }
            }
            catch (LSFSecurityAuthenException e)
            {
                out.println("\nError: Failed to get Primary Service " + psName);
                out.println("Message: " + AuthenConstants.getExceptionDetails(e));
                return new Integer(999);
            }

            // to be used in building the resulting configuration following the switch
            String oldValue = null;
            Document doc = null;
            boolean fShowOldValues = true;
            String idenAttrList = null;
            String credAttrList = null;
            String allAttrList = null;
            String optAttrList = null;
            String userAttrList = null;
            HashMap newAttrSet = null;

            try
            {
                // export everything
                exportFile = LawsonAuthentication.getAuthHome() + File.separator + "system"
                           + File.separator + "SSO_EXPORT_" + dateStr + ".xml";

                out.println("Export sso services and identities to " + exportFile + " in case we need to recover");
                SSOExport exp = new SSOExport();
                exp.exportToFile(exportFile, "Encrypted", true);

            }
            catch (LSFSecurityAuthenException e)
            {
                out.println("Failed to export sso services and identities. Detailed Exception is \n" + e.toString());
                return new Integer(999);
            }

            try
            {
                if (methodChoices[userChoice-1].equals("Interactive Mode"))
                {
                    if (!isPKI)
                    {
                        // not PKI now, switch to PKI
                        psLoginScheme = new IBMPKILoginScheme();
                        // As in the modify interview, replacing the scheme list is what makes
                        // modifyService resolve the new scheme.
                        psService._loginSchemeList.clear();
                        psService._loginSchemeList.add(psLoginScheme);
                    }

                    psLoginScheme.setPrimaryTarget(true);
                    newAttrSet = new HashMap(psService.getServiceRequiredAttributesValues());
                    newAttrSet.put("LoginProcedure", "PKI");

                    // Only the PKI scheme's identity attributes are used; credAttrList stays null,
                    // so the service gets HasCredential "false" and the "FILL_IT" credential
                    // placeholder.
                    idenAttrList = psLoginScheme.getIdentityAttributes();
                    allAttrList = psLoginScheme.getIdentityAttributes();

                    if (fShowOldValues && psLoginScheme.getLoginSchemeName() != null)
                    {
                        oldValue = psLoginScheme.getLoginSchemeName();
                    }
                    else
                    {
                        oldValue = null;
                    }

                    inputStr = TextMenuChoice.readInputString(inputReader, "LOGINSCHEMENAME", "Enter the login scheme name", oldValue, this, false);

                    if ((inputStr != null) && (!(inputStr.trim().equals(""))))
                    {
                        psLoginScheme._xmlContentMap.put("LOGINSCHEMENAME", inputStr);
                    }

                    Object tmpObj = psLoginScheme.interviewForLoginScheme(System.out, inputReader, psLoginScheme, curMenuStack);

                    if (tmpObj instanceof Integer)
                    {
                        // A menu code from the scheme's interview returns here, after the export
                        // has been written and possibly after the scheme list was replaced.
                        return tmpObj;
                    }
                    else
                    {
                        psLoginScheme = (LoginScheme) tmpObj;
                    }

                    psService._loginScheme = psLoginScheme;

                    ArrayList loginSchemeList = new ArrayList();
                    Iterator it = psService.getLoginSchemeList().iterator();

                    while (it.hasNext())
                    {
                        doc = ((LoginScheme) it.next()).getDocument();
                        inputStr = XMLUtil.toXMLString(doc, null);
                        loginSchemeList.add(inputStr);
                    }

                    newAttrSet.put("LoginScheme", loginSchemeList);

                    if (fShowOldValues && psService.getLoginSchemeExpression() != null)
                    {
                        oldValue = psService.getLoginSchemeExpression();
                    }
                    else
                    {
                        oldValue = null;
                    }

                    inputStr = TextMenuChoice.readInputString(inputReader, "LoginSchemeExpression", "Enter the login scheme expression", oldValue, psService, false);
                    if ((inputStr != null) && (!(inputStr.trim().equals(""))))
                    {
                        newAttrSet.put("LoginSchemeExpression", inputStr);
                    }
                    else {
                        newAttrSet.put("LoginSchemeExpression", null);
                    }

                    newAttrSet.put("IdentityAttrList", idenAttrList);
                    newAttrSet.put("SvcEntryAttrList", allAttrList);
                    newAttrSet.put("HasCredential", String.valueOf((credAttrList == null) || (credAttrList.length() == 0) ? false : true));

                    if (credAttrList != null)
                    {
                            newAttrSet.put("CredentialAttrList", credAttrList);
                    }
                    else
                    {
                            newAttrSet.put("CredentialAttrList", "FILL_IT");
                     }

                    if ((optAttrList != null) && (!(optAttrList.trim().equals(""))))
                    {
                            newAttrSet.put("OptionalAttrList", optAttrList);
                        }
                    else
                    {
                            newAttrSet.put("OptionalAttrList", null);
                        }

                        if ((userAttrList != null) && (!(userAttrList.trim().equals(""))))
                        {
                            newAttrSet.put("UserAttrList", userAttrList);
                        }
                        else
                        {
                            newAttrSet.put("UserAttrList", null);
                    }

                    modifyService(_xRef, psService, newAttrSet);

                    out.println("The service is modified.");
                }
                else if(methodChoices[userChoice-1].equals("Batch Mode"))
                {
                    // Batch mode goes through the ordinary load interview, and any menu code it
                    // returns is not checked here.
                    interviewToLoad(out, inputReader, curMenuStack);
                }

                // remove all identities of the primary service
                identitiesSet = xRef.getIdentitiesForService(psName);
                Iterator iterator = identitiesSet.iterator();

                while (iterator.hasNext())
                {
                    LawsonIdentityImpl iden = (LawsonIdentityImpl)iterator.next();
                    xRef.removeIdentity(iden, true);
                    // need to mapping the resource to that identity
                    ArrayList rdids = iden.getResourceIds();
                    if (rdids != null)
                    {
                        xRef.setIdentityForResource(iden, (String)rdids.get(0));
                    }
                }

                out.println("Switch to PKI successful. Please remove export file " + exportFile);
            }
            catch (Exception e)
            {
                // Any failure in the switch or the relinking triggers a restore from the export,
                // in override mode with the "Encrypted" format.
                out.println("Failed to switch to PKI. Detailed Exception is \n");
                e.printStackTrace();

                out.println("Restore configuration");

                try
                {
                    // Caching is turned off only for the reload and turned back on afterwards. If
                    // the reload throws, the message is printed and caching stays off.
                    xRef.setCachingOn(false);
                    loadServiceFile(xRef, exportFile, true, "Encrypted");
                    xRef.setCachingOn(true);
                    LawsonSecurityXRefImpl.updateDummyService();

                    out.println("Reload completed. Configuration restored.");
                }
                catch (LSFSecurityAuthenException e1)
                {
                    out.println("Failed to reload original services and identities file saved as " + exportFile + " back to LDAP.\n");
                }

                // Returns 999 whether or not the restore succeeded.
                return new Integer(999);
            }

            return new Integer(999);
        }
        catch (IOException e)
        {
            throw new LSFSecurityAuthenException("util", "EXCEPTION_STREAM_IO", new String[] {"(read failed)"});
        }
    }

	public String[] getMenuOptions()
	{
		// The order of these options is the choice numbering in handleChoice, so "Add new service"
		// is choice 1 and the PKI switch is choice 9.
		return new String[] {"Add new service",
						     "Change existing service",
						     "Delete existing service",
						     "Generate identity file template for service",
						     "Load service and identity file",
						     "Export service and identity info",
						     "OS Service Identity Information",
						     "Manage Complete Identity List of Primary Service",
                             "Switch to PKI based service"};
	}

	/**
	 * Runs the interview for a menu choice. It returns 997 after every choice except when the
	 * identity-list submenu reports 998; the interview's own result is not returned.
	 */
	public int handleChoice(BufferedReader inputReader, Stack menuStack, int choice)
			   throws LSFSecurityAuthenException, LocalizedException, IOException
	{
		IRMResource resource = null;
		// The interviews read from a new reader on System.in; only the submenu in choice 8 uses
		// the reader passed in.
		BufferedReader reader = new BufferedReader(new InputStreamReader(System.in));
		Object retObj = null;

		switch (choice)
		{
			case 1:
                retObj = interviewToCreateService(_xRef, this, System.out, reader, menuStack);
                break;
			case 2:
                retObj = interviewToModifyService(System.out, reader, resource, menuStack);
                break;
			case 3:
                retObj = interviewToDeleteService(System.out, reader, resource, menuStack);
                break;
			case 4:
                retObj = interviewToGenerateTemplate(System.out, reader);
				break;
			case 5:
                retObj = interviewToLoad(System.out, reader, menuStack);
                break;
			case 6:
				retObj = new SSOExport().interviewToExport(System.out, reader, menuStack);
                break;
			case 7:
				retObj = interviewForOSIdentityInfo(System.out, reader, menuStack);
				break;
            case 8:
                MenuChoiceHandler subMenuHandler = null;
                TextMenuChoice tmp = null;
                // The submenu handler is pushed before it runs and popped afterwards, so the stack
                // shows the nesting while it runs.
                subMenuHandler = new CompleteIdentityList();
                menuStack.push(subMenuHandler);

                tmp = new TextMenuChoice(subMenuHandler, menuStack, inputReader);
                int retChoice = tmp.process();

                retObj = new Integer(retChoice);

                menuStack.pop();

                if (retChoice == 998)
				{
					return 998;
                }

                break;
            case 9:
                retObj = interviewSwitchToPKIService(_xRef, System.out, reader, menuStack);
                break;

			default:
				break;
		}

		return 997;
	}

	byte[] getServiceVerification(Document doc)
			   throws LSFSecurityAuthenException
	{
		// Follows LOGIN, then VERIFICATION, then that element's CDATA section, and returns the
		// text as bytes in the platform default charset.
		Node curNode = XMLUtil.getChildNode(doc, "LOGIN");

		curNode = XMLUtil.getChildNode(curNode, "VERIFICATION");

		return XMLUtil.getChildNode(curNode, "#cdata-section").getNodeValue().getBytes();
	}

	/**
	 * General utility for class to set  main service attributes.
	 *
	 * @param map Map containing the values of the service attributes.
	 */
	private void setServiceAttributes(Map map)
			   throws LSFSecurityAuthenException
	{
		// The name is taken from the map only when it is not set yet, which happens only during
		// construction.
		if (_serviceName == null)
		{
			_serviceName = (String) map.get("ServiceName");
		}

		// The map is stored by reference, not copied, so later changes to the caller's map show
		// through getServiceAttribute.
		_serviceAttrValues = map;
        // The all-attribute and identity setters throw BADARG for a missing or blank list, and
        // that aborts the update partway: the map has already been swapped in.
        setAllAttrsList((String) map.get("SvcEntryAttrList"));
        setCredAttrsList((String) map.get("CredentialAttrList"));
        setIdenAttrsList((String) map.get("IdentityAttrList"));

        // A missing OptionalAttrList, UserAttrList or LoginSchemeExpression leaves the previous
        // value in memory, so these are only ever replaced and never cleared here.
        if (map.get("OptionalAttrList") != null) {
            setOptionalAttrsList((String) map.get("OptionalAttrList"));
        }

        if (map.get("UserAttrList") != null) {
            setUserProvidedAttrsList((String) map.get("UserAttrList"));
        }

        if (map.get("LoginSchemeExpression") != null) {
            setLoginSchemeExpression((String) map.get("LoginSchemeExpression"));
        }

		// The scheme must be re-resolved after the expression may have changed. Clearing the field
		// forces getLoginScheme to split the expression again and pick the default from the
		// existing list.
		_loginScheme = null;
		getLoginScheme();

		// Clearing the cache makes the next getServiceRequiredAttributesValues rebuild its values
		// from the new map.
		_serviceReqAttrValues = null;
	}

	/**
	 * getName the authen class attribute for this service
     * @return String
	 */
	public String getGenAttriName()
	      throws LSFSecurityAuthenException
	{

		// The scheme is resolved first if needed. NTLoginScheme is tested before OSLoginScheme, so
		// an NT scheme gives "uid", an OS scheme gives its identity attribute list, and any other
		// scheme gives null.
		if (_loginScheme == null)
		{
			getLoginScheme();
		}

		if (_loginScheme instanceof NTLoginScheme)
		{
			return "uid";
		}

		if (_loginScheme instanceof OSLoginScheme)
		{
			return _loginScheme.getIdentityAttributes();
		}

		return null;
	}

    /**
     * Obtain the login scheme from the service
     * @return LoginScheme
     * @exception LSFSecurityAuthenException
     */
    public LoginScheme getLoginScheme()
              throws LSFSecurityAuthenException
    {
        // After the first resolution the cached scheme is returned. setServiceAttributes clears it
        // to force the steps below to run again.
        if (_loginScheme != null) {
            return _loginScheme;
        }

        if (_loginSchemeExpression != null) {
            // StringTokenizer treats each '|' as a delimiter, so "A || B" and "A|B" both give the
            // trimmed names "A" and "B". The first name later selects the default scheme.
            StringTokenizer st = new StringTokenizer(_loginSchemeExpression, "||");

            int count = st.countTokens();
            _loginSchemeExpressionList = new String[count];

            for (int i = 0; i < count; i++) {
                _loginSchemeExpressionList[i] = st.nextToken().trim();
            }
        }

        // Loads the scheme list once; an entry without schemes throws NO_REQUIRED_ATTRIBUTE here.
        getLoginSchemeList();

        // Must run after both the split and the list load, because it reads both.
        getSetDefaultLoginScheme();

        return _loginScheme;
    }

    public LoginScheme getLoginScheme(String loginSchemeName)
             throws LSFSecurityAuthenException
    {
        // The list is loaded when it is missing or empty. Names are compared trimmed and ignoring
        // case, and null is returned when none matches.
        if (_loginSchemeList == null || _loginSchemeList.isEmpty()) {
            fetchLoginSchemeList();
        }

        if (_loginSchemeList != null) {
            LoginScheme loginScheme;
            Iterator it = _loginSchemeList.iterator();

            while (it.hasNext()) {
                loginScheme = (LoginScheme)it.next();

                if (loginSchemeName.trim().equalsIgnoreCase(loginScheme.getLoginSchemeName().trim())) {
                    return loginScheme;
                }
            }
        }

        return null;
    }

	/**
	 * Obtain the target service URL from the login scheme, for the given authentication context if any.
	 *
 	 * @return String
	 * @param authCtx -- Authentication context object
	 */
    String getServiceURL(AuthenticationContext authCtx)
             throws LSFSecurityAuthenException
    {
        // Without a context, the scheme's configured URL is used; with one, the scheme works out
        // the URL for that context. Either way the result is null when the scheme does not support
        // URLs.
        if (authCtx == null)
        {
            String url = null;

            if (getLoginScheme().supportsURLs())
            {
                url = getLoginScheme().getURL();
            }

            return url;
        }
        else
        {
            String url = null;

            if (getLoginScheme().supportsURLs())
            {
                url = getLoginScheme().getServiceURL(authCtx);
            }

            return url;
        }
    }


    /**
     *Returns data members of the service as XML
     */
    String toXMLString()
           throws LSFSecurityAuthenException
    {
        // Builds a SERVICE XML fragment from the cached required values. Each value becomes a tag,
        // except Name and ServiceName, which duplicate the ID value.
        StringBuffer tmpBuf = new StringBuffer(1000);
        String tmpStr = null;
        int tmpInt = -1;

        tmpBuf.append("<SERVICE>\n");

        Map attrMap = getServiceRequiredAttributesValues();
        Object[] attrMapKeys = attrMap.keySet().toArray();

        if( attrMapKeys != null )
        {
            for (int i = 0; i < attrMapKeys.length; ++i)
            {
                String attrMapKey = (String)attrMapKeys[i];

                if (attrMapKey.equals("Name") || attrMapKey.equals("ServiceName"))
                {
                    continue;
                }

                // Each scheme string is cut to start at "<LOGINSCHEME", which drops anything
                // before it, such as an XML declaration; a string without that tag is left out.
                if( attrMapKey.equals("LoginScheme"))
                {
                    Object schemeObj = attrMap.get(attrMapKey);
                    ArrayList schemeStrs = new ArrayList();

                    if (schemeObj instanceof List)
                    {
                        schemeStrs.addAll((List) schemeObj);
                    }
                    else
                    {
                        schemeStrs.add(schemeObj);
                    }

                    for (int j = 0; j < schemeStrs.size(); ++j)
                    {
                        tmpStr = (String) schemeStrs.get(j);

                        tmpInt = tmpStr.indexOf("<LOGINSCHEME");

                        if( tmpInt != -1)
                        {
                            tmpBuf.append(tmpStr.substring(tmpInt));
                        }
                    }
                }
                else

                XMLUtil.appendTag(tmpBuf, attrMapKey, (String)attrMap.get(attrMapKey));
                // This newline runs for every key that is not skipped, including LoginScheme,
                // because only the appendTag call belongs to the else.
                tmpBuf.append('\n');
            }

            // OptionalAttrList is written from the parsed list, because it is not a required
            // attribute and so is not in the map above.
            if (getOptionalAttrsList() != null) {
                XMLUtil.appendTag(tmpBuf, "OptionalAttrList", AuthenConstants.toString(getOptionalAttrsList(), ","));
            }
        }

        tmpBuf.append("</SERVICE>");

        return tmpBuf.toString();
    }


    /**
     * Turns a parsed service node map into the key set that createService and modifyService
     * expect, filling in placeholders for missing values.
     */
    private static HashMap getSvcAttrsFromMap(HashMap svcMap)
                   throws LSFSecurityAuthenException
    {
        HashMap tmpMap = new HashMap();
        // The node's ID value is used as ServiceName, ID and Name alike.
        String tmpVal = (String)svcMap.get("ID");

        tmpMap.put("ServiceName", tmpVal);

        tmpMap.put("ID", tmpVal);

        tmpMap.put("Name", tmpVal);

        tmpVal = (String)svcMap.get("HasCredential");

        tmpMap.put("HasCredential", tmpVal);

        // HasCredential must be present, since it is compared without a null check; a missing
        // value raises a runtime exception that the loading callers record as a node error.
        if (tmpVal.equalsIgnoreCase("true"))
        {
            tmpVal = (String)svcMap.get("CredentialAttrList");
            tmpMap.put("CredentialAttrList", tmpVal);
        }
        else
        {
            // A service without credentials gets the "FILL_IT" placeholder in place of a
            // credential list.
            tmpMap.put("CredentialAttrList", "FILL_IT");
        }

        Object tmpObj = svcMap.get("OptionalAttrList");
        if (tmpObj != null) {
            tmpMap.put("OptionalAttrList", (String)tmpObj);
        }

        tmpObj = svcMap.get("UserAttrList");
        if (tmpObj != null) {
            tmpMap.put("UserAttrList", (String)tmpObj);
        }

        tmpVal = (String)svcMap.get("IdentityAttrList");

        tmpMap.put("IdentityAttrList", tmpVal);

        tmpVal =  (String)svcMap.get("SvcEntryAttrList");

        tmpMap.put("SvcEntryAttrList", tmpVal);

        tmpObj = svcMap.get("LoginProcedure");

        if( tmpObj != null)
        {
            tmpMap.put("LoginProcedure", (String)tmpObj);
        }
        else
        {
            // A missing LoginProcedure also becomes "FILL_IT".
            tmpMap.put("LoginProcedure", "FILL_IT");
        }

        // The node's upper-case LOGINSCHEME entry is copied unchanged under the key LoginScheme.
        tmpObj = svcMap.get("LOGINSCHEME");

        tmpMap.put("LoginScheme", tmpObj);

        // Either spelling of the expression key is accepted, and the mixed-case spelling wins when
        // both are present.
        tmpVal = (String)svcMap.get("LoginSchemeExpression");

        if (tmpVal == null) {
            tmpVal = (String)svcMap.get("LOGINSCHEMEEXPRESSION");
        }

        if (tmpVal != null) {
            tmpMap.put("LoginSchemeExpression", tmpVal);
        }

        return tmpMap;
    }

    /**
     * The DOM counterpart of getSvcAttrsFromMap: it reads child elements of a SERVICE node into
     * the same key set.
     */
    private static Map getSvcAttrsFromDomNode(Node svcNode)
                throws LSFSecurityAuthenException
    {
        Map tmpMap = new HashMap();
        Node tmpNode = null;
        String tmpVal =  XMLUtil.getTextFromChildNode(svcNode, "ID", true, true);

        tmpMap.put("ServiceName", tmpVal);

        tmpMap.put("ID", tmpVal);

        tmpMap.put("Name", tmpVal);

        tmpNode = XMLUtil.getChildNode(svcNode, "LOGINSCHEME");

        // The LOGINSCHEME child is kept as one serialized XML string rather than a list.
        tmpVal = XMLUtil.getNodeAsXMLDocument(tmpNode, null);

        tmpMap.put("LoginScheme", tmpVal);

        tmpVal = XMLUtil.getTextFromChildNode(svcNode, "HasCredential", true, true);

        tmpMap.put("HasCredential", tmpVal);

        // As in the map variant, CredentialAttrList is read only when HasCredential is "true",
        // ignoring case; otherwise the placeholder is used.
        if (tmpVal.equalsIgnoreCase("true"))
        {
            tmpVal = XMLUtil.getTextFromChildNode(svcNode, "CredentialAttrList", true, true);
            tmpMap.put("CredentialAttrList", tmpVal);
        }
        else
        {
            tmpMap.put("CredentialAttrList", "FILL_IT");
        }

        tmpVal = XMLUtil.getTextFromChildNode(svcNode, "OptionalAttrList", false, false);
        if (tmpVal != null) {
            tmpMap.put("OptionalAttrList", tmpVal);
        }

        tmpVal = XMLUtil.getTextFromChildNode(svcNode, "UserAttrList", false, false);
        if (tmpVal != null) {
            tmpMap.put("UserAttrList", tmpVal);
        }

        tmpVal = XMLUtil.getTextFromChildNode(svcNode, "IdentityAttrList", true, true);

        tmpMap.put("IdentityAttrList", tmpVal);

        tmpVal =  XMLUtil.getTextFromChildNode(svcNode, "SvcEntryAttrList", true, true);

        tmpMap.put("SvcEntryAttrList", tmpVal);

        tmpVal = XMLUtil.getTextFromChildNode(svcNode, "LoginProcedure", true, false);

        if( tmpVal != null)
        {
            tmpMap.put("LoginProcedure", tmpVal);
        }
        else
        {
            tmpMap.put("LoginProcedure", "FILL_IT");
        }

        return tmpMap;
    }

    /**
     * Builds a SERVICE element in svcDom from the cached required values, then adds the
     * credential, optional and user lists and the expression from this object's cached state.
     */
    Element getServiceAsElement(Document svcDom)
            throws LSFSecurityAuthenException {
        Element service = null;

        try
        {
            service = svcDom.createElement("SERVICE");

            Element attr = null;
            Map attrMap = getServiceRequiredAttributesValues();
            Object[] attrMapKeys = attrMap.keySet().toArray();

            if( attrMapKeys != null )
            {
                for (int i = 0; i < attrMapKeys.length; ++i)
                {
                    String attrMapKey = (String)attrMapKeys[i];

                    if (attrMapKey.equals("Name") || attrMapKey.equals("ServiceName"))
                    {
                        continue;
                    }

                    if( attrMapKey.equals("LoginScheme"))
                    {
                        Object tmpObj = attrMap.get(attrMapKey);

                        // Scheme values may be a list or a single string. Each is parsed into its
                        // own document, and its LOGINSCHEME element is imported, because a node
                        // from another document cannot be appended to svcDom directly.
                        if (tmpObj instanceof ArrayList) {
                            ArrayList loginSchemeList = (ArrayList)tmpObj;
                            String tmpStr;

                            Iterator it = loginSchemeList.iterator();

                            while (it.hasNext())
                            {
                                tmpStr = (String) it.next();
                                Document loginDom = XMLUtil.readDom(tmpStr);
                                Node schemeElm = XMLUtil.getChildNode(loginDom, "LOGINSCHEME");
                                schemeElm = svcDom.importNode(schemeElm, true);
                                service.appendChild(schemeElm);
                            }
                        }
                        else {
                            String tmpStr = (String) attrMap.get(attrMapKey);
                            Document loginDom = XMLUtil.readDom(tmpStr);
                            Node schemeElm = XMLUtil.getChildNode(loginDom, "LOGINSCHEME");
                            schemeElm = svcDom.importNode(schemeElm, true);
                            service.appendChild(schemeElm);
                        }
                    }
                    else {
                        attr = svcDom.createElement(attrMapKey);
                        attr.appendChild(svcDom.createTextNode((String)attrMap.get(attrMapKey)));
                        service.appendChild(attr);
                    }
                }

                // These four values are written from the parsed lists and the cached expression
                // rather than from the map, and only when they are set.
                if (getCredAttrsList() != null) {
                    attr = svcDom.createElement("CredentialAttrList");
                    attr.appendChild(svcDom.createTextNode(AuthenConstants.toString(getCredAttrsList(), ",")));
                    service.appendChild(attr);
                }

                if (getOptionalAttrsList() != null) {
                    attr = svcDom.createElement("OptionalAttrList");
                    attr.appendChild(svcDom.createTextNode(AuthenConstants.toString(getOptionalAttrsList(), ",")));
                    service.appendChild(attr);
                }

                if (getUserProvidedAttrsList() != null) {
                    attr = svcDom.createElement("UserAttrList");
                    attr.appendChild(svcDom.createTextNode(AuthenConstants.toString(getUserProvidedAttrsList(), ",")));
                    service.appendChild(attr);
                }

                if (getLoginSchemeExpression() != null) {
                    attr = svcDom.createElement("LoginSchemeExpression");
                    attr.appendChild(svcDom.createTextNode(getLoginSchemeExpression()));
                    service.appendChild(attr);
                }
            }
        }
        catch (DOMException e)
        {
            throw new LSFSecurityAuthenException("XML_PARSE", new String[] {AuthenConstants.getExceptionDetails(e)});
        }

       return service;
    }

	/**
	 * Describes the entry attributes of this service, with no identity values, as NUL-terminated
	 * pairs. For example, "login,password" with password as a credential gives ATTRIBUTES=2, then,
	 * for each name, ATTRNAME, an empty TEXT, then EDIT, MASK and REQUIRED.
	 */
	public final void appendSvcAttrs(StringBuffer tmpBuf, LawsonSecurityXRef xref)
	                       throws LSFSecurityAuthenException
	{
		// add the service attribute
		int numAttrs= 0;

        // Get All Attributes of Service

        String tmpList = getServiceAttribute("SvcEntryAttrList");
		ArrayList allAttrList = AuthenConstants.toArrayList(tmpList, ",", true);

		numAttrs = allAttrList.size();

		// Append the attributes that have values with their names

		tmpBuf.append("ATTRIBUTES=" + numAttrs + "\0");

		for (int i = 0; i < allAttrList.size(); ++i)
		{
			tmpBuf.append("ATTRNAME=" + (String)allAttrList.get(i) + "\0");
			tmpBuf.append("TEXT=\0");

			// On an NT service, uid is never editable; every other attribute is.
			if (((String)allAttrList.get(i)).equalsIgnoreCase("uid") && (getLoginScheme() instanceof NTLoginScheme))
			{
				tmpBuf.append("EDIT=FALSE\0");
			}
			else
			{
				tmpBuf.append("EDIT=TRUE\0");
			}

			// MASK follows the credential list, and REQUIRED is the opposite of the optional list,
			// both using the upper-case matching rule.
			if (isCredentialProperty((String)allAttrList.get(i)))
			{
				tmpBuf.append("MASK=TRUE\0");
			}
			else
			{
				tmpBuf.append("MASK=FALSE\0");
            }
            if (isOptionalProperty((String)allAttrList.get(i))) {
                tmpBuf.append("REQUIRED=FALSE\0");
            }
            else {
                tmpBuf.append("REQUIRED=TRUE\0");
            }
		}
	}

	public final boolean appendSvcAttrsForRdId(StringBuffer tmpBuf, LawsonSecurityXRef xref, String forRdId)
	                     throws LSFSecurityAuthenException
	{
		// add the service attribute

		LawsonIdentity ident = null;

		// With no identity linked to that resource id, nothing is appended and false is returned.
		ident = xref.getIdentityForResource(getServiceName(), forRdId);

		if (ident == null)
		{
			return false;
		}

		ArrayList idenAttrs = null;

		int numAttrs= 0;

        // Get All Attributes of Service

        String tmpList = getServiceAttribute("SvcEntryAttrList");
        ArrayList allAttrList = AuthenConstants.toArrayList(tmpList, ",", true);

        numAttrs = allAttrList.size();

		// Append the attributes that have values with their names

        tmpList = getServiceAttribute("IdentityAttrList");

		idenAttrs = AuthenConstants.toArrayList(tmpList, ",", true);

		tmpBuf.append("ATTRIBUTES=" + numAttrs + "\0");

		for (int i = 0; i < allAttrList.size(); ++i)
		{
			tmpBuf.append("ATTRNAME=" + (String)allAttrList.get(i) + "\0");

			// Credential values are never sent: a stored credential shows as the asterisk mask,
			// and a missing one shows as empty text.
			if (isCredentialProperty((String)allAttrList.get(i)))
			{
				if (ident.getCredentialProperty((String)allAttrList.get(i)) == null)
				{
					tmpBuf.append("TEXT=\0");
				}
				else
				{
					tmpBuf.append("TEXT=**********************************\0");
				}
			}
			else
			{
				if (ident.getProperty((String)allAttrList.get(i)) == null)
				{
					tmpBuf.append("TEXT=\0");
				}
				else
				{
					tmpBuf.append("TEXT=" + ident.getProperty((String)allAttrList.get(i)) + "\0");
				}
			}

			// Identity attributes cannot be edited, because they define which identity this is.
			// This test uses exact-case contains on the list just built, unlike the upper-case
			// helpers.
			if (idenAttrs.contains(allAttrList.get(i)))
			{
				tmpBuf.append("EDIT=FALSE\0");
			}
			else
			if (((String)allAttrList.get(i)).equalsIgnoreCase("uid") && (getLoginScheme() instanceof NTLoginScheme))
			{
				tmpBuf.append("EDIT=FALSE\0");
			}
			else
			{
				tmpBuf.append("EDIT=TRUE\0");
			}

			if (isCredentialProperty((String)allAttrList.get(i)))
			{
				tmpBuf.append("MASK=TRUE\0");
			}
			else
			{
				tmpBuf.append("MASK=FALSE\0");
            }

            if (isOptionalProperty((String)allAttrList.get(i))) {
                tmpBuf.append("REQUIRED=FALSE\0");
            }
            else {
                tmpBuf.append("REQUIRED=TRUE\0");
            }
		}

		return true;
	}

	/**
	   This method is called for getting all the identities of the service.
	 */
	public final void appendAllIdentAttrs(StringBuffer tmpBuf, LawsonSecurityXRef xref, Set identitySet, boolean fMaskCredentials)
	                     throws LSFSecurityAuthenException
	{
		// Append the number of new id in this set
		tmpBuf.append("ATTRIBUTES=" + identitySet.size() + "\0");

		LawsonIdentity ident = null;

		Iterator iter = identitySet.iterator();

		while (iter.hasNext())
		{
			ident = (LawsonIdentity)iter.next();
			appendIdentAttrs(tmpBuf, xref, ident, false, fMaskCredentials);
		}
	}

	/**
	   Appends the resource ids, key and attributes of a single identity.
	 */
	public final void appendIdentAttrs(StringBuffer tmpBuf,
									   LawsonSecurityXRef xref,
	                                   LawsonIdentity ident,
									   boolean fPrivileged,
									   boolean fMaskCredentials)
	                     throws LSFSecurityAuthenException
	{
		// A null identity throws NO_IDENTITY_FOR_SERVICE with an empty second parameter.
		if (ident == null)
		{
			throw new LSFSecurityAuthenException("NO_IDENTITY_FOR_SERVICE", new String[] {getServiceName(), ""});
		}

		ArrayList rdId = ident.getResourceIds();

		// Multiple resource ids are joined with commas; a null result gives an empty RDID.
		String sRdId = AuthenConstants.toString(rdId, ",");

		if (sRdId == null)
		{
			tmpBuf.append("RDID=\0");
		} // endif
		else
		{
			tmpBuf.append("RDID=" + sRdId + "\0");
		}

		// Only privileged callers get the identity key; for everyone else KEY is left empty.
		if (fPrivileged)
		{
			tmpBuf.append("KEY=" + ident.getIdentityKey() + "\0");
		}
		else
		{
			tmpBuf.append("KEY=\0");  // no key for non-privileged identity
		}

		tmpBuf.append("CREDTATTRS=" + AuthenConstants.toString(getCredAttrsList(), ",") + "\0");

        ArrayList allAttrList = getAllAttrsList();

		tmpBuf.append("ATTRIBUTES=" + allAttrList.size() + "\0");

		for (int i = 0; i < allAttrList.size(); ++i)
		{
			String prop = (String)allAttrList.get(i);

			// Credential values are either masked or written out in full, depending on
			// fMaskCredentials; other values are written as stored, or empty when missing.
			if (ident.isCredentialProperty(prop))
			{
				if (fMaskCredentials)
				{
					tmpBuf.append(prop + "=" + "**********************************" + "\0");
				}
				else
				{
					Object obj = ident.getCredentialProperty(prop);

					if (obj == null)
					{
						tmpBuf.append(prop + "=\0");
					}
					else
					{
						tmpBuf.append(prop + "=" + obj + "\0");
					}
				}
			}
			else
			{
				if (ident.getProperty(prop) == null)
				{
					tmpBuf.append(prop + "=\0");
				}
				else
				{
					tmpBuf.append(prop + "=" + ident.getProperty(prop) + "\0");
				}
			}
		}
	}

	/**
	    Appends the results of a batch identity lookup; a null entry is reported as not found.
	 */
	public final void appendBatchGetIdentResult(StringBuffer tmpBuf,
												LawsonSecurityXRef xref,
                                        		LawsonIdentity[] identArr,
												boolean fPrivileged,
												boolean fIncludeCredentials,
	                                            boolean fMaskCredentials)
	                     throws LSFSecurityAuthenException
	{
		// The first ATTRIBUTES value is the number of requested identities, and the second is the
		// number of attributes each found identity lists.
		if (identArr == null)
		{
			throw new LSFSecurityAuthenException("NO_IDENTITY_FOR_SERVICE", new String[] {getServiceName(), ""});
		}

		// Append the number of identities in this set
		tmpBuf.append("ATTRIBUTES=" + identArr.length + "\0");

		// append the set common attributes

		int numAttr = 0;
		String prop = null;
        ArrayList allAttrList = getAllAttrsList();

		// When credentials are excluded, the count leaves out credential attributes. For example,
		// login and password with password a credential gives ATTRIBUTES=1 and an empty
		// CREDTATTRS.
		if (!fIncludeCredentials)
		{
			for (int i = 0; i < allAttrList.size(); ++i)
			{
				prop = (String)allAttrList.get(i);

				if (!isCredentialProperty(prop))
				{
					++numAttr;
				}
			}
		}
		else
		{
            numAttr = allAttrList.size();
		}

		tmpBuf.append("ATTRIBUTES=" + numAttr + "\0");

		if (!fIncludeCredentials)
		{
			tmpBuf.append("CREDTATTRS=\0");
		}
		else
		{
			tmpBuf.append("CREDTATTRS=" + AuthenConstants.toString(getCredAttrsList(), ",") + "\0");
		}

		for (int i=0; i < identArr.length; ++i)
		{
			// A null entry in the array gives only FOUND=FALSE, so the reader has to keep that
			// entry's position in order.
			if (identArr[i] == null)
			{
				tmpBuf.append("FOUND=FALSE\0");
			}
			else
			{
				tmpBuf.append("FOUND=TRUE\0");

				ArrayList rdId = identArr[i].getResourceIds();

				String sRdId = AuthenConstants.toString(rdId, ",");

				if (sRdId == null)
				{
					tmpBuf.append("RDID=\0");
				} // endif
				else
				{
					tmpBuf.append("RDID=" + sRdId + "\0");
				}

				if (fPrivileged)
				{
					tmpBuf.append("KEY=" + identArr[i].getIdentityKey() + "\0");
				}
				else
				{
					tmpBuf.append("KEY=\0");  // no key for non-privileged identity
				}

                for (int j = 0; j < allAttrList.size(); ++j)
				{
					prop = (String)allAttrList.get(j);

					if (identArr[i].isCredentialProperty(prop))
					{
						// With credentials excluded, a credential attribute is skipped entirely,
						// which matches the lower count written above.
						if (fIncludeCredentials)
						{
							if (fMaskCredentials)
							{
								tmpBuf.append(prop + "=" + "**********************************" + "\0");
							}
							else
							{
								Object obj = identArr[i].getCredentialProperty(prop);

								if (obj == null)
								{
									tmpBuf.append(prop + "=\0");
								}
								else
								{
									tmpBuf.append(prop + "=" + obj + "\0");
								}
							}
						}
					}
					else
					{
						if (identArr[i].getProperty(prop) == null)
						{
							tmpBuf.append(prop + "=\0");
						}
						else
						{
							tmpBuf.append(prop + "=" + identArr[i].getProperty(prop) + "\0");
						}
					}
				}
			}
		}
	}

	public final void appendSvcDtl(StringBuffer tmpBuf, LawsonSecurityXRef xref)
	                 throws LSFSecurityAuthenException
	{
		// add the service attribute

		tmpBuf.append("ATTRIBUTES=8\0");

		tmpBuf.append("ATTRNAME=ID\0");
		// Values are concatenated from the attribute map, so a missing value is written as the
		// text "null".
		tmpBuf.append("TEXT=" + _serviceAttrValues.get("ID") + "\0");

		tmpBuf.append("ATTRNAME=LOGINSCHEME\0");
		tmpBuf.append("TEXT=" + getLoginScheme().getName() + "\0");

		tmpBuf.append("ATTRNAME=HasCredential\0");
		tmpBuf.append("TEXT=" + _serviceAttrValues.get("HasCredential") + "\0");

		tmpBuf.append("ATTRNAME=CredentialAttrList\0");
		tmpBuf.append("TEXT=" + _serviceAttrValues.get("CredentialAttrList") + "\0");

		tmpBuf.append("ATTRNAME=IdentityAttrList\0");
		tmpBuf.append("TEXT=" + _serviceAttrValues.get("IdentityAttrList") + "\0");

		tmpBuf.append("ATTRNAME=SvcEntryAttrList\0");
		tmpBuf.append("TEXT=" + _serviceAttrValues.get("SvcEntryAttrList") + "\0");

		tmpBuf.append("ATTRNAME=LoginProcedure\0");
		tmpBuf.append("TEXT=" + _serviceAttrValues.get("LoginProcedure") + "\0");

        tmpBuf.append("ATTRNAME=OptionalAttrList\0");

        // OptionalAttrList is always listed; its text is empty when the service has no optional
        // list.
        if (getOptionalAttrsList() != null) {
		    tmpBuf.append("TEXT=" + _serviceAttrValues.get("OptionalAttrList") + "\0");
        }
        else {
            tmpBuf.append("TEXT=\0");
        }

		getLoginScheme().appendLoginSchemeAttrs(tmpBuf, xref);

	}

	/**
	 * Applies parameter values to the identity those values identify, persists it, and links it to
	 * a resource id or a privileged key, unlinking any different identity that held the assignment
	 * before.
	 */
	public final void applyXRefForResource(LawsonSecurityXRef xref,
										   boolean fIsPrivileged,
	                                       String key,
	                                       String forRdId,
										   boolean fProcessExistingOnly,
	                                       HashMap param_values)
	                     throws LSFSecurityAuthenException
	{
		// validate the call

		LoginScheme serviceLoginScheme = getLoginScheme();

		// Services whose scheme refers to another service's scheme reject identity changes through
		// this path.
		if(serviceLoginScheme.getRefLoginScheme() != null)
		{
			throw new LSFSecurityAuthenException("ERROR_ON_MOD_REF_LOGIN", new String[] {"set", _serviceName});
		}
		
		// validate the type of identity is allowed

		if (!LawsonIdentityImpl.identityAllowed(this, fIsPrivileged))
		{
			if (fIsPrivileged)
			{
				throw new LSFSecurityAuthenException("UNEXPECTED_PRIVIDENTITY_TYPE", new String[] {_serviceName});
			}
			throw new LSFSecurityAuthenException("UNEXPECTED_IDENTITY_TYPE", new String[] {_serviceName});
		}

		UtilHashMap uMap = new UtilHashMap(param_values);

		// OS schemes check the identity attributes before any lookup is done.
		if (serviceLoginScheme instanceof OSLoginScheme)
		{
			((OSLoginScheme)serviceLoginScheme).validateIdenAttr(uMap);
		}

		// need to determine the param identity information with resource

		boolean fParamIdentExists = true;
		boolean fModifyCurrent = false;
		
		// The identity's unique login string is computed from the parameters, so the same login
		// values always find the same identity.
		String paramLoginIds = LawsonIdentityImpl.getUniqueIdentityString(this, uMap);
        LawsonIdentity paramIdent = ((LawsonSecurityXRefImpl)xref).getIdentityForService(getServiceName(), paramLoginIds);

		if (paramIdent == null)
		{
            paramIdent = new LawsonIdentityImpl(false, ((LawsonSecurityXRefImpl)xref).getNameSpace(), getServiceName());

			fParamIdentExists = false;
		}
		else
		{
            // An existing identity may be linked to this resource only if the cross-reference
            // object allows another resource id for it; otherwise MULTIPLE_RMIDS_NOT_ALLOWED is
            // thrown.
            if (! ((LawsonSecurityXRefImpl)xref).assignRMIDAllowed((LawsonIdentityImpl)paramIdent, this, forRdId))
			{
				throw new LSFSecurityAuthenException("MULTIPLE_RMIDS_NOT_ALLOWED", new String[] {getServiceName()});
			}
			paramIdent = (LawsonIdentity)paramIdent.clone(); // clone the paramIdent to make modification without affecting the LawsonIdentity in XRef cache
		}

		// get the identity this resource is assigned if any

		LawsonIdentity oldAssignedIdent = null;

		// The current holder is found by privileged key, by resource id, or, with no resource id,
		// by the same login string, in which case it is always the identity just found.
		if (fIsPrivileged)
		{
			oldAssignedIdent = xref.getPrivIdentityForService(getServiceName(), key);
		}
		else
		{
			if (forRdId != null && !forRdId.equals(""))
			{
				oldAssignedIdent = xref.getIdentityForResource(getServiceName(), forRdId);
			}
			else
			{
				oldAssignedIdent = ((LawsonSecurityXRefImpl)xref).getIdentityForService(getServiceName(), paramLoginIds);
			}
		}

		if (oldAssignedIdent != null)
		{
			String oldLoginIds = null;
			if (oldAssignedIdent instanceof LawsonIdentityRef)
			{
				oldLoginIds = ((LawsonIdentityRef)oldAssignedIdent).getLoginids((LawsonSecurityXRefImpl)xref);
			}
			else
			{
				oldLoginIds = ((LawsonIdentityImpl)oldAssignedIdent).getIdentityString();
			}

			// The comparison ignores case, so "JSMITH" and "jsmith" count as the same identity,
			// and the current assignment is then modified in place.
			if (oldLoginIds.equalsIgnoreCase(paramLoginIds))
			{
			   fModifyCurrent = true;
			}
		}

		// In existing-only mode, the assignment must already belong to the identity named by the
		// parameters.
		if (!fModifyCurrent && fProcessExistingOnly)
		{
			throw new LSFSecurityAuthenException("NO_IDENTITY_FOR_RDID", new String[] {forRdId, getServiceName()});
		}

		// apply the parameters to paramIdent according to uMap.
		// the change has to respect the service policy definition and
		// the rest must abide by the rules

		ArrayList changeAttrList = null;

		// Existing-only mode touches just the keys supplied. Otherwise every entry attribute is
		// evaluated, so a required attribute missing from the parameters fails for a new identity.
		if (fProcessExistingOnly)
		{
			changeAttrList = new ArrayList(uMap.keySet());
		}
		else
		{
            changeAttrList = getAllAttrsList();
		}

		Object tmpObj = null;
		boolean fSetPropVal = true;
		boolean fRemovePropVal = false;

		for (int i = 0; i < changeAttrList.size(); ++i)
		{
			fSetPropVal = true;
			fRemovePropVal = false;
			tmpObj = uMap.get(changeAttrList.get(i));
			Object credObjValue = null;
			// Credential values may arrive wrapped; the unwrapped value is used only to detect the
			// asterisk mask, and the original object is what gets stored.
			if( isCredentialProperty((String)changeAttrList.get(i)) )
			{
				if (tmpObj instanceof LawsonIdentityImpl.EncryptedCred)
				{
					credObjValue = ((LawsonIdentityImpl.EncryptedCred)tmpObj).getCred();
				}
				else if (tmpObj instanceof LawsonIdentityImpl.OpaqueCred)
				{
					credObjValue = ((LawsonIdentityImpl.OpaqueCred)tmpObj).getCred();
				}
                else
                {
                	credObjValue = tmpObj;
                }
            }
			if (!fParamIdentExists)
			{
				// A new identity needs a real value for every non-optional attribute; null or the
				// mask gives BADARG naming the attribute.
				if( (tmpObj == null) || (credObjValue != null && credObjValue.equals("**********************************")) )
				{
    				if(!isOptionalProperty((String)changeAttrList.get(i)))
    				{
    					// all the attributes in uMap but missing in identity map must have values
    					throw new LSFSecurityAuthenException("util", "BADARG", new String[] {"(" + changeAttrList.get(i) + "=null)" });
    				}
				}
			}
			else // check to see if new prop value constitues a change at all
			{
				if (tmpObj != null)
				{
					if (isCredentialProperty((String)changeAttrList.get(i)))
					{
						// On an existing identity, a masked credential means "keep". If a
						// credential is stored, nothing is written; if none is stored, it is
						// handled like a null value below.
						if (credObjValue != null && credObjValue.equals("**********************************"))
						{
							// a masked value keeps the stored credential if there is one
							tmpObj = null;

							if (paramIdent.getCredentialProperty((String)changeAttrList.get(i)) != null)
							{
								fSetPropVal = false;
							}
						}
					} // endif
					else
					if ((((String)tmpObj).equalsIgnoreCase((String)paramIdent.getProperty((String)changeAttrList.get(i)))) || isLoginIdProperty((String)changeAttrList.get(i)))
					{
						// (i.e., if value we're going to assign is the same as the identity prop, don't bother updating)
						fSetPropVal = false;
					}
				} // endif
				// On an existing identity, a null optional value removes the property, while a
				// null required value fails with BADARG.
				if (fSetPropVal)
				{
					if(isOptionalProperty((String)changeAttrList.get(i)))
					{
						if(tmpObj == null)
						{
							fRemovePropVal = true;
						}
					}
					else
					if (tmpObj == null)
					{
						throw new LSFSecurityAuthenException("util", "BADARG", new String[] {"(" + changeAttrList.get(i) + "=null)" });
					}
				}
			}

			// set the actual property value on the identity

			if (fSetPropVal)
			{
				if(fRemovePropVal)
				{
					if (isCredentialProperty((String)changeAttrList.get(i)))
					{
						((LawsonIdentityImpl)paramIdent).removeCredentialProperty((String)changeAttrList.get(i));
					}
					else
					{
						((LawsonIdentityImpl)paramIdent).removeProperty((String)changeAttrList.get(i));
					} // endif
				}
				else
				{
					if (isCredentialProperty((String)changeAttrList.get(i)))
					{
						((LawsonIdentityImpl)paramIdent).setCredentialProperty((String)changeAttrList.get(i), tmpObj);
					}
					else
					{
                        ((LawsonIdentityImpl)paramIdent).setProperty((String)changeAttrList.get(i), tmpObj);
					} // endif
				} // endif
			} // endif
		} // endfor

		// add it to ldap

        ((LawsonSecurityXRefImpl)xref).persistIdentityObject(paramIdent, null);

		// The previous holder is unlinked only when it is a different identity, and for
		// non-privileged calls only when a resource id was given.
		if (!fModifyCurrent && oldAssignedIdent != null)
		{
			if (fIsPrivileged)
			{
				xref.unlinkPrivIdentityForService(getServiceName(), key);
			}
			else
			{
			    if (forRdId != null)
				{
					xref.unlinkIdentityForService(getServiceName(), forRdId);
				}
			} // endif
		}

		if (fIsPrivileged)
		{
            ((LawsonSecurityXRefImpl)xref).setPrivIdentityForService(paramIdent, key);
		}
		else
		{
			if (forRdId != null)
			{
				xref.setIdentityForResource(paramIdent, forRdId);
			}
		}
	}

	/**
	 * Searches this service's identities either with a raw directory filter inside the service's
	 * subtree or by attribute values, and writes one block per match in the same layout as
	 * appendIdentAttrs.
	 */
	public final void appendInquiryResultsForIdentity(StringBuffer tmpBuf,
													   LawsonSecurityXRef xref,
	                                                   boolean fMaskCredentials,
	                                                   HashMap searchAttrVals,
	                                                   boolean fUseFilter,
	                                                   String filterStr)
	                     throws LSFSecurityAuthenException
	{
		ArrayList searchResult = null;

		if (fUseFilter)
		{
			String subTreeDn = ((LawsonSecurityXRefImpl)xref).getSecServiceDn(getServiceName());
			searchResult = ((LawsonSecurityXRefImpl)xref).searchIdentitiesByFilter(getServiceName(), subTreeDn, filterStr);
		}
		else
		{
			searchResult = ((LawsonSecurityXRefImpl)xref).searchIdentities(getServiceName(), searchAttrVals);
		}

		// No match writes only ATTRIBUTES=0.
		if (searchResult == null)
		{
			// for the case of no identity found matching the parameters, we're output empty ATTRIBUTES=0

			tmpBuf.append("ATTRIBUTES=0\0");
		}
		else
		{
			// Append the number of new id in this set

			tmpBuf.append("ATTRIBUTES=" + searchResult.size() + "\0");

			LawsonIdentity ident = null;
			String prop = null;
            ArrayList allAttrList = getAllAttrsList();
            String credAttrCSVList = AuthenConstants.toString(getCredAttrsList(), ",");

			for (int i = 0; i < searchResult.size(); ++i)
			{
				ident = (LawsonIdentity)searchResult.get(i);
				ArrayList rdId = ident.getResourceIds();

				String sRdId = AuthenConstants.toString(rdId, ",");

				if (sRdId == null)
				{
					tmpBuf.append("RDID=\0");
				} // endif
				else
				{
					tmpBuf.append("RDID=" + sRdId + "\0");
				}

				// Here the key is written according to the identity's own privileged flag, not a
				// caller flag.
				if (ident.isPrivilegedIdentity())
				{
					tmpBuf.append("KEY=" + ident.getIdentityKey() + "\0");
				}
				else
				{
					tmpBuf.append("KEY=\0");  // no key for non-privileged identity
				}

				tmpBuf.append("CREDTATTRS=" + credAttrCSVList + "\0");

				tmpBuf.append("ATTRIBUTES=" + allAttrList.size() + "\0");

                for (int j = 0; j < allAttrList.size(); ++j)
				{
					prop = (String)allAttrList.get(j);

					if (ident.isCredentialProperty(prop))
					{
						if (fMaskCredentials)
						{
							tmpBuf.append(prop + "=" + "**********************************" + "\0");
						}
						else
						{
							Object obj = ident.getCredentialProperty(prop);

							if (obj == null)
							{
								tmpBuf.append(prop + "=\0");
							}
							else
							{
								tmpBuf.append(prop + "=" + obj + "\0");
							}
						}
					}
					else
					{
						// Only an optional attribute without a value is written as empty; a
						// missing required value is concatenated as the text "null".
						if ((ident.getProperty(prop) == null) &&(ident.isOptionalProperty(prop) == true)) {
							tmpBuf.append(prop + "=\0");
						} else {
							tmpBuf.append(prop + "=" + ident.getProperty(prop) + "\0");
						}
					}
				}
			}
		}
	}

	/**
	 * Looks up an OS identity from an entered login or domain user and writes its resource ids and
	 * attributes. When none is found, it echoes the entered values instead.
	 */
	public final void appendOSIdentInfo(StringBuffer tmpBuf,
		LawsonSecurityXRef xref,
		HashMap identParams,
		boolean fFormatForPrint)
		throws LSFSecurityAuthenException
	{
		LawsonIdentity ident = null;
		String ntSID = null;
		String osId = null;

		if (getLoginScheme() instanceof NTLoginScheme)
		{
            Properties prop = new Properties();

			try
			{
                // lsservice.properties is read from the classpath of the loader that loaded
                // Configuration; a missing file becomes an IOException and then
                // LSFSecurityAuthenException.
                URL u = Configuration.class.getClassLoader().getResource("lsservice.properties");
				if (u == null)
				{
					throw new IOException("Unable to open file lsservice.properties not found in classpath");
				}

				InputStream is = u.openStream();

                prop.load(is);
                is.close();
            } catch (FileNotFoundException e) {
                throw new LSFSecurityAuthenException(Util.getExceptionDetails(e));
            } catch (IOException e) {
                throw new LSFSecurityAuthenException(Util.getExceptionDetails(e));
            }

			String systemOSService = prop.getProperty("server.servicename");

			// the configured system OS service must be a Windows service
			if (!systemOSService.equalsIgnoreCase(getServiceName()))
			{
				LawsonService serviceOS = xref.getServiceForName(systemOSService);
				if (!(serviceOS.getLoginScheme() instanceof NTLoginScheme))
				{
					throw new LSFSecurityAuthenException("Not System OS Service");
				}
			} // endif

			if (identParams.get("domain_user") != null)
			{
				osId = (String)identParams.get("domain_user");
			} // endif

			// The SID is derived from the entered domain user; when one is found it is added to
			// the caller's map as "sid" before the identity lookup.
			ntSID = NTLoginScheme.getSIDFromDomainName(osId);
			if (ntSID != null)
			{
				identParams.put("sid", ntSID.trim());
				ident = xref.getIdentityForService(getServiceName(), identParams);
			} // endif
		} // endif
		else if (getLoginScheme() instanceof OSLoginScheme)
		{
			if (identParams.get("login") != null)
			{
				osId = (String)identParams.get("login");
			} // endif
			// For other OS schemes, the lookup uses the caller's parameters as given, and the
			// entered login is kept for echoing.
			ident = xref.getIdentityForService(getServiceName(), identParams);
		} // endif

		// Append the new id in this set

		ArrayList rdId = null;
		String sRdId = null;

		if (ident != null)
		{
			rdId = ident.getResourceIds();
			sRdId = AuthenConstants.toString(rdId, ",");
		} // endif

		// In print format the RDID, KEY, CREDTATTRS and count headers are left out; only the
		// attribute pairs are written.
		if (!fFormatForPrint)
		{
			if (sRdId == null)
			{
				tmpBuf.append("RDID=\0");
			} // endif
			else
			{
				tmpBuf.append("RDID=" + sRdId + "\0");
			}

			// no key for non-privileged identity

			tmpBuf.append("KEY=\0");

			if (ident != null)
			{
				tmpBuf.append("CREDTATTRS=" + AuthenConstants.toString(getCredAttrsList(), ",") + "\0");
			}
			else
			{
				tmpBuf.append("CREDTATTRS=\0");
			}
        }

        ArrayList allAttrList = getAllAttrsList();

		if (!fFormatForPrint)
		{
			tmpBuf.append("ATTRIBUTES=" + allAttrList.size() + "\0");
		}

		for (int i = 0; i < allAttrList.size(); ++i)
		{
			String prop = (String)allAttrList.get(i);

			if (ident != null)
			{
				// Credentials are masked in protocol format and left out entirely in print format.
				if (ident.isCredentialProperty(prop))
				{
					if (!fFormatForPrint)
					{
						tmpBuf.append(prop + "=" + "**********************************" + "\0");
					}
				}
				else
				{
					tmpBuf.append(prop + "=" + ident.getProperty(prop) + "\0");
				} // endif
			} // endif
			else
			{
				// With no identity found, the entered domain user and derived SID, or the entered
				// login, are echoed, and every other attribute is written empty.
				if (getLoginScheme() instanceof NTLoginScheme)
				{
					if (prop.equalsIgnoreCase("domain_user") && (osId != null))
					{
						tmpBuf.append(prop + "=" + osId.trim() + "\0");
					}
					else if (prop.equalsIgnoreCase("sid") && (ntSID != null))
					{
						tmpBuf.append(prop + "=" + ntSID.trim() + "\0");
					}
					else
					{
						tmpBuf.append(prop + "=\0");
					}
				}
				else if (getLoginScheme() instanceof OSLoginScheme)
				{
					// won't bother with credential
					if (prop.equalsIgnoreCase("login") && (osId != null))
					{
						tmpBuf.append(prop + "=" + osId.trim() + "\0");
					}
					else
					{
						tmpBuf.append(prop + "=\0");
					}
				}
				else
				{
					tmpBuf.append(prop + "=\0");
				}
			}
		} // for
	}

    /**
     * Get other types of attributes for an entry referenced by this service.
     * @return String containing comma-separated list of attributes
     */
    private String getOtherAttrsForSvcEntry()
           throws LSFSecurityAuthenException
    {
		// Get all attributes for entries that isn't an identity nor has credential

        String s1 =
		AuthenConstants.subtractCSV(
		getServiceAttribute("SvcEntryAttrList").toUpperCase(),
		getServiceAttribute("IdentityAttrList").toUpperCase(), ",");

		String credAtts = getServiceAttribute("CredentialAttrList");
		if (credAtts != null)
		{
			s1 = AuthenConstants.subtractCSV(s1, credAtts.toUpperCase(), ",");
		} // endif

		String otherAttrs = getLoginScheme().getOtherAttributes();
		if (otherAttrs != null)
		{
			s1 = AuthenConstants.subtractCSV(s1, otherAttrs.toUpperCase(), ",");
		} // endif
        return s1;
    }

	/**
	 * Get other types of attributes for an entry referenced by this service as ArrayList
     * @return ArrayList of other attributes
	 */
	ArrayList getOtherAttrsList()
	                 throws LSFSecurityAuthenException
	{
		// Computed once and kept; setServiceAttributes does not reset this cache.
		if (_otherAttrs != null)
		{
            return _otherAttrs;
		}

        String identityAttr = getServiceAttribute("IdentityAttrList");

		String attrAttr = getServiceAttribute("SvcEntryAttrList");

		// Null is returned when either list is missing. Unlike getOtherAttrsForSvcEntry, this does
		// not subtract the scheme's own other attributes.
		if ((attrAttr != null) && (identityAttr != null))
		{
			// Get all attributes for entries that isn't an identity

			String s1 = AuthenConstants.subtractCSV(attrAttr.toUpperCase(), identityAttr.toUpperCase(), ",");

            String credentialAttr = getServiceAttribute("CredentialAttrList");
			if (credentialAttr != null)
			{
				s1 = AuthenConstants.subtractCSV(s1, credentialAttr.toUpperCase(), ",");
			} // endif
            _otherAttrs = AuthenConstants.toArrayList(s1, ",", true);
		}

		return _otherAttrs;
	}

	/**
	   Check if this service is the primary service
	   @return true or false
	 **/
	public boolean isPrimaryService()
	{
		// Compares with the configured primary service name, ignoring case.
		if (_serviceName.equalsIgnoreCase(LawsonAuthentication.getPrimaryServiceName()))
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	public String getLoginProcedure()
	{
        Object tmpObj = null;

        tmpObj = _serviceAttrValues.get("LoginProcedure");

        if(tmpObj == null)
        {
            return null;
        }
        else
        {
        	return (String)tmpObj;
        }
    }

	public ArrayList getCurrentPrivKeyList(LawsonSecurityXRef xref) throws LSFSecurityAuthenException
	{
		// Lists the cn values of the entries under this service's privileged subtree, which are
		// the keys of privileged identities.
		String subTreeDn = ((LawsonSecurityXRefImpl)xref).getPrivSecServiceDn(getServiceName());

		ArrayList resultList = new ArrayList();

		String filter = "cn=*";

		RMSearchAbstracter rmsa = null;
		NamingEnumeration ldapResult = null;
		DirContext ctx = ((LawsonSecurityXRefImpl)xref).getDirContext();

		try
		{
			// Now need to check to see if branch exists in the tree

			if (!((LawsonSecurityXRefImpl)xref).lookupObject(ctx, subTreeDn)) return resultList;

			SearchControls sc = new SearchControls();

			sc.setSearchScope(SearchControls.SUBTREE_SCOPE);

			// Results are fetched in pages of SEARCH_PG_SZ entries through the search helper.
			rmsa = new RMSearchAbstracter(ctx, SEARCH_PG_SZ);

			ldapResult = rmsa.search(subTreeDn,  Escaper.escape(filter), sc);

			if (ldapResult == null) return resultList;
			
			if (ldapResult.hasMore() == false) return resultList; // no result

			SearchResult curResultEntry = null;

			resultList = new ArrayList();

			Attributes attrs = null;
			String curKey = null;

			while (ldapResult.hasMore())
			{
				curResultEntry = (SearchResult)ldapResult.next();
				attrs = curResultEntry.getAttributes();
				// Only the first cn value of each entry is used.
				curKey = (String)attrs.get("cn").get();
				resultList.add(curKey);
			}
		} // try
		catch (NamingException e)
		{
			throw new LSFSecurityAuthenException("ERROR_ON_LDAP_OP", new String[] {"searching", "(" + subTreeDn + ")", AuthenConstants.getExceptionDetails(e)});
		}
		finally
		{
		   Util.releaseRMSearchAbstracter(rmsa);
		   ((LawsonSecurityXRefImpl)xref).releaseCtx(ctx);
		}
		return resultList;
	}

	public boolean isOSService()
			   throws LSFSecurityAuthenException
	{
		return getLoginScheme() instanceof OSLoginScheme;
	}

	/**
	 * Must contain the following order of all the service values that require audits.
	 */
	String[] getObjectDataForAudit()
	                 throws LSFSecurityAuthenException
	{
		// The slot order is fixed, and callers pair each slot with its index text as the audit
		// value list: ID, scheme name, HasCredential, credential list, identity list, optional
		// list, entry list, login procedure, then the scheme's own audit data.
		String[] strArr = new String[9];

		strArr[0] = (String)_serviceAttrValues.get("ID");
		strArr[1] = getLoginScheme().getName();
		strArr[2] = (String)_serviceAttrValues.get("HasCredential");
		strArr[3] = (String)_serviceAttrValues.get("CredentialAttrList");
		strArr[4] = (String)_serviceAttrValues.get("IdentityAttrList");

        if (_serviceAttrValues.get("OptionalAttrList") != null) {
            strArr[5] = (String)_serviceAttrValues.get("OptionalAttrList");
        }
        else {
            // A missing optional list is written as an empty string, so the slot is never null.
            strArr[5] = "";
        }

		strArr[6] = (String)_serviceAttrValues.get("SvcEntryAttrList");
		strArr[7] = (String)_serviceAttrValues.get("LoginProcedure");

        // The scheme's audit values are joined with ",\n" into the last slot.
        strArr[8] = AuthenConstants.toString("", getLoginScheme().getObjectDataForAudit(), ",\n", "");

		return strArr;
    }

    /**
     * Get the user provided attibute map for a given service
     *
     * @param xRef LawsonSecurityXRef
     * @param doc Document configuration document for this service
     * @param svcNode Node
     * @return UtilHashMap containing the key-value of the user provided attibutes
     */
    HashMap getUserProvidedAttributes(LawsonSecurityXRef xRef,
                                      Document doc,
                                      Node svcNode)
             throws LSFSecurityAuthenException
    {
        // Collects identity and user-provided attribute values from the ATTRIBUTE elements under
        // svcNode, at any depth.
        HashMap map = new UtilHashMap(5);
        NodeList attrNodeList = ((Element)svcNode).getElementsByTagName("ATTRIBUTE");

        Node curAttrNode = null;
        String attrName = null;
        Object tmpVal = null;

        for (int j = 0; j < attrNodeList.getLength(); ++j)
        {
            curAttrNode = attrNodeList.item(j);

            attrName = ((Element)curAttrNode).getAttribute("NAME");

            // Every ATTRIBUTE must have a non-blank NAME, or BADARG is thrown.
            if( (attrName == null) || attrName.trim().equals(""))
            {
                throw new LSFSecurityAuthenException("util", "BADARG", new String[] {"(NAME=null)" });
            }

            if((this.isIdentityProperty(attrName) == true) ||
               (this.isPropertyUserProvided(attrName) == true))
            {
                tmpVal = XMLUtil.getChildNode(curAttrNode, "#cdata-section").getNodeValue();

                // A credential whose value is the asterisk mask is skipped, so a stored credential
                // is not replaced by the mask; all other values, including null, are kept.
                if( (tmpVal == null) || !(isCredentialProperty(attrName)) || !tmpVal.equals("**********************************"))
                {
                    map.put(attrName, tmpVal);
                }
            }
        }

        return map;
    }

	IRMResource getRMObject()
	{
		return _rm_srvc_obj;
	}

	public SecurityResult assertForAuthorization(LawsonSecurityRuntime lsrt, String rmId, String action, Object forObject, int forTreeSegment, boolean fThrow)
	throws LocalizedException
	{
		// The security result comes from the helper for this service's resource, action and
		// runtime.
		SecurityResult res = RMSecurityUtils.getSecResultForObjForFunctionCode(
				_rm_srvc_obj,
				action,
				rmId,
				lsrt);

		// A secured result throws NOT_AUTHORIZED only when fThrow is set; otherwise it is
		// returned, just like an unsecured one.
		if (res.isObjectSecured())
		{
			if (fThrow)
			{
		        throw new LSFSecurityAuthenException("NOT_AUTHORIZED", new String[] {getServiceName(), action});
			}
			else
			{
				return res;
			}
		}
		return res;
	}

	public void fetchHTTPEndPoints() throws LSFSecurityAuthenException {
        // Reads the HTTPEndPoint values, which are endpoint ids, from the resource's attributes
        // and looks each one up in the endpoint manager.
        List hepKeyList =
			(ArrayList)((HashMap)_rm_srvc_obj.getSetAttributes()).get("HTTPEndPoint");

		Logger theLogger = SSOMgr.getLogger("API");

		// Without ids the list is not rebuilt, so a service with no endpoints keeps whatever list
		// it had, null after construction.
		if (hepKeyList != null && hepKeyList.size() > 0) {
			_httpEndPoints = new ArrayList();
			com.lorrovia.lawsec.interfaces.LSFHTTPEndPointManager hepMgr =
				LawsonAuthentication.getLawsonHEPManager();

			Iterator it = hepKeyList.iterator();

			while (it.hasNext()) {
				String hepUniqueId = (String)it.next();
				IHTTPEndpoint hep = hepMgr.lookupHTTPEndPoint(hepUniqueId);
				if (theLogger!=null)
				theLogger.finest(getClass().getName() + ".fetchHTTPEndPoints(): " + hep + " object found for hepUniqueId=" + hepUniqueId);
				_httpEndPoints.add(hep);
			}
		}

		// Set even when nothing was found, so getHTTPEndPoints does not fetch again.
		_hepChecked = true;
	}

	/**
	  *     Get the list of HTTP endpoints for this service, fetching them if not yet checked.
	  *        @return List
	  */
	public List getHTTPEndPoints() throws LSFSecurityAuthenException {
		// The constructor has already fetched the endpoints, so this fetch only happens for
		// objects where the flag is still unset.
		if (!_hepChecked) {
			fetchHTTPEndPoints();
			_hepChecked = true;
		}

		return _httpEndPoints;
	}

	public String getRelatedFQDN(AuthenticationContext authCtx) throws LSFSecurityAuthenException {
		Logger theLogger = SSOMgr.getLogger("API");
		// For an HTTP context with an endpoint group, the first of this service's endpoints that
		// the group contains decides the host. In every other case the host falls back to the
		// scheme URL's host.
		if (authCtx instanceof HTTPAuthContext) {
			HTTPAuthContext httpAuthCtx = (HTTPAuthContext)authCtx;
			LawsonHTTPEndPointGroup hepGroup = httpAuthCtx.getHTTPEndPointGroup();

			if (hepGroup == null) {
				return getFQDN();
			}

			if (_httpEndPoints == null) {
				return getFQDN();
			}

			for (int i = 0; i < _httpEndPoints.size(); i++) {
				IHTTPEndpoint hep = (IHTTPEndpoint)_httpEndPoints.get(i);
				try {
					if (hepGroup.containsHEP(hep)) {
						if (theLogger!=null)
						theLogger.finest(getClass().getName() + ".getRelatedFQDN(AuthenticationContext): " + hep + " object found in HEP group with fqdn=" + hep.getFQDN());
						return hep.getFQDN();
					}
				} catch (GeneralLawsonSecurityException e) {
					throw new LSFSecurityAuthenException("BAD FQDN", new String[] {AuthenConstants.getExceptionDetails(e)});
				}
			}
		}

		return getFQDN();
	}

	public int getRelatedHTTPPort(AuthenticationContext authCtx) throws LSFSecurityAuthenException {
		Logger theLogger = SSOMgr.getLogger("API");
		try {
			// Same selection as getRelatedFQDN, giving the matching endpoint's HTTP port or
			// falling back to getHTTPPort.
			if (authCtx instanceof HTTPAuthContext) {
				HTTPAuthContext httpAuthCtx = (HTTPAuthContext)authCtx;
				LawsonHTTPEndPointGroup hepGroup = httpAuthCtx.getHTTPEndPointGroup();

				if (hepGroup == null) {
					return getHTTPPort();
				}

				if (_httpEndPoints == null) {
					return getHTTPPort();
				}

				for (int i = 0; i < _httpEndPoints.size(); i++) {
					IHTTPEndpoint hep = (IHTTPEndpoint)_httpEndPoints.get(i);

					if (hepGroup.containsHEP(hep)) {
						if (theLogger!=null)
						theLogger.finest(getClass().getName() + ".getRelatedHTTPPort(AuthenticationContext): " + hep + " object found in HEP group with httpPort=" + hep.getHTTPPort());
						return hep.getHTTPPort();
					}
				}
			}
		} catch (GeneralLawsonSecurityException e) {
			throw new LSFSecurityAuthenException("NO_HTTPPORT", new String[] {AuthenConstants.getExceptionDetails(e)});
		}

		return getHTTPPort();
	}

	public int getRelatedHTTPSPort(AuthenticationContext authCtx) throws LSFSecurityAuthenException {
		Logger theLogger = SSOMgr.getLogger("API");
		try {
		// Same selection again, for the HTTPS port, with getHTTPSPort as the fallback.
		if (authCtx instanceof HTTPAuthContext) {
			HTTPAuthContext httpAuthCtx = (HTTPAuthContext)authCtx;
			LawsonHTTPEndPointGroup hepGroup = httpAuthCtx.getHTTPEndPointGroup();

			if (hepGroup == null) {
				return getHTTPSPort();
			}

			if (_httpEndPoints == null) {
				return getHTTPSPort();
			}

			for (int i = 0; i < _httpEndPoints.size(); i++) {
				IHTTPEndpoint hep = (IHTTPEndpoint)_httpEndPoints.get(i);

				if (hepGroup.containsHEP(hep)) {
					if (theLogger!=null)
					theLogger.finest(getClass().getName() + ".getRelatedHTTPSPort(AuthenticationContext): " + hep + " object found in HEP group with httpsPort=" + hep.getHTTPSPort());
					return hep.getHTTPSPort();
				}
			}
		}
		} catch (GeneralLawsonSecurityException e) {
			throw new LSFSecurityAuthenException("NO_HTTPSPORT", new String[] {AuthenConstants.getExceptionDetails(e)});
		}

		return getHTTPSPort();
	}

	public String getFQDN() throws LSFSecurityAuthenException {
		// The host is cached after the first computation. When the scheme supports no URLs it
		// stays null and is checked again on each call.
		if (_FQDN != null) {
			return _FQDN;
		}

		URL url = null;

		if (getLoginScheme().supportsURLs()) {
			try {
				url = new URL(getLoginScheme().getURL());
			} catch (MalformedURLException mue) {
				throw new LSFSecurityAuthenException("BAD_URL", new String[] {"(" + getLoginScheme().getURL() + ")", AuthenConstants.getExceptionDetails(mue)});
			}

			_FQDN = url.getHost();
        }

        return _FQDN;
    }

	public int getHTTPPort() throws LSFSecurityAuthenException {
		if (_HTTP_Port != -2) {
			return _HTTP_Port;
		}

		URL url = null;

		if (getLoginScheme().supportsURLs()) {
			try {
				url = new URL(getLoginScheme().getURL());
			} catch (MalformedURLException mue) {
				throw new LSFSecurityAuthenException("BAD_URL", new String[] {"(" + getLoginScheme().getURL() + ")", AuthenConstants.getExceptionDetails(mue)});
			}

			_HTTP_Port = url.getPort();
		}

		return _HTTP_Port;
	}

	public int getHTTPSPort() throws LSFSecurityAuthenException {
		if (_HTTPS_Port != -2) {
			return _HTTPS_Port;
		}

		URL url = null;

		if (getLoginScheme().supportsURLs()) {
			try {
				url = new URL(getLoginScheme().getURL());
			} catch (MalformedURLException mue) {
				throw new LSFSecurityAuthenException("BAD_URL", new String[] {"(" + getLoginScheme().getURL() + ")", AuthenConstants.getExceptionDetails(mue)});
			}

			// Both ports are read from the same scheme URL, so getHTTPPort and getHTTPSPort give
			// the same number when computed this way.
			_HTTPS_Port = url.getPort();
		}

		return _HTTPS_Port;
    }

    // LoginScheme management

    public void fetchLoginSchemeList()
           throws LSFSecurityAuthenException
    {
        // Each LoginScheme value is an XML string holding a LOGINSCHEME element whose NAME
        // attribute selects the scheme class.
        List loginSchemeList = (List)((HashMap)_rm_srvc_obj.getSetAttributes()).get("LoginScheme");

        if ((loginSchemeList != null) && (loginSchemeList.size() > 0))
        {
            _loginSchemeList = new ArrayList();

            Iterator it = loginSchemeList.iterator();
            while (it.hasNext()) {
                String loginSchemeXmlStr = (String)it.next();
                Document doc = null;
                doc = XMLUtil.readDom(loginSchemeXmlStr.toString().trim());
                Element schemeElm = (Element)XMLUtil.getChildNode(doc, "LOGINSCHEME");

                String authenType = null;

                // DOM getAttribute returns an empty string, not null, for a missing attribute, so
                // hasAttribute is the test that actually decides here.
                if (schemeElm.hasAttribute("NAME") && (schemeElm.getAttribute("NAME") != null))
                {
                    authenType = schemeElm.getAttribute("NAME");
                }
                else
                {
                    throw new LSFSecurityAuthenException("util", "BADARG", new String[] {"(NAME==null)" });
                }


                try
                {
                    StringBuffer name = new StringBuffer();

                    // The class name is built as in the interviews: NAME "LDAP" gives
                    // com.lorrovia.lawsec.authen.LDAPLoginScheme.
                    name.append("com.lorrovia.lawsec.authen").append(".").append(authenType).append("LoginScheme");

                    Class cl = Class.forName(name.toString());

                    LoginScheme loginScheme = (LoginScheme)cl.newInstance();
                    // Every loaded scheme is marked as primary target and given its document and
                    // this service as its owner.
                    loginScheme.setPrimaryTarget(true);

                    loginScheme.setDocument(doc);
                    loginScheme.setService(this);

                    _loginSchemeList.add(loginScheme);
                }
                catch (Exception e)
                {
                    // Any failure to load or set up a class is reported as "(invalid type)", and
                    // loading stops at that entry.
                    throw new LSFSecurityAuthenException("util", "EXCEPTION_STREAM_IO", new String[] {"(invalid type)"});
                }
            }

            // The checked flag is set only after every entry has loaded; a service without
            // LoginScheme values throws NO_REQUIRED_ATTRIBUTE instead.
            _loginSchemeChecked = true;
        }
        else
        {
            throw new LSFSecurityAuthenException("NO_REQUIRED_ATTRIBUTE", new String[] {"(LOGIN_SCHEME_NAME)"});
        }
    }

    public List getLoginSchemeList()
           throws LSFSecurityAuthenException
    {
        // Loads the list only once. setLoginSchemeChecked(false) makes the next call reload it
        // from the resource.
        if (!_loginSchemeChecked) {
            fetchLoginSchemeList();
            _loginSchemeChecked = true;
        }

        return _loginSchemeList;
    }

    public void setLoginSchemeChecked(boolean isChecked) {
        _loginSchemeChecked = isChecked;
    }

    public LoginScheme getSetDefaultLoginScheme()
           throws LSFSecurityAuthenException
    {
        // Relies on getLoginScheme having already split the expression. The first name, for
        // example "A" from "A || B", is matched against the scheme names ignoring case.
        if (_loginSchemeExpression != null) {
            LoginScheme loginScheme;
            Iterator it = _loginSchemeList.iterator();
            while (it.hasNext()) {
                loginScheme = (LoginScheme)it.next();
                if (_loginSchemeExpressionList[0].equalsIgnoreCase(loginScheme.getLoginSchemeName())) {
                    _loginScheme = loginScheme;
                    break;
                }
            }

            // With no match, the first scheme becomes the default, but only when no scheme is set
            // yet; a scheme already set is kept.
            if (_loginScheme == null) {
                _loginScheme = (LoginScheme)_loginSchemeList.get(0);
            }
        }
        else {
            _loginScheme = (LoginScheme)_loginSchemeList.get(0);
        }

        return _loginScheme;
    }

    public String getLoginSchemeExpression()
    {
        return _loginSchemeExpression;
    }

    public void setLoginSchemeExpression(String schemeExpression)
    {
        // This does not re-resolve the scheme; the new expression is used the next time
        // getLoginScheme resolves with the field cleared.
        _loginSchemeExpression = schemeExpression;
    }

	static boolean loadServiceNodeForSAX2(LawsonSecurityXRefImpl xRef, boolean override, HashMap svcnodemap, StringBuffer err_doc, LinkedList _errorElementStack) throws LSFSecurityAuthenException
	{
		// Same create-or-modify logic as loadServiceNode, but errors are written as XML text into
		// a StringBuffer, and every failure is returned as false rather than thrown.
		String serviceName = null;
		LawsonService svcObj = null;
		Map svc_map = null;

		try
		{
			svc_map = getSvcAttrsFromMap(svcnodemap);

			serviceName = (String)svc_map.get("ID");

			svcObj = xRef.getServiceForName(serviceName);

			if(svcObj != null)
			{
				if(override)
				{
					modifyService(xRef, svcObj, svc_map);

					System.out.println(serviceName + " is modified");
				}
				else
				{
					System.out.println(serviceName + " already exists. Override mode not specified. Skipped.");
				}
			}
			else
			{
				svcObj = xRef.getServiceForName("sso");

				createService(xRef, svcObj, svc_map);

				System.out.println(serviceName + " is created");
			}
		}
		catch(Exception e)
		{
			LinkedHashMap<String, Object> attributes = null;

			try
			{
				Object serviceID = svcnodemap.get("ID");

				if (serviceID != null)
				{
					// The ID attribute is written only when the node had an ID; otherwise SERVICE
					// has no attributes.
					attributes = new LinkedHashMap<String, Object>();
					attributes.put("ID", serviceID);
				}

				err_doc.append(XMLUtil.startNodeAsString("SERVICE", attributes));
				err_doc.append(XMLUtil.buildCDataNodeAsString("Message", e.getMessage()));
				err_doc.append(XMLUtil.endNodeAsString("SERVICE"));
			}
			catch(Exception spe)
			{
				// If writing the error fails, a second SERVICE element is written that also
				// carries the message of that second failure.
				err_doc.append(XMLUtil.startNodeAsString("SERVICE", attributes));
				err_doc.append(XMLUtil.buildCDataNodeAsString("Message", e.getMessage()));
				err_doc.append(XMLUtil.buildCDataNodeAsString("Message", spe.getMessage()));
				err_doc.append(XMLUtil.endNodeAsString("SERVICE"));
			}

			return false;
		}

		return true;
	}

	static boolean loadSequenceNodeForSAX2(LawsonSecurityXRefImpl xRef, boolean override, HashMap<String, String> seq_map, StringBuffer err_doc, LinkedList _errorElementStack)
	                     throws LSFSecurityAuthenException
	{
		// Same sequence loading as loadSequenceNode, with errors written as SEQUENCE text into the
		// buffer.
		String svcName = null;

		seq_map = new UtilHashMap(seq_map);

		try
		{
			svcName = seq_map.get("SERVICE");

			// check if the service exists, if yes, check if it's an NT service

			LawsonService tmpSvc = xRef.getServiceForName(svcName);

			if(tmpSvc == null)
			{
				throw new LSFSecurityAuthenException("NO_SERVICE", new String[] {svcName});
			}

			if (!(tmpSvc.getLoginScheme() instanceof NTLoginScheme))
			{
				throw new LSFSecurityAuthenException("NOT_WINDOWS_SERVICE", new String[] {svcName});
			}

			String startWith = seq_map.get("VALUE");
			int tmpInt = 0;

			try
			{
				// The trimmed VALUE must be a decimal int. For example, "100" starts or resets the
				// sequence at 100.
				tmpInt = Integer.parseInt(startWith.trim());
			}
			catch (NumberFormatException e)
			{
				throw new LSFSecurityAuthenException("util", "BAD_ATTR_VALUE", new String[] {"(" + startWith + ")", "VALUE"});
			}

			NTUIDSequence seqObj = new NTUIDSequence(svcName, false);

			if (seqObj.exists(xRef, null))
			{
				if (override)
				{
					seqObj.update(xRef, null, tmpInt);
				}
				else
				{
					System.out.println("A sequence node already exists for service " + svcName + ". Override Mode not specified. Skipped.");
				}
			}
			else
			{
				seqObj.create(xRef, null, tmpInt, true);
			}

		}
		catch(Exception e)
		{
			LinkedHashMap<String, Object> attributes = null;

			try
			{
				Object serviceID = seq_map.get("SERVICE");

				if (serviceID != null)
				{
					attributes = new LinkedHashMap<String, Object>();
					attributes.put("ID", serviceID);
				}

				err_doc.append(XMLUtil.startNodeAsString("SEQUENCE", attributes));
				err_doc.append(XMLUtil.buildCDataNodeAsString("Message", e.getMessage()));
				err_doc.append(XMLUtil.endNodeAsString("SEQUENCE"));
			}
			catch(Exception spe)
			{
				err_doc.append(XMLUtil.startNodeAsString("SEQUENCE", attributes));
				err_doc.append(XMLUtil.buildCDataNodeAsString("Message", spe.getMessage()));
				err_doc.append(XMLUtil.endNodeAsString("SEQUENCE"));
			}

			return false;
		}

		return true;
	}

	/**
	 * Static, so the required-name set is shared by every LawsonService;
	 * getServiceRequiredAttributes fills it once, and every service uses it from then on.
	 */
	private static Set _reqAttrNames = new HashSet();
	private String _serviceName;
	private LoginScheme _loginScheme;
	/**
	 * Attribute values keyed by attribute name: strings or lists from the directory, or the
	 * caller's own map after modifyService.
	 */
	private Map _serviceAttrValues;
	/**
	 * Per-instance cache of required values; setServiceAttributes clears it.
	 */
	private Map _serviceReqAttrValues;
	/**
	 * The Service resource this object was built from; modifyService writes attribute changes to
	 * it.
	 */
	private IRMResource _rm_srvc_obj;

	// We will always refer to LawsonSecurityXRef instance after a _xref obj is obtained

	private LawsonSecurityXRefImpl _xRef;

	// Other service attributes
        private ArrayList _idenAttrs = null;
        /**
         * Name lists used by the is*Property tests, which look names up trimmed and in upper case.
         */
        private ArrayList _credAttrs = null;
	private ArrayList _allAttrs = null;
	/**
	 * Filled lazily by getOtherAttrsList and never cleared.
	 */
	private ArrayList _otherAttrs = null;
        private ArrayList _optAttrs = null;
	private ArrayList _userProvidedAttrs = null;

	// Cache the FQDN directly from LoginScheme
	protected String _FQDN;

	/**
	 * -2 is the "not computed" value; -1 is a real result meaning the URL has no port.
	 */
	protected int _HTTP_Port = -2;

	protected int _HTTPS_Port = -2;

	/**
	 * Marks that the endpoint list has been fetched, even when the fetch found nothing.
	 */
	private boolean _hepChecked = false;

	private List _httpEndPoints = null; // cached HEP(s)

	/**
	 * Single-letter permission codes for service actions: inquire, add, modify and delete.
	 */
	public static final String PERM_SERVICE_INQUIRE = "I";
	public static final String PERM_SERVICE_ADD = "A";
	public static final String PERM_SERVICE_MODIFY = "M";
	public static final String PERM_SERVICE_DELETE = "D";

	/**
	 * For identities, add, modify and delete all use the code "M"; only inquiry has its own code.
	 */
	public static final String PERM_IDENT_INQUIRE = "I";
	public static final String PERM_IDENT_MODIFY = "M";
	public static final String PERM_IDENT_ADD = "M";
	public static final String PERM_IDENT_DELETE = "M";

	/**
	 * Page size passed to the search helper in getCurrentPrivKeyList.
	 */
	private static final int SEARCH_PG_SZ = 1000;

	/* The following field defines what string should be used to define LDAP authentication. */
	public static final String PROCEDURE_LDAP_BIND = "LDAPBind";

	/**
	 * Loaded from the resource by fetchLoginSchemeList, or replaced outright by the modify and PKI
	 * interviews.
	 */
	private ArrayList _loginSchemeList = null;

	/**
	 * Once set, the scheme list is not reloaded, even after setServiceAttributes.
	 */
	private boolean _loginSchemeChecked = false;

    /**
     * The raw expression, with scheme names separated by '|'; its first name chooses the default
     * scheme.
     */
    private String _loginSchemeExpression = null;

	/**
	 * The split, trimmed names from the expression, filled only by getLoginScheme.
	 */
	private String[] _loginSchemeExpressionList = null;
}
