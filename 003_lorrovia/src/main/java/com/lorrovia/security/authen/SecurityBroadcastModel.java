/*
 * Builds BroadcastModel instances that list the SSO service URLs a request is broadcast to.
 * newBroadcastModel makes one for information requests, with a fresh random id and no response
 * URL. getBroadcastModelForTimeOut rebuilds one from a time-out query action, reusing that
 * action's broadcast id and service list and adding a response URL.
 * getBroadcastURLArrForTimeOutQuery supplies that model's URLs: it maps each service name to its
 * SSO URL, drops duplicates, and tags each URL with the TIMEOUTQUERY action and the encoded SSO
 * URL of the requesting service. Every service lookup goes through the manager factory for the
 * request's security context.
 */
package com.lorrovia.security.authen;

import com.lorrovia.common.util.logging.Message;
import com.lorrovia.security.common.CISet;
import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;
import com.lorrovia.security.interfaces.HTTPEndpointGroup;
import com.lorrovia.security.interfaces.InterfaceMessages;
import com.lorrovia.security.interfaces.SecurityContext;
import com.lorrovia.security.interfaces.WebRequestContext;
import com.lorrovia.security.interfaces.actions.AuthenticationAction;
import com.lorrovia.security.interfaces.actions.BroadcastModel;
import com.lorrovia.security.interfaces.actions.TimeOutQueryPageAction;
import com.lorrovia.security.spi.CommonAuthenticationFactory;
import com.lorrovia.security.spi.ManagerFactory;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.Iterator;

/**
 * A broadcast model for SSO operations
 * 
 */
class SecurityBroadcastModel extends BroadcastModel
{

    /**
     * Service names the broadcast concerns; for time-out queries this list can be longer than the
     * URL list, because services sharing one SSO URL collapse into a single URL.
     */
    protected String[] _svcArr;
    

    /**
     * Stores the URL list and the response URL in fields of BroadcastModel; responseURL may be
     * null, as newBroadcastModel passes it.
     */
    SecurityBroadcastModel(String id,
                              String[] bcastURLArr,        // actual list that comes in
                              String[] svcArr,
                              String responseURL)
    {
        super(id);
        _bcastURLArr = bcastURLArr;
        _svcArr = svcArr;
        _responseURL = responseURL;
    }


    /**
     * Creates a new broadcast model for requests for information.
     */
    static SecurityBroadcastModel newBroadcastModel(
        String[] bcastURLArr,
        String[] nwEndPointArr,
        String[] svcArr)
    {
        // The id is a random signed long in decimal, so it may begin with a minus sign.
        String id = (new Long(new SecureRandom().nextLong())).toString();
        SecurityBroadcastModel model = new SecurityBroadcastModel(id,
            bcastURLArr,
            svcArr,
            null);
        // Network endpoints are set after construction because the constructor has no parameter
        // for them.
        model.setNWEndpoints(nwEndPointArr);
        return model;
    }

    


    /**
     * Creates a new broadcast model for time-out queries.
     */
    static SecurityBroadcastModel getBroadcastModelForTimeOut(
        AuthenticationAction action)
        throws GeneralLawsonSecurityException
    {
        // The cast assumes the action's context is a SecurityWebRequestContext; the managers and
        // the endpoint group are resolved even before the action type is checked.
        SecurityWebRequestContext webRequestCtx = (SecurityWebRequestContext) action.getWebRequestContext();
        SecurityContext ctx = webRequestCtx.getSecurityContext();
        ManagerFactory mgrFactory = CommonAuthenticationFactory.getManagerFactory(ctx);
        ILawsonClntServiceManager lsm = mgrFactory.getClntServiceManager(ctx);
        HTTPEndpointGroup hepGrp = webRequestCtx.getHTTPEndpointGroup((ILawsonHTTPEndpointManager)mgrFactory.getHEPManager(ctx));
        
        // Any other action type yields null rather than an exception, so callers must check the
        // result.
        if (action instanceof TimeOutQueryPageAction)
        {
            String id = ((TimeOutQueryPageAction) action).getBroadcastId();
            String[] svcArr = ((TimeOutQueryPageAction) action).getServiceList();
            String[] broadcastURLArr = SecurityBroadcastModel.getBroadcastURLArrForTimeOutQuery(webRequestCtx, svcArr);

            //Build the response URL and pass it to the constructor
            String assertingSSOSvcURL =
                    WebRequestContext.appendQueryStringToURL(
                    webRequestCtx.getDomainManagerForRequestingService().getSSOServiceURL(ctx, webRequestCtx.getMessageProducer(), lsm, hepGrp),
                    "_action=TIMEOUTQUERYRESPONSE");

            // The response URL is the asserting domain's SSO service URL with
            // _action=TIMEOUTQUERYRESPONSE appended.
            SecurityBroadcastModel model =
                    new SecurityBroadcastModel(id, broadcastURLArr, svcArr, assertingSSOSvcURL);
            model.setOrginatingURL(webRequestCtx.getOriginatingURLParameter(true));
            model.setRelyingSSOServiceURL(webRequestCtx.getRequestingService().getSSOServiceURL(ctx, webRequestCtx.getMessageProducer(), lsm, hepGrp));
            
            model.setRelyingServiceName(webRequestCtx.getRequestingService(true));

            return model;
        }
        else
        {
            return null;
        }
    }

