package com.lorrovia.grid.proxy.access;

import com.lorrovia.grid.meta.API;
import com.lorrovia.grid.node.application.ModuleContext;
import com.lorrovia.grid.proxy.key.KeyExpr;
import com.lorrovia.grid.proxy.key.KeySet;
import com.lorrovia.grid.registry.Registry;

import java.util.ArrayList;
import java.util.List;

/**
 * Session utilities:
 * <p>
 * <ul>
 * <li>{@link SessionProvider} list and methods</li>
 * <li>logoff</li>
 * </ul>
 * 
 */
@API
public class SessionUtils {
    public static final String FILE_VERSION = "$Revision: 7581 $ $HeadURL: svn://scm.example/Grid/tags/grid-9.1.5.0.6/grid-core/src/main/java/com/lorrovia/grid/proxy/access/SessionUtils.java $";

    private final Registry registry;

    private SessionUtils(Registry registry) {
        this.registry = registry;
    }

    /**
     * @return a new SessionUtils instance for the given registry
     */
    public static SessionUtils getInstance(Registry registry) {
        // A new wrapper is made on every call and nothing is cached.
        return new SessionUtils(registry);
    }

    /**
     * @return list of all the {@link SessionProvider} providers of
     * token or user.
     */
    public List<String> listProviders() {
        return listProviders(SessionProvider.TYPE_TOKEN | SessionProvider.TYPE_USER_PASSWORD);
    }

    /**
     * @return list of the {@link SessionProvider} providers
     * @param type {@link SessionProvider#TYPE_TOKEN} and/or
     * {@link SessionProvider#TYPE_USER_PASSWORD}
     */
    public List<String> listProviders(int type) {
        List<String> list = new ArrayList<String>();
        KeyExpr expr = null;
        // The type bits combine. With both set the query is user OR token; with neither set, expr
        // stays null and is passed on as null.
        if ((type & SessionProvider.TYPE_TOKEN) != 0) {
            expr = KeyExpr.equals("type", "token");
        }
        if ((type & SessionProvider.TYPE_USER_PASSWORD) != 0) {
            expr = KeyExpr.equals("type", "user").or(expr);
        }
        for (KeySet key : registry.listKeys(SessionProvider.class, expr)) {
            String[] values = key.getValues("key");
            // Keys with no "key" value, or with several, are skipped and never listed.
            if (values.length == 1) {
                list.add(values[0]);
            }
        }
        return list;
    }

    /**
     * Utility method to logoff; removes the session from the session controller.
     * <p>
     * @param sessionId the session to be logged off
     */
    public static void logoff(SessionId sessionId) {
        // This is static and independent of any registry; it only drops the session from
        // SessionControllerImpl.
        SessionControllerImpl.remove(sessionId);
    }

    /**
     * @return a SessionProvider proxy, preferring the module's default session provider
     * @param type {@link SessionProvider#TYPE_TOKEN} and/or
     * {@link SessionProvider#TYPE_USER_PASSWORD}
     */
    public SessionProvider getProvider(int type) {
        List<String> list = listProviders(type);
        if (list.size() > 0) {
            String defaultProvider = null;
            ModuleContext mc = ModuleContext.getCurrent();
            if (mc != null) {
                defaultProvider = mc.getProperty("grid.module.defaultSessionProvider");
            }
            // The module default is honoured only if it is among the listed providers. Otherwise
            // the first entry, in registry order, wins.
            if (defaultProvider != null && list.indexOf(defaultProvider) >= 0) {
                return getProvider(defaultProvider);
            } else {
                return getProvider(list.get(0));
            }
        }
        // This is reached only when no provider with a single "key" value was found, so it asks
        // the registry directly by type.
        KeyExpr expr = null;
        if ((type & SessionProvider.TYPE_TOKEN) != 0) {
            expr = KeyExpr.equals("type", "token");
        }
        if ((type & SessionProvider.TYPE_USER_PASSWORD) != 0) {
            expr = KeyExpr.equals("type", "user").or(expr);
        }
        return registry.getProxy(SessionProvider.class, expr);
    }

    /**
     * @return a SessionProvider proxy
     * @param name the 'key' registered in the registry for the SessionProvider
     */
    public SessionProvider getProvider(String name) {
        return registry.getProxy(SessionProvider.class, name);
    }

}
