/*
 * Declares the operations an HTTP endpoint manager offers on top of ILawsonHTTPEndpointManager:
 * single lookups of endpoints and groups, list queries, and add, update and remove calls for
 * endpoints and groups. All methods declare LSFSecurityAuthenException except
 * getHTTPEndPointsInGroup and getServicesUsingHTTPEndPoint, which declare no checked exception.
 */
package com.lorrovia.lawsec.authen;

import com.lorrovia.security.authen.IHTTPEndpoint;
import com.lorrovia.security.authen.ILawsonHTTPEndpointManager;

import java.util.List;

/**
 * <p>
 * This interface contains all of the method declarations for managing
 * HTTP endpoints.
 * </p>
 */
public interface LSFHTTPEndPointManager extends ILawsonHTTPEndpointManager
{
    /**
     * Two overloads take server and port, one with an int protocol and one with a boolean secure
     * flag.
     */
    public IHTTPEndpoint    lookupHTTPEndPoint(String serverName, int origPort, int protocol) throws LSFSecurityAuthenException;
    public IHTTPEndpoint    lookupHTTPEndPoint(String serverName, int origPort, boolean secure) throws LSFSecurityAuthenException;
    public IHTTPEndpoint    lookupHTTPEndPoint(IHTTPEndpoint base) throws LSFSecurityAuthenException;
    public IHTTPEndpoint    lookupHTTPEndPoint(String name) throws LSFSecurityAuthenException;
    public LawsonHTTPEndPointGroup    lookupHTTPEndPointGroup(String name) throws LSFSecurityAuthenException;
    public boolean isSameNetworkEndPoint(String serverNode, String endpointNode) throws LSFSecurityAuthenException;
    public List getAllHTTPEndPoints() throws LSFSecurityAuthenException;
    /**
     * Unlike lookupHTTPEndPoint, which returns one endpoint, this returns a List for the same kind
     * of server, port and secure key.
     */
    public List findAllHTTPEndPoints(String serverName, int portNum, boolean secure) throws LSFSecurityAuthenException;
    public LawsonHTTPEndPointGroup getHTTPEndPointGroup(String groupName) throws LSFSecurityAuthenException;
    /**
     * Same argument and return type as getHTTPEndPointGroup, but callers need not handle a checked
     * exception.
     */
    public LawsonHTTPEndPointGroup getHTTPEndPointsInGroup(String groupName);
    public List getGroupsForHTTPEndPoint(IHTTPEndpoint newEP) throws LSFSecurityAuthenException;
    public List getServicesUsingHTTPEndPoint(IHTTPEndpoint groupEP);
    public List getHTTPEndPointsForService(String originatingService) throws LSFSecurityAuthenException;
    public void addHTTPEndPoint(IHTTPEndpoint endPoint) throws LSFSecurityAuthenException;
    public void updateHTTPEndPoint(IHTTPEndpoint endPoint) throws LSFSecurityAuthenException;
    public void removeHTTPEndPoint(IHTTPEndpoint endPoint) throws LSFSecurityAuthenException;
    public void addHTTPEndPointGroup(LawsonHTTPEndPointGroup group) throws LSFSecurityAuthenException;
    public void updateHTTPEndPointGroup(LawsonHTTPEndPointGroup group) throws LSFSecurityAuthenException;
    public void removeHTTPEndPointGroup(LawsonHTTPEndPointGroup group) throws LSFSecurityAuthenException;
    
}
