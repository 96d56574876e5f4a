package com.lorrovia.lawsec.authen;

import com.lorrovia.lawsec.authen.util.BooleanMenuChoiceHandler;
import com.lorrovia.lawsec.authen.util.InputValidator;
import com.lorrovia.lawsec.authen.util.NewValueMenuChoiceHandler;
import com.lorrovia.lawsec.authen.util.TextMenuChoice;
import com.lorrovia.lawsec.authen.util.UtilHashMap;
import com.lorrovia.lawsec.util.DomFactory;
import com.lorrovia.lawsec.util.LocalizedException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Stack;
import java.util.StringTokenizer;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
   OSLoginScheme: 

   Derived from LoginScheme, this class encapsulates a login scheme that is 
   used by Operating Systems and similar systems like Telnet.
   
   <B>All</B> method calls that are not explicitly needed for this LoginScheme are
   treated as no-ops or undefined
*/
class OSLoginScheme extends LoginScheme implements InputValidator{

    public static final String WhatStr ="@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/authen/Attic/OSLoginScheme.java,v 1.13.6.1.2.3 2009/06/03 17:08:27 devuser Exp $" ;

    // Default identity and credential attribute names
     
    static final String ATTRIBUTE_LOGIN="login";
    static final String ATTRIBUTE_PASSWORD="password";
    static final String ATTRIBUTE_HOMEDIR="homedir";

   // OS login name cannot be more than 10 characters.  If the name is more, an
   // error will result
   static final short OS_LOGIN_MAX_LENGTH=10;

   // constructor
   OSLoginScheme()
   {
      super();
      // Map keys and value types: ADDR, USERNAMEFIELD, PASSWDFIELD, REF_SERVICENAME and
      // LOGINSCHEMENAME hold Strings, PORT holds an Integer and INTERACTIVE holds a Boolean. The
      // getters cast to these types.
      _xmlContentMap = new HashMap();
      _doc = null;
   }

   // copy constructor
   OSLoginScheme(OSLoginScheme loginScheme) throws LSFSecurityAuthenException
   {  
      // this class has no object data members requiring a deep copy
      super();
      // The copy shares nothing mutable through the map, since every value this class stores is a
      // String, Integer or Boolean. _doc is the same Document object as in the source scheme.
      _xmlContentMap = new HashMap(loginScheme._xmlContentMap);
      _doc = loginScheme._doc;

   } 
   /**
    * Get XML document representing this login scheme.
    * 
    * @return the loginScheme as an XML document
    */
    Document getDocument() throws LSFSecurityAuthenException
    {
        Element       obj = null; // to hold an XML child node
        Element       root = null;

        // Each call builds a new document and replaces _doc, so a Document returned earlier is not
        // updated by later changes.
        _doc = DomFactory.newDocument();
        // create root element 
		root = _doc.createElement("LOGINSCHEME");

        // create and attach name attribute
		root.setAttribute("NAME",getName());

		// append root
		_doc.appendChild(root);

        // create and append elements
        // pull data from map, if null there's a problem

        // reference service name
        if (this.getRefServiceName() != null)
        {   
            obj = _doc.createElement("REF_SERVICENAME");
		    obj.appendChild(XMLUtil.createTextNode(_doc,getRefServiceName()));
		    root.appendChild(obj);
        }
        // ADDR
		obj = _doc.createElement("ADDR");
		obj.appendChild(XMLUtil.createTextNode(_doc,this.getServerAddr()));
		root.appendChild(obj);

        // PORT
		obj = _doc.createElement("PORT");
		obj.appendChild(XMLUtil.createTextNode(_doc,Integer.toString(this.getServerPort())));
		root.appendChild(obj);

        // INTERACTIVE
		obj = _doc.createElement("INTERACTIVE");
		obj.appendChild(XMLUtil.createTextNode(_doc,this.isInteractive() ? "TRUE" : "FALSE"));
		root.appendChild(obj);

        // USERNAMEFIELD
		obj = _doc.createElement("USERNAMEFIELD");
		obj.appendChild(XMLUtil.createTextNode(_doc,(String)_xmlContentMap.get("USERNAMEFIELD")));
		root.appendChild(obj);

        // PASSWDFIELD
		obj = _doc.createElement("PASSWDFIELD");
		obj.appendChild(XMLUtil.createTextNode(_doc,(String)_xmlContentMap.get("PASSWDFIELD")));
		root.appendChild(obj);

        // LOGIN SCHEME NAME - name of this LoginScheme as referenced in older config files
        if ( (this.getLoginSchemeName() != null) && (!this.getLoginSchemeName().equals("")) )
        {
            obj = _doc.createElement("LOGINSCHEMENAME");
            obj.appendChild(XMLUtil.createTextNode(_doc,getLoginSchemeName()));
            root.appendChild(obj);
        }

		return(_doc);
    }
   /**
    * Return the ServerPort
    */
    int getServerPort()
    {
       Object tmpVal=_xmlContentMap.get("PORT");
       if (tmpVal==null) 
          return -1;
       // -1 marks a port that was never set. getDocument and the login XML then write the text
       // "-1".
       return ((Integer)tmpVal).intValue();
    }
   /**
    * Return the interactive attribute
    */
    boolean isInteractive()
    {
        Object tmpVal=_xmlContentMap.get("INTERACTIVE");
        if (tmpVal!=null)
           return ((Boolean)tmpVal).booleanValue();
        return false;
    }
    
