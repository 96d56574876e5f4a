/*
 * A connection makes requests, runs them to get responses, and is then closed.
 */
package com.lorrovia.search.client.external;

public interface Connection {

    Request createRequest();

    Response executeRequest(Request request) throws RequestExecutionException;

    void close();
}
