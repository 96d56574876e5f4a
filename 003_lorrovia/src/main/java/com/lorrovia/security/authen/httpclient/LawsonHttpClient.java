package com.lorrovia.security.authen.httpclient;

import com.lorrovia.lawsec.authen.httpconnection.LHCException;
import com.lorrovia.lawsec.authen.httpconnection.LawsonHttpConnection;

import java.io.InputStream;

/**
 * HTTP client of the programs that call SSO-protected servlets (loaded by name by the workflow
 * web clients): signs on at a login URL, then sends GET and POST requests with that session,
 * through the HTTP login client LawsonHttpConnection.
 */
public class LawsonHttpClient
{
    private final LawsonHttpConnection _conn = new LawsonHttpConnection();

    public void login(String url, String user, String password) throws LHCException
    {
        String status = _conn.doLogin(url, user, password.toCharArray());
        if (!"LoginSuccessful".equals(status))
            throw new LHCException("Login failed for " + user + " at " + url + ": " + status);
    }

    public void logout() throws LHCException
    {
        _conn.doLogout();
    }

    public ResponseObject executeGetMethod(String url, int timeOut) throws LHCException
    {
        return new ResponseObject(_conn.doTransaction(url, (String) null, "GET", timeOut));
    }

    public ResponseObject executePostMethod(String url, InputStream body, int timeOut) throws LHCException
    {
        return new ResponseObject(_conn.doTransaction(url, body, "POST", timeOut));
    }

    public ResponseObject executePostMethod(String url, String body, int timeOut) throws LHCException
    {
        return new ResponseObject(_conn.doTransaction(url, body, "POST", timeOut));
    }

    public ResponseObject executePostMethod(String url, String body, String mimeType) throws LHCException
    {
        return new ResponseObject(_conn.doTransaction(url, body, "POST", mimeType));
    }

    public ResponseObject executePostMethod(String url, InputStream body, String mimeType) throws LHCException
    {
        return new ResponseObject(_conn.doTransaction(url, body, "POST", mimeType));
    }
}
