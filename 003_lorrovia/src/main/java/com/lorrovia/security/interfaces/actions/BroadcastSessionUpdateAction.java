/*
 * Carries the data for a session-update broadcast: user name, trust key, rendering service name,
 * completion URL and request context. An optional BroadcastModel can be attached afterwards
 * through setBroadcastModel. getNWEndPoints and getServiceURLs delegate to that model and return
 * null until one is set.
 */
package com.lorrovia.security.interfaces.actions;

import com.lorrovia.security.interfaces.WebRequestContext;

public class BroadcastSessionUpdateAction extends AbstractBaseAction
{

	/**
	 * Stores each argument as given, with no null checks; the context goes through the inherited
	 * setter.
	 */
	public BroadcastSessionUpdateAction(String renderingService, String userName, String trustKey,
                                    String sessionUpdatesCompletedUrl, WebRequestContext webRequestCtx)
	{
		_userName = userName;
		_trustKey = trustKey;
		_sessionUpdatesCompletedUrl = sessionUpdatesCompletedUrl;
		setWebRequestContext( webRequestCtx);
		_renderingService=renderingService;
	}

	public String getUserName() { return _userName; }
	public String getTrustKey()  { return _trustKey; }
	
    /**
     * Returns null when no model is attached, or when the attached model's endpoint array is null.
     */
    public String[] getNWEndPoints() { 
		String[] NWEndPoints =null;
		if( null!=_broadcastModel){
			NWEndPoints=_broadcastModel.getNWEndPoints();
		}
		return NWEndPoints;
	}
    /**
     * Returns the model's broadcast URL array itself, or null when no model is attached.
     */
    public String[] getServiceURLs() { 
        String[] urls =null;
        if( null!=_broadcastModel){
            urls=_broadcastModel.getBroadcastURLs();
		}
        return urls;
	}
	public String getSessionUpdatesCompletedUrl() { return _sessionUpdatesCompletedUrl; }
    public String getRenderingServiceName() { return _renderingService; }
    public BroadcastModel getBroadcastModel(){return _broadcastModel;}
    /**
     * Replacing the model changes what later calls to getServiceURLs and getNWEndPoints return.
     */
    public void setBroadcastModel(BroadcastModel model){ _broadcastModel=model;}
	

    

    protected String _userName   = null;
    protected String _trustKey   = null;
	protected String _sessionUpdatesCompletedUrl = null;
	protected BroadcastModel _broadcastModel =null;
	protected String _renderingService = null;
	
    
}
