/*
 * Implements the web client by driving an externally loaded HTTP connection class and a helper
 * class entirely through reflection, so neither has to be present at compile time. The first login
 * resolves every Method once into static fields that all instances share. Each login then creates
 * a fresh connection object, configures server, user, password and secure flag, and checks the
 * login state. Requests must follow login: they open a transaction on that object, set
 * credentials, headers and timeouts, send the body converted to the variant form, and convert the
 * response back to an InputStream.
 */
package com.lorrovia.bpm.netutils;

import com.lorrovia.bpm.coreutils.ReadWriteConfigProperties;
import com.lorrovia.bpm.coreutils.Utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringBufferInputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * A concrete class implementation of <i>WebClient</i> interface to
 * communicate with a web server using lawson-sso internal api 
 *
 */
public class ConcreteNonPureJavaWebClient implements WebClient {

    /** 
     * CVS version header of this source file.
     */
    static public String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/netutils/Attic/ConcreteNonPureJavaWebClient.java,v 1.1.10.1.2.8 2009/07/01 03:31:14 devtwo Exp $";

    /**
     * Connection object created by login; it stays null until login runs, and every request
     * refuses to proceed while it is null.
     */
    private Object httpClient;
   
    /**
     * The reflected classes and methods are static, so they are resolved once per class loader and
     * reused by every instance; all are null until loadAllMethods has run.
     */
    private static Class msVariantClass;
    private static Method loginMethod;
    private static Method setUserMethod;
    private static Method setServerMethod;
    private static Method setPasswordMethod;
    private static Method getStatusMethod;
    private static Method doSendMethod;
    private static Method doOpenMethod;
    private static Method logoutMethod;
    private static Method getResponseBodyAsStreamMethod;
    private static Method getResponseBodyAsStringMethod;
    private static Class lawsonHttpConnectionClass;
    private static Class flowViewCClass;
    private static Method convertBooleanToVariantBoolean;
    private static Method convertInputStreamToVariantByte;
    private static Method convertVariantByteToInputStream;
    
    /**
     * Resolved in loadAllMethods along with the fields above; setSecure takes a primitive boolean,
     * setCredentials two Strings and an int, and setTimeouts four ints.
     */
    private static Method getLoginStatus;
    private static Method setSecure;
    private static Method setCredentials;
    private static Method setTimeouts;
    private static Method setRequestHeader;
    private static Method setCertificate;
    
    private final static String HTTP_CLIENT_LOGIN_SET_CERTIFICATE_NAME = "setCertificate";
    private final static String HTTP_CLIENT_GET_CERTIFICATE_LIST       = "getCertificateList";

    
    /**
     * Method names looked up by reflection must match the loaded class exactly, since getMethod
     * throws NoSuchMethodException otherwise, which login reports as an InvalidLoginException.
     */
    private final static String HTTP_CLIENT_CLASS_NAME            = "lawssohttp3.SSOHttp";
    private final static String HTTP_CLIENT_LOGIN_METHOD_NAME     = "Login";
    private final static String HTTP_CLIENT_LOGIN_SET_SERVER_NAME = "setServer";
    private final static String HTTP_CLIENT_LOGIN_SET_USER_NAME   = "setUser";
    private final static String HTTP_CLIENT_LOGIN_SET_PASSWORD_NAME = "setPassword";
    private final static String HTTP_CLIENT_LOGIN_GET_STATUS_NAME   = "getStatus";
    private final static String HTTP_CLIENT_LOGIN_SET_SECURE_NAME   = "setSecure";
    private final static String HTTP_CLIENT_LOGOUT_METHOD_NAME      = "Logout";
    private final static String HTTP_CLIENT_SEND_METHOD_NAME        = "Send";
    private final static String HTTP_CLIENT_OPEN_TRANSACTION_METHOD_NAME = "ssoOpen";
    private final static String HTTP_CLIENT_GET_LOG_STATUS          = "getLoggedIn";
    private final static String HTTP_CLIENT_SET_CREDENTIALS         = "SetCredentials";
    private final static String HTTP_CLIENT_SET_TIMEOUTS            = "SetTimeouts";
    private final static String HTTP_CLIENT_SET_HEADER              = "SetRequestHeader";
    
