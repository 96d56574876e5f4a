package com.lorrovia.servlet;

import com.lorrovia.ios.security.IosSecurityException;
import com.lorrovia.ios.security.IosSecurityToken;
import com.lorrovia.lawrmiserver.IOSCacheManager;
import com.lorrovia.util.cache.CacheRemoteRefreshMessage;

import java.util.HashMap;
import java.util.Map;

import javax.ejb.MessageDrivenBean;
import javax.ejb.MessageDrivenContext;
import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.ObjectMessage;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * IOSCacheRemoteRefresh is the message driven bean that listens for remote
 * refresh requests from other nodes in the cluster and refreshes the local
 * caches named in each request.
 * 
 */
public class IOSCacheRemoteRefresh implements MessageDrivenBean, MessageListener {

	/**
	 * For version control
	 */
	public static final String WhatStr = "@(#)$Header: "
			+ "/cvs/cvs_archive/IOS/java/src/com/lorrovia/servlet/Attic/"
			+ "IOSCacheRemoteRefresh.java,v 1.1.2.1 2009/06/22 01:10:31 devuser1 Exp $;";

	private static final long serialVersionUID = 1L;

	/**
	 * Static and set only in setMessageDrivenContext. onMessage depends on that call having
	 * happened first.
	 */
	private static Log log = null;

	private IOSCacheManager iosCacheMgr = null;

	/**
	 * Sets the context of this MessageDrivenBean
	 * 
	 * @param ctx
	 *            messageDrivenContext
	 */
	public void setMessageDrivenContext(MessageDrivenContext ctx) {

		log = LogFactory.getLog(this.getClass());
	}

	/**
	 * Method that receives messages and processes them.
	 * 
	 * @param inMessage
	 *            the message to process
	 */
	public void onMessage(Message inMessage) {

		CacheRemoteRefreshMessage refreshMessage = null;
        IosSecurityToken secToken = null;

		log.debug("Remote Refresh listener received a message");

		try {

			if (inMessage instanceof ObjectMessage) {

				Map<String, String> refreshMap = new HashMap<String, String>();
				// A non-CacheRemoteRefreshMessage payload throws ClassCastException here, which
				// the catch below only logs.
				refreshMessage = (CacheRemoteRefreshMessage) (((ObjectMessage) inMessage)
						.getObject());

				log.info("Remote refresh command received.");
                
                secToken = refreshMessage.getSecurityToken();    
                
                // The refresh runs only if the token's assertion context is validated. Otherwise
                // the request is refused as ACTION_SECURED.
                if (!secToken.isSecAssertCtxValidated()) {
                    
                    log.debug("Security token is invalid.");
                    throw new IosSecurityException("ACTION_SECURED");
                }
                
                String rmid = secToken.getSecAssertCtxUserID();
				String refreshList = refreshMessage.getMessage();

				// get caches to refresh
				
				if ((refreshList == null) || "".equalsIgnoreCase(refreshList)) {

					log.debug("Refreshing ALL caches");
					refreshMap.put("ALL", "");

				} else {

					if (log.isDebugEnabled()) {

						log.debug("Refreshing " + refreshList + "caches");
					}

					// get delimeter

					String delim;

					// Same delimiter rule as the servlet: "=" if present anywhere, otherwise ";".
					if (refreshList.indexOf("=") != -1) {

						delim = "=";

					} else {

						delim = ";";
					}

					// split delim

					String[] caches = refreshList.split(delim);

					for (int i = 0; i < caches.length; i++) {
						
						// add to list of requested caches to refresh
						
						refreshMap.put(caches[i], "");
						
					}
				}
				
                // Added last, so it replaces any cache id named RMID. The value comes from the
                // validated token.
                refreshMap.put("RMID", rmid);
				iosCacheMgr.refresh(refreshMap);

			} else {

				if (log.isDebugEnabled()) {

					log.debug("Message of unprocessable type: "
							+ inMessage.getClass().getName());
				}
			}

		} catch (Exception te) {

			// Exceptions never leave onMessage; failures, including security refusals, are visible
			// only at debug level.
			if (log.isDebugEnabled()) {

				log.debug(
						"Error occured while processing remote refresh request.",
						te);
			}
		}
	}

	/**
	 * Creates the cache manager used to refresh the caches.
	 */
	public void ejbCreate() {

	    // onMessage uses this manager, so it must run before messages are delivered.
	    iosCacheMgr = new IOSCacheManager();
    }

	/**
	 * Called by the container when the MessageDrivenBean is removed.
	 */
	public void ejbRemove() {
	}

}
