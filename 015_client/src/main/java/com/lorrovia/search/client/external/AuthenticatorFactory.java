/*
 * Creates the authenticator used for external sources, choosing the class by name from a system
 * property or falling back to a built-in default. Any failure to load or build it is logged and
 * rethrown wrapped in the package's InstantiationException, with the original cause kept.
 */
package com.lorrovia.search.client.external;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class AuthenticatorFactory {

    private static final Log s_log = LogFactory
            .getLog(AuthenticatorFactory.class);
    private static final String PROP_AUTHEN_IMPL = 
        "com.lorrovia.search.security.external.authenticator";
    private static final String DEFAULT_AUTHEN_CLASS =
        "com.lorrovia.search.security.ls.blackbox.BlackBoxAuthenticator";

    /**
     * Read once when the class loads, so setting the property after that has no effect on later
     * calls.
     */
    private static final String AUTHEN_CLASS =
        System.getProperty(PROP_AUTHEN_IMPL, DEFAULT_AUTHEN_CLASS);

    static {
        if (s_log.isDebugEnabled()) {
            s_log.debug("external.authen class=" + AUTHEN_CLASS);
        }
    }

    public static Authenticator getAuthenticator(ExternalDefinition definition) {

        try {
            // Each call builds a fresh instance through the class's no-argument constructor.
            Authenticator authenticator = (Authenticator)
                Class.forName(AUTHEN_CLASS).newInstance();

            return authenticator;
        } catch (ClassCastException e) {
            String msg = "Can't cast " + AUTHEN_CLASS;
            s_log.error(msg, e);
            throw new InstantiationException(msg, e);
        } catch (java.lang.InstantiationException e) {
            String msg = "Can't instantiate " + AUTHEN_CLASS;
            s_log.error(msg, e);
            throw new InstantiationException(msg, e);
        } catch (IllegalAccessException e) {
            String msg = "Access error: " + AUTHEN_CLASS;
            s_log.error(msg, e);
            throw new InstantiationException(msg, e);
        } catch (ClassNotFoundException e) {
            String msg = "Class does not exist: " + AUTHEN_CLASS;
            s_log.error(msg, e);
            throw new InstantiationException(msg, e);
        }
    }
}
