package com.lorrovia.servlet;

import com.lorrovia.bpm.remotedb.InbAccessClient;
import com.lorrovia.ios.agent.AgentException;
import com.lorrovia.ios.agent.ExceptionXmlFormat;
import com.lorrovia.ios.agent.container.AgentContainerFactory;
import com.lorrovia.ios.authen.AuthenManager;
import com.lorrovia.ios.authen.AuthenManagerFactory;
import com.lorrovia.ios.util.cache.LawsonCacheManager;
import com.lorrovia.lawrmiserver.IOSCacheManager;
import com.lorrovia.lawrmiserver.ProfileFactory;
import com.lorrovia.util.eli.EliBaseServlet;
import com.lorrovia.util.eli.EliEnv;
import com.lorrovia.util.eli.ProfileFileInfo;
import com.lorrovia.util.eli.ProfileUtility;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import net.sf.ehcache.CacheException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * This class is an extension of HttpServlet that handles requests for user profile
 * information, such as attributes, bookmarks, user, role and message files, and inbasket.
 *
 */
public class Profile extends EliBaseServlet
{
	public static final String WhatStr =
		"@(#)$Header: /cvs/cvs_archive/IOS/java/src/com/lorrovia/servlet/Attic/Profile.java,v 1.31.2.1.2.4 2009/09/09 04:07:13 devuser Exp $;";
	public static final String LaVersion =
		"8-)@(#)@9.0.1.6.386 2010-09-01 04:00:00 (201005)";
	
	private static final String ALL         = "ALL";
	private static final String ATTRIBUTES  = "ATTRIBUTES";
	private static final String BOOKMARKS   = "BOOKMARKS";
	private static final String BOOKMARK_IDS= "BOOKMARK_IDS";
	private static final String DOCACHING   = "DOCACHING";
	
	/* parameter holding the full path, built from the web root and the _PATH parameter */
	private static final String FULLPATH    = "FULLPATH";
	private static final String LSNTRANS    = "LSNTRANS";
	private static final String LANG        = "LANG";
	private static final String RMID        = "RMID";
	
	/* parameter that is returned from Profile stored procedure */
	private static final String ROLEFILE    = "ROLEFILE";
	
	/* parameter name for _SECTION */
	private static final String SECTION     = "SECTION";
	private static final String USERPROFILE = "USERPROFILE";
	private static final String WF_USER     = "WF_USER";
	private static final String WF_NONUSER      =
		"<INBASKET>\n" +
		"<INBASKETMSG>\n" +
		"<![CDATA[User is not a Process Flow user.]]>\n" +
		"</INBASKETMSG>\n" +
		"</INBASKET>\n";
	
	/* error message returned when servlet cannot be instantiated */
	private static String WF_INIT_ERROR;
	
	/** Long lived client for interface to Process Flow */
	private static InbAccessClient inbasketClient;
	
	private static boolean doCaching = true;
	
	/* used to check if refresh is needed */
	private static String oldFullPath = "";
	
	/* ensure that config used at initilization is cached */
	private static ServletConfig cachedConfig;

	/* Used to control cache management. */
	private static boolean isFirstCall = true;

	/* LSN translations available indicator */
    private static String lsnTransAvailable;
	
	/** ProfileFactory instance */
	private static ProfileFactory pf;
	
	/** ProfileUtility instance */
	private static ProfileUtility pu;
    
	/* Cache manager */
	private static IOSCacheManager iosCacheMgr;
	
	/** Logger instance for this class */
	private static Log log = LogFactory.getLog(Profile.class);
	
	/**
	 * HTTP initialization for servlet.
	 *
	 * @param cfg ServletConfig for current Servlet
	 * @throws ServletException thrown if there is an error initializing
	 */
	@Override
	public void init(ServletConfig cfg)
		throws ServletException
	{
		super.init(cfg);
		
		pu = new ProfileUtility();
		pf = new ProfileFactory();
		iosCacheMgr = new IOSCacheManager();
		
		EliEnv eliEnv = EliEnv.getInstance();
		
		pu.setDefaultFiles(eliEnv.getProperty("PROFILE_DEFAULT_USER_FILE", "default.xml"));
		doCaching = ! "FALSE".equalsIgnoreCase(eliEnv.getProperty("CACHE", "TRUE"));
		lsnTransAvailable = "" + "TRUE".equalsIgnoreCase(eliEnv.getProperty("LSN_TRANS"));
		
		Enumeration myEnum = cfg.getInitParameterNames();
		if (myEnum.hasMoreElements() && cachedConfig == null)
		{
			cachedConfig = cfg;
		}
		else if (!myEnum.hasMoreElements() && cachedConfig != null)
		{
			cfg = cachedConfig;
		}
		
		try
		{
			inbasketClient = InbAccessClient.getInstance();
		}
		catch (Exception ex)
		{
			inbasketClient = null;
			if (log.isErrorEnabled())
			{
				log.error("Error accessing Process Flow component inbasket servlet.");
				log.error("Status of inbasket servlet in Profile init.", ex);
			}
			WF_INIT_ERROR = ProfileUtility.formatException("INBASKET", "Error accessing Process Flow component inbasket servlet.", ex, false);
		}
	}
	
