/*
 * A servlet that, for an authenticated user, either reads or saves that user's provided attributes
 * as XML, or changes the user's password on the primary service. A password change can also be
 * pushed to a second authenticating service over HTTP. init resolves the services once, and doGet
 * and doPost both hand off to process, which checks the action and picks a path. On the password
 * path, changeSSOPWD fills the oldPwd, newPwd and webUser fields, and changeAuthenSvcPwd and
 * resetSSOPWD later read them, so they must run after it in the same process call. The static
 * fields are shared by every instance of the class.
 */
package com.lorrovia.lawsec.authen;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.Date;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Lawson SingleSignOnManager servlet
 */
public class SSOManager extends HttpServlet {

    static public final String WhatStr =
        "@(#)$Header: "
            + "/cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/authen/Attic/SSOManager.java,v 1.10.6.1.2.2 2009/06/04 21:14:29 devuser Exp $";

    /**
     * Called on initialization of Servlet.
     * 
     * @exception ServletException
     */
    @Override
    public void init(ServletConfig config) throws ServletException {

        // super.init must run first because getInitParameter reads from the ServletConfig that
        // GenericServlet stores here.
        super.init(config);

        // AUTHENTICATING_SERVICE is optional. When it is blank, authenticatingService stays null,
        // and process and saveUserAttributes then skip pushing passwords to a second service. Once
        // it is set, AUTHENTICATING_URI becomes mandatory.
        String tmp = getInitParameter("AUTHENTICATING_SERVICE");
        if (tmp != null && !tmp.trim().equals("")) {
            authenticatingServiceName = tmp.trim();
            tmp = getInitParameter("AUTHENTICATING_URI");
            if (tmp == null || tmp.trim().equals("")) {
                throw new ServletException("AUTHENTICATING_URI is null");
            }

            authenticatingURI = tmp.trim();
            // The URI is later appended straight after host and port in urlCall, so it needs a
            // leading slash; for example "svc/pwd" becomes "/svc/pwd".
            if (!authenticatingURI.startsWith("/")) {
                authenticatingURI = "/" + authenticatingURI;
            }
        }

        // Resolves the cross-reference object, the primary service and its login scheme once, for
        // all requests. Any authentication-layer failure is wrapped in a ServletException so the
        // container fails the servlet's initialization.
        try {
            LawsonAuthentication.initialize();
            xref = LawsonAuthentication.getXRefInstance();
            primarySvc = xref.getPrimaryService();
            loginScheme = primarySvc.getLoginScheme();
            if (authenticatingServiceName != null) {
                // The authenticating service is looked up only when a name was configured above.
                authenticatingService = xref
                    .getServiceForName(authenticatingServiceName);
            }

        } catch (LSFSecurityAuthenException e) {
            throw new ServletException(e);
        }

    }

    /**
     * This method intercepts GET requests and passes them to the
     * <code>process</code> method.
     * 
     * @exception ServletException
     * @exception IOException
     */
    final public void doGet(HttpServletRequest httpServletRequest,
			HttpServletResponse httpServletResponse)
        throws javax.servlet.ServletException, IOException {

        // SSOMgr may hand back no logger, so every logger call in this class is guarded by a null
        // check.
        Logger theLogger = SSOMgr
            .getLogger("FSSO");
        if (theLogger != null) {
            theLogger.entering(this.getClass().getName(), "doGet");
        }

        // GET requests are routed to process too, but process answers them with an error XML once
        // the authentication check passes.
        process(httpServletRequest, httpServletResponse);

        if (theLogger != null) {
            theLogger.exiting(this.getClass().getName(), "doGet");
        }

    }

    /**
     * This method intercepts POST requests and passes them to the
     * <code>process</code> method.
     * 
     * @exception ServletException
     * @exception IOException
     */
    final public void doPost(HttpServletRequest httpServletRequest,
			HttpServletResponse httpServletResponse)
        throws javax.servlet.ServletException, IOException {

        Logger theLogger = SSOMgr
            .getLogger("FSSO");
        if (theLogger != null) {
            theLogger.entering(this.getClass().getName(), "doPost");
        }

        process(httpServletRequest, httpServletResponse);

        if (theLogger != null) {
            theLogger.exiting(this.getClass().getName(), "doPost");
        }

    }

