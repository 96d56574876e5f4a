package com.lorrovia.security.authen;

import com.lorrovia.common.util.logging.Message;
import com.lorrovia.security.common.CommonMessages;
import com.lorrovia.security.common.XMLUtil;
import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;
import com.lorrovia.security.interfaces.HTTPEndpointGroup;
import com.lorrovia.security.interfaces.LawsonIdentity;
import com.lorrovia.security.interfaces.LawsonLoginScheme;
import com.lorrovia.security.interfaces.LawsonService;
import com.lorrovia.security.interfaces.SecurityContext;
import com.lorrovia.security.interfaces.managers.LawsonContextManager;
import com.lorrovia.security.interfaces.managers.LawsonServiceManager;
import com.lorrovia.security.spi.CommonAuthenticationFactory;
import com.lorrovia.security.spi.ManagerFactory;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 *
 * Servlet used to externalize the services and domain configuration info
 * used by Lawson Single Sign On.
 *
 */

public class SSOCfgInfoServlet extends HttpServlet
{
    /**
     * The 'what string' assists in identification.
     */
    public static final String WhatStr = "@(#)$Header$";

    /**
     * Initializes this servlet.
     *
     * @exception ServletException
     */
    public void init() throws ServletException
    {
        try
        {
            // set the version
            String vStr = "java,v ";
            // This takes the token that follows "java,v " up to the next space. For example, "...
            // Foo.java,v 1.12 x ..." yields "1.12". When the marker is absent, version stays "",
            // and the SSOCONFIG version attribute is empty.
            int idx = WhatStr.indexOf(vStr);
            if (idx != -1)
            {
                version = WhatStr.substring(idx + vStr.length());
                idx = version.indexOf(" ");
                if (idx != -1)
                {
                    version = version.substring(0, idx);
                }
            }
            // Init the Class
            LawsonAuthentication.initialize();
            // Determine if this is running on Primary server.
            Boolean isPrimary = LawsonAuthentication.isPrimary();
            // Primary/secondary state is unknown.
            if (isPrimary == null)
            {
                // Use servlet init param
                String initParam = getInitParameter("PROTOCOL_VERSION");
                // check protocol version parameter.
                if (initParam != null && initParam.trim().equalsIgnoreCase(PROTOCOL_VERSION))
                {
                    // Coupled mode from init parameters applies only when the primary state is
                    // unknown and PROTOCOL_VERSION matches "2.0", trimmed and ignoring case.
                    // Otherwise coupled stays false and both service names stay "".
                    coupled = true;
                    // Authenticating Service
                    initParam = getInitParameter("AUTHENTICATING_SERVICE");
                    // Blank or whitespace-only values are ignored, so the name stays "" and later
                    // lookups fall back to the domain's primary service.
                    if (initParam != null && !initParam.trim().equals(""))
                    {
                        authenticatingServiceName = initParam.trim();
                    }
                    // Relying Service
                    initParam = getInitParameter("RELYING_SERVICE");
                    if (initParam != null && !initParam.trim().equals(""))
                    {
                        relyingServiceName = initParam.trim();
                    }
                }
            }
            // Running on a secondary server.
            else if (!isPrimary.booleanValue())
            {
                // Secondary Server is coupled to the Primary Server.
                coupled = true;

                // setup the authenticating service name
                String authService = LawsonAuthentication.getAuthenticatingServiceName();
                // only use the authenticating service name when it is set
                if (authService != null && !authService.equals(""))
                {
                    // A secondary server is always coupled, even when no authenticating service
                    // name is returned.
                    authenticatingServiceName = authService;
                }
            }

            // determine if running from LSF
            try
            {
                // The class is loaded and instantiated only to probe for it, and the instance is
                // discarded. A missing class, a missing no-argument constructor or a constructor
                // that throws all leave isLSF false.
                Class rcLmConversion = Class.forName("com.lorrovia.lawsec.authen.LMConversion");
                rcLmConversion.newInstance();
                isLSF = true;
            }
            catch(Exception ex)
            {
                // ignore the exception because this flag only determine if this is running from LSF
                isLSF = false;
            }
        }
        catch (GeneralLawsonSecurityException e)
        {
            // Only GeneralLawsonSecurityException is wrapped. Runtime exceptions from
            // initialization propagate unchanged.
            throw new ServletException("Failed when initializing LawsonAuthentication.", e);
        }
    }
    /**
     * Handles 'get' requests.
     *
     * @parameter  req  The servlet request object.
     * @parameter  res  The servlet response object.
     *
     * @exception  ServletException
     * @exception  IOException
     */
    public void doGet(HttpServletRequest req, HttpServletResponse res)
        throws ServletException, IOException
    {
        // GET and POST are handled identically.
        process(req, res);
    }

