/*
 * Checks that LawsonIdentityManagerImpl finds an identity for service SSOP from the "User" key of
 * the map it is given. It checks this through both getIdentityForService and
 * getIdentityForServiceD, and expects null for a user who does not exist. startDirectory fills an
 * in-memory directory from three LDIF files on a free loopback port. It then points both RM name
 * spaces and the authen data at that directory.
 */
package com.lorrovia.lawsec.authen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.lorrovia.lawrm.util.Configuration;
import com.lorrovia.security.authen.AuthenDat;
import com.lorrovia.security.interfaces.LawsonIdentity;
import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;
import com.unboundid.ldap.sdk.Entry;
import com.unboundid.ldif.LDIFReader;
import java.net.InetAddress;
import java.util.HashMap;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The security server's identity manager over the shipped directory (ldap/lorrovia.ldif, lawrm.ldif,
 * sso.ldif): the login schemes look an identity up by "User", the OS service SSOP keeps it under "login".
 */
public class LawsonIdentityManagerImplTest
{
    private static InMemoryDirectoryServer ds;

    @BeforeClass
    public static void startDirectory() throws Exception
    {
        InMemoryDirectoryServerConfig cfg = new InMemoryDirectoryServerConfig("dc=lorrovia,dc=local");
        cfg.addAdditionalBindCredentials("cn=Directory Manager", "secret");
        cfg.setSchema(null);
        cfg.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap", InetAddress.getLoopbackAddress(), 0, null));
        ds = new InMemoryDirectoryServer(cfg);
        // The three files can hold the same entries, and adding an existing DN throws. So entries
        // are added one at a time, skipping any whose DN is already present.
        for (String ldif : new String[] { "/ldap/lorrovia.ldif", "/ldap/lawrm.ldif", "/ldap/sso.ldif" }) {
            LDIFReader r = new LDIFReader(LawsonIdentityManagerImplTest.class.getResourceAsStream(ldif));
            // readEntry returns null at the end of the file, which ends the loop.
            for (Entry e; (e = r.readEntry()) != null; )
                if (ds.getEntry(e.getDN()) == null)
                    ds.add(e);
        }
        ds.startListening();
        String url = "ldap://127.0.0.1:" + ds.getListenPort();
        // Both spellings of the name space are pointed at this listener, "DEFAULT" and "default".
        Configuration.overideEnvProp("DEFAULT", "java.naming.provider.url", url);
        Configuration.overideEnvProp("default", "java.naming.provider.url", url);

        HashMap dat = new HashMap();
        dat.put("PROVIDER_URL", url);
        dat.put("ROOTDN", "dc=lorrovia,dc=local");
        dat.put("PRIVUSER", "cn=Directory Manager");
        dat.put("DATASTORE_PASS", "secret");
        dat.put("ENCRYPTION", "false");
        dat.put("VERSION", "2.3");
        dat.put("PASSWORDPROMPT", "false");
        dat.put("PASSWORDRECOVERY", "FALSE");
        LawsonAuthentication.setAuthenDat(AuthenDat.newAuthenDat(dat));
    }

    @AfterClass
    public static void stopDirectory()
    {
        ds.shutDown(true);
    }

    @Test
    public void identityOfTheLoginSchemesUserKey() throws Exception
    {
        LawsonIdentityManagerImpl mgr = new LawsonIdentityManagerImpl();
        HashMap user = new HashMap();
        user.put("User", "root");
        // The first argument is null and the lookup key is "User". getLogin on the returned
        // identity gives back the login that was found.
        LawsonIdentity root = mgr.getIdentityForService(null, "SSOP", user);
        assertEquals("root", ((com.lorrovia.security.authen.LawsonIdentityImpl) root).getLogin());
        assertEquals("root", ((com.lorrovia.security.authen.LawsonIdentityImpl) mgr.getIdentityForServiceD(null, "SSOP", user)).getLogin());
        user.put("User", "nobody");
        // An unknown user gives null rather than an exception.
        assertNull(mgr.getIdentityForService(null, "SSOP", user));
    }
}
