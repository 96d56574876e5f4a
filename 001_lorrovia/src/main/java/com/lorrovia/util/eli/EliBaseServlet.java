/*
 * Supplies the steps the servlets share: a sign-on check through AuthenManager, reading required
 * and first-value parameters, no-cache headers, writing a body with an exact Content-Length, and
 * opening a URL with optional basic authentication. init loads the web root from the global
 * parameter ioswebrootdir into a static field. That field is shared by every servlet of this kind,
 * and each servlet's init sets it again. If the parameter cannot be read, the servlet does not
 * start.
 */
package com.lorrovia.util.eli;

import com.lorrovia.ios.agent.AgentException;
import com.lorrovia.ios.agent.container.ConfigManager;
import com.lorrovia.ios.authen.AuthenException;
import com.lorrovia.ios.authen.AuthenManager;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Base64;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Base of the IOS servlets: sign-on check, request parameters, response writing and URL fetching.
 * IOSWEBROOTDIR is the web root of the IOS files (global parameter ioswebrootdir).
 */
public abstract class EliBaseServlet extends HttpServlet {

    protected static String IOSWEBROOTDIR;

    protected Log log = LogFactory.getLog(getClass());

    public void init(ServletConfig config) throws ServletException {
        super.init(config);
        try {
            IOSWEBROOTDIR = ConfigManager.getInstance().getGlobalParameter("ioswebrootdir");
        } catch (AgentException e) {
            throw new ServletException(e);
        }
    }

    /**
     * Returns the request to go on with, or null when the sign-on has already answered the
     * response.
     */
    protected HttpServletRequest getAuthenticatedRequest(AuthenManager authenManager,
                                                         HttpServletRequest request,
                                                         HttpServletResponse response)
        throws AuthenException, AgentException {
        // The user service comes from the global parameter sso.userservice, or "IOS" when that
        // parameter is unset.
        return authenManager.isUserAuthenticated(request, response,
            ConfigManager.getInstance().getGlobalParameter("sso.userservice", "IOS"));
    }

    /** The first value of each request parameter. */
    protected Map<String, String> getParameterMap(HttpServletRequest request) {
        Map<String, String> map = new HashMap<String, String>();
        for (Enumeration e = request.getParameterNames(); e.hasMoreElements();) {
            String name = (String) e.nextElement();
            // getParameter gives only the first of several values, so the other values of a
            // repeated parameter are dropped.
            map.put(name, request.getParameter(name));
        }
        return map;
    }

    protected String getRequiredParameter(HttpServletRequest request, String name)
        throws AgentException {
        return required(request.getParameter(name), name);
    }

    protected String getRequiredParameter(Map parameters, String name) throws AgentException {
        Object value = parameters.get(name);
        // The map may hold String[] values, as ServletUtils.getRequestParameterMap builds them, or
        // plain Strings. An empty array counts as missing.
        if (value instanceof String[])
            value = ((String[]) value).length == 0 ? null : ((String[]) value)[0];
        return required((String) value, name);
    }

    private static String required(String value, String name) throws AgentException {
        // Null and the empty string both count as missing, so "" raises MISSING_PARAMETER with the
        // parameter's name.
        if (value == null || value.length() == 0)
            throw new AgentException("MISSING_PARAMETER", new String[] {name});
        return value;
    }

    protected void setCacheControlHeaders(HttpServletResponse response) {
        response.setHeader("Cache-Control", "no-cache, no-store");
        response.setHeader("Pragma", "no-cache");
        // An Expires date of 0 is the start of the epoch, so the response is already stale when it
        // arrives.
        response.setDateHeader("Expires", 0);
    }

    protected void writeResponse(HttpServletRequest request, HttpServletResponse response,
                                 String data) throws IOException {
        if (data != null)
            writeResponse(request, response, data.getBytes(response.getCharacterEncoding()));
    }

    protected void writeResponse(HttpServletRequest request, HttpServletResponse response,
                                 byte[] data) throws IOException {
        if (data == null)
            return;
        // The length is a byte count, not a character count: "é" in UTF-8 counts as 2.
        response.setContentLength(data.length);
        OutputStream out = response.getOutputStream();
        out.write(data);
        out.flush();
    }

    /** Opens the URL, with basic authentication when a user is given. */
    protected InputStream fetchURL(String url, String user, String password) throws IOException {
        URLConnection conn = new URL(url).openConnection();
        if (user != null && user.length() > 0) {
            // A null password becomes empty. User "admin" gives "admin:", which is sent as "Basic
            // YWRtaW46".
            String credentials = user + ":" + (password == null ? "" : password);
            conn.setRequestProperty("Authorization",
                "Basic " + Base64.getEncoder().encodeToString(credentials.getBytes("ISO-8859-1")));
        }
        return conn.getInputStream();
    }
}
