package com.lorrovia.util.eli;

import java.util.Vector;

/**
 * What a CGI program answered: its header lines ({name, value} pairs), its body and whether it
 * ended with exit status 0.
 */
public class CgiResponseData {

    private Vector headers;
    private String responseData;
    private final boolean successful;

    CgiResponseData(Vector headers, String responseData, boolean successful) {
        this.headers = headers;
        this.responseData = responseData;
        this.successful = successful;
    }

    public Vector getHeaders() {
        return headers;
    }

    public String getResponseData() {
        return responseData;
    }

    public boolean isSuccessful() {
        return successful;
    }

    /** Lets go of the answer once it has been written. */
    public void clearData() {
        headers = new Vector();
        responseData = null;
    }
}