   /**
    * Return the serverAddr
    */
   String getServerAddr()
   {
      Object tmpVal=_xmlContentMap.get("ADDR");
      if (tmpVal==null) 
         return null;
      return (String) tmpVal;
   }
     
  /**
     Checks to make sure the given input is valid for the given input Id.
     If technology requires specific data, then validate it here.
     @param inputId the input value against which to compare rules
     @param input the inputed string to validate
     @param oldValue the inputed string to validate
     @param fRequired required for non-null values?
     @return null or a string validation error message.

   */
  
  public String isInputValid(String inputId, String input, String oldValue, boolean fRequired)
  {
     //description: PORT
     //blank: allowed only if an old value exists
     //valid data: numbers only
     if (inputId=="PORT")
     {
       // A blank PORT passes only when an old value exists; the interview then keeps that old
       // value. A non-blank PORT must parse as an int, but no range is checked, so "0" and "70000"
       // both pass.
       if (input.trim().equals(""))
       {
         if ((oldValue==null) || (oldValue.equals("")))
         {
            return "Must provide a valid TCP/IP port for this parameter";
         }
       }
       else
       {
          try
          {
             Integer.parseInt(input.trim());
          }
          catch (NumberFormatException e)
          {
             return "Must provide a valid number for the TCP/IP port";
          }
       }
     }

     //description: ADDR
     //format: Address Name
     if (inputId == "ADDR")
     {
        //blank: Do not allow 
        if ((oldValue==null) || oldValue.equals(""))
           if (input.trim().equals(""))
              return "Must provide a valid machine address for this parameter";
     }

     if (inputId=="USERNAMEFIELD")
     {
        //blank: Do not allow 
        if ((oldValue==null) || (oldValue.equals("")))
           if (input.trim().equals(""))
              return "Must provide a valid identity parameter for a value";
     }
     if (inputId=="PASSWDFIELD")
     {
        //blank: Do not allow 
        if ((oldValue==null) || (oldValue.equals("")))
           if (input.trim().equals(""))
              return "Must provide a valid credentail parameter for a value";
     }

    // StringTokenizer skips empty pieces, so "a,,b" checks only "a" and "b". Tokens are not
    // trimmed, so in "a, b" the token " b" must match an attribute name exactly.
    if (inputId=="INCLUDE")
    {      
      //format: comma-separated attribute names
        StringTokenizer tokens = new StringTokenizer(input.trim(),",");
      //Make sure all tokens are valid attributes for the service associated
      //with this loginScheme
         if(service == null){
            // With no service attached, any INCLUDE list is accepted.
            return null;
         }
         ArrayList attrList = service.getAllAttrsList();
         while (tokens.hasMoreTokens())
         {
            String ans = tokens.nextToken();
            if(!attrList.contains(ans))
            {
                return ans + " is not in attribute list of Service " + service.getServiceName();
            }
         }
    
    }
    return null;
  }// end isInputValid method