    /**
     * The process method expects a request carrying
     * _action=<USERATTS|CHGSSOPWD>
     * 
     * If the _action parameter is not USERATTS or CHGSSOPWD then the
     * request didn't specify a supported action and an error XML is
     * written back.
     */
    final public void process(HttpServletRequest httpServletRequest,
			HttpServletResponse httpServletResponse)
        throws ServletException, IOException {

        Logger theLogger = SSOMgr
            .getLogger("FSSO");
        if (theLogger != null) {
            theLogger.entering(this.getClass().getName(), "process");
        }

        // Create the object we will be using to return error messages
        // back to the caller. This is defined outside of the try/catch
        // block so the catch statement can use it to return information
        // if something bad happens.
        PrintWriter out = httpServletResponse.getWriter();

        HttpSession userSession = null;
        String rmId = null;

        try {
            // Make sure the user has been authenticated.
            HttpServletRequest req = LSFLawsonWebAuthentication.assertForAuth(httpServletRequest, httpServletResponse, 
                primarySvc.getServiceName());
            // A null result stops processing without this method writing anything. Otherwise the
            // returned request replaces the incoming one for every later step.
            if (req == null) return;
            else httpServletRequest = req;

            // make sure that the request is a POST, if not
            // return an error.
            if (!httpServletRequest.getMethod().equalsIgnoreCase("POST")) {
                // Only the content type is set before this error; the no-cache headers below are
                // set only for POST requests.
                httpServletResponse.setContentType("text/xml");
                out.println(getErrorXML(
                    "SSOManager only supports calls using POST.",
                    "No additional details to provide."));
                return;
            }

            // Turn off caching
            httpServletResponse.setHeader("Pragma", "No-cache");
            httpServletResponse.setHeader("Cache-Control", "No-cache");
            // An Expires date of 0 with Last-Modified set to the current time keeps clients from
            // reusing a cached XML reply.
            httpServletResponse.setDateHeader("Expires", 0);
            httpServletResponse.setDateHeader("Last-Modified",
                (new Date()).getTime());

            httpServletResponse.setContentType("text/xml");

            // Load the user's session object
            userSession = LSFLawsonWebAuthentication.getSession(
                httpServletRequest, httpServletResponse);

            // rmId is the key that every cross-reference lookup and update below uses for this
            // user.
            rmId = LSFLawsonWebAuthentication.getRMID(userSession);

            // get the _action argument ...
            String action = getParameter(httpServletRequest,
                SSO_PARAM_ACTION);
            // getParameter checks the raw query string first and then the normal request
            // parameters, so null means _action was found in neither.
            if (action == null) {
                out
                    .println(getErrorXML(
                        "No action was provided, I don't know what to do!",
                        "No additional details to provide."));
                return;
            }

            // Both action names are compared case-sensitively; for example "userAtts" falls
            // through to the unsupported-action error.
            if (action.equals(SSO_VALUE_USERATTRIBUTES)) {

                // I got the correct flavor of this method, so now lets
                // see if we are trying to change or access the
                // passwords.
                if (theLogger != null) {
                    theLogger.log(Level.INFO,
                        "Attempting to access/change password information.");
                }

                // A read happens only when the query string is empty, meaning _action came from
                // the request body. A POST to ...?_action=USERATTS always takes the save path,
                // which parses the request body as XML.
                if (httpServletRequest.getQueryString() == null
                    || httpServletRequest.getQueryString().length() <= 0) {
                    // I didn't get any query string parameters, so the
                    // user must be looking for information!

                    sendUserAttributes(httpServletRequest, out, rmId);
                    return;
                }

                // I got a query string, which means I have to save off
                // the data being passed in.
                saveUserAttributes(httpServletRequest,httpServletResponse, out,
                    rmId);

            } else if (action.equals(SSO_VALUE_CHANGESSOPWD)) {
                if (theLogger != null) {
                    theLogger
                        .log(Level.INFO,
                            "Attempting to change password for primary service.");
                }

                // changeSSOPWD returns null on success, or one of the SSO_MSG_ texts naming the
                // first check that failed.
                String msg = changeSSOPWD(httpServletRequest, rmId);

                if (msg != null) {
                    out.println(getErrorXML(msg, null));
                    return;
                }

                if (theLogger != null) {
                    theLogger.log(Level.INFO,
                        "password changed for primary service.");
                }

                // With no second service configured, the primary change alone counts as done.
                if (authenticatingService == null) {
                    out.println("<?xml version=\"1.0\" encoding=\""
                        + "ISO-8859-1"
                        + "\"?>\n");
                    out.println("<SSO>\n");
                    out.println("<MSG>"
                        + XMLUtil
                            .getXmlSafeString("Password changed !")
                        + "</MSG>\n");
                    out.println("</SSO>\n");
                    return;
                }

                // changeAuthenSvcPwd writes its own error XML when it fails, so this branch writes
                // only the success reply.
                boolean chgPwdSucceed = changeAuthenSvcPwd(
                    httpServletRequest, httpServletResponse, out);
                if (chgPwdSucceed) {
                    out.println("<?xml version=\"1.0\" encoding=\""
                        + "ISO-8859-1"
                        + "\"?>\n");
                    out.println("<SSO>\n");
                    out.println("<MSG>"
                        + XMLUtil
                            .getXmlSafeString("Password changed !")
                        + "</MSG>\n");
                    out.println("</SSO>\n");
                    return;
                }

                if (theLogger != null) {
                    theLogger
                        .log(Level.INFO,
                            "Change password failed for authen service. Rolling back ..");
                }
                // Rollback puts the old password back on the primary service, using the oldPwd and
                // webUser that changeSSOPWD stored. The client still gets the error already
                // written by changeAuthenSvcPwd.
                resetSSOPWD(rmId);
            } else {
                out
                    .println(getErrorXML(
                        "The action you specified is unsupported.",
                        "No additional details to provide."));
            }

        } catch (Exception e) {
            // Every exception thrown by the helpers ends here and becomes error XML. The message
            // goes into MSG and the full stack trace into DETAILS.
            e.printStackTrace();
            out.println(getErrorXML(e));
        }
    }