    /**
     * Handles 'post' requests.
     *
     * @parameter  req  The servlet request object.
     * @parameter  res  The servlet response object.
     *
     * @exception  ServletException
     * @exception  IOException
     */
    public void doPost(HttpServletRequest req, HttpServletResponse res)
        throws ServletException, IOException
    {
        process(req, res);
    }

    /**
     * Builds the SSO configuration XML for the domain of the requesting service.
     *
     * @param webReqCtx the web request context
     * @return the SSO configuration XML
     * @throws GeneralLawsonSecurityException
     * @throws ServletException
     */
    String getConfigXML(SecurityWebRequestContext webReqCtx) throws GeneralLawsonSecurityException, ServletException
    {
        SecurityContext ctx = webReqCtx.getSecurityContext();
        ManagerFactory mf = CommonAuthenticationFactory.getManagerFactory(ctx);
        LawsonServiceManager svcMgr = mf.getServiceManager(ctx);
        // generate the XML string
        StringBuffer xmlBuff = new StringBuffer();
        // The declaration written here must match xmlDeclarationStatement exactly, or the copy at
        // the start of the login fragment is not stripped.
        xmlBuff.append("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>\n");
        xmlBuff.append("<SSOCONFIG version=\"" + XMLUtil.getXmlSafeString(version) + "\">\n");
        ILawsonSSODomain domain = webReqCtx.getDomainForRequestingService((ILawsonSSODomainManager)mf.getSSODomainManager(ctx));
        // Determine the Authentication service.
        String authServiceName = null;
        // A configured authenticating service name, from init parameters or the secondary-server
        // lookup, overrides the domain's primary service.
        if (authenticatingServiceName != null && !authenticatingServiceName.equals(""))
        {
            authServiceName = authenticatingServiceName;
        }
        else
        {
            authServiceName = domain.getPrimaryService();
        }
        // generate the login service part
        if (authServiceName != null && !authServiceName.equals(""))
        {
            LawsonService svc = null;
            try
            {
                svc = svcMgr.getServiceForName(ctx, authServiceName);
            }
            catch (GeneralLawsonSecurityException e)
            {
                throw new ServletException("Failed when getting service.", e);
            }
            LawsonLoginScheme loginScheme = null;
            try
            {
                loginScheme = svcMgr.getLoginScheme(ctx, svc);
            }
            catch (GeneralLawsonSecurityException e)
            {
                throw new ServletException("Failed when getting login scheme.", e);
            }

            String loginXML = null;
            try
            {
                // Passing a null identity means no user name or password values are emitted. The
                // fragment's own XML declaration is stripped before it is appended, so the
                // combined document has only the declaration written at its top.
                loginXML = getInfoForLoginProcedureAsXML(webReqCtx, null, svc, loginScheme);
            }
            catch (GeneralLawsonSecurityException e)
            {
                throw new ServletException("Failed when getting login procedure XML.");
            }
            // find the xml version declaration statement
            if (loginXML.startsWith(xmlDeclarationStatement))
            {
                // remove the xml version declaration statement
                xmlBuff.append(loginXML.substring(xmlDeclarationStatement.length()));
            }
            else
            {
                // append whole thing as it is.
                xmlBuff.append(loginXML);
            }
            // generate black box service part
            xmlBuff.append("<BLACKBOXSERVICES>\n");
            // export all black box services
            List serviceList = null;
            try
            {
                serviceList = svcMgr.getAllServices(ctx);
            }
            catch (GeneralLawsonSecurityException e)
            {
                throw new ServletException("Failed when getting all services.", e);
            }
            Iterator iter = serviceList.iterator();
            while (iter.hasNext())
            {
                LawsonService serviceDet = (LawsonService)iter.next();
                LawsonLoginScheme loginSchemeForService = svcMgr.getLoginScheme(ctx, serviceDet);
                if (loginSchemeForService != null)
                {

                    String urlList = serviceDet.getGreyBoxUrlList(loginSchemeForService);
                    String serviceType = "GREYBOX".toLowerCase();
                    String timeoutAttr = "";
                    // A grey box URL list takes precedence over a black box one. A service with
                    // neither list is left out, and so is a service with no login scheme.
                    if (urlList == null)
                    {
                        urlList = serviceDet.getBlackBoxUrlList(loginSchemeForService);
                        serviceType = "BLACKBOX".toLowerCase();

                        if (urlList != null)
                        {
                            // currently timeout value is only maintained for BB services
                            String timeout = null;

                            // only look for the timeout when it is a UP based login scheme
                            if (loginSchemeForService.getSchemeType().equals("BlackBoxUPLogin"))
                            {
                                timeout = loginSchemeForService.getCallBackTimeout();
                            }

                            if (timeout == null)
                            {
                                // The default of "4" applies both when the scheme is not
                                // "BlackBoxUPLogin" and when it has no callback timeout.
                                timeout = "4";
                            }
                            // Set the timeout attribute to the service export.
                            timeoutAttr = "\" timeout=\"" + timeout;
                        }
                        else
                        {
                            // this is not a black box service
                            continue;
                        }
                    }
                    // timeoutAttr starts with a closing quote, so it is spliced in right after the
                    // name value. A black box entry reads name="x" timeout="4" type="blackbox",
                    // and a grey box entry gets no timeout attribute.
                    xmlBuff.append("<SERVICE name=\""
                                   + XMLUtil.getXmlSafeString(serviceDet.getServiceName()) + timeoutAttr
                                   + "\" type=\"" + XMLUtil.getXmlSafeString(serviceType)
                                   + "\">\n");
                    // Lets/assume that the url list is of the form regular expression;regular expression....;
                    // So that when we write this as XML each regular expression will be an attribute of the
                    // REGEXP element.
                    String[] tokens = urlList.split(";");
                    // String.split drops trailing empty tokens, so "a;b;" yields two REGEXP
                    // elements. Leading or inner empty tokens are kept, and an empty list yields
                    // one REGEXP with an empty value.
                    for (String token : tokens)
                    {
                        // write out the regular expression
                        xmlBuff.append("<REGEXP value=\""
                                       + XMLUtil.getXmlSafeString(token) + "\"/>\n");
                    }
                    xmlBuff.append("</SERVICE>\n");
                }
            }
            xmlBuff.append("</BLACKBOXSERVICES>\n");
            // close SSOCONFIG element
            xmlBuff.append("</SSOCONFIG>\n");
        }
        else
        {
            // This is reached only when neither a configured name nor the domain's primary service
            // is available. The closing BLACKBOXSERVICES and SSOCONFIG tags are written only on
            // the success path.
            throw new SecurityAuthenException("security.authen.no_primary_service_for_domain",
                                              domain.getSSODomainName());
        }
        return xmlBuff.toString();
    }