   /*
    * interviewForLoginScheme()
    * Prompt the user for required data for this LoginScheme.
    * Reads defaults from the given Object if it is an OSLoginScheme;
    * else starts with a new OSLoginScheme.
    * Returns the populated scheme, or an Integer holding the menu exit
    * choice if the user exits the menu.
    * Note: Pass null as the given Object if starting a blank app.           
    */
    
   Object interviewForLoginScheme(PrintStream out,
                               BufferedReader inputReader, 
                               LoginScheme loginScheme,
                               Stack menuStack)
   throws LSFSecurityAuthenException,LocalizedException
   {
      // init locals, re-use
      OSLoginScheme osScheme = null;
      String oldValue = null;
      String inputStr = null;
      NewValueMenuChoiceHandler newValueMenu = null;
      BooleanMenuChoiceHandler booleanMenu   = null;
      Stack           curMenuStack   = null;   // local menuStack for given or new


      // safe null arg handling
      if (loginScheme == null || !(loginScheme instanceof OSLoginScheme))
         osScheme = new OSLoginScheme();

      // if valid loginScheme, use it 
      if (loginScheme instanceof OSLoginScheme)
         osScheme = (OSLoginScheme)loginScheme;

      // use the given menu stack for navigation, or a new one
      if (menuStack != null)
         curMenuStack = menuStack;
      else
         curMenuStack = new Stack();


      // *** user input (BEGIN) ***
      try
      {

         // machine address, defaults to the local host address
         if (osScheme._xmlContentMap.get("ADDR")==null)
         {
             try
             {
                // The default address is the local host's IP text. If the host cannot be resolved
                // the default is empty, and a blank reply then stores an empty ADDR.
                oldValue = InetAddress.getLocalHost().getHostAddress();
             }
             catch (UnknownHostException e)
             {
                oldValue = "";
             }
         }
         else
         {
            oldValue =(String)osScheme._xmlContentMap.get("ADDR");
         }   
         inputStr = TextMenuChoice.readInputString(inputReader,
                                                   "ADDR",
                                                   "Enter the machine address to use",
                                                   oldValue,
                                                   osScheme,
                                                   true);
         // A blank reply keeps the shown default.
         if (inputStr.trim().equals(""))
         {
            osScheme._xmlContentMap.put("ADDR",oldValue);
         }
         else
         {
            osScheme._xmlContentMap.put("ADDR",inputStr.trim()); 
         }

         if (osScheme._xmlContentMap.get("PORT")==null)
         {
            // 23 is the standard telnet port.
            oldValue = "23";   
         }
         else
         {
            oldValue =((Integer)osScheme._xmlContentMap.get("PORT")).toString();
         }   

         // telnet port, defaults to 23
         inputStr = TextMenuChoice.readInputString(inputReader,
                                                   "PORT",
                                                   "Enter the telnet port for this machine",
                                                   oldValue,
                                                   osScheme,
                                                   true);
         if (inputStr.trim().equals(""))
         {
            // oldValue is either "23" or the text of a stored Integer, so this parse succeeds. The
            // PORT validator lets a blank through only when oldValue is non-empty.
            osScheme._xmlContentMap.put("PORT",new Integer(oldValue));
         }
         else
         {
            osScheme._xmlContentMap.put("PORT",new Integer(inputStr.trim()));
         }

         Object tmpObj = osScheme._xmlContentMap.get("INTERACTIVE");
         // The stored INTERACTIVE value becomes the menu default, or null when none is set yet.
         booleanMenu = new BooleanMenuChoiceHandler(curMenuStack,inputReader, true, (tmpObj!=null) ? (Boolean)tmpObj : null);

         // The question goes to System.out, not to the out stream given to this method.
         System.out.println("Allow access to machine via Lawson Terminal?");
         int tmpChoice = booleanMenu.readChoice();

         // return the menu exit choice
         if ((tmpChoice == 998) ||
             (tmpChoice == 999) )
         {
            return new Integer(tmpChoice);
         }
         // else read answer in anyway
         osScheme._xmlContentMap.put("INTERACTIVE",new Boolean(booleanMenu.getAnswer()));
   
         // username field
         if (osScheme._xmlContentMap.get("USERNAMEFIELD")==null)
         {
            // The first time, this suggests "login". For PASSWDFIELD it suggests "password".
            oldValue = getIdentityAttributes();   
         }
         else
         {
            oldValue =(String)osScheme._xmlContentMap.get("USERNAMEFIELD");
         }

         // prompt with suggested or default login name
         inputStr = TextMenuChoice.readInputString(inputReader,
                                                   "USERNAMEFIELD",
                                                   "Enter the identity parameter to use for login name",
                                                   oldValue,
                                                   osScheme,
                                                   true);
         // A null or blank reply keeps the old value, so the field is never stored blank once a
         // default exists.
         if ( ((inputStr == null) || (inputStr.trim().equals(""))) )
             inputStr = oldValue;

         osScheme._xmlContentMap.put("USERNAMEFIELD",inputStr);

         // password field
         if (osScheme._xmlContentMap.get("PASSWDFIELD")==null)
         {
            oldValue = getCredentialAttributes();
         }
         else
         {
            oldValue =(String)osScheme._xmlContentMap.get("PASSWDFIELD");
         }

         // prompt with suggested or default password attribute 
         inputStr = TextMenuChoice.readInputString(inputReader,
                                                   "PASSWDFIELD",
                                                   "Enter the credential parameter to use for password",
                                                   oldValue,
                                                   osScheme,
                                                   true);
         if ( ((inputStr == null) || (inputStr.trim().equals(""))) )
             inputStr = oldValue;

         osScheme._xmlContentMap.put("PASSWDFIELD",inputStr);
         
   
          }
          catch (IOException e)
          {
             // Read failures are reported as the scheme's own exception type. The scheme may
             // already hold the fields entered so far.
             throw new LSFSecurityAuthenException("util","EXCEPTION_STREAM_IO",
            new String[] {"(read failed)",
                          AuthenConstants.getExceptionDetails(e)});
          }

        return osScheme;
   }// end interviewForLoginScheme()


