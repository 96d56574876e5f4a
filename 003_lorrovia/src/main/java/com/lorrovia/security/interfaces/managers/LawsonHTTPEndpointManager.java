package com.lorrovia.security.interfaces.managers;

import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;
import com.lorrovia.security.interfaces.LawsonService;
import com.lorrovia.security.interfaces.SecurityContext;

import java.util.List;

/**
 * This interface provides access to service HTTP endpoint meta data.
 */
public interface LawsonHTTPEndpointManager {


    /**
     * Returns an ordered list of http endpoints for the provided service and type of endpoint.
     * 
     * @param ctx the nullable reference to a security context instance
     * @param serviceName the name of the service whose service endpoints to retrieve
     * @param secure boolean value to indicate whether to retrieve secure (https) endpoints
     * 
     * @return list of http endpoints for the provided service and type of endpoint.
     * @throws GeneralLawsonSecurityException
     */
    List getHTTPEndpointsForService(SecurityContext ctx, String serviceName, boolean secure) throws GeneralLawsonSecurityException;
    
    /**
     * Compares the network endpoints to determine if they represent the same logical endpoint.
     * 
     * @param ctx the nullable reference to a security context instance
     * @param netEndPoint Network endpoint. Format expected in the host:port lower case format.
     * @param candidateEndPoint Network endpoint to compare to. Format expected in the host:port lower case format.
     * 
     * @return true if the two endpoints represent the same logical endpoint.
     */
    boolean isSameNetworkEndPoint(SecurityContext ctx, String netEndPoint, String candidateEndPoint) throws GeneralLawsonSecurityException;
    
    
    /**
     * Check the given network endpoint to see if it matches any of the
     * primary ones configured in the given service stanza.
     * @param ctx
     *        The security context
     * @param service
     *        The service stanza for the given service
     * @param endPoint
     *        The network end point to compare to those found
     *        configured
     * @return true if its the primary, false if not.
     */
    boolean isSamePrimaryServiceEndPoint(SecurityContext ctx, LawsonService service, String endPoint) throws GeneralLawsonSecurityException;

    /**
     * Determines if the given network endpoint is a valid registered endpoint for the given service.
     *
     * @param service service to check against
     * @param endPoint endpoint to test
     * @return true if the given endpoint is in the list of http endpoints for the given service.
     */
    boolean isEndpointInHEPList(LawsonService service, String endPoint) throws GeneralLawsonSecurityException;
    
    /**
     * Return a list of all the http endpoints.
     * 
     * @param ctx SecurityContext 
     * @param secure boolean value to indicate whether to retrieve secure (https) endpoints
     * @return list of all the http endpoints.
     * @throws GeneralLawsonSecurityException
     */
    List getAllHTTPEndPoints(SecurityContext ctx, boolean secure) throws GeneralLawsonSecurityException;
}
