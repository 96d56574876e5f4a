/*
 * Declares management of HTTP endpoints and named endpoint groups on top of the inherited endpoint
 * manager contract: add, update, remove and look up single endpoints, group them, and map
 * endpoints to the services and groups that use them. Most methods report failure through
 * LSFSecurityAuthenException. Only getHTTPEndPointsInGroup and getServicesUsingHTTPEndPoint
 * declare no checked exception, so callers of those two get no checked failure signal.
 */
package com.lorrovia.lawsec.interfaces;

import com.lorrovia.lawsec.authen.LSFSecurityAuthenException;

public interface LSFHTTPEndPointManager extends
        com.lorrovia.security.authen.ILawsonHTTPEndpointManager
{
    /**
     * Takes both addresses as plain strings and answers whether they denote the same network
     * endpoint.
     */
    boolean isSameNetworkEndPoint(String zeitServAddr, String dbHTTPEndPointAddr) throws LSFSecurityAuthenException;
    void removeHTTPEndPoint(com.lorrovia.security.authen.IHTTPEndpoint httpEndPoint) throws com.lorrovia.lawsec.authen.LSFSecurityAuthenException;
    void updateHTTPEndPoint (com.lorrovia.security.authen.IHTTPEndpoint httpEndPoint) throws com.lorrovia.lawsec.authen.LSFSecurityAuthenException;
    void addHTTPEndPoint (com.lorrovia.security.authen.IHTTPEndpoint httpEndPoint) throws com.lorrovia.lawsec.authen.LSFSecurityAuthenException;
    java.util.List getAllHTTPEndPoints() throws com.lorrovia.lawsec.authen.LSFSecurityAuthenException;
    java.util.List getHTTPEndPointsForService (String zeitServiceName) throws com.lorrovia.lawsec.authen.LSFSecurityAuthenException;
    com.lorrovia.security.interfaces.HTTPEndpointGroup lookupHTTPEndPointGroup(String zeitHTTPEndPointGroupName) throws com.lorrovia.lawsec.authen.LSFSecurityAuthenException;
    /**
     * Three overloads find one endpoint: by host with physical and virtual port, by host with
     * physical port and an HTTPS flag, or by an existing endpoint object. A fourth overload,
     * taking a single string, is declared at the end.
     */
    com.lorrovia.security.authen.IHTTPEndpoint lookupHTTPEndPoint(String hostAddress, int phyPort, int virtPort) throws com.lorrovia.lawsec.authen.LSFSecurityAuthenException;
    com.lorrovia.security.authen.IHTTPEndpoint lookupHTTPEndPoint(String hostAddress, int phyPort, boolean zeitIsHTTPS) throws com.lorrovia.lawsec.authen.LSFSecurityAuthenException ;
    com.lorrovia.security.authen.IHTTPEndpoint lookupHTTPEndPoint(com.lorrovia.security.authen.IHTTPEndpoint httpEndPoint)  throws com.lorrovia.lawsec.authen.LSFSecurityAuthenException;
    /**
     * Unlike the lookup overload with the same parameters, this returns a raw List, so every
     * endpoint matching host, port and HTTPS flag can come back.
     */
    java.util.List findAllHTTPEndPoints(String hostAddress, int phyPort, boolean zeitIsHTTPS) throws com.lorrovia.lawsec.authen.LSFSecurityAuthenException;
    com.lorrovia.security.interfaces.HTTPEndpointGroup getHTTPEndPointsInGroup(String httpEndPointGroupName);
    java.util.List getServicesUsingHTTPEndPoint(com.lorrovia.security.authen.IHTTPEndpoint httpEndPoint);
    void addHTTPEndPointGroup(com.lorrovia.lawsec.authen.LawsonHTTPEndPointGroup httpEndPointGroup) throws com.lorrovia.lawsec.authen.LSFSecurityAuthenException;
    com.lorrovia.security.interfaces.HTTPEndpointGroup getHTTPEndPointGroup(String httpEndPointGroupName) throws com.lorrovia.lawsec.authen.LSFSecurityAuthenException;
    java.util.List getGroupsForHTTPEndPoint(com.lorrovia.security.interfaces.HTTPEndpoint httpEndpoint) throws com.lorrovia.lawsec.authen.LSFSecurityAuthenException;
    void updateHTTPEndPointGroup(com.lorrovia.security.interfaces.HTTPEndpointGroup httpEndpointGroup) throws LSFSecurityAuthenException;
    void removeHTTPEndPointGroup(com.lorrovia.security.interfaces.HTTPEndpointGroup httpEndpointGroup) throws LSFSecurityAuthenException;
    com.lorrovia.security.authen.IHTTPEndpoint lookupHTTPEndPoint(String httpEndpoint) throws LSFSecurityAuthenException;
}
