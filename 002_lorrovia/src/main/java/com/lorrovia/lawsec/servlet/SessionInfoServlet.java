package com.lorrovia.lawsec.servlet;

import com.lorrovia.lawsec.authen.LawsonHTTPServlet;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * An application servlet on LawsonHTTPServlet, the example of its use: the base class signs the
 * request on for the service of the init parameter SERVICENAME before doGet runs; this one answers
 * with the service and the user the request carries.
 */
public class SessionInfoServlet extends LawsonHTTPServlet
{
    public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
    {
        response.setContentType("text/plain");
        PrintWriter out = response.getWriter();
        out.println("SERVICE=" + getServiceName());
        out.println("USER=" + request.getRemoteUser());
    }
}
