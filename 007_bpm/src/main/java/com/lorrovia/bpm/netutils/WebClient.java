package com.lorrovia.bpm.netutils;

import java.io.InputStream;

/**
 * The Web Client interface.
 */
public interface WebClient
  {
  public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/netutils/Attic/WebClient.java,v 1.1.10.1.2.1 2007/04/30 14:12:49 dev_c Exp $";

  /**
   * Action names passed to the URL-based client's sendRequest; only POST sends a request body.
   */
  public static final String GET = "GET";
  public static final String POST = "POST";
  public static final String LOGIN_FAIL = "LoginFailed";
  public static final String LOGIN_SUCCESS = "LoginSuccessful";

  
  /**
    *  Logs in to a web server.
    *  @param host host name (string)
    *  @param userId s a user name (string)
    *	@param password char array password 
    *  @exception InvalidLoginException  Invalid user name or password
    */
  public void login(String host, String userId, char[] password)  throws InvalidLoginException;     
  /*
   *  Logs off from a web server.
   * 	@exception UserNotLoginException
   */
  public void logout() throws UserNotLoginException;

  /**
    *  Send a HTTP Post request to the specified URL.
    *  @param url the URL to send to (string)
    *  @param request the request to pass (stream)
    *  @return the response as stream.
    *  @exception Exception
    */
  public InputStream sendPostRequest(String url, InputStream request)  throws Exception;
  /**
   * LandmarkConcretePureJavaWebClient always throws from the contentType overloads.
   */
  public InputStream sendPostRequest(String url, InputStream request, String contentType)  throws Exception;
  /**
    *  Send a HTTP Get request to the specified URL.
    *  @param url the URL to send to (string)
    *  @param request the request to pass (string)
    *  @return the response as stream.
    *  @exception Exception
    */
  public InputStream sendGetRequest(String url, String request)  throws Exception;

  /**
    *  Send a HTTP Post request to the specified URL.
    *  @param url the URL to send to (string)
    *  @param request the request to pass (string)
    *  @return the response as string.
    *  @exception Exception
    */
  public String sendPostRequest(String url, String request)  throws Exception;
  /**
   * The single-argument sendGetRequest takes the full URL, query string included.
   */
  public String sendPostRequest(String url, String request, String contentType)  throws Exception;
  /**
    *  Send a HTTP Get request to the specified URL.
    *  @param url the URL to send to (string)
    *  @return the response as string.
    *  @exception Exception
    */
  public String sendGetRequest(String url)  throws Exception;


  } //end WebClient interface