	/**
	 * Handle "GET" HTTP method from browser.
	 *
	 * @param request HttpServletRequest object supplied from container
	 * @param response HttpServletResponse object supplied from container
	 * @throws ServletException thrown if there is an error handling the request
	 * @throws IOException thrown if there is an error writing the response
	 */
	public void doGet(HttpServletRequest request, HttpServletResponse response)
		throws ServletException, IOException
	{
		String responseData = "";
		
		try
		{
			AuthenManager authenManager = AuthenManagerFactory.getAuthenManager();
			request = getAuthenticatedRequest(authenManager, request, response);
            if(request == null) return;
			String rmid = authenManager.getUserId(request, response);
			
			//Get the SSO user language from the session
			HttpSession session = authenManager.getSession(request, response);
			String ssoLang = (String) session.getAttribute("LANGUAGE");
			
			if (log.isDebugEnabled())
			{
				log.debug("ssoLang = '" + ssoLang + '\'');
			}
			
			Map<String, Object> parameters = getParameters(request, rmid);
			
			/*
			 * If it's a request for debugging information, that takes precedence over everything else.
			 */
			if ("DEBUG".equalsIgnoreCase((String) parameters.get("CACHES")))
			{
				responseData = "<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>\n" +
				               "<PROFILE>" +
				               getCachedValues() +
				               "\n</PROFILE>";
			}
			else   // If not a debug request
			{
				Map sectionMap = (HashMap) parameters.get("SECTION");
				boolean getAttributes = sectionMap.containsKey(ALL) || sectionMap.containsKey(ATTRIBUTES);
				boolean getBookmarks  = sectionMap.containsKey(ALL) || sectionMap.containsKey(BOOKMARKS);
				boolean getUserFile   = sectionMap.containsKey(ALL) || sectionMap.containsKey("USER");
				boolean getRoleFile   = sectionMap.containsKey(ALL) || sectionMap.containsKey("ROLE");
				boolean getMsgsFile   = sectionMap.containsKey(ALL) || sectionMap.containsKey("MESSAGES");
				boolean getInbasket   = sectionMap.containsKey(ALL) || sectionMap.containsKey("INBASKET");
				boolean hasPath = parameters.containsKey("HASPATH");
				String fullPath = (String) parameters.remove(FULLPATH);
				doRefreshIfNeeded(fullPath, (String) parameters.remove(DOCACHING), hasPath);
				String lang   = getLang((String) parameters.remove(LANG), ssoLang);
				ProfileFileInfo msgFileInfo = null;
				ProfileFileInfo userFileInfo = null;
				
				if (getMsgsFile)
				{
					msgFileInfo = pu.getMsgsFileInfo(fullPath, lang);
				}
				
				if (getUserFile || getBookmarks)
				{
					userFileInfo = pu.getUserFileInfo(fullPath, rmid);
					parameters.put(BOOKMARK_IDS, userFileInfo.getBookmarkIds());
				}
				
				/* Do this first, as it returns the role file that is used to get role file info. */
				Map results = pf.invoke(parameters);
				
				ProfileFileInfo roleFileInfo = null;
				if (getRoleFile)
				{
					String roleFile = (String) results.get(ROLEFILE);
					roleFileInfo = pu.getRoleFileInfo(fullPath, roleFile);
				}
				
				/* Build response */
				StringBuffer sb = new StringBuffer(2048);
				sb.append("<PROFILE>\n");
				
				if (getAttributes)
				{
					sb.append("<ATTRIBUTES>\n");
					sb.append(new String((byte[]) results.get(ATTRIBUTES)));
					sb.append("</ATTRIBUTES>\n");
				}
				
				/* bookmarks must have a _PATH value or the user file cannot be found, so no bookmark information can be retrieved */
				if (getBookmarks)
				{
					String msg;
					
					if (hasPath && ! userFileInfo.hasError())
					{
						sb.append(new String((byte[]) results.get(BOOKMARKS)));
					}
					else
					{
						msg = "Bookmark retrieval requires a valid _PATH parameter.";
						sb.append("<BOOKMARKS>\n");
						sb.append(ProfileUtility.formatStatus(msg, true));
						sb.append("</BOOKMARKS>\n");
					}
				}
				
				if (getUserFile)
				{
					sb.append(userFileInfo.getFileXml());
				}
				
				if (getRoleFile)
				{
					sb.append(roleFileInfo.getFileXml());
				}
				
				if (getMsgsFile)
				{
					sb.append(msgFileInfo.getFileXml());
				}
				
				if (getInbasket)
				{
					sb.append(getWorkFlow(results, rmid));
				}
				
				/* add status messages of the requested files */
				if (getUserFile || getRoleFile || getMsgsFile)
				{
					sb.append("<STATUS>\n");
					
					if (getUserFile)
						sb.append(userFileInfo.getFormattedStatusMsg());
					
					if (getRoleFile)
						sb.append(roleFileInfo.getFormattedStatusMsg());
					
					if (getMsgsFile)
						sb.append(msgFileInfo.getFormattedStatusMsg());
					
					sb.append("</STATUS>\n");
				}
				
				sb.append("</PROFILE>");
				responseData = sb.toString();
			}  // End of if debug request
		} // Main block
		catch (Throwable t)
		{
			responseData = ExceptionXmlFormat.format(t);
			log.error("", t);
		}
		finally
		{
			response.setContentType("text/xml");
			setCacheControlHeaders(response);
			writeResponse(request, response, "<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>\n" + responseData);
		}
	}
	