   /* 
    * Populate LoginScheme values from an XML Doc.
    * Doc must be created with LoginScheme.getDocument()
    */
    void setDocument(Document doc) throws LSFSecurityAuthenException
    {   
        String tmpVal = null; //temporary
   		_doc = doc;
		// INTERACTIVE, ADDR, PORT, USERNAMEFIELD and PASSWDFIELD are required. REF_SERVICENAME and
		// LOGINSCHEMENAME are optional. Entries are stored as they are read, so a failure part way
		// leaves the earlier entries already replaced.
		Node curNode = getChildNode(_doc, "LOGINSCHEME");
		
        // reference service name, optional
        Node refNode = getChildNode(curNode,"REF_SERVICENAME");
        if (refNode!=null)
        {
            tmpVal = getChildNode(getChildNode(curNode,"REF_SERVICENAME"),"#text").getNodeValue();
            if (tmpVal == null)
                throw new LSFSecurityAuthenException("util","BAD_ATTR_VALUE", 
                    new String[] {"null","REF_SERVICENAME"});
            _xmlContentMap.put("REF_SERVICENAME",tmpVal.trim());
        }

        // interactive
        tmpVal = getChildNode(getChildNode(curNode,"INTERACTIVE"),"#text").getNodeValue();
        // An element whose first child is not a text node fails earlier, in getChildNode lookup or
        // getNodeValue, before this check runs.
        if (tmpVal == null)
        {
            throw new LSFSecurityAuthenException("util","BAD_ATTR_VALUE", 
                new String[] {"null","INTERACTIVE"});
        }
        // The value is upper-cased before conversion, so "true" and "TRUE" read the same.
        // isInteractive casts this entry to Boolean.
        _xmlContentMap.put("INTERACTIVE",AuthenConstants.getValidBooleanValue(tmpVal.trim().toUpperCase()));
        // addr
        tmpVal = getChildNode(getChildNode(curNode,"ADDR"),"#text").getNodeValue();
        if (tmpVal == null)
        {
            throw new LSFSecurityAuthenException("util","BAD_ATTR_VALUE", 
                new String[] {"null","ADDR"});
        }
        _xmlContentMap.put("ADDR",tmpVal.trim());

        // 	PORT
        tmpVal = getChildNode(getChildNode(curNode,"PORT"),"#text").getNodeValue();
        if (tmpVal == null)
        {
            throw new LSFSecurityAuthenException("util","BAD_ATTR_VALUE", 
                new String[] {"null","PORT"});
        }
        // The PORT text is not trimmed, unlike ADDR. Text such as " 23" or "abc" throws
        // NumberFormatException out of this method, not the BAD_ATTR_VALUE exception.
        _xmlContentMap.put("PORT",new Integer(tmpVal));

        // loginSchemename, config file may use older format w/o loginschemename
        Node tmpNode = getChildNode(curNode,"LOGINSCHEMENAME");
        if (tmpNode != null) 
        {
           // tmpVal still holds the PORT text here, which was checked non-null above, so this
           // branch always runs when LOGINSCHEMENAME is present.
           if (tmpVal != null)
           {
                tmpVal = getChildNode(tmpNode,"#text").getNodeValue();
              _xmlContentMap.put("LOGINSCHEMENAME",tmpVal);
           }   
        }
        else
        {
            // if old style set schemename to name
            _xmlContentMap.put("LOGINSCHEMENAME",getName());
        }

        // 	USERNAMEFIELD
        tmpVal = getChildNode(getChildNode(curNode,"USERNAMEFIELD"),"#text").getNodeValue();
        if (tmpVal == null)
        {
            throw new LSFSecurityAuthenException("util","BAD_ATTR_VALUE", 
                new String[] {"null","USERNAMEFIELD"});
        }
        // USERNAMEFIELD and PASSWDFIELD are stored untrimmed. getInfoForLoginProcedureAsXML trims
        // them before lookup, but getOSServiceAuthDetails uses them as stored.
        _xmlContentMap.put("USERNAMEFIELD",tmpVal);

        // 	PASSWDFIELD
        tmpVal = getChildNode(getChildNode(curNode,"PASSWDFIELD"),"#text").getNodeValue();
        if (tmpVal == null)
        {
            throw new LSFSecurityAuthenException("util","BAD_ATTR_VALUE", 
                new String[] {"null","PASSWDFIELD"});
        }
        _xmlContentMap.put("PASSWDFIELD",tmpVal);
    }// end setDocument()
    
