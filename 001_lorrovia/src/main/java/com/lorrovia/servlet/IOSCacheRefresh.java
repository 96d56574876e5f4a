package com.lorrovia.servlet;

import com.lorrovia.ios.agent.AgentException;
import com.lorrovia.ios.agent.ExceptionXmlFormat;
import com.lorrovia.ios.agent.UserProfile;
import com.lorrovia.ios.agent.container.AgentContainerFactory;
import com.lorrovia.ios.authen.AuthenManager;
import com.lorrovia.ios.authen.AuthenManagerFactory;
import com.lorrovia.ios.security.IosSecurityException;
import com.lorrovia.ios.security.IosSecurityToken;
import com.lorrovia.ios.security.IosSecurityTokenFactory;
import com.lorrovia.lawrmiserver.IOSCacheManager;
import com.lorrovia.rdtech.util.Lawson;
import com.lorrovia.rdtech.util.LawsonProperties;
import com.lorrovia.util.cache.CacheRemoteRefreshMessage;
import com.lorrovia.util.eli.EliBaseServlet;
import com.lorrovia.util.eli.EliEnv;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.jms.ObjectMessage;
import javax.jms.Topic;
import javax.jms.TopicConnection;
import javax.jms.TopicConnectionFactory;
import javax.jms.TopicPublisher;
import javax.jms.TopicSession;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * IOSCacheRefresh is the servlet used to manually refresh refreshable caches
 * or to list them. Caches can only be refreshed by a portal administrator.
 */
public class IOSCacheRefresh extends EliBaseServlet {

    public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/IOS/java/src/com/lorrovia/servlet/Attic/IOSCacheRefresh.java,v 1.7.2.1.2.8 2009/06/26 05:18:51 devuser1 Exp $;";

    /**
     * Product version.
     */
    public static String LaVersion = "8-)@(#)@9.0.1.6.386 2010-09-01 04:00:00 (201005)";

    // servlet property names
    private static final String REFRESH_CONTEXT_FACTORY = "REFRESH_CONTEXT_FACTORY";

    private static final String REFRESH_TOPIC_NAME = "REFRESH_TOPIC_NAME";

    private static final String REFRESH_TOPIC_FACTORY_NAME = "REFRESH_TOPIC_FACTORY_NAME";

    private IOSCacheManager iosCacheMgr;

    private String refreshTopicName = null;

    private String refreshTopicFactoryName = null;

    private static LawsonProperties props = null;

    /*
     * (non-Javadoc)
     * 
     * @see com.lorrovia.util.eli.EliBaseServlet#init(javax.servlet.ServletConfig)
     */
    @Override
    public void init(ServletConfig config) throws ServletException {

	super.init(config);

	// props is static, so services.cfg is read only by the first init in the class loader. The
	// topic names are read from props by every init. If the file cannot be opened, props stays null and
	// the next init tries again.
	if (props == null) {
	    try {
		String cfgfile = Lawson.lawdir + File.separator + "system" + File.separator + "services.cfg";
		FileInputStream fis = new FileInputStream(cfgfile);

		props = new LawsonProperties();
		props.load(fis, true);
	    } catch (Exception ex) {
		// A failure here does not stop init. It is logged only at debug level.
		log.debug("Error reading services configuration file.", ex);
	    }
	}

	if (props != null) {
	    refreshTopicName = props.getProperty(REFRESH_TOPIC_NAME);
	    refreshTopicFactoryName = props.getProperty(REFRESH_TOPIC_FACTORY_NAME);
	}
	
	iosCacheMgr = new IOSCacheManager();
    }