    private final static String RESPONSE_OBJECT_GET_RESPONSE_BODY_AS_STREAM_METHOD_NAME="getResponseBody";
    private final static String RESPONSE_OBJECT_GET_RESPONSE_BODY_AS_STRING_METHOD_NAME="getResponseText";
        
    private final static String GET                     = "GET";
    private final static String POST                    = "POST";
    private final static String LOGIN                   = "Login";

    /**
     * Status value that login accepts as success even when the logged-in flag is false; it also
     * makes later requests send user and password with each call.
     */
    private final static int NON_SSO_SERVER             = 603;

    /**
     * Kept after login so logout can repeat the same emptiness test and so requests to a non-SSO
     * server can pass the credentials again.
     */
    private String user = null, password = null;
    private String certificate = null;
    private boolean bNonSSOServer = false;

    /**
     * Read from configuration once per instance at construction; sendPostOrGetRequest multiplies
     * it by 1000 before passing it as the last timeout.
     */
    private int receiveTimeOut = ReadWriteConfigProperties.getMyInstance().getSSOResponseTimeout();
    
    /**
     * Log into a Web server.
     *
     * @param host the host name of the server to log into.
     * @param user the user to log in as.
     * @param password the password of the user.
     *
     * @exception InvalidLoginException. 
     * if the host, user & password don't work together.
     */
    public void login(String host, String user, char[] password) 
                                                  throws InvalidLoginException
    {
        try
        {
            this.user = user;
            this.password = new String(password);
            boolean bSuccessfullyLogged = false;
            // The class field doubles as the loaded flag, so only the first login in the JVM
            // performs the reflection lookups.
            if (lawsonHttpConnectionClass == null)
            {
                loadAllMethods();
            }

            // Every login replaces any previous connection object with a new one.
            httpClient = lawsonHttpConnectionClass.newInstance();

            boolean bSecure = false;           
            String newHost = host;
            if (newHost != null)
            {
                String hostString ="HTTPS://";
                newHost = newHost.toUpperCase();
                if (newHost.startsWith(hostString)) bSecure = true;
                else hostString = "HTTP://";
                if (newHost.startsWith(hostString)) newHost = newHost.substring(hostString.length());
                int ndx = newHost.indexOf("/");
                if (ndx != -1) newHost = newHost.substring(0,ndx);
            }
            // The client is configured before the credential test below, so even when that test
            // returns early the connection object exists and requests do not fail for a missing
            // login.
            setServerMethod.invoke(httpClient, new Object[] {newHost});
            setCertificate.invoke(httpClient, new Object[] {user});
            setUserMethod.invoke(httpClient, new Object[] {user});
            setPasswordMethod.invoke(httpClient, new Object[] {new String(password)});
            setSecure.invoke(httpClient, new Object[] {new Boolean(bSecure)});

            // With no user, or with no password while certificates are not in use, login returns
            // quietly without contacting the server and without raising InvalidLoginException.
            if (user == null        || user.length() == 0 ||
                ((ReadWriteConfigProperties.getMyInstance().isUsingCertificate() == false) && 
                 (password == null  || password.length == 0)))
            {
                return;
            }
    
            
            // The return value of Login is ignored; success is read from the logged-in getter
            // afterwards.
            loginMethod.invoke(httpClient, new Object[]{});
            
            // Any result that is not a Boolean, including null, leaves bSuccessfullyLogged false
            // and falls through to the status check.
            Object bLoggedIn = getLoginStatus.invoke(httpClient, new Object[]{});
            
            if (bLoggedIn instanceof Boolean)
            {
                bSuccessfullyLogged = ((Boolean) bLoggedIn).booleanValue();
            }
               
            if (bSuccessfullyLogged == false)
            {
               Object nvs = getStatusMethod.invoke(httpClient, new Object[]{});
               if (nvs instanceof Integer)
               {
                   int ivNvs = ((Integer)nvs).intValue();
                   // A status equal to NON_SSO_SERVER turns a failed login into success and sets
                   // bNonSSOServer, which later requests and logout check.
                   if (ivNvs == NON_SSO_SERVER)
                   {
                       bSuccessfullyLogged = true;
                       bNonSSOServer = true;
                   } 
               }
            }           

      
            // Reached when neither the logged-in flag nor the status check reported success.
            if ( bSuccessfullyLogged == false )
                throw new InvalidLoginException(
                    "Error: Unable to login. Please check Host, User & Password.");
        }
        catch (InvalidLoginException e)
        {
            // Rethrown unchanged so the generic Exception handler below does not wrap it a second
            // time.
            throw e;
        }   
        catch (InvocationTargetException e)
        {
            // Exceptions thrown inside the reflected call arrive wrapped; the target is unwrapped
            // so its own message reaches the caller.
            System.err.println("Login InvocationTargetException:");
            e.getTargetException().printStackTrace();
           
            throw new InvalidLoginException
                ("Error: Unable to login. Please check Host, User & Password. \n" + e.getTargetException().toString());
        }
        catch (Exception e)
        { 
            // Covers reflection failures such as a missing class or method from loadAllMethods,
            // and instantiation errors.
            e.printStackTrace();
            throw new InvalidLoginException
                ("Error: Unable to login. Please check Host, User & Password. \n" + e.toString());
        }
    }

