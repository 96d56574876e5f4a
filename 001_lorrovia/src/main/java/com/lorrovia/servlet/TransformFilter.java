/*
 * Runs the downstream servlet into a buffer and, when the request names stylesheets, passes that
 * output through each of them in turn before writing it to the client. The request is
 * authenticated first, and a null authenticated request ends processing without writing anything.
 * Numbered `_XSL` parameters select the stylesheets, `_XSLPARAM` supplies stylesheet parameters
 * and `_XSLOUT` the content type. Any failure replaces the body with an XML error document.
 */
package com.lorrovia.servlet;

import com.lorrovia.ios.agent.AgentException;
import com.lorrovia.ios.agent.ExceptionXmlFormat;
import com.lorrovia.ios.agent.container.ConfigManager;
import com.lorrovia.ios.authen.AuthenManager;
import com.lorrovia.ios.authen.AuthenManagerFactory;
import com.lorrovia.util.eli.xslt.LawTransform;
import com.lorrovia.util.eli.xslt.LawXsltException;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.transform.Source;
import javax.xml.transform.stream.StreamSource;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public final class TransformFilter implements Filter { 
	
	/** Class Version */
	public static final String 	WhatStr = "@(#)$Header: /cvs/cvs_archive/IOS/java/src/com/lorrovia/servlet/Attic/TransformFilter.java,v 1.1.4.1.2.5 2007/03/23 18:18:10 devuser Exp $";
	
	public static final String	PARAMETER_XSL = "_XSL";
	public static final String	PARAMETER_XSLOUT = "_XSLOUT";
	public static final String	PARAMETER_XSLPARM = "_XSLPARAM";
	public static final String	PARAMETER_XSLPARM_DELIM = ";";
	/**
	 * Escaped because String.split takes a regular expression, where a bare "|" would match the
	 * empty string.
	 */
	public static final String	PARAMETER_XSLPARM_EQUALS = "\\|";
	
	private FilterConfig 		filterConfig = null;

	private static String 	  	IOSWEBROOTDIR;

	// Logger 
	private static Log log = LogFactory.getLog(TransformFilter.class);


	/** 
	 * init 
	 */
	public void init(FilterConfig filterConfig) throws ServletException {
		try{
			// A failure here is only logged, so init still completes and the static field keeps
			// its earlier value, which is null on first use.
			IOSWEBROOTDIR = ConfigManager.getInstance().getGlobalParameter("ioswebrootdir");
		}catch(AgentException e){
			if(log.isErrorEnabled()){
				log.error("error accessing global parameter", e);
			}
		}
		this.filterConfig = filterConfig;
	}

	/**
     * destroy
     */
	public void destroy() {
  	  	this.filterConfig = null;
	}

	/**
	 * do filter
	 */
	public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException, ServletException { 

		String		responseData = "";

		try{
			AuthenManager 	authenManager = AuthenManagerFactory.getAuthenManager();
			// Reassigning request matters to the finally block: a null here means nothing is
			// written, while an exception thrown before this assignment still leaves the original
			// request and so an error body.
			request = authenManager.isUserAuthenticated(
					(HttpServletRequest)request, (HttpServletResponse)response,
					ConfigManager.getInstance().getGlobalParameter("sso.userservice", "IOS"));

			if(request == null){
				return;
			}

			CharResponseWrapper wrapper = new CharResponseWrapper((HttpServletResponse)response);
			
			List<String> xslSourceList = new ArrayList<String>();
			
			int i = 1;
			String xslSource;
			
			// Indices must be consecutive from 1; with only _XSL1 and _XSL3 present, the loop
			// stops at the missing _XSL2 and collects just _XSL1.
			while ((xslSource = request.getParameter("_XSL" + i)) != null) {
				xslSourceList.add(xslSource);
				i++;
			} 

			// The downstream output is held by the wrapper instead of reaching the client, and its
			// toString supplies the text used below.
			chain.doFilter(request, wrapper);

			responseData = wrapper.toString();

			// Without any _XSL parameter the captured output is written back unchanged and no
			// content type is set here.
			if(xslSourceList.size() > 0){

				String[] xslSources = xslSourceList.toArray(new String[xslSourceList.size()]);
				Map <String, String> xslParameters = new HashMap <String, String> ();
				
				String xslParm = request.getParameter(PARAMETER_XSLPARM);		
				if (xslParm != null) {
					// For example, "a|1;b|2" gives {a=1, b=2}; a repeated name keeps its last
					// value, and a pair without "|" throws, which ends in the error response.
					String[] parms = xslParm.split(PARAMETER_XSLPARM_DELIM);
					
					for (int j = 0; j < parms.length; j++) {
						String[] p = parms[j].split(PARAMETER_XSLPARM_EQUALS);
						xslParameters.put(p[0], p[1]);
					}
				}

				for(int j = 0; j < xslSources.length; j++){
					xslSource = xslSources[j];

					// A stylesheet is a file of this web application, named by its path on this server.
					String contextPath = ((HttpServletRequest)request).getContextPath();
					URL url = null;
					// With context path "/app", the value "/app/xsl/a.xsl" resolves to the
					// resource "/xsl/a.xsl"; a value outside that prefix or an absent resource
					// leaves url null.
					if(xslSource.startsWith(contextPath + "/")){
						url = filterConfig.getServletContext().getResource(xslSource.substring(contextPath.length()));
					}
					if(url == null){
						// The reported name is rebuilt from the 1-based index, so the third
						// stylesheet is reported as _XSL3.
						throw new AgentException("INVALID_PARAMETER_VALUE", new String[] {PARAMETER_XSL + (j + 1), xslSource});
					}

					if(log.isDebugEnabled()){
						log.debug("stylePath="+url);
					}

					InputStream input = null;

					URLConnection con = url.openConnection();
					input = con.getInputStream();

					Source styleSource = new StreamSource(input);
					// Each pass reads the previous pass's result, so _XSL2 transforms what _XSL1
					// produced; all passes share one parameter map.
					StringReader sr = new StringReader(responseData);
					Source xmlSource = new StreamSource(sr);
					
					if (log.isDebugEnabled()){
						log.debug("WRAPPER=\n"+wrapper.toString());
					}

					try {
						responseData = LawTransform.transform(xmlSource, styleSource, xslParameters);					
					} catch (LawXsltException lxe) {
						throw new AgentException("ERROR_TRANSFORM_UNCOMPILED", lxe);
					}
					
					if (log.isDebugEnabled()) {
						log.debug("RESULT=\n"+responseData);
					}

					String xmlHeader = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
					// Only this exact UTF-8 declaration is matched, and everything up to and
					// including its first occurrence is dropped.
					if (responseData.indexOf(xmlHeader) != -1) {
						log.warn("stripping xml header");
						
						//Strip the header from the output
						responseData = responseData.substring(responseData.indexOf(xmlHeader) + xmlHeader.length());   
					}
				}

				// Set the content type
				String contentType = request.getParameter( PARAMETER_XSLOUT );
				contentType = ( contentType == null ) ? "text/html" : contentType ;
				response.setContentType( contentType );
			}

			// Set the content length
			response.setContentLength(responseData.length());

		}catch(Throwable t){
			// Any partial or transformed output is discarded in favour of the formatted error.
			response.setContentType("text/xml");
			responseData = "<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>\n" + ExceptionXmlFormat.format(t);
			log.error("", t);
		}finally{
			// Nothing is written when authentication returned no request.
			if (request != null) {
				// The writer is closed after a single write of the whole body.
				PrintWriter writer = response.getWriter();
				writer.write(responseData);
				writer.close();				
			}
		}
	}

}
