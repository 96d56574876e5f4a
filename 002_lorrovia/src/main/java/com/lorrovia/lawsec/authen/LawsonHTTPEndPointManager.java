/*
 * Declares the contract for finding, listing and changing HTTP endpoints and named endpoint
 * groups, and for relating endpoints to groups and services. Endpoints travel as IHTTPEndpoint and
 * groups as LawsonHTTPEndPointGroup, so any implementation must accept and return those types.
 */
package com.lorrovia.lawsec.authen;

import com.lorrovia.security.authen.IHTTPEndpoint;

import java.util.List;

/**
 * This class contains storage objects for HTTPEndPoints and HTTPEndPointGroups.  It also provides access to these
 * objects.
 */
public interface LawsonHTTPEndPointManager {
    
    /**
     * Single-result lookup overloads differ only in how the endpoint is identified: a host with
     * both ports, a host with one port plus a secure flag, an existing endpoint object, or a
     * single string.
     */
    public IHTTPEndpoint lookupHTTPEndPoint(String host, int httpPort, int httpsPort) throws LSFSecurityAuthenException;
    public IHTTPEndpoint lookupHTTPEndPoint(String host, int port, boolean secure) throws LSFSecurityAuthenException;
    public IHTTPEndpoint lookupHTTPEndPoint(IHTTPEndpoint endpoint) throws LSFSecurityAuthenException;
    public IHTTPEndpoint lookupHTTPEndPoint(String lawnodeHTTP) throws LSFSecurityAuthenException;
    public LawsonHTTPEndPointGroup lookupHTTPEndPointGroup(String groupName) throws LSFSecurityAuthenException;
    
    public boolean isSameNetworkEndPoint(String host1, String host2) throws LSFSecurityAuthenException;
    
    // Provide access to a list of all of the LawsonHTTPEndPoints and LawsonHTTPEndPointGroups 
    public List getAllHTTPEndPoints() throws LSFSecurityAuthenException;
    /**
     * Takes the same arguments as one lookupHTTPEndPoint overload but returns a List, so several
     * matches can be reported.
     */
    public List findAllHTTPEndPoints(String host, int port, boolean secure) throws LSFSecurityAuthenException;
    public LawsonHTTPEndPointGroup getHTTPEndPointGroup(String nameOfGroup) throws LSFSecurityAuthenException;

    /**
     * Unlike getHTTPEndPointGroup, this declares no checked exception.
     */
    public LawsonHTTPEndPointGroup getHTTPEndPointsInGroup(String lawnodeHTTP);

    public List getGroupsForHTTPEndPoint(IHTTPEndpoint endpoint) throws LSFSecurityAuthenException;
    /**
     * Declares no checked exception, unlike getHTTPEndPointsForService.
     */
    public List getServicesUsingHTTPEndPoint(IHTTPEndpoint endPoint);    
    public List getHTTPEndPointsForService(String serviceName) throws LSFSecurityAuthenException;
    public void addHTTPEndPoint(IHTTPEndpoint endpoint) throws LSFSecurityAuthenException;
    public void updateHTTPEndPoint(IHTTPEndpoint endpoint) throws LSFSecurityAuthenException;
    public void removeHTTPEndPoint(IHTTPEndpoint endpoint) throws LSFSecurityAuthenException;
    
    public void addHTTPEndPointGroup(LawsonHTTPEndPointGroup group) throws LSFSecurityAuthenException;
    public void updateHTTPEndPointGroup(LawsonHTTPEndPointGroup group) throws LSFSecurityAuthenException;
    public void removeHTTPEndPointGroup(LawsonHTTPEndPointGroup groupToBeRemoved) throws LSFSecurityAuthenException;
}
