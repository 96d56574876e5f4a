/*
 * Implements the identity manager interface by forwarding identity lookups, updates and actor-list
 * queries to the security server, and by throwing a not_implemented security exception for the
 * remaining operations. getIdentityForServiceByFilter instead returns null. Every forwarded method
 * opens its own connection for the fixed product line "GEN" and a fixed actor name, builds a
 * ClientIdentityEvent for that actor, and gives it the connection's input and output streams and
 * protocol. It then makes one request and closes the connection in a finally block. No state is
 * kept between calls, and no forwarded method uses the SecurityContext argument, so the server
 * always sees the same actor whoever the caller is.
 */
package com.lorrovia.security.authen;

import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;
import com.lorrovia.security.interfaces.InterfaceMessages;
import com.lorrovia.security.interfaces.LawsonIdentity;
import com.lorrovia.security.interfaces.SecurityContext;
import com.lorrovia.security.server.ConnectionUtil;
import com.lorrovia.security.server.LASecurityConnection;
import com.lorrovia.security.server.LawsonNetException;
import com.lorrovia.security.server.client.ClientIdentityEvent;

import java.util.List;
import java.util.Map;

/**
 * Placeholder class for Identity systems accessed remotely.
 */
public class IdentityManagerRemoteImpl implements ILawsonIdentityManager {

    /**
     * {@inheritDoc}
     */
    public LawsonIdentity createLawsonIdentity(SecurityContext securityContext, LawsonIdentity sourceIdentity)
        throws GeneralLawsonSecurityException {
        // Creating identities is not supported here. The exception carries the not_implemented
        // message key with the method name as its argument, a pattern every unsupported method
        // below repeats.
        throw new GeneralLawsonSecurityException(InterfaceMessages.class,
                                                 "security.interfaces.not_implemented",
                                                 "createLawsonIdentity");
    }

    /**
     * {@inheritDoc}
     */
    public LawsonIdentity getIdentityForActorD(SecurityContext securityContext, String serviceAlias, String actorId)
        throws GeneralLawsonSecurityException {
        // Product line and actor are fixed values, not taken from the security context. The same
        // pair is passed to close in the finally block, matching the values the connection was
        // opened with.
        String prodLine = "GEN";
        String actor = "lawson";
        LASecurityConnection conn =  ConnectionUtil.getConnectionToSecurityServer(prodLine, actor);
        // A null connection means no connection to the server could be made. The method throws
        // before the try block, so there is nothing to close.
        if (conn == null) {
            throw new LawsonNetException("security.server.ERROR_CREATING_CONNECTION");
          }
        // The event is bound to the fixed actor, not to a caller identity, and serves this single
        // request only.
        ClientIdentityEvent ce = new ClientIdentityEvent(actor);
        try {
            // Streams and protocol are wired before the request on the next line, which then
            // travels over this connection.
            ce.setIOStreams(conn.getInputStream(), conn.getOutputStream());
            ce.setProtocol(conn.getProtocol());
            // The identity the event returns for the service alias and actor ID is passed straight
            // back. Any exception from the exchange propagates after the finally block has closed
            // the connection.
            return ce.getIdentityForActorD(serviceAlias, actorId);
        } finally {
            // Closing in finally releases the connection whether the request returns a value or
            // throws.
            if (conn != null) {
                conn.close(actor, prodLine);
              }
        }
    }

    /**
     * {@inheritDoc}
     */
    public LawsonIdentity getIdentityForOSService(SecurityContext securityContext, String serviceAlias, Map attribValues)
        throws GeneralLawsonSecurityException {
        // Same connect, wire, request and close sequence as getIdentityForActorD. The service
        // alias and attribute map are handed unchanged to the event's OS-service lookup.
        String prodLine = "GEN";
        String actor = "lawson";
        LASecurityConnection conn =  ConnectionUtil.getConnectionToSecurityServer(prodLine, actor);
        if (conn == null) {
            throw new LawsonNetException("security.server.ERROR_CREATING_CONNECTION");
          }
        ClientIdentityEvent ce = new ClientIdentityEvent(actor);
        try {
            ce.setIOStreams(conn.getInputStream(), conn.getOutputStream());
            ce.setProtocol(conn.getProtocol());
            return ce.getIdentityForOSService(serviceAlias, attribValues);
        } finally {
            if (conn != null) {
                conn.close(actor, prodLine);
              }
        }
    }

