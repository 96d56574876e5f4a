package com.lorrovia.servlet;

import com.lorrovia.ios.agent.AgentException;
import com.lorrovia.ios.agent.ExceptionXmlFormat;
import com.lorrovia.ios.agent.UserProfile;
import com.lorrovia.ios.agent.container.AgentContainerFactory;
import com.lorrovia.ios.authen.AuthenManager;
import com.lorrovia.ios.authen.AuthenManagerFactory;
import com.lorrovia.util.eli.EliBaseServlet;
import com.lorrovia.util.eli.EliEnv;
import com.lorrovia.util.eli.LawSearchWorker;

import java.io.IOException;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * <p/>
 * LawSearch is the servlet that provides the search results for the IOS
 * search facility. Optional parameters allow the user to specify the product
 * line (otherwise, the user's ProductLine attribute is used, and without it
 * the parameter is required), the query, the search type and further search
 * options.
 * <p/>
 */
public class LawSearch extends EliBaseServlet {

    /**
     * For version control.
     */
    public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/IOS/java/src/com/lorrovia/servlet/Attic/LawSearch.java,v 1.14.2.1.2.4 2007/10/30 18:16:09 devuser3 Exp $";

    /**
     * Product version.
     */
    public static String LaVersion = "8-)@(#)@9.0.1.6.386 2010-09-01 04:00:00 (201005)";

    /**
     * Whether or not to cache results.
     */
    private static boolean cache;

    /*
     * @see com.lorrovia.util.eli.EliBaseServlet#init(javax.servlet.ServletConfig)
     */
    public void init(ServletConfig config) throws ServletException {

        // cache is static, so the last servlet instance to initialize sets it for all instances.
        super.init(config);
        EliEnv env = EliEnv.getInstance();

        // Unless the CACHE property is explicitly set to FALSE, results will
        // be cached.
        cache = !"FALSE".equalsIgnoreCase(env.getProperty("CACHE"));
    }

    /**
     * Method doGet.
     * 
     * @param request
     *                HttpServletRequest object with Search parameters
     * @param response
     *                Response
     * @throws IOException
     *                 If an input or output exception occurs
     * @throws ServletException
     *                 For internal exceptions
     */

    public void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {

        String responseData = "";
        try {
            // authenticate user
            AuthenManager authenManager = AuthenManagerFactory.getAuthenManager();
            request = getAuthenticatedRequest(authenManager, request, response);
            if (request == null) {
                // Returning still runs the finally block, which writes an empty body with no XML
                // declaration.
                return;
            }
            // get user profile
            String rmid = authenManager.getUserId(request, response);
             // rmid and user use lowercase keys. Request names are upper-cased in
             // loadParameterMap, so a request parameter cannot overwrite them.
             Map<String, Object> parameters = new HashMap<String, Object>();
            parameters.put("rmid", rmid);

            UserProfile user = AgentContainerFactory.getInstance().createUserProfile(rmid);
            parameters.put("user", user);
            
            this.loadParameterMap(parameters, request);
            // A PDL or _PDL request parameter takes precedence over the user's ProductLine
            // attribute.
            if (!parameters.containsKey("_PDL")) {
                String prodLine = null;
                List attrs = user.getAttributes("ProductLine");
                // Only the first ProductLine value is used.
                if (attrs.size() > 0) {
                    prodLine = (String) attrs.get(0);
                }
                if (prodLine == null) {
                    if (log.isErrorEnabled()) {
                        log.error("User " + rmid + " does not have a product line assigned"
                                + " and _PDL is missing from the query string.");

                    }
                    throw new AgentException("MISSING_PARAMETER", new String[] { "_PDL" });
                }
                parameters.put("_PDL", prodLine);
            }
            LawSearchWorker worker = new LawSearchWorker();
            responseData = worker.getXmlString(parameters);
        } catch (Throwable t) {
            // The declaration is prepended only on error. On success the worker's string is
            // written unchanged.
            responseData = "<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>\n" + ExceptionXmlFormat.format(t);
            log.error("", t);
        } finally {
            response.setContentType("text/xml");
            this.setCacheControlHeaders(response);
            writeResponse(request, response, responseData);
        }
    }

    /**
     * Puts the request parameters into the map used by LawSearchWorker,
     * mapping the known search parameter names to their internal keys.
     * 
     * @param parameters
     *                map that receives the parameters
     * @param request
     *                request with the search parameters
     */
    private void loadParameterMap(Map<String, Object> parameters, HttpServletRequest request) {
        String name;
        String value;
        Enumeration myEnum = request.getParameterNames();
        while (myEnum.hasMoreElements()) {
            name = myEnum.nextElement().toString();
            // Only the first value of a repeated parameter is used.
            value = request.getParameter(name);
            // Names are upper-cased before aliasing, so "_pdl" and "pdl" both end up as _PDL.
            // Names without an alias are kept upper-cased.
            name = name.toUpperCase();
            if ("PDL".equalsIgnoreCase(name)) {
                name = "_PDL";
            } else if ("Q".equalsIgnoreCase(name) || "QUERY".equalsIgnoreCase(name)) {
                // If both Q and QUERY are sent, whichever is enumerated last wins.
                name = "_QUERY";
            } else if ("TYPE".equalsIgnoreCase(name)) {
                name = "_TYPE";
            } else if ("ROF".equalsIgnoreCase(name)) {
                name = "_ROF";
            } else if ("STRICT".equalsIgnoreCase(name)) {
                name = "_STRICT";
            } else if ("REFRESH".equalsIgnoreCase(name)) {
                name = "_REFRESH";
            }
            parameters.put(name, value);
        }
        if (!cache) {
            // With caching disabled, this overrides any REFRESH value sent in the request.
            parameters.put("_REFRESH", "true");
        }
    }

    /**
     * @param request
     * @param response
     * @see javax.servlet.http.HttpServlet#doPost(HttpServletRequest,
     *      HttpServletResponse)
     */
    protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException,
            IOException {

        // POST is handled exactly like GET.
        doGet(request, response);
    }

    /**
     * @param req
     * @see javax.servlet.http.HttpServlet#getLastModified(HttpServletRequest)
     */
    protected long getLastModified(HttpServletRequest req) {

        // The current time makes every GET look newly modified. Conditional requests therefore get
        // a full response rather than 304 unless they fall within the same second.
        return (new Date()).getTime();
    }

}