    /**
     * Processes GET requests.
     */
    @SuppressWarnings("unchecked")
    public void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {

	String responseData = "";

	try {

	    // authenticate user
	    AuthenManager authenManager = AuthenManagerFactory.getAuthenManager();

	    // A null request means authentication did not succeed. Here it becomes ACTION_SECURED, and
	    // the finally block writes that error as XML.
	    request = getAuthenticatedRequest(authenManager, request, response);

	    if (request == null) {

		throw new IosSecurityException("ACTION_SECURED");
	    }

	    String rmid = authenManager.getUserId(request, response);
	    UserProfile user = AgentContainerFactory.getInstance().createUserProfile(rmid);

	    // check admin entitlement
	    if (!this.isUserAdmin(user)) {

		// Authenticated users without the portaladmin entitlement get the same error as
		// unauthenticated callers.
		throw new IosSecurityException("ACTION_SECURED");
	    }

	    // get parameters (remove leading underscores)
	    Map<String, String[]> originalParameters = request.getParameterMap();

	    Map<String, String> requestParameters = new HashMap<String, String>();

	    // get all parameters from the request
	    for (Iterator i = originalParameters.entrySet().iterator(); i.hasNext();) {

		Map.Entry entry = (Map.Entry) i.next();
		String key = (String) entry.getKey();
		// Only the first value of a repeated parameter is used.
		String value = ((String[]) entry.getValue())[0];

		// strip leading underscore

		if (key.charAt(0) == '_') {

		    key = key.substring(1);
		}

		// Keys are upper-cased after the underscore is stripped, so _refresh, REFRESH and refresh
		// all map to REFRESH. If several spellings are sent, whichever the map iterates last wins.
		requestParameters.put(key.toUpperCase(), value);
	    }

	    StringBuffer responseXml = new StringBuffer();
	    String action = requestParameters.get("ACTION");

	    // Only the key is upper-cased, so the action value must be exactly "list". Any other
	    // value, or no ACTION at all, means refresh.
	    if ("list".equals(action)) {

		// provide list of refreshable caches
		responseXml.append(this.getCacheListXml());

	    } else {

		// get "tweakables" from system configuration

		String value = EliEnv.getInstance()
			.getProperty("com.lorrovia.servlet.ioscacherefresh.clusterrefresh", null);

		// get refresh request

		responseXml.append("<IOS_CACHE_REFRESH>");

		// Only the value "enabled" (any case) publishes to the cluster topic. Anything else,
		// including an unset property, refreshes the local caches directly.
		if ((value != null) && value.equalsIgnoreCase("enabled")) {

		    // get refresh caches
		    String refreshRequest = requestParameters.get("REFRESH");

		    if (refreshRequest == null) {

			// The receiving bean splits this string the same way getRefreshMap does, so "ALL"
			// arrives as a single entry named ALL.
			refreshRequest = "ALL";
		    }

		    // refresh caches on remote servers
		    this.sendRemoteRefresh(refreshRequest, rmid);

		    // This only confirms that the publish call returned. No per-cache result is available
		    // on this path.
		    responseXml.append("<MSG><![CDATA[Remote refresh request sent succesfully.]]></MSG>");

		} else {

		    Map<String, String> refreshMap = this.getRefreshMap(requestParameters);
		    // RMID shares the map with the cache ids. It is put after parsing, so it replaces any
		    // requested cache of that name.
		    refreshMap.put("RMID", rmid);

		    Map results = iosCacheMgr.refresh(refreshMap);

		    // format cache results as XML

		    Iterator resultIterator = results.entrySet().iterator();

		    while (resultIterator.hasNext()) {

			Map.Entry entry = (Map.Entry) resultIterator.next();

			responseXml.append("<CACHE id=\"" + entry.getKey() + "\">");

			Object result = entry.getValue();

			// A failed cache is reported inside its own CACHE element, so one failure does not
			// fail the whole response.
			if (result instanceof Throwable) {

			    responseXml.append(ExceptionXmlFormat.format((Throwable) result));

			} else {

			    responseXml.append("<MSG><![CDATA[" + result + "]]></MSG>");
			}

			responseXml.append("</CACHE>");
		    }
		}

		responseXml.append("</IOS_CACHE_REFRESH>");
	    }

	    responseData = responseXml.toString();

	} catch (Throwable t) {

	    // Any failure replaces the whole body, discarding XML already built for other caches.
	    responseData = ExceptionXmlFormat.format(t);
	    log.error("", t);

	} finally {

	    response.setContentType("text/xml");
	    this.setCacheControlHeaders(response);

	    // The XML declaration is added only here; the list and refresh fragments are built without
	    // one.
	    this.writeResponse(request, response, "<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>\n" + responseData);
	}
    }

