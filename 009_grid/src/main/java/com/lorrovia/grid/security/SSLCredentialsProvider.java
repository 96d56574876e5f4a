/*
 * Reports whether SSL credentials are available, and supplies the key material reference and the
 * keystore password.
 */
package com.lorrovia.grid.security;

import com.lorrovia.grid.meta.API;

@API
public interface SSLCredentialsProvider {
    static final String FILE_VERSION = "$Revision: 6713 $ $HeadURL: svn://vcs.example/Grid/tags/grid-9.1.5.0.6/grid-core/src/main/java/com/lorrovia/grid/security/SSLCredentialsProvider.java $";
    public boolean hasSSLCredentials();
    public String getSSLKeyMaterial();
    public char[] getSSLKeyPass();
}
