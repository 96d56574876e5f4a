package com.lorrovia.lawsec.authen;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;
import javax.servlet.http.HttpServletRequest;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

//----------------------------------------------------------------------------
//
// Class: com.lorrovia.lawsec.authen.HttpTools
//
//----------------------------------------------------------------------------
public class HttpTools {

  public final static String WhatStr =
    "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/authen/Attic/HttpTools.java,v 1.1.10.1.2.2 2009/06/03 17:08:26 builder Exp $";

  public static final String LaVersion = "8-)@(#)@1.0.9.155";

  private Hashtable headers;
  private URL url;
  private Logger logger;
  private boolean methodIsGet = true;

  public HttpTools(HttpServletRequest req, String uri) {
    try {
      // The target shares scheme, host and port with the incoming request. A malformed URL leaves
      // url null rather than throwing here.
      url = new URL(req.getScheme(), req.getServerName(),
                    req.getServerPort(), uri);
    }
    catch (MalformedURLException mue) {
      url = null;
    }
    logger = null;
  } // HttpTools

  public HttpTools(HttpServletRequest req, String uri, Logger logger) {
    this(req, uri);
    this.logger = logger;
  } // HttpTools

  public HttpTools(URL urlObj) {
    url = urlObj;
    logger = null;
  } // HttpTools

  public HttpTools(URL urlObj, Logger logger) {
    this(urlObj);
    this.logger = logger;
  } // HttpTools

  /**
   * Does nothing.
   */
   public void setAuthorizationHeader(HttpServletRequest req) {
  } // setAuthorizationHeader

  /**
   * Set the method to be used for the request. Only GET (the default)
   * or POST are allowed.
   * @param newMethod The method to set.
   */
  public void setMethod(String newMethod) {
    // Any value other than "GET", ignoring case and including null, selects POST.
    methodIsGet = "GET".equalsIgnoreCase(newMethod);
  } // setMethod

  /**
   * Execute the request
   * @return The returned result
   *
   */
  public Document executeForDom() throws IOException {
    // No body means the request always goes as GET.
    return executeForDom(null);
  } // executeForDom

  /**
   * Execute the request
   * @param obj The contents of the postVariable (either a Map or a String).
   * @return The returned result
   *
   */
  public Document executeForDom(Object obj) throws IOException {
    try {
      // Parse failures and LSFSecurityAuthenException come back as null rather than thrown, so
      // callers see only IOException and must null-check the result.
      return XMLUtil.getDocument(executeForInputStream(obj));
    }
    catch (ParserConfigurationException pce) {
      return null;
    }
    catch (SAXException se) {
      return null;
    }
    catch (LSFSecurityAuthenException sae) {
      return null;
    }
  } // executeForDom


  /**
   * Execute the request
   *
   */
  public String executeForString() throws IOException {
    return executeForString(null);
  } // executeForString

  /**
   * Execute the request
   * @param obj The contents of the postVariable (either a Map or a String).
   */
  public String executeForString(Object obj) throws IOException {
    // InputStreamReader without a charset decodes with the platform default encoding.
    return getStreamAsString(new InputStreamReader(executeForInputStream(obj)),
                             false);
  } // executeForString

  /**
   * Execute the request
   *
   */
  public InputStream executeForInputStream() throws IOException {
    return executeForInputStream(null);
  } // executeForInputStream