	/**
	 * Builds the parameter map for the profile request from the request parameters.
	 *
	 * @return Map of parameters keyed by upper case name
	 */
	private Map<String, Object> getParameters(HttpServletRequest request, String rmid)
		throws AgentException
	{
		String fullPath = IOSWEBROOTDIR;
		
		if (! fullPath.endsWith(File.separator))
		{
			fullPath += File.separator;
		}
		
		/* get all input parameters */
		Map<String, String[]> originalParameters = request.getParameterMap();
		/* following should not have duplicate parameters for our purposes */
		Map<String, Object> parameters = new HashMap<String, Object>();
		
		parameters.put(RMID, rmid);
		parameters.put(LSNTRANS, lsnTransAvailable);
        
		// Remove the user profile from cache, except on the first call.
		try 
		{
			if (!isFirstCall) 
			{
				LawsonCacheManager.getInstance().getCache("userBucketCache").remove(rmid);
			} 
			else 
			{
				isFirstCall = false;
			}
		}
        catch (CacheException e) 
		{
			if (log.isErrorEnabled()) 
			{
				log.error("Error clearing user " + rmid + " from cache."
						+ " Clearing CACHE_MANAGER.");
			}

			Map<String, String> refresh = new HashMap<String, String>(1);
			refresh.put("CACHE_MANAGER", "");
				
			iosCacheMgr.refresh(refresh);
		}

        parameters.put(USERPROFILE, AgentContainerFactory.getInstance().createUserProfile(rmid));
		parameters.put(DOCACHING, doCaching + "");
		parameters.put(FULLPATH, fullPath);
		
		for (Iterator iterator = originalParameters.entrySet().iterator(); iterator.hasNext(); )
		{
			Map.Entry entry = (Map.Entry) iterator.next();
			String key = (String) entry.getKey();
			String value = ((String[]) entry.getValue())[0];
			
			/* remove _ at front of parameter name */
			if (key.charAt(0) == '_')
			{
				key = key.substring(1);
			}
			
			/* make key upper case */
			key = key.toUpperCase();
			
			/**
			 * append the _PATH parameter to the web root to build the full path
			 */
			if ("PATH".equals(key))
			{
				fullPath += ProfileUtility.fixPath(value);
				parameters.put(FULLPATH, fullPath);
				parameters.put("HASPATH", "");
			}
			else if ("REFRESH".equals(key))
			{
				parameters.put(DOCACHING, value);
			}
			else if (SECTION.equals(key))
			{
				parameters.put(SECTION, getSections(value));
			}
			else if (RMID.equals(key) || USERPROFILE.equals(key) || FULLPATH.equals(key) || "HASPATH".equals(key))
			{
				/* values set by the server are not taken from the request */
			}
			else
			{
				parameters.put(key, value);
			}
		}
		
		if (! parameters.containsKey(SECTION))
		{
			parameters.put(SECTION, getSections(null));
		}
		
		if (log.isDebugEnabled())
		{
			log.debug("Full path=" + fullPath + " :: previous full path=" + oldFullPath +
				" :: rmid=" + rmid);
		}
		
		return parameters;
	}
	