    /**
     * Method that was ecomposed to improves the logical readability
     * of this method.
     *
     * @parameter  req  The servlet request object.
     * @parameter  res  The servlet response object.
     *
     * @exception  ServletException
     * @exception  IOException
     */
    private void process(HttpServletRequest req, HttpServletResponse res)
        throws ServletException, IOException
    {
        // initialize our context objects
        SecurityWebRequestContext webReqCtx = null;

        try
        {
            // create the initial requestData object.
            webReqCtx = new SecurityWebRequestContext(getServletContext(), req, res);
            // create a user content object for system use
            Locale locale = req.getLocale();
            // A system user context is built per request and carries the caller's locale,
            // presumably for the error messages.
            LawsonSystemUserContextImpl userCtx = new LawsonSystemUserContextImpl("LOCAL", null,
                                                                                  "GEN",
                                                                                  locale);
            // get the context manager and obtain a runtime context
            ManagerFactory mf = CommonAuthenticationFactory.getManagerFactory();
            LawsonContextManager lcm = mf.getContextManager();
            Object nativeRuntimeCtx = lcm.getNativeRuntimeContext(userCtx);
            // create a security context to add to our user data
            SecurityContext secCtx = new LawsonSecurityContextImpl(userCtx, nativeRuntimeCtx);
            // add the security context to our web request context
            webReqCtx.setUserSecurityContext(secCtx);
            webReqCtx.setSvcMgr(mf.getClntServiceManager(secCtx));

            // Create servlet response headers
            res.setHeader("Pragma", "No-cache");
            res.setHeader("Cache-Control", "No-cache");
            // An Expires date of 0 is the epoch. Together with the no-cache headers it keeps
            // clients and proxies from reusing an older configuration.
            res.setDateHeader("Expires", 0);
            res.setDateHeader("Last-Modified", (new Date()).getTime());

            // The content type is set before getWriter is called, because later calls cannot
            // change the writer's encoding.
            res.setContentType("text/xml");
            // get the session in case the authentication framework needs to create it
            // now so it can be used later during the request processing
            req.getSession();
            // The session is created before the writer is obtained and before anything is written.
            // A session whose cookie is set after the response is committed cannot reach the
            // client.
            PrintWriter out = res.getWriter();
            // process the request
            out.println(getConfigXML(webReqCtx));
            out.flush();
            out.close();
        }
        catch (GeneralLawsonSecurityException e)
        {
            // change the status code to reflect an exception
            res.setHeader("SSO_STATUS", "ExceptionError");
            // use the default error message handler to display the exception to the user
            DefaultWebErrorMessageHandler errHandler = new DefaultWebErrorMessageHandler();
            // Only GeneralLawsonSecurityException reaches this page. The ServletExceptions thrown
            // from getConfigXML, and runtime exceptions, propagate to the container instead.
            errHandler.writeMsgPage(webReqCtx, e);
        }
    }

