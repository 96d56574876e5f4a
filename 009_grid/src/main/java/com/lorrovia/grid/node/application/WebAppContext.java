/*
 * Wraps an IWebApp configuration and exposes its name and its session affinity and distributed
 * session flags, each accessor delegating directly to it.
 */
package com.lorrovia.grid.node.application;

import com.lorrovia.grid.config.iface.application.IWebApp;

public class WebAppContext {

    private final IWebApp webApp;

    public WebAppContext(IWebApp webApp) {
        this.webApp = webApp;
    }

    public boolean requiresSessionAffinity() {
        return webApp.getSessionAffinity();
    }

    public boolean supportsDistributedSessions() {
        return webApp.getDistributedSessions();
    }

    public String getName() {
        return webApp.getName();
    }
}
