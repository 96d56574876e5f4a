/*
 * Makes one call to an HTTP program through CGIInvoker and returns the response body as one
 * string. The constructor fixes the host, user, password and secure flag. Each doWebCall then
 * supplies the program name, the call string and an optional XML body, reads the response line by
 * line into dataReturned, and joins those lines with newlines. Errors while reading are rethrown
 * as a plain Exception, and its message depends on whether a password was configured.
 */
package com.lorrovia.bpm.database.webcall;

import com.lorrovia.bpm.coreutils.CGIInvoker;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.net.MalformedURLException;
import java.util.Vector;

/*------------------------------------------------------------------------
 *
 * Class file Name :
 *    WebCall.java
 *
 *-----------------------------------------------------------------------
 *
 *    Description :
 *       This class is used to make call to Http based program.
 *
 *
 *-----------------------------------------------------------------------
 */
public class  WebCall implements Serializable
{
    public static String version = ":@(#)$Header: "+
        "/cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/database/"+
        "webcall/Attic/WebCall.java,v 1.4.6.1.2.1 2007/04/30 14:12:30 rroe Exp $";
    
    private String webHost = "";
    private String webUser = "";
    private String webPasswd = "";
    private String webPgmName = "";
    private String webCallStr = "";
    private boolean bSecure = false;

    /**
     * Made once per instance and cleared at the start of each doWebCall call, so each result
     * holds only the lines of its own response.
     */
    private Vector dataReturned = null;

    /**
     * These connection settings are stored once and reused by every doWebCall on this instance,
     * each of which creates its own CGIInvoker from them.
     */
    public WebCall( String webHost, String webUser, String webPasswd, boolean bSecure )
    {
        this.webHost = webHost;
        this.webUser = webUser;
        this.webPasswd = webPasswd;
        this.bSecure = bSecure;

        dataReturned = new Vector();
    }

    /**
     * Returns the lines joined by "\n" with no trailing newline, so a response of "a", "b", "c"
     * gives "a\nb\nc", and an empty response gives "". The program name and call string are also
     * kept in fields.
     */
    public String doWebCall( String webPgmName, String webCallStr, String xmlString) throws Exception
    {
        String readResultString = "";
        dataReturned.removeAllElements();
        
        this.webPgmName = webPgmName;
        this.webCallStr = webCallStr; 
        
        BufferedReader returnedData = null;
        
        try
        {

            CGIInvoker cgi = new CGIInvoker(webHost,webUser,webPasswd,bSecure);
            InputStream inputStr = null;
            
            // A non-empty XML string selects invokeWithContentType, which is given that string. A
            // null or empty string uses the plain invoke instead.
            if (xmlString != null && xmlString.length() > 0)
                inputStr = cgi.invokeWithContentType(this.webPgmName,this.webCallStr,xmlString);
            else
                inputStr = cgi.invoke(this.webPgmName,this.webCallStr);
            returnedData = new BufferedReader(new InputStreamReader(inputStr));
        }
        catch (MalformedURLException e)
        {
            // Only a malformed URL is caught here, and it is rethrown unchanged. Any other
            // exception from CGIInvoker leaves the method as it is.
            throw e ;
        }

        try
        {
            if ( returnedData != null)
            {
                String temp;
                while((temp = returnedData.readLine()) != null )
                {
                    // Each line is stored without its line terminator. The terminators are put
                    // back as "\n" when the lines are joined below.
                    dataReturned.addElement( new String(temp) );
                } 
            }
        }
        catch (Exception e )
        {
            // With no password configured, the message adds a hint about an invalid or unencrypted
            // password. In both cases the original exception's message is appended.
            if (webPasswd != null && webPasswd.length() != 0)
                throw new Exception("Error while Http connection ...."+
                                e.getMessage());
            else
                throw new Exception("Error while Http connection ...."+
                                "Invalid password or password not encrypted\n"+
                                e.getMessage());
        }
        finally
        {
            // Closing in finally releases the reader whether the read loop finished or threw.
            returnedData.close();
        }
    
        try
        {
            for ( int j = 0; j < dataReturned.size(); j++)
            {
                if ( j == 0 )
                    readResultString = (String)dataReturned.elementAt(j); 
                else
                    readResultString += "\n" + (String)dataReturned.elementAt(j); 
            }
        }
        catch ( Exception ex )
        {
                throw new Exception("Error while parsing data returned " +
                                    ex.getMessage());
        }

        return readResultString;
    }
}