    /**
     * Sends refresh message.
     * 
     * @param refreshMessage
     *            refresh message
     * @param RMID
     *            id of the requesting user
     * @throws Exception
     *             if the message cannot be sent
     */
    private void sendRemoteRefresh(String refreshMessage, String RMID) throws Exception {

	TopicConnection topicConnection = null;

	try {

	    // The context is built before the topic names are checked, so a missing context factory is
	    // reported first.
	    Context context = this.getInitialContext();

	    // Both names come from services.cfg and are only set in init.
	    if ((refreshTopicFactoryName == null) || (refreshTopicName == null)) {

		throw new IOSCacheConfigurationException("Refresh Topic/Topic Factory "
			+ "was not defined in the services configuration file.");
	    }

	    if (log.isDebugEnabled()) {

		log.debug("Topic Factory: " + refreshTopicFactoryName);
		log.debug("Topic: " + refreshTopicName);
	    }

	    // get a JMS connection and create a session and publisher

	    TopicConnectionFactory topicFactory = (TopicConnectionFactory) context
		    .lookup(refreshTopicFactoryName);

	    topicConnection = topicFactory.createTopicConnection();

	    // Non-transacted with auto-acknowledge, so publish sends at once with no commit step.
	    TopicSession session = topicConnection.createTopicSession(false, TopicSession.AUTO_ACKNOWLEDGE);

	    // get the topic where messages must be posted
	    Topic topic = (Topic) context.lookup(refreshTopicName);

	    // create a new message publisher

	    TopicPublisher pub = session.createPublisher(topic);

	    if (log.isInfoEnabled()) {

		log.info("Sending refresh request: " + refreshMessage);
	    }

	    // The requesting user's id travels in the token. The receiving bean reads the user id from
	    // the token, not from the message text.
	    IosSecurityToken secToken = IosSecurityTokenFactory.getInstance("IOS", "IOS", RMID);

	    // use specialized message class
	    ObjectMessage message = session.createObjectMessage(new CacheRemoteRefreshMessage(secToken,
		    refreshMessage));

	    // send the message
	    pub.publish(message);

	} catch (Exception ex) {

	    if (log.isDebugEnabled()) {

		log.debug("Exception occurred while sending remote refresh request.", ex);
	    }

	    // Rethrown so doGet reports the failure instead of the success message.
	    throw ex;

	} finally {

	    if (topicConnection != null) {

		// Closing the connection also closes the session and publisher created from it.
		topicConnection.close();
	    }
	}
    }

    /**
     * Retrieves the initial naming context used to look up the refresh topic
     * and its factory.
     * 
     * @return the context to use for establishing connection
     * @throws NamingException
     *             if context cannot be accessed
     * @throws IOSCacheConfigurationException
     *             if context is not properly configured
     */
    private Context getInitialContext() throws NamingException, IOSCacheConfigurationException {

	// initialize properties

	Properties p = new Properties();

	// retrieve context factory

	String currentContextFactory = props.getProperty(REFRESH_CONTEXT_FACTORY);

	Context initialContext = null;

	if (currentContextFactory == null) {

	    throw new IOSCacheConfigurationException("Context factory was not defined "
		    + "in the services configuration file.");
	}

	if (log.isDebugEnabled()) {

	    log.debug("Context Factory: " + currentContextFactory);
	}

	// create new initial context

	try {
	    // Only the factory class is set explicitly. InitialContext also merges any JNDI settings
	    // from system properties and application resource files.
	    p.put(Context.INITIAL_CONTEXT_FACTORY, currentContextFactory);

	    initialContext = new InitialContext(p);

	} catch (NamingException nex) {

	    if (log != null && log.isDebugEnabled()) {

		log.debug("Error occurred while initializing context. Context Factory: " + currentContextFactory, nex);
	    }

	    throw nex;
	}

	return initialContext;
    }