   /* 
    * Return null; always local authentication
    */
    String getSignOnUrl(AuthenticationContext authCtx) throws LSFSecurityAuthenException
    {
        return null;
    }
    /* 
    * Return null; always local authentication
    */
    String getLoginPageUrl(AuthenticationContext authCtx) throws LSFSecurityAuthenException
    {
        return null;
    }
    /* 
    * Return false; scheme doesn't support user/password authentication
    */
    boolean supportsUPAuthentication() throws LSFSecurityAuthenException
    {
        // The remaining hooks return false, return null or do nothing, so callers fall back to
        // behaviour that does not use this scheme.
        return false;
        
    }
    /* 
    * Return false; scheme doesn't support sign on protocol
    */
    boolean assertForAuthentication(LawsonSecurityXRef xRef, Object authCtx) throws LSFSecurityAuthenException
    {
        return false;
    }
    /* 
    * No-op; scheme doesn't support sign on protocol
    */
    void handleInvalidAuthentication(LawsonSecurityXRef xRef, Object authCtx) throws LSFSecurityAuthenException {}

    /* 
    * Return false; scheme doesn't support protocol
    */
    boolean isProtocolAssertionEnabled() throws LSFSecurityAuthenException
    {
        return false;
    }
    /* 
    * Return false; scheme doesn't support protocol
    */
    boolean assertForProtocol(LawsonSecurityXRef xRef, Object authCtx) throws LSFSecurityAuthenException
    {
        return false;
    }
    /* 
    * Return false; scheme doesn't support protocol
    */
    boolean assertForSignOnProtocol(LawsonSecurityXRef xRef, Object authCtx) throws LSFSecurityAuthenException
    {
        return false;
    }
    /* 
    * Return null; scheme doesn't support protocol
    */
    String getProtocolAssertion() throws LSFSecurityAuthenException
    {
        return null;
    }
    /* 
    * No-op; scheme doesn't support protocol
    */
    void handleInvalidProtocol(LawsonSecurityXRef xRef, Object authCtx) throws LSFSecurityAuthenException {}
    /* 
    * No-op; scheme doesn't support protocol
    */
    void handleInvalidSignOnProtocol(LawsonSecurityXRef xRef, Object authCtx,String redir) throws LSFSecurityAuthenException {}
    
