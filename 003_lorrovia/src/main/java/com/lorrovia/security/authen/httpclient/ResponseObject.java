package com.lorrovia.security.authen.httpclient;

import java.io.InputStream;

/**
 * The answer to a LawsonHttpClient request: the body of the HTTP login client's response.
 */
public class ResponseObject
{
    private final com.lorrovia.lawsec.authen.httpconnection.ResponseObject _response;

    ResponseObject(com.lorrovia.lawsec.authen.httpconnection.ResponseObject response)
    {
        _response = response;
    }

    public InputStream getResponseBodyAsStream()
    {
        return _response.getResponseBodyAsStream();
    }

    public String getResponseBodyAsString()
    {
        return _response.getResponseBodyAsString();
    }
}
