/*
 * Declares how a connection to a URL is obtained for a given user's data.
 */
package com.lorrovia.search.client.external;

import com.lorrovia.search.client.UserData;

import java.net.URL;

public interface Authenticator {

    public Connection getConnection(URL url, UserData userData)
            throws AuthenticationException;
}
