package com.lorrovia.security.interfaces.actions;

import com.lorrovia.common.util.logging.Message;
import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;
import com.lorrovia.security.interfaces.InterfaceMessages;
import com.lorrovia.security.interfaces.WebRequestContext;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * The LoggingOutPageAction represents (by state) an action necessary to tell
 * the user that the logout process is beginning.  This action carries
 * the logout end points that the logout is to be broadcast to.
 */
public class LoggingOutPageAction extends AbstractBaseAction {
    /**
     * Constructs a LoggingOutPageAction
     * @param renderingService name of the service that renders the page
     * @param userName userName of the user.
     * @param trustKey the user's trust key
     * @param loggedOutURLForAssertingService URL to process the logout after the asserting service logs out
     * @param webRequestContext current web request context
     */
    public LoggingOutPageAction(String renderingService,
                                String userName,
                                String trustKey,
                                String loggedOutURLForAssertingService,
                                WebRequestContext webRequestContext) {
        _userName = userName;
        _trustKey = trustKey;
        _loggedOutURLForAssertingService = loggedOutURLForAssertingService;
        setWebRequestContext(webRequestContext);
        _renderingService = renderingService;
    }

    /**
     * Gets the user name associated with the action.
     * @return user name
     */
    public String getUserName() {
        return _userName;
    }

    /**
     * Gets the trust key associated with the action.
     * @return trust key
     */
    public String getTrustKey() {
        return _trustKey;
    }

    /**
     * Gets the URLs to the end points corresponding to a service   
     * @return an array of URLs to be broadcast to (list of service end points)
     */
    public String[] getNWEndPoints() {
        // Both broadcast getters return null until setBroadcastModel has been called with a
        // non-null model, so callers must handle null.
        return _broadcastModel != null ? _broadcastModel.getNWEndPoints() : null;
    }

    /**
     * Gets the URLs to the services that need to be notified  
     * @return an array of URLs to be noitifed
     */
    public String[] getServiceURLs() {
        return _broadcastModel != null ? _broadcastModel.getBroadcastURLs() : null;
    }    

    /**
     * Gets the asserting service's URL, i.e., the URL for the asserting service's logout page.
     * 
     * @return URL for LoggedOut page
     */
    public String getLoggedOutURLForAssertingService() {
        return _loggedOutURLForAssertingService;
    }

    /**
     * Constructs the redirect URL for rendering this action.
     * @param rendererURLFragment web server prefix for the rendering service.
     * @return formatted and encoded URL for the rendering action.
     * @throws com.lorrovia.security.interfaces.GeneralLawsonSecurityException thrown if the value used to
     * construct the redirect URL cannot be properly encoded.
     */
    public String getRedirectURLForRenderingActionPage(String rendererURLFragment)
            throws GeneralLawsonSecurityException {
        // A null fragment is rejected. The trust key is appended even when null, and appears as
        // "_TKM=null".
        if (rendererURLFragment == null) {
            throw new GeneralLawsonSecurityException(InterfaceMessages.class, "security.interfaces.MISSING_VALUE_FOR_ARG",
                                                          "rendererURLFragment");
        }

        //  Create the initial fragment
        //
        String redirectURL =
                WebRequestContext.appendQueryStringToURL(rendererURLFragment, "_action=LOGGINGOUT");

        //  Add the TKM key
        //
        redirectURL += "&" + "_TKM" + "=" + getTrustKey();

        //  Add the username if it exists
        //
        if (getUserName() != null) {
            // The user name is URL encoded here, like the end points below.
            try {
                redirectURL += "&" + "LoginId" + "=" + URLEncoder.encode(getUserName(), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                throw new GeneralLawsonSecurityException(new Message(InterfaceMessages.class, "security.interfaces.unexpected_exception",
                                                                          "encodingURL"), e);
            }
        }


        //  Add the list of end points as the service list
        //
        if (getNWEndPoints() != null && getNWEndPoints().length != 0) {
            // Each end point is URL encoded before being joined with ':'. A ':' inside an end
            // point becomes %3A, so it cannot be mistaken for the separator. For example, {"a b",
            // "c"} gives "a+b:c".
            String concatSvcList = null;
            try {
                concatSvcList = urlArrayToString("", getNWEndPoints(), ":", "");
            } catch (UnsupportedEncodingException e) {
                throw new GeneralLawsonSecurityException(new Message(InterfaceMessages.class, "security.interfaces.unexpected_exception",
                                                                          "encodingURL"), e);
            }
            redirectURL += "&" + "_serviceList" + "=" + concatSvcList;
        }

        return redirectURL;
    }


    public String getRenderingServiceName() {
        return _renderingService;
    }


    /**
     * Null entries are skipped, but the separator depends on the index rather than on whether
     * anything was written. So {null, "a"} gives ":a", while {"a", null, "b"} gives "a:b".
     */
    private static String urlArrayToString(String beginStr, String[] val, String seperator, String endStr)
            throws UnsupportedEncodingException {
        StringBuffer tmpBuf = new StringBuffer();
        if (beginStr != null) {
            tmpBuf.append(beginStr);
        }
        if (val != null && val.length > 0) {
            for (int i = 0; i < val.length; i++) {
                if (val[i] != null) {
                    if (i != 0 && seperator != null) {
                        tmpBuf.append(seperator);
                    }
                    tmpBuf.append(URLEncoder.encode(val[i], "UTF-8"));
                }
            }
        }
        if (endStr != null) {
            tmpBuf.append(endStr);
        }
        return tmpBuf.toString();
    }
     
    /**
     * Get the broadcastModel 
     * @return BroadcastModel
     */   
    public BroadcastModel getBroadcastModel() {
        return _broadcastModel;
    }
    
    /**
     * Set the broadcastModel
     * @param model the broadcast model
     */
    public void setBroadcastModel(BroadcastModel model) {
        _broadcastModel = model;
    }
        
    /**
     * The BroadcastModel contains a list of services where the logout is to be issued
     */
    protected BroadcastModel _broadcastModel = null;

    // Name of the service that will be responsible for rendering the page.
    //
    protected String _renderingService;

    // End of logout processing URL at the asserting service
    protected String _loggedOutURLForAssertingService;

    protected String _userName;
    protected String _trustKey;
}
