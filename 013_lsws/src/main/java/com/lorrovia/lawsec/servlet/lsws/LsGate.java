/*
 * Relays an authenticated client's event request to a backend security server over pooled
 * connections and streams the server's reply back as the HTTP response. init reads host, port and
 * admin service name from a classpath properties file and builds the connection pool, and destroy
 * closes it. doGet and doPost both hand off to processRequest. processRequest authenticates the
 * caller, checks that the request's SECUREDID matches the session user, borrows a connection,
 * writes the request and copies the reply. Failures after authentication are reported in the
 * response body as NUL-separated Status=1 and StatusText fields, not as HTTP errors.
 */
package com.lorrovia.lawsec.servlet.lsws;

import com.lorrovia.lawsec.authen.LSFLawsonWebAuthentication;
import com.lorrovia.lawsec.authen.LSFSecurityAuthenException;
import com.lorrovia.lawsec.util.LSLogger;
import com.lorrovia.lawsec.util.ResourceManager;
import com.lorrovia.lawsec.util.Util;
import com.lorrovia.security.server.Connection;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.logging.Logger;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.pool.impl.GenericObjectPool;

public class LsGate extends HttpServlet {

    public LsGate()
    {
        _connection = null;
    }

    public void init(ServletConfig servletconfig) throws ServletException {
        super.init(servletconfig);
        ResourceManager.setLocale(Locale.US);
        _lsadminServiceName = getLSAdminServiceName();
        _ServerAddr = getServerAddr();
        _ServerPort = getServerPort();
        try{
            // The pool allows at most 25 connections in use and keeps at most 3 idle. The evictor
            // runs every 3600000 ms (one hour) and removes connections idle for over 1800000 ms
            // (30 minutes). Each borrowed connection is validated by the factory before use.
            pool = new GenericObjectPool(new ConnectionPoolFactory(_ServerAddr, _ServerPort));
            pool.setMaxActive(25);
            pool.setMaxIdle(3);
            pool.setTimeBetweenEvictionRunsMillis(3600000L);
            pool.setMinEvictableIdleTimeMillis(1800000L);
            pool.setTestOnBorrow(true);
        }catch(Exception ex){
            // A failure here is only logged to the servlet context, and init still completes and
            // prints the configured values.
            getServletContext().log("error starting up servlet, original message: " + ex.getLocalizedMessage());
        }
        System.out.println("LsGate server address - " + _ServerAddr);
        System.out.println("LsGate server port - " + _ServerPort);
        System.out.println("Security Administrator Service Name - " + _lsadminServiceName);
    }

    public void doGet(HttpServletRequest httpservletrequest, HttpServletResponse httpservletresponse)
        throws ServletException, IOException
    {
        try {
            processRequest(httpservletrequest, httpservletresponse);
        } catch (Exception exception) {
            // Any failure, checked or not, is rethrown as a ServletException whose message carries
            // the original message plus the nested details.
            throw new ServletException(exception.getLocalizedMessage() + ". Nested Exception is " + Util.getExceptionDetails(exception));
        }
    }

    public void doPost(HttpServletRequest httpservletrequest, HttpServletResponse httpservletresponse)
        throws ServletException, IOException
    {
        try {
            processRequest(httpservletrequest, httpservletresponse);
        } catch (Exception exception) {
            throw new ServletException(exception.getLocalizedMessage() + ". Nested Exception is " + Util.getExceptionDetails(exception));
        }
    }

