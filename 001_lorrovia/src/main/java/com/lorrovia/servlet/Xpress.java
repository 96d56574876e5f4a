package com.lorrovia.servlet;

import com.lorrovia.ios.agent.AgentException;
import com.lorrovia.ios.agent.ExceptionXmlFormat;
import com.lorrovia.ios.authen.AuthenManager;
import com.lorrovia.ios.authen.AuthenManagerFactory;
import com.lorrovia.lawrmiserver.XpressFactory;
import com.lorrovia.rdtech.util.Lawson;
import com.lorrovia.util.StringUtil;
import com.lorrovia.util.eli.EliBaseServlet;
import com.lorrovia.util.eli.EliEnv;
import com.lorrovia.util.eli.EliXML;
import com.lorrovia.util.eli.UIDef;
import com.lorrovia.util.eli.XpressException;

import java.io.IOException;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Description:
 * The Xpress servlet serves up XPRESS Base Forms, UIDefs, TPCustoms.  Upon
 * receiving a request for a form definition, the servlet notes the arguments
 * passed to it, looks up the standard or custom UI definition and then writes
 * the xml (or html) out to the user. If certain errors occur, they will be
 * identifed via an XML error message.
 * <p>
 * Configuration:
 * com.lorrovia.servlet.Xpress.cache=[true|false]
 * If equal to false, the hashmaps in the XpressFactory will be cleared on every request.
 * <p>
 * Supported HTTP post parameters:
 * <xmp>
 * -------------------------------------------------------------------------------+
 * _CONTENTDIR - optional for URL based access to form definitions
 * _CUST       - true or false, (Default is based on contents)
 * _ID         - Custom Id which is used to override the built in Custom Id
 * _TKN        - Lawson Token Id (Note: 4-character tokens get ".1" appended)
 * _PDL        - Lawson ProdLine
 * _OUT        - Output Type of either HTML or XPR (Forms/Java), (Default is XPR)
 * _PARMS      - extra parms to access functions from the XSL
 * _XSL        - XSL used for HTML output
 * _COMP       - compiled flag
 * _REFRESH    - Set to true to refresh hashmaps
 * -------------------------------------------------------------------------------+
 * Note:
 * Parameters can also be passed via the query string on the URL to this servlet.
 * Handling of returned data:
 * The returned data is written as an xml document using the response.
 * An example of requesting a form definition by POST parameters is as follows:
 * 1. Using java:
 * URL url = new URL("http://<host>:<port>/servlet/Xpress?_TKN=IOSDEV27");
 * URLConnection connection = url.openConnection();
 * connection.connect();
 * BufferedInputStream bis = new BufferedInputStream(connection.getInputStream());
 * int readbytes = -1;
 * byte[] bytes = new byte[1024];
 * StringBuffer response = new StringBuffer();
 * while ((readbytes = bis.read(bytes)) > -1)
 *    response.append(new String(bytes, 0, readbytes));
 * bis.close();
 * 2. Using JavaScript and Internet Explorer 5 is as follows:
 * var xmlhttp = new ActiveXObject("microsoft.xmlhttp");
 * var url = "http://<host>:<port>/servlet/Xpress?_TKN=IOSDEV27&_PDL=LV";
 * var strParms = "_TKN=IOSDEV27&_PDL=LV";
 * xmlhttp.open("POST", url, false, null, null);
 * xmlhttp.send(strParms);
 * alert("response...=" + xmlhttp.responseText);
 * <p>
 * The scope of the contentdir argument is that of the application not this agent.
 * </xmp>
 */
public class Xpress extends EliBaseServlet {

   /** Id string for SCCS */
   public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/IOS/java/src/com/lorrovia/servlet/Attic/Xpress.java,v 1.25.2.1.2.11 2009/05/20 08:34:00 builder Exp $;";

   /** Major and minor version */
   public static String LaVersion = "8-)@(#)@9.0.1.6.386 2010-09-01 04:00:00 (201005)";

   /** Holds LAWDIR */
   private String lawDir = "";

   private XpressFactory xi;

   private boolean blnCache = true;

