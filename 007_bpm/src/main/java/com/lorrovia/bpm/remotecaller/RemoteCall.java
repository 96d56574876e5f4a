/*
 * Client side of an HTTP remote-call mechanism. The constructor derives the remote-call servlet
 * URL from a naming provider URL and stores the credentials. call packs a class name, constructor
 * arguments, a method name and method arguments into a RemoteCallMethodObject and Java-serialises
 * it. It then POSTs the bytes through a WebClient, picked by the runtime vendor, and deserialises
 * the one object the response carries. Whatever the servlet writes back is returned as the result,
 * not rethrown, including a Throwable the servlet caught.
 */
package com.lorrovia.bpm.remotecaller;

import com.lorrovia.rdtech.util.Base64;
import com.lorrovia.bpm.netutils.ConcreteNonPureJavaWebClientCreator;
import com.lorrovia.bpm.netutils.ConcretePureJavaWebClientCreator;
import com.lorrovia.bpm.netutils.WebClient;
import com.lorrovia.bpm.netutils.WebClientCreator;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * Class used for performing remotecalls. 
 * This is used in situations where an AccessDb RMI object is not readily available;
 * the remote operation is done over an http connection to the remotecall servlet.
 * The ObjectInputStream and ObjectOutputStreams are used to marshal and unmarshal the objects.
 */
public class RemoteCall
{
    public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/remotecaller/Attic/RemoteCall.java,v 1.4.6.1.2.2 2009/04/15 01:50:59 jsmith Exp $";

    private String urlStr;
    private String user;
    private String password;
    private String authCookie;
    /**
     * Evaluated once at class load from the java.vendor.url property. A missing property gives
     * true, because equalsIgnoreCase(null) is false. The value chooses which WebClientCreator each
     * call uses.
     */
    private static boolean pureJava = !"http://www.microsoft.com/".equalsIgnoreCase(System.getProperty("java.vendor.url"));

    // add "bpm/remotecall"  to the end of the java.naming.provider.url.
    public RemoteCall(String javaNamingProviderURL1, String user1, String password1)
    {
        //check for null
        if ((javaNamingProviderURL1==null)||(user1==null)||(password1==null))
        {
             // All three values are required. The password is masked as "****" in the message when
             // present, so it never appears in logs.
             throw new RuntimeException ("Error: Invalid value for host=" + javaNamingProviderURL1 + " or user=" + user1 + " or password=" + (password1 == null ? null : "****"));
        }

        String javaNamingProviderURL = javaNamingProviderURL1;
        int indexDAServlet = javaNamingProviderURL.toUpperCase().lastIndexOf("/BPM/DASERVLET");
        if (indexDAServlet != -1)
        {
            javaNamingProviderURL = javaNamingProviderURL.substring(0, indexDAServlet);
        }

        urlStr = javaNamingProviderURL + "/bpm/remotecall";
    
        user = user1;
        password = password1;

        // This builds an HTTP Basic header value, "Basic " plus Base64 of "user:password". It is
        // sent as the Authorization header only by call_Orig. call authenticates through
        // WebClient.login instead.
        char[] uandp = new StringBuffer(user).append(":").append(password).toString().toCharArray();
        authCookie = new StringBuffer("Basic ").append(Base64.encode(String.valueOf(uandp).getBytes())).toString();
    }

    /**
     * Convenience form for instance methods: isStatic is false, so the server creates an instance
     * of className before invoking.
     */
    public Object call(String className, Object[] constructorArgs, String methodName, Object[] methodArgs)
        throws Exception
    {
        return call(className,constructorArgs,methodName,methodArgs,false);
    }

    public Object call(String className, Object[] constructorArgs, String methodName, Object[] methodArgs, boolean isStatic)
        throws Exception
    {
        RemoteCallMethodObject mObj = new RemoteCallMethodObject(className, constructorArgs, methodName, methodArgs, isStatic);

        WebClient client=null;
        ObjectInputStream objInStream = null;
        try {
            // self install properties
            WebClientCreator creator=null;
            // A new creator and a new client are made on every call, so no connection state
            // carries over between calls.
            if (pureJava) creator = new ConcretePureJavaWebClientCreator();
            else creator = new ConcreteNonPureJavaWebClientCreator();

            // Get an instance of WebClient
            client = creator.factoryMethod();
            if (password == null || password.length() == 0)
                password = "";
            // login must come before sendPostRequest, because the client carries the credentials
            // for the POST.
            client.login(urlStr,user,password.toCharArray());

            // write RemoteCallMethodObject to outputstream
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            // The whole request is serialised in memory first, then wrapped as an InputStream,
            // because sendPostRequest takes a stream body.
            ObjectOutputStream objOutStream    = new ObjectOutputStream(outputStream);
            objOutStream.writeObject(mObj);
            ByteArrayInputStream bais = new ByteArrayInputStream(outputStream.toByteArray());
            InputStream dataIn = null;

            dataIn = client.sendPostRequest(urlStr,bais);

            // The ObjectInputStream constructor reads the stream header at once. If the response
            // is not a serialised stream, the failure is caught below and reported as a send
            // error.
            objInStream = new ObjectInputStream(dataIn);

        } catch (Exception ex)  {
            ex.printStackTrace();
            // The original cause is only printed, not chained, so callers see just this message
            // with the URL.
            throw new Exception ("Error: Unable to send RemoteCallMethodObject to remotecall servlet " + urlStr);
        }

        Object result = null;
        try {
            // The read object may be an exception or an array. A List result arrives as Object[]
            // because the servlet converts it.
            result = objInStream.readObject();
        } catch (Exception ex)  {
            ex.printStackTrace();
            System.out.println ("Error: Unable to read from remotecall servlet.");
            throw new Exception ("Error: Unable to read from remotecall servlet.");
        }

        return result;
    }

    /**
     * Alternative path that uses a plain URLConnection with the Basic header instead of WebClient.
     * It turns output on and caching off before any stream is opened, because URLConnection
     * rejects those settings after connecting.
     */
    private Object call_Orig(String className, Object[] constructorArgs, String methodName, Object[] methodArgs, boolean isStatic)
        throws Exception
    {
        RemoteCallMethodObject mObj = new RemoteCallMethodObject(className, constructorArgs, methodName, methodArgs, isStatic);

        URLConnection uConn = null;
        URL url             = null;
        try {
            url = new URL(urlStr);
            uConn = url.openConnection();
    
            if (!uConn.getDoOutput())
                uConn.setDoOutput(true);
            if (uConn.getUseCaches() )
                uConn.setUseCaches(false);

            uConn.setRequestProperty("Authorization", authCookie);
            uConn.setRequestProperty("Content-type", "application/x-www-form-urlencoded");

            ObjectOutputStream objOutStream = new ObjectOutputStream(uConn.getOutputStream());
            objOutStream.writeObject(mObj);
            // Closing the stream completes the request body; the response can only be read after
            // this.
            objOutStream.close();
    
        } catch (Exception ex)  {
            ex.printStackTrace();
            throw new Exception ("Error: Unable to send RemoteCallMethodObject to remotecall servlet " + url);
        }

        Object result = null;
        try {
            ObjectInputStream o1 = new ObjectInputStream(uConn.getInputStream());
            result = o1.readObject();
            // The result is echoed to standard output before it is returned.
            System.out.println("result = " + result);
        } catch (Exception ex)  {
            ex.printStackTrace();
            System.out.println ("Error: Unable to read from remotecall servlet.");
            throw new Exception ("Error: Unable to read from remotecall servlet.");
        }

        return result;
    }
}
