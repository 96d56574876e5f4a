package com.lorrovia.bpm.netutils;

import com.lorrovia.bpm.coreutils.ReadWriteConfigProperties;

import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * A concrete class implementation of <i>WebClient</i> interface to
 * communicate with a web server.
 *
 */
public class ConcretePureJavaWebClient implements WebClient {

    /** 
     * CVS version header of this source file.
     */
    static public String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/netutils/Attic/ConcretePureJavaWebClient.java,v 1.1.10.1.2.5.4.2 2010/04/16 07:11:38 devthree Exp $";

    /**
     * Instance of the HTTP client class, created by login. logout and every send method invoke on
     * it directly, so login must have run first.
     */
    private Object httpClient;

    /**
     * Reflective handles shared by every instance. loadAllMethods fills them once, on the first
     * login, while lawsonHttpClientClass is still null.
     */
    private static Method loginMethod;
    private static Method logoutMethod;
    private static Method executeGetStringMethod;
    private static Method executePostStringStreamMethod;
    private static Method executePostStringStringMethod;
    private static Method executePostStringStringStringMethod;
    private static Method executePostStringStreamStringMethod;
    private static Method getResponseBodyAsStreamMethod;
    private static Method getResponseBodyAsStringMethod;
    private static Class lawsonHttpClientClass;
    private static Class responseObjectClass;
    private final static String HTTP_CLIENT_CLASS_NAME="com.lorrovia.security.authen.httpclient.LawsonHttpClient";
    private final static String HTTP_CLIENT_LOGIN_METHOD_NAME="login";
    private final static String HTTP_CLIENT_LOGOUT_METHOD_NAME="logout";
    private final static String HTTP_CLIENT_GET_METHOD_NAME="executeGetMethod";
    private final static String HTTP_CLIENT_POST_METHOD_NAME="executePostMethod";
    private final static String RESPONSE_OBJECT_GET_RESPONSE_BODY_AS_STREAM_METHOD_NAME="getResponseBodyAsStream";
    private final static String RESPONSE_OBJECT_GET_RESPONSE_BODY_AS_STRING_METHOD_NAME="getResponseBodyAsString";
    private final static String RESPONSE_OBJECT_CLASS_NAME="com.lorrovia.security.authen.httpclient.ResponseObject";


    /**
     * Log into a Web server.
     *
     * @param host the host name of the server to log into.
     * @param user the user to log in as.
     * @param password the password of the user.
     */
    public void login(String host, String user, char[] password) 
                                                  throws InvalidLoginException
    {
        try
        {
            if(lawsonHttpClientClass==null){
                loadAllMethods();
            }
            httpClient=lawsonHttpClientClass.newInstance();
            loginMethod.invoke(httpClient,new Object[]{host,user,new String(password)});
        }
        catch (InvalidLoginException e)
        {
            throw e;
        }   
        catch (InvocationTargetException e)
        {
            // The cause is the exception thrown inside the client's login, and its text becomes
            // the message. InvalidLoginException passes through unchanged. Any other failure here,
            // such as a null cause, is reported from the wrapper instead.
            try{
                System.out.println("InvocationTargetException in login:");
                e.getCause().printStackTrace();
                throw new InvalidLoginException
                    ("Login error: "+e.getCause().toString());
            }
            catch(InvalidLoginException ive){
                throw ive;
            }
            catch(Throwable th){
                throw new InvalidLoginException
                    ("Login error: "+e.toString());
            }
        }
        catch (Exception e)
        { 
            e.printStackTrace();
            throw new InvalidLoginException
                ("Error: Unable to login. Please check Host, User & Password. "+e.toString());
        }
        catch (NoClassDefFoundError e)
        {
            // maybe it is JDK 1.3.x
            if (e.getMessage() != null && e.getMessage().indexOf("java/lang/CharSequence") >= 0)
            {
                throw (new InvalidLoginException 
                    ("Error: You need JDK 1.4 or the latest.\n" + e.getMessage()) );
            }
            
            // NoClassDefFoundError is an Error, not an Exception, so it gets its own handler. Any
            // class-loading failure other than the CharSequence case is also reported as
            // InvalidLoginException.
            throw (new InvalidLoginException 
                    ("Error: loading SSO methods.\n" + e.toString()) );
        }
    }

