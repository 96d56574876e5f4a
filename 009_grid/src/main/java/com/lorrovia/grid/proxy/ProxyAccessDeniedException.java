package com.lorrovia.grid.proxy;

import com.lorrovia.grid.meta.API;

/**
 * Indicates that access was denied; an external client or an internal server may have triggered
 * this condition.  Can contain information about role access requirements for the denied request.
 *
 */
@API
public class ProxyAccessDeniedException extends ProxyException {
    static final String FILE_VERSION = "$Revision: 6327 $ $HeadURL: svn://scm.example/Grid/tags/grid-9.1.5.0.6/grid-core/src/main/java/com/lorrovia/grid/proxy/ProxyAccessDeniedException.java $";

    private static final long serialVersionUID = 1L;

    public ProxyAccessDeniedException() {
        super();
    }

    public ProxyAccessDeniedException(String message) {
        super(message);
    }

    public ProxyAccessDeniedException(String message, Throwable cause) {
        super(message, cause);
    }

    public ProxyAccessDeniedException(Throwable cause) {
        super(cause);
    }

    /**
     * The array is stored as given, without a copy. getRoles returns null until this is called.
     */
    public void setRoles(String[] roles) {
        this.roles = roles;
    }

    public String[] getRoles() {
        return roles;
    }

    private String[] roles;

}