	private static Map getSections(String section)
	{
		if (log.isDebugEnabled())
		{
			log.debug("sections = '" + section + '\'');
		}
		Map<String, String> sectionMap = new HashMap<String, String>();
		
		if (section == null || section.trim().equals(""))
		{
			sectionMap.put(ALL, "");
		}
		else
		{
			String[] sections = section.split(";");
			for (int i = 0; i < sections.length; i++)
			{
				sectionMap.put(sections[i].toUpperCase(), "");
			}
		}
		return sectionMap;
	}
	
	/**
	 * Get the Workflow Information
	 * @param results Map returned by the profile call
	 * @param rmid the user id
	 */
	private String getWorkFlow(Map results, String rmid)
	{
		String workFlowStatus, workFlowXml;
		
		workFlowStatus = (String) results.get(WF_USER);
		
		if (! "1".equals(workFlowStatus))
		{
			workFlowXml = WF_NONUSER;
		}
		/**
		 * inbasket client could not be created in init
		 */
		else if (inbasketClient == null)
		{
			workFlowXml = WF_INIT_ERROR;
		}
		else
		{
			try
			{
				String s = inbasketClient.getInbasketUserTasksInfo(rmid);
				
				/* find start of inbasket xml */
				if (s.indexOf("<INBASKET") != -1)
				{
					workFlowXml = s.substring(s.indexOf("<INBASKET"));
				}
				else
				{
					if (log.isErrorEnabled())
					{
						log.error("Expected INBASKET node in Process Flow call. Instead, output was:\n" + s);
					}
					StringBuffer sb = new StringBuffer();
					sb.append("<INBASKET>\n");
					sb.append(ProfileUtility.formatStatus("Process Flow call failed. See details for output.", s, false));
					sb.append("</INBASKET>\n");
					workFlowXml = sb.toString();
				}
			} catch (Exception e)
			{
				log.error("Error making Process Flow call for user '" + rmid + "'", e);
				workFlowXml = ProfileUtility.formatException("INBASKET", "Error making Process Flow call.", e, false);
			}
		}
		return workFlowXml;
	}
	
	private static String getLang(String qsLang, String ssoLang)
	{
		String lang = qsLang;
		
		if (lang == null)
		{
			lang = ssoLang;
		}
		if (lang != null)
		{
			lang = lang.toLowerCase();
		}
		if (log.isDebugEnabled())
		{
			log.debug("qsLang='" + qsLang + "' :: ssoLang='" + ssoLang + "' :: lang='" + lang + '\'');
		}
		return lang;
	}
	
	private static void doRefreshIfNeeded(String fullPath, String doCaching, boolean queryHadPath)
	{
		/**
		 * if requested not to cache (false) or a new path was given, clear all cached values!
		 */
		if ("FALSE".equals(doCaching) || (!fullPath.equals(oldFullPath) && queryHadPath))
		{
			if (log.isDebugEnabled())
			{
				log.debug("Need to clear cache :: full path=" + fullPath +
					"\nprevious full path=" + oldFullPath +
					"\nrefresh=" + doCaching);
			}
			resetCachedValues(fullPath);
		}
	}
	
	/**
	 * Clear cached values and remember the full path they are now based on.
	 */
	private static void resetCachedValues(String fullPath)
	{
		if (log.isDebugEnabled())
		{
			log.debug("Clearing cached values.");
		}
		
		oldFullPath = fullPath;
		
		pu.resetCachedValues(fullPath);
	}

	/**
	 * Handle "POST" HTTP method from browser - this ends up just calling doGet.
	 *
	 * @param request HttpServletRequest object supplied from container
	 * @param response HttpServletResponse object supplied from container
	 * @throws ServletException thrown if there is an error handling the request
	 * @throws IOException thrown if there is an error writing the response
	 */
	protected void doPost(HttpServletRequest request, HttpServletResponse response)
		throws ServletException, IOException
	{
		doGet(request, response);
	}
	
	/**
	 * The default method returns -1 which disables the support for GET requests
	 * of the conditional type. If greater than -1, then it has to be a valid time.
	 */
	protected long getLastModified(HttpServletRequest request)
	{
		return new Date().getTime();
	}
	
	private String getCachedValues()
	{
		StringBuffer sb = new StringBuffer();
		sb.append("\n<CACHE1>\n<VALUES><![CDATA[");
		sb.append("\nfull path = '" + oldFullPath + '\'');
		sb.append("\ncaching = '" + doCaching + '\'');
		sb.append("\nlsnTrans available = '" + lsnTransAvailable + '\'');
		sb.append(" ]]></VALUES>\n</CACHE1>\n");
		sb.append(pu.cachesToString());
		
		if (log.isDebugEnabled())
		{
			log.debug(sb.toString());
		}
		
		return sb.toString();
	}
}
