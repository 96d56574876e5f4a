package com.lorrovia.servlet;

import com.lorrovia.ios.agent.AgentException;
import com.lorrovia.ios.agent.ExceptionXmlFormat;
import com.lorrovia.ios.authen.AuthenManager;
import com.lorrovia.ios.authen.AuthenManagerFactory;
import com.lorrovia.util.StringUtil;
import com.lorrovia.util.eli.EliBaseServlet;
import com.lorrovia.util.eli.ProcTrav;

import java.io.File;
import java.io.IOException;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Description:
 * Processes travelet master files according to language using ProcTrav. An xlate
 * translation file is applied when one is given or found in the content directory
 * of the master file. The result is written to the response; an error is written
 * out in XML format.
 * The list of supported parameters are:
 * <xmp>
 * -------------------------------------------------------------------------------+
 * src      - master file to be translated
 * url      - URL version of master file translation
 * xlate    - translation file used during translation
 * language - language used during translation
 * -------------------------------------------------------------------------------+
 * </xmp>
 */
public class gettrav extends EliBaseServlet {

   /** Id string for SCCS */
   public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/IOS/java/src/com/lorrovia/servlet/Attic/gettrav.java,v 1.7.2.1 2006/12/19 18:31:23 maintainer Exp $";

   /** Major and minor version */
   public static String LaVersion = "8-)@(#)@9.0.1.6.386 2010-09-01 04:00:00 (201005)";

/**
 * Init routine that gets called only when the servlet is initially loaded ONLY.
 * @throws ServletException
 */
    public void init(ServletConfig config) throws ServletException {
        super.init(config); // must call in EliBaseServlet
} // End of init

/**
 * Standard Servlet API method for HTTP Get calls.
 * @throws IOException, ServletException
 */
    public void doGet(HttpServletRequest request, HttpServletResponse response)
	throws IOException, ServletException {

        String responseData = "";
        try {
            // get the authentication manager and authenticate the requestor
            AuthenManager authenManager = AuthenManagerFactory.getAuthenManager();
            //gets authenticated request object
            request = this.getAuthenticatedRequest(authenManager, request, response);
            if (request == null)    //means that request isn't authenticated
                return;

            int type = ProcTrav.FILE;
            String src = request.getParameter("src");
            if (src == null) {
                src = request.getParameter("url");
                if (src == null)
                    throw new AgentException("MISSING_PARAMETER",  new String[] { "src" });
                type = ProcTrav.URL; // from URL
            }
            else
               src = webRootPath(src); //  write full path to src

            String xlate = request.getParameter("xlate");
            
          //Look for the xlate file
            String v3xlate = findV3xlate(src);
            String xlateFileName = null;
            if (xlate != null)
                xlateFileName = webRootPath(xlate);               
            else if (v3xlate != null)
                xlateFileName = v3xlate;
            else
                xlateFileName = "";

            String lang = request.getParameter("language");

            if (log.isDebugEnabled()) {
               log.debug("src="+src);
               log.debug("xlate="+xlate);
               log.debug("xlate filename="+xlateFileName);
               log.debug("language="+lang);
            }         

            ProcTrav travlet = new ProcTrav();
            responseData = travlet.processTravlet(src, type, xlateFileName, lang);
        }

        catch (Throwable t) {
        	responseData = ExceptionXmlFormat.format(t);
            log.error("", t);
        }
        finally {
        	response.setContentType("text/xml");
        	writeResponse(request, response, responseData);
        }
} // End of doGet

/**
 * Standard Servlet API method for HTTP Post calls.
 * @throws IOException, ServletException
 */
    public void doPost(HttpServletRequest request, HttpServletResponse response)
	throws IOException, ServletException {
        doGet(request,response);
} // End of doPost

/**
 * Builds the full path of a file below the web root directory.
 * @param name - file name relative to the web root
 * @return String - full path of the file
 * @throws IOException if the path does not stay inside the web root
 */
  private String webRootPath(String name) throws IOException {
    String path = IOSWEBROOTDIR + name;
    String root = new File(IOSWEBROOTDIR).getCanonicalPath();
    String target = new File(path).getCanonicalPath();
    String rootPrefix = root.endsWith(File.separator) ? root : root + File.separator;
    if (!target.equals(root) && !target.startsWith(rootPrefix))
      throw new IOException("Path is outside of the web root: " + name);
    return path;
}  // end webRootPath

/**
 * Look for the xlate.xml file in the content directory of a masterfile
 * @param String - master filename
 * @return String - xlate file path name
 */
  private String findV3xlate(String src) {
    String xlatePath = null;
    String path2content = src;

    int idx1 = path2content.toLowerCase().indexOf("content");
    if (idx1 > 0)  {
      xlatePath = StringUtil.fixPath(path2content.substring(0,idx1+7) + File.separator) + "xlate.xml";
      File file = new File(xlatePath);
      if (!file.exists()) xlatePath = null;
    }

    return xlatePath;
}  // end findV3xlate

/**
 * Standard Servlet API method to get a string describing the servlet.
 * @return info string
 */
    public String getServletInfo() {
        return WhatStr;
} // End of getServletInfo
} // End gettrav
