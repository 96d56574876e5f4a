package com.lorrovia.lawsec.servlet;

import com.lorrovia.lawsec.authen.LSFLawsonWebAuthentication;
import com.lorrovia.lawsec.authen.LSFSecurityAuthenException;
import com.lorrovia.lawsec.authen.LawsonHTTPServlet;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * An application servlet on LawsonHTTPServlet, the example of its use: the base class signs the
 * request on for the service of the init parameter SERVICENAME before doGet runs; this one answers
 * with the service and the user of the request's SSO session.
 */
public class SessionInfoServlet extends LawsonHTTPServlet
{
    public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
    {
        response.setContentType("text/plain");
        PrintWriter out = response.getWriter();
        out.println("SERVICE=" + getServiceName());
        try {
            out.println("USER=" + LSFLawsonWebAuthentication.getSession(request, response).getAttribute("SSO_USERNAME"));
        } catch (LSFSecurityAuthenException e) {
            throw new ServletException(e);
        }
    }
}
