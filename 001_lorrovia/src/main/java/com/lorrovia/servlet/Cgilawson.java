/*
 * Serves GET and POST the same way by running a named CGI through the shared CgiRunner for the
 * authenticated user. The first path segment names the CGI. The request headers, plus HTTPS and
 * QUERY_STRING entries, go into a map that travels with the call. POST sends the raw body and GET
 * sends the query string. The CGI's response headers are copied onto the HTTP response. Any
 * failure is turned into an XML error document, and the finally block always writes the response
 * and frees the CGI data.
 */
package com.lorrovia.servlet;

import com.lorrovia.ios.agent.ExceptionXmlFormat;
import com.lorrovia.ios.authen.AuthenManager;
import com.lorrovia.ios.authen.AuthenManagerFactory;
import com.lorrovia.util.eli.CgiException;
import com.lorrovia.util.eli.CgiResponseData;
import com.lorrovia.util.eli.CgiRunner;
import com.lorrovia.util.eli.EliBaseServlet;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/***
 * <b>(CGI_NOT_FOUND, arg0)</b> The requested cgi could not be found.
 * <br>
 * <br><b>(CGI_FAILED, arg0)</b> An exception occured during the running of the Cgi 
 * arg0.
 * <br>
 ****/

public class Cgilawson extends EliBaseServlet {
    public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/IOS/java/src/com/lorrovia/servlet/Attic/Cgilawson.java,v 1.1.4.1.2.13 2009/10/15 02:12:11 jdoe Exp $";
    public static       String LaVersion = "8-)@(#)@9.0.1.6.386 2010-09-01 04:00:00 (201005)";

    /**
     * Set once in init and shared by every request this servlet handles.
     */
    private CgiRunner cgiRunner;
    private static final Log log = LogFactory.getLog(Cgilawson.class);
    /**
     * A separate logger for query strings: traced on every request and logged at debug level again
     * when a request fails.
     */
    private static final Log qsLog = LogFactory.getLog("com.lorrovia.ios.QueryStringLogger");

    public void init(ServletConfig config) throws ServletException {
        super.init(config);
        cgiRunner = CgiRunner.getInstance();
    }

    public void doGet(HttpServletRequest request,
            HttpServletResponse response) throws IOException, ServletException {
        doService(request, response);
    }

    public void doPost(HttpServletRequest request,
            HttpServletResponse response) throws IOException, ServletException {
        doService(request, response);
    }

    public void doService(HttpServletRequest request,
            HttpServletResponse response) throws IOException, ServletException {
        String responseData = "";
        CgiResponseData data = null;

        try {

            if (qsLog.isTraceEnabled()) {
                qsLog.trace("query string: " +  request.getQueryString());
            }

           /***
            * Authenticate the user
            ***/
            AuthenManager authenManager = AuthenManagerFactory.getAuthenManager();
            // When this returns null the method returns at once, but the finally block still
            // writes the empty response string.
            request = getAuthenticatedRequest(authenManager, request, response);
            if (request == null) return;

            final String rmid = authenManager.getUserId(request, response);
            data = null;
            String cgiName = "";
            final String pathInfo = request.getPathInfo();
            // The leading slash is dropped and the first segment is the CGI name, so
            // "/report/extra" gives "report". A path of "/" yields no token and leaves the name
            // empty.
            if (pathInfo != null && !"".equals(pathInfo)) {
                final StringTokenizer route =
                    new StringTokenizer(request.getPathInfo().substring(1), "/");
                if (route.hasMoreTokens()) {
                    cgiName = route.nextToken();
                }
            }
            // An empty or all-blank name is rejected as CGI_NOT_FOUND, and the catch block turns
            // that into an XML error.
            if (cgiName.trim().equals("")) {
                throw new CgiException("CGI_NOT_FOUND", new String[] {cgiName});
            }

            // Only one value per header name is kept, because getHeader returns the first value of
            // a repeated header.
            Map<String, String> headers = new HashMap<String, String> ();
            Enumeration names = request.getHeaderNames();
            String name = null;
            String value = null;
                while (names.hasMoreElements()) {
                    name = (String) names.nextElement();
                    value = request.getHeader(name);
                    headers.put(name, value);
                }

                // Added after the request headers have been copied, so it replaces any incoming
                // header named exactly "HTTPS".
                String https = request.isSecure() ? "on" : "off";
                headers.put("HTTPS", https);

                if (request.getQueryString() != null && !"".equals(request.getQueryString())) {
                    headers.put("QUERY_STRING", request.getQueryString());
                }

            // The body is read only when Content-Length is positive, and exactly that many bytes
            // are read; a shorter body makes readFully throw, which the catch turns into an XML
            // error. An unknown or zero length sends an empty string. The bytes are decoded with
            // the platform default charset.
            if ("POST".equalsIgnoreCase(request.getMethod())) {
                String postStr = "";
                if (request.getContentLength() > 0) {
                    DataInputStream readr =
                        new DataInputStream(request.getInputStream());
                    byte[] byts = new byte[request.getContentLength()];
                    readr.readFully(byts);
                    postStr = new String(byts);
                }
                data = cgiRunner.simPost(rmid, cgiName, postStr, headers);
            }
            else {
                String qry = request.getQueryString();
                // Any method other than POST goes this way, and the query string may be null.
                data = cgiRunner.simGet(rmid, cgiName, qry, headers);
            }

            // Each entry is a name/value pair of strings, and setHeader replaces an earlier value
            // with the same name. These headers are applied before the success check, so a failed
            // run still leaves them set.
            Vector responseHeaders = data.getHeaders();
            for (int i = 0; i < responseHeaders.size(); i++) {
                String[] hdrAndVal = (String[]) responseHeaders.elementAt(i);
                response.setHeader(hdrAndVal[0], hdrAndVal[1]);
            }

            if (data.isSuccessful()) {
                responseData = data.getResponseData();
            }
            else {
                throw new CgiException("CGI_FAILED", new String[] {cgiName});
            }

        }
        catch (Throwable t) {
            // Catches every Throwable, Errors included, and replaces the output with an XML
            // description of it. Setting text/xml here overrides any content type the CGI headers
            // set.
            response.setContentType("text/xml");
           /***
            * Format the stack information using XML
            ***/
            responseData =
                "<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>\n" +
                ExceptionXmlFormat.format(t);
            log.error("", t);
            if (qsLog.isDebugEnabled()) {
                qsLog.debug("query string: " +  request.getQueryString());
            }
        }
        finally {
           /***
            * Write the response and release the CGI response data.
            ***/
            writeResponse(request, response, responseData);
            // Cleared only after the response is written, and only if the runner returned data.
            if (data != null) {
                data.clearData();
            }
        }
    }
}
