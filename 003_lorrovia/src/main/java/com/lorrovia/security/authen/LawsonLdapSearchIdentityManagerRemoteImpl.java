/*
 * Fetches the LDAP search identity for a login scheme from the remote security server; every other
 * operation of the manager throws at once. The one working method opens a connection for a fixed
 * product line and user. It hands the connection's streams and protocol to a ClientIdentityEvent,
 * sends the request through that event, and closes the connection in a finally block, so the
 * connection is released whether the call returns or throws.
 */
package com.lorrovia.security.authen;

import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;
import com.lorrovia.security.interfaces.InterfaceMessages;
import com.lorrovia.security.interfaces.LawsonLdapSearchIdentity;
import com.lorrovia.security.interfaces.SecurityContext;
import com.lorrovia.security.server.ConnectionUtil;
import com.lorrovia.security.server.LASecurityConnection;
import com.lorrovia.security.server.LawsonNetException;
import com.lorrovia.security.server.client.ClientIdentityEvent;

/**
 * Implementation of ILawsonLdapSearchIdentityManager that asks the security
 * server for the LDAP search identity; the other operations are not
 * implemented.
 */
public class LawsonLdapSearchIdentityManagerRemoteImpl implements
        ILawsonLdapSearchIdentityManager {

    public LawsonLdapSearchIdentity getLdapSearchIdentityForLoginSchemeD(
            SecurityContext ctx, String loginSchemeName)
            throws GeneralLawsonSecurityException {
        // The product line and user are fixed here and used both to open the connection and to
        // close it in the finally block, so the two calls must keep the same values.
        String prodLine = "GEN";
        String user = "lawson";
        LASecurityConnection conn = ConnectionUtil
                .getConnectionToSecurityServer(prodLine, user);
        // A null connection means none could be opened; the LawsonNetException is thrown before
        // the try block, so no close is attempted.
        if (conn == null) {
            throw new LawsonNetException(
                    "security.server.ERROR_CREATING_CONNECTION");
        }
        ClientIdentityEvent clientEvent = new ClientIdentityEvent(user);
        try {
            // Streams and protocol are set on the event before the request, since the event sends
            // the request and reads the reply over them.
            clientEvent.setIOStreams(conn.getInputStream(), conn.getOutputStream());
            clientEvent.setProtocol(conn.getProtocol());
            LawsonLdapSearchIdentity searchIdentity = clientEvent
                    .getLdapSearchIdentityForLoginSchemeD(loginSchemeName);
            return searchIdentity;
        } finally {
            if (conn != null) {
                conn.close(user, prodLine);
            }
        }
    }

    public LawsonLdapSearchIdentity getLdapSearchIdentityForLoginScheme(
            SecurityContext ctx, String loginSchemeName)
            throws GeneralLawsonSecurityException {
        // Each of the remaining operations throws a GeneralLawsonSecurityException with the
        // not-implemented message key and changes nothing.
        throw new GeneralLawsonSecurityException(InterfaceMessages.class,
                "security.interfaces.not_implemented", "unlinkAllForResource");
    }

    public void createLdapSearchIdentity(SecurityContext ctx,
            LawsonLdapSearchIdentity ldapSearchIdentity)
            throws GeneralLawsonSecurityException {
        throw new GeneralLawsonSecurityException(InterfaceMessages.class,
                "security.interfaces.not_implemented", "unlinkAllForResource");
    }

    public void removeLdapSearchIdentity(SecurityContext ctx,
            LawsonLdapSearchIdentity ldapIdentity)
            throws GeneralLawsonSecurityException {
        throw new GeneralLawsonSecurityException(InterfaceMessages.class,
                "security.interfaces.not_implemented", "unlinkAllForResource");
    }

    public void updateLdapSearchIdentity(SecurityContext ctx,
            LawsonLdapSearchIdentity ldapIdentity)
            throws GeneralLawsonSecurityException {
        throw new GeneralLawsonSecurityException(InterfaceMessages.class,
                "security.interfaces.not_implemented", "unlinkAllForResource");
    }

}
