package com.lorrovia.servlet;

import com.lorrovia.ios.agent.container.ConfigManager;
import com.lorrovia.ios.authen.AuthenManager;
import com.lorrovia.ios.authen.AuthenManagerFactory;
import com.lorrovia.lawsec.authen.LSFLawsonWebAuthentication;
import com.lorrovia.lawsec.authen.LSFSecurityAuthenException;
import com.lorrovia.lawsec.authen.LawsonAuthentication;
import com.lorrovia.lawsec.authen.LawsonIdentity;
import com.lorrovia.lawsec.authen.LawsonSecurityXRef;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringReader;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * Servlet LawTerminal gets portal, environment, and security information
 * and posts this information for display in Lawson Terminal.
 *
 */
public class LawTerminal extends HttpServlet
{
  public static final String WhatStr =
     "@(#)$Header: /cvs/cvs_archive/IOS/java/src/com/lorrovia/servlet/Attic/LawTerminal.java,v 1.1.4.1.2.2 2009/06/04 21:22:40 builder Exp $";

  public static final String LaVersion =
      "8-)@(#)@9.0.1.6.386 2010-09-01 04:00:00 (201005)";


  private Log log = LogFactory.getLog( LawTerminal.class );

  // Virtual object for getting identities.
  private LawsonSecurityXRef xRef = null;

  /**
   * Initialize the servlet.
   *
   */
  public void init(ServletConfig config) throws ServletException
  {
    super.init(config);

    try
    {
      LawsonAuthentication.initialize();
      xRef = LawsonAuthentication.getXRefInstance();
    }
    catch (Exception e) { }
  }

  /**
   * Process HTTP POST request.
   */
  public void doPost(HttpServletRequest request, HttpServletResponse response)
       throws IOException, ServletException
  {
    doGet(request,response);
  }

  /**
   * Process HTTP GET request.
   */
   public void doGet(HttpServletRequest request, HttpServletResponse response)
      throws IOException, ServletException
      {
      String uId = null;
      String rmId = null;
      String host = null;
      String sessionId = null;
      HttpSession userSession = null;
      try {
          AuthenManager authenManager = AuthenManagerFactory.getAuthenManager();
          request = authenManager.isUserAuthenticated(request, response,ConfigManager.getInstance().getGlobalParameter("sso.userservice", "IOS"));
          if (request == null) return;
          uId = authenManager.getUserId(request, response);
          userSession = authenManager.getSession(request, response);
          if (uId == null) return;
          rmId = (String) userSession.getAttribute("RMID");
        } catch (Exception e1) {
          printSecurityException(response,e1);
            return;
        }

    String action = request.getParameter("action");
    if (action == null)
    {
      // Get the users service list.
      String xmlList = null;
      try
      {
        xmlList = LSFLawsonWebAuthentication.getOSServicesForUser(
                       request,response);
      }
      catch (LSFSecurityAuthenException s)
      {
        printSecurityException(response,s);
        return;
      }

      // Print out the list after parsing.
      printOsServiceList(request,response,xmlList);
    }
    else if (action.equals("login"))
    {
      String serverName = request.getParameter("server");
      String port = request.getParameter("port");
      LawsonIdentity identity = null;
      String osid = null;
      String pwd = null;

      // Get the identity for this login.
      try
      {
        identity=LSFLawsonWebAuthentication.getOsIdentityForService(userSession,serverName);
        osid = identity.getProperty("login").toString();
        pwd = identity.getCredentialProperty("password").toString();
        pwd= com.lorrovia.lawsec.authen.util.DEUtil.ecstr(pwd, userSession.getId());
      }
      catch (LSFSecurityAuthenException s)
      {
        printSecurityException(response,s);
        return;
      }

      // Print the HTML data.
      printHtml(serverName,port,osid,pwd,response);
    }
    else if (action.equals("service"))
    {
      String serviceName = request.getParameter("service");
      String serverName = request.getParameter("server");
      String type = request.getParameter("type");
      String port = request.getParameter("port");
      LawsonIdentity identity = null;
      String osid = null;
      String pwd = null;

      // Get the identity for this service.
      try
      {
        identity = xRef.getIdentityForResource(serviceName,rmId);
        if (identity == null) return;

        if ("nt".equals(type)) {
          osid = identity.getProperty("domain_user").toString();
          pwd = identity.getCredentialProperty("password").toString();
          pwd= com.lorrovia.lawsec.authen.util.DEUtil.ecstr(pwd, userSession.getId());
        } else {
          osid = identity.getProperty("login").toString();
          pwd = identity.getCredentialProperty("password").toString();
          pwd= com.lorrovia.lawsec.authen.util.DEUtil.ecstr(pwd, userSession.getId());
        }
      }
      catch (LSFSecurityAuthenException s)
      {
        printSecurityException(response,s);
        return;
      }

      // Print the HTML data.
      printHtml(serverName,port,osid,pwd,response);
      return;
    }
  }

