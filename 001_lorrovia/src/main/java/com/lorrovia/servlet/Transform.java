package com.lorrovia.servlet;

import com.lorrovia.ios.agent.AgentException;
import com.lorrovia.ios.agent.ExceptionXmlFormat;
import com.lorrovia.ios.authen.AuthenManager;
import com.lorrovia.ios.authen.AuthenManagerFactory;
import com.lorrovia.util.eli.EliBaseServlet;
import com.lorrovia.util.eli.xslt.LawTransform;
import com.lorrovia.util.eli.xslt.LawXsltException;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.util.Hashtable;
import java.util.Map;
import java.util.StringTokenizer;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class Transform extends EliBaseServlet {
  public final static String WhatStr= "@(#)$Header: /cvs/cvs_archive/IOS/java/src/com/lorrovia/servlet/Attic/Transform.java,v 1.9.2.1.2.1 2007/01/10 23:50:08 dev2 Exp $;";
  public static String LaVersion= "";
  public static final String ERROR_TRANSFORM_COMPILED="ERROR_TRANSFORM_COMPILED";
  public static final String ERROR_TRANSFORM_UNCOMPILED="ERROR_TRANSFORM_UNCOMPILED";

  public void init(ServletConfig config) throws ServletException{
    super.init(config);
  }
  /**
  * Perform a Transform.
  * Obtain XML by calling a Transaction or fetching a HTTP URL of this server.
  * Obtain XSL from this server, transform the first call, tranform that result for second call, etc.
  * Return the final transform
  */
  public void doGet(HttpServletRequest request, HttpServletResponse response) 
               throws IOException, ServletException {

    String responseData = "";
    try {
        AuthenManager authenManager = AuthenManagerFactory.getAuthenManager();        
        request = getAuthenticatedRequest(authenManager, request, response);
        if (request == null) {
            return ;
        }
        String username = authenManager.getUserId(request, response);
        Map reqParms = getParameterMap(request);
        String outputType = reqParms.get("_OUT")!=null?reqParms.get("_OUT").toString():"xml";
        response.setContentType("text/"+outputType.toLowerCase());

        String _Xml = getRequiredParameter(reqParms,"_XML");
        String _Xsl = getRequiredParameter(reqParms,"");
        
        Hashtable<String, String>parms = null;
        String _Parms = null;
        if (reqParms.get("_PARMS") != null) {
            _Parms = reqParms.get("_PARMS").toString();
            parms = new Hashtable<String, String>();
            // pipes(||) delimit pairs; pipe(|) delimits pair members; 
            // string with no delimiter is one member name with no value.
            String pair = null; 
            int i = -1;
            do {
                if ((i=_Parms.indexOf("||")) > -1) {
                    pair = _Parms.substring(0, i);
                    _Parms = _Parms.substring(i+2,_Parms.length());
                } else {
                    pair = _Parms;
                }
                if (pair != null) {
                    StringTokenizer st = new StringTokenizer(pair, "|");
                    // add only pairs to map, non pairs pass through
                    if (st.countTokens() == 2) {
                        parms.put(st.nextToken(), st.nextToken());
                    }
                }
            } while (!_Parms.equals(pair));
        }
        // judgement call on whether this is local request and convert to file://
        if (_Xml.startsWith("/") && !_Xml.startsWith("/cgi-lawson")) {
            checkInsideDocRoot(IOSWEBROOTDIR, _Xml);
            _Xml = "file://" + IOSWEBROOTDIR + "/" + _Xml;
        } else if (_Xml.startsWith("/cgi-lawson")) {
            _Xml = this.buildCgiLawsonUrl(_Xml, request);
        } else {
            _Xml = this.resolveLocalhostCall(IOSWEBROOTDIR, _Xml, request); 
        }
        
        String password = "";
        InputStream xmlIn = fetchURL(_Xml,username,password); // Convenience in baseservlet
        if ( log.isDebugEnabled() ) {
            log.debug( "xml=" + xmlIn);
        }
        _Xsl = null;
        InputStream xslIn = null;
        boolean responseDataSet = false;
        for(int i = 1;reqParms.get(""+i)!=null;i++) {
            _Xsl = reqParms.get(""+i).toString();
            if(responseDataSet) {
                xmlIn = new ByteArrayInputStream(responseData.getBytes());
            }
            if(reqParms.get(""+i+"")!=null && "TRUE".equalsIgnoreCase(reqParms.get(""+i+"").toString())) {
                // Precompiled transform
                try {
                    responseData = LawTransform.transform(LawTransform.getSource(xmlIn),_Xsl,parms);
                    responseDataSet = true;
                } catch (LawXsltException lxe) {
                    throw new AgentException(ERROR_TRANSFORM_COMPILED,lxe);
                } 
            } else {
                // judgement call on whether this is local request and convert to file://
                 if (_Xsl.startsWith("/") && !_Xsl.startsWith("/cgi-lawson")) {
                     checkInsideDocRoot(IOSWEBROOTDIR, _Xsl);
                     _Xsl = "file://" + IOSWEBROOTDIR + "/" + _Xsl;
                     xslIn = fetchURL(_Xsl,username,password); // Convenience in baseservlet
                } else if (_Xsl.startsWith("/cgi-lawson")) {
                     _Xsl = this.buildCgiLawsonUrl(_Xsl, request);
                     xslIn = fetchURL(_Xsl,username,password); // Convenience in baseservlet
                } else {
                    // Other URLs name a file of this web application on this server
                    try {
                        xslIn = httpGetXSL(_Xsl, request);
                    } catch (Exception e) {
                        throw new AgentException(ERROR_TRANSFORM_UNCOMPILED,e);
                    }
                    if (xslIn == null) {
                        throw new AgentException("INVALID_PARAMETER_VALUE", new String[] {""+i, _Xsl});
                    }
                }
                if ( log.isDebugEnabled() ) {
                    log.debug( xslIn+"");
                }
                // Convert streams to sources for transform api
                try {
                    responseData = LawTransform.transform(LawTransform.getSource(xmlIn), LawTransform.getSource(xslIn), parms);
                    responseDataSet = true;
                } catch (LawXsltException lxe) {
                    throw new AgentException(ERROR_TRANSFORM_UNCOMPILED,lxe);
                } 
            }
        }
    } catch (Throwable t) {
        responseData = "<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>\n"+ExceptionXmlFormat.format(t);
        if ( log.isErrorEnabled() ) {
            log.error( "", t);
            
        }
    }
    finally {
        setCacheControlHeaders(response);
        writeResponse(request, response, responseData);
    }
  }

  /**
   * 
   * Simply passes to our doGet().
   * @param request httpRequest
   * @param response response
   * @throws IOException
   * @throws ServletException
   */
  public void doPost(HttpServletRequest request,HttpServletResponse response) 
              throws IOException, ServletException {

       this.doGet(request,response);

  }

  /** 
   * Convert a URL pointing at this server to a file:// URL under the document root.
   * A URL of another server answers an invalid parameter value.
   *
   * @param docRoot
   * @param path
   * @return url
   */
  private String resolveLocalhostCall(String docRoot,String path, HttpServletRequest request) throws AgentException {
    URL url = null;
    int port = 80;
    try {
        url = new URL(path);
        if (url.getPort() > 0) {
            port = url.getPort();
        }
    } catch (MalformedURLException e) { // Not a real URL
        return path;
    }
    // Is this our server?  If so who cares what it's name is - just add to IOSWEBROOT
    // But only convert if it doesn't have cgi-lawson in it
    if (url.getHost().equalsIgnoreCase(request.getServerName()) && port == request.getServerPort()) {
      // If no cgi-lawson in the address - rebuild as file:///.....
      if (path.indexOf("cgi-lawson") < 0) {
          checkInsideDocRoot(docRoot, url.getPath());
          path = "file://" + docRoot + "/" + url.getPath();
      }
    } else {
      throw new AgentException("INVALID_PARAMETER_VALUE", new String[] {"_XML", path});
    }
    return path;
  }

  /**
   * Ensures that the given path, taken relative to the document root,
   * does not resolve to a location outside of the document root.
   *
   * @param docRoot document root
   * @param path path relative to the document root
   */
  private void checkInsideDocRoot(String docRoot, String path) {
    try {
        File base = new File(docRoot).getCanonicalFile();
        String basePath = base.getPath();
        if (!basePath.endsWith(File.separator)) {
            basePath = basePath + File.separator;
        }
        String[] candidates = { path, URLDecoder.decode(path.replace("+", "%2B"), "UTF-8") };
        for (int i = 0; i < candidates.length; i++) {
            File target = new File(base, candidates[i]).getCanonicalFile();
            if (!target.equals(base) && !target.getPath().startsWith(basePath)) {
                throw new IllegalArgumentException("Path outside of document root: " + path);
            }
        }
    } catch (IOException e) {
        throw new IllegalArgumentException("Invalid path: " + path);
    }
  }
  
  private String buildCgiLawsonUrl(String path, HttpServletRequest request) {
      int port = 80;
      String protocol = "http://";
      if (request.isSecure()) {
          protocol = "https://";
      }
      if (request.getServerPort() > 0) {
          port = request.getServerPort();
      }
      path = protocol + request.getServerName() + ":" + port + path;
      return path;
  }
  /**
   * Opens the XSL at the given URL, a file of this web application named by its URL on this server.
   * @param path URL
   * @param request the request to this server
   * @return InputStream, or null where the URL names no file of this web application
   * @throws Exception - includes IOException and MalformedURLException
  */
  private InputStream httpGetXSL(String path, HttpServletRequest request) throws Exception {
    URL url = new URL(path);
    String contextPath = request.getContextPath();
    int port = url.getPort() > 0 ? url.getPort() : url.getDefaultPort();
    if (!url.getHost().equalsIgnoreCase(request.getServerName()) || port != request.getServerPort()
        || !url.getPath().startsWith(contextPath + "/")) {
        return null;
    }
    url = getServletContext().getResource(url.getPath().substring(contextPath.length()));
    if (url == null) {
        return null;
    }
    URLConnection con = url.openConnection();
    return con.getInputStream();
  }
}