    /**
     * Logout from a web server.
     *
     * @exception UserNotLoginException Error: Unable to logout.
     */
    public void logout() throws UserNotLoginException 
    {
        // Mirrors login's early-return test plus the non-SSO case, so Logout is only invoked when
        // login went on to call Login on an SSO server; with no prior login, user is null and this
        // returns at once.
        if (bNonSSOServer ||
            user == null        || user.length() == 0 ||
            ((ReadWriteConfigProperties.getMyInstance().isUsingCertificate() == false) && 
             (password == null  || password.length() == 0)))
        {
            return;
        }
      
        try
        {
            // Failures from the reflected Logout, including a wrapped InvocationTargetException,
            // are reported as UserNotLoginException with the cause attached.
            logoutMethod.invoke(httpClient, new Object[]{});
        }
        catch (Exception e)  
        {
          e.printStackTrace();
          throw new UserNotLoginException("Error: Unable to logout.", e);
        }
   }  

    /**
     * Send a HTTP POST request.
     *
     * @param URL the URL to retrieve.
     * @param inputStream the posting text.
     * @exception Exception raised when something wrong..
     */
    public InputStream sendPostRequest(String URL, InputStream inputStream)
                                                          throws Exception
    {                                     
        return sendPostOrGetRequest(URL, inputStream, null, true);
    }

    /**
     * Send a HTTP POST request.
     *
     * @param URL the URL to retrieve.
     * @param inputStream the posting text.
     * @param mimeType the mime type of the posting text, e.g. "text/xml".
     * @exception Exception raised when something wrong..
     */
    public InputStream sendPostRequest(String URL, InputStream inputStream,
                                            String mimeType) throws Exception
    {                                     
        return sendPostOrGetRequest(URL, inputStream, mimeType, true);
    }

    /**
     * Send a HTTP POST request.
     *
     * @param URL the URL to retrieve.
     * @param postString the posting text.
     * @exception Exception raised when something wrong.
     */
    public String sendPostRequest(String URL, String postString)
                                                       throws Exception
    {
        // The posting text is encoded as UTF-8. The response is
        // decoded with the platform default charset.
        InputStream inputStream = sendPostOrGetRequest(URL, 
                                    new ByteArrayInputStream(postString.getBytes("UTF-8")), null, true);
        return new String(readAll(inputStream));
    }

   /**
     * Send a HTTP POST request.
     *
     * @param URL the URL to retrieve.
     * @param postString the posting text.
     * @param mimeType the mime type of the posting text, e.g. "text/xml".
     * @exception Exception raised when something wrong.
     */
    public String sendPostRequest(String URL, String postString,
                                              String mimeType)
                                        throws Exception
    {
        InputStream inputStream = sendPostOrGetRequest(URL, 
                                    new ByteArrayInputStream(postString.getBytes("UTF-8")), mimeType, true);
        // Same encoding as the two-argument form: UTF-8 going out, the platform default charset
        // coming back.
        return new String(readAll(inputStream));
    }
    
    /**
     * Send a HTTP GET request.
     *
     * @param URL the URL to send to.
     * @param URLParams the URL parameter to send.
     * @exception Exception raised when something wrong.
     */
    public InputStream sendGetRequest(String URL, String URLParams)
                                                          throws Exception
    {
        // URLParams becomes the request body given to Send rather than being appended to the URL;
        // StringBufferInputStream keeps only the low byte of each character.
        return sendPostOrGetRequest(URL, new StringBufferInputStream(URLParams), null, false);
    }