  /**
   * Execute the request
   * @param obj The contents of the postVariable (either a Map or a String).
   */
  public InputStream executeForInputStream(Object obj) throws IOException {

  	Map map = null;
  	Hashtable hash = null;
  	String postStr = null;

    // Method choice: null always forces GET and a String always forces POST. A Map keeps whatever
    // setMethod set, GET by default. Both setMethod calls persist, so a later call with a Map
    // inherits them.
    if (obj == null) {

      if (logger != null) {
        logger.log(Level.INFO, "obj is null, setting method to GET");
      } // if

  	  // Make sure we are not using POST if there are no variables.
      setMethod("GET");
    }
    else if (obj instanceof Map) {

      if (logger != null) {
        logger.log(Level.INFO, "obj is a Map");
      } // if

      map = (Map)obj;
    }
    else if (obj instanceof Hashtable) {

      if (logger != null) {
        logger.log(Level.INFO, "obj is a Hashtable");
      } // if

      hash = (Hashtable)obj;
    }
    else if (obj instanceof String) {

      if (logger != null) {
        logger.log(Level.INFO, "obj is a string, setting method to POST");
      } // if

      postStr = (String)obj;
      setMethod("POST");
    } // else if

  	URLConnection con = null;

  	if (methodIsGet) {

  	  String urlStr = url.toExternalForm();
      // The GET query is URL-encoded, e.g. {q="a b"} gives "q=a+b". With no map it is empty and no
      // "?" is appended.
      String query = (hash == null ? toQueryString(map, true) :
        	toQueryString(hash, true));

      if (logger != null) {
        logger.log(Level.INFO, "opening \n\turl = " + urlStr + "\n\tquery = " +
                   query);
      } // if

  	  if (!"".equals(query)) {
	      con = (new URL(urlStr + "?" + query)).openConnection();
  		}
  		else {
  			con = (new URL(urlStr)).openConnection();
  		}
  	}
  	else {
  		con = url.openConnection();
  	}

  	// Caching is off so each execute contacts the server.
  	con.setUseCaches(false);
    // Headers must be set before getOutputStream or getInputStream connects; after that,
    // setRequestProperty throws IllegalStateException.
    addHeaders(con, headers);

    if (!methodIsGet) {

      if (logger != null) {
        logger.log(Level.INFO, "method is POST, setting doInput(true) and " +
                   "doOutput(true)");
      } // if

      con.setDoInput(true);
      con.setDoOutput(true);


      if (hash != null) {

        // POST bodies built from a map are not URL-encoded, unlike the GET query string.
        postStr = toQueryString(hash, false);

        if (logger != null) {
          logger.log(Level.INFO, "post from a hashtable\n\tpostStr = " +
                     postStr);
        } // if

	      hash = null;
      } // if
      else if (map != null) {

        postStr = toQueryString(map, false);

        if (logger != null) {
          logger.log(Level.INFO, "post from a map\n\tqueryToPost = " +
                     postStr);
        } // if

	      map = null;
      } // if

      // A body starting with "<?", as an XML declaration does, is sent as text/xml; any other body
      // is sent as form parameters.
      if (postStr.startsWith("<?")) {

        if (logger != null) {
          logger.log(Level.INFO, "posting xml on the outputstream");
        } // if

        // SOAP/XML version
        con.setRequestProperty("Content-Type" , "text/xml");
        PrintWriter pw =
          new PrintWriter(
  	        new OutputStreamWriter(con.getOutputStream()),
            true);
        pw.print(postStr);
        pw.flush();
        pw.close();
      }
      else {

        if (logger != null) {
          logger.log(Level.INFO, "posting parameters");
        } // if

        // Parameter version
        con.setRequestProperty("Content-Type" ,
                               "application/x-www-form-urlencoded");
        DataOutputStream out = new DataOutputStream(con.getOutputStream());
        // writeBytes keeps only the low eight bits of each char, so the body is expected to be
        // ASCII.
        out.writeBytes(postStr);
        out.flush();
        out.close();
      } // else
  	} // if;

  	// This call sends the request. The caller owns the returned stream and must close it.
  	return con.getInputStream();
  } // executeForInputStream


  /**
   * Set a cookie to be used for the request.
   * @param name The name of the cookie.
   * @param value The value of the cookie.
   */
  public void setCookie(String name, String value) {

  	if (headers == null) {
  	  headers = new Hashtable();
  	}

  	// Cookies build up in one Cookie header, e.g. a=1 then b=2 gives "a=1; b=2". Setting the same
  	// name twice appends a second pair.
  	String existingCookies = (String)headers.get("Cookie");

    if (existingCookies == null) {
      setHeader("Cookie", name + "=" + value);
    }
    else {
      setHeader("Cookie", existingCookies + "; " + name + "=" + value);
    }

  } // setCookie


  /**
   * Add the specified header/value pair to the request headers
   * @param name The name of the header
   * @param value The value of the header
   */
  public void setHeader(String name, String value) {
  	if (headers == null) {
  	  headers = new Hashtable();
  	}
  	// Hashtable rejects a null name or value with NullPointerException. A repeated name replaces
  	// the earlier value.
  	headers.put(name, value);
  } // setHeader


  /**
   * Add a set of name/value pairs to a request.
   * @param con The URLConnection to add headers to.
   * @param hash A Hashtable of <K, V> = <header name, header value>.
   *        If this is null, nothing happens.
   */
   private static void addHeaders(URLConnection con, Hashtable hash) {
     if (hash == null) {
       return;
     }

  	 Enumeration myEnum = hash.keys();

  	 while (myEnum.hasMoreElements()) {
  	   String name = (String) myEnum.nextElement();
  	   String value = (String) hash.get(name);
       con.setRequestProperty(name, value);
     }
   } // addHeaders


