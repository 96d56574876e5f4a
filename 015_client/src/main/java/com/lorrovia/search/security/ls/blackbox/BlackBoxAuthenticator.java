/*
 * Signs a user on at an external URL and hands back a connection whose requests all run in that
 * signed-on session. getConnection creates a new login client for each call and logs in with the
 * user's id and password. It accepts only the status "LoginSuccessful", then wraps the client and
 * the URL in a BlackBoxConnection. That connection builds a new URL for each request and runs it
 * as a GET or POST transaction on the same client, and close logs the client out. BlackBoxRequest
 * and BlackBoxResponse only hold values.
 */
package com.lorrovia.search.security.ls.blackbox;

import com.lorrovia.lawsec.authen.httpconnection.LHCException;
import com.lorrovia.lawsec.authen.httpconnection.LawsonHttpConnection;
import com.lorrovia.lawsec.authen.httpconnection.ResponseObject;
import com.lorrovia.search.client.UserData;
import com.lorrovia.search.client.external.AuthenticationException;
import com.lorrovia.search.client.external.Authenticator;
import com.lorrovia.search.client.external.HttpConnection;
import com.lorrovia.search.client.external.HttpMethod;
import com.lorrovia.search.client.external.HttpRequest;
import com.lorrovia.search.client.external.HttpResponse;
import com.lorrovia.search.client.external.Request;
import com.lorrovia.search.client.external.RequestExecutionException;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The default Authenticator of AuthenticatorFactory: signs the user on at the external source
 * through the HTTP login client LawsonHttpConnection (SSO form login, or Basic where the source is
 * no SSO server; the URLs of black box services go through the security server's stored sign-on)
 * and sends the requests of the returned connection in that session. The password is the user's
 * "password" attribute. Request attributes are sent as query parameters, the body as the POST body.
 */
public class BlackBoxAuthenticator implements Authenticator {

    /**
     * Key looked up in UserData by getConnection; when the attribute is absent the login is still
     * tried, with an empty password, rather than failing here.
     */
    public static final String PASSWORD = "password";

    public HttpConnection getConnection(URL url, UserData userData) throws AuthenticationException {
        LawsonHttpConnection lhc = new LawsonHttpConnection();
        // A value that is not a String fails here with ClassCastException, not with
        // AuthenticationException.
        String password = (String) userData.getAttribute(PASSWORD);
        String status;
        try {
            // A null password becomes an empty char array, so doLogin always gets a non-null
            // array.
            status = lhc.doLogin(url.toString(), userData.getId(),
                                 password == null ? new char[0] : password.toCharArray());
        } catch (LHCException e) {
            throw new AuthenticationException("Login failed for " + userData.getId() + " at " + url, e);
        }
        // The constant is compared first, so a null status also counts as a failed login and its
        // value shows in the message.
        if (!"LoginSuccessful".equals(status))
            throw new AuthenticationException("Login failed for " + userData.getId() + " at " + url + ": " + status);
        // The connection keeps the signed-in client; every request it executes starts from this
        // same base URL string.
        return new BlackBoxConnection(lhc, url.toString());
    }

    static class BlackBoxConnection implements HttpConnection {

        private final LawsonHttpConnection m_lhc;
        private final String m_url;

        BlackBoxConnection(LawsonHttpConnection lhc, String url) {
            m_lhc = lhc;
            m_url = url;
        }

        public HttpRequest createRequest() {
            return new BlackBoxRequest();
        }

        public HttpResponse executeRequest(Request request) throws RequestExecutionException {
            // Requests that are not HttpRequest fall back to POST with timeout 0; createRequest's
            // own requests default to GET.
            HttpMethod method = request instanceof HttpRequest ? ((HttpRequest) request).getHttpMethod() : HttpMethod.POST;
            int timeout = request instanceof HttpRequest ? ((HttpRequest) request).getTimeout() : 0;
            // The URL is rebuilt from m_url on each call, so parameters of an earlier request
            // never carry over.
            StringBuilder url = new StringBuilder(m_url);
            try {
                for (Map.Entry<String, String> e : request.getAttributes().entrySet()) {
                    // The first parameter gets '?' unless the base URL already has a query, and
                    // later ones get '&'. For example, base "/svc" with a=1 and b="x y" becomes
                    // "/svc?a=1&b=x+y". A null key or value makes URLEncoder throw
                    // NullPointerException, which neither catch below handles.
                    url.append(url.indexOf("?") < 0 ? '?' : '&').append(URLEncoder.encode(e.getKey(), "UTF-8"))
                       .append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
                }
                // GET never sends a body, even when one is set; POST with no body passes a null
                // stream.
                ResponseObject ro = method == HttpMethod.GET
                        ? m_lhc.doTransaction(url.toString(), (String) null, "GET", timeout)
                        : m_lhc.doTransaction(url.toString(), request.getBody() == null ? null
                                : new ByteArrayInputStream(request.getBody()), "POST", timeout);
                // Statuses of 400 and above become an exception whose message includes the full
                // URL with its query. This exception is not caught by the catches below, so it
                // reaches the caller as is.
                if (ro.getStatus() >= 400)
                    throw new RequestExecutionException("HTTP " + ro.getStatus() + " from " + url);
                return new BlackBoxResponse(ro);
            } catch (LHCException e) {
                throw new RequestExecutionException("Request to " + url + " failed", e);
            } catch (UnsupportedEncodingException e) {
                // encode declares this checked exception; with UTF-8, which every Java platform
                // supports, it is not expected here.
                throw new RequestExecutionException("Request to " + url + " failed", e);
            }
        }

        /**
         * Ends the session that getConnection opened on this client.
         */
        public void close() {
            try {
                m_lhc.doLogout();
            } catch (LHCException e) {
                // close declares no exception; the session ends on the server's timeout
            }
        }
    }

    /**
     * Mutable holder that starts as GET with timeout 0 and no body. getAttributes returns the live
     * map, so executeRequest sees every later add or clear.
     */
    static class BlackBoxRequest implements HttpRequest {

        /**
         * Insertion order becomes the order of the query parameters; adding an existing name
         * replaces its value but keeps its first position.
         */
        private final Map<String, String> m_attributes = new LinkedHashMap<String, String>();
        private HttpMethod m_method = HttpMethod.GET;
        private byte[] m_body;
        private int m_timeout;

        public byte[] getBody() { return m_body; }

        public void setBody(byte[] body) { m_body = body; }

        public String getAttribute(String name) { return m_attributes.get(name); }

        public Map<String, String> getAttributes() { return m_attributes; }

        public void addAttribute(String name, String value) { m_attributes.put(name, value); }

        public void clearAttributes() { m_attributes.clear(); }

        public HttpMethod getHttpMethod() { return m_method; }

        public void setHttpMethod(HttpMethod method) { m_method = method; }

        public int getTimeout() { return m_timeout; }

        public void setTimeout(int timeoutMillis) { m_timeout = timeoutMillis; }
    }

    /**
     * The only attribute is Content-Type, and it is present only when the response reported one;
     * both body accessors delegate to the ResponseObject on each call.
     */
    static class BlackBoxResponse implements HttpResponse {

        private final ResponseObject m_response;
        private final Map<String, String> m_attributes = new LinkedHashMap<String, String>();

        BlackBoxResponse(ResponseObject response) {
            m_response = response;
            if (response.getContentType() != null)
                m_attributes.put("Content-Type", response.getContentType());
        }

        public byte[] getBody() { return m_response.getResponseBody(); }

        public InputStream getBodyAsStream() { return m_response.getResponseBodyAsStream(); }

        public String getAttribute(String name) { return m_attributes.get(name); }

        public Map<String, String> getAttributes() { return m_attributes; }
    }
}
