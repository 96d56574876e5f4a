/*
 * Mutable holder for one broadcast: an id fixed at construction, arrays of broadcast URLs and
 * network endpoints, and originating URL, relying SSO service URL and relying service name values.
 * BroadcastSessionUpdateAction reads its two arrays.
 */
package com.lorrovia.security.interfaces.actions;

 /**
 * 
 * BroadcastModel
 */
public class BroadcastModel
{
    // initialize the broadcast message
    public BroadcastModel(String id) 
	{ 
		_id=id ;
	}
	public String getId() 
	{ 
		return _id;
	}
    
    /**
     * No method here assigns _responseURL, so it stays null unless a subclass sets the protected
     * field.
     */
    public String getResponseURL()
	{
		return _responseURL;
	}

    public String[] getBroadcastURLs() {
	return _bcastURLArr;
    }

    public String[] getNWEndPoints() {
	    return _NWEndPointArr;
	}
        
	/**
	 * The array is stored by reference, so later changes a caller makes to it show through
	 * getBroadcastURLs.
	 */
	public void setBroadcastURLs(String[] urls )	{ 
		_bcastURLArr = urls;
	}
	
	/**
	 * Stored by reference, like the broadcast URL array.
	 */
	public void setNWEndpoints(String[] nwEndPoints) {
		_NWEndPointArr = nwEndPoints;
	}
    
    public String getOrginatingURL() 
	{ 
		return _origURL;
	}
	
	public String getRelyingSSOServiceURL() 
	{ 
		return _relyingSSOSvcURL;
	}

    public String getRelyingServiceName() 
	{ 
		return _relyingSvcName;
	}

	
	public void setOrginatingURL(String origURL) 
	{ 
		_origURL = origURL ;
	}

	public void setRelyingSSOServiceURL(String relyingSSOSvcURL) 
	{ 
		_relyingSSOSvcURL = relyingSSOSvcURL;
	}

	public void setRelyingServiceName(String relyingSvcName) 
	{ 
		_relyingSvcName=relyingSvcName;
	}
  

//store the broadcast message
    protected String _id;
    protected String[] _bcastURLArr;
    protected String[] _NWEndPointArr;
    protected String _responseURL;
    protected String _origURL;
    protected String _relyingSSOSvcURL;
    protected String _relyingSvcName;
       
}