    /**
     * Checks whether the current user has the admin entitlement or not.
     * 
     * @param user
     *            user profile
     * @return true if the user does have the entitlement, false if not
     */
    private boolean isUserAdmin(UserProfile user) {

	boolean isAdmin = false;

	try {

	    // Only the first value of the portaladmin attribute counts, and it must equal "yes"
	    // ignoring case.
	    List portaladmin = user.getAttributes("portaladmin");

	    if (!portaladmin.isEmpty()) {

		String sIsAdmin = (String) portaladmin.get(0);

		if (sIsAdmin.equalsIgnoreCase("yes")) {

		    isAdmin = true;
		}
	    }

	} catch (AgentException aex) {

	    log.error("", aex);
	    // An attribute lookup failure denies admin rights rather than propagating.
	    isAdmin = false;
	}

	return isAdmin;
    }

    /**
     * Creates a map out of the REFRESH parameter that lists the caches to be
     * refreshed. Without that parameter all caches are refreshed.
     * 
     * @param requestParameters
     *            request parameters with the caches to be refreshed
     * @return the map with the caches to be refreshed
     */
    @SuppressWarnings("unchecked")
    private Map<String, String> getRefreshMap(Map requestParameters) {

	Map<String, String> refreshMap = new LinkedHashMap<String, String>();
	String refreshList = (String) requestParameters.get("REFRESH");

	if (refreshList == null) {

	    // No REFRESH parameter means every cache. The empty value is only a placeholder.
	    refreshMap.put("ALL", "");

	} else {

	    // get delimeter

	    String delim;

	    // "=" is used if it appears anywhere, otherwise ";". For example, "A=B;C" gives A and
	    // "B;C", while "A;B;" gives A and B because split drops trailing empty strings.
	    if (refreshList.indexOf("=") != -1) {

		delim = "=";

	    } else {

		delim = ";";
	    }

	    String[] caches = refreshList.split(delim);

	    for (int i = 0; i < caches.length; i++) {

		// Duplicates collapse to one key. LinkedHashMap keeps the caches in request order.
		refreshMap.put(caches[i], "");
	    }
	}

	return refreshMap;
    }

    /**
     * Retrieves the list of refreshable caches as XML.
     * 
     * @return a String containing XML with the refreshable caches
     */
    private String getCacheListXml() {

	Iterator i;
	StringBuffer xml = new StringBuffer();

	xml.append("<IOS_CACHE_REFRESH action=\"list\">");

	try {

	    i = iosCacheMgr.getRefreshables().iterator();

	    while (i.hasNext()) {

		IOSCacheManager.Refreshable r = (IOSCacheManager.Refreshable) i.next();
		xml.append("<CACHE id=\"" + r.getId() + "\"");
		xml.append(" name=\"" + r.getName());
		xml.append("\" description=\"" + r.getDescription() + "\" />");
	    }

	} catch (Exception e) {

	    this.log.error("Error accessing refreshable cache list.", e);
	    // The error is appended after any entries already written, still inside IOS_CACHE_REFRESH.
	    xml.append(ExceptionXmlFormat.format(e));
	}

	xml.append("</IOS_CACHE_REFRESH>");

	return xml.toString();

    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * javax.servlet.http.HttpServlet#doPost(javax.servlet.http.HttpServletRequest
     * , javax.servlet.http.HttpServletResponse)
     */
    protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException,
	    IOException {

	// POST is handled exactly like GET.
	this.doGet(request, response);
    }
}
