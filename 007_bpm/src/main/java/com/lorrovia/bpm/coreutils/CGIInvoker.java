package com.lorrovia.bpm.coreutils;

import com.lorrovia.bpm.netutils.ConcreteNonPureJavaWebClientCreator;
import com.lorrovia.bpm.netutils.ConcretePureJavaWebClientCreator;
import com.lorrovia.bpm.netutils.WebClient;
import com.lorrovia.bpm.netutils.WebClientCreator;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ByteArrayInputStream;

/**
 * Sends GET or POST requests to CGI programs, logging in with the stored user and password first.
 * Every call builds a new WebClient and logs in again, so no session is kept between calls.
 */
public class CGIInvoker 
{

    public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/coreutils/Attic/CGIInvoker.java,v 1.5.6.1.2.5 2009/04/15 01:50:57 rsmith Exp $";

    private String hostName        = null;
    private String userID          = null;
    private String password        = null;
    /**
     * Evaluated once, when the class loads. It is false only when java.vendor.url equals that URL
     * ignoring case, which selects the non-pure web client.
     */
    private static boolean pureJava =
      !"http://www.microsoft.com/".equalsIgnoreCase(
         System.getProperty("java.vendor.url"));
    private String loginUrl        = null;
    private boolean bSecuredWebServer = false;

    public CGIInvoker(String hostName, String userID, String password, boolean bSecuredWebServer)
    {
       this.hostName = hostName;
       this.userID   = userID;
       this.password = password;
       this.bSecuredWebServer = bSecuredWebServer;

       // Called for its side effect of setting loginUrl. A null hostName throws
       // NullPointerException here.
       constructLoginUrlString();

    }


    private String constructLoginUrlString()
    {
      // Computed once; later calls return the cached value.
      if(loginUrl != null)
        return loginUrl;

      String UCHostName = hostName.toUpperCase();

      if( (UCHostName.startsWith("HTTP://")) ||  (UCHostName.startsWith("HTTPS://")))
      {
        return (loginUrl = hostName);
      }
      else
      {
        if(bSecuredWebServer)
          loginUrl = new StringBuffer().append("https://").append(hostName).toString();
        else
          loginUrl = new StringBuffer().append("http://").append(hostName).toString();
      }

      return loginUrl;

    }

    public InputStream invoke(String CGIName, String queryString)
      throws Exception
    {
      return invoke(loginUrl, CGIName, queryString);
    }

    public InputStream invokeWithContentType(String CGIName, String queryString,
                                             String contentType)
      throws Exception
    {
      return invoke(loginUrl, CGIName, queryString, contentType);
    }


    public InputStream invoke(String serverURL, String CGIName, String queryString)
      throws Exception
    {
      return invoke(serverURL, CGIName, queryString, null);
    }


    /**
     *  Invokes the cgi given its required params...
     * @param serverURL       The url string identifying the server.
     * @param CGIName         The cgi URL alias
     * @param qryStr          The query string in name=value pairs (eg: name1=value1).
     * @param contentType     The query string content type: text/xml.
     * @return The response stream.
     * @exception Exception
     */
    public InputStream invoke(String serverURL, String CGIName, String qryStr,
                              String contentType)
      throws Exception
    {

      try
      {
        if(qryStr == null)
          qryStr = "";

        // Joins with exactly one slash: server plus cgi/x gives server/cgi/x, while /cgi/x is
        // appended as is.
        if(CGIName.startsWith("/"))
          serverURL += CGIName;
        else
          serverURL = serverURL +"/"+ CGIName;

        String postResult  = null;
        //
        // Pick the web client implementation matching the running JVM.
        WebClientCreator webClientCreator = null;
        if(pureJava)
          webClientCreator = new ConcretePureJavaWebClientCreator();
        else
          webClientCreator = new ConcreteNonPureJavaWebClientCreator();

        WebClient client = webClientCreator.factoryMethod();

        // An empty string replaces null so toCharArray() cannot fail. The field keeps that empty
        // value afterwards.
        if(password == null || password.length() == 0)
          password = "";

        // Login always goes to loginUrl, even when serverURL names another server.
        client.login(this.loginUrl,  userID, password.toCharArray());

        InputStream is = null;

        // A non-empty query string is posted, and the whole response is wrapped as a stream. An
        // empty one becomes a GET.
        if(qryStr.length() > 0)
        {
          if (contentType == null)
          {
            postResult = client.sendPostRequest(serverURL,qryStr);
          }
          else
          {
            postResult = client.sendPostRequest(serverURL,qryStr,contentType);
          }

          // The callers read this stream with the platform charset, so it is encoded with it.
          is = new ByteArrayInputStream(postResult.getBytes());
        }
        else
        {
          is = client.sendGetRequest(serverURL, "");
        }

        return is;
      } 
      catch(Exception e)
      {
        // Any failure is replaced by a plain Exception. Only the empty-password message keeps the
        // cause's message.
        if((password == null) || (password.length() == 0))
        {
          throw new Exception("Error while Http connection ....Invalid password or " +
                              "password not encrypted\n" + e.getMessage());
        }
        else
        {
          throw new Exception("Error connecting to " +
                              serverURL +
                              " with user " + userID +
                              " Query string " + qryStr);
        }
      }
    }

