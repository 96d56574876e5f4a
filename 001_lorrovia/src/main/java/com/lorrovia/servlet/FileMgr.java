/*
 * Serves file manager requests for the authenticated user, with GET and POST handled the same way.
 * The posted body is read when there is one. A user profile and a FileManagerRequestHandler are
 * built for the user, and the handler picks the action from the request and body. The action
 * descriptor it returns supplies the bytes to send, the content type and the Last-Modified header.
 * Any failure becomes an XML error document. getLastModified builds the same profile and handler
 * to answer the container's last-modified query.
 */
package com.lorrovia.servlet;

import com.lorrovia.ios.agent.AgentException;
import com.lorrovia.ios.agent.ExceptionXmlFormat;
import com.lorrovia.ios.agent.UserProfile;
import com.lorrovia.ios.agent.container.AgentContainerFactory;
import com.lorrovia.ios.authen.AuthenException;
import com.lorrovia.ios.authen.AuthenManager;
import com.lorrovia.ios.authen.AuthenManagerFactory;
import com.lorrovia.util.eli.EliBaseServlet;
import com.lorrovia.util.eli.FileManagerException;
import com.lorrovia.util.eli.FileManagerRequestHandler;

import java.io.IOException;
import java.util.Date;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
* A servlet that serves file manager requests through a
* FileManagerRequestHandler for the authenticated user.
*/

public class FileMgr extends EliBaseServlet {
    public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/IOS/java/src/com/lorrovia/servlet/Attic/FileMgr.java,v 1.18.2.1.2.2 2007/10/22 15:46:43 bjones Exp $";
    public static final String LaVersion = "8-)@(#)@9.0.1.6.386 2010-09-01 04:00:00 (201005)";
    /**
     * A per-instance logger, unlike the static loggers in the other servlets.
     */
    private Log log = LogFactory.getLog(FileMgr.class);


    public void doGet(HttpServletRequest req, HttpServletResponse resp)
        throws ServletException, IOException {
        doService(req,resp);
    }

    public void doPost(HttpServletRequest req, HttpServletResponse resp)
        throws ServletException, IOException {
        doService(req,resp);
    }

    public void doService(HttpServletRequest request,
        HttpServletResponse response) throws IOException, ServletException {
        String rmid = "";
        UserProfile user = null;
        FileManagerRequestHandler handler = null;
        byte[] responseData = null ;

        try {
           /***
            * Authenticate the user
            ***/
            AuthenManager authenManager = AuthenManagerFactory.getAuthenManager();
            request = getAuthenticatedRequest(authenManager, request, response);
            // On a null result the method returns, and the finally block writes a null byte array.
            if (request == null) return;

            rmid = authenManager.getUserId(request, response);

            try {
               /***
                * Read information send via the POST to the servlet
                ***/
                byte[] byts = null;
                // Chunked requests report no positive Content-Length, so a Transfer-Encoding
                // header also triggers the read. Otherwise the handler receives null.
                if (request.getContentLength() > 0 || request.getHeader("Transfer-Encoding") != null) {
                    byts = FileManagerRequestHandler.readPostedData(request);
                }

               /***
                * Determine type of output, format that output, and return it
                ***/
                FileManagerRequestHandler.ActionDescriptor ad = null;
                user = AgentContainerFactory.getInstance().createUserProfile(rmid);
                handler = new FileManagerRequestHandler(user);
                ad = handler.determineTask(user, request, byts);
                // Headers are set from the descriptor before its bytes become the response data.
                response = getOutputResponse(response, ad);
                responseData = ad.byts;
            }
            catch (FileManagerException e) {
                response.setContentType("text/xml");
                // The handler's exception is replaced by the agent exception it carries and
                // rethrown to the outer catch, which formats it as XML.
                throw e.getAgentExceptionObject();
            }
        }
        catch (Throwable t) {
            response.setContentType("text/xml");
           /***
            * Format the stack information using XML
            ***/
            responseData = ("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>\n" +
            ExceptionXmlFormat.format(t)).getBytes() ;
            // The throwable is passed as the log message itself rather than as a separate cause
            // argument.
            log.error(t);
        }
        finally {
            // Runs on every path, writing either the handler's bytes or the XML error bytes.
            writeResponse(request, response, responseData);
        }
    }

   /***
    * Function: getOutputResponse()
    *
    * Abstract: Determine type of output and format the response accordingly
    *
    * Input: resp (HttpServletResponse) - the current response object
    *        ad (ActionDescriptor) - Action descriptor object
    *
    * Return: response with formatted header
    *
    * Exceptions: IOException
    ***/

    private HttpServletResponse getOutputResponse(HttpServletResponse resp, FileManagerRequestHandler.ActionDescriptor ad)
            throws IOException {
        // Reset the content type and any other headers in the response
        // to conform to the byte array returned
        switch (ad.returnType) {
            // Return types map as: 0 to XML, 1 to plain text, 2 to GIF, 3 to JPEG, and 5 to XML
            // with no-cache headers. Type 4 and any other value fall to plain text.
            case 0:
                resp.setContentType("text/xml");
                break;

            case 1:
                resp.setContentType("text/plain");
                break;

            case 2:
                resp.setContentType("image/gif");
                break;

            case 3:
                resp.setContentType("image/jpeg");
                break;

            case 5:
                resp.setContentType("text/xml");
                resp.setHeader("Pragma", "no-cache");
                resp.setHeader("Expires", "-1");
                break;

            default:
                resp.setContentType("text/plain");
                break;
        }

        // Without a date from the descriptor, the current time is sent, so such responses always
        // appear freshly modified.
        if (ad.date != null) {
            resp.setDateHeader("Last-Modified", ad.date.getTime());
        }
        else {
            resp.setDateHeader("Last-Modified", (new Date()).getTime());
        }
        return resp;
    }

    /**
     * Returns the last modification time of the requested file, or -1 if it
     * cannot be determined.
     */
    public long getLastModified(HttpServletRequest req) {
        // Stays -1 when any step throws. HttpServlet treats -1 as an unknown time and serves the
        // request in full.
        long l = -1;
        try {
            AuthenManager authenManager = AuthenManagerFactory.getAuthenManager();
            // Called with a null response, since this hook is given only the request.
            String rmid = authenManager.getUserId(req, null);
            UserProfile user = AgentContainerFactory.getInstance().createUserProfile(rmid);
            FileManagerRequestHandler handler = new FileManagerRequestHandler(user);
            // The handler computes the time from the request for this user.
            l = handler.getLastModified(req);
            if (log.isDebugEnabled()) {
                log.debug("getLastModified method called");
            }
        }
        catch (AuthenException ae) {
			if (log.isErrorEnabled()) {
				log.error("Authentication error in FileMgr getLastModified", ae);
			}
        }
        catch (AgentException ae) {
			if (log.isErrorEnabled()) {
				log.error("User data error in FileMgr getLastModified", ae);
			}
        }
        catch (Exception e) {
			if (log.isErrorEnabled()) {
				log.error("Error in FileMgr getLastModified", e);
			}
        }
        return l;
    }

}
