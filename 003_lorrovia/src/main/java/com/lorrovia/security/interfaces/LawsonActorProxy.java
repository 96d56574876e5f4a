/*
 * Declares a proxy record that links an actor and a grantor under a proxy name, with a
 * description, a date range and an active flag, plus the seven keys in ATTRKEYS and a getter for
 * each, and a list of roles.
 */
package com.lorrovia.security.interfaces;

import java.util.List;

public interface LawsonActorProxy {
    public static final String ACTOR = "Actor";
    public static final String GRANTOR = "Grantor";
    public static final String PROXYNAME = "ProxyName";
    public static final String DESCRIPTION = "Description";
    public static final String FROMDATE = "FromDate";
    public static final String TODATE = "ToDate";
    public static final String ISACTIVE = "IsActive";
    public static final String[] ATTRKEYS = { ACTOR, GRANTOR, PROXYNAME, DESCRIPTION, FROMDATE, TODATE, ISACTIVE };

    public String getActor();
    public String getGrantor(); 
    public String getProxyName(); 
    public String getDescription();
    /**
     * Typed as Object, like getToDate, so callers must check or cast the value before using it as
     * a date.
     */
    public Object getFromDate(); 
    public Object getToDate();
    public boolean isActive();
    public List<String> getRoles();
    /**
     * Every class already inherits toString from Object, so this declaration adds no duty for
     * implementers.
     */
    public String toString();
}
