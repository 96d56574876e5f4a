/*
 * Keeps process-wide SSL/TLS credentials and the host addresses that the key store's certificate
 * allows. Internal callers must pass a Privilege that is valid for RegistryImpl, or they get a
 * RuntimeException. setSSLCredentials stores the key store path and password and then calls
 * verifyKeyStore, which loads the key store and records the allowed addresses that
 * verifyHostAddress later checks. In grid agent mode, the SSL getters ask GridAgent's
 * SSLCredentialsProvider instead of using the stored static fields.
 */
package com.lorrovia.grid.registry;

import com.lorrovia.grid.Startup;
import com.lorrovia.grid.agent.GridAgent;
import com.lorrovia.grid.node.NodeBootstrap;
import com.lorrovia.grid.node.NodeImpl;
import com.lorrovia.grid.node.NodeInfo;
import com.lorrovia.grid.node.application.ModuleInfoImpl;
import com.lorrovia.grid.node.application.ModuleLoader;
import com.lorrovia.grid.node.ui.GridPages;
import com.lorrovia.grid.proxy.ProxyChannel;
import com.lorrovia.grid.proxy.ProxyConnectionFailedException;
import com.lorrovia.grid.proxy.access.Friends;
import com.lorrovia.grid.proxy.access.Privilege;
import com.lorrovia.grid.security.Certificates;
import com.lorrovia.grid.security.SSLCredentialsProvider;

import java.io.FileInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.util.Enumeration;

/**
 * Internal class. Represents the Grid Registry implementation.
 * Registry manages membership information - registered JVMs.
 * 
 * <p>
 * Localization: none.
 */
@Friends( {
		ProxyChannel.class,
		NodeBootstrap.class,
		GridAgent.class,
		NodeImpl.class,
		NodeInfo.class,
		ModuleInfoImpl.class,
		GridPages.RemoveOfflineAction.class,
		ModuleLoader.class
} )
public class RegistryImpl {

    /**
     * File version, automatically maintained by source control (Subversion).
     */
    public static final String FILE_VERSION = "$Revision: 7537 $ " +
		    "$HeadURL: svn://vcs.example/Grid/tags/grid-9.1.5.0.6/grid-core/src/main/java/com/lorrovia/grid/registry/RegistryImpl.java $";


	// Path of the key store file, opened with FileInputStream by verifyKeyStore; getSSLKeyMaterial
	// returns it only outside grid agent mode.
	private static String keyMaterial;		// SSL/TLS key material
	// The caller's array is stored by reference, so later changes the caller makes to that array
	// are seen here.
	private static char [] keyPass;			// SSL/TLS key store password
	// Set only by setSSLCredentials; hasSSLCredentials reports it outside grid agent mode.
	private static boolean credentialsExist;// do we have SSL/TLS credentials?
	// Stays null until verifyKeyStore finds a certificate that carries addresses; while it is
	// null, verifyHostAddress accepts every address.
	private static InetAddress[] allowedAddresses;

    // Forwards the failure to the given Registry, but only for a caller that holds a privilege
    // valid for RegistryImpl.
    public static void setConnectionFailure(Registry registry, ProxyConnectionFailedException connectionFailure, Privilege privilege) {
        if (!privilege.isValidFor(RegistryImpl.class))
            throw new RuntimeException("internal use only");
        registry.setConnectionFailure(connectionFailure);
    }


    /**
    * Stores the SSL/TLS key material and key store password and verifies
    * the key store.
    */

    public static void setSSLCredentials(String keyMaterial, char [] keyPass, Privilege privilege) throws IOException {
        if (!privilege.isValidFor(RegistryImpl.class))
            throw new RuntimeException("internal use only");

		// The fields are assigned before verification, so they stay stored and credentialsExist
		// stays true even if verifyKeyStore then throws IOException.
		RegistryImpl.keyMaterial = keyMaterial;
		RegistryImpl.keyPass = keyPass;
		credentialsExist = true;
		// Besides checking that the key store loads, this call may also replace allowedAddresses.
		verifyKeyStore(keyMaterial, keyPass);
	}


    public static void verifyKeyStore(String keyMaterial, char [] keyPass)
    throws IOException {
        try {
            // Uses the JVM's default key store type, so the file must be in that format for load
            // to succeed.
            KeyStore ks = KeyStore.getInstance(KeyStore.getDefaultType());
            FileInputStream fis = new FileInputStream(keyMaterial);
            try {
                ks.load(fis, keyPass);
            }
            finally {
                // Close errors are swallowed so that they cannot replace an exception thrown by
                // load.
                try { fis.close(); } catch (IOException ignore) {}
            }

            // the first certificate that carries addresses defines the allowed host addresses
            for (Enumeration<String> e = ks.aliases() ; e.hasMoreElements() ; ) {
                String alias = e.nextElement();
                Certificate certificate = ks.getCertificate(alias);
                InetAddress[] addresses = Certificates.getCertificateAddresses(certificate);
                // A null result means the certificate carries no addresses, so the search moves to
                // the next alias; if no alias has addresses, any earlier allowedAddresses value is
                // kept.
                if (addresses != null) {
                    allowedAddresses = addresses;
                    break;
                }
            }
        }
        catch (Throwable t) {
            // Any failure, including runtime errors from aliases or address extraction, reaches
            // the caller as IOException with the original cause attached.
            throw new IOException("bad keystore", t);
        }
    }


    public static void verifyHostAddress(InetAddress address) throws IOException {
        // With no recorded addresses, the check is skipped and the method returns normally.
        if (allowedAddresses != null) {
            for (InetAddress ia : allowedAddresses)
                if (ia.equals(address))
                    return;

            // Reached only when no allowed address is equal to the given one.
            throw new IOException(address + " is not a valid address for the current host certificate");
        }
    }


    public static String getSSLKeyMaterial(Privilege privilege) {
        if (!privilege.isValidFor(RegistryImpl.class))
            throw new RuntimeException("internal use only");

        // In agent mode the provider supplies the value, and a missing provider yields null
        // instead of the stored field.
        if (Startup.getBootstrap().isGridAgent()) {
            SSLCredentialsProvider cp = GridAgent.getSSLCredentialsProvider();
            return cp != null ? cp.getSSLKeyMaterial() : null;
        }
        else {
            return RegistryImpl.keyMaterial;
        }
    }


    public static char[] getSSLKeyPass(Privilege privilege) {
        if (!privilege.isValidFor(RegistryImpl.class))
            throw new RuntimeException("internal use only");

        if (Startup.getBootstrap().isGridAgent()) {
            SSLCredentialsProvider cp = GridAgent.getSSLCredentialsProvider();
            return cp != null ? cp.getSSLKeyPass() : null;
        }
        else {
            return RegistryImpl.keyPass;
        }
    }


    // Unlike the two getters above, this method needs no privilege; in agent mode a missing
    // provider means false.
    public static boolean hasSSLCredentials() {
        if (Startup.getBootstrap().isGridAgent()) {
            SSLCredentialsProvider cp = GridAgent.getSSLCredentialsProvider();
            return cp != null ? cp.hasSSLCredentials() : false;
        }
        else {
            return credentialsExist;
        }
    }
}
