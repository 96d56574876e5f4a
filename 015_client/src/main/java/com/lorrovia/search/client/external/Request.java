/*
 * A request carries a byte body plus string name-value attributes that can be added, read or
 * cleared.
 */
package com.lorrovia.search.client.external;

import java.util.Map;

public interface Request {

    byte[] getBody();

    String getAttribute(String name);

    Map<String, String> getAttributes();

    void addAttribute(String name, String value);

    void clearAttributes();
}