    /***************************************************************************
     ***************************** Utility Methods *****************************
     ***************************************************************************/

    /**
     * This method generates an XML text string that contains the information
     * required by the login page to complete the login task.
     *
     * @param secWebRequestCtx the web request context
     * @param ident        the user identity
     * @param svc          the configuration service definition for the user's domain
     * @param loginScheme  the login scheme for the user's domain
     *
     * @returns an xml text string containing login page information
     */
    private String getInfoForLoginProcedureAsXML(SecurityWebRequestContext secWebRequestCtx, LawsonIdentity ident,
                                                 LawsonService svc, LawsonLoginScheme loginScheme)
        throws GeneralLawsonSecurityException
    {
        HashMap attrMap = new HashMap();
        StringBuffer tmpBuf = new StringBuffer(1000);

        tmpBuf.append("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>");
        tmpBuf.append("<PRIMARYSERVICE name=\"" + XMLUtil.getXmlSafeString(svc.getServiceName()) + "\">\n");

        tmpBuf.append("<PROPERTY name=\"" + XMLUtil.getXmlSafeString("AUTHEN_TYPE".toLowerCase())
                      + "\" value=\"" + XMLUtil.getXmlSafeString(loginScheme.getAuthenType()) + "\"/>\n");

        // getStringProperty returns null when a delegated scheme has no field name configured.
        // That case is reported as BADARG, and nothing after it is built.
        Object userFldName = getStringProperty(loginScheme, "USERNAMEFIELD");
        if (userFldName == null)
        {
            throw new SecurityAuthenException("util", "BADARG", new String[] {"(userFldName==null)"});
        }
        tmpBuf.append("<PROPERTY name=\"" + XMLUtil.getXmlSafeString("USERNAMEFIELD".toLowerCase())
                      + "\" value=\"" + XMLUtil.getXmlSafeString((String)userFldName) + "\"/>\n");

        Object passFldName = getStringProperty(loginScheme, "PASSWDFIELD");
        if (passFldName == null)
        {
            throw new SecurityAuthenException("util", "BADARG", new String[] {"(passFldName==null)"});
        }
        tmpBuf.append("<PROPERTY name=\"" + XMLUtil.getXmlSafeString("PASSWORDNAMEFIELD".toLowerCase())
                      + "\" value=\"" + XMLUtil.getXmlSafeString((String)passFldName) + "\"/>\n");

        if (ident != null)
        {

            Object username = "";

            if (username == null)
            {
                username = "";
            }

            tmpBuf.append("<PROPERTY name=\""
                          + XMLUtil.getXmlSafeString("USERNAMEVALUE".toLowerCase())
                          + "\" value=\"" + XMLUtil.getXmlSafeString((String)username) + "\"/>\n");

            Object password = null;
            if (password == null)
            {
                password = "";
            }

            XMLUtil.appendTag(tmpBuf, "PASSWORDVALUE", (String)password);

            tmpBuf.append("<PROPERTY name=\""
                          + XMLUtil.getXmlSafeString("PASSWORDVALUE".toLowerCase())
                          + "\" value=\"" + XMLUtil.getXmlSafeString((String)password) + "\"/>\n");
        }

        SecurityContext ctx = secWebRequestCtx.getSecurityContext();
        ManagerFactory mf = CommonAuthenticationFactory.getManagerFactory(ctx);
        ILawsonClntServiceManager lsm = mf.getClntServiceManager(ctx);
        HTTPEndpointGroup hepGrp = secWebRequestCtx.getHTTPEndpointGroup((ILawsonHTTPEndpointManager)mf
                                       .getHEPManager(ctx));
        LawsonServiceManager svcMgr = mf.getServiceManager(ctx);
        // add the Login URL based on the specified login mechanism
        if (loginScheme.getLoginProcedure().equals("DELEGATED"))
        {
            // Delegated schemes supply the login and logout URLs and the header and response
            // patterns used to judge success or failure. All other schemes emit only a login URL
            // obtained from the service.
            tmpBuf.append("<PROPERTY name=\""
                          + XMLUtil.getXmlSafeString("LOGINURL".toLowerCase())
                          + "\" value=\"" + XMLUtil.getXmlSafeString(loginScheme.getDelegatedLoginUrl()) + "\"/>\n");
            tmpBuf.append("<PROPERTY name=\""
                          + XMLUtil.getXmlSafeString("LOGOUTURL".toLowerCase())
                          + "\" value=\"" + XMLUtil.getXmlSafeString(loginScheme.getDelegatedLogoutUrl()) + "\"/>\n");
            tmpBuf.append("<PROPERTY name=\""
                          + XMLUtil.getXmlSafeString("LOGIN_SUCCESSFUL_HEADER_KEY".toLowerCase())
                          + "\" value=\"" + XMLUtil.getXmlSafeString(loginScheme.getLoginSuccessfulHeaderKey()) + "\"/>\n");
            tmpBuf.append("<PROPERTY name=\""
                          + XMLUtil.getXmlSafeString("LOGIN_SUCCESSFUL_HEADER_REGEX".toLowerCase())
                          + "\" value=\"" + XMLUtil.getXmlSafeString(loginScheme.getLoginSuccessfulHeaderRegex()) + "\"/>\n");
            tmpBuf.append("<PROPERTY name=\""
                          + XMLUtil.getXmlSafeString("LOGIN_SUCCESSFUL_RESPONSE_REGEX".toLowerCase())
                          + "\" value=\"" + XMLUtil.getXmlSafeString(loginScheme.getLoginSuccessfulResponseRegex()) + "\"/>\n");
            tmpBuf.append("<PROPERTY name=\""
                          + XMLUtil.getXmlSafeString("LOGIN_UNSUCCESSFUL_HEADER_KEY".toLowerCase())
                          + "\" value=\"" + XMLUtil.getXmlSafeString(loginScheme.getLoginUnsuccessfulHeaderKey()) + "\"/>\n");
            tmpBuf.append("<PROPERTY name=\""
                          + XMLUtil.getXmlSafeString("LOGIN_UNSUCCESSFUL_HEADER_REGEX".toLowerCase())
                          + "\" value=\"" + XMLUtil.getXmlSafeString(loginScheme.getLoginUnsuccessfulHeaderRegex()) + "\"/>\n");
            tmpBuf.append("<PROPERTY name=\""
                          + XMLUtil.getXmlSafeString("LOGIN_UNSUCCESSFUL_RESPONSE_REGEX".toLowerCase())
                          + "\" value=\"" + XMLUtil.getXmlSafeString(loginScheme.getLoginUnsuccessfulResponseRegex()) + "\"/>\n");
            tmpBuf.append("<PROPERTY name=\""
                          + XMLUtil.getXmlSafeString("LOGOUT_SUCCESSFUL_HEADER_KEY".toLowerCase())
                          + "\" value=\"" + XMLUtil.getXmlSafeString(loginScheme.getLogoutSuccessfulHeaderKey()) + "\"/>\n");
            tmpBuf.append("<PROPERTY name=\""
                          + XMLUtil.getXmlSafeString("LOGOUT_SUCCESSFUL_HEADER_REGEX".toLowerCase())
                          + "\" value=\"" + XMLUtil.getXmlSafeString(loginScheme.getLogoutSuccessfulHeaderRegex()) + "\"/>\n");
            tmpBuf.append("<PROPERTY name=\""
                          + XMLUtil.getXmlSafeString("LOGOUT_SUCCESSFUL_RESPONSE_REGEX".toLowerCase())
                          + "\" value=\"" + XMLUtil.getXmlSafeString(loginScheme.getLogoutSuccessfulResponseRegex()) + "\"/>\n");
        }
        else
        {
            tmpBuf.append("<PROPERTY name=\""
                          + XMLUtil.getXmlSafeString("LOGINURL".toLowerCase())
                          + "\" value=\""
                          + ((IWebLawsonService)svc).getSSOServiceURL(ctx, secWebRequestCtx.getMessageProducer(),
                                                                      lsm, hepGrp) + "\"/>\n");
        }

        // add the HTTP URL to use for this service
        if (isLSF)
        {
            // Under LSF the service builds the HTTP URL itself. Otherwise _getHttpUrl is used,
            // where a configured HomePageURL wins.
            tmpBuf.append("<PROPERTY name=\""
                          + XMLUtil.getXmlSafeString("HTTPURL".toLowerCase())
                          + "\" value=\""
                          + ((IWebLawsonService)svc).getHttpURL(ctx, secWebRequestCtx.getProtocol(), lsm, hepGrp)
                          + "\"/> \n");
        }
        else
        {
            tmpBuf.append("<PROPERTY name=\""
                          + XMLUtil.getXmlSafeString("HTTPURL".toLowerCase())
                          + "\" value=\"" + XMLUtil.getXmlSafeString(_getHttpUrl(secWebRequestCtx, svc, loginScheme))
                          + "\"/>\n");
        }
        tmpBuf.append("<PROPERTY name=\""
                      + XMLUtil.getXmlSafeString("ORIGURL_FIELD_NAME".toLowerCase())
                      + "\" value=\""
                      + XMLUtil.getXmlSafeString("_ssoOrigUrl") + "\"/>\n");
        tmpBuf.append("<PROPERTY name=\""
                      + XMLUtil.getXmlSafeString("AUTHURL_FIELD_NAME".toLowerCase())
                      + "\" value=\""
                      + XMLUtil.getXmlSafeString("_ssoAuthUrl") + "\"/>\n");
        // The value is the manager factory's session timeout, written as a decimal string.
        final String SESSION_TO = "SESSIONTO";
        tmpBuf.append("<PROPERTY name=\""
                      + XMLUtil.getXmlSafeString(SESSION_TO.toLowerCase())
                      + "\" value=\""
                      + XMLUtil.getXmlSafeString(String.valueOf(CommonAuthenticationFactory.getManagerFactory(ctx)
                                                                    .getSessionTimeOut())) + "\"/>\n");

        // Add additional attributes that used by LSF only.
        if (isLSF)
        {
            LawsonService relyingService = null;
            if (relyingServiceName != null && !relyingServiceName.equals(""))
            {
                // A configured relying service name is preferred. Otherwise the domain's primary
                // service is used, as for the authenticating service.
                relyingService = svcMgr.getServiceForName(ctx, relyingServiceName);
            }
            else
            {
                ILawsonSSODomain domain = secWebRequestCtx
                                              .getDomainForRequestingService((ILawsonSSODomainManager)mf
                                                                                 .getSSODomainManager(ctx));
                relyingService = svcMgr.getServiceForName(ctx, domain.getPrimaryService());
            }

            // Add the change password property.
            if (relyingService.getServiceProperty("CHANGE_PASSWORD") != null)
            {
                // CHANGE_PASSWORD is emitted under LSF only when the relying service defines it.
                // Outside LSF it is always "false".
                attrMap.put("CHANGE_PASSWORD",
                            XMLUtil.getXmlSafeString(String.valueOf(relyingService.getServiceProperty("CHANGE_PASSWORD"))));
            }
            // Add the additional attributes used only when running in LSF Multiple Servers feature.
            if (coupled)
            {
                // Version, relying service URL and service URL are sent only when LSF and coupled
                // mode are both in effect.
                attrMap.put("VERSION", PROTOCOL_VERSION);
                attrMap.put("RELYING_SERVICE_URL", ((LawsonServiceImpl)relyingService).getRelyingServiceUrl(ctx, hepGrp));
                attrMap.put("SERVICEURL", ((LawsonServiceImpl)relyingService).getServiceUrl(ctx, hepGrp));
            }
        }
        else
        {
            attrMap.put("CHANGE_PASSWORD", "false");
        }

        // put the completed attributes into the XML buffer.
        if (attrMap != null)
        {
            // HashMap iteration order is unspecified, so these properties come out in no fixed
            // order after the fixed ones. Consumers must match them by name.
            Iterator keys = attrMap.keySet().iterator();
            while (keys.hasNext())
            {
                try
                {
                    // An entry whose key or value is not a String is skipped without any output.
                    String key = (String)keys.next();
                    String val = (String)attrMap.get(key);
                    tmpBuf.append("<PROPERTY name=\""
                                  + XMLUtil.getXmlSafeString(key.toLowerCase())
                                  + "\" value=\"" + XMLUtil.getXmlSafeString(val) + "\"/>\n");
                }
                catch (ClassCastException e)
                {}
            }
        }

        tmpBuf.append("</PRIMARYSERVICE>\n");

        return tmpBuf.toString();
    }

