package com.lorrovia.search.client.external;

/**
 * The two HTTP verbs a request may carry: GET and POST.
 */
public enum HttpMethod {

    GET, POST;
}