    /*
    *Return false; scheme doesn't support valid session
    */
    boolean assertForValidSession(String serviceName, 
                                  LawsonSecurityXRef xRef, Object authCtx) throws LSFSecurityAuthenException
    {
        return false;
    }
    /*
    *No-op; scheme doesn't support valid session
    */
    void handleInvalidSession(LawsonSecurityXRef xRef, Object authCtx) throws LSFSecurityAuthenException {}

    /*
    *not implemented; exception thrown 
    */
    boolean authenticate(LawsonSecurityXRef xRef,Object authCtx) throws LSFSecurityAuthenException 
    {
        // This scheme does not authenticate by itself. Any caller reaching here gets
        // NOT_IMPLEMENTED.
        throw new LSFSecurityAuthenException("util", "NOT_IMPLEMENTED", new String[] { "(authentication with no scheme)" });
    }

   /*
    *not implemented; exception thrown 
    */
    boolean reAuthenticate(LawsonSecurityXRef xRef,Object authCtx) throws LSFSecurityAuthenException
    {
        throw new LSFSecurityAuthenException("util", "NOT_IMPLEMENTED", new String[] { "(reAuthentication with no scheme)" });
    }
    /*
    *Builds the XML with the login details for an interactive service.
     */
    String getInfoForLoginProcedureAsXML(LawsonSecurityXRef xRef, LawsonIdentity idenObj,HashMap attrMap, AuthenticationContext authCtx) throws LSFSecurityAuthenException
    {
       // Login details exist only for schemes allowed on the terminal.
       if (!isInteractive())
       {
          // a non-interactive login scheme cannot support login procedure
          throw new LSFSecurityAuthenException("util", "BADARG", new String[] { "(Svc not interactive)" });
       }
       StringBuffer tmpBuf = new StringBuffer(1000);

       Object userFldName=_xmlContentMap.get("USERNAMEFIELD").toString().trim();
       if (userFldName==null) 
           throw new LSFSecurityAuthenException("util", "BADARG", new String[] { "(userFldName==null)" });

       // A missing identity property gives an empty user name, not an error.
       Object username=idenObj.getProperty((String)userFldName);
       if (username==null)
       {
          username="";
       }  
       else
       {
          username=username.toString().trim();
       }

       Object passFldName=_xmlContentMap.get("PASSWDFIELD").toString().trim();
       if (passFldName==null) 
           throw new LSFSecurityAuthenException("util", "BADARG", new String[] { "(passFldName==null)" });

       // The password is cast to String below without toString, so a credential value of another
       // type throws ClassCastException. A missing one becomes an empty string.
       Object password=idenObj.getCredentialProperty((String)passFldName);
       if (password==null) 
       {
          password="";
       }   

       // start building XML Doc. 
       tmpBuf.append("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>");
       tmpBuf.append("<SERVICE>");

       // add auth type
       XMLUtil.appendTag(tmpBuf,"AUTHEN_TYPE", getName());
       // store service name
       XMLUtil.appendTag(tmpBuf,"SERVICENAME", service.getServiceName());

       // store userfield value
       XMLUtil.appendTag(tmpBuf,"USERNAMEVALUE", (String)username);

       // store passfield value
       XMLUtil.appendTag(tmpBuf,"PASSWORDVALUE", (String)password);
    
       // store server addr and server port
       XMLUtil.appendTag(tmpBuf,"ADDR", getServerAddr());
       // An unset port is sent as "-1".
       XMLUtil.appendTag(tmpBuf,"PORT", Integer.toString(getServerPort()));

       // close doc.
       tmpBuf.append("</SERVICE>");

       return tmpBuf.toString();
    }
   /**
    * Indicates this scheme does not support URLs, always returns false.
    */
   boolean supportsURLs()
   {
      return false;
   }
  /* 
    * Scheme has no URL, will always return null
    */
    String getURL()
    {
        return null;
    }
   