    /**
     * {@inheritDoc}
     */
    public LawsonIdentity getIdentityForServiceD(SecurityContext securityContext, String serviceAlias, Map attribValues)
        throws GeneralLawsonSecurityException {
        // Same sequence as getIdentityForActorD, forwarding the service alias and attribute map to
        // the event's getIdentityForServiceD request.
        String prodLine = "GEN";
        String actor = "lawson";
        LASecurityConnection conn =  ConnectionUtil.getConnectionToSecurityServer(prodLine, actor);
        if (conn == null) {
            throw new LawsonNetException("security.server.ERROR_CREATING_CONNECTION");
          }
        ClientIdentityEvent ce = new ClientIdentityEvent(actor);
        try {
            ce.setIOStreams(conn.getInputStream(), conn.getOutputStream());
            ce.setProtocol(conn.getProtocol());
            return ce.getIdentityForServiceD(serviceAlias,  attribValues);
        } finally {
            if (conn != null) {
                conn.close(actor, prodLine);
              }
        }
    }

    /**
     * {@inheritDoc}
     */
    public LawsonIdentity getPrivilegedIdentityD(SecurityContext securityContext, String serviceAlias, String servicePrincipal)
        throws GeneralLawsonSecurityException {
        // Same sequence, asking the event for the privileged identity of the given service alias
        // and service principal.
        String prodLine = "GEN";
        String actor = "lawson";
        LASecurityConnection conn =  ConnectionUtil.getConnectionToSecurityServer(prodLine, actor);
        if (conn == null) {
            throw new LawsonNetException("security.server.ERROR_CREATING_CONNECTION");
          }
        ClientIdentityEvent ce = new ClientIdentityEvent(actor);
        try {
            ce.setIOStreams(conn.getInputStream(), conn.getOutputStream());
            ce.setProtocol(conn.getProtocol());
            return ce.getPrivilegedIdentityD(serviceAlias, servicePrincipal);
        } finally {
            if (conn != null) {
                conn.close(actor, prodLine);
              }
        }
    }

    /**
     * {@inheritDoc}
     */
    public void removeIdentity(SecurityContext securityContext, LawsonIdentity identity)
        throws GeneralLawsonSecurityException {
            // Removal is not forwarded and always throws. So do the resource linking, service
            // assignment and unlinking methods that follow, none of which contact the server.
            throw new GeneralLawsonSecurityException(InterfaceMessages.class,
                    "security.interfaces.not_implemented",
                    "removeIdentity");
        }


    /**
     * {@inheritDoc}
     */
    public void setIdentityForResource(SecurityContext securityContext, LawsonIdentity identity,
        String serviceKey)
        throws GeneralLawsonSecurityException {
            // Always throws; the identity and service key are ignored.
            throw new GeneralLawsonSecurityException(InterfaceMessages.class,
                    "security.interfaces.not_implemented",
                    "setIdentityForResource");
        }

    /**
     * {@inheritDoc}
     */
    public void setIdentityForService(SecurityContext securityContext, Map attribValues, String serviceId,
        boolean privileged)
        throws GeneralLawsonSecurityException {
            // Always throws, for both privileged and non-privileged requests.
            throw new GeneralLawsonSecurityException(InterfaceMessages.class,
                    "security.interfaces.not_implemented",
                    "setIdentityForService");
        }


    /**
     * {@inheritDoc}
     */
    public void setPrivIdentityForService(SecurityContext securityContext, LawsonIdentity identity)
        throws GeneralLawsonSecurityException {
            throw new GeneralLawsonSecurityException(InterfaceMessages.class,
                    "security.interfaces.not_implemented",
                    "setPrivIdentityForService");
        }
    /**
     * {@inheritDoc}
     */
    public void unlinkAllForResource(SecurityContext securityContext, Object service, String key, String field)
        throws GeneralLawsonSecurityException {
            throw new GeneralLawsonSecurityException(InterfaceMessages.class,
                    "security.interfaces.not_implemented",
                    "unlinkAllForResource");
        }

    /**
     * {@inheritDoc}
     */
    public void unlinkIdentityForService(SecurityContext securityContext, String serviceKey, String identityKey)
        throws GeneralLawsonSecurityException {
            throw new GeneralLawsonSecurityException(InterfaceMessages.class,
                    "security.interfaces.not_implemented",
                    "unlinkIdentityForService");
        }


    /**
     * {@inheritDoc}
     */
    public void unlinkPrivIdentityForService(SecurityContext securityContext, String serviceKey)
        throws GeneralLawsonSecurityException {
            // Both unlinkPrivIdentityForService overloads put the same method name in the message,
            // so the message alone does not show which overload was called.
            throw new GeneralLawsonSecurityException(InterfaceMessages.class,
                    "security.interfaces.not_implemented",
                    "unlinkPrivIdentityForService");
        }