    /**
     * Send a HTTP GET request.
     *
     * @param URL the URL to send to.
     * @exception Exception raised when something wrong.
     */
    public String sendGetRequest(String URL) throws Exception
    {
        // An empty body stream is still supplied because Send always receives a converted stream.
        InputStream inputStream = sendPostOrGetRequest(URL, 
                                     new StringBufferInputStream(""), null, false);
        return new String(readAll(inputStream));
    }

   /**
    * Shared by every public send method; bPostRequest picks the verb, and mimeType, when
    * non-empty, becomes the Content-Type header. The steps run in a fixed order: open, optional
    * credentials and header, timeouts, send, then read the response body.
    */
   private InputStream sendPostOrGetRequest(String URL,
               InputStream bais, String mimeType, boolean bPostRequest) throws Exception
   {
        
        // httpClient is only set by login, so any request before login fails here with the URL in
        // the message.
        if (httpClient == null) throw new InvalidLoginException("Error: Login " + URL); 
        Object outStream = null;
        Object flowviewInputStream = null;
        // The resend flag for ssoOpen must be in the helper's variant form, not a plain Boolean,
        // to match the variant parameter resolved in loadAllMethods.
        Object bReSend = convertBooleanToVariantBoolean.invoke(flowViewCClass, 
                                                 new Object[] {new Boolean(false)});
       
        doOpenMethod.invoke(httpClient, new Object[]{(bPostRequest)?POST:GET, URL, bReSend});
          
        // Only servers identified by the non-SSO status during login get user and password
        // attached to each request, with an int argument of 0.
        if (bNonSSOServer)
        {
            setCredentials.invoke(httpClient, new Object[] {user, password, new Integer(0)});
        }
        
        if (mimeType != null && mimeType.length() > 0)
        {
            setRequestHeader.invoke(httpClient, new Object[] {new String("Content-Type"), 
                                                              new String(mimeType)});
        }
      
        // Timeouts are fixed at 0, 60000 and 30000 plus the configured value scaled by 1000; a
        // configured 45 is passed as 45000.
        setTimeouts.invoke(httpClient, new Object [] {new Integer(0), new Integer(60000), 
                                        new Integer(30000), new Integer(receiveTimeOut*1000)});
        
        // Send was resolved with the variant class as its parameter, so the body stream is
        // converted by the helper first.
        flowviewInputStream = convertInputStreamToVariantByte.invoke(flowViewCClass, 
                                                                     new Object[] {bais});
        doSendMethod.invoke(httpClient,  new Object [] {flowviewInputStream});
       
        outStream = getResponseBodyAsStreamMethod.invoke(httpClient, new Object[] {});

        // The response body also comes back as a variant and is turned into an InputStream by the
        // helper; it is returned unread.
        InputStream outStreamBuffer = (InputStream) convertVariantByteToInputStream.invoke(flowViewCClass, 
                                                    new Object[]{outStream});
        return outStreamBuffer; 
   }
   
    /**
     * Read all the text from an input stream.
     * @param in an input stream that contains the return result of
     * a web client.
     */
    private static byte[] readAll(InputStream in) throws IOException
    {
        // Reads one byte at a time until end of stream; the input stream is not closed here, and
        // an empty response yields an empty array.
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        int b;
        while ((b = in.read()) != -1) output.write(b);
        output.close();
        return output.toByteArray();
    }