    /**
     * Gets the html from the InputStream and returns it as a String.
     * It also takes care with the closing the Stream.
     * @param params Key value pairs for the cgi request.
     * @return A string containing the potentially very large html sent from the
     * server during the post request.
     * @throws Exception
     */
    public String InvokePostAndRead(String params)
        throws Exception
    {
        return InvokePostAndRead(loginUrl, params);
    }

    public String InvokePostAndRead(String url, String params)
        throws Exception
    {
        String line;
        BufferedReader reader = null;
        StringBuffer strBfr = new StringBuffer();
    
        try
        {
            reader = new BufferedReader(new InputStreamReader(invokePost(url, params), "UTF-8"));
          
            // readLine() drops line terminators, so lines are joined with no separator.
            while ((line = reader.readLine()) != null)
            {
            
                strBfr.append(line);
            }
            
        }         
        catch(Exception e)
        {
            e.printStackTrace();
            throw e;
        }

        finally
        {
          // Closing the reader also closes the stream returned by invokePost().
          if (reader != null)
          {
            reader.close();
          }
        }

        return strBfr.toString();
    
    }

    /**
     * Executes a generic post request.
     * @param url The URL string to connect to
     * @return InputStream from the post request
     * @throws Exception
     */
    public InputStream invokePost(String url, String params)
      throws Exception
    {
      try
      {
        if(ReadOnlyConfigProperties.DEBUG)
        {
          System.out.println("URL STRING =" + url);
          System.out.println("QUERY STRING =" + params);
        }

        String postResult  = null;
        
        WebClientCreator webClientCreator = null;

        if(pureJava)
          webClientCreator = new ConcretePureJavaWebClientCreator();
        else
          webClientCreator = new ConcreteNonPureJavaWebClientCreator();

        WebClient client = webClientCreator.factoryMethod();

        if(password == null || password.length() == 0)
          password = "";

        // Login goes to loginUrl, while the post goes to url.
        client.login(this.loginUrl,  userID, password.toCharArray());
        postResult = client.sendPostRequest(url, params);

        return new ByteArrayInputStream(postResult.getBytes("UTF-8"));
        
      } 
      catch(Exception e)
      {
        e.printStackTrace();
        if(password == null || password.length() == 0)
        {
          throw new Exception("Error while Http connection ....Invalid password or " +
                              "password not encrypted\n" + e.getMessage());
        }
        else
        {
          throw new Exception("Error connecting to " +
                              url +
                              " with user " + userID +
                              " Query string " + params);
        }
      }
    }

    /**
     * Just validates the user/password credentials by logging in
     * to the given URL.
     * @param url The cgi URL alias - the base file to invoke
     * @param qryStr The query string
     * @throws Exception if socket cannot be opened or connection fails
     */
    public void authenticate(String url, String qryStr)
      throws Exception
    {
      String postUrlString = null;
      if(url.startsWith("/"))
      {
        postUrlString = new StringBuffer().append(this.loginUrl).append(url).toString();
      }
      else
      {
        postUrlString = new StringBuffer().append(this.loginUrl).append("/").append(url).toString();
      }

      if(qryStr == null)
        qryStr = "";


      try
      {
        WebClientCreator webClientCreator = null;
      
        if(pureJava)
          webClientCreator = new ConcretePureJavaWebClientCreator();
        else
          webClientCreator = new ConcreteNonPureJavaWebClientCreator();
      
        WebClient client = webClientCreator.factoryMethod();
      
        if(password == null || password.length() == 0)
          password = "";

        // Unlike invoke(), the login here targets the full CGI URL rather than loginUrl.
        client.login(postUrlString,  userID, password.toCharArray());

      } 
      catch(Exception e)
      {
        throw e;
      }

    }
 

}
