package com.lorrovia.security.interfaces.actions;

import com.lorrovia.common.util.logging.Message;
import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;
import com.lorrovia.security.interfaces.InterfaceMessages;
import com.lorrovia.security.interfaces.WebRequestContext;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * An action class that provides identification of renderer to get timeout query page.
 */
public class TimeOutQueryPageAction extends AbstractBaseAction {

    /**
     * The broadcast model, containing the urls called.
     */
    protected BroadcastModel _broadcastModel = null;

    /**
     * Simple constructor
     */
    public TimeOutQueryPageAction(String userName, String trustKey, String[] serviceList, String broadcastId, String loggedoutURLForAssertingService, WebRequestContext webRequestCtx) {
        // All six values are kept as given, and the service array is stored by reference, so later
        // changes by the caller show through getServiceList. The broadcast model is not set here
        // and stays null until setBroadcastModel is called.
        _userName = userName;
        _trustKey = trustKey;
        _serviceList = serviceList;
        _broadcastId = broadcastId;
        _loggedOutURLForAssertingService = loggedoutURLForAssertingService;
        this.setWebRequestContext(webRequestCtx);
    }

    /**
     * this is the user name being queried.
     */
    public String getUserName() {
        return (_userName);
    }

    /**
     * @return TrustKey used to perform broadcasts on behalf of the user.
     */
    public String getTrustKey() {
        return _trustKey;
    }

    /**
     * @return the list of services that the timeout query is sent to.
     */
    public String[] getServiceList() {
        return _serviceList;
    }

    /**
     * @return the list of network endpoints to send directories signals to.
     */
    public String[] getNWEndPoints() {
        // Returns null, not an empty array, while no broadcast model has been set. The same holds
        // for getServiceURLs and getTimeOutQueryPageResponseURL.
        if (_broadcastModel != null)
        {
            return _broadcastModel.getNWEndPoints();
        } else
        {
            return null;
        }
    }

    /**
     * @return the list of service urls the broadcast is sent to.
     */
    public String[] getServiceURLs() {
        if (_broadcastModel != null)
        {
            return _broadcastModel.getBroadcastURLs();
        } else
        {
            return null;
        }
    }

    /**
     * @return the id to use when collecting the broadcast information.
     */
    public String getBroadcastId() {
        return _broadcastId;
    }

    /**
     * @return the url for the asserting service to re-direct the request to.
     */
    public String getLoggedOutURLForAssertingService() {
        return _loggedOutURLForAssertingService;
    }

    /**
     * This method generates a redirect URL to the URL that renders the action page.
     */
    public String getRedirectURLForRenderingActionPage(String rendererURLFragment) throws GeneralLawsonSecurityException {
        // A null fragment fails with the MISSING_VALUE_FOR_ARG message naming the argument. An
        // empty fragment is passed on.
        if (rendererURLFragment == null)
        {
            throw new GeneralLawsonSecurityException(InterfaceMessages.class, "security.interfaces.MISSING_VALUE_FOR_ARG", "rendererURLFragment");
        }
        // append query string identifying action
        String redirectURL = WebRequestContext.appendQueryStringToURL(rendererURLFragment, "_action=TIMEOUTQUERYRESPONSE");

        // append query string parameters
        redirectURL += "&" + "_TKM" + "=" + getTrustKey();
        // _TKM and _id are always added, and string concatenation writes a null value as the text
        // null. LoginId below is instead dropped when null.
        redirectURL += "&" + "_id" + "=" + getBroadcastId();
        
        if (getUserName() != null)
        {
            try
            {
                redirectURL += "&" + "LoginId" + "=" + URLEncoder.encode(getUserName(), "UTF-8");
            }
            catch (UnsupportedEncodingException e)
            {
                throw new GeneralLawsonSecurityException(new Message(InterfaceMessages.class, "security.interfaces.unexpected_exception",
                                                                          "encodingURL"), e);
            }
        }

        // Get the services list.
        if (_serviceList != null && _serviceList.length != 0)
        {
            // A null or empty list drops the whole _serviceList parameter. Otherwise entries are
            // joined with colons and null entries become empty, so {"s1", null, "s3"} gives
            // s1::s3.
            String concatSvcList = toString("", _serviceList, ":", "");
            redirectURL += "&" + "_serviceList" + "=" + concatSvcList;
        }
        return redirectURL;
    }

    /**
     * Gets the response URL for the Timeout Query from the broadcast model.
     */
    public String getTimeOutQueryPageResponseURL() {
        if (_broadcastModel != null)
        {
            return _broadcastModel.getResponseURL();
        } else
        {
            return null;
        }
    }

    /**
     * * gets the broadcast model field's value
     * 
     * @return BroadcastModel
     */
    public BroadcastModel getBroadcastModel() {
        return _broadcastModel;
    }

    /**
     * * sets the broadcast model field's value
     * 
     * @param a_broadcastModel
     *            com.lorrovia.security.interfaces.actions.BroadcastModel
     */
    public void setBroadcastModel(BroadcastModel a_broadcastModel) {
        // Null is accepted and makes the model-backed getters return null again.
        this._broadcastModel = a_broadcastModel;
    }

    /**
     * Joins the values with the separator, between the begin and end strings; null values become empty.
     */
    private static String toString(String beginStr, final String[] val, final String seperator, final String endStr) {
        // Null begin or end strings are skipped, and a null or empty array yields only begin plus
        // end. For example ("[", {"a", "b"}, ",", "]") gives [a,b].
        final StringBuffer tmpBuf = new StringBuffer();

        if (beginStr != null)
        {
            tmpBuf.append(beginStr);
        }

        if (val != null && val.length > 0)
        {
            for (int i = 0; i < val.length; i++)
            {
                // The separator goes only between entries, never before the first or after the
                // last. A null separator runs the entries together, so {"a", "b"} gives ab.
                if (i != 0 && seperator != null)
                {
                    tmpBuf.append(seperator);
                }
                tmpBuf.append(val[i] == null ? "" : val[i]);
            }
        }

        if (endStr != null)
        {
            tmpBuf.append(endStr);
        }

        return tmpBuf.toString();
    }

    /**
     * the user being queried.
     */
    protected String _userName;

    /**
     * the asserting service trust key to use.
     */
    protected String _trustKey;

    /**
     * list of service to broadcast out the timeout to.
     */
    protected String[] _serviceList;

    /**
     * unique broadcast id.
     */
    protected String _broadcastId;

    /**
     * logoff response url.
     */
    protected String _loggedOutURLForAssertingService;
}
