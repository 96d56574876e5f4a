/*
 * Reports which forms can be subscribed to, as a small XML document with a fixed LSNINFO root. The
 * gateway class is loaded by name from the environment and opened with the environment's
 * properties. Its field list is then reduced to form names only. GET and POST behave the same.
 */
package com.lorrovia.servlet;

import com.lorrovia.lsn.ifx.ios.Gateway;
import com.lorrovia.util.eli.EliEnv;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.StringTokenizer;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class LsnInfo extends HttpServlet
{
  public static final String WhatStr =
     "@(#)$Header: /cvs/cvs_archive/IOS/java/src/com/lorrovia/servlet/Attic/LsnInfo.java,v 1.4.2.1.2.1 2007/01/11 18:02:14 builder Exp $";
         
   public static String LaVersion =
      "8-)@(#)@9.0.1.6.386 2010-09-01 04:00:00 (201005)";
      
  public void doGet( HttpServletRequest req,
                      HttpServletResponse res )
    throws ServletException, IOException
  {
    doPost(req, res);
  }

  public void doPost( HttpServletRequest req,
                      HttpServletResponse res )
    throws ServletException, IOException
  {
    PrintWriter out = res.getWriter();

    res.setHeader("Pragma", "No-cache");
    // Expires is given in milliseconds since the epoch, so this is a time long past and caches
    // treat the reply as already stale.
    res.setDateHeader("Expires", 1900);
    res.setHeader("Cache-Control", "No-cache");
    res.setContentType("text/xml");

    StringBuffer xml = new StringBuffer(256);
    xml.append("<?xml version=\"1.0\" ?>");
    xml.append("<LSNINFO>");
    try {
      EliEnv env = EliEnv.getInstance();
      String sn = env.getProperty("LSN_TRANS");

      // Any value other than TRUE (case ignored), or no value at all, yields an empty LSNINFO
      // element.
      if (sn != null && sn.equalsIgnoreCase("TRUE")) {
        String className = env.getProperty("LSN_CLASS_NAME");
        if (className==null) {
          className="com.lorrovia.lsn.ifx.ios.GatewayImpl";
        }

        // A missing class, a wrong type or a failing open all fall to the catch below and are
        // reported as an ERROR element.
        Class c = Class.forName(className);
        Gateway gateway = (Gateway) c.newInstance();
        gateway.open(env.getProperties());
        String forms = gateway.getSubscribableFields();
        xml.append("<FORMS>");
        boolean first=true;
        // fields should be delimited with : and multiple forms with ;
        StringTokenizer st = new StringTokenizer(forms, ";");
        while (st.hasMoreTokens()) {
          String form = st.nextToken();
          int index = form.indexOf(":");
          // Only the text before the first colon is kept, and tokens with no colon or a leading
          // colon are dropped; "AP10:A:B;GL20:C;X" gives "AP10;GL20".
          if (index > 0) {
            if (!first) {
              xml.append(";");
            }
            else {
              first = false;
            }
            xml.append(form.substring(0, index));
          }
        }
        xml.append("</FORMS>");
      }
    }
    catch (Exception e) {
      xml.append("<ERROR><![CDATA[" + e.getMessage() + "]]></ERROR>");
      log("exception in LsnInfo " + e.getMessage());
    }
    finally {
      // Runs on success and on error, so the root is always closed and the document always
      // printed.
      xml.append("</LSNINFO>");
      out.println(xml.toString());
    }
  }
}