    /**
     * {@inheritDoc}
     */
    public void unlinkPrivIdentityForService(SecurityContext securityContext, String serviceKey, String name)
        throws GeneralLawsonSecurityException {
            throw new GeneralLawsonSecurityException(InterfaceMessages.class,
                    "security.interfaces.not_implemented",
                    "unlinkPrivIdentityForService");
        }

    /**
     * {@inheritDoc}
     */
    public void updateIdentity(SecurityContext securityContext, LawsonIdentity identity)
        throws GeneralLawsonSecurityException {
        // Same sequence as the lookups, but nothing is returned. Any failure reaches the caller
        // only as an exception from the event, raised after the connection is closed.
        String prodLine = "GEN";
        String actor = "lawson";
        LASecurityConnection conn =  ConnectionUtil.getConnectionToSecurityServer(prodLine, actor);
        if (conn == null) {
            throw new LawsonNetException("security.server.ERROR_CREATING_CONNECTION");
          }
        ClientIdentityEvent ce = new ClientIdentityEvent(actor);
        try {
            ce.setIOStreams(conn.getInputStream(), conn.getOutputStream());
            ce.setProtocol(conn.getProtocol());
            ce.updateIdentity(identity);
        } finally {
            if (conn != null) {
                conn.close(actor, prodLine);
              }
        }
    }

    /**
     * {@inheritDoc}
     */
    public List getActorList(SecurityContext securityContext, LawsonIdentity identity)
        throws GeneralLawsonSecurityException {
        // Same sequence, returning whatever list the event reads back for the given identity. The
        // raw List declares no element type.
        String prodLine = "GEN";
        String actor = "lawson";
        LASecurityConnection conn =  ConnectionUtil.getConnectionToSecurityServer(prodLine, actor);
        if (conn == null) {
            throw new LawsonNetException("security.server.ERROR_CREATING_CONNECTION");
          }
        ClientIdentityEvent ce = new ClientIdentityEvent(actor);
        try {
            ce.setIOStreams(conn.getInputStream(), conn.getOutputStream());
            ce.setProtocol(conn.getProtocol());
            return ce.getActorList(identity);
        } finally {
            if (conn != null) {
                conn.close(actor, prodLine);
              }
        }
    }

    /**
     * {@inheritDoc}
     */
    public LawsonIdentity getDBIdentityForActor(SecurityContext securityContext, String serviceType, String dbHost) throws
    GeneralLawsonSecurityException {
        // The database identity lookup by service type and host is not forwarded and always
        // throws.
        throw new GeneralLawsonSecurityException(InterfaceMessages.class, "security.interfaces.not_implemented", "getDBIdentityForActor");

    }

    /**
     * {@inheritDoc}
     */
    public LawsonIdentity getIdentityForActor(SecurityContext securityContext, String serviceAlias, String actorId)
        throws GeneralLawsonSecurityException {
        // Uses the identical connection sequence to getIdentityForActorD and differs only in which
        // event request it makes.
        String prodLine = "GEN";
        String actor = "lawson";
        LASecurityConnection conn =  ConnectionUtil.getConnectionToSecurityServer(prodLine, actor);
        if (conn == null) {
            throw new LawsonNetException("security.server.ERROR_CREATING_CONNECTION");
          }
        ClientIdentityEvent ce = new ClientIdentityEvent(actor);
        try {
            ce.setIOStreams(conn.getInputStream(), conn.getOutputStream());
            ce.setProtocol(conn.getProtocol());
            return ce.getIdentityForActor(serviceAlias, actorId);
        } finally {
            if (conn != null) {
                conn.close(actor, prodLine);
              }
        }
    }

    /**
     * {@inheritDoc}
     */
    public LawsonIdentity getIdentityForService(SecurityContext securityContext, String serviceAlias, Map map)
            throws GeneralLawsonSecurityException {
        // The Map overload is forwarded with the same sequence, passing the map through untouched.
        String prodLine = "GEN";
        String actor = "lawson";
        LASecurityConnection conn =  ConnectionUtil.getConnectionToSecurityServer(prodLine, actor);
        if (conn == null) {
            throw new LawsonNetException("security.server.ERROR_CREATING_CONNECTION");
          }
        ClientIdentityEvent ce = new ClientIdentityEvent(actor);
        try {
            ce.setIOStreams(conn.getInputStream(), conn.getOutputStream());
            ce.setProtocol(conn.getProtocol());
            return ce.getIdentityForService(serviceAlias, map);
        } finally {
            if (conn != null) {
                conn.close(actor, prodLine);
              }
        }
    }

