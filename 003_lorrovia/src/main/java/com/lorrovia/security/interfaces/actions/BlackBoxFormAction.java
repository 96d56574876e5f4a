/*
 * Builds and writes, while it is being constructed, a response that hands the client a stored
 * login for a named grey box service. The constructor reads _ssoBBoxName and _out from the request
 * and the actor key from the session attribute ACTOR. It looks up the service through the service
 * manager and the identity through the identity manager. It then produces either an XML document
 * listing the login URL, field names, user and password values and extra transaction values, or an
 * HTML page whose form posts those values as hidden inputs to the login URL and submits itself on
 * load.
 */
package com.lorrovia.security.interfaces.actions;

import com.lorrovia.security.authen.ILawsonIdentityManager;
import com.lorrovia.security.authen.SecurityWebRequestContext;
import com.lorrovia.security.common.XMLUtil;
import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;
import com.lorrovia.security.interfaces.LawsonIdentity;
import com.lorrovia.security.interfaces.LawsonService;
import com.lorrovia.security.interfaces.SecurityContext;
import com.lorrovia.security.interfaces.managers.LawsonServiceManager;
import com.lorrovia.security.spi.CommonAuthenticationFactory;
import com.lorrovia.security.spi.ManagerFactory;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.http.HttpSession;

/**
 * Extending ContinueAction gives this class the stored request context, but getType below
 * overrides the inherited CONTINUE.
 */
public class BlackBoxFormAction extends ContinueAction {

	/**
	 * Service property names read through getServiceProperty; a missing or blank property is
	 * rendered as an empty string.
	 */
	public static final String SERVICEPROPERTY_LOGINPAGEURL = "LoginPageURL";
	public static final String SERVICEPROPERTY_PASSWORD = "PasswordField";
	public static final String SERVICEPROPERTY_USERNAME = "UsernameField";