    /**
     * Returns one URL per distinct SSO service URL among the named services, each carrying
     * _action=TIMEOUTQUERY and a _relyingURI parameter holding the requesting service's encoded
     * SSO URL.
     */
    static String[] getBroadcastURLArrForTimeOutQuery(
        SecurityWebRequestContext webRequestCtx,
        String[] svcArr)
        throws GeneralLawsonSecurityException
    {
        //No dups in this list
        CISet endpointSet = new CISet();

        SecurityContext ctx =webRequestCtx.getSecurityContext();
        ManagerFactory mgrFactory = CommonAuthenticationFactory.getManagerFactory(ctx);
        ILawsonServiceManager svcMgr = mgrFactory.getClntServiceManager(ctx);
        IWebLawsonService svc = null;

        HTTPEndpointGroup hepGrp = webRequestCtx.getHTTPEndpointGroup((ILawsonHTTPEndpointManager)mgrFactory.getHEPManager(ctx));

        // Each name contributes its service's SSO URL; for example, three names served by two SSO
        // URLs produce a set of two and so a two-element array.
        for (int i = 0; i < svcArr.length; i++)
        {
            String s = svcArr[i];
            svc = (IWebLawsonService)svcMgr.getServiceForName(ctx, s);
            String ssoSvcURL = svc.getSSOServiceURL(ctx, webRequestCtx.getMessageProducer(), svcMgr, hepGrp);
            endpointSet.add(ssoSvcURL);
        }

        // Sized after duplicates are removed, so the array has exactly one slot per distinct URL,
        // and j fills it in the set's iteration order.
        String[] broadcastURLArr = new String[endpointSet.size()];
        int j = 0;

        IWebLawsonService requestingService = webRequestCtx.getRequestingService();
        String requestingSSOSvcURL = requestingService.getSSOServiceURL(ctx, webRequestCtx.getMessageProducer(), svcMgr, hepGrp);
        try
        {
            requestingSSOSvcURL = URLEncoder.encode(requestingSSOSvcURL, "UTF-8");
        }
        catch(UnsupportedEncodingException e)
        {
            // The Java platform is required to support UTF-8, so this branch only guards the
            // checked exception.
            throw new GeneralLawsonSecurityException( new Message(InterfaceMessages.class,
                "security.interfaces.unexpected_exception",
                    "encodingURL"), e);
        }

        for(Iterator iterator = endpointSet.iterator(); iterator.hasNext(); )
        {
            String ssoSvcURL = (String) iterator.next();
            ssoSvcURL = WebRequestContext.appendQueryStringToURL(ssoSvcURL, "_action=TIMEOUTQUERY");
            // The relying parameter follows with an ampersand, after the action parameter added on
            // the line above.
            ssoSvcURL += "&" + "_relyingURI" + "=" + requestingSSOSvcURL;
            broadcastURLArr[j] = ssoSvcURL;
            j++;
       }

        return broadcastURLArr;
    }
}