    protected void processRequest(HttpServletRequest httpservletrequest, HttpServletResponse httpservletresponse)
        throws LSFSecurityAuthenException, IOException
    {
        Logger lsWsLogger = LSLogger.getLogger("com.lorrovia.lawsec.servlet.lsws");
        boolean authenticated = true;
        // If the properties file gave no service name, the built-in default "LSAdmin" is used and
        // stored for later requests.
        if(_lsadminServiceName == null || "".equals(_lsadminServiceName)) {
            _lsadminServiceName = lsAdminServiceName;
        }
        String strEventRequest = null;
        HttpServletRequest filteredHTTPRequest = LSFLawsonWebAuthentication.assertForAuth(httpservletrequest, httpservletresponse, _lsadminServiceName);
        // assertForAuth returns null for a request that did not pass authentication; this method
        // then returns without writing anything itself.
        authenticated = filteredHTTPRequest == null ? false : true;
        if(!authenticated)
        {
            return;
        }/* end if */
        if(httpservletresponse != null)
        {
            httpservletresponse.setContentType("application/x-www-form-urlencoded");
        }/* end if */
        ServletOutputStream servletOutputStream = httpservletresponse.getOutputStream();
        strEventRequest = filteredHTTPRequest.getParameter("eventrequest");
        String userName = "";
        // The user name comes from the SSO_USERNAME session attribute, and the DID check below
        // runs only when it is non-empty.
        userName = LSFLawsonWebAuthentication.getSession(httpservletrequest, httpservletresponse).getAttribute("SSO_USERNAME").toString();
        if(userName != null && !"".equals(userName)) {
            try{
                // getSecureDID returns an empty string for a missing or conflicting SECUREDID,
                // which never equals a non-empty user name, so both cases fail here. A missing
                // eventrequest makes the tokenizer throw, and that is reported through the same
                // catch.
                String did = getSecureDID(strEventRequest);
                if(!userName.equals(did))
                    throw new Exception("Secure DID is different from Logged In User");
            }
            catch(Exception ex)
            {
                if(LSLogger.isLoggable(lsWsLogger, LSLogger.WARNING, null)) {
                    LSLogger.log(lsWsLogger, LSLogger.WARNING, "com.lorrovia.lawsec.servlet.lsws.LsGate", "processRequest", null, null, ex);
                }/* end if */
                // Error replies use the same NUL-terminated key=value layout as the server's
                // replies, so the client parses both the same way.
                String errRetString = "Status=1"
                    + "\0"
                    + "StatusText="
                    + "Secure DID is different from Logged In User. "
                    + Util.getExceptionDetails(ex)
                    + "\0";
                servletOutputStream.write(errRetString.getBytes());
                return;
            }
        }
        Connection connection = null;
        try{
            // Borrowing blocks or fails according to the pool settings from init; any failure is
            // sent to the client as a status reply instead of an exception.
            connection = (Connection)pool.borrowObject();
        }
        catch(Exception ex)
        {
            if(LSLogger.isLoggable(lsWsLogger, LSLogger.WARNING, null)) {
                LSLogger.log(lsWsLogger, LSLogger.WARNING, LsGate.class.getName(), "processRequest", null, null, ex);
            }
            String errRetString = "Status=1" + "\0" + "StatusText=" + "Get security Connection failed. " + Util.getExceptionDetails(ex) + "\0";
            servletOutputStream.write(errRetString.getBytes());
            return;
        }
        try
        {
            // A null parameter gets this far only when the session user is empty, because
            // otherwise the DID check above has already rejected it.
            strEventRequest = filteredHTTPRequest.getParameter("eventrequest");
            if(strEventRequest == null)
            {
                strEventRequest = "Status=1" + "\0" + "StatusText=" + "eventrequest parameter is empty." + "\0";
                servletOutputStream.write(strEventRequest.getBytes());
            }
            else
            {
                byte requestBytes[] = strEventRequest.getBytes();
                connection.write(requestBytes);
                
                byte responseBytes[] = null;
                boolean hasContent = false;
                int offset = 0;
                // readSize gives the total reply length, and chunks of at most 32768 bytes are
                // copied until that many bytes are written. A null chunk (end of stream or
                // timeout) ends the copy. For example, if each read returns a full 32768 bytes, a 70000-byte reply
                // takes three reads, the last one 4464 bytes.
                int size = connection.readSize();
                while (offset < size) {
                responseBytes = connection.read(Connection.MAX_BYTES);
                if(responseBytes != null)
                {
                    offset += responseBytes.length;
                    servletOutputStream.write(responseBytes);
                }
                else
                {
                    break;
                }
                } //end while
                // A size of 0 means the server reported no reply. The error text is appended to
                // the request string, so the client receives the request echoed ahead of the
                // status fields.
                if(size == 0)
                {
                    strEventRequest = strEventRequest + "Status=1" + "\0" + "StatusText=" + "Read from security server failed." + "\0";
                    servletOutputStream.write(strEventRequest.getBytes());
                }/* end if */
            }
        }
        catch(Exception ex)
        {
            if(LSLogger.isLoggable(lsWsLogger, LSLogger.WARNING, null)) {
                LSLogger.log(lsWsLogger, LSLogger.WARNING, "com.lorrovia.lawsec.servlet.lsws.LsGate", "processRequest", null, null, ex);
            }/* end if */
            // strEventRequest may still hold the request text or an error reply already built, and
            // the failure fields are appended after it.
            strEventRequest = strEventRequest + "Status=1" + "\0" + "StatusText=" + "write to security server failed " + Util.getExceptionDetails(ex) + "\0";
            servletOutputStream.write(strEventRequest.getBytes());
        }
        finally {
            if(connection != null) {
            try{
                // Returning the connection in finally puts it back in the pool on every path after
                // a successful borrow. A failure to return it is logged and not reported to the
                // client.
                pool.returnObject(connection);
            }
            catch(Exception ex)
            {
                if(LSLogger.isLoggable(lsWsLogger, LSLogger.WARNING, null)) {
                    LSLogger.log(lsWsLogger, LSLogger.WARNING, LsGate.class.getName(), "processRequest", null, null, ex);
                }
            }
            }
        }
    } //end processRequest
    
