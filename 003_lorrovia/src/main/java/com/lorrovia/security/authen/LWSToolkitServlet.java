package com.lorrovia.security.authen;

import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;

import java.io.IOException;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Simple extension of ToolkitServlet for validating an SSO configuration.
 * <p/>
 * Allows setting the SSO_STATUS header to LoginSuccessful or LoginFailed.
 * The LWSToolkitAssertionCtxProvider is used to get the assertion context from
 * the _testContext request parameter.
 */

public class LWSToolkitServlet extends ToolkitServlet
{
    private static final long serialVersionUID = 1L;

    /** +@inheritDoc */
    @Override
    protected void lawsonInit(ServletConfig config) throws ServletException {

        super.lawsonInit(config);

        setAssertionCtxProvider(new LWSToolkitAssertionCtxProvider());
    }

    /** +@inheritDoc */
    @Override
    public void process(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException {

        try {
            res.setHeader("SSO_STATUS", "LoginSuccessful");
            res.getOutputStream().print("<html><body>");
            res.getOutputStream().print("<h1>Successful test of SSO Configuration</h1>");
            res.getOutputStream().print("<br/><a align=\"center\" href=\"" +
                getWebAuthenticator().getLogoutURL(req, res, null) + "\">Logout</a>");
                res.getOutputStream().print("</body></html>");
        } catch (GeneralLawsonSecurityException e) {
            res.setHeader("SSO_STATUS", "LoginFailed");
            throw new ServletException(e);
        }
    }
}
