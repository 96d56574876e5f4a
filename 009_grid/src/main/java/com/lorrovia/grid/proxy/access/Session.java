package com.lorrovia.grid.proxy.access;

import com.lorrovia.grid.meta.API;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Annotation used to indicate that an operation (method) in a service
 * can only be called when a valid session id is passed along with the
 * operation call.
 */
@Retention(value=RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD, ElementType.TYPE})
@Documented
@API
public @interface Session {

    /** Administrator role for grid internal usage */
    public static final String GRID_ADMIN = "grid-admin";

    /** Power user role for grid internal usage */
    public static final String GRID_POWERUSER = "grid-poweruser";

    /** User role for grid internal usage */
    public static final String GRID_USER = "grid-user";

    /** Administrator role for general application usage */
    public static final String APPLICATION_ADMIN = "gridapp-admin";

    /** Power user role for general application usage */
    public static final String APPLICATION_POWERUSER = "gridapp-poweruser";

    /** User role for general application usage */
    public static final String APPLICATION_USER = "gridapp-user";

    /**
     * Roles that are allowed to perform this operation. If there are multiple
     * roles specified, the caller only needs to belong to one of these roles.
     * Note that this definition only applies to calls using a valid session id.
     * If roles are specified, a non-session call will always be denied.
     * @return the roles allowed to perform this operation. If left empty,
     *      this operation is allowed for all users having a valid session id.
     */
    String[] roles() default {};
}
