/*
 * A response exposes its body as bytes or a stream, plus string attributes.
 */
package com.lorrovia.search.client.external;

import java.io.InputStream;
import java.util.Map;

public interface Response {

    byte[] getBody();

    InputStream getBodyAsStream();

    String getAttribute(String name);

    Map<String, String> getAttributes();
}