  /**
   *
   * Print the list of service buttons for the HTML response.
   *
   * @param request
   *        HttpServletRequest object for request information.
   *
   * @param response
   *        HttpServletResponse object for printing html output.
   */

  private void printOsServiceList(HttpServletRequest request,
    HttpServletResponse response, String xmlList)
      throws IOException, ServletException
  {
    // Get the print writer for the output stream.
    PrintWriter out = response.getWriter();

    // Print the HTML output.
    out.println("<!doctype HTML public \"-//W30//DTD W3 HTML 3.0//EN\">");
    out.println("<HTML>");
    out.println("<script language=\"javascript\" src=\"servenv.js\"></script>");
    out.println("<script>");
    out.println("  function myOnClick(myObj)");
    out.println("  {");
    out.println("    var type = myObj.type");
    out.println("    var port = myObj.port");
    out.println("    var serviceName = myObj.serviceName");
    out.println("    var serverAddress = myObj.serverAddress");
    out.println("    var locHost = location.host");
    out.println("    var locPort = location.port");
    out.println("    var locProtocol = location.protocol");
    out.println("    var url = locProtocol + \"//\" + locHost + \"/servlet/LawTerminal?action=service&service=\" + serviceName + \"&server=\" + serverAddress + \"&type=\" + type + \"&port=\" + locPort");
    out.println("    top.switchContents(url)");
    out.println("  }");
    out.println("</script>\n");
    out.println("<BODY>");
    out.println("<center>");
    out.println("select name=\"server\"");
    parseDoc(out, xmlList);
    out.println("</select>");
    out.println("</form>");
    out.println("</center>");
    out.println("</BODY>\n</HTML>\n");

    // Flush and close the PrintWriter.
    out.flush();
    out.close();
  }


  /**
   * Print the HTML that will start the terminal applet with the information provided.
   *
   * @param serverName
   *        Name of the host.
   *
   * @param port
   *        Port to connect on.
   *
   * @param osid
   *        OS username provided by security.
   *
   * @param pwd
   *        Encrypted OS password provided by security.
   *
   * @param response
   *        HttpResponse object for printing html output.
   *
   */

  private void printHtml(String serverName, String port, String osid,
    String pwd, HttpServletResponse response)
      throws IOException, ServletException
  {
    // Get the print writer for the output stream.
    PrintWriter out = response.getWriter();

    // Print all of the HTML output.
    out.println("<!doctype HTML public \"-//W30//DTD W3 HTML 3.0//EN\">");
    out.println("<HTML>");
    out.println("<script language=\"javascript\" src=\"servenv.js\"></script>");
    out.println("<script>");
    out.println("function helpFunctions()");
    out.println("{");
    out.println("       if(!parent || typeof(parent.lawsonPortal) == \"undefined\") return;");
    out.println(" parent.lawsonPortal.helpOptions.clearItems()");
    out.println("parent.lawsonPortal.helpOptions.addItem(\"Terminal Keys\", \"Terminal Keys\", \"showHotKeys()\", window)");
    out.println("parent.lawsonPortal.helpOptions.addItem(\"About Terminal\", \"About Terminal\", \"onAbout()\", window)");
    out.println("}\n");
    out.println("function onAbout()");
    out.println("{");
    out.println("       window.showModalDialog(\"about.htm\",null,\"dialogHeight:350px;dialogWidth:500px;edge:sunken;help:no;scroll:no;resizable:no\");");
    out.println("}\n");
    out.println("function showHotKeys()");
    out.println("{");
    out.println("       window.showModalDialog(\"map.html\");");
    out.println("}\n");
    out.println("function lawTermUnload()");
    out.println("{");
    out.println(" if(parent && typeof(parent.lawsonPortal) != \"undefined\")");
    out.println("               parent.lawsonPortal.helpOptions.clearItems()");
    out.println("}\n</script>\n");
    out.println("<HEAD>");
    out.println("<TITLE>Lawson Terminal</TITLE>");
    out.println("<link id=\"myStyleLink\" type=\"text/css\" rel=\"stylesheet\"></link>");
    out.println("</HEAD>");
    out.println("<BODY BGCOLOR=\"#003366\" onload=\"helpFunctions();\" onunload=\"lawTermUnload()\">\n");
    out.println("<br>\n<br>\n<center>\n");
    out.println("<!-- Start of applet code -->\n");
    out.println("<APPLET codebase=/lawson/java");
    out.println(" archive=lawterm.jar");
    out.println("       CODE=\"lawson.lawterminal.LawTel.class\" WIDTH=590 HEIGHT=430>");
    out.println("<PARAM NAME=\"cabbase\" VALUE=\"/lawson/java/lawterm.cab\">");
    out.println("<PARAM NAME=\"servertype\" VALUE=\"portal\">");
    out.println("<PARAM NAME=\"servername\" VALUE=\"" + escapeHtml(serverName) + "\">");
    out.println("<PARAM NAME=\"port\" VALUE=\"" + escapeHtml(port) + "\">");
    out.println("<PARAM NAME=\"osid\" VALUE=\"" + escapeHtml(osid) + "\">");
    out.println("<PARAM NAME=\"p\" VALUE=\"" + escapeHtml(pwd) + "\">");
    out.println("</APPLET>\n");
    out.println("<!-- End of applet code -->\n</center>\n");
    out.println("</BODY>\n</HTML>\n");

    // Flush and close the PrintWriter.
    out.flush();
    out.close();
  }