    /**
     * Finds param in the raw query string and URL-decodes it. For example, with
     * "_action=CHGSSOPWD&_oldPwd=a%20b" and param "_oldPwd", no "&" follows the value, so "a%20b"
     * is taken and decoded to "a b".
     */
    private String getParameter(HttpServletRequest httpServletRequest,
			String param) {
        String qryStr = httpServletRequest.getQueryString();

        if (qryStr != null) {
            int index = qryStr.indexOf(param + "=");
            if (index != -1) {
                // The search for "&" starts right after "param=", so the value ends at the next
                // parameter or at the end of the string.
                int index2 = qryStr.indexOf("&", index
                    + param.length() + 1);
                if (index2 == -1) {
                    return decodeParam(qryStr.substring(index + param.length()
                        + 1), httpServletRequest.getCharacterEncoding());
                } else {
                    return decodeParam(qryStr.substring(index + param.length()
                        + 1, index2), httpServletRequest.getCharacterEncoding());
                }
            }
        }
        // Used when the name is not in the query string at all, for example when it arrives as a
        // form field.
        return httpServletRequest.getParameter(param);
    }

    /**
     * Decodes with the request's character encoding, or ISO-8859-1 when none is set. An encoding
     * name the JVM does not support returns the raw, still-encoded value.
     */
    private static String decodeParam(String value, String enc) {
        try {
            return URLDecoder.decode(value, (enc == null) ? "ISO-8859-1" : enc);
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    /**
     * Parses the request body as an XML document, stores it as this user's provided attributes,
     * pushes any primary-service password change to the authenticating service, and then replies
     * with the stored attributes. The attributes are stored before the push, so an exception from
     * changeAuthenSvcPwd2 reaches process's catch after the store has already taken effect.
     */
    private void saveUserAttributes(
			HttpServletRequest httpServletRequest,
			HttpServletResponse httpServletResponse,
			PrintWriter out, String rmId) throws Exception {


        Logger theLogger = SSOMgr
            .getLogger("FSSO");
        if (theLogger != null) {
            theLogger.entering(this.getClass().getName(),
                "saveUserAttributes");
        }

        // Recover the all of the incoming data for user setup into a
        // DOM object.
        Document doc = null;
        try {
            // Any parse failure is rethrown with the XML_PARSE key, carrying the original
            // exception's details.
            doc = XMLUtil.getDocument(httpServletRequest
                .getInputStream());
        } catch (Exception e) {
            throw new LSFSecurityAuthenException(
                "XML_PARSE",
                new String[] { AuthenConstants
                    .getExceptionDetails(e) });
        }

        // Store the user provided attributes from the xml for this user.
        ((LawsonSecurityXRefImpl) xref).setUserProvidedAttributes(
            doc, rmId);

        if (theLogger != null) {
            theLogger
                .log(Level.INFO, "password changed for services");
        }

        // The push needs both the request, for cookies and the sign-on URL, and the parsed
        // document, which holds the DIRTY flags.
        if (authenticatingService != null) {
            changeAuthenSvcPwd2(httpServletRequest, httpServletResponse, doc);
        }


        // The reply is read back from the cross-reference store rather than echoed from the input.
        sendUserAttributes(httpServletRequest, out, rmId);
    }

    /**
     * Serializes this user's stored attribute document to the response. The text/xml content type
     * has already been set by process.
     */
    private void sendUserAttributes(HttpServletRequest httpServletRequest,
			PrintWriter out, String rmId) throws IOException,
        LSFSecurityAuthenException {

        // The cast ties this servlet to that implementation class; any other cross-reference type
        // fails here with a ClassCastException.
        Document doc = ((LawsonSecurityXRefImpl) xref)
            .getUserProvidedAttributes(rmId);
        
        out.println(XMLUtil.toXMLString(doc, null));

    }

    /**
     * Writes the pre-change password back for the user on the primary service. It relies on oldPwd
     * and webUser still holding the values changeSSOPWD set during the same process call.
     */
    private void resetSSOPWD(String rmId)
        throws LSFSecurityAuthenException {
    	
        ((LawsonSecurityXRefImpl) xref).getIdentityForResource(
            primarySvc.getServiceName(), rmId);

        String credAttrName = loginScheme.getCredentialAttributes();
 
        String loginAttrName = loginScheme.getIdentityAttributes();

        // This map has the same shape as the one in changeSSOPWD: the login attribute maps to the
        // user and the credential attribute maps to the password, applied with the same arguments.
        HashMap map = new HashMap(2);
        map.put(loginAttrName, webUser);
        map.put(credAttrName, oldPwd);

        primarySvc.applyXRefForResource(xref, false, null, rmId, true,
            map);
    }

    /**
     * Checks run in this order, and the first failure returns its message: the credential must be
     * user-provided, _oldPwd must be present, it must equal the stored credential, and _newPwd
     * must be present. Only after all four pass is the new password applied; for example, a
     * request with no _oldPwd returns "Original Password is null" and changes nothing.
     */
    private String changeSSOPWD(HttpServletRequest httpServletRequest,
			String rmId) throws LSFSecurityAuthenException {

        LawsonIdentity iden = ((LawsonSecurityXRefImpl) xref)
            .getIdentityForResource(primarySvc.getServiceName(), rmId);

        String credAttrName = loginScheme.getCredentialAttributes();
        if (!primarySvc.isPropertyUserProvided(credAttrName)) {
            return SSO_MSG_ATTR_NOT_USERPROVIDED;
        }

        // oldPwd is kept in a field even if a later check fails, because resetSSOPWD and
        // changeAuthenSvcPwd read it afterwards.
        oldPwd = getParameter(httpServletRequest, SSO_PARAM_OLDPWD);
        if (oldPwd == null) {
            return SSO_MSG_OLDPWD_NULL;
        }

        // This is an exact, case-sensitive comparison against the credential currently stored for
        // the primary service.
        if (!iden.getCredentialProperty(credAttrName).equals(oldPwd)) {
            return SSO_MSG_OLDPWD_INVALID;
        }

        String loginAttrName = loginScheme.getIdentityAttributes();

        HashMap map = new HashMap(2);
        // webUser is the primary service's login value, kept for the rollback and for the request
        // sent to the authenticating service.
        webUser = (String) iden.getProperty(loginAttrName);
        map.put(loginAttrName, webUser);

        newPwd = getParameter(httpServletRequest, SSO_PARAM_NEWPWD);
        if (newPwd == null)
            return SSO_MSG_NEWPWD_NULL;
        map.put(credAttrName, newPwd);

        // The identity map holds the unchanged login and the new credential; resetSSOPWD later
        // uses the same call with the old credential.
        primarySvc.applyXRefForResource(xref, false, null, rmId, true,
            map);

        return null;
    }

	/**
	 * Uses the exception message as MSG and the printed stack trace as DETAILS.
	 */
	public static String getErrorXML(Exception exception) {
	
	    StringWriter sw = new StringWriter();
	    PrintWriter pw = new PrintWriter(sw);
	    exception.printStackTrace(pw);
	    
	    return (getErrorXML(exception.getMessage(),sw.toString()));
	}
	    public static String getErrorXML(String errorMsg, String errorDtl) {
	
	        // A null detail is replaced with a default sentence, so the DETAILS element is never
	        // empty from a null.
	        errorDtl = (errorDtl == null) ? "No Additional Details To Provide" : errorDtl;
	
	        // The message is escaped with getXmlSafeString, while the details go inside CDATA
	        // unescaped. The key and level attribute values are fixed for every error.
	        String xmlStr = "<?xml version=\"1.0\" encoding=\""
	            + "ISO-8859-1"
	            + "\"?>\n"
	            + "<ERROR key=\""
	            + XMLUtil.getXmlSafeString("007584")
	            + "\" level=\""
	            + XMLUtil.getXmlSafeString("1")
	            + "\">\n"
	            + "<MSG>"
	            + XMLUtil.getXmlSafeString(errorMsg)
	            + "</MSG>\n"
	            + "<DETAILS><![CDATA["
	            + errorDtl
	            + "]]></DETAILS>\n" + "</ERROR>\n";
	
	        return xmlStr;
	
	    }

    /**
     * Acts only on the IDENTITY element whose NAME matches the primary service name, ignoring
     * case. When that element's DIRTY is "true", it sends an AdminChangePassword request with the
     * user and the new password but no current password. Any error message returned by urlCall is
     * thrown as an exception.
     */
    void changeAuthenSvcPwd2(HttpServletRequest httpServletRequest,
        HttpServletResponse httpServletResponse, Document dom) 
    	throws Exception{
 
        Element docElem = dom.getDocumentElement(); 

        if (docElem == null) {
            throw new LSFSecurityAuthenException(
                "util", "BADARG",
                new String[] { "(USER_SETUP==null)" });
        }
        
        // A document with no IDENTITY elements carries no password to push.
        if( docElem.getElementsByTagName("IDENTITY").getLength() == 0){
            return;
        }

        
        NodeList nodeList = docElem.getElementsByTagName("IDENTITY");

        Node identNode = null;
        for (int i = 0; i < nodeList.getLength(); i++) {
            identNode = nodeList.item(i);
            // DOM getAttribute returns an empty string for a missing attribute, so the blank check
            // also catches a missing NAME. Any such element met before the primary one aborts the
            // whole call.
            String svcName = ((Element) identNode).getAttribute("NAME");
            if (svcName == null || svcName.trim().equals("")) {
                throw new LSFSecurityAuthenException(
                    "util", "BADARG",
                    new String[] { "(Name==null)" });
            }
            
            if( svcName.equalsIgnoreCase(LawsonAuthentication.getPrimaryServiceName()) ){
                String dirty = ((Element) identNode).getAttribute("DIRTY");
                if (dirty == null || dirty.trim().equals("")) {
                    throw new LSFSecurityAuthenException(
                        "util", "BADARG",
                        new String[] { "(dirty==null)" });
                }
                // This return ends the loop, not just this element; the primary identity decides
                // whether anything is pushed at all.
                if( !dirty.equalsIgnoreCase("true") ){
                    return; //nothing to do - nobody has changed any password. 
                }
                
                Logger theLogger = SSOMgr
                    .getLogger("FSSO");
                if (theLogger != null) {
                    theLogger
                        .log(Level.INFO,
                            "Attempting to change password for authenticating service for action USERATTS");
                }
                
                // webUser and newPwd are overwritten here from the primary service's reading of
                // this identity node.
                HashMap attrMap =  primarySvc.getUserProvidedAttributes(
                                xref, dom, identNode);
                
                webUser = (String)attrMap.get( loginScheme.getIdentityAttributes() );
                newPwd = (String)attrMap.get( loginScheme.getCredentialAttributes() );
                
                // The Service value comes from getLMPrimaryServiceName and is inserted unescaped.
                // The user value is escaped and prefixed with "User:".
                StringBuffer xmlBuff = new StringBuffer("<?xml version=\"1.0\" encoding=\""
                               + "ISO-8859-1"
                               + "\"?>\n");

                xmlBuff.append ("<specController>");
                xmlBuff.append("<dataAction>");
                xmlBuff.append("<view name=\"Identity\" label=\"Identity\" className=\"com.lorrovia.apps.security.Identity_Manager\" dataArea=\"gen\" executor=\"EJB\">");
                xmlBuff.append("<fields>");
                xmlBuff.append("<field id=\"Service\">" + getLMPrimaryServiceName() + "</field>");
                xmlBuff.append("<field id=\"Identity\">User:" + XMLUtil.getXmlSafeString(webUser) + "</field>");
                xmlBuff.append("<field id=\"NewPassword\">" + XMLUtil.getXmlSafeString(newPwd) + "</field>");
                xmlBuff.append("</fields>");
                xmlBuff.append("</view>");
                xmlBuff.append("<action name=\"AdminChangePassword\" type=\"2\"/>");
                xmlBuff.append("</dataAction>");
                xmlBuff.append("</specController>");
                // urlCall returns null when the reply has no exception element.
                String errMsg = urlCall (httpServletRequest, httpServletResponse,xmlBuff);
                if( errMsg != null ){
                    throw new LSFSecurityAuthenException(
                        "util", "BADARG",
                        new String[] { errMsg });
                }
            } else {
                continue;
            }
        }
    }
    
    protected static String getLMPrimaryServiceName() throws Exception{
        
        if( lmPrimaryService != null )
            return lmPrimaryService;
        
        Logger theLogger = SSOMgr
        .getLogger("FSSO");
        
        // Requires authenticatingService to be set; both callers are reached only after process or
        // saveUserAttributes has checked it for null.
        String lmURL = authenticatingService.getLoginScheme().getSignOnUrl(null);
        URL url = new URL(lmURL);
        int port = url.getPort();
        String cfgServletURL = url.getProtocol()
	    			+ "://"
	    			+ url.getHost()
	    			+ ((port != -1) ? (":" + url.getPort()) : "")
	    			+ CONFIG_SERVLET;
        
        HttpTools lmHttpCall = new HttpTools((new URL(cfgServletURL)));
        
        if (theLogger != null) {
            theLogger
            .log(Level.INFO,
                "Calling URL " + cfgServletURL);
        }
        try{
            Document doc = lmHttpCall
            .executeForDom();
            // The name is read from the "name" attribute of the PRIMARYSERVICE child of the
            // reply's root element.
            Node node = XMLUtil.getChildNode(doc.getDocumentElement(), LM_CONFIG_PRIMARYSERIVE_TAG);
            if( node == null ){
                if (theLogger != null) {
                    theLogger
                    .log(Level.INFO,
                        "Couldn't find primary service in  " + cfgServletURL);
                }
                throw new LSFSecurityAuthenException("Couldn't find primary service");
            }
            // The value is cached in a static field, so every later request, from any instance,
            // reuses it without another HTTP call.
            lmPrimaryService = XMLUtil.getAttribute(node, "name");
            if (theLogger != null) {
                theLogger
                .log(Level.INFO,
                    "LM Primary Service Name = " + lmPrimaryService);
            }
        }catch(IOException e){
            // An I/O failure of the config call is rethrown as an authentication exception naming
            // the URL.
            throw new LSFSecurityAuthenException("Failed to get xml from " + cfgServletURL
	            + "\n Detailed Message is \n" + AuthenConstants.getExceptionDetails(e));
        }
	    
        return lmPrimaryService;

    }
    
    /**
     * Sends a ChangePassword request carrying the new password twice, as new and confirm, plus the
     * current password. It reads webUser, newPwd and oldPwd as set by changeSSOPWD. It never
     * throws: any failure writes error XML to out and returns false, and process then rolls back.
     */
    protected boolean changeAuthenSvcPwd(
            HttpServletRequest httpServletRequest,
            HttpServletResponse httpSerletResponse, 
            PrintWriter out) {

           try{ 
	        Logger theLogger = SSOMgr
               .getLogger("FSSO");
               if (theLogger != null) {
           theLogger
               .log(Level.INFO,
                   "Attempting to change password for authenticating service for action CHGSSOPWD");
               }
               
               boolean lmChanged = false;
               
	       StringBuffer xmlBuff = new StringBuffer("<?xml version=\"1.0\" encoding=\""
	                              + "ISO-8859-1"
	                              + "\"?>\n");
               
              xmlBuff.append ("<specController>");
              xmlBuff.append ("<dataAction>");
              xmlBuff.append ("<view name=\"Identity\" label=\"Identity\" className=\"com.lorrovia.apps.security.Identity_Manager\" dataArea=\"gen\" executor=\"EJB\">");
              xmlBuff.append ("<fields>");
              // getLMPrimaryServiceName can throw on its first call; the catch below turns that
              // into an error reply and a false result.
              xmlBuff.append("<field id=\"Service\">" + getLMPrimaryServiceName() + "</field>");
              xmlBuff.append("<field id=\"Identity\">User:" + XMLUtil.getXmlSafeString(webUser) + "</field>");
              xmlBuff.append("<field id=\"NewPassword\">" + XMLUtil.getXmlSafeString(newPwd) + "</field>");
              xmlBuff.append("<field id=\"ConfirmNewPassword\">" + XMLUtil.getXmlSafeString(newPwd) + "</field>");
              xmlBuff.append("<field id=\"CurrentPassword\">" + XMLUtil.getXmlSafeString(oldPwd) + "</field>");
              xmlBuff.append("</fields>");
              xmlBuff.append("</view>");
              xmlBuff.append("<action name=\"ChangePassword\" type=\"2\"/>");
              
              xmlBuff.append ("</dataAction>");            

              xmlBuff.append ("</specController>");   
              
              String errMsg = urlCall (httpServletRequest, httpSerletResponse,xmlBuff);
              if( errMsg != null ){
                      if (theLogger != null) {
                                   theLogger
                                       .log(Level.INFO,
                                           "Got error when calling authen service :" + errMsg);
                      }
                      
                      out.println(getErrorXML(errMsg, null));
                      
                      // Returning false sends process to resetSSOPWD.
                      return false;          	              	
              }    
              
              return true;


           }catch( Exception e1){
                  out.println(SSOManager.getErrorXML(e1.getMessage(),
                      AuthenConstants.getExceptionDetails(e1)));

                  return false;          	              	                 	
           }        
    }
    
    /**
     * Sends the XML request to the authenticating service and reports the outcome. It returns null
     * when the reply's root has no "exception" child, and otherwise returns the text of that
     * exception's "message" child.
     */
    protected String urlCall (HttpServletRequest httpServletRequest,
            HttpServletResponse httpSerletResponse, StringBuffer xmlBuff) throws Exception{
    
            AuthenticationContext authCtx = new HTTPAuthContext(
                    httpServletRequest, httpSerletResponse);
            Logger theLogger = SSOMgr
                       .getLogger("FSSO");
            if (theLogger != null) {
                theLogger
                    .log(Level.INFO,
                        "Attempting to change password for authenticating service.");
            }
             	
            String lmURL = authenticatingService.getLoginScheme().getSignOnUrl(authCtx);
            URL url = new URL(lmURL);
            int port = url.getPort();
            String redirectURL = url.getProtocol()
	    			+ "://"
	    			+ url.getHost()
	    			+ ((port != -1) ? (":" + url.getPort()) : "")
	    			+ authenticatingURI;
            HttpTools lmHttpCall = new HttpTools((new URL(redirectURL)));
            HTTPAuthContext httpCtx = new HTTPAuthContext(httpServletRequest, httpSerletResponse);
            // The current user's SSO cookie, when present, is forwarded so the outgoing call runs
            // as this user.
            Object tmpObj = httpCtx.getSSOCookie();
            if( tmpObj != null ){
                Cookie ssoCookie = (Cookie)tmpObj;
                lmHttpCall.setCookie(ssoCookie.getName(), ssoCookie.getValue());
            }
            if (theLogger != null) {
                theLogger
                .log(Level.INFO,
                    "Calling URL " + redirectURL);
            }
            String lmMsg = lmHttpCall
            .executeForString(xmlBuff.toString());
            if (theLogger != null) {
                theLogger
                .log(Level.INFO,
                    "Returned \n" + lmMsg);
            }    
            
            
            Node exceptionNode = null;
            
            // The reply must be well-formed XML; a parse failure propagates to the caller as an
            // exception.
            Document doc = XMLUtil
	        .getDocument(lmMsg);
            
            exceptionNode = XMLUtil.getChildNode( doc.getDocumentElement(),
                "exception" );
            
            if(exceptionNode == null){
                return null; // success
            }
            if (theLogger != null) {
               theLogger
                       .log(Level.INFO,
                        "Got Exception during the call");
                  }		             
            Node msgNode = XMLUtil.getChildNode(exceptionNode, "message");
            if (theLogger != null) {
                theLogger
                        .log(Level.INFO,
                         "Got Exception message " + msgNode);
                   }		             	
            return XMLUtil.getChildNode(msgNode, "#text").getNodeValue();
    
    }


    /**
     * primarySvc, xref and loginScheme are set once in init and read by every request.
     */
    private LawsonService primarySvc = null;
    private LawsonSecurityXRef xref = null;
    private LoginScheme loginScheme = null;
    /**
     * oldPwd, newPwd and webUser carry values from one step of a process call to the next; they
     * are instance fields, not per-request locals.
     */
    private String oldPwd;
    private String newPwd;
    private String webUser;

    /**
     * These messages are returned by changeSSOPWD and written by process as the MSG of an error
     * reply.
     */
    static final private String SSO_MSG_OLDPWD_NULL = "Original Password is null";
    static final private String SSO_MSG_OLDPWD_INVALID  = "Original Password didn't match";
    static final private String SSO_MSG_NEWPWD_NULL  = "New Password is null";
    static final private String SSO_MSG_ATTR_NOT_USERPROVIDED  = "User are not allowed to change this attribute";


    /**
     * These static fields are shared by all instances of the class and set in init from the init
     * parameters.
     */
    private static String authenticatingServiceName = null;
    
    private static LawsonService authenticatingService = null;
    
    private static String authenticatingURI = null;
    
    /**
     * Cache for getLMPrimaryServiceName; nothing in this class clears it once it is set.
     */
    private static String lmPrimaryService = null;


    /**
     * Path appended to the authenticating service's host and port to reach its configuration
     * servlet.
     */
    static final String CONFIG_SERVLET =
			"/ssoconfig/SSOCfgInfoServlet";
    static final String LM_CONFIG_PRIMARYSERIVE_TAG = "PRIMARYSERVICE";
    /**
     * Parameter names looked up through getParameter, in the query string first and then in the
     * form fields.
     */
    static final String SSO_PARAM_ACTION = "_action";
    static final String SSO_PARAM_OLDPWD  = "_oldPwd";
    static final String SSO_PARAM_NEWPWD  = "_newPwd";

    /**
     * The two supported _action values, matched exactly by process.
     */
    static final String SSO_VALUE_USERATTRIBUTES = "USERATTS";
    static final String SSO_VALUE_CHANGESSOPWD  = "CHGSSOPWD";
}
