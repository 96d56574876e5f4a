/*
 * Extends a request with an HTTP verb, a settable body and a millisecond timeout.
 */
package com.lorrovia.search.client.external;

public interface HttpRequest extends Request {

    HttpMethod getHttpMethod();

    void setHttpMethod(HttpMethod method);

    void setBody(byte[] body);

    int getTimeout();

    void setTimeout(int timeoutMillis);
}