    /**
     * Resolves both loaded classes and every reflected method; any missing class or signature
     * throws, which login turns into an InvalidLoginException.
     */
    private static void loadAllMethods() throws Exception
    {
        lawsonHttpConnectionClass = Class.forName(HTTP_CLIENT_CLASS_NAME);
        flowViewCClass = Class.forName("ssoHelper.SSOHelper");

        // Needed only as a parameter type for the send, open and conversion lookups below.
        msVariantClass = Class.forName("com.ms.com.Variant");
        
        loginMethod = lawsonHttpConnectionClass.getMethod(HTTP_CLIENT_LOGIN_METHOD_NAME, new Class[] {});
        setUserMethod = lawsonHttpConnectionClass.getMethod(HTTP_CLIENT_LOGIN_SET_USER_NAME, new Class[] {String.class});
        setCertificate = lawsonHttpConnectionClass.getMethod(HTTP_CLIENT_LOGIN_SET_CERTIFICATE_NAME, new Class[] {String.class});
        setServerMethod = lawsonHttpConnectionClass.getMethod(HTTP_CLIENT_LOGIN_SET_SERVER_NAME, new Class[] {String.class});
        setPasswordMethod = lawsonHttpConnectionClass.getMethod(HTTP_CLIENT_LOGIN_SET_PASSWORD_NAME, new Class[] {String.class});
        getStatusMethod = lawsonHttpConnectionClass.getMethod(HTTP_CLIENT_LOGIN_GET_STATUS_NAME, new Class[] {});
        doSendMethod = lawsonHttpConnectionClass.getMethod(HTTP_CLIENT_SEND_METHOD_NAME, new Class[] {msVariantClass});
        logoutMethod = lawsonHttpConnectionClass.getMethod(HTTP_CLIENT_LOGOUT_METHOD_NAME, new Class[] {});
        doOpenMethod = lawsonHttpConnectionClass.getMethod(HTTP_CLIENT_OPEN_TRANSACTION_METHOD_NAME, 
                                                       new Class[] {String.class,
                                                                   String.class,
                                                                   msVariantClass});
        getResponseBodyAsStreamMethod = lawsonHttpConnectionClass.getMethod(RESPONSE_OBJECT_GET_RESPONSE_BODY_AS_STREAM_METHOD_NAME,
                                                         new Class[] {});
        getResponseBodyAsStringMethod = lawsonHttpConnectionClass.getMethod(RESPONSE_OBJECT_GET_RESPONSE_BODY_AS_STRING_METHOD_NAME,
                                                       new Class[] {});

        getLoginStatus = lawsonHttpConnectionClass.getMethod(HTTP_CLIENT_GET_LOG_STATUS, new Class[] {});
        setSecure = lawsonHttpConnectionClass.getMethod(HTTP_CLIENT_LOGIN_SET_SECURE_NAME, new Class[] {boolean.class});
        setCredentials = lawsonHttpConnectionClass.getMethod(HTTP_CLIENT_SET_CREDENTIALS, 
                                                             new Class[] {String.class,
                                                                     String.class,
                                                                     int.class});
        setRequestHeader = lawsonHttpConnectionClass.getMethod(HTTP_CLIENT_SET_HEADER,
                                                     new Class[] {String.class,
                                                                  String.class});
        setTimeouts = lawsonHttpConnectionClass.getMethod(HTTP_CLIENT_SET_TIMEOUTS,
                                                     new Class[] {int.class, int.class, int.class, int.class});

        // Signatures must match exactly: the boolean converter is looked up with the wrapper
        // Boolean, not the primitive boolean.
        convertBooleanToVariantBoolean = flowViewCClass.getMethod("convertBooleanToVariantBoolean",
                                                 new Class[] {Boolean.class});
        convertInputStreamToVariantByte = flowViewCClass.getMethod("convertInputStreamToVariantByte",
                                                 new Class[] {InputStream.class});
        convertVariantByteToInputStream = flowViewCClass.getMethod("convertVariantByteToInputStream",
                                                 new Class[] {msVariantClass});

        
     }

    /**
     * Creates its own connection instance through a fresh class lookup, so it works without login
     * and leaves the static fields and httpClient untouched. The returned list is the
     * "|"-separated result split by Utils; on any failure, or a result that is not a String, the
     * caller gets a one-element array holding an empty string.
     */
    public String[] getCertificateList()
    {
        String rv[] = {""};
        
        Object httpClientLocal = null;
        try
        {
            Class lawsonHttpConnectionClassLocal = Class.forName(HTTP_CLIENT_CLASS_NAME);
            httpClientLocal = lawsonHttpConnectionClassLocal.newInstance();
            
            Method getCertificateListMethod  = lawsonHttpConnectionClassLocal.getMethod(HTTP_CLIENT_GET_CERTIFICATE_LIST, new Class[] {});
            Object certList = getCertificateListMethod.invoke(httpClientLocal, new Object [] {});
            if (certList instanceof String)
            {
                String certListString = (String) certList;
                rv = Utils.toStrArray(Utils.split(certListString, "|"));
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        } 

        // Errors are printed, never thrown, so callers always receive an array.
        return rv;
    
    }

}