    /**
     * Logout from a web server.
     *
     * @exception UserNotLoginException if logging out fails.
     */
    public void logout() throws UserNotLoginException 
    {
        try
        {
            // Unlike login, this has no early return. Logout is invoked even if login never
            // completed.
            logoutMethod.invoke(httpClient,new Object[]{});        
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
        // Timeout in milliseconds, from getSSOTimeout.
        Integer timeOut = new Integer(getSSOTimeout());
        Object responseObject = executePostStringStreamMethod.invoke(httpClient, new Object[]{URL, inputStream,timeOut});
        return (InputStream)getResponseBodyAsStreamMethod.invoke(responseObject, new Object[]{});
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
        // The overloads that take a mime type pass no timeout argument.
        Object responseObject = executePostStringStreamStringMethod.invoke(httpClient, new Object[]{URL, inputStream,mimeType});
        return (InputStream)getResponseBodyAsStreamMethod.invoke(responseObject, new Object[]{});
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
        Integer timeOut = new Integer(getSSOTimeout());
        Object responseObject = executePostStringStringMethod.invoke(httpClient, new Object[] {URL, postString,timeOut});
        return (String)getResponseBodyAsStringMethod.invoke(responseObject, new Object[]{});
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
        Object responseObject = executePostStringStringStringMethod.invoke(httpClient, new Object[]{URL, postString, mimeType});
        return (String)getResponseBodyAsStringMethod.invoke(responseObject, new Object[]{});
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
        // A non-empty URLParams is appended as a query string without encoding. For example, "a/b"
        // and "x=1" give "a/b?x=1". A null URLParams throws NullPointerException.
        if (!URLParams.equals("")){
            URL=URL+"?"+URLParams;
        }
        Integer timeOut = new Integer(getSSOTimeout());
        Object responseObject = executeGetStringMethod.invoke(httpClient, new Object[]{URL,timeOut});
        return (InputStream) getResponseBodyAsStreamMethod.invoke(responseObject, new Object[]{});
    }

    /**
     * Send a HTTP GET request.
     *
     * @param URL the URL to send to.
     * @exception Exception raised when something wrong.
     */
    public String sendGetRequest(String URL) throws Exception
    {
        Integer timeOut = new Integer(getSSOTimeout());
        Object responseObject = executeGetStringMethod.invoke(httpClient, new Object[]{URL,timeOut});
        return (String)getResponseBodyAsStringMethod.invoke(responseObject, new Object[]{});
    }

    /**
     * The executePostMethod overloads are told apart only by their exact parameter type arrays.
     * int.class matches the primitive parameter, and Method.invoke unboxes the Integer timeout to
     * fit it.
     */
    private static void loadAllMethods() throws Exception{
        
        lawsonHttpClientClass = Class.forName(HTTP_CLIENT_CLASS_NAME);
        
        loginMethod = lawsonHttpClientClass.getMethod(HTTP_CLIENT_LOGIN_METHOD_NAME, new Class[] {
                String.class,
                String.class,
                String.class});
        logoutMethod = lawsonHttpClientClass.getMethod(HTTP_CLIENT_LOGOUT_METHOD_NAME, new Class[] {});
        executeGetStringMethod = lawsonHttpClientClass.getMethod(HTTP_CLIENT_GET_METHOD_NAME,
                                                                 new Class[]{
                                                                             String.class,
                                                                             int.class});
        executePostStringStreamMethod = lawsonHttpClientClass.getMethod(HTTP_CLIENT_POST_METHOD_NAME,
                                                                        new Class[]{
                                                                                    String.class,
                                                                                    InputStream.class,
                                                                                    int.class});                                                                                    
        executePostStringStringMethod = lawsonHttpClientClass.getMethod(HTTP_CLIENT_POST_METHOD_NAME,
                                                                        new Class[]{
                                                                                    String.class,
                                                                                    String.class,
                                                                                    int.class});
        executePostStringStringStringMethod = lawsonHttpClientClass.getMethod(HTTP_CLIENT_POST_METHOD_NAME,
                                                                              new Class[]{
                                                                                          String.class,
                                                                                          String.class,
                                                                                          String.class});
        executePostStringStreamStringMethod = lawsonHttpClientClass.getMethod(HTTP_CLIENT_POST_METHOD_NAME,
                                                                              new Class[]{
                                                                                          String.class,
                                                                                          InputStream.class,
                                                                                          String.class});
        responseObjectClass = Class.forName(RESPONSE_OBJECT_CLASS_NAME);
        getResponseBodyAsStreamMethod = responseObjectClass.getMethod(RESPONSE_OBJECT_GET_RESPONSE_BODY_AS_STREAM_METHOD_NAME,
                                                                      new Class[]{});
        getResponseBodyAsStringMethod = responseObjectClass.getMethod(RESPONSE_OBJECT_GET_RESPONSE_BODY_AS_STRING_METHOD_NAME,
                                                                      new Class[]{});
        
                                        
    }

    /**
     * The configured value is in minutes and the result is in milliseconds. Null gives 5 minutes,
     * which is 300000; "10" gives 600000. A non-numeric value throws NumberFormatException, and
     * values above 35791 minutes overflow int.
     */
    private int getSSOTimeout() {
        String landmarkSSOTimeout = ReadWriteConfigProperties.getMyInstance().getLandmarkSSOTimeout();
        if (landmarkSSOTimeout == null) {
            return 5*60*1000;
        } else {
            return Integer.parseInt(landmarkSSOTimeout) * 60 * 1000;
        }
    }

}