   /* * * Fields required for batch validations * * */
   private boolean secOfficer = false;
   private boolean isSupClass = false;
   private boolean classSup = false;
   private boolean securityIsOn = false;
   private String secClass = null;

/**
 * Init routine that gets called only when the servlet is initially loaded ONLY.
 * @throws ServletException
 */
    public void init(ServletConfig config) throws ServletException {
        super.init(config); // must call in EliBaseServlet

        EliEnv env = EliEnv.getInstance();

       lawDir = Lawson.lawdir;

       if ("false".equalsIgnoreCase(env.getProperty("com.lorrovia.servlet.Xpress.cache")))
             blnCache = false;

      xi = new XpressFactory();
}   // End init

/**
 * doPost routine which calls doGet.
 * @throws IOException, ServletException
 */
    public void doPost(HttpServletRequest request, HttpServletResponse response)
	throws IOException, ServletException {
        doGet(request,response);
} // End doPost

/**
 * Standard Servlet API method.
 * @throws IOException, ServletException
 */
    public void doGet(HttpServletRequest request, HttpServletResponse response)
	throws IOException, ServletException {

        String responseData = "";        
        try {            
            // get the authentication manager and authenticate the requestor
            AuthenManager authenManager = AuthenManagerFactory.getAuthenManager();
            //gets authenticated request object
            request = this.getAuthenticatedRequest(authenManager, request, response);
            if (request == null)    //means that request isn't authenticated
                return;

            String rmid = authenManager.getUserId(request, response);

            if (!blnCache)
               xi.clearHashMaps();

            String urlString = "";
            if (request.isSecure()) {
               urlString = "https://"+request.getServerName()+':'+request.getServerPort();
               if (log.isDebugEnabled())
                  log.debug("SSL Enabled - URL: " + urlString);
            }
            else
               urlString = "http://"+request.getServerName()+":"+request.getServerPort();

            String prodLine = null;
            String token = null;
            String compiled = null;
            String formId = null;
            String xsl = null;
            String custom = null;
            String outputType = null;
            String contentDir = null;
            String strParms = null;
            String refresh = null;
            boolean havePDL = false;
            boolean haveTKN = false;

            String parameterName = "";
         // Loop through all the parameters and grab the ones we're interested in.
            Enumeration myEnum = request.getParameterNames();
            while(myEnum.hasMoreElements()) {
                // Get the parameter name.
                parameterName = myEnum.nextElement().toString();
                if (parameterName.equalsIgnoreCase("_CUST")) {
                   custom = request.getParameter(parameterName);
                   continue;
                }
                else if (parameterName.equalsIgnoreCase("_TKN")) {
                   token = getRequiredParameter(request, parameterName);
                   haveTKN = true;
                   continue;
                }
                else if (parameterName.equalsIgnoreCase("_ID")) {
                   formId = request.getParameter(parameterName);
                   continue;
                }
                else if (parameterName.equalsIgnoreCase("_PDL")) {
                   prodLine = getRequiredParameter(request, parameterName).trim();
                   havePDL = true;
                   continue;
                }
                else if (parameterName.equalsIgnoreCase("_CONTENTDIR")) {
                   contentDir = request.getParameter(parameterName);
                   continue;
                }
                else if (parameterName.equalsIgnoreCase("_PARMS")) {
                   strParms = request.getParameter(parameterName);
                   continue;
                }
                else if (parameterName.equalsIgnoreCase("_OUT")) {
                   outputType = request.getParameter(parameterName);
                   continue;
                }
                else if (parameterName.equalsIgnoreCase("_XSL")) {
                   xsl = request.getParameter(parameterName);
                   continue;
                }
                else if (parameterName.equalsIgnoreCase("_COMP")) {
                   compiled = request.getParameter(parameterName);
                   continue;
                }
                else if (parameterName.equalsIgnoreCase("_REFRESH")) {
                   refresh = request.getParameter(parameterName);
                   continue;
                }
            }

            if (!havePDL)
               throw new AgentException("MISSING_PARAMETER",  new String[] { "_PDL" });

            if (!haveTKN)
               throw new AgentException("MISSING_PARAMETER",  new String[] { "_TKN" });

            prodLine = fixString(prodLine);
            token = fixString(token);
            token = token.toUpperCase();            
            compiled = fixString(compiled);
            formId = fixString(formId);
            xsl = fixString(xsl);
            custom = fixString(custom);
            outputType = fixString(outputType);
            contentDir = fixString(contentDir);
            strParms = fixString(strParms);
            refresh = fixString(refresh);

            if (token.length() == 4)  
               token+=".1";

            String contentType = "text/xml";

            contentDir = contentDir != null ? contentDir:"lawson/portal";

            if (!"true".equalsIgnoreCase(refresh)) {

               Map<String,String> customParms = new HashMap<String,String>();
               customParms.put("WebUser", rmid);
               customParms.put("Pdl", prodLine);
               customParms.put("Tkn", token);
               if (formId != null && !formId.equals(""))  // If model number, replace custom Id
                  customParms.put("CustomId", formId);

               Map uiDefInfoMap = new HashMap();
               uiDefInfoMap = this.xi.getUIDefInfo(customParms);

               String relCustomFileLoc = (String)uiDefInfoMap.get("CustomLoc");
               String dataArea = prodLine;
               prodLine = (String)uiDefInfoMap.get("Pdl");
               String language = ((String)uiDefInfoMap.get("Language"));
               language = language.toLowerCase();
               String secClass = ((String)uiDefInfoMap.get("SecClass"));

               if (relCustomFileLoc == null && !UIDef.isValidToken(prodLine, token))
                  throw new XpressException("TOKEN_NOT_VALID", new String[] {prodLine,token});

               String strBlnCustom = "true";   // Assume looking for custom

               if ("false".equalsIgnoreCase(custom))  // skip looking for customs
                     strBlnCustom = "false";
               else
                  if ((relCustomFileLoc == null) && (formId == null))
                     strBlnCustom = "false"; // did not find userref or form Id, must be standard

               if (strBlnCustom.equals("true")) {
                  if (log.isDebugEnabled())
                     log.debug("looking for custom");

                  Map<String,Object> parms = new HashMap<String,Object>();
                  String fileLoc = lawDir+"/"+prodLine.toLowerCase()+"/map"; // No trailing slash
                  String customFileLoc = StringUtil.fixPath(IOSWEBROOTDIR+"/"+contentDir+"/"+relCustomFileLoc);

                  if (log.isDebugEnabled()) {
                     log.debug("standard UI definition location: "+fileLoc);
                     log.debug("custom UI definition location: "+customFileLoc);
                  }

                  parms.put("FileLoc", fileLoc);
                  parms.put("Pdl", prodLine);
                  parms.put("dataArea", dataArea);
                  parms.put("Tkn", token);
                  parms.put("Language", language);
                  parms.put("CustomId", formId);
                  parms.put("CustomLoc", customFileLoc);
                  parms.put("Url", urlString);
                  parms.put("UserId", rmid);
                  parms.put("WebUser", rmid);
                  parms.put("Parms", strParms);
                  parms.put("Xsl", xsl);

                  responseData = getCustomForm(parms, outputType, request);
               }
               else {
                  if (!"html".equalsIgnoreCase(outputType)) {
                     responseData = getFormDefXml(language, urlString, rmid, prodLine, dataArea, token);
                  }
                  else {
                     responseData = getFormDefHtml(secClass, language, xsl, strParms, urlString, rmid, prodLine, token);
                     contentType = "text/html";
                  }
               }
            }
            else {  // Refresh = true, Clear the hash maps
               this.xi.clearHashMaps();
               UIDef.clearHashMaps();
               responseData = "<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>\n<XPRESS>\n<MSG>\n<![CDATA[Hash maps have been cleared.]]>\n</MSG>\n</XPRESS>";
            }

            response.setContentType(contentType);
        }
        catch (Throwable t) {
            responseData = "<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>\n" +  
            	               ExceptionXmlFormat.format(t);
            log.error("", t);
        }
        finally {
        	this.setCacheControlHeaders(response);
        	writeResponse(request, response, responseData);
        }
} // End of doGet

/**
 * Get Custom Form Definition info returned as either xml or html
 * @param parms
 * @return customDefXml
 * @throws AgentException
 */
 private String getCustomForm(Map<String,Object> parms, String outputType, HttpServletRequest req)
	throws AgentException {

    String[] customDefInfoArray = null;

    if (!"html".equalsIgnoreCase(outputType)) {
       customDefInfoArray = UIDef.getCustomUIDefXml(parms, this.xi);
       if (customDefInfoArray != null && customDefInfoArray[1] != null && !customDefInfoArray[1].equals(""))
          return customDefInfoArray[1];
       else {
    	   throw new XpressException("CUSTOM_FORM_ERROR",  new String[] {req.getQueryString()});
       }
    }
    else {
       customDefInfoArray = UIDef.getCustomUIDefHtml(parms, this.xi);
       if (customDefInfoArray != null && customDefInfoArray[1] != null && !customDefInfoArray[1].equals(""))
          return customDefInfoArray[1];
       else {
    	   throw new XpressException("CUSTOM_FORM_ERROR",  new String[] {req.getQueryString()});
       }
    }

} // End of getCustomForm

/**
 * Get a form definition html based on token or base (standard) form name.
 * @param secClass
 * @param language
 * @param xsl
 * @param parms
 * @param urlString
 * @param rmid
 * @param prodLine
 * @param token
 * @return formDefHtml
 * @throws AgentException if the file cannot be found
 */
 private String getFormDefHtml(String secClass, String language, String xsl, String parms, String urlString, String rmid, String prodLine, String token)
	throws AgentException {

   if (log.isDebugEnabled())
      log.debug("retrieving formdef html");

   String result = null;
   String fileLoc = lawDir+"/"+prodLine.toLowerCase()+"/map"; // No trailing slash

   Map<String,Object> parameters = new HashMap<String,Object>();
   parameters.put("Parms", parms);
   parameters.put("WebUser", rmid);
   parameters.put("Pdl", prodLine);
   parameters.put("Tkn", token);
   parameters.put("FileLoc", fileLoc);
   parameters.put("Url", urlString);
   parameters.put("UserId", rmid);
   parameters.put("Language", language);               
   parameters.put("Xsl", xsl);
   parameters.put("SecClass", secClass);                

   result = UIDef.getUIDefHtml(parameters, this.xi);

   if (result != null)
      return result;
   else {
      throw new XpressException("FILE_NOT_FOUND",  new String[] {fileLoc});
   }
} // End of getFormDefHtml

/**
 * Get a form definition xml based on token or base (standard) form name.
 * @param language
 * @param urlString
 * @param rmid
 * @param prodLine
 * @param dataArea
 * @param token
 * @return the form definition xml, the unsecured one if the user is not authorized
 * @throws AgentException
 */
 private String getFormDefXml(String language, String urlString, String rmid, String prodLine, String dataArea, String token)
	throws AgentException {	
	String strFormDef = null;
	boolean fgetFormDefCgi = false;	
	boolean isBatchForm = false;

    if (log.isDebugEnabled())
       log.debug("retrieving formdef xml");

    Map<String,String> parameters = new HashMap<String,String>();
    String fileLoc = lawDir+"/"+prodLine.toLowerCase()+"/map"; // No trailing slash

    parameters.put("WebUser", rmid);
    parameters.put("Pdl", prodLine);
    parameters.put("dataArea", dataArea);
    parameters.put("Tkn", token);
    parameters.put("FileLoc", fileLoc);
    parameters.put("Language", language);
    parameters.put("Url", urlString);
    
    Map uiDefMap = new HashMap();
    uiDefMap = this.xi.getUIDef(parameters, null);
    
    boolean isWindows = false;
    boolean batchUserSec = false;

    synchronized (this) {
    secOfficer = false; isSupClass = false; classSup = false; securityIsOn = false; secClass = null;
    //If security is on, get the user's security settings
    String lawsecOn = (String)uiDefMap.get("SECURITYISON");
    if (lawsecOn != null && lawsecOn.equalsIgnoreCase("true")){
    		setUserSecurityInfo((String)uiDefMap.get("SECOFFICER"), (String)uiDefMap.get("ISSUPCLASS"), 
            					(String)uiDefMap.get("CLASSSUP"), (String)uiDefMap.get("SECCLASS"), lawsecOn);
    }
     
	// Now check the the user ACL for the batch form	
	if (token.length() >= 5 && token.charAt(4) != '.'){
		String osname = System.getProperty("os.name");
		if(osname.toLowerCase().indexOf("window") != -1){
			isWindows = true;
		}		
		isBatchForm = true;
		batchUserSec = batchUserSecured(rmid);		
	}
    }

	fgetFormDefCgi = false;
	//return FormDefFile if user is authorized, not secured, or unSecFormDefFile if user
	//is not authorized.
	strFormDef = uiDefMap.get("FormDefFile") != null ? new String( (byte[]) uiDefMap.get("FormDefFile")) : null;
	if(( strFormDef == null || "".equals(strFormDef)) || batchUserSec ) {
		strFormDef = new String( (byte[]) uiDefMap.get("UnSecFormDefFile"));
		if(isBatchForm) {
			//For a batch form, default the user fields
			strFormDef = setDefaultValsForBatch(strFormDef);				
		}
		return strFormDef;			
	}
	else {
		return strFormDef;
	}
} // End of getFormDefXml

/**
 * Sets the default values of the _f9, _f10 and _f11 fields of a batch form
 * to the web user's user name, name and product line.
 * 
 * @param xml
 * @return the altered xml, or the xml unaltered if already set or on error
 */
 public String setDefaultValsForBatch(String xml) {

    Document xmlDoc = null;
    Node node = null, nbrNode = null, defvalNode = null;
    NodeList tokenNodes = null;
    int nIndex;
    int j;
    int k;
    String docEncoding;

    //If the xml has already been set, return unaltered
    if(xml.indexOf("LAW_WEB_USR") != -1)
    	return xml;
    
    //Get the encoding from the file
    nIndex = xml.indexOf("encoding");
    if(nIndex != -1) {
       j = xml.indexOf("\"", nIndex);
       k = xml.indexOf("\"", j+1);
       docEncoding = xml.substring(j+1,k);
    }
    else {
       // assume default encoding
       docEncoding = "ISO-8859-1";
    }
    try {
        xmlDoc = EliXML.getDocument(xml);
        //Get the 'fld' nodes and find each _f9, _f10, _f11 node to set the default values in
        tokenNodes = xmlDoc.getElementsByTagName("fld");
        if(tokenNodes != null) {
        	boolean is_f9 = false;
        	boolean is_f10 = false;
        	boolean is_f11 = false;
        	
            for(int i = 0; i < tokenNodes.getLength(); i++) {
               if(tokenNodes.item(i).getNodeType() == Node.ELEMENT_NODE) {              
                  node = tokenNodes.item(i);
                  nbrNode = null; 
                  defvalNode = null;

                  if ( (nbrNode = node.getAttributes().getNamedItem("nbr")) != null &&
                	   (defvalNode = node.getAttributes().getNamedItem("defval")) != null ){                	
                	   if(nbrNode.getNodeValue().equals("_f9")) {
                		   defvalNode.setNodeValue("LAW_WEB_USR.lawsonusername");
                		   is_f9 = true;
                	   }
                	   else if(nbrNode.getNodeValue().equals("_f10")) {
                		   defvalNode.setNodeValue("LAW_WEB_USR.name");
                		   is_f10 = true;
                	   }
                	   else if(nbrNode.getNodeValue().equals("_f11")) {
                		   defvalNode.setNodeValue("LAW_WEB_USR.productline");
                		   is_f11 = true;
                	   }
                  }
               }
               if(is_f9 && is_f10 && is_f11)
            	   break;
            }
        }       
        
        //Create the new xml file
        xml = EliXML.getXMLString(xmlDoc, docEncoding);
    }
    catch(Exception ex) {
       if(log.isDebugEnabled()) 
          log.debug("ERROR: in setDefaultValsForBatch ...", ex);
    }
    return xml;
} // End of setDefaultValsForBatch

/**
 * Returns the string passed in unchanged, or null if it is null or blank.
 * @param the string to be checked
 * @return the string or null
 */
    private String fixString(String str) {
       if (str == null || str.trim().length() < 1)
          return null;

    return str;
} // End of fixString

/**
 * Reports the current time as the last modified date so responses are not cached.
 * @param request
 * @return the current time
 */
   public long getLastModified(HttpServletRequest request) {
       return (new java.util.Date()).getTime();
}

