/*
 * Servlet that gathers configuration and request details into named categories and writes them as
 * an XML document, or as an HTML page when _OUT is HTML. doGet authenticates the caller and uses
 * checkAdmin to decide whether full output is allowed. It then builds one name-sorted map per
 * category from the private getter methods. Callers that fail the admin check see only the
 * categories and properties listed in nonAdminPropInclusionList, which init fills, so init must
 * run before any request is served. Property names and values pass through getXmlSafeString, and
 * any failure is answered with the exception text built by ExceptionXmlFormat.
 */
package com.lorrovia.servlet;

import com.lorrovia.ios.agent.AgentException;
import com.lorrovia.ios.agent.ExceptionXmlFormat;
import com.lorrovia.ios.agent.UserProfile;
import com.lorrovia.ios.agent.container.AgentContainerFactory;
import com.lorrovia.ios.authen.AuthenManager;
import com.lorrovia.ios.authen.AuthenManagerFactory;
import com.lorrovia.ios.security.IosSecurityException;
import com.lorrovia.rdtech.util.Lawson;
import com.lorrovia.util.eli.EliBaseServlet;
import com.lorrovia.util.eli.EliEnv;

import java.io.IOException;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class SysEnv extends EliBaseServlet {
    public final static String WhatStr = "@(#)$Header: /cvs/cvs_archive/IOS/java/src/com/lorrovia/servlet/Attic/SysEnv.java,v 1.11.2.1.2.3 2008/07/18 02:48:08 dev1 Exp $";
    public static String LaVersion = "";
    private Log log = LogFactory.getLog( SysEnv.class );
    /**
     * Put list of properties allowed for non-admin accounts.
     * key is property category. value is list of allowed properties.
     */
    private Map<String, List> nonAdminPropInclusionList = new HashMap<String, List>();

    /**
     * Registers os.name as the only System Properties entry a non-admin may see. super.init runs
     * first so the base servlet is set up before the list is filled.
     */
    public void init(ServletConfig config) throws ServletException{
        super.init(config);
        nonAdminPropInclusionList.put("System Properties", Arrays.asList(new String[]{"os.name"}));
    }

    /**
     * Writes the system environment (Lawson, IOS, system, servlet context and
     * request information) as HTML or XML, depending on the _OUT parameter.
     * Non-admin users only see the properties in the inclusion list.
     * 
     * @param request httpRequest
     * @param response response
     * @throws IOException
     * @throws ServletException
     */
    public void doGet(HttpServletRequest request, HttpServletResponse response) 
                  throws IOException, ServletException {

        // Stays empty if authentication ends the request early; the finally block writes whatever
        // this holds in every case.
        String responseData = "";
        
        String rmid = "";
        UserProfile user = null;
        // Starts true and becomes false on any exception from checkAdmin, so an error inside the
        // check itself also limits the output.
        boolean isPortalAdmin = true;
        try {
                AuthenManager authenManager = AuthenManagerFactory.getAuthenManager();
                request = getAuthenticatedRequest(authenManager, request, response);
                // A null result means getAuthenticatedRequest has already dealt with the exchange.
                // Returning here still runs the finally block, which sets cache headers and writes
                // the empty responseData.
                if (request == null) {
                    return ;
                }
                rmid = authenManager.getUserId(request, response);
                // Builds the profile from the authenticated user id; checkAdmin reads its
                // portaladmin attribute.
                user = AgentContainerFactory.getInstance().createUserProfile(rmid);
                try {
                    checkAdmin(user, "SYSENV");
                } catch (Exception ex) {
                    isPortalAdmin = false;
                }
            // LinkedHashMap keeps categories in insertion order, so output always follows this
            // sequence, while each TreeMap sorts its properties by name.
            Map<String, TreeMap<String, String>> categories = new LinkedHashMap<String, TreeMap<String, String>>(); 
            categories.put("Lawson Properties", new TreeMap<String, String>(getLawsonProperties()));
            categories.put("IOS Properties", new TreeMap<String, String>(getIosProperties()));
            // The raw cast lets the Properties object, a map of Object to Object, be copied into a
            // String-typed TreeMap; entries are cast to String when read below.
            categories.put("System Properties", new TreeMap<String, String>((Map) getSystemProperties()));
            categories.put("Servlet Context Properties", new TreeMap<String, String>(getServletContextProperties()));
            categories.put("Request Headers", new TreeMap<String, String>(getRequestHeaders(request)));
            categories.put("Request Information", new TreeMap<String, String>(getRequestInformation(request)));
           
                                            
            StringBuffer buffer = new StringBuffer(8000);

            // Probe the request for _OUT parameter to determine output type.
            if ("HTML".equalsIgnoreCase(request.getParameter("_OUT"))){
                // Only an _OUT value equal to HTML, in any letter case, selects this branch.
                response.setContentType("text/html");
                buffer.append("<HTML>");
                buffer.append("<BODY>");
                        
                Iterator c = categories.entrySet().iterator();
                while (c.hasNext()){
                    Map.Entry entry = (Map.Entry) c.next();
                    String category = (String) entry.getKey();
                    Map properties = (Map) entry.getValue();
                    // For a non-admin, a category missing from the inclusion list is skipped
                    // entirely. With the list init builds, only System Properties passes this
                    // test.
                    if(!isPortalAdmin) {
                        if(!nonAdminPropInclusionList.containsKey(category)) {
                            continue;                                            
                        }
                    }
                    // Delay appending category into buffer until we know it contains entries.
                    // This prevents empty categories when non-admin login.
                    List allowedProperties = nonAdminPropInclusionList.get(category);
                    // Holds one category's table so it can be dropped if the filter leaves no
                    // rows.
                    StringBuffer secondaryBuffer = new StringBuffer(1000);
                    boolean categoryHasEntries = false;
                    
                    secondaryBuffer.append(
                        "<table width=\"100%\" border=\"0\" cellspacing=\"1\" cellpadding=\"3\" bgcolor=\"#666666\">");
                    secondaryBuffer.append("<td bordercolor=\"#000000\" bgcolor=\"#CCCCCC\" colspan=\"2\" style=\"font-family:Verdana;font-weight:bold;font-size:9pt\">");
                    secondaryBuffer.append(category + "");
                    
                    // Properties arrive sorted by name because each category map is a TreeMap.
                    Iterator m = properties.entrySet().iterator();
                    while (m.hasNext()){
                        Map.Entry property = (Map.Entry) m.next();
                        String name = (String) property.getKey();
                        String value = (String) property.getValue();
                        
                        // A null or empty value is normalised to an empty string before it is
                        // escaped.
                        if ((value == null) || ("".equals(value))){                            
                            value = "";
                        }
                        // allowedProperties is never null here, because a non-admin only reaches
                        // this loop for a category the inclusion list contains. Admins never
                        // consult it.
                        if(!isPortalAdmin){
                            if(!allowedProperties.contains(name)){
                                continue;
                            }                                                  
                        }
                        categoryHasEntries = true;
                        
                        secondaryBuffer.append("");
                        secondaryBuffer.append("<td valign=\"top\" width=\"130\"><font face=\"Arial, Helvetica, sans-serif\" size=\"1\">");
                        secondaryBuffer.append( getXmlSafeString(name)
                                                +"</font></td>");
                        secondaryBuffer.append(
                            "<td valign=\"top\"><font face=\"Arial, Helvetica, sans-serif\" size=\"1\">"
                                + getXmlSafeString(value) + "");
                        
                        secondaryBuffer.append("");
                        
                    }
                    // The table is closed even when no rows were added; categoryHasEntries then
                    // decides whether any of it is kept.
                    secondaryBuffer.append("</table><br>");
                    
                    /* Only display category if it has entries that the
                     * user has permission to access.
                     */
                    if (categoryHasEntries)
                        buffer.append(secondaryBuffer);
                }
                buffer.append("</BODY>");
                buffer.append("</HTML>");
            }
            else {

                // Reached when _OUT is missing or holds any value other than HTML.
                response.setContentType("text/xml");
                buffer.append("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>");
                buffer.append("<SYSENV>");
                        
                Iterator c = categories.entrySet().iterator();
                while (c.hasNext()){
                    Map.Entry entry = (Map.Entry) c.next();
                    String category = (String) entry.getKey();
                    Map properties = (Map) entry.getValue();
                    if(!isPortalAdmin) {
                        if(!nonAdminPropInclusionList.containsKey(category)) {
                            continue;                                            
                        }
                    }     
                    // Delay appending category into buffer until we know it contains entries.
                    // This prevents empty categories when non-admin login.
                    List allowedProperties = nonAdminPropInclusionList.get(category);
                    StringBuffer secondaryBuffer = new StringBuffer(1000);
                    boolean categoryHasEntries = false;
                    
                    // Opened in the secondary buffer so an empty category leaves no element in the
                    // document.
                    secondaryBuffer.append("<CATEGORY name=\"" + category + "\">");

                    Iterator m = properties.entrySet().iterator();
                    while (m.hasNext()){
                        Map.Entry property = (Map.Entry) m.next();
                        String name = (String) property.getKey();
                        String value = (String) property.getValue();
                        if(!isPortalAdmin){
                            if(!allowedProperties.contains(name)){
                                continue;
                            }                                                  
                        }
                        
                        /* Only display property if it's a property
                         * the user has permission to access.
                         */
                        categoryHasEntries = true;
                        // getXmlSafeString escapes quotes, so a value containing a double quote
                        // cannot end the attribute early. A null value becomes an empty attribute.
                        secondaryBuffer.append("<PROPERTY name=\"" + getXmlSafeString(name) + "\" "
                            + "value=\"" + getXmlSafeString(value) + "\"/>");
                    }
                    secondaryBuffer.append("</CATEGORY>");

                    /* Only display category if it has entries that the
                     * user has permission to access.
                     */
                    if (categoryHasEntries)
                        buffer.append(secondaryBuffer);
                }
                    
                buffer.append("</SYSENV>");
            }            
            // Only reached when building succeeded; the catch below replaces this with the
            // exception text.
            responseData = buffer.toString();

        }
        catch (Throwable t) {
            // Catching Throwable means errors as well as exceptions produce a formatted response
            // instead of escaping the servlet.
            responseData = ExceptionXmlFormat.format(t);
            if ( log.isErrorEnabled() ) {
                log.error( "",t);
                
            }
        }
        finally {
            // Runs on success, on failure and on the early return, so every response gets cache
            // headers.
            setCacheControlHeaders(response);
            writeResponse(request, response, responseData);
        }

    }

    /**
     * 
     * Main doPost. Simply passes to our doGet().
     * @param request httpRequest
     * @param response response
     * @throws IOException
     * @throws ServletException
     */
    public void doPost(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
        // POST requests get exactly the same handling as GET.
        doGet(request, response);
    }

    /**
     * Six entries, matching the initial capacity. Three values come from static fields of Lawson
     * and the rest are fixed strings.
     */
    private Map getLawsonProperties(){
        Map<String, String> properties = new HashMap<String, String>(6);
        properties.put("EXTDIR","");
        properties.put("GENDIR",Lawson.gendir);
        properties.put("JARDIR","java/lawson");
        properties.put("LADBDIR",Lawson.ladbdir);
        properties.put("LAWDIR",Lawson.lawdir);
        properties.put("","com.lorrovia.apps");
        return properties;
    }
    
    /**
     * Copied into a TreeMap by doGet, so the sorted copy, not this map, is what gets read.
     */
    private Map getIosProperties(){
        return EliEnv.getInstance().getProperties();
    }
    
    /**
     * Returns the JVM's own Properties object; doGet copies it before reading.
     */
    private Map<Object, Object> getSystemProperties(){
        return System.getProperties();
    }
    
    private Map<String, String> getRequestHeaders( HttpServletRequest request ){

        Map<String, String> properties = new HashMap<String, String>();
        
        // getHeader returns only the first value of a repeated header, so each header name appears
        // once.
        for (Enumeration myEnum = request.getHeaderNames(); myEnum.hasMoreElements();){
            String name = (String) myEnum.nextElement();
            properties.put( name, request.getHeader( name ) );
        }
        
        return properties;
    }
    
    /**
     * Values may be null when the request lacks the item, for example getPathInfo with no extra
     * path. Both output branches render such values as empty.
     */
    private Map<String, String> getRequestInformation(HttpServletRequest request){
        
        HashMap<String, String> infoItems = new HashMap<String, String>();
        
        infoItems.put("Servlet Path", request.getServletPath());
        infoItems.put("Path Information", request.getPathInfo());
        infoItems.put("Path Translated", request.getPathTranslated());
        infoItems.put("Server Name", request.getServerName());
        infoItems.put("Remote User", request.getRemoteUser());
        infoItems.put("Remote Address", request.getRemoteAddr());
        infoItems.put("Remote Host", request.getRemoteHost());
        infoItems.put("Character Encoding", request.getCharacterEncoding());
        
        return infoItems;
    }
    
    private Map<String, String> getServletContextProperties() throws ServletException{
        Map<String, String> properties = new HashMap<String, String>();

        try{
            // Each attribute is stored by its toString form, and a null attribute is stored as an
            // empty string.
            for (Enumeration myEnum = getServletConfig().getServletContext().getAttributeNames(); myEnum.hasMoreElements();){
                String param = myEnum.nextElement().toString();
                if (getServletConfig().getServletContext().getAttribute(param) != null)
                    properties.put(param, getServletConfig().getServletContext().getAttribute(param).toString());
                else
                    properties.put(param, "");

            }
        }catch(Exception e){
            // On failure the map gathered so far is returned, so attributes after the one that
            // failed are missing from the output.
            if ( log.isErrorEnabled() ) {
                log.error( "Error getting Servlet Context Properties.", e);                
            }
            e.printStackTrace();
        }
        
        return properties;
    }
    
    /**
     * Compiled once and shared by all calls; Pattern instances are immutable and usable from
     * several threads.
     */
    private static Pattern ampPattern = Pattern.compile("&");
    private static Pattern ltPattern = Pattern.compile("<");
    private static Pattern gtPattern = Pattern.compile(">");
    private static Pattern quotPattern = Pattern.compile("\"");
    private static Pattern aposPattern = Pattern.compile("'");
    private static Pattern invalidPattern = Pattern.compile("");
    
    
    /**
     * Returns an empty string for null or all-whitespace input; otherwise it trims the text and
     * replaces markup characters with entities. For example, a<"b" becomes a&lt;&quot;b&quot;.
     */
    public static String getXmlSafeString(String xml){
        if (xml == null || "".equals(xml.trim()))
            return "";
            
        xml = xml.trim();
        // Ampersands must be escaped first. Otherwise the entities added later would be escaped
        // again, turning a<b into a&amp;lt;b instead of a&lt;b.
        Matcher matcher = ampPattern.matcher(xml);
        if (matcher.find())
            xml = matcher.replaceAll("&amp;");
        
        matcher = ltPattern.matcher(xml);
        if (matcher.find())
            xml = matcher.replaceAll("&lt;");
        
        matcher = gtPattern.matcher(xml);
        if (matcher.find())
            xml = matcher.replaceAll("&gt;");

        matcher = quotPattern.matcher(xml);
        if (matcher.find())
            xml = matcher.replaceAll("&quot;");
     
        matcher = aposPattern.matcher(xml);
        if (matcher.find())
            xml = matcher.replaceAll("&apos;");   
        
        matcher = invalidPattern.matcher(xml);
        if (matcher.find())
            xml = matcher.replaceAll("");   
        
        return xml;
            
    }
    
    /**
     * 
     * Throws a security exception unless the user's portaladmin attribute is set to 'yes'.
     * @param user the user profile to check
     * @param action the SysEnv action (for example, 'SYSENV')
     * @throws IosSecurityException
     * @throws AgentException - any other problems
     */
    private void checkAdmin(UserProfile user, String action) throws IosSecurityException, AgentException {
        // Only the first portaladmin value counts. It must equal yes in any letter case, so Yes
        // passes while no, an empty list or any other value throws ACTION_SECURED.
        List portaladmin = user.getAttributes("portaladmin");
        if(!portaladmin.isEmpty()) {
            // The cast assumes attribute values are strings; a ClassCastException here is caught
            // by doGet and treated as non-admin.
            String sIsAdmin = (String) portaladmin.get(0);   
            if(!sIsAdmin.equalsIgnoreCase("yes")) {
                throw new IosSecurityException("ACTION_SECURED");
            }
        } else {
            throw new IosSecurityException("ACTION_SECURED");
        }         
    }        
}
