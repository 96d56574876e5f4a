/*
 * Declares maintenance of HTTP endpoints and of the named endpoint groups that hold them. Each
 * endpoint is identified either by host, port and SSL port or by an HTTPEndpoint object. Endpoints
 * can be bound to services, added to or removed from groups, looked up, and reverse-queried for
 * the groups and services that use them. Most operations come in two overloads, one taking raw
 * host and port values and one taking an HTTPEndpoint. Every method may throw
 * GeneralLawsonSecurityException.
 */
package com.lorrovia.security.authen;

import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;
import com.lorrovia.security.interfaces.HTTPEndpoint;
import com.lorrovia.security.interfaces.HTTPEndpointGroup;
import com.lorrovia.security.interfaces.SecurityContext;
import com.lorrovia.security.interfaces.managers.LawsonHTTPEndpointManager;

import java.util.List;

public interface ILawsonHTTPEndpointManager extends LawsonHTTPEndpointManager {

	// Return true if the service has been migrated to new assoc; false if there is no ep for that service
	boolean setHTTPEndpointForService(SecurityContext ctx, String serviceName, String host, int port, int sslPort) throws GeneralLawsonSecurityException;
	
	// Return true if the service has been migrated to new assoc; false if there is no ep for that service
	boolean setHTTPEndpointForService(SecurityContext ctx, String serviceName, HTTPEndpoint ep) throws GeneralLawsonSecurityException;
	
	/**
	 * Unlike the setters, removal returns nothing, so the caller gets no result showing whether an
	 * association existed.
	 */
	void removeHTTPEndpointForService(SecurityContext ctx, String serviceName, HTTPEndpoint ep) throws GeneralLawsonSecurityException;
	
	/**
	 * In this overload the host is passed as name, alongside the same numeric port pair the setter
	 * takes.
	 */
	void removeHTTPEndpointForService(SecurityContext ctx, String serviceName, String name, int port, int sslport) throws GeneralLawsonSecurityException;

	HTTPEndpointGroup getHTTPEndpointGroup(SecurityContext ctx, String groupName) throws GeneralLawsonSecurityException;

	HTTPEndpointGroup createHTTPEndpointGroup(SecurityContext ctx, String groupName, String description) throws GeneralLawsonSecurityException;

	/**
	 * The deleteEPs flag is the only input besides the group name, so the caller decides here what
	 * happens to the group's endpoints.
	 */
	void removeHTTPEndpointGroup(SecurityContext ctx, String groupName, boolean deleteEPs) throws GeneralLawsonSecurityException;

	void addToHTTPEndpointGroup(SecurityContext ctx, String groupName, String host, int port, int sslPort) throws GeneralLawsonSecurityException;
	
	void addToHTTPEndpointGroup(SecurityContext ctx, String groupName, HTTPEndpoint ep) throws GeneralLawsonSecurityException;

	void addToHTTPEndpointGroup(SecurityContext ctx, HTTPEndpointGroup group, HTTPEndpoint ep) throws GeneralLawsonSecurityException;
	
	/**
	 * Returns a boolean, unlike the void addToHTTPEndpointGroup overloads.
	 */
	boolean removeFromHTTPEndpointGroup(SecurityContext ctx, String groupName, String host, int port, int sslPort) throws GeneralLawsonSecurityException;
	
	boolean removeFromHTTPEndpointGroup(SecurityContext ctx, String groupName, HTTPEndpoint ep) throws GeneralLawsonSecurityException;

	// Force override not-in-use validation
	boolean removeHTTPEndpoint(SecurityContext ctx, HTTPEndpoint ep, boolean force) throws GeneralLawsonSecurityException;

	HTTPEndpoint lookupHTTPEndpoint(SecurityContext ctx, HTTPEndpoint ep) throws GeneralLawsonSecurityException;

	HTTPEndpoint lookupHTTPEndpoint(SecurityContext ctx, String host, int port, int sslPort) throws GeneralLawsonSecurityException;

	/**
	 * Takes sslPort as a boolean instead of a port number, unlike the overload above.
	 */
	HTTPEndpoint lookupHTTPEndpoint(SecurityContext ctx, String host, int port, boolean sslPort) throws GeneralLawsonSecurityException;

	/**
	 * Both reverse queries return raw Lists, so the element type is not fixed by the signature.
	 */
	List getGroupsForHTTPEndpoint(SecurityContext ctx, HTTPEndpoint ep) throws GeneralLawsonSecurityException;

	List getServicesUsingHTTPEndpoint(SecurityContext ctx, HTTPEndpoint ep) throws GeneralLawsonSecurityException;

}