    /**
     * Returns the user name or password field name for the login scheme.
     * Delegated login schemes supply their own field names; all others use
     * the default SSO field names.
     */
    private String getStringProperty(LawsonLoginScheme loginScheme, String propName)
    {

        String loginProcedure = loginScheme.getLoginProcedure();

        // Delegated schemes take their field names from the scheme, and all others use the fixed
        // SSO form field names. An unrecognized propName gives null in either case.
        if (loginProcedure.equals("DELEGATED"))
        {

            if (propName.equals("USERNAMEFIELD"))
            {
                return loginScheme.getDelegatedUsernameField();
            }
            else if (propName.equals("PASSWDFIELD"))
            {
                return loginScheme.getDelegatedPasswordField();
            }

        }
        else
        {
            if (propName.equals("USERNAMEFIELD"))
            {
                return "_ssoUser";
            }
            else if (propName.equals("PASSWDFIELD"))
            {
                return "_ssoPass";
            }
        }
        return null;
    }

    /**
     * Method to get the HTTP URL associated with a service.
     *
     * @param _svc the service of the SSO domain.
     * @return the HTTP URL.
     */
    private String _getHttpUrl(SecurityWebRequestContext webRequestCtx, LawsonService _svc, LawsonLoginScheme loginScheme)
        throws GeneralLawsonSecurityException
    {
        boolean traceLogging = webRequestCtx.getMessageProducer().acceptsTrace(this);
        // A HomePageURL service property is returned as it is, with no scheme, host or port added.
        String httpUrl = _svc.getServiceProperty("HomePageURL");
        if (httpUrl == null)
        {
            if (traceLogging)
            {
                Message msg =
                    new Message(CommonMessages.class, "security.serverconnection.METHOD_ENTERED",
                                new Object[] {"_getHttpUrl()", "none"});
                webRequestCtx.getMessageProducer().logTrace(msg);
            }

            SecurityContext ctx = webRequestCtx.getSecurityContext();
            ManagerFactory mf = CommonAuthenticationFactory.getManagerFactory(ctx);
            HTTPEndpointGroup hepGrp = webRequestCtx.getHTTPEndpointGroup((ILawsonHTTPEndpointManager)mf
                                           .getHEPManager(ctx));
            String port = null;
            // Scheme and port follow the service's sensitive-data protocol, HTTP or HTTPS, and use
            // the port related to that protocol.
            boolean fHTTPS = ((ILawsonService)_svc).isSensitiveDataProtoHTTPS();
            if (!fHTTPS)
            {
                port = ((ILawsonService)_svc).getRelatedHTTPPort(ctx, hepGrp);
                httpUrl = "http";
            }
            else
            {
                port = ((ILawsonService)_svc).getRelatedHTTPSPort(ctx, hepGrp);
                httpUrl = "https";
            }

            if (port != null)
            {
                httpUrl +=
                    "://"
                        + ((ILawsonService)_svc).getRelatedFQDN(ctx, hepGrp);
                if (!_svc.getVersion().equals("1.0"))
                {
                    String uri = loginScheme.getURI("HttpURI");
                    httpUrl +=
                        (port.equals("-1") ? "" : ":" + port)
                            + ((uri == null) ? "" : uri);
                }
                else
                {
                    httpUrl +=
                        (port.equals("-1") ? "" : ":" + port)
                            + "//lawson";
                }
            }
            else
            {
                if (traceLogging)
                {
                    Message msg =
                        new Message(CommonMessages.class, "security.common.METHOD_EXITED",
                                    new Object[] {"getHttpURL()", "none"});
                    webRequestCtx.getMessageProducer().logTrace(msg);
                }
                // With no related port this returns null. Every other path returns a non-null
                // string.
                return null;
            }

            if (traceLogging)
            {
                Message msg =
                    new Message(CommonMessages.class, "security.common.METHOD_EXITED", new Object[] {"getHttpURL()",
                                                                                                      "none"});
                webRequestCtx.getMessageProducer().logTrace(msg);
            }
        }
        return ((httpUrl != null) ? httpUrl : "");
    }

    //*****************************************************************************
    //*************************** internal variables ******************************
    //*****************************************************************************
    private static final String PROTOCOL_VERSION = "2.0";// current lsf protocol version number
    /**
     * This field is static, so every instance of this servlet shares it, and the last init to run
     * sets it.
     */
    private static String version = "";// SSOCFGINFO.java,v file version
    private boolean isLSF = false; // indicate if running from LSF or not
    /**
     * The coupled flag and both service names are set only during init and are read on every
     * request.
     */
    private boolean coupled = false;// Secondary Server Parameter, indicate the servlet has been deployed in secondary server.
    private String authenticatingServiceName = ""; // Secondary Server Parameter, to indicate in what server the authentication service resides.
    private String relyingServiceName = ""; // Secondary Server Parameter, to indicate in what server the relying service resides.
    // This metadata is the string used by desktops to recognize the XML version
    private static final String xmlDeclarationStatement = "<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>";

}
