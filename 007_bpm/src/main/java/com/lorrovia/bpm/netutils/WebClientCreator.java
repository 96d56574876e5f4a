/*
 * Abstract factory for WebClient objects: subclasses choose a client in factoryMethod, and
 * getURLBasedWebClientImplementation builds one on URLConnection. That client stores the
 * credentials passed to login in its fields and sends them as an HTTP Basic Authorization header
 * on every request. Its logout does nothing. Requests made before login, or after a login with a
 * blank user id, go out without the header.
 */
package com.lorrovia.bpm.netutils;

import com.lorrovia.rdtech.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

/**
  *  The abstract class which creates an instance of WebClient.
 */
public abstract class WebClientCreator
  {
  public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/netutils/Attic/WebClientCreator.java,v 1.1.10.1 2006/12/19 18:52:33 dev_b Exp $";

  public abstract WebClient factoryMethod();
    

    protected WebClient getURLBasedWebClientImplementation()
    {
    
    return new ConcretePureJavaWebClient()
      {
      String user, password;

      public void login(String host, String userId, char[] password)
          throws InvalidLoginException
        {
        user = userId;
        this.password = new String(password);
        }
      // Copies the stream one byte at a time until read returns -1, and leaves the source stream
      // open.
      protected byte[] readAll(InputStream stream) throws IOException
        {
       ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
       int ch;
       while ((ch = stream.read()) != -1)
         {
         byteArrayOutputStream.write(ch);
         }
      byteArrayOutputStream.close();
      return byteArrayOutputStream.toByteArray();
      }

      public void logout() throws UserNotLoginException
        {
        }
  
      public InputStream sendPostRequest(String url, InputStream request)
           throws Exception
        {
        return sendRequest(url, request, POST);
        }
    
      public String sendPostRequest(String url, String request)
           throws Exception
        {
        // The request is encoded as UTF-8. new String(b) decodes
        // with the platform default charset.
        byte[] b = readAll(sendPostRequest(url, new java.io.ByteArrayInputStream(request.getBytes("UTF-8"))));
        return new String(b);
        }
    
      public InputStream sendGetRequest(String url, String request)
           throws Exception
        {
        return sendRequest(url, new java.io.StringBufferInputStream(request), GET);
        }
    
      public String sendGetRequest(String url)
           throws Exception
        {
        // The empty stream only fills the query argument, and a GET carries no body, so any query
        // string has to be part of url already.
        byte[] b = readAll(sendRequest(url, new java.io.StringBufferInputStream(""), GET));
        return new String(b);
        }
    
    
      private InputStream sendRequest(String url, InputStream query, String action)
           throws Exception
        {
        java.io.OutputStream out = null;
        try
          {
            URL sendURL = new URL(url);
            URLConnection conn = sendURL.openConnection();
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setUseCaches(false);
            conn.setAllowUserInteraction(true);
    
            // The header is added only when user is non-blank and password is non-null. The Base64
            // text encodes user, a colon and password, turned into bytes with the platform default
            // charset.
            if (user != null && user.trim().length() > 0 && password != null)
              {
              String auth = "Basic " + Base64.encode((user + ":" + password).getBytes());
              if (auth != null)
                conn.setRequestProperty ("Authorization", auth);
              }
    
            conn.setRequestProperty("Content-type", "application/x-www-form-urlencoded");
            // Only a POST to a non-empty url gets a body, and it is read in full so that
            // Content-length can give its exact size. Every other request declares length 0 and
            // never reads query.
            byte[] body = (url.length() != 0 && POST.equals(action)) ? readAll(query) : new byte[0];
            conn.setRequestProperty("Content-length", "" + body.length);
    
            if (url.length() != 0 && POST.equals(action))
             {
       			// Issue the POST request
            out = conn.getOutputStream();
            out.write(body);
            out.flush();
            out.close();
            // Setting out to null after the explicit close stops the finally block from closing it
            // twice. If write or flush throws, out is still set, so finally closes it.
            out = null;
            }
          // The response stream is returned open, and closing it is left to the caller.
          return conn.getInputStream();
          }
  
        catch (Exception e)
          {
          e.printStackTrace();
          throw new Exception("Error connecting to " + url + " with user " + user + " Query string " + url);
          }
        finally
          {
          if (out != null)
            {
            out.close();
            }
          }
        } //end sendRequest
  
      }; //end WebClient anonymous class
    } //end getURLBasedWebClientImplementation

  }//end WebClientCreator
