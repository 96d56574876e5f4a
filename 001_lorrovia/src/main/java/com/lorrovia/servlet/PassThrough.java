/*
 * Fetches the resource named by the request and echoes its text back to the caller. The caller
 * must first pass authentication. It sends the text with a content type chosen by the request. Any
 * failure on the way becomes an XML error body instead. In every case the body goes out through
 * writeResponse, the one place output is written. POST behaves the same as GET.
 */
package com.lorrovia.servlet;

import com.lorrovia.ios.agent.ExceptionXmlFormat;
import com.lorrovia.ios.authen.AuthenManager;
import com.lorrovia.ios.authen.AuthenManagerFactory;
import com.lorrovia.util.eli.EliBaseServlet;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Pass-through servlet that fetches the resource named by the request
 * parameter "_URL", optionally with the credentials in "_USER" and "_PASS",
 * and writes it back with the text content type given by "_OUT"
 * (xml by default).
 */
public class PassThrough extends EliBaseServlet {
    public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/IOS/java/src/com/lorrovia/servlet/Attic/PassThrough.java,v 1.7.2.1.2.1 2007/01/12 18:12:02 builder Exp $;";
    public static String LaVersion = "8-)@(#)@9.0.1.6.386 2010-09-01 04:00:00 (201005)";
    
    /**
     * Fetch the resource named by the request parameter "_URL" and return it.
     */
    public void doGet(HttpServletRequest request, HttpServletResponse response)
    throws java.io.IOException, ServletException {
        String responseData = "";
        
        try {
            AuthenManager authenManager = AuthenManagerFactory.getAuthenManager();
            request = getAuthenticatedRequest(authenManager, request, response);
            // A null request means the authentication step has already answered; the finally block
            // still calls writeResponse, with empty data.
            if (request == null) {
                return;
            }
            Map<String, String> reqParms = getParameterMap(request);
            String _url = reqParms.get("_URL");
            String _user = reqParms.get("_USER");
            String _pass = reqParms.get("_PASS");
            
            BufferedReader in = new BufferedReader(new InputStreamReader(
                    fetchURL(_url, _user, _pass)));
            
            StringBuffer sb = new StringBuffer();
            String line = null;
            // Each line gets a trailing "\n", so line endings are normalised and a last line
            // without a newline gains one.
            while ((line = in.readLine()) != null) {
                sb.append(line+"\n");
            }
            in.close();
            String _outType = reqParms.get("_OUT");
            // The subtype is lowercased and defaults to xml; "_OUT=HTML" gives "text/html".
            String _out = _outType!=null?_outType.toLowerCase():"xml";
            response.setContentType("text/"+_out);
            // These two headers are set only when the fetch succeeds; the error path sets the
            // content type alone.
            response.setHeader("Content-Security-Policy", "sandbox");
            response.setHeader("X-Content-Type-Options", "nosniff");
            responseData = sb.toString();
        }
        catch (Throwable t) {
            response.setContentType("text/xml");
            responseData = "<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>\n"+
                  ExceptionXmlFormat.format(t);
            log.error("",t);
        }
        finally {
            // Runs on every path, so exactly one write happens per request: the fetched text, the
            // error XML, or an empty string.
            writeResponse(request, response, responseData);
        }
    }
    
    public void doPost(HttpServletRequest req, HttpServletResponse res)
    throws java.io.IOException, javax.servlet.ServletException {
        doGet(req, res);
    }
}
