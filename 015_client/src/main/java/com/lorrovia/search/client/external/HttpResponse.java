/*
 * Marks a response that came back over an HTTP connection.
 */
package com.lorrovia.search.client.external;

public interface HttpResponse extends Response {
}