   /**
    * Convert a Hashtable of name=value pairs to a query string suitable
    * for passing to the HttpConnection.
    * @param hash A Hashtable of <K, V> = <variable name, variable value>.
    *        If this is null, an empty string is returned.
    * @param encodeIt If this is true, names and values are URL-encoded
    *        using UTF-8
    * @return The query string.
    */
    public static String toQueryString(Hashtable hash, boolean encodeIt)
      throws IOException {

      if (hash == null) {
        return "";
      } // if


      StringBuffer buf = new StringBuffer();
      Enumeration names = hash.keys();
      String name, value;

   	  while (names.hasMoreElements()) {
        name = (String) names.nextElement();
    	  value = (String) hash.get(name);

        if (encodeIt) {
        	buf.append(URLEncoder.encode(name, "UTF-8") +
                     "=" + URLEncoder.encode(value, "UTF-8"));
        }
        else {
          buf.append(name + "=" + value);
        }

        // "&" goes only between pairs, never at the end. Pair order follows the table's
        // enumeration, not insertion order.
        if (names.hasMoreElements()) {
          buf.append("&");
        } // if
      } // while

      return buf.toString();

   } // toQueryString


   /**
    * Convert a Map of name=value pairs to a query string suitable
    * for passing to the HttpConnection.
    * @param map A Map of <K, V> = <variable name, variable value>.
    *        If this is null, an empty string is returned.
    * @param encodeIt If this is true, names and values are URL-encoded
    *        using UTF-8
    * @return The query string.
    */
   public static String toQueryString(Map map, boolean encodeIt)
     throws IOException {

     if (map == null) {
       return "";
     } // if

     StringBuffer buf = new StringBuffer();
     Set keySet = map.keySet();
     Iterator itr = keySet.iterator();
     String name;
     String value;

     while (itr.hasNext()) {
       name = (String) itr.next();
       value = (String) map.get(name);

       // With encoding on, a null value makes URLEncoder throw NullPointerException; with it off
       // it is written as "name=null".
       if (encodeIt) {
         buf.append(URLEncoder.encode(name, "UTF-8") +
                     "=" + URLEncoder.encode(value, "UTF-8"));
       }
       else {
         buf.append(name + "=" + value);
       } // else

       if (itr.hasNext()) {
         buf.append("&");
       } // if
     } // while

     return buf.toString();

   } // toQueryString


     /**
  	   * Read an input stream and return it as a string.
  	   * @param input The stream to read.
  	   * @param fSkipTillNewLine If this parameter is true, read off
  	   * any lines until a blank line is read.
  	   * @return The input stream as a single string.
  	   */
  	  public static String getStreamAsString(InputStreamReader input,
  	                                         boolean fSkipTillNewLine)
  	    throws IOException {
      if (input == null) {
        return "";
      } // if

  	  BufferedReader inputBuffered = new BufferedReader(input);
  	  StringWriter stringMaker  = new StringWriter();
  	  String nextLine;

  	  // Lines are discarded up to and including the first blank line. If none is blank, the whole
  	  // stream is consumed and "" is returned.
  	  if (fSkipTillNewLine) {
  	    while (((nextLine = inputBuffered.readLine()) != null) &&
             (!nextLine.equals("")));
      } // if

      // Every line gets "\n" appended, so CRLF endings become LF and the result always ends with a
      // newline unless empty.
      while ((nextLine = inputBuffered.readLine()) != null)
        stringMaker.write(nextLine + "\n");

      stringMaker.close();
  	  return stringMaker.toString();
  	 } // getStreamAsString


      /**
       * Installs a default trust manager and host name verifier for
       * HTTPS connections that use the platform's default certificate
       * and host name checks.
       */
      public static void trustHttpsCertificates() throws Exception {
          //  Create a trust manager from the platform's default trust store:
          TrustManagerFactory tmf =
              TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
          // A null KeyStore makes the factory use the platform's default trust store.
          tmf.init((KeyStore) null);
          TrustManager[] trustManagers = tmf.getTrustManagers();

          //  Install the trust manager:
          SSLContext sc = SSLContext.getInstance("SSL");
          sc.init(null, trustManagers, new SecureRandom());
          // This replaces the JVM-wide default, affecting every HttpsURLConnection created
          // afterwards.
          HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());

          //  Create host name verifier that defers to the previous default:
          final HostnameVerifier defaultVerifier =
              HttpsURLConnection.getDefaultHostnameVerifier();
          HostnameVerifier hv = new HostnameVerifier() {
              @Override
              public boolean verify(String urlHostName, SSLSession session) {
                  // A host mismatch is only printed; the accept or reject decision is left to the
                  // captured verifier.
                  if (!urlHostName.equalsIgnoreCase(session.getPeerHost())) {
                      System.out.println("Warning: URL host '" + urlHostName + "' is different to SSLSession host '" + session.getPeerHost() + "'.");
                  }

                  return defaultVerifier.verify(urlHostName, session);
              }
          };

          //  Install the host verifier:
          HttpsURLConnection.setDefaultHostnameVerifier(hv);
      }



} // Class HttpTools
