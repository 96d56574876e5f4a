/*
 * Authenticates the caller, builds their user profile, and uses the required _TYPE parameter to
 * choose one of three JobDocs queries whose XML becomes the response. POST requests are handled
 * exactly like GET. Any failure is turned into exception XML, and the finally block always sets
 * the content type and writes the result with an XML declaration in front.
 */
package com.lorrovia.servlet;

import com.lorrovia.ios.agent.AgentException;
import com.lorrovia.ios.agent.ExceptionXmlFormat;
import com.lorrovia.ios.agent.UserProfile;
import com.lorrovia.ios.agent.container.AgentContainerFactory;
import com.lorrovia.ios.authen.AuthenManager;
import com.lorrovia.ios.authen.AuthenManagerFactory;
import com.lorrovia.util.eli.EliBaseServlet;
import com.lorrovia.util.eli.job.JobDocs;

import java.io.IOException;
import java.util.Map;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * JobServer returns the job list, job schedule or print manager data as XML.
 */
public class JobServer extends EliBaseServlet {
  public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/IOS/java/src/com/lorrovia/servlet/Attic/JobServer.java,v 1.4.2.1 2006/12/19 18:31:19 devuser2 Exp $;";

  /**
   * Product version.
   */
  public static String LaVersion = "8-)@(#)@9.0.1.6.386 2010-09-01 04:00:00 (201005)";

  /*
   * @see com.lorrovia.util.eli.EliBaseServlet#init(javax.servlet.ServletConfig)
   */
  public void init(ServletConfig config) throws ServletException {
    super.init(config);

  }
  /*
   * @see javax.servlet.http.HttpServlet#doPost(HttpServletRequest, HttpServletResponse)
   */
  public void doPost(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
    
    doGet(request, response);
  }
  /*
   * @see javax.servlet.http.HttpServlet#doGet(HttpServletRequest, HttpServletResponse)
   */
  public void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
    String responseData = "";
    try {
      // authenticate user
      AuthenManager authenManager = AuthenManagerFactory.getAuthenManager();

      request = getAuthenticatedRequest(authenManager, request, response);

      // A null request means authentication did not succeed; returning here still passes through
      // the finally block, which writes the response with empty data.
      if (request == null) {
        return;
      }

      // Parameters come from the authenticated request returned above and are passed unchanged to
      // whichever JobDocs method is chosen.
      Map parameters = getParameterMap(request);
      
      // get user profile
      String rmid = authenManager.getUserId(request, response);

      UserProfile userProfile = AgentContainerFactory.getInstance().createUserProfile(rmid);

      // Define the type of function being invoked
      String type = getRequiredParameter(request, "_TYPE").toUpperCase();

      // Because type was upper-cased, a _TYPE of joblist or JobList also takes this branch.
      if (type.equals("JOBLIST")) {
        JobDocs job = new JobDocs();
        responseData = job.getJobList(userProfile,parameters);

      } else if (type.equals("JOBSCHEDULE")) {
        JobDocs job = new JobDocs();
        responseData = job.getJobSchedule(userProfile,parameters);

      } else if (type.equals("PRINTMANAGER")) {
        JobDocs job = new JobDocs();
        responseData = job.getPrintManager(userProfile,parameters);

      } else {
        // Any other type ends in an AgentException that carries the parameter name and the
        // upper-cased value, which the catch below turns into error XML.
        throw new AgentException("INVALID_PARAMETER_VALUE", new String[] { "_TYPE", type });
      }

    } catch (Throwable t) {
      // Catching Throwable means every failure, from authentication through JobDocs, is returned
      // as XML instead of reaching the container.
      responseData = ExceptionXmlFormat.format(t);
      log.error("", t);

    } finally {
      // The declaration is added here for both success and error output, the only place this
      // servlet adds it.
      response.setContentType("text/xml");
      writeResponse(request, response, "<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>\n" + responseData);
    }
    
  }
  
}