  /**
   * Escape a value for use inside a double-quoted HTML attribute.
   */
  private static String escapeHtml(String value)
  {
    if (value == null) return null;
    return value.replace("&", "&amp;").replace("<", "&lt;")
      .replace(">", "&gt;").replace("\"", "&quot;");
  }

  /**
   *
   * This method parses the XML doc returned by LSFLawsonWebAuthentication
   * and prints buttons for each service in the doc.
   *
   * @param out
   *        PrintWriter object for printing output.
   *
   * @param xmlString
   *        XML String for building document.
   *
   */
  private void parseDoc(PrintWriter out,String xmlString)
  {
    // Initialize the document builder factory.
    DocumentBuilderFactory docBuilderFactory;
    docBuilderFactory = DocumentBuilderFactory.newInstance();
    docBuilderFactory.setValidating(false);
    try
    {
      docBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
      docBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    }
    catch (ParserConfigurationException pce)
    {
      // parser does not support these features; keep its defaults
    }

    try
    {
      DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();
      docBuilder.setErrorHandler(new ErrorHandler()
      {
        // ignore fatal errors
        public void fatalError(SAXParseException exception)
          throws SAXException { }

        // treat recoverable errors as fatal
        public void error(SAXParseException e)
          throws SAXParseException
        { throw e; }

        // log warnings
        public void warning(SAXParseException err)
          throws SAXParseException
        {
          log.info("** Warning"
            + ", line " + err.getLineNumber()
            + ", uri " + err.getSystemId());
          log.info("   " + err.getMessage());
        }
      });

      // Parse the string from the service list document.
      Document doc = docBuilder.parse(new InputSource(new
        StringReader(xmlString)));

      // Get the document element to start navigation of the document.
      Element eDoc = doc.getDocumentElement();

      // Next level of hierarchy - a list of services.
      NodeList n3 = eDoc.getChildNodes();
      Element e3 = null;
      for (int h=0; h<n3.getLength(); h++)
      {
        if ( n3.item(h) instanceof Element )
        {
          e3 = (Element) n3.item(h);
          if ( e3.getTagName().equals("service") )
          // Print the information for this service.
          {
            out.println("<input type=\"button\" value=\"" +
            e3.getAttribute("service_name") +
            "\" onclick=\"myOnClick(this)\" serviceName=\"" +
            e3.getAttribute("service_name") + "\" serverAddress=\"" +
            e3.getAttribute("server_address") + "\" type=\"" +
            e3.getAttribute("type") + "\" port=\"" +
            e3.getAttribute("server_port") + "\">");
          }
        }
      }
    }
    catch (Exception ex)
    {
      log.info("Exception: " + ex);
      return;
    }
    log.info("Parse successful");
  }

  /**
   * Print exception information if encountered.
   *
   * @param response - Response object.
   *
   * @param e - Exception object.
   */
  private void printSecurityException(HttpServletResponse response,
    Exception e) throws IOException, ServletException
  {
    PrintWriter out  = response.getWriter();

    String errStr = "Fatal security/authentication error.";
    errStr += "\nPlease contact your administrator";
    out.println(errStr);
    e.printStackTrace(out);
    out.close();
  }

  /**
   *
   * Returns a short description of the servlet.
   *
   */
  public String getServletInfo()
  {
    return("LawTerminal servlet gets portal/environment/security information " +
      "and posts the information to Lawson Terminal");
  }
}
