/*
 * The list is rebuilt from the default SSLContext on every call. Only suites whose names contain
 * _GCM_ or CHACHA20_POLY1305 are kept, in the JVM's order. A second method joins any such list
 * into one comma-separated string.
 */
package com.lorrovia.security.encryption;

import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import javax.net.ssl.SSLContext;

/**
 * The cipher suites the security sockets enable: the suites this JVM enables by default that
 * use an authenticated (GCM or ChaCha20-Poly1305) cipher.
 */
public class CipherSuites
{
    public static String[] getDefaultLawsonCipherSuites()
    {
        String[] defaults;
        try {
            // A JVM with no default TLS context is treated as a setup error and rethrown
            // unchecked.
            defaults = SSLContext.getDefault().getDefaultSSLParameters().getCipherSuites();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        List<String> suites = new ArrayList<String>();
        for (String suite : defaults) {
            // Suites are matched by name: TLS_AES_128_GCM_SHA256 is kept and
            // TLS_ECDHE_RSA_WITH_AES_128_CBC_SHA256 is dropped.
            if (suite.contains("_GCM_") || suite.contains("CHACHA20_POLY1305"))
                suites.add(suite);
        }
        return suites.toArray(new String[suites.size()]);
    }

    public static String convertCipherSuitesToString(String[] cipherSuites)
    {
        StringBuilder sb = new StringBuilder();
        // A null array gives an empty string; {"A", "B"} gives "A, B".
        for (int i = 0; cipherSuites != null && i < cipherSuites.length; i++) {
            if (i > 0)
                sb.append(", ");
            sb.append(cipherSuites[i]);
        }
        return sb.toString();
    }
}