   /**
    *  Return the name
    */
    public String getName()
    {
        return "OS";
    }

  /**
    *  Return the IdentityAttr
    */
    public String getIdentityAttributes()
    {
        return ATTRIBUTE_LOGIN;
    }

  /**
    *  Return the CredentialAttr
    */
    String getCredentialAttributes()
    {
        return ATTRIBUTE_PASSWORD;
    }

  /**
    *  Return the OtherAttr
    */
    String getOtherAttributes()
    {
        return null;
    }

 /*
    * Validates the length of the identity attribute value in the given map.
    *
    * @param uMap the UtilHashMap that contains item(s) to validated
    * @exception LSFSecurityAuthenException 
    * if uMap String value has more than OS_LOGIN_MAX_LENGTH characters
    */
    void validateIdenAttr(UtilHashMap uMap) throws LSFSecurityAuthenException
    {
        String idenAttr = getIdentityAttributes();
        Object idenValue = uMap.get(idenAttr);
        // only string values are checked
        if (idenValue != null && idenValue instanceof String)
        {
            // Length is counted after trimming. A ten-character name with surrounding spaces
            // passes; eleven characters fail. Values that are not Strings are not checked.
            if  (((String)idenValue).trim().length() > OS_LOGIN_MAX_LENGTH)
                throw new LSFSecurityAuthenException("util","BADARG", 
                    new String[] { "("+idenAttr+" value can't be more than "+ OS_LOGIN_MAX_LENGTH+" characters"});
        } 
    }

    Element getOSServiceAuthDetails(Document doc,LawsonIdentity iden,String serviceName)
        throws Exception
    {
        Element serviceNode = doc.createElement("service"); 
        if (isInteractive())
        { 
            serviceNode.setAttribute("name", XMLUtil.getXmlSafeString(serviceName));
            serviceNode.setAttribute("address", XMLUtil.getXmlSafeString(getServerAddr()));
            serviceNode.setAttribute("port", XMLUtil.getXmlSafeString(""+getServerPort()));
            // NT subclasses are tagged "nt"; every other OS scheme is tagged "unix".
            if (this instanceof NTLoginScheme)
            {
                serviceNode.setAttribute("type", "nt");
            }
            else
            {
                serviceNode.setAttribute("type", "unix");
            }
            // get appropriate idenField and credField from config
            String idenField = (String) _xmlContentMap.get("USERNAMEFIELD");
            String credField = (String) _xmlContentMap.get("PASSWDFIELD");
            // Both property values are cast to String, so a non-String property throws
            // ClassCastException.
            serviceNode.setAttribute("user", 
                    XMLUtil.getXmlSafeString((String) iden.getProperty(idenField)));
            serviceNode.setAttribute("password", 
                    XMLUtil.getXmlSafeString((String) iden.getCredentialProperty(credField)));
            return serviceNode;
        }
        else 
        {
            // Only interactive schemes may be offered on the terminal.
            throw new LSFSecurityAuthenException("NO_LAW_TERMINAL", new String[] { serviceName });
        }
    }
}
