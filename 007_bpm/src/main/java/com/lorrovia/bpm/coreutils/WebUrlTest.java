/*
 * Checks whether a URL answers with a success status and reports the result through the process
 * exit code. main reads a URL, optionally preceded by a verbose flag, and passes it to invoke,
 * which opens the connection and returns the HTTP status. main then exits with 0 for a status in
 * the 2xx range and 1 otherwise. invoke also exits with 1 by itself on a status of 400 or more, or
 * on any exception.
 */
package com.lorrovia.bpm.coreutils;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

public class WebUrlTest {

    private static boolean pureJava = !"http://www.microsoft.com/".equalsIgnoreCase(System.getProperty("java.vendor.url"));
    public static void main(String args[])
    {
        boolean verbose = false;
        String url = "";
        // The first argument only has to contain "-v" somewhere, so "--v" also turns on verbose
        // output.
        if (args.length == 2) {
            if (args[0].indexOf("-v") < 0) {
                Useage();
                return;
            } else {
                verbose = true;
                url = args[1];
            }   // verbose
        } else if (args.length == 1) {
            url = args[0];
        } else {
            Useage();
            return;
        }
        try
        {
            if (verbose) {
                System.out.println("Making the url call ...\n" + url);
                System.out.println("verbose=" + verbose);
            }   // verbose
            int retCode = invoke(url, verbose);
            // Integer division keeps only the status class. For example, 204/100 is 2, which exits
            // 0. 302/100 is 3 and -1/100 is 0, so both exit 1.
            if (retCode/100 == 2) {
                if (verbose) {
                    System.out.println("Success!");
                }   // verbose
                System.exit(0);
            }   // retCode is a valid response
            else if (verbose) {
                System.out.println("Return Code" + retCode);
            }   // verbose
            System.exit(1);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        new WebUrlTest();
    }

    /**
     * Prints the two accepted command-line forms and is called when the argument count or flag
     * does not match.
     */
    public static void Useage() {
        System.out.println("USEAGE: pfvalidate.WebUrlTest <URL>");
        System.out.println("For verbose: pfvalidate.WebUrlTest -v <URL>");
        return;
    }
    public static int invoke(String url, boolean verbose) throws Exception
    {
        // Stays -1 when the connection is not an HttpURLConnection, so main treats such a URL as a
        // failure.
        int responseCode = -1;
        try  {
            URL urlObj = null;
            URLConnection urlConn = null;
            urlObj = new URL(url);
            urlConn = urlObj.openConnection();
            int contentLength = urlConn.getContentLength();
            String responseMessage = "";
            if (verbose) {
                System.out.println("content length=" + contentLength);
            }   // verbose
            // Calling getInputStream opens the connection. For HTTP, an error status makes it
            // throw, and the catch below turns that into exit 1.
            if (urlConn.getInputStream() == null) {
                if (verbose) {
                    System.out.println("Connection Input Stream is null");
                } // verbose
            }
            if (urlConn instanceof HttpURLConnection) {
                responseCode = ((HttpURLConnection)urlConn).getResponseCode();
                responseMessage = ((HttpURLConnection)urlConn).getResponseMessage();
            }
            if (verbose) {
                System.out.println("Response code is: " + responseCode);
            }   // responseCode
            if (responseCode >= 400) {
                if (verbose) {
                    System.out.println("Error while executing url:\n" + url);
                }   // verbose
                System.exit(1);
            } // error code
            if (verbose) {
                System.out.println("Response message is:\n" + responseMessage);
            }   // responseMessage
            return responseCode;
        } catch (Exception ex) {
            System.exit(1);
            throw new Exception("Error connecting to " + url);
        }
    }

}
