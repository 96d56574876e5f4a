package com.lorrovia.security.authen;

import com.lorrovia.security.interfaces.DelegatedWebAuthenticator;
import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;
import com.lorrovia.security.util.customPluginHandler.CustomPluginLoader;
import com.lorrovia.security.util.customPluginHandler.CustomPluginLoaderFactory;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.util.List;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class DelegatedPrimarySSOServlet extends HttpServlet {
    static final long serialVersionUID = 99945688901239L;

    /**
     * Default authenticator which should be used if implementer hasn't provided one
     */
    private static final String DEFAULT_WEB_AUTHENTICATOR_IMPL
        = "com.lorrovia.security.clientSimulationProject.servlet.DelegatedWebAuthenticatorImpl";

    /*
     * @see javax.servlet.http.HttpServlet#doGet(javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse)
     */
    public final void doGet(HttpServletRequest req, HttpServletResponse res) throws IOException {
        process(req, res);
    }

    /*
     * @see javax.servlet.http.HttpServlet#doPost(javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse)
     */
    public final void doPost(HttpServletRequest req, HttpServletResponse res) throws IOException {
        process(req, res);
    }

    /**
     * This is the guts of the servlet and provides the, er, process to handle requests.  This 
     * primarily takes on the interface between raw web Req/Res requests/responses and
     * interpreting the parameters, then passing the parameters on to the appropriate 
     * framework method.
     * @param req - the incoming HttpServletRequest
     * @param res - the incoming HttpServletResponse
     * @throws IOException if something goes wrong.
     */
	private final void process(HttpServletRequest req, HttpServletResponse res) throws IOException {
	    SecurityWebRequestContext secWebRequestCtx = null;
	    try {
	        secWebRequestCtx = new SecurityWebRequestContext(req, res);
	        
	        DelegatedWebAuthenticator delegatedWebAuthenticator = getDelegatedWebAuthenticator();

	        DelegatedSSOServiceInteractor delegatedSSOServiceInteractor = 
	            new DelegatedSSOServiceInteractor(delegatedWebAuthenticator);
	        delegatedSSOServiceInteractor.processRequest(secWebRequestCtx);
	    } catch (Exception e) {
	        // Report any failure to the user as an error page
	        res.setHeader("SSO_STATUS", "ExceptionError");
	        DefaultWebErrorMessageHandler def = new DefaultWebErrorMessageHandler();
	        def.writeErrorPage(secWebRequestCtx, e);
	    }
	}
	
	private DelegatedWebAuthenticator getDelegatedWebAuthenticator() 
	    throws GeneralLawsonSecurityException {

	    String dwaClassName = getAuthenticatorClassName();
	    
	    try {
	        Class dwaClass = Class.forName(dwaClassName);
            Constructor dwaConstructor = dwaClass.getConstructor(null);
            return (DelegatedWebAuthenticator)dwaConstructor.newInstance(null);
        } catch (Exception e) {
            throw new GeneralLawsonSecurityException("Could not create an instance of the " 
                + dwaClassName + " class.", e);
        }
	}

    private static String getAuthenticatorClassName() throws GeneralLawsonSecurityException {

        String authenticatorClassName = DEFAULT_WEB_AUTHENTICATOR_IMPL;

        CustomPluginLoader cpl = CustomPluginLoaderFactory.get("delegated_sso", "properties");

        List<String> classList = cpl.getPluginClassNames(DelegatedWebAuthenticator.class.getName());
        
        if ((classList != null) && (!classList.isEmpty())) {
        	authenticatorClassName = classList.get(0);
        }

        
        return authenticatorClassName;
    }

}
