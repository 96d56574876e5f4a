/*
 * Serves an expression-builder HTTP request: parameters are copied into fields, a security server
 * connection is opened, and the action selects either loading initialization data or verifying a
 * JavaScript rule. Each server exchange fills a buffer, and the text after its first '=' is queued
 * in replyList as a typed pair. getXMLResponse then turns the queued pairs into REQUEST elements
 * inside one REPLY element, so process must run before it. The getters return the gathered
 * parameters with null turned into an empty string.
 */
package com.lorrovia.lawsec.RulesEngine;

import com.lorrovia.lawsec.api.LawsonSecurity;
import com.lorrovia.lawsec.interfaces.LSFConfiguration;
import com.lorrovia.lawsec.server.clientevents.ClientAppDtlEvent;
import com.lorrovia.lawsec.server.clientevents.ClientExpBuilderEvent;
import com.lorrovia.lawsec.server.clientevents.ClientRMDataAccessEvent;
import com.lorrovia.lawsec.server.clientevents.LASecurityAgent;
import com.lorrovia.lawsec.server.clientevents.LASecurityConnection;

import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ExpBuilderComEngine
{
    private String action = null;
    private String javascript_rule = null;
    private String secobject_type = null;
    private String secobject_name = null;
    private String secclass_name = null;
    private String secobject_typeMapping = null;//if DTL map the sectype to TKN

    private String profile_id = null;
    private String user_id = null;
    private String productLine_id = null;
    
    private String connection_login = null;
    private String connection_pwd = null;
    
    private String subobjectname=null;
    
    /**
     * Replies in the order they were queued; getXMLResponse reads them, and nothing in the class
     * removes entries, so a second process call appends to the earlier replies.
     */
    private Vector<PairObject> replyList = new Vector<PairObject>();

    
    public ExpBuilderComEngine()
    {
    }
    
    /**
     * One reply entry: type becomes the TYPE attribute of a REQUEST element and value its body.
     */
    public class PairObject
    {
        public String type;
        public String value;
        
        public PairObject(String _type, String _value)
        {
            type = _type; value = _value;
        }
    }
    
    /**
     * Any parameter missing from the request leaves its field null, which the getters later report
     * as an empty string.
     */
    public void gatherParameters(HttpServletRequest request)
    {
        // read the parameters passed via http
 
        action = request.getParameter("action");
        javascript_rule = request.getParameter("javascript_rule");
        secobject_type = request.getParameter("secobject_type");
        secobject_name = request.getParameter("secobject_name");
        secclass_name = request.getParameter("secclass_name");

        user_id = request.getParameter("user_id");
        profile_id = request.getParameter("profile_id");
        productLine_id = request.getParameter("productLine_id");
        
        subobjectname = request.getParameter("subobjectname");
        
        connection_login = request.getParameter("connection_login");
        connection_pwd = request.getParameter("connection_pwd");
        
        
		// Every type except DTL maps to itself, for example TBL stays TBL and a null type stays
		// null, while DTL becomes TKN.
		secobject_typeMapping = secobject_type;
        
		if("DTL".equals(secobject_type))
			secobject_typeMapping = "TKN";
    }
    

    /**
     * Any exception from initialization or from opening the connection is swallowed and turned
     * into null, which both processing methods check before doing any server work.
     */
    private LASecurityConnection connect()
    {
        LASecurityConnection serverConn = null;
        
        try
        {
            LawsonSecurity.initialize();
            LSFConfiguration configuration = LawsonSecurity.getConfig();
     
            serverConn = LASecurityAgent.getSecurityConnection( configuration, productLine_id,user_id);
        }
        catch( Exception e )
        {
           return null;
        }
        
        return serverConn;
    }
       

    public void process(  HttpServletRequest request, HttpServletResponse response )
    {
        // read the request parameters
        gatherParameters(request);
        
        // With no action parameter nothing is queued, and getXMLResponse then returns an empty
        // REPLY element.
        if( action!=null)
        {
            if( action.equals("verify") )
            {
                processVerify( request, response );
            }
            if( action.equals("init") )
            {
                processInit( request, response );
            }
        }
    }
    
    /**
     * Queues init_globalData and init_accessList, then init_objectData for TKN or TBL or
     * init_rmData for RMOBJECT, then a completion message. If any step throws, the I/O error reply
     * follows whatever pairs were already queued.
     */
    private void processInit( HttpServletRequest request, HttpServletResponse response )
    {
        LASecurityConnection serverConn = connect();
        PairObject po = null;
        
        if( serverConn == null )
        {
            po = new PairObject( "server_reply", "Error while connecting to Server" );
            replyList.addElement( po );
            return;
        }
        
        try
        {
            String initResult = "";
            ClientExpBuilderEvent event1 = new ClientExpBuilderEvent( user_id, profile_id );
            event1.setIOStreams( serverConn.getInputStream(), serverConn.getOutputStream() );
            StringBuffer buf = new StringBuffer();
            event1.getObjListEvent( buf, secobject_typeMapping, secobject_name, secclass_name );
            // With no '=' indexOf gives -1 and substring(0) keeps the whole buffer; for "x=abc"
            // the kept text is "abc".
            int equalIndex = buf.indexOf( "=" );
            initResult = buf.substring(equalIndex+1);
            po = new PairObject( "init_globalData", initResult );
			replyList.addElement( po );

            initResult = "";
            ClientAppDtlEvent event3 = new ClientAppDtlEvent( user_id, "ENV");
            event3.setIOStreams( serverConn.getInputStream(), serverConn.getOutputStream() );
            event3.setProfileId( profile_id );
            event3.setSecClass( secclass_name );
            buf = new StringBuffer();
            // Uses the raw object type, not the mapped one, together with the sub-object name.
            event3.ebfcListEvent( buf, secobject_type, secobject_name, subobjectname);
            equalIndex = buf.indexOf( "=" );
            initResult = buf.substring(equalIndex+1);
            po = new PairObject( "init_accessList", initResult );
			replyList.addElement( po );
			
			
            // Only the mapped type is compared here, so a DTL request takes this branch as TKN.
            if( secobject_typeMapping.equals("TKN") || secobject_typeMapping.equals("TBL") )// TOKEN or TABLE
            {
                initResult = "";
                ClientAppDtlEvent event2 = new ClientAppDtlEvent( user_id, "ENV");
                event2.setIOStreams( serverConn.getInputStream(), serverConn.getOutputStream() );
                event2.setProfileId( profile_id );
                buf = new StringBuffer();
                event2.ebfldListEvent( buf, secobject_typeMapping, secobject_name, secclass_name );
                equalIndex = buf.indexOf( "=" );
                initResult = buf.substring(equalIndex+1);
                po = new PairObject( "init_objectData", initResult );
    			replyList.addElement( po );
            }
			
			if( secobject_typeMapping.equals("RMOBJECT") )
            {
                initResult = "";
                // For an object name PAYROLL the resource name becomes lwsnRMPAYROLL.
                String resource_name = "lwsn" + "RM" + secobject_name;
                ClientRMDataAccessEvent event4 = new ClientRMDataAccessEvent( user_id );
    			event4.setIOStreams( serverConn.getInputStream(), serverConn.getOutputStream() );
                buf = new StringBuffer();
    			event4.rmDataAccessEvent( buf, "S", secclass_name, resource_name );
    			equalIndex = buf.indexOf( "=" );
    			initResult = buf.substring(equalIndex + 1);
    			po = new PairObject( "init_rmData", initResult );
    			replyList.addElement( po );
            }
            
            
            po = new PairObject( "server_reply", "Data Initialization Complete" );
			replyList.addElement( po );
        }
        catch( Exception e )
        {
            po = new PairObject( "server_reply", "I/O Error, Initialization data was not retrieved from Server" );
			replyList.addElement( po );
        }
    }

    /**
     * Sends the rule to the server and queues exactly one server_reply entry: the connection
     * error, the parsed message, or the I/O error text.
     */
    private void processVerify(  HttpServletRequest request, HttpServletResponse response )
    {
        ExpBuilderResponse ebr = null;
    	
        
        LASecurityConnection serverConn = connect();
        PairObject po = null;
        
        if( serverConn == null )
        {
            po = new PairObject( "server_reply", "Error while connecting to Server" );
            replyList.addElement( po );
            return;
        }
        
        // Built before the try so that an unparseable reply and a thrown exception queue the same
        // error text.
        PairObject poError =  new PairObject( "server_reply", "I/O Error, Expression not checked" );
        try
        {
            String verifyResult = "";
            ClientExpBuilderEvent event = new ClientExpBuilderEvent( user_id, profile_id );
            event.setIOStreams( serverConn.getInputStream(), serverConn.getOutputStream() );
            StringBuffer buf = new StringBuffer();
            event.verifyExpressionEvent( buf, secobject_typeMapping, secobject_name, javascript_rule );
            int equalIndex = buf.indexOf( "=" );
            verifyResult = buf.substring(equalIndex+1);
            // A null result means the reply text could not be parsed into a response, and that
            // case is handled like an I/O failure.
            ebr = ExpBuilderResponse.CreateExpBuilderResponseInstance(verifyResult);
 
            if (ebr == null)
            {
            	replyList.addElement( poError );
            }
            else
            {
	            po = new PairObject( "server_reply", ebr.getMsg() );
				replyList.addElement( po );
				
            }
        }
        catch( Exception e )
        {
			replyList.addElement( poError );
        }
    }

    
    /**
     * This and the other plain getters return the raw request value; only getUserId escapes its
     * value.
     */
    public String getJavascriptRule()
    {
        return javascript_rule == null ? "" : javascript_rule;
    }
    
    public String getConnectionLogin()
    {
        return connection_login == null ? "" : connection_login;
    }
    
    public String getConnectionPwd()
    {
        return connection_pwd == null ? "" : connection_pwd;
    }
    
    public String getSecObjectType()
    {
        return secobject_type == null ? "" : secobject_type;
    }
    
    public String getSecObjectName()
    {
        return secobject_name == null ? "" : secobject_name;
    }
    
    public String getSecClassName()
    {
        return secclass_name == null ? "" : secclass_name;
    }
    public String getAction()
    {
        return action == null ? "" : action;
    }
    /**
     * Each pair becomes one line; with one pair ("server_reply", "ok") the result is
     * "<REPLY>\n<REQUEST TYPE='server_reply'>ok</REQUEST>\n\n</REPLY>", and an empty list gives
     * "<REPLY>\n\n</REPLY>".
     */
    public String getXMLResponse()
    {
        String res = "";
        
        for( int i=0; i<replyList.size(); i++ )
        {
            res = res + "<REQUEST TYPE='"+replyList.elementAt(i).type+"'>" + replyList.elementAt(i).value + "</REQUEST>\n";
        }
        
        res = "<REPLY>\n" + res + "\n</REPLY>";
        
        return res;
    }
    
    public String getUserId()
    {
        // The user id is escaped for a JavaScript string literal, so quotes and markup in it
        // cannot end the literal.
        return convertToJSString(user_id == null ? "" : user_id);
    }
    
    public String getProfileId()
    {
        return profile_id == null ? "" : profile_id;
    }
    
    public String getProductLineId()
    {
        return productLine_id == null ? "" : productLine_id;
    }

    public String getSubObjecName()
    {
        return subobjectname == null ? "" : subobjectname;
    }
    private String removeCarriageReturns(String str)
    {
        String res = str;
        
        res = res.replace('\n', ' ');
        res = res.replace('\r', ' ');
        res = res.trim();
        
        return res;
    }
    // escapes backslashes, quotes and markup characters for use in a JavaScript string literal
    private String convertToJSString(String str)
    {
    	  // A null input is returned as null; the caller above always passes a non-null value.
    	  if (str != null){
              for (int n = 0; n < str.length(); n++)
              {
                  if (str.charAt(n) == '\\')
                  {
                      str = str.substring(0, n) + "\\\\" + str.substring(n + 1);
                      // Steps over the inserted backslash so that the loop's own increment lands
                      // after the doubled pair and the same backslash is not doubled again.
                      n++;
                  }
                  else if (str.charAt(n) == '\'' || str.charAt(n) == '"')
                  {
                      // The quote is kept and a backslash is put before it, so a'b becomes a\'b
                      // with the index moved onto the quote.
                      str = str.substring(0, n) + "\\" + str.substring(n);
                      n++;
                  }
                  else if ("<>&/\n\r".indexOf(str.charAt(n)) >= 0)
                  {
                      String esc = String.format("\\u%04X", (int) str.charAt(n));
                      str = str.substring(0, n) + esc + str.substring(n + 1);
                      // Advances to the last character of the escape, so the loop increment
                      // resumes with the next original character.
                      n += esc.length() - 1;
                  }
              }
          }
    	  return str;
    }
}
