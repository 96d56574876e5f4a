/*
 * Narrows Connection so created requests and returned responses use the HTTP forms.
 */
package com.lorrovia.search.client.external;

public interface HttpConnection extends Connection {

    HttpRequest createRequest();

    HttpResponse executeRequest(Request request)
            throws RequestExecutionException;
}
