/*
 * Holds the per-request state of a web single sign-on exchange on top of WebRequestContext: the
 * caller's security context, the client service manager, the requesting (relying) service, and
 * values resolved from request parameters and headers. Most getters resolve lazily and cache their
 * result in fields, so once cached, a value is not re-read from the request. A service manager and
 * a security context must be set before any service, domain, session or endpoint lookup, or that
 * lookup throws. The public getHTTPEndpointGroup(manager) must run before getRelyingPartyURL falls
 * back to the service's SSO URL, because that path reads the cached group. POSTs and long GET
 * requests are stored in a request cache and replaced by a short URL carrying RequestCacheID.
 */
package com.lorrovia.security.authen;

import com.lorrovia.security.common.CommonMessages;
import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;
import com.lorrovia.security.interfaces.HTTPEndpoint;
import com.lorrovia.security.interfaces.HTTPEndpointGroup;
import com.lorrovia.security.interfaces.LawsonRequest;
import com.lorrovia.security.interfaces.LawsonRequestCacher;
import com.lorrovia.security.interfaces.LawsonService;
import com.lorrovia.security.interfaces.SecurityContext;
import com.lorrovia.security.interfaces.WebRequestContext;
import com.lorrovia.security.interfaces.actions.AuthenticationAction;
import com.lorrovia.security.spi.CommonAuthenticationFactory;
import com.lorrovia.security.spi.ManagerFactory;
import com.lorrovia.security.spi.SecurityAssertionContext;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.SecureRandom;
import java.util.List;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class SecurityWebRequestContext extends WebRequestContext {
	/**
	 * Only sets the security context; no servlet request or response is passed to the superclass
	 * here.
	 */
	public SecurityWebRequestContext(SecurityContext ctx) {
		_secCtx = ctx;
	}

	public SecurityWebRequestContext(HttpServletRequest req, HttpServletResponse res)
			throws GeneralLawsonSecurityException {
		super(req, res);
	}

	public SecurityWebRequestContext(ServletContext servletCtx, HttpServletRequest req, HttpServletResponse res)
			throws GeneralLawsonSecurityException {
		super(servletCtx, req, res);

		_servletCtx = servletCtx;
	}

	/**
	 * Reads _serviceName only while no name is cached, then normalizes it through
	 * setRelyingService. With fRequired set, a missing or blank name throws BAD_ARGUMENT instead
	 * of returning null.
	 */
	public String getRequestingService(boolean fRequired) throws GeneralLawsonSecurityException {
		if (_relyingServiceName == null) {
			_relyingServiceName = getStringParameter("_serviceName");
			setRelyingService(_relyingServiceName);
		}

		if (fRequired && _relyingServiceName == null) {
			throw new SecurityAuthenException(CommonMessages.class, "security.common.BAD_ARGUMENT", "_serviceName");
		}

		return _relyingServiceName;
	}

	public String getAuthenticatingService() {
		return _authenticatingServiceName;
	}

	/**
	 * Trims and upper-cases the name, so " hr " becomes "HR". A blank name is stored as null, so
	 * callers see it as absent.
	 */
	public void setRelyingService(String serviceName) {
		if (serviceName != null) {
			serviceName = serviceName.trim().toUpperCase();
			if (serviceName.equals("")) {
				serviceName = null;
			}
		}

		_relyingServiceName = serviceName;
	}

	public void setAuthenticatingService(String serviceName) {
		if (serviceName != null) {
			serviceName = serviceName.trim().toUpperCase();
			if (serviceName.equals("")) {
				serviceName = null;
			}
		}

		_authenticatingServiceName = serviceName;
	}

	/**
	 * An explicit _ssoAuthUrl parameter wins. Otherwise the requesting service builds its SSO URL
	 * from the cached HTTP endpoint group, and that step throws unless
	 * getHTTPEndpointGroup(manager) has already run.
	 */
	protected String getRelyingPartyURL() throws GeneralLawsonSecurityException {
		_relyingPartyUrl = getStringParameter("_ssoAuthUrl");
		if (_relyingPartyUrl == null) {
			IWebLawsonService svc = getRequestingService();
			_relyingPartyUrl = svc.getSSOServiceURL(getSecurityContext(), getMessageProducer(),
					getSvcMgrForRequestingService(), getHTTPEndpointGroup());
		}

		return _relyingPartyUrl;
	}

	/**
	 * Rebuilds the scheme, host, port and path of the current request and ends with "?", so
	 * parameters can be appended directly.
	 */
	public String getOriginatingURIParameter() {
		return getReq().getScheme() + "://" + getReq().getServerName() + ":" + getReq().getServerPort()
				+ getReq().getRequestURI() + "?";
	}

	protected String getRelyingURI() {
		return getStringParameter("_relyingURI");
	}

	public void setServletContext(ServletContext servletCtx) throws GeneralLawsonSecurityException {
		_servletCtx = servletCtx;
	}

	public ServletContext getServletContext() {
		return _servletCtx;
	}

	public void setUserSecurityContext(SecurityContext ctx) throws GeneralLawsonSecurityException {
		if (ctx == null) {
			throw new GeneralLawsonSecurityException("Valid security context required");
		}

		_secCtx = ctx;
	}

	public SecurityContext getSecurityContext() throws GeneralLawsonSecurityException {
		if (_secCtx == null) {
			throw new GeneralLawsonSecurityException("No user security context available");
		}

		return _secCtx;
	}

	/**
	 * Looks up the service named by _serviceName under the system context derived from the
	 * caller's context, and caches it for later calls.
	 */
	public IWebLawsonService getRequestingService() throws GeneralLawsonSecurityException {
		if (_requestingSvc == null) {
			SecurityContext secCtx = getSecurityContext();
			SecurityContext sysCtx = LawsonSecurityContextImpl.getSystemContext(secCtx);
			_requestingSvc = (IWebLawsonService) getSvcMgrForRequestingService().getServiceForName(sysCtx,
					getRequestingService(true));
			if (_requestingSvc == null) {
				throw new SecurityAuthenException("security.authen.bad_service_name", getRequestingService(true));
			}
			// A service that refers to another service and has no FQDN gets one filled in. Host
			// and port come from _ssoAuthUrl when that parameter is present, and from the current
			// request's server name and port otherwise.
			if (((LawsonService)_requestingSvc).refersToAnotherService() && _requestingSvc.getFQDN(getSecurityContext()) == null) {
				String relyingSSOServiceURL = getStringParameter("_ssoAuthUrl");
				if (relyingSSOServiceURL != null) {
					try {
						URL url = new URL(relyingSSOServiceURL);
						((ILawsonService) _requestingSvc).set_FQDN(url.getHost());
						((ILawsonService) _requestingSvc).set_HTTP_Port("" + url.getPort());
					} catch (MalformedURLException e) {
						// A malformed _ssoAuthUrl aborts the call, but _requestingSvc is already
						// set, so the next call returns that service without repeating the FQDN
						// step.
						throw new GeneralLawsonSecurityException(CommonMessages.class, "security.common.BAD_URL",
								relyingSSOServiceURL);
					}
				} else {
					((ILawsonService) _requestingSvc).set_FQDN(this.getReq().getServerName());
					((ILawsonService) _requestingSvc).set_HTTP_Port(this.getReq().getServerPort() + "");
				}
			}
		}
		return _requestingSvc;
	}

	/**
	 * The first manager passed decides the cached domain; later calls ignore their argument.
	 */
	public ILawsonSSODomain getDomainForRequestingService(ILawsonSSODomainManager ssodomainMgr)
			throws GeneralLawsonSecurityException {
		if (_reqSvcDomain == null) {
			_reqSvcDomain = ssodomainMgr.getSSODomain(this);
		}

		return _reqSvcDomain;
	}

	public IWebDomainManager getDomainManagerForRequestingService() throws GeneralLawsonSecurityException {
		if (_reqSvcDomainMgr == null) {
			_reqSvcDomainMgr = getSvcMgrForRequestingService().getDomainManager(this);
		}
		return _reqSvcDomainMgr;
	}

	/**
	 * Throws instead of returning null, so every lookup that chains off the manager fails with a
	 * clear message when setSvcMgr was not called.
	 */
	public ILawsonClntServiceManager getSvcMgrForRequestingService() throws GeneralLawsonSecurityException {
		if (_svcMgr == null) {
			throw new GeneralLawsonSecurityException("No service manager set on context");
		}

		return _svcMgr;
	}

	public void setSvcMgr(ILawsonClntServiceManager svcMgr) throws GeneralLawsonSecurityException {
		if (svcMgr == null) {
			throw new GeneralLawsonSecurityException("Valid service manager reference required");
		}
		_svcMgr = svcMgr;
	}

	/**
	 * Produces the URL to return to after authentication: a cache reference when the request needs
	 * caching, otherwise the request URI plus its query string. The result is also stored as the
	 * originating URL.
	 */
	public String getProcessedOriginatingURL() throws GeneralLawsonSecurityException {
		String requestAndQueryString = null;

		try {
			// Caching stores the request and yields "<uri>?RequestCacheID=<id>" with no scheme or
			// host.
			if (requestRequiresCaching()) {
				requestAndQueryString = cacheRequest(false);
			} else {
				requestAndQueryString = getReq().getRequestURI();
				if (getQueryString() != null) {
					requestAndQueryString += "?" + getQueryString();
				}
			}
		} catch (IOException e) {
			throw new SecurityAuthenException("security.authen.GOT_EXCEPTION", e);
		}

		String originatingURL = getURL(requestAndQueryString);

		setOriginatingURL(originatingURL);

		return originatingURL;
	}

	/**
	 * Precedence is an originating URL already set, then the _ssoOrigUrl parameter, then (only
	 * when fDefaultFromService is set) a URL derived from the requesting service's home page, and
	 * finally the root of the current web application. Each value found is stored before it is
	 * returned.
	 */
	public String getOriginatingURLParameter(boolean fDefaultFromService) throws GeneralLawsonSecurityException {
		if (super.getOriginatingURL() != null) {
			return getOriginatingURL();
		}
		String reqOrigUrl = getStringParameter("_ssoOrigUrl");
		if (reqOrigUrl != null) {
			setOriginatingURL(reqOrigUrl);
			return reqOrigUrl;
		}

		if (!fDefaultFromService) {
			return null;
		}

		SecurityContext secCtx = getSecurityContext();
		ManagerFactory mf = CommonAuthenticationFactory.getManagerFactory(secCtx);
		HTTPEndpoint hep = getHTTPEndpoint((ILawsonHTTPEndpointManager) mf.getHEPManager(secCtx));
		String homePageUrlStr = getRequestingService().getHomePageURL(getSecurityContext());
		String path = null;
		if (homePageUrlStr != null) {
			try {
				URL homePageUrl = new URL(homePageUrlStr);
				path = homePageUrl.getPath();
			} catch (MalformedURLException e) {
				// fall back to the root path
				path = "/";
			} 
	
			if (hep == null) {
				reqOrigUrl = homePageUrlStr;
			} else {
				if (getRequestingService().isSensitiveDataProtoHTTPS()) {
					reqOrigUrl = "https://" + hep.getFQDN() + ":" + hep.getHTTPSPort() + path;
				} else {
					reqOrigUrl = "http://" + hep.getFQDN() + ":" + hep.getHTTPPort() + path;
				}
			}
		} else {
			// When there is no home page, the URL is this request's scheme, host, port and context
			// path plus a trailing "/".
			reqOrigUrl = this.getReq().getScheme() + "://" + getReq().getServerName() + ":"
					+ getReq().getServerPort() + getReq().getContextPath() + "/";
		}

		setOriginatingURL(reqOrigUrl);
		return reqOrigUrl;

	}

	public AuthenticationAction checkForLocalSession() throws GeneralLawsonSecurityException {
		WebSessionManager webSessionMgr = getSvcMgrForRequestingService().getWebSessionManager(getSecurityContext());
		return webSessionMgr.checkForLocalSession(this);
	}

	public AuthenticationAction checkForLocalSession(String sessionId) throws GeneralLawsonSecurityException {
		WebSessionManager webSessionMgr = getSvcMgrForRequestingService().getWebSessionManager(getSecurityContext());
		return webSessionMgr.checkForLocalSession(this, sessionId);
	}

	public void destroyLocalSession(HttpSession session) throws GeneralLawsonSecurityException {
		WebSessionManager webSessionMgr = getSvcMgrForRequestingService().getWebSessionManager(getSecurityContext());
		webSessionMgr.destroyLocalSession(this, session);
	}

	/**
	 * POSTs are always cached, and a GET that already carries RequestCacheID is never cached
	 * again. Other GETs are cached only when the query string is long. A length of 1500 gives 2048
	 * - 1500 = 548, which is not above 600, so the request is cached; 1400 gives 648, so it is
	 * not. Query strings of 1448 or more characters are therefore cached.
	 */
	public boolean requestRequiresCaching() throws GeneralLawsonSecurityException {
		boolean isPOST = "POST".equalsIgnoreCase(getReq().getMethod());
		boolean bCacheReq = true;
		if (isPOST == false) {
			String reqCacheId = getReq().getParameter("RequestCacheID");
			if (reqCacheId != null) {
				bCacheReq = false;
			} else {
				String qryString = getQueryString();
				if (null == qryString || (2048 - qryString.length()) > 600) {
					// This is arbitrary, really
					// The no-POST request today only will have QueryString
					// to deal with.
					// The 600 is an estimate of the other portions of the
					// request
					bCacheReq = false;
				}
			}
		}

		return bCacheReq;
	}

	/**
	 * Replaces the inherited _req with a LawsonRequest built from the current request, stores it
	 * in LawsonRequestCacher and keeps the returned id in _requestCacheId. The resulting URL is
	 * the request URI plus RequestCacheID=<id>, prefixed by protocol, server name and port only
	 * when fIncludeNWEndPoint is true.
	 */
	public String cacheRequest(boolean fIncludeNWEndPoint) throws IOException {
		// Cache current request as an origURL and return the reference. The
		// request is cached so the appropriate query parameters and post
		// parameters can be used when redirected back on.

		_req = new LawsonRequest(getReq());
		_requestCacheId = LawsonRequestCacher.setRequest((LawsonRequest) _req);

		String originatingURL = "";

		if (fIncludeNWEndPoint) {
			originatingURL += getProtocol() + "://";
			originatingURL += getReq().getServerName() + ":" + getReq().getServerPort();
		}
		originatingURL += getReq().getRequestURI() + "?" + "RequestCacheID" + "=" + _requestCacheId;

		return originatingURL;
	}

	/**
	 * When the request carries RequestCacheID, the stored request takes the place of the live one.
	 * An id with no stored request throws bad_request_cache_id.
	 */
	public void processCachedRequest() throws GeneralLawsonSecurityException {
		String cacheRequestId = getReq().getParameter("RequestCacheID");
		if (cacheRequestId != null) {
			LawsonRequest req = LawsonRequestCacher.getRequest(cacheRequestId, true);
			if (req == null) {
				throw new SecurityAuthenException("security.authen.bad_request_cache_id");
			}

			// The live request is handed to the restored request before the swap, and the
			// inherited _defaultOrigUrl is cleared afterwards.
			req.setCurrentRequest(_req);
			_req = req;

			// reset default orig URL
			_defaultOrigUrl = null;
		}
	}

	public String getRequestURI() {
		return getReq().getRequestURI();
	}

	/**
	 * If the domain of the originating URL differs from the domain of the SSO authentication
	 * service URL, the originating URL is rewritten to the authentication domain and stored.
	 * Otherwise it is left alone.
	 */
	public void expandOrigURLDomain() throws GeneralLawsonSecurityException {
		String origURL = getOriginatingURLParameter(true);
		String origDomain = grabDomain(origURL);
		String relyingSSOServiceURL = getRelyingPartyURL(); // relying party URL
															// is the SSO Auth
															// Service URL
		String authDomain = null;

		if (relyingSSOServiceURL != null) {
			authDomain = grabDomain(relyingSSOServiceURL);
			if (!origDomain.equals(authDomain)) {
				origURL = replaceDomain(origURL, authDomain);
				setOriginatingURL(origURL);
			}
		}
	}

	/**
	 * Used to get information on whether _DBG header was set. This can be done
	 * in a variety of ways
	 * 
	 * @return the debug String to add to trace messages
	 */
	public String getDebug() throws GeneralLawsonSecurityException {
		// Checks three sources in order and caches the first hit: the _DBG attribute of the local
		// session, the _DBG value inside the _ssoOrigUrl parameter, and then the _DBG header. A
		// blank value taken from the URL falls through to the header.
		if (_debug == null) {
			AuthenticationAction action = checkForLocalSession();
			HttpSession session = action.getSessionObject();
			// See if _DBG is in a session, if so then we will get it from there
			if (session != null) {
				Object tmpObj = session.getAttribute("_DBG");
				if (tmpObj != null) {
					_debug = (String) tmpObj;
				}
			}
			if (_debug == null) {
				// If _DBG was not in a session then try getting it from the
				// originating URL
				Object origUrlStr = getStringParameter("_ssoOrigUrl");
				if (origUrlStr != null) {
					final String DBG_STR = "_DBG";
					String origUrl = (String) origUrlStr;
					// Takes the text that follows "_DBG" plus one separator character, up to the
					// next '&'. In "...?_DBG=42&x=1" the value is "42".
					int clientTypeIndex = origUrl.indexOf(DBG_STR);
					if (clientTypeIndex != -1) {
						int end = origUrl.indexOf("&", clientTypeIndex);
						if (end != -1) {
							_debug = origUrl.substring(clientTypeIndex + DBG_STR.length() + 1, end);
						} else {
							_debug = origUrl.substring(clientTypeIndex + DBG_STR.length() + 1);
						}
					}
				}
				if (_debug == null || "".equals(_debug.trim())) {
					// Still nothing found, try getting it from header values
					_debug = null;
					Object tmpObj = getHeaderValue("_DBG");
					if (tmpObj != null) {
						_debug = (String) tmpObj;
					}
					// Note: no need to set session value here
				}
			}
		}
		// if the trace value is "true" instead of the value of a trace
		// session then generate one instead
		if (_debug != null && _debug.trim().equalsIgnoreCase("true")) {
			// A value of "true" is replaced by a random long from SecureRandom, so each such
			// request gets its own trace id. The replacement is kept in _debug, so later calls
			// return the same id.
			SecureRandom random = new SecureRandom();
			_debug = Long.toString(random.nextLong());
		}
		return _debug;
	}

	/**
	 * @return String return the '_action' request attribute or parameter
	 * @throws GeneralLawsonSecurityException
	 */
	public String getAction() throws GeneralLawsonSecurityException {
		// The request attribute takes precedence over the parameter, and the trimmed value is
		// cached. A missing or blank action returns null without being cached, so later calls look
		// again.
		if (_action == null) {
			String action = (String) getReq().getAttribute("_action");
			if (action == null) {
				action = getStringParameter("_action");
			}
			if (action == null || action.trim().equals("")) {
				return null;
			}
			_action = action.trim();
		}
		return (String) _action;
	}

	/**
	 * Finds, once per request, the endpoint whose FQDN equals the request's server name (ignoring
	 * case) and whose port matches the request's server port: the HTTPS port for an https
	 * protocol, the HTTP port otherwise. The first match wins, and a miss is cached as null as
	 * well, so later calls don't scan again.
	 */
	public HTTPEndpoint getHTTPEndpoint(ILawsonHTTPEndpointManager iHEPMgr) throws GeneralLawsonSecurityException {
		if (!_hepChecked) {
			List hepList = null;
			hepList = iHEPMgr.getAllHTTPEndPoints(getSecurityContext(), false);
			boolean fHttp = true;
			if (getProtocol().equalsIgnoreCase("https")) {
				fHttp = false;
			} 
			// Use the server name and server port to find the relevant HEP.
			if (hepList != null && hepList.size() != 0) {
				int tmpPort = -1;
				for (int i = 0; i < hepList.size(); i++) {
					HTTPEndpoint httpEndpoint = (HTTPEndpoint) hepList.get(i);
					if (httpEndpoint.getFQDN().equalsIgnoreCase(getReq().getServerName())) {
						if (fHttp) {
							tmpPort = httpEndpoint.getHTTPPort();
						} else {
							tmpPort = httpEndpoint.getHTTPSPort();
						}
						if (tmpPort == getReq().getServerPort()) { // found it
							_hep = httpEndpoint;
							break;
						}
					}
				}

			}

			_hepChecked = true;
		}
		return _hep;
	}

	/**
	 * Resolves the single group that contains the matched endpoint. No endpoint or no group leaves
	 * the result null, and more than one group throws too_many_hep_groups. The result is cached,
	 * including null.
	 */
	public HTTPEndpointGroup getHTTPEndpointGroup(ILawsonHTTPEndpointManager hepMgr)
			throws GeneralLawsonSecurityException {
		if (!_hepGrpChecked) {
			HTTPEndpoint hep = getHTTPEndpoint(hepMgr);
			if (hep != null) {
				List hepGrpList = hepMgr.getGroupsForHTTPEndpoint(getSecurityContext(), hep);
				if (hepGrpList != null && hepGrpList.size() > 0) {
					if (hepGrpList.size() > 1) {
						throw new SecurityAuthenException("security.authen.too_many_hep_groups", hep.toString());
					}
					_hepGrp = hepMgr.getHTTPEndpointGroup(getSecurityContext(), (String) hepGrpList.get(0));
				}
			}

			_hepGrpChecked = true;
		}

		return _hepGrp;
	}

	/**
	 * Serves getRelyingPartyURL, which has no manager to pass; it only returns what the public
	 * overload cached.
	 */
	private HTTPEndpointGroup getHTTPEndpointGroup() throws GeneralLawsonSecurityException {
		if (!_hepGrpChecked) {
			throw new GeneralLawsonSecurityException("Internal getHTTPEndpointGroup called before external");
		}

		return _hepGrp;
	}

	public boolean isRequestingServiceDefaulted() {
		return _isRequestingServiceDefaulted;
	}

	public void setRequestingServiceDefaulted() {
		_isRequestingServiceDefaulted = true;
	}

	void setSecurityAssertionContext(SecurityAssertionContext assertionCtx) {
		_assertionCtx = assertionCtx;
	}

	/**
	 * Lazily parses an assertion context from the SSO_ASSERTION_CONTEXT header, turning it into
	 * bytes with the platform default charset. A value set through setSecurityAssertionContext
	 * takes precedence.
	 */
	SecurityAssertionContext getSecurityAssertionContext() throws GeneralLawsonSecurityException {
		if (_assertionCtx == null) {
			// looks for incoming assertion ctx
			String assertionCtxString = getHeaderValue("SSO_ASSERTION_CONTEXT");
			if (assertionCtxString != null) {
				_assertionCtx = CommonAuthenticationFactory.getSecurityAssertionContext(assertionCtxString.getBytes());
			}
		}
		return _assertionCtx;
	}

	/**
	 * check to see if the current request contains SAML Assertion data, such as
	 * _clientpublickey
	 * 
	 * @return true if containing SAML Assertion data
	 */
	public boolean containsSecurityAssertionData() {
		// Data counts as present when the parameter is non-null and not exactly empty, so
		// whitespace alone counts as data.
		return (getStringParameter("_clientpublickey") != null)
				&& !(getStringParameter("_clientpublickey").equals(""));
	}

	/**
	 * Matches HTTPS_ONLY exactly and case-sensitively. A null protocol counts as not HTTPS-only.
	 */
	public boolean isServiceTypeHttpsOnly() throws GeneralLawsonSecurityException {
		String protocol = getRequestingService().getServiceProtocol();

		if (protocol == null)
			return false;

		if (protocol.equals("HTTPS_ONLY")) {
			return true;
		}

		return false;
	}

	private SecurityAssertionContext _assertionCtx = null;
	private String _relyingServiceName = null;
	private String _authenticatingServiceName = null;
	private ServletContext _servletCtx = null;
	private SecurityContext _secCtx = null;
	private ILawsonClntServiceManager _svcMgr = null;
	private IWebLawsonService _requestingSvc = null;
	private ILawsonSSODomain _reqSvcDomain = null;
	private IWebDomainManager _reqSvcDomainMgr = null;
	private String _requestCacheId = null;
	private String _relyingPartyUrl = null;
	private String _debug = null;
	private Object _action = null; // This _action can either be request
									// attribute, or else parameter

	private boolean _isRequestingServiceDefaulted = false;

	/**
	 * _hepChecked and _hepGrpChecked record that a lookup has run, which tells a cached null
	 * result apart from not having looked yet.
	 */
	private HTTPEndpoint _hep = null;
	private boolean _hepChecked = false;
	private HTTPEndpointGroup _hepGrp = null;
	private boolean _hepGrpChecked = false;
	private static final Object NOT_PRESENT = new Object();
}
