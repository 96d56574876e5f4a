package com.lorrovia.bpm.netutils;

import com.lorrovia.bpm.coreutils.ReadWriteConfigProperties;

import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * An implementation of an LWP WebClient using web connections.
 */
public class LandmarkConcretePureJavaWebClient implements WebClient
  {
  public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/netutils/Attic/LandmarkConcretePureJavaWebClient.java,v 1.1.12.1.2.4 2008/10/14 03:40:08 dev_a Exp $";

  /**
   * A new client object is created on every login, and all request methods use it. login must come
   * first: it also loads the shared static Method handles, which are null before it runs.
   */
  private Object httpClient;
  private static Method loginMethod;
  private static Method logoutMethod;
  private static Method executeGetStringMethod;
  private static Method executePostStringStreamMethod;
  private static Method executePostStringStringMethod;
  private static Method getResponseBodyAsStreamMethod;
  private static Method getResponseBodyAsStringMethod;
  private static Class lawsonHttpClientClass;
  private static Class responseObjectClass;
  private static final String HTTP_CLIENT_CLASS_NAME = "com.lorrovia.security.authen.httpclient.LawsonHttpClient";
  private static final String HTTP_CLIENT_LOGIN_METHOD_NAME = "login";
  private static final String HTTP_CLIENT_LOGOUT_METHOD_NAME = "logout";
  private static final String HTTP_CLIENT_GET_METHOD_NAME = "executeGetMethod";
  private static final String HTTP_CLIENT_POST_METHOD_NAME = "executePostMethod";
  private static final String RESPONSE_OBJECT_GET_RESPONSE_BODY_AS_STREAM_METHOD_NAME = "getResponseBodyAsStream";
  private static final String RESPONSE_OBJECT_GET_RESPONSE_BODY_AS_STRING_METHOD_NAME = "getResponseBodyAsString";
  private static final String RESPONSE_OBJECT_CLASS_NAME = "com.lorrovia.security.authen.httpclient.ResponseObject";

  /**
   *  Logs in to a web server.
   *
   * param  host host name (string)
   *
   * param  userId s a user name (string)
   *
   * param  password char array password
   *
   * exception  InvalidLoginException  Invalid user name or password
   */
  public void login(String host, String userId, char[] password)  throws InvalidLoginException
     {
     try {
    	 // The handles are looked up once per loaded class, on the first login, and shared by
    	 // every instance.
    	 if (lawsonHttpClientClass==null)
    	 {
    		 loadAllMethods();
    	 }
    	 // A later login replaces the previous client without logging it out.
    	 httpClient = lawsonHttpClientClass.newInstance();
   	     // The char[] becomes a String because the reflected login takes three String parameters.
   	     loginMethod.invoke(httpClient, 
   	    		 new Object[]{host,userId, new String(password)});
     }
     catch (InvalidLoginException e)
    	 {
    	 // This catch sits before catch (Exception) so an InvalidLoginException passes through
    	 // without being wrapped again.
    	 throw e;
    	 }
    catch (InvocationTargetException e)
      {
      try 
        {
        System.out.println("InvocationTargetException in login:");
        // The cause is the exception thrown by the reflected login itself. If it is null,
        // printStackTrace throws NullPointerException and the Throwable branch below builds the
        // message instead.
        Throwable thr = e.getCause();
        thr.printStackTrace();
        throw new InvalidLoginException("Login error: " + e.getCause().toString());
        }
      catch (InvalidLoginException invalidLogin)
        {
        // Invalid user name or password.
        throw invalidLogin;
        }
      catch (Throwable throwable)
         {
        // Reached when the cause is null, so the message uses the wrapper's own text.
        throw new InvalidLoginException("Login error: " + e.toString());
        }
      }
    catch (Exception e)
      {
      e.printStackTrace();
      // Covers class loading, missing methods, and instantiation or access failures.
      throw new InvalidLoginException("Error: Unable to login. Please check Host, User & Password. " + e.toString());
      }
    catch ( NoClassDefFoundError e)
      {
      // NoClassDefFoundError is an Error, not an Exception, so only this branch catches it;
      // classForName raises it for a missing class. A message naming java/lang/CharSequence means
      // the runtime is too old for the client library.
      if (e.getMessage() != null && e.getMessage().indexOf("java/lang/CharSequence") >= 0)
        throw new InvalidLoginException("Error: You need JDK 1.4 or the latest.\n" + e.getMessage());
        else
          throw new InvalidLoginException("Error: loading SSO methods.\n" + e.toString());
      }
    } //end login

  /*
   *  Logs off from a web server.
   *
   * exception  UserNotLoginException
   */
  public void logout() throws UserNotLoginException
    {
    try {
    	// Before any login, httpClient and logoutMethod are null. The resulting failure is
    	// reported as UserNotLoginException.
    	logoutMethod.invoke(httpClient); 
    }
    catch (Exception e)
      {
      e.printStackTrace();
      throw new UserNotLoginException("Error: Unable to logout.", e);
      }
    } //end logout

  /**
   *  Send a HTTP Post request to the specified URL.
   *
   * param  url the URL to send to (string)
   *
   * param  request the request to pass (stream)
   *
   * return  the response as stream.
   *
   * exception  Exception
   */
  public InputStream sendPostRequest(String url, InputStream request)  throws Exception
    {
      // The timeout is in milliseconds. The reflected signature takes int, and invoke unboxes the
      // Integer.
      Integer timeout = new Integer(getSSOTimeout()); 
      Object responseObject =  executePostStringStreamMethod.invoke(httpClient,
    		  new Object[]{url,request, timeout});
     // The response body is returned as an open stream; the caller reads and closes it.
     return (InputStream) getResponseBodyAsStreamMethod.invoke(responseObject);
    }
  public InputStream sendPostRequest(String url, InputStream request, String contentType)  throws Exception
	{
	// Both contentType overloads always throw in this client.
	throw new Exception("sendPostRequest with contentType not implemented");
	}
  /**
   *  Send a HTTP Post request to the specified URL.
   *
   * param  url the URL to send to (string)
   *
   * param  request the request to pass (string)
   *
   * return  the response as string.
   *
   * exception  Exception
   */
  public String sendPostRequest(String url, String request) throws Exception
    {
      Integer timeout = new Integer(getSSOTimeout());
      Object responseObject =  executePostStringStringMethod.invoke(httpClient,
    		  new Object[]{url,request, timeout});
      return (String) getResponseBodyAsStringMethod.invoke(responseObject);
    }
  public String sendPostRequest(String url, String request, String contentType)  throws Exception
	{
	throw new Exception("sendPostRequest with contentType not implemented");
	}
  /**
   *  Send a HTTP Get request to the specified URL.
   *
   * param  url the URL to send to (string)
   *
   * param  request the request to pass (string)
   *
   * return  the response as stream.
   *
   * exception  Exception
   */
  public InputStream sendGetRequest(String url, String request)  throws Exception
    { 
    	// The request is appended unencoded, so the caller passes an already encoded query: url
    	// "/path" with request "a=1" gives "/path?a=1".
    	String query = url + "?" + request;
    	Integer timeout = new Integer(getSSOTimeout());
        Object responseObject =  executeGetStringMethod.invoke(httpClient,
        		new Object[]{query, timeout});
        return (InputStream) getResponseBodyAsStreamMethod.invoke(responseObject);
    }

  /**
   *  Send a HTTP Get request to the specified URL.
   *
   * param  query the URL, including any query string, to send to (string)
   *
   * return  the response as string.
   *
   * exception  Exception
   */
  public String sendGetRequest(String query) throws Exception
    {
    	Integer timeout = new Integer(getSSOTimeout());
        Object responseObject =  executeGetStringMethod.invoke(httpClient,
        		new Object[]{query,  timeout});
        return (String) getResponseBodyAsStringMethod.invoke(responseObject);
    }
  
  /**
   * getMethod matches exact parameter types. The two executePostMethod overloads are told apart by
   * String or InputStream in second place, and the timeout must be primitive int.
   */
  private static void loadAllMethods() throws Exception
  {
    lawsonHttpClientClass =  Class.forName(HTTP_CLIENT_CLASS_NAME);
    // stringClass and inputStreamClass are resolved on first use by these inline checks and reused
    // afterwards.
    loginMethod = lawsonHttpClientClass.getMethod(HTTP_CLIENT_LOGIN_METHOD_NAME, new Class[]{stringClass==null?stringClass=classForName("java.lang.String"):stringClass,stringClass==null?stringClass=classForName("java.lang.String"):stringClass,
    	stringClass==null?stringClass=classForName("java.lang.String"):stringClass});
    logoutMethod = lawsonHttpClientClass.getMethod(HTTP_CLIENT_LOGOUT_METHOD_NAME);
    Class timeoutClass = int.class;
    executeGetStringMethod = lawsonHttpClientClass.getMethod(HTTP_CLIENT_GET_METHOD_NAME, new Class[]{stringClass==null?stringClass=classForName("java.lang.String"):stringClass, timeoutClass});
    executePostStringStreamMethod = lawsonHttpClientClass.getMethod(HTTP_CLIENT_POST_METHOD_NAME, new Class[]{stringClass==null?stringClass=classForName("java.lang.String"):stringClass,inputStreamClass==null?inputStreamClass=classForName("java.io.InputStream"):inputStreamClass,timeoutClass});
    executePostStringStringMethod = lawsonHttpClientClass.getMethod(HTTP_CLIENT_POST_METHOD_NAME, new Class[]{stringClass==null?stringClass=classForName("java.lang.String"):stringClass,stringClass==null?stringClass=classForName("java.lang.String"):stringClass,timeoutClass});
    responseObjectClass =  Class.forName(RESPONSE_OBJECT_CLASS_NAME);
    getResponseBodyAsStreamMethod = responseObjectClass.getMethod(RESPONSE_OBJECT_GET_RESPONSE_BODY_AS_STREAM_METHOD_NAME);
    getResponseBodyAsStringMethod = responseObjectClass.getMethod(RESPONSE_OBJECT_GET_RESPONSE_BODY_AS_STRING_METHOD_NAME);
  }
  /**
   * The configured value is in minutes and the result is in milliseconds. Unset gives 5*60*1000 =
   * 300000, and "2" gives 120000. A non-numeric value throws NumberFormatException out of the
   * request methods. Above 35791 minutes the int product wraps.
   */
  private int getSSOTimeout()
  {
	  String landmarkSSOTimeout = ReadWriteConfigProperties.getMyInstance().getLandmarkSSOTimeout();
	  if (landmarkSSOTimeout==null)
		  return 5*60*1000;
	  return Integer.parseInt(landmarkSSOTimeout)*60*1000;
  }
  static Class stringClass;
  static Class inputStreamClass;
  /**
   * Turns a missing class into NoClassDefFoundError, which the last catch in login reports.
   */
  static Class classForName(String name) {
	  try {
		 return Class.forName(name);
	  } catch (ClassNotFoundException e) {
		  throw new NoClassDefFoundError(e.getMessage());
	  }
  }
  } //end LandmarkConcretePureJavaWebClient