    public String getServerAddr()
    {
        Properties properties;
        properties = getServerList();
        // Each getter reads from the cached properties that getServerList loads on first use.
        return properties.getProperty("server.host");
    }

    public String getServerPort()
    {
        Properties properties;
        properties = getServerList();
        return properties.getProperty("server.default.port");
    }

    public String getLSAdminServiceName()
    {
        Properties properties;
        properties = getServerList();
        return properties.getProperty("lsadmin.servicename");
    }

    /**
     * No configuration is consulted; the result is the constant false.
     */
    public boolean getisSSL()
    {
        boolean result = false;
        return result;
    }

    public void destroy() {
        try{
            // Closing the pool releases its idle connections when the container takes the servlet
            // out of service.
            pool.close();
        }catch(Exception ex){
            getServletContext().log("error shutting down servlet, original message: " + ex.getLocalizedMessage());
        }
    }

    public static Properties getServerList(){
        // The loaded properties are cached in a static field and shared by every instance and call
        // after the first successful load.
        if(_props != null) return _props;
        try{
            // lsservice_remote.properties is preferred when it is on the classpath;
            // lsservice.properties is tried only when it is absent.
            InputStream propsfile = LsGate.class.getClassLoader().getResourceAsStream("lsservice_remote.properties");
            if(propsfile != null) System.out.println("Getting configuration from remote configure file.");
            else propsfile = LsGate.class.getClassLoader().getResourceAsStream("lsservice.properties");
            
            if(propsfile != null){
                _props = new Properties();
                _props.load(propsfile);
                propsfile.close();
            }
        } catch(IOException exception){
            // A read failure returns null without caching, and so does finding neither file. In
            // both cases the next call tries to load again.
            return null;
        }
        return _props;
    }
    
    // Single sign-on: returns the SECUREDID value from a NUL-separated event request,
    // or an empty string when it is missing or given more than one distinct value
    private static String getSecureDID(String eventRequest)
    {
        StringTokenizer myTokenizer = new StringTokenizer(eventRequest, "\0");
        String token, strkey, value;
        String found = null;
        int loc = -1;
        
        while (myTokenizer.hasMoreTokens()) 
        {
            loc = -1;
            token = myTokenizer.nextToken();
            // Only the first '=' splits key from value, so a value may itself contain '='. Keys
            // are compared without regard to case.
            loc = token.indexOf ("=");
            if (loc > -1)
            {
                strkey = token.substring(0, loc);
                if ("SECUREDID".equalsIgnoreCase(strkey))
                { 
                    value = token.substring(loc+1);
                    if (found == null)
                    {
                        found = value;
                    }
                    else if (!found.equals(value))
                    {
                        // For example, "A=1\0SECUREDID=u1\0secureDID=u1" yields "u1" because the
                        // repeats agree. "SECUREDID=u1\0SECUREDID=u2" yields "", which fails the
                        // user check.
                        return "";
                    }/* end if */
                }/* end if */
            }
        }
        return found == null ? "" : found;
    } //end getSecureDID
    
    public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/servlet/lsws/Attic/LsGate.java,v 1.6.6.1.2.4 2009/06/04 21:15:09 devuser Exp $";
    Connection _connection;
    private String _ServerAddr;
    private String _ServerPort;
    private GenericObjectPool pool;
    /**
     * The cache is filled lazily by getServerList and stays null until a properties file is found
     * and loaded.
     */
    private static Properties _props = null;
    private String _lsadminServiceName;
    private static String lsAdminServiceName = "LSAdmin";
    private static String lsUseSSL = "USE_SECURESOCKET";
}