    /**
     * This three-string overload is not forwarded. Unlike the Map overload above it always throws,
     * with the same method name in the message.
     */
    public LawsonIdentity getIdentityForService(
		SecurityContext findContext, String findPath, String dbServer)
		throws GeneralLawsonSecurityException {
        throw new GeneralLawsonSecurityException(InterfaceMessages.class,
        "security.interfaces.not_implemented",
        "getIdentityForService");

    }

	/**
	 * Takes no security context and always throws not_implemented.
	 */
	public String getIdentityKey(String serviceType, String host)
			throws GeneralLawsonSecurityException {
		throw new GeneralLawsonSecurityException(InterfaceMessages.class,
        "security.interfaces.not_implemented",
        "getIdentityKey");

	}

	/**
	 * Throws instead of returning a boolean, so callers cannot use it as a test without catching
	 * the exception.
	 */
	public boolean hasIdentityForService(SecurityContext findContext,
			String service, String os) throws GeneralLawsonSecurityException {
		throw new GeneralLawsonSecurityException(InterfaceMessages.class,
        "security.interfaces.not_implemented",
        "hasIdentityForService");

	}

	/**
	 * Always throws; no identity is built for the actor or host.
	 */
	public LawsonIdentity newIdentityForService(SecurityContext findContext,
			String actor, String host, Boolean isDatabase)
			throws GeneralLawsonSecurityException {
		throw new GeneralLawsonSecurityException(InterfaceMessages.class,
        "security.interfaces.not_implemented",
        "newIdentityForService");
	}

	/**
	 * Neither search method is forwarded; both always throw.
	 */
	public List searchIdentities(SecurityContext securityContext,
			String serviceKey, Map map) throws GeneralLawsonSecurityException {
		throw new GeneralLawsonSecurityException(InterfaceMessages.class,
        "security.interfaces.not_implemented",
        "searchIdentities");

	}

	public List searchIdentitiesByFilter(SecurityContext securityContext,
			String serviceKey, String context, String filter)
			throws GeneralLawsonSecurityException {
		throw new GeneralLawsonSecurityException(InterfaceMessages.class,
        "security.interfaces.not_implemented",
        "searchIdentitiesByFilter");

	}

	/**
	 * Always throws not_implemented.
	 */
	public List getAllIdentities(SecurityContext securityContext)
			throws com.lorrovia.security.interfaces.GeneralLawsonSecurityException {
        throw new GeneralLawsonSecurityException(InterfaceMessages.class,
        "security.interfaces.not_implemented",
        "getAllIdentities");

	}

	/**
	 * Always throws; no password is generated or delivered.
	 */
	public void generateAndSendPassword(SecurityContext securityContext,
			LawsonIdentity identity, String methodOfDelivery)
			throws GeneralLawsonSecurityException {
        throw new GeneralLawsonSecurityException(InterfaceMessages.class,
        "security.interfaces.not_implemented",
        "generateAndSendPassword");

    }
    public LawsonIdentity getOSIdentityForDomainUser(SecurityContext securityContext,
            String hostName,
            String domainUser)
            throws GeneralLawsonSecurityException {

        // Forwarded with the same sequence as the other lookups, asking the event for the
        // operating-system identity of the domain user on the given host.
        String prodLine = "GEN";
        String actor = "lawson";
        LASecurityConnection conn =  ConnectionUtil.getConnectionToSecurityServer(prodLine, actor);
        if (conn == null) {
            throw new LawsonNetException("security.server.ERROR_CREATING_CONNECTION");
          }
        ClientIdentityEvent ce = new ClientIdentityEvent(actor);
        try {
            ce.setIOStreams(conn.getInputStream(), conn.getOutputStream());
            ce.setProtocol(conn.getProtocol());
            return ce.getOSIdentityForDomainUser(hostName, domainUser);
        } finally {
            if (conn != null) {
                conn.close(actor, prodLine);
              }
        }

    }

    
    /**
     * {@inheritDoc}
	   */
	public com.lorrovia.security.interfaces.LawsonIdentity getIdentityForServiceByFilter(
			SecurityContext securityContext, 
			String service,
			String osName)
			throws com.lorrovia.security.interfaces.GeneralLawsonSecurityException {
		// Returns null for every input and contacts no server, unlike the other lookups, which
		// either forward or throw.
		return null;
	} // end getIdentityForServiceByFilter
}