	public BlackBoxFormAction(HttpSession session,
			SecurityWebRequestContext webRequestCtx)
			throws GeneralLawsonSecurityException {
		// The context is stored before any work, so the inherited request and response getters
		// work even if a later step throws.
		super(webRequestCtx);
		try {
		    // Headers must be set before the body is printed, because printing may commit the
		    // response.
		    webRequestCtx.setHeader("SSO_STATUS", "BlackBox");
			// The writer is taken first, but nothing is printed until the whole document is built,
			// so an exception thrown before the final print leaves the body empty.
			PrintWriter out = webRequestCtx.getRes().getWriter();

			// param _ssoBBoxName must contain the service name of a grey box service
			String serviceNameBBox = webRequestCtx
					.getStringParameter("_ssoBBoxName");
			// A null or whitespace-only service name stops construction with an exception before
			// any output is written.
			if (isEmpty(serviceNameBBox))
				throw new GeneralLawsonSecurityException(
						"No grey box service name received");
			// default to HTML if no format specified
			String outType = webRequestCtx.getStringParameter("_out");
			// get the actor key from the session
			String actorKey = (String) session.getAttribute("ACTOR");
			SecurityContext ctx = webRequestCtx.getSecurityContext();
			// getGreyBoxService throws rather than returning null, so svcGreyBox is non-null in
			// every step below.
			LawsonService svcGreyBox = getGreyBoxService(ctx, serviceNameBBox);
			// without an identity the user and password values stay null
			ILawsonIdentityManager identMgr = (ILawsonIdentityManager)
				CommonAuthenticationFactory.getManagerFactory(webRequestCtx.getSecurityContext())
					.getIdentityManager(ctx);
			LawsonIdentity ident = identMgr.getIdentityForActorD(ctx, serviceNameBBox, actorKey);
			String userfieldvalue = null;
			String passwdfieldvalue = null;
			// Without an identity, the user and password values reach XMLUtil.getXmlSafeString as
			// null.
			if (ident != null) {
				userfieldvalue = ident.getUser();
				passwdfieldvalue = ident.getPassword();
			} 
			// Each of the three properties falls back to "" when it is missing or blank, so the
			// login URL and field names are never null here.
			String loginurl = getServiceProperty(svcGreyBox,
					SERVICEPROPERTY_LOGINPAGEURL);
			String userfield = getServiceProperty(svcGreyBox,
					SERVICEPROPERTY_USERNAME);
			String passwdfield = getServiceProperty(svcGreyBox,
					SERVICEPROPERTY_PASSWORD);
			// Each row is read as a name at index 0 and a value at index 1, so every row needs at
			// least two entries.
			String transValues[][] = svcGreyBox
					.getHttpDataTransactionValues();
			StringBuffer sbfForm = new StringBuffer();
			// Only an _out value equal to XML, ignoring case (so "xml" matches), selects XML; null
			// or any other value gives HTML.
			if ("XML".equalsIgnoreCase(outType)) {
				webRequestCtx.getRes().setContentType("text/xml");
				sbfForm
						.append("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>\n");
				sbfForm.append("<BLACKBOX>\n");
				sbfForm.append(" <LOGIN_URL>"
						+ XMLUtil.getXmlSafeString(loginurl)
						+ "</LOGIN_URL>\n");				
				sbfForm.append(" <USER_FIELD>"
						+ XMLUtil.getXmlSafeString(userfield)
						+ "</USER_FIELD>\n");
				sbfForm.append(" <PASSWORD_FIELD>"
						+ XMLUtil.getXmlSafeString(passwdfield)
						+ "</PASSWORD_FIELD>\n");
				sbfForm.append(" <USER_VALUE>"
						+ XMLUtil.getXmlSafeString(userfieldvalue)
						+ "</USER_VALUE>\n");
				sbfForm.append(" <PASSWORD_VALUE>"
						+ XMLUtil.getXmlSafeString(passwdfieldvalue)
						+ "</PASSWORD_VALUE>\n");
				// Each transaction row becomes an element named by its escaped name; for example,
				// the row {"client","web"} yields <client>web</client>.
				for (int i = 0; i < transValues.length; i++) {
					String xmlName = XMLUtil
							.getXmlSafeString(transValues[i][0]);
					sbfForm.append(" <" + xmlName + ">"
							+ XMLUtil.getXmlSafeString(transValues[i][1])
							+ "</" + xmlName + ">\n");					
				}
				sbfForm.append("</BLACKBOX>\n");
			} else {
				// default to HTML if no format specified
				webRequestCtx.getRes().setContentType("text/html");
				// The onload handler submits the form named lawsonform, so the browser posts the
				// hidden fields to the login URL without user action.
				sbfForm
						.append("<html><body onload=\"document.lawsonform.submit()\">\n");
				// Every attribute value, including the form action URL, passes through
				// XMLUtil.getXmlSafeString.
				sbfForm.append("<form action=\"" + XMLUtil.getXmlSafeString(loginurl)
						+ "\"  method=\"POST\" name=\"lawsonform\">\n");
				sbfForm.append("<input type=\"hidden\" name=\"" + XMLUtil.getXmlSafeString(userfield)
						+ "\" value=\""
						+ XMLUtil.getXmlSafeString(userfieldvalue) + "\"/>\n");
				sbfForm
						.append("<input type=\"hidden\" name=\""
								+ XMLUtil.getXmlSafeString(passwdfield)
								+ "\" value=\""
								+ XMLUtil
										.getXmlSafeString(passwdfieldvalue)
								+ "\"/>\n");
				// Each transaction row adds one more hidden input after the user and password
				// fields.
				for (int i = 0; i < transValues.length; i++) {
					sbfForm.append("<input type=\"hidden\" name=\""
							+ XMLUtil.getXmlSafeString(transValues[i][0]) + "\" value=\""
							+ XMLUtil.getXmlSafeString(transValues[i][1]) + "\"/>\n");					
				}
				sbfForm.append("</form></body></html>\n");
			}
			// The complete document is written in a single print.
			out.print(sbfForm.toString());
		} catch (IOException e) {
			// An IOException from getWriter is wrapped with its cause in the action's own
			// exception type.
			throw new GeneralLawsonSecurityException(
					"Could Not Construct Get Black Box Form Action", e);
		}
	}

	/**
	 * Reports LOGINSUCCESSFUL instead of the CONTINUE inherited from ContinueAction.
	 */
	public int getType() {
		return (AuthenticationAction.LOGINSUCCESSFUL);
	}

	/**
	 * Wraps a lookup failure with its cause and turns a null result into an exception, so callers
	 * never receive null.
	 */
	private LawsonService getGreyBoxService(SecurityContext ctx,
			String serviceNameGreyBox) throws GeneralLawsonSecurityException {
		ManagerFactory mf = CommonAuthenticationFactory.getManagerFactory(ctx);
		LawsonServiceManager svcMgr = mf.getServiceManager(ctx);
		LawsonService svc = null;
		try {
			svc = svcMgr.getServiceForName(ctx, serviceNameGreyBox);
		} catch (GeneralLawsonSecurityException e) {
			throw new GeneralLawsonSecurityException(
					"Failed acquiring GreyBox service", e);
		}
		if (svc == null)
			throw new GeneralLawsonSecurityException(
					"GreyBox service was not found");
		return svc;
	}

	/**
	 * Returns "" for a null or whitespace-only value; any other value is returned as is, without
	 * trimming.
	 */
	private String getServiceProperty(LawsonService svc, String propertyName) {
		String propertyValue = svc.getServiceProperty(propertyName);
		if (isEmpty(propertyValue)) {
			// missing properties are rendered as empty strings
			return ("");
		}
		return propertyValue;
	}

	/**
	 * True for null or for text that trims to nothing; for example, "  " gives true and " a "
	 * gives false.
	 */
	private boolean isEmpty(String val) {
		if (val == null)
			return true;
		if (val.trim().length() < 1)
			return true;
		return false;
	}
}
