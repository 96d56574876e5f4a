/*
 * Session bean that runs a transaction for the user carried in a security token. The string
 * overload parses XML into a name-to-text map and hands it to the map overload. That overload
 * checks the token and user ID, builds a user profile, requires a non-empty map, and passes both
 * to Tesla. Any exception is caught and returned as formatted XML rather than thrown, so callers
 * must inspect the returned string to tell a result from an error.
 */
package com.lorrovia.tesla;

import com.lorrovia.ios.agent.AgentException;
import com.lorrovia.ios.agent.ExceptionXmlFormat;
import com.lorrovia.ios.agent.UserProfile;
import com.lorrovia.ios.agent.container.AgentContainerFactory;
import com.lorrovia.ios.security.GeneralIosSecurityException;
import com.lorrovia.ios.security.IosSecurityToken;
import com.lorrovia.tesla.agent.TransactionException;
import com.lorrovia.tesla.exec.Tesla;
import com.lorrovia.util.eli.EliXML;

import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Map;

import javax.ejb.SessionContext;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.xpath.XPathAPI;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

public class TransactionServiceBean implements javax.ejb.SessionBean {
    private static final long serialVersionUID = 1L;

    private final static Log log = LogFactory.getLog(TransactionServiceBean.class);

    public final static String WhatStr
            = "@(#)$Header: /cvs/cvs_archive/IOS/java/src/com/lorrovia/tesla/Attic/TransactionServiceBean.java,v 1.1.2.7 2009/06/30 03:09:56 builduser Exp $;";

    /**
     * Transient, so it is not serialized with the bean.
     */
    private transient SessionContext m_context;

    /**
     * The lifecycle callbacks are empty because the bean keeps no state of its own to set up or
     * release.
     */
    public void ejbActivate() {

    }

    public void ejbRemove() {

    }

    public void ejbPassivate() {

    }

    /**
     * setSessionContext
     *
     * @param _context the session context supplied by the container
     */
    public void setSessionContext(final SessionContext _context) {
        m_context = _context;
    }

    public void ejbCreate() {

    }

    /**
     * invoke
     *
     * @return the transaction result, or the exception formatted as XML
     */
    public String invoke(IosSecurityToken _securityToken, Map _params) throws RemoteException {
        // Checks run in a fixed order (token, user ID, profile, parameters), and the first failure
        // wins, so an unvalidated token is reported even when the map is also empty.
        try {
            if (log.isDebugEnabled()) log.debug("Remote invocation received.");

            // -----------------------------------------------------------
            // check the security token
            // -----------------------------------------------------------
            if (!_securityToken.isSecAssertCtxValidated()) {
                if (log.isDebugEnabled()) log.debug("Security Token is Invalid");
                throw new GeneralIosSecurityException("Exception occurred while checking security token [Security Token is Invalid]");
            }

            String userId = _securityToken.getSecAssertCtxUserID();
            // An empty ID is rejected just like a null one.
            if (userId == null || userId.length() == 0) {
                if (log.isDebugEnabled()) log.debug("Invalid User ID");
                throw new GeneralIosSecurityException("Exception occurred while checking security token [Invalid User ID]");
            }


            UserProfile user = AgentContainerFactory.getInstance().createUserProfile(userId);

            if (user == null) {
                if (log.isDebugEnabled()) log.debug("Invalid User Profile");
                throw new AgentException("Exception occurred while creating User Profile [Invalid User Profile]");
            }

            // Parameters are checked only after the user is resolved; an XML request with no
            // usable token element ends up here with an empty map.
            if (_params == null || _params.size() == 0) {
                if (log.isDebugEnabled()) log.debug("Parameter Map is null/empty");
                throw new TransactionException("Exception occurred while processing transaction [Parameter Map is null/empty]");
            }

            if (log.isDebugEnabled()) log.debug("User: " + _securityToken.getSecAssertCtxUserID() + "Params: " + _params.toString());

            // This is the only path that returns a real transaction result rather than an error
            // document.
            return new String(new Tesla().invoke(_params, user));
        } catch (GeneralIosSecurityException gisex) {
            // Specific catches come before the general one; all of them log only at debug level,
            // so with debug off, failures are visible only in the returned XML.
            if (log.isDebugEnabled()) log.debug("GeneralIosSecurityException occurred while processing security token", gisex);
            return ExceptionXmlFormat.format(gisex);
        } catch (TransactionException tex) {
            if (log.isDebugEnabled()) log.debug("Exception occurred while processing transaction", tex);
            return ExceptionXmlFormat.format(tex);
        } catch (AgentException aex) {
            if (log.isDebugEnabled()) log.debug("Exception occurred while retrieving user account", aex);
            return ExceptionXmlFormat.format(aex);
        } catch (Exception ex) {
            // Catches everything else, including runtime exceptions from Tesla, so no Exception
            // leaves this method.
            if (log.isDebugEnabled()) log.debug(ex.getClass().getName() + " occurred.", ex);
            return ExceptionXmlFormat.format(ex);
        }
    }

    public String invoke(IosSecurityToken _securityToken, String _params) throws RemoteException {
        Map<String, String> params = new HashMap<String, String>();

        try {
            Document xmlDoc = EliXML.getDocument(_params);
            // Example: for <r><_TKN> ORDER </_TKN><ORDER><ID>7</ID><QTY/></ORDER></r>, the token
            // trims to "ORDER", //ORDER selects that element, and the map becomes {ID=7}; QTY is
            // skipped because it has no child.
            Node tokenNode = XPathAPI.selectSingleNode(xmlDoc, "//_TKN/text()");
            if (tokenNode != null) {
                String token = tokenNode.getNodeValue().trim();
                NodeList tokenNodes = XPathAPI.selectNodeList(xmlDoc, "//" + token);
                if (tokenNodes != null) {
                    // Only the first element with the token's name is read; later ones are
                    // ignored.
                    NodeList nodes = tokenNodes.item(0).getChildNodes();
                    for (int i = 0; i < nodes.getLength(); i++) {
                        // The type check skips the whitespace text nodes between child elements.
                        if (nodes.item(i).getNodeType() == Node.ELEMENT_NODE) {
                            Text node = (Text) nodes.item(i).getFirstChild();
                            // Only each child's first node is read, and a repeated child name
                            // overwrites the earlier value in the map.
                            if (node != null) params.put(nodes.item(i).getNodeName(), node.getData());
                        }
                    }
                }
            }
        } catch (Exception ex) {
            if (log.isDebugEnabled()) log.debug("Exception in reading XML document", ex);
            // A parse or XPath failure is returned before any security check is made.
            return ExceptionXmlFormat.format(ex);
        }

        // The security checks run here, after parsing, via the map overload.
        return invoke(_securityToken, params);
    }
}