   public boolean batchUserSecured(String webUser){
	   if(webUser == null) //just to be safe!!
		   return true;
	  if((!securityIsOn) || (classSup && secClass != null) || (isSupClass || secOfficer))				  //Not using the users ACL
		  return false;
	  else
		  return true;
   }
   
   private void setUserSecurityInfo(String securityOfficer, String isSuperClass,
									String classSuper, String securityClass, String secOn) {	 
  
	   if(securityOfficer != null)
		   secOfficer = booleanValue(securityOfficer.trim());										
	   else										
		   log("[setUserSecurityInfo] securityOfficer = null");											
											
	   if(isSuperClass != null)												
		   isSupClass = booleanValue(isSuperClass.trim());												
	   else												
		   log("[setUserSecurityInfo] isSuperClass = null");
	   
	   if(classSuper != null)
		   classSup = booleanValue(classSuper.trim());
	   else
		   log("[setUserSecurityInfo] classSuper = null");
									          
	   if(securityClass != null)	         
		   secClass = securityClass.trim();	         
	   else	         
		   log("[setUserSecurityInfo] securityClass = null");	         
	            
	   if(secOn != null)  securityIsOn = booleanValue(secOn.trim());	         
	   else log("[setUserSecurityInfo] secOn = null");
  }

   private final boolean booleanValue(String s) {
       return "true".equalsIgnoreCase(s) || "1".equals(s);
   }
   
} // End Xpress
